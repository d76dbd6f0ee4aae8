/*
 * This JAXB-bound request root identifies a procedure by the id-proc element together with a
 * sistema element. Both are required, and their order is free.
 */
package es.pelvovio.plataforma.ws.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
})
@XmlRootElement(name = "ConsultarProcedimientoRequest")
public class ConsultarProcedimientoRequest {

    @XmlElement(name = "id-proc", required = true)
    protected String idProc;
    // The element name defaults to the field name, so this child is written as sistema, while
    // idProc uses the explicit id-proc name.
    @XmlElement(required = true)
    protected String sistema;

    public String getIdProc() {
        return idProc;
    }

    public void setIdProc(String value) {
        this.idProc = value;
    }

    public String getSistema() {
        return sistema;
    }

    public void setSistema(String value) {
        this.sistema = value;
    }

}
