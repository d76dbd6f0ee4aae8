// Stand-in for the trewa workflow engine API: base class of the procedure classes (conditions, actions, variables) the engine runs.
package trewa.ext;

import trewa.bd.trapi.trapiui.TrAPIUI;

/**
 * Clase base de las clases de procedimiento que el motor ejecuta por su nombre mediante
 * {@link trewa.util.LanzadorClase}. El lanzador le entrega el API con el que se ejecuta.
 */
public abstract class TrAccesoUI {

	private transient TrAPIUI apiUI;

	public TrAPIUI getApiUI() {
		return apiUI;
	}

	public void setApiUI(TrAPIUI apiUI) {
		this.apiUI = apiUI;
	}
}
