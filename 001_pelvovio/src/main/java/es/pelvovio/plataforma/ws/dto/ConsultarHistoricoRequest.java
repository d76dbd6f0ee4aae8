/*
 * This JAXB-bound request root names a single expediente by its reference, which is sent as the
 * required ref-expediente child element.
 */
package es.pelvovio.plataforma.ws.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An empty propOrder means no fixed child order, which maps to an all group in the schema.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
})
@XmlRootElement(name = "ConsultarHistoricoRequest")
public class ConsultarHistoricoRequest {

    @XmlElement(name = "ref-expediente", required = true)
    protected String refExpediente;

    public String getRefExpediente() {
        return refExpediente;
    }

    public void setRefExpediente(String value) {
        this.refExpediente = value;
    }

}
