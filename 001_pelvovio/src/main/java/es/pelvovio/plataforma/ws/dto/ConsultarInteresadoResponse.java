/*
 * This JAXB-bound response root holds a single error block and a single Interesado element, and
 * the two may appear in either order because propOrder is empty.
 */
package es.pelvovio.plataforma.ws.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An empty propOrder lets infError and interesado appear in any order, which maps to an all group
 * instead of a sequence.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
})
@XmlRootElement(name = "ConsultarInteresadoResponse")
public class ConsultarInteresadoResponse {

    @XmlElement(required = true)
    protected InfError infError;
    @XmlElement(required = true)
    protected Interesado interesado;

    public InfError getInfError() {
        return infError;
    }

    public void setInfError(InfError value) {
        this.infError = value;
    }

    public Interesado getInteresado() {
        return interesado;
    }

    public void setInteresado(Interesado value) {
        this.interesado = value;
    }

}
