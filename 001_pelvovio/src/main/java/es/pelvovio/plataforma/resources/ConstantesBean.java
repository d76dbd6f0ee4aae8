package es.pelvovio.plataforma.resources;

import es.pelvovio.plataforma.util.Resources;

import java.util.ResourceBundle;

/**
 * Clase que contiene un conjunto de constantes generales utilizadas en tareas
 * 
 */
public class ConstantesBean {

	/* Ficheros properties del proyecto */
	/**
	 * Fichero de propiedades sobre el log de la aplicación
	 */

	private static final ResourceBundle logSettings = ResourceBundle
			.getBundle("es/pelvovio/plataforma/resources/log");
	
	/**
	 * Fichero de propiedades por "defecto", el de trewa
	 */
	private static final ResourceBundle defaultProp = ResourceBundle
	.getBundle("trewa/conf/perfiles/default");	
	
	/**
	 * Fichero de propiedades de la aplicación (sin asignar)
	 */
	public static final ResourceBundle aplicationProp = null;

	
	/*Rutas de fichero properties*/
	/**
	 * Ruta del fichero de propiedades para los mensajes al usuario
	 */
	public static final String RUTA_PROPERTIES_MENSAJES = "es.pelvovio.plataforma.resources.mensajes";
	
	/**
	 * Ruta del fichero de propiedades sobre el log de la aplicación
	 */
	public static final String RUTA_PROPERTIES_LOG = "es.pelvovio.plataforma.resources.log";
	
	/**
	 * Ruta del fichero de propiedades por defecto
	 */
	public static final String RUTA_PROPERTIES_DEFAULT = "trewa.conf.perfiles.default";
	
	/**
	 * Ruta del fichero de propiedades para la configuracion de tareas
	 */
	public static final String RUTA_PROPERTIES_TAREAS = "es.pelvovio.plataforma.resources.tareas";

	/**
	 * Identificador para meter el usuario en el log.
	 */
	public static final String STR_USER = "[User]: ";
	/**
	 * Identificador indicando que no hay usuario logado en el log.
	 */
	public static final String STR_NOT_USER = "[Not User] ";
	
	/**
	 * Identificador de una excepción de presentación en el log.
	 */
	public static final String EXCEPTION_PRESENTATION = "[PresentationException]: ";
	
	/**
	 * Esta constante tiene un formato específico relacionado con Date y la fecha de Java.
	 */
	public static final String FORMAT_DATE_TIME = "[HH:mm:ss] dd.MM.yyyy";
	
	/**
	 * Una constante para el mensaje
	 */
	public static final String STR_MENSAJE = " [Mensaje]: ";
	/**
	 * Una constante para la clase de error
	 */
	public static final String STR_CLASE = "[Clase]: ";
	/**
	 * Una constante que es el punto de final de una frase
	 */
	public static final String STR_PUNTO = ".";
	/**
	 * Una constante que es el espacio entre palabras
	 */
	public static final String STR_ESPACIO = " ";
	/**
	 * Una constante que es el corchete de abrir la clase de error
	 */
	public static final String STR_CORCHETE_ABRIR = "[";
	/**
	 * Una constante que es el corchete de cerrar con los dos puntos para el mensaje.
	 */
	public static final String STR_CORCHETE_CERRAR_DOS_PUNTOS = "]: ";
	/**
	 * Una constante que incluye una coma.
	 */
	public static final String STR_COMA = ",";
	/**
	 * Una constante que incluye una coma y un espacio en blanco.
	 */
	public static final String STR_COMA_SPACE = ", ";
	/**
	 * Una constante que incluye los dos puntos.
	 */
	public static final String STR_DOS_PUNTOS = ":";
	/**
	 * Una constante que incluye un punto y una coma.
	 */
	public static final String STR_PUNTO_Y_COMA = ";";
	/**
	 * Una constante que incluye un espacio en blanco.
	 */
	public static final String ESPACIO = " ";
	
	/**
	 * Constante que proporciona valor por defecto para la utilización de un Long nulo: -1
	 */
	public static final Long L_NULL_CONSTANT = -1L;
	/**
	 * Constante que proporciona valor por defecto para la utilización de un int nulo: -1
	 */
	public static final int I_NULL_CONSTANT = -1;
		
