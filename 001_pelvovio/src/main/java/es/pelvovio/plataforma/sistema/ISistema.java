/*
 * Contract for a system record: identifiers, description, code, validity flag, connection type, a
 * Trewa JNDI name, and its installations, procedures and profiles. Sistema keeps these in fields
 * and sets, while SistemaADM reads some from a TrSistema and returns null for the rest.
 */
package es.pelvovio.plataforma.sistema;

import es.pelvovio.plataforma.instalaciones.IInstalacion;
import es.pelvovio.plataforma.visibilidad.perfil.Perfil;
import es.pelvovio.plataforma.visibilidad.procedimiento.IProcedimiento;

import java.util.Set;

public interface ISistema {

	public Long getId();
	
	public String getIdTrewa();
	
	public String getDescripcion();
	
	public String getCodigo();
	
	public String getValidez();
	
	/**
	 * May be null: SistemaADM returns null rather than an empty set.
	 */
	public Set<IInstalacion> getInstalaciones();

	public Set<IProcedimiento> getProcedimientos();

	public Set<Perfil> getPerfiles();
    
	public String getTipoConexion();
	
	/**
	 * Establece la validez del Sistema.
	 * 
	 * @param validez
	 *            Indicador de validez del sistema.
	 */
	public void setValidez(String validez);
	
	public void addInstalacion(IInstalacion instalacion);
	
	public void addPerfil(Perfil perfil);
	
	public String getJndiTrewa();

	public void setJndiTrewa(String trewaInstancia);

}
