// Stand-in for the trewa workflow engine API: the user-interface API (session, users, cases, phases, transitions, tasks, deadlines).
package trewa.bd.trapi.trapiui;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import trewa.bd.sql.ClausulaExclusion;
import trewa.bd.sql.ClausulaOrderBy;
import trewa.bd.sql.ClausulaWhere;
import trewa.bd.sql.OperadorOrderBy;
import trewa.bd.sql.OperadorWhere;
import trewa.bd.tpo.TpoBoolean;
import trewa.bd.tpo.TpoDate;
import trewa.bd.tpo.TpoPK;
import trewa.bd.tpo.TpoString;
import trewa.bd.trapi.trapiui.RegistrosTrewa.CaducidadExpediente;
import trewa.bd.trapi.trapiui.RegistrosTrewa.FaseExpediente;
import trewa.bd.trapi.trapiui.RegistrosTrewa.Mensaje;
import trewa.bd.trapi.trapiui.RegistrosTrewa.ModificacionCaducidad;
import trewa.bd.trapi.trapiui.RegistrosTrewa.RelacionExpediente;
import trewa.bd.trapi.trapiui.RegistrosTrewa.TareaExpediente;
import trewa.bd.trapi.trapiui.RegistrosTrewa.Tramite;
import trewa.bd.trapi.trapiui.RegistrosTrewa.UsuarioAsignado;
import trewa.bd.trapi.trapiui.tpo.TrAccionTransicion;
import trewa.bd.trapi.trapiui.tpo.TrCaducidad;
import trewa.bd.trapi.trapiui.tpo.TrCaducidadExpediente;
import trewa.bd.trapi.trapiui.tpo.TrComponente;
import trewa.bd.trapi.trapiui.tpo.TrCondicionAccionAviso;
import trewa.bd.trapi.trapiui.tpo.TrCondicionTransicion;
import trewa.bd.trapi.trapiui.tpo.TrConstanteGn;
import trewa.bd.trapi.trapiui.tpo.TrDatoComponente;
import trewa.bd.trapi.trapiui.tpo.TrDefProcedimiento;
import trewa.bd.trapi.trapiui.tpo.TrDocumentoExpediente;
import trewa.bd.trapi.trapiui.tpo.TrEmpleado;
import trewa.bd.trapi.trapiui.tpo.TrEvolucionExpediente;
import trewa.bd.trapi.trapiui.tpo.TrExpediente;
import trewa.bd.trapi.trapiui.tpo.TrExpedienteCaducado;
import trewa.bd.trapi.trapiui.tpo.TrExplorador;
import trewa.bd.trapi.trapiui.tpo.TrFase;
import trewa.bd.trapi.trapiui.tpo.TrFaseActualExpediente;
import trewa.bd.trapi.trapiui.tpo.TrMensaje;
import trewa.bd.trapi.trapiui.tpo.TrMensajeCondicionAccion;
import trewa.bd.trapi.trapiui.tpo.TrModificacionCaducidadExpediente;
import trewa.bd.trapi.trapiui.tpo.TrOrganismo;
import trewa.bd.trapi.trapiui.tpo.TrPerfilUsuario;
import trewa.bd.trapi.trapiui.tpo.TrRelacionExpediente;
import trewa.bd.trapi.trapiui.tpo.TrSistema;
import trewa.bd.trapi.trapiui.tpo.TrTareaExpediente;
import trewa.bd.trapi.trapiui.tpo.TrTareaPermitida;
import trewa.bd.trapi.trapiui.tpo.TrTipoExpediente;
import trewa.bd.trapi.trapiui.tpo.TrTransicion;
import trewa.bd.trapi.trapiui.tpo.TrTransicionDefProcedimiento;
import trewa.bd.trapi.trapiui.tpo.TrUsuario;
import trewa.bd.trapi.trapiui.tpo.TrUsuarioAsignado;
import trewa.bd.trapi.trapiui.tpo.TrVariable;
import trewa.bd.trapi.trapiui.tpo.TrVersionDefProcedimiento;
import trewa.exception.TrException;
import trewa.util.LanzadorClase;
import trewa.util.ParametroMetodo;

/**
 * API de usuario del motor de tramitacion. Cada objeto es una sesion de un usuario con el almacen de un
 * perfil de conexion: las definiciones salen del fichero de datos y los expedientes, sus fases, tramites,
 * tareas, caducidades, usuarios asignados y mensajes se guardan en el almacen.
 * Con el autocommit desactivado los cambios se pueden deshacer con {@link #rollback()}.
 */
public class TrAPIUI extends TrAPIUIDocumentos {

	private static final String MENSAJE_ERROR = "E";
	private static final String MENSAJE_AVISO = "W";

	private final DefinicionesTrewa def;

	private String usuario;
	private TpoPK refSistema;
	private boolean autoCommit = true;
	private boolean conexionFija;
	private boolean conexion = true;
	private AlmacenTrewa.Diario diario;

	TrAPIUI(AlmacenTrewa almacen, TpoPK refSistema) {
		super(almacen);
		this.def = new DefinicionesTrewa(almacen);
		this.refSistema = refSistema;
	}

	protected String usuarioActual() {
		return usuario;
	}

	// =========================================================================== sesion

	public void setAutoCommit(boolean autoCommit) {
		if (autoCommit && !this.autoCommit) {
			confirmar();
			almacen.cerrarDiario(diario);
			diario = null;
		} else if (!autoCommit && this.autoCommit) {
			diario = almacen.abrirDiario();
		}
		this.autoCommit = autoCommit;
	}

	public boolean getAutoCommit() {
		return autoCommit;
	}

	public boolean commit() {
		confirmar();
		return true;
	}

	public boolean rollback() {
		if (diario != null) {
			diario.deshacer();
		}
		return true;
	}

	private void confirmar() {
		if (diario != null) {
			diario.confirmar();
		}
	}

	/**
	 * Cierra la sesion; los cambios pendientes quedan confirmados.
	 */
	public void cerrarSesion() {
		confirmar();
		if (diario != null) {
			almacen.cerrarDiario(diario);
			diario = null;
		}
		autoCommit = true;
		conexion = false;
	}

	public boolean hayConexion() {
		return conexion;
	}

	public void establecerConexionFija(boolean conexionFija) {
		this.conexionFija = conexionFija;
	}

	public void setConexionFija(boolean conexionFija) {
		this.conexionFija = conexionFija;
	}

	/**
	 * Antes de cambiar el almacen: los cambios de este hilo se anotan en el diario de la sesion.
	 */
	private void empezarCambio() throws TrException {
		if (!conexion) {
			throw new TrException("La sesion con el tramitador esta cerrada");
		}
		almacen.usarDiario(diario);
	}

	public void establecerUsuarioSistema(String codUsuario) throws TrException {
		Map<String, String> f = def.fila("usuarios", "codigo", codUsuario);
		if (f == null) {
			throw new TrException("El usuario " + codUsuario + " no existe en el tramitador");
		}
		this.usuario = f.get("codigo");
	}

	public String obtenerUsuarioSistema(TpoString codUsuario) {
		if (codUsuario != null) {
			codUsuario.setStrVal(usuario);
		}
		return usuario;
	}

	/**
	 * Establece el usuario (si se indica) y el sistema, por su codigo o por su referencia.
	 */
	public void establecerConfiguracionSistema(String codUsuario, String codSistema, TpoPK refSistema)
			throws TrException {
		if (codUsuario != null) {
			establecerUsuarioSistema(codUsuario);
		}
		TrSistema sistema = null;
		if (!DefinicionesTrewa.vacia(refSistema)) {
			sistema = def.sistema(refSistema);
		} else if (codSistema != null) {
			sistema = def.sistemaPorCodigo(codSistema);
		} else {
			return;
		}
		if (sistema == null) {
			throw new TrException("El sistema " + (codSistema != null ? codSistema : refSistema) + " no existe");
		}
		this.refSistema = sistema.getREFSTMA();
	}

	public TrSistema obtenerSistemaEstablecido() throws TrException {
		TrSistema sistema = DefinicionesTrewa.vacia(refSistema) ? null : def.sistema(refSistema);
		if (sistema == null) {
			throw new TrException("No hay ningun sistema establecido");
		}
		return sistema;
	}

	private String usuarioObligatorio() throws TrException {
		if (usuario == null) {
			throw new TrException("No se ha establecido el usuario del sistema");
		}
		return usuario;
	}

	// =========================================================================== usuarios y organizacion

	public TrUsuario[] obtenerUsuarios(String codUsuario, ClausulaWhere where, ClausulaOrderBy orderBy)
			throws TrException {
		List<TrUsuario> res = new ArrayList<TrUsuario>();
		for (Map<String, String> f : def.filas("usuarios", "codigo", codUsuario)) {
			res.add(def.usuario(f));
		}
		return DefinicionesTrewa.seleccionar(res, where, orderBy, TrUsuario.class);
	}

	public TrPerfilUsuario[] obtenerPerfilesUsuario(String codUsuario, ClausulaWhere where, ClausulaOrderBy orderBy)
			throws TrException {
		List<TrPerfilUsuario> res = new ArrayList<TrPerfilUsuario>();
		for (Map<String, String> pu : def.filas("perfilesUsuario", "usuario", codUsuario)) {
			Map<String, String> p = def.fila("perfiles", pu.get("perfil"));
			if (p != null) {
				res.add(def.perfil(p));
			}
		}
		return DefinicionesTrewa.seleccionar(res, where, orderBy, TrPerfilUsuario.class);
	}

	public TrPerfilUsuario[] obtenerPerfiles(TpoPK refSistema, ClausulaWhere where, ClausulaOrderBy orderBy)
			throws TrException {
		List<TrPerfilUsuario> res = new ArrayList<TrPerfilUsuario>();
		for (Map<String, String> p : def.filas("perfiles", "sistema", vacio(refSistema))) {
			res.add(def.perfil(p));
		}
		return DefinicionesTrewa.seleccionar(res, where, orderBy, TrPerfilUsuario.class);
	}

	public TrEmpleado[] obtenerEmpleados(String codUsuario, TpoPK refOrganismo, String codPtoTrabajo,
			ClausulaWhere where, ClausulaOrderBy orderBy) throws TrException {
		List<TrEmpleado> res = new ArrayList<TrEmpleado>();
		for (Map<String, String> f : def.filas("empleados")) {
			if ((codUsuario == null || codUsuario.equals(f.get("usuario")))
					&& (DefinicionesTrewa.vacia(refOrganismo) || DefinicionesTrewa.igual(f.get("organismo"), refOrganismo))
					&& (codPtoTrabajo == null || codPtoTrabajo.equals(f.get("puesto")))) {
				res.add(def.empleado(f));
			}
		}
		return DefinicionesTrewa.seleccionar(res, where, orderBy, TrEmpleado.class);
	}

	public TrOrganismo[] obtenerOrganismos(TpoPK refOrganismo, ClausulaWhere where, ClausulaOrderBy orderBy)
			throws TrException {
		List<TrOrganismo> res = new ArrayList<TrOrganismo>();
		for (Map<String, String> f : def.filas("organismos", "ref", vacio(refOrganismo))) {
			res.add(def.organismo(f));
		}
		return DefinicionesTrewa.seleccionar(res, where, orderBy, TrOrganismo.class);
	}

	public TrSistema[] obtenerSistemas(TpoPK refSistema, ClausulaWhere where, ClausulaOrderBy orderBy)
			throws TrException {
		List<TrSistema> res = new ArrayList<TrSistema>();
		for (Map<String, String> f : def.filas("sistemas", "ref", vacio(refSistema))) {
			res.add(def.sistema(f));
		}
		return DefinicionesTrewa.seleccionar(res, where, orderBy, TrSistema.class);
	}

	// =========================================================================== definiciones de procedimientos

	public TrDefProcedimiento[] obtenerDefProcedimientosDefinidos(TpoPK refSistema, ClausulaWhere where,
			ClausulaOrderBy orderBy) throws TrException {
		List<TrDefProcedimiento> res = new ArrayList<TrDefProcedimiento>();
		for (Map<String, String> f : def.filas("procedimientos", "sistema", vacio(refSistema))) {
			res.add(def.defProcedimiento(f));
		}
		return DefinicionesTrewa.seleccionar(res, where, orderBy, TrDefProcedimiento.class);
	}

	public TrVersionDefProcedimiento[] obtenerVersionesDefProcedimiento(TpoPK refTipoExpediente, ClausulaWhere where,
			ClausulaOrderBy orderBy) throws TrException {
		List<TrVersionDefProcedimiento> res = new ArrayList<TrVersionDefProcedimiento>();
		for (Map<String, String> f : def.filas("procedimientos", "tipoExpediente", vacio(refTipoExpediente))) {
			TrVersionDefProcedimiento v = new TrVersionDefProcedimiento();
			v.setDEFPROC(def.defProcedimiento(f));
			v.setTIPOEXP(def.tipoExpediente(f.get("tipoExpediente")));
			res.add(v);
		}
		return DefinicionesTrewa.seleccionar(res, where, orderBy, TrVersionDefProcedimiento.class);
	}

	public TrTipoExpediente[] obtenerTiposExpediente(TpoPK refSistema, ClausulaWhere where, ClausulaOrderBy orderBy)
			throws TrException {
		List<TrTipoExpediente> res = new ArrayList<TrTipoExpediente>();
		for (Map<String, String> f : def.filas("tiposExpediente", "sistema", vacio(refSistema))) {
			res.add(def.tipoExpediente(f));
		}
		return DefinicionesTrewa.seleccionar(res, where, orderBy, TrTipoExpediente.class);
	}

