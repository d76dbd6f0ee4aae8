package es.pelvovio.plataforma.tiposModulo;

import java.io.Serializable;

/**
 * Tipo de módulo registrado en la plataforma, con el nombre de una constante de
 * ITiposModulo.TIPOS_MODULOS.
 */
public class TiposModulo implements ITiposModulo, Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;

	private String nombre;

	public TiposModulo() {
		super();
	}

	public TiposModulo(String nombre) {
		super();
		this.nombre = nombre;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

}
