// Stand-in for the trewa workflow engine API: the documents half of TrAPIUI (case documents, files, signatures, paragraphs).
package trewa.bd.trapi.trapiui;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import com.lowagie.text.DocumentException;

import trewa.bd.sql.ClausulaOrderBy;
import trewa.bd.sql.ClausulaWhere;
import trewa.bd.tpo.TpoBoolean;
import trewa.bd.tpo.TpoDate;
import trewa.bd.tpo.TpoPK;
import trewa.bd.tpo.TpoString;
import trewa.bd.trapi.trapiui.RegistrosTrewa.FaseExpediente;
import trewa.bd.trapi.trapiui.tpo.TrAccionDocumentoPortafirmas;
import trewa.bd.trapi.trapiui.tpo.TrBloque;
import trewa.bd.trapi.trapiui.tpo.TrCondicionDocumento;
import trewa.bd.trapi.trapiui.tpo.TrDocumentoExpediente;
import trewa.bd.trapi.trapiui.tpo.TrDocumentoPermitido;
import trewa.bd.trapi.trapiui.tpo.TrEstadoElaboracionDocEni;
import trewa.bd.trapi.trapiui.tpo.TrExpediente;
import trewa.bd.trapi.trapiui.tpo.TrFirmaDocumentoExpediente;
import trewa.bd.trapi.trapiui.tpo.TrFirmante;
import trewa.bd.trapi.trapiui.tpo.TrFirmanteTipoDocumento;
import trewa.bd.trapi.trapiui.tpo.TrInteresadoExpediente;
import trewa.bd.trapi.trapiui.tpo.TrMensajeCondicionAccion;
import trewa.bd.trapi.trapiui.tpo.TrParrafo;
import trewa.bd.trapi.trapiui.tpo.TrPlantillaTipoDocumento;
import trewa.bd.trapi.trapiui.tpo.TrRegistroDocumento;
import trewa.bd.trapi.trapiui.tpo.TrTextoDisposicion;
import trewa.bd.trapi.trapiui.tpo.TrTipoDocumento;
import trewa.bd.trapi.trapiui.tpo.TrTipoDocumentoEni;
import trewa.bd.trapi.trapiui.tpo.TrTipoParrafo;
import trewa.bd.trapi.trapiui.tpo.TrValorParametro;
import trewa.bd.trapi.trapiui.tpo.TrVariableDocExp;
import trewa.bd.trapi.trapiui.tpo.editor.TrItemEditor;
import trewa.bd.trapi.trapiui.tpo.editor.TrTipoParrafoEditor;
import trewa.exception.TrException;

import static trewa.bd.trapi.trapiui.UtilidadesDocumentos.*;

/**
 * Documentos de los expedientes: su alta (incorporados o generados desde la plantilla de su tipo),
 * estado, fichero, firmas, parrafos, datos de registro y envio al portafirmas, y las definiciones
 * que los rigen (tipos, documentos permitidos en cada fase, condiciones, firmantes...).
 * <p>
 * Estados de un documento: R en realizacion, T terminado, E pendiente de firma (en el portafirmas),
 * F firmado, D descartado. Modos de generacion: P por parrafos (su fichero es el PDF de los
 * parrafos), R desde una plantilla, I fichero incorporado.
 */
public abstract class TrAPIUIDocumentos extends TrAPIUIInteresados {

	/** Codigo de error del motor: el documento sigue esperando su firma en el portafirmas. */
	public static final int ERROR_PENDIENTE_FIRMA = -20418;
	/** Codigo de error del motor: la peticion del portafirmas se ha rechazado o ha caducado. */
	public static final int ERROR_PETICION_RECHAZADA = -20420;

	static final String DOCUMENTOS = "documentos";
	static final String FICHEROS = "ficherosDocumento";
	static final String FIRMAS = "firmasDocumento";
	static final String PARRAFOS = "parrafosDocumento";
	static final String REGISTROS = "registrosDocumento";
	static final String ENVIOS_PORTAFIRMAS = "enviosPortafirmas";
	static final String ESTADOS_ELABORACION = "estadosElaboracionDocumento";

	private static final List<String> ESTADOS = Arrays.asList("R", "T", "E", "F", "D");

	private static final Pattern VARIABLE = Pattern.compile("\\$\\$([A-Za-z0-9_]+)\\$\\$");

	private boolean filtroFirmantes = true;

	private final Map<String, GeneradorPdfDocumentos.Configuracion> configuracionesPdf = new HashMap<String, GeneradorPdfDocumentos.Configuracion>();

	protected TrAPIUIDocumentos(AlmacenTrewa almacen) {
		super(almacen);
	}

	/**
	 * Valor de una variable del sistema para un documento.
	 */
	public abstract String obtenerValorVariable(TpoPK refVariable, TpoPK refDocumentoExpediente) throws TrException;

	// ---------------------------------------------------------------- registros auxiliares

	/** Fichero de un documento. */
	static class Fichero implements Serializable {
		private static final long serialVersionUID = 1L;
		byte[] datos;
		String nombre;
		String tipoMime;
	}

	/** Firma de un documento. */
	static class FilaFirma implements Serializable {
		private static final long serialVersionUID = 1L;
		TpoPK refDocExp;
		String puesto;
		TpoPK refOrganismo;
		String textoPie;
		TpoPK refComponente;
		byte[] firmaDigital;
		TrFirmaDocumentoExpediente firma;
	}

	/** Parrafo de un documento. */
	static class FilaParrafo implements Serializable {
		private static final long serialVersionUID = 1L;
		TpoPK refDocExp;
		TrParrafo parrafo;
	}

	/** Envio de un documento al portafirmas. */
	static class EnvioPortafirmas implements Serializable {
		private static final long serialVersionUID = 1L;
		TpoPK refDocExp;
		String aplicacion;
		String tipoDocumento;
		boolean notificaEmail;
		boolean notificaAviso;
		String[] estadosNotifica;
		Timestamp fechaInicio;
		Timestamp fechaCaducidad;
		String remitente;
		String email;
		String referencia;
		String asunto;
		BigDecimal prioridad;
		String texto;
		TrAccionDocumentoPortafirmas[] acciones;
		Timestamp fechaEnvio;
		String estado;
	}

	// ---------------------------------------------------------------- acceso a los registros

	private Map<String, TrDocumentoExpediente> documentos() {
		return almacen.mapa(DOCUMENTOS);
	}

	private Map<String, Fichero> ficheros() {
		return almacen.mapa(FICHEROS);
	}

	private Map<String, FilaFirma> firmas() {
		return almacen.mapa(FIRMAS);
	}

	private Map<String, FilaParrafo> parrafos() {
		return almacen.mapa(PARRAFOS);
	}

	protected TrExpediente expedienteMotor(TpoPK refExpediente) {
		TrExpediente e = vacia(refExpediente) ? null : almacen.<TrExpediente> mapa(RegistrosTrewa.EXPEDIENTES).get(clave(refExpediente));
		return AlmacenTrewa.copia(e);
	}

	protected TrDocumentoExpediente documentoMotor(TpoPK refDocExp) {
		TrDocumentoExpediente d = vacia(refDocExp) ? null : documentos().get(clave(refDocExp));
		return AlmacenTrewa.copia(d);
	}

	protected byte[] contenidoDocumento(TpoPK refDocExp) {
		Fichero f = vacia(refDocExp) ? null : ficheros().get(clave(refDocExp));
		return f == null ? null : f.datos;
	}

	/**
	 * Copia del documento guardado, o TrException si no existe.
	 */
	private TrDocumentoExpediente documento(TpoPK refDocExp) throws TrException {
		TrDocumentoExpediente d = documentoMotor(refDocExp);
		exigir(d != null, "No existe el documento " + refDocExp);
		return d;
	}

	private void guardarDocumento(TrDocumentoExpediente d) {
		documentos().put(clave(d.getREFDOCEXP()), d);
	}

	/**
	 * Paso del expediente por una fase: el indicado, o el paso actual por la fase indicada, o el
	 * primero de los actuales.
	 */
	private FaseExpediente faseDelExpediente(TpoPK refExpediente, TpoPK refFaseExpediente, TpoPK refFase) throws TrException {
		Map<String, FaseExpediente> fases = almacen.mapa(RegistrosTrewa.FASES_EXPEDIENTE);
		if (!vacia(refFaseExpediente)) {
			FaseExpediente f = fases.get(clave(refFaseExpediente));
			exigir(f != null && f.refExp == refExpediente.getPkVal().longValue(), "La fase " + refFaseExpediente
					+ " no es del expediente " + refExpediente);
			return f;
		}
		FaseExpediente res = null;
		for (FaseExpediente f : fases.values()) {
			if (f.refExp == refExpediente.getPkVal().longValue() && f.isActual()
					&& (vacia(refFase) || f.refFase == refFase.getPkVal().longValue())
					&& (res == null || f.ref < res.ref)) {
				res = f;
			}
		}
		exigir(res != null || vacia(refFase), "El expediente " + refExpediente + " no esta en la fase " + refFase);
		return res;
	}

	// ---------------------------------------------------------------- definiciones

	private TrTipoDocumento tipoDocumento(Map<String, String> f) {
		TrTipoDocumento t = new TrTipoDocumento();
		t.setREFTIPODOC(DefinicionesTrewa.pk(f.get("ref")));
		t.setSTMA(definiciones.sistema(f.get("sistema")));
		t.setNOMBRE(f.get("nombre"));
		t.setETIQUETA(f.get("etiqueta"));
		t.setDESCRIPCION(f.get("descripcion"));
		t.setINCGEN(f.get("incgen"));
		t.setCLASEDOC(f.get("claseDoc"));
		t.setFIRMADIGI(f.get("firmaDigital"));
		t.setINFORMAR(f.get("informar"));
		t.setNOTIFICABLE(f.get("notificable"));
		t.setMULTIPLE(f.get("multiple"));
		t.setENTRADASALIDA(f.get("entradaSalida"));
		t.setREGISTRABLE(f.get("registrable"));
		t.setTIPOFIRMA(f.get("tipoFirma"));
		t.setVALIDA_CONSULTA(f.get("validaConsulta"));
		Map<String, String> eni = definiciones.fila("tiposDocumentoEni", f.get("tipoDocEni"));
		t.setTIPODOCENI(eni == null ? null : tipoDocumentoEni(eni));
		return t;
	}

