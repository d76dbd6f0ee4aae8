/*
 * Covers the tabbed case-file desktop: its header data, the module tabs placed by order, the state
 * tab, the transition block with optional help, and leaving the file, which clears the reservation
 * only when the session token is posted. Tabs are configured through the pestana helper, which
 * reuses a tab already at the same order instead of inserting another. Configuration changed with
 * configurar is put back in a finally block, so later tests see the original value. The help tab
 * added by one test is removed in the same way.
 */
package es.pelvovio.plataforma.actions.escritorio;

import org.springframework.mock.web.MockHttpSession;

import es.pelvovio.plataforma.PruebaAccion;
import es.pelvovio.plataforma.modulos.DefinicionModulo;
import es.pelvovio.plataforma.modulos.ModuloPestana;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.modulos.IModuloService;
import es.pelvovio.plataforma.service.reserva.IReservaService;
import es.pelvovio.plataforma.service.tramitacion.ITramitacionService;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.web.UsuarioWeb;

/**
 * Escritorio de pestanas del expediente (C2): cabecera, pestanas de los modulos, fases, bloque de
 * tramitacion y salida del expediente quitando la reserva.
 */
public class EscritorioPestanaActionTest extends PruebaAccion {

	public void testMuestraLaCabeceraYLasPestanasDelExpediente() throws Exception {
		// This user's post is REG01, whose unit is Servicio de Registro General, as the header
		// check below expects.
		MockHttpSession sesion = entrar("87654321X", "tramita2", null);
		IExpediente expediente = abrirExpediente(sesion);
		// Places the estado module at tab order 9, so the list check and tab index 9 below refer
		// to it.
		pestana("estado", "9");

		assertEquals("success", ejecutar("/accesoEscritorioPestana/entradaExpedientePestana.action", sesion));
		EscritorioPestanaAction escritorio = (EscritorioPestanaAction) accion;
		assertEquals(expediente.getNumeroExpediente(), escritorio.getNumeroExpediente());
		assertEquals("Licencia de obra menor", escritorio.getProcedimiento());
		assertEquals(usuario(sesion).getFaseActual().getFase().getDescripcion(), escritorio.getFaseActual());
		assertEquals("Servicio de Registro General", escritorio.getOrganismo());
		assertFalse(escritorio.isUtilidadesPestana());
		// Orders are compared as strings, and the loop only needs one tab with order 9 named
		// estado.
		boolean estado = false;
		for (DefinicionModulo pestana : escritorio.getListaDefModulosPestana()) {
			estado |= "9".equals(pestana.getOrden()) && "estado".equals(pestana.getNombre());
		}
		assertTrue(estado);

		// Loading tab 9 redirects to the estado module's view action. The redirect URL is read
		// from the mock response.
		assertEquals("success", ejecutar("/accesoEscritorioPestana/cargarPestanas.action", sesion, "indicePestana", "9"));
		assertEquals("/modulos/estadoExpediente/verExpediente.action", response.getRedirectedUrl());

		assertEquals("success", ejecutar("/accesoEscritorioPestana/cargarEstadoPestana.action", sesion));
		escritorio = (EscritorioPestanaAction) accion;
		// The phase shown on the state tab must be the user's current phase and also a key of the
		// available current phases.
		String fase = usuario(sesion).getFaseActual().getRefExpedienteFase();
		assertEquals(fase, escritorio.getFase().getRefExpedienteFase());
		assertTrue(escritorio.getFasesActualesDisponibles().containsKey(fase));

		// configurar returns the previous value, which the finally block restores even if the
		// assertion fails.
		String tipo = configurar("TIPO_UTILIDADES", "PESTANA");
		try {
			ejecutar("/accesoEscritorioPestana/entradaExpedientePestana.action", sesion);
			assertTrue(((EscritorioPestanaAction) accion).isUtilidadesPestana());
		} finally {
			configurar("TIPO_UTILIDADES", tipo);
		}
	}

	public void testElBloqueDeTramitacionMuestraLaAyudaSiLaInstalacionLaTiene() throws Exception {
		MockHttpSession sesion = entrar("87654321X", "tramita2", null);
		abrirExpediente(sesion);
		assertEquals("success", ejecutar("/accesoEscritorioPestana/cargarBloqueTransicion.action", sesion));
		// Before this tab exists the block answers success. With capa_tramita placed at order -1
		// it answers ayudaTramita, and the finally block removes the tab.
		ModuloPestana ayuda = pestana("capa_tramita", "-1");
		try {
			assertEquals("ayudaTramita", ejecutar("/accesoEscritorioPestana/cargarBloqueTransicion.action", sesion));
		} finally {
			((IModuloService) contexto().getBean("modulosService")).eliminarModuloPestana(ayuda);
		}
	}

	public void testSalirDelExpedienteQuitaLaReservaDelUsuarioConElToken() throws Exception {
		MockHttpSession sesion = entrar("87654321X", "tramita2", null);
		IExpediente expediente = abrirExpediente(sesion);
		UsuarioWeb usuario = usuario(sesion);
		// Reservations are queried by the Trewa JNDI name taken from the session's system
		// definition.
		String jndi = ((ISistema) sesion.getAttribute("definicionSistema")).getJndiTrewa();
		ITramitacionService tramitacion = servicio(sesion, "tramitacionService");
		// The file is reserved through both the tramitacion service and the reservation service
		// before the check that TRAMITA2 holds it.
		tramitacion.reservarExpediente(expediente, null, usuario.getUsuario());
		IReservaService reservas = (IReservaService) contexto().getBean("reservaService");
		reservas.reservarExpediente(expediente, usuario.getUsuario(), jndi);
		assertEquals("TRAMITA2", reservas.obtenerUsuarioReserva(expediente, usuario.getFaseActual(), jndi));

		// Without tokenUsuario the action answers errorTokenUsuario, and the reservation remains.
		assertEquals("errorTokenUsuario", ejecutar("/accesoEscritorioPestana/eliminarReservaExpediente.action", sesion));
		assertEquals("TRAMITA2", reservas.obtenerUsuarioReserva(expediente, usuario.getFaseActual(), jndi));

		// With the token stored at login the reservation is cleared. The service then returns an
		// empty string, not null.
		assertEquals("success", ejecutar("/accesoEscritorioPestana/eliminarReservaExpediente.action", sesion,
				"tokenUsuario", (String) sesion.getAttribute("tokenUsuario")));
		assertEquals("", reservas.obtenerUsuarioReserva(expediente, usuario.getFaseActual(), jndi));
	}

	/** Configura el portlet como pestana del escritorio en el orden dado (como la administracion de paneles). */
	private static ModuloPestana pestana(String modulo, String orden) throws Exception {
		// Looks up the module definition by name through the inherited modulo helper.
		DefinicionModulo definicion = modulo(modulo);
		ModuloPestana pestana = new ModuloPestana();
		pestana.setOrden(orden);
		pestana.setNombreDefModulo(definicion.getNombre());
		pestana.setDefinicion(definicion.getId().toString());
		IModuloService modulos = (IModuloService) contexto().getBean("modulosService");
		// If a tab already sits at this order, it is returned as it is and nothing is inserted, so
		// this helper never adds a second tab at an order already in use.
		if (!modulos.obtenerModuloPestanaOrden(orden).isEmpty()) {
			return modulos.obtenerModuloPestanaOrden(orden).get(0);
		}
		modulos.insertarModuloPestana(pestana);
		return pestana;
	}
}
