// Stand-in for the trewa workflow engine API: employee: a user in a post of an organism.
package trewa.bd.trapi.trapiui.tpo;

import java.io.Serializable;
import java.sql.Timestamp;

public class TrEmpleado implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String CAMPO_CODPTOTRAB = "PTOTRABAJO.CODPTOTRAB";
	public static final String CAMPO_REFORGANISMO = "ORGANISMO.REFORGANISMO";
	public static final String CAMPO_FECHACESE = "FECHACESE";

	private TrPuestoTrabajo ptotrabajo;
	private TrOrganismo organismo;
	private String tratamiento;
	private TrUsuario usuario;
	private Timestamp fechaalta;
	private Timestamp fechacese;
	private String tipo;

	public TrPuestoTrabajo getPTOTRABAJO() {
		return ptotrabajo;
	}

	public void setPTOTRABAJO(TrPuestoTrabajo ptotrabajo) {
		this.ptotrabajo = ptotrabajo;
	}

	public TrOrganismo getORGANISMO() {
		return organismo;
	}

	public void setORGANISMO(TrOrganismo organismo) {
		this.organismo = organismo;
	}

	public String getTRATAMIENTO() {
		return tratamiento;
	}

	public void setTRATAMIENTO(String tratamiento) {
		this.tratamiento = tratamiento;
	}

	public TrUsuario getUSUARIO() {
		return usuario;
	}

	public void setUSUARIO(TrUsuario usuario) {
		this.usuario = usuario;
	}

	public Timestamp getFECHAALTA() {
		return fechaalta;
	}

	public void setFECHAALTA(Timestamp fechaalta) {
		this.fechaalta = fechaalta;
	}

	public Timestamp getFECHACESE() {
		return fechacese;
	}

	public void setFECHACESE(Timestamp fechacese) {
		this.fechacese = fechacese;
	}

	public String getTIPO() {
		return tipo;
	}

	public void setTIPO(String tipo) {
		this.tipo = tipo;
	}

}
