// Stand-in for the trewa workflow engine API: document of a case.
package trewa.bd.trapi.trapiui.tpo;

import java.io.Serializable;
import java.sql.Timestamp;

import trewa.bd.tpo.TpoPK;

public class TrDocumentoExpediente implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String CAMPO_REFDOCEXP = "REFDOCEXP";
	public static final String CAMPO_MODOGEN = "MODOGEN";
	public static final String CAMPO_INCGEN = "TIPODOC.INCGEN";
	public static final String CAMPO_ETIQUETA = "TIPODOC.ETIQUETA";
	public static final String CAMPO_NOMBRE = "TIPODOC.NOMBRE";
	public static final String CAMPO_DESCRIPCION = "TIPODOC.DESCRIPCION";
	public static final String CAMPO_FECHA = "FECHA";
	public static final String CAMPO_ESTADO = "ESTADO";
	public static final String CAMPO_USUARIO = "USUARIO";
	public static final String CAMPO_REFEXPXFAS = "REFEXPXFAS";
	public static final String CAMPO_REFTIPODOC = "TIPODOC.REFTIPODOC";
	public static final String CAMPO_REFFASE = "REFFASE";
	public static final String CAMPO_REFEXPEDIENTE = "REFEXPEDIENTE";
	public static final String CAMPO_ENTRADASALIDA = "TIPODOC.ENTRADASALIDA";
	public static final String CAMPO_NOMBREFICHERO = "NOMBREFICHERO";
	public static final String CAMPO_NUMEXP = "NUMEXP";
	public static final String CAMPO_FECHAFIN = "FECHAFIN";

	private String numexp;
	private String clasedoc;
	private TpoPK reffase;
	private String nombrefichero;
	private TpoPK refdocexp;
	private TrTipoDocumento tipodoc;
	private TpoPK refexpediente;
	private String estado;
	private String modogen;
	private String firmadig;
	private String usuario;
	private TpoPK refexpxfas;
	private String formato;
	private Timestamp fecha;
	private String observaciones;
	private String version;
	private String codhash;
	private Timestamp fechafirma;
	private Timestamp fechafin;
	private String numdoc;
	private String identificadoreni;

	public String getNUMEXP() {
		return numexp;
	}

	public void setNUMEXP(String numexp) {
		this.numexp = numexp;
	}

	public String getCLASEDOC() {
		return clasedoc;
	}

	public void setCLASEDOC(String clasedoc) {
		this.clasedoc = clasedoc;
	}

	public TpoPK getREFFASE() {
		return reffase;
	}

	public void setREFFASE(TpoPK reffase) {
		this.reffase = reffase;
	}

	public String getNOMBREFICHERO() {
		return nombrefichero;
	}

	public void setNOMBREFICHERO(String nombrefichero) {
		this.nombrefichero = nombrefichero;
	}

	public TpoPK getREFDOCEXP() {
		return refdocexp;
	}

	public void setREFDOCEXP(TpoPK refdocexp) {
		this.refdocexp = refdocexp;
	}

	public TrTipoDocumento getTIPODOC() {
		return tipodoc;
	}

	public void setTIPODOC(TrTipoDocumento tipodoc) {
		this.tipodoc = tipodoc;
	}

	public TpoPK getREFEXPEDIENTE() {
		return refexpediente;
	}

	public void setREFEXPEDIENTE(TpoPK refexpediente) {
		this.refexpediente = refexpediente;
	}

	public String getESTADO() {
		return estado;
	}

	public void setESTADO(String estado) {
		this.estado = estado;
	}

	public String getMODOGEN() {
		return modogen;
	}

	public void setMODOGEN(String modogen) {
		this.modogen = modogen;
	}

	public String getFIRMADIG() {
		return firmadig;
	}

	public void setFIRMADIG(String firmadig) {
		this.firmadig = firmadig;
	}

	public String getUSUARIO() {
		return usuario;
	}

	public void setUSUARIO(String usuario) {
		this.usuario = usuario;
	}

	public TpoPK getREFEXPXFAS() {
		return refexpxfas;
	}

	public void setREFEXPXFAS(TpoPK refexpxfas) {
		this.refexpxfas = refexpxfas;
	}

	public String getFORMATO() {
		return formato;
	}

	public void setFORMATO(String formato) {
		this.formato = formato;
	}

	public Timestamp getFECHA() {
		return fecha;
	}

	public void setFECHA(Timestamp fecha) {
		this.fecha = fecha;
	}

	public String getOBSERVACIONES() {
		return observaciones;
	}

	public void setOBSERVACIONES(String observaciones) {
		this.observaciones = observaciones;
	}

	public String getVERSION() {
		return version;
	}

	public void setVERSION(String version) {
		this.version = version;
	}

	public String getCODHASH() {
		return codhash;
	}

	public void setCODHASH(String codhash) {
		this.codhash = codhash;
	}

	public Timestamp getFECHAFIRMA() {
		return fechafirma;
	}

	public void setFECHAFIRMA(Timestamp fechafirma) {
		this.fechafirma = fechafirma;
	}

	public Timestamp getFECHAFIN() {
		return fechafin;
	}

	public void setFECHAFIN(Timestamp fechafin) {
		this.fechafin = fechafin;
	}

	public String getNUMDOC() {
		return numdoc;
	}

	public void setNUMDOC(String numdoc) {
		this.numdoc = numdoc;
	}

	public String getIDENTIFICADORENI() {
		return identificadoreni;
	}

	public void setIDENTIFICADORENI(String identificadoreni) {
		this.identificadoreni = identificadoreni;
	}

}
