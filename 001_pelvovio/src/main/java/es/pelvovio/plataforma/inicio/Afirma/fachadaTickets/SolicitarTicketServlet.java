package es.pelvovio.plataforma.inicio.Afirma.fachadaTickets;

import es.pelvovio.afirma.servlet.CallAuthenticationServlet;
import es.pelvovio.plataforma.inicio.Afirma.IntegracionAfirma;
import es.pelvovio.plataforma.sistema.ISistema;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Esta clase funciona como punto de entrada al proceso de autenticación con un certificado
 * software. Una aplicación podría instar a autenticar a un usuario en su aplicación, invocando
 * a este servlet (SolicitarTicketServlet).
 * Este servlet registra en sesión la zona de acceso (administracion o inicio), inicializa el
 * cliente de autenticación de @firma y delega en CallAuthenticationServlet. Si se produce un
 * error, redirige a la página de error de la zona correspondiente.
 *
 */
@SuppressWarnings("serial")
public class SolicitarTicketServlet extends CallAuthenticationServlet
 {

	private static Logger logger = LogManager.getLogger(SolicitarTicketServlet.class);

    private static final long serialVersionUID =
                -7012974619331683718L;

    private static ServletContext sc;
    /** {@inheritDoc} */
    @Override
    public final void init(final ServletConfig config)
            throws ServletException {
        super.init(config);
        // Set the servlet context
        sc=config.getServletContext();
    }

    /**
     * {@inheritDoc}
     * Inicializa el cliente de autenticación y lanza la solicitud de un nuevo ticket de autenticación.
     */
    @Override
    public final void processRequest(final HttpServletRequest request, final HttpServletResponse response)
            throws ServletException, IOException {

        String jspError =null;

			try {
        // Only the exact parameter value "true" selects administration. The zone is stored in the
        // session so that DatosTicketServlet can choose matching redirects.
        String admin=request.getParameter("admin");
        if (admin!=null && admin.equals("true")){

                	//Si estamos en la opcion de administracion
            jspError=IntegracionAfirma.getContextPathCompleto(request)+"administracion/errorAccesoCertificado.action";

            request.getSession().setAttribute("zonaAccesoCertificado", "administracion");
        }
        else{
            jspError=IntegracionAfirma.getContextPathCompleto(request)+"inicio/errorAccesoCertificado.action";
            request.getSession().setAttribute("zonaAccesoCertificado", "inicio");
        }
        	// Without a definicionSistema in the session the administration zone takes the general
        	// settings; the desktop zone needs its system, so it ends on its error page.
        	ISistema sistema = (ISistema) request.getSession().getAttribute("definicionSistema");
        	if (sistema == null && !"true".equals(admin)) {
        		response.sendRedirect(jspError);
        		return;
        	}

                // This must run before super.processRequest, because it installs the
                // TicketClientBuilder configuration with return URLs built from this request.
                IntegracionAfirma.inicializarClienteAutenticacion(sistema,IntegracionAfirma.getContextPathCompleto(request));
                super.processRequest(request, response);

			} catch (Exception e) {
                // Any failure, whether in initialisation or in the inherited processing, redirects
                // to the error page of the zone chosen above.
                e.printStackTrace();
                response.sendRedirect(jspError);
			}

    }

}
