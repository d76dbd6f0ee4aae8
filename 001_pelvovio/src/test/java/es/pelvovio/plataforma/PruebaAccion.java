package es.pelvovio.plataforma;

import javax.servlet.Filter;
import javax.servlet.Servlet;
import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.io.FileUtils;
import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.impl.HttpSolrServer;
import org.apache.struts2.StrutsTestCase;
import org.apache.struts2.dispatcher.RequestMap;
import org.apache.struts2.dispatcher.SessionMap;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;
import org.springframework.orm.hibernate3.support.OpenSessionInViewFilter;
import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.XmlWebApplicationContext;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionProxy;
import com.sun.faces.config.ConfigureListener;
import es.pelvovio.plataforma.busqueda.FactoriaSolrServer;
import es.pelvovio.plataforma.instalaciones.IInstalacion;
import es.pelvovio.plataforma.instalaciones.Instalacion;
import es.pelvovio.plataforma.interesados.DatosInteresadoImpl;
import es.pelvovio.plataforma.menu.Seccion;
import es.pelvovio.plataforma.modulos.Config;
import es.pelvovio.plataforma.modulos.DefinicionModulo;
import es.pelvovio.plataforma.service.IConfigurableService;
import es.pelvovio.plataforma.service.busqueda.IIndexacionService;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.instalaciones.IInstalacionService;
import es.pelvovio.plataforma.service.interesados.IGestionInteresadosService;
import es.pelvovio.plataforma.service.interesados.IInteresado;
import es.pelvovio.plataforma.service.modulos.IConfigService;
import es.pelvovio.plataforma.service.modulos.IModuloService;
import es.pelvovio.plataforma.service.modulos.gestion.IConsultaDefinicionModuloService;
import es.pelvovio.plataforma.service.reserva.IReservaService;
import es.pelvovio.plataforma.service.sistema.ISistemaService;
import es.pelvovio.plataforma.service.tramitacion.ITramitacionService;
import es.pelvovio.plataforma.service.visibilidad.fase.IFaseService;
import es.pelvovio.plataforma.service.visibilidad.perfil.IPerfilService;
import es.pelvovio.plataforma.service.visibilidad.procedimiento.IProcedimientoService;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.tramitacion.InteresadoImpl;
import es.pelvovio.plataforma.util.Resources;
import es.pelvovio.plataforma.visibilidad.fase.Fase;
import es.pelvovio.plataforma.visibilidad.perfil.Perfil;
import es.pelvovio.plataforma.visibilidad.procedimiento.Procedimiento;
import es.pelvovio.plataforma.web.UsuarioWeb;
import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Base de las pruebas: levanta, una sola vez, el contexto raiz de Spring con los ficheros de web.xml
 * sobre la aplicacion web explotada (target/plataforma), ejecuta el arranque
 * (WEB-INF/arranque-servlet.xml) como el servlet de arranque, arranca el Solr de la aplicacion y
 * asocia la instalacion DEFAULT al sistema PLATAFORMA como lo hace el administrador. Las acciones se
 * ejecutan por el struts.xml de la aplicacion con la sesion HTTP del navegador y dentro del filtro de
 * sesion de Hibernate de web.xml.
 */
public abstract class PruebaAccion extends StrutsTestCase {

	private static MockServletContext contextoServlet;

	private static WebApplicationContext contexto;

	private static String solr;

	private static int contador;

	/** La accion de la ultima llamada a {@link #preparar}. */
	protected Object accion;

	/** Sesion HTTP de las acciones que se ejecutan sin indicarla. */
	protected MockHttpSession sesion;

	/** Puerto del servidor al que llegan las peticiones (el de la URL que ve la accion), si no es 0. */
	protected int puerto;

