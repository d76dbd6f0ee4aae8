/*
 * Exercises certificate login through the ticket servlets the way a browser would.
 * SolicitarTicketServlet is called first and, when the session has been prepared, redirects to
 * DatosTicket. DatosTicketServlet then redirects to the action that completes the login, on the
 * desktop or in administration. Every step shares one MockHttpSession, so each sees what earlier
 * steps stored, such as txtDni and zonaAccesoCertificado. Tests that put a
 * ResultAuthenticationBean under IntegracionAfirma.SESION_RESPUESTA_AUTH control which certificate
 * result DatosTicketServlet reads.
 */
package es.pelvovio.plataforma.inicio.Afirma.fachadaTickets;

import java.util.Collections;

import javax.servlet.http.HttpServlet;

import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;

import es.pelvovio.afirma.authentication.beans.CertificateInfo;
import es.pelvovio.afirma.authentication.beans.ResultAuthenticationBean;
import es.pelvovio.plataforma.PruebaAccion;
import es.pelvovio.plataforma.actions.administracion.AccesoAdministracionAction;
import es.pelvovio.plataforma.actions.inicio.InicioAction;
import es.pelvovio.plataforma.inicio.Afirma.IntegracionAfirma;
import es.pelvovio.plataforma.modulos.AccesoPT;
import es.pelvovio.plataforma.service.acceso.IAccesoService;
import es.pelvovio.plataforma.web.UsuarioWeb;

/**
 * Acceso con certificado digital por los tickets de @firma (A2), al escritorio y a la
 * administracion: peticion del ticket, vuelta de @firma con los datos del certificado y entrada.
 */
