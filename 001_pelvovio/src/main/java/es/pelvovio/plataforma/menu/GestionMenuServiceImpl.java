/*
 * Manages menu data by delegating to four DAOs set through setters: itemDAO for Seccion and
 * Entrada items, menuDAO for DefinicionMenu records, and definicionModuloDAO and moduloDAO for
 * module definitions and instances. Most writes catch ArchitectureException and rethrow a
 * BusinessException carrying either the DAO message or a fixed key. agregarOpcionMenu ties the
 * pieces together: it finds or creates a parent menu through buscarMenuPorNombre and agregarMenu,
 * links the module to it on both sides, then persists the menu with actualizaMenu and the module
 * with definicionModuloDAO.
 */
package es.pelvovio.plataforma.menu;

import es.pelvovio.plataforma.PTWanda.PTWandaServiceImpl;
import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.dto.ModuloDTO;
import es.pelvovio.plataforma.dto.PadreModuloDTO;
import es.pelvovio.plataforma.instalaciones.IInstalacion;
import es.pelvovio.plataforma.menu.dao.IItemDAO;
import es.pelvovio.plataforma.menu.dao.IMenuDAO;
import es.pelvovio.plataforma.modulos.DefinicionModulo;
import es.pelvovio.plataforma.modulos.dao.IDefinicionModuloDAO;
import es.pelvovio.plataforma.modulos.dao.IModuloDAO;
import es.pelvovio.plataforma.service.menu.IGestionMenuService;
import es.pelvovio.plataforma.service.modulos.IModulo;
import es.pelvovio.plataforma.visibilidad.perfil.IPerfil;
import es.pelvovio.plataforma.visibilidad.perfil.Perfil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class GestionMenuServiceImpl extends PTWandaServiceImpl implements
		IGestionMenuService {

	private IDefinicionModuloDAO definicionModuloDAO;
	private IMenuDAO menuDAO;
	private IModuloDAO moduloDAO;
	private IItemDAO itemDAO;

	

	public GestionMenuServiceImpl() {
		super();
	}

	public IItemDAO getItemDAO() {
		return itemDAO;
	}

	public void setItemDAO(IItemDAO itemDAO) {
		this.itemDAO = itemDAO;
	}

	public Seccion recuperarMenu(IInstalacion instalacion) {
		// Loads the item whose id is the installation's menu id and casts it to Seccion, so the
		// installation's menu must resolve to a section item.
		return (Seccion) itemDAO.findById(instalacion.getMenu().getId());
	}

	/**
	 * DAO errors are thrown as BusinessException.
	 */
	public void eliminarItem(Item itemEliminar) throws BusinessException {
		try {
			itemDAO.delete(itemEliminar);
		} catch (ArchitectureException e) {
			throw new BusinessException(e.getMessage());
		}
	}

	public void agregarItem(Seccion seccion, Item nuevoItem)
			throws ArchitectureException {
		// The new item is inserted first; when a section is given, the item is then added to it
		// and the section is passed to insert again so the membership is stored.
		// ArchitectureException is not wrapped here.
		itemDAO.insert(nuevoItem);
		if (seccion != null) {
			seccion.addItem(nuevoItem);
			itemDAO.insert(seccion);
		}
	}
	
	public Item obtenerItemPorTitulo(String titulo) throws BusinessException {
		return itemDAO.findByTitulo(titulo);
	}

	/**
	 * DAO errors are thrown as BusinessException.
	 */
	public void actualizarSeccion(Seccion seccion) throws BusinessException {
		try {
			itemDAO.update(seccion);
		} catch (ArchitectureException e) {
			throw new BusinessException(e.getMessage());
		}

	}

	public void actualizarEntrada(Entrada entrada) throws BusinessException {
		try {
			itemDAO.update(entrada);
		} catch (ArchitectureException e) {
			throw new BusinessException(e.getMessage());
		}

	}

	public Seccion recuperarSeccion(Long id) {
		// An id that belongs to an Entrada throws ClassCastException.
		return (Seccion) itemDAO.findById(id);
	}

	public Entrada recuperarEntrada(Long id) {
		// An id that belongs to a Seccion throws ClassCastException.
		return (Entrada) itemDAO.findById(id);
	}

	public void agregarMenu(String nombre, String descripcion, String titulo,
			int nivel, int orden, DefinicionMenu padre) throws BusinessException {
		
		try {
			// With no parent given, the parent becomes whatever menu findByName returns for this
			// same name across all entries, possibly null.
			if(padre == null){
				padre = menuDAO.findByName(nombre, IMenuDAO.FiltradoMenu.TODOS);
			}
			IDefinicionMenu defMenu = new DefinicionMenu(
					nombre, descripcion, titulo, nivel, orden,
					padre);
			// Duplicates are skipped silently: the new definition is inserted only when no
			// definition with this name exists, so a second call with the same name changes
			// nothing.
			DefinicionMenu defEncontrada = menuDAO.findByName(nombre,
					IMenuDAO.FiltradoMenu.DEFINICIONES);
			if (defEncontrada == null) {
				menuDAO.insert((DefinicionMenu) defMenu);
			}

		} catch (ArchitectureException e) {
			throw new BusinessException("error.no.se.puede.agregar.menu");
		}
	}

	public void actualizaMenu(DefinicionMenu defMenu) throws BusinessException {
		// A menu without an id is never updated, and the call returns without error.
		if (defMenu.getId() != null) {
			try {
				menuDAO.update(defMenu);
			} catch (ArchitectureException e) {
				throw new BusinessException(
						"error.no.se.puede.actualizar.menu");
			}
		}
	}

	public void eliminarMenu(String refMenu) throws BusinessException {
		try {
			// A ClassCastException while loading or deleting is reported as an invalid identifier,
			// and DAO failures are reported as a persistence error.
			DefinicionMenu defMenu = menuDAO.findById(new Long(refMenu));
			menuDAO.delete(defMenu);
		} catch (ClassCastException cE) {
			throw new BusinessException(
					"error.eliminando.menu.identificador.no.valido");
		} catch (ArchitectureException archEx) {
			throw new BusinessException("error.eliminando.menu.persistencia");
		}
	}

	public List<IModulo> obtenerOpcionesMenu(IDefinicionMenu defMenu, List<IPerfil> perfilesUsuario)
			throws BusinessException {
		// Obtención de los módulos asociados a la definición del menú.
		// Cuando se insertan las instancias a un menú se insertan en esta
		// relación.
		List<IModulo> instanciasMenu = new ArrayList<IModulo>();
		// A null module set gives an empty list. Each module contributes all its instances when at
		// least one of its profiles is in the user's list; the inner break stops after the first
		// match, so a module with profiles {P1, P2} and a user holding both adds its instances
		// only once.
		Set<DefinicionModulo> cjtoModulos = defMenu.getModulos();
		if (cjtoModulos != null) {
			for (Iterator iModulos = cjtoModulos.iterator(); iModulos.hasNext();) {
				DefinicionModulo modulo = (DefinicionModulo) iModulos.next();
				// Comprobación de los perfiles asociados a las definiciones.
				for (Iterator iPerfiles = modulo.getPerfiles().iterator(); iPerfiles.hasNext();) {
					Perfil perfilModulo = (Perfil) iPerfiles.next();
					// Comprobación de que el perfil asociado al usuario está en el menú.
					if (perfilesUsuario.contains(perfilModulo)) {
						instanciasMenu.addAll(modulo.getInstancias());
						break;
					}
				}
			}
		}
		return instanciasMenu;
	}

	public void agregarOpcionMenu(DefinicionMenu menu,
			DefinicionModulo modulo, ModuloDTO moduloDTO) throws BusinessException {
		try {
			
			PadreModuloDTO padre = moduloDTO.getPadre();
			DefinicionMenu defMenuPadre = null;
			// With a parent DTO, the parent menu is looked up by the parent's name and, if absent,
			// created under the given menu and then looked up again by that name.
			if (padre != null) { // Opción de menú con definidor padre.
				defMenuPadre = buscarMenuPorNombre(padre.getNombre());
				if(defMenuPadre == null){
					agregarMenu(padre.getNombre(), padre.getDescripcion(), padre.getTitulo(), padre.getNivel(), padre.getOrden(), menu);
					defMenuPadre = buscarMenuPorNombre(padre.getNombre());
				}
			} else { // Opción de menú sin padre
				// Without a parent DTO, the module's own name is used to find the menu it hangs
				// from.
				defMenuPadre = buscarMenuPorNombre(moduloDTO.getNombre());
			}
			// When no menu is found, nothing is linked or saved. Otherwise both sides of the link
			// are set before either is saved, and actualizaMenu skips a menu whose id is null.
			if (defMenuPadre != null) {
				
				modulo.setOpcionMenu(defMenuPadre);
				defMenuPadre.addModulo(modulo);
				actualizaMenu(defMenuPadre);
				definicionModuloDAO.update(modulo);
				
			}
		}catch(BusinessException e){
			// The BusinessException is rethrown with the agregando key. DAO errors are thrown
			// with the same key.
			throw new BusinessException(e.getMessage(),"error.agregando.opcion.menu");
		} catch (ArchitectureException e) {
			throw new BusinessException(e.getMessage(),"error.agregando.opcion.menu");
		}
	}

	public DefinicionMenu buscarMenuPorId(String idMenu)
			throws BusinessException {
		DefinicionMenu defMenu = null;
		try {

			// The string id is parsed with Long.valueOf, and a ClassCastException from the DAO
			// becomes a BusinessException carrying its message.
			defMenu = menuDAO.findById(Long.valueOf(idMenu));
		} catch (ClassCastException cEx) {
			throw new BusinessException(cEx.getMessage());
		}
		return defMenu;
	}

	public DefinicionMenu buscarMenuPorNombre(String nombre)
			throws BusinessException {
		DefinicionMenu defMenu = null;
		try {

			// Searches all menu entries, not only definitions, unlike the duplicate check in
			// agregarMenu.
			defMenu = menuDAO.findByName(nombre, IMenuDAO.FiltradoMenu.TODOS);
		} catch (ClassCastException cEx) {
			throw new BusinessException(cEx.getMessage());
		}
		return defMenu;
	}

	public List<DefinicionMenu> obtenerOpcionesSinPadre()
			throws BusinessException {
		// This and the remaining finders pass their arguments straight to a DAO and return its
		// list unchanged.
		return menuDAO.findOpcionesSinPadre();
	}

	public List<DefinicionModulo> obtenerOpcionesHijas(DefinicionModulo defModulo)
			throws BusinessException {
		return menuDAO.findModulosOpcionesMenuHijas(defModulo);
	}

	public List<DefinicionModulo> obtenerOpcionesInstalacion(
			String tipoInstalacion, IInstalacion instalacion)
			throws ArchitectureException {
		return definicionModuloDAO.findByTipoInstalacion(tipoInstalacion,
				instalacion);
	}

	public List<DefinicionModulo> obtenerDefinicionesModuloInstalacion(
			List<String> tipoModulos, String idInstalacion)
			throws ArchitectureException {
		return definicionModuloDAO.findModulosOptimizado(tipoModulos,
				idInstalacion);
	}

	public List<DefinicionMenu> obtenerMenuHijos(DefinicionMenu defMenu)
			throws BusinessException {
		return menuDAO.findHijosMenu(defMenu);
	}

	public List<DefinicionModulo> findModulosOpcionesNivel(int nivel, IInstalacion instalacion)
			throws BusinessException {
		return menuDAO.findModulosOpcionesNivel(nivel, instalacion);
	}

	public List<IModulo> findOpcionesMenu(IInstalacion instalacion)
			throws ArchitectureException {
		return moduloDAO.findOpcionesMenu(instalacion);
	}

	public IDefinicionModuloDAO getDefinicionModuloDAO() {
		return definicionModuloDAO;
	}

	public void setDefinicionModuloDAO(IDefinicionModuloDAO definicionModuloDAO) {
		this.definicionModuloDAO = definicionModuloDAO;
	}

	public IMenuDAO getMenuDAO() {
		return menuDAO;
	}

	public void setMenuDAO(IMenuDAO menuDAO) {
		this.menuDAO = menuDAO;
	}

	public IModuloDAO getModuloDAO() {
		return moduloDAO;
	}

	public void setModuloDAO(IModuloDAO moduloDAO) {
		this.moduloDAO = moduloDAO;
	}
	
	
	
}
