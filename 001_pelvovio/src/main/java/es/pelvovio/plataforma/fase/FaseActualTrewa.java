/*
 * Wraps one expediente's current-phase record from the trewa tramitation engine (a
 * TrFaseActualExpediente) and exposes it through IFaseActual, with most getters reading the record
 * directly. The procedure definition, the phase description, documents and tasks come from queries
 * on the engine API returned by getApiUI(), and a TrException from those queries is rethrown as
 * BusinessException. Documents and tasks are filtered by the current-phase reference unless the
 * EVITAR_FILTROS_FASE_EXPEDIENTE property reads "true" for the session user's system and
 * procedure. Those two lists need the owning expediente from a constructor and a Struts/XWork
 * action context whose session holds "usuario_en_sesion".
 */
package es.pelvovio.plataforma.fase;

import com.opensymphony.xwork2.ActionContext;

import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.documentacion.DocumentoTrewa;
import es.pelvovio.plataforma.dto.ObjetoTrewa;
import es.pelvovio.plataforma.procedimiento.ProcedimientoTrewa;
import es.pelvovio.plataforma.service.documentacion.IDocumento;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.fase.IFaseActual;
import es.pelvovio.plataforma.service.tareas.ITarea;
import es.pelvovio.plataforma.service.usuarios.IUsuario;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.tareas.TareaTrewa;
import es.pelvovio.plataforma.util.Resources;
import es.pelvovio.plataforma.visibilidad.fase.IFase;
import es.pelvovio.plataforma.visibilidad.procedimiento.IProcedimiento;
import es.pelvovio.plataforma.web.UsuarioWeb;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import trewa.bd.sql.ClausulaOrderBy;
import trewa.bd.sql.ClausulaWhere;
import trewa.bd.sql.OperadorOrderBy;
import trewa.bd.sql.OperadorWhere;
import trewa.bd.tpo.TpoPK;
import trewa.bd.trapi.trapiui.TrAPIUI;
import trewa.bd.trapi.trapiui.tpo.TrDefProcedimiento;
import trewa.bd.trapi.trapiui.tpo.TrDocumentoExpediente;
import trewa.bd.trapi.trapiui.tpo.TrExpediente;
import trewa.bd.trapi.trapiui.tpo.TrFase;
import trewa.bd.trapi.trapiui.tpo.TrFaseActualExpediente;
import trewa.bd.trapi.trapiui.tpo.TrTareaExpediente;
import trewa.exception.TrException;

public class FaseActualTrewa extends ObjetoTrewa implements IFaseActual, Serializable {
	
	private static final long serialVersionUID = 6013089143115486343L;
	/**
	 * The engine record that every getter reads; constructors either receive it or create an empty
	 * one holding only a reference and, optionally, a TrFase.
	 */
	private TrFaseActualExpediente faseActual;
	/**
	 * Owning expediente; getDocumentos, getTareas and the fallback branch of getProcedimiento read
	 * it, and the first constructor leaves it null.
	 */
	private IExpediente exp;
	/**
	 * Handed out by getOtrosDatos itself rather than as a copy, so entries callers add stay on
	 * this object between calls.
	 */
	private Map<String, Object> otrosDatos = new HashMap<String, Object>();;
	
	/**
	 * Creates a record carrying only the phase reference, left unset when refFaseActual is null;
	 * no TrFase or expediente is attached.
	 */
	public FaseActualTrewa(String refFaseActual,
			ISistema sistema, IUsuario usuario, String idServicio) {
		faseActual = new TrFaseActualExpediente();
		if (refFaseActual != null) 
			faseActual.setREFEXPXFAS(new TpoPK(refFaseActual));
		
		this.sistema = sistema;
		this.usuario = usuario;
		this.idServicio = idServicio;
	}
	

	/**
	 * Keeps the given engine record by reference, so later changes to it show through every
	 * getter.
	 */
	public FaseActualTrewa(TrFaseActualExpediente faseActual, 
			ISistema sistema, IUsuario usuario, String idServicio, 
			IExpediente exp) {
		this.faseActual = faseActual;
		this.exp = exp;
		this.sistema = sistema;
		this.usuario = usuario;
		this.idServicio = idServicio;
	}

	/**
	 * Like the reference-only constructor, but it also attaches the TrFase when non-null and
	 * stores the expediente, which getFase and the list queries use.
	 */
	public FaseActualTrewa(String refFaseActual, TrFase fase, 
			ISistema sistema, IUsuario usuario,
			String idServicio, IExpediente exp) {

		faseActual = new TrFaseActualExpediente();
		if (refFaseActual != null) 
			faseActual.setREFEXPXFAS(new TpoPK(refFaseActual));
				
		if (fase != null) 
			faseActual.setFASE(fase);
		
		this.exp = exp;
		this.sistema = sistema;
		this.usuario = usuario;
		this.idServicio = idServicio;
		
	}
	

