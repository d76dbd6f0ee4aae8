package es.pelvovio.plataforma.gestionMenu;

import com.opensymphony.xwork2.ActionSupport;

import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.service.menu.IGestionMenuService;
import es.pelvovio.plataforma.web.UsuarioWeb;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.interceptor.ServletResponseAware;
import org.apache.struts2.interceptor.SessionAware;

/**
 * Clase que contiene los métodos encargados de realizar todas las acciones
 * relacionadas con los menus.
 * 
 * 
 */
public class GestionMenuAction extends ActionSupport implements
		SessionAware, ServletResponseAware {

	/**
	 * Sesión del usuario
	 */
	private Map sesion;

	/**
	 * Response de Struts.
	 */
	private HttpServletResponse response;

	/**
	 * Nombre del menu que se desea crear.
	 */
	private String nombreMenu;

	/**
	 * Servicio de menu.
	 */
	private IGestionMenuService menuService;

	/**
	 * Método encargado de buscar el menú indicado y preparar la respuesta
	 * XML, si hay un usuario en sesión.
	 * 
	 * @return Devuelve siempre la cadena "success".
	 */
	public String crearMenu() {
		// Struts fills the session map through setSession before the action runs. If there is no
		// "usuario_en_sesion" entry, nothing is looked up or written.
		UsuarioWeb usuarioSesion = (UsuarioWeb) sesion.get("usuario_en_sesion");
		if (usuarioSesion != null) {
			try {

				// If this throws a BusinessException, the header setup and writer below are
				// skipped.
				menuService.buscarMenuPorNombre(nombreMenu);

				// Encoding and content type are set before getWriter(), because the servlet API
				// ignores charset changes once the writer has been obtained.
				response.setCharacterEncoding("UTF-8");
				response.setContentType("text/xml");

				// The writer is flushed and closed without any body being written, so the client
				// gets an empty text/xml response.
				PrintWriter writer = response.getWriter();
				writer.flush();
				writer.close();

			} catch (IOException e) {
				// Errors are only printed, and the action still returns "success".
				e.printStackTrace();
			} catch (BusinessException e) {
				e.printStackTrace();
			}
		}
		// Returned on every path, including when no user is in session.
		return "success";
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * org.apache.struts2.interceptor.SessionAware#setSession(java.util.Map)
	 */
	public void setSession(Map session) {
		this.sesion = session;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * org.apache.struts2.interceptor.ServletResponseAware#setServletResponse
	 * (javax.servlet.http.HttpServletResponse)
	 */
	public void setServletResponse(HttpServletResponse response) {
		this.response = response;
	}

	/**
	 * Devuelve el nombre del menú asociado a la acción.
	 * 
	 * @return nombreMenu Nombre del menú.
	 */
	public String getNombreMenu() {
		return nombreMenu;
	}

	/**
	 * Modifica el nombre del menú asociado a la acción.
	 * 
	 * @param nombreMenu
	 *            Nombre del menú.
	 */
	public void setNombreMenu(String nombreMenu) {
		this.nombreMenu = nombreMenu;
	}

	/**
	 * @return the menuService
	 */
	public IGestionMenuService getMenuService() {
		return menuService;
	}

	/**
	 * @param menuService the menuService to set
	 */
	public void setMenuService(IGestionMenuService menuService) {
		this.menuService = menuService;
	}

}
