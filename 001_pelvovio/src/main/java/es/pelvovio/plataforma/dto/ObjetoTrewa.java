package es.pelvovio.plataforma.dto;

import es.pelvovio.plataforma.service.usuarios.IUsuario;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.util.Resources;

import trewa.bd.trapi.trapiui.TrAPIUI;
import trewa.bd.trapi.trapiui.TrAPIUIFactory;
import trewa.exception.TrException;

/**
 * DTO que proporciona los m&eacute;todos necesarios para la comunicaci&oacute;n con Trewa.
 */
public class ObjetoTrewa
{
	
    /**
     * Interfaz de acceso a Trewa.
     */
    private TrAPIUI apiUI;
	
    /**
     * Sistema utilizado como par&aacute;metro en Trewa por defecto.
     */
    protected ISistema sistema;
	
    /**
     * Usuario utilizado como par&aacute;metro en Trewa por defecto.
     */
    protected IUsuario usuario;
	
    /**
     * Servicio utilizado como par&aacute;metro en Trewa por defecto.
     */
    protected String idServicio;

    /**
     * Propiedad de la cual se puede obtener el nombre JNDI para la conexi&oacute;n con Trewa.
     */
    private String jndiTrewa;
    
    /**
     * Obtiene la apiUI.
     * 
     * @return apiUI
     *         TrAPIUI
     */
    protected TrAPIUI getApiUI()
    {
		// Si no existe una conexion establecida con Trewa.
		if (this.apiUI == null || !this.apiUI.hayConexion())
		{
			// An empty JNDI name counts as none, so the connection falls back to the TrewaConexion
			// and TrewaSistema properties.
			if (jndiTrewa != null && !jndiTrewa.equals(""))
			{
				if(sistema!=null){
					this.recrearApiUI(jndiTrewa, sistema.getCodigo());
				}else{
					// Without a sistema, the JNDI profile is used with a null system code.
					this.recrearApiUI(jndiTrewa, null);
				}
			}
			else
			{
				this.recrearApiUI(null, null);
			}
		}
		// May be null if the factory created no API or the user could not be set on it.
		return this.apiUI;
    }
    
    /**
     * Obtiene la apiUI.
     * 
     * @param perfil contexto utilizado para localizar el perfil
     * @param sistema sistema utilizado como parametro en Trewa
     * @return TrAPIUI
     * 		interfaz para Trewa
     */
    protected TrAPIUI getApiUI(String perfil, String sistema)
    {
		// Si no existe una conexion establecida con Trewa.
		if (this.apiUI == null || !this.apiUI.hayConexion())
		{
		    // The arguments only matter when a new API is built. A connected apiUI is returned
		    // unchanged, even if perfil or sistema differ from the ones it was built with.
		    this.recrearApiUI(perfil, sistema);
		}
		return this.apiUI;
    }

	/**
	 * Crea la apiUI con el perfil indicado o, si no hay, con los datos de conexion de las propiedades.
	 */
	private void recrearApiUI(String perfil, String sistema)
	{
		// A null or empty profile means the connection data come from the properties, not from the
		// arguments.
		if(perfil==null || perfil.equals("")){
				this.apiUI = TrAPIUIFactory.crearAPIUI(Resources.getPropiedad("TrewaConexion"),Resources.getPropiedad("TrewaSistema"));
		}else{
				this.apiUI = TrAPIUIFactory.crearAPIUI(perfil, sistema);
		}
		
		if (this.apiUI != null)
		{
		    if(usuario!= null && !"".equals(usuario)){
		    	try {
					// A failure to set the user is printed and the API is discarded, so it is not
					// used without that user set.
					apiUI.establecerUsuarioSistema(this.usuario.getCodUsuario());
				} catch (TrException e1) {
					e1.printStackTrace();
					this.apiUI.cerrarSesion();
					this.apiUI = null;
					return;
				}
		    }
		    
			// Se establece si la conexion con Trewa es fija segun la configuracion.
			String conexionFija = Resources.getPropiedad("conexion_tramitador_fija");
			// Only the exact string "true" gives a fixed connection. A missing or any other value
			// sets it to non-fixed.
			if ("true".equals(conexionFija)){
				this.apiUI.establecerConexionFija(true);	    
		    }else{
		    	this.apiUI.establecerConexionFija(false);
		    }
		}
	}

    /**
     * Obtiene el idServicio.
     * 
     * @return idServicio
     *         String
     */
    public String getIDServicio()
    {
        return idServicio;
    }

    /**
     * Modifica el idServicio.
     * 
     * @param idServicio
     * 		String
     */
    public void setIDServicio(String idServicio)
    {
        this.idServicio = idServicio;
    }

    /**
     * Modifica el usuario.
     * 
     * @param usuario
     * 		IUsuario
     */
    public void setUsuario(IUsuario usuario)
    {
        // Si se cambia el usuario, y existe una conexion activa a Trewa. La conexion se cierra.
        if((this.usuario == null && usuario != null) || 
        		(this.usuario != null && !this.usuario.equals(usuario)))
        {
            this.usuario = usuario;
			// The session is closed and dropped so the next getApiUI call reconnects with the new
			// user. Setting an equal user keeps the current connection.
			if (apiUI != null)
			{
			    apiUI.cerrarSesion();
			    apiUI = null;
			}
        }
    }

    /**
     * Modifica el sistema.
     * 
     * @param sistema
     * 		ISistema
     */
    public void setSistema(ISistema sistema)
    {
        // Si se cambia el sistema, y existe una conexion activa a Trewa. La conexion se cierra.
        if(this.sistema == null && sistema != null ||
        		(this.sistema != null && !this.sistema.equals(sistema))){
	            this.sistema = sistema;
				// Same rule as for the user: a different sistema, including null, closes the
				// session so the next call rebuilds it.
				if (apiUI != null)
				{
				    apiUI.cerrarSesion();
				    apiUI = null;
				}
        }
    }

    /**
     * Obtiene el sistema.
     * 
     * @return sistema
     *         ISistema
     */
    public ISistema getSistema()
    {
        return this.sistema;
    }

	/**
	 * @return El nombre JNDI para la conexi&oacute;n con Trewa.
	 */
	public String getJndiTrewa() {
		return jndiTrewa;
	}

	/**
	 * @param jndiTrewa El nombre JNDI a establecer para la conexi&oacute;n con Trewa.
	 */
	public void setJndiTrewa(String jndiTrewa) {
		// Changing the JNDI name does not close an open connection. It only takes effect the next
		// time apiUI is recreated.
		this.jndiTrewa = jndiTrewa;
	}
	
}