	public String getDescFechaLimite() {
		// TODO Pendiente de implementar
		return null;
	}

	/**
	 * Builds a new FaseTrewa around the record's TrFase on every call, sharing this object's
	 * system, user, service and expediente.
	 */
	public IFase getFase() {
		return new FaseTrewa(faseActual.getFASE(), 
				sistema, usuario, idServicio, exp);
	}

	public IFase getFasePadre() {
		// TODO Pendiente de implementar
		return null;
	}

	public Timestamp getFechaEntrada() {
		return faseActual.getFECHAENTRADA();
	}

	public Timestamp getFechaLimite() {
		return faseActual.getFECHALIMITE();
	}

	public IProcedimiento getProcedimiento() throws BusinessException {
		return getProcedimiento(null);
	}

	/**
	 * Filters on the record's own REFDEFPROC when it is non-null and its text is not empty,
	 * otherwise on the expediente's procedure reference. A supplied apiUI runs the query; with
	 * null, getApiUI() is used instead.
	 */
	public IProcedimiento getProcedimiento(TrAPIUI apiUI) 
			throws BusinessException {
		TrDefProcedimiento[] defProc = null;
		
		ClausulaWhere cw = new ClausulaWhere();
		if (faseActual.getREFDEFPROC()!=null && !"".equals(faseActual.getREFDEFPROC().toString()))
			cw.addExpresion(TrDefProcedimiento.CAMPO_REFDEFPROC, 
					OperadorWhere.OP_IGUAL, faseActual.getREFDEFPROC().toString());
		else
			cw.addExpresion(TrDefProcedimiento.CAMPO_REFDEFPROC, 
					OperadorWhere.OP_IGUAL, exp.getRefDefProc().toString());
		try {			
			if (apiUI != null)
				defProc = apiUI.obtenerDefProcedimientosDefinidos(null, cw, 
						null);
			else
				defProc = getApiUI().obtenerDefProcedimientosDefinidos(null, 
						cw, null);
			
			// Only the first definition returned is wrapped; a null or empty result yields null
			// instead of an exception.
			if (defProc!=null && defProc.length > 0)
				return new ProcedimientoTrewa(defProc[0], sistema, usuario,
						idServicio);
			else
				return null;
			
		} catch (TrException e) {
			// Only the message is carried over; the TrException is not attached as the cause.
			throw new BusinessException(e.getMessage());
		}
	}

	public Object getInstanciaEnMotorTramitacion() {
		return faseActual;
	}

	public String getNombreUsuario() {
		return faseActual.getNOMBREUSU();
	}

	public String getObservaciones() {
		return faseActual.getOBSERVACIONES();
	}

	public String getTransicionProvocada() {
		return faseActual.getDESCTRANSICION();
	}

	public String getUsuario() {
		return faseActual.getUSUARIO();
	}

	public String getUsuarioBloqueo() {
		return faseActual.getUSUARIOBLQ();
	}
	
	/**
	 * Gives the same value as getRefExpedienteFase; getDocumentos and getTareas filter on it.
	 */
	public String getRefFaseActual() {
		return faseActual.getREFEXPXFAS().toString();
	}


	public String getRefDefProc() {
		return faseActual.getREFDEFPROC().toString();
	}

	/**
	 * Queries the engine for the phase data by the TrFase's REFFASE and returns the first row's
	 * description. A TrException is printed and leaves the empty string, so toString does not
	 * propagate it.
	 */
	public String toString() {
		String result = "";
		
		try {

			TrFase[] fase = getApiUI().obtenerDatosFase(faseActual.getFASE().getREFFASE(), null, null);
			if (fase != null && fase.length > 0) {
				result = fase[0].getDESCRIPCION();
			}
		} catch (TrException e) {
			e.printStackTrace();
		}
		
		return result;
	}


	/**
	 * "usuarioBloqueado" starts as the engine's lock holder; a holder a caller puts in the returned
	 * map (a reservation made after loading the phase) is kept, as are any other entries.
	 */
	public Map<String, Object> getOtrosDatos() {
		// putIfAbsent also treats a key mapped to null as absent, so a null holder is refilled
		// from the engine record on the next call.
		otrosDatos.putIfAbsent("usuarioBloqueado", faseActual.getUSUARIOBLQ());
		
		return otrosDatos;
	}


	public boolean perteneceAModuloReutilizable() {
		boolean result;
		// A parent reference with a null key value means the phase is not inside a reusable
		// module; getReferenciaFasePadre applies the same test.
		if (faseActual.getREFFASEPADRE().getPkVal()==null){
			result=false;
		}else{
			result=true;
		}
		return result;		
	}


