/*
 * Handles a web-service request that attaches a document to a case (expediente) and returns the
 * stored document's reference. invokeInternal drives the flow: it pushes the service ID into the
 * collaborating services, finds exactly one case by reference and puts a UsuarioWeb carrying a
 * current phase into the XWork ActionContext session. It then stores the document in one of two
 * ways: through a permitted document template found by buscaPrimeraFase, or as an untyped
 * attachment. The stored document is read back and may then be linked to one interested party, a
 * register entry and signature data. Outcomes are reported through the response's error-info field
 * rather than thrown.
 */
package es.pelvovio.plataforma.ws;

import com.opensymphony.xwork2.ActionContext;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.documentacion.DocumentoFichero;
import es.pelvovio.plataforma.registroTelematico.RegistroDocumentoTrewa;
import es.pelvovio.plataforma.service.componentes.IGestionComponentesService;
import es.pelvovio.plataforma.service.documentacion.IDocumentacionService;
import es.pelvovio.plataforma.service.documentacion.IDocumento;
import es.pelvovio.plataforma.service.documentacion.IDocumentoPlantilla;
import es.pelvovio.plataforma.service.documentacion.registroTelematico.IRegistroDocumento;
import es.pelvovio.plataforma.service.documentacion.registroTelematico.IRegistroDocumentoService;
import es.pelvovio.plataforma.service.expediente.IConsultaExpedienteService;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.fase.IFaseActual;
import es.pelvovio.plataforma.service.fase.IGestionFaseService;
import es.pelvovio.plataforma.service.firma.IGestionFirmaService;
import es.pelvovio.plataforma.service.interesados.IGestionInteresadosDocumentoService;
import es.pelvovio.plataforma.service.interesados.IGestionInteresadosService;
import es.pelvovio.plataforma.service.interesados.IInteresadoExpediente;
import es.pelvovio.plataforma.util.Resources;
import es.pelvovio.plataforma.utils.FechaUtils;
import es.pelvovio.plataforma.web.UsuarioWeb;
import es.pelvovio.plataforma.ws.dto.AdjuntarDocumentoRequest;
import es.pelvovio.plataforma.ws.dto.AdjuntarDocumentoResponse;
import es.pelvovio.plataforma.ws.dto.DatosFirma;
import es.pelvovio.plataforma.ws.dto.Documento;
import es.pelvovio.plataforma.ws.dto.RegistroTelematico;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.oxm.Marshaller;

public class AdjuntarDocumentoEndpoint extends BaseEndPoint{
	
	/**
	 * Service collaborators supplied through the setters below; configurarAPIServicios
	 * dereferences each of them on every request, so all must be set before invokeInternal runs.
	 */
	private IDocumentacionService documentacionService;
	private IConsultaExpedienteService consultaExpedienteService;
	private IGestionFaseService gestionFaseService;
	private IGestionInteresadosService gestionInteresadosService;
	private IGestionInteresadosDocumentoService gestionInteresadosDocumentosService;
	private IRegistroDocumentoService registroDocumentacionService;
	private IGestionComponentesService gestionComponentesService;
	private IGestionFirmaService gestionFirmaService; 
	
	/**
	 * The marshaller is handed to the base endpoint, which uses it to convert request and response
	 * objects.
	 */
	public AdjuntarDocumentoEndpoint(Marshaller marshaller) {
		super(marshaller);
	}

	public AdjuntarDocumentoEndpoint() {
		super();
	}

