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
 *         &lt;element name="num-exp" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="titulo" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="id-proc" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="observaciones" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
 *         &lt;element name="otros-datos" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
 *         &lt;element name="unidadOrganicaPertenece" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
 *         &lt;element name="unidadOrganicaEnvia" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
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
@XmlRootElement(name = "AltaExpedienteRequest")
public class AltaExpedienteRequest {

	// Compared with AltaExpedienteInformableRequest, this request has no tipo-id-proc or
	// interested-party fields. Here num-exp is required and not nillable, so a null number is
	// omitted from the output rather than sent as xsi:nil.
	@XmlElement(name = "num-exp", required = true)
	protected String numExp;
	// No name is given, so the element is named after the field. Renaming titulo renames the
	// element.
	@XmlElement(required = true)
	protected String titulo;
	@XmlElement(name = "id-proc", required = true)
	protected String idProc;
	// The last four elements are nillable. A null is written as an explicit xsi:nil element, so
	// these four always appear in the output. Because fields are bound directly, these
	// annotations, not the accessors, govern that.
	@XmlElement(required = true, nillable = true)
	protected String observaciones;
	@XmlElement(name = "otros-datos", required = true, nillable = true)
	protected String otrosDatos;
	@XmlElement(required = true, nillable = true)
	protected String unidadOrganicaPertenece;
	@XmlElement(required = true, nillable = true)
	protected String unidadOrganicaEnvia;

	/**
	 * Obtiene el valor de la propiedad numExp.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getNumExp() {
		// Returns the field as set. Nothing here trims or checks the number.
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

}
