package es.pelvovio.plataforma.modulos.dao.hibernate;

import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.modulos.RelacionObservacion;
import es.pelvovio.plataforma.modulos.dao.IRelacionObservacionDAO;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.hibernate.HibernateException;

/**
 * Clase que se encarga de implementar los métodos descritos en la interfaz de acceso a datos de Relación de Observación.
 * 
 * 
 */
public class HibernateRelacionObservacionDAO extends AbstractDAO<RelacionObservacion, Long> implements IRelacionObservacionDAO {
	
	/**
	 * Permite borrar un objeto RelacionObservacion.
	 * @param relObservacion objeto a borrar.
	 * @throws BusinessException excepción de negocio.
	 */
	@Override
	public void borrarRelacionObservacion(RelacionObservacion relObservacion) throws BusinessException {		
		// Both deletes run on the session's JDBC connection and are committed together, or rolled
		// back together if either fails.
		Connection connection = getSession().connection();		
		Statement statement;
		try {
			statement = connection.createStatement();		
			
			try {				
				// Rows in MODULOS_OBSERVADOS that reference this relation are removed before the
				// relation rows.
				statement.executeUpdate("delete from MODULOS_OBSERVADOS where REL_OBSERVACION = " + relObservacion.getId());
				// This removes every RELACIONES_OBSERVACION row with the same observer, not only
				// the row of relObservacion.
				statement.executeUpdate("delete from RELACIONES_OBSERVACION where OBSERVADOR = " + relObservacion.getObservador().getId());
				connection.commit();
			} finally {
				statement.close();
			}
		} catch (HibernateException e) {
			try {
				connection.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			throw new BusinessException("error.eliminado.relacion.observacion");
		} catch (SQLException e) {
			try {
				connection.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			throw new BusinessException("error.eliminado.relacion.observacion");
		}		
	}

}
