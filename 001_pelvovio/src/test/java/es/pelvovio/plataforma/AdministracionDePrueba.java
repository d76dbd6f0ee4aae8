package es.pelvovio.plataforma;

import static org.junit.Assert.assertEquals;

import es.pelvovio.plataforma.actions.administracion.AccesoAdministracionAction;
import es.pelvovio.plataforma.instalaciones.IInstalacion;
import es.pelvovio.plataforma.instalaciones.Instalacion;
import es.pelvovio.plataforma.menu.Seccion;
import es.pelvovio.plataforma.service.instalaciones.IInstalacionService;
import es.pelvovio.plataforma.service.sistema.ISistemaService;
import es.pelvovio.plataforma.sistema.ISistema;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.Servlet;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;

import org.springframework.context.ApplicationContext;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.orm.hibernate3.support.OpenSessionInViewFilter;

import com.opensymphony.xwork2.ActionProxy;

/**
 * Datos de las pruebas de la administracion: la sesion del administrador ADMIN (NIF 11111111H,
 * clave admin), abierta con la accion de acceso, y las instalaciones que cada prueba crea.
 */
public final class AdministracionDePrueba {

	private AdministracionDePrueba() {
	}

	/** Devuelve una sesion nueva con el administrador dentro. */
	public static Map<String, Object> abrirSesion(ApplicationContext contexto) {
		Map<String, Object> sesion = new HashMap<String, Object>();
		AccesoAdministracionAction acceso = (AccesoAdministracionAction) contexto
				.getBean(AccesoAdministracionAction.class.getName());
		acceso.setSession(sesion);
		acceso.setNif("11111111H");
		acceso.setStrPassword("admin");
		assertEquals("success", acceso.accederAdministracion());
		return sesion;
	}

	/** El sistema PLATAFORMA que el arranque sincroniza desde el tramitador. */
	public static ISistema plataforma(ApplicationContext contexto) throws Exception {
		return ((ISistemaService) contexto.getBean("sistemasService"))
				.buscarSistemaPorCodigo("PLATAFORMA", "TrewaPlataforma").get(0);
	}

	/**
	 * Registra una instalacion nueva con el sistema PLATAFORMA y un menu, y le copia los modulos de
	 * DEFAULT como lo hace el alta de instalaciones.
	 */
	public static IInstalacion instalacionConPlataforma(ApplicationContext contexto, String nombre)
			throws Exception {
		Set<ISistema> sistemas = new HashSet<ISistema>();
		sistemas.add(plataforma(contexto));
		Instalacion instalacion = new Instalacion(nombre, "Instalación de prueba", sistemas);
		Seccion menu = new Seccion();
		menu.setTitulo(nombre);
		menu.setDescripcion(nombre);
		instalacion.setMenu(menu);
		IInstalacionService instalaciones = (IInstalacionService) contexto.getBean("instalacionService");
		instalaciones.registra(instalacion);
		instalaciones.actualizaInstalacionConDefinicionesDefecto(instalacion);
		instalaciones.agregarInstanciasUtilidades(instalacion);
		instalaciones.agregarInstanciasMenu(instalacion);
		return instalacion;
	}

	/**
	 * Pasa la peticion al servlet por el filtro de sesion de Hibernate de web.xml
	 * (OpenSessionInViewFilter), como en la aplicacion.
	 */
	public static void porFiltroSesion(ServletContext contextoServlet, Servlet servlet, ServletRequest peticion,
			ServletResponse respuesta) throws Exception {
		OpenSessionInViewFilter filtro = new OpenSessionInViewFilter();
		filtro.init(new MockFilterConfig(contextoServlet, "sesionHibernate"));
		new MockFilterChain(servlet, filtro).doFilter(peticion, respuesta);
	}

	/** Ejecuta la accion por el filtro de sesion de Hibernate de web.xml, como en la aplicacion. */
	public static String ejecutar(ServletContext contextoServlet, final ActionProxy proxy) throws Exception {
		final String[] resultado = new String[1];
		porFiltroSesion(contextoServlet, new HttpServlet() {
			private static final long serialVersionUID = 1L;

			@Override
			public void service(ServletRequest peticion, ServletResponse respuesta) throws ServletException {
				try {
					resultado[0] = proxy.execute();
				} catch (Exception e) {
					throw new ServletException(e);
				}
			}
		}, new MockHttpServletRequest(contextoServlet), new MockHttpServletResponse());
		return resultado[0];
	}
}
