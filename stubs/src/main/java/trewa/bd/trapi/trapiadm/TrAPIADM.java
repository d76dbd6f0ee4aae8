// Stand-in for the trewa workflow engine API: the administration API (read access to the engine configuration).
package trewa.bd.trapi.trapiadm;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import trewa.bd.sql.ClausulaOrderBy;
import trewa.bd.sql.ClausulaWhere;
import trewa.bd.tpo.TpoPK;
import trewa.bd.tpo.TpoString;
import trewa.bd.trapi.tpo.TrComponente;
import trewa.bd.trapi.tpo.TrConstante;
import trewa.bd.trapi.tpo.TrDatoComponente;
import trewa.bd.trapi.tpo.TrOrganismo;
import trewa.bd.trapi.tpo.TrParametro;
import trewa.bd.trapi.tpo.TrParametroVariable;
import trewa.bd.trapi.tpo.TrSistema;
import trewa.bd.trapi.trapiui.AlmacenTrewa;
import trewa.bd.trapi.trapiui.DefinicionesTrewa;
import trewa.bd.trapi.trapiui.tpo.TrTipoDocumentoEni;
import trewa.exception.TrException;

/**
 * API de administracion: consulta la configuracion del tramitador (componentes, constantes, parametros,
 * organismos, tipos documentales ENI) definida en el fichero de datos del perfil.
 */
public class TrAPIADM {

	private final DefinicionesTrewa def;

	private String usuario;
	private boolean autoCommit = true;
	private boolean conexionFija;
	private boolean conexion = true;

	TrAPIADM(AlmacenTrewa almacen) {
		this.def = new DefinicionesTrewa(almacen);
	}

	// =========================================================================== sesion

	public void setAutoCommit(boolean autoCommit) {
		this.autoCommit = autoCommit;
	}

	public boolean getAutoCommit() {
		return autoCommit;
	}

	/**
	 * Esta API solo consulta: no hay cambios que confirmar ni deshacer.
	 */
	public boolean commit() {
		return true;
	}

	public boolean rollback() {
		return true;
	}

	public void cerrarSesion() {
		autoCommit = true;
		conexion = false;
	}

	public boolean hayConexion() {
		return conexion;
	}

	public void establecerConexionFija(boolean conexionFija) {
		this.conexionFija = conexionFija;
	}

	public void establecerUsuarioSistema(String codUsuario) throws TrException {
		if (def.fila("usuarios", "codigo", codUsuario) == null) {
			throw new TrException("El usuario " + codUsuario + " no existe en el tramitador");
		}
		this.usuario = codUsuario;
	}

	public String obtenerUsuarioSistema(TpoString codUsuario) {
		if (codUsuario != null) {
			codUsuario.setStrVal(usuario);
		}
		return usuario;
	}

	// =========================================================================== consultas

	public TrComponente[] obtenerComponente(TpoPK refComponente, ClausulaWhere where, ClausulaOrderBy orderBy)
			throws TrException {
		List<TrComponente> res = new ArrayList<TrComponente>();
		for (Map<String, String> f : def.filas("componentes", "ref", vacio(refComponente))) {
			TrComponente c = new TrComponente();
			c.setREFCOMPONENTE(DefinicionesTrewa.pk(f.get("ref")));
			c.setNOMBRE(f.get("nombre"));
			c.setDESCRIPCION(f.get("descripcion"));
			c.setREFORGANISMO(DefinicionesTrewa.pk(f.get("organismo")));
			c.setDIRECCIONIP(f.get("direccionIp"));
			res.add(c);
		}
		return DefinicionesTrewa.seleccionar(res, where, orderBy, TrComponente.class);
	}

	public TrDatoComponente[] obtenerDatoComponente(TpoPK refComponente, ClausulaWhere where, ClausulaOrderBy orderBy)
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

	/**
	 * Constantes de un sistema (o de todos), por su codigo (o todas).
	 */
	public TrConstante[] obtenerConstante(String codConstante, TpoPK refSistema, ClausulaWhere where,
			ClausulaOrderBy orderBy) throws TrException {
		List<TrConstante> res = new ArrayList<TrConstante>();
		for (Map<String, String> f : def.filas("constantes", "codigo", codConstante)) {
			if (!DefinicionesTrewa.vacia(refSistema) && !DefinicionesTrewa.igual(f.get("sistema"), refSistema)) {
				continue;
			}
			TrConstante c = new TrConstante();
			c.setCODCONSTANTE(f.get("codigo"));
			c.setVALOR(f.get("valor"));
			c.setDESCRIPCION(f.get("descripcion"));
			c.setSTMA(sistema(f.get("sistema")));
			res.add(c);
		}
		return DefinicionesTrewa.seleccionar(res, where, orderBy, TrConstante.class);
	}

