/*
 * Looks up web-service codes and descriptions in two static resource bundles that all instances
 * share. Both bundles are loaded only by the two-argument constructor. Before that has run, and
 * for any key that is missing, both getters return null.
 */
package es.pelvovio.plataforma;

import es.pelvovio.plataforma.PTWanda.PTWandaServiceImpl;
import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.service.IConfiguracionSistemaWSService;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ConfiguracionSistemaWSServiceImpl extends PTWandaServiceImpl 
														implements IConfiguracionSistemaWSService {
	// Bundle para mensajes
	private static ResourceBundle mensajesWS;
	private static ResourceBundle codigosWS;

	public ConfiguracionSistemaWSServiceImpl() {
	    // constructor por defecto requerido
	}

	/**
	 * Each bundle is set only if it is still null, so the file names passed to the first call stay
	 * in force for every later instance.
	 */
	public ConfiguracionSistemaWSServiceImpl(String fichMensajes, String fichCodigos) {
	    
		if (mensajesWS == null) 
		{
			mensajesWS = ResourceBundle.getBundle(fichMensajes);
		}
		if (codigosWS == null) 
		{
			codigosWS = ResourceBundle.getBundle(fichCodigos);
		}
	}

	@Override
	public String getCodigo(String propCodigo) throws ArchitectureException 
	{
		// The missing-key exception is turned into null, so callers must check for null and not
		// catch it.
		try {
			if (codigosWS == null) 
			{
				return null;
			}
			return codigosWS.getString(propCodigo);
		} catch (MissingResourceException missEx) 
		{
		    return null;
		}
	}
	
	@Override
	public String getDescripcion(String propDesc) throws ArchitectureException 
	{
		try {
			if (mensajesWS == null) 
			{
				return null;
			}
			return mensajesWS.getString(propDesc);
		} catch (MissingResourceException missEx) 
		{
		    return null;
		}
	}
	
}
