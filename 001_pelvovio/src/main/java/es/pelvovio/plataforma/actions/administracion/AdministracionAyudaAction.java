package es.pelvovio.plataforma.actions.administracion;

import com.opensymphony.xwork2.ActionSupport;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.modulos.Ayuda;
import es.pelvovio.plataforma.modulos.TemaAyuda;
import es.pelvovio.plataforma.service.instalaciones.IInstalacionService;
import es.pelvovio.plataforma.service.modulos.IAyuda;
import es.pelvovio.plataforma.service.modulos.IAyudaService;
import es.pelvovio.plataforma.service.modulos.IModulo;
import es.pelvovio.plataforma.service.modulos.IModuloService;
import es.pelvovio.plataforma.service.modulos.ITemaAyuda;
import es.pelvovio.plataforma.web.UsuarioWeb;

import java.io.BufferedReader;
import java.sql.Clob;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.struts2.interceptor.SessionAware;
import org.hibernate.Hibernate;

/**
 * Struts action for the help administration screen. Themes and helps are stored through
 * ayudaService. The helps of the theme being edited are kept as a draft in the session under
 * "listaAyudas" until the theme is saved. Status fields hold the strings "true" or "false" for the
 * JSP.
 */
public class AdministracionAyudaAction extends ActionSupport implements SessionAware {
	private static final long serialVersionUID = 1L;
	private Map session;
	private UsuarioWeb userWeb;
	/**
	 * Always null, and used to clear fields.
	 */
	String nulo = null;
	private IAyudaService ayudaService;
	private IModuloService moduloService;
	private IInstalacionService instalacionService;
	private List<ITemaAyuda> listaTemas = new LinkedList<ITemaAyuda>();
	private List<String> listaModulos;
	private List<IAyuda> listaAyudas;
	/**
	 * The counts mirror the sizes of the lists shown, and are 0 when the list is null.
	 */
	private int numeroTemas;
	private int numeroAyudas;
	// Lista de errores independientes
	private String noRelleno;
	private String noRellenoAyuda;
	private String eliminado;
	private String error;
	private String existeTema;
	private String existeAyuda;
	private String errorEditarAyuda;
	private String edicionCorrecta;
	private String guardarTemaCorreto;
	private String errorEditar;
	/* Campos Tema */
	private String tituloTema;
	private String descripcionTema;
	private String selModuloTema;
	private String temaSeleccionado;
	private String editaTema;
	private String tituloTemaModificado;
	/* Campos Buscador*/
	private String tituloTemaBuscador;
	private String selModuloTemaBuscador;
	/* Campos Ayuda */
	private String tituloAyuda;
	private String descripcionAyuda;
	private String selModuloAyuda;
	private String contenidoAyuda;
	private String ayudaSeleccionada;
	private String editaAyuda;
	private String idAyuda;
	private String tituloAyudaModificar;
	private String selModuloAyudaModificar;
	private String eliminaAyuda;

	/**
	 * Inicia el administrador de Ayuda.
	 * 
	 * @return
	 */
	public String inicioAyuda() {
		try {
			// obtengo modulos
			obtenerListaModulos();
			//obtenemos la lista de temas
			if(tituloTemaBuscador != null && tituloTemaBuscador.equals("")) {
				tituloTemaBuscador = nulo;
			}
			// Both an empty value and the "-1" option of the module selector mean no module filter
			// and become null.
			if(selModuloTemaBuscador != null && (selModuloTemaBuscador.equals("") || selModuloTemaBuscador.equals("-1"))) {
				selModuloTemaBuscador = nulo;
			}
			listaTemas = ayudaService.obtenerTemasAyudaIlike(tituloTemaBuscador, null, selModuloTemaBuscador);
			numeroTemas = listaTemas.size();
			// reiniciamos variables
			listaAyudas = new LinkedList<IAyuda>();
			limpiarDatos();			
			// Limpiamos los datos de las ayudas del modulo seleccionado de la session
			session.put("listaAyudas", null);
			return "success";
		} catch (ArchitectureException e) {
			e.printStackTrace();
			return "error";
		}
	}

