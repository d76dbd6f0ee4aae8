/*
 * Links an ICaducidad to an IExpediente and exposes the dates of that link, with a suspension
 * flag. The only setter is for fechaCaducidad, which is a String, while the association and limit
 * dates are Timestamps.
 */
package es.pelvovio.plataforma.service.caducidad;

import es.pelvovio.plataforma.service.expediente.IExpediente;
import java.sql.Timestamp;

/**
 * <b>ICaducidadExpediente.java</b> Interfaz implementada por CaducidadExpedienteTrewa.
 */
public interface ICaducidadExpediente {

	public String getFechaCaducidad();

	public void setFechaCaducidad(String fechaCaducidad);

	public ICaducidad getCaducidad();

	public IExpediente getExpediente();

	public Timestamp getFechaAsociacion();

	public Timestamp getFechaLimite();

	public String getRefCadExp();

	public boolean getEstaSuspendida();
}
