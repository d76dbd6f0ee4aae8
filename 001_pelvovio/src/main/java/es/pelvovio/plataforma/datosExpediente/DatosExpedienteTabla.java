package es.pelvovio.plataforma.datosExpediente;

import java.io.Serializable;

/**
 * Serializable flat row that pairs a form-data record with its procedure's name. No field is
 * checked.
 */
public class DatosExpedienteTabla implements Serializable {

	/**
	 * Serialized copies must match this value to deserialize. Change it only when the field set
	 * changes incompatibly.
	 */
	private static final long serialVersionUID = 1L;
	
	private Long id;
	private Long idProcedimiento;
	private String nombreProcedimiento;
	
	private String codigoFormulario;
	private String namespace;
	private String nombreFormulario;
	private String visualizacion;
	
	/**
	 * Constructor de la clase DatosExpedienteTabla
	 */
	public DatosExpedienteTabla() {
		super();
	}

	/**
	 * Stores each value as given. Null is accepted for every argument.
	 */
	public DatosExpedienteTabla(Long id, Long idProcedimiento, String nombreProcedimiento,
			String codigoFormulario, String namespace, String nombreFormulario, String visualizacion) {
		super();
		
		this.id = id;
		this.idProcedimiento = idProcedimiento;
		this.nombreProcedimiento = nombreProcedimiento;
		
		this.codigoFormulario = codigoFormulario;
		this.namespace 	= namespace;
		this.nombreFormulario = nombreFormulario;
		this.visualizacion = visualizacion;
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
	 * @return the idProcedimiento
	 */
	public Long getIdProcedimiento() {
		return idProcedimiento;
	}

	/**
	 * @param idProcedimiento the idProcedimiento to set
	 */
	public void setIdProcedimiento(Long idProcedimiento) {
		this.idProcedimiento = idProcedimiento;
	}

	/**
	 * @return the nombreProcedimiento
	 */
	public String getNombreProcedimiento() {
		return nombreProcedimiento;
	}

	/**
	 * @param nombreProcedimiento the nombreProcedimiento to set
	 */
	public void setNombreProcedimiento(String nombreProcedimiento) {
		this.nombreProcedimiento = nombreProcedimiento;
	}

	/**
	 * @return the codigoFormulario
	 */
	public String getCodigoFormulario() {
		return codigoFormulario;
	}

	/**
	 * @param codigoFormulario the codigoFormulario to set
	 */
	public void setCodigoFormulario(String codigoFormulario) {
		this.codigoFormulario = codigoFormulario;
	}

	/**
	 * @return the namespace
	 */
	public String getNamespace() {
		return namespace;
	}

	/**
	 * @param namespace the namespace to set
	 */
	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	/**
	 * @return the nombreFormulario
	 */
	public String getNombreFormulario() {
		return nombreFormulario;
	}

	/**
	 * @param nombreFormulario the nombreFormulario to set
	 */
	public void setNombreFormulario(String nombreFormulario) {
		this.nombreFormulario = nombreFormulario;
	}

	/**
	 * @return the visualizacion
	 */
	public String getVisualizacion() {
		return visualizacion;
	}

	/**
	 * @param visualizacion the visualizacion to set
	 */
	public void setVisualizacion(String visualizacion) {
		this.visualizacion = visualizacion;
	}
	

}
