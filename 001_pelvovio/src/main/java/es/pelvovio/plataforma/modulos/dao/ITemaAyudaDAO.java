/*
 * Data access for TemaAyuda records keyed by Long; its searches return ITemaAyuda lists.
 */
package es.pelvovio.plataforma.modulos.dao;

import es.pelvovio.plataforma.modulos.TemaAyuda;
import es.pelvovio.plataforma.service.modulos.ITemaAyuda;

import java.util.List;

public interface ITemaAyudaDAO extends IGenericDAO<TemaAyuda,Long> {
    /**
     * Overloads the inherited no-argument findAll with five filter fields.
     */
    List<ITemaAyuda> findAll(Long id, String titulo, String descripcion, Long idModulo, String nombreModulo);
    /**
     * Takes three of those fields, without either id.
     */
    List<ITemaAyuda> findAllIlike(String titulo, String descripcion, String nombreModulo);
    List<ITemaAyuda> findAllByTitulo(String titulo);
    List<ITemaAyuda> findAllByDescripcion(String descripcion);
    List<ITemaAyuda> findAllByNombreModulo(String nombreModulo);
}
