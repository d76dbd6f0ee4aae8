package es.pelvovio.plataforma.editorParrafos;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import trewa.bd.sql.ClausulaWhere;
import trewa.bd.sql.OperadorWhere;
import trewa.bd.tpo.TpoPK;
import trewa.bd.trapi.trapiui.TrAPIUI;
import trewa.bd.trapi.trapiui.tpo.TrEmpleado;
import trewa.bd.trapi.trapiui.tpo.TrExplorador;
import trewa.bd.trapi.trapiui.tpo.TrFirmante;
import trewa.exception.TrException;
import trewa.util.TpoFecha;

/**
 * Utilidades de formato de cadenas y fechas, y obtención del pie de firma del
 * firmante de un documento.
 * 
 */
public class AgendaUtil {

	public static final int DEFAULT_SHORT_LENGTH = 55;

	/**
	 * Returns the input unchanged when it is null, empty or shorter than tamanio; otherwise the
	 * result is exactly tamanio characters, ending in "...". With tamanio 10, a 10-character
	 * string becomes its first 7 characters plus "...".
	 */
	public static String shortString(String pCadena, int tamanio) {

		String res = "";
		String sufix = "...";
		if (pCadena == null || pCadena.equals("") || pCadena.length() < tamanio) {

			res = pCadena;

		} else {

			String inicio = String.valueOf(pCadena
					.substring(0, tamanio - sufix.length()));

			StringBuilder builder = new StringBuilder(inicio);
			res = builder.append(sufix).toString();
		}

		return res;

	}

	public static String shortString(String pCadena) {

		return shortString(pCadena, DEFAULT_SHORT_LENGTH);

	}

	/**
	 * Splits on whitespace, lowercases each word, uppercases its first letter and rejoins with
	 * single spaces: "  hOLA   mundo " gives "Hola Mundo".
	 */
	public static String initCap(String workstring) {
		StringTokenizer st = new StringTokenizer(workstring.trim());
		String retval = "";
		try {
			while (st.hasMoreElements()) {
				StringBuffer palabra = new StringBuffer(st.nextToken().toLowerCase());
				retval += Character.toUpperCase(palabra.charAt(0))
						+ palabra.toString().substring(1) + (st.hasMoreTokens() ? " " : "");
			}
		} catch (NoSuchElementException e) {

			retval = "";
		}

		return retval;

	}

