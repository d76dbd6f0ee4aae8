/*
 * Drives a Struts 2 wizard that registers a new expediente: form fields arrive through setters,
 * getters fill the select lists from the services and the session, and each action method returns
 * a result name that picks the next screen. guardaExpedienteMapeoMunicipio creates the expediente
 * without processing it and stores in the session its reference, the chosen initial transition and
 * the procedure's form data; it returns "formula" when there is form data and "interesado"
 * otherwise. The document steps keep uploaded files as bytes in a session list under
 * "documentosEspecificosAlta". finalizarAlta then moves the expediente to its initial phase and
 * stores those documents. Later steps read "refExpedienteCreado", "usuario_en_sesion" and related
 * keys from the session, so creation must run first in the same session.
 */
package es.pelvovio.plataforma.actions.modulos.altaExpediente;

import es.pelvovio.plataforma.service.log.ILogData;
import es.pelvovio.plataforma.actions.ConfigurableAction;
import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.documentacion.DocumentoFichero;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.modulos.TipoFormulario;
import es.pelvovio.plataforma.presentacion.arbol.Arbol;
import es.pelvovio.plataforma.service.busqueda.IIndexacionService;
import es.pelvovio.plataforma.service.componentes.INumeradorService;
import es.pelvovio.plataforma.service.documentacion.IDocumentacionService;
import es.pelvovio.plataforma.service.documentacion.IDocumento;
import es.pelvovio.plataforma.service.documentacion.IDocumentoPlantilla;
import es.pelvovio.plataforma.service.expediente.IConsultaExpedienteService;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.expediente.ITipoExpediente;
import es.pelvovio.plataforma.service.instalaciones.IInstalacionService;
import es.pelvovio.plataforma.service.interesados.IGestionInteresadosService;
import es.pelvovio.plataforma.service.modulos.IDatosExpedientePT;
import es.pelvovio.plataforma.service.modulos.IModuloService;
import es.pelvovio.plataforma.service.modulos.ITipoFormulario;
import es.pelvovio.plataforma.service.procedimientos.IGestionProcedimientoService;
import es.pelvovio.plataforma.service.tramitacion.IProvincia;
import es.pelvovio.plataforma.service.tramitacion.ITramitacionService;
import es.pelvovio.plataforma.service.tramitacion.ITransicion;
import es.pelvovio.plataforma.service.tramitacion.IUnidadOrganica;
import es.pelvovio.plataforma.service.visibilidad.procedimiento.IProcedimientoService;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.utils.ValidacionDocumentosAdjuntos;
import es.pelvovio.plataforma.visibilidad.fase.IFase;
import es.pelvovio.plataforma.visibilidad.procedimiento.IProcedimiento;
import es.pelvovio.plataforma.web.UsuarioWeb;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.interceptor.ServletResponseAware;

import com.opensymphony.xwork2.interceptor.ParameterNameAware;
import org.apache.struts2.interceptor.SessionAware;

import trewa.bd.trapi.trapiui.tpo.TrExpediente;
import trewa.bd.trapi.trapiui.tpo.TrMunicipio;
import trewa.bd.trapi.trapiui.tpo.TrOrganismo;
import trewa.bd.trapi.trapiui.tpo.TrProvincia;
import trewa.bd.trapi.trapiui.tpo.TrRazonInteres;
import trewa.bd.trapi.trapiui.tpo.TrTipoVia;
import trewa.exception.TrException;

/**
 * Esta clase realiza las acciones correspondientes a la funcionalidad de alta de expediente
 */
public class AltaExpedientesAction extends ConfigurableAction implements SessionAware, ServletResponseAware, ParameterNameAware {

	private static final long serialVersionUID = 1980977282330036853L;
	
	/**
	 * Codes written to the inherited codigoError by getTiposExpediente: COD_EXITO at the start of
	 * every call, and COD_ERROR_TIPOS_EXPEDIENTE when the service returns a null list.
	 */
	public static final int COD_ERROR_TIPOS_EXPEDIENTE = 1;
	public static final int COD_EXITO = 0;
	private static final String PARAMETRO_MUNICIPIO = "MUNICIPIO";
	
	/**
     * Instanciamos el fichero de recursos de mensajes
     */
    private transient ResourceBundle resBundMensajes = ResourceBundle.getBundle("es.pelvovio.plataforma.resources.mensajes");

	/**
	 * Filled in place by getTiposExpediente, keyed by type reference with the description as
	 * value. LinkedHashMap keeps the service's order in the select list, and a repeated call on
	 * the same instance overwrites equal keys rather than duplicating them.
	 */
	private Map<String, String> tiposExpediente = new LinkedHashMap<String, String>();
	/**
	 * The getter replaces this with a plain HashMap on every call, so the procedure list does not
	 * keep the service's order.
	 */
	private Map procVersion = new LinkedHashMap();
	/**
	 * Both organisational unit maps are filled by their getters from the session list
	 * "unidades_organizativas", keyed by organism reference with the name as value.
	 */
	private Map listaUnidadesOrganica = new LinkedHashMap();
	private Map  listaUnidadesOrganicaQueEnvian = new LinkedHashMap();
	/**
	 * Rebuilt on each call of getListaTransicionesIniciales, keyed by transition reference with
	 * its description as value.
	 */
	private Map listaTransicionesIniciales= new LinkedHashMap();
	/**
	 * When not null, it takes the place of selProcVersion in getListaTransicionesIniciales and is
	 * the procedure passed to calcularNumeroExpediente in validate.
	 */
	private String procSeleccionado;
	private UsuarioWeb usuarioSesion;
	private Arbol nodoRaiz;
	
	/**
	 * Message shown on screen. It is set from service exceptions and from attachment validation,
	 * where "" means the file passed. guardaExpedienteMapeoMunicipio also copies it into the
	 * session under "mensajeError" so that irFormularioAlta sees it on the next request.
	 */
	private String mensajeError = null;
	
	// Campos seleccionados en la vista
	private String selTipoExpediente;
	private String selProcVersion;
	/**
	 * Entry date text from the form. The save methods append a space and the current time, so "X"
	 * becomes "X 14:05:09". The form refill methods overwrite it with the stored creation date.
	 */
	private String fecha;
	private String hora;
	private String numero;
	private String titulo;
	private String observaciones;
	private String selUnidadOrganica;
	private String selUnidadOrganicaQueEnvia;
	private String selTransicionInicio;
	private String habilitarFormula;
	/**
	 * Holds the session list "listaDatosFormula" when a form is rebuilt. It is the same list
	 * object the session holds, so changes made to its items are seen by later requests.
	 */
	private List <IDatosExpedientePT> listaFormularios;

	private ITramitacionService tramitacionService;
	private IGestionProcedimientoService gestionProcedimientoService;
	private IIndexacionService indexacionService;
	private ILogService logService;
	private IInstalacionService instalacionService;
	private IModuloService modulosService;
	private INumeradorService numeradorService;
	
	private IProcedimientoService procedimientoService;
	
	/**
	 * Identificador del Expediente que se ha creado
	 */
	private String refExpedienteCreado;

    /**
     * Loaded lazily by getListaProvincias and kept for the life of this action instance. It stays
     * null after a failed load, so the next call tries again.
     */
    private List<IProvincia> listaProvincias = null;
    private TrMunicipio [] listaMunicipios = null;
    private TrMunicipio municipio;
    private TrProvincia provincia;
    private String nombre;
    private String apellido1;
    private String apellido2;
    private String sexo;
    private String tipoIdentificacion;
    private String numIdentificacion;
    private TrTipoVia tipoVia;
    private String nombreVia;
    private TrRazonInteres razonInteres;
	/**
	 * Struts session map injected through SessionAware. Almost every action and getter reads keys
	 * from it, so it must be set before any of them runs.
	 */
	private Map session;
	private IConsultaExpedienteService consultaService;
	private IGestionInteresadosService gestionInteresadosService;
	
	// Si no existe el numerador el número de expediente lo introducirá el usuario.
	private boolean existeNumerador;
	private String idFormularioSeleccionado;
	private String idFormularioDetalle;
	private String detalleFormulario;
	
	private IDocumentacionService docService;
    private List<IDocumentoPlantilla> tipoDocumentos;
    private String tipoDocumentosSeleccionado;
    /**
     * Upload properties filled by Struts file upload: the File field, plus the ContentType and
     * FileName properties named after it. adjuntaDocumentos reads the file and its original name.
     */
    private File documentoSeleccionado;
    private String documentoSeleccionadoContentType;
    private String documentoSeleccionadoFileName;
    private String opcionAdjuntarDocumentoSeleccionada;
    
