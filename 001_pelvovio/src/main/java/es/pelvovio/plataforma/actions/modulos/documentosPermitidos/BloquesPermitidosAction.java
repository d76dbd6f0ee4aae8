/*
 * Struts2 action behind a case file's screen of permitted blocks. It builds and orders the
 * documents and tasks the current phase allows, and it generates documents from templates.
 * Generation can validate interested parties, substitute variables, convert to PDF and send to a
 * signature portal. It also attaches uploaded, scanned or existing documents, routes SCSP consent
 * checks and starts tasks. Most actions read the UsuarioWeb stored under "usuario_en_sesion" and
 * call configurarServicio to push that user's system and user into a service before using it.
 * Request-to-request state travels through session keys such as "referencia", "referenciaTipDoc",
 * "variablePortafirmasAutomatica" and "listaAvisosTareas", so incorporaObservaciones must run
 * before generaDocumento reads those keys back.
 */
package es.pelvovio.plataforma.actions.modulos.documentosPermitidos;

import es.pelvovio.plataforma.service.log.ILogData;
import es.pelvovio.plataforma.actions.modulos.adjuntarDocumento.DocumentoExterno;
import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.documentacion.DocumentoFichero;
import es.pelvovio.plataforma.dto.IBloquePermitido;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.modulos.FirmantesPT;
import es.pelvovio.plataforma.service.IConfigurableService;
import es.pelvovio.plataforma.service.IConfiguracionSistemaService;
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
import es.pelvovio.plataforma.service.modulos.IFirmantesPT;
import es.pelvovio.plataforma.service.portafirmas.IPortafirmasService;
import es.pelvovio.plataforma.service.reserva.IReservaService;
import es.pelvovio.plataforma.service.tareas.ITarea;
import es.pelvovio.plataforma.service.tareas.ITareaService;
import es.pelvovio.plataforma.service.tramitacion.IGestionUsuariosService;
import es.pelvovio.plataforma.service.tramitacion.IMensaje;
import es.pelvovio.plataforma.service.tramitacion.IRazonInteresDocumento;
import es.pelvovio.plataforma.service.tramitacion.ITipoDocumento;
import es.pelvovio.plataforma.service.tramitacion.ITramitacionService;
import es.pelvovio.plataforma.service.usuarios.IEmpleado;
import es.pelvovio.plataforma.service.usuarios.IFirmante;
import es.pelvovio.plataforma.service.usuarios.IUsuario;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.util.Resources;
import es.pelvovio.plataforma.utils.ValidacionDocumentosAdjuntos;
import es.pelvovio.plataforma.utils.comparadores.DocPermitidoComparator;
import es.pelvovio.plataforma.visibilidad.fase.IFase;
import es.pelvovio.plataforma.visibilidad.procedimiento.IProcedimiento;
import es.pelvovio.plataforma.web.UsuarioWeb;
import es.pelvovio.portafirmas.DatosMostrarFirmantes;
import es.pelvovio.portafirmas.EmpleadosFirmantes;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.SortedMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.struts2.interceptor.ServletRequestAware;
import org.apache.struts2.interceptor.SessionAware;

import trewa.bd.trapi.tpo.TrParametro;
import trewa.bd.trapi.trapiui.tpo.TrEmpleado;
import trewa.bd.trapi.trapiui.tpo.TrExpediente;
import trewa.bd.trapi.trapiui.tpo.TrInteresadoDocumento;
import trewa.bd.trapi.trapiui.tpo.TrOrganismo;
import trewa.bd.trapi.trapiui.tpo.TrPlantillaTipoDocumento;
import trewa.bd.trapi.trapiui.tpo.TrTareaPermitida;
import trewa.bd.trapi.trapiui.tpo.TrTipoDocumento;
import trewa.bd.trapi.trapiui.tpo.TrTipoDocumentoEni;
import trewa.bd.trapi.trapiui.tpo.TrVariable;
import trewa.exception.TrException;

/**
 * Action para gestionar los DocumentosPermitidos.
 * 
 */

public class BloquesPermitidosAction extends Observable implements SessionAware,ServletRequestAware {

    /**
     * Constante del usuario en sesion.
     */
    private static final String USUARIO_SESION = "usuario_en_sesion";
    /**
     * Lista los documentos permitidos.
     */
    private List<IBloquePermitido> bloquesPermitidos;
    /** Lista para los mensajes de aviso */
    private List<IMensaje> listaAvisos;
    /**
     * Warnings from starting a task; getListaAvisosTareas fills it lazily from the session key
     * "listaAvisosTareas" when it is still null, and iniciaTarea writes both the field and that
     * key.
     */
    private List<IMensaje> listaAvisosTareas;
    /**
     * Referencia del DocumentoPlantilla.
     */
    private String refdoc;
    /**
     * Reference of the document type; incorporaObservaciones saves it under "referenciaTipDoc" and
     * generaDocumento restores it from there, while incorporaDocumento may overwrite it with the
     * document class letter that irEstablecerConsentimiento then compares with "L".
     */
    private String refTipoDoc;
    private String refFirm;
    private String expedienteBuscado;
    private String nifBuscado;
    private String nombreBuscado;
    private List<DocumentoExterno> listaDocumentos;
    private String peticion;
    private String docHASH;
    private String petHASH;
    private String urlPfirma;
    private String tipoPfirma;
    private String strURL;
    private String strEstado;
    /**
     * Defaults to "1" until the form posts another value.
     */
    private String fase = "1";
    private String strVersion;
    private String nombreDocumento;
    private String sFirmaDigital;
    private boolean firmado = false;
    private boolean firmadoDigital = false;
    private String causaDescarte;
    private String empleadosSel;
    private String unidadOrganica;
    private String puestoTrabajo;
    // Lista de empleados seleccionados
    private SortedMap listaEmpleados;
    private String codPuestoTrabajo;
    private String multiple;
    private String cascada;
    private String fechaEntrada;
    private String regEntrada;
    private boolean version20;
    private boolean version21;
    private String unidadOrg;
    /**
     * Servicio para generacion de trazas.
     */
    private ILogService logService;
    /**
     * Servicio relacionado con la tramitacion.
     */
    private ITramitacionService tramitaService;
    /**
     * Servicio de documentacion.
     */
    private IDocumentacionService docService;
    /**
     * Servicio para la consulta de los datos de las tareas.
     */
    private ITareaService tareaService;
    /**
     * Servicio para la configuracion del sistema.
     */
    private IConfiguracionSistemaService confService;
    /**
     * Servicio para gestionar reservas.
     */
    private IReservaService reservaService;
    /**
     * Servicio para realizar consultas de expedientes.
     */
    private IConsultaExpedienteService consultaExpedienteService;
    /**
     * Servicio para realizar operaciones con firmantes.
     */
    private IGestionFirmaService gestionFirmaService;
    /**
     * Flag posted by the attach form; in adjuntarDocumento it decides between plain incorporation,
     * "mensajeNoIncorpora" and the "compulsar" route.
     */
    private boolean compulsa;
    /**
     * Servicio de portafirmas.
     */
    private IPortafirmasService portafirmasService;

    /**
     * Used by adjuntarDocumento to store entry-registry data, and only when date, number and
     * office are all given.
     */
    private IRegistroDocumentoService registroDocumentoService;
    private IGestionInteresadosDocumentoService gestionInteresadosDocumentos;
    private IGestionUsuariosService gestionUsuariosService;
    private IGestionInteresadosService gestionInteresados;
    private boolean ver;
    private String nombreCertificadoSCSP;
    private String codigoInteresadoElim;
    private String codigoInteresadoMod;
    private String consentimiento;
    private String refDocumentoPermitido;
    /**
     * Documento que se quiere subir.
     */
    private File documento;

    /**
     * Filled through setDocumentoContentType, the Struts2 file-upload naming for the "documento"
     * file field.
     */
    private String documentoContextType;
    /**
     * Mapa con los datos de la sesion
     */
    private Map session;
    /**
     * Objeto request de la peticion
     */
    private HttpServletRequest request;
    /**
     * Comentario para los documentos externos
     */
    private String comentario;
    /**
     * Identificador de la tarea.
     */
    private String idTarea;
    /**
     * Valores de las condiciones de las tarea que se muestran por pantalla.
     */
    private Map<String, String> condicionesInicioTarea = new HashMap<String, String>();
    /**
     * Lista con los valores de los destinatarios que reciben los documentos
     * para firmar.
     */
    private List<String> valoresDestinatariosPortafirmas;

    private List<EmpleadosFirmantes> empleadosFirmantesDocumento;
    private List<DatosMostrarFirmantes> listaMostrarFirmantes;
    /**
     * Only the first element is read; it holds comma-separated signer entries of the form
     * user_post_unit, which guardaFirmanteDocumento and obtenerFirmantesAsunt split on
     * underscores.
     */
    private List<String> selectmarcados = new LinkedList<String>();
    /**
     * Only the first element is read; it holds comma-separated interested-party codes used by
     * guardaInteresadoDocumento and obtenerInteresadosAsunt.
     */
    private List<String> selectmarcadosinteresados = new LinkedList<String>();
    /**
     * Only the first element is read; it holds comma-separated "refInteresado_refRazon" pairs that
     * generaDocumento counts per reason to check cardinalities.
     */
    private List<String> selectmarcadosinteresadosRazones = new LinkedList<String>();
    private List<IInteresadoExpediente> listaInteresadosExpediente = null;
    /**
     * Filled by its getter from the session key "unidades_organizativas" on each call, so entries
     * accumulate and equal names overwrite earlier ones.
     */
    private Map listaUnidadesOrganica = new LinkedHashMap();
    private String tipoDocumentoSeleccionado;
    private String tipoDocumentoEniSeleccionado;
    /**
     * Accumulates across getter calls: getListaTiposDocumentos puts entries into it each time
     * without clearing.
     */
    private Map listaTiposDocumentos = new LinkedHashMap();
    private Map listaTipoDocumento = new LinkedHashMap();
    private Map listaTiposDocumentosEni = new LinkedHashMap();
    /**
     * Filled by obtenerListaDocumentosEni with ENI types for the chosen template's type, plus a
     * "-1" prompt when there is more than one.
     */
    private Map listaDocumentosEniPorTipoDoc = new LinkedHashMap();
    private String refPlantillaDoc;
    /**
     * When true, generaDocumento substitutes variables, marks the document finished, converts it
     * to PDF and, if envioPortafirmasAutomatica is also set, sends it to the signature portal.
     */
    private boolean sustitucionAutomatica;
    /**
     * Alone (without sustitucionAutomatica) it still triggers substitution, finishing, PDF
     * conversion and sending in generaDocumento; mostrarDatosPortafirmas returns "error" when it
     * is false.
     */
    private boolean envioPortafirmasAutomatica;
    private IDocumento documentoPF;
    /**
     * State of the document read just before a send; generaDocumento writes it back if the portal
     * call fails.
     */
    private String estadoInicial;
    private Map<String, String> prioridades;
    /**
     * Holds the text "true" or "false", not a boolean; set to "true" when no portal document types
     * came back or loading failed.
     */
    private String errorDatosDoc;
    private Map<String, String> tipoDoc;
    private String remit;
    /**
     * Key chosen from prioridades ("1" to "5"); generaDocumento turns it into a BigDecimal, so it
     * must be numeric when a send happens.
     */
    private String prioridadSeleccionada;
    private String tipoSeleccionado;
    private Date finic;
    private Date fcadu;
    /**
     * Subject of the portal request; tratamientoDeVariables replaces it with the configured
     * ASUNTO_PFIRMA text once its $$NAME$$ variables are resolved.
     */
    private String asunt;
    private String petic;
    private String mensajeErrorAutomatico;
    private String aplicacion;
    /**
     * iniciaTarea starts a task only when both this value and idTipoTarea are non-empty.
     */
    private String idTareaFase;
    private String idTipoTarea;
   
    /**
     * Keys have the form "COD_PLANT_OFFICE;REFTIPODOC" and values are template names; the same
     * two-part format is what obtenerPlantillaAsunt splits out of plantilla.
     */
    private Map<String,String> listaPlantillas;
	private String plantilla;
	private List <TrPlantillaTipoDocumento> plantillas;
	
	/**
	 * Injected observers; iniciaTarea registers each one with this Observable before notifying
	 * them about a newly started task.
	 */
	protected Set<Observer> observers;
	private String mensajeError;
	/**
	 * Recomputed by isExistenRazonesInteresDocs each time it is read, while generaDocumento reads
	 * the field directly to decide whether to validate reason cardinalities.
	 */
	private boolean existenRazonesInteresDocs;
	private List<IRazonInteresDocumento> listaRazonesDocumentos; 
	private String selectRazonInteres;
    private String nombreUsuarioBloqueo;
    private String nombreUsuario;
	
	/**
	 * Set by incorporaObservaciones to true only when the document type's FIRMADIGI value is "S".
	 */
	private boolean firmable;
	private String infoAsunt;
	private boolean existeInfoAsunt;
	
	/**
	 * Result of the ENVIO_PORTAFIRMAS_AUTOMATICA_DOCUMENTOS property, which defaults to true when
	 * missing; also stored in the session for mostrarDatosPortafirmas.
	 */
	private boolean envioPfirma;
	/**
	 * Result of the GENERACION_SUSTITUCION_AUTOMATICA_DOCUMENTOS property, which defaults to true
	 * when the property is missing.
	 */
	private boolean generacionPdf;
	
    private IInteresado interesados;
	private String idModulo;
	private String PKEXP;
	
    /**
     * Constructor por defecto.
     */
    public BloquesPermitidosAction() {
        // The list must exist before listarBloquesPermitidos clears it; with this constructor the
        // services arrive later through the setters.
        this.bloquesPermitidos = new ArrayList<IBloquePermitido>();

    }
    
    /**
     * Constructor para crear objetos con los servicios.
     * 
     * @param logService
     *            Servicio para la trazabilidad.
     * @param tramitaService
     *            Servicio para la obtencion de informacion sobre el expediente.
     * @param docService
     *            Servicio para acceder a los Documentos Permitidos.
     * @param tareaService
     *            Servicio para la consulta de los datos de las tareas.
     * @param confService
     *            Servicio para la configuracion del sistema.
     * @param consultaExpedienteService
     *            Servicio de consulta de expediente
     * @param gestionFirmaService
     *            Servicio de consulta de firmantes
     * @param portafirmasService
     *            Servicio de portafirmas
     */
    public BloquesPermitidosAction(final ILogService logService,
            final ITramitacionService tramitaService,
            final IDocumentacionService docService,
            final ITareaService tareaService,
            final IConfiguracionSistemaService confService,
            final IConsultaExpedienteService consultaExpedienteService,
            final IGestionFirmaService gestionFirmaService,
            final IPortafirmasService portafirmasService) {
        // Same list initialisation as the default constructor, with the services that the listing,
        // generation and portal flows use set directly.
        this.bloquesPermitidos = new ArrayList<IBloquePermitido>();
        this.logService = logService;
        this.tramitaService = tramitaService;
        this.docService = docService;
        this.tareaService = tareaService;
        this.confService = confService;
        this.consultaExpedienteService = consultaExpedienteService;
        this.gestionFirmaService = gestionFirmaService;
        this.portafirmasService = portafirmasService;
    }

    /**
     * @param refdoc
     *            the refdoc to set
     */
    public void setRefdoc(final String refdoc) {
        this.refdoc = refdoc;
    }

    /**
     * @return the refdoc
     */
    public String getRefdoc() {
        return this.refdoc;
    }

    public String getRefTipoDoc() {
        return this.refTipoDoc;
    }

    public void setRefTipoDoc(String refTipoDoc) {
        this.refTipoDoc = refTipoDoc;
    }
    
    /**
     * Metodo para inicializar los Documentos Permitidos.
     * 
     * @param expediente
     *            Expediente para el que se quiere obtener los documentos
     *            permitidos.
     * @param faseActual
     *            Fase actual en la que se encuentra el expediente.
     * @param procedimiento
	 *            procedimiento asociado
     */
    private void inicializarDocumentosPermitidos(final IExpediente expediente,
            final IFaseActual faseActual, IProcedimiento procedimiento) throws BusinessException {
        // No null check here; configurarServicio leaves the service unchanged when the session has
        // no user.
        final UsuarioWeb webuser = (UsuarioWeb) this.session.get(
                USUARIO_SESION);

        configurarServicio(webuser, this.docService);
    
        // Se obtiene la lista de documentos permitidos para la fase actual del
        // expediente.
        List<IDocumentoPlantilla> docsPermitidos = this.docService.obtenerDocumentosPermitidos(
                faseActual, expediente, null);

        // documentos permitidos
        if (docsPermitidos != null && docsPermitidos.size() > 0) {
            // Each template becomes a block and is checked against its display conditions; only
            // blocks whose flag comes back true are appended, so the caller must clear
            // bloquesPermitidos first to avoid duplicates.
            for (IDocumentoPlantilla doc : docsPermitidos) {
                // documento construido
                final IBloquePermitido docPermitido = this.docService.construirDocumento(
                        doc, expediente, faseActual);
				//se comprueban las condiciones de visualizacion del documento
                this.docService.comprobarCondicionesDocumento(expediente, docPermitido, procedimiento, faseActual);
                //Si cumple condiciones de visualizacion se añade al listado
                if(docPermitido.getCumpleCondicionesVisualizacion()){
                	this.bloquesPermitidos.add(docPermitido);
                }
            }
        }

    }
    
    
    /**
     * Returns the "S"/"N" mandatory flag from the block's document or, when there is none, from
     * its task; the block must carry one of the two.
     */
    private String bloqueObligatorio(IBloquePermitido bloqueActual){
		String actualObligatoria;
		if (bloqueActual.getDocumento() != null){
			actualObligatoria = bloqueActual.getDocumento().getObligatorio();
		} else {
			actualObligatoria = bloqueActual.getTarea().getObligatoria();		
		}
		return actualObligatoria;
	}
    
	/**
	 * Returns the order value of the document or, failing that, of the task; the initial empty
	 * string is always replaced by one of the branches.
	 */
	private String ordenBloque(IBloquePermitido bloqueActual){
		String ordenActual = "";
		
		if (bloqueActual.getDocumento() != null){
			ordenActual = bloqueActual.getDocumento().getOrden();
		} else {
			ordenActual = bloqueActual.getTarea().getOrden();		
		}
		
		return ordenActual;
	}
	
	/**
	 * Decides whether an earlier document block lets the current block proceed. Example: previous
	 * document with marca "documento", order "1", obligatorio "S"; current block order "2",
	 * obligatorio "S" gives false, while the same blocks with equal orders give true.
	 */
	private boolean procesarOrdenDocumentos(IExpediente expediente, IBloquePermitido bloqueAnterior, IBloquePermitido bloqueActual, 
			IFaseActual faseActual, String actualObligatorio) throws BusinessException
	{
		boolean permitido = true;
		IDocumentoPlantilla docu = bloqueAnterior.getDocumento();
		// Skipped entirely when the current block is mandatory and the earlier one is optional, so
		// an optional earlier document never holds back a mandatory one.
		if (!("S".equals(actualObligatorio) && "N".equals(bloqueAnterior.getDocumento().getObligatorio()))){
			String ordenActual = ordenBloque(bloqueActual);
			// Orders are compared as strings for equality only; blocks sharing an order never
			// block each other.
			if (!ordenActual.equals(bloqueAnterior.getDocumento().getOrden())){
					// Both the "documento" and "documento_iniciado" marks block a later-ordered
					// block; other marks leave it permitted.
					if (docu.getMarca().equals("documento")){
						permitido = false;
					
					} else if (docu.getMarca().equals("documento_iniciado")){
						permitido = false;
					}
				// An optional current block is always permitted, overriding the result of the mark
				// checks above.
				if ("N".equals(actualObligatorio)){
					permitido = true;
				}
			}
		}
		return permitido;
	}
	
