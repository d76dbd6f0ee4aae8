package es.pelvovio.plataforma.cifrado;

import es.pelvovio.plataforma.util.Resources;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Codifica identificadores de transaccion con DES para imprimirlos como codigo de verificacion en
 * los documentos firmados. La clave es estatica, la misma en cada arranque, para que un codigo ya
 * impreso se pueda verificar despues: se deriva del secreto configurado en la propiedad
 * CLAVE_CIFRADO_DES. El mismo texto da siempre el mismo codigo, en hexadecimal en mayusculas, que
 * cabe en un codigo de barras Code 128 A.
 */
public final class StaticDesEncrypter {

	private static final String PROPIEDAD_CLAVE = "CLAVE_CIFRADO_DES";

	private static final String ALGORITMO = "DES/ECB/PKCS5Padding";

	private static final char[] HEXADECIMAL = "0123456789ABCDEF".toCharArray();

	private static final Charset UTF8 = Charset.forName("UTF-8");

	private static StaticDesEncrypter instancia;

	private final SecretKey clave;

	private StaticDesEncrypter(SecretKey clave) {
		this.clave = clave;
	}

	/**
	 * Creates the single instance on first use, once the key property is configured.
	 * 
	 * @throws GeneralSecurityException si la propiedad CLAVE_CIFRADO_DES no esta configurada o la
	 *             clave no se puede crear
	 */
	public static synchronized StaticDesEncrypter getInstance() throws GeneralSecurityException {
		if (instancia == null) {
			String secreto = Resources.getPropiedad(PROPIEDAD_CLAVE);
			if (secreto == null || "".equals(secreto) || secreto.startsWith("VALOR_NO_ENCONTRADO")) {
				throw new GeneralSecurityException("No esta configurada la propiedad " + PROPIEDAD_CLAVE);
			}
			// The DES key is the first 8 bytes of the secret's SHA-256 digest.
			byte[] resumen = MessageDigest.getInstance("SHA-256").digest(secreto.getBytes(UTF8));
			DESKeySpec especificacion = new DESKeySpec(Arrays.copyOf(resumen, DESKeySpec.DES_KEY_LEN));
			instancia = new StaticDesEncrypter(SecretKeyFactory.getInstance("DES").generateSecret(especificacion));
		}
		return instancia;
	}

	/**
	 * Cifra el texto (UTF-8) y devuelve el resultado en hexadecimal en mayusculas.
	 */
	public String encode(String texto) throws GeneralSecurityException {
		Cipher cifrador = Cipher.getInstance(ALGORITMO);
		cifrador.init(Cipher.ENCRYPT_MODE, clave);
		byte[] cifrado = cifrador.doFinal(texto.getBytes(UTF8));
		char[] resultado = new char[cifrado.length * 2];
		for (int i = 0; i < cifrado.length; i++) {
			resultado[2 * i] = HEXADECIMAL[(cifrado[i] >> 4) & 0x0F];
			resultado[2 * i + 1] = HEXADECIMAL[cifrado[i] & 0x0F];
		}
		return new String(resultado);
	}
}
