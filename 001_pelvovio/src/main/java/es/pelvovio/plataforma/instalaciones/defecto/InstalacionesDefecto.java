package es.pelvovio.plataforma.instalaciones.defecto;

import java.util.ArrayList;
import java.util.List;

/**
 * <code>InstalacionesDefecto</code> representa una lista de instalaciones por
 * defecto.
 * 
 */
public class InstalacionesDefecto {

	/**
	 * Lista de instalaciones por defecto
	 */
	private List<InstalacionDefecto> instalacionesDefecto;

	/**
	 * Constructor
	 */
	public InstalacionesDefecto() {
		super();
		instalacionesDefecto = new ArrayList<InstalacionDefecto>();
	}

	/**
	 * Getter de instalacionesDefecto
	 * 
	 * @return List<InstalacionDefecto>
	 */
	public List<InstalacionDefecto> getInstalacionesDefecto() {
		return instalacionesDefecto;
	}

	/**
	 * Setter de instalacionesDefecto
	 * 
	 * @param instalacionesDefecto
	 */
	public void setInstalacionesDefecto(
			List<InstalacionDefecto> instalacionesDefecto) {
		this.instalacionesDefecto = instalacionesDefecto;
	}

	/**
	 * Añade una instalación
	 */
	public void addInstalacion(InstalacionDefecto instalacion) {
		instalacionesDefecto.add(instalacion);
	}

}
