/*
 * Wraps a TrRazonInteresDocumento for IRazonInteresDocumento, reading the cardinality limits,
 * signature counts and flags straight from it. The wrapper also carries the system, user and
 * service id held in ObjetoTrewa. getRazonInteresProcedimiento passes that context into a
 * RazonInteresProcedimientoTrewaImpl, which passes it on again to RazonInteresTrewaImpl, so one
 * context travels down the whole chain of wrappers.
 */
package es.pelvovio.plataforma.tramitacion;

import es.pelvovio.plataforma.dto.ObjetoTrewa;
import es.pelvovio.plataforma.service.tramitacion.IRazonInteresDocumento;
import es.pelvovio.plataforma.service.tramitacion.IRazonInteresProcedimiento;
import es.pelvovio.plataforma.service.usuarios.IUsuario;
import es.pelvovio.plataforma.sistema.ISistema;

import java.io.Serializable;

import trewa.bd.trapi.trapiui.tpo.TrRazonInteresDocumento;

public class RazonInteresDocumentoTrewaImpl extends ObjetoTrewa implements Serializable, IRazonInteresDocumento
{

	private static final long serialVersionUID = -6301755519426914807L;

	private TrRazonInteresDocumento razonInteresDoc;

	/**
	 * Fills the context fields inherited from ObjetoTrewa; the nested wrappers built later receive
	 * this context.
	 */
	public RazonInteresDocumentoTrewaImpl(TrRazonInteresDocumento razonInteresDoc, ISistema sistema,
			IUsuario usuario, String idServicio)
	{
		this.razonInteresDoc = razonInteresDoc;

		this.sistema = sistema;
		this.usuario = usuario;
		this.idServicio = idServicio;
	}

	public Object getInstanciaEnMotorTramitacion()
	{
		return this.razonInteresDoc;
	}

	public String getRefDocPerm()
	{
		// Throws NullPointerException when the record has no REFDOCPERM.
		return this.razonInteresDoc.getREFDOCPERM().toString();
	}

	public IRazonInteresProcedimiento getRazonInteresProcedimiento()
	{
		// Builds a new wrapper on every call, so repeated calls return distinct objects over the
		// same procedure record.
		return new RazonInteresProcedimientoTrewaImpl(this.razonInteresDoc.getRAZONINTPROC(),getSistema(),this.usuario,getIDServicio());
	}

	public int getCardinalidadMax()
	{
		return this.razonInteresDoc.getCARDINALIDAD_MAX();
	}

	public int getCardinalidadMin()
	{
		return this.razonInteresDoc.getCARDINALIDAD_MIN();
	}

	public int getNumeroFirmasMax()
	{
		return this.razonInteresDoc.getN_FIRMA_MAX();
	}

	public int getNumeroFirmasMin()
	{
		return this.razonInteresDoc.getN_FIRMA_MIN();
	}

	public String getEditar()
	{
		return this.razonInteresDoc.getEDITAR();
	}

	/** {@inheritDoc} */
    public String getTelematica()
    {
    	return this.razonInteresDoc.getTELEMATICA();
    }
	/**
	 * hashCode and equals both defer to ObjetoTrewa, which keeps the two defined in one place.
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
