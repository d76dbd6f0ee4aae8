/*
 * Loads the formula data for the expediente held in the user's web session and groups it by form
 * type for the view. Before loading, it checks that the expediente's organismo appears in the
 * user's organizational units stored in the session. The session supplies the user, the unit list
 * and the system definition. consultaService fetches the expediente, procedimientoService resolves
 * its procedure, and moduloService lists the formula data. The framework must set the session
 * through setSession before inicioDatosEspecificos runs, because that method both reads from and
 * writes to it.
 */
package es.pelvovio.plataforma.actions.modulos.datosEspecificos;

import es.pelvovio.plataforma.actions.ConfigurableAction;
import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.modulos.TipoFormulario;
import es.pelvovio.plataforma.service.expediente.IConsultaExpedienteService;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.modulos.IDatosExpedientePT;
import es.pelvovio.plataforma.service.modulos.IModuloService;
import es.pelvovio.plataforma.service.visibilidad.procedimiento.IProcedimientoService;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.visibilidad.procedimiento.IProcedimiento;
import es.pelvovio.plataforma.web.UsuarioWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.interceptor.RequestAware;
import org.apache.struts2.interceptor.ServletRequestAware;
import org.apache.struts2.interceptor.ServletResponseAware;
import org.apache.struts2.interceptor.SessionAware;

import trewa.bd.trapi.trapiui.tpo.TrExpediente;
import trewa.bd.trapi.trapiui.tpo.TrOrganismo;
import trewa.exception.TrException;

public class DatosEspecificosAction extends ConfigurableAction implements SessionAware,RequestAware,ServletResponseAware,ServletRequestAware{

	/**
	 * Serial UID
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Response
	 */
	private HttpServletResponse response;
	/**
	 * Request
	 */
	private HttpServletRequest request;
	
	/**
	 * Elementos en sesion
	 */
	private Map session;
	
	/**
	 * Error en la fórmula
	 */
	private String errorFormula;
	
	/**
	 * Servicio consulta expediente
	 */
	private IConsultaExpedienteService consultaService;
	
	/**
	 * No permitido
	 */
	private String noPermitido;
	
	/**
	 * Mapa para los tipo de formularios
	 */
	private Map<String,List<IDatosExpedientePT>> mapaTipoFormularios;
	
	/**
	 * Servicios de los módulos
	 */
	private IModuloService moduloService;
	
	/**
	 * Referencia expediente creado
	 */
	private String refExpedienteCreado;
	
	/**
	 * Procedimiento
	 */
	private IProcedimientoService procedimientoService;


	/**
	 * Returns "success", "error" (lookup failure, no expediente found or no unit list),
	 * "noPermitido" (no matching unit) or "input" (ArchitectureException while loading formulas).
	 */
	public String inicioDatosEspecificos () {
		String resultado = "success";
		errorFormula = "false";
		
		// Assumes the session holds a UsuarioWeb under this key and that it carries a current
		// expediente.
		UsuarioWeb userWeb = (UsuarioWeb)session.get("usuario_en_sesion");
		
		IExpediente expediente = userWeb.getExpediente();
		
		// If the session has no unit list, the method falls through to the "error" branch.
		List<TrOrganismo> orgUsuario = (List<TrOrganismo>)session.get("unidades_organizativas");
		
		TrExpediente exp=null;
		try {
			// When TrException is thrown, exp stays null, so the check below also produces "error"
			// whatever the unit list holds.
			exp = consultaService.obtenerExpedienteParaFormula(expediente.getRefExpediente());
		} catch (TrException e1) {
			e1.printStackTrace();
			resultado = "error";
		}
		
		if (exp != null && orgUsuario!=null) {
			
			//VEMOS SI LA UNIDAD ORGÁNICA DEL EXPEDIENTE ES CORRECTA
			boolean enc = false;
			// Units are matched by comparing the string forms of their references. The loop scans
			// the whole list without stopping early. For example, with user units 10 and 25 and an
			// expediente organismo of 25, enc becomes true on the second pass.
			for(TrOrganismo org :orgUsuario){
				if(org.getREFORGANISMO().toString().equals(exp.getORGANISMO().getREFORGANISMO().toString())){
					enc = true;
					noPermitido = "false";
				}
			}
			
			//Solo puede ver el expediente si las unidades orgánicas coinciden
			if(enc){

				//CARGAMOS LOS DATOS DE LA FORMULA RELACIONADA CON EL PROCEDIMIENTO DEL EXPEDIENTE
				List<IDatosExpedientePT> listaDatosFormula = null;
				try{
					ISistema sistema = (ISistema)session.get("definicionSistema");
					// The procedure is looked up by the expediente's procedure-definition
					// reference, within the system stored in the session.
					IProcedimiento proc = procedimientoService.buscarProcedimientoPorIDTramitador(exp.getDEFPROC().getREFDEFPROC().toString(), sistema);
					
					listaDatosFormula = moduloService.obtenerDatosFormulaPorProcedimiento(proc.getId(),"G");
				}catch(ArchitectureException e){
					e.printStackTrace();
					// Returning here skips the map and all session updates.
					return "input";
				}
								
				// A null or empty list leaves mapaTipoFormularios null and the session unchanged,
				// and the result stays "success".
				if(listaDatosFormula!=null && listaDatosFormula.size()>0){
					mapaTipoFormularios = new HashMap<String,List<IDatosExpedientePT>>();
					
					for(IDatosExpedientePT datoExp : listaDatosFormula){
						
						TipoFormulario tipoForm = datoExp.getTipoFormulario();
						// The grouping key is the form type's description; items without a form
						// type are grouped under "Documentos normalizados".
						String defTipoForm = "";
						if(tipoForm!=null){
							defTipoForm = tipoForm.getDescripcion();
						}else{
							defTipoForm = "Documentos normalizados";
						}
						
						// A missing edit permission defaults to "true", so the view treats such
						// items as editable.
						if(datoExp.getPermisoEdicion()==null){
							datoExp.setPermisoEdicion("true");
						}
						
						// Each group keeps its items in list order. For example, items typed A,
						// none, A give {A: [first, third], Documentos normalizados: [second]}.
						if(!mapaTipoFormularios.containsKey(defTipoForm)){
							List<IDatosExpedientePT> listaAux = new ArrayList<IDatosExpedientePT>();
							listaAux.add(datoExp);
							mapaTipoFormularios.put(defTipoForm, listaAux);
						}else{
							List<IDatosExpedientePT> listaAux = mapaTipoFormularios.get(defTipoForm);
							listaAux.add(datoExp);
							mapaTipoFormularios.put(defTipoForm, listaAux);
						}
							
					}
					
					// These values are written only when formula data exists, so later requests
					// can read the procedure, the data list and the expediente reference from the
					// session.
					refExpedienteCreado = expediente.getRefExpediente();
					session.put("procedimientoFormula", exp.getDEFPROC().getREFDEFPROC().toString());
					session.put("listaDatosFormula", listaDatosFormula);
					session.put("refExpedienteCreado", expediente.getRefExpediente());
				}
			}else{
				resultado = "noPermitido";
				// noPermitido is set to "true" only here; a matching unit sets it to "false", and
				// otherwise it stays null.
				noPermitido = "true";
			}
		}else{
			resultado = "error";
		}
		
		return resultado;

	}
	
