/*
 * Runs the example plug-in through the application's Struts dispatcher, with the plug-in's own
 * Struts file added to the configuration. Each test opens a new expediente for a tramitador, then
 * calls the plug-in actions that read and store the importe in the otros datos, the task form that
 * goes through the form engine, or a transition guarded by the plug-in's condition. The condition
 * test adds its definition to the shared in-memory Trewa store and removes it in a finally block
 * so other tests don't see it.
 */
package es.pelvovio.ptwanda.ejemplo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.mock.web.MockHttpSession;

import es.pelvovio.motorformularios.cliente.MotorFormularioClienteHandler;
import es.pelvovio.plataforma.PruebaAccion;
import es.pelvovio.plataforma.service.expediente.IConsultaExpedienteService;
import es.pelvovio.ptwanda.core.service.IPTSupportService;
import es.pelvovio.ptwanda.core.service.impl.PTSupportServiceImpl;
import trewa.bd.trapi.trapiui.AlmacenTrewa;

/**
 * Plug-in de ejemplo de un procedimiento: la accion de su modulo lee y guarda los otros datos del
 * expediente en sesion, su formulario de tarea pasa por el motor de formularios y su condicion la
 * ejecuta el tramitador al tramitar la transicion que la nombra. El modulo se anade a la configuracion
 * de Struts de la aplicacion como uno instalado.
 */
public class EjemploPluginTest extends PruebaAccion {

	@Override
	protected void setupBeforeInitDispatcher() throws Exception {
		super.setupBeforeInitDispatcher();
		dispatcherInitParams = new HashMap<String, String>();
		// The plug-in file is added to the usual list of config files; without it the
		// /modulos/ejemploPlugin actions would not resolve.
		dispatcherInitParams.put("config", "struts-default.xml,struts-plugin.xml,struts.xml,struts/plugins/struts-ejemploPlugin.xml");
	}

	/** Sesion de TRAMITA1 en el sistema PLATAFORMA con un expediente nuevo de LICOBRA abierto. */
	private MockHttpSession sesionConExpedienteNuevo() throws Exception {
		MockHttpSession sesion = sesionTramitador();
		abrirExpediente(sesion);
		return sesion;
	}

	private DatosSolicitudAction plugin(String accion, MockHttpSession sesion, String importe) throws Exception {
		// importe is always sent, null when only reading; ejecutar leaves the executed action in
		// the accion field.
		assertEquals("success", ejecutar("/modulos/ejemploPlugin/" + accion + ".action", sesion, "importe", importe));
		return (DatosSolicitudAction) this.accion;
	}

	public void testLaAccionDelPluginLeeYGuardaLosOtrosDatosDelExpediente() throws Exception {
		MockHttpSession sesion = sesionConExpedienteNuevo();
		// A new expediente has no importe, so the form starts empty.
		assertEquals("", plugin("datosSolicitud", sesion, null).getImporte());

		plugin("guardarDatosSolicitud", sesion, "250");

		IConsultaExpedienteService consulta = (IConsultaExpedienteService) contexto().getBean("consultaExpedienteService");
		// The value is stored in the otros datos XML under a lowercase importe element.
		assertEquals("<datos><importe>250</importe></datos>", consulta.obtenerOtrosDatosExpediente(usuario(sesion).getExpediente()));
		assertEquals("250", plugin("datosSolicitud", sesion, null).getImporte());
	}

