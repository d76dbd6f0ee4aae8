package es.pelvovio.plataforma.ws.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Named complex type used for the firma element of Documento. propOrder writes codigo before
 * fecha.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DatosFirma", propOrder = {
    "codigo",
    "fecha"
})
public class DatosFirma {

    @XmlElement(required = true, nillable = true)
    protected String codigo;
    // The date stays a String that is never parsed or checked, so it passes through exactly as
    // given. A null is sent as xsi:nil, not omitted.
    @XmlElement(required = true, nillable = true)
    protected String fecha;

    /**
     * Obtiene el valor de la propiedad codigo.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getCodigo() {
        return codigo;
    }

    /**
     * Define el valor de la propiedad codigo.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setCodigo(String value) {
        this.codigo = value;
    }

    /**
     * Obtiene el valor de la propiedad fecha.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getFecha() {
        return fecha;
    }

    /**
     * Define el valor de la propiedad fecha.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setFecha(String value) {
        this.fecha = value;
    }

}
