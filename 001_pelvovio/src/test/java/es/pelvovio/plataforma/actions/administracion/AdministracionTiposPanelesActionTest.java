package es.pelvovio.plataforma.actions.administracion;

import es.pelvovio.plataforma.service.visibilidad.procedimiento.IProcedimientoService;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.visibilidad.procedimiento.Procedimiento;

/**
 * Tipos de paneles (oeste-centro-este) por instalacion, sistema y procedimiento.
 */
public class AdministracionTiposPanelesActionTest extends PruebaAdministracion {

	private AdministracionTiposPanelesAction paneles(String accion, String... parametros) throws Exception {
		assertEquals("success", ejecutar("/administracion/tiposPaneles/" + accion + ".action", sesion, parametros));
		return (AdministracionTiposPanelesAction) this.accion;
	}

	/**
	 * El administrador elige instalacion, sistema y procedimiento; sin configuracion guardada se
	 * ofrece la de defecto, y lo que guarda (un valor distinto de V o S se guarda como V) es lo que
	 * se muestra despues.
	 */
	public void testGuardaLosTiposDePanelesDeUnProcedimiento() throws Exception {
		instalacion("PANELESB9");
		ISistema plataforma = plataforma();

		AdministracionTiposPanelesAction accion = paneles("mostrarSistemas", "instalacionEscogidaCodigo", "PANELESB9");
		assertEquals(1, accion.getSistemas().size());
		assertEquals("PLATAFORMA", accion.getSistemas().get(0).getCodigo());

		Procedimiento licobra = null;
		for (Procedimiento p : ((IProcedimientoService) contexto().getBean("procedimientoService"))
				.obtenerProcedimientosPorSistema(plataforma.getId().toString())) {
			if ("Licencia de obra menor".equals(p.getDescripcion())) {
				licobra = p;
			}
		}
		String[] eleccion = { "instalacionEscogidaCodigo", "PANELESB9", "sistemaEscogidoCodigo", plataforma.getId().toString(),
				"procedimientoEscogidoCodigo", licobra.getRefProcedimiento() };
		accion = paneles("mostrarTiposPaneles", eleccion);
		assertEquals("V-V-V", accion.getTipoPanel().getTiposPaneles());

		accion = paneles("guardarTipoPanel", "instalacionEscogidaCodigo", "PANELESB9", "sistemaEscogidoCodigo",
				plataforma.getId().toString(), "procedimientoEscogidoCodigo", licobra.getRefProcedimiento(),
				"tipoPanelOeste", "S", "tipoPanelCentro", "V", "tipoPanelEste", "X");
		assertTrue(accion.getActionMessages().contains("Guardado correcto"));

		accion = paneles("mostrarTiposPaneles", eleccion);
		assertEquals("S-V-V", accion.getTipoPanel().getTiposPaneles());
		assertEquals("S", accion.getTipoPanelOeste());
	}
}
