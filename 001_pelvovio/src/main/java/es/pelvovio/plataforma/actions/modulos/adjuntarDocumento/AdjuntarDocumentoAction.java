package es.pelvovio.plataforma.actions.modulos.adjuntarDocumento;

import es.pelvovio.plataforma.service.log.ILogData;
import es.pelvovio.plataforma.actions.ConfigurableAction;
import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.documentacion.DocumentoFichero;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.service.documentacion.IDocumentacionService;
import es.pelvovio.plataforma.service.documentacion.IDocumento;
import es.pelvovio.plataforma.service.documentacion.IDocumentoPlantilla;
import es.pelvovio.plataforma.service.documentacion.registroTelematico.IRegistroDocumento;
import es.pelvovio.plataforma.service.documentacion.registroTelematico.IRegistroDocumentoService;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.fase.IFaseActual;
import es.pelvovio.plataforma.service.firma.IGestionFirmaService;
import es.pelvovio.plataforma.service.tramitacion.ITipoDocumento;
import es.pelvovio.plataforma.service.usuarios.IFirmante;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.util.Resources;
import es.pelvovio.plataforma.utils.ValidacionDocumentosAdjuntos;
import es.pelvovio.plataforma.web.UsuarioWeb;

import java.io.File;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.struts2.interceptor.ServletRequestAware;
import org.apache.struts2.interceptor.SessionAware;

import trewa.bd.trapi.trapiui.tpo.TrExpediente;
import trewa.bd.trapi.trapiui.tpo.TrOrganismo;
import trewa.bd.trapi.trapiui.tpo.TrTipoDocumento;
import trewa.bd.trapi.trapiui.tpo.TrTipoDocumentoEni;
import trewa.exception.TrException;

/**
 * Clase que contiene las acciones necesarias para realizar la adjuntación de documentos a un expediente
 */
public class AdjuntarDocumentoAction extends ConfigurableAction implements SessionAware, ServletRequestAware {
    /**
     * Serial UID de la clase
     */
    private static final long serialVersionUID = 6475297244148091799L;
    /**
     * Nombre del documento a subir al expediente
     */
    private String nombreDocumento;
    /**
     * Documento que será agregado como adjunto al expediente
     */
    private File documento;
    /**
     * Tipo del documento que esta siendo adjunto a un expediente
     */
    private String tipoDocumento;
    /**
     * Petición HTTP en curso
     */
    private HttpServletRequest request;
    /**
     * Expediente empleado para realizar la busqueda de documentos
     */
    private String expedienteBuscado;
    /**
     * NIF asociado al interesado de los documentos a buscar
     */
    private String nifBuscado;
    /**
     * Nombre del documento a buscar
     */
    private String nombreBuscado;
    /**
     * Lista de documentos encontrados en la busqueda
     */
    private List<DocumentoExterno> listaDocumentos;
    /**
     * Fecha de entrada asociada al documento
     */
    private String fechaEntrada;
    /**
     * Registro de entrada del documento adjuntado
     */
    private String regEntrada;
    /**
     * Comentario asociado al documento que se quiere subir
     */
    private String comentario;
    /**
     * Referencia del documento que se esta adjuntando
     */
    private String refdoc;
    /**
     * Unidad organizativa que subio el doc
     */
    private String unidadOrg;
    /**
     * Listado de unidades organicas
     */
    private Map listaUnidadesOrganica = new LinkedHashMap();
    /**
     * Referencia del tipo de documento seleccionado
     */
    private String tipoDocumentoSeleccionado;
    /**
     * Referencia del tipo de documento ENI seleccionado
     */
    private String tipoDocumentoEniSeleccionado;
    /**
     * Listado de tipos de documentos que el usuario puede adjuntar
     */
    private Map listaTiposDocumentos = new LinkedHashMap();
    /**
     * Listado de tipos de documentos ENI
     */
    private Map listaTiposDocumentosEni = new LinkedHashMap();
    /**
     * Listado de tipos de documentos ENI disponibles para un tipo de documento concreto
     */
    private Map listaDocumentosEniPorTipoDoc = new LinkedHashMap();
    /**
     * Variable de sesión para almacenar los datos necesarios
     */
    private Map session;
    /**
     * Servicio de documentación
     */
    private IDocumentacionService documentacionService;
    /**
     * Servicio de logs
     */
    private ILogService logService;

