/*
 * Declares operations on a configuration file under an installation base path. A module can be
 * added by one file name or by a list of names, removed by a path, and the file's path can be read
 * back.
 */
package es.pelvovio.plataforma.service.modulos;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;

import java.util.List;

/**
 * <b>IConfiguracionService.java</b> Interfaz implementada por Struts1ConfiguracionServiceImpl, Struts2ConfiguracionServiceImpl.
 */
public interface IConfiguracionService {

	public void actualizarFicheroConfiguracion(String rutaBaseInstalacion, String nombreFichero, String nombreModulo) throws ArchitectureException;

	/**
	 * List overload of the single-name variant for the same module. An empty list is accepted by
	 * the type, and failure is reported the same way.
	 */
	public void actualizarFicheroConfiguracion(String rutaBaseInstalacion, List<String> listaFichero, String nombreModulo) throws ArchitectureException;

	public void eliminarModuloFicheroConfiguracion(String rutaBaseInstalacion, String rutaStrut) throws ArchitectureException;

	public String getRutaFicheroConfiguracion();
}
