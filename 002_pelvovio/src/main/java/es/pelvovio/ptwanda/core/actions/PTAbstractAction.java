package es.pelvovio.ptwanda.core.actions;

import es.pelvovio.plataforma.actions.ConfigurableAction;
import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.web.UsuarioWeb;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.util.List;
import java.util.Map;

import org.apache.struts2.interceptor.SessionAware;

/**
 * Clase PTAbstractAction.java
 * @param <T> persistentClass A la que se le aplica los métodos del action
 */
public abstract class PTAbstractAction<T> extends ConfigurableAction implements Serializable,SessionAware{

	private static final long serialVersionUID = -5726382318922042765L;
	/**
	 * Mapa de la sesión del usuario
	 */
	protected Map session;
	/**
	 * Clase a la que aplica este action
	 */
	protected Class persistentClass = (Class) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
	/**
	 * Variable que almacena los datos seleccionados
	 */
	T entidadSeleccionada ;
	/**
	 * Lista con todas las entidades.
	 */
	List<T> listaEntidades;
	/**
	 * Contiene el identificador de la entidad seleccionada en la lista.
	 */
	private String idSeleccionado;
	/**
	 * Flag que indica si el formulario de edición, alta, etc. debe estar deshabilitado.
	 */
	private boolean formularioDeshabilitado;    
	/**
	 * Se utiliza para determinar si el formulario debe mostrar los botones de editar o guardar cambios.
	 */
	private boolean formularioEdicion;
		
    private ILogService logService;
    
    
    //*****************************************************************************
    //************************* MENSAJES DE ERROR *********************************	
	/**
	 * Error: no existe la entidad.
	 */
	private static final String ERROR_NO_EXISTE = "errorNoExiste";
	
	/**
	 * Error: no se ha seleccionado la entidad.
	 */
	private static final String ERROR_NO_SELECC = "errorNoSeleccion";
	
	/**
	 * Error: al actualizar los datos.
	 */
	private static final String ERROR_ACTUALIZACION = "errorActualizacion";
	
	/**
	 * Error: al borrar la entidad.
	 */
	private static final String ERROR_BORRADO = "errorBorrado";
	
	//*****************************************************************************	

	
	//************************* INICIO DE CAMPOS DE LA ACTION *********************	
	/**
	 * Inicialización del formulario de alta:
	 * <ul>
	 * <li> Limpiar formularios.
	 * <li> Cargar combos.
	 * <li> Comprueba el perfil.
	 * <li> Activar/Desactivar botones y campos del formulario: El formulario se modificará.
	 * </ul>
	 * @return resultado
	 */
    public String inicioAlta(){

		String resultado = "success";

		limpiar();//resetFormulario
		limpiarMensajes();
    	cargarCombos();
    	compruebaPerfil();
        setFormularioEdicion(false);
        setFormularioDeshabilitado(false);

		return resultado;
	}
	
    /**
     * Ejecutado cuando alta de la entidad
     * @return success
     */
	public String alta(){

		// The result stays success even when the entity cannot be created. Such failures only
		// reach the log.
		String resultado = "success";
		
		@SuppressWarnings("unchecked")
		T entidadAux = null;
		try {
			// Needs a no-arg constructor that newInstance can reach.
			entidadAux = (T) persistentClass.newInstance();
			guardarEntidadCreada(entidadAux);
		} catch (SecurityException e) {
			getLogService().crearLog(e.getMessage());
		} catch (InstantiationException e) {
			getLogService().crearLog(e.getMessage());
		} catch (IllegalAccessException e) {
			getLogService().crearLog(e.getMessage());
		}
		// The list is reloaded in every case, so the page shows what is stored.
		listaEntidades = cargarLista();

		return resultado;
	}
	
	/**
	 * Inicializa el formulario principal y carga la lista de entidades.
	 * @return success
	 */
    public String inicio(){    	

        String resultado = "success";

        limpiar();
        limpiarMensajes();
        cargarCombos();
        listaEntidades = cargarLista();
        setFormularioDeshabilitado(false);
        return resultado;
    }
    
