package es.pelvovio.plataforma.actions.administracion;

import es.pelvovio.plataforma.AdministracionDePrueba;
import es.pelvovio.plataforma.PruebaAccion;
import es.pelvovio.plataforma.modulos.DefinicionModulo;
import es.pelvovio.plataforma.modulos.dao.IDefinicionModuloDAO;
import es.pelvovio.plataforma.service.modulos.gestion.IConsultaDefinicionModuloService;

import java.util.Map;

import com.opensymphony.xwork2.ActionProxy;

/**
 * Propiedades de los modulos de una instalacion: titulo, descripcion, tipo y modulos observados.
 */
public class PropiedadesModulosActionTest extends PruebaAccion {

	private Map<String, Object> sesion;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		sesion = AdministracionDePrueba.abrirSesion(contexto());
	}

	private PropiedadesModulosAction ejecutar(String accion) throws Exception {
		ActionProxy proxy = getActionProxy("/administracion/alteracionPropiedades/" + accion + ".action");
		proxy.getInvocation().getInvocationContext().setSession(sesion);
		assertEquals("success", AdministracionDePrueba.ejecutar(contextoServlet(), proxy));
		return (PropiedadesModulosAction) proxy.getAction();
	}

	private DefinicionModulo buscar(PropiedadesModulosAction accion, String nombre) {
		for (DefinicionModulo definicion : accion.getListaModulos()) {
			if (nombre.equals(definicion.getNombre())) {
				return definicion;
			}
		}
		return null;
	}

	/** El administrador cambia titulo, descripcion, tipo y modulos observados de un modulo. */
	public void testGuardaLasPropiedadesDeUnModulo() throws Exception {
		AdministracionDePrueba.instalacionConPlataforma(contexto(), "PROPIEDADESB13");
		assertFalse(ejecutar("irPropiedadesModulos").getListaInstalaciones().isEmpty());
		request.setParameter("instalacion", ",PROPIEDADESB13");
		PropiedadesModulosAction accion = ejecutar("calcularModulos");
		DefinicionModulo notas = buscar(accion, "notas");
		DefinicionModulo evolucion = buscar(accion, "evolucion");

		request.removeAllParameters();
		request.setParameter("modulo", notas.getId().toString());
		assertEquals(notas.getTitulo(), ejecutar("cargarFormulario").getTitulo());

		request.setParameter("titulo", "Notas del expediente");
		request.setParameter("descripcion", "Notas de los tramitadores");
		request.setParameter("tipoModulo", "UTILIDADES");
		request.setParameter("zonaDerechaName", evolucion.getId().toString() + ", 0");
		ejecutar("guardar");

		DefinicionModulo guardada = ((IConsultaDefinicionModuloService) contexto().getBean("consultaDefinicionModuloService"))
				.obtenerDefinicionModuloPorId(notas.getId(), IDefinicionModuloDAO.FiltradoDefinicion.TODOS);
		assertEquals("Notas del expediente", guardada.getTitulo());
		assertEquals("Notas de los tramitadores", guardada.getDescripcion());
		assertEquals("UTILIDADES", guardada.getTipoInstalacion());
		request.removeAllParameters();
		request.setParameter("modulo", notas.getId().toString());
		Map<String, String> observados = ejecutar("cargarFormulario").getZonaDerechaList();
		assertEquals(1, observados.size());
		assertEquals("evolucion", observados.get(evolucion.getId().toString()));
	}
}
