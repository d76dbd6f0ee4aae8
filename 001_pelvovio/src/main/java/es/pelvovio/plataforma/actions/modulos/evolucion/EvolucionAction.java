/*
 * Loads the evolution history of the session user's expediente and exposes it either as a list for
 * the view or as a tree model placed in the session. obtenerEvolucion and construirArbolEvolucion
 * each fetch the list with the expediente and the user's code and store it in listaEvolucion. On
 * service failure the first returns "error", while the second logs the failure and still builds a
 * tree. The tree has one node per evolution entry, with branches for phase data, tasks and
 * documents, and is stored under "tree.model". listarEvolucion and cambiarFaseActual only return
 * "success".
 */
package es.pelvovio.plataforma.actions.modulos.evolucion;

import es.pelvovio.plataforma.service.log.ILogData;
import com.jenkov.prizetags.tree.impl.Tree;
import com.jenkov.prizetags.tree.impl.TreeNode;
import com.jenkov.prizetags.tree.itf.ITree;
import com.jenkov.prizetags.tree.itf.ITreeNode;

import es.pelvovio.plataforma.actions.ConfigurableAction;
import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.service.documentacion.IDocumento;
import es.pelvovio.plataforma.service.tareas.ITarea;
import es.pelvovio.plataforma.service.tramitacion.IEvolucion;
import es.pelvovio.plataforma.service.tramitacion.ITramitacionService;
import es.pelvovio.plataforma.utils.FechaUtils;
import es.pelvovio.plataforma.web.UsuarioWeb;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.struts2.interceptor.SessionAware;

/**
 * Action encargada de las funcionalidades disponibles en el módulo de evolución.
 *
 */
public class EvolucionAction extends ConfigurableAction  implements SessionAware {

	/**
	 * serialVersionUID.
	 */
	private static final long serialVersionUID = -2425610127564302807L;
	
	/**
	 * Mapa con datos connectados a la session del usuario.
	 */
	private Map session;
	
	/**
	 * Servicio de Tramitación (negocio).
	 */
	private ITramitacionService tramitacionService;

	/**
	 * Servicio de logs (infraestructura).
	 */
	private ILogService logService;
	
	/**
	 * Starts as an empty list, so the tree builder sees a non-null list unless the service returns
	 * null; a failed fetch leaves the previous contents in place.
	 */
	private List<IEvolucion> listaEvolucion =  new ArrayList<IEvolucion>();

	/**
	 * Constructor por defecto.
	 */
	public EvolucionAction() {
	}

	/**
	 * Constructor con argumentos.
	 * @param tramitacionService
	 * 		Servicio de Tramitación.
	 * @param logService
	 * 		Servicio de logs.
	 */
	public EvolucionAction(ITramitacionService tramitacionService, ILogService logService) {

		this.tramitacionService = tramitacionService;
		this.logService = logService;
	}


	/**
	 * Método invocado para obtener la evolución de un expediente.
	 * @return 
	 * 		Nombre del resultado del action.
	 */
	public String obtenerEvolucion() {
		
		// setSession must have run; the user under "usuario_en_sesion" supplies the expediente and
		// the user code, and configurarServicio gets this user before the service is called.
		UsuarioWeb webuser = (UsuarioWeb)session.get("usuario_en_sesion");
		
		// Configuramos el Servicio de Tramitación
		this.configurarServicio(webuser, this.tramitacionService);			

		logService.crearLog("Obteniendo evolución del expediente: "+ webuser.getExpediente(),
				false, ILogData.INFO);
		
		try {
			
			// The field is replaced only when the call returns normally.
			listaEvolucion = tramitacionService.listarEvolucion(webuser.getExpediente(), webuser.getUsuario().getCodUsuario());
			
		}catch (ArchitectureException e) {

			logService.crearLog(e.getMessage(), false, ILogData.ERROR);

			// Both exception types log their message and send the view to "error".
			return "error";

		} catch (BusinessException e) {

			logService.crearLog(e.getMessage(), false, ILogData.ERROR);

			return "error";
		}
		
		return "success";
	}
	
	/**
	 * Método invocado para listar la evolución de un expediente.
	 * 
	 * @return
	 * 		Vista con la presentación de los datos.
	 */
	public String listarEvolucion() {
		// Fetches nothing; the view reads listaEvolucion as it currently stands.
		return "success";
	}
	
