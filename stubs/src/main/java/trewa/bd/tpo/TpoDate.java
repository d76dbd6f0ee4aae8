// Stand-in for the trewa workflow engine API: date-and-time value passed to and from the engine.
package trewa.bd.tpo;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Date;

public class TpoDate implements Serializable {

	private static final long serialVersionUID = 1L;

	private Timestamp timestamp;

	/**
	 * El momento actual.
	 */
	public TpoDate() {
		this(System.currentTimeMillis());
	}

	public TpoDate(Date fecha) {
		setTimestamp(fecha);
	}

	public TpoDate(long milisegundos) {
		this.timestamp = new Timestamp(milisegundos);
	}

	public Timestamp getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Date fecha) {
		if (fecha == null || fecha instanceof Timestamp) {
			this.timestamp = (Timestamp) fecha;
		} else {
			this.timestamp = new Timestamp(fecha.getTime());
		}
	}
}
