/*
 * Defines a checked exception whose constructors mostly compose a one-line diagnostic text at
 * creation time and store it in mensaje, which the getMessage override returns in place of the
 * usual Throwable detail message. Each composing constructor reads the top frame of its own stack
 * trace for the simple class name, method and line number. It then joins a type prefix from
 * showTipoMensaje, an optional user part from showUser, the runtime class name, that location and
 * a message part. Depending on the overload, the message part is a ObtenerBundle lookup of the key
 * texto, the texto or textoLog string itself, or a fixed key, and the cause's message is added in
 * parentheses when a Throwable is passed. Because tipoMensaje is read while composing, the
 * constructors that take it assign it before building the text, and the setters later change only
 * the fields, never the composed text.
 */
package es.pelvovio.plataforma.coregenerico.exceptions;

import es.pelvovio.plataforma.coregenerico.resources.ConstantesBean;

import java.io.Serializable;
import java.util.MissingResourceException;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Extending Exception makes this a checked exception that callers must catch or declare. Throwable
 * already implements Serializable, so the extra interface adds nothing beyond what the superclass
 * gives.
 */
public class SystemException extends Exception implements Serializable {

	
/**
 * Used only inside constructors, to record a bundle lookup that failed while the text was being
 * composed. Being transient, the field is skipped by serialization and is null in a deserialized
 * copy, but deserialization runs none of these constructors, so that null is not reached through
 * the shown code.
 */
private final transient Logger logger = LogManager.getLogger(SystemException.class);
	
	
    // ------------------------------------------------------
    // -- Atributos
    // ------------------------------------------------------
    

    /**
     * Serial version UID
     */
    static final long serialVersionUID = 0L;    
    
    /**
     * Codigo de la excepcion
     */
    protected long codExcepcion;
    
    /**
     * Mensaje de la excepcion
     */
    protected String mensaje;
    
    /**
     * Traza de la excepcion
     */
    protected boolean traza;
    
    /**
     * 1: Error
	 * 2: Advertencia
	 * 3: Informacion
     */
    protected int tipoMensaje = ConstantesBean.ERROR; // Por defecto ERROR
    
    /**
     * Resource key passed as texto, kept apart from the composed text so callers can branch on the
     * key. Constructors that take only a code leave it null, and setClave replaces it without
     * touching mensaje.
     */
    private String clave;

    // ------------------------------------------------------
    // -- Constructores
    // ------------------------------------------------------
    
    /**
     * Constructor
     */
    public SystemException() {
        // The field initializer has already set the same value. mensaje, clave and codExcepcion
        // keep their defaults of null, null and 0, so getMessage falls back to Throwable's own
        // message, which is null here.
        this.tipoMensaje = ConstantesBean.ERROR;
    }
    
    /**
     * Constructor
     * @param texto Clave de los recursos
     */
    public SystemException(String texto) {
    	// The key becomes the Throwable detail message, but getMessage returns the composed
    	// mensaje instead, so that detail is only reached through super.getMessage().
    	super(texto);
    	this.clave = texto;
    	
    	// Frame 0 describes the place where the exception was created, because Throwable fills in
    	// the trace before this body runs. The trace must not be empty, or index 0 throws
    	// ArrayIndexOutOfBoundsException. The three calls each take a fresh copy of the trace
    	// array.
    	String clase = this.getStackTrace()[0].getClassName();
        String metodo = this.getStackTrace()[0].getMethodName();
        String linea = String.valueOf(this.getStackTrace()[0].getLineNumber());
        // Keeps the text after the last dot. For es.app.Servicio, lastIndexOf gives 6 and
        // substring(7) is Servicio. A name without a dot gives -1 + 1 = 0 and stays whole, and a
        // nested class keeps its Outer$Inner form.
        clase = clase.substring(clase.lastIndexOf(".") + 1);
        
        StringBuilder mensajeBuilder = new StringBuilder();

        // The composed line reads, for example, "[ERROR]:
        // [es.pelvovio.plataforma.coregenerico.exceptions.SystemException]: [Clase]:
        // Foo.bar 57 [Mensaje]: " followed by the resource text. getClass() gives the runtime
        // class, so a subclass shows its own full name here.
        mensajeBuilder.append(this.showTipoMensaje());
        // Passing L_NULL_CONSTANT as the user id makes showUser return an empty string, so the
        // forms without an idUser argument add no user part.
        mensajeBuilder.append(this.showUser(ConstantesBean.L_NULL_CONSTANT));
        mensajeBuilder.append("[").append(this.getClass().getName()).append("]: ");
        mensajeBuilder.append("[Clase]: ").append(clase).append(".").append(metodo);
        mensajeBuilder.append(" ").append(linea).append(" [Mensaje]: ");
        try {
        	// Looks texto up as a key in the messages bundle. When the key is missing, the
        	// exception is logged and the missing-key text from the log bundle is appended in its
        	// place, so construction still completes.
        	mensajeBuilder.append(ObtenerBundle.getObtenerMensaje(ObtenerBundle.BUNDLE_MENSAJES, texto));
        } catch (MissingResourceException ex) {
            logger.log(Level.ERROR, ex.getMessage(), ex);
            mensajeBuilder.append(ObtenerBundle.getObtenerMensaje(ObtenerBundle.BUNDLE_LOG, "MENS_0003_MISSING_KEY_PROPERTY"));
        }
        // From here on, getMessage returns this composed line rather than the key handed to super.
        this.mensaje = mensajeBuilder.toString();
    }
    /**
     * Constructor
     * @param texto Clave de los recursos
     * @param textoLog Texto que se mostrara en el log de la excepcion
     */
    public SystemException(String texto, String textoLog, Throwable e) {
    	// super(e) records e as the cause and makes its toString the Throwable detail message. e
    	// must not be null, because the composed text later calls e.getMessage().
    	super(e);
    	this.clave = texto;
    	
    	String clase = this.getStackTrace()[0].getClassName();
        String metodo = this.getStackTrace()[0].getMethodName();
        String linea = String.valueOf(this.getStackTrace()[0].getLineNumber());
        clase = clase.substring(clase.lastIndexOf(".") + 1);
        
        StringBuilder mensajeBuilder = new StringBuilder();

        // This form calls no showUser at all, so the type prefix is followed directly by the
        // bracketed runtime class name.
        mensajeBuilder.append(this.showTipoMensaje());
        mensajeBuilder.append("[").append(this.getClass().getName()).append("]: ");
        mensajeBuilder.append("[Clase]: ").append(clase).append(".").append(metodo);
        mensajeBuilder.append(" ").append(linea).append(" [Mensaje]: ");
        try {
        	// textoLog is appended exactly as given; it is not treated as a bundle key.
        	mensajeBuilder.append(textoLog);
        } catch (MissingResourceException ex) {
            logger.log(Level.ERROR, ex.getMessage(), ex);
            mensajeBuilder.append(ObtenerBundle.getObtenerMensaje(ObtenerBundle.BUNDLE_MENSAJES, "MENS_0003_MISSING_KEY_PROPERTY"));
        }
        // Adds the cause message in parentheses, for example " (Connection refused)". A cause
        // whose message is null adds " (null)", since StringBuilder appends a null String as that
        // text.
        mensajeBuilder.append(" (").append(e.getMessage()).append(")");
    	
        this.mensaje = mensajeBuilder.toString();
    }
    
