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
@XmlRootElement(name = "ConsultarExpedienteRequest")
public class ConsultarExpedienteRequest {

	// Required and not nillable, so a null reference is left out of the output. That leaves an
	// empty request, which a validating receiver rejects. The hyphenated name comes from the
	// annotation, not the field.
	@XmlElement(name = "ref-expediente", required = true)
	protected String refExpediente;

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
