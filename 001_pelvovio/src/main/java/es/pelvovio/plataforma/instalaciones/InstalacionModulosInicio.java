/*
 * Plain holder for one link between an installation id and a module definition id, plus its own
 * id.
 */
package es.pelvovio.plataforma.instalaciones;

public class InstalacionModulosInicio implements IInstalacionModulosInicio {

	private Long id;
	private Long relInstalacion;
	private Long relDefModulo;

	public InstalacionModulosInicio() {
	}

	/**
	 * Takes the installation id first and the module id second and leaves id null;
	 * InstalacionServiceImpl updates or deletes such a link only once an id has been set.
	 */
	public InstalacionModulosInicio(Long id_instalacion, Long id_modulo) {
		this.relDefModulo = id_modulo;
		this.relInstalacion = id_instalacion;
	}

	@Override
	public Long getId() {
		return this.id;
	}
	
	@Override
	public void setId(Long id) {
		this.id = id;
	}

	@Override
	public Long getRelInstalacion() {
		return this.relInstalacion;
	}
	
	@Override
	public void setRelInstalacion(Long relInstalacion) {
		this.relInstalacion = relInstalacion;
	}

	@Override
	public Long getRelDefModulo() {
		return this.relDefModulo;
	}

	@Override
	public void setRelDefModulo(Long relDefModulo) {
		this.relDefModulo = relDefModulo;
		
	}
}
