/*
 * Registers a case file (expediente) through a web-service request and returns it as a web-service
 * DTO. First it sets a service ID on the tramitador services it uses, then reads the service user
 * and system from properties. It puts a web user into the Struts ActionContext session and takes
 * the file number from the numbering service, falling back to the request's number. It then
 * creates the expediente, hands its extra data to the processor service, indexes it and converts
 * it. Once the service ID is set, every return path calls cerrarApiTramitador, and an indexing
 * failure also deletes the expediente just created.
 */
package es.pelvovio.plataforma.ws;

import com.opensymphony.xwork2.ActionContext;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.service.IConfiguracionSistemaWSService;
import es.pelvovio.plataforma.service.busqueda.IIndexacionService;
import es.pelvovio.plataforma.service.componentes.INumeradorService;
import es.pelvovio.plataforma.service.componentes.IProcesadorService;
import es.pelvovio.plataforma.service.expediente.IConsultaExpedienteService;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.fase.IFaseActual;
import es.pelvovio.plataforma.service.sistema.ISistemaService;
import es.pelvovio.plataforma.service.tramitacion.ITramitacionService;
import es.pelvovio.plataforma.util.Resources;
import es.pelvovio.plataforma.visibilidad.procedimiento.IProcedimiento;
import es.pelvovio.plataforma.web.UsuarioWeb;
import es.pelvovio.plataforma.ws.dto.AltaExpedienteRequest;
import es.pelvovio.plataforma.ws.dto.AltaExpedienteResponse;
import es.pelvovio.plataforma.ws.dto.Expediente;
import es.pelvovio.plataforma.ws.dto.Fase;
import es.pelvovio.plataforma.ws.dto.InfError;
import es.pelvovio.plataforma.ws.dto.InstanciaFase;
import es.pelvovio.plataforma.ws.dto.Procedimiento;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.springframework.oxm.Marshaller;
import org.springframework.web.context.ContextLoader;

/**
 * Endpoint del servicio web que da de alta un expediente en el tramitador,
 * obtiene su número desde numera, procesa sus otros datos y lo indexa.
 */
public class AltaExpedienteEndpoint extends BaseEndPoint {

    /**
     * Servicios de la capa de negocio necesarios para llamar a la funcionalidad del tramitador
     */
    private ITramitacionService  tramitacionService;
    /**
     * Indexes the newly created expediente; if it throws, invokeInternal deletes that expediente
     * again.
     */
    private IIndexacionService   indexacionService;
    private IConsultaExpedienteService consultaExpedienteService;
    /**
     * Supplies the file number through llamadaNumera; its number takes priority over the one in
     * the request.
     */
    private INumeradorService   numeradorService;
    /**
     * Stores the request's otros datos and reports the outcome as a string code, where "-1" and
     * "-2" mean failure.
     */
    private IProcesadorService procesadorService;

    /**
     * HH is the 0-23 hour. For example, 14:05:09 on 3 March formats as
     * "03/03/yyyy 14:05:09".
     */
    private static final String FORMATO_FECHA_ALTA =
            "dd/MM/yyyy HH:mm:ss";

    /**
     * The marshaller is handed to BaseEndPoint.
     */
    public AltaExpedienteEndpoint(Marshaller marshaller) {
        super(marshaller);
    }

    /**
     * Reads the USUARIO_SERVICIO_WEB and TREWASISTEMA properties, sets the system on the endpoint
     * and configures the tramitación and consulta services with both values through the inherited
     * three-argument configurarServicio. It returns "0" on success, and invokeInternal only
     * proceeds on exactly "0".
     */
    private String configurarServicio() {
        try {
            String usuarioServicio = Resources.getPropiedad("USUARIO_SERVICIO_WEB");
            String sistemaServicio = Resources.getPropiedad("TREWASISTEMA");
            establecerSistema(sistemaServicio);
            configurarServicio(tramitacionService, sistemaServicio, usuarioServicio);
            configurarServicio(consultaExpedienteService, sistemaServicio, usuarioServicio);
        } catch (Exception ex) {
            // Any exception from property lookup or configuration becomes "-1", and the cause is
            // not kept.
            return "-1";
        }
        return "0";
    }

