package es.pelvovio.plataforma.busqueda;

/**
 * Exception for errors reported by the Solr server.
 */
public class SolrServerException extends Exception {
    private static final long serialVersionUID = 1L;
    private String serverSideMessage;
    private int serverSideStatus;

    /**
     * @param message
     *            the exception message
     * @param serverSideStatus
     *            the status returned by the server
     * @param serverSideMessage
     *            the message returned by the server
     */
    public SolrServerException(final String message, final int serverSideStatus, final String serverSideMessage) {
        // The status and server message are kept apart from the local message, so callers can read
        // them without parsing getMessage().
        super(message);
        this.serverSideStatus = serverSideStatus;
        this.serverSideMessage = serverSideMessage;
    }

    /**
     * @return the server-side message that caused this exception
     */
    public String getServerSideMessage() {
        return this.serverSideMessage;
    }

    /**
     * @return the server-side status that caused this exception
     */
    public int getServerSideStatus() {
        return this.serverSideStatus;
    }

    /**
     * Returns the message concatenated with the server-side message.
     *
     * @return message of this exception
     */
    @Override
    public String getMessage() {
        // Example: message "x", status 500 and server message "y" give "x\nCaused by:\nServer side
        // exception, status = 500: y". With a null message only the second part is returned. A
        // null server message appears as "null".
        StringBuilder sb = new StringBuilder();
        String superMessage = super.getMessage();
        if (null != superMessage) {
            sb.append(superMessage).append("\nCaused by:\n");
        }
        sb.append("Server side exception, status = ").append(this.serverSideStatus).append(": ").append(this.serverSideMessage);
        return sb.toString();
    }
}
