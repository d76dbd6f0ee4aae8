package es.pelvovio.plataforma.modulos;

import es.pelvovio.plataforma.service.modulos.ITipoFormulario;

import java.io.Serializable;

/**
 * Tipo de formulario de los datos de expediente (DatosExpedientePT). La descripción es la
 * referencia del tipo que buscan los DAO.
 */
public class TipoFormulario implements ITipoFormulario, Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;

	private String descripcion;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

}
