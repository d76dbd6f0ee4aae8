/*
 * Stores, looks up and deletes CajetinDocumento records through the injected ICajetinDocumentoDAO.
 * DAO ArchitectureExceptions become BusinessExceptions carrying a message key. eliminarCajetin
 * first fetches the record through obtenerCajetin, so a null or unmatched reference deletes
 * nothing and raises no error. setCajetinDocumentoDAO must be called before any other method.
 */
package es.pelvovio.plataforma.cajetinDocumento;

import es.pelvovio.plataforma.PTWanda.PTWandaServiceImpl;
import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.controlCajetin.CajetinDocumento;
import es.pelvovio.plataforma.controlCajetin.dao.ICajetinDocumentoDAO;
import es.pelvovio.plataforma.service.cajetinDocumento.IGestionCajetinDocumentoService;

public class GestionCajetinDocumentoServiceImpl extends PTWandaServiceImpl implements
		IGestionCajetinDocumentoService {

	private ICajetinDocumentoDAO cajetinDocumentoDAO;

	public void insertarInformacionCajetin(CajetinDocumento cajetinDocumento)
			throws BusinessException {
		// Only a record that already carries an id is inserted; with a null id the method returns
		// quietly without touching the DAO.
		if (cajetinDocumento.getId() != null) {
			try {
				this.cajetinDocumentoDAO.insert(cajetinDocumento);
			} catch (ArchitectureException e) {
				throw new BusinessException(
						"error.insertando.relacion.cajetin.documento");
			}
		}
	}

	public CajetinDocumento obtenerCajetin(String refDocExp)
			throws BusinessException {
		CajetinDocumento cajetinDocumento = null;
		// A null reference skips the DAO and returns null, and the DAO may also return null when
		// nothing matches.
		if (refDocExp != null) {
			cajetinDocumento = this.cajetinDocumentoDAO
					.obtenerCajetinPorIdDocumento(refDocExp);
		}
		return cajetinDocumento;
	}

	public void eliminarCajetin(String refDocExp) throws BusinessException {
		CajetinDocumento cajetinDocumento = this.obtenerCajetin(refDocExp);
		if (cajetinDocumento != null) {
			try {
				this.cajetinDocumentoDAO.delete(cajetinDocumento);
			} catch (ArchitectureException e) {
				throw new BusinessException(
						"error.eliminando.cajetin.documento");
			}
		}
	}

	public ICajetinDocumentoDAO getCajetinDocumentoDAO() {
		return cajetinDocumentoDAO;
	}

	public void setCajetinDocumentoDAO(
			ICajetinDocumentoDAO cajetinDocumentoDAO) {
		this.cajetinDocumentoDAO = cajetinDocumentoDAO;
	}
}
