/*
 * Lists, filters, deletes, creates and edits form-configuration records (each tied to a
 * procedimiento, a code, a namespace, a visualizacion and a form type) as a Struts2 action. The
 * table it shows keeps only records whose procedimiento's sistema belongs to the installation
 * chosen by the user. inicioDatosExpediente offers the installations. datosExpediente resolves the
 * chosen one by name, stores it in the session under "instalacion" and builds the table. Later
 * requests (alta, edición, borrado, the select-list getters) read that installation back from the
 * session, so datosExpediente has to run first. The built table is also cached in the session
 * under "listaDatosExpedienteTabla", and every create, edit or delete refreshes it through
 * actualizarListaTabla.
 */
package es.pelvovio.plataforma.actions.administracion;

import es.pelvovio.plataforma.actions.ConfigurableAction;
import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.datosExpediente.DatosExpedienteTabla;
import es.pelvovio.plataforma.instalaciones.IInstalacion;
import es.pelvovio.plataforma.modulos.DatosExpedientePT;
import es.pelvovio.plataforma.modulos.TipoFormulario;
import es.pelvovio.plataforma.service.datosExpediente.IAdministracionDatosExpedienteService;
import es.pelvovio.plataforma.service.instalaciones.IInstalacionService;
import es.pelvovio.plataforma.service.modulos.IDatosExpedientePT;
import es.pelvovio.plataforma.service.modulos.ITipoFormulario;
import es.pelvovio.plataforma.service.sistema.ISistemaService;
import es.pelvovio.plataforma.service.visibilidad.procedimiento.IProcedimientoService;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.visibilidad.procedimiento.IProcedimiento;
import es.pelvovio.plataforma.visibilidad.procedimiento.Procedimiento;
import es.pelvovio.plataforma.web.UsuarioWeb;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.struts2.interceptor.SessionAware;

/**
 * Request parameters reach the fields through the public setters, the services are injected
 * through their setters, and the HTTP session map arrives through setSession from SessionAware;
 * each public String method returns a result name ("success", "error", "obligatorios", "existe",
 * "vacia") that the action mapping resolves.
 */
public class AdministracionDatosExpedienteAction extends ConfigurableAction implements SessionAware
{
    private static final long serialVersionUID = 1603780023620638608L;
    
    /**
     * Raw session map shared with other requests; keys read or written here are "jndiTrewaAdmin",
     * "instalacionEscogida", "instalacion", "listaDatosExpedienteTabla" and "usuario_en_sesion".
     */
    @SuppressWarnings("unchecked")
    private Map session;
    
    private IAdministracionDatosExpedienteService administracionDatosExpedienteService;
    
    private IProcedimientoService procedimientoService;
    private ISistemaService sistemaService;
    
    /**
     * Values currently submitted in the alta/edición form; selProcedimiento and tipoFormulario
     * carry ids as strings, and "-1" marks the unselected option of a select.
     */
    private String codigoProcesa;
    private String visualizacion;
    private String selProcedimiento;
    private String selProcesamiento;
    private String nombreFormulario;
    
    /**
     * Values the record had before editing; altaNuevoDatosExpediente compares them with the
     * submitted ones to decide whether a duplicate check is needed, and copies them back into the
     * form when a duplicate is found.
     */
    private String codigoProcesaAntiguo;
    private String visualizacionAntiguo;
    private String selProcedimientoAntiguo;
    private String nombreFormularioAntiguo;
    private String namespace;
    private String namespaceAntiguo;
    
    /**
     * LinkedHashMap keeps insertion order, so the select options appear in the order their getters
     * put them.
     */
    private Map<String, String> listaProcedimientos = new LinkedHashMap<String, String>();
    private Map<String, String> listaProcesamiento = new LinkedHashMap<String, String>();
    private Map<String, String> listaVisualizacion = new LinkedHashMap<String, String>();
    
    /**
     * Raw result of the last service query, before the installation filter is applied.
     */
    private List<IDatosExpedientePT> listaDatosExpediente;
    
    /**
     * Id of the record picked in the table; borrar and the edit path of altaNuevoDatosExpediente
     * call toString on it, so it must be set for those requests.
     */
    private Long idDatoSeleccionado;
    
    /**
     * When "true", datosExpediente reuses the table cached in the session instead of querying
     * again.
     */
    private String obtenerSesion;
    
    /**
     * Rows rendered in the table, each combining a record with the description of its
     * procedimiento.
     */
    private List<DatosExpedienteTabla> listaDatosExpedienteTabla;
    
    /**
     * Flags set to the string "true" so the page can show the outcome message of the last
     * operation.
     */
    private String borradoOk;
    private String borradoNoOk;
    private String existe;
    
    private String altaOk;
    private String edicionOk;
    /**
     * "true" while the form is editing an existing record; altaNuevoDatosExpediente branches on it
     * between update and insert.
     */
    private String edicion;
    
    /**
     * Search filters typed in the list page; blank values mean no filter.
     */
    private String codigoProcesaBusc;
    private String selProcedimientoBusc;
    /**
     * Checkbox value; it is stored as the string "true"/"false" in permisoEdicion unless
     * visualizacion is "A".
     */
    private boolean permitirEdicion;
    
    private Map<String, String> listaTipoFormulario = new LinkedHashMap<String, String>();
    private String tipoFormulario;
    private String selTipoFormularioAntiguo;
    
 // Lista de instalaciones que obtenemos de la BBDD.
    private List<IInstalacion> listaInstalacion = new ArrayList<IInstalacion>();