    /*
    *   Convierte un expediente de Trewa al tipo Expediente del servicio web
    *   @param  exp  Expediente de Trewa
    *   @return Expediente del servicio web, o null si no se obtiene el procedimiento
    **/
    private Expediente expedienteTrewaToExpedienteWS(IExpediente exp, String otrosDatos,
            InfError infError) {
        // Builds the response DTO from the created expediente, and returns null only when the
        // procedure cannot be read. Dates are carried as their toString text, and the modification
        // date is filled from the creation date, so both hold the same text.
        Expediente expWS = new Expediente();
        if (exp.getFechaArchivado() != null) {
            expWS.setFechaArchivo(exp.getFechaArchivado().toString());
        }
        if (exp.getFechaCreacion() != null) {
            expWS.setFechaCreacion(exp.getFechaCreacion().toString());
            expWS.setFechaModificacion(exp.getFechaCreacion().toString());
        }
        expWS.setNumExp(exp.getNumeroExpediente());
        expWS.setObservaciones(exp.getObservaciones());
        // Se añaden los otros datos en formato CDATA
        StringBuilder otrosDatosCDATA = new StringBuilder("<![CDATA[");
        otrosDatosCDATA.append(otrosDatos);
        otrosDatosCDATA.append("]]>");
        // Wrapping keeps any XML markup inside the data as plain text in the response: "abc"
        // becomes "<![CDATA[abc]]>". A null otrosDatos is appended by StringBuilder as the text
        // "null".
        expWS.setOtrosDatos(otrosDatosCDATA.toString());

        Procedimiento procWS = new Procedimiento();
        // If reading the procedure throws BusinessException, the whole conversion returns null,
        // and invokeInternal then sets the procedure error on the response.
        try {
            IProcedimiento proc = exp.getProcedimiento();
            procWS.setId(proc.getRefProcedimiento());
            procWS.setNombre(proc.getDescripcion());
        } catch (BusinessException e) {
            infError = componerErrorWS("mens_AE_operacion_obteniendo_procedimiento_expediente", "cod_AE_operacion_obteniendo_procedimiento_expediente", false);
            return null;
        }

        expWS.setProcedimiento(procWS);

        expWS.setRefExp(exp.getRefExpediente());
        expWS.setTitulo(exp.getTitulo());

        // Each current phase becomes one InstanciaFase holding a Fase with the phase id and name,
        // and is appended to the list the DTO's getFaseActual returns. With no phases, that list
        // is left as the DTO created it.
        Collection<IFaseActual> fases = exp.getFaseActual();
        for (IFaseActual f : fases) {
            InstanciaFase insFase = new InstanciaFase();
            Fase fase = new Fase();
            fase.setId(f.getRefFaseActual());
            fase.setNombre(f.getFase().getNombre());

            insFase.setFase(fase);
            insFase.setObservaciones(f.getObservaciones());
            insFase.setOrigen(f.getTransicionProvocada());
            insFase.setUsuario(f.getUsuario());

            expWS.getFaseActual().add(insFase);
        }
        return expWS;
    }