	public String getReferenciaFasePadre() {
		if (faseActual.getREFFASEPADRE().getPkVal()!=null){
			return faseActual.getREFFASEPADRE().getPkVal().toString();
		}else
			return null;
	}


	public String dentroEvento() {
		return faseActual.getABIERTAEVENTO();
	}

	public List<IDocumento> getDocumentos() throws BusinessException {
		List<IDocumento> listaDocumentos = new ArrayList<IDocumento>();
		ClausulaWhere cw = new ClausulaWhere();
		ClausulaOrderBy co = new ClausulaOrderBy();
		
		// The session must hold the logged-in UsuarioWeb under "usuario_en_sesion"; its system id
		// and expediente drive the property lookup below.
		Map  session =  ActionContext.getContext().getSession();
		UsuarioWeb user = (UsuarioWeb) session.get("usuario_en_sesion");
		String procedimiento = null;
		
		// The procedure for the property lookup comes from the session user's expediente, not from
		// exp; with no expediente it stays null.
		if (user.getExpediente() != null) 
			procedimiento = user.getExpediente().getRefDefProc();

		// Resetear filtros por fase si así se desea
		String evitarFiltroFase =  Resources.getPropiedad("EVITAR_FILTROS_FASE_EXPEDIENTE", 
				user.getSistema().getIdTrewa(), procedimiento, false);
		// Only the exact text "true" drops the phase condition, leaving just the expediente key to
		// limit the query; any other value, for example "TRUE", keeps results to this current
		// phase.
		if (!evitarFiltroFase.equals("true"))
			cw.addExpresion(
					TrDocumentoExpediente.CAMPO_REFEXPXFAS,
					OperadorWhere.OP_IGUAL, getRefFaseActual());
		
		// Documents with the latest FECHAFIN come first.
		co.addExpresion(TrDocumentoExpediente.CAMPO_FECHAFIN, 
				OperadorOrderBy.DESCENDENTE);
		
		// exp's engine instance must be a TrExpediente; its REFEXP keys the query.
		TpoPK idExp = ((TrExpediente)exp.getInstanciaEnMotorTramitacion()).getREFEXP();

		try {			
			// Passes false as the engine flag, where FaseTrewaADM passes true for the same call.
			TrDocumentoExpediente[] listaDocs = getApiUI().obtenerDocumentosExpediente(idExp, false, cw, co);
			// A null array from the engine gives an empty list.
			if (listaDocs != null) 
				for (TrDocumentoExpediente objDoc : listaDocs) {
					IDocumento doc = new DocumentoTrewa(objDoc, usuario, 
							sistema, idServicio);
					listaDocumentos.add(doc);
				}
				
			return listaDocumentos;
		} catch (TrException e) {
			throw new BusinessException(e.getMessage());
		}
	}

	/**
	 * Follows getDocumentos for tasks: the same session property check, a filter on REFEXPFASE,
	 * ordering by FECHAFINAL descending and the false engine flag.
	 */
	public List<ITarea> getTareas() throws BusinessException {
		List<ITarea> listaTareas = new ArrayList<ITarea>();
		ClausulaWhere cw = new ClausulaWhere();
		ClausulaOrderBy co = new ClausulaOrderBy();
		
		Map  session =  ActionContext.getContext().getSession();
		UsuarioWeb user = (UsuarioWeb) session.get("usuario_en_sesion");
		String procedimiento = null;

		if (user.getExpediente() != null) 
			procedimiento = user.getExpediente().getRefDefProc();
		
		// Resetear filtros por fase si así se desea
		String evitarFiltroFase =  Resources.getPropiedad("EVITAR_FILTROS_FASE_EXPEDIENTE", 
				user.getSistema().getIdTrewa(), procedimiento, false);
		if (!evitarFiltroFase.equals("true"))
			cw.addExpresion(
					TrTareaExpediente.CAMPO_REFEXPFASE,
					OperadorWhere.OP_IGUAL, getRefFaseActual());
		
		co.addExpresion(TrTareaExpediente.CAMPO_FECHAFINAL, 
				OperadorOrderBy.DESCENDENTE);
		
		TpoPK idExp = ((TrExpediente)exp.getInstanciaEnMotorTramitacion()).getREFEXP();

		try {			
			TrTareaExpediente[] listaTrTareas = getApiUI().obtenerTareasExpediente(idExp, false, cw, co);
			if (listaTrTareas != null) 
				for (TrTareaExpediente objTarea : listaTrTareas) {
					ITarea tarea = new TareaTrewa(objTarea, sistema, 
							usuario, idServicio);
					listaTareas.add(tarea);
				}
				
			return listaTareas;
		} catch (TrException e) {
			throw new BusinessException(e.getMessage());
		}
	}

	public String getRefExpedienteFase() {
		return faseActual.getREFEXPXFAS().toString();
	}
	
}
