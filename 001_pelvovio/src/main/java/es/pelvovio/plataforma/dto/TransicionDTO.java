/*
 * Wraps a TrTransicion with two flags that say whether it is visible and whether it is permitted.
 */
package es.pelvovio.plataforma.dto;

import java.io.Serializable;

import trewa.bd.trapi.trapiui.tpo.TrTransicion;

public class TransicionDTO implements Serializable
{
	TrTransicion transicion;
	boolean permitida;
	boolean visible;
	
	/**
	 * The single-argument form marks the transition as both visible and permitted.
	 */
	public TransicionDTO(TrTransicion transicion) {
		super();
		this.transicion = transicion;
		this.visible = true;
		this.permitida = true;
	}
	
	/**
	 * The arguments come in the order visible then permitted, which is the reverse of the field
	 * declarations, so callers must not swap them.
	 */
	public TransicionDTO(TrTransicion transicion, boolean visible, boolean permitida) {
		super();
		this.transicion = transicion;
		this.visible = visible;
		this.permitida = permitida;
	}
	
	public TrTransicion getTransicion() {
		return transicion;
	}
	public void setTransicion(TrTransicion transicion) {
		this.transicion = transicion;
	}
	public boolean getPermitida() {
		return permitida;
	}
	public void setPermitida(boolean transicionPermitida) {
		this.permitida = transicionPermitida;
	} 
	public boolean getVisible() {
		return visible;
	}
	public void setVisible(boolean visible) {
		this.visible = visible;
	} 
}
