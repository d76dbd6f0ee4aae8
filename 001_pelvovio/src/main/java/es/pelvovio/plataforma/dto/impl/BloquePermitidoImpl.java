package es.pelvovio.plataforma.dto.impl;

import es.pelvovio.plataforma.dto.IBloquePermitido;
import es.pelvovio.plataforma.service.documentacion.IDocumentoPlantilla;
import es.pelvovio.plataforma.service.tareas.ITarea;

import java.io.Serializable;

/**
 * BloquePermitido.<br>
 * Clase que encapsula la información relativa a un bloque permitido en un
 * párrafo.<br>
 * Puede ser un Documento o una Tarea.
 */
public class BloquePermitidoImpl implements IBloquePermitido, Serializable {
	/**
	 * Changing this value makes instances serialized with the old value fail to deserialize.
	 */
	private static final long serialVersionUID = -970328973900372434L;

	/**
	 * Cadenas identificativas de los tipos de tareas que podemos encontrar en un
	 * BloquePermitido.
	 */
	public static final String TAREA_GENERACION = "GENERADO";
	/**
	 * These constants are the expected values for tipoTarea, which the constructors leave null
	 * until setTipoTarea is called.
	 */
	public static final String TAREA_INCORPORADO = "INCORPORADO";
	public static final String TAREA_MANIPULACION_DATOS = "MANIPULACION";
	public static final String TAREA_OTRAS = "OTRAS";

	private IDocumentoPlantilla documento;

	private ITarea tarea;

	private String strurl;

	private String tipoTarea;// Cadena identificativa del tipo de bloque

	private String informable;

	private String metodoCarga;

	/**
	 * Both condition flags start as false until their setters are called.
	 */
	private boolean cumpleCondicionesVisualizacion;

	private boolean cumpleCondicionesGeneracion;

	private String xml;

	private String nombreBloque;

	/**
	 * Builds a document block: tarea stays null, so getEntSal reads the entry/exit mark from the
	 * document's type.
	 */
	public BloquePermitidoImpl(IDocumentoPlantilla documento, String strurl) {
		this.documento = documento;
		this.strurl = strurl;

	}

	/**
	 * Builds a task block: documento stays null, so getEntSal returns the empty string.
	 */
	public BloquePermitidoImpl(ITarea tarea, String strurl) {

		this.tarea = tarea;
		this.strurl = strurl;

	}

	/**
	 * @return el documento
	 */
	public IDocumentoPlantilla getDocumento() {
		return documento;
	}

	/**
	 * @param documento
	 *          el documento al fijar
	 */
	public void setDocumento(IDocumentoPlantilla documento) {
		this.documento = documento;
	}

	/**
	 * @param strurl
	 *          la url al fijar
	 */
	public void setUrl(String strurl) {
		this.strurl = strurl;
	}

	/**
	 * @return el tipoTarea
	 */
	public String getTipoTarea() {
		return tipoTarea;
	}

	/**
	 * @param tipoTarea
	 *          el tipoTarea al fijar
	 */
	public void setTipoTarea(String tipoTarea) {
		this.tipoTarea = tipoTarea;
	}

	/**
	 * @return la tarea
	 */
	public ITarea getTarea() {
		return tarea;
	}

	/**
	 * @param tarea
	 *          la tarea al fijar
	 */
	public void setTarea(ITarea tarea) {
		this.tarea = tarea;
	}

	/**
	 * @return el metodoCarga
	 */
	public String getMetodoCarga() {
		return metodoCarga;
	}

	/**
	 * @param metodoCarga
	 *          el metodoCarga al fijar
	 */
	public void setMetodoCarga(String metodoCarga) {
		this.metodoCarga = metodoCarga;
	}

	/**
	 * @return el xml
	 */
	public String getXml() {
		return xml;
	}

	/**
	 * @param xml
	 *          el xml al fijar
	 */
	public void setXml(String xml) {
		this.xml = xml;
	}

	/**
	 * Obtiene la característica de si un documento está marcado como entrada o
	 * salida.<br>
	 * Funciona si el bloque permitido es un documento.
	 * 
	 * @return String
	 */
	public String getEntSal() {
		// An empty string, not null, is returned when this block holds no document, so callers can
		// compare it without a null check.
		String res = "";
		if (documento != null) {
			res = documento.getTipoDocumento().getEntradaSalida();

		}
		return res;
	}

	public String getInformable() {
		return informable;
	}

	public void setInformable(String informable) {
		this.informable = informable;
	}

	public String getUrl() {
		return this.strurl;
	}

	public boolean getCumpleCondicionesVisualizacion() {
		return cumpleCondicionesVisualizacion;
	}

	public void setCumpleCondicionesVisualizacion(
			boolean cumpleCondicionesVisualizacion) {
		this.cumpleCondicionesVisualizacion = cumpleCondicionesVisualizacion;
	}

	public boolean getCumpleCondicionesGeneracion() {
		return cumpleCondicionesGeneracion;
	}

	public void setCumpleCondicionesGeneracion(boolean cumpleCondicionesGeneracion) {
		this.cumpleCondicionesGeneracion = cumpleCondicionesGeneracion;
	}

	public String getNombreBloque() {
		return nombreBloque;
	}

	public void setNombreBloque(String nombreBloque) {
		this.nombreBloque = nombreBloque;
	}

}
