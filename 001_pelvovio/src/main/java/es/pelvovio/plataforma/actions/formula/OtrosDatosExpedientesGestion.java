package es.pelvovio.plataforma.actions.formula;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;

import trewa.bd.tpo.TpoPK;
import trewa.bd.trapi.trapiui.TrAPIUI;

/**
 * Clase que engloba el conjunto de operaciones necesarias para extraer y
 * actualizar datos sobre el atributo de otrosDatos de un expediente.
 * 
 */
public class OtrosDatosExpedientesGestion {

	private String xmlOtrosDatos;
	private TrAPIUI apiUI;

	/**
	 * Constructor de la clase que inicializa los datos según el objeto de
	 * expediente para una referencia de expediente en una instancia concreta
	 * del API.
	 * 
	 * @param refExpediente
	 *            referencia de expediente asociado.
	 * @param api
	 *            API TrewaUI.
	 * @throws ArchitectureException
	 *             si se produce algún error
	 */
	public OtrosDatosExpedientesGestion(String refExpediente, TrAPIUI api)
			throws ArchitectureException {
		apiUI = api;

		try {
			// The "E" argument is passed through to the API unchanged. Any failure, including a
			// null API, becomes an ArchitectureException.
			xmlOtrosDatos = apiUI.obtenerOtrosDatos(new TpoPK(refExpediente),
					"E");
		} catch (Exception e) {
			e.printStackTrace();
			throw new ArchitectureException(e.getMessage());
		}
	}

	/**
	 * Obtiene el valor de una etiqueta pasada por parámetro y sobre el XML en
	 * el atributo xmlOtrosDatos.
	 * 
	 * @param nombreEtiqueta
	 *            el nombre de la etiqueta.
	 * @return null si no la encuentra o está vacía, o el valor de la etiqueta
	 *         en otro caso.
	 */
	public String valorEtiqueta(String nombreEtiqueta) {
		String valorEtiqueta = null;

		// This is plain text search. Only the first "<name>" with no attributes is found, and
		// "<name/>" is not recognised here.
		int posInicio = xmlOtrosDatos.indexOf("<" + nombreEtiqueta + ">");

		if (posInicio >= 0) {

			// The closing tag is searched from the start of the string, not after the opening one.
			// For "<a>5</a>" the result is "5".
			int posFinal = xmlOtrosDatos.indexOf("</" + nombreEtiqueta + ">");

			if (posFinal >= 0) {

				valorEtiqueta = xmlOtrosDatos.substring(posInicio
						+ ("<" + nombreEtiqueta + ">").length(), posFinal);

				// Una etiqueta vacía se devuelve como null
				if (valorEtiqueta.equals("")) {
					valorEtiqueta = null;
				}
			}
		}
		return valorEtiqueta;
	}

	/**
	 * Realiza la sustitución del valor marcado por en una etiqueta respetando
	 * los datos del xml, dejándola en el formato
	 * <nombreEtiqueta>nuevoValor</nombreEtiqueta>
	 * 
	 * @param nombreEtiqueta
	 *            el nombre de la etiqueta cuyo valor se quiere reemplazar.
	 * @param nuevoValor
	 *            el nuevo valor de la etiqueta.
	 * @return null si no existe la etiqueta, "success" en caso contrario.
	 */
	public String sustituirValorEtiqueta(String nombreEtiqueta,
			String nuevoValor) {
		String valorEtiqueta = null;

		int posInicio = xmlOtrosDatos.indexOf("<" + nombreEtiqueta + ">");

		if (posInicio >= 0) {
			// Se tiene en cuenta el contenido actual de la etiqueta para la
			// sustitución.

			// El primer paso es comprobar que la etiqueta está correctamente
			// cerrada
			int posFinal = xmlOtrosDatos.indexOf("</" + nombreEtiqueta + ">");
			if (posFinal >= 0) {
				// En el caso de que esté correcta debemos mirar si tiene algún
				// valor o no
				valorEtiqueta = xmlOtrosDatos.substring(posInicio
						+ ("<" + nombreEtiqueta + ">").length(), posFinal);
				if (valorEtiqueta.equals("")) {
					// String.replace changes every occurrence of the exact tag-and-value text, not
					// only the first. Only the in-memory string is changed.
					xmlOtrosDatos = xmlOtrosDatos.replace("<" + nombreEtiqueta
							+ ">" + "</" + nombreEtiqueta + ">", "<"
							+ nombreEtiqueta + ">" + nuevoValor + "</"
							+ nombreEtiqueta + ">");
				} else {
					// Se reemplaza la etiqueta junto con su valor actual
					xmlOtrosDatos = xmlOtrosDatos.replace("<" + nombreEtiqueta
							+ ">" + valorEtiqueta + "</" + nombreEtiqueta
							+ ">", "<" + nombreEtiqueta + ">" + nuevoValor
							+ "</" + nombreEtiqueta + ">");
				}
			}
			

			// This returns "success" whenever the opening tag exists, even if no closing tag was
			// found and nothing was replaced.
			valorEtiqueta = "success";
		} else {
			// Mirar el caso en que la etiqueta esté vacía en formato
			// <nombreEtiqueta/>
			int posInicio2 = xmlOtrosDatos.indexOf("<" + nombreEtiqueta
					+ "/>");
			// The self-closing form "<name/>" is expanded to "<name>nuevoValor</name>".
			if (posInicio2 >= 0) {
				// Sustituimos la etiqueta vacía por la etiqueta con valor
				xmlOtrosDatos = xmlOtrosDatos.replace("<" + nombreEtiqueta
						+ "/>", "<" + nombreEtiqueta + ">" + nuevoValor + "</"
						+ nombreEtiqueta + ">");
				valorEtiqueta = "success";
			} else {
				// La etiqueta no existe: no se sustituye nada
				valorEtiqueta = null;
			}

		}
		return valorEtiqueta;
	}

	/**
	 * Devuelve los otros datos del expediente que almacena en formato xml.
	 * 
	 * @return xmlOtrosDatos, xml con las etiquetas y valores correspondientes.
	 */
	public String getXmlOtrosDatos() {
		return xmlOtrosDatos;
	}

	/**
	 * Establece la estructura de otros datos de un expediente usando su xml.
	 * 
	 * @param xmlOtrosDatos
	 *            xml descriptivo con las diferentes etiquetas para un
	 *            expediente.
	 */
	public void setXmlOtrosDatos(String xmlOtrosDatos) {
		this.xmlOtrosDatos = xmlOtrosDatos;
	}

}
