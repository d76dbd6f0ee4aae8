/*
 * Serves the visibility-editing screen with two JavaScript array literals for the selected module:
 * the profiles, procedures or phases available in the selected system, and those already assigned
 * to the module. The module and system ids come from the session, and the tipo parameter chooses
 * which kind is listed. Each getter asks its service for a list and turns it into an id-to-label
 * map, catching service exceptions so that an empty or partial map is returned instead.
 * componerJSLista joins the two maps as "available&selected", and escribirEnResponse writes the
 * result as UTF-8 plain text.
 */
package es.pelvovio.plataforma.servlets;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.service.sistema.ISistemaService;
import es.pelvovio.plataforma.service.visibilidad.fase.IFaseService;
import es.pelvovio.plataforma.service.visibilidad.perfil.IPerfilService;
import es.pelvovio.plataforma.service.visibilidad.procedimiento.IProcedimientoService;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.sistema.dao.ISistemaDAO;
import es.pelvovio.plataforma.visibilidad.fase.Fase;
import es.pelvovio.plataforma.visibilidad.perfil.Perfil;
import es.pelvovio.plataforma.visibilidad.procedimiento.IProcedimiento;
import es.pelvovio.plataforma.visibilidad.procedimiento.Procedimiento;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class VisibilidadModulosServlet extends HttpServlet {

	private static final long serialVersionUID = -2204211973594141958L;

	public void doPost(HttpServletRequest request, HttpServletResponse response) {

		ApplicationContext context = WebApplicationContextUtils.getWebApplicationContext(getServletContext());
		// Both ids are read from the session, so an earlier screen must have stored the selected
		// module and system before this request arrives.
		String idModulo = (String)request.getSession().getAttribute("idModuloSeleccionadoVisibilidad");
		String idSistema = (String)request.getSession().getAttribute("idSistemaSeleccionadoVisibilidad");
		// Only "perfil", "procedimiento" and "fase" produce output; any other value ends the
		// request with an empty body.
		String tipo = request.getParameter("tipo");
		
		if (tipo.equals("perfil")) {   
			// Capturamos los perfiles disponibles
			Map<String, String> listaPerfilesDisponibles = getPerfiles(idSistema, context);
			// Capturamos los perfiles seleccionados
			Map<String, String> listaPerfilesSeleccionados = getPerfilesSeleccionados(idModulo, context);
			
			// Componemos los datos en una cadena descriptora
			String listaPerfiles = componerJSLista(listaPerfilesDisponibles, listaPerfilesSeleccionados);		
			// serializa los datos que vamos a enviar y los envia al cliente.
			escribirEnResponse(listaPerfiles,response);
		} else {
			if (tipo.equals("procedimiento")) {
				// Capturamos los procedimientos disponibles
				Map<String, String> listaProcedimientosDisponibles = getProcedimientos(idSistema, context);
				// Capturamos los procedimientos seleccionados
				Map<String, String> listaProcedimientosSeleccionados = getProcedimientosSeleccionados(idModulo, context);
				
				// Componemos los datos en una cadena descriptora
				String listaProcedimientos = componerJSLista(listaProcedimientosDisponibles, listaProcedimientosSeleccionados);		
				// serializa los datos que vamos a enviar y los envia al cliente.
				escribirEnResponse(listaProcedimientos, response);	
			}else{
				if (tipo.equals("fase")){
					// Capturamos las fases disponibles
					Map<String, String> listaFasesDisponibles = getFases(idSistema, context);
					// Capturamos las fases seleccionadas
					Map<String, String> listaFasesSeleccionados = getFasesSeleccionados(idModulo, context);
					
					// Componemos los datos en una cadena descriptora
					String listaFases = componerJSLista(listaFasesDisponibles, listaFasesSeleccionados);		
					// serializa los datos que vamos a enviar y los envia al cliente.
					escribirEnResponse(listaFases, response);						
				}
			}
		}
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response) {	
		doPost(request, response);		
	}
	
	/**
	 * Loads the system with its profiles through the systems service and keeps the valid ones,
	 * keyed by id as text.
	 */
	private Map<String, String> getPerfiles(String idSistema, ApplicationContext context) {
		Map<String, String> perfiles = new HashMap<String, String>();
		
		try {
			ISistemaService sistemaService = (ISistemaService) context.getBean("sistemasService");
			ISistema sistemaActual = sistemaService.obtenerSistema(idSistema, ISistemaDAO.FiltradoSistema.PERFIL );
			// capturamos los perfiles del sistema actual
			Set<Perfil> todosPerfiles = sistemaActual.getPerfiles();
			// nos quedamos con los perfiles cuya validez es "T"
			for (Perfil p : todosPerfiles) {
				// Only profiles whose validity flag is exactly "T" are offered as available.
				if (p.getValidez().equals("T")) {
					perfiles.put(p.getId().toString(),p.getNombre());
				}
			}			
		} catch (ArchitectureException e) {
			e.printStackTrace();
		} catch (BusinessException e) {
			e.printStackTrace();
		}	
		return perfiles;
	}
	
	/**
	 * Maps the profiles already assigned to the module by id; a null or empty list from the
	 * service leaves the map empty.
	 */
	public Map<String, String> getPerfilesSeleccionados(String idModulo, ApplicationContext context) {
		
		Map<String, String> perfiles = new HashMap<String, String>();		
		
		try {
			IPerfilService perfilService = (IPerfilService) context.getBean("perfilService");
			
			List<Perfil> listaPerfiles = perfilService.obtenerPerfilesModulo(idModulo);
			if (listaPerfiles != null && listaPerfiles.size() > 0) {
				for (Perfil p:listaPerfiles){
					perfiles.put(p.getId().toString(),p.getNombre());
				}
			}
		} catch (ArchitectureException e) {
			e.printStackTrace();
		}
		
		return perfiles;
	}
	
	/**
	 * Maps every procedure of the system to its description; no validity filter is applied here,
	 * unlike profiles.
	 */
	private Map<String, String> getProcedimientos(String idSistema, ApplicationContext context) {
		Map<String, String> procedimientos = new HashMap<String, String>();
		
		try {
			IProcedimientoService procedimientoService = (IProcedimientoService) context.getBean("procedimientoService");
			
			// capturamos los procedimientos 
			List<Procedimiento> listaProc = procedimientoService.obtenerProcedimientosPorSistema(idSistema);
			if (listaProc != null && listaProc.size() > 0) {
				for(IProcedimiento p:listaProc){
					procedimientos.put(p.getId().toString(),p.getDescripcion());
				}
			}
		} catch (ArchitectureException e) {
			e.printStackTrace();
		}
		
		return procedimientos;
	}
	
	private Map<String, String> getFases(String idSistema, ApplicationContext context){
		Map<String, String> fases = new HashMap<String, String>();

		try{
			IFaseService faseService = (IFaseService)context.getBean("faseService");
			
			// capturamos las fases 
			List<Fase> listaF = faseService.obtenerFasesPorSistema(idSistema);
			if (listaF != null && listaF.size() > 0) {
				for(Fase f:listaF){
					// An available phase is labelled with its procedure, as "Name (Procedure)",
					// while the selected list further down uses the bare phase name.
					fases.put(f.getId().toString(), f.getNombre() + " (" + f.getProcedimiento().getDescripcion() + ")");
				}
			}
		} catch (ArchitectureException e) {
			e.printStackTrace();
		}
		
		return fases;
	}
	
	public Map<String, String> getProcedimientosSeleccionados(String idModulo, ApplicationContext context) {
		
		Map<String, String> procedimientos = new HashMap<String, String>();		
		
		try {
			IProcedimientoService procedimientoService = (IProcedimientoService) context.getBean("procedimientoService");
			
			List<Procedimiento> listaProcedimientos = procedimientoService.obtenerProcedimientosModulo(idModulo);
			if (listaProcedimientos != null && listaProcedimientos.size() > 0) {
				for (Procedimiento p:listaProcedimientos){
					procedimientos.put(p.getId().toString(),p.getDescripcion());
				}
			}
		} catch (ArchitectureException e) {
			e.printStackTrace();
		}
		
		return procedimientos;
	}
	
	/**
	 * Maps the phases already assigned to the module by id to their plain names.
	 */
	public Map<String, String> getFasesSeleccionados(String idModulo, ApplicationContext context) {
		
		Map<String, String> fases = new HashMap<String, String>();		
		
		try {
			IFaseService faseService = (IFaseService) context.getBean("faseService");
			
			List<Fase> listaFases = faseService.obtenerFasesModulo(idModulo);
			if (listaFases != null && listaFases.size() > 0) {
				for (Fase f:listaFases){
					fases.put(f.getId().toString(),f.getNombre());
				}
			}
		} catch (ArchitectureException e) {
			e.printStackTrace();
		}
		
		return fases;
	}
	
	private static String escaparJS(String valor) {
		String texto = String.valueOf(valor);
		StringBuilder sb = new StringBuilder(texto.length());
		for (char c : texto.toCharArray()) {
			if (c == '\'' || c == '"' || c == '\\' || c == '<' || c == '>' || c == '&'
					|| c < 0x20 || c == '\u2028' || c == '\u2029') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Produces "available&selected", where the first part is an array of [id, label] pairs and the
	 * second is one flat array of alternating ids and labels. For available {1:A, 2:B} and
	 * selected {2:B} the result is new Array(new Array('1','A'),new Array('2','B'))&new
	 * Array('2','B'). HashMap order is unspecified, so the entries may come out in any order.
	 */
	private String componerJSLista(Map<String, String> disponibles, Map<String, String> seleccionados){
		
		StringBuilder resultDisponibles = new StringBuilder("new Array(");
		StringBuilder resultSeleccionados = new StringBuilder("new Array(");
		
		// Componemos la cadena para pasar al cliente
		int i=disponibles.size()-1;
		// The counter starts at size minus one and drops after each comma, so with three entries
		// it adds commas after the first two (i=2, then i=1) and none after the third; an empty
		// map skips the loop and yields new Array().
		for (Map.Entry<String, String> ent : disponibles.entrySet()) {
			String key = ent.getKey();
			String value = ent.getValue();
			 
			resultDisponibles.append("new Array(");
			resultDisponibles.append("'");
			resultDisponibles.append(escaparJS(key));
			resultDisponibles.append("'");
			resultDisponibles.append(",");
			resultDisponibles.append("'");
			resultDisponibles.append(escaparJS(value));
			resultDisponibles.append("'");
			resultDisponibles.append(")");
			
			if (i!=0) {
				resultDisponibles.append(",");
				i--;
			}
			 
		}
		resultDisponibles.append(")"); 
		
		String result = resultDisponibles + "&";
		
		// Llenamos la lista de perfiles seleccionados
		
		i = seleccionados.size()-1;
		for (Map.Entry<String, String> ent : seleccionados.entrySet()) {
			String key = ent.getKey();
			String value = ent.getValue();
			 
			// Selected entries are not wrapped in inner arrays, so the client reads them as
			// consecutive id and label pairs.
			resultSeleccionados.append("'");
			resultSeleccionados.append(escaparJS(key));
			resultSeleccionados.append("'");
			resultSeleccionados.append(",");
			resultSeleccionados.append("'");
			resultSeleccionados.append(escaparJS(value));
			resultSeleccionados.append("'");
			
			if (i!=0) {
				resultSeleccionados.append(",");
				i--;
			}
			 
		}
		resultSeleccionados.append(")");
		
		result += resultSeleccionados;
	
		return result.toString();
	}
	
	private void escribirEnResponse(String cadLista, HttpServletResponse response){
		try {
			// Establecemos el tipo de contenido que vamos a devolver en la respuesta (en este caso un String)
			response.setContentType("text/plain; charset=UTF-8"); 
						
			PrintWriter out = response.getWriter();
			out.print(cadLista);
			// flushBuffer commits the status, headers and text to the client before the writer is
			// closed.
			response.flushBuffer();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
