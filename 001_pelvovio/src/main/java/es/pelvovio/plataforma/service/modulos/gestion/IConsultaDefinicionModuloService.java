/*
 * Declares queries for module definitions. Definitions can be found by installation with a
 * FiltradoDefinicion and module type, by a list of types, by name, by id, by external or
 * administration use, and for the menu. The Optimizado queries take the whole connection context
 * in one call, namely installation, system, procedure, current phase and user profiles, and return
 * definitions or IModulo instances. poblarArbol produces an ITree for an installation given as a
 * String.
 */
package es.pelvovio.plataforma.service.modulos.gestion;

import com.jenkov.prizetags.tree.itf.ITree;
import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.instalaciones.IInstalacion;
import es.pelvovio.plataforma.modulos.DefinicionModulo;
import es.pelvovio.plataforma.modulos.dao.IDefinicionModuloDAO.FiltradoDefinicion;
import es.pelvovio.plataforma.service.PTWanda.IPTWandaService;
import es.pelvovio.plataforma.service.fase.IFaseActual;
import es.pelvovio.plataforma.service.modulos.IModulo;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.visibilidad.perfil.Perfil;
import es.pelvovio.plataforma.visibilidad.procedimiento.IProcedimiento;
import java.util.List;
import java.util.Set;

/**
 * <b>IConsultaDefinicionModuloService.java</b> Interfaz implementada por ConsultaDefinicionModuloServiceImpl.
 */
public interface IConsultaDefinicionModuloService extends IPTWandaService {

	/**
	 * Set form of the query whose List form is obtenerDefinicionesModulosPorInstalacionOrdenadas,
	 * with identical arguments.
	 */
	public Set<DefinicionModulo> obtenerDefinicionesModulosPorInstalacion(IInstalacion instalacion, FiltradoDefinicion filtrado, String tipoModulo) throws ArchitectureException;

	/**
	 * Takes the installation id as a String and a list of module types, in contrast to the
	 * IInstalacion-based queries.
	 */
	public Set<DefinicionModulo> obtenerDefinicionesModulos(List<String> tipoModulos, String idInstalacion) throws ArchitectureException;

	public List<DefinicionModulo> obtenerDefinicionesModulosPorNombre(String nombre) throws BusinessException, ArchitectureException;

	public DefinicionModulo obtenerDefinicionModulosPorNombreInstalacion(String nombre, IInstalacion instalacion) throws BusinessException, ArchitectureException;

	/**
	 * Same arguments and result type as the lookup above, and named as the populated variant.
	 */
	public DefinicionModulo obtenerDefinicionModulosPorNombreInstalacionPoblado(String nombre, IInstalacion instalacion) throws BusinessException, ArchitectureException;

	/**
	 * Combines a Long id with the same FiltradoDefinicion used by the installation queries.
	 */
	public DefinicionModulo obtenerDefinicionModuloPorId(Long id, FiltradoDefinicion filtrado) throws ArchitectureException;

	public List<DefinicionModulo> obtenerDefinicionesModulosPorInstalacionOrdenadas(IInstalacion instalacion, FiltradoDefinicion filtrado, String tipoModulo) throws ArchitectureException;

	public List<DefinicionModulo> obtenerDefinicionesPorInstalacionMenu(IInstalacion instalacion) throws BusinessException;

	/**
	 * Takes no arguments and declares no exceptions, unlike its installation-scoped sibling below.
	 */
	public List<DefinicionModulo> obtenerDefinicionesModulosPorExterno();

	public List<DefinicionModulo> obtenerDefinicionesModulosPorExternoInstalacion(IInstalacion instalacion) throws ArchitectureException;

	public List<DefinicionModulo> obtenerDefinicionesModulosPorAdministracionInstalacion(IInstalacion instalacion) throws ArchitectureException;

	/**
	 * Takes seven context arguments: installation, connected system, connected procedure, current
	 * phase, user profiles, module type and a second ISistema for the definition. It declares no
	 * checked exceptions.
	 */
	public Set<DefinicionModulo> obtenerDefinicionesModulosOptimizado(IInstalacion instalacion, ISistema sistemaConectado, IProcedimiento procConectado, IFaseActual faseActual, List<Perfil> perfilesUsuarioConectado, String tipoModulo, ISistema definicionSistema);

	/**
	 * Returns IModulo instances rather than definitions for the same connection context, without a
	 * module type.
	 */
	public List<IModulo> obtenerDefinicionesModulosUtilidadesOptimizado(IInstalacion instalacion, ISistema sistemaConectado, IProcedimiento procConectado, IFaseActual faseActual, List<Perfil> perfilesUsuarioConectado);

	/**
	 * Same shape as the variant above, but receives procedure and phase as reference Strings
	 * instead of IProcedimiento and IFaseActual objects.
	 */
	public List<IModulo> obtenerDefinicionesModulosUtilidadesMasivasOptimizado(IInstalacion instalacion, ISistema sistemaConectado, String refProcedimiento, String refFaseActual, List<Perfil> perfilesUsuarioConectado);

	/**
	 * Returns instances filtered only by installation and module type.
	 */
	public Set<IModulo> obtenerModulosOptimizado(IInstalacion instalacion, String tipoModulo);

	/**
	 * Takes the installation as a String and returns an ITree from the prizetags library.
	 */
	public ITree poblarArbol(String instalacion) throws ArchitectureException;
}
