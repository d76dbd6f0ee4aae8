/*
 * Bean for a file attached to a news item: the owning Noticias object, a file name and the content
 * as a JDBC Blob.
 */
package es.pelvovio.plataforma.modulos.noticias;

import java.io.Serializable;
import java.sql.Blob;

/**
 * Documento adjunto a una noticia. idNoticia es la noticia a la que pertenece.
 */
public class DocumentacionAdjunta implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;

	/**
	 * Despite the id-style name, the field holds the whole Noticias object, not its numeric key.
	 */
	private Noticias idNoticia;

	private String nombre;

	/**
	 * Under JDBC a Blob is valid only for the transaction that produced it, so its content must be
	 * read while that transaction is open.
	 */
	private Blob documento;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Noticias getIdNoticia() {
		return idNoticia;
	}

	public void setIdNoticia(Noticias idNoticia) {
		this.idNoticia = idNoticia;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public Blob getDocumento() {
		return documento;
	}

	public void setDocumento(Blob documento) {
		this.documento = documento;
	}

}
