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
 *         &lt;element name="ref-doc" type="{http://www.w3.org/2001/XMLSchema}string"/>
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
@XmlRootElement(name = "AdjuntarDocumentoResponse")
public class AdjuntarDocumentoResponse {

	// Both elements are required by the schema, but that is not checked on reading without a
	// schema. Either getter may return null for a short reply.
	@XmlElement(required = true)
	protected InfError infError;
	// The element is ref-doc, not refDoc. The name attribute is what binds it, so the field can be
	// renamed without changing the XML.
	@XmlElement(name = "ref-doc", required = true)
	protected String refDoc;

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
	 * Obtiene el valor de la propiedad refDoc.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getRefDoc() {
		return refDoc;
	}

	/**
	 * Define el valor de la propiedad refDoc.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setRefDoc(String value) {
		this.refDoc = value;
	}

}
