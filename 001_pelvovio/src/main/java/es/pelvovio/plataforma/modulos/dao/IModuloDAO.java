package es.pelvovio.plataforma.modulos.dao;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.instalaciones.IInstalacion;
import es.pelvovio.plataforma.modulos.DefinicionModulo;
import es.pelvovio.plataforma.modulos.Modulo;
import es.pelvovio.plataforma.service.modulos.IModulo;

import java.util.List;

/**
 * Stored as Modulo keyed by Long, yet the added finders return IModulo. findById is overloaded:
 * the inherited one-argument form returns Modulo, and the form with a FiltradoDefinicion returns
 * IModulo and declares ArchitectureException.
 */
public interface IModuloDAO extends IGenericDAO<Modulo, Long> {
    /**
     *
     * @param location
     * @param idDefinicion
     * @return lista de IModulo
     * @throws ArchitectureException
     */
    List<IModulo> findByLocation(String location, Long idDefinicion) throws ArchitectureException;
    /**
     *
     * @param def
     * @return lista de IModulo
     * @throws ArchitectureException
     */
    List<IModulo> findByDefinicion(DefinicionModulo def) throws ArchitectureException;

    /**
     *
     * @param id
     * @return IModulo
     */
    IModulo findById(Long id, IDefinicionModuloDAO.FiltradoDefinicion filtradoDefinicion) throws ArchitectureException;

    /**
     *
     * @param instalacion
     * @return lista de IModulo
     * @throws ArchitectureException
     */
    List<IModulo> findOpcionesMenu(IInstalacion instalacion) throws ArchitectureException;
}
