// Stand-in for the trewa workflow engine API: the parties half of TrAPIUI (interesados, contacts, relations, notifications).
package trewa.bd.trapi.trapiui;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import trewa.bd.sql.ClausulaOrderBy;
import trewa.bd.sql.ClausulaWhere;
import trewa.bd.tpo.TpoPK;
import trewa.bd.trapi.trapiui.tpo.TrDatosContacto;
import trewa.bd.trapi.trapiui.tpo.TrDocumentoExpediente;
import trewa.bd.trapi.trapiui.tpo.TrEmpleado;
import trewa.bd.trapi.trapiui.tpo.TrExpediente;
import trewa.bd.trapi.trapiui.tpo.TrInteresado;
import trewa.bd.trapi.trapiui.tpo.TrInteresadoDocumento;
import trewa.bd.trapi.trapiui.tpo.TrInteresadoExpediente;
import trewa.bd.trapi.trapiui.tpo.TrLimiteRelacion;
import trewa.bd.trapi.trapiui.tpo.TrMunicipio;
import trewa.bd.trapi.trapiui.tpo.TrNotificacionInteresado;
import trewa.bd.trapi.trapiui.tpo.TrPais;
import trewa.bd.trapi.trapiui.tpo.TrProvincia;
import trewa.bd.trapi.trapiui.tpo.TrRazonInteres;
import trewa.bd.trapi.trapiui.tpo.TrRazonInteresDocumento;
import trewa.bd.trapi.trapiui.tpo.TrRazonInteresProcedimiento;
import trewa.bd.trapi.trapiui.tpo.TrRelacionInteresado;
import trewa.bd.trapi.trapiui.tpo.TrTipoContacto;
import trewa.bd.trapi.trapiui.tpo.TrTipoIdentificador;
import trewa.bd.trapi.trapiui.tpo.TrTipoVia;
import trewa.exception.TrException;

import static trewa.bd.trapi.trapiui.UtilidadesDocumentos.*;

/**
 * Interesados del motor: sus datos de contacto, su vinculacion a expedientes y documentos, las
 * relaciones de representacion entre ellos, las notificaciones y el alta en el servicio de
 * notificacion electronica. Tambien los catalogos territoriales y de tipos que usan.
 * <p>
 * Las consultas devuelven copias de los registros guardados, o null cuando no hay ninguno.
 */
public abstract class TrAPIUIInteresados {

	/** Codigo de error del motor: el interesado ya tiene esa razon de interes en el expediente. */
	public static final int ERROR_INTERESADO_REPETIDO = -20103;

	static final String INTERESADOS = "interesados";
	static final String DATOS_CONTACTO = "datosContacto";
	static final String INTERESADOS_EXPEDIENTE = "interesadosExpediente";
	static final String INTERESADOS_DOCUMENTO = "interesadosDocumento";
	static final String RELACIONES_INTERESADO = "relacionesInteresado";
	static final String LIMITES_RELACION = "limitesRelacion";
	static final String NOTIFICACIONES = "notificacionesInteresado";
	static final String ABONADOS = "abonadosNotifica";

	protected final AlmacenTrewa almacen;

	protected final DefinicionesTrewa definiciones;

	protected TrAPIUIInteresados(AlmacenTrewa almacen) {
		this.almacen = almacen;
		this.definiciones = new DefinicionesTrewa(almacen);
	}

	/**
	 * Codigo del usuario establecido en la sesion del API.
	 */
	protected abstract String usuarioActual();

	/**
	 * Expediente guardado con esa referencia, o null.
	 */
	protected abstract TrExpediente expedienteMotor(TpoPK refExpediente);

	/**
	 * Documento guardado con esa referencia, o null.
	 */
	protected abstract TrDocumentoExpediente documentoMotor(TpoPK refDocExp);

	/**
	 * Contenido del fichero del documento, o null si no tiene.
	 */
	protected abstract byte[] contenidoDocumento(TpoPK refDocExp);

	// ---------------------------------------------------------------- registros auxiliares

	/** Datos de contacto de un interesado. */
	static class FilaContacto implements Serializable {
		private static final long serialVersionUID = 1L;
		TpoPK refInteresado;
		TrDatosContacto datos;
	}

	/** Notificacion de un documento a un interesado. */
	static class FilaNotificacion implements Serializable {
		private static final long serialVersionUID = 1L;
		TpoPK refExpediente;
		TpoPK refInteresado;
		TpoPK refRazonIntExp;
		TpoPK refDocExp;
		TpoPK refRazonIntDoc;
		String asunto;
		String texto;
		String usuario;
		TrNotificacionInteresado notificacion;
	}

	/** Alta de un interesado en el servicio de notificacion electronica. */
	static class FilaAbonado implements Serializable {
		private static final long serialVersionUID = 1L;
		TpoPK refInteresado;
		String email;
		String firmaServicio;
		String formReference;
		String transactionID;
		Timestamp fechaAlta;
	}

	/**
	 * Interesado que tambien responde a los campos de TrInteresadoExpediente que leen el
	 * interesado (INTERESADO.NUMIDENT...), para evaluar las clausulas de las busquedas.
	 */
	public static class VistaInteresado extends TrInteresado {
		private static final long serialVersionUID = 1L;

		public TrInteresado getINTERESADO() {
			return this;
		}
	}

	// ---------------------------------------------------------------- catalogos

	private TrRazonInteres razon(Map<String, String> f) {
		TrRazonInteres r = new TrRazonInteres();
		r.setREFRAZONINT(DefinicionesTrewa.pk(f.get("ref")));
		r.setABREVIATURA(f.get("abreviatura"));
		r.setDESCRIPCION(f.get("descripcion"));
		r.setCODWANDA(f.get("codWanda"));
		r.setOBSOLETO(f.get("obsoleto"));
		return r;
	}

	/**
	 * Razon de interes por su referencia o por la de su definicion en un procedimiento.
	 */
	private TrRazonInteres razon(TpoPK ref) {
		if (vacia(ref)) {
			return null;
		}
		Map<String, String> f = definiciones.fila("razonesInteres", ref);
		if (f == null) {
			Map<String, String> rp = definiciones.fila("razonesInteresProcedimiento", ref);
			f = rp == null ? null : definiciones.fila("razonesInteres", rp.get("razon"));
		}
		return f == null ? null : razon(f);
	}

