/*
 * Wraps a phase definition of the trewa.bd.trapi.tpo types as an IFase, reading name, description,
 * order and metaphase directly from it. The document and task lists query the engine for the
 * attached expediente, filtered on this phase's REFFASE, passing true as the engine flag where
 * FaseTrewa passes false. getProcedimiento and getId always return null. equals and hashCode are
 * not overridden, so instances compare by identity.
 */
package es.pelvovio.plataforma.fase;

import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.documentacion.DocumentoTrewa;
import es.pelvovio.plataforma.dto.ObjetoTrewa;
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
import trewa.bd.trapi.tpo.TrFase;
import trewa.bd.trapi.tpo.TrMetafase;
import trewa.bd.trapi.trapiui.tpo.TrDocumentoExpediente;
import trewa.bd.trapi.trapiui.tpo.TrExpediente;
import trewa.bd.trapi.trapiui.tpo.TrTareaExpediente;
import trewa.exception.TrException;

public class FaseTrewaADM extends ObjetoTrewa implements IFase {
	/**
	 * A trewa.bd.trapi.tpo.TrFase, not the trapiui type used by FaseTrewa;
	 * getInstanciaEnMotorTramitacion returns it unchanged.
	 */
	private TrFase fase;
	/**
	 * Owning expediente; its engine instance must be a TrExpediente for getDocumentos and
	 * getTareas.
	 */
	private IExpediente exp;
	
	public FaseTrewaADM(TrFase fase, ISistema sistema, IUsuario usuario,
			String idServicio, IExpediente exp) {
		this.fase = fase;
		this.exp = exp;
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
	 * Lists the expediente's documents produced in this phase, latest FECHAFIN first.
	 */
	public List<IDocumento> getDocumentos() throws BusinessException {
		List<IDocumento> listaDocumentos = new ArrayList<IDocumento>();

		ClausulaWhere cw = new ClausulaWhere();
		ClausulaOrderBy co = new ClausulaOrderBy();
		
		cw.addExpresion(TrDocumentoExpediente.CAMPO_REFFASE, 
				OperadorWhere.OP_IGUAL, fase.getREFFASE().toString());
		co.addExpresion(TrDocumentoExpediente.CAMPO_FECHAFIN, 
				OperadorOrderBy.DESCENDENTE);
		
		TpoPK idExp = ((TrExpediente)exp.getInstanciaEnMotorTramitacion()).getREFEXP();
		
		try {
			// Passes true here, while FaseTrewa and FaseActualTrewa pass false for the same call.
			TrDocumentoExpediente[] listaDocs = getApiUI().obtenerDocumentosExpediente(idExp, true, cw, co);
			// A null array from the engine gives an empty list instead of an error.
			if (listaDocs == null) {
				return listaDocumentos;
			}
			for (TrDocumentoExpediente objDoc : listaDocs) {
				IDocumento doc = new DocumentoTrewa(objDoc, usuario, sistema, idServicio);
				listaDocumentos.add(doc);
			}
			return listaDocumentos;
		} catch (TrException e) {
			// Only the message is kept; the TrException is not attached as the cause.
			throw new BusinessException(e.getMessage());
		}

	}

	public Object getInstanciaEnMotorTramitacion() {
		return fase;
	}

	/**
	 * Returns only the metaphase name, whereas FaseTrewa prefers the description; without a
	 * metaphase the result is null.
	 */
	public String getMetafase() {
		TrMetafase metaFase = fase.getMETAFASE();
		if (metaFase != null)
			return metaFase.getNOMBRE();
		return null;
	}

	/**
	 * A present metaphase is expected to carry REFMETAFASE; without a metaphase the result is
	 * null.
	 */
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
	 * Follows getDocumentos for tasks: a REFFASE filter, FECHAFINAL descending, the true flag, an
	 * empty list on a null result and TrException rethrown as BusinessException.
	 */
	public List<ITarea> getTareas() throws BusinessException {
		List<ITarea> listaTareas = new ArrayList<ITarea>();
		ClausulaWhere cw = new ClausulaWhere();
		ClausulaOrderBy co = new ClausulaOrderBy();
		
		cw.addExpresion(TrTareaExpediente.CAMPO_REFFASE, OperadorWhere.OP_IGUAL, fase.getREFFASE().toString());
		co.addExpresion(TrTareaExpediente.CAMPO_FECHAFINAL, OperadorOrderBy.DESCENDENTE);
		
		TpoPK idExp = ((TrExpediente)exp.getInstanciaEnMotorTramitacion()).getREFEXP();
		
		try {
			TrTareaExpediente[] listaTrTareas = getApiUI().obtenerTareasExpediente(idExp, true, cw, co);	
			if (listaTrTareas == null) {
				return listaTareas;
			}
			for (TrTareaExpediente objTarea : listaTrTareas) {
				ITarea tarea = new TareaTrewa(objTarea, sistema, usuario, idServicio);
				listaTareas.add(tarea);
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
		return null;
	}

	public Long getId() {
		return null;
	}

	public Integer getOrden() {
		return this.fase.getORDEN();
	}
}
