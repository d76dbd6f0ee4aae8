/*
 * Adapts a TrConstante record to the IConstante interface, reading code, description and value
 * straight from the wrapped record. The system is built from the record's STMA key, together with
 * the administration API handed to the constructor.
 */
package es.pelvovio.plataforma.constantes;

import es.pelvovio.plataforma.service.constantes.IConstante;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.sistema.SistemaADM;

import trewa.bd.trapi.tpo.TrConstante;
import trewa.bd.trapi.trapiadm.TrAPIADM;

/**
 * ConstanteService Implementation.
 */
public class ConstanteTrewa implements IConstante {

	/**
	 * Administration API kept only to pass to the SistemaADM built in getSistema.
	 */
	private TrAPIADM apiADM;
	private TrConstante trConstante;

	/**
	 * 
	 * @param constante
	 * @param apiADM
	 */
	public ConstanteTrewa(TrConstante constante, TrAPIADM apiADM) {
		this.trConstante = constante;
		this.apiADM = apiADM;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see es.pelvovio.plataforma.service.constantes.IConstante#
	 * getCodigo()
	 */
	@Override
	public String getCodigo() {
		return trConstante.getCODCONSTANTE();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see es.pelvovio.plataforma.service.constantes.IConstante#
	 * getDescripcion()
	 */
	@Override
	public String getDescripcion() {
		return trConstante.getDESCRIPCION();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see es.pelvovio.plataforma.service.constantes.IConstante#
	 * getSistema()
	 */
	@Override
	public ISistema getSistema() {
		// A new SistemaADM is created on every call, so two calls return distinct objects.
		return new SistemaADM(trConstante.getSTMA(), apiADM);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see es.pelvovio.plataforma.service.constantes.IConstante#
	 * getValor()
	 */
	@Override
	public String getValor() {
		return trConstante.getVALOR();
	}

}