	private TrRazonInteresProcedimiento razonProcedimiento(Map<String, String> f) {
		TrRazonInteresProcedimiento r = new TrRazonInteresProcedimiento();
		r.setREFRAZONINTPROC(DefinicionesTrewa.pk(f.get("ref")));
		r.setREFDEFPROC(DefinicionesTrewa.pk(f.get("procedimiento")));
		Map<String, String> fr = definiciones.fila("razonesInteres", f.get("razon"));
		r.setRAZONINT(fr == null ? null : razon(fr));
		r.setCARDINALIDAD_MIN(entero(f.get("cardMin"), 0));
		r.setCARDINALIDAD_MAX(entero(f.get("cardMax"), 0));
		return r;
	}

	private TrRazonInteresDocumento razonDocumento(Map<String, String> f) {
		TrRazonInteresDocumento r = new TrRazonInteresDocumento();
		r.setREFDOCPERM(DefinicionesTrewa.pk(f.get("documentoPermitido")));
		Map<String, String> rp = definiciones.fila("razonesInteresProcedimiento", f.get("razonProcedimiento"));
		r.setRAZONINTPROC(rp == null ? null : razonProcedimiento(rp));
		r.setCARDINALIDAD_MIN(entero(f.get("cardMin"), 0));
		r.setCARDINALIDAD_MAX(entero(f.get("cardMax"), 0));
		r.setN_FIRMA_MIN(entero(f.get("nFirmaMin"), 0));
		r.setN_FIRMA_MAX(entero(f.get("nFirmaMax"), 0));
		r.setEDITAR(f.get("editar"));
		r.setTELEMATICA(f.get("telematica"));
		return r;
	}

	private TrPais pais(Map<String, String> f) {
		TrPais p = new TrPais();
		p.setCODPAIS(f.get("codigo"));
		p.setNOMBRE(f.get("nombre"));
		p.setDESCRIPCION(f.get("descripcion"));
		return p;
	}

	private TrProvincia provincia(Map<String, String> f) {
		TrProvincia p = new TrProvincia();
		p.setCODPROVINCIA(f.get("codigo"));
		p.setNOMBRE(f.get("nombre"));
		p.setDESCRIPCION(f.get("descripcion"));
		return p;
	}

	private TrMunicipio municipio(Map<String, String> f) {
		TrMunicipio m = new TrMunicipio();
		m.setCODMUNICIPIO(f.get("codigo"));
		m.setNOMBRE(f.get("nombre"));
		m.setDESCRIPCION(f.get("descripcion"));
		Map<String, String> fp = definiciones.fila("provincias", "codigo", f.get("provincia"));
		m.setPROVINCIA(fp == null ? null : provincia(fp));
		return m;
	}

	private TrTipoVia tipoVia(Map<String, String> f) {
		TrTipoVia t = new TrTipoVia();
		t.setCODTIPOVIA(f.get("codigo"));
		t.setDESCRIPCION(f.get("descripcion"));
		return t;
	}

	public TrRazonInteres[] obtenerRazonesInteres(ClausulaWhere where, ClausulaOrderBy orderBy) throws TrException {
		List<TrRazonInteres> filas = new ArrayList<TrRazonInteres>();
		for (Map<String, String> f : definiciones.filas("razonesInteres")) {
			filas.add(razon(f));
		}
		// Sin coincidencias, un array vacio: GestionInteresadosServiceImpl recorre el resultado sin comprobar null
		TrRazonInteres[] razones = resultado(filas, where, orderBy, TrRazonInteres.class);
		return razones == null ? new TrRazonInteres[0] : razones;
	}

	/**
	 * Razones de interes definidas para el procedimiento (todas si es null), con sus cardinalidades.
	 */
	public TrRazonInteresProcedimiento[] obtenerRazonInteresProcedimiento(TpoPK refDefProc, ClausulaWhere where,
			ClausulaOrderBy orderBy) throws TrException {
		List<TrRazonInteresProcedimiento> filas = new ArrayList<TrRazonInteresProcedimiento>();
		for (Map<String, String> f : definiciones.filas("razonesInteresProcedimiento", "procedimiento", vacia(refDefProc) ? null : refDefProc)) {
			filas.add(razonProcedimiento(f));
		}
		return resultado(filas, where, orderBy, TrRazonInteresProcedimiento.class);
	}

	/**
	 * Razones de interes que admite un documento permitido (la referencia es la del tipo de documento).
	 */
	public TrRazonInteresDocumento[] obtenerRazonInteresDocumento(TpoPK refDocPermitido, ClausulaWhere where,
			ClausulaOrderBy orderBy) throws TrException {
		List<TrRazonInteresDocumento> filas = new ArrayList<TrRazonInteresDocumento>();
		for (Map<String, String> f : definiciones.filas("razonesInteresDocumento", "documentoPermitido",
				vacia(refDocPermitido) ? null : refDocPermitido)) {
			filas.add(razonDocumento(f));
		}
		return resultado(filas, where, orderBy, TrRazonInteresDocumento.class);
	}

	public TrTipoIdentificador[] obtenerTiposIdentificador(ClausulaWhere where, ClausulaOrderBy orderBy) throws TrException {
		List<TrTipoIdentificador> filas = new ArrayList<TrTipoIdentificador>();
		for (Map<String, String> f : definiciones.filas("tiposIdentificador")) {
			TrTipoIdentificador t = new TrTipoIdentificador();
			t.setCODTIPOIDENT(f.get("codigo"));
			t.setDESCRIPCION(f.get("descripcion"));
			t.setTIPOIDENT(f.get("tipo"));
			filas.add(t);
		}
		return resultado(filas, where, orderBy, TrTipoIdentificador.class);
	}

	public TrTipoVia[] obtenerTiposVia(String codTipoVia, ClausulaWhere where, ClausulaOrderBy orderBy) throws TrException {
		List<TrTipoVia> filas = new ArrayList<TrTipoVia>();
		for (Map<String, String> f : definiciones.filas("tiposVia", "codigo", codTipoVia)) {
			filas.add(tipoVia(f));
		}
		return resultado(filas, where, orderBy, TrTipoVia.class);
	}

	public TrTipoContacto[] obtenerTiposContacto(ClausulaWhere where, ClausulaOrderBy orderBy) throws TrException {
		List<TrTipoContacto> filas = new ArrayList<TrTipoContacto>();
		for (Map<String, String> f : definiciones.filas("tiposContacto")) {
			TrTipoContacto t = new TrTipoContacto();
			t.setABREVIATURA(f.get("abreviatura"));
			filas.add(t);
		}
		return resultado(filas, where, orderBy, TrTipoContacto.class);
	}

	public TrPais[] obtenerPaises(String codPais, ClausulaWhere where, ClausulaOrderBy orderBy) throws TrException {
		List<TrPais> filas = new ArrayList<TrPais>();
		for (Map<String, String> f : definiciones.filas("paises", "codigo", codPais)) {
			filas.add(pais(f));
		}
		return resultado(filas, where, orderBy, TrPais.class);
	}

