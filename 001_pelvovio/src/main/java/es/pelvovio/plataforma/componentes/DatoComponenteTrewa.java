/*
 * Exposes a TrDatoComponente as an IDatosComponente, passing its attribute name and value through
 * unchanged.
 */
package es.pelvovio.plataforma.componentes;

import es.pelvovio.plataforma.componentes.interfaces.IDatosComponente;

import trewa.bd.trapi.tpo.TrDatoComponente;

public class DatoComponenteTrewa implements IDatosComponente
{
	private TrDatoComponente datoComponente; 
	
	
	public DatoComponenteTrewa(TrDatoComponente datoComponente)
	{
		this.datoComponente = datoComponente;
	}

	public String getAtributo()
	{
		return this.datoComponente.getATRIBUTO();
	}

	public String getValor()
	{
		return this.datoComponente.getVALOR();
	}

}
