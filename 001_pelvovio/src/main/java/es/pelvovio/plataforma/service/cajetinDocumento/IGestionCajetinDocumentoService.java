/*
 * Stores, reads and deletes CajetinDocumento data. Insertion takes the whole object, while
 * retrieval and deletion take only the refDocExp string. Every operation declares
 * BusinessException.
 */
package es.pelvovio.plataforma.service.cajetinDocumento;

import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.controlCajetin.CajetinDocumento;
import es.pelvovio.plataforma.service.PTWanda.IPTWandaService;

/**
 * <b>IGestionCajetinDocumentoService.java</b> Interfaz implementada por GestionCajetinDocumentoServiceImpl.
 */
public interface IGestionCajetinDocumentoService extends IPTWandaService {

	public void insertarInformacionCajetin(CajetinDocumento cajetinDocumento) throws BusinessException;

	public CajetinDocumento obtenerCajetin(String refDocExp) throws BusinessException;

	public void eliminarCajetin(String refDocExp) throws BusinessException;
}