	/**
	 * Convierte el objeto de transferencia de datos en objeto de negocio
	 * Si fecha salida o entrada es debe ser String en formato: "dd/MM/yyyy"
	 * @param regTelematico  tipo: es.pelvovio.plataforma.ws.dto.RegistroTelematico 
	 * @return tipo: es.pelvovio.plataforma.registroTelematico.RegistroDocumentoTrewa 
	 */
	private IRegistroDocumento marshallRegister(RegistroTelematico regTelematico) {
		// Either date stays null when its string is absent, so the register object can carry one
		// date without the other.
		Timestamp tsSalida = null;
		Timestamp tsEntrada = null;
		if (regTelematico != null && regTelematico.getFechaSalida() != null) {
			// Dates are parsed with the day/month/year pattern only; a string with a time part or
			// another order does not fit this pattern.
			tsSalida = FechaUtils.stringToTimestamp(regTelematico.getFechaSalida(), "dd/MM/yyyy");
		}
		if (regTelematico != null && regTelematico.getFechaEntrada() != null) {
			tsEntrada = FechaUtils.stringToTimestamp(regTelematico.getFechaEntrada(), "dd/MM/yyyy");
		}
		// A request without a register block yields null, and the caller then skips linking a
		// register entry.
		if (regTelematico != null) {
			return new RegistroDocumentoTrewa(
					regTelematico.getAsunto(),
					regTelematico.getDatosRegistro(),
					regTelematico.getDestinatario(),
					tsEntrada,
					tsSalida,
					regTelematico.getNombreRemitente(),
					regTelematico.getNumRegistroEntrada(),
					regTelematico.getNumRegistroSalida(),
					regTelematico.getOficinaEntrada(),
					regTelematico.getOficinaSalida());
		}
		return null;
	}
	
	private String notificarDocumentoRic(IExpediente expediente,IDocumento doc, DatosFirma datosFirma,String tipoComunicacion,String urlValidacion) throws BusinessException{
		if (datosFirma!=null){
			doc.setCodigoHash(datosFirma.getCodigo());
			if (datosFirma.getFecha()!=null)
				doc.setFechaFirma(FechaUtils.stringToTimestamp(datosFirma.getFecha(),"dd/MM/yyyy"));
		}
		List<IDocumento> docsInformar = new ArrayList<IDocumento>();
		docsInformar.add(doc);

		return "-1";
	}
	
	/**
	 * Método que registra los datos de firma de un documento
	 * @param idExpediente
	 * @param pkDoc
	 * @param datosFirma tipo: es.pelvovio.plataforma.ws.dto.DatosFirma
	 * @return "0"
	 * @throws BusinessException
	 */
	private String registrarDatosFirma(String idExpediente,String pkDoc, DatosFirma datosFirma) throws BusinessException{
		
		// The signature is only stored when a code is present; a date without a code is ignored.
		if (datosFirma!=null && datosFirma.getCodigo()!=null)
			gestionFirmaService.modificarFirmaDocumento(idExpediente, pkDoc, datosFirma.getCodigo(),datosFirma.getFecha());
		// The result is "0" on every path that returns, so callers see a non-zero code only if
		// this method is changed; service failures arrive as BusinessException instead.
		return "0";

	}
	
	private String configurarAPIServicios(){
		
		// A failure to work out the service ID only sets the code to "-1"; the IDs are still
		// pushed to the services below before the caller reads the code.
		String codigoError = "0";
		try {
			calculoIDServicio();
		}
		catch (BusinessException e) {
			codigoError = "-1";
		}
		// The services are stamped in this fixed order with whatever getIDServicio holds after
		// calculoIDServicio; gestionUsuarioService comes from the base endpoint.
		documentacionService.setIDServicio(this.getIDServicio());
		gestionFaseService.setIDServicio(this.getIDServicio());
		gestionInteresadosService.setIDServicio(this.getIDServicio());
		gestionInteresadosDocumentosService.setIDServicio(this.getIDServicio());
		registroDocumentacionService.setIDServicio(this.getIDServicio());
		gestionComponentesService.setIDServicio(this.getIDServicio());
		consultaExpedienteService.setIDServicio(this.getIDServicio());
		gestionUsuarioService.setIDServicio(this.getIDServicio());
		gestionFirmaService.setIDServicio(this.getIDServicio());
		
		return codigoError;
	}

