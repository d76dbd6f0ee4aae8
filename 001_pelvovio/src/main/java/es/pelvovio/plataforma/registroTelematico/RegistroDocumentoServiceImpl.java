/*
 * Reads and updates the registration data attached to a process document through the workflow
 * engine API returned by getApiUI(), turning engine TrException failures into BusinessException
 * with a message key. The document is located by its reference wrapped in a TpoPK key. With no
 * document or no reference, reads return null and updates do nothing. confimarOperacion and
 * deshacerOperacion then commit or roll back the pending changes on that same shared API.
 */
package es.pelvovio.plataforma.registroTelematico;

import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.configuracionTramitacion.ConfiguracionTramitacionServiceImpl;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.service.documentacion.IDocumento;
import es.pelvovio.plataforma.service.documentacion.registroTelematico.IRegistroDocumento;
import es.pelvovio.plataforma.service.documentacion.registroTelematico.IRegistroDocumentoService;

import trewa.bd.tpo.TpoPK;
import trewa.bd.trapi.trapiui.tpo.TrRegistroDocumento;
import trewa.exception.TrException;

/**
 * Servicio para hacer persistente los registros asociados. Especializacion para
 * TREWA
 */
public class RegistroDocumentoServiceImpl extends
		ConfiguracionTramitacionServiceImpl implements IRegistroDocumentoService {
	public RegistroDocumentoServiceImpl() {
		super();
	}

	/**
	 * Modificaion de los datos de registro
	 */
	public void modificarRegistroDocumento(IDocumento docExpediente,
			IRegistroDocumento registro) throws BusinessException {
		if (docExpediente != null && docExpediente.getRefDocumento() != null) {
			try {
				// The registro passed in must wrap an engine TrRegistroDocumento, as
				// RegistroDocumentoTrewa does; any other implementation fails the cast with
				// ClassCastException.
				getApiUI()
						.modificarDatosRegistroDocumento(
								new TpoPK(docExpediente.getRefDocumento()),
								(TrRegistroDocumento) registro
										.getInstanciaMotorTramitacion());
			} catch (TrException e) {
				throw new BusinessException(
						"error.modificacion.registro.telematico");
			}
		}
	}

	/**
	 * Modificaion de los datos de registro
	 */
	public void modificarRegistroDocumento(IDocumento docExpediente,
			IRegistroDocumento registro, String numRegistroActual)
			throws BusinessException {
		if (docExpediente != null && docExpediente.getRefDocumento() != null) {
			try {
				// Same as the two-argument form, but also passes numRegistroActual to the engine
				// call next to the new data.
				getApiUI()
						.modificarDatosRegistroDocumento(
								new TpoPK(docExpediente.getRefDocumento()),
								numRegistroActual,
								(TrRegistroDocumento) registro
										.getInstanciaMotorTramitacion());
			} catch (TrException e) {
				throw new BusinessException(
						"error.modificacion.registro.telematico");
			}
		}
	}

	/**
	 * Obtencion del registro documento
	 */
	public IRegistroDocumento obtenerRegistroDocumento(IDocumento docExpediente)
			throws BusinessException {
		if (docExpediente != null && docExpediente.getRefDocumento() != null) {
			try {
				TrRegistroDocumento trRegistro = getApiUI()
						.obtenerDatosRegistroDocumento(
								new TpoPK(docExpediente.getRefDocumento()));
				// A document without registration data yields null rather than an empty wrapper,
				// so callers must check before reading fields.
				if (trRegistro == null) {
					return null;
				} else {
					return new RegistroDocumentoTrewa(trRegistro);
				}
			} catch (TrException e) {
				throw new BusinessException(
						"error.obteniendo.registro.telematico");
			}
		}
		return null;
	}

	public Boolean confimarOperacion() {
		// Autocommit is switched on only for this commit and the earlier setting is put back
		// afterwards, so later calls on the shared API keep the caller's transaction mode.
		boolean autocommit = getApiUI().getAutoCommit();
		getApiUI().setAutoCommit(true);
		boolean res = getApiUI().commit();
		getApiUI().setAutoCommit(autocommit);
		return res;
	}

	public Boolean deshacerOperacion() {
		return getApiUI().rollback();
	}

	/**
	 * Devuelve el servicio de log
	 * 
	 * @return servicio de log
	 */
	public ILogService getLogService() {
		// Public pass-throughs to the inherited log service, so it can be read and replaced from
		// outside the class.
		return super.getLogService();
	}

	/**
	 * Establece un nuevo servicio de log
	 * 
	 * @param logService
	 *            servicio de log
	 */
	public void setLogService(ILogService logService) {
		super.setLogService(logService);
	}
}
