/*
 * Spring WS marshalling endpoint that links an interested party sent in the request to an existing
 * expediente. invokeInternal first sets a service ID on three services. It then resolves the web
 * service system and user, looks up the reason of interest, saves the party and finds the
 * expediente by reference. When exactly one expediente matches, it saves the association together
 * with the party's contact data. Each failing step after the first check puts a coded InfError in
 * the response, closes the tramitador connection through cerrarApiTramitador and returns at once;
 * only a full run ends with the success codes.
 */
package es.pelvovio.plataforma.ws;

import com.opensymphony.xwork2.ActionContext;

import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.interesados.DatosInteresadoImpl;
import es.pelvovio.plataforma.service.expediente.IConsultaExpedienteService;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.interesados.IDatosInteresado;
import es.pelvovio.plataforma.service.interesados.IGestionInteresadosService;
import es.pelvovio.plataforma.service.interesados.IInteresado;
import es.pelvovio.plataforma.service.tramitacion.IRazonInteres;
import es.pelvovio.plataforma.tramitacion.InteresadoImpl;
import es.pelvovio.plataforma.util.Resources;
import es.pelvovio.plataforma.web.UsuarioWeb;
import es.pelvovio.plataforma.ws.dto.AsociarInteresadoExpedienteRequest;
import es.pelvovio.plataforma.ws.dto.AsociarInteresadoExpedienteResponse;
import es.pelvovio.plataforma.ws.dto.Interesado;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.oxm.Marshaller;

public class AsociarInteresadoExpedienteEndpoint extends BaseEndPoint {

	/**
	 * Injected through its setter; receives the service ID in configurarAPIServicios before any
	 * lookup uses it.
	 */
	private IConsultaExpedienteService consultaExpedienteService;
	private IGestionInteresadosService interesadosService;
	
	public IConsultaExpedienteService getConsultaExpedienteService() {
		return consultaExpedienteService;
	}


	public IGestionInteresadosService getInteresadosService() {
		return interesadosService;
	}

	public AsociarInteresadoExpedienteEndpoint(Marshaller marshaller) {
		super(marshaller);
	}
	
	/**
	 * Returns "0" when calculoIDServicio succeeds and "-1" when it throws. The ID is pushed to the
	 * three services in both cases, because calculoIDServicio stores it before any step that can
	 * fail.
	 */
	private String configurarAPIServicios(){
		String codigoError = "0";

		try{
			super.calculoIDServicio();
		} catch (BusinessException ex){
			codigoError = "-1";
		}
		interesadosService.setIDServicio(super.getIDServicio());
        consultaExpedienteService.setIDServicio(super.getIDServicio());
		gestionUsuarioService.setIDServicio(super.getIDServicio());
		
		return codigoError;
		
	}

