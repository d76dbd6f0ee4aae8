/*
 * Wraps the FirmaRemotaWS stub obtained from FirmaRemotaWSServiceLocator and creates it lazily.
 * Each call first retries creation if the stub is still missing, and fails with a RemoteException
 * carrying the stored ServiceException if it is still missing after that. The endpoint field and
 * the stub's endpoint address property are kept in step.
 */
package es.pelvovio.plataforma.firmaDirecta;

public class FirmaRemotaWSProxy implements es.pelvovio.plataforma.firmaDirecta.FirmaRemotaWS {
  /**
   * Null means the stub keeps its own address, which is read back into this field once the stub is
   * created.
   */
  private String _endpoint = null;
  private es.pelvovio.plataforma.firmaDirecta.FirmaRemotaWS firmaRemotaWS = null;
  /**
   * Last locator failure, kept as the cause of the RemoteException that the calls throw.
   */
  private javax.xml.rpc.ServiceException _initException = null;
  
  public FirmaRemotaWSProxy() {
    _initFirmaRemotaWSProxy();
  }
  
  public FirmaRemotaWSProxy(String endpoint) {
    _endpoint = endpoint;
    _initFirmaRemotaWSProxy();
  }
  
  private void _initFirmaRemotaWSProxy() {
    try {
      firmaRemotaWS = (new es.pelvovio.plataforma.firmaDirecta.FirmaRemotaWSServiceLocator()).getFirmaRemotaWS();
      if (firmaRemotaWS != null) {
        // A given endpoint overrides the stub's address; otherwise the field takes the stub's
        // default, so getEndpoint reports the address actually called.
        if (_endpoint != null)
          ((javax.xml.rpc.Stub)firmaRemotaWS)._setProperty("javax.xml.rpc.service.endpoint.address", _endpoint);
        else
          _endpoint = (String)((javax.xml.rpc.Stub)firmaRemotaWS)._getProperty("javax.xml.rpc.service.endpoint.address");
      }
      
    }
    catch (javax.xml.rpc.ServiceException serviceException) {
      _initException = serviceException;
    }
  }
  
  public String getEndpoint() {
    return _endpoint;
  }
  
  /**
   * If the stub is not created yet, the value is still applied, because creation copies a non-null
   * endpoint onto the new stub.
   */
  public void setEndpoint(String endpoint) {
    _endpoint = endpoint;
    if (firmaRemotaWS != null)
      ((javax.xml.rpc.Stub)firmaRemotaWS)._setProperty("javax.xml.rpc.service.endpoint.address", _endpoint);
    
  }
  
  /**
   * Can still return null when the locator keeps failing.
   */
  public es.pelvovio.plataforma.firmaDirecta.FirmaRemotaWS getFirmaRemotaWS() {
    if (firmaRemotaWS == null)
      _initFirmaRemotaWSProxy();
    return firmaRemotaWS;
  }
  
  public String iniciarFirma(java.lang.String hashDoc, java.lang.String certificate) throws java.rmi.RemoteException, es.pelvovio.plataforma.firmaDirecta.FirmaRemotaException{
    if (firmaRemotaWS == null)
      _initFirmaRemotaWSProxy();
    if (firmaRemotaWS == null)
      throw new java.rmi.RemoteException("FirmaRemotaWS stub could not be created", _initException);
    return firmaRemotaWS.iniciarFirma(hashDoc, certificate);
  }
  
  public double finalizarFirma(java.lang.String firma, java.lang.String hashDoc, java.lang.String hashTransaccion, java.lang.String certificado) throws java.rmi.RemoteException, es.pelvovio.plataforma.firmaDirecta.FirmaRemotaException{
    if (firmaRemotaWS == null)
      _initFirmaRemotaWSProxy();
    if (firmaRemotaWS == null)
      throw new java.rmi.RemoteException("FirmaRemotaWS stub could not be created", _initException);
    return firmaRemotaWS.finalizarFirma(firma, hashDoc, hashTransaccion, certificado);
  }
  
  
}
