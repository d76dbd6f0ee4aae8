/*
 * Manages IDatosExpedientePT formula data and reads ITipoFormulario types. Writes take the whole
 * object, and reads filter by procedimiento, by a String id, or by several optional fields. The
 * formula methods declare ArchitectureException, while the form-type lookups declare
 * BusinessException.
 */
package es.pelvovio.plataforma.service.datosExpediente;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.service.IConfigurableService;
import es.pelvovio.plataforma.service.modulos.IDatosExpedientePT;
import es.pelvovio.plataforma.service.modulos.ITipoFormulario;
import java.util.List;

/**
 * <b>IAdministracionDatosExpedienteService.java</b> Interfaz implementada por AdministracionDatosExpedienteServiceImpl.
 */
public interface IAdministracionDatosExpedienteService extends IConfigurableService {

	public void insertarDatosFormula(IDatosExpedientePT datosFormula) throws ArchitectureException;

	public void modificarDatosFormula(IDatosExpedientePT datosFormula) throws ArchitectureException;

	public void eliminarDatosFormula(IDatosExpedientePT datosFormula) throws ArchitectureException;

	public List<IDatosExpedientePT> obtenerDatosFormulaPorProcedimiento(Long idProcedimiento) throws ArchitectureException;

	/**
	 * Here the id is a String and the result is a List, unlike the Long id taken by the filtering
	 * searches below.
	 */
	public List<IDatosExpedientePT> obtenerDatosFormulaPorId(String id) throws ArchitectureException;

	public List<IDatosExpedientePT> obtenerDatosFormulaFiltrando(Long id, Long idProcedimiento, String codigoFormulario, String namespace, String nombreFormulario) throws ArchitectureException;

	/**
	 * Takes the same five filters, in the same order, as obtenerDatosFormulaFiltrando; only the
	 * method name tells the two apart.
	 */
	public List<IDatosExpedientePT> obtenerDatosFormulaFiltrandoIlike(Long id, Long idProcedimiento, String codigoFormulario, String namespace, String nombreFormulario) throws ArchitectureException;

	public List<ITipoFormulario> obtenerTiposFormulario() throws BusinessException;

	/**
	 * Single form-type lookup by a Long id, returning one ITipoFormulario rather than a list.
	 */
	public ITipoFormulario obtenerTipoFormularioPorId(Long id) throws BusinessException;
}
