package es.pelvovio.plataforma.actions.modulos.busqueda;

import com.opensymphony.xwork2.ActionSupport;

import es.pelvovio.plataforma.expediente.ExpedienteTrewa;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.presentacion.dto.FiltroExpedienteDTO;
import es.pelvovio.plataforma.service.caducidad.IGestionCaducidadesService;
import es.pelvovio.plataforma.service.expediente.IConsultaExpedienteService;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.web.UsuarioWeb;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.struts2.interceptor.SessionAware;

/**
 * Acción utilizada en la búsqueda de expedientes por caducidad
 */
public class BusquedaCaducidadAction extends ActionSupport 
										implements SessionAware{

	/**
	 * Serial Version
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Logs de la plataforma
	 */
	private ILogService logService;
	/**
	 * Servicios sobre caducidades
	 */
	private IGestionCaducidadesService cadService;
	/**
	 * Servicios sobre expedientes
	 */
	private IConsultaExpedienteService expService;
	/**
	 * Sesion 
	 */
	private Map session;
	
	/**
	 * Sistema 
	 */
	private ISistema sistema;
	/**
	 * Lista de expedientes
	 */
	private List <IExpediente> expedientes = new ArrayList <IExpediente> ();
	/**
	 * Modo de la búsqueda (pendientes o todos)
	 */
	private String modo = "01";
	/**
	 * Número de días para buscar caducidades
	 */
	private String dias = "0";
	/**
	 * Tipo de caducidad (se buscan expedientes caducados o no)
	 */
	private Boolean caducados;
	
	/**
	 * Constructor vacío de la clase
	 */
	public BusquedaCaducidadAction () {
		
	}
	/**
	 * Constructor de la acción
	 * @param logService
	 * @param cadService
	 * @param expService
	 */
	public BusquedaCaducidadAction (ILogService logService,IGestionCaducidadesService cadService,
			IConsultaExpedienteService expService) {
		this.logService = logService;
		this.cadService = cadService;
		this.expService = expService;		
				
	}
	
	/**
	 * Método inicial de la acción
	 * @return
	 * @throws Exception
	 */
	public final String buscarPorCaducidad() throws Exception {
		
		return "success";
	}
	
	/**
	 * Método para mostrar los resultados de la búsqueda por caducidades
	 * @return
	 * @throws Exception
	 */
	public final String mostrarResultadosCaducidad () throws Exception {
		
		// Requires a UsuarioWeb under "usuario_en_sesion"; without one this throws
		// NullPointerException.
		UsuarioWeb userWeb = 
	    	((UsuarioWeb)session.get("usuario_en_sesion"));
		this.sistema = userWeb.getSistema();
		String cads = "N";
		String pends = "N";
		
		// caducados is a Boolean unboxed here, so it must be set before this method runs; null
		// throws NullPointerException.
		if (this.caducados) {
			cads = "S";
		}
		// Only the exact value "01" sets the pending flag; any other modo searches without it and
		// also skips the assignment filter below.
		if (this.modo.equals("01")) {
			pends = "P";
		}
				
		FiltroExpedienteDTO filtro = 
				new FiltroExpedienteDTO(this.sistema.getIdTrewa(), null, null, null,
						null, "N", "T", pends, cads, "N");
		// The service gets the system and user before the query, because explorarExpedientes
		// receives only the filter.
		this.expService.setSistema(userWeb.getSistema());
		this.expService.setUsuario(userWeb.getUsuario());
		this.expedientes = this.expService.explorarExpedientes(filtro);
		
		
		
		if (this.modo.equals("01")){
			// En modo pendientes, solo se quieren los expedientes asignados al usuario
			List <IExpediente> expedientesp = this.expedientes;
			this.expedientes = new ArrayList <IExpediente> ();
			Iterator it = expedientesp.iterator();
			while (it.hasNext()) {
				// Every result must be an ExpedienteTrewa; any other IExpediente throws
				// ClassCastException.
				ExpedienteTrewa exp = (ExpedienteTrewa)it.next();				
				if (exp.getAsignadoAUsuario()) {
					this.expedientes.add(exp);
				}
			}
		}
		
		// A dias of exactly "0" turns this filter off. It runs after the pending filter, so with
		// modo "01" both apply.
		if (!this.dias.equals("0")) {
			// 	si estamos filtrando por dias:
			List <IExpediente> expedientesp = this.expedientes;
			this.expedientes = new ArrayList <IExpediente> ();
			Iterator it = expedientesp.iterator();
			while (it.hasNext()) {
				ExpedienteTrewa exp = (ExpedienteTrewa)it.next();				
				// Keeps expedientes that have caducidades, are not yet expired and are due within
				// dias days. With dias "10", diasCad 7 is kept and 12 is dropped. dias is parsed
				// only when the first two tests pass, so a non-numeric value throws
				// NumberFormatException only for such an expediente.
				if (exp.getTieneCadsAsociadas() &&
					!exp.getEstaCaducado() &&
					exp.getDiasCad().intValue() <= 
					Integer.parseInt(this.dias)) {
					this.expedientes.add(exp);
				}
			}
		}
		
		return "success";
	}
	/**
	 * @param session the session to set
	 */
	public void setSession(Map session) {
		this.session = session;
	}
		
	/**
	 * @return the expedientes
	 */
	public List <IExpediente> getExpedientes() {
		return expedientes;
	}
	/**
	 * @param expedientesPendientes the expedientes to set
	 */
	public void setExpedientes(List <IExpediente> expedientesPendientes) {
		this.expedientes = expedientesPendientes;
	}
	/**
	 * @return the dias
	 */
	public String getDias() {
		return dias;
	}
	/**
	 * @param dias the dias to set
	 */
	public void setDias(String dias) {
		this.dias = dias;
	}
	/**
	 * @return the modo
	 */
	public String getModo() {
		return modo;
	}
	/**
	 * @param modo the modo to set
	 */
	public void setModo(String modo) {
		this.modo = modo;
	}
	/**
	 * @return the cads
	 */
	public Boolean getCaducados() {
		return caducados;
	}
	/**
	 * @param cads the cads to set
	 */
	public void setCaducados(Boolean cads) {
		this.caducados = cads;
	}	
	
	/**
	 * @return the logService
	 */
	public ILogService getLogService() {
		return logService;
	}
	/**
	 * @param logService the logService to set
	 */
	public void setLogService(ILogService logService) {
		this.logService = logService;
	}
	/**
	 * @return the cadService
	 */
	public IGestionCaducidadesService getCadService() {
		return cadService;
	}
	/**
	 * @param cadService the cadService to set
	 */
	public void setCadService(IGestionCaducidadesService cadService) {
		this.cadService = cadService;
	}
	/**
	 * @return the expService
	 */
	public IConsultaExpedienteService getExpService() {
		return expService;
	}
	/**
	 * @param expService the expService to set
	 */
	public void setExpService(IConsultaExpedienteService expService) {
		this.expService = expService;
	}
	
}