    /**
     * Injected through ServletResponseAware; visualizarDocumento writes the document bytes
     * straight to it.
     */
    private HttpServletResponse response;

    /**
     * Refreshed from the session container on every getter call, so a value given to the setter is
     * replaced on the next read.
     */
    private List<DocumentoAltaExpVO> listaDocumentosAdjuntados;
    private String nombreDocumento;
    private List<String> opcionesAdjuntar;
    private String defTipoFormulario;
    
	/**
	 * Groups the procedure's form data by form type description, using "Documentos normalizados"
	 * for items without a type. It is rebuilt as a new HashMap each time, so the order of the
	 * groups is not fixed, while each group keeps its items in list order.
	 */
	private Map<String, List<IDatosExpedientePT>> mapaTipoFormularios;
	private List<ITipoFormulario> listaTiposFormularios;
	private String opcionSeleccionada;
	
	/**
	 * Builds a fresh two-option list on every call, so a list given to setOpcionesAdjuntar is
	 * discarded the next time the view reads it. The option texts double as result names in
	 * cargarOpcionAdjuntarSeleccionada.
	 */
	public  List<String> getOpcionesAdjuntar() {
		opcionesAdjuntar = new ArrayList<String>();
    	opcionesAdjuntar.add("Escaner fichero fisico");
    	opcionesAdjuntar.add("Escanear documento");
		return opcionesAdjuntar;
	}

	public void setOpcionesAdjuntar(List<String> opcionesAdjuntar) {
		this.opcionesAdjuntar = opcionesAdjuntar;
	}

	public String getOpcionAdjuntarDocumentoSeleccionada() {
	    return opcionAdjuntarDocumentoSeleccionada;
	}

	public void setOpcionAdjuntarDocumentoSeleccionada(
    	String opcionAdjuntarDocumentoSeleccionada) {
	this.opcionAdjuntarDocumentoSeleccionada = opcionAdjuntarDocumentoSeleccionada;
	}

	public String getDocumentoSeleccionadoContentType() {
	return documentoSeleccionadoContentType;
	}

	public void setDocumentoSeleccionadoContentType(
	String documentoSeleccionadoContentType) {
	this.documentoSeleccionadoContentType = documentoSeleccionadoContentType;
	}

	/**
	 * Getter del campo documentoSeleccionadoFileName
	 * @return documentoSeleccionadoFileName
	 */
	public String getDocumentoSeleccionadoFileName() {
		return documentoSeleccionadoFileName;
	}
	
	/**
	 * Setter del campo documentoSeleccionadoFileName 
	 * @param String documentoSeleccionadoFileName
	 */
	public void setDocumentoSeleccionadoFileName(
			String documentoSeleccionadoFileName) {
		this.documentoSeleccionadoFileName = documentoSeleccionadoFileName;
	}



	public String getNombreDocumento() {
	    return nombreDocumento;
	}

	public void setNombreDocumento(String nombreDocumento) {
	    this.nombreDocumento = nombreDocumento;
	}

	public List<DocumentoAltaExpVO> getListaDocumentosAdjuntados() {

	    // Reads the session container written by adjuntaDocumentos. It returns null before any
	    // attachment, and after altaExpediente, guardaExpedienteMapeoMunicipio or finalizarAlta
	    // have cleared the container.
	    ListaDocumentosAltaVO listaDocumentos = (ListaDocumentosAltaVO) session
		    .get("documentosEspecificosAlta");
	    if (listaDocumentos != null) {
		listaDocumentosAdjuntados = listaDocumentos.getLista();
	    } else {
		listaDocumentosAdjuntados = null;
	    }
	    return listaDocumentosAdjuntados;
	}

	public void setListaDocumentosAdjuntados(
	    List<DocumentoAltaExpVO> listaDocumentosAdjuntados) {
	this.listaDocumentosAdjuntados = listaDocumentosAdjuntados;
	}


	public File getDocumentoSeleccionado() {
	    return documentoSeleccionado;
	}
	
	public final void setServletResponse(HttpServletResponse responseIns) {
		this.response = responseIns;
	}

	public void setDocumentoSeleccionado(File documentoSeleccionado) {
	this.documentoSeleccionado = documentoSeleccionado;
	}

	
	/**
	 * Only returns SUCCESS; the page it leads to obtains the attachments through
	 * getListaDocumentosAdjuntados.
	 */
	public String cargarDocumentosAdjuntados() {
	
	return SUCCESS;
	}

	public String getTipoDocumentosSeleccionado() {
	return tipoDocumentosSeleccionado;
	}

	public void setTipoDocumentosSeleccionado(String tipoDocumentosSeleccionado) {
	this.tipoDocumentosSeleccionado = tipoDocumentosSeleccionado;
	}

	public void setTipoDocumentos(List<IDocumentoPlantilla> tipoDocumentos) {
	this.tipoDocumentos = tipoDocumentos;
	}

	/**
	 * Constructor vacio
	 */
	public AltaExpedientesAction() {
		
	}
	
	/**
	 * Sets five services directly. gestionProcedimientoService, numeradorService, modulosService,
	 * docService and procedimientoService stay null until their setters are called, and the
	 * actions that use them need them.
	 */
	public AltaExpedientesAction(ITramitacionService tramitacionService,
			IIndexacionService indexacionService, ILogService logService,
			IConsultaExpedienteService consultaService,
			IGestionInteresadosService gestionInteresadosService) {
		this.tramitacionService = tramitacionService;
		this.indexacionService = indexacionService;
		this.logService = logService;
		this.consultaService = consultaService;
		this.gestionInteresadosService = gestionInteresadosService;

	}
	
	
	//------------------------------------------------------------
	//ACCIONES
	//------------------------------------------------------------
    
	
	
	public String irFormularioAlta() {

		// After a failed creation, guardaExpedienteMapeoMunicipio leaves the message, title and
		// observations in the session. They are copied back into the form here, and the message is
		// cleared so that the refill happens only once.
		String err = (String) session.get("mensajeError");

		if ( err != null && !err.equals("")) {
			titulo = (String) session.get("tituloError");
			observaciones = (String) session.get("observacionesError");
			session.put("mensajeError", null);
		} 
					
		// Checked on every display of the form, so numeradorService must be injected before this
		// action runs.
		existeNumerador = numeradorService.existeComponenteNumerador();
		
		return SUCCESS;
	}
	
