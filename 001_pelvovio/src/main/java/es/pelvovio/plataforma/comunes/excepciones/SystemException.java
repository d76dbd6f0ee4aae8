package es.pelvovio.plataforma.comunes.excepciones;

import es.pelvovio.plataforma.resources.ConstantesBean;

import java.util.MissingResourceException;

/**
 * Checked exception whose getMessage() returns a text built once, inside the constructor. The text
 * is a type tag, an optional user segment, the runtime class name, the creating class, method and
 * line, and then a looked-up property value, a caller text, or nothing. The overloads differ only
 * in argument types, so the static type of each argument decides its meaning. For example, new
 * SystemException(k, 5) sets tipoMensaje to 5, while new SystemException(k, 5L) boxes to Long and
 * takes 5 as a user id. codExcepcion stays 0 unless an overload with pCodExcepcion is used.
 */
public class SystemException extends Exception {
    
    /*
     * Número del identificador Stream de la clase
     */
    static final long serialVersionUID = 0;
	
    /*
     * Código de la excepción.
     */
    protected long codExcepcion;

    /*
     * Mensaje de la excepción.
     */
    protected String mensaje;

    /** 
     * Indicador de traza. 
     */
    protected boolean traza;
    
    /**
     * Tipo de Mensaje: Error(1),Warning(2),Información(3)
     */
    protected int tipoMensaje = ConstantesBean.ERROR;
    
    /**
     * Clave de la propiedad
     */
    private String clave;

    /**
     * CONSTRUCTOR sin argumentos. 
     */
    public SystemException() {
        // Neither message nor cause is set, and mensaje stays null. getMessage() therefore falls
        // back to Throwable's message, which is null here.
        super();
        // The field initializer already holds this value, and no message is built in this
        // constructor, so it only affects getTipoMensaje().
        this.tipoMensaje = ConstantesBean.ERROR; 
    } // SystemException()

    /**
     * CONSTRUCTOR a través de mensaje de excepción. 
     * Se recoge la clave y se obtiene el valor del fichero de 
     * propiedades asociado a la aplicación.
     * 
     * @param key   clave del mensaje de excepción.
     */
    public SystemException(String key) {

        super(key);
        this.clave=key;
        // Element 0 is the top frame recorded when the Throwable filled in its stack trace. That
        // is normally the code that executed new, not where the exception is later rethrown or
        // logged. This relies on the recorded trace having at least one element.
        String clase = this.getStackTrace()[0].getClassName();
        String metodo = this.getStackTrace()[0].getMethodName();
        String linea = String.valueOf(this.getStackTrace()[0].getLineNumber());
        
        //Si existe al menos un "punto" añadimos uno más para posicionarnos 
        //e ir en orden ascendente
        clase = clase.substring((clase.lastIndexOf(".") + 1), clase.length( ));
        
        // clase now holds only the simple name. lastIndexOf gives -1 when there is no dot, and +1
        // turns that into 0, so the whole string is kept. For example, "es.pkg.Servicio" becomes
        // "Servicio", and a nested "es.pkg.A$B" becomes "A$B".
        StringBuilder mensajeBuilder = new StringBuilder();
        // showTipoMensaje() reads this.tipoMensaje at this moment. This overload does not take a
        // type, so the field keeps its initial 1 and the tag is "[ERROR]: ".
        mensajeBuilder.append(this.showTipoMensaje());
        // Passing L_NULL_CONSTANT makes showUser() return "". This overload therefore never shows
        // a user.
        mensajeBuilder.append(this.showUser(ConstantesBean.L_NULL_CONSTANT));
        mensajeBuilder.append("[");
        // getClass() is the runtime type, so a subclass prints its own full name here. clase above
        // names the class whose code created the exception, which may be a different class.
        mensajeBuilder.append(this.getClass().getName());
        mensajeBuilder.append("]: ");
        mensajeBuilder.append("[Clase]: ");
        mensajeBuilder.append(clase);
        mensajeBuilder.append(".");
        mensajeBuilder.append(metodo);
        mensajeBuilder.append(" ");
        mensajeBuilder.append(linea);
        // With no user, the text so far reads like "[ERROR]: [es.pkg.SystemException]: [Clase]:
        // Servicio.guardar 42 [Mensaje]: ", and the property value follows.
        mensajeBuilder.append(" [Mensaje]: ");
        
        /* Si no se encuentra el nombre de la propiedad se usa MENS_0003 */
        try
        {
        	// Only MissingResourceException is caught. If the fallback lookup in the catch block
        	// also misses, that exception leaves the constructor uncaught, because it is
        	// unchecked.
        	mensajeBuilder.append(
        			ObtenerBundle.getObtenerMensaje(
        					ObtenerBundle.BUNDLE_MENSAJES, 
        					key)
        	);
        }
        catch(MissingResourceException missingResourceException)
        {
        	mensajeBuilder.append(
        			ObtenerBundle.getObtenerMensaje(
        					ObtenerBundle.BUNDLE_LOG, 
        					"MENS_0003_MISSING_KEY_PROPERTY")
        	);
        }
        
        this.mensaje = mensajeBuilder.toString(); 
    } // SystemException(Llave)
    
    /**
     * Utilizado para cuando se produce una excepcion dentro de un catch y se desea informar de la causa que la provoco, a partir 
     * de la clase {@link java.lang.Throwable}.
     * 
     * @param key
     * @param causa
     */
    public SystemException(String key, Throwable causa){
    	
    	// Throwable(Throwable) sets the detail message from causa.toString(). getMessage() does
    	// not return it, because mensaje is always assigned below. This overload adds no user
    	// segment at all, since showUser() is not called.
    	super(causa);
    	this.clave=key;
        String clase = this.getStackTrace()[0].getClassName();
        String metodo = this.getStackTrace()[0].getMethodName();
        String linea = String.valueOf(this.getStackTrace()[0].getLineNumber());
        
        //Si existe al menos un "punto" añadimos uno más para posicionarnos 
        //e ir en orden ascendente
        clase = clase.substring((clase.lastIndexOf(".") + 1), clase.length( ));
        
        StringBuilder mensajeBuilder = new StringBuilder();
        mensajeBuilder.append(this.showTipoMensaje());
        mensajeBuilder.append("[");
        mensajeBuilder.append(this.getClass().getName());
        mensajeBuilder.append("]: ");
        mensajeBuilder.append("[Clase]: ");
        mensajeBuilder.append(clase);
        mensajeBuilder.append(".");
        mensajeBuilder.append(metodo);
        mensajeBuilder.append(" ");
        mensajeBuilder.append(linea);
        mensajeBuilder.append(" [Mensaje]: ");
        
        /* Si no se encuentra el nombre de la propiedad se usa MENS_0003 */
        try
        {
        	// The key argument is resolved here. A key that is not in the bundle, such as a plain
        	// text, gives the fixed MENS_0001 entry.
        	String texto = ObtenerBundle.getObtenerMensaje(ObtenerBundle.BUNDLE_MENSAJES, key);
        	mensajeBuilder.append(
        			texto != null ? texto : ObtenerBundle.getObtenerMensaje(
        					ObtenerBundle.BUNDLE_LOG, 
        					"MENS_0001_ERROR_NO_DEFINIDO")
        	);
        }
        catch(MissingResourceException missingResourceException)
        {
        	mensajeBuilder.append(
        			ObtenerBundle.getObtenerMensaje(
        					ObtenerBundle.BUNDLE_MENSAJES, 
        					"MENS_0003_MISSING_KEY_PROPERTY")
        	);
        }
        
        mensajeBuilder.append(" (");
        // causa must not be null, since its getMessage() is called. If causa has a null message,
        // StringBuilder appends the four characters "null". When causa is itself a
        // SystemException, its whole composed text is nested inside the parentheses, for example "
        // ([ERROR]: ... )".
        mensajeBuilder.append(causa.getMessage());
    	mensajeBuilder.append(")");
    	
        this.mensaje = mensajeBuilder.toString();
    }
    
