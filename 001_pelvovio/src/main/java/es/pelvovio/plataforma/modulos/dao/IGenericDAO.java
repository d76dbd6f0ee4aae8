package es.pelvovio.plataforma.modulos.dao;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * Interfaz padre genérica para DAOS. La implementación por defecto de la
 * capa DAO sera mediante Hibernate.
 *
 * @param <T> clase
 * @param <ID> identificador 
 */

public interface IGenericDAO<T, ID extends Serializable> {

	/**
	 * Encontrar la entidad por su identificador
	 * 
	 * @param id identificador
	 * @return {@link T}
	 */
	T findById(ID id);
	
	/**
	 * Obtener entidad sin cerrar
	 * @param id
	 * @return T
	 */
	T findByIdWithoutClose(ID id);

	/**
	 * Obtener todos los elementos
	 * 
	 * @return {@link T}
	 */
	List<T> findAll();

	/**
	 * Borrar todos los elementos
	 * @throws ArchitectureException
	 */
	void deleteAll()  throws ArchitectureException;

	/**
	 * Inserta una entidad
	 * 
	 * @param entidad entidad
	 * @throws ArchitectureException
	 */
	void insert(T entidad) throws ArchitectureException;

	/**
	 * Eliminar una entidad
	 * 
	 * @param entidad entidad
	 * @throws ArchitectureException
	 */
	void delete(T entidad) throws ArchitectureException;

	/**
	 * Actualizar la entidad
	 * 
	 * @param entidad entidad
	 * @throws ArchitectureException
	 */
	void update(T entidad) throws ArchitectureException;    
   
}
