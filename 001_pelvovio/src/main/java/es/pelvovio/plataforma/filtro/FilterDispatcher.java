/*
 * Extends the Struts 2 filter to route each request: pass straight down the chain, hand to Struts,
 * forward style files into an installation-named folder, or redirect to a login or error page.
 * init fills static lists, shared by every instance, from comma-separated filter parameters and
 * from a browser list read through Resources. doFilter first runs a session check on requests
 * without a Referer, but only for listed browsers; for IE it uses one-shot session flags that let
 * particular pages through. It then classifies the request by its last path segment and its
 * extension, and checks whether the session user (attribute usuario_en_sesion) holds the
 * application named by the first path segment.
 */
package es.pelvovio.plataforma.filtro;

import es.pelvovio.plataforma.instalaciones.IInstalacion;
import es.pelvovio.plataforma.service.IAplicacion;
import es.pelvovio.plataforma.util.Resources;
import es.pelvovio.plataforma.web.UsuarioWeb;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.StringTokenizer;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;


public class FilterDispatcher extends org.apache.struts2.dispatcher.FilterDispatcher {

	/**
	 * Filled by init from configuration and read on every request by doFilter.
	 */
	private static final List<String> PETICIONES_NO_FILTRABLES_JSP = new ArrayList<String>();
	private static final List<String> PETICIONES_NO_FILTRABLES_ACTION = new ArrayList<String>();
	private static final List<String> PETICIONES_SIN_FILTRO = new ArrayList<String>();
	/**
	 * Only these first path segments count as application names; any other segment falls back to
	 * the Aplicacion_escritorio property in usuarioLogadoAplicacion.
	 */
	private static final List<String> APLICACIONES_REGISTRADAS = new ArrayList<String>();
	private static final List<String> EXTENSIONES_SOPORTADAS = new ArrayList<String>();
	private static final List<String> EXTENSIONES_ESTILO = new ArrayList<String>();
	/**
	 * Holds browser labels in the form doFilter derives from User-Agent: IE, FIREFOX, CHROME or
	 * OPERA.
	 */
	private static final List<String> NAVEGADORES_HABILITAR_SESIONES_ACTIVAS= new ArrayList<String>();
	
	static {
		APLICACIONES_REGISTRADAS.add("escritorio");
		APLICACIONES_REGISTRADAS.add("administracion");
	}

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		super.init(filterConfig);

		String no_filtrables_jsp = filterConfig.getInitParameter("no_filtrables_jsp");

		if (no_filtrables_jsp != null) {

			// StringTokenizer does not trim, so a parameter value "a.jsp, b.jsp" stores " b.jsp"
			// with a leading space, and that entry will not equal the name "b.jsp".
			StringTokenizer parser = new StringTokenizer(no_filtrables_jsp, ",");

			while (parser.hasMoreTokens()) {

				PETICIONES_NO_FILTRABLES_JSP.add(parser.nextToken());
			}
		}

		String no_filtrables_action = filterConfig.getInitParameter("no_filtrables_action");

		if (no_filtrables_action != null) {

			StringTokenizer parser = new StringTokenizer(no_filtrables_action, ",");

			while (parser.hasMoreTokens()) {

				PETICIONES_NO_FILTRABLES_ACTION.add(parser.nextToken());
			}
		}

		String noFiltro =  filterConfig.getInitParameter("sin_filtro");

		if (noFiltro != null) {

			StringTokenizer parser = new StringTokenizer(noFiltro, ",");

			while (parser.hasMoreTokens()) {

				PETICIONES_SIN_FILTRO.add(parser.nextToken()	);
			}
		}

		// Extensions are given without the dot; extensionSoportada adds it, so "action" matches
		// "/inicio/login.action".
		String extensionesSoportadas =  filterConfig.getInitParameter("extensiones_soportadas");

		if (extensionesSoportadas != null) {

			StringTokenizer parser = new StringTokenizer(extensionesSoportadas, ",");

			while (parser.hasMoreTokens()) {

				EXTENSIONES_SOPORTADAS.add(parser.nextToken());
			}
		}

		String extensionesEstilo =  filterConfig.getInitParameter("extensiones_estilo");

