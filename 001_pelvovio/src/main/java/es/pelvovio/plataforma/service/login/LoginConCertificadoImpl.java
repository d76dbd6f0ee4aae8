/*
 * Authenticates users identified by certificate and offers user and work-post lookups plus commit
 * and rollback on the api returned by getApiUI(). Validation finds exactly one TrUsuario, reads
 * that user's profiles, filtered by system code when a system is set, and requires a profile whose
 * name equals the "ESCRITORIO_PERFIL" property. Only then is that user made the api's system user
 * and wrapped in a UsuarioTrewa. Every TrException during validation becomes a BusinessException
 * with the generic not-logged message, while obtenerUsuarios rethrows it unchecked. The api, the
 * system and the log service all come from the superclass.
 */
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
 * Servicio de login para usuarios identificados con certificado.
 */
public class LoginConCertificadoImpl extends ConfiguracionTramitacionServiceImpl 
  implements ILoginService {

  /**
   * Configuration service set only by the second constructor; with the no-argument constructor it
   * stays null.
   */
  private IConfiguracionSistemaService confService;
    
  /**
   * Bundle holding the texts of all BusinessException messages thrown here, looked up by key.
   */
  private ResourceBundle mensajes = ResourceBundle
      .getBundle("es.pelvovio.plataforma.resources.mensajes");
  
  public LoginConCertificadoImpl(){}
  
  public LoginConCertificadoImpl(IConfiguracionSistemaService confService) throws ArchitectureException {
    this.confService  = confService;
  }
  

  /**
   * The clave argument is accepted but never used, so the result depends only on the identifier,
   * the profiles and the system filter.
   */
  public IUsuario validarUsuario(String identificador, String clave) throws BusinessException 
  {
    boolean tienePerfilValido = false;

    try {
      // comprobamos que el usuario existe (la clave no se comprueba)
      ClausulaWhere filtroNIF = new ClausulaWhere();
      filtroNIF.addExpresion(TrUsuario.CAMPO_IDENTIFICADOR, OperadorWhere.OP_IGUAL, identificador);
      TrUsuario[] listaUsuarios = getApiUI().obtenerUsuarios(null, filtroNIF, null);
      // Fewer or more than one match both fail with the same message; only a single user goes on
      // to the profile check.
      if (listaUsuarios == null || listaUsuarios.length != 1)
        throw new BusinessException(mensajes
            .getString("MENS_TREWA_0017_ERROR_AUTENTICACION_USUARIO_NO_LOGADO"));

      // comprobamos si el usuario tiene el perfil definido para acceso
      TrPerfilUsuario[] listaPerfiles = null;
      //Si tengo la cabecera sistema informada, filtro los perfiles por ella
      if(getSistema()!=null){
        ClausulaWhere filtroPerfilesPorSistema = new ClausulaWhere();
        // With a system set, only profiles whose CODSTMA equals that system's code are considered,
        // so a desktop profile held in another system is not enough.
        filtroPerfilesPorSistema.addExpresion(TrPerfilUsuario.CAMPO_CODSTMA, OperadorWhere.OP_IGUAL, getSistema().getCodigo());
        listaPerfiles = getApiUI().obtenerPerfilesUsuario(listaUsuarios[0].getCODUSUARIO(), filtroPerfilesPorSistema, null);
      }else{
        listaPerfiles = getApiUI().obtenerPerfilesUsuario(listaUsuarios[0].getCODUSUARIO(), null, null);
      }
      // An empty or null profile list fails with its own message, before any name is compared.
      if (listaPerfiles == null || listaPerfiles.length <= 0) {
        throw new BusinessException(
            mensajes
                .getString("MENS_TREWA_0013_ERROR_AUTENTICAR_RECUPERANDO_PERFILES_USUARIO"));
      }

      tienePerfilValido = esPerfilValido(listaPerfiles);

      if (!tienePerfilValido) {
        throw new BusinessException(mensajes
            .getString("MENS_TREWA_0014_ERROR_AUTENTICAR_USARIO_PERFIL_NO_TRAMITADOR"));
      }

      // establecemos como usuario de conexion el que se ha validado
      getApiUI().establecerUsuarioSistema(listaUsuarios[0].getCODUSUARIO());
      
      // The system user is switched only after all checks pass, so a rejected login leaves the
      // connection as it was.
      return new UsuarioTrewa(listaUsuarios[0],getApiUI());

    } catch (TrException e) {
      // Lookup, profile-read and system-user failures all map to the same not-logged message,
      // without the original exception.
      throw new BusinessException(mensajes
          .getString("MENS_TREWA_0017_ERROR_AUTENTICACION_USUARIO_NO_LOGADO"));

    }
  }
  
  /**
   * Valida al usuario solo por su identificador, sin comprobar clave.
   */
  public IUsuario validarUsuario(String identificador) throws BusinessException 
  {
    boolean tienePerfilValido = false;

    try {
      // comprobamos que el usuario existe
      ClausulaWhere filtroNIF = new ClausulaWhere();
      filtroNIF.addExpresion(TrUsuario.CAMPO_IDENTIFICADOR, OperadorWhere.OP_IGUAL, identificador);
      TrUsuario[] listaUsuarios = getApiUI().obtenerUsuarios(null, filtroNIF, null);
      if (listaUsuarios == null || listaUsuarios.length != 1)
        throw new BusinessException(mensajes
            .getString("MENS_TREWA_0017_ERROR_AUTENTICACION_USUARIO_NO_LOGADO"));

      // comprobamos si el usuario tiene el perfil definido para acceso
      TrPerfilUsuario[] listaPerfiles = null;
      //Si tengo la cabecera sistema informada, filtro los perfiles por ella
      if(getSistema()!=null){
        ClausulaWhere filtroPerfilesPorSistema = new ClausulaWhere();
        filtroPerfilesPorSistema.addExpresion(TrPerfilUsuario.CAMPO_CODSTMA, OperadorWhere.OP_IGUAL, getSistema().getCodigo());
        listaPerfiles = getApiUI().obtenerPerfilesUsuario(listaUsuarios[0].getCODUSUARIO(), filtroPerfilesPorSistema, null);
      }else{
        listaPerfiles = getApiUI().obtenerPerfilesUsuario(listaUsuarios[0].getCODUSUARIO(), null, null);
      }
      if (listaPerfiles == null || listaPerfiles.length <= 0) {
        throw new BusinessException(
            mensajes
                .getString("MENS_TREWA_0013_ERROR_AUTENTICAR_RECUPERANDO_PERFILES_USUARIO"));
      }

      tienePerfilValido = esPerfilValido(listaPerfiles);

      if (!tienePerfilValido) {
        throw new BusinessException(mensajes
            .getString("MENS_TREWA_0014_ERROR_AUTENTICAR_USARIO_PERFIL_NO_TRAMITADOR"));
      }

      // establecemos como usuario de conexion el que se ha validado
      getApiUI().establecerUsuarioSistema(listaUsuarios[0].getCODUSUARIO());
      
      return new UsuarioTrewa(listaUsuarios[0],getApiUI());

    } catch (TrException e) {
      throw new BusinessException(mensajes
          .getString("MENS_TREWA_0017_ERROR_AUTENTICACION_USUARIO_NO_LOGADO"));

    }
  }
  
  /**
   * Unlike the two-argument variant, this one does put the password in the user filter, and it can
   * add a LIKE condition on the user code.
   */
  public IUsuario validarUsuario(String identificador, String clave, String idUsuario) throws BusinessException {
    boolean tienePerfilValido = false;

    try {
      // comprobamos que el usuario existe
      ClausulaWhere filtroNIF = new ClausulaWhere();
      filtroNIF.addExpresion(TrUsuario.CAMPO_IDENTIFICADOR, OperadorWhere.OP_IGUAL, identificador);
      filtroNIF.addExpresion(TrUsuario.CAMPO_CLAVE, OperadorWhere.OP_IGUAL, clave);
      // Because the user code is matched with OP_LIKE, a pattern that hits several users is
      // rejected by the single-match check below.
      if (idUsuario != null)
        filtroNIF.addExpresion(TrUsuario.CAMPO_CODUSUARIO, OperadorWhere.OP_LIKE, idUsuario);
      
      TrUsuario[] listaUsuarios = getApiUI().obtenerUsuarios(null, filtroNIF, null);
      if (listaUsuarios == null || listaUsuarios.length != 1)
        throw new BusinessException(mensajes
            .getString("MENS_TREWA_0017_ERROR_AUTENTICACION_USUARIO_NO_LOGADO"));

      // comprobamos si el usuario tiene el perfil definido para acceso
      TrPerfilUsuario[] listaPerfiles = null;
      //Si tengo la cabecera sistema informada, filtro los perfiles por ella
      if(getSistema()!=null){
        ClausulaWhere filtroPerfilesPorSistema = new ClausulaWhere();
        filtroPerfilesPorSistema.addExpresion(TrPerfilUsuario.CAMPO_CODSTMA, OperadorWhere.OP_IGUAL, getSistema().getCodigo());
        listaPerfiles = getApiUI().obtenerPerfilesUsuario(listaUsuarios[0].getCODUSUARIO(), filtroPerfilesPorSistema, null);
      }else{
        listaPerfiles = getApiUI().obtenerPerfilesUsuario(listaUsuarios[0].getCODUSUARIO(), null, null);
      }
      if (listaPerfiles == null || listaPerfiles.length <= 0) {
        throw new BusinessException(
            mensajes
                .getString("MENS_TREWA_0013_ERROR_AUTENTICAR_RECUPERANDO_PERFILES_USUARIO"));
      }

      tienePerfilValido = esPerfilValido(listaPerfiles);

      if (!tienePerfilValido) {
        throw new BusinessException(mensajes
            .getString("MENS_TREWA_0014_ERROR_AUTENTICAR_USARIO_PERFIL_NO_TRAMITADOR"));
      }

      // establecemos como usuario de conexion el que se ha validado
      getApiUI().establecerUsuarioSistema(listaUsuarios[0].getCODUSUARIO());
      
      return new UsuarioTrewa(listaUsuarios[0],getApiUI());

    } catch (TrException e) {
      throw new BusinessException(mensajes
          .getString("MENS_TREWA_0017_ERROR_AUTENTICACION_USUARIO_NO_LOGADO"));

    }
  }
  
  /**
   * Lists matching users without any profile check or change of system user; unlike the
   * administration service, the password condition is added only when clave is not null.
   */
  public List<IUsuario> obtenerUsuarios(String identificador, String clave, String idUsuario)  {
    boolean tienePerfilValido = false;
    
    List<IUsuario> lista = new LinkedList<IUsuario>();
    TrUsuario[] listaUsuarios;
    try {
      // comprobamos que el usuario existe
      ClausulaWhere filtroNIF = new ClausulaWhere();
      filtroNIF.addExpresion(TrUsuario.CAMPO_IDENTIFICADOR, OperadorWhere.OP_IGUAL, identificador);
      if(clave!=null){
        filtroNIF.addExpresion(TrUsuario.CAMPO_CLAVE, OperadorWhere.OP_IGUAL, clave);
      }
      if (idUsuario != null)
        filtroNIF.addExpresion(TrUsuario.CAMPO_CODUSUARIO, OperadorWhere.OP_LIKE, idUsuario);
      
      listaUsuarios = getApiUI().obtenerUsuarios(null, filtroNIF, null);
   
      // A null api result gives an empty list rather than null.
      if (listaUsuarios != null)
      for (TrUsuario user : listaUsuarios) {
        lista.add(new UsuarioTrewa(user, getApiUI()));
      }
    } catch (TrException e) {
      e.printStackTrace();
      // Failures become an unchecked IllegalStateException that keeps the TrException as its
      // cause.
      throw new IllegalStateException(e.getMessage(), e);
    }
    
    return lista;
  }
  
  /**
   * Este método se podría realizar con la sentencia 
   * select PTOTRABAJO, organismo, NOMBRE descripcion from tab_empleados where coduser = ? --  group by organismo, nombre, ptotrabajo;
   * 
   * Como necesito el organismo y el código me apoyo en los objetos TrEmpleado
   */
  public Map<String, String> obtenerPtoTrabajo(String idUsuario) {
  
    Map<String, String> listaPuestosTrabajo = new HashMap<String, String>();  
    
    // A null idUsuario returns an empty map without querying.
    if (idUsuario!=null){      
      try {
        TrEmpleado[] empleados = getApiUI().obtenerEmpleados(idUsuario,null,null,null,null);
        
        if (empleados!=null && empleados.length>0){
          for (int i = 0; i< empleados.length; i++){
            // Key is the post code and organisation reference joined by "&&", for example "12&&7"
            // for post 12 in organisation 7; the value is the post name with the organisation
            // description in brackets. A repeated post and organisation pair overwrites the
            // earlier entry.
            listaPuestosTrabajo.put(empleados[i].getPTOTRABAJO().getCODPTOTRAB()+"&&"+empleados[i].getORGANISMO().getREFORGANISMO().toString(),
                empleados[i].getPTOTRABAJO().getNOMBRE()+" ("+empleados[i].getORGANISMO().getDESCRIPCION()+")");
          }
        }
      } catch (TrException e) {
        // Errors are only logged, and the map gathered so far, usually empty, is returned.
        super.getLogService().crearLog(e.getMessage());
      }
     
    }
    
    return listaPuestosTrabajo;
  }

  /*
   * Método que comprueba si entre los perfiles del usuario se encuentra uno
   * válido.
   */
  private boolean esPerfilValido(TrPerfilUsuario[] listaPerfiles) {
    boolean result = false;
    // The accepted name comes from the "ESCRITORIO_PERFIL" property, read on each call; a null
    // property makes every comparison false.
    String nombrePerfilValido = Resources.getPropiedad("ESCRITORIO_PERFIL");
    

    // The loop stops at the first exact, case-sensitive match, so with profiles ["A", "B"] and
    // property "A" only one entry is checked.
    for (int contador = 0; !result && contador < listaPerfiles.length; contador++) {
      if (listaPerfiles[contador].getNOMBRE().equals(nombrePerfilValido)) {
        result = true;

      }
    }

    return result;

  }
  
  /**
   * Saves the current auto-commit mode, commits with auto-commit on, then restores the saved mode,
   * so callers keep the mode they had. The boolean from commit is returned boxed.
   */
  public Boolean confimarOperacion() {
    boolean autocommit = getApiUI().getAutoCommit();
    getApiUI().setAutoCommit(true);
    boolean res = getApiUI().commit();
    getApiUI().setAutoCommit(autocommit);
    return res;
  }

  public Boolean deshacerOperacion() {
    // Returns the api's rollback result unchanged, with no change to auto-commit.
    return getApiUI().rollback();
  }
  
  /**
   * Public pass-throughs to the superclass's log service, which obtenerPtoTrabajo writes its
   * errors to.
   */
  public ILogService getLogService() {
    return super.getLogService();
  }
  
  public void setLogService(ILogService logService) {
    super.setLogService(logService);

  }

  public IUsuario validarUsuarioEnPerfilConexion(String identificador, String clave, String perfilConexion) throws BusinessException {
    return null;
  }
}
