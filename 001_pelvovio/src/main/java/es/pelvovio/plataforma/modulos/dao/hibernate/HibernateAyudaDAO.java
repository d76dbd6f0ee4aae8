/*
 * Looks up help entries (Ayuda) with Hibernate Criteria queries on the session from
 * HibernateDaoSupport.getSession(), adding to the generic operations inherited from AbstractDAO.
 * Each finder adds its restrictions, drops duplicate root entities and sorts by titulo; findAll
 * also copies each entry's content into a detached SerialClob. findAll and findAllByTitulo print
 * and rethrow a QueryException, while the other finders print it and return null. Every finder
 * calls the finishOperation hook in a finally block.
 */
package es.pelvovio.plataforma.modulos.dao.hibernate;

import es.pelvovio.plataforma.modulos.Ayuda;
import es.pelvovio.plataforma.modulos.dao.IAyudaDAO;
import es.pelvovio.plataforma.service.modulos.IAyuda;
import es.pelvovio.plataforma.service.modulos.ITemaAyuda;

import java.sql.SQLException;
import java.util.List;
import javax.sql.rowset.serial.SerialClob;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.QueryException;
import org.hibernate.Session;
import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

/**
 * Implementación con Hibernate de la interfaz para el manejo de ayudas.
 */
public class HibernateAyudaDAO extends AbstractDAO<Ayuda, Long> implements IAyudaDAO {

    /**
     * Constructor.
     */
    public HibernateAyudaDAO() {
        super();
        // Set after super(), replacing the class the inherited field initialiser derived.
        this.persistentClass = Ayuda.class;
    }

    /**
     * @see es.pelvovio.plataforma.modulos.dao.IAyudaDAO#findAll(Long, String, String,Long,String,ITemaAyuda)
     */
    @Override
    @SuppressWarnings("unchecked")
    public List<IAyuda> findAll(Long id, String titulo, String descripcion, Long idModulo, String nombreModulo, ITemaAyuda temaAyuda) {

        Session session = getSession();

        List<IAyuda> lista = null;

        try {

            Criteria criteria = session.createCriteria(persistentClass);

            // Each non-null argument adds an equality test, so passing only idModulo 3 returns
            // that module's helps; with all arguments null every help is returned.
            if (id != null) {
                criteria.add(Restrictions.eq("id", id));
            }
            if (titulo != null) {
                criteria.add(Restrictions.eq("titulo", titulo));
            }
            if (descripcion != null) {
                criteria.add(Restrictions.eq("descripcion", descripcion));
            }
            if (idModulo != null) {
                criteria.add(Restrictions.eq("idModulo", idModulo));
            }
            if (nombreModulo != null) {
                criteria.add(Restrictions.eq("nombreModulo", nombreModulo));
            }
            if (temaAyuda != null) {
                criteria.add(Restrictions.eq("temaAyuda", temaAyuda));
            }
            // Repeated root entities are filtered in memory after the rows are fetched, so the
            // database has already applied the ordering by titulo.
            criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
            criteria.addOrder(Order.asc("titulo"));
            lista = criteria.list();
            // The content is read while its connection is open: the helps are kept in the HTTP
            // session and written back in later requests.
            for (IAyuda ayuda : lista) {
                if (ayuda.getContenido() != null) {
                    // Clob positions start at 1, so getSubString(1, length) copies the whole text;
                    // the length is narrowed to int before the copy.
                    ayuda.setContenido(new SerialClob(ayuda.getContenido().getSubString(1, (int) ayuda.getContenido().length()).toCharArray()));
                }
            }

        } catch (SQLException e) {
            // A failure reading a Clob is wrapped as an unchecked HibernateException, so the
            // method signature needs no throws clause.
            throw new HibernateException(e);
        } catch (QueryException qEx) {
            // Printed and rethrown, like other exceptions; finishOperation() still runs.
            qEx.printStackTrace();
            throw qEx;

        } finally {
            finishOperation();
        }

        return lista;
    }

