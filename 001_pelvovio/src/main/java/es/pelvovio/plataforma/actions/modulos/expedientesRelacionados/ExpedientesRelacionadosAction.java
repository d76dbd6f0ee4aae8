/*
 * Struts2 action that shows the sibling, child and parent expedientes related to the session
 * user's current expediente and lets the user jump to one of them. The three list getters read
 * straight from UsuarioWeb.getExpediente() in the session and return null instead of an empty
 * list. otroExpediente loads the expediente named by codExpediente, attaches its procedimiento,
 * makes it the user's expediente and picks its current phase. Unlike ExpedientesEnFaseAction, it
 * touches no reservations. setSession and the service setters must run before any of this.
 */
package es.pelvovio.plataforma.actions.modulos.expedientesRelacionados;

import com.opensymphony.xwork2.ActionSupport;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.service.documentacion.IDocumentacionService;
import es.pelvovio.plataforma.service.expediente.IConsultaExpedienteService;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.fase.IFaseActual;
import es.pelvovio.plataforma.service.interesados.IGestionInteresadosService;
import es.pelvovio.plataforma.service.modulos.IModuloService;
import es.pelvovio.plataforma.service.tramitacion.ITramitacionService;
import es.pelvovio.plataforma.service.visibilidad.procedimiento.IProcedimientoService;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.web.UsuarioWeb;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.struts2.interceptor.SessionAware;

public class ExpedientesRelacionadosAction extends ActionSupport implements SessionAware {
	
	private static final long serialVersionUID = 1L;
	private IDocumentacionService documentacionService;
	private IModuloService moduloService;
	private ILogService logService;
	private ITramitacionService tramitacionService;
	private IConsultaExpedienteService consultaService;
	private IGestionInteresadosService gestionInteresadosService;
	private List<IExpediente> relacionadosHermanos;
	private List<IExpediente> relacionadosHijos;
	private List<IExpediente> relacionadosPadre;
	private String codExpediente;
	/**
	 * Injected by Struts through SessionAware; the getters and otroExpediente read
	 * "usuario_en_sesion" and "definicionSistema" from it.
	 */
	private Map session;
	private IProcedimientoService procedimientoService;
	
	
	public ExpedientesRelacionadosAction(){
		super();
	}
	
	/**
	 * Leaves procedimientoService null, so it must be set through setProcedimientoService before
	 * otroExpediente runs.
	 */
	public ExpedientesRelacionadosAction(IDocumentacionService documentService, IModuloService moduloSrv,ILogService logSrv, ITramitacionService tramiteSrv, 
											IConsultaExpedienteService consultaSrv, IGestionInteresadosService interesadosSrv){
		this.documentacionService=documentService;
		this.moduloService=moduloSrv;
		this.logService=logSrv;
		this.tramitacionService=tramiteSrv;
		this.consultaService=consultaSrv;
		this.gestionInteresadosService=interesadosSrv;
	}
	
	/**
	 * Only selects the result; the view pulls the lists through the getters below.
	 */
	public String expedientesRelacionados()
	{
		return SUCCESS;
	}

	/**
	 * Requires a session user with a current expediente; both are used without a check. An empty
	 * sibling list is returned as null.
	 */
	public List<IExpediente> getRelacionadosHermanos() {
		UsuarioWeb userWeb = (UsuarioWeb)session.get("usuario_en_sesion");
		IExpediente expediente = userWeb.getExpediente();
		if (expediente.getRelacionadosHermanos().size()==0){
			return null;
		}else{
			return expediente.getRelacionadosHermanos();
		}
	}

	public void setRelacionadosHermanos(List<IExpediente> relacionadosHermanos) {
		this.relacionadosHermanos = relacionadosHermanos;
	}

	/**
	 * Same rule as the sibling getter, applied to the child expedientes.
	 */
	public List<IExpediente> getRelacionadosHijos() {
		UsuarioWeb userWeb = (UsuarioWeb)session.get("usuario_en_sesion");
		IExpediente expediente = userWeb.getExpediente();
		if (expediente.getRelacionadosHijos().size()==0){
			return null;
		}else{
			return expediente.getRelacionadosHijos();
		}
	}

