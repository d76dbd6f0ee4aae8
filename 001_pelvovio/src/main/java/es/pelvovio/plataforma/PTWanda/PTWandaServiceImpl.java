/*
 * Implements IPTWandaService without adding behaviour of its own; it only holds a log service that
 * is set and read through its accessors.
 */
package es.pelvovio.plataforma.PTWanda;

import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.service.PTWanda.IPTWandaService;

public class PTWandaServiceImpl implements IPTWandaService {

	private ILogService logService;
	
	public ILogService getLogService() {
		return logService;
	}

	public void setLogService(ILogService logService) {
		this.logService = logService;
	}
}
