// Stand-in for the trewa workflow engine API: interested party of a case, with its reason of interest.
package trewa.bd.trapi.trapiui.tpo;

import java.io.Serializable;

import trewa.bd.tpo.TpoPK;

public class TrInteresadoExpediente implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String CAMPO_NUMIDENT = "INTERESADO.NUMIDENT";
	public static final String CAMPO_REFEXPEDIENTE = "REFEXPEDIENTE";
	public static final String CAMPO_REFINTERESADO = "INTERESADO.REFINTERESADO";
	public static final String CAMPO_NOMBRE = "INTERESADO.NOMBRE";
	public static final String CAMPO_APELLIDO1 = "INTERESADO.APELLIDO1";
	public static final String CAMPO_APELLIDO2 = "INTERESADO.APELLIDO2";
	public static final String CAMPO_CODTIPOIDENT = "INTERESADO.TIPOIDENT";

	private String notifica;
	private TrExpediente expediente;
	private TrInteresado interesado;
	private TrRazonInteres razonint;
	private TpoPK refexpediente;
	private TpoPK refdatocont;

	public String getNOTIFICA() {
		return notifica;
	}

	public void setNOTIFICA(String notifica) {
		this.notifica = notifica;
	}

	public TrExpediente getEXPEDIENTE() {
		return expediente;
	}

	public void setEXPEDIENTE(TrExpediente expediente) {
		this.expediente = expediente;
	}

	public TrInteresado getINTERESADO() {
		return interesado;
	}

	public void setINTERESADO(TrInteresado interesado) {
		this.interesado = interesado;
	}

	public TrRazonInteres getRAZONINT() {
		return razonint;
	}

	public void setRAZONINT(TrRazonInteres razonint) {
		this.razonint = razonint;
	}

	public TpoPK getREFEXPEDIENTE() {
		return refexpediente;
	}

	public void setREFEXPEDIENTE(TpoPK refexpediente) {
		this.refexpediente = refexpediente;
	}

	public TpoPK getREFDATOCONT() {
		return refdatocont;
	}

	public void setREFDATOCONT(TpoPK refdatocont) {
		this.refdatocont = refdatocont;
	}

}
