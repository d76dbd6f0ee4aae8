/*
 * Queries and saves access records (AccesoPT) through Hibernate, adding to the generic operations
 * inherited from AbstractDAO. insertar goes through the inherited HibernateTemplate.
 * findAllFiltrando builds a Criteria query on the session from HibernateDaoSupport.getSession(),
 * adding one equality restriction for each argument that is not null. The query calls the
 * finishOperation hook when it ends, whether it succeeded or threw.
 */
package es.pelvovio.plataforma.modulos.dao.hibernate;

import es.pelvovio.plataforma.modulos.AccesoPT;
import es.pelvovio.plataforma.modulos.dao.IAccesoDAO;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.QueryException;
import org.hibernate.Session;
import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

/**
 * Implementación con Hibernate de la interfaz para el manejo de accesos al PT.
 */
public class HibernateAccesoDAO extends AbstractDAO<AccesoPT, Long> implements IAccesoDAO {

    /**
     * Constructor.
     */
    public HibernateAccesoDAO() {
        super();
        // Assigned after super(), so it replaces whatever the inherited field initialiser derived
        // from the generic superclass.
        this.persistentClass = AccesoPT.class;
    }

    @Override
    public Long insertar(AccesoPT acceso) throws HibernateException, ClassCastException {
        // save returns the generated identifier as a Serializable; the cast throws
        // ClassCastException if the mapped id is not a Long.
        return (Long) getHibernateTemplate().save(acceso);
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<AccesoPT> findAllFiltrando(Long id, String codigoUsuario, String codigoPuestoTrabajo, String codigoUnidadOrg, String tipoAcceso,
            Long sistema) {

        Session session = getSession();

        List<AccesoPT> lista = null;

        try {

            Criteria criteria = session.createCriteria(persistentClass);

            // With every argument null no restriction is added and every row is returned;
            // codigoUsuario "U1" with tipoAcceso "L" yields codigoUsuario = 'U1' and tipoAcceso =
            // 'L'.
            if (id != null) {
                criteria.add(Restrictions.eq("id", id));
            }
            if (codigoUsuario != null) {
                criteria.add(Restrictions.eq("codigoUsuario", codigoUsuario));
            }
            if (codigoPuestoTrabajo != null) {
                criteria.add(Restrictions.eq("codigoPuestoTrabajo", codigoPuestoTrabajo));
            }
            if (codigoUnidadOrg != null) {
                criteria.add(Restrictions.eq("codigoUnidadOrg", codigoUnidadOrg));
            }
            if (tipoAcceso != null) {
                criteria.add(Restrictions.eq("tipoAcceso", tipoAcceso));
            }
            if (sistema != null) {
                criteria.add(Restrictions.eq("sistema", sistema));
            }
            // Duplicate root entities that joins may produce are removed in memory, and the
            // results are sorted by id ascending.
            criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
            criteria.addOrder(Order.asc("id"));
            lista = criteria.list();

        } catch (QueryException qEx) {
            // A QueryException is printed and then propagates, like other exceptions.
            qEx.printStackTrace();
            throw qEx;

        } finally {
            finishOperation();
        }

        return lista;
    }
}
