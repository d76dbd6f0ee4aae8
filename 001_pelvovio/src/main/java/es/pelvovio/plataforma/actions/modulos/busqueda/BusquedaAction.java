/*
 * Drives the expediente search screens: request parameters become a criteria map that
 * IBusquedaService.realizaBusqueda runs for the signed-in user's system and organisational units,
 * and the matches are exposed through listaExpedientes. buscar reads the raw parameter map and
 * decides between simple and advanced search by the map's size. It records that choice, the chosen
 * procedure and phase, and the archived flag in the HTTP session, where busquedaSimple and
 * datosExpediente later read tipoBusqueda and procedimientoId back. The session must already hold
 * usuario_en_sesion and definicionSistema, and unidades_organizativas for unit filtering. Other
 * actions fill the form combos (procedures, phases, units), look up users by name pattern, and
 * collect the consultation module definitions for the searched procedure.
 */
package es.pelvovio.plataforma.actions.modulos.busqueda;

import es.pelvovio.plataforma.service.log.ILogData;
import es.pelvovio.plataforma.actions.ConfigurableAction;
import es.pelvovio.plataforma.busqueda.ExpedienteSolrBean;
import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.instalaciones.IInstalacion;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.modulos.DefinicionModulo;
import es.pelvovio.plataforma.modulos.ModuloConsulta;
import es.pelvovio.plataforma.service.IConfiguracionSistemaService;
import es.pelvovio.plataforma.service.administracion.mantenimientoModulos.IGestionModulosConsultaService;
import es.pelvovio.plataforma.service.busqueda.IBusquedaService;
import es.pelvovio.plataforma.service.busqueda.IIndexacionService;
import es.pelvovio.plataforma.service.modulos.IModuloConsulta;
import es.pelvovio.plataforma.service.modulos.gestion.IConsultaDefinicionModuloService;
import es.pelvovio.plataforma.service.procedimientos.IGestionProcedimientoService;
import es.pelvovio.plataforma.service.tareas.ITareaService;
import es.pelvovio.plataforma.service.tramitacion.IGestionUsuariosService;
import es.pelvovio.plataforma.service.tramitacion.ITramitacionService;
import es.pelvovio.plataforma.service.usuarios.IUsuario;
import es.pelvovio.plataforma.service.visibilidad.procedimiento.IProcedimientoService;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.util.Resources;
import es.pelvovio.plataforma.utils.comparadores.FasesComparator;
import es.pelvovio.plataforma.visibilidad.fase.IFase;
import es.pelvovio.plataforma.visibilidad.procedimiento.IProcedimiento;
import es.pelvovio.plataforma.web.UsuarioWeb;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.struts2.interceptor.ServletRequestAware;
import org.apache.struts2.interceptor.SessionAware;
import org.springframework.context.ApplicationContextAware;

import trewa.bd.trapi.trapiui.tpo.TrOrganismo;

/**
 * Struts injects the request, the session and the application context through the implemented
 * interfaces. sr, used for getParameterMap, along with configurarServicio and setMensajeError, is
 * inherited from ConfigurableAction.
 */
