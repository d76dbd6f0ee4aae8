// Stand-in for the trewa workflow engine API: the in-memory store of one engine profile (its "database").
package trewa.bd.trapi.trapiui;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Almacen en memoria de un perfil de conexion de Trewa. Todos los objetos API creados con el mismo perfil
 * comparten el mismo almacen: mapas con nombre (tablas) cuyas claves son la pk en forma de texto,
 * secuencias y las definiciones leidas del recurso /trewa/datos.xml.
 * <p>
 * Los cambios (put/remove) hechos en los mapas por un hilo con un diario abierto
 * ({@link #abrirDiario()}, al desactivar el autocommit) quedan anotados para poder deshacerlos.
 * Quien modifique un objeto guardado debe guardar una copia nueva con put (ver {@link #copia(Object)})
 * en lugar de cambiar el objeto guardado.
 */
public class AlmacenTrewa {

	public static final String RECURSO_DATOS = "/trewa/datos.xml";

	private static final Map<String, AlmacenTrewa> ALMACENES = new HashMap<String, AlmacenTrewa>();

	private static Map<String, List<Map<String, String>>> definiciones;

	private final Map<String, Map<String, Object>> mapas = new LinkedHashMap<String, Map<String, Object>>();

	private final ThreadLocal<Diario> diarioHilo = new ThreadLocal<Diario>();

	private final Map<String, Long> secuencias = new HashMap<String, Long>();

	private AlmacenTrewa() {
	}

	/**
	 * Devuelve el almacen del perfil indicado, creandolo la primera vez.
	 */
	public static AlmacenTrewa obtener(String perfil) {
		String clave = perfil == null ? "" : perfil;
		synchronized (ALMACENES) {
			AlmacenTrewa almacen = ALMACENES.get(clave);
			if (almacen == null) {
				almacen = new AlmacenTrewa();
				ALMACENES.put(clave, almacen);
			}
			return almacen;
		}
	}

	/**
	 * Tabla con nombre del perfil, indexada por la pk en forma de texto.
	 */
	@SuppressWarnings("unchecked")
	public synchronized <T> Map<String, T> mapa(String nombre) {
		Map<String, Object> mapa = mapas.get(nombre);
		if (mapa == null) {
			mapa = new Tabla(nombre);
			mapas.put(nombre, mapa);
		}
		return (Map<String, T>) mapa;
	}

	public synchronized long siguienteId(String secuencia) {
		Long actual = secuencias.get(secuencia);
		long siguiente = actual == null ? 1L : actual.longValue() + 1L;
		secuencias.put(secuencia, Long.valueOf(siguiente));
		return siguiente;
	}

	/**
	 * Abre un diario de cambios para el hilo actual y lo devuelve.
	 */
	public Diario abrirDiario() {
		Diario diario = new Diario();
		diarioHilo.set(diario);
		return diario;
	}

	/**
	 * Deja de anotar los cambios del hilo actual en el diario indicado.
	 */
	public void cerrarDiario(Diario diario) {
		if (diario != null) {
			diario.cerrar();
		}
		if (diarioHilo.get() == diario) {
			diarioHilo.remove();
		}
	}

	/**
	 * Los cambios siguientes de este hilo se anotan en el diario indicado (el de un API con el
	 * autocommit desactivado), o en ninguno si es null.
	 */
	public void usarDiario(Diario diario) {
		if (diario != null) {
			diarioHilo.set(diario);
		} else {
			diarioHilo.remove();
		}
	}

	/**
	 * Copia profunda (por serializacion) de un objeto guardado.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T copia(T objeto) {
		if (objeto == null || !(objeto instanceof Serializable)) {
			return objeto;
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(objeto);
			out.close();
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
			return (T) in.readObject();
		} catch (Exception e) {
			throw new IllegalStateException("No se puede copiar " + objeto.getClass().getName() + ": " + e.getMessage(), e);
		}
	}

	private void anotar(String tabla, String clave, boolean existia, Object anterior) {
		Diario diario = diarioHilo.get();
		if (diario != null) {
			diario.anotar(tabla, clave, existia, anterior);
		}
	}

	/**
	 * Cambios hechos en las tablas desde el ultimo commit/rollback, para deshacerlos.
	 */
	public final class Diario {

		private final List<Object[]> cambios = new ArrayList<Object[]>();

		private boolean cerrado;

		private synchronized void anotar(String tabla, String clave, boolean existia, Object anterior) {
			if (!cerrado) {
				cambios.add(new Object[] { tabla, clave, Boolean.valueOf(existia), anterior });
			}
		}

		private synchronized void cerrar() {
			cerrado = true;
			cambios.clear();
		}

		/**
		 * Olvida los cambios anotados (commit).
		 */
		public synchronized void confirmar() {
			cambios.clear();
		}

		/**
		 * Deshace los cambios anotados, del ultimo al primero (rollback).
		 */
		public void deshacer() {
			synchronized (AlmacenTrewa.this) {
				synchronized (this) {
					Diario actual = diarioHilo.get();
					diarioHilo.remove();
					try {
						for (int i = cambios.size() - 1; i >= 0; i--) {
							Object[] c = cambios.get(i);
							Map<String, Object> tabla = mapa((String) c[0]);
							if (((Boolean) c[2]).booleanValue()) {
								tabla.put((String) c[1], c[3]);
							} else {
								tabla.remove(c[1]);
							}
						}
						cambios.clear();
					} finally {
						if (actual != null) {
							diarioHilo.set(actual);
						}
					}
				}
			}
		}
	}

	/**
	 * Tabla del almacen: anota en el diario del hilo los cambios que se le hacen. Las peticiones de
	 * varios usuarios la usan a la vez: cada acceso toma el cerrojo del almacen y sus vistas (values,
	 * keySet, entrySet) son copias hechas con el cerrojo, que se recorren sin el.
	 */
	private final class Tabla extends LinkedHashMap<String, Object> {

		private static final long serialVersionUID = 1L;

		private final String nombre;

		private Tabla(String nombre) {
			this.nombre = nombre;
		}

		@Override
		public Object get(Object clave) {
			synchronized (AlmacenTrewa.this) {
				return super.get(clave);
			}
		}

		@Override
		public boolean containsKey(Object clave) {
			synchronized (AlmacenTrewa.this) {
				return super.containsKey(clave);
			}
		}

		@Override
		public Collection<Object> values() {
			synchronized (AlmacenTrewa.this) {
				return new ArrayList<Object>(super.values());
			}
		}

		@Override
		public Set<String> keySet() {
			synchronized (AlmacenTrewa.this) {
				return new LinkedHashSet<String>(super.keySet());
			}
		}

		@Override
		public Set<Map.Entry<String, Object>> entrySet() {
			synchronized (AlmacenTrewa.this) {
				return new LinkedHashSet<Map.Entry<String, Object>>(super.entrySet());
			}
		}

		@Override
		public Object put(String clave, Object valor) {
			synchronized (AlmacenTrewa.this) {
				boolean existia = containsKey(clave);
				Object anterior = super.put(clave, valor);
				anotar(nombre, clave, existia, anterior);
				return anterior;
			}
		}

		@Override
		public void putAll(Map<? extends String, ? extends Object> otros) {
			for (Map.Entry<? extends String, ? extends Object> e : otros.entrySet()) {
				put(e.getKey(), e.getValue());
			}
		}

		@Override
		public Object remove(Object clave) {
			synchronized (AlmacenTrewa.this) {
				if (!containsKey(clave)) {
					return null;
				}
				Object anterior = super.remove(clave);
				anotar(nombre, (String) clave, true, anterior);
				return anterior;
			}
		}

		@Override
		public void clear() {
			for (String clave : new ArrayList<String>(keySet())) {
				remove(clave);
			}
		}
	}

	/**
	 * Filas de la tabla de definiciones indicada del fichero de datos.
	 */
	public List<Map<String, String>> definiciones(String tabla) {
		List<Map<String, String>> filas = cargarDefiniciones().get(tabla);
		if (filas == null) {
			return Collections.emptyList();
		}
		return filas;
	}

	private static synchronized Map<String, List<Map<String, String>>> cargarDefiniciones() {
		if (definiciones != null) {
			return definiciones;
		}
		Map<String, List<Map<String, String>>> leidas = new HashMap<String, List<Map<String, String>>>();
		InputStream in = AlmacenTrewa.class.getResourceAsStream(RECURSO_DATOS);
		if (in == null) {
			throw new IllegalStateException("No se encuentra el recurso " + RECURSO_DATOS);
		}
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			NodeList tablas = doc.getDocumentElement().getElementsByTagName("tabla");
			for (int i = 0; i < tablas.getLength(); i++) {
				Element tabla = (Element) tablas.item(i);
				List<Map<String, String>> filas = leidas.get(tabla.getAttribute("nombre"));
				if (filas == null) {
					filas = new ArrayList<Map<String, String>>();
					leidas.put(tabla.getAttribute("nombre"), filas);
				}
				NodeList hijos = tabla.getChildNodes();
				for (int j = 0; j < hijos.getLength(); j++) {
					Node hijo = hijos.item(j);
					if (hijo.getNodeType() != Node.ELEMENT_NODE || !"fila".equals(hijo.getNodeName())) {
						continue;
					}
					Map<String, String> fila = new LinkedHashMap<String, String>();
					NamedNodeMap attrs = hijo.getAttributes();
					for (int k = 0; k < attrs.getLength(); k++) {
						fila.put(attrs.item(k).getNodeName(), attrs.item(k).getNodeValue());
					}
					filas.add(Collections.unmodifiableMap(fila));
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("Error leyendo " + RECURSO_DATOS + ": " + e.getMessage(), e);
		} finally {
			try {
				in.close();
			} catch (Exception e) {
				// nada
			}
		}
		definiciones = leidas;
		return definiciones;
	}
}