	public String construirArbolEvolucion()	{
		
		// Same fetch as obtenerEvolucion but without configurarServicio; errors are only logged
		// and building goes on with whatever listaEvolucion held before.
		UsuarioWeb webuser = (UsuarioWeb)session.get("usuario_en_sesion");
		
		try {
			
			listaEvolucion = tramitacionService.listarEvolucion(webuser.getExpediente(), webuser.getUsuario().getCodUsuario());
				
		}catch (ArchitectureException e) {

			logService.crearLog(e.getMessage(), false, ILogData.ERROR);

		} catch (BusinessException e) {

			logService.crearLog(e.getMessage(), false, ILogData.ERROR);

		}
		
		ITree tree = new Tree();
        
		// This placeholder root stays only when the list is null; otherwise it is replaced at
		// once.
		ITreeNode root = new TreeNode("raizId", "Error calculando histórico del expediente", "raiz");

		try {
			
			if (listaEvolucion != null)
			{

				root = new TreeNode("raizId", "<b>Histórico evolución del expediente</b> " + webuser.getExpediente().getTitulo(), "raiz");
				
				// Node ids are a prefix plus a reference. Example: for phase reference 7 they are
				// nodosFase7, datosFase7, nombreFase7, descFase7, nombreMetafase7, datosTareas7
				// and datosDocumentos7.
				for (IEvolucion evol : listaEvolucion)
				{
		        	
		        	// Phase label: the description followed by the expediente's creation date in
		        	// parentheses.
		        	ITreeNode nodosFase = new TreeNode("nodosFase" + evol.getFase().getRefFase(), 
		        			"<b>Fase:</b> " +evol.getFase().getDescripcion() + "("+webuser.getExpediente().getFechaCreacionAsString()+")", "nodosFase");

		        	ITreeNode datosFase = new TreeNode("datosFase" + evol.getFase().getRefFase(), "<b>Datos de la fase</b>", "datosFase");
		        	
		        	ITreeNode nombreFase = new TreeNode("nombreFase" + evol.getFase().getRefFase(), "<b>Nombre:</b> " + evol.getFase().getNombre(), "nombreFase");
		        	ITreeNode descFase = new TreeNode("descFase" + evol.getFase().getRefFase(), "<b>Descripción:</b> " + evol.getFase().getDescripcion(), "descFase");
		        	ITreeNode metaFase  = new TreeNode("nombreMetafase" + evol.getFase().getRefFase(), "<b>Metafase:</b> " + evol.getFase().getMetafase(), "nombreFase");
		        	
		        	datosFase.addChild(nombreFase);
		        	datosFase.addChild(descFase);
		        	datosFase.addChild(metaFase);
		        	
		        	nodosFase.addChild(datosFase);
		        	
		        	ITreeNode datosTareas = new TreeNode("datosTareas" + evol.getFase().getRefFase(), "<b>Datos de las tareas</b>", "datosTareas");
		        	
		        	// Tasks and documents come from getFaseActual() of the entry, while names and
		        	// ids come from getFase().
		        	List<ITarea> tareas = evol.getFaseActual().getTareas();
		        	
		        	if (tareas != null && tareas.size() > 0)
		        	{
		        	
		        		for (ITarea tarea: tareas)
		        		{		

		        			// Task label shows start and end dates formatted dd/MM/yyyy through
		        			// FechaUtils.
		        			ITreeNode datoTarea = new TreeNode("datoTarea" + tarea.getRefTarea(), "<b>Tarea:</b> " + tarea.getDescripcion() +
		        					" (" + FechaUtils.timeStampToString(tarea.getFechaComienzo(), "dd/MM/yyyy") + " - " + 
		        					FechaUtils.timeStampToString(tarea.getFechaFinal(), "dd/MM/yyyy")+ ")", "datoTarea");
		        			
		        			ITreeNode usuario = null;
		        			
		        			// A user child is added only when the task has a user; its label reads
		        			// Apellido1 [Apellido2] , Nombre (code).
		        			if (tarea.getUsuario() != null)		        			
		        				usuario = new TreeNode("usuario" + tarea.getRefTarea(), "<b>Usuario:</b> " + 
		        					tarea.getUsuario().getApellido1() + (tarea.getUsuario().getApellido2() != null ? " " + tarea.getUsuario().getApellido2() : "") +
		        					" , " + tarea.getUsuario().getNombre() + " (" + tarea.getUsuario().getCodUsuario()+ ")");				
		        			
		        			if (usuario != null)
		        				datoTarea.addChild(usuario);
		        			
		        			String estadoTarea = tarea.getEstado();
		        			
		        			// State codes R, F, D and T become readable words; any other value is
		        			// shown as it comes.
		        			if("R".equals(estadoTarea)){
		        				estadoTarea = "EN REALIZACIÓN";
		        			}else if("F".equals(estadoTarea)){
		        				estadoTarea = "FINALIZADA";
		        			}else if("D".equals(estadoTarea)){
		        				estadoTarea = "DESCARTADA";
		        			}else if("T".equals(estadoTarea)){
		        				estadoTarea = "TERMINADA";	        				
		        			}		        			
		        			
		        			ITreeNode estado = new TreeNode("estado" + tarea.getRefTarea(), "<b>Estado:</b> " + estadoTarea);
		        			
		        			datoTarea.addChild(estado);		        			
		        			
		        			datosTareas.addChild(datoTarea);
		        		}
		        	}
		        	
		        	// Empty branches are dropped: the tasks and documents nodes are attached only
		        	// if they received children.
		        	if (datosTareas.hasChildren())
		        		nodosFase.addChild(datosTareas);
		        	
		        	ITreeNode datosDocumentos = new TreeNode("datosDocumentos" + evol.getFase().getRefFase(), "<b>Datos de los documentos</b>", "datosDocumentos");
		        	
		        	if (evol.getFaseActual().getDocumentos() != null)
		        	{
		        		for (IDocumento documento: evol.getFaseActual().getDocumentos())
		        		{
		        			
		        			// Document name and file name go through escaparHtml, so their
		        			// characters appear as text inside the HTML labels; the state name is
		        			// used as is.
		        			ITreeNode datoDocumento = new TreeNode("datoDocumento" + documento.getRefDocumento(), "<b>Documento:</b> " + escaparHtml(documento.getNombre()), "datoDocumento");

		        			ITreeNode nombreRealDocumento = new TreeNode("nombreRealDocumento" + documento.getRefDocumento(), "<b>Nombre fichero:</b> " + escaparHtml(documento.getNombreFichero()), "nombreFichero");
		        			
		        			String estadoDocumento = documento.getNombreEstado();
		        			
		        			ITreeNode nombreEstadoDocumento = new TreeNode("estadoDocumento" + documento.getRefDocumento(), "<b>Estado documento:</b> " + estadoDocumento, "estadoDocumento");

		        			datoDocumento.addChild(nombreRealDocumento);		        			
		        			datoDocumento.addChild(nombreEstadoDocumento);
		        			
		        			datosDocumentos.addChild(datoDocumento);
		        		}
		        	}
		        	
		        	if (datosDocumentos.hasChildren())
		        		nodosFase.addChild(datosDocumentos);
		        	
		        	root.addChild(nodosFase);			
				}
			}
			
		} catch (BusinessException bussEx) {

			// A BusinessException thrown inside the loop stops it, and the phases added so far
			// stay under the new root.
			logService.crearLog("Error calculando árbol de histórico");
		}
		
		// The tree is built and stored even after failures, so the view always finds "tree.model".
		tree.setRoot(root);

        // el árbol se deja en la session para la vista
        session.put("tree.model", tree);

		// Always "success", whatever happened while fetching or building.
		return "success";
	}

