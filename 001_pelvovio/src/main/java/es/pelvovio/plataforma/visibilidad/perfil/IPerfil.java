/*
 * Exposes only getters for a profile's numeric id, profile reference, name, owning system and
 * module definitions.
 */
package es.pelvovio.plataforma.visibilidad.perfil;

import es.pelvovio.plataforma.modulos.DefinicionModulo;
import es.pelvovio.plataforma.sistema.ISistema;

import java.util.Set;

public interface IPerfil {
	public Long getId();
	public String getIdPerfil();
	public String getNombre();
	public ISistema getSistema();
	public Set<DefinicionModulo> getDefiniciones();
}
