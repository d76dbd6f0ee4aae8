/*
 * Declares the get/set contract of a note tied to an expediente reference. The note holds its
 * text, author, a day split into year, month and day numbers, and a datasource name, plus creation
 * and modification audit fields.
 */
package es.pelvovio.plataforma.service.notas;

import java.util.Date;

public interface INotasExpediente {
	public Long getId();
	public void setId(final Long id);
	public String getTextoNota();
	public void setTextoNota(final String textoNota);
	public String getUsuarioNota();
	public void setUsuarioNota(final String usuarioNota);
	public String getRefExpediente();
	public void setRefExpediente(final String refExpediente);
	/**
	 * The day is kept as three Long values rather than a Date, matching the year, month and day
	 * arguments the service uses to look notes up by day.
	 */
	public Long getAnyo();
	public void setAnyo(final Long anyo);
	public Long getMes();
	public void setMes(final Long mes);
	public Long getDia();
	public void setDia(final Long dia);
	/**
	 * Holds the same kind of value that the service lookups take as jndiTrewa.
	 */
	public String getJndiTrewa();
	public void setJndiTrewa(final String jndiTrewa);
	public String getUsuarioCreacion();
	public void setUsuarioCreacion(final String usuarioCreacion);
	public Date getFechaCreacion();
	public void setFechaCreacion(final Date fechaCreacion);
	public String getUsuarioModificacion();
	public void setUsuarioModificacion(final String usuarioModificacion);
	public Date getFechaModificacion();
	public void setFechaModificacion(final Date fechaModificacion);
}
