// Stand-in for the trewa workflow engine API: message produced by evaluating conditions and actions.
package trewa.bd.trapi.trapiui.tpo;

import java.io.Serializable;

public class TrMensajeCondicionAccion implements Serializable {

	private static final long serialVersionUID = 1L;

	private String tipo;
	private String descripcion;
	private String mensaje;
	private String nombre;

	public String getTIPO() {
		return tipo;
	}

	public void setTIPO(String tipo) {
		this.tipo = tipo;
	}

	public String getDESCRIPCION() {
		return descripcion;
	}

	public void setDESCRIPCION(String descripcion) {
		this.descripcion = descripcion;
	}

	public String getMENSAJE() {
		return mensaje;
	}

	public void setMENSAJE(String mensaje) {
		this.mensaje = mensaje;
	}

	public String getNOMBRE() {
		return nombre;
	}

	public void setNOMBRE(String nombre) {
		this.nombre = nombre;
	}

}
