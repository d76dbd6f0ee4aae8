/*
 * Struts 2 action that lets an administrator browse and edit the menu tree of an installation. It
 * covers choosing an installation, descending into sections, adding, editing and deleting
 * subsections and entries tied to module definitions, and uploading their icons. State between
 * requests lives in the session map: "instalacion" holds the chosen installation, "seccion" the
 * section on screen, and "idSiguienteSeccion" the section the next menu() call should open, which
 * menu() clears after reading. Each editing action reads the current section from the session and
 * records its id so the menu returns to it. It then collects validation messages and either
 * persists through the menu service or reloads the form lists via cargarSistemasyPerfiles and
 * returns "ErrorValidacion".
 */
package es.pelvovio.plataforma.actions.administracion;

import com.opensymphony.xwork2.ActionSupport;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.instalaciones.IInstalacion;
import es.pelvovio.plataforma.menu.Entrada;
import es.pelvovio.plataforma.menu.Item;
import es.pelvovio.plataforma.menu.Seccion;
import es.pelvovio.plataforma.modulos.DefinicionModulo;
import es.pelvovio.plataforma.service.instalaciones.IInstalacionService;
import es.pelvovio.plataforma.service.menu.IGestionMenuService;
import es.pelvovio.plataforma.service.modulos.IModuloService;
import es.pelvovio.plataforma.service.modulos.gestion.IConsultaDefinicionModuloService;
import es.pelvovio.plataforma.service.sistema.ISistemaService;
import es.pelvovio.plataforma.service.visibilidad.perfil.IPerfilService;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.sistema.Sistema;
import es.pelvovio.plataforma.util.Resources;
import es.pelvovio.plataforma.utils.FileUtils;
import es.pelvovio.plataforma.visibilidad.perfil.Perfil;
import es.pelvovio.plataforma.web.UsuarioWeb;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;
import org.apache.struts2.interceptor.ServletResponseAware;
import org.apache.struts2.interceptor.SessionAware;

/**
 * Esta action gestiona el menu de instalacion.
 * 
 */
public class AdministracionMenuAction extends ActionSupport implements SessionAware, ServletResponseAware {
    private static final long serialVersionUID = 1L;
    private HttpServletResponse response;
    private IInstalacionService instalacionService;
    private ISistemaService sistemaService;
    private IPerfilService perfilService;
    private IModuloService moduloService;
    private IConsultaDefinicionModuloService consultaDefinicionModuloService;
    private IGestionMenuService gestionMenuService;
    /**
     * Filled from the session on every getUserWeb call, so a value set through setUserWeb is
     * overwritten when read.
     */
    private UsuarioWeb userWeb;
    private List<IInstalacion> listaInstalacion = new ArrayList<IInstalacion>();
    private List<DefinicionModulo> defModulo = new ArrayList<DefinicionModulo>();
    private String instalacion;
    private IInstalacion instalacionEscogida;
    /**
     * In the entry editing flow this carries the id of the Entrada, not of a section: editarItem
     * sets it and modificarEntrada uses it to rebuild and reload the entry.
     */
    private Long IdSeccion;
    /**
     * Id of the section that menu() should open instead of the installation's root menu; it
     * round-trips through the session key of the same name.
     */
    private Long idSiguienteSeccion;
    private Seccion seccion;
    private String nombreEntrada;
    private String titulo;
    /**
     * Shared by both upload fields, because both the ficheroImagen and ficheroEntrada file-name
     * setters write here; guardarImagen takes the extension from it whichever file is being saved.
     */
    private String fileName;
    private String contentType;
    private String volver;
    private Entrada entrada=new Entrada();
    private Seccion seccionNueva;
    /**
     * Session map injected through SessionAware; it carries the installation, the current section
     * and the pending section id between requests.
     */
    private Map session;
    private File ficheroImagen;
    private File ficheroEntrada;
    private Item item;
    /**
     * Position of the target item in the current section's item list, used by editarItem and
     * eliminarItem.
     */
    private int index;
    private int id;
    private String html;
    private String descEntrada;
    private List<ISistema> sistemas= new ArrayList<ISistema>();
    /**
     * Ids of the systems chosen in the form, as strings; asociarSistemasYPerfilesASeccion parses
     * them to Long, and editarItem fills them back in for redisplay.
     */
    private List<String> sistemasEscogidos;
    private List <Perfil> perfiles= new ArrayList<Perfil>();
    private List<String> perfilesEscogidos;
    private String edicion;
    /**
     * Validation messages of the current request; every editing action starts with a fresh list,
     * and an empty list is the condition for persisting.
     */
    private List<String> mensajeValidacion;
    /**
     * Set by menu() only when the chosen installation is the one named "ADMINISTRACION".
     */
    private boolean esAdministracion; 

    /**
     * Carga la lista de instalaciones disponibles y guarda en sesion la instalacion escogida.
     * 
     * @return resultado de la accion
     */
    public String seleccionarInstalacion() {
	// When the session holds this value, the installation list is filtered by that connection;
	// otherwise every installation is listed.
	String jndiTrewa= (String) session.get("jndiTrewaAdmin");
	if (jndiTrewa==null)		
	    listaInstalacion = instalacionService.obtenerTodasInstalaciones();
	else
	    listaInstalacion= instalacionService.obtenerInstalacionesPorPerfilConexionTrewa(jndiTrewa);
	// Stores the raw name under "instalacionEscogida", a different key from the "instalacion"
	// object that menu() and the other actions read.
	session.put("instalacionEscogida", instalacion);
	return SUCCESS;
    }

