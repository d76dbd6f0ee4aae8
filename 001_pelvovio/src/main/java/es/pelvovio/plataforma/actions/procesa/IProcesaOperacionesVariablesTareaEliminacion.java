package es.pelvovio.plataforma.actions.procesa;

import es.pelvovio.motorformularios.cliente.vo.VariableFormularioDTO;

import java.util.List;
import java.util.Map;

public interface IProcesaOperacionesVariablesTareaEliminacion {

	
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
	public Map<String, String> establecerVariables(List<VariableFormularioDTO> variables);
	
	/**
	 * Elimina datos de la tarea
	 * @param clave
	 * @param valor
	 */
	public String eliminarDatosTarea(String clave,String valor);
}
