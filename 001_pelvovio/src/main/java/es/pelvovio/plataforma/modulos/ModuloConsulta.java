/*
 * Link record that pairs a procedure with a query module definition through IModuloConsulta. Both
 * ends are raw Long ids, not entity references, so setting them neither loads nor checks anything.
 */
package es.pelvovio.plataforma.modulos;

import es.pelvovio.plataforma.service.modulos.IModuloConsulta;

import java.io.Serializable;

/**
 * Asociación de una definición de módulo de consulta (refDefModulo) a un procedimiento
 * (refProc).
 */
public class ModuloConsulta implements IModuloConsulta, Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;

	private Long refProc;

	private Long refDefModulo;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getRefProc() {
		return refProc;
	}

	public void setRefProc(Long refProc) {
		this.refProc = refProc;
	}

	public Long getRefDefModulo() {
		return refDefModulo;
	}

	public void setRefDefModulo(Long refDefModulo) {
		this.refDefModulo = refDefModulo;
	}

}
