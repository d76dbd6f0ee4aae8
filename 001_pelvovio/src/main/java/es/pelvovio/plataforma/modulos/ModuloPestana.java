package es.pelvovio.plataforma.modulos;

import es.pelvovio.plataforma.service.modulos.IModuloPestana;

import java.io.Serializable;

/**
 * Módulo configurado como pestaña (tabla MODULO_PESTANA). definicion guarda el id de la
 * definición de módulo como texto y orden la posición de la pestaña ("-1" fuera de la secuencia).
 */
public class ModuloPestana implements IModuloPestana, Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;

	private String orden;

	private String nombreDefModulo;

	private String definicion;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getOrden() {
		return orden;
	}

	public void setOrden(String orden) {
		this.orden = orden;
	}

	public String getNombreDefModulo() {
		return nombreDefModulo;
	}

	public void setNombreDefModulo(String nombreDefModulo) {
		this.nombreDefModulo = nombreDefModulo;
	}

	public String getDefinicion() {
		return definicion;
	}

	public void setDefinicion(String definicion) {
		this.definicion = definicion;
	}

}
