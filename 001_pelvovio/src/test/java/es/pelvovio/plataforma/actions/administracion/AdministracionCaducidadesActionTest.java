package es.pelvovio.plataforma.actions.administracion;

import es.pelvovio.plataforma.service.festivos.IFestivosService;

/**
 * Festivos para el calculo de caducidades (/administracion/gestionFestivoCaducidades). El
 * administrador trabaja en un organismo de la provincia 41 (Sevilla).
 */
public class AdministracionCaducidadesActionTest extends PruebaAdministracion {

	private static final String NS = "/administracion/gestionFestivoCaducidades/";

	public void testLosFestivosSeAnadenMarcanElCalendarioDeLaProvinciaYSeEliminan() throws Exception {
		assertEquals("aniadir", ejecutar(NS + "realizarAccion.action", "btnAniadir", "Añadir"));
		assertEquals("Sevilla", ((AdministracionCaducidadesAction) accion).getListaProvincia().get("41"));
		assertEquals("success", ejecutar(NS + "aniadirFestivo.action", "btnAniadir", "Añadir", "opcionSeleccionada",
				"3", "dia", "28", "mes", "2", "anyo", "2031", "provincia", "41", "descripcion", "B3 Andalucía"));
		assertEquals("success", ejecutar(NS + "aniadirFestivo.action", "btnAniadir", "Añadir", "opcionSeleccionada",
				"3", "dia", "19", "mes", "8", "anyo", "2031", "provincia", "29", "descripcion", "B3 Málaga"));

		assertEquals("success", ejecutar(NS + "administracionCaducidades.action"));
		AdministracionCaducidadesAction lista = (AdministracionCaducidadesAction) accion;
		assertTrue(lista.getDatosFestivos(), lista.getDatosFestivos().contains("#28-2"));
		assertFalse(lista.getDatosFestivos(), lista.getDatosFestivos().contains("#19-8"));
		Festivos andalucia = null;
		for (Festivos festivo : lista.getFestivosAmostrar()) {
			if ("B3 Málaga".equals(festivo.getDescripcion())) {
				assertEquals("Malaga", festivo.getProvincia());
			} else if ("B3 Andalucía".equals(festivo.getDescripcion())) {
				andalucia = festivo;
			}
		}
		assertEquals("28/2/2031", andalucia.getFecha());

		String id = andalucia.getId().toString();
		assertEquals("eliminar", ejecutar(NS + "realizarAccion.action", "btnEliminar", "Eliminar", "festivoSeleccionado", id));
		assertEquals("Sevilla", ((AdministracionCaducidadesAction) accion).getProvincia());
		assertEquals("success", ejecutar(NS + "eliminarFestivo.action", "btnEliminar", "Eliminar", "festivoSeleccionado", id));
		assertNull(((IFestivosService) contexto().getBean("festivosService")).obtenerFestivoPorId(Long.valueOf(id)));
	}

	public void testUnaFechaInexistenteYUnaEliminacionSinFestivoSeReciben() throws Exception {
		assertEquals("recarga", ejecutar(NS + "aniadirFestivo.action", "btnAniadir", "Añadir", "opcionSeleccionada",
				"1", "dia", "29", "mes", "2", "anyo", "2031", "descripcion", "B3 Inexistente"));
		assertEquals("fechaInvalida", ((AdministracionCaducidadesAction) accion).getError());
		assertEquals("success", ejecutar(NS + "realizarAccion.action", "btnEliminar", "Eliminar"));
		assertEquals("radio", ((AdministracionCaducidadesAction) accion).getError());
	}
}