	public TrFase[] obtenerDatosFase(TpoPK refFase, ClausulaWhere where, ClausulaOrderBy orderBy) throws TrException {
		List<TrFase> res = new ArrayList<TrFase>();
		for (Map<String, String> f : def.filas("fases", "ref", vacio(refFase))) {
			res.add(def.fase(f));
		}
		return DefinicionesTrewa.seleccionar(res, where, orderBy, TrFase.class);
	}

	public TrTransicion[] obtenerDatosTransicion(TpoPK refTransicion, ClausulaWhere where, ClausulaOrderBy orderBy)
			throws TrException {
		List<TrTransicion> res = new ArrayList<TrTransicion>();
		for (Map<String, String> f : def.filas("transiciones", "ref", vacio(refTransicion))) {
			res.add(def.transicion(f));
		}
		return DefinicionesTrewa.seleccionar(res, where, orderBy, TrTransicion.class);
	}

	public TrTransicionDefProcedimiento[] obtenerTransicionesDefProcedimiento(TpoPK refDefProc, ClausulaWhere where,
			ClausulaOrderBy orderBy) throws TrException {
		List<TrTransicionDefProcedimiento> res = new ArrayList<TrTransicionDefProcedimiento>();
		for (Map<String, String> f : def.filas("transiciones", "procedimiento", vacio(refDefProc))) {
			TrTransicionDefProcedimiento t = new TrTransicionDefProcedimiento();
			t.setREFDEFPROCREUT(DefinicionesTrewa.pk(f.get("procedimiento")));
			t.setDEFPROC(def.defProcedimiento(f.get("procedimiento")));
			t.setTRANSICION(def.transicion(f));
			res.add(t);
		}
		return DefinicionesTrewa.seleccionar(res, where, orderBy, TrTransicionDefProcedimiento.class);
	}

	public TrFase[] obtenerFasesFinTransicion(TpoPK refTransicion, TpoPK refDefProc, ClausulaWhere where,
			ClausulaOrderBy orderBy) throws TrException {
		List<TrFase> res = new ArrayList<TrFase>();
		Map<String, String> t = transicionDefinida(refTransicion, refDefProc);
		TrFase fase = def.fase(t.get("faseFin"));
		if (fase != null) {
			res.add(fase);
		}
		return DefinicionesTrewa.seleccionar(res, where, orderBy, TrFase.class);
	}

	/**
	 * Transiciones que se pueden tramitar desde una fase (tipo T) o para iniciar el expediente (tipo S,
	 * sin fase). Con soloVisibles y un expediente, se quitan las que no cumplen sus condiciones de
	 * visualizacion.
	 */
	public TrTransicion[] obtenerTransicionesPermitidas(TpoPK refFase, TpoPK refDefProc, TpoPK refExpediente,
			TpoPK refFaseActual, String tipo, boolean soloVisibles, ClausulaWhere where, ClausulaOrderBy orderBy)
			throws TrException {
		List<TrTransicion> res = new ArrayList<TrTransicion>();
		for (Map<String, String> f : def.filas("transiciones", "procedimiento", vacio(refDefProc))) {
			if (tipo != null && !tipo.equals(f.get("tipo"))) {
				continue;
			}
			String faseIni = f.get("faseIni");
			if (DefinicionesTrewa.vacia(refFase) ? faseIni != null : !DefinicionesTrewa.igual(faseIni, refFase)) {
				continue;
			}
			if (soloVisibles && !DefinicionesTrewa.vacia(refExpediente)
					&& !evaluar(condicionesTransicion(f.get("ref"), "V"), refExpediente.getPkVal().longValue(), null,
							Long.valueOf(f.get("ref")), new ArrayList<TrMensajeCondicionAccion>())) {
				continue;
			}
			res.add(def.transicion(f));
		}
		return ordenadas(DefinicionesTrewa.seleccionar(res, where, orderBy, TrTransicion.class), orderBy);
	}

	/**
	 * Eventos del procedimiento: transiciones del tipo indicado sin fase de origen. Con un expediente y
	 * soloPosibles se quitan las que ya se tramitaron su numero maximo de veces o no son visibles.
	 */
	public TrTransicion[] obtenerEventosPosibles(TpoPK refDefProc, TpoPK refExpediente, TpoPK refFaseActual,
			String tipo, boolean soloPosibles, ClausulaWhere where, ClausulaOrderBy orderBy) throws TrException {
		List<TrTransicion> res = new ArrayList<TrTransicion>();
		for (Map<String, String> f : def.filas("transiciones", "procedimiento", vacio(refDefProc))) {
			if (f.get("faseIni") != null || (tipo != null && !tipo.equals(f.get("tipo")))) {
				continue;
			}
			if (soloPosibles && !DefinicionesTrewa.vacia(refExpediente)) {
				long refExp = refExpediente.getPkVal().longValue();
				Integer max = DefinicionesTrewa.entero(f.get("numMax"));
				if (max != null && vecesTramitada(refExp, Long.parseLong(f.get("ref"))) >= max.intValue()) {
					continue;
				}
				if (!evaluar(condicionesTransicion(f.get("ref"), "V"), refExp, null, Long.valueOf(f.get("ref")),
						new ArrayList<TrMensajeCondicionAccion>())) {
					continue;
				}
			}
			res.add(def.transicion(f));
		}
		return ordenadas(DefinicionesTrewa.seleccionar(res, where, orderBy, TrTransicion.class), orderBy);
	}

	private static TrTransicion[] ordenadas(TrTransicion[] transiciones, ClausulaOrderBy orderBy) {
		if (orderBy == null) {
			List<TrTransicion> lista = new ArrayList<TrTransicion>(java.util.Arrays.asList(transiciones));
			ClausulaOrderBy porOrden = new ClausulaOrderBy();
			porOrden.addExpresion("ORDEN", OperadorOrderBy.ASCENDENTE);
			porOrden.ordenar(lista);
			return lista.toArray(new TrTransicion[lista.size()]);
		}
		return transiciones;
	}

	public TrCondicionTransicion[] obtenerCondicionesTransicion(TpoPK refDefProc, TpoPK refTransicion,
			ClausulaWhere where, ClausulaOrderBy orderBy) throws TrException {
		transicionDefinida(refTransicion, refDefProc);
		List<TrCondicionTransicion> res = new ArrayList<TrCondicionTransicion>();
		for (Map<String, String> f : def.filas("condicionesTransicion", "transicion", refTransicion)) {
			TrCondicionTransicion c = new TrCondicionTransicion();
			c.setCOMPROBAR(f.get("comprobar"));
			c.setDESCRIPCION(f.get("descripcion"));
			res.add(c);
		}
		return DefinicionesTrewa.seleccionar(res, where, orderBy, TrCondicionTransicion.class);
	}

	public TrAccionTransicion[] obtenerAccionesTransicion(TpoPK refDefProc, TpoPK refTransicion, ClausulaWhere where,
			ClausulaOrderBy orderBy) throws TrException {
		transicionDefinida(refTransicion, refDefProc);
		List<TrAccionTransicion> res = new ArrayList<TrAccionTransicion>();
		for (Map<String, String> f : accionesTransicion(refTransicion.toString())) {
			TrAccionTransicion a = new TrAccionTransicion();
			a.setDESCRIPCION(f.get("descripcion"));
			res.add(a);
		}
		return DefinicionesTrewa.seleccionar(res, where, orderBy, TrAccionTransicion.class);
	}

	/**
	 * Condiciones (tipo C) de un objeto del procedimiento; el objeto O es una tarea de fase.
	 */
	public TrCondicionAccionAviso[] obtenerCondicionesAccionesAvisos(TpoPK refDefProc, TpoPK refObjeto,
			String tipoObjeto, String tipo, ClausulaWhere where, ClausulaOrderBy orderBy) throws TrException {
		List<TrCondicionAccionAviso> res = new ArrayList<TrCondicionAccionAviso>();
		if ("O".equals(tipoObjeto) && (tipo == null || "C".equals(tipo))) {
			for (Map<String, String> f : def.filas("condicionesTarea", "tareaFase", refObjeto)) {
				TrCondicionAccionAviso c = new TrCondicionAccionAviso();
				c.setCOMPROBAR(f.get("comprobar"));
				res.add(c);
			}
		}
		return DefinicionesTrewa.seleccionar(res, where, orderBy, TrCondicionAccionAviso.class);
	}

	public TrMensajeCondicionAccion[] evaluarCondicionesTransicion(TpoPK refExpediente, TpoPK refTransicion,
			TpoPK refDefProc, String tipo, TpoBoolean resultado, TpoDate fecha) throws TrException {
		return evaluarCondicionesTransicion(refExpediente, refTransicion, refDefProc, null, tipo, resultado, fecha);
	}

	/**
	 * Version 2.1: las condiciones se evaluan en el paso del expediente por la fase indicado (su
	 * refexpxfas).
	 */
	public TrMensajeCondicionAccion[] evaluarCondicionesTransicion(TpoPK refExpediente, TpoPK refTransicion,
			TpoPK refDefProc, TpoPK refFaseExpediente, String tipo, TpoBoolean resultado, TpoDate fecha) throws TrException {
		Map<String, String> t = transicionDefinida(refTransicion, refDefProc);
		long refExp = expedienteExistente(refExpediente);
		List<TrMensajeCondicionAccion> mensajes = new ArrayList<TrMensajeCondicionAccion>();
		boolean cumple = evaluar(condicionesTransicion(t.get("ref"), tipo), refExp, pasoPorFase(refExp, refFaseExpediente),
				Long.valueOf(t.get("ref")), mensajes);
		if (resultado != null) {
			resultado.setBVal(cumple);
		}
		return mensajes.toArray(new TrMensajeCondicionAccion[mensajes.size()]);
	}

	public TrMensajeCondicionAccion[] evaluarCondicionesOtrasTareas(TpoPK refExpediente, TpoPK refTareaFase,
			TpoPK refDefProc, String tipo, TpoBoolean resultado, TpoDate fecha) throws TrException {
		return evaluarCondicionesOtrasTareas(refExpediente, refTareaFase, refDefProc, null, tipo, resultado, fecha);
	}

	/** Version 2.1: en el paso del expediente por la fase indicado. */
	public TrMensajeCondicionAccion[] evaluarCondicionesOtrasTareas(TpoPK refExpediente, TpoPK refTareaFase,
			TpoPK refDefProc, TpoPK refFaseExpediente, String tipo, TpoBoolean resultado, TpoDate fecha) throws TrException {
		long refExp = expedienteExistente(refExpediente);
		List<Map<String, String>> condiciones = new ArrayList<Map<String, String>>();
		for (Map<String, String> f : def.filas("condicionesTarea", "tareaFase", refTareaFase)) {
			if (tipo == null || tipo.equals(f.get("comprobar"))) {
				condiciones.add(f);
			}
		}
		List<TrMensajeCondicionAccion> mensajes = new ArrayList<TrMensajeCondicionAccion>();
		boolean cumple = evaluar(condiciones, refExp, pasoPorFase(refExp, refFaseExpediente), null, mensajes);
		if (resultado != null) {
			resultado.setBVal(cumple);
		}
		return mensajes.toArray(new TrMensajeCondicionAccion[mensajes.size()]);
	}

	private Map<String, String> transicionDefinida(TpoPK refTransicion, TpoPK refDefProc) throws TrException {
		Map<String, String> t = DefinicionesTrewa.vacia(refTransicion) ? null : def.fila("transiciones", refTransicion);
		if (t == null || (!DefinicionesTrewa.vacia(refDefProc) && !DefinicionesTrewa.igual(t.get("procedimiento"), refDefProc))) {
			throw new TrException("La transicion " + refTransicion + " no existe en el procedimiento " + refDefProc);
		}
		return t;
	}

	/** Paso del expediente por una fase (refexpxfas de la version 2.1), o null si no se indica. */
	private Long pasoPorFase(long refExp, TpoPK refFaseExpediente) throws TrException {
		if (DefinicionesTrewa.vacia(refFaseExpediente)) {
			return null;
		}
		FaseExpediente f = faseExpediente(refFaseExpediente.getPkVal().longValue());
		if (f == null || f.refExp != refExp) {
			throw new TrException("La fase " + refFaseExpediente + " no es del expediente " + refExp);
		}
		return Long.valueOf(f.ref);
	}

	private List<Map<String, String>> condicionesTransicion(String refTransicion, String comprobar) {
		List<Map<String, String>> res = new ArrayList<Map<String, String>>();
		for (Map<String, String> f : def.filas("condicionesTransicion", "transicion", refTransicion)) {
			if (comprobar == null || comprobar.equals(f.get("comprobar"))) {
				res.add(f);
			}
		}
		return res;
	}

	private List<Map<String, String>> accionesTransicion(String refTransicion) {
		List<Map<String, String>> res = new ArrayList<Map<String, String>>(
				def.filas("accionesTransicion", "transicion", refTransicion));
		java.util.Collections.sort(res, new java.util.Comparator<Map<String, String>>() {
			public int compare(Map<String, String> a, Map<String, String> b) {
				return Integer.valueOf(valorEntero(a.get("orden"))).compareTo(Integer.valueOf(valorEntero(b.get("orden"))));
			}
		});
		return res;
	}

	private static int valorEntero(String valor) {
		Integer i = DefinicionesTrewa.entero(valor);
		return i == null ? 0 : i.intValue();
	}

