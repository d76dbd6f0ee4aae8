/*
 * Read-only view of a component: its reference, name, description, owning organic unit and IP
 * value.
 */
package es.pelvovio.plataforma.componentes.interfaces;

import es.pelvovio.plataforma.service.tramitacion.IUnidadOrganica;

public interface IComponente {

	public String getReferencia();

	public String getNombre();

	public String getDescripcion();

	public IUnidadOrganica getUnidadOrganica();
	
	public String getIP();
	
}
