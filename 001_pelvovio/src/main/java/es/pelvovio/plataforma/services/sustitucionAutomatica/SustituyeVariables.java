/*
 * Fills in marked variables in an OpenDocument text file, overwriting the file at the given path.
 * replace first loads the variable marker, the image and table prefixes and the row and column
 * separators from the WEBOFFICE component settings, falling back to fixed defaults. It then scans
 * the names: if one starts with the image or table prefix, the file is opened in a hidden
 * OpenOffice document over a local socket, and each marked name is found by the UNO search API and
 * replaced by text, a generated table or a graphic. Otherwise the file is treated as a zip, and
 * only content.xml is rewritten by plain string splitting. The configuration strings and the last
 * created table live in static fields, so every call overwrites them. createTable, insertIntoCell
 * and formatTable all act on that one shared table.
 */
package es.pelvovio.plataforma.services.sustitucionAutomatica;

import com.artofsolving.jodconverter.openoffice.connection.SocketOpenOfficeConnection;
import com.sun.star.beans.PropertyValue;
import com.sun.star.beans.XPropertySet;
import com.sun.star.container.XIndexAccess;
import com.sun.star.container.XNameAccess;
import com.sun.star.frame.XComponentLoader;
import com.sun.star.frame.XController;
import com.sun.star.frame.XModel;
import com.sun.star.frame.XStorable;
import com.sun.star.lang.XComponent;
import com.sun.star.lang.XMultiComponentFactory;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.table.XAutoFormattable;
import com.sun.star.text.TextContentAnchorType;
import com.sun.star.text.WrapTextMode;
import com.sun.star.text.XText;
import com.sun.star.text.XTextContent;
import com.sun.star.text.XTextCursor;
import com.sun.star.text.XTextDocument;
import com.sun.star.text.XTextRange;
import com.sun.star.text.XTextTable;
import com.sun.star.text.XTextTableCursor;
import com.sun.star.text.XTextTablesSupplier;
import com.sun.star.text.XTextViewCursor;
import com.sun.star.text.XTextViewCursorSupplier;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;
import com.sun.star.uno.XInterface;
import com.sun.star.util.XCloseable;
import com.sun.star.util.XSearchDescriptor;
import com.sun.star.util.XSearchable;

import es.pelvovio.plataforma.actions.modulos.documentosAsociados.OOoInputStream;
import es.pelvovio.plataforma.actions.modulos.documentosAsociados.OOoOutputStream;
import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.openoffice.ConexionOpenOffice;
import es.pelvovio.plataforma.service.componentes.IGestionComponentesService;

import java.awt.Image;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.WebApplicationContext;

import trewa.bd.trapi.trapiui.tpo.TrComponente;

public class SustituyeVariables {

	/**
	 * Not assigned or read by any method here.
	 */
	static XComponentLoader xcomponentloader = null;
	/**
	 * Set from the socket connection on each OpenOffice replacement, so it holds the context of
	 * the most recent call.
	 */
	static XComponentContext xComponentContext = null;
	
	/**
	 * The table most recently built by createTable. insertIntoCell and formatTable write into
	 * whatever table this points to, so it must be set before either one runs.
	 */
	private static XTextTable m_oXTextTable;
	
	
	/**
	 * These five settings start empty and are only filled in by replace. The private helpers
	 * depend on them, so they must not run before replace has set them, and each replace call
	 * overwrites them for every thread.
	 */
	private static String OO_MARCA_VARIABLE = "";
	private static String OO_PREFIJO_IMAGEN = "";
	private static String OO_PREFIJO_TABLA = "";
	private static String OO_SEPARADOR_COLUMNA = "";
	private static String OO_SEPARADOR_FILA = "";


	
	/**
	 * The zip entry that holds the document body; it is the only entry the manual path rewrites.
	 */
	private static final String CONTENT_ENTRY_NAME = "content.xml";
	