	/**
	 * Evalua las condiciones; las que no se cumplen anaden su mensaje. Se cumplen todas si no falla
	 * ninguna de tipo error.
	 */
	private boolean evaluar(List<Map<String, String>> condiciones, long refExp, Long refFaseExp, Long refTransicion,
			List<TrMensajeCondicionAccion> mensajes) throws TrException {
		boolean cumple = true;
		for (Map<String, String> c : condiciones) {
			String detalle = null;
			boolean ok;
			try {
				ok = cumpleCondicion(c, refExp, refFaseExp, refTransicion);
			} catch (TrException e) {
				ok = false;
				detalle = e.getMessage();
			}
			if (!ok) {
				String tipoMensaje = c.get("tipoMensaje") == null ? MENSAJE_ERROR : c.get("tipoMensaje");
				String texto = c.get("mensaje") == null ? c.get("descripcion") : c.get("mensaje");
				mensajes.add(mensaje(tipoMensaje, c.get("nombre"), c.get("descripcion"),
						detalle == null ? texto : texto + " (" + detalle + ")"));
				if (!MENSAJE_AVISO.equals(tipoMensaje)) {
					cumple = false;
				}
			}
		}
		return cumple;
	}

	private boolean cumpleCondicion(Map<String, String> c, long refExp, Long refFaseExp, Long refTransicion)
			throws TrException {
		String funcion = c.get("funcion");
		if (c.get("clase") != null) {
			return verdadero(ejecutarClase(c.get("clase"), c.get("metodo"), c.get("parametros"), refExp, refFaseExp,
					refTransicion));
		} else if ("SIN_TAREAS_INICIADAS".equals(funcion)) {
			for (TareaExpediente t : tareas(refExp)) {
				if ("I".equals(t.estado) && (refFaseExp == null ? faseActual(t.refFaseExp) : refFaseExp.longValue() == t.refFaseExp)) {
					return false;
				}
			}
			return true;
		} else if ("DATO".equals(funcion)) {
			String xml = expediente(refExp).getOTROSDATOS();
			String etiqueta = c.get("valor");
			if (xml == null || etiqueta == null) {
				return false;
			}
			int ini = xml.indexOf("<" + etiqueta + ">");
			int fin = xml.indexOf("</" + etiqueta + ">");
			return ini >= 0 && fin > ini && xml.substring(ini + etiqueta.length() + 2, fin).trim().length() > 0;
		}
		throw new TrException("Condicion " + c.get("nombre") + " sin funcion ni clase");
	}

	private static boolean verdadero(Object valor) {
		if (valor instanceof Boolean) {
			return ((Boolean) valor).booleanValue();
		} else if (valor instanceof Number) {
			return ((Number) valor).doubleValue() != 0;
		} else if (valor != null) {
			String s = valor.toString().trim();
			return s.length() > 0 && !"N".equalsIgnoreCase(s) && !"false".equalsIgnoreCase(s) && !"0".equals(s);
		}
		return false;
	}

	/**
	 * Ejecuta el metodo de una clase del procedimiento mediante LanzadorClase, con los parametros nombrados
	 * (P_EXP, P_FASE, P_TRANSICION, P_DEFPROC como Integer; P_USUARIO como texto).
	 */
	private Object ejecutarClase(String clase, String metodo, String parametros, long refExp, Long refFaseExp,
			Long refTransicion) throws TrException {
		List<ParametroMetodo> params = new ArrayList<ParametroMetodo>();
		if (parametros != null) {
			for (String nombre : parametros.split(",")) {
				params.add(parametro(nombre.trim(), refExp, refFaseExp, refTransicion, null));
			}
		}
		LanzadorClase lanzador = new LanzadorClase();
		lanzador.crearInstancia(clase, this, null);
		try {
			return lanzador.ejecutarMetodo(metodo, params.toArray(new ParametroMetodo[params.size()]));
		} finally {
			lanzador.eliminarInstancia();
		}
	}

	private ParametroMetodo parametro(String nombre, long refExp, Long refFaseExp, Long refTransicion, TpoPK refDocExp)
			throws TrException {
		if ("P_EXP".equals(nombre)) {
			return new ParametroMetodo(Integer.class, Integer.valueOf((int) refExp));
		} else if ("P_FASE".equals(nombre)) {
			FaseExpediente f = refFaseExp != null ? faseExpediente(refFaseExp.longValue()) : primeraFaseActual(refExp);
			return new ParametroMetodo(Integer.class, f == null ? null : Integer.valueOf((int) f.refFase));
		} else if ("P_TRANSICION".equals(nombre)) {
			return new ParametroMetodo(Integer.class, refTransicion == null ? null : Integer.valueOf(refTransicion.intValue()));
		} else if ("P_DEFPROC".equals(nombre)) {
			return new ParametroMetodo(Integer.class, Integer.valueOf(expediente(refExp).getDEFPROC().getREFDEFPROC().getPkVal().intValue()));
		} else if ("P_REF_DOC".equals(nombre)) {
			return new ParametroMetodo(Integer.class, DefinicionesTrewa.vacia(refDocExp) ? null : Integer.valueOf(refDocExp.getPkVal().intValue()));
		} else if ("P_USUARIO".equals(nombre)) {
			return new ParametroMetodo(String.class, usuario);
		}
		throw new TrException("Parametro " + nombre + " desconocido");
	}

	private static TrMensajeCondicionAccion mensaje(String tipo, String nombre, String descripcion, String texto) {
		TrMensajeCondicionAccion m = new TrMensajeCondicionAccion();
		m.setTIPO(tipo);
		m.setNOMBRE(nombre);
		m.setDESCRIPCION(descripcion);
		m.setMENSAJE(texto);
		return m;
	}

	// =========================================================================== expedientes

	public TrExpediente[] obtenerExpedientes(TpoPK refExpediente, ClausulaWhere where, ClausulaOrderBy orderBy)
			throws TrException {
		List<TrExpediente> res = new ArrayList<TrExpediente>();
		synchronized (almacen) {
			Map<String, TrExpediente> exps = almacen.mapa(RegistrosTrewa.EXPEDIENTES);
			if (DefinicionesTrewa.vacia(refExpediente)) {
				for (TrExpediente e : exps.values()) {
					res.add(AlmacenTrewa.copia(e));
				}
			} else if (exps.containsKey(DefinicionesTrewa.ref(refExpediente))) {
				res.add(AlmacenTrewa.copia(exps.get(DefinicionesTrewa.ref(refExpediente))));
			}
		}
		return DefinicionesTrewa.seleccionar(res, where, orderBy, TrExpediente.class);
	}

	public TpoPK crearExpediente(TpoPK refTipoExpediente, TpoPK refDefProc, TpoDate fechaAlta, String numExp,
			String titulo, String observaciones, TpoPK refOrganismo, TpoPK refOrganismoEnvia) throws TrException {
		return crearExpediente(refTipoExpediente, refDefProc, fechaAlta, numExp, titulo, observaciones, refOrganismo,
				refOrganismoEnvia, null);
	}

	/**
	 * Da de alta el expediente, sin fase: la primera fase la abre la transicion de inicio que se tramite.
	 */
	public TpoPK crearExpediente(TpoPK refTipoExpediente, TpoPK refDefProc, TpoDate fechaAlta, String numExp,
			String titulo, String observaciones, TpoPK refOrganismo, TpoPK refOrganismoEnvia, String urlWanda)
			throws TrException {
		empezarCambio();
		TrDefProcedimiento proc = DefinicionesTrewa.vacia(refDefProc) ? null : def.defProcedimiento(refDefProc);
		if (proc == null) {
			throw new TrException("El procedimiento " + refDefProc + " no existe");
		}
		Map<String, String> fp = def.fila("procedimientos", refDefProc);
		TrTipoExpediente tipo = def.tipoExpediente(DefinicionesTrewa.vacia(refTipoExpediente) ? fp.get("tipoExpediente")
				: refTipoExpediente.toString());
		if (tipo == null) {
			throw new TrException("El tipo de expediente " + refTipoExpediente + " no existe");
		}
		if (numExp == null || numExp.trim().length() == 0) {
			throw new TrException("El numero de expediente es obligatorio");
		}
		TrOrganismo organismo = organismoOpcional(refOrganismo);
		TrOrganismo organismoEnvia = organismoOpcional(refOrganismoEnvia);
		synchronized (almacen) {
			Map<String, TrExpediente> exps = almacen.mapa(RegistrosTrewa.EXPEDIENTES);
			for (TrExpediente e : exps.values()) {
				if (numExp.equals(e.getNUMEXP())) {
					throw new TrException("Ya existe un expediente con el numero " + numExp);
				}
			}
			TrExpediente exp = new TrExpediente();
			exp.setREFEXP(new TpoPK(almacen.siguienteId(RegistrosTrewa.EXPEDIENTES)));
			exp.setNUMEXP(numExp);
			exp.setTITULOEXP(titulo);
			exp.setOBSERVACIONES(observaciones);
			exp.setFECHAALTA(fechaOAhora(fechaAlta));
			exp.setDEFPROC(proc);
			exp.setSTMA(proc.getSTMA());
			exp.setTIPOEXP(tipo);
			exp.setORGANISMO(organismo);
			exp.setORGENVIA(organismoEnvia);
			exp.setURLWANDA(urlWanda);
			exps.put(DefinicionesTrewa.ref(exp.getREFEXP()), exp);
			return new TpoPK(exp.getREFEXP().getPkVal());
		}
	}

	private TrOrganismo organismoOpcional(TpoPK ref) throws TrException {
		if (DefinicionesTrewa.vacia(ref)) {
			return null;
		}
		TrOrganismo o = def.organismo(ref);
		if (o == null) {
			throw new TrException("El organismo " + ref + " no existe");
		}
		return o;
	}

	public void modificarDatosExpediente(TpoPK refExpediente, String numExp, String titulo, String observaciones,
			TpoPK refOrganismo, TpoPK refOrganismoEnvia, String urlWanda) throws TrException {
		empezarCambio();
		TrOrganismo organismo = organismoOpcional(refOrganismo);
		TrOrganismo organismoEnvia = organismoOpcional(refOrganismoEnvia);
		synchronized (almacen) {
			TrExpediente exp = AlmacenTrewa.copia(expediente(expedienteExistente(refExpediente)));
			if (numExp != null && !numExp.equals(exp.getNUMEXP())) {
				for (TrExpediente e : almacen.<TrExpediente> mapa(RegistrosTrewa.EXPEDIENTES).values()) {
					if (numExp.equals(e.getNUMEXP())) {
						throw new TrException("Ya existe un expediente con el numero " + numExp);
					}
				}
				exp.setNUMEXP(numExp);
			}
			exp.setTITULOEXP(titulo);
			exp.setOBSERVACIONES(observaciones);
			exp.setORGANISMO(organismo);
			exp.setORGENVIA(organismoEnvia);
			exp.setURLWANDA(urlWanda);
			guardar(exp);
		}
	}

	/**
	 * Cambia el procedimiento (y tipo) del expediente; si se indica una fase, las fases actuales se
	 * cierran y el expediente pasa a esa fase del nuevo procedimiento.
	 */
	public void modificarDefProcedimientoExpediente(TpoPK refExpediente, TpoPK refTipoExpediente, TpoPK refDefProc,
			TpoPK refFase, String observaciones) throws TrException {
		empezarCambio();
		TrDefProcedimiento proc = DefinicionesTrewa.vacia(refDefProc) ? null : def.defProcedimiento(refDefProc);
		if (proc == null) {
			throw new TrException("El procedimiento " + refDefProc + " no existe");
		}
		Map<String, String> fase = null;
		if (!DefinicionesTrewa.vacia(refFase)) {
			fase = def.fila("fases", refFase);
			if (fase == null || !DefinicionesTrewa.igual(fase.get("procedimiento"), refDefProc)) {
				throw new TrException("La fase " + refFase + " no es del procedimiento " + refDefProc);
			}
		}
		synchronized (almacen) {
			long refExp = expedienteExistente(refExpediente);
			TrExpediente exp = AlmacenTrewa.copia(expediente(refExp));
			exp.setDEFPROC(proc);
			exp.setSTMA(proc.getSTMA());
			TrTipoExpediente tipo = DefinicionesTrewa.vacia(refTipoExpediente) ? null : def.tipoExpediente(refTipoExpediente);
			if (tipo != null) {
				exp.setTIPOEXP(tipo);
			}
			guardar(exp);
			Timestamp ahora = ahora();
			for (FaseExpediente f : fases(refExp, true)) {
				FaseExpediente c = AlmacenTrewa.copia(f);
				if (fase != null) {
					c.fechaSalida = ahora;
				} else {
					c.refDefProc = proc.getREFDEFPROC().getPkVal().longValue();
				}
				almacen.mapa(RegistrosTrewa.FASES_EXPEDIENTE).put(String.valueOf(c.ref), c);
			}
			if (fase != null) {
				FaseExpediente nueva = new FaseExpediente();
				nueva.ref = almacen.siguienteId(RegistrosTrewa.FASES_EXPEDIENTE);
				nueva.refExp = refExp;
				nueva.refFase = Long.parseLong(fase.get("ref"));
				nueva.refDefProc = proc.getREFDEFPROC().getPkVal().longValue();
				nueva.fechaEntrada = ahora;
				nueva.usuario = usuario;
				nueva.observaciones = observaciones;
				almacen.mapa(RegistrosTrewa.FASES_EXPEDIENTE).put(String.valueOf(nueva.ref), nueva);
			}
		}
	}

