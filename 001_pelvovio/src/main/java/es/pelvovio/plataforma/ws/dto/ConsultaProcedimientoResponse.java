package es.pelvovio.plataforma.ws.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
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
 *       &lt;all>
 *         &lt;element name="infError" type="InfError"/>
 *         &lt;element name="Procedimiento" type="Procedimiento"/>
 *       &lt;/all>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {})
@XmlRootElement(name = "ConsultaProcedimientoResponse")
public class ConsultaProcedimientoResponse {

	// Element order is free, matching the schema's all group. Both fields may still be null after
	// reading, because required is not checked without a schema.
	@XmlElement(required = true)
	protected InfError infError;
	// The element name is capitalised Procedimiento while the field is lowercase. The name
	// attribute is what makes the two match.
	@XmlElement(name = "Procedimiento", required = true)
	protected Procedimiento procedimiento;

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
	 * Obtiene el valor de la propiedad procedimiento.
	 *
	 * @return possible object is {@link Procedimiento }
	 *
	 */
	public Procedimiento getProcedimiento() {
		return procedimiento;
	}

	/**
	 * Define el valor de la propiedad procedimiento.
	 *
	 * @param value allowed object is {@link Procedimiento }
	 *
	 */
	public void setProcedimiento(Procedimiento value) {
		this.procedimiento = value;
	}

}
