/*
 * Builds and caches one Solr client per core name, keyed in a static map. The core name is the
 * argument in lowercase, or comes from configuration when the argument is null. On a cache miss,
 * endpoints come from the SOLR_ENDPOINTS property, or else from the JBoss http socket binding read
 * over JMX. ACTIVO_SOLR_CLOUD then selects a ZooKeeper-backed cloud client or a plain HTTP client
 * on the first endpoint.
 */
package es.pelvovio.plataforma.busqueda;

import es.pelvovio.plataforma.util.Resources;

import java.lang.management.ManagementFactory;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.ReflectionException;

import org.apache.solr.client.solrj.SolrServer;
import org.apache.solr.client.solrj.impl.CloudSolrServer;
import org.apache.solr.client.solrj.impl.HttpSolrServer;
import org.apache.solr.client.solrj.impl.XMLResponseParser;

/**
 * Factoría para obtener la instancia del servidor Solr.
 */
public class FactoriaSolrServer {

	/**
	 * Keys are lowercased core names, and the map is only touched inside the synchronized method,
	 * so concurrent callers never build two clients for one core.
	 */
	private static Map<String, SolrServer> solrServers = new HashMap<String,SolrServer>();
	
	/**
	 * Crea una instancia del servidor Solr.
	 * 
	 * @param coreSolr - código del solr sobre el que operar, puede ser null.
	 * @return la instancia del servidor Solr.
	 */
	public static synchronized SolrServer obtenerIntanciaServidorSolr(String coreSolr){
		String nombreCoreSolr = null;
		
		if (coreSolr == null){
			String multiTrewaActivado = Resources.getPropiedad("CONFIGURACION_MULTITREWA_ACTIVADO");
			
			// A value containing VALOR_NO_ENCONTRADO is treated as a missing property, so a
			// missing flag behaves like false and uses the default core.
			if ((multiTrewaActivado.contains("VALOR_NO_ENCONTRADO") || multiTrewaActivado.equals("false"))){
				nombreCoreSolr = "collection1";
			}else {
				String jndiTrewa = Resources.getPropiedad("TREWACONEXION");
				// With multi-instance mode on, the connection property, lowercased, names the
				// core; for example "TrewaA" gives "trewaa".
				nombreCoreSolr = jndiTrewa.toLowerCase();
			}
		} else {
			// Lowercasing makes "Core1" and "core1" share one cached client.
			nombreCoreSolr = coreSolr.toLowerCase();
		}
		
		SolrServer solrServer = solrServers.get(nombreCoreSolr);
		
	    if (solrServer == null){
			String activoSolrCloud = Resources.getPropiedad("ACTIVO_SOLR_CLOUD");
			if (activoSolrCloud.contains("VALOR_NO_ENCONTRADO")){
				activoSolrCloud = "false";
			}
			// Only the exact values true or false, after trimming and lowercasing, select a branch
			// below.
			activoSolrCloud = activoSolrCloud.trim().toLowerCase();
			
			String [] urlSolr = obtenerEndpointsSolr();
			
			// Solr CLOUD
			if (urlSolr != null && activoSolrCloud.equals("true")){
				String urlsZookeepers = Resources.getPropiedad("ZOOKEEPER_ENDPOINTS");
				
		        try {
		        	// Every configured endpoint goes to the load-balanced server, and ZooKeeper
		        	// supplies the cluster state.
		        	BinaryLBHttpSolrServer lbServer = new BinaryLBHttpSolrServer( urlSolr );
					solrServer = new CloudSolrServer(urlsZookeepers, lbServer); 
					((CloudSolrServer)solrServer).setDefaultCollection(nombreCoreSolr);
					((CloudSolrServer)solrServer).setZkConnectTimeout(35000);
					((CloudSolrServer)solrServer).setZkClientTimeout(35000);
				}  catch (MalformedURLException e) {
					// On this exception solrServer stays null.
					e.printStackTrace();
				}	
			} 
			// Single Core
			else if (urlSolr != null && activoSolrCloud.equals("false")){
				StringBuffer urlSolrCore = new StringBuffer(urlSolr[0]); 
				urlSolrCore.append("/"+ nombreCoreSolr);
				
				solrServer = new HttpSolrServer(urlSolrCore.toString());
				((HttpSolrServer) solrServer).setParser(new XMLResponseParser());
				((HttpSolrServer) solrServer).setAllowCompression(true);
			} 
			
			// If no branch built a client, null is stored, so the null check above fails again on
			// the next call and construction is retried.
			solrServers.put(nombreCoreSolr, solrServer);
		} 
		
		return solrServer;
	}

