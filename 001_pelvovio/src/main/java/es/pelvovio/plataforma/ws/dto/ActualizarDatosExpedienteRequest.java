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
 *         &lt;element name="datos" type="{http://www.w3.org/2001/XMLSchema}string"/>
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
@XmlRootElement(name = "ActualizarDatosExpedienteRequest")
public class ActualizarDatosExpedienteRequest {

	// Fields are bound directly, so these annotations, not the accessors, fix the XML names. The
	// empty propOrder leaves element order free, which matches the schema's all group.
	@XmlElement(name = "ref-expediente", required = true)
	protected String refExpediente;
	// With no name given, the element takes the field's name, so renaming the field renames the
	// element. A null value is left out on output.
	@XmlElement(required = true)
	protected String datos;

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

	/**
	 * Obtiene el valor de la propiedad datos.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getDatos() {
		return datos;
	}

	/**
	 * Define el valor de la propiedad datos.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setDatos(String value) {
		this.datos = value;
	}

}
