/*
 * Adds two reservation lookups to the generic DAO that supplies insert, update and delete: by
 * expediente, and by expediente plus phase. Each also has a deprecated form without the jndiTrewa
 * filter.
 */
package es.pelvovio.plataforma.reserva.dao;

import es.pelvovio.plataforma.modulos.dao.IGenericDAO;
import es.pelvovio.plataforma.reserva.Reserva;

public interface IReservaDAO extends IGenericDAO<Reserva, Long> {
    
    @Deprecated
	public Reserva findUnique(Long idExp, Long fase);
    public Reserva findUnique(Long idExp, Long fase,String jndiTrewa);
    
    @Deprecated
	public Reserva findByIdExp(Long idExp);
    public Reserva findByIdExp(Long idExp,String jndiTrewa);
}