    private IRegistroDocumentoService registroDocumentoService;
    /**
     * Servicio para la gestión de firmas digitales
     */
    private IGestionFirmaService gestionFirmaService;
    /**
     * ¿Se solicita marcar el documento para compulsar?
     */
    private boolean compulsa;
    /**
     * Ref del retipodoc de la plantilla seleccionada
     */
    private String refPlantillaDoc;

    public void setSession(Map session) {
        this.session = session;
    }

    /**
     * Método que se utiliza cuando se arranca la pantalla para adjuntar o incorporar los documentos en un expediente
     * <p/>
     * Es para Adjuntar un documento
     *
     * @return devuelve 'success'
     */
    public String mostrarFormularioSubida() {
        return "success";
    }

    /**
     * Método que se utiliza cuando se arranca la pantalla para adjuntar o incorporar los documentos en un expediente
     * Es para Adjuntar un documento
     *
     * @return cadena que indica el exito o fracaso de la accion
     */
    public String adjuntarDocumento() {


        UsuarioWeb webuser = (UsuarioWeb) session.get("usuario_en_sesion");
        ISistema sist = (ISistema) this.session.get("definicionSistema");
        configurarServicio(webuser, documentacionService);
        configurarServicio(webuser, gestionFirmaService);
        IExpediente expediente = webuser.getExpediente();

        logService.crearLog("Adjuntando documento:" + nombreDocumento, false, ILogData.INFO);

        HttpSession session = request.getSession(true);
        String refDocEscaner = (String) session.getAttribute("refDocAdjuntado");


        boolean escaneado = false;

        if (expediente != null) {

            try {
                IDocumento doc = null;

                //Caso en el que el documento procede del escaner
                if ((refDocEscaner != null) && (!"".equals(refDocEscaner))) {
                    //Obtenemos la referencia
                    doc = documentacionService.obtenerDocumentoPorReferencia(refDocEscaner);

                    //Refdoc sera un campo que se usara a la hora de compulsar el documento
                    setRefdoc(refDocEscaner);
                    escaneado = true;
                }
                //Caso en el que el usuario ha usado el boton adjuntar
                else {
                    //Validamos el documento adjunto.
                    //Si hay algún error, salimos devolviendo "error"
                    mensajeError = ValidacionDocumentosAdjuntos.validarDocumentoAdjunto(documento, nombreDocumento);
                    if (!mensajeError.equals("")) {
                        return "error";
                    }
                    doc = new DocumentoFichero(documento, nombreDocumento);
                }

                String tipoDocumento = Resources.getPropiedad("DOCUMENTO_TIPO_INCORPORADO_NO_DEFINIDO",
                        sist.getId().toString(), expediente.getProcedimientoPT().getId().toString(), true);
                String nombreTipoDoc = "";

                if (tipoDocumento == null || tipoDocumento.contains("VALOR_NO_ENCONTRADO")) {
                    nombreTipoDoc = "NoDefinido";
                } else {
                    nombreTipoDoc = tipoDocumento;
                }

                //Se valida la fecha de entrada antes de adjuntar el documento
                if (fechaEntrada != null && !fechaEntrada.equals("")) {
                    new SimpleDateFormat("dd-MM-yyyy").parse(fechaEntrada.replace("/", "-"));
                }

                ITipoDocumento tipoDoc = documentacionService.obtenerTipoDocumento(tipoDocumentoSeleccionado);
                if (tipoDoc == null)
                    return "success";
                TrTipoDocumento trTipoDoc = (TrTipoDocumento) tipoDoc.getInstanciaEnMotorTramitacion();

                //Comprobamos si el TipoDocumento permite firmas
                List<IFirmante> firmantes = gestionFirmaService.obtenerFirmantesTipoDocumento(tipoDoc);

                // Si el documento de la plantilla no lleva firma digitalizada, o si
                // no existen firmantes para el documento de la plantilla, se adjunta el documento
                if ((trTipoDoc.getFIRMADIGI() != null && trTipoDoc.getFIRMADIGI().equals("N"))
                        || firmantes.isEmpty()) {

                    //Si se pide marcar el documento para cotejar, no puede ser redactado
                    if (isCompulsa()) {
                        return "mensajeNoIncorpora";
                    }
                    IDocumento docAdjuntado = null;
                    //Se añade el documento al expediente dependiendo de si es o no NO DEFINIDO
                    if (tipoDoc.getNombre().equals(nombreTipoDoc)) {
                        //El tipo de documento seleccionado es No Definido => AdjuntarDocumento
                        docAdjuntado = documentacionService.adjuntarDocumento(expediente, doc, comentario,
                                webuser.getFaseActual(), false);
                    } else {
                        //El tipo de documento seleccionado es uno existente en la fase actual => IncorporarDocumento
                        //Hay que cargar la referencia del DocumentoPlantilla
                        String refDocumentoPermitido = "";
                        List<IDocumentoPlantilla> listaDocPermitidos = documentacionService.obtenerDocumentosPermitidos(
                                webuser.getFaseActual(), expediente, null);
                        for (IDocumentoPlantilla docPerm : listaDocPermitidos) {
                            if (docPerm.getTipoDocumento().getRefTipoDoc().equals(tipoDocumentoSeleccionado)) {
                                refDocumentoPermitido = docPerm.getRefDocumentoPlantilla();
                            }
                        }
                        docAdjuntado = documentacionService.incorporarDocumento(expediente, doc, refDocumentoPermitido,
                                comentario);
                    }


                    //***************GUARDAR LOS DATOS DEL REGISTRO DE DOCUMENTO
                    IRegistroDocumento reg = docAdjuntado.getRegistroDocumento();
                    boolean rellenaFecha = false;
                    boolean rellenaNumero = false;
                    boolean rellenaUnidad = false;

                    if (fechaEntrada != null && !fechaEntrada.equals("")) {
                        DateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
                        Date date = formatter.parse(fechaEntrada.replace("/", "-"));
                        Timestamp fecha = new Timestamp(date.getTime());

                        reg.setFechaEntrada(fecha);
                        rellenaFecha = true;
                    }

                    if (regEntrada != null && !regEntrada.equals("")) {
                        reg.setNumeroRegistroEntrada(regEntrada);
                        rellenaNumero = true;
                    }

                    //GUARDAR DATOS
                    if (unidadOrg != null && !unidadOrg.equals("") && !unidadOrg.equals("-1")) {
                        //La oficina de entrada se recorta a 50 caracteres
                        if (unidadOrg.length() > 50) unidadOrg = unidadOrg.substring(0, 50);
                        reg.setOficinaEntrada(unidadOrg);
                        rellenaUnidad = true;
                    }

                    if (rellenaFecha && rellenaNumero && rellenaUnidad) {
                        registroDocumentoService.modificarRegistroDocumento(docAdjuntado, reg);
                    }
                    return "success";
                }
                //Si los documentos van a ser firmados digitalmente
                else {
                    IDocumento docAdjuntado = null;
                    IRegistroDocumento reg = null;
                    //si no es un escaneado relizamos las operaciones como siempre
                    if (!escaneado) {
                        //Se añade el documento al expediente dependiendo de si es o no NO DEFINIDO
                        if (tipoDoc.getNombre().equals(nombreTipoDoc)) {
                            //El tipo de documento seleccionado es No Definido => AdjuntarDocumento
                            docAdjuntado = documentacionService.adjuntarDocumento(expediente, doc, comentario,
                                    webuser.getFaseActual(), false);
                        } else {
                            //El tipo de documento seleccionado es uno existente en la fase actual => IncorporarDocumento
                            //Hay que cargar la referencia del DocumentoPlantilla
                            String refDocumentoPermitido = "";
                            List<IDocumentoPlantilla> listaDocPermitidos = documentacionService.obtenerDocumentosPermitidos(
                                    webuser.getFaseActual(), expediente, null);
                            for (IDocumentoPlantilla docPerm : listaDocPermitidos) {
                                if (docPerm.getTipoDocumento().getRefTipoDoc().equals(tipoDocumentoSeleccionado)) {
                                    refDocumentoPermitido = docPerm.getRefDocumentoPlantilla();
                                }
                            }
                            docAdjuntado = documentacionService.incorporarDocumento(expediente, doc, refDocumentoPermitido,
                                    comentario);
                        }
                        //***************GUARDAR LOS DATOS DEL REGISTRO DE DOCUMENTO
                        reg = docAdjuntado.getRegistroDocumento();
                    }
                    //si es un scan el documento ya existe
                    else {
                        reg = doc.getRegistroDocumento();
                    }
                    boolean rellenaFecha = false;
                    boolean rellenaNumero = false;
                    boolean rellenaUnidad = false;

                    if (fechaEntrada != null && !fechaEntrada.equals("")) {
                        DateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
                        Date date = formatter.parse(fechaEntrada.replace("/", "-"));
                        Timestamp fecha = new Timestamp(date.getTime());

                        reg.setFechaEntrada(fecha);
                        rellenaFecha = true;
                    }

                    if (regEntrada != null && !regEntrada.equals("")) {
                        reg.setNumeroRegistroEntrada(regEntrada);
                        rellenaNumero = true;
                    }

                    //GUARDAR DATOS
                    if (unidadOrg != null && !unidadOrg.equals("") && !unidadOrg.equals("-1")) {
                        //La oficina de entrada se recorta a 50 caracteres
                        if (unidadOrg.length() > 50) unidadOrg = unidadOrg.substring(0, 50);
                        reg.setOficinaEntrada(unidadOrg);
                        rellenaUnidad = true;
                    }

                    if (rellenaFecha && rellenaNumero && rellenaUnidad) {
                        registroDocumentoService.modificarRegistroDocumento(docAdjuntado, reg);
                    }

                    //Si se agrego desde el escaner
                    if (escaneado) {
                        session.setAttribute("refDocAdjuntado", null);
                        return "compulsar";
                    }
                    if (isCompulsa()) {
                        //Este dato es el que se usara en el action para el proceso de compulsar
                        this.refdoc = docAdjuntado.getRefDocumento();

                        //devolvemos al jsp los datos necesarios para rellenar el formulario
                        return "compulsar";
                    }
                }
            } catch (ParseException e) {
                logService.crearLog(e.getMessage(), false, ILogData.ERROR);
                e.printStackTrace();
                eliminarDocumentoEscaneado();
                setFechaEntrada("");
                mensajeError = "LA FECHA DE ENTRADA NO TIENE UN FORMATO VÁLIDO.";
                return "error";
            } catch (ArchitectureException e) {
                eliminarDocumentoEscaneado();
                logService.crearLog(e.getMessage(), false, ILogData.ERROR);
                e.printStackTrace();
                mensajeError = "NO SE HA PODIDO ADJUNTAR EL DOCUMENTO.";
                return "error";
            } catch (BusinessException e) {
                eliminarDocumentoEscaneado();
                logService.crearLog(e.getMessage(), false, ILogData.ERROR);
                e.printStackTrace();
                mensajeError = "NO SE HA PODIDO ADJUNTAR EL DOCUMENTO.";
                return "error";
            }
        }
        return "success";
    }


