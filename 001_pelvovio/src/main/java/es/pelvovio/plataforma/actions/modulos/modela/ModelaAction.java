/*
 * Struts action whose modela method always returns "success"; setSession stores the session map it
 * receives.
 */
package es.pelvovio.plataforma.actions.modulos.modela;

import java.util.Map;

import org.apache.struts2.interceptor.SessionAware;

public class ModelaAction implements SessionAware {

	private Map session;
	
	
	public String modela() {
		return "success";
	}
	

	public void setSession(Map session) {
		this.session = session;
	}
	

	
}
