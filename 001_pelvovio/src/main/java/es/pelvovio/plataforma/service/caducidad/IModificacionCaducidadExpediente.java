/*
 * Read-only record of one change to a caducidad: tipo, unidad, a primitive long count, the user as
 * a String, and two Timestamps.
 */
package es.pelvovio.plataforma.service.caducidad;

import java.sql.Timestamp;

/**
 * <b>IModificacionCaducidadExpediente.java</b> Interfaz implementada por ModificacionCaducidadExpedienteTrewa.
 */
public interface IModificacionCaducidadExpediente {

	public String getTipo();

	public Timestamp getFecha();

	public String getUsuario();

	public String getUnidad();

	public long getNumUnidades();

	public Timestamp getFechaFinal();
}