	/**
	 * Acción de cambio de la fase actual del expediente.
	 * @return
	 * 		Vista con la presentación de los datos.
	 */
	public String cambiarFaseActual() {
		// Returns "success" only; no phase is changed here.
		return "success";
	}

	/**
	 * Escapa los caracteres especiales de HTML de un texto.
	 */
	private static String escaparHtml(String texto) {
		// null passes through as null.
		if (texto == null) {
			return null;
		}
		// & is replaced first so the entities added by later replacements are not escaped again;
		// for example a<b&c becomes a&lt;b&amp;c.
		return texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
	}

	//GETTERS Y SETTERS//
	
	public List<IEvolucion> getListaEvolucion() {
		return listaEvolucion;
	}

	public void setListaEvolucion(List<IEvolucion> listaEvolucion) {
		this.listaEvolucion = listaEvolucion;
	}
	
	/**
	 * Método para establecer el mapa con los datos de la session.
	 * @param session
	 * 		Datos de la session.
	 */
	public void setSession(Map session) {
		this.session = session;
	}

	/**
	 * Método para obtener el mapa de session.
	 * @return session
	 * 		Método para obtener el mapa de session.
	 */
	public Map getSession() {
		return session;
	}

	/**
	 * @return the tramitacionService
	 */
	public ITramitacionService getTramitacionService() {
		return tramitacionService;
	}

	/**
	 * @param tramitacionService
	 * 		Servicio de tramitación.
	 */
	public void setTramitacionService(ITramitacionService tramitacionService) {
		this.tramitacionService = tramitacionService;
	}

	/**
	 * @return the logService
	 * 		Servicio de logs.
	 */
	public ILogService getLogService() {
		return logService;
	}

	/**
	 * @param logService
	 * 		Servicio de logs.
	 */
	public void setLogService(ILogService logService) {
		this.logService = logService;
	}


}
