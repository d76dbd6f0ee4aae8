package es.pelvovio.plataforma.actions.administracion;

import es.pelvovio.plataforma.AdministracionDePrueba;
import es.pelvovio.plataforma.PruebaAccion;
import es.pelvovio.plataforma.instalaciones.IInstalacion;
import es.pelvovio.plataforma.modulos.DefinicionModulo;
import es.pelvovio.plataforma.service.modulos.IModulo;

import java.util.Map;

import com.opensymphony.xwork2.ActionProxy;
import com.opensymphony.xwork2.ActionSupport;

/**
 * Disposicion de los modulos del escritorio por zonas y parametros (tamano, visibilidad y posicion)
 * de cada modulo, sobre la instalacion elegida para configurar.
 */
public class ConfiguracionModulosActionTest extends PruebaAccion {

	private Map<String, Object> sesion;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		sesion = AdministracionDePrueba.abrirSesion(contexto());
	}

	private ActionSupport ejecutar(String accion, String resultado) throws Exception {
		ActionProxy proxy = getActionProxy("/administracion/localizacionDisposicion/" + accion + ".action");
		proxy.getInvocation().getInvocationContext().setSession(sesion);
		assertEquals(resultado, AdministracionDePrueba.ejecutar(contextoServlet(), proxy));
		return (ActionSupport) proxy.getAction();
	}

	/** Elige la instalacion que se configura, como lo hace la eleccion de escritorio clasico. */
	private void elegirInstalacion(String nombre) throws Exception {
		IInstalacion instalacion = AdministracionDePrueba.instalacionConPlataforma(contexto(), nombre);
		AdministracionModulosAction eleccion = (AdministracionModulosAction) contexto()
				.getBean(AdministracionModulosAction.class.getName());
		eleccion.setSession(sesion);
		eleccion.setInstalacionSeleccionada(instalacion.getId().toString());
		assertEquals("success", eleccion.configurarModulo());
	}

	/** El administrador pone un modulo en la zona centro, cambia su tamano y lo quita. */
	public void testPoneConfiguraYQuitaUnModuloDeLaZonaCentro() throws Exception {
		elegirInstalacion("DISPOSICIONB10");
		DefinicionModulo notas = null;
		for (DefinicionModulo d : ((ConfiguracionModulosAction) ejecutar("altaConfiguracionCentro", "success"))
				.getListaModulosInstalados()) {
			if ("notas".equals(d.getNombre())) {
				notas = d;
			}
		}

		request.setParameter("id", notas.getId().toString());
		request.setParameter("zona", "5");
		ConfiguracionModulosAction zona = (ConfiguracionModulosAction) ejecutar("addNuevoModuloAListaSeleccionados", "successCentro");
		assertEquals(1, zona.getListaModulosEscogidosCentro().size());
		IModulo modulo = zona.getListaModulosEscogidosCentro().get(0);
		assertEquals("notas", modulo.getDefinicion().getNombre());
		assertEquals("5", modulo.getLocalizacion());
		assertEquals(Integer.valueOf(1), modulo.getPosicion());

		request.removeAllParameters();
		request.setParameter("idModuloConfigurar", modulo.getId().toString());
		request.setParameter("zona", "5");
		ConfigurarParametrosModuloAction parametros = (ConfigurarParametrosModuloAction) ejecutar("confParametrosModulo", "success");
		assertEquals("notas", parametros.getNombreModulo());
		assertEquals(1, parametros.getListaPosicion().size());

		request.setParameter("altoModulo", "50#");
		request.setParameter("anchoModulo", "30#");
		request.setParameter("habilitado", "true");
		request.setParameter("posicionSelect", "1");
		ejecutar("guardarConfiguracion", "success");
		request.removeAllParameters();
		request.setParameter("zona", "5");
		zona = (ConfiguracionModulosAction) ejecutar("listarModulosEscogidosInicialmentePorZona", "successCentro");
		assertEquals("50%", zona.getListaModulosEscogidosCentro().get(0).getAlto());
		assertEquals("30%", zona.getListaModulosEscogidosCentro().get(0).getAncho());

		request.setParameter("id", modulo.getId().toString());
		zona = (ConfiguracionModulosAction) ejecutar("removeNuevoModuloAListaSeleccionados", "successCentro");
		assertTrue(zona.getListaModulosEscogidosCentro().isEmpty());
	}

	/** Una zona o una posicion que no existen, o un modulo desconocido, acaban en error con su mensaje. */
	public void testErrores() throws Exception {
		elegirInstalacion("DISPOSICIONERRB10");
		request.setParameter("zona", "9");
		ejecutar("listarModulosEscogidosInicialmentePorZona", "error");

		request.setParameter("zona", "5");
		request.setParameter("id", "987654");
		assertEquals("Módulo no existe", ((ConfiguracionModulosAction) ejecutar("removeNuevoModuloAListaSeleccionados",
				"error")).getListErrores().get(0));

		request.removeAllParameters();
		request.setParameter("idModuloConfigurar", "uno");
		assertEquals("Algunos de los parámetros introducidos es incorrecto o no contiene el formato adecuado.",
				((ConfigurarParametrosModuloAction) ejecutar("guardarConfiguracion", "error")).getListErrores().get(0));
	}
}