	protected Object invokeInternal(Object obj) {
		
		AdjuntarDocumentoRequest peticion= (AdjuntarDocumentoRequest) obj;
		AdjuntarDocumentoResponse respuesta=new AdjuntarDocumentoResponse();
		String refExpediente=null;
		
		// Any code other than "0" ends the request before the case is looked up.
		if (!"0".equals(configurarAPIServicios())){
			respuesta.setInfError(componerErrorWS("mens_error_obteniendo_api_ws","cod_AEI_error_numero_expediente_vacio_nulo",false));
			return respuesta;
		}
		
		// Success is written up front; each later failure overwrites this value, so the response
		// holds the last error recorded.
		respuesta.setInfError(componerErrorWS("mens_exito","cod_exito",false));
		// With no document in the request nothing is looked up and the success info set above is
		// returned with no reference.
		if (peticion.getDocumento()!=null){
			
			refExpediente= peticion.getRefExpediente();
			
			List<IExpediente> listaExpedientes = null;
			String usuarioServicio= null;
       		String sistemaServicio = "";
       		try{ 
				// The service user and system names come from the properties resource; a failure
				// reading them or in establecerSistema aborts with a configuration error.
				usuarioServicio = Resources.getPropiedad("USUARIO_SERVICIO_WEB");
				sistemaServicio = Resources.getPropiedad("TREWASISTEMA");
				this.establecerSistema(sistemaServicio);
       		}
			catch(Exception ex){
				respuesta.setInfError(componerErrorWS("mens_operacion_configurando_servicios","cod_operacion_configurando_servicios",false));
				this.cerrarApiTramitador();
				return respuesta;
			}
       		// Only the documentation and register services are configured here; the
       		// interested-party document service is configured later, and only when a single party
       		// is found.
       		this.configurarServicio(documentacionService, sistemaServicio, usuarioServicio);
       		this.configurarServicio(registroDocumentacionService, sistemaServicio, usuarioServicio); 
    		 
			try {
		    	// The case is searched by reference alone, with the other two filters left null.
		    	listaExpedientes = consultaExpedienteService.obtenerExpedientes(refExpediente,null,null);
			} catch (BusinessException ex){
				respuesta.setInfError(componerErrorWS(ex.getMessage(),"cod_AD_error_obteniendo_expediente",true));
				this.cerrarApiTramitador();
				return respuesta;
			}   
			
			// Exactly one match is required. Zero or several matches skip all attachment work and
			// record an error.
			if (listaExpedientes!=null && listaExpedientes.size() == 1){
				// Creacion del contextAction
				IExpediente expediente = listaExpedientes.get(0);
				// The first element of the case's phase collection becomes the session's current
				// phase; a case with no phase collection leaves it null.
				IFaseActual faseActual = expediente.getFaseActual()!=null?expediente.getFaseActual().iterator().next():null;
				
				// A fresh session map per request replaces whatever session the ActionContext held
				// for this thread, and it holds the service user under the "usuario_en_sesion" key
				// that the helper methods read back.
				Map session = new HashMap();
				UsuarioWeb userWeb = new UsuarioWeb(
						getUsuario(), 
						getSistema(), 
						null);
				userWeb.setFaseActual(faseActual);
				session.put("usuario_en_sesion", userWeb);
				
				ActionContext.getContext().setSession(session);
				List<IInteresadoExpediente> interesado = null;
				if (peticion.getInteresado()!= null){
					try{
						// The party is searched by identification number within the case; the list
						// may come back with any size, and only a single match is used further
						// down.
						interesado = gestionInteresadosService.obtenerInteresadosExpediente(expediente,null,peticion.getInteresado().getNumeroIdentificador());
					}catch(BusinessException ex){
						respuesta.setInfError(componerErrorWS(ex.getMessage(),"cod_AD_error_obteniendo_interesado",true));
						this.cerrarApiTramitador();
						return respuesta;
					}
				}
				
				Documento doc = peticion.getDocumento();
				RegistroTelematico regTelematico = doc.getRegistroDocumento();
			
				// The register data is converted now, but it is only applied after the document
				// exists.
				IRegistroDocumento regDocumento = marshallRegister(regTelematico);
			
				IDocumento docIncorporado=null;
				// A non-empty document type selects the template path; a null or empty type
				// selects the untyped attachment path.
				if (doc.getTipoDocumento()!=null && !"".equals(doc.getTipoDocumento())){
					//Obtenemos la primera fase del expediente
					if (listaExpedientes!=null && listaExpedientes.size()==1){
						IExpediente exp = listaExpedientes.get(0);
						//Obtenemos la referencia del tipo documental y adjuntamos el documento
						IDocumentoPlantilla docPer = null;
							
						Collection<IFaseActual> fases= exp.getFaseActual();
						
					    // When the case has no phase collection, no reference is set and the
					    // refDoc check further down ends the request.
					    if (fases !=null) {
					    	try {
								// If the search throws, docPer stays null, so the following check
								// replaces that message with the type-not-found error and returns.
								docPer=buscaPrimeraFase(fases, exp, doc);
					    	} catch(BusinessException ex) {
								respuesta.setInfError(componerErrorWS(ex.getMessage(),"cod_AD_error_buscando_primera_fase",true));
					    	}
					    	
					    	if (docPer==null){
					    		respuesta.setInfError(componerErrorWS("mens_AD_error_recuperando_tipo_documento","cod_AD_error_recuperando_tipo_documento",false));
								this.cerrarApiTramitador();
								return respuesta;
							}
					    	
					    	try {
								// The reference of the newly incorporated document is stored in
								// the response immediately; a failure inside leaves it unset.
								respuesta.setRefDoc(obtenerReferenciaDocumento(doc, expediente, docPer));
							} catch (BusinessException ex) {
								respuesta.setInfError(componerErrorWS(ex.getMessage(),"cod_AD_error_recuperando_tipo_documento",true));
								this.cerrarApiTramitador();
								return respuesta;
							} catch (ArchitectureException e) {
								respuesta.setInfError(componerErrorWS(e.getMessage(),"cod_AD_error_recuperando_tipo_documento",true));
								this.cerrarApiTramitador();
								return respuesta;
							}
					    }
					}
				} else {
					if (listaExpedientes!=null && listaExpedientes.size()==1){
						try {
							// The case is passed twice here, as the case used for configuration
							// and phase and as the target of the attachment; both arguments are
							// the same object.
							respuesta.setRefDoc(obtenerReferenciaDocumentoPorListaExpediente(doc, expediente, usuarioServicio, listaExpedientes.get(0)));
						} catch(BusinessException ex) {
							respuesta.setInfError(componerErrorWS(ex.getMessage(),"cod_AD_error_adjuntando_doc_no_definido",true));
							this.cerrarApiTramitador();
							return respuesta;
			    	    } catch (ArchitectureException e) {
			    	    	respuesta.setInfError(componerErrorWS(e.getMessage(),"cod_AD_error_adjuntando_doc_no_definido",true));
							this.cerrarApiTramitador();
							return respuesta;
						}
					}
				}
				
				// Either path can finish without a reference, for example when the typed path has
				// no phase collection; this check stops the request before the document is read
				// back.
				if (respuesta.getRefDoc()==null){
					respuesta.setInfError(componerErrorWS("mens_AD_error_recuperando_tipo_documento","cod_AD_error_recuperando_tipo_documento",false));
					this.cerrarApiTramitador();
					return respuesta;
				}
				
				try {
					// The document is read back by reference; anything other than exactly one
					// match, such as zero or two, aborts the request.
					List<IDocumento> documentos = documentacionService.obtenerDocumentos(respuesta.getRefDoc(), expediente);
					if (documentos.size()!=1){
						respuesta.setInfError(componerErrorWS("mens_AD_error_doc_incorporado_no_existe_no_unico","cod_AD_error_doc_incorporado_no_existe_no_unico",false));
						this.cerrarApiTramitador();
						return respuesta;
					}
					docIncorporado=documentos.get(0);
		    	} catch (BusinessException e) {
		    		respuesta.setInfError(componerErrorWS(e.getMessage(),"cod_AD_error_doc_incorporado_no_existe_no_unico",true));
					this.cerrarApiTramitador();
					return respuesta;
		    	}
				
				//Asociar el interesado al documento
				if(interesado!=null && interesado.size()==1){
					// The state changes go in this order: the document is set to "R", the party is
					// linked, and then the state becomes "T". A failure in any of these calls ends
					// the request with the party error.
					this.configurarServicio(gestionInteresadosDocumentosService, sistemaServicio, usuarioServicio);
					try {
						documentacionService.modificarEstadoDocumento(docIncorporado, "R", null);
						gestionInteresadosDocumentosService.insertarInteresadosDocumento(expediente,docIncorporado.getRefDocumento(),interesado.get(0));
						documentacionService.modificarEstadoDocumento(docIncorporado, "T", null);
					} catch (BusinessException ex) {
						respuesta.setInfError(componerErrorWS(ex.getMessage(),"cod_AD_error_insertando_interesado_documento",true));
						this.cerrarApiTramitador();
						return respuesta;
		    	    }
				}
				
				//Asociar registro al documento
				if (regDocumento != null) {
					try {
						// A register failure is only recorded; processing continues to the
						// signature step and the reference already set stays in the response.
						registroDocumentacionService.modificarRegistroDocumento(docIncorporado, regDocumento);
					}catch(BusinessException ex){
						respuesta.setInfError(componerErrorWS(ex.getMessage(),"cod_AD_error_modificando_registro_documento",true));
					}
				}
				
				//Registrar datos de la firma
				if (doc.getFirma() != null) {
					try {
						// The signature is keyed by the case reference from the request and by the
						// stored document's reference.
						String codError=this.registrarDatosFirma(peticion.getRefExpediente(), docIncorporado.getRefDocumento(), doc.getFirma());
						if (!"0".equals(codError))
							respuesta.setInfError(componerErrorWS("mens_AD_error_registrando_datos_firma","cod_AD_error_registrando_datos_firma",false));
					} catch (BusinessException ex) {
			    		// A signature failure is recorded without closing the API or clearing the
			    		// reference, like the register step above.
			    		respuesta.setInfError(componerErrorWS(ex.getMessage(),"cod_AD_error_registrando_datos_firma",true));
					}
				}
			} else {
				// Zero matches, several matches and a null list all end here with the same
				// message.
				respuesta.setInfError(componerErrorWS("No existe un expediente unico para la referencia indicada","cod_AD_error_obteniendo_expediente",true));
			}
		}
		// The response goes back with the reference and the last recorded info.
		return respuesta;
	}

