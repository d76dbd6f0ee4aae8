/*
 * Builds three site-map trees and stores each in the HTTP session for the view to render. The
 * start tree comes from the user's menu, while the portlet and utilities trees come from the
 * modules of the chosen installation. Struts 2 injects the session map and the request through the
 * aware interfaces before the action method runs. Every builder reads the session, and the start
 * tree also reads the request to work out the application's base URL. Start-tree nodes carry
 * JavaScript that points the form 'formulario' at a module URL and submits it. The module-list
 * trees carry only module ids.
 */
package es.pelvovio.plataforma.actions.modulos.mapaWeb;

import com.jenkov.prizetags.tree.impl.Tree;
import com.jenkov.prizetags.tree.impl.TreeNode;
import com.jenkov.prizetags.tree.itf.ITree;
import com.jenkov.prizetags.tree.itf.ITreeNode;

import es.pelvovio.plataforma.actions.ConfigurableAction;
import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.instalaciones.IInstalacion;
import es.pelvovio.plataforma.menu.Entrada;
import es.pelvovio.plataforma.menu.Item;
import es.pelvovio.plataforma.menu.Seccion;
import es.pelvovio.plataforma.modulos.DefinicionModulo;
import es.pelvovio.plataforma.service.modulos.IModulo;
import es.pelvovio.plataforma.service.modulos.gestion.IConsultaDefinicionModuloService;
import es.pelvovio.plataforma.utils.comparadores.DefinicionModulosTituloComparator;
import es.pelvovio.plataforma.utils.comparadores.ItemNombreComparator;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.interceptor.ServletRequestAware;
import org.apache.struts2.interceptor.ServletResponseAware;
import org.apache.struts2.interceptor.SessionAware;

/**
 * 
 *	Action que construye los árboles del mapa web.<br/>
 */
