package es.pelvovio.plataforma.actions.administracion;

import com.opensymphony.xwork2.ActionSupport;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.service.modulos.IConexionesService;
import es.pelvovio.plataforma.util.Resources;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.interceptor.ServletRequestAware;
import org.apache.struts2.interceptor.ServletResponseAware;
import org.apache.struts2.interceptor.SessionAware;

import trewa.bd.trapi.trapiui.TrAPIUI;

/**
 * Acciones para testeo de conexiones con servicios web.
 */
public class AdministracionConexionesAction extends ActionSupport implements SessionAware, ServletResponseAware, ServletRequestAware {

  /**
   * Every test method returns SUCCESS whatever the outcome. The result of each check reaches the
   * view only through the error* fields and their getters.
   */
  private static final long serialVersionUID = -7662269697373430257L;

  /**
   * El response de la petición HTTP.
   */
  private HttpServletResponse response;

  /**
   * El request de la petición HTTP.
   */
  private HttpServletRequest request;

  /**
   * La sesión.
   */
  private Map session;

  /**
   * Indica el servicio a través del cúal se consultarán las conexiones.
   */
  private IConexionesService conexionService;

  /**
   * Almacena el error de la conexión con el servicio de Firma.
   */
  private String errorFirma;

  /**
   * Almacena el error de la conexión con el servicio de Aries.
   */
  private String errorAries;

  /**
   * Almacena el error de la conexión con el servicio de Notifica.
   */
  private String errorNotifica;

  /**
   * Almacena el error de la conexión con el servicio de Portafirma.
   */
  private String errorPortafirma;

  /**
   * Almacena el error de la conexión con el servicio de TRew@.
   */
  private String errorTrewa;

  /**
   * Muestra la página de prueba de conexiones.
   * 
   * @return resultado de la ejecución.
   */
  public String pruebaConexion() {

    // This only renders the test page. No connection is tested here.
    return SUCCESS;

  }

  /**
   * Obtiene un error en caso de no poder establecer la conexión.
   * 
   * @return una cadena con el tipo de error.
   * @throws ArchitectureException
   *           excepción genérica.
   */
  public String firma() throws ArchitectureException {

    String protocolo ="https://";
    String idAplicacion = Resources.getPropiedad("ID_APLICACION_FIRMA");
    String servidor = Resources.getPropiedad("SERVIDOR_FIRMA");
    String servidorFirma = protocolo + servidor + "/afirmaws/services/";
    //Comprobacion de existencia de la URL en el sistema
    if((idAplicacion==null)||idAplicacion.equals("")||(servidor==null)|| servidor.equals("")){
  	  this.setErrorFirma("No esta configurado el WebService de @firma: ");  	  
    }
    else{
        errorFirma = conexionService.testAfirma(servidorFirma, idAplicacion);  	  
    }
   
    return SUCCESS;

  }

  /**
   * Obtiene un error en caso de no poder establecer la conexión.
   * 
   * @return una cadena con el tipo de error.
   * @throws ArchitectureException
   *           excepcion generica.
   */

  public String aries() throws ArchitectureException {
    String error = ""; 
    String urlAries = Resources.getPropiedad("REGISTRO_URL");
    String usuarioAries = Resources.getPropiedad("REGISTRO_USUARIO");
    String passwordAries = Resources.getPropiedad("REGISTRO_PASSWORD");
    //Comprobacion de existencia de la URL en el sistema
    if((urlAries==null)||urlAries.equals("")||(usuarioAries==null)|| usuarioAries.equals("")||(passwordAries==null)|| passwordAries.equals("")){
  	  error="No esta configurado el WebService de @ries";  	  
    }
    else{
    	  //Llamada al servicio de @ries
      error = conexionService.testAries(urlAries, usuarioAries, passwordAries);  	  
    }
    
    // The error is assigned in both branches, so this field is rewritten on every call.
    this.setErrorAries(error);


    return SUCCESS;

  }

  /**
   * Obtiene un error en caso de no poder establecer la conexión.
   * 
   * @return una cadena con el tipo de error.
   * @throws ArchitectureException
   *           excepcion generica.
   */
  public String portafirma() throws ArchitectureException {

    String error = "";
    String urlPfirma = Resources.getPropiedad("URL_PORTA_FIRMA");
    
    //Comprobacion de existencia de la URL en el sistema
    if((urlPfirma==null)||urlPfirma.equals("")){
  	  error ="No esta configurado el WebService de portafirm@: ";  	  
    }else{
  	  //Llamada al servicio de portafirm@
        error = conexionService.testPortafirmas(urlPfirma);  	  
    }
    
    this.setErrorPortafirma(error);

    return SUCCESS;

  }

