package es.pelvovio.plataforma.actions.modulos.documentosAsociados;

/**
 * Datos del firmante (el usuario en sesion) con los que se inserta una
 * peticion de firma remota en el portafirmas.
 */
public class Firmante {

	private String dni;
	private String nombre;
	private String apell1;
	private String apell2;

	public String getDni() {
		return dni;
	}

	public void setDni(String dni) {
		this.dni = dni;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getApell1() {
		return apell1;
	}

	public void setApell1(String apell1) {
		this.apell1 = apell1;
	}

	public String getApell2() {
		return apell2;
	}

	public void setApell2(String apell2) {
		this.apell2 = apell2;
	}
}
