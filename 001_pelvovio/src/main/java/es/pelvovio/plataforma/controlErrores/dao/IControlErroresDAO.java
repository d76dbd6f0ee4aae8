package es.pelvovio.plataforma.controlErrores.dao;

import es.pelvovio.plataforma.controlErrores.ControlErrores;
import es.pelvovio.plataforma.controlErrores.IControlErrores;
import es.pelvovio.plataforma.modulos.dao.IGenericDAO;

/**
 * In the Hibernate implementation, both lookups return the first matching entry, or null when none
 * matches.
 */
public interface IControlErroresDAO extends IGenericDAO<ControlErrores, Long> {
	
	/**
	 * Obtiene un error dado el nombre de la excepcion
	 * @param nombreExcepcion
	 * @return
	 */
	public IControlErrores obtenerError(String nombreExcepcion);
	
	
	/**
	 * Obtiene un error dado el codigo de error
	 * @param codigoExcepcion
	 * @return
	 */
	public IControlErrores obtenerErrorPorCodigo(String codigoExcepcion);

}