	public void testFormularioDeTareaDelMotorDeFormularios() throws Exception {
		MockHttpSession sesion = sesionConExpedienteNuevo();
		// The task name is split by '#': the assertions show the third part becoming
		// numeroFormulario and the fifth becoming actionFinal with ".action" added.
		assertEquals("success", ejecutar("/modulos/ejemploPlugin/iniciarFormulario.action", sesion, "nombreTarea",
				"Datos#FORMULA#FORMULARIO_PRUEBA#iniciarFormulario#terminarFormulario"));
		assertEquals("FORMULARIO_PRUEBA", sesion.getAttribute("numeroFormulario"));
		assertEquals("terminarFormulario.action", sesion.getAttribute("actionFinal"));
		MotorFormularioClienteHandler cliente = (MotorFormularioClienteHandler) sesion.getAttribute("clienteHandler");
		assertEquals("14 campos", cliente.getVariables().get("OBSERVACIONES"));

		cliente.getVariables().put("OBSERVACIONES", "Obra terminada");
		assertEquals("success", ejecutar("/modulos/ejemploPlugin/terminarFormulario.action", sesion));
		// terminarFormulario passes the edited variable on to FormularioSolicitudAction, which
		// keeps it in guardadas.
		assertEquals("Obra terminada", ((FormularioSolicitudAction) accion).guardadas.get("OBSERVACIONES"));
	}

	public void testElTramitadorEjecutaLaCondicionDelPluginAlTramitar() throws Exception {
		Map<String, String> condicion = new LinkedHashMap<String, String>();
		condicion.put("ref", "900");
		condicion.put("transicion", "101");
		condicion.put("comprobar", "T");
		condicion.put("clase", CondicionImporteInformado.class.getName());
		condicion.put("metodo", "importeInformado");
		condicion.put("parametros", "P_EXP");
		condicion.put("nombre", "IMPORTE_INFORMADO");
		condicion.put("descripcion", "Se ha informado el importe");
		condicion.put("mensaje", "Falta el importe de la solicitud");
		condicion.put("tipoMensaje", "E");
		// This list is shared by the whole store, so the added definition must be removed in
		// finally or it would guard transition 101 in later tests.
		List<Map<String, String>> condiciones = AlmacenTrewa.obtener("TrewaPlataforma").definiciones("condicionesTransicion");
		condiciones.add(condicion);
		try {
			MockHttpSession sesion = sesionConExpedienteNuevo();
			// With no importe, the condition is false: the transition answers with warnings and
			// the phase stays SOLICITUD.
			assertEquals("success_con_avisos", tramitar(sesion, "101"));
			assertEquals("SOLICITUD", fase(sesion));

			plugin("guardarDatosSolicitud", sesion, "250");
			// Once importe is set to 250, the same transition succeeds and moves the expediente to
			// INSTRUCCION.
			assertEquals("success", tramitar(sesion, "101"));
			assertEquals("INSTRUCCION", fase(sesion));
		} finally {
			condiciones.remove(condicion);
		}
	}

	public void testDatosQueLaClaseDeOtrosDatosNoTiene() throws Exception {
		MockHttpSession sesion = sesionConExpedienteNuevo();
		IPTSupportService soporte = (IPTSupportService) PTSupportServiceImpl.context.getBean("pTSupportService");
		String ref = usuario(sesion).getExpediente().getRefExpediente();
		soporte.setOtrosDatos(ref, OtrosDatosSolicitud.class.getName());
		// superficie is not a field of OtrosDatosSolicitud, so the insert returns false and
		// reading it gives an empty string.
		assertFalse(soporte.insertarDato("superficie", "80", ref));
		assertEquals("", soporte.recogerDato("superficie", ref));
	}

	/** TramitacionAction tramita la transicion elegida del expediente en sesion. */
	private String tramitar(MockHttpSession sesion, String transicion) throws Exception {
		// The transition date is today's date, formatted as dd/MM/yyyy.
		return ejecutar("/modulos/tramitacion/tramita.action", sesion, "REFTRAMITE", transicion, "fechaTra",
				new SimpleDateFormat("dd/MM/yyyy").format(new Date()), "observaciones", "Plug-in");
	}

	private static String fase(MockHttpSession sesion) {
		// Reads the name of the current phase from the user stored in the session.
		return usuario(sesion).getFaseActual().getFase().getNombre();
	}
}
