package es.pelvovio.plataforma.service.sistema;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.instalaciones.IInstalacion;
import es.pelvovio.plataforma.service.PTWanda.IPTWandaService;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.sistema.Sistema;
import es.pelvovio.plataforma.sistema.dao.ISistemaDAO;
import es.pelvovio.plataforma.visibilidad.perfil.Perfil;

import java.util.List;
import java.util.Map;

/**
 * Sistema data access. Deprecated lookups have replacements taking jndiTrewa, the TREWA
 * datasource. buscarSistemaPorCodigo returns every match, whereas obtenerSistema returns only the
 * first sistema when a tramitador manages several. marcarValidez either invalidates a sistema
 * still in use or deletes it entirely, so the same call can be undoable or not depending on usage.
 * obtenerSistemasPorInstalacion and obtenerSistemasPorPerfil return an empty list when nothing
 * matches.
 */
public interface ISistemaService extends IPTWandaService
{
	/**
	 * Obtiene el sistema asociado a un Id
	 * 
	 * @return
	 * @throws ArchitectureException
	 */
	public ISistema buscarSistemaPorId(final Long id) throws ArchitectureException;

	/**
	 * Devuelve la lista de sistemas para un código determinado
	 * 
	 * @param codigo
	 * @return
	 * @throws ArchitectureException
	 * 
	 * @deprecated Considerar usar (String, String);
	 */
	@Deprecated
	public List<ISistema> buscarSistemaPorCodigo(String codigo) throws ArchitectureException;
	
	/**
	 * Devuelve la lista de sistemas para un código determinado
	 * 
	 * @param codigo
	 * @param jndiTrewa datasource hacia los esquemas TREWA
	 * @return
	 * @throws ArchitectureException
	 */
	public List<ISistema> buscarSistemaPorCodigo(final String codigo, final String jndiTrewa) throws ArchitectureException;
	
	/**
	 * Obtiene un sistema dado su Id en Tramitador
	 * 
	 * @param idTramitador
	 * @return
	 * @throws ArchitectureException
	 * 
	 * @deprecated Considerar usar (String, String)
	 */
	@Deprecated
	public ISistema buscarSistemaPorIdTramitador(final String idTramitador)
			throws ArchitectureException;
	
	/**
	 * Obtiene un sistema dado su Id en Tramitador
	 * 
	 * @param idTramitador
	 * @param jndiTrewa datasource hacia los esquemas TREWA
	 * @return
	 * @throws ArchitectureException
	 */
	public ISistema buscarSistemaPorIdTramitador(final String idTramitador, final String jndiTrewa)
			throws ArchitectureException;

	/**
	 * Returns the concrete Sistema type, while the jndiTrewa overload returns ISistema, so one
	 * result type cannot simply replace the other at the call site.
	 */
	List<Sistema> obtenerSistemas() throws ArchitectureException;
	
	List<ISistema> obtenerSistemas(final String jndiTrewa) throws ArchitectureException;

	/**
	 * Restricts the result to valid sistemas, unlike obtenerSistemas.
	 */
	List<ISistema> obtenerSistemasValidos() throws ArchitectureException;
	
	List<ISistema> obtenerSistemasValidos(final String jndiTrewa) throws ArchitectureException;

	List<ISistema> obtenerSistemasValidosSinPoblar() throws ArchitectureException;

	/**
	 * 
	 * Este metodo devuelve una lista con todos los sistemas existentes
	 * para una instalacion.
	 * 
	 * @return La lista de sistemas para una instalacion. Si no hay devuelve una
	 * 		cantidad 0.
	 * @param instalacion
	 * @throws ArchitectureException
	 * 
	 */
	public List<ISistema> obtenerSistemasPorInstalacion(final IInstalacion instalacion)
			throws ArchitectureException;

	/**
	 * 
	 * Este metodo devuelve una lista con todos los sistemas existentes
	 * alcancables por el perfil indicado.
	 * 
	 * @param perfil
	 *            el perfil para el que buscar
	 * 
	 * @return La lista de sistemas que corresponden al perfil indicado. Si
	 *         no hay devuelve una cantidad 0.
	 * @throws ArchitectureException
	 */
	public List<ISistema> obtenerSistemasPorPerfil(final Perfil perfil)
			throws ArchitectureException;
	
	/**
	 * @param codigoTramitador el codigo del tramitador
	 * @return la lista de sistemas que gestiona el tramitador
	 * 
	 * @deprecated Considerar usar (String, ISistemaDAO.FiltradoSistema);
	 */
	@Deprecated
	public List<ISistema> obtenerSistemaPorCodigo(String codigoTramitador)
			throws ArchitectureException;
	
	/**
	 * @param codigoTramitador el codigo del tramitador
	 * @param filtrado formato de los sistemas (restringido, extendido...)
	 * @return el primer sistema que gestiona el tramitador (si hay varios)
	 */
	public ISistema obtenerSistema(final String codigoTramitador, final ISistemaDAO.FiltradoSistema filtrado)
			throws ArchitectureException, BusinessException;
	
	/**
	 * Agrega el sistema si da el caso que no existe todavía en la base de datos de la Plataforma
	 * @param sistema el sistema a agregar
	 */
	public void agregarSistema(ISistema sistema)
		throws ArchitectureException;
	
	/**
	 * O invalida (si está en uso), o borra por completo (si no está en uso)
	 * @param sistema
	 * @throws ArchitectureException
	 */
	public void marcarValidez(ISistema sistema, String usuario)
		throws ArchitectureException;
	
	/**
	 * Obtiene el conjunto sistema-descripción de todos los sistemas válidos del tramitador
	 * 
	 * @return conjunto de parejas sistema-descripción
	 * @throws ArchitectureException
	 */
	public Map<String,String> obtenerMapaSistemasValidosSinPoblar(final String jndi) throws ArchitectureException;
}