	/**
	 * Builds the signature footer: the label (if any) plus ", ", then the signer's treatment or
	 * post, and for delegates the linked signers' lines joined by "\n". Throws TrException when no
	 * signer matches idFirmante.
	 */
	public static String obtenerPieFirma(TrAPIUI apiUI, TpoPK idFirmante,
			String codUsuario, String etiqueta) throws TrException {
		String sPie = "";

		if (etiqueta != null && !etiqueta.equals("")) {
			etiqueta += ", ";
		} else {
			etiqueta = "";
		}

		sPie = etiqueta;

		// A null id becomes -1 so the query still has a value to compare; if that matches no
		// signer, the exception below is thrown.
		if (idFirmante == null) {
			idFirmante = new TpoPK(-1L);
		}

		ClausulaWhere wFirmantes = new ClausulaWhere();
		wFirmantes.addExpresion(TrFirmante.CAMPO_REFFIRMANTE,
				OperadorWhere.OP_IGUAL, idFirmante.toString());
		TrFirmante[] firmantePpal = apiUI
				.obtenerFirmantesDefinidos(wFirmantes, null);

		if (firmantePpal != null && firmantePpal.length > 0) {

			// obtenemos el tratamiento del firmante
			String tratamiento = obtenerTratamiento(apiUI, codUsuario,
					firmantePpal[0].getUNIORGANICA(), firmantePpal[0].getPTOTRABAJO());

			if (firmantePpal[0].getTIPO().equals("P")) { // Principal
				sPie += tratamiento.equals("") ? firmantePpal[0].getPUESTO()
						: tratamiento;
			} else if (firmantePpal[0].getTIPO().equals("D")) { // Delegado

				// For a delegate, the principal's treatment or post goes first, then this
				// disposition text and this signer's own treatment or post.
				String txtDeleg = firmantePpal[0].getTEXTODISPOSICION().getDESCRIPCION()
						+ "\n"
						+ (tratamiento.equals("") ? firmantePpal[0].getPUESTO()
								: tratamiento);

				ClausulaWhere wPpal = new ClausulaWhere();
				wPpal.addExpresion(TrFirmante.CAMPO_REFFIRMANTE,
						OperadorWhere.OP_IGUAL, firmantePpal[0].getREFDELEGSUST()
								.toString());
				TrFirmante[] firmPpalDeleg = apiUI.obtenerFirmantesDefinidos(wPpal,
						null);

				// If the referenced signer is not found, the footer keeps only the label.
				if (firmPpalDeleg != null && firmPpalDeleg.length > 0) {
					// codUsuario is passed only for the first signer; signers reached through
					// getREFDELEGSUST are looked up by unit and post alone.
					String tratamDeleg = obtenerTratamiento(apiUI, null, firmPpalDeleg[0]
							.getUNIORGANICA(), firmPpalDeleg[0].getPTOTRABAJO());
					sPie += (tratamDeleg.equals("") ? firmPpalDeleg[0].getPUESTO()
							: tratamDeleg) + "\n" + txtDeleg;
				}

			} else if (firmantePpal[0].getTIPO().equals("S")) { // Delegado por
				// sustitución
				String txtSust = firmantePpal[0].getTEXTODISPOSICION().getDESCRIPCION()
						+ "\n"
						+ (tratamiento.equals("") ? firmantePpal[0].getPUESTO()
								: tratamiento);

				ClausulaWhere wDeleg = new ClausulaWhere();
				wDeleg.addExpresion(TrFirmante.CAMPO_REFFIRMANTE,
						OperadorWhere.OP_IGUAL, firmantePpal[0].getREFDELEGSUST()
								.toString());
				TrFirmante[] firmaDelegSust = apiUI.obtenerFirmantesDefinidos(wDeleg,
						null);

				if (firmaDelegSust != null && firmaDelegSust.length > 0) {
					String tratamSust = obtenerTratamiento(apiUI, null, firmaDelegSust[0]
							.getUNIORGANICA(), firmaDelegSust[0].getPTOTRABAJO());

					// A substitute may chain one level further: when the referenced signer is
					// itself a delegate, its principal is fetched as well.
					if (firmaDelegSust[0].getTIPO().equals("D")) { // Delegado

						String txtDelegSust = firmaDelegSust[0].getTEXTODISPOSICION()
								.getDESCRIPCION()
								+ "\n"
								+ ((tratamSust.equals("")) ? firmaDelegSust[0].getPUESTO()
										: tratamSust)
								+ "\n" + txtSust;

						ClausulaWhere wPpal = new ClausulaWhere();
						wPpal.addExpresion(TrFirmante.CAMPO_REFFIRMANTE,
								OperadorWhere.OP_IGUAL, firmaDelegSust[0].getREFDELEGSUST()
										.toString());
						TrFirmante[] firmaPpalDeleg = apiUI.obtenerFirmantesDefinidos(wPpal,
								null);

						if (firmaPpalDeleg != null && firmaPpalDeleg.length > 0) {

							String tratamPpalDeleg = obtenerTratamiento(apiUI, null,
									firmaPpalDeleg[0].getUNIORGANICA(), firmaPpalDeleg[0]
											.getPTOTRABAJO());
							sPie += (tratamPpalDeleg.equals("") ? firmaPpalDeleg[0]
									.getPUESTO()
									: tratamPpalDeleg) + "\n" + txtDelegSust;
						}
					} else { // Otros
						sPie += (tratamSust.equals("") ? firmaDelegSust[0].getPUESTO()
								: tratamSust)
								+ "\n" + txtSust;
					}
				}
			}

		} else {
			throw new TrException("Error al obtener los datos del firmante");
		}
		return sPie;
	}

	// Dado un puesto de trabajo, empleado y organismo, obtenemos su tratamiento
	private static String obtenerTratamiento(TrAPIUI apiUI, String codUsuario,
			TpoPK idOrganismo, String codPtoTrab) throws TrException {

		// Returns "" when no employee matches or the treatment is null, so callers can test with
		// equals("").
		TrEmpleado[] empleado = apiUI.obtenerEmpleados(codUsuario, idOrganismo,
				codPtoTrab, null, null);
		String tratamiento = null;

		if (empleado != null && empleado.length > 0) {
			tratamiento = empleado[0].getTRATAMIENTO();
		}
		if (tratamiento == null) {
			tratamiento = "";
		}

		return tratamiento;

	}

