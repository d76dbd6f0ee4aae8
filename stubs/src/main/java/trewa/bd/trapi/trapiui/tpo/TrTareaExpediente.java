// Stand-in for the trewa workflow engine API: task of a case.
package trewa.bd.trapi.trapiui.tpo;

import java.io.Serializable;
import java.sql.Timestamp;

import trewa.bd.tpo.TpoPK;

public class TrTareaExpediente implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String CAMPO_REFEXPFASE = "REFEXPFASE";
	public static final String CAMPO_FECHAFINAL = "FECHAFINAL";
	public static final String CAMPO_REFFASE = "REFFASE";
	public static final String CAMPO_ESTADO = "ESTADO";
	public static final String CAMPO_TIPO = "TIPO";
	public static final String CAMPO_REFTAREAEXP = "REFTAREAEXP";
	public static final String CAMPO_REFTAREA = "REFTAREA";
	public static final String CAMPO_FECHACOMIENZO = "FECHACOMIENZO";

	private TpoPK refexpfase;
	private TpoPK reffase;
	private String nombretarea;
	private TpoPK reftarea;
	private TpoPK refdefproc;
	private String estado;
	private Timestamp fechacomienzo;
	private Timestamp fechafinal;
	private Timestamp fechalimite;
	private String tipo;
	private String usuario;
	private String observaciones;
	private String desctarea;
	private TpoPK reftareaexp;
	private String informadabus;

	public TpoPK getREFEXPFASE() {
		return refexpfase;
	}

	public void setREFEXPFASE(TpoPK refexpfase) {
		this.refexpfase = refexpfase;
	}

	public TpoPK getREFFASE() {
		return reffase;
	}

	public void setREFFASE(TpoPK reffase) {
		this.reffase = reffase;
	}

	public String getNOMBRETAREA() {
		return nombretarea;
	}

	public void setNOMBRETAREA(String nombretarea) {
		this.nombretarea = nombretarea;
	}

	public TpoPK getREFTAREA() {
		return reftarea;
	}

	public void setREFTAREA(TpoPK reftarea) {
		this.reftarea = reftarea;
	}

	public TpoPK getREFDEFPROC() {
		return refdefproc;
	}

	public void setREFDEFPROC(TpoPK refdefproc) {
		this.refdefproc = refdefproc;
	}

	public String getESTADO() {
		return estado;
	}

	public void setESTADO(String estado) {
		this.estado = estado;
	}

	public Timestamp getFECHACOMIENZO() {
		return fechacomienzo;
	}

	public void setFECHACOMIENZO(Timestamp fechacomienzo) {
		this.fechacomienzo = fechacomienzo;
	}

	public Timestamp getFECHAFINAL() {
		return fechafinal;
	}

	public void setFECHAFINAL(Timestamp fechafinal) {
		this.fechafinal = fechafinal;
	}

	public Timestamp getFECHALIMITE() {
		return fechalimite;
	}

	public void setFECHALIMITE(Timestamp fechalimite) {
		this.fechalimite = fechalimite;
	}

	public String getTIPO() {
		return tipo;
	}

	public void setTIPO(String tipo) {
		this.tipo = tipo;
	}

	public String getUSUARIO() {
		return usuario;
	}

	public void setUSUARIO(String usuario) {
		this.usuario = usuario;
	}

	public String getOBSERVACIONES() {
		return observaciones;
	}

	public void setOBSERVACIONES(String observaciones) {
		this.observaciones = observaciones;
	}

	public String getDESCTAREA() {
		return desctarea;
	}

	public void setDESCTAREA(String desctarea) {
		this.desctarea = desctarea;
	}

	public TpoPK getREFTAREAEXP() {
		return reftareaexp;
	}

	public void setREFTAREAEXP(TpoPK reftareaexp) {
		this.reftareaexp = reftareaexp;
	}

	public String getINFORMADABUS() {
		return informadabus;
	}

	public void setINFORMADABUS(String informadabus) {
		this.informadabus = informadabus;
	}

}
