/*
 * Checks rebuilding the search index and removing one case file from it. The rebuild runs in a
 * background thread, which the action publishes in its static mapaThreads map under indexacionRun.
 * The tests join that thread before asking whether reconstruction is still in progress, so the
 * status check reads parado only once the work has ended.
 */
package es.pelvovio.plataforma.actions.administracion;

import es.pelvovio.plataforma.service.modulos.IConexionesService;

import trewa.bd.tpo.TpoPK;

/**
 * Reconstruccion del indice de busqueda y eliminacion de un expediente del indice
 * (/administracion/reconstruirIndice, /administracion/eliminarExpedienteIndice), en el Solr de la
 * aplicacion: el nucleo de cada tramitador lleva el nombre de su conexion.
 */
public class AdministracionBuscadorActionTest extends PruebaAdministracion {

	private static final String TREWA = "TrewaPlataforma";

	public void testReconstruirIndexaLosExpedientesDelTramitadorYEliminarLosQuita() throws Exception {
		String numero = "B2-" + System.currentTimeMillis();
		IConexionesService conexion = (IConexionesService) contexto().getBean("conexionTramitaService");
		// A case file with a timestamped number is created through the tramitador API, so it can
		// later be found by id in the trewaplataforma core.
		conexion.getObtenerApiUI(TREWA).crearExpediente(null, new TpoPK("1"), null, numero, "Obra menor", null, null, null);

		assertEquals("parado", ejecutar("/administracion/reconstruirIndice/comprobarReconstruccionIndice.action"));
		assertEquals("success", ejecutar("/administracion/reconstruirIndice/reconstruir.action", "jndiTrewa", TREWA));
		Thread hilo = AdministracionBuscadorAction.mapaThreads.get("indexacionRun");
		if (hilo != null) {
			// The join waits at most 60 seconds; if no thread is registered, the rebuild is taken
			// as already finished.
			hilo.join(60000);
		}
		assertEquals("parado", ejecutar("/administracion/reconstruirIndice/comprobarReconstruccionIndice.action"));
		// Exactly one document with the case number as id must be in the core after the rebuild,
		// and none after the removal below.
		assertEquals(1, indexados("trewaplataforma", "id", numero));

		assertEquals("success", ejecutar("/administracion/eliminarExpedienteIndice/eliminar.action", "numero", numero,
				"jndiTrewa", TREWA));
		assertEquals(0, indexados("trewaplataforma", "id", numero));
	}

	/** Un codigo de TREWA_SISTEMAS sin sistema corta la reconstruccion, que no queda marcada en curso. */
	public void testReconstruirConUnSistemaQueNoExisteNoQuedaEnCurso() throws Exception {
		// An unknown system code is set for the length of the test and restored in finally.
		String anterior = configurar("TREWA_SISTEMAS", "NOEXISTE");
		try {
			assertEquals("success", ejecutar("/administracion/reconstruirIndice/reconstruir.action"));
			Thread hilo = AdministracionBuscadorAction.mapaThreads.get("indexacionRun");
			if (hilo != null) {
				hilo.join(60000);
			}
			assertEquals("parado", ejecutar("/administracion/reconstruirIndice/comprobarReconstruccionIndice.action"));
		} finally {
			configurar("TREWA_SISTEMAS", anterior);
		}
	}

	public void testEliminarEnUnNucleoQueNoExisteDevuelveElErrorDeSolr() throws Exception {
		// TrewaSinSolr has no matching core, so the removal fails and the action exposes the Solr
		// error message.
		assertEquals("error", ejecutar("/administracion/eliminarExpedienteIndice/eliminar.action", "numero", "X-1",
				"jndiTrewa", "TrewaSinSolr"));
		assertNotNull(((AdministracionBuscadorAction) accion).getMensajeError());
	}
}
