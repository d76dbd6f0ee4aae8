package es.pelvovio.plataforma.logs;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.service.IConfiguracionSistemaService;
import es.pelvovio.plataforma.service.log.ILogData;
import es.pelvovio.plataforma.service.log.LogImpl;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Builds one java.util.logging record per call, tagged with the caller's class, method and line
 * number, and writes it through a console or file handler.
 */
public class LogServiceImpl implements ILogService, ApplicationContextAware {
	
    //Ruta de las aplicaciones web	
	private String realPath = null;
	
	// Logger que almacena la informacion de generacion
	private Logger log = Logger.getLogger("logGenerico"); 

	// Conf Sistema
	private IConfiguracionSistemaService confSistema;
	
	static {
		new HashMap<String,String>();
	}
	
	
	/**
	 * realPath stays null until setApplicationContext, setRealPath or the realPath overload of
	 * crearLog sets it.
	 */
	public LogServiceImpl(IConfiguracionSistemaService confSistema){
		this.confSistema = confSistema;
	}
	
	public LogServiceImpl(IConfiguracionSistemaService confSistema, String realPath){
		this.realPath = realPath;
		this.confSistema = confSistema;
	}
	
	/**
     * Asigna el formato de los mensajes del Handler
     *
     * @param (Logger) Logger
     * @param (Handler) Handler a modificar
     * @param (string)  formato a aplicar
     * @return  Logger que devolvemos
     */
    private Logger cambiarFormatoLog(Logger  log ,Handler hdl,final String formatStr){
    	// Sobreescribimos el metodo format del Formatter para dar el formato que deseamos
    	hdl.setFormatter(new Formatter(){
    		// Ignores the record it receives and always returns formatStr, the text fixed when the
    		// handler was built, so each handler prints exactly one preformatted line.
    		public String format(LogRecord record){
    			return formatStr;
    		}
    	});
    	// Returns the same logger it was given, now carrying hdl.
    	log.addHandler(hdl);
    	
    	return log;
        
    }
    
    /**
     * Formateamos el log.
     *
     * @param (LogRecord) Record que queremos generar
     * @param (String)  usuario
     * @param (int)  numeroLinea
     *
     * @return  String que se volcara en el LOG
     */
    private String getStrFormatDefault (LogRecord record,String usuario,int numeroLinea){
    	//Formato de la fecha
    	SimpleDateFormat ft = 
    	      new SimpleDateFormat ("dd-MM-yyyy HH:mm");
    	
    	// Transformamos la fecha a String dependiendo del formato
    	String strFechaLog=ft.format(record.getMillis());
    	
    	// Get the sequence number
    	record.getSequenceNumber();
    	
    	//Formato del log
    	return "["+strFechaLog+"] "+record.getLevel()+"  :  "
    	+"["+record.getSourceClassName()+" : "+record.getSourceMethodName()+" : "+numeroLinea+"] "+record.getMessage()+//
    	(usuario!=null?" - USUARIO: - " + usuario:"")+//
    	"\n";
    	
    }
    

	/**
     * Crea un Log del sistema con el nivel de error indicado
     * 
     * Este metodo tiene que cogre el nombre de la clase que lo llama, el metodo que la hace
     * y tambien el numero de linea en la que se ejecuta
     *
     * @param (String) mensaje mensaje a insertar en el log
     *
     * @return ILogData 
     */
    public ILogData crearLog(
            String mensaje
    ){
    	// Para saber quien me ha llamado
        try{
            // The stack trace is the only source of the caller here. Element 0 is this method and
            // element 1 is whoever called crearLog. Moving these lines into a helper would shift
            // the index by one.
            throw new Exception("Para saber quien me ha llamado");
         }catch(Exception e){
            String claseLlamante = e.getStackTrace()[1].getClassName();
            String metodoLlamante = e.getStackTrace()[1].getMethodName();
            int numeroLinea=e.getStackTrace()[1].getLineNumber();
            try{
                // Defaults are no user, nivel 2 (INFO), tipo 2 (file), no config file, and message
                // looked up in the bundle.
                return crearLogCompleto(mensaje,claseLlamante,metodoLlamante,numeroLinea,null,ILogData.INFO,ILogData.TIPO_FICHERO,null,true);
            }catch(ArchitectureException ex){
            	System.out.println(mensaje);
            }catch(BusinessException be){
            	System.out.println(mensaje);
            	
            }
            // Reached only when crearLogCompleto throws. The raw message has already gone to
            // standard output.
            return null;
         }
        
    }
    
