package es.pelvovio.plataforma.ws.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Clase Java para InfoDocumentosHistorico complex type.
 * 
 * <p>El siguiente fragmento de esquema especifica el contenido que se espera que haya en esta clase.
 * 
 * <pre>
 * &lt;complexType name="InfoDocumentosHistorico">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ref-documento" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="nombre" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="fechaCreacion" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="usuario" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
 *         &lt;element name="tipo" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
 *         &lt;element name="entrada-salida" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InfoDocumentosHistorico", propOrder = {
    "refDocumento",
    "nombre",
    "fechaCreacion",
    "usuario",
    "tipo",
    "entradaSalida"
})
public class InfoDocumentosHistorico {

    // Explicit names are needed because the XML names are hyphenated ("ref-documento",
    // "entrada-salida") and the fields are camelCase. Dropping the name attribute would switch the
    // element to the field name and change the wire format. propOrder lists the Java names, not
    // the XML ones.
    @XmlElement(name = "ref-documento", required = true)
    protected String refDocumento;
    @XmlElement(required = true)
    protected String nombre;
    // fechaCreacion is a plain string. No date parsing or format check happens on unmarshalling,
    // so any text is accepted and passed through unchanged.
    @XmlElement(required = true)
    protected String fechaCreacion;
    // With nillable = true, a null usuario, tipo or entradaSalida is still written, as an empty
    // element carrying xsi:nil="true", rather than dropped. A null refDocumento, nombre or
    // fechaCreacion is simply left out, even though the schema requires it.
    @XmlElement(required = true, nillable = true)
    protected String usuario;
    @XmlElement(required = true, nillable = true)
    protected String tipo;
    @XmlElement(name = "entrada-salida", required = true, nillable = true)
    protected String entradaSalida;

    /**
     * Obtiene el valor de la propiedad refDocumento.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRefDocumento() {
        return refDocumento;
    }

    /**
     * Define el valor de la propiedad refDocumento.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRefDocumento(String value) {
        this.refDocumento = value;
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
     * Obtiene el valor de la propiedad fechaCreacion.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFechaCreacion() {
        return fechaCreacion;
    }

    /**
     * Define el valor de la propiedad fechaCreacion.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFechaCreacion(String value) {
        this.fechaCreacion = value;
    }

    /**
     * Obtiene el valor de la propiedad usuario.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUsuario() {
        return usuario;
    }

    /**
     * Define el valor de la propiedad usuario.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUsuario(String value) {
        this.usuario = value;
    }

    /**
     * Obtiene el valor de la propiedad tipo.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTipo() {
        return tipo;
    }

    /**
     * Define el valor de la propiedad tipo.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTipo(String value) {
        this.tipo = value;
    }

    /**
     * Obtiene el valor de la propiedad entradaSalida.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEntradaSalida() {
        return entradaSalida;
    }

    /**
     * Define el valor de la propiedad entradaSalida.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEntradaSalida(String value) {
        this.entradaSalida = value;
    }

}
