// Stand-in for the form-engine client factory: keeps the configuration and the forms' variables in memory.
// The variables (names) of each form are those listed in motorformularios/formularios.properties
// (codigoFormulario=VAR1,VAR2,...) plus those its callers have stored in a handler of that form.
package es.pelvovio.motorformularios.cliente;

import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Factoría de clientes del motor de formularios.
 */
public class MotorFormularioClienteFactory {

	/** Clave de configuración de la dirección del motor. */
	private static final String URL_MOTOR = "URL_MOTOR_FORMULARIOS_REGISTRO_RMI";
	private static final String DEFINICIONES = "motorformularios/formularios.properties";

	private static MotorFormularioClienteFactory instancia;

	/** Nombres de las variables conocidas de cada formulario. */
	private static final Map<String, Set<String>> FORMULARIOS = new HashMap<String, Set<String>>();

	private static boolean definicionesCargadas;

	private final String errorConfiguracion;

	private MotorFormularioClienteFactory(Properties configuracion) {
		String url = configuracion.getProperty(URL_MOTOR);
		String error = null;
		try {
			if (url == null || new URI(url).getScheme() == null) {
				error = "No se ha configurado la dirección del motor de formularios";
			}
		} catch (Exception e) {
			error = "Dirección del motor de formularios no válida: " + url;
		}
		errorConfiguracion = error;
	}

	public static synchronized void init(Properties configuracion) {
		instancia = new MotorFormularioClienteFactory(configuracion);
	}

	public static synchronized MotorFormularioClienteFactory getInstance() {
		if (instancia == null) {
			throw new IllegalStateException("Motor de formularios sin inicializar");
		}
		return instancia;
	}

	public MotorFormularioClienteHandler newInstance() {
		return new MotorFormularioClienteHandler(errorConfiguracion);
	}

	/** Nombres de las variables del formulario, en el orden en que se conocieron. */
	static synchronized List<String> variables(String codFormulario) {
		return new ArrayList<String>(definicion(codFormulario));
	}

	/** El formulario pasa a conocer estas variables. */
	static synchronized void anadirVariables(String codFormulario, Collection<String> nombres) {
		definicion(codFormulario).addAll(nombres);
	}

	private static Set<String> definicion(String codFormulario) {
		if (!definicionesCargadas) {
			cargarDefiniciones();
			definicionesCargadas = true;
		}
		Set<String> nombres = FORMULARIOS.get(codFormulario);
		if (nombres == null) {
			nombres = new LinkedHashSet<String>();
			FORMULARIOS.put(codFormulario, nombres);
		}
		return nombres;
	}

	private static void cargarDefiniciones() {
		Properties definiciones = new Properties();
		try {
			InputStream in = MotorFormularioClienteFactory.class.getClassLoader().getResourceAsStream(DEFINICIONES);
			if (in != null) {
				try {
					definiciones.load(in);
				} finally {
					in.close();
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("No se puede leer " + DEFINICIONES, e);
		}
		for (String codigo : definiciones.stringPropertyNames()) {
			Set<String> nombres = new LinkedHashSet<String>();
			for (String nombre : definiciones.getProperty(codigo).split(",")) {
				if (nombre.trim().length() > 0) {
					nombres.add(nombre.trim());
				}
			}
			FORMULARIOS.put(codigo, nombres);
		}
	}
}