	/** Contexto raiz de Spring de la aplicacion (compartido por todas las pruebas). */
	protected static synchronized WebApplicationContext contexto() {
		if (contexto == null) {
			contextoServlet = new MockServletContext("target/plataforma", new FileSystemResourceLoader());
			for (Map.Entry<String, String> parametro : parametros(webXml().getDocumentElement(), "context-param").entrySet()) {
				contextoServlet.addInitParameter(parametro.getKey(), parametro.getValue());
			}
			contexto = new ContextLoader().initWebApplicationContext(contextoServlet);
			new ConfigureListener().contextInitialized(new ServletContextEvent(contextoServlet));
			XmlWebApplicationContext arranque = new XmlWebApplicationContext();
			arranque.setParent(contexto);
			arranque.setServletContext(contextoServlet);
			arranque.setConfigLocation("/WEB-INF/arranque-servlet.xml");
			arranque.refresh();
			try {
				arrancarSolr();
				IInstalacion instalacion = instalacion("DEFAULT");
				Set<ISistema> sistemas = new HashSet<ISistema>(((ISistemaService) contexto.getBean("sistemasService"))
						.obtenerSistemasPorInstalacion(instalacion));
				sistemas.add(plataforma());
				instalacion.setSistemas(sistemas);
				((IInstalacionService) contexto.getBean("instalacionService")).actualiza(instalacion);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return contexto;
	}

	/** El web.xml de la aplicacion web explotada. */
	private static Document webXml() {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File("target/plataforma/WEB-INF/web.xml"));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Los parametros (param-name, param-value) de los elementos con esa etiqueta dentro del elemento de web.xml. */
	private static Map<String, String> parametros(Element elemento, String etiqueta) {
		Map<String, String> parametros = new HashMap<String, String>();
		NodeList lista = elemento.getElementsByTagName(etiqueta);
		for (int i = 0; i < lista.getLength(); i++) {
			parametros.put(texto((Element) lista.item(i), "param-name"), texto((Element) lista.item(i), "param-value"));
		}
		return parametros;
	}

	private static String texto(Element elemento, String hijo) {
		return elemento.getElementsByTagName(hijo).item(0).getTextContent().trim();
	}

	/** El filtro de web.xml con ese nombre, iniciado con sus parametros. */
	protected static Filter filtroDeWebXml(String nombre) throws Exception {
		NodeList filtros = webXml().getElementsByTagName("filter");
		for (int i = 0; i < filtros.getLength(); i++) {
			Element filtro = (Element) filtros.item(i);
			if (nombre.equals(texto(filtro, "filter-name"))) {
				MockFilterConfig config = new MockFilterConfig(contextoServlet(), nombre);
				for (Map.Entry<String, String> parametro : parametros(filtro, "init-param").entrySet()) {
					config.addInitParameter(parametro.getKey(), parametro.getValue());
				}
				Filter instancia = (Filter) Class.forName(texto(filtro, "filter-class")).newInstance();
				instancia.init(config);
				return instancia;
			}
		}
		throw new IllegalArgumentException(nombre);
	}

	/** Contexto de servlet de la aplicacion (el de la web explotada). */
	protected static ServletContext contextoServlet() {
		contexto();
		return contextoServlet;
	}

	/** Las peticiones llegan al contexto de servlet de la aplicacion web explotada. */
	@Override
	protected void initServletMockObjects() {
		super.initServletMockObjects();
		servletContext = (MockServletContext) contextoServlet();
		request = new MockHttpServletRequest(servletContext);
		pageContext = new MockPageContext(servletContext, request, response);
	}

	/**
	 * Arranca el Solr de la aplicacion (target/solr/solr.war) en un puerto libre, con su nucleo
	 * collection1 y el del tramitador TrewaPlataforma, y deja su direccion en SOLR_ENDPOINTS.
	 */
	private static void arrancarSolr() throws Exception {
		File casa = new File("target/solr-pruebas");
		FileUtils.deleteDirectory(casa);
		FileUtils.copyDirectory(new File("001_pelvovio/src/main/resources/solr"), casa);
		FileUtils.copyDirectory(new File(casa, "collection1/conf"), new File(casa, "trewaplataforma/conf"));
		FileUtils.writeStringToFile(new File(casa, "trewaplataforma/core.properties"), "name=trewaplataforma");
		System.setProperty("solr.solr.home", casa.getAbsolutePath());
		Server servidor = new Server(0);
		WebAppContext aplicacion = new WebAppContext(new File("target/solr/solr.war").getAbsolutePath(), "/solr");
		aplicacion.setTempDirectory(new File("target/solr-pruebas-war"));
		servidor.setHandler(aplicacion);
		servidor.start();
		solr = "http://localhost:" + ((ServerConnector) servidor.getConnectors()[0]).getLocalPort() + "/solr";
		configurar("SOLR_ENDPOINTS", solr);
		// La factoria guarda el cliente de cada nucleo: el nuevo se crea con la direccion de este Solr
		Field clientes = FactoriaSolrServer.class.getDeclaredField("solrServers");
		clientes.setAccessible(true);
		((Map<?, ?>) clientes.get(null)).clear();
	}

	/** Numero de documentos del nucleo del Solr de la aplicacion con ese valor en el campo. */
	protected static long indexados(String nucleo, String campo, String valor) throws Exception {
		return new HttpSolrServer(solr + "/" + nucleo).query(new SolrQuery("{!term f=" + campo + "}" + valor)).getResults()
				.getNumFound();
	}

	/** Cambia un parametro de configuracion (tabla CONFIG) y recarga los parametros; devuelve el valor anterior. */
	protected static String configurar(String propiedad, String valor) throws Exception {
		IConfigService config = (IConfigService) contexto().getBean("configService");
		Config parametro = (Config) config.obtenerParametrosConfiguracion(propiedad, null, null, true).get(0);
		String anterior = parametro.getValor();
		parametro.setValor(valor);
		config.actualizarParametro(parametro);
		config.obtenerProperties();
		return anterior;
	}

	/**
	 * Prepara la accion de la URL como una peticion del navegador con la sesion HTTP y los parametros
	 * (nombre, valor, ...; los valores null no se envian) dados; deja la accion en {@link #accion}.
	 */
	protected ActionProxy preparar(String uri, MockHttpSession sesion, String... parametros) {
		initServletMockObjects();
		request.setServletPath(uri);
		if (puerto > 0) {
			request.setServerPort(puerto);
		}
		for (int i = 0; i < parametros.length; i += 2) {
			if (parametros[i + 1] != null) {
				request.setParameter(parametros[i], parametros[i + 1]);
			}
		}
		ActionProxy proxy = getActionProxy(uri);
		request.setSession(sesion);
		proxy.getInvocation().getInvocationContext().setSession(new SessionMap<String, Object>(request));
		proxy.getInvocation().getInvocationContext().put("request", new RequestMap(request));
		// los parametros donde los lee el resultado que despacha a una pagina con parametros en la URL
		proxy.getInvocation().getInvocationContext().put("parameters", new HashMap<String, Object>(request.getParameterMap()));
		accion = proxy.getAction();
		return proxy;
	}

	/** Ejecuta la accion de la URL (ver {@link #preparar}) y devuelve su resultado. */
	protected String ejecutar(String uri, MockHttpSession sesion, String... parametros) throws Exception {
		return ejecutar(preparar(uri, sesion, parametros));
	}

	/** Ejecuta la accion de la URL con la sesion {@link #sesion}. */
	protected String ejecutar(String uri, String... parametros) throws Exception {
		return ejecutar(uri, sesion, parametros);
	}

	/** Ejecuta la accion preparada dentro del filtro de sesion de Hibernate, como en la aplicacion. */
	protected String ejecutar(final ActionProxy proxy) throws Exception {
		return enLaPeticion(new Callable<String>() {
			public String call() throws Exception {
				return proxy.execute();
			}
		});
	}

	/** Hace el trabajo dentro de una peticion que pasa por el filtro de sesion de Hibernate de web.xml. */
	protected static <T> T enLaPeticion(final Callable<T> trabajo) throws Exception {
		final List<T> resultado = new ArrayList<T>();
		porFiltroSesion(new HttpServlet() {
			private static final long serialVersionUID = 1L;

			@Override
			public void service(ServletRequest peticion, ServletResponse respuesta) throws ServletException {
				try {
					resultado.add(trabajo.call());
				} catch (Exception e) {
					throw new ServletException(e);
				}
			}
		}, new MockHttpServletRequest(contextoServlet()), new MockHttpServletResponse());
		return resultado.get(0);
	}

	/** Pasa la peticion al servlet por el filtro de sesion de Hibernate de web.xml (OpenSessionInViewFilter). */
	protected static void porFiltroSesion(Servlet servlet, ServletRequest peticion, ServletResponse respuesta) throws Exception {
		OpenSessionInViewFilter filtro = new OpenSessionInViewFilter();
		filtro.init(new MockFilterConfig(contextoServlet(), "sesionHibernate"));
		new MockFilterChain(servlet, filtro).doFilter(peticion, respuesta);
	}

	/**
	 * Entra en el escritorio como lo hace el usuario desde la pagina de acceso: instalacion y
	 * sistema por defecto, NIF y clave y, si tiene varios, el puesto de trabajo.
	 */
	protected MockHttpSession entrar(String nif, String clave, String puesto) throws Exception {
		MockHttpSession sesion = new MockHttpSession(contextoServlet());
		assertEquals("dni", ejecutar("/inicio/indicarInstalacion.action", sesion));
		assertEquals("success", ejecutar("/inicio/indicarProcedimiento.action", sesion, "txtDni", nif, "txtPassword", clave,
				"usuarioSeleccionado", puesto));
		return sesion;
	}

	/** Sesion de TRAMITA1 en su puesto de la Direccion General de Tramitacion (organismo 2). */
	protected MockHttpSession sesionTramitador() throws Exception {
		return entrar("12345678Z", "tramita1", "TRAM01&&2");
	}

	/** Sesion del administrador ADMIN en la consola de administracion, abierta con la accion de acceso. */
	protected MockHttpSession administrador() throws Exception {
		MockHttpSession sesion = new MockHttpSession(contextoServlet());
		assertEquals("success", ejecutar("/administracion/accederAdministracion.action", sesion, "nif", "11111111H",
				"strPassword", "admin"));
		return sesion;
	}

	protected static UsuarioWeb usuario(MockHttpSession sesion) {
		return (UsuarioWeb) sesion.getAttribute("usuario_en_sesion");
	}

	protected UsuarioWeb usuario() {
		return usuario(sesion);
	}

	/** La sesion HTTP como la ve Struts, en el ActionContext del hilo (donde la leen los servicios). */
	protected static Map<String, Object> mapa(MockHttpSession sesion) {
		MockHttpServletRequest peticion = new MockHttpServletRequest();
		peticion.setSession(sesion);
		SessionMap<String, Object> mapa = new SessionMap<String, Object>(peticion);
		if (ActionContext.getContext() == null) {
			ActionContext.setContext(new ActionContext(new HashMap<String, Object>()));
		}
		ActionContext.getContext().setSession(mapa);
		return mapa;
	}

	/** Un servicio de la aplicacion configurado con el usuario y el sistema de la sesion. */
	@SuppressWarnings("unchecked")
	protected static <T> T servicio(MockHttpSession sesion, String nombre) {
		mapa(sesion);
		IConfigurableService servicio = (IConfigurableService) contexto().getBean(nombre);
		servicio.setSistema(usuario(sesion).getSistema());
		servicio.setUsuario(usuario(sesion).getUsuario());
		return (T) servicio;
	}

	/**
	 * Alta de un expediente de licencia de obra (LICOBRA) con un numero nuevo en la unidad organica del
	 * usuario de la sesion, por el servicio de tramitacion: queda en la fase SOLICITUD. Sin titulo, el
	 * titulo es "Obra menor" y el numero.
	 */
	protected static IExpediente crearExpediente(MockHttpSession sesion, String titulo, String observaciones) throws Exception {
		String numero = "PRU-" + System.currentTimeMillis() + "-" + (++contador);
		String fecha = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss").format(new Date(System.currentTimeMillis() - 60000));
		String unidad = usuario(sesion).getIdUnidadOrganica();
		return ((ITramitacionService) servicio(sesion, "tramitacionService")).crearExpediente("1", "1", fecha, null, numero,
				titulo == null ? "Obra menor " + numero : titulo, observaciones, unidad, unidad, usuario(sesion).getUsuario().getCodUsuario());
	}

	/** Crea un expediente y entra en el con la consulta del expediente, que lo reserva; devuelve el de la sesion. */
	protected IExpediente abrirExpediente(MockHttpSession sesion) throws Exception {
		String referencia = crearExpediente(sesion, null, "Prueba").getRefExpediente();
		assertEquals("success", ejecutar("/expediente/accesoExpediente.action", sesion, "expediente", referencia));
		return usuario(sesion).getExpediente();
	}

	/** Usuario que tiene reservada la fase actual del expediente en sesion ("" si nadie). */
	protected static String reservadoPor(MockHttpSession sesion) {
		UsuarioWeb usuario = usuario(sesion);
		return ((IReservaService) contexto().getBean("reservaService")).obtenerUsuarioReserva(usuario.getExpediente(),
				usuario.getFaseActual(), ((ISistema) sesion.getAttribute("definicionSistema")).getJndiTrewa());
	}

	/** Indexa el expediente con el servicio de indexacion, desde la sesion del usuario. */
	protected static void indexar(MockHttpSession sesion, IExpediente expediente) throws Exception {
		mapa(sesion);
		((IIndexacionService) contexto().getBean("indexacionService")).crearExpediente(expediente);
	}

	/** Un NIF valido que no se ha usado antes en las pruebas. */
	protected static String nif() {
		int numero = (int) (System.nanoTime() % 90000000L) + 10000000;
		return numero + String.valueOf("TRWAGMYFPDXBNJZSQVHLCKE".charAt(numero % 23));
	}

	/**
	 * Da de alta una persona fisica con domicilio en Sevilla y la asocia al expediente de la sesion con
	 * la razon de interes indicada (1 solicitante, 2 representante legal, 3 a notificar); devuelve su referencia.
	 */
	protected static String interesado(MockHttpSession sesion, String nif, String nombre, String razonInteres) throws Exception {
		IGestionInteresadosService interesados = servicio(sesion, "gestionInteresadosService");
		IInteresado interesado = new InteresadoImpl("Lopez", "Vega", null, nif, nombre, "M", "NIF", null, null);
		interesado.setDatosInteresado(new DatosInteresadoImpl(null, "Feria", "3", null, null, null, null, "41003", null, null,
				null, nombre.toLowerCase() + "@pelvovio.invalid", "CL", "41", "41091", null));
		String referencia = interesados.guardarInteresado(interesado);
		IInteresado guardado = interesados.obtenerInteresados(referencia).get(0);
		guardado.setRefContacto(null);
		interesados.guardarInteresadoExpediente(usuario(sesion).getExpediente(), guardado, interesado.getDatosContacto(),
				razonInteres, false);
		return referencia;
	}

	/** El sistema PLATAFORMA que el arranque sincroniza desde el tramitador. */
	protected static ISistema plataforma() throws Exception {
		return ((ISistemaService) contexto().getBean("sistemasService")).buscarSistemaPorCodigo("PLATAFORMA",
				Resources.getPropiedad("TrewaConexion")).get(0);
	}

	/**
	 * La instalacion con ese nombre; si no existe, se registra con el sistema PLATAFORMA y un menu, y
	 * con los modulos de DEFAULT, como lo hace el alta de instalaciones.
	 */
	protected static synchronized IInstalacion instalacion(String nombre) throws Exception {
		IInstalacionService instalaciones = (IInstalacionService) contexto().getBean("instalacionService");
		if (!instalaciones.obtenerInstalacionPorNombre(nombre).isEmpty()) {
			return instalaciones.obtenerInstalacionPorNombre(nombre).iterator().next();
		}
		Instalacion instalacion = new Instalacion(nombre, "Instalación de prueba", new HashSet<ISistema>(
				Collections.singleton(plataforma())));
		Seccion menu = new Seccion();
		menu.setTitulo(nombre);
		menu.setDescripcion(nombre);
		instalacion.setMenu(menu);
		instalaciones.registra(instalacion);
		instalaciones.actualizaInstalacionConDefinicionesDefecto(instalacion);
		instalaciones.agregarInstanciasUtilidades(instalacion);
		instalaciones.agregarInstanciasMenu(instalacion);
		return instalacion;
	}

	protected static DefinicionModulo modulo(String nombre) throws Exception {
		return ((IConsultaDefinicionModuloService) contexto().getBean("consultaDefinicionModuloService"))
				.obtenerDefinicionModulosPorNombreInstalacion(nombre, instalacion("DEFAULT"));
	}

	/**
	 * Hace visible el modulo para los perfiles del sistema PLATAFORMA en el procedimiento LICOBRA y
	 * todas sus fases (la configuracion de visibilidad de la administracion).
	 */
	protected static void hacerVisible(String nombre) throws Exception {
		Procedimiento licobra = (Procedimiento) ((IProcedimientoService) contexto().getBean("procedimientoService"))
				.buscarProcedimientoPorIDTramitador("1", plataforma());
		Set<Fase> fases = new HashSet<Fase>();
		for (Object fase : ((IFaseService) contexto().getBean("faseService")).buscarFasesPorProcedimiento(licobra)) {
			fases.add((Fase) fase);
		}
		DefinicionModulo definicion = modulo(nombre);
		definicion.setPerfiles(new HashSet<Perfil>(((IPerfilService) contexto().getBean("perfilService"))
				.obtenerPerfilPorSistema(plataforma())));
		definicion.setProcedimientos(new HashSet<Procedimiento>(Collections.singleton(licobra)));
		definicion.setFases(fases);
		((IModuloService) contexto().getBean("modulosService")).actualizaDefinicion(definicion);
	}
}
