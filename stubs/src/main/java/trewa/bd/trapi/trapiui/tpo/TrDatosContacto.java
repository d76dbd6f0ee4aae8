// Stand-in for the trewa workflow engine API: contact data (address, phones, e-mail) of a party or organism.
package trewa.bd.trapi.trapiui.tpo;

import java.io.Serializable;

import trewa.bd.tpo.TpoPK;

public class TrDatosContacto implements Serializable {

	private static final long serialVersionUID = 1L;

	private String ciudad;
	private TpoPK refdatocont;
	private String nombrevia;
	private Integer numero;
	private String codtipovia;
	private Integer codpostal;
	private String region;
	private String codprovincia;
	private String codmunicipio;
	private String puerta;
	private Integer piso;
	private String letra;
	private String escalera;
	private String telefono;
	private String tlfmovil;
	private String fax;
	private String email;
	private String codpais;
	private TrMunicipio municipio;
	private TrPais pais;
	private TrTipoVia tipovia;
	private String pordefecto;

	public String getCIUDAD() {
		return ciudad;
	}

	public void setCIUDAD(String ciudad) {
		this.ciudad = ciudad;
	}

	public TpoPK getREFDATOCONT() {
		return refdatocont;
	}

	public void setREFDATOCONT(TpoPK refdatocont) {
		this.refdatocont = refdatocont;
	}

	public String getNOMBREVIA() {
		return nombrevia;
	}

	public void setNOMBREVIA(String nombrevia) {
		this.nombrevia = nombrevia;
	}

	public Integer getNUMERO() {
		return numero;
	}

	public void setNUMERO(Integer numero) {
		this.numero = numero;
	}

	public String getCODTIPOVIA() {
		return codtipovia;
	}

	public void setCODTIPOVIA(String codtipovia) {
		this.codtipovia = codtipovia;
	}

	public Integer getCODPOSTAL() {
		return codpostal;
	}

	public void setCODPOSTAL(Integer codpostal) {
		this.codpostal = codpostal;
	}

	public String getREGION() {
		return region;
	}

	public void setREGION(String region) {
		this.region = region;
	}

	public String getCODPROVINCIA() {
		return codprovincia;
	}

	public void setCODPROVINCIA(String codprovincia) {
		this.codprovincia = codprovincia;
	}

	public String getCODMUNICIPIO() {
		return codmunicipio;
	}

	public void setCODMUNICIPIO(String codmunicipio) {
		this.codmunicipio = codmunicipio;
	}

	public String getPUERTA() {
		return puerta;
	}

	public void setPUERTA(String puerta) {
		this.puerta = puerta;
	}

	public Integer getPISO() {
		return piso;
	}

	public void setPISO(Integer piso) {
		this.piso = piso;
	}

	public String getLETRA() {
		return letra;
	}

	public void setLETRA(String letra) {
		this.letra = letra;
	}

	public String getESCALERA() {
		return escalera;
	}

	public void setESCALERA(String escalera) {
		this.escalera = escalera;
	}

	public String getTELEFONO() {
		return telefono;
	}

	public void setTELEFONO(String telefono) {
		this.telefono = telefono;
	}

	public String getTLFMOVIL() {
		return tlfmovil;
	}

	public void setTLFMOVIL(String tlfmovil) {
		this.tlfmovil = tlfmovil;
	}

	public String getFAX() {
		return fax;
	}

	public void setFAX(String fax) {
		this.fax = fax;
	}

	public String getEMAIL() {
		return email;
	}

	public void setEMAIL(String email) {
		this.email = email;
	}

	public String getCODPAIS() {
		return codpais;
	}

	public void setCODPAIS(String codpais) {
		this.codpais = codpais;
	}

	/** El municipio guardado o, si solo se ha dado su codigo, uno con ese codigo y el de su provincia. */
	public TrMunicipio getMUNICIPIO() {
		if (municipio == null && codmunicipio != null) {
			TrMunicipio m = new TrMunicipio();
			m.setCODMUNICIPIO(codmunicipio);
			TrProvincia p = new TrProvincia();
			p.setCODPROVINCIA(codprovincia);
			m.setPROVINCIA(p);
			return m;
		}
		return municipio;
	}

	public void setMUNICIPIO(TrMunicipio municipio) {
		this.municipio = municipio;
	}

	public TrPais getPAIS() {
		return pais;
	}

	public void setPAIS(TrPais pais) {
		this.pais = pais;
	}

	/** El tipo de via guardado o, si solo se ha dado su codigo, uno con ese codigo. */
	public TrTipoVia getTIPOVIA() {
		if (tipovia == null && codtipovia != null) {
			TrTipoVia t = new TrTipoVia();
			t.setCODTIPOVIA(codtipovia);
			return t;
		}
		return tipovia;
	}

	public void setTIPOVIA(TrTipoVia tipovia) {
		this.tipovia = tipovia;
	}

	public String getPORDEFECTO() {
		return pordefecto;
	}

	public void setPORDEFECTO(String pordefecto) {
		this.pordefecto = pordefecto;
	}

}
