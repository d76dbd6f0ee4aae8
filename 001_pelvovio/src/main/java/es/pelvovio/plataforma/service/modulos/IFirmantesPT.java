/*
 * Signer record whose id, signing user, workplace code and organisational unit code can be read
 * back. Its document reference, JNDI name, transfer flag and audit fields can only be written
 * through this interface.
 */
package es.pelvovio.plataforma.service.modulos;

import java.util.Date;

/**
 * <b>IFirmantesPT.java</b> Interfaz implementada por FirmantesPT.
 */
public interface IFirmantesPT {

	public Long getId();

	public String getUsuarioFirma();

	public String getCodPuestoTrabajo();

	public String getCodigoUnidadOrg();

	public void setUsuarioFirma(String usuarioFirma);

	public void setCodPuestoTrabajo(String codPuestoTrabajo);

	public void setCodigoUnidadOrg(String codigoUnidadOrg);

	public void setRefDocumento(String refDocumento);

	/**
	 * This setter has no matching getter here, so a caller holding only this interface cannot read
	 * the value back.
	 */
	public void setJndiTrewa(String jndiTrewa);

	public void setTransferido(String transferido);

	public void setUsuarioCreacion(String usuarioCreacion);

	public void setFechaCreacion(Date fechaCreacion);

	public void setUsuarioModificacion(String usuarioModificacion);

	public void setFechaModificacion(Date fechaModificacion);

}
