/*
 * Builds a serializable display record for one employee who can sign. The constructor takes the
 * job post code from the workflow-engine employee and joins it with the user code to form the
 * signer identifier. It also copies the unit's description and codes, the post name and the full
 * name. It then flags the employee as ceased if their end date has passed. The numeric unit code
 * is the key ComparaFirmantes sorts on.
 */
package es.pelvovio.portafirmas;

import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.service.usuarios.IEmpleado;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Date;

import trewa.bd.trapi.trapiui.tpo.TrEmpleado;

/**
 * Administra los datos que se mostraran posteriormente sobre los firmantes
 */
public class DatosMostrarFirmantes implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable across builds of this class.
	 */
	private static final long serialVersionUID = -7552333523272813613L;

	/**
	 * Codigo de firmante
	 */
	private String codigoFirmante;

	/**
	 * Descripcion de unidad
	 */
	private String descUnidad;

	/**
	 * Nombre de puesto
	 */
	private String nombrePuesto;

	/**
	 * Nombre de firmante
	 */
	private String nombreFirmante;

	/**
	 * Codigo de unidad organica
	 */
	private int codUnidad;

	/**
	 * Codigo de unidad organica
	 */
	private String codigoUnidadOrg;

	/*
	 * Empleado no disponible
	 */
	private boolean estaCesado;

	/**
	 * True only if the constructor found an end date earlier than the moment of construction, or a
	 * setter set it.
	 */
	public boolean isEstaCesado() {
		return estaCesado;
	}

	public void setEstaCesado(boolean estaCesado) {
		this.estaCesado = estaCesado;
	}

	/**
	 * Constructor de los datos de firmantes a partir de un empleado
	 * 
	 * @param e
	 * @throws BusinessException
	 */
	public DatosMostrarFirmantes(IEmpleado e) throws BusinessException {

		// Casts the engine instance to TrEmpleado; any other instance type makes the constructor
		// throw ClassCastException.
		String codPtoTrabajo = ((TrEmpleado) e.getInstanciaEnMotorTramitacion())
				.getPTOTRABAJO().getCODPTOTRAB();
		// User code "u1" and post code "P7" give "u1_P7".
		codigoFirmante = e.getUsuario().getCodUsuario() + "_" + codPtoTrabajo;

		descUnidad = e.getEntidad().getDescripcion();
		codigoUnidadOrg = e.getEntidad().getCodigoOrganismo();
		nombrePuesto = e.getPuestoTrabajo();
		nombreFirmante = e.getUsuario().getNombre() + " "
				+ e.getUsuario().getApellido1() + " "
				+ e.getUsuario().getApellido2();
		// With no end date, estaCesado keeps its default of false.
		if (e.getFechaFin() != null) {
			Timestamp fechaCese = e.getFechaFin();
			Date fechaActual = new Date();
			// The result is negative only when the end date lies before now, so an end date equal
			// to or later than now leaves the employee active.
			int compara = fechaCese.compareTo(fechaActual);
			if (compara < 0)
				estaCesado = true;
			else
				estaCesado = false;
		}
		// A reference such as "0123" becomes 123; a non-numeric reference makes parseInt throw
		// NumberFormatException.
		codUnidad = Integer.parseInt(e.getEntidad().getRefOrganismo());

	}

	public String getCodigoFirmante() {
		return codigoFirmante;
	}

	public void setCodigoFirmante(String codigoFirmante) {
		this.codigoFirmante = codigoFirmante;
	}

	public String getDescUnidad() {
		return descUnidad;
	}

	public void setDescUnidad(String descUnidad) {
		this.descUnidad = descUnidad;
	}

	public String getNombrePuesto() {
		return nombrePuesto;
	}

	public void setNombrePuesto(String nombrePuesto) {
		this.nombrePuesto = nombrePuesto;
	}

	public String getNombreFirmante() {
		return nombreFirmante;
	}

	public void setNombreFirmante(String nombreFirmante) {
		this.nombreFirmante = nombreFirmante;
	}

	public int getCodUnidad() {
		return codUnidad;
	}

	public void setCodUnidad(int codUnidad) {
		this.codUnidad = codUnidad;
	}

	public String getCodigoUnidadOrg() {
		return codigoUnidadOrg;
	}

	public void setCodigoUnidadOrg(String codigoUnidadOrg) {
		this.codigoUnidadOrg = codigoUnidadOrg;
	}

}
