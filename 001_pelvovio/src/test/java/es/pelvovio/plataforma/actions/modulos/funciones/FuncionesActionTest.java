/*
 * Checks the utilities panel: a utility made visible is listed for the open case's phase, with the
 * logged-in user's name, and the result turns into pestana only when both the desktop type and the
 * utilities type are set to PESTANA. Both settings are restored in finally blocks, inner first.
 */
package es.pelvovio.plataforma.actions.modulos.funciones;

import org.springframework.mock.web.MockHttpSession;

import es.pelvovio.plataforma.PruebaAccion;
import es.pelvovio.plataforma.service.modulos.IModulo;

/**
 * Panel de utilidades del escritorio (C13): las utilidades visibles en la fase del expediente, en
 * el portlet o en una pestana segun el tipo de escritorio.
 */
public class FuncionesActionTest extends PruebaAccion {

	public void testMuestraLasUtilidadesVisiblesEnLaFaseDelExpediente() throws Exception {
		// Visibility is set before logging in so the new session sees mapaWeb.
		hacerVisible("mapaWeb");
		MockHttpSession sesion = entrar("87654321X", "tramita2", null);
		abrirExpediente(sesion);

		// idModulo names the panel container the utilities are rendered into.
		assertEquals("success", ejecutar("/modulos/funciones/mostrarFunciones.action", sesion, "idModulo", "capa_funciones43"));
		FuncionesAction funciones = (FuncionesAction) accion;
		assertEquals("TRAMITA2", funciones.getNombreUsuario());
		boolean mapaWeb = false;
		for (IModulo modulo : funciones.getModulosFunciones()) {
			// The OR keeps the flag set once any listed module is mapaWeb.
			mapaWeb |= "mapaWeb".equals(modulo.getDefinicion().getNombre());
		}
		assertTrue(mapaWeb);
	}

	public void testEnElEscritorioDePestanasLasUtilidadesVanEnPestanaSiAmbosLoIndican() throws Exception {
		MockHttpSession sesion = entrar("87654321X", "tramita2", null);
		abrirExpediente(sesion);
		String escritorio = configurar("TIPO_ESCRITORIO", "PESTANA");
		try {
			// With only the desktop type set to PESTANA the action still returns success.
			assertEquals("success", ejecutar("/modulos/funciones/mostrarFunciones.action", sesion));
			String utilidades = configurar("TIPO_UTILIDADES", "PESTANA");
			try {
				// Setting the utilities type as well switches the result to pestana.
				assertEquals("pestana", ejecutar("/modulos/funciones/mostrarFunciones.action", sesion));
			} finally {
				configurar("TIPO_UTILIDADES", utilidades);
			}
		} finally {
			configurar("TIPO_ESCRITORIO", escritorio);
		}
	}
}
