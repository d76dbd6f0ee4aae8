/*
 * Searches expediente records in a Solr index and fills a Paginacion with the matches. The
 * realizaBusqueda variants build a query string from the UI parameters, the sistema code and
 * optional organism references. They then hand it to one of the consultaSolr methods, which run a
 * POST query sorted by fechaAltaExp and store the total hit count and the bound ExpedienteSolrBean
 * list on the Paginacion, where callers read them back. poblarFaseSolr first asks the Trewa API
 * for the user's pending expedientes and limits the Solr query to their references.
 * obtenerFaseActual picks one current phase of an expediente.
 */
package es.pelvovio.plataforma.busqueda;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.configuracionTramitacion.ConfiguracionTramitacionServiceImpl;
import es.pelvovio.plataforma.service.busqueda.IBusquedaService;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.fase.IFaseActual;
import es.pelvovio.plataforma.service.usuarios.IUsuario;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.util.Resources;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.Vector;

import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.SolrRequest;
import org.apache.solr.client.solrj.SolrServer;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrDocumentList;

import trewa.bd.sql.ClausulaExclusion;
import trewa.bd.sql.ClausulaWhere;
import trewa.bd.sql.OperadorWhere;
import trewa.bd.tpo.TpoPK;
import trewa.bd.trapi.trapiui.tpo.TrExplorador;
import trewa.bd.trapi.trapiui.tpo.TrOrganismo;
import trewa.exception.TrException;

/**
 * Provee las búsquedas de expedientes.
 */
public class BusquedaServiceImpl extends ConfiguracionTramitacionServiceImpl implements IBusquedaService {

	/**
	 * Read once per instance; only the first realizaBusqueda overload appends it, verbatim and
	 * with no separator, to the end of the query.
	 */
	private String modificadorConsulta = Resources.getPropiedad("Buscador_modificadores");

	private ISistema sistema;

	private java.lang.String idServicio;

