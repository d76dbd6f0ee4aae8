package es.pelvovio.plataforma.inicio.Afirma;

import es.pelvovio.plataforma.inicio.Afirma.webservices.firma.utils.UtilsWebService;
import es.pelvovio.plataforma.util.Resources;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FirmaDatos {

	protected static final String USERBEAN_OBJECT = "UserBean";

	/**
	 * Finaliza la firma electronica del documento pasado como parametro
	 * 
	 * @param firma64
	 *            Firma electronica en formato Base64
	 * @param certificado64
	 *            Certificado a utilizar para firmar en formato Base64
	 * @param idTransaccion
	 *            Identificador de la transaccion de firma
	 * @param sistema
	 *            Codigo del sistema de la aplicaci&oacute;n.
	 * @param procedimiento
	 *            Codigo del procedimiento de la aplicaci&oacute;n.
	 * @return Estado de la operacion: error en la llamada al WebService;
	 *         documento firmado correctamente; error en la respuesta del
	 *         WebService; error al finalizar el proceso de firma del documento.
	 */
	public String finalizarFirma(String firma64, String certificado64, String idTransaccion, String sistema,
			String procedimiento) {
		// Lectura del fichero .properties
		String protocolo = "https://";
		String idAplicacion = Resources.getPropiedad("ID_APLICACION_FIRMA", sistema, procedimiento, false);
		String servidorFirma = protocolo + Resources.getPropiedad("SERVIDOR_FIRMA", sistema, procedimiento, false)
				+ "/afirmaws/services/";

		String signatureFormat = "CAdES";
		String resultadoFirma = null;
		if ("1".equals(Resources.getPropiedad("usar_firma", sistema, procedimiento, false))) {
			try {
				// Si el idTransaccion es nulo, significa que se ha producido un error en la
				// llamada al WebService anterior

				if (idTransaccion != null) {
					// Obtencion de las Peticiones al Servicio Web de FirmaFichero 3 Fases (Fase 3)
					Document threePhasesUserSignatureF3Request = UtilsWebService.prepareThreePhasesUserSignatureF3Request(idAplicacion,
							idTransaccion, firma64, certificado64, signatureFormat);
					if (threePhasesUserSignatureF3Request != null) {
						// LLamada al Servicio Web de FirmaFichero 3 Fases (Fase 3)
						String firmaUsuario3FasesF3 = "FirmaUsuario3FasesF3";
						String resultadoFirmaFase3 = UtilsWebService
								.launchRequest(servidorFirma, firmaUsuario3FasesF3, threePhasesUserSignatureF3Request, sistema, procedimiento);
						// Se comprueba si la llamada al Servicio Web de FirmaFichero 3 Fases (Fase 3)
						// se ha realizado correctamente

						if (resultadoFirmaFase3 != null) {
							DocumentBuilder db = null;
							DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
							dbf.setNamespaceAware(true);
							dbf.setIgnoringComments(true);
							// Se desactivan las entidades externas
							dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
							dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
							dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
							db = dbf.newDocumentBuilder();
							Document resultadoFirmaFase3Parsed = db
									.parse(new ByteArrayInputStream(resultadoFirmaFase3.getBytes("UTF-8")));

							NodeList statusNodeDescripcion = null;
							String mensajeError;
							NodeList statusNodeCodigoError = null;
							statusNodeDescripcion = resultadoFirmaFase3Parsed.getElementsByTagName("descripcion");
							if (statusNodeDescripcion.getLength() == 0) {
								resultadoFirma = "La petici\u00f3n de Firma de Documento no ha sido satisfactoria.";
							} else {
								NodeList statusNodeEstado = resultadoFirmaFase3Parsed.getElementsByTagName("estado");
								if (statusNodeEstado.getLength() != 0) {
									// Devuelve el estado OK o ERROR
									String respuesta = statusNodeEstado.item(0).getFirstChild().getNodeValue();
									// Si respuesta es igual a true (OK)
									if ("true".equals(respuesta)) {
										mensajeError = "";
										statusNodeCodigoError = resultadoFirmaFase3Parsed
												.getElementsByTagName("codigoError");
										if (statusNodeCodigoError.getLength() != 0) {
											mensajeError = statusNodeCodigoError.item(0).getFirstChild().getNodeValue();
											mensajeError += ": ";
										}
										mensajeError += statusNodeDescripcion.item(0).getFirstChild().getNodeValue();
										resultadoFirma = "success";
									} else {
										mensajeError = "";
										statusNodeCodigoError = resultadoFirmaFase3Parsed
												.getElementsByTagName("codigoError");
										if (statusNodeCodigoError.getLength() != 0) {
											mensajeError = statusNodeCodigoError.item(0).getFirstChild().getNodeValue();
											mensajeError += ": ";
										}
										mensajeError += statusNodeDescripcion.item(0).getFirstChild().getNodeValue();
										resultadoFirma = mensajeError;
									}
								} else {
									mensajeError = "";
									statusNodeCodigoError = resultadoFirmaFase3Parsed
											.getElementsByTagName("codigoError");
									if (statusNodeCodigoError.getLength() != 0) {
										mensajeError = statusNodeCodigoError.item(0).getFirstChild().getNodeValue();
										mensajeError += ": ";
									}
									NodeList statusNodeDetalle = resultadoFirmaFase3Parsed
											.getElementsByTagName("detalle");
									if (statusNodeDetalle.getLength() != 0) {
										mensajeError += statusNodeDetalle.item(0).getFirstChild().getNodeValue();
									}
									mensajeError += statusNodeDescripcion.item(0).getFirstChild().getNodeValue();
									resultadoFirma = mensajeError;
								}

							}
						} else {
							// Si la respuest es nula, error en la respuesta del WebService de firma 3
							// fases (fase 3)
							resultadoFirma = "M.FirmarDocumento: Error en la respuesta del Servicio Web de custodia de documento";
						}
					} else {
						// Error al obtener la peticion al WebService de firma 3 fases (fase 3)
						resultadoFirma = "M.FirmarDocumento: Error en la peticion al Servicio Web Firma de Fichero 3 Fases (Fase 3)";
					}
				} else {
					resultadoFirma = "M.FirmarDocumento: Error en la respuesta del Servicio Web Firma de Fichero 3 Fases (Fases 1 y 2)";
				}
			} catch (Exception e) {
				resultadoFirma = "La finalizaci\u00f3n de la firma de documento no ha sido satisfactoria.";
			}

		} else {
			resultadoFirma = "success";
		}

		return resultadoFirma;

	}

	/**
	 * Validar firma con el documento original
	 * 
	 * @param firma64
	 *            firma en formato Base64
	 * @param hash
	 *            hash del documento aportado
	 * @param datos
	 *            byte array con el contenido del documento firmado para
	 *            recuperarlo en las validaciones
	 * @param sistema
	 *            Codigo del sistema de la aplicaci&oacute;n.
	 * @param procedimiento
	 *            Codigo del procedimiento de la aplicaci&oacute;n.
	 * @return "success" si la firma es valida, o el mensaje de error en otro caso
	 */
	public String validarFirma(String firma64, byte[] hash, byte[] datos, String sistema, String procedimiento) {
		// Lectura del fichero .properties
		String protocolo = "https://";
		String idAplicacion = Resources.getPropiedad("ID_APLICACION_FIRMA", sistema, procedimiento, false);
		String servidorFirma = protocolo + Resources.getPropiedad("SERVIDOR_FIRMA", sistema, procedimiento, false)
				+ "/afirmaws/services/";

		String signatureFormat = "CMS";
		String resultadoFirma = null;
		if ("1".equals(Resources.getPropiedad("usar_firma", sistema, procedimiento, false))) {
			try {
				// LLamada al Servicio Web de validacion de firma
				String servicioValidacion = "ValidarFirma";
				Document signatureValidationRequest = UtilsWebService.prepareValidateSignatureRequest(
						idAplicacion, firma64, signatureFormat, hash, "SHA1", datos);
				String resultado = UtilsWebService.launchRequest(servidorFirma, servicioValidacion,
						signatureValidationRequest, sistema, procedimiento);

				if (resultado != null) {
					DocumentBuilder db = null;
					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					dbf.setNamespaceAware(true);
					dbf.setIgnoringComments(true);
					// Se desactivan las entidades externas
					dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
					dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
					db = dbf.newDocumentBuilder();
					Document resultadoValidacionParsed = db
							.parse(new ByteArrayInputStream(resultado.getBytes("UTF-8")));

					NodeList statusNodeDescripcion = null;
					String mensajeError;
					NodeList statusNodeCodigoError = null;
					statusNodeDescripcion = resultadoValidacionParsed.getElementsByTagName("descripcion");
					if (statusNodeDescripcion.getLength() == 0) {
						resultadoFirma = "La petici\u00f3n de validacion de firma no ha sido satisfactoria.";
					} else {
						NodeList statusNodeEstado = resultadoValidacionParsed.getElementsByTagName("estado");
						if (statusNodeEstado.getLength() != 0) {
							// Devuelve el estado OK o ERROR
							String respuesta = statusNodeEstado.item(0).getFirstChild().getNodeValue();
							// Si respuesta es igual a true (OK)
							if ("true".equals(respuesta)) {
								mensajeError = "";
								statusNodeCodigoError = resultadoValidacionParsed.getElementsByTagName("codigoError");
								if (statusNodeCodigoError.getLength() != 0) {
									mensajeError = statusNodeCodigoError.item(0).getFirstChild().getNodeValue();
									mensajeError += ": ";
								}
								mensajeError += statusNodeDescripcion.item(0).getFirstChild().getNodeValue();
								resultadoFirma = "success";
							} else {
								mensajeError = "";
								statusNodeCodigoError = resultadoValidacionParsed.getElementsByTagName("codigoError");
								if (statusNodeCodigoError.getLength() != 0) {
									mensajeError = statusNodeCodigoError.item(0).getFirstChild().getNodeValue();
									mensajeError += ": ";
								}
								mensajeError += statusNodeDescripcion.item(0).getFirstChild().getNodeValue();
								resultadoFirma = mensajeError;
							}
						} else {
							mensajeError = "";
							statusNodeCodigoError = resultadoValidacionParsed.getElementsByTagName("codigoError");
							if (statusNodeCodigoError.getLength() != 0) {
								mensajeError = statusNodeCodigoError.item(0).getFirstChild().getNodeValue();
								mensajeError += ": ";
							}
							NodeList statusNodeDetalle = resultadoValidacionParsed
									.getElementsByTagName("excepcionAsociada");
							if (statusNodeDetalle.getLength() != 0) {
								mensajeError += statusNodeDetalle.item(0).getFirstChild().getNodeValue();
							}
							mensajeError += statusNodeDescripcion.item(0).getFirstChild().getNodeValue();
							resultadoFirma = mensajeError;
						}

					}
				} else {
					// Si la respuesta es nula, error en la respuesta del WebService de validacion
					// de firma
					resultadoFirma = "M.FirmarDocumento: Error en la respuesta del Servicio Web de validaci\u00f3n de firma";
				}
			} catch (Exception e) {
				resultadoFirma = "La validaci\u00f3n de la firma de documento no ha sido satisfactoria.";
			}

		} else {
			resultadoFirma = "success";
		}

		return resultadoFirma;

	}

	/**
	 * Validar certificado
	 * 
	 * @param certificate
	 *            certificado en formato Base64
	 * @param sistema
	 *            Codigo del sistema de la aplicaci&oacute;n.
	 * @param procedimiento
	 *            Codigo del procedimiento de la aplicaci&oacute;n.
	 * @return "success" si el certificado es correcto, o el mensaje de error en
	 *         otro caso
	 */
	public String validarCertificado(String certificate, String sistema, String procedimiento) {
		// Lectura del fichero .properties
		String protocolo = "https://";
		String idAplicacion = Resources.getPropiedad("ID_APLICACION_FIRMA", sistema, procedimiento, false);
		String servidorFirma = protocolo + Resources.getPropiedad("SERVIDOR_FIRMA", sistema, procedimiento, false)
				+ "/afirmaws/services/";

		String resultadoFirma = null;
		if ("1".equals(Resources.getPropiedad("usar_firma", sistema, procedimiento, false))) {

			try {

				String servicioValidacion = "ValidarCertificado";
				Document certificateValidationRequest = UtilsWebService.prepareCertificateValidationRequest(idAplicacion,
						certificate, 1, true);
				String resultado = UtilsWebService.launchRequest(servidorFirma, servicioValidacion,
						certificateValidationRequest, sistema, procedimiento);
				if (resultado != null) {
					DocumentBuilder db = null;
					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					dbf.setNamespaceAware(true);
					dbf.setIgnoringComments(true);
					// Se desactivan las entidades externas
					dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
					dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
					db = dbf.newDocumentBuilder();
					Document resultadoValidacionParsed = db
							.parse(new ByteArrayInputStream(resultado.getBytes("UTF-8")));

					NodeList statusNodeDescripcion = null;
					statusNodeDescripcion = resultadoValidacionParsed.getElementsByTagName("resultado");
					if (statusNodeDescripcion.getLength() != 0) {
						String res = statusNodeDescripcion.item(0).getFirstChild().getNodeValue();

						if ("0".equals(res)) {

							resultadoFirma = "success";

						} else {
							resultadoFirma = "El certificado seleccionado para la firma no es un certificado v\u00e1lido.";

						}

					} else {
						resultadoFirma = "M.FirmarDocumento: Error en la respuesta del Servicio Web de validaci\u00f3n de certificado.";
					}
				} else {
					resultadoFirma = "M.FirmarDocumento: Error en la respuesta del Servicio Web de validaci\u00f3n de certificado.";
				}
			} catch (Exception e) {
				resultadoFirma = "La validaci\u00f3n del certificado no ha sido satisfactoria.";
			}
		} else {
			resultadoFirma = "success";
		}

		return resultadoFirma;

	}

	/**
	 * Obtiene la informacion incluida en el certificado
	 * 
	 * @param certificate
	 *            certificado en formato Base64
	 * @param sistema
	 *            Codigo del sistema de la aplicaci&oacute;n.
	 * @param procedimiento
	 *            Codigo del procedimiento de la aplicaci&oacute;n.
	 * @return Mapa con los campos del certificado, o null si no se ha podido
	 *         obtener la informacion.
	 */
	public Map<String, String> obtenerInfoCertificado(String certificate, String sistema, String procedimiento) {
		// Lectura del fichero .properties
		String protocolo = "https://";
		String idAplicacion = Resources.getPropiedad("ID_APLICACION_FIRMA", sistema, procedimiento, false);
		String servidorFirma = protocolo + Resources.getPropiedad("SERVIDOR_FIRMA", sistema, procedimiento, false)
				+ "/afirmaws/services/";

		Map<String, String> result = new HashMap<String, String>();

		if ("1".equals(Resources.getPropiedad("usar_firma", sistema, procedimiento, false))) {

			try {
				String servicioValidacion = "ObtenerInfoCertificado";
				Document CertificateInfoRequest = UtilsWebService.prepareGetCertificateInfoRequest(idAplicacion,
						certificate);
				String resultado = UtilsWebService.launchRequest(servidorFirma, servicioValidacion,
						CertificateInfoRequest, sistema, procedimiento);
				if (resultado != null) {
					DocumentBuilder db = null;
					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					dbf.setNamespaceAware(true);
					dbf.setIgnoringComments(true);
					// Se desactivan las entidades externas
					dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
					dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
					db = dbf.newDocumentBuilder();
					Document resultadoInfoParsed = db
							.parse(new ByteArrayInputStream(resultado.getBytes("UTF-8")));

					NodeList nodeInfoCertificado = null;
					nodeInfoCertificado = resultadoInfoParsed.getElementsByTagName("InfoCertificado");
					if (nodeInfoCertificado.getLength() > 0) {
						Node nodoInfo = nodeInfoCertificado.item(0);
						NodeList listaNodos = nodoInfo.getChildNodes();
						if (listaNodos != null && listaNodos.getLength() > 0) {
							Node nodo1 = null;
							String clave = "";
							String valor = "";
							for (int i = 0; i < listaNodos.getLength(); i++) {
								nodo1 = listaNodos.item(i);
								if (nodo1.getFirstChild() != null && nodo1.getFirstChild().getFirstChild() != null
										&& nodo1.getFirstChild().getFirstChild().getNodeValue() != null) {
									clave = nodo1.getFirstChild().getFirstChild().getNodeValue();
								}
								if (nodo1.getLastChild() != null && nodo1.getLastChild().getFirstChild() != null
										&& nodo1.getLastChild().getFirstChild().getNodeValue() != null) {
									valor = nodo1.getLastChild().getFirstChild().getNodeValue();
								}

								if (clave != null && !clave.equals("") && valor != null && !valor.equals("")) {
									result.put(clave, valor);
								}

								clave = "";
								valor = "";

							}
						} else {
							result = null;
						}
					} else {
						result = null;
					}
				} else {
					result = null;
				}
			} catch (Exception e) {
				result = null;
			}
		} else {
			result = null;
		}

		return result;

	}
}
