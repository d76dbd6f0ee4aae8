package es.pelvovio.plataforma.actions.modulos;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.hibernate.FlushMode;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.orm.hibernate3.SessionFactoryUtils;
import org.springframework.orm.hibernate3.SessionHolder;
import org.springframework.transaction.support.TransactionSynchronizationManager;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionProxy;

import es.pelvovio.plataforma.PruebaAccion;
import es.pelvovio.plataforma.actions.inicio.InicioAction;
import es.pelvovio.plataforma.busqueda.FactoriaSolrServer;
import es.pelvovio.plataforma.instalaciones.IInstalacion;
import es.pelvovio.plataforma.service.busqueda.IIndexacionService;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.instalaciones.IInstalacionService;
import es.pelvovio.plataforma.service.modulos.IConfig;
import es.pelvovio.plataforma.service.modulos.IConfigService;
import es.pelvovio.plataforma.service.sistema.ISistemaService;
import es.pelvovio.plataforma.service.tramitacion.ITramitacionService;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.util.Resources;
import es.pelvovio.plataforma.web.UsuarioWeb;

/**
 * Base de las pruebas de las consultas del escritorio: la sesion de un tramitador que entra por el
 * login del escritorio, expedientes dados de alta por el servicio de tramitacion e indexados por el
 * servicio de indexacion en el Solr de la aplicacion (target/solr/solr.war, arrancado una vez en un
 * puerto libre), y la ejecucion de las acciones por el struts.xml de la aplicacion.
 */
public abstract class PruebaConsulta extends PruebaAccion {

	private static int contador;

	private static Server solr;

	/** La accion ejecutada por la ultima llamada a {@link #ejecutar}. */
	protected Object accion;

	/** Sesion de TRAMITA1 en su puesto de la Direccion General de Tramitacion (organismo 2). */
	protected static Map<String, Object> sesionTramitador() throws Exception {
		return sesion("12345678Z", "tramita1", "TRAM01&&2");
	}

	/** Sesion de TRAMITA2 en el Servicio de Registro (organismo 3). */
	protected static Map<String, Object> sesionRegistro() throws Exception {
		return sesion("87654321X", "tramita2", "REG01&&3");
	}

	/**
	 * Sesion del usuario que entra en el escritorio con su NIF y su clave en el sistema PLATAFORMA
	 * de la instalacion DEFAULT (el sistema se asocia a la instalacion si aun no lo esta).
	 */
	private static Map<String, Object> sesion(String nif, String clave, String puesto) throws Exception {
		asociarSistema();
		Map<String, Object> sesion = new HashMap<String, Object>();
		InicioAction inicio = (InicioAction) contexto().getBean(InicioAction.class.getName());
		inicio.setSession(sesion);
		inicio.setServletRequest(new MockHttpServletRequest());
		inicio.setServletResponse(new MockHttpServletResponse());
		inicio.setInstalacionEscogida("DEFAULT");
		inicio.indicarSistema();
		inicio.setSistema("PLATAFORMA");
		inicio.indicarDNI();
		inicio.setTxtDni(nif);
		inicio.setTxtPassword(clave);
		inicio.setUsuarioSeleccionado(puesto);
		String resultado = inicio.indicarProcedimiento();
		if (!"success".equals(resultado)) {
			throw new IllegalStateException("Entrada de " + nif + ": " + resultado);
		}
		return sesion;
	}

	private static synchronized void asociarSistema() throws Exception {
		IInstalacionService instalaciones = (IInstalacionService) contexto().getBean("instalacionService");
		ISistemaService sistemas = (ISistemaService) contexto().getBean("sistemasService");
		IInstalacion instalacion = instalaciones.obtenerInstalacionPorNombre("DEFAULT").iterator().next();
		Set<ISistema> asociados = new HashSet<ISistema>(sistemas.obtenerSistemasPorInstalacion(instalacion));
		for (ISistema s : asociados) {
			if ("PLATAFORMA".equals(s.getCodigo())) {
				return;
			}
		}
		asociados.add(sistemas.buscarSistemaPorCodigo("PLATAFORMA", Resources.getPropiedad("TrewaConexion")).get(0));
		instalacion.setSistemas(asociados);
		instalaciones.actualiza(instalacion);
	}

	protected static UsuarioWeb usuario(Map<String, Object> sesion) {
		return (UsuarioWeb) sesion.get("usuario_en_sesion");
	}

