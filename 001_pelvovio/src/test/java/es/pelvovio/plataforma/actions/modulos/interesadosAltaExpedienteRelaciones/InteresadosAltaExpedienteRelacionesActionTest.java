/*
 * Tests the interested-party relations step of the new-case wizard, whose actions live under the
 * interesadosAltaExpediente namespace. A case is opened, parties are created with the interesado
 * helper or directly through the interested-party service, and the wizard is started with
 * refExpedienteCreado. The test then searches parties by identifier or name, saves a
 * representation with validity dates, and reads it back through the relation search and the edit
 * screen. The session comes from PruebaTramitador, so every ejecutar call shares it.
 */
package es.pelvovio.plataforma.actions.modulos.interesadosAltaExpedienteRelaciones;

import es.pelvovio.plataforma.actions.modulos.PruebaTramitador;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.interesados.IGestionInteresadosService;
import es.pelvovio.plataforma.service.interesados.IInteresado;
import es.pelvovio.plataforma.tramitacion.InteresadoImpl;

import java.sql.Timestamp;

/**
 * Relaciones de representacion entre los interesados del expediente recien creado con el asistente de alta.
 */
public class InteresadosAltaExpedienteRelacionesActionTest extends PruebaTramitador {

	/**
	 * Prefix for the wizard's action URLs, which differs from this class's package name.
	 */
	private static final String RELACIONES = "/modulos/interesadosAltaExpediente/";

	public void testRepresentacionEnElExpedienteRecienCreado() throws Exception {
		IExpediente expediente = abrirExpediente(sesion);
		String representado = interesado(sesion, nif(), "Eva", "1");
		String nifRepresentante = nif();
		String representante = interesado(sesion, nifRepresentante, "Pablo", "3");
		// The session's case is cleared so the wizard can only learn the case from the
		// refExpedienteCreado parameter.
		usuario().setExpediente(null);

		ejecutar(RELACIONES + "inicioBusquedaRelaciones.action", "refExpedienteCreado", expediente.getRefExpediente());
		// Starting the wizard stores the case's reference and number in the session for the later
		// steps.
		assertEquals(expediente.getRefExpediente(), sesion.getAttribute("refExpedienteCreado"));
		assertEquals(expediente.getNumeroExpediente(), sesion.getAttribute("numeroExp"));
		ejecutar(RELACIONES + "buscarInteresado.action", "numIdentificacionBuscado", nifRepresentante);
		// Searching by the representative's identifier returns that party first.
		assertEquals(representante, ((InteresadosAltaExpedienteRelacionesAction) accion).getInteresadosBuscados().get(0).getReferencia());

		// Dates are day/month/year strings; the revocation date ends the representation's
		// validity.
		ejecutar(RELACIONES + "guardarRelacion.action", "refRepresentante", representante, "refRepresentado", representado,
				"fechaVigenciaIni", "01/01/2026", "fechaRevocacion", "30/06/2026");
		assertTrue(((InteresadosAltaExpedienteRelacionesAction) accion).isExitoAlta());
		// Searching from the represented party, with direction BA, finds the relation just saved.
		ejecutar(RELACIONES + "buscarRelacion.action", "refInteresadoBuscado", representado, "sentidoRepresentacion", "BA");
		RelacionInteresadoVO relacion = ((InteresadosAltaExpedienteRelacionesAction) accion).getRelacionesBuscadas().get(0);
		// The relation row gives the representative's full name.
		assertEquals("Pablo Lopez Vega", relacion.getNombreInteresadoIni());
		assertEquals("01/01/2026", relacion.getFechaInicioVigencia());
		assertEquals("30/06/2026", relacion.getFechaRevocacion());
	}

