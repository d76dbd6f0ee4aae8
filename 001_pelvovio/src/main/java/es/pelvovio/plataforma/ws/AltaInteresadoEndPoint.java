/*
 * Registers an interesado through a web service request. It computes the service ID and hands it
 * to the interesados and user services, then sets the system and stores a session UsuarioWeb. It
 * maps the request DTO into an InteresadoImpl with a DatosInteresadoImpl and saves it, returning
 * the new id. A missing interesado, missing birth date or contact data, or a failing save each put
 * an InfError in the response; a successful save sets the success code. Once the services are
 * configured, every return path closes the tramitador API.
 */
package es.pelvovio.plataforma.ws;

import com.opensymphony.xwork2.ActionContext;

import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.interesados.DatosInteresadoImpl;
import es.pelvovio.plataforma.service.interesados.IDatosInteresado;
import es.pelvovio.plataforma.service.interesados.IGestionInteresadosService;
import es.pelvovio.plataforma.service.interesados.IInteresado;
import es.pelvovio.plataforma.tramitacion.InteresadoImpl;
import es.pelvovio.plataforma.util.Resources;
import es.pelvovio.plataforma.utils.FechaUtils;
import es.pelvovio.plataforma.web.UsuarioWeb;
import es.pelvovio.plataforma.ws.dto.AltaInteresadoRequest;
import es.pelvovio.plataforma.ws.dto.AltaInteresadoResponse;
import es.pelvovio.plataforma.ws.dto.Interesado;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

import org.jdom.JDOMException;
import org.springframework.oxm.Marshaller;

public class AltaInteresadoEndPoint extends BaseEndPoint {
		


	public AltaInteresadoEndPoint(Marshaller marshaller) throws JDOMException {
		super(marshaller);
	}

	/**
	 * Receives the service ID in configurarAPIServicios and performs the save, so it must be
	 * injected before a request arrives.
	 */
	private IGestionInteresadosService interesadosService;
	
	
	/**
	 * Returns "-1" when the service ID cannot be calculated, but still sets whatever getIDServicio
	 * gives on both services.
	 */
	private String configurarAPIServicios() {
	
		String codigoError = "0";
		//CONFIGURAMOS LOS SERVICIOS CON EL IdxServicio
    	try {
			this.calculoIDServicio();
		} catch (BusinessException e) {
			codigoError = "-1";
		}
		this.interesadosService.setIDServicio(this.getIDServicio());
		this.gestionUsuarioService.setIDServicio(this.getIDServicio());
		return codigoError;
		
	}
	

	

	
	@Override
	protected Object invokeInternal(Object obj) {
		AltaInteresadoRequest request = (AltaInteresadoRequest)obj;
		AltaInteresadoResponse respuesta = new AltaInteresadoResponse();

		//CONFIGURAMOS LOS SERVICIOS CON EL IdxServicio
        if(! "0".equals(configurarAPIServicios())){
        	respuesta.setInfError(this.componerErrorWS("mens_error_obteniendo_api_ws", "cod_AEI_error_numero_expediente_vacio_nulo",false));
  	        return respuesta;
  	    }
		
		Interesado interesado = request.getInteresado();
		if (null != interesado){
			// Only the system is read from properties. The session becomes a new map holding the
			// UsuarioWeb under usuario_en_sesion.
			String sistemaServicio=Resources.getPropiedad("TREWASISTEMA");
			this.establecerSistema(sistemaServicio);
			//Guardamos el usuario del servicio en la sesión
			Map session = new HashMap();
			UsuarioWeb userWeb = new UsuarioWeb(this.getUsuario(), this.getSistema(), null);
			session.put("usuario_en_sesion",userWeb);
			ActionContext.getContext().setSession(session);
			
			// A null result means the birth date or the contact data was missing.
			IInteresado nuevoInteresado = calcularInteresado(interesado);
			if (nuevoInteresado != null){
				try {
					// The id returned by the save is sent back. A BusinessException sends its own
					// message with the flag set to true.
					String idInteresado = interesadosService.guardarInteresado(nuevoInteresado);
					respuesta.setIdInteresado(idInteresado);
				} catch (BusinessException e) {
					respuesta.setInfError(this.componerErrorWS(e.getMessage(), "cod_AI_error_guardando_interesados",true));
					this.cerrarApiTramitador();
					return respuesta;
				}
			} else {
				respuesta.setInfError(this.componerErrorWS("mens_AI_error_datos_interesado", "cod_AI_error_datos_interesado",false));
				this.cerrarApiTramitador();
				return respuesta;
			}			
		} else {
			respuesta.setInfError(this.componerErrorWS("mens_AI_error_guardando_interesados", "cod_AI_error_guardando_interesados",false));
			this.cerrarApiTramitador();
			return respuesta;
		}		
		
		// Reached only after a successful save, because every other branch has already returned.
		respuesta.setInfError(this.componerErrorWS("mens_exito", "cod_exito", false));
        this.cerrarApiTramitador();
  	    
  	    return respuesta;
	}
	
	/**
	 * Returns null when fechaNacimiento or datosContacto is null, so both are required. The birth date is
	 * parsed with the pattern dd/MM/yyyy.
	 */
	private IInteresado calcularInteresado(Interesado interesado){
		InteresadoImpl result = null;

		if (interesado.getFechaNacimiento() != null && interesado.getDatosContacto() != null){
			Timestamp t = FechaUtils.stringToTimestamp(interesado.getFechaNacimiento(),"dd/MM/yyyy");
			// Built from the request's surnames, identifier, name, sex and identifier type, with
			// the parsed birth date last. The third and eighth arguments are null.
			result = new InteresadoImpl(
												interesado.getApellido1(),
											    interesado.getApellido2(),
											    null,
											    interesado.getNumeroIdentificador(),
											    interesado.getNombre(),
											    interesado.getSexo(),
											    interesado.getTipoIdentificador(),
											    null,
											    t);
			result.setDatosInteresado(calcularDatosInteresado(interesado));
		}
		
		
		return result;		
	}
	
	/**
	 * The caller has already checked that datosContacto is not null. Only the street name and
	 * number, postal code, street type, province and municipality codes are copied; every other
	 * field is null.
	 */
	private IDatosInteresado calcularDatosInteresado(Interesado interesado){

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
	
	/**
	 * Injection point for the interesados service used above.
	 */
	public IGestionInteresadosService getInteresadosService() {
		return interesadosService;
	}

	public void setInteresadosService(IGestionInteresadosService interesadosService) {
		this.interesadosService = interesadosService;
	}
	
}
