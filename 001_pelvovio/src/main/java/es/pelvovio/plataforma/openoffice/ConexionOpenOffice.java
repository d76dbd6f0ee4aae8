package es.pelvovio.plataforma.openoffice;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;

import java.net.ServerSocket;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.artofsolving.jodconverter.office.DefaultOfficeManagerConfiguration;
import org.artofsolving.jodconverter.office.OfficeManager;

public class ConexionOpenOffice {

	private int port;
	private OfficeManager officeManager;

	private Logger logger = LogManager.getLogger(ConexionOpenOffice.class);

	/**
	 * Establece la conexión a OpenOffice.
	 * @throws ArchitectureException 
	 */
	public synchronized void establecerConexionOpenOffice() throws ArchitectureException {
		try {
			// Port 0 asks the operating system for any free port; this socket exists only to learn
			// that number.
			ServerSocket sSocket = new ServerSocket(0);
			int puerto = sSocket.getLocalPort();

			// Se libera el puerto obtenido para que lo use el servicio OpenOffice.
			sSocket.close();

			// Arranca el servicio OpenOffice en el puerto libre obtenido.
			officeManager = new DefaultOfficeManagerConfiguration().setPortNumber(puerto).buildOfficeManager();
			officeManager.start();

			// port is assigned only after start() returns, so a failed start leaves the previous
			// port value in place.
			port = puerto;

		} catch (Exception e) {
			// Every failure, including one from start(), ends here with the same message; the
			// cause is logged but not passed to the ArchitectureException.
			logger.error("No se ha podido obtener un puerto libre para arrancar el servicio OpenOffice", e);
			throw new ArchitectureException("No se ha podido obtener un puerto libre para arrancar el servicio OpenOffice");
		}

	}

	/**
	 * Cierra la conexion con LibreOffice levantada anteriormente.
	 * 
	 */
	public synchronized void cerrarConexionOpenOffice() throws ArchitectureException {
		try{
			// Needs an officeManager from establecerConexionOpenOffice or setOfficeManager; with
			// null, the NullPointerException is rethrown as ArchitectureException.
			officeManager.stop();
		}catch(Exception e){
			logger.error("No se ha podido parar el servicio OpenOffice",e);
			throw new ArchitectureException("No se ha podido parar el servicio OpenOffice");
		}
	}

	/**
	 * Obtiene el puerto para acceder al servicio LibreOffice
	 * 
	 * @return el puerto
	 */
	public int getPort() {
		return port;
	}

	/**
	 * Establece el puerto para acceder al servicio LibreOffice
	 * 
	 * @param port
	 */
	public void setPort(int port) {
		this.port = port;
	}

	/**
	 * Obtiene el servicio LibreOffice
	 * 
	 * @return el servicio
	 */
	public OfficeManager getOfficeManager() {
		return officeManager;
	}

	/**
	 * Establece el servicio LibreOffice
	 * 
	 * @param officeManager
	 */
	public void setOfficeManager(OfficeManager officeManager) {
		this.officeManager = officeManager;
	}

}