    // Instalación escogida por el usuario.
    private IInstalacion instalacionEscogida;
    // Instalación escogida por el usuario.
    private String instalacion;
    
    /**
     * Injected service used to list installations and to resolve one by name.
     */
    private IInstalacionService instalacionService;
    
    /**
	 * Obtiene la lista de instalaciones a las que el perfil del
	 * usuario logueado tiene permiso.
	 * 
	 * @return
	 */
	public String inicioDatosExpediente()
	{
		// When the session holds a connection name under "jndiTrewaAdmin", the installations are
		// narrowed to those allowed for that connection's profile; without it every installation
		// is listed.
		String jndiTrewa = (String) session.get("jndiTrewaAdmin");
		if(jndiTrewa == null)
		{
			// Se obtienen las instalaciones a las que puede acceder.
			listaInstalacion = instalacionService.obtenerInstalaciones();
		}
		else{
			listaInstalacion = instalacionService
					.obtenerInstalacionesPorPerfilConexionTrewa(jndiTrewa);
		}
		// The submitted installation name is stored as a plain string here; the IInstalacion
		// object read by the other methods lives under the separate key "instalacion", set in
		// datosExpediente.
		session.put("instalacionEscogida", instalacion);

		return "success";
	}
    
	public String datosExpediente()
	{
		String resultado = "success";
		
        // Starts from an empty list so the page gets an empty table, not null, when the queries
        // fail or return nothing.
        listaDatosExpedienteTabla = new LinkedList<DatosExpedienteTabla>();
        
		try {
			
			// A submitted name wins over the session; if the lookup finds nothing,
			// instalacionEscogida keeps its current value and the session is left unchanged.
			if(instalacion != null)
			{
				Set<IInstalacion> instalaciones = instalacionService.obtenerInstalacionPorNombre(instalacion);
				if(instalaciones.size() != 0)
				{
					// Takes the first element the set's iterator yields, so with several
					// installations of the same name the pick depends on the set's ordering.
					instalacionEscogida = instalaciones.iterator().next();
					
					// Se almacena la instalación escogida en sesión.
					session.put("instalacion", instalacionEscogida);
				}
			}
			else
			{
				// No name submitted, so the installation saved by an earlier call is reused.
				instalacionEscogida = (IInstalacion) session.get("instalacion");
			}
			
	        // Reusing the cache keeps the last search results when the page is redisplayed,
	        // without another round of service calls.
	        if (obtenerSesion != null && obtenerSesion.equals("true"))
	        {
	            listaDatosExpedienteTabla = (List<DatosExpedienteTabla>) session.get("listaDatosExpedienteTabla");
	        }
	        else
	        {
	            // The cache is cleared before rebuilding, so a stale table is not left behind if
	            // the rebuild stops early.
	            session.put("listaDatosExpedienteTabla", null);
	            
	            Long lProcedimientoBusc = null;
	            
	            // The form fields are cleared so a later alta page does not open prefilled with
	            // values from a previous edit.
	            setSelProcedimiento(null);
	            setCodigoProcesa(null);
	            setNombreFormulario(null);
	            
	            try
	            {
	                // A blank or whitespace-only code becomes null, which the service call
	                // receives as "no code filter"; otherwise the trimmed text is used, e.g. " F12
	                // " searches for "F12".
	                if (codigoProcesaBusc == null || codigoProcesaBusc.trim().equals(""))
	                {
	                    codigoProcesaBusc = null;
	                }
	                else
	                {
	                    setCodigoProcesaBusc(codigoProcesaBusc.trim());
	                }
	                
	                // "-1" is the unselected option; "12" becomes 12L, while a non-numeric value
	                // is logged and treated as no procedimiento filter.
	                if (selProcedimientoBusc != null && !selProcedimientoBusc.equals("") && !selProcedimientoBusc.equals("-1"))
	                {
	                    try
	                    {
	                        lProcedimientoBusc = Long.parseLong(selProcedimientoBusc);
	                    }
	                    catch (NumberFormatException e)
	                    {
	                        e.printStackTrace();
	                        lProcedimientoBusc = null;
	                    }
	                }
	                // Only the procedimiento and code positions are filled; the id and the last
	                // two criteria are passed as null.
	                listaDatosExpediente = administracionDatosExpedienteService.obtenerDatosFormulaFiltrandoIlike(null, lProcedimientoBusc, codigoProcesaBusc, null, null);
	                if (listaDatosExpediente != null && listaDatosExpediente.size() > 0)
	                {
	                	
	                	// Sistema ids are collected as strings and compared as strings against
	                	// each procedimiento's sistema id; a null or empty sistema list leaves no
	                	// id to match, so the table stays empty.
	                	List<ISistema> sistemas = sistemaService.obtenerSistemasPorInstalacion(instalacionEscogida);
	                	
	                	List<String> listaIdSistemas = new LinkedList<String>();
	                	if(sistemas != null && sistemas.size() > 0 )
	                	{
	                		for (ISistema s : sistemas) {
								listaIdSistemas.add(s.getId().toString());
							}
	                	}
	                	
	                	for (IDatosExpedientePT dato : listaDatosExpediente)
	                    {
	                        // One procedimiento lookup per record; the procedimiento and its
	                        // sistema must be non-null, since their getters are called directly.
	                        IProcedimiento proc = procedimientoService.buscarProcedimientoPorId(dato.getIdProcedimiento());
	                        
	                        if(listaIdSistemas.contains(proc.getSistema().getId().toString()))
	                        {
		                        DatosExpedienteTabla datosExp = new DatosExpedienteTabla(dato.getId(), dato.getIdProcedimiento(), 
		                                proc.getDescripcion(), dato.getCodigoFormulario(), dato.getNamespace(), dato.getNombreFormulario(),dato.getVisualizacion());
		                        
		                        listaDatosExpedienteTabla.add(datosExp);
	                        }
	                    }
	                }
	            }
	            catch (ArchitectureException e)
	            {
	                // A failure in the search path yields an empty table, which is still cached
	                // below.
	                e.printStackTrace();
	                listaDatosExpedienteTabla = new LinkedList<DatosExpedienteTabla>();
	            }
	            session.put("listaDatosExpedienteTabla", listaDatosExpedienteTabla);
	        }
		} catch (ArchitectureException e) {
			e.printStackTrace();
		}
        return resultado;
	}
    