	/**
	 * Recorre las fases del expediente hasta encontrar una en la que el tipo
	 * documental del documento esté permitido de forma única.
	 */
	@SuppressWarnings("unchecked")
	private IDocumentoPlantilla buscaPrimeraFase(Collection<IFaseActual> fases, IExpediente exp, Documento doc) throws BusinessException {
		IDocumentoPlantilla docAux =  null;
		boolean faseEncontrada = false;
		// Phases are tried in the collection's iteration order, and the loop stops at the first
		// phase that allows exactly one template for the type. For example, with phase A allowing
		// two templates and phase B allowing one, the method returns B's template. If no phase
		// qualifies, the result is null.
		Iterator it = fases.iterator();
		while (it.hasNext() && !faseEncontrada){
			IFaseActual faseActual = (IFaseActual) it.next();
			
			//Actualizar getSession()
			Map session = ActionContext.getContext().getSession();
			UsuarioWeb webuser = (UsuarioWeb)session.get("usuario_en_sesion");
			// The session user's phase is set to the phase under test before the service call, so
			// the session reflects that phase while the permitted templates are computed; the last
			// phase tried stays in the session afterwards.
			webuser.setFaseActual(faseActual);
			session.put("usuario_en_sesion",webuser);
			ActionContext.getContext().setSession(session);
			
			List<IDocumentoPlantilla> lDocPer =documentacionService.obtenerDocumentosPermitidos(faseActual, exp, doc.getTipoDocumento());
			if (lDocPer != null && lDocPer.size() == 1) {
				docAux = lDocPer.get(0);
				faseEncontrada = true;
			}
		}	
		return docAux;
	}

