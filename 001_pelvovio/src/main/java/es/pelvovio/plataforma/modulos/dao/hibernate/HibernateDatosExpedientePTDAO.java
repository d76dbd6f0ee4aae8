/*
 * Queries the expediente entity through Hibernate Criteria: by procedure with an optional exact
 * visualizacion filter, by a numeric id given as text, and through two searches that add only the
 * non-null filters. One search matches the three text filters exactly, the other as
 * case-insensitive substrings. Each method calls finishOperation in a finally block after listing;
 * a QueryException is printed and the method returns null, while other exceptions propagate.
 */
package es.pelvovio.plataforma.modulos.dao.hibernate;

import es.pelvovio.plataforma.modulos.DatosExpedientePT;
import es.pelvovio.plataforma.modulos.dao.IDatosExpedientePTDAO;
import es.pelvovio.plataforma.service.modulos.IDatosExpedientePT;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.QueryException;
import org.hibernate.Session;
import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

/**
 * DAO para las tablas de los datos de expediente de Plataforma de Tramitación.
 * 
 * 
 */
public class HibernateDatosExpedientePTDAO extends AbstractDAO<DatosExpedientePT, Long> implements IDatosExpedientePTDAO
{
  /**
   * Constructor
   */
  public HibernateDatosExpedientePTDAO()
  {
    super();
    // Every find method queries persistentClass, so it is set here before any call.
    persistentClass = DatosExpedientePT.class;
  }

  /*
   * (non-Javadoc)
   * @see es.pelvovio.plataforma.modulos.dao.IDatosExpedientePTDAO#findByProcedimiento(java.lang.Long)
   */
  @Override
  public List<IDatosExpedientePT> findByProcedimiento(Long idProcedimiento)
  {
    List<IDatosExpedientePT> lista = null;
    
    Session session = this.getSession();
    try
    {
      session = this.getSession();
      Criteria criteria = session.createCriteria(persistentClass);

      // No order is added here or in the other findByProcedimiento or findById, so row order is
      // whatever the database returns.
      criteria.add(Restrictions.eq("idProcedimiento", idProcedimiento));

      lista = criteria.list();

    }
    catch (QueryException qEx)
    {
      // lista was never assigned, so on a QueryException the method returns null rather than an
      // empty list.
      qEx.printStackTrace();
    }
    finally
    {
      finishOperation();
    }
    
    return lista;
  }
  /*
   * (non-Javadoc)
   * @see es.pelvovio.plataforma.modulos.dao.IDatosExpedientePTDAO#findByProcedimiento(java.lang.Long, java.lang.String)
   */
  @Override
  public List<IDatosExpedientePT> findByProcedimiento(Long idProcedimiento, String visualizacion)
  {
    List<IDatosExpedientePT> lista = null;

    Session session = this.getSession();
    try
    {
      session = this.getSession();
      Criteria criteria = session.createCriteria(persistentClass);

      criteria.add(Restrictions.eq("idProcedimiento", idProcedimiento));
      // Both restrictions are ANDed, so a row must match the procedure and the visualizacion value
      // exactly.
      criteria.add(Restrictions.eq("visualizacion", visualizacion));

      lista = criteria.list();

    }
    catch (QueryException qEx)
    {
      qEx.printStackTrace();
    }
    finally
    {
      finishOperation();
    }

    return lista;
  }
  
  /*
   * (non-Javadoc)
   * @see es.pelvovio.plataforma.modulos.dao.IDatosExpedientePTDAO#findById(java.lang.String)
   */
  @Override
  public List<IDatosExpedientePT> findById(String id)
  {
    List<IDatosExpedientePT> lista = null;

    Session session = this.getSession();
    try
    {
      session = this.getSession();
      Criteria criteria = session.createCriteria(persistentClass);

      // new Long parses the text; a null or non-numeric id throws NumberFormatException, which
      // this catch does not handle, though finally still runs finishOperation.
      criteria.add(Restrictions.eq("id", new Long(id)));

      lista = criteria.list();

    }
    catch (QueryException qEx)
    {
      qEx.printStackTrace();
    }
    finally
    {
      finishOperation();
    }

    return lista;
  }
  
  /*
   * (non-Javadoc)
   * @see es.pelvovio.plataforma.modulos.dao.IDatosExpedientePTDAO#findAllFiltrando(java.lang.Long, java.lang.Long, java.lang.String, java.lang.String, java.lang.String)
   */
  @Override
  public List<IDatosExpedientePT> findAllFiltrando(Long id, Long idProcedimiento, String codigoFormulario, String namespace, String nombreFormulario)
  {
    Session session = this.getSession();
    
    List<IDatosExpedientePT> lista = null;
    
    try
    {
      Criteria criteria = session.createCriteria(persistentClass);
      // Only non-null arguments add an equality restriction; with all five null the query returns
      // every row ordered by id.
      if (id != null)
      {
        criteria.add(Restrictions.eq("id", id));
      }
      if (idProcedimiento != null)
      {
        criteria.add(Restrictions.eq("idProcedimiento", idProcedimiento));
      }
      if (codigoFormulario != null)
      {
        criteria.add(Restrictions.eq("codigoFormulario", codigoFormulario));
      }
      if (namespace != null)
      {
        criteria.add(Restrictions.eq("namespace", namespace));
      }
      if (nombreFormulario != null)
      {
        criteria.add(Restrictions.eq("nombreFormulario", nombreFormulario));
      }        
      // Removes duplicate root entities from the list, then the rows are ordered by id ascending.
      criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);          
      criteria.addOrder(Order.asc("id"));
      
      lista = criteria.list();
    }
    catch (QueryException qEx)
    {
      qEx.printStackTrace();
      lista = null;
    }
    finally
    {
      this.finishOperation();
    }
    
    return lista;
  }

  /*
   * (non-Javadoc)
   * @see es.pelvovio.plataforma.modulos.dao.IDatosExpedientePTDAO#findAllFiltrandoIlike(java.lang.Long, java.lang.Long, java.lang.String, java.lang.String, 
   * java.lang.String)
   */
  @Override
  public List<IDatosExpedientePT> findAllFiltrandoIlike(Long id, Long idProcedimiento, String codigoFormulario, String namespace, String nombreFormulario)
  {
    Session session = this.getSession();
    
    List<IDatosExpedientePT> lista = null;
    
    try
    {
      Criteria criteria = session.createCriteria(persistentClass);
      if (id != null)
      {
        criteria.add(Restrictions.eq("id", id));
      }
      if (idProcedimiento != null)
      {
        criteria.add(Restrictions.eq("idProcedimiento", idProcedimiento));
      }
      if (codigoFormulario != null)
      {
        // Wrapping the value in % makes ilike a case-insensitive substring match, so "form"
        // matches "FORM_01"; any % or _ the caller passes acts as a wildcard too.
        criteria.add(Restrictions.ilike("codigoFormulario", "%" + codigoFormulario + "%"));
      }
      if (namespace != null)
      {
        criteria.add(Restrictions.ilike("namespace", "%" + namespace + "%"));
      }
      if (nombreFormulario != null)
      {
        criteria.add(Restrictions.ilike("nombreFormulario", "%" + nombreFormulario + "%"));
      }        
      criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);          
      criteria.addOrder(Order.asc("id"));
      
      lista = criteria.list();
    }
    catch (QueryException qEx)
    {
      qEx.printStackTrace();
      // Same failure contract as findAllFiltrando: null on QueryException, so callers must check
      // for null before iterating.
      lista = null;
    }
    finally
    {
      this.finishOperation();
    }
    
    return lista;
  }
  
}
