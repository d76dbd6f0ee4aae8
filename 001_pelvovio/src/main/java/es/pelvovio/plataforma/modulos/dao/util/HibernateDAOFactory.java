/*
 * Hibernate DAO factory subclass with no members of its own, which AbstractDAOFactory.instance can
 * create.
 */
package es.pelvovio.plataforma.modulos.dao.util;

public class HibernateDAOFactory extends AbstractDAOFactory {

}
