package es.pelvovio.plataforma.modulos;

import es.pelvovio.plataforma.PTWanda.PTWandaServiceImpl;
import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.service.instalaciones.IInstalacionService;
import es.pelvovio.plataforma.service.modulos.IDespliegueService;
import es.pelvovio.plataforma.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class DespliegueServiceImpl extends PTWandaServiceImpl implements IDespliegueService
	{

	/** Servicio para la instalación */
	private IInstalacionService instalacionService;

	/** Ruta webinf */
	public static final String RUTAWEBINF = "WEB-INF";

	/** Fichero properties donde se indican los modulos desplegados */
	public static final String FICHERO_PROP_MODULOS_INSTALADOS = RUTAWEBINF + File.separator + "modulos-desplegados.properties";
	
	/** Fichero properties donde se indican los jar de la lib */
	public static final String FICHERO_PROP_JAR_LIB = RUTAWEBINF + File.separator + "jars-directorioLib.properties";

	/** Ruta relativa al directorio webapps donde son copiados los recursos de los módulos */
	public static final String RUTA_INSTALACION_MODULOS = "modulos" + File.separator;
	
	/** Ruta relativa al directorio webapps donde son copiados los recursos de los módulos de administración */
	public static final String RUTA_INSTALACION_MODULOS_ADMON = "administracion" + File.separator;

	/** Nombre del directorio requerido por la arquitectura que contiene los ficheros de configuración de los módulos */
	public static final String DIRECTORIO_ARCHIVOS_CONFIGURACION = "conf";

	/** Nombre del directorio requerido por la arquitectura que contiene los ficheros web */
	public static final String DIRECTORIO_ARCHIVOS_WEB = "webapp";
	
	/** Directorio de los ficheros web de las instalaciones */
	public static String directorioArchivosWebAsp = "";
	static{
		StringBuilder directorioWA = new StringBuilder("instalaciones");
		directorioWA.append(File.separator);
		directorioArchivosWebAsp = directorioWA.toString();
	}

	/** Conjunto de recursos web requeridos por la arquitectura para considerar un módulo como completo. En este caso:<BR/>
	 * <UL>
	 * <LI>Imágenes.</LI>
	 * <LI>Hojas de estilo CSS.</LI>
	 * </UL>
	 */
	private static final Set<String> cjtoRecursosWebRequeridos;
	static{
		cjtoRecursosWebRequeridos = new HashSet<String>();
		cjtoRecursosWebRequeridos.add("IMAGENES");
		cjtoRecursosWebRequeridos.add("CSS");
	};
	

	/** Nombre del directorio requerido por la arquitectura que contiene las librerías que necesita el módulo */
	public static final String DIRECTORIO_ARCHIVOS_LIBRERIAS = "lib";

	/** Nombre del archivo de descriptor de despliegue del módulo */
	public static final String NOMBRE_ARCHIVO_DESCRIPTOR_MODULO = "despliegue.xml";

	/** Directorio donde copiar el archivo despliegue.xml del módulo */
	private static final String DIRECTORIODESTINOXMLDESPLIEGUE = RUTAWEBINF + File.separator + "classes" + File.separator + "es" + File.separator + "pelvovio" + File.separator + "plataforma" + File.separator + "modulos"
			+ File.separator;

	/** Directorio donde copiar los recursos para Struts 2 del módulo */
	private static final String DIRECTORIODESTINOCONFSTRUTS2 = RUTAWEBINF + File.separator + "classes" + File.separator + RUTA_INSTALACION_MODULOS;
	private static final String DIRECTORIODESTINOCONFSTRUTS2ADMON = RUTAWEBINF + File.separator + "classes" + File.separator + RUTA_INSTALACION_MODULOS_ADMON;

	/***
	 * Desplegue del módulo. Realiza las siguientes acciones:
	 * <UL>
	 * <LI>Descomprime el módulo, respetando la estructura de directorios incluida en el mismo.</LI>
	 * <LI>Actualiza los ficheros del sistema para que el módulo pueda ser utilizado por la plataforma</LI>
	 * </UL>
	 * 
	 * @param contenidoModulo
	 *            Flujo de datos con el contenido del módulo.
	 * @param rutaBaseInstalacion
	 *            Ruta del directorio raíz en el que se copiarán los archivos.
	 * @param tipoModulo
	 *            Tipo de módulo.
	 * @param nombreModulo
	 *            Nombre proporcionado por el usuario para el módulo.
	 * @throws ArchitectureException
	 *             Si ocurre algún error en el despliegue del módulo.
	 */
	@Override
	public List<String> desplegarModulo(InputStream contenidoModulo, String rutaBaseInstalacion, String tipoModulo, String nombreModulo) throws ArchitectureException, BusinessException
	{

		List<String> ficherosConf = new ArrayList<String>(); 
		ZipFile zipF = null;
		String rutaFichero = rutaBaseInstalacion + RUTAWEBINF + File.separator + nombreModulo + ".zip";

		try
		{
			String nombreArchivoModulo = nombreModulo;

			// Copia en disco
			FileUtils.copiarFichero(rutaFichero, contenidoModulo);

			// Se instancia el fichero con lecturaa Zip
			zipF = new ZipFile(rutaFichero);

			// Verificación de la estructura del módulo
			if (verificaEstructuraModulo(rutaBaseInstalacion, FileUtils.obtenerNombreModulo(nombreArchivoModulo), zipF))
			{

				// Despliegue del módulo
				ficherosConf = descomprimeZipEstructurado(rutaBaseInstalacion, zipF, nombreArchivoModulo, tipoModulo);
			}
			else
			{
				if (!FileUtils.existeDirectorio(DIRECTORIO_ARCHIVOS_WEB, zipF))
					throw new ArchitectureException("No existe el directorio " + DIRECTORIO_ARCHIVOS_WEB, false);
				else if (!FileUtils.existeDirectorio(DIRECTORIO_ARCHIVOS_CONFIGURACION, zipF))
					throw new ArchitectureException("No existe el directorio " + DIRECTORIO_ARCHIVOS_CONFIGURACION, false);
				else if (!FileUtils.existeDirectorio(DIRECTORIO_ARCHIVOS_LIBRERIAS, zipF))
					throw new ArchitectureException("No existe el directorio " + DIRECTORIO_ARCHIVOS_LIBRERIAS, false);
				else if (!FileUtils.existeFichero(NOMBRE_ARCHIVO_DESCRIPTOR_MODULO, zipF))
					throw new ArchitectureException("No existe el archivo " + NOMBRE_ARCHIVO_DESCRIPTOR_MODULO, false);
			}
		}
		catch (IOException ioEx)
		{
			throw new ArchitectureException("Error al desplegar el módulo", ioEx);
		}
		finally
		{
			if (rutaFichero != null && zipF != null)
			{
				try
				{
					zipF.close();
				}
				catch (IOException ioEx)
				{
					// Se ignora el error al cerrar el zip
				}
				File toDelete = new File(rutaFichero);
				toDelete.deleteOnExit();
			}

		}

		return ficherosConf;

	}
	
	/***
	 * Desplegue del módulo. Realiza las siguientes acciones:
	 * <UL>
	 * <LI>Descomprime el módulo, respetando la estructura de directorios incluida en el mismo.</LI>
	 * <LI>Actualiza los ficheros del sistema para que el módulo pueda ser utilizado por la plataforma</LI>
	 * </UL>
	 * 
	 * @param contenidoModulo
	 *            Flujo de datos con el contenido del módulo.
	 * @param rutaBaseInstalacion
	 *            Ruta del directorio raíz en el que se copiarán los archivos.
	 * @param tipoModulo
	 *            Tipo de módulo.
	 * @param nombreModulo
	 *            Nombre proporcionado por el usuario para el módulo.
	 * @throws ArchitectureException
	 *             Si ocurre algún error en el despliegue del módulo.
	 */
	@Override
	public List<String> desplegarModuloConJars(InputStream contenidoModulo, String rutaBaseInstalacion, String tipoModulo, String nombreModulo) throws ArchitectureException, BusinessException
	{

		List<String> ficherosConf = new ArrayList<String>(); 
		ZipFile zipF = null;
		String rutaFichero = rutaBaseInstalacion + RUTAWEBINF + File.separator + nombreModulo + ".zip";

		try
		{
			String nombreArchivoModulo = nombreModulo;

			// Copia en disco
			FileUtils.copiarFichero(rutaFichero, contenidoModulo);

			// Se instancia el fichero con lecturaa Zip
			zipF = new ZipFile(rutaFichero);

			// Verificación de la estructura del módulo
			if (verificaEstructuraModulo(rutaBaseInstalacion, FileUtils.obtenerNombreModulo(nombreArchivoModulo), zipF))
			{

				// Despliegue del módulo
				ficherosConf = descomprimeZipEstructuradoConJars(rutaBaseInstalacion, zipF, nombreArchivoModulo, tipoModulo);
			}
			else
			{
				if (!FileUtils.existeDirectorio(DIRECTORIO_ARCHIVOS_WEB, zipF))
					throw new ArchitectureException("No existe el directorio " + DIRECTORIO_ARCHIVOS_WEB, false);
				else if (!FileUtils.existeDirectorio(DIRECTORIO_ARCHIVOS_CONFIGURACION, zipF))
					throw new ArchitectureException("No existe el directorio " + DIRECTORIO_ARCHIVOS_CONFIGURACION, false);
				else if (!FileUtils.existeDirectorio(DIRECTORIO_ARCHIVOS_LIBRERIAS, zipF))
					throw new ArchitectureException("No existe el directorio " + DIRECTORIO_ARCHIVOS_LIBRERIAS, false);
				else if (!FileUtils.existeFichero(NOMBRE_ARCHIVO_DESCRIPTOR_MODULO, zipF))
					throw new ArchitectureException("No existe el archivo " + NOMBRE_ARCHIVO_DESCRIPTOR_MODULO, false);
			}
		}
		catch (IOException ioEx)
		{
			throw new ArchitectureException("Error al desplegar el módulo", ioEx);
		}
		finally
		{
			if (rutaFichero != null && zipF != null)
			{
				try
				{
					zipF.close();
				}
				catch (IOException ioEx)
				{
					// Se ignora el error al cerrar el zip
				}
				File toDelete = new File(rutaFichero);
				toDelete.deleteOnExit();
			}

		}

		return ficherosConf;

	}
	
	/***
	 * Desplegue del módulo. Realiza las siguientes acciones:
	 * <UL>
	 * <LI>Descomprime el módulo, respetando la estructura de directorios incluida en el mismo.</LI>
	 * <LI>Actualiza los ficheros del sistema para que el módulo pueda ser utilizado por la plataforma</LI>
	 * </UL>
	 * 
	 * @param contenidoModulo
	 *            Flujo de datos con el contenido del módulo.
	 * @param rutaBaseInstalacion
	 *            Ruta del directorio raíz en el que se copiarán los archivos.
	 * @param tipoModulo
	 *            Tipo de módulo.
	 * @param nombreModulo
	 *            Nombre proporcionado por el usuario para el módulo.
	 * @throws ArchitectureException
	 *             Si ocurre algún error en el despliegue del módulo.
	 */
	@Override
	public List<String> desplegarModuloAdmonConJars(InputStream contenidoModulo, String rutaBaseInstalacion, String tipoModulo, String nombreModulo) throws ArchitectureException, BusinessException
	{

		List<String> ficherosConf = new ArrayList<String>(); 
		ZipFile zipF = null;
		String rutaFichero = rutaBaseInstalacion + RUTAWEBINF + File.separator + nombreModulo + ".zip";

		try
		{
			String nombreArchivoModulo = nombreModulo;

			// Copia en disco
			FileUtils.copiarFichero(rutaFichero, contenidoModulo);

			// Se instancia el fichero con lecturaa Zip
			zipF = new ZipFile(rutaFichero);

			// Verificación de la estructura del módulo
			if (verificaEstructuraModulo(rutaBaseInstalacion, FileUtils.obtenerNombreModulo(nombreArchivoModulo), zipF))
			{

				// Despliegue del módulo
				ficherosConf = descomprimeZipEstructuradoAdmonConJars(rutaBaseInstalacion, zipF, nombreArchivoModulo, tipoModulo);
			}
			else
			{
				if (!FileUtils.existeDirectorio(DIRECTORIO_ARCHIVOS_WEB, zipF))
					throw new ArchitectureException("No existe el directorio " + DIRECTORIO_ARCHIVOS_WEB, false);
				else if (!FileUtils.existeDirectorio(DIRECTORIO_ARCHIVOS_CONFIGURACION, zipF))
					throw new ArchitectureException("No existe el directorio " + DIRECTORIO_ARCHIVOS_CONFIGURACION, false);
				else if (!FileUtils.existeDirectorio(DIRECTORIO_ARCHIVOS_LIBRERIAS, zipF))
					throw new ArchitectureException("No existe el directorio " + DIRECTORIO_ARCHIVOS_LIBRERIAS, false);
				else if (!FileUtils.existeFichero(NOMBRE_ARCHIVO_DESCRIPTOR_MODULO, zipF))
					throw new ArchitectureException("No existe el archivo " + NOMBRE_ARCHIVO_DESCRIPTOR_MODULO, false);
			}
		}
		catch (IOException ioEx)
		{
			throw new ArchitectureException("Error al desplegar el módulo", ioEx);
		}
		finally
		{
			if (rutaFichero != null && zipF != null)
			{
				try
				{
					zipF.close();
				}
				catch (IOException ioEx)
				{
					// Se ignora el error al cerrar el zip
				}
				File toDelete = new File(rutaFichero);
				toDelete.deleteOnExit();
			}

		}

		return ficherosConf;

	}

	/***
	 * Desplegue del módulo. Realiza las siguientes acciones:
	 * <UL>
	 * <LI>Descomprime el módulo, respetando la estructura de directorios incluida en el mismo.</LI>
	 * <LI>Actualiza los ficheros del sistema para que el módulo pueda ser utilizado por la plataforma</LI>
	 * </UL>
	 * 
	 * @param contenidoModulo
	 *            Flujo de datos con el contenido del módulo.
	 * @param rutaBaseInstalacion
	 *            Ruta del directorio raíz en el que se copiarán los archivos.
	 * @param tipoModulo
	 *            Tipo de módulo.
	 * @param nombreModulo
	 *            Nombre proporcionado por el usuario para el módulo.
	 * @throws ArchitectureException
	 *             Si ocurre algún error en el despliegue del módulo.
	 */
	@Override
	public List<String> desplegarModuloAdmon(InputStream contenidoModulo, String rutaBaseInstalacion, String tipoModulo, String nombreModulo) throws ArchitectureException, BusinessException
	{

		List<String> ficherosConf = new ArrayList<String>(); 
		ZipFile zipF = null;
		String rutaFichero = rutaBaseInstalacion + RUTAWEBINF + File.separator + nombreModulo + ".zip";

		try
		{
			String nombreArchivoModulo = nombreModulo;

			// Copia en disco
			FileUtils.copiarFichero(rutaFichero, contenidoModulo);

			// Se instancia el fichero con lecturaa Zip
			zipF = new ZipFile(rutaFichero);

			// Verificación de la estructura del módulo
			if (verificaEstructuraModulo(rutaBaseInstalacion, FileUtils.obtenerNombreModulo(nombreArchivoModulo), zipF))
			{

				// Despliegue del módulo
				ficherosConf = descomprimeZipEstructuradoAdmon(rutaBaseInstalacion, zipF, nombreArchivoModulo, tipoModulo);
			}
			else
			{
				if (!FileUtils.existeDirectorio(DIRECTORIO_ARCHIVOS_WEB, zipF))
					throw new ArchitectureException("No existe el directorio " + DIRECTORIO_ARCHIVOS_WEB, false);
				else if (!FileUtils.existeDirectorio(DIRECTORIO_ARCHIVOS_CONFIGURACION, zipF))
					throw new ArchitectureException("No existe el directorio " + DIRECTORIO_ARCHIVOS_CONFIGURACION, false);
				else if (!FileUtils.existeDirectorio(DIRECTORIO_ARCHIVOS_LIBRERIAS, zipF))
					throw new ArchitectureException("No existe el directorio " + DIRECTORIO_ARCHIVOS_LIBRERIAS, false);
				else if (!FileUtils.existeFichero(NOMBRE_ARCHIVO_DESCRIPTOR_MODULO, zipF))
					throw new ArchitectureException("No existe el archivo " + NOMBRE_ARCHIVO_DESCRIPTOR_MODULO, false);
			}
		}
		catch (IOException ioEx)
		{
			throw new ArchitectureException("Error al desplegar el módulo", ioEx);
		}
		finally
		{
			if (rutaFichero != null && zipF != null)
			{
				try
				{
					zipF.close();
				}
				catch (IOException ioEx)
				{
					// Se ignora el error al cerrar el zip
				}
				File toDelete = new File(rutaFichero);
				toDelete.deleteOnExit();
			}

		}

		return ficherosConf;

	}

	/**
	 * Verifica que la estructura del paquete ZIP se adecue a lo exigido por la arquitectura:
	 * <UL>
	 * <LI>Carpeta "webapp": contiene los recursos (imágenes, jsps, CSS, JS, etc.) de la web.
	 * </LI>
	 * <LI>Carpeta "conf": contiene los archivos de configuración de struts.</LI>
	 * <LI>Carpeta "lib": contiene las librerías JAR necesarias para el módulo.</LI>
	 * <LI>Archivo "despliegue.xml": fichero de descriptor de despliegue.</LI>
	 * </UL>
	 * @param directorioBase
	 *            Ruta del directorio base en el que se realiza la instalación.
	 * @param nombreModulo
	 *            Nombre interno del módulo.
	 * @param zipFile
	 *            Archivo ZIP con el módulo.
	 * @return <B>true</B> si la estructura del archivo ZIP coincide con la esperada, <B>false</B> en caso contrario.
	 */
	private boolean verificaEstructuraModulo(String directorioBase, String nombreModulo, ZipFile zipFile)
	{

		return FileUtils.existeDirectorio(DIRECTORIO_ARCHIVOS_WEB, zipFile) && FileUtils.existeDirectorio(DIRECTORIO_ARCHIVOS_CONFIGURACION, zipFile) && FileUtils.existeDirectorio(DIRECTORIO_ARCHIVOS_LIBRERIAS, zipFile)
				&& FileUtils.existeFichero(NOMBRE_ARCHIVO_DESCRIPTOR_MODULO, zipFile);

	}

	/**
	 * 
	 * Descomprime el árchivo ZIP del módulo.
	 * 
	 * @param directorioDestino
	 *            Raíz de la ruta donde se descomprimirá el módulo.
	 * @param zipFile
	 *            Archivo comprimido con el módulo.
	 * @param nombreModulo
	 *            Nombre del módulo.
	 * @param tipoModulo
	 *            Tipo de módulo.
	 * @throws ArchitectureException
	 *             Si ocurre algún error en el proceso.
	 */
	private final List<String> descomprimeZipEstructurado(String directorioDestino, ZipFile zipFile, String nombreModulo, String tipoModulo) throws ArchitectureException, BusinessException
	{

		List<String> ficherosConf = new ArrayList<String>();
		ZipEntry zipEntry;
		Set<String> elementosRequeridosHallados = new HashSet<String>();

		try
		{

			// Recorrido de los elementos
			for (Enumeration e = zipFile.entries(); e.hasMoreElements();)
			{

				zipEntry = (ZipEntry) e.nextElement();

				// Si el elemento en cuestión pertenece al directorio de recursos web
				if (zipEntry.getName().startsWith(DIRECTORIO_ARCHIVOS_WEB))
				{

					agregaElementoWeb(zipFile, zipEntry, directorioDestino, nombreModulo, elementosRequeridosHallados);

				}
				// Si el elemento en cuestión pertenece al directorio de recursos de configuración (struts)
				else if (zipEntry.getName().startsWith(DIRECTORIO_ARCHIVOS_CONFIGURACION))
				{

					String ficheroConf = agregaElementoConf(zipFile, zipEntry, directorioDestino, nombreModulo, tipoModulo);
					if (!"".equals(ficheroConf))
					{
						ficherosConf.add(ficheroConf);
					}

					
				}
				else if (zipEntry.getName().startsWith(DIRECTORIO_ARCHIVOS_LIBRERIAS))
				{
					agregaElementoLib(zipFile, zipEntry, directorioDestino, nombreModulo);
										
				}
				// Si el elemento en cuestión es el fichero de despliegue
				else if (zipEntry.getName().equals(NOMBRE_ARCHIVO_DESCRIPTOR_MODULO))
				{

					agregaElementoDescriptor(zipFile, zipEntry, directorioDestino, nombreModulo);

				}
				// Si no corresponde con ninguna de las entradas esperadas: error.
				else
				{

					throw new IOException("El módulo contiene una entrada no contemplada por la Plataforma.");

				}

			}

		}
		catch (IOException ioEx)
		{
			throw new ArchitectureException("Error al descomprimir el zip del módulo", ioEx);
		}

		if ((elementosRequeridosHallados.size() != cjtoRecursosWebRequeridos.size()) && !"NONE".equals(tipoModulo))
		{
			throw new BusinessException("El módulo no contiene los directorios css e imágenes que deben estar ubicados en el directorio webapp.", false);
		}
		return ficherosConf;

	}
	
	private final List<String> descomprimeZipEstructuradoConJars(String directorioDestino, ZipFile zipFile, String nombreModulo, String tipoModulo) throws ArchitectureException, BusinessException
	{

		List<String> ficherosConf = new ArrayList<String>();
		ZipEntry zipEntry;
		Set<String> elementosRequeridosHallados = new HashSet<String>();

		try
		{

			// Recorrido de los elementos
			for (Enumeration e = zipFile.entries(); e.hasMoreElements();)
			{

				zipEntry = (ZipEntry) e.nextElement();

				// Si el elemento en cuestión pertenece al directorio de recursos web
				if (zipEntry.getName().startsWith(DIRECTORIO_ARCHIVOS_WEB))
				{

					agregaElementoWeb(zipFile, zipEntry, directorioDestino, nombreModulo, elementosRequeridosHallados);

				}
				// Si el elemento en cuestión pertenece al directorio de recursos de configuración (struts)
				else if (zipEntry.getName().startsWith(DIRECTORIO_ARCHIVOS_CONFIGURACION))
				{

					String ficheroConf = agregaElementoConf(zipFile, zipEntry, directorioDestino, nombreModulo, tipoModulo);
					if (!"".equals(ficheroConf))
					{
						ficherosConf.add(ficheroConf);
					}

					
				}
				else if (zipEntry.getName().startsWith(DIRECTORIO_ARCHIVOS_LIBRERIAS))
				{
					agregaElementoLibConJars(zipFile, zipEntry, directorioDestino, nombreModulo);
										
				}
				// Si el elemento en cuestión es el fichero de despliegue
				else if (zipEntry.getName().equals(NOMBRE_ARCHIVO_DESCRIPTOR_MODULO))
				{

					agregaElementoDescriptor(zipFile, zipEntry, directorioDestino, nombreModulo);

				}
				// Si no corresponde con ninguna de las entradas esperadas: error.
				else
				{

					throw new IOException("El módulo contiene una entrada no contemplada por la Plataforma.");

				}

			}

		}
		catch (IOException ioEx)
		{
			throw new ArchitectureException("Error al descomprimir el zip del módulo", ioEx);
		}

		if ((elementosRequeridosHallados.size() != cjtoRecursosWebRequeridos.size()) && !"NONE".equals(tipoModulo))
		{
			throw new BusinessException("El módulo no contiene los directorios css e imágenes que deben estar ubicados en el directorio webapp.", false);
		}
		return ficherosConf;

	}
	
	private final List<String> descomprimeZipEstructuradoAdmonConJars(String directorioDestino, ZipFile zipFile, String nombreModulo, String tipoModulo) throws ArchitectureException, BusinessException
	{

		List<String> ficherosConf = new ArrayList<String>();
		ZipEntry zipEntry;
		Set<String> elementosRequeridosHallados = new HashSet<String>();

		try
		{

			// Recorrido de los elementos
			for (Enumeration e = zipFile.entries(); e.hasMoreElements();)
			{

				zipEntry = (ZipEntry) e.nextElement();

				// Si el elemento en cuestión pertenece al directorio de recursos web
				if (zipEntry.getName().startsWith(DIRECTORIO_ARCHIVOS_WEB))
				{

					agregaElementoWebAdmon(zipFile, zipEntry, directorioDestino, nombreModulo, elementosRequeridosHallados);

				}
				// Si el elemento en cuestión pertenece al directorio de recursos de configuración (struts)
				else if (zipEntry.getName().startsWith(DIRECTORIO_ARCHIVOS_CONFIGURACION))
				{

					String ficheroConf = agregaElementoConfAdmon(zipFile, zipEntry, directorioDestino, nombreModulo, tipoModulo);
					if (!"".equals(ficheroConf))
					{
						ficherosConf.add(ficheroConf);
					}

					
				}
				else if (zipEntry.getName().startsWith(DIRECTORIO_ARCHIVOS_LIBRERIAS))
				{
					agregaElementoLibConJars(zipFile, zipEntry, directorioDestino, nombreModulo);
										
				}
				// Si el elemento en cuestión es el fichero de despliegue
				else if (zipEntry.getName().equals(NOMBRE_ARCHIVO_DESCRIPTOR_MODULO))
				{

					agregaElementoDescriptor(zipFile, zipEntry, directorioDestino, nombreModulo);

				}
				// Si no corresponde con ninguna de las entradas esperadas: error.
				else
				{

					throw new IOException("El módulo contiene una entrada no contemplada por la Plataforma.");

				}

			}

		}
		catch (IOException ioEx)
		{
			throw new ArchitectureException("Error al descomprimir el zip del módulo", ioEx);
		}

		if ((elementosRequeridosHallados.size() != cjtoRecursosWebRequeridos.size()) && !"NONE".equals(tipoModulo))
		{
			throw new BusinessException("El módulo no contiene los directorios css e imágenes que deben estar ubicados en el directorio webapp.", false);
		}
		return ficherosConf;

	}

	private final List<String> descomprimeZipEstructuradoAdmon(String directorioDestino, ZipFile zipFile, String nombreModulo, String tipoModulo) throws ArchitectureException, BusinessException
	{

		List<String> ficherosConf = new ArrayList<String>();
		ZipEntry zipEntry;
		Set<String> elementosRequeridosHallados = new HashSet<String>();

		try
		{

			// Recorrido de los elementos
			for (Enumeration e = zipFile.entries(); e.hasMoreElements();)
			{

				zipEntry = (ZipEntry) e.nextElement();

				// Si el elemento en cuestión pertenece al directorio de recursos web
				if (zipEntry.getName().startsWith(DIRECTORIO_ARCHIVOS_WEB))
				{

					agregaElementoWebAdmon(zipFile, zipEntry, directorioDestino, nombreModulo, elementosRequeridosHallados);

				}
				// Si el elemento en cuestión pertenece al directorio de recursos de configuración (struts)
				else if (zipEntry.getName().startsWith(DIRECTORIO_ARCHIVOS_CONFIGURACION))
				{

					String ficheroConf = agregaElementoConfAdmon(zipFile, zipEntry, directorioDestino, nombreModulo, tipoModulo);
					if (!"".equals(ficheroConf))
					{
						ficherosConf.add(ficheroConf);
					}

					
				}
				else if (zipEntry.getName().startsWith(DIRECTORIO_ARCHIVOS_LIBRERIAS))
				{
					agregaElementoLib(zipFile, zipEntry, directorioDestino, nombreModulo);
										
				}
				// Si el elemento en cuestión es el fichero de despliegue
				else if (zipEntry.getName().equals(NOMBRE_ARCHIVO_DESCRIPTOR_MODULO))
				{

					agregaElementoDescriptor(zipFile, zipEntry, directorioDestino, nombreModulo);

				}
				// Si no corresponde con ninguna de las entradas esperadas: error.
				else
				{

					throw new IOException("El módulo contiene una entrada no contemplada por la Plataforma.");

				}

			}

		}
		catch (IOException ioEx)
		{
			throw new ArchitectureException("Error al descomprimir el zip del módulo", ioEx);
		}

		if ((elementosRequeridosHallados.size() != cjtoRecursosWebRequeridos.size()) && !"NONE".equals(tipoModulo))
		{
			throw new BusinessException("El módulo no contiene los directorios css e imágenes que deben estar ubicados en el directorio webapp.", false);
		}
		return ficherosConf;

	}

	/**
	 * Vuelca el elemento en cuestión sobre el directorio indicado.
	 * 
	 * @param ruta
	 *            Ruta del directorio base donde se copiará el directorio.
	 * @param zip
	 *            Archivo ZIP desde el que se extraerá el elemento.
	 * @param elemento
	 *            Elemento a extraer.
	 * @throws ArchitectureException
	 *             Si ocurre algún error en el proceso.
	 */
	private void escribirElemento(String ruta, ZipFile zip, ZipEntry elemento) throws ArchitectureException
	{

		File fichero = new File(ruta);

		try
		{

			if (elemento.isDirectory())
			{

				fichero.mkdirs();

			}
			else
			{

				FileUtils.escribeElemento(zip, fichero, elemento);

			}

		}
		catch (ArchitectureException ioEx)
		{

			throw new ArchitectureException("Error al crear el archivo " + elemento.getName() + ". " + ioEx.getMessage(), false);

		}

	}

	/**
	 * Añade el elemento (web) en cuestión al directorio destino correspondiente.
	 * 
	 * @param zip
	 *            Archivo ZIP desde el que se extraerá el elemento.
	 * @param elemento
	 *            Elemento a extraer del ZIP subido por el usuario.
	 * @param directorioBase
	 *            Directorio base donde se copiará el elemento.
	 * @param nombreModulo
	 *            Identificador del módulo en base a su nombre interno en la arquitectura.
	 * @param elementosRequeridosHallados
	 *            Colección de elementos requeridos encontrados en el módulo. Si se encuentra alguno de los elementos
	 *            declarados como requeridos se agregará al conjunto.
	 * @throws ArchitectureException
	 *             Si ocurre algún error en el proceso.
	 */
	private void agregaElementoWeb(ZipFile zip, ZipEntry elemento, String directorioBase, String nombreModulo, Set<String> elementosRequeridosHallados) throws ArchitectureException
	{

		String nombreElemento = elemento.getName().replaceFirst(DIRECTORIO_ARCHIVOS_WEB, "");

		boolean dentroDirectorioRecursosObligatorios = false;
		String rutaElemento = "";
		// Si el elemento en cuestión pertenece a alguno de los directorios de recursos web requeridos
		for (String recurso : cjtoRecursosWebRequeridos)
		{
			FileUtils.obtieneDirectorio(elemento.getName());
			if (elemento.getName().toUpperCase().contains(recurso) && elemento.getName().toUpperCase().contains(DIRECTORIO_ARCHIVOS_WEB.toUpperCase()))
			{
				elementosRequeridosHallados.add(recurso);
			}
		}

		rutaElemento = directorioBase + File.separator + RUTA_INSTALACION_MODULOS + nombreModulo + nombreElemento;
		compruebaRutaDentroDe(directorioBase + File.separator + RUTA_INSTALACION_MODULOS + nombreModulo, rutaElemento, elemento.getName());
		escribirElemento(rutaElemento, zip, elemento);

	}
	
	/**
	 * Añade el elemento (web) en cuestión al directorio destino correspondiente.
	 * 
	 * @param zip
	 *            Archivo ZIP desde el que se extraerá el elemento.
	 * @param elemento
	 *            Elemento a extraer del ZIP subido por el usuario.
	 * @param directorioBase
	 *            Directorio base donde se copiará el elemento.
	 * @param nombreModulo
	 *            Identificador del módulo en base a su nombre interno en la arquitectura.
	 * @param elementosRequeridosHallados
	 *            Colección de elementos requeridos encontrados en el módulo. Si se encuentra alguno de los elementos
	 *            declarados como requeridos se agregará al conjunto.
	 * @throws ArchitectureException
	 *             Si ocurre algún error en el proceso.
	 */
	private void agregaElementoWebAdmon(ZipFile zip, ZipEntry elemento, String directorioBase, String nombreModulo, Set<String> elementosRequeridosHallados) throws ArchitectureException
	{

		String nombreElemento = elemento.getName().replaceFirst(DIRECTORIO_ARCHIVOS_WEB, "");

		boolean dentroDirectorioRecursosObligatorios = false;
		String rutaElemento = "";
		// Si el elemento en cuestión pertenece a alguno de los directorios de recursos web requeridos
		for (String recurso : cjtoRecursosWebRequeridos)
		{
			FileUtils.obtieneDirectorio(elemento.getName());
			if (elemento.getName().toUpperCase().contains(recurso) && elemento.getName().toUpperCase().contains(DIRECTORIO_ARCHIVOS_WEB.toUpperCase()))
			{
				elementosRequeridosHallados.add(recurso);
			}
		}

		rutaElemento = directorioBase + File.separator + RUTA_INSTALACION_MODULOS_ADMON + nombreModulo + nombreElemento;
		compruebaRutaDentroDe(directorioBase + File.separator + RUTA_INSTALACION_MODULOS_ADMON + nombreModulo, rutaElemento, elemento.getName());
		escribirElemento(rutaElemento, zip, elemento);

	}


	/**
	 * Añade el elemento (configuración de Struts) en cuestión al directorio destino correspondiente.
	 * 
	 * @param zip
	 *            Archivo ZIP desde el que se extraerá el elemento.
	 * @param elemento
	 *            Elemento a extraer del ZIP subido por el usuario.
	 * @param directorioBase
	 *            Directorio base donde se copiará el elemento.
	 * @param nombreModulo
	 *            Identificador del módulo en base a su nombre interno en la arquitectura.
	 * @param tipoModulo
	 *            Tipo de módulo.
	 * @return Nombre del fichero XML que ha sido copiado a la ruta de struts de la plataforma..
	 * @throws ArchitectureException
	 *             Si ocurre algún error en la creación del módulo.
	 */
	private String agregaElementoConf(ZipFile zip, ZipEntry elemento, String directorioBase, String nombreModulo, String tipoModulo) throws ArchitectureException
	{

		String ficheroConf = "";
		
		String nombreElemento = elemento.getName().replaceFirst(DIRECTORIO_ARCHIVOS_CONFIGURACION, "");
		String rutaElemento = null;

		if ("STRUTS-1".equals(tipoModulo))
		{

			rutaElemento = directorioBase + RUTAWEBINF + File.separator + RUTA_INSTALACION_MODULOS + nombreModulo + nombreElemento;
			compruebaRutaDentroDe(directorioBase + RUTAWEBINF + File.separator + RUTA_INSTALACION_MODULOS + nombreModulo, rutaElemento, elemento.getName());

		}
		else if ("STRUTS-2".equals(tipoModulo))
		{

			rutaElemento = directorioBase + DIRECTORIODESTINOCONFSTRUTS2 + nombreModulo + nombreElemento;
			compruebaRutaDentroDe(directorioBase + DIRECTORIODESTINOCONFSTRUTS2 + nombreModulo, rutaElemento, elemento.getName());

		}

		if (rutaElemento != null)
		{

			File fichero = new File(rutaElemento);

			try
			{

				if (elemento.isDirectory())
				{

					fichero.mkdirs();

				}
				else
				{
					String nombreAux = nombreElemento.replaceFirst("/", "");
					if (!nombreAux.toLowerCase().startsWith("struts") || !nombreAux.toLowerCase().endsWith(".xml"))
					{

						throw new ArchitectureException("El directorio conf sólo puede contener archivos de struts.", false);

					}

					ficheroConf = nombreElemento.replaceFirst("/", "");
					ficheroConf = "modulos/" + nombreModulo + nombreElemento;
					FileUtils.escribeElemento(zip, fichero, elemento);

				}

			}
			catch (ArchitectureException ioEx)
			{

				throw new ArchitectureException("Error al copiar el archivo de configuración de struts: " + ioEx.getMessage(), false);

			}

		}
		else
		{
			
			if (!"NONE".equals(tipoModulo))
			{
				throw new ArchitectureException("administracion.modulos.otros.error.tipo_modulo_incorrecto");
			}
			

		}
		
		return ficheroConf;

	}

	/**
	 * Añade el elemento (configuración de Struts) en cuestión al directorio destino correspondiente.
	 * 
	 * @param zip
	 *            Archivo ZIP desde el que se extraerá el elemento.
	 * @param elemento
	 *            Elemento a extraer del ZIP subido por el usuario.
	 * @param directorioBase
	 *            Directorio base donde se copiará el elemento.
	 * @param nombreModulo
	 *            Identificador del módulo en base a su nombre interno en la arquitectura.
	 * @param tipoModulo
	 *            Tipo de módulo.
	 * @return Nombre del fichero XML que ha sido copiado a la ruta de struts de la plataforma..
	 * @throws ArchitectureException
	 *             Si ocurre algún error en la creación del módulo.
	 */
	private String agregaElementoConfAdmon(ZipFile zip, ZipEntry elemento, String directorioBase, String nombreModulo, String tipoModulo) throws ArchitectureException
	{

		String ficheroConf = "";
		
		String nombreElemento = elemento.getName().replaceFirst(DIRECTORIO_ARCHIVOS_CONFIGURACION, "");
		String rutaElemento = null;


		if ("STRUTS-2".equals(tipoModulo))
		{

			rutaElemento = directorioBase + DIRECTORIODESTINOCONFSTRUTS2ADMON + nombreModulo + nombreElemento;
			compruebaRutaDentroDe(directorioBase + DIRECTORIODESTINOCONFSTRUTS2ADMON + nombreModulo, rutaElemento, elemento.getName());

		}

		if (rutaElemento != null)
		{

			File fichero = new File(rutaElemento);

			try
			{

				if (elemento.isDirectory())
				{

					fichero.mkdirs();

				}
				else
				{
					String nombreAux = nombreElemento.replaceFirst("/", "");
					if (!nombreAux.toLowerCase().startsWith("struts") || !nombreAux.toLowerCase().endsWith(".xml"))
					{

						throw new ArchitectureException("El directorio conf sólo puede contener archivos de struts.", false);

					}

					ficheroConf = nombreElemento.replaceFirst("/", "");
					ficheroConf = "administracion/" + nombreModulo + nombreElemento;
					FileUtils.escribeElemento(zip, fichero, elemento);

				}

			}
			catch (ArchitectureException ioEx)
			{

				throw new ArchitectureException("Error al copiar el archivo de configuración de struts: " + ioEx.getMessage(), false);

			}

		}
		else
		{
			
			if (!"NONE".equals(tipoModulo))
			{
				throw new ArchitectureException("administracion.modulos.otros.error.tipo_modulo_incorrecto");
			}
			

		}
		
		return ficheroConf;

	}
	
	private void agregaElementoLib(ZipFile zip, ZipEntry elemento, String directorioBase, String nombreModulo) throws ArchitectureException
	{

		String nombreElemento = elemento.getName();
		
		String rutaElemento = directorioBase + "WEB-INF" + File.separator + nombreElemento;
		compruebaRutaDentroDe(directorioBase + "WEB-INF" + File.separator + DIRECTORIO_ARCHIVOS_LIBRERIAS, rutaElemento, nombreElemento);
		
		File fichero = new File(rutaElemento);
		
		try
		{

			if (elemento.isDirectory())
			{

				fichero.mkdirs();

			}
			else
			{
				String[] separarNombreElementos = nombreElemento.split("/");
				String nombreJar = separarNombreElementos[1];
				
				if (!nombreJar.toLowerCase().endsWith(".jar"))
				{
					throw new ArchitectureException("El directorio lib sólo puede contener ficheros '.jar'.", false);
				}
				
				String nombreFicheroJarsInstalados = directorioBase + FICHERO_PROP_JAR_LIB;
				
				File fJarsInstalados = new File(nombreFicheroJarsInstalados);
				Properties instalados = new Properties();
				try (InputStream entrada = new FileInputStream(fJarsInstalados)) {
					instalados.load(entrada);
				}
				
				String valorExistenteJAR = null;
				valorExistenteJAR = instalados.getProperty(nombreJar);
				
				Integer vecesInstalado = null;
				int veInstalados = 0;
				
				// Si el JAR ya estaba instalado solo se incrementa su contador de instalaciones
				if (valorExistenteJAR != null && !valorExistenteJAR.equals(""))
				{
					vecesInstalado= new Integer(valorExistenteJAR);
					veInstalados = vecesInstalado.intValue() + 1;
					vecesInstalado= new Integer(veInstalados);
					
					instalados.setProperty(nombreJar, vecesInstalado.toString());
					
				}
				else
				{
					FileUtils.escribeElemento(zip, fichero, elemento);
					instalados.setProperty(nombreJar, "1");
				}
				
				try (FileOutputStream salida = new FileOutputStream(nombreFicheroJarsInstalados)) {
					instalados.store(salida, "Nombre y número de JARS en directorio lib");
				}

			}

		}
		catch (ArchitectureException archEx)
		{
			throw new ArchitectureException("Error al copiar la libreria en el directorio lib: " + archEx.getMessage(), false);
		}
		catch (IOException ex)
		{
			
			throw new ArchitectureException("Error al insertar la libreria en la properties de librerias instaladas: " + ex.getMessage(), false);
		}

	}
	
	private void agregaElementoLibConJars(ZipFile zip, ZipEntry elemento, String directorioBase, String nombreModulo) throws ArchitectureException
	{

		String nombreElemento = elemento.getName();
		
		String rutaElemento = directorioBase + "WEB-INF" + File.separator + nombreElemento;
		compruebaRutaDentroDe(directorioBase + "WEB-INF" + File.separator + DIRECTORIO_ARCHIVOS_LIBRERIAS, rutaElemento, nombreElemento);
		
		File fichero = new File(rutaElemento);
		
		try
		{

			if (elemento.isDirectory())
			{

				fichero.mkdirs();

			}
			else
			{
				String[] separarNombreElementos = nombreElemento.split("/");
				String nombreJar = separarNombreElementos[1];
				
				if (!nombreJar.toLowerCase().endsWith(".jar"))
				{
					throw new ArchitectureException("El directorio lib sólo puede contener ficheros '.jar'.", false);
				}
				
				String nombreFicheroJarsInstalados = directorioBase + FICHERO_PROP_JAR_LIB;
				
				File fJarsInstalados = new File(nombreFicheroJarsInstalados);
				Properties instalados = new Properties();
				try (InputStream entrada = new FileInputStream(fJarsInstalados)) {
					instalados.load(entrada);
				}
				
				String valorExistenteJAR = null;
				valorExistenteJAR = instalados.getProperty(nombreJar);
				
				// El JAR se sobrescribe siempre; solo se registra si no estaba ya
				if (valorExistenteJAR != null && !valorExistenteJAR.equals(""))
				{
					FileUtils.escribeElemento(zip, fichero, elemento);
					
				}
				else
				{
					FileUtils.escribeElemento(zip, fichero, elemento);
					instalados.setProperty(nombreJar, "1");
				}
				
				try (FileOutputStream salida = new FileOutputStream(nombreFicheroJarsInstalados)) {
					instalados.store(salida, "Nombre y número de JARS en directorio lib");
				}

			}

		}
		catch (ArchitectureException archEx)
		{
			throw new ArchitectureException("Error al copiar la libreria en el directorio lib: " + archEx.getMessage(), false);
		}
		catch (IOException ex)
		{
			
			throw new ArchitectureException("Error al insertar la libreria en la properties de librerias instaladas: " + ex.getMessage(), false);
		}

	}

	/**
	 * Añade el elemento (descriptor de despliegue) en cuestión al directorio destino correspondiente.
	 * 
	 * @param zip
	 *            Archivo ZIP desde el que se extraerá el elemento.
	 * @param elemento
	 *            Elemento a extraer del ZIP subido por el usuario.
	 * @param directorioBase
	 *            Directorio base donde se copiará el elemento.
	 * @param nombreModulo
	 *            Identificador del módulo en base a su nombre interno en la arquitectura.
	 * @return Objeto de tipo File que representa al nuevo elemento creado.
	 * @throws ArchitectureException
	 *             Si ocurre algún error en la creación del módulo.
	 */
	private File agregaElementoDescriptor(ZipFile zip, ZipEntry elemento, String directorioBase, String nombreModulo) throws ArchitectureException
	{

		String rutaFichero = directorioBase + DIRECTORIODESTINOXMLDESPLIEGUE + nombreModulo;

		File fichero = new File(rutaFichero);
		fichero.mkdirs();

		fichero = new File(rutaFichero + File.separator + NOMBRE_ARCHIVO_DESCRIPTOR_MODULO);
		FileUtils.escribeElemento(zip, fichero, elemento);

		return fichero;

	}


	/**
	 * Comprueba que la ruta indicada queda dentro del directorio base.
	 */
	private static void compruebaRutaDentroDe(String directorioBase, String ruta, String nombreEntrada) throws ArchitectureException
	{
		try
		{
			String base = new File(directorioBase).getCanonicalPath();
			String destino = new File(ruta).getCanonicalPath();
			String prefijo = base.endsWith(File.separator) ? base : base + File.separator;
			if (!destino.equals(base) && !destino.startsWith(prefijo))
			{
				throw new ArchitectureException("La entrada " + nombreEntrada + " del módulo queda fuera del directorio de destino.", false);
			}
		}
		catch (IOException ex)
		{
			throw new ArchitectureException("Error al resolver la ruta de la entrada " + nombreEntrada + ": " + ex.getMessage(), false);
		}
	}

	public IInstalacionService getInstalacionService()
	{
		return instalacionService;
	}

	public void setInstalacionService(IInstalacionService instalacionService)
	{
		this.instalacionService = instalacionService;
	}

}
