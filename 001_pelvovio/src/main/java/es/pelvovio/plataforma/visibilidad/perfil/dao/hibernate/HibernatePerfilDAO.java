/*
 * Implements profile lookups with two approaches. Most methods run Hibernate criteria queries on
 * the inherited session, filtering on fields such as nombre, sistema, validez and idPerfil. Two
 * methods run native SQL on a session they open themselves and build each Perfil from the
 * positional columns of every row. Every method calls finishOperation in a finally block, so it
 * runs after each query whether or not the query failed. Only QueryException is turned into
 * ArchitectureException; other exceptions pass through unchanged.
 */
package es.pelvovio.plataforma.visibilidad.perfil.dao.hibernate;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.modulos.dao.hibernate.AbstractDAO;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.sistema.Sistema;
import es.pelvovio.plataforma.visibilidad.perfil.Perfil;
import es.pelvovio.plataforma.visibilidad.perfil.dao.IPerfilDAO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.hibernate.QueryException;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

public class HibernatePerfilDAO extends AbstractDAO<Perfil, Long> implements IPerfilDAO {

	/**
	 * Sets the inherited entity class to Perfil.
	 */
	public HibernatePerfilDAO() {
		super();
		persistentClass = Perfil.class;
	}
	
	/**
	 * @deprecated	No debe emplearse, salvo compatibilidad con versiones anteriores.
	 */	
	@Override
	@Deprecated
	public List<Perfil> obtenerPerfilPorNombre(String nombrePerfil, String validez)
			throws ArchitectureException {

		// The empty list is replaced by the query result.
		List<Perfil> perfiles = new ArrayList<Perfil>();
		try{		
			perfiles = (List<Perfil>)
			getSession().createCriteria (getPersistentClass())
			.add(Restrictions.eq("nombre", nombrePerfil))
			.add(Restrictions.eq("validez", validez))
			.list();
		}
		catch(QueryException qEx) 
		{
			// Only the message of the query exception is kept.
			throw new ArchitectureException(qEx.getMessage());
		}
		finally{
			finishOperation();
		}
		return perfiles;
	}

	/**
	 * Matches nombre, sistema and validez together, so a profile name is looked up within one
	 * system. The sistema argument must be a Sistema instance, because the restriction casts it.
	 */
	@Override
	public List<Perfil> obtenerPerfilPorNombre(String nombrePerfil,	String validez, ISistema sistema)
			throws ArchitectureException {

		List<Perfil> perfiles = new ArrayList<Perfil>();
		try{		
			perfiles = (List<Perfil>)
			getSession().createCriteria (getPersistentClass())
			.add(Restrictions.eq("nombre", nombrePerfil))
			.add(Restrictions.eq("sistema", (Sistema)sistema))
			.add(Restrictions.eq("validez", validez))
			.list();
		}
		catch(QueryException qEx) 
		{
			throw new ArchitectureException(qEx.getMessage());
		}
		finally{
			finishOperation();
		}
		return perfiles;
	}

	@Override
	public List<Perfil> obtenerPerfilesPorSistema(ISistema sistema, String validez)
			throws ArchitectureException {
		List<Perfil> perfiles = new ArrayList<Perfil>();
		try{
			// A null validez drops that filter, so every profile of the system is returned
			// whatever its validez.
			if (validez!=null){
				perfiles = (List<Perfil>)
					getSession().createCriteria (getPersistentClass())
					.add(Restrictions.eq("sistema", (Sistema)sistema))
					.add(Restrictions.eq("validez", validez))
					.list();
			}
			else{
				perfiles = (List<Perfil>)
					getSession().createCriteria (getPersistentClass())
					.add(Restrictions.eq("sistema", (Sistema)sistema))
					.list();
			};
		}
		catch(QueryException qEx) 
		{
			throw new ArchitectureException(qEx.getMessage());
		}
		finally{
			finishOperation();
		}
		return perfiles;
	}
	/**
	 * @deprecated	Este método puede devolver un perfil perteneciente a un sistema distinto al indicado
	 * por lo que no garantiza que funcione correctamente.
	 * La versión correcta de este método es: <code>obtenerPerfilPorIdTramitador (String idTramitador, ISistema sistema)</code>.
	 * @throws ArchitectureException
	 */
	@Override
	@Deprecated
	public Perfil obtenerPerfilPorIdTramitador(String idTramitador)	throws ArchitectureException {

		List<Perfil> perfiles = new ArrayList<Perfil>();
		Perfil perfil = null;
		try{
			perfiles = (List<Perfil>)
			getSession().createCriteria (getPersistentClass())
			.add(Restrictions.eq("idPerfil", idTramitador))
			.list();
		}
		catch(QueryException qEx) 
		{
			throw new ArchitectureException(qEx.getMessage());
		}
		finally{
			// A profile is returned only when exactly one row matches; zero rows or several rows
			// give null. Because this runs in finally, it also runs when the query threw, but the
			// exception still propagates.
			if (perfiles!=null && perfiles.size()==1){
				perfil = perfiles.get(0);
			}
			finishOperation();
		}
		return perfil;
	}

