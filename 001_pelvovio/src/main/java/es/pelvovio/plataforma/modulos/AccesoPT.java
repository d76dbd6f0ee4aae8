package es.pelvovio.plataforma.modulos;

import es.pelvovio.plataforma.service.modulos.IAccesoPT;

import java.io.Serializable;
import java.util.Date;

/**
 * Clase AccesoPT que representa un acceso a un puesto de trabajo y que
 * implementa el interfaz IAccesoPT que define los metodos de este
 */
public class AccesoPT implements IAccesoPT, Serializable {

	/**
	 * Changing this value stops previously serialized AccesoPT instances from being read back.
	 */
	private static final long serialVersionUID = -2950964550629581974L;

	private Long id;

	private String codigoUsuario;

	private String codigoPuestoTrabajo;

	private String codigoUnidadOrg;

	/**
	 * fechaLogin and fechaLogout keep the caller's Date objects, not copies, so mutating them
	 * afterwards changes this access too.
	 */
	private Date fechaLogin;

	private Date fechaLogout;

	private String tipoAcceso;

	private Long sistema;

	/**
	 * Leaves every field null until the setters fill it.
	 */
	public AccesoPT() {
		super();
	}

	/**
	 * The only constructor that sets id; codigoUnidadOrg and sistema stay null.
	 */
	public AccesoPT(Long id, String codigoUsuario,
			String codigoPuestoTrabajo, Date fechaLogin, Date fechaLogout,
			String tipoAcceso) {
		super();
		this.id = id;
		this.codigoUsuario = codigoUsuario;
		this.codigoPuestoTrabajo = codigoPuestoTrabajo;
		this.fechaLogin = fechaLogin;
		this.fechaLogout = fechaLogout;
		this.tipoAcceso = tipoAcceso;
	}

	/**
	 * Leaves id, codigoUnidadOrg and sistema null.
	 */
	public AccesoPT(String codigoUsuario, String codigoPuestoTrabajo,
			Date fechaLogin, Date fechaLogout, String tipoAcceso) {
		super();
		this.codigoUsuario = codigoUsuario;
		this.codigoPuestoTrabajo = codigoPuestoTrabajo;
		this.fechaLogin = fechaLogin;
		this.fechaLogout = fechaLogout;
		this.tipoAcceso = tipoAcceso;
	}

	/**
	 * Same as the previous constructor plus codigoUnidadOrg; id and sistema stay null.
	 */
	public AccesoPT(String codigoUsuario, String codigoPuestoTrabajo,
			String codigoUnidadOrg, Date fechaLogin, Date fechaLogout,
			String tipoAcceso) {
		super();
		this.codigoUsuario = codigoUsuario;
		this.codigoPuestoTrabajo = codigoPuestoTrabajo;
		this.codigoUnidadOrg = codigoUnidadOrg;
		this.fechaLogin = fechaLogin;
		this.fechaLogout = fechaLogout;
		this.tipoAcceso = tipoAcceso;
	}
	
	/**
	 * The only constructor that sets sistema; id still stays null.
	 */
	public AccesoPT(String codigoUsuario, String codigoPuestoTrabajo,
	String codigoUnidadOrg, Date fechaLogin, Date fechaLogout,
	String tipoAcceso, Long sistema) {
		super();
		this.codigoUsuario = codigoUsuario;
		this.codigoPuestoTrabajo = codigoPuestoTrabajo;
		this.codigoUnidadOrg = codigoUnidadOrg;
		this.fechaLogin = fechaLogin;
		this.fechaLogout = fechaLogout;
		this.tipoAcceso = tipoAcceso;
		this.sistema = sistema;
	}

	public Long getId() {
		return id;
	}

	/**
	 * Establece el identificador del acceso.
	 */
	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * Obtiene el identificador del usuario. Es la identificacion del usuario.
	 */
	public String getCodigoUsuario() {
		return codigoUsuario;
	}

	/**
	 * Establece el identificador del usuario. Es la identificacion del usuario.
	 */
	public void setCodigoUsuario(String codigoUsuario) {
		this.codigoUsuario = codigoUsuario;
	}

	/**
	 * Obtiene el identificador del puestro de trabajo al que ha accedido el
	 * usuario. Es la identificacion física del puesto de trabajo.
	 */
	public String getCodigoPuestoTrabajo() {
		return codigoPuestoTrabajo;
	}

	/**
	 * Establece el identificador del puesto de trabajo al que ha accedido el
	 * usuario. Es la identificacion física del puesto de trabajo.
	 */
	public void setCodigoPuestoTrabajo(String codigoPuestoTrabajo) {
		this.codigoPuestoTrabajo = codigoPuestoTrabajo;
	}

	/**
	 * Obtiene la fecha de login del usuario al puesto de trabajo
	 * 
	 * @return Date
	 */
	public Date getFechaLogin() {
		return fechaLogin;
	}

	/**
	 * Establece la fecha de login del usuario al puesto de trabajo
	 */
	public void setFechaLogin(Date fechaLogin) {
		this.fechaLogin = fechaLogin;
	}

	/**
	 * Obtiene la fecha de logout del usuario al puesto de trabajo
	 * 
	 * @return Date
	 */
	public Date getFechaLogout() {
		return fechaLogout;
	}

	/**
	 * Establece la fecha de logout del usuario al puesto de trabajo
	 */
	public void setFechaLogout(Date fechaLogout) {
		this.fechaLogout = fechaLogout;
	}

	/**
	 * Obtiene el tipo de acceso del usuario al puesto de trabajo.
	 */
	public String getTipoAcceso() {
		return tipoAcceso;
	}

	/**
	 * Establece el tipo de acceso del usuario al puesto de trabajo.
	 */
	public void setTipoAcceso(String tipoAcceso) {
		this.tipoAcceso = tipoAcceso;
	}

	/**
	 * Obtiene el codigo de la unidad organizativa.
	 */
	public String getCodigoUnidadOrg() {
		return codigoUnidadOrg;
	}

	/**
	 * Establece el codigo de la unidad organizativa.
	 * 
	 * @param codigoUnidadOrg
	 */
	public void setCodigoUnidadOrg(String codigoUnidadOrg) {
		this.codigoUnidadOrg = codigoUnidadOrg;
	}

	public Long getSistema() {
		return sistema;
	}

	public void setSistema(Long sistema) {
		this.sistema = sistema;
	}
}
