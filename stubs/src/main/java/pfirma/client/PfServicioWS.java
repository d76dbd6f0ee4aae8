// Stand-in for the signing-workflow (port@firmas) web-service port: petitions, signers, documents and
// notifications.
package pfirma.client;

import java.math.BigDecimal;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Calendar;

import pfirma.ws.DocumentoWS;
import pfirma.ws.EntregaWS;
import pfirma.ws.PeticionWS;
import pfirma.ws.UsuarioWS;

/**
 * Servicio de peticiones de firma.
 */
public interface PfServicioWS extends Remote {

	String[] valoresTiposDocumento() throws RemoteException;

	String[] valoresEstados() throws RemoteException;

	String insertarPeticion(String remitente) throws RemoteException;

	PeticionWS consultarPeticion(String peticion) throws RemoteException;

	long actualizarPeticion(String peticion, String aplicacion, boolean firmaCascada, boolean firmaOrdenada,
			boolean notificaEmail, boolean notificaMovil, boolean notificaAviso, Calendar fInicio, Calendar fCaducidad,
			String remitenteNombre, String remitenteEmail, String remitenteMovil, String dReferencia, String dAsunto,
			BigDecimal nPrioridad, String usuario, String petCHash, String texto) throws RemoteException;

	long eliminarPeticion(String peticion) throws RemoteException;

	long entregarPeticion(String peticion) throws RemoteException;

	long insertarDestinatarioPeticion(String dni, String peticion) throws RemoteException;

	long eliminarDestinatarioPeticion(String dni, String peticion) throws RemoteException;

	UsuarioWS[] consultarDestinatariosPeticion(String peticion) throws RemoteException;

	String insertarDocumentoPeticion(String peticion, String tipo, String nombre, String mime, byte[] datos)
			throws RemoteException;

	long eliminarDocumentoPeticion(String documento) throws RemoteException;

	DocumentoWS[] consultarDocumentosPeticion(String peticion) throws RemoteException;

	byte[] descargarDocumento(String documento) throws RemoteException;

	long insertarNotificacionPeticion(String peticion, String estado) throws RemoteException;

	long eliminarNotificacionPeticion(String peticion, String estado) throws RemoteException;

	String[] consultarNotificacionesPeticion(String peticion) throws RemoteException;

	EntregaWS[] consultarEntregasPeticion(String peticion) throws RemoteException;

	String consultarObservacionesEntrega(String documento, String dni) throws RemoteException;

	byte[] descargarPKCS7(String documento, String transaccion) throws RemoteException;

	UsuarioWS[] obtenerListaUsuarios() throws RemoteException;
}