    /**
     * Utilizado para cuando se produce una excepcion dentro de un catch y se desea informar de la causa que la provoco, a partir 
     * de la clase {@link java.lang.Throwable}.
     * 
     * @param key
     * @param mensLog
     * @param causa
     */
    public SystemException(String key, String mensLog, Throwable causa){
    	
    	super(causa);
    	this.clave=key;
        String clase = this.getStackTrace()[0].getClassName();
        String metodo = this.getStackTrace()[0].getMethodName();
        String linea = String.valueOf(this.getStackTrace()[0].getLineNumber());
        
        //Si existe al menos un "punto" añadimos uno más para posicionarnos 
        //e ir en orden ascendente
        clase = clase.substring((clase.lastIndexOf(".") + 1), clase.length( ));
        
        StringBuilder mensajeBuilder = new StringBuilder();
        mensajeBuilder.append(this.showTipoMensaje());
        mensajeBuilder.append("[");
        mensajeBuilder.append(this.getClass().getName());
        mensajeBuilder.append("]: ");
        mensajeBuilder.append("[Clase]: ");
        mensajeBuilder.append(clase);
        mensajeBuilder.append(".");
        mensajeBuilder.append(metodo);
        mensajeBuilder.append(" ");
        mensajeBuilder.append(linea);
        mensajeBuilder.append(" [Mensaje]: ");
        
        try
        {
        	// mensLog is appended exactly as given. key is not looked up, only kept in clave, and
        	// a null mensLog shows as "null".
        	mensajeBuilder.append(mensLog);
        }
        catch(MissingResourceException missingResourceException)
        {
        	mensajeBuilder.append(
        			ObtenerBundle.getObtenerMensaje(
        					ObtenerBundle.BUNDLE_MENSAJES, 
        					"MENS_0003_MISSING_KEY_PROPERTY")
        	);
        }
        
        mensajeBuilder.append(" (");
        mensajeBuilder.append(causa.getMessage());
    	mensajeBuilder.append(")");
    	
        this.mensaje = mensajeBuilder.toString();
    }
    
    /**
     * CONSTRUCTOR a través de clave y mensaje de registro.
     * El mensaje de registro se añade al mensaje de la excepción.
     * @param key clave del mensaje de excepción
     */
    public SystemException(String key, String mensLog) {
        // The key becomes Throwable's detail message and clave, but the visible text is mensLog as
        // given. No lookup happens and no cause is attached.
        super(key);
        this.clave = key;
        String clase = this.getStackTrace()[0].getClassName();
        String metodo = this.getStackTrace()[0].getMethodName();
        String linea = String.valueOf(this.getStackTrace()[0].getLineNumber());
        
        //Si existe al menos un "punto" añadimos uno más para posicionarnos 
        //e ir en orden ascendente
        clase = clase.substring((clase.lastIndexOf(".") + 1), clase.length( ));
        
        StringBuilder mensajeBuilder = new StringBuilder();
        mensajeBuilder.append(this.showTipoMensaje());
        mensajeBuilder.append(this.showUser(ConstantesBean.L_NULL_CONSTANT));
        mensajeBuilder.append("[");
        mensajeBuilder.append(this.getClass().getName());
        mensajeBuilder.append("]: ");
        mensajeBuilder.append("[Clase]: ");
        mensajeBuilder.append(clase);
        mensajeBuilder.append(".");
        mensajeBuilder.append(metodo);
        mensajeBuilder.append(" ");
        mensajeBuilder.append(linea);
        mensajeBuilder.append(" [Mensaje]: ");
        
        try {
            mensajeBuilder.append(mensLog);
        }
        catch (MissingResourceException missingResourceException) {
            mensajeBuilder.append(ObtenerBundle.getObtenerMensaje(
        			ObtenerBundle.BUNDLE_MENSAJES, 
        			"MENS_0003_MISSING_KEY_PROPERTY"
        	)
            );
        }
        
        this.mensaje = mensajeBuilder.toString(); 
    } // SystemException(Llave)
    
    /**
     * CONSTRUCTOR a través de clave y mensaje de registro.
     * El mensaje de registro se añade al mensaje de la excepción.
     * @param key clave del mensaje de excepción
     */
    public SystemException(String key, String mensLog, Throwable causa, Long userID, int tipoMensaje) {
        super(causa);
        this.clave = key;
        // This must come before the message is built, because showTipoMensaje() reads the field.
        // Moved below, the text would always carry the default "[ERROR]: " tag, whatever was
        // passed.
        this.tipoMensaje = tipoMensaje;
        String clase = this.getStackTrace()[0].getClassName();
        String metodo = this.getStackTrace()[0].getMethodName();
        String linea = String.valueOf(this.getStackTrace()[0].getLineNumber());
        
        //Si existe al menos un "punto" añadimos uno más para posicionarnos 
        //e ir en orden ascendente
        clase = clase.substring((clase.lastIndexOf(".") + 1), clase.length( ));
        
        StringBuilder mensajeBuilder = new StringBuilder();
        mensajeBuilder.append(this.showTipoMensaje());
        // A null userID, or one equal to L_NULL_CONSTANT, leaves the user segment out entirely.
        mensajeBuilder.append(this.showUser(userID));
        mensajeBuilder.append("[");
        mensajeBuilder.append(this.getClass().getName());
        mensajeBuilder.append("]: ");
        mensajeBuilder.append("[Clase]: ");
        mensajeBuilder.append(clase);
        mensajeBuilder.append(".");
        mensajeBuilder.append(metodo);
        mensajeBuilder.append(" ");
        mensajeBuilder.append(linea);
        mensajeBuilder.append(" [Mensaje]: ");
        
        try {
            mensajeBuilder.append(mensLog);
        }
        catch (MissingResourceException missingResourceException) {
            mensajeBuilder.append(ObtenerBundle.getObtenerMensaje(
        			ObtenerBundle.BUNDLE_MENSAJES, 
        			"MENS_0003_MISSING_KEY_PROPERTY"
        	)
            );
        }
        
        mensajeBuilder.append(" (");
        mensajeBuilder.append(causa.getMessage());
    	mensajeBuilder.append(")");
        
        this.mensaje = mensajeBuilder.toString(); 
    } // SystemException(Llave)    
    
