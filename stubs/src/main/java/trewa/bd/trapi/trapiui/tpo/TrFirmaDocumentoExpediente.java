// Stand-in for the trewa workflow engine API: signature of a case document.
package trewa.bd.trapi.trapiui.tpo;

import java.io.Serializable;
import java.sql.Timestamp;

import trewa.bd.tpo.TpoPK;

public class TrFirmaDocumentoExpediente implements Serializable {

	private static final long serialVersionUID = 1L;

	private String hash;
	private String txtfdo;
	private TpoPK refinteresado;
	private String editable;
	private String codtransaccion;
	private Timestamp fecha;
	private TrFirmante firmanteppal;
	private TrFirmante firmantedeleg;
	private TrFirmante firmantesust;
	private String nombreusudigi;
	private String usuario;
	private String usuariodig;

	public String getHASH() {
		return hash;
	}

	public void setHASH(String hash) {
		this.hash = hash;
	}

	public String getTXTFDO() {
		return txtfdo;
	}

	public void setTXTFDO(String txtfdo) {
		this.txtfdo = txtfdo;
	}

	public TpoPK getREFINTERESADO() {
		return refinteresado;
	}

	public void setREFINTERESADO(TpoPK refinteresado) {
		this.refinteresado = refinteresado;
	}

	public String getEDITABLE() {
		return editable;
	}

	public void setEDITABLE(String editable) {
		this.editable = editable;
	}

	public String getCODTRANSACCION() {
		return codtransaccion;
	}

	public void setCODTRANSACCION(String codtransaccion) {
		this.codtransaccion = codtransaccion;
	}

	public Timestamp getFECHA() {
		return fecha;
	}

	public void setFECHA(Timestamp fecha) {
		this.fecha = fecha;
	}

	public TrFirmante getFIRMANTEPPAL() {
		return firmanteppal;
	}

	public void setFIRMANTEPPAL(TrFirmante firmanteppal) {
		this.firmanteppal = firmanteppal;
	}

	public TrFirmante getFIRMANTEDELEG() {
		return firmantedeleg;
	}

	public void setFIRMANTEDELEG(TrFirmante firmantedeleg) {
		this.firmantedeleg = firmantedeleg;
	}

	public TrFirmante getFIRMANTESUST() {
		return firmantesust;
	}

	public void setFIRMANTESUST(TrFirmante firmantesust) {
		this.firmantesust = firmantesust;
	}

	public String getNOMBREUSUDIGI() {
		return nombreusudigi;
	}

	public void setNOMBREUSUDIGI(String nombreusudigi) {
		this.nombreusudigi = nombreusudigi;
	}

	public String getUSUARIO() {
		return usuario;
	}

	public void setUSUARIO(String usuario) {
		this.usuario = usuario;
	}

	public String getUSUARIODIG() {
		return usuariodig;
	}

	public void setUSUARIODIG(String usuariodig) {
		this.usuariodig = usuariodig;
	}

}
