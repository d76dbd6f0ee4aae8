/*
 * Wraps a byte array so that UNO can read it through XInputStream and move around in it through
 * XSeekable. Every method works on the pos and count fields inherited from ByteArrayInputStream,
 * so a read advances the value that getPosition reports, and seek sets where the next read starts.
 */
package es.pelvovio.plataforma.actions.modulos.documentosAsociados;

import com.sun.star.io.BufferSizeExceededException;
import com.sun.star.io.NotConnectedException;
import com.sun.star.io.XInputStream;
import com.sun.star.io.XSeekable;

import java.io.ByteArrayInputStream;

/**
 * Documento en memoria que OpenOffice lee como flujo UNO (propiedad InputStream de
 * loadComponentFromURL). Es posicionable, como OpenOffice necesita para cargar documentos.
 */
public class OOoInputStream extends ByteArrayInputStream implements XInputStream, XSeekable {

	public OOoInputStream(byte[] buf) {
		super(buf);
	}

	public int readBytes(byte[][] buffer, int bufferSize) throws NotConnectedException, BufferSizeExceededException,
			com.sun.star.io.IOException {
		int numberOfReadBytes;
		// A new array is made on each call; UNO receives the data through the out-parameter
		// buffer[0], not through the return value.
		byte[] bytes = new byte[bufferSize];
		numberOfReadBytes = super.read(bytes, 0, bufferSize);
		// At the end of the stream read gives -1; UNO expects 0 bytes read.
		if (numberOfReadBytes < 0) {
			numberOfReadBytes = 0;
		}
		// Trims the array to the bytes actually read. For example, with 10 bytes left and
		// bufferSize 4096, buffer[0] gets a 10-byte array and 10 is returned.
		if (numberOfReadBytes < bufferSize) {
			byte[] leidos = new byte[numberOfReadBytes];
			System.arraycopy(bytes, 0, leidos, 0, numberOfReadBytes);
			bytes = leidos;
		}
		buffer[0] = bytes;
		return numberOfReadBytes;
	}

	public int readSomeBytes(byte[][] buffer, int bufferSize) throws NotConnectedException,
			BufferSizeExceededException, com.sun.star.io.IOException {
		// Returns whatever is available up to bufferSize, exactly as readBytes does.
		return readBytes(buffer, bufferSize);
	}

	public void skipBytes(int skipLength) throws NotConnectedException, BufferSizeExceededException,
			com.sun.star.io.IOException {
		// skip stops at the end of the data and treats a negative length as 0; how far it moved is
		// not reported.
		skip(skipLength);
	}

	public void closeInput() throws NotConnectedException, com.sun.star.io.IOException {
		try {
			close();
		} catch (java.io.IOException e) {
			throw new com.sun.star.io.IOException(e.getMessage(), this);
		}
	}

	public long getLength() throws com.sun.star.io.IOException {
		// The full length of the data, whatever the current position.
		return count;
	}

	public long getPosition() throws com.sun.star.io.IOException {
		return pos;
	}

	public void seek(long position) throws com.sun.star.lang.IllegalArgumentException, com.sun.star.io.IOException {
		// Equal to count is allowed. For example, with 100 bytes seek(100) succeeds, and the next
		// read returns 0 bytes.
		if (position < 0 || position > count) {
			throw new com.sun.star.lang.IllegalArgumentException("Posicion fuera del documento: " + position);
		}
		// The cast cannot overflow, because position has just been checked against count, which is
		// an int.
		pos = (int) position;
	}
}
