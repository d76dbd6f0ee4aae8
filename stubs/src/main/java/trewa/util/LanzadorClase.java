// Stand-in for the trewa workflow engine API: runs a method of a class named by a procedure definition.
package trewa.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;

import trewa.bd.trapi.trapiui.TrAPIUI;
import trewa.exception.TrException;
import trewa.ext.TrAccesoUI;

/**
 * Crea una instancia de una clase por su nombre y ejecuta sus metodos. Las clases que extienden
 * {@link TrAccesoUI}, o que tienen un metodo setApiUI(TrAPIUI), reciben el API con el que se lanzan.
 */
public class LanzadorClase {

	private Object instancia;

	public void crearInstancia(String nombreClase, TrAPIUI apiUI, Connection conexion) throws TrException {
		if (nombreClase == null || nombreClase.trim().length() == 0) {
			throw new TrException("No se ha indicado la clase a ejecutar");
		}
		try {
			Class<?> clase = cargarClase(nombreClase.trim());
			instancia = clase.newInstance();
		} catch (Throwable e) {
			throw new TrException("No se puede crear una instancia de la clase " + nombreClase + ": " + causa(e));
		}
		if (apiUI == null) {
			return;
		}
		if (instancia instanceof TrAccesoUI) {
			((TrAccesoUI) instancia).setApiUI(apiUI);
		} else {
			try {
				Method setter = instancia.getClass().getMethod("setApiUI", TrAPIUI.class);
				setter.invoke(instancia, apiUI);
			} catch (NoSuchMethodException e) {
				// la clase no usa el API
			} catch (Throwable e) {
				throw new TrException("No se puede entregar el API a la clase " + nombreClase + ": " + causa(e));
			}
		}
	}

	public Object ejecutarMetodo(String metodo, ParametroMetodo[] parametros) throws TrException {
		if (instancia == null) {
			throw new TrException("No se ha creado la instancia sobre la que ejecutar " + metodo);
		}
		ParametroMetodo[] params = parametros == null ? new ParametroMetodo[0] : parametros;
		Class<?>[] tipos = new Class<?>[params.length];
		Object[] valores = new Object[params.length];
		for (int i = 0; i < params.length; i++) {
			tipos[i] = params[i].getTipo();
			valores[i] = params[i].getValor();
		}
		Method m = buscarMetodo(instancia.getClass(), metodo, tipos);
		if (m == null) {
			throw new TrException("La clase " + instancia.getClass().getName() + " no tiene el metodo " + metodo
					+ " con " + params.length + " parametros");
		}
		try {
			return m.invoke(instancia, valores);
		} catch (InvocationTargetException e) {
			throw new TrException("Error ejecutando " + instancia.getClass().getName() + "." + metodo + ": "
					+ causa(e.getTargetException()));
		} catch (Throwable e) {
			throw new TrException("Error ejecutando " + instancia.getClass().getName() + "." + metodo + ": " + causa(e));
		}
	}

	public void eliminarInstancia() {
		instancia = null;
	}

	private static Class<?> cargarClase(String nombre) throws ClassNotFoundException {
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		if (cl != null) {
			try {
				return Class.forName(nombre, true, cl);
			} catch (ClassNotFoundException e) {
				// se prueba con el cargador del motor
			}
		}
		return Class.forName(nombre);
	}

	private static Method buscarMetodo(Class<?> clase, String nombre, Class<?>[] tipos) {
		try {
			return clase.getMethod(nombre, tipos);
		} catch (NoSuchMethodException e) {
			// se busca uno compatible
		}
		for (Method m : clase.getMethods()) {
			if (!m.getName().equals(nombre) || m.getParameterTypes().length != tipos.length) {
				continue;
			}
			boolean compatible = true;
			Class<?>[] declarados = m.getParameterTypes();
			for (int i = 0; i < tipos.length && compatible; i++) {
				compatible = tipos[i] == null || envoltorio(declarados[i]).isAssignableFrom(envoltorio(tipos[i]));
			}
			if (compatible) {
				return m;
			}
		}
		return null;
	}

	private static Class<?> envoltorio(Class<?> c) {
		if (!c.isPrimitive()) {
			return c;
		}
		if (c == int.class) {
			return Integer.class;
		}
		if (c == long.class) {
			return Long.class;
		}
		if (c == boolean.class) {
			return Boolean.class;
		}
		if (c == double.class) {
			return Double.class;
		}
		if (c == float.class) {
			return Float.class;
		}
		if (c == short.class) {
			return Short.class;
		}
		if (c == byte.class) {
			return Byte.class;
		}
		return Character.class;
	}

	private static String causa(Throwable e) {
		Throwable t = e;
		while (t.getCause() != null && t.getCause() != t) {
			t = t.getCause();
		}
		return t.getMessage() != null ? t.getMessage() : t.getClass().getName();
	}
}
