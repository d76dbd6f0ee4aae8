/*
 * Wraps a phase definition (TrFase) from the trewa engine as an IFase, reading its name,
 * description, order and metaphase directly. The procedure is built from the phase's DEFPROC
 * without a query, while the document and task lists query the engine for the attached expediente
 * and keep rows whose REFFASE matches this phase. Those two lists need the constructor that takes
 * an IExpediente. equals and hashCode both rest on the phase's REFFASE key.
 */
package es.pelvovio.plataforma.fase;

import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.documentacion.DocumentoTrewa;
import es.pelvovio.plataforma.dto.ObjetoTrewa;
import es.pelvovio.plataforma.procedimiento.ProcedimientoTrewa;
import es.pelvovio.plataforma.service.documentacion.IDocumento;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.tareas.ITarea;
import es.pelvovio.plataforma.service.usuarios.IUsuario;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.tareas.TareaTrewa;
import es.pelvovio.plataforma.visibilidad.fase.IFase;
import es.pelvovio.plataforma.visibilidad.procedimiento.IProcedimiento;

import java.util.ArrayList;
import java.util.List;

import trewa.bd.sql.ClausulaOrderBy;
import trewa.bd.sql.ClausulaWhere;
import trewa.bd.sql.OperadorOrderBy;
import trewa.bd.sql.OperadorWhere;
import trewa.bd.tpo.TpoPK;
import trewa.bd.trapi.trapiui.tpo.TrDocumentoExpediente;
import trewa.bd.trapi.trapiui.tpo.TrExpediente;
import trewa.bd.trapi.trapiui.tpo.TrFase;
import trewa.bd.trapi.trapiui.tpo.TrMetafase;
import trewa.bd.trapi.trapiui.tpo.TrTareaExpediente;
import trewa.exception.TrException;

public class FaseTrewa extends ObjetoTrewa implements IFase {
	/**
	 * The wrapped definition, read by every getter and by equals and hashCode.
	 */
	private TrFase fase;
	/**
	 * Stays null with the four-argument constructor; getDocumentos and getTareas read it.
	 */
	private IExpediente exp;
	
	public FaseTrewa(TrFase fase, ISistema sistema, IUsuario usuario,
			String idServicio, IExpediente exp) {
		this.fase = fase;
		this.exp = exp;
		this.sistema = sistema;
		this.usuario = usuario;
		this.idServicio = idServicio;
	}

	public FaseTrewa(TrFase fase, ISistema sistema, IUsuario usuario,
			String idServicio) {
		this.fase = fase;
		this.sistema = sistema;
		this.usuario = usuario;
		this.idServicio = idServicio;
	}

	public String getDescripcion() {
		return fase.getDESCRIPCION();
	}

	public void setNombre(String nombre) {
		// TODO implementar este método
	}

	/**
	 * Lists the expediente's documents produced in this phase, latest FECHAFIN first, passing
	 * false as the engine flag. A null engine result gives an empty list, and a TrException
	 * becomes a BusinessException carrying its message.
	 */
	public List<IDocumento> getDocumentos() throws BusinessException {
		List<IDocumento> listaDocumentos = new ArrayList<IDocumento>();

		ClausulaWhere cw = new ClausulaWhere();
		ClausulaOrderBy co = new ClausulaOrderBy();
		
		cw.addExpresion(TrDocumentoExpediente.CAMPO_REFFASE, OperadorWhere.OP_IGUAL, fase.getREFFASE().toString());
		co.addExpresion(TrDocumentoExpediente.CAMPO_FECHAFIN, OperadorOrderBy.DESCENDENTE);
		
		TpoPK idExp = ((TrExpediente)exp.getInstanciaEnMotorTramitacion()).getREFEXP();
		
		try {
			TrDocumentoExpediente[] listaDocs = getApiUI().obtenerDocumentosExpediente(idExp, false, cw, co);				
			if (listaDocs != null) {
				for (TrDocumentoExpediente objDoc : listaDocs) {
					IDocumento doc = new DocumentoTrewa(objDoc, usuario, sistema, idServicio);
					listaDocumentos.add(doc);
				}
			}
			return listaDocumentos;
		} catch (TrException e) {
			throw new BusinessException(e.getMessage());
		}

	}

