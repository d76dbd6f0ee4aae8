package es.pelvovio.plataforma.dto;

import es.pelvovio.plataforma.menu.Item;
import es.pelvovio.plataforma.sistema.ISistema;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Instalación tal como se muestra en el mantenimiento de instalaciones. mapaSistemas tiene, por
 * id de sistema, su código.
 */
public class InstalacionDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String nombre;

	private String descripcion;

	private String modificable;

	private Item menu;

	private Map<String, String> mapaSistemas = new LinkedHashMap<String, String>();

	public InstalacionDTO(String id, String nombre, String descripcion, String modificable, Item menu) {
		super();
		this.id = id;
		this.nombre = nombre;
		this.descripcion = descripcion;
		this.modificable = modificable;
		this.menu = menu;
	}

	/**
	 * Añade al mapa los sistemas de la instalación. Un conjunto null no añade nada.
	 * 
	 * @param sistemas sistemas de la instalación.
	 */
	public void addMapaSistemas(Set<ISistema> sistemas) {
		if (sistemas != null) {
			for (ISistema sistema : sistemas) {
				this.mapaSistemas.put(String.valueOf(sistema.getId()), sistema.getCodigo());
			}
		}
	}

	public String getId() {
		return id;
	}

	public String getNombre() {
		return nombre;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public String getModificable() {
		return modificable;
	}

	public Item getMenu() {
		return menu;
	}

	public Map<String, String> getMapaSistemas() {
		return mapaSistemas;
	}

}
