// Stand-in for the trewa workflow engine API: document type allowed in a phase.
package trewa.bd.trapi.trapiui.tpo;

import java.io.Serializable;

import trewa.bd.tpo.TpoPK;

public class TrDocumentoPermitido implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String CAMPO_REFDOCPER = "REFDOCPER";

	private TpoPK refdocper;
	private TrTipoDocumento tipodoc;
	private String descripcion;
	private String etiqueta;
	private String obligatorio;
	private Integer orden;
	private String etiqlarga;
	private String informar;

	public TpoPK getREFDOCPER() {
		return refdocper;
	}

	public void setREFDOCPER(TpoPK refdocper) {
		this.refdocper = refdocper;
	}

	public TrTipoDocumento getTIPODOC() {
		return tipodoc;
	}

	public void setTIPODOC(TrTipoDocumento tipodoc) {
		this.tipodoc = tipodoc;
	}

	public String getDESCRIPCION() {
		return descripcion;
	}

	public void setDESCRIPCION(String descripcion) {
		this.descripcion = descripcion;
	}

	public String getETIQUETA() {
		return etiqueta;
	}

	public void setETIQUETA(String etiqueta) {
		this.etiqueta = etiqueta;
	}

	public String getOBLIGATORIO() {
		return obligatorio;
	}

	public void setOBLIGATORIO(String obligatorio) {
		this.obligatorio = obligatorio;
	}

	public Integer getORDEN() {
		return orden;
	}

	public void setORDEN(Integer orden) {
		this.orden = orden;
	}

	public String getETIQLARGA() {
		return etiqlarga;
	}

	public void setETIQLARGA(String etiqlarga) {
		this.etiqlarga = etiqlarga;
	}

	public String getINFORMAR() {
		return informar;
	}

	public void setINFORMAR(String informar) {
		this.informar = informar;
	}

}
