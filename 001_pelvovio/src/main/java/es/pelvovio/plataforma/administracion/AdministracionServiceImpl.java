/*
 * Administration service that hands work to injected collaborators. It saves module configuration
 * through the module service, attaches profiles to a module definition, and lists profiles from
 * the tramitacion service and systems from the systems service. Each collaborator is set through
 * its setter and must be present before the matching method runs, or the call fails on a null
 * reference. BusinessException from a collaborator is rethrown with a message key instead of
 * passing through.
 */
package es.pelvovio.plataforma.administracion;

import es.pelvovio.plataforma.PTWanda.PTWandaServiceImpl;
import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.service.administracion.IAdministracionService;
import es.pelvovio.plataforma.service.modulos.IModulo;
import es.pelvovio.plataforma.service.modulos.IModuloService;
import es.pelvovio.plataforma.service.sistema.IGestionSistemasService;
import es.pelvovio.plataforma.service.tramitacion.ITramitacionService;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.visibilidad.perfil.Perfil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AdministracionServiceImpl extends PTWandaServiceImpl implements IAdministracionService {

	private static final String ZIP_CONTENT_TYPE_1 = "application/x-zip-compressed";
	private static final String ZIP_CONTENT_TYPE_2 = "application/zip";
	
	private IModuloService modulosService;
	private ITramitacionService tramitacionService;
	private IGestionSistemasService gestionSistemasService;
	/**
	 * Filled once, in the static block, with the two zip content types
	 * "application/x-zip-compressed" and "application/zip".
	 */
	private static final List<String> tiposFicherosPermitidos = new ArrayList<String>();

	static {
		
		tiposFicherosPermitidos.add(ZIP_CONTENT_TYPE_1);
		tiposFicherosPermitidos.add(ZIP_CONTENT_TYPE_2);
	}

	public AdministracionServiceImpl() {
		super();
	}

	public void configurarModulo (IModulo modulo)throws ArchitectureException{
		modulosService.actualiza(modulo);
	}

	public void agregarPerfilModulo(String idPerfil, IModulo modulo) 
		throws ArchitectureException{
		// Builds a new Perfil from the id and adds it to the module's definition object. This
		// method does not call modulosService.
		Perfil perfil = new Perfil(idPerfil);
		modulo.getDefinicion().addPerfil(perfil);
	}

	public Set<Perfil> obtenerListaPerfilesUsuario(String sistema) throws ArchitectureException {
		
		Set<Perfil> listaPerfil = new HashSet<Perfil>();
		try {
			// The empty set created above is replaced by whatever the tramitacion service returns.
			// A BusinessException becomes an ArchitectureException that carries only the message
			// key.
			listaPerfil = tramitacionService.obtenerListaPerfiles(sistema);
		} catch (BusinessException e) {
			throw new ArchitectureException("administracion.modulos.otros.error.no_se_puede_agregar_lista_perfiles");
		}
		
		return listaPerfil;
	}

	public Set<ISistema> obtenerAplicaciones() throws BusinessException {
		
		// Copying into a HashSet drops the list order and merges systems that are equal by equals
		// and hashCode. For example, a list of three with two equal entries gives a set of two.
		Set<ISistema> sistemas = new HashSet<ISistema>();
		try {
			List<ISistema> listaSistemas = gestionSistemasService.obtenerSistemas();
			for(int i=0;i<listaSistemas.size();i++) {
				sistemas.add(listaSistemas.get(i));
			}
		} catch (BusinessException e) {
			throw new BusinessException("administracion.modulos.otros.error.no_se_puede_agregar_lista_perfiles");
		}
		
		return sistemas;
	}

	
	public IModuloService getModulosService() {
		return modulosService;
	}

	public void setModulosService(IModuloService modulosService) {
		this.modulosService = modulosService;
	}

	public ITramitacionService getTramitacionService() {
		return tramitacionService;
	}

	public void setTramitacionService(ITramitacionService tramitacionService) {
		this.tramitacionService = tramitacionService;
	}

	public IGestionSistemasService getGestionSistemasService() {
		return gestionSistemasService;
	}

	public void setGestionSistemasService(IGestionSistemasService gestionSistemasService) {
		this.gestionSistemasService = gestionSistemasService;
	}
}