    /**
     * Constructor
     * @param texto Clave de los recursos
     * @param e Causa de la excepcion
     */
    public SystemException(String texto, Throwable e) {
    	// texto is stored only in clave here. The message part is a fixed text, not a lookup of
    	// the key.
    	super(e);
    	this.clave = texto;
    	
    	String clase = this.getStackTrace()[0].getClassName();
        String metodo = this.getStackTrace()[0].getMethodName();
        String linea = String.valueOf(this.getStackTrace()[0].getLineNumber());
        clase = clase.substring(clase.lastIndexOf(".") + 1);
        
        StringBuilder mensajeBuilder = new StringBuilder();

        // Like the three-argument cause form, this one adds no user part between the type prefix
        // and the class name.
        mensajeBuilder.append(this.showTipoMensaje());
        mensajeBuilder.append("[").append(this.getClass().getName()).append("]: ");
        mensajeBuilder.append("[Clase]: ").append(clase).append(".").append(metodo);
        mensajeBuilder.append(" ").append(linea).append(" [Mensaje]: ");
        try {
            // The fixed MENS_0001_ERROR_NO_DEFINIDO key is read from the log bundle, and the cause
            // message is appended after it below.
            mensajeBuilder.append(ObtenerBundle.getObtenerMensaje(ObtenerBundle.BUNDLE_LOG, "MENS_0001_ERROR_NO_DEFINIDO"));
        } catch (MissingResourceException ex) {
            logger.log(Level.ERROR, ex.getMessage(), ex);
            mensajeBuilder.append(ObtenerBundle.getObtenerMensaje(ObtenerBundle.BUNDLE_MENSAJES, "MENS_0003_MISSING_KEY_PROPERTY"));
        }
        mensajeBuilder.append(" (").append(e.getMessage()).append(")");
        
        this.mensaje = mensajeBuilder.toString();
    }
    
    /**
     * Constructor
     * @param texto Clave de los recursos
     * @param textoLog Texto que se mostrara en el log de la excepcion
     */
    public SystemException(String texto, String textoLog) {
    	// The key goes to clave and to the Throwable detail, while the visible message part is
    	// textoLog verbatim, so the stored key and the shown text can differ.
    	super(texto);
    	this.clave = texto;
    	
    	String clase = this.getStackTrace()[0].getClassName();
        String metodo = this.getStackTrace()[0].getMethodName();
        String linea = String.valueOf(this.getStackTrace()[0].getLineNumber());
        clase = clase.substring(clase.lastIndexOf(".") + 1);
        
        StringBuilder mensajeBuilder = new StringBuilder();

        mensajeBuilder.append(this.showTipoMensaje());
        // No user id is taken, so the constant makes this part empty.
        mensajeBuilder.append(this.showUser(ConstantesBean.L_NULL_CONSTANT));
        mensajeBuilder.append("[").append(this.getClass().getName()).append("]: ");
        mensajeBuilder.append("[Clase]: ").append(clase).append(".").append(metodo);
        mensajeBuilder.append(" ").append(linea).append(" [Mensaje]: ");
        try {
            mensajeBuilder.append(textoLog);
        } catch (MissingResourceException ex) {
            logger.log(Level.ERROR, ex.getMessage(), ex);
            mensajeBuilder.append(ObtenerBundle.getObtenerMensaje(ObtenerBundle.BUNDLE_MENSAJES, "MENS_0003_MISSING_KEY_PROPERTY"));
        }
        // No cause is involved, so the line ends right after textoLog.
        this.mensaje = mensajeBuilder.toString();
    }
    
    /**
     * Constructor
     * @param texto Clave de los recursos
     * @param textoLog Texto que se mostrara en el log de la excepcion
     * @param idUser Id del usuario de la sesión.
     */
    public SystemException(String texto, String textoLog, Throwable e, Long idUser, int tipoMensaje) {
    	// The fullest form: key, log text, cause, user id and message type all go into the
    	// composed line.
    	super(e);
    	this.clave = texto;
    	// Assigned before showTipoMensaje runs, so the prefix reflects the argument. The field
    	// initializer has already set ERROR at this point, and building the text before this
    	// assignment would leave that default in the line.
    	this.tipoMensaje = tipoMensaje;
    	
    	String clase = this.getStackTrace()[0].getClassName();
        String metodo = this.getStackTrace()[0].getMethodName();
        String linea = String.valueOf(this.getStackTrace()[0].getLineNumber());
        clase = clase.substring(clase.lastIndexOf(".") + 1);
        
        StringBuilder mensajeBuilder = new StringBuilder();

        mensajeBuilder.append(this.showTipoMensaje());
        // A null idUser, or one equal to L_NULL_CONSTANT, adds nothing. Any other id, say 42, adds
        // "[User]: 42 [" ahead of the class name.
        mensajeBuilder.append(this.showUser(idUser));
        mensajeBuilder.append("[").append(this.getClass().getName()).append("]: ");
        mensajeBuilder.append("[Clase]: ").append(clase).append(".").append(metodo);
        mensajeBuilder.append(" ").append(linea).append(" [Mensaje]: ");
        try {
        	mensajeBuilder.append(textoLog);
        } catch (MissingResourceException ex) {
            logger.log(Level.ERROR, ex.getMessage(), ex);
            mensajeBuilder.append(ObtenerBundle.getObtenerMensaje(ObtenerBundle.BUNDLE_MENSAJES, "MENS_0003_MISSING_KEY_PROPERTY"));
        }
        mensajeBuilder.append(" (").append(e.getMessage()).append(")");
        
        this.mensaje = mensajeBuilder.toString();
    }
    