	@SuppressWarnings("unchecked")
	public String borrarDatosExpediente()
	{
	    String resultado = "success";
	    try
	    {
	        // Deletes only when exactly one record matches the id; with zero or several matches
	        // nothing is removed and the table is not refreshed.
	        List<IDatosExpedientePT> datos = administracionDatosExpedienteService.obtenerDatosFormulaPorId(idDatoSeleccionado.toString());
	        if (datos != null && datos.size() == 1)
	        {
	            administracionDatosExpedienteService.eliminarDatosFormula(datos.get(0));
	            actualizarListaTabla();
	        }
	        // Set after the lookup whenever no ArchitectureException was thrown, including when no
	        // record was removed.
	        borradoOk = "true";
	    }
	    catch (ArchitectureException e)
	    {
	        e.printStackTrace();
	        resultado = "error";
	        borradoNoOk = "true";
	    }
	    return resultado;
	}
	
	/**
	 * Resets every form field to its empty state before the alta page is shown; "-1" selects the
	 * placeholder option of the type and procesamiento selects.
	 */
	public String irAltaDatosExpediente()
	{
	    setSelProcedimiento(null);
        setCodigoProcesa(null);
        setTipoFormulario("-1");
        setNombreFormulario(null);
        setNamespace(null);
        setVisualizacion(null);
        setSelProcesamiento("-1");
        setPermitirEdicion(false);
	    return "success";
	}
	
	public String irEdicionDatosExpediente()
	{
	    try
	    {
	    	// Marks the request as an edit so the page sends edicion="true" back and
	    	// altaNuevoDatosExpediente takes the update branch.
	    	edicion = "true";
	        // Looks the record up by id; the remaining criteria are null.
	        List<IDatosExpedientePT> listaDatos = administracionDatosExpedienteService.obtenerDatosFormulaFiltrando(idDatoSeleccionado, null, null, null, null);
	        if (listaDatos != null && listaDatos.size() == 1)
	        {
	            setSelProcedimiento(listaDatos.get(0).getIdProcedimiento().toString());
	            setCodigoProcesa(listaDatos.get(0).getCodigoFormulario());
	            setNombreFormulario(listaDatos.get(0).getNombreFormulario());
	            setNamespace(listaDatos.get(0).getNamespace());
	            if(listaDatos.get(0).getTipoFormulario() != null)
	            {
	            	// The form type is exposed as its id string so it matches the keys built by
	            	// getListaTipoFormulario; a record without a type shows the "-1" placeholder.
	            	setTipoFormulario(listaDatos.get(0).getTipoFormulario().getId().toString());
	            } else {
	            	setTipoFormulario("-1");
	            }
	            // permisoEdicion is held as a string, and only the exact value "true" ticks the
	            // checkbox.
	            if(listaDatos.get(0).getPermisoEdicion() != null && listaDatos.get(0).getPermisoEdicion().equals("true"))
	            {
	            	setPermitirEdicion(true);
	            } else {
	            	setPermitirEdicion(false);
	            }
	            setVisualizacion(listaDatos.get(0).getVisualizacion());
	            // The procesamiento select is derived from the namespace:
	            // "/procesamientoEspecificoOtrosDatos" maps to "E" and any other value to "N"; the
	            // record's namespace must be non-null here.
	            if(getNamespace().equals("/procesamientoEspecificoOtrosDatos"))
	            {
	            	setSelProcesamiento("E");
	            } else {
	            	setSelProcesamiento("N");
	            }
	        } else {
	            // Without exactly one match the form is reset as for an alta, though edicion stays
	            // "true".
	            setSelProcedimiento(null);
	            setCodigoProcesa(null);
	            setTipoFormulario("-1");
	            setNombreFormulario(null);
	            setNamespace(null);
	            setVisualizacion(null);
	            setPermitirEdicion(false);
	            setSelProcesamiento("-1");
	        }
	    }
	    catch (ArchitectureException e)
	    {
	        e.printStackTrace();                
	    }
	    return "success";
	}
	
