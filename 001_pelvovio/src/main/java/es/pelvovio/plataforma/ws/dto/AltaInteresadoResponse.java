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
 *         &lt;element name="idInteresado" type="{http://www.w3.org/2001/XMLSchema}string"/>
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
@XmlRootElement(name = "AltaInteresadoResponse")
public class AltaInteresadoResponse {

	// idInteresado is a plain string, not an Interesado object. No name is given, so each element
	// takes its field's name, and renaming a field renames the element.
	@XmlElement(required = true)
	protected String idInteresado;
	// All three elements are required but not nillable, and their order is free. On reading, a
	// missing element leaves its field null; on writing, a null field is omitted.
	@XmlElement(required = true)
	protected InfError infError;
	@XmlElement(required = true)
	protected String mensaje;

	/**
	 * Obtiene el valor de la propiedad idInteresado.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getIdInteresado() {
		return idInteresado;
	}

	/**
	 * Define el valor de la propiedad idInteresado.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setIdInteresado(String value) {
		this.idInteresado = value;
	}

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
