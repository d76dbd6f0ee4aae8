/*
 * Struts 2 action that lists, creates, edits and deletes query modules, each linking a module
 * definition id to a procedure id, for one installation. gestionModulosConsulta resolves the
 * installation from the request name or the session key "instalacion", queries the service with
 * optional filters, and keeps only modules whose definition belongs to that installation. The
 * delete, create and edit actions call the service, set a "true" flag field for the view, and then
 * call gestionModulosConsulta to rebuild the list. The dropdown getters fill their maps on demand
 * from the installation in the session. Most ArchitectureExceptions are printed and swallowed, so
 * the view still gets a result.
 */
package es.pelvovio.plataforma.actions.administracion;

import es.pelvovio.plataforma.actions.ConfigurableAction;
import es.pelvovio.plataforma.administracion.ModuloConsultaVO;
import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.instalaciones.IInstalacion;
import es.pelvovio.plataforma.modulos.DefinicionModulo;
import es.pelvovio.plataforma.modulos.ModuloConsulta;
import es.pelvovio.plataforma.service.administracion.mantenimientoModulos.IGestionModulosConsultaService;
import es.pelvovio.plataforma.service.instalaciones.IInstalacionService;
import es.pelvovio.plataforma.service.modulos.gestion.IConsultaDefinicionModuloService;
import es.pelvovio.plataforma.service.procedimientos.IGestionProcedimientoService;
import es.pelvovio.plataforma.service.sistema.ISistemaService;
import es.pelvovio.plataforma.service.visibilidad.procedimiento.IProcedimientoService;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.visibilidad.procedimiento.Procedimiento;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.struts2.interceptor.SessionAware;

/**
 * Esta clase se encarga recoger y producir los datos necesarios ya sea para cargar un formulario
 * o para mostrar los resultados a un nivel controlador-vista para las operaciones
 */
public class GestionModulosConsultaAction extends ConfigurableAction implements SessionAware {
	private static final long serialVersionUID = 1L;

	/**
	 * Session map injected through setSession; the code reads "instalacion" (an IInstalacion),
	 * "jndiTrewaAdmin" and writes "instalacionEscogida".
	 */
	private Map session;
	private IGestionModulosConsultaService gestionModulosConsultaService;
	private IGestionProcedimientoService gestionProcedimientoService;
	private IConsultaDefinicionModuloService consultaDefinicionModuloService;
	private IInstalacionService instalacionService;

	private ISistemaService sistemaService;

	private IProcedimientoService procedimientoService;

	/**
	 * Procedure id string to its label; LinkedHashMap keeps the order in which systems and
	 * procedures were returned.
	 */
	private Map<String,String> listaProcedimientos = new LinkedHashMap<String,String>();
	/**
	 * Module definition id string to definition name, filled by getdefiniciones.
	 */
	private Map<String,String> definiciones = new LinkedHashMap<String,String>();
	/**
	 * Outcome flags hold "true" when set by an action and stay null otherwise.
	 */
	private String borradoOk;
	private String borradoNoOk;
	private String altaOk;
	private String altaNoOk;
	private String edicionOk;
	
	/**
	 * Set to "true" by altaModuloConsulta when the chosen procedure and definition already form a
	 * module.
	 */
	private String repetido;


	public String getRepetido() {
		return repetido;
	}

	public void setRepetido(String repetido) {
		this.repetido = repetido;
	}

	private List<IInstalacion> listaInstalacion = new ArrayList<IInstalacion>();
	/**
	 * Installation resolved during the current request, either from the request name or from the
	 * session.
	 */
	private IInstalacion instalacionEscogida;
	/**
	 * Id of the query module picked for deletion or editing; the service returns a list for it.
	 */
	private Long idDatoSeleccionado;
	private List<ModuloConsultaVO> listaModuloConsultaVO = new ArrayList<ModuloConsultaVO>();
	/**
	 * "true" marks edit mode; altaModuloConsulta uses it to choose update over insert.
	 */
	private String edicion;
	/**
	 * Installation name sent by the request; "-1" means no installation was selected.
	 */
	private String instalacion;
	/**
	 * Search filters; blank or "-1" values are turned into null before querying.
	 */
	private String selProcedimientoBusc;
	private String selDefinicionBusc;
	/**
	 * Form selections, parsed with new Long when saving, so they must hold numeric ids.
	 */
	private String selProcedimiento;
	private String selDefinicion;


