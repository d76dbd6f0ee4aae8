/*
 * Serves system configuration lookups from three resource bundles: properties, messages and error
 * codes. The bundles are static, so every instance shares them, and they are loaded only by the
 * String constructor. getElementoConfiguracion looks a key up in messages, then properties, then
 * error codes. Lookups made before any String constructor has run find nothing and return null.
 */
package es.pelvovio.plataforma;

import es.pelvovio.plataforma.PTWanda.PTWandaServiceImpl;
import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.service.IConfiguracionSistemaService;
import es.pelvovio.plataforma.service.usuarios.IUsuario;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ConfiguracionSistemaImpl extends PTWandaServiceImpl implements
		IConfiguracionSistemaService {
	private static ResourceBundle propiedadesSistema;
	// Bundle para mensajes
	private static ResourceBundle mensajesSistema;
	private static ResourceBundle codigosError;

	private IUsuario usuario;

	public final static String INSTANCIA_API_ADMINISTRACION_TREWA = "TREWAADM";

	public ConfiguracionSistemaImpl() {
	}

	/**
	 * Only the first call fills each bundle. A later instance built with a different config name
	 * keeps the properties bundle from that first call. If getBundle cannot find a bundle, its
	 * MissingResourceException is thrown out of this constructor.
	 */
	public ConfiguracionSistemaImpl(String config) {
		if (propiedadesSistema == null) {
			propiedadesSistema = ResourceBundle.getBundle(config);
		}
		if (mensajesSistema == null) {
			mensajesSistema = ResourceBundle
					.getBundle("es.pelvovio.plataforma.resources.mensajes");
		}
		if (codigosError == null) {

			codigosError = ResourceBundle
					.getBundle("es.pelvovio.plataforma.excepciones.codigosError");
		}
	}

	@Override
	public Object getElementoConfiguracion(String elemento, IUsuario usuario)
			throws ArchitectureException {
		Object result = null;
		// obtenemos la propiedad: mensajes, luego propiedades, luego codigos de error
		if (getMensaje(elemento) != null) {
			result = getMensaje(elemento);
		} else if (getPropiedad(elemento) != null) {
			result = getPropiedad(elemento);
		} else {
			result = getCodigoError(elemento);
		}
		return result;
	}

	/*
	 * Propiedades del sistema
	 */
	private String getPropiedad(String propiedad) {
		// A bundle that was never loaded and a key that is not in the bundle both give null
		// instead of an exception.
		try {
			if (propiedadesSistema == null) {
				return null;
			}
			return propiedadesSistema.getString(propiedad);
		} catch (MissingResourceException missEx) {
			return null;
		}
	}

	/*
	 * Mensajes internacionalización del sistema
	 */
	private String getMensaje(String mensaje) {
		try {
			if (mensajesSistema == null) {
				return null;
			}

			return mensajesSistema.getString(mensaje);
		} catch (MissingResourceException missEx) {
			return null;
		}
	}

	/*
	 * Codigos de Error del sistema
	 */
	private String getCodigoError(String cod) {
		try {
			if (codigosError == null) {
				return null;
			}
			return codigosError.getString(cod);
		} catch (MissingResourceException e) {
			return null;
		}
	}

}
