/*
 * Drives the administration actions that bind a query module to a procedure of an installation,
 * always under the administrator session that the base class sets up. The consulta helper runs one
 * action of the gestionModulosConsulta namespace, asserts its result string and returns the
 * action, so the test can read its lists and flags. The main test needs its calls in this order:
 * list installations, load the page for one installation, add a binding, add the same one again to
 * reach the duplicate path, then delete it by the id the first add returned. The other tests cover
 * deleting an id that is gone and choosing no installation.
 */
package es.pelvovio.plataforma.actions.administracion;

import es.pelvovio.plataforma.administracion.ModuloConsultaVO;
import es.pelvovio.plataforma.instalaciones.IInstalacion;
import es.pelvovio.plataforma.modulos.DefinicionModulo;
import es.pelvovio.plataforma.modulos.Version;
import es.pelvovio.plataforma.service.modulos.IModuloService;

import java.util.Map;

/**
 * Modulos de consulta por procedimiento de una instalacion: alta, repeticion y baja.
 */
public class GestionModulosConsultaActionTest extends PruebaAdministracion {

	/**
	 * Parameters are passed as alternating name and value strings. The cast fails with
	 * ClassCastException if the mapped action is of another class.
	 */
	private GestionModulosConsultaAction consulta(String accion, String resultado, String... parametros) throws Exception {
		assertEquals(resultado, ejecutar("/administracion/gestionModulosConsulta/" + accion + ".action", sesion, parametros));
		return (GestionModulosConsultaAction) this.accion;
	}

	/** El administrador hace de consulta un modulo para un procedimiento, no puede repetirlo y lo quita. */
	public void testAltaYBajaDeUnModuloDeConsulta() throws Exception {
		// The module definition is registered before any action runs, so the definitions map
		// loaded later already contains consultaB12.
		IInstalacion instalacion = instalacion("CONSULTAB12");
		((IModuloService) contexto().getBean("modulosService")).registra(new DefinicionModulo("consultaB12",
				"Consulta", "Módulo de consulta de prueba", null, new Version("1.0"), "../modulos/consultaB12/ver.action",
				"NONE", null, "CONSULTA", null, null, null, null, null));

		GestionModulosConsultaAction accion = consulta("seleccionarInstalacion", "success");
		// Matches are OR-accumulated over the whole list by id instead of breaking early, so the
		// check only needs the installation to appear at least once.
		boolean listada = false;
		for (IInstalacion i : accion.getListaInstalacion()) {
			listada |= i.getId().equals(instalacion.getId());
		}
		assertTrue(listada);

		accion = consulta("gestionModulosConsulta", "success", "instalacion", "CONSULTAB12");
		// The binding list must start empty, so that the size of 1 after the add counts exactly
		// the binding created here.
		assertTrue(accion.getListaModuloConsultaVO().isEmpty());
		assertTrue(accion.getdefiniciones().containsValue("consultaB12"));
		// The keys of the definitions map are the ids posted back as selDefinicion, and the values
		// are module names.
		String definicion = accion.getdefiniciones().keySet().iterator().next();
		String procedimiento = null;
		// Procedures are matched by their display label, which carries a system suffix, and the
		// key is the id to post. If no label matches, procedimiento stays null.
		for (Map.Entry<String, String> p : accion.getListaProcedimientos().entrySet()) {
			if (p.getValue().equals("Licencia de obra menor (Sistema: PLATAFORMA)")) {
				procedimiento = p.getKey();
			}
		}

		// The same selection array is reused for both adds, so the second add is a true duplicate.
		String[] eleccion = { "selDefinicion", definicion, "selProcedimiento", procedimiento };
		accion = consulta("altaModuloConsulta", "success", eleccion);
		assertEquals("true", accion.getAltaOk());
		assertEquals(1, accion.getListaModuloConsultaVO().size());
		ModuloConsultaVO alta = accion.getListaModuloConsultaVO().get(0);
		assertEquals("consultaB12", alta.getNombreDefinicion());
		// The stored binding reports the procedure name without the system suffix shown in the
		// selection list.
		assertEquals("Licencia de obra menor", alta.getNombreProcedimiento());

		// A duplicate add still returns success. It is flagged through getRepetido and leaves the
		// list at one entry.
		accion = consulta("altaModuloConsulta", "success", eleccion);
		assertEquals("true", accion.getRepetido());
		assertEquals(1, accion.getListaModuloConsultaVO().size());

		// Deletes by the id of the binding returned from the first add.
		accion = consulta("borrarModuloConsulta", "success", "idDatoSeleccionado", alta.getId().toString());
		assertEquals("true", accion.getBorradoOk());
		assertTrue(accion.getListaModuloConsultaVO().isEmpty());
	}

	/** Borrar un modulo de consulta que ya no existe (un segundo envio) avisa del fallo. */
	public void testBorrarUnModuloDeConsultaQueYaNoExiste() throws Exception {
		// An id with no binding gives the error result and sets the BorradoNoOk flag instead of
		// throwing.
		assertEquals("true", consulta("borrarModuloConsulta", "error", "idDatoSeleccionado", "987654").getBorradoNoOk());
	}

	/** Sin instalacion elegida se vuelve a la eleccion. */
	public void testSinInstalacionElegida() throws Exception {
		// The installation value -1 makes the action answer no_seleccion.
		consulta("gestionModulosConsulta", "no_seleccion", "instalacion", "-1");
	}
}
