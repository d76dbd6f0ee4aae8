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
 *         &lt;element name="infError" type="InfError"/>
 *         &lt;element name="Expediente" type="Expediente"/>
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
@XmlRootElement(name = "ActualizarDatosExpedienteResponse")
public class ActualizarDatosExpedienteResponse {

	// Element names are case-sensitive. This response uses capitalised Expediente, while the Alta
	// responses use lowercase expediente for the same type.
	@XmlElement(required = true)
	protected InfError infError;
	// Required is not checked on reading unless the unmarshaller has a schema set. A reply without
	// this element therefore leaves the field null.
	@XmlElement(name = "Expediente", required = true)
	protected Expediente expediente;

	/**
	 * Obtiene el valor de la propiedad infError.
	 *
	 * @return possible object is {@link InfError }
	 *
	 */
	public InfError getInfError() {
		return infError;
	}

	/**
	 * Define el valor de la propiedad infError.
	 *
	 * @param value allowed object is {@link InfError }
	 *
	 */
	public void setInfError(InfError value) {
		this.infError = value;
	}

	/**
	 * Obtiene el valor de la propiedad expediente.
	 *
	 * @return possible object is {@link Expediente }
	 *
	 */
	public Expediente getExpediente() {
		return expediente;
	}

	/**
	 * Define el valor de la propiedad expediente.
	 *
	 * @param value allowed object is {@link Expediente }
	 *
	 */
	public void setExpediente(Expediente value) {
		this.expediente = value;
	}

}
