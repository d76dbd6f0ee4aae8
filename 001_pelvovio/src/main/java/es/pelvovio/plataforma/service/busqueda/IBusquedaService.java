package es.pelvovio.plataforma.service.busqueda;

import es.pelvovio.plataforma.busqueda.ExpedienteSolrBean;
import es.pelvovio.plataforma.busqueda.Paginacion;
import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.service.IConfigurableService;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.fase.IFaseActual;
import es.pelvovio.plataforma.service.usuarios.IUsuario;
import es.pelvovio.plataforma.sistema.ISistema;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import trewa.bd.trapi.trapiui.tpo.TrOrganismo;
import trewa.exception.TrException;

/**
* <b>IBusquedaService.java</b>
* Define los metodos para realizar  la busqueda general de expedientes. 
*
*/
public interface IBusquedaService extends IConfigurableService 
{
	/**
	* Busca los expedientes en el solr del sistema que se le pasa por parametros de acuerdo con los
	* criterios establecidos en el Map de datos
	* @param datos
	* @param sistema
	* @param codUsuario
	* @return la lista de expedientes encontrados
	*/
	public List<ExpedienteSolrBean> realizaBusqueda(Map<String, String> datos,ISistema sistema,String codUsuario) throws ArchitectureException;
	/**
	 * Same search as the overload above, with the organism list added as an extra criterion.
	 */
	public List<ExpedienteSolrBean> realizaBusqueda(Map<String, String> datos,List<TrOrganismo> listaOrganismos,ISistema sistema,String codUsuario) throws ArchitectureException;
	public List<ExpedienteSolrBean> realizaBusquedaConInteresados(Map<String, String> datos,List<TrOrganismo> listaOrganismos,ISistema sistema,String codUsuario) throws ArchitectureException;
	public List<ExpedienteSolrBean> realizaBusquedaConFiltroMaximo(Map<String, String> datos,List<TrOrganismo> listaOrganismos,ISistema sistema,String codUsuario) throws ArchitectureException;
	
	/**
	 * Declared void, so callers get no return value; any results must come back through the
	 * objects passed in, such as paginacion.
	 */
	public void consultaSolr(ISistema sistema,Paginacion paginacion,String consulta) throws ArchitectureException;
	public void consultaSolrInteresados (ISistema sistema,Paginacion paginacion,String consulta) throws ArchitectureException;
	public void consultaSolrUsuarioAsignado(ISistema sistema,Vector<Long> tramitadores,String codUsuario,Paginacion paginacion,String consulta,String tipoPerfil) throws ArchitectureException;
	
	/**
	 * Unlike the other search methods, this one lets the Trewa TrException escape alongside
	 * BusinessException and ArchitectureException.
	 */
	public void poblarFaseSolr( IUsuario usuario, ISistema sistema,  String idUsuario, String codPerfil, Paginacion paginacion, String consulta, String workInbox, List<TrOrganismo> listaOrganismos) throws TrException, BusinessException, ArchitectureException;
	
	/**
	 * Needs only the expedient, with no system or user, and declares no checked exception.
	 */
	public IFaseActual obtenerFaseActual(IExpediente expediente);
}
