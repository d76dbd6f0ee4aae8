package es.pelvovio.plataforma.visibilidad.perfil.dao;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.modulos.dao.IGenericDAO;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.visibilidad.perfil.Perfil;

import java.util.List;

/**
 * DAO for Perfil entities keyed by Long. Lookups can filter by name, system, validity, tramitador
 * id or module.
 */
public interface IPerfilDAO extends IGenericDAO<Perfil, Long>{

	/**
	 * @deprecated	No debe emplearse, salvo compatibilidad con versiones anteriores.
	 */	
	@Deprecated
	public List<Perfil> obtenerPerfilPorNombre (String nombre, String validez)
		throws ArchitectureException ;

	/**
	 * Filters on name, validity and system together, so a profile with the same name in another
	 * system is not returned.
	 */
	public List<Perfil> obtenerPerfilPorNombre (String nombre, String validez, ISistema sistema)
		throws ArchitectureException ;

	public List<Perfil> obtenerPerfilesPorSistema(ISistema sistema, String validez)
		throws ArchitectureException ;
	
	/**
	 * @deprecated	Este método puede devolver un perfil perteneciente a un sistema distinto al indicado
	 * por lo que no garantiza que funcione correctamente.
	 * La versión correcta de este método es: <code>obtenerPerfilPorIdTramitador (String idTramitador, ISistema sistema)</code>.
	 * @throws ArchitectureException
	 */
	@Deprecated
	public Perfil obtenerPerfilPorIdTramitador (String idTramitador)
		throws ArchitectureException;

	/**
	 * The system restriction keeps the lookup from matching a profile with the same tramitador id
	 * in another system.
	 */
	public Perfil obtenerPerfilPorIdTramitador (String idTramitador, ISistema sistema)
		throws ArchitectureException;
	
	public List<Perfil> obtenerPerfilesModulo(String idModulo) throws ArchitectureException;
	
	/**
	 * Takes Perfil primary keys and returns the matching profiles.
	 */
	public List<Perfil> obtenerPerfilesPorIds(List<Long> listaPerfiles) throws ArchitectureException;
}
