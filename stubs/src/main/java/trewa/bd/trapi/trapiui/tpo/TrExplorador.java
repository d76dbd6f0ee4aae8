// Stand-in for the trewa workflow engine API: row of the case explorer (a case with its pending, reserved, expired and assigned flags).
package trewa.bd.trapi.trapiui.tpo;

import java.io.Serializable;

import trewa.bd.tpo.TpoPK;

public class TrExplorador implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String CAMPO_PENDIENTES = "PENDIENTES";
	public static final String CAMPO_REFORGANISMOEXP = "EXPEDIENTE.ORGANISMO.REFORGANISMO";
	public static final String EXCL_ASIGNADO = "EXCL_ASIGNADO";
	public static final String EXCL_CADUCIDADES = "EXCL_CADUCIDADES";
	public static final String EXCL_PARTICIPA = "EXCL_PARTICIPA";
	public static final String EXCL_SISTEMA = "EXCL_SISTEMA";
	public static final String EXCL_TIPOEXPEDIENTE = "EXCL_TIPOEXPEDIENTE";
	public static final String EXCL_DEFPROCEDIMIENTO = "EXCL_DEFPROCEDIMIENTO";
	public static final String EXCL_METAFASE = "EXCL_METAFASE";
	public static final String EXCL_BLOQPER = "EXCL_BLOQPER";
	public static final String EXCL_DOCPER = "EXCL_DOCPER";
	public static final String EXCL_INTE = "EXCL_INTE";
	public static final String EXCL_TRANSPER = "EXCL_TRANSPER";
	public static final String CAMPO_REFFASE = "REFFASE";
	public static final String CAMPO_REFEXPEDIENTE = "EXPEDIENTE.REFEXP";
	public static final String CAMPO_NUMEXP = "EXPEDIENTE.NUMEXP";

	private TpoPK reffase;
	private TrExpediente expediente;
	private String caducados;
	private String reservados;
	private String usuarioblq;
	private String pendientes;
	private String asignado;

	public TpoPK getREFFASE() {
		return reffase;
	}

	public void setREFFASE(TpoPK reffase) {
		this.reffase = reffase;
	}

	public TrExpediente getEXPEDIENTE() {
		return expediente;
	}

	public void setEXPEDIENTE(TrExpediente expediente) {
		this.expediente = expediente;
	}

	public String getCADUCADOS() {
		return caducados;
	}

	public void setCADUCADOS(String caducados) {
		this.caducados = caducados;
	}

	public String getRESERVADOS() {
		return reservados;
	}

	public void setRESERVADOS(String reservados) {
		this.reservados = reservados;
	}

	public String getUSUARIOBLQ() {
		return usuarioblq;
	}

	public void setUSUARIOBLQ(String usuarioblq) {
		this.usuarioblq = usuarioblq;
	}

	public String getPENDIENTES() {
		return pendientes;
	}

	public void setPENDIENTES(String pendientes) {
		this.pendientes = pendientes;
	}

	public String getASIGNADO() {
		return asignado;
	}

	public void setASIGNADO(String asignado) {
		this.asignado = asignado;
	}

}
