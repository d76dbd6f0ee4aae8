package es.pelvovio.plataforma.actions.modulos;

import es.pelvovio.plataforma.PruebaAccion;
import es.pelvovio.plataforma.modulos.DatosExpedientePT;
import es.pelvovio.plataforma.service.datosExpediente.IAdministracionDatosExpedienteService;
import es.pelvovio.plataforma.service.visibilidad.procedimiento.IProcedimientoService;

import java.util.Date;

/**
 * Base de las pruebas de los trabajos con expedientes: la tramitadora TRAMITA1 (sistema PLATAFORMA,
 * puesto TRAM01 de la Direccion General de Tramitacion) entra con el acceso del escritorio.
 */
public abstract class PruebaTramitador extends PruebaAccion {

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		sesion = sesionTramitador();
	}

	/**
	 * Da de alta el formulario FORMULARIO_PRUEBA del motor de formularios como formulario del procedimiento
	 * de licencia de obra: de alta ("A") o de datos del expediente ("G").
	 */
	protected DatosExpedientePT crearFormulario(String visualizacion) throws Exception {
		Long procedimiento = ((IProcedimientoService) contexto().getBean("procedimientoService"))
				.buscarProcedimientoPorIDTramitador("1", plataforma()).getId();
		DatosExpedientePT formulario = new DatosExpedientePT(procedimiento, "FORMULARIO_PRUEBA", null,
				"Datos de la licencia", visualizacion, "TRAMITA1", new Date(), null, null);
		administracionDatosExpediente().insertarDatosFormula(formulario);
		return formulario;
	}

	protected void eliminarFormulario(DatosExpedientePT formulario) throws Exception {
		administracionDatosExpediente().eliminarDatosFormula(formulario);
	}

	private static IAdministracionDatosExpedienteService administracionDatosExpediente() {
		return (IAdministracionDatosExpedienteService) contexto().getBean("administracionDatosExpedienteService");
	}
}