public class BusquedaAction extends ConfigurableAction implements
		ServletRequestAware, ApplicationContextAware, SessionAware {

	@SuppressWarnings("unused")
	private String opcionSeleccionada;
	private static final long serialVersionUID = 1L;

	/**
	 * Only used as the text of the CONSULTA log entry written after each search; it is set through
	 * its setter and is not built from the criteria.
	 */
	private String parametros;
	
	private String refExpedienteCreado = null;
	private String numeroExpediente;
	private String error = null;
	private String codError = null;

	private IBusquedaService busquedaService;
	private ILogService logService;
	private IConfiguracionSistemaService confService;
	private IGestionUsuariosService gestionUsuariosService;
	private IGestionProcedimientoService gestionProcedimientoService;
	private String valorCasilla;

	/**
	 * Field name to requested value, filled by nuevoCampo; a repeated field name overwrites the
	 * earlier entry.
	 */
	private Map<String, String> casillasSeleccionadas = new HashMap<String, String>();

	/**
	 * Procedure reference to description for the procedure combo; LinkedHashMap keeps the
	 * service's order, and getProcVersion adds to it on each call without clearing it.
	 */
	private Map procVersion = new LinkedHashMap();

	/**
	 * Unit reference to description for the unit combo, filled by getListaUnidadesOrganica in the
	 * session list's order.
	 */
	private Map listaUnidadesOrganica = new LinkedHashMap();
	
	/**
	 * Struts session map, shared between actions: tipoBusqueda, procedimientoId, fase and
	 * archivadoExp are written to it, and usuario_en_sesion, definicionSistema and
	 * unidades_organizativas are read from it.
	 */
	private Map session;
	private IIndexacionService indexacionService;
	


	private boolean errorWildCard = false;
	private boolean errorPerCent = false;

	private String identificador = null;
	private String nombre;
	private String apellido1;
	private String apellido2;
	private String instalacionEscogida;
	private String sistema;
	/**
	 * Cached only by getUsuarioSesion or setUsuarioSesion; getInstalacionEscogida and getSistema
	 * dereference it, so one of those two must run first on the same instance.
	 */
	private UsuarioWeb usuarioSesion;
	private String unidadOrg;
	private String nombreItem;
	private String generico;
	private String procedimientoId;
	private String desde;
	private String hasta;
	private String numeroExp;
	private String observacionesExp;
	private String tituloExp;
	private String otrosDatosExpediente;
	private String archivadoExp;
	private String moduloExpedienteInstalado;

	private List<IUsuario> listaUsuarios = null;
	private Map<String, String> listaUsuariosSistema = new HashMap<String, String>();

	/**
	 * Result name returned when a simple search lacks the required procedure; advanced searches
	 * report the same case with NONE.
	 */
	private final static String errorSimple = "errorSimple";

	/**
	 * Set to SinProcedimiento or SinParametros when a search is refused, so the view can show the
	 * reason; it stays null after a search that runs.
	 */
	private String errorProcedimiento = null;
	
	/**
	 * Result of the last realizaBusqueda call; it is left unchanged when a search is refused or
	 * ends in ClassCastException.
	 */
	private List<ExpedienteSolrBean> listaExpedientes;
	
	private ITramitacionService tramitacionService;
	
	private String expedienteSeleccionado;

	public String getValorCasilla() {
		return valorCasilla;
	}
	
	private IConsultaDefinicionModuloService consultaDefinicionModuloService;
	
	private boolean datosExpedienteInstalado;
	
	
	private String usuariosExp;
	
	private String procedimiento;
	
	private List<IFase> fases;
	
	private String fase;
	
	private ITareaService tareaService;
	
	/**
	 * Filled by comprobarModuloConsulta with the searched procedure's consultation module
	 * definitions that belong to the user's installation; it stays null when that lookup is
	 * skipped.
	 */
	private List<DefinicionModulo> definicionesConsulta;
	
	private IGestionModulosConsultaService gestionModulosConsultaService;
	
	private IProcedimientoService procedimientoService;

	public void setValorCasilla(String valorCasilla) {
		this.valorCasilla = valorCasilla;
	}
	
	public BusquedaAction() {
	}
	
	/**
	 * Wires six services; the remaining ones (tareaService, procedimientoService, the module and
	 * procedure services) arrive only through their setters.
	 */
	public BusquedaAction(IBusquedaService busquedaService,
			ILogService logService, IConfiguracionSistemaService confService,ITramitacionService tramitacionService,
			IGestionUsuariosService gestionUsuariosService, IIndexacionService indexacionService) {
		this.busquedaService = busquedaService;
		this.logService = logService;
		this.confService = confService;
		this.tramitacionService = tramitacionService;
		this.gestionUsuariosService = gestionUsuariosService;
		this.indexacionService = indexacionService;
	}

	/**
	 * Action inicial para llamar a la pantalla de búsqueda genérica.
	 * 
	 * @return
	 * @throws Exception
	 */
	public final String irABuscadorGenerico() throws Exception {
		// Establece valor de la referencia del expediente creado
		if (getRefExpedienteCreado() == null) {
			// Both branches write back the value the field already holds, so the reference and
			// error code bound from the request reach the view unchanged.
			setRefExpedienteCreado(null);
		} else {
			setRefExpedienteCreado(getRefExpedienteCreado());
		}
		// Establece valor del error de creacion de expediente a null si venimos
		// de crear un expediente correctamente
		if (getCodError() == null) {
			setCodError(null);
		} else {
			setCodError(getCodError());
		}
		setNumeroExpediente(getNumeroExpediente());
		setError(getError());


		return SUCCESS;

	}
	
	/**
	 * Same preparation as irABuscadorGenerico, but it reruns buscar with the current request.
	 * buscar's result code, including its error results, is discarded and SUCCESS is always
	 * returned, so a refused search shows only through errorProcedimiento.
	 */
	public String recargarBuscadorGenerico() throws Exception {
		// Establece valor de la referencia del expediente creado
		if (getRefExpedienteCreado() == null) {
			setRefExpedienteCreado(null);
		} else {
			setRefExpedienteCreado(getRefExpedienteCreado());
		}
		// Establece valor del error de creacion de expediente a null si venimos
		// de crear un expediente correctamente
		if (getCodError() == null) {
			setCodError(null);
		} else {
			setCodError(getCodError());
		}
		
		buscar();
		
		setError(getError());
		


		return SUCCESS;

	}

	/**
	 * Method para recargar el buscador expandido (avanzado).
	 * @return
	 * @throws Exception
	 */
	public String recargarBuscadorExpandido() throws Exception{
		// buscar's result is ignored; the view reads listaExpedientes and errorProcedimiento
		// instead.
		buscar();
		return SUCCESS;
	}
	
	/**
	 * Action inicial para llamar a la pantalla de búsqueda expandida.
	 * 
	 * @return
	 * @throws Exception
	 */
	public final String irBusquedaExpandida() throws Exception {


		// Only shows the empty advanced form; no state is prepared.
		return SUCCESS;

	}
	
	/**
	 * Action para llevar a cabo la búsqueda de datos.
	 * 
	 * @return
	 * @throws Exception
	 */
	public final String buscar() throws Exception {
		// Builds parametrosBusqueda from the request, applies the mandatory-procedure rule, then
		// runs the search. In the map, the empty key holds the free-text term, fechaAltaExp holds
		// the range as start,end, and unidadOrg holds the unit wrapped as UO<id>UO. Returns
		// SUCCESS; NONE or errorSimple when the procedure is missing; ERROR on ClassCastException.
		// Other exceptions propagate.
		String tipoBusqueda = null;
		
		// Sistema seleccionado
		ISistema sist =	(ISistema) session.get("definicionSistema");
		
		// Recoger todos los parámetros de búsqueda para hacer iterable el objeto Map
		Map mapParametros = sr.getParameterMap();		
		// Se evalua si es un buscador simple o avanzado en base al número de parámetros enviados
		// en el formulario de búsqueda
		if((mapParametros.size() > 5)){
			// More than five parameters counts as the advanced form: with six, say generico,
			// procedimientoId, fase, desde, hasta and unidadOrg, tipoBusqueda becomes
			// busquedaAvanzada. The choice also goes to the session because busquedaSimple and
			// datosExpediente read it back.
			tipoBusqueda = "busquedaAvanzada";
			session.put("tipoBusqueda", "busquedaAvanzada");
		}else{
			tipoBusqueda = "busquedaSimple";
			session.put("tipoBusqueda", "busquedaSimple");
		}
		
		// Entrar en la iteracion
		Set entradas = mapParametros.entrySet();
		Iterator itParametros = entradas.iterator();		
		// Estructura donde quedarán los parámetros ya interpretados
		Map<String, String> parametrosBusqueda = new HashMap<String, String>();		

		try {
			logService.crearLog("Realizando búsqueda", false, ILogData.INFO);
			// Start and end of the date range; a single space means unset, which the trim test
			// after the loop relies on.
			String[] rango = { " ", " " };
			// Set when a procedure or a phase without -1 is posted; either one satisfies the
			// mandatory-procedure rule.
			boolean procedimiento = false;
			Map.Entry entrada;
			String[] valor;
			
			SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd");
			// Tratar cada parámetro segun su tipo
			int seleccionUO = 0;
			while (itParametros.hasNext()) {
				entrada = (Map.Entry) itParametros.next();
				valor = (String[])entrada.getValue();				
				
				// Búsqueda genérica elástica
				if("generico".equals(entrada.getKey().toString()) && valor.length > 0 && valor[0].toString().length() > 0){
					// Spaces are stripped before the text is repaired, so "ana garcia" is searched
					// as "anagarcia". The term goes under the empty key, and the generico key is
					// also copied verbatim by the next rule.
					String busquedaTextual = tratarCadenaSolr(valor[0].toString().replaceAll(" ", ""));
					parametrosBusqueda.put("", busquedaTextual);
				}
				
				if((valor.length > 0 && valor[0].toString().length() > 0) && (!"dojo.desde".equals(entrada.getKey().toString()))&&(!"dojo.hasta".equals(entrada.getKey().toString())) 
						&& (!"procedimientoId".equals(entrada.getKey().toString())) && (!"fase".equals(entrada.getKey().toString()))
						&&(!"unidadOrg".equals(entrada.getKey().toString()))&& (!"x".equals(entrada.getKey().toString())) && (!"y".equals(entrada.getKey().toString()))) {
					// Every non-empty parameter is copied as is except the dojo date widgets,
					// procedure, phase, unit and the x and y pair, which are handled below or
					// dropped. Only the first value of a multi-valued parameter is kept.
					parametrosBusqueda.put(entrada.getKey().toString(), valor[0].toString());					
				}
				
				
				
				// Para consultar por fecha pueden haber dos parámetros que se tendrán que unir en uno 										
				// Si el campo es desde y no está vacío, se escribe la fecha como inicio de rango
				if(("desde").equals(entrada.getKey().toString()) && !valor[0].toString().equals("")){					
					// Reverses a dd-MM-yyyy value into yyyy-MM-dd, e.g. 31-12-2020 becomes
					// 2020-12-31. A value with fewer than three dash-separated parts throws
					// ArrayIndexOutOfBoundsException, which propagates out of the method.
					String[] fechaSeparada = valor[0].toString().split("-");					
					String fecha = fechaSeparada[2] + "-" + fechaSeparada[1] + "-" + fechaSeparada[0];
					rango[0] = fecha;
				}
				// Si el campo es hasta, se escribe la fecha como fin de rango
				if(("hasta").equals(entrada.getKey().toString()) && !valor[0].toString().equals("")){
					String[] fechaSeparada = valor[0].toString().split("-");					
					String fecha = fechaSeparada[2] + "-" + fechaSeparada[1] + "-" + fechaSeparada[0];
					rango[1] = fecha;
					
				}
				
				// Any value containing -1 is skipped; a chosen procedure is also stored in the
				// session so busquedaSimple can reuse it.
				if(("procedimientoId").equals(entrada.getKey().toString())&&!valor[0].toString().contains("-1")){
					parametrosBusqueda.put(entrada.getKey().toString(), valor[0].toString());
					session.put(entrada.getKey().toString(), valor[0].toString());
					procedimiento = true;
				}
				// The phase goes into the criteria and the session, and counts as a procedure
				// choice for the mandatory rule.
				if(("fase").equals(entrada.getKey().toString())&&!valor[0].toString().contains("-1")){
					parametrosBusqueda.put(entrada.getKey().toString(), valor[0].toString());
					session.put(entrada.getKey().toString(), valor[0].toString());
					procedimiento = true;
				}
				
				if(("busquedaAvanzada")
						.equals(tipoBusqueda)&&("unidadOrg").equals(entrada.getKey().toString())&&!valor[0].toString().contains("-1")
						&& perteneceAUnidades(unidadOrg, (List<TrOrganismo>) session.get("unidades_organizativas"))){
					// The unit is added only in advanced search, and only when it is one of the
					// user's session units or the user has none. It is wrapped as UO<id>UO, e.g.
					// 42 becomes UO42UO. The unidadOrg field bound by Struts is used here, not
					// valor, and seleccionUO later makes the search drop the session unit list.
					parametrosBusqueda.put("unidadOrg", "UO" + unidadOrg +"UO");
					seleccionUO = 1;
				}

			}

			// A request value of true stores false as the archivadoExp criterion, in the session
			// and in the field. Any other or missing value stores true and also refreshes
			// moduloExpedienteInstalado, so the criterion is always present.
			if((mapParametros.get("archivadoExp") != null)&&((((String[])mapParametros.get("archivadoExp"))[0]).equals("true"))){
				parametrosBusqueda.put("archivadoExp", "false");			
				session.put("archivadoExp", "false");
				this.archivadoExp = "false";
			}else{
				parametrosBusqueda.put("archivadoExp", "true");
				session.put("archivadoExp", "true");
				this.archivadoExp = "true";
				this.comprobarExpedienteElectronicoInstalado();
			}
			
			
			// Added when either end is set. An unset end stays a single space, so posting only
			// desde=01-02-2020 gives fechaAltaExp "2020-02-01, ".
			if((!"".equals(rango[0].trim())) || !"".equals(rango[1].trim())){
				parametrosBusqueda.put("fechaAltaExp", rango[0]
						+ "," + rango[1]);
			}
			
			
			if(!procedimiento || parametrosBusqueda.size()==0){
			
				// The rule applies only when PROCEDIMIENTO_OBLIGATORIO_BUSQUEDA is true for the
				// selected system. A simple search then returns errorSimple; an advanced one
				// without a procedure or phase returns NONE with SinProcedimiento; an empty
				// criteria map returns NONE with SinParametros.
				if("true".equals(Resources.getPropiedad("PROCEDIMIENTO_OBLIGATORIO_BUSQUEDA", sist.getId().toString(), null, true))){
					if(!tipoBusqueda.equals("busquedaAvanzada")){
						errorProcedimiento = "SinProcedimiento";
						return errorSimple;
					}else if(!procedimiento && "true".equals(Resources.getPropiedad("PROCEDIMIENTO_OBLIGATORIO_BUSQUEDA", sist.getId().toString(), null, true))){
						errorProcedimiento = "SinProcedimiento";
						return NONE;
					}else if(parametrosBusqueda.size()==0){
						errorProcedimiento = "SinParametros";
						return NONE;
					}
				}
			}

			UsuarioWeb webuser = (UsuarioWeb) session.get("usuario_en_sesion");
			// The user's system is given to the service through setSistema and again as an
			// argument; usuariosExp is passed exactly as bound from the request.
			busquedaService.setSistema(webuser.getSistema());
			if(("busquedaAvanzada").equals(tipoBusqueda)){
				// With a unit chosen, null replaces the unit list, so only that unit restricts the
				// results; otherwise every session unit is passed, possibly null.
				if(seleccionUO == 1){
					listaExpedientes = busquedaService.realizaBusqueda(parametrosBusqueda, null,webuser.getSistema(),getUsuariosExp());	
				}else{
					List<TrOrganismo> listaUdadOrg = (List<TrOrganismo>) session.get("unidades_organizativas");
					listaExpedientes = busquedaService.realizaBusqueda(parametrosBusqueda, listaUdadOrg,webuser.getSistema(),getUsuariosExp());	
				}
			}else{
				List<TrOrganismo> listaUdadOrg = (List<TrOrganismo>) session.get("unidades_organizativas");
				listaExpedientes = busquedaService.realizaBusqueda(parametrosBusqueda, listaUdadOrg,webuser.getSistema(),getUsuariosExp());
			}

			logService
					.crearLog("CONSULTA: " + parametros, false, ILogData.INFO);	

		} catch (ClassCastException e) {
			// Only ClassCastException, such as a session attribute of an unexpected type, becomes
			// ERROR; any other exception leaves the method.
			logService.crearLog(e.getMessage(), false, ILogData.ERROR);
			return ERROR;
		}
		
		// procedimientoId is present only if a value without -1 was posted; null makes
		// comprobarModuloConsulta do nothing.
		String proc = parametrosBusqueda.get("procedimientoId");
		this.comprobarModuloConsulta(proc);
		
		return SUCCESS;
	}
	
	/**
	 * Método que comprobar qué Modulo Consulta hay asociado al procedimiento de solicitud.
	 * @param procedimiento referencia al procedimiento
	 */
	private void comprobarModuloConsulta(String procedimiento) {
		// The user's installation is later compared by description with each module definition's
		// installation.
		UsuarioWeb userWeb = (UsuarioWeb) session.get("usuario_en_sesion");
		// Sistema seleccionado
		ISistema sist =	(ISistema) session.get("definicionSistema");
		// Información de Instalacion
		IInstalacion instalacion = userWeb.getInstalacion();
		
		// Runs only when PROCEDIMIENTO_OBLIGATORIO_BUSQUEDA is exactly false for the system and a
		// procedure was searched; in every other case definicionesConsulta keeps its previous
		// value.
		if("false".equals(Resources.getPropiedad("PROCEDIMIENTO_OBLIGATORIO_BUSQUEDA", sist.getId().toString(), null, true))){
			// Si hay procedimiento se buscan los modulos asociados al 
			// procedimiento
			if(procedimiento != null){
			    try {
			    	// Reset before filling, so a failed lookup leaves an empty or partial list
			    	// rather than the previous one.
			    	this.definicionesConsulta = new ArrayList<DefinicionModulo>();
			    	List<DefinicionModulo> definicionesModulo = new ArrayList<DefinicionModulo>(); 
			    	
			    	 ISistema sistema =	(ISistema) session.get("definicionSistema");
			    	 // The posted id is resolved through buscarProcedimientoPorIDTramitador, and
			    	 // obtenerModuloConsulta receives the resolved procedure's getId, not the
			    	 // posted value.
			    	 IProcedimiento proc = procedimientoService.buscarProcedimientoPorIDTramitador(procedimiento, sistema);
			    	
			    	List<ModuloConsulta> listaModConsulta = this.gestionModulosConsultaService.obtenerModuloConsulta(proc.getId().toString());
			    	//Para cada modulo obtenemos la definicion de modulo y comprobamos que la instalacion sea la misma.
			    	for(IModuloConsulta modConsulta : listaModConsulta){
			    		Long refDef = modConsulta.getRefDefModulo();
			    		DefinicionModulo defModulo = 
			    			consultaDefinicionModuloService.obtenerDefinicionModuloPorId(refDef,null);
			    		definicionesModulo.add(defModulo);
			    	}
			    	for(DefinicionModulo dM:definicionesModulo){
			    		// Definitions are gathered first and filtered in a second pass; only those
			    		// whose installation description equals the user's are exposed.
			    		if(dM.getInstalacion().getDescripcion().equals(instalacion.getDescripcion())){
			    			definicionesConsulta.add(dM);
			    		} 
			    	}
				} catch (ArchitectureException e) {
					// An ArchitectureException is only printed; buscar still returns SUCCESS with
					// whatever definitions were collected.
					e.printStackTrace();
				}
		    }
		}
	}

	/**
	 * Returns true when the user's unit list is null or empty, so a missing list never blocks the
	 * unit filter. Otherwise it returns true only if some unit's REFORGANISMO, as a string, equals
	 * the given id: with units 10 and 42, an id of 42 gives true and 7 gives false.
	 */
	private boolean perteneceAUnidades(String unidad, List<TrOrganismo> lista) {
		if (lista == null || lista.isEmpty()) {
			return true;
		}
		for (TrOrganismo org : lista) {
			if (org != null && org.getREFORGANISMO() != null
					&& org.getREFORGANISMO().toString().equals(unidad)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Escapes, in the first value of each parameter, every character of the table below by
	 * prefixing a backslash. The String arrays are changed in place, and the same entries are
	 * returned in a new HashSet.
	 */
	private Set prepararCaracteresEspeciales(Set entradas) {
		Set entradasAPreparar = new HashSet();
		Iterator iterator = entradas.iterator();
		Map.Entry entrada;
		String[] valor;

		// array de caracteres especiales de Lucene
		int[] especialesAscii =  {92,43,45,38,124,33,40,41,123,125,91,93,94,34,126,42,63,58};

		while (iterator.hasNext()) {
			entrada = (Map.Entry) iterator.next();
			valor = (String[])entrada.getValue();
			// recorrer todos los caracteres especiales definidos

			for (int i = 0; i < especialesAscii.length; i++) {
				// The backslash (92, the escape character itself) comes first in the table.
				// Backslashes already in the value are therefore escaped before new ones are added
				// and are not escaped twice.
				if (valor[0].contains((Character.toString ((char) especialesAscii[i])))) {
					// \
					String escape = Character.toString ((char)92);
					String buscado = Character.toString ((char)especialesAscii[i]);
					// & y | supone un tratamiento diferente
					if ((buscado.equals("&")) || (buscado.equals("|"))) {
						// & and | are matched only as doubled pairs, so "a&&b" becomes "a\&&b"
						// while a single & is left alone.
						buscado = buscado + buscado; // duplicarlo
					}

					String nuevoValor = valor[0].replace(buscado,escape+buscado);
					valor[0] = nuevoValor;
					entrada.setValue(valor);  // Modifica el valor de la entrada (parámetro)
					
				}

			}
			entradasAPreparar.add(entrada);

		}
		return entradasAPreparar;



	}

	/**
	 * Runs a search from the simple form, starting from the procedure that buscar left in the
	 * session, so a procedure chosen earlier still filters. Dates come from the dojo.fechaInicio
	 * and dojo.fechaFin widgets, which are already in yyyy-MM-dd.
	 */
	public final String busquedaSimple() throws Exception {

		// Recoger todos los parámetros de búsqueda para hacer iterable el objeto Map
		Map mapParametros = sr.getParameterMap();

		//		Convertir el mapParametros en una lista iterable
		Set entradas = mapParametros.entrySet();
		Iterator itParametros = entradas.iterator();
		Map.Entry entrada;
		String[] valor;

		// Estructura donde quedarán los parámetros ya interpretados
		Map<String, String> parametrosBusqueda = new HashMap<String, String>();

		logService.crearLog("Realizando búsqueda simple", false, ILogData.INFO);

		try {
			String[] rango = { " ", " " };
			SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd");

			// Seeds procedimientoId from the session; a posted procedimientoId other than -1
			// overwrites it in the loop.
			if (session.get("procedimientoId") != null) {
				parametrosBusqueda.put("procedimientoId", (String)session.get("procedimientoId"));
			}
			while (itParametros.hasNext()) {
				entrada = (Map.Entry) itParametros.next();
				valor = (String[])entrada.getValue();

				// Búsqueda genérica elástica
				if("generico".equals(entrada.getKey().toString()) && (valor.length > 0 && valor[0].toString().length() > 0)){
					// Unlike buscar, the free-text term is not passed through tratarCadenaSolr;
					// only its spaces are removed.
					parametrosBusqueda.put("", valor[0].toString().replaceAll(" ", ""));
				}

				if((valor.length > 0 && valor[0].toString().length() > 0) && (!"dojo.fechaInicio".equals(entrada.getKey().toString()))&&(!"dojo.fechaFin".equals(entrada.getKey().toString())) 
						&& (!"procedimientoId".equals(entrada.getKey().toString()))&& (!"x".equals(entrada.getKey().toString())) && (!"y".equals(entrada.getKey().toString()))) {
					parametrosBusqueda.put(entrada.getKey().toString(), valor[0].toString());					
				}

				// Para consultar por fecha pueden haber dos parámetros que se tendrán que unir en uno 										
				// Si el campo es dojo.fechaInicio y no está vacío, se escribe la fecha como inicio de rango
				if(("dojo.fechaInicio").equals(entrada.getKey().toString()) && !valor[0].toString().equals("")){									
					rango[0] = valor[0].toString();
				}
				// Si el campo es dojo.fechaFin, se escribe como fin de rango el día siguiente
				if(("dojo.fechaFin").equals(entrada.getKey().toString()) && !valor[0].toString().equals("")){
					// One day (86,400,000 ms) is added to the end date, which is then rebuilt
					// without zero padding: 2020-01-31 gives 2020-2-1. A value not in yyyy-MM-dd
					// throws ParseException, which propagates.
					Date inicio = formato.parse(valor[0]);
					Date fechaLimite = new Date(inicio.getTime() + (1000 * 60 * 60 * 24));
					Calendar cal = new GregorianCalendar();
					cal.setTimeInMillis(fechaLimite.getTime());
					Integer dia = new Integer(cal.get(Calendar.DATE));
					Integer mes = new Integer(cal.get(Calendar.MONTH)+1);
					Integer year = new Integer(cal.get(Calendar.YEAR));
					String fechaNueva = year.toString() +"-"+ mes.toString() + "-" + dia.toString();
					rango[1] = fechaNueva;

				}
				if(("procedimientoId").equals(entrada.getKey().toString())&&!valor[0].toString().equals("-1")){
					parametrosBusqueda.put(entrada.getKey().toString(), valor[0].toString());
				}
			}	

			// tipoBusqueda must already be in the session, as buscar stores it; advanced gives
			// NONE and anything else gives errorSimple.
			if (parametrosBusqueda.size() == 0) {
				if(session.get("tipoBusqueda").equals("busquedaAvanzada")){
					errorProcedimiento = "SinProcedimiento";
					return NONE;
				}else{
					errorProcedimiento = "SinProcedimiento";
					return errorSimple;
				}

			}

			UsuarioWeb webuser = (UsuarioWeb) session.get("usuario_en_sesion");
			busquedaService.setSistema(webuser.getSistema());
			// En el caso de buscar por unidades organizativas se pasan todas las del usuario a la búsqueda
			List<TrOrganismo> listaUdadOrg = (List<TrOrganismo>) session.get("unidades_organizativas");
			// Always passes every session unit, since this path has no unit choice.
			listaExpedientes = busquedaService.realizaBusqueda(parametrosBusqueda, listaUdadOrg, webuser.getSistema(),getUsuariosExp());

			logService
			.crearLog("CONSULTA: " + parametros, false, ILogData.INFO);	

		} catch (ClassCastException e) {
			logService.crearLog(e.getMessage(), false, ILogData.ERROR);
			return ERROR;
		}
		return SUCCESS;
	}
	
	/**
	 * Checks only that an expediente was selected. When none was, it sets the message and returns
	 * avanzada or simple according to the session's tipoBusqueda, which must be present.
	 */
	public String datosExpediente(){
		String resultado = SUCCESS;
		if(getExpedienteSeleccionado() == null){
			setMensajeError("Debe seleccionar un expediente");
			if(session.get("tipoBusqueda").equals("busquedaAvanzada")){
				resultado = "avanzada";
			}else{
				resultado = "simple";
			}
		}
		return resultado;
	}

	

	// ///// getters / setters /////

	public String getParametros() {
		return parametros;
	}

	public void setParametros(String parametros) {
		this.parametros = parametros;
	}

	/**
	 * Reads selectValue as a field name, then the parameter named <name>_casillaSolicita; with
	 * selectValue=titulo it reads titulo_casillaSolicita. A missing parameter throws inside the
	 * try and yields ERROR, leaving casillasSeleccionadas unchanged.
	 */
	public String nuevoCampo() {
		try {
			String nombreCampo;

			Map parametros = sr.getParameterMap();
			nombreCampo = ((String[]) parametros.get("selectValue"))[0];
			String valorAsociado = ((String[]) parametros.get(nombreCampo
					+ "_casillaSolicita"))[0];
			casillasSeleccionadas.put(nombreCampo, valorAsociado);
		} catch (Exception e) {
			return ERROR;
		}

		return SUCCESS;
	}

	public Map<String, String> getCasillasSeleccionadas() {
		return casillasSeleccionadas;
	}

	public void setCasillasSeleccionadas(
			Map<String, String> casillasSeleccionadas) {
		this.casillasSeleccionadas = casillasSeleccionadas;
	}

	/**
	 * Serves as the combo's data source: each call asks gestionProcedimientoService for the
	 * system's procedure versions and adds them keyed by getRefProcedimiento, so a repeated
	 * reference keeps the last description. A BusinessException is logged, and whatever the map
	 * already holds is returned.
	 */
	public Map getProcVersion() {
		try {
			// Incluye en el combo la lista de procedimientos con
			// versiones disponibles.
			UsuarioWeb userWeb = (UsuarioWeb) session.get("usuario_en_sesion");
			this.configurarServicio(userWeb, tramitacionService);
			ISistema sistema = userWeb.getSistema();

			logService.crearLog("Obteniendo procedimientos", false, ILogData.INFO);
			
			
			List<IProcedimiento> listaProcedimientos = gestionProcedimientoService.obtenerVersionesProcedimientos(sistema);

			for (IProcedimiento proc : listaProcedimientos) {
				procVersion.put(proc.getRefProcedimiento(), proc
						.getDescripcion());
			}

		} catch (BusinessException e) {
			logService.crearLog(e.getMessage(), false, ILogData.ERROR);
		}

		return procVersion;
	}

	/**
	 * Called by Struts before the action method runs; every session access in this class depends
	 * on it.
	 */
	public void setSession(Map session) {
		this.session = session;
	}

	/**
	 * Builds LIKE patterns for the user lookup: a missing or empty criterion becomes %, and any
	 * other is uppercased with its accented capital vowels turned into _. Service errors are
	 * logged, listaUsuarios keeps its previous value, and the result is always SUCCESS.
	 */
	public String buscarUsuarios() {
		logService.crearLog("Realizando búsqueda de usuarios", false, ILogData.INFO);

		String identificador = this.identificador;
		String nombre = this.nombre;
		String apellido1 = this.apellido1;
		String apellido2 = this.apellido2;

		if (identificador == null) {
			identificador = "%";
		} else {
			identificador = tratarCadena(identificador);
		}
		if (nombre == null) {
			nombre = "%";
		} else {
			nombre = tratarCadena(nombre);

		}
		if (apellido1 == null) {
			apellido1 = "%";
		} else {
			apellido1 = tratarCadena(apellido1);

		}
		if (apellido2 == null) {
			apellido2 = "%";
		} else {
			apellido2 = tratarCadena(apellido2);
		}

		// Needed because an empty string passes the null test above; tratarCadena keeps an empty
		// string empty, so these checks still catch it.
		if (identificador.equals("")) {
			identificador = "%";
		}
		if (nombre.equals("")) {
			nombre = "%";
		}
		if (apellido1.equals("")) {
			apellido1 = "%";
		}
		if (apellido2.equals("")) {
			apellido2 = "%";
		}

		try {

			listaUsuarios = gestionUsuariosService.buscarUsuarios(identificador,
					nombre, apellido1, apellido2, null);

		} catch (ArchitectureException e) {
			logService.crearLog(e.getMessage(), false, ILogData.ERROR);
		} catch (BusinessException e) {
			logService.crearLog(e.getMessage(), false, ILogData.ERROR);
		}

		return SUCCESS;

	}
	
	/**
	 * When the text contains Ã, its ISO-8859-1 bytes are decoded again with the platform default
	 * charset; under UTF-8, for example, the pair Ã© becomes é. Empty text and text without Ã are
	 * returned unchanged.
	 */
	private String tratarCadenaSolr(String cad){
		 
		try {
			if(!cad.isEmpty() && !"".equals(cad)){
				
				if (cad.contains("Ã")){
					cad =  new String(cad.toString().getBytes("ISO-8859-1"));
					}
			} 
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		
		return cad;
	}

	/**
	 * Uppercasing first means lowercase accented vowels are replaced too: "camión" becomes
	 * "CAMI_N". Each _ matches any single character, so the lookup finds the vowel with or without
	 * its accent.
	 */
	private String tratarCadena(String cad) {
		// La comparación del like solo trabaja en mayúsculas
		cad = cad.toUpperCase();
		// Las vocales acentuadas se sustituyen por el comodín _
		cad = cad.replace('Á', '_');
		cad = cad.replace('É', '_');
		cad = cad.replace('Í', '_');
		cad = cad.replace('Ó', '_');
		cad = cad.replace('Ú', '_');
		return cad;
	}

	///// Getter y Setter de atributos/////

	public IBusquedaService getBusquedaService() {
		return busquedaService;
	}

	public void setBusquedaService(IBusquedaService busquedaService) {
		this.busquedaService = busquedaService;
	}

	public ILogService getLogService() {
		return logService;
	}

	public void setLogService(ILogService logService) {
		this.logService = logService;
	}

	public IConfiguracionSistemaService getConfService() {
		return confService;
	}

	public void setConfService(IConfiguracionSistemaService confService) {
		this.confService = confService;
	}

	public ITramitacionService getTramitacionService() {
		return tramitacionService;
	}

	public void setTramitacionService(ITramitacionService tramitacionService) {
		this.tramitacionService = tramitacionService;
	}

	public String getApellido1() {
		return apellido1;
	}

	public void setApellido1(String apellido1) {
		this.apellido1 = apellido1;
	}

	public String getApellido2() {
		return apellido2;
	}

	public void setApellido2(String apellido2) {
		this.apellido2 = apellido2;
	}

	public String getIdentificador() {
		return identificador;
	}

	public void setIdentificador(String identificador) {
		this.identificador = identificador;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public List<IUsuario> getListaUsuarios() {
		return listaUsuarios;
	}

	public void setListaUsuarios(List<IUsuario> listaUsuarios) {
		this.listaUsuarios = listaUsuarios;
	}

	public IGestionUsuariosService getGestionUsuariosService() {
		return gestionUsuariosService;
	}

	public void setGestionUsuariosService(
			IGestionUsuariosService gestionUsuariosService) {
		this.gestionUsuariosService = gestionUsuariosService;
	}

	public IIndexacionService getIndexacionService() {
		return indexacionService;
	}

	public void setIndexacionService(IIndexacionService indexacionService) {
		this.indexacionService = indexacionService;
	}

	/**
	 * Fills the map from listaUsuarios on every call, keyed by identificador and labelled "nombre
	 * a1 a2 (id)". Entries are only added, so users from an earlier lookup on the same instance
	 * remain, and a null surname prints as null.
	 */
	public Map<String, String> getListaUsuariosSistema() {
		if (listaUsuarios != null) {
			for (IUsuario usuario : listaUsuarios) {
				listaUsuariosSistema.put(usuario.getIdentificador(), new String(usuario
						.getNombre()
						+ " "
						+ usuario.getApellido1()
						+ " "
						+ usuario.getApellido2()
						+ " (" + usuario.getIdentificador() + ")"));
			}
		}
		return listaUsuariosSistema;
	}

	public void setListaUsuariosSistema(
			Map<String, String> listaUsuariosSistema) {
		this.listaUsuariosSistema = listaUsuariosSistema;
	}

	/**
	 * Reads usuarioSesion, not the field set below, so getUsuarioSesion or setUsuarioSesion must
	 * have run earlier on this instance; the setter's value goes only to the session and the
	 * field.
	 */
	public String getInstalacionEscogida() {
		return usuarioSesion.getInstalacion().toString();
	}

	public void setInstalacionEscogida(String instalacionEscogida) {
		session.put("instalacionEscogida", instalacionEscogida);
		this.instalacionEscogida = instalacionEscogida;
	}

	/**
	 * Like getInstalacionEscogida, this depends on the cached usuarioSesion and returns its
	 * system's code, not the value set by setSistema.
	 */
	public String getSistema() {
		return usuarioSesion.getSistema().getCodigo();
	}

	/**
	 * Stores the code in the session as sistema; getSistema does not read it back.
	 */
	public void setSistema(String sistema) {
		session.put("sistema", sistema);
		this.sistema = sistema;
	}

	/**
	 * Refreshes the cached user from the session on every call; the two getters above rely on this
	 * cache.
	 */
	public UsuarioWeb getUsuarioSesion() {
		usuarioSesion = (UsuarioWeb) session.get("usuario_en_sesion");
		return usuarioSesion;
	}

	public void setUsuarioSesion(UsuarioWeb usuarioSesion) {
		session.put("usuario_en_sesion", usuarioSesion);
		this.usuarioSesion = usuarioSesion;
	}

	public String getErrorProcedimiento() {
		return errorProcedimiento;
	}

	public void setErrorProcedimiento(String errorProcedimiento) {
		this.errorProcedimiento = errorProcedimiento;
	}
	
	/**
	 * Maps each session unit's REFORGANISMO, as a string, to its description; with no units the
	 * map is returned as it was. It is only added to, so repeated calls just overwrite the same
	 * keys.
	 */
	public Map getListaUnidadesOrganica() {
		UsuarioWeb userWeb = (UsuarioWeb) session.get("usuario_en_sesion");
		List<TrOrganismo> listaOrg = (List<TrOrganismo>) session.get("unidades_organizativas");
		this.configurarServicio(userWeb, tramitacionService);
		// Añadimos al mapa las unidades organizativas.
		if(listaOrg != null && listaOrg.size()>0){
			for(int i=0; i<listaOrg.size(); i++){
				listaUnidadesOrganica.put(listaOrg.get(i).getREFORGANISMO().toString(), listaOrg.get(i).getDESCRIPCION());
		   }
	    }


		return listaUnidadesOrganica;
	}
	
	
	/**
	 * Sets moduloExpedienteInstalado to the string true when at least one module definition named
	 * expedienteElectronico exists. It is set to false when none exists or either lookup exception
	 * occurs. buscar calls it only in the branch that stores archivadoExp as true.
	 */
	private void comprobarExpedienteElectronicoInstalado(){
		try {
			
			List<DefinicionModulo> listaDef = 
				this.getConsultaDefinicionModuloService().obtenerDefinicionesModulosPorNombre("expedienteElectronico");
			if((listaDef != null)&&(!listaDef.isEmpty())){
				this.setModuloExpedienteInstalado("true");
			} else{
				this.setModuloExpedienteInstalado("false");
			}
		} catch (BusinessException e) {
			this.setModuloExpedienteInstalado("false");
		} catch (ArchitectureException e) {
			this.setModuloExpedienteInstalado("false");
		}
		
	}

	/**
	 * Action inicial para llamar a la pantalla de Resultados de Expedientes
	 * @return
	 */
	public String tramitar(){
		// Only a navigation step to the results screen; listaExpedientes is not reloaded here.
		return SUCCESS;
	}
	
	public void setListaUnidadesOrganica(Map listaUnidadesOrganica) {
		this.listaUnidadesOrganica = listaUnidadesOrganica;
	}

	public String getUnidadOrg() {
		return unidadOrg;
	}

	public void setUnidadOrg(String unidadOrg) {
		// buscar reads this field, not the raw parameter, when it builds the unit criterion.
		this.unidadOrg = unidadOrg;
	}

	public String getRefExpedienteCreado() {
		return refExpedienteCreado;
	}

	public void setRefExpedienteCreado(String refExpedienteCreado) {
		this.refExpedienteCreado = refExpedienteCreado;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getOpcionSeleccionada() {
		return opcionSeleccionada;
	}

	public void setOpcionSeleccionada(String opcionSeleccionada) {
		this.opcionSeleccionada = opcionSeleccionada;
	}

	public String getCodError() {
		return codError;
	}

	public void setCodError(String codError) {
		this.codError = codError;
	}

	public List<ExpedienteSolrBean> getListaExpedientes() {
		return listaExpedientes;
	}

	public void setListaExpedientes(List<ExpedienteSolrBean> listaExpedientes) {
		this.listaExpedientes = listaExpedientes;
	}

	public String getExpedienteSeleccionado() {
		return expedienteSeleccionado;
	}

	public void setExpedienteSeleccionado(String expedienteSeleccionado) {
		this.expedienteSeleccionado = expedienteSeleccionado;
	}

	public IConsultaDefinicionModuloService getConsultaDefinicionModuloService() {
		return consultaDefinicionModuloService;
	}

	public void setConsultaDefinicionModuloService(
			IConsultaDefinicionModuloService consultaDefinicionModuloService) {
		this.consultaDefinicionModuloService = consultaDefinicionModuloService;
	}

	public IGestionModulosConsultaService getGestionModulosConsultaService() {
		return gestionModulosConsultaService;
	}

	public void setGestionModulosConsultaService(
			IGestionModulosConsultaService gestionModulosConsultaService) {
		this.gestionModulosConsultaService = gestionModulosConsultaService;
	}

	public boolean isDatosExpedienteInstalado() {
		return datosExpedienteInstalado;
	}

	public void setDatosExpedienteInstalado(boolean datosExpedienteInstalado) {
		this.datosExpedienteInstalado = datosExpedienteInstalado;
	}

	public String getUsuariosExp() {
		return usuariosExp;
	}

	public void setUsuariosExp(String usuariosExp) {
		// Passed unchanged to every realizaBusqueda call.
		this.usuariosExp = usuariosExp;
	}

	/**
	 * Loads the phases of procedimiento for the phase combo, ordered by FasesComparator. A null,
	 * empty or -1 procedure gives an empty list, as does a BusinessException, which is logged. The
	 * result is always SUCCESS.
	 */
	public String actualizarFases() {
		try {
			if (procedimiento != null && !"".equals(procedimiento) && !"-1".equals(procedimiento)) {
				fases = tareaService.obtenerFasesPorDefProc(procedimiento);
				Collections.sort(fases, new FasesComparator());
			} else {
				fases = new Vector<IFase>();
			}
		} catch (BusinessException e) {
			fases = new Vector<IFase>();
			getLogService().crearLog(e.getMessage());
		}
		return SUCCESS;
	}

	public List<IFase> getFases() {
		return fases;
	}

	public void setFases(List<IFase> fases) {
		this.fases = fases;
	}

	public String getFase() {
		return fase;
	}

	public void setFase(String fase) {
		this.fase = fase;
	}

	public String getProcedimiento() {
		return procedimiento;
	}

	public void setProcedimiento(String procedimiento) {
		// Input to actualizarFases only; buscar takes the procedure from the raw parameters and
		// the session instead.
		this.procedimiento = procedimiento;
	}

	public ITareaService getTareaService() {
		return tareaService;
	}

	public void setTareaService(ITareaService tareaService) {
		this.tareaService = tareaService;
	}

	public String getNumeroExpediente() {
		return numeroExpediente;
	}

	public void setNumeroExpediente(String numeroExpediente) {
		this.numeroExpediente = numeroExpediente;
	}

	public IGestionProcedimientoService getGestionProcedimientoService() {
		return gestionProcedimientoService;
	}

	public void setGestionProcedimientoService(
			IGestionProcedimientoService gestionProcedimientoService) {
		this.gestionProcedimientoService = gestionProcedimientoService;
	}

	public List<DefinicionModulo> getDefinicionesConsulta() {
		return definicionesConsulta;
	}

	public void setDefinicionesConsulta(List<DefinicionModulo> definicionesConsulta) {
		this.definicionesConsulta = definicionesConsulta;
	}

	public String getNombreItem() {
		return nombreItem;
	}

	public void setNombreItem(String nombreItem) {
		this.nombreItem = nombreItem;
	}

	public String getGenerico() {
		return generico;
	}

	public void setGenerico(String generico) {
		this.generico = generico;
	}

	public String getProcedimientoId() {
		return procedimientoId;
	}

	public void setProcedimientoId(String procedimientoId) {
		// buscar reads the procedure from the raw parameter map and the session, not from this
		// field.
		this.procedimientoId = procedimientoId;
	}

	public String getDesde() {
		return desde;
	}

	public void setDesde(String desde) {
		this.desde = desde;
	}

	public String getHasta() {
		return hasta;
	}

	public void setHasta(String hasta) {
		this.hasta = hasta;
	}

	public String getNumeroExp() {
		return numeroExp;
	}

	public void setNumeroExp(String numeroExp) {
		this.numeroExp = numeroExp;
	}

	public String getObservacionesExp() {
		return observacionesExp;
	}

	public void setObservacionesExp(String observacionesExp) {
		this.observacionesExp = observacionesExp;
	}

	public String getTituloExp() {
		return tituloExp;
	}

	public void setTituloExp(String tituloExp) {
		this.tituloExp = tituloExp;
	}

	public String getOtrosDatosExpediente() {
		return otrosDatosExpediente;
	}

	public void setOtrosDatosExpediente(String otrosDatosExpediente) {
		this.otrosDatosExpediente = otrosDatosExpediente;
	}

	public String getArchivadoExp() {
		return archivadoExp;
	}

	public void setArchivadoExp(String archivadoExp) {
		// buscar replaces this with the value it stores in the session, so a value bound here does
		// not survive a search.
		this.archivadoExp = archivadoExp;
	}

	public String getModuloExpedienteInstalado() {
		return moduloExpedienteInstalado;
	}

	public void setModuloExpedienteInstalado(String moduloExpedienteInstalado) {
		this.moduloExpedienteInstalado = moduloExpedienteInstalado;
	}

	public IProcedimientoService getProcedimientoService() {
		return this.procedimientoService;
	}

	public void setProcedimientoService(
			IProcedimientoService procedimientoService) {
		this.procedimientoService = procedimientoService;
		
	}
	
	
}
