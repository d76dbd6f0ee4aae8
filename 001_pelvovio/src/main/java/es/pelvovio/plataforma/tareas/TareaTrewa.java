/*
 * Wraps a task instance of an expediente, read from the Trewa API, as an ITarea. The sistema,
 * usuario and idServicio fields set by the constructors come from ObjetoTrewa, which also supplies
 * getApiUI. Most getters read the wrapped record directly. getFase, getProcedimiento and
 * getUsuario each run an API lookup and build a FaseTrewa, ProcedimientoTrewa or UsuarioTrewa only
 * when exactly one row comes back; otherwise they return null. API failures become
 * BusinessException in getFase and getUsuario, but IllegalStateException in getProcedimiento. A
 * non-empty nombre overrides the record's task name.
 */
package es.pelvovio.plataforma.tareas;

import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.dto.ObjetoTrewa;
import es.pelvovio.plataforma.fase.FaseTrewa;
import es.pelvovio.plataforma.procedimiento.ProcedimientoTrewa;
import es.pelvovio.plataforma.service.tareas.ITarea;
import es.pelvovio.plataforma.service.usuarios.IUsuario;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.usuarios.UsuarioTrewa;
import es.pelvovio.plataforma.visibilidad.fase.IFase;
import es.pelvovio.plataforma.visibilidad.procedimiento.IProcedimiento;

import java.sql.Timestamp;

import trewa.bd.tpo.TpoPK;
import trewa.bd.trapi.trapiui.tpo.TrDefProcedimiento;
import trewa.bd.trapi.trapiui.tpo.TrFase;
import trewa.bd.trapi.trapiui.tpo.TrTareaExpediente;
import trewa.bd.trapi.trapiui.tpo.TrUsuario;
import trewa.exception.TrException;

/**
 * Wrapper de la tarea en Trewa.
 * 
 *
 */
public class TareaTrewa extends ObjetoTrewa implements ITarea {

	/**
	 * Serial Version UID.
	 */
	private static final long serialVersionUID = 1L;

	public static final String TAREA_INICIADA = "I";
	public static final String TAREA_FINALIZADA = "F";
	public static final String TAREA_DESCARTADA = "D";

	/** tarea **/
	private TrTareaExpediente tarea;
	/**
	 * When non-null and non-empty, this overrides the record's NOMBRETAREA in getNombre. It is set
	 * by the longer constructors or by setNombre.
	 */
	private String nombre;

	/**
	 * Only stored and exposed here; no lookup in this class reads it.
	 */
	private String refTareaPermitida;

	public void setNombre (String nombre){
		this.nombre = nombre;
	}

	private String xml;
	
	/**
	 * Defaults to false, unlike TareaPermitidaTrewa, where the flag starts true.
	 */
	private boolean activaParaUsuario;
	
	private String url;

	/**
	 * Constructor.
	 * 
	 * @param tarea
	 *            Instancia de la tarea en trewa.
	 * @param sistema
	 *            Sistema de trabajo del usuario.
	 */
	public TareaTrewa(TrTareaExpediente tarea, ISistema sistema,
			IUsuario usuario, String idServicio) {
		// The sistema, usuario and idServicio values are inherited fields. getFase and
		// getProcedimiento later pass them on to the wrappers they build.
		super();
		this.tarea = tarea;
		this.sistema = sistema;
		this.usuario = usuario;
		this.idServicio = idServicio;
	}
	
	public TareaTrewa(TrTareaExpediente tarea, String nombre, ISistema sistema,
			IUsuario usuario, String idServicio) {
		super();
		this.tarea = tarea;
		this.nombre = nombre;
		this.sistema = sistema;
		this.usuario = usuario;
		this.idServicio = idServicio;
	}


	public TareaTrewa(TrTareaExpediente tarea, String nombre, ISistema sistema,
			IUsuario usuario, String idServicio, String xml, String refTareaPermitida) {
		super();
		this.tarea = tarea;
		this.nombre = nombre;
		this.sistema = sistema;
		this.usuario = usuario;
		this.idServicio = idServicio;
		this.xml = xml;
		this.refTareaPermitida = refTareaPermitida;
	}
	
	/**
	 * @see es.pelvovio.plataforma.service.tareas.ITarea#getEstado()
	 */
	public String getEstado() {
		return tarea.getESTADO(); 
	}

	/**
	 * @see es.pelvovio.plataforma.service.tareas.ITarea#getRefTareaFase()
	 */
	public String getRefTareaFase() {
		// This is the same phase key that getFase looks up.
		return tarea.getREFFASE().toString(); 
	}	
	
	/**
	 * @see es.pelvovio.plataforma.service.tareas.ITarea#getFase()
	 */
	public IFase getFase() throws BusinessException {
		// An exactly-one result becomes a FaseTrewa built with this object's context and a null
		// last argument; zero or several rows give null. A TrException is turned into a
		// BusinessException that carries only a message key, not the cause.
		IFase fase = null;

	
	    try {
			//Obtenemos la fase
			TrFase[] fases= getApiUI().obtenerDatosFase(tarea.getREFFASE(), null, null);				 
			if (fases != null && fases.length == 1) {
				fase = new FaseTrewa(fases[0], sistema, usuario, idServicio,
						null);
			} 
	    } 	
		catch (TrException e1) {
			throw new BusinessException("trewa.error.no_se_puede_obtener_fase_asociada");
		}
	
	 
		return fase;
	}

