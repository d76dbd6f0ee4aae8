package es.pelvovio.plataforma.marshaller;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.configuracionTramitacion.ConfiguracionTramitacionServiceImpl;
import es.pelvovio.plataforma.dto.JarDTO;
import es.pelvovio.plataforma.service.IConfiguracionSistemaService;
import es.pelvovio.plataforma.service.marshaller.IXMLMarshallerService;
import es.pelvovio.plataforma.service.usuarios.IUsuario;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.utils.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xmlbeans.impl.tool.SchemaCompiler;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.core.io.Resource;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * <p>
 * Marshaller de XBeans en base a la implementaci&oacute;n de apache usando la librer&iacute;a XMLBeans. El marshaller llamado desde cada
 * tramitador espec&iacute;fico usa el compilador de esquemas de xmlbeans 
 * para generar b&aacute;sicamente el bean del esquema de entrada. Posteriormente este bean es
 * importado en tiempo de ejecuci&oacute;n mediante un "classLoader" independiente. 
 * De esta manera es posible la carga din&aacute;mica del bean de un esquema.
 * </p>
 * 
 * <p>
 * Cada tramitador tendr&aacute; asociado un XMLMarshallerServiceImpl para llevar a
 * cabo la creaci&oacute;n del bean y la carga din&aacute;mica de la clase
 * </p>
 * 
 */
public class XMLMarshallerServiceImpl extends ConfiguracionTramitacionServiceImpl implements IXMLMarshallerService, ApplicationContextAware  {

	/**
	 * Set by Spring through setApplicationContext. generarClasspath needs it, so it can only run
	 * after the context has been injected.
	 */
	private ApplicationContext application;	
	private IConfiguracionSistemaService confSistemaService;
	
	/**
	 * Ruta donde se guardaran los ficheros generados por el marshaller
	 */
	private String rutaServicio;
	/**
	 * Jar temporal generado por xmlbeans a partir del esquema
	 */
	private String jarTemporal;
	/**
	 * Fichero de configuraci&oacute;n temporal usado en la compilaci&oacute;n del esquema
	 */
	private String nombreFicheroConfTmp;
	/**
	 * paquete donde est&aacute;n los beans correspondientes a cada definici&oacute;n del servicio
	 */
	private String paqueteXSD;
	
	/**
	 * a&ntilde;adido al final del nombre de la clase ra&iacute;z del bean generado por xmlbeans.
	 * El nombre completo de la clase se compone como paquete + referencia + "Document" + este prefijo
	 */
	private String prefijoEmpaquetado;
	
	/**
	 * Nombre del compilador (javac) propio del JDK
	 */
	private String nombreCompilador;
	
	/**
	 * Part of the temporary file names (ficheroXSD<id>.xsd, jarOut<id>.jar), so services sharing
	 * an id also share these files.
	 */
	private String idServicio;		

	
	/**
	 * Constructor basado en un atributo para el servicio de configuraci&oacute;n
	 * @param confSistema
	 */
	public XMLMarshallerServiceImpl(IConfiguracionSistemaService confSistema) {
		confSistemaService = confSistema;
	}
	
	
	/**
	 * Constructor neutro
	 */
	public XMLMarshallerServiceImpl() {
	}
	
	
	/**
	 * A partir del ra&iacute;z del XML se obtiene el nombre de la referencia del subesquema. 
	 * @param ficheroXML
	 * @return
	 * @throws BusinessException 
	 */
	private String obtenerNombreRaizEsquema(InputStream ficheroXML ) throws BusinessException {
		String refXSD = null;
		try {
			// The stream has already been read once when crearJar wrote it to disk, and reset
			// rewinds it so parsing starts at the beginning. A stream without reset support throws
			// IOException, reported as error.xml.entrada_salida.
			ficheroXML.reset();
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// no se resuelven entidades externas
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(ficheroXML);
			if (doc.getChildNodes()!=null) {
				NodeList lista = doc.getChildNodes();
				Node schema = lista.item(0);
				if (schema.getChildNodes()!=null) {
					NodeList listaElementos = schema.getChildNodes();
					Node elemento = listaElementos.item(0);
					// The name is taken from the next sibling of the root's first child. With
					// usual indentation the first child is a whitespace text node, so this is the
					// first element, e.g. name="datos-tarea". A missing name attribute, or a root
					// with a single child, ends in a NullPointerException that is not turned into
					// a BusinessException.
					refXSD = elemento.getNextSibling().getAttributes().getNamedItem("name").getNodeValue();
				}
			}
		} catch (FileNotFoundException e1) {
			throw new BusinessException("error.xml.no.encontrado");
		} catch (ParserConfigurationException e) {
			throw new BusinessException("error.xml.configuracion.parseo");
		} catch (SAXException e) {
			throw new BusinessException("error.xml.parseo");
		} catch (IOException e) {
			throw new BusinessException("error.xml.entrada_salida");
		}
		refXSD = formatearXSD(refXSD);
		return refXSD;
	}
		
	
		