	public TrProvincia[] obtenerProvincias(String codProvincia, ClausulaWhere where, ClausulaOrderBy orderBy)
			throws TrException {
		List<TrProvincia> filas = new ArrayList<TrProvincia>();
		for (Map<String, String> f : definiciones.filas("provincias", "codigo", codProvincia)) {
			filas.add(provincia(f));
		}
		return resultado(filas, where, orderBy, TrProvincia.class);
	}

	public TrMunicipio[] obtenerMunicipios(String codMunicipio, String codProvincia, ClausulaWhere where,
			ClausulaOrderBy orderBy) throws TrException {
		List<TrMunicipio> filas = new ArrayList<TrMunicipio>();
		for (Map<String, String> f : definiciones.filas("municipios", "codigo", codMunicipio)) {
			if (codProvincia == null || codProvincia.equals(f.get("provincia"))) {
				filas.add(municipio(f));
			}
		}
		return resultado(filas, where, orderBy, TrMunicipio.class);
	}

	// ---------------------------------------------------------------- interesados

	private Map<String, TrInteresado> interesados() {
		return almacen.mapa(INTERESADOS);
	}

	private Map<String, FilaContacto> contactos() {
		return almacen.mapa(DATOS_CONTACTO);
	}

	/**
	 * Interesado guardado, o TrException si no existe.
	 */
	private TrInteresado interesado(TpoPK refInteresado) throws TrException {
		TrInteresado i = vacia(refInteresado) ? null : interesados().get(clave(refInteresado));
		exigir(i != null, "No existe el interesado " + refInteresado);
		return i;
	}

	/**
	 * Completa los codigos y los objetos del territorio, la via y el pais de unos datos de contacto.
	 */
	private void completarContacto(TrDatosContacto d) {
		if (d.getCODMUNICIPIO() == null && d.getMUNICIPIO() != null) {
			d.setCODMUNICIPIO(d.getMUNICIPIO().getCODMUNICIPIO());
		}
		Map<String, String> fm = definiciones.fila("municipios", "codigo", d.getCODMUNICIPIO());
		if (fm != null) {
			d.setMUNICIPIO(municipio(fm));
			if (d.getCODPROVINCIA() == null) {
				d.setCODPROVINCIA(fm.get("provincia"));
			}
		}
		if (d.getCODTIPOVIA() == null && d.getTIPOVIA() != null) {
			d.setCODTIPOVIA(d.getTIPOVIA().getCODTIPOVIA());
		}
		Map<String, String> fv = definiciones.fila("tiposVia", "codigo", d.getCODTIPOVIA());
		if (fv != null) {
			d.setTIPOVIA(tipoVia(fv));
		}
		if (d.getCODPAIS() == null && d.getPAIS() != null) {
			d.setCODPAIS(d.getPAIS().getCODPAIS());
		}
		if (d.getCODPAIS() == null && d.getCODPROVINCIA() != null) {
			Map<String, String> fp = definiciones.fila("provincias", "codigo", d.getCODPROVINCIA());
			d.setCODPAIS(fp == null ? null : fp.get("pais"));
		}
		Map<String, String> fpa = definiciones.fila("paises", "codigo", d.getCODPAIS());
		if (fpa != null) {
			d.setPAIS(pais(fpa));
		}
	}

	/**
	 * Guarda unos datos de contacto del interesado: sustituye los que tengan la misma referencia o
	 * anade otros nuevos. Devuelve la referencia.
	 */
	private TpoPK guardarContacto(TpoPK refInteresado, TrDatosContacto datos, boolean porDefecto) throws TrException {
		TrDatosContacto d = AlmacenTrewa.copia(datos);
		FilaContacto existente = vacia(d.getREFDATOCONT()) ? null : contactos().get(clave(d.getREFDATOCONT()));
		if (existente == null || !iguales(existente.refInteresado, refInteresado)) {
			d.setREFDATOCONT(nuevaPk(almacen, "DATOS_CONTACTO"));
		}
		completarContacto(d);
		if (porDefecto) {
			for (FilaContacto otro : new ArrayList<FilaContacto>(contactos().values())) {
				if (iguales(otro.refInteresado, refInteresado) && "S".equals(otro.datos.getPORDEFECTO())
						&& !iguales(otro.datos.getREFDATOCONT(), d.getREFDATOCONT())) {
					FilaContacto f = AlmacenTrewa.copia(otro);
					f.datos.setPORDEFECTO("N");
					contactos().put(clave(f.datos.getREFDATOCONT()), f);
				}
			}
			d.setPORDEFECTO("S");
		} else if (d.getPORDEFECTO() == null) {
			d.setPORDEFECTO(existente == null ? "N" : existente.datos.getPORDEFECTO());
		}
		FilaContacto f = new FilaContacto();
		f.refInteresado = refInteresado;
		f.datos = d;
		contactos().put(clave(d.getREFDATOCONT()), f);
		datos.setREFDATOCONT(d.getREFDATOCONT());
		return d.getREFDATOCONT();
	}

	/**
	 * Da de alta un interesado con sus datos de contacto (que pasan a ser los de por defecto) y
	 * devuelve su referencia, que tambien queda en el objeto recibido.
	 */
	public TpoPK insertarInteresado(TrInteresado interesado, TrDatosContacto datos) throws TrException {
		exigir(interesado != null, "Falta el interesado");
		exigir(!sinTexto(interesado.getNUMIDENT()), "El interesado no tiene identificador");
		TpoPK ref = nuevaPk(almacen, "INTERESADOS");
		TrInteresado i = AlmacenTrewa.copia(interesado);
		i.setREFINTERESADO(ref);
		i.setREFDATOCONT(null);
		if (datos != null) {
			i.setREFDATOCONT(guardarContacto(ref, datos, true));
		}
		interesados().put(clave(ref), i);
		interesado.setREFINTERESADO(ref);
		interesado.setREFDATOCONT(i.getREFDATOCONT());
		return ref;
	}

