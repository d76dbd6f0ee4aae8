package es.pelvovio.plataforma.ws.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Unordered content model, so infError and documento may appear in either order. Both are
 * schema-required, yet a null field is silently omitted on marshal rather than rejected, so a
 * response without documento still marshals.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
})
@XmlRootElement(name = "DescargarDocumentoResponse")
public class DescargarDocumentoResponse {

    @XmlElement(required = true)
    protected InfError infError;
    @XmlElement(required = true)
    protected Documento documento;

    /**
     * Obtiene el valor de la propiedad infError.
     * 
     * @return possible object is {@link InfError }
     * 
     */
    public InfError getInfError() {
        return infError;
    }

    /**
     * Define el valor de la propiedad infError.
     * 
     * @param value
     *            allowed object is {@link InfError }
     * 
     */
    public void setInfError(InfError value) {
        this.infError = value;
    }

    /**
     * Obtiene el valor de la propiedad documento.
     * 
     * @return possible object is {@link Documento }
     * 
     */
    public Documento getDocumento() {
        return documento;
    }

    /**
     * Define el valor de la propiedad documento.
     * 
     * @param value
     *            allowed object is {@link Documento }
     * 
     */
    public void setDocumento(Documento value) {
        this.documento = value;
    }

}
