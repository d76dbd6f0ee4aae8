package es.pelvovio.plataforma.conf;

import java.util.ArrayList;
import java.util.List;

/**
 * Clase POJO que almacena la configuración de los datos de los expedientes por
 * tipo.
 */
public class ConfigDatosExpediente {

	/**
	 * Starts empty. setConfigTipo stores the given list itself, and after setConfigTipo(null)
	 * addConfigTipo throws NullPointerException.
	 */
	private List<ConfTipoExpediente> configTipo = new ArrayList<ConfTipoExpediente>();

	public void addConfigTipo(ConfTipoExpediente config) {
		// Adds through getConfgTipo, so it writes to whatever list setConfigTipo last installed.
		this.getConfgTipo().add(config);
	}

	public void setConfigTipo(List<ConfTipoExpediente> configTipo) {
		this.configTipo = configTipo;
	}

	public List<ConfTipoExpediente> getConfgTipo() {
		return configTipo;
	}

}
