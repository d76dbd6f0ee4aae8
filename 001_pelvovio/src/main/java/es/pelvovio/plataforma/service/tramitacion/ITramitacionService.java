/*
 * Declares the processing operations over the Trewa engine. It reads profiles, procedures, phases,
 * transitions, organisms and employees, and it creates, modifies, reserves, archives and deletes
 * expedientes. Transitions can be listed per phase, their conditions fetched or evaluated, and one
 * applied by its reference through tramitar or undone through deshacerTramitacion. Phase
 * definitions travel as IFase and a phase an expediente is in as IFaseActual. Several methods
 * expose Trewa types (TrAPIUI, TrOrganismo, TrTransicion, TrException) directly, so callers of
 * those depend on the engine's API.
 */
package es.pelvovio.plataforma.service.tramitacion;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.dto.ResultadoTransicionDTO;
import es.pelvovio.plataforma.dto.TransicionDTO;
import es.pelvovio.plataforma.presentacion.arbol.Arbol;
import es.pelvovio.plataforma.service.IConfigurableService;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.expediente.ITipoExpediente;
import es.pelvovio.plataforma.service.fase.IFaseActual;
import es.pelvovio.plataforma.service.tareas.ITarea;
import es.pelvovio.plataforma.service.usuarios.IEmpleado;
import es.pelvovio.plataforma.service.usuarios.IUsuario;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.visibilidad.fase.IFase;
import es.pelvovio.plataforma.visibilidad.perfil.Perfil;
import es.pelvovio.plataforma.visibilidad.procedimiento.IProcedimiento;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.Set;
import trewa.bd.trapi.trapiui.TrAPIUI;
import trewa.bd.trapi.trapiui.tpo.TrOrganismo;
import trewa.bd.trapi.trapiui.tpo.TrTransicion;
import trewa.exception.TrException;

/**
 * <b>ITramitacionService.java</b> Interfaz implementada por TramitacionTrewaImpl.
 */
public interface ITramitacionService extends IConfigurableService {

	public Set<Perfil> obtenerListaPerfiles(String codSistema) throws BusinessException;

	/**
	 * Returns the expediente's history as IEvolucion steps, each giving the phase, the transition
	 * into it and the entry date.
	 */
	public List<IEvolucion> listarEvolucion(IExpediente expediente, String codUsuario) throws ArchitectureException, BusinessException;

	/**
	 * The procedure to switch to is passed as a String, and the outcome also comes back as a
	 * String.
	 */
	public String cambiarProcedimiento(String procedimiento, IExpediente expediente) throws ArchitectureException, BusinessException;

	public List<ITipoExpediente> obtenerTiposExpediente(ISistema sistema) throws BusinessException;

	public List<IProcedimiento> obtenerProcedimientosPorSistema(ISistema sistema) throws BusinessException;

	public List<IUnidadOrganica> obtenerUnidadesOrganicas() throws BusinessException;

	/**
	 * The caller names the engine data source through jndiTrewa, unlike obtenerUnidadesOrganicas
	 * and obtenerOrganismo.
	 */
	public IUnidadOrganica obtenerUnidadOrganica(String codOrganismo, String jndiTrewa) throws BusinessException;

	public IUnidadOrganica obtenerOrganismo(String id) throws BusinessException;

	public List<IUnidadOrganica> obtenerUnidadOrganicaEHijos(String codProc, Arbol arbol, String tipo) throws BusinessException;

	public ISistema obtenerSistemaPorCodigo(String codigoSistema) throws BusinessException;

	/**
	 * Date and time arrive as separate Strings (fecha, hora), and every reference is a String. It
	 * declares both ArchitectureException and BusinessException.
	 */
	public IExpediente crearExpediente(String tipoExpediente, String idProcedimiento, String fecha, String hora, String numExp, String titulo, String observaciones, String unidadOrganica, String unidadOrganicaQueEnvia, String codUsuario) throws ArchitectureException, BusinessException;

	public List<IFase> obtenerFases(IExpediente exp) throws BusinessException;

	public List<IFase> obtenerFasesPorProcedimiento(IProcedimiento procedimiento) throws BusinessException;

	/**
	 * Declares no checked exception, unlike the neighbouring lookups.
	 */
	public IProcedimiento obtenerProcedimiento(String referenciaFase);

	/**
	 * Lists the possible transitions from the expediente alone; the overload further down also
	 * takes an IFaseActual.
	 */
	public List<ITransicion> obtenerEventosPosibles(IExpediente exp) throws BusinessException;

