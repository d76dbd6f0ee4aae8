/*
 * Bean for a news type that holds only its id, exposed through ITiposNoticias; Noticias refers to
 * a type by this value.
 */
package es.pelvovio.plataforma.modulos.noticias;

import es.pelvovio.plataforma.service.modulos.noticias.ITiposNoticias;

import java.io.Serializable;

/**
 * Tipo de noticia.
 */
public class TiposNoticias implements ITiposNoticias, Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

}
