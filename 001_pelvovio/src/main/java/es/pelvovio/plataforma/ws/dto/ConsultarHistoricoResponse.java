/*
 * This JAXB-bound response root pairs an error block with zero or more InfoFasesHistorico
 * elements, keeping that order through propOrder.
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
    "infoFasesHistorico"
})
@XmlRootElement(name = "ConsultarHistoricoResponse")
public class ConsultarHistoricoResponse {

    @XmlElement(required = true)
    protected InfError infError;
    // Unlike infError, this is not marked required, so a response with an empty list marshals with
    // no InfoFasesHistorico elements at all.
    @XmlElement(name = "InfoFasesHistorico")
    protected List<InfoFasesHistorico> infoFasesHistorico;

    public InfError getInfError() {
        return infError;
    }

    public void setInfError(InfError value) {
        this.infError = value;
    }

    // A null field becomes an empty list on first access. Because no setter exists, entries are
    // added through this returned live list.
    public List<InfoFasesHistorico> getInfoFasesHistorico() {
        if (infoFasesHistorico == null) {
            infoFasesHistorico = new ArrayList<InfoFasesHistorico>();
        }
        return this.infoFasesHistorico;
    }

}
