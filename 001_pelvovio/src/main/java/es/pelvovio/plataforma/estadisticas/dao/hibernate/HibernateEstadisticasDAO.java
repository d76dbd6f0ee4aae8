/*
 * Implements the statistics lookups as Hibernate Criteria queries over the persistent class, using
 * equality restrictions. Each method prints and swallows QueryException, returns its default
 * value, and calls finishOperation in finally on every path.
 */
package es.pelvovio.plataforma.estadisticas.dao.hibernate;

import es.pelvovio.plataforma.estadisticas.Estadisticas;
import es.pelvovio.plataforma.estadisticas.dao.IEstadisticasDAO;
import es.pelvovio.plataforma.modulos.dao.hibernate.AbstractDAO;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.QueryException;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

public class HibernateEstadisticasDAO extends AbstractDAO<Estadisticas,Long> implements IEstadisticasDAO{


    @Override
    public Estadisticas findUnique(String sistema, String procedimiento, String fase) {

    	Estadisticas result = null;

    	try	{    		    		    		
    		// No ordering is set, so when several rows share the triple, which one comes back
    		// depends on the database.
    		List<Estadisticas> lista = (List<Estadisticas> )this.getSession().createCriteria(getPersistentClass())
    												.add(Restrictions.eq("sistema", sistema))
    												.add(Restrictions.eq("fase", fase))
    												.add(Restrictions.eq("procedimiento", procedimiento))
    												.list();
    		
    		   		
    		if (lista != null && lista.size() > 0){
    			result = lista.get(0);
    		}
    	}catch (QueryException qEx){
    		qEx.printStackTrace();
    		// A query error yields null, which the service treats as no row, so it then inserts a
    		// new one.
    		return result;
    	}finally{
    		this.finishOperation();
    	}

    	return result;
	}
	
    @Override
    @SuppressWarnings("unchecked")
    public List<Estadisticas> findProdedimientoSistema(String sistema, String procedimiento) {

    	List<Estadisticas> lista = new ArrayList<Estadisticas>();

    	try	{    		    		    		
    		// Sorted ascending by phase, so the service's list of average times follows phase
    		// order.
    		lista = (List<Estadisticas> )this.getSession().createCriteria(getPersistentClass())
    												.add(Restrictions.eq("sistema", sistema))
    												.add(Restrictions.eq("procedimiento", procedimiento))
    												.addOrder(Order.asc("fase"))
    												.list();
    		
    	}catch (QueryException qEx){
    		qEx.printStackTrace();
    		// lista is reassigned only on success, so an error returns the empty list created
    		// above.
    		return lista;
    	}finally{
    		this.finishOperation();
    	}

    	return lista;
	}


}
