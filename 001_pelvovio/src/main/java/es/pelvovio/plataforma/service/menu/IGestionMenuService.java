/*
 * Manages the menu of an installation at two levels. One level is built from Seccion, Entrada and
 * Item objects, and the other from DefinicionMenu entries linked to DefinicionModulo options.
 * Reads filter options by IInstalacion, installation type, level or the user's IPerfil list. Most
 * operations declare BusinessException. agregarItem and the installation-module queries declare
 * ArchitectureException instead. recuperarMenu and the Long-id lookups of Seccion and Entrada
 * declare none.
 */
package es.pelvovio.plataforma.service.menu;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.dto.ModuloDTO;
import es.pelvovio.plataforma.instalaciones.IInstalacion;
import es.pelvovio.plataforma.menu.DefinicionMenu;
import es.pelvovio.plataforma.menu.Entrada;
import es.pelvovio.plataforma.menu.IDefinicionMenu;
import es.pelvovio.plataforma.menu.Item;
import es.pelvovio.plataforma.menu.Seccion;
import es.pelvovio.plataforma.modulos.DefinicionModulo;
import es.pelvovio.plataforma.service.PTWanda.IPTWandaService;
import es.pelvovio.plataforma.service.modulos.IModulo;
import es.pelvovio.plataforma.visibilidad.perfil.IPerfil;
import java.util.List;

/**
 * <b>IGestionMenuService.java</b> Interfaz implementada por GestionMenuServiceImpl.
 */
public interface IGestionMenuService extends IPTWandaService {

	public Seccion recuperarMenu(IInstalacion instalacion);

	public void eliminarItem(Item itemEliminar) throws BusinessException;

	public void agregarItem(Seccion seccion, Item nuevoItem) throws ArchitectureException;

	public Item obtenerItemPorTitulo(String titulo) throws BusinessException;

	public void actualizarSeccion(Seccion seccion) throws BusinessException;

	public void actualizarEntrada(Entrada entrada) throws BusinessException;

	public Seccion recuperarSeccion(Long id);

	public Entrada recuperarEntrada(Long id);

	/**
	 * Creates a menu from its fields and a parent DefinicionMenu; nivel and orden are primitive
	 * ints, so every call must supply both.
	 */
	public void agregarMenu(String nombre, String descripcion, String titulo, int nivel, int orden, DefinicionMenu padre) throws BusinessException;

	public void actualizaMenu(DefinicionMenu defMenu) throws BusinessException;

	/**
	 * Menus are addressed by String references and ids, whereas Seccion and Entrada are looked up
	 * by Long ids.
	 */
	public void eliminarMenu(String refMenu) throws BusinessException;

	/**
	 * Combines a menu definition with a list of profiles and returns the matching options as
	 * IModulo rather than DefinicionModulo.
	 */
	public List<IModulo> obtenerOpcionesMenu(IDefinicionMenu defMenu, List<IPerfil> perfilesUsuario) throws BusinessException;

	public void agregarOpcionMenu(DefinicionMenu menu, DefinicionModulo modulo, ModuloDTO moduloDTO) throws BusinessException;

	public DefinicionMenu buscarMenuPorId(String idMenu) throws BusinessException;

	public DefinicionMenu buscarMenuPorNombre(String nombre) throws BusinessException;

	public List<DefinicionMenu> obtenerOpcionesSinPadre() throws BusinessException;

	public List<DefinicionModulo> obtenerOpcionesHijas(DefinicionModulo defModulo) throws BusinessException;

	public List<DefinicionModulo> obtenerOpcionesInstalacion(String tipoInstalacion, IInstalacion instalacion) throws ArchitectureException;

	/**
	 * Takes several module types at once as a String list, and the installation as a String id
	 * rather than an IInstalacion.
	 */
	public List<DefinicionModulo> obtenerDefinicionesModuloInstalacion(List<String> tipoModulos, String idInstalacion) throws ArchitectureException;

	public List<DefinicionMenu> obtenerMenuHijos(DefinicionMenu defMenu) throws BusinessException;

	/**
	 * Level filter given as a primitive int together with the installation; declares
	 * BusinessException, unlike the other installation queries.
	 */
	public List<DefinicionModulo> findModulosOpcionesNivel(int nivel, IInstalacion instalacion) throws BusinessException;

	public List<IModulo> findOpcionesMenu(IInstalacion instalacion) throws ArchitectureException;
}