	/**
	 * Expects day/month/year separated by "/"; "5/3/2008" gives TpoFecha(2008, 3, 5). Tokens after
	 * the third are ignored, and any parse error or missing token is rethrown as TrException with
	 * the original message.
	 */
	public static TpoFecha obtenerTpoFechaUtil(String fecha) throws TrException {
		try {
			if ((fecha == null) || (fecha.equals(""))) {
				return null;
			} else {
				StringTokenizer strToken = new StringTokenizer(fecha, "/");
				int dia = Integer.parseInt(strToken.nextToken());
				int mes = Integer.parseInt(strToken.nextToken());
				int anyo = Integer.parseInt(strToken.nextToken());
				TpoFecha f = new TpoFecha(anyo, mes, dia);
				f.setFormatoFecha("DD/MM/YYYY");
				return f;
			}
		} catch (Exception ex) {
			throw new TrException(ex.getMessage());
		}
	}

	/*
	 * Comprueba si la fecha pasada es nula. En caso de serlo devuelvo la cadena
	 * con el carácter alternativo: '&nbsp;' para que no altere la posición
	 * relativa en las jsp. En otro caso ,la formateo como dd/MM/yyyy.
	 */
	public static String compruebaValorFecha(Object x) {
		if (x == null) {
			return new String("&nbsp;");
		}
		return new SimpleDateFormat("dd/MM/yyyy").format(x);
	}

	/**
	 * Same as compruebaValorFecha but returns "" instead of "&nbsp;" for null.
	 */
	public static String compruebaValorFecha2(Object x) {
		if (x == null) {
			return new String("");
		}
		return new SimpleDateFormat("dd/MM/yyyy").format(x);
	}

	/*
	 * Comprueba si el valor del integer pasado es nulo. En caso de serlo devuelvo
	 * la cadena con el carácter alternativo: '&nbsp;' para que no altere la
	 * posición relativa en las jsp. En otro caso ,lo devuelvo como cadena.
	 */
	public static String compruebaValorInteger(Object x) {
		if (x == null) {
			return new String("&nbsp;");
		}
		return x.toString();
	}

	public static String compruebaValorInteger2(Object x) {
		if (x == null) {
			return new String("");
		}
		return x.toString();
	}

	/*
	 * Comprueba si el valor de la cadena es nulo. En caso de serlo devuelvo la
	 * cadena con el carácter alternativo: '&nbsp;' para que no altere la posición
	 * relativa en las jsp. En otro caso ,lo devuelvo como cadena.
	 */
	public static String compruebaValorCadena(Object x) {
		if ((x == null) || (x.equals(""))) {
			return new String("&nbsp;");
		}

		// A non-null argument that is not a String fails this cast with ClassCastException.
		return (String) x;
	}

	public static String compruebaValorCadena2(Object x) {
		if ((x == null) || (x.equals(""))) {
			return new String("");
		}
		return (String) x;
	}

	/**
	 * Reorders by fixed character positions: "2007-05-08 10:00:20" gives "08/05/2007". Input
	 * shorter than 10 characters throws StringIndexOutOfBoundsException.
	 */
	public String devolverFechaUtil(String fecha) {
		if ((fecha == null) || (fecha.equals(""))) {
			return new String("&nbsp;");
		}
		// la fecha vendrá con el formato siguiente:
		// yyyy-MM-dd HH:mm:ss.
		String anyoI = fecha.substring(0, 4);
		String mesI = fecha.substring(5, 7);
		String diaI = fecha.substring(8, 10);
		fecha = diaI + "/" + mesI + "/" + anyoI;

		return fecha;
	}

	/**
	 * Devuelve la fecha en formato dd/MM/yyyy. En caso de ser nula retorna
	 * '&nbsp;' para que en la jsp se deje un espacio en blanco
	 * 
	 * @param x
	 *          Timestamp a formatear
	 * @return la fecha formateada
	 */
	public static String devolverFechaUtil(Object x) {
		String fecha = "";
		if (x == null) {
			return new String("&nbsp;");
		}
		// Timestamp.toString always starts with yyyy-mm-dd, so these fixed positions hold; any
		// other type throws ClassCastException.
		String anyoI = ((Timestamp) x).toString().substring(0, 4);
		String mesI = ((Timestamp) x).toString().substring(5, 7);
		String diaI = ((Timestamp) x).toString().substring(8, 10);
		fecha = diaI + "/" + mesI + "/" + anyoI;

		return fecha;
	}

	/**
	 * Añade 10 espacios en blanco al principio y al final si es que que estan
	 * sobre una etiqueta o valor
	 * 
	 * @param x
	 * @return la cadena con los espacios adecuados
	 */
	public static String espaciosPestanas(String x) {
		// Inner spaces also become "&nbsp;" so the label stays on one line.
		return "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
				+ x.replaceAll(" ", "&nbsp;")
				+ "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
	}

