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
 *         &lt;element name="sistema" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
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
@XmlRootElement(name = "ConsultarDocumentosInteresadoRequest")
public class ConsultarDocumentosInteresadoRequest {

	// num-ident is required and not nillable, so a null is left out. tipo-ident and sistema are
	// nillable, so a null in either is written as an xsi:nil element.
	@XmlElement(name = "num-ident", required = true)
	protected String numIdent;
	@XmlElement(name = "tipo-ident", required = true, nillable = true)
	protected String tipoIdent;
	@XmlElement(required = true, nillable = true)
	protected String sistema;

	/**
	 * Obtiene el valor de la propiedad numIdent.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getNumIdent() {
		// Returns the field as set. Nothing here checks that it is non-empty.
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

	/**
	 * Obtiene el valor de la propiedad sistema.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getSistema() {
		// Returns null both when sistema was absent and when it was sent as xsi:nil. The plain
		// String type cannot tell them apart.
		return sistema;
	}

	/**
	 * Define el valor de la propiedad sistema.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setSistema(String value) {
		this.sistema = value;
	}

}
