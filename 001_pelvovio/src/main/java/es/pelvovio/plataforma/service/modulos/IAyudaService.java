/*
 * Maintains ITemaAyuda topics and IAyuda entries. Insert, modify and delete each take the whole
 * object, and the queries search by id, title, description, module id or name, or topic.
 * poblarArbol builds an ITree for a module from the same module id and name keys. Every method
 * declares ArchitectureException.
 */
package es.pelvovio.plataforma.service.modulos;

import com.jenkov.prizetags.tree.itf.ITree;
import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.service.IConfigurableService;
import java.util.List;

/**
 * <b>IAyudaService.java</b> Interfaz implementada por AyudaServiceImpl.
 */
public interface IAyudaService extends IConfigurableService {

	public void insertarTemaAyuda(ITemaAyuda tema) throws ArchitectureException;

	public void modificarTemaAyuda(ITemaAyuda tema) throws ArchitectureException;

	public void eliminarTemaAyuda(ITemaAyuda tema) throws ArchitectureException;

	public void insertarAyuda(IAyuda ayuda) throws ArchitectureException;

	public void modificarAyuda(IAyuda ayuda) throws ArchitectureException;

	public void eliminarAyuda(IAyuda ayuda) throws ArchitectureException;

	/**
	 * Full topic filter over five keys; obtenerTemasAyudaIlike below takes only title, description
	 * and module name.
	 */
	public List<ITemaAyuda> obtenerTemasAyuda(Long id, String titulo, String descripcion, Long idModulo, String nombreModulo) throws ArchitectureException;

	public List<ITemaAyuda> obtenerTemasAyudaIlike(String titulo, String descripcion, String nombreModulo) throws ArchitectureException;

	public List<ITemaAyuda> obtenerTemasAyudaPorTitulo(String titulo) throws ArchitectureException;

	public List<ITemaAyuda> obtenerTemasAyudaPorDescripcion(String descripcion) throws ArchitectureException;

	/**
	 * Entry filter that takes the topic-level keys plus an ITemaAyuda as a sixth filter.
	 */
	public List<IAyuda> obtenerAyuda(Long id, String titulo, String descripcion, Long idModulo, String nombreModulo, ITemaAyuda temaAyuda) throws ArchitectureException;

	/**
	 * Title search narrowed by both the module id and the module name.
	 */
	public List<IAyuda> obtenerAyudaPorTitulo(String titulo, Long idModulo, String nombreModulo) throws ArchitectureException;

	public List<IAyuda> obtenerAyudaPorDescripcion(String descripcion) throws ArchitectureException;

	public List<IAyuda> obtenerAyudaPorIdModulo(Long idModulo) throws ArchitectureException;

	/**
	 * Lists the entries under one topic, passed as the whole ITemaAyuda object rather than an id.
	 */
	public List<IAyuda> obtenerAyudaPorTemaAyuda(ITemaAyuda temaAyuda) throws ArchitectureException;

	public List<ITemaAyuda> obtenerTemasAyudaPorNombreModulo(String nombreModulo) throws ArchitectureException;

	public List<IAyuda> obtenerAyudaPorNombreModulo(String nombreModulo) throws ArchitectureException;

	/**
	 * Returns the help tree as an ITree from the prizetags library, keyed by the same module id
	 * and name pair used by the searches.
	 */
	public ITree poblarArbol(Long idModulo, String nombreModulo) throws ArchitectureException;
}
