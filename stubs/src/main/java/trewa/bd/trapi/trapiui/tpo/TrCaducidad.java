// Stand-in for the trewa workflow engine API: expiry (deadline) definition.
package trewa.bd.trapi.trapiui.tpo;

import java.io.Serializable;

import trewa.bd.tpo.TpoPK;

public class TrCaducidad implements Serializable {

	private static final long serialVersionUID = 1L;

	private TpoPK refcadu;
	private Long numunidades;
	private String vigente;
	private String descripcion;
	private String abreviatura;
	private String tipo;
	private String unidad;

	public TpoPK getREFCADU() {
		return refcadu;
	}

	public void setREFCADU(TpoPK refcadu) {
		this.refcadu = refcadu;
	}

	public Long getNUMUNIDADES() {
		return numunidades;
	}

	public void setNUMUNIDADES(Long numunidades) {
		this.numunidades = numunidades;
	}

	public String getVIGENTE() {
		return vigente;
	}

	public void setVIGENTE(String vigente) {
		this.vigente = vigente;
	}

	public String getDESCRIPCION() {
		return descripcion;
	}

	public void setDESCRIPCION(String descripcion) {
		this.descripcion = descripcion;
	}

	public String getABREVIATURA() {
		return abreviatura;
	}

	public void setABREVIATURA(String abreviatura) {
		this.abreviatura = abreviatura;
	}

	public String getTIPO() {
		return tipo;
	}

	public void setTIPO(String tipo) {
		this.tipo = tipo;
	}

	public String getUNIDAD() {
		return unidad;
	}

	public void setUNIDAD(String unidad) {
		this.unidad = unidad;
	}

}
