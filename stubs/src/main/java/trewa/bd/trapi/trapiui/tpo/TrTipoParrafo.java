// Stand-in for the trewa workflow engine API: paragraph type of the paragraph editor.
package trewa.bd.trapi.trapiui.tpo;

import java.io.Serializable;

import trewa.bd.tpo.TpoPK;
import trewa.bd.trapi.trapiui.tpo.editor.TrTipoParrafoEditor;

public class TrTipoParrafo implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String CAMPO_ABREVIATURA = "ABREVIATURA";
	public static final String CAMPO_REFSTMA = "REFSTMA";

	private TpoPK refstma;
	private TrTipoParrafoEditor tipoparrafoeditor;
	private TpoPK reftipoparr;
	private String parrafo;
	private String etiqueta;
	private String alineacion;
	private String estilo;
	private String estiloetiq;
	private String abreviatura;

	public TpoPK getREFSTMA() {
		return refstma;
	}

	public void setREFSTMA(TpoPK refstma) {
		this.refstma = refstma;
	}

	public TrTipoParrafoEditor getTIPOPARRAFOEDITOR() {
		return tipoparrafoeditor;
	}

	public void setTIPOPARRAFOEDITOR(TrTipoParrafoEditor tipoparrafoeditor) {
		this.tipoparrafoeditor = tipoparrafoeditor;
	}

	public TpoPK getREFTIPOPARR() {
		return reftipoparr;
	}

	public void setREFTIPOPARR(TpoPK reftipoparr) {
		this.reftipoparr = reftipoparr;
	}

	public String getPARRAFO() {
		return parrafo;
	}

	public void setPARRAFO(String parrafo) {
		this.parrafo = parrafo;
	}

	public String getETIQUETA() {
		return etiqueta;
	}

	public void setETIQUETA(String etiqueta) {
		this.etiqueta = etiqueta;
	}

	public String getALINEACION() {
		return alineacion;
	}

	public void setALINEACION(String alineacion) {
		this.alineacion = alineacion;
	}

	public String getESTILO() {
		return estilo;
	}

	public void setESTILO(String estilo) {
		this.estilo = estilo;
	}

	public String getESTILOETIQ() {
		return estiloetiq;
	}

	public void setESTILOETIQ(String estiloetiq) {
		this.estiloetiq = estiloetiq;
	}

	public String getABREVIATURA() {
		return abreviatura;
	}

	public void setABREVIATURA(String abreviatura) {
		this.abreviatura = abreviatura;
	}

}
