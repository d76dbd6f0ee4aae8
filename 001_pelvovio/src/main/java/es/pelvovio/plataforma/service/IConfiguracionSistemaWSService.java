package es.pelvovio.plataforma.service;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.service.PTWanda.IPTWandaService;

/**
 * Both lookups take a plain string key and return a string. A failed lookup is reported through
 * the checked ArchitectureException.
 */
public interface IConfiguracionSistemaWSService extends IPTWandaService {
	/**
	 * Obtiene el codigo de un item concreto
	 * 
	 * @param ws
	 *            Item para el que obtener el codigo
	 * @return Codigo solicitado
	 * @throws ArchitectureException
	 */
	public String getCodigo(String ws)
			throws ArchitectureException;
	/**
	 * Obtiene la descripción de un item concreto
	 * 
	 * @param sistema
	 *            Sistema para el que obtener la descripcion
	 * @return Descripcion solicitada
	 * @throws ArchitectureException
	 */
	public String getDescripcion(String sistema)
			throws ArchitectureException;
}