    /**
     * Crea un Log del sistema con el nivel de error indicado
     * 
     * Este metodo tiene que cogre el nombre de la clase que lo llama, el metodo que la hace
     * y tambien el numero de linea en la que se ejecuta
     *
     * @param (String) mensaje mensaje a insertar en el log
     * @param (boolean) indica si cogemos la traduccion del mensaje a traves del Bundle de Mensajes.
     * 
     * @return ILogData 
     */
    public ILogData crearLog(
            String mensaje
             ,boolean resBundle
    ){
    	// Para saber quien me ha llamado
        try{
            throw new Exception("Para saber quien me ha llamado");
         }catch(Exception e){
            String claseLlamante = e.getStackTrace()[1].getClassName();
            String metodoLlamante = e.getStackTrace()[1].getMethodName();
            int numeroLinea=e.getStackTrace()[1].getLineNumber();
            try{
                // Same as the one-argument form, but resBundle chooses between a bundle lookup and
                // the literal text.
                return crearLogCompleto(mensaje,claseLlamante,metodoLlamante,numeroLinea,null,ILogData.INFO,ILogData.TIPO_FICHERO,null,resBundle);
            }catch(ArchitectureException ex){
            	System.out.println(mensaje);
            }catch(BusinessException be){
            	System.out.println(mensaje);
            	
            }
            return null;
         }
        
    }
    
    
    
    /**
     * Crea un Log del sistema con el nivel de error indicado
     * 
     * Este metodo tiene que cogre el nombre de la clase que lo llama, el metodo que la hace
     * y tambien el numero de linea en la que se ejecuta
     *
     * @param (String) mensaje mensaje a insertar en el log
     * @param (boolean) indica si cogemos la traduccion del mensaje a traves del Bundle de Mensajes.
     * @param (int) nivel nivel deseado para el log. Los niveles son [FATAL, ERROR, WARN, DEBUG, INFO, OFF]
     * 
     * @return ILogData 
     */
    public ILogData crearLog(
            String mensaje
             ,boolean resBundle
             ,int nivel
    ){
    	// Para saber quien me ha llamado
        try{
            throw new Exception("Para saber quien me ha llamado");
         }catch(Exception e){
            String claseLlamante = e.getStackTrace()[1].getClassName();
            String metodoLlamante = e.getStackTrace()[1].getMethodName();
            int numeroLinea=e.getStackTrace()[1].getLineNumber();
            try{
                // Caller-chosen nivel, still written to the file handler (tipo 2).
                return crearLogCompleto(mensaje,claseLlamante,metodoLlamante,numeroLinea,null,nivel,ILogData.TIPO_FICHERO,null,resBundle);
            }catch(ArchitectureException ex){
            	System.out.println(mensaje);
            }catch(BusinessException be){
            	System.out.println(mensaje);
            	
            }
            return null;
         }
    
        
    }
    
    
    
