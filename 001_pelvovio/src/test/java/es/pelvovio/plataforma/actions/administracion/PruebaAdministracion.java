package es.pelvovio.plataforma.actions.administracion;

import es.pelvovio.plataforma.PruebaAccion;
import es.pelvovio.plataforma.instalaciones.IInstalacion;
import es.pelvovio.plataforma.instalaciones.Instalacion;
import es.pelvovio.plataforma.menu.Seccion;
import es.pelvovio.plataforma.modulos.Config;
import es.pelvovio.plataforma.service.instalaciones.IInstalacionService;
import es.pelvovio.plataforma.service.modulos.IConfig;
import es.pelvovio.plataforma.service.modulos.IConfigService;
import es.pelvovio.plataforma.service.sistema.ISistemaService;
import es.pelvovio.plataforma.sistema.ISistema;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;

import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.orm.hibernate3.support.OpenSessionInViewFilter;

import com.opensymphony.xwork2.ActionProxy;

/**
 * Base de las pruebas de la consola de administracion: el administrador ADMIN (NIF 11111111H)
 * entra con la accion de acceso, y cada accion se ejecuta por struts.xml y por el filtro de sesion
 * de Hibernate de web.xml, como en la aplicacion.
 */
public abstract class PruebaAdministracion extends PruebaAccion {

	/** Sesion HTTP del administrador, comun a las acciones de una prueba. */
	protected Map<String, Object> sesion;

	/** La accion de la ultima llamada a {@link #ejecutar}. */
	protected Object accion;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		sesion = new HashMap<String, Object>();
		AccesoAdministracionAction acceso = (AccesoAdministracionAction) contexto()
				.getBean(AccesoAdministracionAction.class.getName());
		acceso.setSession(sesion);
		acceso.setNif("11111111H");
		acceso.setStrPassword("admin");
		assertEquals("success", acceso.accederAdministracion());
	}

	/** Ejecuta la accion con los parametros dados en parejas nombre, valor y devuelve su resultado. */
	protected String ejecutar(String uri, String... parametros) throws Exception {
		request = new MockHttpServletRequest(servletContext);
		response = new MockHttpServletResponse();
		for (int i = 0; i < parametros.length; i += 2) {
			request.addParameter(parametros[i], parametros[i + 1]);
		}
		final ActionProxy proxy = getActionProxy(uri);
		proxy.getInvocation().getInvocationContext().setSession(sesion);
		accion = proxy.getAction();
		return enLaPeticion(new Callable<String>() {
			public String call() throws Exception {
				return proxy.execute();
			}
		});
	}

	/**
	 * Hace el trabajo dentro de una peticion que pasa por el filtro de sesion de Hibernate de web.xml
	 * (lo que las paginas leen de la accion se lee asi).
	 */
	protected <T> T enLaPeticion(final Callable<T> trabajo) throws Exception {
		final List<T> resultado = new ArrayList<T>();
		OpenSessionInViewFilter filtro = new OpenSessionInViewFilter();
		filtro.init(new MockFilterConfig(contextoServlet(), "sesionHibernate"));
		new MockFilterChain(new HttpServlet() {
			private static final long serialVersionUID = 1L;

			@Override
			public void service(ServletRequest peticion, ServletResponse respuesta) throws ServletException {
				try {
					resultado.add(trabajo.call());
				} catch (Exception e) {
					throw new ServletException(e);
				}
			}
		}, filtro).doFilter(new MockHttpServletRequest(contextoServlet()), new MockHttpServletResponse());
		return resultado.get(0);
	}

	/**
	 * Cambia el valor de un parametro de configuracion global y recarga los parametros, como lo hace
	 * la administracion de parametros; devuelve el valor anterior.
	 */
	protected static String cambiarParametro(String nombre, String valor) throws Exception {
		IConfigService parametros = (IConfigService) contexto().getBean("configService");
		IConfig anterior = parametros.obtenerParametrosConfiguracion(nombre, null, null, true).get(0);
		Config nuevo = new Config();
		nuevo.setId(anterior.getId());
		nuevo.setPropiedad(nombre);
		nuevo.setValor(valor);
		nuevo.setDescripcion(anterior.getDescripcion());
		nuevo.setFechaModificacion(new Date());
		nuevo.setUsuarioModificacion("PRUEBA");
		parametros.actualizarParametro(nuevo);
		parametros.obtenerPropertiesMensajeJMS();
		return anterior.getValor();
	}

	/** La instalacion DEFAULT, asociada al sistema PLATAFORMA del tramitador si aun no lo esta. */
	protected static synchronized IInstalacion instalacionDefecto() throws Exception {
		IInstalacionService instalaciones = (IInstalacionService) contexto().getBean("instalacionService");
		ISistemaService sistemas = (ISistemaService) contexto().getBean("sistemasService");
		IInstalacion instalacion = instalaciones.obtenerInstalacionPorNombre("DEFAULT").iterator().next();
		Set<ISistema> asociados = new HashSet<ISistema>(sistemas.obtenerSistemasPorInstalacion(instalacion));
		for (ISistema sistema : asociados) {
			if ("PLATAFORMA".equals(sistema.getCodigo())) {
				return instalacion;
			}
		}
		asociados.add(sistemas.buscarSistemaPorCodigo("PLATAFORMA", "TrewaPlataforma").get(0));
		instalacion.setSistemas(asociados);
		instalaciones.actualiza(instalacion);
		return instalacion;
	}

	/**
	 * Da de alta, si no existe, una instalacion con los sistemas del tramitador, su menu y los
	 * modulos de DEFAULT, como lo hace el alta de instalaciones.
	 */
	protected static synchronized IInstalacion instalacion(String nombre) throws Exception {
		IInstalacionService instalaciones = (IInstalacionService) contexto().getBean("instalacionService");
		if (!instalaciones.obtenerInstalacionPorNombre(nombre).isEmpty()) {
			return instalaciones.obtenerInstalacionPorNombre(nombre).iterator().next();
		}
		ISistemaService sistemas = (ISistemaService) contexto().getBean("sistemasService");
		Instalacion instalacion = new Instalacion(nombre, "Instalación de prueba",
				new HashSet<ISistema>(sistemas.obtenerSistemasValidos()));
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
}
