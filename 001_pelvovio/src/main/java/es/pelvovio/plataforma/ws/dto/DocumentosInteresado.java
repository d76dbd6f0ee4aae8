package es.pelvovio.plataforma.ws.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the XML sequence and refers to field names. The wire names differ
 * (tipo-documento, ref-documento, fecha-fin), so renaming a field leaves the XML unchanged but
 * must be mirrored here.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DocumentosInteresado", propOrder = {
    "nombre",
    "tipoDocumento",
    "observaciones",
    "refDocumento",
    "estado",
    "fechaFin",
    "descripcion"
})
public class DocumentosInteresado {

    // nombre is the only element that is not nillable. A null omits it, whereas every other null
    // field is sent as xsi:nil.
    @XmlElement(required = true)
    protected String nombre;
    @XmlElement(name = "tipo-documento", required = true, nillable = true)
    protected String tipoDocumento;
    @XmlElement(required = true, nillable = true)
    protected String observaciones;
    // ref-documento may be nil here, unlike in DocumentoIncorporar where it is required and not
    // nillable, so consumers must allow for a missing reference.
    @XmlElement(name = "ref-documento", required = true, nillable = true)
    protected String refDocumento;
    @XmlElement(required = true, nillable = true)
    protected String estado;
    // fecha-fin, like estado, is an opaque String, with no format or allowed values enforced here.
    @XmlElement(name = "fecha-fin", required = true, nillable = true)
    protected String fechaFin;
    @XmlElement(required = true, nillable = true)
    protected String descripcion;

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
     * Obtiene el valor de la propiedad estado.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getEstado() {
        return estado;
    }

    /**
     * Define el valor de la propiedad estado.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setEstado(String value) {
        this.estado = value;
    }

    /**
     * Obtiene el valor de la propiedad fechaFin.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getFechaFin() {
        return fechaFin;
    }

    /**
     * Define el valor de la propiedad fechaFin.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setFechaFin(String value) {
        this.fechaFin = value;
    }

    /**
     * Obtiene el valor de la propiedad descripcion.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDescripcion() {
        return descripcion;
    }

    /**
     * Define el valor de la propiedad descripcion.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setDescripcion(String value) {
        this.descripcion = value;
    }

}