		if (extensionesEstilo != null) {

			StringTokenizer parser = new StringTokenizer(extensionesEstilo , ",");

			while (parser.hasMoreTokens()) {

				EXTENSIONES_ESTILO.add(parser.nextToken());
			}
		}
		String listaNavegadores = Resources.getPropiedad("HABILITAR_CONTROL_SESIONES_NAVEGADORES");
		// A value containing VALOR_NO_ENCONTRADO counts as unset, so the browser list stays empty
		// and the session check in doFilter never runs.
		if (listaNavegadores  != null && !listaNavegadores.contains("VALOR_NO_ENCONTRADO")){
			StringTokenizer parser = new StringTokenizer(listaNavegadores , ",");

			while (parser.hasMoreTokens()) {

				NAVEGADORES_HABILITAR_SESIONES_ACTIVAS.add(parser.nextToken());
			}
		}
	}

	/**
	 * An unrecognised User-Agent yields a null label, which is never in the tokenized list, so the
	 * result is false.
	 */
	private boolean habilitarControlSesionesNavegador (String navegador){
		boolean habilitar=false;
		if (NAVEGADORES_HABILITAR_SESIONES_ACTIVAS.contains(navegador)){
			habilitar=true;
		}
		return habilitar;
	}

	/**
	 * Takes the application from the first path segment, e.g. "/administracion/x.action" gives
	 * "administracion". A segment that is not registered, such as "inicio", is replaced by the
	 * Aplicacion_escritorio property. The result is true only when one of the user's applications
	 * has exactly that name; a null user or a null application list gives false.
	 */
	private boolean usuarioLogadoAplicacion(String urlPeticion, UsuarioWeb usuario){
		String aplicacion = "";
		aplicacion = obtenerAplicacion(urlPeticion);

		if (!APLICACIONES_REGISTRADAS.contains(aplicacion))
			aplicacion = Resources.getPropiedad("Aplicacion_escritorio");

		if (usuario != null && usuario.getAplicaciones() != null){
			for (IAplicacion aplicacionObj : usuario.getAplicaciones()){
				if (aplicacion.equals(aplicacionObj.getNombre()))
					return true;		
			}
		}

		return false;
	}

	/**
	 * Suffix match on "." + extension: with "css", "/a/b.css" matches but "/a/bcss" does not. An
	 * empty list gives false.
	 */
	private boolean extensionSoportada(String peticion, List<String> extensiones){

		for (String extension : extensiones){

			if (peticion.endsWith("." + extension))
				return true;
		}

		return false;
	}

	/**
	 * Inserts the current installation name after the "/instalaciones" segment and forwards there,
	 * adding a random id parameter. For example, "/estilos/instalaciones/main.css" with
	 * installation X becomes "/estilos/instalaciones/X/main.css?id=0.42...". Returns true whenever
	 * the segment is found, even if the forward throws, so the caller does not pass the request to
	 * Struts as well.
	 */
	private boolean forwarding(HttpServletRequest request, HttpServletResponse response, String peticion){

		boolean ok = false;
		int posicion = peticion.indexOf("/instalaciones");
		if (posicion != -1){
			posicion = posicion +  "/instalaciones".length();

			String primeraCadena = peticion.substring(0, posicion);
			// Skips the one character after the segment, expected to be the slash before the rest
			// of the path.
			String segundaCadena = peticion.substring(posicion + 1);
			String nombreInstalacion = "";

			if (request.getSession().getAttribute("usuario_en_sesion") != null){
				UsuarioWeb usuario = (UsuarioWeb)request.getSession().getAttribute("usuario_en_sesion");
				IInstalacion instalacion = usuario.getInstalacion();
				if (instalacion != null)
					nombreInstalacion = instalacion.getNombre();
				else
					nombreInstalacion = "DEFAULT";
			} else {
				// DEFAULT is used when no user is in session or the user has no installation.
				nombreInstalacion = "DEFAULT";
			}

			StringBuilder destino = new StringBuilder(primeraCadena);
			destino.append("/");
			destino.append(nombreInstalacion);
			destino.append("/");
			destino.append(segundaCadena);

			Random ran = new Random(System.currentTimeMillis());
			String encoding = "";
			try {
				// A new seeded random value is URL-encoded and becomes the id parameter, so each
				// forward carries a different query string.
				encoding = URLEncoder.encode(new Double(ran.nextDouble()).toString(), "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

			RequestDispatcher dispatcher = request.getRequestDispatcher(destino.toString() + "?id=" + encoding);
			if (dispatcher != null){
				try {
					dispatcher.forward(request, response);
				} catch (ServletException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			ok = true;
		}

		return ok;
	}

	/**
	 * Uses the same rule as forwarding: the session user's installation name, or DEFAULT when
	 * there is no user or no installation.
	 */
	private String obtenerInstalacionActual(HttpServletRequest request){

		if (request.getSession().getAttribute("usuario_en_sesion") != null){
			UsuarioWeb usuario = (UsuarioWeb)request.getSession().getAttribute("usuario_en_sesion");
			if (usuario.getInstalacion() != null)
				return usuario.getInstalacion().getNombre();
			else
				return "DEFAULT";

		} else {
			return "DEFAULT";
		}
	}

	@Override
	public void doFilter(ServletRequest req, ServletResponse res,FilterChain chain)
	throws IOException, ServletException {

		HttpServletRequest httpRequest = null;
		HttpServletResponse httpResponse = null;
		// The servlet API needs the encoding set before any parameter is read, so UTF-8 is applied
		// here, ahead of the getParameter calls below.
		if (req instanceof HttpServletRequest) {
			httpRequest = (HttpServletRequest) req;			
			httpRequest.setAttribute("ContentType","application/x-www-form-urlencoded; charset=UTF-8");
			httpRequest.setCharacterEncoding("UTF-8");
			httpResponse = (HttpServletResponse) res;			
		}		
		// getSession() creates a session when none exists, so every request that gets this far has
		// one.
		HttpSession session = httpRequest.getSession();
		String rutaInicio = Resources.getPropiedad("PROTOCOLO") + "://" + httpRequest.getServerName() + ":" + httpRequest.getServerPort() + httpRequest.getContextPath();
		String peticion = httpRequest.getServletPath();

		UsuarioWeb usuarioWeb = null;

		usuarioWeb = (UsuarioWeb)session.getAttribute("usuario_en_sesion");
		String referer = httpRequest.getHeader("Referer");
		
		// One-shot flags set during the IE /DatosTicket flow below; each one lets one page through
		// the no-Referer check and is then removed.
		String habilitarIndicarProcedimientoFirma= (String)session.getAttribute("habilitarIndicarProcedimientoFirma");
		String habilitarIndicarDNI= (String)session.getAttribute("habilitarIndicarDNI");
		String habilitarCrearMenuList= (String)session.getAttribute("habilitarCrearMenuList");
		String habilitarCrearMenuClasico= (String)session.getAttribute("habilitarCrearMenuClasico");
		String habilitarCrearMenuPersonalizado= (String)session.getAttribute("habilitarCrearMenuPersonalizado");
		String habilitarCrearMenuPersonalizadoUno= (String)session.getAttribute("habilitarCrearMenuPersonalizadoUno");
		String habilitarMenuInstalacion=(String)session.getAttribute("habilitarMenuInstalacion");
		
		String navigator = httpRequest.getHeader("User-Agent");
		String navegadorUtilizado=null;
		boolean esIE=false;
		
		// The tests run in order. MSIE is checked first, and Chrome only when Firefox is absent.
		// Any other agent leaves navegadorUtilizado null.
		if(navigator!=null){
			if(navigator.indexOf ("MSIE") != -1){
				esIE=true;
				navegadorUtilizado="IE";
			}else{
				if(navigator.indexOf ("Firefox") != -1){
					navegadorUtilizado="FIREFOX";
				}else{	
					if(navigator.indexOf ("Chrome") != -1){
						navegadorUtilizado="CHROME";
					}else{
						if(navigator.indexOf ("Opera") != -1){
							navegadorUtilizado="OPERA";
						}
					}
				}
			}
		}
		
		boolean habilitarControlSesion=this.habilitarControlSesionesNavegador(navegadorUtilizado);
		if (habilitarControlSesion){
			
			// Only requests with no Referer that do not look like static resources are checked.
			// The tests are substring matches, so any path containing "htm", "css" or "png"
			// anywhere, or ending in "js", is exempt.
			if (referer == null && !peticion.contains("favicon.ico") && !peticion.contains("favicon.png") && !peticion.contains("html") && !peticion.contains("htm") && !peticion.contains("css") && !peticion.endsWith("js") && !peticion.contains("jpeg") && !peticion.contains("jpg") && !peticion.contains("gif") && !peticion.contains("bmp") && !peticion.contains("png")) {
				
				// For IE, a page whose flag is still "true" is let through once and its flag is
				// cleared, along with related flags, so a second direct hit falls through to the
				// entry-point checks.
				if (esIE && peticion.equals("/inicio/indicarProcedimientoFirma.action") && habilitarIndicarProcedimientoFirma!=null && habilitarIndicarProcedimientoFirma.equals("true")){
					session.removeAttribute("habilitarIndicarProcedimientoFirma");
				}else{
					if (esIE && peticion.equals("/inicio/indicarDNI.action") && habilitarIndicarDNI!=null && habilitarIndicarDNI.equals("true")){
						session.removeAttribute("habilitarIndicarDNI");
						session.removeAttribute("habilitarCrearMenuList");
						session.removeAttribute("habilitarCrearMenuClasico");
						session.removeAttribute("habilitarCrearMenuPersonalizado");
						session.removeAttribute("habilitarCrearMenuPersonalizadoUno");
						session.removeAttribute("habilitarMenuInstalacion");
					}else{
						if (esIE && peticion.equals("/inicio/crearMenuList.action") && habilitarCrearMenuList!=null && habilitarCrearMenuList.equals("true")){
							session.removeAttribute("habilitarIndicarDNI");
							session.removeAttribute("habilitarCrearMenuList");
						}else{
							if (esIE && peticion.equals("/inicio/crearMenuClasico.action") && habilitarCrearMenuClasico!=null && habilitarCrearMenuClasico.equals("true")){
								session.removeAttribute("habilitarCrearMenuClasico");
								session.removeAttribute("habilitarCrearMenuPersonalizado");
								session.removeAttribute("habilitarCrearMenuPersonalizadoUno");
							}else{
								if (esIE && peticion.equals("/inicio/crearMenuPersonalizado.action") && habilitarCrearMenuPersonalizado!=null && habilitarCrearMenuPersonalizado.equals("true")){
									session.removeAttribute("habilitarCrearMenuClasico");
									session.removeAttribute("habilitarCrearMenuPersonalizado");
									session.removeAttribute("habilitarCrearMenuPersonalizadoUno");
								}else{
									if (esIE && peticion.equals("/inicio/crearMenuPersonalizadoUno.action") && habilitarCrearMenuPersonalizadoUno!=null && habilitarCrearMenuPersonalizadoUno.equals("true")){
										session.removeAttribute("habilitarCrearMenuClasico");
										session.removeAttribute("habilitarCrearMenuPersonalizado");
										session.removeAttribute("habilitarCrearMenuPersonalizadoUno");
									}else{
										if (esIE && peticion.equals("/menuInicio/menuInstalacion.jsp") && habilitarMenuInstalacion!=null && habilitarMenuInstalacion.equals("true")){
											session.removeAttribute("habilitarMenuInstalacion");
										}else{
										
											
											// Lists the entry points allowed without a Referer. A
											// logged-in user hitting one of them is sent to
											// ErrorSesionIniciada.jsp, except for that page itself
											// and paths containing /WebServices.
											if (peticion.equals("/inicio.action")|| peticion.equals("/inicio/seleccionarInstalacion.jsp") || peticion.equals("/inicio/ErrorSesionIniciada.jsp") ||  peticion.equals("/inicio/seleccionarSistema.jsp") || peticion.equals("/administracion/inicioAdministracion.action") ||  peticion.equals("/administracion/accederAdministracionFirma.action") || peticion.equals("/inicio/indicarProcedimientoFirma.action") || peticion.equals("/inicio/login.jsp") || peticion.equals("/inicio/indicarInstalacion.action")||  peticion.equals("/administracion/login.jsp") || peticion.equals("/administracion/tr_autenticar_firma.jsp") || peticion.contains("/WebServices") || peticion.contains("/DatosTicket")){
												if (usuarioWeb!=null && !peticion.equals("/inicio/ErrorSesionIniciada.jsp") && !peticion.contains("/WebServices")){
							       	rutaInicio = rutaInicio + "/inicio/ErrorSesionIniciada.jsp";
									httpResponse.sendRedirect(rutaInicio);
									return;
												}else{
													// An anonymous IE request to /DatosTicket sets all
													// seven one-shot flags that the branches above
													// consume.
													if (usuarioWeb==null && peticion.contains("/DatosTicket") && esIE ){
														 session.setAttribute("habilitarIndicarProcedimientoFirma","true");
														 session.setAttribute("habilitarIndicarDNI","true");
														 session.setAttribute("habilitarCrearMenuList","true");
														 session.setAttribute("habilitarCrearMenuClasico","true");
														 session.setAttribute("habilitarCrearMenuPersonalizado","true");
														 session.setAttribute("habilitarCrearMenuPersonalizadoUno","true");
														 session.setAttribute("habilitarMenuInstalacion","true");
													}
												}
											}else{
												// Any other page requested without a Referer is
												// redirected to the error page, whether or not a
												// user is logged in.
												rutaInicio = rutaInicio + "/inicio/ErrorSesionIniciada.jsp";
												httpResponse.sendRedirect(rutaInicio);
												return;
											}
										}
										
									}
								}
							}
						}
					}
				}
			}
		}
		
		
		// Routing compares the last path segment with the configured names. Names listed under
		// sin_filtro skip Struts and go straight down the chain.
		if (PETICIONES_SIN_FILTRO != null && PETICIONES_SIN_FILTRO.contains(obtenerNombreJSP(peticion))){
			chain.doFilter(req, res);

		} else if ((PETICIONES_NO_FILTRABLES_JSP != null && PETICIONES_NO_FILTRABLES_JSP.contains(obtenerNombreJSP(peticion))) ||
			(PETICIONES_NO_FILTRABLES_ACTION != null && PETICIONES_NO_FILTRABLES_ACTION.contains(obtenerNombreJSP(peticion))) || 
			(!extensionSoportada(peticion, EXTENSIONES_SOPORTADAS))) {

			// Names in either no-filter list, and any path whose extension is not in
			// extensiones_soportadas, reach Struts with no authentication check, after the path is
			// recorded as paginaActual.
			httpRequest.getSession().setAttribute("paginaActual", peticion);
			super.doFilter(req, res, chain);
		
			
		} else if (EXTENSIONES_ESTILO != null && extensionSoportada(peticion, EXTENSIONES_ESTILO)){

			boolean ok = false;
			// Style files are forwarded into the installation folder unless the path already
			// contains the installation name as a substring, e.g. "DEFAULT". If no forward was
			// made, Struts handles the request, with the id parameter copied into a request
			// attribute.
			String instalacionActual = obtenerInstalacionActual(httpRequest);				
			if (!peticion.contains(instalacionActual))
				ok = forwarding(httpRequest, httpResponse, peticion);

			if (!ok){
				httpRequest.getSession().setAttribute("paginaActual", peticion);
				req.setAttribute("id", req.getParameter("id"));
				super.doFilter(req, res, chain);
			}
				
		} else if (usuarioLogadoAplicacion(peticion, usuarioWeb)){

			// The user is authenticated for the application in the path, so Struts handles the
			// request.
			super.doFilter(req, res, chain);
					
		} else if (httpRequest.getParameter("eliminarTarea") != null
				&& httpRequest.getParameter("eliminarTarea").equals("eliminarTarea")) {
				
			// A request with eliminarTarea=eliminarTarea reaches Struts even without an
			// authenticated user.
			super.doFilter(req, res, chain);
			
		} else {
			String instalacion = "";
			String aplicacion = "";

			aplicacion = obtenerAplicacion(peticion);

			if (!"".equals(instalacion)){
				rutaInicio = rutaInicio + "/instalacion";
			}
			// An unauthenticated request is redirected to inicioAdministracion.action under the
			// application segment when that segment equals the ADMINISTRACION property, and to
			// indicarInstalacion.action otherwise, both with error=noAutenticado.
			String sAplicacionAdministracion=Resources.getPropiedad("ADMINISTRACION");		
			if(sAplicacionAdministracion.equals(aplicacion)){			
				rutaInicio = rutaInicio + "/" + aplicacion + "/" + "inicioAdministracion.action?error=noAutenticado";
			}else{
				rutaInicio = rutaInicio + "/inicio/indicarInstalacion.action?error=noAutenticado";
			}

			httpResponse.sendRedirect(rutaInicio);
		}
	}

	/**
	 * Returns the text after the last slash, e.g. "/inicio/login.jsp" gives "login.jsp". A path
	 * without a slash is returned whole, and null or empty gives "".
	 */
	private static String obtenerNombreJSP(String url) {

		String result = "";

		if (url != null && !"".equals(url)) {
			result = url.substring(url.lastIndexOf('/') + 1, url.length());
		}
		return result;
	}

	/**
	 * Returns the text between the leading character and the next slash, e.g. "/inicio/login.jsp"
	 * gives "inicio" and "/login.jsp" gives "login.jsp"; null or empty gives "".
	 */
	private static String obtenerAplicacion(String url){

		try{
			String result = "";

			if (url != null && !"".equals(url)) {

				if(url.substring(1).indexOf("/")!=-1){
					result = url.substring(1).substring(0,url.substring(1).indexOf("/"));
				} else {
					result = url.substring(1);
				}
			}
			return result;
		}
		catch (StringIndexOutOfBoundsException e) {
			return "";
		}
	}
}
