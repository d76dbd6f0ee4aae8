/*
 * Implements the reservation lookups as Hibernate Criteria queries on the Session from
 * AbstractDAO. They match idExp, plus fase for findUnique, and add a jndiTrewa restriction only
 * when that argument is not null. That is how the deprecated overloads search across every
 * connection value. Each query returns the first row of the result list or null, and calls
 * finishOperation in finally whether it succeeds or throws.
 */
package es.pelvovio.plataforma.reserva.dao.hibernate;

import es.pelvovio.plataforma.modulos.dao.hibernate.AbstractDAO;
import es.pelvovio.plataforma.reserva.Reserva;
import es.pelvovio.plataforma.reserva.dao.IReservaDAO;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.QueryException;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

public class HibernateReservaDAO extends AbstractDAO<Reserva, Long> implements IReservaDAO {

    @Override
    @Deprecated
    public Reserva findUnique(Long idExp, Long fase)
    {
        // Passing null drops the jndiTrewa restriction; it does not match only rows whose
        // jndiTrewa is null.
        return this.findUnique(idExp, fase, null);
    }
    
    
    
    @Override
    public Reserva findUnique(Long idExp, Long fase, String jndiTrewa)
    {
        Reserva result = null;
        try
        {
            Session session = this.getSession();
            Criteria criteria = session.createCriteria(persistentClass);
            criteria.add(Restrictions.eq("idExp", idExp));
            criteria.add(Restrictions.eq("fase", fase));
            if (jndiTrewa != null)
            {
                criteria.add(Restrictions.eq("jndiTrewa", jndiTrewa));
            }
            List<Reserva> lista = criteria.list();
            if (lista != null && lista.size() > 0)
            {
                // Only the first match is returned, and no order is set, so if several rows match,
                // which one comes back is not fixed.
                result = lista.get(0);
            }
            
        } catch (QueryException qEx)
        {
            // A QueryException is printed and swallowed, so the caller gets null exactly as if no
            // row existed.
            qEx.printStackTrace();
        } finally
        {
            // Pairs each getSession call with finishOperation, on success and on any exception.
            this.finishOperation();
        }
        return result;

    }

    @Override
    @Deprecated
    public Reserva findByIdExp(Long idExp)
    {
        // Same null-filter shortcut as the deprecated findUnique: every jndiTrewa value is
        // searched.
        return findByIdExp(idExp, null);
    }
    
    @Override
    public Reserva findByIdExp(Long idExp, String jndiTrewa)
    {
        Reserva result = null;
        try
        {
            Session session = this.getSession();
            Criteria criteria = session.createCriteria(persistentClass);
            criteria.add(Restrictions.eq("idExp", idExp));
            if (jndiTrewa != null)
            {
                criteria.add(Restrictions.eq("jndiTrewa", jndiTrewa));
            }
            List<Reserva> lista = criteria.list();
            if (lista != null && lista.size() > 0)
            {
                result = lista.get(0);
            }
            
        } catch (QueryException qEx)
        {
            qEx.printStackTrace();
        } finally
        {
            this.finishOperation();
        }
        return result;
    }
}
