package es.pelvovio.plataforma.actions.administracion;

import es.pelvovio.plataforma.actions.ConfigurableAction;
import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.modulos.Config;
import es.pelvovio.plataforma.service.modulos.IConfig;
import es.pelvovio.plataforma.service.modulos.IConfigService;
import es.pelvovio.plataforma.service.sistema.ISistemaService;
import es.pelvovio.plataforma.service.visibilidad.procedimiento.IProcedimientoService;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.web.UsuarioWeb;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.struts2.interceptor.SessionAware;
import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.WebApplicationContext;

/**
 * Action de Administracion de Datos Parametricos.
 */
public class AdministracionDatosParametricosAction extends ConfigurableAction implements
    SessionAware {

  /**
   * Scope codes used throughout are "0" global, "1" system, and anything else procedure. The
   * current parameter list is cached in the session under "listaParametrosConfiguracion".
   */
  private static final long serialVersionUID = 1603780023620638608L;
  private Map sesion;
  private ISistemaService sistemaService;
  private IProcedimientoService procedimientoService;
  private IConfigService configService;

  private String nombreNuevoParametro;
  private String valorNuevoParametro;
  private String selNuevoAmbito;
  private String nombreEdicionParametro;
  private String selEdicionAmbito;
  private String selEdicionSistema;
  private String selEdicionProcedimiento;

  private String nombreParametro;
  private Map<String, String> ambitos = new LinkedHashMap<String, String>();
  private Map<String, String> listaProcedimientos = new LinkedHashMap<String, String>();
  private Map<String, String> listaSistemas = new LinkedHashMap<String, String>();
  private String selAmbito;
  private String selProcedimiento;
  private String selSistema;
  private String obtenerSesion;
  private List<IConfig> listaParametros;
  private String idParametroSeleccionado;
  private String edicion;
  private String recarga;

  /**
   * Constructor.
   */
  public AdministracionDatosParametricosAction() {

  }

  /**
   * Configuracion de la pagina.
   * 
   * @return una cadena con el estado de la ejecución.
   */
  public String inicioDatosParametricos() {

    String resultado = SUCCESS;

    if ((obtenerSesion != null) && obtenerSesion.equals("true")) {
      // This reuses the list cached by the last load or search. It is null when nothing has been
      // cached yet.
      listaParametros = (List<IConfig>) sesion.get("listaParametrosConfiguracion");
    } else {
      // The cache is cleared before reloading, so no stale list stays in the session if the reload
      // does not complete.
      sesion.put("listaParametrosConfiguracion", null);
      // All three filters are null, so no filtering by name, system or procedure is applied here.
      List<IConfig> parametrosConfig = configService.obtenerParametrosConfiguracion(null, null,
          null, false);

      try {
        String jndiTrewaAdmin = (String) sesion.get("jndiTrewaAdmin");
        Map<String, String> mapaSistemas = sistemaService
            .obtenerMapaSistemasValidosSinPoblar(jndiTrewaAdmin);
        Map<String, String> mapaProcedimientos = procedimientoService
            .obtenerMapaProcedimientos(mapaSistemas);

        listaParametros = new LinkedList<IConfig>();
        for (IConfig param : parametrosConfig) {
          // This replaces the stored system and procedure ids with display names from the maps,
          // changing the objects the service returned. Ids not found in a map, including null for
          // parameters of another scope, become null.
          param.setSistema(mapaSistemas.get(param.getSistema()));
          param.setProcedimiento(mapaProcedimientos.get(param.getProcedimiento()));
          listaParametros.add(param);
        }

      } catch (ArchitectureException e) {

        e.printStackTrace();
        // If either map cannot be loaded, the list is shown with raw ids instead of names.
        listaParametros = parametrosConfig;

      }

      sesion.put("listaParametrosConfiguracion", listaParametros);
    }

    return resultado;

  }

  /**
   * buscar parametro.
   * 
   * @return una cadena con el estado de la ejecución.
   */
  public String buscarParametro() {

    String resultado = SUCCESS;

    sesion.put("listaParametrosConfiguracion", null);

    setSelAmbito(selAmbito);

    List<IConfig> parametrosConfig;

    // selAmbito and nombreParametro must be non-null. Any code other than "0" or "1" is treated as
    // procedure scope, which also needs selProcedimiento to be non-null.
    if (selAmbito.equals("0")) {
      setSelSistema(null);
      setSelProcedimiento(null);
      setNombreParametro(nombreParametro.trim());
      parametrosConfig = configService.obtenerParametrosConfiguracion(nombreParametro, null, null,
          false);
    } else if (selAmbito.equals("1")) {
      setSelSistema(selSistema);
      setSelProcedimiento(null);
      setNombreParametro(nombreParametro.trim());
      parametrosConfig = configService.obtenerParametrosConfiguracion(nombreParametro, selSistema,
          null, false);
    } else {
      setSelSistema(null);
      setSelProcedimiento(selProcedimiento.trim());
      setNombreParametro(nombreParametro.trim());
      parametrosConfig = configService.obtenerParametrosConfiguracion(nombreParametro, null,
          selProcedimiento, false);
    }

    try {
      String jndiTrewaAdmin = (String) sesion.get("jndiTrewaAdmin");
      Map<String, String> mapaSistemas = sistemaService
          .obtenerMapaSistemasValidosSinPoblar(jndiTrewaAdmin);
      Map<String, String> mapaProcedimientos = procedimientoService
          .obtenerMapaProcedimientos(mapaSistemas);

      listaParametros = new LinkedList<IConfig>();
      // This uses the same name resolution as inicioDatosParametricos, with the same fallback to
      // raw ids.
      for (IConfig param : parametrosConfig) {
        param.setSistema(mapaSistemas.get(param.getSistema()));
        param.setProcedimiento(mapaProcedimientos.get(param.getProcedimiento()));
        listaParametros.add(param);
      }

    } catch (ArchitectureException e) {

      e.printStackTrace();
      listaParametros = parametrosConfig;

    }

    sesion.put("listaParametrosConfiguracion", listaParametros);

    return resultado;
  }

  /**
   * Getter ambitos.
   * 
   * @return un Map<String, String> con los ambitos.
   */
  public Map<String, String> getAmbitos() {

    // These keys must match the codes tested in the other methods. The map is refilled on every
    // read, and putting the same keys again keeps the order Global, Sistema, Procedimiento.
    ambitos.put("0", "Global");
    ambitos.put("1", "Sistema");
    ambitos.put("2", "Procedimiento");

    return ambitos;

  }

  /**
   * Obtiene los Sistemas validos.
   * 
   * @return una cadena con el estado de la ejecución.
   */
  public String mostrarSistemas() {

    String resultado = SUCCESS;

    try {
      if ((selAmbito != null) && selAmbito.equals("1")) {
        String jndiTrewaAdmin = (String) sesion.get("jndiTrewaAdmin");
        List<ISistema> sistemas = sistemaService.obtenerSistemasValidosSinPoblar();

        if ((sistemas != null) && (sistemas.size() > 0)) {
          for (ISistema s : sistemas) {
            // With no JNDI name in the session, every valid system is listed; otherwise only those
            // of that instance are. The key is the system id as text, and for code "S1" on
            // instance "j1" the label is "S1 (Instancia Trew@: j1)".
            if ((jndiTrewaAdmin == null) || jndiTrewaAdmin.equals(s.getJndiTrewa())) {
              listaSistemas.put(s.getId().toString(),
                  s.getCodigo() + " (Instancia Trew@: " + s.getJndiTrewa() + ")");
            }

          }

        }

      } else {
        // Any scope other than system yields "vacia" and an empty listaSistemas. An
        // ArchitectureException still returns SUCCESS with whatever was already added.
        resultado = "vacia";
      }

    } catch (ArchitectureException e) {
      e.printStackTrace();
    }

    return resultado;

  }

  /**
   * Comprueba si el ambito seleccionado es el de procedimiento.
   * 
   * @return una cadena con el estado de la ejecución.
   */
  public String mostrarProcedimientos() {

    String resultado = SUCCESS;
    // This only picks the result. The procedure list itself is loaded by getListaProcedimientos
    // when the view reads it.
    if ((selAmbito != null) && selAmbito.equals("2")) {
      resultado = SUCCESS;

    } else {
      resultado = "vacia";
    }

    return resultado;

  }

  /**
   * Hace la comprobacion para conocer que existe y si existe mostramos su edicion.
   * 
   * @return una cadena con el estado de la ejecución.
   */
  public String edicionParametro() {

    String resultado = SUCCESS;
    try {
      Config conf = this.configService.buscarParametroConfiguracion(idParametroSeleccionado);

      this.setNombreNuevoParametro(conf.getPropiedad());
      // The edicion* fields keep the original name, scope, system and procedure, so
      // altaNuevoParametro can tell whether any of them changed.
      this.setNombreEdicionParametro(conf.getPropiedad());
      this.setValorNuevoParametro(conf.getValor());

      this.setSelEdicionAmbito("0");

      // The scope is deduced from which reference is set. Only sistema gives "1" and only
      // procedimiento gives "2"; neither or both leave the edit scope at "0".
      if ((conf.getSistema() != null) && (conf.getProcedimiento() == null)) {
        this.setSelNuevoAmbito("1");
        this.setSelEdicionAmbito("1");
        this.setSelSistema(conf.getSistema());
        this.setSelEdicionSistema(conf.getSistema());

      }

      if ((conf.getSistema() == null) && (conf.getProcedimiento() != null)) {
        this.setSelNuevoAmbito("2");
        this.setSelEdicionAmbito("2");
        this.setSelProcedimiento(conf.getProcedimiento());
        this.setSelEdicionProcedimiento(conf.getProcedimiento());
      }

      // This marks the form as an edit, so altaNuevoParametro updates instead of inserting.
      this.setEdicion("true");
      this.setIdParametroSeleccionado(idParametroSeleccionado);

    } catch (ArchitectureException e) {
      e.printStackTrace();
      resultado = "error";
    }

    return resultado;
  }

  /**
   * Confirma el mensaje para confirmar que se va a borrar el parametro.
   * 
   * @return una cadena con el estado de la ejecución.
   */
  public String confirmarBorradoParametro() {
    this.setIdParametroSeleccionado(idParametroSeleccionado);

    return SUCCESS;
  }

  /**
   * Borra el parametro.
   * 
   * @return una cadena con el estado de la ejecución.
   */
  public String borrarParametro() {

    String resultado = SUCCESS;

    IConfig con = new Config();
    // idParametroSeleccionado must be a numeric string. A NumberFormatException is not caught
    // here; only ArchitectureException turns into "error". Only the id is filled in.
    con.setId(new Long(idParametroSeleccionado));

    try {
      this.configService.eliminarParametro(con);

    } catch (ArchitectureException e) {
      e.printStackTrace();
      resultado = "error";
    }

    return resultado;
  }

  /**
   * Accede al formulario de alta de parametro.
   * 
   * @return una cadena con el estado de la ejecución.
   */
  public String irAltaParametro() {
    setSelSistema(null);
    setSelProcedimiento(null);

    return SUCCESS;
  }

  /**
   * Introduce el parametro que se guarda en bbdd.
   * 
   * @return una cadena con el estado de la ejecución.
   */
  public String altaNuevoParametro() {

    String resultado = SUCCESS;
    // A UsuarioWeb must be stored under "usuario_en_sesion" whenever a save is reached, because
    // its name is recorded as the modifier.
    UsuarioWeb user = (UsuarioWeb) sesion.get("usuario_en_sesion");

    // selNuevoAmbito must be non-null. The references that do not belong to the chosen scope are
    // cleared, so a leftover selection in the form is not saved.
    if (selNuevoAmbito.equals("0")) {
      this.selSistema = null;
      this.selProcedimiento = null;
    } else if (selNuevoAmbito.equals("1")) {
      this.selProcedimiento = null;
    } else {
      this.selSistema = null;
    }

    // The checks do not return early, so every missing field gets its own error in one pass.
    if ((nombreNuevoParametro == null) || "".equals(nombreNuevoParametro.trim())) {
      this.addFieldError("nombreNuevoParametro", "Debe introducir el nombre del par\u00e1metro");
      resultado = "obligatorios";
    }

    // "-1" counts as no selection, the same as null or blank.
    if ((selNuevoAmbito.equals("1"))
        && ((selSistema == null) || "".equals(selSistema.trim()) || selSistema.equals("-1"))) {
      this.addFieldError("selSistema", "Debe seleccionar un sistema");
      resultado = "obligatorios";
    }

    if ((selNuevoAmbito.equals("2"))
        && ((selProcedimiento == null) || "".equals(selProcedimiento.trim()) || selProcedimiento
            .equals("-1"))) {
      this.addFieldError("selProcedimiento", "Debe seleccionar un procedimiento");
      resultado = "obligatorios";
    }

    if (!resultado.equals("obligatorios")) {
      /*
       * Indica si la edicion conserva nombre y ambito, en cuyo caso no se comprueba si el
       * parametro ya existe
       */
      boolean comprobacionesEdicion = false;

      /*
       * Comprobamos que para una edicion el ambito nuevo sea igual que el de edicion y que tambien
       * el nombre sea el mismo si alguno no es igual entonces miramos que la edicion sea true para
       * hacer las comprobaciones correspondientes por si ya existiera y sino simplemente se hara la
       * llamada al update correspondiente
       */
      if (((edicion != null) && edicion.equals("true"))
          && nombreEdicionParametro.equals(nombreNuevoParametro)
          && selEdicionAmbito.equals(selNuevoAmbito)) {

        if (selNuevoAmbito.equals("1") && selEdicionSistema.equals(selSistema)) {
          comprobacionesEdicion = true;
        } else if (selNuevoAmbito.equals("2") && selEdicionProcedimiento.equals(selProcedimiento)) {
          comprobacionesEdicion = true;

        } else if (selNuevoAmbito.equals("0")) {
          comprobacionesEdicion = true;
        }
      }

      // The duplicate lookup is skipped only for an edit that keeps its name, scope and system or
      // procedure. New parameters always go through it.
      if (!comprobacionesEdicion) {

        List<IConfig> listaParametros;
        // Names are upper-cased only when the lookup runs. "timeout" is stored as "TIMEOUT", while
        // an unchanged edit keeps the stored name as it is.
        nombreNuevoParametro = nombreNuevoParametro.toUpperCase();

        if (selNuevoAmbito.equals("0")) {
          listaParametros = configService.obtenerParametrosConfiguracion(nombreNuevoParametro, null,
              null, true);

          if ((listaParametros != null) && (listaParametros.size() > 0)) {

            this.addFieldError("AmbitoGlobal",
                "Ya existe un par\u00e1metro en el \u00e1mbito global con el mismo nombre");
            resultado = "obligatorios";
          }

        } else if (selNuevoAmbito.equals("1")) {
          listaParametros = configService.obtenerParametrosConfiguracion(nombreNuevoParametro,
              selSistema, null, true);

          if ((listaParametros != null) && (listaParametros.size() > 0)) {
            this.addFieldError("AmbitoSistema",
                "Ya existe un par\u00e1metro en el \u00e1mbito sistema con el mismo nombre");
            resultado = "obligatorios";
          }

        } else {
          listaParametros = configService.obtenerParametrosConfiguracion(nombreNuevoParametro, null,
              selProcedimiento, true);

          if ((listaParametros != null) && (listaParametros.size() > 0)) {

            this.addFieldError("AmbitoProcedimiento",
                "Ya existe un par\u00e1metro en el \u00e1mbito procedimiento con el mismo nombre");
            resultado = "obligatorios";
          }

        }

      }

      if (!resultado.equals("obligatorios")) {

        IConfig con = new Config();

        Date fechaActual = new Date();

        // The name is saved untrimmed. The blank check above trims only for the test.
        con.setPropiedad(this.nombreNuevoParametro);
        con.setValor(this.valorNuevoParametro);
        con.setSistema(this.selSistema);
        con.setProcedimiento(this.selProcedimiento);
        con.setFechaModificacion(fechaActual);
        con.setUsuarioModificacion(user.getNombreUsuario());

        try {
          // edicion decides between update and insert. An update needs idParametroSeleccionado to
          // be a numeric string.
          if ((edicion != null) && edicion.equals("true")) {
            con.setId(new Long(this.idParametroSeleccionado));
            setEdicion("true");
            this.configService.actualizarParametro(con);

          } else {

            this.configService.agregarParametro(con);
          }

        } catch (ArchitectureException e) {
          e.printStackTrace();
          resultado = "error";
        }

      }
    }

    return resultado;
  }

  /**
   * Metodo para mandar un mensaje de recarga de parametros.
   * 
   * @return una cadena con el estado de la ejecución.
   */
  public String recargarParametros() {

    String resultado = SUCCESS;

    // This is set before the call, so recarga is "true" even when the result is "error".
    setRecarga("true");

    try {
      WebApplicationContext wac = ContextLoader.getCurrentWebApplicationContext();
      // This local variable shadows the injected field. The bean named "configService" is fetched
      // from the current Spring web context. If there is no context, wac is null and the catch
      // turns it into "error".
      IConfigService configService = (IConfigService) wac.getBean("configService");
      configService.obtenerPropertiesMensajeJMS();

    } catch (Exception e) {
      e.printStackTrace();
      resultado = "error";
    }

    return resultado;

  }

  /**
   * Setter sesion.
   * 
   * @param session
   *          el Map con la sesion.
   */
  public void setSession(Map session) {

    // Struts injects the session through SessionAware before any action method runs. Every method
    // that reads sesion depends on it.
    this.sesion = session;

  }

  /**
   * Getter nombreParametro.
   * 
   * @return una cadena con el nombre del parametro.
   */
  public String getNombreParametro() {
    return nombreParametro;
  }

  /**
   * Setter nombreParametro.
   * 
   * @param nombreParametro
   *          el nombre del parametro.
   */
  public void setNombreParametro(String nombreParametro) {
    this.nombreParametro = nombreParametro;
  }

  /**
   * Setter ambitos.
   * 
   * @param ambitos
   *          los ambitos del parametro.
   */
  public void setAmbitos(Map<String, String> ambitos) {
    this.ambitos = ambitos;
  }

  /**
   * Getter selAmbito.
   * 
   * @return una cadena con el ambito seleccionado del parametro.
   */
  public String getSelAmbito() {
    return selAmbito;
  }

  /**
   * Setter selAmbito.
   * 
   * @param selAmbito
   *          el ambito del parametro.
   */
  public void setSelAmbito(String selAmbito) {
    this.selAmbito = selAmbito;
  }

  /**
   * Getter listaProcedimientos.
   * 
   * @return un Map<String,String> con la lista de procedimientos.
   */
  public Map<String, String> getListaProcedimientos() {

    // Both services are called on every read. On failure the previous map is returned, which is
    // empty at first.
    String jndiTrewaAdmin;
    try {
      jndiTrewaAdmin = (String) sesion.get("jndiTrewaAdmin");
      Map<String, String> mapaSistemas = sistemaService
          .obtenerMapaSistemasValidosSinPoblar(jndiTrewaAdmin);
      listaProcedimientos = procedimientoService.obtenerMapaProcedimientos(mapaSistemas);

    } catch (ArchitectureException e) {
      e.printStackTrace();
    }

    return listaProcedimientos;
  }

  /**
   * Setter listaProcedimientos.
   * 
   * @param listaProcedimientos
   *          la lista de procedimientos.
   */
  public void setListaProcedimientos(Map<String, String> listaProcedimientos) {
    this.listaProcedimientos = listaProcedimientos;
  }

  /**
   * Getter listaSistemas.
   * 
   * @return un Map<String,String> con la lista de sistemas.
   */
  public Map<String, String> getListaSistemas() {
    return listaSistemas;
  }

  /**
   * Setter listaSistemas.
   * 
   * @param listaSistemas
   *          la lista de sitemas validos.
   */
  public void setListaSistemas(Map<String, String> listaSistemas) {
    this.listaSistemas = listaSistemas;
  }

  /**
   * Getter selProcedimiento.
   * 
   * @return una cadena con el procedimiento del parametro.
   */
  public String getSelProcedimiento() {
    return selProcedimiento;
  }

  /**
   * Setter selProcedimiento.
   * 
   * @param selProcedimiento
   *          el procedimiento del parametro.
   */
  public void setSelProcedimiento(String selProcedimiento) {
    this.selProcedimiento = selProcedimiento;
  }

  /**
   * Getter selSistema.
   * 
   * @return una cadena con el sistema del parametro.
   */
  public String getSelSistema() {
    return selSistema;
  }

  /**
   * Setter selSistema.
   * 
   * @param selSistema
   *          el sistema del parametro.
   */
  public void setSelSistema(String selSistema) {
    this.selSistema = selSistema;
  }

  /**
   * Getter sistemaService.
   * 
   * @return un ISistemaService con el servicio de sistemas.
   */
  public ISistemaService getSistemaService() {
    return sistemaService;
  }

  /**
   * Setter sistemaService.
   * 
   * @param sistemaService
   *          el servicio de sistemas.
   */
  public void setSistemaService(ISistemaService sistemaService) {
    this.sistemaService = sistemaService;
  }

  /**
   * Getter procedimientoService.
   * 
   * @return un IProcedimientoService con el servicio de procedimientos.
   */
  public IProcedimientoService getProcedimientoService() {
    return procedimientoService;
  }

  /**
   * Setter procedimientoService.
   * 
   * @param procedimientoService
   *          el servicio de los procedimientos.
   */
  public void setProcedimientoService(IProcedimientoService procedimientoService) {
    this.procedimientoService = procedimientoService;
  }

  /**
   * Getter configService.
   * 
   * @return un IConfigService con el servicio de configuración.
   */
  public IConfigService getConfigService() {
    return configService;
  }

  /**
   * Setter configService.
   * 
   * @param configService
   *          el servicio de configuración.
   */
  public void setConfigService(IConfigService configService) {
    this.configService = configService;
  }

  /**
   * Getter obtenerSesion.
   * 
   * @return una cadena que indica si la lista de parametros se toma de la sesion.
   */
  public String getObtenerSesion() {
    return obtenerSesion;
  }

  /**
   * Setter obtenerSesion.
   * 
   * @param obtenerSesion
   *          indica si la lista de parametros se toma de la sesion.
   */
  public void setObtenerSesion(String obtenerSesion) {
    this.obtenerSesion = obtenerSesion;
  }

  /**
   * Getter listaParametros.
   * 
   * @return la lista de parametros de configuración.
   */
  public List<IConfig> getListaParametros() {
    return listaParametros;
  }

  /**
   * Setter listaParametros.
   * 
   * @param listaParametros
   *          lista de parametros de configuración.
   */
  public void setListaParametros(List<IConfig> listaParametros) {
    this.listaParametros = listaParametros;
  }

  /**
   * Getter idParametroSeleccionado.
   * 
   * @return una cadena con el id del parametro seleccionado.
   */
  public String getIdParametroSeleccionado() {
    return idParametroSeleccionado;
  }

  /**
   * Setter idParametroSeleccionado.
   * 
   * @param idParametroSeleccionado
   *          el id del parametro seleccionado.
   */
  public void setIdParametroSeleccionado(String idParametroSeleccionado) {
    this.idParametroSeleccionado = idParametroSeleccionado;
  }

  /**
   * Getter nombreNuevoParametro.
   * 
   * @return una cadena con el nombre del nuevo parametro.
   */
  public String getNombreNuevoParametro() {
    return nombreNuevoParametro;
  }

  /**
   * Setter nombreNuevoParametro.
   * 
   * @param nombreNuevoParametro
   *          el nombre del nuevo parametro.
   */
  public void setNombreNuevoParametro(String nombreNuevoParametro) {
    this.nombreNuevoParametro = nombreNuevoParametro;
  }

  /**
   * Getter valorNuevoParametro.
   * 
   * @return una cadena con el valor del nuevo parametro.
   */
  public String getValorNuevoParametro() {
    return valorNuevoParametro;
  }

  /**
   * Setter valorNuevoParametro.
   * 
   * @param valorNuevoParametro
   *          el valor del nuevo parametro.
   */
  public void setValorNuevoParametro(String valorNuevoParametro) {
    this.valorNuevoParametro = valorNuevoParametro;
  }

  /**
   * Getter selNuevoAmbito.
   * 
   * @return una cadena con el ambito del nuevo parametro.
   */
  public String getSelNuevoAmbito() {
    return selNuevoAmbito;
  }

  /**
   * Setter selNuevoAmbito.
   * 
   * @param selNuevoAmbito
   *          el ambito del nuevo parametro.
   */
  public void setSelNuevoAmbito(String selNuevoAmbito) {
    this.selNuevoAmbito = selNuevoAmbito;
  }

  /**
   * Getter edicion.
   * 
   * @return una cadena con la edicion de un parametro ya existente.
   */
  public String getEdicion() {
    return edicion;
  }

  /**
   * Setter edicion.
   * 
   * @param edicion
   *          con la edicion de un parametro ya existente.
   */
  public void setEdicion(String edicion) {
    this.edicion = edicion;
  }

  /**
   * Getter nombreEdicionParametro.
   * 
   * @return una cadena con el nombre en la edición del parametro.
   */
  public String getNombreEdicionParametro() {
    return nombreEdicionParametro;
  }

  /**
   * Setter nombreEdicionParametro.
   * 
   * @param nombreEdicionParametro
   *          el nombre en la edicion del parametro.
   */
  public void setNombreEdicionParametro(String nombreEdicionParametro) {
    this.nombreEdicionParametro = nombreEdicionParametro;
  }

  /**
   * Getter selEdicionAmbito.
   * 
   * @return una cadena con el ambito del parametro en la edicion.
   */
  public String getSelEdicionAmbito() {
    return selEdicionAmbito;
  }

  /**
   * Setter selEdicionAmbito.
   * 
   * @param selEdicionAmbito
   *          el ambito del parametro en la edicion.
   */
  public void setSelEdicionAmbito(String selEdicionAmbito) {
    this.selEdicionAmbito = selEdicionAmbito;
  }

  /**
   * Getter selEdicionSistema.
   * 
   * @return una cadena con el sistema del parametro en la edicion.
   */
  public String getSelEdicionSistema() {
    return selEdicionSistema;
  }

  /**
   * Setter selEdicionSistema.
   * 
   * @param selEdicionSistema
   *          el sistema del parametro en la edicion.
   */
  public void setSelEdicionSistema(String selEdicionSistema) {
    this.selEdicionSistema = selEdicionSistema;
  }

  /**
   * Getter selEdicionProcedimiento.
   * 
   * @return una cadena con el procedimiento del parametro en la edicion.
   */
  public String getSelEdicionProcedimiento() {
    return selEdicionProcedimiento;
  }

  /**
   * Setter selEdicionProcedimiento.
   * 
   * @param selEdicionProcedimiento
   *          el procedimiento del parametro en la edicion.
   */
  public void setSelEdicionProcedimiento(String selEdicionProcedimiento) {
    this.selEdicionProcedimiento = selEdicionProcedimiento;
  }

  public String getRecarga() {
    return recarga;
  }

  public void setRecarga(String recarga) {
    this.recarga = recarga;
  }
}
