package es.pelvovio.plataforma.mail;

import es.pelvovio.plataforma.service.mail.IEnviarMailService;
import es.pelvovio.plataforma.web.UsuarioWeb;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.activation.DataHandler;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.NoSuchProviderException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import net.sf.jmimemagic.Magic;
import net.sf.jmimemagic.MagicException;
import net.sf.jmimemagic.MagicMatch;
import net.sf.jmimemagic.MagicMatchNotFoundException;
import net.sf.jmimemagic.MagicParseException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Metodo para enviar email a los usuarios logados del sistema
 */
public class EnviarEmailServiceImpl implements IEnviarMailService {

	// Para los mensajes del log.
	private static Log log = LogFactory.getFactory().getInstance(
			EnviarEmailServiceImpl.class);

	private DatosCorreo datosCorreo;
	/**
	 * Static, so one Session is shared by every instance. The nameJNDI of the first successful
	 * lookup wins and later names are ignored.
	 */
	private static Session mailSession;
	/**
	 * Per-instance state. componerCorreo must fill it before enviarCorreo runs.
	 */
	private MimeMessage mensaje;

	/**
	 * Inicializa el servidor de correo.
	 * 
	 * 
	 * @param nameJNDI
	 * 
	 */
	private static void inicializarServidorCorreo(String nameJNDI){
		log.info("Inicializando servidor de correos");
		Context cxt = null;
		try {
			cxt = new InitialContext();
			// On NamingException mailSession stays null, so the next envioCorreo call tries the
			// lookup again.
			mailSession =  (Session) cxt.lookup(nameJNDI);
		} catch (NamingException e) {
			e.printStackTrace();
		} finally {
			if (cxt != null) {
				try {
					cxt.close();
				} catch (NamingException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	/**
	 * Metodo para hacer el envio de un mail al usuario conectado en la sesion del sistema
	 * 
	 * @param usuario
	 * @param nameJNDI
	 * @param remitente
	 * @param asunto
	 * @param cuerpo
	 * @throws Exception
	 */
	public void envioCorreo(
			UsuarioWeb usuario,
			String nameJNDI,
			String remitente,
			String asunto,
			String cuerpo
			) throws Exception {

		
		if(mailSession==null){
			inicializarServidorCorreo(nameJNDI);
		}
		
		log.info("Accediendo al metodo de componer y enviar correos.");

		// Obtenemos el correo del usuario
		// Primero comprobamos si el usuario tiene correo
		if (compruebaMail(usuario.getUsuario().getEmail())) {
			String destinatario = usuario.getUsuario().getEmail();

			ParametrosDestino pd = new ParametrosDestino(destinatario,
					null, null, asunto, cuerpo);

			// Errors in composing or sending are printed by EnvioCorreo, never passed back to this
			// caller.
			EnvioCorreo.enviarCorreo(remitente, pd);
		}

	}

	/**
	 * Metodo para comprobar si el email del usuario tiene formato o no vacio
	 * 
	 * @param mail
	 * @return (boolean) true - si el mail es valido y con formato correcto
	 *         false - cualquier otro caso
	 */
	public static boolean compruebaMail(String mail) {
		log.info("Accediendo al metodo de comprobación de email.");

		// null and "" return false without running the pattern.
		if (mail != null && !"".equals(mail)) {
			return esMailCorrecto(mail);
		}

		return false;
	}

	/**
	 * Metodo que comprueba el email
	 * 
	 * @param mail
	 * @return true si la cadena coincide con la expresion parametros -
	 *         false en caso contrario
	 */
	private static boolean esMailCorrecto(String mail) {
		log.info("Verificando si el email es correcto.");
		Pattern pat = null;
		Matcher mat = null;

		pat = Pattern
				.compile("[a-zA-Z0-9]+[.[a-zA-Z0-9_-]+]*@[a-zA-Z0-9]([\\w\\.-]*[a-zA-Z0-9])?\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$");
		mat = pat.matcher(mail);

		return mat.matches();
	}

	/**
	 * Metodo para crear el email con los datos necesarios
	 * 
	 * @param remitente
	 * @throws ComponerCorreoException
	 */
	@Override
	public void componerCorreo(String remitente) throws ComponerCorreoException {
		log.debug("Se inicia composición del correo...");

		// Built on the shared static session from the JNDI lookup.
		if (mailSession == null) {
			throw new ComponerCorreoException("Servidor de correo no inicializado");
		}
		mensaje = new MimeMessage(mailSession);

		try {
			// A malformed remitente is rejected here with the parser's message.
			mensaje.setFrom(new InternetAddress(remitente));
		} catch (AddressException ae) {
			throw new ComponerCorreoException(ae.getMessage());
		} catch (MessagingException me) {
			throw new ComponerCorreoException(me.getMessage());
		}

		// Requires datosCorreo set through establecerDatosCorreo, with a non-null
		// ParametrosDestino.
		log.debug("Se indica a quién va dirigido: "
				+ this.datosCorreo.getParametrosDestino()
						.getDireccionDestinatario());

		try {

			// The To address is mandatory and must be non-null. calculoCorreos calls contains on
			// it.
			InternetAddress[] addressTO = calculoCorreos(this.datosCorreo
					.getParametrosDestino().getDireccionDestinatario());

			this.mensaje.setRecipients(Message.RecipientType.TO, addressTO);

			// Cc and Bcc are optional. Both null and "" skip the header.
			if (this.datosCorreo.getParametrosDestino().getDireccionCopia() != null
					&& !"".equals(this.datosCorreo.getParametrosDestino()
							.getDireccionCopia())) {

				InternetAddress[] addressCC = calculoCorreos(this.datosCorreo
						.getParametrosDestino().getDireccionCopia());
				mensaje.setRecipients(Message.RecipientType.CC, addressCC);
			}

			if (this.datosCorreo.getParametrosDestino()
					.getDireccionCopiaOculta() != null
					&& !"".equals(this.datosCorreo.getParametrosDestino()
							.getDireccionCopiaOculta())) {
				InternetAddress[] addressBCC = calculoCorreos(this.datosCorreo
						.getParametrosDestino().getDireccionCopiaOculta());
				mensaje.setRecipients(Message.RecipientType.BCC, addressBCC);
			}

		} catch (AddressException ae) {
			throw new ComponerCorreoException(ae.getMessage());
		} catch (MessagingException me) {
			throw new ComponerCorreoException(me.getMessage());
		}

		log.debug("Introducimos el asunto: "
				+ this.datosCorreo.getParametrosDestino().getAsunto());
		
		try {
			// The subject is encoded as UTF-8 so accented text survives.
			mensaje.setSubject(this.datosCorreo.getParametrosDestino().getAsunto(), "UTF-8");

			
		} catch (MessagingException me) {
			throw new ComponerCorreoException(me.getMessage());
		}

		log.debug("Introducimos el texto del correo... ");
		// Texto del correo
		try {
			// With an attachment the body becomes multipart, HTML part first and then the file.
			// Without one it is a single HTML body.
			if (this.datosCorreo.getParametrosDestino().getAttachment() != null) {
				MimeBodyPart mbp1 = new MimeBodyPart();
				mbp1.setContent(this.datosCorreo.getParametrosDestino()
						.getMensaje(), "text/html; charset=UTF-8");

				// Adjuntamos el fichero
				Documento attachment = this.datosCorreo
						.getParametrosDestino().getAttachment();
				Multipart mp = new MimeMultipart();
				mp.addBodyPart(mbp1);

				BodyPart adjunto = new MimeBodyPart();
				// The MIME type comes from the attachment bytes, not the file name. Unrecognised
				// content raises MagicMatchNotFoundException, wrapped below.
				ByteArrayDataSource docAdj = new ByteArrayDataSource(
						attachment.getDatos(),
						calcularMimeType(attachment.getDatos()));
				
				adjunto.setDataHandler(new DataHandler(docAdj));
				adjunto.setFileName(attachment.getNombre());

				mp.addBodyPart(adjunto);

				mensaje.setContent(mp);
			} else {
				mensaje.setContent(this.datosCorreo.getParametrosDestino()
						.getMensaje(), "text/html; charset=UTF-8");
			}
		} catch (MessagingException me) {
			throw new ComponerCorreoException(me.getMessage());
		} catch (MagicParseException e) {
			throw new ComponerCorreoException(e.getMessage());
		} catch (MagicMatchNotFoundException e) {
			throw new ComponerCorreoException(e.getMessage());
		} catch (MagicException e) {
			throw new ComponerCorreoException(e.getMessage());
		}
		log.debug("Guardamos los cambios");

		try {
			// Sets the derived headers before sending.
			mensaje.saveChanges();
		} catch (MessagingException me) {
			throw new ComponerCorreoException(me.getMessage());
		}

		log.debug("Se termina composición del correo...");
	}

	/**
	 * Este metodo calcula las direcciones en caso de derivarse a mas de una.
	 * 
	 * @param cadenaCorreos
	 * @return las direcciones de correo
	 * @throws AddressException
	 */
	private InternetAddress[] calculoCorreos(String cadenaCorreos)
			throws AddressException {

		InternetAddress[] listaCorreos;
		InternetAddress address;
		// With neither separator the whole string is one address, and it is not trimmed.
		if ((!cadenaCorreos.contains(",") && !cadenaCorreos.contains(";"))) {
			listaCorreos = new InternetAddress[1];
			address = new InternetAddress(cadenaCorreos);
			listaCorreos[0] = address;
		} else {
			// Si se va enviar a más de una dirección se separarán las
			// direcciones por un ;
			StringTokenizer correos = new StringTokenizer(cadenaCorreos, ";");
			// Si se va enviar a más de una dirección se separarán las
			// direcciones por un ,
			if (cadenaCorreos.contains(",")) {
				correos = new StringTokenizer(cadenaCorreos, ",;");
			}

			List<InternetAddress> listaDirecciones = new ArrayList<InternetAddress>(
					correos.countTokens());

			while (correos.hasMoreTokens()) {
				// Tokens are trimmed, and StringTokenizer skips empty tokens between repeated
				// separators.
				address = new InternetAddress(correos.nextToken().trim());
				listaDirecciones.add(address);
			}

			listaCorreos = new InternetAddress[listaDirecciones.size()];
			for (int i = 0; i < listaDirecciones.size(); i++) {
				listaCorreos[i] = listaDirecciones.get(i);
			}
		}

		return listaCorreos;
	}
	
	
	private String calcularMimeType(byte[] data) 
		throws MagicParseException,
			MagicMatchNotFoundException, MagicException 
		{

		MagicMatch magicMatch = Magic.getMagicMatch(data,false);
		                  
		return magicMatch.getMimeType();
		}                    
	

	@Override
	public void enviarCorreo() throws EnvioCorreoException {
		try {
			log.info("Enviando mensaje...");
			// Sends to To, Cc and Bcc together. If componerCorreo never ran, mensaje is null and
			// the NullPointerException below is wrapped.
			Transport.send(this.mensaje, mensaje.getAllRecipients());
			log.info("Correo enviado exitosamente...");
		} catch (NoSuchProviderException nspe) {
			throw new EnvioCorreoException(nspe.getMessage());
		} catch (MessagingException me) {
			throw new EnvioCorreoException(me.getMessage());
		} catch (NullPointerException npe) {
			throw new EnvioCorreoException(npe.getMessage());
		}

	}

	@Override
	public void establecerDatosCorreo(DatosCorreo datosCorreo) {
		// Same effect as setDatosCorreo.
		this.setDatosCorreo(datosCorreo);
	}

	/**
	 * @return the datosCorreo
	 */
	public DatosCorreo getDatosCorreo() {
		return datosCorreo;
	}

	/**
	 * @param datosCorreo
	 *            the datosCorreo to set
	 */
	public void setDatosCorreo(DatosCorreo datosCorreo) {
		this.datosCorreo = datosCorreo;
	}

}
