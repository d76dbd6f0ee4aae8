package es.pelvovio.plataforma.comunes.log;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.SystemException;
import es.pelvovio.plataforma.resources.ConstantesBean;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import org.apache.log4j.HTMLLayout;
import org.apache.log4j.Level;
import org.apache.log4j.PatternLayout;
import org.apache.logging.log4j.Logger;

/**
 *
 * <p>Title: LogBean.java</p>
 * <p>Description: It is the bean handling events Log tasks</p>
 *
 */
public class LogBean {
    protected static final boolean APPEND=true;
    /* Atributos Final y Static */
    protected static final String OPERACIONOK   = "0";
    protected static final String OPERACIONFAIL = "-1";
    protected static final String EMPTY_STRING = "";

    /**
     * These are the message types accepted by getInserLog(String, String, int). That method maps
     * them to log4j levels, and it also treats 4 as DEBUG.
     */
    protected static final int ERROR       = 1;
    protected static final int WARNING     = 2;
    protected static final int INFORMATION = 3;
    
    /**
     * getBundle throws MissingResourceException at construction if either bundle cannot be found.
     */
    protected ResourceBundle resBundMensajes=ResourceBundle.getBundle("es.pelvovio.plataforma.resources.mensajes");
    protected ResourceBundle resBundLog=ResourceBundle.getBundle("es.pelvovio.plataforma.resources.log");
    /**
     * This runs in every constructor. A missing key throws MissingResourceException, and a
     * non-numeric value throws NumberFormatException, so the bean cannot be created at all.
     */
    protected Integer formatoLog=Integer.valueOf(resBundLog.getString("LOG_012_FORMATO_LOG_PATTERN"));
    
    protected String codigoError = null;

    protected String mensajeError = null;
    
    protected Long userID; 
    protected int traza;
    
    /**
     * This default goes into every ArchitectureException thrown by the file loggers.
     */
    protected int tipoMensaje = ERROR;
    
    /**
     * Constructor without parameters
     */
    public LogBean() {
        this.userID                = ConstantesBean.L_NULL_CONSTANT;
        // Every new bean starts with the success code "0" and an empty message.
        this.codigoError           = OPERACIONOK;
        this.mensajeError          = EMPTY_STRING;
        this.tipoMensaje           = ERROR;        
    }
    
    /**
     * Constructor with ID param
     * 
     * @param userID
     */
    public LogBean(Long userID) {        
        this.userID                = userID;        
        this.codigoError           = OPERACIONOK;
        this.mensajeError          = EMPTY_STRING;
        this.tipoMensaje           = ERROR;
    }
    
    /**
     * Constructor with ID param and tipoTraza param
     * 
     * @param userID
     * @param tipoTraza
     */
    public LogBean(Long userID,int tipoTraza) {        
        this.userID                = userID;       
        this.codigoError           = OPERACIONOK;
        this.mensajeError          = EMPTY_STRING;
        this.tipoMensaje           = ERROR;
        // tipoTraza selects between file and console tracing. See the LOGGER_FICHERO and
        // LOGGER_CONSOLA checks below.
        this.traza                 = tipoTraza;     				 
    }

    /**
     * Returns Operation fail code ("-1")
     * @return OPERACIONFAIL
     */
    public String getOPERACIONFAIL() {
        return OPERACIONFAIL;
    }
    /**
     * Returns Operation ok code ("0")
     * @return OPERACIONOK
     */
    public String getOPERACIONOK() {
        return OPERACIONOK;
    }
    
    /**
     * Returns code error
     * @return codigoError
     */
    public String getCodigoError() {
        return this.codigoError;
    }    
    
    /**
     * Returns message error
     * @return mensajeError
     */
    public String getMensajeError() {        
       return this.mensajeError;        
     }
    
    /*
     * Sets code error
     */
    public void setCodigoError(String codigoError) {        
        this.codigoError = codigoError;
        }
    
    /*
    * Sets message error
    */
    public void setMensajeError(String mensajeError) {        
       this.mensajeError = mensajeError;        
     }
    
    /**
     * Builds the Excepcion message to register File log
     * Returns The excepcion message
     */
    private String obtenerMensajeExcepcion (SystemException excepcion) {
        StringBuilder mensajeBuilder = new StringBuilder();
        // A null exception message is appended as the text "null".
        mensajeBuilder.append(excepcion.getMessage());    
        return mensajeBuilder.toString();
    }

