package es.pelvovio.plataforma.service;

/**
 * <p><b>Interfaz IAplicacion.java </b> Representa una aplicación en el sistema.
 * Entiéndase por aplicación "una gestión" las que se ven habitualmente el menú
 * principal de las aplicaciones Trewa.
 * </p>
 */
public interface IAplicacion 
{
	
	public String        getNombre();
	public String        getDescripcion();
	/**
	 * The identifier is a boxed Long, so callers must allow for null.
	 */
	public Long          getIdAplicacion();
}
