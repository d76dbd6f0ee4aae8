/*
 * Runs connection checks against three external web services and against a network host, and
 * exposes the superclass's API-UI accessors. Each service check sends one request to the URL it is
 * given and turns the outcome into a Spanish status message. Every exception is caught and
 * appended to that message, so callers learn of success or failure only as text, and the declared
 * ArchitectureException is never thrown. The ping check returns false instead of throwing.
 */
package es.pelvovio.plataforma.modulos;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.configuracionTramitacion.ConfiguracionTramitacionServiceImpl;
import es.pelvovio.plataforma.inicio.Afirma.webservices.firma.utils.UtilsWebService;
import es.pelvovio.plataforma.service.modulos.IConexionesService;
import es.pelvovio.wsaries.DatosARegistrarSalida;
import es.pelvovio.wsaries.DatosConexion;
import es.pelvovio.wsaries.DatosRegistro;
import es.pelvovio.wsaries.RegistroTelematico_PortType;
import es.pelvovio.wsaries.RegistroTelematico_ServiceLocator;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;

import org.w3c.dom.Document;

import pfirma.client.PfServicioWS;
import pfirma.client.PfServicioWSServiceLocator;

import trewa.bd.trapi.trapiui.TrAPIUI;

public class ConexionesServiceImpl extends ConfiguracionTramitacionServiceImpl
		implements IConexionesService{
	
	public String testAfirma(String url, String idAplicacion) throws ArchitectureException {	
		String result = "";
		try{
			String servicioValidacion = "ValidarFirma";
			// The request carries only the application id, with every other input null. Any
			// non-empty response counts as a working connection, whatever it says about the
			// signature.
			Document validateSignatureRequest = UtilsWebService.prepareValidateSignatureRequest(idAplicacion, null, null, null, null, null);
			String resultadoFirma = UtilsWebService.launchRequest(url, servicioValidacion, validateSignatureRequest, null, null);
			// A null response and an empty response are both treated as failure.
			if(resultadoFirma == null || resultadoFirma.equals("")){
				result = "Error en la conexion WebService con @firma";
			}else
			{
				result = "Satisfactoria la conexion WebService con @firma";
			}
		}catch (Exception e) {
			result = "Error en la conexion WebService con @firma: " + e.getMessage();
		}
		
		return result;
	}

	public String testAries(String url, String usuario, String password) throws ArchitectureException{
		String result = "";
		try{
			
			
			RegistroTelematico_ServiceLocator locator = new RegistroTelematico_ServiceLocator();
			// A malformed url makes new URL throw MalformedURLException, which the catch turns
			// into an error message.
			RegistroTelematico_PortType servicio = locator.getRegistroTelematicoSOAP(new URL(url));
			
			DatosConexion datosConexion = new DatosConexion(usuario,password);
			DatosARegistrarSalida datosARegistrar=new DatosARegistrarSalida();
			// Calls the registration operation with the given credentials and an empty
			// DatosARegistrarSalida. Success means only that the call returned a non-null result.
			DatosRegistro resultadoRegistro=servicio.altaRegistroSalida(datosConexion,datosARegistrar);
			
			if(resultadoRegistro!= null){				
			result = "Satisfactoria la conexion WebService con @ries";
			}else{
				result = "Error en la conexion WebService con @ries";
			}
		}catch (Exception e) {
			result = "Error en la conexion WebService con @ries: " + e.getMessage();
		}
		
		return result;
	}

	public String testPortafirmas(String url) throws ArchitectureException{
		String result = "";
		try{
			
			
			PfServicioWSServiceLocator locator = new PfServicioWSServiceLocator();
			PfServicioWS servicio = locator.getPfServicioWS(new URL(url));
			// Success means only that this call returned without an exception; its return value is
			// not examined.
			servicio.insertarPeticion(null);
			result = "Satisfactoria la conexion WebService con portafirm@";
		}catch (Exception e) {
			result = "Error en la conexion WebService con portafirm@: " + e.getMessage();
		}
		
		return result;
	}
	
	
	public Boolean testPing(String host){
		boolean status = false;
		// isReachable waits up to 3000 ms, so an unreachable host can block this method for about
		// three seconds.
		int timeOut = 3000; //miliseg
		
		try {
			status = InetAddress.getByName(host).isReachable(timeOut);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			return status;
		} catch (IOException e) {
			e.printStackTrace();
			return status;
		}
		
		return status;
	}
	
	@Deprecated
	@Override
	public TrAPIUI getObtenerApiUI()
	{
		// Deprecated overload that delegates to the superclass's no-argument getApiUI.
		return super.getApiUI();
	}
	
	@Override
	public TrAPIUI getObtenerApiUI(String jndiTrewa)
	{
		// Passes null as the system, so it behaves like the three-argument overload called with a
		// null sistema.
		return super.getApiUI(jndiTrewa, null);
	}
	
	@Override
	public TrAPIUI getObtenerApiUI(String jndiTrewa, String sistema)
	{
		return super.getApiUI(jndiTrewa, sistema);
	}
	
	
}
