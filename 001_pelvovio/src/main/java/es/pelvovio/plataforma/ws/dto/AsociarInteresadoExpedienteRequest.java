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
 *         &lt;element name="interesado" type="Interesado"/>
 *         &lt;element name="id-razon-interes" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="tipo-identificacion" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="ref-expediente" type="{http://www.w3.org/2001/XMLSchema}string"/>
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
@XmlRootElement(name = "AsociarInteresadoExpedienteRequest")
public class AsociarInteresadoExpedienteRequest {

	// All four elements are required and none is nillable. Any null field is dropped from the
	// output, and a validating receiver then rejects the request.
	@XmlElement(required = true)
	protected Interesado interesado;
	// The XML name is hyphenated, so the annotation, not the field name, must match the schema.
	@XmlElement(name = "id-razon-interes", required = true)
	protected String idRazonInteres;
	// This request names the element tipo-identificacion, while the other requests use tipo-ident.
	// The two names are not interchangeable.
	@XmlElement(name = "tipo-identificacion", required = true)
	protected String tipoIdentificacion;
	@XmlElement(name = "ref-expediente", required = true)
	protected String refExpediente;

	/**
	 * Obtiene el valor de la propiedad interesado.
	 *
	 * @return possible object is {@link Interesado }
	 *
	 */
	public Interesado getInteresado() {
		return interesado;
	}

	/**
	 * Define el valor de la propiedad interesado.
	 *
	 * @param value allowed object is {@link Interesado }
	 *
	 */
	public void setInteresado(Interesado value) {
		this.interesado = value;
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

	/**
	 * Obtiene el valor de la propiedad tipoIdentificacion.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getTipoIdentificacion() {
		return tipoIdentificacion;
	}

	/**
	 * Define el valor de la propiedad tipoIdentificacion.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setTipoIdentificacion(String value) {
		this.tipoIdentificacion = value;
	}

	/**
	 * Obtiene el valor de la propiedad refExpediente.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getRefExpediente() {
		return refExpediente;
	}

	/**
	 * Define el valor de la propiedad refExpediente.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setRefExpediente(String value) {
		this.refExpediente = value;
	}

}
