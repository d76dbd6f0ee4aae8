package es.pelvovio.plataforma.modulos.dao.hibernate;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.modulos.dao.IGenericDAO;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.util.List;

import org.hibernate.NonUniqueObjectException;
import org.hibernate.StaleStateException;
import org.hibernate.TransientObjectException;
import org.hibernate.exception.ConstraintViolationException;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.orm.hibernate3.HibernateSystemException;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Base DAO on Spring's HibernateDaoSupport. Every operation goes through getHibernateTemplate(),
 * and most end by calling the finishOperation() hook, which does nothing here.
 */
public abstract class AbstractDAO<T, ID extends Serializable> extends HibernateDaoSupport implements IGenericDAO<T, ID> {

    /**
     * Resolved from the direct superclass's first type argument. For example, HibernateAutorDAO
     * extends AbstractDAO<Autor, Long> yields Autor.class. A class that does not extend
     * AbstractDAO directly with concrete type arguments fails here with a ClassCastException
     * during construction, before any subclass constructor body runs.
     */
    protected Class persistentClass = (Class) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    /**
     * Used by the catch blocks of findById and findByIdWithoutClose, so it has to be injected
     * before either lookup can fail.
     */
    protected ILogService logService;

    /* (non-Javadoc)
     * @see es.pelvovio.plataforma.modulos.dao.IGenericDAO#getPersistentClass()
     */
    public Class getPersistentClass() {
        return persistentClass;
    }

    /* (non-Javadoc)
     * @see es.pelvovio.plataforma.modulos.dao.IGenericDAO#findById(java.io.Serializable)
     */
    @Override
    @SuppressWarnings("unchecked")
    public T findById(ID id) {
        T entity = null;
        // A failed lookup is logged by its message and rethrown. Other exceptions, such as the
        // one a null id raises, are logged and swallowed, so a null result means no row with
        // that id.
        try {
            entity = (T) getHibernateTemplate().get(getPersistentClass(), id);

        } catch (DataAccessException ex) {
            logService.crearLog(ex.getMessage());
            finishOperation();
            throw ex;
        } catch (Exception ex) {
            logService.crearLog(ex.getMessage());
        }
        // Reached unless the lookup failed; that catch calls it before rethrowing.
        finishOperation();
        return entity;
    }

    /*
     * NO CIERRA SESION / TRANSACCION --> ES NECESARIO CERRARLA POSTERIORMENTE PUES, SI NO, SE PRODUCE ERROR --> ORG.HIBERNATE.LAZYINITIALIZATIONEXCEPTION
     */
    /* (non-Javadoc)
     * @see es.pelvovio.plataforma.modulos.dao.IGenericDAO#findByIdWithoutClose(java.io.Serializable)
     */

    @Override
    @SuppressWarnings("unchecked")
    public T findByIdWithoutClose(ID id) {
        // Same lookup as findById, but finishOperation() is not called.
        T entity = null;
        try {
            entity = (T) getHibernateTemplate().get(getPersistentClass(), id);

        } catch (DataAccessException ex) {
            logService.crearLog(ex.getMessage());
            throw ex;
        } catch (Exception ex) {
            logService.crearLog(ex.getMessage());
        }
        return entity;
    }

    /* (non-Javadoc)
     * @see es.pelvovio.plataforma.modulos.dao.IGenericDAO#findAll()
     */
    @Override
    @SuppressWarnings("unchecked")
    public List<T> findAll() {
        // Not wrapped, so a failure here propagates untranslated and finishOperation() is skipped.
        List<T> result = (List<T>) getHibernateTemplate().loadAll(getPersistentClass());
        finishOperation();

        return result;
    }

    /* 
     * @see es.pelvovio.plataforma.modulos.dao.IGenericDAO#deleteAll()
     */
    @Override
    @SuppressWarnings("unchecked")
    public void deleteAll() throws ArchitectureException {
        try {
            // Rows are deleted one at a time through delete(), and each ends in its own
            // finishOperation(). Nothing here undoes earlier deletions if a later one fails.
            List<T> result = (List<T>) getHibernateTemplate().loadAll(getPersistentClass());
            if (result != null) {
                for (T obj : result) {
                    delete(obj);
                }
            }
        } catch (ArchitectureException e) {
            // Both branches collapse to the same message key and drop the original cause.
            throw new ArchitectureException("es.pelvovio.plataforma.modulos.dao.hibernate.error.delete");

        } catch (DataAccessException daoEx) {
            throw new ArchitectureException("es.pelvovio.plataforma.modulos.dao.hibernate.error.delete");

        }
    }

