/*
 * Exposes an expired expediente through IExpedienteCaducado. Each of the three methods builds a
 * fresh CaducidadExpedienteTrewa from the same CADUCIDADEXP record, using this object's sistema,
 * usuario and idServicio. So getExpediente and getFase each run their own expediente query on
 * every call, and nothing is cached between them.
 */
package es.pelvovio.plataforma.caducidad;

import es.pelvovio.plataforma.dto.ObjetoTrewa;
import es.pelvovio.plataforma.service.caducidad.ICaducidadExpediente;
import es.pelvovio.plataforma.service.caducidad.IExpedienteCaducado;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.fase.IFaseActual;
import es.pelvovio.plataforma.service.usuarios.IUsuario;
import es.pelvovio.plataforma.sistema.ISistema;

import java.util.Collection;

import trewa.bd.trapi.trapiui.tpo.TrExpedienteCaducado;

public class ExpedienteCaducadoTrewa extends ObjetoTrewa implements IExpedienteCaducado {

	private TrExpedienteCaducado expCadu;

	public ExpedienteCaducadoTrewa(TrExpedienteCaducado expedienteCaducado, ISistema sistema, IUsuario usuario,
			String idServicio) {
		this.expCadu = expedienteCaducado;
		this.sistema = sistema;
		this.usuario = usuario;
		this.idServicio = idServicio;
	}

	@Override
	public ICaducidadExpediente getCaducidadExpediente() {

		return new CaducidadExpedienteTrewa(expCadu.getCADUCIDADEXP(), sistema, usuario, idServicio);
	}

	@Override
	public IExpediente getExpediente() {
		return new CaducidadExpedienteTrewa(expCadu.getCADUCIDADEXP(), sistema, usuario, idServicio).getExpediente();
	}

	@Override
	public Collection<IFaseActual> getFase() {
		// The phases come from getFaseActual on the expediente found by that query. A TrException
		// during the query surfaces here as a RuntimeException.
		return new CaducidadExpedienteTrewa(expCadu.getCADUCIDADEXP(), sistema, usuario, idServicio).getExpediente()
				.getFaseActual();
	}
}
