/*
 * Drives the menu editor of installation DEFAULT through a fixed sequence: choose the
 * installation, add a section, enter it, add an entry, edit that entry, climb back to the parent
 * section and delete the section. The action works on a current section that carries over between
 * requests, so menu.action is run again after each change before anything is read from it. The
 * elemento helper finds an item by title in a given section.
 */
package es.pelvovio.plataforma.actions.administracion;

import es.pelvovio.plataforma.menu.Item;
import es.pelvovio.plataforma.menu.Seccion;
import es.pelvovio.plataforma.service.menu.IGestionMenuService;

/**
 * Menus de las instalaciones: secciones y entradas (/administracion/modificacionMenus), sobre la
 * instalacion DEFAULT con el sistema PLATAFORMA; la seccion de la prueba se elimina al final, con su entrada.
 */
public class AdministracionMenuActionTest extends PruebaAdministracion {

	private static final String NS = "/administracion/modificacionMenus/";

	public void testUnaSeccionConUnaEntradaSeCreaSeModificaYSeElimina() throws Exception {
		assertEquals("success", ejecutar(NS + "seleccionarInstalacion.action"));
		assertEquals("success", ejecutar(NS + "menu.action", "instalacion", "DEFAULT"));
		AdministracionMenuAction menu = (AdministracionMenuAction) accion;
		// The first system and profile offered are enough; their ids are reused for every section
		// and entry in the test.
		String sistema = menu.getSistemas().get(0).getId().toString();
		String perfil = menu.getPerfiles().get(0).getId().toString();
		assertEquals("success", ejecutar(NS + "asociarSeccion.action", "seccionNueva.titulo", "Tramitación",
				"sistemasEscogidos", sistema, "perfilesEscogidos", perfil));
		// A second section with the same title is refused with ErrorValidacion.
		assertEquals("ErrorValidacion", ejecutar(NS + "asociarSeccion.action", "seccionNueva.titulo", "Tramitación",
				"sistemasEscogidos", sistema, "perfilesEscogidos", perfil));
		assertEquals("success", ejecutar(NS + "menu.action"));
		Long idSeccion = elemento(((AdministracionMenuAction) accion).getSeccion(), "Tramitación").getId();

		// Moving into the new section makes it the current one, so the entry added below goes
		// inside it.
		assertEquals("success", ejecutar(NS + "siguienteSeccion.action", "idSiguienteSeccion", idSeccion.toString()));
		assertEquals("success", ejecutar(NS + "menu.action"));
		assertEquals("success", ejecutar(NS + "irAAsociarEntrada.action"));
		// Any installed module definition can back the entry, so the first one is used.
		String modulo = ((AdministracionMenuAction) accion).getDefModulo().get(0).getNombre();
		assertEquals("success", ejecutar(NS + "asociarEntrada.action", "nombreEntrada", modulo, "descEntrada",
				"Buscar expedientes", "sistemasEscogidos", sistema, "perfilesEscogidos", perfil));
		assertEquals("success", ejecutar(NS + "menu.action"));
		// Index 0 is the entry just added, the only item of the new section; editing it answers
		// editarentrada and leaves the entry's id in getIdSeccion.
		assertEquals("editarentrada", ejecutar(NS + "editarItem.action", "index", "0"));
		Long idEntrada = ((AdministracionMenuAction) accion).getIdSeccion();
		assertEquals("success", ejecutar(NS + "modificarEntrada.action", "idSeccion", idEntrada.toString(), "nombreEntrada",
				modulo, "descEntrada", "Buscador de expedientes", "sistemasEscogidos", sistema,
				"perfilesEscogidos", perfil));
		IGestionMenuService menus = (IGestionMenuService) contexto().getBean("gestionMenuService");
		assertEquals("Buscador de expedientes", menus.recuperarEntrada(idEntrada).getEntrada());

		// Vuelta a la seccion contenedora, como el enlace "Subir" del menu
		assertEquals("success", ejecutar(NS + "menu.action"));
		// The parent is reached through getSeccionContenedora, because the test has no other way
		// to get the root section id.
		Long idRaiz = ((AdministracionMenuAction) accion).getSeccion().getSeccionContenedora().getId();
		assertEquals("success", ejecutar(NS + "siguienteSeccion.action", "idSiguienteSeccion", idRaiz.toString()));
		assertEquals("success", ejecutar(NS + "menu.action"));
		// Items are removed by position, so the section's index is looked up among the root's
		// items.
		int indice = ((AdministracionMenuAction) accion).getSeccion().getItems()
				.indexOf(elemento(((AdministracionMenuAction) accion).getSeccion(), "Tramitación"));
		assertEquals("success", ejecutar(NS + "eliminarItem.action", "index", String.valueOf(indice)));
		assertEquals("success", ejecutar(NS + "menu.action", "instalacion", "DEFAULT"));
		assertNull(elemento(((AdministracionMenuAction) accion).getSeccion(), "Tramitación"));
		// Deleting the section also removes its entry, so the entry lookup returns null.
		assertNull(menus.recuperarEntrada(idEntrada));
	}

	public void testLosDatosObligatoriosYLaInstalacionSinElegir() throws Exception {
		// An installation of -1 means none was chosen and answers no_seleccion.
		assertEquals("no_seleccion", ejecutar(NS + "menu.action", "instalacion", "-1"));
		assertEquals("success", ejecutar(NS + "menu.action", "instalacion", "DEFAULT"));
		assertEquals("ErrorValidacion", ejecutar(NS + "asociarSeccion.action", "seccionNueva.titulo", ""));
		// An empty title with no systems or profiles chosen gives three validation messages.
		assertEquals(3, ((AdministracionMenuAction) accion).getMensajeValidacion().size());
	}

	/**
	 * Returns the first item of the section whose title matches, or null when none does; titulo
	 * must not be null.
	 */
	private static Item elemento(Seccion seccion, String titulo) {
		for (Item item : seccion.getItems()) {
			if (titulo.equals(item.getTitulo())) {
				return item;
			}
		}
		return null;
	}
}
