package es.pelvovio.plataforma.actions.administracion;

import com.opensymphony.xwork2.ActionSupport;

import es.pelvovio.plataforma.administracion.IndexacionExpedienteThread;
import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.service.busqueda.IIndexacionService;
import es.pelvovio.plataforma.service.expediente.IConsultaExpedienteService;
import es.pelvovio.plataforma.service.sistema.ISistemaService;
import es.pelvovio.plataforma.util.Resources;

import java.lang.management.ManagementFactory;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.naming.NamingException;

import org.apache.struts2.interceptor.SessionAware;

public class AdministracionBuscadorAction extends ActionSupport implements SessionAware {

	private static final long serialVersionUID = 525897452822948423L;

	private Map session;

	private IIndexacionService indexacionService;

	/**
	 * Static and shared across all action instances and requests, keyed by thread name.
	 */
	public static Map<String, Thread> mapaThreads = new HashMap<String, Thread>();

	/** Servicio de log. */
	private ILogService logService;
	
	private String numero;
	
	/** MENSAJE DE ERROR DE NEGOCIO */
	private String mensajeError = null;
	
	private boolean habilitarJndi;
	private List<String> listaJndis;
	private String jndiTrewa;
	
	    
    /**
     * El servicio de consultaExpediente.
     */
    private IConsultaExpedienteService consultaExpedienteService;
    
    /**
     * El servicio de sistemas.
     */
    private ISistemaService sistemasService;
	
	public AdministracionBuscadorAction() {
		super();
	}

	public AdministracionBuscadorAction(IIndexacionService indexacionService,
			ILogService logService) {

		super();

		this.indexacionService = indexacionService;
		this.logService = logService;
	}

	public String comprobarReconstruccionIndice() {
		String resultado = "parado";
		
		// The state is read from the static map shared by all requests. It reports "corriendo"
		// whenever an entry exists under "indexacionRun", and reconstruir is what puts that entry.
		if (mapaThreads.get("indexacionRun") != null){
			resultado = "corriendo";
		} else {
			//habilitamos el combo de selección de multiTREWA para la pantalla si estamos en multiTREWA
			//si ya tenemos un JNDI seleccionado (en session) no se pinta el combo, ya se ha proporcionado uno en la pantalla anterior
			String jndiTrewaAdmin = (String) session.get("jndiTrewaAdmin");
			String multiTrewaActivado = Resources.getPropiedad("CONFIGURACION_MULTITREWA_ACTIVADO");
			// The feature is off only if the property lookup text contains "VALOR_NO_ENCONTRADO"
			// or is exactly "false". Any other value turns it on.
			if(multiTrewaActivado.contains("VALOR_NO_ENCONTRADO") || multiTrewaActivado.equals("false")){
				habilitarJndi = false;
			} else {
				habilitarJndi = true;
				// A JNDI already chosen in session hides the combo, and listaJndis then stays
				// null.
				if (jndiTrewaAdmin != null){
					habilitarJndi = false;
				} else {
					listaJndis = getAvailableDatasources();
				}
			}	
		}
		
		return resultado;
	}
	
