/*
 * This JAXB-bound request root identifies a person by number and by identifier type, each as a
 * required child element in any order.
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
@XmlRootElement(name = "ConsultarInteresadoRequest")
public class ConsultarInteresadoRequest {

    @XmlElement(name = "num-ident", required = true)
    protected String numIdent;
    // This field is both required and nillable. When it is null, it is still written as an element
    // marked xsi:nil, whereas a null numIdent is simply left out on marshalling.
    @XmlElement(name = "tipo-ident", required = true, nillable = true)
    protected String tipoIdent;

    public String getNumIdent() {
        return numIdent;
    }

    public void setNumIdent(String value) {
        this.numIdent = value;
    }

    public String getTipoIdent() {
        return tipoIdent;
    }

    public void setTipoIdent(String value) {
        this.tipoIdent = value;
    }

}
