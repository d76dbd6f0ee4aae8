package es.pelvovio.plataforma.service.administracion.mantenimientoModulos;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.modulos.DefinicionModulo;
import es.pelvovio.plataforma.service.PTWanda.IPTWandaService;

import java.io.File;

/**
 * <p><b>IActualizacionModuloService.java </b> Interfaz que define
 * todos los metodos que se encargan de la actualización en BBDD de los
 * modulos en el sistema.
 * </p>
 */
public interface IActualizacionModuloService extends IPTWandaService {
	/**
	 * Metodo que implementa la logica de instalacion de los modulos.
	 * 
	 * @param ficheroDeploy
	 *            Fichero que se procesa.
	 * @param codigoUsuario
	 *            Codigo del usuario que realiza la instalacion.
	 * @param codPerfil
	 *            Perfil bajo el que se realiza la instalacion.
	 * @param codSistema
	 *            Codigo del sistema en el que se realiza la instalacion.
	 * @return resultado de la instalacion
	 * @throws BusinessException
	 *             , ArchitectureException Excepcion en caso de problemas en las
	 *             validaciones y durante la instalacion
	 */
	public String instalarModulo(File ficheroDeploy, String codigoUsuario,
			String codPerfil, String codSistema) throws ArchitectureException,
			BusinessException;

	/**
	 * Elimina el modulo que se le pasa como parametro de todos los sistemas del
	 * portal sin restriccion alguna.
	 * 
	 * @param file
	 *            Definicion del modulo a borrar.
	 * @param codigoUsuario
	 *            Codigo del usuario que realiza el borrado.
	 * @param borrarTodo
	 *            Indica si se borra el modulo por completo.
	 * @throws ArchitectureException
	 *             Excepcion indicando que se ha producido algun error
	 *             en el momento de borrar el modulo.
	 */
	public void borrarModulo(DefinicionModulo file, String codigoUsuario,
			boolean borrarTodo) throws ArchitectureException;

	/**
	 * Elimina el modulo que se le pasa como parametro de un sistemas concreto.
	 * 
	 * @param file
	 *            : Definicion del modulo a borrar.
	 * @param codigoUsuario
	 *            : Codigo del usuario que realiza el borrado.
	 * @throws ArchitectureException
	 */
	public void borrarModulo(DefinicionModulo file, String codigoUsuario)
			throws ArchitectureException;
}
