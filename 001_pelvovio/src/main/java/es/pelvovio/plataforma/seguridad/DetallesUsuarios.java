/*
 * Loads the login user for the security framework. It looks the user up by code through the
 * inherited API, turns each of the user's profile names into a granted authority, and returns a
 * User built from the stored code and password. Any TrException from the lookup is rethrown as
 * DataRetrievalFailureException.
 */
package es.pelvovio.plataforma.seguridad;

import es.pelvovio.plataforma.configuracionTramitacion.ConfiguracionTramitacionServiceImpl;
import es.pelvovio.plataforma.service.IConfigurableService;

import org.acegisecurity.GrantedAuthority;
import org.acegisecurity.GrantedAuthorityImpl;
import org.acegisecurity.userdetails.User;
import org.acegisecurity.userdetails.UserDetails;
import org.acegisecurity.userdetails.UserDetailsService;
import org.acegisecurity.userdetails.UsernameNotFoundException;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.DataRetrievalFailureException;

import trewa.bd.sql.ClausulaWhere;
import trewa.bd.sql.OperadorWhere;
import trewa.bd.trapi.trapiui.tpo.TrPerfilUsuario;
import trewa.bd.trapi.trapiui.tpo.TrUsuario;
import trewa.exception.TrException;

public class DetallesUsuarios extends ConfiguracionTramitacionServiceImpl implements UserDetailsService, IConfigurableService {

	public UserDetails loadUserByUsername(String username)throws UsernameNotFoundException, DataAccessException{
		User user = null;
		// Starts as an empty array, so a user whose profile lookup returns null still gets a
		// non-null authority list.
		GrantedAuthority[] grantedAuthorities = new GrantedAuthority[0];	
		
		try {
			ClausulaWhere cw = new ClausulaWhere();
			cw.addExpresion(TrUsuario.CAMPO_CODUSUARIO, OperadorWhere.OP_IGUAL, username);
			TrUsuario[] usuarios = getApiUI().obtenerUsuarios(null, cw, null);
			// Zero or several matching rows leave user null, and the check below then rejects the
			// login.
			if (usuarios != null && usuarios.length == 1) {
				TrUsuario usuario = usuarios[0];
				//Lista de perfiles del usuario logado.
				TrPerfilUsuario[] perfilesUsuario = getApiUI().obtenerPerfilesUsuario(usuario.getCODUSUARIO(), null, null);
				if (perfilesUsuario != null) {
					grantedAuthorities = new GrantedAuthority[perfilesUsuario.length];
					int i = 0;
					//Crear lista de perfiles.
					for (TrPerfilUsuario perfilUsuario : perfilesUsuario) {
						// Each profile name becomes one authority, in the order the API returns
						// them.
						grantedAuthorities[i] = new GrantedAuthorityImpl(perfilUsuario.getNOMBRE());
						i++;
					}
				}
				user = new User(usuario.getCODUSUARIO(), usuario.getCLAVE(), true, true, true, true, grantedAuthorities);
			}
			if (user == null)
				throw new UsernameNotFoundException("Usuario no válido");
		} catch (TrException e) {
			throw new DataRetrievalFailureException("Cannot loadUserByUsername userId:" + username + " Exception:" + e.getMessage(), e);
		}

		return new User(user.getUsername(), user.getPassword(), user.isEnabled(), user.isEnabled(),user.isEnabled(), user.isEnabled(), grantedAuthorities);
	}
}
