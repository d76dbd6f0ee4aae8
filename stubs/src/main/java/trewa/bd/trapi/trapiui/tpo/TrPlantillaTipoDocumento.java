// Stand-in for the trewa workflow engine API: template of a document type.
package trewa.bd.trapi.trapiui.tpo;

import java.io.Serializable;

import trewa.bd.tpo.TpoPK;

public class TrPlantillaTipoDocumento implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String CAMPO_CODPLANOFFICE = "COD_PLANT_OFFICE";
	public static final String CAMPO_REFTIPODOC = "REFTIPODOC";

	private String cod_plant_office;
	private TpoPK reftipodoc;
	private String nombre;

	public String getCOD_PLANT_OFFICE() {
		return cod_plant_office;
	}

	public void setCOD_PLANT_OFFICE(String cod_plant_office) {
		this.cod_plant_office = cod_plant_office;
	}

	public TpoPK getREFTIPODOC() {
		return reftipodoc;
	}

	public void setREFTIPODOC(TpoPK reftipodoc) {
		this.reftipodoc = reftipodoc;
	}

	public String getNOMBRE() {
		return nombre;
	}

	public void setNOMBRE(String nombre) {
		this.nombre = nombre;
	}

}
