package es.pelvovio.ptwanda.ejemplo;

import es.pelvovio.motorformularios.cliente.vo.VariableFormularioDTO;
import es.pelvovio.plataforma.actions.formula.FormulaAction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Ejemplo de plug-in: formulario de una tarea del procedimiento en el motor de formularios
 * (FormulaAction). Las observaciones parten del numero de campos del formulario y lo rellenado se
 * guarda al terminar.
 */
public class FormularioSolicitudAction extends FormulaAction {

	private static final long serialVersionUID = 1L;

	Map<String, String> guardadas;

	@Override
	public Map<String, String> establecerVariables(List<VariableFormularioDTO> variables) {
		Map<String, String> iniciales = new HashMap<String, String>();
		iniciales.put("OBSERVACIONES", variables.size() + " campos");
		return iniciales;
	}

	@Override
	public void guardaVariables(Map<String, String> variables) {
		guardadas = new HashMap<String, String>(variables);
	}
}
