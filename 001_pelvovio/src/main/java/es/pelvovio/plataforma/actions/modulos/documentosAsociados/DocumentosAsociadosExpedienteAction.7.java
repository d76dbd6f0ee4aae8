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
import es.pelvovio.plataforma.service.documentacion.registroTelematico.IRegistroDocumento;
import es.pelvovio.plataforma.service.documentacion.registroTelematico.IRegistroDocumentoService;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.firma.IGestionFirmaService;
import es.pelvovio.plataforma.service.interesados.IGestionInteresadosService;
import es.pelvovio.plataforma.service.interesados.IInteresado;
import es.pelvovio.plataforma.service.interesados.IInteresadoDocumento;
import es.pelvovio.plataforma.service.tramitacion.IProvincia;
import es.pelvovio.plataforma.service.tramitacion.ITramitacionService;
import es.pelvovio.plataforma.service.tramitacion.IUnidadOrganica;
import es.pelvovio.plataforma.util.Resources;
import es.pelvovio.plataforma.web.UsuarioWeb;
import es.pelvovio.sello.domain.DecoradorDTO;
import es.pelvovio.sello.domain.DocumentoDTO;
import es.pelvovio.sello.domain.ParametroDecoradorDTO;
import es.pelvovio.sello.exception.SelloException;
import es.pelvovio.sello.servicioweb.SellarWS;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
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
import trewa.bd.trapi.trapiui.tpo.TrExpediente;
import trewa.bd.trapi.trapiui.tpo.TrOrganismo;

/*
 * Accion para ver los documentos asociados a un expediente: recupera el documento,
 * le anade el pie de firma y los sellos de registro cuando corresponde y lo escribe
 * en la respuesta HTTP.
 */
public class DocumentosAsociadosExpedienteAction extends ConfigurableAction implements SessionAware, RequestAware, ServletResponseAware{

	private IExpediente expediente;
	private String refdoc;
	private ILogService logService;
	private ITramitacionService tramitaService;
	private IDocumentacionService docService;
	private IGestionInteresadosService gestionInteresados;
	private IGestionFirmaService gestionFirmaService;
	private IRegistroDocumentoService registroDocumentoService;
	private ByteArrayOutputStream os;
	private HttpServletResponse response;
	private Map session;
	private List<IFirma> listaFirmas;
	private List<String> listaFirmantes;
	private List<IInteresadoDocumento> listaInteresados;
	
