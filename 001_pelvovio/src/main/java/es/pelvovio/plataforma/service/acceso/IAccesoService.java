package es.pelvovio.plataforma.service.acceso;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.modulos.AccesoPT;
import es.pelvovio.plataforma.service.IConfigurableService;

import java.util.List;

/**<b>La interfaz IAccesoService</b> declara todos
 * los métodos necesarios para gestiones de accesos,
 * es decir, operaciones CRUD sobre la entidad Acceso,
 * y la gestión de HURR de la misma entidad.
 */
public interface IAccesoService extends IConfigurableService {

	/**<b>public AccesoPT obtenerAccesoPorId(Long idAcceso) </b>
	 *
	 * Obtiene un <b>Acceso</b> por su <b>ID</b>, es decir,
	 * obtiene un objeto <b>Acceso</b> cuyo identificador
	 * es <b>idAcceso</b>.
	 *
	 * @param idAcceso con el identificador del acceso
	 * @return un objeto Acceso con la información obtenida
	 * de la BD
	 */
	public AccesoPT obtenerAccesoPorId (Long idAcceso);


	/**<b>public List<AccesoPT> obtenerAccesos() </b>
	 *
	 * Método que obtiene todos los objetos de la
	 * entidad Acceso almacenados en la base de datos.
	 *
	 * @return una lista con los accesos almacenados.
	 */
	public List<AccesoPT> obtenerAccesos ();


	/**<b>public Long insertarAcceso(AccesoPT acceso) </b>
	 *
	 * Método que inserta las configuraciones de un nuevo objeto.
	 * Además modifica con tal motivo las HURIS necesarias.
	 *
	 * @param acceso con la información a insertar.
	 * @return el <code>Long</code> con el identificador del objeto guardado.
	 * @throws ArchitectureException
	 */
	public Long insertarAcceso (AccesoPT acceso) throws ArchitectureException;


	/**<b>public void actualizarAcceso(AccesoPT acceso) </b>
	 *
	 * Método que actualiza las configuraciones de un objeto
	 * llamado <b>acceso</b>.<br>
	 * Actualiza todos los campos del objeto pasado como
	 * parámetro de entrada.<br>
	 * Además modifica las HURIS necesarias.
	 *
	 * @param acceso con la información del objeto a actualizar.
	 */
	public void actualizarAcceso (AccesoPT acceso) throws ArchitectureException;


	/**<b>public void eliminarAcceso(AccesoPT acceso) </b>
	 *
	 * Método que elimina todas las configuraciones asociadas a
	 * un objeto de la entidad {@link AccesoPT}.<br>
	 * Además modifica las HURIS necesarias.
	 *
	 * @param acceso con el identificador de objeto
	 *
	 */
	public void eliminarAcceso (AccesoPT acceso) throws ArchitectureException;


	/**
	 * <b>public List<AccesoPT> obtenerAccesosFiltrando(idAcceso, nombre, descripcion, codigo, tipo, idSistema) </b>
	 *
	 * Método que se utiliza para obtener el listado de objetos de la
	 * entidad <b>Acceso</b> en base al conjunto de valores de filtrados,
	 * los cuales son opcionales por separado.
	 *
	 * @param idAcceso
	 * @param nombre
	 * @param descripcion
	 * @param codigo
	 * @param tipo
	 * @param idSistema
	 * @return el listado de objetos que cumplan con los valores del filtro.
	 */
	public List<AccesoPT> obtenerAccesosFiltrando (Long idAcceso, String nombre, String descripcion, String codigo, String tipo, Long idSistema);
}