	/**
	 * Crea una instancia del servidor Solr.
	 * 
	 * @return la instancia del servidor Solr.
	 */
	public static SolrServer obtenerIntanciaServidorSolr(){
		// Passing null makes the core name come from configuration.
		return obtenerIntanciaServidorSolr(null);
	}
	
	private static String[]  obtenerEndpointsSolr() {
		String[] urlSolr = null;
		
		String urlsSolr = Resources.getPropiedad("SOLR_ENDPOINTS");
		// With no configured endpoints, the address and port are read from the application
		// server's http socket binding.
		if (urlsSolr.contains("VALOR_NO_ENCONTRADO")){
			String port = "";
			String direccionIP = "";
			try {
				MBeanServer server = ManagementFactory.getPlatformMBeanServer();
				ObjectName http =  new ObjectName("jboss.as:socket-binding-group=standard-sockets,socket-binding=http");
				direccionIP = (String)server.getAttribute(http, "boundAddress");
				
				// An empty or loopback bound address is rewritten to localhost.
				if(direccionIP==null  || direccionIP.equals("") || direccionIP.equals("127.0.0.1")){
					direccionIP="localhost";
				}		
				
				Integer jbossWebPort = (Integer)server.getAttribute(http, "boundPort");
			
				if(jbossWebPort!=null)
					port = String.valueOf(jbossWebPort.intValue());
				
			} catch (MalformedObjectNameException e1) {
				e1.printStackTrace();
				System.out.println("Se ha producido un error al recuperar el puerto donde está publicado Solr. Motor de indexación no INICIALIZADO!!. Revise la configuración de JBoss." );
			} catch (NullPointerException e1) {
				e1.printStackTrace();
				System.out.println("Se ha producido un error al recuperar el puerto donde está publicado Solr. Motor de indexación no INICIALIZADO!!. Revise la configuración de JBoss." );
			} catch (AttributeNotFoundException e) {
				e.printStackTrace();
				System.out.println("Se ha producido un error al recuperar el puerto donde está publicado Solr. Motor de indexación no INICIALIZADO!!. Revise la configuración de JBoss." );
			} catch (InstanceNotFoundException e) {
				e.printStackTrace();
				System.out.println("Se ha producido un error al recuperar el puerto donde está publicado Solr. Motor de indexación no INICIALIZADO!!. Revise la configuración de JBoss." );
			} catch (MBeanException e) {
				e.printStackTrace();
				System.out.println("Se ha producido un error al recuperar el puerto donde está publicado Solr. Motor de indexación no INICIALIZADO!!. Revise la configuración de JBoss." );
			} catch (ReflectionException e) {
				e.printStackTrace();
				System.out.println("Se ha producido un error al recuperar el puerto donde está publicado Solr. Motor de indexación no INICIALIZADO!!. Revise la configuración de JBoss." );
			}
			// The port stays empty when any JMX lookup failed or boundPort was null, so no
			// endpoint is returned and no client is built.
			if (port.equals("")){
				return null;
			}
			urlSolr = new String[]{"http://"+direccionIP+":"+port+"/solr"};
			
		} else {
			urlSolr = urlsSolr.split(",");
		}
		
		return urlSolr;
	}
	
}
