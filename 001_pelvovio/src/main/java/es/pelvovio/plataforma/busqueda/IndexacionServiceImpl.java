package es.pelvovio.plataforma.busqueda;

import com.opensymphony.xwork2.ActionContext;

import es.pelvovio.plataforma.PTWanda.PTWandaServiceImpl;
import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.service.IConfiguracionSistemaService;
import es.pelvovio.plataforma.service.busqueda.IExtractorInformacion;
import es.pelvovio.plataforma.service.busqueda.IExtractorInformacionMultiTrewa;
import es.pelvovio.plataforma.service.busqueda.IIndexacionService;
import es.pelvovio.plataforma.service.expediente.IConsultaExpedienteService;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.modulos.IConexionesService;
import es.pelvovio.plataforma.service.sistema.IGestionSistemasService;
import es.pelvovio.plataforma.service.sistema.ISistemaService;
import es.pelvovio.plataforma.service.visibilidad.procedimiento.IProcedimientoService;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.util.Resources;
import es.pelvovio.plataforma.visibilidad.procedimiento.IProcedimiento;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.solr.client.solrj.SolrServer;
import org.apache.solr.common.SolrInputDocument;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.WebApplicationContext;

/**
 * Implementación del servicio de indexación.
 */
public class IndexacionServiceImpl extends PTWandaServiceImpl implements IIndexacionService, ApplicationContextAware {

    /**
     * SerialVersionUID:long.
     */
    private static final long serialVersionUID = 1368902142567621754L;
    // acción crear
    /** Fija la acción de operación a crear. */
    public static final String CREAR_INDICE = "crear";
    // acción eliminar
    /** Fija la acción de operación a eliminar. */
    public static final String ELIMINAR_INDICE = "eliminar";
    // path
    private String realPath = null;

    // extractor
    private IExtractorInformacion extractor;

    // consulta expediente
    private IConsultaExpedienteService consultaExpediente;

    private IGestionSistemasService gestionSistemasService;

    // result

    private String resultado;

    /**
     * Constructor por defecto.
     *
     */
    public IndexacionServiceImpl() {
        super();
    }

    /**
     * Constructor.
     *
     * @param confService         - Servicio de acceso a la configuración de la aplicación.
     * @param consultaExpediente  - Servicio de acceso al conjunto de consultas al expediente.
     * @param conexionService     - Servicio de acceso a las conexiones con otros módulos.
     * @param gestionSistemasService the gestion sistemas service
     */
    public IndexacionServiceImpl(final IConfiguracionSistemaService confService, final IConsultaExpedienteService consultaExpediente,
            final IConexionesService conexionService, final IGestionSistemasService gestionSistemasService) {
        super();
        try {
            // If building the extractor throws, only the stack trace is printed, and
            // consultaExpediente and gestionSistemasService stay null.
            this.extractor = buildExtractorInformacion(confService);
            this.consultaExpediente = consultaExpediente;
            this.gestionSistemasService = gestionSistemasService;
        } catch (ArchitectureException e) {
            e.printStackTrace();
        }
    }

    /**
     * confService is not used. Each call returns a new multi-source extractor that wraps only the
     * Trewa extractor.
     */
    private IExtractorInformacion buildExtractorInformacion(final IConfiguracionSistemaService confService) throws ArchitectureException {
        Set<IExtractorInformacion> extractores = new HashSet<IExtractorInformacion>();
        // Extractor propio del pluginTrewa.
        extractores.add(new ExtractorInformacionTrewa());
        return new ExtractorInformacionMultifuente(extractores);
    }

    /**
     * Constructor.
     *
     * @param confService - Servicio de acceso a la configuración de la aplicación.
     * @param extractor - Extractor de información de Solr
     * @throws ArchitectureException - Si se produce un error de arquitectura.
     */
    public IndexacionServiceImpl(final IConfiguracionSistemaService confService, final IExtractorInformacion extractor) throws ArchitectureException {
        super();
        // consultaExpediente and gestionSistemasService stay null with this constructor.
        this.extractor = extractor;
    }

