package es.pelvovio.plataforma.modulos;

import java.io.Serializable;

/**
 * Versión de un módulo con la forma "1.0.0.0". Se compara parte a parte: las partes numéricas
 * por su valor y las demás como texto; una parte que falta cuenta como 0, de modo que "0.1" y
 * "0.1.0.0" son iguales. Se guarda como texto (columna VERSION) a través de
 * DefinicionModulo.getVersionString / Requisito.getVersionMinimaString.
 */
public class Version implements Comparable<Version>, Serializable {

	private static final long serialVersionUID = 1L;

	/** Texto de la versión tal como se recibió. */
	private String version;

	/** Partes de la versión separadas por puntos. */
	private String[] partes;

	/**
	 * Constructor.
	 * 
	 * @param version texto de la versión, p.ej. "1.0.0.0".
	 */
	public Version(String version) {
		super();
		this.version = version.trim();
		this.partes = this.version.split("\\.");
	}

	/**
	 * Compara esta versión con otra parte a parte.
	 * 
	 * @param otra versión a comparar.
	 * @return negativo, cero o positivo según esta versión sea anterior, igual o posterior.
	 */
	public int compareTo(Version otra) {
		int longitud = Math.max(this.partes.length, otra.partes.length);
		int result = 0;
		for (int i = 0; i < longitud && result == 0; i++) {
			String a = (i < this.partes.length) ? this.partes[i] : "0";
			String b = (i < otra.partes.length) ? otra.partes[i] : "0";
			if (esNumero(a) && esNumero(b)) {
				result = new java.math.BigInteger(a).compareTo(new java.math.BigInteger(b));
			} else {
				result = a.compareTo(b);
			}
		}
		return result;
	}

	private static boolean esNumero(String parte) {
		return parte.length() > 0 && parte.matches("[0-9]+");
	}

	@Override
	public String toString() {
		return this.version;
	}

}