	/**
	 * @see es.pelvovio.plataforma.service.tareas.ITarea#getFechaComienzo()
	 */
	public Timestamp getFechaComienzo() {
		return tarea.getFECHACOMIENZO();
	}

	/**
	 * @see es.pelvovio.plataforma.service.tareas.ITarea#getFechaFinal()
	 */
	public Timestamp getFechaFinal() {
		return tarea.getFECHAFINAL();
	}

	/**
	 * @see es.pelvovio.plataforma.service.tareas.ITarea#getFechaLimite()
	 */
	public Timestamp getFechaLimite() {
		return tarea.getFECHALIMITE();
	}

	/**
	 * @see es.pelvovio.plataforma.service.tareas.ITarea#getInstanciaEnMotorTramitacion()
	 */
	public Object getInstanciaEnMotorTramitacion() {
		return tarea;
	}
	
	/**
	 * @see es.pelvovio.plataforma.service.tareas.ITarea#getNombre()
	 */
	public String getNombre() {
		// Example: with nombre "" or null, the record's NOMBRETAREA is returned instead.
		if (null != nombre && !"".equals(nombre))
			return nombre;

		return tarea.getNOMBRETAREA();
	}

	/**
	 * @see es.pelvovio.plataforma.service.tareas.ITarea#getProcedimiento()
	 */
	public IProcedimiento getProcedimiento() {
		IProcedimiento proc = null;

		// The procedure definition key comes from the task record itself, not from the phase.
		TpoPK refProc = tarea.getREFDEFPROC();

		TrDefProcedimiento[] defProc;
		try {
			// Uses the same single-result rule as getFase. Here, though, a TrException is wrapped
			// in an unchecked exception, since this method declares none.
			defProc = getApiUI().obtenerDefProcedimientosDefinidos(refProc,
					null, null);
			if (defProc != null && defProc.length == 1) {

				proc = new ProcedimientoTrewa(defProc[0], sistema, usuario,
						idServicio);
			}
		} catch (TrException e) {

			throw new IllegalStateException("trewa.error.no_se_puede_obtener_procedimiento_asociado", e);
		}

		return proc;
	}

	/**
	 * @see es.pelvovio.plataforma.service.tareas.ITarea#getRefTarea()
	 */
	public String getRefTarea() {
		return tarea.getREFTAREA().toString();
	}
	
	/**
	 * @see es.pelvovio.plataforma.service.tareas.ITarea#getRefProcedimientoTarea()
	 */
	public String getRefProcedimientoTarea(){
		return tarea.getREFDEFPROC().toString();
	}

	/**
	 * @see es.pelvovio.plataforma.service.tareas.ITarea#getTipo()
	 */
	public String getTipo() {
		return tarea.getTIPO();
	}

	/**
	 * @see es.pelvovio.plataforma.service.tareas.ITarea#getUsuario()
	 */
	public IUsuario getUsuario() throws BusinessException {

		IUsuario usu = null;

		// Only a single matching user yields a UsuarioTrewa; none or several give null.
		String usuarioTarea = tarea.getUSUARIO();

		TrUsuario[] usuarios;
		try {
			// Users are looked up by the USUARIO string stored on the task record.
			usuarios = getApiUI().obtenerUsuarios(usuarioTarea, null, null);
			if (usuarios != null && usuarios.length == 1) {
				// The API handle is passed along so the UsuarioTrewa can run its own lookups.
				usu = new UsuarioTrewa(usuarios[0], getApiUI());
			}
		} catch (TrException e) {
			throw new BusinessException("trewa.error.no_se_puede_obtener_usuario_asociado_tarea");
		}
		return usu;
	}

	/**
	 * @see es.pelvovio.plataforma.service.tareas.ITarea#getObservaciones()
	 */
	public String getObservaciones() {
		return tarea.getOBSERVACIONES();
	}
	
	public String getDescripcion() {
		return tarea.getDESCTAREA();
	}
	
	
	/**
	 * These are fixed values here, whereas TareaPermitidaTrewa reads order and mandatory flag from
	 * its record.
	 */
	public String getOrden() {
		return null;
	}
	
	public String getObligatoria() {
		return "N";
	}

	@Override
	public String getRefTareaExpediente() {
		// This returns REFTAREAEXP, the key of the task within the expediente, which is distinct
		// from the REFTAREA returned by getRefTarea.
		return tarea.getREFTAREAEXP().toString();
	}

	@Override
	public boolean getActivaParaUsuario() {
		return activaParaUsuario;
	}

	@Override
	public void setActivaParaUsuario(boolean activa) {
		this.activaParaUsuario = activa;		
	}

	/**
 * 
 * @return Si hay que informar de esta tarea en una llamada al servicio de tareas 
 */
	@Override
	public String getInformar() {
		// INFORMADABUS is returned unchanged, so a missing value gives null.
		if (null!=tarea.getINFORMADABUS()) 
		{
			return tarea.getINFORMADABUS();
		}
		else
		{
			return null;
		}
	
	}

	@Override
	public String getXml() {
		// Non-null only when the seven-argument constructor supplied it; url likewise stays null
		// until setUrl.
		return xml;
	}

	public String getRefTareaPermitida() {
		return refTareaPermitida;
	}

	public void setRefTareaPermitida(String refTareaPermitida) {
		this.refTareaPermitida = refTareaPermitida;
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
