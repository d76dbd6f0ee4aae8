// Stand-in for the trewa workflow engine API: message between users about a case.
package trewa.bd.trapi.trapiui.tpo;

import java.io.Serializable;
import java.sql.Timestamp;

import trewa.bd.tpo.TpoPK;

public class TrMensaje implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String CAMPO_REFMENSAJE = "REFMENSAJE";
	public static final String CAMPO_FECHA = "FECHA";

	private TrExpediente expediente;
	private Timestamp fecha;
	private String leido;
	private String prioridad;
	private TpoPK refmensaje;
	private String textomensaje;
	private String nombreusurec;
	private String nombreusuenv;

	public TrExpediente getEXPEDIENTE() {
		return expediente;
	}

	public void setEXPEDIENTE(TrExpediente expediente) {
		this.expediente = expediente;
	}

	public Timestamp getFECHA() {
		return fecha;
	}

	public void setFECHA(Timestamp fecha) {
		this.fecha = fecha;
	}

	public String getLEIDO() {
		return leido;
	}

	public void setLEIDO(String leido) {
		this.leido = leido;
	}

	public String getPRIORIDAD() {
		return prioridad;
	}

	public void setPRIORIDAD(String prioridad) {
		this.prioridad = prioridad;
	}

	public TpoPK getREFMENSAJE() {
		return refmensaje;
	}

	public void setREFMENSAJE(TpoPK refmensaje) {
		this.refmensaje = refmensaje;
	}

	public String getTEXTOMENSAJE() {
		return textomensaje;
	}

	public void setTEXTOMENSAJE(String textomensaje) {
		this.textomensaje = textomensaje;
	}

	public String getNOMBREUSUREC() {
		return nombreusurec;
	}

	public void setNOMBREUSUREC(String nombreusurec) {
		this.nombreusurec = nombreusurec;
	}

	public String getNOMBREUSUENV() {
		return nombreusuenv;
	}

	public void setNOMBREUSUENV(String nombreusuenv) {
		this.nombreusuenv = nombreusuenv;
	}

}