	/**
	 * Incorpora el documento al expediente con el tipo documental indicado
	 * y devuelve su referencia.
	 */
	private String obtenerReferenciaDocumento(Documento doc, IExpediente expediente, IDocumentoPlantilla docPer) throws ArchitectureException, BusinessException{
		byte[] arrContenido=doc.getContenido();
		// The whole content array is wrapped in memory under the request's file name and
		// incorporated under the template reference, together with the request's observations.
		InputStream is = new ByteArrayInputStream(arrContenido);
		IDocumento docFichero = new DocumentoFichero(is, doc.getNombre());
		IDocumento docIncorporado=documentacionService.incorporarDocumento(expediente, docFichero, docPer.getRefDocumentoPlantilla(), doc.getObservaciones());
		return docIncorporado.getRefDocumento(); 
	}
	
	/**
	 * Adjunta el documento, sin tipo documental, a la primera fase actual del
	 * expediente y devuelve su referencia.
	 */
	private String obtenerReferenciaDocumentoPorListaExpediente(Documento doc,IExpediente expediente, String usuarioServicio, IExpediente expedienteLista) throws ArchitectureException, BusinessException{
        
		// The attachment goes to the first phase of the case, the same choice invokeInternal made
		// for the session.
		IFaseActual faseActual = expediente.getFaseActual()!=null?expediente.getFaseActual().iterator().next():null;
		byte[] arrContenido=doc.getContenido();
		InputStream is = new ByteArrayInputStream(arrContenido);
		// Configurar servicio Documentacion
		this.configurarServicio(documentacionService, expediente.getSistema(), usuarioServicio);
		
		//Actualizar getSession()
		Map session = ActionContext.getContext().getSession();
		UsuarioWeb webuser = (UsuarioWeb)session.get("usuario_en_sesion");
		// The session user is updated to the chosen phase before attaching, matching the phase
		// passed to adjuntarDocumento.
		webuser.setFaseActual(faseActual);
		session.put("usuario_en_sesion",webuser);
		ActionContext.getContext().setSession(session);
		
		IDocumento docFichero = new DocumentoFichero(is, doc.getNombre());
		IDocumento docIncorporado=documentacionService.adjuntarDocumento(expedienteLista, docFichero, doc.getObservaciones(),faseActual,true);
		return docIncorporado.getRefDocumento(); 
	}
	
