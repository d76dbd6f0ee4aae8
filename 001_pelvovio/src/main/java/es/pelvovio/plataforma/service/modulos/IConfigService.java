/*
 * Loads and refreshes configuration properties and maintains IConfig parameters through search,
 * add, update and delete. The loading and refresh methods take no arguments and return void. The
 * parameter writes declare ArchitectureException.
 */
package es.pelvovio.plataforma.service.modulos;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.modulos.Config;
import es.pelvovio.plataforma.service.PTWanda.IPTWandaService;
import java.util.List;

/**
 * <b>IConfigService.java</b> Interfaz implementada por ConfigServiceImpl.
 */
public interface IConfigService extends IPTWandaService {

	public void obtenerProperties();

	public void comprobarActualizacionProperties();

	/**
	 * Searches by name, sistema and procedimiento, with a boolean equal switch passed alongside
	 * them.
	 */
	public List<IConfig> obtenerParametrosConfiguracion(String nombre, String sistema, String procedimiento, boolean equal);

	public void agregarParametro(IConfig config) throws ArchitectureException;

	public void eliminarParametro(IConfig config) throws ArchitectureException;

	public void actualizarParametro(IConfig config) throws ArchitectureException;

	public void actualizarMapaConfiguracion();

	/**
	 * Looks up by a String id and returns the concrete Config class rather than IConfig.
	 */
	public Config buscarParametroConfiguracion(String id) throws ArchitectureException;

	/**
	 * The only method here that declares plain Exception.
	 */
	public void obtenerPropertiesMensajeJMS() throws Exception;
}
