package es.pelvovio.plataforma.usuarios;

import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.service.usuarios.IUsuario;
import es.pelvovio.plataforma.visibilidad.perfil.Perfil;
import es.pelvovio.plataforma.web.UsuarioWeb;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import trewa.bd.trapi.trapiui.TrAPIUI;
import trewa.bd.trapi.trapiui.tpo.TrPerfilUsuario;
import trewa.bd.trapi.trapiui.tpo.TrUsuario;
import trewa.exception.TrException;

/**
 * Adapts a TrUsuario to IUsuario. Getters and setters work on the wrapped TrUsuario, so changes
 * are visible to anyone holding getInstanciaEnMotorTramitacion(). The API is kept only to read
 * the user's profiles.
 */
public class UsuarioTrewa implements IUsuario, Serializable {

	private static final long serialVersionUID = -2871465093817426391L;

	private TrUsuario usuario;

	private transient TrAPIUI apiUI;

	/**
	 * Usuario identificado en la aplicacion web que corresponde a este usuario.
	 */
	private UsuarioWeb usuarioIdentificado;

	/**
	 * Loads the user with the given code from the engine. If the engine has no such user, or the
	 * lookup fails, the object holds only that code.
	 */
	public UsuarioTrewa(final String codUsuario, final TrAPIUI apiUI) {
		this.apiUI = apiUI;
		try {
			TrUsuario[] usuarios = apiUI.obtenerUsuarios(codUsuario, null, null);
			if (usuarios != null && usuarios.length > 0) {
				this.usuario = usuarios[0];
			}
		} catch (TrException e) {
			e.printStackTrace();
		}
		if (this.usuario == null) {
			this.usuario = new TrUsuario();
			this.usuario.setCODUSUARIO(codUsuario);
		}
	}

	public UsuarioTrewa(final TrUsuario usuario, final TrAPIUI apiUI) {
		this.usuario = usuario;
		this.apiUI = apiUI;
	}

	public String getNombre() {
		return usuario.getNOMBRE();
	}

	public String getIdentificador() {
		return usuario.getIDENTIFICADOR();
	}

	public String getEmail() {
		return usuario.getEMAIL();
	}

	public String getCodUsuario() {
		return usuario.getCODUSUARIO();
	}

	public String getClave() {
		return usuario.getCLAVE();
	}

	public String getApellido1() {
		return usuario.getAPELLIDO1();
	}

	public String getApellido2() {
		return usuario.getAPELLIDO2();
	}

	public String getSexo() {
		return usuario.getSEXO();
	}

	public Timestamp getFechaBaja() {
		return usuario.getFECHABAJA();
	}

	public void setNombre(String nombre) {
		usuario.setNOMBRE(nombre);
	}

	public void setIdentificador(String identificador) {
		usuario.setIDENTIFICADOR(identificador);
	}

	public void setEmail(String email) {
		usuario.setEMAIL(email);
	}

	public void setCodUsuario(String codUsuario) {
		usuario.setCODUSUARIO(codUsuario);
	}

	public void setClave(String clave) {
		usuario.setCLAVE(clave);
	}

	public void setApellido1(String apellido1) {
		usuario.setAPELLIDO1(apellido1);
	}

	public void setApellido2(String apellido2) {
		usuario.setAPELLIDO2(apellido2);
	}

	public void setSexo(String sexo) {
		usuario.setSEXO(sexo);
	}

	public void setFechaBaja(Timestamp fechaBaja) {
		usuario.setFECHABAJA(fechaBaja);
	}

	/**
	 * Queries the engine on every call. Each profile carries its engine reference and name.
	 */
	public List<Perfil> getPerfiles() throws BusinessException {
		List<Perfil> perfiles = new ArrayList<Perfil>();
		try {
			TrPerfilUsuario[] perfilesUsuario = apiUI.obtenerPerfilesUsuario(getCodUsuario(), null, null);
			if (perfilesUsuario != null) {
				for (TrPerfilUsuario perfil : perfilesUsuario) {
					perfiles.add(new Perfil(perfil.getREFPERFILUSU().getPkVal().toString(), perfil.getNOMBRE(), null));
				}
			}
		} catch (TrException e) {
			throw new BusinessException("MENS_TREWA_0036_ERROR_RECUPERANDO_PERFILES");
		}
		return perfiles;
	}

	public void setUsuarioIdentificado(UsuarioWeb usuarioIdentificado) {
		this.usuarioIdentificado = usuarioIdentificado;
	}

	public UsuarioWeb getUsuarioIdentificado() {
		return usuarioIdentificado;
	}

	public Object getInstanciaEnMotorTramitacion() {
		return usuario;
	}

	/**
	 * El API de Trewa con el que se creo el usuario.
	 */
	protected TrAPIUI getApiUI() {
		return apiUI;
	}

}
