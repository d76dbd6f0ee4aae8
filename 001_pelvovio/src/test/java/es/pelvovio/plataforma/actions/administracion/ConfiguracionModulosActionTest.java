package es.pelvovio.plataforma.actions.administracion;

import es.pelvovio.plataforma.modulos.DefinicionModulo;
import es.pelvovio.plataforma.service.modulos.IModulo;

import com.opensymphony.xwork2.ActionSupport;

/**
 * Disposicion de los modulos del escritorio por zonas y parametros (tamano, visibilidad y posicion)
 * de cada modulo, sobre la instalacion elegida para configurar.
 */
public class ConfiguracionModulosActionTest extends PruebaAdministracion {

	private ActionSupport disposicion(String accion, String resultado, String... parametros) throws Exception {
		assertEquals(resultado, ejecutar("/administracion/localizacionDisposicion/" + accion + ".action", sesion, parametros));
		return (ActionSupport) this.accion;
	}

	/** Elige la instalacion que se configura, como lo hace la eleccion de escritorio clasico. */
	private void elegirInstalacion(String nombre) throws Exception {
		AdministracionModulosAction eleccion = (AdministracionModulosAction) contexto()
				.getBean(AdministracionModulosAction.class.getName());
		eleccion.setSession(mapa(sesion));
		eleccion.setInstalacionSeleccionada(instalacion(nombre).getId().toString());
		assertEquals("success", eleccion.configurarModulo());
	}

	/** El administrador pone un modulo en la zona centro, cambia su tamano y lo quita. */
	public void testPoneConfiguraYQuitaUnModuloDeLaZonaCentro() throws Exception {
		elegirInstalacion("DISPOSICIONB10");
		DefinicionModulo notas = null;
		for (DefinicionModulo d : ((ConfiguracionModulosAction) disposicion("altaConfiguracionCentro", "success"))
				.getListaModulosInstalados()) {
			if ("notas".equals(d.getNombre())) {
				notas = d;
			}
		}

		ConfiguracionModulosAction zona = (ConfiguracionModulosAction) disposicion("addNuevoModuloAListaSeleccionados", "successCentro",
				"id", notas.getId().toString(), "zona", "5");
		assertEquals(1, zona.getListaModulosEscogidosCentro().size());
		IModulo modulo = zona.getListaModulosEscogidosCentro().get(0);
		assertEquals("notas", modulo.getDefinicion().getNombre());
		assertEquals("5", modulo.getLocalizacion());
		assertEquals(Integer.valueOf(1), modulo.getPosicion());

		String id = modulo.getId().toString();
		ConfigurarParametrosModuloAction parametros = (ConfigurarParametrosModuloAction) disposicion("confParametrosModulo", "success",
				"idModuloConfigurar", id, "zona", "5");
		assertEquals("notas", parametros.getNombreModulo());
		assertEquals(1, parametros.getListaPosicion().size());

		disposicion("guardarConfiguracion", "success", "idModuloConfigurar", id, "zona", "5", "altoModulo", "50#", "anchoModulo", "30#",
				"habilitado", "true", "posicionSelect", "1");
		zona = (ConfiguracionModulosAction) disposicion("listarModulosEscogidosInicialmentePorZona", "successCentro", "zona", "5");
		assertEquals("50%", zona.getListaModulosEscogidosCentro().get(0).getAlto());
		assertEquals("30%", zona.getListaModulosEscogidosCentro().get(0).getAncho());

		zona = (ConfiguracionModulosAction) disposicion("removeNuevoModuloAListaSeleccionados", "successCentro", "zona", "5", "id", id);
		assertTrue(zona.getListaModulosEscogidosCentro().isEmpty());
	}

	/** Una zona o una posicion que no existen, o un modulo desconocido, acaban en error con su mensaje. */
	public void testErrores() throws Exception {
		elegirInstalacion("DISPOSICIONERRB10");
		disposicion("listarModulosEscogidosInicialmentePorZona", "error", "zona", "9");

		assertEquals("Módulo no existe", ((ConfiguracionModulosAction) disposicion("removeNuevoModuloAListaSeleccionados",
				"error", "zona", "5", "id", "987654")).getListErrores().get(0));

		assertEquals("Algunos de los parámetros introducidos es incorrecto o no contiene el formato adecuado.",
				((ConfigurarParametrosModuloAction) disposicion("guardarConfiguracion", "error", "idModuloConfigurar", "uno"))
						.getListErrores().get(0));
	}
}