	/**
	 * asocia la lista del desplegable a traves del bean correspondiente
	 * @return la lista de definiciones de módulo.
	 */
	public Map<String,String> getdefiniciones() {
		try{

			// The session installation is read on every call, overwriting any installation already
			// resolved in this request.
			instalacionEscogida = (IInstalacion) session.get("instalacion");
			List<DefinicionModulo> listaDefiniciones = new ArrayList<DefinicionModulo>();
			// Each returned definition is checked again for tipoInstalacion "CONSULTA"; only those
			// reach the map.
			Set<DefinicionModulo> definicionesInstalacion = consultaDefinicionModuloService.obtenerDefinicionesModulosPorInstalacion(instalacionEscogida,null, "CONSULTA");
			for (DefinicionModulo defMod : definicionesInstalacion){
				if (defMod.getTipoInstalacion().equals("CONSULTA"))
					listaDefiniciones.add(defMod);
			}
			if(listaDefiniciones != null && listaDefiniciones.size() > 0){
				// Entries go into the existing map, so a second call overwrites equal keys and
				// keeps the earlier entries.
				for (DefinicionModulo defMod : listaDefiniciones)
					definiciones.put(defMod.getId().toString(), defMod.getNombre());
			}
		}catch (ArchitectureException e) {
			// On failure the map is returned with whatever was added before the exception.
			e.printStackTrace();
		}
		return definiciones;
	}

	/**
	 * metodo que carga la lista del desplegable con las definiciones de módulo
	 * @param definiciones
	 */
	public void setDefiniciones(Map<String,String> definiciones) {
		this.definiciones = definiciones;
	}

	/**
	 * SessionAware makes Struts hand over the session map before the action method runs; every
	 * method here depends on it.
	 */
	@SuppressWarnings("unchecked")
	public void setSession(Map session) {
		this.session = session;
	}

	/**
	 * asocia la lista del desplegable a traves del bean correspondiente
	 * @return la lista con los procedimientos de los sistemas de la instalacion escogida.
	 */
	public Map<String,String> getListaProcedimientos() {
		try {
			List<Procedimiento> procedimientos = null;
			// An installation already resolved earlier in the request is reused; the session is
			// only the fallback.
			if (instalacionEscogida == null){
				instalacionEscogida = (IInstalacion) session.get("instalacion");
			}
			List<ISistema> listaSistemas = sistemaService.obtenerSistemasPorInstalacion(instalacionEscogida);
			if (listaSistemas !=null && listaSistemas.size()>0){
				for (ISistema sistema : listaSistemas) {
					// Procedures are fetched once per system of the installation, by the system id
					// as a string.
					procedimientos = procedimientoService.obtenerProcedimientosPorSistema(sistema.getId().toString());
					if (procedimientos != null && procedimientos.size()>0){
						for (Procedimiento p : procedimientos){
							// Label example: description "Alta" in system code "S1" becomes "Alta
							// (Sistema: S1)"; a procedure id found under two systems keeps the
							// later system's label.
							listaProcedimientos.put(p.getId().toString(), p.getDescripcion() + " (Sistema: " + sistema.getCodigo() + ")");
						}
					}
				}
			}
		} catch (ArchitectureException e) {
			e.printStackTrace();
		}

		return listaProcedimientos;
	}

	/**
	 * metodo que carga la lista del desplegable con los nombres de los procedimientos
	 * @param listaProcedimientos
	 */
	public void setListaProcedimientos(Map<String,String> listaProcedimientos) {
		this.listaProcedimientos = listaProcedimientos;
	}

	/**
	 * @return the gestionProcedimientoService
	 */
	public IGestionProcedimientoService getGestionProcedimientoService() {
		return gestionProcedimientoService;
	}

	/**
	 * @param gestionProcedimientoService the gestionProcedimientoService to set
	 */
	public void setGestionProcedimientoService(
			IGestionProcedimientoService gestionProcedimientoService) {
		this.gestionProcedimientoService = gestionProcedimientoService;
	}
	/**
	 * @return the gestionModulosConsultaService
	 */
	public IGestionModulosConsultaService getGestionModulosConsultaService() {
		return gestionModulosConsultaService;
	}