    /**
     * Constructor
     * @param texto Clave de los recursos
     * @param textoLog Texto que se mostrara en el log de la excepcion
     * @param idUser Id del usuario de la sesión.
     */
    public SystemException(String texto, String textoLog, Long idUser, int tipoMensaje) {
    	// Same as the previous form but without a cause, so no parenthesised cause message is
    	// added and the Throwable detail is the key.
    	super(texto);
    	this.clave = texto;
    	// Set before composing for the same reason as in the five-argument form.
    	this.tipoMensaje = tipoMensaje;
    	
    	String clase = this.getStackTrace()[0].getClassName();
        String metodo = this.getStackTrace()[0].getMethodName();
        String linea = String.valueOf(this.getStackTrace()[0].getLineNumber());
        clase = clase.substring(clase.lastIndexOf(".") + 1);
        
        StringBuilder mensajeBuilder = new StringBuilder();

        mensajeBuilder.append(this.showTipoMensaje());
        mensajeBuilder.append(this.showUser(idUser));
        mensajeBuilder.append("[").append(this.getClass().getName()).append("]: ");
        mensajeBuilder.append("[Clase]: ").append(clase).append(".").append(metodo);
        mensajeBuilder.append(" ").append(linea).append(" [Mensaje]: ");
        try {
        	mensajeBuilder.append(textoLog);
        } catch (MissingResourceException ex) {
            logger.log(Level.ERROR, ex.getMessage(), ex);
            mensajeBuilder.append(ObtenerBundle.getObtenerMensaje(ObtenerBundle.BUNDLE_MENSAJES, "MENS_0003_MISSING_KEY_PROPERTY"));
        }
        
        this.mensaje = mensajeBuilder.toString();
    }
    
    /**
     * Constructor
     * @param texto Clave de los recursos
     * @param e Causa de la excepcion
     * @param idUser Id del usuario de la sesión.
     */
    public SystemException(String texto, Throwable e, Long idUser, int tipoMensaje) {
    	// Unlike the cause forms that take textoLog, this one resolves texto through the messages
    	// bundle and then adds the cause message.
    	super(e);
    	this.clave = texto;
    	this.tipoMensaje = tipoMensaje;
    	
    	String clase = this.getStackTrace()[0].getClassName();
        String metodo = this.getStackTrace()[0].getMethodName();
        String linea = String.valueOf(this.getStackTrace()[0].getLineNumber());
        clase = clase.substring(clase.lastIndexOf(".") + 1);
        
        StringBuilder mensajeBuilder = new StringBuilder();

        mensajeBuilder.append(this.showTipoMensaje());
        mensajeBuilder.append(this.showUser(idUser));
        mensajeBuilder.append("[").append(this.getClass().getName()).append("]: ");
        mensajeBuilder.append("[Clase]: ").append(clase).append(".").append(metodo);
        mensajeBuilder.append(" ").append(linea).append(" [Mensaje]: ");
        try {
            // A missing key falls back to the missing-key text from the messages bundle, whereas
            // the single-key form takes that text from the log bundle.
            mensajeBuilder.append(ObtenerBundle.getObtenerMensaje(ObtenerBundle.BUNDLE_MENSAJES, texto));
        } catch (MissingResourceException ex) {
            logger.log(Level.ERROR, ex.getMessage(), ex);
            mensajeBuilder.append(ObtenerBundle.getObtenerMensaje(ObtenerBundle.BUNDLE_MENSAJES, "MENS_0003_MISSING_KEY_PROPERTY"));
        }
        mensajeBuilder.append(" (").append(e.getMessage()).append(")");
        
        this.mensaje = mensajeBuilder.toString();
    }
    
    /**
     * Constructor
     * @param texto Clave de los recursos
     * @param idUser Id del usuario de la sesión.
     */
    public SystemException(String texto, Long idUser, int tipoMensaje) {
    	// Bundle-lookup form with a user and a type but no cause, so the line ends with the
    	// resolved text.
    	super(texto);
    	this.clave = texto;
    	this.tipoMensaje = tipoMensaje;
    	
    	String clase = this.getStackTrace()[0].getClassName();
        String metodo = this.getStackTrace()[0].getMethodName();
        String linea = String.valueOf(this.getStackTrace()[0].getLineNumber());
        clase = clase.substring(clase.lastIndexOf(".") + 1);
        
        StringBuilder mensajeBuilder = new StringBuilder();

        mensajeBuilder.append(this.showTipoMensaje());
        mensajeBuilder.append(this.showUser(idUser));
        mensajeBuilder.append("[").append(this.getClass().getName()).append("]: ");
        mensajeBuilder.append("[Clase]: ").append(clase).append(".").append(metodo);
        mensajeBuilder.append(" ").append(linea).append(" [Mensaje]: ");
        try {
        	mensajeBuilder.append(ObtenerBundle.getObtenerMensaje(ObtenerBundle.BUNDLE_MENSAJES, texto));
        } catch (MissingResourceException ex) {
            logger.log(Level.ERROR, ex.getMessage(), ex);
            mensajeBuilder.append(ObtenerBundle.getObtenerMensaje(ObtenerBundle.BUNDLE_MENSAJES, "MENS_0003_MISSING_KEY_PROPERTY"));
        }
        this.mensaje = mensajeBuilder.toString();
    }


