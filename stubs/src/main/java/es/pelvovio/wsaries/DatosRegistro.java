// Stand-in for the @ries registry web-service type: number and date given to a registry entry.
package es.pelvovio.wsaries;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Resultado de un asiento de registro.
 */
public class DatosRegistro implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String numeroRegistro;
	private final Calendar fechaRegistro;
	private final int warnCode;
	private final String warnDesc;

	public DatosRegistro(String numeroRegistro, Calendar fechaRegistro, int warnCode, String warnDesc) {
		this.numeroRegistro = numeroRegistro;
		this.fechaRegistro = fechaRegistro;
		this.warnCode = warnCode;
		this.warnDesc = warnDesc;
	}

	public String getNumeroRegistro() {
		return numeroRegistro;
	}

	public Calendar getFechaRegistro() {
		return fechaRegistro;
	}

	public int getWarnCode() {
		return warnCode;
	}

	public String getWarnDesc() {
		return warnDesc;
	}
}
