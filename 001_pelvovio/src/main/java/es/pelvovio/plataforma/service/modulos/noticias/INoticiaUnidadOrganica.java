/*
 * Link record joining a news item to an organisational unit by their Long ids. It also holds an
 * inheritance flag, creation and modification dates and users, and a JNDI name, as getter and
 * setter pairs.
 */
package es.pelvovio.plataforma.service.modulos.noticias;

import java.util.Date;

/**
 * <b>INoticiaUnidadOrganica.java</b> Interfaz implementada por NoticiaUnidadOrganica.
 */
public interface INoticiaUnidadOrganica {

	public Long getIdUnidadOrganica();

	public void setIdUnidadOrganica(Long idUnidadOrganica);

	public Long getIdNoticia();

	public void setIdNoticia(Long idNoticia);

	/**
	 * The flag is a String rather than a boolean, so its allowed values are not fixed by the type.
	 */
	public String getHereda();

	public void setHereda(String hereda);

	public Date getFechaCreacion();

	public void setFechaCreacion(Date fechaCreacion);

	public String getCreado();

	public void setCreado(String creado);

	public Date getFechaModificacion();

	public void setFechaModificacion(Date fechaModificacion);

	public String getModificado();

	public void setModificado(String modificado);

	public String getJndiTrewa();

	public void setJndiTrewa(String jndiTrewa);
}
