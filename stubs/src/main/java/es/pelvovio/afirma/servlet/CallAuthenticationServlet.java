// Stand-in for the @firma sign-in servlet: instead of a certificate ticket exchange it signs in with a
// test certificate, afirma/certificado-<name>.properties, the name given by the system property
// afirma.certificado (default "prueba", TRAMITA1's; "administrador" is ADMIN's), and returns to the application.
package es.pelvovio.afirma.servlet;

import es.pelvovio.afirma.authentication.TicketClientBuilder;
import es.pelvovio.afirma.authentication.beans.CertificateInfo;
import es.pelvovio.afirma.authentication.beans.ResultAuthenticationBean;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Autenticación con certificado. Deja en sesión el resultado y redirige a la URL de vuelta configurada.
 */
public class CallAuthenticationServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	/** Atributo de sesión donde se deja el resultado de la autenticación. */
	private static final String SESION_RESPUESTA = "afirma_authentication_client_response";

	/** Clave de configuración de la URL de vuelta a la aplicación. */
	private static final String URL_VUELTA = "afirma.tickets.url.app";

	/** Propiedad del sistema que elige el certificado de pruebas (afirma/certificado-<nombre>.properties). */
	private static final String PROPIEDAD_CERTIFICADO = "afirma.certificado";

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		processRequest(request, response);
	}

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		processRequest(request, response);
	}

	public void processRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		Properties configuracion = TicketClientBuilder.getConfiguration();
		String urlVuelta = configuracion != null ? configuracion.getProperty(URL_VUELTA) : null;
		if (urlVuelta == null) {
			throw new ServletException("Cliente de autenticación sin configurar");
		}
		ResultAuthenticationBean resultado;
		String fichero = "afirma/certificado-" + System.getProperty(PROPIEDAD_CERTIFICADO, "prueba") + ".properties";
		InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(fichero);
		if (in == null) {
			resultado = new ResultAuthenticationBean(false, "No se encuentra " + fichero, null);
		} else {
			Properties certificado = new Properties();
			try {
				certificado.load(new InputStreamReader(in, "UTF-8"));
			} finally {
				in.close();
			}
			List<CertificateInfo> datos = new ArrayList<CertificateInfo>();
			for (String campo : certificado.stringPropertyNames()) {
				datos.add(new CertificateInfo(campo, certificado.getProperty(campo)));
			}
			resultado = new ResultAuthenticationBean(true, "Autenticación correcta con el certificado de pruebas", datos);
		}
		request.getSession().setAttribute(SESION_RESPUESTA, resultado);
		response.sendRedirect(urlVuelta);
	}
}
