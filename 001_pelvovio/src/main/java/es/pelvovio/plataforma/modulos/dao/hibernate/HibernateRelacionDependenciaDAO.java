package es.pelvovio.plataforma.modulos.dao.hibernate;

import es.pelvovio.plataforma.modulos.RelacionDependencia;
import es.pelvovio.plataforma.modulos.dao.IRelacionDependenciaDAO;

/**
 * Clase que se encarga de implementar los métodos descritos en la interfaz de acceso a datos de Relación de Dependencia.
 * 
 * 
 */
public class HibernateRelacionDependenciaDAO extends AbstractDAO<RelacionDependencia, Long> implements IRelacionDependenciaDAO {

}
