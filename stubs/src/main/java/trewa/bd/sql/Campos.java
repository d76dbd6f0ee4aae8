// Stand-in for the trewa workflow engine API: reads and compares the fields named in where and order-by clauses.
package trewa.bd.sql;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

import trewa.bd.tpo.TpoBoolean;
import trewa.bd.tpo.TpoDate;
import trewa.bd.tpo.TpoPK;
import trewa.bd.tpo.TpoString;
import trewa.util.TpoFecha;

/**
 * Un campo es la ruta de propiedades del objeto fila, separadas por puntos: "REFEXP" se lee con
 * getREFEXP(), "FASE.REFFASE" con getFASE().getREFFASE(). Los valores envueltos (TpoPK, TpoString,
 * TpoDate, TpoBoolean, TpoFecha) se comparan por su valor, los números por su valor decimal y un
 * número con un texto numérico como números.
 */
final class Campos {

	private Campos() {
	}

	/**
	 * Valor del campo en la fila, ya desenvuelto; null si la fila o algún tramo de la ruta es nulo.
	 * Un tramo intermedio que la fila no tiene se salta, como en una vista que une tablas: la ruta
	 * "INTERESADO.NUMIDENT" se lee en un TrInteresado con getNUMIDENT().
	 */
	static Object valor(Object fila, String campo) {
		String[] propiedades = campo.split("\\.");
		Object actual = fila;
		for (int i = 0; i < propiedades.length; i++) {
			if (actual == null) {
				return null;
			}
			Method getter = getter(actual.getClass(), propiedades[i]);
			if (getter == null) {
				if (i < propiedades.length - 1) {
					continue;
				}
				throw new IllegalArgumentException("Campo " + campo + " desconocido en " + fila.getClass().getName());
			}
			actual = leer(actual, getter);
		}
		return normalizar(actual);
	}

	private static Method getter(Class<?> clase, String propiedad) {
		String sufijo = Character.toUpperCase(propiedad.charAt(0)) + propiedad.substring(1);
		try {
			return clase.getMethod("get" + sufijo);
		} catch (NoSuchMethodException e) {
			try {
				return clase.getMethod("is" + sufijo);
			} catch (NoSuchMethodException e2) {
				return null;
			}
		}
	}

	private static Object leer(Object objeto, Method getter) {
		try {
			return getter.invoke(objeto);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} catch (InvocationTargetException e) {
			throw new IllegalStateException(e.getCause());
		}
	}

	static Object normalizar(Object valor) {
		if (valor instanceof TpoPK) {
			return ((TpoPK) valor).getPkVal();
		} else if (valor instanceof TpoString) {
			return ((TpoString) valor).getStrVal();
		} else if (valor instanceof TpoDate) {
			return ((TpoDate) valor).getTimestamp();
		} else if (valor instanceof TpoBoolean) {
			return Boolean.valueOf(((TpoBoolean) valor).getBVal());
		} else if (valor instanceof TpoFecha) {
			return ((TpoFecha) valor).getFecha();
		} else if (valor instanceof Number && !(valor instanceof BigDecimal)) {
			return new BigDecimal(valor.toString());
		} else if (valor instanceof Character) {
			return valor.toString();
		}
		return valor;
	}

	/**
	 * Como en la base de datos, un texto vacío cuenta como nulo.
	 */
	static boolean esNulo(Object valor) {
		return valor == null || "".equals(valor);
	}

	/**
	 * Orden de dos valores desenvueltos y no nulos.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	static int comparar(Object a, Object b) {
		if (a instanceof BigDecimal && b instanceof BigDecimal) {
			return ((BigDecimal) a).compareTo((BigDecimal) b);
		}
		if (a instanceof BigDecimal && b instanceof String) {
			BigDecimal nb = numero((String) b);
			if (nb != null) {
				return ((BigDecimal) a).compareTo(nb);
			}
		}
		if (a instanceof String && b instanceof BigDecimal) {
			BigDecimal na = numero((String) a);
			if (na != null) {
				return na.compareTo((BigDecimal) b);
			}
		}
		if (a instanceof Date && b instanceof Date) {
			long ta = ((Date) a).getTime();
			long tb = ((Date) b).getTime();
			return ta < tb ? -1 : (ta == tb ? 0 : 1);
		}
		if (a instanceof Comparable && a.getClass().equals(b.getClass())) {
			return ((Comparable) a).compareTo(b);
		}
		return a.toString().compareTo(b.toString());
	}

	static boolean iguales(Object a, Object b) {
		if (esNulo(a) || esNulo(b)) {
			return false;
		}
		return comparar(a, b) == 0;
	}

	/**
	 * Patrón SQL: % es cualquier texto y _ un carácter.
	 */
	static boolean like(Object valor, Object patron, boolean ignorarMayusculas) {
		if (esNulo(valor) || esNulo(patron)) {
			return false;
		}
		StringBuilder regex = new StringBuilder();
		StringBuilder literal = new StringBuilder();
		for (char c : patron.toString().toCharArray()) {
			if (c == '%' || c == '_') {
				if (literal.length() > 0) {
					regex.append(Pattern.quote(literal.toString()));
					literal.setLength(0);
				}
				regex.append(c == '%' ? ".*" : ".");
			} else {
				literal.append(c);
			}
		}
		if (literal.length() > 0) {
			regex.append(Pattern.quote(literal.toString()));
		}
		int flags = Pattern.DOTALL | (ignorarMayusculas ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0);
		return Pattern.compile(regex.toString(), flags).matcher(texto(valor)).matches();
	}

	/**
	 * Inicio (00:00) del día de la fecha.
	 */
	static Date dia(Date fecha) {
		Calendar c = Calendar.getInstance();
		c.setTime(fecha);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	private static String texto(Object valor) {
		return valor instanceof BigDecimal ? ((BigDecimal) valor).toPlainString() : valor.toString();
	}

	private static BigDecimal numero(String texto) {
		try {
			return new BigDecimal(texto.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