	/**
	 * Sustituye las variables del documento. Si alguna variable lleva el
	 * prefijo de imagen o de tabla se usa OpenOffice; si no, se sustituyen
	 * directamente en el content.xml del documento.
	 */
	public static void replace(String odtTarget, 
			ArrayList<String> variables, 
			ArrayList<String> valores) 
	throws com.sun.star.uno.Exception {
		
		// Every failure, including runtime ones such as a null Spring context or a values list
		// shorter than the names list, is printed and rethrown as a UNO exception that keeps only
		// the message.
		try {
			
			// This only works inside a running Spring web application; elsewhere wac is null, and
			// the failure goes to the outer catch.
			WebApplicationContext wac = ContextLoader.getCurrentWebApplicationContext();
			IGestionComponentesService gestionComponenteService = (IGestionComponentesService) wac
					.getBean("gestionComponentesService");
			
			// Obtenemos los datos del componente WEBOFFICE .........
			try {
				// If the component is missing or its reference is empty, the else branch applies
				// all five defaults. A BusinessException does the same, so replacement never stops
				// for lack of configuration.
				TrComponente componenteWebOffice = gestionComponenteService.obtenerComponentePorNombre("WEBOFFICE");
				
				
				if (componenteWebOffice != null &&
						!"".equals(componenteWebOffice.getREFCOMPONENTE().toString())) {
					// debe recupera el caracter que indica el inicio/fin de variable
					String refComponente = componenteWebOffice.getREFCOMPONENTE().toString();
					Map<String, String> datosComponente = gestionComponenteService.obtenerMapaDatosComponente(refComponente);
				
					// Each setting falls back to its own default when it is absent or empty, so a
					// partial configuration mixes configured values with defaults.
					OO_MARCA_VARIABLE = datosComponente.get("OO_MARCA_VARIABLE");
					if(OO_MARCA_VARIABLE == null || OO_MARCA_VARIABLE.equals("")){
						OO_MARCA_VARIABLE = "$$";
					}
					
					OO_PREFIJO_IMAGEN = datosComponente.get("OO_PREFIJO_IMAGEN");
					if(OO_PREFIJO_IMAGEN == null || OO_PREFIJO_IMAGEN.equals("")){
						OO_PREFIJO_IMAGEN = "IMG_";
					}
		
					OO_PREFIJO_TABLA = datosComponente.get("OO_PREFIJO_TABLA");
					if(OO_PREFIJO_TABLA == null || OO_PREFIJO_TABLA.equals("")){
						OO_PREFIJO_TABLA = "TAB_";
					}

					OO_SEPARADOR_COLUMNA = datosComponente.get("OO_SEPARADOR_COLUMNA");
					if(OO_SEPARADOR_COLUMNA == null || OO_SEPARADOR_COLUMNA.equals("")){
						OO_SEPARADOR_COLUMNA = ",";
					}
					
					OO_SEPARADOR_FILA = datosComponente.get("OO_SEPARADOR_FILA");
					if(OO_SEPARADOR_FILA == null || OO_SEPARADOR_FILA.equals("")){
						OO_SEPARADOR_FILA = ";";
					}	
					
				} else {
					
					OO_MARCA_VARIABLE = "$$";
					OO_PREFIJO_IMAGEN = "IMG_";
					OO_PREFIJO_TABLA = "TAB_";
          OO_SEPARADOR_COLUMNA = ",";
          OO_SEPARADOR_FILA = ";";
				}
			} catch (BusinessException e) {
				e.printStackTrace();
				OO_MARCA_VARIABLE = "$$";
				OO_PREFIJO_IMAGEN = "IMG_";
				OO_PREFIJO_TABLA = "TAB_";
				OO_SEPARADOR_COLUMNA = ",";
				OO_SEPARADOR_FILA = ";";
			}	
			
			// The loop stops at the first image or table name. varValues is complete only when no
			// such name exists, and that is the only case in which it is used.
			boolean existeTabImg = false;
			String nombreVariable = null;
			String valorVariable = null;
			
			Properties varValues = new Properties();
			
			for (int i = 0 ; i < variables.size() && !existeTabImg ; i++) {
				
				nombreVariable = variables.get(i);
				// valores is read by the same index as variables, so the values list must be at
				// least as long as the names list.
				valorVariable = valores.get(i);
				
				varValues.setProperty(nombreVariable, valorVariable);
				
				// The prefix must start the name here, while the OpenOffice path later matches it
				// anywhere in the name with indexOf.
				if (nombreVariable.startsWith(OO_PREFIJO_IMAGEN) || nombreVariable.startsWith(OO_PREFIJO_TABLA)) {
					
					existeTabImg = true;
				}
			}
			
			// Si aparece una variable de tipo imagen o tabla, lanza el OO
			if (existeTabImg) {
				reemplazarVariablesConOpenOffice(odtTarget, variables, valores);
			} else {
				reemplazarVariablesManualmente(odtTarget, variables, valores, varValues);
			}
		} catch (com.sun.star.uno.Exception e) {
			e.printStackTrace();
			throw new com.sun.star.uno.Exception(e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			throw new com.sun.star.uno.Exception(e.getMessage());
		}
	}
	
	
	
	/**
	 * Rewrites the document zip entry by entry into a temporary file, substitutes variables only
	 * in content.xml, and then puts the temporary file in place of the original. No OpenOffice
	 * instance is needed on this path.
	 */
	private static void reemplazarVariablesManualmente(String odtTarget, 
			ArrayList<String> variables, 
			ArrayList<String> valores, 
			Properties varValues)
	throws Exception {
		ZipFile inZip = null;
		ZipOutputStream outZip = null;
		
		try {
		
			File inFile = new File(odtTarget);			
			
			File tempFile = File.createTempFile("PlantillaSustitucion", ".sxw");
			
		    inZip	= new ZipFile(inFile);
		    outZip = new ZipOutputStream(new FileOutputStream(tempFile));
					    
		    // Entries are copied in their original order, and each is fully streamed before the
		    // next one is opened.
		    for (Enumeration<ZipEntry> entries = (Enumeration<ZipEntry>) inZip.entries(); entries.hasMoreElements();) {
		    	
		        ZipEntry entry = entries.nextElement();
		        InputStream in = new BufferedInputStream(inZip.getInputStream(entry));
		        // A reused entry keeps the compressed size read from the source archive. Clearing
		        // it lets ZipOutputStream recompute the size, which avoids an invalid compressed
		        // size error when the data deflates differently.
		        entry.setCompressedSize(-1);
		        
		        if (entry.getName().equals(CONTENT_ENTRY_NAME)) {
		          
		        	// content.xml holds the document body: replace the variables in it
		        	in = getNewContentInputStream(in, varValues);		        	
		        	// A fresh entry is used because the old one carries the size and CRC of the
		        	// unmodified content.
		        	entry = new ZipEntry(CONTENT_ENTRY_NAME);
		        }
		        
		        outZip.putNextEntry(entry);	        
		        int bufferSize = 1000;
		        byte buffer[] =  new byte[bufferSize];
		        int readCount = 0;
		        while((readCount = in.read(buffer)) != -1){
		        	
		        	// A short read writes only the bytes read, so stale buffer contents from an
		        	// earlier read never reach the output.
		        	if(readCount < bufferSize)
		        		outZip.write(buffer, 0, readCount);
		        	else
		          		outZip.write(buffer);
		        }
		        in.close();
		    }
		    
		    // Both archives are closed before the file swap so the temporary file is complete and
		    // the original is no longer held open. The finally block closes them again only as a
		    // fallback.
		    inZip.close();
		    outZip.close();
		    // If the original cannot be deleted or the rename fails, for example across file
		    // systems, the bytes are copied over the original path and the temporary file is
		    // removed.
		    if (!inFile.delete() || !tempFile.renameTo(new File(odtTarget))) {
		    	copiarFichero(tempFile, inFile);
		    	tempFile.delete();
		    }
		    
		    System.out.println("Sustitución de variables terminada");
		    
		} catch (Exception e) {
			
			e.printStackTrace();
			throw new Exception(e.getMessage());
		} finally {
			if (inZip != null) try { inZip.close(); } catch (IOException e) { e.printStackTrace(); }
			if (outZip != null) try { outZip.close(); } catch (IOException e) { e.printStackTrace(); }
		}
	}
	
	
	/**
	 * Overwrites destino with the bytes of origen in 4 KB blocks, and closes both streams even if
	 * a write fails.
	 */
	private static void copiarFichero(File origen, File destino) throws IOException {
		InputStream in = new FileInputStream(origen);
		try {
			FileOutputStream out = new FileOutputStream(destino);
			try {
				byte[] buffer = new byte[4096];
				int leidos;
				while ((leidos = in.read(buffer)) > 0) {
					out.write(buffer, 0, leidos);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}
	
	/**
	 * Reads the stream to its end and closes it. It decodes the bytes with the platform default
	 * charset, so content.xml is round-tripped through that charset.
	 */
	private static String toString(InputStream in) throws Exception {
	
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[2048];
		int read = in.read(buffer);
		while (read > 0)  {
			bytes.write(buffer, 0, read);
			read = in.read(buffer);
		}
		
		in.close();
		return bytes.toString();
	}
	
	
	/**
	 * Rebuilds content.xml by splitting on the marker. Even-indexed parts are literal text and
	 * odd-indexed parts are candidate variable names. For example, with marker $$, "a$$NOMBRE$$b"
	 * splits into ["a","NOMBRE","b"], which gives "a" + value + "b".
	 */
	private static InputStream getNewContentInputStream(InputStream in, Properties varsValues) throws Exception {
		
		StringBuffer res = new StringBuffer();
		// The limit of -1 keeps trailing empty parts, so a marker at the very end still yields a
		// part and the literal and variable positions stay aligned.
		String[] partes = toString(in).split(Pattern.quote(OO_MARCA_VARIABLE), -1);
		int k = 0;
		res.append(partes[k++]);
		
		while(k < partes.length) {
			
			String variable = partes[k++];
			String original = variable;
			
			
			// ESTO PARA CUANDO SE INCRUSTAN VARIABLES...
			// PARA PODER REEMPLAZAR LAS VARIABLES POR TEXTO
			if (variable.contains("<")) {
				
				int init = variable.indexOf("<");
				int fin = variable.indexOf(">");
				
				String etiqueta = variable.substring(init, fin + 1);
				// String.replace removes every copy of this exact tag text at once, and the loop
				// then handles any remaining different tags.
				variable = variable.replace(etiqueta, "");
				while(variable.contains("<")) {
					
					init = variable.indexOf("<");
					fin = variable.indexOf(">");
					etiqueta = variable.substring(init, fin + 1);
					variable = variable.replace(etiqueta, "");
				}
			}
			
			// The lookup is exact first, and the upper-cased name is tried only if that fails.
			String valor = varsValues.getProperty(variable);
			
			// Intentar en maysculas
			if (valor == null) {
				valor = varsValues.getProperty(variable.toUpperCase());
			}
			
			if (valor == null) {
				// An unknown name is written back exactly as it was, tags included. The closing
				// marker is added only when a literal part follows, so an unmatched trailing "$$X"
				// stays "$$X".
				res.append(OO_MARCA_VARIABLE).append(original);
				if (k < partes.length) res.append(OO_MARCA_VARIABLE);
			} else {
				// The value is XML-escaped so it cannot break the markup. It is then encoded as
				// UTF-8 and decoded again with the platform default charset before being appended.
				res.append(new String(escaparXml(valor).getBytes("UTF-8")));
			}
			
			if(k < partes.length) {
				
				// The literal text after a variable is always copied, whether or not the variable
				// was found.
				res.append(partes[k++]);
			}
		}
		
		// The result is encoded with the platform default charset and fed back into the zip copy
		// loop.
		return new ByteArrayInputStream(res.toString().getBytes());
	}
	
	
	/**
	 * Escapes the five XML special characters, for example "A&B<C" becomes "A&amp;B&lt;C". All
	 * other characters pass through unchanged.
	 */
	private static String escaparXml(String texto) {
		
		StringBuffer sb = new StringBuffer(texto.length());
		for (int i = 0; i < texto.length(); i++) {
			char c = texto.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	
	
	/**
	 * Handles documents that need tables or images. The file is loaded into memory, opened hidden
	 * in OpenOffice from a stream, edited through UNO, saved to another stream, and then written
	 * back over the original path.
	 */
	private static void reemplazarVariablesConOpenOffice(String odtTarget, 
			ArrayList<String> variables, 
			ArrayList<String> valores)
	throws com.sun.star.uno.Exception {
		
		ConexionOpenOffice conexionOO = null;
		SocketOpenOfficeConnection connection = null;
		XComponent xComponentSourceDoc = null;
		
		try {
		
			conexionOO = new ConexionOpenOffice();
	        // ConexionOpenOffice has to be set up before the socket is opened, because it supplies
	        // the port. It is closed again on success and in every catch block.
	        conexionOO.establecerConexionOpenOffice();
	        
			// connect to the local OpenOffice.org instance on the configured port
	        connection = new SocketOpenOfficeConnection("127.0.0.1", 
	        		conexionOO.getPort());
	        
	        connection.connect();
	
	        xComponentContext = connection.getComponentContext();
	
	        	        
	        // Leemos el odt
	        InputStream	inputFile =	new FileInputStream(odtTarget);
			// The whole file is buffered so OpenOffice can load it as a private:stream without
			// needing a file URL.
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte []	byteBuffer = new byte [4096];
			
			int byteBufferLength =	0;
			
			while((byteBufferLength =	inputFile.read(byteBuffer))	>	0){
				 bytes.write(byteBuffer, 0,	byteBufferLength);
			}
			
			inputFile.close();
			
			OOoInputStream			inputStream = new OOoInputStream (	bytes.toByteArray() );
			XMultiComponentFactory	xMultiComponentFactory = xComponentContext.getServiceManager();
			Object					desktopService	= xMultiComponentFactory.createInstanceWithContext("com.sun.star.frame.Desktop",
																											   xComponentContext);
		    // query its XComponentLoader interface and load the document:
			XComponentLoader	xComponentLoader = UnoRuntime.queryInterface(
																		XComponentLoader.class, desktopService );
			// A partir	de aqui	saca el	odt a StarOffice/OpenOffice
			
			PropertyValue[]	conversionProperties	=	new	PropertyValue[2];
			conversionProperties[0]	=	new	PropertyValue();
			conversionProperties[1]	=	new	PropertyValue();
			
			conversionProperties[0].Name	=	"InputStream";
			conversionProperties[0].Value	=	inputStream;
			
			conversionProperties[1].Name	=	"Hidden";
			// Hidden stops OpenOffice from showing a window for the document while it is edited.
			conversionProperties[1].Value	=	new Boolean(true);
			
			xComponentSourceDoc	= xComponentLoader.loadComponentFromURL(
										"private:stream"	,
										"_blank"	,
										0	,
										conversionProperties	);
			
			XTextDocument mxDoc = UnoRuntime.queryInterface(
					XTextDocument.class, xComponentSourceDoc);
						
			mxDoc.getText();
	
			XMultiServiceFactory mxDocFactory = UnoRuntime.queryInterface(
			    		XMultiServiceFactory.class, mxDoc);
			
		    XTextDocument xTextDocumentSourceDoc = 
		    UnoRuntime.queryInterface( XTextDocument.class, 
		                               xComponentSourceDoc );
		    
		 // Get a text cursor for the current view
		    XModel	xModelSource =	UnoRuntime.queryInterface(
		    		XModel.class,	xComponentSourceDoc	);
		    
		    // The view cursor of the current controller is the insertion point used by the table
		    // and image replacements. It is moved to each match before content is inserted there.
		    XController	xControllerS =	xModelSource.getCurrentController();
		    
		    XTextViewCursorSupplier		xViewCursorSupplierSourceDoc =	
		      UnoRuntime.queryInterface(	XTextViewCursorSupplier.class,
		          xControllerS	);
		    
		    XTextViewCursor	xTextViewCursorSourceDoc =	xViewCursorSupplierSourceDoc.getViewCursor();
		    
		    // Los datos de las tablas
			Vector vectorTablas		= loadTables(xTextDocumentSourceDoc, xTextViewCursorSourceDoc);
			
			for (int i = 0 ; i < variables.size() ; i++) {
				
				// Each variable is checked in both the body text and the table cells first, and
				// only a variable that is found is replaced.
				if (existVariable(xTextDocumentSourceDoc, 
						variables.get(i),
						OO_MARCA_VARIABLE, vectorTablas)) {
					
			  
					// The image prefix is tested before the table prefix, so a name that contains
					// both is treated as an image.
					if (variables.get(i).indexOf(OO_PREFIJO_IMAGEN) > -1) {
						
						System.out.println("Variable de tipo imagen....");
						replaceVariableImage(xTextDocumentSourceDoc, 
								xTextViewCursorSourceDoc, 
								variables.get(i),
								valores.get(i), 
								OO_MARCA_VARIABLE, 
								vectorTablas);
						
					} else if (variables.get(i).indexOf(OO_PREFIJO_TABLA) > -1) {
						
						System.out.println("Variable de tipo tabla....");
						replaceVariableTable(xTextDocumentSourceDoc, 
								xTextViewCursorSourceDoc,  
								variables.get(i),
								valores.get(i), 
								OO_MARCA_VARIABLE, 
								OO_SEPARADOR_COLUMNA,
								OO_SEPARADOR_FILA,
								"Ninguno",
								false, 
								vectorTablas);
						
						
				    } else { 
				    	
				    	System.out.println("Variable de tipo normal....");
				    	replaceVariableNormal(xTextDocumentSourceDoc,
								xTextViewCursorSourceDoc, 
								variables.get(i),
								valores.get(i), 
								OO_MARCA_VARIABLE, 
								vectorTablas);
				    }
			      
				} else {
					
					System.out.println("Variable no encontrada .....");
			    }
			}

			
			// Sacar sxw y escribirlo en la url destino
			OOoOutputStream	outputStream = new OOoOutputStream();
			// The same property array is reused for saving: slot 0 becomes the output stream, and
			// slot 1 still holds Hidden.
			conversionProperties[0].Name	=	"OutputStream";
			conversionProperties[0].Value	=	outputStream;
			
			XStorable xstorable = UnoRuntime.queryInterface(
					      XStorable.class, xTextDocumentSourceDoc);

		    xstorable.storeToURL("private:stream", conversionProperties);
		    
			XCloseable xclosable = UnoRuntime.queryInterface(
		      XCloseable.class, xTextDocumentSourceDoc);
		    
		    // The document is closed before the bytes are written and then set to null, so the
		    // finally block does not try to close it a second time.
		    xclosable.close(true);
		    xComponentSourceDoc = null;
			
		    // Creo el odt destino
	        FileOutputStream outputFile =
			new FileOutputStream(new File(odtTarget));
	        
			// The saved bytes replace the original file's content in full.
			outputFile.write( outputStream.toByteArray() );
			outputFile.close();
			
			connection.disconnect();
			// Setting the connection to null makes the finally block skip a second disconnect.
			connection = null;
        
			conexionOO.cerrarConexionOpenOffice();
		        
		}
		catch(FileNotFoundException ex) {
			
			ex.printStackTrace();
			if (conexionOO!=null) {  
				
				try {
					
					conexionOO.cerrarConexionOpenOffice();
					
				} catch (ArchitectureException e) {
					
					e.printStackTrace();
					throw new com.sun.star.uno.Exception(e.getMessage());
				} 
			}
			throw new com.sun.star.uno.Exception(ex.getMessage());
			
		} catch (ConnectException taex){
			
			taex.printStackTrace();
			if (conexionOO!=null) {  
				
				try {
					
					conexionOO.cerrarConexionOpenOffice();
					
				} catch (ArchitectureException e) {
					
					e.printStackTrace();
					throw new com.sun.star.uno.Exception(e.getMessage());
				} 
			}
			throw new com.sun.star.uno.Exception(taex.getMessage());
		}
		catch (IOException ex){
			
			ex.printStackTrace();
			if (conexionOO!=null) {  
				
				try {
					
					conexionOO.cerrarConexionOpenOffice();
					
				} catch (ArchitectureException e) {
					
					e.printStackTrace();
					throw new com.sun.star.uno.Exception(e.getMessage());
				} 
			}
			throw new com.sun.star.uno.Exception(ex.getMessage());
		}	
        catch (com.sun.star.uno.Exception uno) {
        	
        	uno.printStackTrace();
        	if (conexionOO!=null) {  
				
				try {
					
					conexionOO.cerrarConexionOpenOffice();
					
				} catch (ArchitectureException e) {
					
					e.printStackTrace();
				} 
			}
			throw new com.sun.star.uno.Exception(uno.getMessage());
        } catch (ArchitectureException e) {
        	
        	e.printStackTrace();
			if (conexionOO!=null) {  
				
				try {
					
					conexionOO.cerrarConexionOpenOffice();
					
				} catch (ArchitectureException e1) {
					
					e1.printStackTrace();
					throw new com.sun.star.uno.Exception(e1.getMessage());
				} 
			}
			throw new com.sun.star.uno.Exception(e.getMessage());
		} finally {
			// This runs only when an exception left the document open. A failure while closing it
			// is printed so it cannot hide the original exception.
			if (xComponentSourceDoc != null) {
				try {
					XCloseable xCerrable = UnoRuntime.queryInterface(XCloseable.class, xComponentSourceDoc);
					xCerrable.close(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (connection != null && connection.isConnected()) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Wraps each text table of the document, in index order, in an OODocumentTable that is given
	 * the document and the view cursor. If a UNO error occurs, the tables collected so far are
	 * returned.
	 */
	public static Vector loadTables(XTextDocument xTextDocument, XTextViewCursor xTextCursor){
		
	    Vector vectorTables = new Vector();
	    
	    try{
	      
	    	XTextTablesSupplier xTablesSupplier = 
	        UnoRuntime.queryInterface (XTextTablesSupplier.class, xTextDocument);
	      
	    	XNameAccess xNamedTables = xTablesSupplier.getTextTables();
	    
	    	XIndexAccess xIndexedTables =  UnoRuntime.queryInterface(XIndexAccess.class, xNamedTables);
	      
	    	for(int i=0; ( i < xIndexedTables.getCount()); i++){
	        
	    		XTextTable xTextTable = 
	          UnoRuntime.queryInterface( XTextTable.class,
	              xIndexedTables.getByIndex( i ) );
	        
	    		OODocumentTable oODocumentTable = new OODocumentTable(xTextTable);
	    		oODocumentTable.setDocument(xTextDocument);
	    		oODocumentTable.setCursor(xTextCursor);
	    		vectorTables.add(oODocumentTable);
			
	    	}
	    } catch(com.sun.star.uno.Exception ex){
	    	
			ex.printStackTrace();
	    }
		return (vectorTables);
	}
	
	/**
	 * Returns true if the marked name appears in the body search. Otherwise each collected table
	 * is walked from cell A1 until one cell's entire text equals the marked name.
	 */
	public static boolean existVariable(XTextDocument xTextDocument, 
			String sNam, 
			String sMark, 
			Vector vTables){
		
		// The search text is the name wrapped in the marker on both sides. For example, with
		// marker $$, NOMBRE is searched as $$NOMBRE$$.
		String sName = sMark+sNam+sMark;
    
	    XSearchable xSearchable = UnoRuntime.queryInterface (
	        XSearchable.class, xTextDocument);
	
	    
	    XSearchDescriptor xSearchDesc = xSearchable.createSearchDescriptor();
	    xSearchDesc.setSearchString(sName);
	    
	    // Recorremos el documento principal...
	    XInterface res =  (XInterface)xSearchable.findFirst(xSearchDesc);
	
	    boolean bFind = false;
	    
	    if (res != null) {
	    	
	    	bFind = true;
	    	
	    } else {
	    	 // Recorremos las tablas
		    for(int i = 0; i < vTables.size(); i++){
		      
		    	OODocumentTable oODocumentTable = (OODocumentTable) vTables.get(i);
		    	XTextTableCursor xTableCursor = oODocumentTable.getCursor();
		    	xTableCursor.gotoCellByName("A1", false);
		      
		    	boolean bExit = false;
		      	while(!bExit){
			        
		      		XText xCellText = 
			        UnoRuntime.queryInterface( XText.class,
			            oODocumentTable.getTable().getCellByName(xTableCursor.getRangeName() ));
			        
		      		// A table cell matches only when its whole text is exactly the marked name. A
		      		// name with other text around it in a cell is not found by this loop.
		      		if(xCellText.getString().equals(sName)){
		      			
			        	bExit = true;
			        	bFind = true;
			        
		      		} else {
			        
		      			// The walk through a table ends when goRight reports that the cursor could
		      			// not move.
		      			bExit = !xTableCursor.goRight( (short) 1, false);
		      		}
			    }
		    } 
	    }
	    
	    if (bFind) 
	    	System.out.println("Variable encontrada: "+sNam + "\n");
	    
     return bFind;
	}
	
	/**
	 * Replaces every occurrence with plain text by passing type code 0 to replaceVariable; the
	 * other arguments are unused for that type.
	 */
	public static void replaceVariableNormal(XTextDocument xTextDocument, 
			XTextViewCursor xTextCursor, 
			String sName, 
			String sValue, 
			String sMark,
			Vector vTables) {
		
		replaceVariable(xTextDocument, 
				xTextCursor, 
				sName, 
				sValue, 
		        sMark, 
		        true, 0, 
		        null, 
		        null, 
		        null, 
		        false, 
		        null, 
		        null, 
		        false);
	}
	  
	  /**
	   * Forwards type code 3 along with the style, alignment and protection arguments.
	   */
	  public static void replaceVariableParagraph(XTextDocument xTextDocument, 
			  XTextViewCursor xTextCursor, 
			  String sName, 
			  String sValue, 
			  String sMark, 
			  Vector vTables, 
			  String sStyle, 
			  String sAlign, 
			  boolean bIsProtected) {
		  
		  replaceVariable(xTextDocument, 
				  xTextCursor, 
				  sName, 
				  sValue, 
			      sMark, 
			      true, 3, 
			      null, 
			      null, 
			      null, 
			      false, 
			      sStyle, 
			      sAlign, 
			      bIsProtected);
	  }
	  
	  /**
	   * Forwards type code 1 and the separators so that each occurrence is turned into a table.
	   */
	  public static void replaceVariableTable(XTextDocument xTextDocument, 
			  XTextViewCursor xTextCursor, 
			  String sName, 
			  String sValue, 
			  String sMark, 
			  String sColumnSeparator, 
			  String sRowSeparator, 
			  String sFormatTable, 
			  boolean bAutoFit, 
			  Vector vTables) {
       
		  replaceVariable(xTextDocument, 
				  xTextCursor, 
				  sName, 
				  sValue, 
				  sMark, 
			      true, 1, 
			      sColumnSeparator, 
			      sRowSeparator, 
			      sFormatTable, 
			      bAutoFit, 
			      null, 
			      null, 
			      false);	  
	  }
	  
	  
	/**
	 * Forwards type code 2; sPath is the image URL passed to insertImage.
	 */
	public static void replaceVariableImage(XTextDocument xTextDocument, 
			XTextViewCursor xTextCursor, 
			String sName, 
			String sPath, 
			String sMark, 
			Vector vTables) {
    
		replaceVariable(xTextDocument, 
				xTextCursor, 
				sName, 
				sPath, 
		        sMark, 
		        true, 2, 
		        null, 
		        null, 
		        null, 
		        false, 
		        null, 
		        null, 
		        false);
	}

	

	  /**
	   * Finds every occurrence of the marked name in order and returns how many there were. If
	   * bReplace is true, each occurrence is replaced according to nType. For example, two matches
	   * of $$NOMBRE$$ with type 0 both become sValue, and the method returns 2.
	   */
	  protected static int replaceVariable(XTextDocument xTextDocument, 
			  XTextViewCursor xTextCursor, 
			  String sNam, 
			  String sValue, 
			  String sMark, 
			  boolean bReplace, 
			  int nType, 
			  String sColumnSeparator, 
			  String sRowSeparator, 
			  String sFormatTable, 
			  boolean bAutoFit, 
			  String sStyle, 
			  String sAlign, 
			  boolean bIsProtected) {
	    
		  String sName = sMark+sNam+sMark;
	    
		  int nOccurence = 0;
	    	    
		  XSearchable xSearchable = UnoRuntime.queryInterface (
						  XSearchable.class, xTextDocument);

		  XSearchDescriptor xSearchDesc = xSearchable.createSearchDescriptor();
		  xSearchDesc.setSearchString(sName);
		    
		    XInterface res =  (XInterface)xSearchable.findFirst(xSearchDesc);
		    
		    if (res != null) {
		    	
		        nOccurence++;
		        XTextRange rango =  UnoRuntime.queryInterface(XTextRange.class, res);
		        
		        if (bReplace) {
		        
		        	/*Le pedimos una insercion de texto*/
		        	if(nType == 0){
		        	
		        		// Setting the string makes the range cover the new value, so the next
		        		// search starts after the inserted text.
		        		rango.setString(sValue);
		        	
		        	/*Le pedimos una insercion de tabla*/	
		        	} else if(nType == 1){
		          
		        		// For a table or image, the marker text is removed first and the view
		        		// cursor is moved there, because the new content is inserted at the cursor
		        		// and not into the range.
		        		rango.setString("");
		        		xTextCursor.gotoRange(rango, false);
		          
		        		convertTextToTable(xTextDocument, xTextCursor, sValue, sRowSeparator, sColumnSeparator);
		          
		        		/*Le pedimos una insercion de imagen*/
		        	} else if(nType == 2){
		        
		        		rango.setString("");
		        		xTextCursor.gotoRange(rango, false);

		        		insertImage(sValue, xTextDocument, xTextCursor.getEnd());
		          
		        	} 
		        }
		        
		        XTextRange rangoActual = rango;
		        
		        while (res != null) {
		        
		        	// findNext continues from the last replaced range, so a value that cannot
		        	// match the marked name keeps the search moving forward until no match is
		        	// left.
		        	res = (XInterface)xSearchable.findNext(rangoActual, xSearchDesc);
		        
		        	if (res != null) {
		          
		        		nOccurence++;
		        		rangoActual =  UnoRuntime.queryInterface(XTextRange.class, res);
		        		
		        		if (bReplace) {
		            
		        			/*Le pedimos una insercion de texto*/
		        			if(nType == 0){
		              
		        				rangoActual.setString(sValue);
		        			
		        			/*Le pedimos una insercion de tabla*/
		        			} else if(nType == 1){
		            	
		        				rangoActual.setString("");
		        				xTextCursor.gotoRange(rangoActual, false);
		            
		        				convertTextToTable(xTextDocument, xTextCursor, sValue, sRowSeparator, sColumnSeparator);
		            
		        			/*Le pedimos una insercion de imagen*/
		        			} else if(nType == 2){
		              
		        				rangoActual.setString("");
		        				xTextCursor.gotoRange(rangoActual, false);

		        				insertImage(sValue, xTextDocument, xTextCursor.getEnd());
		            
		        			} 
		        		}
		          }
		        }

		        return (nOccurence);
		    }
		    
		    // Reached only when findFirst finds nothing, so the count is 0.
		    return (nOccurence);
	  }

	  
	  
	  /**
	   * Inserta imagen desde un URL donde se encuentra la imagen
	   * 
	   * @param imageName
	   * @param document
	   * @param bookmark
	   */
	  private static void insertImage(String imageName, XComponent document, XTextRange bookmark) {
		  
		  // (1) INSERT A GRAPHIC OBJECT:

		  try {
		  
			  // Variables
			  String imageUrl = "";
			  // The image is only read to learn its pixel size. OpenOffice itself loads the
			  // graphic from GraphicURL.
			  Image image = null;

			  try
			  {	  
				  // A malformed URL throws an IOException subclass, and it lands in the outer
				  // catch with image set to null.
				  URL url = new URL(imageName);

				  InputStream	is = null;

				  try
				  {
					  is = url.openStream();
				  }
				  catch(IOException e)
				  {
					  e.printStackTrace();
				  }

				  if(is != null)
				  {
					  if(imageName.indexOf("file:///") != -1)
						  imageUrl = imageName.replace('\\', '/');
					  else
						  imageUrl = imageName;

					  // Tenemos inputStream
					  try {
						  // ImageIO.read returns null when no reader supports the format, and the
						  // image then gets the fallback size below.
						  image = ImageIO.read(is);
					  } finally {
						  is.close();
					  }
				  }
			  }
			  catch(IOException e)
			  {
				  image=null;
				  e.printStackTrace();
			  }

			  // Defaults for any image
			  // Heights and widths are inserted 
			  // in 100:ths of a mm, i.e. 100 = 1mm x 1mm
			  short horiOrient  = 3;	// left
			  short vertOrient  = 1;	// top
			  int widthR      = 100;
			  int heightR     = 100;
			  // Each pixel becomes 20 hundredths of a millimetre. For example, a 300x150 image
			  // gives 6000x3000, which is 60 mm by 30 mm.
			  int enlargement = 20; 	

			  if(image != null)
			  {
				  widthR = image.getWidth(null) * enlargement;
				  heightR = image.getHeight(null) * enlargement;

				  image.flush();
			  }else
			  {
				  // An unreadable or missing image still gets a graphic object, sized at 2 mm by 2
				  // mm.
				  widthR = 200;
				  heightR = 200;
			  }

			  TextContentAnchorType oTCAT = null;
			  WrapTextMode oWTM = null;

			  XMultiServiceFactory xWriterFactory = 
			  UnoRuntime.queryInterface( XMultiServiceFactory.class, document );

			  Object                 graphicObject;       
			  XPropertySet           xPropSet;
			  XTextContent           xGraphicObjectTextContent;

			  // The graphic is created through the document's own service factory, so it belongs
			  // to this document and can be inserted into its text.
			  graphicObject = xWriterFactory.createInstance( "com.sun.star.text.GraphicObject" );

			  xPropSet = UnoRuntime.queryInterface( 
					  XPropertySet.class, graphicObject );

			  xPropSet.setPropertyValue( "GraphicURL", imageUrl );

			  xPropSet.setPropertyValue( "HoriOrient", new Short( horiOrient ) );
			  xPropSet.setPropertyValue( "VertOrient", new Short( vertOrient ) );
			  xPropSet.setPropertyValue( "Width", new Integer( widthR ) );
			  xPropSet.setPropertyValue( "Height", new Integer( heightR ) );

			  xPropSet.setPropertyValue( "AnchorType", oTCAT );
			  xPropSet.setPropertyValue( "TextWrap", oWTM );

			  xGraphicObjectTextContent = UnoRuntime.queryInterface( 
					  XTextContent.class, graphicObject );

			  // set to object as left aligned 
			  bookmark.getText().insertTextContent( bookmark, xGraphicObjectTextContent, false );		
		  }
		  catch(com.sun.star.uno.Exception e) {

			  e.printStackTrace();
		  }
	  }

	  
	  
	  /**
	   * Builds a table from delimited text in two passes. The first pass counts the rows and the
	   * widest row, the table is then created at the cursor, and the second pass writes each token
	   * into its cell by name. It holds the class lock so that no other call can swap the shared
	   * table between creation and filling.
	   */
	  private static synchronized void convertTextToTable(XTextDocument xTextDocument, 
			  XTextViewCursor xTextCursor, 
			  String sText, 
			  String sSeparatorRow, 
			  String sSeparatorCol){
	    
	    int nCol = 0;
	    int nRow = 0;
	    char nColChar = (char) 64;  // one before 'A'
//	  Split by Rows
	    String sRow;
	    // StringTokenizer treats every character of the separator as a delimiter and skips empty
	    // tokens, so ";;" does not create an empty row.
	    StringTokenizer stringTokenizerRow = new StringTokenizer(sText, sSeparatorRow, false);
	    while (stringTokenizerRow.hasMoreElements()) {
	      sRow = stringTokenizerRow.nextToken();
	     
	      StringTokenizer stringTokenizerCol = new StringTokenizer(sRow, sSeparatorCol, false);
	      nRow++;
	      int nColFila = 0;
	      
	      //  Split by Cols
	      while (stringTokenizerCol.hasMoreElements()) {
	        stringTokenizerCol.nextToken();
	        nColFila++;

	      }
	      // The table is as wide as the longest row, and shorter rows leave their right-hand cells
	      // empty. For example, "a,b;c" gives 2 rows by 2 columns, with A1=a, B1=b, A2=c and B2
	      // empty.
	      nCol = Math.max(nCol, nColFila);
	    }

	    // create table
	    createTable(xTextDocument, xTextCursor, nRow, nCol);
	    
	    // put the strings into the table, column for column
	    nRow=0;
	    String sContentCell;
	    StringTokenizer stringTokenizerRow2 = new StringTokenizer(sText, sSeparatorRow, false);
	    while (stringTokenizerRow2.hasMoreElements()) {
	      sRow = stringTokenizerRow2.nextToken();
	      StringTokenizer stringTokenizerCol2 = new StringTokenizer(sRow, sSeparatorCol, false);
	      nRow++;
	      // The column letter is reset for each row and advanced before use, so the first token
	      // goes into column A.
	      nColChar = (char) 64; // one before 'A'
	      while (stringTokenizerCol2.hasMoreElements()) {
	        nColChar++;
	        sContentCell = stringTokenizerCol2.nextToken();
	        // The cell name is the column letter followed by the 1-based row number, for example
	        // B3.
	        String sCellName = "" + nColChar + String.valueOf(nRow);
	        insertIntoCell(sCellName, sContentCell);
	      }
	    }
	  }

	  /**
	   * Creates a rows by columns text table and inserts it at the view cursor. It then stores the
	   * table in the shared field, where insertIntoCell writes into it.
	   */
	  private static void createTable(XTextDocument xTextDocument, 
			  XTextViewCursor xTextCursor, 
			  int nRows, 
			  int nColumns) {
	    
		  try {
		    
			  XMultiServiceFactory mxDocFactory = UnoRuntime.queryInterface(
					  XMultiServiceFactory.class, xTextDocument);
		    
			  Object table = mxDocFactory.createInstance("com.sun.star.text.TextTable");
			  m_oXTextTable  = UnoRuntime.queryInterface(XTextTable.class,table);
		      
			  // A UNO text table has to be initialized with its size before it is inserted into
			  // the document.
			  m_oXTextTable.initialize(nRows, nColumns);
		      
			  XText xText = xTextDocument.getText();
			  // With absorb set to false, the table is inserted at the cursor position and the
			  // text there is kept.
			  xText.insertTextContent(xTextCursor, m_oXTextTable, false);
			  m_oXTextTable.createCursorByCellName("A1");
	    
		  } catch(com.sun.star.uno.Exception e){

			  e.printStackTrace();
		  }
	  }

	  



	  /**
	   * Replaces the text of the named cell in the most recently created table.
	   */
	  private static void insertIntoCell(String sCellName, String sText) {
	    XText xCellText = 
	    UnoRuntime.queryInterface( XText.class, m_oXTextTable.getCellByName(sCellName ));
	 
	    XTextCursor xCellCursor = xCellText.createTextCursor();
	    xCellCursor.setString(sText);
	  }
	  
	  /**
	   * Applies the named autoformat to the most recently created table; an unknown format name is
	   * only printed.
	   */
	  public void formatTable(String sFormat){
	      try{
	      XAutoFormattable xAutoFormattable = UnoRuntime.queryInterface (
	              XAutoFormattable.class, m_oXTextTable );
	      xAutoFormattable.autoFormat(sFormat);
	    } catch (com.sun.star.lang.IllegalArgumentException e){
	    	e.printStackTrace();
	    }
	  }
}
