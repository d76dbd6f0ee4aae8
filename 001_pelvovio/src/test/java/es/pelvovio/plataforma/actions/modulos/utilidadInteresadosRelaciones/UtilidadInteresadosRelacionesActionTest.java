package es.pelvovio.plataforma.actions.modulos.utilidadInteresadosRelaciones;

import com.opensymphony.xwork2.ActionProxy;

import es.pelvovio.plataforma.actions.modulos.PruebaTramitador;
import es.pelvovio.plataforma.service.expediente.IExpediente;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Relaciones de representacion entre los interesados del expediente en curso.
 */
public class UtilidadInteresadosRelacionesActionTest extends PruebaTramitador {

	private static final String RELACIONES = "/modulos/utilidadInteresadosRelaciones/";

	private String representante;
	private String representado;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		IExpediente expediente = abrirExpedienteNuevo("2");
		representado = anadirInteresado(expediente, nif(), "Rosa", "1");
		representante = anadirInteresado(expediente, nif(), "Juan", "3");
	}

	public void testAltaEdicionYBajaDeUnaRepresentacion() throws Exception {
		ejecutar(RELACIONES + "inicioBusquedaRelaciones.action");
		assertEquals(usuario().getExpediente().getNumeroExpediente(), sesion.get("numeroExp"));
		String hoy = ((UtilidadInteresadosRelacionesAction) ejecutar(RELACIONES + "inicioAltaRelacion.action").getAction()).getFechaVigenciaIni();
		assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), hoy);
		ActionProxy alta = ejecutar(RELACIONES + "guardarRelacion.action", "refRepresentante", representante, "refRepresentado", representado,
				"fechaVigenciaIni", hoy);
		assertTrue(((UtilidadInteresadosRelacionesAction) alta.getAction()).isExitoAlta());

		RelacionInteresadoVO relacion = buscar(representante, "AB");
		assertEquals("Juan Lopez Vega", relacion.getNombreInteresadoIni());
		assertEquals("Rosa Lopez Vega", relacion.getNombreInteresadoFin());
		ActionProxy edicion = ejecutar(RELACIONES + "editarRelacion.action", "refRepresentante", representante, "refRelacionInteresado",
				relacion.getIdRelacionInteresado(), "refLimiteRelacion", relacion.getIdLimiteRelacion(), "fechaVigenciaFin", "31/12/2030");
		assertTrue(((UtilidadInteresadosRelacionesAction) edicion.getAction()).isExitoEdicion());
		assertEquals("31/12/2030", buscar(representado, "BA").getFechaFinVigencia());

		ejecutar(RELACIONES + "eliminarRelacion.action", "refRelacionInteresado", relacion.getIdRelacionInteresado(), "refLimiteRelacion",
				relacion.getIdLimiteRelacion());
		assertNull(((UtilidadInteresadosRelacionesAction) ejecutar(RELACIONES + "buscarRelacion.action", "refInteresadoBuscado", representante)
				.getAction()).getRelacionesBuscadas());
	}

	public void testRelacionRepetidaYBusquedaSinInteresado() throws Exception {
		String hoy = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
		ejecutar(RELACIONES + "guardarRelacion.action", "refRepresentante", representante, "refRepresentado", representado, "fechaVigenciaIni", hoy);
		ActionProxy repetida = ejecutar(RELACIONES + "guardarRelacion.action", "refRepresentante", representante, "refRepresentado", representado,
				"fechaVigenciaIni", hoy);
		assertFalse(((UtilidadInteresadosRelacionesAction) repetida.getAction()).isExitoAlta());
		assertTrue(((UtilidadInteresadosRelacionesAction) repetida.getAction()).isRelacionYaExistente());

		assertEquals("vacia", resultado(ejecutar(RELACIONES + "buscarRelacion.action", "refInteresadoBuscado", "")));
	}

	private RelacionInteresadoVO buscar(String interesado, String sentido) throws Exception {
		ActionProxy busqueda = ejecutar(RELACIONES + "buscarRelacion.action", "refInteresadoBuscado", interesado, "sentidoRepresentacion", sentido);
		assertEquals("success", resultado(busqueda));
		return ((UtilidadInteresadosRelacionesAction) busqueda.getAction()).getRelacionesBuscadas().get(0);
	}
}
