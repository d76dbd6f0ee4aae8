/*
 * Empty class with no fields or methods, so instances carry no data.
 */
package es.pelvovio.plataforma.ws.cliente;

public class IncorporarDocumentoRicResponse {

	


}
