// Stand-in for the trewa workflow engine API: expiry running on a case.
package trewa.bd.trapi.trapiui.tpo;

import java.io.Serializable;
import java.sql.Timestamp;

import trewa.bd.tpo.TpoPK;

public class TrCaducidadExpediente implements Serializable {

	private static final long serialVersionUID = 1L;

	private TrCaducidad caducidad;
	private TpoPK refexp;
	private Timestamp fecha;
	private Timestamp fechalimite;
	private TpoPK refcadexp;

	public TrCaducidad getCADUCIDAD() {
		return caducidad;
	}

	public void setCADUCIDAD(TrCaducidad caducidad) {
		this.caducidad = caducidad;
	}

	public TpoPK getREFEXP() {
		return refexp;
	}

	public void setREFEXP(TpoPK refexp) {
		this.refexp = refexp;
	}

	public Timestamp getFECHA() {
		return fecha;
	}

	public void setFECHA(Timestamp fecha) {
		this.fecha = fecha;
	}

	public Timestamp getFECHALIMITE() {
		return fechalimite;
	}

	public void setFECHALIMITE(Timestamp fechalimite) {
		this.fechalimite = fechalimite;
	}

	public TpoPK getREFCADEXP() {
		return refcadexp;
	}

	public void setREFCADEXP(TpoPK refcadexp) {
		this.refcadexp = refcadexp;
	}

}
