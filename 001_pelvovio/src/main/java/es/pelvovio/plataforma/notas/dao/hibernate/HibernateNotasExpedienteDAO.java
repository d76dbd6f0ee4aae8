/*
 * Runs read-only Hibernate Criteria queries for NotasExpediente rows. Each query builds a Criteria
 * on the session from getSession() and adds equality restrictions, which Criteria joins with AND.
 * It adds a jndiTrewa match only when that argument is non-null, then lists the rows and calls
 * finishOperation() before returning them. The deprecated overloads pass null for jndiTrewa, so
 * they search across every jndiTrewa value. Only findAll sorts its result, by id ascending.
 */
package es.pelvovio.plataforma.notas.dao.hibernate;

import es.pelvovio.plataforma.modulos.dao.hibernate.AbstractDAO;
import es.pelvovio.plataforma.notas.NotasExpediente;
import es.pelvovio.plataforma.notas.dao.INotasExpedienteDAO;
import es.pelvovio.plataforma.service.notas.INotasExpediente;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

/**
 * DAO de notas de expedientes, implementada con Hibernate.
 *
 */
public class HibernateNotasExpedienteDAO extends AbstractDAO<INotasExpediente, Long> implements INotasExpedienteDAO {


	/**
	 * Every finder uses persistentClass as the Criteria root entity, so it must be set before any
	 * query runs.
	 */
	public HibernateNotasExpedienteDAO() {
		this.persistentClass=NotasExpediente.class;
	}

	@SuppressWarnings("unchecked")
	@Override
	@Deprecated
	public List<INotasExpediente> findAll() {
		// Delegates with a null jndiTrewa, so no jndiTrewa restriction is added and rows for all
		// values are returned.
		return findAll(null);
	}
	@SuppressWarnings("unchecked")
	@Override
	public List<INotasExpediente> findAll(String jndiTrewa) {
		Session session = getSession();
		Criteria criteria = session.createCriteria(persistentClass);
		criteria.addOrder(Order.asc("id"));
		// A null argument leaves out the restriction altogether; it does not match rows whose
		// jndiTrewa column is NULL.
		if (jndiTrewa != null)
			criteria.add(Restrictions.eq("jndiTrewa", jndiTrewa));
		List<INotasExpediente> lista=criteria.list();
		// Runs after list() has already loaded the rows, so the returned list is fully built.
		finishOperation();
		return lista;
	}
	@SuppressWarnings("unchecked")
	@Override
	@Deprecated
	public List<INotasExpediente> findByRefExpyFecha(String refExp, Long dia, Long mes, Long  anyo) {
		return findByRefExpyFecha(refExp, dia,mes,anyo,null);
	}
	@SuppressWarnings("unchecked")
	@Override
	public List<INotasExpediente> findByRefExpyFecha(String refExp, Long dia, Long mes, Long  anyo,String jndiTrewa) {
		Session session = getSession();
		Criteria criteria = session.createCriteria(persistentClass);
		// All four fields must match at once, because Criteria joins these restrictions with AND.
		criteria.add(Restrictions.eq("refExpediente", refExp));
		criteria.add(Restrictions.eq("dia", dia));
		criteria.add(Restrictions.eq("mes", mes));
		criteria.add(Restrictions.eq("anyo", anyo));
		if (jndiTrewa != null)
			criteria.add(Restrictions.eq("jndiTrewa", jndiTrewa));
		List<INotasExpediente> lista=criteria.list();
		finishOperation();
		return lista;
	}

	@SuppressWarnings("unchecked")
	@Override
	@Deprecated
	public List<INotasExpediente> findByRefExp(String refExp) {
		return findByRefExp(refExp,null);
	}
	@SuppressWarnings("unchecked")
	@Override
	public List<INotasExpediente> findByRefExp(String refExp,String jndiTrewa) {
		Session session = getSession();
		Criteria criteria = session.createCriteria(persistentClass);
		// No order is set here, unlike findAll, so the row order is whatever the database returns.
		criteria.add(Restrictions.eq("refExpediente", refExp));
		if (jndiTrewa != null)
			criteria.add(Restrictions.eq("jndiTrewa", jndiTrewa));
		List<INotasExpediente> lista=criteria.list();		
		finishOperation();
		return lista;
		
	}
}
