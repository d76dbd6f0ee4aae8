package es.pelvovio.plataforma.actions.modulos.sincronizacion;

import es.pelvovio.plataforma.AdministracionDePrueba;
import es.pelvovio.plataforma.PruebaAccion;
import es.pelvovio.plataforma.service.sistema.ISistemaService;
import es.pelvovio.plataforma.sistema.ISistema;

import java.util.Map;

import com.opensymphony.xwork2.ActionProxy;

/**
 * Sincronizacion del catalogo de la plataforma (sistemas, procedimientos, perfiles) con el tramitador.
 */
public class SincronizacionTramitadorActionTest extends PruebaAccion {

	private Map<String, Object> sesion;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		sesion = AdministracionDePrueba.abrirSesion(contexto());
	}

	private String ejecutar(String accion) throws Exception {
		ActionProxy proxy = getActionProxy("/administracion/sincronizacionDatosTramitador/" + accion + ".action");
		proxy.getInvocation().getInvocationContext().setSession(sesion);
		return AdministracionDePrueba.ejecutar(contextoServlet(), proxy);
	}

	private ISistema subvenciones(ISistemaService sistemas) throws Exception {
		return sistemas.buscarSistemaPorCodigo("SUBVENCIONES", "TrewaPlataforma").get(0);
	}

	/** Un sistema que la plataforma tenia por no valido vuelve a ser valido al sincronizar. */
	public void testLaSincronizacionDevuelveLaValidezDeLosSistemasDelTramitador() throws Exception {
		ISistemaService sistemas = (ISistemaService) contexto().getBean("sistemasService");
		sistemas.marcarValidez(subvenciones(sistemas), "F");
		assertTrue(sistemas.buscarSistemaPorCodigo("SUBVENCIONES", "TrewaPlataforma").isEmpty());

		assertEquals("parado", ejecutar("comprobarSincronizacion"));
		assertEquals("success", ejecutar("sincronizarDatos"));
		Thread hilo = SincronizacionTramitadorAction.mapaThreadsSincronizacion.get("sincronizacionRun");
		if (hilo != null) {
			hilo.join(60000);
		}
		assertEquals("parado", ejecutar("comprobarSincronizacion"));
		assertEquals("T", subvenciones(sistemas).getValidez());
	}

	/** Mientras hay una sincronizacion en marcha se informa de ello. */
	public void testInformaDeUnaSincronizacionEnCurso() throws Exception {
		SincronizacionTramitadorAction.mapaThreadsSincronizacion.put("sincronizacionRun", new Thread());
		try {
			assertEquals("corriendo", ejecutar("comprobarSincronizacion"));
		} finally {
			SincronizacionTramitadorAction.mapaThreadsSincronizacion.remove("sincronizacionRun");
		}
	}
}
