// Stand-in for the trewa workflow engine API: external component (signature, numbering, ...) configured for a system, as the administration API returns it.
package trewa.bd.trapi.tpo;

import java.io.Serializable;

import trewa.bd.tpo.TpoPK;

public class TrComponente implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String CAMPO_NOMBRE = "NOMBRE";

	private String descripcion;
	private String nombre;
	private TpoPK reforganismo;
	private TpoPK refcomponente;
	private String direccionip;

	public String getDESCRIPCION() {
		return descripcion;
	}

	public void setDESCRIPCION(String descripcion) {
		this.descripcion = descripcion;
	}

	public String getNOMBRE() {
		return nombre;
	}

	public void setNOMBRE(String nombre) {
		this.nombre = nombre;
	}

	public TpoPK getREFORGANISMO() {
		return reforganismo;
	}

	public void setREFORGANISMO(TpoPK reforganismo) {
		this.reforganismo = reforganismo;
	}

	public TpoPK getREFCOMPONENTE() {
		return refcomponente;
	}

	public void setREFCOMPONENTE(TpoPK refcomponente) {
		this.refcomponente = refcomponente;
	}

	public String getDIRECCIONIP() {
		return direccionip;
	}

	public void setDIRECCIONIP(String direccionip) {
		this.direccionip = direccionip;
	}

}