	/**
	 * Modifica los datos del interesado y, si se indican, sus datos de contacto (los de la misma
	 * referencia, o unos nuevos que pasan a ser los de por defecto).
	 */
	public void modificarInteresado(TrInteresado interesado, TrDatosContacto datos) throws TrException {
		TrInteresado actual = interesado(interesado.getREFINTERESADO());
		TrInteresado i = AlmacenTrewa.copia(interesado);
		i.setREFDATOCONT(actual.getREFDATOCONT());
		if (datos != null) {
			boolean nuevo = vacia(datos.getREFDATOCONT()) || !contactos().containsKey(clave(datos.getREFDATOCONT()));
			TpoPK refDatos = guardarContacto(i.getREFINTERESADO(), datos, nuevo || vacia(actual.getREFDATOCONT()));
			if (nuevo || vacia(actual.getREFDATOCONT())) {
				i.setREFDATOCONT(refDatos);
			}
		}
		interesados().put(clave(i.getREFINTERESADO()), i);
	}

	/**
	 * Interesados que cumplen la clausula; admite tanto los campos de TrInteresado como los de
	 * TrInteresadoExpediente que se refieren al interesado.
	 */
	public TrInteresado[] obtenerInteresados(ClausulaWhere where, ClausulaOrderBy orderBy) throws TrException {
		List<VistaInteresado> vistas = new ArrayList<VistaInteresado>();
		for (TrInteresado i : interesados().values()) {
			VistaInteresado v = new VistaInteresado();
			copiarPropiedades(i, v);
			vistas.add(v);
		}
		VistaInteresado[] sel = DefinicionesTrewa.seleccionar(vistas, where, orderBy, VistaInteresado.class);
		if (sel.length == 0) {
			return null;
		}
		TrInteresado[] res = new TrInteresado[sel.length];
		for (int i = 0; i < sel.length; i++) {
			res[i] = AlmacenTrewa.copia(interesados().get(clave(sel[i].getREFINTERESADO())));
		}
		return res;
	}

	/**
	 * Todos los datos de contacto del interesado.
	 */
	public TrDatosContacto[] obtenerDatosContactoInteresado(TpoPK refInteresado, ClausulaWhere where,
			ClausulaOrderBy orderBy) throws TrException {
		interesado(refInteresado);
		List<TrDatosContacto> filas = new ArrayList<TrDatosContacto>();
		for (FilaContacto f : contactos().values()) {
			if (iguales(f.refInteresado, refInteresado)) {
				filas.add(f.datos);
			}
		}
		return resultado(filas, where, orderBy, TrDatosContacto.class);
	}

	private TrDatosContacto contacto(TpoPK refDatoCont) {
		FilaContacto f = vacia(refDatoCont) ? null : contactos().get(clave(refDatoCont));
		return f == null ? null : f.datos;
	}

	// ---------------------------------------------------------------- interesados de expedientes

	private Map<String, TrInteresadoExpediente> interesadosExpediente() {
		return almacen.mapa(INTERESADOS_EXPEDIENTE);
	}

	private TrExpediente expedienteExistente(TpoPK refExpediente) throws TrException {
		TrExpediente e = vacia(refExpediente) ? null : expedienteMotor(refExpediente);
		exigir(e != null, "No existe el expediente " + refExpediente);
		return e;
	}

	/**
	 * Copia del vinculo con el interesado, el expediente y la razon de interes actuales.
	 */
	private TrInteresadoExpediente completar(TrInteresadoExpediente guardado) {
		TrInteresadoExpediente ie = AlmacenTrewa.copia(guardado);
		TrInteresado i = interesados().get(clave(ie.getINTERESADO().getREFINTERESADO()));
		if (i != null) {
			ie.setINTERESADO(AlmacenTrewa.copia(i));
		}
		ie.setEXPEDIENTE(expedienteMotor(ie.getREFEXPEDIENTE()));
		return ie;
	}

	/**
	 * Interesados de expedientes, filtrados por expediente, interesado y razon si se indican.
	 */
	public TrInteresadoExpediente[] obtenerInteresadosExpediente(TpoPK refExpediente, TpoPK refInteresado,
			TpoPK refRazonInteres, ClausulaWhere where, ClausulaOrderBy orderBy) throws TrException {
		List<TrInteresadoExpediente> filas = new ArrayList<TrInteresadoExpediente>();
		for (TrInteresadoExpediente ie : interesadosExpediente().values()) {
			if ((vacia(refExpediente) || iguales(ie.getREFEXPEDIENTE(), refExpediente))
					&& (vacia(refInteresado) || iguales(ie.getINTERESADO().getREFINTERESADO(), refInteresado))
					&& (vacia(refRazonInteres) || iguales(ie.getRAZONINT().getREFRAZONINT(), refRazonInteres))) {
				filas.add(completar(ie));
			}
		}
		return resultado(filas, where, orderBy, TrInteresadoExpediente.class);
	}

	public void insertarInteresadoExpediente(TpoPK refExpediente, TpoPK refRazonInteres, TrInteresado interesado,
			TrDatosContacto datos, String observaciones) throws TrException {
		insertarInteresadoExpediente(refExpediente, refRazonInteres, interesado, datos, observaciones, false);
	}

	/**
	 * Vincula el interesado al expediente con la razon de interes. Los datos de contacto, si no son
	 * ya del interesado, se le anaden; sin ellos se usan los de por defecto. No admite la misma
	 * razon dos veces ni mas interesados de los que permite la razon en el procedimiento.
	 */
	public void insertarInteresadoExpediente(TpoPK refExpediente, TpoPK refRazonInteres, TrInteresado interesado,
			TrDatosContacto datos, String observaciones, boolean notifica) throws TrException {
		TrExpediente exp = expedienteExistente(refExpediente);
		exigir(interesado != null, "Falta el interesado");
		TrInteresado i = interesado(interesado.getREFINTERESADO());
		TrRazonInteres razon = razon(refRazonInteres);
		exigir(razon != null, "No existe la razon de interes " + refRazonInteres);
		String k = clave(refExpediente, i.getREFINTERESADO(), razon.getREFRAZONINT());
		if (interesadosExpediente().containsKey(k)) {
			throw new TrException("El interesado ya tiene la razon de interes " + razon.getABREVIATURA()
					+ " en el expediente", ERROR_INTERESADO_REPETIDO);
		}
		comprobarCardinalidadMaxima(exp, razon);
		TrInteresadoExpediente ie = new TrInteresadoExpediente();
		ie.setREFEXPEDIENTE(refExpediente);
		ie.setINTERESADO(AlmacenTrewa.copia(i));
		ie.setRAZONINT(razon);
		if (datos == null) {
			ie.setREFDATOCONT(i.getREFDATOCONT());
		} else {
			ie.setREFDATOCONT(guardarContacto(i.getREFINTERESADO(), datos, vacia(i.getREFDATOCONT())));
			if (vacia(i.getREFDATOCONT())) {
				TrInteresado conContacto = AlmacenTrewa.copia(i);
				conContacto.setREFDATOCONT(ie.getREFDATOCONT());
				interesados().put(clave(i.getREFINTERESADO()), conContacto);
			}
		}
		ie.setNOTIFICA(notifica ? "S" : "N");
		interesadosExpediente().put(k, ie);
	}

