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
import es.pelvovio.plataforma.service.IConfiguracionSistemaService;
import es.pelvovio.plataforma.service.compulsa.IDatosCompulsaService;
import es.pelvovio.plataforma.service.documentacion.IDocumentacionService;
import es.pelvovio.plataforma.service.documentacion.IDocumento;
import es.pelvovio.plataforma.service.expediente.IConsultaExpedienteService;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.firma.IGestionFirmaService;
import es.pelvovio.plataforma.service.interesados.IGestionInteresadosDocumentoService;
import es.pelvovio.plataforma.service.interesados.IGestionInteresadosService;
import es.pelvovio.plataforma.service.modulos.IDatosCompulsa;
import es.pelvovio.plataforma.service.reserva.IReservaService;
import es.pelvovio.plataforma.service.tareas.ITareaService;
import es.pelvovio.plataforma.service.tramitacion.IProvincia;
import es.pelvovio.plataforma.service.tramitacion.ITramitacionService;
import es.pelvovio.plataforma.service.usuarios.IEmpleado;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.util.Resources;
import es.pelvovio.plataforma.web.UsuarioWeb;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.sql.Timestamp;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.apache.struts2.interceptor.RequestAware;
import org.apache.struts2.interceptor.ServletResponseAware;
import org.apache.struts2.interceptor.SessionAware;
import trewa.bd.sql.ClausulaWhere;
import trewa.bd.sql.OperadorWhere;
import trewa.bd.tpo.TpoString;
import trewa.bd.trapi.trapiui.tpo.TrDocumentoExpediente;
import trewa.bd.trapi.trapiui.tpo.TrEmpleado;
import trewa.bd.trapi.trapiui.tpo.TrOrganismo;
import trewa.bd.trapi.trapiui.tpo.TrUsuario;
import trewa.exception.TrException;

/**
 * Struts 2 action that serves a document of the case file held in the session, stamping a
 * signature or authenticated-copy footer on it when signature data exists. The session map and
 * servlet response are injected through SessionAware and ServletResponseAware, and the response
 * body is written directly.
 */
