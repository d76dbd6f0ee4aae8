/*
 * Appends a signature file extension to a name: ".p7s" when the format is PKCS7 or CMS in any
 * letter case, otherwise ".xml"; a null format throws NullPointerException.
 */
package es.pelvovio.plataforma.inicio.Afirma.webservices.firma.utils;

public class UtilsSignature {
	
	public static String getServerSignatureFileName(String fileName, String format){
		if(isASN1TypeOfSignature(format)){
			fileName += ".p7s";
		}else{
			fileName += ".xml";
		}
		
		return fileName;
	}

	
	public static boolean isASN1TypeOfSignature(String format){
		
		if ((format.equalsIgnoreCase("PKCS7")) || (format.equalsIgnoreCase("CMS"))){
			return true;
		}else return false;
		
	}
}
