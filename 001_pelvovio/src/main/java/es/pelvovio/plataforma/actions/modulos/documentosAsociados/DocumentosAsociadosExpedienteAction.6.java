package es.pelvovio.plataforma.actions.modulos.documentosAsociados;

import es.pelvovio.pdf.pie.firma.DTO.FirmanteDTO;
import es.pelvovio.pdf.pie.firma.DTO.PieFirmaDTO;
import es.pelvovio.pdf.pie.firma.excepcion.PieFirmaException;
import es.pelvovio.pdf.pie.firma.impl.GeneradorPieFirmaImpl;
import es.pelvovio.pdf.pie.firma.interfaz.IGeneradorPieFirma;
import es.pelvovio.plataforma.actions.ConfigurableAction;
import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.firma.IFirma;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.service.documentacion.IDocumentacionService;
import es.pelvovio.plataforma.service.documentacion.IDocumento;
import es.pelvovio.plataforma.service.documentacion.IDocumentoPlantilla;
import es.pelvovio.plataforma.service.documentacion.registroTelematico.IRegistroDocumento;
import es.pelvovio.plataforma.service.documentacion.registroTelematico.IRegistroDocumentoService;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.firma.IGestionFirmaService;
import es.pelvovio.plataforma.service.interesados.IGestionInteresadosDocumentoService;
import es.pelvovio.plataforma.service.interesados.IGestionInteresadosService;
import es.pelvovio.plataforma.service.interesados.IInteresado;
import es.pelvovio.plataforma.service.interesados.IInteresadoDocumento;
import es.pelvovio.plataforma.service.tramitacion.IGestionUsuariosService;
import es.pelvovio.plataforma.service.tramitacion.IRazonInteresDocumento;
import es.pelvovio.plataforma.web.UsuarioWeb;
import es.pelvovio.sello.exception.SelloException;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.apache.struts2.interceptor.RequestAware;
import org.apache.struts2.interceptor.ServletResponseAware;
import org.apache.struts2.interceptor.SessionAware;
import trewa.bd.tpo.TpoString;
import trewa.bd.trapi.trapiui.tpo.TrDocumentoExpediente;

/**
 * Actions that manage the documents linked to an expediente: listing and adding
 * interested parties per document, removing them, viewing signed and registered
 * documents, and downloading documents.
 */
