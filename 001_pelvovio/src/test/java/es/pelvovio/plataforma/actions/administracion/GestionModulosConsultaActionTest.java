package es.pelvovio.plataforma.actions.administracion;

import es.pelvovio.plataforma.AdministracionDePrueba;
import es.pelvovio.plataforma.PruebaAccion;
import es.pelvovio.plataforma.administracion.ModuloConsultaVO;
import es.pelvovio.plataforma.instalaciones.IInstalacion;
import es.pelvovio.plataforma.modulos.DefinicionModulo;
import es.pelvovio.plataforma.modulos.Version;
import es.pelvovio.plataforma.service.modulos.IModuloService;

import java.util.Map;

import com.opensymphony.xwork2.ActionProxy;

/**
 * Modulos de consulta por procedimiento de una instalacion: alta, repeticion y baja.
 */
public class GestionModulosConsultaActionTest extends PruebaAccion {

	private Map<String, Object> sesion;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		sesion = AdministracionDePrueba.abrirSesion(contexto());
	}

	private GestionModulosConsultaAction ejecutar(String accion, String resultado) throws Exception {
		ActionProxy proxy = getActionProxy("/administracion/gestionModulosConsulta/" + accion + ".action");
		proxy.getInvocation().getInvocationContext().setSession(sesion);
		assertEquals(resultado, AdministracionDePrueba.ejecutar(contextoServlet(), proxy));
		return (GestionModulosConsultaAction) proxy.getAction();
	}

	/** El administrador hace de consulta un modulo para un procedimiento, no puede repetirlo y lo quita. */
	public void testAltaYBajaDeUnModuloDeConsulta() throws Exception {
		IInstalacion instalacion = AdministracionDePrueba.instalacionConPlataforma(contexto(), "CONSULTAB12");
		((IModuloService) contexto().getBean("modulosService")).registra(new DefinicionModulo("consultaB12",
				"Consulta", "Módulo de consulta de prueba", null, new Version("1.0"), "../modulos/consultaB12/ver.action",
				"NONE", null, "CONSULTA", null, null, null, null, null));

		GestionModulosConsultaAction accion = ejecutar("seleccionarInstalacion", "success");
		boolean listada = false;
		for (IInstalacion i : accion.getListaInstalacion()) {
			listada |= i.getId().equals(instalacion.getId());
		}
		assertTrue(listada);

		request.setParameter("instalacion", "CONSULTAB12");
		accion = ejecutar("gestionModulosConsulta", "success");
		assertTrue(accion.getListaModuloConsultaVO().isEmpty());
		assertTrue(accion.getdefiniciones().containsValue("consultaB12"));
		String definicion = accion.getdefiniciones().keySet().iterator().next();
		String procedimiento = null;
		for (Map.Entry<String, String> p : accion.getListaProcedimientos().entrySet()) {
			if (p.getValue().equals("Licencia de obra menor (Sistema: PLATAFORMA)")) {
				procedimiento = p.getKey();
			}
		}

		request.removeAllParameters();
		request.setParameter("selDefinicion", definicion);
		request.setParameter("selProcedimiento", procedimiento);
		accion = ejecutar("altaModuloConsulta", "success");
		assertEquals("true", accion.getAltaOk());
		assertEquals(1, accion.getListaModuloConsultaVO().size());
		ModuloConsultaVO alta = accion.getListaModuloConsultaVO().get(0);
		assertEquals("consultaB12", alta.getNombreDefinicion());
		assertEquals("Licencia de obra menor", alta.getNombreProcedimiento());

		accion = ejecutar("altaModuloConsulta", "success");
		assertEquals("true", accion.getRepetido());
		assertEquals(1, accion.getListaModuloConsultaVO().size());

		request.removeAllParameters();
		request.setParameter("idDatoSeleccionado", alta.getId().toString());
		accion = ejecutar("borrarModuloConsulta", "success");
		assertEquals("true", accion.getBorradoOk());
		assertTrue(accion.getListaModuloConsultaVO().isEmpty());
	}

	/** Sin instalacion elegida se vuelve a la eleccion. */
	public void testSinInstalacionElegida() throws Exception {
		request.setParameter("instalacion", "-1");
		ejecutar("gestionModulosConsulta", "no_seleccion");
	}
}
