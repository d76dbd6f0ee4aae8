package es.pelvovio.plataforma.visibilidad.modulos;

import es.pelvovio.plataforma.PTWanda.PTWandaServiceImpl;
import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.instalaciones.IInstalacion;
import es.pelvovio.plataforma.modulos.DefinicionModulo;
import es.pelvovio.plataforma.modulos.dao.IDefinicionModuloDAO;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.fase.IFaseActual;
import es.pelvovio.plataforma.service.modulos.IModulo;
import es.pelvovio.plataforma.service.modulos.IModuloService;
import es.pelvovio.plataforma.service.modulos.gestion.IConsultaDefinicionModuloService;
import es.pelvovio.plataforma.service.visibilidad.modulos.IModulosVisibilidadService;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.visibilidad.perfil.Perfil;
import es.pelvovio.plataforma.visibilidad.procedimiento.IProcedimiento;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Decides which module instances the connected user's profiles can see; the two services used here
 * are set through the setters below.
 */
public class ModulosVisibilidadServiceImpl extends PTWandaServiceImpl
		implements IModulosVisibilidadService {

	// --------------------------------------------------------------------
	// DECLARACION DE PROPIEDADES
	// --------------------------------------------------------------------

	private IModuloService moduloService;
	private IConsultaDefinicionModuloService consultaDefinicionModuloService;

	// --------------------------------------------------------------------
	// IMPLEMENTACION DE MÉTODOS
	// --------------------------------------------------------------------

	/**
	 * 
	 * @param perfilUsuarioConectado
	 *            - List -
	 * @param tipoModulo
	 *            - String -
	 * @return List
	 * @exception <code>es.pelvovio.plataforma.comunes.excepciones.
	 *            ArchitectureException</code>
	 */
	@Override
	public List<IModulo> obtenerModulosVisiblesPorPerfil(
			List<Perfil> perfilUsuarioConectado, String tipoModulo)
			throws   ArchitectureException {

		// Declaracion de variables
		List<IModulo> conjModulosVisibles = new ArrayList<IModulo>();
		// A set, so an instance reached through more than one definition is checked and returned
		// once.
		Set<IModulo> conjModulos = new HashSet<IModulo>();
		Set<Perfil> perfilesModulo;
		Set<DefinicionModulo> conjDefiniciones;
		Iterator it, itPerfil, itDef;
		IModulo mod;
		DefinicionModulo defModulo;
		boolean encontradoPerfil;
		Perfil perfilAnalizado;

		// Obtengo el conjunto de todas las definiciones de módulos.
		conjDefiniciones = moduloService.getDefinicionesModulosInstalados();
		itDef = conjDefiniciones.iterator();
		while (itDef.hasNext()) {
			defModulo = (DefinicionModulo) itDef.next();
			// Filtramos por tipo de modulo
			if (tipoModulo.equals(defModulo.getTipoInstalacion()))
				conjModulos.addAll(defModulo.getInstancias());

		}

		// Recorro el conjunto de módulos obteniendo sólo aquellos que sean
		// visibles para el perfil pasado.
		it = conjModulos.iterator();
		while (it.hasNext()) {
			mod = (IModulo) it.next();

			// Si el módulo no está preparado para ser visible, no tendré que
			// comprobar los perfiles
			if (mod.isEsVisible()) {
				perfilesModulo = mod.getACL();
				// Recorro el conjunto de Perfiles del módulo.
				itPerfil = perfilesModulo.iterator();
				encontradoPerfil = false;
				// Stops at the first matching profile; a module with an empty ACL is never
				// returned.
				while (itPerfil.hasNext() && !encontradoPerfil) {
					perfilAnalizado = (Perfil) itPerfil.next();
					// Si ese perfil pertenece al conjunto de Perfiles
					if (perfilUsuarioConectado.contains(perfilAnalizado))
						encontradoPerfil = true;
					// Fin del if
				}
				// Fin del while de recorrido de ACL
				if (encontradoPerfil)
					conjModulosVisibles.add(mod);
				// Fin del if módulo visible
			}
			// Fin del while de módulos
		}

		// Order follows HashSet iteration, not the order of the definitions.
		return conjModulosVisibles;
	}

	/**
	 * Obtiene los modulos visibles dado un sistema y una instalacion.Primero
	 * obenemos las definiciones para la instalacion, luego obtenemos las
	 * instancias para las definiciones y por ultimo filtramos por perfil
	 * 
	 * @param perfilUsuarioConectado
	 * @param instalacion
	 * @param sistemaConectado
	 * @param tipoModulo
	 */

	public List<IModulo> obtenerModulosVisiblesPorPerfilInstalacion(
			List<Perfil> perfilUsuarioConectado, IInstalacion instalacion,
			ISistema sistemaConectado, String tipoModulo)
			throws  ArchitectureException {
		// Declaracion de variables
		List<IModulo> conjModulosVisibles = new ArrayList<IModulo>();
		Set<Perfil> perfilesFiltrados;
		Set<DefinicionModulo> modulosInstalacion;
		Set<IModulo> instanciasInstalacion = new HashSet<IModulo>();
		Iterator itPerfil;
		IModulo mod;
		boolean encontradoPerfil;
		Perfil perfilAnalizado;

		// Definitions come already narrowed to this installation and module type, so no type
		// filter is applied afterwards.
		modulosInstalacion = consultaDefinicionModuloService.obtenerDefinicionesModulosPorInstalacion(
				instalacion,
				IDefinicionModuloDAO.FiltradoDefinicion.INSTANCIA,tipoModulo);

		for (DefinicionModulo mod2 : modulosInstalacion) {
			instanciasInstalacion.addAll(mod2.getInstancias());
		}

		// Recorro el conjunto de módulos obteniendo sólo aquellos que sean
		// visibles para el perfil pasado. También se ha pasado el código del
		// sistema del perfil porque un mismo perfil-usuario puede tener
		// diferentes perfiles en diferentes sistemas.
		if (instanciasInstalacion != null) {
			for (Iterator itMod = instanciasInstalacion.iterator(); itMod
					.hasNext();) {
				mod = (IModulo) itMod.next();
				// Si el módulo no está preparado para ser visible, no tendré
				// que comprobar los perfiles
				if (mod.isEsVisible()) {
					// Obtengo todos los perfiles para el sistema pasado
					perfilesFiltrados = filtrarPerfilesPorSistema(
							mod.getACL(), sistemaConectado);

					// Recorro el conjunto de Perfiles del módulo.
					itPerfil = perfilesFiltrados.iterator();
					encontradoPerfil = false;
					while (itPerfil.hasNext() && !encontradoPerfil) {
						perfilAnalizado = (Perfil) itPerfil.next();
						// Si ese perfil pertenece al conjunto de Perfiles
						// del usuario conectado
						if (perfilUsuarioConectado.contains(perfilAnalizado))
							encontradoPerfil = true;
					}

					// Fin del while de recorrido de ACL
					if (encontradoPerfil)
						conjModulosVisibles.add(mod);
					// Fin del if módulo visible
				}
				// Fin del while de módulos
			}
		}
		// Order follows HashSet iteration, not the order of the definitions.
		return conjModulosVisibles;
	}

	/**
	 * Obtiene la intersección entre los perfiles pasados y los del sistema;
	 * 
	 * @param perfiles
	 *            - Set -
	 * @param sistema
	 *            - ISistema -
	 * @return Set
	 */
	@Override
	public Set<Perfil> filtrarPerfilesPorSistema(Set<Perfil> perfiles,
			ISistema sistema) {

		// Declaracion de variables
		Set<Perfil> perfilesFiltrados;
		Iterator it;
		Perfil perfil;

		// Inicializo el conjunto
		perfilesFiltrados = new HashSet<Perfil>();

		// Obtengo, filtrando, todos los perfiles del módulo para el sistema
		// pasado
		it = perfiles.iterator();
		// Returns a new set and leaves the argument untouched; a null sistema yields an empty set.
		// Matching is by system code, and every profile must carry a system, or
		// getSistema().getCodigo() throws.
		while (it.hasNext()) {
			perfil = (Perfil) it.next();
			// Solo se añade si es del mismo sistema
			if (sistema != null && perfil.getSistema().getCodigo().equals(sistema.getCodigo()))
				perfilesFiltrados.add(perfil);
		}

		return perfilesFiltrados;
	}
	

	/**
	 * Keeps the profiles whose system is among the installation's systems, using that collection's
	 * contains; profiles without a system are skipped, and instalacion must be non-null whenever
	 * perfiles is not empty.
	 */
	@Override
	public Set<Perfil> filtrarPerfilesPorInstalacion(Set<Perfil> perfiles,
			IInstalacion instalacion) {

		// Declaracion de variables
		Set<Perfil> perfilesFiltrados;
		Iterator it;
		Perfil perfil;

		// Inicializo el conjunto
		perfilesFiltrados = new HashSet<Perfil>();

		// Obtengo, filtrando, todos los perfiles del módulo para la
		// instalación pasada
		it = perfiles.iterator();
		while (it.hasNext()) {
			perfil = (Perfil) it.next();
			ISistema sistemaPerfil = perfil.getSistema();
			// Solo se añade si su sistema pertenece a la instalación
			if (sistemaPerfil != null && instalacion.getSistemas().contains(sistemaPerfil))
				perfilesFiltrados.add(perfil);
				
		}

		return perfilesFiltrados;
	}

	/**
	 * Obtención de modulos usando consultas optimizadas y parametros limitando
	 * los resultados
	 * 
	 * @return
	 * @throws ArchitectureException
	 */
	@Override
	public List<IModulo> obtenerModulosVisiblesOptimizado(
			IInstalacion instalacion, ISistema sistemaConectado,
			IProcedimiento procConectado, IFaseActual faseActual,
			IExpediente expediente, List<Perfil> perfilesUsuarioConectado,
			String tipoModulo,ISistema definicionSistema) throws ArchitectureException {

		// Returns null, not an empty list, when the query finds no definitions, so callers must
		// check for null.
		List<IModulo> listaModulosVisibles = null;
		Set<DefinicionModulo> modulosInstalacion = null;

		modulosInstalacion = consultaDefinicionModuloService.obtenerDefinicionesModulosOptimizado(
				instalacion, sistemaConectado, procConectado, faseActual,
				perfilesUsuarioConectado, tipoModulo, definicionSistema);

		if (modulosInstalacion != null && modulosInstalacion.size() > 0) {
			
			// The capacity is only a hint: each definition may add several instances and the list
			// grows as needed.
			listaModulosVisibles = new ArrayList<IModulo>(
					modulosInstalacion.size());

			// Visibility and profile filtering are left to the query; every instance of each
			// returned definition is added as is, without removing duplicates.
			for (DefinicionModulo mod : modulosInstalacion) {
				listaModulosVisibles.addAll(mod.getInstancias());
			}
		}
		return listaModulosVisibles;
	}

	@Override
	public List<IModulo> obtenerModulosUtilidadesVisiblesOptimizado(
			IInstalacion instalacion, ISistema sistemaConectado,
			IProcedimiento procConectado, IFaseActual faseActual,
			IExpediente expediente, List<Perfil> perfilesUsuarioConectado) throws ArchitectureException {
		// Pass-through: the query service already returns module instances, not definitions.
		return consultaDefinicionModuloService.obtenerDefinicionesModulosUtilidadesOptimizado(
				instalacion, sistemaConectado, procConectado, faseActual,
				perfilesUsuarioConectado);
	}

	@Override
	public List<IModulo> obtenerModulosUtilidadesMasivasVisiblesOptimizado(
			IInstalacion instalacion, ISistema sistemaConectado,
			String refProcedimeinto, String refFaseActual,
			List<Perfil> perfilesUsuarioConectado) throws ArchitectureException {
		// Pass-through: the query service already returns module instances, not definitions.
		return consultaDefinicionModuloService.obtenerDefinicionesModulosUtilidadesMasivasOptimizado(
				instalacion, sistemaConectado, refProcedimeinto,  refFaseActual,
						perfilesUsuarioConectado);
	}

	// --------------------------------------------------------------------
	// GETTERS Y SETTERS
	// --------------------------------------------------------------------

	/**
	 * @return Returns the moduloService.
	 */
	public IModuloService getModuloService() {
		return moduloService;
	}

	/**
	 * @param moduloService
	 *            The moduloService to set.
	 */
	@Override
	public void setModuloService(IModuloService moduloService) {
		this.moduloService = moduloService;
	}

	/**
	 * @return the consultaDefinicionModuloService
	 */
	public IConsultaDefinicionModuloService getConsultaDefinicionModuloService() {
		return consultaDefinicionModuloService;
	}

	/**
	 * @param consultaDefinicionModuloService
	 *            the consultaDefinicionModuloService to set
	 */
	@Override
	public void setConsultaDefinicionModuloService(
			IConsultaDefinicionModuloService consultaDefinicionModuloService) {
		this.consultaDefinicionModuloService = consultaDefinicionModuloService;
	}

}
