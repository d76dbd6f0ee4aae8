/*
 * Exposes news, news types, the links between a news item and organisational units, and news
 * attachments as a service, passing every call unchanged to one injected DAO and adding no checks
 * or logic of its own. The DAO has to be set through setNoticiasDAO before any of these methods
 * runs, or the call fails with a NullPointerException. Only organism lookups leave the DAO: they
 * go through the API obtained from the inherited tramitation configuration.
 */
package es.pelvovio.plataforma.modulos.noticias;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.configuracionTramitacion.ConfiguracionTramitacionServiceImpl;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.modulos.dao.INoticiasDAO;
import es.pelvovio.plataforma.service.modulos.noticias.INoticias;
import es.pelvovio.plataforma.service.modulos.noticias.INoticiasService;
import es.pelvovio.plataforma.service.modulos.noticias.ITiposNoticias;

import java.util.List;

import trewa.bd.sql.ClausulaWhere;
import trewa.bd.tpo.TpoPK;
import trewa.bd.trapi.trapiui.tpo.TrOrganismo;
import trewa.exception.TrException;

/**
 * Implementación de los servicios de noticias y de tipos de
 * noticias
 *
 */
public class NoticiasServiceImpl extends ConfiguracionTramitacionServiceImpl implements INoticiasService {

	/**
	 * DAO de noticias
	 */
	INoticiasDAO noticiasDAO;

	@Override
	public List<INoticias> obtenerListadoNoticias() {
		return this.noticiasDAO.findAll();
	}

	@Override
	public List<INoticias> obtenerListadoNoticiasFiltrado(Noticias noticia) {
		return this.noticiasDAO.obtenerNoticiaFiltrada(noticia);
	}

	@Override
	public INoticias obtenerDetalle(long idNoticia) {
		return noticiasDAO.findById(idNoticia);
	}

	@Override
	public Noticias crearNoticia(Noticias noticia) throws ArchitectureException {
		// Returns whatever object the DAO's insert gives back, so any generated identifier comes
		// from the DAO and not from this method.
		return this.noticiasDAO.insert(noticia);

	}

	@Override
	public void eliminarNoticia(INoticias noticia) throws ArchitectureException {
		this.noticiasDAO.delete(noticia);
	}

	@Override
	public void actualizarNoticia(INoticias noticia) throws ArchitectureException {
		this.noticiasDAO.update(noticia);
	}

	@Override
	public void crearTipoNoticia(TiposNoticias tipoNoticia) throws ArchitectureException {
		this.noticiasDAO.insertTipoNoticia(tipoNoticia);

	}

	@Override
	public List<ITiposNoticias> obtenerListadoTiposNoticias() {
		return this.noticiasDAO.findAllTiposNoticias();
	}

	@Override
	public TiposNoticias obtenerTipoNoticia(long idTipoNoticia) {
		return this.noticiasDAO.findTipoNoticiaById(idTipoNoticia);
	}

	@Override
	public void eliminarTipoNoticia(TiposNoticias tipoNoticia) throws ArchitectureException {
		this.noticiasDAO.deleteTipoNoticia(tipoNoticia);
	}

	@Override
	public void insertarUnidad(NoticiaUnidadOrganica unidad) throws ArchitectureException {
		this.noticiasDAO.insertarUnidadOrg(unidad);
	}

	@Override
	public void eliminarUnidad(NoticiaUnidadOrganica unidad) throws ArchitectureException {
		this.noticiasDAO.deleteUnidadOrg(unidad);
	}

	@Override
	public List<NoticiaUnidadOrganica> obtenerUnidadesNoticia(long idNoticia) {
		// The returned links compare equal when idNoticia and idUnidadOrganica match, so a
		// membership check on this list ignores hereda, jndiTrewa and the audit fields.
		return this.noticiasDAO.findByIdNoticia(idNoticia);
	}

	@Override
	public void insertarAdjunto(DocumentacionAdjunta documento) throws ArchitectureException {
		this.noticiasDAO.insertarAdjunto(documento);
	}

	@Override
	public void eliminarAdjunto(DocumentacionAdjunta documento) throws ArchitectureException {
		this.noticiasDAO.deleteAdjunto(documento);
	}

	@Override
	public List<DocumentacionAdjunta> obtenerAdjuntosNoticia(long idNoticia) {
		return this.noticiasDAO.obtenerAdjuntoByIdNoticia(idNoticia);
	}

	@Override
	public ILogService getLogService() {
		// Forwards to the superclass so that this service and the inherited tramitation code share
		// the same log service.
		return super.getLogService();
	}

	@Override
	public void setLogService(ILogService logService) {
		super.setLogService(logService);

	}

	public INoticiasDAO getNoticiasDAO() {
		return noticiasDAO;
	}

	/**
	 * Injection point for the DAO; it is the only state this class holds.
	 */
	public void setNoticiasDAO(INoticiasDAO noticiasDAO) {
		this.noticiasDAO = noticiasDAO;
	}

	@Override
	public TrOrganismo[] obtenerOrganismos(TpoPK refOrganismo, ClausulaWhere where, String perfilTrewa)
			throws TrException {
		// Gets the API for the given Trewa profile with null as its second argument, passes null
		// as the last lookup argument, and lets TrException propagate without wrapping it.
		return getApiUI(perfilTrewa, null).obtenerOrganismos(refOrganismo, where, null);
	}

}