	/**
	 * M&eacute;todo que genera el classpath que se usar&aacute; para la compilaci&oacute;n de los jars generados por cada tarea espec&aacute;fica que 
	 * implementan el proceso de marshalling.
	 * Se incluyen las librer&iacute;as de /WEB-INF/lib que empiezan por xbean o jsr173.
	 * @return
	 */	
	public File[] generarClasspath() throws ArchitectureException{
		// Resolved against the web application root. If /WEB-INF/lib cannot be reached as a file
		// on disk, getFile throws and the call ends in error.generando.classpath.
		Resource url = this.application.getResource("/WEB-INF/lib");
		File[] files = null;
		try {
			File directorioLib = url.getFile();
			if (directorioLib.isDirectory() && directorioLib.canRead()) {
				String[] ficheros= null;
				ficheros = directorioLib.list();
				if (ficheros!=null) {
					List<File> lista = new ArrayList<File>();
					int contador = 0;
					for (String f : ficheros) {
						Resource url1 = this.application.getResource("/WEB-INF/lib/" +f);
						File fichero = url1.getFile();
						if (fichero.canRead() && fichero.exists() && fichero.isFile() && (fichero.getName().startsWith("xbean") || fichero.getName().startsWith("jsr173"))) {
							lista.add(fichero);
							contador++;
						}
					}
					files = lista.toArray(new File[contador]);
				}
			}
			// Null when /WEB-INF/lib is not a readable directory or cannot be listed.
			return files;
		} catch (IOException e1) {
			throw new ArchitectureException("error.generando.classpath");
		}		
	}
	
	
	