	/**
	 * Task counterpart of procesarOrdenDocumentos: an earlier task whose url is "tarea" or
	 * "tarea_iniciada" and whose order differs blocks the current block, unless the current block
	 * is optional or the mandatory/optional pairing skips the check.
	 */
	private boolean procesarOrdenTareas(IExpediente expediente, IBloquePermitido bloqueAnterior, IBloquePermitido bloqueActual, 
			IFaseActual faseActual, String actualObligatorio) throws BusinessException, ArchitectureException{
		
		boolean permitido = true;
		ITarea ts = bloqueAnterior.getTarea();
		if (!("S".equals(actualObligatorio) && "N".equals(bloqueAnterior.getTarea().getObligatoria()))){
			String ordenActual = ordenBloque(bloqueActual);						
			if (ts.getUrl().equals("tarea")){
				if (!ordenActual.equals(bloqueAnterior.getTarea().getOrden())){							
					permitido = false;
				}
			} else if (ts.getUrl().equals("tarea_iniciada")){
				if (!ordenActual.equals(bloqueAnterior.getTarea().getOrden())){
					permitido = false;					
				}
			}
			if ("N".equals(actualObligatorio)){
				permitido = true;
			}
		}
		
		return permitido;
	}
	
	/**
	 * Checks the current block against every block sorted before it (indices 0 to contBloques-1)
	 * and stops at the first one that blocks. For example, i = 3 checks indices 0, 1 and 2.
	 */
	private boolean isPermitidoBloque(IExpediente exp, IBloquePermitido actual, IFaseActual faseActual, String
			actualObligatorio, int contBloques) throws BusinessException, ArchitectureException{
		
		boolean permitido = true;
		for(int j = 0; j < contBloques && permitido; j++){
			final IBloquePermitido anterior = this.bloquesPermitidos.get(j);
			if (anterior.getDocumento() != null){
				permitido  = procesarOrdenDocumentos(exp,anterior,actual,faseActual,actualObligatorio);
			} else {
				permitido  = procesarOrdenTareas(exp,anterior,actual,faseActual,actualObligatorio);
			}			
		}
		return permitido;				
	}
	
	/**
	 * True only when the block is a task whose url is "tarea_iniciada".
	 */
	private boolean isAnteriorTarea(IExpediente expediente, IFaseActual faseActual, IBloquePermitido tareaActual) throws ArchitectureException, BusinessException{
		
		boolean anteriores = false;
		if (tareaActual.getTarea() != null){
			
			ITarea tarea =  tareaActual.getTarea();
			if (tarea.getUrl().equals("tarea_iniciada")){
				anteriores = true;
			} 
		}
		return anteriores;
	}
	
	/**
	 * True only when the block is a document whose marca is "documento_iniciado".
	 */
	private boolean isAnteriorDocumento(IExpediente expediente, IFaseActual faseActual, IBloquePermitido docActual) throws ArchitectureException, BusinessException{
		
		boolean anteriores = false;
		if (docActual.getDocumento() != null){
			IDocumentoPlantilla doc = docActual.getDocumento();
			if (doc.getMarca().equals("documento_iniciado")){
				anteriores = true;
			} 
		}
		return anteriores;
	}
	
	/**
	 * False only for a block that has neither a document nor a task.
	 */
	private boolean isDocumentoOTarea(IBloquePermitido bloqueActual){
		return (bloqueActual.getDocumento()  != null || bloqueActual.getTarea() !=  null);
		
	}
	
	/**
	 * Called for a block that is not permitted; its url becomes "anteriores_sin_acabar" only when
	 * the block itself is a started task or a started document, otherwise its url is left as it
	 * was.
	 */
	private void establecerEAnterioresSinAcabarBloqueActual(IExpediente expediente, IFaseActual faseActual, IBloquePermitido bloqueActual) throws ArchitectureException, BusinessException{
		
		boolean anteriores = isAnteriorTarea(expediente, faseActual, bloqueActual);
		anteriores = anteriores || isAnteriorDocumento(expediente, faseActual, bloqueActual);
		
		if (anteriores){		
			bloqueActual.setUrl("anteriores_sin_acabar");		
		}
	}
	
	/**
	 * The map is filled by calcularTareasPermitidas; "0" for this task's reference marks the task
	 * as not meeting its start conditions.
	 */
	private void establecerEstadoTareaActual(IExpediente expediente, IFaseActual faseActual, IBloquePermitido tareaActual) throws ArchitectureException, BusinessException{
		
		if ("0".equals(condicionesInicioTarea.get(tareaActual.getTarea().getRefTarea()))){			
			tareaActual.setUrl("tarea_no_cumple_cond");					
		}

	}
	
    /**
     * Listar todas las fases existentes.
     * 
     * @return OK por defecto, ERROR si hay alguna incidencia.
     */
    public String listarBloquesPermitidos() {

        // Clearing first keeps repeated calls on the same action instance from accumulating
        // blocks; documents are added, then tasks, then the combined list is sorted and each block
        // is checked against the ones before it.
        this.bloquesPermitidos.clear();
        // Assumes a user is stored in the session; the property lookup at the end also uses it
        // when there is no current phase.
        final UsuarioWeb webuser = (UsuarioWeb) this.session.get(
                USUARIO_SESION);
        
  
        // Se comprueba que exista fase actual, en caso contrario estará en
        // un estado final
        if (webuser.getFaseActual() != null) {
            try {
            	// The procedure is needed to evaluate the documents' display conditions.
            	IProcedimiento procedimiento = webuser.getFaseActual().getProcedimiento();
                // Obtener Documentos Permitidos
                inicializarDocumentosPermitidos(webuser.getExpediente(), 
                        webuser.getFaseActual(), procedimiento);

                // calcularTareasPermitidas also refreshes condicionesInicioTarea, which
                // establecerEstadoTareaActual reads later in this loop, so it must run before the
                // loop.
                this.bloquesPermitidos.addAll(calcularTareasPermitidas(webuser.getExpediente(), webuser.getFaseActual()));

                // Sorting must come before the loop because isPermitidoBloque only looks at blocks
                // with a lower index.
                Collections.sort(this.bloquesPermitidos, new DocPermitidoComparator());

				// The index i is passed as the number of earlier blocks to check.
				for (int i = 0; i < this.bloquesPermitidos.size(); i++){

					final IBloquePermitido actual = this.bloquesPermitidos.get(i);
					String actualObligatorio = bloqueObligatorio(actual);
					boolean permitido = isPermitidoBloque(webuser.getExpediente(), actual, webuser.getFaseActual(), actualObligatorio, i);			

					if (!permitido){
						if (isDocumentoOTarea(actual)){
							establecerEAnterioresSinAcabarBloqueActual(webuser.getExpediente(), webuser.getFaseActual(), actual);
						}					
					} else {
						if (actual.getTarea() != null){
							establecerEstadoTareaActual(webuser.getExpediente(), webuser.getFaseActual(), actual);
						}
							
					}					
				}

            } catch (final BusinessException bussEx) {
            	// Errors are only kept in mensajeError; the method still goes on to choose the
            	// result page.
            	mensajeError = bussEx.getMessage();
            } catch (final ArchitectureException archEx) {
            	mensajeError = archEx.getMessage();
            }
        } else {
            // Without a current phase the list stays empty and the message is shown instead.
            mensajeError = "No existe fase actual, estamos en un estado final.";
            this.logService.crearLog("No existe fase actual, estamos en un estado final.", false, ILogData.INFO);
        }
        // TIPO_ESCRITORIO is looked up per system and procedure; a missing property comes back
        // containing "VALOR_NO_ENCONTRADO", and only a found value containing "PESTANA" selects
        // the "pestana" result.
        ISistema sist = (ISistema) session.get("definicionSistema");
		String tipoEscritorio = Resources.getPropiedad(
				"TIPO_ESCRITORIO",
				sist.getId().toString(),
				webuser.getExpediente().getProcedimientoPT().getId().toString(), true);
		if(tipoEscritorio!=null && !tipoEscritorio.contains("VALOR_NO_ENCONTRADO") &&  tipoEscritorio.contains("PESTANA")){
			return "pestana";
		}
        return "success";
    }

	/**
	 * Builds one block per permitted task of the current phase and returns them; as a side effect
	 * it replaces condicionesInicioTarea, which listarBloquesPermitidos depends on afterwards.
	 */
	public List<IBloquePermitido> calcularTareasPermitidas(IExpediente expediente, IFaseActual faseActual)
			throws ArchitectureException, BusinessException {

		final UsuarioWeb webuser = (UsuarioWeb) this.session.get(USUARIO_SESION);
		configurarServicio(webuser, this.tareaService);
		List<IBloquePermitido> listaTareasPermitidas= new ArrayList<IBloquePermitido>();

		// Logged on every call before querying, whether or not tasks are found.
		logService.crearLog("Mostrando la lista de tareas permitidas", false, ILogData.INFO);
		
		// obtenemos la lista de tareas permitidas del expediente.
		List<ITarea> listaTareasPermitidasAux = tareaService
				.obtenerTareasPermitidasOptimo(expediente, faseActual, null, false);
	
		// Conditions are evaluated for the whole list in one call and come back keyed by task
		// reference.
		if (listaTareasPermitidasAux != null && listaTareasPermitidasAux.size() > 0) {
			this.condicionesInicioTarea = this.tareaService.comprobarCondicionesListaTareas(listaTareasPermitidasAux, 
					expediente, faseActual.getProcedimiento(), faseActual);

			// The permitted value passed to construirTareaPermitida is always true here; whether a
			// task can start is expressed through the block's url instead.
			boolean permitida = true;
			for (int i = 0; i < listaTareasPermitidasAux.size(); i++) {
				permitida = true;
				ITarea tareaI = listaTareasPermitidasAux.get(i);				
				final IBloquePermitido docPermitido = this.tareaService.construirTareaPermitida(expediente, faseActual.getFase(), tareaI, faseActual, permitida);
				docPermitido.setXml(tareaI.getXml());
				docPermitido.setMetodoCarga("tareas");				
				// The block name comes from the engine instance, which must be a TrTareaPermitida
				// for this cast to succeed.
				docPermitido.setNombreBloque(((TrTareaPermitida) tareaI.getInstanciaEnMotorTramitacion()).getTAREA());
				// A task whose start conditions are not met gets url "tarea_no_cumple_cond"; the
				// same check is repeated in establecerEstadoTareaActual.
				if ("0".equals(this.condicionesInicioTarea.get(tareaI.getRefTarea()))) {
					docPermitido.setUrl("tarea_no_cumple_cond");
				}

				listaTareasPermitidas.add(docPermitido);

			}

		} else {
			// With no tasks an empty list is returned, so only documents are shown.
			this.logService.crearLog("No se han encontrado tareas para el expediente Trew@: "
					+ expediente.getNumeroExpediente(), false, ILogData.INFO);
		}
		
		return listaTareasPermitidas;
	}

    /**
     * Prepares the generation form: available templates (only when isVersion21), whether the type
     * is signable, signer candidates and the two automatic-processing flags. It then stores the
     * document and type references in the session for generaDocumento.
     */
    public String incorporaObservaciones() {

        try {
            final UsuarioWeb user = (UsuarioWeb) this.session.get(
                    USUARIO_SESION);
            ISistema sist = (ISistema) session.get("definicionSistema");
            final IExpediente expediente = user.getExpediente();
            plantillas = new ArrayList<TrPlantillaTipoDocumento>();
            listaPlantillas = new HashMap<String,String>(); 
			// Templates are listed only for newer engine versions; otherwise listaPlantillas stays
			// empty.
			if (isVersion21()) {
				plantillas = this.docService.obtenerPlantillasTipoDocumento(this.refTipoDoc, null);		
				for (TrPlantillaTipoDocumento plant : plantillas) {
					// Example: template code "7" for type "45" gives key "7;45", which is the form
					// later posted back as plantilla.
					listaPlantillas.put(plant.getCOD_PLANT_OFFICE() + ";" + plant.getREFTIPODOC(), plant.getNOMBRE());
				}
			}
			// Existe o no asociada la firma a nivel de documento en servidor de firma digital
			ITipoDocumento tipoDoc = docService.obtenerTipoDocumento(this.refTipoDoc);
        	// The engine's type instance must be a TrTipoDocumento; any FIRMADIGI value other than
        	// "S", including null, leaves the type not signable.
        	TrTipoDocumento trTipoDoc = (TrTipoDocumento) tipoDoc.getInstanciaEnMotorTramitacion();
			if (trTipoDoc.getFIRMADIGI() != null && trTipoDoc.getFIRMADIGI().equals("S")){
				this.firmable = true;
			} else {
				this.firmable = false;
			}

			//Obtenemos los firmantes del tipo de documento en base al envio a firmar
			configurarServicio(user, gestionFirmaService);
            // Signers configured for the document type; each yields one destination string and the
            // employees currently holding its post in its unit.
            List<IFirmante> listaFirmantes = this.gestionFirmaService.obtenerFirmantesTipoDocumento(this.refTipoDoc);

            // These collections are recreated so that calling this method again, for instance
            // after a validation error, does not keep previous entries.
            this.empleadosFirmantesDocumento = new LinkedList<EmpleadosFirmantes>();
            this.selectmarcados= new LinkedList<String>();
            this.listaMostrarFirmantes = new ArrayList<DatosMostrarFirmantes>();
            this.valoresDestinatariosPortafirmas = new ArrayList<String>();           
            
            for(IFirmante f : listaFirmantes){
            	// Destination value has the form "post.unit".
            	this.valoresDestinatariosPortafirmas.add(f.getFirmante().getPuesto() + "." + f.getFirmante().getUnidadOrganizativa());
            	List<IEmpleado> listaEmpleados = tramitaService.obtenerEmpleadosPuestoTrabajo(
            			f.getFirmante().getPuestoTrabajo(), f.getUnidadOrganizativa());
        		this.empleadosFirmantesDocumento.add(new EmpleadosFirmantes(f.getFirmante().getPuesto(), f.getFirmante().getUnidadOrganizativa(), listaEmpleados));
        		for(IEmpleado e :listaEmpleados) {
        			this.listaMostrarFirmantes.add(new DatosMostrarFirmantes(e));
        		}      		            	
            }
            
            //COGEMOS LA VARIABLE GENERACION_SUSTITUCION_AUTOMATICA_DOCUMENTOS
            
            String generaAuto = Resources.getPropiedad(
            		"GENERACION_SUSTITUCION_AUTOMATICA_DOCUMENTOS",
            		sist.getId().toString(),
            		expediente.getProcedimientoPT().getId().toString(),true);
            
           
            
            // A missing property returns the marker text and is treated as "true"; any value other
            // than "true", such as "false" or "TRUE", turns PDF generation off.
            if (generaAuto.equals("VALOR_NO_ENCONTRADO: GENERACION_SUSTITUCION_AUTOMATICA_DOCUMENTOS" )){
            	generaAuto = "true";
            }
            if(generaAuto.equals("true")){
            	 generacionPdf = true;
            }else{
            	generacionPdf = false;
            }
            
          //COGEMOS LA VARIABLE ENVIO_PORTAFIRMAS_AUTOMATICA_DOCUMENTOS
            
            String portafirmasAuto = Resources.getPropiedad(
            		"ENVIO_PORTAFIRMAS_AUTOMATICA_DOCUMENTOS",
            		sist.getId().toString(),
            		expediente.getProcedimientoPT().getId().toString(),true);
            
            
           
            
            // Same rule as above: missing means true, and any text other than "true" means false.
            if (portafirmasAuto.equals("VALOR_NO_ENCONTRADO: ENVIO_PORTAFIRMAS_AUTOMATICA_DOCUMENTOS" )){
            	portafirmasAuto = "true";
            }
            if(portafirmasAuto.equals("true")){
            	envioPfirma = true;
            }else{
            	envioPfirma = false;
            }
            
            
            
            // mostrarDatosPortafirmas reads this Boolean to decide whether the portal data screen
            // may be shown, and resets it to null afterwards.
            this.session.put("variablePortafirmasAutomatica", new Boolean(envioPfirma));
            
            //Guardamos en la session la lista de los destinatarios del documento
            this.session.put("listaMostrarFirmantes", listaMostrarFirmantes);
            // generaDocumento restores refdoc and refTipoDoc from these two keys, overriding
            // whatever the later request posts.
            this.session.put("referencia", this.refdoc);
            this.session.put("referenciaTipDoc", this.refTipoDoc);
            setMensajeError(mensajeError);
        } catch (final BusinessException e) {
            // A BusinessException is only logged and the form still opens with "success".
            this.logService.crearLog(e.getMessage(), Boolean.FALSE, ILogData.ERROR);
        }

        return "success";
    }

    
    /**
     * Outcomes: session flag null or true together with envioPortafirmasAutomatica loads the
     * portal data; the flag false, or envioPortafirmasAutomatica false, returns "error". An early
     * "error" return skips the reset at the end, so a false flag stays in the session.
     */
    public String mostrarDatosPortafirmas(){
    	Boolean mostrar = (Boolean) session.get("variablePortafirmasAutomatica");
    	String salida = "success";
    	if(mostrar==null){
    		if(envioPortafirmasAutomatica){
    			
    			try {
    				final UsuarioWeb user = (UsuarioWeb) this.session.get(
                            USUARIO_SESION);
                    this.errorDatosDoc = "false";
    				
    				// Fixed priority choices keyed "1" (highest) to "5" (lowest); being a HashMap,
    				// iteration order is not guaranteed.
    				this.prioridades = new HashMap<String, String>();
    		        this.prioridades.put("1", "MUY ALTA");
    		        this.prioridades.put("2", "ALTA");
    		        this.prioridades.put("3", "MEDIA");
    		        this.prioridades.put("4", "BAJA");
    		        this.prioridades.put("5", "MUY BAJA");
    		        
    		        this.tipoDoc = new HashMap<String, String>();
    		        
    		        // The sender shown is the user's long name.
    		        this.remit=user.getNombreLargo();
    		        
    		        configurarServicio(user, this.docService);
    		        configurarServicio(user, this.portafirmasService);
    		        
    		        // An empty map from the portal flags errorDatosDoc as "true" just below.
    		        this.tipoDoc = portafirmasService.obtenerTiposDocumentos();
    		        
            		// Computes asunt from the ASUNTO_PFIRMA property; a BusinessException here is
            		// caught below and also flags errorDatosDoc.
            		tratamientoDeVariables();
            		
    				if(this.tipoDoc.isEmpty()){
    					errorDatosDoc = "true";
    				}
                    
            	} catch (BusinessException e) {
                	logService.crearLog(e.getMessage(), Boolean.FALSE, ILogData.ERROR);
                	errorDatosDoc = "true";
                }
    		}else{
    			return "error";
    		}   		
    	}else{
    		
	    	// Same loading as the null branch, reached when incorporaObservaciones stored true.
	    	if(mostrar){
	    		if(envioPortafirmasAutomatica){
	    			
    				try {
    					final UsuarioWeb user = (UsuarioWeb) this.session.get(
                                USUARIO_SESION);
                        this.errorDatosDoc = "false";
                        
        				this.prioridades = new HashMap<String, String>();
        		        this.prioridades.put("1", "MUY ALTA");
        		        this.prioridades.put("2", "ALTA");
        		        this.prioridades.put("3", "MEDIA");
        		        this.prioridades.put("4", "BAJA");
        		        this.prioridades.put("5", "MUY BAJA");
        		        
        		        this.tipoDoc = new HashMap<String, String>();
        		        
        		        this.remit=user.getNombreLargo();
        		        
        		        configurarServicio(user, this.docService);
        		        configurarServicio(user, this.portafirmasService);
        		        
        		        this.tipoDoc = portafirmasService.obtenerTiposDocumentos();
        		        
        		        tratamientoDeVariables();
         
        				if(this.tipoDoc.isEmpty()){
        					errorDatosDoc = "true";
        				}
                        
                	} catch (BusinessException e) {
                    	logService.crearLog(e.getMessage(), Boolean.FALSE, ILogData.ERROR);
                    	errorDatosDoc = "true";
                    }
		    	}else{
		    		return "error";
		    	}	
	    	}else{
	    		return "error";
	    	}
    	}
    	
    	// "##" appears when calculaValorVariable could not resolve a variable, so the screen asks
    	// the user to pick the missing data.
    	if (this.asunt != null && this.asunt.contains("##")){
    		this.existeInfoAsunt = true;
    		this.infoAsunt = "Debe seleccionar los datos necesarios para poder enviar el asunto con las variables correctamente sustituidas.";
    	}
    	
    	// Reset so the next visit falls into the null branch.
    	this.session.put("variablePortafirmasAutomatica", null);
    	
    	return salida;
    	
    }
    
