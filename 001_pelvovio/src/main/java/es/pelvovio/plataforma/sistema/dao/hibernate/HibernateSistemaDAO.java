/*
 * Hibernate Criteria DAO for Sistema rows: each method builds a criteria query on the persistent
 * class from getSession(), using equality restrictions, and calls finishOperation() in a finally
 * block. Methods that return data used later touch lazy collections with iterator() before that
 * finally block runs. Lookups by codigo or idTrewa also require validez "T". Failure handling
 * differs: some methods wrap QueryException in ArchitectureException. Others only log or print it
 * and return the list or object as it stood, which is empty, null or a list set before the
 * failure.
 */
package es.pelvovio.plataforma.sistema.dao.hibernate;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.instalaciones.IInstalacion;
import es.pelvovio.plataforma.modulos.dao.hibernate.AbstractDAO;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.sistema.Sistema;
import es.pelvovio.plataforma.sistema.dao.ISistemaDAO;
import es.pelvovio.plataforma.visibilidad.perfil.Perfil;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.QueryException;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

public class HibernateSistemaDAO extends AbstractDAO<Sistema, Long> implements ISistemaDAO {

	/**
	 * Sets persistentClass so getPersistentClass() makes every criteria query in this class target
	 * Sistema.
	 */
	public HibernateSistemaDAO() {
		super();
		this.persistentClass = Sistema.class;
	}

	@Override
	public ISistema buscarPorId(Long id, FiltradoSistema tipoFiltrado) throws ArchitectureException {
		ISistema sistema = null;
		try {
			sistema = findByIdWithoutClose(id);
			// A missing id returns null without loading anything. For example, PROC_INSTALACION
			// loads both instalaciones and procedimientos, PERFIL loads only perfiles, and NINGUNO
			// or null loads no collections.
			if(sistema!=null){
				// Se cargan las colecciones indicadas por el tipo de filtrado antes de cerrar la sesión
				if(FiltradoSistema.INSTALACION.equals(tipoFiltrado) || FiltradoSistema.PROC_INSTALACION.equals(tipoFiltrado))
					sistema.getInstalaciones().iterator();
				if(FiltradoSistema.PROCEDIMIENTO.equals(tipoFiltrado) || FiltradoSistema.PROC_INSTALACION.equals(tipoFiltrado))
					sistema.getProcedimientos().iterator();
				if(FiltradoSistema.PERFIL.equals(tipoFiltrado))
					sistema.getPerfiles().iterator();
			}
		}catch (QueryException qEx) {
			// Only the message of the QueryException is carried into the ArchitectureException.
			throw new ArchitectureException(qEx.getMessage());
		}finally{
			finishOperation();
		}
		return sistema;
	}
	@Deprecated
	public List<ISistema> findByCodigo(String codigo) throws ArchitectureException {
		List<ISistema> sistemas = new ArrayList<ISistema>();
		try {
			// Query errors are logged and rethrown as ArchitectureException.
			sistemas = getSession().createCriteria(getPersistentClass()).add(Restrictions.eq("codigo", codigo))
				.add(Restrictions.eq("validez", "T")).list();
		}  catch(QueryException ex){
			logService.crearLog("Error: no se puede encontrar el código!");
			throw new ArchitectureException(ex.getMessage());
		}finally{
			finishOperation();
		}
		return sistemas;
	}
	
	/**
	 * Like the one-argument version, but the jndiTrewa condition limits matches to systems of that
	 * connection; the result may be empty, never a single forced match.
	 */
	public List<ISistema> findByCodigo(String codigo, String jndi) throws ArchitectureException {
		List<ISistema> sistemas = new ArrayList<ISistema>();
		try {
			sistemas = getSession().createCriteria(getPersistentClass()).add(Restrictions.eq("codigo", codigo))
				.add(Restrictions.eq("jndiTrewa", jndi))
				.add(Restrictions.eq("validez", "T")).list();
		}  catch(QueryException ex){
			logService.crearLog("Error: no se puede encontrar el código!");
			throw new ArchitectureException(ex.getMessage());
		}finally{
			finishOperation();
		}
		return sistemas;
	}
	
	/**
	 * Recupera una lista de sistemas que se encuentren en el fichero jndi
	 * @param jndiTrewa
	 * @return
	 */
	public List<ISistema> findByJndiValidez(String jndiTrewa, String validez){
		List<ISistema> sistemas = new ArrayList<ISistema>();
		try {
			// A null validez drops the validity condition, so every system of that jndiTrewa is
			// returned. Passing "T", for example, returns only those with validez "T".
			if(validez==null)
				sistemas = getSession().createCriteria(getPersistentClass()).add(Restrictions.eq("jndiTrewa", jndiTrewa)).list();
			else
				sistemas = getSession().createCriteria(getPersistentClass()).add(Restrictions.eq("jndiTrewa", jndiTrewa))
					.add(Restrictions.eq("validez",validez)).list();
			
			// Cargamos las instalaciones y los perfiles de cada sistema antes de cerrar la sesión
			if(sistemas!=null){
				for(ISistema sistema : sistemas){
					sistema.getInstalaciones().iterator();
					sistema.getPerfiles().iterator();
				}
			}

		} catch (QueryException ex) {
			// The error is logged and not rethrown, so a failed query returns the empty list
			// created at the start.
			logService.crearLog("Error al intentar hallar sistema por validez especificada ("+validez+")!");
		} finally {
			finishOperation();
		}
		return sistemas;
	}
	
