package es.pelvovio.plataforma.service.tiposModulo;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.service.PTWanda.IPTWandaService;
import es.pelvovio.plataforma.tiposModulo.ITiposModulo;

/**
 * Interfaz que proporciona los m&eacute;todos para gestionar los tipos de m&oacute;dulo de la plataforma.
 */
public interface ITiposModuloService extends IPTWandaService {

	/**
	 * Registra un tipo de m&oacute;dulo si no hay ya uno con el mismo nombre.
	 * 
	 * @param tipoModulo tipo de m&oacute;dulo a registrar.
	 * @throws ArchitectureException si no se puede guardar.
	 */
	public void agregarTipoModulo(ITiposModulo tipoModulo) throws ArchitectureException;
}
