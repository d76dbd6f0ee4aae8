/*
 * The root XML element of a response, bound field by field through JAXB, holds an error block,
 * then zero or more Expediente elements, and carries the num-result count as an attribute of the
 * root. The propOrder list fixes the child order as infError before expediente.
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
    "expediente"
})
@XmlRootElement(name = "ConsultarExpedientesInteresadoResponse")
public class ConsultarExpedientesInteresadoResponse {

    @XmlElement(required = true)
    protected InfError infError;
    @XmlElement(name = "Expediente")
    protected List<Expediente> expediente;
    // This is written as an attribute of the root element and left out when null. Nothing here
    // ties it to the size of the expediente list, so callers must set it themselves.
    @XmlAttribute(name = "num-result")
    protected Integer numResult;

    /**
     * Obtiene el valor de la propiedad infError.
     */
    public InfError getInfError() {
        return infError;
    }

    /**
     * Define el valor de la propiedad infError.
     */
    public void setInfError(InfError value) {
        this.infError = value;
    }

    // There is no setter, so callers fill the response by adding to the live list this returns. If
    // unmarshalled XML had no Expediente elements, the field is null and becomes an empty list
    // here.
    public List<Expediente> getExpediente() {
        if (expediente == null) {
            expediente = new ArrayList<Expediente>();
        }
        return this.expediente;
    }

    /**
     * Obtiene el valor de la propiedad numResult.
     */
    public Integer getNumResult() {
        return numResult;
    }

    /**
     * Define el valor de la propiedad numResult.
     */
    public void setNumResult(Integer value) {
        this.numResult = value;
    }

}
