/*
 * Checks the install run at startup by the shared test context. Every module definition file in
 * the resource folders must have a matching installed module. Menus, module types, systems and
 * procedures must exist, and running the installer again must add nothing. Definitions are matched
 * by the first <nombre> element, read with a regex, and looked up per installation. Two more tests
 * use anonymous AbstractGenericHibernateDAO subclasses. They check that failed lookups and inserts
 * surface as HibernateException and that a failed insert does not leave its transaction active.
 */
package es.pelvovio.plataforma.modulos;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import es.pelvovio.plataforma.PruebaAccion;
import es.pelvovio.plataforma.instalaciones.IInstalacion;
import es.pelvovio.plataforma.menu.dao.IMenuDAO;
import es.pelvovio.plataforma.modulos.dao.hibernate.AbstractGenericHibernateDAO;
import es.pelvovio.plataforma.service.instalaciones.IInstalacionService;
import es.pelvovio.plataforma.service.menu.IGestionMenuService;
import es.pelvovio.plataforma.service.modulos.IModuloService;
import es.pelvovio.plataforma.service.modulos.IModulosInstalacionService;
import es.pelvovio.plataforma.service.sistema.ISistemaService;
import es.pelvovio.plataforma.service.visibilidad.procedimiento.IProcedimientoService;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.tiposModulo.ITiposModulo;
import es.pelvovio.plataforma.tiposModulo.dao.ITiposModuloDAO;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.HibernateException;

/**
 * Arranque de la plataforma (el contexto de PruebaAccion ejecuta el arranque como el servlet
 * "arranque"): tipos de modulo, modulos predefinidos, menus, instalaciones y sincronizacion con el
 * tramitador.
 */
public class ModulosInstalacionPredefinidosServiceImplTest extends PruebaAccion {

	/**
	 * The path is relative, so the tests must run from the folder that contains 001_pelvovio.
	 */
	private static final String RECURSOS = "001_pelvovio/src/main/resources/es/pelvovio/plataforma/";

	private static Object bean(String nombre) {
		return contexto().getBean(nombre);
	}

	private static String nombreModulo(File definicion) throws Exception {
		// Only the first <nombre> match is used. A file with none fails the assertion, and the
		// message is the file's name.
		Matcher m = Pattern.compile("<nombre>([^<]+)</nombre>").matcher(new String(Files.readAllBytes(definicion.toPath()), StandardCharsets.UTF_8));
		assertTrue(definicion.getName(), m.find());
		return m.group(1);
	}

	private static void comprobarModulos(IInstalacion instalacion, String carpeta) throws Exception {
		IModuloService modulos = (IModuloService) bean("modulosService");
		// Every file in the folder counts as a module definition.
		for (File definicion : new File(RECURSOS + carpeta).listFiles()) {
			assertNotNull(definicion.getName(), modulos.obtenerModuloInstalacionNombre(instalacion, nombreModulo(definicion)));
		}
	}

	public void testElArranqueInstalaModulosMenusInstalacionesYSistemas() throws Exception {
		IInstalacionService instalaciones = (IInstalacionService) bean("instalacionService");
		// The name lookup returns a collection, and the first element is taken; an empty result
		// makes next() throw.
		IInstalacion defecto = instalaciones.obtenerInstalacionPorNombre("DEFAULT").iterator().next();
		IInstalacion administracion = instalaciones.obtenerInstalacionPorNombre("ADMINISTRACION").iterator().next();
		comprobarModulos(defecto, "modulospredefinidos");
		comprobarModulos(administracion, "modulosPredefinidosAdministracion");

		IGestionMenuService menus = (IGestionMenuService) bean("gestionMenuService");
		assertNotNull(menus.buscarMenuPorNombre("ESCRITORIO"));
		assertNotNull(menus.buscarMenuPorNombre("ADMINISTRACION"));
		// Exactly one stored type per TIPOS_MODULOS constant.
		assertEquals(ITiposModulo.TIPOS_MODULOS.values().length, ((ITiposModuloDAO) bean("tiposModuloDAO")).findAll().size());

		// Sistemas y procedimientos del tramitador copiados en la plataforma
		ISistemaService sistemas = (ISistemaService) bean("sistemasService");
		ISistema plataforma = sistemas.buscarSistemaPorCodigo("PLATAFORMA").get(0);
		assertEquals(1, sistemas.buscarSistemaPorCodigo("SUBVENCIONES").size());
		IProcedimientoService procedimientos = (IProcedimientoService) bean("procedimientoService");
		assertEquals("Licencia de obra menor", procedimientos.buscarProcedimientoPorIDTramitador("1", plataforma).getDescripcion());
	}

	public void testUnNuevoArranqueNoDuplicaLoInstalado() throws Exception {
		IInstalacionService instalaciones = (IInstalacionService) bean("instalacionService");
		// Counts are taken before rerunning the installer; after the rerun they must be unchanged.
		int numInstalaciones = instalaciones.obtenerTodasInstalaciones().size();
		int numTipos = ((ITiposModuloDAO) bean("tiposModuloDAO")).findAll().size();
		int numMenus = ((IMenuDAO) bean("menuDAO")).findAll().size();

		((IModulosInstalacionService) bean("modulosInstalacionService")).comprobarInstalarModulosPredefinidos();

		assertEquals(numInstalaciones, instalaciones.obtenerTodasInstalaciones().size());
		assertEquals(numTipos, ((ITiposModuloDAO) bean("tiposModuloDAO")).findAll().size());
		assertEquals(numMenus, ((IMenuDAO) bean("menuDAO")).findAll().size());
		// DEFAULT must still exist exactly once, not be added a second time.
		assertEquals(1, instalaciones.obtenerInstalacionPorNombre("DEFAULT").size());
	}

	public void testUnaBusquedaPorIdQueFallaNoDevuelveNull() {
		// The DAO is typed on String, which Hibernate does not map as an entity, so any lookup
		// fails inside Hibernate.
		AbstractGenericHibernateDAO<String, Long> dao = new AbstractGenericHibernateDAO<String, Long>() {
			public void deleteAll() {
			}
		};
		try {
			dao.findById(1L);
			fail("String no es una entidad de Hibernate");
		} catch (HibernateException e) {
			// el fallo llega a quien busca
		}
		try {
			// findByIdWithoutClose leaves its session open, which is why the finally block closes
			// it.
			dao.findByIdWithoutClose(1L);
			fail("String no es una entidad de Hibernate");
		} catch (HibernateException e) {
			// tambien sin cerrar la sesion
		} finally {
			dao.getSession().close();
		}
	}

	public void testUnAltaQueFallaEnLaBaseDeDatosDeshaceSuTransaccion() throws Exception {
		AbstractGenericHibernateDAO<Autor, Long> dao = new AbstractGenericHibernateDAO<Autor, Long>() {
			public void deleteAll() {
			}
		};
		try {
			// A 300-character name exceeds the 255-character column, so the insert fails in the
			// database.
			dao.insert(new Autor(StringUtils.repeat("x", 300)));
			fail("NOMBRE admite 255 caracteres");
		} catch (HibernateException e) {
			// The failed insert's transaction must no longer be active. A valid insert and delete
			// through the same DAO must then succeed.
			assertFalse(dao.getSession().getTransaction().isActive());
			// la sesion del alta fallida no se vuelve a usar: el alta siguiente se guarda
			Autor autor = new Autor("Ana");
			dao.insert(autor);
			dao.delete(autor);
		} finally {
			dao.getSession().close();
		}
	}
}
