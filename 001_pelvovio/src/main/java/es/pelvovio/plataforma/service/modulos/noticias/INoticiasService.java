/*
 * Declares news management: listing and filtering items, reading one by id, and creating, updating
 * and deleting them. It also maintains news types, organisational-unit links and attached
 * documents per item. Reads declare no checked exceptions, and writes declare
 * ArchitectureException. obtenerOrganismos passes trewa types straight through and reports failure
 * as TrException.
 */
package es.pelvovio.plataforma.service.modulos.noticias;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.modulos.noticias.DocumentacionAdjunta;
import es.pelvovio.plataforma.modulos.noticias.NoticiaUnidadOrganica;
import es.pelvovio.plataforma.modulos.noticias.Noticias;
import es.pelvovio.plataforma.modulos.noticias.TiposNoticias;
import es.pelvovio.plataforma.service.IConfigurableService;
import java.util.List;
import trewa.bd.sql.ClausulaWhere;
import trewa.bd.tpo.TpoPK;
import trewa.bd.trapi.trapiui.tpo.TrOrganismo;
import trewa.exception.TrException;

/**
 * <b>INoticiasService.java</b> Interfaz implementada por NoticiasServiceImpl.
 */
public interface INoticiasService extends IConfigurableService {

	public List<INoticias> obtenerListadoNoticias();

	/**
	 * Uses a concrete Noticias object as the filter.
	 */
	public List<INoticias> obtenerListadoNoticiasFiltrado(Noticias noticia);

	/**
	 * Takes a primitive long, so a null id cannot be passed, unlike the Long id exposed by
	 * INoticias.
	 */
	public INoticias obtenerDetalle(long idNoticia);

	/**
	 * The only write here that returns a value, and it takes and returns the concrete Noticias.
	 */
	public Noticias crearNoticia(Noticias noticia) throws ArchitectureException;

	/**
	 * Deletion and update take the INoticias interface, while creation uses the concrete class.
	 */
	public void eliminarNoticia(INoticias noticia) throws ArchitectureException;

	public void actualizarNoticia(INoticias noticia) throws ArchitectureException;

	public void crearTipoNoticia(TiposNoticias tipoNoticia) throws ArchitectureException;

	/**
	 * Returns ITiposNoticias, while obtenerTipoNoticia and the type writes use the concrete
	 * TiposNoticias.
	 */
	public List<ITiposNoticias> obtenerListadoTiposNoticias();

	public TiposNoticias obtenerTipoNoticia(long idTipoNoticia);

	public void eliminarTipoNoticia(TiposNoticias tipoNoticia) throws ArchitectureException;

	public void insertarUnidad(NoticiaUnidadOrganica unidad) throws ArchitectureException;

	public void eliminarUnidad(NoticiaUnidadOrganica unidad) throws ArchitectureException;

	/**
	 * Unit links and attachments are both listed per news item by a primitive long id.
	 */
	public List<NoticiaUnidadOrganica> obtenerUnidadesNoticia(long idNoticia);

	public void insertarAdjunto(DocumentacionAdjunta documento) throws ArchitectureException;

	public void eliminarAdjunto(DocumentacionAdjunta documento) throws ArchitectureException;

	public List<DocumentacionAdjunta> obtenerAdjuntosNoticia(long idNoticia);

	/**
	 * Returns a plain TrOrganismo array and exposes trewa key and where-clause types directly in
	 * the signature.
	 */
	public TrOrganismo[] obtenerOrganismos(TpoPK refOrganismo, ClausulaWhere where, String perfilTrewa) throws TrException;
}
