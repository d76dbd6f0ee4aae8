package es.pelvovio.plataforma.actions.administracion;

import es.pelvovio.plataforma.AdministracionDePrueba;
import es.pelvovio.plataforma.PruebaAccion;
import es.pelvovio.plataforma.service.visibilidad.procedimiento.IProcedimientoService;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.visibilidad.procedimiento.Procedimiento;

import java.util.Map;

import com.opensymphony.xwork2.ActionProxy;

/**
 * Tipos de paneles (oeste-centro-este) por instalacion, sistema y procedimiento.
 */
public class AdministracionTiposPanelesActionTest extends PruebaAccion {

	private Map<String, Object> sesion;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		sesion = AdministracionDePrueba.abrirSesion(contexto());
	}

	private AdministracionTiposPanelesAction ejecutar(String accion) throws Exception {
		ActionProxy proxy = getActionProxy("/administracion/tiposPaneles/" + accion + ".action");
		proxy.getInvocation().getInvocationContext().setSession(sesion);
		assertEquals("success", AdministracionDePrueba.ejecutar(contextoServlet(), proxy));
		return (AdministracionTiposPanelesAction) proxy.getAction();
	}

	/**
	 * El administrador elige instalacion, sistema y procedimiento; sin configuracion guardada se
	 * ofrece la de defecto, y lo que guarda (un valor distinto de V o S se guarda como V) es lo que
	 * se muestra despues.
	 */
	public void testGuardaLosTiposDePanelesDeUnProcedimiento() throws Exception {
		AdministracionDePrueba.instalacionConPlataforma(contexto(), "PANELESB9");
		ISistema plataforma = AdministracionDePrueba.plataforma(contexto());

		request.setParameter("instalacionEscogidaCodigo", "PANELESB9");
		AdministracionTiposPanelesAction accion = ejecutar("mostrarSistemas");
		assertEquals(1, accion.getSistemas().size());
		assertEquals("PLATAFORMA", accion.getSistemas().get(0).getCodigo());

		Procedimiento licobra = null;
		for (Procedimiento p : ((IProcedimientoService) contexto().getBean("procedimientoService"))
				.obtenerProcedimientosPorSistema(plataforma.getId().toString())) {
			if ("Licencia de obra menor".equals(p.getDescripcion())) {
				licobra = p;
			}
		}
		request.setParameter("sistemaEscogidoCodigo", plataforma.getId().toString());
		request.setParameter("procedimientoEscogidoCodigo", licobra.getRefProcedimiento());
		accion = ejecutar("mostrarTiposPaneles");
		assertEquals("V-V-V", accion.getTipoPanel().getTiposPaneles());

		request.setParameter("tipoPanelOeste", "S");
		request.setParameter("tipoPanelCentro", "V");
		request.setParameter("tipoPanelEste", "X");
		accion = ejecutar("guardarTipoPanel");
		assertTrue(accion.getActionMessages().contains("Guardado correcto"));

		request.removeParameter("tipoPanelOeste");
		request.removeParameter("tipoPanelCentro");
		request.removeParameter("tipoPanelEste");
		accion = ejecutar("mostrarTiposPaneles");
		assertEquals("S-V-V", accion.getTipoPanel().getTiposPaneles());
		assertEquals("S", accion.getTipoPanelOeste());
	}
}
