package es.pelvovio.plataforma.estadisticas;

import es.pelvovio.plataforma.service.usuarios.IUsuario;

/**
 * One row per system, procedure and phase. It holds how many files have left the phase and the
 * mean number of days they stayed.
 */
public class Estadisticas {

	public Estadisticas(){
	}
	
	/**
	 * id is left unset. The count and the mean are boxed and may be null.
	 */
	public Estadisticas(String sistema, String procedimiento, String fase, Long numExpedienteFase, Double tiempoMedio){
		this.sistema = sistema;
		this.procedimiento = procedimiento;
		this.fase = fase;
		this.numExpedienteFase = numExpedienteFase;
		this.tiempoMedioFase = tiempoMedio;
	}
	
	/** Fase Dominio Programa */
	private String fase;

	/** Identificador del objeto Estadisticas. */
	private Long id;

	/** Numero de expedientes por fase. */
	private Long numExpedienteFase;

	/** Procedimiento */
	private String procedimiento;

	/** Codigo identificador del sistema del que se obtienen las estadisticas. */
	private String sistema;

	/** Usuario */
	private IUsuario usuario;

	/** Tiempo media de estancia por fase. */
	private Double tiempoMedioFase;

	/**
	 * @return the fase
	 */
	public String getFase() {
		return fase;
	}

	/**
	 * @param fase the fase to set
	 */
	public void setFase(String fase) {
		this.fase = fase;
	}

	/**
	 * @return the id
	 */
	public Long getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * @return the numExpedienteFase
	 */
	public Long getNumExpedienteFase() {
		return numExpedienteFase;
	}

	/**
	 * @param numExpedienteFase the numExpedienteFase to set
	 */
	public void setNumExpedienteFase(Long numExpedienteFase) {
		this.numExpedienteFase = numExpedienteFase;
	}

	/**
	 * @return the procedimiento
	 */
	public String getProcedimiento() {
		return procedimiento;
	}

	/**
	 * @param procedimiento the procedimiento to set
	 */
	public void setProcedimiento(String procedimiento) {
		this.procedimiento = procedimiento;
	}

	/**
	 * @return the sistema
	 */
	public String getSistema() {
		return sistema;
	}

	/**
	 * @param sistema the sistema to set
	 */
	public void setSistema(String sistema) {
		this.sistema = sistema;
	}

	/**
	 * @return the tiempoMedioFase
	 */
	public Double getTiempoMedioFase() {
		// Boxed. EstadisticasServiceImpl unboxes this and the count into primitives, so a stored
		// null fails there.
		return tiempoMedioFase;
	}

	/**
	 * @param tiempoMedioFase the tiempoMedioFase to set
	 */
	public void setTiempoMedioFase(Double tiempoMedioFase) {
		this.tiempoMedioFase = tiempoMedioFase;
	}

}