    /**
     * Constructor
     * @param codExcepcion Codigo de la excepcion
     */
    public SystemException(int codExcepcion) {
    	// No super argument is passed, so Throwable's own message is null and clave stays null.
    	// The prefix uses the default ERROR type, and the message part is the fixed
    	// MENS_0001_ERROR_NO_DEFINIDO text from the messages bundle.
    	String clase = this.getStackTrace()[0].getClassName();
        String metodo = this.getStackTrace()[0].getMethodName();
        String linea = String.valueOf(this.getStackTrace()[0].getLineNumber());
        clase = clase.substring(clase.lastIndexOf(".") + 1);
        
        StringBuilder mensajeBuilder = new StringBuilder();

        mensajeBuilder.append(this.showTipoMensaje());
        mensajeBuilder.append(this.showUser(ConstantesBean.L_NULL_CONSTANT));
        mensajeBuilder.append("[").append(this.getClass().getName()).append("]: ");
        mensajeBuilder.append("[Clase]: ").append(clase).append(".").append(metodo);
        mensajeBuilder.append(" ").append(linea).append(" [Mensaje]: ");
        try {
        	mensajeBuilder.append(ObtenerBundle.getObtenerMensaje(ObtenerBundle.BUNDLE_MENSAJES, "MENS_0001_ERROR_NO_DEFINIDO"));
        } catch (MissingResourceException ex) {
            logger.log(Level.ERROR, ex.getMessage(), ex);
            mensajeBuilder.append(ObtenerBundle.getObtenerMensaje(ObtenerBundle.BUNDLE_MENSAJES, "MENS_0001_ERROR_NO_DEFINIDO"));
        }
        this.mensaje = mensajeBuilder.toString();
        // codExcepcion is a long, so the int argument widens. Constructors without a code leave it
        // at 0, which getCodExcepcion then returns.
        this.codExcepcion = codExcepcion;
    }
    
    /**
     * Constructor
     * @param texto Clave de los recursos
     * @param codExcepcion Codigo de la excepcion
     * @param idUser Id del usuario de la sesión.
     */
    public SystemException(String texto, int codExcepcion, Long idUser, int tipoMensaje) {
        // Resolves texto through the messages bundle like the other lookup forms, and additionally
        // stores a numeric code after the text is built.
        super(texto);
        this.clave = texto;
        this.tipoMensaje = tipoMensaje;
        
        String clase = this.getStackTrace()[0].getClassName();
        String metodo = this.getStackTrace()[0].getMethodName();
        String linea = String.valueOf(this.getStackTrace()[0].getLineNumber());
        clase = clase.substring(clase.lastIndexOf(".") + 1);
        
        StringBuilder mensajeBuilder = new StringBuilder();
        
        mensajeBuilder.append(this.showTipoMensaje());
        mensajeBuilder.append(this.showUser(idUser));
        mensajeBuilder.append("[").append(this.getClass().getName()).append("]: ");
        mensajeBuilder.append("[Clase]: ").append(clase).append(".").append(metodo);
        mensajeBuilder.append(" ").append(linea).append(" [Mensaje]: ");
        try {
            mensajeBuilder.append(ObtenerBundle.getObtenerMensaje(ObtenerBundle.BUNDLE_MENSAJES, texto));
        } catch (MissingResourceException ex) {
            logger.log(Level.ERROR, ex.getMessage(), ex);
            mensajeBuilder.append(ObtenerBundle.getObtenerMensaje(ObtenerBundle.BUNDLE_MENSAJES, "MENS_0003_MISSING_KEY_PROPERTY"));
        }
        this.mensaje = mensajeBuilder.toString();
        // The code is stored but is not written into the composed text.
        this.codExcepcion = codExcepcion;
    }

    /**
     * Constructor
     * @param codExcepcion Codigo de la excepcion
     * @param idUser Id del usuario de la sesión.
     */
    public SystemException(int codExcepcion, Long idUser, int tipoMensaje) {
        // Set first, since the type prefix is the first thing appended. The resulting line has
        // only type, user, class and location, for example "[ERROR]: [es.app.MiExcepcion]:
        // [Clase]: Servicio.guardar 118".
        this.tipoMensaje = tipoMensaje;
        
        String clase = this.getStackTrace()[0].getClassName();
        String metodo = this.getStackTrace()[0].getMethodName();
        String linea = String.valueOf(this.getStackTrace()[0].getLineNumber());
        clase = clase.substring(clase.lastIndexOf(".") + 1);

        StringBuilder mensajeBuilder = new StringBuilder();

        mensajeBuilder.append(this.showTipoMensaje());
        mensajeBuilder.append(this.showUser(idUser));
        // These code-only forms add no message part, so the line ends with the line number.
        mensajeBuilder.append("[").append(this.getClass().getName()).append("]: ");
        mensajeBuilder.append("[Clase]: ").append(clase).append(".").append(metodo);
        mensajeBuilder.append(" ").append(linea);
        this.mensaje = mensajeBuilder.toString();
        this.codExcepcion = codExcepcion;
    }
    
