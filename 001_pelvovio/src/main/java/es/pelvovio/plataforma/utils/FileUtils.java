package es.pelvovio.plataforma.utils;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.apache.axis.encoding.Base64;

/**
 * Static helpers for copying, unzipping and deleting files and for reading entries of module zip
 * files. Most public methods turn IOException into ArchitectureException, so callers only handle
 * that one type.
 */
public class FileUtils {

	/**
	 * Size in bytes of the copy buffers and of the buffered streams wrapped around zip entries.
	 */
	private static final int		BUFFER		 = 2048;
	
	/**
	 * Starts with the platform separator so it can be appended straight to a base path, e.g.
	 * "/WEB-INF" on Unix.
	 */
	public static final String      RUTAWEBINF   = File.separator+ "WEB-INF";
	public static final String      RUTACLASSES  = File.separator + "classes";
	
	private static final String XML_DOC_HEADER = "<?xml version=\"1.0\" ?>\n";

	/***
	 * Método que copia el contenido de un InputStream en un fichero,
	 * creando previamente los directorios necesarios.
	 *
	 * @param nombreDestino
	 *            Ruta completa del fichero destino
	 * @param entrada
	 *            Flujo con el contenido a copiar
	 * @throws ArchitectureException
	 */
	public static final void copiarFichero(String nombreDestino, InputStream entrada) throws ArchitectureException{
        // Parent directories are created first; otherwise FileOutputStream fails with
        // FileNotFoundException when a folder in the destination path does not exist yet.
        try {
        	(new File(FileUtils.obtieneDirectorio(nombreDestino))).mkdirs();
        	final OutputStream out = new FileOutputStream(nombreDestino);
        	try {
     	    final byte[] buf = new byte[BUFFER];
     	    int len;
     	    // Once the buffer is not empty, read returns at least one byte until the end of the
     	    // stream, where it returns -1. So the loop stops only at the end of the input.
     	    while((len = entrada.read(buf)) > 0){
     		  out.write(buf, 0, len);
     	    }
        	} finally {
     	    out.close();
        	}

	    } catch (final FileNotFoundException e) {
	    	// Only the output stream is opened here, so this means the destination could not be
	    	// opened, for example because the path is a directory.
	    	throw new ArchitectureException("No se ha encontrado el fichero: " +
	    			e.getMessage());
	    } catch (final IOException e) {
	    	throw new ArchitectureException("Error al copiar el fichero zip en la ruta de destino: " +
	    			e.getMessage());
	    }
	}