	/**
	 * @param gestionModulosConsultaService the gestionModulosConsultaService to set
	 */
	public void setGestionModulosConsultaService(
			IGestionModulosConsultaService gestionModulosConsultaService) {
		this.gestionModulosConsultaService = gestionModulosConsultaService;
	}

	public ISistemaService getSistemaService() {
		return sistemaService;
	}
	public void setSistemaService(ISistemaService sistemaService) {
		this.sistemaService = sistemaService;
	}
	public void setConsultaDefinicionModuloService(IConsultaDefinicionModuloService consultaDefinicionModuloService) {
		this.consultaDefinicionModuloService = consultaDefinicionModuloService;
	}

	/**
	 * seleccionarInstalacion: metodo para seleccionar la instalacion y poder cargar despues sus valores especificos
	 * @return
	 */
	public String seleccionarInstalacion(){
		// With "jndiTrewaAdmin" in the session only installations of that connection profile are
		// listed; without it, all of them.
		String jndiTrewa = (String) session.get("jndiTrewaAdmin");
		if (jndiTrewa==null){
			listaInstalacion = instalacionService.obtenerInstalaciones();
		}
		else{
			listaInstalacion = instalacionService.obtenerInstalacionesPorPerfilConexionTrewa(jndiTrewa);
		}
		// Stores the requested name under "instalacionEscogida", which differs from the
		// "instalacion" key the other methods read.
		session.put("instalacionEscogida", this.instalacion);
		return SUCCESS;
	}

	/**
	 * gestionModulosConsulta: metodo para cargar una pantalla donde se muestre el listado de los modulos consulta de la instalacion
	 * @return el resultado de la accion; rellena listaModuloConsultaVO con los módulos consulta encontrados.
	 */
	public String gestionModulosConsulta(){
		String resultado = SUCCESS;
		try {
			// A name in the request wins over the session; "-1" returns "no_seleccion" before any
			// query runs.
			if (instalacion!=null){
				if (instalacion.equals("-1"))
					return "no_seleccion";

				// The first installation in the set is used; with an empty set the previous
				// instalacionEscogida stays and the session is not updated.
				Set<IInstalacion> instalaciones = instalacionService.obtenerInstalacionPorNombre(instalacion);
				if (instalaciones.size()!=0){
					instalacionEscogida = instalaciones.iterator().next();
					session.put("instalacion", instalacionEscogida);
				}
			} else {
				instalacionEscogida = (IInstalacion) session.get("instalacion");
			}

			//Control filtros
			if (selDefinicionBusc==null || selDefinicionBusc.trim().equals("") || selDefinicionBusc.equals("-1"))
				selDefinicionBusc = null;
			else
				setSelDefinicionBusc(selDefinicionBusc);

			// Unlike the definition filter this one is not trimmed, so a blank made of spaces is
			// passed on as a filter.
			if (selProcedimientoBusc==null || selProcedimientoBusc.equals("") || selProcedimientoBusc.equals("-1"))
			selProcedimientoBusc = null;
			else
				setSelProcedimientoBusc(selProcedimientoBusc);

			List<ModuloConsulta> listaModulosConsulta = new ArrayList<ModuloConsulta>();
			// null is passed for every filter that was cleared above.
			listaModulosConsulta = gestionModulosConsultaService.obtenerListaModuloConsulta(selProcedimientoBusc, selDefinicionBusc);

			for (ModuloConsulta modCon : listaModulosConsulta){
				// One definition lookup per module, used only to test which installation the
				// module belongs to.
				DefinicionModulo definicionModulo = consultaDefinicionModuloService.obtenerDefinicionModuloPorId(modCon.getRefDefModulo(), null);
				// Kept when the definition's installation name equals the request name or the
				// resolved installation's name; with no request name and session installation "X",
				// only "X" matches.
				if (definicionModulo.getInstalacion().getNombre().equals(instalacion) || (instalacionEscogida != null && definicionModulo.getInstalacion().getNombre().equals(instalacionEscogida.getNombre()))){
					ModuloConsultaVO moduloConsultaVO = new ModuloConsultaVO(modCon);
					// Results are appended, so the list grows across repeated calls within the
					// same action instance.
					listaModuloConsultaVO.add(moduloConsultaVO);
				}
			}

		} catch (ArchitectureException e) {
			// After an exception the list holds the modules added so far and SUCCESS is still
			// returned.
			e.printStackTrace();
		}

		return resultado;
	}

