/*
 * Mutable holder for a single configuration-file entry, identified only by its name.
 */
package es.pelvovio.plataforma.administracion.modulodatos;

public class ConfigFicheroConf {
	private String strNombre;

	public final String getStrNombre() {
		return strNombre;
	}
	public final void setStrNombre(String strNombre) {
		this.strNombre = strNombre;
	}
}
