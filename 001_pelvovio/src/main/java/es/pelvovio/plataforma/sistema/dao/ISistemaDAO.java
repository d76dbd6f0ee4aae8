package es.pelvovio.plataforma.sistema.dao;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.instalaciones.IInstalacion;
import es.pelvovio.plataforma.modulos.dao.IGenericDAO;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.sistema.Sistema;
import es.pelvovio.plataforma.visibilidad.perfil.Perfil;

import java.util.List;

/**
 * Data access for Sistema entities, keyed by Long identifiers.
 */
public interface ISistemaDAO extends IGenericDAO<Sistema, Long> {

	/**
	 * Selects which related collections buscarPorId loads before returning.
	 */
	public enum FiltradoSistema {
		PROCEDIMIENTO("1"), INSTALACION("2"),
		/**
		 * PERFIL and PROC_INSTALACION share the value "3", so getValor cannot tell them apart.
		 * buscarPorId compares the constants themselves.
		 */
		PERFIL("3"), PROC_INSTALACION("3"),
		NINGUNO("4");
		
		private String valor;
		
		public String getValor( ) { return valor; }
		
		FiltradoSistema(String valor) { this.valor = valor; }
	}
	
	/**
	 * Obtiene el sistema a partir de su identificador
	 * @param id identificador del sistema
	 * @param tipoFiltrado indica que colecciones relacionadas del sistema se cargan
	 * @return
	 * @throws ArchitectureException
	 */
	public ISistema buscarPorId(Long id, FiltradoSistema tipoFiltrado) throws ArchitectureException;
	
	/**
	 * Recupera un sistemas a partir de su código
	 * @param codigo
	 * @return
	 * @throws ArchitectureException
	 */
	@Deprecated
	public List<ISistema> findByCodigo(String codigo) throws ArchitectureException;
	
	/**
	 * Obtiene un sistema en base al código y al jndiTrewa de la plataforma
	 * @param codigo
	 * @param nombreJndi
	 * @return
	 * @throws ArchitectureException
	 */
	public List<ISistema> findByCodigo(String codigo, String nombreJndi) throws ArchitectureException;
	
	
	/**
	 * Obtenemos un sistema en base al id del tramitador asociado al sistema.
	 * @param id
	 * @return
	 * @throws ArchitectureException
	 */
	@Deprecated
	public ISistema findByIdTramitador(String id) throws ArchitectureException;
	
	
	/**
	 * Obtenemos una lista de sistemas en base al id del tramitador asociado al sistema.
	 * @param id
	 * @return
	 */
	public List<ISistema> findByIdTramitadorMultiTrewa(String id) throws ArchitectureException;
	

	/**
	 * Obtenemos un sistema en base al id del tramitador asociado al sistema, filtrado por
	 * jndi properties de la trewa
	 * @param id
	 * @param nombreJndi
	 * @return
	 * @throws ArchitectureException
	 */
	public ISistema findByIdTramitador(String id, String nombreJndi) throws ArchitectureException;
	
	/**
	 * Obtiene el sistema relacionado con la instalación
	 * @param instalacion
	 * @return
	 * @throws ArchitectureException
	 */
	public List<ISistema> findByInstalacion(IInstalacion instalacion) throws ArchitectureException;
	
	
	/**
	 * Recupera una lista de sistemas que se encuentren en el fichero jndi
	 * @param nombreJndi
	 * @return
	 */
	public List<ISistema> findByJndiValidez(String nombreJndi, String validez);

	/**
	 * Returns the systems whose validez equals the argument, ordered by codigo, with instalaciones
	 * and perfiles loaded.
	 */
	public List<ISistema> findByValidez(String validez);
	
	/**
	 * Sets validez on the given system and persists it. A null system is ignored.
	 */
	public void actualizarValidez(ISistema sistema, String nuevaValidez);
	
	/**
	 * Same query and order as findByValidez, but instalaciones and perfiles are not loaded, so
	 * callers must not rely on them.
	 */
	public List<ISistema> findByValidezSinPoblar(String validez);
	
	/**
	 * Obtiene todos los sistemas relacionados con el perfil indicado
	 * 
	 * @param perfil
	 * @return
	 */
	public List<ISistema> obtenerSistemasPorPerfil(Perfil perfil);
}