	private void comprobarCardinalidadMaxima(TrExpediente exp, TrRazonInteres razon) throws TrException {
		TpoPK refProc = exp.getDEFPROC() == null ? null : exp.getDEFPROC().getREFDEFPROC();
		for (Map<String, String> f : definiciones.filas("razonesInteresProcedimiento", "procedimiento", refProc)) {
			if (DefinicionesTrewa.igual(f.get("razon"), razon.getREFRAZONINT()) && entero(f.get("cardMax"), 0) > 0) {
				int n = 0;
				for (TrInteresadoExpediente ie : interesadosExpediente().values()) {
					if (iguales(ie.getREFEXPEDIENTE(), exp.getREFEXP()) && iguales(ie.getRAZONINT().getREFRAZONINT(), razon.getREFRAZONINT())) {
						n++;
					}
				}
				exigir(n < entero(f.get("cardMax"), 0), "Se ha superado el numero maximo de interesados con la razon de interes "
						+ razon.getABREVIATURA());
			}
		}
	}

	private TrInteresadoExpediente interesadoExpediente(TpoPK refExpediente, TpoPK refInteresado, TpoPK refRazon)
			throws TrException {
		TrInteresadoExpediente ie = interesadosExpediente().get(clave(refExpediente, refInteresado, refRazon));
		exigir(ie != null, "El interesado " + refInteresado + " no esta en el expediente " + refExpediente
				+ " con la razon de interes " + refRazon);
		return ie;
	}

	public void modificarInteresadoExpediente(TpoPK refExpediente, TpoPK refInteresado, TpoPK refRazonInteres,
			TrDatosContacto datos, TpoPK refRazonNueva, String observaciones) throws TrException {
		TrInteresadoExpediente ie = interesadoExpediente(refExpediente, refInteresado, refRazonInteres);
		modificarInteresadoExpediente(refExpediente, refInteresado, refRazonInteres, datos, refRazonNueva, observaciones,
				"S".equals(ie.getNOTIFICA()));
	}

	/**
	 * Cambia los datos de contacto, la razon de interes (si se indica otra) y el aviso de
	 * notificacion del interesado en el expediente.
	 */
	public void modificarInteresadoExpediente(TpoPK refExpediente, TpoPK refInteresado, TpoPK refRazonInteres,
			TrDatosContacto datos, TpoPK refRazonNueva, String observaciones, boolean notifica) throws TrException {
		TrInteresadoExpediente ie = AlmacenTrewa.copia(interesadoExpediente(refExpediente, refInteresado, refRazonInteres));
		String k = clave(refExpediente, refInteresado, refRazonInteres);
		if (datos != null) {
			ie.setREFDATOCONT(guardarContacto(ie.getINTERESADO().getREFINTERESADO(), datos, false));
		}
		ie.setNOTIFICA(notifica ? "S" : "N");
		if (!vacia(refRazonNueva) && !iguales(refRazonNueva, refRazonInteres)) {
			TrRazonInteres nueva = razon(refRazonNueva);
			exigir(nueva != null, "No existe la razon de interes " + refRazonNueva);
			String kn = clave(refExpediente, refInteresado, nueva.getREFRAZONINT());
			if (interesadosExpediente().containsKey(kn)) {
				throw new TrException("El interesado ya tiene la razon de interes " + nueva.getABREVIATURA()
						+ " en el expediente", ERROR_INTERESADO_REPETIDO);
			}
			comprobarCardinalidadMaxima(expedienteExistente(refExpediente), nueva);
			ie.setRAZONINT(nueva);
			interesadosExpediente().remove(k);
			k = kn;
		}
		interesadosExpediente().put(k, ie);
	}

	/**
	 * Desvincula el interesado del expediente; con eliminarDeDocumentos tambien lo quita de los
	 * documentos del expediente en los que figuraba con esa razon.
	 */
	public void eliminarInteresadoExpediente(TpoPK refExpediente, TpoPK refInteresado, TpoPK refRazonInteres,
			boolean eliminarDeDocumentos) throws TrException {
		interesadoExpediente(refExpediente, refInteresado, refRazonInteres);
		interesadosExpediente().remove(clave(refExpediente, refInteresado, refRazonInteres));
		if (eliminarDeDocumentos) {
			List<String> borrar = new ArrayList<String>();
			for (Map.Entry<String, TrInteresadoDocumento> e : interesadosDocumento().entrySet()) {
				TrInteresadoDocumento id = e.getValue();
				if (iguales(id.getREFINTERESADO(), refInteresado) && iguales(id.getREFRAZONINTEXP(), refRazonInteres)
						&& iguales(id.getINTERESADOEXP().getREFEXPEDIENTE(), refExpediente)) {
					borrar.add(e.getKey());
				}
			}
			for (String k : borrar) {
				interesadosDocumento().remove(k);
			}
		}
	}

	// ---------------------------------------------------------------- interesados de documentos

	private Map<String, TrInteresadoDocumento> interesadosDocumento() {
		return almacen.mapa(INTERESADOS_DOCUMENTO);
	}

	private TrInteresadoDocumento completar(TrInteresadoDocumento guardado) {
		TrInteresadoDocumento id = AlmacenTrewa.copia(guardado);
		TrInteresadoExpediente ie = interesadosExpediente().get(clave(id.getINTERESADOEXP().getREFEXPEDIENTE(),
				id.getREFINTERESADO(), id.getREFRAZONINTEXP()));
		id.setINTERESADOEXP(completar(ie == null ? id.getINTERESADOEXP() : ie));
		return id;
	}

	public void insertarInteresadoDocumento(TpoPK refExpediente, TpoPK refInteresado, TpoPK refRazonIntExp,
			TpoPK refRazonIntDoc, TpoPK refDocExp, String consentimiento) throws TrException {
		TrInteresadoDocumento id = new TrInteresadoDocumento();
		id.setINTERESADOEXP(interesadoExpediente(refExpediente, refInteresado, refRazonIntExp));
		id.setREFINTERESADO(refInteresado);
		id.setREFRAZONINTEXP(refRazonIntExp);
		id.setREFRAZONINT(refRazonIntDoc);
		id.setREFDOCEXP(refDocExp);
		id.setCONSENTIMIENTO(consentimiento);
		insertarInteresadoDocumento(id);
	}

