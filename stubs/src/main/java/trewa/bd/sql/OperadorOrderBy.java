// Stand-in for the trewa workflow engine API: direction of an order-by expression.
package trewa.bd.sql;

import java.io.Serializable;

public final class OperadorOrderBy implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final OperadorOrderBy ASCENDENTE = new OperadorOrderBy(false);
	public static final OperadorOrderBy DESCENDENTE = new OperadorOrderBy(true);

	private final boolean descendente;

	private OperadorOrderBy(boolean descendente) {
		this.descendente = descendente;
	}

	boolean isDescendente() {
		return descendente;
	}
}
