/*
 * Bean for one proposed signer of a document, exposed through IFirmantesPT, with only getters and
 * setters. The signer is described by user, job post code and organisational unit code, tied to a
 * document reference, and carries the transfer flag plus creation and modification audit fields
 * that callers fill in.
 */
package es.pelvovio.plataforma.modulos;

import es.pelvovio.plataforma.service.modulos.IFirmantesPT;

import java.io.Serializable;
import java.util.Date;

/**
 * Firmante propuesto para un documento que se envía al portafirmas. transferido vale "NO"
 * hasta que el documento se envía ("SI").
 */
public class FirmantesPT implements IFirmantesPT, Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;

	/**
	 * User, post code and unit code are three separate nullable identifiers; the bean enforces no
	 * rule on which of them must be set.
	 */
	private String usuarioFirma;

	private String codPuestoTrabajo;

	private String codigoUnidadOrg;

	/**
	 * The document is referenced by a text value rather than by an entity, so setting it neither
	 * loads nor checks any document.
	 */
	private String refDocumento;

	/**
	 * Stored as plain text next to the signer, like the field of the same name in NotasExpediente.
	 */
	private String jndiTrewa;

	/**
	 * Text flag rather than a boolean: test with "SI".equals(getTransferido()), which also treats
	 * null as not yet sent.
	 */
	private String transferido;

	/**
	 * Audit user and date for creation, followed by the pair for the last modification; the bean
	 * never sets them itself.
	 */
	private String usuarioCreacion;

	private Date fechaCreacion;

	private String usuarioModificacion;

	private Date fechaModificacion;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getUsuarioFirma() {
		return usuarioFirma;
	}

	public void setUsuarioFirma(String usuarioFirma) {
		this.usuarioFirma = usuarioFirma;
	}

	public String getCodPuestoTrabajo() {
		return codPuestoTrabajo;
	}

	public void setCodPuestoTrabajo(String codPuestoTrabajo) {
		this.codPuestoTrabajo = codPuestoTrabajo;
	}

	public String getCodigoUnidadOrg() {
		return codigoUnidadOrg;
	}

	public void setCodigoUnidadOrg(String codigoUnidadOrg) {
		this.codigoUnidadOrg = codigoUnidadOrg;
	}

	public String getRefDocumento() {
		return refDocumento;
	}

	public void setRefDocumento(String refDocumento) {
		this.refDocumento = refDocumento;
	}

	public String getJndiTrewa() {
		return jndiTrewa;
	}

	public void setJndiTrewa(String jndiTrewa) {
		this.jndiTrewa = jndiTrewa;
	}

	public String getTransferido() {
		return transferido;
	}

	public void setTransferido(String transferido) {
		this.transferido = transferido;
	}

	public String getUsuarioCreacion() {
		return usuarioCreacion;
	}

	public void setUsuarioCreacion(String usuarioCreacion) {
		this.usuarioCreacion = usuarioCreacion;
	}

	public Date getFechaCreacion() {
		return fechaCreacion;
	}

	public void setFechaCreacion(Date fechaCreacion) {
		this.fechaCreacion = fechaCreacion;
	}

	public String getUsuarioModificacion() {
		return usuarioModificacion;
	}

	public void setUsuarioModificacion(String usuarioModificacion) {
		this.usuarioModificacion = usuarioModificacion;
	}

	public Date getFechaModificacion() {
		return fechaModificacion;
	}

	public void setFechaModificacion(Date fechaModificacion) {
		this.fechaModificacion = fechaModificacion;
	}

}