	/**
	 * Plain accessors used to wire the services; each getter returns the reference given to the
	 * matching setter, or null if none was given.
	 */
	public IDocumentacionService getDocumentacionService() {
		return documentacionService;
	}

	public void setDocumentacionService(IDocumentacionService documentacionService) {
		this.documentacionService = documentacionService;
	}
	
	public IConsultaExpedienteService getConsultaExpedienteService() {
		return consultaExpedienteService;
	}

	public void setConsultaExpedienteService(
			IConsultaExpedienteService consultaExpedienteService) {
		this.consultaExpedienteService = consultaExpedienteService;
	}

	public IGestionFaseService getGestionFaseService() {
		return gestionFaseService;
	}

	public void setGestionFaseService(IGestionFaseService gestionFaseService) {
		this.gestionFaseService = gestionFaseService;
	}

	public IGestionInteresadosService getGestionInteresadosService() {
		return gestionInteresadosService;
	}

	public void setGestionInteresadosService(
			IGestionInteresadosService gestionInteresadosService) {
		this.gestionInteresadosService = gestionInteresadosService;
	}

	public IGestionInteresadosDocumentoService getGestionInteresadosDocumentosService() {
		return gestionInteresadosDocumentosService;
	}

	public void setGestionInteresadosDocumentosService(
			IGestionInteresadosDocumentoService gestionInteresadosDocumentosService) {
		this.gestionInteresadosDocumentosService = gestionInteresadosDocumentosService;
	}

	public IRegistroDocumentoService getRegistroDocumentacionService() {
		return registroDocumentacionService;
	}

	public void setRegistroDocumentacionService(
			IRegistroDocumentoService registroDocumentacionService) {
		this.registroDocumentacionService = registroDocumentacionService;
	}

	public IGestionComponentesService getGestionComponentesService() {
		return gestionComponentesService;
	}

	public void setGestionComponentesService(
			IGestionComponentesService gestionComponentesService) {
		this.gestionComponentesService = gestionComponentesService;
	}

	public IGestionFirmaService getGestionFirmaService() {
		return gestionFirmaService;
	}

	public void setGestionFirmaService(IGestionFirmaService gestionFirmaService) {
		this.gestionFirmaService = gestionFirmaService;
	}

}
