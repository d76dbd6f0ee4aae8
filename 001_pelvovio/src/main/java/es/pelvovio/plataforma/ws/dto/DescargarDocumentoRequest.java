package es.pelvovio.plataforma.ws.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "refDocumento" })
@XmlRootElement(name = "DescargarDocumentoRequest")
public class DescargarDocumentoRequest {

    // With no name given, the element is refDocumento in camelCase, unlike the ref-documento
    // element inside Documento. The two names are not interchangeable on the wire.
    @XmlElement(required = true)
    protected String refDocumento;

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

}
