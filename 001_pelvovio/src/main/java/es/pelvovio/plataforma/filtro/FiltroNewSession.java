/*
 * Replaces the HTTP session with a new one, with a new id, on two requests, then passes every
 * request down the chain. For /inicio/crearMenuList.action, unless invalidarSession is "false",
 * all attributes are copied into the new session. For /inicio/indicarInstalacion.action with
 * salir=1, the old attributes are discarded. Only sessions that are not new are replaced; other
 * paths and non-HTTP requests pass through unchanged.
 */
package es.pelvovio.plataforma.filtro;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FiltroNewSession implements Filter {

	private Log log = LogFactory.getLog(FiltroNewSession.class);

	@Override
	public void destroy() {

	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {
		if (request instanceof HttpServletRequest) {
			HttpServletRequest httpRequest=(HttpServletRequest)request;
			String invalidar = httpRequest.getParameter("invalidarSession");
			String salir = httpRequest.getParameter("salir");
			String peticion=httpRequest.getServletPath();
			if (peticion.equals("/inicio/crearMenuList.action")) {
				if(invalidar==null || !invalidar.equals("false")){
					// isNew() skips a session created during this same request, which has nothing
					// to carry over.
					if(httpRequest.getSession()!=null && !httpRequest.getSession().isNew()){
						HttpSession session = httpRequest.getSession();
						log.info("Antigua sesion:" + session.getId());
						// Each attribute is copied out and removed before invalidate, then set
						// again on the new session, so the user's state survives while the session
						// id changes.
						HashMap<String,Object> old = new HashMap<String,Object>();
						Enumeration<String> keys = session.getAttributeNames();
						while (keys.hasMoreElements())
						{
						    String key = keys.nextElement();
						    old.put(key, session.getAttribute(key));
						    session.removeAttribute(key);
						}
						httpRequest.getSession().invalidate();
						session = httpRequest.getSession(true);
						log.info("Nueva sesion:" + httpRequest.getSession().getId());
						for (Map.Entry<String, Object> entry : old.entrySet()) {							
						    session.setAttribute(entry.getKey(), entry.getValue());
						}						
					}
				}
			}else{
				if(peticion.equals("/inicio/indicarInstalacion.action") && salir!=null && salir.equals("1")){
					if(httpRequest.getSession()!=null && !httpRequest.getSession().isNew()){
						HttpSession session = httpRequest.getSession();
						log.info("Antigua sesion:" + session.getId());
						// No attributes are copied here, so the replacement session starts empty.
						httpRequest.getSession().invalidate();
						session = httpRequest.getSession(true);
						log.info("Nueva sesion:" + httpRequest.getSession().getId());
					}
				}
			}
		}		
		// Every request continues down the chain, including after a session swap.
		chain.doFilter(request, response); 
	}

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
	}
}
