// Stand-in for the JODConverter 3 office manager configuration: builds a JODConverter 4 local office manager
// that starts LibreOffice (found in its usual places) on the given port.
package org.artofsolving.jodconverter.office;

import org.jodconverter.core.office.OfficeException;
import org.jodconverter.core.task.OfficeTask;
import org.jodconverter.local.office.LocalOfficeManager;

/**
 * Configuración del servicio de oficina local.
 */
public class DefaultOfficeManagerConfiguration {

	private int portNumber = 2002;

	public DefaultOfficeManagerConfiguration setPortNumber(int portNumber) {
		this.portNumber = portNumber;
		return this;
	}

	public OfficeManager buildOfficeManager() {
		final LocalOfficeManager local = LocalOfficeManager.builder().portNumbers(portNumber).startFailFast(true).build();
		return new OfficeManager() {

			public void execute(OfficeTask task) throws OfficeException {
				local.execute(task);
			}

			public boolean isRunning() {
				return local.isRunning();
			}

			public void start() throws OfficeException {
				local.start();
			}

			public void stop() throws OfficeException {
				local.stop();
			}
		};
	}
}