	/* (non-Javadoc)
	 * @see org.apache.struts2.interceptor.ServletResponseAware#setServletResponse(javax.servlet.http.HttpServletResponse)
	 */
	public void setServletResponse(HttpServletResponse response) {
		this.response = response;
	}
	
	/**
	 * @param request the request to set
	 */
	public void setRequest(HttpServletRequest request) {
		// This overload takes the servlet request itself, unlike the Map form that RequestAware
		// declares below.
		this.request = request;
	}

	/* (non-Javadoc)
	 * @see org.apache.struts2.interceptor.RequestAware#setRequest(java.util.Map)
	 */
	public void setRequest(Map parameters) {
		String auth = (String)parameters.get("auth");	
		
		
	}
	
	/* (non-Javadoc)
	 * @see org.apache.struts2.interceptor.SessionAware#setSession(java.util.Map)
	 */
	public void setSession(Map sesion) {
		// This is the same map that inicioDatosEspecificos reads the user and units from and
		// writes the formula entries into.
		this.session = sesion;
		
	}

	/**
	 * @return the errorFormula
	 */
	public String getErrorFormula() {
		return errorFormula;
	}

	/**
	 * @param errorFormula the errorFormula to set
	 */
	public void setErrorFormula(String errorFormula) {
		this.errorFormula = errorFormula;
	}

	/**
	 * @return the consultaService
	 */
	public IConsultaExpedienteService getConsultaService() {
		return consultaService;
	}

	/**
	 * @param consultaService the consultaService to set
	 */
	public void setConsultaService(IConsultaExpedienteService consultaService) {
		this.consultaService = consultaService;
	}

	/**
	 * @return the noPermitido
	 */
	public String getNoPermitido() {
		return noPermitido;
	}

	/**
	 * @param noPermitido the noPermitido to set
	 */
	public void setNoPermitido(String noPermitido) {
		this.noPermitido = noPermitido;
	}

	/**
	 * @return the mapaTipoFormularios
	 */
	public Map<String, List<IDatosExpedientePT>> getMapaTipoFormularios() {
		return mapaTipoFormularios;
	}

	/**
	 * @param mapaTipoFormularios the mapaTipoFormularios to set
	 */
	public void setMapaTipoFormularios(
			Map<String, List<IDatosExpedientePT>> mapaTipoFormularios) {
		this.mapaTipoFormularios = mapaTipoFormularios;
	}

	/**
	 * @return the moduloService
	 */
	public IModuloService getModuloService() {
		return moduloService;
	}

	/**
	 * @param moduloService the moduloService to set
	 */
	public void setModuloService(IModuloService moduloService) {
		this.moduloService = moduloService;
	}

	/**
	 * @return the refExpedienteCreado
	 */
	public String getRefExpedienteCreado() {
		return refExpedienteCreado;
	}

	/**
	 * @param refExpedienteCreado the refExpedienteCreado to set
	 */
	public void setRefExpedienteCreado(String refExpedienteCreado) {
		this.refExpedienteCreado = refExpedienteCreado;
	}

	/**
	 * @return the procedimientoService
	 */
	public IProcedimientoService getProcedimientoService() {
		return procedimientoService;
	}

	/**
	 * @param procedimientoService the procedimientoService to set
	 */
	public void setProcedimientoService(IProcedimientoService procedimientoService) {
		this.procedimientoService = procedimientoService;
	}


	
	
}
