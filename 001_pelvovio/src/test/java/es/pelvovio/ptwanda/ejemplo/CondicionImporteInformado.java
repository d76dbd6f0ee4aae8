package es.pelvovio.ptwanda.ejemplo;

import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.ptwanda.core.condiciones.PTCondicionesSupport;

import java.math.BigDecimal;

/**
 * Ejemplo de plug-in: condicion de transicion que el tramitador ejecuta por su nombre (clase y
 * metodo en la definicion de la condicion, parametro P_EXP). Se cumple si los otros datos del
 * expediente tienen importe.
 */
public class CondicionImporteInformado extends PTCondicionesSupport {

	private static final long serialVersionUID = 1L;

	public Boolean importeInformado(Integer refExpediente) throws BusinessException {
		obtenerExpedienteActual(new BigDecimal(refExpediente.intValue()));
		String importe = new OtrosDatosSolicitud(getOtrosDatosExpediente()).getImporte();
		return Boolean.valueOf(importe != null && importe.length() > 0);
	}
}
