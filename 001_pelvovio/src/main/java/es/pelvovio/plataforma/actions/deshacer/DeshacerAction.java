package es.pelvovio.plataforma.actions.deshacer;

import es.pelvovio.plataforma.actions.ConfigurableAction;
import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.fase.IFaseActual;
import es.pelvovio.plataforma.service.fase.IGestionFaseService;
import es.pelvovio.plataforma.service.tramitacion.IEvolucion;
import es.pelvovio.plataforma.service.tramitacion.IMensaje;
import es.pelvovio.plataforma.service.tramitacion.ITramitacionService;
import es.pelvovio.plataforma.service.tramitacion.ITransicion;
import es.pelvovio.plataforma.web.UsuarioWeb;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.struts2.interceptor.SessionAware;

/**
 * Action que devuelve al usuario a la fase inmediatamente anterior a la
 * encontrada en el expediente (ITramitacion [+ ITramitacionEnriquecida])
 * 
 * Tiene sobreescrita la lógica de business exception para evitar su
 * tratamiento por las clases base, asumiendo nosotros su presentación en
 * el action
 * 
 *
 */
public class DeshacerAction extends ConfigurableAction implements SessionAware{
	
	private static final long serialVersionUID = -3764700557414657353L;
	
	private ITramitacionService tramitacionService;
	private IGestionFaseService gestionFaseService;
	
	private Boolean archivado = false;
	
	private Map session;
	
	private List<IMensaje> listaAvisos;
	
	
	public String pantallaDeshacer(){
		//TODO: Añadir comprobación de permisos para el deshacer.
		
		return SUCCESS;
	}
	
	public String deshacer(){
		String resultado = SUCCESS;
		UsuarioWeb userWeb = (UsuarioWeb) this.session.get("usuario_en_sesion");
		/**
		 * Completos los datos con fase incluida
		 */
		this.configurarServicio(userWeb, tramitacionService);
		
		IFaseActual faseActual = userWeb.getFaseActual();
		
		List<IMensaje> listaAvisosD = new LinkedList<IMensaje>();

		
		try {
			//se lanza el deshacer, sobre la fase actual
			tramitacionService.deshacerTramitacion(
					userWeb.getExpediente(), 
					faseActual, 
					listaAvisosD);
			setListaAvisos(listaAvisosD);
			/**
			 * Se actualizan los datos de la fase actual dejando la fase
			 * deshecha como tal.
			 */
			List<IFaseActual> fasesActuales=gestionFaseService.obtenerFasesActuales(userWeb.getExpediente());
			if(fasesActuales!=null&&fasesActuales.size()>0)
			{
				faseActual=fasesActuales.get(0);
				userWeb.setFaseActual(faseActual);
				this.session.put("usuario_en_sesion", userWeb);
				
			}
			
		} catch (BusinessException e) {
			// Capturamos excepción controlada y la convertimos en aviso. 
			this.mensajeError="Existen tareas finalizas asociadas a la situaci\u00f3n del expediente indicado.";
			resultado=ERROR;
		}
		
		return resultado;
	}

	public void setSession(Map session) {
		this.session=session;
	}
	
	public ITramitacionService getTramitacionService() {
		return tramitacionService;
	}

	public void setTramitacionService(ITramitacionService tramitacionService) {
		this.tramitacionService = tramitacionService;
	}

	public IGestionFaseService getGestionFaseService() {
		return gestionFaseService;
	}

	public void setGestionFaseService(IGestionFaseService gestionFaseService) {
		this.gestionFaseService = gestionFaseService;
	}

	public boolean getPrimeraFase(){
		UsuarioWeb userWeb = (UsuarioWeb) this.session.get("usuario_en_sesion");
		/**
		 * Completos los datos con fase incluida
		 */
		this.configurarServicio(userWeb, tramitacionService);
		
		try {
			List<IEvolucion> listaEvolucion = tramitacionService.listarEvolucion(
					userWeb.getExpediente(), 
					userWeb.getUsuario().getCodUsuario());
			
			ITransicion ultimaTransicion=null;
			if (listaEvolucion!=null && listaEvolucion.size()>0){
				List<ITransicion> listaUltimaTransicion = tramitacionService.obtenerTransicion(
						listaEvolucion.get(0).getTransicion().getRefTransicion());
				
				if (listaUltimaTransicion!=null && listaUltimaTransicion.size() == 1)
					ultimaTransicion = listaUltimaTransicion.get(0);
			
			}
			
			IExpediente exp=userWeb.getExpediente();
			
			if (ultimaTransicion!=null && ultimaTransicion.getRefFaseIni()!=null)
				return false;
			
			else if(exp.getFaseActual().size()>1)
				return false;
			
			return true;
			
		} catch (BusinessException e) {
			e.printStackTrace();
		} catch (ArchitectureException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public Boolean getArchivado() {
		/*
		 * Comprobar si la fase actual es null, entonces habrá que ocultar
		 * el botón de deshacer también.
		 */
		UsuarioWeb userWeb = (UsuarioWeb) this.session.get("usuario_en_sesion");
		if (userWeb.getFaseActual() == null){
			return true;
		}
		return archivado;
	}

	public void setArchivado(Boolean archivado) {
		this.archivado = archivado;
	}

	public List<IMensaje> getListaAvisos() {
		return listaAvisos;
	}

	public void setListaAvisos(List<IMensaje> listaAvisos) {
		this.listaAvisos = listaAvisos;
	}


}
