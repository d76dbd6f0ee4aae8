// Stand-in for the trewa workflow engine API: interested party.
package trewa.bd.trapi.trapiui.tpo;

import java.io.Serializable;
import java.sql.Timestamp;

import trewa.bd.tpo.TpoPK;

public class TrInteresado implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String CAMPO_REFINTERESADO = "REFINTERESADO";
	public static final String CAMPO_TIPOIDENT = "TIPOIDENT";
	public static final String CAMPO_NUMIDENT = "NUMIDENT";

	private String razonsocial;
	private String tipoidentempr;
	private String numidentempr;
	private String nombre;
	private String apellido1;
	private String apellido2;
	private String numident;
	private TpoPK refinteresado;
	private String anagramafiscal;
	private Timestamp fechabaja;
	private String sexo;
	private String tipoident;
	private Timestamp fechanacim;
	private String ciwa;
	private TpoPK refdatocont;

	public String getRAZONSOCIAL() {
		return razonsocial;
	}

	public void setRAZONSOCIAL(String razonsocial) {
		this.razonsocial = razonsocial;
	}

	public String getTIPOIDENTEMPR() {
		return tipoidentempr;
	}

	public void setTIPOIDENTEMPR(String tipoidentempr) {
		this.tipoidentempr = tipoidentempr;
	}

	public String getNUMIDENTEMPR() {
		return numidentempr;
	}

	public void setNUMIDENTEMPR(String numidentempr) {
		this.numidentempr = numidentempr;
	}

	public String getNOMBRE() {
		return nombre;
	}

	public void setNOMBRE(String nombre) {
		this.nombre = nombre;
	}

	public String getAPELLIDO1() {
		return apellido1;
	}

	public void setAPELLIDO1(String apellido1) {
		this.apellido1 = apellido1;
	}

	public String getAPELLIDO2() {
		return apellido2;
	}

	public void setAPELLIDO2(String apellido2) {
		this.apellido2 = apellido2;
	}

	public String getNUMIDENT() {
		return numident;
	}

	public void setNUMIDENT(String numident) {
		this.numident = numident;
	}

	public TpoPK getREFINTERESADO() {
		return refinteresado;
	}

	public void setREFINTERESADO(TpoPK refinteresado) {
		this.refinteresado = refinteresado;
	}

	public void setANAGRAMAFISCAL(String anagramafiscal) {
		this.anagramafiscal = anagramafiscal;
	}

	public Timestamp getFECHABAJA() {
		return fechabaja;
	}

	public void setFECHABAJA(Timestamp fechabaja) {
		this.fechabaja = fechabaja;
	}

	public String getSEXO() {
		return sexo;
	}

	public void setSEXO(String sexo) {
		this.sexo = sexo;
	}

	public String getTIPOIDENT() {
		return tipoident;
	}

	public void setTIPOIDENT(String tipoident) {
		this.tipoident = tipoident;
	}

	public Timestamp getFECHANACIM() {
		return fechanacim;
	}

	public void setFECHANACIM(Timestamp fechanacim) {
		this.fechanacim = fechanacim;
	}

	public String getCIWA() {
		return ciwa;
	}

	public void setCIWA(String ciwa) {
		this.ciwa = ciwa;
	}

	public TpoPK getREFDATOCONT() {
		return refdatocont;
	}

	public void setREFDATOCONT(TpoPK refdatocont) {
		this.refdatocont = refdatocont;
	}

}