    /**
     * Delegates to the processor service, passing both the request's number and the number
     * returned by the numbering service. Code "-1" sets a saving error and "-2" sets a decoding
     * error on the response. Any other code leaves the response's InfError as it was.
     */
    private void procesarOtrosDatosExpediente(IExpediente expediente, String otrosDatos,
            String numExpedientePeticion, String numExpedienteNumera,
            AltaExpedienteResponse respuesta, InfError infError) {

        String codigo = procesadorService.procesarOtrosDatosExpediente(expediente, otrosDatos,
                numExpedientePeticion, numExpedienteNumera, infError);

        if ("-1".equals(codigo)) {
            respuesta.setInfError(componerErrorWS("mens_AE_operacion_guardando_otros_datos_expediente",
                                                    "cod_AE_operacion_guardando_otros_datos_expediente",
                                                    false));
        } else if ("-2".equals(codigo)) {
            respuesta.setInfError(componerErrorWS("mens_AE_operacion_decodificando_otros_datos_expediente",
                                                    "cod_AE_operacion_decodificando_otros_datos_expediente",
                                                    false));
        }
    }

  /**
   * Computes the service ID and pushes it into all five services this endpoint calls, including
   * gestionUsuarioService from the base class. A BusinessException from calculoIDServicio yields
   * "-1", but the setters below still run with whatever getIDServicio returns.
   */
  private String configurarAPIServicios() {
      String codigoError = "0";
      try {
          calculoIDServicio();
        }  catch (BusinessException e) {
            codigoError = "-1";
        }
        tramitacionService.setIDServicio(getIDServicio());
        consultaExpedienteService.setIDServicio(getIDServicio());
        gestionUsuarioService.setIDServicio(getIDServicio());
        numeradorService.setIDServicio(getIDServicio());
        procesadorService.setIDServicio(getIDServicio());

        return codigoError;
      }

