package es.pelvovio.plataforma.ws.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Clase Java para anonymous complex type.
 * 
 * <p>El siguiente fragmento de esquema especifica el contenido que se espera que haya en esta clase.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="infError" type="{}infError"/>
 *         &lt;element name="resultado" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "infError",
    "resultado"
})
@XmlRootElement(name = "IndexacionSolrResponse")
public class IndexacionSolrResponse {

    // Both elements are required in the schema, but nothing here enforces that. A response built
    // without setInfError marshals with no infError element, and an unmarshalled one can hold null
    // here, so check for null before reading it.
    @XmlElement(required = true)
    protected InfError infError;
    // resultado is free text; this class places no limit on its values.
    @XmlElement(required = true)
    protected String resultado;

    /**
     * Obtiene el valor de la propiedad infError.
     * 
     * @return
     *     possible object is
     *     {@link InfError }
     *     
     */
    public InfError getInfError() {
        return infError;
    }

    /**
     * Define el valor de la propiedad infError.
     * 
     * @param value
     *     allowed object is
     *     {@link InfError }
     *     
     */
    public void setInfError(InfError value) {
        this.infError = value;
    }

    /**
     * Obtiene el valor de la propiedad resultado.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getResultado() {
        return resultado;
    }

    /**
     * Define el valor de la propiedad resultado.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setResultado(String value) {
        this.resultado = value;
    }

}