	public TrParametro[] obtenerParametro(TpoPK refParametro, ClausulaWhere where, ClausulaOrderBy orderBy)
			throws TrException {
		List<TrParametro> res = new ArrayList<TrParametro>();
		for (Map<String, String> f : def.filas("parametros", "ref", vacio(refParametro))) {
			res.add(parametro(f));
		}
		return DefinicionesTrewa.seleccionar(res, where, orderBy, TrParametro.class);
	}

	/**
	 * Parametros de las variables (de la indicada, o de todas), con su orden.
	 */
	public TrParametroVariable[] obtenerParametroVariable(TpoPK refParametro, TpoPK refVariable, ClausulaWhere where,
			ClausulaOrderBy orderBy) throws TrException {
		List<TrParametroVariable> res = new ArrayList<TrParametroVariable>();
		for (Map<String, String> f : def.filas("parametrosVariable", "variable", vacio(refVariable))) {
			if (!DefinicionesTrewa.vacia(refParametro) && !DefinicionesTrewa.igual(f.get("parametro"), refParametro)) {
				continue;
			}
			TrParametroVariable pv = new TrParametroVariable();
			pv.setORDEN(DefinicionesTrewa.entero(f.get("orden")));
			Map<String, String> p = def.fila("parametros", f.get("parametro"));
			pv.setPARAMETRO(p == null ? null : parametro(p));
			res.add(pv);
		}
		return DefinicionesTrewa.seleccionar(res, where, orderBy, TrParametroVariable.class);
	}

	public TrOrganismo[] obtenerOrganismo(TpoPK refOrganismo, ClausulaWhere where, ClausulaOrderBy orderBy)
			throws TrException {
		List<TrOrganismo> res = new ArrayList<TrOrganismo>();
		for (Map<String, String> f : def.filas("organismos", "ref", vacio(refOrganismo))) {
			TrOrganismo o = new TrOrganismo();
			o.setREFORGANISMO(DefinicionesTrewa.pk(f.get("ref")));
			o.setCODORG(f.get("codigo"));
			o.setNOMBRE(f.get("nombre"));
			o.setDESCRIPCION(f.get("descripcion"));
			o.setIDENTIFICADOR(f.get("identificador"));
			o.setTIPO(f.get("tipo"));
			o.setIDARIES(f.get("idAries"));
			res.add(o);
		}
		return DefinicionesTrewa.seleccionar(res, where, orderBy, TrOrganismo.class);
	}

	public TrTipoDocumentoEni[] obtenerTiposDocumentosENI(TpoPK refTipoDocumentoEni, ClausulaWhere where,
			ClausulaOrderBy orderBy) throws TrException {
		List<TrTipoDocumentoEni> res = new ArrayList<TrTipoDocumentoEni>();
		for (Map<String, String> f : def.filas("tiposDocumentoEni", "ref", vacio(refTipoDocumentoEni))) {
			TrTipoDocumentoEni t = new TrTipoDocumentoEni();
			t.setREFTIPODOCENI(DefinicionesTrewa.pk(f.get("ref")));
			t.setCODIGO(f.get("codigo"));
			t.setDESCRIPCION(f.get("descripcion"));
			res.add(t);
		}
		return DefinicionesTrewa.seleccionar(res, where, orderBy, TrTipoDocumentoEni.class);
	}

	private TrSistema sistema(String ref) {
		Map<String, String> f = def.fila("sistemas", ref);
		if (f == null) {
			return null;
		}
		TrSistema s = new TrSistema();
		s.setREFSTMA(DefinicionesTrewa.pk(f.get("ref")));
		s.setCODSTMA(f.get("codigo"));
		s.setDESCRIPCION(f.get("descripcion"));
		s.setCONEXIONBUS(f.get("conexionBus"));
		return s;
	}

	private static TrParametro parametro(Map<String, String> f) {
		TrParametro p = new TrParametro();
		p.setREFPARAM(DefinicionesTrewa.pk(f.get("ref")));
		p.setNOMBRE(f.get("nombre"));
		p.setTIPO(f.get("tipo"));
		return p;
	}

	private static Object vacio(TpoPK pk) {
		return DefinicionesTrewa.vacia(pk) ? null : pk;
	}
}
