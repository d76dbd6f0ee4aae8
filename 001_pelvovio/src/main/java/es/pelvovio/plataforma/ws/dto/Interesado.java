package es.pelvovio.plataforma.ws.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Clase Java para Interesado complex type.
 * 
 * <p>El siguiente fragmento de esquema especifica el contenido que se espera que haya en esta clase.
 * 
 * <pre>
 * &lt;complexType name="Interesado">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="nombre" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
 *         &lt;element name="apellido1" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
 *         &lt;element name="apellido2" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
 *         &lt;element name="tipo-identificador" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="numero-identificador" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="sexo" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
 *         &lt;element name="fecha-nacimiento" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
 *         &lt;element name="datos-contacto" type="{}informacionContacto"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Interesado", propOrder = {
    "nombre",
    "apellido1",
    "apellido2",
    "tipoIdentificador",
    "numeroIdentificador",
    "sexo",
    "fechaNacimiento",
    "datosContacto"
})
public class Interesado {

    // nombre, apellido1, apellido2, sexo and fecha-nacimiento are nillable. When null, each is
    // still written with xsi:nil="true", so receivers see these elements even when they are empty.
    @XmlElement(required = true, nillable = true)
    protected String nombre;
    @XmlElement(required = true, nillable = true)
    protected String apellido1;
    @XmlElement(required = true, nillable = true)
    protected String apellido2;
    // tipo-identificador and numero-identificador are required and not nillable. If either is
    // null, it disappears from the XML instead of appearing as nil. Both are strings, so leading
    // zeros and letters in the identifier are kept.
    @XmlElement(name = "tipo-identificador", required = true)
    protected String tipoIdentificador;
    @XmlElement(name = "numero-identificador", required = true)
    protected String numeroIdentificador;
    @XmlElement(required = true, nillable = true)
    protected String sexo;
    // fechaNacimiento is text with no date parsing. Any format, or nil, is accepted.
    @XmlElement(name = "fecha-nacimiento", required = true, nillable = true)
    protected String fechaNacimiento;
    // datosContacto is required and not nillable, so a null value drops the whole datos-contacto
    // element. The nested InformacionContacto applies its own omission rules to its six fields.
    @XmlElement(name = "datos-contacto", required = true)
    protected InformacionContacto datosContacto;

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
     * Obtiene el valor de la propiedad apellido1.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getApellido1() {
        return apellido1;
    }

    /**
     * Define el valor de la propiedad apellido1.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setApellido1(String value) {
        this.apellido1 = value;
    }

    /**
     * Obtiene el valor de la propiedad apellido2.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getApellido2() {
        return apellido2;
    }

    /**
     * Define el valor de la propiedad apellido2.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setApellido2(String value) {
        this.apellido2 = value;
    }

    /**
     * Obtiene el valor de la propiedad tipoIdentificador.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTipoIdentificador() {
        return tipoIdentificador;
    }

    /**
     * Define el valor de la propiedad tipoIdentificador.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTipoIdentificador(String value) {
        this.tipoIdentificador = value;
    }

    /**
     * Obtiene el valor de la propiedad numeroIdentificador.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getNumeroIdentificador() {
        return numeroIdentificador;
    }

    /**
     * Define el valor de la propiedad numeroIdentificador.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setNumeroIdentificador(String value) {
        this.numeroIdentificador = value;
    }

    /**
     * Obtiene el valor de la propiedad sexo.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSexo() {
        return sexo;
    }

    /**
     * Define el valor de la propiedad sexo.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSexo(String value) {
        this.sexo = value;
    }

    /**
     * Obtiene el valor de la propiedad fechaNacimiento.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFechaNacimiento() {
        return fechaNacimiento;
    }

    /**
     * Define el valor de la propiedad fechaNacimiento.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFechaNacimiento(String value) {
        this.fechaNacimiento = value;
    }

    /**
     * Obtiene el valor de la propiedad datosContacto.
     * 
     * @return
     *     possible object is
     *     {@link InformacionContacto }
     *     
     */
    public InformacionContacto getDatosContacto() {
        return datosContacto;
    }

    /**
     * Define el valor de la propiedad datosContacto.
     * 
     * @param value
     *     allowed object is
     *     {@link InformacionContacto }
     *     
     */
    public void setDatosContacto(InformacionContacto value) {
        this.datosContacto = value;
    }

}
