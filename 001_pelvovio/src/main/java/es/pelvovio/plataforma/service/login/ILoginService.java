/*
 * Declares the login contract on top of the configuration methods of IConfigurableService. It has
 * three validarUsuario overloads that return an IUsuario or throw BusinessException, a
 * profile-scoped variant, a user listing and a work-post lookup for a user id.
 */
package es.pelvovio.plataforma.service.login;

import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.service.IConfigurableService;
import es.pelvovio.plataforma.service.usuarios.IUsuario;

import java.util.List;
import java.util.Map;

public interface ILoginService extends IConfigurableService {

	public abstract IUsuario validarUsuario(String identificador, String clave)
			throws BusinessException;

	public abstract IUsuario validarUsuarioEnPerfilConexion(String identificador, String clave,String perfilConexion)
		throws BusinessException;

	public abstract IUsuario validarUsuario(String identificador)
			throws BusinessException;

	/**
	 * Unlike the validation methods, this declares no checked exception.
	 */
	public abstract List<IUsuario> obtenerUsuarios(String identificador,
			String clave, String idUsuario);

	public abstract IUsuario validarUsuario(String identificador, String clave,
			String idUsuario) throws BusinessException;

	public abstract Map<String, String> obtenerPtoTrabajo(String idUsuario);

}
