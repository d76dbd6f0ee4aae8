// Stand-in for the @ries registry web-service locator: an in-process registry that numbers outgoing entries
// in sequence per year (year/number) and dates them with the current time.
package es.pelvovio.wsaries;

import java.net.URL;
import java.rmi.RemoteException;
import java.util.Calendar;

import javax.xml.rpc.ServiceException;

/**
 * Localizador del servicio de registro. El registro corre en el propio proceso, sea cual sea la dirección.
 */
public class RegistroTelematico_ServiceLocator {

	private static int anyoNumeracion;
	private static int ultimoNumero;

	public RegistroTelematico_PortType getRegistroTelematicoSOAP(URL portAddress) throws ServiceException {
		if (portAddress == null) {
			throw new ServiceException("Dirección del servicio sin indicar");
		}
		return new RegistroTelematico_PortType() {

			public DatosRegistro altaRegistroSalida(DatosConexion datosConexion, DatosARegistrarSalida datos)
					throws RemoteException {
				if (datosConexion == null || datos == null) {
					throw new RemoteException("Faltan los datos de conexión o del asiento");
				}
				return registrar();
			}
		};
	}

	private static synchronized DatosRegistro registrar() {
		Calendar fecha = Calendar.getInstance();
		int anyo = fecha.get(Calendar.YEAR);
		if (anyo != anyoNumeracion) {
			anyoNumeracion = anyo;
			ultimoNumero = 0;
		}
		ultimoNumero++;
		String numero = anyo + "/" + String.format("%07d", ultimoNumero);
		return new DatosRegistro(numero, fecha, 0, null);
	}
}
