/*
 * Profile service that passes lookups and writes to the injected IPerfilDAO, which must be set
 * through setPerfilDAO or the public field before any call. agregarPerfil first looks for a stored
 * profile with the same idPerfil and system: a new one is inserted, while an existing one only has
 * its name synced through actualizarPerfil. Queries that take no validez argument fix it to
 * Perfil.VALIDO.
 */
package es.pelvovio.plataforma.visibilidad.perfil;

import es.pelvovio.plataforma.PTWanda.PTWandaServiceImpl;
import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.service.visibilidad.perfil.IPerfilService;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.visibilidad.perfil.dao.IPerfilDAO;

import java.util.List;

public class PerfilServiceImpl extends PTWandaServiceImpl implements
		IPerfilService {
	
	// Variables para la inyección
	public IPerfilDAO perfilDAO;

	/**
	 * @see es.pelvovio.plataforma.service.visibilidad.perfil.IPerfilService#agregarPerfil(es.pelvovio.plataforma.visibilidad.perfil.Perfil)
	 */
	@Override
	public Perfil agregarPerfil(Perfil perfil) throws   ArchitectureException {
		// The match uses idPerfil together with the system, so the same reference in two systems
		// is treated as two profiles.
		Perfil actual = this.perfilDAO.obtenerPerfilPorIdTramitador(perfil
				.getIdPerfil(), perfil.getSistema());
		// New profile: it is stored only when idPerfil is set, and the result is then re-read from
		// the DAO by perfil.getId() after the insert.
		if (actual == null) {
			if (perfil.getIdPerfil() != null) {
				this.perfilDAO.insert(perfil);
				return this.perfilDAO.findById(perfil.getId());
			} else {
				// With no idPerfil nothing is stored and the argument is returned unchanged.
				return perfil;
			}
		} else {
			// Existing profile: only the name is synced, and equals is called on the stored name,
			// so that name must be non-null here.
			if (!actual.getNombre().equals(perfil.getNombre())) {
				actual.setNombre(perfil.getNombre());
				this.actualizarPerfil(actual);				
			}
			// A null return means the profile already existed, whether or not its name was
			// updated.
			return null;
		}
	}

	/**
	 * @see es.pelvovio.plataforma.service.visibilidad.perfil.IPerfilService#borrarPerfil(es.pelvovio.plataforma.visibilidad.perfil.Perfil)
	 */
	@Override
	public void borrarPerfil(Perfil perfil) throws   ArchitectureException {
		// The argument is handed straight to the DAO, with no lookup by idPerfil or system first.
		this.perfilDAO.delete(perfil);
	}

	/**
	 * @see es.pelvovio.plataforma.service.visibilidad.perfil.IPerfilService#actualizarPerfil(es.pelvovio.plataforma.visibilidad.perfil.Perfil)
	 */
	@Override
	public Perfil actualizarPerfil(Perfil perfil) throws ArchitectureException  {
		// Only profiles that already have an id are written; without one, the argument comes back
		// with no DAO call.
		if (perfil.getId() != null) {
			this.perfilDAO.update(perfil);
		} else {
			return perfil;
		}
		// Re-reading after the update returns what the DAO holds rather than the object passed in.
		return this.perfilDAO.findById(perfil.getId());
	}

	/**
	 * @see es.pelvovio.plataforma.service.visibilidad.perfil.IPerfilService#obtenerPerfilPorId(java.lang.String)
	 */
	@Override
	public Perfil obtenerPerfilPorId(String id) throws   ArchitectureException  {
	    // id must be a decimal number such as "42"; "abc" or null throws NumberFormatException
	    // before the DAO is reached.
	    return this.perfilDAO.findById(new Long(id));		
	}

	/**
	 * @see es.pelvovio.plataforma.service.visibilidad.perfil.IPerfilService#obtenerPerfilPorIdTramitador(java.lang.String)
	 */
	@Override
	@Deprecated
	public Perfil obtenerPerfilPorIdTramitador(String idTramitador)
			throws   ArchitectureException  { 
		// This overload passes no system, so the DAO decides which profile a reference shared
		// across systems resolves to.
		return this.perfilDAO.obtenerPerfilPorIdTramitador(idTramitador);
	}
	

	/**
	 * @see es.pelvovio.plataforma.service.visibilidad.perfil.IPerfilService#obtenerPerfilPorIdTramitador(java.lang.String, es.pelvovio.plataforma.sistema.ISistema)
	 */
	@Override
	public Perfil obtenerPerfilPorIdTramitador(String idTramitador, ISistema sistema)
			throws   ArchitectureException  { 
		return this.perfilDAO.obtenerPerfilPorIdTramitador(idTramitador, sistema);
	}

	/**
	 * @see es.pelvovio.plataforma.service.visibilidad.perfil.IPerfilService#obtenerPerfilPorNombre(java.lang.String)
	 */
	@Override
	@Deprecated
	public List<Perfil> obtenerPerfilPorNombre(String nombrePerfil)
			throws   ArchitectureException  {
		// Only profiles whose validez is VALIDO are requested.
		return this.perfilDAO.obtenerPerfilPorNombre(nombrePerfil, Perfil.VALIDO);
	}
	
	/**
	 * @see es.pelvovio.plataforma.service.visibilidad.perfil.IPerfilService#obtenerPerfilPorNombre(java.lang.String, es.pelvovio.plataforma.sistema.ISistema)
	 */
	@Override
	public List<Perfil> obtenerPerfilPorNombre(String nombrePerfil, ISistema sistema)
			throws   ArchitectureException  {
		// Same VALIDO filter as the one-argument overload, but limited to the given system.
		return this.perfilDAO.obtenerPerfilPorNombre(nombrePerfil, Perfil.VALIDO, sistema);
	}

	/**
	 * @see es.pelvovio.plataforma.service.visibilidad.perfil.IPerfilService#obtenerPerfilPorSistema(es.pelvovio.plataforma.sistema.ISistema)
	 */
	@Override
	public List<Perfil> obtenerPerfilPorSistema(ISistema sistema)
			throws   ArchitectureException {
		return this.perfilDAO.obtenerPerfilesPorSistema(sistema, Perfil.VALIDO);
	}	
	
	/**
	 * @see es.pelvovio.plataforma.service.visibilidad.perfil.IPerfilService#obtenerPerfilPorSistema(es.pelvovio.plataforma.sistema.ISistema, java.lang.String)
	 */
	@Override
	public List<Perfil> obtenerPerfilPorSistema(ISistema sistema, String validez)
			throws   ArchitectureException {
		// validez is passed through unchecked, so VALIDO, NOVALIDO or any other string reaches the
		// query.
		return this.perfilDAO.obtenerPerfilesPorSistema(sistema, validez);
	}

	/**
	 * @see es.pelvovio.plataforma.service.visibilidad.perfil.IPerfilService#obtenerPerfilesModulo(String)
	 */
	@Override
	public List<Perfil> obtenerPerfilesModulo(String idModulo) throws ArchitectureException {
		return this.perfilDAO.obtenerPerfilesModulo(idModulo);
	}
	
	/**
	 * @see es.pelvovio.plataforma.service.visibilidad.perfil.IPerfilService#obtenerPerfilesPorIds(java.util.List)
	 */	
	@Override
	public List<Perfil> obtenerPerfilesPorIds(List<Long> listaPerfiles) throws ArchitectureException {
		return this.perfilDAO.obtenerPerfilesPorIds(listaPerfiles);
	}	
	
	/**
	 * @see es.pelvovio.plataforma.service.visibilidad.perfil.IPerfilService#obtenerPerfiles()
	 */	
	@Override
	public List<Perfil> obtenerPerfiles() throws ArchitectureException {
		// No validez filter is passed here, unlike the name and system queries.
		return this.perfilDAO.findAll();
	}	
	
	/**
	 * @return the perfilDAO
	 */
	public IPerfilDAO getPerfilDAO() {
		return perfilDAO;
	}

	/**
	 * @param perfilDAO the perfilDAO to set
	 */
	public void setPerfilDAO(IPerfilDAO perfilDAO) {
		this.perfilDAO = perfilDAO;
	}
}
