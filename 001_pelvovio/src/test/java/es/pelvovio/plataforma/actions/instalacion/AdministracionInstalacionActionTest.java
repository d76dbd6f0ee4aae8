package es.pelvovio.plataforma.actions.instalacion;

import es.pelvovio.plataforma.AdministracionDePrueba;
import es.pelvovio.plataforma.PruebaAccion;
import es.pelvovio.plataforma.dto.InstalacionDTO;
import es.pelvovio.plataforma.instalaciones.IInstalacion;
import es.pelvovio.plataforma.instalaciones.Instalacion;
import es.pelvovio.plataforma.modulos.DefinicionModulo;
import es.pelvovio.plataforma.service.instalaciones.IInstalacionService;
import es.pelvovio.plataforma.service.modulos.gestion.IConsultaDefinicionModuloService;
import es.pelvovio.plataforma.sistema.ISistema;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;

import com.opensymphony.xwork2.ActionProxy;

/**
 * Mantenimiento de instalaciones: alta, modificacion (sistemas del tramitador asociados) y baja.
 */
public class AdministracionInstalacionActionTest extends PruebaAccion {

	private static final String NS = "/administracion/mantenimientoInstalaciones/";

	private Map<String, Object> sesion;

	/** La accion lee y reescribe ficheros de la aplicacion web explotada (target/plataforma). */
	@Override
	protected void initServletMockObjects() {
		super.initServletMockObjects();
		servletContext = (MockServletContext) contextoServlet();
		pageContext = new MockPageContext(servletContext, request, response);
	}

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		sesion = AdministracionDePrueba.abrirSesion(contexto());
	}

	private ActionProxy proxy(String accion) {
		ActionProxy proxy = getActionProxy(NS + accion + ".action");
		proxy.getInvocation().getInvocationContext().setSession(sesion);
		return proxy;
	}

	private String ejecutar(String accion) throws Exception {
		return AdministracionDePrueba.ejecutar(contextoServlet(), proxy(accion));
	}

	private IInstalacionService instalaciones() {
		return (IInstalacionService) contexto().getBean("instalacionService");
	}

	private IInstalacion instalacion(String nombre) throws Exception {
		return instalaciones().obtenerInstalacionPorNombre(nombre).iterator().next();
	}

	/** El administrador asocia el sistema PLATAFORMA a la instalacion DEFAULT y la lista lo muestra. */
	public void testAsociaElSistemaPlataformaALaInstalacionDefault() throws Exception {
		ISistema plataforma = AdministracionDePrueba.plataforma(contexto());
		IInstalacion defecto = instalacion("DEFAULT");

		request.setParameter("idInstalacionModificacion", defecto.getId().toString());
		request.setParameter("nombre", "DEFAULT");
		request.setParameter("descripcion", "Instalación por defecto");
		request.setParameter("seccion.titulo", "Instalación DEFAULT");
		request.setParameter("seccion.descripcion", "Instalación DEFAULT");
		request.setParameter("inicioClasico", "T");
		request.setParameter("sistemasSalida", plataforma.getIdTrewa());
		ActionProxy proxy = proxy("guardaInstalacion");
		assertEquals("success", AdministracionDePrueba.ejecutar(contextoServlet(), proxy));
		AdministracionInstalacionAction accion = (AdministracionInstalacionAction) proxy.getAction();
		assertEquals("", accion.getMensajeError());

		InstalacionDTO listada = null;
		for (InstalacionDTO dto : accion.getInstalaciones()) {
			if ("DEFAULT".equals(dto.getNombre())) {
				listada = dto;
			}
		}
		assertTrue(listada.getMapaSistemas().containsValue("PLATAFORMA"));
		assertEquals(1, listada.getMapaSistemas().size());
	}

	/** Una instalacion nueva se crea con su menu y los modulos de DEFAULT, y se elimina despues. */
	public void testAltaYBajaDeUnaInstalacion() throws Exception {
		request.setParameter("nombre", "PRUEBAB15");
		request.setParameter("descripcion", "Instalación de prueba");
		request.setParameter("seccion.titulo", "Menú de prueba");
		request.setParameter("seccion.descripcion", "Menú de prueba");
		request.setParameter("inicioClasico", "T");
		request.setParameter("sistemasSalida", "-1");
		assertEquals("success", ejecutar("guardaInstalacion"));
		IInstalacion creada = instalacion("PRUEBAB15");
		assertEquals("Menú de prueba", creada.getMenu().getTitulo());
		IConsultaDefinicionModuloService definiciones = (IConsultaDefinicionModuloService) contexto()
				.getBean("consultaDefinicionModuloService");
		assertEquals(definiciones.obtenerDefinicionesModulosPorInstalacion(instalacion("DEFAULT"), null, "ANY").size(),
				definiciones.obtenerDefinicionesModulosPorInstalacion(creada, null, "ANY").size());

		request.removeAllParameters();
		request.setParameter("idInstalacionEliminacion", creada.getId().toString());
		assertEquals("success", ejecutar("bajaInstalacion"));
		assertTrue(instalaciones().obtenerInstalacionPorNombre("PRUEBAB15").isEmpty());
	}

	/**
	 * El inicio clasico no ofrece modulos de inicio; el personalizado ofrece los modulos externos de la
	 * instalacion, y con uno solo guarda el elegido.
	 */
	public void testModulosDeInicioPersonalizado() throws Exception {
		IInstalacion instalacion = AdministracionDePrueba.instalacionConPlataforma(contexto(), "INICIOB15");
		request.setParameter("idInstalacionModificacion", instalacion.getId().toString());
		request.setParameter("inicioClasico", "T");
		assertEquals("vacia", ejecutar("cargarListaModulos"));

		request.setParameter("inicioClasico", "F1");
		ActionProxy proxy = proxy("cargarListaModulos");
		assertEquals("unico", AdministracionDePrueba.ejecutar(contextoServlet(), proxy));
		List<String> externos = new ArrayList<String>();
		for (DefinicionModulo definicion : ((AdministracionInstalacionAction) proxy.getAction()).getListamodulosInstalacion()) {
			externos.add(definicion.getNombre());
		}
		assertTrue(externos.toString(), externos.contains("buscador_generico"));

		request.setParameter("nombre", "INICIOB15");
		request.setParameter("seccion.titulo", "INICIOB15");
		request.setParameter("seccion.descripcion", "INICIOB15");
		request.setParameter("defModulo1", "buscador_generico");
		assertEquals("success", ejecutar("guardaInstalacion"));
		assertEquals(1, instalaciones().obtenerModulosInicio(instalacion.getId()).size());
	}

	/** Sin nombre ni menu no se guarda y se vuelve al formulario con el mensaje. */
	public void testGuardarSinCamposObligatorios() throws Exception {
		request.setParameter("nombre", " ");
		request.setParameter("seccion.titulo", "");
		request.setParameter("seccion.descripcion", "");
		ActionProxy proxy = proxy("guardaInstalacion");
		assertEquals("error", AdministracionDePrueba.ejecutar(contextoServlet(), proxy));
		assertEquals("Debe rellenar los campos obligatorios. ",
				((AdministracionInstalacionAction) proxy.getAction()).getMensajeError());
	}

	/** Cada fallo de la baja tiene su resultado. */
	public void testErroresDeLaBaja() throws Exception {
		assertEquals("error", ejecutar("bajaInstalacion"));

		request.setParameter("idInstalacionEliminacion", "abc");
		assertEquals("error_formato", ejecutar("bajaInstalacion"));

		request.setParameter("idInstalacionEliminacion", "987654");
		assertEquals("error_instalacion_no_encontrada", ejecutar("bajaInstalacion"));

		Instalacion fija = new Instalacion("FIJAB15", "No modificable", "N");
		instalaciones().registra(fija);
		request.setParameter("idInstalacionEliminacion", fija.getId().toString());
		assertEquals("error_instalacion_no_modificable", ejecutar("bajaInstalacion"));
	}
}
