/*
 * Returns the IConstante entries for an ISistema and an idConstante as a List, even though a
 * single id is passed; failures surface as BusinessException.
 */
package es.pelvovio.plataforma.service.constantes;

import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.service.IConfigurableService;
import es.pelvovio.plataforma.sistema.ISistema;
import java.util.List;

/**
 * <b>IObtenerConstantesService.java</b> Interfaz implementada por ObtenerConstantesServiceImpl.
 */
public interface IObtenerConstantesService extends IConfigurableService {

	public List<IConstante> obtenerConstantes(ISistema sistema, String idConstante) throws BusinessException;
}
