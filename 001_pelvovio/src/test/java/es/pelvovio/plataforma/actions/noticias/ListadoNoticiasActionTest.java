package es.pelvovio.plataforma.actions.noticias;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.mock.web.MockHttpSession;

import es.pelvovio.plataforma.PruebaAccion;
import es.pelvovio.plataforma.service.modulos.noticias.INoticias;

/**
 * Noticias de las unidades organicas del usuario y sus adjuntos (C9).
 */
public class ListadoNoticiasActionTest extends PruebaAccion {

	private List<String> titulares() {
		List<String> titulares = new ArrayList<String>();
		for (INoticias n : ((ListadoNoticiasAction) accion).getListadoNoticias()) {
			titulares.add(n.getTitularNoticia());
		}
		return titulares;
	}

	/** Las noticias de partida (noticias-iniciales.sql): una de la unidad 2 del usuario, con adjunto, y otra de la 4. */
	public void testElUsuarioVeLasNoticiasDeSuUnidadYDescargaElAdjunto() throws Exception {
		MockHttpSession sesion = sesionTramitador();
		assertEquals("success", ejecutar("/modulos/noticias/motrarListadoNoticias.action", sesion));
		assertEquals(Collections.singletonList("Nuevo horario de atencion"), titulares());
		String suya = ((ListadoNoticiasAction) accion).getListadoNoticias().get(0).getId().toString();

		assertEquals("detalle", ejecutar("/modulos/noticias/realizarAccion.action", sesion,
				"btnDetalle", "Ver detalle", "noticiaSeleccionada", suya));
		assertTrue(((ListadoNoticiasAction) accion).isMostrarDescarga());

		try {
			assertEquals("success", ejecutar("/modulos/noticias/descargarAdjunto.action", sesion, "noticiaSeleccionada", suya));
			assertEquals("application/octet-stream", response.getContentType());
			assertEquals("Registro: de lunes a viernes, de 9 a 14 horas.", response.getContentAsString());
		} finally {
			// La accion deja tambien una copia del adjunto en el directorio de trabajo
			new File("horario.txt").delete();
		}
	}

	public void testSinNoticiaSeleccionadaRecargaElListadoConElAviso() throws Exception {
		MockHttpSession sesion = sesionTramitador();
		assertEquals("recarga", ejecutar("/modulos/noticias/realizarAccion.action", sesion, "btnDetalle", "Ver detalle"));
		assertEquals("radio", ((ListadoNoticiasAction) accion).getError());
	}
}