	/**
	 * Borra el expediente con todo lo que el motor guarda de el.
	 */
	public void eliminarExpediente(TpoPK refExpediente) throws TrException {
		empezarCambio();
		synchronized (almacen) {
			long refExp = expedienteExistente(refExpediente);
			borrarDe(RegistrosTrewa.FASES_EXPEDIENTE, refExp);
			borrarDe(RegistrosTrewa.TRAMITES, refExp);
			borrarDe(RegistrosTrewa.TAREAS_EXPEDIENTE, refExp);
			borrarDe(RegistrosTrewa.USUARIOS_ASIGNADOS, refExp);
			borrarDe(RegistrosTrewa.RELACIONES_EXPEDIENTE, refExp);
			for (CaducidadExpediente c : caducidades(refExp)) {
				for (ModificacionCaducidad m : modificaciones(c.ref)) {
					almacen.mapa(RegistrosTrewa.MODIFICACIONES_CADUCIDAD).remove(String.valueOf(m.ref));
				}
				almacen.mapa(RegistrosTrewa.CADUCIDADES_EXPEDIENTE).remove(String.valueOf(c.ref));
			}
			for (Mensaje m : new ArrayList<Mensaje>(almacen.<Mensaje> mapa(RegistrosTrewa.MENSAJES).values())) {
				if (m.refExp != null && m.refExp.longValue() == refExp) {
					almacen.mapa(RegistrosTrewa.MENSAJES).remove(String.valueOf(m.ref));
				}
			}
			almacen.mapa(RegistrosTrewa.EXPEDIENTES).remove(String.valueOf(refExp));
		}
	}

	private void borrarDe(String tabla, long refExp) {
		Map<String, Object> mapa = almacen.mapa(tabla);
		for (Map.Entry<String, Object> e : new ArrayList<Map.Entry<String, Object>>(mapa.entrySet())) {
			if (refExpDe(e.getValue()) == refExp) {
				mapa.remove(e.getKey());
			}
		}
	}

	private static long refExpDe(Object registro) {
		if (registro instanceof FaseExpediente) {
			return ((FaseExpediente) registro).refExp;
		} else if (registro instanceof Tramite) {
			return ((Tramite) registro).refExp;
		} else if (registro instanceof TareaExpediente) {
			return ((TareaExpediente) registro).refExp;
		} else if (registro instanceof UsuarioAsignado) {
			return ((UsuarioAsignado) registro).refExp;
		} else if (registro instanceof RelacionExpediente) {
			RelacionExpediente r = (RelacionExpediente) registro;
			return r.refExp;
		}
		return -1;
	}

	public void archivarExpediente(TpoPK refExpediente, TpoDate fecha) throws TrException {
		empezarCambio();
		synchronized (almacen) {
			TrExpediente exp = AlmacenTrewa.copia(expediente(expedienteExistente(refExpediente)));
			if (exp.getFECHAARCHIVO() != null) {
				throw new TrException("El expediente " + exp.getNUMEXP() + " ya esta archivado");
			}
			exp.setFECHAARCHIVO(fechaOAhora(fecha));
			guardar(exp);
		}
	}

	public void anularArchivoExpediente(TpoPK refExpediente) throws TrException {
		empezarCambio();
		synchronized (almacen) {
			TrExpediente exp = AlmacenTrewa.copia(expediente(expedienteExistente(refExpediente)));
			if (exp.getFECHAARCHIVO() == null) {
				throw new TrException("El expediente " + exp.getNUMEXP() + " no esta archivado");
			}
			exp.setFECHAARCHIVO(null);
			guardar(exp);
		}
	}

	/**
	 * Otros datos (XML) del expediente (tipo E).
	 */
	public String obtenerOtrosDatos(TpoPK refObjeto, String tipoObjeto) throws TrException {
		comprobarTipoOtrosDatos(tipoObjeto);
		synchronized (almacen) {
			return expediente(expedienteExistente(refObjeto)).getOTROSDATOS();
		}
	}

	public void actualizarOtrosDatos(TpoPK refObjeto, String tipoObjeto, String otrosDatos) throws TrException {
		comprobarTipoOtrosDatos(tipoObjeto);
		empezarCambio();
		synchronized (almacen) {
			TrExpediente exp = AlmacenTrewa.copia(expediente(expedienteExistente(refObjeto)));
			exp.setOTROSDATOS(otrosDatos);
			guardar(exp);
		}
	}

	private static void comprobarTipoOtrosDatos(String tipoObjeto) throws TrException {
		if (!"E".equals(tipoObjeto)) {
			throw new TrException("Tipo de objeto de otros datos no valido: " + tipoObjeto);
		}
	}

	public TrRelacionExpediente[] obtenerRelacionesExpediente(TpoPK refExpediente, ClausulaWhere where,
			ClausulaOrderBy orderBy) throws TrException {
		List<TrRelacionExpediente> res = new ArrayList<TrRelacionExpediente>();
		synchronized (almacen) {
			long refExp = expedienteExistente(refExpediente);
			for (RelacionExpediente r : almacen.<RelacionExpediente> mapa(RegistrosTrewa.RELACIONES_EXPEDIENTE).values()) {
				if (r.refExp == refExp) {
					TrRelacionExpediente t = new TrRelacionExpediente();
					t.setREFEXPEDIENTE(new TpoPK(r.refExpRelacionado));
					t.setTIPORELACION(r.tipoRelacion);
					res.add(t);
				}
			}
		}
		return DefinicionesTrewa.seleccionar(res, where, orderBy, TrRelacionExpediente.class);
	}

	// --------------------------------------------------------------------------- explorador

	/**
	 * Una fila por cada fase actual de cada expediente, con su situacion para el usuario indicado.
	 */
	public TrExplorador[] explorarExpedientes(TpoPK refSistema, String codUsuario, ClausulaWhere where,
			ClausulaOrderBy orderBy, ClausulaExclusion exclusion) throws TrException {
		return DefinicionesTrewa.seleccionar(explorar(refSistema, codUsuario), where, orderBy, TrExplorador.class);
	}

	public TrExplorador[] explorarExpedientes(TpoPK refSistema, String codUsuario, ClausulaWhere where,
			ClausulaOrderBy orderBy) throws TrException {
		return explorarExpedientes(refSistema, codUsuario, where, orderBy, null);
	}

	/**
	 * Explorador con filtros: vigentes S (sin archivar), pendientes S o P, caducados S y reservados S
	 * (solo los que lo estan); N o vacio no filtra. Y el campo por el que ordenar (un codigo de orden
	 * que no es un campo del explorador deja el orden del almacen).
	 */
	public TrExplorador[] explorarExpedientes(TpoPK refSistema, TpoPK refTipoExpediente, TpoPK refDefProc,
			TpoDate fechaAltaDesde, TpoDate fechaAltaHasta, String vigentes, String ordenarPor, String pendientes,
			String caducados, String reservados) throws TrException {
		List<TrExplorador> res = new ArrayList<TrExplorador>();
		Timestamp desde = fechaAltaDesde == null ? null : fechaAltaDesde.getTimestamp();
		Timestamp hasta = fechaAltaHasta == null ? null : fechaAltaHasta.getTimestamp();
		for (TrExplorador e : explorar(refSistema, usuario)) {
			TrExpediente exp = e.getEXPEDIENTE();
			if ((!DefinicionesTrewa.vacia(refTipoExpediente) && !refTipoExpediente.equals(exp.getTIPOEXP().getREFTIPOEXP()))
					|| (!DefinicionesTrewa.vacia(refDefProc) && !refDefProc.equals(exp.getDEFPROC().getREFDEFPROC()))
					|| (desde != null && exp.getFECHAALTA().before(desde))
					|| (hasta != null && exp.getFECHAALTA().after(hasta))
					|| ("S".equals(vigentes) && exp.getFECHAARCHIVO() != null)
					|| !filtroSN(pendientes, e.getPENDIENTES()) || !filtroSN(caducados, e.getCADUCADOS())
					|| !filtroSN(reservados, e.getRESERVADOS())) {
				continue;
			}
			res.add(e);
		}
		ClausulaOrderBy orden = null;
		if (ordenarPor != null && ordenarPor.trim().length() > 0) {
			orden = new ClausulaOrderBy();
			orden.addExpresion(ordenarPor.trim(), OperadorOrderBy.ASCENDENTE);
		}
		try {
			return DefinicionesTrewa.seleccionar(res, null, orden, TrExplorador.class);
		} catch (TrException e) {
			return DefinicionesTrewa.seleccionar(res, null, null, TrExplorador.class);
		}
	}

	private static boolean filtroSN(String filtro, String valor) {
		return !"S".equals(filtro) && !"P".equals(filtro) || "S".equals(valor);
	}

	private List<TrExplorador> explorar(TpoPK refSistema, String codUsuario) {
		List<TrExplorador> res = new ArrayList<TrExplorador>();
		synchronized (almacen) {
			for (TrExpediente exp : almacen.<TrExpediente> mapa(RegistrosTrewa.EXPEDIENTES).values()) {
				if (!DefinicionesTrewa.vacia(refSistema) && !refSistema.equals(exp.getSTMA().getREFSTMA())) {
					continue;
				}
				long refExp = exp.getREFEXP().getPkVal().longValue();
				String asignado = "N";
				for (UsuarioAsignado u : usuariosAsignados(refExp)) {
					if (u.codUsuario.equals(codUsuario)) {
						asignado = "S";
					}
				}
				String caducado = caducado(refExp) ? "S" : "N";
				for (FaseExpediente f : fases(refExp, true)) {
					TrExplorador e = new TrExplorador();
					e.setEXPEDIENTE(AlmacenTrewa.copia(exp));
					e.setREFFASE(new TpoPK(f.refFase));
					e.setUSUARIOBLQ(f.usuarioBlq);
					e.setRESERVADOS(f.usuarioBlq != null ? "S" : "N");
					e.setPENDIENTES(pendiente(exp, f, codUsuario) ? "S" : "N");
					e.setCADUCADOS(caducado);
					e.setASIGNADO(asignado);
					res.add(e);
				}
			}
		}
		return res;
	}

	/**
	 * Una fase actual esta pendiente para un usuario si el expediente no esta archivado y la fase no
	 * la tiene reservada otro usuario.
	 */
	private static boolean pendiente(TrExpediente exp, FaseExpediente f, String codUsuario) {
		return exp.getFECHAARCHIVO() == null && (f.usuarioBlq == null || f.usuarioBlq.equals(codUsuario));
	}

	public TrExpediente[] obtenerExpedientesEnFase(TpoPK refSistema, TpoPK refFase) throws TrException {
		Set<TrExpediente> res = new LinkedHashSet<TrExpediente>();
		synchronized (almacen) {
			for (FaseExpediente f : almacen.<FaseExpediente> mapa(RegistrosTrewa.FASES_EXPEDIENTE).values()) {
				if (f.isActual() && (DefinicionesTrewa.vacia(refFase) || refFase.getPkVal().longValue() == f.refFase)) {
					TrExpediente exp = expediente(f.refExp);
					if (DefinicionesTrewa.vacia(refSistema) || refSistema.equals(exp.getSTMA().getREFSTMA())) {
						res.add(exp);
					}
				}
			}
		}
		return copias(res);
	}

	public TrExpediente[] obtenerExpedientesPendientes(TpoPK refSistema) throws TrException {
		return expedientesDeUsuario(refSistema, false);
	}

	public TrExpediente[] obtenerExpedientesReservados(TpoPK refSistema) throws TrException {
		return expedientesDeUsuario(refSistema, true);
	}

	private TrExpediente[] expedientesDeUsuario(TpoPK refSistema, boolean reservados) throws TrException {
		String cod = usuarioObligatorio();
		Set<TrExpediente> res = new LinkedHashSet<TrExpediente>();
		synchronized (almacen) {
			for (FaseExpediente f : almacen.<FaseExpediente> mapa(RegistrosTrewa.FASES_EXPEDIENTE).values()) {
				if (!f.isActual()) {
					continue;
				}
				TrExpediente exp = expediente(f.refExp);
				if (!DefinicionesTrewa.vacia(refSistema) && !refSistema.equals(exp.getSTMA().getREFSTMA())) {
					continue;
				}
				if (reservados ? cod.equals(f.usuarioBlq) : pendiente(exp, f, cod)) {
					res.add(exp);
				}
			}
		}
		return copias(res);
	}

	private static TrExpediente[] copias(Set<TrExpediente> exps) {
		List<TrExpediente> res = new ArrayList<TrExpediente>();
		for (TrExpediente e : exps) {
			res.add(AlmacenTrewa.copia(e));
		}
		return res.toArray(new TrExpediente[res.size()]);
	}

	// --------------------------------------------------------------------------- reservas

	/**
	 * Reserva para el usuario la fase actual indicada del expediente, o todas si no se indica fase.
	 */
	public void reservarExpediente(TpoPK refExpediente, TpoPK refFase) throws TrException {
		String cod = usuarioObligatorio();
		empezarCambio();
		synchronized (almacen) {
			List<FaseExpediente> fases = fasesDeReserva(refExpediente, refFase);
			for (FaseExpediente f : fases) {
				if (f.usuarioBlq != null && !f.usuarioBlq.equals(cod)) {
					throw new TrException("La fase " + def.fase(f.refFase).getDESCRIPCION() + " esta reservada por el usuario "
							+ f.usuarioBlq);
				}
			}
			for (FaseExpediente f : fases) {
				FaseExpediente c = AlmacenTrewa.copia(f);
				c.usuarioBlq = cod;
				almacen.mapa(RegistrosTrewa.FASES_EXPEDIENTE).put(String.valueOf(c.ref), c);
			}
		}
	}

