/*
 * Describes one telematic registration as a set of properties: the sender, a summary, the number
 * and date assigned on registration, and an error code and description that a registering service
 * fills in when the call fails.
 */
package es.pelvovio.plataforma.registroTelematico;

import java.util.Date;

public interface IRegistro {
	public String getResumen();
	public void setResumen(String resumen);
	public String getNombreRemitente();
	public void setNombreRemitente(String nombreRemitente);
	public String getIdRemitente();
	public void setIdRemitente(String idRemitente);
	public Date getFechaRegistro();
	public void setFechaRegistro(Date fechaRegistro);
	public String getCodRegistro();
	public void setCodRegistro(String codRegistro);
	public String getDescripcionError();
	public void setDescripcionError(String descripcionError);
	public String getCodigoError();
	public void setCodigoError(String codigoError);
}
