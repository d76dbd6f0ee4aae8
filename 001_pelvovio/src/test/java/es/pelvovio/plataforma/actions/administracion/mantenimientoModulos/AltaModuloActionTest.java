package es.pelvovio.plataforma.actions.administracion.mantenimientoModulos;

import es.pelvovio.plataforma.actions.administracion.PruebaAdministracion;
import es.pelvovio.plataforma.modulos.DefinicionModulo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.springframework.util.FileCopyUtils;

import com.opensymphony.xwork2.ActionProxy;

/**
 * Alta de un paquete de modulo (se despliega en la aplicacion web explotada y se incluye en
 * struts.xml) y su baja.
 */
public class AltaModuloActionTest extends PruebaAdministracion {

	private static final String PAQUETE = "001_pelvovio/src/test/resources/modulos/moduloPrueba";

	private static final String NS = "/administracion/altaBajaModulo/";

	/** Sube el fichero como lo deja el interceptor de subida de ficheros y ejecuta la instalacion. */
	private AltaModuloAction instalar(File fichero, String tipo) throws Exception {
		ActionProxy proxy = preparar(NS + "instalarModulo.action", sesion);
		AltaModuloAction accion = (AltaModuloAction) proxy.getAction();
		accion.setFicheroModulo(fichero);
		accion.setFicheroModuloFileName(fichero == null ? null : fichero.getName());
		accion.setFicheroModuloContentType(tipo);
		ejecutar(proxy);
		return accion;
	}

	/** Empaqueta el modulo de prueba con las entradas de directorio que se exigen (webapp, conf, lib). */
	private File empaquetar() throws IOException {
		File zip = File.createTempFile("moduloPrueba", ".zip");
		ZipOutputStream salida = new ZipOutputStream(new FileOutputStream(zip));
		for (String entrada : new String[] { "despliegue.xml", "conf/", "conf/struts-moduloPrueba.xml", "lib/",
				"webapp/", "webapp/ver.jsp", "webapp/css/", "webapp/css/moduloPrueba.css", "webapp/imagenes/",
				"webapp/imagenes/LEEME.txt" }) {
			salida.putNextEntry(new ZipEntry(entrada));
			if (!entrada.endsWith("/")) {
				salida.write(FileCopyUtils.copyToByteArray(new FileInputStream(new File(PAQUETE, entrada))));
			}
			salida.closeEntry();
		}
		salida.close();
		return zip;
	}

	private DefinicionModulo instalado(AltaModuloAction accion) {
		for (DefinicionModulo definicion : accion.getListaDefinicionesModulosInstalados()) {
			if ("moduloPrueba".equals(definicion.getNombre())) {
				return definicion;
			}
		}
		return null;
	}

	/**
	 * El administrador instala el paquete: se despliega, Struts sirve su accion y la lista lo muestra;
	 * instalarlo otra vez se rechaza; al desinstalarlo desaparece de la lista, del disco y de Struts.
	 */
	public void testInstalaYDesinstalaUnModulo() throws Exception {
		File struts = new File(contextoServlet().getRealPath("/WEB-INF/classes/struts.xml"));
		File pagina = new File(contextoServlet().getRealPath("/modulos/moduloPrueba/ver.jsp"));
		String strutsAntes = FileCopyUtils.copyToString(new FileReader(struts));
		File zip = empaquetar();
		try {
			instalarYDesinstalar(zip, struts, pagina);
		} finally {
			// La aplicacion web explotada vuelve a quedar como estaba aunque la prueba falle
			FileCopyUtils.copy(strutsAntes, new FileWriter(struts));
			zip.delete();
		}
	}

	private void instalarYDesinstalar(File zip, File struts, File pagina) throws Exception {
		AltaModuloAction alta = instalar(zip, "application/zip");
		assertNull(alta.getMensajeError());
		DefinicionModulo definicion = instalado(alta);
		assertEquals("Módulo de prueba", definicion.getTitulo());
		assertTrue(pagina.exists());
		assertTrue(FileCopyUtils.copyToString(new FileReader(struts)).contains("modulos/moduloPrueba/struts-moduloPrueba.xml"));
		assertEquals("success", ejecutar("/modulos/moduloPrueba/ver.action"));

		assertEquals("El módulo ya se encuentra instalado.", instalar(zip, "application/zip").getMensajeError());

		String resultado = ejecutar(NS + "bajaModulo.action", "idModuloBorrar", definicion.getId().toString());
		assertEquals(((BajaModuloAction) accion).getMensajeError(), "success", resultado);
		ejecutar(NS + "mostrarlistaDefinicionesModulos.action");
		assertNull(instalado((AltaModuloAction) accion));
		assertFalse(pagina.exists());
		assertFalse(FileCopyUtils.copyToString(new FileReader(struts)).contains("moduloPrueba"));
		assertNull(configurationManager.getConfiguration().getRuntimeConfiguration().getActionConfig("/modulos/moduloPrueba", "ver"));
	}

	/** Un fichero que falta o de un tipo no permitido no se instala, con su mensaje. */
	public void testFicherosQueNoSeInstalan() throws Exception {
		assertEquals("Intentó instalar un fichero nulo", instalar(null, "application/zip").getMensajeError());
		File texto = File.createTempFile("modulo", ".txt");
		FileCopyUtils.copy("texto".getBytes(), texto);
		assertEquals("Intentó instalar un fichero del tipo text/plain que no está permitido",
				instalar(texto, "text/plain").getMensajeError());
		texto.delete();
	}

	/** La baja de un modulo que no existe se rechaza con su mensaje. */
	public void testBajaDeUnModuloQueNoExiste() throws Exception {
		assertEquals("error", ejecutar(NS + "bajaModulo.action", "idModuloBorrar", "987654"));
		assertEquals("La referencia del módulo no existe.", ((BajaModuloAction) accion).getMensajeError());
	}
}
