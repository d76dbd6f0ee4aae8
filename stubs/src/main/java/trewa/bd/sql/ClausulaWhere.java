// Stand-in for the trewa workflow engine API: where clause of an engine query, evaluated on the in-memory records.
package trewa.bd.sql;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import trewa.util.TpoFecha;

public class ClausulaWhere implements Serializable {

	private static final long serialVersionUID = 1L;

	/** ExpresionWhere o ClausulaWhere anidadas. */
	private final List<Object> expresiones = new ArrayList<Object>();
	private OperadorLogico opLogico;

	/**
	 * Expresiones unidas con AND.
	 */
	public ClausulaWhere() {
		this(OperadorLogico.AND);
	}

	public ClausulaWhere(OperadorLogico opLogico) {
		setOpLogico(opLogico);
	}

	public void setOpLogico(OperadorLogico opLogico) {
		this.opLogico = opLogico == null ? OperadorLogico.AND : opLogico;
	}

	public void addExpresion(String campo, OperadorWhere operador, Object valor) {
		expresiones.add(new ExpresionWhere(campo, operador, valor));
	}

	/**
	 * Para operadores sin valor (OP_IS_NULL).
	 */
	public void addExpresion(String campo, OperadorWhere operador) {
		addExpresion(campo, operador, null);
	}

	public void addExpresion(ExpresionWhere expresion) {
		expresiones.add(expresion);
	}

	/**
	 * Subcláusula, evaluada con su propio operador lógico.
	 */
	public void addExpresion(ClausulaWhere clausula) {
		expresiones.add(clausula);
	}

	public void addExpresionIn(String campo, Collection<?> valores) {
		addExpresion(campo, OperadorWhere.OP_IN, valores);
	}

	public void addExpresionIn(String campo, OperadorWhere operador, Collection<?> valores) {
		addExpresion(campo, operador, valores);
	}

	/**
	 * Compara el día del campo, sin la hora, con la fecha.
	 */
	public void addExpresionFecha(String campo, OperadorWhere operador, TpoFecha fecha) {
		addExpresion(campo, operador, fecha);
	}

	/**
	 * Si la fila (un objeto tpo del motor) cumple la cláusula; una cláusula sin expresiones la cumple
	 * cualquier fila.
	 */
	public boolean cumple(Object fila) {
		if (expresiones.isEmpty()) {
			return true;
		}
		boolean or = opLogico.isOr();
		for (Object expresion : expresiones) {
			boolean cumple = expresion instanceof ClausulaWhere
					? ((ClausulaWhere) expresion).cumple(fila)
					: ((ExpresionWhere) expresion).cumple(fila);
			if (cumple == or) {
				return or;
			}
		}
		return !or;
	}
}
