/*
 * Loads Fase entities through Hibernate in two ways. Criteria queries filter on the mapped
 * properties refFase, nombre and procedimiento, while native SQL queries copy each row by hand
 * into a new Fase. The Criteria methods use getSession() and call finishOperation() in finally;
 * there a QueryException is printed and the method returns whatever value its result variable held
 * at that point. The native SQL methods open their own session from the session factory, close it
 * in finally, and wrap a QueryException in an ArchitectureException. Hand-built Fase objects hold
 * only id, nombre, refFase and, in some methods, a partial Procedimiento.
 */
package es.pelvovio.plataforma.visibilidad.fase.dao.hibernate;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.modulos.dao.hibernate.AbstractDAO;
import es.pelvovio.plataforma.visibilidad.fase.Fase;
import es.pelvovio.plataforma.visibilidad.fase.IFase;
import es.pelvovio.plataforma.visibilidad.fase.dao.IFaseDAO;
import es.pelvovio.plataforma.visibilidad.procedimiento.IProcedimiento;
import es.pelvovio.plataforma.visibilidad.procedimiento.Procedimiento;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.QueryException;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

/**
 * Implementación del DAO para la entidad Fase
 */
public class HibernateFaseDAO extends AbstractDAO<Fase, Long> implements
		IFaseDAO {

	public HibernateFaseDAO() {

		super();
		// persistentClass tells the inherited generic code, and the Criteria queries below through
		// getPersistentClass(), which entity to target.
		this.persistentClass = Fase.class;
	}

	/**
	 * Método <code>obtenerFasePorIdTramitador</code> Obtiene la fase por su ID
	 * tramitador
	 *
	 * @param idTramitador
	 * @return fase
	 */
	@Override
	@Deprecated
	public Fase obtenerFasePorIdTramitador(String idTramitador) {

		Fase result = null;

		try {

			// Buscamos en la base de datos por idTramitador
			@SuppressWarnings("unchecked")
			List<Fase> fases = this.getSession().createCriteria(
					this.getPersistentClass()).add(
					Restrictions.eq("refFase", idTramitador)).list();
			// When several phases share the refFase, the first one in list order is returned; with
			// no match the result stays null.
			if ((fases != null) && (fases.size() > 0)) {
				result = fases.get(0);
			}

		} catch (QueryException qEx) {
			qEx.printStackTrace();
		} finally {
			finishOperation();
		}

		return result;
	}

	/**
	 * Método <code>obtenerFasePorIdTramitador</code> Obtiene la fase por su ID
	 * tramitador y procedimiento
	 *
	 * @param idTramitador
	 * @return fase
	 */
	@Override
	public Fase obtenerFasePorIdTramitador(String idTramitador,
			IProcedimiento procedimiento) {

		Fase result = null;

		try {

			// Buscamos en la base de datos por idTramitador y procedimiento
			@SuppressWarnings("unchecked")
			List<Fase> fases = this.getSession().createCriteria(
					this.getPersistentClass()).add(
					Restrictions.eq("refFase", idTramitador)).add(
					Restrictions.eq("procedimiento",
							(Procedimiento) procedimiento)).list();
			// The same first-match rule as the one-argument lookup, restricted to the procedure;
			// the cast requires procedimiento to be a Procedimiento, or a ClassCastException is
			// thrown.
			if ((fases != null) && (fases.size() > 0)) {
				result = fases.get(0);
			}

		} catch (QueryException qEx) {
			qEx.printStackTrace();
		} finally {
			finishOperation();
		}

		return result;
	}

	/**
	 * Método <code>findByNombreFase</code> Obtiene la fase por su nombre
	 *
	 * @param nombreFase
	 * @return fase
	 */
	@Override
	@Deprecated
	@SuppressWarnings("unchecked")
	public Fase findByNombreFase(String nombreFase) {

		Session session = this.getSession();
		List<Fase> lista = null;
		Fase result = null;
		try {
			Criteria criteria = session.createCriteria(this.persistentClass);
			criteria.add(Restrictions.eq("nombre", nombreFase));
			lista = criteria.list();
		} catch (QueryException qEx) {
			qEx.printStackTrace();
		} finally {
			finishOperation();
		}
		// Unlike the refFase lookups, a name that matches two or more phases yields null rather
		// than the first one.
		if ((lista != null) && (lista.size() == 1)) {
			result = lista.get(0);
		}
		return result;
	}

	/**
	 * Método <code>findByNombreFase</code> Obtiene la fase por su nombre y
	 * procedimiento
	 *
	 * @param nombreFase
	 * @return fase
	 */
	@Override
	@SuppressWarnings("unchecked")
	public Fase findByNombreFase(String nombreFase,
			IProcedimiento procedimiento) {

		Session session = this.getSession();
		List<Fase> lista = null;
		Fase result = null;
		try {
			Criteria criteria = session.createCriteria(this.persistentClass);
			criteria.add(Restrictions.eq("nombre", nombreFase));
			criteria.add(Restrictions.eq("procedimiento",
					(Procedimiento) procedimiento));
			lista = criteria.list();
		} catch (QueryException qEx) {
			qEx.printStackTrace();
		} finally {
			finishOperation();
		}
		// Both zero matches and several matches for the name within the procedure give null.
		if ((lista != null) && (lista.size() == 1)) {
			result = lista.get(0);
		}
		return result;
	}

	/**
	 * Método <code>findByProcedimiento</code> Obtiene las fases del
	 * procedimiento
	 *
	 * @param refProcedimiento
	 * @return listaFase
	 */
	@Override
	@Deprecated
	@SuppressWarnings("unchecked")
	public List<IFase> findByProcedimiento(String refProcedimiento) {

		Session session = this.getSession();
		List<IFase> lista = null;
		List<IFase> listaAux = null;
		try {
			Criteria criteria = session.createCriteria(this.persistentClass);
			// Because "_" is a LIKE wildcard, this pattern matches any name with at least one
			// character before refProcedimiento; the loop below keeps only names whose last
			// underscore-separated part equals it exactly. For ref "12", "A_12" is kept, while
			// "A_112" is fetched but dropped because its last part is "112".
			criteria.add(Restrictions.like("nombre", "%_" + refProcedimiento));
			lista = criteria.list();

			// Se quedan solo las fases cuyo nombre termina en "_" seguido del
			// refProcedimiento
			if ((lista != null) && (lista.size() > 0)) {
				// listaAux is created only when the query returns rows, so with no rows the method
				// returns null instead of an empty list.
				listaAux = new LinkedList();
				String[] splitNombre = null;
				String refProc = null;
				for (IFase f : lista) {
					splitNombre = f.getNombre().split("_");
					refProc = splitNombre[splitNombre.length - 1];
					if (refProc.equals(refProcedimiento)) {
						listaAux.add(f);
					}
				}
			}
		} catch (QueryException qEx) {
			qEx.printStackTrace();
		} finally {
			finishOperation();
		}
		return listaAux;
	}

	/**
	 * Método <code>findByProcedimiento</code> Obtiene las fases del
	 * procedimiento
	 *
	 * @param procedimiento
	 *            el procedimiento lógico al que pertenecen las fases
	 * @return fases
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<IFase> findByProcedimiento(IProcedimiento procedimiento) {

		Session session = this.getSession();
		// This empty list is returned only if the query throws; otherwise criteria.list() replaces
		// it.
		List<IFase> lista = new ArrayList<IFase>();
		try {
			Criteria criteria = session.createCriteria(this.persistentClass);
			criteria.add(Restrictions.eq("procedimiento",
					(Procedimiento) procedimiento));
			lista = criteria.list();
		} catch (QueryException qEx) {
			qEx.printStackTrace();
		} finally {
			finishOperation();
		}
		return lista;
	}

	/**
	 * Método <code>obtenerFasesModulo</code> Obtiene las fases del modulo
	 *
	 * @param idModulo
	 * @return lista
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<Fase> obtenerFasesModulo(String idModulo)
			throws ArchitectureException {

		// A fresh list is filled, so an empty list rather than null comes back when no rows match.
		List<Fase> listaFases = new LinkedList();

		/*
		 * Se abre la sesión de hibernate
		 */

		Session sesion = this.getSessionFactory().openSession();

		try {
			// Joins fase to definiciones_modulos through modulo_fase, so a phase appears once per
			// matching link row; idModulo is bound as a named string parameter.
			String q = "SELECT fas.ID_FASE, fas.NOMBRE, fas.REF_FASE FROM fase fas, modulo_fase modfase, definiciones_modulos definicion"
					+ " WHERE fas.ID_FASE = modfase.ID_FASE AND modfase.REL_DEFMODULO = definicion.ID_DEF_MODULO"
					+ " AND definicion.ID_DEF_MODULO = :idModulo";

			SQLQuery query = sesion.createSQLQuery(q);
			query.setString("idModulo", idModulo);

			List result = query.list();

			if (result != null) {

				for (Object obj : result) {

					Object[] array = (Object[]) obj;
					Fase fase = new Fase();

					if (array[0] != null) {
						// The cast assumes the driver returns the numeric ID column as BigDecimal;
						// longValue() narrows it for setId.
						BigDecimal id = (BigDecimal) array[0];
						fase.setId(id.longValue());
					}

					if (array[1] != null) {
						fase.setNombre((String) array[1]);
					}

					if (array[2] != null) {
						fase.setRefFase((String) array[2]);
					}

					listaFases.add(fase);
				}
			}

		} catch (QueryException qEx) {
			throw new ArchitectureException("hibernate.error.query", qEx
					.getMessage());
		} finally {
			// finishOperation() is called as in the Criteria methods, and the session opened above
			// is closed separately because it did not come from getSession().
			finishOperation();
			sesion.close();
		}
		return listaFases;
	}

	/**
	 * Método <code>obtenerFasesPorSistema</code> Obtiene las fases del sistema
	 *
	 * @param idSistema
	 * @return lista
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<Fase> obtenerFasesPorSistema(String idSistema)
			throws ArchitectureException {

		List<Fase> listaFases = new LinkedList();

		/*
		 * Se abre la sesión de hibernate
		 */

		Session sesion = this.getSessionFactory().openSession();

		try {
			// Walks from sistema to procedimiento to fase. Only the procedure description is
			// selected, so each phase gets a Procedimiento that holds that description and no id.
			String q = "SELECT f.id_fase, f.nombre, f.ref_fase, pr.descripcion FROM fase f, procedimiento pr, sistema s"
					+ " WHERE f.procedimiento = pr.id_procedimiento AND pr.sistema = s.id_sistema"
					+ " AND s.id_sistema = :idSistema";

			SQLQuery query = sesion.createSQLQuery(q);
			query.setString("idSistema", idSistema);

			List result = query.list();

			// p is replaced on every row with a description, so phases never share a
			// Procedimiento; a row with a null description leaves the phase's procedimiento null.
			Procedimiento p = null;
			if (result != null) {

				for (Object obj : result) {

					Object[] array = (Object[]) obj;
					Fase fase = new Fase();

					if (array[0] != null) {
						BigDecimal id = (BigDecimal) array[0];
						fase.setId(id.longValue());
					}

					if (array[1] != null) {
						fase.setNombre((String) array[1]);
					}

					if (array[2] != null) {
						fase.setRefFase((String) array[2]);
					}

					if (array[3] != null) {
						p = new Procedimiento();
						p.setDescripcion((String) array[3]);
						fase.setProcedimiento(p);
					}

					listaFases.add(fase);
				}
			}

		} catch (QueryException qEx) {
			throw new ArchitectureException("hibernate.error.query", qEx
					.getMessage());
		} finally {
			finishOperation();
			sesion.close();
		}
		return listaFases;
	}

	/**
	 * obtenerFasesPorIds
	 *
	 * @param listaIds
	 * @return
	 * @throws ArchitectureException
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<Fase> obtenerFasesPorIds(List<Long> listaIds)
			throws ArchitectureException {

		List<Fase> listaFases = new LinkedList();

		/*
		 * Se abre la sesión de hibernate
		 */

		Session sesion = this.getSessionFactory().openSession();
		try {
		// The work is done on a copy, so removeAll below does not change the caller's list; the
		// parameter variable is reused to hold the current batch.
		ArrayList<Long> listaAux = new ArrayList(listaIds);
		/*
		 * Se trocea la lista original en bloques de 1000 elementos como
		 * máximo para la cláusula IN.
		 */
		while (listaAux.size() > 0) {

			// Batches hold at most 1000 ids; 2500 ids run as 1000, then 1000, then a final 500
			// taken whole.
			if (listaAux.size() < 1000) {
				listaIds = listaAux;
			} else {
				listaIds = new ArrayList(listaAux.subList(0, 1000));
			}

			try {
				// The IN list comes from List.toString and is concatenated into the SQL; [3, 7]
				// becomes "(3, 7)" after the two bracket replacements.
				String listaIdsAux = listaIds.toString();
				listaIdsAux = listaIdsAux.replace('[', '(');
				listaIdsAux = listaIdsAux.replace(']', ')');

				String q = "SELECT fas.ID_FASE, fas.NOMBRE, fas.REF_FASE, fas.PROCEDIMIENTO FROM fase fas"
						+ " WHERE fas.ID_FASE IN " + listaIdsAux;

				SQLQuery query = sesion.createSQLQuery(q);

				List result = query.list();

				if (result != null) {

					for (Object obj : result) {
						Object[] array = (Object[]) obj;
						Fase fase = new Fase();

						if (array[0] != null) {
							BigDecimal id = (BigDecimal) array[0];
							fase.setId(id.longValue());
						}

						if (array[1] != null) {
							fase.setNombre((String) array[1]);
						}

						if (array[2] != null) {
							fase.setRefFase((String) array[2]);
						}

						// Here the fourth column is the procedure id, so the attached
						// Procedimiento holds only an id and no description.
						if (array[3] != null) {
							Procedimiento procedimiento = new Procedimiento();
							BigDecimal id = (BigDecimal) array[3];
							procedimiento.setId(id.longValue());
							fase.setProcedimiento(procedimiento);
						}

						listaFases.add(fase);
					}
				}

			} catch (QueryException qEx) {
				throw new ArchitectureException("hibernate.error.query", qEx
						.getMessage());
			} finally {
				// finishOperation() runs after every batch, while the separately opened session
				// stays open across all batches.
				finishOperation();
			}

			// removeAll drops every occurrence of the batch's ids, including later duplicates, so
			// a repeated id is queried only once. In the last batch listaIds is the copy itself,
			// so it empties and the loop stops.
			listaAux.removeAll(listaIds);
		}
		} finally {
			// The session is closed even when a batch throws ArchitectureException.
			sesion.close();
		}
		return listaFases;
	}

}
