/*
 * Offers the same Betwixt XML reading and writing as a helper that takes the target class and root
 * element name as arguments. The three-argument constructor parses into a new instance of clase
 * and copies its properties onto this, which fills only setters present on this object's runtime
 * class, such as those a subclass declares. introducirDatosExpediente instead returns the parsed
 * instance itself and leaves this unchanged. toString writes whatever readable properties the
 * runtime class has and returns null on failure.
 */
package es.pelvovio.plataforma.comunes.xmlExpediente;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;

import java.beans.IntrospectionException;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.betwixt.io.BeanReader;
import org.apache.commons.betwixt.io.BeanWriter;
import org.xml.sax.SAXException;

public class OtrosDatosExpedientes {
	

	public OtrosDatosExpedientes(){
		
	}
	
	/**
	 * clase needs a no-argument constructor that Betwixt can call, and nombreRegistro must equal
	 * the root element name of xml.
	 */
	public OtrosDatosExpedientes (String xml, Class clase, String nombreRegistro) throws ArchitectureException {

		try {
			BeanReader reader = new BeanReader();
			// No se resuelven entidades externas del XML recibido
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.getXMLIntrospector().getConfiguration().setAttributesForPrimitives(false);
			reader.getBindingConfiguration().setMapIDs(false);
			reader.registerBeanClass(nombreRegistro, clase);
			Object beanLeido = reader.parse(new StringReader(xml));
			// Copies by property name; properties of clase that this object cannot set are
			// skipped.
			BeanUtils.copyProperties(this, beanLeido);
			
		} catch (IntrospectionException e1) {
			throw new ArchitectureException(e1.getMessage());
		} catch (IOException e) {
			throw new ArchitectureException(e.getMessage());
		} catch (SAXException e) {
			throw new ArchitectureException(e.getMessage());
		} catch (ParserConfigurationException e) {
			throw new ArchitectureException(e.getMessage());
		} catch (IllegalAccessException e) {
			throw new ArchitectureException(e.getMessage());
		} catch (InvocationTargetException e) {
			throw new ArchitectureException(e.getMessage());
		}
	}

	/**
	 * Uses the same reader setup as the constructor; the caller casts the returned object to
	 * clase.
	 */
	public Object introducirDatosExpediente (String xml, Class clase, String nombreRegistro) throws ArchitectureException {

		try {
			BeanReader reader = new BeanReader();
			// No se resuelven entidades externas del XML recibido
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.getXMLIntrospector().getConfiguration().setAttributesForPrimitives(false);
			reader.getBindingConfiguration().setMapIDs(false);
			reader.registerBeanClass(nombreRegistro, clase);
			// The parsed bean is returned directly, so no BeanUtils copy step or its exceptions
			// are involved.
			return reader.parse(new StringReader(xml));
			
		} catch (IntrospectionException e1) {
			throw new ArchitectureException(e1.getMessage());
		} catch (IOException e) {
			throw new ArchitectureException(e.getMessage());
		} catch (SAXException e) {
			throw new ArchitectureException(e.getMessage());
		} catch (ParserConfigurationException e) {
			throw new ArchitectureException(e.getMessage());
		}
	}

	
	/**
	 * Genera un XML del objeto.  Sirve para convertir un objeto en una cadena XML.
	 */
	@Override
	public String toString(){

		String result = null;
		try {
			StringWriter swriter = new StringWriter();
			BeanWriter writer = new BeanWriter(swriter);
			writer.getBindingConfiguration().setMapIDs(false);
			
			writer.enablePrettyPrint();
			// Writes the runtime class, so a subclass's readable properties appear as child
			// elements.
			writer.write(this);

			result = swriter.toString();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IntrospectionException e) {
			e.printStackTrace();
		}

		return result;
	}
	
}