	/**
	 * Shows the document to an interested party with a signature footer and registry stamps added.
	 * The document comes from the user's session file, and its signatures come from the signature
	 * service.
	 */
	public String verDocumentoFirmadoYRegistradoInteresado() {
		
		UsuarioWeb user = (UsuarioWeb)session.get("usuario_en_sesion");
	
		//Configurar servicios
		configurarServicio(user, docService);
		configurarServicio(user, gestionFirmaService);
		configurarServicio(user, gestionInteresados);
		
		try{
			byte[] os = null;
			byte[] docFirmado = null;
			
			//Recupera documento
			IDocumento docu = (IDocumento)docService.obtenerDocumentos(refdoc, user.getExpediente()).get(0);
			
			//recupera csv
			String csv = ((TrDocumentoExpediente) docu.getInstanciaEnMotorTramitacion()).getNUMDOC();
			
			//*********************Datos Firma************************
			
			//Recuperar firmantes
			List<IFirma> listaFirmas = gestionFirmaService.obtenerFirmasDocumento(docu.getRefDocumento());
	
			//Lista de los firmantes del documento
			List<FirmanteDTO> listaFirmantes = new LinkedList<FirmanteDTO>();
			//referencia del interesado que firma el documento
			String refInteresadoFirma = null;
			//Lista de interesados que han firmado (se usa el primero)
			List<IInteresado> listaInteresados = null;
			//Interesado que firma el documento
			IInteresado inter = null;
			FirmanteDTO firmante = null;
			//Recupera interesados
			for(IFirma firma : listaFirmas){
				
				// Each signature has to carry an interested-party reference. The reference is
				// turned into text so the interested-party service can look it up.
				refInteresadoFirma = firma.getTrFirma().getREFINTERESADO().toString();
				
				listaInteresados = gestionInteresados.obtenerInteresados(refInteresadoFirma);
				
				// Only the first interested party found for the reference is used as the signer's
				// name. An empty list throws.
				inter = listaInteresados.get(0);
				
				//crear firmante
				firmante = new FirmanteDTO();
				
				//Rellena datos firmante
				firmante.setCodVerificacionFirma(csv);
				firmante.setFechaFirma(firma.getFechaFirma());
				firmante.setNombreCompleto(inter.getNombre() + " " + inter.getApellido1() + " " + inter.getApellido2());
				
				//Annade firmante
				listaFirmantes.add(firmante);
				
			}
			
			//********************Datos documento sin firmar*******************
			PieFirmaDTO pieFirma = new PieFirmaDTO();
			
			//Datos para firmar
			pieFirma.setCodVerificacionFirma(csv);
			// The whole content is read into memory because the footer generator works on a byte
			// array.
			pieFirma.setDocumentoOriginal(IOUtils.toByteArray(docu.getContenido()));
			pieFirma.setUrlVerificacion(getVERIFICACION(user));
			pieFirma.setFirmantes(listaFirmantes);
			pieFirma.setCodigoBarras(true); 
			
			//Genera el documento con el pie de firmas
			IGeneradorPieFirma generador = new GeneradorPieFirmaImpl();
	
			//Obtiene el documento en bytes firmado
			docFirmado = generador.insertarPieDocumento(pieFirma);
			
			//**********************Datos Registro del documento**********************************
			
			//Recuperar registro del documento
			IRegistroDocumento iRegistroDoc = registroDocumentoService.obtenerRegistroDocumento(docu);
			
			// The exit stamp goes on first and the entry stamp is applied to its output. That way
			// both stamps end up on the same copy. Both use position "3", unlike the Siboja view.
			if((iRegistroDoc.getNumeroRegistroSalida() != null && !"".equals(iRegistroDoc.getNumeroRegistroSalida()))){
				
				//datos sello salida
				os = insertarSelloRegistroSalida(user, iRegistroDoc, docFirmado, "3");
				
				if(iRegistroDoc.getNumeroRegistroEntrada() != null && !"".equals(iRegistroDoc.getNumeroRegistroEntrada())){
							
					//datos sello entrada
					os = insertarSelloRegistroEntrada(user, iRegistroDoc, os, "3", false);		
				
				}
				
			//si no hay registro de salida comprobar registro de entrada
			}else if(iRegistroDoc.getNumeroRegistroEntrada() != null && !"".equals(iRegistroDoc.getNumeroRegistroEntrada())){
					
				//datos sello entrada
				os = insertarSelloRegistroEntrada(user, iRegistroDoc, docFirmado, "3", false);		
				
			}
			
			//Tipo mime del documento
			TpoString tipo = new TpoString(docu.getTipoMime());
			//Nombre por si se descarga
			TpoString name = new TpoString();
			// The filename is written into the header without quotes, so spaces are replaced with
			// underscores.
			name.setStrVal(docu.getNombreFichero().replaceAll(" ", "_"));
			
			//Definir el tipo de respuesta
			response.setContentType("application/pdf");
			// Una vez pintado el pdf, añadir la cabecera para que no se pueda
			// guardar en cache
			response.setHeader("Content-Disposition", "inline; filename=" + name.getStrVal());
			response.setHeader("Cache-Control", "private");
			response.setHeader("Pragma", "private");
			// Escribimos el documento en el output
			ServletOutputStream ouputStream = response.getOutputStream();
			// This second call replaces the earlier "application/pdf", so the header that is sent
			// carries the document's own MIME type. It must happen before the first write, while
			// the response is not yet committed.
			response.setContentType(tipo.getStrVal());
			ouputStream.write(os);
			// Hacemos flush
			ouputStream.flush();
			ouputStream.close();	
			
		}catch(BusinessException e){
			logService.crearLog("Error de E/S al obtener documento firmado y registrado con cajetin de comprobacion.");
			mensajeError = "Error de E/S al obtener documento firmado y registrado con cajetin de comprobacion.";
		}catch(MalformedURLException e){
			logService.crearLog("Error de E/S al obtener documento firmado y registrado con cajetin de comprobacion.");
			mensajeError = "Error de E/S al obtener documento firmado y registrado con cajetin de comprobacion.";
		}catch(IOException e){
			logService.crearLog("Error de E/S al obtener documento firmado y registrado con cajetin de comprobacion.");
			mensajeError = "Error de E/S al obtener documento firmado y registrado con cajetin de comprobacion.";
		}catch(SelloException e){
			logService.crearLog("Error de E/S al obtener documento firmado y registrado con cajetin de comprobacion.");
			mensajeError = "Error de E/S al obtener documento firmado y registrado con cajetin de comprobacion.";
		}catch(ArchitectureException e){
			logService.crearLog("Error de E/S al obtener documento firmado y registrado con cajetin de comprobacion.");
			mensajeError = "Error de E/S al obtener documento firmado y registrado con cajetin de comprobacion.";
		}catch(PieFirmaException e){
			logService.crearLog("Error de E/S al obtener documento firmado y registrado con cajetin de comprobacion.");
			mensajeError = "Error de E/S al obtener documento firmado y registrado con cajetin de comprobacion.";
		}
	
		// Returns "success" even after a caught exception. The failure only reaches the view
		// through mensajeError, and every catch sets the same text.
		return "success";

	}
	
