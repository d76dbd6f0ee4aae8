/*
 * Data access for Ayuda records keyed by Long; its searches return IAyuda rather than Ayuda,
 * filtering by title, description, module id or name, or help topic.
 */
package es.pelvovio.plataforma.modulos.dao;

import es.pelvovio.plataforma.modulos.Ayuda;
import es.pelvovio.plataforma.service.modulos.IAyuda;
import es.pelvovio.plataforma.service.modulos.ITemaAyuda;

import java.util.List;

public interface IAyudaDAO extends IGenericDAO<Ayuda,Long> {
    /**
     * Takes every single-field filter at once in one search.
     */
    List<IAyuda> findAll(Long id, String titulo, String descripcion, Long idModulo, String nombreModulo, ITemaAyuda temaAyuda);
    List<IAyuda> findAllByTitulo(String titulo, Long idModulo, String nombreModulo);
    List<IAyuda> findAllByDescripcion(String descripcion);
    List<IAyuda> findAllByIdModulo(Long idModulo);
    List<IAyuda> findAllByTemaAyuda(ITemaAyuda temaAyuda);
    List<IAyuda> findAllByNombreModulo(String nombreModulo);
}
