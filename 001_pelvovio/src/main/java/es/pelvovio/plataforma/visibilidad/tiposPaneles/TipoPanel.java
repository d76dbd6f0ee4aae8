/*
 * Holds one panel configuration: the panel-type string chosen for an installation, system and
 * procedure, plus its id. ConfiguracionPanelesServiceImpl looks it up by those three references
 * and returns tiposPaneles to callers.
 */
package es.pelvovio.plataforma.visibilidad.tiposPaneles;

import es.pelvovio.plataforma.instalaciones.Instalacion;
import es.pelvovio.plataforma.sistema.Sistema;
import es.pelvovio.plataforma.visibilidad.procedimiento.Procedimiento;

public class TipoPanel {
	private Long id;
	private Instalacion instalacion;
	private Sistema sistema;
	private Procedimiento procedimiento;
	/**
	 * Starts as an empty string, so a new instance returns "" rather than null until
	 * setTiposPaneles is called.
	 */
	private String tiposPaneles = "";
	
	public Instalacion getInstalacion() {
		return instalacion;
	}
	public void setInstalacion(Instalacion instalacion) {
		this.instalacion = instalacion;
	}
	public Sistema getSistema() {
		return sistema;
	}
	public void setSistema(Sistema sistema) {
		this.sistema = sistema;
	}
	public Procedimiento getProcedimiento() {
		return procedimiento;
	}
	public void setProcedimiento(Procedimiento procedimiento) {
		this.procedimiento = procedimiento;
	}
	public String getTiposPaneles() {
		return tiposPaneles;
	}
	public void setTiposPaneles(String tiposPaneles) {
		this.tiposPaneles = tiposPaneles;
	}
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}	
}
