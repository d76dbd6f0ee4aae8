package es.pelvovio.plataforma.ws;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.service.expediente.IConsultaExpedienteService;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.fase.IFaseActual;
import es.pelvovio.plataforma.visibilidad.fase.IFase;
import es.pelvovio.plataforma.ws.dto.ConsultarFaseActualExpedienteRequest;
import es.pelvovio.plataforma.ws.dto.ConsultarFaseActualExpedienteResponse;
import es.pelvovio.plataforma.ws.dto.Fase;
import es.pelvovio.plataforma.ws.dto.InstanciaFase;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.xml.datatype.DatatypeConfigurationException;

import org.springframework.oxm.Marshaller;

/**
 * Web service endpoint that returns the current processing phases of one expediente, looked up by
 * its reference.
 */
public class ConsultarFaseActualExpedienteEndpoint extends BaseEndPoint {

    /**
     *  Servicio de consulta de expediente.
     */
    private final IConsultaExpedienteService consultaService;

    /**
     *
     * @param consultaService Parametro para inyectar el servicio de consulta de expediente.
     * @param marshaller Parametro para inyectar el marshaller para el WS.
     */
    public ConsultarFaseActualExpedienteEndpoint(IConsultaExpedienteService consultaService, final Marshaller marshaller) {
        super(marshaller);
        this.consultaService = consultaService;
    }

    /**
     * Configuramos los servicios que usa el tramitador.
     */
    private String configurarAPIServicios() {

        // "0" means configured and "-1" means the service ID could not be calculated. The ID is
        // still pushed to every service, so the caller must check this code before using them.
        String codigoError = "0";

        try {
            calculoIDServicio();
        } catch (BusinessException e) {
            codigoError = "-1";
        }

        // Both services must carry the same service ID before any query is made.
        consultaService.setIDServicio(getIDServicio());
        gestionUsuarioService.setIDServicio(getIDServicio());

        return codigoError;
    }

    /**
     * Invocamos el metodo para la consulta de fases actuales de un expediente.
     */
    @Override
    protected Object invokeInternal(Object obj) {
        ConsultarFaseActualExpedienteRequest peticion = (ConsultarFaseActualExpedienteRequest) obj;
        ConsultarFaseActualExpedienteResponse response = new ConsultarFaseActualExpedienteResponse();

        //Configuracion de servicios
        if (!"0".equals(configurarAPIServicios())) {
            response.setInfError(componerErrorWS("mens_error_obteniendo_api_ws", "cod_AEI_error_numero_expediente_vacio_nulo", false));
            return response;
        }

        try {
            // Each exception type maps to its own error code below. Every exit after configuration
            // closes the tramitador API.
            Collection<InstanciaFase> fasesActuales = this.calcularFasesActualesExpediente(peticion.getRefExpediente());
            response.getFaseActual().addAll(fasesActuales);

        } catch (ArchitectureException ex) {
            response.setInfError(componerErrorWS("mens_CFA_error_comunicacion_tramitador", "cod_CFA_error_comunicacion_tramitador", false));
            cerrarApiTramitador();
            return response;
        } catch (BusinessException ex) {
            response.setInfError(componerErrorWS("mens_CFA_error_obteniendo_datos_solicitados", "cod_CFA_error_obteniendo_datos_solicitados", false));
            cerrarApiTramitador();
            return response;
        } catch (DatatypeConfigurationException ex) {
            response.setInfError(componerErrorWS("mens_CFA_error_serio_configuracion", "cod_CFA_error_serio_configuracion", false));
            cerrarApiTramitador();
            return response;
        }

        // The success code is set only after every phase has been converted.
        response.setInfError(componerErrorWS("mens_exito", "cod_exito", false));
        cerrarApiTramitador();

        return response;
    }

    /**
     * Calculamos y devolvemos las fases actuales de tramitacion de un expediente.
     *
     * @param referenciaExpediente Parametro con el identificador del expediente.
     * @return Devolvemos la fases actuales de tramitacion de un expediente.
     * @throws ArchitectureException Excepcion ArchitectureException.
     * @throws BusinessException Excepcion BusinessException.
     * @throws DatatypeConfigurationException Excepcion DatatypeConfigurationException.
     */
    private Collection<InstanciaFase> calcularFasesActualesExpediente(final String referenciaExpediente)
            throws ArchitectureException, BusinessException, DatatypeConfigurationException {
        // A HashSet keeps no order, so phases reach the response in no fixed order.
        Collection<InstanciaFase> result = new HashSet<InstanciaFase>();

        //Recuperar el expediente en trewa
        List<es.pelvovio.plataforma.service.expediente.IExpediente> expedientes
                = consultaService.obtenerExpedientes(referenciaExpediente, null, null);

        // Zero matches and several matches are both rejected. Both are reported as a communication
        // error, not a data error.
        if (expedientes == null || expedientes.size() != 1) {
            throw new ArchitectureException("");
        }

        //Calcular y devolver las diferentes fases en trewa
        es.pelvovio.plataforma.service.expediente.IExpediente expediente = expedientes.get(0);

        Iterator<IFaseActual> fasesActuales = expediente.getFaseActual().iterator();

        while (fasesActuales.hasNext()) {
            // One DTO is built per current phase, because getFaseActual returns a collection.
            result.add(calcularFaseActualExpediente(fasesActuales.next()));
        }

        return result;
    }

    /**
     * Calculamos y devolvemos el objeto con DTO con la informacion de la fase actual
     * de tramitacion del expediente.
     *
     * @param faseActual Parametro con la fase de tramitacion.
     * @return Devolvemos el objeto con DTO con la informacion de la fase actual
     * de tramitacion del expediente.
     */
    private InstanciaFase calcularFaseActualExpediente(final IFaseActual faseActual) throws DatatypeConfigurationException {
        InstanciaFase result = new InstanciaFase();

        result.setFase(calcularFase(faseActual.getFase()));
        // The entry date is sent as the date object's toString text, not in a fixed format.
        result.setFechaEntrada(faseActual.getFechaEntrada().toString());
        result.setObservaciones(faseActual.getObservaciones());
        result.setOrigen(faseActual.getTransicionProvocada());

        return result;
    }

    /**
     * Calculamos y devolvemos el objeto con la informacion de la fase actual de
     * tramitacion del expediente.
     *
     * @param fase Parametro con la fase de tramitacion.
     * @return Devolvemos el objeto con la informacion de la fase de tramitacion
     * del expediente.
     */
    private Fase calcularFase(final IFase fase) {
        Fase result = new Fase();

        result.setId(fase.getRefFase());
        result.setNombre(fase.getNombre());

        return result;
    }

}
