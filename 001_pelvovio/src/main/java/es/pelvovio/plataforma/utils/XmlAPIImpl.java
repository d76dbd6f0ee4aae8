/*
 * Provides the platform's XML services: it builds DOM nodes, loads a file into a DOM, writes a DOM
 * back to a file, validates XML against an XSD, and turns module descriptor XML into
 * DefinicionModulo or Modulo object graphs through Commons Digester rules. The DOM builders and
 * Digester instances created here turn off external entity and external DTD loading before they
 * parse. Validation runs in two steps: parsearSinEntidadesExternas builds a namespace-aware DOM,
 * then the private validarXML checks it against a compiled Schema and, on failure, leaves the
 * reason in the instance field mensajeError. validarXml reports that outcome as a boolean, and
 * validarXmlModulos reports it as a string read back through getMensajeError.
 */
package es.pelvovio.plataforma.utils;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.dto.ModuloDTO;
import es.pelvovio.plataforma.dto.PadreModuloDTO;
import es.pelvovio.plataforma.modulos.Autor;
import es.pelvovio.plataforma.modulos.DatosExpedientePT;
import es.pelvovio.plataforma.modulos.DefinicionModulo;
import es.pelvovio.plataforma.modulos.Modulo;
import es.pelvovio.plataforma.modulos.RelacionDatosExpediente;
import es.pelvovio.plataforma.modulos.RelacionDependencia;
import es.pelvovio.plataforma.modulos.RelacionObservacion;
import es.pelvovio.plataforma.modulos.Requisito;
import es.pelvovio.plataforma.service.modulos.IModulo;
import es.pelvovio.plataforma.util.Resources;
import es.pelvovio.plataforma.utilidades.commonobjects.VOClaveValor;
import es.pelvovio.plataforma.visibilidad.perfil.Perfil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.apache.commons.digester.Digester;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class XmlAPIImpl  implements IXmlAPI 
{
	/**
	 * Holds the message of the most recent failed validarXML run, which validarXmlModulos reads
	 * back through getMensajeError. A passing validation leaves it unchanged. Because it belongs
	 * to the instance, validations that share one instance overwrite each other's message.
	 */
	private String mensajeError = null;
	
	/**
	 * Only getCodigoError and setCodigoError read or write this field.
	 */
	private int codigoError;

	/**
	 * Creates an element named nombreElemento, copies each key/value pair of listaAtributos onto
	 * it in list order, adds valorElemento as a single text child, appends the element as the last
	 * child of elementoPadre and returns it so callers can nest more children under it. A null
	 * list adds no attributes and a null value leaves the element empty. A repeated key keeps its
	 * last value, since setAttribute replaces an existing attribute.
	 */
	public final Node crearElemento(Node elementoPadre, Document doc, String nombreElemento, String valorElemento, List<VOClaveValor> listaAtributos) throws ArchitectureException 
	{
		try
		{
			Element elemento = doc.createElement(nombreElemento);
			
			if(listaAtributos!=null)
				for (VOClaveValor o : listaAtributos)
					elemento.setAttribute(o.getClave(), o.getValor());
			
			if(valorElemento!=null)
			{
				Text newText = doc.createTextNode(valorElemento);
				elemento.appendChild(newText);				
			}
			
			elementoPadre.appendChild(elemento);
			
			return elemento;
		}
		catch (NullPointerException nullEx) 
		{
			// A null doc or elementoPadre, or a null entry in listaAtributos, surfaces here as
			// this message key. DOM errors, such as an illegal element name, are not caught and
			// propagate as DOMException.
			throw new ArchitectureException("MENS_TREWA_0033_ERROR_NO_SE_PUEDE_AGREGAR_NODO_DOCUMENTO");
		}
	}

	/**
	 * Builds a fresh Validator from the compiled schema on each call and validates the DOM. A
	 * schema violation arrives as a SAXException, and that or an IOException becomes a false
	 * result with its message stored in mensajeError, so callers read getMensajeError for the
	 * reason.
	 */
	private final boolean validarXML(Schema schemaXSD,Document docXML) 
	{
		boolean validacionOK = true;
		
		try
		{
			Validator validator = schemaXSD.newValidator();
			validator.validate(new DOMSource(docXML));
		}
		catch (SAXException saxEx)
		{
			mensajeError = saxEx.getMessage();
			validacionOK = false;
		}			
		catch (IOException ioEx) 
		{
			mensajeError = ioEx.getMessage();
			validacionOK = false;
		}
		
		return validacionOK;
	}
	
	/**
	 * Resolves nombreXSD on this class's class loader and compiles it as a W3C XML Schema. A
	 * SAXException while compiling is only printed, so the method then returns null and callers
	 * must check for it.
	 */
	public final Schema obtenerSchemaXSD(String nombreXSD) 
	{
		SchemaFactory schemaFactory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
		Schema schemaXSD = null;
		try 
		{
			URL url = getClass().getClassLoader().getResource(nombreXSD);
			schemaXSD = schemaFactory.newSchema(url);
		}
		catch (SAXException saxEx) 
		{
			saxEx.printStackTrace();
		}
		return schemaXSD;
	}
	
	/**
	 * Returns the class-path URL of nombreXml, or null when no such resource exists, since
	 * getResource signals absence with null rather than an exception.
	 */
	public final URL obtenerURLDesdeXML(String nombreXml) throws ArchitectureException
	{
		URL url = null;
		
		try 
		{
			url = getClass().getClassLoader().getResource(nombreXml);
			return url;
		} 
		catch (NullPointerException nullEx) 
		{
			// Reached only if a NullPointerException comes out of the lookup, as when
			// getClassLoader returns null.
			throw new ArchitectureException("MENS_TREWA_0031_ERROR_NO_SE_PUEDE_OBTENER_URL_DE_XML");
		}
	}
	
	/**
	 * Parses a file into a DOM that is neither namespace-aware nor validated. Despite the
	 * parameter name, nombreRecursoXML is opened as a file-system path and not looked up on the
	 * class path. A missing file raises FileNotFoundException, which is reported below as an
	 * IOException.
	 */
	public final Document obtenerDocumentoAPartirDeRecurso(String nombreRecursoXML) throws ArchitectureException {
		
		Document doc = null;
		DocumentBuilderFactory factory;
		try 
		{
			factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(false);
			factory.setValidating(false);
			// No se resuelven entidades externas al parsear el fichero
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			
			File ficheroRecurso = new File(nombreRecursoXML);
			
			InputStream is = new FileInputStream(ficheroRecurso);
			try
			{
				doc = builder.parse(is);
			}
			finally
			{
				// Closing in finally means a parse failure does not leave the file open.
				is.close();
			}
		} 
		catch(SAXParseException spe)
		{
			// SAXParseException is caught before SAXException because it is a subclass. Every
			// failure maps to the same message key, with the cause's text as detail.
			throw new ArchitectureException("MENS_TREWA_0032_ERROR_NO_SE_PUEDE_CREAR_DOCUMENTO", spe.getMessage());
		} 
		catch (ParserConfigurationException e) {
			throw new ArchitectureException("MENS_TREWA_0032_ERROR_NO_SE_PUEDE_CREAR_DOCUMENTO", e.getMessage());
		} 
		catch (IOException e) {
			throw new ArchitectureException("MENS_TREWA_0032_ERROR_NO_SE_PUEDE_CREAR_DOCUMENTO", e.getMessage());
		} 
		catch (SAXException e) {
			throw new ArchitectureException("MENS_TREWA_0032_ERROR_NO_SE_PUEDE_CREAR_DOCUMENTO", e.getMessage());
		}
		return doc;
	}

	/**
	 * Serializes doc, which may be a whole document or any node, to the file at filename with
	 * indentation turned on. When docType is true, the DOCTYPE system and public identifiers come
	 * from the DOCTYPE_SYSTEM and DOCTYPE_PUBLIC properties of Resources.
	 */
	public final void writeXmlFile(Node doc, String filename,boolean docType) throws ArchitectureException {
		
		
		try
		{
			Source source = new DOMSource(doc);

			File file = new File(filename);
			Result result = new StreamResult(file);

			// newTransformer with no stylesheet gives an identity transform, which copies the tree
			// unchanged apart from the output properties set next.
			Transformer xformer = TransformerFactory.newInstance().newTransformer();
			xformer.setOutputProperty(OutputKeys.INDENT, "yes");

			if (docType)
			{
				 xformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, Resources.getPropiedad("DOCTYPE_SYSTEM"));
				 xformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC,Resources.getPropiedad("DOCTYPE_PUBLIC"));
			}

			xformer.transform(source, result);
		
				
		}
		catch (TransformerConfigurationException e)
		{
			// TransformerConfigurationException extends TransformerException, so it must be caught
			// first. Both give the same message key.
			throw new ArchitectureException("MENS_TREWA_0034_ERROR_NO_SE_PUEDE_CREAR_DOCUMENTO_XML", e.getMessage());
		}
		catch (TransformerException e)
		{
			throw new ArchitectureException("MENS_TREWA_0034_ERROR_NO_SE_PUEDE_CREAR_DOCUMENTO_XML", e.getMessage());
		}
	}
	
	public int getCodigoError() {
		return codigoError;
	}

	public void setCodigoError(int codigoError) {
		this.codigoError = codigoError;
	}

	public String getMensajeError() {
		return mensajeError;
	}

	public void setMensajeError(String mensajeError) {
		this.mensajeError = mensajeError;
	}

	// El parser de Digester no resuelve entidades ni DTD externos
	private static void configurarParserDigester(Digester digester) throws ParserConfigurationException, SAXException
	{
		// Each reader below calls this on a new Digester before any rule is added or parse is run.
		digester.setFeature("http://xml.org/sax/features/external-general-entities", false);
		digester.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		digester.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	}

	
	/**
	 * Builds a DefinicionModulo from a def-modulo descriptor read from the stream. Digester keeps
	 * a stack: each addObjectCreate pushes a new object when its element opens, each
	 * addBeanPropertySetter copies a child element's text into the named property of the object on
	 * top, and each addSetNext passes the finished child to the named method of the object beneath
	 * it when the element closes.
	 */
	public DefinicionModulo leerConfiguracionModulo(InputStream datosConfiguracion) throws ArchitectureException 
	{
		DefinicionModulo defModulo = null;
		try
		{
			Digester digester = new Digester();
			digester.setValidating(false);
			configurarParserDigester(digester);
			digester.addObjectCreate("def-modulo", DefinicionModulo.class);
			
			digester.addBeanPropertySetter("def-modulo/nombre", "nombre");
			digester.addBeanPropertySetter("def-modulo/version", "versionString");
			digester.addBeanPropertySetter("def-modulo/titulo", "titulo");
			digester.addBeanPropertySetter("def-modulo/descripcion", "descripcion");
			digester.addBeanPropertySetter("def-modulo/url", "url");
			digester.addBeanPropertySetter("def-modulo/icono-on", "rutaIconoOn");
			digester.addBeanPropertySetter("def-modulo/icono-off", "rutaIconoOff");
			digester.addBeanPropertySetter("def-modulo/icono-menu-principal", "rutaIconoMenuPrincipal");
			digester.addBeanPropertySetter("def-modulo/tipoInstalacion", "tipoInstalacion");
			digester.addBeanPropertySetter("def-modulo/renderizado", "renderizado");
			// Worked example: for
			// <menu><nombre>m1</nombre><padre><nombre>p</nombre></padre><orden>2</orden></menu>, a
			// ModuloDTO gets nombre m1. A PadreModuloDTO gets nombre p and is passed to setPadre
			// when padre closes. The ModuloDTO then gets orden 2 and at </menu> goes to
			// addModuloDTO on the DefinicionModulo. A second menu element repeats this and adds a
			// second entry.
			digester.addObjectCreate("def-modulo/menu",ModuloDTO.class);
			digester.addBeanPropertySetter("def-modulo/menu/nombre", "nombre");
			digester.addObjectCreate("def-modulo/menu/padre",PadreModuloDTO.class);
			digester.addBeanPropertySetter("def-modulo/menu/padre/nombre", "nombre");
			digester.addBeanPropertySetter("def-modulo/menu/padre/titulo", "titulo");
			digester.addBeanPropertySetter("def-modulo/menu/padre/orden", "orden");
			digester.addBeanPropertySetter("def-modulo/menu/padre/nivel", "nivel");
			digester.addSetNext("def-modulo/menu/padre", "setPadre");
			digester.addBeanPropertySetter("def-modulo/menu/orden", "orden");
			digester.addSetNext("def-modulo/menu", "addModuloDTO");
			digester.addObjectCreate("def-modulo/autor",Autor.class);
			digester.addBeanPropertySetter("def-modulo/autor/nombre", "nombre");
			digester.addBeanPropertySetter("def-modulo/autor/email", "email");
			digester.addBeanPropertySetter("def-modulo/autor/grupo", "grupo");
			digester.addSetNext("def-modulo/autor", "setAutor");
			digester.addBeanPropertySetter("def-modulo/type", "tipoModulo");
			digester.addBeanPropertySetter("def-modulo/postFuncion", "postFuncion");
			// Each dependencia builds a Requisito holding a nested DefinicionModulo that carries
			// only the nombre of the required module, plus the minimum version text. The
			// Requisitos go into one RelacionDependencia, which is handed to
			// setDependenciasDefinidas when dependencias closes.
			digester.addObjectCreate("def-modulo/dependencias",RelacionDependencia.class);
			digester.addObjectCreate("def-modulo/dependencias/dependencia",Requisito.class);
			digester.addObjectCreate("def-modulo/dependencias/dependencia/modulo",DefinicionModulo.class);
			digester.addBeanPropertySetter("def-modulo/dependencias/dependencia/modulo/nombre", "nombre");
			digester.addSetNext("def-modulo/dependencias/dependencia/modulo","setDefinicionModulo");
			digester.addBeanPropertySetter("def-modulo/dependencias/dependencia/version","versionMinimaString");
			digester.addSetNext("def-modulo/dependencias/dependencia", "addRequisito");
			digester.addSetNext("def-modulo/dependencias","setDependenciasDefinidas");
			// Observed modules are likewise bare DefinicionModulo objects with only nombre set,
			// collected through addObservado.
			digester.addObjectCreate("def-modulo/observados",RelacionObservacion.class);
			digester.addObjectCreate("def-modulo/observados/observado",DefinicionModulo.class);
			digester.addBeanPropertySetter("def-modulo/observados/observado/nombre", "nombre");
			digester.addSetNext("def-modulo/observados/observado", "addObservado");
			digester.addSetNext("def-modulo/observados","setObservacionesDefinidas");

			// Each datosExpediente becomes a DatosExpedientePT with four text properties. These
			// are added to a RelacionDatosExpediente, which is set on the definition at the
			// closing datosExpedientes tag.
			digester.addObjectCreate("def-modulo/datosExpedientes",RelacionDatosExpediente.class);
			digester.addObjectCreate("def-modulo/datosExpedientes/datosExpediente",DatosExpedientePT.class);
			digester.addBeanPropertySetter("def-modulo/datosExpedientes/datosExpediente/idProcedimiento", "idProcedimiento");
			digester.addBeanPropertySetter("def-modulo/datosExpedientes/datosExpediente/codigoFormulario", "codigoFormulario");
			digester.addBeanPropertySetter("def-modulo/datosExpedientes/datosExpediente/actionFinal", "actionFinal");
			digester.addBeanPropertySetter("def-modulo/datosExpedientes/datosExpediente/nombreFormulario", "nombreFormulario");
			digester.addSetNext("def-modulo/datosExpedientes/datosExpediente","addDatoExpediente");
			digester.addSetNext("def-modulo/datosExpedientes","setDatosExpedientes");
				
				
				
			// parse returns the root object pushed for def-modulo, with all nested objects already
			// attached by the setNext rules.
			defModulo = (DefinicionModulo)digester.parse(datosConfiguracion);
			// Sin tipo de instalacion declarado se asume portlet
			if(defModulo.getTipoInstalacion()==null)
				defModulo.setTipoInstalacion("PORTLET");
			return defModulo;
		}
		catch (IOException e)
		{
			// IO, parse and parser-setup failures all surface with the same message and the
			// original exception as cause.
			throw new ArchitectureException("Error al leer la configuraci\u00f3n del m\u00f3dulo",e);
		}
		catch (SAXException e)
		{
			throw new ArchitectureException("Error al leer la configuraci\u00f3n del m\u00f3dulo",e);
		}
		catch (ParserConfigurationException e)
		{
			throw new ArchitectureException("Error al leer la configuraci\u00f3n del m\u00f3dulo",e);
		}
	}
	
	
	/**
	 * Reads a deployment file whose root modulo becomes a Modulo, with the nested def-modulo built
	 * as a DefinicionModulo and handed to setDefinicion. This rule set adds id and default
	 * profiles. It registers no rules for dependencias, datosExpedientes, type or menu orden, so
	 * Digester skips those elements here.
	 */
	public IModulo leerConfiguracionModuloPredefinido(File datosModuloXML)	throws ArchitectureException 
	{
		IModulo modulo = null;
		try
		{
			Digester digester = new Digester();

			digester.setValidating(false);
			configurarParserDigester(digester);

			digester.addObjectCreate("modulo", Modulo.class);

			digester.addObjectCreate("modulo/def-modulo", DefinicionModulo.class);
			
			
			digester.addBeanPropertySetter("modulo/def-modulo/id", "id");
			digester.addBeanPropertySetter("modulo/def-modulo/nombre", "nombre");
			digester.addBeanPropertySetter("modulo/def-modulo/version", "versionString");
			digester.addBeanPropertySetter("modulo/def-modulo/titulo", "titulo");
			digester.addBeanPropertySetter("modulo/def-modulo/descripcion", "descripcion");
			digester.addBeanPropertySetter("modulo/def-modulo/url", "url");
			digester.addBeanPropertySetter("modulo/def-modulo/icono-on", "rutaIconoOn");
			digester.addBeanPropertySetter("modulo/def-modulo/icono-off", "rutaIconoOff");
			digester.addBeanPropertySetter("modulo/def-modulo/icono-menu-principal", "rutaIconoMenuPrincipal");
			digester.addBeanPropertySetter("modulo/def-modulo/tipoInstalacion", "tipoInstalacion");
			digester.addBeanPropertySetter("modulo/def-modulo/renderizado", "renderizado");
			digester.addObjectCreate("modulo/def-modulo/menu",ModuloDTO.class);
			digester.addBeanPropertySetter("modulo/def-modulo/menu/nombre", "nombre");
			digester.addObjectCreate("modulo/def-modulo/menu/padre",PadreModuloDTO.class);
			digester.addBeanPropertySetter("modulo/def-modulo/menu/padre/nombre", "nombre");
			digester.addBeanPropertySetter("modulo/def-modulo/menu/padre/titulo", "titulo");
			digester.addBeanPropertySetter("modulo/def-modulo/menu/padre/orden", "orden");
			digester.addBeanPropertySetter("modulo/def-modulo/menu/padre/nivel", "nivel");
			digester.addSetNext("modulo/def-modulo/menu/padre", "setPadre");
			digester.addSetNext("modulo/def-modulo/menu", "addModuloDTO");
			digester.addObjectCreate("modulo/def-modulo/autor",Autor.class);
			digester.addBeanPropertySetter("modulo/def-modulo/autor/nombre", "nombre");
			digester.addBeanPropertySetter("modulo/def-modulo/autor/email", "email");
			digester.addBeanPropertySetter("modulo/def-modulo/autor/grupo", "grupo");
			digester.addSetNext("modulo/def-modulo/autor", "setAutor");
			digester.addBeanPropertySetter("modulo/def-modulo/postFuncion", "postFuncion");
			// No object is created for perfiles-defecto itself, so each Perfil goes to addPerfil
			// on the DefinicionModulo directly beneath it on the stack.
			digester.addObjectCreate("modulo/def-modulo/perfiles-defecto/perfil",Perfil.class);
			digester.addBeanPropertySetter("modulo/def-modulo/perfiles-defecto/perfil/id", "idPerfil");
			digester.addBeanPropertySetter("modulo/def-modulo/perfiles-defecto/perfil/nombre", "nombre");
			digester.addSetNext("modulo/def-modulo/perfiles-defecto/perfil", "addPerfil");
			digester.addObjectCreate("modulo/def-modulo/observados",RelacionObservacion.class);
			digester.addObjectCreate("modulo/def-modulo/observados/observado",DefinicionModulo.class);
			digester.addBeanPropertySetter("modulo/def-modulo/observados/observado/nombre", "nombre");
			digester.addSetNext("modulo/def-modulo/observados/observado", "addObservado");
			digester.addSetNext("modulo/def-modulo/observados","setObservacionesDefinidas");

				
			digester.addSetNext("modulo/def-modulo","setDefinicion");
			// instancia has no object-create rule, so these properties are set on the Modulo at
			// the top of the stack; visible and orden map to esVisible and ordenMenu.
			digester.addBeanPropertySetter("modulo/instancia/localizacion", "localizacion");
			digester.addBeanPropertySetter("modulo/instancia/ancho", "ancho");
			digester.addBeanPropertySetter("modulo/instancia/alto", "alto");
			digester.addBeanPropertySetter("modulo/instancia/posicion", "posicion");
			digester.addBeanPropertySetter("modulo/instancia/visible", "esVisible");
			digester.addBeanPropertySetter("modulo/instancia/orden", "ordenMenu");
			
			modulo = (Modulo)digester.parse(datosModuloXML);
			
			// Applies the same PORTLET default as leerConfiguracionModulo, here on the nested
			// definition.
			if(modulo.getDefinicion().getTipoInstalacion()==null)
				modulo.getDefinicion().setTipoInstalacion("PORTLET");
			
			return modulo;
		}
		catch (IOException e)
		{
			// All three failure kinds map to one message key.
			throw new ArchitectureException("MENS_TREWA_0029_ERROR_SAX_NO_PUEDE_LEER_FICHERO_DESPLIEGUE");
		}
		catch (SAXException e)
		{
			throw new ArchitectureException("MENS_TREWA_0029_ERROR_SAX_NO_PUEDE_LEER_FICHERO_DESPLIEGUE");
		}
		catch (ParserConfigurationException e)
		{
			throw new ArchitectureException("MENS_TREWA_0029_ERROR_SAX_NO_PUEDE_LEER_FICHERO_DESPLIEGUE");
		}		
	}
	/** Parses the XML namespace-aware, loading no external entities or DTDs. */
	private Document parsearSinEntidadesExternas(InputStream xml)
			throws ParserConfigurationException, SAXException, IOException
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Namespace awareness is on here, unlike in obtenerDocumentoAPartirDeRecurso, because this
		// DOM goes to schema validation, which matches elements by namespace.
		factory.setNamespaceAware(true);
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		factory.setExpandEntityReferences(false);
		return factory.newDocumentBuilder().parse(xml);
	}
	/**
	 * Parses the stream and compiles the XSD file on every call, then validates. The two outcomes
	 * differ: a malformed XML stream or an unreadable schema throws ArchitectureException with a
	 * message key, while a well-formed document that breaks the schema returns false with the
	 * reason in getMensajeError.
	 */
	@Override
	public boolean validarXml(InputStream xml, File xsd)
			throws ArchitectureException
	{
		boolean ok=true;
		try
		{	

			Document xmlDoc = parsearSinEntidadesExternas(xml);
			SchemaFactory schemaFactory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");    
			Schema schema = schemaFactory.newSchema(xsd);
			ok = validarXML(schema, xmlDoc);
		}
		catch (IOException e)
		{
			throw new ArchitectureException("MENS_TREWA_0035_ERROR_VALIDANDO_FICHERO_SCHEMA");
		}
		catch (ParserConfigurationException e)
		{
			throw new ArchitectureException("MENS_TREWA_0035_ERROR_VALIDANDO_FICHERO_SCHEMA");
		}
		catch (SAXException e)
		{
			throw new ArchitectureException("MENS_TREWA_0035_ERROR_VALIDANDO_FICHERO_SCHEMA");
		}
 

		return ok;
	}
	
	/**
	 * A string form of validarXml that throws no checked exception. It returns success when the
	 * document passes and the validator's message when it breaks the schema. When parsing or
	 * schema compilation fails, it prints the stack trace and returns the exception message.
	 * Callers compare the result against success; an exception without a message makes the result
	 * null.
	 */
	@Override
	public String validarXmlModulos(InputStream xml, File xsd)
	{
		String oks = "success";
		boolean ok=true;

		try
		{	
			Document xmlDoc = parsearSinEntidadesExternas(xml);
			SchemaFactory schemaFactory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");    
			Schema schema = schemaFactory.newSchema(xsd);
			ok = validarXML(schema, xmlDoc);
			if(!ok){
				// Reads the message validarXML has just stored in mensajeError.
				oks = getMensajeError();
			}
		}
		catch (IOException e)
		{
			oks = e.getMessage();
			e.printStackTrace();
		}
		catch (ParserConfigurationException e)
		{
			oks = e.getMessage();
			e.printStackTrace();
		}
		catch (SAXException e)
		{
			oks = e.getMessage();
			e.printStackTrace();
		}

 

		return oks;
	}

}
