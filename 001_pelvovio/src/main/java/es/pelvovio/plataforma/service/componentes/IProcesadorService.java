/*
 * Both methods take an IExpediente, an otros-datos string and two expediente numbers, one from the
 * petición and one from Numera, and both return a String. procesarOtrosDatosExpediente also
 * receives an InfError argument and declares no checked exception, while
 * obtenerOtrosDatosProcesados declares BusinessException.
 */
package es.pelvovio.plataforma.service.componentes;

import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.service.IConfigurableService;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.ws.dto.InfError;

/**
 * <b>IProcesadorService.java</b> Interfaz implementada por ProcesadorServiceImpl.
 */
public interface IProcesadorService extends IConfigurableService {

	public String procesarOtrosDatosExpediente(IExpediente expediente, String otrosDatos, String numExpedientePeticion, String numExpedienteNumera, InfError infError);

	public String obtenerOtrosDatosProcesados(String xmlOtrosDatos, String numeroExpedientePeticion, String numeroExpedienteNumera, IExpediente expediente) throws BusinessException;
}