    /**
     * Carga la seccion del menu de la instalacion seleccionada.
     * 
     * @return resultado de la accion
     */
    public String menu() {
	try {
	    // A request parameter takes priority; without it the installation already kept in the
	    // session is reused.
	    if (instalacion!=null){
		// The value "-1" short-circuits to "no_seleccion" before any lookup or session change.
		if (instalacion.equals("-1"))
		    return "no_seleccion";
		Set<IInstalacion> instalaciones = instalacionService.obtenerInstalacionPorNombre(instalacion);
		// Only the first installation of the returned set is used; with an empty set the field and
		// the session keep whatever they held before.
		if (instalaciones.size() != 0){
		    instalacionEscogida =instalaciones.iterator().next();
		    session.put("instalacion", instalacionEscogida);
		}
	    }
	    else {
		instalacionEscogida=(IInstalacion)session.get("instalacion");
	    }
	    // The administration installation lists systems from the connection named by the
	    // "TrewaConexion" property; any other installation lists only its own systems.
	    if (instalacionEscogida.getNombre().equals("ADMINISTRACION")){
		sistemas= sistemaService.obtenerSistemas(Resources.getPropiedad("TrewaConexion"));
	    }
	    else {
		sistemas=sistemaService.obtenerSistemasPorInstalacion(instalacionEscogida);
	    }
	    // Rebuilt from scratch so profiles gathered for one system list are not mixed with an
	    // earlier one.
	    perfiles= new ArrayList<Perfil>();
	    if (sistemas!=null && sistemas.size()>0){
		for (ISistema sistema : sistemas) {
		    perfiles.addAll(perfilService.obtenerPerfilPorSistema(sistema));
		}
	    }
	    idSiguienteSeccion=(Long)session.get("idSiguienteSeccion");

	    // A section id left by a previous action wins; without one the root menu of the
	    // installation is shown.
	    if (idSiguienteSeccion!=null){
		seccion=gestionMenuService.recuperarSeccion(idSiguienteSeccion);
	    }
	    else {
		seccion = gestionMenuService.recuperarSeccion(instalacionEscogida.getMenu().getId());
	    }

	    // For the administration installation, items whose title exactly matches one of these
	    // strings are disabled, so a renamed item would stay enabled.
	    if (instalacionEscogida.getNombre().equals("ADMINISTRACION")){
		List<Item> listaItem = seccion.getItems();
		for (Item i : listaItem) {
		    if (i.getTitulo().equals("Mantenimiento de m\u00f3dulos")
			    ||i.getTitulo().equals("Mantenimiento de instalaciones")
			    ||i.getTitulo().equals("Parametrizaci\u00f3n de datos")
			    ||i.getTitulo().equals("Mantenimiento de \u00edndices")
			    ||i.getTitulo().equals("Otras operaciones")
			    ||i.getTitulo().equals("Alta/Baja de m\u00f3dulos")
			    ||i.getTitulo().equals("Alteraci\u00f3n de propiedades")
			    ||i.getTitulo().equals("Datos del expediente")
			    ||i.getTitulo().equals("Datos param\u00e9tricos de configuraci\u00f3n")
			    ||i.getTitulo().equals("Eliminar expediente de \u00edndice")
			    ||i.getTitulo().equals("Gesti\u00f3n de festivos para caducidades")
			    ||i.getTitulo().equals("Gesti\u00f3n de noticias")
			    ||i.getTitulo().equals("Gesti\u00f3n tipo de noticias")
			    ||i.getTitulo().equals("Gesti\u00f3n de ayuda")
			    ||i.getTitulo().equals("Localizaci\u00f3n y disposici\u00f3n")
			    ||i.getTitulo().equals("Mantenimiento de instalaciones")
			    ||i.getTitulo().equals("Modificaci\u00f3n de menus")
			    ||i.getTitulo().equals("Pruebas conexiones servicios")
			    ||i.getTitulo().equals("Reconstruir \u00edndices")
			    ||i.getTitulo().equals("Sincronizaci\u00f3n de datos con el tramitador")
			    ||i.getTitulo().equals("Tipos de paneles")
			    ||i.getTitulo().equals("Visibilidad")) {
			i.setHabilitado(false);
		    }
		} 
	    }

	    // The other actions read the section being shown from this session key.
	    session.put("seccion", seccion);
	    // Cleared after use, so a later menu() without another action in between falls back to the
	    // root menu.
	    session.put("idSiguienteSeccion", null);
	    // Module definitions offered when associating an entry.
	    defModulo= consultaDefinicionModuloService.obtenerDefinicionesModulosPorExternoInstalacion(instalacionEscogida);
	    if (instalacionEscogida!=null && instalacionEscogida.getNombre().equals("ADMINISTRACION")){
		setEsAdministracion(true);
	    }
	} catch (ArchitectureException e) {
	    // Any ArchitectureException from the lookups ends the request with ERROR.
	    e.printStackTrace();
	    return ERROR;
	}
	return "success";
    }


    /**
     * Adds the systems and profiles chosen in the form to the item and returns the same item. Null
     * selection lists add nothing, so the item keeps only what it already had. Each system id is
     * parsed with new Long, so a non-numeric id throws NumberFormatException, which is not caught
     * here. A failing service call is rethrown as a new ArchitectureException carrying only the
     * message.
     */
    private Item asociarSistemasYPerfilesASeccion(Item seccion) throws ArchitectureException{
	Set<Sistema> sistemNuevaSeccion = new HashSet <Sistema>();
	Set<Perfil> perfilNuevaSeccion = new HashSet<Perfil>();
	try {
	    if (sistemasEscogidos!= null){
		for (String sistemaEscogido : sistemasEscogidos) {
		    sistemNuevaSeccion.add((Sistema)sistemaService.buscarSistemaPorId(new Long(sistemaEscogido)));
		}
	    }
	    if (perfilesEscogidos!=null && perfilesEscogidos.size()!=0){
		for (String perfilEscogido : perfilesEscogidos) {
		    perfilNuevaSeccion.add(perfilService.obtenerPerfilPorId(perfilEscogido));
		}
	    }
	    // The new systems are added to the set the item returns and that set is assigned back;
	    // profiles follow the same steps.
	    Set<Sistema> sistemasActualizados=seccion.getSistema();
	    sistemasActualizados.addAll(sistemNuevaSeccion);
	    Set<Perfil> perfilesActualizados=seccion.getPerfil();
	    perfilesActualizados.addAll(perfilNuevaSeccion);
	    seccion.setSistema(sistemasActualizados);
	    seccion.setPerfil(perfilesActualizados);
	    return seccion;
	} catch (ArchitectureException e) {
	    throw new ArchitectureException(e.getMessage());
	}

    }