	/** Una empresa, sin apellidos, se encuentra por su CIF y por su nombre. */
	public void testBuscarEmpresaPorCifYPorNombre() throws Exception {
		IExpediente expediente = abrirExpediente(sesion);
		// A fresh identifier with a B prefix gives a company code that is new on each run.
		String cif = "B" + nif().substring(0, 8);
		String empresa = ((IGestionInteresadosService) servicio(sesion, "gestionInteresadosService"))
				.guardarInteresadoJuridico(new InteresadoImpl(null, null, null, cif, "Talleres Vega SL", null, "CIF", null, null));
		ejecutar(RELACIONES + "inicioBusquedaRelaciones.action", "refExpedienteCreado", expediente.getRefExpediente());
		ejecutar(RELACIONES + "buscarInteresado.action", "numIdentificacionBuscado", cif);
		assertEquals(empresa, ((InteresadosAltaExpedienteRelacionesAction) accion).getInteresadosBuscados().get(0).getReferencia());
		// A partial name can also match other companies, so the loop checks that this one is among
		// the results instead of taking the first.
		ejecutar(RELACIONES + "buscarInteresado.action", "nombreBuscado", "Talleres");
		boolean encontrada = false;
		for (IInteresado i : ((InteresadosAltaExpedienteRelacionesAction) accion).getInteresadosBuscados()) {
			encontrada |= empresa.equals(i.getReferencia());
		}
		assertTrue(encontrada);
	}

	public void testNombresSinApellidosEnLaRelacion() throws Exception {
		// una empresa, sin apellidos, representada por una persona de un solo apellido
		IExpediente expediente = abrirExpediente(sesion);
		IGestionInteresadosService interesados = servicio(sesion, "gestionInteresadosService");
		// The company is stored as a legal entity with no surnames, and the manager with a single
		// surname.
		String empresa = interesados.guardarInteresadoJuridico(new InteresadoImpl(null, null, null, nif(), "Talleres Ruiz SL", null, "CIF", null, null));
		String gerente = interesados.guardarInteresado(new InteresadoImpl("Ruiz", null, null, nif(), "Ana", "M", "NIF", null, null));
		ejecutar(RELACIONES + "inicioBusquedaRelaciones.action", "refExpedienteCreado", expediente.getRefExpediente());
		// Only a start date is sent, so the relation has no revocation date.
		ejecutar(RELACIONES + "guardarRelacion.action", "refRepresentante", gerente, "refRepresentado", empresa, "fechaVigenciaIni", "01/01/2026");
		// Searched from the representative with direction AB, the first row is the new relation.
		ejecutar(RELACIONES + "buscarRelacion.action", "refInteresadoBuscado", gerente, "sentidoRepresentacion", "AB");
		RelacionInteresadoVO fila = ((InteresadosAltaExpedienteRelacionesAction) accion).getRelacionesBuscadas().get(0);
		// The edit screen is opened with the relation and limit ids taken from the found row.
		ejecutar(RELACIONES + "inicioEditarRelacion.action", "refInteresadoBuscado", gerente, "refRelacionInteresado",
				fila.getIdRelacionInteresado(), "refLimiteRelacion", fila.getIdLimiteRelacion(), "sentidoRepresentacion", "AB");
		InteresadosAltaExpedienteRelacionesAction edicion = (InteresadosAltaExpedienteRelacionesAction) accion;
		// Missing surnames must not leave stray spaces: the manager reads Ana Ruiz and the company
		// keeps its name alone.
		assertEquals("Ana Ruiz > Talleres Ruiz SL", edicion.getNombreRepresentante() + " > " + edicion.getNombreRepresentado());
	}

	/** Una persona se encuentra por su fecha de nacimiento. */
	public void testBuscarPorFechaDeNacimiento() throws Exception {
		IGestionInteresadosService interesados = servicio(sesion, "gestionInteresadosService");
		// Midnight of the birth date, so the search probe and the stored value match exactly.
		Timestamp nacimiento = Timestamp.valueOf("1971-03-14 00:00:00");
		String persona = interesados.guardarInteresado(new InteresadoImpl("Ruiz", "Gil", null, nif(), "Ana", "M", "NIF", null, nacimiento));
		boolean encontrada = false;
		// The probe has only the birth date set; other parties may share it, so the loop looks for
		// this one among all results.
		for (IInteresado i : interesados.buscarInteresados(new InteresadoImpl(null, null, null, null, null, null, null, null, nacimiento), null)) {
			encontrada |= persona.equals(i.getReferencia());
		}
		assertTrue(encontrada);
	}
}
