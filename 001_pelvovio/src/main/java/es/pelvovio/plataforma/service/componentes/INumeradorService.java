/*
 * llamadaNumera takes the method to run and an id and returns a String, declaring
 * BusinessException, while existeComponenteNumerador returns a boolean with no checked exception.
 */
package es.pelvovio.plataforma.service.componentes;

import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.service.IConfigurableService;

/**
 * <b>INumeradorService.java</b> Interfaz implementada por NumeradorServiceImpl.
 */
public interface INumeradorService extends IConfigurableService {

	public String llamadaNumera(String metodoEjecutar, String id) throws BusinessException;

	public boolean existeComponenteNumerador();
}
