package es.pelvovio.plataforma.ws.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Clase Java para InformacionIndexable complex type.
 * 
 * <p>El siguiente fragmento de esquema especifica el contenido que se espera que haya en esta clase.
 * 
 * <pre>
 * &lt;complexType name="InformacionIndexable">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="campoIndexar" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="valorIndexar" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InformacionIndexable", propOrder = {
    "campoIndexar",
    "valorIndexar"
})
public class InformacionIndexable {

    // This holds one field name and value pair to index. Both are required in the schema, but
    // either can be null after unmarshalling without validation, and a null one is omitted on
    // marshalling because neither is nillable.
    @XmlElement(required = true)
    protected String campoIndexar;
    @XmlElement(required = true)
    protected String valorIndexar;

    /**
     * Obtiene el valor de la propiedad campoIndexar.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCampoIndexar() {
        return campoIndexar;
    }

    /**
     * Define el valor de la propiedad campoIndexar.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCampoIndexar(String value) {
        this.campoIndexar = value;
    }

    /**
     * Obtiene el valor de la propiedad valorIndexar.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getValorIndexar() {
        return valorIndexar;
    }

    /**
     * Define el valor de la propiedad valorIndexar.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setValorIndexar(String value) {
        this.valorIndexar = value;
    }

}
