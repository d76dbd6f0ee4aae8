package es.pelvovio.plataforma.coregenerico.resources;

import java.lang.reflect.Field;
import java.util.ResourceBundle;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Clase que se encarga de obtener el nombre del perfil que se corresponde con la abreviatura del procedimiento.
 * 
 *
 */
public class ProcedimientoPerfiles {
	
	private static Logger logger = LogManager.getLogger(ProcedimientoPerfiles.class);
	
	/**
	 * Loaded once at class initialisation. A missing bundle makes the class fail to load.
	 */
	public static ResourceBundle nombrePerfil = ResourceBundle.getBundle("es.pelvovio.plataforma.coregenerico.resources.procedimientoPerfiles");
	
	
	/**
	 * Método encargado de obtener el perfil en función de la abreviatura del
	 * procedimiento.
	 * 
	 */
	public static String obtenPerfilByAbreviatura(String abreviatura){
		
		String retorno=null;
		
		try{
			
		 retorno = nombrePerfil.getString(abreviatura);
		
		}catch (Exception e) {

			// Any lookup failure, whether a missing key or a null key, falls back to a built name:
			// "ABC" gives "PF_ABC_TECNICO" and null gives "PF_null_TECNICO".
			retorno = "PF_"+abreviatura+"_TECNICO";
			
			logger.log(Level.ERROR,"El procedimiento "+abreviatura+" no se encuentra configurado en el archivo procedimientosPerfiles.properties");
			
		}
		
		return retorno;
	}
	
	/**
	 * 
	 * Método que devuelve el nombre de un campo estático de esta clase en función de su valor.
	 * 
	 * @param valor
	 * @return el nombre del campo
	 */
	public static String devuelveNombre(String valor){
		
		// Stays null when no field matches or any reflection step throws. The order of
		// getDeclaredFields is unspecified, so when values repeat, the returned name can vary.
		String key=null;
		
		try{		
			
			Class clazz = (Class.forName("es.pelvovio.plataforma.coregenerico.resources.ProcedimientoPerfiles"));
			
			//Recorremos los campos estáticos de la clase, por lo que pasamos "null" como instancia.
			for(Field f : clazz.getDeclaredFields()){
				Object campo = f.get(null);
				if(campo instanceof String && campo.equals(valor)){
	                key=f.getName();
	                break;
	            }
	        }
		}catch(Exception e){
			logger.log(Level.ERROR,e.getMessage(),e);
		}
		return key;
	}
	
}
