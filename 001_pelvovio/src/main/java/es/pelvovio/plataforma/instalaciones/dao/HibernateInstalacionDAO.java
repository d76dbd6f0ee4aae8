/*
 * Reads installation entities through Hibernate and builds lists, sets or single objects from
 * them. Each query method gets its session from the AbstractDAO base, runs a Criteria query or
 * native SQL, turns a QueryException into an ArchitectureException, and calls finishOperation in a
 * finally block so that step runs whether the query succeeds or fails. Most of the list queries
 * leave out the installation named "ADMINISTRACION" and sort by nombre. Where callers need related
 * collections, the code calls iterator() on them before finishOperation runs, so Hibernate reads
 * them while the session is still in use.
 */
package es.pelvovio.plataforma.instalaciones.dao;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.instalaciones.IInstalacion;
import es.pelvovio.plataforma.instalaciones.Instalacion;
import es.pelvovio.plataforma.modulos.dao.hibernate.AbstractDAO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.hibernate.QueryException;
import org.hibernate.SQLQuery;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

public class HibernateInstalacionDAO extends AbstractDAO<IInstalacion, Long> implements IInstalacionDAO {

	public HibernateInstalacionDAO () {
		
		super();
		// getPersistentClass() returns this value, so every Criteria query below targets the
		// Instalacion entity.
		persistentClass = Instalacion.class;
	}

	@SuppressWarnings("unchecked")
	public List<IInstalacion> obtenerInstalacionesOrdenadas () throws ArchitectureException {
		
		List<IInstalacion> instalaciones = new ArrayList<IInstalacion>();
		
		try {
			// Same filter and order as obtenerInstalacionesPobladasOrdenadas, but related
			// collections are not touched here.
			instalaciones = getSession().createCriteria(getPersistentClass())
					.add(Restrictions.ne("nombre", "ADMINISTRACION"))
					.addOrder(Order.asc("nombre")).list();
		
		} catch (QueryException qEx) {
			
			throw new ArchitectureException(qEx.getMessage());
			
		} finally {
			finishOperation();
		}
		
		return instalaciones;
	}

	@SuppressWarnings("unchecked")
	public List<IInstalacion> obtenerTodasInstalacionesOrdenadas () throws ArchitectureException {
		
		List<IInstalacion> instalaciones = new ArrayList<IInstalacion>();
		
		try {
			// Unlike the other list queries, no name filter, so "ADMINISTRACION" is included.
			instalaciones = getSession().createCriteria(getPersistentClass())
					.addOrder(Order.asc("nombre")).list();
		
		} catch (QueryException qEx) {
			
			throw new ArchitectureException(qEx.getMessage());
			
		} finally {
			finishOperation();
		}
		
		return instalaciones;
	}

	@SuppressWarnings("unchecked")
	public List<IInstalacion> obtenerInstalacionesPobladasOrdenadas () throws ArchitectureException {
		
		List<IInstalacion> instalaciones = new ArrayList<IInstalacion>();
		
		try {
			instalaciones = getSession().createCriteria(getPersistentClass())
					.add(Restrictions.ne("nombre", "ADMINISTRACION"))
					.addOrder(Order.asc("nombre")).list();
			// For each installation found, the collection loop runs before the finally block calls
			// finishOperation.
			if (instalaciones != null) {
				for (IInstalacion instalacion : instalaciones) {
					// The iterator is discarded. Creating it is enough to make Hibernate read
					// definicionModulos, and then sistemas, for every installation.
					instalacion.getDefinicionModulos().iterator(); 
					instalacion.getSistemas().iterator();
				}
			}
		} catch (QueryException qEx) {
			
			throw new ArchitectureException(qEx.getMessage());
			
		} finally {
			finishOperation();
		}
		
		return instalaciones;
	}

	@SuppressWarnings("unchecked")
	public Set<IInstalacion> obtenerInstalacionesPorNombre(String nombreInstalacion) throws ArchitectureException {
		List<IInstalacion> instalaciones = new ArrayList<IInstalacion>();
		try {
			instalaciones = getSession().createCriteria(getPersistentClass())
					.add(Restrictions.eq("nombre", nombreInstalacion))
					.addOrder(Order.asc("nombre")).list();
		
		} catch (QueryException qEx) {
			
			throw new ArchitectureException(qEx.getMessage());

		} finally {
			finishOperation();
		}
		
		// The set drops the name ordering from the query and collapses entries that are equal by
		// the entity's equals and hashCode.
		return new HashSet(instalaciones);
	}
	
