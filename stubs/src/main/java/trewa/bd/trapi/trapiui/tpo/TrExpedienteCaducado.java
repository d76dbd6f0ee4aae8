// Stand-in for the trewa workflow engine API: case with an expired deadline.
package trewa.bd.trapi.trapiui.tpo;

import java.io.Serializable;

public class TrExpedienteCaducado implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String CAMPO_REFEXP = "EXPEDIENTE.REFEXP";

	private TrCaducidadExpediente caducidadexp;
	private TrExpediente expediente;

	public TrCaducidadExpediente getCADUCIDADEXP() {
		return caducidadexp;
	}

	public void setCADUCIDADEXP(TrCaducidadExpediente caducidadexp) {
		this.caducidadexp = caducidadexp;
	}

	public TrExpediente getEXPEDIENTE() {
		return expediente;
	}

	public void setEXPEDIENTE(TrExpediente expediente) {
		this.expediente = expediente;
	}

}