    /**
     * Same merge as asociarSistemasYPerfilesASeccion, but it takes every system of the
     * installation (chosen as in menu()) and every profile of each of those systems instead of the
     * form selection; asociarTodasEntradas uses it for bulk-created entries.
     */
    private Item asociarTodosSistemasYPerfilesASeccion(Item item) throws ArchitectureException{
	Set<Sistema> sistemNuevaSeccion = new HashSet <Sistema>();
	Set<Perfil> perfilNuevaSeccion = new HashSet<Perfil>();

	try {
	    List<ISistema> listatodossistemas = null;
	    if (instalacionEscogida.getNombre().equals("ADMINISTRACION")){
		listatodossistemas=sistemaService.obtenerSistemas(Resources.getPropiedad("TrewaConexion"));
	    }
	    else {
		listatodossistemas=sistemaService.obtenerSistemasPorInstalacion(instalacionEscogida);
	    }
	    for (int i=0; i<listatodossistemas.size(); i++){
		sistemNuevaSeccion.add((Sistema)listatodossistemas.get(i));
		List<Perfil> listatodosperfiles= perfilService.obtenerPerfilPorSistema(listatodossistemas.get(i));
		for (int j=0; j<listatodosperfiles.size();j++){
		    perfilNuevaSeccion.add(listatodosperfiles.get(j));
		}
	    }
	    Set<Sistema> sistemasActualizados=item.getSistema();
	    sistemasActualizados.addAll(sistemNuevaSeccion);
	    Set<Perfil> perfilesActualizados=item.getPerfil();
	    perfilesActualizados.addAll(perfilNuevaSeccion);
	    item.setSistema(sistemasActualizados);
	    item.setPerfil(perfilesActualizados);
	    return item;
	} catch (ArchitectureException e) {
	    throw new ArchitectureException(e.getMessage());
	}

    }

    /**
     * Resolves the installation exactly as menu() does and fills sistemas, perfiles and defModulo
     * for the section and entry forms without touching the current section. It returns
     * "no_seleccion", ERROR or "success". The editing actions call it on validation failure so the
     * redisplayed form has its lists.
     */
    private String cargarSistemasyPerfiles(){

	try{
	    if (instalacion!=null){
		if (instalacion.equals("-1"))
		    return "no_seleccion";
		Set<IInstalacion> instalaciones = instalacionService.obtenerInstalacionPorNombre(instalacion);
		if (instalaciones.size() != 0){
		    instalacionEscogida =instalaciones.iterator().next();
		    session.put("instalacion", instalacionEscogida);
		}
	    }
	    else {
		instalacionEscogida=(IInstalacion)session.get("instalacion");	
	    }
	    if (instalacionEscogida.getNombre().equals("ADMINISTRACION")){
		sistemas= sistemaService.obtenerSistemas(Resources.getPropiedad("TrewaConexion"));
	    }
	    else {
		sistemas=sistemaService.obtenerSistemasPorInstalacion(instalacionEscogida);
	    }
	    perfiles= new ArrayList<Perfil>();
	    // Unlike menu(), only null is checked here; an empty list simply adds no profiles.
	    if (sistemas!=null){
		for (ISistema sistema : sistemas) {
		    perfiles.addAll(perfilService.obtenerPerfilPorSistema(sistema));
		}
	    }
	    if (instalacionEscogida.getNombre().equals("ADMINISTRACION")){
		// The administration installation starts from its own module query and then drops the
		// modules listed below; other installations use the external-module query instead.
		defModulo= consultaDefinicionModuloService.obtenerDefinicionesModulosPorAdministracionInstalacion(instalacionEscogida);
		Iterator<DefinicionModulo> listaABorrar = defModulo.iterator();
		// Se quitan de la lista los modulos propios de la administracion
		while (listaABorrar.hasNext()){
		    DefinicionModulo defMod = listaABorrar.next();
		    // A name outside the list reaches continue and is kept; a listed name such as
		    // "visibilidad" falls through to remove().
		    if(!defMod.getNombre().equals("altaBajaModulo")&& !defMod.getNombre().equals("alteracionPropiedades")
			    &&!defMod.getNombre().equals("datosExpediente") &&!defMod.getNombre().equals("datosParametricosConfiguracion")
			    &&!defMod.getNombre().equals("gestionTipoNoticias")&&!defMod.getNombre().equals("localizacionDisposicion")
			    &&!defMod.getNombre().equals("modificacionMenus")&&!defMod.getNombre().equals("reconstruirIndice")
			    &&!defMod.getNombre().equals("tiposPaneles")&&!defMod.getNombre().equals("visibilidad")&&!defMod.getNombre().equals("gestionModulosConsulta")
			    &&!defMod.getNombre().equals("sincronizacionDatosTramitador")&&!defMod.getNombre().equals("pruebasConexionesServicios")
			    &&!defMod.getNombre().equals("mantenimientoInstalaciones")&&!defMod.getNombre().equals("gestionAyuda")
			    &&!defMod.getNombre().equals("gestionNoticias")&&!defMod.getNombre().equals("gestionFestivoCaducidades")
			    &&!defMod.getNombre().equals("eliminarExpedienteIndice")&&!defMod.getNombre().equals("parametrizacionRequisitos")
			    &&!defMod.getNombre().equals("paramGestionAvisos")){
			continue;
		    }
		    listaABorrar.remove();
		}
		while(listaABorrar.hasNext()){
		    defModulo.add(listaABorrar.next());
		}
	    }
	    else 
		defModulo= consultaDefinicionModuloService.obtenerDefinicionesModulosPorExternoInstalacion(instalacionEscogida);
	} catch (ArchitectureException e) {
	    e.printStackTrace();
	    return ERROR;
	}
	return "success";
    }

