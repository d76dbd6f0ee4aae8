package es.pelvovio.plataforma.ws.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Clase Java para InformacionContacto complex type.
 * 
 * <p>El siguiente fragmento de esquema especifica el contenido que se espera que haya en esta clase.
 * 
 * <pre>
 * &lt;complexType name="InformacionContacto">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="cod-tipo-via" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="nombre-via" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="cod-municipio" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="cod-provincia" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="numero-via" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="codigo-postal" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InformacionContacto", propOrder = {
    "codTipoVia",
    "nombreVia",
    "codMunicipio",
    "codProvincia",
    "numeroVia",
    "codigoPostal"
})
public class InformacionContacto {

    // Every element name here is hyphenated and mapped explicitly; propOrder uses the camelCase
    // field names. All six fields are required but none is nillable, so a null field is left out
    // of the output despite the schema.
    @XmlElement(name = "cod-tipo-via", required = true)
    protected String codTipoVia;
    @XmlElement(name = "nombre-via", required = true)
    protected String nombreVia;
    // cod-municipio and cod-provincia are carried as text codes. No lookup or consistency check
    // between them happens in this class.
    @XmlElement(name = "cod-municipio", required = true)
    protected String codMunicipio;
    @XmlElement(name = "cod-provincia", required = true)
    protected String codProvincia;
    // numeroVia and codigoPostal are strings, so leading zeros and letters survive the round trip.
    // Turning codigoPostal into a number would change "04001" into 4001.
    @XmlElement(name = "numero-via", required = true)
    protected String numeroVia;
    @XmlElement(name = "codigo-postal", required = true)
    protected String codigoPostal;

    /**
     * Obtiene el valor de la propiedad codTipoVia.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCodTipoVia() {
        return codTipoVia;
    }

    /**
     * Define el valor de la propiedad codTipoVia.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCodTipoVia(String value) {
        this.codTipoVia = value;
    }

    /**
     * Obtiene el valor de la propiedad nombreVia.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getNombreVia() {
        return nombreVia;
    }

    /**
     * Define el valor de la propiedad nombreVia.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setNombreVia(String value) {
        this.nombreVia = value;
    }

    /**
     * Obtiene el valor de la propiedad codMunicipio.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCodMunicipio() {
        return codMunicipio;
    }

    /**
     * Define el valor de la propiedad codMunicipio.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCodMunicipio(String value) {
        this.codMunicipio = value;
    }

    /**
     * Obtiene el valor de la propiedad codProvincia.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCodProvincia() {
        return codProvincia;
    }

    /**
     * Define el valor de la propiedad codProvincia.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCodProvincia(String value) {
        this.codProvincia = value;
    }

    /**
     * Obtiene el valor de la propiedad numeroVia.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getNumeroVia() {
        return numeroVia;
    }

    /**
     * Define el valor de la propiedad numeroVia.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setNumeroVia(String value) {
        this.numeroVia = value;
    }

    /**
     * Obtiene el valor de la propiedad codigoPostal.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCodigoPostal() {
        return codigoPostal;
    }

    /**
     * Define el valor de la propiedad codigoPostal.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCodigoPostal(String value) {
        this.codigoPostal = value;
    }

}
