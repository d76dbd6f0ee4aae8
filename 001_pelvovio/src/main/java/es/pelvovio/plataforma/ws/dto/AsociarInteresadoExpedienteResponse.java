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
 *         &lt;element name="mensaje" type="{http://www.w3.org/2001/XMLSchema}string"/>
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
@XmlRootElement(name = "AsociarInteresadoExpedienteResponse")
public class AsociarInteresadoExpedienteResponse {

	// infError and mensaje are required only by the schema. Without schema validation on reading,
	// a reply lacking either leaves that field null.
	@XmlElement(required = true)
	protected InfError infError;
	// No name is given, so the element is mensaje, taken from the field name. Renaming the field
	// renames the element.
	@XmlElement(required = true)
	protected String mensaje;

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
	 * Obtiene el valor de la propiedad mensaje.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getMensaje() {
		return mensaje;
	}

	/**
	 * Define el valor de la propiedad mensaje.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setMensaje(String value) {
		this.mensaje = value;
	}

}
