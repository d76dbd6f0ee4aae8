package es.pelvovio.plataforma.actions.formula;

import es.pelvovio.motorformularios.cliente.MotorFormularioClienteFactory;
import es.pelvovio.motorformularios.cliente.MotorFormularioClienteHandler;
import es.pelvovio.motorformularios.cliente.vo.VariableFormularioDTO;
import es.pelvovio.plataforma.actions.ConfigurableAction;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.util.Resources;
import es.pelvovio.plataforma.web.UsuarioWeb;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.struts2.interceptor.SessionAware;

/**
 * Clase abstracta que nos permite realizar la carga y recogida de información
 * de los formularios a través del MOTOR DE FORMULARIOS.
 * 
 */
public abstract class FormulaAction extends ConfigurableAction implements
		SessionAware {

	private static final long serialVersionUID = -1181496299281802542L;
	private Map session;
	private MotorFormularioClienteHandler clienteHandler;
	private String nombreTarea;
	private String numeroFormulario;
	private String actionFinal;
	private String actionInicial;
	private Map<String, String> variablesMapa;
	private String idTarea;
	private String error;
	private String autenticacion;

	/**
	 * Método que inicializa el cliente del Motor de formularios. Cargará en el
	 * objeto cliente handler el número del formulario y las variables del
	 * formulario. En el caso de que exista algún fallo se guardará en sesión
	 * y se devolverá error.
	 * 
	 * @return success, si la función se produce de forma correcta o error.
	 */
	public final String inicio() {
		// The user, system and expediente must already be in the session. Any missing one throws
		// here, before the try block.
		UsuarioWeb user = (UsuarioWeb) session.get("usuario_en_sesion");
		ISistema sist = (ISistema) session.get("definicionSistema");
		IExpediente expediente = user.getExpediente();
		String key;
		key = Resources.getPropiedad("CAMPO_FILTRO_FORMULA");
		// String.split treats the key as a regex. The task name needs at least five parts, or this
		// throws outside the try. With "#" as the separator, "a#b#F1#ini#fin" gives form "F1",
		// initial action "ini" and final action "fin.action".
		String[] partesTarea = nombreTarea.split(key);

		numeroFormulario = partesTarea[2];
		actionInicial = partesTarea[3];
		actionFinal = partesTarea[4] + ".action";

		// These values are kept in the session because cargaFormularioFormula and later requests
		// read them back from there.
		session.put("numeroFormulario", numeroFormulario);
		session.put("actionFinal", actionFinal);
		session.put("actionInicial", actionInicial);
		String idSistema = ((ISistema) session.get("definicionSistema"))
				.getId().toString();
		// recuperación de la url y usuario REST de formula

		String urlFormula = Resources.getPropiedad("URL_FORMULA");

		Properties configuracion = new Properties();
		configuracion.setProperty("URL_MOTOR_FORMULARIOS_REGISTRO_RMI",
				urlFormula);
		configuracion.setProperty("USUARIO_REST", Resources.getPropiedad(
				"USUARIO_FORMULA_PROCESA_REST", idSistema, null, true));
		configuracion.setProperty("CLAVE_USUARIO_REST", Resources.getPropiedad(
				"PASSWORD_FORMULA_PROCESA_REST", idSistema, null, true));
		// The factory must be initialised with these properties before getInstance. The REST user
		// and password are looked up per system.
		MotorFormularioClienteFactory.init(configuracion);

		try {

			System.out.print("Instanciando el motor de formularios");
			clienteHandler = MotorFormularioClienteFactory.getInstance()
					.newInstance();
			System.out.print("Motor de formularios instanciado");
			clienteHandler.setCodFormulario(numeroFormulario);
			String habilitarRecargaParcial = Resources.getPropiedad(
					"ACTIVAR_RECARGA_PARCIAL_FORMULA", sist.getId().toString(),
					(expediente.getProcedimientoPT().getId().toString()), true);
			// Only the exact text "true" enables partial reload. A missing property or any other
			// value disables it.
			if (habilitarRecargaParcial.contains("VALOR_NO_ENCONTRADO")
					|| !habilitarRecargaParcial.equals("true"))
				habilitarRecargaParcial = "false";
			else
				habilitarRecargaParcial = "true";

			clienteHandler.setRecargaProcesa(new Boolean(
					habilitarRecargaParcial));
			session.put("clienteHandler", clienteHandler);

			// This reads back the handler just stored, so the rest of the code works on the
			// session copy.
			clienteHandler = (MotorFormularioClienteHandler) session
					.get("clienteHandler");
			if (clienteHandler != null) {
				numeroFormulario = (String) session.get("numeroFormulario");
				actionFinal = (String) session.get("actionFinal");
				actionInicial = (String) session.get("actionInicial");
				System.out.print("Obtener variables");
				variablesMapa = clienteHandler.getVariables();
				// Variables are fetched from the form engine only when the handler has none yet,
				// so a handler that already has variables skips the fetch.
				if (variablesMapa.size() == 0) {
					List<VariableFormularioDTO> listaVariablesCH = new ArrayList<VariableFormularioDTO>();
					listaVariablesCH = clienteHandler
							.findAllVariablesByCodFormulario(numeroFormulario);
					// Connection errors set autenticacion to "false" and take the handler's message,
					// both kept in the session below for the view. The flow still goes on to build
					// variables and return "success".
					if (clienteHandler.getConErroresConexion()) {
						autenticacion = "false";
						mensajeError = clienteHandler.getMensajeError();
					}
					Map<String, String> variables = establecerVariables(listaVariablesCH);

					clienteHandler.addVariables(variables);

				}
				session.put("clienteHandler", clienteHandler);
			}
		} catch (Exception e) {
			e.printStackTrace();
			error = "true";
			mensajeError = clienteHandler != null ? clienteHandler
					.getMensajeError() : getMensajeError();
			// The error flags go to the session so that cargaFormularioFormula can expose them to
			// the view.
			session.put("error", error);
			session.put("autenticacion", autenticacion);
			session.put("mensajeError", mensajeError);
			return "error";
		}
		session.put("error", error);
		session.put("autenticacion", autenticacion);
		session.put("mensajeError", mensajeError);
		return "success";
	}

	/**
	 * Función que se encargará de cargar el formulario. Recupera de la sesión
	 * el objeto cliente handler y los datos del formulario a rellenar.
	 * 
	 * @return success, si la función se produce de forma correcta.
	 */
	@SuppressWarnings("unchecked")
	public final String cargaFormularioFormula() {

		// This depends on inicio having stored the handler and form data in this session. It only
		// copies them into the action fields.
		clienteHandler = ((MotorFormularioClienteHandler) session
				.get("clienteHandler"));
		numeroFormulario = (String) session.get("numeroFormulario");
		actionFinal = (String) session.get("actionFinal");
		error = (String) session.get("error");
		mensajeError = (String) session.get("mensajeError");
		autenticacion = (String) session.get("autenticacion");
		session.put("clienteHandler", clienteHandler);
		return "success";

	}

	/**
	 * Función de finalización del formulario: carga el objeto cliente handler
	 * y después se obtienen las variables a guardar llamando a la función
	 * guardaVariables.
	 * 
	 * @return success.
	 */
	@SuppressWarnings("unchecked")
	public final String finFormula() {

		clienteHandler = ((MotorFormularioClienteHandler) session
				.get("clienteHandler"));
		error = (String) session.get("error");
		mensajeError = (String) session.get("mensajeError");
		autenticacion = (String) session.get("autenticacion");
		// This throws if no handler is in the session, that is, when inicio did not run first.
		variablesMapa = clienteHandler.getVariables();
		// Subclasses receive the handler's variable map as it stands after the form was filled.
		guardaVariables(variablesMapa);
		session.put("clienteHandler", clienteHandler);
		return "success";

	}

	/**
	 * Función que se llama al finalizar el formulario con las respuestas del
	 * usuario. Debe implementarse para guardar la información de las
	 * respuestas, que se reciben en forma de Map.
	 * 
	 * @param map
	 *            Datos a guardar del formulario.
	 * 
	 */
	public abstract void guardaVariables(Map<String, String> map);

	/**
	 * Método a rellenar. En la función deben cargarse las variables en la
	 * estructura Map con los campos del formulario. El resultado se devolverá
	 * estructurado como se expone en el ejemplo que a continuación se muestra.
	 * Para un mayor control de la información se dispone en la función del
	 * objeto del MotorFormulario listaVariablesCH:
	 * 
	 * for(VariableFormularioDTO var : listaVariablesCH ) { var.getNombre(),
	 * var.getDescripcion(), var.getValor(), ..., etc } //Variables necesarias
	 * para parsear el flujo y posteriormente poder rellenar el formulario.
	 * Map<String, String> variables = new HashMap<String, String>();
	 * variables.put("v1","Valor1"); variables.put("v2","Valor2"); ... y así
	 * sucesivamente para tantos campos que se necesite almacenar al finalizar
	 * el formulario.
	 * 
	 * @param listaVariablesTrewa
	 *            lista de VariableFormularioDTO, necesaria para parsear el
	 *            flujo.
	 * @return Map<String, String>, parámetro con las variables a
	 *         analizar/guardar.
	 */
	public abstract Map<String, String> establecerVariables(
			List<VariableFormularioDTO> listaVariablesTrewa);

	/**
	 * Inyección de sesión
	 * 
	 * @param session
	 *            la sesión del usuario
	 */
	public void setSession(Map session) {
		this.session = session;
	}

	/**
	 * Permite obtener el cliente handler donde acceder a los diferentes
	 * componentes del motor de formularios.
	 * 
	 * @return el cliente handler en forma de interfaz.
	 */
	public MotorFormularioClienteHandler getClienteHandler() {
		return clienteHandler;
	}

	/**
	 * Permite establecer datos en el objeto cliente handler del motor de
	 * formularios.
	 * 
	 * @param clienteHandler
	 *            objeto con métodos necesarios para gestionar el motor de
	 *            formularios desde un cliente externo.
	 */
	public void setClienteHandler(MotorFormularioClienteHandler clienteHandler) {
		this.clienteHandler = clienteHandler;
	}

	/**
	 * Permite obtener el nombre de una tarea.
	 * 
	 * @return el nombre de la tarea.
	 */
	public String getNombreTarea() {
		return nombreTarea;
	}

	/**
	 * Establece el nombre de la tarea, del que se extraen el código del
	 * formulario y los actions.
	 * 
	 * @param nombreTarea
	 *            el nombre tarea en una fase de tramitación;
	 */
	public void setNombreTarea(String nombreTarea) {
		this.nombreTarea = nombreTarea;
	}

	/**
	 * Permite obtener el número del formulario usado en el filtro del motor de
	 * formularios.
	 * 
	 * @return el número del formulario usado en el filtro del motor.
	 */
	public String getNumeroFormulario() {
		return numeroFormulario;
	}

	/**
	 * Permite establecer el número del formulario usado en el filtro del motor
	 * de formularios.
	 * 
	 * @param numeroFormulario
	 *            el nuevo número de formulario usado en filtro del motor
	 */
	public void setNumeroFormulario(String numeroFormulario) {
		this.numeroFormulario = numeroFormulario;
	}

	/***
	 * Obtiene el nombre del action final usado en el filtro del motor.
	 * 
	 * @return el nombre del action final.
	 */
	public String getActionFinal() {
		return actionFinal;
	}

	/**
	 * Establece el actionFinal usado en la sesión del usuario, procedente de la
	 * carga de definición de tareas.
	 * 
	 * @param actionFinal
	 *            action usado en la sesión del usuario para finalizar el action
	 */
	public void setActionFinal(String actionFinal) {
		this.actionFinal = actionFinal;
	}

	/**
	 * Recibe la sesión del usuario.
	 * 
	 * @return la sesión del usuario.
	 */
	public Map getSession() {
		return session;
	}

	/**
	 * Devuelve el action inicial utilizado para parsear el flujo y cargar los
	 * objetos necesarios de cara al uso del motor de formularios.
	 * 
	 * @return el action inicial.
	 */
	public String getActionInicial() {
		return actionInicial;
	}

	/**
	 * Establece el action inicial utilizado en definición de tareas.
	 * 
	 * @param actionInicial
	 *            action inicial.
	 */
	public void setActionInicial(String actionInicial) {
		this.actionInicial = actionInicial;
	}

	/**
	 * Permite obtener el id que referencia a una tarea/fase de un expediente.
	 * 
	 * @return el id de tarea.
	 */
	public String getIdTarea() {
		return idTarea;
	}

	/**
	 * Permite establecer el id que referencia a una tarea/fase de un
	 * expediente.
	 * 
	 * @param idTarea
	 *            el id de tarea
	 */
	public void setIdTarea(String idTarea) {
		this.idTarea = idTarea;
	}

	/**
	 * Indica si se ha producido algún error.
	 * 
	 * @return "true" si se ha producido error al usar la función.
	 */
	public String getError() {
		return error;
	}

	/**
	 * Establece el indicador de error.
	 * 
	 * @param error
	 *            indicador de error
	 */
	public void setError(String error) {
		this.error = error;
	}

	/**
	 * Comprobación de autenticación del usuario en REST
	 * 
	 * @return false, sino se ha autenticado satisfactoriamente con REST.
	 */
	public String getAutenticacion() {
		return autenticacion;
	}

	/**
	 * establece la autenticación de un usuario para REST.
	 * 
	 * @param autenticacion
	 *            el indicador de autenticación en REST.
	 */
	public void setAutenticacion(String autenticacion) {
		this.autenticacion = autenticacion;
	}

}
