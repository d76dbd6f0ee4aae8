/*
 * This JAXB-bound request root carries only the reference of one expediente, which is written as
 * the required ref-expediente child element.
 */
package es.pelvovio.plataforma.ws.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An empty propOrder leaves the order of child elements free, so the schema for this type uses an
 * all group rather than a sequence.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
})
@XmlRootElement(name = "ConsultarFaseActualExpedienteRequest")
public class ConsultarFaseActualExpedienteRequest {

    @XmlElement(name = "ref-expediente", required = true)
    protected String refExpediente;

    public String getRefExpediente() {
        return refExpediente;
    }

    public void setRefExpediente(String value) {
        this.refExpediente = value;
    }

}
