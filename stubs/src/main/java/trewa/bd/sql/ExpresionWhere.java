// Stand-in for the trewa workflow engine API: one condition (field, operator, value) of a where clause.
package trewa.bd.sql;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;

import trewa.util.TpoFecha;

public class ExpresionWhere implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String campo;
	private final OperadorWhere operador;
	private final Object valor;

	/**
	 * @param valor para OP_IN una colección o un array de valores; sin uso para OP_IS_NULL
	 */
	public ExpresionWhere(String campo, OperadorWhere operador, Object valor) {
		this.campo = campo;
		this.operador = operador;
		this.valor = valor;
	}

	boolean cumple(Object fila) {
		Object actual = Campos.valor(fila, campo);
		if (OperadorWhere.OP_IS_NULL.equals(operador)) {
			return Campos.esNulo(actual);
		}
		if (Campos.esNulo(actual)) {
			return false;
		}
		if (OperadorWhere.OP_IN.equals(operador)) {
			for (Object elemento : elementos()) {
				if (Campos.iguales(actual, Campos.normalizar(elemento))) {
					return true;
				}
			}
			return false;
		}
		if (OperadorWhere.OP_LIKE.equals(operador)) {
			return Campos.like(actual, Campos.normalizar(valor), false);
		}
		if (OperadorWhere.OP_LIKE_IGNORE_CASE.equals(operador)) {
			return Campos.like(actual, Campos.normalizar(valor), true);
		}
		Object referencia = Campos.normalizar(valor);
		if (Campos.esNulo(referencia)) {
			return false;
		}
		if (valor instanceof TpoFecha && actual instanceof Date) {
			actual = Campos.dia((Date) actual);
		}
		int orden = Campos.comparar(actual, referencia);
		if (OperadorWhere.OP_IGUAL.equals(operador)) {
			return orden == 0;
		} else if (OperadorWhere.OP_DISTINTO.equals(operador)) {
			return orden != 0;
		} else if (OperadorWhere.OP_MAYOR_IGUAL.equals(operador)) {
			return orden >= 0;
		} else if (OperadorWhere.OP_MENOR_IGUAL.equals(operador)) {
			return orden <= 0;
		}
		throw new IllegalArgumentException("Operador no soportado: " + operador);
	}

	private Collection<?> elementos() {
		if (valor instanceof Collection) {
			return (Collection<?>) valor;
		} else if (valor instanceof Object[]) {
			return Arrays.asList((Object[]) valor);
		}
		return Arrays.asList(valor);
	}
}