	/**
	 * Vincula a un documento un interesado del expediente del documento, con la razon de interes
	 * del documento (si no se indica, la del expediente). Respeta la cardinalidad maxima de la
	 * razon en el documento permitido.
	 */
	public void insertarInteresadoDocumento(TrInteresadoDocumento interesadoDocumento) throws TrException {
		TrInteresadoDocumento id = AlmacenTrewa.copia(interesadoDocumento);
		TrDocumentoExpediente doc = vacia(id.getREFDOCEXP()) ? null : documentoMotor(id.getREFDOCEXP());
		exigir(doc != null, "No existe el documento " + id.getREFDOCEXP());
		if (vacia(id.getREFINTERESADO()) && id.getINTERESADOEXP() != null && id.getINTERESADOEXP().getINTERESADO() != null) {
			id.setREFINTERESADO(id.getINTERESADOEXP().getINTERESADO().getREFINTERESADO());
		}
		if (vacia(id.getREFRAZONINTEXP()) && id.getINTERESADOEXP() != null && id.getINTERESADOEXP().getRAZONINT() != null) {
			id.setREFRAZONINTEXP(id.getINTERESADOEXP().getRAZONINT().getREFRAZONINT());
		}
		if (vacia(id.getREFRAZONINT())) {
			id.setREFRAZONINT(id.getREFRAZONINTEXP());
		}
		TrInteresadoExpediente ie = interesadoExpediente(doc.getREFEXPEDIENTE(), id.getREFINTERESADO(), id.getREFRAZONINTEXP());
		String k = clave(id.getREFDOCEXP(), id.getREFINTERESADO(), id.getREFRAZONINTEXP(), id.getREFRAZONINT());
		exigir(!interesadosDocumento().containsKey(k), "El interesado ya esta en el documento con esa razon de interes");
		TpoPK refTipoDoc = doc.getTIPODOC() == null ? null : doc.getTIPODOC().getREFTIPODOC();
		for (Map<String, String> f : definiciones.filas("razonesInteresDocumento", "documentoPermitido", refTipoDoc)) {
			if (DefinicionesTrewa.igual(f.get("razonProcedimiento"), id.getREFRAZONINT()) && entero(f.get("cardMax"), 0) > 0) {
				exigir(contarInteresadosDocumento(id.getREFDOCEXP(), id.getREFRAZONINT()) < entero(f.get("cardMax"), 0),
						"SE HA SUPERADO EL NUMERO MAXIMO DE INTERESADOS DEL DOCUMENTO CON ESA RAZON DE INTERES");
			}
		}
		id.setINTERESADOEXP(ie);
		id.setRAZONINT(razon(id.getREFRAZONINT()));
		id.setREFTIPODOC(refTipoDoc);
		id.setNOMBRETIPODOC(doc.getTIPODOC() == null ? null : doc.getTIPODOC().getNOMBRE());
		interesadosDocumento().put(k, id);
	}

	private int contarInteresadosDocumento(TpoPK refDocExp, TpoPK refRazonIntDoc) {
		int n = 0;
		for (TrInteresadoDocumento id : interesadosDocumento().values()) {
			if (iguales(id.getREFDOCEXP(), refDocExp) && iguales(id.getREFRAZONINT(), refRazonIntDoc)) {
				n++;
			}
		}
		return n;
	}

	/**
	 * Interesados de documentos, filtrados por los datos que se indiquen.
	 */
	public TrInteresadoDocumento[] obtenerInteresadosDocumento(TpoPK refExpediente, TpoPK refInteresado,
			TpoPK refRazonIntExp, TpoPK refRazonIntDoc, TpoPK refDocExp, ClausulaWhere where, ClausulaOrderBy orderBy)
			throws TrException {
		List<TrInteresadoDocumento> filas = new ArrayList<TrInteresadoDocumento>();
		for (TrInteresadoDocumento id : interesadosDocumento().values()) {
			if ((vacia(refExpediente) || iguales(id.getINTERESADOEXP().getREFEXPEDIENTE(), refExpediente))
					&& (vacia(refInteresado) || iguales(id.getREFINTERESADO(), refInteresado))
					&& (vacia(refRazonIntExp) || iguales(id.getREFRAZONINTEXP(), refRazonIntExp))
					&& (vacia(refRazonIntDoc) || iguales(id.getREFRAZONINT(), refRazonIntDoc))
					&& (vacia(refDocExp) || iguales(id.getREFDOCEXP(), refDocExp))) {
				filas.add(completar(id));
			}
		}
		return resultado(filas, where, orderBy, TrInteresadoDocumento.class);
	}

	/**
	 * Quita el interesado del documento (con cualquier razon del documento si no se indica);
	 * con comprobarCardinalidad no deja menos interesados de los que exige la razon.
	 */
	public void eliminarInteresadoDocumento(TpoPK refExpediente, TpoPK refInteresado, TpoPK refRazonIntExp,
			TpoPK refRazonIntDoc, TpoPK refDocExp, boolean comprobarCardinalidad) throws TrException {
		List<String> borrar = new ArrayList<String>();
		for (Map.Entry<String, TrInteresadoDocumento> e : interesadosDocumento().entrySet()) {
			TrInteresadoDocumento id = e.getValue();
			if (iguales(id.getREFDOCEXP(), refDocExp) && iguales(id.getREFINTERESADO(), refInteresado)
					&& (vacia(refExpediente) || iguales(id.getINTERESADOEXP().getREFEXPEDIENTE(), refExpediente))
					&& (vacia(refRazonIntExp) || iguales(id.getREFRAZONINTEXP(), refRazonIntExp))
					&& (vacia(refRazonIntDoc) || iguales(id.getREFRAZONINT(), refRazonIntDoc))) {
				borrar.add(e.getKey());
			}
		}
		exigir(!borrar.isEmpty(), "El interesado " + refInteresado + " no esta en el documento " + refDocExp);
		if (comprobarCardinalidad) {
			TrDocumentoExpediente doc = documentoMotor(refDocExp);
			TpoPK refTipoDoc = doc == null || doc.getTIPODOC() == null ? null : doc.getTIPODOC().getREFTIPODOC();
			for (String k : borrar) {
				TpoPK razonDoc = interesadosDocumento().get(k).getREFRAZONINT();
				for (Map<String, String> f : definiciones.filas("razonesInteresDocumento", "documentoPermitido", refTipoDoc)) {
					if (DefinicionesTrewa.igual(f.get("razonProcedimiento"), razonDoc)) {
						exigir(contarInteresadosDocumento(refDocExp, razonDoc) - 1 >= entero(f.get("cardMin"), 0),
								"Cardinalidad minima alcanzada");
					}
				}
			}
		}
		for (String k : borrar) {
			interesadosDocumento().remove(k);
		}
	}

