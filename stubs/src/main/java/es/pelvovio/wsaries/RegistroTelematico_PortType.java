// Stand-in for the @ries registry web-service port.
package es.pelvovio.wsaries;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Servicio de registro telemático.
 */
public interface RegistroTelematico_PortType extends Remote {

	DatosRegistro altaRegistroSalida(DatosConexion datosConexion, DatosARegistrarSalida datos) throws RemoteException;
}
