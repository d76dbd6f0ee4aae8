/*
 * JAX-RPC service interface that yields FirmaRemotaWS stubs, either without an address or for a
 * given port URL, plus an address getter.
 */
package es.pelvovio.plataforma.firmaDirecta;

public interface FirmaRemotaWSService extends javax.xml.rpc.Service {
    public String getFirmaRemotaWSAddress();

    public es.pelvovio.plataforma.firmaDirecta.FirmaRemotaWS getFirmaRemotaWS() throws javax.xml.rpc.ServiceException;

    public es.pelvovio.plataforma.firmaDirecta.FirmaRemotaWS getFirmaRemotaWS(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}
