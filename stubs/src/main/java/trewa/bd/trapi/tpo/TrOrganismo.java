// Stand-in for the trewa workflow engine API: organism (administrative unit), as the administration API returns it.
package trewa.bd.trapi.tpo;

import java.io.Serializable;

import trewa.bd.tpo.TpoPK;

public class TrOrganismo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String codorg;
	private String nombre;
	private String descripcion;
	private String identificador;
	private TpoPK reforganismo;
	private String tipo;
	private String idaries;

	public String getCODORG() {
		return codorg;
	}

	public void setCODORG(String codorg) {
		this.codorg = codorg;
	}

	public String getNOMBRE() {
		return nombre;
	}

	public void setNOMBRE(String nombre) {
		this.nombre = nombre;
	}

	public String getDESCRIPCION() {
		return descripcion;
	}

	public void setDESCRIPCION(String descripcion) {
		this.descripcion = descripcion;
	}

	public String getIDENTIFICADOR() {
		return identificador;
	}

	public void setIDENTIFICADOR(String identificador) {
		this.identificador = identificador;
	}

	public TpoPK getREFORGANISMO() {
		return reforganismo;
	}

	public void setREFORGANISMO(TpoPK reforganismo) {
		this.reforganismo = reforganismo;
	}

	public String getTIPO() {
		return tipo;
	}

	public void setTIPO(String tipo) {
		this.tipo = tipo;
	}

	public String getIDARIES() {
		return idaries;
	}

	public void setIDARIES(String idaries) {
		this.idaries = idaries;
	}

}
