package es.pelvovio.plataforma.actions.expediente;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import com.opensymphony.xwork2.ActionProxy;

import es.pelvovio.plataforma.PruebaAccion;
import es.pelvovio.plataforma.actions.inicio.InicioAction;
import es.pelvovio.plataforma.instalaciones.IInstalacion;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.instalaciones.IInstalacionService;
import es.pelvovio.plataforma.service.reserva.IReservaService;
import es.pelvovio.plataforma.service.sistema.ISistemaService;
import es.pelvovio.plataforma.service.tramitacion.ITramitacionService;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.util.Resources;
import es.pelvovio.plataforma.web.UsuarioWeb;

/**
 * Base de las pruebas del trabajo sobre un expediente: la sesion de un tramitador que entra por el
 * login del escritorio, los expedientes que da de alta el servicio de tramitacion (como el alta de
 * expedientes) y la ejecucion de las acciones por el struts.xml de la aplicacion.
 */
public abstract class PruebaExpediente extends PruebaAccion {

	private static int contador;

	/** Puerto del servidor al que llegan las peticiones (el de la URL que ve la accion). */
	protected int puerto;

	/** La accion ejecutada por la ultima llamada a {@link #ejecutar}. */
	protected Object accion;

	/**
	 * Sesion del usuario que entra en el escritorio con su NIF y su clave en el sistema PLATAFORMA
	 * de la instalacion DEFAULT (el sistema se asocia a la instalacion si aun no lo esta).
	 */
	protected static Map<String, Object> sesion(String nif, String clave, String puesto) throws Exception {
		asociarSistema("DEFAULT", "PLATAFORMA");
		Map<String, Object> sesion = new HashMap<String, Object>();
		InicioAction inicio = (InicioAction) contexto().getBean(InicioAction.class.getName());
		inicio.setSession(sesion);
		inicio.setServletRequest(new MockHttpServletRequest());
		inicio.setServletResponse(new MockHttpServletResponse());
		inicio.setInstalacionEscogida("DEFAULT");
		inicio.indicarSistema();
		inicio.setSistema("PLATAFORMA");
		inicio.indicarDNI();
		inicio.setTxtDni(nif);
		inicio.setTxtPassword(clave);
		inicio.setUsuarioSeleccionado(puesto);
		String resultado = inicio.indicarProcedimiento();
		if (!"success".equals(resultado)) {
			throw new IllegalStateException("Entrada de " + nif + ": " + resultado);
		}
		return sesion;
	}

	/** Sesion de TRAMITA1 en su puesto de la Direccion General de Tramitacion. */
	protected static Map<String, Object> sesionTramitador() throws Exception {
		return sesion("12345678Z", "tramita1", "TRAM01&&2");
	}

	/** Sesion de ADMIN, de la Consejeria de la que depende la Direccion General de Tramitacion. */
	protected static Map<String, Object> sesionAdministradora() throws Exception {
		return sesion("11111111H", "admin", "ADM01&&1");
	}

	private static synchronized void asociarSistema(String nombreInstalacion, String codigo) throws Exception {
		IInstalacionService instalaciones = (IInstalacionService) contexto().getBean("instalacionService");
		ISistemaService sistemas = (ISistemaService) contexto().getBean("sistemasService");
		IInstalacion instalacion = instalaciones.obtenerInstalacionPorNombre(nombreInstalacion).iterator().next();
		Set<ISistema> asociados = new HashSet<ISistema>(sistemas.obtenerSistemasPorInstalacion(instalacion));
		for (ISistema s : asociados) {
			if (codigo.equals(s.getCodigo())) {
				return;
			}
		}
		asociados.add(sistemas.buscarSistemaPorCodigo(codigo, Resources.getPropiedad("TrewaConexion")).get(0));
		instalacion.setSistemas(asociados);
		instalaciones.actualiza(instalacion);
	}

	/** Servicio de tramitacion configurado con el usuario y el sistema de la sesion. */
	protected static ITramitacionService tramitacion(Map<String, Object> sesion) {
		UsuarioWeb usuario = usuario(sesion);
		ITramitacionService tramitacion = (ITramitacionService) contexto().getBean("tramitacionService");
		tramitacion.setSistema(usuario.getSistema());
		tramitacion.setUsuario(usuario.getUsuario());
		return tramitacion;
	}

	/**
	 * Alta de un expediente de licencia de obra (LICOBRA) en la Direccion General de Tramitacion,
	 * iniciado con su transicion de inicio: queda en la fase SOLICITUD.
	 */
	protected static IExpediente crearExpediente(Map<String, Object> sesion) throws Exception {
		String ahora = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss").format(new Date(System.currentTimeMillis() - 60000));
		String numero = "PRU/" + System.currentTimeMillis() + "/" + (++contador);
		return tramitacion(sesion).crearExpediente("1", "1", ahora, null, numero, "Obra menor " + numero, "Prueba", "2", "2",
				usuario(sesion).getUsuario().getCodUsuario());
	}

	/** Crea un expediente y entra en el con la accion de acceso. */
	protected IExpediente abrirExpedienteNuevo(Map<String, Object> sesion) throws Exception {
		IExpediente exp = crearExpediente(sesion);
		assertEquals("success", ejecutar("/expediente/accesoExpediente.action", sesion, "expediente", exp.getRefExpediente()));
		return exp;
	}

	protected static UsuarioWeb usuario(Map<String, Object> sesion) {
		return (UsuarioWeb) sesion.get("usuario_en_sesion");
	}

	/** Usuario que tiene reservada la fase actual del expediente en sesion ("" si nadie). */
	protected static String reservadoPor(Map<String, Object> sesion) {
		IReservaService reservas = (IReservaService) contexto().getBean("reservaService");
		UsuarioWeb usu = usuario(sesion);
		return reservas.obtenerUsuarioReserva(usu.getExpediente(), usu.getFaseActual(),
				((ISistema) sesion.get("definicionSistema")).getJndiTrewa());
	}

	/**
	 * Ejecuta la accion de la URL con la sesion y los parametros (nombre, valor, ...) dados, como
	 * una peticion del navegador; deja la accion en {@link #accion}.
	 */
	protected String ejecutar(String uri, Map<String, Object> sesion, String... parametros) throws Exception {
		initServletMockObjects();
		request.setServletPath(uri);
		if (puerto > 0) {
			request.setServerPort(puerto);
		}
		for (int i = 0; i < parametros.length; i += 2) {
			request.setParameter(parametros[i], parametros[i + 1]);
		}
		ActionProxy proxy = getActionProxy(uri);
		proxy.getInvocation().getInvocationContext().setSession(sesion);
		accion = proxy.getAction();
		return proxy.execute();
	}
}
