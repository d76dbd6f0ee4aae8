package es.pelvovio.plataforma.service.expediente;

/**
 * Type of a file. The engine instance is returned as Object, so callers must cast to the type
 * their engine provides.
 */
public interface ITipoExpediente {
    /**
     * Método que nos devuelve el código o referencia del expediente.
     * @return Código del expediente.
     */
	public String getRefTipoExpediente();

    /**
     * Método que nos devuelve la descripción del expediente.
     * @return Descripción del expediente,
     */
	public String getDescripcion();

	/**
	 * Método que nos devuelve al instancia al motor de tramitación que nos sirve.
	 * @return Instancia al motor de tramitación.
	 */
	public Object getInstanciaEnMotorTramitacion();
}
