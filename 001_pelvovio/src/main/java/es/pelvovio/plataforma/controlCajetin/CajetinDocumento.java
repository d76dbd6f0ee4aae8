package es.pelvovio.plataforma.controlCajetin;

import java.io.Serializable;

/**
 * Cajetín asociado a un documento del expediente (idDocExp). El id lo asigna quien lo crea.
 */
public class CajetinDocumento implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;

	private String idDocExp;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getIdDocExp() {
		return idDocExp;
	}

	public void setIdDocExp(String idDocExp) {
		this.idDocExp = idDocExp;
	}

}
