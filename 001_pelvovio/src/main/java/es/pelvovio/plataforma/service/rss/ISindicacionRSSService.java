package es.pelvovio.plataforma.service.rss;

import es.pelvovio.plataforma.service.PTWanda.IPTWandaService;
import es.pelvovio.plataforma.service.modulos.noticias.INoticias;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.jdom.Element;

/**
 * Builds RSS XML files of news per comunidad autonoma, using JDOM Elements for the items.
 * compruebaXMLUnidadOrganica reports file existence as the String "1" or "0" rather than a
 * boolean, so compare it as a string. Several methods declare FileNotFoundException when the file
 * cannot be opened.
 */
public interface ISindicacionRSSService extends IPTWandaService{
	

	/**
	 * Metodo que controla la insercion de las noticias en el fichero XML.
	 * @param nombreComunidadAutonoma
	 * @param noticia
	 * @return String con la comprobacion realizada
	 * @throws FileNotFoundException
	 */
	String generaRssNoticia(String nombreComunidadAutonoma, INoticias noticia) throws FileNotFoundException;

	/**
	 * @param nombreComunidadAutonoma
	 * @return Un resultado de la comprobacion. 1 si existe el fichero o 0 si no existe el fichero.
	 */
	String compruebaXMLUnidadOrganica(String nombreComunidadAutonoma);

	/**
	 * Metodo que obtiene el XML de la ruta especificada.
	 * @param rutaFichero
	 * @return flujo de lectura del fichero
	 */
	FileInputStream obtenerXML(String rutaFichero);

	/**
	 * @param nombreComunidadAutonoma
	 *            Nombre del fichero.
	 * @param noticia
	 *            La noticia.
	 */
	public void crearXML(String nombreComunidadAutonoma, INoticias noticia) throws FileNotFoundException;

	/**
	 * @param ficheroPlano
	 *            Fichero del que se extraen los datos.
	 * @param noticia
	 *            La noticia.
	 * @param nombreComunidadAutonoma
	 */
	public void incluirNoticia(FileInputStream ficheroPlano, INoticias noticia, String nombreComunidadAutonoma);

	/**
	 * @param noticia
	 *            La noticia.
	 * @return Objeto Element con los datos asociados al elemento XML
	 *         introducido.
	 */
	Element crearItemNoticias(INoticias noticia,String idUnidadOrganica);

	/**
	 * @param identificacionUnidadOrganica
	 * @return
	 */
	String calculaRuta(String identificacionUnidadOrganica);
	
}
