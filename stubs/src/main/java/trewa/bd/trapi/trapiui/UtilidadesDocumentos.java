// Stand-in for the trewa workflow engine API: helpers of the documents and parties half of TrAPIUI.
package trewa.bd.trapi.trapiui;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.sql.Timestamp;
import java.util.Collection;

import trewa.bd.sql.ClausulaOrderBy;
import trewa.bd.sql.ClausulaWhere;
import trewa.bd.tpo.TpoDate;
import trewa.bd.tpo.TpoPK;
import trewa.exception.TrException;

/**
 * Utilidades de las consultas y los registros de documentos e interesados.
 */
final class UtilidadesDocumentos {

	private UtilidadesDocumentos() {
	}

	/**
	 * Copias de las filas que cumplen la clausula, en el orden pedido; null si no queda ninguna
	 * (como responde el motor).
	 */
	static <T> T[] resultado(Collection<T> filas, ClausulaWhere where, ClausulaOrderBy orderBy, Class<T> tipo)
			throws TrException {
		T[] sel = DefinicionesTrewa.seleccionar(filas, where, orderBy, tipo);
		if (sel.length == 0) {
			return null;
		}
		for (int i = 0; i < sel.length; i++) {
			sel[i] = AlmacenTrewa.copia(sel[i]);
		}
		return sel;
	}

	/**
	 * Clave de un registro en su tabla: la pk en texto, o varias separadas por "|".
	 */
	static String clave(TpoPK... pks) {
		StringBuilder sb = new StringBuilder();
		for (TpoPK pk : pks) {
			if (sb.length() > 0) {
				sb.append('|');
			}
			sb.append(vacia(pk) ? "" : DefinicionesTrewa.ref(pk));
		}
		return sb.toString();
	}

	static boolean vacia(TpoPK pk) {
		return DefinicionesTrewa.vacia(pk);
	}

	static boolean iguales(TpoPK a, TpoPK b) {
		return !vacia(a) && !vacia(b) && a.getPkVal().compareTo(b.getPkVal()) == 0;
	}

	static TpoPK nuevaPk(AlmacenTrewa almacen, String secuencia) {
		return new TpoPK(almacen.siguienteId(secuencia));
	}

	static void exigir(boolean condicion, String mensaje) throws TrException {
		if (!condicion) {
			throw new TrException(mensaje);
		}
	}

	static Timestamp momentoActual() {
		return new Timestamp(System.currentTimeMillis());
	}

	static Timestamp fechaDe(TpoDate fecha) {
		return fecha == null || fecha.getTimestamp() == null ? momentoActual() : fecha.getTimestamp();
	}

	static int entero(String valor, int defecto) {
		Integer i = DefinicionesTrewa.entero(valor);
		return i == null ? defecto : i.intValue();
	}

	static boolean sinTexto(String texto) {
		return texto == null || texto.trim().length() == 0;
	}

	/**
	 * Resumen SHA-1 en hexadecimal.
	 */
	static String resumen(byte[] datos) {
		try {
			byte[] r = MessageDigest.getInstance("SHA-1").digest(datos);
			StringBuilder sb = new StringBuilder();
			for (byte b : r) {
				sb.append(String.format("%02x", Integer.valueOf(b & 0xff)));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Copia en destino las propiedades con getter y setter de la clase de origen.
	 */
	static void copiarPropiedades(Object origen, Object destino) {
		for (Method get : origen.getClass().getMethods()) {
			if (!get.getName().startsWith("get") || get.getParameterTypes().length != 0 || get.getDeclaringClass() == Object.class) {
				continue;
			}
			try {
				Method set = destino.getClass().getMethod("set" + get.getName().substring(3), get.getReturnType());
				set.invoke(destino, get.invoke(origen));
			} catch (NoSuchMethodException e) {
				// propiedad de solo lectura
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
