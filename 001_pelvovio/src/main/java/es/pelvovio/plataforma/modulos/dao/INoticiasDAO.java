/*
 * Data access for INoticias keyed by Long that also manages TiposNoticias, NoticiaUnidadOrganica
 * and DocumentacionAdjunta records through their own insert, delete and lookup methods. Entity
 * classes go in, while news and type listings come back as the INoticias and ITiposNoticias
 * interfaces.
 */
package es.pelvovio.plataforma.modulos.dao;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.modulos.noticias.DocumentacionAdjunta;
import es.pelvovio.plataforma.modulos.noticias.NoticiaUnidadOrganica;
import es.pelvovio.plataforma.modulos.noticias.Noticias;
import es.pelvovio.plataforma.modulos.noticias.TiposNoticias;
import es.pelvovio.plataforma.service.modulos.noticias.INoticias;
import es.pelvovio.plataforma.service.modulos.noticias.ITiposNoticias;

import java.util.List;

public interface INoticiasDAO extends IGenericDAO<INoticias, Long> {
    /**
     * Overloads the inherited insert by taking the Noticias class and returning a Noticias.
     */
    Noticias insert(Noticias noticias) throws ArchitectureException;
    List<INoticias> obtenerNoticiaFiltrada(Noticias filtro);
    void insertTipoNoticia(TiposNoticias tipoNoticia) throws ArchitectureException;
    List<ITiposNoticias> findAllTiposNoticias();
    /**
     * Takes a primitive long, so a null id cannot be passed.
     */
    TiposNoticias findTipoNoticiaById(long id);
    void deleteTipoNoticia(TiposNoticias tipoNoticia) throws ArchitectureException;
    void insertarUnidadOrg(NoticiaUnidadOrganica uOrganica) throws ArchitectureException;
    void deleteUnidadOrg(NoticiaUnidadOrganica uOrganica) throws ArchitectureException;
    List<NoticiaUnidadOrganica> findByIdNoticia(Long id);
    void insertarAdjunto(DocumentacionAdjunta adjunto) throws ArchitectureException;
    void deleteAdjunto(DocumentacionAdjunta adjunto) throws ArchitectureException;
    List<DocumentacionAdjunta> obtenerAdjuntoByIdNoticia(long id);
}
