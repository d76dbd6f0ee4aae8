/*
 * This JAXB-bound request root names an expediente by reference and a phase by id, both as
 * required child elements whose order is not fixed.
 */
package es.pelvovio.plataforma.ws.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * With an empty propOrder, ref-expediente and id-fase may arrive in either order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
})
@XmlRootElement(name = "ConsultarTransicionesRequest")
public class ConsultarTransicionesRequest {

    @XmlElement(name = "ref-expediente", required = true)
    protected String refExpediente;
    @XmlElement(name = "id-fase", required = true)
    protected String idFase;

    public String getRefExpediente() {
        return refExpediente;
    }

    public void setRefExpediente(String value) {
        this.refExpediente = value;
    }

    public String getIdFase() {
        return idFase;
    }

    public void setIdFase(String value) {
        this.idFase = value;
    }

}
