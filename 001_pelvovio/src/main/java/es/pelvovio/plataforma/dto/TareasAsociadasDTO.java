package es.pelvovio.plataforma.dto;

import es.pelvovio.plataforma.service.fase.IFaseActual;
import es.pelvovio.plataforma.service.tareas.ITarea;
import es.pelvovio.plataforma.visibilidad.fase.IFase;

import java.io.Serializable;

/**
 * Fields the constructor does not take start null until their setters run: the dates, the
 * permitted-task data, metodoCarga, bloqueado and nombreBloque. activaParaUsuario starts false.
 */
public class TareasAsociadasDTO implements Serializable
{
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -6832792940330311991L;

	/**
	 * Tarea.
	 */
	private ITarea tarea;
	
	/**
	 * Fase
	 */
	private IFase fase;
	
	/**
	 * Fase actual.
	 */
	private IFaseActual faseActual;
	
	/**
	 * Descripcion
	 */
	private String descripcion;
	
	/**
	 * Referencia de la tarea en el expediente. En el constructor se toma de la tarea (Trewa).
	 */
	private String refTareaExpediente;
	
	/**
	 * Fecha de inicio
	 */
	private String fechaInicio;
	
	/**
	 * Fecha de fin
	 */
	private String fechaFin;
	
	/**
	 * Descripcion tarea permitida
	 */
	private String descripcionTareaPermitida;
	
	/**
	 * Nombre tarea permitida
	 */
	private String nombreTareaPermitida;
	
	/**
	 * referencia gestor tarea permitida
	 */
	private String referenciaTareaPermitida;
	
	/**
	 * metodo carga.
	 */
	private String metodoCarga;
	
	/**
	 * Bloqueado para administrador
	 */
	private String bloqueado;
	
	/**
	 * Indica que es un bloque permitido para un usuario.
	 */
	private boolean activaParaUsuario;

	/**
	 * Nombre del bloque.
	 */
	private String nombreBloque;
	
	public String getMetodoCarga() {
		return metodoCarga;
	}

	public void setMetodoCarga(String metodoCarga) {
		this.metodoCarga = metodoCarga;
	}

	/**
	 * @return the fechaInicio
	 */
	public String getFechaInicio() {
		// Dates are plain strings, stored without any format check.
		return fechaInicio;
	}

	/**
	 * @param fechaInicio the fechaInicio to set
	 */
	public void setFechaInicio(String fechaInicio) {
		this.fechaInicio = fechaInicio;
	}

	/**
	 * @return the fechaFin
	 */
	public String getFechaFin() {
		return fechaFin;
	}

	/**
	 * @param fechaFin the fechaFin to set
	 */
	public void setFechaFin(String fechaFin) {
		this.fechaFin = fechaFin;
	}

	/**
	 * tarea must not be null, because its reference in the expediente is read from it here.
	 */
	public TareasAsociadasDTO(ITarea tarea, IFase fase, String descripcion, String refTareaExpediente, IFaseActual faseActual)
	{
		super();
		this.tarea = tarea;
		this.fase = fase;
		this.descripcion = descripcion;
		this.refTareaExpediente =tarea.getRefTareaExpediente(); 
		// faseActual and fase are stored independently. Nothing checks that they match.
		this.faseActual = faseActual;
	}

	/**
	 * @return the tarea
	 */
	public ITarea getTarea()
	{
		return tarea;
	}

	/**
	 * @param instanciaTarea the tarea to set
	 */
	public void setTarea(ITarea instanciaTarea)
	{
		// refTareaExpediente is not updated here. It keeps the value read from the tarea given to
		// the constructor.
		this.tarea = instanciaTarea;
	}

	/**
	 * Obtiene la fase.
	 * @return La fase.
	 */
	public IFase getFase()
	{
		return fase;
	}

	/**
	 * Establece la fase.
	 * @param fase la fase a establecer.
	 */
	public void setFase(IFase fase)
	{
		this.fase = fase;
	}

	public String getDescripcion()
	{
		return descripcion;
	}

	public void setDescripcion(String descripcion)
	{
		this.descripcion = descripcion;
	}

	public String getRefTareaExpediente() {
		return refTareaExpediente;
	}

	public void setRefTareaExpediente(String refTareaExpediente) {
		this.refTareaExpediente = refTareaExpediente;
	}

	public String getNombreTareaPermitida()
	{
		return nombreTareaPermitida;
	}

	public void setNombreTareaPermitida(String nombreTareaPermitida)
	{
		this.nombreTareaPermitida = nombreTareaPermitida;
	}

	public String getDescripcionTareaPermitida()
	{
		return descripcionTareaPermitida;
	}

	public void setDescripcionTareaPermitida(String descripcionTareaPermitida)
	{
		this.descripcionTareaPermitida = descripcionTareaPermitida;
	}

	/**
	 * @return the faseActual
	 */
	public IFaseActual getFaseActual() {
		return faseActual;
	}

	/**
	 * @param faseActual the faseActual to set
	 */
	public void setFaseActual(IFaseActual faseActual) {
		this.faseActual = faseActual;
	}

	public String getReferenciaTareaPermitida() {
		return referenciaTareaPermitida;
	}

	public void setReferenciaTareaPermitida(String referenciaTareaPermitida) {
		this.referenciaTareaPermitida = referenciaTareaPermitida;
	}

	public boolean getActivaParaUsuario() {
		return activaParaUsuario;
	}

	public void setActivaParaUsuario(boolean activaParaUsuario) {
		this.activaParaUsuario = activaParaUsuario;
	}

	
	public String getBloqueado() {
		return bloqueado;
	}

	/**
	 * Stored as a free string; nothing here restricts its values.
	 */
	public void setBloqueado(String bloqueado) {
		this.bloqueado = bloqueado;
	}

	/**
	 * Obtiene nombreBloque.
	 * @return El nombreBloque.
	 */
	public String getNombreBloque() {
		return nombreBloque;
	}

	/**
	 * Inicia nombreBloque.
	 * @param nombreBloque El nombreBloque a establecer.
	 */
	public void setNombreBloque(String nombreBloque) {
		this.nombreBloque = nombreBloque;
	}
}
