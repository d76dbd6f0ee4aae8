/*
 * Holds a procedure, a top-level grouping of information, together with its description, its
 * system, its sets of module definitions and phases, and an XSD blob. Both constructors start the
 * two sets empty. Identity in equals and hashCode comes from refProcedimiento only, so two
 * instances with the same reference but different ids or systems are equal.
 */
package es.pelvovio.plataforma.visibilidad.procedimiento;

import es.pelvovio.plataforma.modulos.DefinicionModulo;
import es.pelvovio.plataforma.sistema.Sistema;
import es.pelvovio.plataforma.visibilidad.fase.Fase;

import java.sql.Blob;
import java.util.HashSet;
import java.util.Set;

/**
 * Equality rests on refProcedimiento alone. The hash uses the same field.
 */
public class Procedimiento implements IProcedimiento {

	private static final long serialVersionUID = -6085010440737567883L;
	private Long id;
	private String descripcion;
	private Set<DefinicionModulo> modulos;
	private Set<Fase> fases;
	private Sistema sistema;	
	private String refProcedimiento;
	//Fichero XSD de definicion de formularios dinamicos del procedimiento.
	private Blob xsd;
	
	/**
	 * Starts the sets empty so getModulos and getFases do not return null until a setter stores
	 * null.
	 */
	public Procedimiento() {
		super();
		this.modulos = new HashSet<DefinicionModulo>();
		this.fases = new HashSet<Fase>();
	}
	
	public Procedimiento(String descripcion, String refProcedimiento, Sistema sistema) {
		super();
		this.refProcedimiento = refProcedimiento;
		this.sistema = sistema;		
		this.descripcion = descripcion;
		this.modulos = new HashSet<DefinicionModulo>();
		this.fases = new HashSet<Fase>();
	}

	/**
	 * Always returns null; this class has no abbreviation field.
	 */
	@Override
	public String getAbreviatura() {
		return null;
	}

	@Override
	public String getDescripcion() {
		return descripcion;
	}

	@Override
	public String getDisponible() {
		return null;
	}	
	
	public String getRefProcedimiento() {
		return refProcedimiento;
	}
	
	public Set<DefinicionModulo> getModulos() {
		return modulos;
	}
	
	public void setModulos(Set<DefinicionModulo> modulos) {
		this.modulos = modulos;
	}

	public void setRefProcedimiento(String refProcedimiento) {
		this.refProcedimiento = refProcedimiento;
	}	
	
	@Override
	public int hashCode(){
		final int prime = 31;
		int result = 1;
		// Example: ref "ABC" gives 31 + 64578 = 64609. The system takes no part, as in
		// equals.
		result = prime * result + ((getRefProcedimiento() == null) ? 0 : getRefProcedimiento().hashCode());		
		return result;
	}
	
	@Override
	public boolean equals(Object obj){
		boolean result = false;
		if (this==obj){
			result = true;
		}
		else if (obj!=null && obj instanceof Procedimiento){
			Procedimiento procedimiento = (Procedimiento)obj;			
			result = testRefProcedimiento(procedimiento);
		}
		return result;
	}
	
	private boolean testRefProcedimiento(Procedimiento procedimiento){
		boolean result;
		// Two null references count as equal. A null reference on this side against a non-null one
		// is unequal, and a non-null one against null is unequal through String.equals.
		if(getRefProcedimiento() == null && procedimiento.getRefProcedimiento() == null){
			result = true;
		}
		else if(getRefProcedimiento() == null){
			result = false;
		}
		else{
			result = getRefProcedimiento().equals(procedimiento.getRefProcedimiento());
		}
		return result;
	}
	
	private boolean testSistema(Procedimiento procedimiento){
		boolean result;
		if(getSistema() == null && procedimiento.getSistema() == null){
			result = true;
		}
		else{
			result = getSistema().getId().toString().equals(procedimiento.getSistema().getId().toString());
		}
		return result;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Set<Fase> getFases() {
		return fases;
	}

	public void setFases(Set<Fase> fases) {
		this.fases = fases;
	}

	/**
	 * Returns the concrete Sistema, a covariant override of the ISistema getter.
	 */
	public Sistema getSistema() {
		return sistema;
	}

	public void setSistema(Sistema sistema) {
		this.sistema = sistema;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	/**
	 * Always returns null, so callers that read the code get null from this class.
	 */
	@Override
	public String getCodigo() {
		return null;
	}

	@Override
	public Blob getXsd() {
		return xsd;
	}

	@Override
	public void setXsd(Blob xsd) {
		this.xsd = xsd;
	}

	/**
	 * Returns the description, which is null when none is set.
	 */
	public String toString(){
		return getDescripcion();
	}	
}
