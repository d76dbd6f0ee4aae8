/*
 * Answers requests from the page's scripts with the text of a JavaScript array literal that
 * describes module instances for the installation of the user stored in the session. doPost picks
 * one of two lookups from which request parameter is present. Both lookups query the module
 * service and turn the returned definitions into quoted entries through escaparJS. The text is
 * then written as plain text by escribirEnResponse. A service ArchitectureException is printed and
 * answered with status 500.
 */
package es.pelvovio.plataforma.servlets;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.modulos.DefinicionModulo;
import es.pelvovio.plataforma.modulos.Modulo;
import es.pelvovio.plataforma.service.modulos.IModuloService;
import es.pelvovio.plataforma.web.UsuarioWeb;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class UtilsServlet extends HttpServlet {

	private static final long serialVersionUID = -1123482387278920317L;
	
	private void obtenerInstancias(ApplicationContext context, HttpServletRequest request, HttpServletResponse response){
		
		// The session must already hold the logged-in user, because its installation scopes the
		// module query.
		UsuarioWeb usuario = (UsuarioWeb) request.getSession().getAttribute("usuario_en_sesion");
		
		Object beanModulos = context.getBean("modulosService");
		if (beanModulos != null) {
			List<String> listaNombres = new LinkedList<String>();
			String nombreModulo = request.getParameter("nombreModulo");
			if (nombreModulo != null){
				IModuloService moduloService = (IModuloService) beanModulos;
				try {
					listaNombres.add(nombreModulo);
					// Further names are read from nombreModulo1, nombreModulo2 and so on, stopping
					// at the first missing index; with nombreModulo=a, nombreModulo1=b and no
					// nombreModulo2, the list is [a, b], and a later nombreModulo3 would be
					// ignored.
					int i = 1;
					while (nombreModulo != null){
						nombreModulo = request.getParameter("nombreModulo" + i);
						if (nombreModulo != null){
							listaNombres.add(nombreModulo);
							i++;
						}						
					}					
					List<DefinicionModulo> definicionModulo = moduloService.obtenerModulosInstalacionPorNombres(usuario.getInstalacion(), listaNombres);
					String cadLista = "";
					if (definicionModulo != null && definicionModulo.size() > 0){
						cadLista = componerJSListaModulos(definicionModulo);
					} else {
						// An empty or null result still gets a valid empty array literal, so the
						// client can evaluate the answer without a special case.
						StringBuilder consArray = new StringBuilder();
						consArray = new StringBuilder("new Array()");
						cadLista = consArray.toString();
					}
					escribirEnResponse(cadLista, response);
				} catch (ArchitectureException e) {
					e.printStackTrace();
					// Status 500 is set only when the service fails; nothing has been written to
					// the body at that point.
					response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				}				
		    }							
		}	
	}
	
	private void escribirEnResponse(String cadLista, HttpServletResponse response){
		try {
			response.setContentType("text/plain");
			response.setHeader("Cache-Control", "private");
			response.setHeader("Pragma", "private");	
			OutputStream outS = response.getOutputStream();			
			// getBytes without a charset encodes the text with the platform's default charset.
			byte[] bytes = cadLista.getBytes();	
			outS.write(bytes);
			outS.flush();
			outS.close();			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private List<Modulo> obtenerModulosParaRecargar(ApplicationContext context, HttpServletRequest request, HttpServletResponse response){
		Object beanModulos = context.getBean("modulosService");
		Set<Modulo> instancias = new HashSet<Modulo>();
		UsuarioWeb usuario = (UsuarioWeb) request.getSession().getAttribute("usuario_en_sesion");
		try {
			if (beanModulos != null) {
				IModuloService moduloService = (IModuloService) beanModulos;
				List<DefinicionModulo> listaModulos = moduloService.obtenerModulosParaRecargar(usuario.getInstalacion(), request.getParameter("nombreModuloObservados"));
				String cadLista = "";
				if (listaModulos != null && listaModulos.size() > 0){
					cadLista = componerJSLista(listaModulos);
				} else {
					StringBuilder consArray = new StringBuilder();
					consArray = new StringBuilder("new Array()");
					cadLista = consArray.toString();
				}
				escribirEnResponse(cadLista, response);
			}
		} catch (ArchitectureException e) {
			e.printStackTrace();
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		} 		
		List<Modulo> modulosParaRecargar = new ArrayList<Modulo>();
		for (Modulo m : instancias) {
			modulosParaRecargar.add(m);
		}
		return modulosParaRecargar;
	}
	
	private static String escaparJS(Object valor) {
		String texto = String.valueOf(valor);
		StringBuilder sb = new StringBuilder(texto.length());
		for (char c : texto.toCharArray()) {
			if (c == '\'' || c == '"' || c == '\\' || c == '<' || c == '>' || c == '&'
					|| c < 0x20 || c == '\u2028' || c == '\u2029') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Builds one quoted entry per module instance across all definitions, formed from name,
	 * location and position run together with no separator, then '#' and the definition URL; two
	 * definitions with one instance each give new Array('Xa1#u','Yb2#v').
	 */
	private String componerJSLista(List<DefinicionModulo> lista){
		StringBuilder consArray = new StringBuilder("new Array(");
		Set<Modulo> cjtoModulos = null;
		Iterator<Modulo> it = null;
		DefinicionModulo def = null;
		for (int i=0; i<lista.size(); i++){
			def = lista.get(i);
			cjtoModulos = def.getInstancias();
			it = cjtoModulos.iterator();
			while (it.hasNext()){
				Modulo mod = it.next();
				// Because escaparJS never emits a raw apostrophe, a trailing apostrophe can only
				// be the close of an earlier entry; this adds the comma between the last instance
				// of one definition and the first instance of the next.
				if (consArray.charAt(consArray.length() - 1) == '\'') consArray.append(",");
				consArray.append("'");
				consArray.append(escaparJS(mod.getDefinicion().getNombre()));
				consArray.append(escaparJS(mod.getLocalizacion()));
				consArray.append(escaparJS(mod.getPosicion()));
				consArray.append('#');
				consArray.append(escaparJS(mod.getDefinicion().getUrl()));
				consArray.append("'");
				if (it.hasNext()) consArray.append(",");
			}			
		}
		consArray.append(")");
		return consArray.toString();
	}
	
	/**
	 * Like componerJSLista but without the URL. A definition that has no id yields a single entry
	 * holding only its name, which marks a page container rather than a module instance.
	 */
	private String componerJSListaModulos(List<DefinicionModulo> lista){
		StringBuilder consArray = new StringBuilder("new Array(");
		Set<Modulo> cjtoModulos = null;
		Iterator<Modulo> it = null;
		DefinicionModulo def = null;
		for (int i=0; i<lista.size(); i++){
			def = lista.get(i);
			// Definitions with an id contribute one entry per instance, in the set's iteration
			// order.
			if (def.getId() != null){
				cjtoModulos = def.getInstancias();
				it = cjtoModulos.iterator();
				while (it.hasNext()){
					Modulo mod = it.next();
					if (consArray.charAt(consArray.length() - 1) == '\'') consArray.append(",");
					consArray.append("'");
					consArray.append(escaparJS(mod.getDefinicion().getNombre()));
					consArray.append(escaparJS(mod.getLocalizacion()));
					consArray.append(escaparJS(mod.getPosicion()));
					consArray.append("'");
					if (it.hasNext()) consArray.append(",");
				}
			}
			else{
				if (consArray.charAt(consArray.length() - 1) == '\'') consArray.append(",");
				consArray.append("'");
				consArray.append(escaparJS(def.getNombre()));
				
				// si no es un div permitido como destino de otra capa
				if (!def.getNombre().equals("vaciar") && !def.getNombre().equals("capa_contenedora_popup") && !def.getNombre().equals("divErrores") && !def.getNombre().equals("idListaDefinicionesModulos") && !def.getNombre().equals("idListaDefinicionesMedidas") && !def.getNombre().equals("capa_informacion") && !def.getNombre().equals("capa_tramita_estado") && !def.getNombre().equals("capa_mensaje_detalle") && !def.getNombre().equals("capa_emergente") && !def.getNombre().equals("capa_ejecutarTarea") && !def.getNombre().equals("divResultadoBusqueda")){
					// Any container name not in this list gets a "##" suffix, so only the listed
					// names reach the client without it.
					consArray.append("##");
				}
				consArray.append("'");		
			}
		}			
		
		consArray.append(")");
		return consArray.toString();
	}
	
	public void doPost(HttpServletRequest request, HttpServletResponse response) {

		ApplicationContext context = WebApplicationContextUtils
				.getWebApplicationContext(getServletContext());

		// Reload lookup takes precedence when both parameters are present; a request with neither
		// parameter gets no body.
		if (request.getParameter("nombreModuloObs") != null){
			obtenerModulosParaRecargar(context, request, response);			
		}else{
			if (request.getParameter("instanciasModulo") != null){
				obtenerInstancias(context, request, response);
			}
		}
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response) {	
		doPost(request, response);		
	}
}
