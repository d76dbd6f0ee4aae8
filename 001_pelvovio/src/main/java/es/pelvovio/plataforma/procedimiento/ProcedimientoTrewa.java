package es.pelvovio.plataforma.procedimiento;

import es.pelvovio.plataforma.dto.ObjetoTrewa;
import es.pelvovio.plataforma.modulos.DefinicionModulo;
import es.pelvovio.plataforma.service.usuarios.IUsuario;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.sistema.SistemaTrewa;
import es.pelvovio.plataforma.visibilidad.fase.Fase;
import es.pelvovio.plataforma.visibilidad.procedimiento.IProcedimiento;

import java.sql.Blob;
import java.util.Set;

import trewa.bd.trapi.trapiui.tpo.TrDefProcedimiento;

/**
 * Clase que contiene la información necesaria para determinar un IProcedimiento en el sistema del Motor de Tramitación TREWA
 */
public class ProcedimientoTrewa extends ObjetoTrewa implements IProcedimiento {

	private static final long serialVersionUID = 7997399046120841738L;
	/**
	 * Datos de IProcedimiento de TREWA.
	 */
	private TrDefProcedimiento procedimiento;

	/**
	 * sistema, usuario and idServicio are inherited from ObjetoTrewa. procedimiento must not be
	 * null, because almost every method dereferences it.
	 */
	public ProcedimientoTrewa(TrDefProcedimiento procedimiento, ISistema sistema, IUsuario usuario, String idServicio) {
		this.procedimiento = procedimiento;
		this.sistema = sistema;
		this.usuario = usuario;
		this.idServicio = idServicio;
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
		// Parses the string form of the reference, so a non-numeric reference throws
		// NumberFormatException.
		return new Long(procedimiento.getREFDEFPROC().toString());
	}

	public String toString() {
		return getDescripcion();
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

	/**
	 * Equality depends only on the reference string. hashCode uses getId, parsed from that same
	 * reference, so equal objects get equal hashes.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof ProcedimientoTrewa) {
			ProcedimientoTrewa otroProc = (ProcedimientoTrewa) obj;
			if (otroProc.getRefProcedimiento().equals(getRefProcedimiento())) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// getId never returns null here. For reference 5 the result is 31 * 1 + 5 = 36.
		result = prime * result + ((getId() == null) ? 0 : getId().hashCode());
		return result;
	}

	public Blob getXsd() {
		return null;
	}

	public ISistema getSistema() {
		// Each call builds a new SistemaTrewa from the procedure's STMA and this object's context,
		// so repeated calls return different instances.
		return new SistemaTrewa(procedimiento.getSTMA(), sistema, usuario, idServicio);
	}

	public void setXsd(Blob xsd) {
	}

}
