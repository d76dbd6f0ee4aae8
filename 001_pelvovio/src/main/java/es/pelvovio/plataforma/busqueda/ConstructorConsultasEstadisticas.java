/*
 * Builds a query string from at most two search parameters, procedimientoId and refFaseExp. Each
 * one present becomes a field:value clause, and the two are joined by AND when both appear. A map
 * with neither key yields an empty string.
 */
package es.pelvovio.plataforma.busqueda;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.service.busqueda.IConstructorConsultaBuscador;

import java.util.Map;

public class ConstructorConsultasEstadisticas implements
		IConstructorConsultaBuscador {

	public static final String OR = " OR ";
	public static final String AND = " AND ";
	
	@Override
	public String construirConsulta(Map<String, String> parametrosBusqueda) throws ArchitectureException{
		StringBuilder result = new StringBuilder("");

		// conformo la cadena de  búsqueda
		

		// procedimiento
		if (!"".equals(parametroProcedimiento(parametrosBusqueda))) {
			// Any clause is longer than two characters, so this check adds AND only after a first
			// clause, just as a non-empty test would.
			if (result.length() > 2) {
				result.append(AND);
			}

			result.append(parametroProcedimiento(parametrosBusqueda));

		}
		
		// fase
		if (!"".equals(parametroFase(parametrosBusqueda))) {
			if (result.length() > 2) {
				result.append(AND);
			}

			result.append(parametroFase(parametrosBusqueda));

		}

		return result.toString();
	}
	

	private String parametroProcedimiento(Map<String, String> parametrosBusqueda){

		return creaParametroTextoSimple(parametrosBusqueda, "procedimientoId");
	}
	
	private String parametroFase(Map<String, String> parametrosBusqueda){

		// The phase filter reads and emits the refFaseExp key, not fase.
		return creaParametroTextoSimple(parametrosBusqueda, "refFaseExp");
	}
	
	private String creaParametroTextoSimple(Map<String, String> parametrosBusqueda, String nombreParametro){
		String result = "";
		
		if (parametrosBusqueda.get(nombreParametro) != null) {
			// A key that is present with an empty value still produces a clause such as
			// refFaseExp:, which gets appended.
			result = nombreParametro + ":" + parametrosBusqueda.get(nombreParametro);
		}
		
		return result;

	}



}
