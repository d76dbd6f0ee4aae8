/*
 * Drives the connection-test screens of the external services through ejecutar, and reads each
 * outcome from the getters of the last executed action, cast to AdministracionConexionesAction.
 * One test walks every probe in sequence; the other blanks a setting and restores it.
 */
package es.pelvovio.plataforma.actions.administracion;



/**
 * Pruebas de conexion con los servicios externos (/administracion/pruebasConexionesServicios):
 * el registro, el portafirmas y el tramitador contestan por sus sustitutos; no hay servidor de
 * @firma.
 */
public class AdministracionConexionesActionTest extends PruebaAdministracion {

	private static final String NS = "/administracion/pruebasConexionesServicios/";

	public void testCadaPruebaMuestraLaRespuestaDeSuServicio() throws Exception {
		// The entry page runs first; each probe is then its own request, and its message must be
		// read before the next ejecutar replaces accion.
		assertEquals("success", ejecutar(NS + "pruebaConexion.action"));
		assertEquals("success", ejecutar(NS + "aries.action"));
		assertEquals("Satisfactoria la conexion WebService con @ries", ((AdministracionConexionesAction) accion).getErrorAries());
		assertEquals("success", ejecutar(NS + "portafirma.action"));
		assertEquals("Satisfactoria la conexion WebService con portafirm@",
				((AdministracionConexionesAction) accion).getErrorPortafirma());
		assertEquals("success", ejecutar(NS + "trewa.action"));
		assertEquals("Satisfactoria la conexion con trew@", ((AdministracionConexionesAction) accion).getErrorTrewa());
		assertEquals("success", ejecutar(NS + "firma.action"));
		// Only the prefix is compared, because the @firma message goes on with text the test does
		// not fix.
		assertTrue(((AdministracionConexionesAction) accion).getErrorFirma().startsWith("Error en la conexion WebService con @firma"));
	}

	public void testUnServicioSinConfigurarLoIndica() throws Exception {
		// The blank password is written back in finally, so it does not outlive this test even
		// when an assertion fails.
		String clave = configurar("REGISTRO_PASSWORD", "");
		try {
			assertEquals("success", ejecutar(NS + "aries.action"));
			assertEquals("No esta configurado el WebService de @ries", ((AdministracionConexionesAction) accion).getErrorAries());
		} finally {
			configurar("REGISTRO_PASSWORD", clave);
		}
	}
}