	public String borrarModuloConsulta(){
		String resultado = SUCCESS;


		try {
			List<ModuloConsulta> listModConsulta = gestionModulosConsultaService.obtenerModuloConsulta(idDatoSeleccionado);
			// Nothing found for the id gives ERROR and borradoNoOk, and the list is still rebuilt
			// so the screen has rows.
			if (listModConsulta == null || listModConsulta.isEmpty()){
				resultado=ERROR;
				borradoNoOk="true";
				gestionModulosConsulta();
				return resultado;
			}
			// Only the first module returned for the id is deleted.
			gestionModulosConsultaService.eliminarModuloConsulta(listModConsulta.get(0));


			borradoOk="true";
			// Rebuilding after the delete makes the shown list reflect the removal.
			gestionModulosConsulta();
		} catch (ArchitectureException e) {
			e.printStackTrace();
			// A service failure also returns ERROR with borradoNoOk and a rebuilt list.
			resultado=ERROR;
			borradoNoOk="true";
			gestionModulosConsulta();
		}

		return resultado;
	}

	public String irAltaModuloConsulta(){

		// Search filters are cleared before showing the creation form.
		this.setSelDefinicionBusc(null);
		this.setSelProcedimientoBusc(null);

		return SUCCESS;
	}

	public String irEdicionModuloConsulta(){

		try {
			// Edit mode is set before the lookup, so the form is in edit mode even if the lookup
			// fails.
			this.edicion = "true";
			List<ModuloConsulta> lista = gestionModulosConsultaService.obtenerModuloConsulta(idDatoSeleccionado);
			// Only an exact single match prefills the form; zero or several matches leave both
			// selections empty.
			if (lista!=null && lista.size()==1){
				// The Long ids become strings so they match the keys of the definiciones and
				// listaProcedimientos maps.
				this.setSelDefinicion(lista.get(0).getRefDefModulo().toString());
				this.setSelProcedimiento(lista.get(0).getRefProc().toString());
			}
			else{
				this.setSelDefinicion(null);
				this.setSelProcedimiento(null);
			}
		} catch (ArchitectureException e) {
			e.printStackTrace();
		}

		return SUCCESS;
	}

	public String altaModuloConsulta(){
		try {

			// Any existing module with the same procedure and definition counts as a repeat;
			// nothing is saved then.
			List<ModuloConsulta> listaModulosConsulta = gestionModulosConsultaService.obtenerListaModuloConsulta(selProcedimiento, selDefinicion);
			if (listaModulosConsulta.isEmpty()){
				if ("true".equals(edicion)){
					// In edit mode the record is fetched again by idDatoSeleccionado and updated
					// in place.
					List<ModuloConsulta> listaModulos = gestionModulosConsultaService.obtenerModuloConsulta(idDatoSeleccionado);
					if (listaModulos == null || listaModulos.isEmpty()){
						// The record vanished since the form was opened: altaNoOk is set and
						// SUCCESS returned after a rebuild.
						altaNoOk="true";
						gestionModulosConsulta();
						return SUCCESS;
					}

					ModuloConsulta moduloConsulta = listaModulos.get(0);
					// A null or non-numeric selection makes new Long throw NumberFormatException,
					// which the ArchitectureException catch does not handle.
					moduloConsulta.setRefDefModulo(new Long(selDefinicion));
					moduloConsulta.setRefProc(new Long(selProcedimiento));

					gestionModulosConsultaService.modificarModuloConsulta(moduloConsulta);
					altaOk="true";
				}
				else{
					// Outside edit mode a new module is built from the two selections and
					// inserted.
					ModuloConsulta moduloConsulta = new ModuloConsulta();
					moduloConsulta.setRefDefModulo(new Long(selDefinicion));
					moduloConsulta.setRefProc(new Long(selProcedimiento));

					gestionModulosConsultaService.insertarModuloConsulta(moduloConsulta);
					altaOk="true";
				}
			}
			else{
				repetido = "true";
			}
		} catch (ArchitectureException e1) {
			e1.printStackTrace();
			altaNoOk="true";
		}

			// The list is reloaded and SUCCESS is returned even after an ArchitectureException,
			// which is printed and reported through altaNoOk.
			gestionModulosConsulta();
		return SUCCESS;
	}


