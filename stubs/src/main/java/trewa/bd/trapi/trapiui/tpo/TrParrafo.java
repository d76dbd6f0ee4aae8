// Stand-in for the trewa workflow engine API: paragraph of a document built with the paragraph editor.
package trewa.bd.trapi.trapiui.tpo;

import java.io.Serializable;

import trewa.bd.tpo.TpoPK;

public class TrParrafo implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String CAMPO_ORDEN = "ORDEN";
	public static final String CAMPO_REFPARRDOC = "REFPARRDOC";

	private String editable;
	private TpoPK refparrdoc;
	private String etiqueta;
	private String parrafo;
	private long orden;
	private String alineacion;
	private String estilo;
	private String estiloetiq;
	private TrTipoParrafo tipoparrafo;
	private byte[] imagen;
	private String formato;
	private String nombrefichero;

	public String getEDITABLE() {
		return editable;
	}

	public void setEDITABLE(String editable) {
		this.editable = editable;
	}

	public TpoPK getREFPARRDOC() {
		return refparrdoc;
	}

	public void setREFPARRDOC(TpoPK refparrdoc) {
		this.refparrdoc = refparrdoc;
	}

	public String getETIQUETA() {
		return etiqueta;
	}

	public void setETIQUETA(String etiqueta) {
		this.etiqueta = etiqueta;
	}

	public String getPARRAFO() {
		return parrafo;
	}

	public void setPARRAFO(String parrafo) {
		this.parrafo = parrafo;
	}

	public long getORDEN() {
		return orden;
	}

	public void setORDEN(long orden) {
		this.orden = orden;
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

	public TrTipoParrafo getTIPOPARRAFO() {
		return tipoparrafo;
	}

	public void setTIPOPARRAFO(TrTipoParrafo tipoparrafo) {
		this.tipoparrafo = tipoparrafo;
	}

	public byte[] getIMAGEN() {
		return imagen;
	}

	public void setIMAGEN(byte[] imagen) {
		this.imagen = imagen;
	}

	public String getFORMATO() {
		return formato;
	}

	public void setFORMATO(String formato) {
		this.formato = formato;
	}

	public String getNOMBREFICHERO() {
		return nombrefichero;
	}

	public void setNOMBREFICHERO(String nombrefichero) {
		this.nombrefichero = nombrefichero;
	}

}
