/*
 * Data access for AccesoPT records keyed by Long, extending the generic DAO operations.
 */
package es.pelvovio.plataforma.modulos.dao;

import es.pelvovio.plataforma.modulos.AccesoPT;

import java.util.List;

import org.hibernate.HibernateException;

public interface IAccesoDAO extends IGenericDAO<AccesoPT, Long> {
    /**
     * Unlike the inherited insert, returns a Long and declares HibernateException.
     */
    Long insertar(AccesoPT accesoPT) throws HibernateException, ClassCastException;
    List<AccesoPT> findAllFiltrando(Long id, String codigoUsuario, String codigoPuestoTrabajo, String codigoUnidadOrg, String tipoAcceso, Long sistema);
}
