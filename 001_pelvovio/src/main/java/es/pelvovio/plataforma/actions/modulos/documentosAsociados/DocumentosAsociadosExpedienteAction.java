package es.pelvovio.plataforma.actions.modulos.documentosAsociados;

import es.pelvovio.plataforma.VOFirmantes;
import es.pelvovio.plataforma.actions.ConfigurableAction;
import es.pelvovio.plataforma.compulsaTelematica.ICompulsaTelematicaService;
import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.documentacion.DocumentoTrewa;
import es.pelvovio.plataforma.dto.DocExpedienteDTO;
import es.pelvovio.plataforma.firma.IFirma;
import es.pelvovio.plataforma.firmaDocumentos.IFirmaDocumentosService;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.registroTelematico.IRegistroTelematicoService;
import es.pelvovio.plataforma.service.IConfiguracionSistemaService;
import es.pelvovio.plataforma.service.acceso.IAccesoService;
import es.pelvovio.plataforma.service.compulsa.IDatosCompulsaService;
import es.pelvovio.plataforma.service.documentacion.IDocumentacionService;
import es.pelvovio.plataforma.service.documentacion.IDocumento;
import es.pelvovio.plataforma.service.documentacion.IDocumentoPlantilla;
import es.pelvovio.plataforma.service.documentacion.registroTelematico.IRegistroDocumentoService;
import es.pelvovio.plataforma.service.expediente.IConsultaExpedienteService;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.fase.IFaseActual;
import es.pelvovio.plataforma.service.firma.IGestionFirmaService;
import es.pelvovio.plataforma.service.interesados.IGestionInteresadosDocumentoService;
import es.pelvovio.plataforma.service.interesados.IGestionInteresadosService;
import es.pelvovio.plataforma.service.interesados.IInteresadoDocumento;
import es.pelvovio.plataforma.service.modulos.IFirmantesPT;
import es.pelvovio.plataforma.service.portafirmas.IPortafirmasService;
import es.pelvovio.plataforma.service.reserva.IReservaService;
import es.pelvovio.plataforma.service.tareas.ITareaService;
import es.pelvovio.plataforma.service.tramitacion.IGestionUsuariosService;
import es.pelvovio.plataforma.service.tramitacion.IRazonInteresDocumento;
import es.pelvovio.plataforma.service.tramitacion.ITramitacionService;
import es.pelvovio.plataforma.service.usuarios.IFirmante;
import es.pelvovio.plataforma.service.usuarios.IUsuario;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.util.Resources;
import es.pelvovio.plataforma.web.UsuarioWeb;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import org.apache.struts2.interceptor.RequestAware;
import org.apache.struts2.interceptor.ServletResponseAware;
import org.apache.struts2.interceptor.SessionAware;
import trewa.bd.tpo.TpoPK;

