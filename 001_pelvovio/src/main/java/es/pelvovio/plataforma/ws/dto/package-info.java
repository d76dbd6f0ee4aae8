/**
 * Places this package's JAXB types in the namespace below and qualifies their local element names.
 */
@XmlSchema(namespace = "http://es.pelvovio.plataforma/plataforma-tramitacion/schemas", elementFormDefault = XmlNsForm.QUALIFIED)
package es.pelvovio.plataforma.ws.dto;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
