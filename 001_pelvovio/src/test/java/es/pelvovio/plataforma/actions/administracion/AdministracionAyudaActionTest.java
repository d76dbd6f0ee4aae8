/*
 * Drives the help administration screens: creating a topic with its help entries, editing it,
 * deleting it, opening an entry for editing, and rejecting incomplete or repeated data. Results
 * are checked through the ayudaService bean from the Spring context, which reads back what the
 * actions stored and also inserts fixtures directly. A help entry is saved with guardarAyuda
 * before its topic is saved with guardarTema. The topic identifier obtained from the service is
 * then passed back as temaSeleccionado for the edit and delete calls.
 */
package es.pelvovio.plataforma.actions.administracion;

import java.util.Date;

import javax.sql.rowset.serial.SerialClob;

import es.pelvovio.plataforma.modulos.Ayuda;
import es.pelvovio.plataforma.modulos.TemaAyuda;
import es.pelvovio.plataforma.service.modulos.IAyudaService;
import es.pelvovio.plataforma.service.modulos.ITemaAyuda;

/**
 * Temas y entradas de la ayuda (/administracion/gestionAyuda).
 */
public class AdministracionAyudaActionTest extends PruebaAdministracion {

	private static final String NS = "/administracion/gestionAyuda/";

	public void testElTemaSeCreaConSusAyudasSeModificaYSeElimina() throws Exception {
		IAyudaService ayudas = (IAyudaService) contexto().getBean("ayudaService");
		assertEquals("success", ejecutar(NS + "nuevoTema.action"));
		// An empty tituloAyudaModificar with editaAyuda true makes this a new entry, and the
		// action already counts it as 1 before guardarTema runs.
		assertEquals("success", ejecutar(NS + "guardarAyuda.action", "tituloTema", "Expedientes", "editaAyuda", "true",
				"tituloAyudaModificar", "", "tituloAyuda", "Alta", "descripcionAyuda", "Cómo dar de alta",
				"selModuloAyuda", "-1", "contenidoAyuda", "Pulse Nuevo"));
		assertEquals(1, ((AdministracionAyudaAction) accion).getNumeroAyudas());
		assertEquals("success", ejecutar(NS + "guardarTema.action", "tituloTema", "Expedientes", "descripcionTema",
				"Trabajo con expedientes", "selModuloTema", "buscador_generico"));
		// The service lookup by title, with every other filter null, returns the saved topic, and
		// its entries are then found by passing that topic.
		ITemaAyuda tema = ayudas.obtenerTemasAyuda(null, "Expedientes", null, null, null).get(0);
		assertEquals("Alta", ayudas.obtenerAyuda(null, null, null, null, null, tema).get(0).getTitulo());

		// Modificacion: el tema cambia de titulo y gana una segunda ayuda
		assertEquals("success", ejecutar(NS + "nuevoTema.action", "editaTema", "true", "temaSeleccionado",
				tema.getId().toString()));
		// Opening the topic for editing loads its current title into tituloTemaModificado.
		assertEquals("Expedientes", ((AdministracionAyudaAction) accion).getTituloTemaModificado());
		assertEquals("success", ejecutar(NS + "guardarAyuda.action", "tituloTema", "Expedientes", "editaTema", "true",
				"editaAyuda", "true", "tituloAyudaModificar", "", "tituloAyuda", "Baja", "descripcionAyuda",
				"Cómo archivar", "selModuloAyuda", "-1", "contenidoAyuda", "Pulse Archivar"));
		// tituloTemaModificado carries the old title so the topic is found and renamed to
		// Expedientes y archivo; the entry added just above joins the first, giving 2.
		assertEquals("success", ejecutar(NS + "guardarTema.action", "editaTema", "true", "tituloTemaModificado",
				"Expedientes", "tituloTema", "Expedientes y archivo", "descripcionTema", "Trabajo con expedientes",
				"selModuloTema", "buscador_generico"));
		assertEquals("true", ((AdministracionAyudaAction) accion).getEdicionCorrecta());
		assertEquals(2, ayudas.obtenerAyuda(null, null, null, null, null, tema).size());
		assertEquals("Expedientes y archivo",
				ayudas.obtenerTemasAyuda(tema.getId(), null, null, null, null).get(0).getTitulo());

		assertEquals("success", ejecutar(NS + "eliminarTema.action", "temaSeleccionado", tema.getId().toString()));
		assertEquals("true", ((AdministracionAyudaAction) accion).getEliminado());
		assertTrue(ayudas.obtenerTemasAyuda(tema.getId(), null, null, null, null).isEmpty());
		// Deleting the topic also removes its entries, so the second entry can no longer be found
		// by its title Baja.
		assertTrue(ayudas.obtenerAyuda(null, "Baja", null, null, null, null).isEmpty());
	}

	public void testLaAyudaSeAbreParaEditarConSusSaltosDeLinea() throws Exception {
		IAyudaService ayudas = (IAyudaService) contexto().getBean("ayudaService");
		// The timestamp keeps the title unique across runs, since a repeated topic title is
		// refused with existeTema.
		TemaAyuda tema = new TemaAyuda("Saltos " + System.currentTimeMillis(), "d", null, "buscador_generico", "ADMIN",
				new Date(), null, null);
		ayudas.insertarTemaAyuda(tema);
		Ayuda ayuda = new Ayuda("Pasos " + tema.getTitulo(), "d", new SerialClob("Pulse Nuevo\ny Guardar".toCharArray()), null,
				"buscador_generico", tema, "ADMIN", new Date(), null, null);
		ayudas.insertarAyuda(ayuda);

		assertEquals("success", ejecutar(NS + "nuevoTema.action", "editaTema", "true", "temaSeleccionado",
				tema.getId().toString()));
		// ayudaSeleccionada joins title, module and id with &&, the form in which the action
		// identifies the chosen entry.
		assertEquals("success", ejecutar(NS + "nuevaAyuda.action", "editaAyuda", "true", "ayudaSeleccionada",
				ayuda.getTitulo() + "&&buscador_generico&&" + ayuda.getId()));
		// The newline stored in the CLOB must come back unchanged in the editing field.
		assertEquals("Pulse Nuevo\ny Guardar", ((AdministracionAyudaAction) accion).getContenidoAyuda());
	}

	public void testLosCamposObligatoriosYLosTitulosRepetidos() throws Exception {
		// A topic with only a title returns noRelleno and sets the matching flag.
		assertEquals("noRelleno", ejecutar(NS + "guardarTema.action", "tituloTema", "Sin descripcion"));
		assertEquals("true", ((AdministracionAyudaAction) accion).getNoRelleno());
		assertEquals("success", ejecutar(NS + "guardarTema.action", "tituloTema", "Repetido", "descripcionTema", "d",
				"selModuloTema", "notas"));
		// A second topic with the same title is refused with existeTema.
		assertEquals("existeTema", ejecutar(NS + "guardarTema.action", "tituloTema", "Repetido", "descripcionTema",
				"d", "selModuloTema", "notas"));
		assertEquals("noRelleno", ejecutar(NS + "guardarAyuda.action", "editaAyuda", "true", "tituloAyuda", "Sin contenido",
				"descripcionAyuda", "d"));
		// Editing with no temaSeleccionado gives errorEditar and again sets the noRelleno flag.
		assertEquals("errorEditar", ejecutar(NS + "nuevoTema.action", "editaTema", "true"));
		assertEquals("true", ((AdministracionAyudaAction) accion).getNoRelleno());
	}
}