	public void setRelacionadosHijos(List<IExpediente> relacionadosHijos) {
		this.relacionadosHijos = relacionadosHijos;
	}

	/**
	 * Same rule again, applied to the parent expedientes.
	 */
	public List<IExpediente> getRelacionadosPadre() {
		UsuarioWeb userWeb = (UsuarioWeb)session.get("usuario_en_sesion");
		IExpediente expediente = userWeb.getExpediente();
		if (expediente.getRelacionadosPadre().size()==0){
			return null;
		}else{
			return expediente.getRelacionadosPadre();
		}
	}

	public void setRelacionadosPadre(List<IExpediente> relacionadosPadre) {
		this.relacionadosPadre = relacionadosPadre;
	}
	
	public void setSession(Map session) {
		this.session = session;		
	}
	
	/**
	 * codExpediente must name an existing expediente, because the result is used without a null
	 * check.
	 */
	public String otroExpediente()
	{
		 try
		{
			 UsuarioWeb userWeb = (UsuarioWeb)session.get("usuario_en_sesion");
			 IExpediente exp = this.consultaService.obtenerExpediente(this.codExpediente);
			 // A procedimiento lookup failure is only printed, so the user still switches to the
			 // expediente without procedimientoPT set.
			 try 
			 {
				 exp.setProcedimientoPT(this.procedimientoService.buscarProcedimientoPorIDTramitador(
						 exp.getProcedimiento().getRefProcedimiento(),(ISistema)session.get("definicionSistema")));
			 } catch (ArchitectureException ex) {
				ex.printStackTrace();
			}
			userWeb.setExpediente(exp);
			Collection<IFaseActual> fasesActuales = exp.getFaseActual();
			IFaseActual faseActualExp = null;
			// With several current phases, the first in a reusable module is chosen, else the
			// first in iteration order. For example, [A, B(reusable)] gives B and [A, B] gives A.
			// With a single phase that phase is used; with none the user's phase becomes null.
			if (fasesActuales.size()>1)
			{
				for (IFaseActual f:fasesActuales)
				{
					if (f.perteneceAModuloReutilizable())
					{
						faseActualExp = f;
						break;
					}
				}
				
				if (faseActualExp==null)
					faseActualExp=fasesActuales.iterator().next();
				
			}
			else
			{ 
				for (IFaseActual f:fasesActuales)
					faseActualExp = f;
			}
			userWeb.setFaseActual(faseActualExp) ;
		 } catch (ArchitectureException e) {
			e.printStackTrace();
			return "error";
		} catch (BusinessException e) {
			e.printStackTrace();
			return "error";
		}
		
		return "success";
	}

	public String getCodExpediente() {
		return this.codExpediente;
	}
	
	public void setCodExpediente(String referencia) {
		this.codExpediente=referencia;	
	}

	public IDocumentacionService getDocumentacionService()
	{
		return documentacionService;
	}

	public void setDocumentacionService(IDocumentacionService documentacionService)
	{
		this.documentacionService = documentacionService;
	}

	public IModuloService getModuloService()
	{
		return moduloService;
	}

	public void setModuloService(IModuloService moduloService)
	{
		this.moduloService = moduloService;
	}

	public ILogService getLogService()
	{
		return logService;
	}

	public void setLogService(ILogService logService)
	{
		this.logService = logService;
	}

	public ITramitacionService getTramitacionService()
	{
		return tramitacionService;
	}

	public void setTramitacionService(ITramitacionService tramitacionService)
	{
		this.tramitacionService = tramitacionService;
	}

	public IConsultaExpedienteService getConsultaService()
	{
		return consultaService;
	}

	public void setConsultaService(IConsultaExpedienteService consultaService)
	{
		this.consultaService = consultaService;
	}

	public IGestionInteresadosService getGestionInteresadosService() {
		return gestionInteresadosService;
	}

	public void setGestionInteresadosService(
			IGestionInteresadosService gestionInteresadosService) {
		this.gestionInteresadosService = gestionInteresadosService;
	}

	public IProcedimientoService getProcedimientoService() {
		return procedimientoService;
	}

	public void setProcedimientoService(IProcedimientoService procedimientoService) {
		this.procedimientoService = procedimientoService;
	}
	
}
