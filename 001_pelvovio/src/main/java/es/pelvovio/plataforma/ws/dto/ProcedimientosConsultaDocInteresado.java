package es.pelvovio.plataforma.ws.dto;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Clase Java para ProcedimientosConsultaDocInteresado complex type.
 * 
 * <p>El siguiente fragmento de esquema especifica el contenido que se espera que haya en esta clase.
 * 
 * <pre>
 * &lt;complexType name="ProcedimientosConsultaDocInteresado">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="id" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="nombre" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="Expedientes" type="{}expedienteConsultaDocInteresado" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProcedimientosConsultaDocInteresado", propOrder = {
    "id",
    "nombre",
    "expedientes"
})
public class ProcedimientosConsultaDocInteresado {

    @XmlElement(required = true)
    protected String id;
    @XmlElement(required = true)
    protected String nombre;
    // Unlike the Documentos list in ExpedienteConsultaDocInteresado, this list is nillable. A null
    // entry is written as an Expedientes element with xsi:nil="true" instead of being skipped, and
    // that element unmarshals back into a null entry, so consumers iterating it can meet null
    // items.
    @XmlElement(name = "Expedientes", nillable = true)
    protected List<ExpedienteConsultaDocInteresado> expedientes;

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
     * Gets the value of the expedientes property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the expedientes property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getExpedientes().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ExpedienteConsultaDocInteresado }
     * 
     * 
     */
    public List<ExpedienteConsultaDocInteresado> getExpedientes() {
        // The list is created on first access, so the getter never returns null. A null list and
        // an empty list both marshal to no Expedientes elements.
        if (expedientes == null) {
            expedientes = new ArrayList<ExpedienteConsultaDocInteresado>();
        }
        return this.expedientes;
    }

}
