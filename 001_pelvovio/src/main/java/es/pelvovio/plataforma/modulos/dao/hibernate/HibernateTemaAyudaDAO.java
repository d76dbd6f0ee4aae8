package es.pelvovio.plataforma.modulos.dao.hibernate;

import es.pelvovio.plataforma.modulos.TemaAyuda;
import es.pelvovio.plataforma.modulos.dao.ITemaAyudaDAO;
import es.pelvovio.plataforma.service.modulos.ITemaAyuda;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.QueryException;
import org.hibernate.Session;
import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

/**
 * Clase que se encarga de implementar los métodos descritos en la interfaz de acceso a datos de Temas de Ayuda.
 * 
 *
 */
public class HibernateTemaAyudaDAO extends AbstractDAO<TemaAyuda, Long> implements ITemaAyudaDAO {

	/**
	 * Constructor por defecto.
	 */
	public HibernateTemaAyudaDAO() {
		super();
		persistentClass = TemaAyuda.class;
	}

	/**
	 * Obtiene todos los temas de ayuda que cumplan el criterio descrito por los parámetros.
	 * 
	 * @param id Identificador del tema de ayuda.
	 * @param titulo Título del tema de ayuda.
	 * @param descripcion Descripción del tema de ayuda.
	 * @param idModulo Identificador del módulo afectado al tema de ayuda.
	 * @param nombreModulo Nombre del módulo afectado al tema de ayuda.
	 * @return Lista de entidades de Temas de Ayuda.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<ITemaAyuda> findAll(Long id, String titulo, String descripcion,
			Long idModulo, String nombreModulo) {

		Session session = getSession();
		List<ITemaAyuda> lista = null;

		try {

			// Each non-null argument adds an exact, case-sensitive equality, and all are ANDed.
			// With every argument null, all help topics are returned, ordered by title.
			Criteria criteria = session.createCriteria(this.persistentClass);
			if (id != null) {
				criteria.add(Restrictions.eq("id", id));
			}
			if (titulo != null) {
				criteria.add(Restrictions.eq("titulo", titulo));
			}
			if(descripcion != null){
				criteria.add(Restrictions.eq("descripcion", descripcion));
			}
			if(idModulo != null){
				criteria.add(Restrictions.eq("idModulo", idModulo));
			}
			if(nombreModulo != null){
				criteria.add(Restrictions.eq("nombreModulo", nombreModulo));
			}
			
			// Distinct root entity removes repeated topics in memory when joined rows duplicate
			// the same root.
			criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
			criteria.addOrder(Order.asc("titulo"));
			lista = criteria.list();

		} catch (QueryException qEx) {
			throw qEx;
		} finally {
			this.finishOperation();
		}
		return lista;
	}
	
	/**
	 * Obtiene todos los temas de ayuda que cumplan el criterio descrito por los parámetros.
	 * 
	 * @param titulo Título del tema de ayuda.
	 * @param descripcion Descripción del tema de ayuda.
	 * @param nombreModulo Nombre del módulo afectado al tema de ayuda.
	 * @return Lista de entidades de Temas de Ayuda.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<ITemaAyuda> findAllIlike(String titulo, String descripcion,String nombreModulo) {

		Session session = getSession();
		List<ITemaAyuda> lista = null;

		try {

			Criteria criteria = session.createCriteria(this.persistentClass);
			
			// Title and description are wrapped in wildcards for a case-insensitive substring
			// match. The module name is not wrapped, so "ventas" matches only a module named
			// "Ventas" in any case.
			if (titulo != null) {
				criteria.add(Restrictions.ilike("titulo", "%" + titulo + "%" ));
			}
			if(descripcion != null){
				criteria.add(Restrictions.ilike("descripcion", "%" + descripcion + "%"));
			}
			if(nombreModulo != null){
				criteria.add(Restrictions.ilike("nombreModulo", nombreModulo));
			}
			
			criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
			// The most recently modified topics come first.
			criteria.addOrder(Order.desc("fechaModificacion"));
			lista = criteria.list();

		} catch (QueryException qEx) {
			throw qEx;
		} finally {
			this.finishOperation();
		}
		return lista;
	}

	/**
	 * Obtiene todos los temas de ayuda que tengan el Título pasado como parámetro.
	 * 
	 * @param titulo Título del tema de ayuda.
	 * @return Lista de entidades de Temas de Ayuda.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<ITemaAyuda> findAllByTitulo(String titulo) {

		Session session = getSession();
		List<ITemaAyuda> lista = null;

		try {

			Criteria criteria = session.createCriteria(this.persistentClass);
			// A null titulo is concatenated as the text "null", giving the pattern "%null%".
			criteria.add(Restrictions.ilike("titulo", "%" + titulo + "%" ));
			criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
			criteria.addOrder(Order.desc("fechaModificacion"));
			lista = criteria.list();

		} catch (QueryException qEx) {
			throw qEx;
		} finally {
			this.finishOperation();
		}
		return lista;
	}

	/**
	 * Obtiene todos los temas de ayuda que tengan la Descripción pasada como parámetro.
	 * 
	 * @param descripcion Descripción del tema de ayuda.
	 * @return Lista de entidades de Temas de Ayuda.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<ITemaAyuda> findAllByDescripcion(String descripcion) {

		Session session = getSession();
		List<ITemaAyuda> lista = null;

		try {

			Criteria criteria = session.createCriteria(this.persistentClass);
			criteria.add(Restrictions.ilike("descripcion", "%" + descripcion + "%"));
			criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
			criteria.addOrder(Order.desc("fechaModificacion"));
			lista = criteria.list();

		} catch (QueryException qEx) {
			qEx.printStackTrace();
		} finally {
			this.finishOperation();
		}
		return lista;
	}

	/**
	 * Obtiene todos los temas de ayuda que cumplan el criterio descrito por los parámetros.
	 * 
	 * @param nombreModulo Nombre del módulo afectado al tema de ayuda.
	 * @return Lista de entidades de Temas de Ayuda.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<ITemaAyuda> findAllByNombreModulo(String nombreModulo) {

		Session session = getSession();
		List<ITemaAyuda> lista = null;

		try {

			Criteria criteria = session.createCriteria(this.persistentClass);
			// No wildcards are added, so this is a case-insensitive whole-value match unless the
			// caller supplies them.
			criteria.add(Restrictions.ilike("nombreModulo", nombreModulo));
			criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
			criteria.addOrder(Order.desc("fechaModificacion"));
			lista = criteria.list();

		} catch (QueryException qEx) {
			qEx.printStackTrace();
		} finally {
			this.finishOperation();
		}
		return lista;
	}
	
	
}