	public void eliminarReservaExpediente(TpoPK refExpediente, TpoPK refFase) throws TrException {
		empezarCambio();
		synchronized (almacen) {
			for (FaseExpediente f : fasesDeReserva(refExpediente, refFase)) {
				if (f.usuarioBlq != null) {
					FaseExpediente c = AlmacenTrewa.copia(f);
					c.usuarioBlq = null;
					almacen.mapa(RegistrosTrewa.FASES_EXPEDIENTE).put(String.valueOf(c.ref), c);
				}
			}
		}
	}

	private List<FaseExpediente> fasesDeReserva(TpoPK refExpediente, TpoPK refFase) throws TrException {
		long refExp = expedienteExistente(refExpediente);
		List<FaseExpediente> res = new ArrayList<FaseExpediente>();
		for (FaseExpediente f : fases(refExp, true)) {
			if (DefinicionesTrewa.vacia(refFase) || refFase.getPkVal().longValue() == f.refFase) {
				res.add(f);
			}
		}
		if (res.isEmpty() && !DefinicionesTrewa.vacia(refFase)) {
			throw new TrException("El expediente no esta en la fase " + refFase);
		}
		return res;
	}

	// =========================================================================== fases y tramitacion

	public TrFaseActualExpediente[] obtenerFaseActualExpediente(TpoPK refExpediente, ClausulaWhere where,
			ClausulaOrderBy orderBy) throws TrException {
		List<TrFaseActualExpediente> res = new ArrayList<TrFaseActualExpediente>();
		synchronized (almacen) {
			for (FaseExpediente f : fases(expedienteExistente(refExpediente), true)) {
				res.add(faseActual(f));
			}
		}
		return DefinicionesTrewa.seleccionar(res, where, orderBy, TrFaseActualExpediente.class);
	}

	private TrFaseActualExpediente faseActual(FaseExpediente f) {
		TrFaseActualExpediente fa = new TrFaseActualExpediente();
		fa.setREFEXPXFAS(new TpoPK(f.ref));
		fa.setFASE(def.fase(f.refFase));
		fa.setREFDEFPROC(new TpoPK(f.refDefProc));
		fa.setFECHAENTRADA(f.fechaEntrada);
		fa.setFECHALIMITE(f.fechaLimite);
		fa.setUSUARIO(f.usuario);
		fa.setNOMBREUSU(f.usuario == null ? null : def.nombreUsuario(f.usuario));
		fa.setUSUARIOBLQ(f.usuarioBlq);
		fa.setOBSERVACIONES(f.observaciones);
		fa.setREFFASEPADRE(f.refFasePadre == null ? new TpoPK() : new TpoPK(f.refFasePadre.longValue()));
		fa.setABIERTAEVENTO(f.evento ? "S" : "N");
		if (f.refTransicion != null) {
			fa.setREFTRANSICION(new TpoPK(f.refTransicion.longValue()));
			Map<String, String> t = def.fila("transiciones", f.refTransicion);
			fa.setDESCTRANSICION(t == null ? null : t.get("descripcion"));
		}
		return fa;
	}

	/**
	 * Todas las fases por las que ha pasado el expediente, con la transicion por la que entro en cada una.
	 */
	public TrEvolucionExpediente[] obtenerEvolucionExpediente(TpoPK refExpediente, ClausulaWhere where,
			ClausulaOrderBy orderBy) throws TrException {
		List<TrEvolucionExpediente> res = new ArrayList<TrEvolucionExpediente>();
		synchronized (almacen) {
			for (FaseExpediente f : fases(expedienteExistente(refExpediente), false)) {
				TrEvolucionExpediente e = new TrEvolucionExpediente();
				e.setREFEXPXFAS(new TpoPK(f.ref));
				e.setFASE(def.fase(f.refFase));
				e.setTRANSICION(f.refTransicion == null ? null : def.transicion(f.refTransicion));
				e.setFECHAENTRADA(f.fechaEntrada);
				res.add(e);
			}
		}
		return DefinicionesTrewa.seleccionar(res, where, orderBy, TrEvolucionExpediente.class);
	}

	/**
	 * Tramita una transicion: comprueba que sale de una fase actual del expediente (o que es de inicio o
	 * un evento), evalua sus condiciones de tramitacion, ejecuta sus acciones, cierra la fase de origen,
	 * abre la de destino, inicia y termina las caducidades ligadas a la transicion y anota el tramite.
	 * Devuelve los avisos de condiciones y acciones.
	 */
	public TrMensajeCondicionAccion[] tramitarExpediente(TpoPK refExpediente, TpoPK refFase, TpoPK refTransicion,
			TpoPK refDefProc, TpoDate fecha, TpoDate fechaLimite, String tipoReserva, String observaciones,
			boolean comprobarCondiciones) throws TrException {
		return tramitarExpediente(refExpediente, refFase, refTransicion, refDefProc, fecha, fechaLimite, null, tipoReserva,
				observaciones, comprobarCondiciones);
	}

	/** Version 2.1: la fase de origen es el paso del expediente por la fase indicado (refFaseExpediente). */
	public TrMensajeCondicionAccion[] tramitarExpediente(TpoPK refExpediente, TpoPK refFase, TpoPK refTransicion,
			TpoPK refDefProc, TpoDate fecha, TpoDate fechaLimite, TpoPK refFaseExpediente, String tipoReserva,
			String observaciones, boolean comprobarCondiciones) throws TrException {
		String cod = usuarioObligatorio();
		empezarCambio();
		Map<String, String> t = transicionDefinida(refTransicion, refDefProc);
		long refTrans = Long.parseLong(t.get("ref"));
		List<TrMensajeCondicionAccion> mensajes = new ArrayList<TrMensajeCondicionAccion>();
		synchronized (almacen) {
			long refExp = expedienteExistente(refExpediente);
			TrExpediente exp = expediente(refExp);
			if (exp.getFECHAARCHIVO() != null) {
				throw new TrException("El expediente " + exp.getNUMEXP() + " esta archivado");
			}
			if (!DefinicionesTrewa.igual(t.get("procedimiento"), exp.getDEFPROC().getREFDEFPROC())
					&& (DefinicionesTrewa.vacia(refDefProc) || !faseDeProcedimiento(refExp, refDefProc))) {
				throw new TrException("La transicion " + t.get("descripcion") + " no es del procedimiento del expediente");
			}
			FaseExpediente origen = null;
			if (t.get("faseIni") != null) {
				for (FaseExpediente f : fases(refExp, true)) {
					if (DefinicionesTrewa.igual(t.get("faseIni"), Long.valueOf(f.refFase))
							&& (DefinicionesTrewa.vacia(refFase) || refFase.getPkVal().longValue() == f.refFase)
							&& (DefinicionesTrewa.vacia(refFaseExpediente) || refFaseExpediente.getPkVal().longValue() == f.ref)) {
						origen = f;
					}
				}
				if (origen == null) {
					throw new TrException("El expediente " + exp.getNUMEXP() + " no esta en la fase de origen de la transicion "
							+ t.get("descripcion"));
				}
				if (origen.usuarioBlq != null && !origen.usuarioBlq.equals(cod)) {
					throw new TrException("La fase esta reservada por el usuario " + origen.usuarioBlq);
				}
			} else if ("S".equals(t.get("tipo"))) {
				if (!fases(refExp, false).isEmpty()) {
					throw new TrException("El expediente " + exp.getNUMEXP() + " ya esta iniciado");
				}
			} else {
				Integer max = DefinicionesTrewa.entero(t.get("numMax"));
				if (max != null && vecesTramitada(refExp, refTrans) >= max.intValue()) {
					throw new TrException("El evento " + t.get("descripcion") + " ya se ha tramitado " + max + " veces");
				}
			}
			Long refOrigen = origen == null ? null : Long.valueOf(origen.ref);
			if (comprobarCondiciones) {
				List<Map<String, String>> condiciones = condicionesTransicion(t.get("ref"), "T");
				condiciones.addAll(condicionesTransicion(t.get("ref"), "A"));
				if (!evaluar(condiciones, refExp, refOrigen, Long.valueOf(refTrans), mensajes)) {
					throw new TrException(textoMensajes("No se cumplen las condiciones de la transicion "
							+ t.get("descripcion"), mensajes));
				}
			}
			Timestamp ahora = fechaOAhora(fecha);
			Tramite tramite = new Tramite();
			tramite.ref = almacen.siguienteId(RegistrosTrewa.TRAMITES);
			tramite.refExp = refExp;
			tramite.refTransicion = refTrans;
			tramite.refFaseOrigen = refOrigen;
			tramite.fecha = ahora;
			tramite.usuario = cod;

			for (Map<String, String> a : accionesTransicion(t.get("ref"))) {
				ejecutarAccion(a, tramite, refOrigen, ahora, mensajes);
			}
			if (origen != null) {
				FaseExpediente c = AlmacenTrewa.copia(origen);
				c.fechaSalida = ahora;
				c.usuarioBlq = null;
				almacen.mapa(RegistrosTrewa.FASES_EXPEDIENTE).put(String.valueOf(c.ref), c);
			}
			FaseExpediente destino = new FaseExpediente();
			destino.ref = almacen.siguienteId(RegistrosTrewa.FASES_EXPEDIENTE);
			destino.refExp = refExp;
			destino.refFase = Long.parseLong(t.get("faseFin"));
			destino.refDefProc = Long.parseLong(def.fila("fases", t.get("faseFin")).get("procedimiento"));
			destino.refTransicion = Long.valueOf(refTrans);
			destino.refFasePadre = refOrigen;
			destino.evento = origen == null ? "T".equals(t.get("tipo")) : origen.evento;
			destino.fechaEntrada = ahora;
			destino.fechaLimite = fechaLimite == null ? null : fechaLimite.getTimestamp();
			destino.usuario = cod;
			destino.observaciones = observaciones;
			if (tipoReserva != null && tipoReserva.trim().length() > 0) {
				destino.usuarioBlq = cod;
			}
			almacen.mapa(RegistrosTrewa.FASES_EXPEDIENTE).put(String.valueOf(destino.ref), destino);
			tramite.refFaseDestino = destino.ref;

			for (Map<String, String> cd : def.filas("caducidades", "transicionFin", t.get("ref"))) {
				for (CaducidadExpediente c : caducidades(refExp)) {
					if (DefinicionesTrewa.igual(cd.get("ref"), Long.valueOf(c.refCadu)) && c.fechaFin == null) {
						CaducidadExpediente cc = AlmacenTrewa.copia(c);
						cc.fechaFin = ahora;
						almacen.mapa(RegistrosTrewa.CADUCIDADES_EXPEDIENTE).put(String.valueOf(cc.ref), cc);
						tramite.caducidadesFinalizadas.add(Long.valueOf(cc.ref));
					}
				}
			}
			for (Map<String, String> cd : def.filas("caducidades", "transicionInicio", t.get("ref"))) {
				CaducidadExpediente c = new CaducidadExpediente();
				c.ref = almacen.siguienteId(RegistrosTrewa.CADUCIDADES_EXPEDIENTE);
				c.refExp = refExp;
				c.refCadu = Long.parseLong(cd.get("ref"));
				c.fecha = ahora;
				c.fechaLimite = sumar(ahora, cd.get("unidad"), valorEntero(cd.get("numUnidades")));
				almacen.mapa(RegistrosTrewa.CADUCIDADES_EXPEDIENTE).put(String.valueOf(c.ref), c);
				tramite.caducidadesIniciadas.add(Long.valueOf(c.ref));
			}
			almacen.mapa(RegistrosTrewa.TRAMITES).put(String.valueOf(tramite.ref), tramite);
		}
		return mensajes.toArray(new TrMensajeCondicionAccion[mensajes.size()]);
	}

	private boolean faseDeProcedimiento(long refExp, TpoPK refDefProc) {
		for (FaseExpediente f : fases(refExp, true)) {
			if (refDefProc.getPkVal().longValue() == f.refDefProc) {
				return true;
			}
		}
		return false;
	}

	private void ejecutarAccion(Map<String, String> a, Tramite tramite, Long refOrigen, Timestamp ahora,
			List<TrMensajeCondicionAccion> mensajes) throws TrException {
		try {
			if (a.get("clase") != null) {
				ejecutarClase(a.get("clase"), a.get("metodo"), a.get("parametros"), tramite.refExp, refOrigen,
						Long.valueOf(tramite.refTransicion));
			} else if ("ARCHIVAR".equals(a.get("funcion"))) {
				TrExpediente exp = AlmacenTrewa.copia(expediente(tramite.refExp));
				exp.setFECHAARCHIVO(ahora);
				guardar(exp);
				tramite.archivado = true;
			} else {
				throw new TrException("Accion " + a.get("nombre") + " sin funcion ni clase");
			}
		} catch (TrException e) {
			if ("N".equals(a.get("obligatoria"))) {
				mensajes.add(mensaje(MENSAJE_AVISO, a.get("nombre"), a.get("descripcion"),
						"No se pudo ejecutar la accion " + a.get("descripcion") + ": " + e.getMessage()));
			} else {
				throw new TrException("Error en la accion " + a.get("descripcion") + ": " + e.getMessage());
			}
		}
	}

