package es.pelvovio.plataforma.ws.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Agrupa los datos de un registro de entrada o salida.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RegistroTelematico", propOrder = { "numRegistroSalida",
		"fechaSalida", "nombreRemitente", "oficinaSalida", "asunto",
		"destinatario", "numRegistroEntrada", "fechaEntrada",
		"oficinaEntrada", "datosRegistro" })
public class RegistroTelematico {

	// Every field is required and nillable, so a null value is still written as an element marked
	// xsi:nil rather than left out of the XML.
	@XmlElement(required = true, nillable = true)
	protected String numRegistroSalida;

	// Dates are carried as plain strings, so binding checks no date format on either side.
	@XmlElement(required = true, nillable = true)
	protected String fechaSalida;

	@XmlElement(required = true, nillable = true)
	protected String nombreRemitente;

	@XmlElement(required = true, nillable = true)
	protected String oficinaSalida;

	@XmlElement(required = true, nillable = true)
	protected String asunto;

	@XmlElement(required = true, nillable = true)
	protected String destinatario;
	
	// The entry fields come after destinatario in propOrder, so every exit field is written before
	// the entry fields.
	@XmlElement(required = true, nillable = true)
	protected String numRegistroEntrada;
	
	@XmlElement(required = true, nillable = true)
	protected String fechaEntrada;
	
	@XmlElement(required = true, nillable = true)
	protected String oficinaEntrada;
	
	// datosRegistro is the last element of the sequence; a new field must be added to propOrder to
	// fix its position.
	@XmlElement(required = true, nillable = true)
	protected String datosRegistro;

	/**
	 * Recupera su numero de registro de salida
	 * 
	 * @return
	 */
	public String getNumRegistroSalida() {
		return numRegistroSalida;
	}

	/**
	 * Asigna su numero de registro de salida
	 * 
	 * @param value
	 */
	public void setNumRegistroSalida(String value) {
		this.numRegistroSalida = value;
	}

	/**
	 * Recupera la fecha de salida
	 * 
	 * @return
	 */
	public String getFechaSalida() {
		return fechaSalida;
	}

	/**
	 * Asigna la fecha de salida
	 * 
	 * @param value
	 */
	public void setFechaSalida(String value) {
		this.fechaSalida = value;
	}

	/**
	 * Recupera su nombre del remitente
	 * 
	 * @return
	 */
	public String getNombreRemitente() {
		return nombreRemitente;
	}

	/**
	 * Asigna su nombre del remitente
	 * 
	 * @param value
	 */
	public void setNombreRemitente(String value) {
		this.nombreRemitente = value;
	}

	/**
	 * Recupera la oficina de salida
	 * 
	 * @return
	 */
	public String getOficinaSalida() {
		return oficinaSalida;
	}

	/**
	 * Asigna su oficina de salida
	 * 
	 * @param value
	 */
	public void setOficinaSalida(String value) {
		this.oficinaSalida = value;
	}

	/**
	 * Recupera el asunto
	 * 
	 * @return
	 */
	public String getAsunto() {
		return asunto;
	}

	/**
	 * Asigna el asunto
	 * 
	 * @param value
	 */
	public void setAsunto(String value) {
		this.asunto = value;
	}

	/**
	 * Recupera el destinatario
	 * 
	 * @return
	 */
	public String getDestinatario() {
		return destinatario;
	}

	/**
	 * Asigna el destinatario
	 * 
	 * @param value
	 */
	public void setDestinatario(String value) {
		this.destinatario = value;
	}

	/**
	 * Recupera el numero de registro de entrada
	 * 
	 * @return
	 */
	public String getNumRegistroEntrada() {
		return numRegistroEntrada;
	}

	/**
	 * Asigna el numero de registro de entrada
	 * 
	 * @param value
	 */
	public void setNumRegistroEntrada(String value) {
		this.numRegistroEntrada = value;
	}

	/**
	 * Recupera la fecha de entrada
	 * 
	 * @return
	 */
	public String getFechaEntrada() {
		return fechaEntrada;
	}

	/**
	 * Asigna la fecha de entrada
	 * 
	 * @param value
	 */
	public void setFechaEntrada(String value) {
		this.fechaEntrada = value;
	}

	/**
	 * Recupera la oficina de entrada
	 * 
	 * @return
	 */
	public String getOficinaEntrada() {
		return oficinaEntrada;
	}

	/**
	 * Asigna la oficina de entrada
	 * 
	 * @param value
	 */
	public void setOficinaEntrada(String value) {
		this.oficinaEntrada = value;
	}

	/**
	 * Recupera los datos del registro
	 * 
	 * @return
	 */
	public String getDatosRegistro() {
		return datosRegistro;
	}

	/**
	 * Asigna los datos del registro
	 * 
	 * @param value
	 */
	public void setDatosRegistro(String value) {
		this.datosRegistro = value;
	}

}