    /**
     * Adds the subsection bound from the form (seccionNueva) to the section in the session. It
     * validates the title, duplicates and the system and profile selection, and stores an optional
     * icon.
     */
    public String asociarSeccion(){
	try {
	    mensajeValidacion= new ArrayList<String>();
	    // Without a section in the session there is nothing to attach to, so the action fails
	    // immediately.
	    seccion=(Seccion)session.get("seccion");
	    if (seccion==null)
		return ERROR;
	    // Parent link and return id are set before validation, so both success and
	    // "ErrorValidacion" come back to the same section.
	    seccionNueva.setSeccionContenedora(seccion);
	    session.put("idSiguienteSeccion",seccion.getId());

	    // A null or whitespace-only title is rejected.
	    if (seccionNueva.getTitulo()==null || "".equals(seccionNueva.getTitulo().trim())){
		mensajeValidacion.add(" El campo título es obligatorio.");
	    }
	    else{
		// Only sibling sections are checked, with an exact, case-sensitive title comparison;
		// entries with the same title do not count.
		Iterator<Item> it = seccion.getItems().iterator();
		while (it.hasNext()){
		    Item actual= it.next();
		    if (actual instanceof Seccion ){
			if (actual.getTitulo().equals(seccionNueva.getTitulo())){
			    mensajeValidacion.add(" Ya existe una sección con ese título.");
			}
		    }
		}
	    }

	    // Merged before the checks below, so an empty selection in the form makes the size zero
	    // and adds a message.
	    seccionNueva = (Seccion)asociarSistemasYPerfilesASeccion(seccionNueva);
	    if (seccionNueva.getSistema().size()==0){
		mensajeValidacion.add(" La selección de sistemas es obligatoria.");
	    }
	    if (seccionNueva.getPerfil().size()==0){
		mensajeValidacion.add(" La selección de perfiles es obligatoria.");
	    }

	    if (ficheroImagen!=null){
		// The icon file name comes from the title, lowercased with spaces and accents removed; for
		// example "Gestión Económica" becomes "gestioneconomica". The file is written before the
		// validation outcome is known.
		String nombreSeccion = seccionNueva.getTitulo().toLowerCase().replace(" ","").replace("á","a").replace("é","e")
		.replace("í","i").replace("ó","o").replace("ú","u").replace("à", "a").replace("è","e").replace("ì", "i")
		.replace("ò","o").replace("ù","u").replace("ä","a").replace("ë","e").replace("ï","i")
		.replace("ö","o").replace("ü","u");
		String destino=guardarImagen(ficheroImagen, nombreSeccion);
		// guardarImagen returns null on any failure, and that null becomes the icon URL.
		seccionNueva.setUrlIcono(destino);
	    }
	    if (mensajeValidacion.size() ==0){
		gestionMenuService.agregarItem(seccion, seccionNueva);
		return SUCCESS;
	    }
	    else{
		// Refills the lists the form needs; its return value is not used here.
		cargarSistemasyPerfiles();
		return "ErrorValidacion";
	    }
	} catch (ArchitectureException e) {
	    e.printStackTrace();
	    return ERROR;
	}
    }
    /**
     * Updates an existing subsection with the form values, keeping the current icon and children
     * unless replaced.
     */
    public String modificarSeccion(){
	try {
	    mensajeValidacion= new ArrayList<String>();
	    seccion=(Seccion)session.get("seccion");
	    if (seccion==null)
		return ERROR;
	    seccionNueva.setSeccionContenedora(seccion);
	    session.put("idSiguienteSeccion",seccion.getId());
	    // The persisted version is needed for the duplicate check, for keeping the icon when no
	    // file is uploaded, and for carrying over the children.
	    Seccion seccionActual=gestionMenuService.recuperarSeccion(seccionNueva.getId());

	    if (seccionNueva.getTitulo()==null || "".equals(seccionNueva.getTitulo().trim())){
		mensajeValidacion.add(" El campo título es obligatorio.");
	    }
	    else{
		Iterator<Item> it = seccion.getItems().iterator();
		while (it.hasNext()){
		    Item actual= it.next();
		    if (actual instanceof Seccion ){
			// A sibling with the same title counts as a duplicate only when the title changed;
			// resubmitting "Ayuda" unchanged passes even though the section matches itself.
			if (actual.getTitulo().equals(seccionNueva.getTitulo()) &&
				!seccionNueva.getTitulo().equals(seccionActual.getTitulo())){
			    mensajeValidacion.add(" Ya existe una sección con ese título.");
			}
		    }
		}
	    }

	    if (ficheroImagen!=null){
		String nombreSeccion = seccionNueva.getTitulo().toLowerCase().replace(" ","").replace("á","a").replace("é","e")
		.replace("í","i").replace("ó","o").replace("ú","u").replace("à", "a").replace("è","e").replace("ì", "i")
		.replace("ò","o").replace("ù","u").replace("ä","a").replace("ë","e").replace("ï","i")
		.replace("ö","o").replace("ü","u");
		String destino=guardarImagen(ficheroImagen, nombreSeccion);
		seccionNueva.setUrlIcono(destino);
	    }
	    else
		seccionNueva.setUrlIcono(seccionActual.getUrlIcono());

	    seccionNueva = (Seccion)asociarSistemasYPerfilesASeccion(seccionNueva);
	    if (seccionNueva.getSistema().size()==0){
		mensajeValidacion.add(" La selección de sistemas es obligatoria.");
	    }
	    if (seccionNueva.getPerfil().size()==0){
		mensajeValidacion.add(" La selección de perfiles es obligatoria.");
	    }

	    if (mensajeValidacion.size() ==0){
		// The form-bound section carries no children, so the persisted item list is attached
		// before the update.
		seccionNueva.setItems(seccionActual.getItems());
		gestionMenuService.actualizarSeccion(seccionNueva);
		return SUCCESS;
	    }
	    else{
		cargarSistemasyPerfiles();
		return "ErrorValidacion";
	    }
	} catch (ArchitectureException e) {
	    e.printStackTrace();
	    return ERROR;
	} catch (BusinessException e) {
	    e.printStackTrace();
	    return ERROR;
	}
    }

