package es.pelvovio.ptwanda.ejemplo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.opensymphony.xwork2.ActionProxy;

import es.pelvovio.plataforma.PruebaAccion;
import es.pelvovio.plataforma.actions.modulos.tramitacion.TramitacionAction;
import es.pelvovio.plataforma.service.expediente.IConsultaExpedienteService;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.sistema.ISistemaService;
import es.pelvovio.plataforma.service.tramitacion.IGestionUsuariosService;
import es.pelvovio.plataforma.service.tramitacion.ITramitacionService;
import es.pelvovio.plataforma.service.usuarios.IUsuario;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.web.UsuarioWeb;
import es.pelvovio.ptwanda.core.service.IPTSupportService;
import es.pelvovio.ptwanda.core.service.impl.PTSupportServiceImpl;
import trewa.bd.trapi.trapiui.AlmacenTrewa;

/**
 * Plug-in de ejemplo de un procedimiento: la accion de su modulo lee y guarda los otros datos del
 * expediente en sesion, y su condicion la ejecuta el tramitador al tramitar la transicion que la
 * nombra. El modulo se anade a la configuracion de Struts de la aplicacion como uno instalado.
 */
public class EjemploPluginTest extends PruebaAccion {

	@Override
	protected void setupBeforeInitDispatcher() throws Exception {
		super.setupBeforeInitDispatcher();
		dispatcherInitParams = new HashMap<String, String>();
		dispatcherInitParams.put("config", "struts-default.xml,struts-plugin.xml,struts.xml,struts/plugins/struts-ejemploPlugin.xml");
	}

	/** Sesion de TRAMITA1 en el sistema PLATAFORMA con un expediente nuevo de LICOBRA abierto. */
	private static Map<String, Object> sesionConExpedienteNuevo() throws Exception {
		ISistema sistema = ((ISistemaService) contexto().getBean("sistemasService")).buscarSistemaPorCodigo("PLATAFORMA").get(0);
		IGestionUsuariosService usuarios = (IGestionUsuariosService) contexto().getBean("gestionUsuariosService");
		usuarios.setSistema(sistema);
		IUsuario usuario = usuarios.obtenerUsuarioPorCodigo("TRAMITA1").get(0);
		ITramitacionService tramitacion = (ITramitacionService) contexto().getBean("tramitacionService");
		tramitacion.setSistema(sistema);
		tramitacion.setUsuario(usuario);
		String numero = "PLUGIN-" + System.nanoTime();
		IExpediente expediente = tramitacion.crearExpediente("1", "1", new SimpleDateFormat("dd/MM/yyyy hh:mm:ss").format(new Date()),
				null, numero, "Obra " + numero, "Plug-in", "2", "2", "TRAMITA1");
		UsuarioWeb usuarioWeb = new UsuarioWeb(usuario, sistema, null);
		usuarioWeb.setExpediente(expediente);
		usuarioWeb.setFaseActual(expediente.getFaseActual().iterator().next());
		Map<String, Object> sesion = new HashMap<String, Object>();
		sesion.put("usuario_en_sesion", usuarioWeb);
		sesion.put("definicionSistema", sistema);
		return sesion;
	}

	private static IExpediente expediente(Map<String, Object> sesion) {
		return ((UsuarioWeb) sesion.get("usuario_en_sesion")).getExpediente();
	}

	private DatosSolicitudAction ejecutar(String accion, Map<String, Object> sesion, String importe) throws Exception {
		initServletMockObjects();
		if (importe != null) {
			request.setParameter("importe", importe);
		}
		ActionProxy proxy = getActionProxy("/modulos/ejemploPlugin/" + accion + ".action");
		proxy.getInvocation().getInvocationContext().setSession(sesion);
		assertEquals("success", proxy.execute());
		return (DatosSolicitudAction) proxy.getAction();
	}

	public void testLaAccionDelPluginLeeYGuardaLosOtrosDatosDelExpediente() throws Exception {
		Map<String, Object> sesion = sesionConExpedienteNuevo();
		assertEquals("", ejecutar("datosSolicitud", sesion, null).getImporte());

		ejecutar("guardarDatosSolicitud", sesion, "250");

		IConsultaExpedienteService consulta = (IConsultaExpedienteService) contexto().getBean("consultaExpedienteService");
		assertEquals("<datos><importe>250</importe></datos>", consulta.obtenerOtrosDatosExpediente(expediente(sesion)));
		assertEquals("250", ejecutar("datosSolicitud", sesion, null).getImporte());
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
		List<Map<String, String>> condiciones = AlmacenTrewa.obtener("TrewaPlataforma").definiciones("condicionesTransicion");
		condiciones.add(condicion);
		try {
			Map<String, Object> sesion = sesionConExpedienteNuevo();
			assertEquals("success_con_avisos", tramitar(sesion, "101"));
			assertEquals("SOLICITUD", fase(sesion));

			ejecutar("guardarDatosSolicitud", sesion, "250");
			assertEquals("success", tramitar(sesion, "101"));
			assertEquals("INSTRUCCION", fase(sesion));
		} finally {
			condiciones.remove(condicion);
		}
	}

	public void testDatosQueLaClaseDeOtrosDatosNoTiene() throws Exception {
		Map<String, Object> sesion = sesionConExpedienteNuevo();
		IPTSupportService soporte = (IPTSupportService) PTSupportServiceImpl.context.getBean("pTSupportService");
		String ref = expediente(sesion).getRefExpediente();
		soporte.setOtrosDatos(ref, OtrosDatosSolicitud.class.getName());
		assertFalse(soporte.insertarDato("superficie", "80", ref));
		assertEquals("", soporte.recogerDato("superficie", ref));
	}

	/** TramitacionAction tramita la transicion elegida del expediente en sesion. */
	private static String tramitar(Map<String, Object> sesion, String transicion) {
		TramitacionAction tramitacion = (TramitacionAction) contexto().getBean(TramitacionAction.class.getName());
		tramitacion.setSession(sesion);
		tramitacion.setRequest(new HashMap<String, Object>());
		tramitacion.setREFTRAMITE(transicion);
		tramitacion.setFechaTra(new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
		tramitacion.setObservaciones("Plug-in");
		return tramitacion.tramita();
	}

	private static String fase(Map<String, Object> sesion) {
		return ((UsuarioWeb) sesion.get("usuario_en_sesion")).getFaseActual().getFase().getNombre();
	}
}
