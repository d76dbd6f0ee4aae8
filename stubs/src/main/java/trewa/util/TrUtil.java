// Stand-in for the trewa workflow engine API: utility methods of the engine.
package trewa.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import trewa.exception.TrException;

public final class TrUtil {

	private TrUtil() {
	}

	/**
	 * Lee el flujo completo; un flujo nulo da null.
	 */
	public static byte[] InputStreamToByte(InputStream is) throws TrException {
		if (is == null) {
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int leidos;
			while ((leidos = is.read(buffer)) != -1) {
				out.write(buffer, 0, leidos);
			}
			return out.toByteArray();
		} catch (IOException e) {
			throw new TrException(e.getMessage());
		}
	}
}
