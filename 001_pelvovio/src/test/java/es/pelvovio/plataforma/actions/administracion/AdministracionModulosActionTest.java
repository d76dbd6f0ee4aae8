/*
 * Tests the desktop tab configuration and the assignment of profiles to modules through their
 * action URLs. The tab test uses the first two installed tab modules, kept in primera and segunda
 * so that pestanas can filter the installation's tabs down to them and print them as name=order
 * pairs. The profile tests pick a module and the system, offer profiles, include and save them,
 * then read the stored definition from the consultaDefinicionModuloService bean. sistemaPlataforma
 * and perfilesOfrecidos read the system and profile maps of the last action through enLaPeticion.
 */
package es.pelvovio.plataforma.actions.administracion;

import es.pelvovio.plataforma.modulos.DefinicionModulo;
import es.pelvovio.plataforma.modulos.ModuloPestana;
import es.pelvovio.plataforma.modulos.dao.IDefinicionModuloDAO;
import es.pelvovio.plataforma.service.modulos.gestion.IConsultaDefinicionModuloService;
import es.pelvovio.plataforma.visibilidad.perfil.Perfil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Modulos de pestana del escritorio de una instalacion y perfiles de los modulos
 * (/administracion/localizacionDisposicion).
 */
public class AdministracionModulosActionTest extends PruebaAdministracion {

	private static final String NS = "/administracion/localizacionDisposicion/";

	/**
	 * Name of the first module placed as a tab; pestanas reports only this module and segunda.
	 */
	private String primera;

	private String segunda;

	public void testLasPestanasSeAnadenSeReordenanYSeQuitan() throws Exception {
		String instalacion = instalacion("DEFAULT").getId().toString();
		assertEquals("success", ejecutar(NS + "elegirInstalacionConfigurar.action"));
		// This step answers SUCCESS in upper case, unlike the other actions.
		assertEquals("SUCCESS", ejecutar(NS + "mostrarSeleccionTipoEscritorio.action", "instalacionSeleccionada", instalacion));
		// Desktop type 2 answers pestania and exposes the installed tab modules; the test sets
		// type 1 again at the end.
		assertEquals("pestania", ejecutar(NS + "configurarModulo.action", "instalacionSeleccionada", instalacion,
				"tipoEscritorio", "2"));
		List<DefinicionModulo> disponibles = ((AdministracionModulosAction) accion).getlistaModulosInstaladosPestana();
		primera = disponibles.get(0).getNombre();
		segunda = disponibles.get(1).getNombre();
		assertEquals("success", ejecutar(NS + "insertarModuloPestana.action", "nombrePestana", primera, "ordenPestana", "1"));
		// Inserting the second module at order 1 pushes the first one to 2, giving segunda=1
		// primera=2.
		assertEquals("success", ejecutar(NS + "insertarModuloPestana.action", "nombrePestana", segunda, "ordenPestana", "1"));
		assertEquals(segunda + "=1 " + primera + "=2 ", pestanas(instalacion));

		// Moving segunda from order 1 to order 2 puts the pair back as primera=1 segunda=2.
		assertEquals("success", ejecutar(NS + "modificarOrdenModuloPestana.action", "nombrePestana", segunda,
				"ordenPestanaInicial", "1", "ordenPestana", "2"));
		assertEquals(primera + "=1 " + segunda + "=2 ", pestanas(instalacion));
		// Removing a tab renumbers the rest, so segunda drops to order 1.
		assertEquals("success", ejecutar(NS + "eliminarModuloPestana.action", "nombrePestana", primera));
		assertEquals(segunda + "=1 ", pestanas(instalacion));
		assertEquals("success", ejecutar(NS + "eliminarModuloPestana.action", "nombrePestana", segunda));
		assertEquals("", pestanas(instalacion));
		assertEquals("success", ejecutar(NS + "configurarModulo.action", "instalacionSeleccionada", instalacion,
				"tipoEscritorio", "1"));
	}

	@SuppressWarnings("unchecked")
	public void testLosPerfilesElegidosSeGuardanEnElModulo() throws Exception {
		String instalacion = instalacion("PRUEBA_B8").getId().toString();
		assertEquals("success", ejecutar(NS + "mostrarDefinicionesModulosInstaladas.action", "instalacionSeleccionada",
				instalacion));
		String modulo = null;
		// The key of the reconstruirIndice definition is the module id, which is later parsed with
		// Long.valueOf.
		for (Map.Entry<String, String> definicion : ((Map<String, String>) ((AdministracionModulosAction) accion)
				.getDefinicionesModulosInstalados()).entrySet()) {
			if ("reconstruirIndice".equals(definicion.getValue())) {
				modulo = definicion.getKey();
			}
		}
		String sistema = sistemaPlataforma();
		assertEquals("success", ejecutar(NS + "mostrarListaModulosSeleccionados.action", "selModulos", modulo,
				"sistemaSeleccionado", sistema));
		String tramitador = null;
		// The profile whose label starts with TRAMITADOR is chosen; its key is what the saved
		// module's only profile must equal.
		for (Map.Entry<String, String> perfil : perfilesOfrecidos().entrySet()) {
			if (perfil.getValue().startsWith("TRAMITADOR")) {
				tramitador = perfil.getKey();
			}
		}
		// Profiles are chosen, included and saved in three requests, in that order.
		assertEquals("success", ejecutar(NS + "mostrarListaSeleccionados.action", "selPerfiles", tramitador));
		assertEquals("success", ejecutar(NS + "incluirPerfiles.action"));
		assertEquals("success", ejecutar(NS + "guardarPerfiles.action"));

		DefinicionModulo guardado = ((IConsultaDefinicionModuloService) contexto().getBean("consultaDefinicionModuloService"))
				.obtenerDefinicionModuloPorId(Long.valueOf(modulo), IDefinicionModuloDAO.FiltradoDefinicion.PERFIL);
		// The saved module holds exactly one profile, the one chosen.
		assertEquals(1, guardado.getPerfiles().size());
		assertEquals(tramitador, guardado.getPerfiles().iterator().next().getIdPerfil());
	}

