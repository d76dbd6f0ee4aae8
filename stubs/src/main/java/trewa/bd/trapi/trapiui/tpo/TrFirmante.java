// Stand-in for the trewa workflow engine API: signer defined for documents.
package trewa.bd.trapi.trapiui.tpo;

import java.io.Serializable;
import java.sql.Timestamp;

import trewa.bd.tpo.TpoPK;

public class TrFirmante implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String CAMPO_REFFIRMANTE = "REFFIRMANTE";

	private TpoPK uniorganica;
	private String ptotrabajo;
	private String tipo;
	private String puesto;
	private TrTextoDisposicion textodisposicion;
	private TpoPK refdelegsust;
	private Timestamp fechafinvig;
	private Timestamp fechainivig;
	private TpoPK reffirmante;

	public TpoPK getUNIORGANICA() {
		return uniorganica;
	}

	public void setUNIORGANICA(TpoPK uniorganica) {
		this.uniorganica = uniorganica;
	}

	public String getPTOTRABAJO() {
		return ptotrabajo;
	}

	public void setPTOTRABAJO(String ptotrabajo) {
		this.ptotrabajo = ptotrabajo;
	}

	public String getTIPO() {
		return tipo;
	}

	public void setTIPO(String tipo) {
		this.tipo = tipo;
	}

	public String getPUESTO() {
		return puesto;
	}

	public void setPUESTO(String puesto) {
		this.puesto = puesto;
	}

	public TrTextoDisposicion getTEXTODISPOSICION() {
		return textodisposicion;
	}

	public void setTEXTODISPOSICION(TrTextoDisposicion textodisposicion) {
		this.textodisposicion = textodisposicion;
	}

	public TpoPK getREFDELEGSUST() {
		return refdelegsust;
	}

	public void setREFDELEGSUST(TpoPK refdelegsust) {
		this.refdelegsust = refdelegsust;
	}

	public Timestamp getFECHAFINVIG() {
		return fechafinvig;
	}

	public void setFECHAFINVIG(Timestamp fechafinvig) {
		this.fechafinvig = fechafinvig;
	}

	public Timestamp getFECHAINIVIG() {
		return fechainivig;
	}

	public void setFECHAINIVIG(Timestamp fechainivig) {
		this.fechainivig = fechainivig;
	}

	public TpoPK getREFFIRMANTE() {
		return reffirmante;
	}

	public void setREFFIRMANTE(TpoPK reffirmante) {
		this.reffirmante = reffirmante;
	}

}