    /**
     * Constructor
     * @param texto Clave de los recursos
     * @param textoLog Texto que se mostrara en el log de la excepcion
     * @param idUser Id del usuario de la sesión.
     */
    public SystemException(String texto, String textoLog, Throwable e, Long idUser) {
    	// Takes a user id but no type, so the prefix keeps the ERROR default set by the field
    	// initializer.
    	super(e);
    	this.clave = texto;
    	
    	String clase = this.getStackTrace()[0].getClassName();
        String metodo = this.getStackTrace()[0].getMethodName();
        String linea = String.valueOf(this.getStackTrace()[0].getLineNumber());
        clase = clase.substring(clase.lastIndexOf(".") + 1);
        
        StringBuilder mensajeBuilder = new StringBuilder();

        mensajeBuilder.append(this.showTipoMensaje());
        mensajeBuilder.append(this.showUser(idUser));
        mensajeBuilder.append("[").append(this.getClass().getName()).append("]: ");
        mensajeBuilder.append("[Clase]: ").append(clase).append(".").append(metodo);
        mensajeBuilder.append(" ").append(linea).append(" [Mensaje]: ");
        try {
        	// Appended verbatim, as in the other textoLog forms.
        	mensajeBuilder.append(textoLog);
        } catch (MissingResourceException ex) {
            logger.log(Level.ERROR, ex.getMessage(), ex);
            mensajeBuilder.append(ObtenerBundle.getObtenerMensaje(ObtenerBundle.BUNDLE_MENSAJES, "MENS_0003_MISSING_KEY_PROPERTY"));
        }
        mensajeBuilder.append(" (").append(e.getMessage()).append(")");
        
        this.mensaje = mensajeBuilder.toString();
    }
    
    /**
     * Constructor
     * @param texto Clave de los recursos
     * @param textoLog Texto que se mostrara en el log de la excepcion
     * @param idUser Id del usuario de la sesión.
     */
    public SystemException(String texto, String textoLog, Long idUser) {
    	// Log-text form with a user id and no cause. The key is the Throwable detail, and textoLog
    	// is the shown text.
    	super(texto);
    	this.clave = texto;
    	
    	String clase = this.getStackTrace()[0].getClassName();
        String metodo = this.getStackTrace()[0].getMethodName();
        String linea = String.valueOf(this.getStackTrace()[0].getLineNumber());
        clase = clase.substring(clase.lastIndexOf(".") + 1);
        
        StringBuilder mensajeBuilder = new StringBuilder();

        mensajeBuilder.append(this.showTipoMensaje());
        mensajeBuilder.append(this.showUser(idUser));
        mensajeBuilder.append("[").append(this.getClass().getName()).append("]: ");
        mensajeBuilder.append("[Clase]: ").append(clase).append(".").append(metodo);
        mensajeBuilder.append(" ").append(linea).append(" [Mensaje]: ");
        try {
        	mensajeBuilder.append(textoLog);
        } catch (MissingResourceException ex) {
            logger.log(Level.ERROR, ex.getMessage(), ex);
            mensajeBuilder.append(ObtenerBundle.getObtenerMensaje(ObtenerBundle.BUNDLE_MENSAJES, "MENS_0003_MISSING_KEY_PROPERTY"));
        }
        this.mensaje = mensajeBuilder.toString();
    }
    
    /**
     * Constructor
     * @param texto Clave de los recursos
     * @param e Causa de la excepcion
     * @param idUser Id del usuario de la sesión.
     */
    public SystemException(String texto, Throwable e, Long idUser) {
    	// This form appends texto itself as the message part, whereas the form that also takes
    	// tipoMensaje looks texto up in the bundle first.
    	super(e);
    	this.clave = texto;
    	
    	String clase = this.getStackTrace()[0].getClassName();
        String metodo = this.getStackTrace()[0].getMethodName();
        String linea = String.valueOf(this.getStackTrace()[0].getLineNumber());
        clase = clase.substring(clase.lastIndexOf(".") + 1);
        
        StringBuilder mensajeBuilder = new StringBuilder();

        mensajeBuilder.append(this.showTipoMensaje());
        mensajeBuilder.append(this.showUser(idUser));
        mensajeBuilder.append("[").append(this.getClass().getName()).append("]: ");
        mensajeBuilder.append("[Clase]: ").append(clase).append(".").append(metodo);
        mensajeBuilder.append(" ").append(linea).append(" [Mensaje]: ");
        try {
        	mensajeBuilder.append(texto);
        } catch (MissingResourceException ex) {
            logger.log(Level.ERROR, ex.getMessage(), ex);
            mensajeBuilder.append(ObtenerBundle.getObtenerMensaje(ObtenerBundle.BUNDLE_MENSAJES, "MENS_0003_MISSING_KEY_PROPERTY"));
        }
        // As in every cause form, a null e would fail here when its message is read.
        mensajeBuilder.append(" (").append(e.getMessage()).append(")");
        
        this.mensaje = mensajeBuilder.toString();
    }

    /**
     * Constructor
     * @param texto Clave de los recursos
     * @param idUser Id del usuario de la sesión.
     */
    public SystemException(String texto, Long idUser) {
    	// Overload choice depends on the second argument's type. new SystemException("K", 5L)
    	// boxes 5L to Long and lands here, while new SystemException("K", 2) matches (String, int)
    	// exactly and treats 2 as tipoMensaje.
    	super(texto);
    	this.clave = texto;
    	
    	String clase = this.getStackTrace()[0].getClassName();
        String metodo = this.getStackTrace()[0].getMethodName();
        String linea = String.valueOf(this.getStackTrace()[0].getLineNumber());
        clase = clase.substring(clase.lastIndexOf(".") + 1);
        
        StringBuilder mensajeBuilder = new StringBuilder();

        mensajeBuilder.append(this.showTipoMensaje());
        mensajeBuilder.append(this.showUser(idUser));
        mensajeBuilder.append("[").append(this.getClass().getName()).append("]: ");
        mensajeBuilder.append("[Clase]: ").append(clase).append(".").append(metodo);
        mensajeBuilder.append(" ").append(linea).append(" [Mensaje]: ");
        try {
        	// texto appears as given, so a bundle key passed here shows up as the key text itself.
        	mensajeBuilder.append(texto);
        } catch (MissingResourceException ex) {
            logger.log(Level.ERROR, ex.getMessage(), ex);
            mensajeBuilder.append(ObtenerBundle.getObtenerMensaje(ObtenerBundle.BUNDLE_MENSAJES, "MENS_0003_MISSING_KEY_PROPERTY"));
        }
        this.mensaje = mensajeBuilder.toString();
    }
    
