/*
 * Runs a paragraph editor and a signing screen for one document of a case file, as a Struts2
 * action on top of a TrAPIUI connection. Each public action method reads the system definition
 * from the Struts session map and gets the API through the Spring bean "conexionTramitaService".
 * It then dispatches on the "accion" request parameter to private helpers and leaves its results
 * as HttpSession attributes for the view, returning a result name. iniciarEditorParrafos must run
 * first, because it stores "docExp" and "idStma", which the other actions read back. Most changes
 * end by calling actualizarDocumentosMultiples when the "multiple" parameter is "S".
 */
package es.pelvovio.plataforma.actions.editorparrafos;

import es.pelvovio.plataforma.actions.ConfigurableAction;
import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.editorParrafos.AgendaUtil;
import es.pelvovio.plataforma.editorParrafos.DocumentoExpDac;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.service.modulos.IConexionesService;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.web.UsuarioWeb;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.interceptor.ServletResponseAware;
import org.apache.struts2.interceptor.SessionAware;
import org.springframework.context.ApplicationContextAware;
import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.WebApplicationContext;

import trewa.bd.sql.ClausulaOrderBy;
import trewa.bd.sql.ClausulaWhere;
import trewa.bd.sql.OperadorLogico;
import trewa.bd.sql.OperadorOrderBy;
import trewa.bd.sql.OperadorWhere;
import trewa.bd.tpo.TpoDate;
import trewa.bd.tpo.TpoPK;
import trewa.bd.tpo.TpoString;
import trewa.bd.trapi.trapiui.TrAPIUI;
import trewa.bd.trapi.trapiui.tpo.TrDocumentoExpediente;
import trewa.bd.trapi.trapiui.tpo.TrEmpleado;
import trewa.bd.trapi.trapiui.tpo.TrExpediente;
import trewa.bd.trapi.trapiui.tpo.TrFirmaDocumentoExpediente;
import trewa.bd.trapi.trapiui.tpo.TrFirmanteTipoDocumento;
import trewa.bd.trapi.trapiui.tpo.TrParrafo;
import trewa.bd.trapi.trapiui.tpo.TrTipoParrafo;
import trewa.bd.trapi.trapiui.tpo.TrUsuario;
import trewa.exception.TrException;

/**
 * Struts injects the request, the session map and the response through the aware setters, and the
 * action keeps them in fields. Every action method therefore relies on those setters having run
 * for the current request.
 */
