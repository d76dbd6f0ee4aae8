/*
 * Serves a web-service request to download one document. It validates the reference, loads the
 * document, and copies its metadata, signature data and registry data into a response DTO. It then
 * fills the content bytes in one of three ways. Generated documents in state "F" with a hash are
 * fetched over HTTP from the signature portal, and those with an outgoing registry number are
 * turned into a registered PDF by the telematic registry service. Incorporated documents in state
 * "F" are rebuilt as a registered PDF by the telematic certification service from signer data, and
 * all other documents are read from the case-file store.
 */
package es.pelvovio.plataforma.ws;

import es.pelvovio.plataforma.compulsaTelematica.ICompulsaTelematicaService;
import es.pelvovio.plataforma.compulsaTelematica.IRegistroCompulsa;
import es.pelvovio.plataforma.compulsaTelematica.impl.RegistroCompulsaImpl;
import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.documentacion.DocumentoTrewa;
import es.pelvovio.plataforma.firma.IFirma;
import es.pelvovio.plataforma.registroTelematico.IRegistro;
import es.pelvovio.plataforma.registroTelematico.IRegistroTelematicoService;
import es.pelvovio.plataforma.registroTelematico.impl.RegistroImpl;
import es.pelvovio.plataforma.service.compulsa.IDatosCompulsaService;
import es.pelvovio.plataforma.service.documentacion.IDocumentacionService;
import es.pelvovio.plataforma.service.documentacion.IDocumento;
import es.pelvovio.plataforma.service.documentacion.registroTelematico.IRegistroDocumento;
import es.pelvovio.plataforma.service.documentacion.registroTelematico.IRegistroDocumentoService;
import es.pelvovio.plataforma.service.expediente.IConsultaExpedienteService;
import es.pelvovio.plataforma.service.firma.IGestionFirmaService;
import es.pelvovio.plataforma.service.interesados.IGestionInteresadosService;
import es.pelvovio.plataforma.service.modulos.IDatosCompulsa;
import es.pelvovio.plataforma.service.tramitacion.IProvincia;
import es.pelvovio.plataforma.service.tramitacion.ITramitacionService;
import es.pelvovio.plataforma.service.usuarios.IEmpleado;
import es.pelvovio.plataforma.util.Resources;
import es.pelvovio.plataforma.utils.FechaUtils;
import es.pelvovio.plataforma.ws.dto.DatosFirma;
import es.pelvovio.plataforma.ws.dto.DescargarDocumentoRequest;
import es.pelvovio.plataforma.ws.dto.DescargarDocumentoResponse;
import es.pelvovio.plataforma.ws.dto.Documento;
import es.pelvovio.plataforma.ws.dto.RegistroTelematico;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.List;

import org.springframework.oxm.Marshaller;

import trewa.bd.trapi.trapiui.tpo.TrEmpleado;
import trewa.bd.trapi.trapiui.tpo.TrUsuario;

public class DescargarDocumentoEndpoint extends BaseEndPoint {

	
	private IDocumentacionService documentacionService;
	private IConsultaExpedienteService consultaExpedienteService;
	private IRegistroDocumentoService registroDocumentoService;
	private IRegistroTelematicoService registroTelematicoService;
	private IGestionFirmaService gestionFirmaService;
	private ITramitacionService tramitaService;
	private IDatosCompulsaService datosCompulsaService;
	private IGestionInteresadosService gestionInteresados;
	private ICompulsaTelematicaService compulsaTelematicaService;

	/**
	 * Only the marshaller comes through the constructor. Each service field starts null and must
	 * be set through its setter before a call reaches code that uses it.
	 */
	public DescargarDocumentoEndpoint(Marshaller marshaller) {
		super(marshaller);
	}
	
	/**
	 * Returns "0" or "-1" depending on whether calculoIDServicio throws. The ID is pushed to the
	 * documentation, case-file and inherited user services in both cases; only these three receive
	 * it here.
	 */
	private String configurarAPIServicios() {
		
		String codigoError = "0";
		try {
			calculoIDServicio ();
		} catch (BusinessException e) {
			codigoError = "-1";			
		}
		
		this.documentacionService.setIDServicio(getIDServicio());
		this.consultaExpedienteService.setIDServicio(getIDServicio());
		this.gestionUsuarioService.setIDServicio(getIDServicio());
		
		return codigoError;		
					
	}
			