    /**
     * Adds an entry for every offered module not yet present in the current section. Each new
     * entry gets every system and profile of the installation.
     */
    public String asociarTodasEntradas(){

	try { 
	    seccion=(Seccion)session.get("seccion");
	    if (seccion==null)
		return ERROR;
	    session.put("idSiguienteSeccion",seccion.getId());
	    // Fills defModulo and instalacionEscogida, which the loop below depends on.
	    cargarSistemasyPerfiles();
	    Iterator<DefinicionModulo> iterador =defModulo.iterator();
	    while (iterador.hasNext()){
		DefinicionModulo mod=iterador.next(); 
		// The nombreEntrada field is reused to hold the current module's name.
		nombreEntrada=mod.getNombre();
		boolean repetido =false;
		Iterator<Item> it = seccion.getItems().iterator();
		while (it.hasNext()){
		    Item actual= it.next();
		    if (actual instanceof Entrada ){
			DefinicionModulo moduloActual = ((Entrada) actual).getDefModulo();
			// Presence is decided by module title, so a module whose title matches an existing
			// entry is skipped even under a different name.
			if (moduloActual.getTitulo().equals(mod.getTitulo())){
			    repetido=true;
			}
		    }
		}
		if (!repetido){
		    // The definition is fetched again by name within the chosen installation before being
		    // attached.
		    DefinicionModulo modulo = consultaDefinicionModuloService.obtenerDefinicionModulosPorNombreInstalacion(nombreEntrada, instalacionEscogida);
		    entrada= new Entrada();
		    entrada.setDefModulo(modulo);
		    entrada.setEntrada(mod.getTitulo());
		    entrada= (Entrada)asociarTodosSistemasYPerfilesASeccion(entrada);
		    gestionMenuService.agregarItem(seccion, entrada);
		}

	    }

	    return SUCCESS;  


	} catch (BusinessException e) {
	    e.printStackTrace();
	    return ERROR;
	} catch (ArchitectureException e) {
	    e.printStackTrace();
	    return ERROR;
	}
    }

    /**
     * Adds one entry, for the module named in nombreEntrada, to the current section, along with an
     * optional icon and the chosen systems and profiles.
     */
    public String asociarEntrada() {
	try {
	    mensajeValidacion= new ArrayList<String>();
	    seccion=(Seccion)session.get("seccion");
	    if (seccion==null)
		return ERROR;
	    session.put("idSiguienteSeccion",seccion.getId());
	    // A null name, "-1" or a blank name counts as no selection.
	    if (nombreEntrada==null || nombreEntrada.equals("-1") || "".equals(nombreEntrada.trim())){
		mensajeValidacion.add(" La entrada a asociar es obligatoria.");
	    }
	    else{
		List<DefinicionModulo> modulos = consultaDefinicionModuloService.obtenerDefinicionesModulosPorNombre(nombreEntrada);
		Iterator<Item> it = seccion.getItems().iterator();
		while (it.hasNext()){
		    Item actual= it.next();
		    if (actual instanceof Entrada ){
			// The duplicate check compares existing entry titles with the title of the first
			// definition returned for the name.
			if (actual.getTitulo().equals(modulos.get(0).getTitulo())){
			    mensajeValidacion.add(" La entrada ya se encuentra asociada.");
			}
		    }
		}
		instalacionEscogida= (IInstalacion)session.get("instalacion");
		DefinicionModulo defMod=new DefinicionModulo();
		// The definition belonging to the session's installation is chosen; with several, the last
		// one wins, and with none the entry gets a blank DefinicionModulo.
		for (DefinicionModulo def:modulos){
		    if (def.getInstalacion().getId().equals(instalacionEscogida.getId()))
			defMod=def;
		}
		entrada.setDefModulo(defMod);
		entrada.setHtml(html);
		entrada.setEntrada(descEntrada);
	    }
	    if (ficheroEntrada!=null){
		// The entry icon is named after the module name rather than the entry's title.
		String destino=guardarImagen(ficheroEntrada, nombreEntrada);
		entrada.setUrlIcono(destino);
	    }
	    // Runs even when the entry name failed validation, so all messages are reported together.
	    entrada = (Entrada)asociarSistemasYPerfilesASeccion(entrada);
	    if (entrada.getSistema().size()==0){
		mensajeValidacion.add(" La selección de sistemas es obligatoria.");
	    }
	    if (entrada.getPerfil().size()==0){
		mensajeValidacion.add(" La selección de perfiles es obligatoria.");
	    }
	    if (mensajeValidacion.size() ==0){
		gestionMenuService.agregarItem(seccion, entrada);
		return SUCCESS;
	    }
	    else{
		cargarSistemasyPerfiles();
		return "ErrorValidacion";
	    }
	} catch (BusinessException e) {
	    e.printStackTrace();
	    return ERROR;
	} catch (ArchitectureException e) {
	    e.printStackTrace();
	    return ERROR;
	}
    }

