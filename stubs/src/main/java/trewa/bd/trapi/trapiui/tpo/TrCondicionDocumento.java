// Stand-in for the trewa workflow engine API: condition of a document.
package trewa.bd.trapi.trapiui.tpo;

import java.io.Serializable;

public class TrCondicionDocumento implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String CAMPO_COMPROBAR = "COMPROBAR";

	private String comprobar;

	public String getCOMPROBAR() {
		return comprobar;
	}

	public void setCOMPROBAR(String comprobar) {
		this.comprobar = comprobar;
	}

}