	private Map<String, String> filaTipoDocumento(TpoPK refTipoDoc) throws TrException {
		Map<String, String> f = definiciones.fila("tiposDocumento", refTipoDoc);
		exigir(f != null, "No existe el tipo de documento " + refTipoDoc);
		return f;
	}

	private static TrTipoDocumentoEni tipoDocumentoEni(Map<String, String> f) {
		TrTipoDocumentoEni t = new TrTipoDocumentoEni();
		t.setREFTIPODOCENI(DefinicionesTrewa.pk(f.get("ref")));
		t.setCODIGO(f.get("codigo"));
		t.setDESCRIPCION(f.get("descripcion"));
		return t;
	}

	private TrTipoParrafo tipoParrafo(Map<String, String> f) {
		TrTipoParrafo t = new TrTipoParrafo();
		t.setREFTIPOPARR(DefinicionesTrewa.pk(f.get("ref")));
		t.setREFSTMA(DefinicionesTrewa.pk(f.get("sistema")));
		t.setABREVIATURA(f.get("abreviatura"));
		t.setETIQUETA(f.get("etiqueta"));
		t.setPARRAFO(f.get("parrafo"));
		t.setALINEACION(f.get("alineacion"));
		t.setESTILO(f.get("estilo"));
		t.setESTILOETIQ(f.get("estiloEtiq"));
		TrTipoParrafoEditor editor = new TrTipoParrafoEditor();
		if (f.get("item") != null) {
			TrItemEditor item = new TrItemEditor();
			item.setTipo(f.get("item"));
			item.setTamanio(entero(f.get("tamanio"), 100));
			item.setSize(entero(f.get("size"), 0));
			item.setMaxlength(entero(f.get("maxlength"), 0));
			item.setRows(entero(f.get("rows"), 0));
			item.setCols(entero(f.get("cols"), 0));
			item.setStyle(f.get("style") == null ? "" : f.get("style"));
			item.setAlign(f.get("align"));
			item.setValign(f.get("valign"));
			editor.addItemEditor(item);
			editor.setDefinidoXml(true);
		}
		t.setTIPOPARRAFOEDITOR(editor);
		return t;
	}

	private TrFirmante firmante(Map<String, String> f) {
		TrFirmante fi = new TrFirmante();
		fi.setREFFIRMANTE(DefinicionesTrewa.pk(f.get("ref")));
		fi.setTIPO(f.get("tipo"));
		fi.setPTOTRABAJO(f.get("puesto"));
		fi.setPUESTO(f.get("nombrePuesto"));
		fi.setUNIORGANICA(DefinicionesTrewa.pk(f.get("organismo")));
		fi.setREFDELEGSUST(DefinicionesTrewa.pk(f.get("delegSust")));
		if (f.get("textoDisposicion") != null) {
			TrTextoDisposicion t = new TrTextoDisposicion();
			t.setDESCRIPCION(f.get("textoDisposicion"));
			fi.setTEXTODISPOSICION(t);
		}
		fi.setFECHAINIVIG(DefinicionesTrewa.fecha(f.get("fechaIni")));
		fi.setFECHAFINVIG(DefinicionesTrewa.fecha(f.get("fechaFin")));
		return fi;
	}

	private TrFirmante firmante(Object ref) {
		Map<String, String> f = definiciones.fila("firmantes", ref);
		return f == null ? null : firmante(f);
	}

	private static boolean vigente(TrFirmante f, Timestamp fecha) {
		return (f.getFECHAINIVIG() == null || !f.getFECHAINIVIG().after(fecha))
				&& (f.getFECHAFINVIG() == null || !f.getFECHAFINVIG().before(fecha));
	}

	private TrDocumentoPermitido documentoPermitido(Map<String, String> f) {
		Map<String, String> ft = definiciones.fila("tiposDocumento", f.get("tipoDocumento"));
		TrDocumentoPermitido d = new TrDocumentoPermitido();
		d.setREFDOCPER(DefinicionesTrewa.pk(f.get("tipoDocumento")));
		if (ft != null) {
			d.setTIPODOC(tipoDocumento(ft));
			d.setETIQUETA(ft.get("etiqueta"));
			d.setDESCRIPCION(ft.get("nombre"));
			d.setETIQLARGA(ft.get("descripcion"));
			d.setINFORMAR(ft.get("informar"));
		}
		d.setOBLIGATORIO(f.get("obligatorio"));
		d.setORDEN(DefinicionesTrewa.entero(f.get("orden")));
		return d;
	}

	private GeneradorPdfDocumentos.Configuracion configuracionPdf(TrDocumentoExpediente doc) {
		GeneradorPdfDocumentos.Configuracion c = configuracionesPdf.get(clave(doc.getREFDOCEXP()));
		return c == null ? new GeneradorPdfDocumentos.Configuracion() : c;
	}

	// ---------------------------------------------------------------- tipos y definiciones

	/**
	 * Tipos de documento del sistema indicado (de todos si es null).
	 */
	public TrTipoDocumento[] obtenerTiposDocumento(TpoPK refSistema, ClausulaWhere where, ClausulaOrderBy orderBy)
			throws TrException {
		List<TrTipoDocumento> filas = new ArrayList<TrTipoDocumento>();
		for (Map<String, String> f : definiciones.filas("tiposDocumento", "sistema", vacia(refSistema) ? null : refSistema)) {
			filas.add(tipoDocumento(f));
		}
		return resultado(filas, where, orderBy, TrTipoDocumento.class);
	}

	public TrTipoDocumentoEni[] obtenerTiposDocumentosENI(TpoPK refTipoDocEni, ClausulaWhere where, ClausulaOrderBy orderBy)
			throws TrException {
		List<TrTipoDocumentoEni> filas = new ArrayList<TrTipoDocumentoEni>();
		for (Map<String, String> f : definiciones.filas("tiposDocumentoEni", "ref", vacia(refTipoDocEni) ? null : refTipoDocEni)) {
			filas.add(tipoDocumentoEni(f));
		}
		return resultado(filas, where, orderBy, TrTipoDocumentoEni.class);
	}

	public TrEstadoElaboracionDocEni[] obtenerEstadoElaboracionDocEni(TpoPK refEstadoElaboracion, ClausulaWhere where,
			ClausulaOrderBy orderBy) throws TrException {
		List<TrEstadoElaboracionDocEni> filas = new ArrayList<TrEstadoElaboracionDocEni>();
		for (Map<String, String> f : definiciones.filas("estadosElaboracionEni", "ref",
				vacia(refEstadoElaboracion) ? null : refEstadoElaboracion)) {
			TrEstadoElaboracionDocEni e = new TrEstadoElaboracionDocEni();
			e.setREFESTELAB(DefinicionesTrewa.pk(f.get("ref")));
			e.setCODIGO(f.get("codigo"));
			filas.add(e);
		}
		return resultado(filas, where, orderBy, TrEstadoElaboracionDocEni.class);
	}

	/**
	 * Asigna al documento un estado de elaboracion ENI.
	 */
	public void actualizarEstadoElaboracionDocEni(TpoPK refDocExp, TpoPK refEstadoElaboracion) throws TrException {
		documento(refDocExp);
		exigir(definiciones.fila("estadosElaboracionEni", refEstadoElaboracion) != null, "No existe el estado de elaboracion "
				+ refEstadoElaboracion);
		almacen.mapa(ESTADOS_ELABORACION).put(clave(refDocExp), refEstadoElaboracion);
	}

	/**
	 * Plantillas de un tipo de documento: la de su definicion, si tiene.
	 */
	public TrPlantillaTipoDocumento[] obtenerPlantillasTipoDocumento(TpoPK refTipoDoc, ClausulaWhere where,
			ClausulaOrderBy orderBy) throws TrException {
		List<TrPlantillaTipoDocumento> filas = new ArrayList<TrPlantillaTipoDocumento>();
		for (Map<String, String> f : definiciones.filas("tiposDocumento", "ref", vacia(refTipoDoc) ? null : refTipoDoc)) {
			if (f.get("plantilla") != null) {
				TrPlantillaTipoDocumento p = new TrPlantillaTipoDocumento();
				p.setREFTIPODOC(DefinicionesTrewa.pk(f.get("ref")));
				p.setCOD_PLANT_OFFICE(f.get("etiqueta"));
				p.setNOMBRE(f.get("plantilla"));
				filas.add(p);
			}
		}
		return resultado(filas, where, orderBy, TrPlantillaTipoDocumento.class);
	}

	public String[] obtenerTiposDocumentoPortafirmas() throws TrException {
		List<String> res = new ArrayList<String>();
		for (Map<String, String> f : definiciones.filas("tiposDocumentoPortafirmas")) {
			res.add(f.get("nombre"));
		}
		return res.toArray(new String[res.size()]);
	}

	public String[] obtenerEstadosPortafirmas() throws TrException {
		List<String> res = new ArrayList<String>();
		for (Map<String, String> f : definiciones.filas("estadosPortafirmas")) {
			res.add(f.get("codigo"));
		}
		return res.toArray(new String[res.size()]);
	}

	/**
	 * Bloques que contienen la tarea (o el tipo de documento) indicada; todos si es null.
	 */
	public TrBloque[] obtenerBloquesDefinidos(TpoPK refTarea, ClausulaWhere where, ClausulaOrderBy orderBy) throws TrException {
		List<TrBloque> filas = new ArrayList<TrBloque>();
		for (Map<String, String> f : definiciones.filas("bloques")) {
			boolean contiene = vacia(refTarea);
			for (String t : (f.get("tareas") == null ? "" : f.get("tareas")).split(",")) {
				contiene |= DefinicionesTrewa.igual(t.trim(), refTarea);
			}
			if (contiene) {
				TrBloque b = new TrBloque();
				b.setNOMBRE(f.get("nombre"));
				filas.add(b);
			}
		}
		return resultado(filas, where, orderBy, TrBloque.class);
	}