    /**
     * Return the constant traza
     */
     public int getTraza()
     {
      	return traza;
     }
     
    /**
     * Sets the constant value traza
     */
     public void setTraza(int traza)
     {
       	this.traza = traza;
     }
    
    /**
     * Intentionally does nothing.
     */
      public void activarLogger(Logger log,Level level)           
      {
    	
      }
     	  
    
      /**
       * Returns the String with the name and the line of the
       * method that generated a determined error.
       * @return String String with the name of the method and line which generates the error
       */
      public String getCurrentMethodName() {
         // Walks the current stack trace to build "Class.method:line" for whoever called this
         // method. When it is called from a catch block in this class, the result names that
         // LogBean method, not the application method.
         ByteArrayOutputStream ostr = new ByteArrayOutputStream();
         PrintWriter writer = new PrintWriter (ostr);

         (new Throwable()).printStackTrace (writer);
         writer.flush();
         String metodoError = ostr.toString();
         writer.close();
         StringTokenizer tok = new StringTokenizer(metodoError,"\n");
         // The first line of the trace is the Throwable header and the second is this method's own
         // frame. The third token read is the caller's frame.
         String l = tok.nextToken();
         l = tok.nextToken();
         l = tok.nextToken();
         // This assumes the frame ends in "(File.java:NN)". For example, "\tat
         // pkg.Cls.met(Cls.java:42)" splits on ":" into "\tat pkg.Cls.met(Cls.java" and "42)", and
         // cutting at ")" gives "42". A frame with no ":" leaves no second token, so nextToken
         // throws NoSuchElementException.
         tok = new StringTokenizer(l,":");
         String l2 = tok.nextToken();
         l2 = tok.nextToken();
         tok = new StringTokenizer(l2,")");
         String vLinea = tok.nextToken();
         StringTokenizer tok1 = new StringTokenizer(metodoError,"\n");
         String l1 = tok1.nextToken();
         l1 = tok1.nextToken();
         l1 = tok1.nextToken();
         // Trimming and splitting on space, "<" and "(" turns "at pkg.Cls.met(Cls.java:42)" into
         // "at" and "pkg.Cls.met". The second token is kept, so the result here is
         // "pkg.Cls.met:42".
         tok1 = new StringTokenizer(l1.trim()," <(");
         String t = tok1.nextToken();
         t = tok1.nextToken();
         return t+":"+vLinea;
      }

    /**
     * Print log message using the log console
     * @param metodoActual
     * @param level
     * @param patron
     * @param logMensaje
     * @return logger
     */
      public Logger imprLoggerConsola(String metodoActual, Level level,String patron,String logMensaje)
        {
        Logger logger=Log.getLog(LogBean.class);
        // The method tag is added only when metodoActual is not exactly "". A null tag is not
        // equal to "", so it is prefixed as "[null]: ".
        if (!"".equals(metodoActual)) {
        	logMensaje = "["+metodoActual+"]: "+logMensaje;
        }
        // These cases are log4j 1.x Level integer values: TRACE 5000, DEBUG 10000, INFO 20000,
        // WARN 30000, ERROR 40000. Any other level, such as FATAL, OFF or ALL, matches no case and
        // nothing is logged.
        switch (level.toInt())                    
        {
            case Level.TRACE_INT:logger.trace(logMensaje);break;
            case Level.DEBUG_INT:logger.debug(logMensaje);break;
            case Level.INFO_INT:logger.info(logMensaje);break;
            case Level.WARN_INT:logger.warn(logMensaje);break;
            case Level.ERROR_INT:logger.error(logMensaje);break;
        
        }         
        // The logger is returned so the caller can write further messages to it.
        return logger;		
        }
    
