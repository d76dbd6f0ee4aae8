package es.pelvovio.plataforma.firmaDirecta;

import es.pelvovio.plataforma.util.Resources;

/**
 * JAX-RPC (Axis 1) service for the remote signing port. Without an explicit address the port is
 * looked for at the URL given by the URL_FIRMA_REMOTA configuration property.
 */
public class FirmaRemotaWSServiceLocator extends org.apache.axis.client.Service implements es.pelvovio.plataforma.firmaDirecta.FirmaRemotaWSService {

    private static final long serialVersionUID = -5206497310825460127L;

    // The WSDD service name defaults to the port name.
    private java.lang.String FirmaRemotaWSWSDDServiceName = "FirmaRemotaWS";

    public FirmaRemotaWSServiceLocator() {
    }

    /**
     * Read from the configuration on every call.
     */
    public java.lang.String getFirmaRemotaWSAddress() {
        return Resources.getPropiedad("URL_FIRMA_REMOTA");
    }

    /**
     * An address that is not a URL, such as the not-found marker of an unset property, gives a
     * ServiceException.
     */
    public es.pelvovio.plataforma.firmaDirecta.FirmaRemotaWS getFirmaRemotaWS() throws javax.xml.rpc.ServiceException {
       java.net.URL endpoint;
        try {
            endpoint = new java.net.URL(getFirmaRemotaWSAddress());
        }
        catch (java.net.MalformedURLException e) {
            throw new javax.xml.rpc.ServiceException(e);
        }
        return getFirmaRemotaWS(endpoint);
    }

    public es.pelvovio.plataforma.firmaDirecta.FirmaRemotaWS getFirmaRemotaWS(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        try {
            es.pelvovio.plataforma.firmaDirecta.FirmaRemotaWSSoapBindingStub _stub = new es.pelvovio.plataforma.firmaDirecta.FirmaRemotaWSSoapBindingStub(portAddress, this);
            _stub.setPortName(FirmaRemotaWSWSDDServiceName);
            return _stub;
        }
        catch (org.apache.axis.AxisFault e) {
            throw new javax.xml.rpc.ServiceException(e);
        }
    }

}
