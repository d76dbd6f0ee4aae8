// Stand-in for the signing-workflow (port@firmas) web-service type: a signature petition.
package pfirma.ws;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Calendar;

/**
 * Petición de firma.
 */
public class PeticionWS implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String cHASH;
	private final String remitente;
	private String estado;
	private String aplicacion;
	private boolean firmaCascada;
	private boolean firmaOrdenada;
	private Calendar fInicio;
	private Calendar fCaducidad;
	private String remitenteNombre;
	private String remitenteEmail;
	private String dReferencia;
	private String dAsunto;
	private BigDecimal nPrioridad;
	private String texto;

	/**
	 * Unlike a generated web-service bean, there is no no-argument constructor, and cHASH and
	 * remitente have no setters, so both can only be given here.
	 */
	public PeticionWS(String cHASH, String remitente, String estado) {
		this.cHASH = cHASH;
		this.remitente = remitente;
		this.estado = estado;
	}

	public String getCHASH() {
		return cHASH;
	}

	public String getRemitente() {
		return remitente;
	}

	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}

	public String getAplicacion() {
		return aplicacion;
	}

	public void setAplicacion(String aplicacion) {
		this.aplicacion = aplicacion;
	}

	public boolean isFirmaCascada() {
		return firmaCascada;
	}

	public void setFirmaCascada(boolean firmaCascada) {
		this.firmaCascada = firmaCascada;
	}

	public boolean isFirmaOrdenada() {
		return firmaOrdenada;
	}

	public void setFirmaOrdenada(boolean firmaOrdenada) {
		this.firmaOrdenada = firmaOrdenada;
	}

	public Calendar getFInicio() {
		return fInicio;
	}

	public void setFInicio(Calendar fInicio) {
		this.fInicio = fInicio;
	}

	public Calendar getFCaducidad() {
		return fCaducidad;
	}

	public void setFCaducidad(Calendar fCaducidad) {
		this.fCaducidad = fCaducidad;
	}

	public String getRemitenteNombre() {
		return remitenteNombre;
	}

	public void setRemitenteNombre(String remitenteNombre) {
		this.remitenteNombre = remitenteNombre;
	}

	public String getRemitenteEmail() {
		return remitenteEmail;
	}

	public void setRemitenteEmail(String remitenteEmail) {
		this.remitenteEmail = remitenteEmail;
	}

	public String getDReferencia() {
		return dReferencia;
	}

	public void setDReferencia(String dReferencia) {
		this.dReferencia = dReferencia;
	}

	public String getDAsunto() {
		return dAsunto;
	}

	public void setDAsunto(String dAsunto) {
		this.dAsunto = dAsunto;
	}

	public BigDecimal getNPrioridad() {
		return nPrioridad;
	}

	public void setNPrioridad(BigDecimal nPrioridad) {
		this.nPrioridad = nPrioridad;
	}

	public String getTexto() {
		return texto;
	}

	public void setTexto(String texto) {
		this.texto = texto;
	}
}
