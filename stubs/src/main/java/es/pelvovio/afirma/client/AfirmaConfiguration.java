// Stand-in for the @firma signature client configuration: keeps the properties the platform passes.
package es.pelvovio.afirma.client;

import java.util.Properties;

/**
 * Configuración del cliente de firma.
 */
public class AfirmaConfiguration {

	private Properties properties = new Properties();

	public AfirmaConfiguration configure(Properties properties) {
		this.properties = properties;
		return this;
	}
}
