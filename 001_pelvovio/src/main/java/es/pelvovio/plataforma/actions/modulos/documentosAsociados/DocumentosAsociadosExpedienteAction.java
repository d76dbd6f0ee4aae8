package es.pelvovio.plataforma.actions.modulos.documentosAsociados;

import es.pelvovio.plataforma.service.log.ILogData;
import es.pelvovio.pdf.pie.firma.DTO.FirmanteDTO;
import es.pelvovio.pdf.pie.firma.DTO.PieFirmaDTO;
import es.pelvovio.pdf.pie.firma.excepcion.PieFirmaException;
import es.pelvovio.pdf.pie.firma.impl.GeneradorPieFirmaImpl;
import es.pelvovio.pdf.pie.firma.interfaz.IGeneradorPieFirma;
import es.pelvovio.plataforma.VOFirmantes;
import es.pelvovio.plataforma.actions.ConfigurableAction;
import es.pelvovio.plataforma.compulsaTelematica.ICompulsaTelematicaService;
import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.documentacion.DocumentoTrewa;
import es.pelvovio.plataforma.dto.DocExpedienteDTO;
import es.pelvovio.plataforma.fase.FaseActualTrewa;
import es.pelvovio.plataforma.firma.IFirma;
import es.pelvovio.plataforma.firmaDocumentos.IFirmaDocumentosService;
import es.pelvovio.plataforma.inicio.Afirma.FirmaDSSClient;
import es.pelvovio.plataforma.inicio.Afirma.IntegracionAfirma;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.registroTelematico.IRegistroTelematicoService;
import es.pelvovio.plataforma.service.IConfiguracionSistemaService;
import es.pelvovio.plataforma.service.acceso.IAccesoService;
import es.pelvovio.plataforma.service.compulsa.IDatosCompulsaService;
import es.pelvovio.plataforma.service.documentacion.IDocumentacionService;
import es.pelvovio.plataforma.service.documentacion.IDocumento;
import es.pelvovio.plataforma.service.documentacion.IDocumentoPlantilla;
import es.pelvovio.plataforma.service.documentacion.registroTelematico.IRegistroDocumento;
import es.pelvovio.plataforma.service.documentacion.registroTelematico.IRegistroDocumentoService;
import es.pelvovio.plataforma.service.expediente.IConsultaExpedienteService;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.fase.IFaseActual;
import es.pelvovio.plataforma.service.firma.IGestionFirmaService;
import es.pelvovio.plataforma.service.interesados.IGestionInteresadosDocumentoService;
import es.pelvovio.plataforma.service.interesados.IGestionInteresadosService;
import es.pelvovio.plataforma.service.interesados.IInteresado;
import es.pelvovio.plataforma.service.interesados.IInteresadoDocumento;
import es.pelvovio.plataforma.service.interesados.IInteresadoExpediente;
import es.pelvovio.plataforma.service.modulos.IDatosCompulsa;
import es.pelvovio.plataforma.service.modulos.IFirmantesPT;
import es.pelvovio.plataforma.service.portafirmas.IPortafirmasService;
import es.pelvovio.plataforma.service.reserva.IReservaService;
import es.pelvovio.plataforma.service.tareas.ITareaService;
import es.pelvovio.plataforma.service.tramitacion.IGestionUsuariosService;
import es.pelvovio.plataforma.service.tramitacion.IProvincia;
import es.pelvovio.plataforma.service.tramitacion.IRazonInteresDocumento;
import es.pelvovio.plataforma.service.tramitacion.ITipoDocumento;
import es.pelvovio.plataforma.service.tramitacion.ITramitacionService;
import es.pelvovio.plataforma.service.tramitacion.IUnidadOrganica;
import es.pelvovio.plataforma.service.usuarios.IEmpleado;
import es.pelvovio.plataforma.service.usuarios.IFirmante;
import es.pelvovio.plataforma.service.usuarios.IUsuario;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.util.Resources;
import es.pelvovio.plataforma.visibilidad.fase.IFase;
import es.pelvovio.plataforma.web.UsuarioWeb;
import es.pelvovio.sello.domain.DecoradorDTO;
import es.pelvovio.sello.domain.DocumentoDTO;
import es.pelvovio.sello.domain.ParametroDecoradorDTO;
import es.pelvovio.sello.exception.SelloException;
import es.pelvovio.sello.servicioweb.SellarWS;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.rpc.ServiceException;
import org.apache.commons.io.IOUtils;
import org.apache.struts2.interceptor.RequestAware;
import org.apache.struts2.interceptor.ServletResponseAware;
import org.apache.struts2.interceptor.SessionAware;
import pfirma.client.PfServicioWS;
import pfirma.client.PfServicioWSServiceLocator;
import pfirma.ws.DocumentoWS;
import pfirma.ws.EntregaWS;
import pfirma.ws.firmaremota.FirmaRemotaWS;
import pfirma.ws.firmaremota.FirmaRemotaWSServiceLocator;
import trewa.bd.sql.ClausulaOrderBy;
import trewa.bd.sql.ClausulaWhere;
import trewa.bd.sql.OperadorOrderBy;
import trewa.bd.sql.OperadorWhere;
import trewa.bd.tpo.TpoPK;
import trewa.bd.tpo.TpoString;
import trewa.bd.trapi.trapiui.tpo.TrDocumentoExpediente;
import trewa.bd.trapi.trapiui.tpo.TrEmpleado;
import trewa.bd.trapi.trapiui.tpo.TrExpediente;
import trewa.bd.trapi.trapiui.tpo.TrFirmaDocumentoExpediente;
import trewa.bd.trapi.trapiui.tpo.TrOrganismo;
import trewa.bd.trapi.trapiui.tpo.TrTipoDocumento;
import trewa.bd.trapi.trapiui.tpo.TrTipoDocumentoEni;
import trewa.bd.trapi.trapiui.tpo.TrUsuario;
import trewa.exception.TrException;

/**
 * Actions that manage the documents linked to an expediente: listing and adding
 * interested parties per document, removing them, viewing signed and registered
 * documents, and downloading documents.
 *
 * Accion para ver los documentos asociados a un expediente: recupera el documento,
 * le anade el pie de firma y los sellos de registro cuando corresponde y lo escribe
 * en la respuesta HTTP.
 *
 * Struts 2 action that serves a document of the case file held in the session, stamping a
 * signature or authenticated-copy footer on it when signature data exists. The session map and
 * servlet response are injected through SessionAware and ServletResponseAware, and the response
 * body is written directly.
 *
 * Struts 2 action for the documents attached to a case file; the container hands it the session,
 * request and response through the Aware interfaces, and the getters below read session entries
 * directly.
 */
