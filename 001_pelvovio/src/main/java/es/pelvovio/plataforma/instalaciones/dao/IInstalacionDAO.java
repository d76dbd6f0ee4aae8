/*
 * Declares the installation lookups on top of the generic DAO contract: ordered lists with or
 * without "ADMINISTRACION", modifiable installations, lookups by name or by connection profile,
 * and lookup by id. FiltradoInstalacion tells obtenerInstalacionPorId which related collections to
 * read before returning.
 */
package es.pelvovio.plataforma.instalaciones.dao;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.instalaciones.IInstalacion;
import es.pelvovio.plataforma.modulos.dao.IGenericDAO;

import java.util.List;
import java.util.Set;

public interface IInstalacionDAO extends IGenericDAO<IInstalacion, Long> {
	
	/**
	 * Dados el id de la instalación y un tipo de filtrado obtiene el grafo de la instalación.
	 * @param instalacion
	 * @return
	 * @throws ArchitectureException
	 */
	public IInstalacion obtenerInstalacionPorId(Long instalacion, FiltradoInstalacion filtrado) throws ArchitectureException;
	
	public Set<IInstalacion> obtenerInstalacionesPorNombre (String nombreInstalacion) throws ArchitectureException;
	
	public List<IInstalacion> obtenerInstalacionesOrdenadas () throws ArchitectureException;
	
	public List<IInstalacion> obtenerTodasInstalacionesOrdenadas () throws ArchitectureException;
		
	public List<IInstalacion> obtenerInstalacionesPobladasOrdenadas () throws ArchitectureException;

	public List<IInstalacion> obtenerInstalacionesPorPerfilConexionTrewa (String perfilConexion) throws ArchitectureException;

	public List<IInstalacion> obtenerInstalacionesModificables () throws ArchitectureException;

	/**
	 * HibernateInstalacionDAO compares the constants themselves, so the codes "1" to "4" matter
	 * only to callers of getValor.
	 */
	public enum FiltradoInstalacion {
		DEFINICION("1"),SISTEMA("2"),NINGUNO("3"),TODOS("4");
		
		private String valores;
		
		public String getValor() {
			return valores;
		}

		FiltradoInstalacion(String valores){
			this.valores = valores;
		}
	}
}