    /**
     * Rebuilds the entry with id IdSeccion from the form fields and updates it. The first
     * definition found for nombreEntrada is used, with no installation filter.
     */
    public String modificarEntrada(){
	try{
	    mensajeValidacion= new ArrayList<String>();
	    seccion=(Seccion)session.get("seccion");
	    if (seccion==null)
		return ERROR;
	    session.put("idSiguienteSeccion",seccion.getId());
	    List<DefinicionModulo> modulos = consultaDefinicionModuloService.obtenerDefinicionesModulosPorNombre(nombreEntrada);
	    entrada.setDefModulo(modulos.get(0));
	    entrada.setTitulo(nombreEntrada);
	    entrada.setHtml(html);
	    entrada.setEntrada(descEntrada);
	    entrada.setId(IdSeccion);
	    entrada.setSeccionContenedora(seccion);
	    if (ficheroEntrada!=null){
		String destino=guardarImagen(ficheroEntrada, nombreEntrada);
		entrada.setUrlIcono(destino);
	    }
	    else
		entrada.setUrlIcono(gestionMenuService.recuperarEntrada(IdSeccion).getUrlIcono());
	    entrada = (Entrada)asociarSistemasYPerfilesASeccion(entrada);
	    if (entrada.getSistema().size()==0){
		mensajeValidacion.add(" La selección de sistemas es obligatoria.");
	    }
	    if (entrada.getPerfil().size()==0){
		mensajeValidacion.add(" La selección de perfiles es obligatoria.");
	    }
	    if (mensajeValidacion.size() ==0){
		gestionMenuService.actualizarEntrada(entrada);
		return SUCCESS;
	    }
	    else{
		cargarSistemasyPerfiles();
		return "ErrorValidacion";
	    }
	}
	catch (ArchitectureException e) {
	    e.printStackTrace();
	    return ERROR;
	} catch (BusinessException e) {
	    e.printStackTrace();
	    return ERROR;
	}
    }

    /**
     * Prepares the edit form for the item at index in the current section. A section is copied
     * into seccionNueva; an entry's module name, description, HTML and id are copied into the form
     * fields. In both cases the item's system and profile ids are appended as strings to the
     * selection lists so the form shows them checked. Any other item type yields ERROR.
     */
    public String editarItem(){
	if (seccion==null)
	    seccion= (Seccion)session.get("seccion");
	item= seccion.getItems().get(index);
	// Loads the system, profile and module lists the edit forms need.
	cargarSistemasyPerfiles();

	if (item instanceof Seccion){
	    seccionNueva = (Seccion)item;
	    Set<Sistema> sistemasSeleccionados = seccionNueva.getSistema();
	    if (sistemasEscogidos==null)
		sistemasEscogidos = new ArrayList<String>();
	    for (Sistema sistema:sistemasSeleccionados) {
		sistemasEscogidos.add(sistema.getId().toString());
	    }
	    Set<Perfil> perfilesSeleccionados = seccionNueva.getPerfil();
	    if (perfilesEscogidos==null)
		perfilesEscogidos= new ArrayList<String>();
	    for (Perfil perfil:perfilesSeleccionados) {
		perfilesEscogidos.add(perfil.getId().toString());
	    }
	    return "editarseccion";
	}
	else if (item instanceof Entrada){
	    Entrada entradaNueva= (Entrada)item;
	    nombreEntrada=entradaNueva.getDefModulo().getNombre();
	    descEntrada=entradaNueva.getEntrada();
	    html=entradaNueva.getHtml();
	    IdSeccion= entradaNueva.getId();
	    Set<Sistema>sistemasSeleccionados = entradaNueva.getSistema();
	    if (sistemasEscogidos==null)
		sistemasEscogidos = new ArrayList<String>();
	    for (Sistema sistema:sistemasSeleccionados) {
		sistemasEscogidos.add(sistema.getId().toString());
	    }
	    Set<Perfil> perfilesSeleccionados = entradaNueva.getPerfil();
	    if (perfilesEscogidos==null)
		perfilesEscogidos= new ArrayList<String>();
	    for (Perfil perfil:perfilesSeleccionados) {
		perfilesEscogidos.add(perfil.getId().toString());
	    }
	    return "editarentrada";
	}
	return ERROR;

    }


    /**
     * Opens the subsection idSiguienteSeccion; without an id nothing changes and the action still
     * succeeds.
     */
    public String siguienteSeccion(){ 
	if (idSiguienteSeccion!=null){
	    seccion=gestionMenuService.recuperarSeccion(idSiguienteSeccion);
	    session.put("seccion", seccion);
	    session.put("idSiguienteSeccion", idSiguienteSeccion);
	}      
	return SUCCESS;

    }


    /**
     * Removes the item at index from the current section, deletes its icon file if it has one,
     * then persists the shortened section.
     */
    public String eliminarItem(){
	if (seccion==null)
	    seccion= (Seccion)session.get("seccion");
	item= seccion.getItems().get(index);

	// The removal happens on the in-memory list, and it is actualizarSeccion below that stores it.
	seccion.getItems().remove(index);
	if (item.getUrlIcono()!=null){
	    String rutaRelativa= item.getUrlIcono();
	    // Icon URLs built by guardarImagen start with "../instalaciones", which is 16 characters.
	    // For "../instalaciones/imagenes/menuPrincipal/ayuda.png" this leaves
	    // "/imagenes/menuPrincipal/ayuda.png", which is then placed under the installation's own
	    // folder.
	    String ruta = rutaRelativa.substring(16);
	    instalacionEscogida=(IInstalacion)session.get("instalacion");
	    String rutaCompleta= ServletActionContext.getServletContext().getRealPath(File.separator) + File.separator + "instalaciones/"+ instalacionEscogida.getNombre() + ruta;
	    File fichero = new File (rutaCompleta);
	    // The boolean result is ignored; a missing file raises no exception.
	    fichero.delete();
	}
	try {
	    gestionMenuService.actualizarSeccion(seccion);
	} catch (BusinessException e) {
	    e.printStackTrace();
	    return ERROR;
	}
	// Keeps the menu on the section just edited.
	session.put("idSiguienteSeccion",seccion.getId());
	return SUCCESS;


    }

