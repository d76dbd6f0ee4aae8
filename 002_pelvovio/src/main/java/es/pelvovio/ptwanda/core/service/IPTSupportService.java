package es.pelvovio.ptwanda.core.service;

import es.pelvovio.plataforma.service.IConfigurableService;

import java.io.Serializable;
import java.util.List;

import org.springframework.context.ApplicationContext;

/**
 * Interfaz para comunicar el complemento de los pasos con los procesos de tramitación.
 *
 */
public interface IPTSupportService extends  IConfigurableService,Serializable{

	// Getters 
	/**
	 * Método que devuelve el objetoApplicationContext de Spring
	 */
	public ApplicationContext getContexto();
	
	// Métodos para trabajar con otros datos
	/**
	 * Método que recoge los datos necesarios para comenzar a trabajar con otros datos
	 * @param idExpediente id del expediente con el que se trabaja
	 * @param nombreObjeto nombre de la clase (con el paquete incluido) que tiene almacenados los datos.
	 * Los cuáles el sistema cargará para trabajar con ellos. 
	 * (Uso: "es.pelvovio.ptwanda.dominio.datoselev.OtrosDatosExp");
	 */
	public void setOtrosDatos(String idExpediente, String nombreObjeto);
	
	/**
	 * Método que sirve para insertar un dato en otros datos.
	 * @param nombre nombre del atributo a setear.
	 * @param valor valor del atributo a setear (en caso de que no sea como el atributo es un objeto en vez de una String ver el otro método)
	 * @param idExpediente id del expediente con el que se trabaja
	 * @return true si e logra guardar el dato y false en caso contrario.
	 */
	public boolean insertarDato(String nombre, String valor, String idExpediente);
	
	/**
	 * Método que sirve para insertar un dato en otros datos.
	 * @param nombre nombre del atributo a setear.
	 * @param valor valor del atributo a setear (en caso de que no sea como el atributo es una StrinG en vez de un objeto ver el otro método)
	 * @param idExpediente id del expediente con el que se trabaja
	 * @return true si e logra guardar el dato y false en caso contrario.
	 */
	public boolean insertarDato(String nombre, Object valor, String idExpediente);
	
	/**
	 * Método que recoge un dato de otros datos.
	 * @param nombre nombre del atributo a recoger.
	 * @param idExpediente id del expediente con el que se trabaja
	 * @return Devuelve la String con el valor state en otros datos con el nombre pasado.
	 */
	public String recogerDato(String nombre, String idExpediente);
	
	/**
	 * Método que recoge un dato tipo lista (List) de otros datos.
	 * @param nombre nombre del atributo a recoger.
	 * @param idExpediente id del expediente con el que se trabaja
	 * @return Devuelve la List con el valor state en otros datos con el nombre pasado.
	 */
	public List recogerDatoLista(String nombre, String idExpediente);
	
	/**
	 * Método que guarda otros datos con los cambios introducidos por los métodos insertarDato.
	 * @param idExpediente id del expediente con el que se trabaja
	 * @return Devuelve true si se logra guardar y false cuando ocurre algún error.
	 */
	public boolean actualizarOtrosDatos(String idExpediente);
	
	/**
	 * Método que guarda otros datos con los cambios introducidos por los métodos insertarDato.
	 * @param idExpediente id del expediente con el que se trabaja
	 * @param otrosDatos String de otrosDatos
	 * @return Devuelve true si se logra guardar y false cuando ocurre algún error.
	 */
	public boolean actualizarOtrosDatos(String idExpediente, String otrosDatos);
	
	/**
	 * Obtiene las observaciones del expediente que se pasa
	 * @param idExpediente Id del expediente
	 * @return Observaciones del expediente.
	 */
	public String obtenerObservaciones(String idExpediente);
	
	/**
	 * Actualiza las observaciones del expediente
	 * @param idExpediente Id del expediente
	 * @param nuevasObservaciones Nuevas observaciones
	 * @return true si se hay podido guardar las observaciones
	 */
	public boolean actualizarObservaciones(String idExpediente, String nuevasObservaciones);
	
	/**
	 * Método que devuelve la abreviatura de un procedimiento.
	 */
	public String obtenerAbreviatura(String idProc);
	/**
	 * Método que devuelve a qué unidad orgánica corresponde de un procedimiento.
	 */
	public String obtenerUnidadOrganica(String idProc);
	/**
	 * Método que devuelve a qué unidad orgánica envía el procedimiento pasado por parámetro
	 */
	public String obtenerUnidadOrganicaEnvia(String idProc);
}
