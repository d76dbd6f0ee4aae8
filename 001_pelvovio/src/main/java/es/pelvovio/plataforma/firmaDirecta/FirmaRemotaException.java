package es.pelvovio.plataforma.firmaDirecta;

/**
 * Fault raised by the remote signing service itself, as opposed to a transport error.
 */
public class FirmaRemotaException extends org.apache.axis.AxisFault {

    private static final long serialVersionUID = 6530279214571283914L;

    public FirmaRemotaException() {
    }

    public FirmaRemotaException(java.lang.String message) {
        super(message);
    }
}