	/**
	 * Funcion que captura un tema nuevo y nos redirige a la misma jsp para introducir un nuevo tema.
	 * 
	 * @return
	 */
	public String nuevoTema() {
		errorEditar = "false";
		try {
			// obtengo modulos
			obtenerListaModulos();
			if (editaAyuda != null){
				// The field can arrive as several comma-joined values, and only the first one
				// counts. For example, "false,true" is read as "false".
				editaAyuda = editaAyuda.split(",")[0];
			}
			// Only one branch runs, in this priority order: returning from the help form, deleting
			// a help, then loading a theme for editing. Every path ends by reading the count from
			// the session list.
			if (editaAyuda != null && editaAyuda.equals("false")){
				// Recuperamos las ayudas guardadas en la session
				listaAyudas = (List<IAyuda>) session.get("listaAyudas");
				if(listaAyudas != null){
					numeroAyudas = listaAyudas.size();
				}
				else {
					numeroAyudas = 0;
				}
			}
			else if (eliminaAyuda != null && eliminaAyuda.equals("true")){	
				// Eliminamos la ayuda seleccionada de la session
				eliminarAyuda();
				listaAyudas = (List<IAyuda>) session.get("listaAyudas");
				if(listaAyudas != null){
					numeroAyudas = listaAyudas.size();
				}
				else {
					numeroAyudas = 0;
				}
			}
			else if(editaTema != null && editaTema.equals("true")){
				noRelleno = "false";
				editaTema = "false";
				// Pressing edit without selecting a theme reloads all themes and raises noRelleno.
				if(temaSeleccionado == null || temaSeleccionado.equals("")) {
					listaTemas = ayudaService.obtenerTemasAyuda(null, null, null, null, null);
					numeroTemas = listaTemas.size();
					// reiniciamos variables
					listaAyudas = new LinkedList<IAyuda>();
					limpiarDatos();
					noRelleno = "true";
					return "errorEditar";
				}
				// A non-numeric id throws here. The catch below then returns "error" with an
				// empty module list.
				listaTemas = ayudaService.obtenerTemasAyuda(Long.valueOf(temaSeleccionado), null, null, null, null);
				// Exactly one theme must match the id. Zero or several matches return to the list
				// with errorEditar set.
				if(listaTemas == null || listaTemas.size() != 1) {
					listaTemas = ayudaService.obtenerTemasAyuda(null, null, null, null, null);
					numeroTemas = listaTemas.size();
					// reiniciamos variables
					listaAyudas = new LinkedList<IAyuda>();
					limpiarDatos();
					errorEditar = "true";
					return "errorEditar";
				}
				listaAyudas = ayudaService.obtenerAyuda(null, null,null,null,null, listaTemas.get(0));
				// The theme's stored helps become the session draft edited by the help actions.
				session.put("listaAyudas", listaAyudas);
				tituloTema = listaTemas.get(0).getTitulo();
				descripcionTema = listaTemas.get(0).getDescripcion();
				selModuloTema = listaTemas.get(0).getNombreModulo();
				editaTema = "true";
				// Aqui nos guardaremos los datos de la jsp
				this.setTituloTema(tituloTema);
				this.setDescripcionTema(descripcionTema);
				this.setSelModuloTema(selModuloTema);
				// tituloTemaModificado keeps the theme's original title across requests.
				// guardarTema uses it to find the stored theme after the title field has been
				// changed. It is set only when empty, so later requests keep the first value.
				if(tituloTemaModificado == null || tituloTemaModificado.equals("")){
					tituloTemaModificado = tituloTema;
				}
				// If no helps were found for the theme loaded by id, the theme is looked up again
				// by its original title. The result must be exactly one match.
				if(listaAyudas == null || listaAyudas.size() == 0){
					if(tituloTemaModificado != null && !tituloTemaModificado.equals("")){
						List<ITemaAyuda> temas = ayudaService.obtenerTemasAyuda(null, tituloTemaModificado, null, null, null);
						if(temas == null || temas.size() != 1){
							listaTemas = ayudaService.obtenerTemasAyuda(null, null, null, null, null);
							numeroTemas = listaTemas.size();
							// reiniciamos variables
							listaAyudas = new LinkedList<IAyuda>();
							limpiarDatos();
							errorEditar = "true";
							return "errorEditar";
						}
						listaAyudas = ayudaService.obtenerAyuda(null, null,null,null,null, temas.get(0));
						session.put("listaAyudas", listaAyudas);
					}
				}
				else {
					session.put("listaAyudas", listaAyudas);
				}
			}
			listaAyudas = (List<IAyuda>) session.get("listaAyudas");
			if(listaAyudas != null){
				numeroAyudas = listaAyudas.size();
			}
			else {
				numeroAyudas = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			listaModulos = new LinkedList<String>();
			return "error";
		}
		return "success";
	}

	/**
	 * Funcion que se encarga de guardar un nuevo tema o de modificar uno existente.
	 * 
	 * @return
	 */
	public String guardarTema(){
		// The current user comes from the session under "usuario_en_sesion", and its name is
		// written as creator or modifier.
		userWeb = (UsuarioWeb) session.get("usuario_en_sesion");
		noRelleno = "false";
		existeTema = "false";
		existeAyuda = "false";
		guardarTemaCorreto = "false";
		errorEditar = "false";
		edicionCorrecta = "false";
		try {
			// Aqui nos guardaremos los datos de la jsp
			this.setExisteAyuda (existeAyuda);
			this.setGuardarTemaCorreto (guardarTemaCorreto);
			this.setEditaTema(editaTema);
			this.setNoRelleno(noRelleno);
			this.setTituloTema(tituloTema);
			this.setDescripcionTema(descripcionTema);
			this.setSelModuloTema(selModuloTema);
			this.setErrorEditar(errorEditar);
			this.setEditaTema(editaTema);
			this.setExisteTema(existeTema);
			if (editaTema!=null && editaTema.equals("true")){
				// Se obtiene el tema anterior para recuperar los datos que no se han cambiado
				List<ITemaAyuda> temas = ayudaService.obtenerTemasAyuda(null, tituloTemaModificado, null, null, null);
				if (temas == null ||  temas.size() == 0){
					errorEditar = "true";
					return "noRelleno";
				}
				// modificamos el tema sin cambiar los datos que no se hayan cambiado
				else{
					if ((tituloTema == null || tituloTema.equals("")) || (descripcionTema == null || descripcionTema.equals("")) 
							|| (selModuloTema == null || selModuloTema.equals(""))){
						noRelleno = "true";
						return "noRelleno";
					}
					else{
						// creamos el tema modificado y lo actualizamos en la BBDD con su lista de ayudas si existiesen
						ITemaAyuda temaNuevo = new TemaAyuda(temas.get(0).getId(), tituloTema, descripcionTema, null, selModuloTema, temas.get(0).getUsuarioCreacion(), 
								temas.get(0).getFechaCreacion(), userWeb.getNombreUsuario(), new Date());
						ayudaService.modificarTemaAyuda(temaNuevo);
						// Insertamos las ayudas asociadas a este nuevo tema en la BBDD si existiesen
						listaAyudas = (List<IAyuda>) session.get("listaAyudas");
						if(listaAyudas != null){
							numeroAyudas = listaAyudas.size();
						}
						else {
							numeroAyudas = 0;
						}
						// The session list is reconciled with the stored helps by id. A stored
						// help whose id is in the list is rewritten from the list entry. A stored
						// help whose id is missing is deleted. A null session list throws here,
						// and the catch below clears it and returns "error".
						List<IAyuda> listaAyudasAntiguas = ayudaService.obtenerAyuda(null, null,null,null,null, temas.get(0));

						// En caso que halla alguna ayuda eliminada paso a eliminarla de la BBDD
						for (IAyuda ayudaAntigua : listaAyudasAntiguas){
							boolean enc = false;
							for (IAyuda ayudaNueva : listaAyudas){
								// Ids are compared as strings. Session entries without an id were
								// never stored, so they are skipped here.
								if ( ayudaNueva.getId() != null && ayudaAntigua.getId().toString().equals(ayudaNueva.getId().toString())){
									IAyuda nueva = new Ayuda(ayudaAntigua.getId(), ayudaNueva.getTitulo(), ayudaNueva.getDescripcion(), ayudaNueva.getContenido(), 
											ayudaNueva.getIdModulo(), ayudaNueva.getNombreModulo(), temaNuevo, ayudaNueva.getUsuarioCreacion(), ayudaNueva.getFechaCreacion(), userWeb.getNombreUsuario(), new Date());
									ayudaService.modificarAyuda(nueva);
									enc = true;
								}
							}
							if (!enc){
								ayudaService.eliminarAyuda(ayudaAntigua);
							}
						}

						// Se insertan las ayudas nuevas si existiesen
						for(IAyuda ayuda : listaAyudas){
							// Entries updated above already exist under their title and module, so
							// this lookup also keeps them from being inserted a second time. Only
							// entries with no stored match anywhere are attached to the theme and
							// inserted.
							List<IAyuda> ayudasGuardadas =  ayudaService.obtenerAyuda(null,ayuda.getTitulo(),null,null,ayuda.getNombreModulo(), null);
							if (ayudasGuardadas == null || ayudasGuardadas.size() == 0){
								ayuda.setTemaAyuda(temaNuevo);
								ayudaService.insertarAyuda(ayuda);
							}
						}
						edicionCorrecta="true";
					}
				}
			} else {
				obtenerListaModulos();
				// Recuperamos las ayudas guardadas en la session
				listaAyudas = (List<IAyuda>) session.get("listaAyudas");
				if( listaAyudas != null ){
					numeroAyudas = listaAyudas.size();
				}
				else {
					numeroAyudas = 0;
				}
				// A new theme whose title is already stored is refused with "existeTema" before
				// any field check.
				List<ITemaAyuda> temas = ayudaService.obtenerTemasAyuda(null, tituloTema, null, null, null);
				if (temas != null && temas.size()>0){
					existeTema = "true";
					return "existeTema";
				}
				else{
					if ((tituloTema == null || tituloTema.equals("")) || (descripcionTema == null || descripcionTema.equals("")) 
							|| (selModuloTema == null || selModuloTema.equals(""))){
						noRelleno = "true";
						return "noRelleno";
					}
					else{
						// creamos el nuevo tema y lo insertamos en la BBDD con su lista de ayudas si existiesen
						ITemaAyuda tema = new TemaAyuda(tituloTema, descripcionTema, null, selModuloTema, userWeb.getNombreUsuario(), new Date(), userWeb.getNombreUsuario(), new Date());
						ayudaService.insertarTemaAyuda(tema);
						// Insertamos las ayudas asociadas a este nuevo tema en la BBDD si existiesen
						if (listaAyudas != null && listaAyudas.size() > 0){
							for(IAyuda ayuda : listaAyudas){
								List<IAyuda> auxAyuda =  ayudaService.obtenerAyuda(null,ayuda.getTitulo(),null,null,ayuda.getNombreModulo(), null);
								// A help whose title and module already exist is skipped and
								// flagged, and the remaining helps are still inserted.
								if (auxAyuda != null && auxAyuda.size()!=0){
									existeAyuda = "true";
								}
								else{
									// The theme is re-read by title, description and module to
									// link the help. If that does not give exactly one match, the
									// help is inserted without a theme.
									List<ITemaAyuda> temaInsertado = ayudaService.obtenerTemasAyuda(null, tituloTema, descripcionTema, null, selModuloTema);
									if (temaInsertado != null && temaInsertado.size() == 1){
										ayuda.setTemaAyuda(temaInsertado.get(0));
									}
									ayudaService.insertarAyuda(ayuda);
								}
							}
						}
						guardarTemaCorreto = "true";
					}
				}
			}
			// obtengo modulos
			if( listaModulos == null ){
				obtenerListaModulos();
			}
			Collections.sort(listaModulos);
			//obtenemos la lista de temas
			listaTemas = ayudaService.obtenerTemasAyuda(null, null, null, null, null);
			numeroTemas = listaTemas.size();
			// reiniciamos variables
			listaAyudas = new LinkedList<IAyuda>();
			limpiarDatos();			
			// Limpiamos los datos de las ayudas del modulo seleccionado de la session
			session.put("listaAyudas", null);
			return "success";
		} catch (ArchitectureException e) {
			e.printStackTrace();
			// Both failure paths drop the draft list, so unsaved help edits in the session are
			// lost.
			session.put("listaAyudas", null);
			return "error";
		} catch (Exception e) {
			e.printStackTrace();
			session.put("listaAyudas", null);
			return "error";
		}
	}

	/**
	 * Funcion que captura una ayuda nueva y nos redirige a la misma jsp para introducir una nueva ayuda.
	 * 
	 * @return
	 */
	public String nuevaAyuda() {
		errorEditarAyuda = "false";
		noRellenoAyuda = "false";
		try {
			// Aqui nos guardamos todos los datos de la parte de temas
			this.setError(error);
			this.setErrorEditarAyuda(errorEditarAyuda);
			this.setNoRellenoAyuda(noRellenoAyuda);
			this.setEditaTema(editaTema);
			this.setTituloTemaModificado(tituloTemaModificado);
			// obtengo modulos
			obtenerListaModulos();
			// En caso que hayamos pulsado el boton editar
			if (editaAyuda != null && editaAyuda.equals("true")){
				// en caso que ayudaSeleccionada este vacio es que le hemos dado a editar sin seleccionar una ayuda.
				if(ayudaSeleccionada == null || ayudaSeleccionada.equals("")) {
					// Recuperamos las ayudas guardadas en la session
					listaAyudas = (List<IAyuda>) session.get("listaAyudas");
					if(listaAyudas != null){
						numeroAyudas = listaAyudas.size();
					}
					else {
						numeroAyudas = 0;
					}
					noRellenoAyuda = "true";
					return "errorEditar";
				}
				List<IAyuda> auxAyuda = new LinkedList<IAyuda>();
				// Recuperamos las ayudas guardadas en la session
				listaAyudas = (List<IAyuda>) session.get("listaAyudas");
				if(listaAyudas != null){
					numeroAyudas = listaAyudas.size();
				}
				else {
					numeroAyudas = 0;
				}
				String nombreAyuda;
				String nombreModuloAyuda;
				String idAyuda;
				/*
				 * Obtenemos el identificador de la ayuda que hemos seleccionado en la jsp.
				 * Esto sera necesario para actualizar la ayuda.
				 */
				if(ayudaSeleccionada.split("&&").length == 3){
					nombreAyuda = ayudaSeleccionada.split("&&")[0];
					nombreModuloAyuda = ayudaSeleccionada.split("&&")[1];
					idAyuda = ayudaSeleccionada.split("&&")[2];

					// The session list is searched first, and the database is queried only when
					// nothing matches. A null session list throws here and gives the "error"
					// result.
					for (IAyuda ayu : listaAyudas){
						if(ayu.getTitulo().equals(nombreAyuda) && nombreModuloAyuda.equals(ayu.getNombreModulo())){
							auxAyuda.add(ayu);
						}
					}
					if (auxAyuda == null || auxAyuda.size()==0){
						// An empty module from the selection is turned into null before the
						// database lookup.
						if(nombreModuloAyuda != null && nombreModuloAyuda.equals("")) {
							nombreModuloAyuda = nulo;
						}
						/*
						 * Obtenemos de la BBDD la ayuda correspondiente a la que hemos seleccionado previamente
						 * por su identificador, su nombre y su modulo.
						 */
						auxAyuda = ayudaService.obtenerAyuda(Long.valueOf(idAyuda), nombreAyuda, null,null ,nombreModuloAyuda,null);
					}
				}
				else{
					// Si el contenido de la variable ayudaSeleccionada contiene dos variables
					if (ayudaSeleccionada.split("&&").length == 2){
						nombreAyuda = ayudaSeleccionada.split("&&")[0];
						nombreModuloAyuda = ayudaSeleccionada.split("&&")[1];
						idAyuda = nulo;
					}
					// Si el contenido de la variable ayudaSeleccionada solo contiene el nombre de la ayuda
					else{
						nombreAyuda = ayudaSeleccionada.split("&&")[0];
						nombreModuloAyuda = nulo;
						idAyuda = nulo;
					}
					/*
					 * Obtenemos de la session la ayuda correspondiente a la que hemos seleccionado previamente.
					 * Si no se encuentra entonces se obtiene de la BBDD por su nombre y su modulo.
					 */
					for (IAyuda ayu : listaAyudas){
						if (ayu.getNombreModulo()==null){
							if (ayu.getTitulo().equals(nombreAyuda)&& nombreModuloAyuda==null ){
								auxAyuda.add(ayu);
							}
						} 
						else{
							if(ayu.getTitulo().equals(nombreAyuda) && ayu.getNombreModulo().equals(nombreModuloAyuda)){
								auxAyuda.add(ayu);
							}
						}
					}
					if (auxAyuda == null || auxAyuda.size()==0){
						auxAyuda = ayudaService.obtenerAyuda(null, nombreAyuda, null,null,nombreModuloAyuda,null);
					}
				}
				if(auxAyuda != null && auxAyuda.size() != 0) {
					// Exactly one match fills the form. Two or more matches are reported as an
					// edit error rather than picking one.
					if (auxAyuda.size()==1){
						// Aqui llenamos los campos de la pantalla para mostrar la ayuda seleccionada.
						tituloAyuda = auxAyuda.get(0).getTitulo();
						descripcionAyuda = auxAyuda.get(0).getDescripcion();
						selModuloAyuda = auxAyuda.get(0).getNombreModulo();
						StringBuffer strOut = new StringBuffer();
						// The Clob is copied character by character, so its line breaks are kept.
						BufferedReader br = new BufferedReader(auxAyuda.get(0).getContenido().getCharacterStream());
						int c;
						while ((c = br.read()) != -1) {
							strOut.append((char) c);
						}
						contenidoAyuda = strOut.toString();
					}
					else{
						// Recuperamos las ayudas guardadas en la session
						listaAyudas = (List<IAyuda>) session.get("listaAyudas");
						if( listaAyudas != null ){
							numeroAyudas = listaAyudas.size();
						}
						else {
							numeroAyudas = 0;
						}
						errorEditarAyuda = "true";
						return "errorEditar";
					}
				} else {
					// If several session entries match, the last one fills the form.
					boolean enc = false;
					for(IAyuda ayuda : listaAyudas){
						if(nombreModuloAyuda != null && nombreModuloAyuda.equals("")){
							nombreModuloAyuda = nulo;
						}
						if(ayuda.getTitulo().equals(nombreAyuda) && ((ayuda.getNombreModulo()!=null && ayuda.getNombreModulo().equals(nombreModuloAyuda)) 
								|| (ayuda.getNombreModulo()==null && nombreModuloAyuda==null)) ) {
							tituloAyuda = ayuda.getTitulo();
							descripcionAyuda = ayuda.getDescripcion();
							selModuloAyuda = ayuda.getNombreModulo();
							StringBuffer strOut = new StringBuffer();
							BufferedReader br = new BufferedReader(ayuda.getContenido().getCharacterStream());
							int c;
							while ((c = br.read()) != -1) {
								strOut.append((char) c);
							}
							contenidoAyuda = strOut.toString();
							enc = true;
						}
					}
					if(!enc){
						// Recuperamos las ayudas guardadas en la session
						listaAyudas = (List<IAyuda>) session.get("listaAyudas");
						if( listaAyudas != null ){
							numeroAyudas = listaAyudas.size();
						}
						else {
							numeroAyudas = 0;
						}
						errorEditarAyuda = "true";
						return "errorEditar";
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "error";
		}
		// Aqui nos guardaremos los datos de la jsp
		this.setTituloTema(tituloTema);
		this.setDescripcionTema(descripcionTema);
		this.setSelModuloTema(selModuloTema);
		// editaAyuda becomes "true" even when no help was chosen for editing, so the next save
		// goes through the edit path.
		editaAyuda = "true";
		return "success";
	}

	/**
	 * Funcion que se encarga de guardar una nueva ayuda o de modificar una existente.
	 * 
	 * @return
	 */
	public String guardarAyuda(){
		userWeb = (UsuarioWeb) session.get("usuario_en_sesion");
		noRellenoAyuda = "false";
		existeAyuda = "false";
		edicionCorrecta = "false";
		noRelleno = "false";
		try {
			// Aqui nos guardaremos los datos de la jsp
			this.setTituloTema(tituloTema);
			this.setDescripcionTema(descripcionTema);
			this.setSelModuloTema(selModuloTema);
			this.setExisteAyuda(existeAyuda);
			this.setEdicionCorrecta(edicionCorrecta);
			this.setTituloTemaModificado(tituloTemaModificado);
			this.setEditaTema(editaTema);
			this.setNoRellenoAyuda(noRellenoAyuda);
			this.setNoRelleno(noRelleno);
			// Se comprueba que esten todos los campo rellenos correctamente
			if((tituloAyuda == null || tituloAyuda.equals("")) || (descripcionAyuda == null || descripcionAyuda.equals("")) 
					|| (contenidoAyuda == null || contenidoAyuda.equals(""))) {
				noRelleno="true";
				// Recuperamos las ayudas guardadas en la session
				listaAyudas = (List<IAyuda>) session.get("listaAyudas");
				obtenerListaModulos();
				if( listaAyudas != null ){
					numeroAyudas = listaAyudas.size();
				}
				else {
					numeroAyudas = 0;
				}
				return "noRelleno";
			}
			else{
				// An empty module or the "-1" option means no module and is stored as null.
				if(selModuloAyuda == null || selModuloAyuda.length() == 0 || selModuloAyuda.equals("-1")) {
					selModuloAyuda = nulo;
				}
				// editarAyuda es para saber si estamos editando previamente al metodo guardar.
				editaAyuda = editaAyuda.split(",")[0];
				if (editaAyuda.equals("true")){
					// Si el campo idAyuda esta vacio quiere decir que la ayuda todavia no esta en la BBDD, 
					// por lo que solo se guarda su edicion en la parte visual.
					if (idAyuda == null){
						// Recuperamos las ayudas guardadas en la session
						listaAyudas = (List<IAyuda>) session.get("listaAyudas");
						if(listaAyudas != null){
							numeroAyudas = listaAyudas.size();
						}
						else {
							numeroAyudas = 0;
						}
						if (listaAyudas == null){
							listaAyudas = new LinkedList<IAyuda>();
						}
						List<IAyuda> listaNueva =  new LinkedList<IAyuda>();
						boolean enc = false;
						if (selModuloAyudaModificar != null && selModuloAyudaModificar.equals("")){
							selModuloAyudaModificar = nulo;
						}
						/*
						 * Comprobamos si el titulo o el modulo de la ayuda han sido modificados
						 * para ver si existe alguna ayuda con ese mismo nombre y llenar la variable 'existeAyuda'
						 */
						if(!tituloAyuda.equals(tituloAyudaModificar) || ((selModuloAyuda != null || selModuloAyudaModificar != null) && (selModuloAyuda == null ||
								selModuloAyudaModificar == null || !selModuloAyuda.equals(selModuloAyudaModificar)))){
							List<IAyuda> ayudasGuardadas =  ayudaService.obtenerAyuda(null, tituloAyuda, null,null,selModuloAyuda, null);
							if (ayudasGuardadas != null && ayudasGuardadas.size() > 0){
								for (IAyuda ayu : ayudasGuardadas){
									// Modules must match exactly, with both null counting as a
									// match.
									if((ayu.getNombreModulo() == null && selModuloAyuda == null) || 
											(ayu.getNombreModulo() != null && selModuloAyuda != null && 
													ayu.getNombreModulo().toString().equals(selModuloAyuda))){
										existeAyuda = "true";
										enc = true;
									}
								}
							}
						}
						// Si existeAyuda es distinto de true, es decir, si no existe una ayuda con ese nombre,
						// pasamos a actualizar la lista de ayudas
						if(existeAyuda!=null && !existeAyuda.equals("true")){
							// Vamos recorriendo todas las ayudas que habia previamente para poder realizar los cambios oportunos
							for (IAyuda ayu : listaAyudas){
								// Si el campo tituloAyudaModificar esta relleno quiere decir que la ayuda ya existia previamente
								if(tituloAyudaModificar != null && !tituloAyudaModificar.equals("")){
									if(selModuloAyudaModificar != null && selModuloAyudaModificar.equals("")){
										selModuloAyudaModificar = nulo;
									}
									// Comprobamos si la ayuda la estamos editando
									if(ayu.getTitulo().equals(tituloAyudaModificar) && (
											(ayu.getNombreModulo()==null && selModuloAyudaModificar == null) || 
											(ayu.getNombreModulo() != null && selModuloAyudaModificar != null && ayu.getNombreModulo().equals(selModuloAyudaModificar)))){
									}
									// en caso que no y este exista la sustituimos por la nueva
									else if (ayu.getTitulo().equals(tituloAyuda) && (
											(ayu.getNombreModulo()==null && selModuloAyuda == null) || 
											(ayu.getNombreModulo() != null && selModuloAyuda != null && ayu.getNombreModulo().equals(selModuloAyuda)))){
										enc = true;
									}
									// en caso que no, lo guardamos como estaba
									else{
										listaNueva.add(ayu);
									}
								}
								// Si el campo tituloAyudaModificar esta vacio quiere decir que la ayuda no existia previamente
								else{
									// Comprobamos si existe una ayuda con el mismo nombre y modulo para sustituirla
									if (ayu.getTitulo().equals(tituloAyuda) && (
											(ayu.getNombreModulo()==null && selModuloAyuda == null) || 
											(ayu.getNombreModulo() != null && selModuloAyuda != null && ayu.getNombreModulo().equals(selModuloAyuda)))){
										enc = true;
									}
									else{
										// en caso que no, lo guardamos como estaba
										listaNueva.add(ayu);
									}
								}
							}
							// Ahora obtenemos la ayuda en caso que exista y las eliminamos por inconsistencia del sistema
							List<IAyuda> ayudasGuardadas =  ayudaService.obtenerAyuda(null,tituloAyudaModificar, null,null,selModuloAyudaModificar, null);
							if (ayudasGuardadas != null && ayudasGuardadas.size()==1){
								ayudaService.eliminarAyuda(ayudasGuardadas.get(0));
							}
						}
						// En caso que exista una ayuda con el mismo nombre exito la varialbe 'enc' sera true y la pondremos a true para mostrar el mensaje por pantalla.
						if (enc){
							existeAyuda ="true";
						}
						// En caso que no exista otra ayuda con ese mismo nombre anadimos a listaNueva la ayuda y lo guardaremos en la session.
						else{
							// The replacement entry has no id and no theme. It is added at the end
							// of the rebuilt list.
							Clob contenidoClob = Hibernate.createClob(contenidoAyuda);
							IAyuda ayudaNueva = new Ayuda(tituloAyuda, descripcionAyuda, contenidoClob, null, 
									selModuloAyuda, null, userWeb.getNombreUsuario(), new Date(), userWeb.getNombreUsuario(), new Date());
							listaNueva.add(ayudaNueva);
							// clear() empties the list object held in the session before the field
							// is pointed at listaNueva, which is stored again at the end of this
							// branch.
							listaAyudas.clear();
							listaAyudas =  listaNueva;
							edicionCorrecta="true";
						}
					}
					// En caso que no sea null quiere decir que la ayuda esta cargada en la BBDD
					else{
						// A non-numeric idAyuda throws here and ends in the error result.
						listaAyudas = ayudaService.obtenerAyuda(Long.valueOf(idAyuda), null, null,null,null,null);
						if (listaAyudas != null && listaAyudas.size() == 1){
							IAyuda ayuda = listaAyudas.get(0);
							// Se modifican el resto de campos
							ayuda.setTitulo(tituloAyuda);
							ayuda.setDescripcion(descripcionAyuda);
							ayuda.setContenido(Hibernate.createClob(contenidoAyuda));
							ayuda.setNombreModulo(selModuloAyuda);
							ayuda.setUsuarioModificacion(userWeb.getNombreUsuario());
							ayuda.setFechaModificacion(new Date());
							/*
							 * Primero se obtiene la ayuda correspondiente con el nombre
							 * que se va a modificar para comprobar si existe alguna ayuda mas con ese mismo nombre.
							 * Si no es asi entonces passamos a modificar la ayuda.
							 */
							listaAyudas = ayudaService.obtenerAyuda(null, tituloAyuda, null,null,selModuloAyuda, null);
							boolean otraAyuda = false;
							if(listaAyudas != null){
								for (IAyuda ayu : listaAyudas){
									if (ayu.getId() == null || !ayu.getId().toString().equals(ayuda.getId().toString())){
										otraAyuda = true;
									}
								}
							}
							if(otraAyuda){
								existeAyuda = "true";
							}
							else{
								ayudaService.modificarAyuda(ayuda);
								edicionCorrecta = "true";
							}
							// Ahora obtenemos todas las ayudas con el mismo IdTemaAyuda para recargar las ayudas con los cambios que se han producido
							List<IAyuda> listaSesion = (List<IAyuda>) session.get("listaAyudas");
							listaAyudas = ayudaService.obtenerAyuda(null, null,null,null,null,ayuda.getTemaAyuda());
							if( listaAyudas == null){
								listaAyudas = new LinkedList<IAyuda>();
							}
							listaAyudas = new LinkedList<IAyuda>(listaAyudas);
							if (listaSesion != null){
								for (IAyuda ayu : listaSesion){
									if (ayu.getId() == null){
										listaAyudas.add(ayu);
									}
								}
							}
						}
					}
				}
				else{
					// Recuperamos las ayudas guardadas en la session
					listaAyudas = (List<IAyuda>) session.get("listaAyudas");
					if(listaAyudas != null){
						numeroAyudas = listaAyudas.size();
					}
					else {
						numeroAyudas = 0;
					}
					if (listaAyudas == null){
						listaAyudas = new LinkedList<IAyuda>();
					}
					Clob contenidoClob = Hibernate.createClob(contenidoAyuda);
					// creamos la ayuda
					IAyuda ayuda = new Ayuda(tituloAyuda, descripcionAyuda, contenidoClob, null, 
							selModuloAyuda, null, userWeb.getNombreUsuario(), new Date(), userWeb.getNombreUsuario(), new Date());
					// A new help is refused when the same title and module already exist in the
					// session list or in the database.
					for (IAyuda ayu : listaAyudas){
						// Comprobamos que no exista otra ayuda con el mismo nombre.
						if (ayu.getTitulo().equals(ayuda.getTitulo()) && (ayu.getNombreModulo() == null
								? ayuda.getNombreModulo() == null : ayu.getNombreModulo().equals(ayuda.getNombreModulo()))){
							// En caso que exista sacamos un mensaje de que no se va a guardar
							existeAyuda = "true";
						}
					}
					List<IAyuda> auxAyuda =  ayudaService.obtenerAyuda(null,ayuda.getTitulo(),null,null,ayuda.getNombreModulo(), null);
					if (auxAyuda != null && auxAyuda.size()>0){
						existeAyuda = "true";
					}
					if (!existeAyuda.equals("true")){
						listaAyudas.add(ayuda);
					}
				}
				// guardamos en la session los datos
				session.put("listaAyudas", listaAyudas);
			}
		} catch (Exception e) {
			e.printStackTrace();
			session.put("listaAyudas", null);
			return "error";
		}
		// obtengo modulos
		obtenerListaModulos();
		// Actualizamos el numero de ayudas
		if(listaAyudas != null){
			numeroAyudas = listaAyudas.size();
		}
		else {
			numeroAyudas = 0;
		}
		return "success";
	}

	/**
	 * Funcion que elimina un tema.
	 * Cuando se elimina un tema entonces elimina las ayudas asociadas a el de la BBDD y el tema de la BBDD.
	 * 
	 * @return
	 */
	public String eliminarTema(){
		eliminado = "false";
		error = "false";
		noRelleno = "false";
		existeAyuda = "false";
		guardarTemaCorreto = "false";
		editaTema = "false";
		errorEditar = "false";
		List<IAyuda> ayudas = null;
		List<ITemaAyuda> temas = null;
		try {
			// Aqui nos guardaremos los datos de la jsp
			this.setEliminado(eliminado);
			this.setNoRelleno(noRelleno);
			this.setError(error);
			// An empty selection sets noRelleno instead of deleting anything.
			if(temaSeleccionado != null && !temaSeleccionado.equals("")){
				//obtenemos el tema seleccionado
				temas = ayudaService.obtenerTemasAyuda(Long.valueOf(temaSeleccionado), null, null, null, null);
				// si solo hay un tema con ese identificador...
				if(temas != null && temas.size() == 1) {
					//obtenemos sus ayudas
					ayudas = ayudaService.obtenerAyudaPorTemaAyuda(temas.get(0));
					//eliminamos las ayudas relacionadas con el tema
					for(IAyuda ayuda : ayudas){
						ayudaService.eliminarAyuda(ayuda);
					}
					//eliminamos el tema
					ayudaService.eliminarTemaAyuda(temas.get(0));
					eliminado = "true";
				}
				else{
					error = "true";
				}

			}
			else
			{
				noRelleno = "true";
			}
			// obtengo modulos
			obtenerListaModulos();

			//obtenemos la lista de temas
			listaTemas = ayudaService.obtenerTemasAyuda(null, null, null, null, null);
			numeroTemas = listaTemas.size();
			// reiniciamos variables
			listaAyudas = new LinkedList<IAyuda>();
			limpiarDatos();
		} catch (ArchitectureException e) {
			e.printStackTrace();
			error = "true";
		}
		// The result is always "success", and the JSP reads eliminado, error and noRelleno to show
		// the outcome.
		return "success";
	}

	/**
	 * Funcion que elimina una ayuda previamente guardada en la session.
	 * 
	 */
	private void eliminarAyuda(){
		eliminado = "false";
		error = "false";
		noRellenoAyuda = "false";
		List<IAyuda> listaNueva = new LinkedList<IAyuda>();
		try {
			// Aqui nos guardaremos los datos de la jsp
			this.setEliminado(eliminado);
			this.setNoRellenoAyuda(noRellenoAyuda);
			this.setError(error);
			this.setTituloTema(tituloTema);
			this.setDescripcionTema(descripcionTema);
			this.setSelModuloTema(selModuloTema);
			this.setTituloTemaModificado(tituloTemaModificado);
			this.setEditaTema(editaTema);
			// The selection uses the same "title&&module" format as nuevaAyuda, and any id part is
			// ignored.
			if(ayudaSeleccionada != null && !ayudaSeleccionada.equals("")) {
				String nombreAyuda = ayudaSeleccionada.split("&&")[0];
				String nombreModuloAyuda;
				if(ayudaSeleccionada.split("&&").length >= 2) {
					nombreModuloAyuda = ayudaSeleccionada.split("&&")[1];
				}
				else{
					nombreModuloAyuda = nulo;
				}

				// Recuperamos las ayudas guardadas en la session
				listaAyudas = (List<IAyuda>) session.get("listaAyudas");
				if(listaAyudas != null){
					numeroAyudas = listaAyudas.size();
				}
				else {
					numeroAyudas = 0;
				}
				// Every entry matching the title and module is removed, not just the first. A null
				// session list throws and sets error.
				for (IAyuda ayuda : listaAyudas){
					if (ayuda.getNombreModulo()==null){
						// For entries without a module, the == test only holds when no module was
						// selected. Such an entry is removed only if its title matches and no
						// module was given.
						if (!(ayuda.getTitulo().equals(nombreAyuda)&& ayuda.getNombreModulo() == nombreModuloAyuda)){
							listaNueva.add(ayuda);
						}
					} 
					else{
						if(!(ayuda.getTitulo().equals(nombreAyuda) && ayuda.getNombreModulo().equals(nombreModuloAyuda))){
							listaNueva.add(ayuda);
						}
					}
				}
				// Guardamos en la session la lista sin la ayuda eliminada
				session.put("listaAyudas", listaNueva);
				eliminado = "true";
			}
			else
			{
				noRellenoAyuda = "true";
			}
		} catch (Exception e) {
			e.printStackTrace();
			error = "true";
		}
	}

	/**
	 * Metodo privado para obtener una lista con los nombres de los modulos instalados.
	 */
	private void obtenerListaModulos() {
		listaModulos = new LinkedList<String>();
		Set<IModulo> listaModulosInstalados = new HashSet<IModulo>();
		listaModulosInstalados = moduloService.getModulosInstalados();
		for(IModulo mod : listaModulosInstalados) {
			// Several installed modules can share a definition name, and each name is listed once.
			// The list is sorted and can be empty.
			if (!listaModulos.contains(mod.getDefinicion().getNombre())){
				listaModulos.add(mod.getDefinicion().getNombre());
			}
		}
		Collections.sort(listaModulos);

	}

	/**
	 * Metodo privado para limpiar los datos de los temas y ayudas de la jsp.
	 */
	private void limpiarDatos(){
		// Text fields are reset to "" and selections to null, so the form shows no choice.
		tituloTema = "";
		descripcionTema = "";
		selModuloTema = nulo;
		tituloAyuda = "";
		descripcionAyuda = "";
		selModuloAyuda = nulo;
		contenidoAyuda = nulo;
	}

	/**
	 * @return the listaTemas
	 */
	public List<ITemaAyuda> getListaTemas() {
		return listaTemas;
	}

	/**
	 * @param listaTemas
	 *            the listaTemas to set
	 */
	public void setListaTemas(List<ITemaAyuda> listaTemas) {
		this.listaTemas = listaTemas;
	}

	/**
	 * @return the numeroTemas
	 */
	public int getNumeroTemas() {
		return numeroTemas;
	}

	/**
	 * @param numeroTemas
	 *            the numeroTemas to set
	 */
	public void setNumeroTemas(int numeroTemas) {
		this.numeroTemas = numeroTemas;
	}

	/**
	 * @return the ayudaService
	 */
	public IAyudaService getAyudaService() {
		return ayudaService;
	}

	/**
	 * @param ayudaService
	 *            the ayudaService to set
	 */
	public void setAyudaService(IAyudaService ayudaService) {
		this.ayudaService = ayudaService;
	}

	/**
	 * Obtiene el servicio de modulos
	 * 
	 * @return
	 * 				servicio del modulo
	 */
	public IModuloService getModuloService() {
		return moduloService;
	}

	/**
	 * 
	 * @param moduloService
	 */
	public void setModuloService(IModuloService moduloService) {
		this.moduloService = moduloService;
	}

	/**
	 * @param listaModulos
	 *            the listaModulos to set
	 */
	public void setListaModulos(List<String> listaModulos) {
		this.listaModulos = listaModulos;
	}

	/**
	 * @return the listaModulos
	 */
	public List<String> getListaModulos() {
		return listaModulos;
	}

	/**
	 * @return the listaAyudas
	 */
	public List<IAyuda> getListaAyudas() {
		return listaAyudas;
	}

	/**
	 * @param listaAyudas
	 *            the listaAyudas to set
	 */
	public void setListaAyudas(List<IAyuda> listaAyudas) {
		this.listaAyudas = listaAyudas;
	}

	/**
	 * @return the tituloTema
	 */
	public String getTituloTema() {
		return tituloTema;
	}

	/**
	 * @param tituloTema
	 *            the tituloTema to set
	 */
	public void setTituloTema(String tituloTema) {
		this.tituloTema = tituloTema;
	}

	/**
	 * @return the descripcionTema
	 */
	public String getDescripcionTema() {
		return descripcionTema;
	}

	/**
	 * @param descripcionTema
	 *            the descripcionTema to set
	 */
	public void setDescripcionTema(String descripcionTema) {
		this.descripcionTema = descripcionTema;
	}

	/**
	 * @return the selModuloTema
	 */
	public String getSelModuloTema() {
		return selModuloTema;
	}

	/**
	 * @param selModuloTema
	 *            the selModuloTema to set
	 */
	public void setSelModuloTema(String selModuloTema) {
		this.selModuloTema = selModuloTema;
	}

	public Map getSession() {
		return session;
	}

	public void setSession(Map session) {
		this.session = session;
	}

	public UsuarioWeb getUserWeb() {
		return userWeb;
	}

	public void setUserWeb(UsuarioWeb userWeb) {
		this.userWeb = userWeb;
	}

	/**
	 * @param noRelleno
	 *            the noRelleno to set
	 */

	public void setNoRelleno(String noRelleno) {
		this.noRelleno = noRelleno;
	}

	/**
	 * @return the noRelleno
	 */
	public String getNoRelleno() {
		return noRelleno;
	}


	public IInstalacionService getInstalacionService() {
		return instalacionService;
	}

	public void setInstalacionService(IInstalacionService instalacionService) {
		this.instalacionService = instalacionService;
	}

	/**
	 * @return the noRellenoAyuda
	 */
	public String getNoRellenoAyuda() {
		return noRellenoAyuda;
	}

	/**
	 * @param noRellenoAyuda
	 *            the noRellenoAyuda to set
	 */
	public void setNoRellenoAyuda(String noRellenoAyuda) {
		this.noRellenoAyuda = noRellenoAyuda;
	}

	/**
	 * @return the tituloAyuda
	 */
	public String getTituloAyuda() {
		return tituloAyuda;
	}

	/**
	 * @param tituloAyuda
	 *            the tituloAyuda to set
	 */
	public void setTituloAyuda(String tituloAyuda) {
		this.tituloAyuda = tituloAyuda;
	}

	/**
	 * @return the descripcionAyuda
	 */
	public String getDescripcionAyuda() {
		return descripcionAyuda;
	}

	/**
	 * @param descripcionAyuda
	 *            the descripcionAyuda to set
	 */
	public void setDescripcionAyuda(String descripcionAyuda) {
		this.descripcionAyuda = descripcionAyuda;
	}

	/**
	 * @return the selModuloAyuda
	 */
	public String getSelModuloAyuda() {
		return selModuloAyuda;
	}

	/**
	 * @param selModuloAyuda
	 *            the selModuloAyuda to set
	 */
	public void setSelModuloAyuda(String selModuloAyuda) {
		this.selModuloAyuda = selModuloAyuda;
	}

	/**
	 * @return the contenidoAyuda
	 */
	public String getContenidoAyuda() {
		return contenidoAyuda;
	}

	/**
	 * @param contenidoAyuda
	 *            the contenidoAyuda to set
	 */
	public void setContenidoAyuda(String contenidoAyuda) {
		this.contenidoAyuda = contenidoAyuda;
	}

	/**
	 * @return the numeroAyudas
	 */
	public int getNumeroAyudas() {
		return numeroAyudas;
	}

	/**
	 * @param numeroAyudas
	 *            the numeroAyudas to set
	 */
	public void setNumeroAyudas(int numeroAyudas) {
		this.numeroAyudas = numeroAyudas;
	}

	/**
	 * @return the eliminado
	 */
	public String getEliminado() {
		return eliminado;
	}

	/**
	 * @param eliminado
	 *            the eliminado to set
	 */
	public void setEliminado(String eliminado) {
		this.eliminado = eliminado;
	}

	/**
	 * @return the temaSeleccionado
	 */
	public String getTemaSeleccionado() {
		return temaSeleccionado;
	}

	/**
	 * @param temaSeleccionado
	 *            the temaSeleccionado to set
	 */
	public void setTemaSeleccionado(String temaSeleccionado) {
		this.temaSeleccionado = temaSeleccionado;
	}

	/**
	 * @return the error
	 */
	public String getError() {
		return error;
	}

	/**
	 * @param error
	 *            the error to set
	 */
	public void setError(String error) {
		this.error = error;
	}

	/**
	 * @return the ayudaSeleccionada
	 */
	public String getAyudaSeleccionada() {
		return ayudaSeleccionada;
	}

	/**
	 * @param ayudaSeleccionada
	 *            the ayudaSeleccionada to set
	 */
	public void setAyudaSeleccionada(String ayudaSeleccionada) {
		this.ayudaSeleccionada = ayudaSeleccionada;
	}

	/**
	 * @return the existeTema
	 */
	public String getExisteTema() {
		return existeTema;
	}

	/**
	 * @param existeTema
	 *            the existeTema to set
	 */
	public void setExisteTema(String existeTema) {
		this.existeTema = existeTema;
	}

	/**
	 * @return the existeAyuda
	 */
	public String getExisteAyuda() {
		return existeAyuda;
	}

	/**
	 * @param existeAyuda
	 *            the existeAyuda to set
	 */
	public void setExisteAyuda(String existeAyuda) {
		this.existeAyuda = existeAyuda;
	}

	/**
	 * @return the errorEditarAyuda
	 */
	public String getErrorEditarAyuda() {
		return errorEditarAyuda;
	}

	/**
	 * @param errorEditarAyuda
	 *            the errorEditarAyuda to set
	 */
	public void setErrorEditarAyuda(String errorEditarAyuda) {
		this.errorEditarAyuda = errorEditarAyuda;
	}

	/**
	 * @return the editaAyuda
	 */
	public String getEditaAyuda() {
		return editaAyuda;
	}

	/**
	 * @param editaAyuda
	 *            the editaAyuda to set
	 */
	public void setEditaAyuda(String editaAyuda) {
		this.editaAyuda = editaAyuda;
	}

	/**
	 * @return the idAyuda
	 */
	public String getIdAyuda() {
		return idAyuda;
	}

	/**
	 * @param idAyuda
	 *            the idAyuda to set
	 */
	public void setIdAyuda(String idAyuda) {
		this.idAyuda = idAyuda;
	}

	/**
	 * @return the edicionCorrecta
	 */
	public String getEdicionCorrecta() {
		return edicionCorrecta;
	}

	/**
	 * @param edicionCorrecta
	 *            the edicionCorrecta to set
	 */
	public void setEdicionCorrecta(String edicionCorrecta) {
		this.edicionCorrecta = edicionCorrecta;
	}

	/**
	 * @return the tituloAyudaModificar
	 */
	public String getTituloAyudaModificar() {
		return tituloAyudaModificar;
	}

	/**
	 * @param tituloAyudaModificar
	 *            the tituloAyudaModificar to set
	 */
	public void setTituloAyudaModificar(String tituloAyudaModificar) {
		this.tituloAyudaModificar = tituloAyudaModificar;
	}

	/**
	 * @return the selModuloAyudaModificar
	 */
	public String getSelModuloAyudaModificar() {
		return selModuloAyudaModificar;
	}

	/**
	 * @param selModuloAyudaModificar
	 *            the selModuloAyudaModificar to set
	 */
	public void setSelModuloAyudaModificar(String selModuloAyudaModificar) {
		this.selModuloAyudaModificar = selModuloAyudaModificar;
	}

	/**
	 * @return the guardarTemaCorreto
	 */
	public String getGuardarTemaCorreto() {
		return guardarTemaCorreto;
	}

	/**
	 * @param guardarTemaCorreto
	 *            the guardarTemaCorreto to set
	 */
	public void setGuardarTemaCorreto(String guardarTemaCorreto) {
		this.guardarTemaCorreto = guardarTemaCorreto;
	}

	/**
	 * @return the editaTema
	 */
	public String getEditaTema() {
		return editaTema;
	}

	/**
	 * @param editaTema
	 *            the editaTema to set
	 */
	public void setEditaTema(String editaTema) {
		this.editaTema = editaTema;
	}

	/**
	 * @return the errorEditar
	 */
	public String getErrorEditar() {
		return errorEditar;
	}

	/**
	 * @param errorEditar
	 *            the errorEditar to set
	 */
	public void setErrorEditar(String errorEditar) {
		this.errorEditar = errorEditar;
	}

	/**
	 * @return the tituloTemaModificado
	 */
	public String getTituloTemaModificado() {
		return tituloTemaModificado;
	}

	/**
	 * @param tituloTemaModificado
	 *            the tituloTemaModificado to set
	 */
	public void setTituloTemaModificado(String tituloTemaModificado) {
		this.tituloTemaModificado = tituloTemaModificado;
	}

	/**
	 * @return the tituloTemaBuscador
	 */
	public String getTituloTemaBuscador() {
		return tituloTemaBuscador;
	}

	/**
	 * @param tituloTemaBuscador the tituloTemaBuscador to set
	 */
	public void setTituloTemaBuscador(String tituloTemaBuscador) {
		this.tituloTemaBuscador = tituloTemaBuscador;
	}

	/**
	 * @return the selModuloTemaBuscador
	 */
	public String getSelModuloTemaBuscador() {
		return selModuloTemaBuscador;
	}

	/**
	 * @param selModuloTemaBuscador the selModuloTemaBuscador to set
	 */
	public void setSelModuloTemaBuscador(String selModuloTemaBuscador) {
		this.selModuloTemaBuscador = selModuloTemaBuscador;
	}

	/**
	 * @return the eliminaAyuda
	 */
	public String getEliminaAyuda() {
		return eliminaAyuda;
	}

	/**
	 * @param eliminaAyuda the eliminaAyuda to set
	 */
	public void setEliminaAyuda(String eliminaAyuda) {
		this.eliminaAyuda = eliminaAyuda;
	}


}
