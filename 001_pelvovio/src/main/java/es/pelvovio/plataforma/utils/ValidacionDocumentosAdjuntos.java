package es.pelvovio.plataforma.utils;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Rejects attachments by file extension, using a fixed block list.
 */
public class ValidacionDocumentosAdjuntos {

	/**
	 * Entries are lowercase and are compared exactly against the lowercased extension.
	 */
	private static List<String> extensionesNoPermitidas = Arrays.asList("html","htm","css","js","jsp",
																		"swf","java","c","zip","rar",
																		"7z","ace","jsf","xhtml","avi",
																		"bat","bin","class","com","cpp",
																		"dat","dbf","divx","dll","dos",
																		"drv","eps","exe","grp","gz",
																		"ini","jar","jav","lha","lib",
																		"lnk","lzh","m","mov","mpg",
																		"msi","old","p","pct","pcx",
																		"php","php3","pif","pl","pls",
																		"ppj","pps","ppt","ps","psd",
																		"psp","pwl","qt","reg","scr",
																		"sql","sys","swp","tar","tgz",
																		"theme","torrent","url","uu","uue",
																		"vbs","vivo","voc","vue","vxd",
																		"wav","xm","zoo");

	/**
	 * Returns "" when the document is accepted, or otherwise a user message. The extension is the
	 * text after the last '.': "a.tar.gz" is checked as "gz" and rejected, while "a.gz.pdf" is
	 * checked as "pdf" and allowed. A name without a dot is compared as a whole. A null name with
	 * a non-empty file throws NullPointerException.
	 */
	public static String validarDocumentoAdjunto(File fichero, String nombreDocumento) {
		String resultado = "";

		//Se trata el caso en el cual el fichero este vacío
		if (fichero == null){
			resultado = "NO SE PUEDE ADJUNTAR UN DOCUMENTO VACÍO.";
		}
		else if (fichero.length() == 0 || "".equals(nombreDocumento)){
			// File.length() is 0 for a missing file as well, so a file that does not exist is
			// reported as empty.
			resultado = "NO SE PUEDE ADJUNTAR UN DOCUMENTO VACÍO.";
		}
		else{
			//Se va a buscar si en realidad la extension está en la lista de las que no son validas
			final String extension = nombreDocumento.substring(nombreDocumento.lastIndexOf(".") + 1).toLowerCase();
			boolean permitida = true;
			String formatoNoPer = "";

			// The loop stops at the first match. Single-letter entries such as "m" and "p" match
			// only those exact extensions.
			for (int i = 0; i < extensionesNoPermitidas.size() && permitida; i++){
				formatoNoPer = extensionesNoPermitidas.get(i);
				if (formatoNoPer.equals(extension)){
					permitida = false;
				}
			}
			//Se crea el mensaje para saber si el formato del doc está permitido o no.
			if (!permitida){
				resultado = "EL FORMATO DEL DOCUMENTO ADJUNTADO NO ES UN FORMATO VÁLIDO.";
			}
		}

		return resultado;
	}
}
