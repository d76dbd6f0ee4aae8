/*
 * Read-only message view in which fecha is exposed both raw and formatted, and leido and both user
 * fields are Strings rather than typed values.
 */
package es.pelvovio.plataforma.service.mensajes;

import es.pelvovio.plataforma.service.expediente.IExpediente;

/**
 * <b>IMensajeUsuario.java</b> Interfaz implementada por MensajeUsuarioImpl.
 */
public interface IMensajeUsuario {

	public IExpediente getExpediente();

	public String getFecha();

	public String getFechaFormateada();

	public String getLeido();

	public String getPrioridad();

	public String getReferencia();

	public String getTexto();

	public String getUsuarioDestino();

	public String getUsuarioOrigen();
}
