/*
 * Reads the start-module records of an installation with native SQL and returns their ids as Long
 * values. Each method reads single-column rows, skips null values, and converts each value with
 * Long.valueOf(obj.toString()). It wraps QueryException in ArchitectureException and calls
 * finishOperation in a finally block. The overload that takes names looks up DEFINICIONES_MODULOS
 * ids, after nombresModulo strips SQL-style quoting from each name.
 */
package es.pelvovio.plataforma.instalaciones.dao;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.instalaciones.IInstalacion;
import es.pelvovio.plataforma.instalaciones.IInstalacionModulosInicio;
import es.pelvovio.plataforma.instalaciones.InstalacionModulosInicio;
import es.pelvovio.plataforma.modulos.dao.hibernate.AbstractDAO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.hibernate.QueryException;
import org.hibernate.SQLQuery;

public class HibernateInstalacionModulosInicioDAO extends AbstractDAO<IInstalacionModulosInicio, Long> implements
		IInstalacionModulosInicioDAO {

	public HibernateInstalacionModulosInicioDAO() {
		super();
		persistentClass = InstalacionModulosInicio.class;
	}

	@SuppressWarnings("unchecked")
	public Set<Long> obtenerModulosPorInstalacion(IInstalacion instalacion) throws ArchitectureException {
		List<Long> definicionModulos = new ArrayList<Long>();
		try {
			SQLQuery query = getSession().createSQLQuery(
					"SELECT IMI.REL_DEF_MODULO FROM INSTALACION_MODULOS_INICIO IMI WHERE IMI.REL_INSTALACION = :idInstalacion");
			// Reads instalacion.getId(), so a null instalacion fails before the query runs.
			query.setParameter("idInstalacion", instalacion.getId());
			for (Object obj : query.list()) {
				if (obj != null) {
					// The text conversion accepts any numeric type the driver returns. For
					// example, a BigDecimal 42 becomes "42" and then 42L, while a value with a
					// fractional part would throw NumberFormatException.
					definicionModulos.add(Long.valueOf(obj.toString()));
				}
			}
		}
		catch(QueryException qEx) {
			throw new ArchitectureException(qEx.getMessage());
		} finally {
			finishOperation();
		}
		// The set removes repeated definition ids and does not keep row order.
		return new HashSet<Long>(definicionModulos);
	}

	public List<Long> obtenerModulosInicio(Long idInstalacion, List<String> listaDefModulos)
			throws ArchitectureException {
		List<Long> resultado = new ArrayList<Long>();

		try {
			String q = "SELECT DEFM.ID_DEF_MODULO FROM DEFINICIONES_MODULOS DEFM "
					+ "WHERE DEFM.INSTALACION = " + idInstalacion + " AND DEFM.NOMBRE IN (:nombres)";
			SQLQuery query = getSession().createSQLQuery(q);
			// setParameterList binds each cleaned name as a separate value of the IN list.
			query.setParameterList("nombres", nombresModulo(listaDefModulos));
			List<Object> result = query.list();
			for (Object obj : result) {
				if (obj != null) {
					resultado.add(Long.valueOf(obj.toString()));
				}
			}
		} catch (QueryException qEx) {
			// Unlike obtenerModulosPorInstalacion, this exception carries the key
			// "hibernate.error.query" together with the Hibernate message.
			throw new ArchitectureException("hibernate.error.query", qEx.getMessage());
		} finally {
			finishOperation();
		}
		return resultado;
	}

	/**
	 * For example, " 'O''Neil' " is trimmed, its outer quotes are removed, and doubled quotes are
	 * collapsed, giving O'Neil. A value not wrapped in quotes is passed through untrimmed. A null
	 * value stays null, and a null list throws on the loop.
	 */
	private static List<String> nombresModulo(List<String> nombres) {
		List<String> valores = new ArrayList<String>();
		for (String nombre : nombres) {
			String valor = nombre;
			if (valor != null) {
				String recortado = valor.trim();
				if (recortado.length() >= 2 && recortado.startsWith("'") && recortado.endsWith("'")) {
					valor = recortado.substring(1, recortado.length() - 1).replace("''", "'");
				}
			}
			valores.add(valor);
		}
		return valores;
	}

	public List<Long> obtenerModulosInicio(Long idInstalacion) throws ArchitectureException {
		List<Long> resultado = new ArrayList<Long>();

		try {
			// Returns REL_DEF_MODULO, the linked definition ids, for the installation.
			String q = "SELECT IMI.REL_DEF_MODULO FROM INSTALACION_MODULOS_INICIO IMI WHERE IMI.REL_INSTALACION = "
					+ idInstalacion;
			SQLQuery query = getSession().createSQLQuery(q);
			List<Object> result = query.list();
			for (Object obj : result) {
				if (obj != null) {
					resultado.add(Long.valueOf(obj.toString()));
				}
			}
		} catch (QueryException qEx) {
			throw new ArchitectureException("hibernate.error.query", qEx.getMessage());
		} finally {
			finishOperation();
		}
		return resultado;
	}

	public List<Long> obtenerRefModulosInicio(Long idInstalacion) throws ArchitectureException {
		List<Long> resultado = new ArrayList<Long>();

		try {
			// Returns IMI.ID, the link rows' own ids, rather than the definition ids returned by
			// the single-argument obtenerModulosInicio.
			String q = "SELECT IMI.ID FROM INSTALACION_MODULOS_INICIO IMI WHERE IMI.REL_INSTALACION = "
					+ idInstalacion;
			SQLQuery query = getSession().createSQLQuery(q);
			List<Object> result = query.list();
			for (Object obj : result) {
				if (obj != null) {
					resultado.add(Long.valueOf(obj.toString()));
				}
			}
		} catch (QueryException qEx) {
			throw new ArchitectureException("hibernate.error.query", qEx.getMessage());
		} finally {
			finishOperation();
		}
		return resultado;
	}
}
