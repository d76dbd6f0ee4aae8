package es.pelvovio.plataforma.modulos.dao.hibernate;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.modulos.dao.INoticiasDAO;
import es.pelvovio.plataforma.modulos.noticias.DocumentacionAdjunta;
import es.pelvovio.plataforma.modulos.noticias.NoticiaUnidadOrganica;
import es.pelvovio.plataforma.modulos.noticias.Noticias;
import es.pelvovio.plataforma.modulos.noticias.TiposNoticias;
import es.pelvovio.plataforma.service.modulos.noticias.INoticias;
import es.pelvovio.plataforma.service.modulos.noticias.ITiposNoticias;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Expression;
import org.springframework.orm.hibernate3.HibernateSystemException;

/**
 * Clase que se encarga de implementar los métodos descritos en la interfaz de
 * acceso a datos de Noticias.
 *
 */
public class HibernateNoticiasDAO extends AbstractDAO<INoticias, Long> implements
        INoticiasDAO {
    /**
     * Constructor por defecto.
     */
    public HibernateNoticiasDAO() {
        // The type argument is the interface INoticias, so the mapped class Noticias is named here
        // explicitly.
        persistentClass = Noticias.class;
    }

    /**
     * Inserta una noticia en la Base de Datos.
     * 
     * @param entity
     *            Entidad de Noticias.
     * @return Entidad de Noticias persistida en Base de Datos.
     * @throws ArchitectureException
     *             En caso de error de integridad en Base de Datos.
     */
    @Override
    public Noticias insert(Noticias entity) throws ArchitectureException {
        // The outer try exists only so that finishOperation runs whether the save succeeds or any
        // of the mapped exceptions is thrown.
        try {
            try {
                // Whether this inserts or updates depends on the entity's identifier state, so
                // passing an already saved news item updates it instead of failing.
                getHibernateTemplate().saveOrUpdate(entity);
                // Flushing sends the SQL now, so duplicate or constraint errors are raised inside
                // this try and mapped, not later at commit.
                getSession().flush();
                // Refresh reloads the row after the flush, so values set by the database are
                // present on the returned entity.
                getSession().refresh(entity);

            } catch (org.hibernate.NonUniqueObjectException e) {

                // All three Hibernate failures map to the same message key, so callers cannot tell
                // a duplicate session object from a constraint violation.
                throw new ArchitectureException(
                        "es.pelvovio.plataforma.modulos.dao.hibernate.error.insert");
            } catch (org.hibernate.exception.ConstraintViolationException e) {

                throw new ArchitectureException(
                        "es.pelvovio.plataforma.modulos.dao.hibernate.error.insert");
            } catch (HibernateSystemException hEx) {

                throw new ArchitectureException(
                        "es.pelvovio.plataforma.modulos.dao.hibernate.error.insert");
            }

        } finally {
            finishOperation();
        }

        return entity;
    }

    /**
     * Obtiene un conjunto de noticias filtradas.
     * 
     * @param entity
     *            Entidad de Noticias con datos de filtro.
     * @return Lista de entidades de Noticias filtradas.
     */
    @Override
    @SuppressWarnings("unchecked")
    public List<INoticias> obtenerNoticiaFiltrada(Noticias entity) {

        // Every field that is non-null and not blank adds one restriction, and all of them are
        // ANDed. An entity with every field empty returns every news item.
        Criteria crit = getSession().createCriteria(Noticias.class);

        // A Long never prints as an empty string, so for the id only the null check matters.
        if (entity.getId() != null && !entity.getId().toString().equals(""))
            crit.add(Expression.eq("id", entity.getId()));

        // The like patterns get no wildcards added. The caller must include them, for example
        // "Obras%" to match titles starting with "Obras". Without a wildcard, like behaves as an
        // exact match.
        if (entity.getTitularNoticia() != null
                && !entity.getTitularNoticia().equals(""))
            crit.add(Expression.like("titularNoticia", entity
                    .getTitularNoticia()));

        if (entity.getEntradillaNoticia() != null
                && !entity.getEntradillaNoticia().equals(""))
            crit.add(Expression.like("entradillaNoticia", entity
                    .getEntradillaNoticia()));

        if (entity.getFechaPublicacion() != null
                && !entity.getFechaPublicacion().toString().equals(""))
            crit.add(Expression.like("fechaPublicacion", entity
                    .getFechaPublicacion()));

        // The type id and the validity field use exact equality, never pattern matching.
        if (entity.getIdTipoNoticia() != null
                && !entity.getIdTipoNoticia().toString().equals(""))
            crit.add(Expression.eq("idTipoNoticia", entity
                    .getIdTipoNoticia()));

        if (entity.getCuerpoNoticia() != null
                && !entity.getCuerpoNoticia().equals(""))
            crit.add(Expression.like("cuerpoNoticia", entity
                    .getCuerpoNoticia()));

        if (entity.getVigenciaNoticia() != null
                && !entity.getVigenciaNoticia().equals(""))
            crit.add(Expression.eq("vigenciaNoticia", entity
                    .getVigenciaNoticia()));

        if (entity.getUsuarioPublica() != null
                && !entity.getUsuarioPublica().equals(""))
            crit.add(Expression.like("usuarioPublica", entity.getUsuarioPublica()));

        if (entity.getFechaCreacion() != null
                && !entity.getFechaCreacion().toString().equals(""))
            crit.add(Expression.like("fechaCreacion", entity
                    .getFechaCreacion()));

        if (entity.getCreado() != null && !entity.getCreado().equals(""))
            crit.add(Expression.like("creado", entity.getCreado()));

        if (entity.getFechaModificacion() != null
                && !entity.getFechaModificacion().toString().equals(""))
            crit.add(Expression.like("fechaModificacion", entity
                    .getFechaModificacion()));

        if (entity.getModificado() != null && !entity.getModificado().equals(""))
            crit.add(Expression.like("modificado", entity.getModificado()));

        // The cast relies on every row being a Noticias, which implements INoticias.
        List<INoticias> result = (List<INoticias>) crit.list();
        finishOperation();

        return result;

    }

    /**
     * Inserta un tipo de noticia en la Base de Datos.
     * 
     * @param entity
     *            Entidad de Tipos Noticias.
     * @throws ArchitectureException
     *             En caso de error de integridad en Base de Datos.
     */
    @Override
    public void insertTipoNoticia(TiposNoticias entity)
            throws ArchitectureException {
        // Same save and flush pattern as insert, but without a refresh, so database-set values are
        // not reloaded into the entity.
        try {
            getHibernateTemplate().saveOrUpdate(entity);
            getSession().flush();
        } catch (org.hibernate.NonUniqueObjectException e) {

            throw new ArchitectureException(
                    "es.pelvovio.plataforma.modulos.dao.hibernate.error.insert");
        } catch (org.hibernate.exception.ConstraintViolationException e) {

            throw new ArchitectureException(
                    "es.pelvovio.plataforma.modulos.dao.hibernate.error.insert");
        } catch (HibernateSystemException hEx) {

            throw new ArchitectureException(
                    "es.pelvovio.plataforma.modulos.dao.hibernate.error.insert");
        } finally {
            finishOperation();
        }
    }

    /**
     * Obtiene el conjunto de tipos de noticias.
     * 
     * @return Lista de Tipos de Noticias.
     */
    @Override
    @SuppressWarnings("unchecked")
    public List<ITiposNoticias> findAllTiposNoticias() {

        Session session = getSession();
        Criteria criteria = session.createCriteria(TiposNoticias.class);
        // Ordering by id keeps the list in the same order on every call.
        criteria.addOrder(org.hibernate.criterion.Order.asc("id"));

        List<ITiposNoticias> lista = criteria.list();
        finishOperation();
        return lista;
    }

    /**
     * Obtiene un tipo de noticia seleccionado.
     * 
     * @param id
     *            Identificador del tipo de noticia.
     * @return Entidad de Tipos de Noticias.
     */
    @Override
    public TiposNoticias findTipoNoticiaById(long id) {

        // Any exception from the lookup is printed and swallowed. A null result therefore means
        // either no row with that id or a failed lookup.
        TiposNoticias entity = null;
        try {

            entity = (TiposNoticias) getSession().get(
                    TiposNoticias.class, id);

        } catch (Exception ex) {
            System.out.println(ex.getMessage());
        }
        finishOperation();
        return entity;
    }

    /**
     * Borra un tipo de noticia en la Base de Datos.
     * 
     * @param entity
     *            Entidad de Tipos de Noticias.
     * @throws ArchitectureException
     *             En caso de error de clave ajena en Base de Datos.
     */
    @Override
    public void deleteTipoNoticia(TiposNoticias entity)
            throws ArchitectureException {
        // StaleStateException means the row was already removed or changed.
        // TransientObjectException means the entity was never persisted. Both are reported with
        // the entity's text as the message argument.
        try {
            getHibernateTemplate().delete(entity);

        } catch (org.hibernate.StaleStateException e) {
            throw new ArchitectureException(
                    "es.pelvovio.plataforma.modulos.dao.hibernate.error.delete",
                    entity.toString());
        } catch (org.hibernate.TransientObjectException e) {
            throw new ArchitectureException(
                    "es.pelvovio.plataforma.modulos.dao.hibernate.error.delete",
                    entity.toString());
        } catch (HibernateSystemException hEx) {
            throw new ArchitectureException(
                    "es.pelvovio.plataforma.modulos.dao.hibernate.error.delete",
                    entity.toString());
        } finally {
            finishOperation();
        }
    }

    /**
     * Inserta la relación de una unidad orgánica con una noticia en la Base de
     * Datos.
     * 
     * @param entity
     *            Entidad NoticiaUnidadOrganica.
     * @throws ArchitectureException
     *             En caso de error de integridad en Base de Datos.
     */
    @Override
    public void insertarUnidadOrg(NoticiaUnidadOrganica entity)
            throws ArchitectureException {
        try {
            // The flush makes integrity errors on the news and unit link appear here, where they
            // are mapped to the insert message key.
            getHibernateTemplate().saveOrUpdate(entity);
            getSession().flush();
        } catch (org.hibernate.NonUniqueObjectException e) {

            throw new ArchitectureException(
                    "es.pelvovio.plataforma.modulos.dao.hibernate.error.insert");
        } catch (org.hibernate.exception.ConstraintViolationException e) {

            throw new ArchitectureException(
                    "es.pelvovio.plataforma.modulos.dao.hibernate.error.insert");
        } catch (HibernateSystemException hEx) {

            throw new ArchitectureException(
                    "es.pelvovio.plataforma.modulos.dao.hibernate.error.insert");
        } finally {
            finishOperation();
        }
    }

    /**
     * Borra la relación de una unidad orgánica con una noticia en la Base de
     * Datos.
     * 
     * @param entity
     *            Entidad NoticiaUnidadOrganica.
     * @throws ArchitectureException
     *             En caso de error de clave ajena en Base de Datos.
     */
    @Override
    public void deleteUnidadOrg(NoticiaUnidadOrganica entity)
            throws ArchitectureException {
        try {
            getHibernateTemplate().delete(entity);

        } catch (org.hibernate.StaleStateException e) {
            throw new ArchitectureException(
                    "es.pelvovio.plataforma.modulos.dao.hibernate.error.delete",
                    entity.toString());
        } catch (org.hibernate.TransientObjectException e) {
            throw new ArchitectureException(
                    "es.pelvovio.plataforma.modulos.dao.hibernate.error.delete",
                    entity.toString());
        } catch (HibernateSystemException hEx) {
            throw new ArchitectureException(
                    "es.pelvovio.plataforma.modulos.dao.hibernate.error.delete",
                    entity.toString());
        } finally {
            finishOperation();
        }
    }

    /**
     * Obtiene la unidad orgánica relacionada con una noticia.
     * 
     * @param idNoticia
     *            Identificador de la noticia.
     * @return Lista de entidades NoticiaUnidadOrganica relacionadas con la
     *         noticia.
     */
    @Override
    @SuppressWarnings("unchecked")
    public List<NoticiaUnidadOrganica> findByIdNoticia(Long idNoticia) {

        Criteria crit = getSession()
                .createCriteria(NoticiaUnidadOrganica.class);

        // Here idNoticia is compared directly as a value. In obtenerAdjuntoByIdNoticia it is
        // followed as an association.
        crit.add(Expression.eq("idNoticia", idNoticia));

        List<NoticiaUnidadOrganica> result = (List<NoticiaUnidadOrganica>) crit
                .list();
        finishOperation();

        return result;

    }

    /**
     * Inserta un documento adjunto en la Base de Datos.
     * 
     * @param entity
     *            Entidad DocumentaciónAdjunta.
     * @throws ArchitectureException
     *             En caso de error de integridad en Base de Datos.
     */
    @Override
    public void insertarAdjunto(DocumentacionAdjunta entity)
            throws ArchitectureException {
        try {
            getHibernateTemplate().saveOrUpdate(entity);
            getSession().flush();
        } catch (org.hibernate.NonUniqueObjectException e) {

            throw new ArchitectureException(
                    "es.pelvovio.plataforma.modulos.dao.hibernate.error.insert");
        } catch (org.hibernate.exception.ConstraintViolationException e) {

            throw new ArchitectureException(
                    "es.pelvovio.plataforma.modulos.dao.hibernate.error.insert");
        } catch (HibernateSystemException hEx) {

            throw new ArchitectureException(
                    "es.pelvovio.plataforma.modulos.dao.hibernate.error.insert");
        } finally {
            finishOperation();
        }
    }

    /**
     * Borra un documento adjunto en la Base de Datos.
     * 
     * @param entity
     *            Entidad DocumentaciónAdjunta.
     * @throws ArchitectureException
     *             En caso de error de clave ajena en Base de Datos.
     */
    @Override
    public void deleteAdjunto(DocumentacionAdjunta entity)
            throws ArchitectureException {
        try {
            getHibernateTemplate().delete(entity);

        } catch (org.hibernate.StaleStateException e) {
            throw new ArchitectureException(
                    "es.pelvovio.plataforma.modulos.dao.hibernate.error.delete",
                    entity.toString());
        } catch (org.hibernate.TransientObjectException e) {
            throw new ArchitectureException(
                    "es.pelvovio.plataforma.modulos.dao.hibernate.error.delete",
                    entity.toString());
        } catch (HibernateSystemException hEx) {
            throw new ArchitectureException(
                    "es.pelvovio.plataforma.modulos.dao.hibernate.error.delete",
                    entity.toString());
        } finally {
            finishOperation();
        }
    }

    /**
     * Obtiene el conjunto de documentos adjuntos de una noticia.
     * 
     * @param id
     *            Identificador de la noticia.
     * @return Lista de documentos adjuntos de la noticia.
     */
    @Override
    @SuppressWarnings("unchecked")
    public List<DocumentacionAdjunta> obtenerAdjuntoByIdNoticia(long id) {

        Criteria crit = getSession().createCriteria(DocumentacionAdjunta.class);

        // This sub-criteria joins through the idNoticia association and filters on the joined news
        // item's id, so idNoticia is an entity reference on DocumentacionAdjunta.
        crit.createCriteria("idNoticia").add(Expression.eq("id", id));

        List<DocumentacionAdjunta> result = (List<DocumentacionAdjunta>) crit.list();
        finishOperation();

        return result;

    }

}
