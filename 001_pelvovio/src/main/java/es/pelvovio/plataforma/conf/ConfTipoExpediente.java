package es.pelvovio.plataforma.conf;

import java.util.ArrayList;
import java.util.List;

/**
 * Configuración de los datos visibles de un expediente por tipo de expediente.
 * Contiene una clase POJO para almacenar los datos de configuración de manera
 * sencilla.
 */
public class ConfTipoExpediente {

	private String tipoExpediente;
	/**
	 * Starts empty. setDatosVisibles keeps the caller's list itself, so later changes to that list
	 * show here, and after setDatosVisibles(null) addDatoVisible throws NullPointerException.
	 */
	private List<DatoVisible> datosVisibles = new ArrayList<DatoVisible>();

	public void setTipoExpediente(String tipoExpediente) {
		this.tipoExpediente = tipoExpediente;
	}

	public String getTipoExpediente() {
		return tipoExpediente;
	}

	public void addDatoVisible(DatoVisible dato) {
		this.getDatosVisibles().add(dato);
	}

	public void setDatosVisibles(List<DatoVisible> datosVisibles) {
		this.datosVisibles = datosVisibles;
	}

	public List<DatoVisible> getDatosVisibles() {
		return datosVisibles;
	}
}
