package es.pelvovio.plataforma.actions.modulos;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionProxy;

import es.pelvovio.plataforma.PruebaAccion;
import es.pelvovio.plataforma.actions.inicio.InicioAction;
import es.pelvovio.plataforma.interesados.DatosInteresadoImpl;
import es.pelvovio.plataforma.modulos.DatosExpedientePT;
import es.pelvovio.plataforma.service.datosExpediente.IAdministracionDatosExpedienteService;
import es.pelvovio.plataforma.service.expediente.IConsultaExpedienteService;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.instalaciones.IInstalacionService;
import es.pelvovio.plataforma.service.interesados.IGestionInteresadosService;
import es.pelvovio.plataforma.service.interesados.IInteresado;
import es.pelvovio.plataforma.service.sistema.ISistemaService;
import es.pelvovio.plataforma.service.tramitacion.ITramitacionService;
import es.pelvovio.plataforma.service.visibilidad.procedimiento.IProcedimientoService;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.tramitacion.InteresadoImpl;
import es.pelvovio.plataforma.visibilidad.procedimiento.IProcedimiento;
import es.pelvovio.plataforma.web.UsuarioWeb;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.struts2.dispatcher.RequestMap;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * Base de las pruebas de los trabajos con expedientes: la tramitadora TRAMITA1 (sistema PLATAFORMA,
 * puesto TRAM01 de la Direccion General de Tramitacion) entra con el acceso del escritorio y trabaja con
 * expedientes de licencia de obra nuevos, creados con los servicios de la aplicacion.
 */
public abstract class PruebaTramitador extends PruebaAccion {

	private static int secuencia;

