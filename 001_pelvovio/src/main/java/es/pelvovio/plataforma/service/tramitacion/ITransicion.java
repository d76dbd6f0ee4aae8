/*
 * Read-only contract for a transition: its reference, label, description, type, order, maximum
 * count and target IFase. Order and maximum are boxed Integers that can hold null, and
 * getRefFaseIni returns Object, while getRefTransicion is a String.
 */
package es.pelvovio.plataforma.service.tramitacion;

import es.pelvovio.plataforma.visibilidad.fase.IFase;

/**
 * <b>ITransicion.java</b> Interfaz implementada por TransicionTrewa.
 */
public interface ITransicion {

	public String getDescripcion();

	public String getEtiqueta();

	public IFase getFaseFin();

	public Integer getNumMax();

	public Integer getOrden();

	public String getTipo();

	public Object getInstanciaEnMotorTramitacion();

	public String getRefTransicion();

	public Object getRefFaseIni();
}
