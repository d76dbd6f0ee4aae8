// Stand-in for the process-engine (Procesa) client factory: keeps the configuration and hands out process
// clients backed by the form-engine stand-in.
package es.pelvovio.procesa.cliente;

import es.pelvovio.motorformularios.cliente.MotorFormularioClienteFactory;

import java.util.Properties;

/**
 * Factoría de clientes de Procesa.
 */
public class ProcesaClientFactory {

	private static ProcesaClientFactory instancia;

	private final Properties configuracion;

	private ProcesaClientFactory(Properties configuracion) {
		this.configuracion = configuracion;
	}

	public static synchronized void init(Properties configuracion) {
		instancia = new ProcesaClientFactory(configuracion);
	}

	public static synchronized ProcesaClientFactory getInstance() throws ProcesaException {
		if (instancia == null) {
			throw new ProcesaException("Cliente de Procesa sin inicializar");
		}
		return instancia;
	}

	public ProcesaClientHandler newInstance() {
		// Los formularios de los procesos los sirve el motor de formularios con esta misma configuración
		MotorFormularioClienteFactory.init(configuracion);
		return new ProcesaClientHandler(MotorFormularioClienteFactory.getInstance().newInstance());
	}
}
