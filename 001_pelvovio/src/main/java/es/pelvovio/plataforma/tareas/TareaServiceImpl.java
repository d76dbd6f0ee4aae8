package es.pelvovio.plataforma.tareas;

import com.opensymphony.xwork2.ActionContext;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.configuracionTramitacion.ConfiguracionTramitacionServiceImpl;
import es.pelvovio.plataforma.dto.IBloquePermitido;
import es.pelvovio.plataforma.dto.OrdenacionDTO;
import es.pelvovio.plataforma.dto.impl.BloquePermitidoImpl;
import es.pelvovio.plataforma.fase.FaseTrewa;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.mensajes.MensajeTrewa;
import es.pelvovio.plataforma.procedimiento.ProcedimientoTrewa;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.fase.IFaseActual;
import es.pelvovio.plataforma.service.log.ILogData;
import es.pelvovio.plataforma.service.sistema.ISistemaService;
import es.pelvovio.plataforma.service.tareas.ITarea;
import es.pelvovio.plataforma.service.tareas.ITareaService;
import es.pelvovio.plataforma.service.tramitacion.IMensaje;
import es.pelvovio.plataforma.service.tramitacion.ITramitacionService;
import es.pelvovio.plataforma.service.usuarios.IUsuario;
import es.pelvovio.plataforma.service.visibilidad.perfil.IPerfilService;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.util.Resources;
import es.pelvovio.plataforma.visibilidad.fase.IFase;
import es.pelvovio.plataforma.visibilidad.perfil.Perfil;
import es.pelvovio.plataforma.visibilidad.procedimiento.IProcedimiento;
import es.pelvovio.plataforma.web.UsuarioWeb;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.IOUtils;

import trewa.bd.sql.ClausulaOrderBy;
import trewa.bd.sql.ClausulaWhere;
import trewa.bd.sql.OperadorLogico;
import trewa.bd.sql.OperadorOrderBy;
import trewa.bd.sql.OperadorWhere;
import trewa.bd.tpo.TpoBoolean;
import trewa.bd.tpo.TpoDate;
import trewa.bd.tpo.TpoPK;
import trewa.bd.trapi.trapiui.TrAPIUI;
import trewa.bd.trapi.trapiui.TrAPIUIFactory;
import trewa.bd.trapi.trapiui.tpo.TrBloque;
import trewa.bd.trapi.trapiui.tpo.TrCondicionAccionAviso;
import trewa.bd.trapi.trapiui.tpo.TrDefProcedimiento;
import trewa.bd.trapi.trapiui.tpo.TrExpediente;
import trewa.bd.trapi.trapiui.tpo.TrFase;
import trewa.bd.trapi.trapiui.tpo.TrFaseActualExpediente;
import trewa.bd.trapi.trapiui.tpo.TrMensajeCondicionAccion;
import trewa.bd.trapi.trapiui.tpo.TrTareaExpediente;
import trewa.bd.trapi.trapiui.tpo.TrTareaPermitida;
import trewa.exception.TrException;

public class TareaServiceImpl extends ConfiguracionTramitacionServiceImpl implements ITareaService {

	/**
	 * Constantes que definen los posibles tipos de tareas en Trewa.
	 */
	public static final String TAREA_MANIPULACION_DATOS_OTROS = "O";
	
	public static final String TAREA_MANIPULACION_ESCRITOS = "M";
	
	public static final String TAREA_INCORPORACION_DOCUMENTO = "I";
	
	public static final String TAREA_GENERAR_DOCUMENTO = "G";
	
	
	/**
	 * Constantes que definen criterios de búsqueda.
	 */
	
	public static final String BUSQUEDA_ESTADO = "estado";
	
	/**
	 * The BUSQUEDA values are the map keys read by agregarExpresionBusqueda, and callers must use
	 * them exactly.
	 */
	public static final String BUSQUEDA_TIPO = "tipo";
	
	public static final String BUSQUEDA_TIPO_IN = "tipoIn";
	
	public static final String BUSQUEDA_TAREA_EXP = "tareaExp";
	
	public static final String BUSQUEDA_FASE = "fase";
	
	public static final String BUSQUEDA_REF_TAREA = "refTarea";
	
	public static final String BUSQUEDA_TAREA_NO_DESCARTADA = "noDescartadas";
	
	public static final String BUSQUEDA_TAREA_EN_REALIZACION = "tareaRealizacion";
	
	public static final String BUSQUEDA_TAREAS_ASOCIADAS_NO_TERMINADAS = "noTerminadas";
	
	public static final String BUSQUEDA_TAREAS_PERMITIDAS_OBLIGATORIAS = "permitidasObligatoriasNoTerminadas";
	
	/**
	 * Constantes que definen las condiciones por las que se ordenan las tareas
	 */
	
	public static final String ORDENACION_FECHAFINAL = "fechaFinal";
	
	public static final String ORDENACION_FECHACOMIENZO = "fechaComienzo";
	
	
	/**
	 * Constantes que definen condiciones para las tareas
	 */
	
	public static final String COND_VISUAL_TODAS = "T";
	
	public static final String COND_VISUAL_SI_CUMPLE = "S";
	
	public static final String COND_VISUAL_NO_CUMPLE = "N";
	
	/**
	 * Servicio de tramitación que utilizan los niveles superiores
	 */
	
	private ITramitacionService tramitacionService;
	
	/**
	 * Servicio de USUARIOS que utilizan los niveles superiores
	 */
	
	private IPerfilService perfilService;
	
	/**
	 * Servicio de SISTEMAS que utilizan los niveles superiores
	 */
	private ISistemaService sistemaService;
	
	/**
	 * Cached result of isVersion20(). It selects between the direct Trewa 2.0 calls and the
	 * reflective calls that take the current phase.
	 */
	private boolean version20;
	/**
	 * Leaves the profile, system and tramitación services null. Methods that use them need the
	 * setters or another constructor.
	 */
	public TareaServiceImpl() {
		super();
	}

	/**
	 * tramitacionService stays null, so obtenerListaProcedimientos and obtenerFasesPorDefProc
	 * cannot be used on an instance built this way.
	 */
	public TareaServiceImpl(IPerfilService perfilService, ISistemaService sistemaService) throws ArchitectureException {
		super();		
		this.perfilService = perfilService;
		this.sistemaService = sistemaService;
	}

	/**
	 * Constructor con los servicios de tramitación, perfiles y sistemas.
	 */
	
	public TareaServiceImpl(ITramitacionService tramitacionService, IPerfilService perfilService, ISistemaService sistemaService) throws ArchitectureException {
		super();
		this.tramitacionService = tramitacionService;
		this.perfilService = perfilService;
		this.sistemaService = sistemaService;
	}
	
	/**
	 * Método que se utiliza para añadir las expresiones where a la sentencia SQL de búsqueda
	 * de tareas asociadas a un expediente
	 * @param criterioBusqueda Mapa con las claves y valores por los que se quiere realizar la búsqueda
	 * @param cwhere Cláusula del tipo ClausulaWhere que contiene la sentencia SQL en construcción para la búsqueda
	 * @return
	 */
	private ClausulaWhere agregarExpresionBusqueda(Map<String, Object> criterioBusqueda, ClausulaWhere cwhere) {
		
		String claveBusqueda;
		
		Iterator it;
		
		String valorBusqueda;
		
		// Entries whose value is neither a String nor null are ignored, and so are unknown keys. A
		// null value is treated as "".
		if (criterioBusqueda != null) {

			for (it = criterioBusqueda.keySet().iterator(); it.hasNext();) {
				
				claveBusqueda = (String) it.next();
				// Expressions are added in the map's key iteration order.
				if ((criterioBusqueda.get(claveBusqueda) instanceof String)||(criterioBusqueda.get(claveBusqueda)==null)){
					valorBusqueda = "";
					if (criterioBusqueda.get(claveBusqueda) != null) {
						valorBusqueda = (String) criterioBusqueda.get(claveBusqueda);
					}
					
					if (BUSQUEDA_ESTADO.equals(claveBusqueda)) {
						cwhere.addExpresion(TrTareaExpediente.CAMPO_ESTADO, OperadorWhere.OP_IGUAL, valorBusqueda);
					} else if (BUSQUEDA_TIPO.equals(claveBusqueda)) {
						cwhere.addExpresion(TrTareaExpediente.CAMPO_TIPO, OperadorWhere.OP_IGUAL, valorBusqueda);
					} else if(BUSQUEDA_TIPO_IN.equals(claveBusqueda)) {
						// This key ignores its value and restricts the type to "M" or "O".
						ArrayList arrayWhere = new ArrayList();
						arrayWhere.add(TareaServiceImpl.TAREA_MANIPULACION_ESCRITOS);
						arrayWhere.add(TareaServiceImpl.TAREA_MANIPULACION_DATOS_OTROS);
						cwhere.addExpresionIn(TrTareaExpediente.CAMPO_TIPO, OperadorWhere.OP_IN, arrayWhere);
					}else if (BUSQUEDA_TAREA_EXP.equals(claveBusqueda)) {
						cwhere.addExpresion(TrTareaExpediente.CAMPO_REFTAREAEXP, OperadorWhere.OP_IGUAL, valorBusqueda);			
					} else if (BUSQUEDA_REF_TAREA.equals(claveBusqueda)) {
						cwhere.addExpresion(TrTareaExpediente.CAMPO_REFTAREA, OperadorWhere.OP_IGUAL, valorBusqueda);
					} else if (BUSQUEDA_FASE.equals(claveBusqueda)) {
						cwhere.addExpresion(TrTareaExpediente.CAMPO_REFFASE, OperadorWhere.OP_IGUAL, valorBusqueda);
					} else if (BUSQUEDA_TAREA_NO_DESCARTADA.equals(claveBusqueda)) {
						cwhere.addExpresion(TrTareaExpediente.CAMPO_ESTADO, OperadorWhere.OP_DISTINTO, "D");
					} else if (BUSQUEDA_TAREA_EN_REALIZACION.equals(claveBusqueda)) {
						cwhere.addExpresion(TrTareaExpediente.CAMPO_ESTADO, OperadorWhere.OP_IGUAL, "I");
					} else if (BUSQUEDA_TAREAS_ASOCIADAS_NO_TERMINADAS.equals(claveBusqueda)){
						// This key adds two conditions: state other than "F", and REFTAREA equal
						// to the value.
						cwhere.addExpresion(TrTareaExpediente.CAMPO_ESTADO, OperadorWhere.OP_DISTINTO, "F");
						cwhere.addExpresion(TrTareaExpediente.CAMPO_REFTAREA, OperadorWhere.OP_IGUAL, valorBusqueda);
					}else if(BUSQUEDA_TAREAS_PERMITIDAS_OBLIGATORIAS.equals(claveBusqueda)) {
						// This condition uses the permitted-task OBLIGATORIA field and requires
						// "S", whatever value the map holds.
						cwhere.addExpresion(TrTareaPermitida.CAMPO_OBLIGATORIA, OperadorWhere.OP_IGUAL, "S");
					} 
				}
				
			}
		}
		
		return cwhere;
	}
	
