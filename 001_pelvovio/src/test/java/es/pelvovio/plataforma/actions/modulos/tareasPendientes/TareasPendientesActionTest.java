package es.pelvovio.plataforma.actions.modulos.tareasPendientes;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.mock.web.MockHttpSession;

import es.pelvovio.plataforma.PruebaAccion;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.tramitacion.IGestionUsuariosService;

/**
 * Canal RSS de tareas pendientes (C7): enlace cifrado, el canal con los expedientes con tareas
 * pendientes del usuario y la entrada desde un elemento del canal.
 */
public class TareasPendientesActionTest extends PruebaAccion {

	public void testElCanalDaLasTareasPendientesYSuEnlaceAbreLaTarea() throws Exception {
		MockHttpSession sesion = sesionTramitador();
		String titulo = "Tarea pendiente " + System.currentTimeMillis();
		IExpediente exp = crearExpediente(sesion, titulo, "Prueba");
		IGestionUsuariosService usuarios = servicio(sesion, "gestionUsuariosService");
		usuarios.insertarUsuarioAsignado(usuario(sesion).getUsuario(), exp, "Tramitadora", "T");

		assertEquals("success", ejecutar("/modulos/tareasPendientes/cifrarUrl.action", sesion,
				"usuario", "12345678Z", "instalacion", "DEFAULT", "sistemas", "PLATAFORMA"));
		String canal = ((TareasPendientesAction) accion).getUrlCifrada();

		assertEquals("success", ejecutar("/modulos/tareasPendientes/generaXml.action", new MockHttpSession(), "param", canal));
		String xml = ((TareasPendientesAction) accion).getXml();
		assertTrue(xml, xml.contains("<title>" + titulo + "</title>"));
		Matcher enlace = Pattern.compile("<title>" + titulo + "</title>\n<link>([^<]*)</link>").matcher(xml);
		assertTrue(enlace.find());
		assertTrue(enlace.group(1).contains("/modulos/tareasPendientes/tramitarTareaRss.action?param="));
		// El enlace lleva el parametro sin codificar: al pedirlo, sus '+' llegan como espacios
		String param = enlace.group(1).substring(enlace.group(1).indexOf("param=") + 6).replace('+', ' ');

		MockHttpSession nueva = new MockHttpSession();
		assertEquals("success", ejecutar("/modulos/tareasPendientes/tramitarTareaRss.action", nueva, "param", param));
		assertEquals("TRAMITA1", usuario(nueva).getUsuario().getCodUsuario());
		assertEquals("PLATAFORMA", usuario(nueva).getSistema().getCodigo());
		assertEquals(exp.getRefExpediente(), ((TareasPendientesAction) accion).getExpediente());
		// y el enlace de la pagina abre el expediente de la tarea
		assertEquals("success", ejecutar("/expediente/accesoExpediente.action", nueva, "expediente", exp.getRefExpediente()));
		assertEquals(exp.getRefExpediente(), usuario(nueva).getExpediente().getRefExpediente());
		// En el navegador ya entrado, la sesion guarda los organismos del puesto elegido (no los de todos sus puestos)
		Object organismos = sesion.getAttribute("unidades_organizativas");
		assertEquals("success", ejecutar("/modulos/tareasPendientes/tramitarTareaRss.action", sesion, "param", param));
		assertSame(organismos, sesion.getAttribute("unidades_organizativas"));
	}

	/** En el navegador ya entrado, el enlace de una tarea del mismo usuario deja su entrada (el puesto elegido) como estaba. */
	public void testElEnlaceMantieneElUsuarioYaEntrado() throws Exception {
		MockHttpSession sesion = sesionTramitador();
		String puesto = usuario(sesion).getPuestoTrabajo();
		assertNotNull(puesto);
		assertEquals("success", ejecutar("/modulos/tareasPendientes/cifrarUrl.action", sesion,
				"usuario", "12345678Z", "instalacion", "DEFAULT", "sistemas", "PLATAFORMA"));
		String param = ((TareasPendientesAction) accion).getUrlCifrada();

		assertEquals("success", ejecutar("/modulos/tareasPendientes/tramitarTareaRss.action", sesion, "param", param));
		assertEquals(puesto, usuario(sesion).getPuestoTrabajo());
	}

	public void testUnParametroQueNoSePuedeDescifrarDaError() throws Exception {
		assertEquals("error", ejecutar("/modulos/tareasPendientes/generaXml.action", new MockHttpSession(),
				"param", "no-cifrado"));
	}
}
