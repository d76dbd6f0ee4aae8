package es.pelvovio.plataforma.service.interesados;

import es.pelvovio.plataforma.service.IConfigurableService;

import java.util.List;

import trewa.bd.trapi.trapiui.tpo.TrExpediente;
import trewa.bd.trapi.trapiui.tpo.TrLimiteRelacion;
import trewa.bd.trapi.trapiui.tpo.TrRelacionInteresado;
import trewa.bd.trapi.trapiui.tpo.TrTipoContacto;

/**
 * Manages relations between interested parties and cases, together with their TrLimiteRelacion
 * limits. Its methods take and return Trewa tpo objects directly.
 */
public interface IGestionRelacionInteresadoService extends IConfigurableService {
    
    /**
     * Guarda la relación entre un expediente y un interesado para que puedan consultar las notificaciones enviadas
     * @param relacionInteresado La relación a añadir
     * @param limiteRelacion El limite de la relación puede ser null
     */
    void guardarRelacionInteresado(TrRelacionInteresado relacionInteresado, TrLimiteRelacion limiteRelacion);
    
    /**
     * Obtiene una TrRelacionInteresado a partir del identificador de un interesado
     * @param identificador El identificador del interesado
     * @param nombre El nombre del interesado 
     * @return Una relación si el interesado tiene una relación con un expediente, en otro caso, devuelve null
     */
    TrRelacionInteresado obtenerRelacionInteresado(String identificador, String nombre);
    
    /**
     * Obtiene la lista de relaciones que tiene un interesado con los tres organismos que le expiden las credenciales
     * 
     * @param identificador El identificador del interesado al que se buscan las relaciones
     * @param limitesRelacion Cada uno de los limites con los tres organismos 
     * @return Lista de relaciones que tiene un interesado
     */
    List<TrRelacionInteresado> obtenerRelacionesInteresado(String identificador, List<TrLimiteRelacion> limitesRelacion);
    
    /**
     * Modifica el email del interesado y el limite para los tres organismos 
     * 
     * @param relacionInteresado Relación que contiene el email a modificar
     * @param limiteRelacion Si el interesado ha autorizado una lista de organismos
     */
    void modificarRelacionInteresado(TrRelacionInteresado relacionInteresado, TrLimiteRelacion limiteRelacion);
    
    /**
     * Obtiene el tipo de contacto de una relacion
     * 
     * @param codigo Cadena proporcionada por el cliente y correcponde con el código de un tipo de contacto
     * @return Tipo de contacto obtenido a partir del código
     */
    TrTipoContacto obtenerTipoContactoPorCodigo(String codigo);
    
    /**
     * Overload that filters by name, case code and organism as well as identifier.
     */
    List<TrRelacionInteresado> obtenerRelacionesInteresado(String identificador,
            String nombre, String codigoExpediente, String organismo);

	TrLimiteRelacion obtenerLimiteRelacion(String codigoRelacion);

	List<TrLimiteRelacion> obtenerLimiteRelacionPorExp(String codigoRelacion);

	TrLimiteRelacion obtenerLimiteRelacionPorRelacion(String relacion);

	/**
	 * Takes both the relation code and the limit as strings.
	 */
	void eliminarRelacion(String codigoRelacion, String limiteRelacion);

	List<TrExpediente> obtenerExpedientesOrganismos(List<String> orgCodes, List<String> orgNsers);

	TrExpediente obtenerExpediente(String codigoExpediente);

	String obtenerNumeroExpediente(String numeroExpediente);
    
    /**
     * Takes organism codes and relation codes as two separate string lists.
     */
    List<TrLimiteRelacion> obtenerLimitesRelaciones(List<String> pCodesOrg, List<String> pCodes);

    
    List<TrLimiteRelacion> obtenerLimiteRelacionesInteresado(
            String declaracionFases, TrLimiteRelacion relacionContacto);

}
