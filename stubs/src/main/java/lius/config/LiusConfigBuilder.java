// Stand-in for the LIUS configuration builder.
package lius.config;

/**
 * Construye la configuración de la extracción de texto.
 */
public final class LiusConfigBuilder {

	private static final LiusConfigBuilder INSTANCIA = new LiusConfigBuilder();

	private LiusConfigBuilder() {
	}

	public static LiusConfigBuilder getSingletonInstance() {
		return INSTANCIA;
	}

	public LiusConfig getLiusConfig(String ruta) {
		return new LiusConfig();
	}
}
