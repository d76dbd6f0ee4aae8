package es.pelvovio.plataforma.comunes.accesoUsuario;

import java.security.SecureRandom;

/**
 * Genera el token que identifica la sesion de un usuario tras acceder.
 */
public final class GeneracionTokenUsuario {

	private static final char[] CARACTERES =
		"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".toCharArray();

	private static final SecureRandom ALEATORIO = new SecureRandom();

	private GeneracionTokenUsuario() {
	}

	/**
	 * Obtiene una cadena de letras y digitos elegidos al azar.
	 * 
	 * @param longitud numero de caracteres
	 * @return la cadena
	 */
	public static String getCadenaAlfanumAleatoria(int longitud) {
		StringBuilder cadena = new StringBuilder(longitud);
		for (int i = 0; i < longitud; i++) {
			cadena.append(CARACTERES[ALEATORIO.nextInt(CARACTERES.length)]);
		}
		return cadena.toString();
	}
}