	private static String textoMensajes(String texto, List<TrMensajeCondicionAccion> mensajes) {
		StringBuilder sb = new StringBuilder(texto);
		for (TrMensajeCondicionAccion m : mensajes) {
			if (MENSAJE_ERROR.equals(m.getTIPO())) {
				sb.append(". ").append(m.getMENSAJE());
			}
		}
		return sb.toString();
	}

	/**
	 * Deshace el tramite que abrio la fase actual indicada: evalua las condiciones de deshacer, borra la
	 * fase abierta, reabre la de origen y deshace las caducidades y el archivo del tramite.
	 */
	public TrMensajeCondicionAccion[] deshacerTramitacion(TpoPK refFaseActual) throws TrException {
		usuarioObligatorio();
		empezarCambio();
		List<TrMensajeCondicionAccion> mensajes = new ArrayList<TrMensajeCondicionAccion>();
		synchronized (almacen) {
			FaseExpediente fase = DefinicionesTrewa.vacia(refFaseActual) ? null
					: almacen.<FaseExpediente> mapa(RegistrosTrewa.FASES_EXPEDIENTE).get(DefinicionesTrewa.ref(refFaseActual));
			if (fase == null || !fase.isActual()) {
				throw new TrException("La fase " + refFaseActual + " no es una fase actual de un expediente");
			}
			Tramite tramite = null;
			for (Tramite tr : almacen.<Tramite> mapa(RegistrosTrewa.TRAMITES).values()) {
				if (tr.refFaseDestino == fase.ref) {
					tramite = tr;
				}
			}
			if (tramite == null) {
				throw new TrException("No hay tramitacion que deshacer en la fase");
			}
			for (FaseExpediente f : fases(fase.refExp, false)) {
				if (f.refFasePadre != null && f.refFasePadre.longValue() == fase.ref) {
					throw new TrException("La fase ya se ha tramitado; deshaga antes las tramitaciones posteriores");
				}
			}
			List<Map<String, String>> condiciones = condicionesTransicion(String.valueOf(tramite.refTransicion), "D");
			condiciones.addAll(condicionesTransicion(String.valueOf(tramite.refTransicion), "A"));
			if (!evaluar(condiciones, fase.refExp, Long.valueOf(fase.ref), Long.valueOf(tramite.refTransicion), mensajes)) {
				throw new TrException(textoMensajes("No se cumplen las condiciones para deshacer la tramitacion", mensajes));
			}
			for (TareaExpediente t : tareas(fase.refExp)) {
				if (t.refFaseExp == fase.ref) {
					almacen.mapa(RegistrosTrewa.TAREAS_EXPEDIENTE).remove(String.valueOf(t.ref));
				}
			}
			almacen.mapa(RegistrosTrewa.FASES_EXPEDIENTE).remove(String.valueOf(fase.ref));
			if (tramite.refFaseOrigen != null) {
				FaseExpediente origen = AlmacenTrewa.copia(faseExpediente(tramite.refFaseOrigen.longValue()));
				origen.fechaSalida = null;
				almacen.mapa(RegistrosTrewa.FASES_EXPEDIENTE).put(String.valueOf(origen.ref), origen);
			}
			for (Long c : tramite.caducidadesIniciadas) {
				for (ModificacionCaducidad m : modificaciones(c.longValue())) {
					almacen.mapa(RegistrosTrewa.MODIFICACIONES_CADUCIDAD).remove(String.valueOf(m.ref));
				}
				almacen.mapa(RegistrosTrewa.CADUCIDADES_EXPEDIENTE).remove(String.valueOf(c));
			}
			for (Long c : tramite.caducidadesFinalizadas) {
				CaducidadExpediente ce = almacen.<CaducidadExpediente> mapa(RegistrosTrewa.CADUCIDADES_EXPEDIENTE).get(String.valueOf(c));
				if (ce != null) {
					ce = AlmacenTrewa.copia(ce);
					ce.fechaFin = null;
					almacen.mapa(RegistrosTrewa.CADUCIDADES_EXPEDIENTE).put(String.valueOf(ce.ref), ce);
				}
			}
			if (tramite.archivado) {
				TrExpediente exp = AlmacenTrewa.copia(expediente(tramite.refExp));
				exp.setFECHAARCHIVO(null);
				guardar(exp);
			}
			almacen.mapa(RegistrosTrewa.TRAMITES).remove(String.valueOf(tramite.ref));
		}
		return mensajes.toArray(new TrMensajeCondicionAccion[mensajes.size()]);
	}

	private int vecesTramitada(long refExp, long refTransicion) {
		int n = 0;
		for (Tramite t : almacen.<Tramite> mapa(RegistrosTrewa.TRAMITES).values()) {
			if (t.refExp == refExp && t.refTransicion == refTransicion) {
				n++;
			}
		}
		return n;
	}

	// =========================================================================== tareas

	/**
	 * Tareas definidas en la fase. Con excluirRealizadas y un expediente se quitan las que ya se han
	 * iniciado en su fase actual; la condicion de visualizacion S deja solo las que cumplen sus
	 * condiciones V, N solo las que no (T o null, todas).
	 */
	public TrTareaPermitida[] obtenerTareasPermitidas(TpoPK refFase, TpoPK refDefProc, TpoPK refExpediente,
			String instalacion, String soloValidas, String condicionVisualizacion, boolean excluirRealizadas,
			ClausulaWhere where, ClausulaOrderBy orderBy) throws TrException {
		List<TrTareaPermitida> res = new ArrayList<TrTareaPermitida>();
		Long refExp = DefinicionesTrewa.vacia(refExpediente) ? null : Long.valueOf(expedienteExistente(refExpediente));
		for (Map<String, String> tf : def.filas("tareasFase", "fase", vacio(refFase))) {
			Map<String, String> fase = def.fila("fases", tf.get("fase"));
			if (!DefinicionesTrewa.vacia(refDefProc) && (fase == null || !DefinicionesTrewa.igual(fase.get("procedimiento"), refDefProc))) {
				continue;
			}
			if (refExp != null && excluirRealizadas && iniciadaEnFaseActual(refExp.longValue(), Long.parseLong(tf.get("ref")))) {
				continue;
			}
			if (refExp != null && ("S".equals(condicionVisualizacion) || "N".equals(condicionVisualizacion))) {
				List<Map<String, String>> condiciones = new ArrayList<Map<String, String>>();
				for (Map<String, String> c : def.filas("condicionesTarea", "tareaFase", tf.get("ref"))) {
					if ("V".equals(c.get("comprobar"))) {
						condiciones.add(c);
					}
				}
				boolean cumple = evaluar(condiciones, refExp.longValue(), null, null, new ArrayList<TrMensajeCondicionAccion>());
				if (cumple != "S".equals(condicionVisualizacion)) {
					continue;
				}
			}
			res.add(def.tareaPermitida(tf));
		}
		return DefinicionesTrewa.seleccionar(res, where, orderBy, TrTareaPermitida.class);
	}

