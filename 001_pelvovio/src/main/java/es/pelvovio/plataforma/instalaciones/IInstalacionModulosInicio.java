/*
 * Contract for a link record tying an installation id to a module definition id, with its own id.
 */
package es.pelvovio.plataforma.instalaciones;

public interface IInstalacionModulosInicio {
	
	public Long getId();
	public void setId(Long id);
	public Long getRelInstalacion();
	public void setRelInstalacion(Long relInstalacion);
	public Long getRelDefModulo();
	public void setRelDefModulo(Long relDefModulo);


}