    /**
     * CONSTRUCTOR a través de clave y mensaje de registro.
     * El mensaje de registro se añade al mensaje de la excepción.
     * @param key clave del mensaje de excepción
     */
    public SystemException(String key, String mensLog, Long userID, int tipoMensaje) {
        super(key);
        this.clave = key;
        this.tipoMensaje = tipoMensaje;
        String clase = this.getStackTrace()[0].getClassName();
        String metodo = this.getStackTrace()[0].getMethodName();
        String linea = String.valueOf(this.getStackTrace()[0].getLineNumber());
        
        //Si existe al menos un "punto" añadimos uno más para posicionarnos 
        //e ir en orden ascendente
        clase = clase.substring((clase.lastIndexOf(".") + 1), clase.length( ));
        
        StringBuilder mensajeBuilder = new StringBuilder();
        mensajeBuilder.append(this.showTipoMensaje());
        mensajeBuilder.append(this.showUser(userID));
        mensajeBuilder.append("[");
        mensajeBuilder.append(this.getClass().getName());
        mensajeBuilder.append("]: ");
        mensajeBuilder.append("[Clase]: ");
        mensajeBuilder.append(clase);
        mensajeBuilder.append(".");
        mensajeBuilder.append(metodo);
        mensajeBuilder.append(" ");
        mensajeBuilder.append(linea);
        mensajeBuilder.append(" [Mensaje]: ");
        
        try {
            mensajeBuilder.append(mensLog);
        }
        catch (MissingResourceException missingResourceException) {
            mensajeBuilder.append(ObtenerBundle.getObtenerMensaje(
        			ObtenerBundle.BUNDLE_MENSAJES, 
        			"MENS_0003_MISSING_KEY_PROPERTY"
        	)
            );
        }
        
        this.mensaje = mensajeBuilder.toString(); 
    } // SystemException(Llave)    
    
    /**
     * Utilizado para cuando se produce una excepcion dentro de un catch y se desea informar de la causa que la provoco, a partir 
     * de la clase {@link java.lang.Throwable}.
     * 
     * @param key
     * @param causa
     * @param userID
     * @param tipoMensaje
     */
    public SystemException(String key, Throwable causa, Long userID, int tipoMensaje){
    	
    	super(causa);
    	this.clave=key;
        this.tipoMensaje = tipoMensaje;
        String clase = this.getStackTrace()[0].getClassName();
        String metodo = this.getStackTrace()[0].getMethodName();
        String linea = String.valueOf(this.getStackTrace()[0].getLineNumber());
        
        //Si existe al menos un "punto" añadimos uno más para posicionarnos 
        //e ir en orden ascendente
        clase = clase.substring((clase.lastIndexOf(".") + 1), clase.length( ));
        
        StringBuilder mensajeBuilder = new StringBuilder();
        mensajeBuilder.append(this.showTipoMensaje());
        mensajeBuilder.append(this.showUser(userID));
        mensajeBuilder.append("[");
        mensajeBuilder.append(this.getClass().getName());
        mensajeBuilder.append("]: ");
        mensajeBuilder.append("[Clase]: ");
        mensajeBuilder.append(clase);
        mensajeBuilder.append(".");
        mensajeBuilder.append(metodo);
        mensajeBuilder.append(" ");
        mensajeBuilder.append(linea);
        mensajeBuilder.append(" [Mensaje]: ");
        
        /* Si no se encuentra el nombre de la propiedad se usa MENS_0003 */
        try
        {
        	// Same lookup and fallback as the key-only overload, except that the explicit
        	// tipoMensaje and userID shape the header.
        	mensajeBuilder.append(
        			ObtenerBundle.getObtenerMensaje(
        					ObtenerBundle.BUNDLE_MENSAJES, 
        					key)
        	);
        }
        catch(MissingResourceException missingResourceException)
        {
        	mensajeBuilder.append(
        			ObtenerBundle.getObtenerMensaje(
        					ObtenerBundle.BUNDLE_MENSAJES, 
        					"MENS_0003_MISSING_KEY_PROPERTY")
        	);
        }
        
        mensajeBuilder.append(" (");
        mensajeBuilder.append(causa.getMessage());
    	mensajeBuilder.append(")");
        
        this.mensaje = mensajeBuilder.toString();
    }
    
    /**
     * CONSTRUCTOR a través de mensaje de excepción. 
     * Se recoge la clave y se obtiene el valor del fichero de 
     * propiedades asociado a la aplicación.
     * 
     * @param key   clave del mensaje de excepción.
     */
    public SystemException(String key, Long userID, int tipoMensaje) {

        super(key);
        this.clave=key;
        this.tipoMensaje = tipoMensaje;
        String clase = this.getStackTrace()[0].getClassName();
        String metodo = this.getStackTrace()[0].getMethodName();
        String linea = String.valueOf(this.getStackTrace()[0].getLineNumber());
        
        //Si existe al menos un "punto" añadimos uno más para posicionarnos 
        //e ir en orden ascendente
        clase = clase.substring((clase.lastIndexOf(".") + 1), clase.length( ));
        
        StringBuilder mensajeBuilder = new StringBuilder();
        mensajeBuilder.append(this.showTipoMensaje());
        mensajeBuilder.append(this.showUser(userID));
        mensajeBuilder.append("[");
        mensajeBuilder.append(this.getClass().getName());
        mensajeBuilder.append("]: ");
        mensajeBuilder.append("[Clase]: ");
        mensajeBuilder.append(clase);
        mensajeBuilder.append(".");
        mensajeBuilder.append(metodo);
        mensajeBuilder.append(" ");
        mensajeBuilder.append(linea);
        mensajeBuilder.append(" [Mensaje]: ");
        
        /* Si no se encuentra el nombre de la propiedad se usa MENS_0003 */
        try
        {
        	mensajeBuilder.append(
        			ObtenerBundle.getObtenerMensaje(
        					ObtenerBundle.BUNDLE_MENSAJES, 
        					key)
        	);
        }
        catch(MissingResourceException missingResourceException)
        {
        	mensajeBuilder.append(
        			ObtenerBundle.getObtenerMensaje(
        					ObtenerBundle.BUNDLE_MENSAJES, 
        					"MENS_0003_MISSING_KEY_PROPERTY")
        	);
        }
        this.mensaje = mensajeBuilder.toString(); 
    } // SystemException(Llave)
    