	/** Sesion de la tramitadora. */
	protected Map<String, Object> sesion;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		sesion = iniciarSesion();
	}

	/** Entra como TRAMITA1 con InicioAction.indicarProcedimiento y devuelve la sesion resultante. */
	private Map<String, Object> iniciarSesion() throws Exception {
		ISistemaService sistemas = (ISistemaService) contexto().getBean("sistemasService");
		IInstalacionService instalaciones = (IInstalacionService) contexto().getBean("instalacionService");
		Map<String, Object> nueva = new HashMap<String, Object>();
		nueva.put("instalacionEscogida", instalaciones.obtenerInstalacionPorNombre("DEFAULT").iterator().next());
		nueva.put("definicionSistema", sistemas.buscarSistemaPorCodigo("PLATAFORMA").get(0));
		InicioAction inicio = (InicioAction) contexto().getBean(InicioAction.class.getName());
		inicio.setSession(nueva);
		inicio.setServletRequest(new MockHttpServletRequest());
		inicio.setServletResponse(new MockHttpServletResponse());
		inicio.setSistema("PLATAFORMA");
		inicio.setTxtDni("12345678Z");
		inicio.setTxtPassword("tramita1");
		inicio.usuarioSeleccionado = "TRAM01&&2";
		assertEquals("success", inicio.indicarProcedimiento());
		return nueva;
	}

	/** Ejecuta la accion de la URL con los parametros dados (nombre, valor, ...) en la sesion de la prueba. */
	protected ActionProxy ejecutar(String url, String... parametros) throws Exception {
		initServletMockObjects();
		for (int i = 0; i < parametros.length; i += 2) {
			request.setParameter(parametros[i], parametros[i + 1]);
		}
		ActionProxy proxy = getActionProxy(url);
		proxy.getInvocation().getInvocationContext().setSession(sesion);
		// los atributos de la peticion, como los da el dispatcher de Struts a las acciones RequestAware
		proxy.getInvocation().getInvocationContext().put("request", new RequestMap(request));
		proxy.execute();
		return proxy;
	}

	/** Resultado de la ultima ejecucion del proxy. */
	protected static String resultado(ActionProxy proxy) {
		return proxy.getInvocation().getResultCode();
	}

	protected UsuarioWeb usuario() {
		return (UsuarioWeb) sesion.get("usuario_en_sesion");
	}

	/**
	 * Crea un expediente de licencia de obra (procedimiento 1) de la unidad indicada, tramitado a su fase
	 * inicial, y lo deja como expediente en curso de la tramitadora.
	 */
	protected IExpediente abrirExpedienteNuevo(String unidadOrganica) throws Exception {
		ITramitacionService tramitacion = (ITramitacionService) contexto().getBean("tramitacionService");
		IConsultaExpedienteService consulta = (IConsultaExpedienteService) contexto().getBean("consultaExpedienteService");
		ActionContext.getContext().setSession(sesion);
		tramitacion.setSistema(usuario().getSistema());
		tramitacion.setUsuario(usuario().getUsuario());
		String numero = "PRU-" + System.currentTimeMillis() + "-" + (++secuencia);
		String fecha = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss").format(new Date());
		tramitacion.crearExpediente("1", "1", fecha, null, numero, "Obra menor " + numero, null, unidadOrganica,
				unidadOrganica, usuario().getUsuario().getCodUsuario());
		IExpediente expediente = consulta.obtenerExpediente(numero);
		expediente.setProcedimientoPT(procedimientoLicencia());
		usuario().setExpediente(expediente);
		usuario().setFaseActual(expediente.getFaseActual().iterator().next());
		return expediente;
	}

	/** Un NIF valido que no se ha usado antes en las pruebas. */
	protected static String nif() {
		int numero = (int) (System.nanoTime() % 90000000L) + 10000000;
		return numero + String.valueOf("TRWAGMYFPDXBNJZSQVHLCKE".charAt(numero % 23));
	}

	/**
	 * Da de alta una persona fisica con domicilio en Sevilla y la asocia al expediente con la razon de
	 * interes indicada (1 solicitante, 2 representante legal, 3 a notificar); devuelve su referencia.
	 */
	protected String anadirInteresado(IExpediente expediente, String nif, String nombre, String razonInteres)
			throws Exception {
		IGestionInteresadosService interesados = (IGestionInteresadosService) contexto().getBean("gestionInteresadosService");
		ActionContext.getContext().setSession(sesion);
		interesados.setSistema(usuario().getSistema());
		interesados.setUsuario(usuario().getUsuario());
		IInteresado interesado = new InteresadoImpl("Lopez", "Vega", null, nif, nombre, "M", "NIF", null, null);
		interesado.setDatosInteresado(new DatosInteresadoImpl(null, "Feria", "3", null, null, null, null, "41003", null, null,
				null, nombre.toLowerCase() + "@pelvovio.invalid", "CL", "41", "41091", null));
		String referencia = interesados.guardarInteresado(interesado);
		IInteresado guardado = interesados.obtenerInteresados(referencia).get(0);
		guardado.setRefContacto(null);
		interesados.guardarInteresadoExpediente(expediente, guardado, interesado.getDatosContacto(), razonInteres, false);
		return referencia;
	}

	/**
	 * Da de alta el formulario FORMULARIO_PRUEBA del motor de formularios como formulario del procedimiento
	 * de licencia de obra: de alta ("A") o de datos del expediente ("G").
	 */
	protected DatosExpedientePT crearFormulario(String visualizacion) throws Exception {
		DatosExpedientePT formulario = new DatosExpedientePT(procedimientoLicencia().getId(), "FORMULARIO_PRUEBA", null,
				"Datos de la licencia", visualizacion, "TRAMITA1", new Date(), null, null);
		administracionDatosExpediente().insertarDatosFormula(formulario);
		return formulario;
	}

	protected void eliminarFormulario(DatosExpedientePT formulario) throws Exception {
		administracionDatosExpediente().eliminarDatosFormula(formulario);
	}

	private IProcedimiento procedimientoLicencia() throws Exception {
		IProcedimientoService procedimientos = (IProcedimientoService) contexto().getBean("procedimientoService");
		return procedimientos.buscarProcedimientoPorIDTramitador("1", (ISistema) sesion.get("definicionSistema"));
	}

	private static IAdministracionDatosExpedienteService administracionDatosExpediente() {
		return (IAdministracionDatosExpedienteService) contexto().getBean("administracionDatosExpedienteService");
	}
}
