// Stand-in for the trewa workflow engine API: transition between phases.
package trewa.bd.trapi.trapiui.tpo;

import java.io.Serializable;

import trewa.bd.tpo.TpoPK;

public class TrTransicion implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String CAMPO_TIPO = "TIPO";

	private TpoPK reftransicion;
	private TrFase fasefin;
	private String tipo;
	private String descripcion;
	private String etiqueta;
	private Integer nummax;
	private Integer orden;
	private TpoPK reffaseini;
	private TpoPK reftransicionpadre;

	public TpoPK getREFTRANSICION() {
		return reftransicion;
	}

	public void setREFTRANSICION(TpoPK reftransicion) {
		this.reftransicion = reftransicion;
	}

	public TrFase getFASEFIN() {
		return fasefin;
	}

	public void setFASEFIN(TrFase fasefin) {
		this.fasefin = fasefin;
	}

	public String getTIPO() {
		return tipo;
	}

	public void setTIPO(String tipo) {
		this.tipo = tipo;
	}

	public String getDESCRIPCION() {
		return descripcion;
	}

	public void setDESCRIPCION(String descripcion) {
		this.descripcion = descripcion;
	}

	public String getETIQUETA() {
		return etiqueta;
	}

	public void setETIQUETA(String etiqueta) {
		this.etiqueta = etiqueta;
	}

	public Integer getNUMMAX() {
		return nummax;
	}

	public void setNUMMAX(Integer nummax) {
		this.nummax = nummax;
	}

	public Integer getORDEN() {
		return orden;
	}

	public void setORDEN(Integer orden) {
		this.orden = orden;
	}

	public TpoPK getREFFASEINI() {
		return reffaseini;
	}

	public void setREFFASEINI(TpoPK reffaseini) {
		this.reffaseini = reffaseini;
	}

	public TpoPK getREFTRANSICIONPADRE() {
		return reftransicionpadre;
	}

	public void setREFTRANSICIONPADRE(TpoPK reftransicionpadre) {
		this.reftransicionpadre = reftransicionpadre;
	}

}
