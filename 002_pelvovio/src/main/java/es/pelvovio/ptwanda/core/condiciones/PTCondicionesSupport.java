/*
 * Fetches the otros-datos XML of the inherited expediente through the inherited
 * consulta-expediente service, for condition support.
 */
package es.pelvovio.ptwanda.core.condiciones;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.ptwanda.core.acceso.PTAbstractAccesoUI;

import java.io.Serializable;

public class PTCondicionesSupport extends PTAbstractAccesoUI implements Serializable{
	
	private static final long serialVersionUID = 9148220842577165491L;
		
	public PTCondicionesSupport () {
	}
	
	/**
	 * Yields null when expediente is null or when either service exception is caught and printed,
	 * so null does not say which happened.
	 */
	public String getOtrosDatosExpediente() {
		String xml = null;
		if (expediente != null) {
			try {
				xml = getConsultaExpedienteService().obtenerOtrosDatosExpediente(expediente);
			} catch (BusinessException e) {
				e.printStackTrace();
			} catch (ArchitectureException e) {
				e.printStackTrace();
			}
		}
		return xml;
	}
}