	@SuppressWarnings("unchecked")
	public String altaNuevoDatosExpediente()
	{
	    Long lProcedimiento;
	    List<IDatosExpedientePT> listaDatos;
	    IDatosExpedientePT datos;
	    String resultado = "success";
	    // The logged user is needed for the audit fields written on insert and update.
	    UsuarioWeb userWeb = (UsuarioWeb) session.get("usuario_en_sesion");
	    try
	    {
	        // Every check runs even after one fails, so the page receives all missing-field errors
	        // at once, and each failure sets the result to "obligatorios".
	        if (selProcedimiento == null  || "".equals(selProcedimiento) || "-1".equals(selProcedimiento))
	        {
	        	addFieldError("selProcedimiento", "Debe seleccionar un procedimiento.");
	        	resultado = "obligatorios";
	        }
	        if (codigoProcesa == null || "".equals(codigoProcesa))
	        {
	            addFieldError("codigoProcesa", "Debe introducir el código procesa.");
	            resultado = "obligatorios";
	        }
	        if (nombreFormulario == null || "".equals(nombreFormulario))
	        {
	            addFieldError("nombreFormulario", "Debe introducir el nombre del formulario.");
	            resultado = "obligatorios";
	        }
	        if (tipoFormulario == null || "-1".equals(tipoFormulario))
	        {
	        	addFieldError("tipoFormulario", "Debe introducir el tipo del formulario.");
	        	resultado = "obligatorios";
	        }
	        if (visualizacion == null || "-1".equals(visualizacion))
	        {
	            addFieldError("visualizacion", "Debe introducir una visualización del formulario.");
	            resultado = "obligatorios";
	        }
	        // selProcesamiento must be non-null because equals is called on it; a namespace is
	        // required only once a procesamiento type has been chosen.
	        if (!selProcesamiento.equals("-1"))
	        {
	            if (namespace == null || "".equals(namespace))
	            {
	                addFieldError("namespace", "Debe introducir el nombre del namespace.");
	                resultado = "obligatorios";
	            }
	        }
	        else
	        {
	            addFieldError("selProcesamiento", "Debe seleccionar un tipo de procesamiento.");
	            resultado = "obligatorios";
	        }
	        
	        if (!resultado.equals("obligatorios"))
	        {
	            // Update path: the record stays identified by idDatoSeleccionado while its
	            // procedimiento, code or visualizacion may change.
	            if (edicion != null && edicion.equals("true"))
	            {
	                try
	                {
	                    // A non-numeric procedimiento is logged and becomes null, which is then
	                    // written as the record's procedimiento.
	                    lProcedimiento = Long.parseLong(selProcedimiento);
	                }
	                catch (NumberFormatException e)
	                {
	                    e.printStackTrace();
	                    lProcedimiento = null;
	                }
	                
	                listaDatos = null;
	                // The duplicate search runs only if procedimiento, code or visualizacion
	                // differ from the stored values; the three *Antiguo fields must be non-null
	                // here.
	                if (!selProcedimientoAntiguo.equals(selProcedimiento) || !codigoProcesaAntiguo.equals(codigoProcesa) || !visualizacionAntiguo.equals(visualizacion))
	                {
	                    // Fetches every record sharing the new procedimiento and code; a duplicate
	                    // is one of them that also has the same visualizacion.
	                    listaDatos = administracionDatosExpedienteService.obtenerDatosFormulaFiltrando(null, lProcedimiento, codigoProcesa, null, null);
	                }
	                if (listaDatos != null && listaDatos.size() > 0)
	                {
	                    boolean ex = false;
	                    datos = null;
	                    // Stops at the first duplicate, e.g. saving procedimiento 5, code "F1",
	                    // visualizacion "G" when another record already has 5/F1/G gives "existe".
	                    for (int i = 0; i < listaDatos.size() && !ex; i++)
	                    {
	                        datos = listaDatos.get(i);
	                        if (listaDatos.get(i).getVisualizacion().equals(visualizacion))
	                        {
	                            // The form is rolled back to the stored values so the page shows
	                            // the record as it is in the database; selProcesamiento keeps its
	                            // submitted value.
	                            setSelProcedimiento(selProcedimientoAntiguo);
	                            setTipoFormulario(selTipoFormularioAntiguo);
	                            setCodigoProcesa(codigoProcesaAntiguo);
	                            setNombreFormulario(nombreFormularioAntiguo);
	                            setSelProcesamiento(selProcesamiento);
	                            setNamespace(namespaceAntiguo);
	                            setVisualizacion(visualizacionAntiguo);
	                            
	                            resultado = "existe";
	                            existe = "true";
	                            ex = true;
	                        }
	                    }
	                    if (!ex)
	                    {
	                        Long idDato = getIdDatoSeleccionado();
	                        // The record is reloaded by id and modified in place before being
	                        // saved through the service.
	                        List<IDatosExpedientePT> datosSeleccionados = administracionDatosExpedienteService.obtenerDatosFormulaPorId(idDato.toString());
	                        TipoFormulario tipoForm = null;
	                        if(tipoFormulario != null && !"".equals(tipoFormulario)){
	                        	Long tipoF = Long.parseLong(tipoFormulario);
	                        	try {
									// If the type lookup throws BusinessException, nothing is
									// saved and the result is "error".
									tipoForm = (TipoFormulario) administracionDatosExpedienteService.obtenerTipoFormularioPorId(tipoF);
								} catch (BusinessException e) {
									e.printStackTrace();
									// The table is rebuilt before returning so the list page still
									// has rows after the error.
									actualizarListaTabla();
									return "error";
								}                        
	                        }
	                        // The checkbox value becomes "true" or "false"; it is written only
	                        // when visualizacion is not "A".
	                        String permiso = String.valueOf(permitirEdicion);
	                        IDatosExpedientePT datoMod = null;
	                        if (datosSeleccionados != null && datosSeleccionados.size() == 1)
	                        {
	                            datoMod = datosSeleccionados.get(0);
	                            datoMod.setCodigoFormulario(codigoProcesa);
	                            datoMod.setIdProcedimiento(lProcedimiento);
	                            datoMod.setTipoFormulario(tipoForm);
	                            datoMod.setNombreFormulario(nombreFormulario);
	                            datoMod.setNamespace(namespace);
	                            datoMod.setVisualizacion(visualizacion);
	                            // Visualizacion "A" forces permisoEdicion to "true" whatever the
	                            // checkbox says.
	                            if(visualizacion.equals("A"))
	                            {
	                            	datoMod.setPermisoEdicion("true");
	                            }else{
	                            	datoMod.setPermisoEdicion(permiso);
	                            }
	                            // Only the modification audit fields change on update; the
	                            // creation ones are left as stored.
	                            datoMod.setUsuarioModificacion(userWeb.getNombreUsuario());
	                            datoMod.setFechaModificacion(new Date());
	                        }
	                        // If the record could not be reloaded as a single row, nothing is
	                        // saved and the result is "error".
	                        if (datoMod != null)
	                        {
	                            administracionDatosExpedienteService.modificarDatosFormula(datoMod);
	                            edicionOk = "true";
	                        }
	                        else
	                        {
	                            resultado = "error";
	                        }
	                    }
	                }
	                else
	                {
	                    // Reached when the duplicate search was skipped or found no record with
	                    // the same procedimiento and code; the update proceeds exactly as in the
	                    // branch above.
	                    Long idDato = getIdDatoSeleccionado();
	                    List<IDatosExpedientePT> datosSeleccionados = administracionDatosExpedienteService.obtenerDatosFormulaPorId(idDato.toString());
	                    TipoFormulario tipoForm = null;
	                    if(tipoFormulario != null && !"".equals(tipoFormulario)){
	                    	Long tipoF = Long.parseLong(tipoFormulario);
	                    	try {
								tipoForm = (TipoFormulario) administracionDatosExpedienteService.obtenerTipoFormularioPorId(tipoF);
							} catch (BusinessException e) {
								e.printStackTrace();
								actualizarListaTabla();
								return "error";
							}                        
	                    }       	                    
	                    // permiso already accounts for visualizacion "A" here, so both the
	                    // precomputed value and the check below give "true" for "A".
	                    String permiso = "";
	                    if(visualizacion.equals("A"))
	                    {
	                    	permiso = "true";
	                    }else{
	                    	permiso = String.valueOf(permitirEdicion);
	                    }
	                    IDatosExpedientePT datoMod = null;
	                    if (datosSeleccionados != null && datosSeleccionados.size() == 1)
	                    {
	                        datoMod = datosSeleccionados.get(0);
	                        datoMod.setCodigoFormulario(codigoProcesa);
	                        datoMod.setIdProcedimiento(lProcedimiento);
	                        datoMod.setTipoFormulario(tipoForm);
	                        datoMod.setNombreFormulario(nombreFormulario);
	                        datoMod.setNamespace(namespace);
	                        datoMod.setVisualizacion(visualizacion);
	                        if(visualizacion.equals("A"))
                            {
                            	datoMod.setPermisoEdicion("true");
                            }else{
                            	datoMod.setPermisoEdicion(permiso);
                            }
	                        datoMod.setUsuarioModificacion(userWeb.getNombreUsuario());
	                        datoMod.setFechaModificacion(new Date());
	                    }
	                    if (datoMod != null)
	                    {
	                        administracionDatosExpedienteService.modificarDatosFormula(datoMod);
	                        edicionOk = "true";
	                    }
	                    else
	                    {
	                        resultado = "error";
	                    }
	                }
	            }
	            else
	            {
	                // Insert path: unlike the edit path, the duplicate search always runs.
	                try
	                {
	                    lProcedimiento = Long.parseLong(selProcedimiento);
	                }
	                catch (NumberFormatException e)
	                {
	                    e.printStackTrace();
	                    lProcedimiento = null;
	                }
	                
                    // Same procedimiento-plus-code query as in edit, but no form values are rolled
                    // back when a duplicate is found.
                    listaDatos = administracionDatosExpedienteService.obtenerDatosFormulaFiltrando(null, lProcedimiento, codigoProcesa, null, null);
	                if (listaDatos != null && listaDatos.size() > 0)
	                {
	                    boolean ex = false;
	                    datos = null;
	                    for (int i = 0; i < listaDatos.size() && !ex; i++)
	                    {
	                        datos = listaDatos.get(i);
	                        if (listaDatos.get(i).getVisualizacion().equals(visualizacion))
	                        {
	                            resultado = "existe";
	                            existe = "true";
	                            ex = true;
	                        }
	                    }
	                    if (!ex)
	                    {
                        	TipoFormulario tipoForm = null;
                        	if(tipoFormulario != null && !"".equals(tipoFormulario)){
                        		Long tipoF = Long.parseLong(tipoFormulario);
    	                    	try {
    								tipoForm = (TipoFormulario) administracionDatosExpedienteService.obtenerTipoFormularioPorId(tipoF);
    							} catch (BusinessException e) {
    								e.printStackTrace();
    								actualizarListaTabla();
    								return "error";
    							}                        
                        	}
                        	String permiso = "";
                            if(visualizacion.equals("A"))
                            {
                            	permiso = "true";
                            }else{
                            	permiso = String.valueOf(permitirEdicion);
                            }
	                        // The logged user's name and a fresh date are passed twice, once for
	                        // creation and once for modification.
	                        IDatosExpedientePT datoNuevo = new DatosExpedientePT(lProcedimiento, codigoProcesa, namespace,
                                nombreFormulario, visualizacion, tipoForm,
	                            permiso, userWeb.getNombreUsuario(), new Date(), userWeb.getNombreUsuario(), new Date());
	                        administracionDatosExpedienteService.insertarDatosFormula(datoNuevo);
	                        altaOk = "true";
	                    }
	                }
	                else
	                {
	                	// No record shares this procedimiento and code, so the new record is
	                	// inserted without scanning for visualizacion.
	                	TipoFormulario tipoForm = null;
	                	if(tipoFormulario != null && !"".equals(tipoFormulario)){
	                		Long tipoF = Long.parseLong(tipoFormulario);
	                    	try {
								tipoForm = (TipoFormulario) administracionDatosExpedienteService.obtenerTipoFormularioPorId(tipoF);
							} catch (BusinessException e) {
								e.printStackTrace();
								actualizarListaTabla();
								return "error";
							}                        
	                	}
	                	String permiso = "";
                        if(visualizacion.equals("A"))
                        {
                        	permiso = "true";
                        }else{
                        	permiso = String.valueOf(permitirEdicion);
                        }
	                    IDatosExpedientePT datoNuevo = new DatosExpedientePT(lProcedimiento, codigoProcesa, namespace,
                            nombreFormulario, visualizacion, tipoForm,
	                        permiso, userWeb.getNombreUsuario(), new Date(), userWeb.getNombreUsuario(), new Date());
	                    administracionDatosExpedienteService.insertarDatosFormula(datoNuevo);
	                    altaOk = "true";
	                }
	            }
	        }
	        else
	        {
	            // The submitted values are kept so the form is redisplayed with what the user
	            // typed next to the field errors.
	            setSelProcedimiento(selProcedimiento);
	            setCodigoProcesa(codigoProcesa);
	            setTipoFormulario(tipoFormulario);
	            setNombreFormulario(nombreFormulario);
	            setNamespace(namespace);
	            setVisualizacion(visualizacion);
	            setPermitirEdicion(permitirEdicion);
	            setSelProcesamiento(selProcesamiento);
	        }
	    }
	    catch (ArchitectureException e)
	    {
	        // Any ArchitectureException in validation, lookup or save turns the result into
	        // "error"; work already saved stays saved.
	        e.printStackTrace();
	        resultado = "error";        
	    }
	    // The table and its session cache are refreshed after every outcome that reaches this
	    // point, including validation failures and duplicates.
	    actualizarListaTabla();
        return resultado;
	}
	
