// Stand-in for the signing-workflow (port@firmas) remote-signature locator: hands out the in-process port.
package pfirma.ws.firmaremota;

import java.net.URL;
import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

import pfirma.ws.AlmacenPortafirmas;

/**
 * Localizador del servicio de firma remota. El servicio corre en el propio proceso, sea cual sea la dirección.
 */
public class FirmaRemotaWSServiceLocator {

	public FirmaRemotaWS getFirmaRemotaWS(URL portAddress) throws ServiceException {
		if (portAddress == null) {
			throw new ServiceException("Dirección del servicio sin indicar");
		}
		return new FirmaRemotaWS() {

			public String iniciarFirma(String documento, String dni) throws RemoteException {
				return AlmacenPortafirmas.iniciarFirma(documento, dni);
			}

			public long finalizarFirma(String documento, String firma, String dni) throws RemoteException {
				return AlmacenPortafirmas.finalizarFirma(documento, firma, dni);
			}
		};
	}
}
