/*
 * This JAXB-bound response root has an error block followed by zero or more Transicion elements,
 * and it carries the num-result count as an attribute of the root. The propOrder list fixes the
 * element order.
 */
package es.pelvovio.plataforma.ws.dto;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "infError",
    "transicion"
})
@XmlRootElement(name = "ConsultarTransicionesResponse")
public class ConsultarTransicionesResponse {

    @XmlElement(required = true)
    protected InfError infError;
    @XmlElement(name = "Transicion")
    protected List<Transicion> transicion;
    // This is emitted as a root attribute only when it is non-null. It is set independently of the
    // transicion list, so a count and a list size can differ unless the caller keeps them in step.
    @XmlAttribute(name = "num-result")
    protected Integer numResult;

    public InfError getInfError() {
        return infError;
    }

    public void setInfError(InfError value) {
        this.infError = value;
    }

    // The list is created on first access when null. There is no setter, so transitions are added
    // to the returned live list, which is what gets marshalled.
    public List<Transicion> getTransicion() {
        if (transicion == null) {
            transicion = new ArrayList<Transicion>();
        }
        return this.transicion;
    }

    public Integer getNumResult() {
        return numResult;
    }

    public void setNumResult(Integer value) {
        this.numResult = value;
    }

}