    /**
     * @see es.pelvovio.plataforma.modulos.dao.IAyudaDAO#findAllByTitulo(String, Long, String)
     */
    @Override
    @SuppressWarnings("unchecked")
    public List<IAyuda> findAllByTitulo(String titulo, Long idModulo, String nombreModulo) {

        Session session = getSession();

        List<IAyuda> lista = null;

        try {

            Criteria criteria = session.createCriteria(persistentClass);

            // Case-insensitive substring match: titulo "red" matches "Redes" and "Configurar RED".
            // A null titulo is concatenated as the text "null" and matches only titles containing
            // that text.
            criteria.add(Restrictions.ilike("titulo", "%" + titulo + "%"));
            
            if (idModulo != null) {
                criteria.add(Restrictions.eq("idModulo", idModulo ));
            }
            // No wildcards are added, so this compares exactly unless the caller supplies % or _;
            // an empty name adds no restriction.
            if (nombreModulo != null && !nombreModulo.equals("")) {
                criteria.add(Restrictions.like("nombreModulo", nombreModulo));
            }
            
            criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
            criteria.addOrder(Order.asc("titulo"));
            lista = criteria.list();

        } catch (QueryException qEx) {
            qEx.printStackTrace();
            throw qEx;

        } finally {
            finishOperation();
        }

        return lista;
    }

    /**
     * @see es.pelvovio.plataforma.modulos.dao.IAyudaDAO#findAllByDescripcion(String)
     */
    @Override
    @SuppressWarnings("unchecked")
    public List<IAyuda> findAllByDescripcion(String descripcion) {

        Session session = getSession();
        List<IAyuda> lista = null;

        try {

            Criteria criteria = session.createCriteria(persistentClass);
            // Same case-insensitive substring match as the title search, but on descripcion, and
            // still ordered by titulo.
            criteria.add(Restrictions.ilike("descripcion", "%" + descripcion + "%"));
            criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
            criteria.addOrder(Order.asc("titulo"));
            lista = criteria.list();

        } catch (QueryException qEx) {
            // Unlike findAll, the exception is only printed, so the caller receives null rather
            // than an empty list.
            qEx.printStackTrace();

        } finally {
            finishOperation();
        }

        return lista;
    }

    /**
     * @see es.pelvovio.plataforma.modulos.dao.IAyudaDAO#findAllByIdModulo(Long)
     */
    @Override
    @SuppressWarnings("unchecked")
    public List<IAyuda> findAllByIdModulo(Long idModulo) {

        Session session = getSession();
        List<IAyuda> lista = null;

        try {

            Criteria criteria = session.createCriteria(persistentClass);
            criteria.add(Restrictions.eq("idModulo", idModulo));
            criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
            criteria.addOrder(Order.asc("titulo"));
            lista = criteria.list();

        } catch (QueryException qEx) {
            // Swallowed as in findAllByDescripcion: a failing query returns null.
            qEx.printStackTrace();
        } finally {
            finishOperation();
        }

        return lista;
    }
    
    /**
     * @see es.pelvovio.plataforma.modulos.dao.IAyudaDAO#findAllByTemaAyuda(ITemaAyuda)
     */
    @Override
    @SuppressWarnings("unchecked")
    public List<IAyuda> findAllByTemaAyuda(ITemaAyuda temaAyuda) {

        Session session = getSession();
        List<IAyuda> lista = null;

        try {

            Criteria criteria = session.createCriteria(persistentClass);
            criteria.add(Restrictions.eq("temaAyuda", temaAyuda));
            criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
            criteria.addOrder(Order.asc("titulo"));
            lista = criteria.list();

        } catch (QueryException qEx) {
            // Also swallowed after printing, so null signals a failed query and an empty list
            // signals no matches.
            qEx.printStackTrace();
        } finally {
            finishOperation();
        }

        return lista;
    }

    /**
     * @see es.pelvovio.plataforma.modulos.dao.IAyudaDAO#findAllByNombreModulo(String)
     */
    @Override
    @SuppressWarnings("unchecked")
    public List<IAyuda> findAllByNombreModulo(String nombreModulo) {

        Session session = getSession();
        List<IAyuda> lista = null;

        try {

            Criteria criteria = session.createCriteria(persistentClass);
            // Exact match on nombreModulo, unlike the like comparison in findAllByTitulo.
            criteria.add(Restrictions.eq("nombreModulo", nombreModulo));
            criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
            criteria.addOrder(Order.asc("titulo"));
            lista = criteria.list();

        } catch (QueryException qEx) {
            // Printed only; the method then returns null.
            qEx.printStackTrace();

        } finally {
            finishOperation();
        }
        return lista;
    }
}
