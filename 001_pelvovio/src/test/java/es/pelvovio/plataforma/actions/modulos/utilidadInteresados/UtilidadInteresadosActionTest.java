/*
 * Drives the party-management actions of the case-file module through their action paths and
 * checks both their results and what the interesados service then stores. Every test works on the
 * case file opened in setUp. Helpers build each form as alternating parameter names and values.
 * After each ejecutar call, the test casts the inherited accion to UtilidadInteresadosAction to
 * read what that request left behind. Result strings tell the outcomes apart: "success" on saves,
 * "input" when field validation fails, "recargar" for a missing reason of interest or a duplicate
 * identifier, and "error" for incomplete contact data, repeated registrations or refused
 * deletions.
 */
package es.pelvovio.plataforma.actions.modulos.utilidadInteresados;

import es.pelvovio.plataforma.actions.modulos.PruebaTramitador;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.interesados.IGestionInteresadosService;
import es.pelvovio.plataforma.service.interesados.IInteresadoExpediente;

import java.util.List;
import java.util.Map;

/**
 * Interesados del expediente en curso: alta de personas fisicas y juridicas con sus representantes,
 * modificacion, datos de contacto y medio de notificacion en el expediente.
 */
public class UtilidadInteresadosActionTest extends PruebaTramitador {

	/**
	 * Namespace shared by every action of this module; each call appends the action name and
	 * ".action".
	 */
	private static final String INTERESADOS = "/modulos/utilidadInteresados/";

	/**
	 * Kept from setUp so interesados() reads the parties of the same case file the actions modify.
	 */
	private IExpediente expediente;

	@Override
	protected void setUp() throws Exception {
		// The base setup runs first, because the next line opens the file with the inherited
		// session.
		super.setUp();
		expediente = abrirExpediente(sesion);
	}

	public void testDatosDeContactoYMedioDeNotificacionEnElExpediente() throws Exception {
		// The helper registers a person with reason of interest "1" and returns the reference that
		// later requests use to address them.
		String referencia = interesado(sesion, nif(), "Rosa", "1");
		ejecutar(INTERESADOS + "mostrarTablaInteresados.action");
		// That single party is expected first in the table shown for the open case file.
		assertEquals(referencia, ((UtilidadInteresadosAction) accion).getInteresados().get(0).getReferencia());

		// Loads the party's contact data for reason "1"; the street "Feria" and ordinary
		// notification are the values the party was registered with.
		ejecutar(INTERESADOS + "mostrarDatosContacto.action", "codigoInteresadoAnd", referencia, "selectRazonInteres", "1");
		UtilidadInteresadosAction datos = (UtilidadInteresadosAction) accion;
		assertEquals("Feria", datos.getNombreVia());
		assertEquals("ORDINARIO", datos.getNotificacionTelematica());
		// Passes the refContacto read by the previous request, so the change applies to that
		// contact; the request carries the full address, not only the altered fields.
		assertEquals("success", ejecutar(INTERESADOS + "modificarDatosContactoInteresadoExpediente.action", "codigoInteresadoAnd", referencia,
				"selectRazonInteres", "1", "refContacto", datos.getRefContacto(), "tipoVia", "AV", "nombreVia", "Constitucion", "numeroVia", "7",
				"codPostal", "41001", "provincia", "41", "municipio", "41091", "notificacionTelematica", "TELEMATICO"));
		// Reloading the contact data proves the change was stored and not only kept on the action.
		ejecutar(INTERESADOS + "mostrarDatosContacto.action", "codigoInteresadoAnd", referencia, "selectRazonInteres", "1");
		datos = (UtilidadInteresadosAction) accion;
		assertEquals("Constitucion", datos.getNombreVia());
		assertEquals("41001", datos.getCodPostal());
		assertEquals("TELEMATICO", datos.getNotificacionTelematica());

		// Medium "N" is expected to turn electronic notification off for the stored party, as read
		// back through the service rather than the action.
		ejecutar(INTERESADOS + "modificarMedioNotifica.action", "codigoInteresadoMod", referencia, "medioNotificacion", "N");
		assertTrue(((UtilidadInteresadosAction) accion).isExitoMedio());
		assertFalse(interesados().get(0).isNotificacionTelematica());
	}

