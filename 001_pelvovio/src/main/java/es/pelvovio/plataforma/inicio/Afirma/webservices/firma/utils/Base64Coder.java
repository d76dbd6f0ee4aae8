package es.pelvovio.plataforma.inicio.Afirma.webservices.firma.utils;

import java.util.Base64;

/**
 * Codificacion Base64 del contenido que se envia a la plataforma de firma.
 */
public class Base64Coder {

	/**
	 * Codifica los datos en Base64 (alfabeto estandar, sin saltos de linea).
	 * 
	 * @param datos bytes a codificar
	 * @return los caracteres Base64, en ASCII
	 */
	public byte[] encodeBase64(byte[] datos) {
		return Base64.getEncoder().encode(datos);
	}
}
