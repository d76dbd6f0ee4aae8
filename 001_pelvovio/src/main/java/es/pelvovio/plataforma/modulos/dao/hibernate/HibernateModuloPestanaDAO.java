/*
 * Loads module tab rows with native SQL, either for a list of module definitions ordered by ORDEN
 * or for one ORDEN value, and builds ModuloPestana objects field by field from the positional
 * columns. A QueryException becomes an ArchitectureException, and finishOperation runs in a
 * finally block after each query. A third method returns a tab by id through the base class
 * lookup.
 */
package es.pelvovio.plataforma.modulos.dao.hibernate;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.modulos.ModuloPestana;
import es.pelvovio.plataforma.modulos.dao.IDefinicionModuloDAO;
import es.pelvovio.plataforma.modulos.dao.IModuloPestanaDAO;
import es.pelvovio.plataforma.service.modulos.IModuloPestana;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.QueryException;
import org.hibernate.SQLQuery;

/**
 * DAO para las pestanas de los modulos.
 * 
 * 
 */
public class HibernateModuloPestanaDAO extends AbstractDAO<ModuloPestana, Long> implements IModuloPestanaDAO {
	/**
	 * 
	 * @see IModuloPestanaDAO#findByListaDefModulo(List)
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<ModuloPestana> findByListaDefModulo(List<String> listaDefModulo)
			throws ArchitectureException {
		List<ModuloPestana> resultadosAux = new ArrayList<ModuloPestana>();
		// An empty or null list returns an empty list without opening a session or calling
		// finishOperation, and it also avoids running an IN clause with no values.
		if (listaDefModulo != null && !listaDefModulo.isEmpty()) {
			try {
				String q = "select ID_MODULO_PESTANA, ORDEN, NOMBRE_DEF_MODULO, DEF_MODULO from MODULO_PESTANA where DEF_MODULO IN "
						+ "(:defModulos) order by ORDEN asc";
				SQLQuery query = this.getSession().createSQLQuery(q);
				// setParameterList expands :defModulos to one bound placeholder per list element,
				// so a list of three codes becomes IN (?, ?, ?).
				query.setParameterList("defModulos", listaDefModulo);
				List<Object[]> result = query.list();

				for (Object objeto : result) {

					Object[] array = (Object[]) objeto;
					ModuloPestana modPest = new ModuloPestana();
					// Columns come back in select order: 0 id, 1 ORDEN, 2 NOMBRE_DEF_MODULO, 3
					// DEF_MODULO. The cast requires the driver to return the id as BigDecimal; any
					// other numeric type throws ClassCastException.
					modPest.setId(((BigDecimal) array[0]).longValue());

					// Null columns skip the setter, so those fields keep whatever value a new
					// ModuloPestana holds.
					if (array[1] != null) {
						modPest.setOrden((String) array[1]);
					}
					if (array[2] != null) {
						modPest.setNombreDefModulo((String) array[2]);
					}
					if (array[3] != null) {
						modPest.setDefinicion((String) array[3]);
					}
					resultadosAux.add(modPest);
				}
			} catch (QueryException qEx) {
				// The QueryException message is wrapped in ArchitectureException; other exceptions
				// propagate after finishOperation runs.
				throw new ArchitectureException(qEx.getMessage());
			} finally {
				this.finishOperation();
			}

		}

		return resultadosAux;
	}

	/**
	 * @param orden
	 *            Orden de la pestana a recuperar
	 * @return lista de ModuloPestana con los datos propios de las pestanas.
	 * @see IModuloPestanaDAO#findByOrden(String)
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<ModuloPestana> findByOrden(String orden)
			throws ArchitectureException {
		List<ModuloPestana> res = new ArrayList<ModuloPestana>();
		ModuloPestana modPest = null;
		try {
			// ORDEN is bound as a string parameter and compared for equality, so only rows whose
			// ORDEN text equals orden are mapped, with no ordering applied.
			String q = "select ID_MODULO_PESTANA, ORDEN, NOMBRE_DEF_MODULO, DEF_MODULO from MODULO_PESTANA where ORDEN = "
					+ ":orden";
			SQLQuery query = this.getSession().createSQLQuery(q);
			query.setString("orden", orden);
			List<Object[]> result = query.list();

			for (Object objeto : result) {

				Object[] array = (Object[]) objeto;
				modPest = new ModuloPestana();
				modPest.setId(((BigDecimal) array[0]).longValue());

				if (array[1] != null) {
					modPest.setOrden((String) array[1]);
				}
				if (array[2] != null) {
					modPest.setNombreDefModulo((String) array[2]);
				}
				if (array[3] != null) {
					modPest.setDefinicion((String) array[3]);
				}
				res.add(modPest);
			}

		} catch (QueryException qEx) {
			throw new ArchitectureException(qEx.getMessage());
		} finally {
			this.finishOperation();
		}

		return res;
	}
	
  /**
   * {@inheritDoc}
   */
  @Override
  public IModuloPestana findById(Long id, IDefinicionModuloDAO.FiltradoDefinicion filtradoDefinicion) throws ArchitectureException
  {
	  // Stays null if the lookup finds nothing, so callers get null for an unknown id.
	  IModuloPestana moduloPestana = null;

	    try
	    {
	        // Recuperamos objeto por id
	        moduloPestana = this.findById(id);
	    }
	    catch (QueryException qEx)
	    {
	        // Wraps the failure with the key "hibernate.error.query" and the original message;
	        // finally still runs finishOperation.
	        throw new ArchitectureException("hibernate.error.query", qEx.getMessage());
	    }
	    finally
	    {
	        this.finishOperation();
	    }

	    return moduloPestana;
  }

}