    /**
     * Vuelve a indexar un expediente.
     *
     * @see es.pelvovio.plataforma.service.busqueda.IIndexacionService#actualizarExpediente(es.pelvovio.plataforma.service.expediente.IExpediente)
     */
    @Override
    public void actualizarExpediente(final IExpediente expediente) throws ArchitectureException, BusinessException {
        // Reindexing is a plain create with no JNDI or system code, so it always takes the
        // web-session path and the default Solr server.
        crearExpediente(expediente, null, null);
    }

    /**
     * Crea un expediente en el sistema de indexación desde un objeto expediente.
     *
     * @param expediente IExpediente - expediente al que se le realizará la indexación.
     *
     * @see es.pelvovio.plataforma.service.busqueda.IIndexacionService#crearExpediente(es.pelvovio.plataforma.service.expediente.IExpediente)
     */
    @Override
    public void crearExpediente(final IExpediente expediente) throws ArchitectureException {
        // se delega en el metodo privado para crear indexado a traves de expediente
        crearExpediente(expediente, null, null);
    }

    @Override
    public void crearExpedienteThread(final IExpediente expediente, final String jndiTrewa, final String codSistema) throws ArchitectureException {
        try {
            // Extractor que obtiene la informacion a traves del jndi de Trewa indicado.
            IExtractorInformacionMultiTrewa extrac = new ExtractorInformacionMultiTrewa();
            // Requires a current web application context, the same as the non-thread variant.
            // jndiTrewa selects both the Trewa data source and the Solr core.
            this.realPath = ContextLoader.getCurrentWebApplicationContext().getServletContext().getRealPath(File.separator) + File.separator;
            Map<String, Object> informacionIndexable = extrac.extraerInformacion(expediente, this.realPath, jndiTrewa);

            // jndiTrewa is passed as the Solr core name, so the document goes to the core that
            // matches the data source.
            realizarOperacionIndexacion(CREAR_INDICE, informacionIndexable, null, jndiTrewa);
        } catch (ArchitectureException archEx) {
            archEx.printStackTrace();
            super.getLogService().crearLog(archEx.getMessage());
            // Only the message is carried into the new exception. The original cause and stack
            // trace survive only in the printed trace and the log.
            throw new ArchitectureException(archEx.getMessage());
        } catch (BusinessException bussEx) {
            bussEx.printStackTrace();
            super.getLogService().crearLog(bussEx.getMessage());
            throw new ArchitectureException(bussEx.getMessage());
        } catch (Exception exc) {
            exc.printStackTrace();
            super.getLogService().crearLog(exc.getMessage());
            throw new ArchitectureException(exc.getMessage());
        }
    }

