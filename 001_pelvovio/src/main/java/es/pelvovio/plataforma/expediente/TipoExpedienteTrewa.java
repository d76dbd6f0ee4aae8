/*
 * Adapts a TrTipoExpediente from the trewa engine to ITipoExpediente: it reads the description and
 * reference straight from the wrapped object and returns that object as the engine instance.
 */
package es.pelvovio.plataforma.expediente;

import es.pelvovio.plataforma.service.expediente.ITipoExpediente;

import trewa.bd.trapi.trapiui.TrAPIUI;
import trewa.bd.trapi.trapiui.tpo.TrTipoExpediente;

public class TipoExpedienteTrewa implements ITipoExpediente {

	TrTipoExpediente trTipo;
	TrAPIUI trAPI;

	public TipoExpedienteTrewa(TrTipoExpediente trTipo, TrAPIUI trAPI){
		this.trTipo = trTipo;
		this.trAPI = trAPI;
	}

	@Override
	public String getDescripcion() {
		return trTipo.getDESCRIPCION();
	}

	@Override
	public Object getInstanciaEnMotorTramitacion() {
		return trTipo;
	}

	@Override
	public String getRefTipoExpediente() {
		// The engine's reference object is turned into text with toString.
		return trTipo.getREFTIPOEXP().toString();
	}
}
