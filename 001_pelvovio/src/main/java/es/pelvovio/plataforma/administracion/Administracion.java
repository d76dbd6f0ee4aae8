/*
 * Struts 2 action for administration screens that carries login fields, an uploaded module file
 * with its content type and file name, an error list and the "trewa.conf.perfiles.default" bundle.
 * inicio() only returns SUCCESS.
 */
package es.pelvovio.plataforma.administracion;

import com.opensymphony.xwork2.ActionSupport;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

public class Administracion extends ActionSupport {

	private static final long serialVersionUID = 1L;

	/**
	 * Name and password start as empty strings, so their getters return "" rather than null until
	 * the request sets them.
	 */
	private String strNombre = "";
	private String strPassword = "";
	
	/**
	 * These fields follow the Struts file-upload naming. For the property fileNuevoModulo, the
	 * upload interceptor calls setFileNuevoModuloContentType and setFileNuevoModuloFileName.
	 * Renaming the property therefore means renaming all three setter and getter pairs together.
	 */
	private File fileNuevoModulo;
	private String contentType;
	private String nombreFicheroASubir;

	private List listErrores = new ArrayList();
	private final ResourceBundle rsbConfig = ResourceBundle.getBundle("trewa.conf.perfiles.default");

	public final String inicio() throws Exception {
		return SUCCESS;
	}

	public final String getStrNombre() {

		return strNombre;
	}

	public final void setStrNombre(String strNombre) {

		this.strNombre = strNombre;
	}

	public final String getStrPassword() {

		return strPassword;
	}

	public final void setStrPassword(String strPassword) {

		this.strPassword = strPassword;
	}

	public final void setFileNuevoModulo(File fileNuevoModulo) {
	
		this.fileNuevoModulo = fileNuevoModulo;
	}

	public File getFileNuevoModulo() {
		
		return fileNuevoModulo;
	}

	public void setFileNuevoModuloContentType(String contentType) {
		
		this.contentType = contentType;
	}

	public String getFileNuevoModuloContentType() {
		
		return contentType;
	}

	public void setFileNuevoModuloFileName(String nombreFicheroASubir) {
		
		this.nombreFicheroASubir = nombreFicheroASubir;
	}

	public String getFileNuevoModuloFileName() {
		
		return nombreFicheroASubir;
	}
	public String execute() {
		return null;
	}

	public List getListErrores() {
		return listErrores;
	}

	public void setListErrores(List listErrores) {
		this.listErrores = listErrores;
	}

	public ResourceBundle getRsbConfig() {
		return rsbConfig;
	}
}
