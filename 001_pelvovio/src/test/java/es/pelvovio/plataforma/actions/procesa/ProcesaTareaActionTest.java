package es.pelvovio.plataforma.actions.procesa;

import com.opensymphony.xwork2.ActionProxy;

import es.pelvovio.plataforma.actions.modulos.PruebaTramitador;
import es.pelvovio.procesa.cliente.ProcesaClientHandler;

/**
 * Formulario del motor de formularios de una tarea del expediente en curso, por Procesa. El nombre de la
 * tarea lleva el codigo del formulario en su cuarto campo.
 */
public class ProcesaTareaActionTest extends PruebaTramitador {

	public void testFormularioDeLaTarea() throws Exception {
		abrirExpedienteNuevo("2");
		ActionProxy inicio = ejecutar("/procesa/inicioTarea.action", "nombreTarea", "Datos de la obra#PROC#/procesa#FORMULARIO_PRUEBA", "idTarea", "7");
		assertEquals("success", resultado(inicio));
		assertEquals("FORMULARIO_PRUEBA", sesion.get("numeroFormulario"));
		ProcesaClientHandler cliente = (ProcesaClientHandler) sesion.get("clienteProcesa");
		assertEquals("FORMULARIO_PRUEBA", cliente.getProceso().getCodFormulario());
		assertEquals("LICOBRA", cliente.getWorkSpace().get("COD_PROCEDIMIENTO_TREWA"));

		ActionProxy fin = ejecutar("/procesa/finProcesaTarea.action", "clienteProcesa.formulaHandler.variables['OBSERVACIONES']", "Andamio");
		assertEquals("true", ((ProcesaTareaAction) fin.getAction()).getGuardado());
		assertEquals("Andamio", ((ProcesaTareaAction) fin.getAction()).getVariablesMapa().get("OBSERVACIONES"));
		assertEquals("success", resultado(ejecutar("/procesa/eliminarDatosProcesa.action", "nombreTarea", "Datos", "idTarea", "7")));
	}
}
