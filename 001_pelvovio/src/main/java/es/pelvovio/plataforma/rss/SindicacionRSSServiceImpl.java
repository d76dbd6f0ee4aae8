package es.pelvovio.plataforma.rss;

import es.pelvovio.plataforma.PTWanda.PTWandaServiceImpl;
import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.service.modulos.noticias.INoticias;
import es.pelvovio.plataforma.service.rss.ISindicacionRSSService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Proporciona los servicios para la generación de un fichero XML que contenga
 * las noticias asociadas a la Unidad Orgánica dada.
 */
public class SindicacionRSSServiceImpl extends

PTWandaServiceImpl implements ISindicacionRSSService {

	/**
	 * Constructor vacío.
	 * 
	 * @throws ArchitectureException
	 *             Excepcion de arquitectura
	 */
	public SindicacionRSSServiceImpl() throws ArchitectureException {

	}

	/**
	 * Comprueba si existe o no el fichero XML correspondiente a la Unidad
	 * Orgánica, si sí existe una noticia nueva, se tratará de actualizar el
	 * fichero. en caso de no existir, se creará y después se procederá a la
	 * actualización.
	 * 
	 * @param unidadOrganica
	 *            Código de la Unidad Orgánica a la cual pertenece la noticia
	 * @param noticia
	 *            Noticia a incluir
	 * @return Cadena de texto indicando si todo ha ido correctamente
	 * 
	 * @throws FileNotFoundException
	 *             Declarada por la interfaz del servicio
	 */
	@Override
	public String generaRssNoticia(String unidadOrganica, INoticias noticia)
			throws FileNotFoundException {

		String rutaXML = null;

		rutaXML = compruebaXMLUnidadOrganica(unidadOrganica);

		// An existing file gets the item appended. Otherwise a skeleton with no items is written
		// first, reopened, and then gets the item.
		if (rutaXML != null) {
			FileInputStream inXmlFile = obtenerXML(rutaXML);
			incluirNoticia(inXmlFile, noticia, rutaXML);
		} else {
			rutaXML = calculaRuta(unidadOrganica);
			// crearXML doesn't write the noticia; only incluirNoticia adds its item.
			crearXML(rutaXML, noticia);
			FileInputStream inXmlFile = obtenerXML(rutaXML);
			incluirNoticia(inXmlFile, noticia, rutaXML);
		}

		// Returned in every path that doesn't throw. Errors inside crearXML and incluirNoticia are
		// caught and printed there, so they never reach this value.
		return "success";
	}

	/**
	 * Va a comprobar si existe el fichero XML. Esto se comprueba mirando el
	 * código de la Unidad Orgánica. Si existe el fichero XML devolverá la ruta
	 * del mismo. En el caso de que no exista, devolverá una ruta nula
	 * 
	 * @param unidadOrganica
	 *            Código de la Unidad Orgánica que sirve como identificador
	 * 
	 * @return Ruta del fichero, bien sea nula o apuntando a una ruta
	 */
	@Override
	public String compruebaXMLUnidadOrganica(String unidadOrganica) {
		String ruta = null;

		// An IllegalArgumentException from calculaRuta, for a code resolving outside the rss
		// directory, propagates unchecked from here.
		ruta = calculaRuta(unidadOrganica);

		FileInputStream fileXML = obtenerXML(ruta);

		// Any file that can't be opened reads as absent, including a directory or an unreadable
		// file. The caller then overwrites it with a fresh skeleton.
		if (fileXML == null) {
			ruta = null;
		} else {
			// Solo se comprueba la existencia; se libera el flujo abierto
			try {
				fileXML.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return ruta;
	}

	/**
	 * Establecerá a "null" el fichero al no encontrarlo, y devolverá en caso de
	 * hallarlo, el flujo de entrada hacia el fichero
	 * 
	 * @param ruta
	 *            Ruta la cual referencia al fichero XML
	 * 
	 * @return Un null en caso de no encontrarlo y el flujo de entrada en caso
	 *         contrario
	 */
	@Override
	public FileInputStream obtenerXML(String ruta) {
		FileInputStream xmlFile = null;

		try {
			// FileNotFoundException covers a missing, unopenable or directory path, and all give
			// null. A null ruta throws NullPointerException, which is not caught.
			xmlFile = new FileInputStream(ruta);
		} catch (FileNotFoundException e) {
			xmlFile = null;
		}

		return xmlFile;

	}

	/**
	 * Creará el fichero XML indicado por la ruta aportada, sobrescribiéndolo
	 * si ya existe. El fichero no tendrá noticias y será el primer paso para
	 * poder actualizarlo con información relativa a la noticia.
	 * 
	 * @param ruta
	 *            ruta del fichero XML
	 * @param noticia
	 *            información asociada a la nueva noticia, aunque en este caso
	 *            este dato no sea necesario introducirlo en el fichero creado
	 */
	@Override
	public void crearXML(String ruta, INoticias noticia) {

		List<Element> itemCols = new ArrayList<Element>();
		Element rss = new Element("rss");
		rss.setAttribute("version", "2.0");

		Element channel = new Element("channel");
		Element title = new Element("title");
		title.setText("NOTICIAS RELATIVAS A LA UNIDAD ORGÁNICA:");
		Element link = new Element("link");
		// The base URL of the application is taken from the current request.
		HttpServletRequest peticion = ServletActionContext.getRequest();
		String urlPeticion = peticion.getRequestURL().toString();
		StringBuilder strRuta = new StringBuilder(urlPeticion.substring(0, urlPeticion.length() - peticion.getRequestURI().length()) + peticion.getContextPath() + "/");
		strRuta.append("rss");
		strRuta.append("/");
		// The channel link is the public URL of the rss directory.
		link.setText(strRuta.toString());

		Element description = new Element("description");
		description.setText("RSS para ver las noticias");
		// Written with the standard RSS element name.
		Element language = new Element("language");
		language.setText("es-ES");

		channel.addContent(title);
		channel.addContent(link);
		channel.addContent(description);
		channel.addContent(language);
		// The empty list adds nothing, so the new channel holds only the four header elements.
		channel.addContent(itemCols);

		rss.addContent(channel);

		Document doc = new Document(rss);

		try {
			XMLOutputter out = new XMLOutputter();
			Format format = out.getFormat();
			format.setEncoding("ISO-8859-1");
			out.setFormat(format);
			// Opening truncates any existing file at ruta, which is how an existing file gets
			// overwritten.
			FileOutputStream file = new FileOutputStream(ruta);
			out.output(doc, file);

			file.flush();
			file.close();
			// After the file is closed, the same document is also echoed to standard output.
			out.output(doc, System.out);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Se incluirá la noticia en el fichero XML dado, aportando también la ruta
	 * bajo la que se subirá el mencionado fichero XML. Si todo sale correcto el
	 * TITULARNOTICIA y la ENTRADILLANOTICIA se cargarán en el contenido de la
	 * nueva noticia y serán introducidas en el fichero XML
	 * 
	 * @param xmlFile
	 *            Flujo del XML hacia la memoria
	 * @param noticia
	 *            Noticia recien generada o la última añadida al fichero para
	 *            poder sobrescribir la información acerca de del título de la
	 *            noticia y la entradilla.
	 * @param ruta
	 *            Ruta asociada a la Aplicación para poder publicar en su
	 *            directorio el fichero.
	 */
	@Override
	public void incluirNoticia(FileInputStream xmlFile, INoticias noticia,
			String ruta) {

		SAXBuilder sax = new SAXBuilder();
		List<Element> itemCols = new ArrayList<Element>();

		try {
			Document doc = sax.build(xmlFile);

			Element rss = doc.getRootElement();

			// Without a channel element, getChild returns null and the next line throws
			// NullPointerException. That isn't one of the caught types, so it propagates.
			Element channel = rss.getChild("channel");
			itemCols = channel.getChildren();

			Element item = crearItemNoticias(noticia, ruta);

			// The index equals the current child count, so the item goes after the headers and
			// earlier items. In a fresh skeleton the 4 headers put it at index 4.
			channel.addContent(itemCols.size(), item);
			// channel was modified in place. JDOM rejects adding content that still has a parent,
			// so it must be detached before being re-added; the net result leaves it as the last
			// child of rss.
			rss.removeChild("channel");
			rss.addContent(channel);
			try {
				XMLOutputter out = new XMLOutputter();
				Format format = out.getFormat();
				format.setEncoding("ISO-8859-1");
				out.setFormat(format);
				// Truncates the same file the stream was read from. This is only done after
				// sax.build has fully read it.
				FileOutputStream file = new FileOutputStream(ruta);
				out.output(doc, file);

				file.flush();
				file.close();
				out.output(doc, System.out);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (JDOMException e) {
			// A malformed file is reported and left unchanged; no item is written.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (xmlFile != null) {
				try {
					xmlFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Se genera el elemento noticia que se añadirá al final del canal del
	 * fichero XML, siendo este elemento todo reflejo del contenido de la
	 * noticia, en este caso el título (titular), la descripción (entradilla) y
	 * la ruta del fichero (link)
	 * 
	 * @param noticia
	 *            La noticia generada para su inclusión en el fichero
	 * @param ruta
	 *            la ruta a la que se subirá el fichero
	 * 
	 * @return el elemento "noticia" que forma un Item del fichero XML
	 */
	@Override
	public Element crearItemNoticias(INoticias noticia, String ruta) {
		Element item = new Element("item");
		Element title = new Element("title");
		title.setText(noticia.getTitularNoticia());
		Element link = new Element("link");
		// The item link is the public URL of the XML file, not a link taken from the noticia.
		HttpServletRequest peticion = ServletActionContext.getRequest();
		String urlPeticion = peticion.getRequestURL().toString();
		link.setText(urlPeticion.substring(0, urlPeticion.length() - peticion.getRequestURI().length()) + peticion.getContextPath() + "/rss/" + new File(ruta).getName());
		Element description = new Element("description");
		description.setText(noticia.getEntradillaNoticia());

		item.addContent(title);
		item.addContent(link);
		item.addContent(description);

		return item;
	}

	/**
	 * Teniendo el código se generará la ruta apuntando al fichero XML de dicha
	 * UO. Se añadirá el "rss" y el código como .xml
	 * 
	 * @param unidadOrganica
	 *            código de la UO
	 * @return La ruta generada a través de lo citado anteriormente
	 */
	@Override
	public String calculaRuta(String unidadOrganica) {
		StringBuilder strRutaValidacion = new StringBuilder(ServletActionContext.getServletContext().getRealPath(File.separator) + File.separator);
		strRutaValidacion.append("rss");
		strRutaValidacion.append(File.separator);
		String directorioRss = strRutaValidacion.toString();
		// The code is appended raw; null becomes "null.xml".
		strRutaValidacion.append(unidadOrganica + ".xml");

		String ruta = strRutaValidacion.toString();
		try {
			// The trailing separator stops a sibling such as ".../rss2/x.xml" from matching the
			// prefix ".../rss". A code like "../x" canonicalises outside the directory and is
			// rejected.
			String directorioCanonico = new File(directorioRss).getCanonicalPath() + File.separator;
			if (!new File(ruta).getCanonicalPath().startsWith(directorioCanonico)) {
				throw new IllegalArgumentException("Código de Unidad Orgánica no válido");
			}
		} catch (IOException e) {
			// A path that can't be canonicalised is rejected the same way as one outside the
			// directory.
			throw new IllegalArgumentException("Código de Unidad Orgánica no válido", e);
		}

		return ruta;
	}

}