	/**
	 * Documentos permitidos en la fase: los de la tabla documentosPermitidos, de los que se quitan
	 * los que no cumplen sus condiciones de visualizacion si comprobarCondiciones es "S", y los que
	 * el usuario no puede generar si soloUsuario.
	 */
	public TrDocumentoPermitido[] obtenerDocumentosPermitidos(TpoPK refFase, TpoPK refDefProc, TpoPK refExpediente,
			TpoPK refTipoDoc, String comprobarCondiciones, boolean soloUsuario, ClausulaWhere where, ClausulaOrderBy orderBy)
			throws TrException {
		List<TrDocumentoPermitido> filas = new ArrayList<TrDocumentoPermitido>();
		for (Map<String, String> f : definiciones.filas("documentosPermitidos", "fase", vacia(refFase) ? null : refFase)) {
			Map<String, String> fase = definiciones.fila("fases", f.get("fase"));
			if (!vacia(refDefProc) && (fase == null || !DefinicionesTrewa.igual(fase.get("procedimiento"), refDefProc))) {
				continue;
			}
			if (!vacia(refTipoDoc) && !DefinicionesTrewa.igual(f.get("tipoDocumento"), refTipoDoc)) {
				continue;
			}
			if (soloUsuario && !sinTexto(f.get("usuarios"))
					&& !Arrays.asList(f.get("usuarios").split("\\s*,\\s*")).contains(usuarioActual())) {
				continue;
			}
			if ("S".equals(comprobarCondiciones) && !vacia(refExpediente)) {
				TpoPK proc = vacia(refDefProc) ? DefinicionesTrewa.pk(fase == null ? null : fase.get("procedimiento")) : refDefProc;
				TpoBoolean cumple = new TpoBoolean();
				evaluarCondicionesDocumento(refExpediente, DefinicionesTrewa.pk(f.get("tipoDocumento")), proc, "V", cumple, null);
				if (!cumple.getBVal()) {
					continue;
				}
			}
			filas.add(documentoPermitido(f));
		}
		return resultado(filas, where, orderBy, TrDocumentoPermitido.class);
	}

	// ---------------------------------------------------------------- condiciones

	private List<Map<String, String>> condiciones(TpoPK refDefProc, TpoPK refDocPermitido, String comprobar) {
		List<Map<String, String>> res = new ArrayList<Map<String, String>>();
		for (Map<String, String> f : definiciones.filas("condicionesDocumento", "documentoPermitido", refDocPermitido)) {
			if ((vacia(refDefProc) || DefinicionesTrewa.igual(f.get("procedimiento"), refDefProc))
					&& (comprobar == null || comprobar.equals(f.get("comprobar")))) {
				res.add(f);
			}
		}
		return res;
	}

	public TrCondicionDocumento[] obtenerCondicionesDocumento(TpoPK refDefProc, TpoPK refDocPermitido, ClausulaWhere where,
			ClausulaOrderBy orderBy) throws TrException {
		List<TrCondicionDocumento> filas = new ArrayList<TrCondicionDocumento>();
		for (Map<String, String> f : condiciones(refDefProc, refDocPermitido, null)) {
			TrCondicionDocumento c = new TrCondicionDocumento();
			c.setCOMPROBAR(f.get("comprobar"));
			filas.add(c);
		}
		return resultado(filas, where, orderBy, TrCondicionDocumento.class);
	}

	public TrMensajeCondicionAccion[] evaluarCondicionesDocumento(TpoPK refExpediente, TpoPK refDocPermitido, TpoPK refDefProc,
			TpoPK refFaseActual, String tipoCondicion, TpoBoolean cumple, TpoDate fecha) throws TrException {
		if (!vacia(refFaseActual)) {
			faseDelExpediente(refExpediente, refFaseActual, null);
		}
		return evaluarCondicionesDocumento(refExpediente, refDocPermitido, refDefProc, tipoCondicion, cumple, fecha);
	}

	/**
	 * Evalua las condiciones del tipo indicado (V visualizacion, T generacion o incorporacion) del
	 * documento permitido en el expediente. cumple queda a false si falla alguna de error; se
	 * devuelven los mensajes de las que fallan, o null si no falla ninguna.
	 */
	public TrMensajeCondicionAccion[] evaluarCondicionesDocumento(TpoPK refExpediente, TpoPK refDocPermitido, TpoPK refDefProc,
			String tipoCondicion, TpoBoolean cumple, TpoDate fecha) throws TrException {
		exigir(expedienteMotor(refExpediente) != null, "No existe el expediente " + refExpediente);
		List<TrMensajeCondicionAccion> mensajes = new ArrayList<TrMensajeCondicionAccion>();
		boolean ok = true;
		for (Map<String, String> f : condiciones(refDefProc, refDocPermitido, tipoCondicion)) {
			if (!cumpleCondicion(f, refExpediente)) {
				TrMensajeCondicionAccion m = new TrMensajeCondicionAccion();
				m.setTIPO(f.get("tipoMensaje"));
				m.setNOMBRE(f.get("nombre"));
				m.setDESCRIPCION(f.get("descripcion"));
				m.setMENSAJE(f.get("mensaje"));
				mensajes.add(m);
				ok &= !"E".equals(f.get("tipoMensaje"));
			}
		}
		if (cumple != null) {
			cumple.setBVal(ok);
		}
		return mensajes.isEmpty() ? null : mensajes.toArray(new TrMensajeCondicionAccion[mensajes.size()]);
	}

	private boolean cumpleCondicion(Map<String, String> condicion, TpoPK refExpediente) throws TrException {
		String funcion = condicion.get("funcion");
		String valor = condicion.get("valor");
		if ("DOCUMENTO".equals(funcion)) {
			for (TrDocumentoExpediente d : documentos().values()) {
				if (iguales(d.getREFEXPEDIENTE(), refExpediente) && !"D".equals(d.getESTADO())
						&& DefinicionesTrewa.igual(valor, d.getTIPODOC().getREFTIPODOC())) {
					return true;
				}
			}
			return false;
		} else if ("INTERESADO".equals(funcion)) {
			TrInteresadoExpediente[] ints = obtenerInteresadosExpediente(refExpediente, null, null, null, null);
			if (ints != null) {
				for (TrInteresadoExpediente ie : ints) {
					if (ie.getRAZONINT() != null && valor != null && valor.equals(ie.getRAZONINT().getABREVIATURA())) {
						return true;
					}
				}
			}
			return false;
		}
		throw new TrException("Funcion de condicion de documento desconocida: " + funcion);
	}

	/**
	 * Aplica las condiciones de generacion o incorporacion: las de error impiden el alta, las de
	 * aviso se devuelven.
	 */
	private TrMensajeCondicionAccion[] comprobarAlta(TpoPK refExpediente, TpoPK refDocPermitido, TpoPK refDefProc)
			throws TrException {
		TpoBoolean cumple = new TpoBoolean(true);
		TrMensajeCondicionAccion[] mensajes = evaluarCondicionesDocumento(refExpediente, refDocPermitido, refDefProc, "T", cumple, null);
		if (!cumple.getBVal()) {
			StringBuilder sb = new StringBuilder();
			for (TrMensajeCondicionAccion m : mensajes) {
				if ("E".equals(m.getTIPO())) {
					sb.append(sb.length() > 0 ? "; " : "").append(m.getMENSAJE());
				}
			}
			throw new TrException(sb.toString());
		}
		return mensajes;
	}

	// ---------------------------------------------------------------- alta de documentos

	/**
	 * Crea el documento del tipo en la fase del expediente, en realizacion y sin fichero.
	 */
	private TrDocumentoExpediente crearDocumento(TpoPK refExpediente, Map<String, String> tipo, TpoPK refFaseExpediente,
			TpoPK refFase, String observaciones, TpoPK refEstadoElaboracion, TpoPK refTipoDocEni, String identificadorEni)
			throws TrException {
		TrExpediente exp = expedienteMotor(refExpediente);
		exigir(exp != null, "No existe el expediente " + refExpediente);
		FaseExpediente fase = faseDelExpediente(refExpediente, refFaseExpediente, refFase);
		TrDocumentoExpediente d = new TrDocumentoExpediente();
		d.setREFDOCEXP(nuevaPk(almacen, "DOCUMENTOS"));
		TrTipoDocumento t = tipoDocumento(tipo);
		if (!vacia(refTipoDocEni)) {
			Map<String, String> eni = definiciones.fila("tiposDocumentoEni", refTipoDocEni);
			exigir(eni != null, "No existe el tipo de documento ENI " + refTipoDocEni);
			t.setTIPODOCENI(tipoDocumentoEni(eni));
		}
		d.setTIPODOC(t);
		d.setCLASEDOC(tipo.get("claseDoc"));
		d.setREFEXPEDIENTE(exp.getREFEXP());
		d.setNUMEXP(exp.getNUMEXP());
		if (fase != null) {
			d.setREFEXPXFAS(new TpoPK(fase.ref));
			d.setREFFASE(new TpoPK(fase.refFase));
		} else {
			d.setREFFASE(refFase);
		}
		d.setESTADO("R");
		String modo = tipo.get("modoGen");
		d.setMODOGEN(modo != null ? modo : ("G".equals(tipo.get("incgen")) ? "P" : "I"));
		d.setFIRMADIG(tipo.get("firmaDigital") == null ? "N" : tipo.get("firmaDigital"));
		d.setUSUARIO(usuarioActual());
		d.setFECHA(momentoActual());
		d.setOBSERVACIONES(observaciones);
		d.setVERSION("1");
		d.setNUMDOC(clave(d.getREFDOCEXP()));
		if (sinTexto(identificadorEni)) {
			String organo = exp.getORGANISMO() == null || exp.getORGANISMO().getIDARIES() == null ? "A00000000"
					: exp.getORGANISMO().getIDARIES();
			identificadorEni = "ES_" + organo + "_" + new SimpleDateFormat("yyyy").format(d.getFECHA()) + "_"
					+ String.format("%030d", d.getREFDOCEXP().getPkVal().toBigInteger());
		}
		d.setIDENTIFICADORENI(identificadorEni);
		guardarDocumento(d);
		if (!vacia(refEstadoElaboracion)) {
			actualizarEstadoElaboracionDocEni(d.getREFDOCEXP(), refEstadoElaboracion);
		}
		return d;
	}

	private static void devolverPk(TpoPK salida, TpoPK valor) {
		if (salida != null) {
			salida.setPkVal(valor.getPkVal());
		}
	}

