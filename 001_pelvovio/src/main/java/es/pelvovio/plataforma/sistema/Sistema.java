package es.pelvovio.plataforma.sistema;

import es.pelvovio.plataforma.instalaciones.IInstalacion;
import es.pelvovio.plataforma.visibilidad.perfil.Perfil;
import es.pelvovio.plataforma.visibilidad.procedimiento.IProcedimiento;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Persisted system. Two instances are equal when codigo and idTrewa match.
 */
public class Sistema implements ISistema, Serializable{

	private static final long serialVersionUID = 1189894127019062063L;

	private Long id;
    
	private String idTrewa;
	
	private String descripcion;
    
	private String codigo;
    
	private String validez;

	private String jndiTrewa;
    
	private Set<Perfil> perfiles;
	
	private Set<IInstalacion> instalaciones;  
	
	private Set<IProcedimiento> procedimientos;    
	
	/**
	 * Every constructor except the four-argument one creates empty sets, so the add methods can be
	 * called straight away.
	 */
	public Sistema(){
		instalaciones = new HashSet<IInstalacion>();
		perfiles = new HashSet<Perfil>();
		procedimientos = new HashSet<IProcedimiento>();
	}
	
	public Sistema(Long id, String idTrewa, String descripcion, String codigo){
		this.id=id;
		this.idTrewa = idTrewa;
		this.descripcion=descripcion;
		this.codigo=codigo;
		instalaciones = new HashSet<IInstalacion>();
		perfiles = new HashSet<Perfil>();
		procedimientos = new HashSet<IProcedimiento>();
	}
	
	public Sistema(String idTrewa, String descripcion, String codigo){
		this.idTrewa = idTrewa;
		this.descripcion=descripcion;
		this.codigo=codigo;
		instalaciones = new HashSet<IInstalacion>();
		perfiles = new HashSet<Perfil>();
		procedimientos = new HashSet<IProcedimiento>();
	}
	
	/**
	 * The given set is stored by reference, not copied. Later changes to it show up in this
	 * system, and a null set makes addInstalacion throw.
	 */
	public Sistema(String idTrewa, String descripcion, String codigo, Set<IInstalacion> instalaciones){
		this.idTrewa = idTrewa;
		this.descripcion=descripcion;
		this.codigo=codigo;
		this.instalaciones = instalaciones;
		this.perfiles = new HashSet<Perfil>();
		this.procedimientos = new HashSet<IProcedimiento>();
	}
    
    /**
     * @return the descripcion
     */
    public String getDescripcion() {
        return descripcion;
    }

    /**
     * @return the id
     */
    public Long getId() {
        return id;
    }
 
	public void addInstalacion(IInstalacion instalacion) {
		instalaciones.add(instalacion);
	}
	
	public void addPerfil(Perfil perfil) {
		perfiles.add(perfil);
	}