    /**
     * Joins "name surname1 surname2" of each selected interested party with ", ". An empty first
     * entry gives "", and at least one list element is needed. For example "12,15" gives "N1 A1
     * B1, N2 A2 B2" when both codes are found. Lookup failures are printed and that party is
     * skipped.
     */
    private String obtenerInteresadosAsunt(){
    	String salida = "";
		String select = selectmarcadosinteresados.get(0);
		if (!select.equals("")){
			String[] selectMar = select.split(",");
			for (int i = 0; i < selectMar.length; i++){	
				List<IInteresado> interesados;
				try {
					interesados = gestionInteresados.obtenerInteresados(selectMar[i]);				
					if (interesados != null && interesados.size() > 0){
						IInteresado inter = interesados.get(0);
						if(!salida.equals("")){
							salida = salida + ", ";
						}
						salida = salida + inter.getNombre() + " " + inter.getApellido1() + " " + inter .getApellido2();					    				    				    
					}
				} catch (BusinessException e) {
					e.printStackTrace();
				}   			    		
	    	}    	
	    }
		
		return salida;
    }
    
    /**
     * A posted plantilla such as "7;45" is split into template code "7" and type "45"; without it,
     * every template of the type saved under "referenciaTipDoc" is fetched. In both cases the
     * first template's name is returned, so at least one must exist.
     */
    public String obtenerPlantillaAsunt(){
    	String codigoPlantilla = "";
    	String tipoDocumento = "";
    	List <TrPlantillaTipoDocumento> listaPlant = new ArrayList<TrPlantillaTipoDocumento>();
    	if (plantilla != null && !"".equals(plantilla)){
    		String[] partesPlantilla = plantilla.split(";");
    		codigoPlantilla = partesPlantilla[0];
        	tipoDocumento = partesPlantilla[1];
        	listaPlant = docService.obtenerPlantillasTipoDocumento(tipoDocumento, codigoPlantilla);
    	} else {
    		tipoDocumento = (String)session.get("referenciaTipDoc");
    		listaPlant = docService.obtenerPlantillasTipoDocumento(tipoDocumento, null);
    	}    	
		
		TrPlantillaTipoDocumento plant = listaPlant.get(0);
		return plant.getNOMBRE();
    }
    
    /**
     * Each entry has the form user_post_unit; only the part before the first underscore is used to
     * look up the user, whose first match supplies "name surname1 surname2", and the names are
     * joined with ", ".
     */
    public String obtenerFirmantesAsunt() {

	    //Cogemos los datos del select multiple
		String select = selectmarcados.get(0);
		String salida = "";
		IUsuario usuario = null;
		if (!select.equals("")) {
			String[] selectMar = select.split(",");
			String firmante = "";
			for (int i = 0; i < selectMar.length; i++) {
				firmante = selectMar[i];
				String[] variableSelect = firmante.split("_");
				String codigoUsuario = variableSelect[0];			
			
				try {
					usuario = this.gestionUsuariosService.obtenerUsuarioPorCodigo(codigoUsuario).get(0);
					
					if(!salida.equals("")){
						salida = salida + ", ";
					}
					salida = salida + usuario.getNombre() + " " + usuario.getApellido1() + " " + usuario .getApellido2();					    				    				    
					
				} catch (ArchitectureException e) {
					e.printStackTrace();
				} catch (BusinessException e) {
					e.printStackTrace();
				}   
				
			}
		}
		return salida;
    }

    /**
     * Resolves up to five $$NAME$$ variables in ASUNTO_PFIRMA and stores the result in asunt.
     * Trace for "Doc $$A$$ de $$B$$": the first pass finds "$$" at 4, so indice1 = 6, indice2 = 7,
     * name "A", indice2 = 9. The second pass yields "B", and the third finds no "$$" and ends the
     * loop.
     */
    private void tratamientoDeVariables() throws BusinessException{
    	final UsuarioWeb webuser = (UsuarioWeb) this.session.get(
                USUARIO_SESION);
    	ISistema sist = (ISistema) session.get("definicionSistema");
    	IExpediente expediente = webuser.getExpediente();
    	String asuntAux = Resources.getPropiedad("ASUNTO_PFIRMA", sist.getId().toString(),
                expediente.getProcedimientoPT().getId().toString(), true);
    	
    	String valorVariable = "";
    	ArrayList<String> nombreVariables = new ArrayList<String>();
    	//Almacenamos cada variable $$NOMBRE$$ del asunto en un arrayList (como maximo 5)
    	int indice1 = 0;
    	int indice2 = 0;
    	// At most five variable names are collected.
    	for ( int i = 0; i < 5; i++) {
    		//Comprobamos que la cadena contenga $$ porque sino no sera una variable.
    		if (asuntAux.indexOf("$$", indice2) >= 0) {
    			indice1 = asuntAux.indexOf("$$", indice2) +2;
    			indice2 = asuntAux.indexOf("$$", indice1);
	    		if (indice2 >= 0 && indice1 >= 0){
	    			String nombreVariable = asuntAux.substring(indice1, indice2);
					nombreVariables.add(i,nombreVariable);
	    		}
	    		indice2 += 2;
    		} else {
    			// Setting i to 5 ends the loop once no further "$$" exists.
    			i = 5;
    		}
    	}
    	//Si se han encontrado variables se sustituyen por su valor
    	if (nombreVariables.size() != 0) {
    		// Only names known to the engine come back; a name it does not return stays in the
    		// subject unreplaced.
    		List <TrVariable> listaVariablesTrewa = this.portafirmasService.obtenerVariables(nombreVariables);
    		for (TrVariable variable : listaVariablesTrewa){ 
    			// Three names are computed from the form selections; every other variable is
    			// resolved through reflection from its engine definition.
    			if (variable.getNOMBRE().equals("INTERESADOS_PFIRMA")){
    				valorVariable = obtenerInteresadosAsunt();
    			} else if(variable.getNOMBRE().equals("FIRMANTES_PFIRMA")){
	    			valorVariable = obtenerFirmantesAsunt();
	    		} else if (variable.getNOMBRE().equals("DOCUMENTO_PFIRMA") && plantilla != null && !"-1".equals(plantilla)){ 
	    			valorVariable = obtenerPlantillaAsunt();
	    		} else {
	    			// Engine parameters give the argument types and values; the arrays are sized
	    			// to the parameter count and filled in the same order.
	    			List <TrParametro> listaParametros = this.portafirmasService.obtenerParametrosPorVariable(variable);
	    	    	int numParametros = listaParametros.size();
	    	    	//Creamos un array con las clases y los parametros necesarios del metodo
	    	    	Class[] clasesParametrosMetodo = new Class[numParametros];
	    	    	Object[] parametrosMetodo = new Object[numParametros];
	    	    	String[] tiposParametros = new String[numParametros];
	    	    	
	    	    	clasesParametrosMetodo = clasesParametrosMetodo(listaParametros, clasesParametrosMetodo, tiposParametros);
	    	    	parametrosMetodo = parametroMetodo(listaParametros,parametrosMetodo,webuser,tiposParametros);
	    	    	
	    	    	valorVariable = calculaValorVariable(variable,clasesParametrosMetodo,parametrosMetodo);
	    		} 
	    		//Se sustituye la variable completa, con sus delimitadores
	    		asuntAux = asuntAux.replace("$$"+variable.getNOMBRE()+"$$", valorVariable);
	    		
    		}   	

    		// The resolved text replaces whatever subject was posted.
    		this.setAsunt(asuntAux);

    	} else {
    		this.setAsunt(this.asunt);
    	}
    }
    
    /**
     * Loads the class named by PAQUETE, creates it with its public no-argument constructor, finds
     * the public method FUNCION with the given parameter types and invokes it. The method must
     * return a String; any listed reflection failure is logged and yields a "##...##" text that
     * mostrarDatosPortafirmas detects.
     */
    private String calculaValorVariable(TrVariable variable, Class[] clasesParametrosMetodo, Object[] parametrosMetodo)  {
    	String valorVariable = null;
    	try {
	    	Class clase;
			clase = Class.forName(variable.getPAQUETE());	
			Object objeto;
			objeto = clase.newInstance();
			Method metodo;
			metodo = clase.getMethod(variable.getFUNCION(), clasesParametrosMetodo);
			valorVariable = (String) metodo.invoke(objeto,parametrosMetodo);
    	} catch (NoSuchMethodException e) {
	    	this.logService.crearLog(e.getMessage(), false, ILogData.ERROR);
	    	valorVariable = "##NO SE HA ENCONTRADO EL VALOR DE LA VARIABLE " + variable.getNOMBRE() + "##";
	    } catch (ClassNotFoundException e) {
	    	this.logService.crearLog(e.getMessage(), false, ILogData.ERROR);
	    	valorVariable = "##NO SE HA ENCONTRADO EL VALOR DE LA VARIABLE " + variable.getNOMBRE() + "##";
	    } catch (InstantiationException e) {
	    	this.logService.crearLog(e.getMessage(), false, ILogData.ERROR);
	    	valorVariable = "##NO SE HA ENCONTRADO EL VALOR DE LA VARIABLE " + variable.getNOMBRE() + "##";
	    } catch (IllegalAccessException e) {
	    	this.logService.crearLog(e.getMessage(), false, ILogData.ERROR);
	    	valorVariable = "##NO SE HA ENCONTRADO EL VALOR DE LA VARIABLE " + variable.getNOMBRE() + "##";
	    } catch (InvocationTargetException e) {
	    	this.logService.crearLog(e.getMessage(), false, ILogData.ERROR);
	    	valorVariable = "##NO SE HA ENCONTRADO EL VALOR DE LA VARIABLE " + variable.getNOMBRE() + "##";
	    }
    	return valorVariable;
    }
    
    /**
     * Maps each parameter type letter to a class and a type label in two parallel arrays: "N" to
     * Integer, "C" to String, "F" to Timestamp. Any other letter leaves null in both slots.
     * Example: types [N, C] give {Integer.class, String.class} and {"Integer", "String"}.
     */
    private Class[] clasesParametrosMetodo(List<TrParametro> listaParametros, Class[] clasesParametrosMetodo, String [] tiposParametros){
    	int j = 0;
    	for (TrParametro parametro : listaParametros) {
	    		//Comprobamos que tipo de parametros es y asignamos la clase del metodo a su tipo.
	    		if (parametro.getTIPO().equals("N")){
	    			clasesParametrosMetodo[j] = Integer.class;
	    			tiposParametros[j] = "Integer";
	    		}else if (parametro.getTIPO().equals("C")){
	    			clasesParametrosMetodo[j] = String.class;
	    			tiposParametros[j] = "String";
	    		}else if (parametro.getTIPO().equals("F")){
	    			clasesParametrosMetodo[j] = Timestamp.class;
	    			tiposParametros[j] = "Timestamp";
	    		}
	    		j++;
    	}
    	return clasesParametrosMetodo;
    }
    
    /**
     * Fills argument values by parameter name: P_EXP from the case reference, P_REF_DOC from
     * refdoc, P_FASE from the phase reference. Integer-typed slots need numeric text for
     * Integer.valueOf, and any other name, a Timestamp type or a null refdoc leaves the slot null.
     */
    private Object[] parametroMetodo(List<TrParametro> listaParametros, Object[] parametrosMetodo, UsuarioWeb userWeb, String[] tipoParametro){
    	int i = 0;
    	for (TrParametro parametro : listaParametros){
    		if (parametro.getNOMBRE().equals("P_EXP")){
    			String valor = userWeb.getExpediente().getRefExpediente();
    			if(tipoParametro[i].equals("Integer")){
    				parametrosMetodo[i] = Integer.valueOf(valor);
    			} else if (tipoParametro[i].equals("String")){
    				parametrosMetodo[i] = valor;
    			}
    		}
    		if (parametro.getNOMBRE().equals("P_REF_DOC")){
    			String valor = this.refdoc;
    			if (valor != null){
    				if(tipoParametro[i].equals("Integer")){
        				parametrosMetodo[i] = Integer.valueOf(valor);
        			} else if (tipoParametro[i].equals("String")){
        				parametrosMetodo[i] = valor;
        			}
    			}
    		}
    		if (parametro.getNOMBRE().equals("P_FASE")){
    			String valor = userWeb.getFaseActual().getFase().getRefFase();
    			if(tipoParametro[i].equals("Integer")){
    				parametrosMetodo[i] = Integer.valueOf(valor);
    			} else if (tipoParametro[i].equals("String")){
    				parametrosMetodo[i] = valor;
    			}
    		}
    		i++;
    	}
    	return parametrosMetodo;
    }
    
    /**
     * @param peticion
     *            the peticion to set
     */
    public void setPeticion(String peticion) {
        this.peticion = peticion;
    }

    /**
     * @return the peticion
     */
    public String getPeticion() {
        return this.peticion;
    }

    /**
     * @param docHASH
     *            the docHASH to set
     */
    public void setDocHASH(String docHASH) {
        this.docHASH = docHASH;
    }

    /**
     * @return the docHASH
     */
    public String getDocHASH() {
        return this.docHASH;
    }

    /**
     * @param petHASH
     *            the petHASH to set
     */
    public void setPetHASH(String petHASH) {
        this.petHASH = petHASH;
    }

    /**
     * @return the petHASH
     */
    public String getPetHASH() {
        return this.petHASH;
    }

    /**
     * @param urlPfirma
     *            the urlPfirma to set
     */
    public void setUrlPfirma(String urlPfirma) {
        this.urlPfirma = urlPfirma;
    }

    /**
     * @return the urlPfirma
     */
    public String getUrlPfirma() {
        return this.urlPfirma;
    }

    /**
     * @param tipoPfirma
     *            the tipoPfirma to set
     */
    public void setTipoPfirma(String tipoPfirma) {
        this.tipoPfirma = tipoPfirma;
    }

    /**
     * @return the tipoPfirma
     */
    public String getTipoPfirma() {
        return this.tipoPfirma;
    }

    public String getStrURL() {
        return this.strURL;
    }

    public void setStrURL(String strURL) {
        this.strURL = strURL;
    }

    public String getStrEstado() {
        return this.strEstado;
    }

    public void setStrEstado(String strEstado) {
        this.strEstado = strEstado;
    }

    /*
     * Obtiene la lista de fases del expediente a partir de su número Trewa
     */
    public List<IFase> getComboFasesExpediente() {
        // The case is reloaded by its number before asking for its phases; on any error the error
        // is logged and an empty list is returned.
        List<IFase> listaFases = new ArrayList<IFase>();
        UsuarioWeb webuser = (UsuarioWeb) this.session.get(
                USUARIO_SESION);
        try {

            IExpediente exp = this.consultaExpedienteService.obtenerExpediente(webuser.getExpediente().
                    getNumeroExpediente());
            listaFases = this.tramitaService.obtenerFases(exp);
        } catch (BusinessException e) {
            this.logService.crearLog(e.getMessage(), Boolean.FALSE, ILogData.ERROR);
        } catch (ArchitectureException archEx) {
            this.logService.crearLog(archEx.getMessage(), Boolean.FALSE, ILogData.ERROR);
        }

        return listaFases;
    }

    /**
     * Visualizar fases de tareas del expediente.
     * 
     * @return OK por defecto, ERROR si hay alguna incidencia.
     */
    public String visualizarAvisosIniciarTareaExp() {

        // Does no work; it only selects the result page.
        return "success";
    }

    public String getFase() {
        return this.fase;
    }

    public void setFase(String fase) {
        this.fase = fase;
    }

    public String getStrVersion() {
        return this.strVersion;
    }

    public void setStrVersion(String strVersion) {
        this.strVersion = strVersion;
    }

    /**
     * @return the sFirmaDigital
     */
    public String getSFirmaDigital() {
        return sFirmaDigital;
    }

    /**
     * @param firmaDigital
     *            the sFirmaDigital to set
     */
    public void setSFirmaDigital(String firmaDigital) {
        sFirmaDigital = firmaDigital;
    }

    /**
     * @return the firmado
     */
    public boolean isFirmado() {
        return this.firmado;
    }

    /**
     * @param firmado
     *            the firmado to set
     */
    public void setFirmado(boolean firmado) {
        this.firmado = firmado;
    }

    /**
     * @return the firmadoDigital
     */
    public boolean isFirmadoDigital() {
        return this.firmadoDigital;
    }

    /**
     * @param firmadoDigital
     *            the firmadoDigital to set
     */
    public void setFirmadoDigital(boolean firmadoDigital) {
        this.firmadoDigital = firmadoDigital;
    }

    /**
     * @return the causaDescarte
     */
    public String getCausaDescarte() {
        return causaDescarte;
    }

    /**
     * @param causaDescarte
     *            the causaDescarte to set
     */
    public void setCausaDescarte(String causaDescarte) {
        this.causaDescarte = causaDescarte;
    }

    /**
     * @return the nombreDocumento
     */
    public String getNombreDocumento() {
        return nombreDocumento;
    }

    /**
     * @param nombreDocumento
     *            the nombreDocumento to set
     */
    public void setNombreDocumento(String nombreDocumento) {
        this.nombreDocumento = nombreDocumento;
    }

