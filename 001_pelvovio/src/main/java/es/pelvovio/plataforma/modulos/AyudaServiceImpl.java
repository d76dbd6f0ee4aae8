/*
 * Manages help topics and help entries by passing create, update, delete and search calls to two
 * DAOs, and builds a display tree with each topic's entries beneath it. Both DAOs are injected
 * through setters, which must run before any other method is called. Write methods cast their
 * interface argument to the concrete TemaAyuda or Ayuda class before handing it to the DAO. Search
 * methods return the DAO's list unchanged. poblarArbol combines the two searches: one topic query,
 * then one entry query per topic.
 */
package es.pelvovio.plataforma.modulos;

import com.jenkov.prizetags.tree.impl.Tree;
import com.jenkov.prizetags.tree.impl.TreeNode;
import com.jenkov.prizetags.tree.itf.ITree;
import com.jenkov.prizetags.tree.itf.ITreeNode;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.configuracionTramitacion.ConfiguracionTramitacionServiceImpl;
import es.pelvovio.plataforma.modulos.dao.IAyudaDAO;
import es.pelvovio.plataforma.modulos.dao.ITemaAyudaDAO;
import es.pelvovio.plataforma.service.modulos.IAyuda;
import es.pelvovio.plataforma.service.modulos.IAyudaService;
import es.pelvovio.plataforma.service.modulos.ITemaAyuda;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class AyudaServiceImpl extends ConfiguracionTramitacionServiceImpl
		implements IAyudaService {
	
	/**
	 * Null until setDaoTemaAyuda is called; every topic method and poblarArbol use it without a
	 * null check.
	 */
	private ITemaAyudaDAO daoTemaAyuda;
	
	/**
	 * Null until setDaoAyuda is called; every entry method and poblarArbol use it without a null
	 * check.
	 */
	private IAyudaDAO daoAyuda;
	
	/**
	 * An ITemaAyuda that is not a TemaAyuda raises ClassCastException, and a DAO that was never
	 * set raises NullPointerException. Both propagate unwrapped, because only
	 * ArchitectureException is caught here. The other five write methods behave the same way.
	 */
	public void insertarTemaAyuda(ITemaAyuda tema) throws ArchitectureException {
		try {
			this.daoTemaAyuda.insert((TemaAyuda)tema);
		} catch (ArchitectureException e) {
			e.printStackTrace();
			// The new exception keeps only the message and not the cause, so the original stack
			// trace survives only in the printed output.
			throw new ArchitectureException(e.getMessage());
		}		
	}

	public void modificarTemaAyuda(ITemaAyuda tema) throws ArchitectureException {
		try {
			this.daoTemaAyuda.update((TemaAyuda)tema);
		} catch (ArchitectureException e) {
			e.printStackTrace();
			throw new ArchitectureException(e.getMessage());
		}			
	}

	public void eliminarTemaAyuda(ITemaAyuda tema) throws ArchitectureException {
		try {
			this.daoTemaAyuda.delete((TemaAyuda)tema);
		} catch (ArchitectureException e) {
			e.printStackTrace();
			throw new ArchitectureException(e.getMessage());
		}			
	}

	public void insertarAyuda(IAyuda ayuda) throws ArchitectureException {
		try {
			this.daoAyuda.insert((Ayuda)ayuda);
		} catch (ArchitectureException e) {
			e.printStackTrace();
			throw new ArchitectureException(e.getMessage());
		}			
	}

	public void modificarAyuda(IAyuda ayuda) throws ArchitectureException {
		try {
			this.daoAyuda.update((Ayuda)ayuda);
		} catch (ArchitectureException e) {
			e.printStackTrace();
			throw new ArchitectureException(e.getMessage());
		}			
	}

	public void eliminarAyuda(IAyuda ayuda) throws ArchitectureException {
		try {
			this.daoAyuda.delete((Ayuda)ayuda);
		} catch (ArchitectureException e) {
			e.printStackTrace();
			throw new ArchitectureException(e.getMessage());
		}			
	}

	/**
	 * Every filter goes straight to the DAO, which decides how null filters are treated.
	 * poblarArbol calls this method with only the module id and name set.
	 */
	public List<ITemaAyuda> obtenerTemasAyuda(Long id, String titulo,
			String descripcion, Long idModulo, String nombreModulo) throws ArchitectureException {
		List<ITemaAyuda> lista=null;
		try {
			lista=this.daoTemaAyuda.findAll(id, titulo, descripcion, idModulo, nombreModulo);
		}catch (Exception e) {
			e.printStackTrace();
			throw new ArchitectureException(e.getMessage());
		}
		return lista;
	}
	
	public List<ITemaAyuda> obtenerTemasAyudaIlike(String titulo, String descripcion, 
			String nombreModulo) throws ArchitectureException {
		List<ITemaAyuda> lista=null;
		try {
			lista=this.daoTemaAyuda.findAllIlike(titulo, descripcion, nombreModulo);
		}catch (Exception e) {
			e.printStackTrace();
			throw new ArchitectureException(e.getMessage());
		}
		return lista;
	}
	
	public List<ITemaAyuda> obtenerTemasAyudaPorTitulo(String titulo) throws ArchitectureException {
		List<ITemaAyuda> lista=null;
		try {
			lista=this.daoTemaAyuda.findAllByTitulo(titulo);
		}catch (Exception e) {
			e.printStackTrace();
			throw new ArchitectureException(e.getMessage());
		}
		return lista;
	}

	public List<ITemaAyuda> obtenerTemasAyudaPorDescripcion(String descripcion) throws ArchitectureException {
		List<ITemaAyuda> lista=null;
		try {
			lista=this.daoTemaAyuda.findAllByDescripcion(descripcion);
		}catch (Exception e) {
			e.printStackTrace();
			throw new ArchitectureException(e.getMessage());
		}
		return lista;
	}

	/**
	 * poblarArbol calls this with only temaAyuda set and every other argument null, to fetch the
	 * entries of a single topic.
	 */
	public List<IAyuda> obtenerAyuda(Long id, String titulo, String descripcion,
			Long idModulo, String nombreModulo, ITemaAyuda temaAyuda) throws ArchitectureException {
		List<IAyuda> lista=null;
		try {
			lista=this.daoAyuda.findAll(id, titulo, descripcion, idModulo, nombreModulo, temaAyuda);
		}catch (Exception e) {
			e.printStackTrace();
			throw new ArchitectureException(e.getMessage());
		}
		return lista;
	}

	public List<IAyuda> obtenerAyudaPorTitulo(String titulo, Long idModulo,
			String nombreModulo) throws ArchitectureException {
		List<IAyuda> lista=null;
		try {
			lista=this.daoAyuda.findAllByTitulo(titulo, idModulo, nombreModulo);
		}catch (Exception e) {
			e.printStackTrace();
			throw new ArchitectureException(e.getMessage());
		}
		return lista;
	}

	public List<IAyuda> obtenerAyudaPorDescripcion(String descripcion) throws ArchitectureException {
		List<IAyuda> lista=null;
		try {
			lista=this.daoAyuda.findAllByDescripcion(descripcion);
		}catch (Exception e) {
			e.printStackTrace();
			throw new ArchitectureException(e.getMessage());
		}
		return lista;
	}

	public List<IAyuda> obtenerAyudaPorIdModulo(Long idModulo) throws ArchitectureException {
		List<IAyuda> lista=null;
		try {
			lista=this.daoAyuda.findAllByIdModulo(idModulo);
		}catch (Exception e) {
			e.printStackTrace();
			throw new ArchitectureException(e.getMessage());
		}
		return lista;
	}

	public List<IAyuda> obtenerAyudaPorTemaAyuda(ITemaAyuda temaAyuda) throws ArchitectureException{
		List<IAyuda> lista=null;
		try {
			lista=this.daoAyuda.findAllByTemaAyuda(temaAyuda);
		}catch (Exception e) {
			e.printStackTrace();
			throw new ArchitectureException(e.getMessage());
		}
		return lista;
	}

	public List<ITemaAyuda> obtenerTemasAyudaPorNombreModulo(String nombreModulo)
			throws ArchitectureException {
		List<ITemaAyuda> lista=null;
		try {
			lista=this.daoTemaAyuda.findAllByNombreModulo(nombreModulo);
		}catch (Exception e) {
			e.printStackTrace();
			throw new ArchitectureException(e.getMessage());
		}
		return lista;
	}

	public List<IAyuda> obtenerAyudaPorNombreModulo(String nombreModulo)
			throws ArchitectureException {
		List<IAyuda> lista=null;
		try {
			lista=this.daoAyuda.findAllByNombreModulo(nombreModulo);
		}catch (Exception e) {
			e.printStackTrace();
			throw new ArchitectureException(e.getMessage());
		}
		return lista;
	}
	
	/**
	 * Builds a tree of three levels: a root, one child per topic of the given module in ascending
	 * id order, and one child per entry under each topic. Node ids are the entity ids as strings,
	 * node names are the titles, and node types are root, tema or ayuda. With N topics this makes
	 * 1 + N DAO queries.
	 */
	public ITree poblarArbol(Long idModulo, String nombreModulo) throws ArchitectureException {
		//El elemento raíz funciona como padre de los temas de la misma forma
		//que los padres de las ayudas son los temas.
		ITree tree = new Tree();
		// A new tree and a new root are created on every call, so calls share no state.
		ITreeNode root = new TreeNode("", "Temas de ayuda", "root");
		tree.setRoot(root);
	
		//Obtenemos Temas de ayuda y los almacenamos de forma ordenada por el id
		List<ITemaAyuda> listaTemas=obtenerTemasAyuda(null, null, null, idModulo, nombreModulo);
		
		//Creamos un mapa no ordenado para los temas de ayuda
		Map<Long, ITemaAyuda> mapTemas = new HashMap<Long, ITemaAyuda>();
		// An empty topic list skips every loop below and returns a tree that holds only the root.
		Iterator<ITemaAyuda> itAux = listaTemas.iterator();
		ITemaAyuda tema = null;
		
		while(itAux.hasNext())
		{
			tema = itAux.next();
			// Topics that share an id collapse into one, and the later one in the DAO list wins:
			// two topics with id 4 leave only the second. A null id is accepted by the HashMap but
			// makes the TreeMap copy below throw NullPointerException.
			mapTemas.put(tema.getId(), tema);
		}
		//Creamos un mapa ordenable (TreeMap) para ordenar por id los temas de ayuda
		TreeMap<Long, ITemaAyuda> mapOrdenado = new TreeMap<Long, ITemaAyuda>(mapTemas);
		//Pasar los objetos de keySet para mapa ordenado a un conjunto
		Set<Long> ref = mapOrdenado.keySet();
		//Iterador para el conjunto
		Iterator<Long> it = ref.iterator();
		// Ids in ascending order: topics that arrive as 7, 2, 5 come out here as 2, 5, 7.
		List<ITemaAyuda> listaTemasOrdenado = new ArrayList<ITemaAyuda>();
		
		//Volcamos los temas en la lista en el orden del conjunto (está ordenado)
		while(it.hasNext()){
			listaTemasOrdenado.add(mapOrdenado.get(it.next()));
				
		}
		
		//Creamos un iterador de temas de ayuda
		Iterator<ITemaAyuda> itTema = listaTemasOrdenado.iterator();
		
		//Tratamos los temas
		while(itTema.hasNext()){
			//Obtenemos un tema
			tema = itTema.next();
			//Creamos el nodo del tema como hijo de root con el id del tema como identificador
			ITreeNode nodoTema  = new TreeNode(tema.getId().toString(), "", root);
			// The node built just above is never added to root explicitly; linking it depends on
			// the parent passed to the TreeNode constructor.
			nodoTema.setType("tema");
			
			//Obtenemos todas las ayudas relacionadas con ese tema
			List<IAyuda> listaAyudas=obtenerAyuda(null, null, null, null,
					null, tema);
			
			//Creamos un iterador de Ayudas
			Iterator<IAyuda> itAyuda = listaAyudas.iterator();
			IAyuda ayuda;
			
			//Recorremos las ayudas 
			while(itAyuda.hasNext()){
				
				//Obtenemos la ayuda
				ayuda=itAyuda.next();
				
				//Creamos el nodo de la ayuda como hijo del tema
				ITreeNode nodoAyuda = new TreeNode(ayuda.getId().toString(), "", nodoTema);
				// Entries keep the DAO's order under their topic and, unlike topics, are not
				// re-sorted by id. An entry with a null id fails on toString just above.
				nodoAyuda.setType("ayuda");
				nodoAyuda.setName(ayuda.getTitulo());
			}
			
			//Ponemos en nombre del tema para que salga en la jsp
			nodoTema.setName(tema.getTitulo());
		}
		
		return tree;
	}
	
	

	public ITemaAyudaDAO getDaoTemaAyuda() {
		return daoTemaAyuda;
	}

	/**
	 * Must be called before any other method of this service.
	 */
	public void setDaoTemaAyuda(ITemaAyudaDAO daoTemaAyuda) {
		this.daoTemaAyuda = daoTemaAyuda;
	}

	public IAyudaDAO getDaoAyuda() {
		return daoAyuda;
	}

	/**
	 * Must be called before any other method of this service.
	 */
	public void setDaoAyuda(IAyudaDAO daoAyuda) {
		this.daoAyuda = daoAyuda;
	}
}
