/*
 * Offers a one-call envioCorreo that takes the user, a JNDI name, the sender, subject and body,
 * and declares plain Exception. It also offers separate methods to set DatosCorreo, compose from a
 * sender and send, each with its own exception type.
 */
package es.pelvovio.plataforma.service.mail;

import es.pelvovio.plataforma.mail.ComponerCorreoException;
import es.pelvovio.plataforma.mail.DatosCorreo;
import es.pelvovio.plataforma.mail.EnvioCorreoException;
import es.pelvovio.plataforma.web.UsuarioWeb;

/**
 * <b>IEnviarMailService.java</b> Interfaz implementada por EnviarEmailServiceImpl.
 */
public interface IEnviarMailService {

	public void envioCorreo(UsuarioWeb usuario, String nameJNDI, String remitente, String asunto, String cuerpo) throws Exception;

	public void componerCorreo(String remitente) throws ComponerCorreoException;

	public void enviarCorreo() throws EnvioCorreoException;

	public void establecerDatosCorreo(DatosCorreo datosCorreo);
}
