package es.pelvovio.plataforma.modulos;

import java.util.Date;

import es.pelvovio.plataforma.PruebaAccion;
import es.pelvovio.plataforma.contexto.ContextoPTwanda;
import es.pelvovio.plataforma.service.modulos.IConfigService;
import es.pelvovio.plataforma.util.Resources;

/**
 * Recarga de la configuracion desde la base de datos: el arranque deja en marcha el hilo, que en
 * cada vuelta pide al servicio de configuracion del contexto que compruebe si hay parametros nuevos.
 */
public class ThreadActualizarConfigTest extends PruebaAccion {

	/** Una vuelta del hilo, como la hace ThreadActualizarConfig tras su espera. */
	private static void vueltaDelHilo() {
		((ConfigServiceImpl) ContextoPTwanda.getContext().getBean("configService")).comprobarActualizacionProperties();
	}

	public void testElArranqueLanzaElHiloQueRecargaLosParametrosCambiados() throws Exception {
		contexto();
		boolean enMarcha = false;
		for (Thread hilo : Thread.getAllStackTraces().keySet()) {
			enMarcha |= hilo instanceof ThreadActualizarConfig && hilo.isAlive();
		}
		assertTrue(enMarcha);

		IConfigService configuracion = (IConfigService) contexto().getBean("configService");
		String propiedad = "PRUEBA_RECARGA_" + System.nanoTime();
		configuracion.agregarParametro(new Config(propiedad, "valor nuevo", null, null, new Date(System.currentTimeMillis() + 1000)));
		assertTrue(Resources.getPropiedad(propiedad).contains("VALOR_NO_ENCONTRADO"));
		vueltaDelHilo();
		assertEquals("valor nuevo", Resources.getPropiedad(propiedad));
	}

	public void testUnParametroNoPosteriorALaUltimaCargaNoSeRecarga() throws Exception {
		contexto();
		vueltaDelHilo();
		IConfigService configuracion = (IConfigService) contexto().getBean("configService");
		String propiedad = "PRUEBA_SIN_RECARGA_" + System.nanoTime();
		configuracion.agregarParametro(new Config(propiedad, "valor", null, null, new Date(Resources.getFechaActualizacion().getTime() - 60000)));
		vueltaDelHilo();
		assertTrue(Resources.getPropiedad(propiedad).contains("VALOR_NO_ENCONTRADO"));
	}

	/** Al parar la aplicacion se interrumpe el hilo: termina en lugar de seguir recargando. */
	public void testElHiloTerminaAlInterrumpirlo() throws Exception {
		contexto();
		ThreadActualizarConfig hilo = new ThreadActualizarConfig();
		hilo.start();
		hilo.interrupt();
		hilo.join(10000);
		assertFalse(hilo.isAlive());
	}
}
