package es.pelvovio.plataforma.notas.dao;

import es.pelvovio.plataforma.modulos.dao.IGenericDAO;
import es.pelvovio.plataforma.service.notas.INotasExpediente;

import java.util.List;

/**
 * DAO del módulo de notas
 * 
 *
 */
public interface INotasExpedienteDAO extends IGenericDAO<INotasExpediente, Long> {

    /**
     * Devuelve todas las notas
     * 
     * @deprecated Usar la versión que recibe el JNDI TRewA.
     * @return devuelve una lista de todas las notas de la BBDD
     * 
     */
    @Override
    @Deprecated
    List<INotasExpediente> findAll();
    
    /**
     * Devuelve todas las notas del JNDI pasado.
     * @param jndiTrewa perfil
     * @return lista de notas.
     */
    List<INotasExpediente> findAll(String jndiTrewa);
    
    /**
     * Busca las notas que coinciden con el refExp y la fecha proporcionada.
     * @param refExp referencia del expediente
     * @param dia dia del mes
     * @param mes numero del mes
     * @param anyo año
     * @deprecated Usar la versión que recibe el JNDI TRewA.
     * @return lista de las notas que coinciden con los parámetros proporcionados
     */
    @Deprecated
    List<INotasExpediente> findByRefExpyFecha(String refExp, Long dia, Long mes, Long anyo);
    
    /**
     * Busca las notas que coinciden con el refExp y la fecha proporcionada.
     * @param refExp referencia del expediente
     * @param dia dia del mes
     * @param mes numero del mes
     * @param anyo año
     * @param jndiTrewa perfil
     * @return lista de las notas que coinciden con los parámetros proporcionados
     */
    List<INotasExpediente> findByRefExpyFecha(String refExp, Long dia, Long mes, Long anyo, String jndiTrewa);

    /**
     * Devuelve todas las notas de un expediente
     * @deprecated Usar la versión que recibe el JNDI TRewA.
     * @param refExp
     *            Referencia del expediente del que queremos obtener sus notas
     *            asociadas
     * @return lista de notas del expediente
     * 
     */
    @Deprecated
    List<INotasExpediente> findByRefExp(String refExp);
    
    /**
     * Devuelve todas las notas de un expediente
     * 
     * @param refExp
     *            Referencia del expediente del que queremos obtener sus notas
     *            asociadas
     * @param jndiTrewa perfil
     * @return lista de notas del expediente
     * 
     */
    List<INotasExpediente> findByRefExp(String refExp, String jndiTrewa);

}