	@Override
	public Perfil obtenerPerfilPorIdTramitador(String idTramitador, ISistema sistema) throws ArchitectureException {
	
		List<Perfil> perfiles = new ArrayList<Perfil>();
		Perfil perfil = null;
		try{
			// Adds the system to the idPerfil match, so a lookup succeeds only when the profile
			// belongs to the given system.
			perfiles = (List<Perfil>)
			getSession().createCriteria (getPersistentClass())
			.add(Restrictions.eq("idPerfil", idTramitador))
			.add(Restrictions.eq("sistema", (Sistema)sistema))
			.list();
		}
		catch(QueryException qEx) 
		{
			throw new ArchitectureException(qEx.getMessage());
		}
		finally{
			if (perfiles!=null && perfiles.size()==1){
				perfil = perfiles.get(0);
			}
			finishOperation();
		}
		return perfil;
	}
	

	@Override
	public List<Perfil> obtenerPerfilesModulo(String idModulo) throws ArchitectureException {
		List<Perfil> listaPerfiles = new LinkedList<Perfil>();
		
		// Opens a separate session rather than the inherited one. The finally block closes it
		// after finishOperation.
		Session sesion = getSessionFactory().openSession();
		try {
			// Joins profiles to module definitions through modulos_perfiles, keeping profiles
			// linked to the given module definition id.
			String q = "SELECT perf.ID_PERFIL as id, perf.NOMBRE as nombre, ";
			q += " perf.SISTEMA as sistema, perf.PERFIL_TREWA as idPerfilTrewa, perf.VALIDEZ as validez ";
			q += " FROM perfil perf, modulos_perfiles modperf, definiciones_modulos definicion";
			q += " WHERE perf.id_perfil = modperf.id_perfil";
			q += " AND definicion.id_def_modulo = modperf.id_definicion";
			q += " AND definicion.id_def_modulo = :idModulo";
			SQLQuery query = sesion.createSQLQuery(q);			
			query.setString("idModulo", idModulo);
			List result = query.list();	
			if (result != null) {				
				Iterator iter = result.iterator();
				while (iter.hasNext()){	
					Object obj = iter.next();
					// Each row is an Object[] in the SELECT order: 0 id, 1 nombre, 2 sistema, 3
					// idPerfilTrewa, 4 validez. Numeric columns are expected as BigDecimal.
					Object[] array = (Object[])obj;					
					Perfil perfil = new Perfil();
					if (array[0] != null){
						BigDecimal id = (BigDecimal)array[0];
						perfil.setId(id.longValue());
					}	
					if (array[1] != null){
						perfil.setNombre((String)array[1]); 
					}
					// Only the id of the system is filled in; its other fields stay unset.
					if (array[2] != null){
						Sistema sistema = new Sistema();
						BigDecimal id = (BigDecimal)array[2];
						sistema.setId(id.longValue());
						perfil.setSistema(sistema);
					}
					if (array[3] != null){
						perfil.setIdPerfil((String)array[3]); 
					}	
					if (array[4] != null){
						perfil.setValidez((String)array[4]); 
					}		
					listaPerfiles.add(perfil);
				}
			}
		} catch(QueryException qEx) {
			throw new ArchitectureException("hibernate.error.query", qEx.getMessage());
		}finally{
			finishOperation();
			sesion.close();
		}
		return listaPerfiles;
	}

	@Override
	public List<Perfil> obtenerPerfilesPorIds(List<Long> listaPerfiles) throws ArchitectureException {
		List<Perfil> listaP = new LinkedList<Perfil>();
		Session sesion = getSessionFactory().openSession();
		try {			
			// An empty id list returns at once, before any SQL is run. Returning here still runs
			// the finally block, which closes the session.
			if (listaPerfiles.isEmpty()) {
				return listaP;
			}
			// The list text becomes an SQL IN list, for example [3, 7] turns into (3, 7).
			String listaPerfilesAux = listaPerfiles.toString();
			listaPerfilesAux = listaPerfilesAux.replace('[', '(');
			listaPerfilesAux = listaPerfilesAux.replace(']', ')');
			String q= "SELECT perf.ID_PERFIL, perf.PERFIL_TREWA, perf.NOMBRE, perf.SISTEMA, perf.VALIDEZ FROM perfil perf WHERE perf.ID_PERFIL IN " +
					listaPerfilesAux;
			SQLQuery query = sesion.createSQLQuery(q);
			List result = query.list();	
			if (result != null) {				
				Iterator iter = result.iterator();
				while (iter.hasNext()){	
					Object obj = iter.next();
					// The column order differs from obtenerPerfilesModulo: 0 ID_PERFIL, 1
					// PERFIL_TREWA, 2 NOMBRE, 3 SISTEMA, 4 VALIDEZ.
					Object[] array = (Object[])obj;					
					Perfil perfil = new Perfil();					
					if (array[0] != null){
						BigDecimal id = (BigDecimal)array[0];
						perfil.setId(id.longValue());
					}					
					if (array[1] != null){						
						perfil.setIdPerfil((String)array[1]); 
					}	
					if (array[2] != null){
						perfil.setNombre((String)array[2]); 
					}
					if (array[3] != null){
						Sistema sistema = new Sistema();
						BigDecimal id = (BigDecimal)array[3];
						sistema.setId(id.longValue());
						perfil.setSistema(sistema);
					}
					if (array[4] != null){
						perfil.setValidez((String)array[4]); 
					}		
					listaP.add(perfil);
				}
			}
		} catch(QueryException qEx) {
			throw new ArchitectureException("hibernate.error.query", qEx.getMessage());
		}finally{
			finishOperation();
			sesion.close();
		}
		return listaP;
	}	
}