	/**
	 * Refills the form from the expediente already created, using "refExpedienteCreado" and
	 * "listaDatosFormula" from the session. guardaExpedienteMapeoMunicipio writes both on its
	 * "formula" path. If the expediente cannot be read, ERROR is returned before any field
	 * changes.
	 */
	public String volverFormulario() {
		String resultado = SUCCESS;
		TrExpediente exp = null;
		
		try {
	        refExpedienteCreado = (String) session.get("refExpedienteCreado");

			exp = consultaService.obtenerExpedienteParaFormula(refExpedienteCreado);
		} catch (TrException e1) {
			e1.printStackTrace();
			return ERROR;
		}
	
		selTipoExpediente = exp.getTIPOEXP().getREFTIPOEXP().toString();
		selProcVersion = exp.getDEFPROC().getREFDEFPROC().toString();
		titulo = exp.getTITULOEXP();;
		numero = exp.getNUMEXP();
		// Takes the toString of the stored creation date, whose format need not match the
		// dd/MM/yyyy HH:mm:ss text that getFecha builds when fecha is null.
		fecha = exp.getFECHAALTA().toString();
		observaciones = exp.getOBSERVACIONES();
		
		selUnidadOrganica = exp.getORGANISMO().getREFORGANISMO().toString();
		selUnidadOrganicaQueEnvia = exp.getORGENVIA().getREFORGANISMO().toString();
		// The initial transition is not read from the expediente but from the session, where
		// guardaExpedienteMapeoMunicipio put it.
		selTransicionInicio = (String) session.get("selTransicionInicio");
		
		listaFormularios = (List <IDatosExpedientePT>) session.get("listaDatosFormula");
		
		// Example: items typed "X", untyped, then "X" give {"X" -> [first, third], "Documentos
		// normalizados" -> [second]}.
		mapaTipoFormularios = new HashMap<String, List<IDatosExpedientePT>>();
		
		for (IDatosExpedientePT datoExp : listaFormularios) {
			TipoFormulario tipoForm = datoExp.getTipoFormulario();
			String defTipoForm = "";
			if (tipoForm != null) {
				defTipoForm = tipoForm.getDescripcion();
				
			} else {
				defTipoForm = "Documentos normalizados";
			}
			
			// The default is written into the item itself, which is also the object held in the
			// session list.
			if (datoExp.getPermisoEdicion() == null) {
				// Sin permiso definido se permite editar siempre
				datoExp.setPermisoEdicion("true");
			}
			
			// The first item of a type creates its group list; later items of that type are
			// appended to the same list.
			if (mapaTipoFormularios.containsKey(defTipoForm) == false) {
				List<IDatosExpedientePT> listaAux = new ArrayList<IDatosExpedientePT>();
				listaAux.add(datoExp);
				mapaTipoFormularios.put(defTipoForm, listaAux);
			} else {
				List<IDatosExpedientePT> listaAux = mapaTipoFormularios.get(defTipoForm);
				listaAux.add(datoExp);
				mapaTipoFormularios.put(defTipoForm, listaAux);
			}
		}
		return resultado;
	}
	
	
	/**
	 * Called by the view to fill the expediente type list for the user's system. codigoError is
	 * reset first. A null list sets the message and COD_ERROR_TIPOS_EXPEDIENTE, while a
	 * BusinessException is only logged, leaving the code at COD_EXITO and the map as it was.
	 */
	public Map<String, String> getTiposExpediente(){
		codigoError = COD_EXITO;
		try{
			logService.crearLog("Obteniendo tipos de expediente", false, ILogData.INFO);
			
			UsuarioWeb userWeb = (UsuarioWeb) session.get("usuario_en_sesion");
			List<ITipoExpediente> listaTiposExpediente = tramitacionService.obtenerTiposExpediente(userWeb.getSistema());
			
			if(listaTiposExpediente != null){
				for(ITipoExpediente tipoExp : listaTiposExpediente){
					tiposExpediente.put(tipoExp.getRefTipoExpediente(), tipoExp.getDescripcion());
				}
			}else{
				setMensajeError("No se han podido obtener tipos de expediente");
				setCodigoError(COD_ERROR_TIPOS_EXPEDIENTE);
			}
			
		}catch (BusinessException bussEx){
			logService.crearLog(bussEx.getMessage(), false, ILogData.ERROR);
		}
			
		return tiposExpediente;
	}


	public void setTiposExpediente(Map tiposExpediente) {
		this.tiposExpediente = tiposExpediente;	
	}
	
	
	
	/**
	 * Example: a selTipoExpediente that is null or "-1" returns an empty map without calling the
	 * service. Otherwise a procedure whose getDisponible() is "N" and whose description is "D" is
	 * listed as "D - NO VIGENTE". A BusinessException is logged and an empty map is returned.
	 */
	public Map getProcVersion(){
		
		procVersion = new HashMap();

		if ((selTipoExpediente != null) && (!"-1".equals(selTipoExpediente))){
		
			try{
				UsuarioWeb userWeb = (UsuarioWeb) session.get("usuario_en_sesion");
				logService.crearLog("Obteniendo procedimientos", false, ILogData.INFO);
				List<IProcedimiento> listaProcedimientos = gestionProcedimientoService.obtenerProcedimientosPorTipoExpediente(selTipoExpediente, userWeb.getSistema());
				
				for(IProcedimiento proc: listaProcedimientos){
					if("N".equals(proc.getDisponible())){
						procVersion.put(proc.getRefProcedimiento(), proc.getDescripcion() + " - NO VIGENTE");
					}else{
						procVersion.put(proc.getRefProcedimiento(), proc.getDescripcion());
					}
				}
			}catch(BusinessException bussEx){
				logService.crearLog(bussEx.getMessage(), false, ILogData.ERROR);
				
			}
		}
		
		return procVersion;
	}
	
	public void setProcVersion(Map procVersion){
		this.procVersion = procVersion;
	}
	
	/**
	 * Starts a new registration by dropping the documents attached in an earlier one.
	 */
	public String altaExpediente(){
		
		session.put("documentosEspecificosAlta", null);
		return SUCCESS;
	}
	
	/**
	 * Adjunta un documento
	 * @return String que recoge el mensaje de Action.SUCCESS o Action.ERROR
	 */
	public String adjuntaDocumentos() {

	    // Needs the session user and "refExpedienteCreado". When the lookup gives anything but
	    // exactly one expediente, nothing is attached, the form fields are not refilled, and
	    // SUCCESS is still returned.
	    UsuarioWeb userWeb = (UsuarioWeb) session.get("usuario_en_sesion");
	    
	    String refExpediente = (String) session.get("refExpedienteCreado");
	    
	    try {
			List<IExpediente> listaExpedientes = consultaService.obtenerExpedientes(refExpediente, null, userWeb.getSistema());
			
			if (listaExpedientes != null && listaExpedientes.size() == 1) {
			    IExpediente expediente = listaExpedientes.get(0);
			    
			    DocumentoAltaExpVO documento = new DocumentoAltaExpVO();
			    
			    File fileOriginal = getDocumentoSeleccionado();
			    String nombreOriginal = getDocumentoSeleccionadoFileName();
			    
			    // ValidacionDocumentosAdjuntos returns "" for an acceptable file. Any other text
			    // is kept as mensajeError for the view and the file is not added, but the form is
			    // still refilled below.
			    mensajeError = ValidacionDocumentosAdjuntos.validarDocumentoAdjunto(fileOriginal, nombreOriginal);
			    if (mensajeError.equals(""))
			    {
					// The whole upload is copied into memory and kept in the session entry, so
					// later steps work from these bytes rather than from the uploaded File.
					int size = (int) fileOriginal.length();
					byte[] datos = new byte[size];
					    
					FileInputStream fileInputStream = new FileInputStream(fileOriginal);
					fileInputStream.read(datos);
					fileInputStream.close();
					    
					DocumentoAltaVO documentoAdjuntado = new DocumentoAltaVO();
					documentoAdjuntado.setDocumentoAdjunto(fileOriginal);
					documentoAdjuntado.setNombreDocumentoAdjunto(nombreOriginal);
					documentoAdjuntado.setFicheroBytes(datos);
					    
		
					// visualizarDocumento and eliminarDocumentoAdjunto find this entry by
					// comparing getNombre() of this IDocumento with nombreDocumento.
					IDocumento doc = new DocumentoFichero(documentoSeleccionado,
						documentoSeleccionadoFileName);
					
					documento.setDocumentoVO(documentoAdjuntado);
					documento.setDocumento(doc);
					// The selected document type travels with the entry and is passed on when
					// finalizarAlta incorporates the document.
					documento.setRefDocPermitido(tipoDocumentosSeleccionado);
					ListaDocumentosAltaVO listaDocumentos = (ListaDocumentosAltaVO) session
						.get("documentosEspecificosAlta");
		
					// The container is put back into the session after each change. The first
					// attachment creates it, tied to the expediente and holding a LinkedList.
					if (listaDocumentos != null) {
					    List<DocumentoAltaExpVO> lista = listaDocumentos
						    .getLista();
					    lista.add(documento);
					    listaDocumentos.setLista(lista);
					    session.put("documentosEspecificosAlta", listaDocumentos);
					} else {
					    ListaDocumentosAltaVO listaNueva = new ListaDocumentosAltaVO();
					    listaNueva.setExp(expediente);
					    List<DocumentoAltaExpVO> lista = new LinkedList<DocumentoAltaExpVO>();
					    lista.add(documento);
					    listaNueva.setLista(lista);
					    session.put("documentosEspecificosAlta", listaNueva);
					}
					
			    }
			    
			    // Recuperamos la información que se cargó en el formulario e inicializamos el nuevo formulario con esas datos		
				 TrExpediente exp = null;
				 // This refill is nested in the single-expediente branch. A failure to read the
				 // expediente ends the action with ERROR even when the file was already added to
				 // the session.
				 try {
				     refExpedienteCreado = (String) session.get("refExpedienteCreado");
				     exp = consultaService.obtenerExpedienteParaFormula(refExpedienteCreado);
				 } catch (TrException e1) {
					e1.printStackTrace();
					return ERROR;
				 }
					
				 selTipoExpediente = exp.getTIPOEXP().getREFTIPOEXP().toString();
				 selProcVersion = exp.getDEFPROC().getREFDEFPROC().toString();
				 titulo = exp.getTITULOEXP();;
				 numero = exp.getNUMEXP();
				 fecha = exp.getFECHAALTA().toString();
				 observaciones = exp.getOBSERVACIONES();
				
				 selUnidadOrganica = exp.getORGANISMO().getREFORGANISMO().toString();
				 selUnidadOrganicaQueEnvia = exp.getORGENVIA().getREFORGANISMO().toString();
					
				 listaFormularios = (List <IDatosExpedientePT>) session.get("listaDatosFormula");
					
				 mapaTipoFormularios = new HashMap<String, List<IDatosExpedientePT>>();
				
				 for (IDatosExpedientePT datoExp : listaFormularios) {
					TipoFormulario tipoForm = datoExp.getTipoFormulario();
					String defTipoForm = "";
					if (tipoForm != null) {
						defTipoForm = tipoForm.getDescripcion();
					} else {
						defTipoForm = "Documentos normalizados";
					}
					
					if (datoExp.getPermisoEdicion() == null) {
						// Sin permiso definido se permite editar siempre
						datoExp.setPermisoEdicion("true");
					}
					
					if (mapaTipoFormularios.containsKey(defTipoForm) == false) {
						List<IDatosExpedientePT> listaAux = new ArrayList<IDatosExpedientePT>();
						listaAux.add(datoExp);
						mapaTipoFormularios.put(defTipoForm, listaAux);
					} else {
						List<IDatosExpedientePT> listaAux = mapaTipoFormularios.get(defTipoForm);
						listaAux.add(datoExp);
						mapaTipoFormularios.put(defTipoForm, listaAux);
					}
				 }
			}
	
	    } catch (BusinessException e) {
		e.printStackTrace();
		return ERROR;
	    } catch (FileNotFoundException e) {
			e.printStackTrace();
			return ERROR;
		} catch (IOException e) {
			e.printStackTrace();
			return ERROR;
		}

	    return SUCCESS;
	}

