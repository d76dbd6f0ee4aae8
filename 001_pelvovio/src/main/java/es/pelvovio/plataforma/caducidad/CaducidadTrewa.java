/*
 * Exposes a TrCaducidad expiry rule through ICaducidad. Each getter reads one field of the wrapped
 * record at call time, so results follow that record. sistema, usuario and idServicio are stored
 * for the ObjetoTrewa base, but these getters do not use them.
 */
package es.pelvovio.plataforma.caducidad;

import es.pelvovio.plataforma.dto.ObjetoTrewa;
import es.pelvovio.plataforma.service.caducidad.ICaducidad;
import es.pelvovio.plataforma.service.usuarios.IUsuario;
import es.pelvovio.plataforma.sistema.ISistema;

import trewa.bd.trapi.trapiui.tpo.TrCaducidad;

public class CaducidadTrewa extends ObjetoTrewa implements ICaducidad {

	private TrCaducidad trCaducidad;

	public CaducidadTrewa(TrCaducidad trCaducidad, ISistema sistema, IUsuario usuario, String idServicio) {
		this.trCaducidad = trCaducidad;
		this.sistema = sistema;
		this.usuario = usuario;
		this.idServicio = idServicio;
	}

	@Override
	public boolean getEstaVigente() {
		// Only the exact value "S" counts as in force, so null or any other flag gives false.
		return "S".equals(trCaducidad.getVIGENTE());
	}

	@Override
	public String getDescripcion() {
		return trCaducidad.getDESCRIPCION();
	}

	@Override
	public String getNombre() {
		// The name comes from the ABREVIATURA field, not from DESCRIPCION.
		return trCaducidad.getABREVIATURA();

	}

	@Override
	public String getTipo() {
		return trCaducidad.getTIPO();
	}

	@Override
	public String getUnidadUtilizada() {
		return trCaducidad.getUNIDAD();
	}

	@Override
	public Long getUnidades() {
		return trCaducidad.getNUMUNIDADES();
	}

	@Override
	public String getReferencia() {
		return trCaducidad.getREFCADU().toString();
	}

}