    /**
     * Print log message using the log files
     * @param level
     * @param pattern extract log information
     * @param filename
     * @return logger
     * @throws ArchitectureException
     */
    private Logger imprLoggerFichero(String metodoActual, Level level,String patron,String fileName,String logMensaje) throws ArchitectureException
    {
      Logger logger=Log.getLog(LogBean.class);
       PatternLayout layOut=new PatternLayout(patron);
      try
      {
        if (!"".equals(metodoActual)) {
        	logMensaje = "["+metodoActual+"]: "+logMensaje;
        }
        switch (level.toInt()) {
            case Level.TRACE_INT:logger.trace(logMensaje);break;
            case Level.DEBUG_INT:logger.debug(logMensaje);break;
            case Level.INFO_INT:logger.info(logMensaje);break;
            case Level.WARN_INT:logger.warn(logMensaje);break;
            case Level.ERROR_INT:logger.error(logMensaje);break;        
        }
      }
      catch(Exception e)
      {      
          // Any failure while logging is turned into an ArchitectureException that carries this
          // bean's userID and its tipoMensaje field. Public callers catch it and fall back to the
          // console.
          throw new ArchitectureException(resBundMensajes.getString("MENS_005_ERROR_CREAR_FICHERO"),userID,tipoMensaje);
      }   
      return logger;
    }
    
    /**
     * Print log message using the log files stored with HTML format
     * @param level
     * @param pattern extract log information
     * @param filename
     * @return logger
     * @throws ArchitectureException
     */
    private Logger imprLoggerHTML(String metodoActual, Level level,String patron,String fileName,String logMensaje) throws ArchitectureException
    {
      Logger logger=Log.getLog(LogBean.class);
      //Instantiating the LogHTML Layout object                     
      HTMLLayout layout = new HTMLLayout();
      layout.setTitle("["+fileName+"]");
         
      try
      {        	 
    	  if (!"".equals(metodoActual)) {
          	logMensaje = "["+metodoActual+"]: "+logMensaje;
          }
        switch (level.toInt()) {
            case Level.TRACE_INT:logger.trace(logMensaje);break;
            case Level.DEBUG_INT:logger.debug(logMensaje);break;
            case Level.INFO_INT:logger.info(logMensaje);break;
            case Level.WARN_INT:logger.warn(logMensaje);break;
            case Level.ERROR_INT:logger.error(logMensaje);break;        
        }         
      }
      catch(Exception e) {
          throw new ArchitectureException(resBundMensajes.getString("MENS_005_ERROR_CREAR_FICHERO"),userID,tipoMensaje);
      } 
      return logger;
    }
    
    /**
     * log the Backtrace occurred, sending the exception
     * @param excepcion
     */
    public void getInserBackTrace(SystemException excepcion) throws ArchitectureException
   {  
       Writer result = new StringWriter();// String result in writer
       PrintWriter printWriter = new PrintWriter(result);
       excepcion.printStackTrace(printWriter);
       String mensaje=result.toString();
       // The whole printed stack trace, including any causes it lists, is logged at DEBUG. A
       // missing LOG_010 key propagates as MissingResourceException, not as ArchitectureException.
       imprLoggerFichero("",Level.DEBUG,ConstantesBean.PATRON_LOG,resBundLog.getString("LOG_010_FICHERO_BACKTRAZA"),mensaje);
   }
    
    /**
     * log the Backtrace occurred, sending method name and exception
     * @param metodoActual method name
     * @param excepcion
     */
   public void getInserBackTrace(String metodoActual, SystemException excepcion) throws ArchitectureException
   {       
       Writer result = new StringWriter();// String result in writer
       PrintWriter printWriter = new PrintWriter(result);
       excepcion.printStackTrace(printWriter);       
       String mensaje=result.toString();
      imprLoggerFichero(metodoActual,Level.DEBUG,ConstantesBean.PATRON_LOG,resBundLog.getString("LOG_010_FICHERO_BACKTRAZA"),mensaje);
   }

    /**
     * Log the managed exception sending the exception
     * @param excepcion thrown
     */
    public void getInserLog(SystemException excepcion)
   {
       try
       {
        getInserLogFichero("",excepcion);
       }        
       catch(ArchitectureException archEx)  
        {         
         // The fallback writes a DEBUG message with the exception text and the file logging
         // error, tagged by getCurrentMethodName, which names this LogBean method and its line.
         imprLoggerConsola(getCurrentMethodName(), Level.DEBUG,ConstantesBean.PATRON_TRAZA,obtenerMensajeExcepcion(excepcion)+" "+archEx.getMessage());
        } 
      }
    