	public Object getInstanciaEnMotorTramitacion() {
		return fase;
	}

	/**
	 * Prefers the metaphase description and falls back to its name when the description is null;
	 * without a metaphase the result is null.
	 */
	public String getMetafase() {
		TrMetafase metaFase = fase.getMETAFASE();
		if (metaFase != null) {
			if (metaFase.getDESCRIPCION() != null)
				return metaFase.getDESCRIPCION();
			return metaFase.getNOMBRE();
		}
		return null;
	}

	public String getReferenciaMetaFase() {
		TrMetafase metaFase = fase.getMETAFASE();
		String refMetaFase = null;
		if (metaFase!=null){
			refMetaFase = metaFase.getREFMETAFASE().toString();
		}
		return refMetaFase;
	}	
	
	public String getNombre() {
		return fase.getNOMBRE();
	}

	/**
	 * Same pattern as getDocumentos for tasks: a REFFASE filter, FECHAFINAL descending, the false
	 * flag and an empty list on a null result.
	 */
	public List<ITarea> getTareas() throws BusinessException {
		List<ITarea> listaTareas = new ArrayList<ITarea>();
		ClausulaWhere cw = new ClausulaWhere();
		ClausulaOrderBy co = new ClausulaOrderBy();
		
		cw.addExpresion(TrTareaExpediente.CAMPO_REFFASE, OperadorWhere.OP_IGUAL, fase.getREFFASE().toString());
		co.addExpresion(TrTareaExpediente.CAMPO_FECHAFINAL, OperadorOrderBy.DESCENDENTE);
		
		TpoPK idExp = ((TrExpediente)exp.getInstanciaEnMotorTramitacion()).getREFEXP();
		
		try {
			TrTareaExpediente[] listaTrTareas = getApiUI().obtenerTareasExpediente(idExp, false, cw, co);
			if (listaTrTareas != null) {
				for (TrTareaExpediente objTarea : listaTrTareas) {
					ITarea tarea = new TareaTrewa(objTarea, sistema, usuario, idServicio);
					listaTareas.add(tarea);
				}
			}			
			return listaTareas;
		} catch (TrException e) {
			throw new BusinessException(e.getMessage());
		}
		
	}

	public void setRefFase(String refFase) {
	}

	public String getRefFase() {
		return fase.getREFFASE().toString();
	}

	public IProcedimiento getProcedimiento() {
		// Builds a new ProcedimientoTrewa around the phase's DEFPROC on each call.
		return new ProcedimientoTrewa(fase.getDEFPROC(), sistema,
				usuario, idServicio);
	}

	public Long getId() {
		// Parses the REFFASE text as a Long; for example, reference "42" gives 42, while
		// non-numeric text throws NumberFormatException.
		return new Long(this.getRefFase());
	}
	
	public String toString () {
		return this.getNombre();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// For example, a REFFASE key of 7 gives 31 * 1 + 7 = 38, and a null fase gives 31.
		result = prime * result
				+ ((fase == null) ? 0 : fase.getREFFASE().getPkVal().intValue());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// Returns true only for the same instance or for another object of exactly this class
		// whose REFFASE equals this one's. Two distinct instances that both wrap a null phase
		// compare unequal.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		FaseTrewa other = (FaseTrewa) obj;
		if (fase == null) {
			if (other.fase != null)
				return false;
		} else if(fase.getREFFASE().equals(other.fase.getREFFASE()))
			return true;
		return false;
	}

	public Integer getOrden() {
		return this.fase.getORDEN();
	}
}