    /**
     * CONSTRUCTOR a través de código de excepción. 
     * @param pCodExcepcion   código de la excepción.
     */
    public SystemException(int pCodExcepcion) {
        super();
        
        String clase = this.getStackTrace()[0].getClassName();
        String metodo = this.getStackTrace()[0].getMethodName();
        String linea = String.valueOf(this.getStackTrace()[0].getLineNumber());
        
        //Si existe al menos un "punto" añadimos uno más para posicionarnos 
        //e ir en orden ascendente
        clase = clase.substring((clase.lastIndexOf(".") + 1), clase.length( ));
        
        StringBuilder mensajeBuilder = new StringBuilder();
        mensajeBuilder.append(this.showTipoMensaje());
        mensajeBuilder.append(this.showUser(ConstantesBean.L_NULL_CONSTANT));
        mensajeBuilder.append("[");
        mensajeBuilder.append(this.getClass().getName());
        mensajeBuilder.append("]: ");
        mensajeBuilder.append("[Clase]: ");
        mensajeBuilder.append(clase);
        mensajeBuilder.append(".");
        mensajeBuilder.append(metodo);
        mensajeBuilder.append(" ");
        mensajeBuilder.append(linea);
        mensajeBuilder.append(" [Mensaje]: ");
        
        /* Si no se encuentra la propiedad se vuelve a intentar con MENS_0001 */
        try
        {
        	// pCodExcepcion does not choose the text. Both the attempt and the retry read
        	// MENS_0001, so a miss there reaches the caller as MissingResourceException.
        	mensajeBuilder.append(
        			ObtenerBundle.getObtenerMensaje(
        					ObtenerBundle.BUNDLE_MENSAJES, 
        					"MENS_0001_ERROR_NO_DEFINIDO")
        	);
        }
        catch(MissingResourceException missingResourceException)
        {
        	mensajeBuilder.append(
        			ObtenerBundle.getObtenerMensaje(
        					ObtenerBundle.BUNDLE_MENSAJES, 
        					"MENS_0001_ERROR_NO_DEFINIDO")
        	);
        }
        this.mensaje = mensajeBuilder.toString(); 
   
        this.codExcepcion = pCodExcepcion;
    }

    /*
     * CONSTRUCTOR a través de mensaje de excepción y código de excepción. Se recoge la clave y se obtiene el valor del fichero
     * de propiedades asociado a la aplicación
     * 
     * @param key Clave del mensaje de excepción.
     * 
     * @param pCodExcepcion Código de la excepción.
     */
    public SystemException(String key, int pCodExcepcion, Long userID, int tipoMensaje) {
        super(key);
        this.clave= key;
        this.tipoMensaje = tipoMensaje;
        String clase = this.getStackTrace()[0].getClassName();
        String metodo = this.getStackTrace()[0].getMethodName();
        String linea = String.valueOf(this.getStackTrace()[0].getLineNumber());
        
        //Si existe al menos un "punto" añadimos uno más para posicionarnos 
        //e ir en orden ascendente
        clase = clase.substring((clase.lastIndexOf(".") + 1), clase.length( ));
        
        StringBuilder mensajeBuilder = new StringBuilder();
        mensajeBuilder.append(this.showTipoMensaje());
        mensajeBuilder.append(this.showUser(userID));
        mensajeBuilder.append("[");
        mensajeBuilder.append(this.getClass().getName());
        mensajeBuilder.append("]: ");
        mensajeBuilder.append("[Clase]: ");
        mensajeBuilder.append(clase);
        mensajeBuilder.append(".");
        mensajeBuilder.append(metodo);
        mensajeBuilder.append(" ");
        mensajeBuilder.append(linea);
        mensajeBuilder.append(" [Mensaje]: ");
        
        /* Si no se encuentra la propiedad se vuelve a intentar con la clave */
        try
        {
        	// The retry uses the same key. A key missing from the bundle therefore throws
        	// MissingResourceException out of the constructor rather than falling back.
        	mensajeBuilder.append(
        			ObtenerBundle.getObtenerMensaje(
        					ObtenerBundle.BUNDLE_MENSAJES, 
        					key)
        	);
        }
        catch(MissingResourceException missingResourceException)
        {
        	mensajeBuilder.append(
        			ObtenerBundle.getObtenerMensaje(
        					ObtenerBundle.BUNDLE_MENSAJES, 
        					key)
        	);
        }
        this.mensaje = mensajeBuilder.toString(); 
        this.codExcepcion = pCodExcepcion;
    } // SystemException(String)

    /**
     * CONSTRUCTOR a través de código de excepción. 
     * @param pCodExcepcion   código de la excepción.
     */
    public SystemException(int pCodExcepcion, Long userID, int tipoMensaje) {
        super();
        this.tipoMensaje = tipoMensaje;
        
        String clase = this.getStackTrace()[0].getClassName();
        String metodo = this.getStackTrace()[0].getMethodName();
        String linea = String.valueOf(this.getStackTrace()[0].getLineNumber());
        
        //Si existe al menos un "punto" añadimos uno más para posicionarnos 
        //e ir en orden ascendente
        clase = clase.substring((clase.lastIndexOf(".") + 1), clase.length( ));
        
        StringBuilder mensajeBuilder = new StringBuilder();
        mensajeBuilder.append(this.showTipoMensaje());
        mensajeBuilder.append(this.showUser(userID));
        // These code-only overloads end the message at the line number and add no "[Mensaje]: "
        // part. Without a user the text reads like "[ERROR]: [es.pkg.SystemException]: [Clase]:
        // Servicio.guardar 42".
        mensajeBuilder.append("[");
        mensajeBuilder.append(this.getClass().getName());
        mensajeBuilder.append("]: ");
        mensajeBuilder.append("[Clase]: ");
        mensajeBuilder.append(clase);
        mensajeBuilder.append(".");
        mensajeBuilder.append(metodo);
        mensajeBuilder.append(" ");
        mensajeBuilder.append(linea);       
        this.mensaje = mensajeBuilder.toString(); 
   
        // The int is widened into the long field. getCodExcepcion() returns 0 for every overload
        // that does not take a code.
        this.codExcepcion = pCodExcepcion;
    }

