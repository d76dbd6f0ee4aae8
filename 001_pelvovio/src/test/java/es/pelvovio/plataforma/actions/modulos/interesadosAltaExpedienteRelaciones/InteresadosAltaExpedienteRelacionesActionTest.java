package es.pelvovio.plataforma.actions.modulos.interesadosAltaExpedienteRelaciones;

import com.opensymphony.xwork2.ActionProxy;

import es.pelvovio.plataforma.actions.modulos.PruebaTramitador;
import es.pelvovio.plataforma.service.expediente.IExpediente;

/**
 * Relaciones de representacion entre los interesados del expediente recien creado con el asistente de alta.
 */
public class InteresadosAltaExpedienteRelacionesActionTest extends PruebaTramitador {

	private static final String RELACIONES = "/modulos/interesadosAltaExpediente/";

	public void testRepresentacionEnElExpedienteRecienCreado() throws Exception {
		IExpediente expediente = abrirExpedienteNuevo("2");
		String representado = anadirInteresado(expediente, nif(), "Eva", "1");
		String nifRepresentante = nif();
		String representante = anadirInteresado(expediente, nifRepresentante, "Pablo", "3");
		usuario().setExpediente(null);

		ejecutar(RELACIONES + "inicioBusquedaRelaciones.action", "refExpedienteCreado", expediente.getRefExpediente());
		assertEquals(expediente.getRefExpediente(), sesion.get("refExpedienteCreado"));
		assertEquals(expediente.getNumeroExpediente(), sesion.get("numeroExp"));
		ActionProxy busqueda = ejecutar(RELACIONES + "buscarInteresado.action", "numIdentificacionBuscado", nifRepresentante);
		assertEquals(representante, ((InteresadosAltaExpedienteRelacionesAction) busqueda.getAction()).getInteresadosBuscados().get(0).getReferencia());

		ActionProxy alta = ejecutar(RELACIONES + "guardarRelacion.action", "refRepresentante", representante, "refRepresentado", representado,
				"fechaVigenciaIni", "01/01/2026", "fechaRevocacion", "30/06/2026");
		assertTrue(((InteresadosAltaExpedienteRelacionesAction) alta.getAction()).isExitoAlta());
		ActionProxy relaciones = ejecutar(RELACIONES + "buscarRelacion.action", "refInteresadoBuscado", representado, "sentidoRepresentacion", "BA");
		RelacionInteresadoVO relacion = ((InteresadosAltaExpedienteRelacionesAction) relaciones.getAction()).getRelacionesBuscadas().get(0);
		assertEquals("Pablo Lopez Vega", relacion.getNombreInteresadoIni());
		assertEquals("01/01/2026", relacion.getFechaInicioVigencia());
		assertEquals("30/06/2026", relacion.getFechaRevocacion());
	}
}
