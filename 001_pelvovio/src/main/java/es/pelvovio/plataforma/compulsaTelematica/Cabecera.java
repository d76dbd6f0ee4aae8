/*
 * Holds the header data for one document: the input file bytes, a transaction identifier with its
 * encoded form, date, time, server, a list of signers and descriptive fields such as place,
 * centre, post and expiry date. The constructor and setTransaccion both encode the transaction
 * through the shared StaticDesEncrypter instance and store the result in transaccionCODI. If
 * encoding fails, the readable transaction is swapped for an invalid-ID marker. Every other field
 * is a plain getter and setter pair with no checks.
 */
package es.pelvovio.plataforma.compulsaTelematica;

import es.pelvovio.plataforma.cifrado.StaticDesEncrypter;

import java.util.ArrayList;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class Cabecera {

	/**
	 * Shared by all instances; in the code shown it only logs encoding failures.
	 */
	static Logger log = LogManager.getLogger(Cabecera.class);

	// Fichero de entrada
	private byte[] ficheroEntrada;
	
	// atributos de la cabecera
	private String transaccion;
	private String fecha;
	private String hora;
	private String servidor;
	private ArrayList firmantes;
	private String fechaCaduca;
	private String lugar;
	private String consejeria;
	private String centro;
	private String cargo;
	private String firmante;
	
	// transaccion codificada
	private String transaccionCODI;
	
	private String f_creacion;
	private String id_eni;
	
	/**
	 * Leaves every field null, so getTransaccion throws NullPointerException until setTransaccion
	 * has been called.
	 */
	public Cabecera() {

	}

	/**
	 * transaccion, hora and servidor are copied with new String, so a null in any of them throws
	 * NullPointerException. The byte array, fecha and the list are kept by reference. The fields
	 * set only by setters stay null.
	 */
	public Cabecera(byte[] ficheroEntrada, String transaccion, String fecha,
			String hora, String servidor, ArrayList firmantes)
			throws Exception {

		this.ficheroEntrada = ficheroEntrada;
		
		this.transaccion = new String(transaccion);
				
		// Guardamos la transaccion codificada; si no se puede, se marca como no valida
		try {
			// The encoded value is taken from the copy just stored, so it matches what
			// getTransaccion returns while encoding succeeds.
			this.transaccionCODI = StaticDesEncrypter.getInstance().encode(this.transaccion);
		} catch (Exception e) {
			log.error("No se ha podido codificar correctamente");
			// transaccionCODI keeps its default null here. The marker is written with HTML
			// entities, so it reads correctly only where it is rendered as HTML.
			this.transaccion = "ID DE TRANSACCI&Oacute;N NO V&Aacute;LIDO";
		}
		this.fecha = fecha;
		this.hora = new String(hora);
		this.servidor = new String(servidor);
		this.firmantes = firmantes;
	}

	public byte[] getFicheroEntrada() {
		return ficheroEntrada;
	}

	/**
	 * Returns a new copy each call, but throws NullPointerException if transaccion was never set.
	 */
	public String getTransaccion() {
		return new String(transaccion);
	}

	public void setFicheroEntrada(byte[] ficheroEntrada) {
		this.ficheroEntrada = ficheroEntrada;
	}

	/**
	 * If encoding fails, transaccion is replaced with the invalid-ID marker and transaccionCODI
	 * is cleared. A null argument ends in NullPointerException at the copy.
	 */
	public void setTransaccion(String transaccion) {
		this.transaccion = new String(transaccion);
		try {
			this.transaccionCODI = StaticDesEncrypter.getInstance().encode(transaccion);
		} catch (Exception e) {
			log.error("No se ha podido codificar correctamente");
			this.transaccionCODI = null;
			this.transaccion = "ID DE TRANSACCI&Oacute;N NO V&Aacute;LIDO";
		}
	}

	public String getFecha() {
		return fecha;
	}

	public void setFecha(String fecha) {
		this.fecha = fecha;
	}

	public String getHora() {
		return hora;
	}

	public void setHora(String hora) {
		this.hora = hora;
	}

	public String getServidor() {
		return servidor;
	}

	public void setServidor(String servidor) {
		this.servidor = servidor;
	}

	public ArrayList getFirmantes() {
		return firmantes;
	}

	public void setFirmantes(ArrayList firmantes) {
		this.firmantes = firmantes;
	}

	/**
	 * Null if encoding failed or never ran. setTransaccionCODI writes it without touching
	 * transaccion, so the two values can stop matching.
	 */
	public String getTransaccionCODI() {
		return transaccionCODI;
	}

	public void setTransaccionCODI(String transaccionCODI) {
		this.transaccionCODI = transaccionCODI;
	}

	public String getF_creacion() {
		return f_creacion;
	}

	public void setF_creacion(String f_creacion) {
		this.f_creacion = f_creacion;
	}

	public String getCentro() {
		return centro;
	}

	public void setCentro(String centro) {
		this.centro = centro;
	}

	public String getCargo() {
		return cargo;
	}

	public void setCargo(String cargo) {
		this.cargo = cargo;
	}

	public String getFechaCaduca() {
		return fechaCaduca;
	}

	public void setFechaCaduca(String fechaCaduca) {
		this.fechaCaduca = fechaCaduca;
	}

	public String getConsejeria() {
		return consejeria;
	}

	public void setConsejeria(String consejeria) {
		this.consejeria = consejeria;
	}

	public String getLugar() {
		return lugar;
	}

	public void setLugar(String lugar) {
		this.lugar = lugar;
	}

	public String getFirmante() {
		return firmante;
	}

	public void setFirmante(String firmante) {
		this.firmante = firmante;
	}

	public String getId_eni() {
		return id_eni;
	}

	public void setId_eni(String id_eni) {
		this.id_eni = id_eni;
	}
	
	
}