	@SuppressWarnings("unchecked")
	private void actualizarListaTabla()
	{
	    // Rebuilds the table with no search filters, so after an operation it lists every record
	    // of the installation rather than the last search.
	    listaDatosExpedienteTabla = new LinkedList<DatosExpedienteTabla>();
	    try
	    {
	        // All criteria null: every record is fetched, then narrowed by installation below.
	        listaDatosExpediente = administracionDatosExpedienteService.obtenerDatosFormulaFiltrando(null, null, null, null, null);	        
	        
	        if(instalacionEscogida == null)
	        {
	        	// Falls back to the installation stored by datosExpediente when this instance has
	        	// none.
	        	instalacionEscogida = (IInstalacion) session.get("instalacion");
	        }
	        
	        if (listaDatosExpediente != null && listaDatosExpediente.size() > 0)
	        {
	        	
	        	List<ISistema> sistemas = sistemaService.obtenerSistemasPorInstalacion(instalacionEscogida);
	        	List<String> listaIdSistemas = new LinkedList<String>();
	        	if(sistemas != null && sistemas.size() > 0)
	            {
	        		for (ISistema s : sistemas) {
						listaIdSistemas.add(s.getId().toString());
					}
	            }
	        	
	            for (IDatosExpedientePT dato : listaDatosExpediente)
	            {
	                IProcedimiento proc = procedimientoService.buscarProcedimientoPorId(dato.getIdProcedimiento());
	                
	                if(listaIdSistemas.contains(proc.getSistema().getId().toString()))
                	{
	                	DatosExpedienteTabla datosExp = new DatosExpedienteTabla(dato.getId(), dato.getIdProcedimiento(), 
	                			proc.getDescripcion(), dato.getCodigoFormulario(), dato.getNamespace(), dato.getNombreFormulario(),dato.getVisualizacion());
	                	listaDatosExpedienteTabla.add(datosExp);
                	}
	            }
	        }
	        // Storing the result lets a following datosExpediente call with obtenerSesion="true"
	        // show the refreshed table; if an exception interrupts the build, the cache is not
	        // updated.
	        session.put("listaDatosExpedienteTabla", listaDatosExpedienteTabla);
	    }
	    catch (ArchitectureException e)
	    {
	        e.printStackTrace();
	    } 
	}
	
