package es.pelvovio.plataforma.ws.dto;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Clase Java para anonymous complex type.
 *
 * <p>
 * El siguiente fragmento de esquema especifica el contenido que se espera que haya en esta clase.
 *
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="infError" type="InfError"/>
 *         &lt;element name="Procedimientos" maxOccurs="unbounded" minOccurs="0" type="ProcedimientosConsultaDocInteresado"/>
 *       &lt;/sequence>
 *       &lt;attribute name="num-result" type="{http://www.w3.org/2001/XMLSchema}int" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "infError", "procedimientos" })
@XmlRootElement(name = "ConsultarDocumentosInteresadoResponse")
public class ConsultarDocumentosInteresadoResponse {

	// Unlike the other types here, this one uses a fixed sequence: infError comes before the
	// Procedimientos elements. Any new element field must be listed in propOrder or JAXB rejects
	// the class. Attributes such as num-result are not listed.
	@XmlElement(required = true)
	protected InfError infError;
	// Each list item is written as its own repeated Procedimientos element, with no wrapper. An
	// empty list writes no such element.
	@XmlElement(name = "Procedimientos")
	protected List<ProcedimientosConsultaDocInteresado> procedimientos;
	// This is an Integer, not an int, so a missing attribute stays null and a null value is not
	// written. Nothing here keeps it equal to the list size.
	@XmlAttribute(name = "num-result")
	protected Integer numResult;

	/**
	 * Obtiene el valor de la propiedad infError.
	 *
	 * @return possible object is {@link InfError }
	 *
	 */
	public InfError getInfError() {
		return infError;
	}

	/**
	 * Define el valor de la propiedad infError.
	 *
	 * @param value allowed object is {@link InfError }
	 *
	 */
	public void setInfError(InfError value) {
		this.infError = value;
	}

	/**
	 * Gets the value of the procedimientos property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the procedimientos property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 *
	 * <pre>
	 * getProcedimientos().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link ProcedimientosConsultaDocInteresado }
	 *
	 *
	 */
	public List<ProcedimientosConsultaDocInteresado> getProcedimientos() {
		// The list is created on first access, so this getter never returns null.
		if (procedimientos == null) {
			procedimientos = new ArrayList<ProcedimientosConsultaDocInteresado>();
		}
		return this.procedimientos;
	}

	/**
	 * Obtiene el valor de la propiedad numResult.
	 *
	 * @return possible object is {@link Integer }
	 *
	 */
	public Integer getNumResult() {
		return numResult;
	}

	/**
	 * Define el valor de la propiedad numResult.
	 *
	 * @param value allowed object is {@link Integer }
	 *
	 */
	public void setNumResult(Integer value) {
		this.numResult = value;
	}

}
