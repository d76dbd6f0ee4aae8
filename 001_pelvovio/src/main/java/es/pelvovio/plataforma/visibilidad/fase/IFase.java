package es.pelvovio.plataforma.visibilidad.fase;

import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.service.documentacion.IDocumento;
import es.pelvovio.plataforma.service.tareas.ITarea;
import es.pelvovio.plataforma.visibilidad.procedimiento.IProcedimiento;

import java.io.Serializable;
import java.util.List;

/**
 * <p>
 * Título: IFase
 * </p>
 * <p>
 * Descripción: Define la interfaz de una fase.
 */
public interface IFase extends Serializable {

	/**
	 * Método <code>getId</code> Obtiene el identificador de la fase
	 *
	 * @return id
	 */
	Long getId();

	/**
	 * Método <code>getDescripcion</code> Obtiene la descripcion de la fase
	 *
	 * @return descripcion
	 */
	String getDescripcion();

	/**
	 * Método <code>getMetafase</code> Obtiene la metaFase a la que pertenece la
	 * fase
	 *
	 * @return metaFase
	 */
	String getMetafase();

	/**
	 * Método <code>getDocumentos</code> Obtiene la lista de documentos de la
	 * fase
	 *
	 * @return documentos
	 * @throws BusinessException
	 */
	List<IDocumento> getDocumentos() throws BusinessException;

	/**
	 * Método <code>getTareas</code> Obtiene la lista de tareas de la fase.
	 *
	 * @return tareas
	 * @throws BusinessException
	 */
	List<ITarea> getTareas() throws BusinessException;

	/**
	 * Método <code>getProcedimiento</code> Obtiene el procedimiento que define
	 * la fase
	 *
	 * @return procedimiento
	 */
	IProcedimiento getProcedimiento();

	/**
	 * Método <code>getNombre</code> Obtiene el nombre de la fase
	 *
	 * @return nombre
	 */
	String getNombre();

	/**
	 * Método <code>setNombre</code> Establece el nombre de la fase
	 *
	 * @param nombre
	 */
	void setNombre(String nombre);

	/**
	 * Método <code>getRefFase</code> Obtiene la refFase de la fase
	 *
	 * @return refFase
	 */
	String getRefFase();

	/**
	 * Método <code>setRefFase</code> Establece la referencia de la fase
	 *
	 * @param idTramitador
	 */
	void setRefFase(String idTramitador);

	/**
	 * Método <code>getOrden</code> Obtiene el orden de la fase.
	 *
	 * @return orden
	 */
	Integer getOrden();

	/**
	 * Método <code>getReferenciaMetaFase</code> Obtiene la referencia a la
	 * metafase de la fase
	 *
	 * @return referenciaMetaFase
	 */
	String getReferenciaMetaFase();

}
