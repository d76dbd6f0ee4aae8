package es.pelvovio.plataforma.service.modulos;

import es.pelvovio.plataforma.modulos.Struts1ConfiguracionServiceImpl;
import es.pelvovio.plataforma.modulos.Struts2ConfiguracionServiceImpl;

/**
 * <b>AbstractConfiguracionServiceImpl.java</b> Base de los servicios que registran un módulo en el fichero de
 * configuración del aplicativo (web.xml para STRUTS-1, struts.xml para STRUTS-2).
 */
public abstract class AbstractConfiguracionServiceImpl implements IConfiguracionService {

	public static final String STRUTS1 = "STRUTS-1";

	public static final String STRUTS2 = "STRUTS-2";

	/**
	 * Obtiene el servicio de configuración del tipo de módulo indicado
	 * @param tipo STRUTS1 o STRUTS2
	 * @return el servicio, o null si el tipo no tiene fichero de configuración
	 */
	public static IConfiguracionService instance(String tipo) {
		if (STRUTS1.equals(tipo)) {
			return new Struts1ConfiguracionServiceImpl();
		} else if (STRUTS2.equals(tipo)) {
			return new Struts2ConfiguracionServiceImpl();
		}
		return null;
	}

	/**
	 * Ruta del fichero de configuración, relativa a la ruta base de la instalación
	 */
	public abstract String getRutaFicheroConfiguracion();
}
