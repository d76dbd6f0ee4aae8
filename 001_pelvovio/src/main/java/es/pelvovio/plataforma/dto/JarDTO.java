/*
 * Carries an input stream together with an int size; the no-argument constructor leaves the stream
 * null and the size zero.
 */
package es.pelvovio.plataforma.dto;

import java.io.InputStream;

public class JarDTO {

	private InputStream flujo;
	private int tam;

	public JarDTO(){
		
	}
	
	public JarDTO (InputStream flujo, int tam){
		this.flujo = flujo;
		this.tam = tam;
	}
	
	public InputStream getFlujo() {
		return flujo;
	}
	public void setFlujo(InputStream flujo) {
		this.flujo = flujo;
	}
	public int getTam() {
		return tam;
	}
	public void setTam(int tam) {
		this.tam = tam;
	}
}
