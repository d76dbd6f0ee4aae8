package es.pelvovio.plataforma.service.login;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.configuracionTramitacion.ConfiguracionTramitacionServiceImpl;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.service.IConfiguracionSistemaService;
import es.pelvovio.plataforma.service.usuarios.IUsuario;
import es.pelvovio.plataforma.usuarios.UsuarioTrewa;
import es.pelvovio.plataforma.util.Resources;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import trewa.bd.sql.ClausulaWhere;
import trewa.bd.sql.OperadorWhere;
import trewa.bd.trapi.trapiui.tpo.TrEmpleado;
import trewa.bd.trapi.trapiui.tpo.TrPerfilUsuario;
import trewa.bd.trapi.trapiui.tpo.TrUsuario;
import trewa.exception.TrException;

/**
 * Implementaci?n de la clase de autenticaci?n de usuarios del escritorio
 * mediante un identificador de usuario y una clave, utilizando la
 * BBDD de Trewa.
 */
public class LoginEscritorioImpl extends ConfiguracionTramitacionServiceImpl
		implements ILoginService {
	// Recursos para obtener los mensajes
	private ResourceBundle mensajes = ResourceBundle
			.getBundle("es.pelvovio.plataforma.resources.mensajes");

	/**
	 * Constructor por defecto.
	 */
	public LoginEscritorioImpl() {
		super();
	}

	/**
	 * Constructor que recibe la implementaci?n del servicio de configuraci?n
	 * del sistema
	 *
	 * @param confService
	 */
	public LoginEscritorioImpl(IConfiguracionSistemaService confService)
			throws ArchitectureException {
		super();
		setConfService(confService);
	}

	/**
	 * Metodo de autenticacion de usuarios a traves de NIF y clave en TREWA.
	 */
	@Override
	public IUsuario validarUsuario(String identificador, String clave)
			throws BusinessException {
		TrPerfilUsuario[] listaPerfiles = null;
		boolean tienePerfilValido = false;

		try {

			ClausulaWhere filtroNIF = new ClausulaWhere();
			filtroNIF.addExpresion(TrUsuario.CAMPO_IDENTIFICADOR,
					OperadorWhere.OP_IGUAL, identificador);
			filtroNIF.addExpresion(TrUsuario.CAMPO_CLAVE, OperadorWhere.OP_IGUAL,
					clave);

			// Validamos el usuario con el NIF y la clave
			TrUsuario[] listaUsuarios = getApiUI().obtenerUsuarios(null,
					filtroNIF, null);

			if (listaUsuarios == null || listaUsuarios.length != 1) {
				throw new BusinessException(
						mensajes.getString("MENS_TREWA_0017_ERROR_AUTENTICACION_USUARIO_NO_LOGADO"));
			}

			// Una vez autenticado el usuario comprobamos si este tiene el
			// suficiente perfil para manejar el escritorio
			if (getSistema() != null) {
				ClausulaWhere filtroPerfilesPorSistema = new ClausulaWhere();
				filtroPerfilesPorSistema.addExpresion(
						TrPerfilUsuario.CAMPO_CODSTMA, OperadorWhere.OP_IGUAL,
						getSistema().getCodigo());

				listaPerfiles = getApiUI().obtenerPerfilesUsuario(
						listaUsuarios[0].getCODUSUARIO(),
						filtroPerfilesPorSistema, null);
			} else {
				listaPerfiles = getApiUI().obtenerPerfilesUsuario(
						listaUsuarios[0].getCODUSUARIO(), null, null);
			}

			if (listaPerfiles == null || listaPerfiles.length <= 0) {
				throw new BusinessException(
						mensajes.getString("MENS_TREWA_0013_ERROR_AUTENTICAR_RECUPERANDO_PERFILES_USUARIO"));
			}

			tienePerfilValido = esPerfilValido(listaPerfiles);

			if (!tienePerfilValido) {
				throw new BusinessException(
						mensajes.getString("MENS_TREWA_0014_ERROR_AUTENTICAR_USARIO_PERFIL_NO_TRAMITADOR"));
			}

			// Seteamos el usuario que autentica con el API.
			getApiUI().establecerUsuarioSistema(
					listaUsuarios[0].getCODUSUARIO());

			return new UsuarioTrewa(listaUsuarios[0], getApiUI());

		} catch (TrException e) {
			throw new BusinessException(
					mensajes.getString("MENS_TREWA_0017_ERROR_AUTENTICACION_USUARIO_NO_LOGADO"));
		}
	}

	/**
	 * Metodo de autenticacion de usuarios a traves de NIF en TREWA
	 */
	@Override
	public IUsuario validarUsuario(String identificador)
			throws BusinessException {
		TrPerfilUsuario[] listaPerfiles = null;
		boolean tienePerfilValido = false;

		try {

			ClausulaWhere filtroNIF = new ClausulaWhere();
			filtroNIF.addExpresion(TrUsuario.CAMPO_IDENTIFICADOR,
					OperadorWhere.OP_IGUAL, identificador);

			// Validamos el usuario con el NIF
			TrUsuario[] listaUsuarios = getApiUI().obtenerUsuarios(null,
					filtroNIF, null);

			if (listaUsuarios == null || listaUsuarios.length != 1) {
				throw new BusinessException(
						mensajes.getString("MENS_TREWA_0017_ERROR_AUTENTICACION_USUARIO_NO_LOGADO"));
			}

			// Una vez autenticado el usuario comprobamos si este tiene el
			// suficiente perfil para manejar el escritorio
			if (getSistema() != null) {
				ClausulaWhere filtroPerfilesPorSistema = new ClausulaWhere();
				filtroPerfilesPorSistema.addExpresion(
						TrPerfilUsuario.CAMPO_CODSTMA, OperadorWhere.OP_IGUAL,
						getSistema().getCodigo());

				listaPerfiles = getApiUI().obtenerPerfilesUsuario(
						listaUsuarios[0].getCODUSUARIO(),
						filtroPerfilesPorSistema, null);
			} else {
				listaPerfiles = getApiUI().obtenerPerfilesUsuario(
						listaUsuarios[0].getCODUSUARIO(), null, null);
			}

			if (listaPerfiles == null || listaPerfiles.length <= 0) {
				throw new BusinessException(
						mensajes.getString("MENS_TREWA_0013_ERROR_AUTENTICAR_RECUPERANDO_PERFILES_USUARIO"));
			}

			tienePerfilValido = esPerfilValido(listaPerfiles);

			if (!tienePerfilValido) {
				throw new BusinessException(
						mensajes.getString("MENS_TREWA_0014_ERROR_AUTENTICAR_USARIO_PERFIL_NO_TRAMITADOR"));
			}

			// Seteamos el usuario que autentica con el API.
			getApiUI().establecerUsuarioSistema(
					listaUsuarios[0].getCODUSUARIO());

			return new UsuarioTrewa(listaUsuarios[0], getApiUI());

		} catch (TrException e) {
			throw new BusinessException(
					mensajes.getString("MENS_TREWA_0017_ERROR_AUTENTICACION_USUARIO_NO_LOGADO"));
		}
	}

	@Override
	public IUsuario validarUsuario(String identificador, String clave,
			String idUsuario) throws BusinessException {
		TrPerfilUsuario[] listaPerfiles = null;
		boolean tienePerfilValido = false;

		try {
			ClausulaWhere filtroNIF = new ClausulaWhere();
			filtroNIF.addExpresion(TrUsuario.CAMPO_IDENTIFICADOR,
					OperadorWhere.OP_IGUAL, identificador);
			filtroNIF.addExpresion(TrUsuario.CAMPO_CLAVE, OperadorWhere.OP_IGUAL,
					clave);
			if (idUsuario != null) {
				filtroNIF.addExpresion(TrUsuario.CAMPO_CODUSUARIO,
						OperadorWhere.OP_IGUAL, idUsuario);
			}

			// Validamos el usuario con el NIF y la clave
			TrUsuario[] listaUsuarios = getApiUI().obtenerUsuarios(null,
					filtroNIF, null);

			if (listaUsuarios == null || listaUsuarios.length != 1) {
				throw new BusinessException(
						mensajes.getString("MENS_TREWA_0017_ERROR_AUTENTICACION_USUARIO_NO_LOGADO"));
			}

			// Una vez autenticado el usuario comprobamos si este tiene el
			// suficiente perfil para manejar el escritorio
			if (getSistema() != null) {
				ClausulaWhere filtroPerfilesPorSistema = new ClausulaWhere();
				filtroPerfilesPorSistema.addExpresion(
						TrPerfilUsuario.CAMPO_CODSTMA, OperadorWhere.OP_IGUAL,
						getSistema().getCodigo());

				listaPerfiles = getApiUI().obtenerPerfilesUsuario(
						listaUsuarios[0].getCODUSUARIO(),
						filtroPerfilesPorSistema, null);
			} else {
				listaPerfiles = getApiUI().obtenerPerfilesUsuario(
						listaUsuarios[0].getCODUSUARIO(), null, null);
			}

			if (listaPerfiles == null || listaPerfiles.length <= 0) {
				throw new BusinessException(
						mensajes.getString("MENS_TREWA_0013_ERROR_AUTENTICAR_RECUPERANDO_PERFILES_USUARIO"));
			}

			tienePerfilValido = esPerfilValido(listaPerfiles);

			if (!tienePerfilValido) {
				throw new BusinessException(
						mensajes.getString("MENS_TREWA_0014_ERROR_AUTENTICAR_USARIO_PERFIL_NO_TRAMITADOR"));
			}

			// Seteamos el usuario que autentica con el API.
			getApiUI().establecerUsuarioSistema(
					listaUsuarios[0].getCODUSUARIO());

			return new UsuarioTrewa(listaUsuarios[0], getApiUI());

		} catch (TrException e) {
			throw new BusinessException(
					mensajes.getString("MENS_TREWA_0017_ERROR_AUTENTICACION_USUARIO_NO_LOGADO"));
		}
	}

	@Override
	public List<IUsuario> obtenerUsuarios(String identificador, String clave,
			String idUsuario) {

		List<IUsuario> lista = new LinkedList<IUsuario>();

		try {

			ClausulaWhere filtroNIF = new ClausulaWhere();
			filtroNIF.addExpresion(TrUsuario.CAMPO_IDENTIFICADOR,
					OperadorWhere.OP_IGUAL, identificador);
			if (clave != null) {
				filtroNIF.addExpresion(TrUsuario.CAMPO_CLAVE,
						OperadorWhere.OP_IGUAL, clave);
			}
			if (idUsuario != null) {
				filtroNIF.addExpresion(TrUsuario.CAMPO_CODUSUARIO,
						OperadorWhere.OP_LIKE, idUsuario);
			}
			// Buscamos los usuarios con el NIF y, si se indican, la clave y el codigo
			TrUsuario[] listaUsuarios = getApiUI().obtenerUsuarios(null,
					filtroNIF, null);

			if (listaUsuarios != null) {
				for (TrUsuario user : listaUsuarios) {
					lista.add(new UsuarioTrewa(user, getApiUI()));
				}
			}
		} catch (TrException e) {
			e.printStackTrace();
			throw new IllegalStateException(e.getMessage(), e);
		}

		return lista;
	}

	/**
	 * Busca los puestos de trabajo que tiene asignado un usuario empleado. Se
	 * devuelve un mapa con claves de tipo String formadas por el c?digo del
	 * puesto de trabajo y la referencia del organismo, separados por "&&", y
	 * como valores se devuelve el nombre del puesto de trabajo y la
	 * descripci?n del organismo.
	 *
	 * @param idUsuario
	 *            , c?digo del usuario que autentica.
	 *
	 * @return Map con claves formadas por el c?digo del ptotrabajo y su
	 *         organismo y como valores la descripci?n del puesto de trabajo y
	 *         del organismo.
	 */
	@Override
	public Map<String, String> obtenerPtoTrabajo(String idUsuario) {
		TrEmpleado[] empleados = null;
		Map<String, String> listaPuestosTrabajo = new HashMap<String, String>();

		if (idUsuario != null) {

			try {

				// Obtenemos todos los empleados para un usuario especificado
				empleados = getApiUI().obtenerEmpleados(idUsuario,
						null, null, null, null);

				if (empleados != null && empleados.length > 0) {

					for (int i = 0; i < empleados.length; i++) {
						listaPuestosTrabajo.put(
								empleados[i].getPTOTRABAJO().getCODPTOTRAB()
										+ "&&"
										+ empleados[i].getORGANISMO()
												.getREFORGANISMO().toString(),
								empleados[i].getPTOTRABAJO().getNOMBRE()
										+ " ("
										+ empleados[i].getORGANISMO()
												.getDESCRIPCION() + ")");
					}
				}

			} catch (TrException e) {
				super.getLogService().crearLog(e.getMessage());
			}
		}

		return listaPuestosTrabajo;
	}

	/**
	 * Verifica si el usuario autenticado tiene un perfil habilitado para
	 * manejar el escritorio de tramitaci?n
	 *
	 * @param listaPerfiles
	 *            Listado de perfiles disponibles por el usuario autenticado
	 * @return true si el usuario tiene el perfil indicado en la propiedad
	 *         ESCRITORIO_PERFIL
	 */
	private boolean esPerfilValido(TrPerfilUsuario[] listaPerfiles) {
		boolean result = false;
		int contador = 0;

		String nombrePerfilValido = Resources
				.getPropiedad("ESCRITORIO_PERFIL");

		while (!result && contador < listaPerfiles.length) {
			if (listaPerfiles[contador].getNOMBRE().equals(nombrePerfilValido)) {
				result = true;
			}

			contador++;
		}
		return result;
	}

	/**
	 * Metodo que valida los cambios sobre la base de datos si se realizase
	 * alg?n cambio sobre la misma
	 */
	@Override
	public Boolean confimarOperacion() {
		boolean autocommit = this.getApiUI().getAutoCommit();
		this.getApiUI().setAutoCommit(true);
		boolean res = this.getApiUI().commit();
		this.getApiUI().setAutoCommit(autocommit);
		return res;
	}

	/**
	 * Metodo que deshace los cambios realizados sobre la base de datos si se
	 * realizase alg?n cambio sobre la misma
	 */
	@Override
	public Boolean deshacerOperacion() {
		return this.getApiUI().rollback();
	}

	// ********************************************************************
	// Metodos heredados
	// ********************************************************************

	/**
	 * Devuelve la interfaz para la comunicaci?n con el servicio de Logs de la
	 * plataforma.
	 *
	 * @return La interfaz de Logs
	 */
	@Override
	public ILogService getLogService() {
		return super.getLogService();
	}

	/**
	 * Establece la interfaz de comunicaci?n con el servicio de Logs de la
	 * plataforma.
	 *
	 * @param logService
	 */
	@Override
	public void setLogService(ILogService logService) {
		super.setLogService(logService);
	}

	@Override
	public IUsuario validarUsuarioEnPerfilConexion(String identificador,
			String clave, String perfilConexion) throws BusinessException {
		return null;
	}

}