	public void testDatosDeContactoIncompletos() throws Exception {
		String referencia = interesado(sesion, nif(), "Rosa", "1");
		ejecutar(INTERESADOS + "mostrarDatosContacto.action", "codigoInteresadoAnd", referencia, "selectRazonInteres", "1");
		// Street type "-1", an empty street name and number, and postcode 29001 against province
		// 41 are all sent in one request; the action answers "error" with one message per checked
		// field.
		String incompleto = ejecutar(INTERESADOS + "modificarDatosContactoInteresadoExpediente.action", "codigoInteresadoAnd", referencia,
				"selectRazonInteres", "1", "refContacto", ((UtilidadInteresadosAction) accion).getRefContacto(), "tipoVia", "-1",
				"nombreVia", "", "numeroVia", "", "codPostal", "29001", "provincia", "41", "municipio", "41091", "notificacionTelematica", "ORDINARIO");
		assertEquals("error", incompleto);
		Map<String, List<String>> errores = ((UtilidadInteresadosAction) accion).getFieldErrors();
		assertEquals("Debe indicar un nombre de vía", errores.get("nombreVia").get(0));
		assertEquals("Debe seleccionar un tipo de vía", errores.get("tipoVia").get(0));
		// The postcode is compared with the selected province, so 29001 is refused for province 41
		// while 41004 is accepted elsewhere in these tests.
		assertEquals("El codigo postal introducido no coincide con la provincia seleccionada", errores.get("codPostal").get(0));
	}

	public void testAltaDePersonaFisica() throws Exception {
		String nif = nif();
		// A new person is saved and the reference is read from getIdInteresado; the service must
		// then return the same NIF for that reference.
		assertEquals("success", ejecutar(INTERESADOS + "guardarInteresado.action", personaFisica(nif, "1")));
		String referencia = ((UtilidadInteresadosAction) accion).getIdInteresado();
		assertEquals(nif, gestionInteresados().obtenerInteresados(referencia).get(0).getIdentificador());

		// Registering the same NIF again answers "error", and a search by that NIF still returns
		// the first reference, so no second record was made.
		assertEquals("error", ejecutar(INTERESADOS + "guardarInteresado.action", personaFisica(nif, "1")));
		ejecutar(INTERESADOS + "buscarInteresado.action", "numIdentificacionBuscado", nif);
		assertEquals(referencia, ((UtilidadInteresadosAction) accion).getInteresadosBuscados().get(0).getReferencia());
	}

	public void testValidacionDeLaPersonaFisica() throws Exception {
		String[] datos = personaFisica("12345678A", "1");
		// The last element of the form is the postcode value, so this replaces 41004 with 29001, a
		// code that does not match province 41.
		datos[datos.length - 1] = "29001";
		// Field validation fails here with "input", reporting both the identifier and the
		// postcode.
		assertEquals("input", ejecutar(INTERESADOS + "guardarInteresado.action", datos));
		Map<String, List<String>> errores = ((UtilidadInteresadosAction) accion).getFieldErrors();
		assertEquals("Ha introducido un NIF incorrecto", errores.get("numIdentificacion").get(0));
		assertEquals("El codigo postal introducido no coincide con la provincia seleccionada", errores.get("codPostal").get(0));

		// An empty reason of interest is answered with "recargar" instead of "input", with its
		// error on razonInteres.
		String sinRazon = ejecutar(INTERESADOS + "guardarInteresado.action", personaFisica(nif(), ""));
		assertEquals("recargar", sinRazon);
		assertEquals("Debe seleccionar una razón de interés",
				((UtilidadInteresadosAction) accion).getFieldErrors().get("razonInteres").get(0));
	}

