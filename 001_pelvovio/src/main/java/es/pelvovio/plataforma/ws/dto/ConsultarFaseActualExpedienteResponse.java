/*
 * This JAXB-bound response root holds an error block followed by FaseActual elements, in the fixed
 * order set by propOrder. Each FaseActual element in the XML maps to one InstanciaFase in the
 * list.
 */
package es.pelvovio.plataforma.ws.dto;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "infError",
    "faseActual"
})
@XmlRootElement(name = "ConsultarFaseActualExpedienteResponse")
public class ConsultarFaseActualExpedienteResponse {

    @XmlElement(required = true)
    protected InfError infError;
    @XmlElement(name = "FaseActual", required = true)
    protected List<InstanciaFase> faseActual;

    public InfError getInfError() {
        return infError;
    }

    public void setInfError(InfError value) {
        this.infError = value;
    }

    // The list is created lazily, so callers never get null. Since there is no setter, the
    // response is filled by adding to the returned list, which is the one marshalled.
    public List<InstanciaFase> getFaseActual() {
        if (faseActual == null) {
            faseActual = new ArrayList<InstanciaFase>();
        }
        return this.faseActual;
    }

}
