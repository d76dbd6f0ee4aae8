package es.pelvovio.plataforma.procedimiento;

import es.pelvovio.plataforma.modulos.DefinicionModulo;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.sistema.SistemaADM;
import es.pelvovio.plataforma.visibilidad.fase.Fase;
import es.pelvovio.plataforma.visibilidad.procedimiento.IProcedimiento;

import java.sql.Blob;
import java.util.Set;

import trewa.bd.trapi.tpo.TrDefProcedimiento;
import trewa.bd.trapi.trapiadm.TrAPIADM;

/**
 * Holds the TrDefProcedimiento from trewa.bd.trapi.tpo, not the trapiui one, and does not override
 * equals or hashCode, so two instances are equal only if they are the same object.
 */
public class ProcedimientoTrewaADM implements IProcedimiento {

	/**
	 * Datos de IProcedimiento de TREWA.
	 */
	TrDefProcedimiento procedimiento;

	/**
	 * Passed to each SistemaADM that getSistema creates.
	 */
	TrAPIADM apiADM;

	public ProcedimientoTrewaADM(TrDefProcedimiento procedimiento, TrAPIADM apiADM) {
		this.procedimiento = procedimiento;
		this.apiADM = apiADM;
	}

	/**
	 * @return Devuelve la referencia al procedimiento en TREWA
	 */
	public String getCodigo() {
		// Returns the same value as getRefProcedimiento.
		return procedimiento.getREFDEFPROC().toString();
	}

	/**
	 * @return Devuelve la abreviatura del procedimiento
	 */
	public String getAbreviatura() {
		return procedimiento.getABREVIATURA();
	}

	/**
	 * @return Devuelve la descripcion del procedimiento
	 */
	public String getDescripcion() {
		return procedimiento.getDESCRIPCION();
	}

	/**
	 * @return Devuelve el objeto de TREWA automaticamente contenido por la
	 *         instancia
	 */
	public Object getInstanciaEnMotorTramitacion() {
		return procedimiento;
	}

	/**
	 * @return Devuelve la referencia al procedimiento
	 */
	public String getRefProcedimiento() {
		return procedimiento.getREFDEFPROC().toString();
	}

	/**
	 * @return Devuelve si el procedimiento esta disponible o no
	 */
	public String getDisponible() {
		return procedimiento.getVIGENTE();
	}

	public Long getId() {
		// Always null here; the reference is available only through getCodigo or
		// getRefProcedimiento.
		return null;
	}

	public Set<DefinicionModulo> getModulos() {
		return null;
	}

	public void setModulos(Set<DefinicionModulo> modulos) {
	}

	public Set<Fase> getFases() {
		return null;
	}

	public void setFases(Set<Fase> fases) {
	}

	public Blob getXsd() {
		return null;
	}

	public ISistema getSistema() {
		return new SistemaADM(procedimiento.getSTMA(), apiADM);
	}

	public void setXsd(Blob xsd) {
	}

}