	/**
	 * Copies the registry record into the response DTO, formatting the entry and exit timestamps
	 * as day/month/year strings. Returns null when the document has no registry record, which
	 * leaves the DTO's registry field null.
	 */
	private RegistroTelematico unMarshallRegister(IRegistroDocumento regDocumento){
		if (regDocumento != null){
			RegistroTelematico regTelematico = new RegistroTelematico();
			regTelematico.setAsunto(regDocumento.getAsunto());
			regTelematico.setDatosRegistro(regDocumento.getDatosRegistro());
			regTelematico.setDestinatario(regDocumento.getDestinatario());
			regTelematico.setFechaEntrada(FechaUtils.timeStampToString(regDocumento.getFechaEntrada(),"dd/MM/yyyy"));
			regTelematico.setFechaSalida(FechaUtils.timeStampToString(regDocumento.getFechaSalida(),"dd/MM/yyyy"));			
			regTelematico.setNombreRemitente(regDocumento.getNombreRemitente());
			regTelematico.setNumRegistroEntrada(regDocumento.getNumeroRegistroEntrada());
			regTelematico.setNumRegistroSalida(regDocumento.getNumeroRegistroSalida());
			regTelematico.setOficinaEntrada(regDocumento.getOficinaEntrada());
			regTelematico.setOficinaSalida(regDocumento.getOficinaSalida());
			return regTelematico;			
		}else{
			return null;
		}
	}
	
