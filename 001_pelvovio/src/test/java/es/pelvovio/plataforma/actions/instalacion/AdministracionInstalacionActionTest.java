/*
 * Tests for the installation maintenance actions: creating, modifying and deleting installations.
 * Each test sends a request through ejecutar as alternating parameter name and value pairs, and
 * checks the returned result string. It then reads the outcome either from the field accion, which
 * holds the action of the most recent request, or from the installation service bean in the Spring
 * context. The start-module test overwrites two Struts files of the exploded web application, so
 * it copies their bytes first and writes them back in a finally block.
 */
package es.pelvovio.plataforma.actions.instalacion;

import es.pelvovio.plataforma.actions.administracion.AdministracionMenuAction;
import es.pelvovio.plataforma.actions.administracion.PruebaAdministracion;
import es.pelvovio.plataforma.dto.InstalacionDTO;
import es.pelvovio.plataforma.instalaciones.IInstalacion;
import es.pelvovio.plataforma.instalaciones.Instalacion;
import es.pelvovio.plataforma.modulos.DefinicionModulo;
import es.pelvovio.plataforma.service.instalaciones.IInstalacionService;
import es.pelvovio.plataforma.service.modulos.gestion.IConsultaDefinicionModuloService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.springframework.util.FileCopyUtils;

/**
 * Mantenimiento de instalaciones: alta, modificacion (sistemas del tramitador asociados) y baja.
 * La accion lee y reescribe ficheros de la aplicacion web explotada (target/plataforma).
 */
public class AdministracionInstalacionActionTest extends PruebaAdministracion {

	/**
	 * Namespace prefix for the action names in this test.
	 */
	private static final String NS = "/administracion/mantenimientoInstalaciones/";

	/**
	 * The bean is fetched by name on every call, and the cast relies on that bean implementing the
	 * service interface.
	 */
	private IInstalacionService instalaciones() {
		return (IInstalacionService) contexto().getBean("instalacionService");
	}

	/** El administrador asocia el sistema PLATAFORMA a la instalacion DEFAULT y la lista lo muestra. */
	public void testAsociaElSistemaPlataformaALaInstalacionDefault() throws Exception {
		// Sending idInstalacionModificacion makes this an update of the existing DEFAULT
		// installation rather than a new one, as the creation at the next test shows.
		assertEquals("success", ejecutar(NS + "guardaInstalacion.action", "idInstalacionModificacion",
				instalacion("DEFAULT").getId().toString(), "nombre", "DEFAULT", "descripcion", "Instalación por defecto",
				"seccion.titulo", "Instalación DEFAULT", "seccion.descripcion", "Instalación DEFAULT", "inicioClasico", "T",
				"sistemasSalida", plataforma().getIdTrewa()));
		// accion is replaced on every ejecutar, so this cast only works because the last request
		// was guardaInstalacion.
		AdministracionInstalacionAction accion = (AdministracionInstalacionAction) this.accion;
		// No error is reported as an empty string, not null.
		assertEquals("", accion.getMensajeError());

		// Keeps the last installation named DEFAULT. If the list has none, listada stays null and
		// the test stops with an exception instead of a failed assertion.
		InstalacionDTO listada = null;
		for (InstalacionDTO dto : accion.getInstalaciones()) {
			if ("DEFAULT".equals(dto.getNombre())) {
				listada = dto;
			}
		}
		// The map must hold exactly one entry, with the value PLATAFORMA. Any system associated
		// earlier must therefore have been replaced, not added to.
		assertTrue(listada.getMapaSistemas().containsValue("PLATAFORMA"));
		assertEquals(1, listada.getMapaSistemas().size());
	}

	/** Una instalacion nueva se crea con su menu y los modulos de DEFAULT, y se elimina despues con sus tipos de paneles y su menu con una entrada. */
	public void testAltaYBajaDeUnaInstalacion() throws Exception {
		// Without idInstalacionModificacion the same action creates a new installation.
		assertEquals("success", ejecutar(NS + "guardaInstalacion.action", "nombre", "PRUEBAB15", "descripcion", "Instalación de prueba",
				"seccion.titulo", "Menú de prueba", "seccion.descripcion", "Menú de prueba", "inicioClasico", "T", "sistemasSalida",
				plataforma().getIdTrewa()));
		IInstalacion creada = instalacion("PRUEBAB15");
		assertEquals("Menú de prueba", creada.getMenu().getTitulo());
		IConsultaDefinicionModuloService definiciones = (IConsultaDefinicionModuloService) contexto()
				.getBean("consultaDefinicionModuloService");
		// The new installation must receive as many module definitions as DEFAULT. Both queries
		// use the same null and "ANY" arguments.
		assertEquals(definiciones.obtenerDefinicionesModulosPorInstalacion(instalacion("DEFAULT"), null, "ANY").size(),
				definiciones.obtenerDefinicionesModulosPorInstalacion(creada, null, "ANY").size());
		// The panel type refers to PLATAFORMA by its internal id, whereas the installation form
		// above uses getIdTrewa.
		assertEquals("success", ejecutar("/administracion/tiposPaneles/guardarTipoPanel.action", "instalacionEscogidaCodigo", "PRUEBAB15",
				"sistemaEscogidoCodigo", plataforma().getId().toString(), "procedimientoEscogidoCodigo", "1", "tipoPanelOeste", "S"));
		// This call must come before the next one. The profile passed there is read from the
		// AdministracionMenuAction left in accion by this request, and it is evaluated before the
		// next ejecutar replaces accion.
		assertEquals("success", ejecutar("/administracion/modificacionMenus/menu.action", "instalacion", "PRUEBAB15"));
		assertEquals("success", ejecutar("/administracion/modificacionMenus/asociarEntrada.action", "nombreEntrada", "buscador_generico",
				"descEntrada", "Buscar", "sistemasEscogidos", plataforma().getId().toString(), "perfilesEscogidos",
				((AdministracionMenuAction) accion).getPerfiles().get(0).getId().toString()));

		// The delete must succeed even though the installation now has a panel type and a menu
		// entry that depend on it.
		assertEquals("success", ejecutar(NS + "bajaInstalacion.action", "idInstalacionEliminacion", creada.getId().toString()));
		assertTrue(instalaciones().obtenerInstalacionPorNombre("PRUEBAB15").isEmpty());
	}