	public List<ITransicion> obtenerTransicionesPermitidas(IFase fase, IExpediente exp) throws BusinessException;

	/**
	 * Overload that adds the reference of a parent phase to the allowed-transition lookup.
	 */
	public List<ITransicion> obtenerTransicionesPermitidas(IFase fase, String refFasePadre, IExpediente exp) throws BusinessException;

	/**
	 * Takes only a procedure reference and no expediente.
	 */
	public List<ITransicion> obtenerTransicionesInicialesPermitidas(String idRefProc) throws BusinessException;

	public ITransicion obtenerDatosTransicion(ITransicion transicion) throws BusinessException;

	public List<ITransicion> obtenerTransicion(String referencia) throws BusinessException;

	/**
	 * Overload that works on a TrAPIUI supplied by the caller instead of one the implementation
	 * obtains.
	 */
	public List<ITransicion> obtenerTransicion(TrAPIUI apiUI, String referencia) throws BusinessException;

	public IFase obtenerDatosFase(IFase fase, IExpediente exp) throws BusinessException;

	/**
	 * Same lookup as the IFase form, with the phase given by its reference String.
	 */
	public IFase obtenerDatosFase(String refFase, IExpediente exp) throws BusinessException;

	public List<IEmpleado> obtenerEmpleados(IUsuario usuario) throws BusinessException;

	public List<IEmpleado> obtenerEmpleadosPuestoTrabajo(String puesto) throws BusinessException;

	/**
	 * Overload that adds a unit to the post-based employee lookup.
	 */
	public List<IEmpleado> obtenerEmpleadosPuestoTrabajo(String puesto, String unidad) throws BusinessException;

	public List<IEmpleado> obtenerEmpleadosPorCodigo(String codigo) throws BusinessException;

	public void reservarExpediente(IExpediente exp, IFase fase, IUsuario usuario) throws BusinessException;

	/**
	 * Counterpart of reservarExpediente; it takes the same expediente, phase and user.
	 */
	public void eliminarReservaExpediente(IExpediente exp, IFase fase, IUsuario usuario) throws BusinessException;

	public List<IExpediente> obtenerExpedientesReservados(ISistema sistema, IUsuario usuario) throws BusinessException;

	/**
	 * Declares no checked exception; its result comes back as a String.
	 */
	public String eliminarExpediente(String referenciaExpediente);

	/**
	 * Takes the transition by reference String, not as an ITransicion, and declares no checked
	 * exception.
	 */
	public List<IAccion> obtenerAccionesTransicion(IFaseActual faseActual, String transicion);

	public TransicionDTO obtenerTransicionEvaluada(IExpediente exp, IFaseActual faseActual, ITransicion transicion) throws BusinessException;

	/**
	 * Works on a transition reference plus a tipo String and wraps the outcome in a
	 * ResultadoTransicionDTO, unlike the List-returning condition getters below.
	 */
	public ResultadoTransicionDTO evaluarCondiciones(IExpediente exp, IFaseActual faseActual, String refTransicion, String tipo) throws BusinessException;

	/**
	 * The four condition getters share one signature, an IFaseActual plus a transition reference,
	 * and differ only in which condition set they return: tramitar, deshacer, both, or
	 * visualización.
	 */
	public List<ICondicion> obtenerCondicionesTramitar(IFaseActual faseActual, String refTransicion);

	public List<ICondicion> obtenerCondicionesDeshacer(IFaseActual faseActual, String refTransicion);

	public List<ICondicion> obtenerCondicionesTramitarDeshacer(IFaseActual faseActual, String refTransicion);

	public List<ICondicion> obtenerCondicionesVisualizacion(IFaseActual faseActual, String refTransicion);

	/**
	 * Declares the engine's TrException directly instead of BusinessException.
	 */
	public List<IExpediente> obtenerExpedientesLote(IFase fase, ISistema sistema, IExpediente expediente) throws TrException;

	/**
	 * Overload that adds a list of TrOrganismo to the batch lookup.
	 */
	public List<IExpediente> obtenerExpedientesLote(IFase fase, ISistema sistema, IExpediente expediente, List<TrOrganismo> listaOrganismos) throws TrException;

	/**
	 * Overload of the undo that also receives a List of IMensaje.
	 */
	public void deshacerTramitacion(IExpediente exp, IFaseActual faseActual, List<IMensaje> listaAvisos) throws BusinessException;

