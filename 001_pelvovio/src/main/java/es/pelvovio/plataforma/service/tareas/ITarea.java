/*
 * A task as seen from the processing engine. It exposes state, name, type, description, order,
 * three Timestamps and several reference Strings, plus the owning procedure, phase and user.
 * getFase and getUsuario declare BusinessException, so resolving them can fail with a checked
 * error where the other getters cannot. Only the active-for-user flag and the URL can be set.
 */
package es.pelvovio.plataforma.service.tareas;

import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.service.usuarios.IUsuario;
import es.pelvovio.plataforma.visibilidad.fase.IFase;
import es.pelvovio.plataforma.visibilidad.procedimiento.IProcedimiento;
import java.sql.Timestamp;

/**
 * <b>ITarea.java</b> Interfaz implementada por TareaTrewa, TareaPermitidaTrewa.
 */
public interface ITarea {

	public String getEstado();

	public String getRefTareaFase();

	/**
	 * Declares BusinessException, unlike getProcedimiento, which returns its IProcedimiento
	 * without a checked exception.
	 */
	public IFase getFase() throws BusinessException;

	public Timestamp getFechaComienzo();

	public Timestamp getFechaFinal();

	public Timestamp getFechaLimite();

	/**
	 * Returns Object, so callers must cast to whatever engine type they expect.
	 */
	public Object getInstanciaEnMotorTramitacion();

	public String getNombre();

	public IProcedimiento getProcedimiento();

	public String getRefTarea();

	public String getRefProcedimientoTarea();

	public String getTipo();

	public IUsuario getUsuario() throws BusinessException;

	public String getObservaciones();

	public String getDescripcion();

	public String getOrden();

	/**
	 * The obligatory and inform values are Strings rather than booleans.
	 */
	public String getObligatoria();

	public String getRefTareaExpediente();

	/**
	 * A primitive boolean read through a get prefix and paired with setActivaParaUsuario, so it
	 * cannot be null.
	 */
	public boolean getActivaParaUsuario();

	public void setActivaParaUsuario(boolean activa);

	public String getInformar();

	public String getXml();

	public String getUrl();

	public void setUrl(String url);
}
