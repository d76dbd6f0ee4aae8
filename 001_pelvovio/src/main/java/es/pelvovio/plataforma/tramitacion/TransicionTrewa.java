/*
 * Wraps a TrTransicion for ITransicion and carries the ObjetoTrewa context. getFaseFin uses that
 * context to build a FaseTrewa for the end phase with the same system, user and service id. The
 * other getters read the record directly.
 */
package es.pelvovio.plataforma.tramitacion;

import es.pelvovio.plataforma.dto.ObjetoTrewa;
import es.pelvovio.plataforma.fase.FaseTrewa;
import es.pelvovio.plataforma.service.tramitacion.ITransicion;
import es.pelvovio.plataforma.service.usuarios.IUsuario;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.visibilidad.fase.IFase;

import trewa.bd.trapi.trapiui.tpo.TrFase;
import trewa.bd.trapi.trapiui.tpo.TrTransicion;

public class TransicionTrewa extends ObjetoTrewa implements ITransicion
{

	/**
	 * Package-private, so other classes in this package can reach the wrapped record directly.
	 */
	TrTransicion transicion;

	public TransicionTrewa(TrTransicion transicion, ISistema sistema,
			IUsuario usuario, String idServicio)
	{

		this.transicion = transicion;
		this.idServicio = idServicio;
		this.usuario = usuario;
		this.sistema = sistema;
	}

	public String getDescripcion()
	{
		return this.transicion.getDESCRIPCION();
	}

	public String getEtiqueta()
	{
		return this.transicion.getETIQUETA();
	}

	public IFase getFaseFin()
	{
		TrFase fase = this.transicion.getFASEFIN();
		// A transition without an end phase yields null instead of a wrapper.
		if (fase == null)
			return null;

		// A new FaseTrewa is built on every call, with null as its last argument.
		return new FaseTrewa(fase, this.sistema, this.usuario,
				this.idServicio, null);
	}

	public Integer getNumMax()
	{
		return this.transicion.getNUMMAX();
	}

	public Integer getOrden()
	{
		return this.transicion.getORDEN();
	}

	public String getTipo()
	{
		return this.transicion.getTIPO();
	}

	public Object getInstanciaEnMotorTramitacion()
	{
		return this.transicion;
	}

	public String getRefTransicion() {
		// Throws NullPointerException when the record has no REFTRANSICION.
		return this.transicion.getREFTRANSICION().toString();
	}

	public Object getRefFaseIni() {
        // Unlike getRefTransicion, this returns the start-phase reference as the record's own
        // object, without converting it to a string.
        return this.transicion.getREFFASEINI ();
    }
}