	public void deshacerTramitacion(IExpediente exp, IFaseActual faseActual) throws BusinessException;

	/**
	 * Applies the transition named by its reference. Both dates are Timestamps, tipoReserva and
	 * observaciones are plain Strings, and the result is a list of IMensaje.
	 */
	public List<IMensaje> tramitar(IExpediente expediente, IFaseActual fase, String transicion, IProcedimiento procedimiento, Timestamp fechaActual, Timestamp fechaLimite, String tipoReserva, String observaciones) throws BusinessException;

	public List<IFase> obtenerFasesFinTransicion(String refTramite, String refProcedimiento, IExpediente expediente) throws BusinessException;

	public void archivarExpediente(String refExpediente) throws BusinessException;

	/**
	 * Overload of obtenerEventosPosibles that starts from a given IFaseActual.
	 */
	public List<ITransicion> obtenerEventosPosibles(IFaseActual fase, IExpediente expediente) throws BusinessException;

	/**
	 * This and compruebaTareaNoObligatoria take the same task, phase and expediente and each
	 * answer with a boolean.
	 */
	public boolean compruebaTareaObligatoria(ITarea tarea, IFaseActual fase, IExpediente exp) throws BusinessException;

	public boolean compruebaTareaNoObligatoria(ITarea tarea, IFaseActual fase, IExpediente exp) throws BusinessException;

	public Arbol obtenerOrganismos() throws BusinessException;

	/**
	 * Counterpart of archivarExpediente, also by expediente reference.
	 */
	public void desarchivarExpediente(String refExpediente) throws BusinessException;

	public String calcularNumeroExpediente(String idProcedimiento) throws BusinessException;

	/**
	 * Like crearExpediente but named as creating without processing; the expediente number
	 * parameter here is numExp2.
	 */
	public IExpediente crearExpedienteSinTramitar(String tipoExpediente, String idProcedimiento, String fecha, String hora, String numExp2, String titulo, String observaciones, String unidadOrganica, String unidadOrganicaQueEnvia, String codUsuario) throws ArchitectureException, BusinessException;

	/**
	 * Overload that adds urlAdicional before codUsuario.
	 */
	public IExpediente crearExpedienteSinTramitar(String tipoExpediente, String idProcedimiento, String fecha, String hora, String numExp2, String titulo, String observaciones, String unidadOrganica, String unidadOrganicaQueEnvia, String urlAdicional, String codUsuario) throws ArchitectureException, BusinessException;

	/**
	 * Overload with a trailing boolean that returns a String instead of an IExpediente.
	 */
	public String crearExpedienteSinTramitar(String tipoExpediente, String idProcedimiento, String fecha, String hora, String numExp2, String titulo, String observaciones, String unidadOrganica, String unidadOrganicaQueEnvia, String urlAdicional, String codUsuario, boolean obtenerObjetoIExpediente) throws ArchitectureException, BusinessException;

	/**
	 * Unlike the creation methods, the date here is a java.util.Date, and refExp names an
	 * expediente that already exists.
	 */
	public String tramitarExpedienteFaseInicial(String tipoExpediente, String idRefProc, Date fecha, String numExp, String titulo, String observaciones, String unidadOrganica, String unidadOrganicaQueEnvia, String refExp) throws BusinessException;

	/**
	 * Overload that adds selTransicionInicio to choose the starting transition by reference.
	 */
	public String tramitarExpedienteFaseInicial(String tipoExpediente, String idRefProc, Date fecha, String numExp, String titulo, String observaciones, String unidadOrganica, String unidadOrganicaQueEnvia, String refExp, String selTransicionInicio) throws BusinessException;

	public ITransicion obtenerPrimeraTransicion(IProcedimiento procedimiento) throws BusinessException;

	public void modificarDatosExpediente(IExpediente expediente) throws BusinessException;

	/**
	 * Field-by-field form of the update, which also takes jndiTrewa and sistema as Strings.
	 */
	public void modificarDatosExpediente(String refExp, String numExp, String tituloExp, String observaciones, String idUniOrg, String idUniOrgEnvia, String urlWanda, String jndiTrewa, String sistema) throws BusinessException;

	/**
	 * Returns the raw engine TrTransicion and throws TrException instead of wrapping either.
	 */
	public TrTransicion obtenerInformacionTransicion(String transicion) throws TrException;
}
