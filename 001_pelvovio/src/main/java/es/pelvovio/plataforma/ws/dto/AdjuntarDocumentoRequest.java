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
 *         &lt;element name="documento" type="Documento"/>
 *         &lt;element name="ref-expediente" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="interesado" type="Interesado" nillable="true"/>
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
@XmlRootElement(name = "AdjuntarDocumentoRequest")
public class AdjuntarDocumentoRequest {

	// Element order is free, as in the schema's all group. documento and ref-expediente are
	// required but not nillable, so a null in either is dropped from the output.
	@XmlElement(required = true)
	protected Documento documento;
	@XmlElement(name = "ref-expediente", required = true)
	protected String refExpediente;
	// This element is nillable, so a null interesado is still written, as an empty element marked
	// xsi:nil. An xsi:nil element read back gives null.
	@XmlElement(required = true, nillable = true)
	protected Interesado interesado;

	/**
	 * Obtiene el valor de la propiedad documento.
	 *
	 * @return possible object is {@link Documento }
	 *
	 */
	public Documento getDocumento() {
		return documento;
	}

	/**
	 * Define el valor de la propiedad documento.
	 *
	 * @param value allowed object is {@link Documento }
	 *
	 */
	public void setDocumento(Documento value) {
		this.documento = value;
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

}