    /**
     * CONSTRUCTOR a través de clave, mensaje de registro, causa y usuario.
     * El mensaje de registro se añade al mensaje de la excepción.
     */
    public SystemException(String key, String mensLog, Throwable causa, Long userID) {
        super(causa);
        this.clave = key;
        String clase = this.getStackTrace()[0].getClassName();
        String metodo = this.getStackTrace()[0].getMethodName();
        String linea = String.valueOf(this.getStackTrace()[0].getLineNumber());
        
        //Si existe al menos un "punto" añadimos uno más para posicionarnos 
        //e ir en orden ascendente
        clase = clase.substring((clase.lastIndexOf(".") + 1), clase.length( ));
        
        StringBuilder mensajeBuilder = new StringBuilder();
        mensajeBuilder.append(this.showTipoMensaje());
        mensajeBuilder.append(this.showUser(userID));
        mensajeBuilder.append("[");
        mensajeBuilder.append(this.getClass().getName());
        mensajeBuilder.append("]: ");
        mensajeBuilder.append("[Clase]: ");
        mensajeBuilder.append(clase);
        mensajeBuilder.append(".");
        mensajeBuilder.append(metodo);
        mensajeBuilder.append(" ");
        mensajeBuilder.append(linea);
        mensajeBuilder.append(" [Mensaje]: ");
        
        try {
            mensajeBuilder.append(mensLog);
        }
        catch (MissingResourceException missingResourceException) {
            mensajeBuilder.append(ObtenerBundle.getObtenerMensaje(
        			ObtenerBundle.BUNDLE_MENSAJES, 
        			"MENS_0003_MISSING_KEY_PROPERTY"
        	)
            );
        }
        
        mensajeBuilder.append(" (");
        mensajeBuilder.append(causa.getMessage());
    	mensajeBuilder.append(")");
        
        this.mensaje = mensajeBuilder.toString(); 
    }

    /**
     * CONSTRUCTOR a través de clave, mensaje de registro y usuario.
     * El mensaje de registro se añade al mensaje de la excepción.
     */
    public SystemException(String key, String mensLog, Long userID) {
        super(key);
        this.clave = key;
        String clase = this.getStackTrace()[0].getClassName();
        String metodo = this.getStackTrace()[0].getMethodName();
        String linea = String.valueOf(this.getStackTrace()[0].getLineNumber());
        
        //Si existe al menos un "punto" añadimos uno más para posicionarnos 
        //e ir en orden ascendente
        clase = clase.substring((clase.lastIndexOf(".") + 1), clase.length( ));
        
        StringBuilder mensajeBuilder = new StringBuilder();
        mensajeBuilder.append(this.showTipoMensaje());
        mensajeBuilder.append(this.showUser(userID));
        mensajeBuilder.append("[");
        mensajeBuilder.append(this.getClass().getName());
        mensajeBuilder.append("]: ");
        mensajeBuilder.append("[Clase]: ");
        mensajeBuilder.append(clase);
        mensajeBuilder.append(".");
        mensajeBuilder.append(metodo);
        mensajeBuilder.append(" ");
        mensajeBuilder.append(linea);
        mensajeBuilder.append(" [Mensaje]: ");
        
        try {
            mensajeBuilder.append(mensLog);
        }
        catch (MissingResourceException missingResourceException) {
            mensajeBuilder.append(ObtenerBundle.getObtenerMensaje(
        			ObtenerBundle.BUNDLE_MENSAJES, 
        			"MENS_0003_MISSING_KEY_PROPERTY"
        	)
            );
        }
        
        this.mensaje = mensajeBuilder.toString(); 
    }

    /**
     * CONSTRUCTOR a través de texto, causa y usuario.
     * El texto se añade tal cual al mensaje de la excepción.
     */
    public SystemException(String key, Throwable causa, Long userID) {
        // In this group of overloads key is plain text appended as is. It is not treated as a
        // property key and is never resolved through ObtenerBundle.
        super(causa);
        this.clave = key;
        String clase = this.getStackTrace()[0].getClassName();
        String metodo = this.getStackTrace()[0].getMethodName();
        String linea = String.valueOf(this.getStackTrace()[0].getLineNumber());
        
        //Si existe al menos un "punto" añadimos uno más para posicionarnos 
        //e ir en orden ascendente
        clase = clase.substring((clase.lastIndexOf(".") + 1), clase.length( ));
        
        StringBuilder mensajeBuilder = new StringBuilder();
        mensajeBuilder.append(this.showTipoMensaje());
        mensajeBuilder.append(this.showUser(userID));
        mensajeBuilder.append("[");
        mensajeBuilder.append(this.getClass().getName());
        mensajeBuilder.append("]: ");
        mensajeBuilder.append("[Clase]: ");
        mensajeBuilder.append(clase);
        mensajeBuilder.append(".");
        mensajeBuilder.append(metodo);
        mensajeBuilder.append(" ");
        mensajeBuilder.append(linea);
        mensajeBuilder.append(" [Mensaje]: ");
        
        try {
            mensajeBuilder.append(key);
        }
        catch (MissingResourceException missingResourceException) {
            mensajeBuilder.append(ObtenerBundle.getObtenerMensaje(
        			ObtenerBundle.BUNDLE_MENSAJES, 
        			"MENS_0003_MISSING_KEY_PROPERTY"
        	)
            );
        }
        
        mensajeBuilder.append(" (");
        mensajeBuilder.append(causa.getMessage());
    	mensajeBuilder.append(")");
        
        this.mensaje = mensajeBuilder.toString(); 
    }

    /**
     * CONSTRUCTOR a través de texto y usuario.
     * El texto se añade tal cual al mensaje de la excepción.
     */
    public SystemException(String key, Long userID) {
        super(key);
        this.clave = key;
        String clase = this.getStackTrace()[0].getClassName();
        String metodo = this.getStackTrace()[0].getMethodName();
        String linea = String.valueOf(this.getStackTrace()[0].getLineNumber());
        
        //Si existe al menos un "punto" añadimos uno más para posicionarnos 
        //e ir en orden ascendente
        clase = clase.substring((clase.lastIndexOf(".") + 1), clase.length( ));
        
        StringBuilder mensajeBuilder = new StringBuilder();
        mensajeBuilder.append(this.showTipoMensaje());
        mensajeBuilder.append(this.showUser(userID));
        mensajeBuilder.append("[");
        mensajeBuilder.append(this.getClass().getName());
        mensajeBuilder.append("]: ");
        mensajeBuilder.append("[Clase]: ");
        mensajeBuilder.append(clase);
        mensajeBuilder.append(".");
        mensajeBuilder.append(metodo);
        mensajeBuilder.append(" ");
        mensajeBuilder.append(linea);
        mensajeBuilder.append(" [Mensaje]: ");
        
        try {
            mensajeBuilder.append(key);
        }
        catch (MissingResourceException missingResourceException) {
            mensajeBuilder.append(ObtenerBundle.getObtenerMensaje(
        			ObtenerBundle.BUNDLE_MENSAJES, 
        			"MENS_0003_MISSING_KEY_PROPERTY"
        	)
            );
        }
        
        this.mensaje = mensajeBuilder.toString(); 
    }

