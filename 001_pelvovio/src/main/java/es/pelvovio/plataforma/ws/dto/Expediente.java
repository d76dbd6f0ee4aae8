package es.pelvovio.plataforma.ws.dto;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Item of ConsultarExpedientesInteresadoResponse. propOrder gives the XML sequence by field name.
 * FaseActual and DocumentosParaIncorporar are capitalised on the wire, while the other elements
 * are lower-case and hyphenated.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Expediente", propOrder = {
    "refExp",
    "numExp",
    "titulo",
    "observaciones",
    "fechaCreacion",
    "fechaModificacion",
    "fechaArchivo",
    "procedimiento",
    "faseActual",
    "documentosParaIncorporar",
    "otrosDatos"
})
public class Expediente {

    @XmlElement(name = "ref-exp", required = true)
    protected String refExp;
    @XmlElement(name = "num-exp", required = true)
    protected String numExp;
    @XmlElement(required = true)
    protected String titulo;
    @XmlElement(required = true, nillable = true)
    protected String observaciones;
    // The three dates are plain Strings that nothing here parses or validates, and any of them may
    // be nil.
    @XmlElement(name = "fecha-creacion", required = true, nillable = true)
    protected String fechaCreacion;
    @XmlElement(name = "fecha-modificacion", required = true, nillable = true)
    protected String fechaModificacion;
    @XmlElement(name = "fecha-archivo", required = true, nillable = true)
    protected String fechaArchivo;
    @XmlElement(required = true, nillable = true)
    protected Procedimiento procedimiento;
    // Null entries in this list are written as xsi:nil FaseActual elements, while an empty list
    // writes none.
    @XmlElement(name = "FaseActual", required = true, nillable = true)
    protected List<InstanciaFase> faseActual;
    // Not required, so zero DocumentosParaIncorporar elements is valid.
    @XmlElement(name = "DocumentosParaIncorporar", nillable = true)
    protected List<DocumentoIncorporar> documentosParaIncorporar;
    // otros-datos is a single free-text String, and any structure inside it is not interpreted
    // here.
    @XmlElement(name = "otros-datos", required = true, nillable = true)
    protected String otrosDatos;

    /**
     * Obtiene el valor de la propiedad refExp.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getRefExp() {
        return refExp;
    }

    /**
     * Define el valor de la propiedad refExp.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setRefExp(String value) {
        this.refExp = value;
    }

    /**
     * Obtiene el valor de la propiedad numExp.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getNumExp() {
        return numExp;
    }

    /**
     * Define el valor de la propiedad numExp.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setNumExp(String value) {
        this.numExp = value;
    }

    /**
     * Obtiene el valor de la propiedad titulo.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getTitulo() {
        return titulo;
    }

    /**
     * Define el valor de la propiedad titulo.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setTitulo(String value) {
        this.titulo = value;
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
     * Obtiene el valor de la propiedad fechaCreacion.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getFechaCreacion() {
        return fechaCreacion;
    }

    /**
     * Define el valor de la propiedad fechaCreacion.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setFechaCreacion(String value) {
        this.fechaCreacion = value;
    }

    /**
     * Obtiene el valor de la propiedad fechaModificacion.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getFechaModificacion() {
        return fechaModificacion;
    }

    /**
     * Define el valor de la propiedad fechaModificacion.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setFechaModificacion(String value) {
        this.fechaModificacion = value;
    }

    /**
     * Obtiene el valor de la propiedad fechaArchivo.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getFechaArchivo() {
        return fechaArchivo;
    }

    /**
     * Define el valor de la propiedad fechaArchivo.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setFechaArchivo(String value) {
        this.fechaArchivo = value;
    }

    /**
     * Obtiene el valor de la propiedad procedimiento.
     * 
     * @return possible object is {@link Procedimiento }
     * 
     */
    public Procedimiento getProcedimiento() {
        return procedimiento;
    }

    /**
     * Define el valor de la propiedad procedimiento.
     * 
     * @param value
     *            allowed object is {@link Procedimiento }
     * 
     */
    public void setProcedimiento(Procedimiento value) {
        this.procedimiento = value;
    }

    // Creates the list on first access so it never returns null. Callers add phases to this live
    // list, which JAXB also fills directly through the field.
    public List<InstanciaFase> getFaseActual() {
        if (faseActual == null) {
            faseActual = new ArrayList<InstanciaFase>();
        }
        return this.faseActual;
    }

    // Same lazy pattern: the returned list is the backing field, so changes made to it are what
    // gets marshalled.
    public List<DocumentoIncorporar> getDocumentosParaIncorporar() {
        if (documentosParaIncorporar == null) {
            documentosParaIncorporar = new ArrayList<DocumentoIncorporar>();
        }
        return this.documentosParaIncorporar;
    }

    /**
     * Obtiene el valor de la propiedad otrosDatos.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getOtrosDatos() {
        return otrosDatos;
    }

    /**
     * Define el valor de la propiedad otrosDatos.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setOtrosDatos(String value) {
        this.otrosDatos = value;
    }

}
