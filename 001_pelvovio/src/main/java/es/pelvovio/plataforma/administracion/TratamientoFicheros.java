/*
 * Static helpers for copying a stream to a file, extracting zip archives and splitting paths into
 * a directory part and a file name. copiarFichero, unzip and escribeElemento create missing parent
 * directories themselves, partly through obtieneDirectorio.
 */
package es.pelvovio.plataforma.administracion;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public final class TratamientoFicheros {

	private static final int BUFFER = 2048;

	private TratamientoFicheros() {
		super();
	}

	public static TratamientoFicheros getInstance() {
		return new TratamientoFicheros();
	}

	/**
	 * Copies entrada in 1024-byte chunks and reports failure through the return value. It returns
	 * false when opening or writing fails, and adds a message to lErrores if that list is not
	 * null. Only the output stream is closed here.
	 */
	public static final boolean copiarFichero(String nombreDestino,
			InputStream entrada, List lErrores) {
		boolean exito = true;
		try {
			String nombreRuta = TratamientoFicheros.obtieneDirectorio(nombreDestino);
			File ruta = new File(nombreRuta);
			ruta.mkdirs();
			OutputStream out = new FileOutputStream(nombreDestino);
			try {
				byte[] buf = new byte[1024];
				int len;
				while ((len = entrada.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
			} finally {
				out.close();
			}

		} catch (FileNotFoundException e) {
			exito = false;
			if (lErrores != null) {
				lErrores.add("No se ha encontrado el fichero: " + e.getMessage());
			}
		} catch (IOException e) {
			exito = false;
			if (lErrores != null) {
				lErrores.add("Error de entrada/salida: " + e.getMessage());
			}
		}
		return exito;
	}

	/**
	 * Walks the entries from zis but reads each entry's bytes from zipFile, so both must open the
	 * same archive. An entry whose canonical path lies outside the destination raises an
	 * IOException. Entries written before it stay on disk.
	 */
	public static final void unzip(String directorioDestino, ZipFile zipFile,
			ZipInputStream zis) throws IOException {

		// Path.startsWith compares whole name elements. With base /dest, an entry resolving to
		// /dest2/x is rejected, while /dest/sub/x is accepted.
		Path rutaBase = new File(directorioDestino + File.separator).getCanonicalFile().toPath();
		ZipEntry zipEntry = zis.getNextEntry();
		File file = null;
		while (zipEntry != null) {
			file = new File(directorioDestino + File.separator
					+ zipEntry.getName());
			// Rechaza entradas que salgan del directorio de destino
			if (!file.getCanonicalFile().toPath().startsWith(rutaBase)) {
				throw new IOException("Entrada fuera del directorio de destino: " + zipEntry.getName());
			}
			if (zipEntry.isDirectory()) {
				file.mkdirs();
			} else {
				String parentName = directorioDestino;
				if (directorioDestino != null) {
					File dir = new File(parentName);
					dir.mkdirs();
				}
				// For entry "a/b/c.txt", this creates "a/b/" under the destination before the file
				// is opened.
				String nuevoDir = obtieneDirectorio(zipEntry.getName());
				if (nuevoDir != null && nuevoDir.length() > 0) {
					File dir = new File(parentName + File.separator + nuevoDir);
					dir.mkdirs();
				}

				try (BufferedInputStream bis = new BufferedInputStream(zipFile
						.getInputStream(zipEntry), BUFFER);
						BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(file), BUFFER)) {
					int count;
					while ((count = bis.read()) != -1) {
						bos.write(count);
					}
				}
			}
			zipEntry = zis.getNextEntry();
		}
	}

	public static void escribeElemento (ZipFile zip, File fichero, ZipEntry elemento) throws IOException {
		String nuevoDir = obtieneDirectorio(fichero.getAbsolutePath());
		if (nuevoDir != null && nuevoDir.length() > 0) {
			File dir = new File(nuevoDir);
			dir.mkdirs();
		}

		try (BufferedInputStream bis = new BufferedInputStream(zip.getInputStream(elemento), BUFFER);
				BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(fichero), BUFFER)) {
			int count = 0;
			while ((count = bis.read()) != -1) {
				bos.write(count);
			}
		}
	}

   
	/**
	 * Keeps the text after the last "/". If no "/" appears past index 0, it keeps the text after
	 * the last backslash instead. For example, "dir/sub/f.zip" gives "f.zip", while "/f.zip" comes
	 * back unchanged.
	 */
	public static final String obtenerNombreFichero(String uri) {
		String nombre = uri;
		if (nombre != null) {
			if (nombre.lastIndexOf("/") > 0) {
				nombre = nombre.substring(nombre.lastIndexOf("/") + 1);
			} else {
				if (nombre.lastIndexOf("\\") > 0) {
					nombre = nombre.substring(nombre.lastIndexOf("\\") + 1);
				}
			}
		}
		return nombre;
	}

	/**
	 * Keeps the text up to and including the last "/" (or the last backslash): "dir/sub/f.zip"
	 * gives "dir/sub/". A name with no such separator gives "", and null stays null.
	 */
	public static final String obtieneDirectorio(String uri) {
		String nombre = uri;
		if (nombre != null) {
			if (nombre.lastIndexOf("/") > 0) {
				nombre = nombre.substring(0, nombre.lastIndexOf("/") + 1);
			} else {
				if (nombre.lastIndexOf("\\") > 0) {
					nombre = nombre.substring(0, nombre.lastIndexOf("\\") + 1);
				} else {
					nombre = "";
				}
			}
		}
		return nombre;
	}
}