	/**
	 * Devuelve la direccion de verificacion de firma configurada (para el sistema
	 * del usuario si lo hay) o la direccion por defecto si no esta configurada.
	 */
	private String getVERIFICACION(UsuarioWeb user) {

		// Uses the user's own system for the lookup when there is one. Otherwise it uses the
		// global property.
		String verificarFirma = null;

		if (user != null) {
			verificarFirma = Resources.getPropiedad("DIRECCION_VERIFICAR_FIRMA", user.getSistema().getIdTrewa(), null, true);
		} else {
			verificarFirma = Resources.getPropiedad("DIRECCION_VERIFICAR_FIRMA");
		}

		// An empty value, or one containing the not-found marker, counts as not configured and
		// falls back to the default address.
		if (verificarFirma == null || "".equals(verificarFirma) || verificarFirma.contains("VALOR_NO_ENCONTRADO")) {
			verificarFirma = "https://firma-verificacion.example/verificarFirma/";
		}

		return verificarFirma;
	}
	
	/**
	 * Shows a Siboja document. Signed documents (estado "F") are downloaded with their box from
	 * the signature-portal address. Others are taken from the file. Only PDFs get registry stamps.
	 */
	public String verDocumentoFirmadoYRegistradoSiboja() {
		
		UsuarioWeb user = (UsuarioWeb)session.get("usuario_en_sesion");
		
		//Configurar servicio
		configurarServicio(user, docService);
		
		try{
					
			//Recupera documento
			IDocumento docu = (IDocumento)docService.obtenerDocumentos(refdoc, user.getExpediente()).get(0);
			
			InputStream contenidoDocu = null;
			boolean existePortafirmas = false;
			//Si el documento esta firmado recupera docu del portafirmas
			if(docu.getEstado().equals("F")){
				existePortafirmas = true;
		
				//Obtener documento del portafirmas
		    	URL urlDescargaDocumento = new URL(construirUrlDocumentoFirmadoConCajetin(docu));
				//obtener stream de documento en el portafirmas
			    contenidoDocu = urlDescargaDocumento.openStream();
			    
			//si no esta firmado: recupera el documento del expediente
			}else{
				// Java strings are immutable, so these two arguments cannot carry a type or name
				// back. Later code reads both from docu.
				String tipoMime = "";
				String nombre = "";
				contenidoDocu = docService.recuperarDocumentoExpediente(docu, tipoMime, nombre, null);
				
			}
			
			//bytes correspondiente al documento registrado/firmado
			byte[] os = null;
			
			//Si es documento pdf se rellena cajetin de comprobacion con registros
			if("application/pdf".equals(docu.getTipoMime())){
		
				//cargar datos registro DOCUMENTO_REGISTRO
				IRegistroDocumento iRegistroDoc = registroDocumentoService.obtenerRegistroDocumento(docu);
				
				//*******************************Rellena cajetin segun esta firmado/no el documento******************+
				
				if(existePortafirmas){
					
					// Signed documents use positions "4" (exit) and "6" (entry), with fixed Siboja
					// data on the entry stamp. Unsigned ones use "3" and "1" and take their data
					// from the file. The entry stamp is applied on top of the exit one when both
					// exist.
					if(iRegistroDoc.getNumeroRegistroSalida() != null && !"".equals(iRegistroDoc.getNumeroRegistroSalida())){
						
						//posicion 4
						os = insertarSelloRegistroSalida(user, iRegistroDoc, IOUtils.toByteArray(contenidoDocu), "4");		
										
						//Si existe Registro Entrada
						if(iRegistroDoc.getNumeroRegistroEntrada() != null && !"".equals(iRegistroDoc.getNumeroRegistroEntrada())){
							
							//posicion 6
							os = insertarSelloRegistroEntrada(user, iRegistroDoc, os, "6", true);
							
						}
					
					//si no hay registro de salida comprobar registro de entrada
					}else if(iRegistroDoc.getNumeroRegistroEntrada() != null && !"".equals(iRegistroDoc.getNumeroRegistroEntrada())){
						
						//posicion 6
						os = insertarSelloRegistroEntrada(user, iRegistroDoc, IOUtils.toByteArray(contenidoDocu), "6", true);	
						
					}
			
				}else{
					
					if(iRegistroDoc.getNumeroRegistroSalida() != null && !"".equals(iRegistroDoc.getNumeroRegistroSalida())){
						
						//posicion 3
						os = insertarSelloRegistroSalida(user, iRegistroDoc, IOUtils.toByteArray(contenidoDocu), "3");		
										
						if(iRegistroDoc.getNumeroRegistroEntrada() != null && !"".equals(iRegistroDoc.getNumeroRegistroEntrada())){
							
							//posicion 1
							os = insertarSelloRegistroEntrada(user, iRegistroDoc, os, "1", false);
							
						}
					
					//si no hay registro de salida comprobar registro de entrada
					}else if(iRegistroDoc.getNumeroRegistroEntrada() != null && !"".equals(iRegistroDoc.getNumeroRegistroEntrada())){
						
						//posicion 1
						os = insertarSelloRegistroEntrada(user, iRegistroDoc, IOUtils.toByteArray(contenidoDocu), "1", false);	
						
					}
					
				}
			
			//Si es otro tipo de documento que no sea pdf lo metemos sin registrar
		    }else{
		    	//toda la info del documento original
		    	response.setContentType(docu.getTipoMime());
		    	// For non-PDF files the spaces are removed from the filename, not replaced with
		    	// underscores as in the interested-party view.
		    	String nombre = docu.getNombreFichero().replace(" ", "");			    			
				response.setHeader("Content-Disposition", "inline; filename=" + nombre);
				
				os = IOUtils.toByteArray(contenidoDocu);
		    }
			
			//**********************************************************************************
			
			//Definir el tipo de respuesta
			response.setContentType("application/pdf");
			// Una vez pintado el pdf, añadir la cabecera para que no se pueda
			// guardar en cache
			response.setHeader("Cache-Control", "private");
			response.setHeader("Pragma", "private");
			
			// Escribimos el documento en el output
			ServletOutputStream ouputStream = response.getOutputStream();
			ouputStream.write(os);
			// Hacemos flush
			ouputStream.flush();
			ouputStream.close();				
			
		}catch(BusinessException e){
			logService.crearLog("Error de E/S al obtener documento firmado y registrado con cajetin de comprobacion.");
			mensajeError = "Error de E/S al obtener documento firmado y registrado con cajetin de comprobacion.";
		}catch(MalformedURLException e){
			logService.crearLog("Error de E/S al obtener documento firmado y registrado con cajetin de comprobacion.");
			mensajeError = "Error de E/S al obtener documento firmado y registrado con cajetin de comprobacion.";
		}catch(ArchitectureException e){
			logService.crearLog("Error de E/S al obtener documento firmado y registrado con cajetin de comprobacion.");
			mensajeError = "Error de E/S al obtener documento firmado y registrado con cajetin de comprobacion.";
		}catch(IOException e){
			logService.crearLog("Error de E/S al obtener documento firmado y registrado con cajetin de comprobacion.");
			mensajeError = "Error de E/S al obtener documento firmado y registrado con cajetin de comprobacion.";
		}catch(SelloException e){
			logService.crearLog("Error de E/S al obtener documento firmado y registrado con cajetin de comprobacion.");
			mensajeError = "Error de E/S al obtener documento firmado y registrado con cajetin de comprobacion.";
		}
	
		return "success";
	}
	
