/*
 * Tests the administration of holidays used in expiry calculations: adding and removing them
 * through the actions and reading them back through the festivos and caducidades services.
 * realizarAccion picks the next step from the pressed button, returning aniadir or eliminar, and
 * aniadirFestivo and eliminarFestivo then make the change. opcionSeleccionada chooses the kind of
 * holiday: with 3 a province code is sent, with 1 none is.
 */
package es.pelvovio.plataforma.actions.administracion;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import es.pelvovio.plataforma.service.caducidad.IGestionCaducidadesService;
import es.pelvovio.plataforma.service.festivos.IFestivosService;
import es.pelvovio.plataforma.service.modulos.IFestivosCaducidades;

/**
 * Festivos para el calculo de caducidades (/administracion/gestionFestivoCaducidades). El
 * administrador trabaja en un organismo de la provincia 41 (Sevilla).
 */
public class AdministracionCaducidadesActionTest extends PruebaAdministracion {

	private static final String NS = "/administracion/gestionFestivoCaducidades/";

	public void testLosFestivosSeAnadenMarcanElCalendarioDeLaProvinciaYSeEliminan() throws Exception {
		assertEquals("aniadir", ejecutar(NS + "realizarAccion.action", "btnAniadir", "Añadir"));
		assertEquals("Sevilla", ((AdministracionCaducidadesAction) accion).getListaProvincia().get("41"));
		// Holidays are added for province 41, the administrator's own, and for province 29.
		assertEquals("success", ejecutar(NS + "aniadirFestivo.action", "btnAniadir", "Añadir", "opcionSeleccionada",
				"3", "dia", "28", "mes", "2", "anyo", "2031", "provincia", "41", "descripcion", "B3 Andalucía"));
		assertEquals("success", ejecutar(NS + "aniadirFestivo.action", "btnAniadir", "Añadir", "opcionSeleccionada",
				"3", "dia", "19", "mes", "8", "anyo", "2031", "provincia", "29", "descripcion", "B3 Málaga"));

		assertEquals("success", ejecutar(NS + "administracionCaducidades.action"));
		AdministracionCaducidadesAction lista = (AdministracionCaducidadesAction) accion;
		// The calendar string marks only the administrator's province, so the day-month entry
		// #28-2 appears and #19-8 from province 29 does not.
		assertTrue(lista.getDatosFestivos(), lista.getDatosFestivos().contains("#28-2"));
		assertFalse(lista.getDatosFestivos(), lista.getDatosFestivos().contains("#19-8"));
		Festivos andalucia = null;
		for (Festivos festivo : lista.getFestivosAmostrar()) {
			if ("B3 Málaga".equals(festivo.getDescripcion())) {
				// The province for code 29 is listed as Malaga, without the accent that the
				// description carries.
				assertEquals("Malaga", festivo.getProvincia());
			} else if ("B3 Andalucía".equals(festivo.getDescripcion())) {
				andalucia = festivo;
			}
		}
		// The date is shown as day/month/year without leading zeros.
		assertEquals("28/2/2031", andalucia.getFecha());

		String id = andalucia.getId().toString();
		// The holiday's identifier is passed both to realizarAccion, which exposes its province,
		// and to eliminarFestivo, after which the service returns null for it.
		assertEquals("eliminar", ejecutar(NS + "realizarAccion.action", "btnEliminar", "Eliminar", "festivoSeleccionado", id));
		assertEquals("Sevilla", ((AdministracionCaducidadesAction) accion).getProvincia());
		assertEquals("success", ejecutar(NS + "eliminarFestivo.action", "btnEliminar", "Eliminar", "festivoSeleccionado", id));
		assertNull(((IFestivosService) contexto().getBean("festivosService")).obtenerFestivoPorId(Long.valueOf(id)));
	}

	/** Los festivos que el calculo de caducidades busca entre dos fechas de meses distintos. */
	public void testLosFestivosEntreFechasDeMesesDistintos() throws Exception {
		assertEquals("success", ejecutar(NS + "aniadirFestivo.action", "btnAniadir", "Añadir", "opcionSeleccionada",
				"1", "dia", "28", "mes", "12", "anyo", "2033", "descripcion", "B3 Diciembre"));
		assertEquals("success", ejecutar(NS + "aniadirFestivo.action", "btnAniadir", "Añadir", "opcionSeleccionada",
				"1", "dia", "25", "mes", "4", "anyo", "2033", "descripcion", "B3 Abril"));
		IGestionCaducidadesService caducidades = (IGestionCaducidadesService) contexto().getBean("gestionCaducidadesService");
		List<String> festivos = new ArrayList<String>();
		// GregorianCalendar months are zero-based, so 11 is December and 0 is January: this range
		// runs from 20 December 2033 to 10 January 2034 and contains 28 December across the year
		// boundary.
		for (IFestivosCaducidades festivo : caducidades.obtenerfestivos(new GregorianCalendar(2033, 11, 20), new GregorianCalendar(2034, 0, 10))) {
			festivos.add(festivo.getDescripcion());
		}
		// This range runs from 20 March to 10 April 2033 and ends before 25 April, so neither
		// query may return B3 Abril.
		for (IFestivosCaducidades festivo : caducidades.obtenerfestivos(new GregorianCalendar(2033, 2, 20), new GregorianCalendar(2033, 3, 10))) {
			festivos.add(festivo.getDescripcion());
		}
		assertTrue(festivos.toString(), festivos.contains("B3 Diciembre"));
		assertFalse(festivos.toString(), festivos.contains("B3 Abril"));
	}

	public void testUnaFechaInexistenteYUnaEliminacionSinFestivoSeReciben() throws Exception {
		// 29 February 2031 does not exist, as 2031 is not a leap year, so the add returns recarga
		// with the error fechaInvalida.
		assertEquals("recarga", ejecutar(NS + "aniadirFestivo.action", "btnAniadir", "Añadir", "opcionSeleccionada",
				"1", "dia", "29", "mes", "2", "anyo", "2031", "descripcion", "B3 Inexistente"));
		assertEquals("fechaInvalida", ((AdministracionCaducidadesAction) accion).getError());
		// Pressing Eliminar with no festivoSeleccionado still returns success, but sets the error
		// to radio.
		assertEquals("success", ejecutar(NS + "realizarAccion.action", "btnEliminar", "Eliminar"));
		assertEquals("radio", ((AdministracionCaducidadesAction) accion).getError());
	}
}
