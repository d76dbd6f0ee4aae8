package es.pelvovio.plataforma.actions.noticias;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.sql.rowset.serial.SerialBlob;

import org.springframework.mock.web.MockHttpSession;

import es.pelvovio.plataforma.PruebaAccion;
import es.pelvovio.plataforma.modulos.noticias.DocumentacionAdjunta;
import es.pelvovio.plataforma.modulos.noticias.NoticiaUnidadOrganica;
import es.pelvovio.plataforma.modulos.noticias.Noticias;
import es.pelvovio.plataforma.service.modulos.noticias.INoticias;
import es.pelvovio.plataforma.service.modulos.noticias.INoticiasService;
import es.pelvovio.plataforma.sistema.ISistema;

/**
 * Noticias de las unidades organicas del usuario y sus adjuntos (C9).
 */
public class ListadoNoticiasActionTest extends PruebaAccion {

	/** Publica una noticia vigente para una unidad organica del tramitador de pruebas. */
	private static Noticias publicar(MockHttpSession sesion, String titular, long unidad) throws Exception {
		INoticiasService noticias = (INoticiasService) contexto().getBean("noticiasService");
		Noticias noticia = new Noticias();
		noticia.setTitularNoticia(titular);
		noticia.setEntradillaNoticia("Entradilla de " + titular);
		noticia.setVigenciaNoticia("1");
		noticia.setFechaPublicacion(new Date());
		noticia = noticias.crearNoticia(noticia);
		NoticiaUnidadOrganica destino = new NoticiaUnidadOrganica();
		destino.setIdNoticia(noticia.getId());
		destino.setIdUnidadOrganica(unidad);
		destino.setJndiTrewa(((ISistema) sesion.getAttribute("definicionSistema")).getJndiTrewa());
		noticias.insertarUnidad(destino);
		return noticia;
	}

	private List<String> titulares() {
		List<String> titulares = new ArrayList<String>();
		for (INoticias n : ((ListadoNoticiasAction) accion).getListadoNoticias()) {
			titulares.add(n.getTitularNoticia());
		}
		return titulares;
	}

	public void testElUsuarioVeLasNoticiasDeSuUnidadYDescargaElAdjunto() throws Exception {
		MockHttpSession sesion = sesionTramitador();
		Noticias suya = publicar(sesion, "Nuevo horario " + System.currentTimeMillis(), 2);
		Noticias ajena = publicar(sesion, "Subvenciones " + System.currentTimeMillis(), 4);
		DocumentacionAdjunta adjunto = new DocumentacionAdjunta();
		adjunto.setIdNoticia(suya);
		adjunto.setNombre("horario-" + suya.getId() + ".txt");
		adjunto.setDocumento(new SerialBlob("De 8 a 15 horas".getBytes("UTF-8")));
		((INoticiasService) contexto().getBean("noticiasService")).insertarAdjunto(adjunto);

		assertEquals("success", ejecutar("/modulos/noticias/motrarListadoNoticias.action", sesion));
		assertTrue(titulares().contains(suya.getTitularNoticia()));
		assertFalse(titulares().contains(ajena.getTitularNoticia()));

		assertEquals("detalle", ejecutar("/modulos/noticias/realizarAccion.action", sesion,
				"btnDetalle", "Ver detalle", "noticiaSeleccionada", suya.getId().toString()));
		assertEquals(suya.getTitularNoticia(), ((ListadoNoticiasAction) accion).getNoticia().getTitularNoticia());
		assertTrue(((ListadoNoticiasAction) accion).isMostrarDescarga());

		try {
			assertEquals("success", ejecutar("/modulos/noticias/descargarAdjunto.action", sesion,
					"noticiaSeleccionada", suya.getId().toString()));
			assertEquals("application/octet-stream", response.getContentType());
			assertEquals("De 8 a 15 horas", response.getContentAsString());
		} finally {
			// La accion deja tambien una copia del adjunto en el directorio de trabajo
			new File(adjunto.getNombre()).delete();
		}
	}

	public void testSinNoticiaSeleccionadaRecargaElListadoConElAviso() throws Exception {
		MockHttpSession sesion = sesionTramitador();
		assertEquals("recarga", ejecutar("/modulos/noticias/realizarAccion.action", sesion, "btnDetalle", "Ver detalle"));
		assertEquals("radio", ((ListadoNoticiasAction) accion).getError());
	}
}