	/**
	 * Adds the exit-registry stamp ("registroSalida") at the given position and returns the new
	 * bytes. The decorator's seven parameters go by index 0..6, in the order filled below.
	 */
	private byte[] insertarSelloRegistroSalida(UsuarioWeb userWeb, IRegistroDocumento iregistroDoc, byte[] docuPortafirmas, String posicion) throws SelloException, BusinessException, IOException{
		
		//Sellar documento firmado con registro de salida
		SellarWS sello = new SellarWS();
		
		DocumentoDTO documento = new DocumentoDTO(docuPortafirmas);
		
		DecoradorDTO decorador = new DecoradorDTO();
		
		ParametroDecoradorDTO[] parametros = new ParametroDecoradorDTO[7];
		
		ParametroDecoradorDTO param= new ParametroDecoradorDTO();
		
		//recuperamos la unidad organica del expediente
		IExpediente expediente = userWeb.getExpediente();
		// The organism comes from the file held in the user's session, not from the document. Both
		// "consejeria" and "organismo" get its description.
		String codigoOrganismo = ((TrExpediente)expediente.getInstanciaEnMotorTramitacion()).getORGANISMO().getREFORGANISMO().toString();
		IUnidadOrganica unidadOrgExpediente = tramitaService.obtenerOrganismo(codigoOrganismo);
		
		String consejeria = unidadOrgExpediente.getDescripcion();
		
		// consejeria	
		param.setNombreParametro("consejeria");
		param.setValorParametro(consejeria); 
		parametros[0] = param;

		//numero
		param = new ParametroDecoradorDTO();
		param.setNombreParametro("numero");
		param.setValorParametro(iregistroDoc.getNumeroRegistroSalida());
		parametros[1] = param;
		
		//fecha
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");			
		// The exit date must be set whenever an exit number exists, or format throws. The pattern
		// gives a two-digit day and month and a four-digit year.
		String fecha = simpleDateFormat.format(iregistroDoc.getFechaSalida());
		param = new ParametroDecoradorDTO();
		param.setNombreParametro("fecha");
		param.setValorParametro(fecha);
		parametros[2] = param;
		
		//oficinaRegistro
		String oficinaSalida = iregistroDoc.getOficinaSalida();
		// A missing office is sent as an empty string, so the parameter always has a value.
		if(oficinaSalida == null){
			oficinaSalida = "";
		}
		param = new ParametroDecoradorDTO();
		param.setNombreParametro("oficinaRegistro");
		param.setValorParametro(oficinaSalida);
		parametros[3] = param;
		
		//organismo
		param = new ParametroDecoradorDTO();
		param.setNombreParametro("organismo");
		param.setValorParametro(unidadOrgExpediente.getDescripcion());
		parametros[4] = param;
		
		//provincia
		String codProvincia = "";
		// Any missing link in the chain from contact data to municipality to province leaves the
		// code empty. The stamp is then produced without a province rather than failing.
		try{
			codProvincia = ((TrOrganismo) unidadOrgExpediente.getInstanciaEnMotorTramitacion()).getDATOSCONTACTO().getMUNICIPIO().getPROVINCIA().getCODPROVINCIA();
		}catch(NullPointerException e){
			codProvincia = "";
		}	
		String provincia = "";
		if(codProvincia != null && !"".equals(codProvincia)){
			List<IProvincia> listasProvincias = gestionInteresados.obtenerProvincias(codProvincia);
			// Only the first province for the code is used. An empty result throws.
			provincia = listasProvincias.get(0).getNombre();
		}
		
		param = new ParametroDecoradorDTO();
		param.setNombreParametro("provincia");
		param.setValorParametro(provincia);
		parametros[5] = param;
		
		//posicion donde colocar el sello
		param = new ParametroDecoradorDTO();
		param.setNombreParametro("posicionSello");
		param.setValorParametro(posicion);
		parametros[6] = param;
		
			
		decorador.setNombre("registroSalida");
		decorador.setParametros(parametros);
				
		byte[] os = sello.getDocumentoSellado(documento, new DecoradorDTO[]{decorador});
		
		return os;
	}
	