	/**
	 * The superclass constructor can throw ArchitectureException, which propagates to whoever
	 * creates the service.
	 */
	public BusquedaServiceImpl() throws ArchitectureException {
		super();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<ExpedienteSolrBean> realizaBusqueda(Map<String, String> parametrosUI, ISistema sistema,
			String usuarioExpediente) throws ArchitectureException {
		List<ExpedienteSolrBean> listaExpedientesEncontrados = new ArrayList<ExpedienteSolrBean>();
		String consulta = null;
		// construirConsulta turns parametrosUI into the starting query string; the clauses below
		// are appended to it.
		String consultaBase = new ConstructorConsultaTrewa().construirConsulta(parametrosUI);

		if (sistema != null) {
			// " AND " is added only when text already exists, so an empty base becomes just
			// sistema:<code> with no leading operator.
			if (!"".equals(consultaBase)) {
				consultaBase = consultaBase + " AND ";
			}
			consultaBase = consultaBase + "sistema:" + sistema.getCodigo();
		}

		consulta = consultaBase + modificadorConsulta;

		// Of these settings consultaSolr reads only orden, and orden 1 gives descending order by
		// fechaAltaExp.
		Paginacion paginacion = new Paginacion();
		paginacion.setColumna(10);
		paginacion.setOrden(1);
		paginacion.setPagina(1);

		// consultaSolr returns nothing; it writes the total and the bean list into paginacion,
		// which is read back on the next line.
		consultaSolr(sistema, paginacion, consulta);
		listaExpedientesEncontrados = paginacion.getExpedientes();

		return listaExpedientesEncontrados;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<ExpedienteSolrBean> realizaBusqueda(Map<String, String> parametrosUI,
			List<TrOrganismo> listaOrganismos, ISistema sistema, String usuarioExpediente)
			throws ArchitectureException {
		List<ExpedienteSolrBean> listaExpedientesEncontrados = new ArrayList<ExpedienteSolrBean>();
		String consulta = new ConstructorConsultaTrewa().construirConsulta(parametrosUI);

		if (sistema != null) {
			if (!"".equals(consulta)) {
				consulta = consulta + " AND ";
			}
			consulta = consulta + "sistema:" + sistema.getCodigo();
		}

		// A null or empty list adds no organism restriction at all.
		if (listaOrganismos != null && listaOrganismos.size() > 0) {
			if (!"".equals(consulta)) {
				consulta = consulta + " AND ";
			}
			consulta = consulta + "(";
			for (int i = 0; i < listaOrganismos.size(); i++) {
				// For organisms 5 and 7 after sistema ABC, the query ends "sistema:ABC AND
				// (unidadOrg:UO5UO OR unidadOrg:UO7UO)".
				consulta = consulta + "unidadOrg:UO" + listaOrganismos.get(i).getREFORGANISMO().toString() + "UO";
				// OR is written between entries only, never after the last one.
				if (i + 1 < listaOrganismos.size()) {
					consulta = consulta + " OR ";
				}
			}
			consulta = consulta + ")";
		}

		Paginacion paginacion = new Paginacion();
		paginacion.setColumna(10);
		paginacion.setOrden(1);
		paginacion.setPagina(1);

		// Unlike the first overload, no modificadorConsulta suffix is appended here.
		consultaSolr(sistema, paginacion, consulta);
		listaExpedientesEncontrados = paginacion.getExpedientes();

		return listaExpedientesEncontrados;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<ExpedienteSolrBean> realizaBusquedaConInteresados(Map<String, String> parametrosUI,
			List<TrOrganismo> listaOrganismos, ISistema sistema, String usuarioExpediente)
			throws ArchitectureException {
		List<ExpedienteSolrBean> listaExpedientesEncontrados = new ArrayList<ExpedienteSolrBean>();
		String consulta = new ConstructorConsultaTrewa().construirConsulta(parametrosUI);

		if (sistema != null) {
			if (!"".equals(consulta)) {
				consulta = consulta + " AND ";
			}
			consulta = consulta + "sistema:" + sistema.getCodigo();
		}

		if (listaOrganismos != null && listaOrganismos.size() > 0) {
			if (!"".equals(consulta)) {
				consulta = consulta + " AND ";
			}
			consulta = consulta + "(";
			for (int i = 0; i < listaOrganismos.size(); i++) {
				consulta = consulta + "unidadOrg:UO" + listaOrganismos.get(i).getREFORGANISMO().toString() + "UO";
				if (i + 1 < listaOrganismos.size()) {
					consulta = consulta + " OR ";
				}
			}
			consulta = consulta + ")";
		}

		Paginacion paginacion = new Paginacion();
		paginacion.setColumna(10);
		paginacion.setOrden(1);
		paginacion.setPagina(1);

		// Builds the same query as realizaBusqueda; only the execution step differs, attaching
		// each expediente's interesados.
		consultaSolrInteresados(sistema, paginacion, consulta);
		listaExpedientesEncontrados = paginacion.getExpedientes();

		return listaExpedientesEncontrados;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<ExpedienteSolrBean> realizaBusquedaConFiltroMaximo(Map<String, String> parametrosUI,
			List<TrOrganismo> listaOrganismos, ISistema sistema, String maximoResultados)
			throws ArchitectureException {
		List<ExpedienteSolrBean> listaExpedientesEncontrados = new ArrayList<ExpedienteSolrBean>();
		String consulta = new ConstructorConsultaTrewa().construirConsulta(parametrosUI);

		if (sistema != null) {
			if (!"".equals(consulta)) {
				consulta = consulta + " AND ";
			}
			consulta = consulta + "sistema:" + sistema.getCodigo();
		}

		if (listaOrganismos != null && listaOrganismos.size() > 0) {
			if (!"".equals(consulta)) {
				consulta = consulta + " AND ";
			}
			consulta = consulta + "(";
			for (int i = 0; i < listaOrganismos.size(); i++) {
				consulta = consulta + "unidadOrg:UO" + listaOrganismos.get(i).getREFORGANISMO().toString() + "UO";
				if (i + 1 < listaOrganismos.size()) {
					consulta = consulta + " OR ";
				}
			}
			consulta = consulta + ")";
		}

		Paginacion paginacion = new Paginacion();
		paginacion.setColumna(10);
		paginacion.setOrden(1);
		paginacion.setPagina(1);

		// maximoResultados stays a string here and is parsed by consultaSolrMaximoResultados,
		// which falls back to 1000 rows.
		consultaSolrMaximoResultados(sistema, paginacion, consulta, maximoResultados);
		listaExpedientesEncontrados = paginacion.getExpedientes();

		return listaExpedientesEncontrados;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setSistema(ISistema sistema) {
		this.sistema = sistema;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setUsuario(IUsuario usuario) {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void poblarFaseSolr(IUsuario usuario, ISistema sistema, String idProcedimiento, String idFase,
			Paginacion paginacion, String textoBusqueda, String opcionFiltrado, List<TrOrganismo> orgUsuario)
			throws TrException, BusinessException, ArchitectureException {

		Vector<Long> ids = new Vector<Long>();

		List<String> listaCodigosOrganismo = new LinkedList<String>();
		// orgUsuario must be non-null, since the for-each dereferences it.
		for (TrOrganismo organismo : orgUsuario) {
			listaCodigosOrganismo.add(organismo.getREFORGANISMO().toString());
		}

		if ("expAsignadosUsuario".equals(opcionFiltrado)) {
			// ids is still empty on this branch, so the called method adds no refExp restriction
			// and filters by the user's identificador instead.
			consultaSolrUsuarioAsignado(sistema, ids, idFase, paginacion, textoBusqueda, usuario.getIdentificador());

		} else {

			// Expedientes participados y pendientes sin asignar.
			ClausulaWhere cw = new ClausulaWhere();

			// Only pending entries ("S") whose organism code is one of the user's are requested.
			cw.addExpresion(TrExplorador.CAMPO_PENDIENTES, OperadorWhere.OP_IGUAL, "S");
			cw.addExpresionIn(TrExplorador.CAMPO_REFORGANISMOEXP, listaCodigosOrganismo);

			ClausulaExclusion ce = new ClausulaExclusion();
			ce.addExclusion(TrExplorador.EXCL_ASIGNADO);
			ce.addExclusion(TrExplorador.EXCL_CADUCIDADES);
			ce.addExclusion(TrExplorador.EXCL_PARTICIPA);
			ce.addExclusion(TrExplorador.EXCL_SISTEMA);
			ce.addExclusion(TrExplorador.EXCL_TIPOEXPEDIENTE);
			ce.addExclusion(TrExplorador.EXCL_DEFPROCEDIMIENTO);
			ce.addExclusion(TrExplorador.EXCL_METAFASE);
			ce.addExclusion(TrExplorador.EXCL_BLOQPER);
			ce.addExclusion(TrExplorador.EXCL_DOCPER);
			ce.addExclusion(TrExplorador.EXCL_INTE);
			ce.addExclusion(TrExplorador.EXCL_TRANSPER);

			// The where and exclusion clauses are passed to the Trewa API together with the
			// sistema key and the user code.
			TrExplorador[] exploracionExpedientes = getApiUI().explorarExpedientes(new TpoPK(sistema.getIdTrewa()),
					usuario.getCodUsuario(), cw, null, ce);

			if (exploracionExpedientes != null) {

				for (TrExplorador exp : exploracionExpedientes) {
					// Long.parseLong throws NumberFormatException if a reference is not a decimal
					// number, which aborts the whole method.
					ids.add(Long.parseLong(exp.getEXPEDIENTE().getREFEXP().toString()));
				}
			}

			// Only the explored expedientes of the phase are listed; with none, the list is empty.
			if (ids.size() > 0) {
				// "*:*" matches every document when no search text is given.
				String consulta = "*:*";
				if (textoBusqueda != null && !textoBusqueda.equals("")) {
					// The parentheses keep any OR inside the user text from binding with the AND
					// clauses that follow.
					consulta = "(" + textoBusqueda + ")";
				}
				consulta = consulta + " AND refFaseExp:" + idFase + " AND (";
				// With text "foo", fase 12 and ids 3 and 9, the query becomes "(foo) AND
				// refFaseExp:12 AND (refExp:3 OR refExp:9)".
				for (int i = 0; i < ids.size(); i++) {
					if (i > 0) {
						consulta = consulta + " OR ";
					}
					consulta = consulta + "refExp:" + ids.get(i);
				}
				consulta = consulta + ")";

				consultaSolr(sistema, paginacion, consulta);
			} else {
				paginacion.setCantidad(0);
				paginacion.setExpedientes(new ArrayList<ExpedienteSolrBean>());
			}

		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void consultaSolr(ISistema sistema, Paginacion paginacion, String consulta) throws ArchitectureException {
		List<ExpedienteSolrBean> exps = null;
		SolrServer server = FactoriaSolrServer.obtenerIntanciaServidorSolr();
		try {

			SolrQuery query = new SolrQuery(consulta);

			// Row limit: a numeric property such as "250" gives 250 rows, while a non-numeric
			// value or one containing VALOR_NO_ENCONTRADO gives 1000.
			String numeroMaximo = Resources.getPropiedad("NUMERO_MAXIMO_EXPEDIENTES_SOLR");
			if (!numeroMaximo.contains("VALOR_NO_ENCONTRADO")) {
				try {
					int numero = Integer.parseInt(numeroMaximo);
					query.setRows(numero);
				} catch (NumberFormatException e) {
					query.setRows(1000);
				}
			} else {
				query.setRows(1000);
			}

			// Results always start at row 0; the page number in paginacion is not read here.
			query.setStart(0);

			SolrQuery.ORDER ordenacion = SolrQuery.ORDER.desc;
			// Only orden 2 sorts ascending; any other value sorts descending.
			if (paginacion.getOrden() == 2) {
				ordenacion = SolrQuery.ORDER.asc;
			}

			// Sorting always uses fechaAltaExp, whatever column paginacion holds.
			String columnaOrdenacion = "fechaAltaExp";

			query.addSort(columnaOrdenacion, ordenacion);
			// POST carries the parameters in the request body, so long OR lists built by callers
			// are not bound by URL length.
			QueryResponse rsp = server.query(query, SolrRequest.METHOD.POST);
			SolrDocumentList docs = rsp.getResults();
			// Obtenemos los resultados.
			Long total = docs.getNumFound();

			// getNumFound counts all matches and can exceed the rows returned: with 1000 rows and
			// 2500 hits, cantidad is 2500 and the list holds 1000 beans.
			paginacion.setCantidad(total.intValue());
			exps = rsp.getBeans(ExpedienteSolrBean.class);

		} catch (SolrServerException e) {
			e.printStackTrace();
			// Rethrowing skips the assignment after the try, so on failure paginacion keeps its
			// previous expedientes.
			throw new ArchitectureException(e.getMessage(), e);
		}

		paginacion.setExpedientes(exps);
	}

	@Override
	public void consultaSolrInteresados(ISistema sistema, Paginacion paginacion, String consulta) throws ArchitectureException {
		List<ExpedienteSolrBean> exps = null;
		SolrServer server = FactoriaSolrServer.obtenerIntanciaServidorSolr();
		try {

			SolrQuery query = new SolrQuery(consulta);

			String numeroMaximo = Resources.getPropiedad("NUMERO_MAXIMO_EXPEDIENTES_SOLR");
			if (!numeroMaximo.contains("VALOR_NO_ENCONTRADO")) {
				try {
					int numero = Integer.parseInt(numeroMaximo);
					query.setRows(numero);
				} catch (NumberFormatException e) {
					query.setRows(1000);
				}
			} else {
				query.setRows(1000);
			}
			query.setStart(0);

			SolrQuery.ORDER ordenacion = SolrQuery.ORDER.desc;
			if (paginacion.getOrden() == 2) {
				ordenacion = SolrQuery.ORDER.asc;
			}

			String columnaOrdenacion = "fechaAltaExp";

			query.addSort(columnaOrdenacion, ordenacion);
			QueryResponse rsp = server.query(query, SolrRequest.METHOD.POST);

			SolrDocumentList docs = rsp.getResults();

			// Declared outside the loop, so it carries the last refExp seen across documents.
			String refExp = "";
			Map<String, List<String>> interesadosExp = new HashMap<String, List<String>>();
			Iterator<SolrDocument> it = docs.iterator();
			SolrDocument document = null;
			Entry<String, Object> entry = null;
			while (it.hasNext()) {
				document = it.next();
				Set<Entry<String, Object>> parDoc = document.entrySet();
				Iterator<Entry<String, Object>> it2 = parDoc.iterator();
				// A fresh list per document, so interesados are never shared between expedientes.
				List<String> listaInteresados = new ArrayList<String>();
				while (it2.hasNext()) {
					entry = it2.next();
					// Any field whose name contains "_interesado" counts, and its value is stored
					// as text.
					if (entry.getKey().contains("_interesado")) {
						listaInteresados.add(entry.getValue().toString());
					}
					if (entry.getKey().equals("refExp")) {
						refExp = (String) entry.getValue();
					}
				}
				// Keyed by refExp; a later document with the same refExp replaces the earlier
				// list.
				interesadosExp.put(refExp, listaInteresados);
			}
			// Obtenemos los resultados.
			Long total = docs.getNumFound();

			paginacion.setCantidad(total.intValue());
			exps = rsp.getBeans(ExpedienteSolrBean.class);

			// Each bean is matched to its document's list through refExp, because getBeans returns
			// beans without these dynamic fields.
			for (ExpedienteSolrBean exp : exps) {
				exp.setInteresados(interesadosExp.get(exp.getRefExp()));
			}

		} catch (SolrServerException e) {
			e.printStackTrace();
			throw new ArchitectureException(e.getMessage(), e);
		}

		paginacion.setExpedientes(exps);

	}

	public void consultaSolrMaximoResultados(ISistema sistema, Paginacion paginacion, String consulta, String numeroMaximo) throws ArchitectureException {
		List<ExpedienteSolrBean> exps = null;
		SolrServer server = FactoriaSolrServer.obtenerIntanciaServidorSolr();
		try {

			SolrQuery query = new SolrQuery(consulta);

			// An empty string or a non-numeric value such as "abc" falls back to 1000 rows; "50"
			// gives 50.
			if (!numeroMaximo.equals("")) {
				try {
					int numero = Integer.parseInt(numeroMaximo);
					query.setRows(numero);
				} catch (NumberFormatException e) {
					query.setRows(1000);
				}
			} else {
				query.setRows(1000);
			}
			query.setStart(0);

			SolrQuery.ORDER ordenacion = SolrQuery.ORDER.desc;
			if (paginacion.getOrden() == 2) {
				ordenacion = SolrQuery.ORDER.asc;
			}

			String columnaOrdenacion = "fechaAltaExp";

			query.addSort(columnaOrdenacion, ordenacion);
			QueryResponse rsp = server.query(query, SolrRequest.METHOD.POST);

			SolrDocumentList docs = rsp.getResults();

			// Obtenemos los resultados.
			Long total = docs.getNumFound();

			paginacion.setCantidad(total.intValue());
			exps = rsp.getBeans(ExpedienteSolrBean.class);

		} catch (SolrServerException e) {
			e.printStackTrace();
			throw new ArchitectureException(e.getMessage(), e);
		}

		paginacion.setExpedientes(exps);

	}

	@Override
	public void consultaSolrUsuarioAsignado(ISistema sistema, Vector<Long> idsTrewa, String idFase, Paginacion paginacion,
			String textoBusqueda, String identificador) throws ArchitectureException {
		List<ExpedienteSolrBean> exps = null;
		String tamPaginaConfiguracion = null;
		// Fixed page size, used below to compute the start offset.
		tamPaginaConfiguracion = "10";
		SolrServer server = FactoriaSolrServer.obtenerIntanciaServidorSolr();
		String queryBuilder = "*:*";
		if (textoBusqueda != null && !textoBusqueda.equals("")) {
			queryBuilder = textoBusqueda;
		}

		// The leading "-" excludes archived documents; fase and sistema must also match.
		String filtro = "-archivadoExp:true" + " AND refFaseExp:" + idFase + " AND sistema:"
				+ sistema.getCodigo();

		// Ahora que es de usuario debo filtrar por los ids asociados al
		// usuario/expedientes
		filtro = filtro + " AND usuariosExp:" + identificador;

		// With ids 4 and 8 this becomes " AND ( refExp: 4 OR refExp: 8 )"; it is appended only
		// when at least one id exists.
		String expedientesPerfil = " AND ( ";

		try {
			Iterator<Long> it = idsTrewa.iterator();
			if (it.hasNext()) {
				expedientesPerfil = expedientesPerfil + "refExp: " + it.next();
			}
			while (it.hasNext()) {
				expedientesPerfil = expedientesPerfil + " OR refExp: " + it.next();
			}
			expedientesPerfil = expedientesPerfil + " )";

			if (idsTrewa.size() > 0) {
				filtro = filtro + expedientesPerfil;
			}
			SolrQuery query = new SolrQuery(queryBuilder);
			// The restrictions go into a filter query, which narrows results without affecting
			// relevance scoring, while the free text stays in the main query.
			query.addFilterQuery(filtro);
			query.setRows(10);
			// The start offset is 10 times the page number: pagina 0 starts at row 0, pagina 3 at
			// row 30.
			query.setStart(Integer.parseInt(tamPaginaConfiguracion) * paginacion.getPagina());

			// "ORDEN_ASC"=2
			SolrQuery.ORDER ordenacion = SolrQuery.ORDER.desc;
			if (paginacion.getOrden() == 2) {
				ordenacion = SolrQuery.ORDER.asc;
			}

			// Asi cargo por defecto la fecha de alta para ordenar.
			String columnaOrdenacion = "fechaAltaExp";

			query.addSort(columnaOrdenacion, ordenacion);
			QueryResponse rsp = server.query(query, SolrRequest.METHOD.POST);

			SolrDocumentList docs = rsp.getResults();
			Long total = docs.getNumFound();
			paginacion.setCantidad(total.intValue());
			exps = rsp.getBeans(ExpedienteSolrBean.class);

		} catch (SolrServerException e) {
			e.printStackTrace();
			throw new ArchitectureException(e.getMessage(), e);
		}

		paginacion.setExpedientes(exps);

	}

	/**
	 * Obtiene la fase actual correspondiente al expediente.
	 * 
	 * Si únicamente existe una única fase actual, esta sera la devuelta por este método; en caso contrario se devuelve
	 * la primera fase que pertenezca a un módulo reutilizable o, si no hay ninguna, la primera fase actual.
	 * 
	 * @return {@linkplain IFaseActual}
	 */

	@Override
	public IFaseActual obtenerFaseActual(IExpediente exp) {

		Collection<IFaseActual> fasesActuales = exp.getFaseActual();
		IFaseActual faseActual = null;
		// An empty collection leaves faseActual null, and null is returned.
		if (fasesActuales.size() > 0) {
			if (fasesActuales.size() > 1) {
				// Se prefiere la fase actual que pertenezca a un módulo
				// reutilizable

				for (IFaseActual f : fasesActuales) {
					if (f.perteneceAModuloReutilizable()) {
						faseActual = f;
						break;
					}
				}
				if (faseActual == null) {
					// With several phases and none reusable, the first in the collection's
					// iteration order is used.
					faseActual = fasesActuales.iterator().next();
				}
				return faseActual;
			}
			// With exactly one phase, this loop leaves faseActual pointing at it.
			for (IFaseActual fase : fasesActuales) {
				faseActual = fase;
			}
		}

		return faseActual;

	}
}
