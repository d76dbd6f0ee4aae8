/*
 * Adapts a TrComponente to IComponente. Name, description, reference and IP are read straight from
 * the wrapped component. The organizational unit is resolved through the TrAPIADM passed to the
 * constructor.
 */
package es.pelvovio.plataforma.componentes;

import es.pelvovio.plataforma.componentes.interfaces.IComponente;
import es.pelvovio.plataforma.service.tramitacion.IUnidadOrganica;
import es.pelvovio.plataforma.tramitacion.UnidadOrganicaTrewaAdm;

import trewa.bd.trapi.tpo.TrComponente;
import trewa.bd.trapi.tpo.TrOrganismo;
import trewa.bd.trapi.trapiadm.TrAPIADM;
import trewa.exception.TrException;

public class ComponenteTrewa implements IComponente
{
	
	private TrComponente trComponente;
	private TrAPIADM apiADM;
	
	
	public ComponenteTrewa(TrComponente trComponente, TrAPIADM apiADM)
	{
		this.trComponente = trComponente;
		this.apiADM = apiADM;
	}

	public String getDescripcion()
	{
		
		return this.trComponente.getDESCRIPCION() ;
	}

	public String getNombre()
	{return this.trComponente.getNOMBRE() ;
	}

	public IUnidadOrganica getUnidadOrganica()
	{
		try
		{
			// Returns null unless exactly one organism matches the component's organism reference;
			// a TrException is printed and also ends in null.
			TrOrganismo[] organismos =apiADM.obtenerOrganismo(this.trComponente.getREFORGANISMO(),null,null);
			if(organismos == null || organismos.length !=1)
				return null;
			
			return new UnidadOrganicaTrewaAdm(organismos[0],apiADM);
		}
		catch (TrException e)
		{

			e.printStackTrace();
		}
		
		return null;
		
	}

	public String getReferencia()
	{
		
		return this.trComponente.getREFCOMPONENTE().toString() ;
	}

	public String getIP() {
		return this.trComponente.getDIRECCIONIP();
	}
	

}