    /**
     * Constructor
     * @param texto Clave de los recursos
     * @param codExcepcion Codigo de la excepcion
     * @param idUser Id del usuario de la sesión.
     */
    public SystemException(String texto, int codExcepcion, Long idUser) {
        // Differs from (String, int, int) only in the type of the third argument. A Long selects
        // this user form, with tipoMensaje left at ERROR, while an int selects the type form.
        super(texto);
        this.clave = texto;
        
        String clase = this.getStackTrace()[0].getClassName();
        String metodo = this.getStackTrace()[0].getMethodName();
        String linea = String.valueOf(this.getStackTrace()[0].getLineNumber());
        clase = clase.substring(clase.lastIndexOf(".") + 1);
        
        StringBuilder mensajeBuilder = new StringBuilder();
        
        mensajeBuilder.append(this.showTipoMensaje());
        mensajeBuilder.append(this.showUser(idUser));
        mensajeBuilder.append("[").append(this.getClass().getName()).append("]: ");
        mensajeBuilder.append("[Clase]: ").append(clase).append(".").append(metodo);
        mensajeBuilder.append(" ").append(linea).append(" [Mensaje]: ");
        try {
        	mensajeBuilder.append(texto);
        } catch (MissingResourceException ex) {
            logger.log(Level.ERROR, ex.getMessage(), ex);
            mensajeBuilder.append(ObtenerBundle.getObtenerMensaje(ObtenerBundle.BUNDLE_MENSAJES, "MENS_0003_MISSING_KEY_PROPERTY"));
        }
        this.mensaje = mensajeBuilder.toString();
        // Stored after the message is composed and not shown in it.
        this.codExcepcion = codExcepcion;
    }

    /**
     * Constructor
     * @param codExcepcion Codigo de la excepcion
     * @param idUser Id del usuario de la sesión.
     */
    public SystemException(int codExcepcion, Long idUser) {
        // Code-and-user form with the default ERROR type and no message part.
        String clase = this.getStackTrace()[0].getClassName();
        String metodo = this.getStackTrace()[0].getMethodName();
        String linea = String.valueOf(this.getStackTrace()[0].getLineNumber());
        clase = clase.substring(clase.lastIndexOf(".") + 1);

        StringBuilder mensajeBuilder = new StringBuilder();

        mensajeBuilder.append(this.showTipoMensaje());
        mensajeBuilder.append(this.showUser(idUser));
        mensajeBuilder.append("[").append(this.getClass().getName()).append("]: ");
        mensajeBuilder.append("[Clase]: ").append(clase).append(".").append(metodo);
        mensajeBuilder.append(" ").append(linea);
        this.mensaje = mensajeBuilder.toString();
        // clave stays null here, because no key is taken.
        this.codExcepcion = codExcepcion;
    }
    
    /**
     * Constructor
     * @param texto Clave de los recursos
     * @param textoLog Texto que se mostrara en el log de la excepcion
     * @param tipoMensaje Tipo de mensaje
     */
    public SystemException(String texto, String textoLog, Throwable e, int tipoMensaje) {
    	// The message part is texto, followed by the cause message. The user part is empty because
    	// the constant is passed to showUser.
    	super(e);
    	this.clave = texto;
    	// Assigned ahead of the builder, so a WARNING or INFORMATION argument shows in the prefix.
    	this.tipoMensaje = tipoMensaje;
    	
    	String clase = this.getStackTrace()[0].getClassName();
        String metodo = this.getStackTrace()[0].getMethodName();
        String linea = String.valueOf(this.getStackTrace()[0].getLineNumber());
        clase = clase.substring(clase.lastIndexOf(".") + 1);
        
        StringBuilder mensajeBuilder = new StringBuilder();

        mensajeBuilder.append(this.showTipoMensaje());
        mensajeBuilder.append(this.showUser(ConstantesBean.L_NULL_CONSTANT));
        mensajeBuilder.append("[").append(this.getClass().getName()).append("]: ");
        mensajeBuilder.append("[Clase]: ").append(clase).append(".").append(metodo);
        mensajeBuilder.append(" ").append(linea).append(" [Mensaje]: ");
        try {
        	mensajeBuilder.append(texto);
        } catch (MissingResourceException ex) {
            logger.log(Level.ERROR, ex.getMessage(), ex);
            mensajeBuilder.append(ObtenerBundle.getObtenerMensaje(ObtenerBundle.BUNDLE_MENSAJES, "MENS_0003_MISSING_KEY_PROPERTY"));
        }
        mensajeBuilder.append(" (").append(e.getMessage()).append(")");
        
        this.mensaje = mensajeBuilder.toString();
    }
    
