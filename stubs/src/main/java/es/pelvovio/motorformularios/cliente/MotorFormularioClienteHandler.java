// Stand-in for the form-engine client handler: holds one form's variables as its callers store and read them.
package es.pelvovio.motorformularios.cliente;

import es.pelvovio.motorformularios.cliente.vo.VariableFormularioDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Cliente de un formulario del motor de formularios. Las variables devueltas por {@link #getVariables()} son
 * las del formulario en curso: lo que se añade con {@link #addVariables(Map)} y lo que se escribe en ellas.
 */
public class MotorFormularioClienteHandler implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String mensajeError;
	private String codFormulario;
	private Boolean recargaProcesa;
	private boolean readOnly;
	private boolean validationEnabled;
	private boolean validar;
	private final Map<String, String> variables = new LinkedHashMap<String, String>();

	MotorFormularioClienteHandler(String mensajeError) {
		this.mensajeError = mensajeError;
	}

	public String getCodFormulario() {
		return codFormulario;
	}

	public void setCodFormulario(String codFormulario) {
		this.codFormulario = codFormulario;
	}

	public void setRecargaProcesa(Boolean recargaProcesa) {
		this.recargaProcesa = recargaProcesa;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public void setValidationEnabled(boolean validationEnabled) {
		this.validationEnabled = validationEnabled;
	}

	public void setValidar(boolean validar) {
		this.validar = validar;
	}

	/** Indica si la configuración de la conexión con el motor es errónea. */
	public boolean getConErroresConexion() {
		return mensajeError != null;
	}

	public String getMensajeError() {
		return mensajeError;
	}

	/** Variables del formulario; las del formulario en curso llevan su valor actual. */
	public List<VariableFormularioDTO> findAllVariablesByCodFormulario(String codigo) {
		List<VariableFormularioDTO> lista = new ArrayList<VariableFormularioDTO>();
		for (String nombre : MotorFormularioClienteFactory.variables(codigo)) {
			lista.add(new VariableFormularioDTO(nombre, codigo.equals(codFormulario) ? variables.get(nombre) : null));
		}
		return lista;
	}

	/** Añade valores a las variables del formulario; el formulario pasa a conocerlas. */
	public void addVariables(Map<String, String> nuevas) {
		if (nuevas == null) {
			return;
		}
		variables.putAll(nuevas);
		if (codFormulario != null) {
			MotorFormularioClienteFactory.anadirVariables(codFormulario, nuevas.keySet());
		}
	}

	public Map<String, String> getVariables() {
		return variables;
	}
}