    /**
     * Método que procesa la petición sobre la API del tramitador y genera la respuesta que se devuelve
     * @param obj request procesado para realizar las operaciones
     * @return response generado por el request procesado
     */
    @Override
    protected Object invokeInternal(Object obj) {
        // The request must be an AltaExpedienteRequest, or the cast throws ClassCastException.
        AltaExpedienteRequest peticion = (AltaExpedienteRequest) obj;
        AltaExpedienteResponse respuesta = new AltaExpedienteResponse();

        // Se calcula el identificador del servicio y se establece en los servicios del tramitador
        if (!"0".equals(configurarAPIServicios())) {
            respuesta.setInfError(componerErrorWS("mens_error_obteniendo_api_ws", "cod_AEI_error_numero_expediente_vacio_nulo", false));
            return respuesta;
        }
        // Stays empty and is passed as the user argument of crearExpediente.
        String usuarioServicio = "";
        if ("0".equals(configurarServicio())) {
            /* Realizar operaciones necesarias para tramitador */
            IExpediente exp = null;
            String numeroExpedienteNumera = null;
            try {
                String numeroExpedienteACrear = peticion.getNumExp();

                // A fresh session map holding the endpoint's user and system replaces the current
                // ActionContext session. The indexing step later adds definicionSistema to this
                // same map, so the context must exist on this thread.
                Map session  = new HashMap();
                UsuarioWeb userWeb = new UsuarioWeb(getUsuario(), getSistema(), null);
                session.put("usuario_en_sesion", userWeb);
                ActionContext.getContext().setSession(session);

                String mensajeErrorNumera = "";
                try {
                    // A BusinessException from the numbering service is not fatal: its message is
                    // kept so the request's own number can still be tried.
                    numeroExpedienteNumera = numeradorService.llamadaNumera("obtenerNumeroExpediente", peticion.getIdProc());
                } catch (BusinessException bussEx) {
                    numeroExpedienteNumera = null;
                    mensajeErrorNumera = bussEx.getMessage();
                }
                // The numbering service's value wins only when it is non-null and non-empty. For
                // example, if it returns "N-7" that is used whatever the request sent, but if it
                // returns "" the request's "EXP-1" is used.
                if ((numeroExpedienteNumera != null) && !"".equals(numeroExpedienteNumera)) {
                    numeroExpedienteACrear = numeroExpedienteNumera;
                } else {
                    numeroExpedienteACrear = peticion.getNumExp();
                }
                // Creation happens only with a number; the current time is passed as text in
                // FORMATO_FECHA_ALTA.
                if (numeroExpedienteACrear != null) {
                    exp = tramitacionService.crearExpediente(null, peticion.getIdProc(),
                                calcularFechaActual(), null, numeroExpedienteACrear,
                                peticion.getTitulo(), peticion.getObservaciones(),
                                peticion.getUnidadOrganicaPertenece(),
                                peticion.getUnidadOrganicaEnvia(), usuarioServicio);
                } else {
                    // An empty message means the numbering service returned null or "" without
                    // throwing and the request carried no number, so the generic numbering error
                    // is reported.
                    if ("".equals(mensajeErrorNumera)) {
                        // Error calculando valor de numeracion (no se obtuvo el nº de numera)
                        respuesta.setInfError(componerErrorWS("mens_AE_operacion_calculo_numero_expediente", "cod_AE_operacion_calculo_numero_expediente", false));
                    } else {
                        // Reports the numbering exception's own text, with true as the last
                        // argument, as every call here that passes exception text does.
                        respuesta.setInfError(componerErrorWS(mensajeErrorNumera, "cod_AEI_error_numero_expediente_vacio_nulo", true));
                    }
                    cerrarApiTramitador();
                    return respuesta;
                }
            } catch (ArchitectureException ex) {
                // Creation failures of either exception type are reported with the same code and
                // the exception text.
                respuesta.setInfError(componerErrorWS(ex.getMessage(),
                                                    "cod_AE_operacion_creando_expediente",
                                                    true));
                cerrarApiTramitador();
                return respuesta;
            } catch (BusinessException ex) {
                respuesta.setInfError(componerErrorWS(ex.getMessage(),
                                                    "cod_AE_operacion_creando_expediente",
                                                    true));
                cerrarApiTramitador();
                return respuesta;
            }
            // A null result from crearExpediente without an exception leads to the generic
            // creation error in the else branch.
            if (exp != null) {
                InfError errorProcesa = null;
                procesarOtrosDatosExpediente(exp, peticion.getOtrosDatos(),
                                                peticion.getNumExp(),
                                                numeroExpedienteNumera, respuesta, errorProcesa);
                if (errorProcesa != null) {
                    respuesta.setInfError(errorProcesa);
                }
                try {
                    // El indexador busca el procedimiento en el sistema de la sesion: el del propio procedimiento
                    ActionContext.getContext().getSession().put("definicionSistema", ((ISistemaService) ContextLoader
                            .getCurrentWebApplicationContext().getBean("sistemasService"))
                            .buscarSistemaPorCodigo(exp.getProcedimiento().getSistema().getCodigo()).get(0));
                    indexacionService.crearExpediente(exp);
                } catch (ArchitectureException ex) {
                    // Deleting the expediente undoes the creation, so a failed indexing leaves no
                    // created record behind; the response carries the indexing error.
                    tramitacionService.eliminarExpediente(exp.getRefExpediente());
                    respuesta.setInfError(componerErrorWS(ex.getMessage(),
                                                        "cod_AE_operacion_indexando_expediente",
                                                        true));
                    cerrarApiTramitador();
                    return respuesta;
                } catch (BusinessException ex) {
                    // Same rollback and report as for ArchitectureException.
                    tramitacionService.eliminarExpediente(exp.getRefExpediente());
                    respuesta.setInfError(componerErrorWS(ex.getMessage(),
                                                        "cod_AE_operacion_indexando_expediente",
                                                        true));
                    cerrarApiTramitador();
                    return respuesta;
                }
                // A null result means the procedure could not be read, and that error is set on
                // the response.
                Expediente expWS = expedienteTrewaToExpedienteWS(exp, peticion.getOtrosDatos(), componerErrorWS("mens_exito", "cod_exito", false));
                if (expWS == null) {
                    respuesta.setInfError(componerErrorWS("mens_AE_operacion_obteniendo_procedimiento_expediente", "cod_AE_operacion_obteniendo_procedimiento_expediente", false));
                }
                // The expediente is set even when it is null, and it can sit alongside an InfError
                // already set by the otros-datos step.
                respuesta.setExpediente(expWS);
                cerrarApiTramitador();
                return respuesta;
            } else {
                // Creation returned no expediente, so no DTO is sent back.
                respuesta.setInfError(componerErrorWS("mens_AE_operacion_creando_expediente", "cod_AE_operacion_creando_expediente", false));
                respuesta.setExpediente(null);
                cerrarApiTramitador();
                return respuesta;
            }
        } else {
            // Ha habido un error al configurar los servicios del tramitador
            respuesta.setInfError(componerErrorWS("mens_operacion_configurando_servicios", "cod_operacion_configurando_servicios", false));
            cerrarApiTramitador();
            return respuesta;
        }
    }

