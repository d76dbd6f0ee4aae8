// Stand-in for the trewa workflow engine API: task allowed in a phase.
package trewa.bd.trapi.trapiui.tpo;

import java.io.Serializable;

import trewa.bd.tpo.TpoPK;

public class TrTareaPermitida implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String CAMPO_OBLIGATORIA = "OBLIGATORIA";
	public static final String CAMPO_REFTAREA = "REFTAREA";
	public static final String CAMPO_TIPO = "TIPO";
	public static final String CAMPO_DESCRIPCION = "DESCRIPCION";

	private String tarea;
	private String descripcion;
	private TpoPK reftarea;
	private String tipo;
	private Integer orden;
	private String obligatoria;
	private TpoPK reftareafase;
	private String informarbus;

	public String getTAREA() {
		return tarea;
	}

	public void setTAREA(String tarea) {
		this.tarea = tarea;
	}

	public String getDESCRIPCION() {
		return descripcion;
	}

	public void setDESCRIPCION(String descripcion) {
		this.descripcion = descripcion;
	}

	public TpoPK getREFTAREA() {
		return reftarea;
	}

	public void setREFTAREA(TpoPK reftarea) {
		this.reftarea = reftarea;
	}

	public String getTIPO() {
		return tipo;
	}

	public void setTIPO(String tipo) {
		this.tipo = tipo;
	}

	public Integer getORDEN() {
		return orden;
	}

	public void setORDEN(Integer orden) {
		this.orden = orden;
	}

	public String getOBLIGATORIA() {
		return obligatoria;
	}

	public void setOBLIGATORIA(String obligatoria) {
		this.obligatoria = obligatoria;
	}

	public TpoPK getREFTAREAFASE() {
		return reftareafase;
	}

	public void setREFTAREAFASE(TpoPK reftareafase) {
		this.reftareafase = reftareafase;
	}

	public String getINFORMARBUS() {
		return informarbus;
	}

	public void setINFORMARBUS(String informarbus) {
		this.informarbus = informarbus;
	}

}
