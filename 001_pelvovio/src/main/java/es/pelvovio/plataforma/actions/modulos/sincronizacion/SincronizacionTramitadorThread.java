/*
 * Runnable that performs the synchronization with the tramitador and then updates the profiles
 * through IModulosInstalacionService. It uses either the given JNDI name or the service defaults.
 * Whenever run ends, it removes the "sincronizacionRun" entry from the action's shared map, which
 * signals that no synchronization is running.
 */
package es.pelvovio.plataforma.actions.modulos.sincronizacion;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.service.instalaciones.IInstalacionService;
import es.pelvovio.plataforma.service.modulos.IModulosInstalacionService;

public class SincronizacionTramitadorThread implements Runnable{

	private IModulosInstalacionService modulosInstalacionService;
	private IInstalacionService instalacionService;
	private String jndiTrewa;
	
	/**
	 * Leaves jndiTrewa null, so run takes the calls without a JNDI name.
	 */
	public SincronizacionTramitadorThread(IModulosInstalacionService modulosInstalacionService, IInstalacionService instalacionService){
		this.modulosInstalacionService = modulosInstalacionService;
		this.instalacionService = instalacionService;
	}
	
	public SincronizacionTramitadorThread(IModulosInstalacionService modulosInstalacionService, IInstalacionService instalacionService, String jndiTrewa){
		this.modulosInstalacionService = modulosInstalacionService;
		this.instalacionService = instalacionService;
		this.jndiTrewa = jndiTrewa;
	}

	@Override
	public void run() {
		try {
			// A null or empty name selects the default calls. The profile update always follows
			// the synchronization, and it is skipped if the synchronization throws.
			if (jndiTrewa != null && !jndiTrewa.equals("")) {
				modulosInstalacionService.sincronizarConTramitador(jndiTrewa);
				modulosInstalacionService.actualizarPerfiles(jndiTrewa);
			}
			else {
				modulosInstalacionService.sincronizarConTramitador();
				modulosInstalacionService.actualizarPerfiles();
			}
			// Removed on success, on both caught exceptions and, through the finally block,
			// on any other exception, so the action stops reporting "corriendo".
			SincronizacionTramitadorAction.mapaThreadsSincronizacion.remove("sincronizacionRun");
		} catch (BusinessException e) {
			// Business and architecture failures are only printed and never rethrown; any other
			// exception still leaves run after the finally block clears the marker.
			e.printStackTrace();
			SincronizacionTramitadorAction.mapaThreadsSincronizacion.remove("sincronizacionRun");
		} catch (ArchitectureException e) {
			e.printStackTrace();
			SincronizacionTramitadorAction.mapaThreadsSincronizacion.remove("sincronizacionRun");
		} finally {
			SincronizacionTramitadorAction.mapaThreadsSincronizacion.remove("sincronizacionRun");
		}
	}	

	public IModulosInstalacionService getModulosInstalacionService() {
		return modulosInstalacionService;
	}

	public void setModulosInstalacionService(
			IModulosInstalacionService modulosInstalacionService) {
		this.modulosInstalacionService = modulosInstalacionService;
	}

	public IInstalacionService getInstalacionService() {
		return instalacionService;
	}

	public void setInstalacionService(IInstalacionService instalacionService) {
		this.instalacionService = instalacionService;
	}

	public String getJndiTrewa() {
		return jndiTrewa;
	}

	/**
	 * Only read inside run, so it must be set before the thread starts to change which calls are
	 * made.
	 */
	public void setJndiTrewa(String jndiTrewa) {
		this.jndiTrewa = jndiTrewa;
	}
	
}