	/**
	 * Una constante que especifica que todo ha ido bien en la operación.
	 */
	public static final String OPERACION_OK = "0";
	/**
	 * Una constante que especifica que todo ha ido mal en la operación.
	 */
	public static final String OPERACION_FAIL = "-1";
	/**
	 * Una constante que define una cadena vacía.
	 */
	public static final String STR_EMPTY = "";

	/**
	 * Con esta constante indicamos que un tipo es error ((int) 1).
	 */
	public static final int ERROR = 1;
	
	/**
	 * Con esta constante indicamos que un tipo es warning ((int) 2).
	 */
	public static final int WARNING = 2;
	
	/**
	 * Con esta constante indicamos que un tipo es información ((int) 3).
	 */
	public static final int INFORMATION = 3;
	
	/**
	 * Con esta constante indicamos que un tipo es depuración ((int) 4).
	 */
	public static final int DEBUG = 4;
	
	/**
	 * Con esta constante obtenemos el tipo de log en palabras un error ((int) 1).
	 */
	public static final String STR_ERROR = "[ERROR]: ";
	
	/**
	 * Con esta constante obtenemos el tipo de log en palabras un warning ((int) 2).
	 */
	public static final String STR_WARNING = "[WARNING]: ";
	
	/**
	 * Con esta constante obtenemos el tipo de log en palabras una información ((int) 3).
	 */
	public static final String STR_INFORMATION = "[INFORMACION]: ";
	
	/** Con esta constante obtenemos el tipo de log en palabras una depuración ((int) 4). */
	public static final String STR_DEBUG = "[DEBUG]: ";
	
	/**
	 * Con esta constante indicamos que no hemos definido un tipo.
	 */
	public static final String STR_TIPO_NO_DEFINIDO = "[TIPO NO DEFINIDO]: ";
	/**
	 * Con esta constante indicamos que el documento está terminado
	 */
	public static final String DOCUMENTO_TERMINADO = "T";
	/**
	 * Con esta constante indicamos que el documento se ha descartado
	 */
	public static final String DOCUMENTO_DESCARTADO = "D";
	/**
	 * Con esta constante indicamos que se ha incorporado
	 */
	public static final String DOCUMENTO_INCORPORADO = "I";
	
	/**
	 * Con esta constante indicamos que se ha generado
	 */
	public static final String DOCUMENTO_GENERADO = "G";
	
	/**
	 * Tipo de Logger por consola
	 */
	public static final int LOGGER_CONSOLA = Integer
			.valueOf(logSettings.getString("LOG_016_LOGGER_CONSOLA"));
	
	/**
	 * Tipo sin Logger
	 */
	public static final int NO_LOGGER = Integer
			.valueOf(logSettings.getString("LOG_017_NO_LOGGER"));


	/**
	 * Tipo de Logger por fichero
	 */
	public static final int LOGGER_FICHERO = Integer.valueOf(logSettings.getString("LOG_018_LOGGER_FICHERO"));

	/**
	 * Fichero donde se proceden a escribir las backtrazas
	 */
	public static final String FICHERO_BACKTRAZA = logSettings.getString("LOG_010_FICHERO_BACKTRAZA");

	/**
	 * Fichero donde se proceden a escribir las trazas
	 */
	public static final String FICHERO_TRAZA = logSettings.getString("LOG_014_FICHERO_TRAZA");

	/**
	 * Fichero donde se procede a escribir el log
	 */
	public static final String FICHERO_LOG = logSettings.getString("LOG_005_FICHERO_LOG");

	/**
	 * Patron de contenido en las trazas
	 */
	public static final String PATRON_TRAZA = logSettings.getString("LOG_015_PATRON_TRAZA");


	/**
	 * Patron de contenido en el log
	 */
	public static final String PATRON_LOG = logSettings.getString("LOG_011_PATRON_LOG");

	/**
	 * Constante para establecer el LOG en fichero
	 */
	public static final byte LOG_001_ESCRIBIR_FICHERO = Byte
			.valueOf(logSettings.getString("LOG_001_ESCRIBIR_FICHERO"));

	/**
	 * Constante para establecer el LOG en la BBDD
	 */
	public static final byte LOG_002_ESCRIBIR_BBDD = Byte
			.valueOf(logSettings.getString("LOG_002_ESCRIBIR_BBDD"));

	/**
	 * Define el Formato del LOG a pattern
	 */
	public static final Integer FORMATO_LOG_PATTERN = Integer.valueOf(logSettings.getString("LOG_012_FORMATO_LOG_PATTERN"));


