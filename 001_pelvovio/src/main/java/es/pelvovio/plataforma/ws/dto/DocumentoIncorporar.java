package es.pelvovio.plataforma.ws.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Items of the DocumentosParaIncorporar list in Expediente. Element order follows propOrder, which
 * names fields, so renaming one requires updating the list.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DocumentoIncorporar", propOrder = {
    "nombre",
    "descripcion",
    "vecesIncorporado",
    "refDocumento",
    "tipoDocumento",
    "etiqueta"
})
public class DocumentoIncorporar {

    @XmlElement(required = true)
    protected String nombre;
    @XmlElement(required = true, nillable = true)
    protected String descripcion;
    // Kept as text and never parsed. Non-numeric values pass through unchanged, and any arithmetic
    // needs its own conversion and error handling.
    @XmlElement(name = "veces-incorporado", required = true, nillable = true)
    protected String vecesIncorporado;
    // ref-documento, tipo-documento and etiqueta are required but not nillable, so a null drops
    // the element entirely instead of sending xsi:nil. Only descripcion and veces-incorporado use
    // nil.
    @XmlElement(name = "ref-documento", required = true)
    protected String refDocumento;
    @XmlElement(name = "tipo-documento", required = true)
    protected String tipoDocumento;
    @XmlElement(required = true)
    protected String etiqueta;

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

    /**
     * Obtiene el valor de la propiedad vecesIncorporado.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getVecesIncorporado() {
        return vecesIncorporado;
    }

    /**
     * Define el valor de la propiedad vecesIncorporado.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setVecesIncorporado(String value) {
        this.vecesIncorporado = value;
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
     * Obtiene el valor de la propiedad etiqueta.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getEtiqueta() {
        return etiqueta;
    }

    /**
     * Define el valor de la propiedad etiqueta.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setEtiqueta(String value) {
        this.etiqueta = value;
    }

}
