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

import org.springframework.context.ApplicationContext;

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

	/** Registra una instalacion nueva con el sistema PLATAFORMA y un menu. */
	public static IInstalacion instalacionConPlataforma(ApplicationContext contexto, String nombre)
			throws Exception {
		Set<ISistema> sistemas = new HashSet<ISistema>();
		sistemas.add(plataforma(contexto));
		Instalacion instalacion = new Instalacion(nombre, "Instalación de prueba", sistemas);
		Seccion menu = new Seccion();
		menu.setTitulo(nombre);
		menu.setDescripcion(nombre);
		instalacion.setMenu(menu);
		((IInstalacionService) contexto.getBean("instalacionService")).registra(instalacion);
		return instalacion;
	}
}
