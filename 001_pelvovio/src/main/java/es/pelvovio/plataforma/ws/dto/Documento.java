package es.pelvovio.plataforma.ws.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the element sequence by field name. A field renamed without updating this list
 * makes JAXB fail when building the context.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Documento", propOrder = {
    "nombre",
    "tipoDocumento",
    "tipoMime",
    "contenido",
    "observaciones",
    "refDocumento",
    "registroDocumento",
    "firma",
    "tipoComunicacion",
    "urlValidacion"
})
public class Documento {

    @XmlElement(required = true)
    protected String nombre;
    @XmlElement(name = "tipo-documento", required = true, nillable = true)
    protected String tipoDocumento;
    // tipo-mime is required and, unlike most fields here, not nillable, so a null leaves the
    // element out rather than sending xsi:nil.
    @XmlElement(name = "tipo-mime", required = true)
    protected String tipoMime;
    // Marshalled as base64 text inside the element, so the whole content is held in memory and
    // grows by a third on the wire; for example, 300 bytes become 400 characters. Not nillable, so
    // a null array drops the element.
    @XmlElement(required = true)
    protected byte[] contenido;
    @XmlElement(required = true, nillable = true)
    protected String observaciones;
    @XmlElement(name = "ref-documento", required = true, nillable = true)
    protected String refDocumento;
    // A nillable complex type. A null writes an empty registro-documento element marked xsi:nil
    // rather than omitting it, and the same holds for firma below.
    @XmlElement(name = "registro-documento", required = true, nillable = true)
    protected RegistroTelematico registroDocumento;
    @XmlElement(required = true, nillable = true)
    protected DatosFirma firma;
    @XmlElement(required = true, nillable = true)
    protected String tipoComunicacion;
    @XmlElement(required = true, nillable = true)
    protected String urlValidacion;

    /**
     * Obtiene el valor de la propiedad nombre.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getNombre() {
        return nombre;
    }

    /**
     * Define el valor de la propiedad nombre.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setNombre(String value) {
        this.nombre = value;
    }

    /**
     * Obtiene el valor de la propiedad tipoDocumento.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getTipoDocumento() {
        return tipoDocumento;
    }

    /**
     * Define el valor de la propiedad tipoDocumento.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setTipoDocumento(String value) {
        this.tipoDocumento = value;
    }

    /**
     * Obtiene el valor de la propiedad tipoMime.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getTipoMime() {
        return tipoMime;
    }

    /**
     * Define el valor de la propiedad tipoMime.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setTipoMime(String value) {
        this.tipoMime = value;
    }

    /**
     * Obtiene el valor de la propiedad contenido.
     * 
     * @return possible object is byte[]
     */
    public byte[] getContenido() {
        // Returns the internal array itself, not a copy, so changing its bytes changes this
        // document.
        return contenido;
    }

    /**
     * Define el valor de la propiedad contenido.
     * 
     * @param value
     *            allowed object is byte[]
     */
    public void setContenido(byte[] value) {
        // Stores the caller's array without copying, so later changes by the caller show through.
        this.contenido = value;
    }

    /**
     * Obtiene el valor de la propiedad observaciones.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getObservaciones() {
        return observaciones;
    }

    /**
     * Define el valor de la propiedad observaciones.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setObservaciones(String value) {
        this.observaciones = value;
    }

    /**
     * Obtiene el valor de la propiedad refDocumento.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getRefDocumento() {
        return refDocumento;
    }

    /**
     * Define el valor de la propiedad refDocumento.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setRefDocumento(String value) {
        this.refDocumento = value;
    }

    /**
     * Obtiene el valor de la propiedad registroDocumento.
     * 
     * @return possible object is {@link RegistroTelematico }
     * 
     */
    public RegistroTelematico getRegistroDocumento() {
        return registroDocumento;
    }

    /**
     * Define el valor de la propiedad registroDocumento.
     * 
     * @param value
     *            allowed object is {@link RegistroTelematico }
     * 
     */
    public void setRegistroDocumento(RegistroTelematico value) {
        this.registroDocumento = value;
    }

    /**
     * Obtiene el valor de la propiedad firma.
     * 
     * @return possible object is {@link DatosFirma }
     * 
     */
    public DatosFirma getFirma() {
        return firma;
    }

    /**
     * Define el valor de la propiedad firma.
     * 
     * @param value
     *            allowed object is {@link DatosFirma }
     * 
     */
    public void setFirma(DatosFirma value) {
        this.firma = value;
    }

    /**
     * Obtiene el valor de la propiedad tipoComunicacion.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getTipoComunicacion() {
        return tipoComunicacion;
    }

    /**
     * Define el valor de la propiedad tipoComunicacion.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setTipoComunicacion(String value) {
        this.tipoComunicacion = value;
    }

    /**
     * Obtiene el valor de la propiedad urlValidacion.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getUrlValidacion() {
        return urlValidacion;
    }

    /**
     * Define el valor de la propiedad urlValidacion.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setUrlValidacion(String value) {
        this.urlValidacion = value;
    }

}
