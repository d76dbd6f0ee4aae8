package es.pelvovio.plataforma.ws.cliente;

/**
 * Documento que se envía en una petición de incorporación de documento.
 */
public class DocumentoRic {

}
