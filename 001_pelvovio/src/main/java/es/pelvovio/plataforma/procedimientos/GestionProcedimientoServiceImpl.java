/*
 * Looks up process definitions and their versions in the Trewa engine, and decides whether a case
 * file may still change its procedure. Nearly every lookup builds a ClausulaWhere filter, queries
 * the inherited getApiUI() engine API, and wraps each returned definition in ProcedimientoTrewa
 * with the inherited system, user and service id. The single-result lookups return an object only
 * when exactly one definition matches, and null otherwise. cambioProcedimientoPosible chains three
 * private checks, and each engine TrException becomes a BusinessException that carries only a
 * message key, not the original exception.
 */
package es.pelvovio.plataforma.procedimientos;

import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.configuracionTramitacion.ConfiguracionTramitacionServiceImpl;
import es.pelvovio.plataforma.expediente.ExpedienteTrewa;
import es.pelvovio.plataforma.expediente.TipoExpedienteTrewa;
import es.pelvovio.plataforma.fase.FaseActualTrewa;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.procedimiento.ProcedimientoTrewa;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.expediente.ITipoExpediente;
import es.pelvovio.plataforma.service.fase.IFaseActual;
import es.pelvovio.plataforma.service.procedimientos.IGestionProcedimientoService;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.util.Resources;
import es.pelvovio.plataforma.utils.comparadores.ComparadorReferenciaExpedienteFase;
import es.pelvovio.plataforma.visibilidad.procedimiento.IProcedimiento;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import trewa.bd.sql.ClausulaOrderBy;
import trewa.bd.sql.ClausulaWhere;
import trewa.bd.sql.OperadorOrderBy;
import trewa.bd.sql.OperadorWhere;
import trewa.bd.tpo.TpoPK;
import trewa.bd.trapi.trapiui.TrAPIUI;
import trewa.bd.trapi.trapiui.tpo.TrDefProcedimiento;
import trewa.bd.trapi.trapiui.tpo.TrExpediente;
import trewa.bd.trapi.trapiui.tpo.TrFaseActualExpediente;
import trewa.bd.trapi.trapiui.tpo.TrSistema;
import trewa.bd.trapi.trapiui.tpo.TrTareaExpediente;
import trewa.bd.trapi.trapiui.tpo.TrTipoExpediente;
import trewa.bd.trapi.trapiui.tpo.TrTransicion;
import trewa.bd.trapi.trapiui.tpo.TrVersionDefProcedimiento;
import trewa.exception.TrException;

/**
 * Servicio que permite modificar el procedimiento de un
 * expediente dado, si cumple una serie de condiciones. En concreto que
 * mientras esté el expediente en la fase inicial, no tenga documentos y
 * no tenga tareas.
 */