	public void testPersonaJuridicaConRepresentante() throws Exception {
		// Choosing "Persona jurídica" routes to the "juridica" form.
		assertEquals("juridica", ejecutar(INTERESADOS + "mostrarTipoAltaInteresado.action", "tipoInteresado", "Persona jurídica"));
		String nif = nif();
		// el representante nuevo, desde el enlace de la pagina de la empresa
		assertEquals("success", ejecutar(INTERESADOS + "altaRepresentante.action"));
		// The representative is saved through its own action, whose fields carry the "Fisico"
		// suffix, with reason of interest "2".
		assertEquals("success", ejecutar(INTERESADOS + "guardarInteresadoRepresentante.action", "razonInteresFisico", "2",
				"tipoIdentificadorFisico", "NIF", "numIdentificacionFisico", nif, "nombreFisico", "Luis", "apellido1Fisico", "Gil",
				"apellido2Fisico", "Mora", "sexoFisico", "H", "tipoViaFisico", "CL", "nombreViaFisico", "Feria", "numeroViaFisico", "3",
				"codPostalFisico", "41003", "provinciaFisico", "41", "municipioFisico", "41091"));
		String referenciaRepresentante = ((UtilidadInteresadosAction) accion).getIdInteresado();
		// The session map mapaIntRepre maps "name surname1 surname2 - NIF", here "Luis Gil Mora -
		// " plus the NIF, to the representative's reference.
		assertEquals(referenciaRepresentante, ((Map<?, ?>) sesion.getAttribute("mapaIntRepre")).get("Luis Gil Mora - " + nif));

		// Alternating names and values; index 5 holds the CIF, which the end of the test replaces.
		String[] empresa = { "tipoInteresado", "juridica", "tipoIdentificadorEmp", "CIF", "identificacionEmp", "B12345674",
				"razonSocial", "Obras del Sur SL", "razonInteres", "3", "tipoVia", "CL", "nombreVia", "Sierpes", "numeroVia", "5",
				"codPostal", "41004", "provincia", "41", "municipio", "41091", "notificacionTelematica", "ORDINARIO" };
		assertEquals("success", ejecutar(INTERESADOS + "guardarInteresadoJuridico.action", empresa));
		String referenciaEmpresa = ((UtilidadInteresadosAction) accion).getIdInteresado();
		assertEquals("Obras del Sur SL", gestionInteresados().obtenerInteresados(referenciaEmpresa).get(0).getNombre());
		// Opening the company for editing answers "juridico" and refills its company fields.
		assertEquals("juridico", ejecutar(INTERESADOS + "modificarInteresado.action", "codigoInteresadoMod", referenciaEmpresa));
		assertEquals("Obras del Sur SL", ((UtilidadInteresadosAction) accion).getRazonSocial());
		assertEquals("B12345674", ((UtilidadInteresadosAction) accion).getIdentificacionEmp());
		// The representative's entry in mapaIntRepre survives the edit request.
		assertEquals(referenciaRepresentante, ((Map<?, ?>) sesion.getAttribute("mapaIntRepre")).get("Luis Gil Mora - " + nif));

		// la empresa entra en el expediente con su representante legal
		assertEquals("success", ejecutar(INTERESADOS + "insertarInteresado.action", "codigoInteresadoAnd", referenciaEmpresa,
				"selectRazonInteres", "3", "infoEspecifica", "NO", "notificacionTelematica", "ORDINARIO", "notificacionTelematicaRepre", "ORDINARIO"));
		// Inserting the company also brings in its legal representative, so the case file holds
		// two parties.
		assertEquals(2, interesados().size());
		// The party whose reason abbreviation is "REPLEGAL" must be the representative and the
		// other must be the company, whatever the order of the list.
		for (IInteresadoExpediente parte : interesados()) {
			assertEquals("REPLEGAL".equals(parte.getRazonInteres().getAbreviatura()) ? referenciaRepresentante : referenciaEmpresa,
					parte.getReferencia());
		}

		// Changing only the CIF (element 5) to B12345675 makes the save answer "input" with a CIF
		// error on identificacionEmp.
		empresa[5] = "B12345675";
		assertEquals("input", ejecutar(INTERESADOS + "guardarInteresadoJuridico.action", empresa));
		assertEquals("Ha introducido un CIF incorrecto",
				((UtilidadInteresadosAction) accion).getFieldErrors().get("identificacionEmp").get(0));
	}

	/** Una persona extranjera, sin provincia ni municipio, entra en el expediente con los datos de contacto de su alta. */
	public void testAltaDePersonaExtranjeraEnElExpediente() throws Exception {
		// A passport holder with province and municipality "-1", a foreign city and a region still
		// saves successfully.
		assertEquals("success", ejecutar(INTERESADOS + "guardarInteresadoExtranjero.action", "tipoInteresado", "extranjera",
				"tipoIdentificador", "PAS", "numIdentificacion", "P" + nif(), "nombre", "Ana", "apellido1", "Costa", "apellido2", "",
				"sexo", "M", "razonInteres", "1", "notificacionTelematica", "ORDINARIO", "pais", "620", "ciudad", "Lisboa",
				"region", "Lisboa", "tipoVia", "AV", "nombreVia", "Liberdade", "numeroVia", "10", "codPostal", "1250",
				"provincia", "-1", "municipio", "-1"));
		String referencia = ((UtilidadInteresadosAction) accion).getIdInteresado();

		// Inserting the party with reason "1" puts them in the case file under the returned
		// reference.
		assertEquals("success", ejecutar(INTERESADOS + "insertarInteresado.action", "codigoInteresadoAnd", referencia,
				"selectRazonInteres", "1", "infoEspecifica", "NO", "notificacionTelematica", "ORDINARIO", "notificacionTelematicaRepre", "ORDINARIO"));
		assertEquals(referencia, interesados().get(0).getReferencia());
	}

