/*
 * Lists the case files of an interested party identified by a number and an optional identifier
 * type. After configuring service ids, it reads the system and the service user from properties
 * and resolves the party, keeping at most one match. It then maps each of that party's case files:
 * basic data, current phases, documents to incorporate, and other data in CDATA. The consulta and
 * interesados services come through the constructor; documentacionService comes through a setter
 * and must be set before invocation, because configurarAPIServicios dereferences it. Every error
 * after configuration sets error info, calls cerrarApiTramitador and returns at once.
 */
package es.pelvovio.plataforma.ws;

import com.opensymphony.xwork2.ActionContext;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.service.documentacion.IDocumentacionService;
import es.pelvovio.plataforma.service.documentacion.IDocumento;
import es.pelvovio.plataforma.service.documentacion.IDocumentoPlantilla;
import es.pelvovio.plataforma.service.expediente.IConsultaExpedienteService;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.fase.IFaseActual;
import es.pelvovio.plataforma.service.interesados.IGestionInteresadosService;
import es.pelvovio.plataforma.service.interesados.IInteresado;
import es.pelvovio.plataforma.util.Resources;
import es.pelvovio.plataforma.web.UsuarioWeb;
import es.pelvovio.plataforma.ws.dto.ConsultarExpedientesInteresadoRequest;
import es.pelvovio.plataforma.ws.dto.ConsultarExpedientesInteresadoResponse;
import es.pelvovio.plataforma.ws.dto.DocumentoIncorporar;
import es.pelvovio.plataforma.ws.dto.Expediente;
import es.pelvovio.plataforma.ws.dto.Fase;
import es.pelvovio.plataforma.ws.dto.InstanciaFase;
import es.pelvovio.plataforma.ws.dto.Procedimiento;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom.JDOMException;
import org.springframework.oxm.Marshaller;

public class ConsultarExpedientesInteresadoEndpoint extends BaseEndPoint {

	private final IConsultaExpedienteService consultaService;
	private final IGestionInteresadosService interesadosService;
	private IDocumentacionService documentacionService;

	public ConsultarExpedientesInteresadoEndpoint(
			IConsultaExpedienteService consultaService, 
			IGestionInteresadosService interesadosService,
			Marshaller marshaller) throws JDOMException {
		super(marshaller);
		this.interesadosService = interesadosService;
		this.consultaService = consultaService;
		}

	/**
	 * Returns "0", or "-1" if calculoIDServicio throws. In both cases the id is set on all four
	 * services.
	 */
	private String configurarAPIServicios() {
		String codigoError = "0";
		
		try {
			calculoIDServicio();
		} catch (BusinessException e) {
			codigoError = "-1";
		}

		interesadosService.setIDServicio(getIDServicio());
		consultaService.setIDServicio(getIDServicio());
		gestionUsuarioService.setIDServicio(getIDServicio());
		documentacionService.setIDServicio(getIDServicio());
		
		return codigoError;
	}

