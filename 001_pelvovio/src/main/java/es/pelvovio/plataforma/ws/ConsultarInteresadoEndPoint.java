package es.pelvovio.plataforma.ws;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.service.interesados.IDatosInteresado;
import es.pelvovio.plataforma.service.interesados.IGestionInteresadosService;
import es.pelvovio.plataforma.service.interesados.IInteresado;
import es.pelvovio.plataforma.utils.FechaUtils;
import es.pelvovio.plataforma.ws.dto.ConsultarInteresadoRequest;
import es.pelvovio.plataforma.ws.dto.ConsultarInteresadoResponse;
import es.pelvovio.plataforma.ws.dto.InformacionContacto;
import es.pelvovio.plataforma.ws.dto.Interesado;

import java.util.Collection;
import java.util.Iterator;

import org.jdom.JDOMException;
import org.springframework.oxm.Marshaller;

/**
 * Clase que se encarga de obtener la informacion de un interesado en Trewa
 *
 */
public class ConsultarInteresadoEndPoint extends BaseEndPoint {

    /**
     * Interfaz para la gestión de interesados
     */
    private IGestionInteresadosService interesadosService;

    /**
     * Constructor
     * @param marshaller El marshaller para el WS
     * @throws JDOMException
     */
    public ConsultarInteresadoEndPoint(final Marshaller marshaller) throws JDOMException {
        // interesadosService is injected through its setter and must be set before the first
        // request.
        super(marshaller);
    }

    /**
     * Convierte un objeto IInteresado de Trewa a un objeto InteresadoWS (Bean de la capa web,
     * que es el que se envia al cliente)
     * @param interesadoTrewa El objeto a convertir de la clase IInteresado
     * @return El objeto de la clase Interesado de caracter general, para la capa web/servicios
     * @throws ArchitectureException Si hay algún error en el proceso de conversion (por ejemplo, en la creacion de la fecha)
     */
    private Interesado interesadoTrewaToInteresadoWS(final IInteresado interesadoTrewa) throws ArchitectureException {
        Interesado interesadoWS = new Interesado();
        interesadoWS.setApellido1(interesadoTrewa.getApellido1());
        interesadoWS.setApellido2(interesadoTrewa.getApellido2());
        interesadoWS.setNombre(interesadoTrewa.getNombre());
        interesadoWS.setNumeroIdentificador(interesadoTrewa.getIdentificador());
        interesadoWS.setSexo(interesadoTrewa.getSexo());
        interesadoWS.setTipoIdentificador(interesadoTrewa.getTipoIdentificador());
        // The birth date is sent as day/month/year. For example, 5 March 1990 gives "05/03/1990".
        interesadoWS.setFechaNacimiento(FechaUtils.timeStampToString(interesadoTrewa.getFechaNacimiento(), "dd/MM/yyyy"));
        // Contact data is optional. When it is absent, the response has no contact block.
        if (interesadoTrewa.getDatosContacto() != null) {
            IDatosInteresado datosInteresado = interesadoTrewa.getDatosContacto();
            InformacionContacto infContacto = new InformacionContacto();
            infContacto.setCodigoPostal(datosInteresado.getCodigoPostal());
            // Municipality, province and street type are sent by code only.
            infContacto.setCodMunicipio(datosInteresado.getMunicipio().getCodigo());
            infContacto.setCodProvincia(datosInteresado.getProvincia().getCodigo());
            infContacto.setCodTipoVia(datosInteresado.getTipoVia().getCodigo());
            infContacto.setNombreVia(datosInteresado.getNombreVia());
            infContacto.setNumeroVia(datosInteresado.getNumero());
            interesadoWS.setDatosContacto(infContacto);
        }
        return interesadoWS;
    }

    /**
     * Se configuran los servicios necesarios para trabajar con interesados del
     * protocolo trewa.
     *
     * @return Código de error ("0" si la configuración es correcta)
     */
    private String configurarAPIServicios() {
        String codigoError = "0";
        try {
            calculoIDServicio();
        } catch (BusinessException e) {
            codigoError = "-1";
        }
        // The service ID is set even when its calculation failed. The caller checks for the
        // returned "0".
        interesadosService.setIDServicio(getIDServicio());
        gestionUsuarioService.setIDServicio(getIDServicio());
        return codigoError;
    }

    /**
     * Funcion invocada por el framework SpringWS al recibir una peticion de obtener
     * informacion de un interesado. La informacion la obtiene del protocolo planteado
     * por Trewa, a traves del servicio IGestionInteresadosService.
     */
    @Override
    protected Object invokeInternal(Object obj) {
        ConsultarInteresadoRequest request = (ConsultarInteresadoRequest) obj;
        ConsultarInteresadoResponse respuesta = new ConsultarInteresadoResponse();

        // Configuramos los servicios
        if (!"0".equals(configurarAPIServicios())) {
            respuesta.setInfError(componerErrorWS("mens_error_obteniendo_api_ws", "cod_AEI_error_numero_expediente_vacio_nulo", false));
            return respuesta;
        }

        // Obtenemos el interesado
        try {
            // The lookup uses the identifier type and the identifier number together.
            Collection<IInteresado> interesados = interesadosService.obtenerInteresado(
                    request.getTipoIdent(),
                    request.getNumIdent());
            Iterator<IInteresado> it = interesados.iterator();
            // Only the first match is returned, even if several interesados share the identifier.
            if (it.hasNext()) {
                respuesta.setInteresado(interesadoTrewaToInteresadoWS(it.next()));
                respuesta.setInfError(componerErrorWS("mens_exito", "cod_exito", false));
            } else {
                // An empty result is reported with its own code rather than through an exception.
                respuesta.setInfError(componerErrorWS("mens_CI_error_interesado_no_encontrado", "cod_CI_error_interesado_no_encontrado", false));
            }

        } catch (BusinessException e) {
            respuesta.setInfError(componerErrorWS(e.getMessage(), "cod_CI_error_seteando_interesado_encontrado", true));
        } catch (ArchitectureException e) {
            // ArchitectureException is reported as a date conversion error, which is the failure
            // documented for the conversion.
            respuesta.setInfError(componerErrorWS(e.getMessage(), "cod_CI_error_convirtiendo_fecha", true));
        }

        // Se cierran las llamadas a las APIs
        cerrarApiTramitador();

        return respuesta;
    }

    /**
     * @return the interesadosService
     */
    public IGestionInteresadosService getInteresadosService() {
        return interesadosService;
    }

    /**
     * @param interesadosService the interesadosService to set
     */
    public void setInteresadosService(IGestionInteresadosService interesadosService) {
        this.interesadosService = interesadosService;
    }
}
