package es.pelvovio.plataforma.service.controlErrores;

import es.pelvovio.plataforma.controlErrores.ControlErrores;

/**
 * Consulta del catalogo de errores que se muestran al usuario en la pagina de error.
 */
public interface IControlErroresService {

	/**
	 * Obtiene el error asociado al nombre de una excepcion.
	 * 
	 * @param nombreExcepcion texto de la excepcion (Throwable.toString())
	 * @return el error, o null si no hay ninguno para esa excepcion
	 */
	public ControlErrores obtenerError(String nombreExcepcion);

	/**
	 * Obtiene el error asociado a un codigo, por ejemplo un codigo de estado HTTP.
	 * 
	 * @param codigoError codigo del error
	 * @return el error, o null si no hay ninguno con ese codigo
	 */
	public ControlErrores obtenerErrorPorCodigo(String codigoError);

}
