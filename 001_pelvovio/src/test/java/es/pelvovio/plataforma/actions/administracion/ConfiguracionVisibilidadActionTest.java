package es.pelvovio.plataforma.actions.administracion;

import es.pelvovio.plataforma.service.visibilidad.perfil.IPerfilService;
import es.pelvovio.plataforma.servlets.GuardarConfVisibilidadServlet;
import es.pelvovio.plataforma.servlets.VisibilidadModulosServlet;
import es.pelvovio.plataforma.visibilidad.perfil.Perfil;

import javax.servlet.http.HttpServlet;

import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;

import com.jenkov.prizetags.tree.itf.ITree;

/**
 * Visibilidad de los modulos por perfil, procedimiento y fase: la accion elige instalacion, sistema
 * y modulo, y los servlets dan las listas y guardan la seleccion.
 */
public class ConfiguracionVisibilidadActionTest extends PruebaAdministracion {

	private static final String NS = "/administracion/visibilidad/";

	/** Pasa una peticion al servlet, por el filtro de sesion de Hibernate, con la sesion de la administracion. */
	private String servlet(HttpServlet servlet, String... parametros) throws Exception {
		servlet.init(new MockServletConfig(contextoServlet()));
		MockHttpServletRequest peticion = new MockHttpServletRequest(contextoServlet(), "POST", "/");
		peticion.setSession(sesion);
		for (int i = 0; i < parametros.length; i += 2) {
			peticion.setParameter(parametros[i], parametros[i + 1]);
		}
		MockHttpServletResponse respuesta = new MockHttpServletResponse();
		porFiltroSesion(servlet, peticion, respuesta);
		return respuesta.getContentAsString();
	}

	/** Elige el primer modulo del arbol de la instalacion para el sistema PLATAFORMA. */
	private String elegirModulo(String nombreInstalacion) throws Exception {
		assertEquals("success", ejecutar(NS + "configurarVisibilidad.action"));
		assertEquals("success", ejecutar(NS + "calcularConfiguracion.action", "instalacion",
				instalacion(nombreInstalacion).getId().toString(), "sistema", plataforma().getId().toString()));
		String modulo = ((ITree) sesion.getAttribute("tree.model")).getRoot().getChildren().get(0).getChildren().get(0).getId();
		assertEquals("success", ejecutar(NS + "mostrarConfiguracionModulo.action", "selModulo", modulo));
		assertEquals(modulo, sesion.getAttribute("idModuloSeleccionadoVisibilidad"));
		return modulo;
	}

	/** El administrador hace visible un modulo para el perfil TRAMITADOR y la lista lo marca. */
	public void testHaceVisibleUnModuloParaUnPerfil() throws Exception {
		elegirModulo("VISIBILIDADB11");
		Long tramitador = null;
		for (Perfil perfil : ((IPerfilService) contexto().getBean("perfilService"))
				.obtenerPerfilPorSistema(plataforma())) {
			if ("TRAMITADOR".equals(perfil.getNombre())) {
				tramitador = perfil.getId();
			}
		}

		assertEquals("Se ha guardado la configuración de perfiles correctamente.", servlet(
				new GuardarConfVisibilidadServlet(), "tipo", "perfil", "idsSeleccionados", "seleccionados" + tramitador));
		String listas = servlet(new VisibilidadModulosServlet(), "tipo", "perfil");
		assertTrue(listas, listas.contains("'" + tramitador + "','TRAMITADOR'"));
		assertTrue(listas, listas.endsWith("&new Array('" + tramitador + "','TRAMITADOR')"));
	}

	/** La configuracion generica guarda a la vez procedimientos y fases, que las listas marcan. */
	public void testConfiguracionGenericaDeProcedimientosYFases() throws Exception {
		elegirModulo("VISIBILIDADGENB11");
		String procedimientos = servlet(new VisibilidadModulosServlet(), "tipo", "procedimiento");
		assertTrue(procedimientos, procedimientos.endsWith("&new Array()"));
		String idProcedimiento = procedimientos.split("'")[1];
		String idFase = servlet(new VisibilidadModulosServlet(), "tipo", "fase").split("'")[1];

		assertEquals("Se ha guardado la configuración global correctamente.", servlet(
				new GuardarConfVisibilidadServlet(), "tipo", "generico", "idsPerfilSeleccionados", "seleccionados",
				"idsProcedimientosSeleccionados", "seleccionados" + idProcedimiento,
				"idsFasesSeleccionados", "seleccionados" + idFase));
		assertTrue(servlet(new VisibilidadModulosServlet(), "tipo", "procedimiento")
				.contains("&new Array('" + idProcedimiento + "',"));
		assertTrue(servlet(new VisibilidadModulosServlet(), "tipo", "fase").contains("&new Array('" + idFase + "',"));
	}

	/** Sin sistema o sin instalacion no se construye el arbol; sin modulo elegido no se guarda nada. */
	public void testErrores() throws Exception {
		assertEquals("error", ejecutar(NS + "calcularConfiguracion.action", "sistema", "-1"));
		assertEquals("error", ejecutar(NS + "construirArbolModulos.action"));
		assertEquals("Se ha producido un error a la hora de guardar la configuración de visibilidad.",
				servlet(new GuardarConfVisibilidadServlet(), "tipo", "perfil", "idsSeleccionados", "seleccionados1"));
	}
}