	/**
	 * @return the borradoOk
	 */
	public String getBorradoOk() {
		return borradoOk;
	}

	/**
	 * @param borradoOk the borradoOk to set
	 */
	public void setBorradoOk(String borradoOk) {
		this.borradoOk = borradoOk;
	}

	/**
	 * @return the borradoNoOk
	 */
	public String getBorradoNoOk() {
		return borradoNoOk;
	}

	/**
	 * @param borradoNoOk the borradoNoOk to set
	 */
	public void setBorradoNoOk(String borradoNoOk) {
		this.borradoNoOk = borradoNoOk;
	}

	/**
	 * @return the altaOk
	 */
	public String getAltaOk() {
		return altaOk;
	}

	/**
	 * @param altaOk the altaOk to set
	 */
	public void setAltaOk(String altaOk) {
		this.altaOk = altaOk;
	}
	/**
	 * @return the altaNoOk
	 */
	public String getAltaNoOk() {
		return altaNoOk;
	}

	/**
	 * @param altaNoOk the altaNoOk to set
	 */
	public void setAltaNoOk(String altaNoOk) {
		this.altaNoOk = altaNoOk;
	}
	/**
	 * @return the edicionOk
	 */
	public String getEdicionOk() {
		return edicionOk;
	}

	/**
	 * @param edicionOk the edicionOk to set
	 */
	public void setEdicionOk(String edicionOk) {
		this.edicionOk = edicionOk;
	}



	public IInstalacionService getInstalacionService() {
		return instalacionService;
	}

	public void setInstalacionService(IInstalacionService instalacionService) {
		this.instalacionService = instalacionService;
	}

	public List<IInstalacion> getListaInstalacion() {
		return listaInstalacion;
	}

	public void setListaInstalacion(List<IInstalacion> listaInstalacion) {
		this.listaInstalacion = listaInstalacion;
	}

	public IInstalacion getInstalacionEscogida() {
		return instalacionEscogida;
	}

	public void setInstalacionEscogida(IInstalacion instalacionEscogida) {
		this.instalacionEscogida = instalacionEscogida;
	}

	public String getInstalacion() {
		return instalacion;
	}

	public void setInstalacion(String instalacion) {
		this.instalacion = instalacion;
	}

	public Long getIdDatoSeleccionado() {
		return idDatoSeleccionado;
	}

	public void setIdDatoSeleccionado(Long idDatoSeleccionado) {
		this.idDatoSeleccionado = idDatoSeleccionado;
	}


	/**
	 * The view reads the rows built by gestionModulosConsulta through this getter.
	 */
	public List<ModuloConsultaVO> getListaModuloConsultaVO() {
		return listaModuloConsultaVO;
	}

	public void setListaModuloConsultaVO(List<ModuloConsultaVO> listaModuloConsultaVO) {
		this.listaModuloConsultaVO = listaModuloConsultaVO;
	}

	public String getSelProcedimientoBusc() {
		return selProcedimientoBusc;
	}

	public void setSelProcedimientoBusc(String selProcedimientoBusc) {
		this.selProcedimientoBusc = selProcedimientoBusc;
	}

	public String getSelDefinicionBusc() {
		return selDefinicionBusc;
	}

	public void setSelDefinicionBusc(String selDefinicionBusc) {
		this.selDefinicionBusc = selDefinicionBusc;
	}

	public String getEdicion() {
		return edicion;
	}

	/**
	 * The form must post edicion back as "true" for altaModuloConsulta to update instead of
	 * insert.
	 */
	public void setEdicion(String edicion) {
		this.edicion = edicion;
	}

	public String getSelProcedimiento() {
		return selProcedimiento;
	}

	public void setSelProcedimiento(String selProcedimiento) {
		this.selProcedimiento = selProcedimiento;
	}


	public String getSelDefinicion() {
		return selDefinicion;
	}

	public void setSelDefinicion(String selDefinicion) {
		this.selDefinicion = selDefinicion;
	}

	/**
	 * Used by getListaProcedimientos to load procedures for each system.
	 */
	public IProcedimientoService getProcedimientoService() {
		return procedimientoService;
	}

	public void setProcedimientoService(IProcedimientoService procedimientoService) {
		this.procedimientoService = procedimientoService;
	}
}
