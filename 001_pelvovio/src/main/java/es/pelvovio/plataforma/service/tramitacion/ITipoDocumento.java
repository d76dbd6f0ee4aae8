/*
 * Read-only contract for a document type: its reference, name, label, description and many flags.
 * Only notificable and registrable are booleans. The other flags, such as multiple, incGen,
 * tipoFirma and entradaSalida, are Strings whose values the implementation defines.
 */
package es.pelvovio.plataforma.service.tramitacion;

/**
 * <b>ITipoDocumento.java</b> Interfaz implementada por TipoDocumentoTrewa.
 */
public interface ITipoDocumento {

	public String getDescripcion();

	public Object getInstanciaEnMotorTramitacion();

	public String getNombre();

	public boolean getNotificable();

	public String getRefTipoDoc();

	public String getMultiple();

	public String getTipo();

	public String getEtiqueta();

	public String getIncGen();

	public String getTipoFirma();

	public String getMarca();

	public String getEntradaSalida();

	public String getInformar();

	public boolean getRegistrable();
}
