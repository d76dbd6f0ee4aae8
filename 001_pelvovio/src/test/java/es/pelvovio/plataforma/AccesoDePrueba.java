package es.pelvovio.plataforma;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.struts2.dispatcher.SessionMap;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.web.context.WebApplicationContext;

import com.opensymphony.xwork2.ActionProxy;

import es.pelvovio.plataforma.instalaciones.IInstalacion;
import es.pelvovio.plataforma.modulos.Config;
import es.pelvovio.plataforma.modulos.DefinicionModulo;
import es.pelvovio.plataforma.service.expediente.IConsultaExpedienteService;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.instalaciones.IInstalacionService;
import es.pelvovio.plataforma.service.modulos.IConfig;
import es.pelvovio.plataforma.service.modulos.IConfigService;
import es.pelvovio.plataforma.service.modulos.IModuloService;
import es.pelvovio.plataforma.service.modulos.gestion.IConsultaDefinicionModuloService;
import es.pelvovio.plataforma.service.sistema.ISistemaService;
import es.pelvovio.plataforma.service.tramitacion.ITramitacionService;
import es.pelvovio.plataforma.service.visibilidad.fase.IFaseService;
import es.pelvovio.plataforma.service.visibilidad.perfil.IPerfilService;
import es.pelvovio.plataforma.service.visibilidad.procedimiento.IProcedimientoService;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.util.Resources;
import es.pelvovio.plataforma.visibilidad.fase.Fase;
import es.pelvovio.plataforma.visibilidad.perfil.Perfil;
import es.pelvovio.plataforma.visibilidad.procedimiento.Procedimiento;
import es.pelvovio.plataforma.web.UsuarioWeb;

/**
 * Base de las pruebas del acceso y del escritorio: el navegador es una sesion HTTP que comparten
 * las acciones y los interceptores; la instalacion DEFAULT se asocia al sistema PLATAFORMA como lo
 * hace el administrador, por los servicios de la aplicacion.
 */
public abstract class AccesoDePrueba extends PruebaAccion {

	private static int contador;

