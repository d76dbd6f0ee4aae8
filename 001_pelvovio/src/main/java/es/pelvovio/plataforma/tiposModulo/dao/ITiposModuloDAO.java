package es.pelvovio.plataforma.tiposModulo.dao;

import es.pelvovio.plataforma.modulos.dao.IGenericDAO;
import es.pelvovio.plataforma.tiposModulo.ITiposModulo;

/**
 * DAO de los tipos de módulo. Declara solo las operaciones heredadas.
 */
public interface ITiposModuloDAO extends IGenericDAO<ITiposModulo, Long> {
}