    /**
     * Drops the chosen installation and section from the session and sets volver to "1" for the
     * result view.
     */
    public String salir(){
	if (session.get("seccion")!=null)
	    session.remove("seccion");
	if (session.get("instalacion")!=null){
	    session.remove("instalacion");
	}
	setVolver("1");
	return SUCCESS;
    }

    /**
     * Guarda la imagen asociada a la entrada y devuelve la ruta de destino.
     * @param fichero imagen
     * @param nombreFichero nombre con el que se guarda la imagen
     * @return ruta de destino de la imagen
     */
    public String guardarImagen(File fichero,String nombreFichero ){
	// The installation is read from the session because the target folder is per installation.
	instalacionEscogida = (IInstalacion)session.get("instalacion");
	String destino= new String();
	String destinoCompleto= new String();
	try{
	    // For a file named "Logo.PNG" and name "ayuda" the stored URL is
	    // "../instalaciones/imagenes/menuPrincipal/ayuda.png". A name with no dot gives
	    // lastIndexOf -1, so the whole file name becomes the extension.
	    int posPunto= fileName.lastIndexOf(".");
	    String extensionImagen= fileName.substring(posPunto + 1);
	    // The returned URL has no installation name, while the physical folder below includes it.
	    destino =  "../instalaciones/imagenes/menuPrincipal/"+ nombreFichero.toLowerCase()+ "."+ extensionImagen.toLowerCase();
	    String carpetaDestino = ServletActionContext.getServletContext().getRealPath(File.separator) + File.separator
	    +"instalaciones/"+ instalacionEscogida.getNombre()+"/imagenes/menuPrincipal/";
	    destinoCompleto = carpetaDestino + nombreFichero.toLowerCase()+ "."+ extensionImagen.toLowerCase();
	    // A resolved path outside the menu image folder makes the method return null without
	    // copying.
	    if (!estaDentroDeCarpeta(carpetaDestino, destinoCompleto)){
		return null;
	    }
	    InputStream contenidoIcono = new FileInputStream(fichero);
	    FileUtils.copiarFichero(destinoCompleto,contenidoIcono);
	}
	catch(FileNotFoundException e){
	    // Every failure returns null, which callers store as the icon URL.
	    return null;
	} catch (IOException e) {
	    return null;
	} catch (ArchitectureException e) {
	    e.printStackTrace();
	    return null;
	}

	return destino;
    }

    /**
     * Compares canonical paths, so ".." segments are resolved first. Appending the separator means
     * a sibling folder such as "menuPrincipalX" does not pass as inside "menuPrincipal".
     */
    private boolean estaDentroDeCarpeta(String carpeta, String ruta) throws IOException {
	String base = new File(carpeta).getCanonicalPath();
	String destinoCanonico = new File(ruta).getCanonicalPath();
	return destinoCanonico.startsWith(base + File.separator);
    }

    /**
     * Loads the lists needed by the new-section form.
     */
    public String irANuevaSeccion(){
	return cargarSistemasyPerfiles();	
    }
    /**
     * Loads the lists needed by the associate-entry form.
     */
    public String irAAsociarEntrada(){
	return cargarSistemasyPerfiles();
    }

    /**
     * Records the current section id so the next menu() reopens it; with no section in the session
     * nothing is stored.
     */
    public String volver(){
	seccion=(Seccion)session.get("seccion");
	if (seccion!=null)
	    session.put("idSiguienteSeccion", seccion.getId());
	return SUCCESS;
    }

    //Referencias
    public IInstalacionService getInstalacionService() {
	return instalacionService;
    }

    public void setInstalacionService(IInstalacionService instalacionService) {
	this.instalacionService = instalacionService;
    }

    public ISistemaService getSistemaService() {
	return sistemaService;
    }

    public void setSistemaService(ISistemaService sistemaService) {
	this.sistemaService = sistemaService;
    }

    public IModuloService getModuloService() {
	return moduloService;
    }

    public void setModuloService(IModuloService moduloService) {
	this.moduloService = moduloService;
    }

    public IConsultaDefinicionModuloService getConsultaDefinicionModuloService() {
	return consultaDefinicionModuloService;
    }

    public void setConsultaDefinicionModuloService(
	    IConsultaDefinicionModuloService consultaDefinicionModuloService) {
	this.consultaDefinicionModuloService = consultaDefinicionModuloService;
    }

    public IGestionMenuService getGestionMenuService() {
	return gestionMenuService;
    }

    public void setGestionMenuService(IGestionMenuService gestionMenuService) {
	this.gestionMenuService = gestionMenuService;
    }

    public List<DefinicionModulo> getDefModulo() {
	return defModulo;
    }

    public void setDefModulo(List<DefinicionModulo> defModulo) {
	this.defModulo = defModulo;
    }

    /**
     * Called by the framework through SessionAware before the action method runs.
     */
    public void setSession(Map session){	
	this.session=session;
    }

    public UsuarioWeb getUserWeb() {
	// The logged-in user comes from the session key "usuario_en_sesion".
	userWeb=(UsuarioWeb)session.get("usuario_en_sesion");
	return userWeb;
    }

    public void setUserWeb(UsuarioWeb userWeb) {
	this.userWeb = userWeb;
    }

    public List<IInstalacion> getListaInstalacion() {
	return listaInstalacion;
    }

    /**
     * Writes the same field as setListaInstalacion; the two spellings accept two different
     * parameter names.
     */
    public void setListainstalacion(List<IInstalacion> listaInstalacion) {
	this.listaInstalacion = listaInstalacion;
    }

