package es.pelvovio.plataforma.busqueda;

/**
 * Exception for errors on the client side of a call to the Solr server.
 */
public class SolrClientException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * @param message
     *            the exception message
     */
    public SolrClientException(final String message) {
        super(message);
    }
}
