// Stand-in for the trewa workflow engine API: phase of a procedure, as the administration API returns it.
package trewa.bd.trapi.tpo;

import java.io.Serializable;

import trewa.bd.tpo.TpoPK;

public class TrFase implements Serializable {

	private static final long serialVersionUID = 1L;

	private String descripcion;
	private TpoPK reffase;
	private TrMetafase metafase;
	private String nombre;
	private Integer orden;

	public String getDESCRIPCION() {
		return descripcion;
	}

	public void setDESCRIPCION(String descripcion) {
		this.descripcion = descripcion;
	}

	public TpoPK getREFFASE() {
		return reffase;
	}

	public void setREFFASE(TpoPK reffase) {
		this.reffase = reffase;
	}

	public TrMetafase getMETAFASE() {
		return metafase;
	}

	public void setMETAFASE(TrMetafase metafase) {
		this.metafase = metafase;
	}

	public String getNOMBRE() {
		return nombre;
	}

	public void setNOMBRE(String nombre) {
		this.nombre = nombre;
	}

	public Integer getORDEN() {
		return orden;
	}

	public void setORDEN(Integer orden) {
		this.orden = orden;
	}

}
