package es.pelvovio.plataforma;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Levanta el contexto de Spring con los ficheros que la aplicacion carga en el arranque.
 */
public class ContextoAplicacionTest {

	/** Los ficheros de contexto que web.xml carga. */
	static final String[] FICHEROS = {
			"classpath:applicationContext-actions-escritorio.xml",
			"classpath:applicationContext-actions-administracion.xml",
			"classpath:applicationContext-clienteWS.xml",
			"classpath:applicationContext-componentes.xml",
			"classpath:applicationContext-hibernateConfiguracion.xml",
			"classpath:applicationContext-hibernateDatos.xml",
			"classpath:applicationContext-security.xml",
			"classpath:applicationContext-serviciosBasicos.xml",
			"classpath:applicationContext-serviciosGestionModulos.xml",
			"classpath:applicationContext-serviciosLogin.xml",
			"classpath:applicationContext-serviciosModulos.xml",
			"classpath:applicationContext-serviciosPersistencia.xml",
			"classpath:applicationContext-serviciosTramitacionGenericos.xml",
	};

	@Test
	public void elContextoArrancaConLosFicherosDeLaAplicacion() {
		ClassPathXmlApplicationContext ctx = new ClassPathXmlApplicationContext(FICHEROS);
		try {
			assertTrue(ctx.containsBean("sessionFactory"));
		} finally {
			ctx.close();
		}
	}
}
