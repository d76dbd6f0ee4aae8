/*
 * Tests the database-backed configuration parameters by creating, editing, reloading and deleting
 * rows through the action URLs, then reading the effective value with Resources.getPropiedad. A
 * change only shows in Resources after recargarParametros runs, so every value check follows a
 * reload. The id needed for editing or deleting comes only from the buscarParametro listing, so a
 * search always comes first.
 */
package es.pelvovio.plataforma.actions.administracion;

import es.pelvovio.plataforma.util.Resources;

/**
 * Parametros de configuracion guardados en la base de datos y su recarga en la aplicacion
 * (/administracion/datosParametricosConfiguracion).
 */
public class AdministracionDatosParametricosActionTest extends PruebaAdministracion {

	private static final String NS = "/administracion/datosParametricosConfiguracion/";

	public void testElParametroSeDaDeAltaSeModificaSeRecargaYSeBorra() throws Exception {
		// The name is sent as prueba_b6 but read back as PRUEBA_B6, so the name ends up
		// upper-cased on its way to Resources.
		assertEquals("success", ejecutar(NS + "altaNuevoParametro.action", "selNuevoAmbito", "0", "nombreNuevoParametro",
				"prueba_b6", "valorNuevoParametro", "uno"));
		assertEquals("success", ejecutar(NS + "recargarParametros.action"));
		assertEquals("uno", Resources.getPropiedad("PRUEBA_B6"));

		assertEquals("success", ejecutar(NS + "buscarParametro.action", "selAmbito", "0", "nombreParametro", "PRUEBA_B6"));
		// The search by name in scope 0 is expected to return the parameter just created as its
		// first row.
		String id = ((AdministracionDatosParametricosAction) accion).getListaParametros().get(0).getId().toString();
		assertEquals("success", ejecutar(NS + "edicionParametro.action", "idParametroSeleccionado", id));
		assertEquals("true", ((AdministracionDatosParametricosAction) accion).getEdicion());
		// Saving an edit reuses altaNuevoParametro, with edicion true, the selected id, and the
		// old name and scope next to the new ones.
		assertEquals("success", ejecutar(NS + "altaNuevoParametro.action", "edicion", "true", "idParametroSeleccionado", id,
				"nombreEdicionParametro", "PRUEBA_B6", "selEdicionAmbito", "0", "selNuevoAmbito", "0",
				"nombreNuevoParametro", "PRUEBA_B6", "valorNuevoParametro", "dos"));
		assertEquals("success", ejecutar(NS + "recargarParametros.action"));
		assertEquals("dos", Resources.getPropiedad("PRUEBA_B6"));

		// Deletion takes two requests with the same id: confirmarBorradoParametro, then
		// borrarParametro.
		assertEquals("success", ejecutar(NS + "confirmarBorradoParametro.action", "idParametroSeleccionado", id));
		assertEquals("success", ejecutar(NS + "borrarParametro.action", "idParametroSeleccionado", id));
		assertEquals("success", ejecutar(NS + "buscarParametro.action", "selAmbito", "0", "nombreParametro", "PRUEBA_B6"));
		assertTrue(((AdministracionDatosParametricosAction) accion).getListaParametros().isEmpty());
	}

	/** Un parametro general de una propiedad con valor por defecto (tipos de modulo admitidos) sustituye a ese valor. */
	public void testElParametroGeneralSustituyeAlValorPorDefecto() throws Exception {
		assertEquals("success", ejecutar(NS + "altaNuevoParametro.action", "selNuevoAmbito", "0", "nombreNuevoParametro",
				"modulos_contenttype", "valorNuevoParametro", "application/zip"));
		// The finally block deletes the row and reloads, so the default MODULOS_CONTENTTYPE is
		// back for later tests even if the assertion fails.
		try {
			assertEquals("success", ejecutar(NS + "recargarParametros.action"));
			assertEquals("application/zip", Resources.getPropiedad("MODULOS_CONTENTTYPE"));
		} finally {
			assertEquals("success", ejecutar(NS + "buscarParametro.action", "selAmbito", "0", "nombreParametro", "MODULOS_CONTENTTYPE"));
			String id = ((AdministracionDatosParametricosAction) accion).getListaParametros().get(0).getId().toString();
			ejecutar(NS + "confirmarBorradoParametro.action", "idParametroSeleccionado", id);
			ejecutar(NS + "borrarParametro.action", "idParametroSeleccionado", id);
			ejecutar(NS + "recargarParametros.action");
		}
	}

	public void testLosCamposObligatoriosYLosNombresRepetidosSeRechazan() throws Exception {
		// Scope 1 with a blank name and no system (-1) gives a field error for each of them and
		// the result obligatorios.
		assertEquals("obligatorios", ejecutar(NS + "altaNuevoParametro.action", "selNuevoAmbito", "1",
				"nombreNuevoParametro", " ", "selSistema", "-1"));
		assertNotNull(((AdministracionDatosParametricosAction) accion).getFieldErrors().get("nombreNuevoParametro"));
		assertNotNull(((AdministracionDatosParametricosAction) accion).getFieldErrors().get("selSistema"));
		// A general parameter named registro_url is refused with an error under the AmbitoGlobal
		// key; by the test's name, this is the repeated-name case.
		assertEquals("obligatorios", ejecutar(NS + "altaNuevoParametro.action", "selNuevoAmbito", "0",
				"nombreNuevoParametro", "registro_url", "valorNuevoParametro", "x"));
		assertNotNull(((AdministracionDatosParametricosAction) accion).getFieldErrors().get("AmbitoGlobal"));
	}
}