    public String getRefFirm() {
        return this.refFirm;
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

    /**
     * @return the bloquesPermitidos
     */
    public List<IBloquePermitido> getBloquesPermitidos() {
        return bloquesPermitidos;
    }

    /**
     * @param bloquesPermitidos
     *            the bloquesPermitidos to set
     */
    public void setBloquesPermitidos(
            List<IBloquePermitido> bloquesPermitidos) {
        this.bloquesPermitidos = bloquesPermitidos;
    }

    /**
     * Main generation flow. It restores references from the session, validates reason
     * cardinalities when reasons are modelled, and generates the document for one case or for
     * every case in the phase. It then saves selected signers and parties and optionally runs
     * substitution, finishing, PDF conversion and the portal send. Warnings take precedence over
     * every other result.
     */
    public String generaDocumento() {
        IDocumento doc = null;
    	UsuarioWeb webuser = null;
        ISistema sist = null;
        String resultado = "success";
        // Warnings collected by the generation service; stored in listaAvisos and checked at the
        // end.
        List<IMensaje> listaAvisosD = new LinkedList<IMensaje>();
        // Maps party reference to chosen reason reference; filled during validation and later used
        // by guardaInteresadoDocumento.
        Map<String, String> mapaInteresadosRazonesSeleccionadas = new HashMap<String, String>();
       
        try {
        	webuser = (UsuarioWeb) this.session.get(USUARIO_SESION);
        	sist = (ISistema) this.session.get("definicionSistema");
            configurarServicio(webuser, docService);
            
            IExpediente expedienteActual =  webuser.getExpediente();
            // Values saved by incorporaObservaciones take precedence over those posted with this
            // request.
            this.refdoc = (String)this.session.get("referencia");
            this.refTipoDoc = (String)this.session.get("referenciaTipDoc");
            // P_REF_DOC is passed as the literal token "$REF_DOEX$" rather than an actual
            // reference.
            Map<String, String> parametros = new HashMap<String, String>();
            parametros.put("P_EXP", webuser.getExpediente().getRefExpediente());
            parametros.put("P_USR", webuser.getUsuario().getCodUsuario());
            parametros.put("P_FASE", webuser.getFaseActual().getRefFaseActual());
            parametros.put("P_REF_DOC", "$REF_DOEX$");
            parametros.put("P_PROC", webuser.getFaseActual().getRefDefProc());
            parametros.put("P_TIPO_DOC", refTipoDoc);
            
	        /*
	         * Validación de interesados modelados. Si es un documento en el que
	         * se definió que se modelaría por lo menos una razón de interés,
	         * entonces antes de generar el documento, se debe comprobar que se
	         * haya cumplido las cardinalidades definidas en la modelación.
	         */
        	if(existenRazonesInteresDocs){
        		// Any BusinessException in this validation block rebuilds the form and returns
        		// "errorValidacion".
        		try {	        			
        			configurarServicio(webuser, gestionInteresadosDocumentos);        			

    				//recuperamos el documento permitido. Necesitamos sacar el campo OBLIGATORIO
                    List<IDocumentoPlantilla> docsPermitidos = this.docService.obtenerDocumentosPermitidos(webuser.getFaseActual(), expedienteActual, this.refdoc, false);
                    // Assumes refdoc matches at least one permitted template; its OBLIGATORIO flag
                    // decides how strictly cardinalities are checked.
                    IDocumentoPlantilla docPlantilla = docsPermitidos.get(0);
                    String obligatorio = docPlantilla.getObligatorio();
        			Map<String, Integer> mapaRazonesSeleccionadas = new HashMap<String, Integer>();

					//Cogemos los datos del select multiple
		            String select = selectmarcadosinteresadosRazones.get(0);
					
					// An empty selection leaves the counts empty, which matters only for mandatory
					// documents below.
					if (!select.equals("")) {
						
						// Each entry has the form party_reason; both parts are needed.
						String[] selectMar = select.split(",");
						
						for (int i = 0; i < selectMar.length; i++) {
					
							String interesadoRazon = selectMar[i];
							String[] refsInteresadoRazon = interesadoRazon.split("_");
							
							String refInteresado = refsInteresadoRazon[0];
							String refRazonInteresDoc = refsInteresadoRazon[1];
							
							//Amacenamos el interesado con la razón elegida sus id
							mapaInteresadosRazonesSeleccionadas.put(refInteresado, refRazonInteresDoc);
							
							// Counts how many parties chose each reason. Example: "10_3,11_3,12_5"
							// gives counts {3:2, 5:1} and party map {10:3, 11:3, 12:5}.
							Integer numero = mapaRazonesSeleccionadas.get(refRazonInteresDoc);
							
							if(numero != null){
								int numVeces = numero;
								numVeces++;																
								mapaRazonesSeleccionadas.put(refRazonInteresDoc, (new Integer(numVeces)));
							}else{
								
								mapaRazonesSeleccionadas.put(refRazonInteresDoc, (new Integer(1)));
							}
							
						}
					
					}
					
        			//Recuperamos las cardinalidades
                    if(this.refdoc != null && !this.refdoc.equals("")){
                    	
                    	// Cardinalities are loaded only when refdoc is non-empty; the loop below
                    	// reads listaRazonesDocumentos either way.
                    	this.listaRazonesDocumentos = gestionInteresadosDocumentos.obtenerRazonesInteresDocumentos
                    			(refdoc, webuser.getFaseActual().getProcedimiento().getRefProcedimiento());        				
        			} 

                    boolean errorValidacion = false;
        			
        			// Mandatory documents are always validated; optional ones only when something
        			// was selected.
        			if(obligatorio.equals("S") || (obligatorio.equals("N") && !select.equals(""))){
	                    
        				IRazonInteresDocumento razonDoc = null;
        				
	        			// Stops at the first reason that fails, so only one message is shown.
	        			for(int i=0; i< this.listaRazonesDocumentos.size() && !errorValidacion; i++){
	        				razonDoc = this.listaRazonesDocumentos.get(i);
		        			int cardinalidadMinima = razonDoc.getCardinalidadMin();
		        			int cardinalidadMaxima = razonDoc.getCardinalidadMax();
		        			
		        			// Counts are looked up by the reason's code, so selection values must
		        			// use the same code.
		        			Integer numOcurrencias = mapaRazonesSeleccionadas.get(razonDoc.getRazonInteresProcedimiento().getRazonInteres().getCodigo());
		        			
		        			// A reason nobody chose is an error only for mandatory documents whose
		        			// minimum is above zero.
		        			if(numOcurrencias == null){
		        				
		        				if(obligatorio.equals("S") && cardinalidadMinima>0){
		        					errorValidacion = true;
		        					this.mensajeError = "LA RAZÓN DE INTERÉS " + razonDoc.getRazonInteresProcedimiento().getRazonInteres().getDescripcion() + " DEBE TENER UN NÚMERO MÍNIMO DE INTERESADOS ASOCIADO AL DOCUMENTO. EL NÚMERO MÍNIMO ES " + cardinalidadMinima + ". SELECCIONE EL NÚMERO DE INTERESADOS NECESARIOS PARA ALCANZAR EL MÍNIMO ESTABLECIDO.";			        					
			        			}
		        				        				
		        				
		        			}else{
		        				// Mandatory documents check both bounds; optional ones only the
		        				// maximum. Example: minimum 1, maximum 2, three selections gives
		        				// the "maximum exceeded" message in both cases.
		        				if(obligatorio.equals("S")){		
		        					if(numOcurrencias<cardinalidadMinima){
			        					errorValidacion = true;
			        					this.mensajeError = "NO SE HA ALCANZADO EL NÚMERO MÍNIMO DE INTERESADOS ASOCIADOS CON LA RAZÓN DE INTERÉS " + razonDoc.getRazonInteresProcedimiento().getRazonInteres().getDescripcion() +" (" + cardinalidadMinima +"). SELECCIONE EL NÚMERO DE INTERESADOS " +
			        					"NECESARIOS PARA ALCANZAR EL MÍNIMO ESTABLECIDO.";			        					
				        			}else if(numOcurrencias > cardinalidadMaxima){
				        				errorValidacion = true;
			        					this.mensajeError = "SE HA SUPERADO EL NÚMERO MÁXIMO DE INTERESADOS ASOCIADOS CON LA RAZÓN DE INTERÉS " + razonDoc.getRazonInteresProcedimiento().getRazonInteres().getDescripcion() +" (" + cardinalidadMaxima +"). SELECCIONE EL NÚMERO DE INTERESADOS " +
			        					"NECESARIOS PARA NO EXCEDER EL MÁXIMO ESTABLECIDO.";
				        			} 
		        				}else{

		        					if(numOcurrencias > cardinalidadMaxima){
		        						errorValidacion = true;
			        					this.mensajeError = "SE HA SUPERADO EL NÚMERO MÁXIMO DE INTERESADOS ASOCIADOS CON LA RAZÓN DE INTERÉS " + razonDoc.getRazonInteresProcedimiento().getRazonInteres().getDescripcion() +" (" + cardinalidadMaxima +"). SELECCIONE EL NÚMERO DE INTERESADOS " +
			        					"NECESARIOS PARA NO EXCEDER EL MÁXIMO ESTABLECIDO.";
			        					
				        			} 
		        				}

		        			}					        			
	        			}
	    				
	        			
        			}
	        			
        			
        			// The form data is rebuilt before returning so the page can be redisplayed
        			// with the message.
        			if (errorValidacion){
        				this.incorporaObservaciones();
        				return "errorValidacion";
        			}
    				
        		}
        		catch (BusinessException e) {
        			e.printStackTrace();
        			this.mensajeError = "Se ha producido un error al validar las razones" +
        					" de interés modeladas al documento.";
        			resultado = "errorValidacion";
    				this.incorporaObservaciones();
    				return resultado;
    			}
        		                               
            }
        	
        	// The phase and procedure references are taken from the current phase even when
        	// generating for other cases.
        	String refExpFase = webuser.getFaseActual().getRefFaseActual();
            String proc = webuser.getFaseActual().getRefDefProc();
            
            // Type flag "S" generates for every case in the current phase, "N" only for the
            // current case, and any other value gives an empty list so nothing is generated.
            List<IExpediente> expedientes = calculaExpedientesParaGenerar(
                    expedienteActual, this.getRefdoc());

            for (IExpediente exp : expedientes) {
				try {
					// The chosen template is passed only on newer engine versions and only when
					// one was posted.
					if (isVersion21()) {
						if (this.plantilla != null) {
							doc = this.docService.generarDocumento(exp, this.refdoc, parametros, webuser.getUsuario(),
									proc, this.comentario, listaAvisosD, refExpFase, this.plantilla);
						} else {
							doc = this.docService.generarDocumento(exp, this.refdoc, parametros, webuser.getUsuario(),
									proc, this.comentario, listaAvisosD, refExpFase);
						}
					} else {
						doc = this.docService.generarDocumento(exp, this.refdoc, parametros, webuser.getUsuario(),
								proc, this.comentario, listaAvisosD, refExpFase);
					}
					// documento generado.
					setListaAvisos(listaAvisosD);
				} catch (Exception e) {
					e.printStackTrace();
					this.mensajeErrorAutomatico = "Error al generar el documento.";
					return "error";

				}
			}
        } catch (final ArchitectureException e) {
            // These errors are only logged, and the flow continues to the steps below with
            // whatever doc holds.
            this.logService.crearLog(e.getMessage(),
                    Boolean.FALSE, ILogData.ERROR);
        } catch (final BusinessException e) {
            this.logService.crearLog(e.getMessage(),
                    Boolean.FALSE, ILogData.ERROR);
        }
        
        /*
         * Proceso de asociación de interesado al documento generado. Se realiza
         * en función del valor seleccionado en el múltiple de intervinientes
         */
        
        //obtenemos los firmantes seleccionados para guardarlos
        if(selectmarcados != null && selectmarcados.size() > 0){
        	// Signers and parties are linked to doc, which after a multi-case loop is the document
        	// of the last case.
        	guardaFirmanteDocumento(doc);	
        }        
        
        //si hay intervinientes se guardan
        if(selectmarcadosinteresados != null && selectmarcadosinteresados.size() > 0){
        	guardaInteresadoDocumento(doc, mapaInteresadosRazonesSeleccionadas);	
        }
        
       
        //Sustitucion automatica de variables, conversion a PDF y envio a portafirmas
			if(this.sustitucionAutomatica){
	            // Stays true when nothing needs substituting, so finishing and conversion still
	            // run.
	            boolean varSustituidas = true;
				try {
					// Documents with generation mode "P" skip variable substitution.
					if (!doc.getModoGen().equals("P")){
		            	Boolean existenVariables = this.docService.obtenerVariables(doc);
		                if(existenVariables){
		                	varSustituidas= this.docService.sustituirVariablesDocumento(doc, null, null,webuser.getUsuario());			
		                	if (!varSustituidas){
		                		this.mensajeErrorAutomatico = "Error al sustituir las variables del documento.";
		                		resultado = "error";
		                	}
		                }
	            	}	
				} catch (Exception e) {
					e.printStackTrace();
					varSustituidas = false;
					this.mensajeErrorAutomatico = "No se pudo sustituir las variables del documento. Revise la implementación de las variables.";
					resultado = "error";
				}
	            
	            if(varSustituidas){
	            	//Cambio el estado del documento a terminado
	            	IDocumento docFinal = null;
	            	try {
	            		// The state moves to "T" first, and the document is then reloaded to read
	            		// its current MIME type.
	            		this.docService.modificarEstadoDocumento(doc, "T", webuser.getUsuario());
	            		docFinal = this.docService.obtenerDocumentoPorReferencia(doc.getRefDocumento());
					} catch (ArchitectureException e1) {
						e1.printStackTrace();
						this.mensajeErrorAutomatico = "Error al modificar el estado del documento.";
						return "error";
					}
					catch (BusinessException e1) {
						e1.printStackTrace();
						this.mensajeErrorAutomatico = "Error al modificar el estado del documento.";
						return "error";
					}
	            	
	            	//Generar PDF
					boolean errorConvertirPdf = false;
					try {
						// Already-PDF documents are not converted again.
						if(!"application/pdf".equals(docFinal.getTipoMime())){
							this.docService.convertirAPDF(docFinal.getRefDocumento(), webuser.getUsuario());
		    	        }						
					} catch (BusinessException e) {
						errorConvertirPdf = true;
						this.mensajeErrorAutomatico = "Error al convertir el documento a PDF.";
						resultado = "error";
					}			

		  			//Si la conversion a PDF se ha realizado bien, se envia a portafirmas
					if(!errorConvertirPdf && this.envioPortafirmasAutomatica){
						IDocumento documentoPorta = null;
						try {
							//Configuramos el service del portafirmas con el  sistema, webuser y usuario que va a realizar la petición
							this.configurarServicio(webuser, this.portafirmasService);
							configurarServicio(webuser, docService);
							// The first document returned for that reference is the one sent.
							List<IDocumento> docs = this.docService.obtenerDocumentos(docFinal.getRefDocumento(), webuser.getExpediente());
							documentoPorta = docs.get(0);
							//guardamos el estado incial del documento por si tenemos algún error en el envío a portafirmas
							this.estadoInicial = documentoPorta.getEstado();
							
							//Cogemos el remitente
							this.remit = webuser.getNombreLargo();

							//Cogemos las fechas
							Timestamp fechaInicio = null;
				            Timestamp fechaCaducidad = null;

				            // Null dates stay null and are passed as null timestamps.
				            if(this.finic != null && !"".equals(this.getFinic())){
				              fechaInicio = new Timestamp(this.finic.getTime());            
				            }

				            if(this.fcadu != null && !"".equals(this.getFcadu())){
				              fechaCaducidad = new Timestamp(this.fcadu.getTime());             
				            }     
				            
				            //Recuperamos la lista de firmantes previamente seleccionados en la pantalla de portafirmas
				            List<IFirmantesPT> listaFirmantes= gestionFirmaService.obtenerFirmantesDocumentoPT
				            			(documentoPorta.getRefDocumento());	
				            
				            // The signers come from the records that guardaFirmanteDocumento
				            // stored earlier in this same call.
				            logService.crearLog("Se enviará el documento a " + listaFirmantes.size() + " firmantes.");
				            
				            String codPuestoTrabajoFirmante = "";
				            String codUnidadOrganicaFirmante = "";				            
				            
				            //configuramos cada firmante
	            			for(IFirmantesPT firmante : listaFirmantes){             
				            
		            			codPuestoTrabajoFirmante = firmante.getCodPuestoTrabajo();
		            			codUnidadOrganicaFirmante = firmante.getCodigoUnidadOrg();
					            // Employees registered under the signer's user code; each is
					            // matched against the stored post and unit.
					            List<IEmpleado> listaEmpleados = tramitaService.obtenerEmpleadosPorCodigo(firmante.getUsuarioFirma());
					            String codPtoTrabajoEmpleado = "";
				            	String codUnidadOrganicaEmpleado = "";
				            
				            	for(IEmpleado empleado : listaEmpleados){
				            		// Example of the match below: stored post "PT1" with unit "-"
				            		// matches any employee in post "PT1"; with unit "U2" the
				            		// employee's organisation code must also be "U2".
				            		codPtoTrabajoEmpleado = ((TrEmpleado) empleado.getInstanciaEnMotorTramitacion()).getPTOTRABAJO().getCODPTOTRAB();
					            	codUnidadOrganicaEmpleado = ((TrEmpleado) empleado.getInstanciaEnMotorTramitacion()).getORGANISMO().getCODORG();
					            
					            	//Si el puesto coincide con el firmante y la unidad organica tambien coincide con el usuario configurado para el envio
					            	//se envia
					            	if(codPuestoTrabajoFirmante!=null && 
					            			((codPtoTrabajoEmpleado.equals(codPuestoTrabajoFirmante)) && ("-".equals(codUnidadOrganicaFirmante) ||
					            			codUnidadOrganicaEmpleado.equals(codUnidadOrganicaFirmante)))) {
					            		try {
					            			// Both branches make the same call; the only
					            			// difference is that an end date is first copied onto
					            			// the document.
					            			if(empleado.getFechaFin() != null){
					            				documentoPorta.setFechaFin(empleado.getFechaFin());
					            				portafirmasService.firmarDocumento(documentoPorta.getRefDocumento(), firmante.getCodPuestoTrabajo(), empleado.getEntidad().getRefOrganismo(),
							            				firmante.getUsuarioFirma());
					            			}else{
					            				portafirmasService.firmarDocumento(documentoPorta.getRefDocumento(), firmante.getCodPuestoTrabajo(), empleado.getEntidad().getRefOrganismo(),
							            				firmante.getUsuarioFirma());
					            			}
					            			// Marks the stored signer as transferred; a failure to
					            			// save this is only logged.
					            			firmante.setTransferido("SI");
					            			firmante.setFechaModificacion(new Date());
					            			firmante.setUsuarioModificacion(webuser.getNombreUsuario());
					            			try {
					            				gestionFirmaService.actualizarFirmante(firmante);
					            			} catch (ArchitectureException e) {
					            				e.printStackTrace();
					            				this.logService.crearLog(
					            						"Se ha producido un error al actualizar el firmante en PT.", Boolean.FALSE, ILogData.INFO);
					            			}
					            		}catch (BusinessException e) {
					            			// A failure for one signer is logged and the remaining
					            			// signers are still processed.
					            			this.logService.crearLog(e.getMessage(),Boolean.FALSE, ILogData.ERROR);
					            		}   		
					            	}             	
					            }
	            			}
				            	
				            //realizamos el envio
				            BigDecimal prioridad = new BigDecimal(prioridadSeleccionada);
				            // Passed to the portal with the send.
				            String[] estados = {"FIRMADO"};
				            
				            // Application identifier and mail setting are read per system and
				            // procedure at send time.
				            this.aplicacion=Resources.getPropiedad("ID_APLICACION_PORTA_FIRMA", sist.getId().toString(),
									webuser.getExpediente().getProcedimientoPT().getId().toString(), true);
				             
						     String enviarCorreo = Resources.getPropiedad("PORTAFIRMAS_ENVIO_CORREO_AVISO", sist.getId().toString(),
											webuser.getExpediente().getProcedimientoPT().getId().toString(), true);

							boolean notificarEmail = false;
							String correoUsuario = null;

							// A notice mail is requested only when the property is exactly "true"
							// and the user has an email address.
							if (enviarCorreo != null && enviarCorreo.equals("true")){
								if(webuser.getUsuario().getEmail() != null){
									notificarEmail = true;
									correoUsuario = webuser.getUsuario().getEmail();
								}else{
									this.getLogService().crearLog("Al usuario en sesión no se le remitirá el correo de aviso por no tenerlo configurado correctamente en Trew@", false, ILogData.WARN);						}
							}
							// Recomputes asunt from ASUNTO_PFIRMA immediately before sending,
							// replacing the posted subject whenever the configured text contains
							// variables.
							tratamientoDeVariables();
				            //Hacemos el envío
				            portafirmasService.enviarDocumentoExpediente(documentoPorta, aplicacion, 
				            		this.tipoSeleccionado, notificarEmail, false, estados, fechaInicio, 
				            		fechaCaducidad, this.remit, correoUsuario,
									documentoPorta.getRefDocumento(), this.asunt, prioridad, this.petic);
						}catch(BusinessException be){
							//Si algo falla se comprueba y se pone el documento en el estado inicial previo al envio a la espera de firmar.
							try{
								// Restores the state saved before sending; the error message and
								// "error" result are set whether or not the restore works.
								this.docService.modificarEstadoDocumento(documentoPorta, this.estadoInicial, null);							
							} catch(BusinessException e){
								this.logService.crearLog(e.getMessage());
								this.mensajeErrorAutomatico = "Se ha producido un error al enviar el documento a Portafirmas.";
								resultado = "error";
							}
							this.mensajeErrorAutomatico = "Se ha producido un error al enviar el documento a Portafirmas.";
							resultado = "error";
						}
					}
	            }
				//Si no se genera automaticamente solo se envia a portafirmas
	        }else if(this.envioPortafirmasAutomatica){
	        	// Same pipeline as above for when only the portal send is requested; here the send
	        	// depends solely on a successful PDF conversion.
	        	boolean varSustituidas = true;
				try {
					// Generation mode "P" skips substitution here too.
					if (!doc.getModoGen().equals("P")){                            
		            	Boolean existenVariables = this.docService.obtenerVariables(doc);				
		                if(existenVariables){
		                	varSustituidas= this.docService.sustituirVariablesDocumento(doc, null, null,webuser.getUsuario());			
		                	if (!varSustituidas){
		                		this.mensajeErrorAutomatico = "Error al sustituir las variables del documento.";
		                		resultado = "error";
		                	}
		                }
	            	}					
				} catch (Exception e) {
					e.printStackTrace();
					varSustituidas = false;
					this.mensajeErrorAutomatico = "No se pudo sustituir las variables del documento. Revise la implementación de las variables del documento.";
					resultado = "error";
				}
	            
	            if(varSustituidas){
	            	//Cambio el estado del documento a terminado
	            	IDocumento docFinal = null;
	            	try {
	            		// Finishes the document and reloads it before conversion, as in the branch
	            		// above.
	            		this.docService.modificarEstadoDocumento(doc, "T", webuser.getUsuario());
	            		docFinal = this.docService.obtenerDocumentoPorReferencia(doc.getRefDocumento());
					} catch (ArchitectureException e1) {
						e1.printStackTrace();
						this.mensajeErrorAutomatico = "Error al modificar el estado del documento.";
						return "error";
					}
					catch (BusinessException e1) {
						e1.printStackTrace();
						this.mensajeErrorAutomatico = "Error al modificar el estado del documento.";
						return "error";
					}
	            	
	            	//Generar PDF
					boolean errorConvertirPdf = false;
					try {
						if(!"application/pdf".equals(docFinal.getTipoMime())){
							this.docService.convertirAPDF(docFinal.getRefDocumento(), webuser.getUsuario());
		    	        }						
					} catch (BusinessException e) {
						errorConvertirPdf = true;
						this.mensajeErrorAutomatico = "Error al convertir el documento a PDF.";
						resultado = "error";
					}			

		  			//Si la conversion a PDF se ha realizado bien, se envia a portafirmas
					if(!errorConvertirPdf){
						IDocumento documentoPorta = null;
						try {
							//Configuramos el service del portafirmas con el  sistema, webuser y usuario que va a realizar la petición
							this.configurarServicio(webuser, this.portafirmasService);
							configurarServicio(webuser, docService);
							// The first document found for the reference is sent, after its state
							// is saved for rollback.
							List<IDocumento> docs = this.docService.obtenerDocumentos(docFinal.getRefDocumento(), webuser.getExpediente());
							documentoPorta = docs.get(0);
							//guardamos el estado incial del documento por si tenemos algún error en el envío a portafirmas
							this.estadoInicial = documentoPorta.getEstado();
							
							//Cogemos el remitente
							this.remit = webuser.getNombreLargo();

							//Cogemos las fechas
							Timestamp fechaInicio = null;
				            Timestamp fechaCaducidad = null;

				            if(this.finic != null && !"".equals(this.getFinic())){
				              fechaInicio = new Timestamp(this.finic.getTime());            
				            }

				            if(this.fcadu != null && !"".equals(this.getFcadu())){
				              fechaCaducidad = new Timestamp(this.fcadu.getTime());             
				            }     
				            
				            //Recuperamos la lista de firmantes previamente seleccionados en la pantalla de portafirmas
				            List<IFirmantesPT> listaFirmantes= gestionFirmaService.obtenerFirmantesDocumentoPT
				            			(documentoPorta.getRefDocumento());	
				            
				            logService.crearLog("Se enviará el documento a " + listaFirmantes.size() + " firmantes.");
				            
				            String codPuestoTrabajoFirmante = "";
				            String codUnidadOrganicaFirmante = "";				            
				            
				            //configuramos cada firmante
	            			for(IFirmantesPT firmante : listaFirmantes){             
				            
		            			codPuestoTrabajoFirmante = firmante.getCodPuestoTrabajo();
		            			codUnidadOrganicaFirmante = firmante.getCodigoUnidadOrg();
					            // Matching rule as above: the post must match and the unit must
					            // match unless it is "-".
					            List<IEmpleado> listaEmpleados = tramitaService.obtenerEmpleadosPorCodigo(firmante.getUsuarioFirma());
					            String codPtoTrabajoEmpleado = "";
				            	String codUnidadOrganicaEmpleado = "";
				            
				            	for(IEmpleado empleado : listaEmpleados){
				            		codPtoTrabajoEmpleado = ((TrEmpleado) empleado.getInstanciaEnMotorTramitacion()).getPTOTRABAJO().getCODPTOTRAB();
					            	codUnidadOrganicaEmpleado = ((TrEmpleado) empleado.getInstanciaEnMotorTramitacion()).getORGANISMO().getCODORG();
					            
					            	//Si el puesto coincide con el firmante y la unidad organica tambien coincide con el usuario configurado para el envio
					            	//se envia
					            	if(codPuestoTrabajoFirmante!=null && 
					            			((codPtoTrabajoEmpleado.equals(codPuestoTrabajoFirmante)) && ("-".equals(codUnidadOrganicaFirmante) ||
					            			codUnidadOrganicaEmpleado.equals(codUnidadOrganicaFirmante)))) {
					            		try {
					            			if(empleado.getFechaFin() != null){
					            				documentoPorta.setFechaFin(empleado.getFechaFin());
					            				portafirmasService.firmarDocumento(documentoPorta.getRefDocumento(), firmante.getCodPuestoTrabajo(), empleado.getEntidad().getRefOrganismo(),
							            				firmante.getUsuarioFirma());
					            			}else{
					            				portafirmasService.firmarDocumento(documentoPorta.getRefDocumento(), firmante.getCodPuestoTrabajo(), empleado.getEntidad().getRefOrganismo(),
							            				firmante.getUsuarioFirma());
					            			}
					            			firmante.setTransferido("SI");
					            			firmante.setFechaModificacion(new Date());
					            			firmante.setUsuarioModificacion(webuser.getNombreUsuario());
					            			try {
					            				gestionFirmaService.actualizarFirmante(firmante);
					            			} catch (ArchitectureException e) {
					            				e.printStackTrace();
					            				this.logService.crearLog(
					            						"Se ha producido un error al actualizar el firmante en PT.", Boolean.FALSE, ILogData.INFO);
					            			}
					            		}catch (BusinessException e) {
					            			this.logService.crearLog(e.getMessage(),Boolean.FALSE, ILogData.ERROR);
					            		}   		
					            	}             	
					            }
	            			}
				            	
				            //realizamos el envio
				            BigDecimal prioridad = new BigDecimal(prioridadSeleccionada);
				            String[] estados = {"FIRMADO"};
				            
				            this.aplicacion=Resources.getPropiedad("ID_APLICACION_PORTA_FIRMA", sist.getId().toString(),
									webuser.getExpediente().getProcedimientoPT().getId().toString(), true);
				             
						     String enviarCorreo = Resources.getPropiedad("PORTAFIRMAS_ENVIO_CORREO_AVISO", sist.getId().toString(),
											webuser.getExpediente().getProcedimientoPT().getId().toString(), true);

							boolean notificarEmail = false;
							String correoUsuario = null;

							if (enviarCorreo != null && enviarCorreo.equals("true")){
								if(webuser.getUsuario().getEmail() != null){
									notificarEmail = true;
									correoUsuario = webuser.getUsuario().getEmail();
								}else{
									this.getLogService().crearLog("Al usuario en sesión no se le remitirá el correo de aviso por no tenerlo configurado correctamente en Trew@", false, ILogData.WARN);						}
							}
							// The subject is recomputed right before the send, as in the other
							// branch.
							tratamientoDeVariables();
				            //Hacemos el envío
				            portafirmasService.enviarDocumentoExpediente(documentoPorta, aplicacion, 
				            		this.tipoSeleccionado, notificarEmail, false, estados, fechaInicio, 
				            		fechaCaducidad, this.remit, correoUsuario,
									documentoPorta.getRefDocumento(), this.asunt, prioridad, this.petic);
						}catch(BusinessException be){
							//Si algo falla se comprueba y se pone el documento en el estado inicial previo al envio a la espera de firmar.
							try{
								// Rolls the document back to its saved state; the error result is
								// set either way.
								this.docService.modificarEstadoDocumento(documentoPorta, this.estadoInicial, null);							
							} catch(BusinessException e){
								this.logService.crearLog(e.getMessage());
								this.mensajeErrorAutomatico = "Se ha producido un error al enviar el documento a Portafirmas.";
								resultado = "error";
							}
							this.mensajeErrorAutomatico = "Se ha producido un error al enviar el documento a Portafirmas.";
							resultado = "error";
						}
					}        	
	            }
	        }

       
        // Non-empty warnings replace any result, including "error", with "avisos".
        if (getListaAvisos() != null && getListaAvisos().size() > 0) {
            resultado = "avisos";
        }      
        
        return resultado;
    }

    /**
     * Método que se encarga de guardar el interesado documento al interesado
     * seleccionado en el modo multi-select para dicho documento.
     * 
     * @param documento
     *            el documento al que se asociará el interesado
     * @param mapaInteresados
     *            razones de interés seleccionadas por interesado
     */
    public void guardaInteresadoDocumento(IDocumento documento, Map<String,
    		String> mapaInteresados) {
        // Links each selected party to the document, adding the reason chosen in generaDocumento
        // when reasons are modelled. An empty first entry does nothing, and each lookup failure is
        // printed and skipped.
        UsuarioWeb usuario = (UsuarioWeb) this.session.get(USUARIO_SESION);
        IExpediente expediente = usuario.getExpediente();
        String referenciaD = documento.getRefDocumento();

		//Cogemos los datos del select multiple
        String select = selectmarcadosinteresados.get(0);

		if (!select.equals("")) {
			String[] selectMar = select.split(",");
			for (int i = 0; i < selectMar.length; i++) {	
				List<IInteresado> interesados;
				try {
					// The first party returned for the code is used.
					interesados = gestionInteresados.obtenerInteresados(selectMar[i]);				
					if (interesados != null && interesados.size() > 0){
						IInteresado inter = interesados.get(0);
						//Obtenemos el identificador del interesado-razón elegido en el multiselect.
		    			String razonInteres = mapaInteresados.get(inter.getReferencia());
						
						// The reason is looked up by the party's reference, which must equal the
						// reference posted in the party_reason pairs.
						if(existenRazonesInteresDocs && razonInteres!=null && !razonInteres.equals("")){
							gestionInteresadosDocumentos.insertarInteresadosDocumento
								(expediente, referenciaD, razonInteres, inter);
						}else{
							gestionInteresadosDocumentos.insertarInteresadosDocumento
								(expediente, referenciaD, inter);
						}					
					}
				} catch (BusinessException e) {
					e.printStackTrace();
				}   			    		
			}    	
		}
    }

    /**
     * Método que se encarga de guardar los firmantes seleccionados en el modo
     * multi-select para dicho documento.
     * 
     * @param documento
     *            el documento al que se asociarán los firmantes
     */
    public void guardaFirmanteDocumento(IDocumento documento) {
        // Stores one signer record per selected entry, split on underscores into user, post and
        // unit. Example: "u1_PT_A_B_ORG" gives user "u1", post "PT_A_B" and unit "ORG". A two-part
        // entry "u1_ORG" uses "ORG" as both post and unit.
        UsuarioWeb usuario = (UsuarioWeb) this.session.get(USUARIO_SESION);
        IFirmantesPT firm = null;
 
		//Cogemos los datos del select multiple
        String select = selectmarcados.get(0);
		if (!select.equals("")) {
			String[] selectMar = select.split(",");
			String firmante = "";
			String codigoUnidadOrg = "";
			for (int i = 0; i < selectMar.length; i++) {
				firmante = selectMar[i];
				String[] variableSelect = firmante.split("_");
				String codigoUsuario = variableSelect[0];	
				codigoUnidadOrg = variableSelect[variableSelect.length-1];
				//Cogemos el puesto de trabajo, que puede contener guiones bajos
				String codigoPuestoTrabajo = variableSelect[1];
				// Middle parts are rejoined with underscores because post codes may themselves
				// contain them.
				if (variableSelect.length >3){					
					for(int j = 2; j < variableSelect.length-1; j++){
						codigoPuestoTrabajo = codigoPuestoTrabajo + "_" + variableSelect[j];
					}
				}
				
				firm = new FirmantesPT();
				firm.setUsuarioFirma(codigoUsuario);				
				firm.setCodPuestoTrabajo(codigoPuestoTrabajo);
	            firm.setCodigoUnidadOrg(codigoUnidadOrg);
				// Records start as not transferred; generaDocumento switches them to "SI" once
				// sent to the portal.
				firm.setTransferido("NO");
				firm.setFechaCreacion(new Date());
				firm.setFechaModificacion(new Date());
				firm.setRefDocumento(documento.getRefDocumento());				
				firm.setUsuarioCreacion(usuario.getNombreUsuario());
				firm.setUsuarioModificacion(usuario.getNombreUsuario());
				
				try {
					// A failure for one signer is printed and the loop moves on to the next.
					this.gestionFirmaService.insertarFirmantePT(firm);
				} catch (ArchitectureException e) {
					e.printStackTrace();
				}
				
			}
		}

    }

	/**
	 * Reads the document type's multiple flag to choose the cases to generate for; an unknown flag
	 * returns an empty list.
	 */
	private List<IExpediente> calculaExpedientesParaGenerar(
			IExpediente exp, String doc) throws BusinessException,
			ArchitectureException {
		List<IExpediente> result = new ArrayList<IExpediente>();
		ITipoDocumento tipoDoc = obtenerTipoDocumento(doc, exp, true);
		String multiple = tipoDoc.getMultiple();
		if ("S".equals(multiple)) {
			result = obtenerExpedientesEnFase(exp);
		} else if ("N".equals(multiple)) {
			result.add(exp);
		}
		return result;
	}
	
	/**
	 * Returns the type of the first document found. Search errors are printed and leave the list
	 * null, in which case the error is logged and null is returned.
	 */
	private ITipoDocumento obtenerTipoDocumento(String doc, IExpediente exp,
			boolean esDocumentoPermitido) throws BusinessException,
			ArchitectureException {
		ITipoDocumento result = null;
		List documentos = null;
		try {
			documentos = buscarDocumento(doc, exp, esDocumentoPermitido);
		} catch (BusinessException e) {
			e.printStackTrace();
		} catch (ArchitectureException archEx) {
			archEx.printStackTrace();
		}
		if (documentos != null) {
			if (esDocumentoPermitido) {
				IDocumentoPlantilla documento = (IDocumentoPlantilla) documentos
						.get(0);
				result = documento.getTipoDocumento();
			} else {
				IDocumento documento = (IDocumento) documentos.get(0);
				result = documento.getTipoDocumento();
			}
		} else {
			this.logService.crearLog(
					"Error obteniendo tipo de documento ", false, ILogData.ERROR);
		}
		return result;
	}

	/**
	 * Permitted templates of the phase are searched when esDocumentoPermitido is true; otherwise
	 * documents already associated with the case.
	 */
	private List buscarDocumento(String refDoc, IExpediente exp,
			boolean esDocumentoPermitido) throws BusinessException,
			ArchitectureException {
		List result;
		UsuarioWeb webuser = (UsuarioWeb) this.session.get(USUARIO_SESION);
		
		IFaseActual faseActual = webuser.getFaseActual();
		if (esDocumentoPermitido) {
			result = this.docService.obtenerDocumentosPermitidos(faseActual,
					exp, refDoc, false);
		} else {
			result = this.docService.obtenerDocumentosAsociadosExpediente(exp,
					null, faseActual, refDoc, null);
		}
		return result;
	}

	
	
	
	
	/**
	 * Every case in the current phase within the user's system; a BusinessException gives an empty
	 * list.
	 */
	private List<IExpediente> obtenerExpedientesEnFase(IExpediente expedienteActual) {

		List<IExpediente> listaExpedientes = new ArrayList<IExpediente>();
		try {
			
			UsuarioWeb webuser = (UsuarioWeb) this.session.get(USUARIO_SESION);
			configurarServicio(webuser, tramitaService);
			configurarServicio(webuser, consultaExpedienteService);
			IFaseActual faseActual = webuser.getFaseActual();
			listaExpedientes = consultaExpedienteService.obtenerExpedientes(null, faseActual.getFase(), webuser.getSistema());

		}catch (BusinessException e) {
			e.printStackTrace();
		}

		return listaExpedientes;

	}    

    /**
     * Decide la ruta de incorporación según la clase del tipo de documento y
     * el consentimiento SCSP asociado.
     */
    public String incorporaDocumento() {
    	// Routes by the document class read through getCLASEDOC. "G" returns "success" directly;
    	// other classes look for an SCSP consent document and decide between "consultaSCSP",
    	// "noConsentimiento" and "interesado". Reflection failures also return "success".
    	String resultado = "success";
		try {
			ITipoDocumento tipoDocumento = this.docService.obtenerTipoDocumento(this.refTipoDoc);
			TrTipoDocumento tipoDoc = (TrTipoDocumento) tipoDocumento.getInstanciaEnMotorTramitacion();
			// Looked up by reflection, so an engine type without getCLASEDOC ends in the "success"
			// route below.
			Method metodoClaseDoc = tipoDoc.getClass().getMethod("getCLASEDOC");
			
		
			String claseDocumento =  (String) metodoClaseDoc.invoke(tipoDoc);
			
			// The type's description is kept as the certificate name shown in the SCSP screens.
			this.nombreCertificadoSCSP =  tipoDocumento.getDescripcion();
			
			if(claseDocumento.equals("G")){
		    	resultado = "success";
			}else{				
				
				// Saves the permitted document reference before refdoc may be replaced by the
				// consent document's reference.
				this.refDocumentoPermitido = this.getRefdoc();
				UsuarioWeb webuser = (UsuarioWeb) this.session.get(USUARIO_SESION);
				IExpediente expediente = webuser.getExpediente();
				
				this.configurarServicio(webuser, this.docService);
				String refDoc = this.docService.existeConsentimientoAsociadoTipoDocumentoSCSP(expediente,
								   webuser.getFaseActual(),this.refTipoDoc);
	            if(refDoc!=null){ 
	            	
	            	List<IInteresadoDocumento> listaInteresadosDocumentos = gestionInteresadosDocumentos.obtenerInteresadosDocumento(expediente, refDoc);

	            	// With exactly one linked party, class "L" goes straight to the consultation;
	            	// other classes depend on that party's recorded consent.
	            	if(listaInteresadosDocumentos.size()==1 && claseDocumento.equals("L")){
	            		resultado = "consultaSCSP";
	            		this.refdoc = refDoc;
	            	}else if(listaInteresadosDocumentos.size()==1){
	            		TrInteresadoDocumento intDocumento = (TrInteresadoDocumento) listaInteresadosDocumentos.get(0).getInstanciaEnMotorTramitacion();
	           
	            		// Consent is read by reflection from the engine's party-document instance;
	            		// "S" means consent was given.
	            		Method metodoConsentimiento = intDocumento.getClass().getMethod("getCONSENTIMIENTO");
	            		String consentimiento =  (String) metodoConsentimiento.invoke(intDocumento);

	            		if(consentimiento.equals("S")){
		    				resultado = "consultaSCSP";
	            			this.refdoc = refDoc;
		    			}
		    			else{
		    				this.ver = false;
		    				resultado = "noConsentimiento";
		    				// For the "noConsentimiento" page the permitted template for refdoc is
		    				// offered as the only type choice.
		    				List<IDocumentoPlantilla> listaDocPlantilla= new ArrayList<IDocumentoPlantilla>();     	    	                       
                            IExpediente exp = webuser.getExpediente();
                            IFaseActual faseActual = webuser.getFaseActual();
                            listaDocPlantilla = this.docService.obtenerDocumentosPermitidos(faseActual, exp, this.refdoc);	
                            if (listaDocPlantilla != null && !listaDocPlantilla.isEmpty()){		                            	
                            	this.listaTipoDocumento.put(listaDocPlantilla.get(0).getTipoDocumento().getRefTipoDoc(), listaDocPlantilla.get(0).getDescripcion());
                            }

		    			}
	            	}else{
	            		 // Zero or several linked parties send the user to choose a party;
	            		 // refTipoDoc then carries the class letter.
	            		 resultado = "interesado";
	            		 this.refdoc = this.getRefdoc();
	            		 this.refTipoDoc = claseDocumento;
	            	}
	            }else{	            		 
	            		 this.refdoc = this.getRefdoc();
	            		 this.refTipoDoc = claseDocumento;
	            		 
	            		 resultado = "interesado";	
		
	             }	
  
			} 
		} catch (BusinessException e) {
			// Business errors give "error", unlike reflection errors, which give "success".
			resultado = "error";
		} catch (NoSuchMethodException e) {
			
			resultado = "success";
		} catch (InvocationTargetException e) {

			resultado = "success";
		} catch (IllegalAccessException e) {

			resultado = "success";
		}
	    return resultado;
    }
    
    /**
     * Returns null for both a lookup error and an empty result, so the page can test for a single
     * case.
     */
    public List<IInteresadoDocumento> getInteresadosDocumento(){
    	
    	String referenciaDocumento = this.getRefdoc();
    	List<IInteresadoDocumento> result = new ArrayList<IInteresadoDocumento>();
    	UsuarioWeb webuser = (UsuarioWeb) this.session.get(USUARIO_SESION);
    	configurarServicio(webuser,gestionInteresadosDocumentos);
    	try{
    		IExpediente expediente = webuser.getExpediente();       	
        	result = this.gestionInteresadosDocumentos.obtenerInteresadosDocumento(expediente, referenciaDocumento);        	
    	}catch (BusinessException e) {
    		
    		return null;
		}
    	
    	if(result.size()==0){
    		result = null;    		
    	}

    	return result;
    }    
    
    /**
     * Returns null when the case has no parties; on a BusinessException the empty list created
     * above is returned instead.
     */
    public List<IInteresadoExpediente> getInteresados(){
 	
    	List<IInteresadoExpediente> interesados = new ArrayList<IInteresadoExpediente>();

    	try{
    		UsuarioWeb webuser = (UsuarioWeb) this.session.get(USUARIO_SESION);
        	configurarServicio(webuser,gestionInteresados);
    		IExpediente expediente = webuser.getExpediente();       	
        	interesados = this.gestionInteresados.obtenerInteresadosExpediente(expediente, null, null);         


        	if(interesados.size()==0){
        		interesados = null;    		
        	}
    	}catch (BusinessException e) {
    		
    		return interesados;
		}
    	 
         return interesados;
    }
    
    
   
    /**
     * Only documents of class "L" register consent "1" and go to the consultation; any other class
     * returns "success". refTipoDoc must be set, since equals is called on it.
     */
    public String irEstablecerConsentimiento(){

    	this.setRefdoc(this.getRefdoc());
		this.setCodigoInteresadoMod(this.getCodigoInteresadoMod());
		this.setSelectRazonInteres(this.getSelectRazonInteres());
    	this.setNombreCertificadoSCSP(this.getNombreCertificadoSCSP());
    	this.setRefDocumentoPermitido(this.getRefDocumentoPermitido());
    	   	
    	if(this.getRefTipoDoc().equals("L")){
    		
    		this.setConsentimiento("1");
    		
    		String resultado = this.agregarInteresadoDocumento();
			if("error".equals(resultado)){
				return "error";
			}else{
				return "consultaSCSP";
			}
		}else{
			return "success";	
		}   	   	
    }    
    
    
    /**
     * Creates the consent record, makes refdoc point at it and links the chosen party with the
     * consent value and, if given, the selected reason. Consent "1" continues to the consultation;
     * any other value returns "noConsentimiento" with refdoc set back to the permitted document.
     */
    public String agregarInteresadoDocumento(){
    	
    	UsuarioWeb webuser = (UsuarioWeb) this.session.get(USUARIO_SESION);
    	this.configurarServicio(webuser,gestionInteresadosDocumentos);
    	this.configurarServicio(webuser,docService);
    	String referenciaD = null;
    	this.setNombreCertificadoSCSP(this.getNombreCertificadoSCSP());
    	
    	try{
    		
        	IExpediente expediente = webuser.getExpediente();
        	referenciaD = this.docService.insertarRegistroConsentimientoSCSP(expediente,this.refdoc);
        	
        	this.setRefdoc(referenciaD);
        	this.setRefDocumentoPermitido(this.getRefDocumentoPermitido());
        	   	        	
    		List<IInteresado> interesados = gestionInteresados.obtenerInteresados(this.getCodigoInteresadoMod());
    		// The first party returned for the posted code is linked.
    		IInteresado interesado = interesados.get(0);   	
    		
    		
    		if(selectRazonInteres!=null && !selectRazonInteres.equals("")){

    			gestionInteresadosDocumentos.insertarInteresadosDocumento
            		(expediente, referenciaD,interesado, this.consentimiento, this.selectRazonInteres);
    		}else{

    			gestionInteresadosDocumentos.insertarInteresadosDocumento
            		(expediente, referenciaD,interesado, this.consentimiento);
    		}

    		if(this.consentimiento.equals("1")){
     			return "consultaSCSP";
 			}else{
 					
 				this.ver = false;
 				this.setRefdoc(this.getRefDocumentoPermitido());
 				return "noConsentimiento";
 			}
    		
    	}catch (BusinessException e) {
    		
    		e.printStackTrace();
    		
    		// Removes the consent record created above so a failed link leaves no orphan document.
    		try {
				if (referenciaD != null) {
					this.docService.eliminarDocumento(referenciaD, webuser.getUsuario());
				}
			}catch (BusinessException e1) {
				e1.printStackTrace();
			}
    
    		// The exception key text selects the message shown; unmatched keys get a general
    		// message.
    		if(e.getClave().contains("NO SE PUEDE ASOCIAR")) {
    			this.mensajeError = "NO SE PUEDE ASOCIAR EL INTERESADO AL DOCUMENTO CON LA RAZÓN DE INTERÉS, YA QUE NO HAY RAZONES DE INTERÉS MODELADAS AL DOCUMENTO.";
    		} else if (e.getClave().contains("SE HA SUPERADO EL")) {
    			this.mensajeError = "SE HA SUPERADO EL NÚMERO MÁXIMO DE INTERESADOS QUE SE PUEDEN ASOCIAR CON LA RAZÓN DE INTERÉS INDICADA.";
    		} else {
    			this.mensajeError = "SE HA PRODUCIDO UN ERROR AL ASOCIAR EL INTERESADO AL DOCUMENTO.";
    		}
    		return "error";
		}
    }    
    
    public String mostrarTablaInteresados(){

    	this.refdoc = this.getRefdoc();
    	
    	return "success";
    }

	public String adjuntarDocumento(){
		
		// The expediente may be null; the whole attach step is skipped in that case and the result
		// stays "success".
		UsuarioWeb webuser = (UsuarioWeb) this.session.get(USUARIO_SESION);
		ISistema sist = (ISistema) this.session.get("definicionSistema");
		final IExpediente expediente =  webuser.getExpediente();				
		configurarServicio(webuser, this.docService);
		configurarServicio(webuser, this.gestionFirmaService);
		String resultado = "success";
		List<IMensaje> listaAvisosD = new ArrayList<IMensaje>();

		this.logService.crearLog("Adjuntando documento:" +nombreDocumento, Boolean.FALSE, ILogData.INFO);  
		
		// This local HttpSession hides the session map field inside this method; the scan
		// reference lives in the servlet session, not the Struts map.
		HttpSession session= request.getSession(true);
		// A non-empty value means a document is already stored from scanning; it is used instead
		// of the uploaded file.
		String refDocEscaner = (String)session.getAttribute("refDocAdjuntado");
		
		boolean escaneado = false;
		
		if(expediente!=null){
			try {			
				IDocumento doc = null;
				if(refDocEscaner!=null && !"".equals(refDocEscaner)){
					doc = this.docService.obtenerDocumentoPorReferencia(refDocEscaner);
					this.setRefdoc(refDocEscaner);
					escaneado = true;
				}else{
				
					// Se usa utilidad para validar el documento. Check de extensión
					// e integridad.
					mensajeError = ValidacionDocumentosAdjuntos
							.validarDocumentoAdjunto(documento, nombreDocumento);
					// The validator returns an empty string when the file passes its checks; any
					// text is shown with the attach form visible again.
					if (!mensajeError.equals("")) {
						ver = true;
						return "error";
					}
					
					this.setRefdoc(this.getRefdoc());
					// The uploaded file and its name are wrapped for the documentation service.
					doc = new DocumentoFichero(documento, nombreDocumento);
				}		
				
				//Validación feche de entrada. No puede ser superior a la fecha actual.
				if(fechaEntrada != null && !fechaEntrada.equals("")){
	        		// Slashes are turned into dashes so both separators are accepted by the
	        		// dd-MM-yyyy pattern.
	        		DateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
	        		Date date = formatter.parse(fechaEntrada.replace("/", "-"));
	        		Date dateActual = new Date();
	        		// A future entry date discards any scanned document, clears the date and
	        		// reloads the form data before returning "error".
	        		if(date.compareTo(dateActual) > 0){
	        			this.eliminarDocumentoEscaneado();
	        			this.setFechaEntrada("");
	        			this.mensajeError = "LA FECHA DE REGISTRO DE ENTRADA NO PUEDE" +
	        			" SER SUPERIOR A LA FEHCA ACTUAL.";
	        			this.seleccionAdjuntar();
	        			return "error";
	        		}
	        	}
				
				//De la propiedad cogemos el tipo de documento que obtendrán los documentos adjutnados que no tengas tipo
				String tipoDocumento = Resources.getPropiedad(
						"DOCUMENTO_TIPO_INCORPORADO_NO_DEFINIDO",
						sist.getId().toString(),
						expediente.getProcedimientoPT().getId().toString(), true);
				String nombreTipoDoc = "";
				// Documents typed as the "not defined" type are attached directly; its name comes
				// from DOCUMENTO_TIPO_INCORPORADO_NO_DEFINIDO or defaults to "NoDefinido".
				if(tipoDocumento!=null && !tipoDocumento.contains("VALOR_NO_ENCONTRADO")){
					nombreTipoDoc = tipoDocumento;
				}else{
					//Si no lo encuentra por defecto se pone NoDefinido
					nombreTipoDoc = "NoDefinido";
				}

				ITipoDocumento tipoDoc = docService.obtenerTipoDocumento(tipoDocumentoSeleccionado);
				List<IFirmante> firmantes= new ArrayList<IFirmante>();
				
				
				// With no type found, neither branch runs and the result stays "success".
				if (tipoDoc != null){
					TrTipoDocumento trTipoDoc = (TrTipoDocumento) tipoDoc.getInstanciaEnMotorTramitacion();
					firmantes = this.gestionFirmaService.obtenerFirmantesTipoDocumento(tipoDoc);

					// FIRMADIGI "N", or a type with no signers, takes the plain path; FIRMADIGI
					// "S" or null with signers takes the signing path below.
					if((trTipoDoc.getFIRMADIGI() != null && trTipoDoc.getFIRMADIGI().equals("N")) || firmantes.isEmpty()){
						//Obtenemos el campo si es compulsa o no.
						// Si no está seleccionado se incorpora el documento como tal
						if (!isCompulsa()) {
							// Used only when compulsa is off; a ticked compulsa on this path
							// returns "mensajeNoIncorpora" without storing anything.
							IDocumento docAdjuntado = null;
							//Antes se obtiene el tipo de documento porque no se guarda bien el tipo de documento.
							if(tipoDoc.getNombre().equals(nombreTipoDoc)){
								// Other types are incorporated against the permitted template of
								// the same type; if several match, the last wins, and with none
								// the reference stays "".
								docAdjuntado = this.docService.adjuntarDocumento(expediente, doc, comentario,webuser.getFaseActual(), false);
							}else{								
								String refDocumentoPermitido = "";
								List<IDocumentoPlantilla> listaDocPermitidos = docService.obtenerDocumentosPermitidos(webuser.getFaseActual(), expediente, null);
								for (IDocumentoPlantilla docPerm : listaDocPermitidos){
									if(docPerm.getTipoDocumento().getRefTipoDoc().equals(tipoDocumentoSeleccionado)){
										refDocumentoPermitido = docPerm.getRefDocumentoPlantilla();
									}
								}
								docAdjuntado = this.docService.incorporarDocumento(expediente, doc, refDocumentoPermitido, comentario);
							}
							// Entry data is written onto the document's registry record.
							IRegistroDocumento reg = docAdjuntado.getRegistroDocumento();
							//Datos del registro de entrada
				        	boolean rellenaFecha = false;
				        	boolean rellenaNumero = false;
				        	boolean rellenaUnidad = false;
				        	if(fechaEntrada != null && !fechaEntrada.equals("")){
				        		DateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
				        		Date date = formatter.parse(fechaEntrada.replace("/", "-"));
				        		Timestamp fecha = new Timestamp(date.getTime());
				        		reg.setFechaEntrada(fecha);
				        		rellenaFecha  = true;
				        	}
				        	if(regEntrada != null && !regEntrada.equals("")){
				        		reg.setNumeroRegistroEntrada(regEntrada);
				        		rellenaNumero = true;
				        	}
				        	if(unidadOrg != null && !unidadOrg.equals("") && !unidadOrg.equals("-1")){
								// The office value is cut to its first 50 characters before
								// storing.
								if(unidadOrg.length()>50){
									unidadOrg = unidadOrg.substring(0, 50);
								}	
				        		reg.setOficinaEntrada(unidadOrg);
				        		rellenaUnidad = true;
				        	}
				        	// The registry is updated only when date, number and office were all
				        	// supplied.
				        	if(rellenaFecha && rellenaNumero && rellenaUnidad){
				        		this.registroDocumentoService.modificarRegistroDocumento(docAdjuntado, reg);	
				        	}					
							return "success";
						}else{
							return "mensajeNoIncorpora";
						}
						
					}else{
						//Si se necesita firma a nivel de servidor se comprueba si se necesita compulsión
						IDocumento docAdjuntado = null;
						IRegistroDocumento reg = null;
						// Uploaded files are stored first; a scanned document already exists and
						// is reused as is.
						if(!escaneado){
							if(tipoDoc.getNombre().equals(nombreTipoDoc)){
								docAdjuntado = this.docService.adjuntarDocumento(expediente, doc, comentario,webuser.getFaseActual(), false);
							}else{
								String refDocumentoPermitido = "";
								List<IDocumentoPlantilla> listaDocPermitidos = docService.obtenerDocumentosPermitidos(webuser.getFaseActual(), expediente, null);
								for (IDocumentoPlantilla docPerm : listaDocPermitidos){
									if(docPerm.getTipoDocumento().getRefTipoDoc().equals(tipoDocumentoSeleccionado)){
										refDocumentoPermitido = docPerm.getRefDocumentoPlantilla();
									}
								}
								docAdjuntado = this.docService.incorporarDocumento(expediente, doc, refDocumentoPermitido, comentario);
							}
							reg = docAdjuntado.getRegistroDocumento();
						}else{
							docAdjuntado = doc;
							reg = doc.getRegistroDocumento();
						}						
						//Datos del registro de entrada
			        	boolean rellenaFecha = false;
			        	boolean rellenaNumero = false;
			        	boolean rellenaUnidad = false;
			        	if(fechaEntrada != null && !fechaEntrada.equals("")){
			        		DateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
			        		Date date = formatter.parse(fechaEntrada.replace("/", "-"));
			        		Timestamp fecha = new Timestamp(date.getTime());
			        		reg.setFechaEntrada(fecha);
			        		rellenaFecha  = true;
			        	}
			        	if(regEntrada != null && !regEntrada.equals("")){
			        		reg.setNumeroRegistroEntrada(regEntrada);
			        		rellenaNumero = true;
			        	}
			        	if(unidadOrg != null && !unidadOrg.equals("") && !unidadOrg.equals("-1")){
							if(unidadOrg.length()>50){
								unidadOrg = unidadOrg.substring(0, 50);
							}	
			        		reg.setOficinaEntrada(unidadOrg);
			        		rellenaUnidad = true;
			        	}
			        	if(rellenaFecha && rellenaNumero && rellenaUnidad){
			        		this.registroDocumentoService.modificarRegistroDocumento(docAdjuntado, reg);	
			        	}
			        	
			        	// A scanned document always continues to the compulsar step, and its
			        	// session reference is cleared.
			        	if(escaneado){
			        		session.setAttribute("refDocAdjuntado", null);
			        		return "compulsar";
			        	}else{
			        		if(!this.isCompulsa()){
			        			return "success";
			        		}else{
			        			// The new document's reference is handed to the compulsar step.
			        			this.refdoc = docAdjuntado.getRefDocumento();
			        			return "compulsar";
			        		}	
			        	}						
					}				
				}

			} catch (ArchitectureException e) {
				
				// Any failure discards a pending scanned document and returns "error" with a
				// general message.
				this.eliminarDocumentoEscaneado();
				this.logService.crearLog (e.getMessage(), Boolean.FALSE, ILogData.ERROR);
				e.printStackTrace();
				this.mensajeError = "SE HA PRODUCIDO UN ERROR AL ADJUNTAR EL DOCUMENTO.";
				resultado = "error";
			} catch (BusinessException e) {
				this.eliminarDocumentoEscaneado();
				this.logService.crearLog (e.getMessage(), Boolean.FALSE, ILogData.ERROR);
				e.printStackTrace();
				this.mensajeError = "SE HA PRODUCIDO UN ERROR AL ADJUNTAR EL DOCUMENTO.";
				resultado = "error";
			} catch (ParseException e) {
				this.eliminarDocumentoEscaneado();
				this.logService.crearLog (e.getMessage(), Boolean.FALSE, ILogData.ERROR);
				e.printStackTrace();
				this.mensajeError = "SE HA PRODUCIDO UN ERROR AL ADJUNTAR EL DOCUMENTO.";
				resultado = "error";
			}
		}

		// Warnings would override the result, though this method never sets listaAvisos itself.
		if (getListaAvisos() != null && getListaAvisos().size() > 0) {
			resultado = "avisos";
		}		
		return resultado;
	}


    /**
     * Discards a pending scanned document by setting its state to "R", deleting it and clearing
     * the session reference; errors are only printed and "success" is always returned.
     */
    public String eliminarDocumentoEscaneado(){
    	UsuarioWeb webuser = (UsuarioWeb) this.session.get(USUARIO_SESION);
    	HttpSession session= request.getSession(true);
		String refDocEscaner = (String)session.getAttribute("refDocAdjuntado");
		
    	configurarServicio(webuser, this.docService);
    	
    	try {
			if(refDocEscaner!=null && !"".equals(refDocEscaner)){
				IDocumento doc = this.docService.obtenerDocumento(refDocEscaner);
				this.docService.modificarEstadoDocumento(doc, "R", webuser.getUsuario());
				this.docService.eliminarDocumento(refDocEscaner, webuser.getUsuario());	
				session.setAttribute("refDocAdjuntado", null);
			}				
		} catch (BusinessException e) {
			e.printStackTrace();
		} catch (ArchitectureException e) {
			e.printStackTrace();
		}
    	
    	return "success";

    }

    public String finalizarIncorporar() {
        return "success";
    }

    public String URLMensajeIncorpora() {
        return "success";
    }
    
    public String seleccionAdjuntar() {
        // ver makes the attach form visible; the only type offered is the one of the permitted
        // template matching refdoc.
        this.ver = true;
        UsuarioWeb webuser = (UsuarioWeb) this.session.get(USUARIO_SESION);
        List<IDocumentoPlantilla> listaDocPlantilla= new ArrayList<IDocumentoPlantilla>();     	                       
        IExpediente exp = webuser.getExpediente();
        IFaseActual faseActual = webuser.getFaseActual();
        try {
			listaDocPlantilla = this.docService.obtenerDocumentosPermitidos(faseActual, exp, this.refdoc);
			if (listaDocPlantilla != null && !listaDocPlantilla.isEmpty()){		                            	
            	this.listaTipoDocumento.put(listaDocPlantilla.get(0).getTipoDocumento().getRefTipoDoc(), listaDocPlantilla.get(0).getDescripcion());
            }
		} catch (BusinessException e) {
			e.printStackTrace();
		}
        return "adjuntar";
    }

    public Map getListaTipoDocumento() {
        return listaTipoDocumento;
    }


    public void setListaTipoDocumento(Map listaTipoDocumento) {
        this.listaTipoDocumento = listaTipoDocumento;
    }

    /**
     * @return la ruta donde buscar el documento.
     */
    public String seleccionBuscar() {
    	this.setRefdoc(this.refdoc);
        return "buscar";
    }

    /**
     * Busca documentos por expediente, NIF de interesado o nombre.
     * 
     * @return ruta donde continuar
     */
    public String buscarDocumento() throws TrException {
    	// Search priority: case number, then party NIF, then document name. With a case or NIF,
    	// the name also filters the documents of the cases found. With nothing filled in,
    	// listaDocumentos is left unchanged.
    	UsuarioWeb webuser = (UsuarioWeb) this.session.get(USUARIO_SESION);
 
    	configurarServicio(webuser, this.docService);
    	
    	List<TrExpediente> listadoExpedientes = null;
    	this.logService.crearLog ("Realizando búsqueda de documentos", Boolean.FALSE, ILogData.INFO);

    	String expediente = this.getExpedienteBuscado();
    	String nifInteresado = this.getNifBuscado();
    	String nombreDoc = this.getNombreBuscado();
    	
    	if (expediente != null && !expediente.equals("")){
    		listadoExpedientes = this.docService.obtenerExpedientePorReferencia(expediente);
    	} else if (nifInteresado != null && !nifInteresado.equals("")){
    		listadoExpedientes = this.docService.obtenerExpedientesInteresado(nifInteresado);
    	} else if (nombreDoc != null && !nombreDoc.equals("")){
    		listaDocumentos = this.docService.obtenerDocumentosPorNombre(nombreDoc);
    	}
    	
    	if (listadoExpedientes != null){
    		listaDocumentos = this.docService.obtenerDocumentosExpedientesMostrar(listadoExpedientes, nombreDoc);
    	}

        return "success";
    }

	/**
	 * Incorpora un documento de otro expediente
	 * 
	 * @return ruta donde continuar
	 * @throws TrException
	 *             excepcion
	 * @throws ArchitectureException
	 * @throws BusinessException
	 */
	public String incorporarDocumento() throws TrException,
			BusinessException, ArchitectureException {
		// Returns "SUCCESS" in upper case, unlike the other actions.
		String resultado = "SUCCESS";

		UsuarioWeb webuser = (UsuarioWeb) this.session.get(USUARIO_SESION);
		configurarServicio(webuser, this.docService);
		List<IMensaje> listaAvisosD = new ArrayList<IMensaje>();

		final IExpediente expediente = webuser.getExpediente();
		String numDoc = null;

		// The document reference arrives as a parameter name; the last name other than "refdoc"
		// wins, so the request is expected to carry only refdoc plus that one.
		Enumeration eAction = request.getParameterNames();
		while (eAction.hasMoreElements()) {
			String nombreParametro = (String) eAction.nextElement();
			if (!nombreParametro.equals("refdoc")) {
				numDoc = nombreParametro;
			}
		}
		IDocumento documento = null;
		
		documento = this.docService.obtenerDocumentoPorReferencia(numDoc);
		// Attaches the existing document to the current case under the permitted document refdoc,
		// keeping its own observations.
		this.docService.adjuntarDocumentoExistente(expediente, documento,
				this.refdoc, documento.getObservaciones(), webuser.getFaseActual(),
				false, listaAvisosD);

		setListaAvisos(listaAvisosD);

		if (getListaAvisos().size() > 0) {
			resultado = "avisos";
		}
		return resultado;
	}   
    
    /**
     * Metodo para lanzar datos para generar el applet del escaner
     * 
     * @return
     */
    public String escaner() {
    	HttpSession session= request.getSession(true);
    	// Stores the selected type in the servlet session under "tipoDocSel".
    	session.setAttribute("tipoDocSel", tipoDocumentoSeleccionado);
    	
    	return "success";
    }

    /**
     * Returns "success" only when the type has FIRMADIGI "S" and one of its signers belongs to the
     * user's organisational unit and post; otherwise "error", including when no type is found.
     */
    public String divEscanear(){
    	UsuarioWeb webuser = (UsuarioWeb) this.session.get(USUARIO_SESION);
    	
    	configurarServicio(webuser, this.docService);
    	configurarServicio(webuser, this.gestionFirmaService);
    	IExpediente expediente =  webuser.getExpediente();
    	
    	String resultado = "error";
    	
    	try {    		
    		if(expediente!=null){
    			ITipoDocumento tipoDoc = docService.obtenerTipoDocumento(tipoDocumentoSeleccionado);
    			
    			List<IFirmante> firmantes= this.gestionFirmaService.obtenerFirmantesTipoDocumento(tipoDoc);
    			
    			if (tipoDoc != null) {
    				TrTipoDocumento trTipoDoc = (TrTipoDocumento) tipoDoc.getInstanciaEnMotorTramitacion();

    				if (trTipoDoc.getFIRMADIGI() != null && trTipoDoc.getFIRMADIGI().equals("S")){
    					resultado = "success";
    					
    				} 
    				
    				String refUniOrg = "";
    				for(IFirmante firm: firmantes){
    					if(firm.getEntidad().getRefOrganismo().equals(webuser.getIdUnidadOrganica()) && 
    							firm.getPuestoTrabajo().equals(webuser.getCodPuestoTrabajo())){
    						refUniOrg = firm.getEntidad().getRefOrganismo();
    					}
    				}
    				if("".equals(refUniOrg)){
    					resultado = "error";
    				}    				
    			}
    		}  			
		} catch (BusinessException e) {
			e.printStackTrace();
		}
    	
    	
    	return resultado;
    }
    
    /**
     * Metodo que recarga el bloque opcional.
     * 
     * @return
     *         succes
     */
    public String recargarBloqueOpcional() {
    	
    	return "success";
    }
    
    public String iniciaTarea(){
    	// Clears earlier task warnings from the session first, then starts the task only when both
    	// identifiers were posted. It marks the other tasks with state "I" and notifies observers
    	// with the new task.
    	String resultado = "success";
    	try{
	    	this.logService.crearLog("Iniciando tarea: " + this.getIdTarea(), Boolean.FALSE, ILogData.INFO);
			UsuarioWeb webuser = (UsuarioWeb) this.session.get(USUARIO_SESION);
			configurarServicio(webuser, this.consultaExpedienteService);
			configurarServicio(webuser, this.tareaService);
			List<IMensaje> listaAvisosD = new ArrayList<IMensaje>();
			this.session.put("listaAvisosTareas", null);
	        IExpediente expedienteActual = webuser.getExpediente();
	  		if(this.idTareaFase != null && !"".equals(this.idTareaFase) &&
	  				this.idTipoTarea != null && !"".equals(this.idTipoTarea)){
	  			String idNuevaTarea = null;
	  			idNuevaTarea = this.tareaService.iniciarTareaExpediente(expedienteActual, this.idTareaFase, 
		  			  this.idTipoTarea, webuser.getUsuario(), listaAvisosD);
	  			this.setListaAvisosTareas(listaAvisosD);
	  			this.tareaService.modificarEstadoOtrasTareas(idNuevaTarea, "I", webuser.getUsuario());
	  			// Observers are added to this Observable on each call; java.util.Observable
	  			// ignores duplicates.
	  			if (observers != null){
	  				for(Observer obs : observers){
	  					this.addObserver(obs);
	  				}
	  				ITarea tareaActual = null;
	  				Map<String, Object> mapaBusqueda = new HashMap<String, Object>();
	  				mapaBusqueda.put("tareaExp", idNuevaTarea);
	  				List<ITarea> tareas = this.tareaService.obtenerTareasAsociadasExpediente(webuser.getExpediente(), webuser.getFaseActual(), 
	  			            null, mapaBusqueda, null);
	  				// The task is passed to observers only when the search returns exactly one;
	  				// otherwise they receive null.
	  				if (tareas.size() == 1){
	  					tareaActual = tareas.get(0);
	  				}
	  				// notifyObservers does nothing unless the changed flag is set first.
	  				this.setChanged();
	  				this.notifyObservers(tareaActual);
	  			}
	  			
	  			
	  		}
    	
    	}catch(BusinessException e){
    		this.logService.crearLog(e.getMessage(), false, ILogData.ERROR);
    	} catch (ArchitectureException e) {
			this.logService.crearLog(e.getMessage(), false, ILogData.ERROR);
		}
    	
    	// Warnings are put in the session so a later request can read them through
    	// getListaAvisosTareas.
    	if(this.getListaAvisosTareas() != null && !this.getListaAvisosTareas().isEmpty()){
    		this.session.put("listaAvisosTareas", this.getListaAvisosTareas());
    		resultado = "avisos";
    	}
  		return resultado;
    }

    /**
     * Returns the last template whose type reference equals the document's, or null when none
     * matches.
     */
    private IDocumentoPlantilla calcularDocumentoPermitido(
            IDocumento documento, List<IDocumentoPlantilla> dps) {
        IDocumentoPlantilla permitido = null;
        for (IDocumentoPlantilla dp : dps) {
            if (dp.getTipoDocumento().getRefTipoDoc().equals(
                    documento.getTipoDocumento().getRefTipoDoc())) {
                permitido = dp;
            }
        }
        return permitido;
    }

    public File getDocumento() {
        return documento;
    }

    public void setDocumento(File file) {
        this.documento = file;
    }

    /**
     * @param nombre
     * 
     */
    public void setDocumentoFileName(String nombre) {
        // Struts2 file upload calls this with the original name of the "documento" file.
        this.nombreDocumento = nombre;

    }

    public void setDocumentoContentType(final String documentoContextType) {
        this.documentoContextType = documentoContextType;
    }

    public String getExpedienteBuscado() {
        return expedienteBuscado;
    }

    public void setExpedienteBuscado(String expedienteBuscado) {
        this.expedienteBuscado = expedienteBuscado;
    }

    public String getNifBuscado() {
        return nifBuscado;
    }

    public void setNifBuscado(String nifBuscado) {
        this.nifBuscado = nifBuscado;
    }

    public String getNombreBuscado() {
        return nombreBuscado;
    }

    public void setNombreBuscado(String nombreBuscado) {
        this.nombreBuscado = nombreBuscado;
    }

    public List<DocumentoExterno> getListaDocumentos() {
        return listaDocumentos;
    }

    public void setListaDocumentos(List<DocumentoExterno> listaDocumentos) {
        this.listaDocumentos = listaDocumentos;
    }

    @SuppressWarnings("unchecked")
    public void setSession(Map sesion) {
        // Struts2 injects the session map through SessionAware before the action method runs.
        this.session = sesion;
    }

    public String mostrarFormularioSubida() {
        return "success";
    }

    @SuppressWarnings("unchecked")
    public void setRequest(Map parameters) {
        String auth = (String) parameters.get("auth");
    }

    /**
     * @return la request
     */
    public HttpServletRequest getRequest() {
        return this.request;
    }

    public void setRequest(HttpServletRequest request) {
        this.request = request;
    }

    /**
     * Injected through ServletRequestAware; used for the servlet session and for the parameter
     * names read by incorporarDocumento.
     */
    public void setServletRequest(HttpServletRequest request) {
        this.request = request;

    }

    /**
     * @return el comentario
     */
    public String getComentario() {
        return comentario;
    }

    /**
     * @param comentario
     */
    public void setComentario(String comentario) {
        this.comentario = comentario;
    }

    public void setIdTarea(final String idTarea) {
        this.idTarea = idTarea;
    }

    /**
     * @return la idTarea
     */
    public String getIdTarea() {
        return idTarea;
    }

    public ILogService getLogService() {
        return logService;
    }

    public void setLogService(final ILogService logService) {
        this.logService = logService;
    }

    public ITramitacionService getTramitaService() {
        return tramitaService;
    }

    public void setTramitaService(final ITramitacionService tramitaService) {
        this.tramitaService = tramitaService;
    }

    public IDocumentacionService getDocService() {
        return docService;
    }

    public void setDocService(final IDocumentacionService docService) {
        this.docService = docService;
    }

    public ITareaService getTareaService() {
        return tareaService;
    }

    public void setTareaService(final ITareaService tareaService) {
        this.tareaService = tareaService;
    }

    public IConfiguracionSistemaService getConfService() {
        return confService;
    }

    public void setConfService(
            final IConfiguracionSistemaService confService) {
        this.confService = confService;
    }

    public IConsultaExpedienteService getConsultaExpedienteService() {
        return consultaExpedienteService;
    }

    public void setConsultaExpedienteService(
            IConsultaExpedienteService consultaExpedienteService) {
        this.consultaExpedienteService = consultaExpedienteService;
    }

    public String getNombreUsuarioBloqueo() {
        // Computed once per action instance; without a current phase it becomes "" and stays so.
        if (nombreUsuarioBloqueo == null) {
            UsuarioWeb userWeb = (UsuarioWeb) session.get(USUARIO_SESION);
            IFaseActual fa = userWeb.getFaseActual();
            ISistema sist = (ISistema) session.get("definicionSistema");
            if (fa != null) {
                nombreUsuarioBloqueo = reservaService.obtenerUsuarioReserva(
                        userWeb.getExpediente(), fa, sist.getJndiTrewa());
            } else {
                nombreUsuarioBloqueo = "";
            }
        }
        return nombreUsuarioBloqueo;
    }

    public String getNombreUsuario() {
        // Filled from the session user whenever it is null or empty.
        if (nombreUsuario == null || nombreUsuario.equals("")) {
            UsuarioWeb userWeb = (UsuarioWeb) session.get(USUARIO_SESION);
            nombreUsuario = userWeb.getNombreUsuario();
        }
        return nombreUsuario;
    }
    
    /**
     * Recupera el servicio de reservas.
     * 
     * @return el servicio.
     */
    public IReservaService getReservaService() {
        return reservaService;
    }

    /**
     * Establece un nuevo servicio de reservas.
     * 
     * @param reservaService
     *            servicio nuevo para las reservas.
     */
    public void setReservaService(IReservaService reservaService) {
        this.reservaService = reservaService;
    }

	/**
	 * @return the idModulo
	 */
	public String getIdModulo() {
		return idModulo;
	}

	/**
	 * @param idModulo the idModulo to set
	 */
	public void setIdModulo(String idModulo) {
		this.idModulo = idModulo;
	}

	/**
	 * @return the pKEXP
	 */
	public String getPKEXP() {
		return PKEXP;
	}

	/**
	 * @param pKEXP the pKEXP to set
	 */
	public void setPKEXP(String pKEXP) {
		PKEXP = pKEXP;
	}


	public List<String> getSelectmarcados() {
		return selectmarcados;
	}

	public void setSelectmarcados(List<String> selectmarcados) {
		this.selectmarcados = selectmarcados;
	}

	public List<EmpleadosFirmantes> getEmpleadosFirmantesDocumento() {
		return empleadosFirmantesDocumento;
	}

	public void setEmpleadosFirmantesDocumento(
			List<EmpleadosFirmantes> empleadosFirmantesDocumento) {
		this.empleadosFirmantesDocumento = empleadosFirmantesDocumento;
	}

	public List<DatosMostrarFirmantes> getListaMostrarFirmantes() {
		return listaMostrarFirmantes;
	}

	public void setListaMostrarFirmantes(
			List<DatosMostrarFirmantes> listaMostrarFirmantes) {
		this.listaMostrarFirmantes = listaMostrarFirmantes;
	}

	public IGestionFirmaService getGestionFirmaService() {
		return gestionFirmaService;
	}

	public void setGestionFirmaService(IGestionFirmaService gestionFirmaService) {
		this.gestionFirmaService = gestionFirmaService;
	}

	public IPortafirmasService getPortafirmasService() {
		return portafirmasService;
	}

	public void setPortafirmasService(IPortafirmasService portafirmasService) {
		this.portafirmasService = portafirmasService;
	}	

    /**
     * A null user leaves the service with whatever system and user it had before.
     */
    protected void configurarServicio(UsuarioWeb userWeb,
            IConfigurableService servicio) {
        if (userWeb != null) {
            servicio.setSistema(userWeb.getSistema());
            servicio.setUsuario(userWeb.getUsuario());
        }
    }

	public Set<Observer> getObservers() {
		return observers;
	}

	public void setObservers(Set<Observer> observers) {
		this.observers = observers;
	}

	public String getDocumentoContextType() {
		return documentoContextType;
	}

	public void setDocumentoContextType(String documentoContextType) {
		this.documentoContextType = documentoContextType;
	}

	public String getMensajeError() {
		return mensajeError;
	}

	public void setMensajeError(String mensajeError) {
		this.mensajeError = mensajeError;
	}

	public String getFechaEntrada() {
		return fechaEntrada;
	}

	public void setFechaEntrada(String fechaEntrada) {
		this.fechaEntrada = fechaEntrada;
	}

	public String getRegEntrada() {
		return regEntrada;
	}

	public void setRegEntrada(String regEntrada) {
		this.regEntrada = regEntrada;
	}
	
	public IRegistroDocumentoService getRegistroDocumentoService() {
		return registroDocumentoService;
	}
	public void setRegistroDocumentoService(
			IRegistroDocumentoService registroDocumentoService) {
		this.registroDocumentoService = registroDocumentoService;
	}

	


	public Map getListaUnidadesOrganica() {
		// Organisations are keyed by NOMBRE with DESCRIPCION as label; the map is refilled on
		// every call without clearing.
		List<TrOrganismo> listaOrg= (List<TrOrganismo>)session.get("unidades_organizativas");
		if (listaOrg != null && listaOrg.size() > 0) {
			for (int i = 0; i < listaOrg.size(); i++) {
				listaUnidadesOrganica.put(listaOrg.get(i).getNOMBRE(), listaOrg.get(i).getDESCRIPCION());
			}
		}
		return listaUnidadesOrganica;
	}



	public void setListaUnidadesOrganica(Map listaUnidadesOrganica) {
		this.listaUnidadesOrganica = listaUnidadesOrganica;
	}



	public String getUnidadOrg() {
		return unidadOrg;
	}



	public void setUnidadOrg(String unidadOrg) {
		this.unidadOrg = unidadOrg;
	}


	public IGestionInteresadosDocumentoService getGestionInteresadosDocumentos() {
		return gestionInteresadosDocumentos;
	}

	public void setGestionInteresadosDocumentos(
			IGestionInteresadosDocumentoService gestionInteresadosDocumentos) {
		this.gestionInteresadosDocumentos = gestionInteresadosDocumentos;
	}

	public boolean isVer() {
		return ver;
	}

	public void setVer(boolean ver) {
		this.ver = ver;
	}

	public String getNombreCertificadoSCSP() {
		return nombreCertificadoSCSP;
	}

	public void setNombreCertificadoSCSP(String nombreCertificadoSCSP) {
		this.nombreCertificadoSCSP = nombreCertificadoSCSP;
	}

	public String getCodigoInteresadoElim() {
		return codigoInteresadoElim;
	}

	public void setCodigoInteresadoElim(String codigoInteresadoElim) {
		this.codigoInteresadoElim = codigoInteresadoElim;
	}

	public IGestionInteresadosService getGestionInteresados() {
		return gestionInteresados;
	}

	public void setGestionInteresados(IGestionInteresadosService gestionInteresados) {
		this.gestionInteresados = gestionInteresados;
	}

	public String getCodigoInteresadoMod() {
		return codigoInteresadoMod;
	}

	public void setCodigoInteresadoMod(String codigoInteresadoMod) {
		this.codigoInteresadoMod = codigoInteresadoMod;
	}

	public String getConsentimiento() {
		return consentimiento;
	}

	public void setConsentimiento(String consentimiento) {
		this.consentimiento = consentimiento;
	}

	public String getRefDocumentoPermitido() {
		return refDocumentoPermitido;
	}

	public void setRefDocumentoPermitido(String refDocumentoPermitido) {
		this.refDocumentoPermitido = refDocumentoPermitido;
	}
	

    public List<IInteresadoExpediente> getListaInteresadosExpediente() {
    	
    	// Queries the service on every call; a BusinessException leaves an empty list.
    	UsuarioWeb user = (UsuarioWeb) this.session.get(USUARIO_SESION);
    	IExpediente expediente = user.getExpediente();
    	configurarServicio(user,  this.gestionInteresados);
    	try {
    		this.listaInteresadosExpediente = this.gestionInteresados.obtenerInteresadosExpediente(expediente, null, null);
		} catch (BusinessException e) {
			e.printStackTrace();
			this.listaInteresadosExpediente = new LinkedList <IInteresadoExpediente>();
		}
		return listaInteresadosExpediente;
	}

	public void setListaInteresadosExpediente(
			List<IInteresadoExpediente> listaInteresadosExpediente) {
		this.listaInteresadosExpediente = listaInteresadosExpediente;
	}

	public List<String> getSelectmarcadosinteresados() {
		return selectmarcadosinteresados;
	}

	public void setSelectmarcadosinteresados(List<String> selectmarcadosinteresados) {
		this.selectmarcadosinteresados = selectmarcadosinteresados;
	}
	
	public List<String> getSelectmarcadosinteresadosRazones() {
		return selectmarcadosinteresadosRazones;
	}

	public void setSelectmarcadosinteresadosRazones(List<String> selectmarcadosinteresadosRazones) {
		this.selectmarcadosinteresadosRazones = selectmarcadosinteresadosRazones;
	}

	public boolean isSustitucionAutomatica() {
		return sustitucionAutomatica;
	}

	public void setSustitucionAutomatica(boolean sustitucionAutomatica) {
		this.sustitucionAutomatica = sustitucionAutomatica;
	}

	public IDocumento getDocumentoPF() {
		return documentoPF;
	}

	public void setDocumentoPF(IDocumento documentoPF) {
		this.documentoPF = documentoPF;
	}

	public String getEstadoInicial() {
		return estadoInicial;
	}

	public void setEstadoInicial(String estadoInicial) {
		this.estadoInicial = estadoInicial;
	}

	public Map<String, String> getPrioridades() {
		return prioridades;
	}

	public void setPrioridades(Map<String, String> prioridades) {
		this.prioridades = prioridades;
	}
	
	public String getErrorDatosDoc() {
		return errorDatosDoc;
	}

	public void setErrorDatosDoc(String errorDatosDoc) {
		this.errorDatosDoc = errorDatosDoc;
	}

	public Map<String, String> getTipoDoc() {
		return tipoDoc;
	}

	public void setTipoDoc(Map<String, String> tipoDoc) {
		this.tipoDoc = tipoDoc;
	}

	public String getRemit() {
		return remit;
	}

	public void setRemit(String remit) {
		this.remit = remit;
	}

	public String getPrioridadSeleccionada() {
		return prioridadSeleccionada;
	}

	public void setPrioridadSeleccionada(String prioridadSeleccionada) {
		this.prioridadSeleccionada = prioridadSeleccionada;
	}

	public String getTipoSeleccionado() {
		return tipoSeleccionado;
	}

	public void setTipoSeleccionado(String tipoSeleccionado) {
		this.tipoSeleccionado = tipoSeleccionado;
	}

	public Date getFinic() {
		return finic;
	}

	public void setFinic(Date finic) {
		this.finic = finic;
	}

	public Date getFcadu() {
		return fcadu;
	}

	public void setFcadu(Date fcadu) {
		this.fcadu = fcadu;
	}

	public String getAsunt() {
		return asunt;
	}

	public void setAsunt(String asunt) {
		this.asunt = asunt;
	}

	public String getPetic() {
		return petic;
	}

	public void setPetic(String petic) {
		this.petic = petic;
	}

	public boolean isEnvioPortafirmasAutomatica() {
		return envioPortafirmasAutomatica;
	}

	public void setEnvioPortafirmasAutomatica(boolean envioPortafirmasAutomatica) {
		this.envioPortafirmasAutomatica = envioPortafirmasAutomatica;
	}

	public String getMensajeErrorAutomatico() {
		return mensajeErrorAutomatico;
	}

	public void setMensajeErrorAutomatico(String mensajeErrorAutomatico) {
		this.mensajeErrorAutomatico = mensajeErrorAutomatico;
	}
	
	public String getAplicacion() {
		return aplicacion;
	}

	public void setAplicacion(String aplicacion) {
		this.aplicacion = aplicacion;
	}

	/**
     * mensajes de aviso informando sobre posibles problemas con la creación de
     * documentos.
     */
    public void setListaAvisos(List<IMensaje> listaAvisos) {
        this.listaAvisos = listaAvisos;
    }

    /**
     * devuelve la lista de mensajes de aviso relativas a la creación de
     * documentos.
     * 
     * @return lista de mensajes de aviso
     */
    public List<IMensaje> getListaAvisos() {
        return this.listaAvisos;
    }
    
    public List<IMensaje> getListaAvisosTareas() {
    	// Falls back to the session only while the field is still null.
    	if(this.listaAvisosTareas == null){
    		List<IMensaje> listaMensajes = (List<IMensaje>)this.session.get("listaAvisosTareas");
    		this.setListaAvisosTareas(listaMensajes);
    	}
        return this.listaAvisosTareas;
    }

    public void setListaAvisosTareas(List<IMensaje> listaAvisosTareas) {
        this.listaAvisosTareas = listaAvisosTareas;
    }
    
    public String getIdTareaFase() {
		return idTareaFase;
	}

	public void setIdTareaFase(String idTareaFase) {
		this.idTareaFase = idTareaFase;
	}

	public String getIdTipoTarea() {
		return idTipoTarea;
	}

	public void setIdTipoTarea(String idTipoTarea) {
		this.idTipoTarea = idTipoTarea;
	}

	/**
	 * @return  si la versión de trewa es 2.0.0
	 */	

	public boolean isVersion20() {
		// Once true the field stays true for this instance, since nothing here sets it back; only
		// "2.0.0" sets it.
		String version = gestionInteresados.obtenerVersionTrewa();
		if(!version.equals("") && version.equals("2.0.0")){
			this.version20 = true;
		}
		
		return version20;
	}

	

	public void setVersion20(boolean version20) {
		this.version20 = version20;
	}
	
	/**
	 * @return  si la versión de trewa es posterior a 2.0.1
	 */	

	public boolean isVersion21() {
		// True for any non-empty version other than "2.0.0" and "2.0.1", so "2.1.0" qualifies and
		// "2.0.1" does not. The value latches once true, and the service must return a non-null
		// string.
		String version = gestionInteresados.obtenerVersionTrewa();
		if(!version.equals("") && !version.equals("2.0.0") && !version.equals("2.0.1")){
			this.version21 = true;
		}
		
		return version21;
	}

	public void setVersion21(boolean version21) {
		this.version21 = version21;
	}

	public Map<String, String> getListaPlantillas() {
		return listaPlantillas;
	}

	public void setListaPlantillas(Map<String, String> listaPlantillas) {
		this.listaPlantillas = listaPlantillas;
	}

	public String getPlantilla() {
		return plantilla;
	}

	public void setPlantilla(String plantilla) {
		this.plantilla = plantilla;
	}



	public List<TrPlantillaTipoDocumento> getPlantillas() {
		return plantillas;
	}

	public void setPlantillas(List<TrPlantillaTipoDocumento> plantillas) {
		this.plantillas = plantillas;
	}

	public boolean isExistenRazonesInteresDocs() {
		// Resets to false before checking, so a null refdoc or a lookup error reports false.
		UsuarioWeb webuser = (UsuarioWeb) this.session.get(USUARIO_SESION);
		this.existenRazonesInteresDocs = false;
		try{
			if(refdoc!=null){
				List<IRazonInteresDocumento> listaRazonIntDocs = 
					this.gestionInteresadosDocumentos.obtenerRazonesInteresDocumentos
					(this.refdoc, webuser.getFaseActual().getProcedimiento().getRefProcedimiento());
				if(listaRazonIntDocs!=null && listaRazonIntDocs.size()>0){
					this.existenRazonesInteresDocs = true;
				}else{
					this.existenRazonesInteresDocs = false;
				}
			}
		}catch (BusinessException e) {
			e.printStackTrace();
		}
		return existenRazonesInteresDocs;
	}

	/**
     * @param existenRazonesInteresDocs
     *            the existenRazonesInteresDocs to set
     */
	public void setExistenRazonesInteresDocs(boolean existenRazonesInteresDocs) {
		this.existenRazonesInteresDocs = existenRazonesInteresDocs;
	}

	/**
	 * @return the listaRazonesDocumentos
	 */
	public List<IRazonInteresDocumento> getListaRazonesDocumentos() {
		// Reloads only when refdoc is non-empty; otherwise the previously held list is returned.
		UsuarioWeb webuser = (UsuarioWeb) this.session.get(USUARIO_SESION);
		this.configurarServicio(webuser, this.gestionInteresadosDocumentos);
		try {
			if(this.refdoc!=null && !this.refdoc.equals("")){
				this.listaRazonesDocumentos = this.gestionInteresadosDocumentos.
					obtenerRazonesInteresDocumentos(this.refdoc, webuser.
							getFaseActual().getProcedimiento().getRefProcedimiento());
			} 
		} catch (BusinessException e) {
			e.printStackTrace();
		}
		return listaRazonesDocumentos;
	}

	/**
	 * @param listaRazonesDocumentos the listaRazonesDocumentos to set
	 */
	public void setListaRazonesDocumentos(
			List<IRazonInteresDocumento> listaRazonesDocumentos) {
		this.listaRazonesDocumentos = listaRazonesDocumentos;
	}

	/**
	 * @return the selectRazonInteres
	 */
	public String getSelectRazonInteres() {
		return selectRazonInteres;
	}

	/**
	 * @param selectRazonInteres the selectRazonInteres to set
	 */
	public void setSelectRazonInteres(String selectRazonInteres) {
		this.selectRazonInteres = selectRazonInteres;
	}

	public boolean isFirmable() {
		return firmable;
	}

	public void setFirmable(boolean firmable) {
		this.firmable = firmable;
	}

	public String getInfoAsunt() {
		return infoAsunt;
	}

	public void setInfoAsunt(String infoAsunt) {
		this.infoAsunt = infoAsunt;
	}

	public boolean isExisteInfoAsunt() {
		return existeInfoAsunt;
	}

	public void setExisteInfoAsunt(boolean existeInfoAsunt) {
		this.existeInfoAsunt = existeInfoAsunt;
	}

	public IGestionUsuariosService getGestionUsuariosService() {
		return gestionUsuariosService;
	}

	public void setGestionUsuariosService(
			IGestionUsuariosService gestionUsuariosService) {
		this.gestionUsuariosService = gestionUsuariosService;
	}	 
	
	
	
	public boolean isEnvioPfirma() {
		return envioPfirma;
	}

	public void setEnvioPfirma(boolean envioPfirma) {
		this.envioPfirma = envioPfirma;
	}

	public boolean isGeneracionPdf() {
		return generacionPdf;
	}

	public void setGeneracionPdf(boolean generacionPdf) {
		this.generacionPdf = generacionPdf;
	}

	public String getTipoDocumentoSeleccionado() {
		return tipoDocumentoSeleccionado;
	}

	public void setTipoDocumentoSeleccionado(String tipoDocumentoSeleccionado) {
		this.tipoDocumentoSeleccionado = tipoDocumentoSeleccionado;
	}

	public String getTipoDocumentoEniSeleccionado() {
		return tipoDocumentoEniSeleccionado;
	}

	public void setTipoDocumentoEniSeleccionado(String tipoDocumentoEniSeleccionado) {
		this.tipoDocumentoEniSeleccionado = tipoDocumentoEniSeleccionado;
	}

	public Map getListaTiposDocumentos() {
    	// Puts the "NO DEFINIDO" type first, then each permitted template whose type has IncGen
    	// "I". Entries go into the shared map, which is not cleared between calls.
    	UsuarioWeb webuser = (UsuarioWeb) this.session.get(USUARIO_SESION);
    	ISistema sist = (ISistema) session.get("definicionSistema");
		this.configurarServicio(webuser, this.docService);
		IExpediente expediente =  webuser.getExpediente();
		
		IFaseActual faseActual = webuser.getFaseActual();
		
		//De la propiedad cogemos el tipo de documento que obtendrán los documentos adjutnados que no tengas tipo
		String tipoDocumento = Resources.getPropiedad(
				"DOCUMENTO_TIPO_INCORPORADO_NO_DEFINIDO",
				sist.getId().toString(),
				expediente.getProcedimientoPT().getId().toString(), true);
		String nombreTipoDoc = "";
		if(tipoDocumento!=null && !tipoDocumento.contains("VALOR_NO_ENCONTRADO")){
			nombreTipoDoc = tipoDocumento;
		}else{
			//Si no lo encuentra por defecto se pone NoDefinido
			nombreTipoDoc = "NoDefinido";
		}
		
		try {
			// Looks up the type used for attached documents with no defined type, by the same
			// property and "NoDefinido" default as adjuntarDocumento.
			ITipoDocumento tipoDoc = this.docService.obtenerTipoDocumentoNoDefinido(nombreTipoDoc);
			listaTiposDocumentos.put(tipoDoc.getRefTipoDoc(), "NO DEFINIDO");
			
			List<IDocumentoPlantilla> listaDocumentosPermitidos = this.docService.obtenerDocumentosPermitidos(faseActual, expediente, null);
			
			if(listaDocumentosPermitidos != null && listaDocumentosPermitidos.size() > 0){
				for(IDocumentoPlantilla docPlantilla: listaDocumentosPermitidos){
					if (docPlantilla.getTipoDocumento().getIncGen().equals("I")) {
						listaTiposDocumentos.put(docPlantilla.getTipoDocumento().getRefTipoDoc(), docPlantilla.getDescripcion());
					}
				}
			}
			
		} catch (BusinessException e) {
			e.printStackTrace();
		}
		return listaTiposDocumentos;
	}

	public void setListaTiposDocumentos(Map listaTiposDocumentos) {
		this.listaTiposDocumentos = listaTiposDocumentos;
	}
	
	public Map getListaTiposDocumentosEni() {
		
		UsuarioWeb webuser = (UsuarioWeb) this.session.get(USUARIO_SESION);
		configurarServicio(webuser, this.docService);
		
		// A selected type other than "-1" replaces the map with the ENI types for that type;
		// otherwise a "-1" prompt and every ENI type are added.
		if(this.tipoDocumentoSeleccionado!=null && !"-1".equals(this.tipoDocumentoSeleccionado)){
			listaTiposDocumentosEni = this.obtenerListaDocumentosEniPorTipoDoc();
		} else {
			listaTiposDocumentosEni.put("-1","Seleccione documento ENI");
			try {
				List<TrTipoDocumentoEni> listaDocumentosEni = 
					this.docService.obtenerDocumentosEni(null, null, null);
				if(listaDocumentosEni!=null && listaDocumentosEni.size()>0){
					for(TrTipoDocumentoEni docEni: listaDocumentosEni){
						listaTiposDocumentosEni.put(docEni.getREFTIPODOCENI(), 
										docEni.getCODIGO()+" - "+ docEni.getDESCRIPCION());
					}
				}
			
			} catch (BusinessException e) {
				e.printStackTrace();
			}
		}
		return listaTiposDocumentosEni;
	}
	
	public String obtenerListaDocumentosEni() {
		
		UsuarioWeb webuser = (UsuarioWeb) this.session.get(USUARIO_SESION);
		ISistema sist = (ISistema) this.session.get("definicionSistema");
		configurarServicio(webuser, this.docService);
		
		List<TrTipoDocumentoEni> listaDocumentosEni = new ArrayList<TrTipoDocumentoEni>();
		try {
			// The ENI list is limited to the template type's ENI type, unless the type is the "not
			// defined" one, which gets every ENI type.
			ITipoDocumento tipoDoc = this.docService.obtenerTipoDocumento(this.refPlantillaDoc);
			String nombreNoDefinido = Resources.getPropiedad("DOCUMENTO_TIPO_INCORPORADO_NO_DEFINIDO",
					sist.getId().toString(), webuser.getExpediente().getProcedimientoPT().getId().toString(), true);
			if(nombreNoDefinido == null || nombreNoDefinido.contains("VALOR_NO_ENCONTRADO")){
				nombreNoDefinido = "NoDefinido";
			}
			if(!tipoDoc.getNombre().equals(nombreNoDefinido)){
				TrTipoDocumento tipoDocTrewa = (TrTipoDocumento) tipoDoc.getInstanciaEnMotorTramitacion();		
				listaDocumentosEni = 
					this.docService.obtenerDocumentosEni(tipoDocTrewa.getTIPODOCENI().getREFTIPODOCENI(), null, null);
			}else{
				listaDocumentosEni = 
					this.docService.obtenerDocumentosEni(null, null, null);
			}
			if(listaDocumentosEni!=null && listaDocumentosEni.size()>0){
				// The "-1" prompt is added only when there is more than one choice, so a single
				// ENI type appears without a prompt.
				if(listaDocumentosEni.size() > 1){
					this.listaDocumentosEniPorTipoDoc.put("-1","Seleccione documento ENI");
				}
				for(TrTipoDocumentoEni docEni: listaDocumentosEni){
					this.listaDocumentosEniPorTipoDoc.put(docEni.getREFTIPODOCENI(), 
									docEni.getCODIGO()+" - "+ docEni.getDESCRIPCION());
				}
			}
			
		} catch (BusinessException e) {
			e.printStackTrace();
		}
		return "success";
	}
	
	public Map obtenerListaDocumentosEniPorTipoDoc() {
		// Builds a fresh map on each call, unlike the fields filled by the other getters.
		Map listaDocEniPorTipoDoc = new LinkedHashMap();
		UsuarioWeb webuser = (UsuarioWeb) this.session.get(USUARIO_SESION);
		configurarServicio(webuser, this.docService);
		
		List<TrTipoDocumentoEni> listaDocumentosEni = new ArrayList<TrTipoDocumentoEni>();
		try {
			IExpediente expediente = webuser.getExpediente();
			IFaseActual faseActual = webuser.getFaseActual();
			// The selected type reference is passed as the document filter; with no match, every
			// ENI type is offered.
			List<IDocumentoPlantilla> plantillasPermitidas = 
				this.docService.obtenerDocumentosPermitidos(faseActual, expediente, this.tipoDocumentoSeleccionado);
			if (plantillasPermitidas != null && !plantillasPermitidas.isEmpty()) {
				IDocumentoPlantilla plantilla = plantillasPermitidas.get(0);
				ITipoDocumento tipoDoc = plantilla.getTipoDocumento();		
				TrTipoDocumento tipoDocTrewa = (TrTipoDocumento) tipoDoc.getInstanciaEnMotorTramitacion();		
				listaDocumentosEni = 
					this.docService.obtenerDocumentosEni(tipoDocTrewa.getTIPODOCENI().getREFTIPODOCENI(), null, null);
			}else{
				listaDocumentosEni = 
					this.docService.obtenerDocumentosEni(null, null, null);
			}
			if(listaDocumentosEni!=null && listaDocumentosEni.size()>0){
				if(listaDocumentosEni.size() > 1){
					listaDocEniPorTipoDoc.put("-1","Seleccione documento ENI");
				}
				for(TrTipoDocumentoEni docEni: listaDocumentosEni){
					listaDocEniPorTipoDoc.put(docEni.getREFTIPODOCENI(), 
									docEni.getCODIGO()+" - "+ docEni.getDESCRIPCION());
				}
			}
		
		} catch (BusinessException e) {
			e.printStackTrace();
		}
		return listaDocEniPorTipoDoc;
	}

	public void setCompulsa(boolean compulsa) {
		this.compulsa = compulsa;
	}

	public boolean isCompulsa() {
		return compulsa;
	}

	public void setListaDocumentosEniPorTipoDoc(Map listaDocumentosEniPorTipoDoc) {
		this.listaDocumentosEniPorTipoDoc = listaDocumentosEniPorTipoDoc;
	}

	public Map getListaDocumentosEniPorTipoDoc() {
		return listaDocumentosEniPorTipoDoc;
	}

	public void setRefPlantillaDoc(String refPlantillaDoc) {
		this.refPlantillaDoc = refPlantillaDoc;
	}

	public String getRefPlantillaDoc() {
		return refPlantillaDoc;
	}
	
}
