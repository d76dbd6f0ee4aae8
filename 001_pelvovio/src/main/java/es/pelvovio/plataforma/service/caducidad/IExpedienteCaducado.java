/*
 * Groups an IExpediente with its ICaducidadExpediente and the IFaseActual entries of the
 * expediente, which getFase returns as a Collection.
 */
package es.pelvovio.plataforma.service.caducidad;

import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.fase.IFaseActual;
import java.util.Collection;

/**
 * <b>IExpedienteCaducado.java</b> Interfaz implementada por ExpedienteCaducadoTrewa.
 */
public interface IExpedienteCaducado {

	public ICaducidadExpediente getCaducidadExpediente();

	public IExpediente getExpediente();

	public Collection<IFaseActual> getFase();
}