	/**
	 * Método que devuelve el tipo de ordenación para una condición de ordenación
	 * @return Operador de ordenación ascendente o descendente para una condición de ordenación
	 */
	private OperadorOrderBy seleccionarTipoOrdenacion(String tipo) {
		// "0" gives ascending order and "1" descending. Null or any other value returns null, and
		// that null is passed on to the order-by clause.
		OperadorOrderBy orderBy = null;
		if (tipo != null) {
			if ("0".equals(tipo)) {
				orderBy = OperadorOrderBy.ASCENDENTE;
			} else if ("1".equals(tipo)) {
				orderBy = OperadorOrderBy.DESCENDENTE;
			}
		}
		
		return orderBy;
	}
	/**
	 * Método que añade las expresiones de ordenación a la sentencia SQL de búsqueda
	 * de tareas asociadas a un expediente
	 * @param criterioOrdenacion
	 * @param cOrder
	 * @return
	 */
	private ClausulaOrderBy agregarExpresionOrdenacion(Set<OrdenacionDTO> criterioOrdenacion, ClausulaOrderBy cOrder) { 
		
		OrdenacionDTO critOrdenacion = null;
		
		Iterator it;
		
		if (criterioOrdenacion != null) {
		
			// Sort expressions are added in the set's iteration order. Keys other than the two
			// ORDENACION constants are ignored.
			for (it = criterioOrdenacion.iterator(); it.hasNext();) {
				
				critOrdenacion = (OrdenacionDTO) it.next();
				
				if (ORDENACION_FECHAFINAL.equals(critOrdenacion.getClaveOrdenacion())) {
					cOrder.addExpresion(TrTareaExpediente.CAMPO_FECHAFINAL, seleccionarTipoOrdenacion(critOrdenacion.getTipoOrdenacion()));
				}
				
				if (ORDENACION_FECHACOMIENZO.equals(critOrdenacion.getClaveOrdenacion())) {
					cOrder.addExpresion(TrTareaExpediente.CAMPO_FECHACOMIENZO, seleccionarTipoOrdenacion(critOrdenacion.getTipoOrdenacion()));
				}
			}
		}
		
		return cOrder;
	}
	
	/**
	 * Método que devuelve la lista de tareas asociadas a una fase de un expediente, y que se muestran
	 * en el listado de Tareas de un expediente. Son tareas que no deben de ser ni de incorporación ni de generación
	 * sino que son de tipo manipulación de escritos o variables. Las demás se muestran en el listado de Documentos.
	 * @param exp Expediente al que están asociadas las tareas
	 * @param fase Fase del expediente a la que están asociadas las tareas
	 * @return Lista de tareas asociadas al expediente.
	 * @throws ArchitectureException El la lógica de la conexión del servicio falla
	 * @throws BusinessException En caso de error en el API de Trewa.
	 */
	@Override
	public List<ITarea> obtenerTareasAsociadasExpediente(IExpediente exp, IFaseActual fase, String refTarea, Map<String, Object> criterioBusqueda, Set<OrdenacionDTO> criterioOrdenacion) throws ArchitectureException, BusinessException {
		
		// Each returned task triggers a permitted-task lookup of two API queries, plus two more
		// when the fallback runs. For 10 tasks that means 20 to 40 extra queries.
		List<ITarea> listatareas = new ArrayList<ITarea>();
		
		TrTareaExpediente[] trTareas = null;
				
		ClausulaWhere cwhere = new ClausulaWhere();
		
		ClausulaOrderBy cOB = new ClausulaOrderBy();
		
		ClausulaWhere cWf = new ClausulaWhere();
		
		ClausulaOrderBy cOBf = new ClausulaOrderBy();
		
		TrExpediente trExpediente = (TrExpediente) exp.getInstanciaEnMotorTramitacion();
		
		TrFaseActualExpediente faseactual = new TrFaseActualExpediente();
		
		// Current phases are fetched ordered by REFEXPXFAS in descending order.
		cOBf.addExpresion(TrFaseActualExpediente.CAMPO_REFEXPXFAS, OperadorOrderBy.DESCENDENTE);
		
		
		
		try {
			
			TrFaseActualExpediente[] fasesactuales = getApiUI().obtenerFaseActualExpediente(new TpoPK(exp.getRefExpediente()), cWf, cOBf);
			
			int tam = fasesactuales.length;
			if (fase != null)
				for (int i = 0; i < tam; i++)
					if (fasesactuales[i].getREFEXPXFAS().toString().equals(fase.getRefFaseActual()))
						faseactual = fasesactuales[i];
			
			String evitarFiltroFase = Resources.getPropiedad("EVITAR_FILTROS_FASE_EXPEDIENTE");
			
			// The current-phase filter applies only when the criteria carry BUSQUEDA_FASE and the
			// "EVITAR_FILTROS_FASE_EXPEDIENTE" property is not exactly "true".
			if (faseactual!= null && !evitarFiltroFase.equals("true")){
				if (faseactual.getREFEXPXFAS() != null){
					if(criterioBusqueda != null && criterioBusqueda.get(BUSQUEDA_FASE)!=null){
						cwhere.addExpresion(TrTareaExpediente.CAMPO_REFEXPFASE, OperadorWhere.OP_IGUAL, faseactual.getREFEXPXFAS().toString());
					}
				}
			}
			
			if (refTarea != null) {
				cwhere.addExpresion(TrTareaExpediente.CAMPO_REFTAREA, OperadorWhere.OP_IGUAL, refTarea.toString());
			}
			
			// Four cases apply. With a fase and no criteria, filter by its phase. With criteria
			// and no fase, use the criteria only. With both and a BUSQUEDA_FASE key, filter by the
			// phase and the criteria, which also adds the key's REFFASE value, so both must agree.
			// Any other case with criteria uses the criteria only.
			if (fase != null && criterioBusqueda == null) {
				cwhere.addExpresion(TrTareaExpediente.CAMPO_REFFASE, OperadorWhere.OP_IGUAL, fase.getFase().getRefFase());	
				
			} else if (fase == null && criterioBusqueda != null) {
				cwhere = agregarExpresionBusqueda(criterioBusqueda, cwhere);
				
			} else if (fase != null && criterioBusqueda != null && criterioBusqueda.get(BUSQUEDA_FASE) != null) {
				cwhere.addExpresion(TrTareaExpediente.CAMPO_REFFASE, OperadorWhere.OP_IGUAL, fase.getFase().getRefFase());	
				cwhere = agregarExpresionBusqueda(criterioBusqueda, cwhere);
				
			} else if (criterioBusqueda != null) {
				cwhere = agregarExpresionBusqueda(criterioBusqueda, cwhere);
			}
			
			// Types "I" and "G" are always excluded, whatever the criteria, so document tasks
			// never appear in this list.
			cwhere.addExpresion(TrTareaExpediente.CAMPO_TIPO, OperadorWhere.OP_DISTINTO, "I");
			
			cwhere.addExpresion(TrTareaExpediente.CAMPO_TIPO, OperadorWhere.OP_DISTINTO, "G");
			
			cOB = agregarExpresionOrdenacion(criterioOrdenacion, cOB);
			
			trTareas = getApiUI().obtenerTareasExpediente(trExpediente.getREFEXP(), false, cwhere, cOB);
			
		
			
			if (trTareas != null) {
				for(TrTareaExpediente o:trTareas){
					//Las tareas permitidas se utilizan para generar las URLs
					
					List<ITarea> permitidas = obtenerTareasPermitidas(exp, fase, o.getREFTAREA().toString(), false);
					// The lookup first uses the current phase. A null fase, or an archived
					// expediente, makes that overload return an empty list, and the fallback then
					// uses the task's own phase and procedure definition.
					ITarea tareaTr = null;
					// Only a match from the current-phase lookup carries the XML, the
					// permitted-task reference and the per-user active flag. The fallback copies
					// only the description.
					if (permitidas.size()>0){ //Si no hay, es XML
						ITarea permitida = permitidas.get(0);
						tareaTr = new TareaTrewa(o, permitida.getDescripcion(), getSistema(), getUsuario(), getIDServicio(), permitida.getXml(), permitida.getRefTarea());
						tareaTr.setActivaParaUsuario(permitida.getActivaParaUsuario());
					} else {
						List<ITarea> permitidas2 = obtenerTareasPermitidas(exp, o.getREFFASE().toString(), o.getREFTAREA().toString(), o.getREFDEFPROC().toString(), false);
						if (permitidas2.size()>0){
							ITarea permitida = permitidas2.get(0);
							tareaTr = new TareaTrewa(o, permitida.getDescripcion(), getSistema(), getUsuario(), getIDServicio());
						}
					}
					
					if (tareaTr != null) {
						listatareas.add(tareaTr);
					}
				}
			}
			
			return listatareas;
			
		} catch (TrException e) {
			e.getMessage();
			throw new BusinessException("MENS_TREWA_0042_ERROR_OBTENIENDO_TAREAS_EXPEDIENTE");
		}
			}
	
	
	@Override
	public String obtenerEstadosTareasAsociadasExpediente(IExpediente exp, IFaseActual fase, String refTarea, Map<String, Object> criterioBusqueda, Set<OrdenacionDTO> criterioOrdenacion) throws ArchitectureException, BusinessException {
		// Returns "tarea_iniciada" if any matching task has a state other than "D" and "F".
		// Failing that, it returns "tarea_finalizada" if any has state "F". Otherwise it returns
		// "tarea".
		String estado = null;
		ClausulaWhere cw = new ClausulaWhere();
		ClausulaWhere cw2 = new ClausulaWhere();
		ClausulaWhere cWf = new ClausulaWhere();
		ClausulaOrderBy cOBf = new ClausulaOrderBy();
		
		TrExpediente trExpediente = (TrExpediente) exp.getInstanciaEnMotorTramitacion();
		
		TrFaseActualExpediente faseactual = new TrFaseActualExpediente();
		try {
			
			TrFaseActualExpediente[] fasesactuales = getApiUI().obtenerFaseActualExpediente(new TpoPK(exp.getRefExpediente()), cWf, cOBf);
			
			// The phase entry is matched by string equality of REFEXPXFAS against
			// fase.getRefFaseActual(). With no fase or no match, the freshly built object is kept,
			// and its REFEXPXFAS decides whether the phase filter applies.
			int tam = fasesactuales.length;
			if (fase != null)
				for (int i = 0; i < tam; i++)
					if (fasesactuales[i].getREFEXPXFAS().toString().equals(fase.getRefFaseActual()))
						faseactual = fasesactuales[i];
			
			String evitarFiltroFase = Resources.getPropiedad("EVITAR_FILTROS_FASE_EXPEDIENTE");
			// Unlike obtenerTareasAsociadasExpediente, the current-phase filter here does not
			// depend on BUSQUEDA_FASE. It is skipped only when the property is exactly "true".
			if (faseactual!= null && !evitarFiltroFase.equals("true")){
				if (faseactual.getREFEXPXFAS() != null){
						cw.addExpresion(TrTareaExpediente.CAMPO_REFEXPFASE, OperadorWhere.OP_IGUAL, faseactual.getREFEXPXFAS().toString());
						cw2.addExpresion(TrTareaExpediente.CAMPO_REFEXPFASE, OperadorWhere.OP_IGUAL, faseactual.getREFEXPXFAS().toString());
				}
			}
			
			if (refTarea != null) {
				cw.addExpresion(TrTareaExpediente.CAMPO_REFTAREA, OperadorWhere.OP_IGUAL, refTarea);
				cw2.addExpresion(TrTareaExpediente.CAMPO_REFTAREA, OperadorWhere.OP_IGUAL, refTarea);
			}
			
			// Both clauses receive the same filters, and only the state sub-clause differs. With
			// both fase and criteria present but no BUSQUEDA_FASE key, the last branch applies and
			// no REFFASE filter is added.
			if (fase != null && criterioBusqueda == null) {
				cw.addExpresion(TrTareaExpediente.CAMPO_REFFASE, OperadorWhere.OP_IGUAL, fase.getFase().getRefFase());
				cw2.addExpresion(TrTareaExpediente.CAMPO_REFFASE, OperadorWhere.OP_IGUAL, fase.getFase().getRefFase());
			} else if (fase == null && criterioBusqueda != null) {
				cw = agregarExpresionBusqueda(criterioBusqueda, cw);
				cw2 = agregarExpresionBusqueda(criterioBusqueda, cw2);
			} else if (fase != null && criterioBusqueda != null && criterioBusqueda.get(BUSQUEDA_FASE) != null) {
				cw.addExpresion(TrTareaExpediente.CAMPO_REFFASE, OperadorWhere.OP_IGUAL, fase.getFase().getRefFase());	
				cw = agregarExpresionBusqueda(criterioBusqueda, cw);
				cw2.addExpresion(TrTareaExpediente.CAMPO_REFFASE, OperadorWhere.OP_IGUAL, fase.getFase().getRefFase());
				cw2 = agregarExpresionBusqueda(criterioBusqueda, cw2);
			} else if (criterioBusqueda != null) {
				cw = agregarExpresionBusqueda(criterioBusqueda, cw);
				cw2 = agregarExpresionBusqueda(criterioBusqueda, cw2);
			}
			cw.addExpresion(TrTareaExpediente.CAMPO_TIPO, OperadorWhere.OP_DISTINTO, "I");
			cw.addExpresion(TrTareaExpediente.CAMPO_TIPO, OperadorWhere.OP_DISTINTO, "G");
			cw2.addExpresion(TrTareaExpediente.CAMPO_TIPO, OperadorWhere.OP_DISTINTO, "I");
			cw2.addExpresion(TrTareaExpediente.CAMPO_TIPO, OperadorWhere.OP_DISTINTO, "G");
			
			// The state conditions are grouped as an AND sub-clause and appended to each clause.
			// cw covers tasks whose state is neither "D" nor "F"; cw2 covers state "F".
			ClausulaWhere cw3 = new ClausulaWhere(OperadorLogico.AND);
			ClausulaWhere cw4 = new ClausulaWhere(OperadorLogico.AND);
			cw3.addExpresion(TrTareaExpediente.CAMPO_ESTADO, OperadorWhere.OP_DISTINTO, "D");
			cw3.addExpresion(TrTareaExpediente.CAMPO_ESTADO, OperadorWhere.OP_DISTINTO, "F");
			cw4.addExpresion(TrTareaExpediente.CAMPO_ESTADO, OperadorWhere.OP_DISTINTO, "D");
			cw4.addExpresion(TrTareaExpediente.CAMPO_ESTADO, OperadorWhere.OP_IGUAL, "F");
			
			cw.addExpresion(cw3);
			cw2.addExpresion(cw4);
			
			TrTareaExpediente[] listaTarexpIniciados = this.getApiUI().obtenerTareasExpediente(trExpediente.getREFEXP(), false, cw, new ClausulaOrderBy());
			TrTareaExpediente[] listaTarexpFinalizados = this.getApiUI().obtenerTareasExpediente(trExpediente.getREFEXP(), false, cw2, new ClausulaOrderBy());
			
			if ((listaTarexpIniciados != null) && (listaTarexpIniciados.length > 0)) 
				estado = "tarea_iniciada";
			else if ((listaTarexpFinalizados != null) && (listaTarexpFinalizados.length > 0)) 
				estado = "tarea_finalizada";
			else 
				estado = "tarea";
			
		} catch (TrException e) {
			e.getMessage();
			throw new BusinessException("MENS_TREWA_0042_ERROR_OBTENIENDO_TAREAS_EXPEDIENTE");
		}
		return estado;
		
	}
	
