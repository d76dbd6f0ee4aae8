package es.pelvovio.plataforma.ws.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Clase Java para anonymous complex type.
 *
 * <p>
 * El siguiente fragmento de esquema especifica el contenido que se espera que haya en esta clase.
 *
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;all>
 *         &lt;element name="num-exp" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
 *         &lt;element name="titulo" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="id-proc" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="tipo-id-proc" type="{http://www.w3.org/2001/XMLSchema}string" default="REF_PROC"/>
 *         &lt;element name="observaciones" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
 *         &lt;element name="otros-datos" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
 *         &lt;element name="unidadOrganicaPertenece" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
 *         &lt;element name="unidadOrganicaEnvia" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
 *         &lt;element name="num-ident" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
 *         &lt;element name="tipo-ident" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
 *         &lt;element name="id-razon-interes" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
 *       &lt;/all>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {})
@XmlRootElement(name = "AltaExpedienteInformableRequest")
public class AltaExpedienteInformableRequest {

	// Unlike in AltaExpedienteRequest, num-exp is nillable here. A null number is sent as an
	// xsi:nil element instead of being dropped.
	@XmlElement(name = "num-exp", required = true, nillable = true)
	protected String numExp;
	// titulo and id-proc are required and not nillable. A null in either is left out of the
	// output, and a schema-validating receiver rejects that.
	@XmlElement(required = true)
	protected String titulo;
	@XmlElement(name = "id-proc", required = true)
	protected String idProc;
	// The unmarshaller applies the REF_PROC default only when the element is present but empty. If
	// the element is absent, or the object is built in Java, the field stays null and the getter
	// returns null. It must be set explicitly for REF_PROC to be sent.
	@XmlElement(name = "tipo-id-proc", required = true, defaultValue = "REF_PROC")
	protected String tipoIdProc;
	// From here on every element is nillable. Each null field is still written, as an explicit
	// xsi:nil element.
	@XmlElement(required = true, nillable = true)
	protected String observaciones;
	@XmlElement(name = "otros-datos", required = true, nillable = true)
	protected String otrosDatos;
	@XmlElement(required = true, nillable = true)
	protected String unidadOrganicaPertenece;
	@XmlElement(required = true, nillable = true)
	protected String unidadOrganicaEnvia;
	// num-ident, tipo-ident and id-razon-interes are plain strings here.
	// AsociarInteresadoExpedienteRequest instead carries an Interesado object and names its type
	// element tipo-identificacion.
	@XmlElement(name = "num-ident", required = true, nillable = true)
	protected String numIdent;
	@XmlElement(name = "tipo-ident", required = true, nillable = true)
	protected String tipoIdent;
	@XmlElement(name = "id-razon-interes", required = true, nillable = true)
	protected String idRazonInteres;

	/**
	 * Obtiene el valor de la propiedad numExp.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getNumExp() {
		// Returns null both when num-exp was absent and when it was sent as xsi:nil. The plain
		// String type cannot tell the two apart.
		return numExp;
	}

	/**
	 * Define el valor de la propiedad numExp.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setNumExp(String value) {
		this.numExp = value;
	}

	/**
	 * Obtiene el valor de la propiedad titulo.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getTitulo() {
		return titulo;
	}

	/**
	 * Define el valor de la propiedad titulo.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setTitulo(String value) {
		this.titulo = value;
	}

	/**
	 * Obtiene el valor de la propiedad idProc.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getIdProc() {
		return idProc;
	}

	/**
	 * Define el valor de la propiedad idProc.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setIdProc(String value) {
		this.idProc = value;
	}

	/**
	 * Obtiene el valor de la propiedad tipoIdProc.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getTipoIdProc() {
		// Returns the raw field. No fallback to REF_PROC happens here.
		return tipoIdProc;
	}

	/**
	 * Define el valor de la propiedad tipoIdProc.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setTipoIdProc(String value) {
		this.tipoIdProc = value;
	}

	/**
	 * Obtiene el valor de la propiedad observaciones.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getObservaciones() {
		return observaciones;
	}

	/**
	 * Define el valor de la propiedad observaciones.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setObservaciones(String value) {
		this.observaciones = value;
	}

	/**
	 * Obtiene el valor de la propiedad otrosDatos.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getOtrosDatos() {
		return otrosDatos;
	}

	/**
	 * Define el valor de la propiedad otrosDatos.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setOtrosDatos(String value) {
		this.otrosDatos = value;
	}

	/**
	 * Obtiene el valor de la propiedad unidadOrganicaPertenece.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getUnidadOrganicaPertenece() {
		return unidadOrganicaPertenece;
	}

	/**
	 * Define el valor de la propiedad unidadOrganicaPertenece.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setUnidadOrganicaPertenece(String value) {
		this.unidadOrganicaPertenece = value;
	}

	/**
	 * Obtiene el valor de la propiedad unidadOrganicaEnvia.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getUnidadOrganicaEnvia() {
		return unidadOrganicaEnvia;
	}

	/**
	 * Define el valor de la propiedad unidadOrganicaEnvia.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setUnidadOrganicaEnvia(String value) {
		this.unidadOrganicaEnvia = value;
	}

	/**
	 * Obtiene el valor de la propiedad numIdent.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getNumIdent() {
		return numIdent;
	}

	/**
	 * Define el valor de la propiedad numIdent.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setNumIdent(String value) {
		this.numIdent = value;
	}

	/**
	 * Obtiene el valor de la propiedad tipoIdent.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getTipoIdent() {
		return tipoIdent;
	}

	/**
	 * Define el valor de la propiedad tipoIdent.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setTipoIdent(String value) {
		this.tipoIdent = value;
	}

	/**
	 * Obtiene el valor de la propiedad idRazonInteres.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getIdRazonInteres() {
		return idRazonInteres;
	}

	/**
	 * Define el valor de la propiedad idRazonInteres.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setIdRazonInteres(String value) {
		this.idRazonInteres = value;
	}

}
