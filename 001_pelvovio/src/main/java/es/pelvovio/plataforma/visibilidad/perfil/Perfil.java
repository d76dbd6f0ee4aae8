package es.pelvovio.plataforma.visibilidad.perfil;

import es.pelvovio.plataforma.modulos.DefinicionModulo;
import es.pelvovio.plataforma.sistema.Sistema;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Equality and hashing use only nombre and sistema; id, idPerfil, validez and definiciones are
 * ignored, so two profiles with the same name in the same system are equal and collapse into one
 * entry of a HashSet.
 */
public class Perfil implements IPerfil, Serializable {

	private static final long serialVersionUID = 1163136125031280168L;
	
	/**
	 * Stored values of the validez flag.
	 */
	public static final String VALIDO   = "T";
	public static final String NOVALIDO = "F";
	
	private Long id;
	private String idPerfil;	
	private String nombre;
	private Sistema sistema;
	private String validez;
	private Set<DefinicionModulo> definiciones;	
		
	/**
	 * Constructor void
	 */
	public Perfil(){
		this.definiciones = new HashSet<DefinicionModulo>();
	}

	/**
	 * Constructor parametrizado
	 * @param idPerfil
	 */
	public Perfil(String idPerfil){
		this.setIdPerfil(idPerfil);
		this.definiciones = new HashSet<DefinicionModulo>();
	}
	
	/**
	 * Constructor parametrizado
	 * @param idPerfil
	 * @param nombre
	 * @param sistema
	 */
	public Perfil(String idPerfil, String nombre, Sistema sistema) {
		this.setIdPerfil(idPerfil);
		this.setNombre(nombre);
		this.setSistema(sistema);
		// A profile built this way starts as not valid.
		this.validez = NOVALIDO;
		this.definiciones = new HashSet<DefinicionModulo>();
	}
	
	/**
	 * Constructor parametrizado
	 * @param idPerfil
	 * @param nombre
	 * @param sistema
	 * @param validez
	 */
	public Perfil(String idPerfil, String nombre, Sistema sistema, String validez) {
		this.setIdPerfil(idPerfil);
		this.setNombre(nombre);
		this.setSistema(sistema);
		this.validez = validez;
		this.definiciones = new HashSet<DefinicionModulo>();
	}

	/**
	 * @return the idPerfil
	 */
	@Override
	public String getIdPerfil() {
		return idPerfil;
	}

	/**
	 * @param idPerfil the idPerfil to set
	 */
	public void setIdPerfil(String idPerfil) {
		this.idPerfil = idPerfil;
	}

	/**
	 * @return the nombre
	 */
	@Override
	public String getNombre() {
		return nombre;
	}

	/**
	 * @param nombre the nombre to set
	 */
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	
	@Override
	public int hashCode(){
		final int prime=31;
		int result=1;
		// Uses the same two fields as equals, so equal profiles hash alike. With both fields null
		// the result is 31*1 + 0 + 0 = 31.
		result = (prime * result) + ( (getNombre() == null) ? 0 : getNombre().hashCode() )
		  + ( (getSistema() == null) ? 0 : getSistema().hashCode() );
		return result;
	}
	
	@Override
	public boolean equals(Object obj){
		boolean result=false;
		if(this==obj){
			result=true;
		}else if( (obj!=null)&&(obj instanceof Perfil) ) {
			Perfil perfil=(Perfil) obj;
			result=testNombre(perfil)&&
			  testSistema(perfil);
		}
		return result;
	}	
	
	/**
	 * Compara los nombres admitiendo valores nulos
	 * @param perfil
	 * @return
	 */
	private boolean testNombre(Perfil perfil) {
		boolean result;
		// Two null names are equal; a null name never equals a non-null one.
		if ( (this.getNombre() == null) && (perfil.getNombre() == null) ) {
			result = true;
		} else {
			result = (this.getNombre() != null) && this.getNombre().equals( perfil.getNombre() );
		}
		return result;
	}	
	
	/**
	 * Compara los sistemas admitiendo valores nulos
	 * @param perfil
	 * @return
	 */
	private boolean testSistema(Perfil perfil) {
		boolean result;
		if ( (this.getSistema() == null) && (perfil.getSistema() == null) ) {
			result = true;
		} else {
			result = (this.getSistema() != null) && this.getSistema().equals( perfil.getSistema() );
		}
		return result;
	}	

	/**
	 * toString básico
	 * @return
	 */
	@Override
	public String toString(){
		StringBuilder result =  new StringBuilder("Perfil[");
		result.append("id de perfil: ");
		result.append(this.getIdPerfil());
		result.append(", nombre: ");
		result.append(this.getNombre());
		result.append(", sistema: ");
		// A null sistema is written as "null".
		result.append(this.getSistema());
		result.append("]");
		return result.toString();
	}

	/**
	 * @param definicion
	 */
	public void addDefinicion(DefinicionModulo definicion){
		definiciones.add(definicion);
	}
	
	/**
	 * @param nuevasDefiniciones
	 */
	public void addDefiniciones(Set<DefinicionModulo> nuevasDefiniciones){
		definiciones.addAll(nuevasDefiniciones);
	}
	
	/**
	 * @return the definiciones
	 */
	@Override
	public Set<DefinicionModulo> getDefiniciones() {
		// Returns the live set, so changes made through addDefinicion are seen by every holder of
		// it.
		return definiciones;
	}

	/**
	 * @param definiciones the definiciones to set
	 */
	public void setDefiniciones(Set<DefinicionModulo> definiciones) {
		this.definiciones = definiciones;
	}

	/**
	 * @return the sistema
	 */
	@Override
	public Sistema getSistema() {
		// Narrows the ISistema of the interface to Sistema.
		return sistema;
	}

	/**
	 * @param sistema the sistema to set
	 */
	public void setSistema(Sistema sistema) {
		this.sistema = sistema;
	}
	
	/**
	 * @return the id
	 */
	@Override
	public Long getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * @return the validez
	 */
	public String getValidez() {
		return validez;
	}

	/**
	 * @param validez the validez to set
	 */
	public void setValidez(String validez) {
		this.validez = validez;
	}
}