    /**
     * Crea un Log del sistema con el nivel de error indicado
     * 
     * Este metodo tiene que cogre el nombre de la clase que lo llama, el metodo que la hace
     * y tambien el numero de linea en la que se ejecuta
     *
     * @param (String) mensaje mensaje a insertar en el log
     * @param (boolean) indica si cogemos la traduccion del mensaje a traves del Bundle de Mensajes.
     * @param (int) nivel nivel deseado para el log. Los niveles son FINE, FINER , INFO, WARNING, OFF
     * @param (int) tipo tipo de log deseado. Tenemos salida de log en modo TEXTO via FICHERO y CONSOLA
     * @param (String) ficheroConf ruta al fichero de configuracion que se quiere usar. Si no queremos usar ninguna
     * dejamos este valor a null.
     * @param (String) usuario cadena con el usuario que tengamos el sistema
     * 
     * @return ILogData 
     */
    public ILogData crearLog(
    		String mensaje
    		,boolean resBundle
    		,int nivel
    		,int tipo
    		,String ficheroConf
    		,String usuario
    ){
    	// Para saber quien me ha llamado
        try{
        	throw new Exception("Para saber quien me ha llamado");
        }catch(Exception e){
        	String claseLlamante = e.getStackTrace()[1].getClassName();
        	String metodoLlamante = e.getStackTrace()[1].getMethodName();
        	int numeroLinea=e.getStackTrace()[1].getLineNumber();
        	try{
        		// Every option comes from the caller. usuario is appended to the line only when it
        		// is non-null.
        		return crearLogCompleto(mensaje,claseLlamante,metodoLlamante,numeroLinea,usuario,nivel,tipo,ficheroConf,resBundle);
        	}catch(ArchitectureException ex){
        		System.out.println(mensaje);
        	}catch(BusinessException be){
        		System.out.println(mensaje);
        		
        	}
        	return null;
        }
    	
    	
    }
    
    
    
    
    /**
     * Crea un Log del sistema con el nivel de error indicado
     * 
     * Este metodo tiene que cogre el nombre de la clase que lo llama, el metodo que la hace
     * y tambien el numero de linea en la que se ejecuta
     *
     * @param (String) mensaje mensaje a insertar en el log
     * @param (boolean) indica si cogemos la traduccion del mensaje a traves del Bundle de Mensajes.
     * @param (int) nivel nivel deseado para el log. Los niveles son FINE, FINER , INFO, WARNING, OFF
     * @param (int) tipo tipo de log deseado. Tenemos salida de log en modo TEXTO via FICHERO y CONSOLA
     * @param (String) ficheroConf ruta al fichero de configuracion que se quiere usar. Si no queremos usar ninguna
     * dejamos este valor a null.
     * @param (String) usuario cadena con el usuario que tengamos el sistema
     * @param (String) claseLlamante indica desde que clase se ha hecho el llamamiento al log
     * @param (String) metodoLlamante indica el nombre del metodo desde el que se llamo al log
     * @param (int) numeroLinea indica el numero de linea desde donde se llamo
     * 
     * @return ILogData 
     */
    private ILogData crearLogCompleto(
            String mensaje
            ,String claseLlamante
            ,String metodoLlamante
            ,int numeroLinea
            ,String usuario
            ,int nivel
            ,int tipo
            ,String ficheroConf
            ,boolean resBundle
    ) throws BusinessException,ArchitectureException{
    	
    	// Stays null when the nivelDepuracion filter rejects the call or a caught exception ends
    	// it early.
    	ILogData logData=null;
    	
    	// Obtenemos nuestras propiedades para el LOG(log4j.properties)
		    try{
		    	ResourceBundle rsAplicacion = ResourceBundle.getBundle("log4j");
		    	boolean ok=true;
		    	
		    	// A null or "-1" nivelDepuracion lets every level through. Any other value lets
		    	// through only calls with exactly that nivel, e.g. "3" keeps only nivel 3.
		    	String nivelDepuracion = (String)confSistema.getElementoConfiguracion("nivelDepuracion",null);
		    	
		    	// The decimal text of nivel, e.g. 3 gives "3", compared as a string with the
		    	// configured value.
		    	String nivelTexto = new Integer(nivel).toString();
		    	
		    	if(nivelDepuracion==null || "-1".equals(nivelDepuracion) || nivelDepuracion.equals(nivelTexto)){
		    		// Dependiendo del tipo que escojamos el handler cambiara
		    		Handler hdl=null;
		    		// tipo 1 writes to the console. tipo 2 writes to the file named by
		    		// log4j.appender.plataforma.File in the log4j bundle.
		    		switch (tipo){
		    			case ILogData.TIPO_CONSOLA:
		    				// Definimos un consolehandler y le anadimos nuestro formato		
		    				hdl=new ConsoleHandler();
		    				break;
		    			case ILogData.TIPO_FICHERO:
		    				// Creamos un FileHandler y anadimos nuestros estilos
		    				// Datos del log4j
		    				StringBuilder rutaConf = new StringBuilder();
		    				rutaConf.append(rsAplicacion.getString("log4j.appender.plataforma.File"));
		    				// The true flag appends to the existing file. Open failures raise
		    				// IOException, which is handled at the end of the method.
		    				hdl=new FileHandler(rutaConf.toString(),true);
		    				break;
		    				default:
		    					throw new IllegalArgumentException("tipo " + tipo);
		    		}
		    		
		    		if(ok){
		    			// Maps 1 to FINE, 2 to INFO, 3 to WARNING, 4 to FINER and 6 to OFF. Every
		    			// other number, including 5, also maps to OFF.
		    			Level nivelLog=null;
		    			// Dependiendo de los valores que tengamos asignamos el nivel
		    			if(2 == nivel){
		    				nivelLog = Level.INFO;
		    				
		    			}else if(3 == nivel){
		    				nivelLog = Level.WARNING;
		    				
		    			}else if(6 == nivel){
		    				nivelLog = Level.OFF;
		    				
		    			}else if(1 == nivel){
		    				nivelLog = Level.FINE;
		    				
		    			}else if(4 == nivel){
		    				nivelLog = Level.FINER;
		    				
		    			}else{
		    				nivelLog = Level.OFF;
		    			}
		    			
		    			// Cargamos el fichero de mensajes
		    			ResourceBundle rs = ResourceBundle.getBundle("es.pelvovio.plataforma.resources.mensajes_log");
		    			
		    			LogRecord logRecord=null;
		    			
		    			// Comprobamos si queremos los mensajes tal cual se indica o usar los indicados
		    			// en nuestro fichero
		    			if(resBundle){
		    				// Buscamos la clave en nuestro Bundle
		    				// Intentamos obtener el mensaje, sino sacamos el mensaje tal cual
		    				String msj =null;
		    				// A missing key ends the call with BusinessException. The public
		    				// crearLog methods then print the raw message and return null.
		    				try{
		    					msj = rs.getString(mensaje);
		    				}catch(MissingResourceException ex){
		    					// La excepcion nos saca el mensaje al final
		    					hdl.close();
		    					throw new BusinessException(ex.getMessage());
		    				}
		    				logRecord = new LogRecord (nivelLog, msj);
		    				
		    			}else{
		    				// Record que queremos generar
		    				logRecord = new LogRecord (nivelLog, mensaje);
		    				
		    			}
		    			
		    			// Indicar el nombre de la clase y el metodo desde el que se llamo
		    			logRecord.setSourceClassName(claseLlamante);
		    			// Without these the record would name no source. The caller's values put
		    			// the real origin in the output instead of this service.
		    			logRecord.setSourceMethodName(metodoLlamante);
		    			
		    			
		    			
		    				//Formato del log
		    				
							
		    				synchronized (getLog()) {
		    					cambiarFormatoLog(
				    							getLog()
				    							,hdl
				    							,getStrFormatDefault(logRecord,usuario,numeroLinea)
		    					);
		    				
			    			// Obtenemos la clase heredera de Logger que necesitamos
			    			logData=new LogImpl(getLog(),logRecord,hdl);
			    			
			    			// Enviamos datos al sistema
			    			// Eliminamos los Parent Handler que tenga configurado el logger
			    			getLog().setUseParentHandlers(false);
			    			
			    			// logp always uses Level.INFO. nivelLog reaches only the preformatted
			    			// text and the LogRecord given to LogImpl.
			    			if(resBundle && rs!=null){
			    				// Looking the key up again cannot fail here, because the earlier
			    				// lookup would already have thrown.
			    				getLog().logp(Level.INFO, claseLlamante, metodoLlamante, rs.getString(mensaje));
			    			}else{
			    				getLog().logp(Level.INFO, claseLlamante, metodoLlamante, mensaje);
			    			}

			    			getLog().removeHandler(hdl);
		    				}

			    			// Cerramos el Handler
			    			hdl.close();
				    		    			
		    		}else{
		    			System.out.println("La ruta indicada para el guardado de logs no existe");
		    		}
    			}
    	}catch(IOException ioEx){
    		// If the handler cannot be opened or configuration is missing, the raw message goes to
    		// standard output and null is returned.
    		System.out.println(mensaje);
    	}catch(SecurityException secEx){
    		System.out.println(mensaje);
    	}catch(IllegalArgumentException illEx){
    		System.out.println(mensaje);
    	}catch(MissingResourceException missEx){
    		System.out.println(mensaje);
    	}

    	return logData;    	
    }


