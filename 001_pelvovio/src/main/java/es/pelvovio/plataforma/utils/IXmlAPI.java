package es.pelvovio.plataforma.utils;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.modulos.DefinicionModulo;
import es.pelvovio.plataforma.service.modulos.IModulo;
import es.pelvovio.plataforma.utilidades.commonobjects.VOClaveValor;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import javax.xml.validation.Schema;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Contract for the XML helpers used with module packages: building DOM nodes, loading documents
 * and schemas, writing them to files, and reading module definitions from despliegue.xml. The two
 * validation methods report differently. validarXml returns a boolean and may throw
 * ArchitectureException. validarXmlModulos returns its result as text and declares no checked
 * exception. obtenerSchemaXSD also declares none, so a schema that cannot be loaded never reaches
 * callers as ArchitectureException. crearElemento takes its content as a String.
 */
public interface IXmlAPI {

	/**
	 * Creara un elemento del documento xml pasado, le aniade el contenido y los atributos pasados.
	 *
	 * @param nodoPadre Nodo padre.
	 * @param document Document xml.
	 * @param elementName nombre del elemento
	 * @param oCont Objeto a incluir en el contenido del elemento
	 * @param listaCVOAtributos lista de atributos (clave valor)
	 * @return Element
	 * @throws ArchitectureException Excepcion en el caso de surgir alguna
	 */
	public Node crearElemento(Node nodoPadre, Document document, String elementName,
			String oCont, List<VOClaveValor> listaCVOAtributos) throws ArchitectureException;

	/**
	 * Obtiene un Schema a partir de un xsd.
	 *
	 * @param rutaFicheroXSD fichero xsd
	 * @return  Schema
	 */
	public Schema obtenerSchemaXSD(String rutaFicheroXSD);

	/**
	 * Obtiene la url que apunta a un fichero xml.
	 *
	 * @param rutaFicheroXML Ruta en el sistema de ficheros del fichero XML.
	 * @return  URL Direccion absoluta o relativa al fichero xml.
	 * @throws ArchitectureException Excepcion en el caso de surgir alguna
	 */
	public URL obtenerURLDesdeXML(String rutaFicheroXML) throws ArchitectureException;

	/**
	 * Obtiene un documento a partir de un fichero o recurso.
	 *
	 * @param rutaFicheroXML Ruta del fichero.
	 * @return  Document Página xml.
	 */
	public Document obtenerDocumentoAPartirDeRecurso(String rutaFicheroXML) throws ArchitectureException;

	/**
	 * Permite salvar en un fichero un objeto que es un nodo DOM de un Document.
	 *
	 * @param node Node que contiene el árbol dom del documento xml
	 * @param fileName Fichero a escribir.
	 * @param indent Identificador para indicar si se ha indentar o no el fichero XML
	 * @throws ArchitectureException Excepcion en el caso de surgir alguna
	 */
	public void writeXmlFile(Node node, String fileName, boolean indent) throws ArchitectureException;

	/**
	 * Lee el xml de la definición de un módulo, y en función de su versión se crea un nuevo módulo de la versión concreta.
	 *
	 * @param xmlDefinicionModulo Contenido del XML de definición modulo
	 * @return Devuelve un módulo en base a la versión.
	 * @throws ArchitectureException Excepción que se lanza si no se puede obtener el módulo del objeto xml.
	 */
	public DefinicionModulo leerConfiguracionModulo (InputStream xmlDefinicionModulo) throws ArchitectureException;

	/**
	 * Obtiene un módulo predefinido a partir del xml de despliegue.xml.
	 *
	 *
	 * @param fileXMLModulo Fichero xml
	 * @return IModulo .
	 * @throws ArchitectureException Excepcion en el caso de surgir alguna
	 */
	public IModulo leerConfiguracionModuloPredefinido(File fileXMLModulo) throws ArchitectureException;

	/**
	 * Comprueba que el XML este correcto.
	 * @param in InputStream
	 * @param xsd File
	 * @return boolean
	 * @throws ArchitectureException Excepción
	 */
	boolean validarXml(InputStream in, File xsd) throws ArchitectureException;

	/**
	 * Comprueba que el XML este correcto.
	 * @param in InputStream con el xml a validar
	 * @param xsd File
	 * @return String con el resultado de la validación
	 */
	String validarXmlModulos(InputStream in, final File xsd);
}
