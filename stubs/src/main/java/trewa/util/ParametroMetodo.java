// Stand-in for the trewa workflow engine API: one argument (declared type and value) of a method run by LanzadorClase.
package trewa.util;

import java.io.Serializable;

public class ParametroMetodo implements Serializable {

	private static final long serialVersionUID = 1L;

	private Class<?> tipo;
	private Object valor;

	public ParametroMetodo(Class<?> tipo, Object valor) {
		this.tipo = tipo;
		this.valor = valor;
	}

	public Class<?> getTipo() {
		return tipo;
	}

	public Object getValor() {
		return valor;
	}

	@Override
	public String toString() {
		return String.valueOf(valor);
	}
}