	/**
	 * Sends the attached document whose name equals nombreDocumento as a download. resultado
	 * starts as "error", the value of Action.ERROR. It becomes SUCCESS once the expediente lookup
	 * succeeds, whether or not a name matched. Exceptions are only printed and leave "error".
	 */
	public String visualizarDocumento() {

	    UsuarioWeb userWeb = (UsuarioWeb) session.get("usuario_en_sesion");
	    
	    String resultado = "error";
	    String refExpediente = (String) session.get("refExpedienteCreado");
	    
	    try {
			List<IExpediente> listaExpedientes = consultaService.obtenerExpedientes(refExpediente, null, userWeb.getSistema());
			
			if (listaExpedientes != null && listaExpedientes.size() == 1) {
	
			    ListaDocumentosAltaVO listaDocumentos = (ListaDocumentosAltaVO) session
				    .get("documentosEspecificosAlta");
	
			    if (listaDocumentos != null) {
					List<DocumentoAltaExpVO> lista = listaDocumentos.getLista();
					Iterator<DocumentoAltaExpVO> iterador = lista.iterator();
					while (iterador.hasNext()) {
						DocumentoAltaExpVO document = iterador.next();
						// The name comparison is exact and case-sensitive, and the loop does not
						// stop at the first match.
						if (document.getDocumento().getNombre().equals(nombreDocumento)) {
						    
						    DocumentoAltaVO ficheroAdjunto = document.getDocumentoVO();
						    
						    ByteArrayOutputStream fos = new ByteArrayOutputStream();
						    
						    InputStream inStream = new ByteArrayInputStream(ficheroAdjunto.getFicheroBytes());
				
						    byte[] datos = ficheroAdjunto.getFicheroBytes();
				 
						    int length = -1;
				 
						    while ((length = inStream.read(datos)) != -1) {
						        //Escribir
						        fos.write(datos, 0, length);
						    }
						    
						    if (fos != null) {
						    	fos.close();
						    }
						       
							inStream.read (datos);
							inStream.close ();
				
							// Se establece el tipo de contenido
							response.setContentType("application/octet-stream");
									
							// Se establece la cabecera
							response.setHeader("Cache-Control", "private");
							response.setHeader("Pragma", "private");
							// The download name is the original file name stored at upload time.
							response.setHeader("Content-Disposition", "attachment;filename="+ ficheroAdjunto.getNombreDocumentoAdjunto());

							// The body is written and the stream closed here, before the action
							// returns its result name.
							ServletOutputStream ouputStream = response
							.getOutputStream();
							ouputStream.write(datos);
							ouputStream.flush();
							ouputStream.close();
							
					
						}
						
					}
			    }
			    resultado = SUCCESS;
	
			} else {
			    resultado = SUCCESS;
			}
	    } catch (BusinessException e) {
			e.printStackTrace();
	    } catch (FileNotFoundException e) {
	    	e.printStackTrace();
	    } catch (IOException e) {
	    	e.printStackTrace();
	    }
	    return resultado;
	}

