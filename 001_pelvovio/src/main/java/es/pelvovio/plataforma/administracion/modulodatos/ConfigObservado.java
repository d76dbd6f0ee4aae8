/*
 * Mutable holder for one observed entry, which carries only a name string.
 */
package es.pelvovio.plataforma.administracion.modulodatos;

public class ConfigObservado {
	private String strNombre;

	public String getStrNombre() {
		return strNombre;
	}
	public final void setStrNombre(String strNombre) {
		this.strNombre = strNombre;
	}
}
