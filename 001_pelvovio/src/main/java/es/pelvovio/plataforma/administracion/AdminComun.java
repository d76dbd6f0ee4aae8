/*
 * Holds state shared by administration code: the result names "success", "error" and "login", the
 * "trewa.conf.perfiles.default" bundle, an error list, an error message and the current HTTP
 * request. It only stores and returns these values, and callers fill and read them.
 */
package es.pelvovio.plataforma.administracion;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

public class AdminComun{

	private final ResourceBundle rsbConfig = ResourceBundle.getBundle("trewa.conf.perfiles.default");
	private final String sEXITO = "success";
	private final String sERROR = "error";
	private final String sLOGIN = "login";
	/**
	 * The raw list is returned and replaced by reference, so anything added through
	 * getListErrores() changes this object's list.
	 */
	private List listErrores = new ArrayList();
    protected HttpServletRequest request = null;
    private String mensajeError = null;

	public final String getSEXITO() {
		return sEXITO;
	}

	public final String getSERROR() {
		return sERROR;
	}

	public final String getSLOGIN() {
		return sLOGIN;
	}

	public final List getListErrores() {
		return listErrores;
	}

	public final void setListErrores(List listErrores) {
		this.listErrores = listErrores;
	}

    /**
     * Writes the same field as setRequest. Unlike setRequest it is not final, so a subclass can
     * override it.
     */
    public void setServletRequest(HttpServletRequest request)
    {
        this.request = request;
    }

    public final HttpServletRequest getRequest() {
		return request;
	}

	public final void setRequest(HttpServletRequest request) {
		this.request = request;
	}
	public final ResourceBundle getRsbConfig() {
		return rsbConfig;
	}

	public final String getMensajeError() {
		return mensajeError;
	}

	public final void setMensajeError(String mensajeError) {
		this.mensajeError = mensajeError;
	}
}
