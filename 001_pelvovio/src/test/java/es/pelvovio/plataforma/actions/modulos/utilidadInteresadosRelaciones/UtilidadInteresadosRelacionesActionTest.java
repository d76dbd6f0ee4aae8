/*
 * Exercises the actions that manage representation relationships between parties of an open case
 * file, together with the party search used to choose them. setUp creates a represented person and
 * a representative. The tests create, edit and delete a relationship, check how names are joined,
 * reject a duplicate and search for companies. The relaciones helper runs an action and returns it
 * cast, while buscar and editar chain a relationship search into the edit screen to read back who
 * represents whom.
 */
package es.pelvovio.plataforma.actions.modulos.utilidadInteresadosRelaciones;

import es.pelvovio.plataforma.actions.modulos.PruebaTramitador;
import es.pelvovio.plataforma.service.interesados.IGestionInteresadosService;
import es.pelvovio.plataforma.service.interesados.IInteresado;
import es.pelvovio.plataforma.tramitacion.InteresadoImpl;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Relaciones de representacion entre los interesados del expediente en curso.
 */
public class UtilidadInteresadosRelacionesActionTest extends PruebaTramitador {

	private static final String RELACIONES = "/modulos/utilidadInteresadosRelaciones/";

	/**
	 * Reference of the party registered with reason "3", who acts as representative in these
	 * tests.
	 */
	private String representante;
	private String representado;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		abrirExpediente(sesion);
		// Both references come back from the helper and are used as the two ends of each
		// relationship.
		representado = interesado(sesion, nif(), "Rosa", "1");
		representante = interesado(sesion, nif(), "Juan", "3");
	}

	private UtilidadInteresadosRelacionesAction relaciones(String accion, String... parametros) throws Exception {
		ejecutar(RELACIONES + accion + ".action", parametros);
		// this.accion is needed because the parameter named accion hides the inherited field
		// holding the last executed action.
		return (UtilidadInteresadosRelacionesAction) this.accion;
	}

	public void testAltaEdicionYBajaDeUnaRepresentacion() throws Exception {
		relaciones("inicioBusquedaRelaciones");
		// The search entry stores the case-file number in the session under numeroExp.
		assertEquals(usuario().getExpediente().getNumeroExpediente(), sesion.getAttribute("numeroExp"));
		// The new-relationship form proposes today's date, formatted dd/MM/yyyy, as the start of
		// validity.
		String hoy = relaciones("inicioAltaRelacion").getFechaVigenciaIni();
		assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), hoy);
		assertTrue(relaciones("guardarRelacion", "refRepresentante", representante, "refRepresentado", representado,
				"fechaVigenciaIni", hoy).isExitoAlta());

		// "AB" searches the relationship from the representative's side; the first row names Juan
		// first and Rosa second.
		RelacionInteresadoVO relacion = buscar(representante, "AB");
		assertEquals("Juan Lopez Vega", relacion.getNombreInteresadoIni());
		assertEquals("Rosa Lopez Vega", relacion.getNombreInteresadoFin());
		// la edicion muestra al representante y al representado desde la fila de cualquiera de los dos
		assertEquals("Juan Lopez Vega > Rosa Lopez Vega", editar(representante, relacion));
		// From the represented side, with an empty direction, the edit screen still shows Juan as
		// the representative.
		assertEquals("Juan Lopez Vega > Rosa Lopez Vega", editar(representado, buscar(representado, "")));
		// Editing needs both the relationship identifier and its limit identifier from the row.
		assertTrue(relaciones("editarRelacion", "refRepresentante", representante, "refRelacionInteresado",
				relacion.getIdRelacionInteresado(), "refLimiteRelacion", relacion.getIdLimiteRelacion(), "fechaVigenciaFin", "31/12/2030")
				.isExitoEdicion());
		// The new end date is visible from the represented side with direction "BA".
		assertEquals("31/12/2030", buscar(representado, "BA").getFechaFinVigencia());

		relaciones("eliminarRelacion", "refRelacionInteresado", relacion.getIdRelacionInteresado(), "refLimiteRelacion",
				relacion.getIdLimiteRelacion());
		// After deletion the search yields null rather than an empty list.
		assertNull(relaciones("buscarRelacion", "refInteresadoBuscado", representante).getRelacionesBuscadas());
	}

	public void testNombresSinApellidosEnLaRelacion() throws Exception {
		// una empresa, sin apellidos, representada por una persona de un solo apellido
		IGestionInteresadosService interesados = servicio(sesion, "gestionInteresadosService");
		// A company registered with no surnames.
		String empresa = interesados.guardarInteresadoJuridico(new InteresadoImpl(null, null, null, nif(), "Talleres Ruiz SL", null, "CIF", null, null));
		String gerente = interesados.guardarInteresado(new InteresadoImpl("Ruiz", null, null, nif(), "Ana", "M", "NIF", null, null));
		relaciones("guardarRelacion", "refRepresentante", gerente, "refRepresentado", empresa, "fechaVigenciaIni", "01/01/2026");
		// Missing surnames add no extra spaces: the manager shows as "Ana Ruiz" and the company by
		// its name alone.
		assertEquals("Ana Ruiz > Talleres Ruiz SL", editar(gerente, buscar(gerente, "AB")));
	}

	public void testRelacionRepetidaYBusquedaSinInteresado() throws Exception {
		String hoy = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
		relaciones("guardarRelacion", "refRepresentante", representante, "refRepresentado", representado, "fechaVigenciaIni", hoy);
		UtilidadInteresadosRelacionesAction repetida = relaciones("guardarRelacion", "refRepresentante", representante,
				"refRepresentado", representado, "fechaVigenciaIni", hoy);
		// A second identical relationship is not saved and is flagged as already existing.
		assertFalse(repetida.isExitoAlta());
		assertTrue(repetida.isRelacionYaExistente());

		// An empty party reference makes the search answer "vacia".
		assertEquals("vacia", ejecutar(RELACIONES + "buscarRelacion.action", "refInteresadoBuscado", ""));
	}

	/** Una empresa, sin apellidos, se encuentra por su CIF y por su nombre. */
	public void testBuscarEmpresaPorCifYPorNombre() throws Exception {
		// The CIF is "B" plus the first 8 characters of a fresh NIF, so each run uses a new
		// identifier.
		String cif = "B" + nif().substring(0, 8);
		String empresa = ((IGestionInteresadosService) servicio(sesion, "gestionInteresadosService"))
				.guardarInteresadoJuridico(new InteresadoImpl(null, null, null, cif, "Talleres Lopez SL", null, "CIF", null, null));
		assertEquals(empresa, relaciones("buscarInteresado", "numIdentificacionBuscado", cif).getInteresadosBuscados().get(0)
				.getReferencia());
		boolean encontrada = false;
		// The name search may return other matches too, so the loop only requires the company to
		// be among them.
		for (IInteresado i : relaciones("buscarInteresado", "nombreBuscado", "Talleres").getInteresadosBuscados()) {
			encontrada |= empresa.equals(i.getReferencia());
		}
		assertTrue(encontrada);
	}

	/** Representante y representado en la edicion a la que lleva la fila de la relacion del interesado. */
	private String editar(String interesado, RelacionInteresadoVO fila) throws Exception {
		// The direction comes from the row's SENTIDORELACION, so the edit screen opens the same
		// way the row was found.
		UtilidadInteresadosRelacionesAction edicion = relaciones("inicioEditarRelacion", "refInteresadoBuscado", interesado,
				"refRelacionInteresado", fila.getIdRelacionInteresado(), "refLimiteRelacion", fila.getIdLimiteRelacion(),
				"sentidoRepresentacion", fila.getRelacionInteresado().getSENTIDORELACION());
		// Returns "representative > represented" so one comparison checks both names.
		return edicion.getNombreRepresentante() + " > " + edicion.getNombreRepresentado();
	}

	private RelacionInteresadoVO buscar(String interesado, String sentido) throws Exception {
		// Asserts the search succeeded before taking its first row.
		assertEquals("success", ejecutar(RELACIONES + "buscarRelacion.action", "refInteresadoBuscado", interesado,
				"sentidoRepresentacion", sentido));
		return ((UtilidadInteresadosRelacionesAction) accion).getRelacionesBuscadas().get(0);
	}
}