    /**
     * Log the managed exception sending the exception and log format
     * @param excepcion 
     * @param fLog (Log format)
     */
    public void getInserLog(SystemException excepcion,Integer fLog)
   {
       // This sets the instance's format for this call only. The previous format is restored
       // afterwards.
       Integer formatoPrevio=formatoLog;
       formatoLog=fLog;
       try
       {
        getInserLogFichero("",excepcion,resBundLog.getString("LOG_005_FICHERO_LOG"));
       }        
       catch(ArchitectureException archEx)  
        {         
         imprLoggerConsola(getCurrentMethodName(), Level.DEBUG,ConstantesBean.PATRON_TRAZA,obtenerMensajeExcepcion(excepcion)+" "+archEx.getMessage());
        } 
       finally
        {
         formatoLog=formatoPrevio;
        }
      }
    
    /**
     * Log the managed exception sending the name of the method and the exception
     * @param metodoActual 
     * @param excepcion
     */
    public void getInserLog(String metodoActual, SystemException excepcion)
   {
       try
       {
        getInserLogFichero(metodoActual,excepcion);
       }        
       catch(ArchitectureException archEx)  
        {
         imprLoggerConsola(getCurrentMethodName(), Level.DEBUG,ConstantesBean.PATRON_TRAZA,obtenerMensajeExcepcion(excepcion)+" "+archEx.getMessage());
        } 
      }
    
    /**
     * Log the managed exception sending the name of the method and the log format
     * @param metodoActual 
     * @param fLog (Log format)
     * @param excepcion
     */
    public void getInserLog(String metodoActual, SystemException excepcion,Integer fLog)
   {
       // The format applies to this call only, as in getInserLog(excepcion, fLog).
       Integer formatoPrevio=formatoLog;
       formatoLog=fLog;
    
       try
       {
        getInserLogFichero(metodoActual,excepcion,resBundLog.getString("LOG_005_FICHERO_LOG"));
       }        
       catch(ArchitectureException archEx)  
        {
         imprLoggerConsola(getCurrentMethodName(), Level.DEBUG,ConstantesBean.PATRON_TRAZA,obtenerMensajeExcepcion(excepcion)+" "+archEx.getMessage());
        } 
       finally
        {
         formatoLog=formatoPrevio;
        }
      }

    /**
     * Log the managed exception sending the name of the method, the message and the type of the message
     * @param metodoActual method name
     * @param mensaje message
     * @param tipoMensaje message type
     */
    public void getInserLog(String metodoActual, String mensaje, int tipoMensaje)
   {
       Level nivel=Level.DEBUG;
       
       try
       {

       // The rule is 1 → ERROR, 2 → WARN, 3 → INFO, and 4 or any other value → DEBUG. The
       // tipoMensaje parameter shadows the field here, so the exception thrown on failure still
       // carries the field's value.
       switch(tipoMensaje) {
         case ERROR :nivel = Level.ERROR;
                     break;
         case WARNING :nivel = Level.WARN;
               break;
         case INFORMATION :nivel = Level.INFO;
                     break;
         case ConstantesBean.DEBUG :nivel = Level.DEBUG;
               break;
         default :nivel = Level.DEBUG;                               
     }
         
       StringBuilder mensajeTotal = new StringBuilder();
       
       // Adding the actual date to the message
       Date fechaActual=new Date();                    
       // The prefix is the time in brackets, then day.month.year, then one space before the
       // message.
       SimpleDateFormat formato = new SimpleDateFormat("[HH:mm:ss] dd.MM.yyyy");
       String hoy = formato.format(fechaActual);
       hoy=hoy+" ";
       mensajeTotal.append(hoy);
       
       mensajeTotal.append(mensaje);
       // The file name comes from the log bundle. A missing key throws MissingResourceException,
       // which this catch does not handle, so it reaches the caller.
       imprLoggerFichero(metodoActual,nivel,ConstantesBean.PATRON_LOG,resBundLog.getString("LOG_005_FICHERO_LOG"),mensajeTotal.toString());
       }
       catch(ArchitectureException ex)
       {
         imprLoggerConsola(metodoActual, nivel,ConstantesBean.PATRON_TRAZA,mensaje);        
       }
          
      }
    
    /**
    * Prints the exception message into the default log file
    * when the log format is the pattern one
    * @param String logMensaje Actual method name
    * @param SystemException excepcion
    * @throws ArchitectureException
    */
   protected void getInserLogFichero(String logMensaje,SystemException excepcion)throws ArchitectureException
   {   	   
       String mensaje=obtenerMensajeExcepcion(excepcion);       
       // Only the pattern format writes here, and any other formatoLog value logs nothing.
       // Integer.equals is false for a null formatoLog, so null also logs nothing.
       if (ConstantesBean.FORMATO_LOG_PATTERN.equals(formatoLog))
         imprLoggerFichero(logMensaje,Level.DEBUG,ConstantesBean.PATRON_LOG,resBundLog.getString("LOG_005_FICHERO_LOG"),mensaje);
       
   }
   
