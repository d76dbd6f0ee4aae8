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
 *         &lt;element name="interesado" type="Interesado"/>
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
@XmlRootElement(name = "AltaInteresadoRequest")
public class AltaInteresadoRequest {

	// The single interesado element is required but not nillable. A null value produces a request
	// element with no child, which a validating receiver rejects.
	@XmlElement(required = true)
	protected Interesado interesado;

	/**
	 * Obtiene el valor de la propiedad interesado.
	 *
	 * @return possible object is {@link Interesado }
	 *
	 */
	public Interesado getInteresado() {
		return interesado;
	}

	/**
	 * Define el valor de la propiedad interesado.
	 *
	 * @param value allowed object is {@link Interesado }
	 *
	 */
	public void setInteresado(Interesado value) {
		this.interesado = value;
	}

}
