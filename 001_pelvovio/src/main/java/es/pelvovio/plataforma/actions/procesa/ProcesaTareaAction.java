/*
 * Drives a form-engine task across several requests. inicio takes the task name and id from the
 * faces request and pulls the form number out of the name. It builds a form-engine handler with
 * workspace values, loads the form's variables and hands them to the subclass. It then stores the
 * handler, the form data and the error flags in the session. procesa, procesaRedirect and
 * finProcesa later restore that state from the session, and finProcesa passes the current
 * variables back to the subclass to be saved.
 */
package es.pelvovio.plataforma.actions.procesa;

import com.opensymphony.xwork2.Action;
import com.opensymphony.xwork2.ActionContext;

import es.pelvovio.motorformularios.cliente.vo.VariableFormularioDTO;
import es.pelvovio.plataforma.actions.ConfigurableAction;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.util.Resources;
import es.pelvovio.plataforma.web.UsuarioWeb;
import es.pelvovio.procesa.cliente.ProcesaClientHandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;

import org.apache.struts2.interceptor.SessionAware;

/**
 * Subclasses are found by reflection and must expose public methods establecerVariables(List),
 * guardaVariables(Map) and eliminarDatosTarea(String, String); if one is missing, the matching
 * step fails quietly.
 */
public class ProcesaTareaAction extends ConfigurableAction implements
		SessionAware {

	private static final long serialVersionUID = -2155025402263995318L;

	/**
	 * Filled by the SessionAware setSession callback, but the other methods read the session
	 * through ActionContext and do not use this field.
	 */
	private Map sesion;
	private ProcesaClientHandler clienteProcesa;
	private String numeroFormulario;
	private String nombreFormulario;
	private Map<String, String> variablesMapa;
	private String error;
	private String autenticacion;
	private String nombreTarea;
	private String idTarea;
	/**
	 * Holds "true" after a save succeeds; otherwise it is null or whatever value was bound to the
	 * action.
	 */
	private String guardado;
	private String mensajeError;
	
	
	/**
	 * Metodo inicio.
	 */
	public final String inicio() {
		//Para mostrar un mensaje indicando que la aplicacion no podia iniciarse.
		String errorFormula =  "false";

		Map session = ActionContext.getContext().getSession();
		UsuarioWeb user = (UsuarioWeb) (session.get("usuario_en_sesion"));
		ExternalContext ec = FacesContext.getCurrentInstance()
				.getExternalContext();
		nombreTarea = ec.getRequestParameterMap()
		.get("nombreTarea");
		idTarea = ec.getRequestParameterMap()
		.get("idTarea");
		//obtenemos el numero del formulario del nombre de la tarea
		String key = Resources.getPropiedad("CAMPO_FILTRO_FORMULA");
		// split treats key as a regular expression, and this line is outside the try. A task name
		// with fewer than four fields, or a null name, throws instead of setting error.
		String[] camposNombreTarea = nombreTarea.split(key);
		// Takes the fourth field. For example, with key "#" and name "A#B#C#D#E", the fields are
		// A, B, C, D, E and index 3 gives "D".
		numeroFormulario = camposNombreTarea[3];
		session.put("numeroFormulario", numeroFormulario);
		
		// Clears any handler from an earlier task, so a failure below cannot leave a stale handler
		// for procesa or finProcesa.
		session.put("clienteProcesa", null);
		clienteProcesa = null;
		
		try {
			
			System.out.print("Obtenemos la instancia del motor de formularios");
		
			clienteProcesa = FactoriaProcesa
					.obtenerClienteProcesa();
			clienteProcesa.setCodProcesa(numeroFormulario);
			
			//Establecemos el valor de la recarga parcial del formulario
			String habilitarRecargaParcial = Resources.getPropiedad("ACTIVAR_RECARGA_PARCIAL_FORMULA");
			// Recarga is enabled only when the property is exactly "true". Any other value,
			// including the not-found marker, turns it off.
			if ((!habilitarRecargaParcial.contains("VALOR_NO_ENCONTRADO")) && habilitarRecargaParcial.equals("true")){
				habilitarRecargaParcial = "true";
			} else {
				habilitarRecargaParcial = "false";
			}
			// new Boolean parses "true" as true and every other string as false.
			clienteProcesa.setRecargaProcesa(new Boolean(habilitarRecargaParcial));
			
			
			//MAPA DE WORKSPACE
			Map<String, String> workspace = new HashMap<String, String>();
			
			//establecemos conexion a Trewa
			ISistema sist = (ISistema)session.get("definicionSistema");
			// TREWA_DS is added only when a system definition is in the session; otherwise the
			// workspace has no entry for it.
			if (sist != null){
				workspace.put("TREWA_DS", sist.getJndiTrewa());
			}
			
			//establecemos codigo procesa
			workspace.put("COD_PROCESA", numeroFormulario);
			
			//establecemos el codigo del procedimiento actual
			workspace.put("COD_PROCEDIMIENTO_TREWA", user.getFaseActual().getProcedimiento().getAbreviatura());
			
			//indicamos que se trata de una llamada desde la plataforma Web
			workspace.put("PLATAFORMA", "true");
			
			clienteProcesa.setWorkSpace(workspace);
			
			System.out.print("Motor de formularios instanciado");
			
		} catch (Exception e) {
			e.printStackTrace();
			error =  "true";
			//extraemos el mensaje de error
			mensajeError = clienteProcesa != null ? clienteProcesa.getFormulaHandler().getMensajeError() : null;
			errorFormula = "true";
		}
	
		// Runs only when the handler was built and set up without an exception.
		if (clienteProcesa != null && !errorFormula.equals("true")){
		System.out.print("Obtener variables");
		List<VariableFormularioDTO> listaVariablesCH = new ArrayList<VariableFormularioDTO>();
		listaVariablesCH = clienteProcesa.getFormulaHandler()
				.findAllVariablesByCodFormulario(
						clienteProcesa.getProceso().getCodFormulario());
		// A connection error sets autenticacion to "false" and records the message, but loading
		// still goes on.
		if (clienteProcesa.getFormulaHandler().getConErroresConexion()){
			autenticacion = "false";
			mensajeError = clienteProcesa.getFormulaHandler().getMensajeError();
		}
		
		// Stores this action so finProcesa, in a later request, can call guardaVariables on the
		// same subclass instance.
		session.put("objetoImplementaMetodos",this);
		

		Map<String, String> variables = null;
		
		//establecerVariables lo implementa la clase concreta; se invoca por reflexion
		try {
			// getMethod finds only public methods, looked up on the runtime subclass. Any
			// reflection failure leaves variables null.
			Method establecerVariables = this.getClass().getMethod("establecerVariables", new Class[]{List.class});
			
			variables = (Map<String, String>) establecerVariables.invoke(this,listaVariablesCH);
		} catch (SecurityException e) {
			e.printStackTrace();
			variables = null;
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			variables = null;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			variables = null;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			variables = null;
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			variables = null;
		}
		// When variables is null, the handler gets no variables, yet it is still stored in the
		// session below.
		if (variables == null){
			errorFormula = "true";
		} else {
			// This call is reached only when variables is not null.
			clienteProcesa.getFormulaHandler().addVariables(variables);
		}
		
		//Establecemos si tiene que ir con validaciones
		String validaciones = Resources.getPropiedad("ACTIVAR_VALIDACIONES_FORMULA");
		// Validation is changed only for exactly "true" or "false". A missing property or any
		// other value leaves the handler's current settings.
		if (!validaciones.equals("VALOR_NO_ENCONTRADO: ACTIVAR_VALIDACIONES_FORMULA")){
			if (validaciones.equals("true")){
				clienteProcesa.getFormulaHandler().setValidationEnabled(true);
				clienteProcesa.getFormulaHandler().setValidar(true);
			} else if (validaciones.equals("false")){
				clienteProcesa.getFormulaHandler().setValidationEnabled(false);
				clienteProcesa.getFormulaHandler().setValidar(false);
			}
		}
		
		
		session.put("objetoImplementaMetodos",this);
		session.put("nombreFormulario",clienteProcesa.getFormulaHandler().getCodFormulario());
		session.put("clienteProcesa", clienteProcesa);
		}
		
		// These flags are saved in the session because each request gets a new action instance, so
		// later calls can only restore them from the session.
		session.put("error",error);
		session.put("autenticacion",autenticacion);
		session.put("mensajeError",mensajeError);
		
		// Keeps "true" only if guardado already held exactly "true"; any other value becomes null.
		if (guardado != null && guardado.equals("true")){
			setGuardado("true");
		}
		else { 
			setGuardado(null);
		}
		
		return Action.SUCCESS;

	}

	/**
	 * Restores the state that inicio left in the session into fields for the view. If inicio did
	 * not run, each field becomes null.
	 */
	public final String procesa() {
		Map session = ActionContext.getContext().getSession();
		clienteProcesa = (ProcesaClientHandler) session.get("clienteProcesa");
		numeroFormulario = (String) session.get("numeroFormulario");
		nombreFormulario = (String) session.get("nombreFormulario");
		error = (String) session.get("error");
		mensajeError = (String) session.get("mensajeError");
		autenticacion = (String) session.get("autenticacion");
		session.put("clienteProcesa", clienteProcesa);
		return Action.SUCCESS;
		
	}

	/**
	 * Does the same restore as procesa, under a separate action method.
	 */
	public final String procesaRedirect() {
		Map session = ActionContext.getContext().getSession();
		clienteProcesa = (ProcesaClientHandler) session.get("clienteProcesa");
		numeroFormulario = (String) session.get("numeroFormulario");
		nombreFormulario = (String) session.get("nombreFormulario");
		error = (String) session.get("error");
		mensajeError = (String) session.get("mensajeError");
		autenticacion = (String) session.get("autenticacion");
		session.put("clienteProcesa", clienteProcesa);
		return Action.SUCCESS;
		
	}


	/**
	 * This needs a handler stored by a successful inicio; without one it sets error. Reflection
	 * errors are printed, and guardado becomes "true" only when the save succeeds.
	 */
	public String finProcesa() {
		Map session = ActionContext.getContext().getSession();
		clienteProcesa = (ProcesaClientHandler) session.get("clienteProcesa");
		if (clienteProcesa == null){
			error = "true";
			mensajeError = (String) session.get("mensajeError");
			return Action.SUCCESS;
		}

		// Reads the variables as the handler holds them now, after the user has worked on the
		// form.
		variablesMapa = clienteProcesa.getFormulaHandler().getVariables();
		
		error = (String) session.get("error");
		mensajeError = (String) session.get("mensajeError");
		autenticacion = (String) session.get("autenticacion");

		// Resolved on the stored object's runtime class. If inicio never stored it, getClass
		// throws a NullPointerException that these catches do not handle.
		Object claseHija = session.get("objetoImplementaMetodos");
		try{
				Method guardaVariable = claseHija.getClass().getMethod("guardaVariables", new Class[]{Map.class});
				guardaVariable.invoke(claseHija, variablesMapa);
				guardado = "true";
				
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
		}

		session.put("clienteProcesa", clienteProcesa);
		return Action.SUCCESS;
	}

	/**
	 * Returns the subclass result as the action outcome, using the task name and id held in the
	 * fields. Any reflection failure falls back to SUCCESS.
	 */
	public String eliminarDatos(){
		String resultado = "";
		try {
			Method eliminarDatosTarea = this.getClass().getMethod("eliminarDatosTarea", new Class[]{String.class, String.class});
			resultado=(String) eliminarDatosTarea.invoke(this, nombreTarea, idTarea);
			return resultado; 
		} catch (SecurityException e) {
			e.printStackTrace();
			return Action.SUCCESS;
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			return Action.SUCCESS;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return Action.SUCCESS;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			return Action.SUCCESS;
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			return Action.SUCCESS;
		}
	}

	/**
	 * Always reloads the handler from the session and overwrites the field, so a value set through
	 * setClienteProcesa is replaced when this getter runs.
	 */
	public ProcesaClientHandler getClienteProcesa() {
		Map session = ActionContext.getContext().getSession();
		clienteProcesa = (ProcesaClientHandler) session.get("clienteProcesa");
		return clienteProcesa;
	}
	
	public void setClienteProcesa(ProcesaClientHandler clienteProcesa) {
		this.clienteProcesa = clienteProcesa;
	}

	public String getNumeroFormulario() {
		return numeroFormulario;
	}

	public void setNumeroFormulario(String numeroFormulario) {
		this.numeroFormulario = numeroFormulario;
	}

	public Map<String, String> getVariablesMapa() {
		return variablesMapa;
	}

	public void setVariablesMapa(Map<String, String> variablesMapa) {
		this.variablesMapa = variablesMapa;
	}


	public String getNombreFormulario() {
		return nombreFormulario;
	}

	public void setNombreFormulario(String nombreFormulario) {
		this.nombreFormulario = nombreFormulario;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getNombreTarea() {
		return nombreTarea;
	}

	public void setNombreTarea(String nombreTarea) {
		this.nombreTarea = nombreTarea;
	}

	public String getGuardado() {
		return guardado;
	}

	public void setGuardado(String guardado) {
		this.guardado = guardado;
	}

	public Map getSesion() {
		return sesion;
	}

	/**
	 * Struts calls this with the session map.
	 */
	public void setSession(Map session) {
		this.sesion = session;
	}


	@Override
	public String getMensajeError() {
		return mensajeError;
	}


	@Override
	public void setMensajeError(String mensajeError) {
		this.mensajeError = mensajeError;
	}


	public String getIdTarea() {
		return idTarea;
	}


	public void setIdTarea(String idTarea) {
		this.idTarea = idTarea;
	}


	public String getAutenticacion() {
		return autenticacion;
	}


	public void setAutenticacion(String autenticacion) {
		this.autenticacion = autenticacion;
	}

}