   /**
    * Prints the log into the specified fileName, using the
    * pattern or HTML format depending on the log format
    * @param String metodoActual Actual method which details are going to be stored
    * @param SystemException excepcion
    * @param String filename
    * @throws ArchitectureException
    */
   protected void getInserLogFichero(String metodoActual,SystemException excepcion, String filename)throws ArchitectureException
   {   	   
       String mensaje=obtenerMensajeExcepcion(excepcion);
       // Only this three-argument variant routes the HTML format to imprLoggerHTML. Values that
       // are neither pattern nor HTML log nothing.
       if (ConstantesBean.FORMATO_LOG_PATTERN.equals(formatoLog))
         imprLoggerFichero(metodoActual,Level.DEBUG,ConstantesBean.PATRON_LOG,filename,mensaje);
       else if (ConstantesBean.FORMATO_LOG_HTML.equals(formatoLog))
         imprLoggerHTML(metodoActual,Level.DEBUG,ConstantesBean.PATRON_LOG,filename,mensaje);         
   }
   
   
    /**
     * Log the executed actions.
     * Prints the log using the specified file
     * @param metodoActual
     * @param mensaje
     * @param fileName
     */
    public void imprTrazaFichero(String metodoActual, String mensaje,String fileName)
	{
		// Tracing to file happens only when traza equals LOGGER_FICHERO. The first two
		// constructors leave traza at 0, so nothing is traced until setTraza is called.
		if (traza == ConstantesBean.LOGGER_FICHERO) {
		  try
		   {		        
			   imprLoggerFichero(metodoActual,Level.TRACE,ConstantesBean.PATRON_TRAZA,fileName,mensaje);
		   }
		   catch(ArchitectureException archEx)  
		    {          
		     imprLoggerConsola(getCurrentMethodName(), Level.DEBUG,ConstantesBean.PATRON_TRAZA,EMPTY_STRING);        
		    }         
		}
	}
    
    /**
     * Prints the log using the default file trace
     * @param String metodoActual
     * @param String mensaje
     * 
     */
	public void imprTrazaFichero(String metodoActual,String mensaje)
	{
	 	if (traza == ConstantesBean.LOGGER_FICHERO)
	 	{
	 	   try
	 	   {	            
	            imprLoggerFichero(metodoActual,Level.TRACE,ConstantesBean.PATRON_TRAZA,ConstantesBean.FICHERO_TRAZA,mensaje);
	 	   }
	 	   catch(ArchitectureException archEx)  
	        {          
	         imprLoggerConsola(getCurrentMethodName(), Level.DEBUG,ConstantesBean.PATRON_TRAZA,EMPTY_STRING);        
	        }         
      	}
	}
	
    /**
     * Prints log using the default fileTrace
     * @param String metodoActual
     * 
     */
	public void imprTrazaFichero(String metodoActual)
	{
	 if (traza == ConstantesBean.LOGGER_FICHERO)
	 {
	  try
	   {	        
	    // With EMPTY_STRING as the message, the line carries only the "[metodoActual]: " tag.
	    imprLoggerFichero(metodoActual,Level.TRACE,ConstantesBean.PATRON_TRAZA,ConstantesBean.FICHERO_TRAZA,EMPTY_STRING);
	   }
	   catch(ArchitectureException archEx)  
	    {         
	     imprLoggerConsola(getCurrentMethodName(), Level.DEBUG,ConstantesBean.PATRON_TRAZA,EMPTY_STRING);        
	    }         
	 }
	}
	
	 /**
     * Log the executed actions.
     * Prints the log using the specified file
     * taking into account the file must use HTML format
     * @param metodoActual
     * @param mensaje
     * @param fileName
     */
    public void imprTrazaFicheroHTML(String metodoActual, String mensaje,String fileName)
	{
		if (traza == ConstantesBean.LOGGER_FICHERO) {
		  try
		   {               
			   imprLoggerHTML(metodoActual,Level.TRACE,ConstantesBean.PATRON_TRAZA,fileName,mensaje);
		   }
		   catch(ArchitectureException archEx)  
		    {          
		     imprLoggerConsola(getCurrentMethodName(), Level.DEBUG,ConstantesBean.PATRON_TRAZA,EMPTY_STRING);        
		    }         
		}
	}
    