	/**
	 * Adds the entry-registry stamp ("registroRecepcion") at the given position and returns the
	 * new bytes. It takes eight parameters; compared with the exit stamp, it adds "hora".
	 */
	private byte[] insertarSelloRegistroEntrada(UsuarioWeb userWeb, IRegistroDocumento iregistroDoc, byte[] docuPortafirmas, String posicion, boolean esRegistroSiboja) throws SelloException, BusinessException, IOException{
		
		//Sellar documento firmado con registro de entrada
		SellarWS sello = new SellarWS();
		
		DocumentoDTO documento = new DocumentoDTO(docuPortafirmas);
		
		DecoradorDTO decorador = new DecoradorDTO();
		
		// The index order below must match the eight slots, 0..7.
		ParametroDecoradorDTO[] parametros = new ParametroDecoradorDTO[8];
		
		ParametroDecoradorDTO param= new ParametroDecoradorDTO();
		
		String consejeria = "";
		String oficinaRegistro = "";
		String organismo = "";
		String provincia = "";
		
		// For Siboja registrations the stamp carries fixed text, and neither the organism nor the
		// province service is called. Otherwise the same lookups as the exit stamp are used, plus
		// the entry office.
		if(esRegistroSiboja){
			consejeria = "CONSEJERÍA DE LA PRESIDENCIA E IGUALDAD";
			oficinaRegistro = "Registro Auxiliar";
			organismo = "Servicio de Publicaciones y BOJA";
			provincia = "Sevilla";	
		}else{
			
			//recuperamos la unidad organica del expediente
			IExpediente expediente = userWeb.getExpediente();
			String codigoOrganismo = ((TrExpediente)expediente.getInstanciaEnMotorTramitacion()).getORGANISMO().getREFORGANISMO().toString();
			IUnidadOrganica unidadOrgExpediente = tramitaService.obtenerOrganismo(codigoOrganismo);
			
			consejeria = unidadOrgExpediente.getDescripcion();
			organismo = unidadOrgExpediente.getDescripcion();
			oficinaRegistro = iregistroDoc.getOficinaEntrada();
			if(oficinaRegistro == null){
				oficinaRegistro = "";
			}
			
			//provincia
			String codProvincia = "";
			try{
				codProvincia = ((TrOrganismo) unidadOrgExpediente.getInstanciaEnMotorTramitacion()).getDATOSCONTACTO().getMUNICIPIO().getPROVINCIA().getCODPROVINCIA();
			}catch(NullPointerException e){
				codProvincia = "";
			}	
			provincia = "";
			if(codProvincia != null && !"".equals(codProvincia)){
				List<IProvincia> listasProvincias = gestionInteresados.obtenerProvincias(codProvincia);
				provincia = listasProvincias.get(0).getNombre();
			}
		}
		
		// consejeria	
		param.setNombreParametro("consejeria");
		param.setValorParametro(consejeria); 
		parametros[0] = param;
		
		//numero
		param = new ParametroDecoradorDTO();
		param.setNombreParametro("numero");
		param.setValorParametro(iregistroDoc.getNumeroRegistroEntrada());
		parametros[1] = param;
		
		//fecha
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");			
		// The entry date supplies both the date and the time. It must not be null.
		String fecha = simpleDateFormat.format(iregistroDoc.getFechaEntrada());
		param = new ParametroDecoradorDTO();
		param.setNombreParametro("fecha");
		param.setValorParametro(fecha);
		parametros[2] = param;
		
		//hora
		SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("HH:mm:ss");
		// The 24-hour clock with seconds gives, for example, "14:05:09".
		String hora = simpleDateFormat2.format(iregistroDoc.getFechaEntrada());
		param = new ParametroDecoradorDTO();
		param.setNombreParametro("hora");
		param.setValorParametro(hora);
		parametros[3] = param;
		
		//oficinaRegistro
		String oficinaSalida = iregistroDoc.getOficinaEntrada();
		if(oficinaSalida == null){
			oficinaSalida = "";
		}
		param = new ParametroDecoradorDTO();
		param.setNombreParametro("oficinaRegistro");
		// This takes oficinaRegistro from the branch above. The fixed Siboja office wins over the
		// entry office.
		param.setValorParametro(oficinaRegistro);
		parametros[4] = param;
		
		//organismo
		param = new ParametroDecoradorDTO();
		param.setNombreParametro("organismo");
		param.setValorParametro(organismo);
		parametros[5] = param;
		
		//provincia
		param = new ParametroDecoradorDTO();
		param.setNombreParametro("provincia");
		param.setValorParametro(provincia);
		parametros[6] = param;
		
		//posicion donde colocar el sello
		param = new ParametroDecoradorDTO();
		param.setNombreParametro("posicionSello");
		param.setValorParametro(posicion);
		parametros[7] = param;
		
		decorador.setNombre("registroRecepcion");
		decorador.setParametros(parametros);
		
		byte[] os = sello.getDocumentoSellado(documento, new DecoradorDTO[]{decorador});
		
		return os;
	}
	
}
