/*
 * Installs, removes and resynchronises platform modules packaged as zip files inside the web
 * application folder. instalarModulo first checks the uploaded file, its content type and its
 * despliegue.xml descriptor, then deploys the files and stores the zip as a blob on the
 * definition. It then registers the module in the database and records the module in the Struts
 * configuration and in the installed-modules properties file. When a step after the checks fails,
 * it rolls back through borrarModulo and returns a message string instead of throwing.
 * borrarModulo runs every removal step even when an earlier one fails, and reports all failures as
 * one exception at the end. reinstalarModulosAplicativo compares the database with that properties
 * file, redeploying stale or missing modules from their stored blobs and removing deployed modules
 * the database no longer lists.
 */
package es.pelvovio.plataforma.administracion.mantenimientoModulos;

import com.opensymphony.xwork2.ActionContext;

import es.pelvovio.plataforma.PTWanda.PTWandaServiceImpl;
import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.modulos.Autor;
import es.pelvovio.plataforma.modulos.DatosExpedientePT;
import es.pelvovio.plataforma.modulos.DefinicionModulo;
import es.pelvovio.plataforma.modulos.DespliegueServiceImpl;
import es.pelvovio.plataforma.modulos.Modulo;
import es.pelvovio.plataforma.modulos.RelacionDatosExpediente;
import es.pelvovio.plataforma.modulos.Version;
import es.pelvovio.plataforma.service.administracion.mantenimientoModulos.IActualizacionModuloService;
import es.pelvovio.plataforma.service.instalaciones.IInstalacionService;
import es.pelvovio.plataforma.service.modulos.AbstractConfiguracionServiceImpl;
import es.pelvovio.plataforma.service.modulos.IConfiguracionModuloService;
import es.pelvovio.plataforma.service.modulos.IConfiguracionService;
import es.pelvovio.plataforma.service.modulos.IDespliegueService;
import es.pelvovio.plataforma.service.modulos.IModulo;
import es.pelvovio.plataforma.service.modulos.IModuloService;
import es.pelvovio.plataforma.service.modulos.IModulosInstalacionService;
import es.pelvovio.plataforma.util.Resources;
import es.pelvovio.plataforma.utils.FileUtils;
import es.pelvovio.plataforma.utils.IXmlAPI;
import es.pelvovio.plataforma.utils.XmlAPIImpl;
import es.pelvovio.plataforma.web.UsuarioWeb;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.servlet.ServletContext;

import org.hibernate.Hibernate;
import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.WebApplicationContext;

/**
 * Clase de servicio para la gestion de modulos
 * 
 */
