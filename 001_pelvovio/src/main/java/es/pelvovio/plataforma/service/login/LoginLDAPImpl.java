package es.pelvovio.plataforma.service.login;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.configuracionTramitacion.ConfiguracionTramitacionServiceImpl;
import es.pelvovio.plataforma.service.IConfiguracionSistemaService;
import es.pelvovio.plataforma.service.usuarios.IUsuario;
import es.pelvovio.plataforma.usuarios.UsuarioTrewa;
import es.pelvovio.plataforma.util.Resources;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.regex.Pattern;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import trewa.bd.sql.ClausulaWhere;
import trewa.bd.sql.OperadorWhere;
import trewa.bd.trapi.trapiui.tpo.TrEmpleado;
import trewa.bd.trapi.trapiui.tpo.TrPerfilUsuario;
import trewa.bd.trapi.trapiui.tpo.TrUsuario;
import trewa.exception.TrException;

public class LoginLDAPImpl extends ConfiguracionTramitacionServiceImpl
		implements ILoginService {

	private ResourceBundle mensajes = ResourceBundle
			.getBundle("es.pelvovio.plataforma.resources.mensajes");

	// Parametros LDAP
	private static final String LDAP_INITIAL_CONTEXT_FACTORY = Resources
			.getPropiedad("LDAP_INITIAL_CONTEXT_FACTORY");
	private static final String LDAP_URL = Resources.getPropiedad("LDAP_URL");
	private static final String LDAP_DN = Resources.getPropiedad("LDAP_DN");
	private static final String LDAP_ID = Resources.getPropiedad("LDAP_ID");
	private static final String LDAP_ATRIBUTO = Resources
			.getPropiedad("LDAP_ATRIBUTO");
	private static final String LDAP_USER = Resources.getPropiedad("LDAP_USER");
	private static final String LDAP_PASSWORD = Resources
			.getPropiedad("LDAP_PASSWORD");
	private static final String USAR_LDAP_NIVEL3 = Resources
			.getPropiedad("USAR_LDAP_NIVEL3");

	public LoginLDAPImpl() {
	}

	public LoginLDAPImpl(IConfiguracionSistemaService confService)
			throws ArchitectureException {
		super();
		setConfService(confService);
	}

	@Override
	public IUsuario validarUsuario(String identificador, String clave)
			throws BusinessException {
		boolean usuarioEncontrado = false;
		boolean tienePerfilValido = false;
		try {

			DirContext contextoLDAP = null;
			StringBuffer idUsuario = new StringBuffer();
			String nifUsuario = "";
			try {
				// Recuperar informacion a partir del identificador
				Map entornoLDAP = new Hashtable();
				entornoLDAP.put(Context.INITIAL_CONTEXT_FACTORY,
						LDAP_INITIAL_CONTEXT_FACTORY);
				entornoLDAP.put(Context.PROVIDER_URL, LDAP_URL);
				entornoLDAP.put(Context.SECURITY_AUTHENTICATION, "simple");
				if (USAR_LDAP_NIVEL3.equals("VALOR_NO_ENCONTRADO: USAR_LDAP_NIVEL3")
						|| USAR_LDAP_NIVEL3.equals("false")) {
					entornoLDAP.put(Context.SECURITY_PRINCIPAL, "");
					entornoLDAP.put(Context.SECURITY_CREDENTIALS, "");
				} else {
					// Determinar por property el DN a utilizar para el
					// usuario
					String ldap_dn_user = Resources
							.getPropiedad("LDAP_USER_DN");
					if (ldap_dn_user.contains("VALOR_NO_ENCONTRADO")) {
						entornoLDAP.put(Context.SECURITY_PRINCIPAL, LDAP_USER
								+ LDAP_DN);
					} else {
						entornoLDAP.put(Context.SECURITY_PRINCIPAL, LDAP_USER
								+ ldap_dn_user);
					}
					entornoLDAP.put(Context.SECURITY_CREDENTIALS, LDAP_PASSWORD);
				}
				contextoLDAP = new InitialDirContext((Hashtable) entornoLDAP);

				SearchControls ctls = new SearchControls();
				ctls.setCountLimit(1);
				ctls.setReturningObjFlag(true);
				ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
				// El identificador se pasa como argumento del filtro para que
				// se escape
				String filter = "("+LDAP_ID+"={0})";

				NamingEnumeration answer = contextoLDAP.search(LDAP_DN, filter,
						new Object[] { String.valueOf(identificador) }, ctls);
				
				while (!usuarioEncontrado && answer.hasMore()) {
					SearchResult sr = (SearchResult) answer.next();
					idUsuario = new StringBuffer(sr.getName());
					if (idUsuario.length() > 0) {
						// Sin clave el bind seria anonimo
						if (clave == null || clave.length() == 0)
							break;
						// Autenticar al usuario
						entornoLDAP = new Hashtable();
						entornoLDAP.put(Context.INITIAL_CONTEXT_FACTORY,
								LDAP_INITIAL_CONTEXT_FACTORY);
						entornoLDAP.put(Context.PROVIDER_URL, LDAP_URL);
						entornoLDAP.put(Context.SECURITY_AUTHENTICATION,
								"simple");
						entornoLDAP.put(Context.SECURITY_PRINCIPAL, idUsuario
								+ "," + LDAP_DN);
						entornoLDAP.put(Context.SECURITY_CREDENTIALS, clave);

						contextoLDAP.close();
						contextoLDAP = null;
						contextoLDAP = new InitialDirContext(
								(Hashtable) entornoLDAP);

						// Obtener NIF del usuario
						Attributes attrs = contextoLDAP.getAttributes(idUsuario
								+ "," + LDAP_DN);
						
						if(null == attrs.get(LDAP_ATRIBUTO))
							throw new BusinessException(mensajes.getString("MENS_TREWA_0018_ERROR_AUTENTICAR_USARIO_SIN_DNI_EN_LDAP"));
						
						nifUsuario = attrs.get(LDAP_ATRIBUTO).get().toString();

						if (Pattern.matches("\\d{7,8}", nifUsuario)
								&& (nifUsuario.length() == 7)) {
							// Si es el NIF del usuario y tiene 7 caracteres,
							// anyadir un 0 por delante y la letra por detras
							nifUsuario = "0" + nifUsuario;
							nifUsuario += getLetraNif(nifUsuario);
							usuarioEncontrado = true;
						} else if (Pattern.matches("\\d{7,8}", nifUsuario)
								&& (nifUsuario.length() == 8)) {
							// Si es el NIF del usuario y tiene 8 caracteres,
							// anyadir la letra por detras
							nifUsuario += getLetraNif(nifUsuario);
							usuarioEncontrado = true;
						} else if (Pattern
								.matches("\\d{7,8}[a-zA-Z]", nifUsuario)
								&& (nifUsuario.length() == 8)) {
							// Si es el NIF del usuario con letra y tiene 8
							// caracteres, anyadir un 0 por delante
							nifUsuario = "0" + nifUsuario;
							usuarioEncontrado = true;
						} else if (Pattern
								.matches("\\d{7,8}[a-zA-Z]", nifUsuario)
								&& (nifUsuario.length() == 9)) {
							usuarioEncontrado = true;
						} else if (Pattern.matches("[xXyYzZ]\\d{7}", nifUsuario)) {
							// Si es un NIE se convierte el primer caracter a
							// numerico, segun sea X,Y o Z
							// se le anyade la letra de control
							String nifUsuarioPrueba = nifUsuario
									.substring(1, nifUsuario.length());
							String letra = nifUsuario.substring(0, 1)
									.toUpperCase();
							if ("X".equals(letra)) {
								nifUsuarioPrueba = "0" + nifUsuarioPrueba;
							} else if ("Y".equals(letra)) {
								nifUsuarioPrueba = "1" + nifUsuarioPrueba;
							} else if ("Z".equals(letra)) {
								nifUsuarioPrueba = "2" + nifUsuarioPrueba;
							}
							nifUsuario += getLetraNif(nifUsuarioPrueba);
							usuarioEncontrado = true;
						} else if (Pattern.matches("[xXyYzZ]\\d{7}[a-zA-Z]",
								nifUsuario) && (nifUsuario.length() == 9)) {
							// Es un NIE, todo correcto
							usuarioEncontrado = true;
						} else {
							usuarioEncontrado = false;
						}
					}
				}

			} catch (NamingException e) {
				throw new BusinessException(mensajes.getString("MENS_0009_ERROR_JNDI"));
			} finally {
				if (contextoLDAP != null)
					try {
						contextoLDAP.close();
					} catch (NamingException ignorada) {
						ignorada.printStackTrace();
					}
			}
			if (!usuarioEncontrado){
				System.out.println("no encuentra el usuario en ldap");
				throw new BusinessException(mensajes.getString("MENS_USER_0046_USUARIO_NO_ENCONTRADO"));
			}
			
			System.out.println("usuarioEncontrado en ldap");
			/*
			 * El usuario se ha logado en el ldap, se valida el usuario en Trewa
			 * con el NIF y se valida si tiene el perfil valido.
			 */
			// Recuperamos el usuario por su identificador en trewa
			ClausulaWhere filtroNIF = new ClausulaWhere();
			filtroNIF.addExpresion(TrUsuario.CAMPO_IDENTIFICADOR,
					OperadorWhere.OP_LIKE, nifUsuario);

			TrUsuario[] listaUsuarios = getApiUI().obtenerUsuarios(null,
					filtroNIF, null);

			if (listaUsuarios == null || listaUsuarios.length != 1) {
				System.out.println("no hay usuarios en trewa con ese dni");
				throw new BusinessException(mensajes.getString("MENS_TREWA_0017_ERROR_AUTENTICACION_USUARIO_NO_LOGADO"));
			}

			TrPerfilUsuario[] listaPerfiles = null;
			// Validar perfil usuario
			if (getSistema() != null) {
				// Si existe un sistema en el loginService se validan sus
				// perfiles por ese sistema
				ClausulaWhere filtroPerfilesPorSistema = new ClausulaWhere();
				filtroPerfilesPorSistema.addExpresion(
						TrPerfilUsuario.CAMPO_CODSTMA, OperadorWhere.OP_IGUAL,
						getSistema().getCodigo());
				listaPerfiles = getApiUI().obtenerPerfilesUsuario(
						listaUsuarios[0].getCODUSUARIO(),
						filtroPerfilesPorSistema, null);
			} else {
				// Si no se validan los perfiles del usuario sin filtrar por un
				// sistema en concreto.
				listaPerfiles = getApiUI().obtenerPerfilesUsuario(
						listaUsuarios[0].getCODUSUARIO(), null, null);
			}
			if (listaPerfiles != null && listaPerfiles.length > 0) {
				// Validar si el perfil es el correcto
				tienePerfilValido = esPerfilValido(listaPerfiles);

				if (!tienePerfilValido) {
					System.out.println("no tiene  perfil valido en trewa");
					throw new BusinessException(
							mensajes.getString("MENS_TREWA_0014_ERROR_AUTENTICAR_USARIO_PERFIL_NO_TRAMITADOR"));
					
				}
			} else {
				throw new BusinessException(
						mensajes.getString("MENS_TREWA_0013_ERROR_AUTENTICAR_RECUPERANDO_PERFILES_USUARIO"));
			}

			// Recuperamos el usuario a insertar en sesion
			getApiUI().establecerUsuarioSistema(
					listaUsuarios[0].getCODUSUARIO());

			return new UsuarioTrewa(listaUsuarios[0], getApiUI());

		} catch (TrException e) {
			throw new BusinessException(
					mensajes.getString("MENS_TREWA_0017_ERROR_AUTENTICACION_USUARIO_NO_LOGADO"));
		}
	}

	@Override
	public IUsuario validarUsuarioEnPerfilConexion(String identificador,
			String clave, String perfilConexion) throws BusinessException {
		return null;
	}

	@Override
	public IUsuario validarUsuario(String identificador) throws BusinessException {
		boolean tienePerfilValido = false;
		try {
			// Recuperamos el usuario por su identificador
			ClausulaWhere filtroNIF = new ClausulaWhere();
			filtroNIF.addExpresion(TrUsuario.CAMPO_IDENTIFICADOR,
					OperadorWhere.OP_IGUAL, identificador);

			TrUsuario[] listaUsuarios = getApiUI().obtenerUsuarios(null,
					filtroNIF, null);

			if (listaUsuarios == null || listaUsuarios.length != 1) {
				throw new BusinessException(mensajes.getString("MENS_TREWA_0017_ERROR_AUTENTICACION_USUARIO_NO_LOGADO"));
			}

			TrPerfilUsuario[] listaPerfiles = null;
			// Validar perfil usuario
			if (getSistema() != null) {
				// Si existe un sistema en el loginService se validan sus
				// perfiles por ese sistema
				ClausulaWhere filtroPerfilesPorSistema = new ClausulaWhere();
				filtroPerfilesPorSistema.addExpresion(
						TrPerfilUsuario.CAMPO_CODSTMA, OperadorWhere.OP_IGUAL,
						getSistema().getCodigo());
				listaPerfiles = getApiUI().obtenerPerfilesUsuario(
						listaUsuarios[0].getCODUSUARIO(),
						filtroPerfilesPorSistema, null);
			} else {
				// Si no se validan los perfiles del usuario sin filtrar por un
				// sistema en concreto.
				listaPerfiles = getApiUI().obtenerPerfilesUsuario(
						listaUsuarios[0].getCODUSUARIO(), null, null);
			}
			if (listaPerfiles != null && listaPerfiles.length > 0) {
				// Validar si el perfil es el correcto
				tienePerfilValido = esPerfilValido(listaPerfiles);

				if (!tienePerfilValido) {
					throw new BusinessException(
							mensajes.getString("MENS_TREWA_0014_ERROR_AUTENTICAR_USARIO_PERFIL_NO_TRAMITADOR"));
				}
			} else {
				throw new BusinessException(
						mensajes.getString("MENS_TREWA_0013_ERROR_AUTENTICAR_RECUPERANDO_PERFILES_USUARIO"));
			}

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
		boolean tienePerfilValido = false;
		try {
			// Recuperamos el usuario por su identificador,su clave y su codigo
			// de usuario
			ClausulaWhere filtroNIF = new ClausulaWhere();
			filtroNIF.addExpresion(TrUsuario.CAMPO_IDENTIFICADOR,
					OperadorWhere.OP_IGUAL, identificador);
			filtroNIF.addExpresion(TrUsuario.CAMPO_CLAVE, OperadorWhere.OP_IGUAL,
					clave);
			if (idUsuario != null) {
				filtroNIF.addExpresion(TrUsuario.CAMPO_CODUSUARIO,
						OperadorWhere.OP_IGUAL, idUsuario);
			}

			TrUsuario[] listaUsuarios = getApiUI().obtenerUsuarios(null,
					filtroNIF, null);

			if (listaUsuarios == null || listaUsuarios.length != 1) {
				throw new BusinessException(mensajes.getString("MENS_TREWA_0017_ERROR_AUTENTICACION_USUARIO_NO_LOGADO"));
			}

			// Validar que el usuario tiene un perfil correcto en trewa
			TrPerfilUsuario[] listaPerfiles = null;
			// Validar perfil usuario
			if (getSistema() != null) {
				// Si existe un sistema en el loginService se validan sus
				// perfiles por ese sistema
				ClausulaWhere filtroPerfilesPorSistema = new ClausulaWhere();
				filtroPerfilesPorSistema.addExpresion(
						TrPerfilUsuario.CAMPO_CODSTMA, OperadorWhere.OP_IGUAL,
						getSistema().getCodigo());
				listaPerfiles = getApiUI().obtenerPerfilesUsuario(
						listaUsuarios[0].getCODUSUARIO(),
						filtroPerfilesPorSistema, null);
			} else {
				// Si no se validan los perfiles del usuario sin filtrar por un
				// sistema en concreto.
				listaPerfiles = getApiUI().obtenerPerfilesUsuario(
						listaUsuarios[0].getCODUSUARIO(), null, null);
			}
			if (listaPerfiles != null && listaPerfiles.length > 0) {
				// Validar si el perfil es el correcto
				tienePerfilValido = esPerfilValido(listaPerfiles);

				if (!tienePerfilValido) {
					throw new BusinessException(
							mensajes.getString("MENS_TREWA_0014_ERROR_AUTENTICAR_USARIO_PERFIL_NO_TRAMITADOR"));
				}
			} else {
				throw new BusinessException(
						mensajes.getString("MENS_TREWA_0013_ERROR_AUTENTICAR_RECUPERANDO_PERFILES_USUARIO"));
			}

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
		boolean tienePerfilValido = false;
		List<IUsuario> lista = new LinkedList<IUsuario>();
		try {
			// Se valida el usuario contra el LDAP con su identificador y su
			// clave
			lista.add(validarUsuario(identificador, clave));
		} catch (BusinessException be) {
			be.printStackTrace();
		}
		return lista;
	}

	@Override
	public Map<String, String> obtenerPtoTrabajo(String idUsuario) {
		Map<String, String> listaPuestosTrabajo = new HashMap<String, String>();
		if (idUsuario != null) {
			try {
				TrEmpleado[] empleados = getApiUI().obtenerEmpleados(idUsuario,
						null, null, null, null);
				if (empleados != null && empleados.length > 0) {
					for (int i = 0; i < empleados.length; i++) {
						listaPuestosTrabajo.put(empleados[i].getPTOTRABAJO()
								.getCODPTOTRAB()
								+ "&&" + empleados[i].getORGANISMO().getREFORGANISMO().toString(),
								empleados[i].getPTOTRABAJO().getNOMBRE()
										+ " (" + empleados[i].getORGANISMO().getDESCRIPCION() + 
								")");
					}
				}
			} catch (TrException e) {
				super.getLogService().crearLog(e.getMessage());
			}
		}
		return listaPuestosTrabajo;
	}

	/**
	 * Verifica que el perfil de trewa esté entre uno de los perfiles válidos
	 * soportados por la aplicación
	 * 
	 * @param listaPerfiles
	 *            , perfiles de un usuario
	 * @return true, si alguno de los perfiles es válido.
	 */
	private boolean esPerfilValido(TrPerfilUsuario[] listaPerfiles) {
		// Validar si el perfil es el correcto
		boolean result = false;
		int contador = 0;

		String nombrePerfilValido = Resources.getPropiedad("ESCRITORIO_PERFIL");

		while (!result && contador < listaPerfiles.length) {
			if (listaPerfiles[contador].getNOMBRE().equals(nombrePerfilValido)) {
				result = true;
			}
			contador++;
		}

		return result;
	}

	@Override
	public Boolean confimarOperacion() {
		// Activar el autocommit, realizar el commit y luego restaurar
		// el valor previo del autocommit
		boolean autocommit = getApiUI().getAutoCommit();
		getApiUI().setAutoCommit(true);
		boolean res = getApiUI().commit();
		getApiUI().setAutoCommit(autocommit);
		return res;
	}

	@Override
	public Boolean deshacerOperacion() {
		return getApiUI().rollback();
	}

	public String getLetraNif(String nif) {
		String letra = "";
		String[] tablaLetras = { "T", "R", "W", "A", "G", "M", "Y", "F", "P",
				"D", "X", "B", "N", "J", "Z", "S", "Q", "V", "H", "L", "C",
				"K", "E" };

		int numero = Integer.parseInt(nif);
		int indiceTabla = numero % 23;
		letra = tablaLetras[indiceTabla];

		return letra;
	}

}
