package es.pelvovio.plataforma.service.administracion.mantenimientoModulos;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.modulos.ModuloConsulta;
import es.pelvovio.plataforma.service.PTWanda.IPTWandaService;

import java.util.List;

/**
 * <p><b>IGestionModulosConsultaService.java </b> Interfaz que define
 * todos los metodos que se encargan de la gestión en BBDD de las tablas
 * que almacenan los modulos de consulta desplegables en el sistema.
 * </p>
 */
public interface IGestionModulosConsultaService extends IPTWandaService {

	/**
	 * <b>public void insertarModuloConsulta(ModuloConsulta modCon) </b>
	 *
	 * @param modCon con la nueva información a "insertar" en la <b>BD</b>.
	 * @throws ArchitectureException en caso de que se detecte un error durante el lanzamiento
	 * de la consulta para insertar el recurso
	 */
	public void insertarModuloConsulta(ModuloConsulta modCon) throws ArchitectureException;

	/**
	 * <b>public void modificarModuloConsulta(ModuloConsulta modCon) </b>
	 *
	 * @param modCon con la nueva información a "modificar" en la <b>BD</b>.
	 * @throws ArchitectureException en caso de que se detecte un error durante el lanzamiento
	 * de la consulta para modificar el recurso
	 */
	public void modificarModuloConsulta(ModuloConsulta modCon) throws ArchitectureException;

	/**
	 * <b>public void eliminarModuloConsulta(ModuloConsulta idModulo) </b>
	 *
	 * @param idModulo con el modulo a eliminar en la <b>BD</b>.
	 * @throws ArchitectureException en caso de que se detecte un error durante el lanzamiento
	 * de la consulta para eliminar el recurso
	 */
	public void eliminarModuloConsulta(ModuloConsulta idModulo) throws ArchitectureException;

	/**
	 * <b>public List<ModuloConsulta> obtenerListaModuloConsulta(String codPerfil, String Sistema) </b>
	 *
	 * Retorna una lista con todos los elementos existentes en la BBDD.
	 *
	 * @param codPerfil
	 * @param Sistema
	 *
	 * @return una <b>Lista</b> de <b>ModuloConsulta (trapi)<b> con los datos.
	 * @throws ArchitectureException en caso de que se detecte un error durante el lanzamiento
	 * de la consulta para obtener la lista de elementos
	 */
	public List<ModuloConsulta> obtenerListaModuloConsulta(String codPerfil, String Sistema) throws ArchitectureException;

	/**
	 * <b>public List<ModuloConsulta> obtenerModuloConsulta(String codigoModulo) </b>
	 *
	 * Retorna una lista con los elementos de la BBDD para el codigo de modulo indicado.
	 *
	 * @param codigoModulo
	 * @return la lista de modulos de consulta encontrados
	 * @throws ArchitectureException en caso de que se detecte un error durante el lanzamiento
	 * de la consulta para obtener el elemento
	 */
	public List<ModuloConsulta> obtenerModuloConsulta(String codigoModulo) throws ArchitectureException;

	/**
	 * <b>public List<ModuloConsulta> obtenerModuloConsulta(Long idModulo) </b>
	 *
	 * Retorna una lista con los elementos de la BBDD para el identificador de modulo indicado.
	 *
	 * @param idModulo
	 * @return la lista de modulos de consulta encontrados
	 * @throws ArchitectureException en caso de que se detecte un error durante el lanzamiento
	 * de la consulta para obtener el elemento
	 */
	public List<ModuloConsulta> obtenerModuloConsulta(Long idModulo) throws ArchitectureException;
}
