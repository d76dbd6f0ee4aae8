package es.pelvovio.plataforma.actions.modulos.estadisticas;

import es.pelvovio.plataforma.service.log.ILogData;
import es.pelvovio.plataforma.actions.ConfigurableAction;
import es.pelvovio.plataforma.busqueda.ConstructorConsultasEstadisticas;
import es.pelvovio.plataforma.busqueda.FactoriaSolrServer;
import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.service.estadisticas.IEstadisticasService;
import es.pelvovio.plataforma.service.expediente.IConsultaExpedienteService;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.fase.IFaseActual;
import es.pelvovio.plataforma.service.fase.IGestionFaseService;
import es.pelvovio.plataforma.service.modulos.IConexionesService;
import es.pelvovio.plataforma.service.procedimientos.IGestionProcedimientoService;
import es.pelvovio.plataforma.service.tramitacion.ITramitacionService;
import es.pelvovio.plataforma.service.usuarios.IUsuario;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.util.Resources;
import es.pelvovio.plataforma.visibilidad.fase.IFase;
import es.pelvovio.plataforma.visibilidad.procedimiento.IProcedimiento;
import es.pelvovio.plataforma.web.UsuarioWeb;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.SolrRequest;
import org.apache.solr.client.solrj.SolrServer;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.apache.solr.common.SolrDocumentList;
import org.apache.struts2.interceptor.SessionAware;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Action que gestiona las peticiones realizadas por el usuario
 * a la página de estadísticas
 */
