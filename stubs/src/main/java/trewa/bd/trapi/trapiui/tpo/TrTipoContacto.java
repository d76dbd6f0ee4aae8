// Stand-in for the trewa workflow engine API: type of contact of a relation between parties.
package trewa.bd.trapi.trapiui.tpo;

import java.io.Serializable;

public class TrTipoContacto implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String CAMPO_ABREVIATURA = "ABREVIATURA";

	private String abreviatura;

	public String getABREVIATURA() {
		return abreviatura;
	}

	public void setABREVIATURA(String abreviatura) {
		this.abreviatura = abreviatura;
	}

}
