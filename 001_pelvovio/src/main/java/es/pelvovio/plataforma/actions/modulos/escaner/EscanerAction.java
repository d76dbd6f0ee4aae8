/*
 * Struts action whose one method always returns "success", so the configured result for that name
 * is rendered.
 */
package es.pelvovio.plataforma.actions.modulos.escaner;

import com.opensymphony.xwork2.ActionSupport;

public class EscanerAction extends ActionSupport{

	private static final long serialVersionUID = -2385639513803983081L;
	
	public String escaner(){
		return "success";
	}

}
