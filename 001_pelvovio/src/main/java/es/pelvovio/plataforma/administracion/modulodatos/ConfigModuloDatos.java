/*
 * Mutable bean that gathers a module's descriptive settings plus three lists: dependencies,
 * observed entries and configuration files. Each list starts as an empty ArrayList, so the add
 * methods work on a fresh instance without any setter call. The add methods append through the
 * getters, so they change whatever list the matching setter last installed. The getters return the
 * live list, so a caller that changes it changes this object.
 */
package es.pelvovio.plataforma.administracion.modulodatos;

import java.util.ArrayList;
import java.util.List;

public class ConfigModuloDatos {
	private String strNombre;
	private String strVersion;
	private String strNombreAutor;
	private String strEmailAutor;
	private String strGrupo;
	private String strTitulo;
	private String strDescripcion;
	/**
	 * Primitive, so it reads 0 if setTipo was never called, while the String fields stay null.
	 */
	private int tipo;
	private String iconoOn;
	private String iconoOff;
	private String tipoInstalacion;
	
	private List<ConfigDependencia> listaDependencias = new ArrayList<ConfigDependencia>();
	private List<ConfigObservado> listaObservados = new ArrayList<ConfigObservado>();
	private List<ConfigFicheroConf> listaFicherosConfiguracion = new ArrayList<ConfigFicheroConf>();
	
	/**
	 * Appends to the current observed list; if setListaObservados was given null, this throws
	 * NullPointerException.
	 */
	public final void addObservado(ConfigObservado cfgObservado) {
		getListaObservados().add(cfgObservado);
	}

	public final void addFicheroConfiguracion(ConfigFicheroConf ficheroConf) {
		getListaFicherosConfiguracion().add(ficheroConf);
	}
	
	public final void addDependencia(ConfigDependencia cfgDependencia) {
		getListaDependencias().add(cfgDependencia);
	}

	/**
	 * Returns the field itself; duplicates are kept, since neither this nor addDependencia checks
	 * for an entry already present.
	 */
	public final List<ConfigDependencia> getListaDependencias() {
		return listaDependencias;
	}
	/**
	 * Replaces the list reference outright, so later addDependencia calls go into the caller's
	 * list and both sides see the same entries.
	 */
	public final void setListaDependencias(List<ConfigDependencia> listaDependencias) {
		this.listaDependencias = listaDependencias;
	}
	public final List<ConfigFicheroConf> getListaFicherosConfiguracion() {
		return listaFicherosConfiguracion;
	}
	public final void setListaFicherosConfiguracion(List<ConfigFicheroConf> listaFicherosConfiguracion) {
		this.listaFicherosConfiguracion = listaFicherosConfiguracion;
	}
	public final List<ConfigObservado> getListaObservados() {
		return listaObservados;
	}
	public final void setListaObservados(List<ConfigObservado> listaObservados) {
		this.listaObservados = listaObservados;
	}
	public final String getStrDescripcion() {
		return strDescripcion;
	}
	public final void setStrDescripcion(String strDescripcion) {
		this.strDescripcion = strDescripcion;
	}
	public final String getStrEmailAutor() {
		return strEmailAutor;
	}
	public final void setStrEmailAutor(String strEmailAutor) {
		this.strEmailAutor = strEmailAutor;
	}
	public final String getStrGrupo() {
		return strGrupo;
	}
	public final void setStrGrupo(String strGrupo) {
		this.strGrupo = strGrupo;
	}
	public final String getStrNombre() {
		return strNombre;
	}
	public final void setStrNombre(String strNombre) {
		this.strNombre = strNombre;
	}
	public final String getStrNombreAutor() {
		return strNombreAutor;
	}
	public final void setStrNombreAutor(String strNombreAutor) {
		this.strNombreAutor = strNombreAutor;
	}
	public final int getTipo() {
		return tipo;
	}
	public final void setTipo(int tipo) {
		this.tipo = tipo;
	}

	public String getStrTitulo() {
		return strTitulo;
	}

	public void setStrTitulo(String strTitulo) {
		this.strTitulo = strTitulo;
	}

	public String getStrVersion() {
		return strVersion;
	}

	public void setStrVersion(String strVersion) {
		this.strVersion = strVersion;
	}

	public String getIconoOn() {
		return iconoOn;
	}

	public void setIconoOn(String iconoOn) {
		this.iconoOn = iconoOn;
	}

	public String getTipoInstalacion() {
		return tipoInstalacion;
	}

	public void setTipoInstalacion(String tipoInstalacion) {
		this.tipoInstalacion = tipoInstalacion;
	}

	public String getIconoOff() {
		return iconoOff;
	}

	public void setIconoOff(String iconoOff) {
		this.iconoOff = iconoOff;
	}
}