	/**
	 * Se formatea la palabra con primera letra en mayuscula y sin guiones.
	 * @param refXSD
	 * @return
	 */
	private String formatearXSD(String refXSD) {
		// Null and empty strings are returned unchanged. Example: "datos-de-tarea" becomes
		// "DatosDeTarea".
		if (refXSD!=null) {
			String newRefXSD;
			if (refXSD.length() > 0){
			    refXSD = refXSD.substring(0, 1).toUpperCase() + refXSD.substring(1);
			} 
			while (refXSD!=null && refXSD.contains("-")) {
				int index = refXSD.indexOf("-");
				newRefXSD = refXSD.substring(0, index);
				// Drops the dash and upper-cases the letter after it; the loop repeats until no
				// dash is left.
				newRefXSD+= refXSD.substring(index+1, index+2).toUpperCase();
				newRefXSD+=refXSD.substring(index+2);
				refXSD = newRefXSD;
			}
		}
		return refXSD;
		
	}
	
	
	private InputStream obtencionConfigXSD() {
		Class clase = XMLMarshallerServiceImpl.class;
		ClassLoader classLoader = clase.getClassLoader();
		StringBuilder filePath = new StringBuilder();
		filePath.append("es").append("/");
		filePath.append("pelvovio").append("/");
		filePath.append("plataforma").append("/");
		filePath.append("xsdconfig").append("/");
		filePath.append("tareasXSDConfig.xsd");
		// Null when the class loader finds no resource of this name.
		return classLoader.getResourceAsStream(filePath.toString());
	}
	
	
	
	
	private SchemaCompiler.Parameters configurarParametrosCompilacion(File[] classPath, File fichXSD) throws BusinessException, ArchitectureException {
		SchemaCompiler.Parameters params = new SchemaCompiler.Parameters();
		params.setXsdFiles(new File[] {fichXSD});
		params.setSrcDir(new File(getRutaServicio()));
		// The classes directory is deleted and recreated on every compilation so that classes from
		// a previous schema never end up in the new jar. mkdirs also creates the classes directory
		// itself.
		FileUtils.eliminarCarpeta(getRutaServicio()+File.separator+"classes");
		File f = new File(getRutaServicio()+File.separator+"classes"
				+File.separator+"META-INF");
		f.mkdirs();
		params.setClassesDir(new File(getRutaServicio()+File.separator+"classes"));
		params.setIncrementalSrcGen(false); // siempre regeneramos el proyecto
		params.setClasspath(classPath);	
		InputStream configXSD = obtencionConfigXSD();
		//Se vuelca la configuracion xsd a un fichero temporal
		File ficheroConf = new File(getRutaServicio()+File.separator+nombreFicheroConfTmp);
		File jar = new File(getRutaServicio()+File.separator+jarTemporal);
		try {
			// The configuration is copied to disk because the schema compiler takes configuration
			// files as File objects, not streams.
			FileUtils.escribirFicheroConfTmp(ficheroConf, configXSD);
		} catch (ArchitectureException e) {
			throw new ArchitectureException(e.getMessage());
		}
		params.setOutputJar(jar);		
		params.setConfigFiles(new File[] {ficheroConf});
		return params;
	}
	
	
	private String componerNombreFicheroXSD(String idSesion) {
		StringBuilder strNombre = new StringBuilder(getRutaServicio());
		strNombre.append(File.separator);
		strNombre.append("ficheroXSD");
		strNombre.append(idSesion);
		strNombre.append(".xsd");
		return strNombre.toString();
	}
	
	
	private String componerNombreFicheroXML(String idSesion) {
		StringBuilder strNombre = new StringBuilder(getRutaServicio());		
		strNombre.append(File.separator);
		strNombre.append("ficheroXML");
		strNombre.append(idSesion);
		strNombre.append(".xml");
		return strNombre.toString();
	}
	
	
	private String componerRutaCompletaBeanXSD(String refXSD) {
		StringBuilder strPaquete = new StringBuilder(paqueteXSD);
		// Adds the separating dot only when the package lacks one. Example:
		// es.pelvovio.plataforma.marshaller, DatosTarea and TareaBean give
		// es.pelvovio.plataforma.marshaller.DatosTareaDocumentTareaBean.
		if (!paqueteXSD.substring(paqueteXSD.length()-1).equals(".")) {
			strPaquete.append(".");
		}
		strPaquete.append(refXSD);
		strPaquete.append("Document");
		strPaquete.append(prefijoEmpaquetado);
		return strPaquete.toString();
	}
	
	private Class cargarClaseRaizXSD(File[] classPath, String refXSD, File jarXSD) throws ArchitectureException, BusinessException {
		Class clXSD = null;
		URL[] urls= new URL[classPath.length+1];
		try {
			int contador = 0;
			if (classPath!=null) {
				for (File f : classPath) {
					urls[contador] = f.toURL();
					contador++;
				}
			}
			urls[contador] = jarXSD.toURL();
	     	// A null parent leaves only the bootstrap loader above this one. Generated classes and
	     	// their xmlbeans dependencies therefore come from these jars, not from the web
	     	// application. A new loader per call picks up a freshly regenerated jar even when
	     	// class names repeat.
	     	URLClassLoader cl = new URLClassLoader(urls, null);
	   	 	clXSD = cl.loadClass(componerRutaCompletaBeanXSD(refXSD));
	    } catch (MalformedURLException e) {
			throw new BusinessException(e.getMessage());	
	    } catch (ClassNotFoundException e) {
		   	throw new ArchitectureException(e.getMessage());
		}
		return clXSD;
		
	}
	
