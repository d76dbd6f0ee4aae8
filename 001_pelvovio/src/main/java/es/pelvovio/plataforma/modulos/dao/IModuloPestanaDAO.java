/*
 * Data access for ModuloPestana records keyed by Long; all three added finders declare
 * ArchitectureException.
 */
package es.pelvovio.plataforma.modulos.dao;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.modulos.ModuloPestana;
import es.pelvovio.plataforma.service.modulos.IModuloPestana;

import java.util.List;

public interface IModuloPestanaDAO extends IGenericDAO<ModuloPestana, Long> {
    List<ModuloPestana> findByListaDefModulo(List<String> listDefModulo) throws ArchitectureException;
    List<ModuloPestana> findByOrden(String ordenModulo) throws ArchitectureException;
    /**
     * Returns the IModuloPestana interface and takes a FiltradoDefinicion from
     * IDefinicionModuloDAO.
     */
    IModuloPestana findById(Long id, IDefinicionModuloDAO.FiltradoDefinicion filtrado) throws ArchitectureException;
}