public class GestionProcedimientoServiceImpl extends
		ConfiguracionTramitacionServiceImpl implements
		IGestionProcedimientoService {

	/**
	 * Returns true when the file's current phase is the end phase of one of the transitions the
	 * engine returns for that phase's procedure definition. Any IExpediente that is not an
	 * ExpedienteTrewa gets false without any engine call.
	 */
	private boolean esFaseInicial(IExpediente exp) throws BusinessException {

		try {
			if (exp instanceof ExpedienteTrewa) {
				// The engine instance behind an ExpedienteTrewa is cast to TrExpediente, so an
				// instance of another type throws ClassCastException here, and that exception is
				// not caught below.
				TrExpediente trExpediente = (TrExpediente) exp
						.getInstanciaEnMotorTramitacion();

				// A file can have several current phases at once, so the engine returns an array
				// of them.
				TrFaseActualExpediente[] trFaseActual = this.getApiUI()
						.obtenerFaseActualExpediente(trExpediente.getREFEXP(), null,
								null);
				// At least one current phase is expected: with an empty array, the sorting branch
				// reaches get(0) on an empty list and throws IndexOutOfBoundsException.
				TrFaseActualExpediente trFase = null;

				// Utilizar comparador para saber si la fase es o no la
				// inicial.
				if (trFaseActual.length == 1) {
					trFase = trFaseActual[0];
				} else {
					// With several phases, each is wrapped in FaseActualTrewa so
					// ComparadorReferenciaExpedienteFase can order them. Only the first phase
					// after sorting is tested; for example, with three current phases only the
					// element at index 0 decides the result.
					List<IFaseActual> listaFasesActuales = new LinkedList<IFaseActual>();
					for (TrFaseActualExpediente fase : trFaseActual) {
						listaFasesActuales.add(new FaseActualTrewa(fase, getSistema(), getUsuario(), getIDServicio(), exp));
					}
					Collections.sort(listaFasesActuales,
							new ComparadorReferenciaExpedienteFase());

					// Unwraps the sorted wrapper back to its engine object, which is the
					// TrFaseActualExpediente it was built from above.
					trFase = (TrFaseActualExpediente) listaFasesActuales.get(0).getInstanciaEnMotorTramitacion();

				}

				// Obtenemos las transiciones de entrada.
				TrTransicion[] trTransiciones = this.getApiUI()
						.obtenerTransicionesPermitidas(null,
								trFase.getREFDEFPROC(), null, null, "S", false,
								null, null);
				// The first transition whose end phase reference equals the current phase
				// reference makes the phase initial. An empty transition array falls through to
				// false.
				for (TrTransicion o : trTransiciones) {
					if (o.getFASEFIN().getREFFASE().equals(
							trFase.getFASE().getREFFASE())) {
						return true;
					}

				}

				return false;
			} else

				return false;
		} catch (TrException e) {
			// Only the message key reaches the caller, so the engine's own error detail is lost at
			// this point.
			throw new BusinessException(
					"MENS_TREWA_0040_ERROR_COMPROBANDO_FASE_INICIAL");
		}
	}

	/**
	 * Any document at all, even one, blocks a change of procedure.
	 */
	private boolean existenDocumentos(IExpediente exp) throws BusinessException {
		return (exp.getDocumentos().size() > 0);
	}

	/**
	 * Returns true only when the engine reports at least one task for the file. A file that is not
	 * an ExpedienteTrewa reports no tasks, so it never blocks on this check.
	 */
	private boolean existenTareas(IExpediente exp) throws BusinessException {
		if (exp instanceof ExpedienteTrewa) {
			TrExpediente trExpediente = (TrExpediente) exp.getInstanciaEnMotorTramitacion();
			try {
				TrTareaExpediente[] trTareas = this.getApiUI()
						.obtenerTareasExpediente(trExpediente.getREFEXP(), false, null,
								null);
				// A null array and an empty array are both treated as no tasks.
				if (trTareas == null)
					return false;
				else {
					if (trTareas.length <= 0)
						return false;
					else
						return true;
				}
			} catch (TrException e) {
				throw new BusinessException(
						"MENS_TREWA_0042_ERROR_OBTENIENDO_TAREAS_EXPEDIENTE");
			}
		} else
			return false;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @seees.pelvovio.plataforma.service.procedimientos.
	 * IGestionProcedimientoService
	 * #cambioProcedimientoPosible(es.pelvovio.plataforma.service.expediente.IExpediente)
	 */
	@Override
	public boolean cambioProcedimientoPosible(IExpediente expediente)
			throws BusinessException {
		// The checks short-circuit in this order, so documents and tasks are only examined for a
		// file in an initial phase. Example: initial phase, 0 documents, 1 task gives false. A
		// file that is not an ExpedienteTrewa always gives false because it fails the first check.
		if (!esFaseInicial(expediente))
			return false;

		if (existenDocumentos(expediente))
			return false;
		else {
			if (existenTareas(expediente))
				return false;
		}

		return true;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @seees.pelvovio.plataforma.service.procedimientos.
	 * IGestionProcedimientoService#obtenerProcedimientos()
	 */
	@Override
	public List<IProcedimiento> obtenerProcedimientos() throws BusinessException {
		// Lists the definitions of the single system configured for this application. The list is
		// empty when no system matches.
		List<IProcedimiento> listaProcedimientos = new ArrayList<IProcedimiento>();
		try {
			// The system code comes from the TrewaSistema property and is matched against the
			// engine's CODSTMA field.
			String sistema = Resources.getPropiedad("TrewaSistema");
			ClausulaWhere busquedaPorNombreAplicacion = new ClausulaWhere();
			busquedaPorNombreAplicacion.addExpresion(
					TrSistema.CAMPO_CODSTMA, OperadorWhere.OP_IGUAL, sistema);
			TrSistema[] trSistema = this.getApiUI().obtenerSistemas(null,
					busquedaPorNombreAplicacion, null);
			// When several systems share the code, only the first one returned is used.
			if (trSistema == null || trSistema.length == 0)
				return listaProcedimientos;
				//obtenemos los procedimientos de Trewa
				TrDefProcedimiento[] trProcedimientos = this.getApiUI()
						.obtenerDefProcedimientosDefinidos(trSistema[0].getREFSTMA(), null, null);
				// Each engine definition is wrapped with this service's own system, user and
				// service id, not with the matched TrSistema.
				for (TrDefProcedimiento o : trProcedimientos) {
						//Convertimos el objeto de Trewa a uno propio.
						IProcedimiento proc = new ProcedimientoTrewa(o,
							getSistema(), getUsuario(),
							this.getIDServicio());
						listaProcedimientos.add(proc);
				}

			return listaProcedimientos;
		} catch (TrException e) {
			throw new BusinessException(
					"MENS_TREWA_0039_ERROR_RECUPERANDO_SISTEMAS_TREWA");
		}
	}

	/**
	 * Looks up across all systems, because the system reference is null. Example: two definitions
	 * with the same abbreviation give null, just like zero matches.
	 */
	@Override
	public IProcedimiento obtenerProcedimientosPorAbreviatura(
			String abreviatura) throws BusinessException {
		List<IProcedimiento> listaProcedimientos = new ArrayList<IProcedimiento>();
		try {
				ClausulaWhere cw = new ClausulaWhere();
				cw.addExpresion(TrDefProcedimiento.CAMPO_ABREVIATURA,
						OperadorWhere.OP_IGUAL, abreviatura);
				TrDefProcedimiento[] trProcedimientos = this.getApiUI()
						.obtenerDefProcedimientosDefinidos(null, cw, null);
				for (TrDefProcedimiento o : trProcedimientos) {
					IProcedimiento proc = new ProcedimientoTrewa(o,
							getSistema(), getUsuario(),
							this.getIDServicio());
					listaProcedimientos.add(proc);
				}



		} catch (TrException e) {
			throw new BusinessException(
					"MENS_TREWA_0039_ERROR_RECUPERANDO_SISTEMAS_TREWA");
		}
		if (listaProcedimientos.size() == 1)
			return listaProcedimientos.get(0);

		return null;
	}

	/**
	 * Matches on REFDEFPROC. A null engine result is tolerated and gives null, as does any count
	 * of matches other than one.
	 */
	@Override
	public IProcedimiento obtenerProcedimientosPorId(String identificadorProc)
			throws BusinessException {
		List<IProcedimiento> listaProcedimientos = new ArrayList<IProcedimiento>();
		try {
				ClausulaWhere cw = new ClausulaWhere();
				cw.addExpresion(TrDefProcedimiento.CAMPO_REFDEFPROC,
						OperadorWhere.OP_IGUAL, identificadorProc);
				TrDefProcedimiento[] trProcedimientos = this.getApiUI()
						.obtenerDefProcedimientosDefinidos(null, cw, null);
				if (trProcedimientos != null)
					for (TrDefProcedimiento o : trProcedimientos) {
						IProcedimiento proc = new ProcedimientoTrewa(o,
								getSistema(), getUsuario(),
								this.getIDServicio());
						listaProcedimientos.add(proc);
					}
			
		} catch (TrException e) {
			throw new BusinessException(
					"MENS_TREWA_0039_ERROR_RECUPERANDO_SISTEMAS_TREWA");
		}

		if (listaProcedimientos.size() == 1)
			return listaProcedimientos.get(0);

		return null;
	}

	/**
	 * Same lookup, but run against the engine connection obtained through jndiTrewa. The wrapped
	 * result still carries this service's system, user and service id.
	 */
	@Override
	public IProcedimiento obtenerProcedimientosPorId(String identificadorProc, String jndiTrewa)
		throws BusinessException {
		List<IProcedimiento> listaProcedimientos = new ArrayList<IProcedimiento>();
		try {
			ClausulaWhere cw = new ClausulaWhere();
			cw.addExpresion(TrDefProcedimiento.CAMPO_REFDEFPROC,
					OperadorWhere.OP_IGUAL, identificadorProc);
			TrDefProcedimiento[] trProcedimientos = getApiUI(jndiTrewa, null)
					.obtenerDefProcedimientosDefinidos(null, cw, null);
			if (trProcedimientos != null)
				for (TrDefProcedimiento o : trProcedimientos) {
					IProcedimiento proc = new ProcedimientoTrewa(o,
							getSistema(), getUsuario(),
							this.getIDServicio());
					listaProcedimientos.add(proc);
				}

		} catch (TrException e) {
			throw new BusinessException(
					"MENS_TREWA_0039_ERROR_RECUPERANDO_SISTEMAS_TREWA");
		}

		if (listaProcedimientos.size() == 1)
			return listaProcedimientos.get(0);

		return null;
	}

	/**
	 * Returns the raw engine definition without wrapping it. The result is null unless exactly one
	 * definition has the given reference.
	 */
	@Override
	public TrDefProcedimiento obtenerProcedimientosPorReferencia(String identificadorProc)
		throws BusinessException {

		TrDefProcedimiento proc = null;

		try {
			ClausulaWhere cw = new ClausulaWhere();
			cw.addExpresion(TrDefProcedimiento.CAMPO_REFDEFPROC,
					OperadorWhere.OP_IGUAL, identificadorProc);
			TrDefProcedimiento[] trProcedimientos = this.getApiUI()
					.obtenerDefProcedimientosDefinidos(null, cw, null);
			if (trProcedimientos != null && trProcedimientos.length == 1)
				proc = trProcedimientos[0];

			return proc;
		} catch (TrException e) {
			throw new BusinessException(
					"MENS_TREWA_0039_ERROR_RECUPERANDO_SISTEMAS_TREWA");
		}

	}

	/*
	 * (non-Javadoc)
	 *
	 * @seees.pelvovio.plataforma.service.procedimientos.
	 * IGestionProcedimientoService#obtenerProcedimientosPorTipoExpediente(java.lang.String,
	 * es.pelvovio.plataforma.sistema.ISistema)
	 */
	@Override
	public List<IProcedimiento> obtenerProcedimientosPorTipoExpediente(
			String tipoExpediente, ISistema sistema) throws BusinessException {
		// Works in two steps. It first resolves a current ("S") file type within the given system,
		// then it fetches the current versions of the procedure definitions attached to that type.
		List<IProcedimiento> listaProcedimientos = new ArrayList<IProcedimiento>();
		ITipoExpediente tipoExp = null;

		try {
			// The engine primary key for the system is built from the system's Trewa id.
			TpoPK cpSistema=new TpoPK(sistema.getIdTrewa());

			ClausulaWhere cw = new ClausulaWhere();
			cw.addExpresion(TrTipoExpediente.CAMPO_REFTIPOEXP,
					OperadorWhere.OP_IGUAL, tipoExpediente);
			cw.addExpresion(TrTipoExpediente.CAMPO_VIGENTE,
					OperadorWhere.OP_IGUAL, "S");

			TrTipoExpediente[] tipoExpedientes = this.getApiUI()
					.obtenerTiposExpediente(cpSistema, cw, null);
			// The type is accepted only when exactly one match exists, so this loop runs at most
			// once.
			if (tipoExpedientes != null && tipoExpedientes.length == 1) {
				for (TrTipoExpediente te : tipoExpedientes) {
					tipoExp = new TipoExpedienteTrewa(te,
							this.getApiUI());
				}
			}
			// A missing type or an ambiguous one gives an empty list, not an error.
			if (tipoExp == null)
				return listaProcedimientos;

			ClausulaWhere cw2 = new ClausulaWhere();
			cw2.addExpresion(TrVersionDefProcedimiento.CAMPO_VIGENTEDEFPROC,
					OperadorWhere.OP_IGUAL, "S");

			// Versions are fetched by the resolved type's reference, keeping only current ones.
			TrVersionDefProcedimiento[] verDefProc = this.getApiUI()
					.obtenerVersionesDefProcedimiento(
							new TpoPK(tipoExp.getRefTipoExpediente()), cw2,
							null);
			if (verDefProc != null) {
				for (TrVersionDefProcedimiento vdp : verDefProc) {
					// These wrappers use the caller's sistema argument, unlike the lookups above,
					// which use getSistema().
					IProcedimiento proc = new ProcedimientoTrewa(
							vdp.getDEFPROC(), sistema, this.getUsuario(),this.getIDServicio());
					listaProcedimientos.add(proc);
				}
			}
			return listaProcedimientos;
		} catch (TrException e1) {
			throw new BusinessException("error.obteniendo.procedimientos");
		}
	}


	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * es.pelvovio.plataforma.service.procedimientos.IGestionProcedimientoService
	 * #obtenerVersionesProcedimientos(es.pelvovio.plataforma.sistema.ISistema)
	 */
	@Override
	public List<IProcedimiento> obtenerVersionesProcedimientos(ISistema sistema)
			throws BusinessException {
		// Returns the current versions of the given system, sorted by description in ascending
		// order. The list keeps the engine's order, and each entry wraps the definition behind its
		// version.
		List<IProcedimiento> listaProcedimientos = new ArrayList<IProcedimiento>();
		try {
			ClausulaWhere cw2 = new ClausulaWhere();
			cw2.addExpresion(TrVersionDefProcedimiento.CAMPO_VIGENTEDEFPROC,
					OperadorWhere.OP_IGUAL, "S");
			cw2.addExpresion(TrVersionDefProcedimiento.CAMPO_REFSTMA,
					OperadorWhere.OP_IGUAL, sistema.getIdTrewa());
			ClausulaOrderBy order = new ClausulaOrderBy();
			order.addExpresion(TrVersionDefProcedimiento.CAMPO_DESCDEFPROC,
					OperadorOrderBy.ASCENDENTE);

			TrVersionDefProcedimiento[] verDefProc = this.getApiUI()
					.obtenerVersionesDefProcedimiento(null, cw2, order);
			if (verDefProc != null) {
				for (TrVersionDefProcedimiento vdp : verDefProc) {
					IProcedimiento proc = new ProcedimientoTrewa(
							vdp.getDEFPROC(), sistema, this.getUsuario(),this.getIDServicio());
					listaProcedimientos.add(proc);
				}
			}
			return listaProcedimientos;
		} catch (TrException e1) {
			throw new BusinessException("error.obteniendo.procedimientos");
		}

	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * es.pelvovio.plataforma.service.procedimientos.IGestionProcedimientoService
	 * #obtenerTipoExpediente(es.pelvovio.plataforma.sistema.ISistema,
	 * java.lang.String)
	 */
	@Override
	public ITipoExpediente obtenerTipoExpediente(ISistema sistema,
			String refProcedimiento) throws BusinessException {
		
		// Passing null makes the three-argument overload fall back to this service's own engine
		// API.
		return obtenerTipoExpediente(sistema, refProcedimiento, null);
	}
	
	/**
	 * Finds the file type linked to a current version of the given procedure in the given system.
	 * The apiUI argument is used only for the query; the TipoExpedienteTrewa is still built with
	 * this.getApiUI().
	 */
	@Override
	public ITipoExpediente obtenerTipoExpediente(ISistema sistema,
			String refProcedimiento, TrAPIUI apiUI) throws BusinessException {
		ITipoExpediente tipoE = null;

		try {
			ClausulaWhere cw2 = new ClausulaWhere();
			cw2.addExpresion(TrVersionDefProcedimiento.CAMPO_VIGENTEDEFPROC,
					OperadorWhere.OP_IGUAL, "S");
			cw2.addExpresion(TrVersionDefProcedimiento.CAMPO_REFSTMA,
					OperadorWhere.OP_IGUAL, sistema.getIdTrewa());
			cw2.addExpresion(TrVersionDefProcedimiento.CAMPO_REFDEFPROC,
					OperadorWhere.OP_IGUAL, refProcedimiento);

			TrVersionDefProcedimiento[] verDefProc = null;
			
			if (apiUI != null)
				verDefProc = apiUI.obtenerVersionesDefProcedimiento(null, cw2, null);	
			else
				verDefProc = this.getApiUI().obtenerVersionesDefProcedimiento(null, cw2, null);
			
			if (verDefProc != null) {
				// When several versions match, each pass overwrites tipoE, so the last version
				// returned wins. With none, the result is null.
				for (TrVersionDefProcedimiento vdp : verDefProc) {
					tipoE = new TipoExpedienteTrewa(vdp.getTIPOEXP(),
							this.getApiUI());
				}
			}
			return tipoE;
		} catch (TrException e1) {
			throw new BusinessException("error.obteniendo.procedimientos");
		}
	}

	/*
	* (non-Javadoc)
	*
	* @see
	* es.pelvovio.plataforma.service.procedimientos.IGestionProcedimientoService#obtenerTodosProcedimientosTramitador()
	*/
	@Override
	public List<IProcedimiento> obtenerTodosProcedimientosTramitador()
			throws BusinessException {
		// Gathers the defined procedures of every system in the engine, with no filter on system.
		// This costs one system query plus one definition query per system.
		List<IProcedimiento> listaProcedimientos = new ArrayList<IProcedimiento>();
		try {
			TrSistema[] trSistema = this.getApiUI().obtenerSistemas(null,
					null, null);
			if (trSistema != null) {
				for (TrSistema sistema : trSistema) {
					//obtenemos los procedimientos de Trewa
					TrDefProcedimiento[] trProcedimientos = this.getApiUI()
							.obtenerDefProcedimientosDefinidos(sistema.getREFSTMA(), null, null);
					if (trProcedimientos != null)
					for (TrDefProcedimiento o : trProcedimientos) {
						// The loop's own system is not passed on; each wrapper gets this service's
						// getSistema().
						IProcedimiento proc = new ProcedimientoTrewa(o,
								getSistema(), getUsuario(), this
										.getIDServicio());
						listaProcedimientos.add(proc);
					}
				}
			}
			return listaProcedimientos;
		} catch (TrException e) {
			throw new BusinessException(
					"MENS_TREWA_0039_ERROR_RECUPERANDO_SISTEMAS_TREWA");
		}
	}

	/**
	 * Obtiene los procedimientos cuyo punto de entrada es el indicado por el
	 * codigo CIWA.
	 *
	 * @param codCIWA codigo CIWA del punto de entrada
	 * @return lista de procedimientos asociados al codigo
	 * @throws BusinessException
	 */
	@Override
	public List<IProcedimiento> obtenerProcedimientosPorCIWA(String codCIWA)
			throws BusinessException {

		// The CIWA code is matched against the definition's CODWANDA field across all systems. No
		// match, or a null engine result, gives an empty list.
		List<IProcedimiento> procedimientosCIWA = new ArrayList<IProcedimiento>();
		ClausulaWhere cw = new ClausulaWhere();
		cw.addExpresion(TrDefProcedimiento.CAMPO_CODWANDA,
				OperadorWhere.OP_IGUAL, codCIWA);

		try {
			TrDefProcedimiento[] defProcedimientos = this.getApiUI()
					.obtenerDefProcedimientosDefinidos(null, cw, null);
			if (defProcedimientos != null) {
				for (TrDefProcedimiento proc : defProcedimientos) {
					procedimientosCIWA
							.add(new ProcedimientoTrewa(proc, getSistema(),
									getUsuario(), this.getIDServicio()));
				}
			}
			return procedimientosCIWA;
		} catch (TrException e) {
			throw new BusinessException(
					"error.obteniendo.procedimientos");
		}
	}

	/*
	* (non-Javadoc)
	*
	* @see
	* es.pelvovio.plataforma.service.procedimientos.IGestionProcedimientoService#getLogService()
	*/
	@Override
	public ILogService getLogService() {
		// Pass-through to the inherited accessor, exposed through IGestionProcedimientoService.
		return super.getLogService();
	}

	/*
	* (non-Javadoc)
	*
	* @see
	* es.pelvovio.plataforma.service.procedimientos.IGestionProcedimientoService#setLogService(es.pelvovio.plataforma.logs.ILogService)
	*/
	@Override
	public void setLogService(ILogService logService) {
		// Pass-through to the inherited setter, exposed through IGestionProcedimientoService.
		super.setLogService(logService);
	}

	/*
	* (non-Javadoc)
	*
	* @see
	* es.pelvovio.plataforma.service.procedimientos.IGestionProcedimientoService#obtenerMapaProcedimientosSistemasValidos(java.util.Map)
	**/
	@Override
	public Map<String, String> obtenerMapaProcedimientosSistemasValidos(Map<String, String> codigoSistemas) throws BusinessException {

		// Maps each current definition's reference, as a string, to its abbreviation for the given
		// systems. LinkedHashMap keeps the engine's return order, and a repeated reference would
		// overwrite the earlier entry.
		Map<String, String> mapaProcedimientos = new LinkedHashMap<String, String>();
		try {
			List<String> listaIdSistemas = new LinkedList<String>();
			
			// Only the keys of codigoSistemas are used, as system ids for the IN filter. The values
			// are ignored.
			for (Map.Entry<String, String> entry : codigoSistemas.entrySet()) {
			    listaIdSistemas.add(entry.getKey());
			}
			
			ClausulaWhere cw = new ClausulaWhere();
			// Definitions are limited to the listed systems with an IN filter, and to those
			// flagged current ("S").
			cw.addExpresionIn(TrDefProcedimiento.CAMPO_REFSTMA,
					OperadorWhere.OP_IN, listaIdSistemas);
			cw.addExpresion(TrDefProcedimiento.CAMPO_VIGENTE, OperadorWhere.OP_IGUAL, "S");

			TrDefProcedimiento[] trProcedimientos = this.getApiUI().obtenerDefProcedimientosDefinidos(null, cw, null);
			for (TrDefProcedimiento o : trProcedimientos) {
				mapaProcedimientos.put(o.getREFDEFPROC().toString(), o.getABREVIATURA());
			}

			return mapaProcedimientos;
		} catch (TrException e) {
			throw new BusinessException("MENS_TREWA_0039_ERROR_RECUPERANDO_SISTEMAS_TREWA");
		}
	}

}
