/*
 * Declares statistics lookups by system, procedure and phase, on top of the generic DAO keyed by
 * Long.
 */
package es.pelvovio.plataforma.estadisticas.dao;

import es.pelvovio.plataforma.estadisticas.Estadisticas;
import es.pelvovio.plataforma.modulos.dao.IGenericDAO;

import java.util.List;

/**
 * Interface de acceso persistencia de Estadisticas.
 * 
 */
public interface IEstadisticasDAO extends IGenericDAO<Estadisticas,Long>{
	
	/**
	 * Returns null when no row matches the triple.
	 */
	public Estadisticas findUnique(String sistema, String procedimiento, String fase);
	
	public List<Estadisticas> findProdedimientoSistema(String sistema, String procedimiento);

}