	/**
	 *Devuelve la lista de tareas permitidas definidas para todas las fases de todos los procedimientos relacionadas con un expediente.
	 * @param exp Expediente Trewa
	 * @param refTareaPermitida Referencia a la tarea permitida que se quiere obtener (null si se quieren todas)
	 * @return Devuelve la lista de tareas permitidas. 
	 * @throws ArchitectureException En caso de error en la lógica de conexión al servicio.
	 * @throws BusinessException En caso de error al obtener las tareas permitidas.
	 */
	@Override
	public List obtenerTareasPermitidas(IExpediente exp, String refTareaPermitida, boolean incluirTareasDoc) throws ArchitectureException, BusinessException {
		// Tasks are gathered across every current phase of the expediente. A task allowed in
		// several phases appears once per phase.
		List listaTareas = new ArrayList();
		
		List arrayWhere = new ArrayList();
		arrayWhere.add(TAREA_MANIPULACION_DATOS_OTROS);
		arrayWhere.add(TAREA_MANIPULACION_ESCRITOS);
		// Types "O" and "M" are always requested. "I" and "G" are added only when incluirTareasDoc
		// is true.
		if (incluirTareasDoc){
			arrayWhere.add(TAREA_INCORPORACION_DOCUMENTO);
			arrayWhere.add(TAREA_GENERAR_DOCUMENTO);
		}
		ClausulaWhere cW = new ClausulaWhere();
		
		if (refTareaPermitida != null) {
			cW.addExpresion(TrTareaPermitida.CAMPO_REFTAREA, OperadorWhere.OP_IGUAL, refTareaPermitida);
		}
		cW.addExpresionIn(TrTareaPermitida.CAMPO_TIPO, OperadorWhere.OP_IN, (ArrayList) arrayWhere);
		
		try {
			
			Collection fases = exp.getFaseActual();
			IFaseActual faseActual;
			Iterator iteratorAux = fases.iterator();
			
			
			
			// A failure in one phase is printed and the loop moves on, so the result may hold only
			// the phases that succeeded.
			while (iteratorAux.hasNext()){
				try{
					faseActual = (IFaseActual) iteratorAux.next();
					
					// Each phase is queried twice. The false flag returns every permitted task.
					// The true flag returns the tasks that pass the checks at the system date.
					TpoPK refprocedimiento = new TpoPK(faseActual.getProcedimiento().getRefProcedimiento());
	
					/*Lanzar consulta con NULL*/
					TrTareaPermitida[] tareas = getApiUI().obtenerTareasPermitidas(new TpoPK(faseActual.getFase().getRefFase()), refprocedimiento, new TpoPK(exp.getRefExpediente()), 
							null, null, COND_VISUAL_TODAS, false, cW, null);
			
					/*Lanzar consulta con la fecha del sistema*/
					TrTareaPermitida[] tareasFiltradas = getApiUI().obtenerTareasPermitidas(new TpoPK(faseActual.getFase().getRefFase()), refprocedimiento, new TpoPK(exp.getRefExpediente()), 
							null, null, COND_VISUAL_TODAS, true, cW, null);
					
					List<String> refTareasFiltradas = new ArrayList();
					
					/*Recorrer la última lista y guardar las referencias en una lista*/
					if (tareasFiltradas != null){
						for (int i=0;i<tareasFiltradas.length;i++){
							refTareasFiltradas.add(tareasFiltradas[i].getREFTAREA().toString());
						}
					}
					/*Comparar con la primera, si la referencia está en la lista es visible y sino, copia Disabled*/
					if  ((tareas!=null) && (tareas.length>0)) {
						int j = tareas.length;
						
						for (int i = 0; i < j; i++) {
							TrTareaPermitida tarea = tareas[i];
							
							// A task found in the filtered query is built enabled, and a task
							// found only in the full query is built disabled.
							if (refTareasFiltradas.contains(tarea.getREFTAREA().toString())){
								listaTareas.add(new TareaPermitidaTrewa(tarea, getApiUI(), exp, true, null));
							}
							else{
								listaTareas.add(new TareaPermitidaTrewa(tarea, getApiUI(), exp, false, null));
							}
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			
			return listaTareas;
		} catch (Exception e) {
			// Exceptions outside the per-phase loop, for example from exp.getFaseActual(), become
			// a BusinessException carrying the original message.
			throw new BusinessException("trewa.error.no_se_han_podido_obtener_tareas_permitidas", e.getMessage());
		}
	}
	
	/**
	 *Devuelve la lista de tareas permitidas definidas para la fase actual de un expediente.
	 * @param exp Expediente Trewa
	 * @param faseActual Fase actual del expediente
	 * @param refTareaPermitida Referencia a la tarea permitida que se quiere obtener (null si se quieren todas)
	 * @return Devuelve la lista de tareas permitidas. 
	 * @throws ArchitectureException En caso de error en la lógica de conexión al servicio.
	 * @throws BusinessException En caso de error al obtener las tareas permitidas.
	 */
		@Override
		public List obtenerTareasPermitidas(IExpediente exp, IFaseActual faseActual, String refTareaPermitida, boolean incluirTareasDoc) throws ArchitectureException, BusinessException {
			List listaTareas = new ArrayList();
			
			List arrayWhere = new ArrayList();
			
		
			// A null faseActual logs that the expediente is finished and returns an empty list. An
			// expediente with a filing date returns an empty list without logging.
			if(faseActual!=null){ 
					arrayWhere.add(TAREA_MANIPULACION_DATOS_OTROS);
					arrayWhere.add(TAREA_MANIPULACION_ESCRITOS);
					if (incluirTareasDoc){
						arrayWhere.add(TAREA_INCORPORACION_DOCUMENTO);
						arrayWhere.add(TAREA_GENERAR_DOCUMENTO);
					}
					
					ClausulaWhere cW = new ClausulaWhere();
					
					if (refTareaPermitida != null) {
						cW.addExpresion(TrTareaPermitida.CAMPO_REFTAREA, OperadorWhere.OP_IGUAL, refTareaPermitida);
					}
					cW.addExpresionIn(TrTareaPermitida.CAMPO_TIPO, OperadorWhere.OP_IN, (ArrayList) arrayWhere);
					
					// The procedure here comes from faseActual.getRefDefProc(), whereas the
					// all-phases overload uses getProcedimiento().getRefProcedimiento().
					TpoPK refprocedimiento = new TpoPK(faseActual.getRefDefProc());
					
					try {
						if(exp.getFechaArchivado()==null){
							/*Lanzar consulta con NULL*/
							TrTareaPermitida[] tareas = getApiUI().obtenerTareasPermitidas(new TpoPK(faseActual.getFase().getRefFase()), refprocedimiento, new TpoPK(exp.getRefExpediente()), 
									null, null, COND_VISUAL_TODAS, false, cW, null);
					
							/*Lanzar consulta con la fecha del sistema*/
							TrTareaPermitida[] tareasFiltradas = getApiUI().obtenerTareasPermitidas(new TpoPK(faseActual.getFase().getRefFase()), refprocedimiento, new TpoPK(exp.getRefExpediente()), 
									null, null, COND_VISUAL_TODAS, true, cW, null);
							
							List<String> refTareasFiltradas = new ArrayList();
							
							/*Recorrer la última lista y guardar las referencias en una lista*/
							if (tareasFiltradas != null){
								for (int i=0;i<tareasFiltradas.length;i++){
									refTareasFiltradas.add(tareasFiltradas[i].getREFTAREA().toString());
								}
							}
							/*Comparar con la primera, si la referencia está en la lista es visible y sino, copia Disabled*/
							if  ((tareas!=null) && (tareas.length>0)) {
								int j = tareas.length;
								
								for (int i = 0; i < j; i++) {
									TrTareaPermitida tarea = tareas[i];
									
									if (refTareasFiltradas.contains(tarea.getREFTAREA().toString())){
										listaTareas.add(new TareaPermitidaTrewa(tarea, getApiUI(), exp, true));
									}
									else{
										listaTareas.add(new TareaPermitidaTrewa(tarea, getApiUI(), exp, false));
									}
								}
							}
						}
					} catch (TrException e) {
						super.getLogService().crearLog(e.getMessage());
						throw new BusinessException("trewa.error.no_se_han_podido_obtener_tareas_permitidas", e.getMessage());
					}
			}else{
				super.getLogService().crearLog("El expediente " + exp.getNumeroExpediente() + " está terminado y no se considera.", false,ILogData.INFO);
			}
		return listaTareas;
	}
	
		/**
		 *Devuelve la lista de tareas permitidas definidas para una fase y un procedimiento de un expediente.
		 * @param exp Expediente Trewa
		 * @param refFaseActual Referencia de la fase
		 * @param refTareaPermitida Referencia a la tarea permitida que se quiere obtener (null si se quieren todas)
		 * @param refProc Referencia del procedimiento
		 * @return Devuelve la lista de tareas permitidas. 
		 * @throws ArchitectureException En caso de error en la lógica de conexión al servicio.
		 * @throws BusinessException En caso de error al obtener las tareas permitidas.
		 */
			public List obtenerTareasPermitidas(IExpediente exp, String refFaseActual, String refTareaPermitida, String refProc, boolean incluirTareasDoc) throws ArchitectureException, BusinessException {
				List listaTareas = new ArrayList();
				
				List arrayWhere = new ArrayList();
				
			
				// Same rules as the faseActual overload, with the phase and procedure given as
				// references. A null refFaseActual yields an empty list.
				if(refFaseActual!=null){ 
						arrayWhere.add(TAREA_MANIPULACION_DATOS_OTROS);
						arrayWhere.add(TAREA_MANIPULACION_ESCRITOS);
						if (incluirTareasDoc){
							arrayWhere.add(TAREA_INCORPORACION_DOCUMENTO);
							arrayWhere.add(TAREA_GENERAR_DOCUMENTO);
						}
						
						ClausulaWhere cW = new ClausulaWhere();
						
						if (refTareaPermitida != null) {
							cW.addExpresion(TrTareaPermitida.CAMPO_REFTAREA, OperadorWhere.OP_IGUAL, refTareaPermitida);
						}
						cW.addExpresionIn(TrTareaPermitida.CAMPO_TIPO, OperadorWhere.OP_IN, (ArrayList) arrayWhere);
						
						TpoPK refprocedimiento = new TpoPK(refProc);
						
						try {
							if(exp.getFechaArchivado()==null){
								/*Lanzar consulta con NULL*/
								TrTareaPermitida[] tareas = getApiUI().obtenerTareasPermitidas(new TpoPK(refFaseActual), refprocedimiento, new TpoPK(exp.getRefExpediente()), 
										null, null, COND_VISUAL_TODAS, false, cW, null);
						
								/*Lanzar consulta con la fecha del sistema*/
								TrTareaPermitida[] tareasFiltradas = getApiUI().obtenerTareasPermitidas(new TpoPK(refFaseActual), refprocedimiento, new TpoPK(exp.getRefExpediente()), 
										null, null, COND_VISUAL_TODAS, true, cW, null);
								
								List<String> refTareasFiltradas = new ArrayList();
								
								/*Recorrer la última lista y guardar las referencias en una lista*/
								if (tareasFiltradas != null){
									for (int i=0;i<tareasFiltradas.length;i++){
										refTareasFiltradas.add(tareasFiltradas[i].getREFTAREA().toString());
									}
								}
								/*Comparar con la primera, si la referencia está en la lista es visible y sino, copia Disabled*/
								if  ((tareas!=null) && (tareas.length>0)) {
									int j = tareas.length;
									
									for (int i = 0; i < j; i++) {
										TrTareaPermitida tarea = tareas[i];
										
										if (refTareasFiltradas.contains(tarea.getREFTAREA().toString())){
											listaTareas.add(new TareaPermitidaTrewa(tarea, getApiUI(), exp, true));
										}
										else{
											listaTareas.add(new TareaPermitidaTrewa(tarea, getApiUI(), exp, false));
										}
									}
								}
							}
						} catch (TrException e) {
							super.getLogService().crearLog(e.getMessage());
							throw new BusinessException("trewa.error.no_se_han_podido_obtener_tareas_permitidas", e.getMessage());
						}
				}else{
					super.getLogService().crearLog("El expediente " + exp.getNumeroExpediente() + " está terminado y no se considera.", false,ILogData.INFO);
				}
			return listaTareas;
		}
	
	@Override
	public List obtenerTareasPermitidasOptimo(IExpediente exp, IFaseActual faseActual, String refTareaPermitida, boolean incluirTareasDoc) throws ArchitectureException, BusinessException {
		List listaTareas = new ArrayList();
		
		List arrayWhere = new ArrayList();
		
	
		if(faseActual!=null){ 
				arrayWhere.add(TAREA_MANIPULACION_DATOS_OTROS);
				arrayWhere.add(TAREA_MANIPULACION_ESCRITOS);
				if (incluirTareasDoc){
					arrayWhere.add(TAREA_INCORPORACION_DOCUMENTO);
					arrayWhere.add(TAREA_GENERAR_DOCUMENTO);
				}
				
				ClausulaWhere cW = new ClausulaWhere();
				
				if (refTareaPermitida != null) {
					cW.addExpresion(TrTareaPermitida.CAMPO_REFTAREA, OperadorWhere.OP_IGUAL, refTareaPermitida);
				}
				cW.addExpresionIn(TrTareaPermitida.CAMPO_TIPO, OperadorWhere.OP_IN, (ArrayList) arrayWhere);
				
				TpoPK refprocedimiento = new TpoPK(faseActual.getRefDefProc());
				
				try {
					if(exp.getFechaArchivado()==null){
						/*Lanzar consulta con NULL*/
						TrTareaPermitida[] tareas = getApiUI().obtenerTareasPermitidas(new TpoPK(faseActual.getFase().getRefFase()), refprocedimiento, new TpoPK(exp.getRefExpediente()), 
								null, null, COND_VISUAL_TODAS, false, cW, null);
				
						/*Lanzar consulta con la fecha del sistema*/
						TrTareaPermitida[] tareasFiltradas = getApiUI().obtenerTareasPermitidas(new TpoPK(faseActual.getFase().getRefFase()), refprocedimiento, new TpoPK(exp.getRefExpediente()), 
								null, null, COND_VISUAL_TODAS, true, cW, null);
						
						List<String> refTareasFiltradas = new ArrayList();
						
						/*Recorrer la última lista y guardar las referencias en una lista*/
						if (tareasFiltradas != null){
							for (int i=0;i<tareasFiltradas.length;i++){
								refTareasFiltradas.add(tareasFiltradas[i].getREFTAREA().toString());
							}
						}
						
						/*Comparar con la primera, si la referencia está en la lista es visible y sino, copia Disabled*/
						if  ((tareas!=null) && (tareas.length>0)) {
							int j = tareas.length;
							String estado = null;
							ITarea t = null;
							for (int i = 0; i < j; i++) {
								TrTareaPermitida tarea = tareas[i];
								// Each task also costs the state query: one phase lookup and two
								// task queries. For 20 tasks that means 60 calls on top of the two
								// permitted-task queries.
								estado = obtenerEstadosTareasAsociadasExpediente(exp,faseActual,tarea.getREFTAREA().toString(),null,null);
								if (refTareasFiltradas.contains(tarea.getREFTAREA().toString())){	
									t = new TareaPermitidaTrewa(tarea, getApiUI(), exp, true);
									// The url field carries the state string ("tarea_iniciada",
									// "tarea_finalizada" or "tarea"). construirTareaPermitida
									// passes it on as the block's URL.
									t.setUrl(estado);
									listaTareas.add(t);
								}
								else{
									t = new TareaPermitidaTrewa(tarea, getApiUI(), exp, false);
									t.setUrl(estado);
									listaTareas.add(t);
								}
							}
						}
					}
				} catch (TrException e) {
					super.getLogService().crearLog(e.getMessage());
					throw new BusinessException("trewa.error.no_se_han_podido_obtener_tareas_permitidas", e.getMessage());
				}
		}else{
			super.getLogService().crearLog("El expediente " + exp.getNumeroExpediente() + " está terminado y no se considera.", false,ILogData.INFO);
		}
	return listaTareas;
}
	
	/**
	 * Devuelve la lista de tareas permitidas que se pueden generar para una fase y un procedimiento dado.
	 * @param fase Fase de la que se quieren obtener las tareas
	 * @param procedimiento Referencia del procedimiento
	 * @return Devuelve la lista de tareas permitidas. 
	 * @throws ArchitectureException En caso de error en la lógica de conexión al servicio.
	 * @throws BusinessException En caso de error al obtener las tareas permitidas.
	 */
	@Override
	public List<ITarea> obtenerTareasPermitidas(IFase fase, String procedimiento) throws ArchitectureException, BusinessException {
		List<ITarea> result = new ArrayList<ITarea>();
		ClausulaWhere cw = new ClausulaWhere();
		// The two type conditions are joined with OR, which gives type "M" or "O". No expediente
		// is given, so no checks specific to an expediente apply.
		cw.setOpLogico(OperadorLogico.OR);
		cw.addExpresion(TrTareaPermitida.CAMPO_TIPO, OperadorWhere.OP_IGUAL, TareaServiceImpl.TAREA_MANIPULACION_ESCRITOS);
		cw.addExpresion(TrTareaPermitida.CAMPO_TIPO, OperadorWhere.OP_IGUAL, TareaServiceImpl.TAREA_MANIPULACION_DATOS_OTROS);
		// fase must be a FaseTrewa. The cast runs before the try, so any other implementation
		// raises ClassCastException to the caller.
		TrFase fa = (TrFase) ((FaseTrewa)fase).getInstanciaEnMotorTramitacion();
		try {
			TrTareaPermitida[] tareas = getApiUI().obtenerTareasPermitidas(new TpoPK(fase.getRefFase()), new TpoPK(procedimiento), null, null, null, TareaServiceImpl.COND_VISUAL_TODAS, false, cw, null);
			if ((tareas!=null)) {
				for (TrTareaPermitida tp: tareas) {
					ITarea tsp = new TareaPermitidaTrewa(tp, getApiUI(), null);
					result.add(tsp);
				}
			}
			return result;
		} catch (TrException e) {
			throw new BusinessException("trewa.error.no_se_han_podido_obtener_tareas_permitidas", e.getMessage());
		}
	}
	
	/**
	 * Devuelve la lista de tareas permitidas que se pueden generar para una fase y un procedimiento dado.
	 * @param fase Referencia de la fase
	 * @param procedimiento Referencia del procedimiento
	 * @return Devuelve la lista de tareas permitidas ordenada por descripción. 
	 * @throws ArchitectureException En caso de error en la lógica de conexión al servicio.
	 * @throws BusinessException En caso de error al obtener las tareas permitidas.
	 */
	@Override
	public List<ITarea> obtenerTareasPermitidas(String fase, String procedimiento) throws ArchitectureException, BusinessException {
		List<ITarea> result = new ArrayList<ITarea>();
		ClausulaWhere cw = new ClausulaWhere();
		ClausulaOrderBy co = new ClausulaOrderBy();
		cw.setOpLogico(OperadorLogico.OR);
		cw.addExpresion(TrTareaPermitida.CAMPO_TIPO, OperadorWhere.OP_IGUAL, TareaServiceImpl.TAREA_MANIPULACION_ESCRITOS);
		cw.addExpresion(TrTareaPermitida.CAMPO_TIPO, OperadorWhere.OP_IGUAL, TareaServiceImpl.TAREA_MANIPULACION_DATOS_OTROS);
		// Unlike the IFase overload, the results are ordered by description ascending.
		co.addExpresion(TrTareaPermitida.CAMPO_DESCRIPCION,OperadorOrderBy.ASCENDENTE);
		try {
			TrTareaPermitida[] tareas = getApiUI().obtenerTareasPermitidas(new TpoPK(fase), new TpoPK(procedimiento), null, null, null, TareaServiceImpl.COND_VISUAL_TODAS, false, cw, co);
			if ((tareas!=null)) {
				for (TrTareaPermitida tp: tareas) {
					ITarea tsp = new TareaPermitidaTrewa(tp, getApiUI(), null);
					result.add(tsp);
				}
			}
			return result;
		} catch (TrException e) {
			throw new BusinessException("trewa.error.no_se_han_podido_obtener_tareas_permitidas", e.getMessage());
		}
	}

	/**
	 * Inicia la ejecución de una tarea para un expediente concreto
	 * @param expediente Expediente para el que se va a iniciar la ejecución de la tarea.
	 * @param refTareaFase Referencia de la tarea de la fase que se va a iniciar.
	 * @param tipo Tipo de tarea que se va a iniciar
	 * @param usuario Usuario que inicia la tarea.
	 * @param listaAvisos Lista donde se añaden los avisos devueltos por Trewa (null si no se quieren recoger)
	 * @throws BusinessException En caso de error en el API defuncional Trewa.
	 */
	@Override
	public String iniciarTareaExpediente(IExpediente expediente, String refTareaFase, String tipo, IUsuario usuario, List<IMensaje> listaAvisos) 
			throws BusinessException {

		// nuevaTarea is an output parameter that the Trewa call fills in. Its toString() is the
		// method's result.
		TpoPK nuevaTarea = new TpoPK();
		try{
		if (usuario != null) {
			getApiUI().establecerUsuarioSistema(usuario.getCodUsuario());
		}
		// The current phase comes from the web user stored in the session under
		// "usuario_en_sesion", not from the expediente argument. This requires an ActionContext
		// with that session entry.
		Map session = ActionContext.getContext().getSession();
        final UsuarioWeb webuser = (UsuarioWeb)session.get("usuario_en_sesion");
        final IFaseActual faseActual = webuser.getFaseActual();
			try {
				TpoPK refProcedimiento = new TpoPK(faseActual.getProcedimiento().getRefProcedimiento());
				TrMensajeCondicionAccion[] avisos = null;
				// When listaAvisos is null, the warnings Trewa returns are not collected.
				// Otherwise only messages of type "W" are added to it.
				if(listaAvisos == null){
					if (!isVersion20()){
						// Versiones distintas de la 2.0: la firma incluye la fase actual y se invoca por reflexión
						TrAPIUI api = getApiUI();
						try {
							// The nine-argument signature, which adds the current-phase reference,
							// is looked up by name and parameter types at run time. The parameter
							// types must match that signature exactly, or NoSuchMethodException is
							// raised.
							Method m = api.getClass().getMethod("iniciarTareaExpediente", TpoPK.class, TpoPK.class, TpoPK.class, String.class, TpoDate.class, TpoDate.class, TpoPK.class, String.class, TpoPK.class);
							String numFaseActual = faseActual.getRefFaseActual();
							// Any reflection failure is raised as a BusinessException.
							m.invoke(api, new TpoPK(expediente.getRefExpediente()), new TpoPK(refTareaFase), refProcedimiento, tipo, null, null, new TpoPK(numFaseActual), null, nuevaTarea);
						} catch (IllegalArgumentException e) {
							throw new BusinessException("trewa.error.no_se_puede_iniciar_tarea", e.getMessage());
						} catch (IllegalAccessException e) {
							throw new BusinessException("trewa.error.no_se_puede_iniciar_tarea", e.getMessage());
						} catch (InvocationTargetException e) {
							throw new BusinessException("trewa.error.no_se_puede_iniciar_tarea", e.getMessage());
						} catch (SecurityException e1) {
							throw new BusinessException("trewa.error.no_se_puede_iniciar_tarea", e1.getMessage());
						} catch (NoSuchMethodException e1) {
							throw new BusinessException("trewa.error.no_se_puede_iniciar_tarea", e1.getMessage());
						}
					}else{
						getApiUI().iniciarTareaExpediente(new TpoPK(expediente.getRefExpediente()), new TpoPK(refTareaFase), refProcedimiento, tipo, null, null, null, nuevaTarea);
					}
				}else{
					if (!isVersion20()){
						// Versiones distintas de la 2.0: la firma incluye la fase actual y se invoca por reflexión
						TrAPIUI api = getApiUI();
						try {
							Method m = api.getClass().getMethod("iniciarTareaExpediente", TpoPK.class, TpoPK.class, TpoPK.class, String.class, TpoDate.class, TpoDate.class, TpoPK.class, String.class, TpoPK.class);
							String numFaseActual = faseActual.getRefFaseActual();
							avisos = (TrMensajeCondicionAccion[]) m.invoke(api, new TpoPK(expediente.getRefExpediente()), new TpoPK(refTareaFase), refProcedimiento, tipo, null, null, new TpoPK(numFaseActual), null, nuevaTarea);
						} catch (IllegalArgumentException e) {
							throw new BusinessException("trewa.error.no_se_puede_iniciar_tarea", e.getMessage());
						} catch (IllegalAccessException e) {
							throw new BusinessException("trewa.error.no_se_puede_iniciar_tarea", e.getMessage());
						} catch (InvocationTargetException e) {
							throw new BusinessException("trewa.error.no_se_puede_iniciar_tarea", e.getMessage());
						} catch (SecurityException e1) {
							throw new BusinessException("trewa.error.no_se_puede_iniciar_tarea", e1.getMessage());
						} catch (NoSuchMethodException e1) {
							throw new BusinessException("trewa.error.no_se_puede_iniciar_tarea", e1.getMessage());
						}
					}else{
						avisos = getApiUI().iniciarTareaExpediente(new TpoPK(expediente.getRefExpediente()), new TpoPK(refTareaFase), refProcedimiento, tipo, null, null, null, nuevaTarea);
					}
					if ((avisos!=null)&&(avisos.length>0)) {
						IMensaje mensaje = null;
						for (TrMensajeCondicionAccion av : avisos) {
							if (av.getTIPO().equals("W")) {
								mensaje = new MensajeTrewa(av);
								listaAvisos.add(mensaje);
							}
						}
					}
				}
			} catch (BusinessException e) {
				// A BusinessException from this block is printed and rethrown. TrException
				// reaches the caller wrapped as a BusinessException.
				e.printStackTrace();
				throw e;
			}
		
		}catch(TrException trEx ){
			throw new BusinessException("trewa.error.no_se_puede_iniciar_tarea", trEx.getMessage());
		}
		return nuevaTarea.toString();
	}
	
	@Override
	public String iniciarTareaExpediente(IExpediente expediente, String refTareaFase, String tipo, IUsuario usuario)
			throws BusinessException {
		return iniciarTareaExpediente(expediente, refTareaFase, tipo, usuario, null);
	}

	/**
	 * Modifica el estado de otras tareas que no son Permitidas.
	 * @param idTarea Identificador de la tarea para la que se van a modificar los estados de otras tareas.
	 * @param estado Estado que se le va a poner a las tareas.
	 * @param usuario Usuario que hace la modificación. 
	 * @throws BusinessException En caso de fallo del API
	 */
	@Override
	public void modificarEstadoOtrasTareas(String idTarea, String estado, IUsuario usuario) throws BusinessException{

		try{
			if (usuario != null) {
				getApiUI().establecerUsuarioSistema(usuario.getCodUsuario());
			}
			// The user is set only when usuario is not null. The same pattern applies in the
			// state-changing methods below.
			getApiUI().modificarEstadoOtrasTareas(new TpoPK(idTarea), estado, null); 	
			
		}catch(TrException trEx){
			throw new BusinessException("trewa.error.no_se_puede_modificar_el_estado_de_otras_tareas", trEx.getMessage());
		}
		
	}
	
	/**
	 * Obtiene los nombres (bloque y tarea permitida) a partir de una lista de tareas de expediente.
	 * @param tareasExpediente Tareas de las que se quieren averiguar los nombres
	 * @param expediente Expediente el que están asociadas las tareas.
	 * @return
	 * @throws ArchitectureException
	 * @throws BusinessException
	 */
	@Override
	public Map<String, String> obtenerNombreTareaPermitidaAPartirDeTareaExpediente(List<ITarea> tareasExpediente, IExpediente expediente) throws ArchitectureException, BusinessException {
		// Each value is the first block name and the first permitted-task description joined by
		// "#". For example, block "B1" and description "Alta" give "B1#Alta". The key is the task
		// reference, so repeated references overwrite.
		Map<String, String> nombreTareaPermitida = new HashMap<String, String>();
		
		try {
			for (Iterator iterator = tareasExpediente.iterator(); iterator.hasNext();) {
				ITarea tareaExp = (ITarea) iterator.next();
				TrBloque[] arrBloques = getApiUI().obtenerBloquesDefinidos(new TpoPK(tareaExp.getRefTarea()), null, null);
					
					ClausulaWhere clausula = new ClausulaWhere();
					clausula.addExpresion(TrTareaPermitida.CAMPO_REFTAREA, OperadorWhere.OP_IGUAL, tareaExp.getRefTarea());
					TrTareaPermitida[] tareasPermitida = getApiUI().obtenerTareasPermitidas(new TpoPK(tareaExp.getRefTareaFase()), new TpoPK(tareaExp.getRefProcedimientoTarea()), new TpoPK(expediente.getRefExpediente()),  null, null, null, false, clausula, null);
					if (tareasPermitida != null && tareasPermitida.length > 0){
						StringBuilder str = new StringBuilder();
						str.append(arrBloques[0].getNOMBRE());
						str.append("#");
						str.append(tareasPermitida[0].getDESCRIPCION());
						
						nombreTareaPermitida.put(tareaExp.getRefTarea(),str.toString());
					}else{
						// One task without a matching permitted task aborts the whole call, and no
						// partial map is returned.
						throw new BusinessException("MENS_TREWA_0006_ERROR_TAREA_EXPEDIENTE_NO_TIENE_TAREA_ASOCIADA");
					}
			}
		} catch (TrException trEx) {
			throw new BusinessException("MENS_USER_0018_ERROR_OBTENIENDO_PROCEDIMIENTOS_TREWA");
		}
		return nombreTareaPermitida;
	}

	/**
	 * Reanuda la ejecución de una tarea suspendida.
	 * @param tarea Tarea que se desea reanudar.
	 * @param usuario Usuario que realiza la operación.
	 * @throws BusinessException En caso de fallo del API.
	 */
	@Override
	public void reanudarTareaExpediente(ITarea tarea, IUsuario usuario) throws BusinessException{
		
		try{
			
			if (usuario != null) {
				getApiUI().establecerUsuarioSistema(usuario.getCodUsuario());
			}
			getApiUI().reanudarTareaExpediente(new TpoPK(tarea.getRefTareaExpediente()), tarea.getTipo());
    		
		}catch (TrException e){
			throw new BusinessException("trewa.error.no_se_puede_reanudar_tarea", e.getMessage());
		}
	}

	/**
	 * Elimina una tarea de un expediente y llama a la acción de borrado específica de la tarea.
	 * Si la acción de borrado informa de un error, se deshacen los cambios en Trewa.
	 * @param tarea Tarea que se desea eliminar.
	 * @param userWeb Usuario web que realiza la operación.
	 * @param url URL base de la aplicación a la que se añade la acción de borrado.
	 * @return "error" si la acción de borrado falló, cadena vacía en otro caso.
	 * @throws BusinessException En caso de fallo del API.
	 */
	@Override
	public String eliminarTareaExpedienteEspecifico(ITarea tarea, UsuarioWeb userWeb, String url) throws BusinessException{
		String resultado = "";
		TrAPIUI apiUI = null;
		try{
			
			// This uses its own API instance with auto-commit off and a fixed connection, not
			// getApiUI(). The deletion stays pending until the response of the HTTP call below
			// decides between commit and rollback.
			apiUI = obtenerInstanciaApiTrewa(userWeb);
			
			apiUI.eliminarTareaExpediente(new TpoPK(tarea.getRefTareaExpediente()), tarea.getTipo());
			TrTareaExpediente tareaExp = (TrTareaExpediente) tarea.getInstanciaEnMotorTramitacion();
			String nombreTarea = tareaExp.getNOMBRETAREA();
			String idTarea = tarea.getRefTareaExpediente();
			String eliminarTarea = "eliminarTarea";
			String direccion = "";
			int indice=-1;
			
			indice = nombreTarea.indexOf(":FORMULA");
			if(indice == -1){
				int indice2 = -1;
				indice2 = nombreTarea.indexOf(":PROC");
				if(indice2 == -1){
					// The URL of the deletion action comes from the task name. A name without
					// ":FORMULA" or ":PROC" maps straight to "agenda/tareas/eliminar" + name +
					// ".action". For example, a name "Alta" gives
					// "agenda/tareas/eliminarAlta.action?idTarea=...&eliminarTarea=eliminarTarea".
					direccion = "agenda/tareas/eliminar" + nombreTarea + ".action?" + "idTarea=" + idTarea + "&eliminarTarea=" + eliminarTarea;	
				}else{
					String [] arrayP = null;
					arrayP = nombreTarea.split(":");
					// A ":PROC" name is split on ':' and its third segment, minus its first
					// character, becomes the namespace. For example, "X:PROC:/exp" gives
					// "exp/eliminarDatosProcesa.action". The name needs at least three parts, and
					// the third must not be empty.
					String namespace = arrayP[2];
					
					namespace = namespace.substring(1);
					direccion = namespace + "/eliminarDatosProcesa.action?nombreTarea=" + nombreTarea + "&idTarea=" + idTarea + "&eliminarTarea=" + eliminarTarea;	
				}
			}else{
				String [] arrayF = null;
				
				arrayF = nombreTarea.split(":");
				// A ":FORMULA" name is split on ':' and its fourth segment names the action. For
				// example, "X:FORMULA:Y:Inicio" gives "formula/eliminarInicio.action". The name
				// must therefore hold at least four colon-separated parts.
				String actionInicio = arrayF[3];
				direccion = "formula/eliminar" + actionInicio + ".action?"+ "nombreTarea=" + nombreTarea + "&idTarea=" + idTarea + "&eliminarTarea=" + eliminarTarea;
			}
			String urlCompleta = url + direccion;
			
			URL urlEliminar = new URL(urlCompleta);

			InputStream is = urlEliminar.openConnection().getInputStream();
			byte[] data = IOUtils.toByteArray(is);
			// The response body is read fully and decoded as UTF-8 before the commit or rollback
			// decision. That decision depends only on which marker text the body contains.
			String respuesta = new String(data, "UTF-8");
			
			//mira si la respuesta es de error
			if (respuesta.contains("There is no Action mapped for ") || respuesta.isEmpty()) { //no se ha producido un error
				apiUI.commit();
			}else if (respuesta.contains("Se ha producido un error en el action de borrado de la tarea")) {
				apiUI.rollback();
				apiUI.commit();
				resultado = "error" ;
			}		
			// The session is closed on every path that reaches here, and in each catch below. This
			// releases the fixed connection opened by obtenerInstanciaApiTrewa.
			apiUI.cerrarSesion();
			
		}catch(TrException e){
			apiUI.cerrarSesion();

			throw new BusinessException("trewa.error.no_se_puede_eliminar_tarea", e.getMessage());
		} catch (MalformedURLException e) {
			// A malformed URL or I/O failure is only printed. The session is closed without commit
			// or rollback, and the method returns "".
			apiUI.cerrarSesion();
			e.printStackTrace();
		} catch (IOException e) {
			apiUI.cerrarSesion();
			e.printStackTrace();
		}
		return resultado;
	}


	/**
	 * Builds a separate API instance from the "TrewaConexion" and "TrewaSistema" properties.
	 * Whoever uses it must call cerrarSesion when done.
	 */
	private TrAPIUI obtenerInstanciaApiTrewa(UsuarioWeb userWeb){
		
		TrAPIUI apiUI = TrAPIUIFactory.crearAPIUI(Resources.getPropiedad("TrewaConexion"), Resources.getPropiedad("TrewaSistema"));
		if(apiUI!=null){
			try {
				// A failure to set the user is only printed, and the instance is still returned
				// and configured.
				apiUI.establecerUsuarioSistema(userWeb.getUsuario().getCodUsuario());
			} catch (TrException e1) {
				e1.printStackTrace();
			}
			// Auto-commit off plus a fixed connection keep commit and rollback on the same
			// connection as the earlier deletion.
			apiUI.setAutoCommit(false);
			apiUI.setConexionFija(true);
		}
		
		return apiUI;	
	}
	@Override
public void eliminarTareaExpediente(ITarea tarea, IUsuario usuario) throws BusinessException{
		
		try{
			
			if (usuario != null) {
				getApiUI().establecerUsuarioSistema(usuario.getCodUsuario());
			}
			getApiUI().eliminarTareaExpediente(new TpoPK(tarea.getRefTareaExpediente()), tarea.getTipo()); 
    		
		}catch(TrException e){
			throw new BusinessException("trewa.error.no_se_puede_eliminar_tarea", e.getMessage());
		}
	}
	
	/**
	 * Modifica el estado de una tarea a Finalizada
	 * @param tarea Tarea que hay que modificar el estado a Finalizada
	 * @param usuario Usuario que realiza la operación.
	 * @throws BusinessException En caso de fallo del API.
	 */
	@Override
	public void finalizarTareaExpediente(ITarea tarea, IUsuario usuario) throws BusinessException{
		
		try{
			
			if (usuario != null) {
				getApiUI().establecerUsuarioSistema(usuario.getCodUsuario());
			}
			getApiUI().finalizarTareaExpediente(new TpoPK(tarea.getRefTareaExpediente()), tarea.getTipo(), null);
    		
		}catch(TrException e){
			throw new BusinessException("trewa.error.no_se_puede_finalizar_tarea", e.getMessage());
		}
	}
	
	/**
	 * Takes the references directly, so no ITarea instance is needed to finish a task.
	 */
	@Override
	public void finalizarTareaExpedienteOptimo(String refTareaExpediente, String tipoTarea,IUsuario usuario) throws BusinessException{
	
	try{
		
		if (usuario != null) {
			getApiUI().establecerUsuarioSistema(usuario.getCodUsuario());
		}
		getApiUI().finalizarTareaExpediente(new TpoPK(refTareaExpediente), tipoTarea, null);
		
	}catch(TrException e){
		throw new BusinessException("trewa.error.no_se_puede_finalizar_tarea", e.getMessage());
	}
	}
	
	/**
	 * Modifica el estado de una tarea a Descartada
	 * @param tarea Tarea que hay que modificar el estado a Descartada
	 * @param usuario Usuario que realiza la operación.
	 * @throws BusinessException En caso de fallo del API.
	 */
	@Override
	public void descartarTareaExpediente(ITarea tarea, IUsuario usuario) throws BusinessException{
		
		try{
			
			if (usuario != null) {
				getApiUI().establecerUsuarioSistema(usuario.getCodUsuario());
			}
    		getApiUI().descartarTareaExpediente(new TpoPK(tarea.getRefTareaExpediente()), tarea.getTipo(), null);  
    		
		}catch(TrException e){
			throw new BusinessException("trewa.error.no_se_puede_descartar_tarea", e.getMessage());
		}
	}
	
	/**
	 * Devuelve TRUE si cumple las condiciones de visualización de la tarea o FALSE sino.
	 * @param expediente Expediente al que está asociada la tarea.
	 * @param tarea Tarea que se quiere visualizar.
	 * @param procedimiento Procedimiento al que está asociada la tarea.
	 * @param faseActual Fase actual del expediente.
	 * @return Valor booleano en caso de existir condiciones de visualización.
	 * @throws BusinessException En caso de fallo del API
	 */
	@Override
	public boolean comprobarCondicionesVisualizacionTarea(IExpediente expediente, ITarea tarea, IProcedimiento procedimiento, IFaseActual faseActual) throws BusinessException{
		
		TpoBoolean cumpleCondicion = new TpoBoolean();
		TrMensajeCondicionAccion[] mensajeCondicion = null;
		
		TpoPK pkExpediente = new TpoPK(expediente.getRefExpediente());
		TpoPK pkTareaFase = new TpoPK(tarea.getRefTareaFase());
		TpoPK pkProcedimiento = new TpoPK(procedimiento.getRefProcedimiento());
		
		// The evaluation date is the current system time, converted to a Timestamp.
		GregorianCalendar gc = new GregorianCalendar();
		Date fechaSistema = gc.getTime();
		TpoDate fecha = new TpoDate(new Timestamp(fechaSistema.getTime()));
		
		try{
			
			ClausulaWhere cW = new ClausulaWhere();
			cW.addExpresion(TrCondicionAccionAviso.CAMPO_COMPROBAR, OperadorWhere.OP_IGUAL, "V");
			// Conditions are looked up with faseActual's procedure, but they are evaluated below
			// with the procedimiento argument.
			TrCondicionAccionAviso[] condiciones = getApiUI().obtenerCondicionesAccionesAvisos(new TpoPK(faseActual.getProcedimiento().getRefProcedimiento()), 
					new TpoPK(tarea.getRefTareaFase()), "O", "C", cW, null);
			
			if (condiciones !=null && condiciones.length>0 ){
				
				// Versiones distintas de la 2.0: la firma incluye la fase actual y se invoca por reflexión
				if (!isVersion20()){
					TrAPIUI api = getApiUI();
					try {
						// Versions other than 2.0 evaluate through a seven-argument method that
						// also takes the current-phase reference, found by reflection. If that
						// call fails, a BusinessException is raised.
						Method m = api.getClass().getMethod("evaluarCondicionesOtrasTareas", TpoPK.class, TpoPK.class, TpoPK.class, TpoPK.class, String.class, TpoBoolean.class, TpoDate.class);
						
						String numFaseActual = faseActual.getRefFaseActual();
						mensajeCondicion =(TrMensajeCondicionAccion[]) m.invoke(api, pkExpediente, pkTareaFase, pkProcedimiento, new TpoPK(numFaseActual), "V", cumpleCondicion, fecha);
					} catch (SecurityException e1) {
						throw new BusinessException("error.comprobando.condiciones.tareas", e1.getMessage());
					} catch (IllegalArgumentException e) {
						throw new BusinessException("error.comprobando.condiciones.tareas", e.getMessage());
					} catch (IllegalAccessException e) {
						throw new BusinessException("error.comprobando.condiciones.tareas", e.getMessage());
					} catch (InvocationTargetException e) {
						throw new BusinessException("error.comprobando.condiciones.tareas", e.getMessage());
					} catch (NoSuchMethodException e1) {
						throw new BusinessException("error.comprobando.condiciones.tareas", e1.getMessage());
					}
					
				}else{
					mensajeCondicion = getApiUI().evaluarCondicionesOtrasTareas(pkExpediente, pkTareaFase, pkProcedimiento, "V", cumpleCondicion, fecha);
					
				}
			}
		}catch(TrException e){
			throw new BusinessException("error.comprobando.condiciones.tareas", e.getMessage());
		}
		// A null message array means the task is visible. That covers two cases: no conditions
		// of type "V" and an evaluation that returned nothing.
		// Otherwise the result is the value the API wrote into cumpleCondicion.
		if (mensajeCondicion == null)
			return true;
		else
			return cumpleCondicion.getBVal();
	}
	
	/**
	 * Devuelve TRUE si se cumplen las condiciones de inicialización de la tarea o FALSE en caso contrario.
	 * @param expediente Expediente al que está asociada la tarea.
	 * @param tarea Tarea que se quiere inicializar.
	 * @param procedimiento Procedimiento al que está asociada la tarea.
	 * @param faseActual Fase actual del expediente.
	 * @return Valor booleano en caso de existir condiciones.
	 * @throws BusinessException En caso de fallo del API    
	 */
	@Override
	public boolean comprobarCondicionesInicializacionTarea(IExpediente expediente, ITarea tarea, IProcedimiento procedimiento, IFaseActual faseActual) throws BusinessException{
		
		TpoBoolean cumpleCondicion = new TpoBoolean();
		TrMensajeCondicionAccion[] mensajeCondicion = null;
		
		TpoPK pkExpediente = new TpoPK(expediente.getRefExpediente());
		TpoPK pkTareaFase = new TpoPK(tarea.getRefTareaFase());
		TpoPK pkProcedimiento = new TpoPK(procedimiento.getRefProcedimiento());
		
		GregorianCalendar gc = new GregorianCalendar();
		Date fechaSistema = gc.getTime();
		TpoDate fecha = new TpoDate(new Timestamp(fechaSistema.getTime()));
		
		try{
			ClausulaWhere cW = new ClausulaWhere();
			cW.addExpresion(TrCondicionAccionAviso.CAMPO_COMPROBAR, OperadorWhere.OP_IGUAL, "I");
			TrCondicionAccionAviso[] condiciones = getApiUI().obtenerCondicionesAccionesAvisos(new TpoPK(faseActual.getProcedimiento().getRefProcedimiento()), 
					new TpoPK(tarea.getRefTareaFase()), "O", "C", cW, null);
			
			if (condiciones !=null && condiciones.length>0 ){
				// Versiones distintas de la 2.0: la firma incluye la fase actual y se invoca por reflexión
				if (!isVersion20()){
					TrAPIUI api = getApiUI();
					try {
						Method m = api.getClass().getMethod("evaluarCondicionesOtrasTareas", TpoPK.class, TpoPK.class, TpoPK.class, TpoPK.class, String.class, TpoBoolean.class, TpoDate.class);
						
						String numFaseActual = faseActual.getRefFaseActual();
						mensajeCondicion = (TrMensajeCondicionAccion[]) m.invoke(api, pkExpediente, pkTareaFase, pkProcedimiento, new TpoPK(numFaseActual), "I", cumpleCondicion, fecha);
					} catch (SecurityException e1) {
						throw new BusinessException("error.comprobando.condiciones.tareas", e1.getMessage());
					} catch (IllegalArgumentException e) {
						throw new BusinessException("error.comprobando.condiciones.tareas", e.getMessage());
					} catch (IllegalAccessException e) {
						throw new BusinessException("error.comprobando.condiciones.tareas", e.getMessage());
					} catch (InvocationTargetException e) {
						throw new BusinessException("error.comprobando.condiciones.tareas", e.getMessage());
					} catch (NoSuchMethodException e1) {
						throw new BusinessException("error.comprobando.condiciones.tareas", e1.getMessage());
					}
					
				}else{
					mensajeCondicion = getApiUI().evaluarCondicionesOtrasTareas(pkExpediente, pkTareaFase, pkProcedimiento, "I", cumpleCondicion, fecha);
				}
			}
		}catch(TrException e){
			throw new BusinessException("error.comprobando.condiciones.tareas", e.getMessage());
		}
		// The same null-means-true rule applies to the initialisation conditions of type "I".
		if (mensajeCondicion == null)
			return true;
		else
			return cumpleCondicion.getBVal();
	}
	
	/**
	 * Comprueba las condiciones de una Lista de Tareas para saber si se pueden inicializar o no, genera un mapa con las referencias de las tareas y sus estados        
	 * @param listaTareas Lista de tareas.
	 * @param expediente Expediente al que están asociadas las tareas.
	 * @param procedimiento Procedimiento al que están asociadas las tareas.
	 * @param faseActual Fase actual del expediente.
	 * @return Mapa con las referencias de las tareas y sus estados.
	 * @throws BusinessException 
	 */
	@Override
	public Map<String,String> comprobarCondicionesListaTareas(List<ITarea> listaTareas, IExpediente expediente, IProcedimiento procedimiento, IFaseActual faseActual) throws BusinessException{
		
		// The map holds "1" for tasks whose initialisation conditions pass and "0" otherwise,
		// keyed by task reference, where a later duplicate wins.
		Map<String, String> condicionesInicioTarea = new HashMap<String, String>();
		ITarea tareaAux;
		
		int tamTabla = listaTareas.size();
		List<ITarea> listaAux = new ArrayList<ITarea>();
		
		for(int i= 0;i< tamTabla; i++){
			//tratamiento para comprobar condiciones visualización tarea de expediente.
			tareaAux = listaTareas.get(i);
			try{
				// The visibility result is not used. The call still runs, so its BusinessException
				// aborts the whole list.
				comprobarCondicionesVisualizacionTarea(expediente, tareaAux, procedimiento, faseActual);
				boolean iniciable = comprobarCondicionesInicializacionTarea(expediente, tareaAux, procedimiento, faseActual);
				
				if (!iniciable){
					condicionesInicioTarea.put(tareaAux.getRefTarea(), "0");
					listaAux.add(tareaAux);
				}else{
					condicionesInicioTarea.put(tareaAux.getRefTarea(), "1");	
					listaAux.add(tareaAux);
				}
			}catch(BusinessException e){
				throw new BusinessException("error.comprobando.condiciones.tareas", e.getMessage());
			}
		}
		listaTareas = listaAux;
		return condicionesInicioTarea;
	}
	
	/**
	 * Devuelve la lista de procedimientos que hay en Trewa
	 * @return Devuelve la lista de procedimeinto que hay en Trewa
	 * @throws BusinessException
	 */
	@Override
	public List<IProcedimiento> obtenerListaProcedimientos(ISistema sistema) throws BusinessException {
		// This needs tramitacionService, which only the three-argument constructor sets.
		return tramitacionService.obtenerProcedimientosPorSistema(sistema);
	}

	/**
	 * Devuelve la lista de fases de un procedimiento
	 * @param defProc Referencia de la definición del procedimiento del que se quieren obtener las fases
	 * @return Devuelve la lista de las fases que contiene el procedimiento
	 * @throws BusinessException En caso de error al obtener información de Trewa.
	 */
	@Override
	public List<IFase> obtenerFasesPorDefProc(String defProc) throws BusinessException {
		List<IFase> listaFases = null;
		try {
			ClausulaWhere cw = new ClausulaWhere();
			cw.addExpresion(TrDefProcedimiento.CAMPO_REFDEFPROC, OperadorWhere.OP_IGUAL, defProc);
			TrDefProcedimiento[] procedimientos = getApiUI().obtenerDefProcedimientosDefinidos(null, cw, null);
			// Exactly one procedure definition must match. Zero or several raise a
			// BusinessException with an empty key.
			if (procedimientos !=null && procedimientos.length==1) {
				IProcedimiento proc = new ProcedimientoTrewa(procedimientos[0], getSistema(), getUsuario(), getIDServicio());
				listaFases = tramitacionService.obtenerFasesPorProcedimiento(proc);
			} else {
				throw new BusinessException("");
			}
		} catch (TrException e) {
			throw new BusinessException("");
		}
		
		return listaFases;
	}
	
	/**
	 * Devuelve una lista de perfiles a partir de un sistema externo
	 * @param sistemaTrewa Sistema para el que se quieren buscar los perfiles
	 * @return Listado de perfiles definidos para ese sistema
	 * @throws BusinessException
	 */
	@Override
	public List<Perfil> listaPerfilesPorSistema(ISistema sistemaTrewa) throws BusinessException{
			
			List<Perfil> listaPerfiles = null;
			
			try {
				List<ISistema> listaSistemas = sistemaService.buscarSistemaPorCodigo(sistemaTrewa.getCodigo());
				// The profiles of the first system returned for the code are used. With no match
				// the result is null.
				if (listaSistemas != null && listaSistemas.size() > 0) {
					listaPerfiles = perfilService.obtenerPerfilPorSistema(listaSistemas.get(0));
				}
			} catch (ArchitectureException e) {
				throw new BusinessException("");
			}
			return listaPerfiles;
		}
		
	/**
	 * 
	 * @param expediente
	 * @param fase
	 * @param tarea
	 * @return
	 * @throws ArchitectureException
	 * @throws BusinessException
	 */
	@Override
	public IBloquePermitido construirTareaPermitida(IExpediente expediente, IFase fase, ITarea tarea, IFaseActual faseActual, boolean permitida) 
		throws ArchitectureException, BusinessException {
		
		String url = tarea.getUrl();
		
		BloquePermitidoImpl tareaDTO = new BloquePermitidoImpl(tarea, url);
		// An unknown type leaves tipoTarea unset.
		if (TareaServiceImpl.TAREA_GENERAR_DOCUMENTO.equals(tarea.getTipo())){
			tareaDTO.setTipoTarea("GENERADO");
		} else if (TareaServiceImpl.TAREA_INCORPORACION_DOCUMENTO.equals(tarea.getTipo())) {
			tareaDTO.setTipoTarea("INCORPORADO");
		}
		else if (TareaServiceImpl.TAREA_MANIPULACION_ESCRITOS.equals(tarea.getTipo())) 
		{
			tareaDTO.setTipoTarea("MANIPULACION");
		} 
		else if (TareaServiceImpl.TAREA_MANIPULACION_DATOS_OTROS.equals(tarea.getTipo())) 
		{
			tareaDTO.setTipoTarea("OTRAS");
		}
		
		// A task that is not permitted gets "anteriores_sin_acabar" as its URL, replacing the
		// value taken from tarea.
		if (!permitida) {
			tareaDTO.setUrl("anteriores_sin_acabar");
		}
		
		return tareaDTO;
	}
	
	/**
	 * Devuelve la instancia de LogService que utiliza la clase
	 * @return Instancia de LogService que utiliza.
	 */
	@Override
	public ILogService getLogService() {
		return super.getLogService();
	}
	
	/**
	 * Estabece el valor de LogService que utiliza esta clase.
	 * @param logService Valor de LogService que utilizará el objeto.
	 */
	@Override
	public void setLogService(ILogService logService) {
		super.setLogService(logService);
	}

	/**
	 * The field becomes true once the reported version equals "2.0.0" exactly. This method never
	 * sets it back to false; only setVersion20 does that. An empty version string leaves the field
	 * as it was.
	 */
	public boolean isVersion20(){
		
		String version = obtenerVersionTrewa();
		if (!version.equals("")){
			if (version.equals("2.0.0")) version20=true;
		}
		
		return version20;
	}
	
	public void setVersion20(boolean version20) {
		this.version20 = version20;
	}
	
}
