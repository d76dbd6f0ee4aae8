/*
 * Holds the destination parameters of one mail in serializable form. EnvioCorreo wraps a
 * ParametrosDestino in it and passes it to the mail service, which reads the recipients, subject,
 * body and attachment from it.
 */
package es.pelvovio.plataforma.mail;

import java.io.Serializable;

public final class DatosCorreo implements Serializable {

	private static final long serialVersionUID = -8351777471186196092L;

	//parameterObject
	private ParametrosDestino parametrosDestino;

	/**
	 * Leaves parametrosDestino null, so it must be set before the mail is composed.
	 */
	public DatosCorreo() {
		super();
	}

	/**
	 * @param parametrosDestino
	 */
	public DatosCorreo(ParametrosDestino parametrosDestino) {
		super();
		this.parametrosDestino = parametrosDestino;
	}
	
	/**
	 * @return the parametrosDestino
	 */
	public ParametrosDestino getParametrosDestino() {
		return parametrosDestino;
	}

	/**
	 * @param parametrosDestino
	 *            the parametrosDestino to set
	 */
	public void setParametrosDestino(ParametrosDestino parametrosDestino) {
		this.parametrosDestino = parametrosDestino;
	}

	@Override
	public String toString() {
		return "DatosCorreo [ParametrosDestino=" + this.parametrosDestino
				+ "]";
	}

}