public class EstadisticasAction extends ConfigurableAction implements
		SessionAware {

	private static final long serialVersionUID = 1L;

	private ILogService logService;

	private IConsultaExpedienteService expService;

	private ITramitacionService tramService;

	private IGestionFaseService gestFase;

	private IEstadisticasService estService;

	private IGestionProcedimientoService gestionProcedimientoService;
	
	private IConexionesService conexionService;

	private Map session;

	/**
	 * Usuario en sesi&oacute;n
	 */
	private UsuarioWeb usuarioSesion;

	private ISistema sistema;

	private IUsuario usuario;

	// -----------------------------------------------------------------------------
	// Campos del formulario

	/**
	 * Expediente actual
	 */
	private String expedienteActual = "";

	/**
	 * N&uacute;mero de expediente actual
	 */
	private String numeroExpedienteActual = "";

	/**
	 * Mapa de procedimientos en funci&oacute;n de su n&uacute;mero de versi&oacute;n
	 */
	private Map procVersion = new LinkedHashMap();

	/**
	 * Lista de fases actuales
	 */
	private List<IFase> listaFases;

	/**
	 * Lista de expedientes
	 */
	private List<IExpediente> listaExpedientes = new ArrayList<IExpediente>();

	/**
	 * Fase seleccionada
	 */
	private String faseSeleccionada;

	/**
	 * Procedimiento actual
	 */
	private String procedimientoActual = "";

	/**
	 * Campo que guarda el n&uacute;mero total de expedientes del procedimiento
	 */
	private int numTotalExpedientes = 0;

	/**
	 * N&uacute;mero de expedientes en una fase determinada
	 */
	private int numExpPorFase = 0;

	/**
	 * N&uacute;mero total de expdientes finalizados
	 */
	private int numExpFinalizados = 0;

	/**
	 * Nombre del procedimiento actual
	 */
	private String nombreProcedimientoActual = "";
	
	private String opcionSeleccionada;

	// -----------------------------------------------------------------------------

	public IGestionProcedimientoService getGestionProcedimientoService() {
		return gestionProcedimientoService;
	}

	public void setGestionProcedimientoService(
			IGestionProcedimientoService gestionProcedimientoService) {
		this.gestionProcedimientoService = gestionProcedimientoService;
	}

	public IConexionesService getConexionService() {
		return conexionService;
	}

	public void setConexionService(IConexionesService conexionService) {
		this.conexionService = conexionService;
	}

	public EstadisticasAction() {
	}

	public EstadisticasAction(ILogService logService,
			IConsultaExpedienteService consultaExpedienteService,
			ITramitacionService tramitacionService,
			IGestionFaseService gestionFaseService,
			IEstadisticasService estadisticasService) {

		this.logService = logService;
		this.expService = consultaExpedienteService;
		this.tramService = tramitacionService;
		this.gestFase = gestionFaseService;
		this.estService = estadisticasService;
	}

	public String acceso() throws Exception {

		UsuarioWeb userWeb = (UsuarioWeb) session.get("usuario_en_sesion");
		
		configurarServicio(userWeb, gestFase);
		
		usuario = userWeb.getUsuario();
		sistema = userWeb.getSistema();

		if (faseSeleccionada != null) {
			try {
				IFase faseSel = gestFase.obtenerFasePorReferencia(faseSeleccionada);
				// Operación a realizar
				listaExpedientes = obtenerExpedientesEnFase(faseSel);
			} catch (BusinessException e) {
				e.printStackTrace();
				mensajeError = e.getMessage();
			}
		}
		
		return SUCCESS;
	}
	
	public String listarFases() {
		
		UsuarioWeb userWeb = (UsuarioWeb) session.get("usuario_en_sesion");
		
		usuario = userWeb.getUsuario();
		sistema = userWeb.getSistema();

		try {

			IProcedimiento procedimiento = gestionProcedimientoService
					.obtenerProcedimientosPorId(procedimientoActual);

			/*
			 * Una vez que hemos obtenido la lista de procedimientos, obtenemos
			 * la lista de fases del último procedimiento obtenido
			 */
			obtenerFases(procedimiento);
		} catch (BusinessException e) {
			mensajeError = e.getMessage();
		}
		
		return SUCCESS;
	}

	public String buscarExpedientes() {
		return SUCCESS;
	}

	/**
	 * Obtenemos las fases del procedimiento indicado
	 * 
	 * @param proc
	 *            Procedimiento
	 */
	private void obtenerFases(IProcedimiento proc) {

		UsuarioWeb userWeb = (UsuarioWeb) session
				.get("usuario_en_sesion");
		usuario = userWeb.getUsuario();
		sistema = userWeb.getSistema();

		try {
			listaFases = gestFase.obtenerFasesPorProcedimiento(proc);
		} catch (BusinessException e) {
			logService.crearLog(e.getMessage(), false, ILogData.ERROR);
			mensajeError = e.getMessage();
			listaFases = new ArrayList<IFase>();
		}
	}

	/**
	 * Devolvemos el n&uacute;mero de expedientes de uan fase concreta
	 *  @param fase
	 * @param idProc
	 * @return
	 */
	private int obtenerNumeroExpedientesDeUnaFase(IFase fase, String idProc) {

		UsuarioWeb userWeb = (UsuarioWeb) session
				.get("usuario_en_sesion");
		usuario = userWeb.getUsuario();
		sistema = userWeb.getSistema();
		
		String consulta = "";
		Long total = new Long(0);
		
		Map<String, String> parametros = new HashMap<String, String>();
		ConstructorConsultasEstadisticas cce = new ConstructorConsultasEstadisticas();
		try {
			
			// Utilizamos el procedimiento id para realizar la consulta
			parametros.put("procedimientoId", idProc);
			if (fase != null)
				parametros.put("refFaseExp",fase.getRefFase());
			consulta = cce.construirConsulta(parametros);
			
			SolrServer server = FactoriaSolrServer.obtenerIntanciaServidorSolr();
            // Definimos el query de búsqueda
            SolrQuery query = new SolrQuery(consulta);

            query.setStart(0);

            // Campo y tipo de la ordenación

            SolrQuery.ORDER ordenacion = SolrQuery.ORDER.desc;
			String columnaOrdenacion = "fechaAltaExp" ;

            query.addSort(columnaOrdenacion, ordenacion);

            // Consultamos
            QueryResponse rsp = server.query(query, SolrRequest.METHOD.POST);
            SolrDocumentList docs = rsp.getResults();

            // Buscamos el número de elementos en Solr que cumplen la condición indicada

			total = docs.getNumFound();
			
			
		} catch (SolrServerException e) {
			e.printStackTrace();
			mensajeError = e.getMessage();
		} catch (ArchitectureException e) {
			e.printStackTrace();
			mensajeError = e.getMessage();
		}
		
		return total.intValue();

	}

	/**
	 * Obtenemos la lista de expedientes en la fase indicada
	 * 
	 * @param fase
	 * @return
	 */
	private List<IExpediente> obtenerExpedientesEnFase(IFase fase) {
		UsuarioWeb userWeb = (UsuarioWeb) session
				.get("usuario_en_sesion");
		usuario = userWeb.getUsuario();
		sistema = userWeb.getSistema();
		configurarServicio(userWeb, tramService);
		sistema = userWeb.getSistema();
		
		List<IExpediente> lista = new ArrayList<IExpediente>();
		IExpediente expIter;
		IFaseActual faseActualIter;
		try {
			// Obtenemos todos los exp del PAE
			List<IExpediente> listaTodosExpedientes = expService
					.obtenerExpedientes(procedimientoActual, sistema.getIdTrewa());
			// Actualizamos el num total de expedientes
			numTotalExpedientes = listaTodosExpedientes.size();
			// Filtramos por fase
			Iterator it = listaTodosExpedientes.iterator();
			Iterator itf;

			while (it.hasNext()) {
				expIter = (IExpediente) it.next();
				itf = expIter.getFaseActual().iterator();

				if (expIter.getFaseActual().size() == 0)
					this.numExpFinalizados++;

				while (itf.hasNext()) {
					faseActualIter = (IFaseActual) itf.next();

					if (faseActualIter.getFase().getRefFase()
							.equals(fase.getRefFase())) {
						lista.add(expIter);
					}

				}
			}

		} catch (BusinessException e) {
			logService.crearLog(e.getMessage(), false, ILogData.ERROR);
		}
		return lista;
	}

	/**
	 * Indica el número de expedientes en cada
	 * fase y actualiza el mapa de sesión con los valores obtenidos. Finalmente,
	 * los pasa en forma de lista al bean correspondiente
	 * 
	 * @return
	 */
	public String mostrarGrafica() {
		UsuarioWeb userWeb = (UsuarioWeb) session
				.get("usuario_en_sesion");
		usuario = userWeb.getUsuario();
		sistema = userWeb.getSistema();
		
		configurarServicio(userWeb, gestionProcedimientoService);
		// Arrray con todos los num de expedientes por fase
		List<Integer> listaNumExpPorFase = new ArrayList<Integer>();
		// Arrray con todos los tiempos de tramitación medios por fase
		List<Float> listaMediaTiempoPorFase = new ArrayList<Float>();

		if (procedimientoActual == null || "".equals(procedimientoActual)
				|| "-1".equals(procedimientoActual))
			return "success";

		try {

			/*
			 * El número de expedientes totales por procedimiento no lo
			 * guardamos en sesión
			 * 									
			 */
			IProcedimiento procedimiento = gestionProcedimientoService
					.obtenerProcedimientosPorId(procedimientoActual);
			nombreProcedimientoActual = procedimiento.getDescripcion();

			/*
			 * Una vez que hemos obtenido la lista de procedimientos, obtenemos
			 * la lista de fases del último procedimiento obtenido
			 */
			obtenerFases(procedimiento);
			int numExpFaseAct;
			// fAct: Fase actual en la iteración
			IFase fAct;
			Iterator itFases = listaFases.iterator();
			while (itFases.hasNext()) {
				fAct = (IFase) itFases.next();
				numExpFaseAct = obtenerNumeroExpedientesDeUnaFase(fAct, procedimiento.getRefProcedimiento());
				listaNumExpPorFase.add(numExpFaseAct);
				numExpPorFase+=numExpFaseAct;
			}

			// Agregamos los resultados al mapa de sesión
			session.put("grafica_numExps", listaNumExpPorFase);

			// Añadir información que muestra los datos en la gráfica. La
			// información se obtiene en la capa de service
			session.put("grafica_medias", estService
					.obtenerTiempoMedioPorFase(userWeb.getSistema()
							.getIdTrewa(), procedimientoActual.toString()));

		} catch (BusinessException e) {

			e.printStackTrace();
			mensajeError = e.getMessage();
		}
		return SUCCESS;
	}

	public void setSession(Map session) {
		this.session = session;
	}

	public ILogService getLogService() {
		return logService;
	}

	public void setLogService(ILogService logService) {
		this.logService = logService;
	}

	/**
	 * @return the expService
	 */
	public IConsultaExpedienteService getExpService() {
		return expService;
	}

	/**
	 * @param expService
	 *            the expService to set
	 */
	public void setExpService(IConsultaExpedienteService expService) {
		this.expService = expService;
	}

	/**
	 * @return the usuario
	 */
	public IUsuario getUsuario() {
		return usuario;
	}

	/**
	 * @param usuario
	 *            the usuario to set
	 */
	public void setUsuario(IUsuario usuario) {
		this.usuario = usuario;
	}

	/**
	 * @return the expedienteActual
	 */
	public String getExpedienteActual() {
		return expedienteActual;
	}

	/**
	 * @param expedienteActual
	 *            the expedienteActual to set
	 */
	public void setExpedienteActual(String expedienteActual) {
		this.expedienteActual = expedienteActual;
	}

	/**
	 * @return the numeroExpedienteActual
	 */
	public String getNumeroExpedienteActual() {
		return numeroExpedienteActual;
	}

	/**
	 * @param numeroExpedienteActual
	 *            the numeroExpedienteActual to set
	 */
	public void setNumeroExpedienteActual(String numeroExpedienteActual) {
		this.numeroExpedienteActual = numeroExpedienteActual;
	}

	/**
	 * @return the tramService
	 */
	public ITramitacionService getTramService() {
		return tramService;
	}

	/**
	 * @param tramService
	 *            the tramService to set
	 */
	public void setTramService(ITramitacionService tramService) {
		this.tramService = tramService;
	}

	/**
	 * @return the gestFase
	 */
	public IGestionFaseService getGestFase() {
		return gestFase;
	}

	/**
	 * @param gestFase
	 *            the gestFase to set
	 */
	public void setGestFase(IGestionFaseService gestFase) {
		this.gestFase = gestFase;
	}

	/**
	 * @return the estService
	 */
	public IEstadisticasService getEstService() {
		return estService;
	}

	/**
	 * @param estService
	 *            the estService to set
	 */
	public void setEstService(IEstadisticasService estService) {
		this.estService = estService;
	}

	/**
	 * @return the listaFases
	 */
	public List<IFase> getListaFases() {
		UsuarioWeb userWeb = (UsuarioWeb) session
				.get("usuario_en_sesion");
		usuario = userWeb.getUsuario();
		sistema = userWeb.getSistema();
		if (procedimientoActual != null) {
			try {
				IProcedimiento procedimiento = gestionProcedimientoService
						.obtenerProcedimientosPorId(procedimientoActual);
				this.listaFases = gestFase
						.obtenerFasesPorProcedimiento(procedimiento);
			} catch (BusinessException e) {
				e.printStackTrace();
			}
		}
		return listaFases;
	}

	/**
	 * @param listaFases
	 *            the listaFases to set
	 */
	public void setListaFases(List<IFase> listaFases) {
		this.listaFases = listaFases;
	}

	/**
	 * @return the procVersion
	 */
	public Map getProcVersion() {
		try {
			UsuarioWeb userWeb = (UsuarioWeb) session
					.get("usuario_en_sesion");
			usuario = userWeb.getUsuario();
			this.sistema = userWeb.getSistema();
			configurarServicio(userWeb, tramService);
			ISistema sistema = userWeb.getSistema();
			logService.crearLog("Obteniendo procedimientos", false, ILogData.INFO);
			List<IProcedimiento> listaProcedimientos = gestionProcedimientoService.obtenerVersionesProcedimientos(sistema);

			Iterator it = listaProcedimientos.iterator();
			while (it.hasNext()) {
				IProcedimiento proc = (IProcedimiento) it.next();
				procVersion.put(proc.getRefProcedimiento(), proc.getDescripcion());
			}

		} catch (BusinessException e) {

			logService.crearLog(e.getMessage(), false, ILogData.ERROR);
		}
		return procVersion;
	}

	/**
	 * @return the listaExpedientes
	 */
	public List<IExpediente> getListaExpedientes() {
		return listaExpedientes;
	}

	/**
	 * @param listaExpedientes
	 *            the listaExpedientes to set
	 */
	public void setListaExpedientes(List<IExpediente> listaExpedientes) {
		this.listaExpedientes = listaExpedientes;
	}

	public void setProcedimientoActual(String procedimientoActual) {
		this.procedimientoActual = procedimientoActual;
	}

	public String getProcedimientoActual() {
		return procedimientoActual;
	}

	/**
	 * @return the faseSeleccionada
	 */
	public String getFaseSeleccionada() {
		return faseSeleccionada;
	}

	/**
	 * @param faseSeleccionada
	 *            the faseSeleccionada to set
	 */
	public void setFaseSeleccionada(String faseSeleccionada) {
		this.faseSeleccionada = faseSeleccionada;
	}

	/**
	 * @param nombreProcedimientoActual
	 *            the nombreProcedimientoActual to set
	 */
	public void setNombreProcedimientoActual(String nombreProcedimientoActual) {
		this.nombreProcedimientoActual = nombreProcedimientoActual;
	}

	/**
	 * @return the nombreProcedimientoActual
	 */
	public String getNombreProcedimientoActual() {
		return nombreProcedimientoActual;
	}

	/**
	 * @param numTotalExpedientes
	 *            the numTotalExpedientes to set
	 */
	public void setNumTotalExpedientes(int numTotalExpedientes) {
		this.numTotalExpedientes = numTotalExpedientes;
	}

	/**
	 * @return the numExpPorFase
	 */
	public int getNumExpPorFase() {
		return numExpPorFase;
	}

	/**
	 * @param numExpPorFase
	 *            the numExpPorFase to set
	 */
	public void setNumExpPorFase(int numExpPorFase) {
		this.numExpPorFase = numExpPorFase;
	}

	/**
	 * @return the numTotalExpedientes
	 */
	public int getNumTotalExpedientes() {
		return obtenerNumeroExpedientesDeUnaFase(null, procedimientoActual);
	}

	/**
	 * @return the numExpFinalizados
	 */
	public int getNumExpFinalizados() {
		String consulta = "";
		
		UsuarioWeb userWeb = (UsuarioWeb) session
				.get("usuario_en_sesion");
		
		Map<String, String> parametros = new HashMap<String, String>();
		ConstructorConsultasEstadisticas cce = new ConstructorConsultasEstadisticas();
		try {
			
			// Utilizamos el procedimiento id para realizar la consulta
			parametros.put("procedimientoId", procedimientoActual);
			parametros.put("refFaseExp","cerrado");
			consulta = cce.construirConsulta(parametros);
			
			String servidorSolr = Resources.getPropiedad("BUSCADOR_SERVIDORSOLR");
			
			URL url = new URL(Resources.getPropiedad("URL_ESCRITORIO"));
			
			// Se eliminan los tres últimos segmentos de la ruta del servidor Solr
			servidorSolr = servidorSolr.substring(0, servidorSolr.lastIndexOf("/"));
			servidorSolr = servidorSolr.substring(0, servidorSolr.lastIndexOf("/"));
			servidorSolr = servidorSolr.substring(0, servidorSolr.lastIndexOf("/"));
			consulta = URLEncoder.encode(consulta, "UTF-8");
			
			url = new URL (servidorSolr + "/buscador/select?q=" + consulta);

			
			InputStream is = url.openStream();
			Document doc;
			try {
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				// No se admiten DTD ni entidades externas en la respuesta
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				dbf.setExpandEntityReferences(false);
				DocumentBuilder builder = dbf.newDocumentBuilder();
				doc = builder.parse(is);
			} finally {
				is.close();
			}

			String val =  doc.getFirstChild().getFirstChild().getNextSibling().getNextSibling().getAttributes().getNamedItem("numFound").getNodeValue();
			return new Integer(val);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			return 0;
		} catch (SAXException e) {
			e.printStackTrace();
			return 0;
		} catch (ArchitectureException ex) {		
			ex.printStackTrace();
			return 0;
		} catch (MalformedURLException ex) {
			ex.printStackTrace();
			return 0;
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		} 
	}

	/**
	 * @param numExpFinalizados
	 *            the numExpFinalizados to set
	 */
	public void setNumExpFinalizados(int numExpFinalizados) {
		this.numExpFinalizados = numExpFinalizados;
	}

	public UsuarioWeb getUsuarioSesion() {
		usuarioSesion = (UsuarioWeb) session.get("usuario_en_sesion");
		return usuarioSesion;
	}

	public void setUsuarioSesion(UsuarioWeb usuarioSesion) {
		session.put("usuario_en_sesion", usuarioSesion);
		this.usuarioSesion = usuarioSesion;
	}

	/**
	 * @return the sistema
	 */
	public ISistema getSistema() {
		return sistema;
	}

	/**
	 * @param sistema
	 *            the sistema to set
	 */
	public void setSistema(ISistema sistema) {
		this.sistema = sistema;
	}

	public String getOpcionSeleccionada() {
		return opcionSeleccionada;
	}

	public void setOpcionSeleccionada(String opcionSeleccionada) {
		this.opcionSeleccionada = opcionSeleccionada;
	}

}
