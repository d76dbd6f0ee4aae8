/*
 * Handles requests routed to the error page and turns them into a redirect to the shared error
 * JSP, carrying a generated code and a readable description in the query string. When the request
 * names the task-deletion error, a fixed description is used. Otherwise the servlet reads the
 * exception and status code the container stored on the request and asks the error-control service
 * for a matching description. Every branch that builds a description also logs it through the log
 * service with the same code. The redirect then points at the same JSP.
 */
package es.pelvovio.plataforma.servlets;

import es.pelvovio.plataforma.controlErrores.ControlErrores;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.service.controlErrores.IControlErroresService;
import es.pelvovio.plataforma.service.log.ILogData;
import es.pelvovio.plataforma.util.Resources;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.GregorianCalendar;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.context.ContextLoader;

public class TratamientoErroresServlet extends HttpServlet {

	private static final long serialVersionUID = -3822890191653059736L;

	public void doGet(HttpServletRequest request, HttpServletResponse response) {
		doPost(request,response);
	}
	
	public void doPost(HttpServletRequest request, HttpServletResponse response) {
		String descripcionError = "";
		String codError = "";
		String ruta = Resources.getPropiedad("URL_ESCRITORIO");

		String id = request.getParameter("id");
		// Error producido al borrar una tarea
		if (id != null && "errorTarea".equals(id)){
			descripcionError = "Se ha producido un error en el proceso de borrado de la tarea.";

			// The current time in milliseconds serves as the error code, so the logged line and
			// the page shown to the user carry the same value.
			codError = String.valueOf(new GregorianCalendar().getTimeInMillis());

			// The accented letters are written as Unicode escapes, so the log text does not depend
			// on the source file's encoding.
			String respuesta = "C\u00f3digo error: " + codError + " "
			+ "Descripci\u00f3n: " + descripcionError;

			ILogService logService = (ILogService) ContextLoader.getCurrentWebApplicationContext().getBean("logService");
			logService.crearLog(respuesta, false, ILogData.ERROR);			

			// A trailing slash is added only when missing, so "/escritorio" and "/escritorio/"
			// both lead to "/escritorio/error/error500.jsp".
			if (!ruta.endsWith("/")) {
				ruta = ruta + "/";
			}
			try {
				// The description is URL-encoded as UTF-8, so its spaces become '+' and accented
				// letters become percent sequences inside the desc parameter.
				String destination = ruta + "error/error500.jsp?cod=" + codError
						+ "&desc=" + URLEncoder.encode(descripcionError, "UTF-8");

				response.sendRedirect(response.encodeRedirectURL(destination));

			} catch (IOException e1) {
				e1.printStackTrace();
			}

		}else{
			// Control Errores de Sta
			IControlErroresService controlErroresService = (IControlErroresService) ContextLoader
			.getCurrentWebApplicationContext().getBean(
					"ControlErroresService");

			ControlErrores error = null;
			// These are the standard request attributes a servlet container sets when it forwards
			// to an error page.
			Throwable throwable = (Throwable) request.getAttribute("javax.servlet.error.exception");
			Integer statusCode = (Integer) request.getAttribute("javax.servlet.error.status_code");

			if ((throwable != null)) {
				if (statusCode != null) {
					// When the container supplied a status code, the lookup uses that code as
					// text, for example "404", and the exception's causes are not examined.
					error = controlErroresService.obtenerErrorPorCodigo(statusCode.toString());
				}else if (error == null && throwable.getCause() != null) {
					// Se busca el error a partir del tipo de la causa de la excepcion
					if (throwable.getCause().getMessage() != null) {
						// When the cause has a message, the lookup uses the cause's own cause; if
						// there is none, error stays null and the fallback description below is
						// used.
						if (throwable.getCause().getCause() != null) {
							Throwable exceptionType = throwable.getCause().getCause();
							error = controlErroresService.obtenerError(exceptionType.toString());
						}	
					} else{
						Throwable exceptionType = throwable.getCause();
						error = controlErroresService.obtenerError(exceptionType.toString());
					}
				}

				if (error != null) {
					descripcionError = error.getDescripcionError();
					codError = String.valueOf(new GregorianCalendar().getTimeInMillis());
				} else {
					// This fallback is used whenever no error entry matched, whatever the
					// exception was.
					descripcionError = "No existe el fichero que ha sido solicitado";
					codError = String.valueOf(new GregorianCalendar().getTimeInMillis());
				}

				String respuesta = "C\u00f3digo error: " + codError + " "
				+ "Descripci\u00f3n: " + descripcionError;

				ILogService logService = (ILogService) ContextLoader.getCurrentWebApplicationContext().getBean("logService");
				logService.crearLog(respuesta, false, ILogData.ERROR);
			}

			// This redirect runs even when the request carried no exception; in that case cod and
			// desc go out as empty strings and nothing is logged.
			if (!ruta.endsWith("/")) {
				ruta = ruta + "/";
			}
			try {
				String destination = ruta + "error/error500.jsp?cod=" + codError
				+ "&desc=" + URLEncoder.encode(descripcionError, "UTF-8");

				response.sendRedirect(response.encodeRedirectURL(destination));

			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}

}
