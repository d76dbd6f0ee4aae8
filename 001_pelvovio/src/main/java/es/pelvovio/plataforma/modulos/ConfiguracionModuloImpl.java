/*
 * Generates JavaScript functions that reload module panels and appends them to
 * funcionesComunesPlataforma.js under an application base path. The private helpers build the
 * pieces in order: the layer name, a four-string array per module, the insertarPagina([...],true);
 * call wrapping those arrays, and a named function around that call. componerRecargaModulo emits a
 * cargaPortletUnico_ function for a single module. actualizarFicheroFuncionesRecarga emits a
 * cargaPortlet_ function covering the modules that IModuloService lists as observers of a given
 * module. Both throw ArchitectureException when the JavaScript file does not exist.
 */
package es.pelvovio.plataforma.modulos;

import es.pelvovio.plataforma.PTWanda.PTWandaServiceImpl;
import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.service.modulos.IConfiguracionModuloService;
import es.pelvovio.plataforma.service.modulos.IModulo;
import es.pelvovio.plataforma.service.modulos.IModuloService;
import es.pelvovio.plataforma.utils.FileUtils;

import java.io.File;
import java.util.Iterator;
import java.util.Set;

/**
 * Implementación <code>ConfiguracionModuloImpl</code> la interfaz de servicio
 * <code>IConfiguracionModuloService</code>.
 * 
 */
public class ConfiguracionModuloImpl extends PTWandaServiceImpl implements IConfiguracionModuloService {

  // && <-- atributos -->

  private static final String PREFIJO_CAPA = "capa_";
  private static final String SEPARADOR_CADENAS = ",";
  private static final String COMILLA = "\"";
  private static final String CORCHETE_ABRIR = "[";
  private static final String CORCHETE_CERRAR = "]";
  private static final String LLAVE_ABRIR = "{";
  private static final String LLAVE_CERRAR = "}";
  private static final String STR_INI_INSERTAR_PAGINA = "insertarPagina([";
  private static final String STR_FIN_INSERTAR_PAGINA = "],true);";
  private static final String STR_INI_FUNCION_INSERTAR_PAGINA = "function cargaPortlet_";
  private static final String STR_INI_FUNCION_CARGAR_PORTLET_UNICO = "function cargaPortletUnico_";
  /**
   * Built with the platform separator, for example /modulos/comun/js/funcionesComunesPlataforma.js
   * on Unix. It is appended directly after rutaBaseAplicacion.
   */
  private static final String STR_DIRECTORIO_JS = File.separator + "modulos" + File.separator + "comun" + File.separator + "js" + File.separator
      + "funcionesComunesPlataforma.js";
  // && <-- Servicios -->

  private IModuloService moduloService;

  // && <-- Gestión del objeto -->

  /**
   * Constructor vacío por defecto.
   */
  public ConfiguracionModuloImpl() {
  }

  /**
   * Constructor parcial.
   */
  public ConfiguracionModuloImpl(IModuloService moduloService) {
    this.moduloService = moduloService;
  }

  // && <-- Métodos privados -->

  private String componerNombreCapa(String nombreModulo, String idModulo) {
    // Example: nombreModulo agenda and idModulo 7 give capa_agenda_7.
    StringBuilder nombreCapa = new StringBuilder();
    nombreCapa.append(PREFIJO_CAPA);
    nombreCapa.append(nombreModulo);
    nombreCapa.append("_");
    nombreCapa.append(idModulo);

    return nombreCapa.toString();
  }

  private String componerLlamadaRecargaPagina(String nombreCapa, String urlModulo, String postFuncion) {
    // Builds one array of four quoted strings in fixed order: layer name, module URL, an
    // always-empty third entry, and the post function. Example: capa_agenda_7, /agenda.do and init
    // give ["capa_agenda_7","/agenda.do","","init"]. Values are copied verbatim between the
    // quotes, and a null value is written as the text null.
    StringBuilder strCadenaLlamada = new StringBuilder();

    strCadenaLlamada.append(CORCHETE_ABRIR);

    strCadenaLlamada.append(COMILLA);
    strCadenaLlamada.append(nombreCapa);
    strCadenaLlamada.append(COMILLA);

    strCadenaLlamada.append(SEPARADOR_CADENAS);

    strCadenaLlamada.append(COMILLA);
    strCadenaLlamada.append(urlModulo);
    strCadenaLlamada.append(COMILLA);

    strCadenaLlamada.append(SEPARADOR_CADENAS);

    strCadenaLlamada.append(COMILLA);
    strCadenaLlamada.append(COMILLA);

    strCadenaLlamada.append(SEPARADOR_CADENAS);

    strCadenaLlamada.append(COMILLA);
    strCadenaLlamada.append(postFuncion);
    strCadenaLlamada.append(COMILLA);

    strCadenaLlamada.append(CORCHETE_CERRAR);

    return strCadenaLlamada.toString();
  }

  private String componerRutaBaseFuncioneComunesPlataforma(String rutaBaseAplicacion) {
    StringBuilder rutaBaseFuncioneComunesPlataforma = new StringBuilder(rutaBaseAplicacion);
    rutaBaseFuncioneComunesPlataforma.append(STR_DIRECTORIO_JS);
    return rutaBaseFuncioneComunesPlataforma.toString();
  }

