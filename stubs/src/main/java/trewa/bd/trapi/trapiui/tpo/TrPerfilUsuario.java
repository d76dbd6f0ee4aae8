// Stand-in for the trewa workflow engine API: user profile of a system.
package trewa.bd.trapi.trapiui.tpo;

import java.io.Serializable;

import trewa.bd.tpo.TpoPK;

public class TrPerfilUsuario implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String CAMPO_CODSTMA = "STMA.CODSTMA";

	private TpoPK refperfilusu;
	private String nombre;
	private TrSistema stma;
	private String descripcion;

	public TpoPK getREFPERFILUSU() {
		return refperfilusu;
	}

	public void setREFPERFILUSU(TpoPK refperfilusu) {
		this.refperfilusu = refperfilusu;
	}

	public String getNOMBRE() {
		return nombre;
	}

	public void setNOMBRE(String nombre) {
		this.nombre = nombre;
	}

	public TrSistema getSTMA() {
		return stma;
	}

	public void setSTMA(TrSistema stma) {
		this.stma = stma;
	}

	public String getDESCRIPCION() {
		return descripcion;
	}

	public void setDESCRIPCION(String descripcion) {
		this.descripcion = descripcion;
	}

}
