/*
 * Answers a web-service request for the transitions allowed for one case file (expediente) at one
 * phase. invokeInternal first pushes the service ID onto every service through
 * configurarAPIServicios. It then looks up the case file and the phase by their references and
 * requires exactly one matching case file. It asks the processing service for the permitted
 * transitions and copies each one into the response. Every outcome, success included, is reported
 * through the response's error-info field.
 */
package es.pelvovio.plataforma.ws;

import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.service.expediente.IConsultaExpedienteService;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.fase.IGestionFaseService;
import es.pelvovio.plataforma.service.tramitacion.ITramitacionService;
import es.pelvovio.plataforma.service.tramitacion.ITransicion;
import es.pelvovio.plataforma.visibilidad.fase.IFase;
import es.pelvovio.plataforma.ws.dto.ConsultarTransicionesRequest;
import es.pelvovio.plataforma.ws.dto.ConsultarTransicionesResponse;
import es.pelvovio.plataforma.ws.dto.Transicion;

import java.util.ArrayList;
import java.util.List;

import org.springframework.oxm.Marshaller;

public class ConsultarTransicionesEndpoint extends BaseEndPoint {
	
	private ITramitacionService tramitacionService;

	private IConsultaExpedienteService consultaExpedienteService;
	
	private IGestionFaseService gestionFaseService;

	public ConsultarTransicionesEndpoint(
			ITramitacionService tramitacionService, 
			IConsultaExpedienteService consultaExpedienteService, 
			IGestionFaseService gestionFaseService,
			Marshaller marshaller) {
		
		super(marshaller);
		this.tramitacionService = tramitacionService;
		this.consultaExpedienteService = consultaExpedienteService;
		this.gestionFaseService = gestionFaseService;
	}
	
	/**
	 * Returns "0" when calculoIDServicio succeeds and "-1" when it throws. In both cases the
	 * resulting ID is pushed to all four services, including the inherited gestionUsuarioService,
	 * so they share one ID for this call.
	 */
	private String configurarAPIServicios() {
		
		String codigoError = "0";
		try {
			calculoIDServicio ();
		} catch (BusinessException e) {
			codigoError = "-1";			
		}
		
		this.tramitacionService.setIDServicio(getIDServicio());
		this.consultaExpedienteService.setIDServicio(getIDServicio());
		this.gestionUsuarioService.setIDServicio(getIDServicio());
		this.gestionFaseService.setIDServicio(getIDServicio());
	
		return codigoError;		
					
	}

	@Override
	protected Object invokeInternal(Object object) {
				
		ConsultarTransicionesRequest ctRequest= (ConsultarTransicionesRequest)object;
		ConsultarTransicionesResponse ctr = new ConsultarTransicionesResponse();
		
		//Configuración de la API de servicios
		if (!"0".equals(configurarAPIServicios())) {
			// This early return is the only exit that skips cerrarApiTramitador; every later exit
			// calls it before returning.
			ctr.setInfError(this.componerErrorWS(
								"mens_error_obteniendo_api_ws", 
								"cod_AEI_error_numero_expediente_vacio_nulo", false));
	
			return ctr;			
		}

		
		//Operativa del WS
		String refExpediente=ctRequest.getRefExpediente();
		IExpediente e;
		List<IExpediente> listaExp = new ArrayList<IExpediente>();
		try {
			listaExp = this.consultaExpedienteService.obtenerExpedientes(refExpediente, null,null);
		} catch (BusinessException ex) {
			ctr.setInfError(this.componerErrorWS(
					"mens_CT_error_obteniendo_expediente_especificado", 
					"cod_CT_error_obteniendo_expediente_especificado", false));
			cerrarApiTramitador();
			return ctr;
		}
		String fase=ctRequest.getIdFase();
		IFase f= null;
		try {
			f = this.gestionFaseService.obtenerFasePorReferencia(fase);
		} catch (BusinessException ex) {
			ctr.setInfError(this.componerErrorWS(
					"mens_CT_error_obteniendo_fase_especificada", 
					"cod_CT_error_obteniendo_fase_especificada", false));
			cerrarApiTramitador();
			return ctr;
		} catch (NumberFormatException ex) {
			// A NumberFormatException from the phase lookup gets the same phase error as a
			// BusinessException.
			ctr.setInfError(this.componerErrorWS(
					"mens_CT_error_obteniendo_fase_especificada", 
					"cod_CT_error_obteniendo_fase_especificada", false));
			cerrarApiTramitador();
			return ctr;
		}
		// Exactly one case file must match. A null list, an empty list or two or more matches all
		// produce the case-file error, so a reference shared by several case files is rejected.
		// This check runs only after the phase lookup has already succeeded.
		if ((listaExp!=null) && (listaExp.size()==1)){ 
			//verificamos que solo habrá un expediente por la refExpediente
			e = listaExp.get(0);
		}else{
			ctr.setInfError(this.componerErrorWS(
					"mens_CT_error_obteniendo_expediente_especificado", 
					"cod_CT_error_obteniendo_expediente_especificado", false));
			cerrarApiTramitador();
			return ctr;
		}
		List<ITransicion> transiciones=null;
		try {
			transiciones = this.tramitacionService.obtenerTransicionesPermitidas(f, e);
		} catch (BusinessException ex) {
			ctr.setInfError(this.componerErrorWS(
					"mens_CT_error_obteniendo_transiciones_permitidas", 
					"cod_CT_error_obteniendo_transiciones_permitidas", false));
			cerrarApiTramitador();
			return ctr;
		}
		// A null transition list is not an error: the response then carries no transitions and
		// still reports success.
		if (transiciones!=null){
			for (ITransicion t:transiciones){
				Transicion tran = new Transicion();
				// Each transition maps its reference to the DTO id and its description to the DTO
				// name, in the order the service returned them.
				tran.setId(t.getRefTransicion());
				tran.setNombre(t.getDescripcion());
				ctr.getTransicion().add(tran);
			}
		}
		ctr.setInfError(this.componerErrorWS("mens_exito", "cod_exito", false));
		cerrarApiTramitador();
		return ctr;
	
	}

}
