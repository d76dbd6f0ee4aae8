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
 *         &lt;element name="num-ident" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="tipo-ident" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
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
@XmlRootElement(name = "ConsultarExpedientesInteresadoRequest")
public class ConsultarExpedientesInteresadoRequest {

	// num-ident is required and not nillable, so a null is omitted from the output. The same field
	// in ConsultarDocumentosInteresadoRequest behaves alike.
	@XmlElement(name = "num-ident", required = true)
	protected String numIdent;
	// This element is nillable, so a null tipo-ident is still written, as an xsi:nil element. On
	// reading, an absent element and an xsi:nil element both give null.
	@XmlElement(name = "tipo-ident", required = true, nillable = true)
	protected String tipoIdent;

	/**
	 * Obtiene el valor de la propiedad numIdent.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getNumIdent() {
		return numIdent;
	}

	/**
	 * Define el valor de la propiedad numIdent.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setNumIdent(String value) {
		this.numIdent = value;
	}

	/**
	 * Obtiene el valor de la propiedad tipoIdent.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getTipoIdent() {
		return tipoIdent;
	}

	/**
	 * Define el valor de la propiedad tipoIdent.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setTipoIdent(String value) {
		this.tipoIdent = value;
	}

}
