/*
 * Declares setup and synchronisation steps for installations. These build default systems and
 * procedures from a SistemaDefecto, synchronise with the tramitador, check menu definitions,
 * create default module instances, refresh profiles and load jars. Synchronisation and profile
 * refresh each come in a no-argument form and a form taking a JNDI name String. The service is
 * configurable through IConfigurableService.
 */
package es.pelvovio.plataforma.service.modulos;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.instalaciones.IInstalacion;
import es.pelvovio.plataforma.modulos.DefinicionModulo;
import es.pelvovio.plataforma.service.IConfigurableService;
import es.pelvovio.plataforma.sistema.defecto.SistemaDefecto;
import es.pelvovio.plataforma.visibilidad.procedimiento.Procedimiento;
import java.util.List;
import java.util.Set;

/**
 * <b>IModulosInstalacionService.java</b> Interfaz implementada por ModulosInstalacionPredefinidosServiceImpl.
 */
public interface IModulosInstalacionService extends IConfigurableService {

	public void generarSistemasPorDefecto(SistemaDefecto sistema) throws BusinessException;

	/**
	 * Returns the generated procedures as a Set, so Procedimiento objects that are equal under
	 * equals appear once.
	 */
	public Set<Procedimiento> generarProcedimientosPorDefecto(SistemaDefecto sist) throws BusinessException;

	public void sincronizarConTramitador() throws BusinessException, ArchitectureException;

	/**
	 * Same synchronisation scoped by the JNDI name passed in.
	 */
	public void sincronizarConTramitador(String jndiTrewa) throws BusinessException, ArchitectureException;

	public void comprobarDefinicionesMenu(List<DefinicionModulo> listaModulos) throws BusinessException, ArchitectureException;

	public void generarInstanciasModuloDefecto(IInstalacion instalacion) throws ArchitectureException, BusinessException;

	public void sincronizarInstalacion(IInstalacion instalacion) throws BusinessException;

	/**
	 * This call and cargarJarsDirectorioLib declare no checked exceptions, so their failures
	 * cannot reach callers as ArchitectureException or BusinessException.
	 */
	public void comprobarInstalarModulosPredefinidos();

	public void actualizarPerfiles() throws BusinessException;

	public void actualizarPerfiles(String jndiTrewa) throws BusinessException;

	public void cargarJarsDirectorioLib();
}
