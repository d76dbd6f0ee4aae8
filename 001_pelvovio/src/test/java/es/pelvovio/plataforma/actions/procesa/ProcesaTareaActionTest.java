package es.pelvovio.plataforma.actions.procesa;

import es.pelvovio.plataforma.actions.modulos.PruebaTramitador;
import es.pelvovio.procesa.cliente.ProcesaClientHandler;

/**
 * Formulario del motor de formularios de una tarea del expediente en curso, por Procesa. El nombre de la
 * tarea lleva el codigo del formulario en su cuarto campo.
 */
public class ProcesaTareaActionTest extends PruebaTramitador {

	public void testFormularioDeLaTarea() throws Exception {
		abrirExpediente(sesion);
		assertEquals("success", ejecutar("/procesa/inicioTarea.action", "nombreTarea", "Datos de la obra#PROC#/procesa#FORMULARIO_PRUEBA",
				"idTarea", "7"));
		assertEquals("FORMULARIO_PRUEBA", sesion.getAttribute("numeroFormulario"));
		ProcesaClientHandler cliente = (ProcesaClientHandler) sesion.getAttribute("clienteProcesa");
		assertEquals("FORMULARIO_PRUEBA", cliente.getProceso().getCodFormulario());
		assertEquals("LICOBRA", cliente.getWorkSpace().get("COD_PROCEDIMIENTO_TREWA"));

		ejecutar("/procesa/finProcesaTarea.action", "clienteProcesa.formulaHandler.variables['OBSERVACIONES']", "Andamio");
		// ProcesaTareaAction no tiene guardaVariables: nada guarda los datos, y no se dan por guardados
		assertNull(((ProcesaTareaAction) accion).getGuardado());
		assertEquals("Andamio", ((ProcesaTareaAction) accion).getVariablesMapa().get("OBSERVACIONES"));
		assertEquals("success", ejecutar("/procesa/eliminarDatosProcesa.action", "nombreTarea", "Datos", "idTarea", "7"));
	}
}
