package es.pelvovio.plataforma.modulos.dao.hibernate;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.modulos.dao.IGenericDAO;
import es.pelvovio.plataforma.modulos.dao.util.HibernateUtil;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.NonUniqueObjectException;
import org.hibernate.Session;
import org.hibernate.StaleStateException;
import org.hibernate.Transaction;
import org.hibernate.TransientObjectException;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Example;
import org.hibernate.exception.ConstraintViolationException;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * Abstract Hibernate implementation for the GenericHibernateDAO.<br>
 * Each write operation runs in its own transaction on a lazily opened {@link org.hibernate.Session Session}.
 * 
 * @param <T> Generic class type.
 * @param <ID> Serializable
 */
public abstract class AbstractGenericHibernateDAO<T, ID extends Serializable> implements IGenericDAO<T, ID> {

	/**
	 * Generic class type.
	 */
	protected Class persistentClass = (Class) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];

	/**
	 * None of this class's own operations use the template; they all work on getSession().
	 */
	private HibernateTemplate hibernateTemplate;

	/**
	 * org.hibernate.Session.
	 */
	private Session session;

	/*
	 * Getters & Setters
	 */
	/**
	 * Gets the current {@link org.hibernate.Session Session}.
	 * @return An {@link org.hibernate.Session Session} instance.
	 */
	public Session getSession() {
		// Opened on first use and then reused for every later call on this instance, until a failed
		// write closes it. A Hibernate Session is not thread-safe, so one instance must not
		// be used from several threads at once.
		if (session == null) {
			session = HibernateUtil.getSessionFactory().openSession();
		}
		return session;
	}

	/**
	 * Sets the session.
	 * @param s The {@link org.hibernate.Session Session} instance.
	 */
	public void setSession(Session s) {
		// Replaces the cached session without closing the previous one. Passing null makes the
		// next getSession() open a fresh one.
		this.session = s;
	}

	/**
	 * Gets the persistentClass.
	 * @return The persistentClass.
	 */
	public Class getPersistentClass() {
		return persistentClass;
	}

	/**
	 * Gets the persistent instance (using a key) of <T>.
	 * @param id The key. 
	 * @return The persistent instance (<T>).
	 */
	@Override
	@SuppressWarnings("unchecked")
	public T findById(ID id) {
		T entity = null;
		try {

			/**
			 * get: Return the persistent instance of the given entity class with the given identifier, or null if there is no such persistent
			 * instance.
			 */
			entity = (T) getSession().get(getPersistentClass(), id);

		} // end try
		catch (HibernateException ex) {
			// A failed lookup is printed and rethrown, so null means no such row.
			System.out.println(ex.getMessage());
			finishOperation();
			throw ex;

		} // end catch
		catch (Exception ex) {
			// Other exceptions, such as the one a null id raises, are printed and swallowed.
			System.out.println(ex.getMessage());

		} // end catch
		finishOperation();
		return entity;
	}

	/**
	 * Obtiene la instancia persistente (usando una clave) de <T>.
	 * NO CIERRA SESION / TRANSACCION --> ES NECESARIO CERRARLA POSTERIORMENTE PUES, SI NO, SE PRODUCE ERROR --> ORG.HIBERNATE.LAZYINITIALIZATIONEXCEPTION
	 * @param id La clave.
	 * @return La instancia persistente de la clase <T>.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public T findByIdWithoutClose(ID id) {

		T entity = null;

		try {
			// Same lookup as findById without the finishOperation() call, so the session stays
			// open for lazy loading.
			entity = (T) getSession().get(getPersistentClass(), id);
		} catch (HibernateException ex) {
			System.out.println(ex.getMessage());
			throw ex;
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
		}

		return entity;
	}

	/**
	 * Get a List of all persistent instances of <T>.
	 * @return A list of persistent T instances.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<T> findAll() {
		// No criteria means every instance. On this path finishOperation() runs twice, once inside
		// findByCriteria and once here, so an override must tolerate repeated calls.
		List<T> result = findByCriteria();
		finishOperation();
		return result;
	}

	/**
	 * Get a List of all persistent instances of <T> given an example instance.
	 * @param exampleInstance An example instance.
	 * @param excludeProperty A vector of strings with properties to exclude.
	 * @return A vector if persistent of <T> instances.
	 */
	@SuppressWarnings("unchecked")
	public List<T> findByExample(T exampleInstance, String[] excludeProperty) {
		Criteria crit = getSession().createCriteria(getPersistentClass());
		Example example = Example.create(exampleInstance);
		// excludeProperty must not be null; an empty array excludes nothing. Null-valued
		// properties of the example are ignored by Example's default selection.
		for (String exclude : excludeProperty) {
			example.excludeProperty(exclude);
		}
		crit.add(example);
		List<T> result = crit.list();
		finishOperation();
		return result;
	}

	/*
	 * (non-Javadoc)
	 * @see es.pelvovio.plataforma.modulos.dao.IGenericDAO#insert(java.lang.Object)
	 */
	@Override
	public void insert(T entity) throws ArchitectureException {
		// Begun outside the try, so if beginTransaction fails, neither rollback nor
		// finishOperation() runs.
		Transaction currentTransaction = startOperation();
		try {
			/**
			 * saveOrUpdate: Either save(Object) or update(Object) the given instance, depending upon the value of its identifier property. By default
			 * the instance is always saved. This behaviour may be adjusted by specifying an unsaved-value attribute of the identifier property mapping:<br>
			 * unsaved-value (optional - defaults to a "sensible" value): An identifier property value that indicates that an instance is newly
			 * instantiated (unsaved), distinguishing it from transient instances that were saved in a previous session.
			 */
			getSession().saveOrUpdate(entity);

			// Commit flushes, so constraint violations can surface here and are rolled back below.
			// The two caught types are translated; any other Hibernate exception is rolled back
			// and propagates as it is.
			currentTransaction.commit();

		} catch (NonUniqueObjectException e) {
			currentTransaction.rollback();
			throw new ArchitectureException("es.pelvovio.plataforma.modulos.dao.hibernate.error.insert");

		} catch (ConstraintViolationException e) {
			currentTransaction.rollback();
			throw new ArchitectureException("es.pelvovio.plataforma.modulos.dao.hibernate.error.insert");

		} catch (HibernateException e) {
			currentTransaction.rollback();
			throw e;

		} finally {
			if (!currentTransaction.wasCommitted()) {
				// A failed write leaves the session unusable: it is closed and the next call opens a new one.
				getSession().close();
				setSession(null);
			}
			finishOperation();
		}
	}

	/*
	   * (non-Javadoc)
	   * @see es.pelvovio.plataforma.modulos.dao.IGenericDAO#update(java.lang.Object)
	   */
	@Override
	public void update(T entity) throws ArchitectureException {

		Transaction currentTransaction = startOperation();

		try {
			/*
			* update: Update the persistent state associated with the given transient instance. If there is a persistent instance with the same
			* identifier, an exception is thrown. This operation cascades to associated instances if the association is mapped with cascade="save-update".
			*/
			getSession().update(entity);

			currentTransaction.commit();

		} catch (NonUniqueObjectException e) {
			// Rolled back before the translated exception leaves, so the transaction is ended
			// first.
			currentTransaction.rollback();
			throw new ArchitectureException("es.pelvovio.plataforma.modulos.dao.hibernate.error.update", entity.toString());

		} catch (StaleStateException e) {
			currentTransaction.rollback();
			throw new ArchitectureException("es.pelvovio.plataforma.modulos.dao.hibernate.error.update", entity.toString());

		} catch (TransientObjectException e) {
			currentTransaction.rollback();
			throw new ArchitectureException("es.pelvovio.plataforma.modulos.dao.hibernate.error.update", entity.toString());

		} catch (ConstraintViolationException e) {
			currentTransaction.rollback();
			throw new ArchitectureException("es.pelvovio.plataforma.modulos.dao.hibernate.error.update", entity.toString());

		} catch (HibernateException e) {
			currentTransaction.rollback();
			throw e;

		} finally {
			if (!currentTransaction.wasCommitted()) {
				getSession().close();
				setSession(null);
			}
			finishOperation();
		}
	}

	/*
	* (non-Javadoc)
	* @see es.pelvovio.plataforma.modulos.dao.IGenericDAO#delete(java.lang.Object)
	*/
	@Override
	public void delete(T entity) throws ArchitectureException {

		Transaction currentTransaction = startOperation();

		try {
			/*
			* delete: Remove a persistent instance from the datastore. The argument may be an instance associated with the receiving Session or a
			* transient instance with an identifier associated with existing persistent state. This operation cascades to associated instances if the
			* association is mapped with cascade="delete".
			*/
			getSession().delete(entity);

			currentTransaction.commit();

		} catch (StaleStateException e) {
			// Delete failures are reported under the update message key.
			currentTransaction.rollback();
			throw new ArchitectureException("es.pelvovio.plataforma.modulos.dao.hibernate.error.update", entity.toString());

		} catch (TransientObjectException e) {
			currentTransaction.rollback();
			throw new ArchitectureException("es.pelvovio.plataforma.modulos.dao.hibernate.error.update", entity.toString());

		} catch (HibernateException e) {
			currentTransaction.rollback();
			throw e;

		} finally {
			if (!currentTransaction.wasCommitted()) {
				getSession().close();
				setSession(null);
			}
			finishOperation();
		}
	}

	/**
	 * Hook method to close a transactional operation. Override for specific behavior.
	 */
	protected void finishOperation() {
		// NO HACEMOS NADA
	}

	/**
	 * Método que inicia la una transaccion con Hibernate y devuelve la transaccion actual.
	 * 
	 * @return currentTransaction
	 */
	@SuppressWarnings("deprecation")
	protected Transaction startOperation() {
		
		// Each write begins its own transaction on the shared session, so consecutive writes on
		// one instance commit independently.
		return getSession().beginTransaction();
	}
	
	/**
	 * Find persistent instances of <T> by a number of Hibernate criterion like equality ("Restrictions.eq") or greater ("Restrictions.gt"). For
	 * instance:<br>
	 * findByCriteria(Restrictions.eq("Name","something"));<br>
	 * @param criterion A number of Hibernate criterion.
	 * @return Vector of found instances.
	 */
	@SuppressWarnings("unchecked")
	protected List<T> findByCriteria(Criterion... criterion) {
		// Each criterion is added as a conjunction. With none, all instances come back in no
		// defined order.
		Criteria crit = getSession().createCriteria(getPersistentClass());
		for (Criterion c : criterion) {
			crit.add(c);
		}
		List<T> result = crit.list();
		finishOperation();
		return result;
	}

	/**
	 * Flushes inmediatly all instances in memory wo the Session ready to be stored in Database.
	 */
	public void flush() {
		// Sends pending changes to the database without committing any transaction.
		getSession().flush();
	}

	/**
	 * Clear the Session.
	 */
	public void clear() {
		// Detaches every instance from the session; changes not yet flushed are discarded.
		getSession().clear();
	}

	/**
	 * @return Returns the hibernateTemplate.
	 */
	public HibernateTemplate getHibernateTemplate() {
		return hibernateTemplate;
	}

	/**
	 * @param hibernateTemplate The hibernateTemplate to set.
	 */
	public void setHibernateTemplate(HibernateTemplate hibernateTemplate) {
		this.hibernateTemplate = hibernateTemplate;
	}
}