public class MapaWebAction extends ConfigurableAction implements SessionAware,
		ServletResponseAware, ServletRequestAware {

	private static final long serialVersionUID = 1L;
	/**
	 * Holds the input keys "menu_en_sesion" and "instalacionEscogida" and receives the built trees
	 * under the "tree.model.*" keys.
	 */
	private Map session;
	/**
	 * Used by the portlet and utilities builders; it is set through its setter and must be present
	 * before those actions run.
	 */
	private IConsultaDefinicionModuloService consultaDefinicionModuloService;
	private HttpServletResponse response;
	private HttpServletRequest request;
	
	
	/**
	 * Método que simplemente envía al mapa web.
	 */
	public String iniciarMapaWeb(){
		return "success";
	}
	
	/**
	 * Builds the start tree in three steps: a root linking to the menu page, then the user's
	 * entries and sections, then the four fixed links. The tree is fully expanded and stored under
	 * "tree.model.inicio".
	 */
	public String construirArbolMapaWebInicio(){
		
		try {
			// Keeps the request URL up to the last occurrence of the servlet path plus that path's
			// first character. With a servlet path starting with "/", this yields the application
			// base ending in a slash.
			String url = request.getRequestURL().substring(0, request.getRequestURL().lastIndexOf(request.getServletPath())+1);
			ITree tree = new Tree();
			ITreeNode root = new TreeNode("INICIO", "Inicio", "root");
			root.setToolTip("window.location.href = '" + url + "/inicio/crearMenuList.action?invalidarSession=false'");
			tree.setRoot(root);
			
			List<Item> listaModulosUsuario = (List<Item>) session.get("menu_en_sesion");
			// Sorting happens in place, so the list stored in the session is reordered too.
			Collections.sort(listaModulosUsuario, new ItemNombreComparator());
			// Menu nodes are created under the root before poblarArbolInicio adds the fixed links.
			ITree treeExterno = poblarArbolExterno(listaModulosUsuario, (Tree)tree);
			poblarArbolInicio(treeExterno);
			tree.expandAll();
			session.put("tree.model.inicio", tree);
			
		} catch (ArchitectureException e) {
			// A failure here is only printed, and the action still returns "success", unlike the
			// portlet and utilities builders.
			e.printStackTrace();
		}
		
		return "success";
	}
	
	/**
	 * Builds the desktop tree from the installation's "PORTLET" modules and stores it under
	 * "tree.model.portlet"; an ArchitectureException makes the action return "error".
	 */
	public String construirArbolMapaWebPortlet(){
		
	try {
			
			IInstalacion instalacionEscogida = (IInstalacion)session.get("instalacionEscogida");
			//Obtenemos los objetos de Modulo
			//consultamos los modulos 
			Set<IModulo> modulos = consultaDefinicionModuloService.obtenerModulosOptimizado(instalacionEscogida, "PORTLET");
			List<DefinicionModulo> listaModulos = new LinkedList<DefinicionModulo>();
			//Lo pasamos a una lista de definiciones de modulo
			for(IModulo mod: modulos){
				// Keeps one definition per name. A later module whose definition name is already
				// listed is dropped, so modules named A, A and B give definitions A and B, keeping
				// the first A met in the set's iteration order.
				if(!contieneNombre(listaModulos, mod.getDefinicion().getNombre())){
						listaModulos.add(mod.getDefinicion());
				}
			}
			
			//Ordenamos por título
			Collections.sort(listaModulos, new DefinicionModulosTituloComparator());
			//Construccion del arbol
			ITree treePortlet = poblarArbol(listaModulos, "PORTLET", "Escritorio de tramitación");
			
			treePortlet.expandAll();
			
			session.put("tree.model.portlet", treePortlet);
		} catch (ArchitectureException e) {
			e.printStackTrace();
			return "error";
		}
		
		return "success";
	}

	
	/**
	 * Follows the same steps as construirArbolMapaWebPortlet with the "UTILIDADES" type and stores
	 * the tree under "tree.model.utilidades"; an ArchitectureException makes the action return
	 * "error".
	 */
	public String construirArbolMapaWebUtilidades(){
		
		try {
			IInstalacion instalacionEscogida = (IInstalacion)session.get("instalacionEscogida");
			//Obtenemos los objetos de Modulo
			//consultamos los modulos 
			Set<IModulo> modulos = consultaDefinicionModuloService.obtenerModulosOptimizado(instalacionEscogida, "UTILIDADES");
			List<DefinicionModulo> listaModulos = new LinkedList<DefinicionModulo>();
			//Lo pasamos a una lista de definiciones de modulo
			for(IModulo mod: modulos){
				if(!contieneNombre(listaModulos, mod.getDefinicion().getNombre())){
					listaModulos.add(mod.getDefinicion());
						
				}
			}
			
			//Ordenamos por título
			Collections.sort(listaModulos,  new DefinicionModulosTituloComparator());
			
			ITree treeUtilidades = poblarArbol(listaModulos, "UTILIDADES", "Utilidades del escritorio de tramitación");
			
			treeUtilidades.expandAll();
	
			session.put("tree.model.utilidades", treeUtilidades);
		} catch (ArchitectureException e) {
			e.printStackTrace();
			return "error";
		}
		
		return "success";
	}
	
	
	/**
	 * Adds four fixed children to the given tree's root: contact, site map, FAQ and help. Each is
	 * typed "modulo", and the popup links pass the current page location as the url parameter.
	 * Returns the same tree it received.
	 */
	public ITree poblarArbolInicio(ITree tree) throws ArchitectureException{
		
		String url = request.getRequestURL().substring(0, request.getRequestURL().lastIndexOf(request.getServletPath())+1);
		
		ITreeNode root = tree.getRoot();
		
		//Añadir los nodos personalizados que no son módulos.
		ITreeNode nodoContacto = new TreeNode(
				"var width = screen.width * 0.5; " +
				"var height = screen.height * 0.5; " +
				"var leftVal = (screen.width / 2) - (width / 2); " +
				"var topVal = (screen.height / 2) - (height / 2); " +
				"popUp = window.open('" + url + "modulos/contacto/contacto.jsp'+'?url=' + location.href, '', 'height='+height+', width='+width+', left='+leftVal+',top='+topVal+',toolbar=no,status=no,resizable=yes,scrollbars=yes'); " +
				"return false;" , 
		"Contacto", root);
		// The tooltip repeats the node id text exactly, so the two strings must be changed
		// together.
		nodoContacto.setToolTip(
				"var width = screen.width * 0.5; " +
				"var height = screen.height * 0.5; " +
				"var leftVal = (screen.width / 2) - (width / 2); " +
				"var topVal = (screen.height / 2) - (height / 2); " +
				"popUp = window.open('" + url + "modulos/contacto/contacto.jsp'+'?url=' + location.href, '', 'height='+height+', width='+width+', left='+leftVal+',top='+topVal+',toolbar=no,status=no,resizable=yes,scrollbars=yes'); " +
				"return false;"); 
		nodoContacto.setType("modulo");
		
		// The site-map link reloads the site-map action in the same window instead of opening a
		// popup.
		ITreeNode nodoMapaWeb = new TreeNode("window.location.href = '" + url + "/modulos/mapaWeb/mapaWeb.action';", "Mapa Web", root);
		nodoMapaWeb.setToolTip("window.location.href = '" + url + "/modulos/mapaWeb/mapaWeb.action';");
		nodoMapaWeb.setType("modulo");
		
		// Uses the same popup script as the contact node, sized to 70 percent of the screen
		// instead of half. The offsets centre it: on a 1000-pixel-wide screen the popup is 700
		// wide and its left edge sits at 500 - 350 = 150.
		ITreeNode nodoFaq = new TreeNode(
				"var width = screen.width * 0.7; " +
				"var height = screen.height * 0.7; " +
				"var leftVal = (screen.width / 2) - (width / 2); " +
				"var topVal = (screen.height / 2) - (height / 2); " +
				"popUp = window.open('" + url + "/modulos/faq/iniciarFaq.action'+'?url=' + location.href, '', 'height='+height+', width='+width+', left='+leftVal+',top='+topVal+',toolbar=no,status=no,resizable=yes,scrollbars=yes'); " +
				"return false;" ,
		"Preguntas frecuentes", root);
		nodoFaq.setToolTip(
				"var width = screen.width * 0.7; " +
				"var height = screen.height * 0.7; " +
				"var leftVal = (screen.width / 2) - (width / 2); " +
				"var topVal = (screen.height / 2) - (height / 2); " +
				"popUp = window.open('" + url + "/modulos/faq/iniciarFaq.action'+'?url=' + location.href, '', 'height='+height+', width='+width+', left='+leftVal+',top='+topVal+',toolbar=no,status=no,resizable=yes,scrollbars=yes'); " +
				"return false;"); 
		nodoFaq.setType("modulo");
		
		ITreeNode nodoAyuda = new TreeNode( 
				"var width = screen.width * 0.7; " +
				"var height = screen.height * 0.7; " +
				"var leftVal = (screen.width / 2) - (width / 2); " +
				"var topVal = (screen.height / 2) - (height / 2); " +
				"popUp = window.open('" + url + "/modulos/gestionAyuda/iniciarAyuda.action'+'?url=' + location.href, '', 'height='+height+', width='+width+', left='+leftVal+',top='+topVal+',toolbar=no,status=no,resizable=yes,scrollbars=yes'); " +
				"return false;",
				"Ayuda", root);
		nodoAyuda.setToolTip(
				"var width = screen.width * 0.7; " +
				"var height = screen.height * 0.7; " +
				"var leftVal = (screen.width / 2) - (width / 2); " +
				"var topVal = (screen.height / 2) - (height / 2); " +
				"popUp = window.open('" + url + "/modulos/gestionAyuda/iniciarAyuda.action'+'?url=' + location.href, '', 'height='+height+', width='+width+', left='+leftVal+',top='+topVal+',toolbar=no,status=no,resizable=yes,scrollbars=yes'); " +
				"return false;");
		nodoAyuda.setType("modulo");
			
		return tree;
		
	}
	
	
	/**
	 * Builds a new two-level tree: a root with the given id and name, then one child per
	 * definition in list order. Each child's id and tooltip are the definition id as text. An
	 * empty list gives a root with no children.
	 */
	public ITree poblarArbol(List<DefinicionModulo> listaModulosInstalados, String nodeId, String nodeName) throws ArchitectureException{
		
		ITree tree = new Tree();
		
		ITreeNode root = new TreeNode(nodeId, nodeName, "root");
		tree.setRoot(root);
		Iterator<DefinicionModulo> itModulosInstalados = listaModulosInstalados.iterator();
		while (itModulosInstalados.hasNext()){
			DefinicionModulo entrada = itModulosInstalados.next();
			
			ITreeNode nodoModulo = new TreeNode(entrada.getId().toString(), entrada.getTitulo(), root);
			nodoModulo.setToolTip(entrada.getId().toString());
			nodoModulo.setType("modulo");
			}
		
		return tree;
	}
	
	/**
	 * Adds menu items under the given tree's root. Each entry becomes a node whose id and tooltip
	 * are JavaScript that sets the form action to the base URL plus the entry URL and submits it.
	 * Sections are expanded by calcularNodosSeccion, and items of any other type are skipped.
	 * Returns the tree it received.
	 */
	public ITree poblarArbolExterno(List<Item> listaModulosInstalados, Tree tree) throws ArchitectureException{
		
		ITreeNode root = tree.getRoot();
		
		//cadena que debe ir al principio del javascript
		String cadenaJavascriptInicial = "document.getElementById('formulario').action = '";
		//cadena que debe ir al final del javascript
		String cadenaJavaScriptFinal = "'; document.getElementById('formulario').submit(); return false;";
		
		String url = request.getRequestURL().substring(0, request.getRequestURL().lastIndexOf(request.getServletPath())+1);
		
		
		Iterator<Item> itModulosInstalados = listaModulosInstalados.iterator();
		while (itModulosInstalados.hasNext()){
			Item entrada = itModulosInstalados.next();
				
			if (entrada instanceof Entrada){
				
				//Se eliminan los ".." de la url del módulo
				String urlModulo = "";
				// Removes every "..", so "../modulos/x.action" becomes "/modulos/x.action"; an
				// entry URL that is null, empty or free of ".." is used unchanged.
				if (entrada.getUrl()!=null && !entrada.getUrl().equals("") && entrada.getUrl().contains("..")){
					urlModulo = entrada.getUrl().replace("..", "");
				}else{
					urlModulo = entrada.getUrl();
				}
				
				ITreeNode nodoModulo = new TreeNode(cadenaJavascriptInicial + url + urlModulo + cadenaJavaScriptFinal, 
								entrada.getTitulo(),  root);
				nodoModulo.setToolTip(cadenaJavascriptInicial + url  + urlModulo +  cadenaJavaScriptFinal);
				nodoModulo.setType("modulo");
				
			}else if (entrada instanceof Seccion){
				calcularNodosSeccion(entrada.getTitulo(), entrada.getId().toString(), ((Seccion)entrada).getItems(), root);
			}
			
	
		}
		return tree;
	}
	
	/**
	 * Creates one section node under the given parent, with the section id as node id. Its tooltip
	 * is JavaScript that stores the id in the 'idSeccion' field and submits the form to the menu
	 * page. Entries inside get the same idSeccion assignment before their own submission, so
	 * opening a module also records its section.
	 */
	private ITreeNode calcularNodosSeccion(String titulo, String id, List<Item>listaItems, ITreeNode root){
	
		//cadena que debe ir al principio del javascript
		String cadenaJavascriptInicial = "document.getElementById('idSeccion').value = " + id + "; document.getElementById('formulario').action = '";
		//cadena que debe ir al final del javascript
		String cadenaJavaScriptFinal = "'; document.getElementById('formulario').submit(); return false;";
		
		String url = request.getRequestURL().substring(0, request.getRequestURL().lastIndexOf(request.getServletPath())+1);
		
		String idNodo = cadenaJavascriptInicial + url + "/inicio/crearMenuList.action?invalidarSession=false" + cadenaJavaScriptFinal;
		ITreeNode nodoSeccion= new TreeNode(id,titulo,root);
		
		nodoSeccion.setToolTip(idNodo);
		nodoSeccion.setType("seccion");
		
		Iterator<Item> itModulosInstalados = listaItems.iterator();
		while (itModulosInstalados.hasNext()){
				Item entrada2 = itModulosInstalados.next();
					
				if (entrada2 instanceof Entrada){
					
					String urlModulo = "";
					if (entrada2.getUrl()!=null && !entrada2.getUrl().equals("") && entrada2.getUrl().contains("..")){
						urlModulo = entrada2.getUrl().replace("..", "");
					}else{
						urlModulo = entrada2.getUrl();
					}					
					ITreeNode nodoModulo = new TreeNode(cadenaJavascriptInicial + url + urlModulo + cadenaJavaScriptFinal, 
									entrada2.getTitulo(),  nodoSeccion);
					nodoModulo.setToolTip(cadenaJavascriptInicial + url  + urlModulo +  cadenaJavaScriptFinal);
					nodoModulo.setType("modulo");
					
				//Las subsecciones se tratan de forma recursiva
				}else if (entrada2 instanceof Seccion){
					// Each subsection passes its own id to its children's scripts, so a module
					// records only its nearest section, at whatever depth the menu nests.
					calcularNodosSeccion(entrada2.getTitulo(), entrada2.getId().toString(),((Seccion)entrada2).getItems(), nodoSeccion);
				}
		}
	
	return nodoSeccion;
}
	
	
	/**
	 * Scans the list built so far linearly; a null name matches only definitions whose name is
	 * also null.
	 */
	private boolean contieneNombre(List<DefinicionModulo> lista, Object nombre){
		for(DefinicionModulo def: lista){
			if(nombre == null ? def.getNombre() == null : nombre.equals(def.getNombre())){
				return true;
			}
		}
		return false;
	}
	
	// GETTER's AND SETTER's
	
	public Map getSession() {
		return session;
	}
	
	public void setSession(Map session) {
		this.session = session;
	}
	
	public IConsultaDefinicionModuloService getConsultaDefinicionModuloService() {
		return consultaDefinicionModuloService;
	}

	public void setConsultaDefinicionModuloService(
			IConsultaDefinicionModuloService consultaDefinicionModuloService) {
		this.consultaDefinicionModuloService = consultaDefinicionModuloService;
	}

	@Override
	public void setServletResponse(HttpServletResponse response) {
		this.response = response;
	}


	@Override
	public void setServletRequest(HttpServletRequest request) {
		// Every start-tree builder takes the base URL from this request.
		this.request = request;

	}
	
	public HttpServletResponse getResponse() {
		return response;
	}


	public void setResponse(HttpServletResponse response) {
		this.response = response;
	}


	public HttpServletRequest getRequest() {
		return request;
	}


	public void setRequest(HttpServletRequest request) {
		this.request = request;
	}
	
}
