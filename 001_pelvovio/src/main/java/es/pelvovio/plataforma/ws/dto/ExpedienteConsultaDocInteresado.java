package es.pelvovio.plataforma.ws.dto;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Clase Java para ExpedienteConsultaDocInteresado complex type.
 * 
 * <p>El siguiente fragmento de esquema especifica el contenido que se espera que haya en esta clase.
 * 
 * <pre>
 * &lt;complexType name="ExpedienteConsultaDocInteresado">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="id" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="nombre" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="Documentos" type="{}documentosInteresado" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExpedienteConsultaDocInteresado", propOrder = {
    "id",
    "nombre",
    "documentos"
})
public class ExpedienteConsultaDocInteresado {

    // Field access means JAXB reads and writes these fields directly, so getters and setters are
    // bypassed during marshalling. required = true only shapes the schema; without schema
    // validation, a missing element unmarshals as null.
    @XmlElement(required = true)
    protected String id;
    @XmlElement(required = true)
    protected String nombre;
    // The XML element is "Documentos" while the field is documentos. propOrder must name the Java
    // field, and renaming the field without updating propOrder stops the JAXB context from
    // building.
    @XmlElement(name = "Documentos")
    protected List<DocumentosInteresado> documentos;

    /**
     * Obtiene el valor de la propiedad id.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getId() {
        return id;
    }

    /**
     * Define el valor de la propiedad id.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setId(String value) {
        this.id = value;
    }

    /**
     * Obtiene el valor de la propiedad nombre.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getNombre() {
        return nombre;
    }

    /**
     * Define el valor de la propiedad nombre.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setNombre(String value) {
        this.nombre = value;
    }

    /**
     * Gets the value of the documentos property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the documentos property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDocumentos().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link DocumentosInteresado }
     * 
     * 
     */
    public List<DocumentosInteresado> getDocumentos() {
        // The list is created on first access, so this getter never returns null. A null list and
        // an empty list both marshal to no Documentos elements.
        if (documentos == null) {
            documentos = new ArrayList<DocumentosInteresado>();
        }
        return this.documentos;
    }

}
