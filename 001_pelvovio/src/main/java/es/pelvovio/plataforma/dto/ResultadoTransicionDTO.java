package es.pelvovio.plataforma.dto;

import es.pelvovio.plataforma.service.tramitacion.IMensaje;

import java.io.Serializable;
import java.util.List;

/**
 * DTO de los resultados de las transiciones.
 */
public class ResultadoTransicionDTO implements Serializable
{
	/**
	 * Mensajes de la transicion.
	 */
	private List<IMensaje> mensajes;
	
	/**
	 * Indica si es permitida.
	 */
	private Boolean permitida;
	
	/**
	 * Indica la visibilidad
	 */
	private Boolean visible;
	
	/**
	 * Constructor por defecto.
	 */
	public ResultadoTransicionDTO()
	{
		// All three fields start null, so callers must handle a null list and null flags, not just
		// false.
		this(null, null, null);
	}
	
	/**
	 * Constructor.
	 * 
	 * @param mensajes 
	 * @param permitida
	 * @param visible
	 */
	public ResultadoTransicionDTO(List<IMensaje> mensajes, Boolean permitida, Boolean visible)
	{
		super();
		// The list is kept by reference, so later changes to it by the caller show through
		// getMensajes.
		this.mensajes = mensajes;
		this.permitida = permitida;
		this.visible = visible;
	}

	/**
	 * @return the mensajes
	 */
    public List<IMensaje> getMensajes() {
        return mensajes;
    }

	/**
	 * @param mensajes the mensajes to set
	 */
    public void setMensajes(List<IMensaje> mensajes) {
        this.mensajes = mensajes;
    }

	/**
	 * @return the permitida
	 */
    public Boolean getPermitida() {
        return permitida;
    }

	/**
	 * @param permitida the permitida to set
	 */
    public void setPermitida(Boolean permitida) {
        this.permitida = permitida;
    }

	/**
	 * @return the visible
	 */
    public Boolean getVisible() {
        return visible;
    }

	/**
	 * @param visible the visible to set
	 */
    public void setVisible(Boolean visible) {
        this.visible = visible;
    }
}