	private boolean iniciadaEnFaseActual(long refExp, long refTareaFase) {
		for (TareaExpediente t : tareas(refExp)) {
			if (t.refTareaFase == refTareaFase && !"D".equals(t.estado) && faseActual(t.refFaseExp)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Tareas del expediente; si no se piden todas, solo las de sus fases actuales.
	 */
	public TrTareaExpediente[] obtenerTareasExpediente(TpoPK refExpediente, boolean todas, ClausulaWhere where,
			ClausulaOrderBy orderBy) throws TrException {
		List<TrTareaExpediente> res = new ArrayList<TrTareaExpediente>();
		synchronized (almacen) {
			for (TareaExpediente t : tareas(expedienteExistente(refExpediente))) {
				if (todas || faseActual(t.refFaseExp)) {
					res.add(tareaExpediente(t));
				}
			}
		}
		return DefinicionesTrewa.seleccionar(res, where, orderBy, TrTareaExpediente.class);
	}

	private TrTareaExpediente tareaExpediente(TareaExpediente t) {
		Map<String, String> tarea = def.fila("tareas", Long.valueOf(t.refTarea));
		TrTareaExpediente te = new TrTareaExpediente();
		te.setREFTAREAEXP(new TpoPK(t.ref));
		te.setREFEXPFASE(new TpoPK(t.refFaseExp));
		te.setREFFASE(new TpoPK(t.refFase));
		te.setREFTAREA(new TpoPK(t.refTarea));
		te.setREFDEFPROC(new TpoPK(t.refDefProc));
		te.setESTADO(t.estado);
		te.setTIPO(t.tipo);
		te.setFECHACOMIENZO(t.fechaComienzo);
		te.setFECHAFINAL(t.fechaFinal);
		te.setFECHALIMITE(t.fechaLimite);
		te.setUSUARIO(t.usuario);
		te.setOBSERVACIONES(t.observaciones);
		if (tarea != null) {
			te.setNOMBRETAREA(tarea.get("nombre"));
			te.setDESCTAREA(tarea.get("descripcion"));
			te.setINFORMADABUS(tarea.get("informarBus"));
		}
		return te;
	}

	/**
	 * Inicia una tarea de fase en la fase actual correspondiente del expediente, despues de comprobar sus
	 * condiciones de inicio. La referencia de la tarea creada se deja en nuevaTarea.
	 */
	public TrMensajeCondicionAccion[] iniciarTareaExpediente(TpoPK refExpediente, TpoPK refTareaFase,
			TpoPK refDefProc, String tipo, TpoDate fechaInicio, TpoDate fechaLimite, String observaciones,
			TpoPK nuevaTarea) throws TrException {
		return iniciarTareaExpediente(refExpediente, refTareaFase, refDefProc, tipo, fechaInicio, fechaLimite, null,
				observaciones, nuevaTarea);
	}

	/** Version 2.1: en el paso del expediente por la fase indicado (refFaseExpediente). */
	public TrMensajeCondicionAccion[] iniciarTareaExpediente(TpoPK refExpediente, TpoPK refTareaFase,
			TpoPK refDefProc, String tipo, TpoDate fechaInicio, TpoDate fechaLimite, TpoPK refFaseExpediente,
			String observaciones, TpoPK nuevaTarea) throws TrException {
		String cod = usuarioObligatorio();
		empezarCambio();
		Map<String, String> tf = DefinicionesTrewa.vacia(refTareaFase) ? null : def.fila("tareasFase", refTareaFase);
		if (tf == null) {
			throw new TrException("La tarea " + refTareaFase + " no esta definida en ninguna fase");
		}
		Map<String, String> tarea = def.fila("tareas", tf.get("tarea"));
		if (tipo != null && tarea != null && !tipo.equals(tarea.get("tipo"))) {
			throw new TrException("La tarea " + tarea.get("descripcion") + " no es del tipo " + tipo);
		}
		List<TrMensajeCondicionAccion> mensajes = new ArrayList<TrMensajeCondicionAccion>();
		synchronized (almacen) {
			long refExp = expedienteExistente(refExpediente);
			FaseExpediente fase = null;
			for (FaseExpediente f : fases(refExp, true)) {
				if (DefinicionesTrewa.igual(tf.get("fase"), Long.valueOf(f.refFase))
						&& (DefinicionesTrewa.vacia(refFaseExpediente) || refFaseExpediente.getPkVal().longValue() == f.ref)) {
					fase = f;
				}
			}
			if (fase == null) {
				throw new TrException("El expediente no esta en la fase de la tarea");
			}
			List<Map<String, String>> condiciones = new ArrayList<Map<String, String>>();
			for (Map<String, String> c : def.filas("condicionesTarea", "tareaFase", tf.get("ref"))) {
				if ("I".equals(c.get("comprobar"))) {
					condiciones.add(c);
				}
			}
			if (!evaluar(condiciones, refExp, Long.valueOf(fase.ref), null, mensajes)) {
				throw new TrException(textoMensajes("No se cumplen las condiciones para iniciar la tarea", mensajes));
			}
			TareaExpediente t = new TareaExpediente();
			t.ref = almacen.siguienteId(RegistrosTrewa.TAREAS_EXPEDIENTE);
			t.refExp = refExp;
			t.refFaseExp = fase.ref;
			t.refFase = fase.refFase;
			t.refTareaFase = Long.parseLong(tf.get("ref"));
			t.refTarea = Long.parseLong(tf.get("tarea"));
			t.refDefProc = fase.refDefProc;
			t.estado = "I";
			t.tipo = tarea == null ? tipo : tarea.get("tipo");
			t.fechaComienzo = fechaOAhora(fechaInicio);
			t.fechaLimite = fechaLimite == null ? null : fechaLimite.getTimestamp();
			t.usuario = cod;
			t.observaciones = observaciones;
			almacen.mapa(RegistrosTrewa.TAREAS_EXPEDIENTE).put(String.valueOf(t.ref), t);
			if (nuevaTarea != null) {
				nuevaTarea.setPkVal(BigDecimal.valueOf(t.ref));
			}
		}
		return mensajes.toArray(new TrMensajeCondicionAccion[mensajes.size()]);
	}

	public void finalizarTareaExpediente(TpoPK refTareaExpediente, String tipo, TpoDate fecha) throws TrException {
		cambiarEstadoTarea(refTareaExpediente, "I", "F", fecha);
	}

	public void descartarTareaExpediente(TpoPK refTareaExpediente, String tipo, TpoDate fecha) throws TrException {
		cambiarEstadoTarea(refTareaExpediente, "I", "D", fecha);
	}

	public void reanudarTareaExpediente(TpoPK refTareaExpediente, String tipo) throws TrException {
		cambiarEstadoTarea(refTareaExpediente, null, "I", null);
	}

	/**
	 * Cambia el estado de una tarea del expediente (I iniciada, F finalizada, D descartada).
	 */
	public void modificarEstadoOtrasTareas(TpoPK refTareaExpediente, String estado, TpoDate fecha) throws TrException {
		if (!"I".equals(estado) && !"F".equals(estado) && !"D".equals(estado)) {
			throw new TrException("Estado de tarea no valido: " + estado);
		}
		cambiarEstadoTarea(refTareaExpediente, null, estado, fecha);
	}

	private void cambiarEstadoTarea(TpoPK refTareaExpediente, String estadoPrevio, String estado, TpoDate fecha)
			throws TrException {
		usuarioObligatorio();
		empezarCambio();
		synchronized (almacen) {
			TareaExpediente t = AlmacenTrewa.copia(tareaExistente(refTareaExpediente));
			if (!faseActual(t.refFaseExp)) {
				throw new TrException("La tarea no es de una fase actual del expediente");
			}
			if (estadoPrevio != null && !estadoPrevio.equals(t.estado)) {
				throw new TrException("La tarea no esta iniciada");
			}
			if (estado.equals(t.estado)) {
				throw new TrException("La tarea ya esta en ese estado");
			}
			t.estado = estado;
			t.fechaFinal = "I".equals(estado) ? null : fechaOAhora(fecha);
			almacen.mapa(RegistrosTrewa.TAREAS_EXPEDIENTE).put(String.valueOf(t.ref), t);
		}
	}

	public void eliminarTareaExpediente(TpoPK refTareaExpediente, String tipo) throws TrException {
		usuarioObligatorio();
		empezarCambio();
		synchronized (almacen) {
			TareaExpediente t = tareaExistente(refTareaExpediente);
			almacen.mapa(RegistrosTrewa.TAREAS_EXPEDIENTE).remove(String.valueOf(t.ref));
		}
	}

	private TareaExpediente tareaExistente(TpoPK ref) throws TrException {
		TareaExpediente t = DefinicionesTrewa.vacia(ref) ? null
				: almacen.<TareaExpediente> mapa(RegistrosTrewa.TAREAS_EXPEDIENTE).get(DefinicionesTrewa.ref(ref));
		if (t == null) {
			throw new TrException("La tarea de expediente " + ref + " no existe");
		}
		return t;
	}

	// =========================================================================== usuarios asignados

	/**
	 * Usuarios asignados al expediente; null si no hay ninguno (que cumpla la clausula).
	 */
	public TrUsuarioAsignado[] obtenerUsuariosAsignadosExpediente(TpoPK refExpediente, ClausulaWhere where,
			ClausulaOrderBy orderBy) throws TrException {
		List<TrUsuarioAsignado> res = new ArrayList<TrUsuarioAsignado>();
		synchronized (almacen) {
			for (UsuarioAsignado u : usuariosAsignados(expedienteExistente(refExpediente))) {
				TrUsuarioAsignado ua = new TrUsuarioAsignado();
				ua.setCODUSUARIO(u.codUsuario);
				ua.setUSUARIO(def.usuario(u.codUsuario));
				ua.setRAZONASIGNACION(u.razon);
				ua.setTIPO(u.tipo);
				ua.setFECHAALTA(u.fechaAlta);
				ua.setFECHABAJA(u.fechaBaja);
				res.add(ua);
			}
		}
		TrUsuarioAsignado[] asignados = DefinicionesTrewa.seleccionar(res, where, orderBy, TrUsuarioAsignado.class);
		return asignados.length == 0 ? null : asignados;
	}

	public void insertarUsuarioAsignadoExpediente(TpoPK refExpediente, TrUsuarioAsignado usuarioAsignado)
			throws TrException {
		empezarCambio();
		String codigo = usuarioAsignado == null ? null
				: usuarioAsignado.getCODUSUARIO() != null ? usuarioAsignado.getCODUSUARIO()
						: usuarioAsignado.getUSUARIO() == null ? null : usuarioAsignado.getUSUARIO().getCODUSUARIO();
		if (codigo == null || def.fila("usuarios", "codigo", codigo) == null) {
			throw new TrException("El usuario " + codigo + " no existe");
		}
		synchronized (almacen) {
			long refExp = expedienteExistente(refExpediente);
			for (UsuarioAsignado u : usuariosAsignados(refExp)) {
				if (u.codUsuario.equals(codigo)) {
					throw new TrException("El usuario " + codigo + " ya esta asignado al expediente");
				}
			}
			UsuarioAsignado u = new UsuarioAsignado();
			u.ref = almacen.siguienteId(RegistrosTrewa.USUARIOS_ASIGNADOS);
			u.refExp = refExp;
			u.codUsuario = codigo;
			u.razon = usuarioAsignado.getRAZONASIGNACION();
			u.tipo = usuarioAsignado.getTIPO();
			u.fechaAlta = usuarioAsignado.getFECHAALTA() != null ? usuarioAsignado.getFECHAALTA() : ahora();
			u.fechaBaja = usuarioAsignado.getFECHABAJA();
			almacen.mapa(RegistrosTrewa.USUARIOS_ASIGNADOS).put(String.valueOf(u.ref), u);
		}
	}

	public void eliminarUsuarioAsignadosExpediente(TpoPK refExpediente, String codUsuario) throws TrException {
		empezarCambio();
		synchronized (almacen) {
			boolean borrado = false;
			for (UsuarioAsignado u : usuariosAsignados(expedienteExistente(refExpediente))) {
				if (codUsuario == null || u.codUsuario.equals(codUsuario)) {
					almacen.mapa(RegistrosTrewa.USUARIOS_ASIGNADOS).remove(String.valueOf(u.ref));
					borrado = true;
				}
			}
			if (!borrado) {
				throw new TrException("El usuario " + codUsuario + " no esta asignado al expediente");
			}
		}
	}

	// =========================================================================== caducidades

	public TrCaducidadExpediente[] obtenerCaducidadesExpediente(TpoPK refExpediente, ClausulaWhere where,
			ClausulaOrderBy orderBy) throws TrException {
		List<TrCaducidadExpediente> res = new ArrayList<TrCaducidadExpediente>();
		synchronized (almacen) {
			for (CaducidadExpediente c : caducidades(expedienteExistente(refExpediente))) {
				if (c.fechaFin == null) {
					res.add(caducidadExpediente(c));
				}
			}
		}
		return DefinicionesTrewa.seleccionar(res, where, orderBy, TrCaducidadExpediente.class);
	}

	private TrCaducidadExpediente caducidadExpediente(CaducidadExpediente c) {
		TrCaducidadExpediente ce = new TrCaducidadExpediente();
		ce.setREFCADEXP(new TpoPK(c.ref));
		ce.setREFEXP(new TpoPK(c.refExp));
		ce.setCADUCIDAD(def.caducidad(Long.valueOf(c.refCadu)));
		ce.setFECHA(c.fecha);
		ce.setFECHALIMITE(c.fechaLimite);
		return ce;
	}

	public TrCaducidad[] obtenerCaducidadesDefProcedimiento(TpoPK refDefProc, ClausulaWhere where,
			ClausulaOrderBy orderBy) throws TrException {
		List<TrCaducidad> res = new ArrayList<TrCaducidad>();
		for (Map<String, String> f : def.filas("caducidades", "procedimiento", vacio(refDefProc))) {
			res.add(def.caducidad(f));
		}
		return DefinicionesTrewa.seleccionar(res, where, orderBy, TrCaducidad.class);
	}

	public TrModificacionCaducidadExpediente[] obtenerModificacionesCaducidadExpediente(TpoPK refCaducidadExpediente,
			ClausulaWhere where, ClausulaOrderBy orderBy) throws TrException {
		List<TrModificacionCaducidadExpediente> res = new ArrayList<TrModificacionCaducidadExpediente>();
		synchronized (almacen) {
			for (ModificacionCaducidad m : modificaciones(caducidadExistente(refCaducidadExpediente).ref)) {
				TrModificacionCaducidadExpediente me = new TrModificacionCaducidadExpediente();
				me.setTIPO(m.tipo);
				me.setFECHA(m.fecha);
				me.setFECHAFINAL(m.fechaFinal);
				me.setUSUARIO(m.usuario);
				me.setUNIDAD(m.unidad);
				me.setNUMUNIDADES(m.numUnidades);
				res.add(me);
			}
		}
		return DefinicionesTrewa.seleccionar(res, where, orderBy, TrModificacionCaducidadExpediente.class);
	}

	/**
	 * Amplia (A) o reduce (R) la fecha limite de una caducidad en un numero de dias (D), meses (M) o anos (A).
	 */
	public void ampliarReducirCaducidadExpediente(TpoPK refCaducidadExpediente, String tipo, String unidad,
			int numUnidades, TpoDate fecha) throws TrException {
		if (!"A".equals(tipo) && !"R".equals(tipo)) {
			throw new TrException("Tipo de modificacion de caducidad no valido: " + tipo);
		}
		String cod = usuarioObligatorio();
		empezarCambio();
		synchronized (almacen) {
			CaducidadExpediente c = AlmacenTrewa.copia(caducidadExistente(refCaducidadExpediente));
			if (c.fechaFin != null) {
				throw new TrException("La caducidad ya ha terminado");
			}
			c.fechaLimite = sumar(c.fechaLimite, unidad, "A".equals(tipo) ? numUnidades : -numUnidades);
			almacen.mapa(RegistrosTrewa.CADUCIDADES_EXPEDIENTE).put(String.valueOf(c.ref), c);
			anotarModificacion(c, tipo, unidad, Long.valueOf(numUnidades), fechaOAhora(fecha), cod);
		}
	}

	/**
	 * Suspende (S) o reanuda (R) una caducidad; al reanudarla, la fecha limite se retrasa el tiempo que
	 * estuvo suspendida.
	 */
	public void suspenderReanudarCaducidad(TpoPK refCaducidadExpediente, String tipo, TpoDate fecha) throws TrException {
		String cod = usuarioObligatorio();
		empezarCambio();
		synchronized (almacen) {
			CaducidadExpediente c = AlmacenTrewa.copia(caducidadExistente(refCaducidadExpediente));
			Timestamp cuando = fechaOAhora(fecha);
			if ("S".equals(tipo)) {
				if (c.fechaSuspension != null) {
					throw new TrException("La caducidad ya esta suspendida");
				}
				c.fechaSuspension = cuando;
				almacen.mapa(RegistrosTrewa.CADUCIDADES_EXPEDIENTE).put(String.valueOf(c.ref), c);
				anotarModificacion(c, "S", null, null, cuando, cod);
			} else if ("R".equals(tipo)) {
				if (c.fechaSuspension == null) {
					throw new TrException("La caducidad no esta suspendida");
				}
				long suspendida = Math.max(0, cuando.getTime() - c.fechaSuspension.getTime());
				c.fechaLimite = sumar(new Timestamp(c.fechaLimite.getTime() + suspendida), "D", 0);
				c.fechaSuspension = null;
				almacen.mapa(RegistrosTrewa.CADUCIDADES_EXPEDIENTE).put(String.valueOf(c.ref), c);
				anotarModificacion(c, "C", null, null, cuando, cod);
			} else {
				throw new TrException("Tipo de operacion de caducidad no valido: " + tipo);
			}
		}
	}

	private void anotarModificacion(CaducidadExpediente c, String tipo, String unidad, Long numUnidades, Timestamp fecha,
			String cod) {
		ModificacionCaducidad m = new ModificacionCaducidad();
		m.ref = almacen.siguienteId(RegistrosTrewa.MODIFICACIONES_CADUCIDAD);
		m.refCadExp = c.ref;
		m.tipo = tipo;
		m.fecha = fecha;
		// Una suspension queda abierta, sin fecha final, hasta que se reanuda.
		m.fechaFinal = "S".equals(tipo) ? null : c.fechaLimite;
		m.usuario = cod;
		m.unidad = unidad;
		m.numUnidades = numUnidades;
		almacen.mapa(RegistrosTrewa.MODIFICACIONES_CADUCIDAD).put(String.valueOf(m.ref), m);
	}

	/**
	 * Caducidades en curso de los expedientes: C las vencidas (fecha limite pasada y sin suspender),
	 * cualquier otro estado todas las que estan en curso.
	 */
	public TrExpedienteCaducado[] obtenerExpedientesCaducados(TpoPK refSistema, TpoPK refDefProc, String estado,
			ClausulaWhere where, ClausulaOrderBy orderBy) throws TrException {
		List<TrExpedienteCaducado> res = new ArrayList<TrExpedienteCaducado>();
		Timestamp ahora = ahora();
		synchronized (almacen) {
			for (CaducidadExpediente c : almacen.<CaducidadExpediente> mapa(RegistrosTrewa.CADUCIDADES_EXPEDIENTE).values()) {
				if (c.fechaFin != null || ("C".equals(estado) && (c.fechaSuspension != null || !c.fechaLimite.before(ahora)))) {
					continue;
				}
				TrExpediente exp = expediente(c.refExp);
				if ((!DefinicionesTrewa.vacia(refSistema) && !refSistema.equals(exp.getSTMA().getREFSTMA()))
						|| (!DefinicionesTrewa.vacia(refDefProc) && !refDefProc.equals(exp.getDEFPROC().getREFDEFPROC()))) {
					continue;
				}
				TrExpedienteCaducado ec = new TrExpedienteCaducado();
				ec.setEXPEDIENTE(AlmacenTrewa.copia(exp));
				ec.setCADUCIDADEXP(caducidadExpediente(c));
				res.add(ec);
			}
		}
		return DefinicionesTrewa.seleccionar(res, where, orderBy, TrExpedienteCaducado.class);
	}

	private boolean caducado(long refExp) {
		Timestamp ahora = ahora();
		for (CaducidadExpediente c : caducidades(refExp)) {
			if (c.fechaFin == null && c.fechaSuspension == null && c.fechaLimite.before(ahora)) {
				return true;
			}
		}
		return false;
	}

	private CaducidadExpediente caducidadExistente(TpoPK ref) throws TrException {
		CaducidadExpediente c = DefinicionesTrewa.vacia(ref) ? null
				: almacen.<CaducidadExpediente> mapa(RegistrosTrewa.CADUCIDADES_EXPEDIENTE).get(DefinicionesTrewa.ref(ref));
		if (c == null) {
			throw new TrException("La caducidad de expediente " + ref + " no existe");
		}
		return c;
	}

	private static Timestamp sumar(Timestamp fecha, String unidad, int numUnidades) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(fecha.getTime());
		if ("M".equals(unidad)) {
			cal.add(Calendar.MONTH, numUnidades);
		} else if ("A".equals(unidad)) {
			cal.add(Calendar.YEAR, numUnidades);
		} else if ("H".equals(unidad)) {
			cal.add(Calendar.HOUR_OF_DAY, numUnidades);
		} else {
			cal.add(Calendar.DATE, numUnidades);
		}
		if (!"H".equals(unidad)) {
			// Una fecha limite en dias, meses o anos es un dia, a las 00:00
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
		}
		return new Timestamp(cal.getTimeInMillis());
	}

	// =========================================================================== mensajes

	/**
	 * Mensajes recibidos por el usuario de la sesion.
	 */
	public TrMensaje[] obtenerMensajesUsuario(ClausulaWhere where, ClausulaOrderBy orderBy) throws TrException {
		String cod = usuarioObligatorio();
		List<TrMensaje> res = new ArrayList<TrMensaje>();
		synchronized (almacen) {
			for (Mensaje m : almacen.<Mensaje> mapa(RegistrosTrewa.MENSAJES).values()) {
				if (cod.equals(m.destinatario)) {
					TrMensaje tm = new TrMensaje();
					tm.setREFMENSAJE(new TpoPK(m.ref));
					tm.setTEXTOMENSAJE(m.texto);
					tm.setPRIORIDAD(m.prioridad);
					tm.setFECHA(m.fecha);
					tm.setLEIDO(m.leido);
					tm.setNOMBREUSUREC(def.nombreUsuario(m.destinatario));
					tm.setNOMBREUSUENV(m.remitente == null ? null : def.nombreUsuario(m.remitente));
					if (m.refExp != null) {
						TrExpediente exp = almacen.<TrExpediente> mapa(RegistrosTrewa.EXPEDIENTES).get(String.valueOf(m.refExp));
						tm.setEXPEDIENTE(AlmacenTrewa.copia(exp));
					}
					res.add(tm);
				}
			}
		}
		return DefinicionesTrewa.seleccionar(res, where, orderBy, TrMensaje.class);
	}

	public TpoPK crearMensaje(String texto, String prioridad, String codUsuarioDestino, String codPtoTrabajoDestino,
			TpoDate fecha, TpoPK refExpediente) throws TrException {
		String cod = usuarioObligatorio();
		empezarCambio();
		if (def.fila("usuarios", "codigo", codUsuarioDestino) == null) {
			throw new TrException("El usuario destinatario " + codUsuarioDestino + " no existe");
		}
		synchronized (almacen) {
			Mensaje m = new Mensaje();
			m.ref = almacen.siguienteId(RegistrosTrewa.MENSAJES);
			m.refExp = DefinicionesTrewa.vacia(refExpediente) ? null : Long.valueOf(expedienteExistente(refExpediente));
			m.texto = texto;
			m.prioridad = prioridad;
			m.destinatario = codUsuarioDestino;
			m.puestoDestino = codPtoTrabajoDestino;
			m.remitente = cod;
			m.leido = "N";
			m.fecha = fechaOAhora(fecha);
			almacen.mapa(RegistrosTrewa.MENSAJES).put(String.valueOf(m.ref), m);
			return new TpoPK(m.ref);
		}
	}

	// =========================================================================== componentes, constantes y variables

	public TrComponente[] obtenerComponentes(TpoPK refComponente, ClausulaWhere where, ClausulaOrderBy orderBy)
			throws TrException {
		List<TrComponente> res = new ArrayList<TrComponente>();
		for (Map<String, String> f : def.filas("componentes", "ref", vacio(refComponente))) {
			TrComponente c = new TrComponente();
			c.setREFCOMPONENTE(DefinicionesTrewa.pk(f.get("ref")));
			c.setNOMBRE(f.get("nombre"));
			res.add(c);
		}
		return DefinicionesTrewa.seleccionar(res, where, orderBy, TrComponente.class);
	}

	public TrDatoComponente[] obtenerDatosComponente(TpoPK refComponente, ClausulaWhere where, ClausulaOrderBy orderBy)
			throws TrException {
		List<TrDatoComponente> res = new ArrayList<TrDatoComponente>();
		for (Map<String, String> f : def.filas("datosComponente", "componente", vacio(refComponente))) {
			TrDatoComponente d = new TrDatoComponente();
			d.setREFCOMP(DefinicionesTrewa.pk(f.get("componente")));
			d.setATRIBUTO(f.get("atributo"));
			d.setVALOR(f.get("valor"));
			res.add(d);
		}
		return DefinicionesTrewa.seleccionar(res, where, orderBy, TrDatoComponente.class);
	}

	public TrConstanteGn[] obtenerConstantesGenerales(String codigo, ClausulaWhere where, ClausulaOrderBy orderBy)
			throws TrException {
		List<TrConstanteGn> res = new ArrayList<TrConstanteGn>();
		for (Map<String, String> f : def.filas("constantesGenerales", "codigo", codigo)) {
			TrConstanteGn c = new TrConstanteGn();
			c.setVALOR(f.get("valor"));
			res.add(c);
		}
		return DefinicionesTrewa.seleccionar(res, where, orderBy, TrConstanteGn.class);
	}

	public TrVariable[] obtenerVariablesSistema(TpoPK refVariable, ClausulaWhere where, ClausulaOrderBy orderBy)
			throws TrException {
		List<TrVariable> res = new ArrayList<TrVariable>();
		for (Map<String, String> f : def.filas("variables", "ref", vacio(refVariable))) {
			TrVariable v = new TrVariable();
			v.setREFVARIABLE(DefinicionesTrewa.pk(f.get("ref")));
			v.setNOMBRE(f.get("nombre"));
			v.setPAQUETE(f.get("paquete"));
			v.setFUNCION(f.get("funcion"));
			res.add(v);
		}
		return DefinicionesTrewa.seleccionar(res, where, orderBy, TrVariable.class);
	}

	/**
	 * Valor de una variable para un documento de expediente: ejecuta la funcion de la variable con sus
	 * parametros. Si no se puede obtener devuelve un texto que empieza por "##NO SE PUDO OBTENER EL VALOR".
	 */
	public String obtenerValorVariable(TpoPK refVariable, TpoPK refDocumentoExpediente) throws TrException {
		Map<String, String> v = DefinicionesTrewa.vacia(refVariable) ? null : def.fila("variables", refVariable);
		if (v == null) {
			throw new TrException("La variable " + refVariable + " no existe");
		}
		try {
			long refExp = expedienteDeDocumento(refDocumentoExpediente);
			List<Map<String, String>> pvs = new ArrayList<Map<String, String>>(def.filas("parametrosVariable", "variable", v.get("ref")));
			java.util.Collections.sort(pvs, new java.util.Comparator<Map<String, String>>() {
				public int compare(Map<String, String> a, Map<String, String> b) {
					return Integer.valueOf(valorEntero(a.get("orden"))).compareTo(Integer.valueOf(valorEntero(b.get("orden"))));
				}
			});
			List<ParametroMetodo> params = new ArrayList<ParametroMetodo>();
			for (Map<String, String> pv : pvs) {
				Map<String, String> p = def.fila("parametros", pv.get("parametro"));
				params.add(parametro(p == null ? null : p.get("nombre"), refExp, null, null, refDocumentoExpediente));
			}
			LanzadorClase lanzador = new LanzadorClase();
			lanzador.crearInstancia(v.get("paquete"), this, null);
			try {
				Object valor = lanzador.ejecutarMetodo(v.get("funcion"), params.toArray(new ParametroMetodo[params.size()]));
				return valor == null ? null : valor.toString();
			} finally {
				lanzador.eliminarInstancia();
			}
		} catch (TrException e) {
			return "##NO SE PUDO OBTENER EL VALOR de " + v.get("nombre") + ": " + e.getMessage();
		}
	}

	private long expedienteDeDocumento(TpoPK refDocumentoExpediente) throws TrException {
		TrDocumentoExpediente[] docs = null;
		if (!DefinicionesTrewa.vacia(refDocumentoExpediente)) {
			ClausulaWhere w = new ClausulaWhere();
			w.addExpresion(TrDocumentoExpediente.CAMPO_REFDOCEXP, OperadorWhere.OP_IGUAL, refDocumentoExpediente.toString());
			docs = obtenerDocumentosExpediente(null, false, w, null);
		}
		if (docs == null || docs.length == 0 || DefinicionesTrewa.vacia(docs[0].getREFEXPEDIENTE())) {
			throw new TrException("El documento " + refDocumentoExpediente + " no existe");
		}
		return docs[0].getREFEXPEDIENTE().getPkVal().longValue();
	}

	// =========================================================================== registros del almacen

	private TrExpediente expediente(long refExp) {
		return almacen.<TrExpediente> mapa(RegistrosTrewa.EXPEDIENTES).get(String.valueOf(refExp));
	}

	private long expedienteExistente(TpoPK refExpediente) throws TrException {
		if (DefinicionesTrewa.vacia(refExpediente)
				|| !almacen.mapa(RegistrosTrewa.EXPEDIENTES).containsKey(DefinicionesTrewa.ref(refExpediente))) {
			throw new TrException("El expediente " + refExpediente + " no existe");
		}
		return refExpediente.getPkVal().longValue();
	}

	private void guardar(TrExpediente exp) {
		almacen.mapa(RegistrosTrewa.EXPEDIENTES).put(DefinicionesTrewa.ref(exp.getREFEXP()), exp);
	}

	private List<FaseExpediente> fases(long refExp, boolean soloActuales) {
		List<FaseExpediente> res = new ArrayList<FaseExpediente>();
		for (FaseExpediente f : almacen.<FaseExpediente> mapa(RegistrosTrewa.FASES_EXPEDIENTE).values()) {
			if (f.refExp == refExp && (!soloActuales || f.isActual())) {
				res.add(f);
			}
		}
		return res;
	}

	private FaseExpediente faseExpediente(long ref) {
		return almacen.<FaseExpediente> mapa(RegistrosTrewa.FASES_EXPEDIENTE).get(String.valueOf(ref));
	}

	private FaseExpediente primeraFaseActual(long refExp) {
		List<FaseExpediente> actuales = fases(refExp, true);
		return actuales.isEmpty() ? null : actuales.get(0);
	}

	private boolean faseActual(long refFaseExp) {
		FaseExpediente f = faseExpediente(refFaseExp);
		return f != null && f.isActual();
	}

	private List<TareaExpediente> tareas(long refExp) {
		List<TareaExpediente> res = new ArrayList<TareaExpediente>();
		for (TareaExpediente t : almacen.<TareaExpediente> mapa(RegistrosTrewa.TAREAS_EXPEDIENTE).values()) {
			if (t.refExp == refExp) {
				res.add(t);
			}
		}
		return res;
	}

	private List<CaducidadExpediente> caducidades(long refExp) {
		List<CaducidadExpediente> res = new ArrayList<CaducidadExpediente>();
		for (CaducidadExpediente c : almacen.<CaducidadExpediente> mapa(RegistrosTrewa.CADUCIDADES_EXPEDIENTE).values()) {
			if (c.refExp == refExp) {
				res.add(c);
			}
		}
		return res;
	}

	private List<ModificacionCaducidad> modificaciones(long refCadExp) {
		List<ModificacionCaducidad> res = new ArrayList<ModificacionCaducidad>();
		for (ModificacionCaducidad m : almacen.<ModificacionCaducidad> mapa(RegistrosTrewa.MODIFICACIONES_CADUCIDAD).values()) {
			if (m.refCadExp == refCadExp) {
				res.add(m);
			}
		}
		return res;
	}

	private List<UsuarioAsignado> usuariosAsignados(long refExp) {
		List<UsuarioAsignado> res = new ArrayList<UsuarioAsignado>();
		for (UsuarioAsignado u : almacen.<UsuarioAsignado> mapa(RegistrosTrewa.USUARIOS_ASIGNADOS).values()) {
			if (u.refExp == refExp) {
				res.add(u);
			}
		}
		return res;
	}

	// =========================================================================== utilidades

	private static Object vacio(TpoPK pk) {
		return DefinicionesTrewa.vacia(pk) ? null : pk;
	}

	private static Timestamp ahora() {
		return new Timestamp(System.currentTimeMillis());
	}

	private static Timestamp fechaOAhora(TpoDate fecha) {
		return fecha == null || fecha.getTimestamp() == null ? ahora() : fecha.getTimestamp();
	}

}
