/*
 * Data access for Config records keyed by Long, with lookups that return IConfig lists or single
 * Config entries.
 */
package es.pelvovio.plataforma.modulos.dao;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.modulos.Config;
import es.pelvovio.plataforma.service.modulos.IConfig;

import java.util.List;

public interface IConfigDAO extends IGenericDAO<Config,Long> {
    List<IConfig> findTodo() throws ArchitectureException;

    List<IConfig> obtenerParametrosConfig(String nombre, String sistema, String procedimiento,
                                          boolean equal) throws ArchitectureException;

    /**
     * Takes the id as a String even though the entity key type is Long.
     */
    Config obtenerParametroConfigPorId(String id) throws ArchitectureException;
    Config obtenerUltimoParametroConfigActualizado();
}
