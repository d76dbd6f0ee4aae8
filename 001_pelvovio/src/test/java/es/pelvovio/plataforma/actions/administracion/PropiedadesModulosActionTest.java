/*
 * Exercises the module-properties screens of the administration console: list installations,
 * compute the modules of one installation, load a module's form, and save its title, description,
 * type and observed modules. The propiedades helper runs one action in the alteracionPropiedades
 * namespace, requires the result success and returns the action. The buscar helper picks a module
 * out of the computed list by name. The saved values are checked both through the
 * consultaDefinicionModuloService bean and by reloading the form. A second save checks that a new
 * list of observed modules replaces the earlier one.
 */
package es.pelvovio.plataforma.actions.administracion;

import es.pelvovio.plataforma.modulos.DefinicionModulo;
import es.pelvovio.plataforma.modulos.dao.IDefinicionModuloDAO;
import es.pelvovio.plataforma.service.modulos.gestion.IConsultaDefinicionModuloService;

import java.util.Map;

/**
 * Propiedades de los modulos de una instalacion: titulo, descripcion, tipo y modulos observados.
 */
public class PropiedadesModulosActionTest extends PruebaAdministracion {

	/**
	 * Every action here must return success, so any other result fails the test before the cast.
	 */
	private PropiedadesModulosAction propiedades(String accion, String... parametros) throws Exception {
		assertEquals("success", ejecutar("/administracion/alteracionPropiedades/" + accion + ".action", sesion, parametros));
		return (PropiedadesModulosAction) this.accion;
	}

	/**
	 * Linear search by name that returns null when the module is absent, so a missing module shows
	 * up as a NullPointerException at its first getId.
	 */
	private DefinicionModulo buscar(PropiedadesModulosAction accion, String nombre) {
		for (DefinicionModulo definicion : accion.getListaModulos()) {
			if (nombre.equals(definicion.getNombre())) {
				return definicion;
			}
		}
		return null;
	}

	/** El administrador cambia titulo, descripcion, tipo y modulos observados de un modulo, y despues otra vez sus observados. */
	public void testGuardaLasPropiedadesDeUnModulo() throws Exception {
		instalacion("PROPIEDADESB13");
		assertFalse(propiedades("irPropiedadesModulos").getListaInstalaciones().isEmpty());
		// The installation parameter is sent with a comma before the installation name.
		PropiedadesModulosAction accion = propiedades("calcularModulos", "instalacion", ",PROPIEDADESB13");
		DefinicionModulo notas = buscar(accion, "notas");
		DefinicionModulo evolucion = buscar(accion, "evolucion");

		String modulo = notas.getId().toString();
		assertEquals(notas.getTitulo(), propiedades("cargarFormulario", "modulo", modulo).getTitulo());

		// zonaDerechaName carries the observed entries separated by commas: here one real module
		// id and a second entry 0. The check below expects only the real id to be kept.
		propiedades("guardar", "modulo", modulo, "titulo", "Notas del expediente", "descripcion", "Notas de los tramitadores",
				"tipoModulo", "UTILIDADES", "zonaDerechaName", evolucion.getId().toString() + ", 0");

		DefinicionModulo guardada = ((IConsultaDefinicionModuloService) contexto().getBean("consultaDefinicionModuloService"))
				.obtenerDefinicionModuloPorId(notas.getId(), IDefinicionModuloDAO.FiltradoDefinicion.TODOS);
		assertEquals("Notas del expediente", guardada.getTitulo());
		assertEquals("Notas de los tramitadores", guardada.getDescripcion());
		// The chosen module type is read back as the definition's tipoInstalacion.
		assertEquals("UTILIDADES", guardada.getTipoInstalacion());
		// Observed modules come back as a map from module id to module name.
		Map<String, String> observados = propiedades("cargarFormulario", "modulo", modulo).getZonaDerechaList();
		assertEquals(1, observados.size());
		assertEquals("evolucion", observados.get(evolucion.getId().toString()));

		// Un segundo guardado sustituye los observados
		String estado = buscar(accion, "estado").getId().toString();
		// The estado id comes from the list loaded before the first save. No descripcion is sent
		// this time, and only the observed list is checked afterwards.
		propiedades("guardar", "modulo", modulo, "titulo", "Notas", "tipoModulo", "PORTLET", "zonaDerechaName", estado);
		observados = propiedades("cargarFormulario", "modulo", modulo).getZonaDerechaList();
		assertEquals(1, observados.size());
		assertEquals("estado", observados.get(estado));
	}
}
