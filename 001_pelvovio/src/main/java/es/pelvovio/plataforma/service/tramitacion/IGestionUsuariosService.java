/*
 * Declares the user-management operations of a service built on IConfigurableService. It reads a
 * user's profiles and looks users up by identifier, code or NIF. It lists, adds and removes the
 * users assigned to an expediente, and lists the Trewa organisms (TrOrganismo) linked to a user or
 * work post. The assignment methods take an IExpediente together with an IUsuario, the type the
 * lookup methods return.
 */
package es.pelvovio.plataforma.service.tramitacion;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.service.IConfigurableService;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.usuarios.IUsuario;
import es.pelvovio.plataforma.service.usuarios.IUsuarioAsignado;
import es.pelvovio.plataforma.visibilidad.perfil.Perfil;
import java.util.List;
import trewa.bd.trapi.trapiui.tpo.TrOrganismo;

/**
 * <b>IGestionUsuariosService.java</b> Interfaz implementada por GestionUsuariosServiceImpl.
 */
public interface IGestionUsuariosService extends IConfigurableService {

	public List<Perfil> obtenerPerfilUsuario(String usuarioIdentificador) throws BusinessException;

	/**
	 * Overload that adds perfilConexion to the profile lookup by user identifier.
	 */
	public List<Perfil> obtenerPerfilUsuario(String usuarioIdentificador, String perfilConexion) throws BusinessException;

	/**
	 * Declares only BusinessException, while obtenerUsuarioPorNif and obtenerUsuarioPorCodigo also
	 * declare ArchitectureException, so callers catch different sets.
	 */
	public IUsuario obtenerUsuario(String identificador) throws BusinessException;

	/**
	 * The IUsuario is passed alongside the expediente, so the result may depend on who asks as
	 * well as on the expediente.
	 */
	public List<IUsuarioAsignado> obtenerUsuariosAsignadosExpediente(IExpediente expediente, IUsuario usuario) throws ArchitectureException, BusinessException;

	/**
	 * Searches by identifier and name parts among the users not assigned to the given expediente.
	 */
	public List<IUsuario> obtenerUsuariosNoAsignadosExp(String identificador, String nombre, String apellido1, String apellido2, IExpediente expediente) throws ArchitectureException, BusinessException;

	/**
	 * razon and tipo arrive as plain Strings; their accepted values are not checked by this
	 * signature.
	 */
	public void insertarUsuarioAsignado(IUsuario usuario, IExpediente expediente, String razon, String tipo) throws ArchitectureException, BusinessException;

	public void eliminarAsignadosExpediente(String idUsuario, IExpediente expediente) throws ArchitectureException, BusinessException;

	/**
	 * Returns a List even though it looks up by one code, so callers must handle zero or several
	 * matches.
	 */
	public List<IUsuario> obtenerUsuarioPorCodigo(String codigoUsuario) throws ArchitectureException, BusinessException;

	public IUsuario obtenerUsuarioPorNif(String nif) throws ArchitectureException, BusinessException;

	public List<IUsuario> buscarUsuarios(String identificador, String nombre, String apellido1, String apellido2, IUsuario usuarioActual) throws ArchitectureException, BusinessException;

	/**
	 * The four organism lookups from here on declare no checked exception, so any failure can only
	 * surface as an unchecked one.
	 */
	public List<TrOrganismo> obtenerOrgDelUsuario(String codUsuario);

	public List<TrOrganismo> obtenerOrgDelUsuario(String codUsuario, String codPuestoTrabajo);

	public List<TrOrganismo> obtenerOrgDelUsuarioPorPuestoTrabajo(String codUsuario, String codPuestoTrabajo, String refOrganismoPto);

	public List<TrOrganismo> obtenerOrganismosPorPuesto(String codUsuario, String codPuestoTrabajo, String refOrganismoPto);

	/**
	 * Overload that adds perfilConexion to the post-based organism lookup.
	 */
	public List<TrOrganismo> obtenerOrganismosPorPuesto(String codUsuario, String codPuestoTrabajo, String refOrganismoPto, String perfilConexion);
}
