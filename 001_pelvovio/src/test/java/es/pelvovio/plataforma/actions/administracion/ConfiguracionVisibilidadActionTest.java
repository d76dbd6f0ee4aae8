package es.pelvovio.plataforma.actions.administracion;

import es.pelvovio.plataforma.AdministracionDePrueba;
import es.pelvovio.plataforma.PruebaAccion;
import es.pelvovio.plataforma.instalaciones.IInstalacion;
import es.pelvovio.plataforma.service.visibilidad.perfil.IPerfilService;
import es.pelvovio.plataforma.servlets.GuardarConfVisibilidadServlet;
import es.pelvovio.plataforma.servlets.VisibilidadModulosServlet;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.visibilidad.perfil.Perfil;

import java.util.Map;

import javax.servlet.http.HttpServlet;

import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;

import com.jenkov.prizetags.tree.itf.ITree;
import com.opensymphony.xwork2.ActionProxy;

/**
 * Visibilidad de los modulos por perfil, procedimiento y fase: la accion elige instalacion, sistema
 * y modulo, y los servlets dan las listas y guardan la seleccion.
 */
public class ConfiguracionVisibilidadActionTest extends PruebaAccion {

	private Map<String, Object> sesion;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		sesion = AdministracionDePrueba.abrirSesion(contexto());
	}

	private String ejecutar(String accion) throws Exception {
		ActionProxy proxy = getActionProxy("/administracion/visibilidad/" + accion + ".action");
		proxy.getInvocation().getInvocationContext().setSession(sesion);
		return AdministracionDePrueba.ejecutar(contextoServlet(), proxy);
	}

	/** Pasa una peticion al servlet, por el filtro de sesion de Hibernate, con la sesion de la administracion. */
	private String servlet(HttpServlet servlet, String... parametros) throws Exception {
		servlet.init(new MockServletConfig(contextoServlet()));
		MockHttpServletRequest peticion = new MockHttpServletRequest(contextoServlet(), "POST", "/");
		MockHttpSession sesionHttp = new MockHttpSession(contextoServlet());
		for (Map.Entry<String, Object> atributo : sesion.entrySet()) {
			sesionHttp.setAttribute(atributo.getKey(), atributo.getValue());
		}
		peticion.setSession(sesionHttp);
		for (int i = 0; i < parametros.length; i += 2) {
			peticion.setParameter(parametros[i], parametros[i + 1]);
		}
		MockHttpServletResponse respuesta = new MockHttpServletResponse();
		AdministracionDePrueba.porFiltroSesion(contextoServlet(), servlet, peticion, respuesta);
		return respuesta.getContentAsString();
	}

	/** Elige el primer modulo del arbol de la instalacion para el sistema PLATAFORMA. */
	private String elegirModulo(String nombreInstalacion) throws Exception {
		IInstalacion instalacion = AdministracionDePrueba.instalacionConPlataforma(contexto(), nombreInstalacion);
		ISistema plataforma = AdministracionDePrueba.plataforma(contexto());
		assertEquals("success", ejecutar("configurarVisibilidad"));
		request.setParameter("instalacion", instalacion.getId().toString());
		request.setParameter("sistema", plataforma.getId().toString());
		assertEquals("success", ejecutar("calcularConfiguracion"));
		String modulo = ((ITree) sesion.get("tree.model")).getRoot().getChildren().get(0).getChildren().get(0).getId();
		request.removeAllParameters();
		request.setParameter("selModulo", modulo);
		assertEquals("success", ejecutar("mostrarConfiguracionModulo"));
		assertEquals(modulo, sesion.get("idModuloSeleccionadoVisibilidad"));
		return modulo;
	}

	/** El administrador hace visible un modulo para el perfil TRAMITADOR y la lista lo marca. */
	public void testHaceVisibleUnModuloParaUnPerfil() throws Exception {
		elegirModulo("VISIBILIDADB11");
		Long tramitador = null;
		for (Perfil perfil : ((IPerfilService) contexto().getBean("perfilService"))
				.obtenerPerfilPorSistema(AdministracionDePrueba.plataforma(contexto()))) {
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
		request.setParameter("sistema", "-1");
		assertEquals("error", ejecutar("calcularConfiguracion"));
		request.removeAllParameters();
		assertEquals("error", ejecutar("construirArbolModulos"));
		assertEquals("Se ha producido un error a la hora de guardar la configuración de visibilidad.",
				servlet(new GuardarConfVisibilidadServlet(), "tipo", "perfil", "idsSeleccionados", "seleccionados1"));
	}
}