    /**
     * Muestra los datos de la entidad seleccionada.
     * <br>Nota: El formulario sólo mostrará los campos y no podrá modificarlos.
     * @return success o error
     */
    public String inicioDetalle(){

		// Reports a null selection, which makes split throw, as ERROR_NO_EXISTE.
		String res = "success";

		limpiar();
		limpiarMensajes();
        cargarCombos();

		String[] id = null;
		try{
			// The selection may hold several key parts separated by commas. For example, "7,3"
			// gives {"7","3"}.
			id = getIdSeleccionado().split(",");

		}catch(Exception e)
		{
			addActionError(getText(ERROR_NO_EXISTE));
			setMensajeError(getText(ERROR_NO_EXISTE));
			
			res="error";
			return res;
		}

		// An empty selection splits to {""}, so the first element is checked rather than the array
		// length.
		if(id==null || "".equals(id[0])){
			addActionError(getText(ERROR_NO_SELECC));
			setMensajeError(getText(ERROR_NO_SELECC));
			
			res="error";
		}else{
			// cargarDatosDeEntidad is expected to fill entidadSeleccionada.
			cargarDatosDeEntidad(id);
		}

		// The form is read-only even when the result is error.
		setFormularioDeshabilitado(true);

		return res;
	}
	
    /**
     * Muestra los datos de la entidad seleccionada en la lista para permitir ser editado.
     * @return success o error
     */
    public String inicioEditar(){

		// Handles the selection like inicioDetalle, but reports a null selection as
		// ERROR_NO_SELECC. On every path past the split, the form ends enabled and in edit mode.
		String res = "success";

		limpiar();
		limpiarMensajes();
		setFormularioEdicion(false);
        cargarCombos();
        compruebaPerfil();

		String[] id = null;
		try{
			id = getIdSeleccionado().split(",");

		}catch(Exception e)
		{
			addActionError(getText(ERROR_NO_SELECC));
			setMensajeError(getText(ERROR_NO_SELECC));
			
			res="error";
			return res;
		}

		if(id==null || "".equals(id[0])){
			addActionError(getText(ERROR_NO_SELECC));
			setMensajeError(getText(ERROR_NO_SELECC));
			
			res="error";
		}else{
			cargarDatosDeEntidad(id);
		}

		// Se va a utilizar el mismo formulario para mostrar el detalle y para actualizarlo.
		// Habilitamos el formulario para el proceso de actualización.
		setFormularioDeshabilitado(false);
		// Modificamos la variable que indica que se puede editar la entidad desde el formulario.
		setFormularioEdicion(true);

		return res;
	}
	
    /**
     * Guarda la entidad seleccionada en el formulario de edición.
     * @return success o error
     */
    public String editar(){
    	
    	String resultado = "success";
    	
    	// Modificamos la variable que indica que la entidad se está editando.
    	setFormularioEdicion(true);
    	
    	// The stored entity is loaded into entidadSeleccionada first. cargarDatosEnEntidad then
    	// copies the form values into that same object before saving.
    	if(getIdSeleccionado() == null || "".equals(getIdSeleccionado())){
    		addActionError(getText(ERROR_NO_SELECC));
    		setMensajeError(getText(ERROR_NO_SELECC));
    		listaEntidades = cargarLista();
    		return "error";
    	}
    	String[] id = getIdSeleccionado().split(",");
		cargarDatosDeEntidad(id);
    	T entidad = entidadSeleccionada;
    	
    	cargarDatosEnEntidad(entidad);    
    	
    	try {
			guardarEntidadEditada(entidad);
		} catch(ArchitectureException e){
			setMensajeError(getText(ERROR_ACTUALIZACION));
			resultado="error";
		}
        // Cleared so a following request does not act on the same selection. The list is reloaded
        // even after an error.
        setIdSeleccionado(null);
	    listaEntidades = cargarLista();

    	return resultado;
    }
    
    /**
     * Borra la entidad seleccionada en la lista.
     * @return success o error
     */
    public String borrar()
    {
    	limpiarMensajes();
    	
    	String resultado = "success";
        
    	// A null or empty selection ends in ERROR_NO_SELECC without loading or deleting anything.
    	if(getIdSeleccionado() != null && !"".equals(getIdSeleccionado())){
        	String[] id = getIdSeleccionado().split(",");
        	cargarDatosDeEntidad(id);
        	T entidad = entidadSeleccionada;

	        // Modificamos la variable que indica que la entidad está desactivada.
	        formularioDeshabilitado = true;
	        // formularioDeshabilitado stays true while the form data is applied and the entity
	        // deleted. It returns to false afterwards, including when deletion fails with
	        // ArchitectureException.
	        cargarDatosEnEntidad(entidad);
	        try {
				borrarEntidad(entidad);
			} catch(ArchitectureException e){
				setMensajeError(getText(ERROR_BORRADO));
				resultado="error";
			}
	        setIdSeleccionado(null);
	        // Se vuelve a habilitar el formulario.
	        formularioDeshabilitado = false;
    	}else{
    		addActionError(getText(ERROR_NO_SELECC));
			resultado="error";
    	}
    	
    	// Reloaded on every path, so the list reflects any deletion.
    	listaEntidades = cargarLista();    				
    	return resultado;
    }
    
