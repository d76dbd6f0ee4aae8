/*
 * Struts 2 action that starts a background synchronization with the tramitador and reports whether
 * one is running. The static map mapaThreadsSincronizacion is the shared "running" marker:
 * sincronizarDatos puts a thread under the key "sincronizacionRun" before starting it, and
 * SincronizacionTramitadorThread removes that key when its run ends. When nothing is running,
 * comprobarSincronizacion also decides for the view whether a data source may be chosen. It bases
 * that on a configuration property and the session. When the choice is allowed, it lists candidate
 * JNDI names by querying the JBoss JMX data sources.
 */
package es.pelvovio.plataforma.actions.modulos.sincronizacion;

import com.opensymphony.xwork2.ActionSupport;

import es.pelvovio.plataforma.service.instalaciones.IInstalacionService;
import es.pelvovio.plataforma.service.modulos.IModulosInstalacionService;
import es.pelvovio.plataforma.util.Resources;

import java.lang.management.ManagementFactory;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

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

public class SincronizacionTramitadorAction extends ActionSupport implements SessionAware{

	private static final long serialVersionUID = 1L;
	private Map session;	
	
	private IModulosInstalacionService modulosInstalacionService;
	private IInstalacionService instalacionService;
	
	/**
	 * Static, so it is shared by every request and by the worker thread. Only the key
	 * "sincronizacionRun" is used, and its presence alone means a synchronization is in progress.
	 */
	public static Map<String, Thread> mapaThreadsSincronizacion = new ConcurrentHashMap<String, Thread>();
	private boolean habilitarJndi;
	private List<String> listaJndis;
	private String jndiTrewa;
	
	/**
	 * Returns the result name "parado" or "corriendo". Only in the "parado" case does it fill
	 * habilitarJndi and listaJndis; while a run is active they keep their defaults, false and
	 * null.
	 */
	public String comprobarSincronizacion(){

		String resultado = "parado";
		
		if(mapaThreadsSincronizacion.get("sincronizacionRun")!=null){
			resultado = "corriendo";
		}else
		{
			String jndiTrewaAdmin = (String) session.get("jndiTrewaAdmin");
			String multiTrewaActivado = Resources.getPropiedad("CONFIGURACION_MULTITREWA_ACTIVADO");
			// A missing property (a value containing "VALOR_NO_ENCONTRADO") or exactly "false"
			// disables the choice; any other value enables it.
			if(multiTrewaActivado.contains("VALOR_NO_ENCONTRADO") || multiTrewaActivado.equals("false")){
				habilitarJndi = false;
			}
			else{
				habilitarJndi=true;
				// A JNDI name already fixed in the session turns the choice off again, and no data
				// source list is loaded.
				if(jndiTrewaAdmin!=null){
					habilitarJndi=false;
				}else{
					listaJndis = getAvailableDatasources();
				}
			}
		}
		return resultado;
	}

	/**
	 * Any exception during the JMX query is printed and swallowed. The caller then gets whatever
	 * was collected so far, possibly an empty list, never null.
	 */
	private List<String> getAvailableDatasources() {
		List <String> availableDatasources = new LinkedList<String>();
		try {
			
			//Obtain a reference to the MBeanServer 
	        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
	        String localDataSourceKeyName = "data-source";
		    addDatasourcesForKeyName(
		    		availableDatasources,
					server,
					localDataSourceKeyName);
		} catch (Exception e) {
			e.printStackTrace();
		} // try-catch
				
		return availableDatasources;
	}

	/**
	 * Queries every MBean matching "jboss.as:subsystem=datasources,<key>=*" and reads the
	 * "jndiName" attribute of each, so only JBoss-registered data sources are found.
	 */
	private void addDatasourcesForKeyName(
			List<String> availableDatasources,
			MBeanServer server, String dataSourceKeyName)
					throws MalformedObjectNameException, NamingException,
					AttributeNotFoundException, InstanceNotFoundException,
					MBeanException, ReflectionException {
		//We try to obtain the jndi name of the datasources configured in JBoss
        ObjectName filterName = 
        	new ObjectName(
        			"jboss.as:subsystem=datasources," + dataSourceKeyName + "=*");						 
		
        //Make the query
        Set<ObjectInstance> mBeans =
        	server.queryMBeans(filterName, null); 
        
        for (ObjectInstance mBean : mBeans) {
        	
        	ObjectName mbeanName = mBean.getObjectName();
        	String bindName = (String)server.getAttribute(mbeanName, "jndiName");
        	
        	//We get rid of the prefix
        	if (bindName.startsWith("java:/Trewa")) {
        		// Only names starting with "java:/Trewa" are kept, with the six characters
        		// "java:/" cut off; "java:/TrewaX" becomes "TrewaX".
        		availableDatasources.add(bindName.substring(6));
        	} // if
        } // for

	}

	/**
	 * Metodo que ejecuta la logica de negocio en un segundo plano (usando threads)
	 * @return success
	 */
	public String sincronizarDatos(){	
		// A jndiTrewa set from the request wins; otherwise the session value is used. If both are
		// null, the thread falls back to the service calls without a JNDI name.
		if (jndiTrewa == null) {
			jndiTrewa = (String) session.get("jndiTrewaAdmin");
		}
		// The thread is built before the check and is simply discarded if a run is already
		// registered.
		SincronizacionTramitadorThread thSincronizacion = new SincronizacionTramitadorThread(modulosInstalacionService, instalacionService, jndiTrewa);
		Thread thSincronizacionRun = new Thread(thSincronizacion);
		thSincronizacionRun.setName("sincronizacionRun");
		// Locking the map makes the check and the put atomic between concurrent calls of this
		// method. Both paths return SUCCESS, so the caller cannot tell whether a new run started.
		synchronized (mapaThreadsSincronizacion) {
			if (mapaThreadsSincronizacion.get("sincronizacionRun") != null) {
				return SUCCESS;
			}
			mapaThreadsSincronizacion.put("sincronizacionRun",thSincronizacionRun);
			// Started only after the put: if it started first, a fast run could remove the key
			// before the put and leave a stale "corriendo" marker.
			thSincronizacionRun.start();
		}
		return SUCCESS;
	}

	public void setSession(Map session) {
		this.session = session;
	}

	public IModulosInstalacionService getModulosInstalacionService() {
		return modulosInstalacionService;
	}

	public void setModulosInstalacionService(
			IModulosInstalacionService modulosInstalacionService) {
		this.modulosInstalacionService = modulosInstalacionService;
	}

	public IInstalacionService getInstalacionService() {
		return instalacionService;
	}

	public void setInstalacionService(IInstalacionService instalacionService) {
		this.instalacionService = instalacionService;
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


}
