package es.pelvovio.plataforma.actions.modulos.documentosAsociados;

import com.sun.star.io.BufferSizeExceededException;
import com.sun.star.io.NotConnectedException;
import com.sun.star.io.XOutputStream;

import java.io.ByteArrayOutputStream;

/**
 * Flujo UNO en memoria donde OpenOffice escribe un documento (propiedad OutputStream de
 * storeToURL); toByteArray devuelve lo escrito.
 */
public class OOoOutputStream extends ByteArrayOutputStream implements XOutputStream {

	public OOoOutputStream() {
		super(32768);
	}

	public void writeBytes(byte[] values) throws NotConnectedException, BufferSizeExceededException,
			com.sun.star.io.IOException {
		write(values, 0, values.length);
	}

	public void closeOutput() throws NotConnectedException, BufferSizeExceededException, com.sun.star.io.IOException {
		try {
			close();
		} catch (java.io.IOException e) {
			throw new com.sun.star.io.IOException(e.getMessage(), this);
		}
	}

	/**
	 * Nothing is buffered outside the array.
	 */
	@Override
	public void flush() {
	}
}
