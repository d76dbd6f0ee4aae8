package es.pelvovio.plataforma.mensajes;

import es.pelvovio.plataforma.dto.ObjetoTrewa;
import es.pelvovio.plataforma.expediente.ExpedienteTrewa;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.mensajes.IMensajeUsuario;
import es.pelvovio.plataforma.service.usuarios.IUsuario;
import es.pelvovio.plataforma.sistema.ISistema;

import java.text.SimpleDateFormat;

import trewa.bd.trapi.trapiui.tpo.TrExpediente;
import trewa.bd.trapi.trapiui.tpo.TrMensaje;

/**
 * Implementación de la interfaz IMensajeUsuario.
 * 
 */
public class MensajeUsuarioImpl extends ObjetoTrewa implements IMensajeUsuario {
	/**
	 * El mensaje
	 */
	private TrMensaje mensajeTrewa;

	/**
	 * One formatter is shared by all instances. It gives day-month-year with 24-hour time to the
	 * minute, with no seconds.
	 */
	private static final SimpleDateFormat FORMATEADOR = new SimpleDateFormat(
		"dd-MM-yyyy HH:mm");

	/**
	 * The fields sistema, usuario and idServicio are not declared in this class. They are passed
	 * unchanged to every ExpedienteTrewa that getExpediente builds. MensajesTrewaImpl passes null
	 * for all three.
	 */
	public MensajeUsuarioImpl(TrMensaje mensaje, ISistema sistema,
		IUsuario usuario, String idServicio) {
		this.mensajeTrewa = mensaje;
		this.sistema = sistema;
		this.usuario = usuario;
		this.idServicio = idServicio;
	}

	/**
	 * Obtiene el Expediente asociado.
	 * 
	 * @return Expediente
	 * @see es.pelvovio.plataforma.service.mensajes.IMensajeUsuario#getExpediente()
	 */
	public IExpediente getExpediente() {
		// A new ExpedienteTrewa is built on each call around whatever getEXPEDIENTE returns, so
		// two calls never return the same instance.
		TrExpediente exp = mensajeTrewa.getEXPEDIENTE();
		return new ExpedienteTrewa(exp, sistema, usuario,
			idServicio);
	}

	/**
	 * Obtiene la fecha.
	 * 
	 * @return cadena con la fecha
	 * @see es.pelvovio.plataforma.service.mensajes.IMensajeUsuario#getFecha()
	 */
	public String getFecha() {
		// This is the date's own toString, not the FORMATEADOR pattern. A null date throws
		// NullPointerException.
		return mensajeTrewa.getFECHA().toString();
	}

	/**
	 * Obtiene la fecha formateada en el formato <i>dd-MM-yyyy HH:mm</i>.
	 * 
	 * @return cadena con la fecha formateada
	 * @see es.pelvovio.plataforma.service.mensajes.IMensajeUsuario#getFechaFormateada()
	 */
	public String getFechaFormateada() {
		synchronized (FORMATEADOR) {
			return FORMATEADOR.format(mensajeTrewa.getFECHA());
		}
	}

	/**
	 * Obtiene si el mensaje ha sido leído o no.
	 * 
	 * @return cadena
	 * @see es.pelvovio.plataforma.service.mensajes.IMensajeUsuario#getLeido()
	 */
	public String getLeido() {
		return mensajeTrewa.getLEIDO();
	}

	/**
	 * Obtiene la prioridad del mensaje.
	 * 
	 * @return Prioridad del mensaje
	 * @see es.pelvovio.plataforma.service.mensajes.IMensajeUsuario#getPrioridad()
	 */
	public String getPrioridad() {
		String prioridad = mensajeTrewa.getPRIORIDAD();

		// Only the codes A, M and B map to Alta, Media and Baja. Any other code, including null,
		// gives null. Calling equals on the literal keeps a null code from throwing.
		if ("A".equals(prioridad))
			return "Alta";
		else if ("M".equals(prioridad))
			return "Media";
		else if ("B".equals(prioridad))
			return "Baja";
		else
			return null;
	}

	/**
	 * Obtiene la referencia del mensaje.
	 * 
	 * @return referencia del mensaje
	 * @see es.pelvovio.plataforma.service.mensajes.IMensajeUsuario#getReferencia()
	 */
	public String getReferencia() {
		// A null reference throws NullPointerException instead of returning null.
		return mensajeTrewa.getREFMENSAJE().toString();
	}

	/**
	 * Obtiene el texto del mensaje.
	 * 
	 * @return texto del mensaje
	 * @see es.pelvovio.plataforma.service.mensajes.IMensajeUsuario#getTexto()
	 */
	public String getTexto() {
		return mensajeTrewa.getTEXTOMENSAJE();
	}

	/**
	 * Obtiene el usuario destino.
	 * 
	 * @return usuario destino
	 * @see es.pelvovio.plataforma.service.mensajes.IMensajeUsuario#getUsuarioDestino()
	 */
	public String getUsuarioDestino() {
		return mensajeTrewa.getNOMBREUSUREC();
	}

	/**
	 * Obtiene el usuario origen.
	 * 
	 * @return usuario origen
	 * @see es.pelvovio.plataforma.service.mensajes.IMensajeUsuario#getUsuarioOrigen()
	 */
	public String getUsuarioOrigen() {
		return mensajeTrewa.getNOMBREUSUENV();
	}

}
