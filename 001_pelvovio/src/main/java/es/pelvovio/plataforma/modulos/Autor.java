package es.pelvovio.plataforma.modulos;

import java.io.Serializable;

/**
 * Autor de una definición de módulo (columna AUTOR de DEFINICIONES_MODULOS). Se lee del XML de
 * configuración del módulo (nombre, email y grupo).
 */
public class Autor implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;

	private String nombre;

	private String email;

	private String grupo;

	public Autor() {
		super();
	}

	public Autor(String nombre) {
		super();
		this.nombre = nombre;
	}

	public Autor(String nombre, String email, String grupo) {
		super();
		this.nombre = nombre;
		this.email = email;
		this.grupo = grupo;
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

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getGrupo() {
		return grupo;
	}

	public void setGrupo(String grupo) {
		this.grupo = grupo;
	}

}
