package es.pelvovio.plataforma.usuarios;

import es.pelvovio.plataforma.service.tramitacion.IUnidadOrganica;
import es.pelvovio.plataforma.service.usuarios.IEmpleado;
import es.pelvovio.plataforma.service.usuarios.IUsuario;
import es.pelvovio.plataforma.tramitacion.UnidadOrganicaTrewa;

import java.sql.Timestamp;

import trewa.bd.trapi.trapiui.TrAPIUI;
import trewa.bd.trapi.trapiui.tpo.TrEmpleado;

/**
 * Read-only view of a TrEmpleado: a user holding a work post in an organism.
 */
public class EmpleadoTrewa implements IEmpleado {

	private TrEmpleado empleado;

	private TrAPIUI apiUI;

	public EmpleadoTrewa(final TrEmpleado empleado, final TrAPIUI apiUI) {
		this.empleado = empleado;
		this.apiUI = apiUI;
	}

	public Timestamp getFechaInicio() {
		return empleado.getFECHAALTA();
	}

	/**
	 * Fecha de cese; null mientras el empleado sigue en el puesto.
	 */
	public Timestamp getFechaFin() {
		return empleado.getFECHACESE();
	}

	/**
	 * Builds a new wrapper of the employee's organism on every call.
	 */
	public IUnidadOrganica getEntidad() {
		return new UnidadOrganicaTrewa(empleado.getORGANISMO(), apiUI);
	}

	public String getTipo() {
		return empleado.getTIPO();
	}

	public IUsuario getUsuario() {
		return new UsuarioTrewa(empleado.getUSUARIO(), apiUI);
	}

	/**
	 * Nombre del puesto de trabajo; su codigo se lee del TrEmpleado.
	 */
	public String getPuestoTrabajo() {
		return empleado.getPTOTRABAJO().getNOMBRE();
	}

	public Object getInstanciaEnMotorTramitacion() {
		return empleado;
	}

}