	@SuppressWarnings("unchecked")
	public List<IInstalacion> obtenerInstalacionesModificables () throws ArchitectureException {
		
		List<IInstalacion> instalaciones = new ArrayList<IInstalacion>();
		
		try {
			// modificable is compared with the text "S", so any other value, including null,
			// leaves the row out.
			instalaciones = getSession().createCriteria(getPersistentClass())
					.add(Restrictions.eq("modificable", "S"))
					.add(Restrictions.ne("nombre", "ADMINISTRACION"))
					.addOrder(Order.asc("nombre")).list();
		
		} catch (QueryException qEx) {
			
			throw new ArchitectureException(qEx.getMessage());
			
		} finally {
			finishOperation();
		}
		
		return instalaciones;
	}
	
	@SuppressWarnings("unchecked")
	public List<IInstalacion> obtenerInstalacionesPorPerfilConexionTrewa (String perfilConexion) throws ArchitectureException {
		
		List<IInstalacion> instalaciones = new ArrayList<IInstalacion>();
		try {
			
			// The join goes through instalaciones_sistema. DISTINCT keeps an installation that has
			// several systems with the same C_JNDI_TREWA value from appearing more than once.
			String q = "SELECT DISTINCT instal.id_instalacion, instal.nombre, instal.descripcion, instal.modificable, instal.inicio_clasico"
					+ " FROM instalacion instal, instalaciones_sistema ins_sis, sistema sis"
					+ " WHERE instal.id_instalacion = ins_sis.rel_instalacion AND ins_sis.rel_sistema = sis.id_sistema"
					+ " AND instal.nombre != 'ADMINISTRACION' AND sis.C_JNDI_TREWA = :perfilConexion";
			SQLQuery query = getSession().createSQLQuery(q);
			// String.valueOf turns a null profile into the text "null", which is then bound as an
			// ordinary string.
			query.setString("perfilConexion", String.valueOf(perfilConexion));
			List<Object> result = query.list();
			for (Object obj : result) {

				// Cada fila: id, nombre, descripcion, modificable, inicio clasico
				Object [] fila = (Object[])obj;
				Instalacion insta = new Instalacion();
				// Columns arrive in select order. The id is read as the BigDecimal the driver
				// returns for the numeric column and narrowed with longValue().
				insta.setId(((BigDecimal) fila[0]).longValue());
				// Each text column is set only when it is not null, so a null column keeps
				// whatever value the new object already had.
				if (fila[1] != null) {
					insta.setNombre((String) fila[1]);
				}
				if (fila[2] != null) {
					insta.setDescripcion((String) fila[2]);
				}
				if (fila[3] != null) {
					insta.setModificable((String) fila[3]);
				}
				if (fila[4] != null) {
					insta.setInicioClasico((String) fila[4]);
				}
				// These objects are built by hand and are not attached to the session. Only the
				// five selected fields are set.
				instalaciones.add(insta);
			}
		}
		catch(QueryException qEx) {
			throw new ArchitectureException(qEx.getMessage());
		} finally {
			finishOperation();
		}
		
		return instalaciones;
	}
	
	/**
	 * Dados el id de la instalación y un tipo de filtrado obtiene el grafo de la instalación.
	 * @param id
	 * @param filtrado
	 * @return
	 * @throws ArchitectureException
	 */
	public IInstalacion obtenerInstalacionPorId (Long id, FiltradoInstalacion filtrado) throws ArchitectureException {
		
		IInstalacion instalacion = null;
		
		try {
			instalacion = this.findByIdWithoutClose(id);
			// If no installation has this id, filtering is skipped and null is returned.
			if (instalacion != null) {
				this.filtradoInstalacion(instalacion, filtrado);
			}
	
		} catch (QueryException qEx) {
			
			throw new ArchitectureException(qEx.getMessage());
			
		} finally {
			finishOperation();
		}
		
		return instalacion;
	}
	
	private void filtradoInstalacion(IInstalacion instalacion, FiltradoInstalacion filtrado) {
		
		if(FiltradoInstalacion.DEFINICION.equals(filtrado) || FiltradoInstalacion.TODOS.equals(filtrado)) {
			instalacion.getDefinicionModulos().iterator();
		}
		if(FiltradoInstalacion.SISTEMA.equals(filtrado) || FiltradoInstalacion.TODOS.equals(filtrado)) {
			instalacion.getSistemas().iterator();
		}
	}
	
}
