package es.pelvovio.plataforma.actions.formula;

import es.pelvovio.motorformularios.cliente.vo.VariableFormularioDTO;
import es.pelvovio.plataforma.actions.modulos.PruebaTramitador;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base de los formularios de tarea del motor de formularios: lo que hace por las acciones de los
 * procedimientos que la extienden (carga de las variables iniciales y entrega de las rellenadas).
 */
public class FormulaActionTest extends PruebaTramitador {

	/** Accion de un procedimiento: parte de un valor y guarda lo rellenado. */
	static class FormularioDeProcedimiento extends FormulaAction {
		private static final long serialVersionUID = 1L;
		private Map<String, String> guardadas;

		@Override
		public Map<String, String> establecerVariables(List<VariableFormularioDTO> variables) {
			Map<String, String> iniciales = new HashMap<String, String>();
			iniciales.put("OBSERVACIONES", variables.size() + " campos");
			return iniciales;
		}

		@Override
		public void guardaVariables(Map<String, String> variables) {
			guardadas = new HashMap<String, String>(variables);
		}
	}

	public void testCargaYEntregaDelFormularioDeLaTarea() throws Exception {
		abrirExpediente(sesion);
		FormularioDeProcedimiento accion = new FormularioDeProcedimiento();
		accion.setSession(mapa(sesion));
		accion.setNombreTarea("Datos#FORMULA#FORMULARIO_PRUEBA#iniciarDatos#terminarDatos");
		assertEquals("success", accion.inicio());
		assertEquals("FORMULARIO_PRUEBA", accion.getNumeroFormulario());
		assertEquals("terminarDatos.action", sesion.getAttribute("actionFinal"));
		assertEquals("14 campos", accion.getClienteHandler().getVariables().get("OBSERVACIONES"));

		accion.getClienteHandler().getVariables().put("OBSERVACIONES", "Obra terminada");
		assertEquals("success", accion.finFormula());
		assertEquals("Obra terminada", accion.guardadas.get("OBSERVACIONES"));
	}
}