public class DocumentosAsociadosExpedienteAction extends ConfigurableAction
  implements SessionAware, RequestAware, ServletResponseAware {

  private static final long serialVersionUID = 8974161647894247304L;

  /**
   * Value of fase that makes calcularDocumentosAsociadosExpediente list documents from every
   * phase; any other non-null value, CON_FASE included, restricts the list to the current phase.
   */
  private static final String SIN_FASE = "0";

  private static final String CON_FASE = "1";

  /**
   * Entry of the zipped text document whose XML comprobarVariablesSustituidas searches for the
   * unreplaced-variable marker; the scan stops once this entry has been read.
   */
  private static final String CONTENT_ENTRY_NAME = "content.xml";

  /**
   * Header title placed on the footer only by the authenticated-copy branch of
   * verDocumentoIncorporadoYCompulsado, together with the COMPULSA box type.
   */
  private static final String TITULO_CABECERA = "ES COPIA AUTENTICADA ELECTRÓNICAMENTE DEL DOCUMENTO ORIGINAL";

  /**
   * Read by getComboFasesExpediente and exposed through its accessors; the action methods take the
   * case file from the session user instead, often in a local variable with this same name.
   */
  private IExpediente expediente;

  /**
   * Rows shown by the listing view; listarDocumentos clears it, and construirListaDocumentos
   * appends one entry for each document that converts without an exception.
   */
  private List<DocExpedienteDTO> listaDocumentos;
  
  private List listaDocumentosPermitidos;

  /**
   * Reference of the document that most actions work on, bound from the request; resumption,
   * termination, deletion, signing, interested-party changes and viewing all look the document up
   * by it.
   */
  private String refdoc;

  /**
   * Reference passed to obtenerFirmantesDefinidosPorReferencia by firmarDocumento; only the first
   * signer returned for it is used.
   */
  private String refFirm;

  private String peticion;

  private String docHASH;

  private String petHASH;

  private String urlPfirma;

  private String tipoPfirma;

  private String strURL;

  private String strEstado;

  /**
   * Starts as CON_FASE so a listing request without the parameter is filtered by the current
   * phase; mostrarObservaciones later overwrites it with a phase name for display.
   */
  private String fase = CON_FASE;

  private String strVersion;

  private String nombreDocumento;

  private String sFirmaDigital;

  /**
   * Scratch flags that verFirma resets for each defined signer; after its loop they keep the
   * values computed for the last signer, which the view can read through the accessors.
   */
  private boolean firmado = false;

  private boolean firmadoDigital = false;

  private String causaDescarte;

  private String empleadosSel;
  
  private String unidadOrganica;
  
  private String puestoTrabajo;
  
  private SortedMap listaEmpleados;
  
  private TpoPK codUnidadOrganica;
  
  private String codPuestoTrabajo;
  
  private String multiple;
  
  private String cascada;
  
  /**
   * Set by verFirma to the number of principal-type signers that have no matching signature; when
   * posted back, firmarDocumento marks the document signed only if it equals 1, meaning the
   * signature being added was the last one missing.
   */
  private int numFirmantes;
  
  /**
   * VOFirmantes rows built by verFirma, one per defined signer, in the order the signature service
   * returns the signers.
   */
  private List<VOFirmantes> firmantes;
  
  private String codigoInteresadoMod;
  
  private String codigoInteresadoElim;

  private String observaciones;

  private String usuario;
	  
  private String tipoDocumento;

  /**
   * Identifier of the signature-portal petition: iniciarFirmaSinPortaFirmas stores the petition
   * hash here, and the page sends it back so firmarDocumentoAFirma and
   * firmarDocumentoAFirmaCancelada work on, or delete, that same petition.
   */
  private String idTransaccion;
  
  /**
   * Holds the value returned by iniciarFirma in the remote flow, and the SHA-256 hash of the PDF
   * in the authenticated-copy flow, where compulsarDocumento sends it to the upgrade call and
   * stores it as the document hash.
   */
  private String hashDoc;
  
  private String datosAFirmar;
  
  /**
   * Base64 certificate posted by the client; FirmaDSSClient verifies it and returns the holder's
   * identifier, which has to equal the session user's identifier before anything is signed.
   */
  private String certificado64;
  
  /**
   * Base64 signature produced by the client; passed to finalizarFirma in the remote flow and to
   * dssAfirmaUpgrade in the authenticated-copy flow.
   */
  private String firma64;
  
  private String infoCertificado;


  private ILogService logService;

  private ITramitacionService tramitaService;

  private IDocumentacionService docService;

  private IReservaService reservaService;

  private ITareaService tareaService;

  private IConfiguracionSistemaService confSistemaService;

  private IConsultaExpedienteService consultaExpedienteService;

  private IGestionInteresadosService gestionInteresados;

  private IGestionInteresadosDocumentoService gestionInteresadosDocumentos;
	
	/** Servicios para firma y registro */
	private IGestionFirmaService gestionFirmaService;

  private IGestionUsuariosService gestionUsuariosService;
  
  private ICompulsaTelematicaService compulsaTelematicaService;
	  
  private IFirmaDocumentosService firmaDocumentosService;

  private IRegistroDocumentoService registroDocumentoService;
  
  private IRegistroTelematicoService registroTelematicoService;

  private IDatosCompulsaService datosCompulsaService;
  
  private IPortafirmasService portafirmasService;

  private IAccesoService accesoService;
  
  private File documentoPdf;
  
  private InputStream is;
  
  private ByteArrayOutputStream os;
  
  /**
   * Set to "noTerminado" by terminadoc when the document still contains the variable marker;
   * terminadoc also stores that text joined to the document reference in the session.
   */
  private String noTerminado;

  private HttpServletResponse response;

  private HttpServletRequest request;
	
	/** Map de sesion. */
	private Map session;
  
  /**
   * Text flag, "true" when iniciarCompulsa finds no signers for the document type or
   * compulsarDocumento fails while recording the signature; compulsarDocumento resets it to empty
   * when it starts.
   */
  private String errorFirmar;
  
  /**
   * True when iniciarCompulsa finds signers for the document type but none whose organism and post
   * match the session user's.
   */
  private boolean errorFirmarOrganismo;
  
  /**
   * Message shown by the remote-signing and cancellation results; each failing step of those flows
   * writes its own text here before returning "error".
   */
  private String mensajeErrorFirmaRemota;
  
  private String tipoTarea;

  private String estado;

  private String fechaCreacion;
	/**
	 * Shared formatter whose pattern mostrarObservaciones copies into a new SimpleDateFormat for
	 * each date, since one SimpleDateFormat instance is not safe to use from several threads at
	 * once.
	 */
	private static final SimpleDateFormat FORMATEADOR = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

  private String fechaFinalizacion;

  /**
   * Signatures of the document and, in listaFirmantes below, the display names
   * mostrarObservaciones derives from them, one name per signature in the same order.
   */
  private List<IFirma> listaFirmas;

  private List<String> listaFirmantes;
  
  private String fechaRegistro;
  
  private String codigoRegistro;
  
  private String tipoRegistro;
  
  private String oficinaRegistro;
  
  /**
   * Interested parties linked to the document, loaded by mostrarObservaciones for the detail view.
   */
  private List<IInteresadoDocumento> listaInteresados;
  
  /**
   * This flag and permitirNotificar come from per-system and per-procedure properties read in
   * listarDocumentos, and default to true when the property is missing or not exactly "true" or
   * "false".
   */
  private boolean permitirRegistro;
  
  private boolean permitirNotificar;

  private boolean version20;

  private boolean version21;
	
	/**
	 * Computed by nuevoInteresadoDocumento and posted back; eliminarInteresadoDocumento uses it to
	 * choose between removal with interest reasons and the plain removal.
	 */
	private boolean existenRazonesInteresDocs;
	
	/**
	 * Reference of the document template matching the document's type, or "0" when none matches;
	 * set by nuevoInteresadoDocumento and read by getListaRazonesDocumentos and
	 * eliminarInteresadoDocumento.
	 */
	private String refDocumentoPermitido;

  private List<IRazonInteresDocumento> listaRazonesDocumentos;

  private String selectRazonInteres;

  private String razonInteresEliminar;

  private String razonInteresDocumentoEliminar;

  private String editorDefecto;

  /**
   * Error type reported by the client signing component; the two cancellation actions turn it into
   * the short code held in errorMessageMiniApplet: "application", "cancelled", "certificate" or
   * "other".
   */
  private String errorTypeMiniApplet;

  private String errorMessageMiniApplet;
	/**
	 * Maps organizational unit name to description, filled from the session by
	 * getListaUnidadesOrganica; the constructor assigns a fresh LinkedHashMap to it again.
	 */
	private Map listaUnidadesOrganica=new LinkedHashMap();
  
  private String habilitarDatosRegistro;
  
  /**
   * Set to false by mostrarDatosRegistro and to true by modificarRegistroDocumento once the
   * registry update call has returned without an exception.
   */
  private boolean exitoModificacionRegistro;
  
  private static final String SUFIJO_DOCUMENTO_FIRMADO_CON_CAJETIN = "_cajetin.pdf";

  /**
   * Static, so it is shared by every instance of this action; the static block loads it once and
   * setSustituirDocumentosFirmados changes it for all of them at once.
   */
  private static boolean sustituirDocumentosFirmados;

  /**
   * Correspondencia entre el código de estado del documento y su nombre
   */
  private static final Map<String, String> correspondenciasEstadosDocumentos;

  /**
   * Prefix of the description shown for documents whose type tag equals
   * ETIQUETA_DOCUMENTO_EXTERNOS; the file name follows it.
   */
  private static final String CABECERA_DESCRIPCION_DOCUMENTOS_EXTERNOS = "Documento adjunto - ";

  private static final String ETIQUETA_DOCUMENTO_EXTERNOS = "Doc_Externo";

  static {
    // The property is read once, when the class loads; "true".equals leaves the flag false for a
    // null, missing or differently cased value such as "TRUE".
    String sustitucionFirmados = Resources.getPropiedad("Documento_sustituirfirmados");
    sustituirDocumentosFirmados = "true".equals(sustitucionFirmados);
    // Codes not added here give null from the map, so calcularEstadoDocumento returns null for
    // them.
    correspondenciasEstadosDocumentos = new HashMap<String, String>();
    correspondenciasEstadosDocumentos.put("R", "REALIZACION");
    correspondenciasEstadosDocumentos.put("D", "DESCARTADO");
    correspondenciasEstadosDocumentos.put("F", "FIRMADO");
    correspondenciasEstadosDocumentos.put("E", "PENDIENTE_FIRMA");
    correspondenciasEstadosDocumentos.put("T", "TERMINADO");
    correspondenciasEstadosDocumentos.put("V", "VERSIONADO");
  }

  private String idModulo;

  private String PKEXP;

  private String btnCompulsar;

  /**
   * Constructor
   */
  public DocumentosAsociadosExpedienteAction() {
    // The lists and the unit map start non-null, so listarDocumentos can clear listaDocumentos and
    // the getters can be called before any action has run.
    listaDocumentos = new ArrayList<DocExpedienteDTO>();
    listaDocumentosPermitidos = new ArrayList();
    listaUnidadesOrganica = new LinkedHashMap();
  }

  public void setListaDocumentos(List listaDocumentos) {
    this.listaDocumentos = listaDocumentos;
  }

  public List getListaDocumentos() {
    return listaDocumentos;
  }

  public void setRefdoc(String refdoc) {
    this.refdoc = refdoc;
  }

  public String getRefdoc() {
    return refdoc;
  }
  
  /**
   * Indica si el expediente está reservado por otro usuario.
   * @return "S" si lo tiene reservado otro usuario, "N" en caso contrario.
   */
  private String getBloqueado() {
    UsuarioWeb userWeb = (UsuarioWeb)session.get("usuario_en_sesion");
    IFaseActual fa = userWeb.getFaseActual();
    ISistema sist = (ISistema) session.get("definicionSistema");
    // Asks the reservation service which user holds the case file in the current phase, using the
    // engine JNDI name from the system definition.
    String nombreUsuario = this.reservaService.obtenerUsuarioReserva(userWeb.getExpediente(),
                                                                     fa,
                                                                     sist.getJndiTrewa());
    // No reservation, an empty name or a reservation by this same user all count as not blocked;
    // only a reservation held by a different user code yields "S".
    if (nombreUsuario == null || "".equals(nombreUsuario) ||
        nombreUsuario.equals(userWeb.getUsuario().getCodUsuario())) {
      return "N";
    }else{
      return "S";  
    }
  }
  
  /**
   * Obtiene los documentos del expediente en la fase actual
   */
  public String listarDocumentos() throws ArchitectureException,
                                                      BusinessException {
    // Services are configured with the session user before use; the permission flags and the
    // result name are still computed when building the list fails, because the catch blocks only
    // record the error.
    UsuarioWeb webuser = (UsuarioWeb) session.get("usuario_en_sesion");
    ISistema sist = (ISistema) session.get("definicionSistema");
    IExpediente expediente = webuser.getExpediente();
    configurarServicio(webuser, this.docService);
    configurarServicio(webuser, this.gestionInteresadosDocumentos);

    listaDocumentos.clear();
    
    try {
      logService.crearLog("documentos.listando_documentos",
                          true, ILogData.INFO);
      // The phase comes from calcularFaseActual, which falls back to the case file's first phase
      // or to a placeholder, so a user without a current phase still gets a listing.
      List<IDocumento> documentos = calcularDocumentosAsociadosExpediente(webuser.getExpediente(),
                                                                          calcularFaseActual(webuser), 
                                                                          webuser.getUsuario());      
      if (documentos.isEmpty()) {
        logService.crearLog("No se han encontrado documentos en Trew@ para el expediente: " +
                            webuser.getExpediente().getNumeroExpediente(), false, ILogData.INFO);
      } else {
        construirListaDocumentos(documentos, webuser.getExpediente(),
                                 calcularFaseActual(webuser), webuser.getUsuario());
      }
      // Config values carry a VALOR_NO_ENCONTRADO marker when missing; the check turns that, and
      // anything other than exactly "true" or "false", into "true". For example, "FALSE" fails
      // both equals tests and therefore enables registration.
      String permitirRegistro = Resources.getPropiedad("PERMITIR_REGISTRO_DOCUMENTOS_DESDE_PORTLET", sist.getId().toString(),
    		  																										expediente.getProcedimientoPT().getId().toString(), true);
      if (permitirRegistro.contains("VALOR_NO_ENCONTRADO")||(!permitirRegistro.equals("false") && !permitirRegistro.equals("true"))) {
    	  permitirRegistro = "true";
      }
      // new Boolean(String) gives true only for "true" ignoring case, which after the check above
      // means exactly "true"; "false" gives false.
      this.permitirRegistro = new Boolean(permitirRegistro);
      
      String permitirNotificar = Resources.getPropiedad("PERMITIR_NOTIFICAR_DOCUMENTOS_DESDE_PORTLET", sist.getId().toString(),
    		  																										expediente.getProcedimientoPT().getId().toString(), true);
      if (permitirNotificar.contains("VALOR_NO_ENCONTRADO")||(!permitirNotificar.equals("false") && !permitirNotificar.equals("true"))) {
    	  permitirNotificar = "true";
      }
      this.permitirNotificar = new Boolean(permitirNotificar);
      
    } catch (BusinessException bussEx) {
      // Errors leave listaDocumentos partly or fully empty and mensajeError set; the method still
      // returns a normal result so the page can show the message.
      mensajeError = bussEx.getMessage();
      logService.crearLog(bussEx.getMessage(), false, ILogData.ERROR);
    } catch (IOException ioEx) {
      mensajeError = ioEx.getMessage();
      logService.crearLog(ioEx.getMessage(), false, ILogData.ERROR);
    } catch (NullPointerException ex) {
        mensajeError = ex.getMessage();
        logService.crearLog(ex.getMessage(), false, ILogData.ERROR);
      }
    
    // Read outside the try, so the tab result is chosen even when listing failed; a value
    // containing "PESTANA" selects the "pestana" result, anything else returns SUCCESS.
    String tipoEscritorio = Resources.getPropiedad("TIPO_ESCRITORIO", sist.getId().toString(),
            expediente.getProcedimientoPT().getId().toString(), true);
    if (tipoEscritorio !=null && !tipoEscritorio.contains("VALOR_NO_ENCONTRADO")
    		&& tipoEscritorio.contains("PESTANA")) {
    	return "pestana";
    }
    
    return SUCCESS;
  }
  
  /**
   * Convierte cada documento de trewa en un DTO específico para la presentación.
   * @param documentos List<IDocumento> Lista de documentos de trewa a transformar
   * @param expediente IExpediente Expediente relacionado con los documentos
   * @param faseActual IFaseActual Fase del expediente 
   * @param usuario IUsuario Usuario actual
   * @throws BusinessException
   * @throws IOException
   */
  private void construirListaDocumentos(final List<IDocumento> documentos,
                                        final IExpediente expediente,
                                        final IFaseActual faseActual, 
                                        final IUsuario usuario)
    throws BusinessException, IOException {
    // Each document converts inside its own try, so one failure is logged and skipped while the
    // others are still added; mensajeError ends up with the message of the last failure.
    Iterator<IDocumento> iteradorDocumentos = documentos.iterator();
    while (iteradorDocumentos.hasNext()) {
      try {
        listaDocumentos.add(construirDocumentoExpedienteDto(iteradorDocumentos.next(),
                                                            expediente, faseActual, usuario));
      }catch (NullPointerException ex) {
          mensajeError = ex.getMessage();
          logService.crearLog(ex.getMessage(), false, ILogData.ERROR);
        } catch (BusinessException bussEx) {
          mensajeError = bussEx.getMessage();
          logService.crearLog(bussEx.getMessage(), false, ILogData.ERROR);
        }catch (IOException ioEx) {
          mensajeError = ioEx.getMessage();
          logService.crearLog(ioEx.getMessage(), false, ILogData.ERROR);
        }
      
    }
  }

  /**
   * @return el sustituirDocumentosFirmados
   */
  public static boolean getSustituirDocumentosFirmados() {
    return sustituirDocumentosFirmados;
  }

  /**
   * @param sustituirDocumentosFirmados el sustituirDocumentosFirmados a establecer
   */
  public static void setSustituirDocumentosFirmados(boolean sustituirDocumentosFirmados) {
    // Writes the static flag, so the new value is seen by every instance of this action, including
    // ones already created.
    DocumentosAsociadosExpedienteAction.sustituirDocumentosFirmados = sustituirDocumentosFirmados;
  }

  /**
   * Indica si el documento firmado se ha obtenido a través del portafirmas
   * en lugar de por firma electrónica.
   * @param documento
   * @param firmaDocExp
   * @return
   */
  private boolean comprobarDocumentoAFirma(IDocumento documento, List<IFirma> firmaDocExp) {
    // Decision by number of signatures: more than one gives true; exactly one gives true when it
    // has a transaction code, false when it only has TXTFDO text, and true when it has neither;
    // none gives true only for a hash longer than 10 characters. For example, one signature with
    // an empty transaction code and a non-empty TXTFDO returns false.
    boolean resul = false;
    if (firmaDocExp.size() > 1){
      resul = true;
    }else if (firmaDocExp.size() == 1){

      IFirma f = firmaDocExp.get(0);
      if (f.getCodTransaccion() != null && !"".equals(f.getCodTransaccion())) {
        resul = true; // + descarga vía portafirmas
      }else if (f.getTrFirma().getTXTFDO() != null && !"".equals(f.getTrFirma().getTXTFDO())) {
        resul = false; // firma electrónica.
      }else{
        resul = true;
      }
    }else if (documento.getCodigoHash() != null && documento.getCodigoHash().length() > 10) {
      resul = true;
    }else{
      resul = false; // firma electrónica.
    }

    return resul;
  }

  /**
   * @param documento
   * @return
   * @throws ArchitectureException
   */
  private String construirUrlDocumentoFirmadoConCajetin(
      final IDocumento documento) throws ArchitectureException {
    // The hash packs two codes: characters 0-9 become docHASH and characters 10-19 petHASH, both
    // appended to getDireccionPortaFirma. A 20-character hash splits cleanly; one of 11 to 19
    // characters makes substring(10, 20) throw StringIndexOutOfBoundsException.
    String docHash = "";
    String petHash = "";    
    // A null document also fails the instanceof test, so it is rejected here with
    // ArchitectureException before its hash is read.
    if (!(documento instanceof DocumentoTrewa)) {
      throw new ArchitectureException("No se puede acceder a documentos " +
            "firmados con cajetin que no sean de tipo 'DocumentoTrewa'");
    }
    
    if (documento != null && documento.getCodigoHash() != null
        && documento.getCodigoHash().length() > 10) {
      docHash = documento.getCodigoHash().substring(0, 10);
      petHash = documento.getCodigoHash().substring(10, 20);
      return getDireccionPortaFirma() + docHash + "&petHASH="
          + petHash;
    } else {
      // Hashes of 10 characters or fewer are used whole as docHASH and the petition code comes
      // from the DocumentoTrewa instead; a null hash is concatenated as the text "null".
      return getDireccionPortaFirma() + documento.getCodigoHash() + "&petHASH="
          + ((DocumentoTrewa)documento).getCodPeticionFirma();
    }
  }
  
  /**
   * Builds the link to the portal's public check page: for a hash longer than 10 characters the
   * petition id is characters 10-19 of it, otherwise the DocumentoTrewa petition code, appended to
   * getDireccionPortaFirmaExterna.
   */
  private String construirUrlExternaDocumentoFirmadoConCajetin(final IDocumento documento) throws ArchitectureException {
	    String petHash = "";    
	    if (!(documento instanceof DocumentoTrewa)) {
	      throw new ArchitectureException("No se puede acceder a documentos " +
	            "firmados con cajetin que no sean de tipo 'DocumentoTrewa'");
	    }
	    
	    if (documento != null && documento.getCodigoHash() != null
	        && documento.getCodigoHash().length() > 10) {
	      // As in construirUrlDocumentoFirmadoConCajetin, substring(10, 20) needs at least 20
	      // characters in the hash.
	      petHash = documento.getCodigoHash().substring(10, 20);
	      return getDireccionPortaFirmaExterna() + petHash;
	    } else {
	      return getDireccionPortaFirmaExterna() + ((DocumentoTrewa)documento).getCodPeticionFirma();
	    }
	  }

  /**
   * Builds the listing row for one document: check-page link, creation date, MIME type, number of
   * defined signers, description, state name, reservation flag and whether the session user can
   * sign it alone. Signed documents also get the interested-party and portal-download flags, and
   * listing them has a side effect on their pending signers.
   */
  private DocExpedienteDTO construirDocumentoExpedienteDto(
      final IDocumento documento, final IExpediente expediente,
      final IFaseActual faseActual, final IUsuario usuario)
      throws BusinessException, IOException {
    UsuarioWeb webuser = (UsuarioWeb) session.get("usuario_en_sesion");
    configurarServicio(webuser, this.docService);
    configurarServicio(webuser, this.gestionFirmaService);

    DocExpedienteDTO resultado = new DocExpedienteDTO(documento, faseActual);

    // A document that is not a DocumentoTrewa leaves refGestor unset; the failure is only printed
    // and the row is still built.
    try {
		resultado.setRefGestor(construirUrlExternaDocumentoFirmadoConCajetin(documento));
	} catch (ArchitectureException e) {
		e.printStackTrace();
	}
    resultado.setFecha(formatearFecha(documento.getFechaCreacion()));
    resultado.setExtension(calcularTipoMimeDocumento(documento));
    resultado.setNumFirmantes(calcularNumeroFirmantes(documento));
    resultado.setDescripcion(construirDescripcionDocumento(documento));
    resultado.setEstadoDocumento(calcularEstadoDocumento(documento));
    // getBloqueado queries the reservation service again for every document, and every row gets
    // the same answer because it depends only on the case file and phase.
    resultado.setBloqueado(this.getBloqueado());

    resultado.setEsFirmablePorUsuario(comprobarIniciarFirmaSinPortafirmas(documento.getRefDocumento()));
    // calcularEstadoDocumento returns the display name, so "FIRMADO" here stands for state code
    // "F".
    if (resultado.getEstadoDocumento().equals("FIRMADO")) {
      List<IFirma> firmaDocExp = this.gestionFirmaService.obtenerFirmasDocumento(documento);
      for (IFirma fir : firmaDocExp) {
        // Any signature carrying an interested-party reference with a key marks the row as signed
        // by an interested party.
        if (fir.getTrFirma().getREFINTERESADO() != null && fir.getTrFirma().getREFINTERESADO().getPkVal() != null) {
          resultado.setEsFirmadoInteresado(true);
        }
      }
      resultado.setEsDescargadoPortaFirmas(comprobarDocumentoAFirma(documento, firmaDocExp));
      
      // Una vez firmado el documento se eliminan sus firmantes pendientes
      List<IFirmantesPT> listaFirmantesEliminar = this.gestionFirmaService.obtenerFirmantesDocumentoPT(documento.getRefDocumento());
      for (IFirmantesPT iFirmantesPT : listaFirmantesEliminar) {
    	  // Each removal failure is printed and the loop carries on with the next pending signer.
    	  try {
			this.gestionFirmaService.eliminarFirmante(iFirmantesPT);
		} catch (ArchitectureException e) {
			e.printStackTrace();
		}
      }
    }

    return resultado;
  }

  /**
   * Translates the one-letter state code through correspondenciasEstadosDocumentos, for example
   * "T" to "TERMINADO"; an unknown code gives null.
   */
  private String calcularEstadoDocumento(IDocumento documento) {
    return correspondenciasEstadosDocumentos.get(documento.getEstado());
  }

  /**
   * External documents, recognised by their type tag, are described as the prefix plus the file
   * name, for example "Documento adjunto - informe.pdf"; the rest use the description of their
   * type.
   */
  private String construirDescripcionDocumento(IDocumento documento) {
    String descripcion = null;
    if (esDocumentoExterno(documento)) {
      descripcion = CABECERA_DESCRIPCION_DOCUMENTOS_EXTERNOS +
                    documento.getNombreFichero();
    } else {
      descripcion = documento.getTipoDocumento().getDescripcion();
    }
    return descripcion;
  }

  private boolean esDocumentoExterno(IDocumento documento) {
    return ETIQUETA_DOCUMENTO_EXTERNOS.equals(documento.getTipoDocumento().getEtiqueta());
  }

  /**
   * Counts the signers defined for the document's type, not the signatures already made, and
   * returns the count as text for the row; a null list counts as "0".
   */
  private String calcularNumeroFirmantes(IDocumento documento) throws BusinessException {
    UsuarioWeb webuser = (UsuarioWeb) session.get("usuario_en_sesion");
    configurarServicio(webuser, gestionFirmaService);
    String numeroFirmantes = null;
    List<IFirmante> firmantes = gestionFirmaService.obtenerFirmantesTipoDocumento(documento);
    if (firmantes != null) {
      numeroFirmantes = String.valueOf(firmantes.size());
    } else {
      numeroFirmantes = "0";
    }
    return numeroFirmantes;
  }

  /**
   * Takes the text after the last dot of the file name; only a lowercase "pdf" forces
   * "application/pdf", otherwise the stored MIME type is kept. A name without a dot gives
   * lastIndexOf -1, so the whole name is compared, and "ACTA.PDF" keeps its stored type.
   */
  private String calcularTipoMimeDocumento(IDocumento documento) throws BusinessException {
    String tipoMimeDocumento = documento.getTipoMime();
    String extension = documento.getNombreFichero();
    if (extension != null && !"".equals(extension)) {
      extension = extension.substring(extension.lastIndexOf(".") + 1);
      if ("pdf".equals(extension)) {
        tipoMimeDocumento = "application/pdf";
      }
    }
    return tipoMimeDocumento;
  }
  
  /**
   * Indica si el documento tiene interesados asociados.
   * @param documento Documento a comprobar
   * @param expediente Expediente del documento
   * @return 
   */
  private boolean tieneInteresados(IDocumento documento, IExpediente expediente) throws BusinessException {
    UsuarioWeb webuser = (UsuarioWeb) session.get("usuario_en_sesion");
    configurarServicio(webuser, this.gestionInteresadosDocumentos);
    boolean tieneInteresadosAsociados = false;
    List<IInteresadoDocumento> lista = gestionInteresadosDocumentos.obtenerInteresadosDocumento(expediente, 
                                                                                                    documento.getRefDocumento());
    // A null list and an empty list from the service both mean the document has no interested
    // parties.
    if (lista != null && lista.size() > 0) {
        tieneInteresadosAsociados = true;
      } else {
        tieneInteresadosAsociados = false;
    }
    return tieneInteresadosAsociados;
  }
  
  /**
   * Comprueba si un documento tiene un tipo que está configurado para el usuario actual
   * @param permitido
   * @return
   */
    private boolean esDocumentoPermitido(IDocumentoPlantilla permitido) {
    // A document with no matching template is treated as allowed; when a template exists, its
    // per-user activation flag decides.
    boolean esDocumentoPermitido = false;
    if (permitido != null) {
      esDocumentoPermitido = permitido.getActivaParaUsuario();
    } else {
      esDocumentoPermitido = true;
    }
    return esDocumentoPermitido;
  }



	/**
	 * Devuelve una cadena con el formato dd-MM-yyyy HH:mm
	 * @param fechaSinTratar
	 * @return
	 */
	private String formatearFecha(Date fechaSinTratar){
		// A new formatter per call avoids shared state; a null creation date makes format throw
		// NullPointerException, which construirListaDocumentos catches for that one document.
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm");
		return sdf.format(fechaSinTratar);
	}

	/**
	 * Scans every template and keeps the last one whose document type reference equals the
	 * document's; returns null when none matches.
	 */
	private IDocumentoPlantilla calcularDocumentoPermitido(IDocumento documento, List<IDocumentoPlantilla> dps){
		IDocumentoPlantilla permitido = null;
		for(IDocumentoPlantilla dp : dps){
			if(dp.getTipoDocumento().getRefTipoDoc().equals(documento.getTipoDocumento().getRefTipoDoc())){
				permitido = dp;
			}
		}
		return permitido;
	}

	/**
	 * @param expediente El expediente para el que se buscan los documentos.
	 * @param faseActual
	 * @param usuario
	 * @return Obtiene una lista con todos los documentos de la fase.
	 * @throws BusinessException
	 */
	private List<IDocumento> calcularDocumentosAsociadosExpediente(IExpediente expediente, IFaseActual faseActual, IUsuario usuario) throws BusinessException{
		UsuarioWeb webuser = (UsuarioWeb) this.session.get("usuario_en_sesion");
		configurarServicio(webuser, this.docService);
		List<IDocumento> documentos = null;
		ClausulaOrderBy orderBy = new ClausulaOrderBy();
		orderBy.addExpresion(TrDocumentoExpediente.CAMPO_FECHA, OperadorOrderBy.DESCENDENTE);

		// With fase null or SIN_FASE the phase argument is passed as null, so documents from every
		// phase are returned; otherwise only those of the current phase.
		if(this.fase != null && !SIN_FASE.equals(this.fase)){
			documentos = this.docService.obtenerDocumentosAsociadosExpedienteConFirma(expediente, null, faseActual, null, null, true);
		} else {
			documentos = this.docService.obtenerDocumentosAsociadosExpedienteConFirma(expediente, null, null, null, null, true);
		}

		// A null result becomes an empty list so listarDocumentos can call isEmpty on it.
		if(documentos == null){
			documentos = new ArrayList<IDocumento>();
		}

		return documentos;
	}

	private IFaseActual calcularFaseActual(UsuarioWeb webuser){
		IFaseActual faseActual = webuser.getFaseActual();
		//Si no hay fase actual para el usuario, tomamos la primera
		if(faseActual == null){
			Iterator<IFaseActual> it = webuser.getExpediente().getFaseActual().iterator();
			if(it.hasNext()){
				faseActual = it.next();
			} else{
				// Placeholder phase with id "0", used when the case file has no phase at all, so
				// callers receive a non-null phase.
				faseActual = new FaseActualTrewa("0", null, null, "");
			}
		}

		return faseActual;
	}

	/**
	 * Registra en el log la descarga del documento
	 */
	public String descargadoc(){
		// Only writes the document reference to the log; the file itself is served by the other
		// actions.
		this.logService.crearLog(getRefdoc(), false);
		return "success";
	}

	/**
	 * Obtiene el Tipo Doc del documento
	 * @param doc
	 * @return
	 */
	private ITipoDocumento obtenerTipoDocumento(String doc, IExpediente exp, boolean esDocumentoPermitido) throws BusinessException, ArchitectureException{
		// Reads the first match from buscarDocumento and takes its type, from a template when
		// esDocumentoPermitido is true and from an attached document otherwise; no match is logged
		// and yields null, which eliminadoc checks before use.
		ITipoDocumento result = null;

		List documentos = null;
		try {
			documentos = this.buscarDocumento(doc, exp, esDocumentoPermitido);
		} catch(BusinessException e){
			e.printStackTrace();
			throw e;
		} catch(ArchitectureException archEx){
			archEx.printStackTrace();
			throw archEx;
		}

		if(documentos != null && documentos.size()>0){
			if( esDocumentoPermitido ){
				IDocumentoPlantilla documento = (IDocumentoPlantilla)documentos.get(0);
				result = documento.getTipoDocumento();
			}else{
				IDocumento documento = (IDocumento)documentos.get(0);
				result = documento.getTipoDocumento();
			}

		} else {
			this.logService.crearLog("Error obteniendo tipo de documento ", false, ILogData.ERROR);
		}

		return result;
	}

	/**
	 * Obtiene el documento que coincide con el String que se le pasa.
	 * @param String refDoc
	 * @return
	 * @throws BusinessException
	 */
	private List buscarDocumento(String refDoc, IExpediente exp, boolean esDocumentoPermitido) throws BusinessException, ArchitectureException{
		UsuarioWeb webuser = (UsuarioWeb) this.session.get("usuario_en_sesion");
		configurarServicio(webuser, this.docService);

		// The exp argument is replaced by the session user's case file, and the search runs in the
		// user's current phase.
		exp = webuser.getExpediente();
		IFaseActual faseActual = webuser.getFaseActual();

		List result;
		if(esDocumentoPermitido) {
			result = this.docService.obtenerDocumentosPermitidos(faseActual, exp, refDoc);
		} else{
			result = this.docService.obtenerDocumentosAsociadosExpediente(exp, null, faseActual, refDoc, null);
		}

		return result;
	}



	/**
	 * Obtenemos Expedientes en Fase
	 * @param expedienteActual
	 * @return List<IExpediente>
	 */
	private List<IExpediente> obtenerExpedientesEnFase(IExpediente expedienteActual) {
		// Asks the case-file service for the files in the session user's current phase within its
		// system; a BusinessException leaves the returned list empty.
		List<IExpediente> listaExpedientes = new ArrayList<IExpediente>();

		try {
			UsuarioWeb webuser = (UsuarioWeb) this.session.get("usuario_en_sesion");
			configurarServicio(webuser, this.tramitaService);
			IFaseActual faseActual = webuser.getFaseActual();
			listaExpedientes = this.consultaExpedienteService.obtenerExpedientes(null, faseActual.getFase(), webuser.getSistema());
		} catch (BusinessException e) {
			e.printStackTrace();
		}

		return listaExpedientes;
	}

	public String incorporaDocumento(){

		return "success";
	}

	// Getters & Setters
	public void setPeticion(String peticion) {
		this.peticion = peticion;
	}

	public String getPeticion() {
		return this.peticion;
	}

	public void setDocHASH(String docHASH) {
		this.docHASH = docHASH;
	}

	public String getDocHASH() {
		return this.docHASH;
	}

	public void setPetHASH(String petHASH) {
		this.petHASH = petHASH;
	}

	public String getPetHASH() {
		return this.petHASH;
	}

	public void setUrlPfirma(String urlPfirma) {
		this.urlPfirma = urlPfirma;
	}

	public String getUrlPfirma() {
		return this.urlPfirma;
	}

	public void setTipoPfirma(String tipofirma) {
		this.tipoPfirma = tipofirma;
	}

	public String getTipoPfirma() {
		return this.tipoPfirma;
	}

	public String getStrURL() {
		return this.strURL;
	}

	public void setStrURL(String strURL) {
		this.strURL = strURL;
	}

	/**
	 * Calcula los documentos análogos de otros expedientes para calcular el
	 * estado de la fase para un documento permitido en el caso de que sea múltiple.
	 * @param doc
	 * @param fase
	 * @return
	 * @throws BusinessException
	 * @throws ArchitectureException
	 */
	private List<IDocumento> calculaDocumentosParaTerminar(String doc,
			IFaseActual fase) throws BusinessException, ArchitectureException{

		// Type flag "S" collects the documents of this type in the given phase from every case
		// file returned by obtenerExpedientesEnFase; "N" returns only the document with this
		// reference in the session's case file; any other flag gives an empty list. The callers
		// then change state, or delete, across everything returned.
		UsuarioWeb webuser = (UsuarioWeb) this.session.get("usuario_en_sesion");
		List<IDocumento> result = new ArrayList<IDocumento>();
		boolean ok = true;
		IExpediente expe = webuser.getExpediente();
		ITipoDocumento tipoDoc = obtenerTipoDocumento(doc, expe, false);
		String multiple = tipoDoc.getMultiple();

		if("S".equals(multiple)){
			ClausulaWhere where = new ClausulaWhere();

			where.addExpresion(TrDocumentoExpediente.CAMPO_REFTIPODOC, OperadorWhere.OP_IGUAL, tipoDoc.getRefTipoDoc().toString());
			List<IExpediente> expedientes = this.obtenerExpedientesEnFase(expe);

			for(IExpediente expediente: expedientes){
				List<IDocumento> docs = this.docService.obtenerDocumentosAsociadosExpediente(expediente, tipoDoc, fase, null, null);
				if(docs != null && docs.size() > 0){
					// addAll returns false only when nothing was added, and it is called only for
					// non-empty lists, so ok stays true in this branch.
					ok &= result.addAll(docs);
				}
			}

		} else if("N".equals(multiple)){
			// Obtener documento específico
			ClausulaWhere where = new ClausulaWhere();
			where.addExpresion(TrDocumentoExpediente.CAMPO_REFDOCEXP, OperadorWhere.OP_IGUAL, doc);
			List<IDocumento> docs = this.docService.obtenerDocumentosAsociadosExpediente(expe, tipoDoc, null, doc, null);
			// An empty result makes addAll return false, which is what triggers the log entry
			// below.
			ok = result.addAll(docs);
		}

		if(!ok){
			this.logService.crearLog("Error al calcular lista expedientes para generar documento.", false, ILogData.INFO);
		}

		return result;
	}

	public String reanudardoc() throws BusinessException, ArchitectureException{
		//Reanudamos el documento para poder editarlo/modificarlo
		try {
			// Puts the document back in state "R" so it can be edited, then updates the related
			// documents; a BusinessException is logged and "success" is still returned, while
			// ArchitectureException propagates to the caller.
			this.logService.crearLog("Procedemos a reanudar el documento: " + this.getRefdoc(), false, ILogData.INFO);

			UsuarioWeb webuser = (UsuarioWeb) this.session.get("usuario_en_sesion");
			configurarServicio(webuser, this.docService);
			this.docService.modificarEstadoDocumento(this.getRefdoc(), "R", null, webuser.getUsuario());

			//Si es un documento múltiple
			ITipoDocumento tipoDoc = obtenerTipoDocumento(this.getRefdoc(), webuser.getExpediente(), false);
			String multiple = tipoDoc.getMultiple();
			if("S".equals(multiple)){
				// For a multiple type this service call passes "T", the same value terminadoc
				// passes for multiples.
				this.docService.actualizarDocumentosMultiples(this.getRefdoc(), "T");
			}

			IFaseActual faseActual = webuser.getFaseActual();

			List<IDocumento> documentos = this.calculaDocumentosParaTerminar(this.getRefdoc(), faseActual);
			Iterator<IDocumento> it = documentos.iterator();

			while(it.hasNext()){
				IDocumento doc = it.next();
				// Related documents already in "R" or signed ("F") are left as they are, so this
				// loop does not reopen a signed document.
				if(!"R".equals(doc.getEstado()) && !"F".equals(doc.getEstado())){
					this.docService.modificarEstadoDocumento(doc, "R", webuser.getUsuario());
				}
			}

		} catch (BusinessException e) {
			this.logService.crearLog(e.getMessage(), false, ILogData.ERROR);
		}
		return "success";
	}

	public String getStrEstado() {
		return strEstado;
	}

	public void setStrEstado(String strEstado_) {
		this.strEstado = strEstado_;
	}

	public Collection getComboFasesExpediente(){
		List<IFase> fases = new ArrayList <IFase>();

		try {
			// Relies on the expediente field having been set through its setter; both exception
			// types are printed and the phase list stays empty.
			IExpediente exp = this.consultaExpedienteService.obtenerExpediente( this.expediente.getNumeroExpediente());
			fases =  this.tramitaService.obtenerFases(exp);
		}  catch (ArchitectureException e) {
			e.printStackTrace();
		} catch (BusinessException e) {
			e.printStackTrace();
		}

		return fases;
	}

	public String eliminadoc(){
		//Eliminamos el documento

		try {
			// The deletion path depends on the type flag: "S" deletes every related document from
			// calculaDocumentosParaTerminar, which spans the case files in the current phase; "N"
			// deletes only this reference. Both then remove the document's pending PT signers; a
			// null type deletes nothing.
			this.logService.crearLog("Procedemos a eliminar el documento: " + this.getRefdoc(), false, ILogData.INFO);
			UsuarioWeb webuser = (UsuarioWeb) this.session.get("usuario_en_sesion");
			configurarServicio(webuser, this.docService);
			IFaseActual faseActual = webuser.getFaseActual();

			//comprobamos si es un docuento multiple o no para realizar la accion adecuada.
			ITipoDocumento tipoDoc = obtenerTipoDocumento(this.getRefdoc(),
					webuser.getExpediente(), false);
			if(tipoDoc != null){

				String multiple = tipoDoc.getMultiple();
				if("S".equals(multiple)){
					List<IDocumento> documentos = this.calculaDocumentosParaTerminar(this.getRefdoc(), faseActual);
					Iterator<IDocumento> it = documentos.iterator();

					while(it.hasNext()){
						IDocumento doc = it.next();
						// Each document has its own try, so one failed deletion is logged and the
						// loop continues with the rest.
						try {
							// Sin tipo MIME se reanuda antes de eliminarlo
							if(doc.getTipoMime().equals("")){
								this.docService.modificarEstadoDocumento(doc, "R", webuser.getUsuario());
								this.docService.eliminarDocumento(doc.getRefDocumento(), webuser.getUsuario());
							}else{
								this.docService.eliminarDocumento(doc.getRefDocumento(), webuser.getUsuario());
							}

							//eliminamos firmantes si tiene
							List<IFirmantesPT> listaFirmantesEliminar = this.gestionFirmaService.obtenerFirmantesDocumentoPT(doc.getRefDocumento());

							for (IFirmantesPT iFirmantesPT : listaFirmantesEliminar) {
								this.gestionFirmaService.eliminarFirmante(iFirmantesPT);
							}


						} catch (BusinessException trEx) {

							this.logService.crearLog(trEx.getMessage(), false, ILogData.ERROR);
						}
					}

				} else if("N".equals(multiple)){
					// Documento no múltiple: se elimina solo este documento

					IDocumento doc = this.docService.obtenerDocumento(this.getRefdoc());
					// The document is moved to "R" before the delete call, as
					// eliminarDocumentoEscaneado also does.
					this.docService.modificarEstadoDocumento(doc, "R", webuser.getUsuario());
					this.docService.eliminarDocumento(this.getRefdoc(), webuser.getUsuario());

					//eliminamos firmantes si tiene
					List<IFirmantesPT> listaFirmantesEliminar = this.gestionFirmaService.obtenerFirmantesDocumentoPT(this.getRefdoc());

					for (IFirmantesPT iFirmantesPT : listaFirmantesEliminar) {
						this.gestionFirmaService.eliminarFirmante(iFirmantesPT);
					}

				}
			}

		} catch (BusinessException e) {
			this.logService.crearLog(e.getMessage(), false, ILogData.ERROR);
		}
		catch (ArchitectureException e) {

			e.printStackTrace();
		}

		return "success";
	}

	public String terminadoc() throws BusinessException, ArchitectureException{

		try {
            // Before finishing, documents whose generation mode is not "P" are copied to a
            // temporary .sxw file and their content.xml is searched for the engine's variable
            // marker; a hit stops termination. Otherwise the document and its related ones move to
            // "T".
            UsuarioWeb webuser = (UsuarioWeb) this.session.get("usuario_en_sesion");
            //Damos por terminado el documento
			this.logService.crearLog("Procedemos a terminar el documento: " + this.getRefdoc(), false, ILogData.INFO);

			configurarServicio(webuser, this.docService);
			IFaseActual faseActual = webuser.getFaseActual();

			// Takes the first document the service returns for this reference in the session's
			// case file; an empty result makes get(0) throw IndexOutOfBoundsException.
			IDocumento docu = this.docService.obtenerDocumentos(this.getRefdoc(),webuser.getExpediente()).get(0);

			//Comprobamos si en el documento a terminar tenemos una marca de variable.

            String marcaVariable = this.docService.obtenerMarcaVariable();
            boolean exiteVariable = false;
            if(!docu.getModoGen().equals("P")){
	            String idDoc =  docu.getRefDocumento().toString();
	            String nombreTemporal = "tmp"+idDoc;
	            // The temporary file is named from the document reference, for example prefix
	            // "tmp1234" with suffix ".sxw"; createTempFile adds generated characters between
	            // them.
	            File archivo = File.createTempFile(nombreTemporal,".sxw");

	            InputStream contenidoDoc = docu.getContenido();
	            try {
	                writeFile(contenidoDoc, archivo);
	            } finally {
	                // Closing in finally releases the content stream even when copying to the file
	                // fails.
	                contenidoDoc.close();
	            }

	            try {
					exiteVariable = comprobarVariablesSustituidas(archivo, marcaVariable);

	            } catch (Exception e) {
					// Any failure while scanning counts as no marker found, so the document can
					// still be finished; the temporary file is deleted either way.
					exiteVariable = false;
	            } finally {
	                archivo.delete();
	            }
            }
			if (exiteVariable){
				setNoTerminado("noTerminado");

				// The session value joins the flag and the reference, for example
				// "noTerminado&1234", and the "error" result leaves the document's state
				// unchanged.
				this.session.put("noTerminado", getNoTerminado()+"&"+docu.getRefDocumento());
				return "error";
			}

			//comprobamos si es un documento multiple o no para realizar la accion adecuada.
			ITipoDocumento tipoDoc = obtenerTipoDocumento(this.getRefdoc(), webuser.getExpediente(), false);
			String multiple = tipoDoc.getMultiple();

			if("S".equals(multiple)){
				this.docService.actualizarDocumentosMultiples(this.getRefdoc(), "T");
			}

			List<IDocumento> documentos = this.calculaDocumentosParaTerminar(this.getRefdoc(), faseActual);
			Iterator<IDocumento> it = documentos.iterator();
			while(it.hasNext()){
				IDocumento doc = it.next();
				// Documents already in "T" or signed are skipped; the others move to "T" with the
				// session user as author.
				if(!"T".equals(doc.getEstado()) && !"F".equals(doc.getEstado())){
					this.docService.modificarEstadoDocumento(doc.getRefDocumento(), "T", null, webuser.getUsuario());
				}
			}

		} catch (BusinessException e) {
			this.logService.crearLog(e.getMessage(), false, ILogData.ERROR);
		} catch (IOException e) {
			e.printStackTrace();
		}

        	// Reached after success and after a caught BusinessException or IOException, but not
        	// after the early "error" return, so noTerminado keeps its value only in that case.
        	setNoTerminado(null);

		return "success";
	}

	/**
	 * Reads the file as a ZIP archive and stops at content.xml, returning true when that entry's
	 * text contains marcaVariable. Any exception, such as a file that is not a ZIP or a null
	 * marker making contains throw, gives false, and an archive without content.xml also gives
	 * false.
	 */
	private boolean comprobarVariablesSustituidas(File archivo,String marcaVariable){
        boolean exiteVariable = false;
        boolean encontradoContent = false;

        try {

            ZipFile inZip = new ZipFile(archivo);
            Enumeration<ZipEntry> entries = (Enumeration<ZipEntry>) inZip.entries();

            while (entries.hasMoreElements() && !encontradoContent) {
                ZipEntry entry = entries.nextElement();
                // Every entry visited is opened and closed, including the ones skipped; only
                // content.xml is read.
                InputStream in = new BufferedInputStream(inZip.getInputStream(entry));
                    if (entry.getName().equals(CONTENT_ENTRY_NAME)) {

                        // si hay variables

                        if(toString(in).contains(marcaVariable)){

                           exiteVariable = true;
                        }


                        encontradoContent = true;
                    }

                    in.close();
            }
            inZip.close();

        }catch(Exception e){
            exiteVariable = false;

        }
        return exiteVariable;

	}

    /**
     * Reads the stream to its end in 2048-byte chunks, decoding each chunk with the platform
     * default charset, and closes the stream before returning the text.
     */
    private String toString(InputStream in) throws Exception {
        StringBuffer sb = new StringBuffer();
        byte[] buffer = new byte[2048];
        int read = in.read(buffer);
        while (read > 0) {
            sb.append(new String(buffer, 0, read));
            read = in.read(buffer);
        }
        in.close();
        return sb.toString();
    }

	public String agregarInteresadoDocumento(){
		// Links the first interested party found for codigoInteresadoMod to the document, with the
		// selected interest reason when one was posted; a terminated document is reopened to "R"
		// around the insert and set back to "T" after it.
		UsuarioWeb webuser = (UsuarioWeb) this.session.get("usuario_en_sesion");

		configurarServicio(webuser, this.gestionInteresadosDocumentos);

		IDocumento doc = null;
		ITipoDocumento tipoDoc = null;
		try{
			IExpediente expediente = webuser.getExpediente();
			List<IInteresado> interesados = this.gestionInteresados.obtenerInteresados(this.getCodigoInteresadoMod());
			IInteresado interesado = interesados.get(0);

			doc = this.docService.obtenerDocumento(getRefdoc());
			tipoDoc =  doc.getTipoDocumento();
			tipoDoc.getTipo();

			String estadoDocumento = doc.getEstado();

			if ("T".equals(estadoDocumento)){
				this.docService.modificarEstadoDocumento(doc, "R", null);
			}
			// A null or empty reason uses the insert overload that takes no reason.
			if (selectRazonInteres != null && !selectRazonInteres.equals(""))
				this.gestionInteresadosDocumentos.insertarInteresadosDocumento(expediente,this.getRefdoc(),selectRazonInteres,interesado);
			else
				this.gestionInteresadosDocumentos.insertarInteresadosDocumento(expediente,this.getRefdoc(),interesado);

			if ("T".equals(estadoDocumento)){
				this.docService.modificarEstadoDocumento(doc, "T", null);
			}

		}catch (BusinessException e) {

			e.printStackTrace();
			try {
				// After a failure, a document whose type is incorporated ("I") is set to "T"
				// whatever its state was before the call.
				if (tipoDoc != null && tipoDoc.getIncGen().equals("I"))
					this.docService.modificarEstadoDocumento(doc, "T", null);
			} catch (BusinessException e1) {

				e1.printStackTrace();
			}
			// The exception key picks the result: a key containing "NO SE PUEDE ASOCIAR" gives
			// "errorRazonNoModelada", one containing "SE HA SUPERADO EL" gives
			// "errorRazonCardinalidadMaxima", anything else "errorOtros".
			if (e.getClave().contains("NO SE PUEDE ASOCIAR") ){
				return "errorRazonNoModelada";
			} else if  (e.getClave().contains("SE HA SUPERADO EL") ){
				return "errorRazonCardinalidadMaxima";
			} else {
				return "errorOtros";
			}
		} catch (ArchitectureException e) {
			// ArchitectureException is only printed and the action reports "success".
			e.printStackTrace();
		}
		return "success";
	}

	public String convertirPDF(){
		 try {
			// Asks the documentation service to convert the document to PDF for the session user;
			// a BusinessException is logged and returns "error".
			UsuarioWeb webuser = (UsuarioWeb) this.session.get("usuario_en_sesion");
			this.configurarServicio(webuser, this.docService);
			 this.docService.convertirAPDF(this.getRefdoc(), webuser.getUsuario());
			 return "success";
		} catch (BusinessException e) {
			this.logService.crearLog(e.getMessage(), false, ILogData.ERROR);
			return "error";
		}
	}
	
	
	
	public String verFirma() throws ArchitectureException {
		// Builds one VOFirmantes row per signer defined for the document's type, marking whether
		// that signer has signed, whether digitally, and whether the session user holds that
		// signer's post and organism. It also counts in numFirmantes the principal signers still
		// missing, and stores the rows both in firmantes and in the session under "firmantes".
		UsuarioWeb webuser = (UsuarioWeb) session.get("usuario_en_sesion");
		configurarServicio(webuser, this.docService);
		
		configurarServicio(webuser, this.tramitaService);
		boolean hayHashPtr = false;
		
		List<VOFirmantes> listaFirmantes = new ArrayList<VOFirmantes>();
		boolean accion = false;
		try {
				
				//obtenemos y seteamos la información del documento
				List<IDocumento> documento = docService.obtenerDocumentosAsociadosExpediente(webuser.getExpediente(), null, null,getRefdoc(), null);

				// obtener las firmas actuales del documento
				List< IFirma> firmaDocExp = gestionFirmaService.obtenerFirmasDocumento(documento.get(0));
				
				//Obtener firmantes	
				List < IFirmante > firmanteDoc = gestionFirmaService.obtenerFirmantesTipoDocumento(documento.get(0));
				
				strVersion = documento.get(0).getVersion();
				this.setNombreDocumento( documento.get(0).getTipoDocumento().getNombre() );
				
				// A null version is shown as empty text.
				if (strVersion==null){
					   strVersion="";
			    }
				
				//obtenemos flag multiple
				multiple = documento.get(0).getTipoDocumento().getMultiple();
				
				//Obtener firma digital
				sFirmaDigital = documento.get(0).getFirmaDig();
				
				
				// obtenemos los firmantes y controlamos qué firmantes han firmado					
				numFirmantes = 0;
				
				int j = 0;
					
				for(IFirmante f : firmanteDoc){
					firmado = false;
					firmadoDigital = false;
					
					// Principal ("P") signers are counted first and subtracted again when a
					// signature from the same organizational unit and post is found. For example,
					// two principal signers with one matching signature leave numFirmantes at 1.
					if (f.getFirmante().getTipo().equals("P")){
						numFirmantes++;
												
						if (firmaDocExp != null  &&  firmaDocExp.size() > 0){
							
							boolean fin = false;
							
							//Recorremos todos los firmantes para ver quien ha firmado 
							
							for (j = 0; (j<firmaDocExp.size()) && !fin;j++){
								
								//se anota si alguna firma tiene hash
								if (firmaDocExp.get(j).getHashFirma()!=null && !"".equals(firmaDocExp.get(j).getHashFirma())){
									hayHashPtr = true;
								}								
								// utilizo un try-catch porque el PuestoTrabajo puede devolver null
								// y esto hace saltar la excepción NullPointerException
								try {								
									
									// Comparing unit and post calls equals on values that may be
									// null; such a NullPointerException is rethrown as
									// ArchitectureException with its message.
									if((firmaDocExp.get(j).getFirmantePrincipal().getUnidadOrganizativa()).equals(f.getFirmante().getUnidadOrganizativa())  &&
											(firmaDocExp.get(j).getFirmantePrincipal().getPuestoTrabajo()).equals(f.getFirmante().getPuestoTrabajo())){
										firmado = true;
										numFirmantes--;																			
										
										// A non-empty transaction code marks the matched signature
										// as digital.
										if(!("".equals(firmaDocExp.get(j).getCodTransaccion()))  && (firmaDocExp.get(j).getCodTransaccion() !=null)){
											firmadoDigital = true;
										}
										
										// j-- undoes the loop's j++, so once fin stops the loop j
										// still points at the matching signature; delegate and
										// substitute signers below read the signature at that
										// index.
										j--;
										fin = true;
									}
									
								} catch (NullPointerException e) { 											
									throw new ArchitectureException(e.getMessage());    						  
								}								
							}
						}
											
					}else if("D".equals(f.getFirmante().getTipo())){
						// Delegate ("D") signers are compared with the delegate recorded on the
						// signature at index j left by the latest principal signer, or index 0
						// before any; when that principal signer found no match, j equals the list
						// size.
						IFirma firmaDocExpR = firmaDocExp.get(j);
						
						if(firmaDocExpR.getFirmanteDelegado().getUnidadOrganizativa().equals(f.getFirmante().getUnidadOrganizativa()) &&
							(firmaDocExpR.getFirmanteDelegado().getPuestoTrabajo()).equals(f.getFirmante().getPuestoTrabajo())){

							firmado=true;
								if(!("".equals(firmaDocExpR.getCodTransaccion())) && (firmaDocExpR.getCodTransaccion() !=null)){
									accion = false;
									firmadoDigital = true;
								}

						}					
					}else if("S".equals(f.getFirmante().getTipo())){
						// Substitute ("S") signers use the same index j, comparing the substitute
						// recorded on that signature.
						IFirma firmaDocExpR = firmaDocExp.get(j);
						
						// utilizo un try-catch porque el PuestoTrabajo puede devolver null
						// y esto hace saltar la excepción NullPointerException
						try {
							if(firmaDocExpR.getFirmanteSustituto().getUnidadOrganizativa().equals(f.getFirmante().getUnidadOrganizativa()) &&
								(firmaDocExpR.getFirmanteSustituto().getPuestoTrabajo()).equals(f.getFirmante().getPuestoTrabajo())){

								firmado=true;
								
								if(!("".equals(firmaDocExpR.getCodTransaccion())) && (firmaDocExpR.getCodTransaccion() !=null)){
									accion = false;
									firmadoDigital = true;
								}
							}							
						} catch (NullPointerException e) { 											
							throw new ArchitectureException(e.getMessage());    						  
						}
					}
					// The session user's employee records are fetched again for every defined
					// signer; any record with the signer's post code and organism code lets the
					// user sign.
					List<IEmpleado> empleado = tramitaService.obtenerEmpleados(webuser.getUsuario());
					
					boolean puedeFirmar = false;
					Iterator it = empleado.iterator();
					while (it.hasNext())
					{
						IEmpleado emp= (IEmpleado)it.next();
						if(((TrEmpleado)emp.getInstanciaEnMotorTramitacion()).getPTOTRABAJO().getCODPTOTRAB().equals(f.getFirmante().getPuestoTrabajo()) &&
								((TrEmpleado)emp.getInstanciaEnMotorTramitacion()).getORGANISMO().getCODORG().equals(f.getFirmante().getEntidad().getCodigoOrganismo())){
							puedeFirmar = true;
						}
					}
					
					VOFirmantes voFir = new VOFirmantes(f.getFirmante().getReferencia(),f.getFirmante().getPuesto(),f.getFirmante().getUnidadOrganizativa(),f.getFirmante().getTipo(),firmado,firmadoDigital,this.sFirmaDigital,puedeFirmar);
					
					listaFirmantes.add(voFir);
					
				}
				this.setFirmantes(listaFirmantes);
				session.put("firmantes", listaFirmantes);
			
				return "success";
		}catch(BusinessException e){		
			// A BusinessException from any lookup is rethrown as ArchitectureException carrying
			// its message.
			throw new ArchitectureException(e.getMessage());    				
			
		}
	}	
	
	public String firmarDocumento(){
		try{
			// Records a signature by the first signer defined under refFirm; multiple and
			// numFirmantes come back from the verFirma page, where "S" updates the related
			// multiple documents to "F" and a count of 1 marks this document "F". Errors are
			// logged and the action still returns "success".
			UsuarioWeb webuser = (UsuarioWeb) session.get("usuario_en_sesion");
			configurarServicio(webuser, this.docService);
			configurarServicio(webuser, this.gestionFirmaService);
			logService.crearLog("Procedemos a iniciar la firma del documento en trewa: " + this.getRefdoc(),false,ILogData.INFO);
			List<IFirmante> firmantesDef = gestionFirmaService
					.obtenerFirmantesDefinidosPorReferencia(this.getRefFirm());
			if (firmantesDef != null && firmantesDef.size() > 0) {
				this.gestionFirmaService.firmarDocumento(this.getRefdoc(),
						firmantesDef.get(0), webuser.getUsuario());
				// multiple has to arrive as a request parameter, because equals is called on it
				// directly.
				if (this.multiple.equals("S")) {
					this.docService.actualizarDocumentosMultiples(this
							.getRefdoc(), "F");
				}
				if (this.numFirmantes == 1) {
					this.docService.modificarEstadoDocumento(this.getRefdoc(),
							"F", null, webuser.getUsuario());
				}
			}
		}catch(BusinessException e){
			logService.crearLog(e.getMessage(), false, ILogData.ERROR);
		}
		return "success";
	}
	
	public String ponerPendienteFirma (){
		// Sets the document to state "E"; a BusinessException is printed and returns "error".
		UsuarioWeb webuser = (UsuarioWeb) session.get("usuario_en_sesion");
		configurarServicio(webuser, this.docService);
		try{
			this.docService.modificarEstadoDocumento(getRefdoc(), "E", null, webuser.getUsuario());
			return "success";
		}catch (BusinessException e) {
        	e.printStackTrace();
        	return "error";
		}
	}

	public String getFase() {
		return fase;
	}

	public void setFase(String fase) {
		this.fase = fase;
	}
	
	public String getStrVersion() {
		return strVersion;
	}

	public void setStrVersion(String strVersion) {
		this.strVersion = strVersion;
	}

	public String getSFirmaDigital() {
		return sFirmaDigital;
	}

	public void setSFirmaDigital(String firmaDigital) {
		sFirmaDigital = firmaDigital;
	}
	
	public boolean isFirmado() {
		return firmado;
	}

	public void setFirmado(boolean firmado) {
		this.firmado = firmado;
	}
	
	public boolean isFirmadoDigital() {
		return firmadoDigital;
	}

	public void setFirmadoDigital(boolean firmadoDigital) {
		this.firmadoDigital = firmadoDigital;
	}
	
	public String getCausaDescarte() {
		return causaDescarte;
	}

	public void setCausaDescarte(String causaDescarte) {
		this.causaDescarte = causaDescarte;
	}

	public String getNombreDocumento() {
		return nombreDocumento;
	}

	public void setNombreDocumento(String nombreDocumento) {
		this.nombreDocumento = nombreDocumento;
	}

	public String getRefFirm() {
		return refFirm;
	}

	public void setRefFirm(String refFirm) {
		this.refFirm = refFirm;
	}
	
	public String getUnidadOrganica() {
		return unidadOrganica;
	}

	public void setUnidadOrganica(String unidadOrganica) {
		this.unidadOrganica = unidadOrganica;
	}

	public String getPuestoTrabajo() {
		return puestoTrabajo;
	}

	public void setPuestoTrabajo(String puestoTrabajo) {
		this.puestoTrabajo = puestoTrabajo;
	}

	public String getEmpleadosSel() {
		return empleadosSel;
	}

	public void setEmpleadosSel(String empleadosSel) {
		this.empleadosSel = empleadosSel;
	}
	
	public SortedMap getListaEmpleados() {
		return listaEmpleados;
	}

	public void setListaEmpleados(SortedMap listaEmpleados) {
		this.listaEmpleados = listaEmpleados;
	}

	public TpoPK getCodUnidadOrganica() {
		return codUnidadOrganica;
	}

	public void setCodUnidadOrganica(TpoPK codUnidadOrganica) {
		this.codUnidadOrganica = codUnidadOrganica;
	}

	public String getCodPuestoTrabajo() {
		return codPuestoTrabajo;
	}

	public void setCodPuestoTrabajo(String codPuestoTrabajo) {
		this.codPuestoTrabajo = codPuestoTrabajo;
	}
	

	public String getMultiple() {
		return multiple;
	}

	public void setMultiple(String multiple) {
		this.multiple = multiple;
	}
	

	public String getCascada() {
		return cascada;
	}

	public void setCascada(String cascada) {
		this.cascada = cascada;
	}

	public List getListaDocumentosPermitidos() {
		return listaDocumentosPermitidos;
	}

	public void setListaDocumentosPermitidos(List listaDocumentosPermitidos) {
		this.listaDocumentosPermitidos = listaDocumentosPermitidos;
	}

	public void setSession(Map sesion) {
		// Every action reads the session user and the system definition from this map.
		this.session=sesion;
	}
	
	public void setRequest(Map parameters) {
		String auth = (String) parameters.get("auth");
	}

	public List<VOFirmantes> getFirmantes() {
		return firmantes;
	}

	public void setFirmantes(List<VOFirmantes> firmantes) {
		this.firmantes = firmantes;
	}
	
	public String mostrarTablaInteresados() {
		return "success";
	}
	
	public String mostrarTablaInteresadosDocumento() {
		return "success";
	}	
	
	public String mostrarObservaciones(){
		// Fills the detail view: phase name, type name, document name, generated or incorporated
		// label, state name, start and end dates, signer names, observations and linked interested
		// parties. Exceptions are printed and whatever fields were already filled are kept.
		UsuarioWeb user = (UsuarioWeb) session.get("usuario_en_sesion");
		IExpediente exp = user.getExpediente();
        
        listaFirmantes = new ArrayList<String>();
        try{
        	IDocumento documento = docService.obtenerDocumento(this.getRefdoc());        	
        	IFaseActual faseActual = documento.getFaseActual();

        	DocExpedienteDTO doc = new DocExpedienteDTO(documento,faseActual);
        	// Overwrites fase with the phase name for display; afterwards it no longer holds
        	// SIN_FASE or CON_FASE.
        	fase = doc.getDocumento().getFase().getNombre();
        	tipoDocumento = doc.getDocumento().getTipoDocumento().getNombre();
        	nombreDocumento = doc.getDocumento().getNombre();
        
            // Types flagged "G" are labelled generated and "I" incorporated; any other flag leaves
            // tipoTarea unchanged.
            if (doc.getDocumento().getTipoDocumento().getIncGen().equals("G")){
            	tipoTarea = "Documento generado";
            }else if(doc.getDocumento().getTipoDocumento().getIncGen().equals("I")){
            	tipoTarea = "Documento incorporado";
            }
            
        	// correspondencias entre el estado del documento y el literal que se muestra
            Map<String,String> correspondenciasEstadosDocumentos = new HashMap<String,String>();
            correspondenciasEstadosDocumentos.put("R", "REALIZACION");
     		correspondenciasEstadosDocumentos.put("D", "DESCARTADO");
     		correspondenciasEstadosDocumentos.put("F", "FIRMADO");
     		correspondenciasEstadosDocumentos.put("E", "PENDIENTE_FIRMA");
     		correspondenciasEstadosDocumentos.put("T", "TERMINADO");
     		correspondenciasEstadosDocumentos.put("V", "VERSIONADO");
		
     				
		    // The local map has the same codes as the static one, so an unknown state code gives a
		    // null estado here too.
		    estado = correspondenciasEstadosDocumentos.get(doc.getDocumento().getEstado());
        	TrDocumentoExpediente docExp = (TrDocumentoExpediente)(doc.getDocumento().getInstanciaEnMotorTramitacion());
        	
        	// Dates are formatted with a fresh SimpleDateFormat using FORMATEADOR's pattern
        	// dd-MM-yyyy HH:mm:ss.
        	if (docExp.getFECHA()!=null && !docExp.getFECHA().toString().equals("")){  
            fechaCreacion = new SimpleDateFormat(FORMATEADOR.toPattern()).format(docExp.getFECHA());	
        	}
	        
	    	if (docExp.getFECHAFIN()!=null && !docExp.getFECHAFIN().toString().equals("")){  
	            fechaFinalizacion = new SimpleDateFormat(FORMATEADOR.toPattern()).format(docExp.getFECHAFIN());
	    	}
	    	
        	//firmantes
	    	listaFirmas = gestionFirmaService.obtenerFirmasDocumento(doc.getDocumento().getRefDocumento());
	    	for(IFirma firmante: listaFirmas){
	    		String nombreCompleto="";
		    	TrFirmaDocumentoExpediente firmaDocExp = firmante.getTrFirma();
		    	  		 	    		    	
		    	// Signer name source: with no interested-party reference, the user whose code is
		    	// in USUARIODIG; with a reference whose key is set, the first interested party
		    	// found for it; with an empty key, the stored NOMBREUSUDIGI text. Names join
		    	// nombre, apellido1 and apellido2 with single spaces.
		    	if( firmaDocExp.getREFINTERESADO()==null ){
		    		String usuFirma = firmante.getTrFirma().getUSUARIODIG();
		    		IUsuario usuarioFirmante = (this.gestionUsuariosService.obtenerUsuarioPorCodigo(usuFirma)).get(0);
		    		nombreCompleto = usuarioFirmante.getNombre() ;
		    		nombreCompleto += " "+ usuarioFirmante.getApellido1() ;
		    		nombreCompleto += " "+ usuarioFirmante.getApellido2() ;
		    		listaFirmantes.add(nombreCompleto);
			   }else{
					String refInteresadoFirma = firmaDocExp.getREFINTERESADO().toString();
					if (firmaDocExp.getREFINTERESADO().getPkVal()!=null && !firmaDocExp.getREFINTERESADO().getPkVal().equals("")){
						
						List<IInteresado> listaInteresados = gestionInteresados.obtenerInteresados(refInteresadoFirma);
						IInteresado inter = listaInteresados.get(0);
					
						nombreCompleto = inter.getNombre();
						nombreCompleto += " " + inter.getApellido1();
						nombreCompleto += " " + inter.getApellido2();
						listaFirmantes.add(nombreCompleto);
					}else{
						listaFirmantes.add(firmaDocExp.getNOMBREUSUDIGI());
					}
			   }    		    		
               
	    	}
            observaciones = doc.getDocumento().getObservaciones();         

            listaInteresados = gestionInteresadosDocumentos.obtenerInteresadosDocumento(exp, doc.getDocumento().getRefDocumento());
            
        
        	// Cleared on each detail view.
        	habilitarDatosRegistro = null;
        } catch (ArchitectureException e) {
			e.printStackTrace();
		} catch (BusinessException e) {
			e.printStackTrace();
		}
        
        return "success";
	}
	
	
	public String mostrarDatosRegistro(){
		try {
			// Clears the success flag, then shows the registry date as dd/MM/yyyy, the number and,
			// when a departure or entry date exists, type and office; a departure date takes
			// precedence over an entry date.
			exitoModificacionRegistro = false;
			IDocumento documento = docService.obtenerDocumento(this.getRefdoc());        	
	    	IFaseActual faseActual = documento.getFaseActual();
	    	DocExpedienteDTO doc = new DocExpedienteDTO(documento,faseActual);
	    	SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
	    	IRegistroDocumento registroDocumento;
			registroDocumento = doc.getDocumento().getRegistroDocumento();
			if(registroDocumento.getFechaRegistro() != null){
		    	fechaRegistro = formato.format(registroDocumento.getFechaRegistro());
		    	codigoRegistro = registroDocumento.getNumeroRegistro();
		    	
		    	// modificarRegistroDocumento reads this number back from the session to identify
		    	// the record being changed, so this view has to run before it.
		    	session.put("codigoRegistroActual", codigoRegistro);
		    	if(registroDocumento.getFechaSalida() != null || registroDocumento.getFechaEntrada() != null){
			    	if(registroDocumento.getFechaSalida() != null){
			    		tipoRegistro = "Salida";
			    		oficinaRegistro = registroDocumento.getOficinaSalida();
			    	}else{
			    		tipoRegistro = "Entrada";
			    		oficinaRegistro = registroDocumento.getOficinaEntrada();
			    	}
		    	}
			}
		} catch (ArchitectureException e) {
			e.printStackTrace();
		}
        return "success";
	}

	
	public String modificarRegistroDocumento() {
		try {
			// The previous number comes from the session entry written by mostrarDatosRegistro and
			// is passed to the service alongside the edited record.
			String numRegistroActual 		= (String) session.get("codigoRegistroActual");
			IDocumento documento 			= docService.obtenerDocumento(this.getRefdoc());
			IRegistroDocumento registroDocumento 	= registroDocumentoService.obtenerRegistroDocumento(documento);
			
			String numeroRegistroActualizado 	= this.codigoRegistro;
			// Edits write the entry fields, so the type reported afterwards is "Entrada" whatever
			// it was before.
			this.tipoRegistro = "Entrada";
			DateFormat formatter  = new SimpleDateFormat("dd-MM-yyyy");
			// The posted date may use slashes; they become hyphens to match dd-MM-yyyy, and the
			// parsed date has time 00:00. SimpleDateFormat is lenient by default, so an
			// out-of-range day rolls over into the next month instead of failing.
			Date date = formatter.parse(this.fechaRegistro.replace("/", "-"));
			Date dateActual = new Date();
			// A date later than now sets mensajeError and returns without saving; today's date
			// passes because its midnight is not after the current time.
			if(date.compareTo(dateActual) > 0){
				this.mensajeError = "LA FECHA DE REGISTRO DE ENTRADA NO PUEDE SER SUPERIOR A LA FEHCA ACTUAL.";
				return "success";
			}
			Timestamp fecha = new Timestamp(date.getTime());
			
			registroDocumento.setNumeroRegistroEntrada(numeroRegistroActualizado);
			registroDocumento.setFechaEntrada(fecha);
			registroDocumento.setOficinaEntrada(this.oficinaRegistro);
			
			registroDocumentoService.modificarRegistroDocumento(documento, registroDocumento, numRegistroActual);
			this.exitoModificacionRegistro = true;
		} catch (BusinessException e) {
			// Parse and service errors are only printed; exitoModificacionRegistro stays false so
			// the view can tell the change was not saved.
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (ArchitectureException e) {
			e.printStackTrace();
		}
		return "success";
	}

	/**
	 * Comprueba si el documento tiene un unico firmante y si este
	 * corresponde al puesto de trabajo y organismo del usuario actual
	 *  
	 * @param referenciaDocumento referencia del documento a firmar
	 * @return true si el usuario actual es el unico firmante del documento
	 */
	public boolean comprobarIniciarFirmaSinPortafirmas(String referenciaDocumento) {
		UsuarioWeb webuser = (UsuarioWeb) this.session.get("usuario_en_sesion");
		this.configurarServicio(webuser, this.tramitaService);
		this.configurarServicio(webuser, this.docService);
		this.configurarServicio(webuser, this.gestionFirmaService);
		
		boolean resultado = false;

		if (referenciaDocumento != null) {
			try {
				// Side effect: usuario receives the session user's long name for the view.
				this.usuario = webuser.getNombreLargo();							
				List<IFirmantesPT> firmantesPTDoc = gestionFirmaService.obtenerFirmantesDocumentoPT(referenciaDocumento);
				String codPuestoTrabajo = webuser.getCodPuestoTrabajo();
				String refOrganismoPtoTrabajo = webuser.getIdUnidadOrganica();
				// No PT signers or more than one give false; with exactly one, the session user
				// must match one of that signer's employee records by post code and organism
				// reference.
				if (firmantesPTDoc.size() == 1) {
					IFirmantesPT f = firmantesPTDoc.get(0);
					List<IEmpleado> listaEmpleados = tramitaService.obtenerEmpleadosPorCodigo(f.getUsuarioFirma());				
					for (int j =0; j < listaEmpleados.size() && ! resultado; j++) {
						IEmpleado empleado = listaEmpleados.get(j);
						if(((TrEmpleado)empleado.getInstanciaEnMotorTramitacion()).getPTOTRABAJO().getCODPTOTRAB().equals(codPuestoTrabajo) &&
							((TrEmpleado)empleado.getInstanciaEnMotorTramitacion()).getORGANISMO().getREFORGANISMO().toString().equals(refOrganismoPtoTrabajo))
							resultado = true;
					}
				} else
					resultado = false;

			} catch (BusinessException e) {
				// A BusinessException is printed and the result stays false.
				e.printStackTrace();
			}

		}

		return resultado;
	}		
	
	public String iniciarFirmaSinPortaFirmas(){
		// Opens a remote-signature petition on the signature portal for the session user and a PDF
		// document: create, update, add the document, add the user as recipient, subscribe to the
		// FIRMADO state, deliver, then call iniciarFirma. On success hashDoc and idTransaccion
		// carry what the page needs for firmarDocumentoAFirma; a failing step after creation
		// deletes the petition and sets mensajeErrorFirmaRemota.
		UsuarioWeb webuser = (UsuarioWeb) this.session.get("usuario_en_sesion");
		ISistema sist = (ISistema)session.get("definicionSistema");
		
		IExpediente expediente = webuser.getExpediente();
		
		String result = "success";
		String petHash = null;			
					
		String urlFirmaRemota = Resources.getPropiedad("URL_FIRMA_REMOTA", sist.getId().toString(), expediente.getProcedimientoPT().getId().toString(),true);
		// The missing value is detected here by comparing the whole marker text for this key, not
		// with contains as listarDocumentos does.
		if (urlFirmaRemota.equals("VALOR_NO_ENCONTRADO: URL_FIRMA_REMOTA")) {
			this.mensajeErrorFirmaRemota = "Es necesario configurar el par\u00e1metro URL_FIRMA_REMOTA en la tabla CONFIG.";
			result = "error";
		} else {
			FirmaRemotaWSServiceLocator firmaRemota = new FirmaRemotaWSServiceLocator(); 
			
			try {
				// The remote-sign client is created before the document checks, so a malformed URL
				// or service error is reported by the outer catch blocks.
				FirmaRemotaWS firma = firmaRemota.getFirmaRemotaWS(new URL(urlFirmaRemota));
				
				// A null refdoc skips all the work and still returns "success".
				if (refdoc != null){
					this.usuario = webuser.getNombreLargo();					
							
					ITipoDocumento tipoDoc = obtenerTipoDocumento(getRefdoc(), webuser.getExpediente(),false);
					this.tipoDocumento = tipoDoc.getDescripcion();
					
					IDocumento doc = docService.obtenerDocumento(getRefdoc());
					this.nombreDocumento = doc.getNombreFichero();
					
					// Only documents whose MIME type is exactly "application/pdf" can be sent for
					// remote signing.
					if(!"application/pdf".equals(doc.getTipoMime())){
						this.mensajeErrorFirmaRemota = "El formato del documento debe ser PDF.";
						result = "error";
					} else {
						try {		
							String urlPfirma = Resources.getPropiedad("URL_PORTA_FIRMA", sist.getId().toString(), expediente.getProcedimientoPT().getId().toString() ,true);
							String idAplicacion = Resources.getPropiedad("ID_APLICACION_PORTA_FIRMA", sist.getId().toString(), expediente.getProcedimientoPT().getId().toString(),true);
																
							if (urlPfirma.equals("VALOR_NO_ENCONTRADO: URL_PORTA_FIRMA") || idAplicacion.equals("VALOR_NO_ENCONTRADO: ID_APLICACION_PORTA_FIRMA")) {
								this.mensajeErrorFirmaRemota = "Es necesario configurar los par\u00ef\u00bf\u00bdmetros URL_PORTA_FIRMA y ID_APLICACION_PORTA_FIRMA en la tabla CONFIG.";
								result = "error";
							} else {

								PfServicioWS servicio = null;
								PfServicioWSServiceLocator locator = new PfServicioWSServiceLocator();
								servicio = locator.getPfServicioWS(new URL(urlPfirma));
								
								//Sacamos datos del firmante (el usuario en sesion)
								Firmante firmante = new Firmante();
								firmante.setDni(webuser.getUsuario().getIdentificador());
								firmante.setNombre(webuser.getUsuario().getNombre());
								firmante.setApell1(webuser.getUsuario().getApellido1());
								firmante.setApell2(webuser.getUsuario().getApellido2());
								

								//Insertamos la peticion y se obtiene el identificador de la peticion
								petHash=servicio.insertarPeticion(firmante.getDni());

								// The petition is created with the user's identifier; a null or
								// empty hash means creation failed, and there is nothing to delete
								// yet.
								if (petHash == null || petHash.equals("")) {
									this.mensajeErrorFirmaRemota = "Se ha producido un error al insertar la petici\u00f3n en Port@firmas.";	
									result = "error";
								}else{
									String docHash="";
									System.out.println("Peticion de port@firmas:"+petHash);

									//Actualizamos la peticion con la aplicacion y los datos del remitente

									String notificarEmail="false";
									String remitenteNombre= webuser.getNombreLargo();
									String emailRemitente = webuser.getUsuario().getEmail();
									String refExpediente = webuser.getExpediente().getNumeroExpediente();
									String asuntoPeticion ="Firma remota de documento";
									BigDecimal prioridad=new BigDecimal("3");  
									String textoAclarativo="";
									// Boolean.getBoolean reads a system property named "false",
									// not the string value, so notifica is false unless such a
									// property is set to "true".
									boolean notifica= Boolean.getBoolean(notificarEmail);
									
									long resultado = 0;
									// Arguments are positional; a return of 0 means success, as
									// for the later insert calls that reuse resultado.
									resultado=servicio.actualizarPeticion(
													petHash,
													idAplicacion,
													true,
													false,
													notifica,
													false,
													false,
													null,
													null,
													remitenteNombre,
													emailRemitente,
													null,
													refExpediente,
													asuntoPeticion,
													prioridad,
													"",
													"",
													textoAclarativo);
									if (resultado == 0) {
										//Insertamos el documento en la peticion y se obtiene su hash
										String tipoDocumento="";
										// The document type is "GENERICO" when the service offers
										// it; otherwise it is the ENI code of the document's type,
										// taken from the first ENI record found.
										String[] valoresTiposDocumento=servicio.valoresTiposDocumento();												
										boolean esVersion2 = false;
										for (String s : valoresTiposDocumento) {
											if (s.equals("GENERICO")) {
												tipoDocumento = "GENERICO";	
												esVersion2 = true;
												break;
											} 
										}																						
										if (! esVersion2) {									
											// Sin tipo GENERICO se usa el codigo ENI del tipo de documento
											ITipoDocumento tipo = docService.obtenerTipoDocumento(tipoDoc.getRefTipoDoc());
											List <TrTipoDocumentoEni>listaTiposDocEnis = docService.obtenerDocumentosEni(((TrTipoDocumento)tipo.getInstanciaEnMotorTramitacion()).getTIPODOCENI().getREFTIPODOCENI(),null,null);											
											tipoDocumento = listaTiposDocEnis.get(0).getCODIGO();								
										} 
										// The whole document is read into memory with
										// IOUtils.toByteArray before being sent.
										docHash=servicio.insertarDocumentoPeticion(petHash,
												tipoDocumento,
												doc.getNombreFichero(),
												doc.getTipoMime(),
												IOUtils.toByteArray(doc.getContenido()));
													
										if(docHash != null && !docHash.equals("")){
											System.out.println("Documento "+doc.getNombreFichero()+" enviado correctamente");
											//Insertamos al firmante como destinatario de la peticion
											resultado=servicio.insertarDestinatarioPeticion(firmante.getDni(),petHash);
											if (resultado == 0) {
												System.out.println("Firmante "+firmante.getDni()+" a\u00ef\u00bf\u00bdadido correctamente");
												//Insertamos los estados de la peticion
												String[] estados={"FIRMADO"};
												resultado = servicio.insertarNotificacionPeticion(petHash,estados[0]);
												if (resultado == 0) {
													servicio.entregarPeticion(petHash);
													System.out.println("Peticion entregada con exito");
													
													// The value returned by iniciarFirma becomes hashDoc
													// and the petition hash becomes idTransaccion for
													// the next request.
													String resIniciarFirma = firma.iniciarFirma(docHash, firmante.getDni());																																													
													this.hashDoc = resIniciarFirma;
													this.idTransaccion = petHash;
													
												} else {
													servicio.eliminarPeticion(petHash);
													this.mensajeErrorFirmaRemota = "Se ha producido un error al insertar los estados de notificaci\u00f3n de la petici\u00f3n en Port@firmas.";
													result = "error";
												}
											} else {	
												servicio.eliminarPeticion(petHash);
												this.mensajeErrorFirmaRemota = "Se ha producido un error al insertar el destinatario de la petici\u00f3n en Port@firmas.";	
												result = "error";
											}
										}  else {
											servicio.eliminarPeticion(petHash);
											this.mensajeErrorFirmaRemota = "Se ha producido un error al insertar el documento de la petici\u00f3n en Port@firmas.";
											result = "error";
										}							
									} else {
										servicio.eliminarPeticion(petHash);
										this.mensajeErrorFirmaRemota = "Se ha producido un error al actualizar la petici\u00f3n en Port@firmas.";
										result = "error";										
									}
										
								}							
							}
																		
						} catch (ArchitectureException e) {
							this.mensajeErrorFirmaRemota = "Se ha producido un error al recuperar la informaci\u00f3n del documento a firmar.";
							result = "error";
						} catch (MalformedURLException e) {
							e.printStackTrace();
							this.mensajeErrorFirmaRemota = "Se ha producido un error al conectarse con los servicios web de Port@firmas.";
							result = "error";
						} catch (ServiceException e) {
							e.printStackTrace();
							this.mensajeErrorFirmaRemota = "Se ha producido un error al conectarse con los servicios web de Port@firmas.";
							result = "error";
						} catch (RemoteException e) {
							e.printStackTrace();
							this.mensajeErrorFirmaRemota = "Se ha producido un error al conectarse con los servicios web de Port@firmas.";
							result = "error";
						} catch (BusinessException e) {
							e.printStackTrace();
							this.mensajeErrorFirmaRemota = "Se ha producido un error al recuperar la informaci\u00f3n del documento a firmar.";
							result = "error";
						} catch (IOException e) {							
							e.printStackTrace();
							this.mensajeErrorFirmaRemota = "Se ha producido un error al obtener los bytes del documento a firmar.";
							result = "error";
						}
					}
				}	
			} catch (MalformedURLException e) {
				e.printStackTrace();
				this.mensajeErrorFirmaRemota = "Para poder hacer uso de la funcionalidad de firma remota es obligatorio actualizar Port@firmas a la versi\u00f3n 2.0 o posteriores.";
				result = "error";
			} catch (ServiceException e) {
				e.printStackTrace();
				this.mensajeErrorFirmaRemota = "Para poder hacer uso de la funcionalidad de firma remota es obligatorio actualizar Port@firmas a la versi\u00f3n 2.0 o posteriores.";
				result = "error";
			} catch (BusinessException e) {
				e.printStackTrace();
				this.mensajeErrorFirmaRemota = "Se ha producido un error al recuperar el documento del motor de tramitaci\u00f3n.";
				result = "error";
			} catch (ArchitectureException e) {
				e.printStackTrace();
				this.mensajeErrorFirmaRemota = "Se ha producido un error al recuperar el documento del motor de tramitaci\u00f3n.";
				result = "error";
			}		
			
		}	

		return result;
	}

     public String firmarDocumentoAFirma()
     {
          // Finishes the remote signature begun by iniciarFirmaSinPortaFirmas. The posted
          // certificate must verify to the session user's identifier; then the first document of
          // petition idTransaccion is signed with firma64, recorded in the engine with its PKCS#7
          // from the first delivery, and moved through "E" to "F". A zero result, or a failure
          // once the portal client exists, deletes the petition.
          UsuarioWeb webuser = (UsuarioWeb) session.get("usuario_en_sesion");
          ISistema sist=(ISistema)session.get("definicionSistema");
          IExpediente expediente = webuser.getExpediente();
          String result = "success";
          PfServicioWS servicio = null;
          try
          {
            this.configurarServicio(webuser, this.gestionFirmaService);
            FirmaDSSClient firmaDSS = new FirmaDSSClient();
            String nifResponsable = firmaDSS.dssAfirmaVerifyCertificate(certificado64,sist);
            if (nifResponsable != null){
               // A certificate that verifies to a different identifier is rejected with the
               // certificate message and nothing is signed.
               if(nifResponsable != null && webuser.getUsuario().getIdentificador().equals(nifResponsable)){
                    try
                    {
                         IDocumento doc = docService.obtenerDocumento(getRefdoc());
                         String urlPfirma = Resources.getPropiedad("URL_PORTA_FIRMA", sist.getId().toString(),
                                   expediente.getProcedimientoPT().getId().toString(), true);
                         String idAplicacion = Resources.getPropiedad("ID_APLICACION_PORTA_FIRMA", sist.getId().toString(),
                                   expediente.getProcedimientoPT().getId().toString(), true);
                         String urlFirmaRemota = Resources.getPropiedad("URL_FIRMA_REMOTA", sist.getId().toString(),
                                   expediente.getProcedimientoPT().getId().toString(), true);

                         if (!urlPfirma.equals("VALOR_NO_ENCONTRADO: URL_PORTA_FIRMA") &&
                                   !idAplicacion.equals("VALOR_NO_ENCONTRADO: ID_APLICACION_PORTA_FIRMA"))
                         {
                              PfServicioWSServiceLocator locator = new PfServicioWSServiceLocator();
                              servicio = locator.getPfServicioWS(new URL(urlPfirma));

                              DocumentoWS[] documentos = servicio.consultarDocumentosPeticion(idTransaccion);
                              double idTransaccionPfirma = 0;
                              // Se intenta primero el servicio de firma directa y, si falla, el de Port@firmas
                              try{
                                   es.pelvovio.plataforma.firmaDirecta.FirmaRemotaWSServiceLocator firmaRemota = new es.pelvovio.plataforma.firmaDirecta.FirmaRemotaWSServiceLocator();
                                   es.pelvovio.plataforma.firmaDirecta.FirmaRemotaWS firma = firmaRemota.getFirmaRemotaWS(new URL(urlFirmaRemota));
                                   // The first service takes the digest algorithm name "SHA1" as
                                   // an extra argument; the fallback client below takes none.
                                   idTransaccionPfirma = firma.finalizarFirma(documentos[0].getCHASH(), "SHA1", firma64, webuser.getUsuario().getIdentificador());
                              }
                              catch(RemoteException e){
                                   FirmaRemotaWSServiceLocator firmaRemota = new FirmaRemotaWSServiceLocator();
                                   FirmaRemotaWS firma = firmaRemota.getFirmaRemotaWS(new URL(urlFirmaRemota));
                                   idTransaccionPfirma = firma.finalizarFirma(documentos[0].getCHASH(), firma64, webuser.getUsuario().getIdentificador());
                              }
                              // A zero id means the signature could not be finished on the portal.
                              if (idTransaccionPfirma != 0){
                                   String codPuestoTrab = webuser.getCodPuestoTrabajo();
                                   String refUniOrg =  webuser.getIdUnidadOrganica();

                                   this.configurarServicio(webuser, this.gestionFirmaService);
                                   String idComponente = gestionFirmaService.obtenerIdComponenteFirmaDocumentos(webuser.getSistema().getIdTrewa());
                                   // State goes to "E" after the signer is recorded and to "F"
                                   // only after the PKCS#7 is stored, so a failure in between
                                   // leaves the document pending signature.
                                   gestionFirmaService.firmarDocumento(doc.getRefDocumento(), codPuestoTrab, refUniOrg,webuser.getNombreUsuario());
                                   this.configurarServicio(webuser, this.docService);
                                   docService.modificarEstadoDocumento(doc, "E", webuser.getUsuario());
                                   this.configurarServicio(webuser, this.gestionFirmaService);
                                   gestionFirmaService.modificarHashDocumento(doc.getRefDocumento(),documentos[0].getCHASH());

                                   EntregaWS[] entregasRealizadas = servicio.consultarEntregasPeticion(idTransaccion);
                                   // Only the first delivery of the petition supplies the
                                   // transaction id, the PKCS#7 and the document hash stored with
                                   // the signature.
                                   byte[] pkcs7 = servicio.descargarPKCS7(documentos[0].getCHASH(), entregasRealizadas[0].getCTRANSACTIONID());
                                   gestionFirmaService.insertarFirmaDigitalDocumento(idComponente,doc.getRefDocumento(), webuser
                                           .getUsuario().getCodUsuario(), refUniOrg, codPuestoTrab,
                                           entregasRealizadas[0].getCTRANSACTIONID(), pkcs7, entregasRealizadas[0]
                                                     .getDOCCHASH());
                                   docService.modificarEstadoDocumento(doc, "F", webuser.getUsuario());
                              }
                              else{
                                   mensajeErrorFirmaRemota = "Se ha producido un error al finalizar la firma remota de la petici\u00ef\u00bf\u00bdn en Port@firmas.";
                                   result = "error";
                                   servicio.eliminarPeticion(idTransaccion);
                              }
                         }
                         else
                         {
                              mensajeErrorFirmaRemota = "Es necesario configurar los par\u00e1metros URL_PORTA_FIRMA y ID_APLICACION_PORTA_FIRMA en la tabla CONFIG.";
                              result = "error";
                         }
                    }
                    catch (ArchitectureException e)
                    {
                         // Each failure here also deletes the petition when the portal client was
                         // already created, so no half-finished petition stays open; deletion
                         // errors are only printed.
                         mensajeErrorFirmaRemota = "Se ha producido un error al recuperar la informaci\u00ef\u00bf\u00bdn del documento a firmar.";
                         result = "error";
                         try {
                              if (servicio != null) {
                                   servicio.eliminarPeticion(idTransaccion);
                              }
                         } catch (RemoteException e1) {
                              e1.printStackTrace();
                         }
                    }
                    catch (MalformedURLException e)
                    {
                         e.printStackTrace();
                         mensajeErrorFirmaRemota = "Se ha producido un error al conectarse con los servicios web de Port@firmas.";
                         result = "error";
                         try {
                              if (servicio != null) {
                                   servicio.eliminarPeticion(idTransaccion);
                              }
                         } catch (RemoteException e1) {
                              e1.printStackTrace();
                         }
                    }
                    catch (ServiceException e)
                    {
                         e.printStackTrace();
                         mensajeErrorFirmaRemota = "Se ha producido un error al conectarse con los servicios web de Port@firmas.";
                         result = "error";
                         try {
                              if (servicio != null) {
                                   servicio.eliminarPeticion(idTransaccion);
                              }
                         } catch (RemoteException e1) {
                              e1.printStackTrace();
                         }
                    }
                    catch (RemoteException e)
                    {
                         e.printStackTrace();
                         mensajeErrorFirmaRemota = "Se ha producido un error al conectarse con los servicios web de Port@firmas.";
                         result = "error";
                         try {
                              if (servicio != null) {
                                   servicio.eliminarPeticion(idTransaccion);
                              }
                         } catch (RemoteException e1) {
                              e1.printStackTrace();
                         }
                    } catch (BusinessException e) {
                         e.printStackTrace();
                         mensajeErrorFirmaRemota = "Se ha producido un error al recuperar la informaci\u00ef\u00bf\u00bdn del documento a firmar.";
                         result = "error";
                         try {
                              if (servicio != null) {
                                   servicio.eliminarPeticion(idTransaccion);
                              }
                         } catch (RemoteException e1) {
                              e1.printStackTrace();
                         }
                    }
               }
               else {
                    mensajeErrorFirmaRemota = "Se ha producido un error al recuperar la informaci\u00f3n del certificado.";
                    result = "error";
               }
            }
            else {
               mensajeErrorFirmaRemota = "Se ha producido un error al recuperar la informaci\u00f3n del certificado.";
               result = "error";
            }
          }
          catch(BusinessException ex){
               ex.printStackTrace();
               mensajeErrorFirmaRemota = "Se ha producido un error al recuperar la informaci\u00f3n del certificado.";
               result = "error";
          }
          return result;
     }

   public String firmarDocumentoAFirmaCancelada() {

        // Deletes the open petition idTransaccion and sets the cancellation message; connection
        // errors while deleting are only printed.
        String result = "success";
        UsuarioWeb webuser = (UsuarioWeb) session.get("usuario_en_sesion");
        ISistema sist=(ISistema)session.get("definicionSistema");
        IExpediente expediente = webuser.getExpediente();
        String urlPfirma = Resources.getPropiedad("URL_PORTA_FIRMA", sist.getId().toString(),
                expediente.getProcedimientoPT().getId().toString(), true);

        mensajeErrorFirmaRemota = "Se ha cancelado la firma digital del documento.";
        try {
            PfServicioWSServiceLocator locator = new PfServicioWSServiceLocator();
            PfServicioWS servicio = locator.getPfServicioWS(new URL(urlPfirma));

            servicio.eliminarPeticion(idTransaccion);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (ServiceException e) {
            e.printStackTrace();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // When the client reported an error type, a substring picks the short code, for example a
        // type containing "AOCancelledOperationException" gives "cancelled" and an unknown one
        // "other"; a new petition is then started and "recarga" returned. Without an error type
        // the result is "success".
        if (errorTypeMiniApplet != null && !errorTypeMiniApplet.equals(""))
        {
             if (errorTypeMiniApplet
                       .contains("ApplicationNotFoundException"))
             {
                  errorMessageMiniApplet = "application";
             }
             else if (errorTypeMiniApplet
                       .contains("AOCancelledOperationException"))
             {
                  errorMessageMiniApplet = "cancelled";
             }
             else if (errorTypeMiniApplet
                       .contains("AOCertificatesNotFoundException"))
             {
                  errorMessageMiniApplet = "certificate";
             }
             else errorMessageMiniApplet = "other";
             setRefdoc(this.refdoc);
             setErrorTypeMiniApplet("error");
             result = "recarga";
             // Its own result name is discarded; only the fields it fills, such as hashDoc,
             // idTransaccion and mensajeErrorFirmaRemota, reach the view.
             iniciarFirmaSinPortaFirmas();
        }
        return result;
    }

     public String iniciarCompulsa()
     {
          // Prepares an authenticated copy of a scanned document: the user must be one of the
          // signers defined for its type, and the document must be a PDF whose SHA-256 hash can be
          // computed into hashDoc. Each failure inside removes the scanned document through
          // eliminarDocumentoEscaneado and returns "error"; a null refdoc returns "success"
          // without any check.
          UsuarioWeb webuser = (UsuarioWeb) session.get("usuario_en_sesion");
          String salida = "success";
          configurarServicio(webuser, this.gestionFirmaService);
          if (refdoc != null)
          {
               try
               {
                    usuario = webuser.getNombreLargo();
                    ITipoDocumento tipoDoc = obtenerTipoDocumento(getRefdoc(), webuser.getExpediente(),
                              false);
                    String refUniOrg = "";
                    List<IFirmante> firmantes = gestionFirmaService.obtenerFirmantesTipoDocumento(tipoDoc
                              .getRefTipoDoc());
                    if (!firmantes.isEmpty())
                    {
                         for (IFirmante firm : firmantes)
                         {
                              // A signer matches when its organism reference and post equal the
                              // user's; the last match is kept, but only whether one was found
                              // matters.
                              if (firm.getEntidad().getRefOrganismo().equals(
                                        webuser.getIdUnidadOrganica())
                                        && firm.getPuestoTrabajo().equals(
                                                  webuser.getCodPuestoTrabajo()))
                              {
                                   refUniOrg = firm.getEntidad().getRefOrganismo();
                              }
                         }
                         if ("".equals(refUniOrg))
                         {
                              errorFirmarOrganismo = true;
                              this.eliminarDocumentoEscaneado(this.refdoc);
                              return "error";
                         }
                         tipoDocumento = tipoDoc.getDescripcion();
                         IDocumento doc = this.docService.obtenerDocumento(getRefdoc());
                         nombreDocumento = doc.getNombreFichero();
                         if ("application/pdf"
                                   .equals(doc.getTipoMime()))
                         {
                              hashDoc = IntegracionAfirma.obtenerHashDocumento(doc,
                                        "SHA-256");
                              if(hashDoc==null){
                                   this.eliminarDocumentoEscaneado(this.refdoc);
                                   salida = "error";
                              }
                         }
                         else
                         {
                              this.eliminarDocumentoEscaneado(this.refdoc);
                              salida = "error";
                         }
                    }
                    else
                    {
                         errorFirmar="true";
                         this.eliminarDocumentoEscaneado(this.refdoc);
                         return "error";
                    }
               }
               catch (ArchitectureException e)
               {
                    this.eliminarDocumentoEscaneado(this.refdoc);
                    e.printStackTrace();
                    salida = "error";
               }
               catch (BusinessException e)
               {
                    this.eliminarDocumentoEscaneado(this.refdoc);
                    e.printStackTrace();
                    salida = "error";
               }

          }
          return salida;
     }

     private String eliminarDocumentoEscaneado(final String refDocEscaner)
     {
          // Moves the document to "R" and deletes it; a null or empty reference does nothing.
          // Errors are printed and "success" is returned regardless, and the callers ignore the
          // value.
          final UsuarioWeb webuser = (UsuarioWeb) this.session.get("usuario_en_sesion");
          this.configurarServicio(webuser, this.docService);
          try
          {
               if ((refDocEscaner != null) && (!"".equals(refDocEscaner)))
               {
                    final IDocumento doc = this.docService.obtenerDocumento(refDocEscaner);
                    this.docService.modificarEstadoDocumento(doc, "R", webuser
                              .getUsuario());
                    this.docService.eliminarDocumento(refDocEscaner, webuser.getUsuario());
               }
          }
          catch (final BusinessException e)
          {
               e.printStackTrace();
          }
          catch (final ArchitectureException e)
          {
               e.printStackTrace();
          }

          return "success";
     }

     public String compulsarDocumento()
     {
          // Completes the authenticated copy started by iniciarCompulsa. The posted certificate
          // must verify to the session user's identifier; dssAfirmaUpgrade returns the upgraded
          // signature, which is stored as the document's digital signature before the document
          // moves to "F". A failure while recording sets the document back to the state it had
          // before.
          UsuarioWeb webuser = (UsuarioWeb) session.get("usuario_en_sesion");
          ISistema sistema=(ISistema)session.get("definicionSistema");
          String result = "success";
          String estadoDocInicial="";
          errorFirmar="";
          configurarServicio(webuser, this.gestionFirmaService);

          FirmaDSSClient firmaDSS = new FirmaDSSClient();
          try {
               String nifResponsable = firmaDSS.dssAfirmaVerifyCertificate(certificado64,sistema);
               if (nifResponsable != null){
                    if(webuser.getUsuario().getIdentificador().equals(nifResponsable)){
                         // The result array is read by position: index 0 a Date, index 1 the
                         // transaction id, index 2 the signature bytes; null means the upgrade
                         // failed.
                         Object[] resultado = firmaDSS.dssAfirmaUpgrade(hashDoc,firma64,sistema);
                         if(resultado != null){
                              Date fechaFirma = (Date)resultado[0];
                              // This local idTransaccion shadows the field of the same name.
                              String idTransaccion = (String)resultado[1];
                              byte[] firma = (byte[])resultado[2];

                              if (refdoc != null){
                                   IDocumento doc = null;
                                   try {
                                        doc = this.docService.obtenerDocumento(getRefdoc());
                                        doc.setCodigoHash(this.hashDoc);
                                        // Captured before the state change so each catch block can
                                        // roll back to it.
                                        estadoDocInicial = doc.getEstado();
                                        this.docService.modificarEstadoDocumento(doc, "E", webuser.getUsuario());
                                        String codPuestoTrab = webuser.getCodPuestoTrabajo();
                                        String refUniOrg =  webuser.getIdUnidadOrganica();
                                        try {
                                             this.gestionFirmaService.firmarDocumento(doc.getRefDocumento(), codPuestoTrab, refUniOrg,
                                                       webuser.getNombreUsuario(), null);
                                             String idComponente = gestionFirmaService.obtenerIdComponenteFirmaDocumentos(webuser.getSistema().getIdTrewa());
                                             gestionFirmaService.insertarFirmaDigitalDocumento(idComponente,doc.getRefDocumento(), webuser
                                                  .getUsuario().getCodUsuario(), refUniOrg, codPuestoTrab, idTransaccion, firma, null);
                                             docService.modificarEstadoDocumento(doc, "F", webuser.getUsuario());
                                             // Runs only after the signature has been stored and
                                             // the state set to "F".
                                             docService.modificarEstadoElaboracionDoc(doc);
                                        } catch (BusinessException e) {
                                             e.printStackTrace();
                                             try {
                                                  docService.modificarEstadoDocumento(doc, estadoDocInicial, webuser.getUsuario());
                                             } catch (BusinessException e1) {
                                                  e1.printStackTrace();
                                             }
                                             result = "error";
                                             errorFirmar="true";
                                        }
                                   } catch (ArchitectureException e1) {
                                        e1.printStackTrace();
                                        try {
                                             docService.modificarEstadoDocumento(doc, estadoDocInicial, webuser.getUsuario());
                                        }
                                        catch (BusinessException e) {
                                             e.printStackTrace();
                                        }
                                        result = "error";
                                   } catch (BusinessException e) {
                                        e.printStackTrace();
                                        try {
                                             docService.modificarEstadoDocumento(doc, estadoDocInicial, webuser.getUsuario());
                                        }
                                        catch (BusinessException e1) {
                                             e1.printStackTrace();
                                        }
                                        result = "error";
                                   }
                              }
                         }
                         else{
                              logService.crearLog(result, false, ILogData.ERROR);
                              result = "error";
                         }
                    }
                    else{
                         logService.crearLog(result, false, ILogData.ERROR);
                         result = "error";
                    }
               }
               else {
                    logService.crearLog(result, false, ILogData.ERROR);
                    result = "error";
               }
          } catch (BusinessException ex) {
               ex.printStackTrace();
               result = "error";
          }

          return result;
     }

   public String cancelarCompulsa() {

        // Same error-type mapping as firmarDocumentoAFirmaCancelada, after which iniciarCompulsa
        // runs again to recompute hashDoc; nothing is deleted on the portal here.
        String result = "success";

        if (errorTypeMiniApplet != null && !errorTypeMiniApplet.equals("")) {
            if (errorTypeMiniApplet
                    .contains("ApplicationNotFoundException")) {
                errorMessageMiniApplet = "application";
            } else if (errorTypeMiniApplet
                    .contains("AOCancelledOperationException")) {
                errorMessageMiniApplet = "cancelled";
            } else if (errorTypeMiniApplet
                    .contains("AOCertificatesNotFoundException")) {
                errorMessageMiniApplet = "certificate";
            } else {
                errorMessageMiniApplet = "other";
            }

            this.setRefdoc(this.refdoc);

            this.setErrorTypeMiniApplet("error");

            result = "recarga";

            iniciarCompulsa();

        }
        return result;
    }

   public List<IInteresadoExpediente> getInteresados()
    {
        // Returns the case file's interested parties that are not yet linked to the document,
        // matched by identifier; an empty result becomes null so the view can test for absence. A
        // BusinessException returns whatever list existed at that point, which may be empty.
        List<IInteresadoExpediente> interesados = new ArrayList<IInteresadoExpediente>();
        try
        {
            UsuarioWeb webuser = (UsuarioWeb) session.get("usuario_en_sesion");
            this.configurarServicio(webuser, this.gestionInteresados);
            IExpediente expediente = webuser.getExpediente();
            interesados = gestionInteresados.obtenerInteresadosExpediente(expediente, null, null);
            List<IInteresadoDocumento> interesadosDocu = this.getInteresadosDocumento();

            // Se excluyen los interesados ya asociados al documento
            if (null != interesadosDocu && interesadosDocu.size() > 0) {
                // For n parties and m linked ones this compares n × m identifiers; when
                // getInteresadosDocumento returns null the filter is skipped.
                List<IInteresadoExpediente> interesadosAux = new ArrayList<IInteresadoExpediente>();

                for (int i = 0; i < interesados.size(); i++) {
                    IInteresadoExpediente interesado = interesados.get(i);
                    String dni = interesado.getIdentificador();
                    boolean encontrado = false;
                    for (IInteresadoDocumento interesadoAsociado : interesadosDocu) {
                        if (interesadoAsociado.getIdentificador().equals(dni)) {
                            encontrado = true;
                        }

                    }
                    if (!encontrado) {
                        interesadosAux.add(interesado);
                    }

                }
                interesados = interesadosAux;
            }

            if (interesados.size() == 0) {
                interesados = null;
            }

            return interesados;

        }
        catch (BusinessException e)
        {
            return interesados;
        }
    }
	
	public List<IInteresadoDocumento> getInteresadosDocumento() {
		// Both a service error and an empty list give null, so callers have to test for null
		// rather than for emptiness.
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
		if(result.size()==0){
			result=null;
		}
		return result;
	}

	public String nuevoInteresadoDocumento() {
		// Prepares the add-party form by finding the template of the document's type among those
		// allowed in the current phase. With a template, refDocumentoPermitido gets its reference
		// and existenRazonesInteresDocs tells whether interest reasons exist for it in the
		// procedure; without one, the reference is "0" and the flag false. Errors are printed and
		// leave both fields unchanged.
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
			IDocumentoPlantilla docPlantilla = calcularDocumentoPermitido(documento, listaDocumentosPermitidos);
			
			// Con el docPermitido, obtenemos la refDocPermitido
			
			if(docPlantilla != null){
				refDocPermitido = docPlantilla.getRefDocumentoPlantilla();
				refDocumentoPermitido = refDocPermitido;
				List<IRazonInteresDocumento> listaRazonIntDocs = gestionInteresadosDocumentos.obtenerRazonesInteresDocumentos(refDocPermitido, webuser.getFaseActual().getProcedimiento().getRefProcedimiento());
				if(listaRazonIntDocs != null && listaRazonIntDocs.size() > 0){
					existenRazonesInteresDocs = true;
				}else{
					existenRazonesInteresDocs = false;
				}
			}else{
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
		// Removes the first interested party found for codigoInteresadoElim from the document,
		// reopening a terminated document to "R" around the change and setting it back to "T" on
		// success.
		UsuarioWeb webuser = (UsuarioWeb) session.get("usuario_en_sesion");
		this.configurarServicio(webuser, gestionInteresadosDocumentos);
		try {

			IExpediente expediente = webuser.getExpediente();
			List<IInteresado> interesados = gestionInteresados.obtenerInteresados(getCodigoInteresadoElim());
			IInteresado interesado = interesados.get(0);
			
			String estadoDocumento = "";
			IDocumento doc = docService.obtenerDocumento(getRefdoc());	
			estadoDocumento = doc.getEstado();


			if("T".equals(estadoDocumento)){
				docService.modificarEstadoDocumento(doc, "R", null);
			}
			
			// Comprobar si existen razones de interés a documentos configuradas
			if(existenRazonesInteresDocs){
				// Existen razones de interés a documentos configuradas, por lo tanto tendremos que eliminar interesado con razones
				
				List<IDocumentoPlantilla> docsPermitidos = docService.obtenerDocumentosPermitidos(webuser.getFaseActual(), expediente, refDocumentoPermitido, false);
				
				// Uses the first template returned for refDocumentoPermitido; for a mandatory
				// template ("S") the removal also passes the interest reasons posted with the
				// request, otherwise it is the plain removal.
				IDocumentoPlantilla docPlantilla = docsPermitidos.get(0);
				// Comprobar si es obligatorio o no dicho documento
				String obligatorio = docPlantilla.getObligatorio();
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
			// A key containing "ERROR GENERICO" gives "errorOtros"; any other failure is reported
			// as "errorCardinalidadMinima".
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
        // Streams the document with a signature footer built from its recorded signatures; no
        // registry stamps are added here.
        UsuarioWeb user = (UsuarioWeb) session.get("usuario_en_sesion");
        
        this.configurarServicio(user, docService);
        this.configurarServicio(user, gestionFirmaService);
        this.configurarServicio(user, gestionUsuariosService);
        
        try {
    		byte[] docFirmado = null;	        
	        IDocumento docu = docService.obtenerDocumentos(refdoc, user.getExpediente()).get(0);
	        
	        // NUMDOC of the engine record is the verification code printed on the footer and on
	        // each signer entry.
	        String csv = ((TrDocumentoExpediente)docu.getInstanciaEnMotorTramitacion()).getNUMDOC();

	        List<IFirma> listaFirmas = gestionFirmaService.obtenerFirmasDocumento(docu.getRefDocumento());
	        List<FirmanteDTO> listaFirmantes = new LinkedList<FirmanteDTO>();
	        
		    String codTransaccion = null;
		    String codFirmante = null;
		    FirmanteDTO firmante = null;
		    
	        // One footer entry per signature, named with the stored NOMBREUSUDIGI text.
	        for(IFirma firma : listaFirmas){
	        	codTransaccion = firma.getCodTransaccion();
	        	codFirmante = firma.getTrFirma().getNOMBREUSUDIGI();

	        	firmante = new FirmanteDTO();
	        	firmante.setCodVerificacionFirma(csv);
	        	firmante.setFechaFirma(firma.getFechaFirma());
	        	firmante.setNombreCompleto(codFirmante);
	        	
	        	listaFirmantes.add(firmante);
	        }
	        
	        // With no NUMDOC, the transaction code of the last signature becomes the footer code;
	        // the signer entries keep the value read before this fallback.
	        if(csv==null || csv.equals("")){
	        	csv = codTransaccion;
	        	
	        }
	        
	    	PieFirmaDTO pieFirma = new PieFirmaDTO();
	    	pieFirma.setCodVerificacionFirma(csv);
	    	pieFirma.setDocumentoOriginal(IOUtils.toByteArray(docu.getContenido()));
	    	pieFirma.setUrlVerificacion(getVERIFICACION(user));
	    	pieFirma.setFirmantes(listaFirmantes);
	    	// Footer with a barcode and the verification address from getVERIFICACION.
	    	pieFirma.setCodigoBarras(true);
	    	
	    	IGeneradorPieFirma generador = new GeneradorPieFirmaImpl();
	    	
	    	docFirmado = generador.insertarPieDocumento(pieFirma);
	        
	    	
	        TpoString tipo = new TpoString(docu.getTipoMime());
	        TpoString name = new TpoString();
	        // Spaces become underscores so the filename in the header has none, for example "acta
	        // final.pdf" becomes "acta_final.pdf".
	        name.setStrVal(docu.getNombreFichero().replaceAll(" ", "_"));
	        response.setContentType("application/pdf");// APPLICATION_PDF 
	        response.setHeader("Content-Disposition",
	                "inline; filename=" + name.getStrVal()); //$NON-NLS-1$
	        response.setHeader("Cache-Control", "private"); //$NON-NLS-1$ //$NON-NLS-2$
	        response.setHeader("Pragma", "private"); //$NON-NLS-1$ //$NON-NLS-2$
	
	        ServletOutputStream ouputStream;
	        ouputStream = response.getOutputStream();
	        // The content type is set again, to the stored MIME type, after getOutputStream; it
	        // still applies because nothing has been written yet.
	        response.setContentType(tipo.getStrVal());
	        
	        ouputStream.write(docFirmado);
	        ouputStream.flush();
	        ouputStream.close();
        
        } catch (BusinessException e) {
        	// Each failure here only logs and sets mensajeError; the result is "success" in every
        	// case.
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
	 * stamped bytes are kept in a local array and never stored on the action's field os.
	 */
	public String verDocumentoFirmadoYRegistrado() {
        UsuarioWeb user = (UsuarioWeb) session.get("usuario_en_sesion");
        
        this.configurarServicio(user, docService);
        
        try {
    		byte[] documentoSellado = null;
    		
    		byte[] docFirmado = null;

	        IDocumento docu = docService.obtenerDocumentos(refdoc, user.getExpediente()).get(0);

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
	        	// A departure record is stamped at position "3" and an entry record, if any, is
	        	// stamped over that result at position "1", so both appear; with only an entry
	        	// record it is stamped on the footered bytes.
	        	documentoSellado = insertarSelloRegistroSalida(user, iRegistroDoc, docFirmado,"3");
	        	if(iRegistroDoc.getNumeroRegistroEntrada() != null && !"".equals(iRegistroDoc.getNumeroRegistroEntrada())){
	        		documentoSellado = insertarSelloRegistroEntrada(user, iRegistroDoc, documentoSellado, "1", false);
	        	}
	        }else{
	        	if(iRegistroDoc.getNumeroRegistroEntrada() != null && !"".equals(iRegistroDoc.getNumeroRegistroEntrada())){
	        		//Tenemos registro de entrada, se inserta el sello igualmente.
	        		documentoSellado = insertarSelloRegistroEntrada(user, iRegistroDoc, docFirmado, "1", false);
	        	}else{
	        		documentoSellado = docFirmado;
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
	        
	        // This writes the stamped bytes, or the footered-only docFirmado when there is no registration.
	        ouputStream.write(documentoSellado);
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
	
	public String descargarDocumento() {
        // Streams the document unchanged in 4096-byte blocks; a null session user skips the work
        // and still returns "success".
        UsuarioWeb user = (UsuarioWeb) session.get("usuario_en_sesion");
        
        this.configurarServicio(user, docService);
        
        if (user != null) {
            try {
            	IDocumento docu = docService.obtenerDocumentos(refdoc, user.getExpediente()).get(0);
            	
            	InputStream fichero = docu.getContenido();
                TpoString tipo = new TpoString(docu.getTipoMime());
                TpoString name = new TpoString();
                name.setStrVal(docu.getNombreFichero().replaceAll(" ", "_"));
                byte[] buffer = new byte[4096];
                int nBytes = fichero.read(buffer);
                
                // An empty document is only logged; headers are still sent and the body stays
                // empty.
                if (nBytes == -1) {
                	logService.crearLog("El documento no est\u00e1 disponible.");
                }
                
                // The octet-stream type is replaced by the stored MIME type once the output stream
                // has been obtained.
                response.setContentType("application/octet-stream"); // $NON-NLS-1$
                response.setHeader("Content-Disposition", "inline; filename=" //$NON-NLS-1$ $NON-NLS-2$
                        + name.getStrVal());
                response.setHeader("Cache-Control", "private"); //$NON-NLS-1$ $NON-NLS-2$
                response.setHeader("Pragma", "private"); //$NON-NLS-1$ $NON-NLS-2$

                OutputStream outS;
                outS = response.getOutputStream();

                response.setContentType(tipo.getStrVal());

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
	
	public String verDocumentoFirmadoYRegistradoInteresado() {
		
		// Like verDocumentoFirmadoYRegistrado, but signer names come from interested parties and
		// both stamps use position "3".
		UsuarioWeb user = (UsuarioWeb)session.get("usuario_en_sesion");
	
		//Configurar servicios
		configurarServicio(user, docService);
		configurarServicio(user, gestionFirmaService);
		configurarServicio(user, gestionInteresados);
		
		try{
			byte[] documentoSellado = null;
			byte[] docFirmado = null;
			
			//Recupera documento
			IDocumento docu = docService.obtenerDocumentos(refdoc, user.getExpediente()).get(0);
			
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
				
				// Every signature here must carry an interested-party reference, since toString is
				// called on it; the first party returned for it gives the name.
				refInteresadoFirma = firma.getTrFirma().getREFINTERESADO().toString();
				
				listaInteresados = gestionInteresados.obtenerInteresados(refInteresadoFirma);
				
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
			
			if((iRegistroDoc.getNumeroRegistroSalida() != null && !"".equals(iRegistroDoc.getNumeroRegistroSalida()))){
				
				//datos sello salida
				documentoSellado = insertarSelloRegistroSalida(user, iRegistroDoc, docFirmado, "3");
				
				if(iRegistroDoc.getNumeroRegistroEntrada() != null && !"".equals(iRegistroDoc.getNumeroRegistroEntrada())){
							
					//datos sello entrada
					documentoSellado = insertarSelloRegistroEntrada(user, iRegistroDoc, documentoSellado, "3", false);		
				
				}
				
			//si no hay registro de salida comprobar registro de entrada
			}else if(iRegistroDoc.getNumeroRegistroEntrada() != null && !"".equals(iRegistroDoc.getNumeroRegistroEntrada())){
					
				//datos sello entrada
				documentoSellado = insertarSelloRegistroEntrada(user, iRegistroDoc, docFirmado, "3", false);		
				
			}
			
			// With no registry numbers nothing was stamped, so the footered bytes are sent.
			if(documentoSellado == null){
				documentoSellado = docFirmado;
			}
			//Tipo mime del documento
			TpoString tipo = new TpoString(docu.getTipoMime());
			//Nombre por si se descarga
			TpoString name = new TpoString();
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
			response.setContentType(tipo.getStrVal());
			ouputStream.write(documentoSellado);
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
	
		return "success";

	}
	
	/**
	 * Devuelve la direccion de verificacion de firma configurada (para el sistema
	 * del usuario si lo hay) o la direccion por defecto si no esta configurada.
	 */
	private String getVERIFICACION(UsuarioWeb user) {

		String verificarFirma = null;

		if (user != null) {
			// With a user, the lookup is scoped to its system id with no procedure; without one,
			// the global property is read.
			verificarFirma = Resources.getPropiedad("DIRECCION_VERIFICAR_FIRMA", user.getSistema().getIdTrewa(), null, true);
		} else {
			verificarFirma = Resources.getPropiedad("DIRECCION_VERIFICAR_FIRMA");
		}

		// Null, empty or not-found values fall back to the fixed default address.
		if (verificarFirma == null || "".equals(verificarFirma) || verificarFirma.contains("VALOR_NO_ENCONTRADO")) {
			verificarFirma = "https://firma-verificacion.example/verificarFirma/";
		}

		return verificarFirma;
	}
	
	public String verDocumentoFirmadoYRegistradoSiboja() {
		
		// Sends a signed document ("F") as fetched from the signature portal and any other one
		// from the case file, stamping PDFs with their departure and entry registry data; stamp
		// positions and the entry-stamp values depend on which copy was used.
		UsuarioWeb user = (UsuarioWeb)session.get("usuario_en_sesion");
		
		//Configurar servicio
		configurarServicio(user, docService);
		InputStream contenidoDocu = null;
		
		try{
					
			//Recupera documento
			IDocumento docu = docService.obtenerDocumentos(refdoc, user.getExpediente()).get(0);
			
			boolean existePortafirmas = false;
			//Si el documento esta firmado recupera docu del portafirmas
			if(docu.getEstado().equals("F")){
				// The portal URL is built from the document hash by
				// construirUrlDocumentoFirmadoConCajetin, and the stream is opened over the
				// network.
				existePortafirmas = true;
		
				//Obtener documento del portafirmas
		    	URL urlDescargaDocumento = new URL(construirUrlDocumentoFirmadoConCajetin(docu));
				//obtener stream de documento en el portafirmas
			    contenidoDocu = urlDescargaDocumento.openStream();
			    
			//si no esta firmado: recupera el documento del expediente
			}else{
				String tipoMime = "";
				String nombre = "";
				// Empty MIME type and name are passed; the returned stream is what gets stamped or
				// sent.
				contenidoDocu = docService.recuperarDocumentoExpediente(docu, tipoMime, nombre, null);
				
			}
			
			//bytes correspondiente al documento registrado/firmado
			byte[] documentoSellado = null;
			
			//Si es documento pdf se rellena cajetin de comprobacion con registros
			if("application/pdf".equals(docu.getTipoMime())){
		
				//cargar datos registro DOCUMENTO_REGISTRO
				IRegistroDocumento iRegistroDoc = registroDocumentoService.obtenerRegistroDocumento(docu);
				
				//*******************************Rellena cajetin segun esta firmado/no el documento******************+
				
				if(existePortafirmas){
					
					// Portal copies use positions "4" and "6" and an entry stamp with fixed values
					// (esRegistroSiboja true); case-file copies use "3" and "1" with values from
					// the case file's organism.
					if(iRegistroDoc.getNumeroRegistroSalida() != null && !"".equals(iRegistroDoc.getNumeroRegistroSalida())){
						
						//posicion 4
						documentoSellado = insertarSelloRegistroSalida(user, iRegistroDoc, IOUtils.toByteArray(contenidoDocu), "4");		
										
						//Si existe Registro Entrada
						if(iRegistroDoc.getNumeroRegistroEntrada() != null && !"".equals(iRegistroDoc.getNumeroRegistroEntrada())){
							
							//posicion 6
							documentoSellado = insertarSelloRegistroEntrada(user, iRegistroDoc, documentoSellado, "6", true);
							
						}
					
					//si no hay registro de salida comprobar registro de entrada
					}else if(iRegistroDoc.getNumeroRegistroEntrada() != null && !"".equals(iRegistroDoc.getNumeroRegistroEntrada())){
						
						//posicion 6
						documentoSellado = insertarSelloRegistroEntrada(user, iRegistroDoc, IOUtils.toByteArray(contenidoDocu), "6", true);	
						
					}
			
				}else{
					
					if(iRegistroDoc.getNumeroRegistroSalida() != null && !"".equals(iRegistroDoc.getNumeroRegistroSalida())){
						
						//posicion 3
						documentoSellado = insertarSelloRegistroSalida(user, iRegistroDoc, IOUtils.toByteArray(contenidoDocu), "3");		
										
						if(iRegistroDoc.getNumeroRegistroEntrada() != null && !"".equals(iRegistroDoc.getNumeroRegistroEntrada())){
							
							//posicion 1
							documentoSellado = insertarSelloRegistroEntrada(user, iRegistroDoc, documentoSellado, "1", false);
							
						}
					
					//si no hay registro de salida comprobar registro de entrada
					}else if(iRegistroDoc.getNumeroRegistroEntrada() != null && !"".equals(iRegistroDoc.getNumeroRegistroEntrada())){
						
						//posicion 1
						documentoSellado = insertarSelloRegistroEntrada(user, iRegistroDoc, IOUtils.toByteArray(contenidoDocu), "1", false);	
						
					}
					
				}
			
				// The content stream is consumed by the first toByteArray; this fallback reads it
				// only when no stamp did.
				if(documentoSellado == null){
					documentoSellado = IOUtils.toByteArray(contenidoDocu);
				}
			//Si es otro tipo de documento que no sea pdf lo metemos sin registrar
		    }else{
		    	//toda la info del documento original
		    	response.setContentType(docu.getTipoMime());
		    	// Non-PDF files are sent unstamped, with spaces removed from the filename rather
		    	// than replaced by underscores.
		    	String nombre = docu.getNombreFichero().replace(" ", "");			    			
				response.setHeader("Content-Disposition", "inline; filename=" + nombre);
				
				documentoSellado = IOUtils.toByteArray(contenidoDocu);
		    }
			
			//**********************************************************************************
			
			//Definir el tipo de respuesta
			if("application/pdf".equals(docu.getTipoMime())){
				response.setContentType("application/pdf");
			}
			// Una vez pintado el pdf, añadir la cabecera para que no se pueda
			// guardar en cache
			response.setHeader("Cache-Control", "private");
			response.setHeader("Pragma", "private");
			
			// Escribimos el documento en el output
			ServletOutputStream ouputStream = response.getOutputStream();
			ouputStream.write(documentoSellado);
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
		}finally{
			// closeQuietly releases the portal or case-file stream on every path, including the
			// error ones.
			IOUtils.closeQuietly(contenidoDocu);
		}
	
		return "success";
	}
	
	/**
	 * Asks SellarWS to apply a "registroSalida" decorator with seven named parameters: consejeria
	 * and organismo both taken from the case file's organism description, the departure number and
	 * date as dd/MM/yyyy, the departure office (empty when null), the province name and the stamp
	 * position.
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
		String fecha = simpleDateFormat.format(iregistroDoc.getFechaSalida());
		param = new ParametroDecoradorDTO();
		param.setNombreParametro("fecha");
		param.setValorParametro(fecha);
		parametros[2] = param;
		
		//oficinaRegistro
		String oficinaSalida = iregistroDoc.getOficinaSalida();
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
		try{
			// A null link anywhere in the contact chain to the province code throws
			// NullPointerException, caught here so the province is left empty.
			codProvincia = ((TrOrganismo) unidadOrgExpediente.getInstanciaEnMotorTramitacion()).getDATOSCONTACTO().getMUNICIPIO().getPROVINCIA().getCODPROVINCIA();
		}catch(NullPointerException e){
			codProvincia = "";
		}	
		String provincia = "";
		if(codProvincia != null && !"".equals(codProvincia)){
			List<IProvincia> listasProvincias = gestionInteresados.obtenerProvincias(codProvincia);
			// A non-empty province code takes the name of the first province the service returns
			// for it.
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
				
		return sello.getDocumentoSellado(documento, new DecoradorDTO[]{decorador});
	}
	
	/**
	 * Same mechanism with decorator "registroRecepcion" and eight parameters, adding the entry
	 * time as HH:mm:ss. With esRegistroSiboja the institution, office, organism and province are
	 * fixed literals; otherwise they come from the case file's organism and the entry office.
	 */
	private byte[] insertarSelloRegistroEntrada(UsuarioWeb userWeb, IRegistroDocumento iregistroDoc, byte[] docuPortafirmas, String posicion, boolean esRegistroSiboja) throws SelloException, BusinessException, IOException{
		
		//Sellar documento firmado con registro de entrada
		SellarWS sello = new SellarWS();
		
		DocumentoDTO documento = new DocumentoDTO(docuPortafirmas);
		
		DecoradorDTO decorador = new DecoradorDTO();
		
		ParametroDecoradorDTO[] parametros = new ParametroDecoradorDTO[8];
		
		ParametroDecoradorDTO param= new ParametroDecoradorDTO();
		
		String consejeria = "";
		String oficinaRegistro = "";
		String organismo = "";
		String provincia = "";
		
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
		String fecha = simpleDateFormat.format(iregistroDoc.getFechaEntrada());
		param = new ParametroDecoradorDTO();
		param.setNombreParametro("fecha");
		param.setValorParametro(fecha);
		parametros[2] = param;
		
		//hora
		SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("HH:mm:ss");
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
		// The office parameter takes oficinaRegistro as chosen above, so the fixed literal applies
		// in the esRegistroSiboja case.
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
		
		return sello.getDocumentoSellado(documento, new DecoradorDTO[]{decorador});
	}


	
	/**
	 * Metodo para consultar un documento
	 * @return
	 */
	public String verDocumentoIncorporadoYCompulsado() {	
		
		// Chooses between three outputs: a signature footer when the first signature has a hash;
		// an authenticated-copy footer when a signer employee and a code are found, from the
		// signature or, when there is none, from the compulsa data; and the raw document
		// otherwise.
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
			
			IDocumento doc = docService.obtenerDocumentos(refdoc, webuser.getExpediente()).get(0);		
						
			List<IFirma> listaFirmas = gestionFirmaService.obtenerFirmasDocumento(doc.getRefDocumento());
			
			if ( listaFirmas != null && listaFirmas.size() > 0) {
				
				// Doc digitalizado pero firmado con certificado				
				if (listaFirmas.get(0).getHashFirma() != null) {
					
					// In this branch the footer lists every signature as verDocumentoFirmado does,
					// and the PDF is sent without a filename header.
					String csv = ((TrDocumentoExpediente)doc.getInstanciaEnMotorTramitacion()).getNUMDOC();
					
					List<FirmanteDTO> listaFirmantes = new LinkedList<FirmanteDTO>();
					
					String codTransaccion = null;
					String codFirmante = null;
					FirmanteDTO firmante = null;
					
					for (IFirma firma: listaFirmas) {
						codTransaccion = firma.getCodTransaccion();
						codFirmante = firma.getTrFirma().getNOMBREUSUDIGI();
						
						firmante = new FirmanteDTO();
						firmante.setCodVerificacionFirma(csv);
						firmante.setFechaFirma(firma.getFechaFirma());
						firmante.setNombreCompleto(codFirmante);
						
						listaFirmantes.add(firmante);
					}
					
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
					
					ServletOutputStream ouputStream = response.getOutputStream();
					ouputStream.write(docFirmado);
					ouputStream.flush();					
					ouputStream.close();
					
					return SUCCESS;			
					
				} else {
					
					// Employees, post, unit and code come from the first signature; the code falls
					// back to TXTFDO when CODTRANSACCION is null.
					listaEmpleados = tramitaService.obtenerEmpleadosPorCodigo(listaFirmas.get(0).getTrFirma().getUSUARIO());
					codPuestoTrabajo = listaFirmas.get(0).getFirmantePrincipal().getPuestoTrabajo();
					refOrganismoPtoTrabajo = listaFirmas.get(0).getFirmantePrincipal().getUnidadOrganizativa();
					codHash = listaFirmas.get(0).getTrFirma().getCODTRANSACCION();
					fechaFirma = listaFirmas.get(0).getTrFirma().getFECHA();
					
					if ( codHash == null) {
						codHash = listaFirmas.get(0).getTrFirma().getTXTFDO();
					}
					
				}
				
			} else {
				
				/* Si no se ha recuperado ninguna firma, buscamos la ref del documento en la tabla de
				 * datos de compulsa para ver si esta compulsado */
				List<IDatosCompulsa> listaDatos = datosCompulsaService.obtenerDatosCompulsaPorRefDoc(doc.getRefDocumento());
				
				if ( listaDatos != null && listaDatos.size() > 0) {
					// Compulsa data gives no organism, so refOrganismoPtoTrabajo stays null and
					// any employee with the post matches below.
					listaEmpleados = tramitaService.obtenerEmpleadosPorCodigo(listaDatos.get(0).getUsuarioFirma());
					codPuestoTrabajo = listaDatos.get(0).getCodPuestoTrabajo();
					codHash = listaDatos.get(0).getCodHash();
					fechaFirma = new Timestamp(listaDatos.get(0).getFechaCreacion().getTime());
				}
			}
			
			if (listaEmpleados != null && listaEmpleados.size() > 0 && codHash != null) {						
				
				List<FirmanteDTO> listaFirmantes = new LinkedList<FirmanteDTO>();
				
				String puestoTrab = null;
				String lugar = null;
				String udadOrg = null;
				TrUsuario usuario = null;
				
				for (IEmpleado empleado : listaEmpleados ) {
					TrEmpleado tr = (TrEmpleado) empleado.getInstanciaEnMotorTramitacion();
					// The last matching employee sets the post description, place, unit and user;
					// the organism reference is taken from the first match when it was unknown.
					if (tr.getPTOTRABAJO().getCODPTOTRAB().equals(codPuestoTrabajo) && 
							(refOrganismoPtoTrabajo == null ||
							tr.getORGANISMO().getREFORGANISMO().toString().equals(refOrganismoPtoTrabajo)) ) {
						puestoTrab = tr.getPTOTRABAJO().getDESCRIPCION();
						
						String codLugar = tr.getORGANISMO().getDATOSCONTACTO().getMUNICIPIO().getPROVINCIA().getCODPROVINCIA();
						List<IProvincia> listaProv = gestionInteresados.obtenerProvincias(codLugar);
						// The place is set only when exactly one province matches the code.
						if (listaProv != null && listaProv.size() == 1) {
							lugar = listaProv.get(0).getNombre();
						}
						udadOrg = tr.getORGANISMO().getDESCRIPCION();
						
						usuario = tr.getUSUARIO() ;
						
						if (refOrganismoPtoTrabajo == null) {
							refOrganismoPtoTrabajo = tr.getORGANISMO().getREFORGANISMO().toString();
						}
					}
				}
			
				//Obtenemos el organismo en la jerarquia con codigo padre nulo
				TrOrganismo orgPadre = obtenerOrganismoPadre(new Long(refOrganismoPtoTrabajo));				
	
				// orgPadre, found just above from refOrganismoPtoTrabajo, supplies the institution
				// name; a non-numeric reference makes new Long throw NumberFormatException, which
				// is caught below.
				String csv = ((TrDocumentoExpediente)doc.getInstanciaEnMotorTramitacion()).getNUMDOC();
				
				String formato = null;
				String nombreFichero = null;
				IOUtils.closeQuietly(docService.recuperarDocumentoExpediente(doc, formato, nombreFichero, webuser.getUsuario()));
				
				FirmanteDTO firmante = new FirmanteDTO();
				
				firmante = new FirmanteDTO();
				firmante.setCodVerificacionFirma(csv);
				firmante.setFechaFirma(fechaFirma);
				// The name is the upper-cased nombre, apellido1 and apellido2 of the matched
				// employee's user.
				firmante.setNombreCompleto(usuario.getNOMBRE().toUpperCase() + " " + usuario.getAPELLIDO1().toUpperCase() + " " + usuario.getAPELLIDO2().toUpperCase());
	
				listaFirmantes.add(firmante);
				
				if (csv == null || csv.equals("")) {
					// Without NUMDOC the footer code is the signature or compulsa code.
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
				pieFirma.setTituloCabecera(TITULO_CABECERA);
				// The COMPULSA box type and TITULO_CABECERA make this footer differ from the plain
				// signature one.
				pieFirma.setTipoCajetin(PieFirmaDTO.TIPO_CAJETIN.COMPULSA);
				
				IGeneradorPieFirma generador = new GeneradorPieFirmaImpl();
				docFirmado = generador.insertarPieDocumento(pieFirma);
				
				//inline;filename=
				TpoString tipo = new TpoString(doc.getTipoMime());				
				TpoString name = new TpoString();
				name.setStrVal(doc.getNombreFichero().replaceAll(" ", "_"));
				
				response.setContentType("application/pdf");
				response.setHeader("Cache-Control","private");
				response.setHeader("Content-Disposition", "inline; filename=" + name.getStrVal());
				response.setHeader("Pragma", "private");
				
				ServletOutputStream ouputStream = response.getOutputStream();
				
				response.setContentType(tipo.getStrVal());	
				ouputStream.write(docFirmado);
				ouputStream.flush();				
				ouputStream.close();			
			
			} else {
				
				// The first stream is read byte by byte only to count its length, then the
				// document is fetched again and read into an array of exactly that size. For a
				// 3-byte document tam ends at 3, and the loop below stops when offset reaches 3.
				InputStream is2 = docService.recuperarDocumentoExpediente(doc, doc.getTipoMime(), doc.getNombre(), null);
				
				int tam = 0;
				while(is2.read() != -1)
				{
				tam++;
				}
				
				is2.close();
				is2 = docService.recuperarDocumentoExpediente(doc, doc.getTipoMime(), doc.getNombre(), null);
				
				byte[] bytes = new byte[tam];
				
				int offset = 0;
				int numRead = 0;
				// read may return fewer bytes than asked, so the loop advances offset until the
				// array is full or the stream ends.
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
			
		return SUCCESS;	

	}

	/**
	 * Follows REFORGPADRE recursively until an organism without a parent and returns that root.
	 * For example, 30 with parent 20, whose parent is 10 with none, returns organism 10; an id the
	 * engine does not find returns null.
	 */
	private TrOrganismo obtenerOrganismoPadre(Long idOrgHijo) throws TrException {

		ClausulaWhere where = new ClausulaWhere();
		TrOrganismo orgPadre = null;
		
		where.addExpresion(TrOrganismo.CAMPO_REFORGANISMO,
				OperadorWhere.OP_IGUAL, idOrgHijo.toString());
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

		String ip = Resources.getPropiedad("Pfirma_ip", sist.getId().toString(), expediente.getProcedimientoPT().getId().toString(), true);
		String puerto = Resources.getPropiedad("Pfirma_puerto", sist.getId().toString(), expediente.getProcedimientoPT().getId().toString(), true);
		String nombre = Resources.getPropiedad("Pfirma_nombreAplicacion", sist.getId().toString(), expediente.getProcedimientoPT().getId().toString(), true);
		String protocolo = Resources.getPropiedad("PFIRMA_PROTOCOLO", sist.getId().toString(), expediente.getProcedimientoPT().getId().toString(), true);
		String direccion = "";

		if (puerto == null || "".equals(puerto) || "-1".equals(puerto)){			
			direccion = protocolo + "://" + ip + "/" + nombre + "/informeFirma/?docHASH=";	
		} else {
			direccion = protocolo + "://" + ip + ":" + puerto + "/" + nombre + "/informeFirma/?docHASH=";
		}
		
		return direccion;		
		}
	
	public String getDireccionPortaFirmaExterna(){
		
		// Same address rules as getDireccionPortaFirma, ending in the public check page with a
		// peticion= parameter that callers complete with the petition code.
		UsuarioWeb webuser = (UsuarioWeb) this.session.get("usuario_en_sesion");
		ISistema sist = (ISistema) this.session.get("definicionSistema");
		IExpediente expediente = webuser.getExpediente();

		String ip = Resources.getPropiedad("Pfirma_ip", sist.getId().toString(), expediente.getProcedimientoPT().getId().toString(), true);
		String puerto = Resources.getPropiedad("Pfirma_puerto", sist.getId().toString(), expediente.getProcedimientoPT().getId().toString(), true);
		String nombre = Resources.getPropiedad("Pfirma_nombreAplicacion", sist.getId().toString(), expediente.getProcedimientoPT().getId().toString(), true);
		String protocolo = Resources.getPropiedad("PFIRMA_PROTOCOLO", sist.getId().toString(), expediente.getProcedimientoPT().getId().toString(), true);
		String direccion = "";

		if (puerto == null || "".equals(puerto) || "-1".equals(puerto)){			
			direccion = protocolo + "://" + ip + "/" + nombre + "/pf_comprobar_firma.jsp?peticion=";	
		} else {
			direccion = protocolo + "://" + ip + ":" + puerto + "/" + nombre + "/pf_comprobar_firma.jsp?peticion=";
		}
		
		return direccion;		
		}

	public String getCodigoInteresadoElim() {
		return codigoInteresadoElim;
	}

	public void setCodigoInteresadoElim(String codigoInteresadoElim) {
		this.codigoInteresadoElim = codigoInteresadoElim;
	}

	public String getTipoDocNoDef() {
		
		// Returns the property as read, including the not-found marker text when it is missing.
		String tipoDocNoDef = "";
		UsuarioWeb webuser = (UsuarioWeb) this.session.get("usuario_en_sesion");
		ISistema sist = (ISistema) this.session.get("definicionSistema");
		IExpediente expediente = webuser.getExpediente();
		
		tipoDocNoDef = Resources.getPropiedad("Documento_tipo_incorporado_no_definido", sist.getId().toString(), expediente.getProcedimientoPT().getId().toString(), true);
		
		return tipoDocNoDef;
	}

	public String getModoEdicionOO(){			
		// Delegates to the documentation service without configuring it first.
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
	
	public IGestionUsuariosService getGestionUsuariosService() {
		return gestionUsuariosService;
	}

	public void setGestionUsuariosService(
			IGestionUsuariosService gestionUsuariosService) {
		this.gestionUsuariosService = gestionUsuariosService;
	}
	
	public IExpediente getExpediente() {
		return expediente;
	}

	public void setExpediente(IExpediente expediente) {
		this.expediente = expediente;
	}

	public String getUsuario() {
		return usuario;
	}

	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}
	
	public String getTipoDocumento() {
		return tipoDocumento;
	}

	public void setTipoDocumento(String tipoDocumento) {
		this.tipoDocumento = tipoDocumento;
	}
	
	public String getIdTransaccion() {
		return idTransaccion;
	}

	public void setIdTransaccion(String idTransaccion) {
		this.idTransaccion = idTransaccion;
	}

	public String getHashDoc() {
		return hashDoc;
	}

	public void setHashDoc(String hashDoc) {
		this.hashDoc = hashDoc;
	}

	public String getDatosAFirmar() {
		return datosAFirmar;
	}

	public void setDatosAFirmar(String datosAFirmar) {
		this.datosAFirmar = datosAFirmar;
	}

	public String getCertificado64() {
		return certificado64;
	}

	public void setCertificado64(String certificado64) {
		this.certificado64 = certificado64;
	}

	public String getFirma64() {
		return firma64;
	}

	public void setFirma64(String firma64) {
		this.firma64 = firma64;
	}
	
	public ICompulsaTelematicaService getCompulsaTelematicaService() {
		return compulsaTelematicaService;
	}

	public void setCompulsaTelematicaService(
			ICompulsaTelematicaService compulsaTelematicaService) {
		this.compulsaTelematicaService = compulsaTelematicaService;
	}
	
	public IRegistroDocumentoService getRegistroDocumentoService() {
		return registroDocumentoService;
	}

	public void setRegistroDocumentoService(
			IRegistroDocumentoService registroDocumentoService) {
		this.registroDocumentoService = registroDocumentoService;
	}

	public String getInfoCertificado() {
		return infoCertificado;
	}

	public void setInfoCertificado(String infoCertificado) {
		this.infoCertificado = infoCertificado;
	}
	
	public IFirmaDocumentosService getFirmaDocumentosService() {
		return firmaDocumentosService;
	}

	public void setFirmaDocumentosService(
			IFirmaDocumentosService firmaDocumentosService) {
		this.firmaDocumentosService = firmaDocumentosService;
	}
	
	public String getNoTerminado()
	{
		return noTerminado;
	}
	
	public void setNoTerminado(String noTerminado){		
		this.noTerminado=noTerminado;
	}
	
	public String getIdModulo() {
		return idModulo;
	}

	public void setIdModulo(String idModulo) {
		this.idModulo = idModulo;
	}

	public String getPKEXP()
	{
		return PKEXP;
	}

	public void setPKEXP(String pKEXP)
	{
		PKEXP = pKEXP;
	}
	
	public String getBtnCompulsar()
	{
		return btnCompulsar;
	}

	public void setBtnCompulsar(String btnCompulsar)
	{
		this.btnCompulsar = btnCompulsar;
	}

	public IRegistroTelematicoService getRegistroTelematicoService()
	{
		return registroTelematicoService;
	}

	public void setRegistroTelematicoService(
			IRegistroTelematicoService registroTelematicoService)
	{
		this.registroTelematicoService = registroTelematicoService;
	}
	
	public IDatosCompulsaService getDatosCompulsaService() {
		return datosCompulsaService;
	}

	public void setDatosCompulsaService(
			IDatosCompulsaService datosCompulsaService) {
		this.datosCompulsaService = datosCompulsaService;
	}

	public File getDocumentoPdf() {
		return documentoPdf;
	}

	public void setDocumentoPdf(File documentoPdf) {
		this.documentoPdf = documentoPdf;
	}

	public InputStream getIs() {
		return is;
	}

	public void setIs(InputStream is) {
		this.is = is;
	}

	public ByteArrayOutputStream getOs() {
		return os;
	}

	public void setOs(ByteArrayOutputStream os) {
		this.os = os;
	}

	/**
	 * Response used by the viewing and download actions to write the document bytes directly.
	 */
	public void setServletResponse(HttpServletResponse response) {
		this.response = response;
	}

	public void setRequest(HttpServletRequest request) {
		this.request = request;
	}

	@Override
	public void setServletRequest(HttpServletRequest request) {
		this.request = request;
	}
	
	/**
	 * Copies the stream to the file in 1000-byte chunks, writing a full chunk whole and a short
	 * one only up to readCount. The file output is closed here while the input stays open for the
	 * caller, which terminadoc closes in a finally block.
	 */
	private static void writeFile(InputStream inStream, File file) throws IOException {
		// write the inputStream to a FileOutputStream
		int bufferSize = 1000;
		FileOutputStream fout = new FileOutputStream(file);		
		byte [] buffer = new byte[bufferSize];
		int readCount = 0;
		
		while( (readCount = inStream.read(buffer)) != -1 ) {

		   if(readCount<bufferSize) {
		      fout.write(buffer,0,readCount);
		    }else fout.write(buffer);

		}
		fout.close();
	}

	public String getErrorFirmar() {
		return errorFirmar;
	}

	public void setErrorFirmar(String errorFirmar) {
		this.errorFirmar = errorFirmar;
	}

	public String getMensajeErrorFirmaRemota() {
		return mensajeErrorFirmaRemota;
	}

	public void setMensajeErrorFirmaRemota(String mensajeErrorFirmaRemota) {
		this.mensajeErrorFirmaRemota = mensajeErrorFirmaRemota;
	}
	
	public IPortafirmasService getPortafirmasService() {
		return portafirmasService;
	}

	public void setPortafirmasService(IPortafirmasService portafirmasService) {
		this.portafirmasService = portafirmasService;
	}
	
	public String getTipoTarea() {
		return tipoTarea;
	}

	public void setTipoTarea(String tipoTarea) {
		this.tipoTarea = tipoTarea;
	}
	
	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}

	public String getFechaCreacion() {
		return fechaCreacion;
	}

	public void setFechaCreacion(String fechaCreacion) {
		this.fechaCreacion = fechaCreacion;
	}

	public String getFechaFinalizacion() {
		return fechaFinalizacion;
	}

	public void setFechaFinalizacion(String fechaFinalizacion) {
		this.fechaFinalizacion = fechaFinalizacion;
	}

	public List<IFirma> getListaFirmas() {
		return listaFirmas;
	}

	public void setListaFirmas(List<IFirma> listaFirmas) {
		this.listaFirmas = listaFirmas;
	}

	public List<String> getListaFirmantes() {
		return listaFirmantes;
	}

	public void setListaFirmantes(List<String> listaFirmantes) {
		this.listaFirmantes = listaFirmantes;
	}
	
	public String getFechaRegistro() {
		return fechaRegistro;
	}

	public void setFechaRegistro(String fechaRegistro) {
		this.fechaRegistro = fechaRegistro;
	}

	public String getCodigoRegistro() {
		return codigoRegistro;
	}

	public void setCodigoRegistro(String codigoRegistro) {
		this.codigoRegistro = codigoRegistro;
	}

	public String getTipoRegistro() {
		return tipoRegistro;
	}

	public void setTipoRegistro(String tipoRegistro) {
		this.tipoRegistro = tipoRegistro;
	}

	public String getOficinaRegistro() {
		return oficinaRegistro;
	}

	public void setOficinaRegistro(String oficinaRegistro) {
		this.oficinaRegistro = oficinaRegistro;
	}
	
	public List<IInteresadoDocumento> getListaInteresados() {
		return listaInteresados;
	}

	public void setListaInteresados(List<IInteresadoDocumento> listaInteresados) {
		this.listaInteresados = listaInteresados;
	}

	/**
	 * Returns the shared static formatter itself, so any caller shares it with every action
	 * instance.
	 */
	public static SimpleDateFormat getFormateador() {
		return FORMATEADOR;
	}
	
	public boolean isPermitirRegistro() {
		return permitirRegistro;
	}

	public void setPermitirRegistro(boolean permitirRegistro) {
		this.permitirRegistro = permitirRegistro;
	}
	
	public boolean isPermitirNotificar() {
		return permitirNotificar;
	}

	public void setPermitirNotificar(boolean permitirNotificar) {
		this.permitirNotificar = permitirNotificar;
	}
	
	public boolean isVersion20() {
		// Sets the flag only for version exactly "2.0.0" and never clears it, so once true it
		// stays true for this action instance.
		String version = this.gestionInteresados.obtenerVersionTrewa();
		if(!version.equals("") && version.equals("2.0.0"))
			this.version20 = true;
		return version20;
	}

	public void setVersion20(boolean version20) {
		this.version20 = version20;
	}

	public boolean isVersion21() {
		// True for any non-empty version other than "2.0.0" and "2.0.1", for example "2.1.0"; like
		// isVersion20 it is not reset to false here.
		String version = this.gestionInteresados.obtenerVersionTrewa();
		if(!version.equals("") && !version.equals("2.0.0") && !version.equals("2.0.1"))
			this.version21 = true;
		return version21;
	}
	
	public void setVersion21(boolean version21) {
		this.version21 = version21;
	}

	public IAccesoService getAccesoService() {
		return accesoService;
	}

	public void setAccesoService(IAccesoService accesoService) {
		this.accesoService = accesoService;
	}
	
	public boolean isExistenRazonesInteresDocs() {
		return existenRazonesInteresDocs;
	}

	public void setExistenRazonesInteresDocs(boolean existenRazonesInteresDocs) {
		this.existenRazonesInteresDocs = existenRazonesInteresDocs;
	}
	
	public String getRefDocumentoPermitido() {
		return refDocumentoPermitido;
	}

	public void setRefDocumentoPermitido(String refDocumentoPermitido) {
		this.refDocumentoPermitido = refDocumentoPermitido;
	}

	public List<IRazonInteresDocumento> getListaRazonesDocumentos() {
		// Reloads the reasons whenever refDocumentoPermitido is non-empty, including the "0"
		// placeholder; otherwise the last loaded list, or null, is returned.
		UsuarioWeb webuser = (UsuarioWeb)session.get("usuario_en_sesion");
		configurarServicio(webuser, gestionInteresadosDocumentos);
		try{
			if(refDocumentoPermitido != null && !refDocumentoPermitido.equals(""))
				listaRazonesDocumentos = gestionInteresadosDocumentos.obtenerRazonesInteresDocumentos(refDocumentoPermitido,webuser.getFaseActual().getProcedimiento().getRefProcedimiento());
		}catch (BusinessException e) {
			e.printStackTrace();
		}
		return listaRazonesDocumentos;
	}

	public void setListaRazonesDocumentos(
			List<IRazonInteresDocumento> listaRazonesDocumentos) {
		this.listaRazonesDocumentos = listaRazonesDocumentos;
	}

	public String getSelectRazonInteres() {
		return selectRazonInteres;
	}

	public void setSelectRazonInteres(String selectRazonInteres) {
		this.selectRazonInteres = selectRazonInteres;
	}
	
	public String getRazonInteresEliminar() {
		return razonInteresEliminar;
	}

	public void setRazonInteresEliminar(String razonInteresEliminar) {
		this.razonInteresEliminar = razonInteresEliminar;
	}
	
	public String getRazonInteresDocumentoEliminar() {
		return razonInteresDocumentoEliminar;
	}

	public void setRazonInteresDocumentoEliminar(
			String razonInteresDocumentoEliminar) {
		this.razonInteresDocumentoEliminar = razonInteresDocumentoEliminar;
	}
	
	public boolean isErrorFirmarOrganismo() {
		return errorFirmarOrganismo;
	}

	public void setErrorFirmarOrganismo(boolean errorFirmarOrganismo) {
		this.errorFirmarOrganismo = errorFirmarOrganismo;
	}

	public String getEditorDefecto() {
		// Maps the configured editor: "EDITOR_WEB" gives "editorWeb"; "WEBOFFICE", a missing value
		// or anything else gives "weboffice".
		UsuarioWeb webuser	= (UsuarioWeb)session.get("usuario_en_sesion");
		ISistema sist = (ISistema) session.get("definicionSistema");
		IExpediente expediente = webuser.getExpediente();
		String editor = Resources.getPropiedad("EDITOR_TEXTOS_DEFECTO", sist.getId().toString(),expediente.getProcedimientoPT().getId().toString(),true);
		if(editor.contains("VALOR_NO_ENCONTRADO"))
			editorDefecto = "weboffice";
		else if(editor.equals("WEBOFFICE"))
			editorDefecto = "weboffice";
		else if(editor.equals("EDITOR_WEB"))
			editorDefecto = "editorWeb";
		else
			editorDefecto = "weboffice";
		return editorDefecto;
	}

	public void setEditorDefecto(String editorDefecto) {
		this.editorDefecto = editorDefecto;
	}
	
	public String getErrorTypeMiniApplet() {
		return errorTypeMiniApplet;
	}

	public void setErrorTypeMiniApplet(String errorTypeMiniApplet) {
		this.errorTypeMiniApplet = errorTypeMiniApplet;
	}

	public String getErrorMessageMiniApplet() {
		return errorMessageMiniApplet;
	}

	public void setErrorMessageMiniApplet(String errorMessageMiniApplet) {
		this.errorMessageMiniApplet = errorMessageMiniApplet;
	}
	
	public Map getListaUnidadesOrganica() {
		// Adds each session unit as NOMBRE to DESCRIPCION; LinkedHashMap keeps the session order,
		// repeated calls overwrite the same keys, and two units with the same name keep the later
		// description.
		List<TrOrganismo> listaOrg;
		listaOrg = (List<TrOrganismo>)session.get("unidades_organizativas");
		if (listaOrg!=null && listaOrg.size()>0){
			for (int i=0;i<listaOrg.size();i++){
				listaUnidadesOrganica.put((listaOrg.get(i)).getNOMBRE(),
						(listaOrg.get(i)).getDESCRIPCION());
			}
		}
		return listaUnidadesOrganica;
	}
	
	public void setListaUnidadesOrganica(Map listaUnidadesOrganica) {
		this.listaUnidadesOrganica = listaUnidadesOrganica;
	}
	
	public String getHabilitarDatosRegistro() {
		return habilitarDatosRegistro;
	}

	public void setHabilitarDatosRegistro(String habilitarDatosRegistro) {
		this.habilitarDatosRegistro = habilitarDatosRegistro;
	}
	
	public boolean isExitoModificacionRegistro() {
		return exitoModificacionRegistro;
	}

	public void setExitoModificacionRegistro(boolean exitoModificacionRegistro) {
		this.exitoModificacionRegistro = exitoModificacionRegistro;
	}

}
