/*
 * Wraps a TrRazonInteresProcedimiento for IRazonInteresProcedimiento. It reads the cardinality
 * limits directly from the record and carries the ObjetoTrewa context (system, user, service id).
 * getRazonInteres passes that context to a RazonInteresTrewaImpl built over the record's own
 * interest reason.
 */
package es.pelvovio.plataforma.tramitacion;

import es.pelvovio.plataforma.dto.ObjetoTrewa;
import es.pelvovio.plataforma.service.tramitacion.IRazonInteres;
import es.pelvovio.plataforma.service.tramitacion.IRazonInteresProcedimiento;
import es.pelvovio.plataforma.service.usuarios.IUsuario;
import es.pelvovio.plataforma.sistema.ISistema;

import java.io.Serializable;

import trewa.bd.trapi.trapiui.tpo.TrRazonInteresProcedimiento;

public class RazonInteresProcedimientoTrewaImpl extends ObjetoTrewa implements Serializable, IRazonInteresProcedimiento
{

	private static final long serialVersionUID = 6514121829761262966L;

	private TrRazonInteresProcedimiento razonInteresProc;

	public RazonInteresProcedimientoTrewaImpl(TrRazonInteresProcedimiento razonInteresProc, ISistema sistema,
			IUsuario usuario, String idServicio)
	{
		this.razonInteresProc = razonInteresProc;

		this.sistema = sistema;
		this.usuario = usuario;
		this.idServicio = idServicio;
	}

	public Object getInstanciaEnMotorTramitacion()
	{
		return this.razonInteresProc;
	}

	public String getRefDefProc()
	{
		// Throws NullPointerException when the record has no REFDEFPROC.
		return this.razonInteresProc.getREFDEFPROC().toString();
	}

	public IRazonInteres getRazonInteres()
	{
		// Builds a new wrapper on every call through the constructor that takes the trapiui
		// TrRazonInteres directly.
		return new RazonInteresTrewaImpl(this.razonInteresProc.getRAZONINT(),getSistema(),this.usuario,getIDServicio());
	}

	public int getCardinalidadMax()
	{
		return this.razonInteresProc.getCARDINALIDAD_MAX();
	}

	public int getCardinalidadMin()
	{
		return this.razonInteresProc.getCARDINALIDAD_MIN();
	}

	/**
	 * hashCode and equals both defer to ObjetoTrewa, so they stay defined together there.
	 */
	public int hashCode()
	{
		return super.hashCode();
	}

	public boolean equals(Object obj)
	{
		return super.equals(obj);
	}

}
