/*
 * Plain holder for one dependency entry: a name and a version string, both null until their
 * setters are called.
 */
package es.pelvovio.plataforma.administracion.modulodatos;

public class ConfigDependencia {
	private String strNombre;
	private String strVersion;

	public final String getStrNombre() {
		return strNombre;
	}
	public final void setStrNombre(String strNombre) {
		this.strNombre = strNombre;
	}
	public final String getStrVersion() {
		return strVersion;
	}
	public final void setStrVersion(String strVersion) {
		this.strVersion = strVersion;
	}
}