    /**
     * CONSTRUCTOR a través de texto, código de excepción y usuario.
     * El texto se añade tal cual al mensaje de la excepción.
     */
    public SystemException(String key, int pCodExcepcion, Long userID) {
        // tipoMensaje keeps its initial 1 here. Only the text, the code and the user are taken
        // from the arguments.
        super(key);
        this.clave = key;
        String clase = this.getStackTrace()[0].getClassName();
        String metodo = this.getStackTrace()[0].getMethodName();
        String linea = String.valueOf(this.getStackTrace()[0].getLineNumber());
        
        //Si existe al menos un "punto" añadimos uno más para posicionarnos 
        //e ir en orden ascendente
        clase = clase.substring((clase.lastIndexOf(".") + 1), clase.length( ));
        
        StringBuilder mensajeBuilder = new StringBuilder();
        mensajeBuilder.append(this.showTipoMensaje());
        mensajeBuilder.append(this.showUser(userID));
        mensajeBuilder.append("[");
        mensajeBuilder.append(this.getClass().getName());
        mensajeBuilder.append("]: ");
        mensajeBuilder.append("[Clase]: ");
        mensajeBuilder.append(clase);
        mensajeBuilder.append(".");
        mensajeBuilder.append(metodo);
        mensajeBuilder.append(" ");
        mensajeBuilder.append(linea);
        mensajeBuilder.append(" [Mensaje]: ");
        
        try {
            mensajeBuilder.append(key);
        }
        catch (MissingResourceException missingResourceException) {
            mensajeBuilder.append(ObtenerBundle.getObtenerMensaje(
        			ObtenerBundle.BUNDLE_MENSAJES, 
        			"MENS_0003_MISSING_KEY_PROPERTY"
        	)
            );
        }
        
        this.mensaje = mensajeBuilder.toString(); 
        this.codExcepcion = pCodExcepcion;
    }

    /**
     * CONSTRUCTOR a través de código de excepción y usuario. 
     * @param pCodExcepcion   código de la excepción.
     */
    public SystemException(int pCodExcepcion, Long userID) {
        super();
        
        String clase = this.getStackTrace()[0].getClassName();
        String metodo = this.getStackTrace()[0].getMethodName();
        String linea = String.valueOf(this.getStackTrace()[0].getLineNumber());
        
        //Si existe al menos un "punto" añadimos uno más para posicionarnos 
        //e ir en orden ascendente
        clase = clase.substring((clase.lastIndexOf(".") + 1), clase.length( ));
        
        StringBuilder mensajeBuilder = new StringBuilder();
        mensajeBuilder.append(this.showTipoMensaje());
        mensajeBuilder.append(this.showUser(userID));
        mensajeBuilder.append("[");
        mensajeBuilder.append(this.getClass().getName());
        mensajeBuilder.append("]: ");
        mensajeBuilder.append("[Clase]: ");
        mensajeBuilder.append(clase);
        mensajeBuilder.append(".");
        mensajeBuilder.append(metodo);
        mensajeBuilder.append(" ");
        mensajeBuilder.append(linea);
        this.mensaje = mensajeBuilder.toString(); 
   
        this.codExcepcion = pCodExcepcion;
    }

    /**
     * CONSTRUCTOR a través de clave, mensaje de registro, causa y tipo de mensaje.
     * El mensaje de registro se añade al mensaje de la excepción.
     */
    public SystemException(String key, String mensLog, Throwable causa, int tipoMensaje) {
        // The type is taken from the arguments, but the user segment is always left out, because
        // L_NULL_CONSTANT is passed below.
        super(causa);
        this.clave = key;
        this.tipoMensaje = tipoMensaje;
        String clase = this.getStackTrace()[0].getClassName();
        String metodo = this.getStackTrace()[0].getMethodName();
        String linea = String.valueOf(this.getStackTrace()[0].getLineNumber());
        
        //Si existe al menos un "punto" añadimos uno más para posicionarnos 
        //e ir en orden ascendente
        clase = clase.substring((clase.lastIndexOf(".") + 1), clase.length( ));
        
        StringBuilder mensajeBuilder = new StringBuilder();
        mensajeBuilder.append(this.showTipoMensaje());
        mensajeBuilder.append(this.showUser(ConstantesBean.L_NULL_CONSTANT));
        mensajeBuilder.append("[");
        mensajeBuilder.append(this.getClass().getName());
        mensajeBuilder.append("]: ");
        mensajeBuilder.append("[Clase]: ");
        mensajeBuilder.append(clase);
        mensajeBuilder.append(".");
        mensajeBuilder.append(metodo);
        mensajeBuilder.append(" ");
        mensajeBuilder.append(linea);
        mensajeBuilder.append(" [Mensaje]: ");
        
        try {
            mensajeBuilder.append(mensLog);
        }
        catch (MissingResourceException missingResourceException) {
            mensajeBuilder.append(ObtenerBundle.getObtenerMensaje(
        			ObtenerBundle.BUNDLE_MENSAJES, 
        			"MENS_0003_MISSING_KEY_PROPERTY"
        	)
            );
        }
        
        mensajeBuilder.append(" (");
        mensajeBuilder.append(causa.getMessage());
    	mensajeBuilder.append(")");
        
        this.mensaje = mensajeBuilder.toString(); 
    }

    /**
     * CONSTRUCTOR a través de clave, mensaje de registro y tipo de mensaje.
     * El mensaje de registro se añade al mensaje de la excepción.
     */
    public SystemException(String key, String mensLog, int tipoMensaje) {
        super(key);
        this.clave = key;
        this.tipoMensaje = tipoMensaje;
        String clase = this.getStackTrace()[0].getClassName();
        String metodo = this.getStackTrace()[0].getMethodName();
        String linea = String.valueOf(this.getStackTrace()[0].getLineNumber());
        
        //Si existe al menos un "punto" añadimos uno más para posicionarnos 
        //e ir en orden ascendente
        clase = clase.substring((clase.lastIndexOf(".") + 1), clase.length( ));
        
        StringBuilder mensajeBuilder = new StringBuilder();
        mensajeBuilder.append(this.showTipoMensaje());
        mensajeBuilder.append(this.showUser(ConstantesBean.L_NULL_CONSTANT));
        mensajeBuilder.append("[");
        mensajeBuilder.append(this.getClass().getName());
        mensajeBuilder.append("]: ");
        mensajeBuilder.append("[Clase]: ");
        mensajeBuilder.append(clase);
        mensajeBuilder.append(".");
        mensajeBuilder.append(metodo);
        mensajeBuilder.append(" ");
        mensajeBuilder.append(linea);
        mensajeBuilder.append(" [Mensaje]: ");
        
        try {
            mensajeBuilder.append(mensLog);
        }
        catch (MissingResourceException missingResourceException) {
            mensajeBuilder.append(ObtenerBundle.getObtenerMensaje(
        			ObtenerBundle.BUNDLE_MENSAJES, 
        			"MENS_0003_MISSING_KEY_PROPERTY"
        	)
            );
        }
        
        this.mensaje = mensajeBuilder.toString(); 
    }

