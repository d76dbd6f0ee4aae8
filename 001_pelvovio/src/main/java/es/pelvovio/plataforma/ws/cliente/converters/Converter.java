package es.pelvovio.plataforma.ws.cliente.converters;

/**
 * Interfaz de conversión de objetos.
 */
public interface Converter {

	/**
	 * Convierte el objeto recibido en el objeto convertido.
	 * 
	 * @param object
	 * @return el objeto convertido
	 */
	Object convert(Object object);
}