	/**
	 * Descomprime el archivo zip en la carpeta
	 *
	 * @param directorioDestino Directorio a dejar el fichero.
	 * @param zipFile Recurso ZipFile
	 * @param zis Recurso ZipInputStream
	 * @throws IOException
	 *             Excepción por error al acceder al archivo .zip
	 */
	public static final void descomprimir(String directorioDestino, ZipFile zipFile,
										  ZipInputStream zis)
			throws IOException {
		// Entries are listed through zis, but their contents are read from zipFile using the same
		// entry. Both arguments must therefore refer to the same archive.
		ZipEntry zipEntry;
		zipEntry = zis.getNextEntry();
		while (zipEntry != null) {

			// Crear el nuevo archivo con el contenido del zip
			File file = new File(directorioDestino + File.separator + zipEntry.getName());
			// The check runs before anything is created for the entry. An entry whose name
			// resolves outside directorioDestino (for example "../x") throws IOException and stops
			// extraction. Entries already written stay on disk.
			FileUtils.comprobarRutaEnDirectorio(new File(directorioDestino + File.separator), file, zipEntry.getName());

			// Directory entries only create folders; no file is written for them.
			if (zipEntry.isDirectory()) {
				file.mkdirs();
			} else {
				int count;

				// The content comes from zipFile.getInputStream rather than from zis, so zis only
				// drives the iteration.
				try (final BufferedInputStream bis = new BufferedInputStream(zipFile
																				.getInputStream(zipEntry),
																		BUFFER)) {

				String parentName = directorioDestino;

				// Donde estará ahora guardado
				if (directorioDestino != null) {
					final File dir = new File(parentName);
					dir.mkdirs();
				}

				// Creates the entry's own subfolders, e.g. "conf/app.xml" gives "conf/". The
				// parent exists even if the zip has no separate directory entry for it.
				String nuevoDir = FileUtils.obtieneDirectorio(zipEntry.getName());
				if (nuevoDir != null && nuevoDir.length() > 0) {
					final File dir = new File(parentName + File.separator + nuevoDir);
					dir.mkdirs();
				}

				// Creamos el archivo destino
				try (final BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(file), BUFFER)) {
					// Copies one byte at a time; the buffered streams on both sides avoid a system
					// call per byte.
					while ((count = bis.read()) != -1) {
						bos.write(count);
					}
				}
				}
			}
			zipEntry = zis.getNextEntry();
		}
	}

	/**
	 * Comprueba que la ruta del fichero queda dentro del directorio base.
	 *
	 * @param base Directorio base
	 * @param fichero Fichero a comprobar
	 * @param nombre Nombre de la entrada
	 * @throws IOException Si la ruta queda fuera del directorio base
	 */
	private static void comprobarRutaEnDirectorio(File base, File fichero, String nombre) throws IOException {
		// Canonical paths resolve "." and ".." segments, so the comparison is made on the real
		// locations.
		String rutaBase = base.getCanonicalPath();
		final String ruta = fichero.getCanonicalPath();
		// The trailing separator keeps "/tmp/dest" from accepting a sibling such as
		// "/tmp/destX/file".
		if (!rutaBase.endsWith(File.separator)) {
			rutaBase = rutaBase + File.separator;
		}
		// The second condition lets through an entry that resolves to the base directory itself,
		// such as "./".
		if (!ruta.startsWith(rutaBase) && !(ruta + File.separator).equals(rutaBase)) {
			throw new IOException("La entrada del zip queda fuera del directorio destino: " + nombre);
		}
	}

	/**
	 * Writes a single zip entry to the given file and creates its parent folders first. The file
	 * path is used as given.
	 */
	public static void escribeElemento(ZipFile zip, File fichero, ZipEntry elemento) throws ArchitectureException{
		try {
		int count;

		try (final BufferedInputStream bis = new BufferedInputStream(zip
				.getInputStream(elemento), BUFFER)) {

		// Uses the absolute path so the name always has a directory part to create.
		final String nuevoDir = FileUtils.obtieneDirectorio(fichero.getAbsolutePath());
		if (nuevoDir != null && nuevoDir.length() > 0) {
			final File dir = new File(nuevoDir);
			dir.mkdirs();
		}

		// Creamos el archivo destino
		try (final BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(fichero), BUFFER)) {
			while ((count = bis.read()) != -1) {
				bos.write(count);
			}
		}
		}
		} catch (final IOException ioEx) {
			// The original IOException is not attached; the message carries only the file name.
			throw new ArchitectureException("Se ha producido un error al copiar el elemento: " + fichero.getName());
		}
	}

	/**
	 * Método estático que devuelve el nombre del fichero contenido en
	 * la uri referida como parámetro.
	 *
	 * String nombreFichero = FileUtils.obtenerNombreFichero("C:/Windows/images.png");
	 *
	 * @param uri Uniform Resource Identifier. Cadena que identifica al
	 * 				fichero en el sistema de ficheros, puede identificarse por
	 * 				ruta relativa o absoluta.
	 * @return Nombre de la cadena uri o null si la uri es null.
	 */
	public static final String obtenerNombreFichero(String uri) {
		// Example: "C:/Windows/images.png" gives "images.png". "/" is checked before "\\". A
		// separator at index 0 is not counted because of "> 0", so "/a" comes back unchanged.
		String nombre = uri;

		if (nombre != null) {

			if (nombre.lastIndexOf("/") > 0) {
	            nombre = nombre.substring(nombre.lastIndexOf("/") +1);
	        } else if (nombre.lastIndexOf("\\") > 0) {
	            nombre = nombre.substring(nombre.lastIndexOf("\\") +1);
	        }

		}

		return nombre;
	}

	/**
	 * Método estático que devuelve el nombre del directorio
	 * que se encuentra en la ruta referida como parámetro.
	 *
	 * String nombreDirectorio = FileUtils.obtieneDirectorio("C:/Windows/images.png");
	 *
	 * @param uri Uniform Resource Identifier. Cadena que identifica al
	 * 				fichero en el sistema de ficheros, puede identificarse por
	 * 				ruta relativa o absoluta.
	 * @return Directorio de la cadena uri, cadena vacía si no tiene directorio
	 * 				o null si la uri es null.
	 */
	public static final String obtieneDirectorio(String uri) {
		// Keeps the trailing separator: "C:/Windows/images.png" gives "C:/Windows/". It returns ""
		// when the only separator is at index 0 or there is none, and null for null.
		String nombre = uri;

		if (nombre != null) {

			if (nombre.lastIndexOf("/") > 0) {
	            nombre = nombre.substring(0,nombre.lastIndexOf("/") +1);
	        } else if (nombre.lastIndexOf("\\") > 0) {
	            nombre = nombre.substring(0,nombre.lastIndexOf("\\") +1);
	        } else {
	        	nombre = "";
	        }

		}

		return nombre;
	}

	/**
	 * Metodo que elimina una carpeta
	 *
	 * @param pathCompletoCarpeta <code>String</code> con la ruta de la carpeta.
	 * @return un valor booleano que indica si la carpeta ha sido eliminada.
	 */
	public static boolean eliminarCarpeta(String pathCompletoCarpeta) throws ArchitectureException {
		// ok takes the boolean from deleteDir, and becomes false for the two exceptions caught
		// below.
		boolean ok = true;
		try {
			final File carpeta = new File(pathCompletoCarpeta);
			// A path that is missing or is a file throws ArchitectureException instead of
			// returning false.
			if (!carpeta.isDirectory()) {
				throw new ArchitectureException("administracion.modulos.otros.error.eliminando_carpeta");
			} else {
				ok = FileUtils.deleteDir(carpeta);
			}
		} catch (final SecurityException secEx) {
			ok = false;
		} catch (final NullPointerException nullEx) {
			ok = false;
		}
		return ok;

	}

	/**
	 * Elimina un directorio y todo su contenido
	 *
	 * @param dir El <code>File</code> representando la ruta al directorio
	 *
	 * @return Un <code>boolean</code> indicando el estado de la operación.
	 */
	private static boolean deleteDir(File dir) {
		// Deletes depth-first, because a directory can only be removed once it is empty. The first
		// child that fails stops the walk and leaves the remaining children in place.
		if (dir.isDirectory()) {
			final String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				final boolean success = FileUtils.deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}

		// The directory is now empty or this is a file so delete it
		return dir.delete();
	}

	/**
	 * A partir de un nombre de fichero devuelve el nombre del módulo.
	 *
	 * @param nombreFichero Nombre del fichero
	 * @return Nombre del módulo sin extensión
	 */
	public static String obtenerNombreModulo(String nombreFichero) {
		// Removes only the last extension: "modulo.v2.zip" gives "modulo.v2". A name whose only
		// dot is at index 0, such as ".zip", is returned unchanged.
		String modulo = nombreFichero;

		if (modulo != null && modulo.lastIndexOf(".") > 0) {
			modulo = modulo.substring(0, modulo.lastIndexOf("."));
		}

		return modulo;
	}

	/**
	 * Comprueba si en un fichero comprimido existe el directorio nombreDirectorio,
	 * para saber si un módulo dispone de documentación, módulos externos, scripts y
	 * configuración.
	 *
	 * @param zipFile Fichero comprimido
	 * @param nombreDirectorio Nombre del directorio
	 * @return true o false
	 */
	public static boolean existeDirectorio(String nombreDirectorio, ZipFile zipFile) {

		// Only explicit directory entries count. For "doc", both "doc/" and "doc/img/" match. The
		// loop stops at the first match.
		boolean result = false;
		final Enumeration<? extends ZipEntry> entries = zipFile.entries();
		ZipEntry zipEntry = null;

		while (entries.hasMoreElements() && !result) {

			zipEntry = entries.nextElement();
			// Si la entrada es un directorio y empieza por el nombre del directorio
			// el directorio existe dentro del zip.
			if (zipEntry.isDirectory() && zipEntry.getName().startsWith(nombreDirectorio + "/")) {
				result = true;
			}
		}

		return result;
	}

	/**
	 * Comprueba si en un fichero comprimido existe el fichero nombreFichero,
	 * para comprobar si existe el fichero despliegue.xml, que es obligatorio.
	 *
	 * @param zipFile Fichero comprimido
	 * @param nombreFichero Nombre del fichero
	 * @return true o false
	 */
	public static boolean existeFichero(String nombreFichero, ZipFile zipFile) {

		// Compares the full entry name, path included, exactly. Every entry is scanned even after
		// a match.
		boolean result = false;
		final Enumeration<? extends ZipEntry> entries = zipFile.entries();
		ZipEntry zipEntry = null;

		while (entries.hasMoreElements()) {

			zipEntry = entries.nextElement();
			// Si el nombre de la entrada coincide con el fichero buscado
			// el fichero existe dentro del zip.
			if (zipEntry.getName().equals(nombreFichero)) {
				result = true;
			}
		}

		return result;
	}
	/**
	 * Método que dada una {@link ZipFile} y el nombre del fichero a buscar,
	 * devuelve el fichero buscado como un InputStream.
	 *
	 * @param zipFile Fichero comprimido
	 * @param ficheroBuscado Nombre del fichero que queremos obtener.
	 * @return InputStream que contiene el fichero
	 * @throws ArchitectureException Excepción que se lanza si el archivo despliegue.xml no se encuentra o
	 * 									si hay error de entrada/salida.
	 */
	public static InputStream extraerFichero(ZipFile zipFile, String ficheroBuscado) throws ArchitectureException{

		// Returns a stream on the first entry whose name matches exactly. The caller closes it,
		// and zipFile must stay open while reading because closing a ZipFile closes its entry
		// streams.
		InputStream result = null;

		try {
			boolean found = false;
			final Enumeration<? extends ZipEntry> entries = zipFile.entries();

			while (entries.hasMoreElements() && !found) {

				final ZipEntry elemento = entries.nextElement();
				if (elemento.getName().equals(ficheroBuscado)) {
					result =  new BufferedInputStream(zipFile.getInputStream(elemento), FileUtils.BUFFER);
					found = true;
				}
			}
			if (! found) {
				// The message names despliegue.xml whatever ficheroBuscado was.
				throw new ArchitectureException("El archivo despliegue.xml no se encuentra en el zip del módulo", false);
			}

		} catch (final IOException e) {
			throw new ArchitectureException("Error al leer fichero zip: ", false);
		}

		return result;
	}

	/**
	 * Metodo que copia un fichero.
	 *
	 * @param fromFileName <code>String</code> con la ruta completa del fichero de origen.
	 * @param toFileName <code>String</code> con la ruta completa donde se quiere copiar el fichero
	 * @throws ArchitectureException Excepción que se lanza si hay algún error al copiar el fichero.
	 */
	public static void copiarFichero(String fromFileName, String toFileName) throws ArchitectureException {
		try {

			// Se crean los objetos File que contendran los ficheros de origen y destino
			File fromFile = new File(fromFileName);
			File toFile = new File(toFileName);

			if (!fromFile.exists()) {
				throw new IOException("Copiar fichero: no se encuentra el fichero fuente: " + fromFileName);
			}
			if (!fromFile.isFile()) {
				throw new IOException("Copiar fichero: no se puede copiar directorio: " + fromFileName);
			}
			if (!fromFile.canRead()) {
				throw new IOException("Copiar fichero: fichero origen es inalcanzable: " + fromFileName);
			}

			// When the destination is a directory, the copy keeps the source file name inside it.
			if (toFile.isDirectory()) {
				toFile = new File(toFile, fromFile.getName());
			}
			// En el caso de que exista el fichero destino
			if (toFile.exists()) {
				// Se comprueba si podemos escribir el fichero destino
				if (!toFile.canWrite()) {
					throw new IOException("Copiar fichero: fichero destino no puede escribirse: " + toFileName);
				}
				// Se comprueba que el directorio de destino existe y se puede escribir
				String parent = toFile.getParent();
				// A bare file name has no parent, so the working directory is checked instead.
				if (parent == null) {
					parent = System.getProperty("user.dir");
				}
				final File dir = new File(parent);
				if (!dir.exists()) {
					throw new IOException("Copiar fichero: el directorio destino no existe: " + parent);
				} else if (dir.isFile()) {
					throw new IOException("Copiar fichero: el destino no es un directorio: " + parent);
				} else if (!dir.canWrite()) {
					throw new IOException("Copiar fichero: el directorio destino es inalcanzable: " + parent);
				}
			}

			FileInputStream from = null;
			FileOutputStream to = null;
			// Both streams are closed in finally. Close errors are only printed so they do not
			// replace an exception raised by the copy.
			try {
				from = new FileInputStream(fromFile);
				to = new FileOutputStream(toFile);
				final byte[] buffer = new byte[4096];
				int bytesRead;

				while ((bytesRead = from.read(buffer)) != -1) {
					to.write(buffer, 0, bytesRead); // write
				}
			} finally {
				if (from != null) {
					try {
						from.close();
					} catch (final IOException e) {
						e.printStackTrace();
					}
				}
				if (to != null) {
					try {
						to.close();
					} catch (final IOException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (final IOException ioEx) {
			// Every IOException, including the checks above, is mapped to this message key with
			// the original text as detail.
			throw new ArchitectureException("administracion.modulos.otros.error.copiando_fichero", ioEx.getMessage());
		}
	}

	/**
	 * Añade al final de un fichero el contenido de un String.
	 * @param texto Texto a añadir
	 * @param archivoTexto Fichero al que se añade el texto
	 * @throws ArchitectureException excepcion en el caso de no encontrar el fichero o de error de entrada/salida
	 */
	public static void appendTextFile(String texto, File archivoTexto) throws ArchitectureException {

		try {
			// true opens the file in append mode, keeping its current content.
			final OutputStream os = new FileOutputStream(archivoTexto, true);
			// getBytes() uses the platform default charset.
			final byte[] currentXMLBytes = texto.getBytes();
			final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(currentXMLBytes);
			try {

			final byte[] buffer = new byte[4096];
			int bytesRead;

			while ((bytesRead = byteArrayInputStream.read(buffer)) != -1) {
				os.write(buffer, 0, bytesRead); // write
			}

			} finally {
			// Cerramos flujos
			if (os != null) {
				os.close();
			}
			if (byteArrayInputStream != null) {
				byteArrayInputStream.close();
			}
			}

		} catch (final FileNotFoundException e) {
			throw new ArchitectureException("MENS_USER_0047_ARCHIVO_NO_ENCONTRADO", e.getMessage());
		} catch (final IOException e) {
			throw new ArchitectureException("MENS_0012_ERROR_ENTRADA_SALIDA", e.getMessage());
		}
	}

	/**
	 * Copia todo el contenido de un directorio a otro. Si el directorio destino no existe se crea,
	 * siempre que exista su padre. Si el directorio destino ya existia se le añade todo el
	 * contenido del origen. Se copia de forma recursiva cada uno de los elementos
	 * del directorio.
	 * @param sourceLocation origen
	 * @param targetLocation destino
	 */
	public static void copiarDirectorio(File sourceLocation , File targetLocation) throws ArchitectureException {

		// mkdir creates only the last level, so the target's parent must already exist. Files that
		// already exist in the target are overwritten.
		if (sourceLocation.isDirectory()) {
			if (!targetLocation.exists()) {
				targetLocation.mkdir();
			}

			final String[] children = sourceLocation.list();
			for (int i=0; i<children.length; i++) {
				copiarDirectorio(new File(sourceLocation, children[i]), new File(targetLocation, children[i]));
			}
		} else {

			InputStream in;
			try {
				in = new FileInputStream(sourceLocation);
				try {

				final OutputStream out = new FileOutputStream(targetLocation);
				try {

				// Copy the bits from input stream to output stream
				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
				} finally {
				out.close();
				}
				} finally {
				in.close();
				}
			} catch (final FileNotFoundException e) {
				// Both failures are reported with an empty message.
				throw new ArchitectureException("");
			} catch (final IOException e) {
				throw new ArchitectureException("");
			}

		}
	}

	/**
	 * Metodo que lee un fichero.
	 *
	 * @param nombreFichero <code>String</code> con la ruta completa del fichero.
	 * @return un array de bytes con el contenido del fichero.
	 */
	public byte[] leerFichero(String nombreFichero) throws ArchitectureException{
		// The array is sized from File.length() before reading, so the whole content is held in
		// memory at once.
		final File file = new File(nombreFichero);
		byte[] buffer = null;
		// Se preparan los flujos auxiliares
		try {
			// Se obtiene un flujo de bytes desde el archivo de entrada
			final BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
			try {
			// Se obtiene el tamanio del fichero
			final int bytes = (int) file.length();
			// Se crea el array de bytes para leer el fichero
			buffer = new byte[bytes];
			// Se lee el fichero
			bis.read(buffer);
			} finally {
			bis.close();
			}

		} catch (final IOException ioEx) {
			throw new ArchitectureException(ioEx.getMessage());
		}

		return buffer;
	}

	/**
	 * Creación de un fichero en base64.
	 *
	 * @param filename Nombre del fichero origen.
	 * @param tagname Nombre de la etiqueta.
	 * @return cadena en base64.
	 * @throws ArchitectureException Excepción para el control de excepciones.
	 */
	public String crearBase64XMLDoc(String filename, String tagname) throws ArchitectureException {
		// The result starts with XML_DOC_HEADER. Then come tagname, the file name, the Base64 text
		// of the full file contents and the closing "</tagname>".
		final StringBuilder strXMLDoc = new StringBuilder(FileUtils.XML_DOC_HEADER);

		try {
			final byte[] buffer = this.leerFichero(filename);

			// Insertar etiqueta inicio de doc
			strXMLDoc.append("<");
			strXMLDoc.append(tagname);
			strXMLDoc.append(" name=\"" + filename + "\"");
			// Cerrar doc
			// convertir buffer de bytes a base64
			strXMLDoc.append(">");
			strXMLDoc.append(Base64.encode(buffer));

			// Insertar etiqueta final de doc
			strXMLDoc.append("</");
			strXMLDoc.append(tagname);
			strXMLDoc.append(">");

		} catch (final ArchitectureException e) {
			// Rethrown with only the message of the original exception.
			throw new ArchitectureException(e.getMessage());
		}

		return strXMLDoc.toString();
	}

	/**
	 * Adapta el inputStream pasado como parámetro a un BufferedInputStream
	 * de 16 KB.
	 * @param streamEntrada
	 * @return BufferedInputStream
	 */
	public static InputStream convertirABuffer(InputStream streamEntrada){
		// Buffer size in KB; multiplied below to 16 * 1024 = 16384 bytes.
		final String tamString = "16";
		int tam = new Integer(tamString).intValue();
		tam *= 1024;
		final InputStream streamSalida = new BufferedInputStream(streamEntrada, tam);
		// Reading one byte and then resetting to the mark fills the buffer without consuming
		// anything, so the next read still returns the first byte. An IOException here is only
		// printed and the stream is still returned.
		streamSalida.mark(0);
		try {
			streamSalida.read();
			streamSalida.reset();
		} catch (final IOException e) {
			e.printStackTrace();
		}
		return streamSalida;
	}

	/**
	 * Overwrites ficheroConf with the remaining content of configuration. When the stream supports
	 * mark, it is marked at the current position before reading.
	 */
	public static void escribirFicheroConfTmp(File ficheroConf, InputStream configuration) throws ArchitectureException {
		try
    	{
    	    final OutputStream fout = new FileOutputStream(ficheroConf);
    	    try {

    	    if(configuration.markSupported()){
    	    	configuration.mark(0);
    	    }

    	    // Read data from stream
    	    final int bufferSize = 2048;
    	    final byte[] buffer = new byte[bufferSize];
    	    int readCount = 0;
    	    while ((readCount = configuration.read(buffer))!=-1){
    	    	// A short read writes only the bytes read. For example, 5000 bytes read in full
    	    	// chunks are written as 2048 + 2048 + 904.
    	    	if (readCount < bufferSize) {
    				//file will contain the last chunk of data
    	    		fout.write(buffer,0,readCount);
    	    	} else {
    				//file will contain the bufferSize chunk of data
    	    		fout.write(buffer);
    	    	}
    	    }
    	    } finally {
    	    fout.close();
    	    }

    	}
    	catch(final FileNotFoundException e)
    	{
    	    throw new ArchitectureException("error.xml.no.encontrado");
    	}
    	catch(final IOException e)
    	{
    	    throw new ArchitectureException("error.xml.entrada_salida");
    	}
	}

}