public class DatosTicketServletTest extends PruebaAccion {

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		// Entorno de desarrollo: el cliente de @firma no exige el almacen de confianza
		System.setProperty("estadoProyecto", "desarrollo");
	}

	public void testEntraEnElEscritorioConElCertificadoYElPuestoElegido() throws Exception {
		MockHttpSession sesion = new MockHttpSession();
		// The entry actions must run before the ticket request because they leave in the session
		// what SolicitarTicketServlet needs. The invalid-ticket test shows that an empty session
		// goes to the error page instead.
		assertEquals("dni", ejecutar("/inicio/indicarInstalacion.action", sesion));
		assertEquals("success", ejecutar("/inicio/indicarFirma.action", sesion));
		assertEquals("/SolicitarTicket", response.getRedirectedUrl());

		assertEquals("http://localhost:80/DatosTicket", llamar(new SolicitarTicketServlet(), "/SolicitarTicket", sesion, null));
		assertEquals("http://localhost:80/inicio/indicarProcedimientoFirma.action", llamar(new DatosTicketServlet(), "/DatosTicket", sesion, null));
		assertEquals("12345678Z", sesion.getAttribute("txtDni"));

		// The certificate's DNI matches more than one workstation, so the first call stops with
		// error_multiple_usuario. Repeating it with usuarioSeleccionado picks one, and the later
		// assertion confirms TRAM01.
		assertEquals("error_multiple_usuario", ejecutar("/inicio/indicarProcedimientoFirma.action", sesion));
		assertTrue(((InicioAction) accion).isAccesoCertificado());
		assertEquals("success", ejecutar("/inicio/indicarProcedimientoFirma.action", sesion, "usuarioSeleccionado", "TRAM01&&2"));
		UsuarioWeb usuario = usuario(sesion);
		assertEquals("TRAMITA1", usuario.getUsuario().getCodUsuario());
		assertEquals("TRAM01", usuario.getCodPuestoTrabajo());
		// The stored access record shows the login was recorded as CERTIFICADO.
		AccesoPT acceso = ((IAccesoService) contexto().getBean("accesoService")).obtenerAccesoPorId(usuario.getIdUsuarioAcceso());
		assertEquals("CERTIFICADO", acceso.getTipoAcceso());
	}

	public void testLaAdministracionSoloAdmiteElCertificadoDeUnAdministrador() throws Exception {
		MockHttpSession sesion = new MockHttpSession();
		// The admin parameter marks the session for the administration zone, yet the redirect is
		// the same DatosTicket as on the desktop path.
		assertEquals("http://localhost:80/DatosTicket", llamar(new SolicitarTicketServlet(), "/SolicitarTicket", sesion, "true"));
		assertEquals("administracion", sesion.getAttribute("zonaAccesoCertificado"));

		// El certificado de pruebas es de TRAMITA1, sin perfil de administracion
		assertEquals("http://localhost:80/administracion/accederAdministracionFirma.action", llamar(new DatosTicketServlet(), "/DatosTicket", sesion, null));
		// A txtDni request parameter does not replace the certificate's identity, so entry is
		// still refused.
		assertEquals("error", ejecutar("/administracion/accederAdministracionFirma.action", sesion, "txtDni", "11111111H"));

		// Swapping the stored result for one carrying NIF_RESPONSABLE makes the next DatosTicket
		// call read an administrator's certificate. DatosTicket has to be called again for the new
		// result to be used.
		sesion.setAttribute(IntegracionAfirma.SESION_RESPUESTA_AUTH, new ResultAuthenticationBean(true, "Autenticado",
				Collections.singletonList(new CertificateInfo(IntegracionAfirma.NIF_RESPONSABLE, "11111111H"))));
		llamar(new DatosTicketServlet(), "/DatosTicket", sesion, null);
		assertEquals("success", ejecutar("/administracion/accederAdministracionFirma.action", sesion));
		assertEquals("ADMIN", usuario(sesion).getUsuario().getCodUsuario());
		// A successful administration entry also leaves tokenUsuario in the session.
		assertNotNull(sesion.getAttribute("tokenUsuario"));
	}

	public void testElCertificadoDelAdministradorEnUnaSesionDeOtroUsuarioEntraComoAdministrador() throws Exception {
		// The session already belongs to a processor; the administrator certificate must replace
		// that user rather than be refused or merged.
		MockHttpSession sesion = sesionTramitador();
		llamar(new SolicitarTicketServlet(), "/SolicitarTicket", sesion, "true");
		sesion.setAttribute(IntegracionAfirma.SESION_RESPUESTA_AUTH, new ResultAuthenticationBean(true, "Autenticado",
				Collections.singletonList(new CertificateInfo(IntegracionAfirma.NIF_RESPONSABLE, "11111111H"))));
		llamar(new DatosTicketServlet(), "/DatosTicket", sesion, null);
		assertEquals("success", ejecutar("/administracion/accederAdministracionFirma.action", sesion));
		assertEquals("ADMIN", usuario(sesion).getUsuario().getCodUsuario());
	}

	public void testUnTicketNoValidoLlevaALaPaginaDeErrorConSuCodigo() throws Exception {
		MockHttpSession sesion = new MockHttpSession();
		// Sin sistema en la sesion (caducada en la pagina de acceso) el escritorio no pide el ticket
		assertEquals("http://localhost:80/inicio/errorAccesoCertificado.action", llamar(new SolicitarTicketServlet(), "/SolicitarTicket", sesion, null));
		sesion.setAttribute(IntegracionAfirma.SESION_RESPUESTA_AUTH, new ResultAuthenticationBean(false, "Certificado revocado", null));
		// A failed result with no certificates leads to the same error page.
		assertEquals("http://localhost:80/inicio/errorAccesoCertificado.action", llamar(new DatosTicketServlet(), "/DatosTicket", sesion, null));
		assertEquals("success", ejecutar("/inicio/errorAccesoCertificado.action", sesion));
		// Without a codigo parameter the error action returns success. With one it returns error
		// and keeps the code for the page. The desktop and administration actions behave alike.
		assertEquals("error", ejecutar("/inicio/errorAccesoCertificado.action", sesion, "codigo", "3"));
		assertEquals("3", ((InicioAction) accion).getCodigoResultadoTickets());
		assertEquals("error", ejecutar("/administracion/errorAccesoCertificado.action", sesion, "codigo", "5"));
		assertEquals("5", ((AccesoAdministracionAction) accion).getCodigoResultadoTickets());
	}

	/** Peticion GET del navegador al servlet; devuelve la URL a la que redirige. */
	private String llamar(HttpServlet servlet, String ruta, MockHttpSession sesion, String admin) throws Exception {
		// Each call initialises the servlet it is given with the shared servlet context; only the
		// session carries state between calls.
		servlet.init(new MockServletConfig(contextoServlet()));
		MockHttpServletRequest peticion = new MockHttpServletRequest("GET", ruta);
		peticion.setSession(sesion);
		if (admin != null) {
			peticion.setParameter("admin", admin);
		}
		MockHttpServletResponse respuesta = new MockHttpServletResponse();
		servlet.service(peticion, respuesta);
		// MockHttpServletResponse gives null here when the servlet did not redirect.
		return respuesta.getRedirectedUrl();
	}
}