	@Override
	protected Object invokeInternal(Object object) {
		
		DescargarDocumentoRequest peticion = (DescargarDocumentoRequest) object;
		DescargarDocumentoResponse respuesta = new DescargarDocumentoResponse();
		
		//Configuración de la API de servicios
		if (!"0".equals(configurarAPIServicios())) {
			respuesta.setInfError(this.componerErrorWS(
								"mens_error_obteniendo_api_ws", 
								"cod_AEI_error_numero_expediente_vacio_nulo", false));
	
			return respuesta;			
		}
		
		//Operativa del WS 
		
		String refDocumento=peticion.getRefDocumento();		
		// A null or empty reference is rejected before any lookup, and the response gets an
		// explicit null document.
		if (refDocumento==null || "".equals(refDocumento)) {
			respuesta.setDocumento(null);
			respuesta.setInfError(this.componerErrorWS(
									"mens_DD_error_no_existe_documento_especificado", 
									"cod_DD_error_no_existe_documento_especificado", false));
			cerrarApiTramitador();
			return respuesta;
		}else {			
			IDocumento doc = null;
			try {
				doc = this.documentacionService.obtenerDocumento(refDocumento);
			} catch (ArchitectureException e) {
				// Here the exception's own message is passed in place of a message key, with the
				// last argument set to true. Every later error path that reports an exception
				// message does the same.
				respuesta.setInfError(this.componerErrorWS(
										e.getMessage(), "cod_DD_error_no_existe_documento_especificado", true));
				cerrarApiTramitador();				
				return respuesta;
			}
			Documento documentoWS = null;
			try {
				documentoWS=new Documento();
				
				documentoWS.setNombre(doc.getNombre());				
				documentoWS.setObservaciones(doc.getObservaciones());
				documentoWS.setRefDocumento(doc.getRefDocumento());
				documentoWS.setTipoDocumento(doc.getTipoDocumento().getTipo());									
				documentoWS.setTipoMime(doc.getTipoMime());
				
				// The combined value "ENTRADASALIDA" is reported as "SALIDA"; any other value,
				// null included, passes through unchanged.
				String tipoCom = "ENTRADASALIDA".equals(doc.getEntradaSalida())?"SALIDA":doc.getEntradaSalida();
				documentoWS.setTipoComunicacion(tipoCom);
				
				DatosFirma datosFirma = new DatosFirma();
				datosFirma.setCodigo(doc.getCodigoHash());
				datosFirma.setFecha(doc.getFechaFirma());
				documentoWS.setFirma(datosFirma);
				
                IRegistroDocumento regDoc = registroDocumentoService.obtenerRegistroDocumento(doc);
                RegistroTelematico regTelematico = unMarshallRegister(regDoc);
                documentoWS.setRegistroDocumento(regTelematico);
                
			} catch (BusinessException e) {
				// A BusinessException raised while filling the metadata or fetching the registry
				// record ends the request before any content is read.
				respuesta.setInfError(this.componerErrorWS(
										e.getMessage(), "cod_DD_error_seteando_respuesta_servicio", true));
				cerrarApiTramitador();
				return respuesta;
			}
			// These are declared outside the branches so the catch blocks of the plain-retrieval
			// branch can close is.
			InputStream is = null;
            byte[] bytes = null;
			
            // Si es un documento generado y que se ha firmado por porta lo llamaremos a través de URL
            if (doc.getTipoDocumento().getIncGen().equals("G") && 
            		"F".equals(doc.getEstado()) && doc.getCodigoHash()!=null){    
            	
            	
            	 // The stream is declared outside the try so the handlers can close it. The URL
            	 // joins the portal address, the document hash and the signature-request code. A
            	 // document that is not a DocumentoTrewa makes the URL builder throw
            	 // ArchitectureException, which the handler below reports.
            	 InputStream docuPortafirmas = null;
            	 try
                 {
                     
                         URL urlDescargaDocumento = new URL(construirUrlDocumentoFirmadoConCajetin(doc));
                         
                         docuPortafirmas = urlDescargaDocumento.openStream();
                         
                         //Invocación al documento de registro
                         
                       
                        IRegistroDocumento iRegistroDoc = this.registroDocumentoService.obtenerRegistroDocumento(doc);
                         
                         // With an outgoing registry number, the portal stream is passed to
                         // generarPDFRegistrado together with the outgoing date and number, and
                         // the output stream's bytes become the content. Without one, the portal
                         // bytes are returned as they are.
                         if (iRegistroDoc != null && iRegistroDoc.getNumeroRegistroSalida()!=null){		
		 					IRegistro iRegistro = new RegistroImpl();
		 					
		 					iRegistro.setFechaRegistro(iRegistroDoc.getFechaSalida());
		 			    	iRegistro.setCodRegistro(iRegistroDoc.getNumeroRegistroSalida());
		 			    	
		 			    	ByteArrayOutputStream os= this.registroTelematicoService.generarPDFRegistrado(docuPortafirmas, iRegistro);
		 			    	docuPortafirmas.close();
		 			    	documentoWS.setContenido(os.toByteArray());
		 			    	
                         }else{                         
	                         //Contamos los bytes del documento de portafirma
	                         int tam = 0;
	                         // This first pass only counts bytes, one read at a time. The document
	                         // is therefore downloaded twice: once to size the array, and once
	                         // from a freshly opened stream to fill it.
	                         while (docuPortafirmas.read() != -1) {
	                             tam++;
	                         }
	                         
	                         docuPortafirmas.close();
	                         //Volvemos a llamar al portafirma para montar correctamente el contenido
	                         docuPortafirmas = urlDescargaDocumento.openStream();	
	                         bytes = new byte[tam];
	                         int offset = 0;
	                         int numRead = 0;
	                         // read may return fewer bytes than asked, so offset advances until
	                         // the array is full or the stream ends. For example, with tam 10,
	                         // reads of 4 and then 6 bytes stop at offset 10. If the second
	                         // download is shorter, the remaining bytes stay zero; if it is
	                         // longer, the excess is not read.
	                         while (offset < bytes.length
	                                         && (numRead = docuPortafirmas.read(bytes, offset, bytes.length
	                                                         - offset)) >= 0) {
	                             offset += numRead;
	                         }
	                         docuPortafirmas.close();                 
	                         
	                         documentoWS.setContenido(bytes);
                         }
                         
                     
                 } catch (MalformedURLException e) {
                     // A malformed URL fails in the URL constructor, before any stream is opened,
                     // so there is nothing to close here.
                     e.printStackTrace();
                     cerrarApiTramitador();
                     respuesta.setInfError(this.componerErrorWS(
 							e.getMessage(), "cod_DD_error_recuperando_leyendo_doc_expediente", true));
            		return respuesta;
                 } catch (ArchitectureException e) {
                     e.printStackTrace();
                     cerrarStream(docuPortafirmas);
                     cerrarApiTramitador();
                     respuesta.setInfError(this.componerErrorWS(
 							e.getMessage(), "cod_DD_error_recuperando_leyendo_doc_expediente", true));
             		return respuesta;
                 } catch (IOException | RuntimeException e) {
                     // IOException and RuntimeException share one handler. A failure while reading
                     // or while generating the registered PDF closes the stream, if it is open,
                     // and reports the exception message.
                     e.printStackTrace();
                     cerrarStream(docuPortafirmas);
                     cerrarApiTramitador();
                     respuesta.setInfError(this.componerErrorWS(
 							e.getMessage(), "cod_DD_error_recuperando_leyendo_doc_expediente", true));
             		return respuesta;
                 } catch (BusinessException e) {
                     e.printStackTrace();
                     cerrarStream(docuPortafirmas);
                     cerrarApiTramitador();
                     respuesta.setInfError(this.componerErrorWS(
 							e.getMessage(), "cod_DD_error_recuperando_leyendo_doc_expediente", true));
             		return respuesta;
                 }        	
             // Se controla si es un documento incorporado y firmado. En ese caso se genera el PDF Registrado en local
             // Si no está firmado se procede de manera normal.
            }else if (doc.getTipoDocumento().getIncGen().equals("I") && 
            		"F".equals(doc.getEstado())){    
            	
            	// The signer and hash come from the document's first signature; when it has none,
            	// the first digital certification record is used instead. If neither source yields
            	// employees, no content is set and the request still ends in success.
            	String codHash = null;

    			List<IEmpleado> listaEmpleados = null;
	 			try {
	 				List<IFirma> listaFirmas = gestionFirmaService.obtenerFirmasDocumento(doc.getRefDocumento());
		 			if (listaFirmas!=null && listaFirmas.size()>0){
		 				listaEmpleados = tramitaService.obtenerEmpleadosPorCodigo(listaFirmas.get(0).getTrFirma().getUSUARIO());
		 				codHash = listaFirmas.get(0).getTrFirma().getTXTFDO();
		 			}else{
		 				//busqueda de firma de compulsa digital
		 				List<IDatosCompulsa> listaDatos = datosCompulsaService.obtenerDatosCompulsaPorRefDoc(doc.getRefDocumento());
		 				if (listaDatos!=null && listaDatos.size()>0){
		 					listaEmpleados = tramitaService.obtenerEmpleadosPorCodigo(listaDatos.get(0).getUsuarioFirma());
		 					codHash = listaDatos.get(0).getCodHash();
		 				}
		 			}
		 			
		 			if (listaEmpleados!=null && listaEmpleados.size()>0){
		 				IRegistroCompulsa registro = new RegistroCompulsaImpl();
		 				TrEmpleado tr;
		 				String puestoTrab=null;
		 				String lugar = null;
		 				String udadOrg = null;
		 				String refOrg = null;
		 				TrUsuario usuario = null;
		 				// Each employee overwrites the signer fields, so with several employees
		 				// the last one in the list wins. lugar is set only when the province code
		 				// matches exactly one province; otherwise it keeps an earlier employee's
		 				// value or stays null.
		 				for(IEmpleado empleado: listaEmpleados){
		 					tr = (TrEmpleado)empleado.getInstanciaEnMotorTramitacion();
		 					puestoTrab = tr.getPTOTRABAJO().getNOMBRE();

							String codLugar=tr.getORGANISMO().getDATOSCONTACTO().getMUNICIPIO().getPROVINCIA().getCODPROVINCIA();

							List<IProvincia> listaProv = gestionInteresados.obtenerProvincias(codLugar);
							if (listaProv!=null && listaProv.size()==1){
								lugar = listaProv.get(0).getNombre();
							}
		 					udadOrg = tr.getORGANISMO().getNOMBRE();
		 					refOrg = tr.getORGANISMO().getREFORGANISMO().toString();
		 					
		 					usuario = tr.getUSUARIO();
		 				}
		 				// The signer name is built as surname1 surname2, name-job title. For
		 				// example, surnames A and B, name C and job D give "A B, C-D".
		 				registro.setNombreFirmante(usuario.getAPELLIDO1() + " " + usuario.getAPELLIDO2() + ", " + usuario.getNOMBRE() + "-" + puestoTrab);
		 				registro.setIdFirmante(usuario.getIDENTIFICADOR());
		 				registro.setUnidadOrgFirmante(refOrg);
		 				registro.setUnidadOrganizativa(udadOrg);
		 				registro.setHashDocumento(codHash);
		 				registro.setLugarRegistro(lugar);
		 				registro.setFechaRegistro(new Date());
		 				registro.setResumen("Tipo de Documento - Nombre Fichero: " + doc.getDescripcionTipoDocumento() + " - " + doc.getNombreFichero());
		 				
		 				// formato and nombreFichero are passed as null, whereas the plain branch
		 				// passes the MIME type and the document name.
		 				String formato = null;
		 				String nombreFichero = null;
		 				InputStream is2 = documentacionService.recuperarDocumentoExpediente(doc, formato, nombreFichero, null);
		 				// The stored document and the registry data built above go to
		 				// generarPDFRegistrado, and its output bytes become the content.
		 				ByteArrayOutputStream os = compulsaTelematicaService.generarPDFRegistrado(is2, registro);
		 				
			 			documentoWS.setContenido(os.toByteArray());
		 			}		
            	
	 			} catch (BusinessException e) {
	 				e.printStackTrace();
	 				cerrarApiTramitador();
	                 respuesta.setInfError(this.componerErrorWS(
							e.getMessage(), "cod_DD_error_recuperando_leyendo_doc_expediente", true));
	         		return respuesta;
	 			} catch (ArchitectureException | RuntimeException e) {
	 				// ArchitectureException and RuntimeException, including any failure while
	 				// walking the employee's organisation data, get the same handling as
	 				// BusinessException.
	 				e.printStackTrace();
	 				cerrarApiTramitador();
	                 respuesta.setInfError(this.componerErrorWS(
							e.getMessage(), "cod_DD_error_recuperando_leyendo_doc_expediente", true));
	         		return respuesta;
	 			}           	
            }else{
	            try {
	            	
	            	// This uses the same two-pass read as the portal download: it counts the bytes
	            	// on one stream, then fills an array of that size from a second retrieval of
	            	// the same document.
	            	is=this.documentacionService.recuperarDocumentoExpediente(doc, doc.getTipoMime(), doc.getNombre(), null);
	            	int tam = 0;
	                while (is.read() != -1) {
	                    tam++;
	                }
	                is.close();
	                is=this.documentacionService.recuperarDocumentoExpediente(doc, doc.getTipoMime(), doc.getNombre(), null);
				
					bytes = new byte[tam];
					
					int offset = 0;
		            int numRead = 0;
		            while (offset < bytes.length
		                    && (numRead=is.read(bytes, offset, bytes.length-offset)) >= 0) {
		                offset += numRead;
		            }
		            is.close();
		            documentoWS.setContenido(bytes);
			
				} catch (BusinessException e) {
					// is may be null or already closed here; cerrarStream ignores null and prints
					// any close failure.
					cerrarStream(is);
					respuesta.setInfError(this.componerErrorWS(
											e.getMessage(), "cod_DD_error_recuperando_leyendo_doc_expediente", true));
					cerrarApiTramitador();
					return respuesta;
				} catch (IOException e) {
					cerrarStream(is);
					respuesta.setInfError(this.componerErrorWS(
											e.getMessage(), "cod_DD_error_recuperando_leyendo_doc_expediente", true));
					cerrarApiTramitador();
					return respuesta;				
				}
            }
			// The document DTO is attached only on this success path. Every error return above
			// leaves it unset, except the empty-reference case, which sets it to null explicitly.
			respuesta.setDocumento(documentoWS);
			respuesta.setInfError(this.componerErrorWS("mens_exito", "cod_exito", false));
			cerrarApiTramitador();
			return respuesta;
		} 		
	}
	

