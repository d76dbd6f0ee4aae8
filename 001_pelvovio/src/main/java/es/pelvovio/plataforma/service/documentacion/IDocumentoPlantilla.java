/*
 * Describes a document template entry through read-only accessors for description, type, order,
 * mandatory flag and motor instance. It has setters only for the mark and the class code, so those
 * are the only two fields a caller can change through this interface.
 */
package es.pelvovio.plataforma.service.documentacion;

import es.pelvovio.plataforma.service.tramitacion.ITipoDocumento;

public interface IDocumentoPlantilla {
	public String getDescripcion();
	public ITipoDocumento getTipoDocumento();
	public String getMarca();
	public void setMarca(String marca);
	public String getObligatorio();
	
	public String getRefDocumentoPlantilla();	
	public String getOrden();
	
	public Object getInstanciaEnMotorTramitacion();
	
	public String getNombre();
	
	public String getInformar();
	
	/** Indica si un documento puede ser incorporado por el usuario externo */
	public boolean getActivaParaUsuario();
	
	public String getClaseTipoDoc();
	
	public void setClaseTipoDoc(String codTipoDoc);
	
	
	
}
