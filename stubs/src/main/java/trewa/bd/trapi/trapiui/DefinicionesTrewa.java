// Stand-in for the trewa workflow engine API: the engine definitions of the data file as engine value objects.
package trewa.bd.trapi.trapiui;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import trewa.bd.sql.ClausulaOrderBy;
import trewa.bd.sql.ClausulaWhere;
import trewa.bd.tpo.TpoPK;
import trewa.bd.trapi.trapiui.tpo.TrCaducidad;
import trewa.bd.trapi.trapiui.tpo.TrComponente;
import trewa.bd.trapi.trapiui.tpo.TrDatosContacto;
import trewa.bd.trapi.trapiui.tpo.TrDefProcedimiento;
import trewa.bd.trapi.trapiui.tpo.TrEmpleado;
import trewa.bd.trapi.trapiui.tpo.TrFase;
import trewa.bd.trapi.trapiui.tpo.TrMetafase;
import trewa.bd.trapi.trapiui.tpo.TrMunicipio;
import trewa.bd.trapi.trapiui.tpo.TrOrganismo;
import trewa.bd.trapi.trapiui.tpo.TrPerfilUsuario;
import trewa.bd.trapi.trapiui.tpo.TrProvincia;
import trewa.bd.trapi.trapiui.tpo.TrPuestoTrabajo;
import trewa.bd.trapi.trapiui.tpo.TrSistema;
import trewa.bd.trapi.trapiui.tpo.TrTareaPermitida;
import trewa.bd.trapi.trapiui.tpo.TrTipoExpediente;
import trewa.bd.trapi.trapiui.tpo.TrTransicion;
import trewa.bd.trapi.trapiui.tpo.TrUsuario;
import trewa.exception.TrException;

/**
 * Lectura de las tablas de definiciones del fichero de datos (ver {@link AlmacenTrewa#definiciones(String)})
 * y construccion de los objetos del motor que las representan. Cada llamada construye objetos nuevos.
 */
public class DefinicionesTrewa {

	private final AlmacenTrewa almacen;

	public DefinicionesTrewa(AlmacenTrewa almacen) {
		this.almacen = almacen;
	}

	// ---------------------------------------------------------------- filas

	public List<Map<String, String>> filas(String tabla) {
		return almacen.definiciones(tabla);
	}

	/**
	 * Filas de la tabla cuyo atributo vale el valor indicado (un valor null devuelve todas).
	 */
	public List<Map<String, String>> filas(String tabla, String atributo, Object valor) {
		List<Map<String, String>> res = new ArrayList<Map<String, String>>();
		for (Map<String, String> fila : almacen.definiciones(tabla)) {
			if (valor == null || igual(fila.get(atributo), valor)) {
				res.add(fila);
			}
		}
		return res;
	}

	/**
	 * Primera fila cuyo atributo vale el valor, o null.
	 */
	public Map<String, String> fila(String tabla, String atributo, Object valor) {
		if (valor == null) {
			return null;
		}
		for (Map<String, String> fila : almacen.definiciones(tabla)) {
			if (igual(fila.get(atributo), valor)) {
				return fila;
			}
		}
		return null;
	}

	public Map<String, String> fila(String tabla, Object ref) {
		return fila(tabla, "ref", ref);
	}

