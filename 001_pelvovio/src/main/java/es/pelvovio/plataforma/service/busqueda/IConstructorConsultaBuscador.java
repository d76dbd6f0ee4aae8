/*
 * Declares a builder that turns a map of search data into one query string.
 */
package es.pelvovio.plataforma.service.busqueda;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;

import java.util.Map;

public interface IConstructorConsultaBuscador {
	
	public String construirConsulta(Map<String, String> datosConsulta) throws ArchitectureException;

}
