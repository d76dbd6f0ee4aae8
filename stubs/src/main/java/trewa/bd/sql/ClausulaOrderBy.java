// Stand-in for the trewa workflow engine API: order-by clause of an engine query, applied to the in-memory records.
package trewa.bd.sql;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ClausulaOrderBy implements Serializable {

	private static final long serialVersionUID = 1L;

	private final List<String> campos = new ArrayList<String>();
	private final List<OperadorOrderBy> operadores = new ArrayList<OperadorOrderBy>();

	/**
	 * @param operador null ordena ascendentemente
	 */
	public void addExpresion(String campo, OperadorOrderBy operador) {
		campos.add(campo);
		operadores.add(operador == null ? OperadorOrderBy.ASCENDENTE : operador);
	}

	/**
	 * Ordena las filas (objetos tpo del motor) por las expresiones en el orden en que se añadieron;
	 * la ordenación es estable y los nulos van al final en orden ascendente y al principio en
	 * descendente.
	 */
	@SuppressWarnings("unchecked")
	public void ordenar(List<?> filas) {
		if (campos.isEmpty() || filas == null) {
			return;
		}
		Collections.sort((List<Object>) filas, new Comparator<Object>() {
			public int compare(Object a, Object b) {
				for (int i = 0; i < campos.size(); i++) {
					int orden = comparar(Campos.valor(a, campos.get(i)), Campos.valor(b, campos.get(i)));
					if (orden != 0) {
						return operadores.get(i).isDescendente() ? -orden : orden;
					}
				}
				return 0;
			}
		});
	}

	private static int comparar(Object a, Object b) {
		boolean na = Campos.esNulo(a);
		boolean nb = Campos.esNulo(b);
		if (na || nb) {
			return na == nb ? 0 : (na ? 1 : -1);
		}
		return Campos.comparar(a, b);
	}
}
