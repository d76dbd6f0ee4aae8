/*
 * Service stub for the current expediente: obtenerExpedienteActual always returns null, and
 * establecerSistemaAPI ignores its argument and does nothing.
 */
package es.pelvovio.plataforma.modulos;

import es.pelvovio.plataforma.PTWanda.PTWandaServiceImpl;
import es.pelvovio.plataforma.service.visibilidad.IAccesoExpedienteService;

import trewa.bd.trapi.trapiui.tpo.TrExpediente;

public class AccesoExpedienteServiceImpl extends PTWandaServiceImpl implements
		IAccesoExpedienteService {

	@Override
	public TrExpediente obtenerExpedienteActual() {
		return null;
	}

	public void establecerSistemaAPI(String sistema) {
	}

}
