package es.pelvovio.plataforma.actions.modulos.utilidadInteresados;

import com.opensymphony.xwork2.ActionProxy;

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

	private static final String INTERESADOS = "/modulos/utilidadInteresados/";

	private IExpediente expediente;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		expediente = abrirExpedienteNuevo("2");
	}

	public void testDatosDeContactoYMedioDeNotificacionEnElExpediente() throws Exception {
		String referencia = anadirInteresado(expediente, nif(), "Rosa", "1");
		ActionProxy tabla = ejecutar(INTERESADOS + "mostrarTablaInteresados.action");
		assertEquals(referencia, ((UtilidadInteresadosAction) tabla.getAction()).getInteresados().get(0).getReferencia());

		ActionProxy contacto = ejecutar(INTERESADOS + "mostrarDatosContacto.action", "codigoInteresadoAnd", referencia, "selectRazonInteres", "1");
		UtilidadInteresadosAction datos = (UtilidadInteresadosAction) contacto.getAction();
		assertEquals("Feria", datos.getNombreVia());
		assertEquals("ORDINARIO", datos.getNotificacionTelematica());
		assertEquals("success", resultado(ejecutar(INTERESADOS + "modificarDatosContactoInteresadoExpediente.action", "codigoInteresadoAnd", referencia,
				"selectRazonInteres", "1", "refContacto", datos.getRefContacto(), "tipoVia", "AV", "nombreVia", "Constitucion", "numeroVia", "7",
				"codPostal", "41001", "provincia", "41", "municipio", "41091", "notificacionTelematica", "TELEMATICO")));
		datos = (UtilidadInteresadosAction) ejecutar(INTERESADOS + "mostrarDatosContacto.action", "codigoInteresadoAnd", referencia,
				"selectRazonInteres", "1").getAction();
		assertEquals("Constitucion", datos.getNombreVia());
		assertEquals("41001", datos.getCodPostal());
		assertEquals("TELEMATICO", datos.getNotificacionTelematica());

		ActionProxy medio = ejecutar(INTERESADOS + "modificarMedioNotifica.action", "codigoInteresadoMod", referencia, "medioNotificacion", "N");
		assertTrue(((UtilidadInteresadosAction) medio.getAction()).isExitoMedio());
		assertFalse(interesados().get(0).isNotificacionTelematica());
	}

	public void testDatosDeContactoIncompletos() throws Exception {
		String referencia = anadirInteresado(expediente, nif(), "Rosa", "1");
		ActionProxy contacto = ejecutar(INTERESADOS + "mostrarDatosContacto.action", "codigoInteresadoAnd", referencia, "selectRazonInteres", "1");
		ActionProxy incompleto = ejecutar(INTERESADOS + "modificarDatosContactoInteresadoExpediente.action", "codigoInteresadoAnd", referencia,
				"selectRazonInteres", "1", "refContacto", ((UtilidadInteresadosAction) contacto.getAction()).getRefContacto(), "tipoVia", "-1",
				"nombreVia", "", "numeroVia", "", "codPostal", "29001", "provincia", "41", "municipio", "41091", "notificacionTelematica", "ORDINARIO");
		assertEquals("error", resultado(incompleto));
		Map<String, List<String>> errores = ((UtilidadInteresadosAction) incompleto.getAction()).getFieldErrors();
		assertEquals("Debe indicar un nombre de vía", errores.get("nombreVia").get(0));
		assertEquals("Debe seleccionar un tipo de vía", errores.get("tipoVia").get(0));
		assertEquals("El codigo postal introducido no coincide con la provincia seleccionada", errores.get("codPostal").get(0));
	}

	public void testAltaDePersonaFisica() throws Exception {
		String nif = nif();
		ActionProxy alta = ejecutar(INTERESADOS + "guardarInteresado.action", personaFisica(nif, "1"));
		assertEquals("success", resultado(alta));
		String referencia = ((UtilidadInteresadosAction) alta.getAction()).getIdInteresado();
		assertEquals(nif, gestionInteresados().obtenerInteresados(referencia).get(0).getIdentificador());

		assertEquals("error", resultado(ejecutar(INTERESADOS + "guardarInteresado.action", personaFisica(nif, "1"))));
		ActionProxy busqueda = ejecutar(INTERESADOS + "buscarInteresado.action", "numIdentificacionBuscado", nif);
		assertEquals(referencia, ((UtilidadInteresadosAction) busqueda.getAction()).getInteresadosBuscados().get(0).getReferencia());
	}

	public void testValidacionDeLaPersonaFisica() throws Exception {
		String[] datos = personaFisica("12345678A", "1");
		datos[datos.length - 1] = "29001";
		ActionProxy incorrecta = ejecutar(INTERESADOS + "guardarInteresado.action", datos);
		assertEquals("input", resultado(incorrecta));
		Map<String, List<String>> errores = ((UtilidadInteresadosAction) incorrecta.getAction()).getFieldErrors();
		assertEquals("Ha introducido un NIF incorrecto", errores.get("numIdentificacion").get(0));
		assertEquals("El codigo postal introducido no coincide con la provincia seleccionada", errores.get("codPostal").get(0));

		ActionProxy sinRazon = ejecutar(INTERESADOS + "guardarInteresado.action", personaFisica(nif(), ""));
		assertEquals("recargar", resultado(sinRazon));
		assertEquals("Debe seleccionar una razón de interés",
				((UtilidadInteresadosAction) sinRazon.getAction()).getFieldErrors().get("razonInteres").get(0));
	}

	public void testPersonaJuridicaConRepresentante() throws Exception {
		assertEquals("juridica", resultado(ejecutar(INTERESADOS + "mostrarTipoAltaInteresado.action", "tipoInteresado", "Persona jurídica")));
		String nif = nif();
		ActionProxy representante = ejecutar(INTERESADOS + "guardarInteresadoRepresentante.action", "razonInteresFisico", "2",
				"tipoIdentificadorFisico", "NIF", "numIdentificacionFisico", nif, "nombreFisico", "Luis", "apellido1Fisico", "Gil",
				"apellido2Fisico", "Mora", "sexoFisico", "H", "tipoViaFisico", "CL", "nombreViaFisico", "Feria", "numeroViaFisico", "3",
				"codPostalFisico", "41003", "provinciaFisico", "41", "municipioFisico", "41091");
		assertEquals("success", resultado(representante));
		String referenciaRepresentante = ((UtilidadInteresadosAction) representante.getAction()).getIdInteresado();
		assertEquals(referenciaRepresentante, ((Map<?, ?>) sesion.get("mapaIntRepre")).get("Luis Gil Mora - " + nif));

		String[] empresa = { "tipoInteresado", "juridica", "tipoIdentificadorEmp", "CIF", "identificacionEmp", "B12345674",
				"razonSocial", "Obras del Sur SL", "razonInteres", "3", "tipoVia", "CL", "nombreVia", "Sierpes", "numeroVia", "5",
				"codPostal", "41004", "provincia", "41", "municipio", "41091", "notificacionTelematica", "ORDINARIO" };
		ActionProxy alta = ejecutar(INTERESADOS + "guardarInteresadoJuridico.action", empresa);
		assertEquals("success", resultado(alta));
		assertEquals("Obras del Sur SL", gestionInteresados().obtenerInteresados(((UtilidadInteresadosAction) alta.getAction()).getIdInteresado())
				.get(0).getNombre());

		empresa[5] = "B12345675";
		ActionProxy cifIncorrecto = ejecutar(INTERESADOS + "guardarInteresadoJuridico.action", empresa);
		assertEquals("input", resultado(cifIncorrecto));
		assertEquals("Ha introducido un CIF incorrecto",
				((UtilidadInteresadosAction) cifIncorrecto.getAction()).getFieldErrors().get("identificacionEmp").get(0));
	}

	public void testModificarInteresado() throws Exception {
		String nif = nif();
		String referencia = anadirInteresado(expediente, nif, "Rosa", "1");
		String otroNif = nif();
		anadirInteresado(expediente, otroNif, "Juan", "3");
		ActionProxy carga = ejecutar(INTERESADOS + "modificarInteresado.action", "codigoInteresadoMod", referencia);
		assertEquals("fisico", resultado(carga));
		assertEquals("Rosa", ((UtilidadInteresadosAction) carga.getAction()).getNombre());

		String[] datos = personaFisica(otroNif, "1");
		ActionProxy repetido = ejecutar(INTERESADOS + "guardarModificado.action", concatenar(datos, "codigoInteresadoMod", referencia,
				"numIdentificacionOriginal", nif));
		assertEquals("recargar", resultado(repetido));
		assertEquals("El número de identificación ya existe",
				((UtilidadInteresadosAction) repetido.getAction()).getFieldErrors().get("numIdentificacion").get(0));

		datos = personaFisica(nif, "1");
		assertEquals("success", resultado(ejecutar(INTERESADOS + "guardarModificado.action", concatenar(datos, "codigoInteresadoMod", referencia,
				"numIdentificacionOriginal", nif))));
		assertEquals("Pepa", gestionInteresados().obtenerInteresados(referencia).get(0).getNombre());
	}

	public void testEliminarConOtraRazonDeInteres() throws Exception {
		String referencia = anadirInteresado(expediente, nif(), "Rosa", "1");
		ActionProxy eliminar = ejecutar(INTERESADOS + "eliminarInteresado.action", "codigoInteresado", referencia, "eliminarRazonInteres", "2");
		assertEquals("error", resultado(eliminar));
		assertEquals("No se puede eliminar el interesado en el expediente ya que tiene asociado un documento.",
				((UtilidadInteresadosAction) eliminar.getAction()).getMensajeError());
		assertEquals(1, interesados().size());
	}

	/** Formulario de alta de una persona fisica con domicilio en Sevilla; el ultimo valor es su codigo postal. */
	private static String[] personaFisica(String nif, String razonInteres) {
		return new String[] { "tipoInteresado", "fisica", "tipoIdentificador", "NIF", "numIdentificacion", nif, "nombre", "Pepa",
				"apellido1", "Sanz", "apellido2", "Gil", "sexo", "M", "razonInteres", razonInteres, "tipoVia", "CL", "nombreVia", "Sierpes",
				"numeroVia", "5", "provincia", "41", "municipio", "41091", "notificacionTelematica", "ORDINARIO", "codPostal", "41004" };
	}

	private static String[] concatenar(String[] a, String... b) {
		String[] c = new String[a.length + b.length];
		System.arraycopy(a, 0, c, 0, a.length);
		System.arraycopy(b, 0, c, a.length, b.length);
		return c;
	}

	private List<IInteresadoExpediente> interesados() throws Exception {
		return gestionInteresados().obtenerInteresadosExpediente(expediente, null, null);
	}

	private static IGestionInteresadosService gestionInteresados() {
		return (IGestionInteresadosService) contexto().getBean("gestionInteresadosService");
	}
}
