// Stand-in for the trewa workflow engine API: comparison operator of a where-clause expression.
package trewa.bd.sql;

import java.io.Serializable;

public final class OperadorWhere implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final OperadorWhere OP_IGUAL = new OperadorWhere("=");
	public static final OperadorWhere OP_DISTINTO = new OperadorWhere("<>");
	public static final OperadorWhere OP_MAYOR_IGUAL = new OperadorWhere(">=");
	public static final OperadorWhere OP_MENOR_IGUAL = new OperadorWhere("<=");
	public static final OperadorWhere OP_LIKE = new OperadorWhere("LIKE");
	public static final OperadorWhere OP_LIKE_IGNORE_CASE = new OperadorWhere("LIKE_IGNORE_CASE");
	public static final OperadorWhere OP_IN = new OperadorWhere("IN");
	public static final OperadorWhere OP_IS_NULL = new OperadorWhere("IS NULL");

	private final String codigo;

	private OperadorWhere(String codigo) {
		this.codigo = codigo;
	}

	String getCodigo() {
		return codigo;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof OperadorWhere && ((OperadorWhere) obj).codigo.equals(codigo);
	}

	@Override
	public int hashCode() {
		return codigo.hashCode();
	}

	@Override
	public String toString() {
		return codigo;
	}
}
