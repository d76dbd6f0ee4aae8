package es.pelvovio.plataforma.actions.modulos.interesadosAltaExpedienteRelaciones;

import es.pelvovio.plataforma.actions.modulos.PruebaTramitador;
import es.pelvovio.plataforma.service.expediente.IExpediente;

/**
 * Relaciones de representacion entre los interesados del expediente recien creado con el asistente de alta.
 */
public class InteresadosAltaExpedienteRelacionesActionTest extends PruebaTramitador {

	private static final String RELACIONES = "/modulos/interesadosAltaExpediente/";

	public void testRepresentacionEnElExpedienteRecienCreado() throws Exception {
		IExpediente expediente = abrirExpediente(sesion);
		String representado = interesado(sesion, nif(), "Eva", "1");
		String nifRepresentante = nif();
		String representante = interesado(sesion, nifRepresentante, "Pablo", "3");
		usuario().setExpediente(null);

		ejecutar(RELACIONES + "inicioBusquedaRelaciones.action", "refExpedienteCreado", expediente.getRefExpediente());
		assertEquals(expediente.getRefExpediente(), sesion.getAttribute("refExpedienteCreado"));
		assertEquals(expediente.getNumeroExpediente(), sesion.getAttribute("numeroExp"));
		ejecutar(RELACIONES + "buscarInteresado.action", "numIdentificacionBuscado", nifRepresentante);
		assertEquals(representante, ((InteresadosAltaExpedienteRelacionesAction) accion).getInteresadosBuscados().get(0).getReferencia());

		ejecutar(RELACIONES + "guardarRelacion.action", "refRepresentante", representante, "refRepresentado", representado,
				"fechaVigenciaIni", "01/01/2026", "fechaRevocacion", "30/06/2026");
		assertTrue(((InteresadosAltaExpedienteRelacionesAction) accion).isExitoAlta());
		ejecutar(RELACIONES + "buscarRelacion.action", "refInteresadoBuscado", representado, "sentidoRepresentacion", "BA");
		RelacionInteresadoVO relacion = ((InteresadosAltaExpedienteRelacionesAction) accion).getRelacionesBuscadas().get(0);
		assertEquals("Pablo Lopez Vega", relacion.getNombreInteresadoIni());
		assertEquals("01/01/2026", relacion.getFechaInicioVigencia());
		assertEquals("30/06/2026", relacion.getFechaRevocacion());
	}
}
