/*
 * Reads module-query records through Hibernate Criteria, filtering by a procedure reference, a
 * module definition or an id, each optional. Text arguments are parsed with new Long before use,
 * so they must be numeric when present. Every method calls finishOperation in a finally block;
 * findByProcedimiento logs and rethrows a QueryException, while the other two print it and return
 * null.
 */
package es.pelvovio.plataforma.modulos.dao.hibernate;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.modulos.ModuloConsulta;
import es.pelvovio.plataforma.modulos.dao.IModuloConsultaDAO;

import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.QueryException;
import org.hibernate.Session;
import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

/**
 * 
 * Implementación del DAO de Modulo Consulta
 * 
 */
public class HibernateModuloConsultaDAO extends AbstractDAO<ModuloConsulta, Long> implements
        IModuloConsultaDAO
{

  /** Logger */
  private static Logger logger = LogManager.getLogger(HibernateModuloConsultaDAO.class);

  /** Constructor */
  public HibernateModuloConsultaDAO()
  {

    super();
    // createCriteria in every method uses persistentClass, so it must be set before any query.
    this.persistentClass = ModuloConsulta.class;
  }

  /**
   * Devuelve los elementos del procedimiento indicado, o todos si no se indica ninguno.
   * 
   * @return lista, lista de elementos.
   */
  @Override
  public List<ModuloConsulta> findByProcedimiento(String procedimiento) throws ArchitectureException
  {

    Session session = this.getSession();

    List<ModuloConsulta> lista = null;

    try
    {
      Criteria criteria = session.createCriteria(persistentClass);

      // A null or empty procedure applies no filter and returns all rows; a non-numeric value such
      // as "abc" makes new Long throw NumberFormatException, which the QueryException catch does
      // not handle.
      if (procedimiento != null && !procedimiento.equals(""))
      {
        criteria.add(Restrictions.eq("refProc", new Long(procedimiento)));
      }

      // No order is added here, unlike findAllFiltrando and findIdFiltrando, so row order is left
      // to the database.
      criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);

      lista = criteria.list();
    }
    catch (QueryException qEx)
    {
      // The error is logged and passed on to the caller.
      logger.error(qEx.getMessage(), qEx);
      // The original exception is rethrown unchanged, and finally still runs finishOperation
      // before it reaches the caller.
      throw qEx;
    }
    finally
    {
      this.finishOperation();
    }
    return lista;
  }

  /* (non-Javadoc)
   * @see es.pelvovio.plataforma.modulos.dao.
   * IModuloConsultaDAO#findAllFiltrando(java.lang.String, java.lang.String)
   */
  @Override
  public List<ModuloConsulta> findAllFiltrando(String procedimiento, String definicion)
  {

    Session session = this.getSession();

    List<ModuloConsulta> lista = null;

    try
    {
      Criteria criteria = session.createCriteria(persistentClass);

      if (procedimiento != null && !procedimiento.equals(""))
      {
        criteria.add(Restrictions.eq("refProc", new Long(procedimiento)));
      }
      // Both filters are ANDed when present, e.g. procedimiento "5" and definicion "12" return
      // rows with refProc 5 and refDefModulo 12.
      if (definicion != null && !definicion.equals(""))
      {
        criteria.add(Restrictions.eq("refDefModulo", new Long(definicion)));
      }

      criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);

      criteria.addOrder(Order.asc("id"));

      lista = criteria.list();
    }
    catch (QueryException qEx)
    {
      qEx.printStackTrace();
      // Callers of this method and findIdFiltrando receive null on a QueryException, not an empty
      // list.
      lista = null;
    }
    finally
    {
      this.finishOperation();
    }
    return lista;
  }

  /* (non-Javadoc)
   * @see es.pelvovio.plataforma.modulos.dao.IModuloConsultaDAO#findIdFiltrando(java.lang.Long)
   */
  @Override
  public List<ModuloConsulta> findIdFiltrando(Long id)
  {

    Session session = this.getSession();

    List<ModuloConsulta> lista = null;

    try
    {
      Criteria criteria = session.createCriteria(persistentClass);

      // Long.toString never returns an empty string, so in effect the filter is added for any
      // non-null id, and a null id returns all rows ordered by id.
      if (id != null && !id.toString().equals(""))
      {
        criteria.add(Restrictions.eq("id", new Long(id.longValue())));
      }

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

}