    /* (non-Javadoc)
     * @see es.pelvovio.plataforma.modulos.dao.IGenericDAO#insert(java.lang.Object)
     */
    @Override
    public void insert(T entity) throws ArchitectureException {

        try {
            // saveOrUpdate, so an entity whose identifier marks it as already saved is updated
            // rather than inserted. Only the three caught types are translated; finally runs the
            // hook either way.
            try {
                getHibernateTemplate().saveOrUpdate(entity);
            } catch (DuplicateKeyException e) {
                // The session already holds another instance of the same row: its state is copied onto that one
                getHibernateTemplate().merge(entity);
            }
        } catch (NonUniqueObjectException e) {
            throw new ArchitectureException("es.pelvovio.plataforma.modulos.dao.hibernate.error.insert");

        } catch (DataIntegrityViolationException e) {
            throw new ArchitectureException("es.pelvovio.plataforma.modulos.dao.hibernate.error.insert");

        } catch (HibernateSystemException hEx) {
            throw new ArchitectureException("es.pelvovio.plataforma.modulos.dao.hibernate.error.insert");

        } finally {
            finishOperation();
        }
    }

    /* (non-Javadoc)
     * @see es.pelvovio.plataforma.modulos.dao.IGenericDAO#update(java.lang.Object)
     */
    @Override
    public void update(T entity) throws ArchitectureException {

        try {
            /*
             * update: Update the persistent state associated with the given transient instance. If there is a persistent instance with the same identifier,
             * an exception is thrown. This operation cascades to associated instances if the association is mapped with cascade="save-update".
             */
            try {
                getHibernateTemplate().update(entity);
            } catch (DuplicateKeyException e) {
                // The session already holds another instance of the same row: its state is copied onto that one
                getHibernateTemplate().merge(entity);
            }

        } catch (NonUniqueObjectException e) {
            // entity.toString() is passed as the detail for the message key.
            throw new ArchitectureException("es.pelvovio.plataforma.modulos.dao.hibernate.error.update", entity.toString());

        } catch (StaleStateException e) {
            throw new ArchitectureException("es.pelvovio.plataforma.modulos.dao.hibernate.error.update", entity.toString());

        } catch (TransientObjectException e) {
            throw new ArchitectureException("es.pelvovio.plataforma.modulos.dao.hibernate.error.update", entity.toString());

        } catch (ConstraintViolationException e) {
            throw new ArchitectureException("es.pelvovio.plataforma.modulos.dao.hibernate.error.update", entity.toString());

        } catch (HibernateSystemException hEx) {
            throw new ArchitectureException("es.pelvovio.plataforma.modulos.dao.hibernate.error.update", entity.toString());

        } finally {
            finishOperation();
        }
    }

    /* (non-Javadoc)
     * @see es.pelvovio.plataforma.modulos.dao.IGenericDAO#delete(java.lang.Object)
     */
    @Override
    public void delete(T entity) throws ArchitectureException {

        try {
            /*
             * delete: Remove a persistent instance from the datastore. The argument may be an instance associated with the receiving Session or a
             * transient instance with an identifier associated with existing persistent state. This operation cascades to associated instances if the
             * association is mapped with cascade="delete".
             */
            try {
                getHibernateTemplate().delete(entity);
            } catch (DuplicateKeyException e) {
                // The session already holds another instance of the same row: that one is deleted
                getHibernateTemplate().delete(getHibernateTemplate().merge(entity));
            }

        } catch (StaleStateException e) {
            throw new ArchitectureException("es.pelvovio.plataforma.modulos.dao.hibernate.error.delete", entity.toString());

        } catch (TransientObjectException e) {
            throw new ArchitectureException("es.pelvovio.plataforma.modulos.dao.hibernate.error.delete", entity.toString());

        } catch (HibernateSystemException hEx) {
            throw new ArchitectureException("es.pelvovio.plataforma.modulos.dao.hibernate.error.delete", entity.toString());

        } finally {
            finishOperation();
        }
    }

    /**
     * Hook method to close a transactional operation. Override for specific behavior.
     */
    protected void finishOperation() {

    }

    public ILogService getLogService() {
        return logService;
    }

    public void setLogService(ILogService logService) {
        this.logService = logService;
    }
}
