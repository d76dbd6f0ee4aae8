/*
 * Data access for ModuloConsulta records keyed by Long, searched by procedure, by procedure and
 * definition, or by id.
 */
package es.pelvovio.plataforma.modulos.dao;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.modulos.ModuloConsulta;

import java.util.List;

public interface IModuloConsultaDAO extends IGenericDAO<ModuloConsulta,Long> {

	/**
	 * The only finder here that declares ArchitectureException.
	 */
	List<ModuloConsulta> findByProcedimiento(String procedimiento) throws ArchitectureException;
	List<ModuloConsulta> findAllFiltrando(String procedimiento, String definicion);
	List<ModuloConsulta> findIdFiltrando(Long id);
}
