package es.pelvovio.plataforma.service.notas;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.service.IConfigurableService;

import java.util.List;

/**
 * Note access for expedientes. Each deprecated read method has a replacement that takes jndiTrewa,
 * the TREWA datasource name, so the query targets an explicitly named database; new calls should
 * use those. obtenerNotas without arguments works on the connected user, while its replacement
 * takes the user name explicitly. Only the write operations (insert, update, delete) declare
 * ArchitectureException. The read methods declare no checked exception, so callers get no
 * compile-time signal of failure there.
 */
public interface INotasExpedienteService extends IConfigurableService {
	
	/**
	 * Obtiene las notas asociadas al expediente
	 * @param refExpediente reference del expediente
	 * 
	 * @deprecated Considerar usar (String, String)
	 */
	@Deprecated
	public List<INotasExpediente> obtenerNotasPorExpediente(final String refExpediente);
	
	/**
	 * Obtiene las notas asociadas al expediente
	 * @param refExpediente reference del expediente
	 * @param jndiTrewa jndi descriptor de base de datos TREWA
	 */
	public List<INotasExpediente> obtenerNotasPorExpediente(final String refExpediente, final String jndiTrewa);
	
	
	/**
	 * obtiene las notas de un expediente para un dia concreto
	 * @param refExpediente reference del expediente
	 * @param anio
	 * @param mes
	 * @param dia
	 * @return
	 * 
	 * @deprecated Considerar usar (String, Long, Long, Long, String)
	 */
	@Deprecated
	public List<INotasExpediente> obtenerNotasDeExpedientePorDia(final String refExpediente, final Long anio, final Long mes, final Long dia);
	
	/**
	 * obtiene las notas de un expediente para un dia concreto
	 * @param refExpediente reference del expediente
	 * @param anio
	 * @param mes
	 * @param dia
	 * @param jndiTrewa jndi descriptor de base de datos TREWA
	 * @return
	 */
	public List<INotasExpediente> obtenerNotasDeExpedientePorDia(final String refExpediente, final Long anio, final Long mes, final Long dia, final String jndiTrewa);
	
	/**
	 * Obtiene todas las notas del usuario conectado
	 * @return lista de notas
	 * 
	 * @deprecated Considerar usar (String)
	 */
	@Deprecated
	public List<INotasExpediente> obtenerNotas();
	
	/**
	 * Obtiene todas las notas del usuario conectado
	 * @param nombreUsuario usuario
	 * @return lista de notas
	 */
	public List<INotasExpediente> obtenerNotas(final String nombreUsuario);
	
	
	/**
	 * Obtiene la nota por la Pk de nota
	 * @param id
	 * @return
	 */
	public INotasExpediente obtenerNotaPorId(final Long id);
	
	/**
	 * Elimina la nota
	 * @param notaAnterior
	 */
	public void eliminarNota(final INotasExpediente notaAnterior) throws ArchitectureException;

	/**
	 * Inserta la nota
	 * @param nota
	 */
	public void insertarNota(final INotasExpediente nota) throws ArchitectureException;
	
	/**
	 * Modifica la nota
	 * @param nota
	 */
	public void actualizarNota(final INotasExpediente nota) throws ArchitectureException;
	
}
