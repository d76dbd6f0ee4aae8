/*
 * Serializable bean for a parent menu entry: name, title and description as strings, and order and
 * level as ints. Each has a plain getter and setter.
 */
package es.pelvovio.plataforma.dto;

import java.io.Serializable;

/**
 * Opción de menú padre declarada en el XML de configuración de un módulo (def-modulo/menu/padre).
 */
public class PadreModuloDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String nombre;

	private String titulo;

	/**
	 * A primitive, so an order never set reads as 0 rather than null.
	 */
	private int orden;

	/**
	 * Also a primitive: a level never set reads as 0.
	 */
	private int nivel;

	private String descripcion;

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public int getOrden() {
		return orden;
	}

	public void setOrden(int orden) {
		this.orden = orden;
	}

	public int getNivel() {
		return nivel;
	}

	public void setNivel(int nivel) {
		this.nivel = nivel;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

}