public class DocumentosAsociadosExpedienteAction extends ConfigurableAction
  implements SessionAware, RequestAware, ServletResponseAware {

  private static final long serialVersionUID = 8974161647894247304L;

  private static final String SIN_FASE = "0";

  private static final String CON_FASE = "1";

  private static final String CONTENT_ENTRY_NAME = "content.xml";

  private static final String TITULO_CABECERA = "ES COPIA AUTENTICADA ELECTRÓNICAMENTE DEL DOCUMENTO ORIGINAL";

  private IExpediente expediente;

  private List<DocExpedienteDTO> listaDocumentos;
  
  private List listaDocumentosPermitidos;

  private String refdoc;

  private String refFirm;

  private String peticion;

  private String docHASH;

  private String petHASH;

  private String urlPfirma;

  private String tipoPfirma;

  private String strURL;

  private String strEstado;

  /**
   * Defaults to working with a phase until something sets it to SIN_FASE.
   */
  private String fase = CON_FASE;

  private String strVersion;

  private String nombreDocumento;

  private String sFirmaDigital;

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
  
  private int numFirmantes;
  
  private List<VOFirmantes> firmantes;
  
  private String codigoInteresadoMod;
  
  private String codigoInteresadoElim;

  private String observaciones;

  private String usuario;
	  
  private String tipoDocumento;

  private String idTransaccion;
  
  private String hashDoc;
  
  private String datosAFirmar;
  
  private String certificado64;
  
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
  
  private String noTerminado;

  private HttpServletResponse response;

  private HttpServletRequest request;

  private Map session;
  
  private String errorFirmar;
  
  private boolean errorFirmarOrganismo;
  
  private String mensajeErrorFirmaRemota;
  
  private String tipoTarea;

  private String estado;

  private String fechaCreacion;

  private static final SimpleDateFormat FORMATEADOR = new SimpleDateFormat(
      "dd-MM-yyyy HH:mm:ss");

  private String fechaFinalizacion;

  private List<IFirma> listaFirmas;

  private List<String> listaFirmantes;
  
  private String fechaRegistro;
  
  private String codigoRegistro;
  
  private String tipoRegistro;
  
  private String oficinaRegistro;
  
  private List<IInteresadoDocumento> listaInteresados;
  
  private boolean permitirRegistro;
  
  private boolean permitirNotificar;

  private boolean version20;

  private boolean version21;

  private boolean existenRazonesInteresDocs;

  private String refDocumentoPermitido;

  private List<IRazonInteresDocumento> listaRazonesDocumentos;

  private String selectRazonInteres;

  private String razonInteresEliminar;

  private String razonInteresDocumentoEliminar;

  private String editorDefecto;

  private String errorTypeMiniApplet;

  private String errorMessageMiniApplet;
  
  private Map listaUnidadesOrganica;
  
  private String habilitarDatosRegistro;
  
  private boolean exitoModificacionRegistro;
  
  private static final String SUFIJO_DOCUMENTO_FIRMADO_CON_CAJETIN = "_cajetin.pdf";

  private static boolean sustituirDocumentosFirmados;

  /**
   * Correspondencia entre el código de estado del documento y su nombre
   */
  private static final Map<String, String> correspondenciasEstadosDocumentos;

  private static final String CABECERA_DESCRIPCION_DOCUMENTOS_EXTERNOS = "Documento adjunto - ";

  private static final String ETIQUETA_DOCUMENTO_EXTERNOS = "Doc_Externo";

  static {
    // This is read once, when the class loads. Only the exact value "true" enables substitution,
    // and a missing property leaves it false.
    String sustitucionFirmados = Resources.getPropiedad("Documento_sustituirfirmados");
    sustituirDocumentosFirmados = "true".equals(sustitucionFirmados);
    // This maps one-letter estado codes to the names that the view and line 545 compare against. A
    // code that is not in the map gives a null estado.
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
    // The lists start empty so that the getters and listarDocumentos can use them before anything
    // is set. The LinkedHashMap keeps the organisational units in insertion order.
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
    // This relies on "usuario_en_sesion" and "definicionSistema" being present in the session.
    UsuarioWeb userWeb = (UsuarioWeb)session.get("usuario_en_sesion");
    IFaseActual fa = userWeb.getFaseActual();
    ISistema sist = (ISistema) session.get("definicionSistema");
    String nombreUsuario = this.reservaService.obtenerUsuarioReserva(userWeb.getExpediente(),
                                                                     fa,
                                                                     sist.getJndiTrewa());
    // The expediente is not locked when there is no reservation, or when the reservation belongs
    // to the user in session.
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
    UsuarioWeb webuser = (UsuarioWeb) session.get("usuario_en_sesion");
    ISistema sist = (ISistema) session.get("definicionSistema");
    IExpediente expediente = webuser.getExpediente();
    // The services must be configured with the session user before they are called.
    configurarServicio(webuser, this.docService);
    configurarServicio(webuser, this.gestionInteresadosDocumentos);

    // The list is cleared first so that repeated calls on the same action do not add the documents
    // twice.
    listaDocumentos.clear();
    
    try {
      logService.crearLog("documentos.listando_documentos",
                          true, 2);
      // The current phase is computed again for the conversion step rather than reused from here.
      List<IDocumento> documentos = calcularDocumentosAsociadosExpediente(webuser.getExpediente(),
                                                                          calcularFaseActual(webuser), 
                                                                          webuser.getUsuario());      
      if (documentos.isEmpty()) {
        logService.crearLog("No se han encontrado documentos en Trew@ para el expediente: " +
                            webuser.getExpediente().getNumeroExpediente(), false, 2);
      } else {
        construirListaDocumentos(documentos, webuser.getExpediente(),
                                 calcularFaseActual(webuser), webuser.getUsuario());
      }
      String permitirRegistro = Resources.getPropiedad("PERMITIR_REGISTRO_DOCUMENTOS_DESDE_PORTLET", sist.getId().toString(),
    		  																										expediente.getProcedimientoPT().getId().toString(), true);
      // A missing property, or any value other than exactly "false" or "true", falls back to
      // "true". For example, "TRUE" or "no" both allow registering.
      if (permitirRegistro.contains("VALOR_NO_ENCONTRADO")||(!permitirRegistro.equals("false") && !permitirRegistro.equals("true"))) {
    	  permitirRegistro = "true";
      }
      this.permitirRegistro = new Boolean(permitirRegistro);
      
      String permitirNotificar = Resources.getPropiedad("PERMITIR_NOTIFICAR_DOCUMENTOS_DESDE_PORTLET", sist.getId().toString(),
    		  																										expediente.getProcedimientoPT().getId().toString(), true);
      // Same fallback as for registering: only the exact text "false" disables notifying.
      if (permitirNotificar.contains("VALOR_NO_ENCONTRADO")||(!permitirNotificar.equals("false") && !permitirNotificar.equals("true"))) {
    	  permitirNotificar = "true";
      }
      this.permitirNotificar = new Boolean(permitirNotificar);
      
    } catch (BusinessException bussEx) {
      mensajeError = bussEx.getMessage();
      logService.crearLog(bussEx.getMessage(), false, 4);
    } catch (IOException ioEx) {
      mensajeError = ioEx.getMessage();
      logService.crearLog(ioEx.getMessage(), false, 4);
    } catch (NullPointerException ex) {
        mensajeError = ex.getMessage();
        logService.crearLog(ex.getMessage(), false, 4);
      }
    
    String tipoEscritorio = Resources.getPropiedad("TIPO_ESCRITORIO", sist.getId().toString(),
            expediente.getProcedimientoPT().getId().toString(), true);
    // Only when the property exists and contains PESTANA is the "pestana" result returned; in
    // every other case the result is SUCCESS, even when the listing above failed.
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
    Iterator<IDocumento> iteradorDocumentos = documentos.iterator();
    // Each document is converted inside its own try, so one failing document is left out of the
    // list without stopping the rest. mensajeError keeps only the last failure.
    while (iteradorDocumentos.hasNext()) {
      try {
        listaDocumentos.add(construirDocumentoExpedienteDto(iteradorDocumentos.next(),
                                                            expediente, faseActual, usuario));
      }catch (NullPointerException ex) {
          mensajeError = ex.getMessage();
          logService.crearLog(ex.getMessage(), false, 4);
        } catch (BusinessException bussEx) {
          mensajeError = bussEx.getMessage();
          logService.crearLog(bussEx.getMessage(), false, 4);
        }catch (IOException ioEx) {
          mensajeError = ioEx.getMessage();
          logService.crearLog(ioEx.getMessage(), false, 4);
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
    // The flag is static, so changing it affects every instance of the action, not just this one.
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
    // A document counts as obtained through the portafirmas if any of these hold: it has more than
    // one signature; its single signature has a transaction code; its single signature has neither
    // a transaction code nor TXTFDO text; or it has no signatures and a hash longer than 10
    // characters. Only a single signature with TXTFDO text, or no signatures with a short or null
    // hash, counts as electronic signing.
    boolean resul = false;
    if (firmaDocExp.size() > 1){
      resul = true;
    }else if (firmaDocExp.size() == 1){

      IFirma f = (IFirma) firmaDocExp.get(0);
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
    String docHash = "";
    String petHash = "";    
    // The instanceof test also rejects a null document, so the later casts to DocumentoTrewa
    // always succeed.
    if (!(documento instanceof DocumentoTrewa)) {
      throw new ArchitectureException("No se puede acceder a documentos " +
            "firmados con cajetin que no sean de tipo 'DocumentoTrewa'");
    }
    
    if (documento != null && documento.getCodigoHash() != null
        && documento.getCodigoHash().length() > 10) {
      // The hash is split at fixed positions: the first 10 characters go into docHASH and
      // characters 10 to 19 into petHASH. For example, "ABCDEFGHIJ0123456789" gives docHASH
      // "ABCDEFGHIJ" and petHASH "0123456789".
      docHash = documento.getCodigoHash().substring(0, 10);
      petHash = documento.getCodigoHash().substring(10, 20);
      return getDireccionPortaFirma() + docHash + "&petHASH="
          + petHash;
    } else {
      // When the hash has 10 characters or fewer, or is null, it is appended whole and the
      // petition code of the DocumentoTrewa supplies petHASH.
      return getDireccionPortaFirma() + documento.getCodigoHash() + "&petHASH="
          + ((DocumentoTrewa)documento).getCodPeticionFirma();
    }
  }
  
  private String construirUrlExternaDocumentoFirmadoConCajetin(final IDocumento documento) throws ArchitectureException {
	    String petHash = "";    
	    if (!(documento instanceof DocumentoTrewa)) {
	      throw new ArchitectureException("No se puede acceder a documentos " +
	            "firmados con cajetin que no sean de tipo 'DocumentoTrewa'");
	    }
	    
	    if (documento != null && documento.getCodigoHash() != null
	        && documento.getCodigoHash().length() > 10) {
	      // The external URL uses only the petition part of the hash, characters 10 to 19, or the
	      // petition code when the hash has 10 characters or fewer.
	      petHash = documento.getCodigoHash().substring(10, 20);
	      return getDireccionPortaFirmaExterna() + petHash;
	    } else {
	      return getDireccionPortaFirmaExterna() + ((DocumentoTrewa)documento).getCodPeticionFirma();
	    }
	  }

  private DocExpedienteDTO construirDocumentoExpedienteDto(
      final IDocumento documento, final IExpediente expediente,
      final IFaseActual faseActual, final IUsuario usuario)
      throws BusinessException, IOException {
    UsuarioWeb webuser = (UsuarioWeb) session.get("usuario_en_sesion");
    configurarServicio(webuser, this.docService);
    configurarServicio(webuser, this.gestionFirmaService);

    DocExpedienteDTO resultado = new DocExpedienteDTO(documento, faseActual);

    try {
		// If the URL cannot be built, the trace is printed and the DTO is still returned without
		// refGestor.
		resultado.setRefGestor(construirUrlExternaDocumentoFirmadoConCajetin(documento));
	} catch (ArchitectureException e) {
		e.printStackTrace();
	}
    resultado.setFecha(formatearFecha(documento.getFechaCreacion()));
    resultado.setExtension(calcularTipoMimeDocumento(documento));
    resultado.setNumFirmantes(calcularNumeroFirmantes(documento));
    resultado.setDescripcion(construirDescripcionDocumento(documento));
    resultado.setEstadoDocumento(calcularEstadoDocumento(documento));
    // The reservation is looked up again for every document, so all documents in one listing
    // normally get the same value.
    resultado.setBloqueado(this.getBloqueado());

    resultado.setEsFirmablePorUsuario(comprobarIniciarFirmaSinPortafirmas(documento.getRefDocumento()));
    // This branch also writes: once a document is FIRMADO, every pending signer stored for it is
    // deleted each time the list is built. A failure deleting one signer is printed and the loop
    // goes on with the rest.
    if (resultado.getEstadoDocumento().equals("FIRMADO")) {
      List<IFirma> firmaDocExp = this.gestionFirmaService.obtenerFirmasDocumento(documento);
      for (IFirma fir : firmaDocExp) {
        // A single signature carrying an interesado reference marks the whole document as signed
        // by an interesado.
        if (fir.getTrFirma().getREFINTERESADO() != null && fir.getTrFirma().getREFINTERESADO().getPkVal() != null) {
          resultado.setEsFirmadoInteresado(true);
        }
      }
      resultado.setEsDescargadoPortaFirmas(comprobarDocumentoAFirma(documento, firmaDocExp));
      
      // Una vez firmado el documento se eliminan sus firmantes pendientes
      List<IFirmantesPT> listaFirmantesEliminar = this.gestionFirmaService.obtenerFirmantesDocumentoPT(documento.getRefDocumento());
      for (IFirmantesPT iFirmantesPT : listaFirmantesEliminar) {
    	  try {
			this.gestionFirmaService.eliminarFirmante(iFirmantesPT);
		} catch (ArchitectureException e) {
			e.printStackTrace();
		}
      }
    }

    return resultado;
  }

  private String calcularEstadoDocumento(IDocumento documento) {
    // Returns null for any estado code that has no entry in correspondenciasEstadosDocumentos.
    return correspondenciasEstadosDocumentos.get(documento.getEstado());
  }

  private String construirDescripcionDocumento(IDocumento documento) {
    String descripcion = null;
    // External documents are recognised only by the label "Doc_Externo". Their description is
    // built from the file name, for example "Documento adjunto - acta.pdf"; all other documents
    // use the description of their type.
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

  private String calcularNumeroFirmantes(IDocumento documento) throws BusinessException {
    UsuarioWeb webuser = (UsuarioWeb) session.get("usuario_en_sesion");
    configurarServicio(webuser, gestionFirmaService);
    String numeroFirmantes = null;
    List<IFirmante> firmantes = gestionFirmaService.obtenerFirmantesTipoDocumento(documento);
    // A null list of signers is reported as "0", the same as an empty one.
    if (firmantes != null) {
      numeroFirmantes = String.valueOf(firmantes.size());
    } else {
      numeroFirmantes = "0";
    }
    return numeroFirmantes;
  }

  private String calcularTipoMimeDocumento(IDocumento documento) throws BusinessException {
    String tipoMimeDocumento = documento.getTipoMime();
    String extension = documento.getNombreFichero();
    if (extension != null && !"".equals(extension)) {
      // The extension is the text after the last dot, or the whole name when there is no dot. Only
      // a lowercase "pdf" overrides the stored MIME type; for example, "acta.PDF" keeps whatever
      // getTipoMime returns.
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
    // A null list of interesados is treated the same as an empty one.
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
    boolean esDocumentoPermitido = false;
    // A document with no template is always allowed. Otherwise the template's per-user activation
    // decides.
    if (permitido != null) {
      esDocumentoPermitido = permitido.getActivaParaUsuario();
    } else {
      esDocumentoPermitido = true;
    }
    return esDocumentoPermitido;
  }
}