public class EditorParrafosAction extends ConfigurableAction implements
		ApplicationContextAware, SessionAware, ServletResponseAware {

	private static final long serialVersionUID = 1L;
	/**
	 * Only buscarDocumentos and incluirDocumento write to this log service; it arrives through
	 * setLogService.
	 */
	private ILogService logService;
	/**
	 * Struts session map, read for "usuario_en_sesion" and "definicionSistema". The editor state
	 * attributes live in request.getSession() instead, so the two stores must not be confused.
	 */
	private Map session;
	/**
	 * Filled by either setServletRequest or setRequest; every helper reads parameters and session
	 * attributes through it.
	 */
	private HttpServletRequest request;
	private HttpServletResponse response;

	// obtiene la informacion del documento para trewa
	public String iniciarEditorParrafos() {

		// Any exception in the lookup is caught at the end: a missing session entry, a failed cast
		// or an empty document result. It is stored as the session attribute "exception" and
		// "error" is returned.
		try {

			// Used further down only to fetch the paragraph types for the document's STMA.
			DocumentoExpDac docExpBean = new DocumentoExpDac();

			// A missing entry gives null here, and the first dereference below throws into the
			// catch.
			UsuarioWeb usuario = (UsuarioWeb) session.get("usuario_en_sesion");
			ISistema sist = (ISistema) session.get("definicionSistema");

			// The Spring context is looked up on every call rather than injected, so this only
			// works inside a web application context.
			WebApplicationContext context = ContextLoader
					.getCurrentWebApplicationContext();

			IConexionesService conexionesService = (IConexionesService) context
					.getBean("conexionTramitaService");

			// The API is built from the system's JNDI name and code. A null API returns "error"
			// without storing any exception.
			TrAPIUI apiUI = conexionesService.getObtenerApiUI(
					sist.getJndiTrewa(), sist.getCodigo());

			// This null check is the only one of its kind; the other action methods use the API
			// without it.
			if (apiUI == null) {
				return "error";
			}

			// A value already in the HttpSession takes precedence over the request parameter. If
			// the session holds nothing and the parameter is "S", "S" is stored. If the parameter
			// is "N", the attribute is removed.
			String multiple = (String) request.getSession().getAttribute(
					"multiple");

			if (multiple == null)
				multiple = request.getParameter("multiple");

			if (multiple != null && multiple.equals("S")) {
				request.getSession().setAttribute("multiple", multiple);
			} else {
				request.getSession().removeAttribute("multiple");
			}

			// doexp is the reference of the document to open; it is compared as a string against
			// REFDOCEXP.
			String doexp = request.getParameter("doexp");

			// The API's system user is set to the logged-in user name before querying.
			apiUI.establecerUsuarioSistema(usuario.getNombreUsuario());
			ClausulaWhere cW = new ClausulaWhere();
			cW.addExpresion(TrDocumentoExpediente.CAMPO_REFDOCEXP,
					OperadorWhere.OP_IGUAL, doexp);

			TrDocumentoExpediente[] documentoEnTrewa = null;

			try {
				documentoEnTrewa = apiUI.obtenerDocumentosExpediente(null,
						false, cW, null);
			} catch (TrException e) {
				// Only the message of the TrException survives the wrapping. The outer catch then
				// turns it into "error".
				throw new ArchitectureException(e.getMessage());
			}

			// The first match becomes the "docExp" that the other actions work on. An empty result
			// throws when indexed and lands in the catch.
			request.getSession()
					.setAttribute("docExp", documentoEnTrewa[0]);

			// The paragraph types belong to the STMA of the document's type, which is the set the
			// editor offers for new paragraphs.
			TrTipoParrafo[] tipoParrafos = docExpBean.obtenerTiposParrafo(
					apiUI, documentoEnTrewa[0].getTIPODOC().getSTMA().getREFSTMA());

			request.getSession().setAttribute("arrayTiposParrafos",
					tipoParrafos);
			// insertarEliminarParrafo reads "idStma" back to find a paragraph type by abbreviation
			// within this STMA.
			request.getSession().setAttribute("idStma",
					documentoEnTrewa[0].getTIPODOC().getSTMA().getREFSTMA());

			return "success";

		} catch (Exception ex) {

			request.getSession().setAttribute("exception", ex);
			return "error";

		}
	}

	/**
	 * Handles every editor request. It copies the selection state from the parameters into the
	 * session and runs the helper chosen by "accion". It then reloads all paragraphs ordered by
	 * ORDEN and flags unreplaced variables. It returns "edicionParrafos" only for accion
	 * "cargarEditor", "success" for any other accion and "error" on any exception.
	 */
	public String cargarEditor() {

		String accion = null;

		try {

			// Unlike iniciarEditorParrafos, this method does not check the API for null.
			ISistema sist = (ISistema) session.get("definicionSistema");

			WebApplicationContext context = ContextLoader
					.getCurrentWebApplicationContext();

			IConexionesService conexionesService = (IConexionesService) context
					.getBean("conexionTramitaService");

			TrAPIUI apiUI = conexionesService.getObtenerApiUI(
					sist.getJndiTrewa(), sist.getCodigo());

			// This is the document stored by iniciarEditorParrafos; without it, the dispatch or
			// the reload below throws and the method returns "error".
			TrDocumentoExpediente docExp = (TrDocumentoExpediente) request
					.getSession().getAttribute("docExp");

			// Recogemos el parrafo seleccionado para insertar un nuevo
			// parrafo debajo (Orden)
			String parrafoSeleccionado = request
					.getParameter("parrafoSeleccionado");
			// parrafoSeleccionado carries the ORDEN value of the selected paragraph, not its
			// position. When absent it becomes -1; a non-numeric value throws
			// NumberFormatException.
			long orden = Long
					.parseLong(parrafoSeleccionado != null ? parrafoSeleccionado
							: "-1");
			// The StringBuilder round trip yields the same Long as Long.valueOf(orden).
			request.getSession().setAttribute("ordenParrafo",
					Long.valueOf(new StringBuilder(String.valueOf(orden))
							.toString()));

			// Recogemos el parrafo al que hay que poner el foco
			String foco = request.getParameter("focoparrafo");
			// focoparrafo is the position of the row that gets focus, with -1 when absent.
			long indice = Long.parseLong(foco != null ? foco : "-1");
			request.getSession().setAttribute("indiceParrafo",
					Long.valueOf(new StringBuilder(String.valueOf(indice))
							.toString()));

			// Recuperamos el valor de seleccion
			String seleccionar = request.getParameter("seleccParrafo");
			// Only an explicit "N" clears the selection. A missing parameter counts as selected
			// and stores "true".
			if (seleccionar != null && seleccionar.equals("N"))
				request.getSession().setAttribute("seleccParrafo",
						Boolean.toString(false));
			else
				request.getSession().setAttribute("seleccParrafo",
						Boolean.toString(true));

			// Recuperamos la abreviatura del tipo de parrafo a mostrar
			// cuando
			// se establece un parrafo seleccionado
			String abrevTipoParrafo = request.getParameter("tipoParrafo");
			// Null is stored when the parameter is absent.
			request.getSession().setAttribute("abrevTipoParrafo",
					abrevTipoParrafo);

			// Vemos la accion y obtenemos los datos del formulario del cliente
			accion = request.getParameter("accion");
			// A null accion becomes "" so the equals chain can run. An empty value matches no
			// branch, so only the reload below happens.
			if (accion == null)
				accion = "";
			String multiple = request.getParameter("multiple");
			// Any non-null value is stored here, while iniciarEditorParrafos keeps only "S".
			if (multiple != null) {
				request.getSession().setAttribute("multiple", multiple);
			}

			// The helpers may overwrite ordenParrafo, indiceParrafo, seleccParrafo and
			// abrevTipoParrafo, so those defaults have to be set before this dispatch.
			if (accion.equals("guardar")) {

				guardarParrafos(apiUI, docExp.getREFDOCEXP(), request);

			} else if (accion.equals("insertar") || accion.equals("eliminar")) {

				insertarEliminarParrafo(apiUI, docExp.getREFDOCEXP(), accion,
						request);

			} else if (accion.equals("subirParrafo")
					|| accion.equals("bajarParrafo")) {

				subirBajarParrafo(apiUI, docExp.getREFDOCEXP(), accion, request);

			} else if (accion.equals("modificarTipoParrafo")) {

				// The STMA id comes from the document's type rather than from the "idStma" session
				// attribute.
				modificarTipoParrafo(apiUI, docExp.getREFDOCEXP(), docExp
						.getTIPODOC().getSTMA().getREFSTMA(), request);

			} else if (accion.equals("sustituirVar")) {

				sustituirVariables(apiUI, docExp.getREFDOCEXP(), docExp
						.getTIPODOC().getSTMA().getREFSTMA(), request);

			} else if (accion.equals("eliminarImagen")) {

				eliminarImagenParrafo(apiUI, docExp.getREFDOCEXP(), request);

			}

			// Obtenemos los parrafos del documento
			ClausulaOrderBy ordenParrafos = new ClausulaOrderBy();
			// Ascending ORDEN puts the list in document order, which the position-based parameters
			// in later requests rely on.
			ordenParrafos.addExpresion(TrParrafo.CAMPO_ORDEN,
					OperadorOrderBy.ASCENDENTE);

			// The reload comes after the change so that the view sees its result.
			TrParrafo[] parrafosDocumento = apiUI.obtenerParrafosDocumento(
					docExp.getREFDOCEXP(), null, ordenParrafos);

			request.getSession().setAttribute("arrayParrafosDocumento",
					parrafosDocumento);

			// obtenemos si hay variables sin sustituir
			boolean hayVariables = hayVariablesParrafos(parrafosDocumento);

			request.getSession().setAttribute("hayVariables",
					Boolean.toString(hayVariables));

			// Only the initial load uses "edicionParrafos"; every change action returns "success".
			if (accion.equals("cargarEditor"))
				return "edicionParrafos";
			else
				return "success";

		} catch (Exception ex) {

			request.getSession().setAttribute("exception", ex);
			return "error";

		}

	}

	// Guarda el contenido de los parŕafos
	private void guardarParrafos(TrAPIUI apiUI, TpoPK idDocExp,
			HttpServletRequest request) throws Exception {

		String parrafoSeleccionado = request
				.getParameter("parrafoSeleccionado");
		long orden = Long
				.parseLong(parrafoSeleccionado != null ? parrafoSeleccionado
						: "-1");
		int j = 0;

		// npar is the number of posted rows. When it is absent, zero rows are saved, but the
		// "multiple" update at the end still runs.
		int numParrafos = 0;
		if (request.getParameter("npar") != null)
			numParrafos = Integer.parseInt(request.getParameter("npar"));

		// Guardamos todos los parrafos.
		String[] parrafos = new String[numParrafos];
		String[] etiquetas = new String[numParrafos];
		long[] ordenes = new long[numParrafos];
		String[] alineacion = new String[numParrafos];
		String[] estiloPar = new String[numParrafos];
		String[] estiloEti = new String[numParrafos];

		// Each row j reads parameters named with j as a suffix: parrafo, etiqueta, orden, the
		// style checkboxes, seleccion, alineacion, parrafodoc and tipoparrafo. For j = 2 this
		// means "parrafo2", "orden2" and so on.
		for (j = 0; j < numParrafos; j++) {

			String auxPar = new String("parrafo" + j);
			String auxEti = new String("etiqueta" + j);
			String auxOrden = new String("orden" + j);
			String auxCursiPar = new String("cursiva" + j);
			String auxCursiEti = new String("eticursiva" + j);
			String auxNegriPar = new String("negrita" + j);
			String auxNegriEti = new String("etinegrita" + j);
			String auxSubPar = new String("subrayado" + j);
			String auxSubEti = new String("etisubrayado" + j);
			String auxDerecha = new String("derecha" + j);
			String auxSeleccion = new String("seleccion" + j);
			String auxAlineacion = new String("alineacion" + j);

			// parrafoj must be present, because new String(null) throws. Rows before the failing
			// one have already been written by then.
			parrafos[j] = new String(request.getParameter(auxPar));
			etiquetas[j] = (request.getParameter(auxEti) != null ? new String(
					request.getParameter(auxEti)) : null);
			// ordenj must be a valid long. The posted order is written back as the paragraph's
			// ORDEN.
			ordenes[j] = Long.parseLong(request.getParameter(auxOrden));

			// A row is saved only when seleccionj is non-empty; seleccionj itself must be present,
			// or equals throws.
			if (!request.getParameter(auxSeleccion).equals("")) {
				alineacion[j] = request.getParameter(auxAlineacion);

				// The style code depends only on whether each checkbox is present, not on its
				// value. Bold and italic give "NE-CU", and all three give "NE-CU-SU". Underline
				// and italic give "CU-SU", and none gives "NORMAL".
				if (request.getParameter(auxNegriPar) != null) {
					estiloPar[j] = "NEGRIT";

					if (request.getParameter(auxSubPar) != null) {
						estiloPar[j] = "NE-SU";

						if (request.getParameter(auxCursiPar) != null)
							estiloPar[j] = "NE-CU-SU";
					}

					else if (request.getParameter(auxCursiPar) != null)
						estiloPar[j] = "NE-CU";
				} else if (request.getParameter(auxSubPar) != null) {
					estiloPar[j] = "SUBRAY";

					if (request.getParameter(auxCursiPar) != null)
						estiloPar[j] = "CU-SU";
				} else if (request.getParameter(auxCursiPar) != null)
					estiloPar[j] = "CURSIV";
				else
					estiloPar[j] = "NORMAL";

				// The label style uses the same mapping, driven by the parameters prefixed with
				// "eti".
				if (request.getParameter(auxNegriEti) != null) {
					estiloEti[j] = "NEGRIT";

					if (request.getParameter(auxSubEti) != null) {
						estiloEti[j] = "NE-SU";

						if (request.getParameter(auxCursiEti) != null)
							estiloEti[j] = "NE-CU-SU";
					}

					else if (request.getParameter(auxCursiEti) != null)
						estiloEti[j] = "NE-CU";
				} else if (request.getParameter(auxSubEti) != null) {
					estiloEti[j] = "SUBRAY";

					if (request.getParameter(auxCursiEti) != null)
						estiloEti[j] = "CU-SU";
				} else if (request.getParameter(auxCursiEti) != null)
					estiloEti[j] = "CURSIV";
				else
					estiloEti[j] = "NORMAL";

				String id = new String("parrafodoc" + j);
				String idTipoParrafo = new String("tipoparrafo" + j);

				// The stored paragraph is re-read by its id from parrafodocj. This gives its
				// editability and keeps the fields the form does not post, such as the image.
				ClausulaWhere whereParrafo = new ClausulaWhere();
				whereParrafo.addExpresion(TrParrafo.CAMPO_REFPARRDOC,
						OperadorWhere.OP_IGUAL, request.getParameter(id));

				// Obtenemos el parrafo y comprobamos si es modificable
				TrParrafo[] parrafoOrig = apiUI.obtenerParrafosDocumento(
						idDocExp, whereParrafo, null);

				// Paragraphs whose EDITABLE is not "S" are skipped without notice. An empty lookup
				// throws when indexed.
				if (parrafoOrig[0].getEDITABLE().equals("S")) {

					TrParrafo parrafoMod = parrafoOrig[0];
					// The id is set again from the posted parrafodocj, the same value used in the
					// lookup.
					parrafoMod.setREFPARRDOC(new TpoPK(request
							.getParameter(id)));
					parrafoMod.setETIQUETA(etiquetas[j]);
					parrafoMod.setPARRAFO(parrafos[j] != null ? parrafos[j]
							: "");
					parrafoMod.setORDEN(ordenes[j]);
					parrafoMod.setALINEACION(alineacion[j]);
					parrafoMod.setESTILO(estiloPar[j]);
					parrafoMod.setESTILOETIQ(estiloEti[j]);

					// Obtenemos el tipo parrafo original
					TrTipoParrafo tipoParrMod = new TrTipoParrafo();
					tipoParrMod.setREFTIPOPARR(new TpoPK(request
							.getParameter(idTipoParrafo)));
					parrafoMod.setTIPOPARRAFO(tipoParrMod);
					// Each row is written by its own call, in loop order.
					apiUI.modificarParrafoDocumento(parrafoMod);
				}
			}
		}

		// Siblings are updated with "P" once, after all rows have been saved.
		String multiple = request.getParameter("multiple");
		if (multiple == null)
			multiple = "";
		if (multiple.equals("S")) {
			apiUI.actualizarDocumentosMultiples(idDocExp, "P");
		}

	}

	// Insertar o Eliminar un parrafo
	private void insertarEliminarParrafo(TrAPIUI apiUI, TpoPK idDocExp,
			String accion, HttpServletRequest request) throws Exception {

		// Recogemos el parrafo seleccionado para insertar un nuevo
		// parrafo debajo (Orden)
		long orden = -1;
		// indice ends up as the list position just after the selected paragraph, or 0 when none
		// was found.
		int indice = 0;
		String parrafoSeleccionado = request
				.getParameter("parrafoSeleccionado");
		orden = Long
				.parseLong(parrafoSeleccionado != null ? parrafoSeleccionado
						: "-1");

		// Obtenemos todos los parrafos del documento.
		ClausulaOrderBy cOrderBy = new ClausulaOrderBy();
		cOrderBy.addExpresion(TrParrafo.CAMPO_ORDEN,
				OperadorOrderBy.ASCENDENTE);

		// The ascending order matters, because the loop below shifts every paragraph that comes
		// after the selected one.
		TrParrafo[] arrayParrafos = apiUI.obtenerParrafosDocumento(idDocExp,
				null, cOrderBy);

		// Si no hay parrafo seleccionado se añade al principio
		boolean alcanzado = orden == -1 && accion.equals("insertar");

		// Recorremos el array de parrafos
		if (arrayParrafos != null) {
			// Nothing changes until the paragraph with ORDEN equal to the selection is reached.
			// For "eliminar" that paragraph is deleted, and every later one is shifted by +1 for
			// insertar or -1 for eliminar. With orders 1,2,3 and selection 2, insertar moves 3 to
			// 4 and the new paragraph takes 3. Eliminar deletes 2 and moves 3 to 2. For insertar
			// with no selection (-1), alcanzado starts true and every paragraph shifts up.
			for (int i = 0; i < arrayParrafos.length; i++) {

				TrParrafo tParrafo = arrayParrafos[i];

				// Buscamos el parrafo desde el que hay que cambiarle el orden
				if (!alcanzado) {
					// Buscamos el parrafo seleccionado
					if (tParrafo.getORDEN() == orden) {
						alcanzado = true;

						indice = i + 1;

						if (accion.equals("eliminar")) {

							// The deleted paragraph was the selected one, so the selection
							// attributes are cleared with it.
							apiUI.eliminarParrafoDocumento(tParrafo
									.getREFPARRDOC());

							request.getSession().removeAttribute(
									"abrevTipoParrafo");
							request.getSession().removeAttribute(
									"seleccParrafo");

						}

					}
				}

				// Modificar orden desde el parrafo siguiente al seleccionado
				else {

					// Each paragraph after the selected one moves by exactly one position.
					long ordenM = tParrafo.getORDEN();

					if (accion.equals("insertar")) {
						ordenM = ordenM + 1;
					} else if (accion.equals("eliminar")) {
						ordenM = ordenM - 1;
					}

					// Copiamos el parrafo con el nuevo orden
					TrParrafo parrafoM = new TrParrafo();
					parrafoM.setALINEACION(tParrafo.getALINEACION());
					parrafoM.setESTILO(tParrafo.getESTILO());
					parrafoM.setEDITABLE(tParrafo.getEDITABLE());
					parrafoM.setESTILOETIQ(tParrafo.getESTILOETIQ());
					parrafoM.setETIQUETA(tParrafo.getETIQUETA());
					parrafoM.setORDEN(ordenM);
					parrafoM.setPARRAFO(tParrafo.getPARRAFO());
					parrafoM.setREFPARRDOC(tParrafo.getREFPARRDOC());
					parrafoM.setIMAGEN(tParrafo.getIMAGEN());
					parrafoM.setFORMATO(tParrafo.getFORMATO());
					parrafoM.setNOMBREFICHERO(tParrafo.getNOMBREFICHERO());
					parrafoM.setTIPOPARRAFO(tParrafo.getTIPOPARRAFO());

					apiUI.modificarOrdenParrafoDocumento(
							parrafoM.getREFPARRDOC(), parrafoM.getORDEN());

				}
			}
		}

		// Generamos el nuevo parrafo a continuacion del seleccionado
		if (accion.equals("insertar")) {

			boolean exito = false;
			String abrevTipoParrafo = null;
			boolean selecParrafo = false;

			abrevTipoParrafo = request.getParameter("tipoParrafo");
			// This check runs after the order shifts above have already been sent.
			if ((abrevTipoParrafo == null) || (abrevTipoParrafo.equals("")))
				throw new TrException("Error al seleccionar tipo de párrafo");

			// The new paragraph takes the slot just freed. With no selection (-1) it gets 0, below
			// every shifted paragraph.
			orden = orden + 1;

			// Generamos el parrafo
			TrParrafo parrafoI = new TrParrafo();

			// Obtenemos el ID de la STMA
			TpoPK idStma = (TpoPK) request.getSession().getAttribute("idStma");

			// Buscamos el tipo parrafo obteniendo su abreviatura
			ClausulaWhere cWhereTParr = new ClausulaWhere();
			// The type is found by its abbreviation within the document's STMA, and the first
			// match is used.
			cWhereTParr.addExpresion(TrTipoParrafo.CAMPO_ABREVIATURA,
					OperadorWhere.OP_IGUAL, abrevTipoParrafo);
			cWhereTParr.addExpresion(TrTipoParrafo.CAMPO_REFSTMA,
					OperadorWhere.OP_IGUAL, idStma.toString());

			TrTipoParrafo[] tTParr = apiUI.obtenerTiposParrafo(cWhereTParr,
					null);

			if ((tTParr != null) && (tTParr.length != 0)) {

				exito = true;
				parrafoI.setTIPOPARRAFO(tTParr[0]);
				parrafoI.setORDEN(orden);

				// Añadimos el texto por defecto al parrafo
				if (tTParr[0].getPARRAFO() == null)
					tTParr[0].setPARRAFO("");

				// A type with null or empty default text gets the placeholder "#Inserte texto#".
				// Setting null to "" only changes the fetched type object.
				if ((tTParr[0].getPARRAFO() != null)
						&& !tTParr[0].getPARRAFO().equals(""))
					parrafoI.setPARRAFO(tTParr[0].getPARRAFO());
				else
					parrafoI.setPARRAFO("#Inserte texto#");

				parrafoI.setETIQUETA(tTParr[0].getETIQUETA());
				parrafoI.setALINEACION(tTParr[0].getALINEACION());
				parrafoI.setESTILO(tTParr[0].getESTILO());
				parrafoI.setESTILOETIQ(tTParr[0].getESTILOETIQ());
				// Inserted paragraphs are always editable, whatever the type says.
				parrafoI.setEDITABLE("S");

			} else {
				// With no matching type nothing is inserted and seleccParrafo becomes "false", but
				// the paragraphs have already been shifted.
				exito = false;
			}

			if (exito) {
				TrParrafo[] parrafos = new TrParrafo[1];
				parrafos[0] = parrafoI;

				apiUI.incorporarParrafosDocumento(idDocExp, parrafos);
				selecParrafo = true;
			}

			// The abbreviation is stored even when no type matched it.
			request.getSession().setAttribute("abrevTipoParrafo",
					abrevTipoParrafo);
			request.getSession().setAttribute("seleccParrafo",
					Boolean.toString(selecParrafo));
		}

		// Enviamos el parrafo seleccionado al cliente
		request.getSession().setAttribute("ordenParrafo",
				Long.valueOf(new StringBuilder(String.valueOf(orden))
						.toString()));
		// ordenParrafo holds the new paragraph's order for insertar, or the deleted order for
		// eliminar. indiceParrafo holds the position after the selected one.
		request.getSession().setAttribute("indiceParrafo",
				Long.valueOf(new StringBuilder(String.valueOf(indice))
						.toString()));

		// Siblings are updated with "P" after either an insertion or a deletion.
		String multiple = request.getParameter("multiple");
		if (multiple == null)
			multiple = "";
		if (multiple.equals("S")) {
			apiUI.actualizarDocumentosMultiples(idDocExp, "P");
		}
	}

	// Subir parrafo o bajarlo
	private void subirBajarParrafo(TrAPIUI apiUI, TpoPK idDocExp,
			String accion, HttpServletRequest request) throws Exception {

		String parrafoSeleccionado = request
				.getParameter("parrafoSeleccionado");
		long orden = Long
				.parseLong(parrafoSeleccionado != null ? parrafoSeleccionado
						: "-1");

		// Obtenemos todos los parrafos del documento.
		ClausulaOrderBy cOrderBy = new ClausulaOrderBy();
		cOrderBy.addExpresion(TrParrafo.CAMPO_ORDEN,
				OperadorOrderBy.ASCENDENTE);
		// The array is ordered by ORDEN, so the list neighbour of the selected paragraph is the
		// paragraph just before or after it in the document.
		TrParrafo[] arrayParrafos = apiUI.obtenerParrafosDocumento(idDocExp,
				null, cOrderBy);

		// The loop stops at the first paragraph whose ORDEN matches the selection.
		boolean enc = false;

		// Recorremos el array de parrafos
		if (arrayParrafos != null) {

			TrParrafo trParrafoSelecc = null;
			TrParrafo trParrafoAntSig = null;
			int antSigParrafo = 0;
			boolean selecParrafo = false;
			int indice = 0;

			for (int i = 0; !enc && (i < arrayParrafos.length); i++) {

				trParrafoSelecc = arrayParrafos[i];

				// Buscamos el parrafo seleccionado
				if (trParrafoSelecc.getORDEN() == orden) {

					indice = i;
					selecParrafo = true;

					// The neighbour is i-1 for "subirParrafo" and i+1 for any other action. With
					// three paragraphs and the first selected, moving up gives -1, so no neighbour
					// is found and nothing is swapped.
					antSigParrafo = i
							+ (accion.equals("subirParrafo") ? -1 : 1);

					// Si existe el parrafo Anterior o Siguiente lo recuperamos
					if ((antSigParrafo >= 0)
							&& (antSigParrafo <= (arrayParrafos.length - 1))) {
						trParrafoAntSig = arrayParrafos[antSigParrafo];
					}
					enc = true;
				}
			}

			// The loop leaves trParrafoSelecc non-null whenever the list is not empty, even
			// without a match. The swap therefore depends on a neighbour having been found.
			if ((trParrafoSelecc != null) && (trParrafoAntSig != null)) {

				// Recogemos la abreviatura del tipo de parrafo y si es editable
				String abrevTipoParrafo = trParrafoSelecc.getTIPOPARRAFO()
						.getABREVIATURA();
				// The abbreviation and editability are read before the swap and describe the moved
				// paragraph.
				String parrEditable = trParrafoSelecc.getEDITABLE();

				// Invertimos el orden de los parrafos correspondientes
				apiUI.intercambiarOrdenParrafosDocumento(
						trParrafoSelecc.getREFPARRDOC(),
						trParrafoAntSig.getREFPARRDOC());

				// The selection follows the moved paragraph: it takes the neighbour's position and
				// the neighbour's ORDEN as read before the swap.
				indice = antSigParrafo;
				orden = trParrafoAntSig.getORDEN();
				selecParrafo = true;

				request.getSession().setAttribute("abrevTipoParrafo",
						abrevTipoParrafo);

				// parrafoEditable is set here only, not by the other editor actions.
				request.getSession()
						.setAttribute("parrafoEditable", parrEditable);
				request.getSession().setAttribute("ordenParrafo",
						Long.valueOf(orden));
			}

			// These are set whenever the array is non-null. Without a match they store "false" and
			// position 0.
			request.getSession().setAttribute("seleccParrafo",
					Boolean.toString(selecParrafo));
			request.getSession().setAttribute(
					"indiceParrafo",
					Long.valueOf(new StringBuilder(String.valueOf(indice))
							.toString()));
		}

		// The sibling update runs even when nothing was swapped.
		String multiple = request.getParameter("multiple");
		if (multiple == null)
			multiple = "";
		if (multiple.equals("S")) {
			apiUI.actualizarDocumentosMultiples(idDocExp, "P");
		}
	}

	// Modificar el tipo de un parrafo
	private void modificarTipoParrafo(TrAPIUI apiUI, TpoPK idDocExp,
			TpoPK idStma, HttpServletRequest request) throws Exception {

		String parrafoSeleccionado = request
				.getParameter("parrafoSeleccionado");
		long orden = Long
				.parseLong(parrafoSeleccionado != null ? parrafoSeleccionado
						: "-1");

		// Recogemos el parrafo al que hay que poner el foco
		String foco = request.getParameter("focoparrafo");
		// focoparrafo is required here: a missing value makes parseLong throw
		// NumberFormatException.
		long indice = Long.parseLong(foco);

		// The paragraph id is read from the row parameter whose suffix is the focus position, for
		// example "parrafodoc4".
		String idParrafo = request.getParameter("parrafodoc" + foco);

		String abrevTipoParrafo = request.getParameter("tipoParrafo");
		boolean exito = false;

		// Generamos el parrafo
		TrParrafo parrafoMod = new TrParrafo();

		// Buscamos el tipo parrafo obteniendo su abreviatura
		ClausulaWhere cWhereTParr = new ClausulaWhere();
		// As in insertion, the type is matched by abbreviation inside the given STMA.
		cWhereTParr.addExpresion(TrTipoParrafo.CAMPO_ABREVIATURA,
				OperadorWhere.OP_IGUAL, abrevTipoParrafo);
		cWhereTParr.addExpresion(TrTipoParrafo.CAMPO_REFSTMA,
				OperadorWhere.OP_IGUAL, idStma.toString());

		// Obtenemos el tipo parrafo con dicha abreviatura y obtenemos
		// el primero
		TrTipoParrafo[] tTParr = apiUI.obtenerTiposParrafo(cWhereTParr,
				new ClausulaOrderBy());

		// If no type matches or the paragraph is not found, nothing changes. The session
		// attributes below are still set, with seleccParrafo "true".
		if ((tTParr != null) && (tTParr.length != 0)) {

			// Establecemos el parrafo
			ClausulaWhere whereParrafo = new ClausulaWhere();
			whereParrafo.addExpresion(TrParrafo.CAMPO_REFPARRDOC,
					OperadorWhere.OP_IGUAL, idParrafo);

			// Obtenemos dicho parrafo y obtenemos el primero
			TrParrafo[] parrafo = apiUI.obtenerParrafosDocumento(idDocExp,
					whereParrafo, null);

			if ((parrafo != null) && (parrafo.length > 0)) {

				// Every stored field is kept and only the type is replaced. Unlike
				// guardarParrafos, EDITABLE is not checked.
				parrafoMod = parrafo[0];
				parrafoMod.setTIPOPARRAFO(tTParr[0]);

				apiUI.modificarParrafoDocumento(parrafoMod);
				exito = true;

			}

		} else {
			exito = false;
		}

		boolean selecParrafo = true;

		request.getSession().setAttribute("abrevTipoParrafo", abrevTipoParrafo);
		request.getSession().setAttribute("ordenParrafo",
				Long.valueOf(new StringBuilder(String.valueOf(orden))
						.toString()));
		request.getSession().setAttribute("seleccParrafo",
				Boolean.toString(selecParrafo));
		request.getSession().setAttribute("indiceParrafo",
				Long.valueOf(new StringBuilder(String.valueOf(indice))
						.toString()));

		// Siblings are updated with "P" whether or not the type changed.
		String multiple = request.getParameter("multiple");
		if (multiple == null)
			multiple = "";
		if (multiple.equals("S")) {
			apiUI.actualizarDocumentosMultiples(idDocExp, "P");
		}
	}

	/**
	 * Asks the API to replace variables in this single document, passing true as the second
	 * argument only when "multiple" is "S". The reload in cargarEditor then recomputes
	 * hayVariables.
	 */
	private void sustituirVariables(TrAPIUI apiUI, TpoPK idDocExp, TpoPK idStma,
			HttpServletRequest request) throws Exception {

		String multiple = request.getParameter("multiple");
		if (multiple == null)
			multiple = "";
		apiUI.sustituirVariablesDocumento(new TpoPK[] { idDocExp },
				multiple.equals("S"));

	}

	/**
	 * Clears the image, its format and its file name on the paragraph at the focus position, but
	 * only when that paragraph is editable. focoparrafo must be numeric, or parseLong throws
	 * first.
	 */
	private void eliminarImagenParrafo(TrAPIUI apiUI, TpoPK idDocExp,
			HttpServletRequest request) throws Exception {

		String foco = request.getParameter("focoparrafo");
		long indice = Long.parseLong(foco);

		String idParrafoDoc = request.getParameter("parrafodoc" + foco);

		// Establecemos el parrafo
		ClausulaWhere where = new ClausulaWhere();
		where.addExpresion(TrParrafo.CAMPO_REFPARRDOC, OperadorWhere.OP_IGUAL,
				idParrafoDoc);

		// Obtenemos el parrafo
		TrParrafo[] parrafos = apiUI.obtenerParrafosDocumento(idDocExp, where,
				null);

		// A paragraph that is not editable is left unchanged, yet the sibling update below still
		// runs for it.
		if ((parrafos != null) && (parrafos.length > 0)) {

			if (parrafos[0].getEDITABLE().equals("S")) {

				TrParrafo parrafo = parrafos[0];
				parrafo.setIMAGEN(null);
				parrafo.setFORMATO(null);
				parrafo.setNOMBREFICHERO(null);

				apiUI.modificarParrafoDocumento(parrafo);
			}

			String multiple = request.getParameter("multiple");
			if (multiple == null)
				multiple = "";
			if (multiple.equals("S")) {
				apiUI.actualizarDocumentosMultiples(idDocExp, "P");
			}

		} else {
			// A missing paragraph is an error here. It reaches cargarEditor's catch and produces
			// "error".
			throw new TrException("Error al obtener el párrafo del documento");
		}

	}

	/**
	 * Returns true as soon as any paragraph's text holds "$$" at two different places. "a$$x$$b"
	 * splits into three parts, and the first and last "$$" differ, so it is true. "$$x" splits
	 * into two parts, but first equals last, so it is false. "x$$" splits into one part, since
	 * trailing empty strings are dropped. A null paragraph text throws.
	 */
	private boolean hayVariablesParrafos(TrParrafo[] parrafos) {

		boolean hayVar = false;

		if (parrafos != null) {
			for (int i = 0; (i < parrafos.length) && (!hayVar); i++) {
				if (parrafos[i].getPARRAFO().split("\\$\\$").length >= 2) {
					if (parrafos[i].getPARRAFO().indexOf("$$") != parrafos[i]
							.getPARRAFO().lastIndexOf("$$"))
						hayVar = true;
				}
			}
		}
		return hayVar;
	}

	// Incluir docs y documentos
	public String incluirDoc() {

		// Any exception is stored as the session attribute "exception" and "error" is returned. An
		// unknown accion does nothing and returns "success".
		try {

			ISistema sist = (ISistema) session.get("definicionSistema");

			WebApplicationContext context = ContextLoader
					.getCurrentWebApplicationContext();

			IConexionesService conexionesService = (IConexionesService) context
					.getBean("conexionTramitaService");

			TrAPIUI apiUI = conexionesService.getObtenerApiUI(
					sist.getJndiTrewa(), sist.getCodigo());

			TrDocumentoExpediente docExp = (TrDocumentoExpediente) request
					.getSession().getAttribute("docExp");

			String accion = request.getParameter("accion");
			if (accion == null)
				accion = "";
			String multiple = request.getParameter("multiple");
			// Only "S" is stored, and any other value leaves an earlier session value in place.
			if (multiple != null && multiple.equals("S")) {
				request.getSession().setAttribute("multiple", multiple);
			}

			// "listado" searches documents of the current document's case file. "incluir" copies
			// one into it and sets the request attribute "volverEditor" to "S", so the flag lasts
			// for this request only.
			if (accion.equals("listado")) {

				buscarDocumentos(request, apiUI, docExp.getREFEXPEDIENTE());

			} else if (accion.equals("incluir")) {

				incluirDocumento(request, apiUI);

				request.setAttribute("volverEditor", "S");
			}

			return "success";
		} catch (Exception ex) {
			request.getSession().setAttribute("exception", ex);
			return "error";
		}
	}

	/**
	 * Finds documents of the case file that can be included. Their MODOGEN must be "R" or "P" (one
	 * OR group) and INCGEN must be "G", and optional filters are added for non-empty form fields.
	 * Etiqueta, nombre, descripcion and estado use LIKE, and fecha uses equality after conversion
	 * by AgendaUtil. The result, newest first, is stored as "arrayDocsExpIncluir".
	 */
	private void buscarDocumentos(HttpServletRequest request, TrAPIUI apiUI,
			TpoPK idExp) throws Exception {

		logService.crearLog("-EDITOR PARRAFOS- Obtener documentos para incluir.");

		TrDocumentoExpediente[] documentos = null;

		String etiqueta = "", nombre = "", descripcion = "", fecha = "", estado = "", opcion = "", encerrarIni = "", encerrarFin = "";

		ClausulaWhere whereDoc = new ClausulaWhere();

		ClausulaWhere whereModoGen = new ClausulaWhere();
		// The OR group is built separately and added as one expression. Its two MODOGEN tests are
		// therefore ANDed with the other conditions as a unit.
		whereModoGen.setOpLogico(OperadorLogico.OR);
		whereModoGen.addExpresion(TrDocumentoExpediente.CAMPO_MODOGEN,
				OperadorWhere.OP_IGUAL, "R");
		whereModoGen.addExpresion(TrDocumentoExpediente.CAMPO_MODOGEN,
				OperadorWhere.OP_IGUAL, "P");
		whereDoc.addExpresion(whereModoGen);
		whereDoc.addExpresion(TrDocumentoExpediente.CAMPO_INCGEN,
				OperadorWhere.OP_IGUAL, "G");

		etiqueta = request.getParameter("etiqueta");
		if ((etiqueta != null) && (!etiqueta.equals("")))
			whereDoc.addExpresion(TrDocumentoExpediente.CAMPO_ETIQUETA,
					OperadorWhere.OP_LIKE, etiqueta);

		nombre = request.getParameter("nombre");
		if ((nombre != null) && (!nombre.equals("")))
			whereDoc.addExpresion(TrDocumentoExpediente.CAMPO_NOMBRE,
					OperadorWhere.OP_LIKE, nombre);

		descripcion = request.getParameter("descripcion");
		if ((descripcion != null) && (!descripcion.equals("")))
			whereDoc.addExpresion(TrDocumentoExpediente.CAMPO_DESCRIPCION,
					OperadorWhere.OP_LIKE, descripcion);

		fecha = request.getParameter("fecha");
		// An empty string counts the same as a missing field, so no condition is added for it.
		if ((fecha != null) && (!fecha.equals("")))
			whereDoc.addExpresionFecha(TrDocumentoExpediente.CAMPO_FECHA,
					OperadorWhere.OP_IGUAL, AgendaUtil.obtenerTpoFechaUtil(fecha));

		estado = request.getParameter("estado");
		if ((estado != null) && (!estado.equals("")))
			whereDoc.addExpresion(TrDocumentoExpediente.CAMPO_ESTADO,
					OperadorWhere.OP_LIKE, estado);

		// Obtenermos todos los Docs del expediente en curso.

		// Establecer orden por fecha descendentemente
		ClausulaOrderBy orderDoc = new ClausulaOrderBy();
		orderDoc.addExpresion(TrDocumentoExpediente.CAMPO_FECHA,
				OperadorOrderBy.DESCENDENTE);

		// The case file id limits the search; the false argument is passed as given.
		documentos = apiUI.obtenerDocumentosExpediente(idExp, false, whereDoc,
				orderDoc);

		request.getSession().setAttribute("arrayDocsExpIncluir",
				documentos);

	}

	/**
	 * Copies the document chosen as "seleccion" into "idDocDestino" at the position after
	 * "idParrafo". A missing idParrafo or "-1" becomes "0", so "3" gives position 4 and a missing
	 * value gives 1. It then drops the search result from the session and, when "multiple" is "S",
	 * updates the destination's siblings with "P".
	 */
	private void incluirDocumento(HttpServletRequest request, TrAPIUI apiUI)
			throws Exception {

		logService.crearLog("-EDITOR PARRAFOS- Inclusión del Documento.");

		String idParrafo = request.getParameter("idParrafo");
		String idDocDestino = request.getParameter("idDocDestino");
		String idDocOrigen = request.getParameter("seleccion");

		// Without this default, parseLong would fail on a missing id.
		if ((idParrafo == null) || (idParrafo.equals("-1"))) {
			idParrafo = "0";
		}

		// Incorporamos el parrafo al documento
		apiUI.incluirDocumento(new TpoPK(idDocOrigen), new TpoPK(idDocDestino),
				Long.parseLong(idParrafo) + 1);

		// eliminamos el atributo de Documentos para incluir que hemos usado.
		request.getSession().removeAttribute("arrayDocsExpIncluir");

		String multiple = request.getParameter("multiple");
		if (multiple == null)
			multiple = "";
		if (multiple.equals("S")) {

			logService
					.crearLog("-EDITOR PARRAFOS- Actualizar párrafos en documentos hermanos.");

			apiUI.actualizarDocumentosMultiples(new TpoPK(idDocDestino), "P");

		}

	}

	// =============== FIRMANTES Y PORTAFIRMAS ================
	// =========================================================

	/**
	 * Método principal de gestión de la pagina de firmantes.
	 */
	public String firmantes() throws Exception {

		// Vemos la accion y obtenemos los datos del formulario del cliente
		String accion = request.getParameter("accion");
		// Only the "empleados" branch catches exceptions. Every other failure propagates out of
		// this method instead of being stored as "exception".
		if (accion == null)
			accion = "";

		ISistema sist = (ISistema) session.get("definicionSistema");

		WebApplicationContext context = ContextLoader
				.getCurrentWebApplicationContext();

		IConexionesService conexionesService = (IConexionesService) context
				.getBean("conexionTramitaService");

		TrAPIUI apiUI = conexionesService.getObtenerApiUI(sist.getJndiTrewa(),
				sist.getCodigo());

		TrDocumentoExpediente docExp = (TrDocumentoExpediente) request
				.getSession().getAttribute("docExp");

		// docExp comes from the session; obtenerFirmantes later replaces it with a fresh copy.
		TpoPK idDocExp = docExp.getREFDOCEXP();

		String multiple = request.getParameter("multiple");
		// Only "S" is stored; another value leaves the previous session value unchanged.
		if (multiple != null && multiple.equals("S")) {
			request.getSession().setAttribute("multiple", multiple);
		}

		// These tests are independent ifs, not an else chain. "listado" and "anular" fall through
		// the remaining checks and return "success".
		if (accion.equals("listado")) {

			obtenerFirmantes(request, apiUI, idDocExp);

		}

		if (accion.equals("anular")) {

			anularFirma(request, apiUI, docExp);

			obtenerFirmantes(request, apiUI, idDocExp);
		}

		// Signing returns "listado" at once without listing signers; the next request is expected
		// to load them.
		if (accion.equals("firmar")) {

			firmarDocumento(request, apiUI, docExp);

			return "listado";

		}

		try {
			if (accion.equals("empleados")) {

				String organismo = request.getParameter("organismo");
				String puestotrabajo = request.getParameter("puestotrabajo");

				// Employees are filtered by organism and job post from the form, and the result
				// goes to "arrayEmpleados".
				TrEmpleado[] empleados = apiUI.obtenerEmpleados(null,
						new TpoPK(organismo), puestotrabajo, null, null);
				request.getSession().setAttribute("arrayEmpleados", empleados);
				return "empleados";
			}
		} catch (Exception ex) {
			request.getSession().setAttribute("exception", ex);
			return "error";
		}

		// Prepares the send-to-portafirmas form: document types, states, the user's email, a
		// subject and a reference.
		if (accion.equals("cargarDatosPF")) {
			// preparar los datos que se muestran en la pantalla para
			// incorporación de datos a portafirmas

			// obtenemos los tipos de documentos posibles
			String[] tiposDocPF = apiUI.obtenerTiposDocumentoPortafirmas();
			request.getSession().setAttribute("arrayTiposDocPF", tiposDocPF);

			// obtenemos estados pf
			String[] estadosPF = apiUI.obtenerEstadosPortafirmas();
			request.getSession().setAttribute("arrayEstadosPF", estadosPF);

			// obtenemos mail del usuario
			TrUsuario[] datosusuarios = apiUI.obtenerUsuarios(
					apiUI.obtenerUsuarioSistema(new TpoString()), null, null);
			// recuperamos el mail
			String mailusuario = datosusuarios[0].getEMAIL();
			if (mailusuario == null)
				mailusuario = "";
			request.getSession().setAttribute("emailUsuario", mailusuario);

			// obtenemos información inicial del expediente
			ClausulaWhere whereDoc = new ClausulaWhere();
			whereDoc.addExpresion(TrDocumentoExpediente.CAMPO_REFDOCEXP,
					OperadorWhere.OP_IGUAL, idDocExp.toString());

			TrDocumentoExpediente[] docs = apiUI.obtenerDocumentosExpediente(
					null, false, whereDoc, null);
			if (docs != null && docs.length > 0) {
				String asunto = docs[0].getTIPODOC().getNOMBRE();
				request.getSession().setAttribute("asunto_pfirma", asunto);

				TrExpediente[] exps = apiUI.obtenerExpedientes(
						docs[0].getREFEXPEDIENTE(), null, null);
				if (exps != null && exps.length > 0) {
					String referencia = exps[0].getNUMEXP();
					// The case file number is preferred, and its REFEXP is used when the number is
					// null or empty.
					if (referencia == null || referencia.equals(""))
						referencia = exps[0].getREFEXP().toString();
					request.getSession().setAttribute("referencia_pfirma",
							referencia);
				}

			}

			return "enviopfirma";
		}

		// The send is followed by "listado", as after signing.
		if (accion.equals("enviarPF")) {
			// envio de datos a portafirmas

			enviarDocumentoPF(request, apiUI, docExp);

			return "listado";
		}

		return "success";
	}

	/**
	 * Obtiene los firmantes y firmas del documento.
	 */
	private void obtenerFirmantes(HttpServletRequest request, TrAPIUI apiUI,
			TpoPK idDocExp) throws Exception {

		// Holds the error message from the delivery check, shown through "mensajePfirma".
		String mensajePtf = null;
		TrDocumentoExpediente docExp = null;
		// Obtenemos estado y entregas por PFirma
		try {

			DocumentoExpDac docExpBean = new DocumentoExpDac();

			// Obtenemos el documento del expediente
			docExp = docExpBean.obtenerDocumentoExpediente(apiUI, idDocExp);
			// The fresh document replaces the session's "docExp", so later actions see its current
			// state.
			request.getSession().setAttribute("docExp", docExp);
			// vemos si se han obtenido entregas por parte del portafirmas
			TrFirmaDocumentoExpediente[] firmasDocExp = apiUI
					.obtenerFirmasDocumento(docExp.getREFDOCEXP(), null, null);

			// Deliveries are refreshed only when at least one signature carries a non-empty HASH
			// and the document's ESTADO is not "F".
			if (firmasDocExp != null && firmasDocExp.length > 0) {

				boolean hashPtf = false;
				for (int j = 0; j < firmasDocExp.length && !hashPtf; j++) {
					if (firmasDocExp[j].getHASH() != null
							&& !firmasDocExp[j].getHASH().equals(""))
						hashPtf = true;
				}
				// como hay firmas se comprueban
				if (hashPtf && !docExp.getESTADO().equals("F")) {

					apiUI.actualizaEntregas(docExp.getREFDOCEXP());
				}
			}
			// borra atributo de session
			request.getSession().removeAttribute("mensajePfirma");

		} catch (Exception ex) {
			// A failure in the delivery check is kept as a message and the listing continues. The
			// exception is rethrown only when the document itself could not be loaded.
			mensajePtf = ex.getMessage();
			request.getSession().setAttribute("mensajePfirma", mensajePtf);
			if (docExp == null)
				throw ex;
		}

		// Se obtiene la lista de firmantes que puede tener el documento
		TrFirmanteTipoDocumento[] firmantesTipoDoc = apiUI
				.obtenerFirmantesTipoDocumento(docExp.getTIPODOC().getREFTIPODOC(),
						null);

		// The signers allowed for the document's type are stored for the view.
		request.getSession().setAttribute("arrayFirmantesTipoDoc",
				firmantesTipoDoc);

		// Se obtiene la lista de firmas realizadas
		TrFirmaDocumentoExpediente[] firmasDocExp = apiUI
				.obtenerFirmasDocumento(docExp.getREFDOCEXP(), null, null);

		// Signatures are read again after the refresh, so the list reflects any updated
		// deliveries.
		request.getSession().setAttribute("arrayFirmasDocExp", firmasDocExp);
	}

	/**
	 * Anula una firma
	 */
	private void anularFirma(HttpServletRequest request, TrAPIUI apiUI,
			TrDocumentoExpediente docExp) throws Exception {

		// Organism, job post and user identify the signature to cancel.
		String organismo = request.getParameter("organismo");
		String puestotrabajo = request.getParameter("puestotrabajo");
		String usuariopuestotrabajo = request
				.getParameter("usuariopuestotrabajo");
		String multiple = request.getParameter("multiple");
		if (multiple == null)
			multiple = "";

		// Si es PDF
		if (docExp.getMODOGEN().equals("P")) {

			// anular la firma
			apiUI.anularFirmaDocumento(docExp.getREFDOCEXP(), puestotrabajo,
					new TpoPK(organismo), usuariopuestotrabajo);

			// Si el documento del Expediente es firmado digitalmente o se
			// han efectuado todas las firmas regeneramos el fichero en el
			// Expediente que pasa a no tener el pie que estaba
			if (docExp.getFIRMADIG().equals("S")) {

				// For MODOGEN "P" the attached file is reset with all-null arguments. For a
				// digitally signed document this happens once no signatures remain. Otherwise it
				// happens when the signatures left are one fewer than the type "P" signers: with 3
				// signers, cancelling one of 3 signatures leaves 2, which equals 3-1. The counting
				// helpers also overwrite the signer and signature arrays in the session.
				if (obtenerNumFirmas(request, apiUI, docExp) == 0)
					apiUI.adjuntarFicheroDocumento(docExp.getREFDOCEXP(),
							null, null, null, null, null, null);

			} else if (obtenerNumFirmantes(request, apiUI, docExp) - 1 == obtenerNumFirmas(
					request, apiUI, docExp))
				apiUI.adjuntarFicheroDocumento(docExp.getREFDOCEXP(), null, null,
						null, null, null, null);

		} else // Si no es PDF
		{

			// anular la firma
			apiUI.anularFirmaDocumento(docExp.getREFDOCEXP(), puestotrabajo,
					new TpoPK(organismo), usuariopuestotrabajo);
		}

		// Siblings are updated with "F" here, unlike the "P" used by the editor actions.
		if (multiple.equals("S"))
			apiUI.actualizarDocumentosMultiples(docExp.getREFDOCEXP(), "F");
	}

	/**
	 * Firma un documento.
	 */
	private void firmarDocumento(HttpServletRequest request, TrAPIUI apiUI,
			TrDocumentoExpediente docExp) throws TrException {

		// These parameters identify who signs; txtpie and txtfdo are passed to the API as given.
		String organismo = request.getParameter("organismo");
		String puestotrabajo = request.getParameter("puestotrabajo");
		String usuariopuestotrabajo = request
				.getParameter("usuariopuestotrabajo");
		String multiple = request.getParameter("multiple");

		String txtpie = request.getParameter("txtpie");
		String txtfdo = request.getParameter("txtfdo");

		if (multiple == null)
			multiple = "";

		// Parametros para añadir el documento al expediente
		String nombreFichero = "DOC_" + docExp.getREFDOCEXP() + ".pdf";
		// The attached file gets the name "DOC_" plus the document reference plus ".pdf", with PDF
		// as its MIME type.
		String formato = "application/pdf";

		// Si es PDF
		if (docExp.getMODOGEN().equals("P")) {
			// pieFirma tells generarDocumentoPDF whether to include the signature footer.
			boolean pieFirma = true;

			// Si el documento es firmado digitalmente se debe garantizar
			// que cuando se actualiza el fichero en el Expediente ya se ha
			// realizado el Commit para que se tengan actualizadas las
			// firmas en la base de datos
			if (docExp.getFIRMADIG().equals("S")) {
				// For digital signing the footer is off and autocommit is disabled. The attachment
				// and the signature then become part of one unit that is committed or rolled back
				// together.
				pieFirma = false;

				apiUI.setAutoCommit(false);

				// The footerless PDF is attached only before the first signature, when the count
				// is still zero.
				if (obtenerNumFirmas(request, apiUI, docExp) == 0) {

					// Adjunta el PDF sin el pie de la última firma
					byte[] aByteDoc = apiUI.generarDocumentoPDF(
							new TpoPK[] { docExp.getREFDOCEXP() }, false,
							pieFirma, "T");
					apiUI.adjuntarFicheroDocumento(docExp.getREFDOCEXP(),
							new ByteArrayInputStream(aByteDoc), nombreFichero,
							formato, null, null, null);

				}

				// hacer la firma
				try {
					
					// The signature is committed, and any failure rolls back the whole unit. The
					// error is rethrown as a TrException that carries only the message.
					apiUI.firmarDocumento(docExp.getREFDOCEXP(), null,
							puestotrabajo, new TpoPK(organismo),
							usuariopuestotrabajo, "S", txtpie, txtfdo);

					apiUI.commit();

				} catch (Exception ex) {
					apiUI.rollback();

					throw new TrException(ex.getMessage());
				}

				// Runs only after a successful commit, because the catch above always rethrows.
				apiUI.setAutoCommit(true);

			} else {
				// En los documentos no firmados digitalmente se sustituye
				// la última vez que se actualiza fichero en el expediente

				pieFirma = true;
				// hacer la firma
				apiUI.firmarDocumento(docExp.getREFDOCEXP(), null, puestotrabajo,
						new TpoPK(organismo), usuariopuestotrabajo, "S",
						txtpie, txtfdo);

				// Si se han firmado todas las firmas se adjunta el
				// documento con todos los sellos de las firmas
				if (obtenerNumFirmantes(request, apiUI, docExp) == obtenerNumFirmas(
						request, apiUI, docExp)) {

					// Adjunta el PDF con el pie de todas las firmas
					byte[] aByteDoc = apiUI.generarDocumentoPDF(
							new TpoPK[] { docExp.getREFDOCEXP() }, false,
							pieFirma, "T");
					// The PDF with every signature's footer is attached once the count of type "P"
					// signers equals the count of signatures. With 2 signers, this happens after
					// the second signature.
					apiUI.adjuntarFicheroDocumento(docExp.getREFDOCEXP(),
							new ByteArrayInputStream(aByteDoc), nombreFichero,
							formato, null, null, null);

				}

			}
		} else // Si es RT
		{

			// hacer la firma
			apiUI.firmarDocumento(docExp.getREFDOCEXP(), null, puestotrabajo,
					new TpoPK(organismo), usuariopuestotrabajo, "S", txtpie,
					txtfdo);

		}

		// Siblings are updated with "F" after any successful signature.
		if (multiple.equals("S"))
			apiUI.actualizarDocumentosMultiples(docExp.getREFDOCEXP(), "F");

	}

	/**
	 * Envia un documento a un portafirmas
	 */
	private void enviarDocumentoPF(HttpServletRequest request, TrAPIUI apiUI,
			TrDocumentoExpediente docExp) throws Exception {
		// obtenemos nombre de usuario
		TrUsuario[] datosusuarios = apiUI.obtenerUsuarios(
				apiUI.obtenerUsuarioSistema(new TpoString()), null, null);
		// recuperamos el nombre
		String nombreusuario = datosusuarios[0].getNOMBRE() + " "
				+ datosusuarios[0].getAPELLIDO1() + " "
				+ datosusuarios[0].getAPELLIDO2();

		// Collects the portafirmas options from the form and sends the document, plus its siblings
		// when "multiple" is "S". The sender name is the user's name and both surnames joined by
		// spaces. Both notification flags must be present, because equals is called on them
		// directly.
		String tipo = request.getParameter("tipo");
		String formLNotificaEmail = request.getParameter("formLNotificaEmail");
		boolean notificamail = (formLNotificaEmail.equals("S"));
		String formLNotificaAviso = request.getParameter("formLNotificaAviso");
		boolean notificaaviso = (formLNotificaAviso.equals("S"));
		String[] estados = null;
		// The "estado" values are read only when at least one notification is requested, and stay
		// null otherwise.
		if (notificamail || notificaaviso) {
			estados = request.getParameterValues("estado");
		}

		String formFInicio = request.getParameter("formFInicio");
		String formHInicio = request.getParameter("formHInicio");
		TpoDate fechainicio = null;
		// The date must follow dd/MM/yyyy and the time HH:mm:ss, with "00:00:00" used when the
		// time is blank. A parse failure throws ParseException.
		if (formFInicio != null && !formFInicio.equals("")) {
			String fecha = formFInicio;
			if (formHInicio == null || formHInicio.equals(""))
				formHInicio = "00:00:00";
			fecha += " " + formHInicio;
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
			Date f = sdf.parse(fecha);
			// The start date is built from milliseconds, and the expiry date below from a
			// Timestamp.
			fechainicio = new TpoDate(f.getTime());
		}
		String formFCaducidad = request.getParameter("formFCaducidad");
		String formHCaducidad = request.getParameter("formHCaducidad");
		TpoDate fechacaducidad = null;
		if (formFCaducidad != null && !formFCaducidad.equals("")) {
			String fecha = formFCaducidad;
			if (formHCaducidad == null || formHCaducidad.equals(""))
				formHCaducidad = "00:00:00";
			fecha += " " + formHCaducidad;
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
			Date f = sdf.parse(fecha);
			fechacaducidad = new TpoDate(new Timestamp(f.getTime()));
		}
		String referencia = request.getParameter("form_d_referencia");
		String asunto = request.getParameter("form_d_asunto");
		// prioridad must be numeric, because it becomes a BigDecimal in the send call.
		String prioridad = request.getParameter("form_n_prioridad");
		String texto = request.getParameter("form_t_texto");
		String formDRemitenteEmail = request.getParameter("formDRemitenteEmail");
		String multiple = request.getParameter("multiple");
		if (multiple == null)
			multiple = "";

		// Concatenación de todos los IDs documentos a enviar
		StringBuffer idsDocEnvio = new StringBuffer("");
		TpoPK[] aIdsDocExp = null;

		// The list starts with the current document, and its siblings follow.
		ArrayList lstIdsDocExp = new ArrayList();

		// añadimos el documento original
		lstIdsDocExp.add(docExp.getREFDOCEXP());
		idsDocEnvio.append(docExp.getREFDOCEXP().toString());

		// añadimos los documentos hermanos
		if (multiple.equals("S")) {
			// obtenemos los documentos hermanos
			ClausulaWhere wDocsHerm = new ClausulaWhere();
			// Siblings share this document's USUARIO, REFEXPXFAS and document type, and have a
			// different REFDOCEXP.
			wDocsHerm.addExpresion(TrDocumentoExpediente.CAMPO_USUARIO,
					OperadorWhere.OP_IGUAL, docExp.getUSUARIO());
			wDocsHerm.addExpresion(TrDocumentoExpediente.CAMPO_REFEXPXFAS,
					OperadorWhere.OP_IGUAL, docExp.getREFEXPXFAS().toString());
			wDocsHerm.addExpresion(TrDocumentoExpediente.CAMPO_REFTIPODOC,
					OperadorWhere.OP_IGUAL, docExp.getTIPODOC().getREFTIPODOC()
							.toString());
			wDocsHerm.addExpresion(TrDocumentoExpediente.CAMPO_REFDOCEXP,
					OperadorWhere.OP_DISTINTO, docExp.getREFDOCEXP().toString());

			TrDocumentoExpediente[] documentosHermanos = apiUI
					.obtenerDocumentosExpediente(null, false, wDocsHerm, null);
			if (documentosHermanos != null) {
				for (int i = 0; i < documentosHermanos.length; i++) {
					lstIdsDocExp.add(documentosHermanos[i].getREFDOCEXP());
					idsDocEnvio.append(","
							+ documentosHermanos[i].getREFDOCEXP().toString());
				}
			}

		}

		// The typed array is sized to the list before toArray fills it.
		aIdsDocExp = new TpoPK[lstIdsDocExp.size()];
		aIdsDocExp = (TpoPK[]) lstIdsDocExp.toArray(aIdsDocExp);

		// The document type's STMA code is passed together with the collected ids and form values.
		apiUI.enviaDocumentoExpediente(aIdsDocExp, docExp.getTIPODOC()
				.getSTMA().getCODSTMA(), tipo, notificamail, notificaaviso,
				estados, fechainicio, fechacaducidad, nombreusuario,
				formDRemitenteEmail, referencia, asunto, new BigDecimal(
						prioridad), texto, null);

		// The send is committed explicitly here.
		apiUI.commit();

	}

	/**
	 * Obtiene el número de firmantes del tipo P que puede tener un pDoc.
	 */
	private int obtenerNumFirmantes(HttpServletRequest request, TrAPIUI apiUI,
			TrDocumentoExpediente docExp) throws TrException {

		// Only signers whose FIRMANTE TIPO is "P" are counted. The full list is also stored as
		// "arrayFirmantesTipoDoc", a side effect that firmarDocumento and anularFirma trigger on
		// each comparison.
		int numFirmantes = 0;

		// Se obtiene la lista de firmantes que puede tener el documento
		TrFirmanteTipoDocumento[] firmantesTipoDoc = apiUI
				.obtenerFirmantesTipoDocumento(docExp.getTIPODOC().getREFTIPODOC(),
						null);

		request.getSession().setAttribute("arrayFirmantesTipoDoc",
				firmantesTipoDoc);

		if (firmantesTipoDoc != null && firmantesTipoDoc.length > 0) {
			for (int i = 0; i < firmantesTipoDoc.length; i++) {
				if (firmantesTipoDoc[i].getFIRMANTE().getTIPO().equals("P"))
					numFirmantes++;
			}
		}

		return numFirmantes;
	}

	/**
	 * Obtiene el número de firmas que tiene un pDoc
	 */
	private int obtenerNumFirmas(HttpServletRequest request, TrAPIUI apiUI,
			TrDocumentoExpediente docExp) throws TrException {

		// The count is the length of the signature array, 0 when it is null or empty. The array is
		// also stored as "arrayFirmasDocExp".
		int numFirmas = 0;

		// Se obtiene la lista de firmas realizadas
		TrFirmaDocumentoExpediente[] firmasDocExp = apiUI
				.obtenerFirmasDocumento(docExp.getREFDOCEXP(), null, null);

		request.getSession().setAttribute("arrayFirmasDocExp", firmasDocExp);

		if (firmasDocExp != null && firmasDocExp.length > 0) {
			numFirmas = firmasDocExp.length;
		}

		return numFirmas;
	}

	/**
	 * Called by Struts through SessionAware with the session map that the action methods read.
	 */
	public void setSession(Map session) {
		this.session = session;
	}

	public void setServletResponse(HttpServletResponse response) {
		this.response = response;
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	public void setRequest(HttpServletRequest request) {
		this.request = request;
	}

	/**
	 * Both this method and setRequest write the same field, so whichever runs last sets the
	 * request used.
	 */
	@Override
	public void setServletRequest(HttpServletRequest request) {
		this.request = request;

	}

	public ILogService getLogService() {
		return logService;
	}

	/**
	 * Spring or Struts injects the log service through this setter.
	 */
	public void setLogService(ILogService logService) {
		this.logService = logService;
	}
}