public class ActualizacionModuloServiceImpl extends PTWandaServiceImpl
		implements IActualizacionModuloService {

	// Atributos privados
	// Objetos de negocio
	private IModuloService moduloService;
	/**
	 * Collaborators are supplied through the setters and are used without null checks, so each one
	 * must be set before any install or removal method runs.
	 */
	private IDespliegueService despliegueService;
	private IConfiguracionModuloService confModuloService;
	private IModulosInstalacionService moduloInstalacionService;
	private IInstalacionService instalacionService;

	public IInstalacionService getInstalacionService() {
		return instalacionService;
	}

	public void setInstalacionService(
			IInstalacionService instalacionService) {
		this.instalacionService = instalacionService;
	}

	public IModulosInstalacionService getModuloInstalacionService() {
		return moduloInstalacionService;
	}

	public void setModuloInstalacionService(
			IModulosInstalacionService moduloInstalacionService) {
		this.moduloInstalacionService = moduloInstalacionService;
	}

	public IModuloService getModuloService() {
		return this.moduloService;
	}

	public void setModuloService(IModuloService moduloService) {
		this.moduloService = moduloService;
	}

	public IDespliegueService getDespliegueService() {
		return this.despliegueService;
	}

	public void setDespliegueService(IDespliegueService despliegueService) {
		this.despliegueService = despliegueService;
	}

	/**
	 * Returns "success" or a user message. The checks do not stop early, so a later message
	 * overwrites an earlier one. A null file with an allowed type gives the null-file message. An
	 * empty file with a disallowed type gives the content-type message.
	 */
	private String comprobacionesPreviasInstalacion(File ficheroModulo,
			String contentType) {
		String resultado = "success";
		if (ficheroModulo == null) {
			resultado = "Intentó instalar un fichero nulo";
		}
		if (ficheroModulo != null && ficheroModulo.length() == 0) {
			resultado = "Intentó instalar un fichero vacío";
		}
		if (!esTipoPermitido(contentType)) {
			resultado = "Intentó instalar un fichero del tipo " + contentType
					+ " que no está permitido";
		}
		return resultado;
	}

	/**
	 * Matches only on the exact, case-sensitive module name, so a different version of an already
	 * installed module is also rejected.
	 */
	private boolean comprobarYaInstalado(DefinicionModulo defModulo) {
		// Comprueba si ya hay un modulo instalado con el mismo nombre
		boolean yaInstalado = false;
		// recuperamos todos los modulos instalados
		for (IModulo mod : moduloService.getModulosInstalados()) {
			if (mod.getDefinicion().getNombre().equals(defModulo.getNombre())) {
				yaInstalado = true;
				break;
			}
		}
		return yaInstalado;
	}

	/**
	 * The name is concatenated straight into several deletion and deployment paths. Rejecting
	 * separators and "." or ".." keeps each such path one folder below its base; for example
	 * "../x" fails because it contains '/'.
	 */
	private boolean esNombreModuloValido(String nombre) {
		// El nombre del modulo se usa como un unico nombre de carpeta
		return nombre != null && nombre.length() > 0
				&& nombre.indexOf('/') < 0 && nombre.indexOf('\\') < 0
				&& !".".equals(nombre) && !"..".equals(nombre);
	}

	/**
	 * Returns "success" or a message describing the first failure. Checked exceptions are caught,
	 * the module is rolled back with borrarModulo, and the message is returned to the caller.
	 */
	@Override
	public String instalarModulo(File ficheroModulo, String nombreFichero,
			String contentType, String rutaBaseInstalacion)
			throws ArchitectureException, BusinessException {
		DefinicionModulo defModulo = null;
		String resultado = "success";
		try {
			resultado = comprobacionesPreviasInstalacion(ficheroModulo,
					contentType);
			// These early returns happen before anything is written to disk or the database, so no
			// rollback is needed.
			if (!resultado.equals("success"))
				return resultado;
			IXmlAPI xmlAPI = new XmlAPIImpl();
			// Opens the zip on its own, validates despliegue.xml against the XSD and checks
			// dependencies. The descriptor is then read a second time below to obtain the
			// definition.
			resultado = comprobarDescriptor(ficheroModulo, rutaBaseInstalacion);
			if (!resultado.equals("success"))
				return resultado;
			// The zip is closed before deployment, which reads the same file again as a plain
			// stream.
			try (ZipFile zipModulo = new ZipFile(ficheroModulo)) {
				defModulo = xmlAPI.leerConfiguracionModulo(FileUtils
						.extraerFichero(zipModulo, "despliegue.xml"));
			}
			// Checked before any path is built from the name. borrarModulo repeats the check and
			// throws when it fails.
			if (!esNombreModuloValido(defModulo.getNombre())) {
				resultado = "El nombre del módulo no es válido.";
				return resultado;
			}
			if (comprobarYaInstalado(defModulo)) {
				resultado = "El módulo ya se encuentra instalado.";
				return resultado;
			}
			List<String> listaFicherosConf = null;
			try (InputStream contenidoFicheroModulo = new FileInputStream(
					ficheroModulo)) {
				// Only the exact value "ADMINISTRACION" selects the administration deployment.
				// Every other installation type uses the regular one.
				if (!defModulo.getTipoInstalacion().equals(
						"ADMINISTRACION"))
					listaFicherosConf = despliegueService.desplegarModulo(
							contenidoFicheroModulo, rutaBaseInstalacion,
							defModulo.getTipoModulo(), defModulo.getNombre());
				else
					listaFicherosConf = despliegueService
							.desplegarModuloAdmon(contenidoFicheroModulo,
									rutaBaseInstalacion,
									defModulo.getTipoModulo(),
									defModulo.getNombre());
			} catch (ArchitectureException ex) {
				// Guardamos soló el primer mensaje de error
				ex.printStackTrace();
				// The exception message is kept in resultado, and listaFicherosConf stays null,
				// which triggers the rollback just below.
				resultado = ex.getMessage();
			} catch (BusinessException ex) {
				ex.printStackTrace();
				resultado = ex.getMessage();
			}
			// A null list means deployment did not complete, so the partly deployed files are
			// removed and the current resultado is returned.
			if (listaFicherosConf == null) {
				// Borramos el fichero
				try {
					borrarModulo(defModulo, rutaBaseInstalacion);
				} catch (ArchitectureException ex) {
					ex.printStackTrace();
				}
				return resultado;
			}

			// Guardo el zip en BD
			byte[] buffer = null;
			// Reads the whole zip into a byte array sized by the file length. The length is cast
			// to int, so the file must fit in an int-sized array.
			try {
				BufferedInputStream bis = new BufferedInputStream(
						new FileInputStream(ficheroModulo));
				int bytes = (int) ficheroModulo.length();
				buffer = new byte[bytes];
				bis.read(buffer);
				bis.close();
			} catch (IOException ioEx) {
				ioEx.getMessage();
				resultado = "Se ha producido un error al copiar los bytes del zip";
				// Borramos el fichero
				try {
					borrarModulo(defModulo, rutaBaseInstalacion);
				} catch (ArchitectureException ex) {
					ex.printStackTrace();
				}
				return resultado;
			}
			// The blob is attached before registration so the zip is persisted with the module.
			// reinstalarModulosAplicativo and borrarModulo later rebuild the zip from it.
			defModulo.setZip(Hibernate.createBlob(buffer));

			List<IModulo> moduloRegistrado = null;
			try {
				// Registramos el modulo
				moduloRegistrado = moduloService.registra(defModulo);

				RelacionDatosExpediente relacionDatos = defModulo
						.getDatosExpedientes();
				if (relacionDatos != null) {
					// The user comes from the Struts 2 session under "usuario_en_sesion", so this
					// path requires an action context. Each DatosExpedientePT is stamped with the
					// current date and that user for both creation and modification before it is
					// inserted.
					UsuarioWeb usuario = (UsuarioWeb) ActionContext.getContext().getSession()
							.get("usuario_en_sesion");
					for (DatosExpedientePT dat : relacionDatos
							.getDatosExpediente()) {
						dat.setFechaCreacion(new Date());
						dat.setFechaModificacion(new Date());
						dat.setUsuarioCreacion(usuario.getNombreUsuario());
						dat.setUsuarioModificacion(usuario.getNombreUsuario());
						moduloService.insertarDatosFormula(dat);
					}
				}
			} catch (ArchitectureException ex) {
				ex.printStackTrace();
				resultado = ex.getMessage();
				// Borramos el fichero
				try {
					borrarModulo(defModulo, rutaBaseInstalacion);
				} catch (ArchitectureException e) {
					e.printStackTrace();
				}
				return resultado;
			}
			// COMPROBACION DE MODULOS PERTENECIENTES A UN MENU
			// SI ESTA EN ALGUNO METEMOS TANTO SUS PADRES COMO EL
			// PARA INSTALAR
			if (moduloRegistrado != null && moduloRegistrado.size() > 0) {
				List<DefinicionModulo> definicionModulo = new ArrayList<DefinicionModulo>();
				DefinicionModulo de = moduloRegistrado.get(0).getDefinicion();
				de.setInfoModulosMenu(defModulo.getInfoModulosMenu());
				definicionModulo.add(moduloRegistrado.get(0).getDefinicion());
				moduloInstalacionService
						.comprobarDefinicionesMenu(definicionModulo);
			}

			// Actualizamos el fichero de configuración
			if (moduloRegistrado == null) {
				resultado = "El módulo ya se encuentra instalado.";
				return resultado;
			}
			// Modules of installation type "EXTERNO" are registered but skip the actualiza call.
			if (!defModulo.getTipoInstalacion().equals(
					"EXTERNO")) {
				moduloService.actualiza(moduloRegistrado);
			}

			IModulo modulo = moduloRegistrado.get(0);
			IConfiguracionService conf = null;
			// The module type selects the configuration service: "STRUTS-1" and "STRUTS-2" each
			// get their own, and any other type leaves conf null.
			if ("STRUTS-1".equals(modulo.getDefinicion()
					.getTipoModulo())) {
				conf = AbstractConfiguracionServiceImpl
						.instance(AbstractConfiguracionServiceImpl.STRUTS1);
			} else if ("STRUTS-2".equals(modulo
					.getDefinicion().getTipoModulo())) {
				conf = AbstractConfiguracionServiceImpl
						.instance(AbstractConfiguracionServiceImpl.STRUTS2);
			}
			// A "NONE" module returns the current resultado, normally "success", without a
			// configuration or properties update. Any other unrecognised type returns an error
			// message instead.
			if (conf == null) {
				if (!"NONE".equals(modulo
						.getDefinicion().getTipoModulo()))
					resultado = "No puede obtenerse el fichero de configuración.";
				return resultado;
			}
			try {
				conf.actualizarFicheroConfiguracion(rutaBaseInstalacion,
						listaFicherosConf, modulo.getDefinicion().getNombre());
				// Escribimos en el fichero de modulos instalados
				String nombreFicheroModulosInstalados = rutaBaseInstalacion
						+ File.separator
						+ DespliegueServiceImpl.FICHERO_PROP_MODULOS_INSTALADOS;
				// The installed-modules file maps module name to version string. It is created
				// empty when absent so the load does not fail, and then it is rewritten whole with
				// this module's entry added or replaced.
				File fModulosInstalados = new File(
						nombreFicheroModulosInstalados);
				if (!fModulosInstalados.exists()) {
					fModulosInstalados.createNewFile();
				}
				Properties instalados = new Properties();
				try (InputStream entrada = new FileInputStream(fModulosInstalados)) {
					instalados.load(entrada);
				}
				instalados.setProperty(defModulo.getNombre(),
						defModulo.getVersionString());
				try (FileOutputStream salida = new FileOutputStream(
						nombreFicheroModulosInstalados)) {
					instalados.store(salida,
							"Modulos y versiones instalados");
				}
			} catch (ArchitectureException ex) {
				// A configuration failure removes the module again, including its database record,
				// and returns a message that embeds the exception text.
				ex.printStackTrace();
				resultado = "Se ha producido un error al actualizar el fichero struts.xml."
						+ " Asegúreseque el proxy tenga salida a Internet"
						+ ": " + ex.getMessage();
				try {
					borrarModulo(defModulo, rutaBaseInstalacion);
				} catch (ArchitectureException e) {
					e.printStackTrace();
				}
				return resultado;
			}
		} catch (ArchitectureException ex) {
			// All four outer handlers follow the same pattern: log the exception, use its message
			// as the result, attempt a rollback, and return.
			ex.printStackTrace();
			resultado = ex.getMessage();
			try {
				borrarModulo(defModulo, rutaBaseInstalacion);
			} catch (ArchitectureException e) {
				e.printStackTrace();
			}
			return resultado;
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
			resultado = ex.getMessage();
			try {
				borrarModulo(defModulo, rutaBaseInstalacion);
			} catch (ArchitectureException e) {
				e.printStackTrace();
			}
			return resultado;
		} catch (ZipException ex) {
			ex.printStackTrace();
			resultado = ex.getMessage();
			try {
				borrarModulo(defModulo, rutaBaseInstalacion);
			} catch (ArchitectureException e) {
				e.printStackTrace();
			}
			return resultado;
		} catch (IOException ex) {
			ex.printStackTrace();
			resultado = ex.getMessage();
			try {
				borrarModulo(defModulo, rutaBaseInstalacion);
			} catch (ArchitectureException e) {
				e.printStackTrace();
			}
			return resultado;
		}
		return resultado;
	}

	/**
	 * The allowed list comes from the MODULOS_CONTENTTYPE property. A match counts only when it is
	 * bounded by the string ends or by non-type characters. With
	 * "application/zip,application/x-zip-compressed", "application/zip" matches at 0 because ','
	 * follows it. "zip" fails because each occurrence is preceded by '/' or '-'. Null or empty
	 * types are rejected.
	 */
	private boolean esTipoPermitido(String contentType) {
		String permitidos = Resources
				.getPropiedad("MODULOS_CONTENTTYPE");
		if (contentType == null || contentType.length() == 0)
			return false;
		// Solo cuenta una coincidencia con el tipo completo, no con parte de otro
		for (int i = permitidos.indexOf(contentType); i >= 0; i = permitidos
				.indexOf(contentType, i + 1)) {
			int fin = i + contentType.length();
			if ((i == 0 || !esCaracterTipo(permitidos.charAt(i - 1)))
					&& (fin == permitidos.length() || !esCaracterTipo(permitidos
							.charAt(fin))))
				return true;
		}
		return false;
	}

	/**
	 * Letters, digits and "/+-._" can appear inside a MIME type, so any other character, such as a
	 * comma, space or semicolon, acts as a separator in the allowed list.
	 */
	private boolean esCaracterTipo(char c) {
		return Character.isLetterOrDigit(c) || "/+-._".indexOf(c) >= 0;
	}

	/**
	 * Returns "success" only when despliegue.xml passes the XSD from rutaValidacion and
	 * moduloService.verifica accepts its dependencies. Validation or I/O errors become the
	 * returned message.
	 */
	private String comprobarDescriptor(File ficheroModulo,
			String rutaBaseAplicacion) {
		IXmlAPI xmlAPI = new XmlAPIImpl();
		String resul = "success";
		boolean ok = true;
		try (ZipFile zipModulo = new ZipFile(ficheroModulo)) {
			resul = xmlAPI
					.validarXmlModulos(FileUtils.extraerFichero(zipModulo,
							"despliegue.xml"),
							rutaValidacion(rutaBaseAplicacion));
			if (resul.equals("success")) {
				ok = moduloService
						.verifica(xmlAPI
								.leerConfiguracionModulo(FileUtils
										.extraerFichero(zipModulo,
												"despliegue.xml")));
				if (!ok) {
					resul = "Las dependencias especificadas en el archivo despliegue.xml no son correctas";
				}
			}
		} catch (ArchitectureException ex) {
			resul = ex.getMessage();
			ex.printStackTrace();
		} catch (IOException ex) {
			resul = ex.getMessage();
			ex.printStackTrace();
		}

		return resul;
	}

	/**
	 * Defaults to also deleting the database definition. Rollbacks from instalarModulo use this
	 * form.
	 */
	@Override
	public void borrarModulo(DefinicionModulo defModulo,
			String rutaBaseInstalacion) throws ArchitectureException {
		borrarModulo(defModulo, rutaBaseInstalacion, true);

	}

	/**
	 * With borrarBaseDatos false, the database record is kept; reinstalarModulosAplicativo uses
	 * this to replace only the deployed files. Each step records failure in borradoOk instead of
	 * stopping, so later cleanup still runs.
	 */
	@Override
	public void borrarModulo(DefinicionModulo defModulo,
			String rutaBaseInstalacion, boolean borrarBaseDatos)
			throws ArchitectureException {
		if (!esNombreModuloValido(defModulo.getNombre())) {
			throw new ArchitectureException(
					"El nombre del módulo no es válido.");
		}
		boolean borradoOk = true;
		String rutaStrut = "";
		// Selects the folder to search for the Struts file. Without database deletion the regular
		// modules folder is always used, whatever the installation type.
		if (borrarBaseDatos) {
			if (!defModulo.getTipoInstalacion().equals(
					"ADMINISTRACION"))

				rutaStrut = rutaBaseInstalacion + "WEB-INF" + File.separator
						+ "classes" + File.separator
						+ DespliegueServiceImpl.RUTA_INSTALACION_MODULOS
						+ defModulo.getNombre();
			else
				rutaStrut = rutaBaseInstalacion + "WEB-INF" + File.separator
						+ "classes" + File.separator
						+ DespliegueServiceImpl.RUTA_INSTALACION_MODULOS_ADMON
						+ defModulo.getNombre();
		} else {
			rutaStrut = rutaBaseInstalacion + "WEB-INF" + File.separator
					+ "classes" + File.separator
					+ DespliegueServiceImpl.RUTA_INSTALACION_MODULOS
					+ defModulo.getNombre();
		}
		File dir = new File(rutaStrut);
		String nombreStrutModulo = null;
		// Takes the first child whose name contains "struts", prefixed with the module name as the
		// include was written, so module "Foo" with "struts-foo.xml" gives "Foo/struts-foo.xml". It
		// stays null if the folder is absent, and then the configuration step below is skipped.
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				if (children[i].contains("struts")) {
					nombreStrutModulo = defModulo.getNombre()
							+ "/" + children[i];
					break;
				}
			}
		}
		// The database definition is deleted only when requested. A failure is logged and flagged,
		// and the remaining steps still run.
		if (borrarBaseDatos) {
			// Borrar modulo de bd
			try {
				moduloService.borrarDefinicionModulo(defModulo);
			} catch (ArchitectureException e) {
				System.out
						.println("Se ha producido un error al eliminar el módulo de base de datos.");
				borradoOk = false;
			}
		}
		// Borrar carpetas modulo
		try {
			// Removes the fixed es/pelvovio/plataforma/modulos/<name> class folder first. It then
			// removes the installation folder and the web folder, under "modulos" or
			// "administracion" depending on the installation type.
			FileUtils.eliminarCarpeta(rutaBaseInstalacion + "WEB-INF"
					+ File.separator + "classes" + File.separator + "es"
					+ File.separator + "pelvovio" + File.separator
					+ "plataforma" + File.separator + "modulos"
					+ File.separator + defModulo.getNombre());
			if (!defModulo.getTipoInstalacion().equals(
					"ADMINISTRACION")) {
				FileUtils.eliminarCarpeta(rutaBaseInstalacion + "WEB-INF"
						+ File.separator + "classes" + File.separator
						+ DespliegueServiceImpl.RUTA_INSTALACION_MODULOS
						+ defModulo.getNombre());
				FileUtils.eliminarCarpeta(rutaBaseInstalacion + "modulos"
						+ File.separator + defModulo.getNombre());
			} else {
				FileUtils
						.eliminarCarpeta(rutaBaseInstalacion
								+ "WEB-INF"
								+ File.separator
								+ "classes"
								+ File.separator
								+ DespliegueServiceImpl.RUTA_INSTALACION_MODULOS_ADMON
								+ defModulo.getNombre());
				FileUtils.eliminarCarpeta(rutaBaseInstalacion
						+ "administracion" + File.separator
						+ defModulo.getNombre());
			}

		} catch (ArchitectureException e) {
			System.out
					.println("Se ha producido un error al eliminar las carpetas de los módulos.");
			borradoOk = false;
		}
		// Eliminar jars del modulo si ya no se utilizan en otras aplicaciones
		// 1. Extraemos de nuevo del zip los nombres de las librerias
		// 2.A) Si el numero de veces que aparece en la property es 1 la
		// eliminamos del directorio
		// 2.B) Si el valor es > 1 se resta 1 y se escribe el valor
		// en la property
		try {
			// The module zip is rebuilt from the stored blob as WEB-INF/<name>.zip, unless that
			// file already exists, so its lib entries can be listed. It is deleted at the end of
			// this step. The blob is read only when the file is missing; a null blob then ends up in
			// the general catch and marks the removal as failed.
			Blob zipModulo = defModulo.getZip();
			File comprobacionPrevia = new File(rutaBaseInstalacion
					+ "WEB-INF" + File.separator + defModulo.getNombre()
					+ ".zip");
			if (!comprobacionPrevia.exists()){
				FileUtils.copiarFichero(rutaBaseInstalacion + "WEB-INF"
						+ File.separator + defModulo.getNombre() + ".zip",
						zipModulo.getBinaryStream());
			}

			try (ZipFile zipF = new ZipFile(rutaBaseInstalacion + "WEB-INF"
					+ File.separator + defModulo.getNombre() + ".zip")) {

			for (Enumeration<? extends ZipEntry> entries = zipF.entries(); entries
					.hasMoreElements();) {
				ZipEntry zipEntry = entries.nextElement();
				// For an entry such as "lib/foo.jar", the jar name is "foo.jar". Its count in
				// FICHERO_PROP_JAR_LIB works as a reference count: 1 removes the entry and deletes
				// WEB-INF/lib/foo.jar, while 3 becomes 2. Jars absent from the file are left
				// alone. The file is reloaded and rewritten for each jar.
				if (zipEntry.getName().startsWith("lib")
						&& !zipEntry.isDirectory()) {
					String[] separarNombreElementos = zipEntry.getName().split(
							"/");
					String nombreJar = separarNombreElementos[1];

					String nombreFicheroJarsInstalados = rutaBaseInstalacion
							+ DespliegueServiceImpl.FICHERO_PROP_JAR_LIB;
					File fJarsInstalados = new File(
							nombreFicheroJarsInstalados);
					Properties instalados = new Properties();
					try (InputStream entrada = new FileInputStream(fJarsInstalados)) {
						instalados.load(entrada);
					}
					String valorExistenteJAR = instalados
							.getProperty(nombreJar);
					if (valorExistenteJAR != null) {
						Integer vecesInstalado = null;
						int veInstalados = 0;
						vecesInstalado = new Integer(valorExistenteJAR);
						if (vecesInstalado.intValue() == 1) {
							instalados.remove(nombreJar);
							File libreriaEliminar = new File(
									rutaBaseInstalacion + "WEB-INF"
											+ File.separator + "lib"
											+ File.separator + nombreJar);
							libreriaEliminar.delete();
						} else {
							veInstalados = vecesInstalado.intValue() - 1;
							vecesInstalado = new Integer(veInstalados);
							instalados.setProperty(nombreJar,
									vecesInstalado.toString());
						}
					}
					try (FileOutputStream salida = new FileOutputStream(
							nombreFicheroJarsInstalados)) {
						instalados.store(salida,
								"Nombre y número de JARS en directorio lib");
					}

				}
			}
			}
			// Deletes the zip rebuilt from the blob, or the one already present, once its jar
			// entries have been processed.
			File zipEliminar = new File(rutaBaseInstalacion + "WEB-INF"
					+ File.separator + defModulo.getNombre() + ".zip");
			zipEliminar.delete();
		} catch (Exception ex) {
			borradoOk = false;
			System.out
					.println("Se ha producido un error al eliminar los jars asociados al módulo.");
		}

		// Borrar modulo de fichero configuracion del aplicativo
		try {
			IConfiguracionService conf = null;
			// Uses nombreStrutModulo, computed before the folders were deleted. The configuration
			// entry is removed only when both a Struts service and a Struts file name were found.
			if ("STRUTS-1".equals(defModulo.getTipoModulo())) {
				conf = AbstractConfiguracionServiceImpl
						.instance(AbstractConfiguracionServiceImpl.STRUTS1);
			} else if ("STRUTS-2".equals(defModulo
					.getTipoModulo())) {
				conf = AbstractConfiguracionServiceImpl
						.instance(AbstractConfiguracionServiceImpl.STRUTS2);
			}
			if (conf != null && nombreStrutModulo != null) {
				conf.eliminarModuloFicheroConfiguracion(rutaBaseInstalacion,
						nombreStrutModulo);
			}
		} catch (ArchitectureException e) {
			borradoOk = false;
			System.out
					.println("Se ha producido un error al eliminar el módulo del fichero de configuración struts.xml");
		}
		// Borrado de la entrada del modulo en el fichero de modulos instalados
		try {
			String nombreFicheroModulosInstalados = rutaBaseInstalacion
					+ File.separator
					+ DespliegueServiceImpl.FICHERO_PROP_MODULOS_INSTALADOS;
			File fModulosInstalados = new File(nombreFicheroModulosInstalados);
			// If the installed-modules file does not exist, nothing needs removing and the step
			// counts as successful.
			if (fModulosInstalados.exists()) {
				Properties instalados = new Properties();
				try (InputStream entrada = new FileInputStream(fModulosInstalados)) {
					instalados.load(entrada);
				}
				instalados.remove(defModulo.getNombre());
				try (FileOutputStream salida = new FileOutputStream(
						nombreFicheroModulosInstalados)) {
					instalados.store(salida,
							"Modulos y versiones instalados");
				}
			}
		} catch (SecurityException e) {
			borradoOk = false;
			System.out
					.println("Se ha producido un error al eliminar la entrada asociada al módulo en la properties.");
		} catch (FileNotFoundException e) {
			borradoOk = false;
			System.out
					.println("Se ha producido un error al eliminar la entrada asociada al módulo en la properties.");
		} catch (IOException e) {
			borradoOk = false;
			System.out
					.println("Se ha producido un error al eliminar la entrada asociada al módulo en la properties.");
		}

		// All step failures are reported together in one exception, after every step has been
		// attempted.
		if (!borradoOk) {
			throw new ArchitectureException(
					"No se ha eliminado el módulo correctamente. Revise BD ó dependencias.",
					false);
		}
	}

	/**
	 * Builds <base>WEB-INF/classes/es/pelvovio/plataforma/administracion/validacion.xsd.
	 * WEB-INF is appended with no separator, so the base path must end with one, as in
	 * borrarModulo.
	 */
	private File rutaValidacion(String rutaBaseAplicacion) {
		StringBuilder strRutaValidacion = new StringBuilder(rutaBaseAplicacion);
		strRutaValidacion.append("WEB-INF");
		strRutaValidacion.append(File.separator);
		strRutaValidacion.append("classes");
		strRutaValidacion.append(File.separator);
		strRutaValidacion.append("es");
		strRutaValidacion.append(File.separator);
		strRutaValidacion.append("pelvovio");
		strRutaValidacion.append(File.separator);
		strRutaValidacion.append("plataforma");
		strRutaValidacion.append(File.separator);
		strRutaValidacion.append("administracion");
		strRutaValidacion.append(File.separator);
		strRutaValidacion.append("validacion.xsd");
		return new File(strRutaValidacion.toString());
	}

	public IConfiguracionModuloService getConfModuloService() {
		return confModuloService;
	}

	public void setConfModuloService(
			IConfiguracionModuloService confModuloService) {
		this.confModuloService = confModuloService;
	}

	/**
	 * Does nothing unless the DESCARGAR_MODULOS property is exactly "true". For each database
	 * module with a stored zip, it redeploys when the properties file lacks the module or lists a
	 * different version. It then removes deployed modules that the database does not list.
	 * Failures for single modules are logged and the loop continues; anything that escapes is
	 * rethrown as one ArchitectureException.
	 */
	public void reinstalarModulosAplicativo() throws ArchitectureException {
		File tmpFile = null;
		try {
			String iniciarInstalacion = Resources
					.getPropiedad("DESCARGAR_MODULOS");
			if ("true".equals(iniciarInstalacion)) {
				ArrayList lstModulos = recuperarModulosInstalados();
				// Obtenemos la ruta de instalacion
				WebApplicationContext wac = ContextLoader
						.getCurrentWebApplicationContext();
				// Polls every five seconds, with no limit, until Spring's web context is
				// available, because the installation path comes from its servlet context.
				while (wac == null) {
					Thread.sleep(5000);
					wac = ContextLoader.getCurrentWebApplicationContext();
				}
				ServletContext sc = wac.getServletContext();
				String rutaBaseInstalacion = sc.getRealPath(File.separator);
				String nombreFicheroModulosInstalados = rutaBaseInstalacion
						+ File.separator
						+ DespliegueServiceImpl.FICHERO_PROP_MODULOS_INSTALADOS;
				File fModulosInstalados = new File(
						nombreFicheroModulosInstalados);
				Properties instalados = new Properties();
				if (fModulosInstalados.exists())
					try (InputStream entrada = new FileInputStream(fModulosInstalados)) {
						instalados.load(entrada);
					}

				Map<String, String> modulosBBDD = new HashMap<String, String>();
				// Recorremos en la BBDD y comprobamos que estan todos
				// instalados y sobre todo que estan en la version correcta
				for (int i = 0; i < lstModulos.size(); i++) {
					IModulo modulo = (IModulo) lstModulos.get(i);
					String nombreModulo = modulo.getDefinicion().getNombre();
					String versionDesplegada = instalados
							.getProperty(nombreModulo);
					// guardamos la version desplegada de cada modulo de BBDD
					modulosBBDD.put(nombreModulo, versionDesplegada);
					// Versions are compared as exact strings against the version string of the
					// database definition.
					if ((versionDesplegada == null) || (!versionDesplegada
							.equals(modulo.getDefinicion().getVersionString()))) {
						try {
							if (versionDesplegada != null) {
								/*
								 * Primero se borra el despliegue anterior sin
								 * tocar la BD y luego se vuelve a instalar,
								 * para que no queden restos.
								 */
								DefinicionModulo defModulo = new DefinicionModulo(
										nombreModulo, "DESCONOCIDO",
										"DESCONOCIDO", new Autor(
												"Desconocido"),
										new Version(
												instalados
														.getProperty(nombreModulo)),
										"DESCONOCIDO", "STRUTS-2");
								defModulo
										.setTipoInstalacion(modulo
												.getDefinicion()
												.getTipoInstalacion());
								defModulo
										.setZip(modulo.getDefinicion().getZip());
								try {
									borrarModulo(defModulo,
											rutaBaseInstalacion, false);
									// Removes the entry only from the in-memory copy. The file
									// itself is updated by borrarModulo and then rewritten by
									// instalarModulo.
									instalados.remove(nombreModulo);
								} catch (ArchitectureException e) {
									e.printStackTrace();
								}
							}
							// Redeploys from the stored blob. An exception here is logged so the
							// remaining modules are still processed.
							instalarModulo(modulo, rutaBaseInstalacion);
						} catch (ArchitectureException ae) {
							ae.printStackTrace();
						}
					}
				}

				/*
				 * Recorrer fichero de properties y todo modulo que no este en
				 * BBDD borrarlo
				 */
				Enumeration modulosParaBorrar = instalados.keys();
				while (modulosParaBorrar.hasMoreElements()) {
					String nombreModulo = (String) modulosParaBorrar
							.nextElement();
					if (modulosBBDD.get(nombreModulo) == null) {
						// modulo tenemos que borrarlo
						System.out.println("HAY QUE BORRAR EL MODULO "
								+ nombreModulo
								+ " QUE ESTÁ EN JBOSS Y NO EN BBDD");
						DefinicionModulo defModulo = new DefinicionModulo(
								nombreModulo, "DESCONOCIDO", "DESCONOCIDO",
								new Autor("Desconocido"), new Version(
										instalados.getProperty(nombreModulo)),
								"DESCONOCIDO", "STRUTS-2");
						// An empty installation type makes borrarModulo use the regular,
						// non-administration folders.
						defModulo
								.setTipoInstalacion("");
						try {
							borrarModulo(defModulo, rutaBaseInstalacion, false);
						} catch (ArchitectureException e) {
							e.printStackTrace();
						}
					}
				}

			}
		} catch (Throwable e) {
			// Catches every Throwable, including an interruption during the wait for the context,
			// and reports it as one ArchitectureException.
			System.out.println("[reinstalarModulosAplicativo]"
					+ " ERROR EN EL PROCESO DE REINSTALACIÓN DE MÓDULOS");
			e.printStackTrace();
			throw new ArchitectureException(
					"Error al re-instalar los módulos del Aplicativo");
		} finally {
			if (tmpFile != null)
				tmpFile.delete();
		}

	}

	/**
	 * Collects only modules whose definition has a zip blob, keeping the first module seen for
	 * each name. Elements are cast to Modulo when compared, so getModulosInstalados must return
	 * Modulo instances.
	 */
	private ArrayList recuperarModulosInstalados() {
		ArrayList lstModulos = new ArrayList();
		boolean noExiste = true;
		// recuperamos todos los modulos instalados
		for (IModulo mod : moduloService.getModulosInstalados()) {
			if (mod.getDefinicion().getZip() != null) {
				noExiste = true;
				for (int i = 0; i < lstModulos.size() && noExiste; i++) {
					Modulo m = (Modulo) lstModulos.get(i);
					if (m.getDefinicion().getNombre()
							.equals(mod.getDefinicion().getNombre()))
						noExiste = false;
				}
				if (noExiste)
					lstModulos.add(mod);
			}
		}
		return lstModulos;
	}

	/**
	 * Redeploys a registered module from its stored blob using the deployment variants that also
	 * handle jars. It updates the Struts configuration and the installed-modules file. Every
	 * failure, including SQL errors while reading the blob, is rethrown as an
	 * ArchitectureException.
	 */
	public void instalarModulo(IModulo modulo, String rutaBaseInstalacion)
			throws ArchitectureException, BusinessException {
		try {

			DefinicionModulo defModulo = modulo.getDefinicion();
			InputStream is = defModulo.getZip().getBinaryStream();
			List<String> listaFicherosConf = null;
			if (!defModulo.getTipoInstalacion().equals(
					"ADMINISTRACION"))
				listaFicherosConf = despliegueService
						.desplegarModuloConJars(
								is,
								rutaBaseInstalacion,
								defModulo.getTipoModulo(),
								defModulo.getNombre()
						);
			else
				listaFicherosConf = despliegueService
						.desplegarModuloAdmonConJars(is,
								rutaBaseInstalacion, defModulo.getTipoModulo(),
								defModulo.getNombre());
			IConfiguracionService conf = null;
			if ("STRUTS-1".equals(modulo.getDefinicion()
					.getTipoModulo())) {
				conf = AbstractConfiguracionServiceImpl
						.instance(AbstractConfiguracionServiceImpl.STRUTS1);
			} else if ("STRUTS-2".equals(modulo
					.getDefinicion().getTipoModulo())) {
				conf = AbstractConfiguracionServiceImpl
						.instance(AbstractConfiguracionServiceImpl.STRUTS2);
			}
			// Each returned configuration file is removed from the configuration first, so an
			// entry left by an earlier deployment is cleared before the whole list is written
			// again.
			if (conf != null) {
				// Eliminamos y actualizamos el fichero de configuración
				for (String rutaStrut : listaFicherosConf) {
					conf.eliminarModuloFicheroConfiguracion(
							rutaBaseInstalacion, rutaStrut);
				}
				conf.actualizarFicheroConfiguracion(rutaBaseInstalacion,
						listaFicherosConf, modulo.getDefinicion().getNombre());
				// Escribimos en el fichero de modulos instalados
				String nombreFicheroModulosInstalados = rutaBaseInstalacion
						+ File.separator
						+ DespliegueServiceImpl.FICHERO_PROP_MODULOS_INSTALADOS;
				File fModulosInstalados = new File(
						nombreFicheroModulosInstalados);
				// Same create-if-missing, load and rewrite cycle as in the upload path, setting
				// this module's name to its current version.
				if (!fModulosInstalados.exists()) {
					fModulosInstalados.createNewFile();
				}
				Properties instalados = new Properties();
				try (InputStream entrada = new FileInputStream(fModulosInstalados)) {
					instalados.load(entrada);
				}
				instalados.setProperty(defModulo.getNombre(),
						defModulo.getVersionString());
				try (FileOutputStream salida = new FileOutputStream(
						nombreFicheroModulosInstalados)) {
					instalados.store(salida,
							"Modulos y versiones instalados");
				}
			} else if (!"NONE".equals(modulo
					.getDefinicion().getTipoModulo())) {
				throw new ArchitectureException(
						"administracion.modulos.otros.error.no_puede_obtenerse_fichero_configuracion");
			}
		} catch (ArchitectureException ex) {
			throw ex;
		} catch (SQLException sq) {
			// Mapear excepcion
			throw new ArchitectureException(sq.getMessage());
		} catch (Exception ex) {
			// Mapear excepcion
			throw new ArchitectureException(ex.getMessage());
		}
	}

}
