package es.pelvovio.plataforma.actions.modulos.sincronizacion;

import es.pelvovio.plataforma.actions.administracion.PruebaAdministracion;
import es.pelvovio.plataforma.service.sistema.ISistemaService;
import es.pelvovio.plataforma.sistema.ISistema;

/**
 * Sincronizacion del catalogo de la plataforma (sistemas, procedimientos, perfiles) con el tramitador.
 */
public class SincronizacionTramitadorActionTest extends PruebaAdministracion {

	private static final String NS = "/administracion/sincronizacionDatosTramitador/";

	private ISistema subvenciones(ISistemaService sistemas) throws Exception {
		return sistemas.buscarSistemaPorCodigo("SUBVENCIONES", "TrewaPlataforma").get(0);
	}

	/** Un sistema que la plataforma tenia por no valido vuelve a ser valido al sincronizar. */
	public void testLaSincronizacionDevuelveLaValidezDeLosSistemasDelTramitador() throws Exception {
		ISistemaService sistemas = (ISistemaService) contexto().getBean("sistemasService");
		sistemas.marcarValidez(subvenciones(sistemas), "F");
		assertTrue(sistemas.buscarSistemaPorCodigo("SUBVENCIONES", "TrewaPlataforma").isEmpty());

		assertEquals("parado", ejecutar(NS + "comprobarSincronizacion.action"));
		assertEquals("success", ejecutar(NS + "sincronizarDatos.action"));
		Thread hilo = SincronizacionTramitadorAction.mapaThreadsSincronizacion.get("sincronizacionRun");
		if (hilo != null) {
			hilo.join(60000);
		}
		assertEquals("parado", ejecutar(NS + "comprobarSincronizacion.action"));
		assertEquals("T", subvenciones(sistemas).getValidez());
	}

	/** Mientras hay una sincronizacion en marcha se informa de ello. */
	public void testInformaDeUnaSincronizacionEnCurso() throws Exception {
		SincronizacionTramitadorAction.mapaThreadsSincronizacion.put("sincronizacionRun", new Thread());
		try {
			assertEquals("corriendo", ejecutar(NS + "comprobarSincronizacion.action"));
		} finally {
			SincronizacionTramitadorAction.mapaThreadsSincronizacion.remove("sincronizacionRun");
		}
	}

	/** Pedir la sincronizacion mientras otra esta en marcha no lanza una segunda. */
	public void testNoLanzaOtraSincronizacionMientrasHayUnaEnCurso() throws Exception {
		Thread enCurso = new Thread();
		SincronizacionTramitadorAction.mapaThreadsSincronizacion.put("sincronizacionRun", enCurso);
		try {
			assertEquals("success", ejecutar(NS + "sincronizarDatos.action"));
			assertSame(enCurso, SincronizacionTramitadorAction.mapaThreadsSincronizacion.get("sincronizacionRun"));
		} finally {
			SincronizacionTramitadorAction.mapaThreadsSincronizacion.remove("sincronizacionRun");
		}
	}
}
