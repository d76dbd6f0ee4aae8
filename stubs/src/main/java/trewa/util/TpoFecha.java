// Stand-in for the trewa workflow engine API: calendar date (no time of day) used in date filters.
package trewa.util;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class TpoFecha implements Serializable {

	private static final long serialVersionUID = 1L;

	private Date fecha;
	private String formatoFecha;

	/**
	 * @param mes mes del año, de 1 a 12
	 */
	public TpoFecha(int anyo, int mes, int dia) {
		this.fecha = new GregorianCalendar(anyo, mes - 1, dia).getTime();
	}

	/**
	 * Se queda con el día de la fecha dada.
	 */
	public TpoFecha(Date fecha) {
		Calendar c = Calendar.getInstance();
		c.setTime(fecha);
		this.fecha = new GregorianCalendar(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).getTime();
	}

	/**
	 * Inicio (00:00) del día.
	 */
	public Date getFecha() {
		return fecha;
	}

	public String getFormatoFecha() {
		return formatoFecha;
	}

	public void setFormatoFecha(String formatoFecha) {
		this.formatoFecha = formatoFecha;
	}
}