public class DocumentosAsociadosExpedienteAction extends ConfigurableAction
implements SessionAware, RequestAware, ServletResponseAware {
	
	private IExpediente expediente;
	
	private List listaDocumentosPermitidos;
	
	private String refdoc;
	
	private ILogService logService;
	private IDocumentacionService docService;
	
	private IGestionInteresadosService gestionInteresados;
	private IGestionInteresadosDocumentoService gestionInteresadosDocumentos;
	
	/** Servicios para firma y registro */
	private IGestionFirmaService gestionFirmaService;
	private IGestionUsuariosService gestionUsuariosService;
	private IRegistroDocumentoService registroDocumentoService;
	
	private ByteArrayOutputStream os;
    private HttpServletResponse response;
    
	private Map session;
	
	private List<IFirma> listaFirmas;
	
	private List<String> listaFirmantes;
	
	/**
	 * True only when the allowed template has interest reasons for the current procedure. It
	 * decides whether removal also deals with those reasons.
	 */
	private boolean existenRazonesInteresDocs;
	
	/**
	 * Allowed-template reference set by nuevoInteresadoDocumento ("0" when none matches).
	 * eliminarInteresadoDocumento uses it to find the template and its reasons.
	 */
	private String refDocumentoPermitido;
	
	private String razonInteresEliminar;
	
	private String razonInteresDocumentoEliminar;
	
	/**
	 * Returns null both when the lookup throws BusinessException and when the document has no
	 * interested parties, so callers cannot tell the two cases apart and must null-check. The
	 * expediente is taken from the session user, not from the expediente field.
	 */
	public List<IInteresadoDocumento> getInteresadosDocumento() {
		String referenciaDocumento = getRefdoc();
		List<IInteresadoDocumento> result = new ArrayList<IInteresadoDocumento>();
		UsuarioWeb webuser = (UsuarioWeb)session.get("usuario_en_sesion");
		this.configurarServicio(webuser, gestionInteresadosDocumentos);
		try {
			IExpediente expediente = webuser.getExpediente();
			result = gestionInteresadosDocumentos.obtenerInteresadosDocumento(expediente, referenciaDocumento);
		} catch (BusinessException e) {
			return null;
		}
		// An empty list is turned into null on purpose, so a caller that checks for null treats
		// "no parties" the same way as "lookup failed".
		if(result.size()==0){
			List<IInteresadoDocumento> listIntDocNulo=null;
			result=listIntDocNulo;
		}
		return result;
	}

	/**
	 * Prepares the add-party screen. It fills refDocumentoPermitido and existenRazonesInteresDocs,
	 * which eliminarInteresadoDocumento later reads to choose how to remove a party. It returns
	 * "success" even when a lookup throws; then the two fields keep whatever values they already
	 * had.
	 */
	public String nuevoInteresadoDocumento() {
		UsuarioWeb webuser = (UsuarioWeb)session.get("usuario_en_sesion");
		this.configurarServicio(webuser, gestionInteresadosDocumentos);
		this.configurarServicio(webuser, docService);
		
		// Comprobar si existen razones de interés a documentos configuradas
		String refDocPermitido = null;
		try {
			// Obtenemos la lista de documentos permitidos para la fase actual
			List<IDocumentoPlantilla> listaDocumentosPermitidos = docService.obtenerDocumentosPermitidos(webuser.getFaseActual(), webuser.getExpediente(), null, false);
			
			// Habria que obtener el documento de entre esa lista a partir de getRefDoc()
			IDocumento documento = docService.obtenerDocumentoPorReferencia(refdoc);
			// Maps the stored document to the template allowed in the current phase. A null result
			// means the document matches no allowed template.
			IDocumentoPlantilla docPlantilla = calcularDocumentoPermitido(documento, listaDocumentosPermitidos);
			
			// Con el docPermitido, obtenemos la refDocPermitido
			
			if(docPlantilla != null){
				refDocPermitido = docPlantilla.getRefDocumentoPlantilla();
				refDocumentoPermitido = refDocPermitido;
				// Interest reasons are configured per allowed template and procedure, so both
				// references are needed to decide whether reason-aware removal applies.
				List<IRazonInteresDocumento> listaRazonIntDocs = gestionInteresadosDocumentos.obtenerRazonesInteresDocumentos(refDocPermitido, webuser.getFaseActual().getProcedimiento().getRefProcedimiento());
				if(listaRazonIntDocs != null && listaRazonIntDocs.size() > 0){
					existenRazonesInteresDocs = true;
				}else{
					existenRazonesInteresDocs = false;
				}
			}else{
				// "0" marks "no allowed template" for this document. With the flag false, removal
				// takes the plain path and this value is not used.
				refDocumentoPermitido = "0";
				existenRazonesInteresDocs = false;
			}
			
		} catch (BusinessException e) {
			e.printStackTrace();
		} catch (ArchitectureException e) {
			e.printStackTrace();
		}
		
		
		return "success";
	}
	
	@SuppressWarnings("finally")
	public final String eliminarInteresadoDocumento() {
		UsuarioWeb webuser = (UsuarioWeb) session.get("usuario_en_sesion");
		this.configurarServicio(webuser, gestionInteresadosDocumentos);
		try {

			IExpediente expediente = webuser.getExpediente();
			List<IInteresado> interesados = gestionInteresados.obtenerInteresados(getCodigoInteresadoElim());
			IInteresado interesado = interesados.get(0);
			
			String estadoDocumento = "";
			IDocumento doc = docService.obtenerDocumento(getRefdoc());	
			estadoDocumento = doc.getEstado();


			// A document in state "T" is moved to "R" before the party is removed and set back to
			// "T" afterwards. Both checks use estadoDocumento, which was read once before the
			// change, so the restore happens only for documents that started in "T".
			if("T".equals(estadoDocumento)){
				docService.modificarEstadoDocumento(doc, "R", null);
			}
			
			// Comprobar si existen razones de interés a documentos configuradas
			if(existenRazonesInteresDocs){
				// Existen razones de interés a documentos configuradas, por lo tanto tendremos que eliminar interesado con razones
				
				List<IDocumentoPlantilla> docsPermitidos = docService.obtenerDocumentosPermitidos(webuser.getFaseActual(), expediente, refDocumentoPermitido, false);
				
				// The template list is filtered by refDocumentoPermitido, so its first entry is
				// taken as that template.
				IDocumentoPlantilla docPlantilla = docsPermitidos.get(0);
				// Comprobar si es obligatorio o no dicho documento
				String obligatorio = docPlantilla.getObligatorio();
				// Only an "S" (mandatory) template removes the party together with its interest
				// reasons. Any other value uses the plain removal, the same one used when no
				// reasons are configured.
				if(obligatorio.equals("S")){
					// Es obligatorio por lo tanto eliminaremos las razones de interes al documento a partir de la referencia
					gestionInteresadosDocumentos.eliminarInteresadosDocumentoConRazones(expediente, getRefdoc(), interesado, refDocumentoPermitido, razonInteresEliminar, razonInteresDocumentoEliminar, webuser.getFaseActual().getProcedimiento().getRefProcedimiento());
				}else{
					gestionInteresadosDocumentos.eliminarInteresadosDocumento(expediente, getRefdoc(), interesado);
				}
			}else{
				// No existen, por lo tanto restaremos el interesado por la logica habitual.
				gestionInteresadosDocumentos.eliminarInteresadosDocumento(expediente, getRefdoc(), interesado);
				
			}

			if("T".equals(estadoDocumento)){
				docService.modificarEstadoDocumento(doc, "T", null);
			}
			return "success";
		} catch (BusinessException e) {
			e.printStackTrace();
			if(e.getClave().contains("ERROR GENERICO")){
				return "errorOtros";
			}else{
				return "errorCardinalidadMinima";
			}
			
		} catch (ArchitectureException e) {
			e.printStackTrace();
			if(e.getClave().contains("ERROR GENERICO")){
				return "errorOtros";
			}else{
				return "errorCardinalidadMinima";
			}
		}
		
	}
	
	/**
	 * Muestra el documento firmado con el portafirmas 
	 * con el cajetin de comprobacion con datos digitales
	 * 
	 * @return
	 */
	public String verDocumentoFirmado() {
        UsuarioWeb user = (UsuarioWeb) session.get("usuario_en_sesion");
        
        this.configurarServicio(user, docService);
        this.configurarServicio(user, gestionFirmaService);
        this.configurarServicio(user, gestionUsuariosService);
        
        try {
    		byte[] docFirmado = null;	        
	        IDocumento docu = (IDocumento) docService.obtenerDocumentos(refdoc, user.getExpediente()).get(0);
	        
	        String csv = ((TrDocumentoExpediente)docu.getInstanciaEnMotorTramitacion()).getNUMDOC();

	        List<IFirma> listaFirmas = gestionFirmaService.obtenerFirmasDocumento(docu.getRefDocumento());
	        List<FirmanteDTO> listaFirmantes = new LinkedList<FirmanteDTO>();
	        
		    String codTransaccion = null;
		    String codFirmante = null;
		    FirmanteDTO firmante = null;
		    
	        // One footer entry per signature, in the order the service returns them. Each entry
	        // gets the verification code read from NUMDOC before the fallback below, so the
	        // fallback changes only the footer-level code.
	        for(IFirma firma : listaFirmas){
	        	codTransaccion = firma.getCodTransaccion();
	        	codFirmante = firma.getTrFirma().getNOMBREUSUDIGI();

	        	firmante = new FirmanteDTO();
	        	firmante.setCodVerificacionFirma(csv);
	        	firmante.setFechaFirma(firma.getFechaFirma());
	        	firmante.setNombreCompleto(codFirmante);
	        	
	        	listaFirmantes.add(firmante);
	        }
	        
	        // When NUMDOC is null or empty, the transaction code of the last signature in the list
	        // is used. With no signatures, codTransaccion is still null at this point.
	        if(csv==null || csv.equals("")){
	        	csv = codTransaccion;
	        	
	        }
	        
	    	PieFirmaDTO pieFirma = new PieFirmaDTO();
	    	pieFirma.setCodVerificacionFirma(csv);
	    	pieFirma.setDocumentoOriginal(IOUtils.toByteArray(docu.getContenido()));
	    	pieFirma.setUrlVerificacion(getVERIFICACION(user));
	    	pieFirma.setFirmantes(listaFirmantes);
	    	pieFirma.setCodigoBarras(true);
	    	
	    	IGeneradorPieFirma generador = new GeneradorPieFirmaImpl();
	    	
	    	docFirmado = generador.insertarPieDocumento(pieFirma);
	        
	    	
	        TpoString tipo = new TpoString(docu.getTipoMime());
	        TpoString name = new TpoString();
	        // The filename goes into the header unquoted, so spaces are replaced with underscores.
	        // For example, "acta de pleno.pdf" becomes "acta_de_pleno.pdf".
	        name.setStrVal(docu.getNombreFichero().replaceAll(" ", "_"));
	        response.setContentType("application/pdf");// APPLICATION_PDF 
	        response.setHeader("Content-Disposition",
	                "inline; filename=" + name.getStrVal()); //$NON-NLS-1$
	        response.setHeader("Cache-Control", "private"); //$NON-NLS-1$ //$NON-NLS-2$
	        response.setHeader("Pragma", "private"); //$NON-NLS-1$ //$NON-NLS-2$
	
	        ServletOutputStream ouputStream;
	        ouputStream = response.getOutputStream();
	        // This call replaces the earlier "application/pdf" with the document's stored MIME
	        // type. It runs before anything is written, so the stored type is what the client
	        // receives.
	        response.setContentType(tipo.getStrVal());
	        
	        ouputStream.write(docFirmado);
	        ouputStream.flush();
	        ouputStream.close();
        
        } catch (BusinessException e) {
        	logService.crearLog("Error de E/S al obtener documento firmado con cajetin de comprobacion.");
            mensajeError = "Error de E/S al obtener documento firmado con cajetin de comprobacion.";
		} catch (MalformedURLException e) {
			logService.crearLog("Error de E/S al obtener documento firmado con cajetin de comprobacion.");
			mensajeError = "Error de E/S al obtener documento firmado con cajetin de comprobacion.";
		} catch (ArchitectureException e) {
			logService.crearLog("Error de E/S al obtener documento firmado con cajetin de comprobacion.");
			mensajeError = "Error de E/S al obtener documento firmado con cajetin de comprobacion.";			
		} catch (IOException e) {
			logService.crearLog("Error de E/S al obtener documento firmado con cajetin de comprobacion.");
			mensajeError = "Error de E/S al obtener documento firmado con cajetin de comprobacion.";			
		} catch (PieFirmaException e) {
			logService.crearLog("Error de E/S al obtener documento firmado con cajetin de comprobacion.");
			mensajeError = "Error de E/S al obtener documento firmado con cajetin de comprobacion.";			
		}
        
        return "success";
	}
	
	/**
	 * Same flow as verDocumentoFirmado, plus registry stamps applied over the footered PDF. The
	 * local byte array os hides the field os, so the stamped bytes are never stored on the action.
	 */
	public String verDocumentoFirmadoYRegistrado() {
        UsuarioWeb user = (UsuarioWeb) session.get("usuario_en_sesion");
        
        this.configurarServicio(user, docService);
        
        try {
    		byte[] os = null;
    		
    		byte[] docFirmado = null;

	        IDocumento docu = (IDocumento) docService.obtenerDocumentos(refdoc, user.getExpediente()).get(0);

	        String csv = ((TrDocumentoExpediente)docu.getInstanciaEnMotorTramitacion()).getNUMDOC();

	        List<IFirma> listaFirmas = gestionFirmaService.obtenerFirmasDocumento(docu.getRefDocumento());
	        List<FirmanteDTO> listaFirmantes = new LinkedList<FirmanteDTO>();
	        
		    String codTransaccion = null;
		    String codFirmante = null;
		    FirmanteDTO firmante = null;
		    
	        for(IFirma firma : listaFirmas){
	        	codTransaccion = firma.getCodTransaccion();
	        	codFirmante = firma.getTrFirma().getNOMBREUSUDIGI();

	        	firmante = new FirmanteDTO();
	        	firmante.setCodVerificacionFirma(csv);
	        	firmante.setFechaFirma(firma.getFechaFirma());
	        	firmante.setNombreCompleto(codFirmante);
	        	
	        	listaFirmantes.add(firmante);
	        }
	        
	        if(csv==null || csv.equals("")){
	        	csv = codTransaccion;
	        	
	        }
	        
	    	PieFirmaDTO pieFirma = new PieFirmaDTO();
	    	pieFirma.setCodVerificacionFirma(csv);
	    	pieFirma.setDocumentoOriginal(IOUtils.toByteArray(docu.getContenido()));
	    	pieFirma.setUrlVerificacion(getVERIFICACION(user));
	    	pieFirma.setFirmantes(listaFirmantes);
	    	pieFirma.setCodigoBarras(true);
	    	
	    	IGeneradorPieFirma generador = new GeneradorPieFirmaImpl();
	    	
	    	docFirmado = generador.insertarPieDocumento(pieFirma);
	        
	    	// Obtenemos el registro del documento para insertar el sello parametrizado
	        IRegistroDocumento iRegistroDoc = registroDocumentoService.obtenerRegistroDocumento(docu);
	        
	        /* Comenzamos el control de los registros de entrada y salida.
	         * Ahora hay el registro de salida*/
	        if(iRegistroDoc.getNumeroRegistroSalida() != null && !"".equals(iRegistroDoc.getNumeroRegistroSalida())){
	        	// When there is an exit registration, its stamp ("3") is applied first. If there
	        	// is also an entry registration, the entry stamp ("1") is applied on top of that
	        	// output, so the final document carries both stamps.
	        	os = insertarSelloRegistroSalida(user, iRegistroDoc, docFirmado,"3");
	        	if(iRegistroDoc.getNumeroRegistroEntrada() != null && !"".equals(iRegistroDoc.getNumeroRegistroEntrada())){
	        		os = insertarSelloRegistroEntrada(user, iRegistroDoc, os, "1", false);
	        	}
	        }else{
	        	if(iRegistroDoc.getNumeroRegistroEntrada() != null && !"".equals(iRegistroDoc.getNumeroRegistroEntrada())){
	        		//Tenemos registro de entrada, se inserta el sello igualmente.
	        		os = insertarSelloRegistroEntrada(user, iRegistroDoc, docFirmado, "1", false);
	        	}
	        }
	        
	        TpoString tipo = new TpoString(docu.getTipoMime());
	        TpoString name = new TpoString();
	        name.setStrVal(docu.getNombreFichero().replaceAll(" ", "_"));
	        response.setContentType("application/pdf");// APPLICATION_PDF 
	        response.setHeader("Content-Disposition",
	                "inline; filename=" + name.getStrVal()); //$NON-NLS-1$
	        response.setHeader("Cache-Control", "private"); //$NON-NLS-1$ //$NON-NLS-2$
	        response.setHeader("Pragma", "private"); //$NON-NLS-1$ //$NON-NLS-2$
	
	        ServletOutputStream ouputStream;
	        ouputStream = response.getOutputStream();
	        response.setContentType(tipo.getStrVal());
	        
	        // This writes the stamped bytes. The footered-only docFirmado is not sent.
	        ouputStream.write(os);
	        ouputStream.flush();
	        ouputStream.close();
        
        } catch (BusinessException e) {
        	logService.crearLog("Error de E/S al obtener documento firmado y registrado con cajetin de comprobacion.");
            mensajeError = "Error de E/S al obtener documento firmado y registrado con cajetin de comprobacion.";
		} catch (MalformedURLException e) {
			logService.crearLog("Error de E/S al obtener documento firmado y registrado con cajetin de comprobacion.");
			mensajeError = "Error de E/S al obtener documento firmado y registrado con cajetin de comprobacion.";
		} catch (ArchitectureException e) {
			logService.crearLog("Error de E/S al obtener documento firmado y registrado con cajetin de comprobacion.");
			mensajeError = "Error de E/S al obtener documento firmado y registrado con cajetin de comprobacion.";			
		} catch (IOException e) {
			logService.crearLog("Error de E/S al obtener documento firmado y registrado con cajetin de comprobacion.");
			mensajeError = "Error de E/S al obtener documento firmado y registrado con cajetin de comprobacion.";			
		} catch (SelloException e) {
			logService.crearLog("Error de E/S al obtener documento firmado y registrado con cajetin de comprobacion.");
			mensajeError = "Error de E/S al obtener documento firmado y registrado con cajetin de comprobacion.";			
		} catch (PieFirmaException e) {
			logService.crearLog("Error de E/S al obtener documento firmado y registrado con cajetin de comprobacion.");
			mensajeError = "Error de E/S al obtener documento firmado y registrado con cajetin de comprobacion.";			
		}
        
        return "success";
	}
	
	/**
	 * Streams the document's raw content. When no user is in session, nothing is written and
	 * "success" is still returned.
	 */
	public String descargarDocumento() {
        UsuarioWeb user = (UsuarioWeb) session.get("usuario_en_sesion");
        
        this.configurarServicio(user, docService);
        
        if (user != null) {
            try {
            	IDocumento docu = (IDocumento) docService.obtenerDocumentos(refdoc, user.getExpediente()).get(0);
            	
            	InputStream fichero = docu.getContenido();
                TpoString tipo = new TpoString(docu.getTipoMime());
                TpoString name = new TpoString();
                name.setStrVal(docu.getNombreFichero().replaceAll(" ", "_"));
                byte[] buffer = new byte[4096];
                // The first chunk is read before any header is set, so empty content can be
                // logged. An empty document still gets headers and an empty body.
                int nBytes = fichero.read(buffer);
                
                if (nBytes == -1) {
                	logService.crearLog("El documento no est\u00e1 disponible.");
                }
                
                response.setContentType("application/octet-stream"); // $NON-NLS-1$
                response.setHeader("Content-Disposition", "inline; filename=" //$NON-NLS-1$ $NON-NLS-2$
                        + name.getStrVal());
                response.setHeader("Cache-Control", "private"); //$NON-NLS-1$ $NON-NLS-2$
                response.setHeader("Pragma", "private"); //$NON-NLS-1$ $NON-NLS-2$

                OutputStream outS;
                outS = response.getOutputStream();

                response.setContentType(tipo.getStrVal());

                // Copies the content in chunks of at most 4096 bytes. The first chunk was already
                // read above, so the loop writes before it reads again.
                while (nBytes != -1) {
                    outS.write(buffer, 0, nBytes);
                    nBytes = fichero.read(buffer);
                }

                fichero.close();
                outS.flush();
                outS.close();
                
            } catch (BusinessException e) {
            	logService.crearLog("Error al descargar el documento.");
                mensajeError = "Error al descargar el documento.";
                e.printStackTrace();
			} catch (ArchitectureException e) {
				logService.crearLog("Error al descargar el documento.");
                mensajeError = "Error al descargar el documento.";
                e.printStackTrace();
			} catch (IOException e) {
				logService.crearLog("Error al descargar el documento.");
                mensajeError = "Error al descargar el documento.";
                e.printStackTrace();
			}
        }
		return "success";
	}

}
