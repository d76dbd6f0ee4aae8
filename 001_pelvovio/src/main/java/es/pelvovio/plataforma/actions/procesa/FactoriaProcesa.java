/*
 * Builds a Procesa client from the current Struts session. The system id stored under
 * "definicionSistema" selects per-system REST credentials, which go with the Procesa and form
 * engine URLs into a Properties object. The factory is initialised with that configuration on
 * every call, and then a new client instance is taken from it.
 */
package es.pelvovio.plataforma.actions.procesa;

import com.opensymphony.xwork2.ActionContext;

import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.util.Resources;
import es.pelvovio.procesa.cliente.ProcesaClientFactory;
import es.pelvovio.procesa.cliente.ProcesaClientHandler;
import es.pelvovio.procesa.cliente.ProcesaException;

import java.util.Map;
import java.util.Properties;

/**
 * Generación del cliente capaz de conectar con Procesa
 * 
 *
 */
public class FactoriaProcesa {

	/**
	 * Genera un cliente Procesa
	 * @return
	 * @throws ProcesaException
	 */
	public static final ProcesaClientHandler obtenerClienteProcesa() throws ProcesaException {
		// Needs an active ActionContext whose session holds "definicionSistema", so it works only
		// within a Struts request.
		Map session = ActionContext.getContext().getSession();
		String idSistema = ((ISistema) session.get("definicionSistema"))
				.getId().toString();
		Properties conf = new Properties();

		// Si usamos la configuración con RMI para Procesa y Formulario hay que
		// especificar
		// estas propiedades
		conf.put("URL_PROCESA_RMI", Resources.getPropiedad("URL_PROCESA"));
		// Credentials are looked up per system id, unlike the URLs, which are global properties.
		conf.put("USUARIO_REST", Resources.getPropiedad(
				"USUARIO_FORMULA_PROCESA_REST", idSistema, null, true));
		conf.put("CLAVE_USUARIO_REST", Resources.getPropiedad(
				"PASSWORD_FORMULA_PROCESA_REST", idSistema, null, true));
		// RMI Formulario
		conf.put("URL_MOTOR_FORMULARIOS_REGISTRO_RMI",
				Resources.getPropiedad("URL_FORMULA"));
		conf.put("USUARIO_REST", Resources.getPropiedad(
				"USUARIO_FORMULA_PROCESA_REST", idSistema, null, true));
		conf.put("CLAVE_USUARIO_REST", Resources.getPropiedad(
				"PASSWORD_FORMULA_PROCESA_REST", idSistema, null, true));
		// The configuration is passed to init before getInstance is called.
		ProcesaClientFactory.init(conf);

		ProcesaClientFactory factoria = ProcesaClientFactory.getInstance();

		return factoria.newInstance();
	}
}
