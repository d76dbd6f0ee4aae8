/*
 * Adapts a permitted-task record from the Trewa API to the ITarea interface, reading name, type,
 * description, order and references straight from that record, while several other ITarea getters
 * (state, dates, observations, procedure, user) return null. The only call back to the API is
 * getFase: it walks the expediente's current phases and returns the one whose permitted-task list
 * contains this task. Equality and hashing rest on the expediente plus the task's REFTAREA. The
 * user-active flag starts true, xml comes only from the five-argument constructor, and url stays
 * null until setUrl.
 */
package es.pelvovio.plataforma.tareas;

import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.fase.IFaseActual;
import es.pelvovio.plataforma.service.tareas.ITarea;
import es.pelvovio.plataforma.service.usuarios.IUsuario;
import es.pelvovio.plataforma.visibilidad.fase.IFase;
import es.pelvovio.plataforma.visibilidad.procedimiento.IProcedimiento;

import java.sql.Timestamp;
import java.util.Iterator;

import trewa.bd.tpo.TpoPK;
import trewa.bd.trapi.trapiui.TrAPIUI;
import trewa.bd.trapi.trapiui.tpo.TrTareaPermitida;
import trewa.exception.TrException;

public class TareaPermitidaTrewa implements ITarea {

	/**
	 * Wrapped record; every record-backed getter reads it, and getInstanciaEnMotorTramitacion
	 * hands it out as the engine instance.
	 */
	TrTareaPermitida tareaPermitida;

	/**
	 * Only getFase uses this API handle, to list the tasks permitted in each current phase.
	 */
	TrAPIUI apiUI;

	private IExpediente expediente;
	
	/**
	 * Stays true unless the four- or five-argument constructor passes false.
	 */
	private boolean activaParaUsuario = true;
	
	private String xml;
	
	private String url;

	public TareaPermitidaTrewa(TrTareaPermitida tareaPermitida, TrAPIUI apiUI,
			IExpediente expediente) {
		super();
		this.tareaPermitida = tareaPermitida;
		this.apiUI = apiUI;
		setExpediente(expediente);
	}
	
	public TareaPermitidaTrewa(TrTareaPermitida tareaPermitida, TrAPIUI apiUI,
			IExpediente expediente, boolean activaParaUsuario) {
		super();
		this.tareaPermitida = tareaPermitida;
		this.apiUI = apiUI;
		setExpediente(expediente);	
		this.activaParaUsuario = activaParaUsuario;
	}
	
	public TareaPermitidaTrewa(TrTareaPermitida tareaPermitida, TrAPIUI apiUI,
			IExpediente expediente, boolean activaParaUsuario, String xml) {
		super();
		this.tareaPermitida = tareaPermitida;
		this.apiUI = apiUI;
		setExpediente(expediente);	
		this.activaParaUsuario = activaParaUsuario;
		this.xml = xml;		
	}	

	@Override
	public String getEstado() {
		return null;
	}

	@Override
	public IFase getFase() {
		
		// For each current phase, the API is asked for the tasks permitted in that phase,
		// procedure and expediente, and the first phase whose list holds a task with this REFTAREA
		// wins. For example, with current phases A and B where only B's list holds the task, B's
		// fase is returned. A null phase list, no match, or a TrException or BusinessException all
		// end in null.
		try {
			if (expediente.getFaseActual()!=null) {
				for (Iterator<IFaseActual> iterador = expediente.getFaseActual().iterator(); iterador.hasNext();) {
					IFaseActual faseActual = iterador.next();
					TrTareaPermitida [] tareasPermitidas = apiUI.obtenerTareasPermitidas(new TpoPK(faseActual.getFase().getRefFase()), new TpoPK(faseActual.getProcedimiento().getRefProcedimiento()), new TpoPK(expediente.getRefExpediente()), null, null, "T", true, null, null);
					
					if (tareasPermitidas!=null) {
						for (int i=0; i <tareasPermitidas.length;i++) {					
							TrTareaPermitida tareaPermitida = tareasPermitidas[i];
							// The keys are compared with equals, so a different record object with
							// the same REFTAREA still counts as a match.
							if (tareaPermitida.getREFTAREA().equals(this.tareaPermitida.getREFTAREA())) {
								return faseActual.getFase();
							}
						}
					}			
				}
			} else {
				return null;
			}
		} catch (TrException e) {

		} catch (BusinessException e) {

		}
		return null;
	}