	public void setApplicationContext(ApplicationContext contexto)
			throws BeansException {
		// Inyectamos el Path de la aplicacion
		try {
			// Spring resolves "/" against the web application root. getFile throws IOException
			// when that root is not a plain directory, and realPath then keeps its previous value.
			this.realPath = contexto.getResource("/").getFile().getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	public String getRealPath() {
		return realPath;
	}

	public void setRealPath(String realPath) {
		this.realPath = realPath;
	}

	/**
	 * Overwrites realPath on this shared instance for every later caller. Unlike the other
	 * overloads, failures print a stack trace rather than the message.
	 */
	@Override
	public ILogData crearLog(String mensaje, boolean resBundle, int nivel,
			String realPath) {
		
		 this.realPath = realPath;
		// Para saber quien me ha llamado
	        try{
	            throw new Exception("Para saber quien me ha llamado");
	         }catch(Exception e){
	            String claseLlamante = e.getStackTrace()[1].getClassName();
	            String metodoLlamante = e.getStackTrace()[1].getMethodName();
	            int numeroLinea=e.getStackTrace()[1].getLineNumber();
	            try{
	                return crearLogCompleto(mensaje,claseLlamante,metodoLlamante,numeroLinea,null,nivel,ILogData.TIPO_FICHERO,null,resBundle);
	            }catch(ArchitectureException ex){
	            	ex.printStackTrace();
	            }catch(BusinessException be){
	            	be.printStackTrace();
	            	
	            }
	            return null;
	         }
	    
	}


	/**
	 * @param log the log to set
	 */
	void setLog(Logger log) {
		// Package-private so code in the same package can swap the logger.
		this.log = log;
	}

	/**
	 * @return the log
	 */
	Logger getLog() {
		return log;
	}

}
