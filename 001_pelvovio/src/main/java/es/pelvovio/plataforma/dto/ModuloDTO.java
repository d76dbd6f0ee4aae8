package es.pelvovio.plataforma.dto;

import java.io.Serializable;

/**
 * Opción de menú declarada en el XML de configuración de un módulo (def-modulo/menu).
 */
public class ModuloDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String nombre;

	private String orden;

	private PadreModuloDTO padre;

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getOrden() {
		return orden;
	}

	public void setOrden(String orden) {
		this.orden = orden;
	}

	public PadreModuloDTO getPadre() {
		return padre;
	}

	public void setPadre(PadreModuloDTO padre) {
		this.padre = padre;
	}

}