	/**
	 * Incorpora al expediente un documento del tipo del documento permitido, sin fichero y en
	 * realizacion; su referencia queda en refDocExp. Devuelve los avisos de las condiciones.
	 *
	 * @param visible indicador del documento (se acepta S o N)
	 * @param informar indicador del documento (se acepta S o N)
	 */
	public TrMensajeCondicionAccion[] incorporarDocumento(TpoPK refExpediente, TpoPK refDocPermitido, TpoPK refDefProc,
			TpoDate fecha, String visible, String informar, TpoPK refTipoDocEni, TpoPK refFaseExpediente, String observaciones,
			TpoPK refDocExp, TpoPK refEstadoElaboracion, String identificadorEni) throws TrException {
		Map<String, String> tipo = filaTipoDocumento(refDocPermitido);
		TrMensajeCondicionAccion[] avisos = comprobarAlta(refExpediente, refDocPermitido, refDefProc);
		TrDocumentoExpediente d = crearDocumento(refExpediente, tipo, refFaseExpediente, null, observaciones, refEstadoElaboracion,
				refTipoDocEni, identificadorEni);
		if (fecha != null && fecha.getTimestamp() != null) {
			d.setFECHA(fecha.getTimestamp());
			guardarDocumento(d);
		}
		devolverPk(refDocExp, d.getREFDOCEXP());
		return avisos;
	}

	/**
	 * Incorpora un documento de un tipo que no es un documento permitido de la fase (los tipos
	 * "no definido").
	 */
	public void incorporarDocumentoNoDefinido(TpoPK refExpediente, TpoPK refTipoDoc, TpoPK refFase, TpoDate fecha,
			String visible, String informar, TpoPK refTipoDocEni, TpoPK refFaseExpediente, String observaciones, TpoPK refDocExp,
			TpoPK refDefProc, TpoPK refEstadoElaboracion, String identificadorEni) throws TrException {
		Map<String, String> tipo = filaTipoDocumento(refTipoDoc);
		exigir("I".equals(tipo.get("incgen")), "El tipo de documento " + refTipoDoc + " no es de incorporacion");
		TrDocumentoExpediente d = crearDocumento(refExpediente, tipo, refFaseExpediente, refFase, observaciones,
				refEstadoElaboracion, refTipoDocEni, identificadorEni);
		if (fecha != null && fecha.getTimestamp() != null) {
			d.setFECHA(fecha.getTimestamp());
			guardarDocumento(d);
		}
		devolverPk(refDocExp, d.getREFDOCEXP());
	}

	public TrMensajeCondicionAccion[] generarDocumento(TpoPK refExpediente, TpoPK refDocPermitido, TpoPK refDefProc,
			TpoDate fechaInicio, TpoDate fechaFin, String observaciones, TrValorParametro[] parametros, TpoPK refDocExp)
			throws TrException {
		return generarDocumento(refExpediente, refDocPermitido, refDefProc, fechaInicio, fechaFin, null, observaciones,
				parametros, refDocExp, null);
	}

	public TrMensajeCondicionAccion[] generarDocumento(TpoPK refExpediente, TpoPK refDocPermitido, TpoPK refDefProc,
			TpoDate fechaInicio, TpoDate fechaFin, TpoPK refFaseExpediente, String observaciones, TrValorParametro[] parametros,
			TpoPK refDocExp) throws TrException {
		return generarDocumento(refExpediente, refDocPermitido, refDefProc, fechaInicio, fechaFin, refFaseExpediente,
				observaciones, parametros, refDocExp, null);
	}

	/**
	 * Genera en el expediente un documento del tipo del documento permitido desde su plantilla: el
	 * texto de sus parrafos (modo P, con el PDF como fichero) o el fichero de plantilla (modo R).
	 * Los parametros sustituyen a $$PARAMETRO$$. Su referencia queda en refDocExp; se devuelven los
	 * avisos de las condiciones.
	 */
	public TrMensajeCondicionAccion[] generarDocumento(TpoPK refExpediente, TpoPK refDocPermitido, TpoPK refDefProc,
			TpoDate fechaInicio, TpoDate fechaFin, TpoPK refFaseExpediente, String observaciones, TrValorParametro[] parametros,
			TpoPK refDocExp, TrPlantillaTipoDocumento plantilla) throws TrException {
		Map<String, String> tipo = filaTipoDocumento(refDocPermitido);
		exigir("G".equals(tipo.get("incgen")), "El tipo de documento " + refDocPermitido + " no es de generacion");
		TrMensajeCondicionAccion[] avisos = comprobarAlta(refExpediente, refDocPermitido, refDefProc);
		Map<String, String> valores = new HashMap<String, String>();
		if (parametros != null) {
			for (TrValorParametro p : parametros) {
				if (p != null && p.getPARAMETRO() != null) {
					valores.put(p.getPARAMETRO(), p.getVALOR());
				}
			}
		}
		String recurso = plantilla != null && plantilla.getNOMBRE() != null ? plantilla.getNOMBRE() : tipo.get("plantilla");
		byte[] bytesPlantilla = null;
		if (recurso != null) {
			bytesPlantilla = leerRecurso(recurso);
		}
		TrDocumentoExpediente d = crearDocumento(refExpediente, tipo, refFaseExpediente, null, observaciones, null, null, null);
		if ("P".equals(d.getMODOGEN())) {
			String texto = tipo.get("texto") == null ? "" : tipo.get("texto");
			long orden = 1;
			for (String trozo : texto.split("\\|")) {
				if (trozo.length() == 0) {
					continue;
				}
				int dosPuntos = trozo.indexOf(':');
				String abreviatura = dosPuntos > 0 ? trozo.substring(0, dosPuntos) : null;
				TrTipoParrafo tp = tipoParrafo(d.getTIPODOC().getSTMA() == null ? null : d.getTIPODOC().getSTMA().getREFSTMA(), abreviatura);
				TrParrafo p = new TrParrafo();
				p.setTIPOPARRAFO(tp);
				p.setORDEN(orden++);
				p.setPARRAFO(sustituir(dosPuntos > 0 ? trozo.substring(dosPuntos + 1) : trozo, valores));
				p.setETIQUETA(tp == null ? null : tp.getETIQUETA());
				p.setALINEACION(tp == null ? "I" : tp.getALINEACION());
				p.setESTILO(tp == null ? "NORMAL" : tp.getESTILO());
				p.setESTILOETIQ(tp == null ? "NORMAL" : tp.getESTILOETIQ());
				p.setEDITABLE("S");
				guardarParrafo(d.getREFDOCEXP(), p);
			}
			regenerarFichero(d.getREFDOCEXP());
		} else {
			Fichero f = new Fichero();
			if (bytesPlantilla != null) {
				f.datos = sustituir(bytesPlantilla, valores);
				f.nombre = tipo.get("etiqueta") + "_" + clave(d.getREFDOCEXP()) + extension(recurso);
				f.tipoMime = tipoMime(recurso);
			} else {
				f.datos = texto(sustituir(tipo.get("texto") == null ? "" : tipo.get("texto").replace('|', '\n'), valores));
				f.nombre = tipo.get("etiqueta") + "_" + clave(d.getREFDOCEXP()) + ".txt";
				f.tipoMime = "text/plain";
			}
			guardarFichero(d, f);
		}
		devolverPk(refDocExp, d.getREFDOCEXP());
		return avisos;
	}

	private TrTipoParrafo tipoParrafo(TpoPK refSistema, String abreviatura) {
		for (Map<String, String> f : definiciones.filas("tiposParrafo", "sistema", refSistema)) {
			if (abreviatura != null && abreviatura.equals(f.get("abreviatura"))) {
				return tipoParrafo(f);
			}
		}
		return null;
	}

