/*
 * Collects pending tasks grouped by expediente and renders them. Both obtenerMisTareasPendientes
 * overloads return a map from IExpediente to a list of TareaPendienteDTO, and obtenerXml turns
 * such a map into a String for an installation.
 */
package es.pelvovio.plataforma.service.tareas;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.dto.TareaPendienteDTO;
import es.pelvovio.plataforma.instalaciones.IInstalacion;
import es.pelvovio.plataforma.service.IConfigurableService;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.sistema.ISistema;
import java.util.List;
import java.util.Map;

/**
 * <b>ITareaPendienteService.java</b> Interfaz implementada por TareaPendienteServiceImpl.
 */
public interface ITareaPendienteService extends IConfigurableService {

	/**
	 * Declares no exceptions, unlike the lookups that produce its input map.
	 */
	public String obtenerXml(Map<IExpediente, List<TareaPendienteDTO>> tareas, IInstalacion inst);

	public Map<IExpediente, List<TareaPendienteDTO>> obtenerMisTareasPendientes(ISistema sistema) throws ArchitectureException, BusinessException;

	/**
	 * Narrows the result by procedure, phase and profile, each given as a String.
	 */
	public Map<IExpediente, List<TareaPendienteDTO>> obtenerMisTareasPendientes(ISistema sistema, String procedimiento, String fase, String perfil) throws ArchitectureException, BusinessException;
}