    public String eliminarDocumentoEscaneado() {
        UsuarioWeb webuser = (UsuarioWeb) session.get("usuario_en_sesion");
        HttpSession session = request.getSession(true);
        String refDocEscaner = (String) session.getAttribute("refDocAdjuntado");
        configurarServicio(webuser, documentacionService);

        try {
            //si hemos escaneado algo previamente
            if ((refDocEscaner != null) && (!"".equals(refDocEscaner))) {
                //lo recuperamos
                IDocumento doc = documentacionService.obtenerDocumento(refDocEscaner);
                //pasamos el estado del documento a Eliminada = "R"
                documentacionService.modificarEstadoDocumento(doc, "R", webuser.getUsuario());
                //lo eliminamos
                documentacionService.eliminarDocumento(refDocEscaner, webuser.getUsuario());
                //borramos los datos de la session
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

    /**
     * Metodo que por defecto tiene seleccionado el radio de Adjuntar.
     *
     * @return devuelve 'adjuntar'
     */
    public String seleccionAdjuntar() {
        return "adjuntar";
    }

    /**
     * Metodo que por defecto tiene seleccionado el radio de Buscar.
     *
     * @return devuelve 'buscar'
     */
    public String seleccionBuscar() {
        return "buscar";
    }

    /**
     * Metodo que por permite realizar una busqueda de documentos a traves distintos
     * patrones.
     *
     * @return devuelve 'success'
     * @throws TrException excepcion que se lanza en caso de que ocurra una excepcion al acceder a la BBDD
     */
    public String buscarDocumento() throws TrException {
        UsuarioWeb webuser = (UsuarioWeb) session.get("usuario_en_sesion");
        configurarServicio(webuser, documentacionService);
        List<TrExpediente> listadoExpedientes = null;

        logService.crearLog("Realizando búsqueda de documentos", false, ILogData.INFO);
        String expediente = getExpedienteBuscado();
        String nifInteresado = getNifBuscado();
        String nombreDoc = getNombreBuscado();

        if (expediente != null && !expediente.equals("")) {
            listadoExpedientes = documentacionService.obtenerExpedientePorReferencia(expediente);
        } else if (nifInteresado != null && !nifInteresado.equals("")) {
            listadoExpedientes = documentacionService.obtenerExpedientesInteresado(nifInteresado);
        } else if (nombreDoc != null && !nombreDoc.equals("")) {
            listaDocumentos = documentacionService.obtenerDocumentosPorNombre(nombreDoc);
        }

        if (listadoExpedientes != null) {
            listaDocumentos = documentacionService.obtenerDocumentosExpedientesMostrar(listadoExpedientes,
                    nombreDoc);
        }

        return "success";
    }

    /**
     * Metodo para incorporar un documento existente a un expediente. El documento
     * se identifica por el parametro de la peticion cuyo valor es 'Adjuntar'.
     *
     * @return devuelve 'success'
     * @throws TrException          excepcion que se lanza en caso de que ocurra una excepcion al acceder a la BBDD
     * @throws BusinessException    excepcion que se lanza en caso de que falle el servicio de gestion de documentos
     * @throws ArchitectureException excepcion que se lanza en caso de que ocurra una excepcion al incorporar el documento al expediente
     */
    public String incorporarDocumento() throws TrException, BusinessException, ArchitectureException {
        UsuarioWeb webuser = (UsuarioWeb) session.get("usuario_en_sesion");
        configurarServicio(webuser, documentacionService);
        IExpediente expediente = webuser.getExpediente();

        String numDoc = null;
        Enumeration eAction = request.getParameterNames();

        Set set = request.getParameterMap().entrySet();
        Iterator it = set.iterator();
        while (it.hasNext()) {
            Map.Entry item = (Map.Entry) it.next();
            try {
                if (((Object[]) item.getValue())[0].equals("Adjuntar")) {
                    numDoc = item.getKey().toString();
                }
            } catch (Exception e) {
                logService.crearLog("No se puede interpretar el parámetro. Se omite.", false, ILogData.DEBUG);
            }
        }

        if (numDoc == null) {
            while (eAction.hasMoreElements()) {
                numDoc = (String) eAction.nextElement();
            }
        }

        IDocumento documento = null;

        documento = documentacionService.obtenerDocumentoPorReferencia(numDoc);

        documentacionService.adjuntarDocumentoExistenteNoDef(expediente, documento,
                documento.getObservaciones(), webuser.getFaseActual(), false);

        return "success";
    }

    public String escaner() {
        //Metemos en session los datos necesarios para el escaner
        HttpSession session = request.getSession(true);
        session.setAttribute("tipoDocSel", tipoDocumentoSeleccionado);
        return "success";
    }

    public String recargarBloqueOpcional() {

        return "success";
    }

    /**
     * Obtiene el servicio de documentación.
     *
     * @return servicio de documentación
     */
    public IDocumentacionService getDocumentacionService() {
        return documentacionService;
    }

    /**
     * Establece el servicio de documentación.
     *
     * @param documentacionService servicio de documentación
     */
    public void setDocumentacionService(IDocumentacionService documentacionService) {
        this.documentacionService = documentacionService;
    }

    /**
     * Obtiene el servicio de log.
     *
     * @return servicio de log
     */
    public ILogService getLogService() {
        return logService;
    }

    /**
     * Establece el servicio de log.
     *
     * @param logService servicio de log
     */
    public void setLogService(ILogService logService) {
        this.logService = logService;
    }

    public HttpServletRequest getRequest() {
        return request;
    }

    public void setRequest(HttpServletRequest request) {
        this.request = request;
    }

    @Override
    public void setServletRequest(HttpServletRequest request) {
        this.request = request;
    }

    public String getNombreDocumento() {
        return nombreDocumento;
    }

    public void setNombreDocumento(String nombreDocumento) {
        this.nombreDocumento = nombreDocumento;
    }

    public File getDocumento() {
        return documento;
    }

    public void setDocumentoFileName(String nombreDocumento) {
        this.nombreDocumento = nombreDocumento;
    }

    public void setDocumentoContentType(String tipoDocumento) {
        this.tipoDocumento = tipoDocumento;
    }

    public void setDocumento(File documento) {
        this.documento = documento;
    }

    public String getComentario() {
        return comentario;
    }

    public void setComentario(String comentario) {
        this.comentario = comentario;
    }

    public String getTipoDocumento() {
        return tipoDocumento;
    }

    public void setTipoDocumento(String tipoDocumento) {
        this.tipoDocumento = tipoDocumento;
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

    /**
     * Obtiene el servicio de gestion de firma.
     *
     * @return servicio de gestion de firma
     */
    public IGestionFirmaService getGestionFirmaService() {
        return gestionFirmaService;
    }

    /**
     * Establece el servicio de gestion de firma.
     *
     * @param gestionFirmaService gestionFirmaService servicio de gestion de firma
     */
    public void setGestionFirmaService(IGestionFirmaService gestionFirmaService) {
        this.gestionFirmaService = gestionFirmaService;
    }

    public String getUnidadOrg() {
        return unidadOrg;
    }

    public void setUnidadOrg(String unidadOrg) {
        this.unidadOrg = unidadOrg;
    }

    @SuppressWarnings("unchecked")
    public Map getListaUnidadesOrganica() {
        List<TrOrganismo> listaOrg = (List<TrOrganismo>) session.get("unidades_organizativas");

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

    /**
     * Obtiene el listado de tipos de documentos a mostrar en el combo de seleccion de documentos
     *
     * @return mapa con el listado de com tipos de documentos
     */
    @SuppressWarnings("unchecked")
    public Map getListaTiposDocumentos() {
        UsuarioWeb webuser = (UsuarioWeb) session.get("usuario_en_sesion");
        ISistema sist = (ISistema) this.session.get("definicionSistema");
        configurarServicio(webuser, documentacionService);
        IExpediente expediente = webuser.getExpediente();
        IFaseActual faseActual = webuser.getFaseActual();

        String tipoDocumento = Resources.getPropiedad("DOCUMENTO_TIPO_INCORPORADO_NO_DEFINIDO",
                sist.getId().toString(), expediente.getProcedimientoPT().getId().toString(), true);
        String nombreTipoDoc = "";

        if (tipoDocumento == null || tipoDocumento.contains("VALOR_NO_ENCONTRADO")) {
            nombreTipoDoc = "NoDefinido";
        } else {
            nombreTipoDoc = tipoDocumento;
        }

        try {
            ITipoDocumento tipoDoc = documentacionService.obtenerTipoDocumentoNoDefinido(nombreTipoDoc);
            listaTiposDocumentos.put(tipoDoc.getRefTipoDoc(), "NO DEFINIDO");

            List<IDocumentoPlantilla> listaDocumentosPermitidos = documentacionService.obtenerDocumentosPermitidos(
                    faseActual, expediente, null);
            if (listaDocumentosPermitidos != null && listaDocumentosPermitidos.size() > 0) {
                for (IDocumentoPlantilla docPlantilla : listaDocumentosPermitidos) {
                    //Adjuntar documentos por parte del funcionario: incGen es I (Incorporar). Si es G (Redactar), el documento no podra ser adjuntado.
                    if (docPlantilla.getTipoDocumento().getIncGen().equals("I")) {
                        listaTiposDocumentos.put(docPlantilla.getTipoDocumento().getRefTipoDoc(),
                                docPlantilla.getDescripcion());
                    }
                }
            }
        } catch (BusinessException e) {
            e.printStackTrace();
        }

        return listaTiposDocumentos;
    }

    /**
     * Asigna el listado de tipos de documentos a mostrar en el combo de seleccion de documentos
     *
     * @param listaTiposDocumentos mapa con el listado de com tipos de documentos
     */
    @SuppressWarnings("unchecked")
    public void setListaTiposDocumentos(Map listaTiposDocumentos) {
        this.listaTiposDocumentos = listaTiposDocumentos;
    }

    /**
     * Obtiene el listado de tipos de documentos ENI a mostrar en el combo de seleccion de documentos ENI.
     * Si no hay seleccionado un tipo de documento se obtienen todos los tipos de documentos ENI. En caso contrario,
     * se obtienen los especificos del documento
     *
     * @return mapa con el listado con los tipos de documentos ENI
     */
    @SuppressWarnings("unchecked")
    public Map getListaTiposDocumentosEni() {

        //Si no hay tipo de documento seleccionado => Todos
        UsuarioWeb webuser = (UsuarioWeb) session.get("usuario_en_sesion");
        configurarServicio(webuser, documentacionService);

        if (tipoDocumentoSeleccionado != null && !"-1".equals(tipoDocumentoSeleccionado)) {
            listaTiposDocumentosEni = obtenerListaDocumentosEniPorTipoDoc();
        } else {
            //Seleccione una Opcion:
            listaTiposDocumentosEni.put("-1", "Seleccione documento ENI");

            try {
                List<TrTipoDocumentoEni> listaDocumentosEni = documentacionService.obtenerDocumentosEni(null, null, null);
                if (listaDocumentosEni != null && listaDocumentosEni.size() > 0) {
                    for (TrTipoDocumentoEni docEni : listaDocumentosEni) {
                        listaTiposDocumentosEni.put(docEni.getREFTIPODOCENI(), docEni.getCODIGO() + " - " + docEni.getDESCRIPCION());
                    }
                }
            } catch (BusinessException e) {
                e.printStackTrace();
            }
        }

        return listaTiposDocumentosEni;
    }

    /**
     * Obtiene el listado de tipos de documentos ENI a mostrar en el combo de seleccion de documentos ENI.
     * Los documentos ENI a obtener dependen de si hay o no, plantilla seleccionadas.
     * Si no hay seleccionado un tipo de documento se obtienen todos los tipos de documentos ENI. En caso contrario,
     * se obtienen los especificos del documento
     *
     * @return cadena indicando si se han obtenido o no correctamente los documentos ENI
     */
    public String obtenerListaDocumentosEni() {
        UsuarioWeb webuser = (UsuarioWeb) session.get("usuario_en_sesion");
        ISistema sist = (ISistema) this.session.get("definicionSistema");
        configurarServicio(webuser, documentacionService);
        List<TrTipoDocumentoEni> listaDocumentosEni = new ArrayList<TrTipoDocumentoEni>();

        try {
            ITipoDocumento tipoDoc = documentacionService.obtenerTipoDocumento(refPlantillaDoc);
            String nombreNoDefinido = Resources.getPropiedad("DOCUMENTO_TIPO_INCORPORADO_NO_DEFINIDO",
                    sist.getId().toString(), webuser.getExpediente().getProcedimientoPT().getId().toString(), true);
            if (nombreNoDefinido == null || nombreNoDefinido.contains("VALOR_NO_ENCONTRADO")) {
                nombreNoDefinido = "NoDefinido";
            }

            //Si no es un NO DEFINIDO solo se carga el tipo de documento ENI asociado al tipo de documento;
            //si lo es, se cargan todos
            if (tipoDoc != null && !tipoDoc.getNombre().equals(nombreNoDefinido)) {
                TrTipoDocumento tipoDocTrewa = (TrTipoDocumento) tipoDoc.getInstanciaEnMotorTramitacion();
                listaDocumentosEni = documentacionService.obtenerDocumentosEni(tipoDocTrewa.getTIPODOCENI().getREFTIPODOCENI(), null, null);
            } else {
                listaDocumentosEni =
                        documentacionService.obtenerDocumentosEni(null, null, null);
            }

            //Si hay documentos ENI, se recargan
            if (listaDocumentosEni != null && listaDocumentosEni.size() > 0) {
                //Si hay más de un documento ENI, se muestra la opción por defecto
                if (listaDocumentosEni.size() > 1) {
                    listaDocumentosEniPorTipoDoc.put("-1", "Seleccione documento ENI");
                }
                for (TrTipoDocumentoEni docEni : listaDocumentosEni) {
                    listaDocumentosEniPorTipoDoc.put(docEni.getREFTIPODOCENI(), docEni.getCODIGO() + " - " + docEni.getDESCRIPCION());
                }
            }
        } catch (BusinessException e1) {
            e1.printStackTrace();
        }


        return "success";
    }

    /**
     * Indica si se puede escanear un documento del tipo seleccionado: el tipo de documento debe tener
     * firmaDigital = S y el usuario debe figurar entre sus firmantes.
     *
     * @return "success" si se puede escanear y "error" en caso contrario.
     */
    public String divEscanear() {

        UsuarioWeb webuser = (UsuarioWeb) session.get("usuario_en_sesion");
        configurarServicio(webuser, documentacionService);
        configurarServicio(webuser, gestionFirmaService);

        IExpediente expediente = webuser.getExpediente();
        String resultado = "error";


        if (expediente != null) {

            try {

                //Comprobamos si el tipo de documento lleva firma digital
                ITipoDocumento tipoDoc = documentacionService.obtenerTipoDocumento(tipoDocumentoSeleccionado);
                List<IFirmante> firmantes = gestionFirmaService.obtenerFirmantesTipoDocumento(tipoDoc);
                if (tipoDoc != null) {
                    TrTipoDocumento trTipoDoc = (TrTipoDocumento) tipoDoc.getInstanciaEnMotorTramitacion();

                    if (trTipoDoc.getFIRMADIGI() != null && trTipoDoc.getFIRMADIGI().equals("S")) {
                        resultado = "success";
                    }

                    String refUniOrg = "";
                    for (IFirmante firm : firmantes) {
                        if (firm.getEntidad().getRefOrganismo().equals(webuser.getIdUnidadOrganica())
                                && firm.getPuestoTrabajo().equals(webuser.getCodPuestoTrabajo())) {
                            refUniOrg = firm.getEntidad().getRefOrganismo();
                        }
                    }

                    if ("".equals(refUniOrg)) {
                        resultado = "error";
                    }
                }
            } catch (BusinessException e) {
                e.printStackTrace();
            }
        }


        return resultado;
    }

    /**
     * Método que devuelve el listado de tipos de documentos eni que se pueden seleccionar
     */
    public Map obtenerListaDocumentosEniPorTipoDoc() {
        Map listaDocEniPorTipoDoc = new LinkedHashMap();
        UsuarioWeb webuser = (UsuarioWeb) session.get("usuario_en_sesion");
        configurarServicio(webuser, documentacionService);
        List<TrTipoDocumentoEni> listaDocumentosEni = new ArrayList<TrTipoDocumentoEni>();
        try {
            IExpediente expediente = webuser.getExpediente();
            IFaseActual faseActual = webuser.getFaseActual();
            List<IDocumentoPlantilla> plantillasPermitidas = documentacionService.obtenerDocumentosPermitidos(faseActual, expediente, tipoDocumentoSeleccionado);
            if (plantillasPermitidas != null && !plantillasPermitidas.isEmpty()) {
                IDocumentoPlantilla plantilla = plantillasPermitidas.get(0);
                ITipoDocumento tipoDoc = plantilla.getTipoDocumento();
                TrTipoDocumento tipoDocTrewa = (TrTipoDocumento) tipoDoc.getInstanciaEnMotorTramitacion();
                listaDocumentosEni = documentacionService.obtenerDocumentosEni(tipoDocTrewa.getTIPODOCENI().getREFTIPODOCENI(), null, null);
            } else {
                listaDocumentosEni = documentacionService.obtenerDocumentosEni(null, null, null);
            }

            if (listaDocumentosEni != null && listaDocumentosEni.size() > 0) {
                if (listaDocumentosEni.size() > 1) listaDocEniPorTipoDoc.put("-1", "Seleccione documento ENI");
                for (TrTipoDocumentoEni docEni : listaDocumentosEni) {
                    listaDocEniPorTipoDoc.put(docEni.getREFTIPODOCENI(), docEni.getCODIGO() + " - " + docEni.getDESCRIPCION());
                }
            }
        } catch (BusinessException e) {
            e.printStackTrace();
        }

        return listaDocEniPorTipoDoc;
    }

    /**
     * Asigna el listado de tipos de documentos a mostrar en el combo de seleccion de documentos ENI
     *
     * @param listaTiposDocumentosEni mapa con el listado de tipos de documentos eni
     */
    @SuppressWarnings("unchecked")
    public void setListaTiposDocumentosEni(Map listaTiposDocumentosEni) {
        this.listaTiposDocumentosEni = listaTiposDocumentosEni;
    }

    /**
     * Asigna si el documento sera compulsado o no
     */
    public void setCompulsa(boolean compulsa) {
        this.compulsa = compulsa;
    }

    /**
     * Devuelve si se compulsa el documento o no
     *
     * @return true si se compulsa el documento
     */
    public boolean isCompulsa() {
        return compulsa;
    }

    /**
     * Asigna la lista de combos de documentos ENI disponibles para un documento
     */
    @SuppressWarnings("unchecked")
    public void setListaDocumentosEniPorTipoDoc(Map listaDocumentosEniPorTipoDoc) {
        this.listaDocumentosEniPorTipoDoc = listaDocumentosEniPorTipoDoc;
    }

    /**
     * Obtiene la lista de combos de documentos ENI disponibles para un documento
     *
     * @return map con el listado de documentos ENI
     */
    @SuppressWarnings("unchecked")
    public Map getListaDocumentosEniPorTipoDoc() {
        return listaDocumentosEniPorTipoDoc;
    }

    /**
     * Asigna la referencia del retipodoc de la plantilla seleccionada
     *
     * @param refPlantilla ref del retipodoc de la plantilla seleccionada
     */
    public void setRefPlantillaDoc(String refPlantilla) {
        this.refPlantillaDoc = refPlantilla;
    }

    /**
     * Obtiene la referencia del retipodoc de la plantilla seleccionada
     *
     * @return ref del retipodoc de la plantilla seleccionada
     */
    public String getRefPlantillaDoc() {
        return refPlantillaDoc;
    }

    /**
     * Obtiene el documento a compulsar
     *
     * @return referncia del docuemntae a compulsar
     */
    public String getRefdoc() {
        return refdoc;
    }

    /**
     * Asigna el documento a compulsar
     */
    public void setRefdoc(String refdoc) {
        this.refdoc = refdoc;
    }


}
