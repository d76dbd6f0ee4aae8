/*
 * Wraps an interest reason for IRazonInteres and carries the ObjetoTrewa context. One constructor
 * takes the trapiui TrRazonInteres as it is. The other accepts the trewa.bd.trapi.tpo variant and
 * copies it into a new trapiui record, so every getter works on the one type.
 */
package es.pelvovio.plataforma.tramitacion;

import es.pelvovio.plataforma.dto.ObjetoTrewa;
import es.pelvovio.plataforma.service.tramitacion.IRazonInteres;
import es.pelvovio.plataforma.service.usuarios.IUsuario;
import es.pelvovio.plataforma.sistema.ISistema;

import trewa.bd.trapi.trapiui.tpo.TrRazonInteres;

public class RazonInteresTrewaImpl extends ObjetoTrewa implements IRazonInteres
{

	private TrRazonInteres razonInteres;

	public RazonInteresTrewaImpl(TrRazonInteres razonInteres, ISistema sistema,
			IUsuario usuario, String idServicio)
	{
		this.razonInteres = razonInteres;

		this.sistema = sistema;
		this.usuario = usuario;
		this.idServicio = idServicio;
	}
	public RazonInteresTrewaImpl(trewa.bd.trapi.tpo.TrRazonInteres  razonint, ISistema sistema, IUsuario usuario, String idServicio){
		this.sistema=sistema;
		this.usuario=usuario;
		this.idServicio=idServicio;

		// Five values are copied: ABREVIATURA, CODWANDA, DESCRIPCION, REFRAZONINT and OBSOLETO.
		// Other fields of the new record keep their initial values, and a null razonint throws
		// NullPointerException at the first getter call.
		this.razonInteres=new TrRazonInteres();
		this.razonInteres.setABREVIATURA(razonint.getABREVIATURA());
		this.razonInteres.setCODWANDA(razonint.getCODWANDA());
		this.razonInteres.setDESCRIPCION(razonint.getDESCRIPCION());
		this.razonInteres.setREFRAZONINT(razonint.getREFRAZONINT());
		this.razonInteres.setOBSOLETO(razonint.getOBSOLETO());
	}

    public String getCodigo()
    {
        // Throws NullPointerException when REFRAZONINT is null.
        return razonInteres.getREFRAZONINT().toString();
    }

	public String getAbreviatura()
	{
		return this.razonInteres.getABREVIATURA();
	}

	public String getDescripcion()
	{
		return this.razonInteres.getDESCRIPCION();
	}

	public Object getInstanciaEnMotorTramitacion()
	{
		return this.razonInteres;
	}

    public String toString() {
        // The string form is the description, while getCodigo gives the reference.
        return razonInteres.getDESCRIPCION();
    }

	public int hashCode()
	{
		return super.hashCode();
	}

	public boolean equals(Object obj)
	{
		return super.equals(obj);
	}
}