    protected void limpiarMensajes()
    {
        clearErrorsAndMessages();
        setMensajeError("");
    }

    /**
     * When run by the Struts 2 validation step, it clears earlier messages so they do not carry
     * over. Required fields are checked before coherence.
     */
    public void validate(){
        
        limpiarMensajes();

        // Validación de campos obligatorios.
        comprobarCamposObligatorios();

        // Validación de la coherencia de los datos.
        comprobarCoherenciaDatos();
    }

    
    
    //*****************************************************************************
    //************************* METODOS ABSTRACTOS ********************************
    
    /**
     * Carga todos los combos que aparecen en la UI tanto para consulta como para edición.
     */
    protected abstract void cargarCombos();
    
    /**
     * In this class it is called only from inicioAlta and inicioEditar, after cargarCombos.
     */
    protected abstract void compruebaPerfil();
    
    /**
     * Carga la lista con las entidades que aparecerá en el formulario principal de la UI.
     * @return lista con todas las entidades
     */
    protected abstract List<T> cargarLista();
    
    /** 
     * Limpia los campos del formulario de la UI.
     */
    protected abstract void limpiar();
    
    /**
     * Carga los datos introducidos en la UI en una entidad.
     * @param entidad Entidad a cargar
     */
    protected abstract void cargarDatosEnEntidad(T entidad);
    
    /**
     * Carga los datos de una entidad y los muestra en la UI para su edición.
     * @param id Identificador de la entidad
     */
    protected abstract void cargarDatosDeEntidad(String[] id);
    
    /** 
     * Guarda la entidad creada en el alta.
	 *
	 * @param entidad Entidad recién creada
     */
    protected abstract void guardarEntidadCreada(T entidad);
    
    /** 
     * Guarda la entidad editada en la UI.
     * @param entidad Entidad a editar 
     * @throws ArchitectureException 
     */
    protected abstract void guardarEntidadEditada(T entidad)
			throws ArchitectureException;

    /** 
     * Borra la entidad consultada desde la UI.
     * @param entidad Entidad a borrar
     * @throws ArchitectureException 
     */
    protected abstract void borrarEntidad(T entidad)
			throws ArchitectureException;
    
    /**
     * Comprueba los campos que son obligatorios en el formulario de la UI.
     */
    protected abstract void comprobarCamposObligatorios();
    
    /**
     * Comprueba la coherencia de los datos introducidos en el formulario de la UI.
     */
    protected abstract void comprobarCoherenciaDatos();
      
    //*****************************************************************************
    //*****************************************************************************    
    
	public T getEntidadSeleccionada() {
		return entidadSeleccionada;
	}
	
	public void setEntidadSeleccionada(T entidadSeleccionada) {
		this.entidadSeleccionada = entidadSeleccionada;
	}
	
	public List<T> getListaEntidades() {
		return listaEntidades;
	}
	
	public void setListaEntidades(List<T> listaEntidades) {
		this.listaEntidades = listaEntidades;
	}	

	public String getIdSeleccionado() {
		return idSeleccionado;
	}

	public void setIdSeleccionado(String idSeleccionado) {
		this.idSeleccionado = idSeleccionado;
	}
	
	public boolean isFormularioDeshabilitado() {
		return formularioDeshabilitado;
	}

	public void setFormularioDeshabilitado(boolean formularioDeshabilitado) {
		this.formularioDeshabilitado = formularioDeshabilitado;
	}
	
	public boolean isFormularioEdicion() {
		return formularioEdicion;
	}

	public void setFormularioEdicion(boolean formularioEdicion) {
		this.formularioEdicion = formularioEdicion;
	}
	
	/**
	 * Set through SessionAware. getUsuarioSesion reads from this map.
	 */
	public void setSession(Map session) {
	    this.session = session;
	}

	/**
	 * @return session
	 */
	public Map getSession(){
		return this.session;
	}

	/**
	 * Obtiene el usuario de la sesión.
	 * @return Usuario en sesión.
	 */
	public UsuarioWeb getUsuarioSesion(){
		// Null when nothing is stored under "usuario_en_sesion". A value of another type makes the
		// cast fail.
		return (UsuarioWeb)session.get("usuario_en_sesion");
	}	

	public ILogService getLogService() {
		return logService;
	}

	public void setLogService(ILogService logService) {
		this.logService = logService;
	}

	/**
	 * Taken from the first type argument of the immediate superclass. For example, FooAction
	 * extends PTAbstractAction<Foo> gives Foo. The superclass must be parameterized or
	 * construction fails on the cast.
	 */
	public Class getPersistentClass() {
		return persistentClass;
	}
	
	
}
