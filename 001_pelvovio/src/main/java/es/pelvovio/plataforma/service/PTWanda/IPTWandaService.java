package es.pelvovio.plataforma.service.PTWanda;

import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.service.IPublicService;

/**
 * <b>IPTWandaService.java</b> Servicio con acceso al servicio de logs.
 * 
 */
public interface IPTWandaService extends IPublicService {

	/**
	 * Each implementing service holds the log service supplied through setLogService.
	 */
	public ILogService getLogService();
	public void setLogService(ILogService logger);
}