	/**
	 * Compara el valor de un atributo con un valor (texto, numero o TpoPK).
	 */
	public static boolean igual(String atributo, Object valor) {
		if (atributo == null || valor == null) {
			return false;
		}
		String texto = valor instanceof TpoPK ? valor.toString() : String.valueOf(valor);
		if (atributo.equals(texto)) {
			return true;
		}
		try {
			return new BigDecimal(atributo).compareTo(new BigDecimal(texto)) == 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	// ---------------------------------------------------------------- valores

	public static TpoPK pk(String valor) {
		if (valor == null || valor.trim().length() == 0) {
			return null;
		}
		return new TpoPK(valor);
	}

	public static boolean vacia(TpoPK pk) {
		return pk == null || pk.getPkVal() == null;
	}

	public static Timestamp fecha(String valor) {
		if (valor == null || valor.trim().length() == 0) {
			return null;
		}
		try {
			return new Timestamp(new SimpleDateFormat("yyyy-MM-dd").parse(valor.trim()).getTime());
		} catch (ParseException e) {
			throw new IllegalStateException("Fecha no valida en los datos del motor: " + valor);
		}
	}

	public static Integer entero(String valor) {
		return valor == null || valor.trim().length() == 0 ? null : Integer.valueOf(valor.trim());
	}

	public static Long largo(String valor) {
		return valor == null || valor.trim().length() == 0 ? null : Long.valueOf(valor.trim());
	}

	public static String ref(TpoPK pk) {
		return vacia(pk) ? null : pk.getPkVal().stripTrailingZeros().toPlainString();
	}

	// ---------------------------------------------------------------- consultas

	/**
	 * Filtra con la clausula where, ordena con la order by y devuelve el array del tipo indicado.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T[] seleccionar(Collection<T> filas, ClausulaWhere where, ClausulaOrderBy orderBy, Class<T> tipo)
			throws TrException {
		List<T> res = new ArrayList<T>();
		try {
			for (T fila : filas) {
				if (where == null || where.cumple(fila)) {
					res.add(fila);
				}
			}
			if (orderBy != null) {
				orderBy.ordenar(res);
			}
		} catch (RuntimeException e) {
			throw new TrException("Consulta no valida sobre " + tipo.getSimpleName() + ": " + e.getMessage());
		}
		return res.toArray((T[]) Array.newInstance(tipo, res.size()));
	}

	// ---------------------------------------------------------------- objetos del motor

	public TrSistema sistema(Object ref) {
		Map<String, String> f = fila("sistemas", ref);
		return f == null ? null : sistema(f);
	}

	public TrSistema sistemaPorCodigo(String codigo) {
		Map<String, String> f = fila("sistemas", "codigo", codigo);
		return f == null ? null : sistema(f);
	}

	public TrSistema sistema(Map<String, String> f) {
		TrSistema s = new TrSistema();
		s.setREFSTMA(pk(f.get("ref")));
		s.setCODSTMA(f.get("codigo"));
		s.setDESCRIPCION(f.get("descripcion"));
		s.setCONEXIONBUS(f.get("conexionBus"));
		Map<String, String> c = fila("componentes", f.get("componenteFirma"));
		if (c != null) {
			TrComponente firma = new TrComponente();
			firma.setREFCOMPONENTE(pk(c.get("ref")));
			firma.setNOMBRE(c.get("nombre"));
			s.setCOMPONENTEFIRMA(firma);
		}
		return s;
	}

	public TrPerfilUsuario perfil(Map<String, String> f) {
		TrPerfilUsuario p = new TrPerfilUsuario();
		p.setREFPERFILUSU(pk(f.get("ref")));
		p.setNOMBRE(f.get("nombre"));
		p.setDESCRIPCION(f.get("descripcion"));
		p.setSTMA(sistema(f.get("sistema")));
		return p;
	}

	public TrUsuario usuario(String codigo) {
		Map<String, String> f = fila("usuarios", "codigo", codigo);
		return f == null ? null : usuario(f);
	}

	public TrUsuario usuario(Map<String, String> f) {
		TrUsuario u = new TrUsuario();
		u.setCODUSUARIO(f.get("codigo"));
		u.setIDENTIFICADOR(f.get("identificador"));
		u.setCLAVE(f.get("clave"));
		u.setNOMBRE(f.get("nombre"));
		u.setAPELLIDO1(f.get("apellido1"));
		u.setAPELLIDO2(f.get("apellido2"));
		u.setEMAIL(f.get("email"));
		u.setSEXO(f.get("sexo"));
		u.setFECHABAJA(fecha(f.get("fechaBaja")));
		return u;
	}

	/**
	 * Nombre y apellidos del usuario, o su codigo si no esta definido.
	 */
	public String nombreUsuario(String codigo) {
		Map<String, String> f = fila("usuarios", "codigo", codigo);
		if (f == null) {
			return codigo;
		}
		StringBuilder sb = new StringBuilder(f.get("nombre") == null ? "" : f.get("nombre"));
		for (String ap : new String[] { f.get("apellido1"), f.get("apellido2") }) {
			if (ap != null && ap.length() > 0) {
				sb.append(' ').append(ap);
			}
		}
		return sb.toString();
	}

	public TrOrganismo organismo(Object ref) {
		Map<String, String> f = fila("organismos", ref);
		return f == null ? null : organismo(f);
	}

	public TrOrganismo organismo(Map<String, String> f) {
		TrOrganismo o = new TrOrganismo();
		o.setREFORGANISMO(pk(f.get("ref")));
		o.setCODORG(f.get("codigo"));
		o.setNOMBRE(f.get("nombre"));
		o.setDESCRIPCION(f.get("descripcion"));
		o.setREFORGPADRE(pk(f.get("padre")));
		o.setIDENTIFICADOR(f.get("identificador"));
		o.setTIPO(f.get("tipo"));
		o.setIDARIES(f.get("idAries"));
		// Datos de contacto: el municipio de la sede y su provincia
		Map<String, String> fm = fila("municipios", "codigo", f.get("municipio"));
		if (fm != null) {
			TrProvincia provincia = new TrProvincia();
			provincia.setCODPROVINCIA(fm.get("provincia"));
			TrMunicipio municipio = new TrMunicipio();
			municipio.setCODMUNICIPIO(fm.get("codigo"));
			municipio.setNOMBRE(fm.get("nombre"));
			municipio.setPROVINCIA(provincia);
			TrDatosContacto contacto = new TrDatosContacto();
			contacto.setCODMUNICIPIO(fm.get("codigo"));
			contacto.setMUNICIPIO(municipio);
			o.setDATOSCONTACTO(contacto);
		}
		return o;
	}

	public TrEmpleado empleado(Map<String, String> f) {
		TrEmpleado e = new TrEmpleado();
		e.setUSUARIO(usuario(f.get("usuario")));
		e.setORGANISMO(organismo(f.get("organismo")));
		TrPuestoTrabajo p = new TrPuestoTrabajo();
		p.setCODPTOTRAB(f.get("puesto"));
		p.setNOMBRE(f.get("puesto"));
		p.setDESCRIPCION(f.get("descripcionPuesto"));
		e.setPTOTRABAJO(p);
		e.setTIPO(f.get("tipo"));
		e.setTRATAMIENTO(f.get("tratamiento"));
		e.setFECHAALTA(fecha(f.get("fechaAlta")));
		e.setFECHACESE(fecha(f.get("fechaCese")));
		return e;
	}

	public TrTipoExpediente tipoExpediente(Object ref) {
		Map<String, String> f = fila("tiposExpediente", ref);
		return f == null ? null : tipoExpediente(f);
	}

	public TrTipoExpediente tipoExpediente(Map<String, String> f) {
		TrTipoExpediente t = new TrTipoExpediente();
		t.setREFTIPOEXP(pk(f.get("ref")));
		t.setREFSTMA(pk(f.get("sistema")));
		t.setABREVIATURA(f.get("abreviatura"));
		t.setDESCRIPCION(f.get("descripcion"));
		t.setVIGENTE(f.get("vigente"));
		return t;
	}

	public TrDefProcedimiento defProcedimiento(Object ref) {
		Map<String, String> f = fila("procedimientos", ref);
		return f == null ? null : defProcedimiento(f);
	}

	public TrDefProcedimiento defProcedimiento(Map<String, String> f) {
		TrDefProcedimiento d = new TrDefProcedimiento();
		d.setREFDEFPROC(pk(f.get("ref")));
		d.setSTMA(sistema(f.get("sistema")));
		d.setABREVIATURA(f.get("abreviatura"));
		d.setCODWANDA(f.get("codWanda"));
		d.setDESCRIPCION(f.get("descripcion"));
		d.setVIGENTE(f.get("vigente"));
		d.setORGANISMO(organismo(f.get("organismo")));
		d.setORGTRAMITA(organismo(f.get("orgTramita")));
		return d;
	}

	public TrMetafase metafase(Object ref) {
		Map<String, String> f = fila("metafases", ref);
		if (f == null) {
			return null;
		}
		TrMetafase m = new TrMetafase();
		m.setREFMETAFASE(pk(f.get("ref")));
		m.setNOMBRE(f.get("nombre"));
		m.setDESCRIPCION(f.get("descripcion"));
		return m;
	}

	public TrFase fase(Object ref) {
		Map<String, String> f = fila("fases", ref);
		return f == null ? null : fase(f);
	}

	public TrFase fase(Map<String, String> f) {
		TrFase fase = new TrFase();
		fase.setREFFASE(pk(f.get("ref")));
		fase.setNOMBRE(f.get("nombre"));
		fase.setDESCRIPCION(f.get("descripcion"));
		fase.setORDEN(entero(f.get("orden")));
		fase.setMETAFASE(metafase(f.get("metafase")));
		TrDefProcedimiento d = defProcedimiento(f.get("procedimiento"));
		fase.setDEFPROC(d);
		fase.setSTMA(d == null ? null : d.getSTMA());
		return fase;
	}

	public TrTransicion transicion(Object ref) {
		Map<String, String> f = fila("transiciones", ref);
		return f == null ? null : transicion(f);
	}

	public TrTransicion transicion(Map<String, String> f) {
		TrTransicion t = new TrTransicion();
		t.setREFTRANSICION(pk(f.get("ref")));
		t.setTIPO(f.get("tipo"));
		t.setETIQUETA(f.get("etiqueta"));
		t.setDESCRIPCION(f.get("descripcion"));
		t.setORDEN(entero(f.get("orden")));
		t.setNUMMAX(entero(f.get("numMax")));
		t.setREFFASEINI(pk(f.get("faseIni")));
		t.setFASEFIN(fase(f.get("faseFin")));
		return t;
	}

	/**
	 * Tarea permitida a partir de una fila de tareasFase.
	 */
	public TrTareaPermitida tareaPermitida(Map<String, String> tf) {
		Map<String, String> t = fila("tareas", tf.get("tarea"));
		TrTareaPermitida tp = new TrTareaPermitida();
		tp.setREFTAREAFASE(pk(tf.get("ref")));
		tp.setREFTAREA(pk(tf.get("tarea")));
		tp.setORDEN(entero(tf.get("orden")));
		tp.setOBLIGATORIA(tf.get("obligatoria"));
		if (t != null) {
			tp.setTAREA(t.get("nombre"));
			tp.setDESCRIPCION(t.get("descripcion"));
			tp.setTIPO(t.get("tipo"));
			tp.setINFORMARBUS(t.get("informarBus"));
		}
		return tp;
	}

	public TrCaducidad caducidad(Object ref) {
		Map<String, String> f = fila("caducidades", ref);
		return f == null ? null : caducidad(f);
	}

	public TrCaducidad caducidad(Map<String, String> f) {
		TrCaducidad c = new TrCaducidad();
		c.setREFCADU(pk(f.get("ref")));
		c.setABREVIATURA(f.get("abreviatura"));
		c.setDESCRIPCION(f.get("descripcion"));
		c.setNUMUNIDADES(largo(f.get("numUnidades")));
		c.setUNIDAD(f.get("unidad"));
		c.setTIPO(f.get("tipo"));
		c.setVIGENTE(f.get("vigente"));
		return c;
	}
}