	/**
	 * Matching is case-sensitive, so only a lowercase "v" maps to "Versionado". Unknown codes give
	 * "", and a null code throws NullPointerException.
	 */
	public static String obtenerEstadoDocumento(String codigoEstado) {
		String strEstado = "";
		if (codigoEstado.equals("R")) {
			strEstado = "En realización";
		} else if (codigoEstado.equals("E")) {
			strEstado = "Pendiente de firma";
		} else if (codigoEstado.equals("F")) {
			strEstado = "Firmado";
		} else if (codigoEstado.equals("D")) {
			strEstado = "Descartado";
		} else if (codigoEstado.equals("T")) {
			strEstado = "Terminado";
		} else if (codigoEstado.equals("v")) {
			strEstado = "Versionado";
		}

		return strEstado;

	}

	/**
	 * An unknown style leaves the base empty, giving just "_" plus the alignment. "NEGRIT" with
	 * "CENTER" gives "doc_area_ne_center".
	 */
	public static String obtenerEstiloCSSParrafo(String estilo, String alineacion) {
		String estiloCSS = "";
		if (estilo.equals("NEGRIT")) {
			estiloCSS = "doc_area_ne";
		}
		if (estilo.equals("NE-SU")) {
			estiloCSS = "doc_area_ne_su";
		}
		if (estilo.equals("NE-CU-SU")) {
			estiloCSS = "doc_area_ne_su_cu";
		}
		if (estilo.equals("NE-CU")) {
			estiloCSS = "doc_area_ne_cu";
		}
		if (estilo.equals("SUBRAY")) {
			estiloCSS = "doc_area_su";
		}
		if (estilo.equals("CU-SU")) {
			estiloCSS = "doc_area_su_cu";
		}
		if (estilo.equals("CURSIV")) {
			estiloCSS = "doc_area_cu";
		}
		if (estilo.equals("NORMAL")) {
			estiloCSS = "doc_area";
		}
		estiloCSS += "_" + alineacion.toLowerCase();

		return estiloCSS;
	}

	/**
	 * An unknown style gives the empty string.
	 */
	public static String obtenerEstiloCSSEtiqueta(String estilo) {
		String estiloCSS = "";
		if (estilo.equals("NEGRIT")) {
			estiloCSS = "doc_caja_ne";
		}
		if (estilo.equals("NE-SU")) {
			estiloCSS = "doc_caja_ne_su";
		}
		if (estilo.equals("NE-CU-SU")) {
			estiloCSS = "doc_caja_ne_su_cu";
		}
		if (estilo.equals("NE-CU")) {
			estiloCSS = "doc_caja_ne_cu";
		}
		if (estilo.equals("SUBRAY")) {
			estiloCSS = "doc_caja_su";
		}
		if (estilo.equals("CU-SU")) {
			estiloCSS = "doc_caja_su_cu";
		}
		if (estilo.equals("CURSIV")) {
			estiloCSS = "doc_caja_cu";
		}
		if (estilo.equals("NORMAL")) {
			estiloCSS = "doc_caja";
		}

		return estiloCSS;
	}

	// Formatea un timestap
	public static String formatearFecha(Timestamp fecha, String formato) {
		String s = null;
		if (fecha != null) {
			// A new SimpleDateFormat is built on each call because the class is not thread-safe. A
			// null fecha gives null.
			SimpleDateFormat sdf = new SimpleDateFormat(formato);
			s = sdf.format(fecha);
		}
		return s;
	}

