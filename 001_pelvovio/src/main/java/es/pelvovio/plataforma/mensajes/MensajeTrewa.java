package es.pelvovio.plataforma.mensajes;

import es.pelvovio.plataforma.service.tramitacion.IMensaje;

import java.io.Serializable;

import trewa.bd.trapi.trapiui.tpo.TrMensajeCondicionAccion;

/**
 * @see IMensaje
 */

public class MensajeTrewa implements IMensaje, Serializable {
private static final long serialVersionUID = 2118790843448916328L;

	

	/** Indica que el mensaje es de tipo condicion */
	public static final String MENSAJE_CONDICION="C";
	/** Indica que el mensaje es de tipo Acción */
	public static final String MENSAJE_ACCION="A";
	/** Indica que el mensaje es de tipo Aviso */
	public static final String MENSAJE_AVISO="W";
	
	
	/** Encapsula un mensaje de trewa */
	private TrMensajeCondicionAccion mensajeTrewa;

	/** Crea una instancia de mensaje de trewa a partir de un mensaje de trewa
	 * @param mensaje El mensaje de trewa que encapsula la clase
	 * @pre mensaje != null
	 * @post getNombre().equals(mensaje.getNOMBRE()) &&
	 * 		 getDescripcion().equals(mensaje.getDESCRIPCION()) &&
	 * 		 getMensaje().equals(mensaje.getMENSAJE()) && 
	 * 		 getTipo().equals(mensaje.getTIPO())
	 * 		 
	 */
	public MensajeTrewa(TrMensajeCondicionAccion mensaje) {

		// The wrapped object is kept by reference and nothing is copied, so later changes to it
		// show through every getter. Null is not checked here.
		this.mensajeTrewa=mensaje;

	}
	/**
	 * Crea una instancia con los parametros pasados
	 * @param nombre
	 * @param descripcion
	 * @param mensaje
	 * @param tipo
	 */
	public MensajeTrewa(String nombre, String descripcion, String mensaje, String tipo){
		// Every getter reads from this wrapped object, so the values below are stored in it rather
		// than in fields of this class.
		this.mensajeTrewa=new TrMensajeCondicionAccion();
		
		
		//seter de parámetros
		mensajeTrewa.setDESCRIPCION(descripcion);
		mensajeTrewa.setMENSAJE(mensaje);
		mensajeTrewa.setNOMBRE(nombre);

		// The code is stored as given and never compared with MENSAJE_CONDICION, MENSAJE_ACCION or
		// MENSAJE_AVISO.
		mensajeTrewa.setTIPO(tipo);
		
	}

	/**
	 * @see es.pelvovio.plataforma.service.tramitacion.IMensaje#getDescripcion()
	 */
	public String getDescripcion() {
		
		return mensajeTrewa.getDESCRIPCION();
	}

	/**
	 * @see es.pelvovio.plataforma.service.tramitacion.IMensaje#getMensaje()
	 */
	public String getMensaje() {
	
		return mensajeTrewa.getMENSAJE();
	}

	/**
	 * @see es.pelvovio.plataforma.service.tramitacion.IMensaje#getNombre()
	 */
	public String getNombre() {
	
		return mensajeTrewa.getNOMBRE();
	}

	/**
	 * @see es.pelvovio.plataforma.service.tramitacion.IMensaje#getTipo()
	 */
	public String getTipo() {
	
		return mensajeTrewa.getTIPO();
	}

}