	/**
	 * Se obtiene un jar a partir de un inputstream de un xsd
	 * @param xsdStream
	 */
	public JarDTO crearJar(InputStream xsdStream, File[] classPath, int tama) throws ArchitectureException {
		// The returned stream holds a 1024-byte header followed by the compiled jar. The header is
		// the formatted root element name plus "##", padded with ASCII '0' characters. Example: a
		// root named "datos-tarea" gives "DatosTarea##" (12 bytes) and 1012 '0' bytes, then the
		// jar bytes. setTam receives the jar length plus 1024.
		InputStream jarXSD = null;
		JarDTO result= new JarDTO();
		try {
			InputStream bufferXSD = FileUtils.convertirABuffer(xsdStream);
			File fichXSD = new File(componerNombreFicheroXSD(getIDServicio()));
			FileUtils.escribirFicheroConfTmp(fichXSD, bufferXSD);
			SchemaCompiler.Parameters parametros = configurarParametrosCompilacion(classPath, fichXSD);
			// Builds <java.home>/../bin/<nombreCompilador>. This reaches the JDK compiler only
			// when java.home is the jre directory inside a JDK.
			StringBuilder javaHome = new StringBuilder(System.getProperty("java.home"));
			javaHome.append(File.separator);
			javaHome.append("..");
			javaHome.append(File.separator);
			javaHome.append("bin");
			javaHome.append(File.separator);
			javaHome.append(nombreCompilador);
			parametros.setCompiler(javaHome.toString());
	    	//se establece como fichero, el que se ha creado
	    	StringBuilder strRutaJar = new StringBuilder(getRutaServicio());
	    	strRutaJar.append(File.separator);
			strRutaJar.append(jarTemporal);
			File f = new File(strRutaJar.toString());
			// The old jar is removed first, so that after a failed compilation no jar from an
			// earlier schema remains at this path. On failure the returned JarDTO has neither
			// stream nor size set.
			if (f.exists()) {
				f.delete();
			}
	    	// compile the schema using the arguments passed in
			boolean okCompilacion = SchemaCompiler.compile(parametros);
			if (okCompilacion) {
	    		File t = new File(strRutaJar.toString());
		    	InputStream is1 = new FileInputStream(t);
			   	int tam = (int)t.length();
			   	is1.close();
				result.setTam(tam+1024);
				byte[] contenido1 = new byte[tam+1024];
	        	byte[] cabecera = new byte[1024];
	        	StringBuilder refXSD = new StringBuilder(obtenerNombreRaizEsquema(bufferXSD));
	        	refXSD.append("##");
	        	// Each char is cast to byte, keeping only its low 8 bits, so characters outside
	        	// Latin-1 change in the header.
	        	char[] cabeceraArray = refXSD.toString().toCharArray();
	        	for (int h=0; h<cabeceraArray.length; h++){
	        		cabecera[h] = (byte)cabeceraArray[h];
	        	}
	        	for (int h=cabeceraArray.length; h<1024; h++){  
	        		cabecera[h] = '0'; //rellenamos con ceros 'cabecera'
	        	}
	        	int offset = 1024;
	        	int numRead = 0;
	        	InputStream is2 = new FileInputStream(t); 
	        	// Reads the jar into the buffer after the header. The buffer is exactly 1024 bytes
	        	// longer than the file, so the loop stops when the jar is complete or the stream
	        	// ends.
	        	try {
	        		while (offset < contenido1.length
	        			&& (numRead=is2.read(contenido1, offset, contenido1.length-offset)) >= 0) {
	        			offset += numRead;
	        		}
	        	} finally {
	        		is2.close();
	        	}
	        	for (int h=0; h<1024; h++){  
	        		contenido1[h] = cabecera[h];  //concatenamos al principo 'cabecera' + clase Xsd
	        	}
		        InputStream bis = new ByteArrayInputStream(contenido1);
		        result.setFlujo(bis);
		        jarXSD = bis;
	    	}
	        return result;
		} catch (ArchitectureException e) {
			e.printStackTrace();
			throw  new ArchitectureException(e.getMessage());
		} catch (BusinessException e) {
			e.printStackTrace();
			throw  new ArchitectureException(e.getMessage());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw  new ArchitectureException(e.getMessage());
		} catch (IOException e) {
			throw  new ArchitectureException(e.getMessage());
		}
	}
	
	
	