	// Devuelve un tipo Timestamp desde un string y un formato especificado
	public static Timestamp parsearFecha(String fecha, String formato) {
		// Unparseable text gives null instead of an exception. Parsing is lenient and reads only a
		// leading match, so trailing text is ignored.
		Timestamp t = null;
		if (fecha != null) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat(formato);
				t = new Timestamp(sdf.parse(fecha).getTime());
			} catch (ParseException ex) {
				Timestamp tsNulo = null;
				t = tsNulo;
			}
		}
		return t;
	}

	/**
	 * Transforma un Array a ArrayList
	 * 
	 * @param array
	 * @return ArrayList con los elementos del array
	 */
	public static ArrayList arrayToArrayList(Object[] array) {
		ArrayList lst = new ArrayList();
		if (array != null) {
			for (int i = 0; i < array.length; i++) {
				lst.add(array[i]);
			}
		}
		return lst;
	}

	/**
	 * Obtiene la ruta del icono de un estado del expediente
	 * 
	 * @param expediente
	 * @return nombre de la imagen y texto del tooltip
	 */
	public static String[] iconoExpediente(TrExplorador expediente) {

		String[] s = null;

		// Any failure, such as a null flag, is printed to stdout and leaves s null, so callers
		// must handle a null result.
		try {
			String sImgExpediente = "exp";
			String sToolTipText = "";

			// Suffixes are appended in a fixed order (cad, bloq or bloq2, pte): expired and
			// pending gives "expcadpte.gif" with the tooltip "CADUCADO&nbsp;|&nbsp;PENDIENTE".
			if (expediente.getCADUCADOS().equals("S")) {
				sImgExpediente += "cad";
				sToolTipText = "CADUCADO";
			}

			if (expediente.getRESERVADOS().equals("S")) {
				sImgExpediente += "bloq";
				if (!sToolTipText.equals("")) {
					sToolTipText += "&nbsp;" + "|" + "&nbsp;";
				}
				sToolTipText += "RESERVADO";
			}
			// bloq2 applies only when the RESERVADOS flag has not already added "bloq".
			if (expediente.getUSUARIOBLQ() != null
					&& !expediente.getUSUARIOBLQ().equals("")
					&& sImgExpediente.indexOf("bloq") == -1) {
				sImgExpediente += "bloq2";
				if (sToolTipText.equals("RESERVADO")) {
					sToolTipText += "&nbsp;" + "POR" + "&nbsp;" + "OTRO" + "&nbsp;"
							+ "USUARIO";
				} else {
					if (!sToolTipText.equals("")) {
						sToolTipText += "&nbsp;" + "|" + "&nbsp;";
					}
					sToolTipText += "RESERVADO" + "&nbsp;" + "POR" + "&nbsp;" + "OTRO"
							+ "&nbsp;" + "USUARIO";
				}
			}
			if (expediente.getPENDIENTES().equals("S")) {
				sImgExpediente += "pte";
				if (!sToolTipText.equals("")) {
					sToolTipText += "&nbsp;" + "|" + "&nbsp;";
				}
				sToolTipText += "PENDIENTE";
			}

			sImgExpediente += ".gif";

			s = new String[2];
			s[0] = sImgExpediente;
			s[1] = sToolTipText;

		} catch (Exception ex) {
			System.out.println("Error al obtener el icono del estado del expediente");
		}

		return s;
	}

	/**
	 * Ordena los expedientes según su orden natural.
	 * 
	 * @param hashExpedientes
	 * @return ArrayList con los expedientes ordenados
	 */
	public static ArrayList ordenarExpedientes(HashSet hashExpedientes) {
		ArrayList listado = new ArrayList();
		Iterator it = hashExpedientes.iterator();
		while (it.hasNext()) {
			listado.add(it.next());
		}
		// All elements must be mutually Comparable or the sort throws ClassCastException. Sorting
		// gives a fixed order that HashSet iteration lacks.
		Collections.sort(listado);

		return listado;
	}

	// Convierte en un byte un número en hexadecimal con prefijo de dos caracteres
	private static byte stringToByte(String numero) {
		// Drops the two-character prefix and reads the rest as hex. Values above 0x7F wrap to
		// negative bytes, so "0xFF" gives -1.
		int i = Integer.parseInt(numero.substring(2), 16);
		return (byte) i;
	}

	// Convierte en un array de bytes la clave de autenticación. Ésta
	// viene separada por comas y formada por números en hexadecimal
	public static byte[] claveAutenticacionStringToByte(String clave) {
		// The array length equals the token count. Empty fields between consecutive commas are
		// skipped, but surrounding spaces are not trimmed and break the prefix offset.
		StringTokenizer token = new StringTokenizer(clave, ",");
		int f = token.countTokens();
		byte b[] = new byte[f];
		for (int i = 0; i < f; i++) {
			b[i] = stringToByte(token.nextToken());
		}
		return b;

	}

	/**
	 * Returns -1, 0 or 1 by instant at millisecond precision, since getTime drops sub-millisecond
	 * nanos. A null argument throws NullPointerException.
	 */
	public static int compararFechas(Timestamp fecha1, Timestamp fecha2) {

		GregorianCalendar gC = new GregorianCalendar();
		gC.setTimeInMillis(fecha1.getTime());

		GregorianCalendar gC2 = new GregorianCalendar();
		gC2.setTimeInMillis(fecha2.getTime());

		if (gC.equals(gC2)) {
			return 0;
		} else if (gC.before(gC2)) {
			return -1;
		} else {
			return 1;
		}
	}

	/**
	 * Prints -1 because fecha1 is earlier than fecha2.
	 */
	public static void main(String[] args) {
		Timestamp fecha1 = Timestamp.valueOf("2007-05-08 10:00:20");

		Timestamp fecha2 = Timestamp.valueOf("2007-05-10 10:00:20");

		System.out.println(compararFechas(fecha1, fecha2));

	}

}