    @Override
    public void crearExpediente(final IExpediente expediente, final String jndiTrewa, final String codSistema) throws ArchitectureException {
        try {
            // si jndiTrewa vale null indica que estamos en la parte web
            String sistema = null;
            String procedimiento = null;

            // realPath is overwritten on every call from the current web application context. With
            // no such context this throws, and the catch below turns it into
            // ArchitectureException.
            this.realPath = ContextLoader.getCurrentWebApplicationContext().getServletContext().getRealPath(File.separator) + File.separator;
            // Obtenemos el extractor particular para solr, que cogeremos de la configuración del
            // archivo de configuración
            WebApplicationContext wac = ContextLoader.getCurrentWebApplicationContext();
            ISistemaService sistemaService = (ISistemaService) wac.getBean("sistemasService");
            IProcedimientoService procedimientoService = (IProcedimientoService) wac.getBean("procedimientoService");

            // A null jndiTrewa means the call comes from the web layer, so the system and
            // procedure are read from the Struts session. Without an action context or session,
            // both ids stay null and the global extractor property is used.
            if (jndiTrewa == null) {
                if (ActionContext.getContext() != null) {

                    if (ActionContext.getContext().getSession() != null) {
                        @SuppressWarnings("unchecked")
                        Map<String, Object> session = ActionContext.getContext().getSession();
                        // The session must hold an ISistema under "definicionSistema", and a
                        // procedure must exist for the file's process reference. Otherwise the
                        // null dereference is caught below and rethrown as ArchitectureException.
                        ISistema sis = (ISistema) session.get("definicionSistema");
                        sistema = sis.getId().toString();
                        IProcedimiento proc = procedimientoService.buscarProcedimientoPorIDTramitador(expediente.getRefDefProc(), sis);
                        procedimiento = proc.getId().toString();
                    }
                }
            } else {
                // Only the first system matching the code on that JNDI is used. An empty list
                // throws IndexOutOfBoundsException, which ends up as ArchitectureException.
                List<ISistema> listaSistemas = sistemaService.buscarSistemaPorCodigo(codSistema, jndiTrewa);
                ISistema sis = listaSistemas.get(0);
                sistema = sis.getId().toString();
                IProcedimiento proc = procedimientoService.buscarProcedimientoPorIDTramitador(expediente.getRefDefProc(), sis);
                procedimiento = proc.getId().toString();
            }

            String claseImplemntaExtractorSolr = null;
            IExtractorInformacion extractorExpediente = this.extractor;

            // The property is looked up per system and procedure only when both ids are known.
            // Otherwise the application-wide value is used.
            if (sistema != null && procedimiento != null) {
                claseImplemntaExtractorSolr = Resources.getPropiedad("IMPLEMENTACION_EXTRACTOR_SOLR", sistema, procedimiento, true);
            } else {
                claseImplemntaExtractorSolr = Resources.getPropiedad("IMPLEMENTACION_EXTRACTOR_SOLR");
            }

            // A lookup result containing "VALOR_NO_ENCONTRADO" means no extractor is configured,
            // and the current extractor is used unchanged.
            if (!claseImplemntaExtractorSolr.contains("VALOR_NO_ENCONTRADO")) {
                Set<IExtractorInformacion> extractores = new HashSet<IExtractorInformacion>();
                // Extractor propio del pluginTrewa.
                extractores.add(new ExtractorInformacionTrewa());
                // Extractores extraídos por configuración

                try {
                    // The configured class needs a public no-argument constructor. If it cannot be
                    // found or instantiated, only the stack trace is printed and the set keeps
                    // just the Trewa extractor. A class that does not implement
                    // IExtractorInformacion throws ClassCastException, which reaches the outer
                    // catch instead.
                    extractores.add((IExtractorInformacion) Class.forName(claseImplemntaExtractorSolr).newInstance());
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

                // Only this call uses it; the instance's own extractor stays as it is.
                extractorExpediente = new ExtractorInformacionMultifuente(extractores);
            }

            Map<String, Object> informacionIndexable = extractorExpediente.extraerInformacion(expediente, realPath);
            realizarOperacionIndexacion(CREAR_INDICE, informacionIndexable, null, jndiTrewa);
        } catch (ArchitectureException archEx) {
            archEx.printStackTrace();
            super.getLogService().crearLog(archEx.getMessage());
            throw new ArchitectureException(archEx.getMessage());
        } catch (BusinessException bussEx) {
            bussEx.printStackTrace();
            super.getLogService().crearLog(bussEx.getMessage());
            throw new ArchitectureException(bussEx.getMessage());
        } catch (Exception exc) {
            exc.printStackTrace();
            super.getLogService().crearLog(exc.getMessage());
            throw new ArchitectureException(exc.getMessage());
        }
    }

    /**
     * Crea un expediente en el sistema de indexación desde una estructura Map.
     *
     * @param informacionIndexable
     *            the informacion indexable
     * @param coreSolr
     *            the core solr
     * @see es.pelvovio.plataforma.service.busqueda.IIndexacionService#crearExpediente(java.util.Map, java.lang.String)
     */
    @Override
    public void crearExpediente(final Map<String, Object> informacionIndexable, final String coreSolr) throws ArchitectureException {
        try {
            realizarOperacionIndexacion(CREAR_INDICE, informacionIndexable, null, coreSolr);
        } catch (ArchitectureException archEx) {
            archEx.printStackTrace();
            super.getLogService().crearLog(archEx.getMessage());
            throw new ArchitectureException(archEx.getMessage());
        } catch (BusinessException bussEx) {
            bussEx.printStackTrace();
            super.getLogService().crearLog(bussEx.getMessage());
            throw new ArchitectureException(bussEx.getMessage());
        } catch (Exception exc) {
            exc.printStackTrace();
            super.getLogService().crearLog(exc.getMessage());
            throw new ArchitectureException(exc.getMessage());
        }
    }

    @Override
    public void realizarOperacionIndexacion(final String operacionRealizar, final Map<String, Object> informacionIndexable, final String numExpediente,
            final String coreSolr) throws Exception {
        SolrServer server = null;
        // Si el coreSolr es nulo se utiliza el servidor solr por defecto,
        // en caso contrario el correspondiente al core indicado.
        if (coreSolr == null) {
            server = FactoriaSolrServer.obtenerIntanciaServidorSolr();
        } else {
            server = FactoriaSolrServer.obtenerIntanciaServidorSolr(coreSolr);
        }
        // A null operation throws NullPointerException. A value other than CREAR_INDICE or
        // ELIMINAR_INDICE neither adds nor deletes but still commits.
        if (operacionRealizar.equals(CREAR_INDICE)) {

            SolrInputDocument docSOLR = new SolrInputDocument();
            String fieldName = "";
            Object fieldValue = null;
            // For creation the map must not be null. Each entry becomes one field, keyed by the
            // map key.
            for (Map.Entry<String, Object> field : informacionIndexable.entrySet()) {
                fieldName = field.getKey();
                fieldValue = field.getValue();
                // Null values are stored as the literal "___" so that the field is still present
                // in the document.
                if (fieldValue == null) {
                    fieldValue = "___";
                }
                docSOLR.addField(fieldName, fieldValue);

            }

            server.add(docSOLR);
        } else if (operacionRealizar.equals(ELIMINAR_INDICE)) {
            server.deleteById(numExpediente);
        }

        // Every add or delete is committed on its own, so each call is visible in searches as soon
        // as it returns.
        server.commit();
    }

    /**
     * Elimina la indexación para un expediente.
     *
     * @param numExpediente String - número de expediente para el que se deberá de eliminar la indexación.
     *
     * @see es.pelvovio.plataforma.service.busqueda.IIndexacionService#eliminarExpediente(java.lang.String)
     */
    @Override
    public void eliminarExpediente(final String numExpediente) throws ArchitectureException {
        try {
            // A null core selects the default Solr server.
            realizarOperacionIndexacion(ELIMINAR_INDICE, null, numExpediente, null);
        } catch (Exception e) {
            super.getLogService().crearLog(e.getMessage());
            throw new ArchitectureException(e.getMessage());
        }
    }

    @Override
    public void eliminarExpediente(final String numExpediente, final String jndiTrewa) throws ArchitectureException {
        try {
            realizarOperacionIndexacion(ELIMINAR_INDICE, null, numExpediente, jndiTrewa);
        } catch (SolrClientException e) {
            e.printStackTrace();
            throw new ArchitectureException(e.getMessage());
        } catch (SolrServerException e) {
            e.printStackTrace();
            throw new ArchitectureException(e.getMessage());
        } catch (Exception exc) {
            exc.printStackTrace();
            super.getLogService().crearLog(exc.getMessage());
            throw new ArchitectureException(exc.getMessage());
        }
    }

    /**
     * @param contexto
     *            the contexto to set
     * @throws BeansException
     * @see org.springframework.context.ApplicationContextAware#setApplicationContext(org.springframework.context.ApplicationContext)
     */
    @Override
    public void setApplicationContext(final ApplicationContext contexto) throws BeansException {

    }

    /**
     * @return the realPath
     */
    public String getRealPath() {
        return this.realPath;
    }

    /**
     * @param realPath
     *            the realPath to set
     */
    public void setRealPath(final String realPath) {
        this.realPath = realPath;
    }

    /**
     * @deprecated Realiza la actualizacion de la informacion de un expediente que ya existe previamente en el indexado.
     *
     * @see es.pelvovio.plataforma.service.busqueda.IIndexacionService#actualizarExpediente(es.pelvovio.plataforma.service.expediente.IExpediente,
     *      java.lang.String)
     */
    @Deprecated
    @Override
    public void actualizarExpediente(final IExpediente expediente, final String path) throws BusinessException, ArchitectureException {

        // Setting realPath here has no lasting effect on the indexed data, because crearExpediente
        // overwrites it from the servlet context.
        realPath = path;
        actualizarExpediente(expediente);
    }

}
