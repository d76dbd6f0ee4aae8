// Stand-in for the signing-workflow (port@firmas) remote-signature port: start and finish the signature of a
// document by a signer.
package pfirma.ws.firmaremota;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Firma remota de documentos de peticiones entregadas.
 */
public interface FirmaRemotaWS extends Remote {

	/** Devuelve el resumen del documento que ha de firmar el usuario. */
	String iniciarFirma(String documento, String dni) throws RemoteException;

	/** Guarda la firma del documento y devuelve el identificador de la transacción. */
	long finalizarFirma(String documento, String firma, String dni) throws RemoteException;
}