	/**
	 * Define el Formato del LOG a html
	 */
	public static final Integer FORMATO_LOG_HTML = Integer.valueOf(logSettings.getString("LOG_013_FORMATO_LOG_HTML"));


	/**
	 * Constante que indica que se esta tramitando el documento nuevo
	 */
	public static final String INSTANCIA_DOCUMENTO_NO_INICIADO = "documento";
	
	/**
	 * Constante que indica que se esta tramitando el documento iniciado
	 */
	public static final String INSTANCIA_DOCUMENTO_INICIADO = "documento_iniciado";
	
	/**
	 * Constante que indica que se esta tramitando el documento finalizado
	 */
	public static final String INSTANCIA_DOCUMENTO_FINALIZADO = "documento_finalizado";
	

	
	/**
	 * Single-letter code strings, compared with equals, not ints. TRUE holds the same "T" as
	 * DOCUMENTO_TERMINADO, so a bare value can't tell which one a field meant.
	 */
	public static final String SI = "S";
	public static final String NO = "N";
	public static final String TRUE = "T";
	public static final String FALSE = "F";
	/**
	 * Digits kept as strings. CERO, ZERO and OPERACION_OK all hold "0" and match each other under
	 * equals.
	 */
	public static final String UNO = "1";
	public static final String CERO = "0";
	public static final String DOS = "2";
	public static final String TRES = "3";
	/**
	 * Literal String and int constants here are compile-time constants that the compiler copies
	 * into calling classes. Changing a value needs those callers recompiled, and reading one does
	 * not load this class.
	 */
	public static final String TIPO_EXPEDIENTE = "E";
	
	/**
	 * Compile-time int, copied into callers like the string literals above.
	 */
	public final static int SIZE_MAX_DOC = 64;

	public final static String CADENA_NO_ENCONTRADA = "CAMPO SIN DATOS";
	
	/**
	 * The product is computed in int arithmetic (1024 * 5000 = 5,120,000) before boxing. That is
	 * well inside int range; a factor large enough to overflow would need a long operand.
	 */
	public static final Long MAX_TAM_FICHERO_SUBIR = new Long(1024*5000);
	
	/**
	 * Contains an accented character, so the source file's encoding must match the compiler's.
	 */
	public static final String INCORPORADO_GENERICO = "Incorporado genérico";

	/**
	 * Names for loading a task page come in pairs: a window form and a Div-suffixed form
	 * (TAREA_VENTANA / TAREA_DIV likewise).
	 */
	public static final String CARGA_TAREA_VENTANA = "cargaPaginaTarea"; 
	
	public static final String CARGA_TAREA_DIV = "cargaPaginaTareaDiv"; 
	
	public static final String TAREA_VENTANA = "tareas"; 
	
	public static final String TAREA_DIV = "tareasDiv"; 
	
	/**
	 * Same value as CERO.
	 */
	public static final String ZERO = "0";
	
	public static final String ABREVIATURA_JP = "SUB_MGJP";
	
	/** Constante para la abreviatura del subsistema R.M.H. */
	public static final String ABREVIATURA_RMH = "SUB_RMH";
	
	//Tipos de versiones struts	
	/** Struts 1. */
	public static final int STRUTS_1 = 1;
	
	/** Struts 2. */
	public static final int STRUTS_2 = 2;
	
	/**
	 * Not a compile-time constant, so first use runs the class initialiser. That initialiser also
	 * loads the log bundle and parses its numeric entries with Integer.valueOf and Byte.valueOf. A
	 * missing bundle or key, a non-numeric value, or an exception here makes initialisation fail
	 * with ExceptionInInitializerError. Later uses of the non-inlined fields then throw
	 * NoClassDefFoundError. Values are read once per class loader, so property changes need a
	 * reload.
	 */
	public static final String SISTEMA =  Resources.getPropiedad("TrewaSistema");
	
	/**
	 * Label text, with an accented character.
	 */
	public static final String NO_SELECCION =  "Seleccione una opción...";
	
	/**
	 * Uppercase identifiers; comparisons against them are case-sensitive.
	 */
	public static final String MENU_INSTALACION =  "ADMINISTRACION";

	public static final String MENU_ESCRITORIO =  "ESCRITORIO";
	
	/**
	 * Search mode keys; the simple and advanced values differ only by suffix.
	 */
	public static final String BUSQUEDA_SIMPLE =  "busquedaSimple";

	public static final String BUSQUEDA_AVANZADA =  "busquedaAvanzada";	
}