	public List<ISistema> findByValidez(String validez){
		List<ISistema> sistemas = new ArrayList<ISistema>();
		try {
			// Sorted ascending by codigo; it differs from findByValidezSinPoblar only in touching
			// instalaciones and perfiles of each result.
			sistemas = getSession().createCriteria(getPersistentClass()).add(Restrictions.eq("validez", validez))
				.addOrder(Order.asc("codigo")).list();
			
			// Cargamos las instalaciones y los perfiles de cada sistema antes de cerrar la sesión
			if(sistemas!=null){
				for(ISistema sistema : sistemas){
					sistema.getInstalaciones().iterator();
					sistema.getPerfiles().iterator();
				}
			}

		} catch (QueryException ex) {
			logService.crearLog("Error al intentar hallar sistema por validez especificada ("+validez+")!");
		} finally {
			finishOperation();
		}
		return sistemas;
	}
	
	public List<ISistema> findByInstalacion(IInstalacion instalacion) throws ArchitectureException {
		List<ISistema> sistemas = new ArrayList<ISistema>();
		try {
			List<IInstalacion> instalaciones = new ArrayList<IInstalacion>();
			// The single installation is wrapped in a list because Restrictions.in takes a
			// collection of values.
			instalaciones.add(instalacion);
			sistemas = getSession().createCriteria(getPersistentClass()).add(Restrictions.in("instalaciones", instalaciones)).list();
		}  catch(QueryException ex){
			// Despite the throws clause, a QueryException is only logged, and the caller gets an
			// empty list.
			logService.crearLog("Error: no se puede encontrar la instalación!");
		}finally{
			finishOperation();
		}

		return sistemas;
	}
	


	@Override
	public void actualizarValidez(ISistema sistema, String nuevaValidez) {
		try{
			// A null sistema is ignored, but finishOperation still runs in the finally block.
			if(sistema!=null){
				sistema.setValidez(nuevaValidez);
				// sistema must be a Sistema. Other ISistema implementations such as SistemaTrewa
				// fail this cast. An ArchitectureException is rethrown as an unchecked exception.
				this.update((Sistema)sistema);
			}
		}catch(ArchitectureException e){
			throw new RuntimeException(e);
		}finally{
			finishOperation();
		}
	}

	@Override
	public List<ISistema> obtenerSistemasPorPerfil(Perfil perfil) {
		List<ISistema> sistemas = new ArrayList<ISistema>();
		try {
			// Loads every Sistema and filters in memory, so cost grows with the total number of
			// systems; matching relies on the Set contains contract, which uses Perfil equality.
			List<Sistema> todosSistemas = findAll();
			for(Sistema sistema: todosSistemas){
				if(sistema.getPerfiles().contains(perfil)){
					sistemas.add(sistema);
				}
			}
			
		} catch (QueryException e) {
			// Errors are only printed, so a failure returns the systems matched so far, possibly
			// none.
			e.printStackTrace();
		}finally{
			finishOperation();
		}
		return sistemas;
	}

	/**
	 * Obtenemos un sistema en base al id del tramitador asociado al sistema.
	 * @param id
	 * @return
	 * @throws ArchitectureException
	 */
	@Deprecated
	public ISistema findByIdTramitador(String id) throws ArchitectureException {
		ISistema sistema = null;
		try {
			List sistemas = getSession().createCriteria(getPersistentClass()).add(Restrictions.eq("idTrewa", id))
				.add(Restrictions.eq("validez", "T")).list();
			// When several systems match, only the first in the list returned by the query is
			// kept; with no match the result is null.
			if(sistemas!=null && sistemas.size()>0)
				sistema = (ISistema) sistemas.get(0);
		} catch (QueryException e) {
			e.printStackTrace();
		}finally{
			finishOperation();
		}
		return sistema;
	}

	@Override
	public List<ISistema> findByIdTramitadorMultiTrewa(String id) throws ArchitectureException {
		// Starts as null rather than an empty list, so a failed query returns null to the caller.
		List<ISistema> sistemas = null;
		try {
			sistemas = getSession().createCriteria(getPersistentClass()).add(Restrictions.eq("idTrewa", id))
				.add(Restrictions.eq("validez", "T")).list();
		} catch (QueryException e) {
			e.printStackTrace();
		}finally{
			finishOperation();
		}
		return sistemas;
	}
	
	/**
	 * Obtenemos un sistema en base al id del tramitador asociado al sistema, filtrado por
	 * jndi properties de la trewa
	 * @param id
	 * @param jndiTrewa
	 * @return
	 * @throws ArchitectureException
	 */
	public ISistema findByIdTramitador(String id, String jndiTrewa) throws ArchitectureException {
		ISistema sistema = null;
		try {
			List sistemas = getSession().createCriteria(getPersistentClass()).add(Restrictions.eq("idTrewa", id))
				.add(Restrictions.eq("jndiTrewa", jndiTrewa))
				.add(Restrictions.eq("validez", "T")).list();
			// Same first-match rule as the deprecated overload, with the jndiTrewa condition
			// added; null when nothing matches.
			if(sistemas!=null && sistemas.size()>0)
				sistema = (ISistema) sistemas.get(0);
		} catch (QueryException e) {
			e.printStackTrace();
		}finally{
			finishOperation();
		}
		return sistema;
	}

	@Override
	public List<ISistema> findByValidezSinPoblar(String validez) {
		List<ISistema> sistemas = new ArrayList<ISistema>();
		try {
			// Same query as findByValidez, but no collection of the results is touched before
			// finishOperation.
			sistemas = getSession().createCriteria(getPersistentClass()).add(Restrictions.eq("validez", validez))
				.addOrder(Order.asc("codigo")).list();
		} catch (QueryException ex) {
			logService.crearLog("Error al intentar hallar sistema por validez especificada ("+validez+")!");
		} finally {
			finishOperation();
		}
		return sistemas;
	}
}
