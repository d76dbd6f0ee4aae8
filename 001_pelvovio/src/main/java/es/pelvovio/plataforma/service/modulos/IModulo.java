/*
 * Describes an installed module instance that ties a DefinicionModulo to its placement: location,
 * position, width, height, visibility and menu order. It also carries an id, an install date and a
 * set of Perfil entries. IModuloService registers, updates, finds and deletes these instances, and
 * IConfiguracionModuloService receives them as input.
 */
package es.pelvovio.plataforma.service.modulos;

import es.pelvovio.plataforma.modulos.DefinicionModulo;
import es.pelvovio.plataforma.visibilidad.perfil.Perfil;
import java.util.Date;
import java.util.Set;

/**
 * <b>IModulo.java</b> Interfaz implementada por Modulo.
 */
public interface IModulo {

	public Long getId();

	public void setId(Long id);

	public Date getFechaInstalacion();

	public void setFechaInstalacion(Date fechaInstalacion);

	public String getLocalizacion();

	public void setLocalizacion(String localizacion);

	public Integer getPosicion();

	public void setPosicion(Integer posicion);

	public boolean isEsVisible();

	public void setEsVisible(boolean esVisible);

	public DefinicionModulo getDefinicion();

	public void setDefinicion(DefinicionModulo definicion);

	/**
	 * Width and height are Strings, so their units are not constrained by the type.
	 */
	public String getAncho();

	public void setAncho(String ancho);

	public String getAlto();

	public void setAlto(String alto);

	/**
	 * The access list has a getter but no setter in this interface.
	 */
	public Set<Perfil> getACL();

	public String getOrdenMenu();

	public void setOrdenMenu(String ordenMenu);
}
