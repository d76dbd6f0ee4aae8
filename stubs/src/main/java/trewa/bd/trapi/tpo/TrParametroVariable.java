// Stand-in for the trewa workflow engine API: parameter of a variable, as the administration API returns it.
package trewa.bd.trapi.tpo;

import java.io.Serializable;

public class TrParametroVariable implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String CAMPO_ORDEN = "ORDEN";

	private Integer orden;
	private TrParametro parametro;

	public Integer getORDEN() {
		return orden;
	}

	public void setORDEN(Integer orden) {
		this.orden = orden;
	}

	public TrParametro getPARAMETRO() {
		return parametro;
	}

	public void setPARAMETRO(TrParametro parametro) {
		this.parametro = parametro;
	}

}
