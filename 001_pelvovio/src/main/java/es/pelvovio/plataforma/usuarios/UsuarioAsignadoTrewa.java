package es.pelvovio.plataforma.usuarios;

import es.pelvovio.plataforma.service.usuarios.IUsuario;
import es.pelvovio.plataforma.service.usuarios.IUsuarioAsignado;

import java.sql.Timestamp;

import trewa.bd.trapi.trapiui.TrAPIUI;
import trewa.bd.trapi.trapiui.tpo.TrUsuarioAsignado;

/**
 * A user assigned to an expediente. The IUsuario members are those of the assigned TrUsuario;
 * the assignment's own data (type, reason, dates) come from the TrUsuarioAsignado.
 */
public class UsuarioAsignadoTrewa extends UsuarioTrewa implements IUsuarioAsignado {

	private static final long serialVersionUID = 4610374952177602318L;

	private TrUsuarioAsignado usuarioAsignado;

	public UsuarioAsignadoTrewa(final TrUsuarioAsignado usuarioAsignado, final TrAPIUI apiUI) {
		super(usuarioAsignado.getUSUARIO(), apiUI);
		this.usuarioAsignado = usuarioAsignado;
	}

	public String getTipo() {
		return usuarioAsignado.getTIPO();
	}

	/**
	 * La asignacion se identifica por el codigo del usuario asignado, con el que se da de baja.
	 */
	@Override
	public String getIdentificador() {
		return getCodUsuario();
	}

	public Timestamp getFechaAlta() {
		return usuarioAsignado.getFECHAALTA();
	}

	/**
	 * Fecha de baja de la asignacion, no la del usuario.
	 */
	@Override
	public Timestamp getFechaBaja() {
		return usuarioAsignado.getFECHABAJA();
	}

	public String getRazonAsignacion() {
		return usuarioAsignado.getRAZONASIGNACION();
	}

	/**
	 * Builds a new plain view of the assigned user on every call.
	 */
	public IUsuario getUsuario() {
		return new UsuarioTrewa(usuarioAsignado.getUSUARIO(), getApiUI());
	}

	@Override
	public Object getInstanciaEnMotorTramitacion() {
		return usuarioAsignado;
	}

}