	/**
     * Construye la url donde se encontrará el documento firmado con el cajetín de firma.
     * <p>
     * @param documento Referencia al documento.
     * @return La url con el documento firmado con el cajetín.
     * @throws ArchitectureException Cuando el documento no es de tipo DocumentoTrewa.
     */
    private String construirUrlDocumentoFirmadoConCajetin(IDocumento documento) throws ArchitectureException{
        // The cast below needs DocumentoTrewa to reach getCodPeticionFirma, so other
        // implementations are refused.
        if(!(documento instanceof DocumentoTrewa)){
            throw new ArchitectureException("No se puede acceder a documentos firmados con cajetin que no sean de tipo 'DocumentoTrewa'");
        }
        
        // The base address already ends in "docHASH=", so the result reads base + hash +
        // "&petHASH=" + request code.
        return this.getDireccionPortaFirma() + documento.getCodigoHash() + "&petHASH=" + ((DocumentoTrewa) documento).getCodPeticionFirma();
    }
    
    
    /**
     * Recupera la dirección principal de portafirma.
     * <p>
     * @return la dirección principal de portafirma.
     */
    public String getDireccionPortaFirma(){
        String ip = Resources.getPropiedad("Pfirma_ip");
        String puerto = Resources.getPropiedad("Pfirma_puerto");
        String nombre = Resources.getPropiedad("Pfirma_nombreAplicacion");
        String protocolo = Resources.getPropiedad("PFIRMA_PROTOCOLO");
        String s = "";
        if (puerto==null || "".equals(puerto) || "-1".equals(puerto)){
        	s = protocolo+ "://" + ip +"/"+nombre+"/informeFirma/?docHASH=";
        }else{
        	s = protocolo + "://" + ip +":"+puerto+"/"+nombre+"/informeFirma/?docHASH=";
        } 
    	return s;
    }

