/*
 * Looks up IComponente definitions by name and exposes their data either as a list of
 * IDatosComponente or as a String-to-String map. The map can also be requested by a component
 * reference string. It also returns the raw Trewa TrComponente for a name and a document bus URL.
 * Every method declares BusinessException.
 */
package es.pelvovio.plataforma.service.componentes;

import es.pelvovio.plataforma.componentes.interfaces.IComponente;
import es.pelvovio.plataforma.componentes.interfaces.IDatosComponente;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.service.IConfigurableService;
import java.util.List;
import java.util.Map;

/**
 * <b>IGestionComponentesService.java</b> Interfaz implementada por GestionComponentesServiceImpl.
 */
public interface IGestionComponentesService extends IConfigurableService {

	public List<IDatosComponente> obtenerDatosComponente(IComponente componente) throws BusinessException;

	public Map<String, String> obtenerMapaDatosComponente(IComponente componente) throws BusinessException;

	public IComponente obtenerComponente(String nombreComponente) throws BusinessException;

	public String urlDocumentoBus() throws BusinessException;

	public trewa.bd.trapi.trapiui.tpo.TrComponente obtenerComponentePorNombre(String nombreComponente) throws BusinessException;

	public Map<String, String> obtenerMapaDatosComponente(String refComponente) throws BusinessException;
}