	/**
	 * Fusi&oacute;n de las estructuras del XML con las clases generadas a partir del xsd 
	 * nuevo=true genera una nueva estructura sin volcar los datos de un xml concreto
	 * @param classPath
	 * @param nombreXSD
	 * @param jarXSD
	 * @param xmlStream
	 * @param nuevo
	 * @return
	 */
	public Object mezclarXSDXML(File[] classPath, String nombreXSD, InputStream jarXSD, InputStream xmlStream, boolean nuevo) throws ArchitectureException {
		Object objXSDMapeado = null;
		try {
			String rutaTemp = (String)confSistemaService.getElementoConfiguracion("ruta.temporal.configuracion.servicio", null);
			File fi = new File(rutaTemp+File.separator+"jarOut"+getIDServicio()+".jar");
			if (fi.exists()) {
				fi.delete();
			}
			File fichJarXSD = new File(rutaTemp+File.separator+"jarOut"+getIDServicio()+".jar");
			FileUtils.escribirFicheroConfTmp(fichJarXSD, jarXSD);
			// nombreXSD goes through componerRutaCompletaBeanXSD, so it must already be the
			// formatted root name, e.g. DatosTarea, without the "##" of the header.
			Class claseXSD = cargarClaseRaizXSD(classPath, nombreXSD, fichJarXSD);			
			File fichXML = new File(componerNombreFicheroXML(getIDServicio()));
			FileUtils.escribirFicheroConfTmp(fichXML, xmlStream);
			if (claseXSD == null) {
				return objXSDMapeado;
			}
			else {
				Class[] parametrosXSD = null;
				Class f = null;
				if (!nuevo) {
					parametrosXSD = new Class[1];
					parametrosXSD[0] = File.class;
					// getClasses()[0] is taken as the Factory nested class that XMLBeans generates
					// in each Document type. parse(File) and newInstance() are static, so the
					// first argument to invoke is ignored.
					f = claseXSD.getClasses()[0];
					Method mParser = f.getMethod("parse", parametrosXSD);	
					objXSDMapeado = mParser.invoke(f, fichXML);
				}
				else {
					parametrosXSD = new Class[0];
					f = claseXSD.getClasses()[0];
					Method mParser = f.getMethod("newInstance", parametrosXSD);	
					objXSDMapeado = mParser.invoke(f);
				}
			}
		} catch (SecurityException e) {
			throw new ArchitectureException("error.no.se.puede.insertar.tarea.xsd", e.getMessage());
		} catch (NoSuchMethodException e) {
			throw new ArchitectureException("error.no.se.puede.insertar.tarea.xsd", e.getMessage());
		} catch (IllegalArgumentException e) {
			throw new ArchitectureException("error.no.se.puede.insertar.tarea.xsd", e.getMessage());
		} catch (IllegalAccessException e) {
			throw new ArchitectureException("error.no.se.puede.insertar.tarea.xsd", e.getMessage());
		} catch (InvocationTargetException e) {
			throw new ArchitectureException("error.no.se.puede.insertar.tarea.xsd", e.getMessage());
		} catch (BusinessException e) {
			// A BusinessException from loading the class is printed and swallowed, so the caller
			// gets null instead of an exception.
			e.printStackTrace();
			
		}
		
		return objXSDMapeado;
	}
	
	
	
	/**
	 * Genera el classpath y el jar a partir del xsd recibido.
	 * No se mapea el XML: siempre devuelve null.
	 */
	public Object createJBeanFromXML(InputStream xsdStream, InputStream xmlStream) throws BusinessException, ArchitectureException {
		Object objXSDMapeado = null;
		File[] classPath = generarClasspath();
		crearJar(xsdStream, classPath, 0);
		return objXSDMapeado;
	}
	
	
	