	/**
	 * Quita todos los interesados del documento (al eliminarlo).
	 */
	protected void eliminarInteresadosDeDocumento(TpoPK refDocExp) {
		List<String> borrar = new ArrayList<String>();
		for (Map.Entry<String, TrInteresadoDocumento> e : interesadosDocumento().entrySet()) {
			if (iguales(e.getValue().getREFDOCEXP(), refDocExp)) {
				borrar.add(e.getKey());
			}
		}
		for (String k : borrar) {
			interesadosDocumento().remove(k);
		}
	}

	// ---------------------------------------------------------------- relaciones entre interesados

	private Map<String, TrRelacionInteresado> relaciones() {
		return almacen.mapa(RELACIONES_INTERESADO);
	}

	private Map<String, TrLimiteRelacion> limites() {
		return almacen.mapa(LIMITES_RELACION);
	}

	/**
	 * Da de alta la relacion entre el interesado inicial (REFINTERESADOINI, el representante) y el
	 * interesado de la relacion; la referencia nueva queda en el objeto recibido.
	 */
	public void insertarRelacionInteresado(TrRelacionInteresado relacion) throws TrException {
		exigir(relacion.getINTERESADO() != null, "Falta el interesado de la relacion");
		interesado(relacion.getINTERESADO().getREFINTERESADO());
		interesado(relacion.getREFINTERESADOINI());
		TrRelacionInteresado r = AlmacenTrewa.copia(relacion);
		r.setREFRELACIONINTE(nuevaPk(almacen, "RELACIONES_INTERESADO"));
		r.setSENTIDORELACION(null);
		if (r.getFECHAINIVIG() == null) {
			r.setFECHAINIVIG(momentoActual());
		}
		relaciones().put(clave(r.getREFRELACIONINTE()), r);
		relacion.setREFRELACIONINTE(r.getREFRELACIONINTE());
	}

	public void modificarRelacionInteresado(TrRelacionInteresado relacion) throws TrException {
		exigir(!vacia(relacion.getREFRELACIONINTE()) && relaciones().containsKey(clave(relacion.getREFRELACIONINTE())),
				"No existe la relacion " + relacion.getREFRELACIONINTE());
		TrRelacionInteresado r = AlmacenTrewa.copia(relacion);
		r.setSENTIDORELACION(null);
		relaciones().put(clave(r.getREFRELACIONINTE()), r);
	}

	public void eliminarRelacionInteresado(TpoPK refRelacion) throws TrException {
		exigir(!vacia(refRelacion) && relaciones().remove(clave(refRelacion)) != null, "No existe la relacion " + refRelacion);
	}

	/**
	 * Relaciones en las que participa el interesado. SENTIDORELACION es AB cuando el interesado es
	 * el inicial de la relacion (representa) y BA cuando es el representado; INTERESADO es el otro
	 * interesado de la relacion (el representado en AB, el inicial en BA).
	 */
	public TrRelacionInteresado[] obtenerRelacionesInteresado(TpoPK refInteresado, ClausulaWhere where,
			ClausulaOrderBy orderBy) throws TrException {
		List<TrRelacionInteresado> filas = new ArrayList<TrRelacionInteresado>();
		for (TrRelacionInteresado guardada : relaciones().values()) {
			boolean inicial = iguales(guardada.getREFINTERESADOINI(), refInteresado);
			boolean representado = iguales(guardada.getINTERESADO().getREFINTERESADO(), refInteresado);
			if (vacia(refInteresado) || inicial || representado) {
				TrRelacionInteresado r = AlmacenTrewa.copia(guardada);
				TrInteresado i = interesados().get(clave(representado && !inicial ? r.getREFINTERESADOINI() : r.getINTERESADO().getREFINTERESADO()));
				if (i != null) {
					r.setINTERESADO(AlmacenTrewa.copia(i));
				}
				r.setSENTIDORELACION(representado && !inicial ? "BA" : "AB");
				filas.add(r);
			}
		}
		return resultado(filas, where, orderBy, TrRelacionInteresado.class);
	}

	/**
	 * Da de alta el limite (el expediente y la vigencia) de una relacion; la referencia nueva queda
	 * en el objeto recibido.
	 */
	public void insertarLimiteRelacion(TrLimiteRelacion limite) throws TrException {
		exigir(!vacia(limite.getREFRELACIONINTE()) && relaciones().containsKey(clave(limite.getREFRELACIONINTE())),
				"No existe la relacion " + limite.getREFRELACIONINTE());
		TrLimiteRelacion l = AlmacenTrewa.copia(limite);
		l.setREFLIMITERELA(nuevaPk(almacen, "LIMITES_RELACION"));
		limites().put(clave(l.getREFLIMITERELA()), l);
		limite.setREFLIMITERELA(l.getREFLIMITERELA());
	}

	public void modificarLimiteRelacion(TrLimiteRelacion limite) throws TrException {
		exigir(!vacia(limite.getREFLIMITERELA()) && limites().containsKey(clave(limite.getREFLIMITERELA())),
				"No existe el limite de relacion " + limite.getREFLIMITERELA());
		limites().put(clave(limite.getREFLIMITERELA()), AlmacenTrewa.copia(limite));
	}

	public void eliminarLimiteRelacion(TpoPK refLimite) throws TrException {
		exigir(!vacia(refLimite) && limites().remove(clave(refLimite)) != null, "No existe el limite de relacion " + refLimite);
	}

	public TrLimiteRelacion[] obtenerLimitesRelacion(TpoPK refLimite, ClausulaWhere where, ClausulaOrderBy orderBy)
			throws TrException {
		List<TrLimiteRelacion> filas = new ArrayList<TrLimiteRelacion>();
		for (TrLimiteRelacion l : limites().values()) {
			if (vacia(refLimite) || iguales(l.getREFLIMITERELA(), refLimite)) {
				filas.add(l);
			}
		}
		return resultado(filas, where, orderBy, TrLimiteRelacion.class);
	}

	// ---------------------------------------------------------------- notificaciones

	private Map<String, FilaNotificacion> notificaciones() {
		return almacen.mapa(NOTIFICACIONES);
	}

	private Map<String, FilaAbonado> abonados() {
		return almacen.mapa(ABONADOS);
	}

	/**
	 * Correo electronico de los datos de contacto indicados o, si no tienen, de cualquiera del interesado.
	 */
	private String email(TpoPK refInteresado, TpoPK refDatoCont) {
		TrDatosContacto d = contacto(refDatoCont);
		if (d != null && !sinTexto(d.getEMAIL())) {
			return d.getEMAIL();
		}
		for (FilaContacto f : contactos().values()) {
			if (iguales(f.refInteresado, refInteresado) && !sinTexto(f.datos.getEMAIL())) {
				return f.datos.getEMAIL();
			}
		}
		return null;
	}

