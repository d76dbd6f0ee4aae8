/*
 * Sends a PDF back as the HTTP response body, read from the URL in the RUTA_DOCUMENTO_FAQ
 * property. The request and response arrive through the Struts servlet-aware setters, and
 * iniciarFaq needs the response before it runs. iniciarFaq reads the whole resource into memory,
 * sets content-type and cache headers, then writes and closes the servlet output stream. On
 * failure it records which stage failed in two text flags that the view can read through getters,
 * and returns ERROR.
 */
package es.pelvovio.plataforma.actions.modulos.faq;

import es.pelvovio.plataforma.actions.ConfigurableAction;
import es.pelvovio.plataforma.util.Resources;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.apache.struts2.interceptor.ServletRequestAware;
import org.apache.struts2.interceptor.ServletResponseAware;

public class FaqAction extends ConfigurableAction  implements ServletResponseAware, ServletRequestAware{

	private static final long serialVersionUID = 1L;
	private HttpServletResponse response;
	private HttpServletRequest request;
	private String rutaFicheroPDF;
	//Errores en la descarga del fichero faq
	String errorObtenerFichero;
	/**
	 * Both flags hold the text "true" or "false", not booleans, and iniciarFaq resets both to
	 * "false" at the start of each call.
	 */
	String errorMostrarFichero;
	

	
	public String iniciarFaq(){
		errorObtenerFichero = "false";
		errorMostrarFichero = "false";
		// Obtenemos el path al fichero faq
		rutaFicheroPDF   =    Resources.getPropiedad("RUTA_DOCUMENTO_FAQ");
		try {
			// A malformed URL raises MalformedURLException, a subclass of IOException, so it sets
			// errorMostrarFichero rather than errorObtenerFichero.
			URL urlFaq = new URL(rutaFicheroPDF);
			// openStream throws FileNotFoundException when the target is absent, for example a
			// missing file: path or an HTTP 404, and that is what sets errorObtenerFichero.
			InputStream is = urlFaq.openStream();
			byte[]data= IOUtils.toByteArray(is);
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream( );
			byteArrayOutputStream.write(data);
			// Headers go before getOutputStream writes, because once the body is written the
			// response is committed and later headers are ignored.
			this.response.setContentType("application/pdf");
			this.response.setHeader("Cache-Control", "private");
			this.response.setHeader("Pragma", "private");
			
			ServletOutputStream ouputStream = response.getOutputStream();
			ouputStream.write(byteArrayOutputStream.toByteArray());
			ouputStream.flush();
			ouputStream.close();
			return SUCCESS;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			errorObtenerFichero = "true";
			return ERROR;
		} catch (IOException e) {
			e.printStackTrace();
			errorMostrarFichero = "true";
			return ERROR;
		}
		catch(Exception re){
			// Other exceptions, such as a null response field, return ERROR with both flags left
			// at "false".
			re.printStackTrace();
			return ERROR;
		}
	}
	
	

	/**
	 * @return the response
	 */
	public HttpServletResponse getResponse() {
		return response;
	}

	/**
	 * @param response the response to set
	 */
	public void setResponse(HttpServletResponse response) {
		this.response = response;
	}


	/**
	 * @return the rutaFicheroPDF
	 */
	public String getRutaFicheroPDF() {
		return rutaFicheroPDF;
	}



	/**
	 * @param rutaFicheroPDF the rutaFicheroPDF to set
	 */
	public void setRutaFicheroPDF(String rutaFicheroPDF) {
		this.rutaFicheroPDF = rutaFicheroPDF;
	}



	/**
	 * @return the errorObtenerFichero
	 */
	public String getErrorObtenerFichero() {
		return errorObtenerFichero;
	}



	/**
	 * @param errorObtenerFichero the errorObtenerFichero to set
	 */
	public void setErrorObtenerFichero(String errorObtenerFichero) {
		this.errorObtenerFichero = errorObtenerFichero;
	}



	/**
	 * @return the errorMostrarFichero
	 */
	public String getErrorMostrarFichero() {
		return errorMostrarFichero;
	}



	/**
	 * @param errorMostrarFichero the errorMostrarFichero to set
	 */
	public void setErrorMostrarFichero(String errorMostrarFichero) {
		this.errorMostrarFichero = errorMostrarFichero;
	}



	/**
	 * @param response
	 * @see org.apache.struts2.interceptor.ServletResponseAware#setServletResponse(javax.servlet.http.HttpServletResponse)
	 */
	public void setServletResponse(HttpServletResponse response) {
		// Writes the same field as setResponse, so whichever runs last decides the target
		// response.
		this.response = response;
		
	}



	/**
	 * @param request
	 * @see org.apache.struts2.interceptor.ServletRequestAware#setServletRequest(javax.servlet.http.HttpServletRequest)
	 */
	@Override
	public void setServletRequest(HttpServletRequest request) {
		this.request = request;
		
	}



	/**
	 * @return the request
	 */
	public HttpServletRequest getRequest() {
		return request;
	}



	/**
	 * @param request the request to set
	 */
	public void setRequest(HttpServletRequest request) {
		this.request = request;
	}
}
