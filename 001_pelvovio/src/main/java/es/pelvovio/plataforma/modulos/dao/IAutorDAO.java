/*
 * Data access for Autor, adding nothing to the inherited generic operations.
 */
package es.pelvovio.plataforma.modulos.dao;

import es.pelvovio.plataforma.modulos.Autor;

public interface IAutorDAO extends IGenericDAO<Autor,Long> {
}