    /**
     * CONSTRUCTOR a través de texto, causa y tipo de mensaje.
     * El texto se añade tal cual al mensaje de la excepción.
     */
    public SystemException(String key, Throwable causa, int tipoMensaje) {
        super(causa);
        this.clave = key;
        this.tipoMensaje = tipoMensaje;
        String clase = this.getStackTrace()[0].getClassName();
        String metodo = this.getStackTrace()[0].getMethodName();
        String linea = String.valueOf(this.getStackTrace()[0].getLineNumber());
        
        //Si existe al menos un "punto" añadimos uno más para posicionarnos 
        //e ir en orden ascendente
        clase = clase.substring((clase.lastIndexOf(".") + 1), clase.length( ));
        
        StringBuilder mensajeBuilder = new StringBuilder();
        mensajeBuilder.append(this.showTipoMensaje());
        mensajeBuilder.append(this.showUser(ConstantesBean.L_NULL_CONSTANT));
        mensajeBuilder.append("[");
        mensajeBuilder.append(this.getClass().getName());
        mensajeBuilder.append("]: ");
        mensajeBuilder.append("[Clase]: ");
        mensajeBuilder.append(clase);
        mensajeBuilder.append(".");
        mensajeBuilder.append(metodo);
        mensajeBuilder.append(" ");
        mensajeBuilder.append(linea);
        mensajeBuilder.append(" [Mensaje]: ");
        
        try {
            mensajeBuilder.append(key);
        }
        catch (MissingResourceException missingResourceException) {
            mensajeBuilder.append(ObtenerBundle.getObtenerMensaje(
        			ObtenerBundle.BUNDLE_MENSAJES, 
        			"MENS_0003_MISSING_KEY_PROPERTY"
        	)
            );
        }
        
        mensajeBuilder.append(" (");
        mensajeBuilder.append(causa.getMessage());
    	mensajeBuilder.append(")");
        
        this.mensaje = mensajeBuilder.toString(); 
    }

    /**
     * CONSTRUCTOR a través de texto y tipo de mensaje.
     * El texto se añade tal cual al mensaje de la excepción.
     */
    public SystemException(String key, int tipoMensaje) {
        // Two-argument form with an int: the int is the message type, not an exception code. Use
        // the three-argument overload to set a code.
        super(key);
        this.clave = key;
        this.tipoMensaje = tipoMensaje;
        String clase = this.getStackTrace()[0].getClassName();
        String metodo = this.getStackTrace()[0].getMethodName();
        String linea = String.valueOf(this.getStackTrace()[0].getLineNumber());
        
        //Si existe al menos un "punto" añadimos uno más para posicionarnos 
        //e ir en orden ascendente
        clase = clase.substring((clase.lastIndexOf(".") + 1), clase.length( ));
        
        StringBuilder mensajeBuilder = new StringBuilder();
        mensajeBuilder.append(this.showTipoMensaje());
        mensajeBuilder.append(this.showUser(ConstantesBean.L_NULL_CONSTANT));
        mensajeBuilder.append("[");
        mensajeBuilder.append(this.getClass().getName());
        mensajeBuilder.append("]: ");
        mensajeBuilder.append("[Clase]: ");
        mensajeBuilder.append(clase);
        mensajeBuilder.append(".");
        mensajeBuilder.append(metodo);
        mensajeBuilder.append(" ");
        mensajeBuilder.append(linea);
        mensajeBuilder.append(" [Mensaje]: ");
        
        try {
            mensajeBuilder.append(key);
        }
        catch (MissingResourceException missingResourceException) {
            mensajeBuilder.append(ObtenerBundle.getObtenerMensaje(
        			ObtenerBundle.BUNDLE_MENSAJES, 
        			"MENS_0003_MISSING_KEY_PROPERTY"
        	)
            );
        }
        
        this.mensaje = mensajeBuilder.toString(); 
    }

    /**
     * CONSTRUCTOR a través de texto, código de excepción y tipo de mensaje.
     * El texto se añade tal cual al mensaje de la excepción.
     */
    public SystemException(String key, int pCodExcepcion, int tipoMensaje) {
        // The second int is the code and the third the type. Swapping them silently changes both,
        // because the two share the int type.
        super(key);
        this.clave = key;
        this.tipoMensaje = tipoMensaje;
        String clase = this.getStackTrace()[0].getClassName();
        String metodo = this.getStackTrace()[0].getMethodName();
        String linea = String.valueOf(this.getStackTrace()[0].getLineNumber());
        
        //Si existe al menos un "punto" añadimos uno más para posicionarnos 
        //e ir en orden ascendente
        clase = clase.substring((clase.lastIndexOf(".") + 1), clase.length( ));
        
        StringBuilder mensajeBuilder = new StringBuilder();
        mensajeBuilder.append(this.showTipoMensaje());
        mensajeBuilder.append(this.showUser(ConstantesBean.L_NULL_CONSTANT));
        mensajeBuilder.append("[");
        mensajeBuilder.append(this.getClass().getName());
        mensajeBuilder.append("]: ");
        mensajeBuilder.append("[Clase]: ");
        mensajeBuilder.append(clase);
        mensajeBuilder.append(".");
        mensajeBuilder.append(metodo);
        mensajeBuilder.append(" ");
        mensajeBuilder.append(linea);
        mensajeBuilder.append(" [Mensaje]: ");
        
        try {
            mensajeBuilder.append(key);
        }
        catch (MissingResourceException missingResourceException) {
            mensajeBuilder.append(ObtenerBundle.getObtenerMensaje(
        			ObtenerBundle.BUNDLE_MENSAJES, 
        			"MENS_0003_MISSING_KEY_PROPERTY"
        	)
            );
        }
        
        this.mensaje = mensajeBuilder.toString(); 
        this.codExcepcion = pCodExcepcion;
    }

