/*
 * Runs Hibernate Criteria queries over the entity class fixed in the constructor: a lookup by
 * document reference and a search combining up to five optional exact-match filters. Each method
 * takes a session from the base DAO, lists results ordered by id, and calls finishOperation in a
 * finally block whether the query succeeds or throws.
 */
package es.pelvovio.plataforma.modulos.dao.hibernate;

import es.pelvovio.plataforma.modulos.DatosCompulsa;
import es.pelvovio.plataforma.modulos.dao.IDatosCompulsaDAO;
import es.pelvovio.plataforma.service.modulos.IDatosCompulsa;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.QueryException;
import org.hibernate.Session;
import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

/**
 * DAO para las tablas de los datos de compulsa.
 * 
 */
public class HibernateDatosCompulsaDAO extends AbstractDAO<IDatosCompulsa, Long> implements IDatosCompulsaDAO
{
  /**
   * Constructor
   */
  public HibernateDatosCompulsaDAO()
  {
    super();
    // Every query passes persistentClass to createCriteria, so it must hold the mapped entity
    // before any find method runs.
    persistentClass = DatosCompulsa.class;
  }

  /*
   * (non-Javadoc)
   * @see es.pelvovio.plataforma.modulos.dao.IDatosCompulsaDAO#findByRefDoc(java.lang.String)
   */
  @Override
  public List<IDatosCompulsa> findByRefDoc(String referenciaDocumento)
  {
    Session session = this.getSession();
    List<IDatosCompulsa> lista = null;
    try
    {
    
    Criteria criteria = session.createCriteria(persistentClass);    
    criteria.add(Restrictions.eq("refDocumento", referenciaDocumento));
    
    criteria.addOrder(Order.asc("id"));
    
      lista = criteria.list();
    }
    finally
    {
      this.finishOperation();
    }
    
    return lista;
  }
  
  /*
   * (non-Javadoc)
   * @see es.pelvovio.plataforma.modulos.dao.IDatosCompulsaDAO#findAllFiltrando(java.lang.Long, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
   */
  @Override
  public List<IDatosCompulsa> findAllFiltrando(Long id, String refDocumento, String usuarioFirma, String codPuestoTrabajo, String codHash)
  {
    Session session = this.getSession();
    
    List<IDatosCompulsa> lista = null;
    
    try
    {
      Criteria criteria = session.createCriteria(persistentClass);
      // Each non-null argument adds one equality restriction, all ANDed; null skips that filter,
      // so all nulls return every row, and only usuarioFirma set returns that user's rows in id
      // order.
      if (id != null)
      {
        criteria.add(Restrictions.eq("id", id));
      }
      if (refDocumento != null)
      {
        criteria.add(Restrictions.eq("refDocumento", refDocumento));
      }
      if (usuarioFirma != null)
      {
        criteria.add(Restrictions.eq("usuarioFirma", usuarioFirma));
      }
      if (codPuestoTrabajo != null)
      {
        criteria.add(Restrictions.eq("codPuestoTrabajo", codPuestoTrabajo));
      }
      if (codHash != null)
      {
        criteria.add(Restrictions.eq("codHash", codHash));
      }
      // Collapses repeated instances of one root entity in the list to a single entry.
      criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
      
      criteria.addOrder(Order.asc("id"));
      
      lista = criteria.list();
    }
    catch (QueryException qEx)
    {
      // On a QueryException the caller gets null, not an empty list; other exceptions propagate
      // after finishOperation.
      qEx.printStackTrace();
      lista = null;
    }
    finally
    {
      this.finishOperation();
    }
    return lista;
  }

}
