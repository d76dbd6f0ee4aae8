/*
 * Finds a ControlErrores row either by exception name or by error code with a Hibernate Criteria
 * equality query, returning the first match or null when none exists. The constructor sets
 * persistentClass, which getPersistentClass passes to each query.
 */
package es.pelvovio.plataforma.controlErrores.dao.hibernate;

import es.pelvovio.plataforma.controlErrores.ControlErrores;
import es.pelvovio.plataforma.controlErrores.IControlErrores;
import es.pelvovio.plataforma.controlErrores.dao.IControlErroresDAO;
import es.pelvovio.plataforma.modulos.dao.hibernate.AbstractDAO;

import java.util.List;

import org.hibernate.criterion.Restrictions;

public class HibernateControlErroresDAO extends AbstractDAO<ControlErrores,Long> implements IControlErroresDAO {
	
	public HibernateControlErroresDAO() {
		super();
		this.persistentClass = ControlErrores.class;
	}
	
	@Override
	public IControlErrores obtenerError(String nombreExcepcion) {
		IControlErrores resultado = null;
		List<IControlErrores> errores = (List<IControlErrores>) getSession().createCriteria(getPersistentClass())
		         .add( Restrictions.eq("nombreExcepcion", nombreExcepcion) ).list();
		// The unchecked cast views the ControlErrores results through the interface; when several
		// rows share the name, the first one listed is returned.
		if (errores != null && errores.size() > 0)
			resultado = errores.get(0);
		return resultado;
	}

	@Override
	public IControlErrores obtenerErrorPorCodigo(String codigoExcepcion) {
		IControlErrores resultado = null;
		// Same lookup as obtenerError, but matched on the codigoError property.
		List<IControlErrores> errores = (List<IControlErrores>) getSession().createCriteria(getPersistentClass())
		         .add( Restrictions.eq("codigoError", codigoExcepcion) ).list();
		if (errores != null && errores.size() > 0)
			resultado = errores.get(0);
		return resultado;
	}

}
