/*
 * Reads the otros-datos XML of the expediente held by PTAbstractAccesoUI, using its
 * consulta-expediente service, for variable support.
 */
package es.pelvovio.ptwanda.core.variables;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.ptwanda.core.acceso.PTAbstractAccesoUI;

import java.io.Serializable;

public class PTVariablesSupport extends PTAbstractAccesoUI implements Serializable{
	
	private static final long serialVersionUID = 5610169242296668390L;
		
	public PTVariablesSupport () {
	}
	
	/**
	 * Null comes back both with no expediente and after a printed BusinessException or
	 * ArchitectureException, so callers must treat null as missing data.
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
