package es.pelvovio.plataforma.tiposModulo.dao.hibernate;

import es.pelvovio.plataforma.modulos.dao.hibernate.AbstractDAO;
import es.pelvovio.plataforma.tiposModulo.ITiposModulo;
import es.pelvovio.plataforma.tiposModulo.TiposModulo;
import es.pelvovio.plataforma.tiposModulo.dao.ITiposModuloDAO;

/**
 * Implementación con Hibernate del DAO de tipos de módulo.
 */
public class HibernateTiposModuloDAO extends AbstractDAO<ITiposModulo, Long> implements ITiposModuloDAO {

	public HibernateTiposModuloDAO() {
		super();
		// The type argument is the interface ITiposModulo, so the mapped class is set here.
		persistentClass = TiposModulo.class;
	}

}
