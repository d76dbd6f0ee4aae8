// Stand-in for the trewa workflow engine API: user assigned to a case.
package trewa.bd.trapi.trapiui.tpo;

import java.io.Serializable;
import java.sql.Timestamp;

public class TrUsuarioAsignado implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String CAMPO_USUARIO = "CODUSUARIO";

	private TrUsuario usuario;
	private String codusuario;
	private String razonasignacion;
	private String tipo;
	private Timestamp fechaalta;
	private Timestamp fechabaja;

	public TrUsuario getUSUARIO() {
		return usuario;
	}

	public void setUSUARIO(TrUsuario usuario) {
		this.usuario = usuario;
	}

	public String getCODUSUARIO() {
		return codusuario;
	}

	public void setCODUSUARIO(String codusuario) {
		this.codusuario = codusuario;
	}

	public String getRAZONASIGNACION() {
		return razonasignacion;
	}

	public void setRAZONASIGNACION(String razonasignacion) {
		this.razonasignacion = razonasignacion;
	}

	public String getTIPO() {
		return tipo;
	}

	public void setTIPO(String tipo) {
		this.tipo = tipo;
	}

	public Timestamp getFECHAALTA() {
		return fechaalta;
	}

	public void setFECHAALTA(Timestamp fechaalta) {
		this.fechaalta = fechaalta;
	}

	public Timestamp getFECHABAJA() {
		return fechabaja;
	}

	public void setFECHABAJA(Timestamp fechabaja) {
		this.fechabaja = fechabaja;
	}

}
