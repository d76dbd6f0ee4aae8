/*
 * Builds Java objects from XML against an XSD. generarClasspath returns a File array that crearJar
 * and mezclarXSDXML take as input. crearJar turns an XSD stream and a size into a JarDTO, and
 * mezclarXSDXML combines a jar stream, an XSD name and an XML stream into an Object.
 * createJBeanFromXML needs only the XSD and XML streams. setearAtributoJBean sets a named
 * attribute of a given Class on an object and returns an Object.
 */
package es.pelvovio.plataforma.service.marshaller;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.dto.JarDTO;
import es.pelvovio.plataforma.service.IConfigurableService;
import java.io.File;
import java.io.InputStream;

/**
 * <b>IXMLMarshallerService.java</b> Interfaz implementada por XMLMarshallerServiceImpl.
 */
public interface IXMLMarshallerService extends IConfigurableService {

	public File[] generarClasspath() throws ArchitectureException;

	public JarDTO crearJar(InputStream xsdStream, File[] classPath, int tama) throws ArchitectureException;

	public Object mezclarXSDXML(File[] classPath, String nombreXSD, InputStream jarXSD, InputStream xmlStream, boolean nuevo) throws ArchitectureException;

	public Object createJBeanFromXML(InputStream xsdStream, InputStream xmlStream) throws BusinessException, ArchitectureException;

	public Object setearAtributoJBean(String refXSD, Object obj, String nombreAtributo, Class tipoAtributo, Object valorAtributo) throws ArchitectureException;
}
