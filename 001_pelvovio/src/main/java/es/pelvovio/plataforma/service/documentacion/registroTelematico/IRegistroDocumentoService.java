/*
 * Service contract for reading a document's registration record and replacing it with a new one;
 * failures surface as BusinessException.
 */
package es.pelvovio.plataforma.service.documentacion.registroTelematico;

import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.service.IConfigurableService;
import es.pelvovio.plataforma.service.documentacion.IDocumento;

public interface IRegistroDocumentoService extends IConfigurableService{

	
	public void modificarRegistroDocumento(IDocumento registroDocumento,IRegistroDocumento newReg) throws BusinessException;
	
	
	/**
	 * Same as the two-argument form, but also takes the JNDI name to use.
	 */
	public void modificarRegistroDocumento(IDocumento registroDocumento,IRegistroDocumento newReg, String jndi) throws BusinessException;
	
	
	/**
	 * Reads the record that the modify methods replace.
	 */
	public IRegistroDocumento obtenerRegistroDocumento(IDocumento documento) throws BusinessException;

	
}
