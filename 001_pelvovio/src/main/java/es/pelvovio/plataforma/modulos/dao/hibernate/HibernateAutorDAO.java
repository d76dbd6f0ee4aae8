package es.pelvovio.plataforma.modulos.dao.hibernate;

import es.pelvovio.plataforma.modulos.Autor;
import es.pelvovio.plataforma.modulos.dao.IAutorDAO;

/**
 * Implementación con Hibernate de la interfaz para el manejo de autores.
 */
public class HibernateAutorDAO extends AbstractDAO<Autor, Long> implements IAutorDAO {

}