	/**
	 * Removes from the session list every attachment whose name equals nombreDocumento, then
	 * refills the form from the expediente. A BusinessException in the lookup is only printed:
	 * resultado stays "error", yet the refill below still runs.
	 */
	public String eliminarDocumentoAdjunto() {
	    UsuarioWeb userWeb = (UsuarioWeb) session.get("usuario_en_sesion");

	    String resultado = "error";
	    String refExpediente = (String) session.get("refExpedienteCreado");
	    
	    try {
			List<IExpediente> listaExpedientes = consultaService.obtenerExpedientes(refExpediente, null, userWeb.getSistema());
		
			if (listaExpedientes != null && listaExpedientes.size() == 1) {
			    
			    DocumentoAltaExpVO documento = new DocumentoAltaExpVO();
			    
			    IDocumento doc = new DocumentoFichero(documentoSeleccionado,
				    documentoSeleccionadoFileName);
			    documento.setDocumento(doc);
			    documento.setRefDocPermitido(tipoDocumentosSeleccionado);
			    ListaDocumentosAltaVO listaDocumentos = (ListaDocumentosAltaVO) session
				    .get("documentosEspecificosAlta");
		
			    // Removing through the iterator lets the loop continue over the remaining entries;
			    // removing from the list directly inside this loop would throw
			    // ConcurrentModificationException.
			    if (listaDocumentos != null) {
					List<DocumentoAltaExpVO> lista = listaDocumentos.getLista();
					Iterator<DocumentoAltaExpVO> iterador = lista.iterator();
					while (iterador.hasNext()) {
						DocumentoAltaExpVO document = iterador.next();
						if (document.getDocumento().getNombre().equals(nombreDocumento)) {
							iterador.remove();
							listaDocumentos.setLista(lista);
						}
					}
					
			    }
			    // Writes the container back, which is null if there was none.
			    session.put("documentosEspecificosAlta", listaDocumentos);
			    resultado = SUCCESS;
			} else {
			    resultado = SUCCESS;
			}
	
	    } catch (BusinessException e) {
		e.printStackTrace();
	    }
	    
	    // Recuperamos la información que se cargó en el formulario e inicializamos el nuevo formulario con esas datos		
		 TrExpediente exp = null;
		 try {
	        refExpedienteCreado = (String) session.get("refExpedienteCreado");

			exp = consultaService.obtenerExpedienteParaFormula(refExpedienteCreado);
		 } catch (TrException e1) {
			e1.printStackTrace();
			return ERROR;
		 }
		
		 selTipoExpediente = exp.getTIPOEXP().getREFTIPOEXP().toString();
		 selProcVersion = exp.getDEFPROC().getREFDEFPROC().toString();
		 titulo = exp.getTITULOEXP();;
		 numero = exp.getNUMEXP();
		 fecha = exp.getFECHAALTA().toString();
		 observaciones = exp.getOBSERVACIONES();
		
		 selUnidadOrganica = exp.getORGANISMO().getREFORGANISMO().toString();
		 selUnidadOrganicaQueEnvia = exp.getORGENVIA().getREFORGANISMO().toString();
		
		 listaFormularios = (List <IDatosExpedientePT>) session.get("listaDatosFormula");
		
		 mapaTipoFormularios = new HashMap<String, List<IDatosExpedientePT>>();
		
		 for (IDatosExpedientePT datoExp : listaFormularios) {
		    TipoFormulario tipoForm = datoExp.getTipoFormulario();
		    String defTipoForm = "";
		    if (tipoForm != null) {
		    	defTipoForm = tipoForm.getDescripcion();
		    } else {
		    	defTipoForm = "Documentos normalizados";
		    }
		    
		    if (datoExp.getPermisoEdicion() == null) {
				// Sin permiso definido se permite editar siempre
		    	datoExp.setPermisoEdicion("true");
			}
		
		    if (mapaTipoFormularios.containsKey(defTipoForm) == false) {
		    	List<IDatosExpedientePT> listaAux = new ArrayList<IDatosExpedientePT>();
		    	listaAux.add(datoExp);
		    	mapaTipoFormularios.put(defTipoForm, listaAux);
		    } else {
		    	List<IDatosExpedientePT> listaAux = mapaTipoFormularios.get(defTipoForm);
		    	listaAux.add(datoExp);
		    	mapaTipoFormularios.put(defTipoForm, listaAux);
		    }
		 }
		 
	    return resultado;
	}
	
	
	/**
	 * Creates the expediente without processing it, through the overload that returns an
	 * IExpediente, and sends the user to "interesado" on success. A BusinessException returns
	 * INPUT so the form is shown again. An ArchitectureException or a null expediente returns
	 * ERROR. Nothing is written to the session.
	 */
	public String guardaExpediente(){
		IExpediente expediente = null;

		try {
			UsuarioWeb userWeb = (UsuarioWeb) session.get("usuario_en_sesion");
			
			configurarServicio(userWeb,tramitacionService);
			
			// Se concatena la fecha con la hora
			Date fechaActual=new Date();
			SimpleDateFormat formato = new SimpleDateFormat("HH:mm:ss");
			// This local hora shadows the field. The current time is appended to fecha, while
			// this.hora, the value bound from the form, is passed as its own argument.
			String hora = formato.format(fechaActual);
			
			fecha =  fecha+" "+hora;

			expediente = tramitacionService.crearExpedienteSinTramitar(
					selTipoExpediente, selProcVersion, fecha,this.hora, numero, titulo, observaciones,
					selUnidadOrganica, selUnidadOrganicaQueEnvia, userWeb.getUsuario().getCodUsuario());
			
			if(expediente != null){
				setRefExpedienteCreado(expediente.getRefExpediente());
				setSelTransicionInicio(selTransicionInicio);
			    
			}
		} catch (BusinessException bussEx) {
			mensajeError = bussEx.getMessage();
			logService.crearLog(bussEx.getMessage(), false, ILogData.ERROR);
			return INPUT;
		} catch (ArchitectureException archEx) {
			mensajeError = archEx.getMessage();
			logService.crearLog(archEx.getMessage(), false, ILogData.ERROR);
			return ERROR;
		}

		if (expediente != null) {
			return "interesado";
		} else {
			logService.crearLog(getString("trewa.error.no_se_creado_expediente"), false, ILogData.ERROR);
			mensajeError = "No se ha podido crear el expediente";
			return ERROR;
		}

 
	}
	
	
	// Crea el expediente y, si el procedimiento tiene formularios de alta, los agrupa por tipo de formulario
	public String guardaExpedienteMapeoMunicipio(){
		String expediente = null;

		try {
			UsuarioWeb userWeb = (UsuarioWeb) session.get("usuario_en_sesion");
			
			configurarServicio(userWeb,tramitacionService);
			
			String urlAdicional = null;
			
			// Se concatena la fecha con la hora
			Date fechaActual=new Date();
			SimpleDateFormat formato = new SimpleDateFormat("HH:mm:ss");
			String hora = formato.format(fechaActual);
			
			fecha =  fecha+" "+hora;

			expediente = tramitacionService.crearExpedienteSinTramitar(
					selTipoExpediente, selProcVersion, fecha,this.hora, numero, titulo, observaciones,
					selUnidadOrganica, selUnidadOrganicaQueEnvia, urlAdicional, userWeb.getUsuario().getCodUsuario(), true);
			
			if(expediente != null){
				setRefExpedienteCreado(expediente);
				sr.setAttribute("refExpedienteCreado", expediente);
				sr.setAttribute("selTransicionInicio", selTransicionInicio);
				
				sr.getSession().setAttribute("refExpedienteCreado", expediente);
				sr.getSession().setAttribute("selTransicionInicio", selTransicionInicio);
				// Los documentos adjuntados en un alta anterior no son del expediente nuevo
				session.put("documentosEspecificosAlta", null);
			    
			}
		} catch (BusinessException bussEx) {
			// For business errors the message comes from getClave(); for architecture errors it
			// comes from getMessage().
			mensajeError = bussEx.getClave();
			logService.crearLog(bussEx.getMessage(), false, ILogData.ERROR);
			session.put("mensajeError", mensajeError);
			session.put("tituloError", titulo);
			session.put("observacionesError", observaciones);
			return INPUT;
		} catch (ArchitectureException archEx) {
			mensajeError = archEx.getMessage();
			logService.crearLog(archEx.getMessage(), false, ILogData.ERROR);
			session.put("mensajeError", mensajeError);
			session.put("tituloError", titulo);
			session.put("observacionesError", observaciones);
			return ERROR;
		}

		if (expediente != null) {

			List<IDatosExpedientePT> listaDatosFormula = null;
			try {
				// buscar el procedimiento
				ISistema sistema = (ISistema) session.get("definicionSistema");
				// The procedure is found from selProcVersion and the session entry
				// "definicionSistema", and its form data are requested with the literal "A".
				IProcedimiento proc = procedimientoService.buscarProcedimientoPorIDTramitador(selProcVersion, sistema);

				listaDatosFormula = modulosService
						.obtenerDatosFormulaPorProcedimiento(
								proc.getId(), "A");

			} catch (ArchitectureException e1) {
				e1.printStackTrace();
				
					return INPUT;
				
			}
			// A null or empty form list sends the user to "interesado". Otherwise the forms are
			// grouped and the result is "formula".
			if (listaDatosFormula != null && listaDatosFormula.size() > 0) {
				// Formula
				
				setRefExpedienteCreado(expediente);
				setSelTransicionInicio(selTransicionInicio);
			
				mapaTipoFormularios = new HashMap<String, List<IDatosExpedientePT>>();
				
				for (IDatosExpedientePT datoExp : listaDatosFormula) {
					TipoFormulario tipoForm = datoExp.getTipoFormulario();
					String defTipoForm = "";
					if (tipoForm != null) {
						defTipoForm = tipoForm.getDescripcion();
					} else {
						defTipoForm = "Documentos normalizados";
					}
					
					if (datoExp.getPermisoEdicion() == null) {
						// Sin permiso definido se permite editar siempre
						datoExp.setPermisoEdicion("true");
					}
					
					if (mapaTipoFormularios.containsKey(defTipoForm) == false) {
						List<IDatosExpedientePT> listaAux = new ArrayList<IDatosExpedientePT>();
						listaAux.add(datoExp);
						mapaTipoFormularios.put(defTipoForm, listaAux);
					} else {
						List<IDatosExpedientePT> listaAux = mapaTipoFormularios.get(defTipoForm);
						listaAux.add(datoExp);
						mapaTipoFormularios.put(defTipoForm, listaAux);
					}
				}
				// numero is null when the user typed none, so the number given to the new
				// expediente is read back from it. If that read fails, numero stays null.
				if (numero == null) {
					// Se obtiene el número asignado al expediente creado
					TrExpediente  expedienteCreado = null;
					// consultar el expediente
					try {
						expedienteCreado = consultaService.obtenerExpedienteParaFormula(expediente);
					} catch (TrException e) {
						e.printStackTrace();
					}
					if (expedienteCreado != null) {
						numero = expedienteCreado.getNUMEXP();
					}
				}
				
				setSelTipoExpediente(selTipoExpediente);
				setSelProcVersion(selProcVersion);
				setFecha(fecha);
				setNumero(numero);
				setTitulo(titulo);
				setObservaciones(observaciones);
				setSelUnidadOrganica(selUnidadOrganica);
				setSelUnidadOrganicaQueEnvia(selUnidadOrganicaQueEnvia);

				String abreviatura = null;
				
				// The abbreviation goes to the session as "codProcedimiento"; any exception leaves
				// it null.
				try {
				    IProcedimiento procedimiento = gestionProcedimientoService
					    .obtenerProcedimientosPorId(selProcVersion);
					abreviatura= procedimiento.getAbreviatura();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// volverFormulario, adjuntaDocumentos, eliminarDocumentoAdjunto, getTipoDocumentos
				// and finalizarAlta read these keys later. "procedimientoFormula" holds the
				// expediente reference too.
				session.put("refExpedienteCreado", expediente);
				session.put("selTransicionInicio", selTransicionInicio);
				
				session.put("procedimientoFormula", expediente);
				session.put("listaDatosFormula", listaDatosFormula);
				session.put("codProcedimiento", abreviatura);
				
				// irFormularioAlta restores the earlier form only when this value is non-empty.
				session.put("mensajeError", mensajeError);
				
				return "formula";
			} else {
				session.put("mensajeError", mensajeError);
				return "interesado";
			}
									
			
		} else {
			logService.crearLog(getString("trewa.error.no_se_creado_expediente"), false, ILogData.ERROR);
			mensajeError = "No se ha podido crear el expediente";
			session.put("mensajeError", mensajeError);
			session.put("tituloError", titulo);
			session.put("observacionesError", observaciones);
			return ERROR;
		}
	}
	
	
	/**
	 * Fin del asistente, tras sus formularios y documentos: el expediente creado pasa a su fase
	 * inicial por la transicion elegida y se le incorporan los documentos adjuntados.
	 */
	public String finalizarAlta() {
		UsuarioWeb userWeb = (UsuarioWeb) session.get("usuario_en_sesion");
		// Each service used below is configured with the session user before it is called.
		configurarServicio(userWeb, tramitacionService);
		configurarServicio(userWeb, consultaService);
		configurarServicio(userWeb, docService);
		refExpedienteCreado = (String) session.get("refExpedienteCreado");
		try {
			// Takes the first expediente returned for the stored reference.
			IExpediente expediente = consultaService.obtenerExpedientes(refExpedienteCreado, null, userWeb.getSistema()).get(0);
			// Si ya esta en su fase inicial (la peticion se repite) no se inicia de nuevo: el fallo lo borraria
			if (expediente.getFaseActual().isEmpty() && !SUCCESS.equals(tramitacionService.tramitarExpedienteFaseInicial(null,
					expediente.getRefDefProc(), expediente.getFechaCreacion(), null, null, expediente.getObservaciones(), null, null,
					refExpedienteCreado, (String) session.get("selTransicionInicio")))) {
				mensajeError = "No se ha podido tramitar el expediente a su fase inicial";
				return ERROR;
			}
			// Each document is rebuilt from the bytes stored at upload. The original name is given
			// both to the DocumentoFichero and as the last argument.
			ListaDocumentosAltaVO listaDocumentos = (ListaDocumentosAltaVO) session.get("documentosEspecificosAlta");
			if (listaDocumentos != null) {
				for (DocumentoAltaExpVO documento : listaDocumentos.getLista()) {
					DocumentoAltaVO fichero = documento.getDocumentoVO();
					docService.incorporarDocumentoAltaExpediente(expediente, new DocumentoFichero(new ByteArrayInputStream(
							fichero.getFicheroBytes()), fichero.getNombreDocumentoAdjunto()), documento.getRefDocPermitido(),
							fichero.getNombreDocumentoAdjunto());
				}
			}
			// Cleared only after the loop finishes; an exception part-way through leaves the whole
			// list in the session.
			session.put("documentosEspecificosAlta", null);
		} catch (BusinessException e) {
			mensajeError = e.getMessage();
			logService.crearLog(e.getMessage(), false, ILogData.ERROR);
			return ERROR;
		} catch (ArchitectureException e) {
			mensajeError = e.getMessage();
			logService.crearLog(e.getMessage(), false, ILogData.ERROR);
			return ERROR;
		}
		return "interesado";
	}

	/**
	 * Returns ERROR when no document type is selected, and SUCCESS otherwise.
	 */
	public final String irEscanearDocumento() {
	    String resultado = SUCCESS;
	    if (getTipoDocumentosSeleccionado() != null
		    && !"".equals(getTipoDocumentosSeleccionado()))
	    {
		setTipoDocumentosSeleccionado(tipoDocumentosSeleccionado);
	    } else {
		resultado = ERROR;
	    }
	    return resultado;
	}

	/**
	 * The selected option's text is itself the result name, so each option from
	 * getOpcionesAdjuntar needs a mapped result. "Escanear documento" returns "Escanear
	 * documento", while null or "" returns SUCCESS.
	 */
	public final String cargarOpcionAdjuntarSeleccionada() {
	    String resultado = getOpcionAdjuntarDocumentoSeleccionada();
	    if (getOpcionAdjuntarDocumentoSeleccionada() == null
		    || "".equals(getOpcionAdjuntarDocumentoSeleccionada())) {
		resultado = SUCCESS;
	    }
	    return resultado;
	}



	/**
	 * Lists the document types allowed in the phase that the chosen initial transition leads to.
	 * With exactly one initial transition, that one is used whatever was chosen; with several, the
	 * one whose reference equals the session "selTransicionInicio" is used. If the lookup does not
	 * give exactly one expediente, or a BusinessException occurs, the previous field value is
	 * returned.
	 */
	public List<IDocumentoPlantilla> getTipoDocumentos() {

	    UsuarioWeb userWeb = (UsuarioWeb) session.get("usuario_en_sesion");
	    configurarServicio(userWeb, docService);
	    configurarServicio(userWeb, consultaService);
	    configurarServicio(userWeb, tramitacionService);
	    
	    String transicionInicial = (String)session.get("selTransicionInicio");
	    
	    try {
	        String refExpediente = (String) session.get("refExpedienteCreado");
			List<IExpediente> listaExpedientes = consultaService.obtenerExpedientes(refExpediente, null, userWeb.getSistema());
			if (listaExpedientes != null && listaExpedientes.size() == 1) {
			    IExpediente expediente = listaExpedientes.get(0);
			    String refProcedimiento = expediente.getRefDefProc();
			    List<ITransicion> listaTr = tramitacionService.obtenerTransicionesInicialesPermitidas(refProcedimiento);
			    ITransicion transicionIni=null;
			    if(listaTr.size()!=1) {
				for (ITransicion t: listaTr) {
					if(t.getRefTransicion().equals(transicionInicial))	{
					    transicionIni = t;
					    break;
					}
				    }
			    } else {
				transicionIni=listaTr.get(0);
			    }
			    
			    IFase faseFin=transicionIni.getFaseFin();
			    tipoDocumentos = 
	        		docService.obtenerDocumentosPermitidos(faseFin.getRefFase(),expediente);
			}
	    } catch (BusinessException e) {
		e.printStackTrace();
	    }

	    return tipoDocumentos;
	    
	}

	
	
	
	public String volver(){
		return SUCCESS;
	}

	
	//------------------------------------------------
	//---- Getters y Setters
	//------------------------------------------------
	
	
	public String getSelTipoExpediente() {
		return selTipoExpediente;
	}


	public void setSelTipoExpediente(String selTipoExpediente) {
		this.selTipoExpediente = selTipoExpediente;
	}
	
	

	public String getSelProcVersion() {
		return selProcVersion;
	}


	public void setSelProcVersion(String selProcVersion) {
		this.selProcVersion = selProcVersion;
	}


	public String getFecha() {
		// A null fecha shows the current moment. "HH" is the hour on a 24-hour clock, so 14:05
		// shows as 14:05.
		if(fecha != null){
			return fecha;
		}else{
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
			Date hoy = new Date();
			
			return sdf.format(hoy);
		}
		
	}


	public void setFecha(String fecha) {
		this.fecha = fecha;
	}


	public String getNumero() {
		return numero;
	}


	public void setNumero(String numero) {
		this.numero = numero;
	}


	public String getTitulo() {
		return titulo;
	}


	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}