	/**
	 * Se encuentra dentro de un objeto el m&eacute;todo que obtiene un objeto interno y desde el objeto interno ejecuta el setter
	 * correspondiente. Permite recorrer los niveles de objetos internos
	 * @param refXSD
	 * @param obj objeto
	 * @param nombreAtributo
	 * @param tipoAtributo
	 * @param valorAtributo
	 * @return
	 */
	public Object setearAtributoJBean(String refXSD, Object obj, String nombreAtributo, Class tipoAtributo, Object valorAtributo) throws ArchitectureException {
		//Es necesario subir al siguiente nivel buscando el setter correspondiente
		Class[] parametros1 = new Class[1];
		parametros1[0] = tipoAtributo;
		try {
			// Calls get<refXSD>() on obj to reach the inner object, then calls the matching setter
			// on that inner object; obj itself is returned. A null inner object ends in a
			// NullPointerException, reported as ArchitectureException.
			Method m1 = obj.getClass().getMethod("get"+refXSD);
			Object objDef = m1.invoke(obj, (Object[])null);
			StringBuilder strAtributo = new StringBuilder("set");
			strAtributo.append(nombreAtributo.substring(0, 1).toUpperCase());
			strAtributo.append(nombreAtributo.substring(1));
			//Se eliminan guiones y guiones bajos, pasando a mayuscula la letra siguiente
			String result = nombreAtributo;
			char[] caracteres = new char[nombreAtributo.length()];
			int nGuiones = 0;
			result.getChars(0, result.length(), caracteres, 0);
			for (int i=0; i<result.length(); i++) {
				if (caracteres[i] == '_' || caracteres[i] == '-') {
					if (i+1 < caracteres.length) {
						caracteres[i+1] = Character.toUpperCase(caracteres[i+1]);
					}
					nGuiones++;
				}
			}
			char[] caracteresTratados = new char[nombreAtributo.length()-nGuiones];
			int indiceTratados = 0;
			for (int i=0; i<caracteres.length; i++) {
				if (caracteres[i] != '_' && caracteres[i] != '-') {
					caracteresTratados[indiceTratados] = caracteres[i];
					indiceTratados++;
				}
			}
			// Example: fecha_inicio or fecha-inicio both become fechaInicio, so the setter called
			// is setFechaInicio.
			String atributoTratado = new String(caracteresTratados);
			
			strAtributo = new StringBuilder("set");
			strAtributo.append(atributoTratado.substring(0, 1).toUpperCase());
			strAtributo.append(atributoTratado.substring(1));
			// getMethod needs the exact parameter type, so tipoAtributo must match the declared
			// type, e.g. int.class rather than Integer.class for a primitive setter.
			Method m = objDef.getClass().getMethod(strAtributo.toString(), parametros1);
			m.invoke(objDef, valorAtributo);
			return obj;
		} catch (SecurityException e) {
			throw  new ArchitectureException(e.getMessage());
		} catch (NoSuchMethodException e) {
			throw  new ArchitectureException(e.getMessage());
		} catch (IllegalArgumentException e) {
			throw  new ArchitectureException(e.getMessage());
		} catch (IllegalAccessException e) {
			throw  new ArchitectureException(e.getMessage());
		} catch (InvocationTargetException e) {
			throw  new ArchitectureException(e.getMessage());
		} catch (NullPointerException nullEx) {
			throw new ArchitectureException(nullEx.getMessage());
		}
	}
	
	
	

	@Override
	public void setApplicationContext(ApplicationContext application) throws BeansException {
		this.application = application;
		
	}
	
	


	public IConfiguracionSistemaService getConfSistemaService() {
		return confSistemaService;
	}


	public void setConfSistemaService(IConfiguracionSistemaService confSistemaService) {
		this.confSistemaService = confSistemaService;
		// Whenever a non-null service is set, the paths, names and package are reset to these
		// fixed values. This overwrites anything set earlier through setRutaServicio,
		// setJarTemporal or setPaqueteXSD, so those setters must run after this one to take
		// effect. The constructor that takes a service does not apply these values.
		if (confSistemaService!=null) {
			this.rutaServicio = "c:\\temp";	
			this.jarTemporal = "ejemplo.jar";
			this.nombreFicheroConfTmp = "fichConfiguracion.xsd";
			this.paqueteXSD = "es.pelvovio.plataforma.marshaller";
			this.prefijoEmpaquetado = "TareaBean";
			this.nombreCompilador = "javac";
		}
		
	}


	public String getRutaServicio() {
		return rutaServicio;
	}


	public void setRutaServicio(String rutaServicio) {
		this.rutaServicio = rutaServicio;
	}


	public String getJarTemporal() {
		return jarTemporal;
	}


	public void setJarTemporal(String jarTemporal) {
		this.jarTemporal = jarTemporal;
	}


	public String getPaqueteXSD() {
		return paqueteXSD;
	}


	public void setPaqueteXSD(String paqueteXSD) {
		this.paqueteXSD = paqueteXSD;
	}

	@Override
	public void cerrarApiTramitador() {
		
	}

	@Override
	public Boolean confimarOperacion() {
		return null;
	}

	@Override
	public Boolean deshacerOperacion() {
		return null;
	}

	@Override
	public void desmarcarAutoCommit() {
		
	}

	@Override
	public String getIDServicio() {
		return idServicio;
	}

	@Override
	public void marcarAutoCommit() {
		
	}

	@Override
	public void setIDServicio(String idServicio) {
		this.idServicio = idServicio;
		
	}

	@Override
	public void setSistema(ISistema sistema) {
		
	}

	@Override
	public void setUsuario(IUsuario usuario) {
		
	}

	public String getNombreFicheroConfTmp() {
		// Returns the name stored by setNombreFicheroConfTmp; compilation reads the
		// field directly.
		return nombreFicheroConfTmp;
	}


	public void setNombreFicheroConfTmp(String nombreFicheroConfTmp) {
		this.nombreFicheroConfTmp = nombreFicheroConfTmp;
	}
	

	

	
}
