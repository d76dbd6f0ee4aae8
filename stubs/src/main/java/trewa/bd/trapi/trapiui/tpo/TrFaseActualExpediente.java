// Stand-in for the trewa workflow engine API: current phase of a case.
package trewa.bd.trapi.trapiui.tpo;

import java.io.Serializable;
import java.sql.Timestamp;

import trewa.bd.tpo.TpoPK;

public class TrFaseActualExpediente implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String CAMPO_REFEXPXFAS = "REFEXPXFAS";
	public static final String CAMPO_NOMBFASE = "FASE.NOMBRE";

	private String desctransicion;
	private TrFase fase;
	private TpoPK refexpxfas;
	private Timestamp fechaentrada;
	private Timestamp fechalimite;
	private TpoPK refdefproc;
	private String nombreusu;
	private String observaciones;
	private String usuario;
	private String usuarioblq;
	private TpoPK reffasepadre;
	private String abiertaevento;
	private TpoPK reftransicion;

	public String getDESCTRANSICION() {
		return desctransicion;
	}

	public void setDESCTRANSICION(String desctransicion) {
		this.desctransicion = desctransicion;
	}

	public TrFase getFASE() {
		return fase;
	}

	public void setFASE(TrFase fase) {
		this.fase = fase;
	}

	public TpoPK getREFEXPXFAS() {
		return refexpxfas;
	}

	public void setREFEXPXFAS(TpoPK refexpxfas) {
		this.refexpxfas = refexpxfas;
	}

	public Timestamp getFECHAENTRADA() {
		return fechaentrada;
	}

	public void setFECHAENTRADA(Timestamp fechaentrada) {
		this.fechaentrada = fechaentrada;
	}

	public Timestamp getFECHALIMITE() {
		return fechalimite;
	}

	public void setFECHALIMITE(Timestamp fechalimite) {
		this.fechalimite = fechalimite;
	}

	public TpoPK getREFDEFPROC() {
		return refdefproc;
	}

	public void setREFDEFPROC(TpoPK refdefproc) {
		this.refdefproc = refdefproc;
	}

	public String getNOMBREUSU() {
		return nombreusu;
	}

	public void setNOMBREUSU(String nombreusu) {
		this.nombreusu = nombreusu;
	}

	public String getOBSERVACIONES() {
		return observaciones;
	}

	public void setOBSERVACIONES(String observaciones) {
		this.observaciones = observaciones;
	}

	public String getUSUARIO() {
		return usuario;
	}

	public void setUSUARIO(String usuario) {
		this.usuario = usuario;
	}

	public String getUSUARIOBLQ() {
		return usuarioblq;
	}

	public void setUSUARIOBLQ(String usuarioblq) {
		this.usuarioblq = usuarioblq;
	}

	public TpoPK getREFFASEPADRE() {
		return reffasepadre;
	}

	public void setREFFASEPADRE(TpoPK reffasepadre) {
		this.reffasepadre = reffasepadre;
	}

	public String getABIERTAEVENTO() {
		return abiertaevento;
	}

	public void setABIERTAEVENTO(String abiertaevento) {
		this.abiertaevento = abiertaevento;
	}

	public TpoPK getREFTRANSICION() {
		return reftransicion;
	}

	public void setREFTRANSICION(TpoPK reftransicion) {
		this.reftransicion = reftransicion;
	}

}