    /**
     * CONSTRUCTOR a través de código de excepción y tipo de mensaje. 
     * @param pCodExcepcion   código de la excepción.
     */
    public SystemException(int pCodExcepcion, int tipoMensaje) {
        super();
        this.tipoMensaje = tipoMensaje;
        
        String clase = this.getStackTrace()[0].getClassName();
        String metodo = this.getStackTrace()[0].getMethodName();
        String linea = String.valueOf(this.getStackTrace()[0].getLineNumber());
        
        //Si existe al menos un "punto" añadimos uno más para posicionarnos 
        //e ir en orden ascendente
        clase = clase.substring((clase.lastIndexOf(".") + 1), clase.length( ));
        
        StringBuilder mensajeBuilder = new StringBuilder();
        mensajeBuilder.append(this.showTipoMensaje());
        mensajeBuilder.append(this.showUser(ConstantesBean.L_NULL_CONSTANT));
        mensajeBuilder.append("[");
        mensajeBuilder.append(this.getClass().getName());
        mensajeBuilder.append("]: ");
        mensajeBuilder.append("[Clase]: ");
        mensajeBuilder.append(clase);
        mensajeBuilder.append(".");
        mensajeBuilder.append(metodo);
        mensajeBuilder.append(" ");
        mensajeBuilder.append(linea);
        this.mensaje = mensajeBuilder.toString(); 
   
        this.codExcepcion = pCodExcepcion;
    }
    
    /**
     * CONSTRUCTOR a través de clave del mensaje. 
     * @param texto   clave del mensaje de excepción.
     * @param traza   si es true se compone el mensaje con la clase, método y línea;
     *                si no, solo con el valor de la propiedad
     */
    public SystemException(String texto, boolean traza) {
        super(texto);
        this.clave= texto;
        
        // Only traza == true gives the full format. Because the parameter is a boolean, new
        // SystemException(k, true) lands here, while an int second argument selects the
        // tipoMensaje overload.
        if (traza) {
        	
            String clase = this.getStackTrace()[0].getClassName();
            String metodo = this.getStackTrace()[0].getMethodName();
            String linea = String.valueOf(this.getStackTrace()[0].getLineNumber());
            
            //Si existe al menos un "punto" añadimos uno más para posicionarnos 
            //e ir en orden ascendente
            clase = clase.substring((clase.lastIndexOf(".") + 1), clase.length( ));
            
            StringBuilder mensajeBuilder = new StringBuilder();
            mensajeBuilder.append(this.showTipoMensaje());
            mensajeBuilder.append(this.showUser(ConstantesBean.L_NULL_CONSTANT));
            mensajeBuilder.append("[");
            mensajeBuilder.append(this.getClass().getName());
            mensajeBuilder.append("]: ");
            mensajeBuilder.append("[Clase]: ");
            mensajeBuilder.append(clase);
            mensajeBuilder.append(".");
            mensajeBuilder.append(metodo);
            mensajeBuilder.append(" ");
            mensajeBuilder.append(linea);
            mensajeBuilder.append(" [Mensaje]: ");
            
            /* Si no se encuentra el nombre de la propiedad se usa MENS_0003 */
            try
            {
            	mensajeBuilder.append(
            			ObtenerBundle.getObtenerMensaje(
            					ObtenerBundle.BUNDLE_MENSAJES, 
            					texto)
            	);
            }
            catch(MissingResourceException missingResourceException)
            {
            	mensajeBuilder.append(
            			ObtenerBundle.getObtenerMensaje(
            					ObtenerBundle.BUNDLE_LOG, 
            					"MENS_0003_MISSING_KEY_PROPERTY")
            	);
            }
            
            this.mensaje = mensajeBuilder.toString(); 
        }
        else {
            // Without traza the message is only the property value. It has no type tag, class or
            // line, and no catch here, so a missing key propagates out of the constructor as
            // MissingResourceException.
            this.mensaje = ObtenerBundle.getObtenerMensaje(
            		ObtenerBundle.BUNDLE_MENSAJES, 
            		texto
            );
        }
    }

    /**
     * Returns the clave.
     * @return java.lang.String
     */
    public String getClave() {
        return clave;
    }

    /**
     * Sets the clave.
     * @param clave The clave to set
     */
    public void setClave(String clave) {
        // Only the field changes. mensaje was built in the constructor and keeps whatever text the
        // old key produced.
        this.clave = clave;
    }

    /*
     * Construimos el mensaje que muestra el usuario.
     */
    private String showUser(Long userID){ 
        // null and the L_NULL_CONSTANT sentinel both mean "no user" and give an empty string. Any
        // other id, including 0 or negatives, is printed.
        if (userID != null && 
        	!ConstantesBean.L_NULL_CONSTANT.equals(userID))
        {
            // The trailing " [" comes before the "[" that every constructor appends ahead of the
            // class name. With user 7 the text therefore reads "[ERROR]: [User]: 7
            // [[es.pkg.SystemException]: ...".
            return "[User]: " + userID + " [";
        }
        else
        {
            return "";
        }
    }
    
    /*
     * Construimos si el tipo de mensaje es de error(1),Warning(2) o Información(3)
     */
    private String showTipoMensaje(){ 
        
        String sTipoMensaje;
        
        // Only 1, 2 and 3 have their own tags. Any other value, including 0, negatives or values
        // set through the setter, gives "[TIPO NO DEFINIDO]: " and does not fail.
        switch (this.tipoMensaje)
        {
        	case ConstantesBean.ERROR: sTipoMensaje = "[ERROR]: "; 
        			break;
        	case ConstantesBean.WARNING: sTipoMensaje = "[WARNING]: ";
        			break;
        	case ConstantesBean.INFORMATION: sTipoMensaje = "[INFORMACION]: ";
        			break;
        	default:sTipoMensaje = "[TIPO NO DEFINIDO]: ";
        }
        return sTipoMensaje;
    }
    
    /*
     * Indica el mensaje de la exepción.
     * 
     * @return Mensaje de la excepción.
     */
    public String getMessage() {
    	
        // Every constructor except the no-argument one assigns mensaje. So the detail message
        // given to super(key) or super(causa) is never returned here. Throwable's toString() and
        // getLocalizedMessage() go through getMessage(), so stack traces print the composed text
        // as well. After the no-argument constructor, mensaje is null and the fallback is
        // Throwable's own message, which is also null there.
        if (this.mensaje != null)
            return this.mensaje;
        else
            return super.getMessage();
    } // getMessage

    /*
     * Obtiene el código de la excepción.
     * 
     * @return long
     */
    public long getCodExcepcion() {
        // The value is 0 unless the exception was built with one of the pCodExcepcion overloads.
        return this.codExcepcion;
    }

	/**
	 * @return the tipoMensaje
	 */
	public int getTipoMensaje() {
		return tipoMensaje;
	}

	/**
	 * @param tipoMensaje the tipoMensaje to set
	 */
	public void setTipoMensaje(int tipoMensaje) {
		// This only changes what getTipoMensaje() reports. The tag already written into mensaje
		// stays as built.
		this.tipoMensaje = tipoMensaje;
	}

} // SystemException
