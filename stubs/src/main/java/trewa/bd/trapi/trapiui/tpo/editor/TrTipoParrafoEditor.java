// Stand-in for the trewa workflow engine API: layout of a paragraph type, its items in order.
package trewa.bd.trapi.trapiui.tpo.editor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrTipoParrafoEditor implements Serializable {

	private static final long serialVersionUID = 1L;

	private final List<TrItemEditor> items = new ArrayList<TrItemEditor>();
	private boolean definidoXml;

	public void addItemEditor(TrItemEditor item) {
		items.add(item);
	}

	public TrItemEditor getItemEditor(int indice) {
		return items.get(indice);
	}

	public int getSizeItems() {
		return items.size();
	}

	/**
	 * Si el tipo de párrafo tiene su disposición definida (en XML); si no, no tiene elementos.
	 */
	public boolean isDefinidoXml() {
		return definidoXml;
	}

	public void setDefinidoXml(boolean definidoXml) {
		this.definidoXml = definidoXml;
	}
}