	public void addProcedimiento(IProcedimiento procedimiento) {
		procedimientos.add(procedimiento);
	}
	
	
	/**
	 * The hash is 31 plus the sum of the field hashes, so all fields null gives 31. Changing
	 * codigo or idTrewa while the object sits in a HashSet or is used as a map key
	 * makes the entry unreachable.
	 */
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((codigo == null) ? 0 : codigo.hashCode())
				+ ((this.getIdTrewa() == null) ? 0 : this.getIdTrewa().hashCode());
		return result;
	}

	
	/**
	 * id, descripcion, validez and the three sets play no part in equality.
	 */
	public boolean equals(Object obj) {
		boolean result = false;
		if (this == obj) {
			result = true;
		} else if (obj == null || !(obj instanceof Sistema)) {
			result = false;
		} else {

			ISistema sistema  = (ISistema) obj;

			result = testCodigo(sistema) && testIdTrewa(sistema);
		}

		return result;
	}

	/**
	 * Comprueba si el codigo del Sistema proporcionado es el mismo que el
	 * actual.
	 *
	 * @param sistema
	 *            Sistema con el que se quiere comprobar.
	 * @return true si es el mismo, false en otro caso.
	 */
	private boolean testCodigo(ISistema sistema) {
		boolean result = false;
		// Null matches only null. A null and a non-null codigo leave the result false.
		if (codigo == null && sistema.getCodigo() == null) {
			result = true;
		} else if (codigo != null && sistema.getCodigo() != null) {
			result = codigo.equals(sistema.getCodigo());
		}

		return result;
	}

	/**
	 * Comprueba si el id Trewa del sistema proporcionado es el mismo que el
	 * actual.
	 *
	 * @param sistema
	 *            Sistema con el que se quiere comprobar.
	 * @return true si es el mismo, false en otro caso.
	 */
	private boolean testIdTrewa(ISistema sistema) {
		boolean result = false;
		if (this.getIdTrewa() == null && sistema.getIdTrewa() == null) {
			result = true;
		} else if (this.getIdTrewa() != null && sistema.getIdTrewa() != null) {
			result = this.getIdTrewa().equals(sistema.getIdTrewa());
		}

		return result;
	}

	/**
	 * Comprueba si el jndi Trewa del sistema proporcionado es el mismo que el
	 * actual.
	 *
	 * @param sistema
	 *            Sistema con el que se quiere comprobar.
	 * @return true si es el mismo, false en otro caso.
	 */
	private boolean testJndiTrewa(ISistema sistema) {
		boolean result = false;
		if (this.jndiTrewa == null && sistema.getJndiTrewa() == null) {
			result = true;
		} else if (this.jndiTrewa != null && sistema.getJndiTrewa() != null) {
			result = this.jndiTrewa.equals(sistema.getJndiTrewa());
		}

		return result;
	}
	
    /**
	 * @return the codigo
	 */
    public String getCodigo() {
		return codigo;
	}


	/**
	 * @return the instalaciones
	 */
	public Set<IInstalacion> getInstalaciones() {
		return instalaciones;
	}
	
	
	/**
	 * @param instalaciones the instalaciones to set
	 */
	public void setInstalaciones(Set<IInstalacion> instalaciones) {
		this.instalaciones = instalaciones;
	}


	/**
	 * @param id the id to set
	 */
	public void setId(Long id) {
		this.id = id;
	}


	/**
	 * @param descripcion the descripcion to set
	 */
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}


	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}


	/**
	 * @return the idTrewa
	 */
	public String getIdTrewa() {
		return idTrewa;
	}


	/**
	 * @param idTrewa the idTrewa to set
	 */
	public void setIdTrewa(String idTrewa) {
		this.idTrewa = idTrewa;
	}


	/* (non-Javadoc)
	 * @see es.pelvovio.plataforma.sistema.ISistema#getValidez()
	 */
	public String getValidez() {
		return validez;
	}

	/* (non-Javadoc)
	 * @see es.pelvovio.plataforma.sistema.ISistema#setValidez(java.lang.String)
	 */
	public void setValidez(String validez) {
		this.validez = validez;
	}


	/**
	 * @return the perfiles
	 */
	public Set<Perfil> getPerfiles() {
		return perfiles;
	}


	/**
	 * @param perfiles the perfiles to set
	 */
	public void setPerfiles(Set<Perfil> perfiles) {
		this.perfiles = perfiles;
	}


	public Set<IProcedimiento> getProcedimientos() {
		return procedimientos;
	}


	public void setProcedimientos(Set<IProcedimiento> procedimientos) {
		this.procedimientos = procedimientos;
	}


	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Returns null when codigo is unset.
		return this.getCodigo();
	}
	
	 /* (non-Javadoc)
	 * @see es.pelvovio.plataforma.sistema.ISistema#getTipoConexion()
	 */
	@Override
	public String getTipoConexion() {
		// Always null for this class. Only SistemaADM takes the connection type from its row.
		return null;
	}

	
	public String getJndiTrewa() {
		return jndiTrewa;
	}

	
	public void setJndiTrewa(String jndiTrewa) {
		this.jndiTrewa = jndiTrewa;
	}
}
