package es.pelvovio.plataforma.utils;

import java.nio.charset.StandardCharsets;

import org.apache.xml.security.Init;
import org.apache.xml.security.exceptions.Base64DecodingException;
import org.apache.xml.security.utils.Base64;

/**
 * Static helpers for decoding stored data and building the fiscal anagram.
 */
public class PlataformaUtils {

	/**
	 * Parsed to an int to give the error code -1.
	 */
	private static final String COD_OPERACION_DECODIFICACION = "-1";
	
	public static final String[] PATHS_PRUEBAS = new String[] {"applicationContext-hibernate-test.xml"};

	/**
	 * Método para descodificar un campo de otros datos de la bd.
	 * @param otrosDatos Campo de otros datos de la BD.
	 * @param infError Parámetro que indica que el campo otros datos es incorrecto: en su primer
	 *            elemento queda 0, o -1 si no se puede descodificar.
	 * @return Otros datos descodificados.
	 */
	public static String decodificarOtrosDatos(String otrosDatos,
			int[] infError){
		// A null input returns "" without attempting to decode.
		String cadDecod = "";
		infError[0] = 0;//Por defecto indicamos método sin errores
		if (otrosDatos != null){
			try {
				// Init.init() runs on every call, before decoding.
				Init.init();
				final byte[] arrDec = Base64.decode(otrosDatos.getBytes());
				// The decoded bytes are read as UTF-8 text.
				cadDecod = new String(arrDec, StandardCharsets.UTF_8);
			} catch (final Base64DecodingException e) {
				//Si salta una excepción en la decodificación lo notificamos.
				infError[0] = Integer.parseInt(COD_OPERACION_DECODIFICACION);
			}
		}
		return cadDecod;
	}
	
	/**
	 * Método que devuelve el anagrama del NIF a partir de los parametros.
	 * @param nombre nombre del usuario.
	 * @param apellido1 primer apellido del usuario.
	 * @param apellido2 segundo apellido del usuario.
	 * @param nif nif del usuario.
	 * @return anagrama.
	 */
	public static String calcularAnagramaFiscal(String nombre, String apellido1, String apellido2, String nif){
		// Takes 3 characters of apellido1, 2 of apellido2 and 1 of nombre, then the whole nif.
		// Example: "abcd", "efg", "h", "X1" gives "abcefhX1". A shorter surname is padded with
		// blanks, and a null or empty apellido2 adds nothing, as in GestionInteresadosServiceImpl.
		final StringBuilder anagrama = new StringBuilder(String.format("%-3.3s", apellido1));
		if (apellido2 != null && !"".equals(apellido2)) {
			anagrama.append(String.format("%-2.2s", apellido2));
		}
		anagrama.append(nombre.substring(0, 1));
		anagrama.append(nif);
		
		return anagrama.toString();
	}
}
