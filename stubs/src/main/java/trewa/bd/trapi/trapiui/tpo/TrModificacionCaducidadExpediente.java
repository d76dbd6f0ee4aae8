// Stand-in for the trewa workflow engine API: change applied to the expiry of a case.
package trewa.bd.trapi.trapiui.tpo;

import java.io.Serializable;
import java.sql.Timestamp;

public class TrModificacionCaducidadExpediente implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String CAMPO_FECHA = "FECHA";

	private String tipo;
	private Timestamp fechafinal;
	private Timestamp fecha;
	private String usuario;
	private String unidad;
	private Long numunidades;

	public String getTIPO() {
		return tipo;
	}

	public void setTIPO(String tipo) {
		this.tipo = tipo;
	}

	public Timestamp getFECHAFINAL() {
		return fechafinal;
	}

	public void setFECHAFINAL(Timestamp fechafinal) {
		this.fechafinal = fechafinal;
	}

	public Timestamp getFECHA() {
		return fecha;
	}

	public void setFECHA(Timestamp fecha) {
		this.fecha = fecha;
	}

	public String getUSUARIO() {
		return usuario;
	}

	public void setUSUARIO(String usuario) {
		this.usuario = usuario;
	}

	public String getUNIDAD() {
		return unidad;
	}

	public void setUNIDAD(String unidad) {
		this.unidad = unidad;
	}

	public Long getNUMUNIDADES() {
		return numunidades;
	}

	public void setNUMUNIDADES(Long numunidades) {
		this.numunidades = numunidades;
	}

}
