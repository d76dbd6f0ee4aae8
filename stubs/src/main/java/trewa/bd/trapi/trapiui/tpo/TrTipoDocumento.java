// Stand-in for the trewa workflow engine API: document type.
package trewa.bd.trapi.trapiui.tpo;

import java.io.Serializable;

import trewa.bd.tpo.TpoPK;

public class TrTipoDocumento implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String CAMPO_INCGEN = "INCGEN";
	public static final String CAMPO_REFSTMA = "STMA.REFSTMA";
	public static final String CAMPO_ETIQUETA = "ETIQUETA";
	public static final String CAMPO_NOMBRE = "NOMBRE";
	public static final String CAMPO_REFTIPODOC = "REFTIPODOC";

	private String clasedoc;
	private String firmadigi;
	private TrTipoDocumentoEni tipodoceni;
	private TpoPK reftipodoc;
	private String informar;
	private String valida_consulta;
	private TrConsultaPlantillaMultiple consulta_plant_mult;
	private String descripcion;
	private String nombre;
	private String notificable;
	private String multiple;
	private String incgen;
	private String etiqueta;
	private String tipofirma;
	private String entradasalida;
	private String registrable;
	private TrSistema stma;

	public String getCLASEDOC() {
		return clasedoc;
	}

	public void setCLASEDOC(String clasedoc) {
		this.clasedoc = clasedoc;
	}

	public String getFIRMADIGI() {
		return firmadigi;
	}

	public void setFIRMADIGI(String firmadigi) {
		this.firmadigi = firmadigi;
	}

	public TrTipoDocumentoEni getTIPODOCENI() {
		return tipodoceni;
	}

	public void setTIPODOCENI(TrTipoDocumentoEni tipodoceni) {
		this.tipodoceni = tipodoceni;
	}

	public TpoPK getREFTIPODOC() {
		return reftipodoc;
	}

	public void setREFTIPODOC(TpoPK reftipodoc) {
		this.reftipodoc = reftipodoc;
	}

	public String getINFORMAR() {
		return informar;
	}

	public void setINFORMAR(String informar) {
		this.informar = informar;
	}

	public String getVALIDA_CONSULTA() {
		return valida_consulta;
	}

	public void setVALIDA_CONSULTA(String valida_consulta) {
		this.valida_consulta = valida_consulta;
	}

	public TrConsultaPlantillaMultiple getCONSULTA_PLANT_MULT() {
		return consulta_plant_mult;
	}

	public void setCONSULTA_PLANT_MULT(TrConsultaPlantillaMultiple consulta_plant_mult) {
		this.consulta_plant_mult = consulta_plant_mult;
	}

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

	public String getNOTIFICABLE() {
		return notificable;
	}

	public void setNOTIFICABLE(String notificable) {
		this.notificable = notificable;
	}

	public String getMULTIPLE() {
		return multiple;
	}

	public void setMULTIPLE(String multiple) {
		this.multiple = multiple;
	}

	public String getINCGEN() {
		return incgen;
	}

	public void setINCGEN(String incgen) {
		this.incgen = incgen;
	}

	public String getETIQUETA() {
		return etiqueta;
	}

	public void setETIQUETA(String etiqueta) {
		this.etiqueta = etiqueta;
	}

	public String getTIPOFIRMA() {
		return tipofirma;
	}

	public void setTIPOFIRMA(String tipofirma) {
		this.tipofirma = tipofirma;
	}

	public String getENTRADASALIDA() {
		return entradasalida;
	}

	public void setENTRADASALIDA(String entradasalida) {
		this.entradasalida = entradasalida;
	}

	public String getREGISTRABLE() {
		return registrable;
	}

	public void setREGISTRABLE(String registrable) {
		this.registrable = registrable;
	}

	public TrSistema getSTMA() {
		return stma;
	}

	public void setSTMA(TrSistema stma) {
		this.stma = stma;
	}

}