	/**
	 * El inicio clasico no ofrece modulos de inicio; el personalizado ofrece los modulos externos de la
	 * instalacion, y con uno solo guarda el elegido; con dos escribe en los ficheros Struts de los modulos
	 * sus acciones ...Personalizado, que la aplicacion sirve sin reiniciarse.
	 */
	public void testModulosDeInicioPersonalizado() throws Exception {
		// INICIOB15 is only looked up here, so it must already exist before the test runs.
		IInstalacion instalacion = instalacion("INICIOB15");
		String id = instalacion.getId().toString();
		// The classic start, "T", returns "vacia" with no module list.
		assertEquals("vacia", ejecutar(NS + "cargarListaModulos.action", "idInstalacionModificacion", id, "inicioClasico", "T"));

		// The custom start with one module, "F1", returns "unico" and fills the list of the
		// installation's external modules.
		assertEquals("unico", ejecutar(NS + "cargarListaModulos.action", "idInstalacionModificacion", id, "inicioClasico", "F1"));
		List<String> externos = new ArrayList<String>();
		for (DefinicionModulo definicion : ((AdministracionInstalacionAction) accion).getListamodulosInstalacion()) {
			externos.add(definicion.getNombre());
		}
		// The list is the assertion message, so a failure shows which module names were offered.
		assertTrue(externos.toString(), externos.contains("buscador_generico"));

		assertEquals("success", ejecutar(NS + "guardaInstalacion.action", "idInstalacionModificacion", id, "inicioClasico", "F1",
				"nombre", "INICIOB15", "seccion.titulo", "INICIOB15", "seccion.descripcion", "INICIOB15", "defModulo1", "buscador_generico"));
		// One chosen module yields exactly one stored start module.
		assertEquals(1, instalaciones().obtenerModulosInicio(instalacion.getId()).size());

		// getRealPath resolves into the exploded web application, and saving with two modules
		// rewrites these two files.
		File[] ficheros = { new File(contextoServlet().getRealPath("/WEB-INF/classes/struts/modulos/buscador/struts-buscador.xml")),
				new File(contextoServlet().getRealPath("/WEB-INF/classes/struts/modulos/estadisticas/struts-estadisticas.xml")) };
		// Both files are copied into memory before the save so they can be restored unchanged.
		byte[][] antes = { FileCopyUtils.copyToByteArray(ficheros[0]), FileCopyUtils.copyToByteArray(ficheros[1]) };
		try {
			assertEquals("success", ejecutar(NS + "guardaInstalacion.action", "idInstalacionModificacion", id, "inicioClasico", "F2",
					"nombre", "INICIOB15", "seccion.titulo", "INICIOB15", "seccion.descripcion", "INICIOB15", "defModulo1",
					"buscador_generico", "defModulo2", "estadisticas"));
			// The action ending in Personalizado must already be in the runtime configuration of
			// the /modulos/buscador namespace, without a restart.
			assertNotNull(configurationManager.getConfiguration().getRuntimeConfiguration()
					.getActionConfig("/modulos/buscador", "irABuscadorGenericoPersonalizado"));
		} finally {
			// The files are restored in finally, so a failed assertion does not leave rewritten
			// Struts files for later tests.
			FileCopyUtils.copy(antes[0], ficheros[0]);
			FileCopyUtils.copy(antes[1], ficheros[1]);
		}
	}

	/** Sin nombre ni menu no se guarda y se vuelve al formulario con el mensaje. */
	public void testGuardarSinCamposObligatorios() throws Exception {
		// A name made only of a space counts as missing, just like the empty menu title and
		// description.
		assertEquals("error", ejecutar(NS + "guardaInstalacion.action", "nombre", " ", "seccion.titulo", "", "seccion.descripcion", ""));
		// The expected message ends with a space.
		assertEquals("Debe rellenar los campos obligatorios. ", ((AdministracionInstalacionAction) accion).getMensajeError());
	}

	/** Cada fallo de la baja tiene su resultado. */
	public void testErroresDeLaBaja() throws Exception {
		// Each step of the id check has its own result: no id gives "error", a non-numeric id
		// gives "error_formato", and a numeric id with no installation gives
		// "error_instalacion_no_encontrada".
		assertEquals("error", ejecutar(NS + "bajaInstalacion.action"));
		assertEquals("error_formato", ejecutar(NS + "bajaInstalacion.action", "idInstalacionEliminacion", "abc"));
		assertEquals("error_instalacion_no_encontrada", ejecutar(NS + "bajaInstalacion.action", "idInstalacionEliminacion", "987654"));

		Instalacion fija = new Instalacion("FIJAB15", "No modificable", "N");
		// registra must assign the id on the object, because fija.getId() is read afterwards.
		// Created with "N" as its third argument, the installation cannot be deleted.
		instalaciones().registra(fija);
		assertEquals("error_instalacion_no_modificable", ejecutar(NS + "bajaInstalacion.action", "idInstalacionEliminacion",
				fija.getId().toString()));
	}
}
