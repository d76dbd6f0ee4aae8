/*
 * Passes both lookups, by exception name and by error code, to the DAO given through
 * setControlErroresDAO, and casts each result to ControlErrores. The DAO must be set before either
 * lookup is made, or the call fails with NullPointerException.
 */
package es.pelvovio.plataforma.controlErrores;

import es.pelvovio.plataforma.controlErrores.dao.IControlErroresDAO;
import es.pelvovio.plataforma.service.controlErrores.IControlErroresService;

/**
 * Looks errors up in the error catalogue through IControlErroresDAO. The DAO's entries are
 * ControlErrores rows.
 */
public class ControlErroresServiceImpl implements IControlErroresService {

	private IControlErroresDAO controlErroresDAO;

	public ControlErrores obtenerError(String nombreExcepcion) {
		// A null from the DAO passes through the cast as null; a result of another type fails with
		// ClassCastException.
		return (ControlErrores) controlErroresDAO.obtenerError(nombreExcepcion);
	}

	public ControlErrores obtenerErrorPorCodigo(String codigoError) {
		return (ControlErrores) controlErroresDAO.obtenerErrorPorCodigo(codigoError);
	}

	public IControlErroresDAO getControlErroresDAO() {
		return controlErroresDAO;
	}

	public void setControlErroresDAO(IControlErroresDAO controlErroresDAO) {
		this.controlErroresDAO = controlErroresDAO;
	}

}
