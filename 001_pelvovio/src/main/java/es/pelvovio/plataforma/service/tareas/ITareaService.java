/*
 * Declares task operations on expedientes. It lists tasks already attached to an expediente with
 * search and ordering criteria, and lists permitted tasks for a phase. It drives a task through
 * start, resume, finish, discard and delete. Condition checks decide visibility and start-up for
 * one task or a list. Helpers return procedures, phases and profiles for a system. Lifecycle calls
 * declare only BusinessException, and listing calls also declare ArchitectureException.
 */
package es.pelvovio.plataforma.service.tareas;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.dto.IBloquePermitido;
import es.pelvovio.plataforma.dto.OrdenacionDTO;
import es.pelvovio.plataforma.service.IConfigurableService;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.fase.IFaseActual;
import es.pelvovio.plataforma.service.tramitacion.IMensaje;
import es.pelvovio.plataforma.service.usuarios.IUsuario;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.visibilidad.fase.IFase;
import es.pelvovio.plataforma.visibilidad.perfil.Perfil;
import es.pelvovio.plataforma.visibilidad.procedimiento.IProcedimiento;
import es.pelvovio.plataforma.web.UsuarioWeb;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <b>ITareaService.java</b> Interfaz implementada por TareaServiceImpl.
 */
public interface ITareaService extends IConfigurableService {

	/**
	 * Search criteria arrive as a String-keyed map of Objects, and ordering as a Set of
	 * OrdenacionDTO.
	 */
	public List<ITarea> obtenerTareasAsociadasExpediente(IExpediente exp, IFaseActual fase, String refTarea, Map<String, Object> criterioBusqueda, Set<OrdenacionDTO> criterioOrdenacion) throws ArchitectureException, BusinessException;

	/**
	 * Same inputs as obtenerTareasAsociadasExpediente, but returns a single String instead of the
	 * task list.
	 */
	public String obtenerEstadosTareasAsociadasExpediente(IExpediente exp, IFaseActual fase, String refTarea, Map<String, Object> criterioBusqueda, Set<OrdenacionDTO> criterioOrdenacion) throws ArchitectureException, BusinessException;

	/**
	 * Returns a raw List, so the element type is not declared, unlike the phase and procedure
	 * overloads below that return List<ITarea>.
	 */
	public List obtenerTareasPermitidas(IExpediente exp, String refTareaPermitida, boolean incluirTareasDoc) throws ArchitectureException, BusinessException;

	public List obtenerTareasPermitidas(IExpediente exp, IFaseActual faseActual, String refTareaPermitida, boolean incluirTareasDoc) throws ArchitectureException, BusinessException;

	/**
	 * Receives the current phase and procedure as reference Strings instead of an IFaseActual.
	 */
	public List obtenerTareasPermitidas(IExpediente exp, String refFaseActual, String refTareaPermitida, String refProc, boolean incluirTareasDoc) throws ArchitectureException, BusinessException;

	public List obtenerTareasPermitidasOptimo(IExpediente exp, IFaseActual faseActual, String refTareaPermitida, boolean incluirTareasDoc) throws ArchitectureException, BusinessException;

	public List<ITarea> obtenerTareasPermitidas(IFase fase, String procedimiento) throws ArchitectureException, BusinessException;

	/**
	 * String form of the overload above, taking the phase as a reference String.
	 */
	public List<ITarea> obtenerTareasPermitidas(String fase, String procedimiento) throws ArchitectureException, BusinessException;

	/**
	 * The five-argument form also takes a List of IMensaje, and the four-argument form omits it.
	 * Both return a String.
	 */
	public String iniciarTareaExpediente(IExpediente expediente, String refTareaFase, String tipo, IUsuario usuario, List<IMensaje> listaAvisos) throws BusinessException;

	public String iniciarTareaExpediente(IExpediente expediente, String refTareaFase, String tipo, IUsuario usuario) throws BusinessException;

	/**
	 * Identifies the task by an id String rather than an ITarea.
	 */
	public void modificarEstadoOtrasTareas(String idTarea, String estado, IUsuario usuario) throws BusinessException;

	public Map<String, String> obtenerNombreTareaPermitidaAPartirDeTareaExpediente(List<ITarea> tareasExpediente, IExpediente expediente) throws ArchitectureException, BusinessException;

	public void reanudarTareaExpediente(ITarea tarea, IUsuario usuario) throws BusinessException;

	/**
	 * Takes a UsuarioWeb and a URL instead of an IUsuario and returns a String, unlike
	 * eliminarTareaExpediente.
	 */
	public String eliminarTareaExpedienteEspecifico(ITarea tarea, UsuarioWeb userWeb, String url) throws BusinessException;

	public void eliminarTareaExpediente(ITarea tarea, IUsuario usuario) throws BusinessException;

	public void finalizarTareaExpediente(ITarea tarea, IUsuario usuario) throws BusinessException;

	/**
	 * Works from a task reference and type Strings rather than an ITarea object.
	 */
	public void finalizarTareaExpedienteOptimo(String refTareaExpediente, String tipoTarea, IUsuario usuario) throws BusinessException;

	public void descartarTareaExpediente(ITarea tarea, IUsuario usuario) throws BusinessException;

	/**
	 * Returns a boolean for one task against an expediente, procedure and current phase.
	 * comprobarCondicionesListaTareas does the same for a list and returns a String-to-String map.
	 */
	public boolean comprobarCondicionesVisualizacionTarea(IExpediente expediente, ITarea tarea, IProcedimiento procedimiento, IFaseActual faseActual) throws BusinessException;

	public boolean comprobarCondicionesInicializacionTarea(IExpediente expediente, ITarea tarea, IProcedimiento procedimiento, IFaseActual faseActual) throws BusinessException;

	public Map<String, String> comprobarCondicionesListaTareas(List<ITarea> listaTareas, IExpediente expediente, IProcedimiento procedimiento, IFaseActual faseActual) throws BusinessException;

	public List<IProcedimiento> obtenerListaProcedimientos(ISistema sistema) throws BusinessException;

	public List<IFase> obtenerFasesPorDefProc(String defProc) throws BusinessException;

	public List<Perfil> listaPerfilesPorSistema(ISistema sistemaTrewa) throws BusinessException;

	/**
	 * Builds an IBloquePermitido from an expediente, phase, task and current phase, with the
	 * permitida flag supplied by the caller.
	 */
	public IBloquePermitido construirTareaPermitida(IExpediente expediente, IFase fase, ITarea tarea, IFaseActual faseActual, boolean permitida) throws ArchitectureException, BusinessException;
}
