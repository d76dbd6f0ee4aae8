package es.pelvovio.plataforma.ws;

import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.service.procedimientos.IGestionProcedimientoService;
import es.pelvovio.plataforma.service.tramitacion.ITramitacionService;
import es.pelvovio.plataforma.visibilidad.procedimiento.IProcedimiento;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.xpath.XPath;

/**
 * Clase que se encarga del procesamiento del mensaje que realiza la consulta de un determinado
 * procedimiento en Trewa
 * 
 */
public class ConsultarProcedimientoEndpoint extends BaseJDOMEndPoint {
    
    /**
     * Interfaz para la gestión de tramitación de expedientes
     */
    private ITramitacionService tramitacionService;
    /**
     * Interfaz para la gestión de procedimientos
     */
    private IGestionProcedimientoService gestionProcedimientoService;
    
    /**
     * Xpath que corresponde al identificador del procedimiento
     */
    private XPath identificador;
    
    /**
     * Espacio de nombres usado en los elementos de la respuesta
     */
    private Namespace namespace = Namespace.getNamespace("pl", "http://es.pelvovio.plataforma/plataforma-tramitacion/schemas");
    
    /**
     * Constructor
     * 
     * @param tramitacionService La interfaz con la gestión de la tramitación.
     * @throws JDOMException Excepcion surgida en la manipulación del mensaje XML
     */
    public ConsultarProcedimientoEndpoint(ITramitacionService tramitacionService) throws JDOMException {
        // This matches id-proc at any depth of the request. The pl prefix must be bound to the
        // namespace before the expression is evaluated.
        identificador = XPath.newInstance("//pl:id-proc");
        identificador.addNamespace(namespace);
        this.tramitacionService = tramitacionService;
    }

    /**
     * Se configuran los servicios necesarios para trabajar con procedimientos [consulta] ya que el tramitador requiere de que se
     * configuren los métodos del servicio, y de que los servicios usados por la aplicación web tengan un identificador para cada
     * una de las peticiones (éste es una variable de hilo)
     */
    private void configurarAPIServicios() {
        // gestionProcedimientoService comes from its setter, so it must be injected before the
        // first request.
        calculoIDServicio();
        tramitacionService.setIDServicio(getIDServicio());                        
        gestionProcedimientoService.setIDServicio(getIDServicio());
        gestionUsuarioService.setIDServicio(getIDServicio());
    }
    
    /**
     * Funcion invocada por el framework SpringWS al recibir una peticion de obtener
     * información sobre un procedimiento determinado. La información la obtiene del protocolo
     * planteado por Trewa, a través del servicio IGestionProcedimientoService
     */
    @Override
    protected Element invokeInternal(Element elem) {        
        // Configuramos los servicios
        configurarAPIServicios();
        
        // Creamos la respuesta
        Element respuesta = new Element("ConsultaProcedimientoResponse", namespace);
        // Operation codes: 1 when the identifier cannot be read, 2 when no procedure list is
        // available, 3 when the reference matches no procedure, and 0 on success.
        Element cod1, cod2, cod3;
        cod1 = new Element("codOperacion", namespace);
        cod1.setText("1");
        cod2 = new Element("codOperacion", namespace);
        cod2.setText("2");
        cod3 = new Element("codOperacion", namespace);
        cod3.setText("3");
        
        // Obtenemos el identificador
        String identProcedimiento = "";
        List<IProcedimiento> listaProcedimientos = null;
        
        // Los elementos de salida 
        Collection<Element> hijos = new ArrayList<Element>();
        
        // Obtenemos el identificador del procedimiento
        try {
            // A missing id-proc element yields an empty string, which selects the full listing
            // below.
            identProcedimiento = identificador.valueOf(elem);
        } catch (JDOMException e) {
            hijos.add(cod1);
            respuesta.setContent(hijos);
            cerrarApiTramitador();
            return respuesta;
        }

        // Obtenemos la lista de procedimientos
        try {
            listaProcedimientos = gestionProcedimientoService.obtenerProcedimientos();
        } catch (BusinessException e) {
            cerrarApiTramitador();
            // A failure while fetching procedures returns no response element at all, unlike the
            // coded errors.
            return null;
        }                
        
        // Si tenemos identificador - Información de ese procedimiento
        if (!"".equals(identProcedimiento) && identProcedimiento != null) {
            IProcedimiento procedimientoBuscado = null;
            if (listaProcedimientos == null) {
                hijos.add(cod2);
                respuesta.setContent(hijos);
                cerrarApiTramitador();
                return respuesta;
            }
            
            for (IProcedimiento p : listaProcedimientos) {
                // The loop has no break, so the last procedure with a matching reference wins.
                if (identProcedimiento.equals(p.getRefProcedimiento())) {
                    procedimientoBuscado = p;
                }
            }
            
            if (procedimientoBuscado == null) {
                hijos.add(cod3);
                respuesta.setContent(hijos);
                cerrarApiTramitador();
                return respuesta;
            }
            
            // Montamos el mensaje de salida
            Element prBuscado = new Element("Procedimiento", namespace);
            Collection<Element> hijos2 = new ArrayList<Element>();
            Element h = new Element("identificador-proc", namespace);
            h.setText(procedimientoBuscado.getRefProcedimiento());
            hijos2.add(h);
            h = new Element("nombre-proc", namespace);
            h.setText(procedimientoBuscado.getDescripcion());
            hijos2.add(h);
            prBuscado.setContent(hijos2);
            hijos.add(prBuscado);
        
            // Montamos el elemento con el código de la operación
            Element cod = new Element("codOperacion", namespace);
            // The code element follows the single Procedimiento element.
            cod.setText("0");
            hijos.add(cod);
        } else {
            // Si no tenemos identificador (no tiene ningún elemento)
            if (listaProcedimientos == null) {
                hijos.add(cod2);
                respuesta.setContent(hijos);
                cerrarApiTramitador();
                return respuesta;
            }
            // Montamos el mensaje de salida
            for (IProcedimiento p : listaProcedimientos) {
                // Montamos el mensaje de salida
                Element prBuscado = new Element("Procedimiento", namespace);
                Collection<Element> hijos2 = new ArrayList<Element>();
                Element h = new Element("identificador-proc", namespace);
                h.setText(p.getRefProcedimiento());
                hijos2.add(h);
                h = new Element("nombre-proc", namespace);
                h.setText(p.getDescripcion());
                hijos2.add(h);
                prBuscado.setContent(hijos2);
                hijos.add(prBuscado);                            
            }                       
            // Montamos el elemento con el código de la operación
            Element cod = new Element("codOperacion", namespace);
            // In the listing, the code 0 element follows all Procedimiento elements. An empty list
            // gives only the code.
            cod.setText("0");
            hijos.add(cod);
            
        }
        // At this point hijos always holds at least the code element.
        if (hijos.size() > 0) {
            respuesta.setContent(hijos);
        } else {
            respuesta.setContent((Collection<Element>) null);
        }
        // Cerrar las APIs de tramitación de todos los servicios
        cerrarApiTramitador();
        
        return respuesta;
    }

    /**
     * @return the gestionProcedimientoService
     */
    public IGestionProcedimientoService getGestionProcedimientoService() {
        return gestionProcedimientoService;
    }

    /**
     * @param gestionProcedimientoService the gestionProcedimientoService to set
     */
    public void setGestionProcedimientoService(IGestionProcedimientoService gestionProcedimientoService) {
        this.gestionProcedimientoService = gestionProcedimientoService;
    }
}
