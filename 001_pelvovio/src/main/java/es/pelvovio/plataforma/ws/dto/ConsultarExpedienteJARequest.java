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
 *         &lt;element name="num-expediente" type="{http://www.w3.org/2001/XMLSchema}string"/>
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
@XmlRootElement(name = "ConsultarExpedienteJARequest")
public class ConsultarExpedienteJARequest {

	// The element is num-expediente, whereas ConsultarExpedienteRequest takes ref-expediente, so
	// the two requests are keyed by different values. It is required but not nillable, so a null
	// is omitted on output.
	@XmlElement(name = "num-expediente", required = true)
	protected String numExpediente;

	/**
	 * Obtiene el valor de la propiedad numExpediente.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getNumExpediente() {
		return numExpediente;
	}

	/**
	 * Define el valor de la propiedad numExpediente.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setNumExpediente(String value) {
		this.numExpediente = value;
	}

}