	public String getObservaciones() {
		return observaciones;
	}


	public void setObservaciones(String observaciones) {
		this.observaciones = observaciones;
	}


	public String getSelUnidadOrganica() {
		return selUnidadOrganica;
	}

	public void setSelUnidadOrganica(String selUnidadOrganica) {
		this.selUnidadOrganica = selUnidadOrganica;
	}


	public String getSelUnidadOrganicaQueEnvia() {
		return selUnidadOrganicaQueEnvia;
	}


	public String getSelTransicionInicio() {
		return selTransicionInicio;
	}

	public void setSelTransicionInicio(String selTransicionInicio) {
		this.selTransicionInicio = selTransicionInicio;
	}


	public void setSelUnidadOrganicaQueEnvia(String selUnidadOrganicaQueEnvia) {
		this.selUnidadOrganicaQueEnvia = selUnidadOrganicaQueEnvia;
	}
	

	/**
	 * Called by the Struts session interceptor before the action method runs.
	 */
	public void setSession(Map session) {
		this.session = session;
	}


	/**
	 * Returns the organisational units from the session entry "unidades_organizativas",
	 * accumulated into the field map.
	 */
	public Map getListaUnidadesOrganica() {
		UsuarioWeb userWeb = (UsuarioWeb) session.get("usuario_en_sesion");
		configurarServicio(userWeb,tramitacionService);
		List<TrOrganismo> listaUdadOrg =  (List<TrOrganismo>) session.get("unidades_organizativas") ;
		for (TrOrganismo unidad: listaUdadOrg){
			listaUnidadesOrganica.put(unidad.getREFORGANISMO(),unidad.getNOMBRE());
		}
		return listaUnidadesOrganica;
	}