    public String getInstalacion() {
	return instalacion;
    }

    public void setInstalacion(String instalacion) {
	this.instalacion = instalacion;
    }

    public void setListaInstalacion(List<IInstalacion> listaInstalacion) {
	this.listaInstalacion = listaInstalacion;
    }

    public Seccion getSeccion() {
	return seccion;
    }


    public void setSeccion(Seccion seccion) {
	this.seccion = seccion;
    }


    public IInstalacion getInstalacionEscogida() {
	return instalacionEscogida;
    }

    public void setInstalacionEscogida(IInstalacion instalacionEscogida) {
	this.instalacionEscogida = instalacionEscogida;
    }

    public Entrada getEntrada() {
	return entrada;
    }

    public void setEntrada(Entrada entrada) {
	this.entrada = entrada;
    }

    public Long getIdSeccion() {
	return IdSeccion;
    }

    public void setIdSeccion(Long idSeccion) {
	IdSeccion = idSeccion;
    }
    public HttpServletResponse getResponse() {
	return response;
    }


    /**
     * Injected through ServletResponseAware.
     */
    public void setServletResponse(HttpServletResponse response) {
	this.response = response;
    }

    public String getNombreEntrada() {
	return nombreEntrada;
    }

    public void setNombreEntrada(String nombreEntrada) {
	this.nombreEntrada = nombreEntrada;
    }

    public Long getIdSiguienteSeccion() {
	return idSiguienteSeccion;
    }


    public void setIdSiguienteSeccion(Long idSiguienteSeccion) {
	this.idSiguienteSeccion = idSiguienteSeccion;
    }

    public File getFicheroImagen() {
	return ficheroImagen;
    }

    public void setFicheroImagen(File ficheroImagen) {
	this.ficheroImagen = ficheroImagen;
    }

    public Item getItem() {
	return item;
    }

    public void setItem(Item item) {
	this.item = item;
    }

    public File getFicheroEntrada() {
	return ficheroEntrada;
    }

    public void setFicheroEntrada(File ficheroEntrada) {
	this.ficheroEntrada = ficheroEntrada;
    }

    public void setSistemasEscogidos(List<String> sistemasEscogidos) {
	this.sistemasEscogidos = sistemasEscogidos;
    }


    public List<String> getSistemasEscogidos() {
	return sistemasEscogidos;
    }


    public String getFicheroEntradaContentType() {
	return contentType;
    }


    /**
     * Struts derives these accessor names from the upload field "ficheroEntrada"; they share
     * contentType and fileName with the ficheroImagen accessors.
     */
    public void setFicheroEntradaContentType(String contentType) {
	this.contentType = contentType;
    }


    public String getFicheroEntradaFileName() {
	return fileName;
    }


    public void setFicheroEntradaFileName(String fileName) {
	this.fileName = fileName;
    }


    public String getFicheroImagenContentType() {
	return contentType;
    }


    public void setFicheroImagenContentType(String contentType) {
	this.contentType = contentType;
    }


    public String getFicheroImagenFileName() {
	return fileName;
    }


    /**
     * Whichever upload field is bound last sets the file name that guardarImagen uses.
     */
    public void setFicheroImagenFileName(String fileName) {
	this.fileName = fileName;
    }


    public List<String> getPerfilesEscogidos() {
	return perfilesEscogidos;
    }


    public void setPerfilesEscogidos(List<String> perfilesEscogidos) {
	this.perfilesEscogidos = perfilesEscogidos;
    }

    public IPerfilService getPerfilService() {
	return perfilService;
    }


    public void setPerfilService(IPerfilService perfilService) {
	this.perfilService = perfilService;
    }


    public List<Perfil> getPerfiles() {
	return perfiles;
    }


    public void setPerfiles(List<Perfil> perfiles) {
	this.perfiles = perfiles;
    }


    public int getIndex() {
	return index;
    }


    public void setIndex(int index) {
	this.index = index;
    }

    public Map getSession() {
	return session;
    }


    public Seccion getSeccionNueva() {
	return seccionNueva;
    }


    public void setSeccionNueva(Seccion seccionNueva) {
	this.seccionNueva = seccionNueva;
    }

    public String getVolver() {
	return volver;
    }


    public void setVolver(String volver) {
	this.volver = volver;
    }


    public String getFileName() {
	return fileName;
    }


    public void setFileName(String fileName) {
	this.fileName = fileName;
    }


    public String getContentType() {
	return contentType;
    }


    public void setContentType(String contentType) {
	this.contentType = contentType;
    }

    public List<ISistema> getSistemas() {
	return sistemas;
    }


    public void setSistemas(List<ISistema> sistemas) {
	this.sistemas = sistemas;
    }

    public String getHtml() {
	return html;
    }


    public void setHtml(String html) {
	this.html = html;
    }


    public String getDescEntrada() {
	return descEntrada;
    }


    public void setDescEntrada(String descEntrada) {
	this.descEntrada = descEntrada;
    }

    public String getTitulo() {
	return titulo;
    }


    public void setTitulo(String titulo) {
	this.titulo = titulo;
    }

    public String getEdicion() {
	return edicion;
    }


    public void setEdicion(String edicion) {
	this.edicion = edicion;
    }

    public int getId() {
	return id;
    }

    public void setId(int id) {
	this.id = id;
    }

    public List<String> getMensajeValidacion() {
	return mensajeValidacion;
    }


    public void setMensajeValidacion(List<String> mensajeValidacion) {
	this.mensajeValidacion = mensajeValidacion;
    }


    public boolean isEsAdministracion() {
	return esAdministracion;
    }


    public void setEsAdministracion(boolean esAdministracion) {
	this.esAdministracion = esAdministracion;
    }


}
