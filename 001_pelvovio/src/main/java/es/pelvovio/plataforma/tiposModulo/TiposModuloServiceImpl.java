/*
 * Registers module types through an ITiposModuloDAO injected by setter. A type is inserted only
 * when no stored type already has the same name.
 */
package es.pelvovio.plataforma.tiposModulo;

import es.pelvovio.plataforma.PTWanda.PTWandaServiceImpl;
import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.service.tiposModulo.ITiposModuloService;
import es.pelvovio.plataforma.tiposModulo.dao.ITiposModuloDAO;

import java.util.List;

/**
 * @see ITiposModuloService
 */
public class TiposModuloServiceImpl extends PTWandaServiceImpl implements ITiposModuloService {

	/**
	 * Only assigned through setTiposModuloDAO, so it must be set before agregarTipoModulo runs.
	 */
	private ITiposModuloDAO tiposModuloDAO;

	/*
	 * (non-Javadoc)
	 * @see es.pelvovio.plataforma.service.tiposModulo.ITiposModuloService#agregarTipoModulo(es.pelvovio.plataforma.tiposModulo.ITiposModulo)
	 */
	@Override
	public void agregarTipoModulo(ITiposModulo tipoModulo) throws ArchitectureException {
		// The types are registered at every start, so a name already stored is not added again.
		List<ITiposModulo> tipos = tiposModuloDAO.findAll();
		boolean existe = false;
		// A null list from findAll is handled like an empty one, and the new type is inserted.
		if (tipos != null) {
			for (ITiposModulo tipo : tipos) {
				// Names are compared with equals, so case matters. Stored types with a null name
				// never match, and a new type with a null name matches nothing, so it is always
				// inserted.
				if (tipo.getNombre() != null && tipo.getNombre().equals(tipoModulo.getNombre())) {
					existe = true;
				}
			}
		}
		// Example: with stored names PORTLET and WS, adding WS inserts nothing, while adding ws
		// inserts a new row.
		if (!existe) {
			tiposModuloDAO.insert(tipoModulo);
		}
	}

	public ITiposModuloDAO getTiposModuloDAO() {
		return tiposModuloDAO;
	}

	public void setTiposModuloDAO(ITiposModuloDAO tiposModuloDAO) {
		this.tiposModuloDAO = tiposModuloDAO;
	}

}