	@Override
	protected Object invokeInternal(Object obj) {
		AsociarInteresadoExpedienteRequest peticion = (AsociarInteresadoExpedienteRequest) obj;
		AsociarInteresadoExpedienteResponse respuesta = new AsociarInteresadoExpedienteResponse();
		
		// Any result other than "0" returns the error response before any lookup is made.
		if (!"0".equals(this.configurarAPIServicios())){
			respuesta.setInfError(super.componerErrorWS("mens_error_obteniendo_api_ws", "cod_AEI_error_numero_expediente_vacio_nulo", false));
			return respuesta;
		}
		
		List<IRazonInteres> razonesInteres=null;
		
		// Calculamos el usuario y sistema
		try{
	        String usuarioServicio = Resources.getPropiedad("USUARIO_SERVICIO_WEB");
	        String sistemaServicio = Resources.getPropiedad("TREWASISTEMA");
	        
	        // Stores the system on the endpoint itself, where getSistema below and the tramitador
	        // connection read it; configurarServicio then sets the same system code and the
	        // service user on interesadosService.
	        establecerSistema(sistemaServicio);

	        configurarServicio(this.interesadosService, sistemaServicio, usuarioServicio);
	       
	        // An empty result is not an exception. It falls to the final else branch, which
	        // reports the reason of interest error code.
	        razonesInteres = interesadosService.obtenerRazonesInteres(null, peticion.getIdRazonInteres(), null);
		} catch (BusinessException e) {
			respuesta.setInfError(super.componerErrorWS("mens_AIE_error_obteniendo_razon_interes","cod_AIE_error_obteniendo_razon_interes",false));
			this.cerrarApiTramitador();
			return respuesta;
		}
		
		if(razonesInteres.size()>0){
			List<IExpediente> expedientes;
			
			// calcularInteresado and calcularDatosInteresado need the contact data.
			if (peticion.getInteresado().getDatosContacto() == null) {
				respuesta.setInfError(super.componerErrorWS("mens_AIE_error_creando_interesado","cod_AIE_error_creando_interesado",false));
				this.cerrarApiTramitador();
				return respuesta;
			}
			// The XWork session is replaced by a new map that holds only a UsuarioWeb for the
			// endpoint's current user and system, stored under "usuario_en_sesion".
			try{
				Map session = new HashMap();
				UsuarioWeb userWeb = new UsuarioWeb(getUsuario(), getSistema(), null);
				session.put("usuario_en_sesion", userWeb);
				ActionContext.getContext().setSession(session);
				// The empty reference makes calcularInteresado build the party without a
				// reference.
				interesadosService.guardarInteresado(this.calcularInteresado(peticion.getInteresado(),""));
				expedientes=null;
			}catch (BusinessException e) {
				respuesta.setInfError(super.componerErrorWS("mens_AIE_error_creando_interesado","cod_AIE_error_creando_interesado",false));
				this.cerrarApiTramitador();
				return respuesta;
			}
			try{
				expedientes=consultaExpedienteService.obtenerExpedientes(peticion.getRefExpediente(), null, null);
	
			}catch (BusinessException bussEx) {
				respuesta.setInfError(super.componerErrorWS("mens_AIE_error_obteniendo_expediente_donde_asociar_interesado","cod_AIE_error_obteniendo_expediente_donde_asociar_interesado",false));
				this.cerrarApiTramitador();
				return respuesta;
			}
			
			// Association happens only when exactly one expediente matches. With zero or several,
			// the association is skipped and the expediente error code is returned.
			if(expedientes!=null && expedientes.size()==1){
				try{
					// The stored reference is reused only when the identifier matches exactly one
					// party; with none or several, idInteresado stays empty and the party is built
					// without a reference.
					Collection<IInteresado> listaInteresados=interesadosService.obtenerInteresadoPorIdentificador(peticion.getInteresado().getNumeroIdentificador());
					String idInteresado="";
					if(listaInteresados!=null && listaInteresados.size()==1){
						idInteresado=listaInteresados.iterator().next().getReferencia();
					}
					IInteresado interesado = this.calcularInteresado(peticion.getInteresado(),idInteresado);
					
					// Built again from the same contact data that calcularInteresado attached to
					// interesado, and passed separately to the association call.
					IDatosInteresado datosInteresado = calcularDatosInteresado(peticion.getInteresado());
					interesadosService.guardarInteresadoExpediente(
							expedientes.get(0),
							interesado,
							datosInteresado,
							peticion.getIdRazonInteres());
	
				}catch (BusinessException e) {
					respuesta.setInfError(super.componerErrorWS("mens_AIE_error_asociando_interesado_expediente","cod_AIE_error_asociando_interesado_expediente",false));
					this.cerrarApiTramitador();
					return respuesta;
				}
			}else{
				respuesta.setInfError(super.componerErrorWS("mens_AIE_error_obteniendo_expediente_donde_asociar_interesado","cod_AIE_error_obteniendo_expediente_donde_asociar_interesado",false));
				this.cerrarApiTramitador();
				return respuesta;
			}
			// Reached only after guardarInteresadoExpediente returns without an exception.
			respuesta.setInfError(super.componerErrorWS("mens_exito","cod_exito",false));

		}else{
			respuesta.setInfError(super.componerErrorWS("mens_AIE_error_obteniendo_razon_interes","cod_AIE_error_obteniendo_razon_interes",false));
			this.cerrarApiTramitador();
			return respuesta;
		}

		// The success path closes the connection too, so every return after the first check leaves
		// it closed.
		this.cerrarApiTramitador();
		return respuesta;
	}

	/**
	 * A non-null, non-empty reference selects the constructor that takes it; null or "" selects
	 * the one without it, as when the party is first saved with "". Contact data is then attached,
	 * so getDatosContacto must not be null.
	 */
	private IInteresado calcularInteresado(Interesado interesado, String referencia) {
		InteresadoImpl result = null;
		
		if (referencia != null && !referencia.equals("")) {
			result = new InteresadoImpl(interesado.getApellido1(), 
												interesado.getApellido2(), 
												null, 
												interesado.getNumeroIdentificador(), 
												interesado.getNombre(), 
												interesado.getSexo(), 
												interesado.getTipoIdentificador(), referencia, null);
		} else {
			result = new InteresadoImpl(interesado.getApellido1(), 
										interesado.getApellido2(), 
										null, 
										interesado.getNumeroIdentificador(), 
										interesado.getNombre(), 
										interesado.getSexo(), 
										interesado.getTipoIdentificador(), null);
		}
		
		result.setDatosInteresado(this.calcularDatosInteresado(interesado));
		return result;
	}
	
	/**
	 * Copies six contact fields (street name and number, postal code, street type, province and
	 * municipality codes) into the fourteen-argument constructor and passes null for the other
	 * eight. Needs getDatosContacto non-null, which invokeInternal checks before the first call.
	 */
	private IDatosInteresado calcularDatosInteresado(Interesado interesado) { 
		return new DatosInteresadoImpl(null, 
									   interesado.getDatosContacto().getNombreVia(), 
									   interesado.getDatosContacto().getNumeroVia(), 
									   null, 
									   null, 
									   null, 
									   interesado.getDatosContacto().getCodigoPostal(), 
									   null, 
									   null, 
									   null, 
									   null, 
									   interesado.getDatosContacto().getCodTipoVia(), 
									   interesado.getDatosContacto().getCodProvincia(), 
									   interesado.getDatosContacto().getCodMunicipio());
	}


	public void setConsultaExpedienteService(
			IConsultaExpedienteService consultaExpedienteService) {
		this.consultaExpedienteService = consultaExpedienteService;
	}

	public void setInteresadosService(
			IGestionInteresadosService interesadosService) {
		this.interesadosService = interesadosService;
	}
}