  /**
   * Obtiene un error en caso de no poder establecer la conexión.
   * 
   * @return una cadena con el tipo de error.
   * @throws ArchitectureException
   *           excepción genérica.
   */
  public String trewa() throws ArchitectureException {

    // The failure text is the default. It is replaced only when a non-null TrAPIUI comes back, so
    // any other outcome reports the failure.
    errorTrewa = "Error en la conexion con trew@";

    // The JNDI name is read from the session under "jndiTrewaAdmin". If the key is absent, null is
    // passed on unchanged.
    String jndiTrewa = (String) session.get("jndiTrewaAdmin");

    TrAPIUI api = this.getApiUI(jndiTrewa);
    if (api != null) {
      errorTrewa = "Satisfactoria la conexion con trew@";
    }

    return SUCCESS;
  }

  /**
   * Devuelve un objeto TrAPIUI.
   * 
   * @param jndiTrewa
   *          parámetro de búsqueda.
   * @return una objeto TrAPIUI.
   */
  private TrAPIUI getApiUI(String jndiTrewa) {

    return conexionService.getObtenerApiUI(jndiTrewa);

  }

  // ------------- GETTERS/SETTERS ----------------------//

  /**
   * {@inheritDoc}
   */
  public Map getSession() {
    return session;
  }

  /**
   * {@inheritDoc}
   */
  public void setSession(Map session) {
    // Struts injects the session before the action method runs. trewa reads it and depends on it.
    this.session = session;
  }

  /**
   * {@inheritDoc}
   */
  public void setServletResponse(HttpServletResponse response) {
    this.response = response;
  }

  /**
   * Getter de request.
   * 
   * @return un HttpServletRequest con la request de la petición.
   */
  public HttpServletRequest getRequest() {
    return request;
  }

  /**
   * Setter de request.
   * 
   * @param request
   *          la request de la petición.
   */
  public void setRequest(HttpServletRequest request) {
    this.request = request;
  }

  /**
   * {@inheritDoc}
   */
  public void setServletRequest(HttpServletRequest request) {
    // This writes the same field as setRequest, so whichever runs last wins.
    this.request = request;
  }

  /**
   * Getter de conexionService.
   * 
   * @return un IConexionesService con el servicio de conexiones.
   */
  public IConexionesService getConexionService() {
    return conexionService;
  }

  /**
   * Setter de conexionService.
   * 
   * @param conexionService
   *          el servicio de conexiones.
   */
  public void setConexionService(IConexionesService conexionService) {
    this.conexionService = conexionService;
  }

  /**
   * Getter de errorFirma.
   * 
   * @return una cadena con el error de Firma.
   */
  public String getErrorFirma() {
    return errorFirma;
  }

  /**
   * Setter de errorFirma.
   * 
   * @param errorFirma
   *          el error de Firma.
   */
  public void setErrorFirma(String errorFirma) {
    this.errorFirma = errorFirma;
  }

  /**
   * Getter de errorAries.
   * 
   * @return una cadena con el error de Aries.
   */
  public String getErrorAries() {
    return errorAries;
  }

  /**
   * Setter de errorAries.
   * 
   * @param errorAries
   *          el error de Aries.
   */
  public void setErrorAries(String errorAries) {
    this.errorAries = errorAries;
  }

  /**
   * Getter de errorNotifica.
   * 
   * @return una cadena con el error de Notifica.
   */
  public String getErrorNotifica() {
    return errorNotifica;
  }

  /**
   * Setter de errorNotifica.
   * 
   * @param errorNotifica
   *          el error de Notifica.
   */
  public void setErrorNotifica(String errorNotifica) {
    this.errorNotifica = errorNotifica;
  }

  /**
   * Getter de errorPortafirma.
   * 
   * @return una cadena con el error de Portafirma.
   */
  public String getErrorPortafirma() {
    return errorPortafirma;
  }

  /**
   * Setter de errorPortafirma.
   * 
   * @param errorPortafirma
   *          el error de Portafirma.
   */
  public void setErrorPortafirma(String errorPortafirma) {
    this.errorPortafirma = errorPortafirma;
  }

  /**
   * Getter de errorTrewa.
   * 
   * @return una cadena con el error de Trewa.
   */
  public String getErrorTrewa() {
    return errorTrewa;
  }

  /**
   * Setter de errorTrewa.
   * 
   * @param errorTrewa
   *          el error de Trewa.
   */
  public void setErrorTrewa(String errorTrewa) {
    this.errorTrewa = errorTrewa;
  }

}
