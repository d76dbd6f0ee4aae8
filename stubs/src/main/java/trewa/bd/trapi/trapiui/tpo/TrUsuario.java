// Stand-in for the trewa workflow engine API: user of the engine.
package trewa.bd.trapi.trapiui.tpo;

import java.io.Serializable;
import java.sql.Timestamp;

public class TrUsuario implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String CAMPO_IDENTIFICADOR = "IDENTIFICADOR";
	public static final String CAMPO_NOMBRE = "NOMBRE";
	public static final String CAMPO_APELLIDO1 = "APELLIDO1";
	public static final String CAMPO_APELLIDO2 = "APELLIDO2";
	public static final String CAMPO_CODUSUARIO = "CODUSUARIO";
	public static final String CAMPO_CLAVE = "CLAVE";

	private String email;
	private String nombre;
	private String apellido1;
	private String apellido2;
	private String codusuario;
	private String clave;
	private String identificador;
	private String sexo;
	private Timestamp fechabaja;

	public String getEMAIL() {
		return email;
	}

	public void setEMAIL(String email) {
		this.email = email;
	}

	public String getNOMBRE() {
		return nombre;
	}

	public void setNOMBRE(String nombre) {
		this.nombre = nombre;
	}

	public String getAPELLIDO1() {
		return apellido1;
	}

	public void setAPELLIDO1(String apellido1) {
		this.apellido1 = apellido1;
	}

	public String getAPELLIDO2() {
		return apellido2;
	}

	public void setAPELLIDO2(String apellido2) {
		this.apellido2 = apellido2;
	}

	public String getCODUSUARIO() {
		return codusuario;
	}

	public void setCODUSUARIO(String codusuario) {
		this.codusuario = codusuario;
	}

	public String getCLAVE() {
		return clave;
	}

	public void setCLAVE(String clave) {
		this.clave = clave;
	}

	public String getIDENTIFICADOR() {
		return identificador;
	}

	public void setIDENTIFICADOR(String identificador) {
		this.identificador = identificador;
	}

	public String getSEXO() {
		return sexo;
	}

	public void setSEXO(String sexo) {
		this.sexo = sexo;
	}

	public Timestamp getFECHABAJA() {
		return fechabaja;
	}

	public void setFECHABAJA(Timestamp fechabaja) {
		this.fechabaja = fechabaja;
	}

}
