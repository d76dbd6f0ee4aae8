// Stand-in for the @firma ticket authentication client builder: keeps the configuration the platform installs.
package es.pelvovio.afirma.authentication;

import java.util.Properties;

/**
 * Configuración del cliente de tickets de autenticación.
 */
public final class TicketClientBuilder {

	private static Properties configuration;

	private TicketClientBuilder() {
	}

	public static synchronized void setConfiguration(Properties properties) {
		configuration = properties;
	}

	public static synchronized Properties getConfiguration() {
		return configuration;
	}
}
