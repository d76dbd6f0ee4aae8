// Stand-in for the trewa workflow engine API: step of the history of a case (phase entered through a transition).
package trewa.bd.trapi.trapiui.tpo;

import java.io.Serializable;
import java.sql.Timestamp;

import trewa.bd.tpo.TpoPK;

public class TrEvolucionExpediente implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String CAMPO_FECHAENTRADA = "FECHAENTRADA";

	private TpoPK refexpxfas;
	private TrFase fase;
	private TrTransicion transicion;
	private Timestamp fechaentrada;

	public TpoPK getREFEXPXFAS() {
		return refexpxfas;
	}

	public void setREFEXPXFAS(TpoPK refexpxfas) {
		this.refexpxfas = refexpxfas;
	}

	public TrFase getFASE() {
		return fase;
	}

	public void setFASE(TrFase fase) {
		this.fase = fase;
	}

	public TrTransicion getTRANSICION() {
		return transicion;
	}

	public void setTRANSICION(TrTransicion transicion) {
		this.transicion = transicion;
	}

	public Timestamp getFECHAENTRADA() {
		return fechaentrada;
	}

	public void setFECHAENTRADA(Timestamp fechaentrada) {
		this.fechaentrada = fechaentrada;
	}

}