    /**
     * Constructor
     * @param texto Clave de los recursos
     * @param textoLog Texto que se mostrara en el log de la excepcion
     */
    public SystemException(String texto, String textoLog, int tipoMensaje) {
    	// Type-only variant without a cause. The line ends with texto and carries no user part.
    	super(texto);
    	this.clave = texto;
    	this.tipoMensaje = tipoMensaje;
    	
    	String clase = this.getStackTrace()[0].getClassName();
        String metodo = this.getStackTrace()[0].getMethodName();
        String linea = String.valueOf(this.getStackTrace()[0].getLineNumber());
        clase = clase.substring(clase.lastIndexOf(".") + 1);
        
        StringBuilder mensajeBuilder = new StringBuilder();

        mensajeBuilder.append(this.showTipoMensaje());
        mensajeBuilder.append(this.showUser(ConstantesBean.L_NULL_CONSTANT));
        mensajeBuilder.append("[").append(this.getClass().getName()).append("]: ");
        mensajeBuilder.append("[Clase]: ").append(clase).append(".").append(metodo);
        mensajeBuilder.append(" ").append(linea).append(" [Mensaje]: ");
        try {
        	// Appended as given, without a bundle lookup.
        	mensajeBuilder.append(texto);
        } catch (MissingResourceException ex) {
            logger.log(Level.ERROR, ex.getMessage(), ex);
            mensajeBuilder.append(ObtenerBundle.getObtenerMensaje(ObtenerBundle.BUNDLE_MENSAJES, "MENS_0003_MISSING_KEY_PROPERTY"));
        }
        this.mensaje = mensajeBuilder.toString();
    }
    /**
     * Constructor
     * @param texto Clave de los recursos
     */
    public SystemException(String texto, Throwable e, int tipoMensaje) {
    	// Cause form with a type but no user. The message part is the raw texto plus the cause
    	// message in parentheses.
    	super(e);
    	this.clave = texto;
    	this.tipoMensaje = tipoMensaje;
    	
    	String clase = this.getStackTrace()[0].getClassName();
        String metodo = this.getStackTrace()[0].getMethodName();
        String linea = String.valueOf(this.getStackTrace()[0].getLineNumber());
        clase = clase.substring(clase.lastIndexOf(".") + 1);
        
        StringBuilder mensajeBuilder = new StringBuilder();

        mensajeBuilder.append(this.showTipoMensaje());
        mensajeBuilder.append(this.showUser(ConstantesBean.L_NULL_CONSTANT));
        mensajeBuilder.append("[").append(this.getClass().getName()).append("]: ");
        mensajeBuilder.append("[Clase]: ").append(clase).append(".").append(metodo);
        mensajeBuilder.append(" ").append(linea).append(" [Mensaje]: ");
        try {
        	mensajeBuilder.append(texto);
        } catch (MissingResourceException ex) {
            logger.log(Level.ERROR, ex.getMessage(), ex);
            mensajeBuilder.append(ObtenerBundle.getObtenerMensaje(ObtenerBundle.BUNDLE_MENSAJES, "MENS_0003_MISSING_KEY_PROPERTY"));
        }
        // e is required to be non-null here as well.
        mensajeBuilder.append(" (").append(e.getMessage()).append(")");
        
        this.mensaje = mensajeBuilder.toString();
    }
    
    /**
     * Constructor
     * @param texto Clave de los recursos
     */
    public SystemException(String texto, int tipoMensaje) {
    	// Reached when the second argument is an int or a type narrower than int. The value is
    	// treated as the message type, not as a code or a user id.
    	super(texto);
    	this.clave = texto;
    	this.tipoMensaje = tipoMensaje;
    	
    	String clase = this.getStackTrace()[0].getClassName();
        String metodo = this.getStackTrace()[0].getMethodName();
        String linea = String.valueOf(this.getStackTrace()[0].getLineNumber());
        clase = clase.substring(clase.lastIndexOf(".") + 1);
        
        StringBuilder mensajeBuilder = new StringBuilder();

        mensajeBuilder.append(this.showTipoMensaje());
        mensajeBuilder.append(this.showUser(ConstantesBean.L_NULL_CONSTANT));
        mensajeBuilder.append("[").append(this.getClass().getName()).append("]: ");
        mensajeBuilder.append("[Clase]: ").append(clase).append(".").append(metodo);
        mensajeBuilder.append(" ").append(linea).append(" [Mensaje]: ");
        try {
        	// The key text is shown as given, not resolved.
        	mensajeBuilder.append(texto);
        } catch (MissingResourceException ex) {
            logger.log(Level.ERROR, ex.getMessage(), ex);
            mensajeBuilder.append(ObtenerBundle.getObtenerMensaje(ObtenerBundle.BUNDLE_MENSAJES, "MENS_0003_MISSING_KEY_PROPERTY"));
        }
        this.mensaje = mensajeBuilder.toString();
    }
    
    /**
     * Constructor
     * @param texto Clave de los recursos
     * @param codExcepcion Codigo de la excepcion
     */
    public SystemException(String texto, int codExcepcion, int tipoMensaje) {
        // For new SystemException("K", 7, 2), the first int is the code (7) and the second the
        // type (2). The type is applied to the prefix, and the code is stored after the text is
        // built.
        super(texto);
        this.clave = texto;
        this.tipoMensaje = tipoMensaje;
        
        String clase = this.getStackTrace()[0].getClassName();
        String metodo = this.getStackTrace()[0].getMethodName();
        String linea = String.valueOf(this.getStackTrace()[0].getLineNumber());
        clase = clase.substring(clase.lastIndexOf(".") + 1);
        
        StringBuilder mensajeBuilder = new StringBuilder();
        
        mensajeBuilder.append(this.showTipoMensaje());
        mensajeBuilder.append(this.showUser(ConstantesBean.L_NULL_CONSTANT));
        mensajeBuilder.append("[").append(this.getClass().getName()).append("]: ");
        mensajeBuilder.append("[Clase]: ").append(clase).append(".").append(metodo);
        mensajeBuilder.append(" ").append(linea).append(" [Mensaje]: ");
        try {
        	mensajeBuilder.append(texto);
        } catch (MissingResourceException ex) {
            logger.log(Level.ERROR, ex.getMessage(), ex);
            mensajeBuilder.append(ObtenerBundle.getObtenerMensaje(ObtenerBundle.BUNDLE_MENSAJES, "MENS_0003_MISSING_KEY_PROPERTY"));
        }
        this.mensaje = mensajeBuilder.toString();
        // Like the other code forms, the code stays out of the text and is read through
        // getCodExcepcion.
        this.codExcepcion = codExcepcion;
    }

    /**
     * Constructor
     * @param codExcepcion Codigo de la excepcion
     */
    public SystemException(int codExcepcion, int tipoMensaje) {
        // The type is set before the prefix is built. The text ends at the line number, with no
        // user part and no message part.
        this.tipoMensaje = tipoMensaje;
        String clase = this.getStackTrace()[0].getClassName();
        String metodo = this.getStackTrace()[0].getMethodName();
        String linea = String.valueOf(this.getStackTrace()[0].getLineNumber());
        clase = clase.substring(clase.lastIndexOf(".") + 1);

        StringBuilder mensajeBuilder = new StringBuilder();

        mensajeBuilder.append(this.showTipoMensaje());
        mensajeBuilder.append(this.showUser(ConstantesBean.L_NULL_CONSTANT));
        mensajeBuilder.append("[").append(this.getClass().getName()).append("]: ");
        mensajeBuilder.append("[Clase]: ").append(clase).append(".").append(metodo);
        mensajeBuilder.append(" ").append(linea);
        this.mensaje = mensajeBuilder.toString();
        this.codExcepcion = codExcepcion;
    }
    
