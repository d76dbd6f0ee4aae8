/*
 * Looks up Procedimiento records through Hibernate, either with Criteria queries on the mapped
 * entity (by tramitador reference, optionally narrowed by system) or with native SQL over the
 * procedimiento table and its module and system tables. The native-SQL methods open their own
 * Session from the session factory, map each Object[] row by column position into a new
 * Procedimiento (and a partly filled Sistema where the query selects one), and close that Session
 * in finally after finishOperation(). The Criteria methods use getSession() and call
 * finishOperation() in finally. A QueryException is rethrown as ArchitectureException, and the
 * single-result lookups return the first match or null.
 */
package es.pelvovio.plataforma.visibilidad.procedimiento.dao.hibernate;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.modulos.dao.hibernate.AbstractDAO;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.sistema.Sistema;
import es.pelvovio.plataforma.visibilidad.procedimiento.Procedimiento;
import es.pelvovio.plataforma.visibilidad.procedimiento.dao.IProcedimientoDAO;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

import org.hibernate.QueryException;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

/**
 * Clase Hibernate DAO para Procedimientos
 * 
 */

public class HibernateProcedimientoDAO extends
		AbstractDAO<Procedimiento, Long> implements IProcedimientoDAO {

	/**
     * Constructor por defecto
     */
	public HibernateProcedimientoDAO() {
        super();
        // Sets the entity class that getPersistentClass() hands to createCriteria, so the Criteria
        // lookups below query Procedimiento.
        super.persistentClass=Procedimiento.class;
    }

	/*
	 * (no-Javadoc)
	 * @see es.pelvovio.plataforma.visibilidad.procedimiento.dao.IProcedimientoDAO#obtenerProcedimientoPorIdTramitador(java.lang.String)
	 */
	@Deprecated
	@Override
    public Procedimiento obtenerProcedimientoPorIdTramitador(String idTramitador) throws ArchitectureException {
		Procedimiento result = null;
		try {
			// Matches the refProcedimiento property only; if several procedures share the
			// reference, the first list element is returned, and the query adds no ordering to fix
			// which one that is.
			List procedimientos = getSession().createCriteria(getPersistentClass()).add(Restrictions.eq("refProcedimiento", idTramitador)).list();
    		if((procedimientos!=null)&&(procedimientos.size()>0)) {
	        	result  = (Procedimiento)procedimientos.get(0);
			}
	    }catch (QueryException qEx) {
	        throw new ArchitectureException(qEx.getMessage());
	    }
	    finally {
	        // Runs whether the query returns or throws, so the wrapped ArchitectureException still
	        // leaves after finishOperation().
	        finishOperation();
		}
	    return result;
	}
	
	@Override
	public Procedimiento obtenerProcedimientoPorIdTramitador(String idTramitador,ISistema sistema) throws ArchitectureException {
		Procedimiento result = null;
		try {
			// The ISistema must be a Sistema instance; any other implementation fails the cast
			// with a ClassCastException, which this catch does not wrap.
			List procedimientos = getSession().createCriteria(getPersistentClass()).add(Restrictions.eq("sistema", (Sistema)sistema)).add(Restrictions.eq("refProcedimiento", idTramitador)).list();
    		if((procedimientos!=null)&&(procedimientos.size()>0)) {
	        	result  = (Procedimiento)procedimientos.get(0);
			}
	    }catch (QueryException qEx) {
	        throw new ArchitectureException(qEx.getMessage());
	    }
	    finally {
	        finishOperation();
		}
	    return result;
	}

	@Override
	public List<Procedimiento> obtenerProcedimientoPorIdSistema(
			String idSistema) throws ArchitectureException {
		// Starts empty, so a query with no rows returns an empty list rather than null.
		List<Procedimiento> listaProcedimientos = new LinkedList();
		// A separate Session from getSession(), opened here and closed in finally after
		// finishOperation().
		Session sesion=getSessionFactory().openSession();
		try{						
			String q = "SELECT proc.ID_PROCEDIMIENTO, proc.REF_PROC, proc.DESCRIPCION " +
					"FROM procedimiento proc " +
					"WHERE proc.SISTEMA = :idSistema";
			
			SQLQuery query = sesion.createSQLQuery(q);
			// The system id is bound as a String parameter against the SISTEMA column.
			query.setString("idSistema", idSistema);
			List result = query.list();			
			if(result!=null){
				for(Object obj:result){
					// Columns come back in SELECT order: 0 ID_PROCEDIMIENTO, 1 REF_PROC, 2
					// DESCRIPCION. A null column skips its setter, so that field keeps the
					// Procedimiento default.
					Object[] array = (Object[])obj;
					Procedimiento procedimiento = new Procedimiento();
					if(array[0]!=null){
						// The id is expected as BigDecimal and narrowed with longValue(), e.g.
						// BigDecimal 42 becomes 42L; a different numeric type from the driver
						// would fail this cast.
						BigDecimal id = (BigDecimal)array[0];
				        procedimiento.setId(id.longValue());
					}
					if(array[1]!=null){
						procedimiento.setRefProcedimiento((String)array[1]);
					}
					if(array[2]!=null){
						procedimiento.setDescripcion((String)array[2]);
					}
					listaProcedimientos.add(procedimiento);
				}
			}	
		} catch (QueryException qEx) {
	        throw new ArchitectureException("hibernate.error.query", qEx.getMessage());
	    } 		
	    finally {
	        finishOperation();
	        sesion.close();
		}
		return listaProcedimientos;		
	}

	@Override
	public List<Procedimiento> obtenerProcedimientosModulo(String idModulo) throws ArchitectureException {
		List<Procedimiento> listaProcedimientos = new LinkedList();
		Session sesion=getSessionFactory().openSession();
		try{						
			// Joins procedimiento to modulo_procedimiento on REL_PROCEDIMIENTO and that to
			// definiciones_modulos on REL_DEFMODULO; a procedure linked more than once to the same
			// module definition yields one object per link.
			String q = "SELECT proc.ID_PROCEDIMIENTO, proc.REF_PROC, proc.DESCRIPCION " +
					"FROM procedimiento proc, modulo_procedimiento modproc, definiciones_modulos definicion " +
					"WHERE proc.ID_PROCEDIMIENTO = modproc.REL_PROCEDIMIENTO " +
					"AND modproc.REL_DEFMODULO = definicion.ID_DEF_MODULO " +
					"AND definicion.ID_DEF_MODULO = :idModulo";
			
			SQLQuery query = sesion.createSQLQuery(q);
			query.setString("idModulo", idModulo);
			List result = query.list();			
			if(result!=null){
				for(Object obj:result){
					Object[] array = (Object[])obj;
					Procedimiento procedimiento = new Procedimiento();
					if(array[0]!=null){
						BigDecimal id = (BigDecimal)array[0];
				        procedimiento.setId(id.longValue());
					}
					if(array[1]!=null){
						procedimiento.setRefProcedimiento((String)array[1]);
					}
					if(array[2]!=null){
						procedimiento.setDescripcion((String)array[2]);
					}
					listaProcedimientos.add(procedimiento);
				}
			}	
		} catch (QueryException qEx) {
	        throw new ArchitectureException("hibernate.error.query", qEx.getMessage());
	    } 		
	    finally {
	        finishOperation();
	        sesion.close();
		}
		return listaProcedimientos;	
	}

	@Override
	public List<Procedimiento> obtenerProcedimientosPorIds(List<Long> listaIds) throws ArchitectureException {
		List<Procedimiento> listaProcedimientos = new LinkedList();
		Session sesion=getSessionFactory().openSession();
		try{		
			// Returns before building the IN clause, because an empty list would produce "()"; the
			// finally block still runs and closes the Session. A null listaIds throws
			// NullPointerException here.
			if (listaIds.isEmpty()) {
				return listaProcedimientos;
			}
			// List.toString renders e.g. [3, 7, 12]; the two replaces turn it into (3, 7, 12),
			// which is concatenated straight into the SQL instead of being bound.
			String listaIdsAux = listaIds.toString();
			listaIdsAux = listaIdsAux.replace('[', '(');
			listaIdsAux = listaIdsAux.replace(']', ')');
			String q = "SELECT proc.ID_PROCEDIMIENTO, proc.REF_PROC, proc.DESCRIPCION, proc.SISTEMA " +
					"FROM procedimiento proc " +
					"WHERE proc.ID_PROCEDIMIENTO IN "+ listaIdsAux;
			SQLQuery query = sesion.createSQLQuery(q);
			List result = query.list();			
			if(result!=null){
				for(Object obj:result){
					Object[] array = (Object[])obj;
					Procedimiento procedimiento = new Procedimiento();
					if(array[0]!=null){
						BigDecimal id = (BigDecimal)array[0];
						procedimiento.setId(id.longValue());
					}
					if(array[1]!=null){
						procedimiento.setRefProcedimiento((String)array[1]);
					}
					if(array[2]!=null){
						procedimiento.setDescripcion((String)array[2]);
					}
					if(array[3]!=null){
						// The Sistema carries only the id from the SISTEMA column; its other
						// fields stay unset.
						Sistema sistema = new Sistema(); 
						BigDecimal id = (BigDecimal)array[3];
				        sistema.setId(id.longValue());
				        procedimiento.setSistema(sistema);
					}
					listaProcedimientos.add(procedimiento);
				}
			}	
		} catch (QueryException qEx) {
	        throw new ArchitectureException("hibernate.error.query", qEx.getMessage());
	    } 		
	    finally {
	        finishOperation();
	        sesion.close();
		}
		return listaProcedimientos;	
	}

	@Override
	public List<Procedimiento> obtenerProcedimientosPorIdsSistemas(List<String> listaIds) throws ArchitectureException {
		List<Procedimiento> listaProcedimientos = new LinkedList();
		Session sesion=getSessionFactory().openSession();
		try{		
			String q = "SELECT proc.ID_PROCEDIMIENTO, proc.REF_PROC, proc.DESCRIPCION, proc.SISTEMA, sist.CODIGO, sist.C_JNDI_TREWA " +
					"FROM procedimiento proc, sistema sist " +
					"WHERE proc.sistema = sist.id_sistema AND proc.sistema IN (:listaIds)";
			SQLQuery query = sesion.createSQLQuery(q);
			query.setParameterList("listaIds", listaIds);
			List result = query.list();			
			if(result!=null){
				for(Object obj:result){
					Object[] array = (Object[])obj;
					Procedimiento procedimiento = new Procedimiento();
					if(array[0]!=null){
						BigDecimal id = (BigDecimal)array[0];
				        procedimiento.setId(id.longValue());
					}
					if(array[1]!=null){
						procedimiento.setRefProcedimiento((String)array[1]);
					}
					if(array[2]!=null){
						procedimiento.setDescripcion((String)array[2]);
					}
					// Columns 3 to 5 are SISTEMA, CODIGO and C_JNDI_TREWA; código and JNDI are
					// only copied when the system id is present, since the Sistema is built only
					// then.
					if(array[3]!=null){
						Sistema sistema = new Sistema();  
						BigDecimal id = (BigDecimal)array[3];
				        sistema.setId(id.longValue());
				        if(array[4]!=null){
							sistema.setCodigo((String)array[4]);
						}
				        if(array[5]!=null){
				        	sistema.setJndiTrewa((String)array[5]);
						}				        
				        procedimiento.setSistema(sistema); 
					}
					listaProcedimientos.add(procedimiento);
				}
			}	
		} catch (QueryException qEx) {
	        throw new ArchitectureException("hibernate.error.query", qEx.getMessage());
	    } 		
	    finally {
	        finishOperation();
	        sesion.close();
		}
		return listaProcedimientos;	
	}
	
}