	/**
	 * Closes the stream when present. An IOException on close is printed and swallowed, so the
	 * error response already being built is still returned.
	 */
	private void cerrarStream(InputStream stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	

	public IRegistroDocumentoService getRegistroDocumentoService() {
		return registroDocumentoService;
	}

	public void setRegistroDocumentoService(
			IRegistroDocumentoService registroDocumentoService) {
		this.registroDocumentoService = registroDocumentoService;
	}

	public IRegistroTelematicoService getRegistroTelematicoService() {
		return registroTelematicoService;
	}

	public void setRegistroTelematicoService(
			IRegistroTelematicoService registroTelematicoService) {
		this.registroTelematicoService = registroTelematicoService;
	}

	public IGestionFirmaService getGestionFirmaService() {
		return gestionFirmaService;
	}

	public void setGestionFirmaService(IGestionFirmaService gestionFirmaService) {
		this.gestionFirmaService = gestionFirmaService;
	}


	public IDocumentacionService getDocumentacionService() {
		return documentacionService;
	}

	public void setDocumentacionService(
			IDocumentacionService documentacionService) {
		this.documentacionService = documentacionService;
	}


	public IConsultaExpedienteService getConsultaExpedienteService() {
		return consultaExpedienteService;
	}


	public void setConsultaExpedienteService(
			IConsultaExpedienteService consultaExpedienteService) {
		this.consultaExpedienteService = consultaExpedienteService;
	}


	public ITramitacionService getTramitaService() {
		return tramitaService;
	}


	public void setTramitaService(ITramitacionService tramitaService) {
		this.tramitaService = tramitaService;
	}


	public IDatosCompulsaService getDatosCompulsaService() {
		return datosCompulsaService;
	}


	public void setDatosCompulsaService(IDatosCompulsaService datosCompulsaService) {
		this.datosCompulsaService = datosCompulsaService;
	}
	

	public IGestionInteresadosService getGestionInteresados() {
		return gestionInteresados;
	}


	public void setGestionInteresados(
			IGestionInteresadosService gestionInteresados) {
		this.gestionInteresados = gestionInteresados;
	}


	public ICompulsaTelematicaService getCompulsaTelematicaService() {
		return compulsaTelematicaService;
	}


	public void setCompulsaTelematicaService(
			ICompulsaTelematicaService compulsaTelematicaService) {
		this.compulsaTelematicaService = compulsaTelematicaService;
	}

	

}