    /**
     * Formats the current moment in the JVM's default time zone. A new SimpleDateFormat is built
     * per call because that class is not thread-safe and must not be shared between concurrent
     * requests.
     */
    private String calcularFechaActual() {
        DateFormat sdf = new SimpleDateFormat(FORMATO_FECHA_ALTA);
        return sdf.format(new Date());
    }

    /**
     * Getter del servicio de indexación del tramitador
     * @return IIndexacionService servicio de indexación
     */
    public IIndexacionService getIndexacionService() {
        // Returns the indexing service set by its setter, or null if none was set.
        return indexacionService;
    }

    /**
     * Setter del servicio de indexación del tramitador
     * @param indexacionService servicio de indexación del tramitador a establecer
     */
    public void setIndexacionService(IIndexacionService indexacionService) {
        // Must be set before invokeInternal runs, as indexing dereferences it.
        this.indexacionService = indexacionService;
    }

    /**
     * Getter del servicio de tramitación del tramitador
     * @return ITramitacionService servicio de tramitación del tramitador
     */
    public ITramitacionService getTramitacionService() {
        return tramitacionService;
    }

    /**
     * Setter del servicio de tramitación del tramitador
     * @param tramitacionService servicio de tramitación a establecer
     */
    public void setTramitacionService(ITramitacionService tramitacionService) {
        this.tramitacionService = tramitacionService;
    }

    /**
     * Getter del servicio de consulta de expedientes del tramitador
     * @return IConsultaExpedienteService servicio de consultas de expediente del tramitador
     */
    public IConsultaExpedienteService getConsultaExpedienteService() {
        return consultaExpedienteService;
    }

    /**
     * Setter del servicio de consulta de expediente del tramitador
     * @param consultaExpedienteService servicio de consulta de expediente a establecer
     */
    public void setConsultaExpedienteService(IConsultaExpedienteService consultaExpedienteService) {
        this.consultaExpedienteService = consultaExpedienteService;
    }

    /**
     * Returns the numbering service, or null if none was set.
     */
    public INumeradorService getNumeradorService() {
        return numeradorService;
    }

    public void setNumeradorService(INumeradorService numeradorService) {
        // Must be set before invokeInternal, since configurarAPIServicios calls setIDServicio on
        // it.
        this.numeradorService = numeradorService;
    }

    public IProcesadorService getProcesadorService() {
        // Returns the processor service, or null if none was set.
        return procesadorService;
    }

    public void setProcesadorService(IProcesadorService procesadorService) {
        // Must be set before invokeInternal, since configurarAPIServicios calls setIDServicio on
        // it.
        this.procesadorService = procesadorService;
    }

    /**
     * Returns the configuration service held in the field the base class declares.
     */
    @Override
    public IConfiguracionSistemaWSService getConfiguracionSistemaWSService() {
        return configuracionSistemaWSService;
    }

    @Override
    public void setConfiguracionSistemaWSService(IConfiguracionSistemaWSService configuracionSistemaWSService){
        // Stores the configuration service in the base-class field.
        this.configuracionSistemaWSService = configuracionSistemaWSService;
    }

}
