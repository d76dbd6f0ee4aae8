/*
 * Reads web configuration parameters (Config) with Hibernate Criteria queries on the session from
 * HibernateDaoSupport.getSession(), adding to the operations inherited from AbstractDAO. The
 * finders list all parameters, filter them by name, system and procedure, fetch one by its textual
 * id, or pick the most recently modified one. Three of them turn a QueryException into an
 * ArchitectureException with the key hibernate.error.query, and every one calls the
 * finishOperation hook in a finally block.
 */
package es.pelvovio.plataforma.modulos.dao.hibernate;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.modulos.Config;
import es.pelvovio.plataforma.modulos.dao.IConfigDAO;
import es.pelvovio.plataforma.service.modulos.IConfig;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.QueryException;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

/**
 * Implementación con Hibernate de la interfaz para el manejo de parámetros de la web.
 */
public class HibernateConfigDAO extends AbstractDAO<Config, Long> implements IConfigDAO {
    /**
     * Constructor.
     */
    public HibernateConfigDAO() {
        super();
        // Set after super(), replacing the class the inherited field initialiser derived.
        this.persistentClass = Config.class;
    }

    /**
     * @see es.pelvovio.plataforma.modulos.dao.IConfigDAO#findTodo()
     */
    @Override
    @SuppressWarnings("unchecked")
    public List<IConfig> findTodo() throws ArchitectureException{
        
        List<IConfig> lconf = new ArrayList<IConfig>();
        try {
            // The empty list assigned above is replaced by the query result, ordered by id
            // ascending.
            lconf = (List<IConfig>) getSession().createCriteria(getPersistentClass()).addOrder(Order.asc("id")).list();
        }
        catch(QueryException qEx) {
            throw new ArchitectureException("hibernate.error.query", qEx.getMessage());
        }
        finally {
            finishOperation();
        }
        return lconf;
    }
    
 
    /**
     * @see es.pelvovio.plataforma.modulos.dao.IConfigDAO#obtenerParametrosConfig(String, String, String, boolean)
     */
    @Override
    @SuppressWarnings("unchecked")
    public List<IConfig> obtenerParametrosConfig(String nombre, String sistema, String procedimiento, boolean equal) throws ArchitectureException {
        
        List<IConfig> lconf = new ArrayList<IConfig>();
        
        try {
            Criteria criteria = getSession().createCriteria(getPersistentClass());
            criteria.addOrder(Order.asc("id"));
            // The listings write display names into the parameters they show: they must not reach the database
            criteria.setReadOnly(true);

            // Null and empty strings both count as absent; equal chooses an exact match on
            // propiedad or a case-insensitive substring match.
            if (nombre != null && !"".equals(nombre)) {
                if (equal) 
                    criteria.add(Restrictions.eq("propiedad", nombre));
                else
                    criteria.add(Restrictions.ilike("propiedad", "%" + nombre + "%"));
                
                // nombre tiene algún valor, y sistema y procedimiento null
                if (sistema == null && procedimiento == null) {
                    // With only a name given, the search is limited to global parameters: nombre
                    // "timeout" with equal false gives propiedad ilike '%timeout%' and both
                    // sistema and procedimiento null. Empty strings are not null, so passing ""
                    // for sistema skips this limit and the system filter, searching every system.
                    criteria.add(Restrictions.isNull("sistema"));
                    criteria.add(Restrictions.isNull("procedimiento"));
                }
            }
            
            if (sistema != null && !"".equals(sistema)) {
                criteria.add(Restrictions.eq("sistema", sistema));
            }
            
            if (procedimiento != null && !"".equals(procedimiento)) {
                criteria.add(Restrictions.eq("procedimiento", procedimiento));
            }

            lconf = criteria.list();

        } catch (QueryException qEx) {
            throw new ArchitectureException("hibernate.error.query", qEx.getMessage());
        }
        finally {
            finishOperation();
        }

        return lconf;
    }

    /**
     * @see es.pelvovio.plataforma.modulos.dao.IConfigDAO#obtenerParametroConfigPorId(String)
     */
    @Override
    @SuppressWarnings("unchecked")
    public Config obtenerParametroConfigPorId(String id) throws ArchitectureException {

        List<IConfig> lconf = new ArrayList<IConfig>();
        Config conf = null;

        try {
            Criteria criteria = getSession().createCriteria(getPersistentClass());
            // new Long(id) parses the text, so a null or non-numeric id throws
            // NumberFormatException, which is not caught here.
            criteria.add(Restrictions.eq("id", new Long(id)));
            
            lconf = criteria.list();
            
            // The first matching row is returned, or null when none matches.
            if (lconf != null && lconf.size() > 0) {
                conf = (Config) lconf.get(0);
            }

        } catch (QueryException qEx) {
            throw new ArchitectureException("hibernate.error.query", qEx.getMessage());
        }
        finally {
            finishOperation();
        }

        return conf;
    }
    
    @Override
    @SuppressWarnings("unchecked")
    public Config obtenerUltimoParametroConfigActualizado()  {

        List<IConfig> lconf = new ArrayList<IConfig>();        
        Config resultado = null;

        try {
            // finishOperation() is always called, and query errors propagate. All matching rows
            // are loaded to keep only the newest by
            // fechaModificacion.
            Criteria criteria = getSession().createCriteria(getPersistentClass());
            // Rows never modified are excluded, so they are never returned; with no dated row the
            // result is null.
            criteria.add( Restrictions.isNotNull("fechaModificacion"));
            criteria.addOrder(Order.desc("fechaModificacion"));
            
            lconf = criteria.list();
            
            if (lconf != null && !lconf.isEmpty()) resultado = (Config) lconf.get(0);
        }
        finally {
            finishOperation();
        }

        return resultado;

    }
}