public class DocumentosAsociadosExpedienteAction 
						extends ConfigurableAction
						implements 	SessionAware,
                                    RequestAware,
										ServletResponseAware {
	
	private String refdoc;
	
	private SortedMap listaEmpleados;
	
	private String codigoInteresadoMod;
	
	private String codigoInteresadoElim;
	
	private String observaciones;
	
	private String usuario;
	
	private ILogService logService;
	
	private ITramitacionService tramitaService;
	
	private IDocumentacionService docService;
	
	private IReservaService reservaService;
	
	private ITareaService tareaService;
	
	private IConfiguracionSistemaService confSistemaService;
	
	private IConsultaExpedienteService consultaExpedienteService;
	
	private IGestionInteresadosService gestionInteresados;
	
	private IGestionInteresadosDocumentoService gestionInteresadosDocumentos;
	
	private IGestionFirmaService gestionFirmaService;
	
	private IDatosCompulsaService datosCompulsaService;
    	
	private HttpServletResponse response;
	
	/** Map de sesion. */
	private Map session;	
	
	private List<IFirma> listaFirmas;
	
	private List<String> listaFirmantes;


	
	/**
	 * Metodo para consultar un documento
	 * @return
	 */
	public String verDocumentoIncorporadoYCompulsado() {	
		
		UsuarioWeb webuser = (UsuarioWeb) this.session.get("usuario_en_sesion");
		
		String codHash = null;
		Timestamp fechaFirma = null;
		String codPuestoTrabajo = null;
		String refOrganismoPtoTrabajo = null;
		List<IEmpleado> listaEmpleados = null;
		byte[] docFirmado = null;
		
		//Configuramos el docService
		configurarServicio(webuser, this.docService);
		
		try {
			
			// Takes only the first document returned for refdoc within the session user's case
			// file. An empty result throws IndexOutOfBoundsException, which none of the catch
			// clauses below handle.
			IDocumento doc = (IDocumento) docService.obtenerDocumentos(refdoc, webuser.getExpediente()).get(0);		
						
			List<IFirma> listaFirmas = gestionFirmaService.obtenerFirmasDocumento(doc.getRefDocumento());
			
			// There are three paths. Signatures with a hash get a plain footer listing every
			// signer. Signatures without a hash feed the authenticated-copy footer from the first
			// signature. No signatures at all fall back to the stored compulsa data.
			if ( listaFirmas != null && listaFirmas.size() > 0) {
				
				// Doc digitalizado pero firmado con certificado				
				if (listaFirmas.get(0).getHashFirma() != null) {
					
					String csv = ((TrDocumentoExpediente)doc.getInstanciaEnMotorTramitacion()).getNUMDOC();
					
					List<FirmanteDTO> listaFirmantes = new LinkedList<FirmanteDTO>();
					
					String codTransaccion = null;
					String codFirmante = null;
					FirmanteDTO firmante = null;
					
					// Every signature becomes one signer line carrying the same csv.
					// codTransaccion keeps the value from the last signature in the list.
					for (IFirma firma: listaFirmas) {
						codTransaccion = firma.getCodTransaccion();
						codFirmante = firma.getTrFirma().getNOMBREUSUDIGI();
						
						firmante = new FirmanteDTO();
						firmante.setCodVerificacionFirma(csv);
						firmante.setFechaFirma(firma.getFechaFirma());
						firmante.setNombreCompleto(codFirmante);
						
						listaFirmantes.add(firmante);
					}
					
					// The document number is the preferred verification code. The last signature's
					// transaction code is used only when that number is null or empty.
					if (csv == null || csv.equals("")) {
						csv = codTransaccion;
					}
				
					PieFirmaDTO pieFirma = new PieFirmaDTO();					
					pieFirma.setCodVerificacionFirma(csv);
					pieFirma.setDocumentoOriginal(IOUtils.toByteArray(doc.getContenido()));	
					pieFirma.setUrlVerificacion(getVERIFICACION(webuser));
					pieFirma.setFirmantes(listaFirmantes);
					pieFirma.setCodigoBarras(true);
					
					IGeneradorPieFirma generador = new GeneradorPieFirmaImpl();
					docFirmado = generador.insertarPieDocumento(pieFirma);
					
					response.setContentType("application/pdf");
					response.setHeader("Cache-Control","private");
					response.setHeader("Pragma", "private");
					
					// The PDF bytes are written and the stream is closed here, so this branch
					// returns without building the compulsa footer below.
					ServletOutputStream ouputStream = response.getOutputStream();
					ouputStream.write(docFirmado);
					ouputStream.flush();					
					ouputStream.close();
					
					return SUCCESS;			
					
				} else {
					
					listaEmpleados = tramitaService.obtenerEmpleadosPorCodigo(listaFirmas.get(0).getTrFirma().getUSUARIO());
					codPuestoTrabajo = listaFirmas.get(0).getFirmantePrincipal().getPuestoTrabajo();
					refOrganismoPtoTrabajo = listaFirmas.get(0).getFirmantePrincipal().getUnidadOrganizativa();
					codHash = listaFirmas.get(0).getTrFirma().getCODTRANSACCION();
					fechaFirma = listaFirmas.get(0).getTrFirma().getFECHA();
					
					// When CODTRANSACCION is null, TXTFDO stands in as the hash. If both are null,
					// the code later streams the document without a footer.
					if ( codHash == null) {
						codHash = listaFirmas.get(0).getTrFirma().getTXTFDO();
					}
					
				}
				
			} else {
				
				/* Si no se ha recuperado ninguna firma, buscamos la ref del documento en la tabla de
				 * datos de compulsa para ver si esta compulsado */
				List<IDatosCompulsa> listaDatos = datosCompulsaService.obtenerDatosCompulsaPorRefDoc(doc.getRefDocumento());
				
				if ( listaDatos != null && listaDatos.size() > 0) {
					listaEmpleados = tramitaService.obtenerEmpleadosPorCodigo(listaDatos.get(0).getUsuarioFirma());
					codPuestoTrabajo = listaDatos.get(0).getCodPuestoTrabajo();
					codHash = listaDatos.get(0).getCodHash();
					// The creation date is converted to a Timestamp using its millisecond value,
					// matching the type the signature path uses.
					fechaFirma = new Timestamp(listaDatos.get(0).getFechaCreacion().getTime());
				}
			}
			
			// The footer is built only when the signer resolves to at least one employee and a
			// hash exists. Otherwise the raw document is streamed in the else branch.
			if (listaEmpleados != null && listaEmpleados.size() > 0 && codHash != null) {						
				
				List<FirmanteDTO> listaFirmantes = new LinkedList<FirmanteDTO>();
				
				String puestoTrab = null;
				String lugar = null;
				String udadOrg = null;
				TrUsuario usuario = null;
				
				for (IEmpleado empleado : listaEmpleados ) {
					TrEmpleado tr = (TrEmpleado) empleado.getInstanciaEnMotorTramitacion();
					// An employee matches on the job-position code and, when an organism reference
					// is already known, on that organism too. If several employees match, the last
					// one wins for position, place, unit and user.
					if (tr.getPTOTRABAJO().getCODPTOTRAB().equals(codPuestoTrabajo) && 
							(refOrganismoPtoTrabajo == null ||
							tr.getORGANISMO().getREFORGANISMO().toString().equals(refOrganismoPtoTrabajo)) ) {
						puestoTrab = tr.getPTOTRABAJO().getDESCRIPCION();
						
						String codLugar = tr.getORGANISMO().getDATOSCONTACTO().getMUNICIPIO().getPROVINCIA().getCODPROVINCIA();
						List<IProvincia> listaProv = gestionInteresados.obtenerProvincias(codLugar);
						// The place of issue is set only when the province lookup returns exactly
						// one entry. Otherwise lugar stays null.
						if (listaProv != null && listaProv.size() == 1) {
							lugar = listaProv.get(0).getNombre();
						}
						udadOrg = tr.getORGANISMO().getDESCRIPCION();
						
						usuario = tr.getUSUARIO() ;
						
						// On the compulsa path the first match fixes the organism. Later employees
						// must then belong to that same organism to match.
						if (refOrganismoPtoTrabajo == null) {
							refOrganismoPtoTrabajo = tr.getORGANISMO().getREFORGANISMO().toString();
						}
					}
				}
			
				//Obtenemos el organismo en la jerarquia con codigo padre nulo
				TrOrganismo orgPadre = obtenerOrganismoPadre(new Long(refOrganismoPtoTrabajo));				
	
				String csv = ((TrDocumentoExpediente)doc.getInstanciaEnMotorTramitacion()).getNUMDOC();
				
				String formato = null;
				String nombreFichero = null;
				docService.recuperarDocumentoExpediente(doc, formato, nombreFichero, webuser.getUsuario());
				
				FirmanteDTO firmante = new FirmanteDTO();
				
				firmante = new FirmanteDTO();
				firmante.setCodVerificacionFirma(csv);
				firmante.setFechaFirma(fechaFirma);
				firmante.setNombreCompleto(usuario.getNOMBRE().toUpperCase() + " " + usuario.getAPELLIDO1().toUpperCase() + " " + usuario.getAPELLIDO2().toUpperCase());
	
				listaFirmantes.add(firmante);
				
				// Here the hash replaces an empty or null document number as the verification
				// code.
				if (csv == null || csv.equals("")) {
					csv = codHash;
				}			
				
				PieFirmaDTO pieFirma = new PieFirmaDTO();
				pieFirma.setCodVerificacionFirma(csv);
				pieFirma.setDocumentoOriginal(IOUtils.toByteArray(doc.getContenido()));
				pieFirma.setUrlVerificacion(getVERIFICACION(webuser));
				pieFirma.setFirmantes(listaFirmantes);
				pieFirma.setCodigoBarras(true);
				pieFirma.setCentro(udadOrg);
				pieFirma.setConsejeria(orgPadre.getDESCRIPCION());
				pieFirma.setLugarEmision(lugar);
				// This header text and the COMPULSA box type mark the output as an electronically
				// authenticated copy, unlike the plain signature footer above.
				pieFirma.setTituloCabecera("ES COPIA AUTENTICADA ELECTRÓNICAMENTE DEL DOCUMENTO ORIGINAL");
				pieFirma.setTipoCajetin(PieFirmaDTO.TIPO_CAJETIN.COMPULSA);
				
				IGeneradorPieFirma generador = new GeneradorPieFirmaImpl();
				docFirmado = generador.insertarPieDocumento(pieFirma);
				
				//inline;filename=
				TpoString tipo = new TpoString(doc.getTipoMime());				
				TpoString name = new TpoString();
				// Spaces become underscores because the filename goes unquoted into the
				// Content-Disposition header. For example, "acta de pleno.pdf" becomes
				// "acta_de_pleno.pdf".
				name.setStrVal(doc.getNombreFichero().replaceAll(" ", "_"));
				
				response.setContentType("application/pdf");
				response.setHeader("Cache-Control","private");
				response.setHeader("Content-Disposition", "inline; filename=" + name.getStrVal());
				response.setHeader("Pragma", "private");
				
				ServletOutputStream ouputStream = response.getOutputStream();
				
				// This call replaces the application/pdf type set above with the document's stored
				// MIME type.
				response.setContentType(tipo.getStrVal());	
				ouputStream.write(docFirmado);
				ouputStream.flush();				
				ouputStream.close();			
			
			} else {
				
				// The stream is read twice. The first pass counts the bytes one at a time so the
				// array can be sized exactly. A second call then reopens the stream to fill it.
				InputStream is2 = docService.recuperarDocumentoExpediente(doc, doc.getTipoMime(), doc.getNombre(), null);
				
				int tam = 0;
				while(is2.read() != -1)
				{
				tam++;
				}
				
				is2 = docService.recuperarDocumentoExpediente(doc, doc.getTipoMime(), doc.getNombre(), null);
				
				byte[] bytes = new byte[tam];
				
				int offset = 0;
				int numRead = 0;
				// The loop stops when the array is full or the stream hits end of file, whichever
				// comes first. A short second stream leaves the remaining bytes as zeros.
				while (offset < bytes.length
						&& (numRead = is2.read(bytes, offset, bytes.length - offset)) >= 0) {
					offset += numRead;
				}
				
				is2.close();
								
				response.setContentType("application/pdf");
				response.setHeader("Cache-Control","private");
				response.setHeader("Pragma", "private");
				
				ServletOutputStream ouputStream = response.getOutputStream();
				ouputStream.write(bytes);
				ouputStream.flush();				
				ouputStream.close();
			}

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
		} catch (PieFirmaException e) {			
			logService.crearLog("Error de E/S al obtener documento firmado con cajetin de comprobacion.");
			mensajeError = "Error de E/S al obtener documento firmado con cajetin de comprobacion.";					
		} catch (NumberFormatException e) {			
			logService.crearLog("Error de E/S al obtener documento firmado con cajetin de comprobacion.");
			mensajeError = "Error de E/S al obtener documento firmado con cajetin de comprobacion.";					
		} catch (TrException e) {			
			logService.crearLog("Error de E/S al obtener documento firmado con cajetin de comprobacion.");
			mensajeError = "Error de E/S al obtener documento firmado con cajetin de comprobacion.";					
		}
			
		// SUCCESS is returned on every path. Callers learn about errors only through mensajeError.
		return SUCCESS;	

	}

	/**
	 * Walks up the organism hierarchy through REFORGPADRE, issuing one query per level, and
	 * returns the organism whose parent is null. It returns null if any reference on the way finds
	 * no organism.
	 */
	private TrOrganismo obtenerOrganismoPadre(Long idOrgHijo) throws TrException {

		ClausulaWhere where = new ClausulaWhere();
		TrOrganismo orgPadre = null;
		
		where.addExpresion(TrOrganismo.CAMPO_REFORGANISMO,
				OperadorWhere.OP_IGUAL, idOrgHijo.toString());
		// Filters on REFORGANISMO equal to the given id. Only the first row returned is
		// considered.
		TrOrganismo[] orgs = consultaExpedienteService.getApiUI().obtenerOrganismos(null, where,
				null);
		if (orgs != null && orgs.length > 0) {
			
			if (orgs[0].getREFORGPADRE() != null) {
				Long refOrgPadre = new Long(orgs[0].getREFORGPADRE().toString());
				orgPadre = obtenerOrganismoPadre(refOrgPadre);
			} else {//Devolver orgs[0] 
				orgPadre = orgs[0];
			}
		}
		
		return orgPadre;
			
	}

	public String getCodigoInteresadoMod() {
		return codigoInteresadoMod;
	}



	public void setCodigoInteresadoMod(String codigoInteresadoMod) {
		this.codigoInteresadoMod = codigoInteresadoMod;
	}

	public ILogService getLogService() {
		return logService;
	}

	public void setLogService(ILogService logService) {
		this.logService = logService;
	}

	public ITramitacionService getTramitaService() {
		return tramitaService;
	}

	public void setTramitaService(ITramitacionService tramitaService) {
		this.tramitaService = tramitaService;
	}

	public IDocumentacionService getDocService() {
		return docService;
	}

	public void setDocService(IDocumentacionService docService) {
		this.docService = docService;
	}

	public ITareaService getTareaService() {
		return tareaService;
	}

	public void setTareaService(ITareaService tareaService) {
		this.tareaService = tareaService;
	}

	public IConfiguracionSistemaService getConfSistemaService() {
		return confSistemaService;
	}

	public void setConfSistemaService(IConfiguracionSistemaService confSistemaService) {
		this.confSistemaService = confSistemaService;
	}

	public IConsultaExpedienteService getConsultaExpedienteService() {
		return consultaExpedienteService;
	}

	public void setConsultaExpedienteService(IConsultaExpedienteService consultaExpedienteService) {
		this.consultaExpedienteService = consultaExpedienteService;
	}

	public IGestionInteresadosService getGestionInteresados() {
		return gestionInteresados;
	}

	public void setGestionInteresados(IGestionInteresadosService gestionInteresados) {
		this.gestionInteresados = gestionInteresados;
	}

	public IGestionInteresadosDocumentoService getGestionInteresadosDocumentos() {
		return gestionInteresadosDocumentos;
	}

	public void setGestionInteresadosDocumentos(IGestionInteresadosDocumentoService gestionInteresadosDocumentos) {
		this.gestionInteresadosDocumentos = gestionInteresadosDocumentos;
	}
	
	public String getDireccionPortaFirma(){
		
		UsuarioWeb webuser = (UsuarioWeb) this.session.get("usuario_en_sesion");
		ISistema sist = (ISistema) this.session.get("definicionSistema");
		IExpediente expediente = webuser.getExpediente();

		// Each property is resolved for the system in the session and the case file's procedure.
		// Both must be present in the session, or this throws NullPointerException.
		String ip = Resources.getPropiedad("Pfirma_ip", sist.getId().toString(), expediente.getProcedimientoPT().getId().toString(), true);
		String puerto = Resources.getPropiedad("Pfirma_puerto", sist.getId().toString(), expediente.getProcedimientoPT().getId().toString(), true);
		String nombre = Resources.getPropiedad("Pfirma_nombreAplicacion", sist.getId().toString(), expediente.getProcedimientoPT().getId().toString(), true);
		String protocolo = Resources.getPropiedad("PFIRMA_PROTOCOLO", sist.getId().toString(), expediente.getProcedimientoPT().getId().toString(), true);
		String s = "";

		if (puerto == null || "".equals(puerto) || "-1".equals(puerto)){			
			s = protocolo + "://" + ip + "/" + nombre + "/informeFirma/?docHASH=";	
		} else {
			s = protocolo + "://" + ip + ":" + puerto + "/" + nombre + "/informeFirma/?docHASH=";
		}
		
		return s;		
		}
	
	/**
	 * Same host, port and protocol rules as getDireccionPortaFirma, but the URL points to the
	 * signature check page and ends in "peticion=" for the caller to complete.
	 */
	public String getDireccionPortaFirmaExterna(){
		
		UsuarioWeb webuser = (UsuarioWeb) this.session.get("usuario_en_sesion");
		ISistema sist = (ISistema) this.session.get("definicionSistema");
		IExpediente expediente = webuser.getExpediente();

		String ip = Resources.getPropiedad("Pfirma_ip", sist.getId().toString(), expediente.getProcedimientoPT().getId().toString(), true);
		String puerto = Resources.getPropiedad("Pfirma_puerto", sist.getId().toString(), expediente.getProcedimientoPT().getId().toString(), true);
		String nombre = Resources.getPropiedad("Pfirma_nombreAplicacion", sist.getId().toString(), expediente.getProcedimientoPT().getId().toString(), true);
		String protocolo = Resources.getPropiedad("PFIRMA_PROTOCOLO", sist.getId().toString(), expediente.getProcedimientoPT().getId().toString(), true);
		String s = "";

		if (puerto == null || "".equals(puerto) || "-1".equals(puerto)){			
			s = protocolo + "://" + ip + "/" + nombre + "/pf_comprobar_firma.jsp?peticion=";	
		} else {
			s = protocolo + "://" + ip + ":" + puerto + "/" + nombre + "/pf_comprobar_firma.jsp?peticion=";
		}
		
		return s;		
		}

	public String getCodigoInteresadoElim() {
		return codigoInteresadoElim;
	}

	public void setCodigoInteresadoElim(String codigoInteresadoElim) {
		this.codigoInteresadoElim = codigoInteresadoElim;
	}

	/**
	 * Returns the configured value for the undefined incorporated-document type, resolved per
	 * system and procedure like the signature URLs.
	 */
	public String getTipoDocNoDef() {
		
		String tipoDocNoDef = "";
		UsuarioWeb webuser = (UsuarioWeb) this.session.get("usuario_en_sesion");
		ISistema sist = (ISistema) this.session.get("definicionSistema");
		IExpediente expediente = webuser.getExpediente();
		
		tipoDocNoDef = Resources.getPropiedad("Documento_tipo_incorporado_no_definido", sist.getId().toString(), expediente.getProcedimientoPT().getId().toString(), true);
		
		return tipoDocNoDef;
	}

	public String getModoEdicionOO(){			
		return docService.getModoEdicionOO();				
	}

	public String getObservaciones() {
		return observaciones;
	}

	public void setObservaciones(String observaciones) {
		this.observaciones = observaciones;
	}

	public IReservaService getReservaService() {
		return reservaService;
	}

	public void setReservaService(IReservaService reservaService) {
		this.reservaService = reservaService;
	}

	public IGestionFirmaService getGestionFirmaService() {
		return gestionFirmaService;
	}

	public void setGestionFirmaService(IGestionFirmaService gestionFirmaService) {
		this.gestionFirmaService = gestionFirmaService;
	}

}
