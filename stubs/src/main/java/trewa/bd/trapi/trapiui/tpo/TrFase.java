// Stand-in for the trewa workflow engine API: phase of a procedure.
package trewa.bd.trapi.trapiui.tpo;

import java.io.Serializable;

import trewa.bd.tpo.TpoPK;

public class TrFase implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String CAMPO_NOMBRE = "NOMBRE";
	public static final String CAMPO_REFDEFPROC = "DEFPROC.REFDEFPROC";

	private String descripcion;
	private TpoPK reffase;
	private TrMetafase metafase;
	private String nombre;
	private TrDefProcedimiento defproc;
	private Integer orden;
	private TrSistema stma;

	public String getDESCRIPCION() {
		return descripcion;
	}

	public void setDESCRIPCION(String descripcion) {
		this.descripcion = descripcion;
	}

	public TpoPK getREFFASE() {
		return reffase;
	}

	public void setREFFASE(TpoPK reffase) {
		this.reffase = reffase;
	}

	public TrMetafase getMETAFASE() {
		return metafase;
	}

	public void setMETAFASE(TrMetafase metafase) {
		this.metafase = metafase;
	}

	public String getNOMBRE() {
		return nombre;
	}

	public void setNOMBRE(String nombre) {
		this.nombre = nombre;
	}

	public TrDefProcedimiento getDEFPROC() {
		return defproc;
	}

	public void setDEFPROC(TrDefProcedimiento defproc) {
		this.defproc = defproc;
	}

	public Integer getORDEN() {
		return orden;
	}

	public void setORDEN(Integer orden) {
		this.orden = orden;
	}

	public TrSistema getSTMA() {
		return stma;
	}

	public void setSTMA(TrSistema stma) {
		this.stma = stma;
	}

}