	/**
	 * Returns "success" only when visualizacion is "G", the one case where the edit-permission
	 * checkbox applies, since "A" forces it to "true" on save; any other value gives "vacia".
	 */
	public String permitirEdicion()
	{
	    String resultado = "vacia";
	    if (visualizacion != null && !visualizacion.equals("") && visualizacion.equals("G"))
	    {
	    	setPermitirEdicion(permitirEdicion);
	        resultado = "success";
	    }
	    return resultado;
	}
    
    @SuppressWarnings("unchecked")
    public Map getSession() {
        return session;
    }
    @SuppressWarnings("unchecked")
    public void setSession(Map session) {
        this.session = session;
    }
    public IAdministracionDatosExpedienteService getAdministracionDatosExpedienteService() {
        return administracionDatosExpedienteService;
    }
    public void setAdministracionDatosExpedienteService(
            IAdministracionDatosExpedienteService administracionDatosExpedienteService) {
        this.administracionDatosExpedienteService = administracionDatosExpedienteService;
    }
    /**
     * The service setters below are the injection points; the action calls these services without
     * null checks.
     */
    public IProcedimientoService getProcedimientoService() {
        return procedimientoService;
    }
    public void setProcedimientoService(IProcedimientoService procedimientoService) {
        this.procedimientoService = procedimientoService;
    }
    public ISistemaService getSistemaService() {
        return sistemaService;
    }
    public void setSistemaService(ISistemaService sistemaService) {
        this.sistemaService = sistemaService;
    }
    public String getCodigoProcesa() {
        return codigoProcesa;
    }
    public void setCodigoProcesa(String codigoProcesa) {
        this.codigoProcesa = codigoProcesa;
    }
    public String getSelProcedimiento() {
        return selProcedimiento;
    }
    public void setSelProcedimiento(String selProcedimiento) {
        this.selProcedimiento = selProcedimiento;
    }
    public String getNombreFormulario() {
        return nombreFormulario;
    }
    public void setNombreFormulario(String nombreFormulario) {
        this.nombreFormulario = nombreFormulario;
    }
    public String getCodigoProcesaAntiguo() {
        return codigoProcesaAntiguo;
    }
    public void setCodigoProcesaAntiguo(String codigoProcesaAntiguo) {
        this.codigoProcesaAntiguo = codigoProcesaAntiguo;
    }
    public String getSelProcedimientoAntiguo() {
        return selProcedimientoAntiguo;
    }
    public void setSelProcedimientoAntiguo(String selProcedimientoAntiguo) {
        this.selProcedimientoAntiguo = selProcedimientoAntiguo;
    }
    public String getNombreFormularioAntiguo() {
        return nombreFormularioAntiguo;
    }
    public void setNombreFormularioAntiguo(String nombreFormularioAntiguo) {
        this.nombreFormularioAntiguo = nombreFormularioAntiguo;
    }
    /**
     * Builds the procedimiento select as id → "description (Sistema: code)" for every
     * procedimiento of every sistema of the installation, in sistema order then procedimiento
     * order.
     */
    public Map<String, String> getListaProcedimientos()
    {
        try
        {
        	List<Procedimiento> proc = null;
        	
        	if(instalacionEscogida == null)
            {
        		// Uses the session installation when this instance has not resolved one yet.
        		instalacionEscogida = (IInstalacion) session.get("instalacion");
            }
        	
        	List<ISistema> listaSistemas = sistemaService.obtenerSistemasPorInstalacion(instalacionEscogida);
        	
            if (listaSistemas != null && listaSistemas.size() > 0)
            {
            	for(ISistema sistema : listaSistemas)
                {
                	proc = procedimientoService.obtenerProcedimientosPorSistema(sistema.getId().toString());
                	
                	if (proc != null && proc.size() > 0)
                	{
                		for (Procedimiento p : proc)
                        {
                			// Entries are added to the existing map, so repeated calls on the same
                			// instance overwrite the same keys rather than duplicating them.
                			listaProcedimientos.put(p.getId().toString(), p.getDescripcion() + " (Sistema: " + sistema.getCodigo() + ")");
                        }
                	}
                }
            }
        }
        catch (ArchitectureException e)
        {
            // On failure the map is returned with whatever was added before the exception.
            e.printStackTrace();
        }
        return listaProcedimientos;
    }
    public void setListaProcedimientos(Map<String, String> listaProcedimientos) {
        this.listaProcedimientos = listaProcedimientos;
    }
    public List<IDatosExpedientePT> getListaDatosExpediente() {
        return listaDatosExpediente;
    }
    public void setListaDatosExpediente(List<IDatosExpedientePT> listaDatosExpediente) {
        this.listaDatosExpediente = listaDatosExpediente;
    }
    public Long getIdDatoSeleccionado() {
        return idDatoSeleccionado;
    }
    public void setIdDatoSeleccionado(Long idDatoSeleccionado) {
        this.idDatoSeleccionado = idDatoSeleccionado;
    }
    public String getObtenerSesion() {
        return obtenerSesion;
    }
    public void setObtenerSesion(String obtenerSesion) {
        this.obtenerSesion = obtenerSesion;
    }
    public List<DatosExpedienteTabla> getListaDatosExpedienteTabla() {
        return listaDatosExpedienteTabla;
    }
    public void setListaDatosExpedienteTabla(List<DatosExpedienteTabla> listaDatosExpedienteTabla) {
        this.listaDatosExpedienteTabla = listaDatosExpedienteTabla;
    }
    public String getBorradoOk() {
        return borradoOk;
    }
    public void setBorradoOk(String borradoOk) {
        this.borradoOk = borradoOk;
    }
    public String getBorradoNoOk() {
        return borradoNoOk;
    }
    public void setBorradoNoOk(String borradoNoOk) {
        this.borradoNoOk = borradoNoOk;
    }
    public String getExiste() {
        return existe;
    }
    public void setExiste(String existe) {
        this.existe = existe;
    }
    public String getAltaOk() {
        return altaOk;
    }
    public void setAltaOk(String altaOk) {
        this.altaOk = altaOk;
    }
    public String getEdicionOk() {
        return edicionOk;
    }
    public void setEdicionOk(String edicionOk) {
        this.edicionOk = edicionOk;
    }
    public String getEdicion() {
        return edicion;
    }
    public void setEdicion(String edicion) {
        this.edicion = edicion;
    }
    public String getCodigoProcesaBusc() {
        return codigoProcesaBusc;
    }
    public void setCodigoProcesaBusc(String codigoProcesaBusc) {
        this.codigoProcesaBusc = codigoProcesaBusc;
    }
    public String getSelProcedimientoBusc() {
        return selProcedimientoBusc;
    }
    public void setSelProcedimientoBusc(String selProcedimientoBusc) {
        this.selProcedimientoBusc = selProcedimientoBusc;
    }
    public String getNamespace() {
        return namespace;
    }
    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }
    public String getNamespaceAntiguo() {
        return namespaceAntiguo;
    }
    public void setNamespaceAntiguo(String namespaceAntiguo) {
        this.namespaceAntiguo = namespaceAntiguo;
    }
    public String getVisualizacion() {
        return visualizacion;
    }
    public void setVisualizacion(String visualizacion) {
        this.visualizacion = visualizacion;
    }
    public String getVisualizacionAntiguo() {
        return visualizacionAntiguo;
    }
    public void setVisualizacionAntiguo(String visualizacionAntiguo) {
        this.visualizacionAntiguo = visualizacionAntiguo;
    }
    /**
     * Keys "A" and "G" are the visualizacion codes tested in altaNuevoDatosExpediente and
     * permitirEdicion.
     */
    public Map<String, String> getListaVisualizacion()
    {
        listaVisualizacion.put("A", "Alta de expediente");
        listaVisualizacion.put("G", "Datos del expediente");
        return listaVisualizacion;
    }
    public void setListaVisualizacion(Map<String, String> listaVisualizacion) {
        this.listaVisualizacion = listaVisualizacion;
    }
    /**
     * Keys "E" and "N" match the values irEdicionDatosExpediente derives from the namespace.
     */
    public Map<String, String> getListaProcesamiento() {
    	listaProcesamiento.put("E", "Procesamiento específico");
    	listaProcesamiento.put("N", "Procesamiento normal");
        return listaProcesamiento;
    }
    
    /**
     * "vacia" when no procesamiento is chosen (null or "-1"), otherwise "success".
     */
    public String mostrarProcesamientos()
    {
    	String resultado = "success";
    	if (getSelProcesamiento() != null && ! getSelProcesamiento().equals("-1"))
    	{
    		setSelProcesamiento(getSelProcesamiento());
        }
        else
        {
        	resultado = "vacia";
        }
    	return resultado;
    }
    
	public void setListaProcesamiento(Map<String, String> listaProcesamiento) {
		this.listaProcesamiento = listaProcesamiento;
	}
	
	/**
	 * Form types are keyed by id string; altaNuevoDatosExpediente parses the selected key back
	 * with Long.parseLong.
	 */
	public Map<String, String> getListaTipoFormulario() {
		try
		{			
		    List<ITipoFormulario> listaTipos = administracionDatosExpedienteService.obtenerTiposFormulario();
		    if (listaTipos != null && !listaTipos.isEmpty())
		    {
		        for (ITipoFormulario tipoForm : listaTipos)
		        {
		        	listaTipoFormulario.put(tipoForm.getId().toString(), tipoForm.getDescripcion());
		        }
		    }
		}
		catch (BusinessException e)
		{
		    // On failure the map keeps whatever entries it already had, possibly none.
		    e.printStackTrace();
		}
		return listaTipoFormulario;
	}

	public void setListaTipoFormulario(Map<String, String> listaTipoFormulario) {
		this.listaTipoFormulario = listaTipoFormulario;
	}
	
	public String getTipoFormulario() {
		return tipoFormulario;
	}

	public void setTipoFormulario(String tipoFormulario) {
		this.tipoFormulario = tipoFormulario;
	}

	public String getSelTipoFormularioAntiguo() {
		return selTipoFormularioAntiguo;
	}

	public void setSelTipoFormularioAntiguo(String selTipoFormularioAntiguo) {
		this.selTipoFormularioAntiguo = selTipoFormularioAntiguo;
	}
	
	public String getSelProcesamiento() {
		return selProcesamiento;
	}

	public void setSelProcesamiento(String selProcesamiento) {
		this.selProcesamiento = selProcesamiento;
	}
	
	public boolean isPermitirEdicion() {
		return permitirEdicion;
	}

	public void setPermitirEdicion(boolean permitirEdicion) {
		this.permitirEdicion = permitirEdicion;
	}
	
	/**
	 * @return the listaInstalacion
	 */
	public List<IInstalacion> getListaInstalacion() {
		return listaInstalacion;
	}

	/**
	 * @param listaInstalacion
	 *            the listaInstalacion to set
	 */
	public void setListaInstalacion(List<IInstalacion> listaInstalacion) {
		this.listaInstalacion = listaInstalacion;
	}

	/**
	 * @return the instalacionEscogida
	 */
	public IInstalacion getInstalacionEscogida() {
		return instalacionEscogida;
	}

	/**
	 * @param instalacionEscogida
	 *            the instalacionEscogida to set
	 */
	public void setInstalacionEscogida(IInstalacion instalacionEscogida) {
		this.instalacionEscogida = instalacionEscogida;
	}

	/**
	 * @return the instalacion
	 */
	public String getInstalacion() {
		return instalacion;
	}

	/**
	 * @param instalacion
	 *            the instalacion to set
	 */
	public void setInstalacion(String instalacion) {
		this.instalacion = instalacion;
	}
	
	/**
	 * 
	 * @return the instalacionService
	 */
	public IInstalacionService getInstalacionService() {
		return instalacionService;
	}

	/**
	 * 
	 * @param instalacionService
	 *            the instalacionService to set
	 */
	public void setInstalacionService(IInstalacionService instalacionService) {
		this.instalacionService = instalacionService;
	}
    

}