    /**
     * Constructor
     * @param texto Clave de los recursos
     * @param componerMensaje indica si se compone el mensaje completo o solo el texto del recurso.
     */
    public SystemException(String texto, boolean componerMensaje) {
    	// The boolean picks between the full composed line and the bare bundle text. clave and the
    	// Throwable detail are the key in both cases.
    	super(texto);
    	this.clave = texto;
    	// When true, the text is built exactly as in the single-key constructor, including the
    	// log-bundle fallback.
    	if (componerMensaje) {
    	
	    	String clase = this.getStackTrace()[0].getClassName();
	        String metodo = this.getStackTrace()[0].getMethodName();
	        String linea = String.valueOf(this.getStackTrace()[0].getLineNumber());
	        clase = clase.substring(clase.lastIndexOf(".") + 1);
	        
	        StringBuilder mensajeBuilder = new StringBuilder();
	        
	        mensajeBuilder.append(this.showTipoMensaje());
	        mensajeBuilder.append(this.showUser(ConstantesBean.L_NULL_CONSTANT));
	        mensajeBuilder.append("[").append(this.getClass().getName()).append("]: ");
	        mensajeBuilder.append("[Clase]: ").append(clase).append(".").append(metodo);
	        mensajeBuilder.append(" ").append(linea).append(" [Mensaje]: ");
	        try {
	            mensajeBuilder.append(ObtenerBundle.getObtenerMensaje(ObtenerBundle.BUNDLE_MENSAJES, texto));
	        } catch (MissingResourceException ex) {
	            logger.log(Level.ERROR, ex.getMessage(), ex);
	            mensajeBuilder.append(ObtenerBundle.getObtenerMensaje(ObtenerBundle.BUNDLE_LOG, "MENS_0003_MISSING_KEY_PROPERTY"));
	        }
	        this.mensaje = mensajeBuilder.toString();
    	} else {
            // A missing key is logged and the MENS_0003_MISSING_KEY_PROPERTY text is used instead.
            try {
                // Without composition, mensaje holds only the resolved bundle text, with no type,
                // class or location parts, so getMessage returns something fit to show directly.
                this.mensaje = ObtenerBundle.getObtenerMensaje(ObtenerBundle.BUNDLE_MENSAJES, texto);
            } catch (MissingResourceException ex) {
                logger.log(Level.ERROR, ex.getMessage(), ex);
                this.mensaje = ObtenerBundle.getObtenerMensaje(ObtenerBundle.BUNDLE_LOG, "MENS_0003_MISSING_KEY_PROPERTY");
            }
    	}
    }
    
	/**
	 * @return the clave
	 */
	public String getClave() {
		// Returns the stored key, or null for the no-argument and code-only constructors.
		return clave;
	}

	/**
	 * @param clave the clave to set
	 */
	public void setClave(String clave) {
		// Changes only the stored key. The composed mensaje still reflects the key used at
		// construction.
		this.clave = clave;
	}

    
	/** 
	 * Muestra la información del usuario si es necesario.
	 * @param userID
	 * @return
	 */
	private String showUser(Long userID) {
		// The null check runs first, so a null id never reaches the comparison with the constant.
		// For an id of 42 the result is "[User]: 42 [", which ends with " [", so the appended
		// class name then reads "[User]: 42 [[es.app.MiExcepcion]: ".
		if (userID != null && !ConstantesBean.L_NULL_CONSTANT.equals(userID)) {
			return "[User]: " + userID + " [";
		} else {
			return "";
		}
	}
    /**
     * Muestra el tipo de mensaje si el valor es el correcto
     * 1: Error
     * 2: Advertencia
     * 3: Informacion
     * @return Devuelve el String con el tipo de mensaje a mostrar
     */
    private String showTipoMensaje() {
        String sTipoMensaje;
        // Switch labels must be compile-time constants, so ConstantesBean.ERROR, WARNING and
        // INFORMATION are constant int fields. Any other value, such as an unchecked tipoMensaje
        // argument, selects "[TIPO NO DEFINIDO]: ".
        switch (tipoMensaje) {
            case ConstantesBean.ERROR :
                sTipoMensaje = "[ERROR]: ";
                break;
            case ConstantesBean.WARNING :
                sTipoMensaje = "[WARNING]: ";
                break;
            case ConstantesBean.INFORMATION :
                sTipoMensaje = "[INFORMACION]: ";
                break;
            default :
                sTipoMensaje = "[TIPO NO DEFINIDO]: ";
        }
        return sTipoMensaje;
    }    
    
    /**
     * Obtiene el mensaje
     * @return String
     */
    @Override
    public String getMessage() {
        // The no-argument constructor leaves mensaje null, and then Throwable's message, also null
        // there, is returned. Throwable's toString and getLocalizedMessage go through this
        // override too, so they show the composed text.
        if (mensaje != null) {
            return mensaje;
        }
        else {
            return super.getMessage();
        }
    }

    /**
     * Obtiene el codigo de la excepcion
     * @return long
     */
    public long getCodExcepcion() {
        // Returns 0 unless one of the code-taking constructors ran.
        return this.codExcepcion;
    }

	/**
	 * @return the tipoMensaje
	 */
	public int getTipoMensaje() {
		// Reflects the constructor argument, or ERROR when none was given, unless setTipoMensaje
		// changed it later.
		return tipoMensaje;
	}

	/**
	 * @param tipoMensaje the tipoMensaje to set
	 */
	public void setTipoMensaje(int tipoMensaje) {
		// Changes only the field. The type prefix already composed into mensaje keeps the value
		// used at construction.
		this.tipoMensaje = tipoMensaje;
	}
}
