// Stand-in for the signing-workflow (port@firmas) web-service locator: hands out the in-process service.
package pfirma.client;

import java.net.URL;
import java.rmi.RemoteException;
import java.math.BigDecimal;
import java.util.Calendar;

import javax.xml.rpc.ServiceException;

import pfirma.ws.AlmacenPortafirmas;
import pfirma.ws.DocumentoWS;
import pfirma.ws.EntregaWS;
import pfirma.ws.PeticionWS;
import pfirma.ws.UsuarioWS;

/**
 * Localizador del servicio de peticiones de firma. El servicio corre en el propio proceso, sobre
 * {@link AlmacenPortafirmas}, sea cual sea la dirección.
 */
public class PfServicioWSServiceLocator {

	/**
	 * Unlike a generated web-service locator, which binds the port to the remote endpoint at this
	 * address, the address is only checked for null here, and every port it hands out calls the
	 * static in-memory AlmacenPortafirmas of this same process.
	 */
	public PfServicioWS getPfServicioWS(URL portAddress) throws ServiceException {
		if (portAddress == null) {
			throw new ServiceException("Dirección del servicio sin indicar");
		}
		return new PfServicioWS() {

			public String[] valoresTiposDocumento() {
				return AlmacenPortafirmas.valoresTiposDocumento();
			}

			public String[] valoresEstados() {
				return AlmacenPortafirmas.valoresEstados();
			}

			public String insertarPeticion(String remitente) {
				return AlmacenPortafirmas.insertarPeticion(remitente);
			}

			public PeticionWS consultarPeticion(String peticion) throws RemoteException {
				return AlmacenPortafirmas.consultarPeticion(peticion);
			}

			// A generated port sends every argument to the remote service, but this one drops
			// notificaEmail, notificaMovil, notificaAviso, remitenteMovil, usuario and petCHash,
			// so none of them are stored or can be read back.
			public long actualizarPeticion(String peticion, String aplicacion, boolean firmaCascada,
					boolean firmaOrdenada, boolean notificaEmail, boolean notificaMovil, boolean notificaAviso,
					Calendar fInicio, Calendar fCaducidad, String remitenteNombre, String remitenteEmail,
					String remitenteMovil, String dReferencia, String dAsunto, BigDecimal nPrioridad, String usuario,
					String petCHash, String texto) throws RemoteException {
				return AlmacenPortafirmas.actualizarPeticion(peticion, aplicacion, firmaCascada, firmaOrdenada, fInicio,
						fCaducidad, remitenteNombre, remitenteEmail, dReferencia, dAsunto, nPrioridad, texto);
			}

			public long eliminarPeticion(String peticion) throws RemoteException {
				return AlmacenPortafirmas.eliminarPeticion(peticion);
			}

			public long entregarPeticion(String peticion) throws RemoteException {
				return AlmacenPortafirmas.entregarPeticion(peticion);
			}

			public long insertarDestinatarioPeticion(String dni, String peticion) throws RemoteException {
				return AlmacenPortafirmas.insertarDestinatario(dni, peticion);
			}

			public long eliminarDestinatarioPeticion(String dni, String peticion) throws RemoteException {
				return AlmacenPortafirmas.eliminarDestinatario(dni, peticion);
			}

			public UsuarioWS[] consultarDestinatariosPeticion(String peticion) throws RemoteException {
				return AlmacenPortafirmas.consultarDestinatarios(peticion);
			}

			public String insertarDocumentoPeticion(String peticion, String tipo, String nombre, String mime,
					byte[] datos) throws RemoteException {
				return AlmacenPortafirmas.insertarDocumento(peticion, tipo, nombre, mime, datos);
			}

			public long eliminarDocumentoPeticion(String documento) throws RemoteException {
				return AlmacenPortafirmas.eliminarDocumento(documento);
			}

			public DocumentoWS[] consultarDocumentosPeticion(String peticion) throws RemoteException {
				return AlmacenPortafirmas.consultarDocumentos(peticion);
			}

			public byte[] descargarDocumento(String documento) throws RemoteException {
				return AlmacenPortafirmas.descargarDocumento(documento);
			}

			public long insertarNotificacionPeticion(String peticion, String estado) throws RemoteException {
				return AlmacenPortafirmas.insertarNotificacion(peticion, estado);
			}

			public long eliminarNotificacionPeticion(String peticion, String estado) throws RemoteException {
				return AlmacenPortafirmas.eliminarNotificacion(peticion, estado);
			}

			public String[] consultarNotificacionesPeticion(String peticion) throws RemoteException {
				return AlmacenPortafirmas.consultarNotificaciones(peticion);
			}

			public EntregaWS[] consultarEntregasPeticion(String peticion) throws RemoteException {
				return AlmacenPortafirmas.consultarEntregas(peticion);
			}

			public String consultarObservacionesEntrega(String documento, String dni) throws RemoteException {
				return AlmacenPortafirmas.consultarObservacionesEntrega(documento, dni);
			}

			public byte[] descargarPKCS7(String documento, String transaccion) throws RemoteException {
				return AlmacenPortafirmas.descargarPKCS7(documento, transaccion);
			}

			public UsuarioWS[] obtenerListaUsuarios() {
				return AlmacenPortafirmas.obtenerListaUsuarios();
			}
		};
	}
}
