// Stand-in for the JBoss application server's management beans that the administration actions and the Solr
// factory read: registers, in the platform MBeanServer, one jboss.as:subsystem=datasources,data-source=<perfil>
// bean (jndiName java:/<perfil>) per Trewa profile and the jboss.as http socket binding (boundAddress,
// boundPort). Settings: stubs/jboss.properties, overridable by system properties of the same names.
package stubs.jboss;

import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * Registra al arrancar la aplicación los MBeans de JBoss que lee la plataforma y los retira al pararla.
 */
public class MBeansJBossListener implements ServletContextListener {

	private static final String CONFIGURACION = "stubs/jboss.properties";
	/** Perfiles Trewa separados por comas. */
	private static final String PERFILES = "jboss.perfilesTrewa";
	private static final String DIRECCION_HTTP = "jboss.http.direccion";
	private static final String PUERTO_HTTP = "jboss.http.puerto";

	private final List<ObjectName> registrados = new ArrayList<ObjectName>();

	public void contextInitialized(ServletContextEvent evento) {
		Properties configuracion = new Properties();
		try {
			InputStream in = MBeansJBossListener.class.getClassLoader().getResourceAsStream(CONFIGURACION);
			if (in != null) {
				try {
					configuracion.load(in);
				} finally {
					in.close();
				}
			}
			MBeanServer servidor = ManagementFactory.getPlatformMBeanServer();
			for (String perfil : valor(configuracion, PERFILES, "").split(",")) {
				if (perfil.trim().length() > 0) {
					Map<String, Object> atributos = new HashMap<String, Object>();
					// Each data-source bean exposes only jndiName, unlike JBoss, whose datasource
					// beans also carry the connection and pool attributes.
					atributos.put("jndiName", "java:/" + perfil.trim());
					registrar(servidor, "jboss.as:subsystem=datasources,data-source=" + perfil.trim(), atributos);
				}
			}
			Map<String, Object> http = new HashMap<String, Object>();
			http.put("boundAddress", valor(configuracion, DIRECCION_HTTP, "localhost"));
			// boundPort is the configured number (default 8080), not the port a listener has
			// actually bound, unlike JBoss, whose http socket-binding bean reports the port the
			// server is listening on.
			http.put("boundPort", Integer.valueOf(valor(configuracion, PUERTO_HTTP, "8080").trim()));
			registrar(servidor, "jboss.as:socket-binding-group=standard-sockets,socket-binding=http", http);
		} catch (Exception e) {
			throw new IllegalStateException("No se han podido registrar los MBeans de JBoss", e);
		}
	}

	public void contextDestroyed(ServletContextEvent evento) {
		MBeanServer servidor = ManagementFactory.getPlatformMBeanServer();
		for (ObjectName nombre : registrados) {
			try {
				servidor.unregisterMBean(nombre);
			} catch (Exception e) {
				evento.getServletContext().log("No se ha podido retirar el MBean " + nombre, e);
			}
		}
		registrados.clear();
	}

	private void registrar(MBeanServer servidor, String nombre, Map<String, Object> atributos) throws Exception {
		ObjectName objectName = new ObjectName(nombre);
		if (!servidor.isRegistered(objectName)) {
			servidor.registerMBean(new AtributosMBean(atributos), objectName);
			registrados.add(objectName);
		}
	}

	private static String valor(Properties configuracion, String clave, String porDefecto) {
		return System.getProperty(clave, configuracion.getProperty(clave, porDefecto));
	}

	/** MBean de atributos de sólo lectura. */
	private static class AtributosMBean implements DynamicMBean {

		private final Map<String, Object> atributos;

		AtributosMBean(Map<String, Object> atributos) {
			this.atributos = atributos;
		}

		public Object getAttribute(String nombre) throws AttributeNotFoundException {
			if (!atributos.containsKey(nombre)) {
				throw new AttributeNotFoundException(nombre);
			}
			return atributos.get(nombre);
		}

		public AttributeList getAttributes(String[] nombres) {
			AttributeList lista = new AttributeList();
			for (String nombre : nombres) {
				if (atributos.containsKey(nombre)) {
					lista.add(new Attribute(nombre, atributos.get(nombre)));
				}
			}
			return lista;
		}

		public void setAttribute(Attribute atributo) {
			throw new UnsupportedOperationException("Atributo de sólo lectura: " + atributo.getName());
		}

		public AttributeList setAttributes(AttributeList lista) {
			return new AttributeList();
		}

		/**
		 * Every operation throws here, whereas JBoss's datasource beans offer pool operations such
		 * as flushing or testing connections.
		 */
		public Object invoke(String operacion, Object[] parametros, String[] firma) {
			throw new UnsupportedOperationException(operacion);
		}

		public MBeanInfo getMBeanInfo() {
			List<MBeanAttributeInfo> info = new ArrayList<MBeanAttributeInfo>();
			for (Map.Entry<String, Object> atributo : atributos.entrySet()) {
				info.add(new MBeanAttributeInfo(atributo.getKey(), atributo.getValue().getClass().getName(),
						atributo.getKey(), true, false, false));
			}
			return new MBeanInfo(AtributosMBean.class.getName(), "Atributos de JBoss", info
					.toArray(new MBeanAttributeInfo[info.size()]), null, null, null);
		}
	}
}
