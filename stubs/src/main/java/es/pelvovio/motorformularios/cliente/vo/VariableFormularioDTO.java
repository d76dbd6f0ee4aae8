// Stand-in for the form-engine client type: a variable (field) of a form.
package es.pelvovio.motorformularios.cliente.vo;

import java.io.Serializable;

/**
 * Variable de un formulario.
 */
public class VariableFormularioDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String nombre;
	private final String valor;

	public VariableFormularioDTO(String nombre, String valor) {
		this.nombre = nombre;
		this.valor = valor;
	}

	public String getNombre() {
		return nombre;
	}

	public String getValor() {
		return valor;
	}
}
