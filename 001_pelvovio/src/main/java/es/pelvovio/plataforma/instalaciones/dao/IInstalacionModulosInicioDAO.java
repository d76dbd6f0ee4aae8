package es.pelvovio.plataforma.instalaciones.dao;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.instalaciones.IInstalacion;
import es.pelvovio.plataforma.instalaciones.IInstalacionModulosInicio;
import es.pelvovio.plataforma.modulos.dao.IGenericDAO;

import java.util.List;
import java.util.Set;

/**
 * The three id lists come from different sources. obtenerModulosInicio(Long, List) matches
 * DEFINICIONES_MODULOS by name, and names may be passed SQL-quoted, as in "'x'", with the quotes
 * stripped. obtenerModulosInicio(Long) reads the configured start modules. obtenerRefModulosInicio
 * returns INSTALACION_MODULOS_INICIO keys. Null rows are dropped from these lists.
 */
public interface IInstalacionModulosInicioDAO extends IGenericDAO<IInstalacionModulosInicio, Long> {
	
	/**
	 * Obtiene los módulos de una instalación
	 * @param instalacion
	 * @return
	 * @throws ArchitectureException
	 */
	public Set<Long> obtenerModulosPorInstalacion(IInstalacion instalacion) throws ArchitectureException;

	/**
	 * Obtiene los identificadores de DEFINICIONES_MODULOS de la instalación
	 * cuyos nombres están en la lista indicada
	 * @param idInstalacion: Identificador de la instalación a la que pertenece la definición de modulo
	 * @param defModulo: Lista con los nombres de los módulos
	 * @return Devuelve una lista de los identificadores de módulo
	 */
	public List<Long> obtenerModulosInicio(Long idInstalacion, List<String> defModulo) throws ArchitectureException;
	
	/**
	 * Obtiene los módulos de inicio configurados para una instalación
	 * @return Lista con los identificadores de DEFINICIONES_MODULOS de los módulos de inicio de la instalación
	 * @throws ArchitectureException
	 */
	public List<Long> obtenerModulosInicio(Long idInstalacion) throws ArchitectureException;
	
	/**
	 * Método que devuelve una lista con los identificadores de la tabla INSTALACION_MODULOS_INICIO
	 * de una instalación
	 * @param idInstalacion: Identificador de la instalación a la que pertenece el módulo
	 * @return Devuelve una lista con los identificadores
	 * @throws ArchitectureException
	 */
	public List<Long> obtenerRefModulosInicio(Long idInstalacion) throws ArchitectureException;
}
