// Stand-in for the trewa workflow engine API: organism (administrative unit).
package trewa.bd.trapi.trapiui.tpo;

import java.io.Serializable;

import trewa.bd.tpo.TpoPK;

public class TrOrganismo implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String CAMPO_REFORGANISMO = "REFORGANISMO";
	public static final String CAMPO_REFORGPADRE = "REFORGPADRE";
	public static final String CAMPO_NOMBRE = "NOMBRE";
	public static final String CAMPO_CODORG = "CODORG";

	private TrDatosContacto datoscontacto;
	private TpoPK reforganismo;
	private String codorg;
	private String nombre;
	private String descripcion;
	private TpoPK reforgpadre;
	private String identificador;
	private String tipo;
	private String idaries;

	public TrDatosContacto getDATOSCONTACTO() {
		return datoscontacto;
	}

	public void setDATOSCONTACTO(TrDatosContacto datoscontacto) {
		this.datoscontacto = datoscontacto;
	}

	public TpoPK getREFORGANISMO() {
		return reforganismo;
	}

	public void setREFORGANISMO(TpoPK reforganismo) {
		this.reforganismo = reforganismo;
	}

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

	public TpoPK getREFORGPADRE() {
		return reforgpadre;
	}

	public void setREFORGPADRE(TpoPK reforgpadre) {
		this.reforgpadre = reforgpadre;
	}

	public String getIDENTIFICADOR() {
		return identificador;
	}

	public void setIDENTIFICADOR(String identificador) {
		this.identificador = identificador;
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