	/**
	 * Notifica el documento a cada interesado: anota la notificacion (por medio electronico si el
	 * interesado esta suscrito al servicio, si no en papel) con el asunto, el texto y el empleado.
	 */
	public void notificaDocumentosInteresados(TrInteresadoDocumento[] interesadosDocumento, String asunto, String texto,
			TrEmpleado empleado) throws TrException {
		exigir(interesadosDocumento != null && interesadosDocumento.length > 0, "No hay interesados que notificar");
		List<FilaNotificacion> nuevas = new ArrayList<FilaNotificacion>();
		for (TrInteresadoDocumento id : interesadosDocumento) {
			TrDocumentoExpediente doc = vacia(id.getREFDOCEXP()) ? null : documentoMotor(id.getREFDOCEXP());
			exigir(doc != null, "No existe el documento " + id.getREFDOCEXP());
			exigir(id.getINTERESADOEXP() != null && id.getINTERESADOEXP().getINTERESADO() != null,
					"Falta el interesado del documento");
			TrInteresadoExpediente ie = id.getINTERESADOEXP();
			TpoPK refInteresado = ie.getINTERESADO().getREFINTERESADO();
			interesado(refInteresado);
			FilaNotificacion f = new FilaNotificacion();
			f.refExpediente = doc.getREFEXPEDIENTE();
			f.refInteresado = refInteresado;
			f.refRazonIntExp = ie.getRAZONINT() == null ? null : ie.getRAZONINT().getREFRAZONINT();
			f.refDocExp = id.getREFDOCEXP();
			f.refRazonIntDoc = id.getRAZONINT() == null ? id.getREFRAZONINT() : id.getRAZONINT().getREFRAZONINT();
			f.asunto = asunto;
			f.texto = texto;
			f.usuario = empleado != null && empleado.getUSUARIO() != null ? empleado.getUSUARIO().getCODUSUARIO() : usuarioActual();
			TrNotificacionInteresado n = new TrNotificacionInteresado();
			byte[] contenido = contenidoDocumento(id.getREFDOCEXP());
			String base = (contenido == null ? clave(id.getREFDOCEXP()) : resumen(contenido)) + "|" + clave(refInteresado) + "|"
					+ System.currentTimeMillis();
			n.setHASHNOTIF(resumen(base.getBytes()));
			n.setMEDIOPRIMERA(abonados().containsKey(clave(refInteresado)) ? "E" : "P");
			n.setRECHAZOPRIMERA("N");
			f.notificacion = n;
			nuevas.add(f);
		}
		for (FilaNotificacion f : nuevas) {
			notificaciones().put(clave(nuevaPk(almacen, "NOTIFICACIONES")), f);
		}
	}

	/**
	 * Notificaciones hechas, filtradas por los datos que se indiquen.
	 */
	public TrNotificacionInteresado[] obtenerNotificacionesInteresado(TpoPK refExpediente, TpoPK refInteresado,
			TpoPK refRazonIntExp, TpoPK refDocExp, TpoPK refRazonIntDoc, ClausulaWhere where, ClausulaOrderBy orderBy)
			throws TrException {
		List<TrNotificacionInteresado> filas = new ArrayList<TrNotificacionInteresado>();
		for (FilaNotificacion f : notificaciones().values()) {
			if ((vacia(refExpediente) || iguales(f.refExpediente, refExpediente))
					&& (vacia(refInteresado) || iguales(f.refInteresado, refInteresado))
					&& (vacia(refRazonIntExp) || iguales(f.refRazonIntExp, refRazonIntExp))
					&& (vacia(refDocExp) || iguales(f.refDocExp, refDocExp))
					&& (vacia(refRazonIntDoc) || iguales(f.refRazonIntDoc, refRazonIntDoc))) {
				filas.add(f.notificacion);
			}
		}
		return resultado(filas, where, orderBy, TrNotificacionInteresado.class);
	}

	/**
	 * Estado de cada interesado en el servicio de notificacion electronica: 1 suscrito, 0 con
	 * correo electronico pero sin suscribir, -1 sin registrar (desconocido, sin correo o no esta
	 * en el expediente indicado).
	 */
	public int[] obtenerEstadosAbonados(TpoPK[] refInteresados, TpoPK refExpediente) throws TrException {
		exigir(refInteresados != null, "Faltan los interesados");
		int[] estados = new int[refInteresados.length];
		for (int i = 0; i < refInteresados.length; i++) {
			TpoPK ref = refInteresados[i];
			TrInteresado interesado = vacia(ref) ? null : interesados().get(clave(ref));
			boolean enExpediente = vacia(refExpediente);
			for (TrInteresadoExpediente ie : interesadosExpediente().values()) {
				if (iguales(ie.getREFEXPEDIENTE(), refExpediente) && iguales(ie.getINTERESADO().getREFINTERESADO(), ref)) {
					enExpediente = true;
				}
			}
			if (interesado == null || !enExpediente) {
				estados[i] = -1;
			} else if (abonados().containsKey(clave(ref))) {
				estados[i] = 1;
			} else {
				estados[i] = email(ref, interesado.getREFDATOCONT()) == null ? -1 : 0;
			}
		}
		return estados;
	}

	/**
	 * Suscribe al interesado al servicio de notificacion electronica con el correo de sus datos de
	 * contacto en el expediente.
	 */
	public void solicitarAltaAbonadoNotifica(TrInteresadoExpediente interesadoExpediente, String firmaServicio,
			String formReference, String transactionID) throws TrException {
		exigir(interesadoExpediente != null && interesadoExpediente.getINTERESADO() != null, "Falta el interesado");
		TrInteresado i = interesado(interesadoExpediente.getINTERESADO().getREFINTERESADO());
		String email = email(i.getREFINTERESADO(), vacia(interesadoExpediente.getREFDATOCONT()) ? i.getREFDATOCONT()
				: interesadoExpediente.getREFDATOCONT());
		exigir(email != null, "El interesado no tiene correo electronico para el alta en el servicio de notificaciones");
		FilaAbonado f = new FilaAbonado();
		f.refInteresado = i.getREFINTERESADO();
		f.email = email;
		f.firmaServicio = firmaServicio;
		f.formReference = formReference;
		f.transactionID = transactionID;
		f.fechaAlta = momentoActual();
		abonados().put(clave(i.getREFINTERESADO()), f);
	}
}