	@SuppressWarnings("unchecked")
	public void testAnadirUnPerfilConservaLosQueYaTeniaElModulo() throws Exception {
		String instalacion = instalacion("PRUEBA_B8").getId().toString();
		assertEquals("success", ejecutar(NS + "mostrarDefinicionesModulosInstaladas.action", "instalacionSeleccionada",
				instalacion));
		final AdministracionModulosAction elegir = (AdministracionModulosAction) accion;
		String modulo = null;
		for (Map.Entry<String, String> definicion : ((Map<String, String>) elegir.getDefinicionesModulosInstalados()).entrySet()) {
			// Any module other than reconstruirIndice is used, so this test does not share the
			// previous test's module; the last match wins.
			if (!"reconstruirIndice".equals(definicion.getValue())) {
				modulo = definicion.getKey();
			}
		}
		String sistema = sistemaPlataforma();
		List<String> elegidos = new ArrayList<String>();
		// Each round reopens the module, drops the profiles already chosen from the offer and
		// picks the next one, so two distinct profiles are saved by two separate saves.
		for (int i = 0; i < 2; i++) {
			assertEquals("success", ejecutar(NS + "mostrarListaModulosSeleccionados.action", "selModulos", modulo,
					"sistemaSeleccionado", sistema));
			Map<String, String> perfiles = perfilesOfrecidos();
			// With the keys already used removed, the first remaining key is a profile not chosen
			// yet.
			perfiles.keySet().removeAll(elegidos);
			elegidos.add(perfiles.keySet().iterator().next());
			assertEquals("success", ejecutar(NS + "mostrarListaSeleccionados.action", "selPerfiles", elegidos.get(i)));
			assertEquals("success", ejecutar(NS + "incluirPerfiles.action"));
			assertEquals("success", ejecutar(NS + "guardarPerfiles.action"));
		}

		List<String> guardados = new ArrayList<String>();
		for (Object perfil : ((IConsultaDefinicionModuloService) contexto().getBean("consultaDefinicionModuloService"))
				.obtenerDefinicionModuloPorId(Long.valueOf(modulo), IDefinicionModuloDAO.FiltradoDefinicion.PERFIL).getPerfiles()) {
			guardados.add(((Perfil) perfil).getIdPerfil());
		}
		// The check is containsAll, so the second save must not drop the first profile, while
		// other profiles already on the module are allowed; the saved list is shown if it fails.
		assertTrue(guardados.toString(), guardados.containsAll(elegidos));
	}

	public void testGuardarSinPerfilesIncluidosEsUnError() throws Exception {
		// With no profiles included beforehand, guardarPerfiles answers error.
		assertEquals("error", ejecutar(NS + "guardarPerfiles.action"));
	}

	/** Clave del sistema "Plataforma de tramitacion" que ofrece la accion recien ejecutada. */
	private String sistemaPlataforma() throws Exception {
		// The action is captured in a final local so the anonymous Callable can use it.
		final AdministracionModulosAction elegir = (AdministracionModulosAction) accion;
		String sistema = null;
		// Keeps the key whose label is exactly Plataforma de tramitacion, or null if no system has
		// that label.
		for (Map.Entry<String, String> s : enLaPeticion(new Callable<Map<String, String>>() {
			public Map<String, String> call() {
				return elegir.getSistemas();
			}
		}).entrySet()) {
			if ("Plataforma de tramitacion".equals(s.getValue())) {
				sistema = s.getKey();
			}
		}
		return sistema;
	}

	/** Perfiles que ofrece la accion recien ejecutada. */
	private Map<String, String> perfilesOfrecidos() throws Exception {
		final AdministracionModulosAction seleccionar = (AdministracionModulosAction) accion;
		return enLaPeticion(new Callable<Map<String, String>>() {
			public Map<String, String> call() {
				return seleccionar.getPerfiles();
			}
		});
	}

	/** Las pestanas de la prueba en la instalacion, como "modulo=orden ", en orden. */
	private String pestanas(String instalacion) throws Exception {
		// Re-runs the tab desktop configuration so the list reflects the latest insert, move or
		// delete.
		assertEquals("pestania", ejecutar(NS + "configurarModulo.action", "instalacionSeleccionada", instalacion,
				"tipoEscritorio", "2"));
		StringBuilder texto = new StringBuilder();
		for (ModuloPestana pestana : ((AdministracionModulosAction) accion).getlistaModulosConfiguradosPestana()) {
			// Only the two test modules are printed, so tabs the installation already had don't
			// change the expected string; an empty result means neither module is a tab.
			if (pestana.getNombreDefModulo().equals(primera) || pestana.getNombreDefModulo().equals(segunda)) {
				texto.append(pestana.getNombreDefModulo()).append('=').append(pestana.getOrden()).append(' ');
			}
		}
		return texto.toString();
	}
}