	public void setListaUnidadesOrganica(Map listaUnidadesOrganica) {
		this.listaUnidadesOrganica = listaUnidadesOrganica;
	}

	public String getHora() {
		return hora;
	}

	public void setHora(String hora) {
		this.hora = hora;
	}

    /**
     * @return the numExpCreado
     */
    public String getNumExpCreado() {
        // Exposes refExpedienteCreado under a second property name; the setter below writes the
        // same field.
        return refExpedienteCreado;
    }


    /**
     * @param numExpCreado the numExpCreado to set
     */
    public void setNumExpCreado(String numExpCreado) {
        this.refExpedienteCreado = numExpCreado;
    }


	/**
	 * @return El mensaje de Error que se haya producido
	 */
	@Override
	public String getMensajeError() {
		return mensajeError;
	}


	/**
	 * Establece un Mensaje de Error para mostrar en pantalla
	 * @param String mensajeError El mensaje de error a mostrar
	 */
	@Override
	public void setMensajeError(String mensajeError) {
		this.mensajeError = mensajeError;
	}

	/**
	 * Obtiene de los recursos de mensajes, el texto que se corresponde
	 * con la clave que se le pase como parametro
	 *
	 * @param String clave
	 * 
	 * @return String texto
	 */
	public String getString(String clave) {
		String texto;
		
		try	{
			texto=resBundMensajes.getString(clave);
		}
		catch(MissingResourceException miss) {
			texto=resBundMensajes.getString("MENS_0008_ERROR_GENERICO");		
		}
		return texto;
	}

	
	/**
	 * @return El nodo raiz del Arbol de Unidades Organicas
	 */
	public Arbol getNodoRaiz() {
		
		try {
			nodoRaiz = tramitacionService.obtenerOrganismos();
			return nodoRaiz;
		} catch (BusinessException e) {
			logService.crearLog(e.getMessage(), false, ILogData.ERROR);
			return nodoRaiz;
		}
	}

	/**
	 * Establece el nodo raiz del Arbol de Unidades Organicas
	 */
	public void setNodoRaiz(Arbol raiz) {
		this.nodoRaiz = raiz;
	}

	/**
	 * 
	 * @return listaProvincias. Lista de todas las provincias que existen.
	 */
	public List<IProvincia> getListaProvincias()
	{
		if (this.listaProvincias ==null)
		{
			try {
				UsuarioWeb userWeb = (UsuarioWeb) session.get("usuario_en_sesion");
				configurarServicio(userWeb, tramitacionService);
				this.listaProvincias = this.gestionInteresadosService.obtenerProvincias(null);
			} catch (BusinessException e) {
				logService.crearLog(e.getMessage(), false, ILogData.ERROR);
			}
		}
		return listaProvincias;
	}
	
	/**
	 * @return result Cadena vacia
	 */
    public String getMunicipiosPorProvincia() {
    	String result = "";
    	
    	StringBuffer munPorProvincia = new StringBuffer();
    	munPorProvincia.append("");
    	return result;
    }
    
	public void setListaProvincias(List<IProvincia> listaProvincias){
		this.listaProvincias = listaProvincias;
	}

    
	/**
	 * Establece la lista de municipios
	 */
	public void setListaMunicipios(TrMunicipio [] listaMunicipios)
	{
		this.listaMunicipios = listaMunicipios;
	}

	public TrMunicipio getMunicipio() {
		return municipio;
	}


	public void setMunicipio(TrMunicipio municipio) {
		this.municipio = municipio;
	}


	public TrProvincia getProvincia() {
		return provincia;
	}


	public void setProvincia(TrProvincia provincia) {
		this.provincia = provincia;
	}


	public String getApellido1() {
		return apellido1;
	}


	public void setApellido1(String apellido1) {
		this.apellido1 = apellido1;
	}


	public String getApellido2() {
		return apellido2;
	}


	public void setApellido2(String apellido2) {
		this.apellido2 = apellido2;
	}


	public String getNombre() {
		return nombre;
	}


	public void setNombre(String nombre) {
		this.nombre = nombre;
	}


	public String getNombreVia() {
		return nombreVia;
	}


	public void setNombreVia(String nombreVia) {
		this.nombreVia = nombreVia;
	}


	public String getNumIdentificacion() {
		return numIdentificacion;
	}


	public void setNumIdentificacion(String numIdentificacion) {
		this.numIdentificacion = numIdentificacion;
	}


	public String getSexo() {
		return sexo;
	}


	public void setSexo(String sexo) {
		this.sexo = sexo;
	}


	public String getTipoIdentificacion() {
		return tipoIdentificacion;
	}


	public void setTipoIdentificacion(String tipoIdentificacion) {
		this.tipoIdentificacion = tipoIdentificacion;
	}


	public ITramitacionService getTramitacionService() {
		return tramitacionService;
	}

	public void setTramitacionService(ITramitacionService tramitacionService) {
		this.tramitacionService = tramitacionService;
	}


	public TrRazonInteres getRazonInteres() {
		return razonInteres;
	}


	public void setRazonInteres(TrRazonInteres razonInteres) {
		this.razonInteres = razonInteres;
	}


	public TrTipoVia getTipoVia() {
		return tipoVia;
	}


	public void setTipoVia(TrTipoVia tipoVia) {
		this.tipoVia = tipoVia;
	}


	
	public String mostrarOrganimos(){
		return SUCCESS;
	}
	
	
	public String mostrarProcedimientos(){
		return SUCCESS;
	}

	public String mostrarTransicionesInicio(){
        setRefExpedienteCreado(refExpedienteCreado);
		return SUCCESS;
	}
	
	/**
	 * Same source and keys as getListaUnidadesOrganica, kept in a separate map for the sending
	 * unit select list.
	 */
	public Map getListaUnidadesOrganicaQueEnvian() {
		UsuarioWeb userWeb = (UsuarioWeb) session.get("usuario_en_sesion");
		configurarServicio(userWeb,tramitacionService);
		List<TrOrganismo> listaUdadOrg =  (List<TrOrganismo>) session.get("unidades_organizativas") ;
		for (TrOrganismo unidad: listaUdadOrg){
			listaUnidadesOrganicaQueEnvian.put(unidad.getREFORGANISMO(),unidad.getNOMBRE());
		}
		return listaUnidadesOrganicaQueEnvian;
	}


	public void setListaUnidadesOrganicaQueEnvian(Map listaUnidadesOrganicaQueEnvian) {
		this.listaUnidadesOrganicaQueEnvian = listaUnidadesOrganicaQueEnvian;
	}
	
	/**
	 * Example: with procSeleccionado "P", the transitions of "P" are listed even if selProcVersion
	 * is set. With procSeleccionado null, those of selProcVersion are listed. A BusinessException
	 * is logged and an empty map is returned.
	 */
	public Map getListaTransicionesIniciales() {
	    listaTransicionesIniciales=new LinkedHashMap();
		try {
			
			if(procSeleccionado == null){
				List<ITransicion> listaTr = tramitacionService.obtenerTransicionesInicialesPermitidas(selProcVersion);
				for (ITransicion t: listaTr){
					listaTransicionesIniciales.put(t.getRefTransicion(), t.getDescripcion());
						
				}
				
			}else{
				List<ITransicion> listaTr = tramitacionService.obtenerTransicionesInicialesPermitidas(procSeleccionado);
				for (ITransicion t: listaTr){
					listaTransicionesIniciales.put(t.getRefTransicion(), t.getDescripcion());
						
				}
			}
		} catch (BusinessException e) {
			getLogService().crearLog("Error al obtener las transiciones de inicio del procedimiento: "+e.getMessage());
		}
		return listaTransicionesIniciales;
	}
	
	public void setListaTransicionesIniciales(Map listaTransicionesIniciales) {
		this.listaTransicionesIniciales = listaTransicionesIniciales;
	}
	
	
	
