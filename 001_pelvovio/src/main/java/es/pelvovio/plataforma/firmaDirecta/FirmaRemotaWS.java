/*
 * Remote interface for a two-step remote signing service: iniciarFirma sends a document hash and a
 * certificate and returns a string, and finalizarFirma returns a double.
 */
package es.pelvovio.plataforma.firmaDirecta;

public interface FirmaRemotaWS extends java.rmi.Remote {
    public String iniciarFirma(java.lang.String hashDoc, java.lang.String certificate) throws java.rmi.RemoteException, es.pelvovio.plataforma.firmaDirecta.FirmaRemotaException;
    public double finalizarFirma(java.lang.String firma, java.lang.String hashDoc, java.lang.String hashTransaccion, java.lang.String certificado) throws java.rmi.RemoteException, es.pelvovio.plataforma.firmaDirecta.FirmaRemotaException;
}
