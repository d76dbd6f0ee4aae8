package es.pelvovio.plataforma.controlCajetin.dao;

import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.controlCajetin.CajetinDocumento;
import es.pelvovio.plataforma.modulos.dao.IGenericDAO;

/**
 * DAO for CajetinDocumento keyed by Long ids. The lookup by document takes the String idDocExp
 * value instead.
 */
public interface ICajetinDocumentoDAO extends IGenericDAO<CajetinDocumento, Long> {
	
	/**
	 * Devuelve el cajetin del documento con el identificador indicado, o null si no existe.
	 * @param idDocumento
	 */
	public CajetinDocumento obtenerCajetinPorIdDocumento (String idDocumento) throws BusinessException;
	
}
