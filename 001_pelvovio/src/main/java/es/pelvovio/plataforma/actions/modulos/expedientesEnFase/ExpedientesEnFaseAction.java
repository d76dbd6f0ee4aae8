/*
 * Struts2 action that works on the batch of expedientes in the current phase of the user stored in
 * the session under "usuario_en_sesion". getExpedientesEnFase fetches that batch from the
 * tramitacion service, limited to the session's "unidades_organizativas" when present.
 * otroExpediente moves the user to the expediente named by codExpediente: it releases the old
 * reservation if this user held it, picks a new current phase and reserves it.
 * actualizarExpedientesEnFaseSeleccionados adds codExpediente to, or removes it from, the user's
 * selected list according to seleccionado. Every method needs setSession to have run and the
 * services to be injected, and each writes its results back through the session user.
 */
package es.pelvovio.plataforma.actions.modulos.expedientesEnFase;

import es.pelvovio.plataforma.service.log.ILogData;
import es.pelvovio.plataforma.actions.ConfigurableAction;
import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.service.expediente.IConsultaExpedienteService;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.fase.IFaseActual;
import es.pelvovio.plataforma.service.reserva.IReservaService;
import es.pelvovio.plataforma.service.tramitacion.ITramitacionService;
import es.pelvovio.plataforma.service.visibilidad.procedimiento.IProcedimientoService;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.web.UsuarioWeb;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.struts2.interceptor.SessionAware;

import trewa.bd.trapi.trapiui.tpo.TrOrganismo;

public class ExpedientesEnFaseAction extends ConfigurableAction implements SessionAware
{
	private static final long serialVersionUID = -1330812667015174423L;
	private ITramitacionService tramitacionService;
	private ILogService logService;
	private IConsultaExpedienteService consultaExpedienteService;
	private IReservaService reservaService;
	/**
	 * Session map injected by Struts through SessionAware; read for "usuario_en_sesion",
	 * "unidades_organizativas" and "definicionSistema".
	 */
	private Map session;
	/**
	 * Holds the result of the last getExpedientesEnFase call; it is rebuilt on each call.
	 */
	private List<IExpediente> expedientesEnFase;
	private String codExpediente;
	/**
	 * Bound from the request as text: only "true" adds and only "false" removes in
	 * actualizarExpedientesEnFaseSeleccionados, and any other value changes nothing.
	 */
	private String seleccionado;
	private IProcedimientoService procedimientoService;
	
	public ExpedientesEnFaseAction()
	{
		super();
	}
	
	public ITramitacionService getTramitacionService()
	{
		return tramitacionService;
	}
	public void setTramitacionService(ITramitacionService tramitacionService)
	{
		this.tramitacionService = tramitacionService;
	}
	public ILogService getLogService()
	{
		return logService;
	}
	public void setLogService(ILogService logService)
	{
		this.logService = logService;
	}
	public IConsultaExpedienteService getConsultaExpedienteService() {
		return consultaExpedienteService;
	}
	public void setConsultaExpedienteService(
			IConsultaExpedienteService consultaExpedienteService) {
		this.consultaExpedienteService = consultaExpedienteService;
	}
	/**
	 * Leaves reservaService and procedimientoService null, so both must be set through their
	 * setters before otroExpediente runs.
	 */
	public ExpedientesEnFaseAction(ILogService new_service,IConsultaExpedienteService new_consultaExpedienteService,ITramitacionService new_tramitaService )
	{
		this.logService = new_service;
		this.consultaExpedienteService = new_consultaExpedienteService;
		this.tramitacionService = new_tramitaService;
	}
	
