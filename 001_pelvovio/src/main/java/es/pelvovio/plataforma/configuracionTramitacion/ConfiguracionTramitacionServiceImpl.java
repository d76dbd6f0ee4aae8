package es.pelvovio.plataforma.configuracionTramitacion;

import es.pelvovio.plataforma.PTWanda.PTWandaServiceImpl;
import es.pelvovio.plataforma.service.IConfigurableService;
import es.pelvovio.plataforma.service.IConfiguracionSistemaService;
import es.pelvovio.plataforma.service.usuarios.IUsuario;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.util.Resources;

import trewa.bd.trapi.trapiadm.TrAPIADM;
import trewa.bd.trapi.trapiadm.TrAPIADMFactory;
import trewa.bd.trapi.trapiui.TrAPIUI;
import trewa.bd.trapi.trapiui.TrAPIUIFactory;
import trewa.bd.trapi.trapiui.tpo.TrConstanteGn;
import trewa.exception.TrException;

/**
 * configuracinTramitacion service Implementation.
 */
public class ConfiguracionTramitacionServiceImpl extends PTWandaServiceImpl
		implements IConfigurableService {

	private IConfiguracionSistemaService confService;
	private TrAPIUI apiUI;
	private TrAPIADM apiADM;

	private IUsuario usuario;
	private ISistema sistema;
	/**
	 * True outside a transaction. iniciarOperacionTransaccion sets it to false, and confirmar or
	 * deshacer sets it back. recrearApiUI reads it when it builds a new apiUI.
	 */
	private boolean autocommit = true;
	private String idServicio;
	private String jndiTrewa;

	public void setIdServicio(String idServicio) {
		this.idServicio = idServicio;
	}

	public IUsuario getUsuario() {
		return usuario;
	}

	public ISistema getSistema() {
		return sistema;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * es.pelvovio.plataforma.iniciarExpediente.service.IConfiguracionTramitacionService
	 * #setUsuario
	 * (es.pelvovio.plataforma.service.usuarios.IUsuario)
	 */
	@Override
	public void setUsuario(IUsuario usuario) {
		// Only a real change of user closes the open sessions, judged by equals. Setting an equal
		// user keeps them. The next getApiUI() or getApiADM() builds a new API registered with the
		// new user's code.
		if (((this.usuario == null && usuario != null) || (this.usuario != null && !this.usuario
				.equals(usuario)))) {
			this.usuario = usuario;

			if (apiUI != null) {
				apiUI.cerrarSesion();
				apiUI = null;
			}
			if (apiADM != null) {
				apiADM.cerrarSesion();
				apiADM = null;
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * es.pelvovio.plataforma.iniciarExpediente.service.IConfiguracionTramitacionService
	 * #setSistema
	 * (es.pelvovio.plataforma.sistema.ISistema)
	 */
	@Override
	public void setSistema(ISistema sistema) {
		// A change of system closes the session because the system code is fixed when getApiUI()
		// creates the API with jndiTrewa.
		if (((this.sistema == null && sistema != null) || (this.sistema != null && !this.sistema
				.equals(sistema)))) {
			this.sistema = sistema;
			if (apiUI != null) {
				apiUI.cerrarSesion();
				apiUI = null;
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * es.pelvovio.plataforma.iniciarExpediente.service.IConfiguracionTramitacionService
	 * #cerrarApiTramitador()
	 */
	@Override
	public void cerrarApiTramitador() {
		// Closes the open session and drops the reference. The next getApiUI() builds a new
		// instance.
		if (apiUI != null) {
			apiUI.cerrarSesion();
		}
		apiUI = null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see es.pelvovio.plataforma.service.IConfigurableService#
	 * deshacerOperacion ()
	 */
	@Override
	public Boolean deshacerOperacion() {
		return getApiUI().rollback();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see es.pelvovio.plataforma.service.IConfigurableService#
	 * confimarOperacion()
	 */
	@Override
	public Boolean confimarOperacion() {
		// Auto-commit is forced on only for this commit. The previous mode is then restored, so a
		// caller working without auto-commit stays that way.
		boolean autocommit = getApiUI().getAutoCommit();
		getApiUI().setAutoCommit(true);
		boolean res = getApiUI().commit();
		getApiUI().setAutoCommit(autocommit);
		return res;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see es.pelvovio.plataforma.service.IConfigurableService#
	 * desmarcarAutoCommit ()
	 */
	@Override
	public void desmarcarAutoCommit() {
		// Saves the current mode for marcarAutoCommit. A second call before marcarAutoCommit
		// overwrites the saved value with false.
		autocommit = getApiUI().getAutoCommit();
		getApiUI().setAutoCommit(false);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see es.pelvovio.plataforma.service.IConfigurableService#
	 * marcarAutoCommit()
	 */
	@Override
	public void marcarAutoCommit() {
		getApiUI().setAutoCommit(autocommit);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see es.pelvovio.plataforma.service.IConfigurableService#
	 * iniciarOperacionTransaccion ()
	 */
	@Override
	public void iniciarOperacionTransaccion() {
		// The closed session is replaced on the next getApiUI(). Because autocommit is false by
		// then, recrearApiUI gives the new API auto-commit off and a fixed connection.
		if (apiUI != null && apiUI.hayConexion()) {
			apiUI.cerrarSesion();
			apiUI = null;
		}
		autocommit = false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * es.pelvovio.plataforma.iniciarExpediente.service.IConfiguracionTramitacionService
	 * #confirmarOperacionTransaccion()
	 */
	@Override
	public Boolean confirmarOperacionTransaccion() {
		// With no open connection there is nothing to commit, and true is returned. Closing the
		// session and resetting the flag makes the next API use the normal mode.
		Boolean res = new Boolean(true);
		if (apiUI != null && apiUI.hayConexion()) {
			res = apiUI.commit();
			apiUI.cerrarSesion();
			apiUI = null;
		}
		autocommit = true;
		return res;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * es.pelvovio.plataforma.iniciarExpediente.service.IConfiguracionTramitacionService
	 * #deshacerOperacionTransaccion()
	 */
	@Override
	public Boolean deshacerOperacionTransaccion() {
		// Same as confirmarOperacionTransaccion, but with rollback. Returns true when no
		// connection is open.
		Boolean res = new Boolean(true);
		if (apiUI != null && apiUI.hayConexion()) {
			res = apiUI.rollback();
			apiUI.cerrarSesion();
			apiUI = null;
		}
		autocommit = true;
		return res;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * es.pelvovio.plataforma.iniciarExpediente.service.IConfiguracionTramitacionService
	 * #getIDServicio()
	 */
	@Override
	public String getIDServicio() {
		return idServicio;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * es.pelvovio.plataforma.iniciarExpediente.service.IConfiguracionTramitacionService
	 * #setIDServicio(java.lang.String)
	 */
	@Override
	public void setIDServicio(String idServicio) {
		this.idServicio = idServicio;
	}

	/**
	 * 
	 * Este método se utiliza en las clases heredadas para acceder a los datos
	 * de configuración por administración de la transacción actual para un
	 * servicio de PT.
	 * 
	 * @return TrAPIADM.
	 */
	protected TrAPIADM getApiADM() {
		// Rebuilt when missing or when its connection has dropped. A null or empty jndiTrewa falls
		// back to the TrewaConexion property.
		if (apiADM == null || !apiADM.hayConexion()) {
			if (jndiTrewa != null && !jndiTrewa.equals("")) {
				recrearApiADM(jndiTrewa);
			} else {
				recrearApiADM(null);
			}
		}
		return apiADM;
	}

	/**
	 * perfil is used only when rebuilding. A live apiADM is returned as is, even if another
	 * profile created it.
	 */
	protected TrAPIADM getApiADM(String perfil) {
		if (apiADM == null || !apiADM.hayConexion()) {
			recrearApiADM(perfil);
		}
		return apiADM;
	}

	/**
	 * Retorna la api de tramitacion de User Interface(ApiUI) con la que
	 * intervendra el sistema para el servicio actual.
	 * 
	 * @return TrAPIUI
	 */
	protected TrAPIUI getApiUI() {
		// The system code is passed only with jndiTrewa. Otherwise both the connection and the
		// system come from the TrewaConexion and TrewaSistema properties.
		if (apiUI == null || !apiUI.hayConexion()) {
			if (jndiTrewa != null && !jndiTrewa.equals("")) {
				if (sistema != null)
					recrearApiUI(jndiTrewa, sistema.getCodigo());
				else
					recrearApiUI(jndiTrewa, null);
			} else {
				recrearApiUI(null, null);
			}
		}
		return apiUI;
	}

	/**
	 * perfil and sistema apply only when rebuilding. A live apiUI is returned unchanged.
	 */
	protected TrAPIUI getApiUI(String perfil, String sistema) {
		if (apiUI == null || !apiUI.hayConexion()) {
			recrearApiUI(perfil, sistema);
		}
		return apiUI;
	}

	private void recrearApiUI(String perfil, String sistema) {
		// With a null or empty perfil, the sistema argument is ignored as well.
		if (perfil == null || perfil.equals("")) {
			apiUI = TrAPIUIFactory.crearAPIUI(
					Resources.getPropiedad("TrewaConexion"),
					Resources.getPropiedad("TrewaSistema"));
		} else {
			apiUI = TrAPIUIFactory.crearAPIUI(perfil, sistema);
		}
		if (apiUI != null) {
			if (getUsuario() != null && !"".equals(getUsuario()))
				try {

					apiUI.establecerUsuarioSistema(getUsuario()
							.getCodUsuario());
				} catch (TrException e1) {
					// A failure to register the user is printed, and the API is kept without it.
					e1.printStackTrace();
				}
			// Outside a transaction, only the exact value "true" of conexion_tramitador_fija fixes
			// the connection. Inside one, the connection is always fixed and auto-commit is off,
			// so work stays pending until confirmar or deshacer.
			if (isAutocommit()) {
				String conexionFija = Resources
						.getPropiedad("conexion_tramitador_fija");
				if ("true".equals(conexionFija)) {
					apiUI.establecerConexionFija(true);
				} else {
					apiUI.establecerConexionFija(false);
				}
			} else {
				apiUI.setAutoCommit(false);
				apiUI.establecerConexionFija(true);

			}
		}
	}

	private void recrearApiADM(String perfil) {
		if (perfil == null || perfil.equals("")) {
			apiADM = TrAPIADMFactory.crearAPIADM(Resources.getPropiedad("TrewaConexion"));
		} else {
			apiADM = TrAPIADMFactory.crearAPIADM(perfil);
		}
		if (apiADM != null) {
			if (getUsuario() != null && !"".equals(getUsuario()))
				try {
					apiADM.establecerUsuarioSistema(getUsuario()
							.getCodUsuario());
				} catch (TrException e1) {
					e1.printStackTrace();
				}
			// The ADM API ignores the autocommit flag and always follows the property.
			String conexionFija = Resources
					.getPropiedad("conexion_tramitador_fija");
			if ("true".equals(conexionFija)) {
				apiADM.establecerConexionFija(true);
			} else {
				apiADM.establecerConexionFija(false);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * es.pelvovio.plataforma.service.IConfigurableService#obtenerVersionTrewa
	 * ()
	 */
	@Override
	public String obtenerVersionTrewa() {
		/**
		 * Se recoge la version del trewa
		 */
		String version = "";
		TrConstanteGn[] resultados;
		try {
			resultados = this.getApiUI().obtenerConstantesGenerales("TRVERS",
					null, null);
			// The version is taken only when exactly one TRVERS constant is returned. None,
			// several, or a TrException all give "".
			if (resultados != null && resultados.length == 1) {
				version = resultados[0].getVALOR();
			}
		} catch (TrException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * @return the confService
	 */
	public IConfiguracionSistemaService getConfService() {
		return confService;
	}

	/**
	 * @param confService
	 *            the confService to set
	 */
	public void setConfService(IConfiguracionSistemaService confService) {
		this.confService = confService;
	}

	public boolean isAutocommit() {
		return autocommit;
	}

	public void setAutocommit(boolean autocommit) {
		this.autocommit = autocommit;
	}

	/**
	 * @return the jndiTrewa
	 */
	@Override
	public String getJndiTrewa() {
		return jndiTrewa;
	}

	/**
	 * @param jndiTrewa
	 *            the jndiTrewa to set
	 */
	@Override
	public void setJndiTrewa(String jndiTrewa) {
		this.jndiTrewa = jndiTrewa;
	}
}
