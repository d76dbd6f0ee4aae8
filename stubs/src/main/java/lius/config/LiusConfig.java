// Stand-in for the LIUS indexing configuration: text extraction is handed on to Apache Tika, which decides
// the supported types itself, so no settings are kept.
package lius.config;

/**
 * Configuración de la extracción de texto.
 */
public class LiusConfig {

	LiusConfig() {
	}
}
