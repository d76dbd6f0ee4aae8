// Stand-in for the process-engine (Procesa) client handler: the process in progress, its workspace and the
// handler of its form.
package es.pelvovio.procesa.cliente;

import es.pelvovio.motorformularios.cliente.MotorFormularioClienteHandler;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Cliente de un proceso de Procesa.
 */
public class ProcesaClientHandler implements Serializable {

	private static final long serialVersionUID = 1L;

	private final MotorFormularioClienteHandler formulaHandler;
	private Proceso proceso;
	private Map<String, String> workSpace = new HashMap<String, String>();

	ProcesaClientHandler(MotorFormularioClienteHandler formulaHandler) {
		this.formulaHandler = formulaHandler;
	}

	public void setCodProcesa(String codProcesa) {
		proceso = new Proceso(codProcesa);
		formulaHandler.setCodFormulario(proceso.getCodFormulario());
	}

	public Proceso getProceso() {
		return proceso;
	}

	public void setRecargaProcesa(Boolean recargaProcesa) {
		formulaHandler.setRecargaProcesa(recargaProcesa);
	}

	public Map<String, String> getWorkSpace() {
		return workSpace;
	}

	public void setWorkSpace(Map<String, String> workSpace) {
		this.workSpace = workSpace;
	}

	public MotorFormularioClienteHandler getFormulaHandler() {
		return formulaHandler;
	}
}