	/**
	 * Only selects the result; the view gets its data by calling getExpedientesEnFase.
	 */
	public String listarExpedientesEnFase()
	{
		return "success";
	}
	/**
	 * The getter does the fetching and queries the service on every call. The session must hold a
	 * UsuarioWeb, since it is used without a check. It returns null rather than an empty list when
	 * there is no current phase, when the fetch fails or when the batch is empty.
	 */
	public List<IExpediente> getExpedientesEnFase()
	{		
		UsuarioWeb userWeb = (UsuarioWeb)session.get("usuario_en_sesion");
		IFaseActual faseActual = userWeb.getFaseActual();
		ISistema sistema = userWeb.getSistema();
		try
		{
			if (faseActual != null)
			{
				// With organizational units in the session, the four-argument overload restricts
				// the batch to them; otherwise the three-argument overload is used.
				List<TrOrganismo> listaUdadOrg = (List<TrOrganismo>)session.get("unidades_organizativas");
				if (listaUdadOrg == null)
					expedientesEnFase = tramitacionService.obtenerExpedientesLote(	faseActual.getFase(), 
	                                                                            sistema,
	                                                                            userWeb.getExpediente());
				else
					expedientesEnFase = tramitacionService.obtenerExpedientesLote(	faseActual.getFase(), 
																					sistema,
																					userWeb.getExpediente(),
																					listaUdadOrg);				
			}
			else
				expedientesEnFase=new ArrayList<IExpediente>();
		}
		catch (Exception e)
		{
			// Any failure is printed and treated as an empty batch, so the caller receives null.
			e.printStackTrace();
			expedientesEnFase = new ArrayList<IExpediente>();
		}	
		
		if (expedientesEnFase.size()==0){
			return expedientesEnFase = null;
		}
		return expedientesEnFase;
	}
	
	public void setSession(Map session) {
		this.session = session;		
	}
	
	public String getCodExpediente() {
		return this.codExpediente;
	}
	public void setCodExpediente(String referencia) {
		this.codExpediente=referencia;	
	}
	
	public String otroExpediente()
	{
		 try 
		 {
			 UsuarioWeb userWeb = (UsuarioWeb)session.get("usuario_en_sesion");
			 ISistema sist = (ISistema) session.get("definicionSistema");
			 // Hands the session user to ConfigurableAction.configurarServicio for both services
			 // before either is used below.
			 configurarServicio(userWeb,consultaExpedienteService);
      configurarServicio(userWeb,tramitacionService);
			 IExpediente exp = this.consultaExpedienteService.obtenerExpediente(this.codExpediente);
			 // If no expediente matches codExpediente, nothing in the session changes and the
			 // action still returns "success".
			 if(exp != null)
			 {
				 // The previous phase's otrosDatos entry "usuarioBloqueado" names the holder. The
				 // reservation is released only when that holder is the current user, so another
				 // user's lock is left alone.
				 String nombre = userWeb.getFaseActual() == null ? null : (String)userWeb.getFaseActual().getOtrosDatos().get("usuarioBloqueado");		
				 if (nombre!=null && nombre.equals(userWeb.getUsuario().getCodUsuario()))
				 {
					 // This must run before setExpediente below, because the reservation being
					 // removed belongs to the expediente the user is leaving.
					 IExpediente expediente = userWeb.getExpediente();
							// Eliminamos cualquier reserva generada por las instancias de IReservaExpediente
					logService.crearLog("Eliminando reserva expediente: " + expediente.getRefExpediente(), false, ILogData.INFO);
					tramitacionService.eliminarReservaExpediente(expediente, null, userWeb.getUsuario());
					reservaService.anularReserva(expediente, sist.getJndiTrewa());
				 }

				 // A failure to resolve the procedimiento is printed and ignored, and the switch
				 // goes on.
				 try
				 {
					 exp.setProcedimientoPT(this.procedimientoService.buscarProcedimientoPorIDTramitador(
							 exp.getProcedimiento().getRefProcedimiento(),(ISistema)session.get("definicionSistema")));
				 } catch (ArchitectureException ex) {
					ex.printStackTrace();
				}
				userWeb.setExpediente(exp);
				Collection<IFaseActual> fasesActuales = exp.getFaseActual();
				IFaseActual faseNueva = null;
				// With several current phases, the first one belonging to a reusable module wins,
				// otherwise the first in iteration order. For example, [A, B(reusable)] gives B
				// and [A, B] gives A. With one phase that phase is used; with none the phase stays
				// null.
				if (fasesActuales.size()>1)
				{
					for (IFaseActual f:fasesActuales)
					{
						if (f.perteneceAModuloReutilizable())
						{
							faseNueva = f;
							break;
						}
					}
					if (faseNueva==null)
					{
						faseNueva=fasesActuales.iterator().next();
						
					}
				}
				else
				{ 
					for (IFaseActual f:fasesActuales)
						faseNueva = f;
				}
				userWeb.setFaseActual(faseNueva);
 /*******************************************************************************
 * 1) Insertamos la reserva
  *******************************************************************************/
//		Si fase actual tiene bloqueo, significa que otra persona ya lo ha bloqueado y no hay que
//		eliminar el anterior.
String nombreUsuarioBloqueo = reservaService.obtenerUsuarioReserva(userWeb.getExpediente(), userWeb.getFaseActual(), sist.getJndiTrewa());
         // An empty holder name makes the code reserve the expediente in both services and mark
         // the phase with the user's code. The user's own code only re-marks the phase. Any other
         // holder leaves the phase unmarked.
         if (nombreUsuarioBloqueo.equals("")){
			tramitacionService.reservarExpediente(exp, null, userWeb.getUsuario());
			reservaService.reservarExpediente(exp, userWeb.getUsuario(), sist.getJndiTrewa());

			faseNueva.getOtrosDatos().put("usuarioBloqueado", userWeb.getUsuario().getCodUsuario());
			userWeb.setFaseActual(faseNueva);
			userWeb.setFaseActual(faseNueva);
         }else if (nombreUsuarioBloqueo.equals(userWeb.getUsuario().getCodUsuario())){
        	faseNueva.getOtrosDatos().put("usuarioBloqueado", userWeb.getUsuario().getCodUsuario());
 			userWeb.setFaseActual(faseNueva);
         }
			 session.put("usuario_en_sesion", userWeb);
			}
		 } catch (ArchitectureException e) {
			e.printStackTrace();
			return "error";
		} catch (BusinessException e) {
			e.printStackTrace();
			return "error";
		}
		
		return "success";
	}
	
