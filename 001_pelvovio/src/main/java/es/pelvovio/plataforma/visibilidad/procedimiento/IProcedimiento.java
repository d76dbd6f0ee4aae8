package es.pelvovio.plataforma.visibilidad.procedimiento;

import es.pelvovio.plataforma.modulos.DefinicionModulo;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.visibilidad.fase.Fase;

import java.io.Serializable;
import java.sql.Blob;
import java.util.Set;

/**
 * Interfaz correspondiente al elemento de organización de la información
 * "Procedimiento", concepto equivalente al Expediente de la nomenclatura 
 * habitualmente utilizada. No debe confundirse con los procedimientos que pueden estar
 * ligados a una tarea y que llevan a cabo una acción administrativa concreta,
 * se utiliza el término procedimiento 
 * exclusivamente para designar un agrupador de primer nivel en la organización de la
 * información
 */
public interface IProcedimiento extends Serializable{

	public Long getId();
	
	public String getCodigo();
	
	public String getAbreviatura();
	
	public String getDescripcion();
	
	public String getRefProcedimiento();
	
	public String getDisponible();
	
	/**
	 * Modules and phases are exposed as mutable sets that callers may replace through the setters.
	 */
	public Set<DefinicionModulo> getModulos();
	
	public void setModulos(Set<DefinicionModulo> modulos);
	
	public Set<Fase> getFases();
	
	public void setFases(Set<Fase> fases);
	
	public ISistema getSistema();
	
	/**
	 * Blob holding the XSD that defines the procedure's dynamic forms. It may be read lazily from
	 * the database.
	 */
	public Blob getXsd();
	
	public void setXsd(Blob xsd);
}
