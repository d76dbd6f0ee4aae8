package es.pelvovio.plataforma.actions;

import com.opensymphony.xwork2.ActionSupport;

/**
 * Action base de la plataforma: aporta los mensajes de Struts (ActionSupport)
 * y el mensaje y el codigo de error que las acciones exponen a sus vistas.
 */
public abstract class BaseAction extends ActionSupport {

	private static final long serialVersionUID = 1L;

	protected String mensajeError;

	protected int codigoError;

	public String getMensajeError() {
		return mensajeError;
	}

	public void setMensajeError(String mensajeError) {
		this.mensajeError = mensajeError;
	}

	public int getCodigoError() {
		return codigoError;
	}

	public void setCodigoError(int codigoError) {
		this.codigoError = codigoError;
	}
}
