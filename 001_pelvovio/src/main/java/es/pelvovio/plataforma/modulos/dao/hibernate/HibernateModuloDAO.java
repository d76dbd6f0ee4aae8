package es.pelvovio.plataforma.modulos.dao.hibernate;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.instalaciones.IInstalacion;
import es.pelvovio.plataforma.instalaciones.Instalacion;
import es.pelvovio.plataforma.modulos.DefinicionModulo;
import es.pelvovio.plataforma.modulos.Modulo;
import es.pelvovio.plataforma.modulos.dao.IDefinicionModuloDAO;
import es.pelvovio.plataforma.modulos.dao.IModuloDAO;
import es.pelvovio.plataforma.service.modulos.IModulo;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.QueryException;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

/**
 * DAO para la tablas de los datos relacionados con los módulos de Plataforma de Tramitacion.
 * 
 */
public class HibernateModuloDAO extends AbstractDAO<Modulo, Long> implements IModuloDAO
{
  /** Servicio de persistencia de las definicion modulo */
  private IDefinicionModuloDAO definicionModuloDAO;

  /**
   * {@inheritDoc}
   */
  @Override
  public List<IModulo> findByLocation(String location, Long idDefinicion) throws ArchitectureException
  {
    // Returns the modules at the given localizacion for the given definition id, ordered by
    // posicion. When nothing matches, the result is null, not an empty list.
    List<IModulo> result = null;

    try
    {
        List modulos = this.getSession().createCriteria(this.getPersistentClass())
            .add(Restrictions.eq("localizacion", location))
            .add(Restrictions.eq("definicion.id", idDefinicion))
            .addOrder(Order.asc("posicion"))
            .list();

        // Si se ha encontrado algo se asocia al resultado
        if (modulos.size() > 0)
        {
            result = modulos;
        }
    }
    catch (QueryException queryEx)
    {
        // A QueryException is rethrown with the key "hibernate.error.query". Any other exception
        // is printed and rethrown with the same key.
        throw new ArchitectureException("hibernate.error.query", queryEx.getMessage());
    }
    catch (Exception ex)
    {
        ex.printStackTrace();
        throw new ArchitectureException("hibernate.error.query", ex.getMessage());
    }
    finally
    {
        this.finishOperation();
    }

    return result;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public List<IModulo> findByDefinicion(DefinicionModulo defModulo) throws ArchitectureException
  {
    // Like findByLocation, this returns null when nothing matches. No order is applied.
    List<IModulo> result = null;

    try
    {
        List modulos = this.getSession().createCriteria(this.getPersistentClass())
            .add(Restrictions.eq("definicion", defModulo)).list();

        // Si se ha encontrado algo se asocia al resultado
        if (modulos.size() > 0)
        {
            result = modulos;
        }
    }
    catch (QueryException qEx)
    {
        throw new ArchitectureException("hibernate.error.query", qEx.getMessage());
    }
    finally
    {
        this.finishOperation();
    }

    return result;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public IModulo findById(Long id, IDefinicionModuloDAO.FiltradoDefinicion filtradoDefinicion) throws ArchitectureException
  {
    IModulo mod = null;

    try
    {
        // Recuperamos objeto por id
        mod = this.findById(id);

        // The definition loaded with the module is replaced by one from definicionModuloDAO,
        // filtered by filtradoDefinicion. This requires setDefinicionModuloDAO to have been called
        // and the module to have a definition.
        if (mod != null)
        {
            // Debemos filtrar por permisos la definicion
            mod.setDefinicion(this.definicionModuloDAO.buscarPorId(mod
                .getDefinicion().getId(), filtradoDefinicion));

        }
    }
    catch (QueryException qEx)
    {
        throw new ArchitectureException("hibernate.error.query", qEx.getMessage());
    }
    finally
    {
        this.finishOperation();
    }

    return mod;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public List<IModulo> findOpcionesMenu(IInstalacion instalacion) throws ArchitectureException
  {
    // The result starts as an empty list, so unlike the other finders this one never returns null
    // for no matches.
    List<IModulo> result = new ArrayList<IModulo>();

    try
    {
        // Only modules whose definition has an opcionMenu and belongs to the given instalacion are
        // returned. They are sorted by ordenMenu, with id breaking ties. The cast requires the
        // argument to be an Instalacion.
        List modulos = this.getSession().createCriteria(this.getPersistentClass())
            .createAlias("definicion", "def")
            .add(Restrictions.isNotNull("def.opcionMenu"))
            .add(Restrictions.eq("def.instalacion", (Instalacion) instalacion))
            .addOrder(Order.asc("ordenMenu"))
            .addOrder(Order.asc("id"))
            .list();

        // Si se ha encontrado algo se asocia al resultado
        if (modulos.size() > 0)
        {
            result = modulos;
        }
    }
    catch (QueryException qEx)
    {
        throw new ArchitectureException("hibernate.error.query", qEx.getMessage());
    }
    finally
    {
        this.finishOperation();
    }

    return result;
  }

  /**
   * @return devuelve el valor de definicionModuloDAO
   */
  public IDefinicionModuloDAO getDefinicionModuloDAO()
  {
    return definicionModuloDAO;
  }

  /**
   * @param definicionModuloDAO de definicionModuloDAO a establecer
   */
  public void setDefinicionModuloDAO(IDefinicionModuloDAO definicionModuloDAO)
  {
    this.definicionModuloDAO = definicionModuloDAO;
  }
}
