// Stand-in for the trewa workflow engine API: case (expediente).
package trewa.bd.trapi.trapiui.tpo;

import java.io.Serializable;
import java.sql.Timestamp;

import trewa.bd.tpo.TpoPK;

public class TrExpediente implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String CAMPO_NUMEXP = "NUMEXP";
	public static final String CAMPO_REFEXP = "REFEXP";
	public static final String CAMPO_REFSTMADEFPROC = "DEFPROC.STMA.REFSTMA";
	public static final String CAMPO_REFDEFPROC = "DEFPROC.REFDEFPROC";
	public static final String CAMPO_REFORGANISMO = "ORGANISMO.REFORGANISMO";

	private String numexp;
	private TpoPK refexp;
	private TrOrganismo organismo;
	private TrSistema stma;
	private TrTipoExpediente tipoexp;
	private TrDefProcedimiento defproc;
	private String tituloexp;
	private Timestamp fechaalta;
	private String observaciones;
	private TrOrganismo orgenvia;
	private String otrosdatos;
	private Timestamp fechaarchivo;
	private String urlwanda;
	private String identificadoreni;

	public String getNUMEXP() {
		return numexp;
	}

	public void setNUMEXP(String numexp) {
		this.numexp = numexp;
	}

	public TpoPK getREFEXP() {
		return refexp;
	}

	public void setREFEXP(TpoPK refexp) {
		this.refexp = refexp;
	}

	public TrOrganismo getORGANISMO() {
		return organismo;
	}

	public void setORGANISMO(TrOrganismo organismo) {
		this.organismo = organismo;
	}

	public TrSistema getSTMA() {
		return stma;
	}

	public void setSTMA(TrSistema stma) {
		this.stma = stma;
	}

	public TrTipoExpediente getTIPOEXP() {
		return tipoexp;
	}

	public void setTIPOEXP(TrTipoExpediente tipoexp) {
		this.tipoexp = tipoexp;
	}

	public TrDefProcedimiento getDEFPROC() {
		return defproc;
	}

	public void setDEFPROC(TrDefProcedimiento defproc) {
		this.defproc = defproc;
	}

	public String getTITULOEXP() {
		return tituloexp;
	}

	public void setTITULOEXP(String tituloexp) {
		this.tituloexp = tituloexp;
	}

	public Timestamp getFECHAALTA() {
		return fechaalta;
	}

	public void setFECHAALTA(Timestamp fechaalta) {
		this.fechaalta = fechaalta;
	}

	public String getOBSERVACIONES() {
		return observaciones;
	}

	public void setOBSERVACIONES(String observaciones) {
		this.observaciones = observaciones;
	}

	public TrOrganismo getORGENVIA() {
		return orgenvia;
	}

	public void setORGENVIA(TrOrganismo orgenvia) {
		this.orgenvia = orgenvia;
	}

	public String getOTROSDATOS() {
		return otrosdatos;
	}

	public void setOTROSDATOS(String otrosdatos) {
		this.otrosdatos = otrosdatos;
	}

	public Timestamp getFECHAARCHIVO() {
		return fechaarchivo;
	}

	public void setFECHAARCHIVO(Timestamp fechaarchivo) {
		this.fechaarchivo = fechaarchivo;
	}

	public String getURLWANDA() {
		return urlwanda;
	}

	public void setURLWANDA(String urlwanda) {
		this.urlwanda = urlwanda;
	}

	public String getIDENTIFICADORENI() {
		return identificadoreni;
	}

	public void setIDENTIFICADORENI(String identificadoreni) {
		this.identificadoreni = identificadoreni;
	}

}
