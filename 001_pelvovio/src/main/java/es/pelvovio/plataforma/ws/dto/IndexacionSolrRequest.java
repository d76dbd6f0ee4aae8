package es.pelvovio.plataforma.ws.dto;

import java.util.ArrayList;
import java.util.List;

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
 *         &lt;element name="crearIndice" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="actualizarIndice" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="eliminarIndice" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="numeroExpediente" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="informacionIndexable" type="{}informacionIndexable" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="usuarioSolr" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="passwordSolr" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="coreSolr" type="{http://www.w3.org/2001/XMLSchema}string"/>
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
    "crearIndice",
    "actualizarIndice",
    "eliminarIndice",
    "numeroExpediente",
    "informacionIndexable",
    "usuarioSolr",
    "passwordSolr",
    "coreSolr"
})
@XmlRootElement(name = "IndexacionSolrRequest")
public class IndexacionSolrRequest {

    // These are primitive booleans. An absent element unmarshals as false, which cannot be told
    // apart from an explicit false, and all three flags are always written on marshalling. Nothing
    // in this class stops more than one of them being true at once.
    protected boolean crearIndice;
    protected boolean actualizarIndice;
    protected boolean eliminarIndice;
    // required = true only affects the schema. Without validation, a request lacking
    // numeroExpediente arrives with this field null.
    @XmlElement(required = true)
    protected String numeroExpediente;
    // With no XmlElement here, the element name is the field name, repeated once per list entry.
    // Entries are written in list order. A repeated campoIndexar is not merged or rejected here.
    protected List<InformacionIndexable> informacionIndexable;
    // usuarioSolr, passwordSolr and coreSolr travel as ordinary element text, written exactly as
    // set. A null value is omitted from the output rather than sent as nil, because none of them
    // is nillable.
    @XmlElement(required = true)
    protected String usuarioSolr;
    @XmlElement(required = true)
    protected String passwordSolr;
    @XmlElement(required = true)
    protected String coreSolr;

    /**
     * Obtiene el valor de la propiedad crearIndice.
     * 
     */
    public boolean isCrearIndice() {
        return crearIndice;
    }

    /**
     * Define el valor de la propiedad crearIndice.
     * 
     */
    public void setCrearIndice(boolean value) {
        this.crearIndice = value;
    }

    /**
     * Obtiene el valor de la propiedad actualizarIndice.
     * 
     */
    public boolean isActualizarIndice() {
        return actualizarIndice;
    }

    /**
     * Define el valor de la propiedad actualizarIndice.
     * 
     */
    public void setActualizarIndice(boolean value) {
        this.actualizarIndice = value;
    }

    /**
     * Obtiene el valor de la propiedad eliminarIndice.
     * 
     */
    public boolean isEliminarIndice() {
        return eliminarIndice;
    }

    /**
     * Define el valor de la propiedad eliminarIndice.
     * 
     */
    public void setEliminarIndice(boolean value) {
        this.eliminarIndice = value;
    }

    /**
     * Obtiene el valor de la propiedad numeroExpediente.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getNumeroExpediente() {
        return numeroExpediente;
    }

    /**
     * Define el valor de la propiedad numeroExpediente.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setNumeroExpediente(String value) {
        this.numeroExpediente = value;
    }

    /**
     * Gets the value of the informacionIndexable property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the informacionIndexable property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getInformacionIndexable().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link InformacionIndexable }
     * 
     * 
     */
    public List<InformacionIndexable> getInformacionIndexable() {
        // The list is created lazily, so callers never get null. With no setter, items added
        // through the returned list are the only way entries reach the marshalled request.
        if (informacionIndexable == null) {
            informacionIndexable = new ArrayList<InformacionIndexable>();
        }
        return this.informacionIndexable;
    }

    /**
     * Obtiene el valor de la propiedad usuarioSolr.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUsuarioSolr() {
        return usuarioSolr;
    }

    /**
     * Define el valor de la propiedad usuarioSolr.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUsuarioSolr(String value) {
        this.usuarioSolr = value;
    }

    /**
     * Obtiene el valor de la propiedad passwordSolr.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPasswordSolr() {
        return passwordSolr;
    }

    /**
     * Define el valor de la propiedad passwordSolr.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPasswordSolr(String value) {
        this.passwordSolr = value;
    }

    /**
     * Obtiene el valor de la propiedad coreSolr.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCoreSolr() {
        return coreSolr;
    }

    /**
     * Define el valor de la propiedad coreSolr.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCoreSolr(String value) {
        this.coreSolr = value;
    }

}