	/** La accion ejecutada por la ultima llamada a {@link #ejecutar}. */
	protected Object accion;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		asociarSistema("PLATAFORMA");
	}

	/** Asocia el sistema del tramitador a la instalacion DEFAULT, si aun no lo esta. */
	protected static synchronized void asociarSistema(String codigo) throws Exception {
		IInstalacionService instalaciones = (IInstalacionService) contexto().getBean("instalacionService");
		ISistemaService sistemas = (ISistemaService) contexto().getBean("sistemasService");
		IInstalacion instalacion = instalacionDefecto();
		Set<ISistema> asociados = new HashSet<ISistema>(sistemas.obtenerSistemasPorInstalacion(instalacion));
		for (ISistema s : asociados) {
			if (codigo.equals(s.getCodigo())) {
				return;
			}
		}
		asociados.add(sistemas.buscarSistemaPorCodigo(codigo, Resources.getPropiedad("TrewaConexion")).get(0));
		instalacion.setSistemas(asociados);
		instalaciones.actualiza(instalacion);
	}

	protected static IInstalacion instalacionDefecto() throws Exception {
		return ((IInstalacionService) contexto().getBean("instalacionService")).obtenerInstalacionPorNombre("DEFAULT").iterator().next();
	}

	protected static ISistema plataforma() throws Exception {
		return ((ISistemaService) contexto().getBean("sistemasService")).buscarSistemaPorCodigo("PLATAFORMA", Resources.getPropiedad("TrewaConexion")).get(0);
	}

	protected static DefinicionModulo modulo(String nombre) throws Exception {
		return ((IConsultaDefinicionModuloService) contexto().getBean("consultaDefinicionModuloService"))
				.obtenerDefinicionModulosPorNombreInstalacion(nombre, instalacionDefecto());
	}

	/**
	 * Hace visible el modulo para los perfiles del sistema PLATAFORMA en el procedimiento LICOBRA y
	 * todas sus fases (la configuracion de visibilidad de la administracion).
	 */
	protected static void hacerVisible(String nombre) throws Exception {
		ISistema plataforma = plataforma();
		Procedimiento licobra = (Procedimiento) ((IProcedimientoService) contexto().getBean("procedimientoService"))
				.buscarProcedimientoPorIDTramitador("1", plataforma);
		Set<Fase> fases = new HashSet<Fase>();
		for (Object fase : ((IFaseService) contexto().getBean("faseService")).buscarFasesPorProcedimiento(licobra)) {
			fases.add((Fase) fase);
		}
		List<Perfil> perfiles = ((IPerfilService) contexto().getBean("perfilService")).obtenerPerfilPorSistema(plataforma);
		DefinicionModulo definicion = modulo(nombre);
		definicion.setPerfiles(new HashSet<Perfil>(perfiles));
		definicion.setProcedimientos(new HashSet<Procedimiento>(Collections.singleton(licobra)));
		definicion.setFases(fases);
		((IModuloService) contexto().getBean("modulosService")).actualizaDefinicion(definicion);
	}

	/** Cambia un parametro de configuracion (tabla CONFIG) y recarga los parametros; devuelve el valor anterior. */
	protected static String configurar(String propiedad, String valor) throws Exception {
		IConfigService config = (IConfigService) contexto().getBean("configService");
		List<IConfig> parametros = config.obtenerParametrosConfiguracion(propiedad, null, null, true);
		Config parametro = (Config) parametros.get(0);
		String anterior = parametro.getValor();
		parametro.setValor(valor);
		config.actualizarParametro(parametro);
		config.obtenerProperties();
		return anterior;
	}

	/**
	 * Entra en el escritorio como lo hace el usuario desde la pagina de acceso: instalacion y
	 * sistema por defecto, NIF y clave y, si tiene varios, el puesto de trabajo.
	 */
	protected MockHttpSession entrar(String nif, String clave, String puesto) throws Exception {
		MockHttpSession sesion = new MockHttpSession();
		assertEquals("dni", ejecutar("/inicio/indicarInstalacion.action", sesion));
		String resultado = puesto == null
				? ejecutar("/inicio/indicarProcedimiento.action", sesion, "txtDni", nif, "txtPassword", clave)
				: ejecutar("/inicio/indicarProcedimiento.action", sesion, "txtDni", nif, "txtPassword", clave, "usuarioSeleccionado", puesto);
		assertEquals("success", resultado);
		return sesion;
	}

	protected static UsuarioWeb usuario(MockHttpSession sesion) {
		return (UsuarioWeb) sesion.getAttribute("usuario_en_sesion");
	}

	/**
	 * Alta de un expediente de licencia de obra (LICOBRA) en la Direccion General de Tramitacion y
	 * entrada en el como lo deja la consulta del expediente: el usuario de la sesion queda con el
	 * expediente y su fase actual.
	 */
	protected static IExpediente abrirExpediente(MockHttpSession sesion) throws Exception {
		UsuarioWeb usuario = usuario(sesion);
		ITramitacionService tramitacion = (ITramitacionService) contexto().getBean("tramitacionService");
		tramitacion.setSistema(usuario.getSistema());
		tramitacion.setUsuario(usuario.getUsuario());
		String ahora = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss").format(new Date(System.currentTimeMillis() - 60000));
		String numero = "ACC/" + System.currentTimeMillis() + "/" + (++contador);
		IExpediente alta = tramitacion.crearExpediente("1", "1", ahora, null, numero, "Obra menor " + numero, "Prueba", "2", "2",
				usuario.getUsuario().getCodUsuario());
		IConsultaExpedienteService consulta = (IConsultaExpedienteService) contexto().getBean("consultaExpedienteService");
		consulta.setSistema(usuario.getSistema());
		consulta.setUsuario(usuario.getUsuario());
		IExpediente expediente = consulta.obtenerExpedientes(alta.getRefExpediente(), null, usuario.getSistema()).get(0);
		expediente.setProcedimientoPT(((IProcedimientoService) contexto().getBean("procedimientoService"))
				.buscarProcedimientoPorIDTramitador(expediente.getProcedimiento().getRefProcedimiento(), plataforma()));
		usuario.setExpediente(expediente);
		usuario.setFaseActual(expediente.getFaseActual().iterator().next());
		return expediente;
	}

	/**
	 * Ejecuta la accion de la URL por el struts.xml de la aplicacion, con la sesion HTTP dada y los
	 * parametros (nombre, valor, ...), como una peticion del navegador; deja la accion en {@link #accion}.
	 */
	protected String ejecutar(String uri, MockHttpSession sesion, String... parametros) throws Exception {
		return preparar(uri, sesion, parametros).execute();
	}

	/** Como {@link #ejecutar}, sin ejecutar el resultado (la vista). */
	protected String ejecutarSinVista(String uri, MockHttpSession sesion, String... parametros) throws Exception {
		ActionProxy proxy = preparar(uri, sesion, parametros);
		proxy.setExecuteResult(false);
		return proxy.execute();
	}

	private ActionProxy preparar(String uri, MockHttpSession sesion, String... parametros) throws Exception {
		initServletMockObjects();
		servletContext.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, contexto());
		request.setServletPath(uri);
		for (int i = 0; i < parametros.length; i += 2) {
			request.setParameter(parametros[i], parametros[i + 1]);
		}
		ActionProxy proxy = getActionProxy(uri);
		request.setSession(sesion);
		proxy.getInvocation().getInvocationContext().setSession(new SessionMap<String, Object>(request));
		proxy.getInvocation().getInvocationContext().getContextMap().put("parameters", new HashMap<String, Object>(request.getParameterMap()));
		accion = proxy.getAction();
		return proxy;
	}
}
