package es.pelvovio.plataforma.notas;

import java.io.Serializable;

/**
 * Nota tal como se muestra en la ventana de notas; fecha tiene la forma dia/mes/año.
 */
public class Notas implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;

	private String textoNota;

	private String usuario;

	private String fecha;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTextoNota() {
		return textoNota;
	}

	public void setTextoNota(String textoNota) {
		this.textoNota = textoNota;
	}

	public String getUsuario() {
		return usuario;
	}

	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}

	public String getFecha() {
		return fecha;
	}

	public void setFecha(String fecha) {
		this.fecha = fecha;
	}

}