	public void testModificarInteresado() throws Exception {
		String nif = nif();
		// Two people exist, so the second NIF can be used to provoke a duplicate.
		String referencia = interesado(sesion, nif, "Rosa", "1");
		String otroNif = nif();
		interesado(sesion, otroNif, "Juan", "3");
		// Opening a natural person for editing answers "fisico" and shows their current name.
		assertEquals("fisico", ejecutar(INTERESADOS + "modificarInteresado.action", "codigoInteresadoMod", referencia));
		assertEquals("Rosa", ((UtilidadInteresadosAction) accion).getNombre());

		// The form reuses the other person's NIF, so the save answers "recargar" with the
		// duplicate-identifier error.
		String[] datos = personaFisica(otroNif, "1");
		// numIdentificacionOriginal carries the NIF the party had before editing, sent alongside
		// the new one.
		assertEquals("recargar", ejecutar(INTERESADOS + "guardarModificado.action", concatenar(datos, "codigoInteresadoMod", referencia,
				"numIdentificacionOriginal", nif)));
		assertEquals("El número de identificación ya existe",
				((UtilidadInteresadosAction) accion).getFieldErrors().get("numIdentificacion").get(0));

		// With the party's own NIF the save succeeds; the stored name becomes "Pepa" because
		// personaFisica always fills in that name.
		datos = personaFisica(nif, "1");
		assertEquals("success", ejecutar(INTERESADOS + "guardarModificado.action", concatenar(datos, "codigoInteresadoMod", referencia,
				"numIdentificacionOriginal", nif)));
		assertEquals("Pepa", gestionInteresados().obtenerInteresados(referencia).get(0).getNombre());
	}

	public void testEliminarConOtraRazonDeInteres() throws Exception {
		String referencia = interesado(sesion, nif(), "Rosa", "1");
		// Asking to delete with reason "2" when the party was added with reason "1" answers
		// "error" with the message below, and the party stays in the case file.
		assertEquals("error", ejecutar(INTERESADOS + "eliminarInteresado.action", "codigoInteresado", referencia, "eliminarRazonInteres", "2"));
		assertEquals("No se puede eliminar el interesado en el expediente ya que tiene asociado un documento.",
				((UtilidadInteresadosAction) accion).getMensajeError());
		assertEquals(1, interesados().size());
	}

	/** Formulario de alta de una persona fisica con domicilio en Sevilla; el ultimo valor es su codigo postal. */
	private static String[] personaFisica(String nif, String razonInteres) {
		// Alternating parameter names and values; codPostal is the last pair, so its value sits at
		// the final index, which testValidacionDeLaPersonaFisica overwrites.
		return new String[] { "tipoInteresado", "fisica", "tipoIdentificador", "NIF", "numIdentificacion", nif, "nombre", "Pepa",
				"apellido1", "Sanz", "apellido2", "Gil", "sexo", "M", "razonInteres", razonInteres, "tipoVia", "CL", "nombreVia", "Sierpes",
				"numeroVia", "5", "provincia", "41", "municipio", "41091", "notificacionTelematica", "ORDINARIO", "codPostal", "41004" };
	}

	private static String[] concatenar(String[] a, String... b) {
		// The result length is the sum of both inputs; a is copied first and b after it, so
		// appended pairs keep the name/value alternation as long as b has an even length.
		String[] c = new String[a.length + b.length];
		System.arraycopy(a, 0, c, 0, a.length);
		System.arraycopy(b, 0, c, a.length, b.length);
		return c;
	}

	private List<IInteresadoExpediente> interesados() throws Exception {
		// Reads the parties of the file opened in setUp straight from the service, independent of
		// any action's state; the two trailing arguments are passed as null.
		return gestionInteresados().obtenerInteresadosExpediente(expediente, null, null);
	}

	private static IGestionInteresadosService gestionInteresados() {
		// Looks the service bean up by name in the shared context on every call.
		return (IGestionInteresadosService) contexto().getBean("gestionInteresadosService");
	}
}