	public String getProcSeleccionado() {
		return procSeleccionado;
	}

	
	public void setProcSeleccionado(String procSeleccionado) {
		this.procSeleccionado = procSeleccionado;
	}

	//-----------------------------------------------------
	//Validators
	//-----------------------------------------------------
	
	public void validate(){
		if(selUnidadOrganica == null || "".equals(selUnidadOrganica) ){
			addActionMessage("La unidad orgánica es obligatoria. El procedimiento elegido no tiene definido una unidad orgánica.");
		}
		
		if(numero == null || "".equals(numero)){
			try{
				// When no number was typed, the service is asked to compute one for
				// procSeleccionado. The result is only tested for emptiness here.
				String num = tramitacionService.calcularNumeroExpediente(procSeleccionado);
				if(num == null || "".equals(num)){
					//El campo número de expediente es obligatorio, excepto cuando el componente Numer@ ha funcionado bien.
					addFieldError("numero", "No se ha establecido el número de expediente y no se ha podido invocar al componente Numer@.");
				}
			}catch(BusinessException e){
				addFieldError("numero", "No se ha establecido el número de expediente y no se ha podido invocar al componente Numer@.");
			}
		}
		
	}

	public IIndexacionService getIndexacionService() {
		return indexacionService;
	}


	public void setIndexacionService(IIndexacionService indexacionService) {
		this.indexacionService = indexacionService;
	}

	public ILogService getLogService() {
		return logService;
	}


	public void setLogService(ILogService logService) {
		this.logService = logService;
	}

	
	public IConsultaExpedienteService getConsultaService() {
		return consultaService;
	}


	public void setConsultaService(IConsultaExpedienteService consultaService) {
		this.consultaService = consultaService;
	}


	public IGestionInteresadosService getGestionInteresadosService() {
		return gestionInteresadosService;
	}


	public void setGestionInteresadosService(
			IGestionInteresadosService gestionInteresadosService) {
		this.gestionInteresadosService = gestionInteresadosService;
	}


	public String getRefExpedienteCreado() {
		return refExpedienteCreado;
	}


	public void setRefExpedienteCreado(String refExpedienteCreado) {
		this.refExpedienteCreado = refExpedienteCreado;
	}


	@Override
	public int getCodigoError() {
		return codigoError;
	}


	@Override
	public void setCodigoError(int codigoError) {
		this.codigoError = codigoError;
	}

	/**
	 * Returns "" when no procedure is selected or the lookup fails, and otherwise the procedure's
	 * description.
	 */
	public String getNombreProcVersion() {
		String result = "";
		
		if ((selProcVersion == null) || ("".equals(selProcVersion))) {
			return result;
		}
		
		try {
			IProcedimiento procedimiento = this.gestionProcedimientoService.obtenerProcedimientosPorId(this.selProcVersion);
			return procedimiento.getDescripcion();
		} catch (BusinessException e) {
			e.printStackTrace();
		}
		
		return result;
	}


	public IGestionProcedimientoService getGestionProcedimientoService() {
		return gestionProcedimientoService;
	}


	public void setGestionProcedimientoService(
			IGestionProcedimientoService gestionProcedimientoService) {
		this.gestionProcedimientoService = gestionProcedimientoService;
	}


	/**
	 * Searches the full unit list on each call and returns "" when none matches or the service
	 * fails.
	 */
	public String getNombreSelUnidadOrganica() {
		try {
			List<IUnidadOrganica> uos =  this.tramitacionService.obtenerUnidadesOrganicas();
			for (IUnidadOrganica uo: uos) {
				if (selUnidadOrganica.equals(uo.getRefOrganismo())) {
					return uo.getDescripcion();
				}
			}
			
		} catch (BusinessException e) {
			e.printStackTrace();
		}
		
		return "";
	}


	/**
	 * Same search as getNombreSelUnidadOrganica, applied to the sending unit.
	 */
	public String getNombreSelUnidadOrganicaQueEnvia() {
		try {
			List<IUnidadOrganica> uos =  this.tramitacionService.obtenerUnidadesOrganicas();
			for (IUnidadOrganica uo: uos) {
				if (selUnidadOrganicaQueEnvia.equals(uo.getRefOrganismo())) {
					return uo.getDescripcion();
				}
			}
			
		} catch (BusinessException e) {
			e.printStackTrace();
		}
		
		return "";
	}


	public IInstalacionService getInstalacionService() {
		return instalacionService;
	}


	public void setInstalacionService(IInstalacionService instalacionService) {
		this.instalacionService = instalacionService;
	}


	/**
	 * Reads the user from the session on every call instead of returning the stored field; the
	 * setter writes to the session as well as the field.
	 */
	public UsuarioWeb getUsuarioSesion() {
		usuarioSesion = (UsuarioWeb) session.get("usuario_en_sesion");
		return usuarioSesion;
	}


	public void setUsuarioSesion(UsuarioWeb usuarioSesion) {
		session.put("usuario_en_sesion", usuarioSesion);
		this.usuarioSesion = usuarioSesion;
	}

	/**
	 * El usuario en sesion no se asigna desde los parametros de la peticion
	 */
	public boolean acceptableParameterName(String parameterName) {
		if (parameterName == null) {
			return true;
		}
		String prefijo = "usuarioSesion";
		if (!parameterName.startsWith(prefijo)) {
			return true;
		}
		return parameterName.length() > prefijo.length()
				&& Character.isJavaIdentifierPart(parameterName.charAt(prefijo.length()));
	}


	public String getOpcionSeleccionada() {
		return opcionSeleccionada;
	}


	public void setOpcionSeleccionada(String opcionSeleccionada) {
		this.opcionSeleccionada = opcionSeleccionada;
	}


	public boolean isExisteNumerador() {
		return existeNumerador;
	}


	public void setExisteNumerador(boolean existeNumerador) {
		this.existeNumerador = existeNumerador;
	}


	public INumeradorService getNumeradorService() {
		return numeradorService;
	}


	public void setNumeradorService(INumeradorService numeradorService) {
		this.numeradorService = numeradorService;
	}


	public IModuloService getModulosService() {
		return modulosService;
	}


	public void setModulosService(IModuloService modulosService) {
		this.modulosService = modulosService;
	}


	public String getHabilitarFormula() {
		return habilitarFormula;
	}


	public void setHabilitarFormula(String habilitarFormula) {
		this.habilitarFormula = habilitarFormula;
	}


	public List<IDatosExpedientePT> getListaFormularios() {
		return listaFormularios;
	}


	public void setListaFormularios(List<IDatosExpedientePT> listaFormularios) {
		this.listaFormularios = listaFormularios;
	}


	public String getIdFormularioSeleccionado() {
		return idFormularioSeleccionado;
	}


	public void setIdFormularioSeleccionado(String idFormularioSeleccionado) {
		this.idFormularioSeleccionado = idFormularioSeleccionado;
	}


	public String getIdFormularioDetalle() {
		return idFormularioDetalle;
	}


	public void setIdFormularioDetalle(String idFormularioDetalle) {
		this.idFormularioDetalle = idFormularioDetalle;
	}


	public String getDetalleFormulario() {
		return detalleFormulario;
	}


	public void setDetalleFormulario(String detalleFormulario) {
		this.detalleFormulario = detalleFormulario;
	}


	public IDocumentacionService getDocService() {
		return docService;
	}


	public void setDocService(IDocumentacionService docService) {
		this.docService = docService;
	}


	public String getDefTipoFormulario() {
		return defTipoFormulario;
	}


	public void setDefTipoFormulario(String defTipoFormulario) {
		this.defTipoFormulario = defTipoFormulario;
	}


	public Map<String, List<IDatosExpedientePT>> getMapaTipoFormularios() {
		return mapaTipoFormularios;
	}


	public void setMapaTipoFormularios(
			Map<String, List<IDatosExpedientePT>> mapaTipoFormularios) {
		this.mapaTipoFormularios = mapaTipoFormularios;
	}


	public List<ITipoFormulario> getListaTiposFormularios() {
		return listaTiposFormularios;
	}


	public void setListaTiposFormularios(
			List<ITipoFormulario> listaTiposFormularios) {
		this.listaTiposFormularios = listaTiposFormularios;
	}

	public IProcedimientoService getProcedimientoService() {
		return procedimientoService;
	}

	public void setProcedimientoService(
			IProcedimientoService procedimientoService) {
		this.procedimientoService = procedimientoService;
	}
	
}
