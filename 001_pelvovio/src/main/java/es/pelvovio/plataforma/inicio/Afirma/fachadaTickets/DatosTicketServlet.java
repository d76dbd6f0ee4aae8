package es.pelvovio.plataforma.inicio.Afirma.fachadaTickets;

import es.pelvovio.afirma.authentication.beans.ResultAuthenticationBean;
import es.pelvovio.plataforma.inicio.Afirma.IntegracionAfirma;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Esta clase funciona como callback de la autenticación con un certificado
 * software. Recupera de la sesión el resultado de la autenticación de @firma,
 * guarda en sesión el NIF del responsable del certificado y redirige a la zona
 * de acceso correspondiente, o a la página de error si la autenticación falla.
 */
public class DatosTicketServlet extends HttpServlet {

    private static final long serialVersionUID = 7233292224340697446L;

    /** Log de la classe. */
    private static Logger log = LogManager.getLogger(DatosTicketServlet.class);

    private static ServletContext sc;

    /** {@inheritDoc} */
    @Override
    public void destroy() {
    }

    /** {@inheritDoc} */
    @Override
    public final void init(final ServletConfig config) throws ServletException {
        super.init(config);
        // Set the servlet context
        sc = config.getServletContext();
    }

    /** {@inheritDoc} */
    @Override
    protected void doGet(final HttpServletRequest request, final HttpServletResponse response) throws ServletException,
            IOException {
        // GET and POST are handled identically.
        processRequest(request, response);
    }

    /** {@inheritDoc} */
    @Override
    protected void doPost(final HttpServletRequest request, final HttpServletResponse response)
            throws ServletException, IOException {
        processRequest(request, response);
    }

    /**
     * Recupera una estructura especial que contiene un ticket de autenticación y la información obtenida de un
     * certificado.
     */
    @SuppressWarnings({
            "unchecked", "rawtypes"
    })
    protected void processRequest(final HttpServletRequest request, final HttpServletResponse response)
            throws ServletException, IOException {
        String jspError = null;
        String redireccion = null;

        try {

            // SolicitarTicketServlet sets this zone. Any value other than "administracion",
            // including a missing one, sends the user to the inicio pages.
            final String modo = (String) request.getSession().getAttribute("zonaAccesoCertificado");
            if (modo != null && modo.equals("administracion")) {
                jspError = IntegracionAfirma.getContextPathCompleto(request)
                        + "administracion/errorAccesoCertificado.action";

                redireccion = IntegracionAfirma.getContextPathCompleto(request)
                        + "administracion/accederAdministracionFirma.action";
            } else {
                jspError = IntegracionAfirma.getContextPathCompleto(request) + "inicio/errorAccesoCertificado.action";

                redireccion = IntegracionAfirma.getContextPathCompleto(request)
                        + "inicio/indicarProcedimientoFirma.action";
            }

            // Obtenemos el bean que contiene el resultado de la operación.
            final ResultAuthenticationBean result = (ResultAuthenticationBean) request.getSession().getAttribute(
                    IntegracionAfirma.SESION_RESPUESTA_AUTH);
            // No result in the session means no @firma response arrived for this session, so the
            // user goes to the error page.
            if (result != null) {
                if (result.isValidTicket()) {
                    // Si el ticket es válido, se almacena en sesión el NIF del responsable del certificado
                    log.info(result.getResultDescription());

                    // The NIF can be null when the certificate has no NIFResponsable entry. It is
                    // still stored under "txtDni" and the redirect to the access page still
                    // happens.
                    final String nifResponsable = IntegracionAfirma.mapearDatosCertificado(result.getCertificateData());
                    request.getSession().setAttribute("txtDni", nifResponsable);

                    response.sendRedirect(redireccion);

                } else {
                    // An invalid ticket is only logged with @firma's description before
                    // redirecting to the zone's error page.
                    log.error(result.getResultDescription());
                    response.sendRedirect(jspError);
                }
            } else {
                final String msg = "No se ha podido recuperar ningún objeto de respuesta de @firma. La autenticación es imposible";
                log.error(msg);
                response.sendRedirect(jspError);
            }

        } catch (final Exception e) {
            // Exceptions, including those from mapping the certificate data, end at the error page
            // of the zone chosen above.
            log.error(e);
            response.sendRedirect(jspError);
        }
    }

}