	/**
	 * Alta de un expediente de licencia de obra (LICOBRA, fase SOLICITUD) en la Direccion General
	 * de Tramitacion, con un numero nuevo.
	 */
	protected static IExpediente crearExpediente(Map<String, Object> sesion, String titulo, String observaciones)
			throws Exception {
		UsuarioWeb usuario = usuario(sesion);
		ITramitacionService tramitacion = (ITramitacionService) contexto().getBean("tramitacionService");
		tramitacion.setSistema(usuario.getSistema());
		tramitacion.setUsuario(usuario.getUsuario());
		String ahora = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss").format(new Date(System.currentTimeMillis() - 60000));
		return tramitacion.crearExpediente("1", "1", ahora, null, "CON/" + System.currentTimeMillis() + "/" + (++contador),
				titulo, observaciones, "2", "2", usuario.getUsuario().getCodUsuario());
	}

	/** Indexa el expediente con el servicio de indexacion, desde la sesion del usuario. */
	protected static void indexar(Map<String, Object> sesion, IExpediente expediente) throws Exception {
		arrancarSolr();
		ActionContext anterior = ActionContext.getContext();
		ActionContext.setContext(new ActionContext(new HashMap<String, Object>()));
		ActionContext.getContext().setSession(sesion);
		try {
			((IIndexacionService) contexto().getBean("indexacionService")).crearExpediente(expediente);
		} finally {
			ActionContext.setContext(anterior);
		}
	}

	/**
	 * Arranca, una sola vez, el Solr de la aplicacion con su nucleo collection1 y deja en la
	 * configuracion (SOLR_ENDPOINTS) su direccion.
	 */
	protected static synchronized void arrancarSolr() throws Exception {
		if (solr != null) {
			return;
		}
		File datos = new File("target/solr-data-pruebas");
		FileUtils.deleteDirectory(datos);
		System.setProperty("solr.solr.home", new File("001_pelvovio/src/main/resources/solr").getAbsolutePath());
		System.setProperty("solr.data.dir", datos.getAbsolutePath());
		solr = new Server(0);
		WebAppContext contexto = new WebAppContext(new File("target/solr/solr.war").getAbsolutePath(), "/solr");
		contexto.setTempDirectory(new File("target/solr-pruebas"));
		solr.setHandler(contexto);
		solr.start();
		int puerto = ((ServerConnector) solr.getConnectors()[0]).getLocalPort();
		cambiarPropiedad("SOLR_ENDPOINTS", "http://localhost:" + puerto + "/solr");
		// La factoria guarda el cliente de cada nucleo: el nuevo se crea con la direccion de este Solr
		Field clientes = FactoriaSolrServer.class.getDeclaredField("solrServers");
		clientes.setAccessible(true);
		((Map<?, ?>) clientes.get(null)).clear();
	}

	/**
	 * Cambia el valor general de un parametro de configuracion con el servicio de configuracion y
	 * recarga los parametros; devuelve el valor anterior.
	 */
	protected static String cambiarPropiedad(String propiedad, String valor) throws Exception {
		IConfigService config = (IConfigService) contexto().getBean("configService");
		IConfig parametro = config.obtenerParametrosConfiguracion(propiedad, null, null, true).get(0);
		String anterior = parametro.getValor();
		parametro.setValor(valor);
		config.actualizarParametro(parametro);
		config.obtenerProperties();
		return anterior;
	}

	/**
	 * Ejecuta la accion de la URL con la sesion y los parametros (nombre, valor, ...) dados, como
	 * una peticion del navegador; deja la accion en {@link #accion}.
	 */
	protected String ejecutar(String uri, Map<String, Object> sesion, String... parametros) throws Exception {
		initServletMockObjects();
		for (int i = 0; i < parametros.length; i += 2) {
			request.setParameter(parametros[i], parametros[i + 1]);
		}
		ActionProxy proxy = getActionProxy(uri);
		proxy.getInvocation().getInvocationContext().setSession(sesion);
		accion = proxy.getAction();
		// Con la sesion de Hibernate abierta durante la peticion, como el filtro sesionHibernate de web.xml
		SessionFactory fabrica = (SessionFactory) contexto().getBean("sessionFactory");
		Session hibernate = SessionFactoryUtils.getSession(fabrica, true);
		hibernate.setFlushMode(FlushMode.MANUAL);
		TransactionSynchronizationManager.bindResource(fabrica, new SessionHolder(hibernate));
		try {
			return proxy.execute();
		} finally {
			TransactionSynchronizationManager.unbindResource(fabrica);
			SessionFactoryUtils.closeSession(hibernate);
		}
	}
}
