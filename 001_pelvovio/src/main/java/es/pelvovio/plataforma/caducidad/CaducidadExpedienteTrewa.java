/*
 * Wraps a TrCaducidadExpediente record, which links an expiry rule to an expediente, behind
 * ICaducidadExpediente. Most getters read fields of that record each time they are called.
 * getCaducidad and getExpediente build new wrapper objects on every call and pass on the sistema,
 * usuario and idServicio stored from the constructor. getExpediente and getEstaSuspendida query
 * through getApiUI(). fechaCaducidad is a separate string property that nothing here fills from
 * the record.
 */
package es.pelvovio.plataforma.caducidad;

import es.pelvovio.plataforma.dto.ObjetoTrewa;
import es.pelvovio.plataforma.expediente.ExpedienteTrewa;
import es.pelvovio.plataforma.service.caducidad.ICaducidad;
import es.pelvovio.plataforma.service.caducidad.ICaducidadExpediente;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.usuarios.IUsuario;
import es.pelvovio.plataforma.sistema.ISistema;

import java.sql.Timestamp;

import trewa.bd.sql.ClausulaOrderBy;
import trewa.bd.sql.OperadorOrderBy;
import trewa.bd.trapi.trapiui.tpo.TrCaducidadExpediente;
import trewa.bd.trapi.trapiui.tpo.TrExpediente;
import trewa.bd.trapi.trapiui.tpo.TrModificacionCaducidadExpediente;
import trewa.exception.TrException;

public class CaducidadExpedienteTrewa extends ObjetoTrewa implements ICaducidadExpediente {

	private TrCaducidadExpediente trCaducidadExpediente;

	/** 
	 * @uml.property  name="fechaCaducidad"
	 */
	private String fechaCaducidad;

	/**
	 * Getter of the property <tt>fechaCaducidad</tt>
	 * @return  Returns the fechaCaducidad.
	 * @uml.property  name="fechaCaducidad"
	 */
	@Override
	public String getFechaCaducidad() {
		return fechaCaducidad;
	}

	/**
	 * Setter of the property <tt>fechaCaducidad</tt>
	 * @param fechaCaducidad  The fechaCaducidad to set.
	 * @uml.property  name="fechaCaducidad"
	 */
	@Override
	public void setFechaCaducidad(String fechaCaducidad) {
		this.fechaCaducidad = fechaCaducidad;
	}

	// ATT: Para usar desde dentro usar siempre los métodos getApiUI() y getApiBU()
	// sino puede ser que no estén instanciados
	public CaducidadExpedienteTrewa(TrCaducidadExpediente trCaducidadExpediente,
			ISistema sistema, IUsuario usuario, String idServicio) {
		this.trCaducidadExpediente = trCaducidadExpediente;
		this.sistema = sistema;
		this.usuario = usuario;
		this.idServicio = idServicio;
	}

	@Override
	public ICaducidad getCaducidad() {
		return new CaducidadTrewa(trCaducidadExpediente.getCADUCIDAD(), this.sistema, this.usuario, this.idServicio);
	}

	@Override
	public IExpediente getExpediente() {
		// The empty array is replaced when the query succeeds. A TrException is rethrown unchecked
		// as a RuntimeException, so callers do not get a default value.
		TrExpediente[] trExp = new TrExpediente[0];
		try {
			// The expediente is looked up only by the record's REFEXP, with the other two
			// arguments null. The first result is the one that gets wrapped.
			trExp = getApiUI().obtenerExpedientes(trCaducidadExpediente.getREFEXP(), null, null);
		} catch (TrException e) {
			throw new RuntimeException(e);
		}
		return new ExpedienteTrewa(trExp[0], this.sistema, this.usuario, idServicio);
	}

	@Override
	public Timestamp getFechaAsociacion() {
		return trCaducidadExpediente.getFECHA();
	}

	@Override
	public Timestamp getFechaLimite() {
		return trCaducidadExpediente.getFECHALIMITE();
	}

	@Override
	public String getRefCadExp() {
		// The reference is returned as text by calling toString on REFCADEXP.
		return trCaducidadExpediente.getREFCADEXP().toString();
	}

	// Suspendida si la última modificación es de tipo "S" y no tiene fecha final
	@Override
	public boolean getEstaSuspendida(){
		// Sorting by CAMPO_FECHA in descending order puts the most recent modification at index 0,
		// which the check below relies on.
		ClausulaOrderBy orderBy = new ClausulaOrderBy();
		orderBy.addExpresion(TrModificacionCaducidadExpediente.CAMPO_FECHA,
				OperadorOrderBy.DESCENDENTE);
		try {
			TrModificacionCaducidadExpediente[] modificaciones = getApiUI().obtenerModificacionesCaducidadExpediente(trCaducidadExpediente.getREFCADEXP(), null, orderBy);
			// A null result means no modifications, and that counts as not suspended.
			if(modificaciones == null){
				return false;
			}
			TrModificacionCaducidadExpediente ultima = modificaciones[0];
			// For example, if the latest entry has type "S" and FECHAFINAL set, the result is
			// false, because the suspension has been closed.
			if("S".equals(ultima.getTIPO()) && ultima.getFECHAFINAL() == null){
				return true;
			}
			return false;
		} catch (TrException e) {
			// Unlike getExpediente, query errors here are only printed and reported as not
			// suspended.
			e.printStackTrace();
			return false;
		}
	}
}
