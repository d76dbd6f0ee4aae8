package es.pelvovio.plataforma.mail;

import java.io.Serializable;

/**
 * Clase que contendr&aacute; la parametrizaci&oacute;n del destino del correo electr&oacute;nico
 * 
 */

public final class ParametrosDestino implements Serializable {

	/**
	 * Fixed value so that serialized instances stay readable while the fields stay compatible.
	 * Changing it makes earlier serialized forms unreadable.
	 */
	private static final long serialVersionUID = -5765534621395951700L;
	/**
	 * Atributo
	 * <<direccionDestinatario>>
	 */
	private String direccionDestinatario; 
    /**
	 * Atributo <<direccionCopia>>
	 */
	private String direccionCopia; 
    /**
	 * Atributo <<direccionCopiaOculta>>
	 */
	private String direccionCopiaOculta;
	/**
	 * Atributo <<asunto>>
	 */
	private String asunto;
	/**
	 * Atributo <<mensaje>>
	 */
	private String mensaje;
	/**
	 * Atributo <<attachment>>
	 */
	private Documento attachment;
	
	
	
	/**
	 * Constructor
	 */
	public ParametrosDestino() {
		super();
	}
	
	
	/**
	 * Constructor con par&aacute;metros
	 * 
	 * @param direccionDestinatario
	 * 			Direcci&oacute;n de correo electr&oacute;nico del destinatario del mensaje
	 * @param asunto
	 * 			Asunto del mensaje de correo electr&oacute;nico
	 * @param mensaje
	 * 			Texto del mensaje de correo electr&oacute;nico
	 */
	public ParametrosDestino (String direccionDestinatario,
			String asunto, String mensaje) {
		// Copy, blind copy and attachment stay null with this constructor.
		this.direccionDestinatario = direccionDestinatario;
		this.asunto = asunto;
		this.mensaje = mensaje;
	}
	
	/**
	 * Constructor con par&aacute;metros
	 * 
	 * @param direccionDestinatario
	 * 			Direcci&oacute;n de correo electr&oacute;nico del destinatario del mensaje
	 * @param direccionCopia
	 * 			Direcci&oacute;n de correo electr&oacute;nico de a la que se env&iacute;a la copia del mensaje
	 * @param asunto
	 * 			Asunto del mensaje de correo electr&oacute;nico
	 * @param mensaje
	 * 			Texto del mensaje de correo electr&oacute;nico
	 */
	public ParametrosDestino (String direccionDestinatario,			
			String direccionCopia,
			String asunto, String mensaje) {
		// Blind copy and attachment stay null with this constructor.
		this.direccionDestinatario = direccionDestinatario;
		this.direccionCopia = direccionCopia;
		this.asunto = asunto;
		this.mensaje = mensaje;
	}
	
	/**
	 * Constructor con par&aacute;metros
	 * 
	 * @param direccionDestinatario
	 * 			Direcci&oacute;n de correo electr&oacute;nico del destinatario del mensaje
	 * @param direccionCopia
	 * 			Direcci&oacute;n de correo electr&oacute;nico de a la que se env&iacute;a la copia del mensaje
	 * @param direccionCopiaOculta
	 * 			Direcci&oacute;n de correo electr&oacute;nico de a la que se env&iacute;a la copia oculta del mensaje
	 * @param asunto
	 * 			Asunto del mensaje de correo electr&oacute;nico
	 * @param mensaje
	 * 			Texto del mensaje de correo electr&oacute;nico
	 */
	public ParametrosDestino (String direccionDestinatario,
			String direccionCopia,
			String direccionCopiaOculta,
			String asunto, 
			String mensaje) {
		// The attachment stays null here; it can be added later with setAttachment.
		this.direccionDestinatario = direccionDestinatario;
		this.direccionCopia = direccionCopia;
		this.direccionCopiaOculta = direccionCopiaOculta;
		this.asunto = asunto;
		this.mensaje = mensaje;
	}
	
	/**
	 * Constructor con par&aacute;metros
	 * 
	 * @param direccionDestinatario
	 * 			Direcci&oacute;n de correo electr&oacute;nico del destinatario del mensaje
	 * @param direccionCopia
	 * 			Direcci&oacute;n de correo electr&oacute;nico de a la que se env&iacute;a la copia del mensaje
	 * @param direccionCopiaOculta
	 * 			Direcci&oacute;n de correo electr&oacute;nico de a la que se env&iacute;a la copia oculta del mensaje
	 * @param asunto
	 * 			Asunto del mensaje de correo electr&oacute;nico
	 * @param mensaje
	 * 			Texto del mensaje de correo electr&oacute;nico
	 * @param contenidoFichero
	 * 			Contenido del fichero adjunto del mensaje de correo electr&oacute;nico
	 * @param nombreFichero 
	 * 			Nombre del fichero adjunto del mensaje de correo electr&oacute;nico
	 */
	public ParametrosDestino (String direccionDestinatario,
			String direccionCopia,
			String direccionCopiaOculta,
			String asunto, 
			String mensaje,
			byte[] contenidoFichero,
			String nombreFichero) {
		this.direccionDestinatario = direccionDestinatario;
		this.direccionCopia = direccionCopia;
		this.direccionCopiaOculta = direccionCopiaOculta;
		this.asunto = asunto;
		this.mensaje = mensaje;
		// The attachment is always created here, even when name and content are null, so instances
		// built with this constructor start with a non-null attachment. Documento takes the name
		// first and the content second, the reverse of this constructor's last two parameters.
		this.attachment = new Documento(nombreFichero, contenidoFichero);
	}
	
	public String getDireccionDestinatario() {
		return direccionDestinatario;
	}
	public void setDireccionDestinatario(String direccionDestinatario) {
		this.direccionDestinatario = direccionDestinatario;
	}
	public String getAsunto() {
		return asunto;
	}
	public void setAsunto(String asunto) {
		this.asunto = asunto;
	}
	public String getMensaje() {
		return mensaje;
	}
	public void setMensaje(String mensaje) {
		this.mensaje = mensaje;
	}
	
	public String getDireccionCopia() {
		return direccionCopia;
	}

	public void setDireccionCopia(String direccionCopia) {
		this.direccionCopia = direccionCopia;
	}

	public String getDireccionCopiaOculta() {
		return direccionCopiaOculta;
	}

	public void setDireccionCopiaOculta(String direccionCopiaOculta) {
		this.direccionCopiaOculta = direccionCopiaOculta;
	}

	/**
	 * Devuelve el atributo documento
	 * @return
	 */
	public Documento getAttachment() {
		// Returns the held Documento itself, so changes made through it affect this object.
		return attachment;
	}


	/**
	 * @param attachment
	 * 		Documento a a&ntilde;adir como Adjunto 
	 */
	
	public void setAttachment(Documento attachment) {
		this.attachment = attachment;
	}


	/**
	 * Only the three addresses, the subject and the message text are listed. The attachment is
	 * left out, so its content never appears in this text.
	 */
	public String toString() {
		return "ParametrosDestino [direccionDestinatario="
				+ direccionDestinatario + ", direccionCopia=" + direccionCopia
				+ ", direccionCopiaOculta=" + direccionCopiaOculta
				+ ", asunto=" + asunto + ", mensaje=" + mensaje + "]";
	}

	
	
}
