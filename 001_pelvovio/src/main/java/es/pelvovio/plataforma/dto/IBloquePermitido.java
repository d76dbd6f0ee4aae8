package es.pelvovio.plataforma.dto;

import es.pelvovio.plataforma.service.documentacion.IDocumentoPlantilla;
import es.pelvovio.plataforma.service.tareas.ITarea;

import java.io.Serializable;

/**
 * Interface de la que deberán heredar los objetos que indiquen los bloques de documento para un usuario sobre un vigente dado.
 */
public interface IBloquePermitido extends Serializable
{
	/**
	 *	Obtiene la tarea asociada al bloque para el vigente.
	 *	@return
	 *		Tarea asociada al bloque para el vigente dado.
	 */
	public ITarea getTarea();
	/**
	 * Obtiene el documento plantilla asociado al bloque.
	 * @return El documento plantilla asociado al bloque.
	 */
	public IDocumentoPlantilla getDocumento();
	/**
	 *	Obtiene la URL donde se encuentra disponible el bloque.
	 *	@return
	 *		URL donde se encuentra disponible el bloque.
	 */
	public String getUrl();
	/**
	 *	Indica la URL donde se encuentra disponible el bloque.
	 *	@param url URL donde se encuentra disponible el bloque.
	 */
	public void setUrl(String url);
	/**
	 *	Obtiene el tipo de tarea asociada al bloque.
	 *	@return
	 *		Valor correspondiente al tipo de tarea asociado al bloque.
	 */
	public String getTipoTarea();
	/**
	 *	Establece el tipo de tarea asociada al bloque.
	 *	@param tipo Valor correspondiente al tipo de tarea asociado al bloque.
	 */
	public void setTipoTarea(String tipo);
	/**
	 *	Indica si la tarea es informable.
	 *	@return
	 *		Valor que indica si la tarea es informable.
	 */
	public String getInformable();
	/**
	 *	Establece si la tarea es informable.
	 *	@param tipo
	 *		Valor que indica si la tarea es informable.
	 */
	public void setInformable(String tipo);
	/**
	 *	Obtiene el método de carga.
	 *	@return
	 *		El método de carga.
	 */
	public String getMetodoCarga();
	/**
	 *	Establece el método de carga.
	 *	@param metodoCarga El método de carga.
	 */
	public void setMetodoCarga(String metodoCarga);
	/**
	 *	Obtiene el XML del bloque.
	 *	@return El XML del bloque.
	 */
	public String getXml();
	/**
	 *	Establece el XML del bloque.
	 *	@param xml El XML del bloque.
	 */
	public void setXml(String xml);
	/**
	 *	Indica si se cumple la condición de visualización del bloque.
	 *	@return
	 *		<code>true</code> si se cumple la condición de visualización del bloque. <code>false</code> en otro caso.
	 */
	public boolean getCumpleCondicionesVisualizacion();
	/**
	 *	Establece el valor de la condición de visualización del bloque.
	 *	@param cumpleCondicionesVisualizacion
	 *		<code>true</code> si se cumple la condición de visualización del bloque. <code>false</code> en otro caso.
	 */
	public void setCumpleCondicionesVisualizacion(boolean cumpleCondicionesVisualizacion);
	/**
	 *	Indica si se cumple la condición de generación del bloque.
	 *	@return
	 *		<code>true</code> si se cumple la condición de generación del bloque. <code>false</code> en otro caso.
	 */
	public boolean getCumpleCondicionesGeneracion();
	/**
	 *	Establece el valor de la condición de generación del bloque.
	 *	@param cumpleCondicionesGeneracion
	 *		<code>true</code> si se cumple la condición de generación del bloque. <code>false</code> en otro caso.
	 */
	public void setCumpleCondicionesGeneracion(boolean cumpleCondicionesGeneracion);
	/**
	 * Obtiene el nombre del bloque.
	 * @return El nombre del bloque.
	 */
	public String getNombreBloque();
	/**
	 * Inicia el nombre del bloque.
	 * @param nombreBloque El nombre del bloque.
	 */
	public void setNombreBloque(String nombreBloque);
}
