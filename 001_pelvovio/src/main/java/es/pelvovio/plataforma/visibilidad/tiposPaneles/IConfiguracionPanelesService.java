package es.pelvovio.plataforma.visibilidad.tiposPaneles;

import es.pelvovio.plataforma.service.PTWanda.IPTWandaService;

import javax.servlet.http.HttpSession;

/**
 * Interfaz que proporciona los m&eacute;todos para obtener la configuraci&oacute;n de los paneles
 * perteneciente al instalaci&oacute;n, sistema, procedimiento.
 *
 */
public interface IConfiguracionPanelesService extends IPTWandaService{
	/**
	 * Obtiene los tipos de paneles a usar por la instalaci&oacute;n en un procedimiento en un expediente.
	 * Lo que sigue es un ejemplo.
	 * V-V-V
	 * <br>En caso de que la instalaci&oacute;n no tenga un panel definido en la base de datos
	 * se pondr&aacute; el valor por defecto de la configuraci&oacute;n.
	 * @return
	 */
	public String obtenerTiposPaneles(HttpSession session);
	/**
	 * Obtiene los tipos paneles a usar por la instalaci&oacute;n en un procedimiento en un expediente.
	 * @param tipoPanel
	 * @return
	 */
	public TipoPanel obtenerTipoPanelPorEjemplo(TipoPanel tipoPanel);
	/**
	 * Actualiza los tipos paneles a usar por la instalaci&oacute;n en un procedimiento en un expediente.
	 * @param tipoPanel
	 * @return
	 */
	public boolean actualizarTipoPanel(TipoPanel tipoPanel);
}
