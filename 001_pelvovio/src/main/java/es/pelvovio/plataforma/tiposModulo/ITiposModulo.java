package es.pelvovio.plataforma.tiposModulo;

/**
 * <b>ITiposModulo.java</b> Interfaz implementada por TiposModulo.
 */
public interface ITiposModulo {

	public String getNombre();

	/**
	 * Tipos de módulo que la plataforma registra al arrancar; ANY representa cualquier tipo.
	 */
	enum TIPOS_MODULOS {
		ANY,
		PORTLET,
		UTILIDADES,
		UTILIDADMASIVA,
		EXTERNO,
		CONSULTA,
		WS
	}

}
