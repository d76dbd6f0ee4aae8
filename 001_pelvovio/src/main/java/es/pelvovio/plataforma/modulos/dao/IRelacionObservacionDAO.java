/*
 * Data access for RelacionObservacion records keyed by Long.
 */
package es.pelvovio.plataforma.modulos.dao;

import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.modulos.RelacionObservacion;

public interface IRelacionObservacionDAO extends IGenericDAO<RelacionObservacion, Long> {
    /**
     * Declares BusinessException, unlike the inherited delete, which declares
     * ArchitectureException.
     */
    void borrarRelacionObservacion(RelacionObservacion relacionObservacion) throws BusinessException;
}