	private static byte[] leerRecurso(String recurso) throws TrException {
		InputStream in = TrAPIUIDocumentos.class.getResourceAsStream(recurso);
		exigir(in != null, "No se encuentra la plantilla " + recurso);
		try {
			return leer(in);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				// nada
			}
		}
	}

	private static byte[] leer(InputStream in) throws TrException {
		try {
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} catch (IOException e) {
			throw new TrException("Error leyendo el fichero: " + e.getMessage());
		}
	}

	private static String extension(String nombre) {
		int i = nombre.lastIndexOf('.');
		return i < 0 ? "" : nombre.substring(i);
	}

	private static String tipoMime(String nombre) {
		String ext = extension(nombre).toLowerCase();
		if (".rtf".equals(ext)) {
			return "application/rtf";
		} else if (".odt".equals(ext)) {
			return "application/vnd.oasis.opendocument.text";
		} else if (".pdf".equals(ext)) {
			return "application/pdf";
		} else if (".txt".equals(ext)) {
			return "text/plain";
		}
		return "application/octet-stream";
	}

	private static byte[] texto(String s) {
		try {
			return s.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String sustituir(String texto, Map<String, String> valores) {
		if (texto == null || valores.isEmpty()) {
			return texto;
		}
		Matcher m = VARIABLE.matcher(texto);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String v = valores.get(m.group(1));
			m.appendReplacement(sb, Matcher.quoteReplacement(v == null ? m.group() : v));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/**
	 * Sustitucion en un fichero de plantilla tratado como texto ISO-8859-1 (que conserva cada byte).
	 */
	private static byte[] sustituir(byte[] datos, Map<String, String> valores) {
		try {
			return sustituir(new String(datos, "ISO-8859-1"), valores).getBytes("ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---------------------------------------------------------------- consulta y cambios de documentos

	public TrDocumentoExpediente[] obtenerDocumentosExpediente(TpoPK refExpediente, ClausulaWhere where, ClausulaOrderBy orderBy)
			throws TrException {
		return obtenerDocumentosExpediente(refExpediente, false, where, orderBy);
	}

	/**
	 * Documentos del expediente (de todos si es null); con filtrarUsuario, solo los del usuario de
	 * la sesion.
	 */
	public TrDocumentoExpediente[] obtenerDocumentosExpediente(TpoPK refExpediente, boolean filtrarUsuario, ClausulaWhere where,
			ClausulaOrderBy orderBy) throws TrException {
		String usuario = usuarioActual();
		List<TrDocumentoExpediente> filas = new ArrayList<TrDocumentoExpediente>();
		for (TrDocumentoExpediente guardado : documentos().values()) {
			if ((vacia(refExpediente) || iguales(guardado.getREFEXPEDIENTE(), refExpediente))
					&& (!filtrarUsuario || usuario == null || usuario.equals(guardado.getUSUARIO()))) {
				TrDocumentoExpediente d = AlmacenTrewa.copia(guardado);
				TrExpediente exp = expedienteMotor(d.getREFEXPEDIENTE());
				if (exp != null) {
					d.setNUMEXP(exp.getNUMEXP());
				}
				filas.add(d);
			}
		}
		return resultado(filas, where, orderBy, TrDocumentoExpediente.class);
	}

	/**
	 * Cambia el estado del documento (R, T, E, F o D). La fecha, o la actual, queda como fecha de
	 * firma al pasar a F y como fecha de fin al pasar a T, F o D.
	 */
	public void modificarEstadoDocumento(TpoPK refDocExp, String estado, TpoDate fecha) throws TrException {
		TrDocumentoExpediente d = documento(refDocExp);
		exigir(ESTADOS.contains(estado), "Estado de documento no valido: " + estado);
		d.setESTADO(estado);
		if ("F".equals(estado)) {
			d.setFECHAFIRMA(fechaDe(fecha));
		}
		if ("T".equals(estado) || "F".equals(estado) || "D".equals(estado)) {
			d.setFECHAFIN(fechaDe(fecha));
		} else {
			d.setFECHAFIN(null);
		}
		guardarDocumento(d);
	}

	/**
	 * Guarda los datos modificables del documento (observaciones, hash, fechas, numero, version,
	 * identificador ENI). No se admite con el documento terminado.
	 */
	public void modificarDatosDocumento(TrDocumentoExpediente documento) throws TrException {
		TrDocumentoExpediente d = documento(documento.getREFDOCEXP());
		exigir(!"T".equals(d.getESTADO()), "No se pueden modificar los datos del documento " + d.getREFDOCEXP() + ", esta terminado");
		d.setOBSERVACIONES(documento.getOBSERVACIONES());
		d.setCODHASH(documento.getCODHASH());
		d.setFECHAFIRMA(documento.getFECHAFIRMA());
		d.setFECHAFIN(documento.getFECHAFIN());
		d.setNUMDOC(documento.getNUMDOC());
		d.setVERSION(documento.getVERSION());
		if (!sinTexto(documento.getIDENTIFICADORENI())) {
			d.setIDENTIFICADORENI(documento.getIDENTIFICADORENI());
		}
		guardarDocumento(d);
	}

	/**
	 * Elimina el documento con su fichero, firmas, parrafos, datos de registro e interesados.
	 */
	public void eliminarDocumento(TpoPK refDocExp) throws TrException {
		documento(refDocExp);
		String k = clave(refDocExp);
		documentos().remove(k);
		ficheros().remove(k);
		almacen.mapa(REGISTROS).remove(k);
		almacen.mapa(ENVIOS_PORTAFIRMAS).remove(k);
		almacen.mapa(ESTADOS_ELABORACION).remove(k);
		for (Map.Entry<String, FilaFirma> e : new ArrayList<Map.Entry<String, FilaFirma>>(firmas().entrySet())) {
			if (iguales(e.getValue().refDocExp, refDocExp)) {
				firmas().remove(e.getKey());
			}
		}
		for (Map.Entry<String, FilaParrafo> e : new ArrayList<Map.Entry<String, FilaParrafo>>(parrafos().entrySet())) {
			if (iguales(e.getValue().refDocExp, refDocExp)) {
				parrafos().remove(e.getKey());
			}
		}
		eliminarInteresadosDeDocumento(refDocExp);
	}

	// ---------------------------------------------------------------- ficheros

	private void guardarFichero(TrDocumentoExpediente d, Fichero f) {
		ficheros().put(clave(d.getREFDOCEXP()), f);
		d.setNOMBREFICHERO(f.nombre);
		d.setFORMATO(f.tipoMime);
		guardarDocumento(d);
	}

	public void adjuntarFicheroDocumento(TpoPK refDocExp, InputStream fichero, String nombreFichero, String tipoMime, long tamano)
			throws TrException {
		exigir(fichero != null, "Falta el fichero del documento " + refDocExp);
		adjuntarFicheroDocumento(refDocExp, fichero, nombreFichero, tipoMime, Long.valueOf(tamano), null, null);
	}

	/**
	 * Guarda el fichero del documento. Sin fichero, el de un documento por parrafos se vuelve a
	 * generar desde sus parrafos, sin el pie de firmas. El hash y la fecha de firma, si se indican,
	 * quedan en el documento. No se admite con el documento descartado.
	 *
	 * @param tamano tamano declarado (informativo)
	 */
	public void adjuntarFicheroDocumento(TpoPK refDocExp, InputStream fichero, String nombreFichero, String tipoMime, Long tamano,
			String codHash, TpoDate fechaFirma) throws TrException {
		TrDocumentoExpediente d = documento(refDocExp);
		exigir(!"D".equals(d.getESTADO()), "El documento " + refDocExp + " esta descartado");
		if (fichero == null) {
			exigir("P".equals(d.getMODOGEN()), "Falta el fichero del documento " + refDocExp);
			regenerarFichero(refDocExp);
			d = documento(refDocExp);
		} else {
			Fichero f = new Fichero();
			f.datos = leer(fichero);
			f.nombre = nombreFichero == null ? d.getNOMBREFICHERO() : nombreFichero;
			f.tipoMime = tipoMime == null ? (f.nombre == null ? null : tipoMime(f.nombre)) : tipoMime;
			guardarFichero(d, f);
		}
		if (codHash != null || fechaFirma != null) {
			if (codHash != null) {
				d.setCODHASH(codHash);
			}
			if (fechaFirma != null) {
				d.setFECHAFIRMA(fechaFirma.getTimestamp());
			}
			guardarDocumento(d);
		}
	}

	/**
	 * Contenido del fichero del documento; el tipo MIME y el nombre quedan en los recipientes que
	 * se pasen. null si el documento no tiene fichero.
	 */
	public InputStream recuperarDocumentoExpediente(TpoPK refDocExp, TpoString tipoMime, TpoString nombre) throws TrException {
		documento(refDocExp);
		Fichero f = ficheros().get(clave(refDocExp));
		if (tipoMime != null) {
			tipoMime.setStrVal(f == null ? null : f.tipoMime);
		}
		if (nombre != null) {
			nombre.setStrVal(f == null ? null : f.nombre);
		}
		return f == null ? null : new ByteArrayInputStream(f.datos);
	}

	// ---------------------------------------------------------------- documentos multiples

	/**
	 * Documentos hermanos: los del mismo usuario, paso de fase y tipo.
	 */
	private List<TrDocumentoExpediente> hermanos(TrDocumentoExpediente d) {
		List<TrDocumentoExpediente> res = new ArrayList<TrDocumentoExpediente>();
		for (TrDocumentoExpediente o : documentos().values()) {
			if (!iguales(o.getREFDOCEXP(), d.getREFDOCEXP()) && iguales(o.getREFEXPXFAS(), d.getREFEXPXFAS())
					&& iguales(o.getTIPODOC().getREFTIPODOC(), d.getTIPODOC().getREFTIPODOC())
					&& (d.getUSUARIO() == null ? o.getUSUARIO() == null : d.getUSUARIO().equals(o.getUSUARIO()))) {
				res.add(AlmacenTrewa.copia(o));
			}
		}
		return res;
	}

	/**
	 * Copia a los documentos hermanos los parrafos (modo P), las firmas (modo F) o el estado (modo T).
	 */
	public void actualizarDocumentosMultiples(TpoPK refDocExp, String modo) throws TrException {
		TrDocumentoExpediente d = documento(refDocExp);
		exigir("P".equals(modo) || "F".equals(modo) || "T".equals(modo), "Modo de actualizacion no valido: " + modo);
		for (TrDocumentoExpediente h : hermanos(d)) {
			if ("P".equals(modo)) {
				borrarFilas(parrafos(), h.getREFDOCEXP());
				for (TrParrafo p : parrafosDe(refDocExp)) {
					guardarParrafo(h.getREFDOCEXP(), p);
				}
				regenerarFichero(h.getREFDOCEXP());
			} else if ("F".equals(modo)) {
				borrarFilas(firmas(), h.getREFDOCEXP());
				for (FilaFirma f : firmasDe(refDocExp)) {
					FilaFirma c = AlmacenTrewa.copia(f);
					c.refDocExp = h.getREFDOCEXP();
					firmas().put(clave(nuevaPk(almacen, "FIRMAS")), c);
				}
				comprobarFirmado(h.getREFDOCEXP());
			} else {
				h.setESTADO(d.getESTADO());
				h.setFECHAFIN(d.getFECHAFIN());
				h.setFECHAFIRMA(d.getFECHAFIRMA());
				guardarDocumento(h);
			}
		}
	}

	private static <T> void borrarFilas(Map<String, T> tabla, TpoPK refDocExp) {
		for (Map.Entry<String, T> e : new ArrayList<Map.Entry<String, T>>(tabla.entrySet())) {
			Object v = e.getValue();
			TpoPK ref = v instanceof FilaFirma ? ((FilaFirma) v).refDocExp : ((FilaParrafo) v).refDocExp;
			if (iguales(ref, refDocExp)) {
				tabla.remove(e.getKey());
			}
		}
	}

	// ---------------------------------------------------------------- firmantes y firmas

	public void setFiltroFirmantes(boolean filtroFirmantes) {
		this.filtroFirmantes = filtroFirmantes;
	}

	public TrFirmante[] obtenerFirmantesDefinidos(ClausulaWhere where, ClausulaOrderBy orderBy) throws TrException {
		List<TrFirmante> filas = new ArrayList<TrFirmante>();
		for (Map<String, String> f : definiciones.filas("firmantes")) {
			filas.add(firmante(f));
		}
		return resultado(filas, where, orderBy, TrFirmante.class);
	}

	public TrFirmanteTipoDocumento[] obtenerFirmantesTipoDocumento(TpoPK refTipoDoc, TpoDate fecha) throws TrException {
		return obtenerFirmantesTipoDocumento(refTipoDoc, fecha, null, null, null);
	}

	public TrFirmanteTipoDocumento[] obtenerFirmantesTipoDocumento(TpoPK refTipoDoc, TpoDate fecha, ClausulaWhere where,
			ClausulaOrderBy orderBy) throws TrException {
		return obtenerFirmantesTipoDocumento(refTipoDoc, fecha, where, orderBy, null);
	}

	/**
	 * Firmantes del tipo de documento, en su orden; con fecha, solo los vigentes en ella. Con el
	 * filtro de firmantes activo y un organismo, solo los de ese organismo.
	 */
	public TrFirmanteTipoDocumento[] obtenerFirmantesTipoDocumento(TpoPK refTipoDoc, TpoDate fecha, ClausulaWhere where,
			ClausulaOrderBy orderBy, TpoPK refOrganismo) throws TrException {
		Map<String, String> ft = filaTipoDocumento(refTipoDoc);
		List<TrFirmanteTipoDocumento> filas = new ArrayList<TrFirmanteTipoDocumento>();
		for (Map<String, String> f : definiciones.filas("firmantesTipoDocumento", "tipoDocumento", refTipoDoc)) {
			TrFirmante firmante = firmante(f.get("firmante"));
			if (firmante == null || (fecha != null && fecha.getTimestamp() != null && !vigente(firmante, fecha.getTimestamp()))
					|| (filtroFirmantes && !vacia(refOrganismo) && !iguales(firmante.getUNIORGANICA(), refOrganismo))) {
				continue;
			}
			TrFirmanteTipoDocumento ftd = new TrFirmanteTipoDocumento();
			ftd.setFIRMANTE(firmante);
			ftd.setTIPODOC(tipoDocumento(ft));
			ftd.setORDEN(DefinicionesTrewa.entero(f.get("orden")));
			ftd.setREFORGANISMO(firmante.getUNIORGANICA());
			filas.add(ftd);
		}
		Collections.sort(filas, new Comparator<TrFirmanteTipoDocumento>() {
			public int compare(TrFirmanteTipoDocumento a, TrFirmanteTipoDocumento b) {
				int oa = a.getORDEN() == null ? Integer.MAX_VALUE : a.getORDEN().intValue();
				int ob = b.getORDEN() == null ? Integer.MAX_VALUE : b.getORDEN().intValue();
				return oa < ob ? -1 : (oa == ob ? 0 : 1);
			}
		});
		return resultado(filas, where, orderBy, TrFirmanteTipoDocumento.class);
	}

	private List<FilaFirma> firmasDe(TpoPK refDocExp) {
		List<FilaFirma> res = new ArrayList<FilaFirma>();
		for (FilaFirma f : firmas().values()) {
			if (iguales(f.refDocExp, refDocExp)) {
				res.add(f);
			}
		}
		Collections.sort(res, new Comparator<FilaFirma>() {
			public int compare(FilaFirma a, FilaFirma b) {
				return a.firma.getFECHA().compareTo(b.firma.getFECHA());
			}
		});
		return res;
	}

	public TrFirmaDocumentoExpediente[] obtenerFirmasDocumento(TpoPK refDocExp, ClausulaWhere where, ClausulaOrderBy orderBy)
			throws TrException {
		documento(refDocExp);
		List<TrFirmaDocumentoExpediente> filas = new ArrayList<TrFirmaDocumentoExpediente>();
		for (FilaFirma f : firmasDe(refDocExp)) {
			filas.add(f.firma);
		}
		return resultado(filas, where, orderBy, TrFirmaDocumentoExpediente.class);
	}

	/**
	 * Firmante del tipo del documento con ese puesto (y organismo, si se indica).
	 */
	private TrFirmante firmanteDelTipo(TrDocumentoExpediente d, String puesto, TpoPK refOrganismo) {
		for (Map<String, String> f : definiciones.filas("firmantesTipoDocumento", "tipoDocumento", d.getTIPODOC().getREFTIPODOC())) {
			TrFirmante fi = firmante(f.get("firmante"));
			if (fi != null && puesto != null && puesto.equals(fi.getPTOTRABAJO())
					&& (vacia(refOrganismo) || iguales(fi.getUNIORGANICA(), refOrganismo))) {
				return fi;
			}
		}
		return null;
	}

	/**
	 * Anota la firma del documento por el puesto de trabajo del organismo. Con comprobarFirmante
	 * "S" el puesto debe ser firmante del tipo de documento. Cuando firman todos los firmantes
	 * principales del tipo (o el primero, si no tiene), el documento pasa a firmado.
	 *
	 * @param textoPie texto del pie de firma
	 * @param textoFirmado texto de la firma (TXTFDO)
	 */
	public void firmarDocumento(TpoPK refDocExp, TpoPK refFirmante, String puesto, TpoPK refOrganismo, String usuario,
			String comprobarFirmante, String textoPie, String textoFirmado) throws TrException {
		TrDocumentoExpediente d = documento(refDocExp);
		exigir(!"D".equals(d.getESTADO()), "El documento " + refDocExp + " esta descartado");
		TrFirmante firmante = vacia(refFirmante) ? firmanteDelTipo(d, puesto, refOrganismo) : firmante(refFirmante);
		exigir(firmante != null || !"S".equals(comprobarFirmante), "El puesto " + puesto
				+ " no es firmante del tipo de documento " + d.getTIPODOC().getNOMBRE());
		for (FilaFirma f : firmasDe(refDocExp)) {
			exigir(puesto == null || !puesto.equals(f.puesto) || !(vacia(refOrganismo) || iguales(refOrganismo, f.refOrganismo)),
					"El documento ya esta firmado por el puesto " + puesto);
		}
		FilaFirma fila = new FilaFirma();
		fila.refDocExp = refDocExp;
		fila.puesto = puesto;
		fila.refOrganismo = refOrganismo;
		fila.textoPie = textoPie;
		TrFirmaDocumentoExpediente firma = new TrFirmaDocumentoExpediente();
		if (firmante == null) {
			firmante = new TrFirmante();
			firmante.setTIPO("P");
			firmante.setPTOTRABAJO(puesto);
			firmante.setPUESTO(puesto);
			firmante.setUNIORGANICA(refOrganismo);
		}
		if (("D".equals(firmante.getTIPO()) || "S".equals(firmante.getTIPO())) && !vacia(firmante.getREFDELEGSUST())) {
			TrFirmante principal = firmante(firmante.getREFDELEGSUST());
			firma.setFIRMANTEPPAL(principal == null ? firmante : principal);
			if ("D".equals(firmante.getTIPO())) {
				firma.setFIRMANTEDELEG(firmante);
			} else {
				firma.setFIRMANTESUST(firmante);
			}
		} else {
			firma.setFIRMANTEPPAL(firmante);
		}
		String codUsuario = usuario == null ? usuarioActual() : usuario;
		firma.setUSUARIO(codUsuario);
		firma.setUSUARIODIG(codUsuario);
		firma.setNOMBREUSUDIGI(codUsuario == null ? null : definiciones.nombreUsuario(codUsuario));
		firma.setFECHA(momentoActual());
		firma.setTXTFDO(textoFirmado);
		firma.setEDITABLE("N");
		fila.firma = firma;
		firmas().put(clave(nuevaPk(almacen, "FIRMAS")), fila);
		// Sin comprobar el firmante la firma queda anotada (la del portafirmas, la digital) y el
		// estado del documento lo cambia quien firma o actualizaEntregas.
		if ("S".equals(comprobarFirmante)) {
			comprobarFirmado(refDocExp);
		}
	}

	/**
	 * Pasa el documento a firmado cuando tiene las firmas de todos sus firmantes principales.
	 */
	private void comprobarFirmado(TpoPK refDocExp) throws TrException {
		TrDocumentoExpediente d = documento(refDocExp);
		if (firmasCompletas(d) && !"F".equals(d.getESTADO())) {
			d.setESTADO("F");
			d.setFECHAFIRMA(momentoActual());
			d.setFECHAFIN(d.getFECHAFIRMA());
			guardarDocumento(d);
		}
	}

	private boolean firmasCompletas(TrDocumentoExpediente d) {
		List<FilaFirma> hechas = firmasDe(d.getREFDOCEXP());
		if (hechas.isEmpty()) {
			return false;
		}
		Timestamp ahora = momentoActual();
		for (Map<String, String> f : definiciones.filas("firmantesTipoDocumento", "tipoDocumento", d.getTIPODOC().getREFTIPODOC())) {
			TrFirmante fi = firmante(f.get("firmante"));
			if (fi == null || !"P".equals(fi.getTIPO()) || !vigente(fi, ahora)) {
				continue;
			}
			boolean firmado = false;
			for (FilaFirma h : hechas) {
				firmado |= h.firma.getFIRMANTEPPAL() != null && iguales(h.firma.getFIRMANTEPPAL().getREFFIRMANTE(), fi.getREFFIRMANTE());
			}
			if (!firmado) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Quita la firma del puesto de trabajo del organismo (y del usuario, si se indica). Un
	 * documento firmado vuelve a terminado.
	 */
	public void anularFirmaDocumento(TpoPK refDocExp, String puesto, TpoPK refOrganismo, String usuario) throws TrException {
		TrDocumentoExpediente d = documento(refDocExp);
		String borrar = null;
		for (Map.Entry<String, FilaFirma> e : firmas().entrySet()) {
			FilaFirma f = e.getValue();
			if (iguales(f.refDocExp, refDocExp) && puesto != null && puesto.equals(f.puesto)
					&& (vacia(refOrganismo) || iguales(refOrganismo, f.refOrganismo))
					&& (sinTexto(usuario) || usuario.equals(f.firma.getUSUARIO()))) {
				borrar = e.getKey();
			}
		}
		exigir(borrar != null, "El documento " + refDocExp + " no tiene firma del puesto " + puesto);
		firmas().remove(borrar);
		if ("F".equals(d.getESTADO())) {
			d.setESTADO("T");
			d.setFECHAFIRMA(null);
			guardarDocumento(d);
		}
	}

	/**
	 * Anota la firma electronica (PKCS#7) del documento hecha con el componente de firma: completa
	 * la firma del puesto si ya existe o crea una nueva.
	 */
	public void incluirFirmaDigital(TpoPK refComponente, TpoPK refDocExp, String usuario, TpoPK refOrganismo, String puesto,
			TpoDate fecha, String codTransaccion, byte[] firmaPkcs7, String hash) throws TrException {
		documento(refDocExp);
		exigir(firmaPkcs7 != null && firmaPkcs7.length > 0, "Falta la firma del documento " + refDocExp);
		String k = null;
		for (Map.Entry<String, FilaFirma> e : firmas().entrySet()) {
			FilaFirma f = e.getValue();
			if (iguales(f.refDocExp, refDocExp) && puesto != null && puesto.equals(f.puesto)
					&& (vacia(refOrganismo) || iguales(refOrganismo, f.refOrganismo))) {
				k = e.getKey();
			}
		}
		if (k == null) {
			firmarDocumento(refDocExp, null, puesto, refOrganismo, usuario, "N", null, null);
			for (Map.Entry<String, FilaFirma> e : firmas().entrySet()) {
				if (iguales(e.getValue().refDocExp, refDocExp) && puesto != null && puesto.equals(e.getValue().puesto)) {
					k = e.getKey();
				}
			}
		}
		FilaFirma f = AlmacenTrewa.copia(firmas().get(k));
		f.refComponente = refComponente;
		f.firmaDigital = firmaPkcs7;
		f.firma.setHASH(hash == null ? resumen(firmaPkcs7) : hash);
		f.firma.setCODTRANSACCION(codTransaccion);
		f.firma.setUSUARIODIG(usuario);
		if (fecha != null && fecha.getTimestamp() != null) {
			f.firma.setFECHA(fecha.getTimestamp());
		}
		firmas().put(k, f);
	}

	// ---------------------------------------------------------------- portafirmas

	/**
	 * Envia los documentos al portafirmas: quedan pendientes de firma (E) con la peticion anotada.
	 */
	public void enviaDocumentoExpediente(TpoPK[] refDocumentos, String aplicacion, String tipoDocumento, boolean notificaEmail,
			boolean notificaAviso, String[] estados, TpoDate fechaInicio, TpoDate fechaCaducidad, String remitente,
			String email, String referencia, String asunto, BigDecimal prioridad, String texto,
			TrAccionDocumentoPortafirmas[] acciones) throws TrException {
		exigir(refDocumentos != null && refDocumentos.length > 0, "No hay documentos que enviar al portafirmas");
		exigir(tipoDocumento == null || Arrays.asList(obtenerTiposDocumentoPortafirmas()).contains(tipoDocumento),
				"Tipo de documento del portafirmas no valido: " + tipoDocumento);
		if (estados != null) {
			List<String> validos = Arrays.asList(obtenerEstadosPortafirmas());
			for (String e : estados) {
				exigir(validos.contains(e), "Estado del portafirmas no valido: " + e);
			}
		}
		Timestamp inicio = fechaInicio == null ? null : fechaInicio.getTimestamp();
		Timestamp caducidad = fechaCaducidad == null ? null : fechaCaducidad.getTimestamp();
		exigir(inicio == null || caducidad == null || caducidad.after(inicio), "La fecha de caducidad es anterior a la de inicio");
		List<TrDocumentoExpediente> docs = new ArrayList<TrDocumentoExpediente>();
		for (TpoPK ref : refDocumentos) {
			TrDocumentoExpediente d = documento(ref);
			exigir(ficheros().containsKey(clave(ref)), "El documento " + ref + " no tiene fichero");
			exigir(!"D".equals(d.getESTADO()) && !"F".equals(d.getESTADO()), "El documento " + ref + " no se puede enviar a firma");
			docs.add(d);
		}
		for (TrDocumentoExpediente d : docs) {
			EnvioPortafirmas e = new EnvioPortafirmas();
			e.refDocExp = d.getREFDOCEXP();
			e.aplicacion = aplicacion;
			e.tipoDocumento = tipoDocumento;
			e.notificaEmail = notificaEmail;
			e.notificaAviso = notificaAviso;
			e.estadosNotifica = estados;
			e.fechaInicio = inicio;
			e.fechaCaducidad = caducidad;
			e.remitente = remitente;
			e.email = email;
			e.referencia = referencia;
			e.asunto = asunto;
			e.prioridad = prioridad;
			e.texto = texto;
			e.acciones = acciones;
			e.fechaEnvio = momentoActual();
			e.estado = "NUEVO";
			almacen.mapa(ENVIOS_PORTAFIRMAS).put(clave(d.getREFDOCEXP()), e);
			d.setESTADO("E");
			guardarDocumento(d);
		}
	}

	/**
	 * Recoge el resultado del portafirmas para un documento enviado: firmado si ya tiene todas sus
	 * firmas; si no, error de peticion caducada o de firma pendiente.
	 */
	public void actualizaEntregas(TpoPK refDocExp) throws TrException {
		TrDocumentoExpediente d = documento(refDocExp);
		Map<String, EnvioPortafirmas> envios = almacen.mapa(ENVIOS_PORTAFIRMAS);
		EnvioPortafirmas e = envios.get(clave(refDocExp));
		if (e == null || "FIRMADO".equals(e.estado)) {
			return;
		}
		EnvioPortafirmas c = AlmacenTrewa.copia(e);
		if (firmasCompletas(d)) {
			c.estado = "FIRMADO";
			envios.put(clave(refDocExp), c);
			comprobarFirmado(refDocExp);
		} else if (c.fechaCaducidad != null && c.fechaCaducidad.before(momentoActual())) {
			c.estado = "CADUCADO";
			envios.put(clave(refDocExp), c);
			throw new TrException("La peticion de firma del documento " + refDocExp + " ha caducado", ERROR_PETICION_RECHAZADA);
		} else {
			throw new TrException("El documento " + refDocExp + " esta a la espera de ser firmado", ERROR_PENDIENTE_FIRMA);
		}
	}

	// ---------------------------------------------------------------- registro

	public TrRegistroDocumento obtenerDatosRegistroDocumento(TpoPK refDocExp) throws TrException {
		documento(refDocExp);
		// Todo documento tiene sus datos de registro, vacios hasta que se registra.
		TrRegistroDocumento registro = almacen.<TrRegistroDocumento> mapa(REGISTROS).get(clave(refDocExp));
		return registro == null ? new TrRegistroDocumento() : AlmacenTrewa.copia(registro);
	}

	public void modificarDatosRegistroDocumento(TpoPK refDocExp, TrRegistroDocumento registro) throws TrException {
		documento(refDocExp);
		exigir(registro != null, "Faltan los datos de registro");
		TrRegistroDocumento copia = AlmacenTrewa.copia(registro);
		// Los numeros de registro que se dan son los del documento.
		if (copia.getNUMREGENTRADA() != null) {
			copia.setNUMREGENTRADADOC(copia.getNUMREGENTRADA());
		}
		if (copia.getNUMREGSALIDA() != null) {
			copia.setNUMREGSALIDADOC(copia.getNUMREGSALIDA());
		}
		almacen.mapa(REGISTROS).put(clave(refDocExp), copia);
	}

	/**
	 * Cambia los datos de registro del documento cuyo numero de registro (de entrada o de salida)
	 * es el indicado.
	 */
	public void modificarDatosRegistroDocumento(TpoPK refDocExp, String numRegistroActual, TrRegistroDocumento registro)
			throws TrException {
		TrRegistroDocumento actual = obtenerDatosRegistroDocumento(refDocExp);
		exigir(actual != null && numRegistroActual != null
				&& (numRegistroActual.equals(actual.getNUMREGENTRADA()) || numRegistroActual.equals(actual.getNUMREGSALIDA())),
				"El documento " + refDocExp + " no tiene el numero de registro " + numRegistroActual);
		modificarDatosRegistroDocumento(refDocExp, registro);
	}

	// ---------------------------------------------------------------- parrafos

	private TpoPK guardarParrafo(TpoPK refDocExp, TrParrafo parrafo) {
		FilaParrafo f = new FilaParrafo();
		f.refDocExp = refDocExp;
		f.parrafo = AlmacenTrewa.copia(parrafo);
		f.parrafo.setREFPARRDOC(nuevaPk(almacen, "PARRAFOS"));
		parrafos().put(clave(f.parrafo.getREFPARRDOC()), f);
		return f.parrafo.getREFPARRDOC();
	}

	private FilaParrafo filaParrafo(TpoPK refParrafo) throws TrException {
		FilaParrafo f = vacia(refParrafo) ? null : parrafos().get(clave(refParrafo));
		exigir(f != null, "No existe el parrafo " + refParrafo);
		return AlmacenTrewa.copia(f);
	}

	/**
	 * Parrafos del documento en su orden.
	 */
	private List<TrParrafo> parrafosDe(TpoPK refDocExp) {
		List<TrParrafo> res = new ArrayList<TrParrafo>();
		for (FilaParrafo f : parrafos().values()) {
			if (iguales(f.refDocExp, refDocExp)) {
				res.add(AlmacenTrewa.copia(f.parrafo));
			}
		}
		Collections.sort(res, new Comparator<TrParrafo>() {
			public int compare(TrParrafo a, TrParrafo b) {
				return a.getORDEN() < b.getORDEN() ? -1 : (a.getORDEN() == b.getORDEN() ? 0 : 1);
			}
		});
		return res;
	}

	/**
	 * Tipo de parrafo completo a partir del indicado (basta su referencia).
	 */
	private TrTipoParrafo completarTipoParrafo(TrTipoParrafo tipo) {
		if (tipo == null) {
			return null;
		}
		Map<String, String> f = definiciones.fila("tiposParrafo", tipo.getREFTIPOPARR());
		return f == null ? tipo : tipoParrafo(f);
	}

	public TrTipoParrafo[] obtenerTiposParrafo(ClausulaWhere where, ClausulaOrderBy orderBy) throws TrException {
		List<TrTipoParrafo> filas = new ArrayList<TrTipoParrafo>();
		for (Map<String, String> f : definiciones.filas("tiposParrafo")) {
			filas.add(tipoParrafo(f));
		}
		return resultado(filas, where, orderBy, TrTipoParrafo.class);
	}

	public TrParrafo[] obtenerParrafosDocumento(TpoPK refDocExp, ClausulaWhere where, ClausulaOrderBy orderBy) throws TrException {
		documento(refDocExp);
		return resultado(parrafosDe(refDocExp), where, orderBy, TrParrafo.class);
	}

	/**
	 * Anade los parrafos al documento con el orden que traen; sus referencias nuevas quedan en los
	 * objetos recibidos.
	 */
	public void incorporarParrafosDocumento(TpoPK refDocExp, TrParrafo[] nuevos) throws TrException {
		documento(refDocExp);
		exigir(nuevos != null, "Faltan los parrafos");
		for (TrParrafo p : nuevos) {
			TrParrafo c = AlmacenTrewa.copia(p);
			c.setTIPOPARRAFO(completarTipoParrafo(c.getTIPOPARRAFO()));
			if (c.getEDITABLE() == null) {
				c.setEDITABLE("S");
			}
			p.setREFPARRDOC(guardarParrafo(refDocExp, c));
		}
		regenerarFichero(refDocExp);
	}

	public void modificarParrafoDocumento(TrParrafo parrafo) throws TrException {
		FilaParrafo f = filaParrafo(parrafo.getREFPARRDOC());
		f.parrafo = AlmacenTrewa.copia(parrafo);
		f.parrafo.setTIPOPARRAFO(completarTipoParrafo(parrafo.getTIPOPARRAFO()));
		parrafos().put(clave(parrafo.getREFPARRDOC()), f);
		regenerarFichero(f.refDocExp);
	}

	public void modificarOrdenParrafoDocumento(TpoPK refParrafo, long orden) throws TrException {
		FilaParrafo f = filaParrafo(refParrafo);
		f.parrafo.setORDEN(orden);
		parrafos().put(clave(refParrafo), f);
		regenerarFichero(f.refDocExp);
	}

	public void eliminarParrafoDocumento(TpoPK refParrafo) throws TrException {
		FilaParrafo f = filaParrafo(refParrafo);
		parrafos().remove(clave(refParrafo));
		regenerarFichero(f.refDocExp);
	}

	public void intercambiarOrdenParrafosDocumento(TpoPK refParrafo1, TpoPK refParrafo2) throws TrException {
		FilaParrafo f1 = filaParrafo(refParrafo1);
		FilaParrafo f2 = filaParrafo(refParrafo2);
		exigir(iguales(f1.refDocExp, f2.refDocExp), "Los parrafos son de documentos distintos");
		long orden = f1.parrafo.getORDEN();
		f1.parrafo.setORDEN(f2.parrafo.getORDEN());
		f2.parrafo.setORDEN(orden);
		parrafos().put(clave(refParrafo1), f1);
		parrafos().put(clave(refParrafo2), f2);
		regenerarFichero(f1.refDocExp);
	}

	/**
	 * Inserta los parrafos del documento de origen en el de destino a partir del orden indicado;
	 * los parrafos del destino desde ese orden se desplazan detras.
	 */
	public void incluirDocumento(TpoPK refDocOrigen, TpoPK refDocDestino, long orden) throws TrException {
		documento(refDocDestino);
		documento(refDocOrigen);
		List<TrParrafo> origen = parrafosDe(refDocOrigen);
		exigir(!origen.isEmpty(), "El documento " + refDocOrigen + " no tiene parrafos");
		for (Map.Entry<String, FilaParrafo> e : new ArrayList<Map.Entry<String, FilaParrafo>>(parrafos().entrySet())) {
			if (iguales(e.getValue().refDocExp, refDocDestino) && e.getValue().parrafo.getORDEN() >= orden) {
				FilaParrafo c = AlmacenTrewa.copia(e.getValue());
				c.parrafo.setORDEN(c.parrafo.getORDEN() + origen.size());
				parrafos().put(e.getKey(), c);
			}
		}
		long n = orden;
		for (TrParrafo p : origen) {
			p.setORDEN(n++);
			guardarParrafo(refDocDestino, p);
		}
		regenerarFichero(refDocDestino);
	}

	// ---------------------------------------------------------------- variables

	/**
	 * Texto del documento: sus parrafos o, si no tiene, su fichero cuando es de texto.
	 */
	private String textoDocumento(TpoPK refDocExp) {
		StringBuilder sb = new StringBuilder();
		for (TrParrafo p : parrafosDe(refDocExp)) {
			sb.append(p.getETIQUETA() == null ? "" : p.getETIQUETA()).append('\n');
			sb.append(p.getPARRAFO() == null ? "" : p.getPARRAFO()).append('\n');
		}
		Fichero f = ficheros().get(clave(refDocExp));
		if (sb.length() == 0 && f != null && esTexto(f.tipoMime)) {
			try {
				sb.append(new String(f.datos, "ISO-8859-1"));
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		} else if (sb.length() == 0 && f != null && f.tipoMime != null && f.tipoMime.contains("opendocument")) {
			// Documento OpenDocument: el texto esta en su content.xml
			try {
				ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(f.datos));
				for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
					if ("content.xml".equals(e.getName())) {
						sb.append(new String(leer(zip), "UTF-8"));
					}
				}
			} catch (Exception e) {
				// sin texto
			}
		}
		return sb.toString();
	}

	private static boolean esTexto(String tipoMime) {
		return tipoMime != null && (tipoMime.startsWith("text/") || tipoMime.contains("rtf"));
	}

	/**
	 * Variables del sistema que aparecen ($$NOMBRE$$) en el documento.
	 */
	public TrVariableDocExp[] obtenerVariablesDocumentoExp(TpoPK refDocExp, ClausulaWhere where, ClausulaOrderBy orderBy)
			throws TrException {
		TrDocumentoExpediente d = documento(refDocExp);
		Set<String> nombres = new LinkedHashSet<String>();
		Matcher m = VARIABLE.matcher(textoDocumento(refDocExp));
		while (m.find()) {
			nombres.add(m.group(1));
		}
		TpoPK refSistema = d.getTIPODOC().getSTMA() == null ? null : d.getTIPODOC().getSTMA().getREFSTMA();
		List<TrVariableDocExp> filas = new ArrayList<TrVariableDocExp>();
		for (String nombre : nombres) {
			for (Map<String, String> f : definiciones.filas("variables", "nombre", nombre)) {
				if (vacia(refSistema) || f.get("sistema") == null || DefinicionesTrewa.igual(f.get("sistema"), refSistema)) {
					TrVariableDocExp v = new TrVariableDocExp();
					v.setNOMBRE(nombre);
					v.setREFVARIABLE(DefinicionesTrewa.pk(f.get("ref")));
					filas.add(v);
					break;
				}
			}
		}
		return resultado(filas, where, orderBy, TrVariableDocExp.class);
	}

	/**
	 * Sustituye las variables de los documentos (y de sus hermanos si multiple) por su valor: en los
	 * parrafos o en el fichero de texto. Las variables sin valor se dejan.
	 */
	public void sustituirVariablesDocumento(TpoPK[] refDocumentos, boolean multiple) throws TrException {
		exigir(refDocumentos != null, "Faltan los documentos");
		List<TpoPK> refs = new ArrayList<TpoPK>();
		for (TpoPK ref : refDocumentos) {
			refs.add(ref);
			if (multiple) {
				for (TrDocumentoExpediente h : hermanos(documento(ref))) {
					refs.add(h.getREFDOCEXP());
				}
			}
		}
		for (TpoPK ref : refs) {
			TrVariableDocExp[] vars = obtenerVariablesDocumentoExp(ref, null, null);
			if (vars == null) {
				continue;
			}
			Map<String, String> valores = new HashMap<String, String>();
			for (TrVariableDocExp v : vars) {
				String valor = obtenerValorVariable(v.getREFVARIABLE(), ref);
				if (valor != null && !valor.startsWith("##")) {
					valores.put(v.getNOMBRE(), valor);
				}
			}
			List<TrParrafo> ps = parrafosDe(ref);
			if (!ps.isEmpty()) {
				for (Map.Entry<String, FilaParrafo> e : new ArrayList<Map.Entry<String, FilaParrafo>>(parrafos().entrySet())) {
					if (iguales(e.getValue().refDocExp, ref)) {
						FilaParrafo c = AlmacenTrewa.copia(e.getValue());
						c.parrafo.setPARRAFO(sustituir(c.parrafo.getPARRAFO(), valores));
						parrafos().put(e.getKey(), c);
					}
				}
				regenerarFichero(ref);
			} else {
				Fichero f = AlmacenTrewa.copia(ficheros().get(clave(ref)));
				if (f != null && esTexto(f.tipoMime)) {
					f.datos = sustituir(f.datos, valores);
					ficheros().put(clave(ref), f);
				}
			}
		}
	}

	// ---------------------------------------------------------------- PDF

	/**
	 * Fija para el documento la configuracion de la generacion de PDF de su sistema.
	 */
	public void establecerConfiguracionGeneracionPdf(TpoPK refDocExp) throws TrException {
		TrDocumentoExpediente d = documento(refDocExp);
		TpoPK refSistema = d.getTIPODOC().getSTMA() == null ? null : d.getTIPODOC().getSTMA().getREFSTMA();
		Map<String, String> f = definiciones.fila("configuracionPdf", "sistema", refSistema);
		exigir(f != null, "El sistema " + refSistema + " no tiene configuracion de generacion de PDF");
		configuracionesPdf.put(clave(refDocExp), GeneradorPdfDocumentos.configuracion(f));
	}

	/**
	 * PDF de los documentos (uno tras otro): sus parrafos, o el texto de su fichero si no tienen.
	 *
	 * @param borrador marca las paginas como borrador
	 * @param pieFirma anade el pie con las firmas de cada documento
	 * @param modoPie T: el texto de cada firma; otro valor: "Fdo.:" con el puesto y la fecha
	 */
	public byte[] generarDocumentoPDF(TpoPK[] refDocumentos, boolean borrador, boolean pieFirma, String modoPie)
			throws TrException {
		exigir(refDocumentos != null && refDocumentos.length > 0, "Faltan los documentos");
		List<GeneradorPdfDocumentos.Seccion> secciones = new ArrayList<GeneradorPdfDocumentos.Seccion>();
		TrDocumentoExpediente primero = null;
		for (TpoPK ref : refDocumentos) {
			TrDocumentoExpediente d = documento(ref);
			primero = primero == null ? d : primero;
			GeneradorPdfDocumentos.Seccion s = new GeneradorPdfDocumentos.Seccion();
			s.parrafos.addAll(parrafosDe(ref));
			if (s.parrafos.isEmpty() && !"P".equals(d.getMODOGEN())) {
				Fichero f = ficheros().get(clave(ref));
				exigir(f != null && esTexto(f.tipoMime), "El documento " + ref + " no tiene texto del que generar el PDF");
				String texto = textoDocumento(ref);
				if (f.tipoMime.contains("rtf")) {
					texto = GeneradorPdfDocumentos.textoRtf(texto);
				}
				s.lineas.addAll(Arrays.asList(texto.split("\r?\n")));
			}
			for (FilaFirma f : firmasDe(ref)) {
				s.firmas.add(f.firma);
			}
			secciones.add(s);
		}
		try {
			return GeneradorPdfDocumentos.generar(configuracionPdf(primero), secciones, borrador, pieFirma, modoPie);
		} catch (DocumentException e) {
			throw new TrException("Error generando el PDF: " + e.getMessage());
		}
	}

	/**
	 * Vuelve a generar el fichero PDF de un documento por parrafos, sin el pie de firmas.
	 */
	private void regenerarFichero(TpoPK refDocExp) throws TrException {
		TrDocumentoExpediente d = documento(refDocExp);
		if (!"P".equals(d.getMODOGEN())) {
			return;
		}
		Fichero f = new Fichero();
		f.datos = generarDocumentoPDF(new TpoPK[] { refDocExp }, false, false, null);
		f.nombre = "DOC_" + clave(refDocExp) + ".pdf";
		f.tipoMime = "application/pdf";
		guardarFichero(d, f);
	}
}
