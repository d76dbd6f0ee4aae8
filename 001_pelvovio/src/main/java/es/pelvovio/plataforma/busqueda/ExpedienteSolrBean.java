package es.pelvovio.plataforma.busqueda;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.apache.solr.client.solrj.beans.Field;

public class ExpedienteSolrBean implements Serializable {

	private static final long serialVersionUID = 1L;
	
	@Field
	private String refExp;


	// false indica que el expediente no está archivado
	@Field
	private boolean archivadoExp = false;

	@Field
	private String id = "";

	@Field
	private Date fechaAltaExp = null;

	// lista de documentos

	@Field
	private List<String> documentos = new ArrayList<String>();

	@Field
	private List<String> faseExp = new ArrayList<String>();

	@Field
	private List<String> refFaseExp = new ArrayList<String>();

	
	// descripciones de los interesados
	private List<String> interesados = new ArrayList<String>();

	
	@Field
	private Collection<String> usuariosExp = new ArrayList<String>();

	@Field
	private String numeroExp = "";
	

	@Field
	private String tituloExp = "";

	@Field
	private String otrosDatosExpediente = "";

	@Field
	private String observacionesExp = "";
	
	@Field
	private String procedimientoExp = "";

	@Field
	private String sistema = "";

	@Field
	private String procedimientoId = "";

	@Field
	private String fase = "";

	private List<String> casillas = new ArrayList<String>();

		
	/**
	 * @return the refExp
	 */
	public String getRefExp() {
		return refExp;
	}

	/**
	 * @param refExp
	 *            the refExp to set
	 */
	public void setRefExp(String refExp) {
		this.refExp = refExp;
	}

	/**
	 * @return the fechaAltaExp
	 */
	public Date getFechaAltaExp() {
		return fechaAltaExp;
	}

	/**
	 * @param fechaAltaExp
	 *            the fechaAltaExp to set
	 */
	public void setFechaAltaExp(Date fechaAltaExp) {
		this.fechaAltaExp = fechaAltaExp;
	}

	/**
	 * @return the procedimientoExp
	 */
	public String getProcedimientoExp() {
		return procedimientoExp;
	}

	/**
	 * @param procedimientoExp
	 *            the procedimientoExp to set
	 */
	public void setProcedimientoExp(String procedimientoExp) {
		this.procedimientoExp = procedimientoExp;
	}

	/**
	 * @return the sistema
	 */
	public String getSistema() {
		return sistema;
	}

	/**
	 * @param sistema
	 *            the sistema to set
	 */
	public void setSistema(String sistema) {
		this.sistema = sistema;
	}

	/**
	 * @return the archivadoExp
	 */
	public boolean isArchivadoExp() {
		return archivadoExp;
	}

	/**
	 * @param archivadoExp
	 *            the archivadoExp to set
	 */
	public void setArchivadoExp(boolean archivadoExp) {
		this.archivadoExp = archivadoExp;
	}

	/**
	 * @return the tituloExp
	 */
	public String getTituloExp() {
		return tituloExp;
	}

	/**
	 * @param tituloExp
	 *            the tituloExp to set
	 */
	public void setTituloExp(String tituloExp) {
		this.tituloExp = tituloExp;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the otrosDatosExpediente
	 */
	public String getOtrosDatosExpediente() {
		return otrosDatosExpediente;
	}

	/**
	 * @param otrosDatosExpediente
	 *            the otrosDatosExpediente to set
	 */
	public void setOtrosDatosExpediente(String otrosDatosExpediente) {
		this.otrosDatosExpediente = otrosDatosExpediente;
	}

	/**
	 * @return the procedimientoId
	 */
	public String getProcedimientoId() {
		return procedimientoId;
	}

	/**
	 * @param procedimientoId
	 *            the procedimientoId to set
	 */
	public void setProcedimientoId(String procedimientoId) {
		this.procedimientoId = procedimientoId;
	}

	/**
	 * @return the fase
	 */
	public String getFase() {
		return fase;
	}

	/**
	 * @param fase
	 *            the fase to set
	 */
	public void setFase(String fase) {
		this.fase = fase;
	}

	/**
	 * @return the numeroExp
	 */
	public String getNumeroExp() {
		return numeroExp;
	}

	/**
	 * @param numeroExp
	 *            the numeroExp to set
	 */
	public void setNumeroExp(String numeroExp) {
		this.numeroExp = numeroExp;
	}

	/**
	 * @return the observacionesExp
	 */
	public String getObservacionesExp() {
		return observacionesExp;
	}

	/**
	 * @param observacionesExp
	 *            the observacionesExp to set
	 */
	public void setObservacionesExp(String observacionesExp) {
		this.observacionesExp = observacionesExp;
	}

	/**
	 * @return the faseExp
	 */
	public List<String> getFaseExp() {
		return faseExp;
	}

	/**
	 * @param faseExp
	 *            the faseExp to set
	 */
	public void setFaseExp(List<String> faseExp) {
		this.faseExp = faseExp;
	}

	/**
	 * @return the refFaseExp
	 */
	public List<String> getRefFaseExp() {
		return refFaseExp;
	}

	/**
	 * @param refFaseExp
	 *            the refFaseExp to set
	 */
	public void setRefFaseExp(List<String> refFaseExp) {
		this.refFaseExp = refFaseExp;
	}

	/**
	 * @return the documentos
	 */
	public List<String> getDocumentos() {
		return documentos;
	}

	/**
	 * @param documentos
	 *            the documentos to set
	 */
	public void setDocumentos(List<String> documentos) {
		this.documentos = documentos;
	}

	/**
	 * @return the casillas
	 */
	public List<String> getCasillas() {
		return casillas;
	}

	/**
	 * @param casillas
	 *            the casillas to set
	 */
	public void setCasillas(List<String> casillas) {
		this.casillas = casillas;
	}

	/**
	 * @return the usuariosExp
	 */
	public Collection<String> getUsuariosExp() {
		return usuariosExp;
	}

	/**
	 * @param usuariosExp
	 *            the usuariosExp to set
	 */
	public void setUsuariosExp(Collection<String> usuariosExp) {
		this.usuariosExp = usuariosExp;
	}

	@Override
	public String toString() {
		String resultado = "<add><doc boost=\"1.0\">";
		
		resultado += "<field name=\"refExp\">" + refExp + "</field>";
		resultado += "<field name=\"fechaAltaExp\">" + fechaAltaExp + "</field>";
		resultado += "<field name=\"procedimientoExp\">" + procedimientoExp + "</field>";
		resultado += "<field name=\"sistema\">" + sistema + "</field>";
		resultado += "<field name=\"otrosDatosExpediente\">" + otrosDatosExpediente + "</field>";
		resultado += "<field name=\"tituloExp\">" + tituloExp + "</field>";
		resultado += "<field name=\"id\">" + id + "</field>";
		resultado += "<field name=\"procedimientoId\">" + procedimientoId + "</field>";
		resultado += "<field name=\"fase\">" + fase + "</field>";
		resultado += "<field name=\"faseExp\">" + faseExp + "</field>";
		resultado += "<field name=\"observacionesExp\">" + observacionesExp + "</field>";
		resultado += "<field name=\"numeroExp\">" + numeroExp + "</field>";
		resultado += "<field name=\"refFaseExp\">" + refFaseExp + "</field>";
		
		resultado += "</doc></add>";
		
		return resultado;
	}
	
	public List<String> getInteresados() {
		if (interesados.isEmpty()){
			interesados.add("No existen interesados asociados");
		}
		
		return interesados;
	}

	public void setInteresados(List<String> interesados) {
		this.interesados = interesados;
	}
	

}
