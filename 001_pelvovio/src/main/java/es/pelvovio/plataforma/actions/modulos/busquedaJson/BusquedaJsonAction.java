package es.pelvovio.plataforma.actions.modulos.busquedaJson;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.opensymphony.xwork2.ActionSupport;

import es.pelvovio.plataforma.busqueda.ExpedienteSolrBean;
import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.instalaciones.IInstalacion;
import es.pelvovio.plataforma.modulos.DefinicionModulo;
import es.pelvovio.plataforma.modulos.ModuloPestana;
import es.pelvovio.plataforma.service.busqueda.IBusquedaService;
import es.pelvovio.plataforma.service.modulos.IModuloService;
import es.pelvovio.plataforma.web.UsuarioWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.interceptor.ServletRequestAware;
import org.apache.struts2.interceptor.SessionAware;

import trewa.bd.trapi.trapiui.tpo.TrOrganismo;

/**
 * Acción que utiliza servicios JSON para la búsqueda que recibe como parámetro la cadena a buscar
 * y las unidades orgánicas donde se va a buscar el expediente
 *
 */
public class BusquedaJsonAction extends ActionSupport
								implements ServletRequestAware, SessionAware{
	
	/**
	 * Serial version UID
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Request
	 */
	private HttpServletRequest request;
	/**
	 * Elementos en sesión para sacar la lista de unidades orgánicas 
	 */
	private Map session;
	/**
	 * Unidad organica
	 */
	private String unidadOrg;
	/**
	 * Servicio de búsqueda
	 */
	private IBusquedaService busquedaService;
	/**
	 * Servicio de módulos
	 */
	private IModuloService moduloService;
	/**
	 * Cadena con los usuarios del expediente
	 */
	private String usuariosExp;
	/**
	 * Listado de expedientes obtenidos en la búsqueda
	 */
	private List<ExpedienteSolrBean> listaExpedientes;
	/**
	 * Listado de expedientes serializado en JSON para incluirlo  en la vista
	 */
	private String listaExp;
	/**
	 * Nombre del módulo previo que se visualiza
	 */
	private String nombreDivPrevio;
		
	/**
	 * Set session
	 */
	public void setSession(Map session) {
		this.session = session;		
	}
	/**
	 * Set Request
	 */
	public void setServletRequest(HttpServletRequest requestEnt) {
		this.request = requestEnt;	
	}
	
	/**
	 * Método de entrada de la acción
	 * @return success
	 * @throws Exception
	 */
	public final String buscarJson () throws Exception {
					
		// maxRows is parsed outside the try block, so a missing or non-numeric value throws
		// NumberFormatException to the caller instead of returning "error".
		String startsWith = this.request.getParameter("name_startsWith");
		String maxRows = this.request.getParameter("maxRows");
		Integer maxRowsInt = Integer.valueOf(maxRows);
		
		Map <String,String> parametrosBusqueda = new HashMap <String,String> ();
		
		// Se cogen de Sesion los datos del usuario
		UsuarioWeb webuser = (UsuarioWeb)this.session.get("usuario_en_sesion");
		this.unidadOrg = webuser.getUnidadOrganica();

		try {
			// Spaces are removed before escaping, so "ab c" gives the query "(*abc* OR abc)": the
			// term wrapped in asterisks OR the bare term. Escaping comes before the asterisks are
			// added, so only those added asterisks act as wildcards.
			String termino = escaparConsulta(startsWith.replaceAll(" ",""));
			parametrosBusqueda.put("", "(*" + termino + "*"
					+ " OR " + termino + ")");
			
			this.busquedaService.setSistema(webuser.getSistema());
			
			// The user's organizational units come from the session and bound where the search
			// looks.
			List<TrOrganismo> listaUdadOrg = (List<TrOrganismo>)session.get("unidades_organizativas");
			
			this.listaExpedientes = this.busquedaService
					.realizaBusqueda(parametrosBusqueda,listaUdadOrg,
							webuser.getSistema(),this.getUsuariosExp());
			
			JsonArray jsonArray = new JsonArray();
			Gson gson = new Gson();			
			// A list of at most maxRows entries is serialized whole. A longer one is cut to its
			// first maxRows entries, and a zero or negative maxRows then gives an empty array.
			if (this.listaExpedientes.size() <= maxRowsInt) {
				for (ExpedienteSolrBean exp : this.listaExpedientes) {
					JsonElement e = gson.toJsonTree(exp);			
					jsonArray.add(e);
				}
			}
			else {
				for (int i=0;i<maxRowsInt;i++) {
					JsonElement e = gson.toJsonTree(this.listaExpedientes.get(i));
					jsonArray.add(e);
				}
			}
			// listaExp holds the JSON text that the view includes.
			this.listaExp = gson.toJson(jsonArray);
			
			return "success";
			
		}
		catch (ClassCastException e){
			
			return "error";
		}		
	}
	
	/**
	 * Escapa los caracteres con significado especial en la sintaxis de consulta
	 * @param texto texto a buscar
	 * @return texto con los caracteres especiales escapados
	 */
	private static String escaparConsulta(String texto) {
		// Puts a backslash before each special character or whitespace, so "a-b(c)" becomes
		// "a\-b\(c\)". The backslash is in the set itself, so existing backslashes are doubled.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < texto.length(); i++) {
			char c = texto.charAt(i);
			if ("\\+-!():^[]\"{}~*?|&;/".indexOf(c) >= 0 || Character.isWhitespace(c)) {
				sb.append('\\');
			}
			sb.append(c);
		}
		return sb.toString();
	}
	
	/**
	 * Método para calcular el nombre del div del módulo previo que se visualiza
	 * @return
	 */
	public final String calcularNombreDivPrevio () {
		
		UsuarioWeb userWeb = 
			(UsuarioWeb)this.session.get("usuario_en_sesion");			 	
		IInstalacion instalacion = userWeb.getInstalacion();
		
		List<ModuloPestana> modulos = 
			new ArrayList<ModuloPestana>();
		
		String nombreModuloPrevio = "";
		
		try {
			modulos = this.moduloService.obtenerModuloPestanaOrden("0");
			
			// When several modules resolve to a definition, the last one wins. Modules with no
			// definition for this installation are ignored.
			for (ModuloPestana mP : modulos) {
				
				DefinicionModulo defMod = this.moduloService.obtenerModuloInstalacionNombre(instalacion, 
						mP.getNombreDefModulo());
				
				if (defMod != null) {
					nombreModuloPrevio = defMod.getNombre();
				}				
			}
			
		}catch(BusinessException e) {
			// Service errors are only printed; the method still returns "success" with whatever
			// name was found before the failure.
			e.printStackTrace();
			
		}catch(ArchitectureException e){
			e.printStackTrace();
			
		}
				
		// With module name "x" the result is "#x_0"; if no name was found it is "#_0".
		this.nombreDivPrevio = "#" + nombreModuloPrevio + "_" + "0";
		
		return "success";
		
	}
	
	/**
	 * @return the unidadOrg
	 */
	public String getUnidadOrg() {
		return unidadOrg;
	}
	/**
	 * @param unidadOrg the unidadOrg to set
	 */
	public void setUnidadOrg(String unidadOrg) {
		this.unidadOrg = unidadOrg;
	}
	/**
	 * @return the busquedaService
	 */
	public IBusquedaService getBusquedaService() {
		return busquedaService;
	}
	/**
	 * @param busquedaService the busquedaService to set
	 */
	public void setBusquedaService(IBusquedaService busquedaService) {
		this.busquedaService = busquedaService;
	}	
	
	/**
	 * @return the usuariosExp
	 */
	public String getUsuariosExp() {
		return usuariosExp;
	}
	/**
	 * @param usuariosExp the usuariosExp to set
	 */
	public void setUsuariosExp(String usuariosExp) {
		this.usuariosExp = usuariosExp;
	}
	/**
	 * @return the listaExpedientes
	 */
	public List<ExpedienteSolrBean> getListaExpedientes() {
		return listaExpedientes;
	}
	/**
	 * @param listaExpediente the listaExpedientes to set
	 */
	public void setListaExpedientes(List<ExpedienteSolrBean> listaExpediente) {
		this.listaExpedientes = listaExpediente;
	}
	/**
	 * @return the listaExp
	 */
	public String getListaExp() {
		return listaExp;
	}
	/**
	 * @param listaExp the listaExp to set
	 */
	public void setListaExp(String listaExp) {
		this.listaExp = listaExp;
	}
	/**
	 * @return the moduloService
	 */
	public IModuloService getModuloService() {
		return moduloService;
	}
	/**
	 * @param moduloService the moduloService to set
	 */
	public void setModuloService(IModuloService moduloService) {
		this.moduloService = moduloService;
	}
	/**
	 * @return the nombreDivPrevio
	 */
	public String getNombreDivPrevio() {
		return nombreDivPrevio;
	}
	/**
	 * @param nombreDivPrevio the nombreDivPrevio to set
	 */
	public void setNombreDivPrevio(String nombreDivPrevio) {
		this.nombreDivPrevio = nombreDivPrevio;
	}
		
}
