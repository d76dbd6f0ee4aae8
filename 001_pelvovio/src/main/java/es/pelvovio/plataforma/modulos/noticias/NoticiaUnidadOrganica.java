package es.pelvovio.plataforma.modulos.noticias;

import es.pelvovio.plataforma.service.modulos.noticias.INoticiaUnidadOrganica;

import java.io.Serializable;
import java.util.Date;

/**
 * Identity is the pair idNoticia and idUnidadOrganica. hereda, jndiTrewa and the creation and
 * modification fields never take part in equals or hashCode.
 */
public class NoticiaUnidadOrganica implements INoticiaUnidadOrganica, Serializable{

	/**
	 * Changing this value makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 4309933575665301542L;

	
	private Long  idUnidadOrganica;
	private Long  idNoticia;
	private String hereda;
	private String jndiTrewa;
	private Date   fechaCreacion;
    private String creado;
    private Date   fechaModificacion;
    private String modificado;
	

    
    
    
    
	/**
	 * Must use the same fields as equals. A null id counts as 0, so an instance with both ids null
	 * hashes to 31 * (31 * 1 + 0) + 0 = 961.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((idNoticia == null) ? 0 : idNoticia.hashCode());
		result = prime * result + ((idUnidadOrganica == null) ? 0 : idUnidadOrganica.hashCode());
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires an exact class match, so a subclass instance is never equal to an instance of
		// this class, even with the same ids.
		if (getClass() != obj.getClass())
			return false;
		NoticiaUnidadOrganica other = (NoticiaUnidadOrganica) obj;
		// Two null ids compare as equal, so two instances with neither id set are equal to each
		// other.
		if (idNoticia == null) {
			if (other.idNoticia != null)
				return false;
		} else if (!idNoticia.equals(other.idNoticia))
			return false;
		if (idUnidadOrganica == null) {
			if (other.idUnidadOrganica != null)
				return false;
		} else if (!idUnidadOrganica.equals(other.idUnidadOrganica))
			return false;
		return true;
	}
	/**
	 * @return the idUnidadOrganica
	 */
	public Long getIdUnidadOrganica() {
		return idUnidadOrganica;
	}
	/**
	 * @param idUnidadOrganica the idUnidadOrganica to set
	 */
	public void setIdUnidadOrganica(Long idUnidadOrganica) {
		this.idUnidadOrganica = idUnidadOrganica;
	}
	/**
	 * @return the idNoticia
	 */
	public Long getIdNoticia() {
		return idNoticia;
	}
	/**
	 * @param idNoticia the idNoticia to set
	 */
	public void setIdNoticia(Long idNoticia) {
		this.idNoticia = idNoticia;
	}
	/**
	 * @return the hereda
	 */
	public String getHereda() {
		return hereda;
	}
	/**
	 * @param hereda the hereda to set
	 */
	public void setHereda(String hereda) {
		this.hereda = hereda;
	}
	/**
	 * @return the fechaCreacion
	 */
	public Date getFechaCreacion() {
		return fechaCreacion;
	}
	/**
	 * @param fechaCreacion the fechaCreacion to set
	 */
	public void setFechaCreacion(Date fechaCreacion) {
		this.fechaCreacion = fechaCreacion;
	}
	/**
	 * @return the creado
	 */
	public String getCreado() {
		return creado;
	}
	/**
	 * @param creado the creado to set
	 */
	public void setCreado(String creado) {
		this.creado = creado;
	}
	/**
	 * @return the fechaModificacion
	 */
	public Date getFechaModificacion() {
		return fechaModificacion;
	}
	/**
	 * @param fechaModificacion the fechaModificacion to set
	 */
	public void setFechaModificacion(Date fechaModificacion) {
		this.fechaModificacion = fechaModificacion;
	}
	/**
	 * @return the modificado
	 */
	public String getModificado() {
		return modificado;
	}
	/**
	 * @param modificado the modificado to set
	 */
	public void setModificado(String modificado) {
		this.modificado = modificado;
	}

	@Override
	public String getJndiTrewa() {
		return jndiTrewa;
	}

	@Override
	public void setJndiTrewa(String jndiTrewa) {
		this.jndiTrewa = jndiTrewa;
	}
	
	
	

	
	
		
	
}