	@Override
	protected Object invokeInternal(Object obj) {
		ConsultarExpedientesInteresadoRequest request = (ConsultarExpedientesInteresadoRequest) obj;
		ConsultarExpedientesInteresadoResponse response = new ConsultarExpedientesInteresadoResponse();
		String tipoIdentificador = request.getTipoIdent();
		String identificador = request.getNumIdent();
		Collection<IInteresado> interesados = null;

		// A configuration failure returns before cerrarApiTramitador.
		if (!"0".equals(configurarAPIServicios())) {
			response.setInfError(componerErrorWS("mens_error_obteniendo_api_ws",
					"cod_AEI_error_numero_expediente_vacio_nulo", false));
			return response;
		}
		
		String usuarioServicio = "";
		String sistemaServicio = "";
		
		// Any failure here is only printed and processing continues. The values not yet read stay
		// as empty strings.
		try {
			usuarioServicio = Resources.getPropiedad("USUARIO_SERVICIO_WEB");
			sistemaServicio = Resources.getPropiedad("TREWASISTEMA");
			
			establecerSistema(sistemaServicio);
			
			configurarServicio(interesadosService, sistemaServicio, usuarioServicio);
			
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		try {
			// A non-empty type selects the lookup by type and number; a null or empty type selects
			// the lookup by number alone.
			if ( tipoIdentificador != null && !tipoIdentificador.equals("") )
				interesados = interesadosService.obtenerInteresado(tipoIdentificador, identificador);
			else
				interesados = interesadosService.obtenerInteresadoPorIdentificador(identificador);
		} catch (BusinessException ex) {
			response.setInfError(componerErrorWS(ex.getMessage(), "cod_CEI_error_obteniendo_interesado", true));
			cerrarApiTramitador();
			return response;
		}
		// For a match count above one, only the first element in iteration order is kept. The else
		// branch below is therefore reached only when no party was found. For example, 3 matches
		// become 1, while 0 matches go to the error.
		if (interesados.size() > 1) {
			IInteresado primero = interesados.iterator().next();
			interesados = new HashSet<IInteresado>();
			interesados.add(primero);
		}
		if (interesados.size() == 1) {
			IInteresado interesado = interesados.iterator().next();
			Collection<IExpediente> expedientes = null;
			try {
				expedientes = interesadosService.obtenerExpedientesInteresado(interesado);
			} catch (BusinessException e) {
				response.setInfError(componerErrorWS(e.getMessage(), "cod_CEI_error_obteniendo_expedientes_interesado", true));
				cerrarApiTramitador();
			return response;
			}
			// The total count is set before mapping. If a later case file fails, the response
			// carries this count with only the files mapped so far.
			response.setNumResult(expedientes.size());
			Iterator<IExpediente> it = expedientes.iterator();
			while (it.hasNext()) {
				// The first exception from any case file stops the loop and ends the request with
				// an error.
				try {
					response.getExpediente().add(calcularExpediente(it.next()));
				} catch (BusinessException ex) {
					response.setInfError(componerErrorWS(ex.getMessage(), "cod_CEI_error_calculando_expediente", true));
					cerrarApiTramitador();
					return response;
				} catch (ArchitectureException e) {
					response.setInfError(componerErrorWS(e.getMessage(), "cod_CEI_error_calculando_expediente", true));
					cerrarApiTramitador();
					return response;
				}
			}
			response.setInfError(componerErrorWS("mens_exito", "cod_exito", false));
			cerrarApiTramitador();
			return response;
		} else {
			response.setInfError(componerErrorWS("mens_CDI_error_numero_interesados_multiple",
					"cod_CDI_error_numero_interesados_multiple", false));
			cerrarApiTramitador();
			return response;
		}
	}
	
	/**
	 * otrosDatos is fetched through consultaService rather than read from the case file. A null
	 * value gives the empty section "<![CDATA[]]>".
	 */
	private Expediente calcularExpediente(IExpediente expediente) throws ArchitectureException, BusinessException {
		Expediente result = new Expediente();
		result.setRefExp(expediente.getRefExpediente());
		result.setNumExp(expediente.getNumeroExpediente());
		result.setTitulo(expediente.getTitulo());
		Procedimiento proc = new Procedimiento();
		proc.setId(expediente.getProcedimiento().getCodigo());
		proc.setNombre(expediente.getProcedimiento().getDescripcion());
		result.setProcedimiento(proc);
		
		Collection<IFaseActual> fases = expediente.getFaseActual();
		
		for (IFaseActual f:fases) {
			InstanciaFase insFase = new InstanciaFase();
			
			Fase fase = new Fase();
			fase.setId(f.getFase().getRefFase());
			fase.setNombre(f.getFase().getNombre());
			insFase.setFase(fase); 
			
			insFase.setFechaEntrada(f.getFechaEntrada().toString());
			insFase.setObservaciones(f.getObservaciones());
			insFase.setOrigen(f.getTransicionProvocada());
			insFase.setUsuario(f.getUsuario());
			
			result.getFaseActual().add(insFase);
			}
		// The pending documents are appended after all the phases.
		List<DocumentoIncorporar> documentos = calcularListaDocumentosIncorporar(expediente);
		for (DocumentoIncorporar d:documentos)
			result.getDocumentosParaIncorporar().add(d);
		result.setObservaciones(expediente.getObservaciones());
		String otrosDatos = consultaService.obtenerOtrosDatosExpediente(expediente);
		StringBuilder otrosDatosCDATA = new StringBuilder("<![CDATA[");
		if (otrosDatos != null){
			otrosDatosCDATA.append(otrosDatos);
		}
		otrosDatosCDATA.append("]]>");
		result.setOtrosDatos(otrosDatosCDATA.toString());
		return result;
	}
	
	/**
	 * For each current phase, this puts a UsuarioWeb carrying that phase into the ActionContext
	 * session, then requests the allowed templates. Each template is kept when informar is "S" and
	 * its type is "ENTRADA" with incGen "I". The type is dereferenced in this filter, so it must
	 * be non-null.
	 */
	private List<DocumentoIncorporar> calcularListaDocumentosIncorporar(
			IExpediente expediente) throws BusinessException {
		List<DocumentoIncorporar> result = new ArrayList<DocumentoIncorporar>();
		try {
			Map session = new HashMap(); 
			UsuarioWeb userWeb = new UsuarioWeb(getUsuario(),getSistema(),null);
			Collection<IFaseActual> fasesActuales = expediente.getFaseActual();
			for (IFaseActual fActual:fasesActuales)
			{
				// El usuario en sesion lleva la fase actual que consulta el servicio de documentacion
				userWeb.setFaseActual(fActual);
				session.put("usuario_en_sesion", userWeb);	
				ActionContext.getContext().setSession(session);	
				List<IDocumentoPlantilla> documentosEnFase = documentacionService.obtenerDocumentosPermitidos(fActual, expediente, null);
				for (IDocumentoPlantilla dEnFase :documentosEnFase) {
														
					if (  "S".equals(dEnFase.getInformar()) &&
		      				 "ENTRADA".equals(dEnFase.getTipoDocumento().getEntradaSalida()) &&
		      				 "I".equals(dEnFase.getTipoDocumento().getIncGen())){
		      			DocumentoIncorporar di = new DocumentoIncorporar();
		      			di.setDescripcion(dEnFase.getDescripcion());
		      			di.setRefDocumento(dEnFase.getRefDocumentoPlantilla());
		      			if (dEnFase.getNombre() != null)
		      				di.setNombre(dEnFase.getNombre());
		      			else
		      				di.setNombre("");
   						
   						 // The count query passes this one-entry parameter map, where
   						 // ConsultarExpedienteEndpoint passes null.
   						 Map<String,Object> parametros = new HashMap<String,Object>();
					        parametros.put("noTerminadoFirmado", "");
   						 
   	   	      			List<IDocumento> docsAsociados = documentacionService.obtenerDocumentosAsociadosExpediente(expediente, dEnFase.getTipoDocumento(), 
   	   	      																	 fActual,  null,parametros);
   	   	      			
   	   	      			// The incorporation count is the size of the associated-documents list
   	   	      			// returned for this template's type and phase.
   	   	      			Integer tam = new Integer(docsAsociados.size());
   											
   	      			if (dEnFase.getTipoDocumento() != null)
   	      				di.setTipoDocumento(dEnFase.getTipoDocumento().getRefTipoDoc());
			      			 	
   	      			// The count is sent as text; for example, 3 associated documents give "3".
   	      			di.setVecesIncorporado(tam.toString());
			      				result.add(di);
		      			}
				}
			}	
		}
		catch (BusinessException e){
			// A BusinessException abandons the remaining phases and templates and is passed on
			// to the caller.
			e.printStackTrace();
			// Any BusinessException from the documentation service is printed and rethrown as the
			// same instance.
			throw e;
		}
		
		return result;
	}

	public IDocumentacionService getDocumentacionService() {
		return documentacionService;
	}

	/**
	 * Not set by the constructor. It must be called before invokeInternal, or
	 * configurarAPIServicios throws a NullPointerException.
	 */
	public void setDocumentacionService(IDocumentacionService documentacionService) {
		this.documentacionService = documentacionService;
	}
}
