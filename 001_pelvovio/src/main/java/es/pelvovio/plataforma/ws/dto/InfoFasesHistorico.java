package es.pelvovio.plataforma.ws.dto;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Clase Java para InfoFasesHistorico complex type.
 * 
 * <p>El siguiente fragmento de esquema especifica el contenido que se espera que haya en esta clase.
 * 
 * <pre>
 * &lt;complexType name="InfoFasesHistorico">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="InfoDocumentosHistorico" type="{}infoDocumentosHistorico" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="InfoTareasHistorico" type="{}infoTareasHistorico" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="nombre" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="fechaEntrada" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InfoFasesHistorico", propOrder = {
    "infoDocumentosHistorico",
    "infoTareasHistorico",
    "nombre",
    "fechaEntrada"
})
public class InfoFasesHistorico {

    // Both list element names start with an uppercase letter, matching the contained type names.
    // propOrder places the lists before nombre and fechaEntrada. In the XML, all document entries
    // therefore come first, then all task entries, then the two strings.
    @XmlElement(name = "InfoDocumentosHistorico")
    protected List<InfoDocumentosHistorico> infoDocumentosHistorico;
    @XmlElement(name = "InfoTareasHistorico")
    protected List<InfoTareasHistorico> infoTareasHistorico;
    @XmlElement(required = true)
    protected String nombre;
    // fechaEntrada is kept as text with no date check. The XML name here is "fechaEntrada", not
    // the hyphenated "fecha-entrada" used by InstanciaFase.
    @XmlElement(required = true)
    protected String fechaEntrada;

    /**
     * Gets the value of the infoDocumentosHistorico property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the infoDocumentosHistorico property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getInfoDocumentosHistorico().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link InfoDocumentosHistorico }
     * 
     * 
     */
    public List<InfoDocumentosHistorico> getInfoDocumentosHistorico() {
        // The list is created on first access, so the getter never returns null. A null list and
        // an empty list both marshal to no InfoDocumentosHistorico elements.
        if (infoDocumentosHistorico == null) {
            infoDocumentosHistorico = new ArrayList<InfoDocumentosHistorico>();
        }
        return this.infoDocumentosHistorico;
    }

    /**
     * Gets the value of the infoTareasHistorico property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the infoTareasHistorico property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getInfoTareasHistorico().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link InfoTareasHistorico }
     * 
     * 
     */
    public List<InfoTareasHistorico> getInfoTareasHistorico() {
        // This behaves the same as the document list: it never returns null, and items must be
        // added through the returned live list.
        if (infoTareasHistorico == null) {
            infoTareasHistorico = new ArrayList<InfoTareasHistorico>();
        }
        return this.infoTareasHistorico;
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
     * Obtiene el valor de la propiedad fechaEntrada.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFechaEntrada() {
        return fechaEntrada;
    }

    /**
     * Define el valor de la propiedad fechaEntrada.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFechaEntrada(String value) {
        this.fechaEntrada = value;
    }

}
