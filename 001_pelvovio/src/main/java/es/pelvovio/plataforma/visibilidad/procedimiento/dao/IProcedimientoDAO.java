package es.pelvovio.plataforma.visibilidad.procedimiento.dao;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.modulos.dao.IGenericDAO;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.visibilidad.procedimiento.Procedimiento;

import java.util.List;

/**
 * Clase que define los m&eacute;todos extra del DAO de Procedimiento.
 */
public interface IProcedimientoDAO extends IGenericDAO<Procedimiento, Long> {
	
	/**
	 * Obtiene el procedimiento por su referencia de tramitador (C&oacute;digo del procedimiento de Trewa 2.0)
	 * @param idTramitador la referencia del procedimiento en el tramitador
	 * @return Procedimiento con esa referencia.
	 * @throws ArchitectureException
	 * @deprecated Se recomienda usar el m&eacute;todo 
	 * obtenerProcedimientoPorIdTramitador(String idTramitador,ISistema sistema)
	 */
	@Deprecated
	public Procedimiento obtenerProcedimientoPorIdTramitador(String idTramitador) throws ArchitectureException;
	
	/**
	 * Obtiene el procedimiento perteneciente al sistema (C&oacute;digo del procedimiento de Trewa 2.0)
	 * @param idTramitador la referencia del procedimiento en el tramitador
	 * @param sistema
	 * @return Procedimiento perteneciente al sistema.
	 * @throws ArchitectureException
	 */
	public Procedimiento obtenerProcedimientoPorIdTramitador(String idTramitador,ISistema sistema) throws ArchitectureException;
	
	/**
	 * Obtiene la lista de procedimientos asociados a un sistema.
	 * @param idSistema
	 * @return
	 * @throws ArchitectureException
	 */
	public List<Procedimiento> obtenerProcedimientoPorIdSistema(String idSistema) throws ArchitectureException;
	
	/**
	 * M&eacute;todo para obtener la lista de procedimiento asociados a un m&oacute;dulo.
	 * @param idModulo
	 * @return
	 * @throws ArchitectureException
	 */
	public List<Procedimiento> obtenerProcedimientosModulo(String idModulo) throws ArchitectureException;
	
	/**
	 * M&eacute;todo que recibe una lista de identificadores y devuelve los procedimientos.
	 * @param listaIds
	 * @return
	 * @throws ArchitectureException
	 */
	public List<Procedimiento> obtenerProcedimientosPorIds(List<Long> listaIds) throws ArchitectureException;	
	
	/**
	 * M&eacute;todo que recibe una lista de sistemas y devuelve una lista de procedimientos.
	 * @param listaIds
	 * @return
	 * @throws ArchitectureException
	 */
	public List<Procedimiento> obtenerProcedimientosPorIdsSistemas(List<String> listaIds) throws ArchitectureException;
}