	/**
	 * The session must hold a UsuarioWeb; a missing selected list is treated as empty.
	 */
	public String actualizarExpedientesEnFaseSeleccionados()
	{
		UsuarioWeb userWeb = (UsuarioWeb)session.get("usuario_en_sesion");
		List<IExpediente> expedientes = userWeb.getExpedientesEnFaseSeleccionados();
		int localizadorExp = -1;
		
		if (expedientes == null)
			expedientes = new ArrayList<IExpediente>();	
		
		try
		{
			IExpediente expActualizar = consultaExpedienteService.obtenerExpediente(codExpediente);
			
			// Matches by getNumeroExpediente, and if the list holds duplicates the last matching
			// index is the one used.
			for (int i=0; i<expedientes.size(); i++)
			{
				if (expActualizar != null && expedientes.get(i).getNumeroExpediente().equals(expActualizar.getNumeroExpediente()))
				{
					localizadorExp = i;					
				}
				
			}
			
			// For example, with list [X], codExpediente X and seleccionado "false", X is removed.
			// With [] and "true", X is appended; an existing entry is never added twice by this
			// path.
			if (localizadorExp != -1)
			{
				if ("false".equals(seleccionado))
				{
					expedientes.remove(localizadorExp);
				}
			}
			else
			{
				if ("true".equals(seleccionado) && expActualizar != null)
				{
					expedientes.add(expActualizar);
				}
			}
		}
		catch (ArchitectureException e)
		{
			// Lookup errors are printed and the list is stored back unchanged.
			e.printStackTrace();
		}
		catch (BusinessException e)
		{
			e.printStackTrace();
		}
		
		// An empty list is stored as null, matching the null-for-empty convention used by
		// getExpedientesEnFase.
		if (expedientes.size()==0){
			expedientes = null;
		}
		userWeb.setExpedientesEnFaseSeleccionados(expedientes);
		session.put("usuario_en_sesion", userWeb);
		
		return "success";
	}

	public String getSeleccionado() {
		return seleccionado;
	}

	public void setSeleccionado(String seleccionado) {
		this.seleccionado = seleccionado;
	}

	public IReservaService getReservaService()
	{
		return reservaService;
	}

	public void setReservaService(IReservaService reservaService)
	{
		this.reservaService = reservaService;
	}

	public IProcedimientoService getProcedimientoService() {
		return procedimientoService;
	}

	public void setProcedimientoService(IProcedimientoService procedimientoService) {
		this.procedimientoService = procedimientoService;
	}
}
