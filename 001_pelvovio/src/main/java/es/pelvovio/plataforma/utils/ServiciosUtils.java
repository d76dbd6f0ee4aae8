/*
 * Holds process-wide static state shared by all callers: a map of service ids, a flag for a
 * predefined service, and a routing value read once from the "Despliegue" property when the class
 * is first initialized.
 */
package es.pelvovio.plataforma.utils;

import es.pelvovio.plataforma.util.Resources;

import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;

public class ServiciosUtils {

	private static Map<String, String> idServicios = new HashMap<String, String>();
	private static boolean servicioPredefinidoConfigurado = false;

	private static String direccionamiento;

	public static final String ID_SESION_DEFECTO = "sesionDefecto";

	static {
		try {
			// If the property is missing, the message is printed and direccionamiento stays null,
			// so getDireccionamiento then returns null.
			direccionamiento = Resources.getPropiedad("Despliegue");
		} catch (final MissingResourceException missException) {
			System.out.println(missException.getMessage());
		}
	}

	/**
	 * @return the direccionamiento
	 */
	public static String getDireccionamiento() {
		return direccionamiento;
	}

	/**
	 * Método sin efecto.
	 */
	public static void setDireccionamiento() {
	}

    /**
	 * @return the idServicios
	 */
	public static Map<String, String> getIdServicios() {
		// Returns the stored map itself, so changes made by a caller are seen by every other
		// caller.
		return idServicios;
	}

	/**
	 * @param idServicios the idServicios to set
	 */
	public static void setIdServicios(Map<String, String> idServicios) {
		// Replaces the shared reference; maps already handed out by getIdServicios keep pointing
		// at the previous map.
		ServiciosUtils.idServicios = idServicios;
	}

	/**
	 * @return the servicioPredefinidoConfigurado
	 */
	public static boolean isServicioPredefinidoConfigurado() {
		return servicioPredefinidoConfigurado;
	}

	/**
	 * @param servicioPredefinidoConfigurado the servicioPredefinidoConfigurado to set
	 */
	public static void setServicioPredefinidoConfigurado(boolean servicioPredefinidoConfigurado) {
		ServiciosUtils.servicioPredefinidoConfigurado = servicioPredefinidoConfigurado;
	}
}
