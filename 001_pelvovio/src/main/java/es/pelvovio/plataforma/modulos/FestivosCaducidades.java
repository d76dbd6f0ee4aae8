/*
 * Holds one holiday record as a bean with a getter and setter per field and no logic of its own,
 * exposed through IFestivosCaducidades. The date is split into separate numeric day, month and
 * year fields instead of a Date, which is what lets a recurring holiday leave the year empty. The
 * user and date pairs for creation and last change are set by callers, never by the bean.
 */
package es.pelvovio.plataforma.modulos;

import es.pelvovio.plataforma.service.modulos.IFestivosCaducidades;

import java.io.Serializable;
import java.util.Date;

/**
 * Día festivo que se descuenta al calcular las caducidades. anyo queda a null en los festivos
 * que caen todos los años el mismo día; idProvincia solo se rellena en los provinciales. Los
 * indicadores festivoFijo/Nacional/Autonomico/Provincial valen "1" o "0".
 */
public class FestivosCaducidades implements IFestivosCaducidades, Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;

	/**
	 * Together with mes and anyo this forms the holiday date; nothing here checks that the
	 * combination is a real calendar date, so a day of 31 with month 2 is accepted.
	 */
	private Long dia;

	private Long mes;

	/**
	 * A wrapper type because a recurring holiday has no year; unboxing it to long without a null
	 * check throws NullPointerException.
	 */
	private Long anyo;

	private String descripcion;

	/**
	 * Kept as text, not a number, so matching against a province code is a string comparison.
	 */
	private String idProvincia;

	/**
	 * These indicators are strings, not booleans; test them as "1".equals(getFestivoNacional()),
	 * which also treats null as not set.
	 */
	private String festivoFijo;

	private String festivoNacional;

	private String festivoAutonomico;

	private String festivoProvincial;

	/**
	 * Audit fields: creation user and date here, modification user and date below; all four are
	 * filled in by the caller.
	 */
	private String usuarioCreacion;

	private Date fechaCreacion;

	private String usuarioModificacion;

	private Date fechaModificacion;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getDia() {
		return dia;
	}

	public void setDia(Long dia) {
		this.dia = dia;
	}

	public Long getMes() {
		return mes;
	}

	public void setMes(Long mes) {
		this.mes = mes;
	}

	public Long getAnyo() {
		return anyo;
	}

	public void setAnyo(Long anyo) {
		this.anyo = anyo;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public String getIdProvincia() {
		return idProvincia;
	}

	public void setIdProvincia(String idProvincia) {
		this.idProvincia = idProvincia;
	}

	public String getFestivoFijo() {
		return festivoFijo;
	}

	public void setFestivoFijo(String festivoFijo) {
		this.festivoFijo = festivoFijo;
	}

	public String getFestivoNacional() {
		return festivoNacional;
	}

	public void setFestivoNacional(String festivoNacional) {
		this.festivoNacional = festivoNacional;
	}

	public String getFestivoAutonomico() {
		return festivoAutonomico;
	}

	public void setFestivoAutonomico(String festivoAutonomico) {
		this.festivoAutonomico = festivoAutonomico;
	}

	public String getFestivoProvincial() {
		return festivoProvincial;
	}

	public void setFestivoProvincial(String festivoProvincial) {
		this.festivoProvincial = festivoProvincial;
	}

	public String getUsuarioCreacion() {
		return usuarioCreacion;
	}

	public void setUsuarioCreacion(String usuarioCreacion) {
		this.usuarioCreacion = usuarioCreacion;
	}

	public Date getFechaCreacion() {
		return fechaCreacion;
	}

	public void setFechaCreacion(Date fechaCreacion) {
		this.fechaCreacion = fechaCreacion;
	}

	public String getUsuarioModificacion() {
		return usuarioModificacion;
	}

	public void setUsuarioModificacion(String usuarioModificacion) {
		this.usuarioModificacion = usuarioModificacion;
	}

	public Date getFechaModificacion() {
		return fechaModificacion;
	}

	public void setFechaModificacion(Date fechaModificacion) {
		this.fechaModificacion = fechaModificacion;
	}

}
