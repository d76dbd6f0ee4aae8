// Stand-in for the trewa workflow engine API: logical operator joining the expressions of a where clause.
package trewa.bd.sql;

import java.io.Serializable;

public class OperadorLogico implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final OperadorLogico AND = new OperadorLogico(false);
	public static final OperadorLogico OR = new OperadorLogico(true);

	private final boolean disyuncion;

	/**
	 * Operador AND.
	 */
	public OperadorLogico() {
		this(false);
	}

	private OperadorLogico(boolean disyuncion) {
		this.disyuncion = disyuncion;
	}

	boolean isOr() {
		return disyuncion;
	}
}