	/**
	 * @return a List of the TREWA datasource names registered in the server
	 */
	private List<String> getAvailableDatasources() {
		
	    List<String> availableDatasources = new LinkedList<String>();
	    
	    try {
	        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
	        
	        String localDataSourceKeyName = "data-source";
	        addDatasourcesForKeyName(availableDatasources, server, localDataSourceKeyName);
	        
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    
	    return availableDatasources;
	    
	}
 
	private void addDatasourcesForKeyName(List<String> availableDatasources,
	        MBeanServer server, String dataSourceKeyName)
	        throws MalformedObjectNameException, NamingException,
	        AttributeNotFoundException, InstanceNotFoundException, MBeanException,
	        ReflectionException {
	    
	    // Only MBeans whose key property equals dataSourceKeyName match, whatever their name. With
	    // "data-source", a bean such as jboss.as:subsystem=datasources,data-source=X matches.
	    ObjectName filterName = new ObjectName("jboss.as:subsystem=datasources," + dataSourceKeyName + "=*");
	    Set<ObjectInstance> mBeans = server.queryMBeans(filterName, null);

	    for (ObjectInstance mBean : mBeans) {
	        ObjectName mbeanName = mBean.getObjectName();
	        String bindName = (String) server.getAttribute(mbeanName, "jndiName");
	        
	        //Restringimos los jndis disponibles a aquellos que empiezan con Trewa (solo valdran para elegir la TREWA)
	        //y se quita el prefijo "java:/"
	        if (bindName.startsWith("java:/Trewa")){
	        	// Only JNDI names starting with "java:/Trewa" are listed. The 6-character "java:/"
	        	// prefix is dropped, so "java:/TrewaProd" becomes "TrewaProd".
	        	availableDatasources.add(bindName.substring(6));
	        }
	    }
	}
	
	/**
	 * Lanza en una hebra aparte la reconstruccion del indice de expedientes
	 * @return
	 */
	public String reconstruir(){
		
		// A value bound from the request takes precedence over the session one. If neither is set,
		// null is handed to the indexing thread.
		if (jndiTrewa == null){
			jndiTrewa = (String) session.get("jndiTrewaAdmin");
		}
		
		synchronized (mapaThreads) {
			Thread thAnterior = mapaThreads.get("indexacionRun");
			if (thAnterior != null && thAnterior.isAlive()) {
				return "success";
			}
			IndexacionExpedienteThread thIndexacion = new IndexacionExpedienteThread(
					indexacionService, consultaExpedienteService, sistemasService, jndiTrewa);
			Thread thIndexacionRun = new Thread(thIndexacion);
			thIndexacionRun.setName("indexacionRun");
			// The key matches the thread name and the lookup in comprobarReconstruccionIndice. Putting
			// replaces any earlier entry under the same key.
			mapaThreads.put("indexacionRun", thIndexacionRun);
		
			thIndexacionRun.start();
		}
		
		return "success";
	}

	/**
	* 
	* Accion que se lanza al entrar en la administracion de borrado de datos
	* 
	* @return String
	* 			codigo de la accion que hay que realizar
	*/
	public String irAEliminarExpediente(){
		return "success";
	}

	/**
	 * 
	 * Accion que elimina del indice el expediente dado por su numero
	 * 
	 * @return String
	 * 			"success" si se ha eliminado o "error" en caso contrario
	 */
	public String eliminar(){
		try {
			if (jndiTrewa == null){
				jndiTrewa = (String) session.get("jndiTrewaAdmin");
			}
			
			indexacionService.eliminarExpediente(numero, jndiTrewa);
			return "success";
		} catch (ArchitectureException e) {
			mensajeError = e.getMessage();
			return "error";
		} 
	}
	
	/**
	 * Obtiene el valor de numero.
	 * 
	 * @return valor de numero.
	 */
	public String getNumero() {
		return numero;
	}

	/**
	 * Establece el valor numero.
	 * 
	 * @param numero el valor numero a establecer.
	 */
	public void setNumero(String numero) {
		this.numero = numero;
	}
	
	/**
	 * Obtiene el valor de mensajeError.
	 * 
	 * @return valor de mensajeError.
	 */
	public String getMensajeError() {
		return mensajeError;
	}

	/**
	 * Establece el valor mensajeError.
	 * 
	 * @param mensajeError el valor mensajeError a establecer.
	 */	
	public void setMensajeError(String mensajeError) {
		this.mensajeError = mensajeError;
	}
	
	public IIndexacionService getIndexacionService() {
		return indexacionService;
	}

	public void setIndexacionService(IIndexacionService indexacionService) {
		this.indexacionService = indexacionService;
	}

	public ILogService getLogService() {
		return logService;
	}

	public void setLogService(ILogService logService) {
		this.logService = logService;
	}

	public void setSession(Map session) {
		this.session = session;
	}
	
	public boolean isHabilitarJndi() {
		return habilitarJndi;
	}

	public void setHabilitarJndi(boolean habilitarJndi) {
		this.habilitarJndi = habilitarJndi;
	}

	public List<String> getListaJndis() {
		return listaJndis;
	}

	public void setListaJndis(List<String> listaJndis) {
		this.listaJndis = listaJndis;
	}
	
	public String getJndiTrewa() {
		return jndiTrewa;
	}

	public void setJndiTrewa(String jndiTrewa) {
		this.jndiTrewa = jndiTrewa;
	}
	
	public IConsultaExpedienteService getConsultaExpedienteService() {
		return consultaExpedienteService;
	}

	public void setConsultaExpedienteService(
			IConsultaExpedienteService consultaExpedienteService) {
		this.consultaExpedienteService = consultaExpedienteService;
	}
	
	public ISistemaService getSistemasService() {
		return sistemasService;
	}

	public void setSistemasService(ISistemaService sistemasService) {
		this.sistemasService = sistemasService;
	}
}