  private String componerFuncion(String nombreFuncion, String llamadaInsertarPagina, String nombreModulo) {
    // The function name is the prefix followed by the module name. Example: prefix
    // cargaPortletUnico_, name agenda and body B give function cargaPortletUnico_agenda(){B}.
    StringBuilder funcionIP = new StringBuilder(nombreFuncion);
    funcionIP.append(nombreModulo);
    funcionIP.append("()");
    funcionIP.append(LLAVE_ABRIR);
    funcionIP.append(llamadaInsertarPagina);
    funcionIP.append(LLAVE_CERRAR);

    return funcionIP.toString();
  }

  private void insertarFuncionEnArchivoJSComunes(String rutaBaseAplicacion, String funcionLLamadaInsertarPagina)
      throws ArchitectureException {
    // The file must already exist. Otherwise an ArchitectureException carrying a message key is
    // thrown and nothing is written. This method does not read or inspect the file's content
    // before handing the text to FileUtils.appendTextFile.
    String rutaBaseFuncionesComunes = componerRutaBaseFuncioneComunesPlataforma(rutaBaseAplicacion);
    File fdFuncComunes = new File(rutaBaseFuncionesComunes);

    if (fdFuncComunes != null && fdFuncComunes.exists()) {
      FileUtils.appendTextFile(funcionLLamadaInsertarPagina, fdFuncComunes);
    }
    else {
      throw new ArchitectureException("administracion.modulos.otros.error.no_se_encuentra_archivo_funciones_comunes_js");
    }
  }
  // && <-- Métodos públicos -->

  /**
   * {@inheritDoc}
   */
  @Override
  public void componerRecargaModulo(String rutaBaseAplicacion, IModulo modulo) throws ArchitectureException {
    // Uses only the module passed in, not moduloService. For module agenda with id 7, URL
    // /agenda.do and post function init, the text appended is function
    // cargaPortletUnico_agenda(){insertarPagina([["capa_agenda_7","/agenda.do","","init"]],true);}.
    // A null module, definition or id raises NullPointerException before the file is touched.
    StringBuilder llamadaInsertarPagina = new StringBuilder();
    llamadaInsertarPagina.append(STR_INI_INSERTAR_PAGINA);

    String nombreCapa = componerNombreCapa(modulo.getDefinicion().getNombre(), modulo.getId().toString());
    String llamadaRecarga = componerLlamadaRecargaPagina(nombreCapa, modulo.getDefinicion().getUrl(), modulo.getDefinicion().getPostFuncion());

    llamadaInsertarPagina.append(llamadaRecarga);
    llamadaInsertarPagina.append(STR_FIN_INSERTAR_PAGINA);

    String funcionLLamadaInsertarPagina = componerFuncion(STR_INI_FUNCION_CARGAR_PORTLET_UNICO, llamadaInsertarPagina.toString(),
        modulo.getDefinicion().getNombre());

    insertarFuncionEnArchivoJSComunes(rutaBaseAplicacion, funcionLLamadaInsertarPagina);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void actualizarFicheroFuncionesRecarga(String rutaBaseAplicacion, IModulo moduloObservado) throws ArchitectureException {
    // moduloService must already be set, through the constructor or setModuloService, before this
    // call.
    Set<IModulo> conjModulos = this.moduloService.getObservadores(moduloObservado);

    // An empty observer set falls back to the observed module alone, so its own panel is still
    // reloaded; the module is added to the set the service returned. A null set skips all output
    // and touches no file.
    if ((conjModulos != null) && (conjModulos.size() == 0)) {
      conjModulos.add(moduloObservado);
    }

    if ((conjModulos != null) && conjModulos.size() > 0) {
      StringBuilder llamadaInsertarPagina = new StringBuilder();
      llamadaInsertarPagina.append(STR_INI_INSERTAR_PAGINA);

      Iterator<IModulo> it = conjModulos.iterator();
      // contador puts a comma before every array except the first. Two observers give
      // insertarPagina([[...],[...]],true); in the set's iteration order.
      int contador = 0;
      while (it.hasNext()) {
        IModulo modulo = it.next();
        String nombreCapa = componerNombreCapa(modulo.getDefinicion().getNombre(), modulo.getId().toString());
        String llamadaRecarga = componerLlamadaRecargaPagina(nombreCapa, modulo.getDefinicion().getUrl(), modulo.getDefinicion()
            .getPostFuncion());

        if (contador > 0) {
          llamadaInsertarPagina.append(SEPARADOR_CADENAS);
        }

        llamadaInsertarPagina.append(llamadaRecarga);
        contador++;
      }

      llamadaInsertarPagina.append(STR_FIN_INSERTAR_PAGINA);

      // The function takes the observed module's name, not the observers' names: observed module
      // agenda gives function cargaPortlet_agenda(){...}.
      String funcionLLamadaInsertarPagina = componerFuncion(STR_INI_FUNCION_INSERTAR_PAGINA, llamadaInsertarPagina.toString(), moduloObservado
          .getDefinicion().getNombre());

      insertarFuncionEnArchivoJSComunes(rutaBaseAplicacion, funcionLLamadaInsertarPagina);
    }
  }

  public IModuloService getModuloService() {
    return this.moduloService;
  }

  public void setModuloService(IModuloService moduloService) {
    this.moduloService = moduloService;
  }
}
