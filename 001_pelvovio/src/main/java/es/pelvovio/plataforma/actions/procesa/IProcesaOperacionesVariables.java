package es.pelvovio.plataforma.actions.procesa;

import es.pelvovio.motorformularios.cliente.vo.VariableFormularioDTO;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Operaciones sobre variables de un proceso de Procesa
 * 
 *
 */
public interface IProcesaOperacionesVariables extends Serializable {

	
	/**
	 * Guarda variables en Procesa
	 * @param datos
	 */
	public void guardaVariables(Map<String, String> datos);
	
	/**
	 * Transforma las variables obtenidas desde Procesa en variables dentro del
	 * Handler.
	 * 
	 * @param variables
	 */
	public Map<String, String> establecerVariables(
			List<VariableFormularioDTO> variables);
	
}