    /**
     * Prints the log using the default fileTrace
     * taking into account the file must use HTML format
     * @param String metodoActual
     * @param String mensaje
     * 
     */
	public void imprTrazaFicheroHTML(String metodoActual,String mensaje)
	{
	 	if (traza == ConstantesBean.LOGGER_FICHERO)
	 	{
	 	   try
	 	   {	            
	            imprLoggerHTML(metodoActual,Level.TRACE,ConstantesBean.PATRON_TRAZA,ConstantesBean.FICHERO_TRAZA,mensaje);
	 	   }
	 	   catch(ArchitectureException archEx)  
	        {          
	         imprLoggerConsola(getCurrentMethodName(), Level.DEBUG,ConstantesBean.PATRON_TRAZA,EMPTY_STRING);        
	        }         
      	}
	}
	
    /**
     * Prints log using the default fileTrace
     * taking into account the file must use HTML format
     * @param String metodoActual
     * 
     */
	public void imprTrazaFicheroHTML(String metodoActual)
	{
	 if (traza == ConstantesBean.LOGGER_FICHERO)
	 {
	  try
	   {	        
	    imprLoggerHTML(metodoActual,Level.TRACE,ConstantesBean.PATRON_TRAZA,ConstantesBean.FICHERO_TRAZA,EMPTY_STRING);
	   }
	   catch(ArchitectureException archEx)  
	    {         
	     imprLoggerConsola(getCurrentMethodName(), Level.DEBUG,ConstantesBean.PATRON_TRAZA,EMPTY_STRING);        
	    }         
	 }
	}
	
	 /**
    * Prints the log using the default fileTrace
    * taking into account the file HTML
    * 
    */
	public void imprTrazaFicheroHTML()
	{
	  if (traza == ConstantesBean.LOGGER_FICHERO)
	  {
	   try
	    {	        
	     // This call uses an empty method tag and an empty message, so only the logger's own
	     // pattern output is written.
	     imprLoggerHTML(EMPTY_STRING,Level.TRACE,ConstantesBean.PATRON_TRAZA,ConstantesBean.FICHERO_TRAZA,EMPTY_STRING);
	    }
	    catch(ArchitectureException archEx)  
	     {         
	      imprLoggerConsola(getCurrentMethodName(), Level.DEBUG,ConstantesBean.PATRON_TRAZA,EMPTY_STRING);        
	     }         
	  }
	}
    
	/**
     * Print the log using the console
     * 
     */
	public void imprTrazaConsola()
	{ if (traza == ConstantesBean.LOGGER_CONSOLA)
         imprLoggerConsola(EMPTY_STRING,Level.TRACE,ConstantesBean.PATRON_TRAZA,EMPTY_STRING);        
	}
	/**
     * Print the log using the console
     * @param String metodoActual
     * 
     */
	public void imprTrazaConsola(String metodoActual)
	{
       // Console tracing happens only when traza equals LOGGER_CONSOLA.
       if (traza == ConstantesBean.LOGGER_CONSOLA)         
        imprLoggerConsola(metodoActual,Level.TRACE,ConstantesBean.PATRON_TRAZA,EMPTY_STRING);        
	}
	
	/**
     * Print the log using the console
     * @param String metodoActual
     * @param String mensaje
     * 
     */
	public void imprTrazaConsola(String metodoActual, String mensaje)
	{
       if (traza == ConstantesBean.LOGGER_CONSOLA)         
        imprLoggerConsola(metodoActual,Level.TRACE,ConstantesBean.PATRON_TRAZA,mensaje);        
	}
	/**
	  * Returns the message related to the specified key
	  * @return string The message related to the key
	  *
	  */
	  protected String getString(String clave) 
	  {
	        String texto;
	        try{
	            texto=resBundMensajes.getString(clave);
	        }catch(MissingResourceException miss){
	            // If the generic fallback key is also missing, MissingResourceException reaches
	            // the caller.
	            texto=resBundMensajes.getString("MENS_0008_ERROR_GENERICO");
	        }
	        return texto;
	    }
}
