/*
 * Data access for RelacionDependencia, adding nothing to the inherited generic operations.
 */
package es.pelvovio.plataforma.modulos.dao;

import es.pelvovio.plataforma.modulos.RelacionDependencia;

public interface IRelacionDependenciaDAO extends IGenericDAO<RelacionDependencia, Long> {
}