	@Override
	public Timestamp getFechaComienzo() {
		return null;
	}

	@Override
	public Timestamp getFechaFinal() {
		return null;
	}

	@Override
	public Timestamp getFechaLimite() {
		return null;
	}

	@Override
	public Object getInstanciaEnMotorTramitacion() {
		return tareaPermitida;
	}

	@Override
	public String getNombre() {
		return tareaPermitida.getTAREA();
	}

	@Override
	public String getObservaciones() {
		return null;
	}

	@Override
	public IProcedimiento getProcedimiento() {
		return null;
	}

	@Override
	public String getRefTarea() {
		return tareaPermitida.getREFTAREA().toString();
	}

	@Override
	public String getTipo() {
		return tareaPermitida.getTIPO();
	}

	@Override
	public IUsuario getUsuario() throws BusinessException {
		return null;
	}
	
	public String getDescripcion() {
		return tareaPermitida.getDESCRIPCION();
	}
	
	/**
	 * A missing ORDEN becomes "-1", so callers always get a string and never null.
	 */
	public String getOrden() {
		if (tareaPermitida.getORDEN()!=null)
			return tareaPermitida.getORDEN().toString();
		else
			return "-1";
	}
	
	public String getObligatoria() {
		return tareaPermitida.getOBLIGATORIA();
	}

	@Override
	public String getRefTareaExpediente() {
		// Same value as getRefTarea: the permitted record carries only REFTAREA, not a separate
		// expediente-task key.
		return tareaPermitida.getREFTAREA().toString();
	}

	@Override
	public String getRefTareaFase() {
		return tareaPermitida.getREFTAREAFASE().toString();
	}
	
	public String getRefProcedimientoTarea(){
		return null;
	}

	void setExpediente(IExpediente expediente) {
		this.expediente = expediente;
	}

	IExpediente getExpediente() {
		return expediente;
	}

	/**
	 * Built from the same two fields that equals compares, the expediente and REFTAREA, so equal
	 * objects hash alike. REFTAREA is hashed through its string form.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((expediente == null) ? 0 : expediente.hashCode());
		result = prime
				* result
				+ ((tareaPermitida == null) ? 0 : tareaPermitida.getREFTAREA()
						.toString().hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		TareaPermitidaTrewa other = (TareaPermitidaTrewa) obj;
		if (expediente == null) {
			if (other.expediente != null)
				return false;
		} else if (!expediente.equals(other.expediente))
			return false;
		if (tareaPermitida == null) {
			if (other.tareaPermitida != null)
				return false;
		} else if (!tareaPermitida.getREFTAREA().equals(other.tareaPermitida.getREFTAREA()))
			return false;
		return true;
	}

	@Override
	public boolean getActivaParaUsuario() {
		return activaParaUsuario;
	}

	@Override
	public void setActivaParaUsuario(boolean activaParaUsuario) {
		this.activaParaUsuario = activaParaUsuario;
	}

	/**
	 * 
	 * @return Si hay que informar de esta tarea en una llamada al servicio de tareas 
	 */
	@Override
	public String getInformar() {
		// INFORMARBUS is passed on unchanged, so a missing value stays null.
		if (null!=tareaPermitida.getINFORMARBUS()) 
		{
			return tareaPermitida.getINFORMARBUS();
		}
		else
		{
			return null;
		}

	}

	/**
	 * String por defecto 
	 * 
	 */
	@Override
	public String toString() {
		return getNombre();
	}

    /**
     * Retorna el id de la tarea 
     */
	public Long getId() {

		// Parses the text form of REFTAREA, so a key that is not a valid long throws
		// NumberFormatException.
		return new Long(tareaPermitida.getREFTAREA().toString());
	}
	
	@Override
	public String getXml() {
		return xml;
	}

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public void setUrl(String url) {
		this.url = url;
	}	

}
