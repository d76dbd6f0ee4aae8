package es.pelvovio.ptwanda.core.actions;

import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.ptwanda.core.service.IPTSupportService;

import java.io.Serializable;

/**
 * Clase PTAbstractTareaExpAction.java
 *
 * @param <T> Clase con los datos del expediente
 */
public abstract class PTAbstractTareaExpAction<T> extends PTAbstractAction<T> implements Serializable{

	private static final long serialVersionUID = -3774338306824639911L;

	private IPTSupportService supportService;
	
	/**
	 * Refreshed from the session expediente at the start of inicio and guardar.
	 */
	protected String nExp;
	
	
	
	/**
	 * Obtiene la abreviatura del procedimiento del expediente en sesión
	 * @return abreviaturaProc, o "error" si no se puede obtener
	 */
	public String obtenerAbreviaturaProcedimiento(){
		//Obtenemos el expediente
    	IExpediente exp = getUsuarioSesion().getExpediente();
		
			// Returns "error" for a null or empty abbreviation and for any exception while reading
			// it, for example when no procedure is set.
			try{
				String abreviaturaProc = exp.getProcedimiento().getAbreviatura();
				if(abreviaturaProc == null || abreviaturaProc.equals(""))
				{
					return "error";
				}
				return abreviaturaProc;
			}		
			catch (Exception ex)
			{
				return "error";
			}		  				    
	}
	
	
	
	/**
	 * Realiza el incio de la accion
	 * Obtiene el n exp, configura el servicio de soporte y carga los datos del formulario
	 */
	@SuppressWarnings("unchecked")
	public String inicio()
	{					
		//Obtenemos el expediente
	    nExp=getUsuarioSesion().getExpediente().getRefExpediente();
		
	    // The service is configured with the session user before the form data is loaded.
	    configurarServicio(getUsuarioSesion(),supportService);
	    
		return cargarDatosFormulario();
	}
	
	
	
	/**
	 * Se encarga de guardar el formulario de otros datos
	 * @return String
	 */
	@SuppressWarnings("unchecked")
	public String guardar()			
	{
		//Obtenemos el expediente
	    nExp=getUsuarioSesion().getExpediente().getRefExpediente();
		
	    String resultado = guardarFormulario();
	    
	    // actualizarOtrosDatos runs only when guardarFormulario returns SUCCESS ("success"). Any
	    // other result skips it and is returned unchanged.
	    if(resultado.equals(SUCCESS))
	    {
	    	if(!supportService.actualizarOtrosDatos(nExp))
	    	{
	    		resultado = ERROR;
	    	}
	    }
	    
		return resultado;
	}
	
	
	//***********************************
	// MÉTODOS ABSTRACTOS
	//***********************************
	
	/**
	 * Carga los datos necesarios para inicializar el formulario
	 * @return String
	 */
	public abstract String cargarDatosFormulario();
	
 	/**
	 * Se encarga de guardar el formulario con los datos ya cargados
	 * @return String
	 */
	public abstract String guardarFormulario();
	
	
	

	public IPTSupportService getSupportService() {
		return supportService;
	}

	public void setSupportService(IPTSupportService supportService) {
		this.supportService = supportService;
	}
	
	
	

}
