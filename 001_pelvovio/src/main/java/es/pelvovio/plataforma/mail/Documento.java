/*
 * Pairs an attachment name with its bytes; both are set once by the constructor and then only
 * read.
 */
package es.pelvovio.plataforma.mail;

import java.io.Serializable;

/**
 * Fichero adjunto de un correo.
 */
public class Documento implements Serializable {

	private static final long serialVersionUID = 1L;

	private String nombre;

	private byte[] datos;

	public Documento(String nombre, byte[] datos) {
		super();
		this.nombre = nombre;
		this.datos = datos;
	}

	public String getNombre() {
		return nombre;
	}

	/**
	 * Returns the held array itself, not a copy.
	 */
	public byte[] getDatos() {
		return datos;
	}

}
