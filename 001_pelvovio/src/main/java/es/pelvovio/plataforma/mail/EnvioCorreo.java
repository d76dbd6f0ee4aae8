package es.pelvovio.plataforma.mail;

import es.pelvovio.plataforma.service.mail.IEnviarMailService;

public class EnvioCorreo {
	
	/**
	 * A fresh service is built per call. Failures are printed, not thrown, so callers cannot tell
	 * whether the mail went out.
	 */
	public static void enviarCorreo(String remitente, ParametrosDestino pD) {

		// Instanciamos el servicio de envío de correos
		IEnviarMailService envioCorreoService;
		try {

			envioCorreoService = new EnviarEmailServiceImpl();

			// Construimos datos del correo
			DatosCorreo datosCorreo = new DatosCorreo(pD);
			envioCorreoService.establecerDatosCorreo(datosCorreo);

			// Componemos el correo
			envioCorreoService.componerCorreo(
					remitente);

			// Enviamos correo
			envioCorreoService.enviarCorreo();


		} catch (ComponerCorreoException e) {
			e.printStackTrace();
		} catch (EnvioCorreoException e) {
			e.printStackTrace();
		}

	}
}
