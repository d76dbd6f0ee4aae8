/*
 * Resolves the panel-type string for the current web user from an HttpSession: it reads the user
 * under "usuario_en_sesion" and the system under "definicionSistema", maps the expediente's
 * procedure code to a Procedimiento through IProcedimientoService, and asks ITipoPanelDAO for the
 * TipoPanel of that installation, system and procedure. Without an expediente, without a stored
 * TipoPanel, or on an exception inside the lookup, it falls back to the "configuracionDefecto"
 * entry of the configuracionTipoPanel bundle. Both collaborators come in through setters and must
 * be set before use.
 */
package es.pelvovio.plataforma.visibilidad.tiposPaneles;

import es.pelvovio.plataforma.PTWanda.PTWandaServiceImpl;
import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.instalaciones.Instalacion;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.visibilidad.procedimiento.IProcedimientoService;
import es.pelvovio.plataforma.sistema.Sistema;
import es.pelvovio.plataforma.visibilidad.procedimiento.IProcedimiento;
import es.pelvovio.plataforma.visibilidad.procedimiento.Procedimiento;
import es.pelvovio.plataforma.visibilidad.tiposPaneles.dao.ITipoPanelDAO;
import es.pelvovio.plataforma.web.UsuarioWeb;

import java.util.ResourceBundle;

import javax.servlet.http.HttpSession;

public class ConfiguracionPanelesServiceImpl extends PTWandaServiceImpl implements IConfiguracionPanelesService{
	private ITipoPanelDAO tipoPanelDAO;
	private IProcedimientoService procedimientoService;
	/**
	 * Loaded when the instance is created; getBundle throws MissingResourceException if the bundle
	 * cannot be found.
	 */
	private ResourceBundle configuration = ResourceBundle.getBundle("es.pelvovio.plataforma.visibilidad.tiposPaneles."
			+ "configuracionTipoPanel");


	@Override
	public String obtenerTiposPaneles(HttpSession session) {
		TipoPanel tipoPanel = null;		
		// Read outside the try, so a session without "usuario_en_sesion" makes getInstalacion()
		// throw NullPointerException to the caller.
		UsuarioWeb userWeb = (UsuarioWeb)session.getAttribute("usuario_en_sesion");
		Instalacion instalacion = (Instalacion)userWeb.getInstalacion();
		Sistema sistema = null;
        		
		// Also outside the try; the "V-V-V" literal is used only when the bundle yields null for
		// this key.
		String tiposDefecto = configuration.getString("configuracionDefecto");
		if (tiposDefecto == null){
			tiposDefecto = "V-V-V";
		}
		
		try{
			sistema= (Sistema)session.getAttribute("definicionSistema");
		
			IExpediente expediente = userWeb.getExpediente();		
			
			/*Sin expediente se usa la configuracion por defecto*/
			if(expediente == null){
				return tiposDefecto;
			}
			
			IProcedimiento procedimientoTrewa = expediente.getProcedimiento();
			// The procedure code of the expediente is resolved within the session's system; the
			// result must be a Procedimiento for the cast to succeed.
			Procedimiento procedimiento = (Procedimiento)procedimientoService.buscarProcedimientoPorIDTramitador(procedimientoTrewa.getCodigo(),sistema);
			 
			tipoPanel = tipoPanelDAO.obtenerTipoPanel(instalacion, sistema, procedimiento);
		}catch (Exception e){
			e.printStackTrace();
			// This path reads the bundle again instead of returning tiposDefecto, so the "V-V-V"
			// literal does not apply here.
			return configuration.getString("configuracionDefecto");			 
		}
		/*
		 *  Si no hay definicion se usa la configuracion por defecto
		 *  y en caso contrario la de la propia definicion
		 */
		if (tipoPanel == null){
			return tiposDefecto;
		}
		return tipoPanel.getTiposPaneles();
	}
	@Override
	public boolean actualizarTipoPanel(TipoPanel tipoPanel){
		boolean correcto = true;
		try{
			// Stores through insert; only ArchitectureException turns into false, other exceptions
			// propagate.
			tipoPanelDAO.insert(tipoPanel);
		}catch (ArchitectureException e) {
			correcto = false;
			e.printStackTrace();
		}			
		return correcto;	
	}
	@Override
	public TipoPanel obtenerTipoPanelPorEjemplo(TipoPanel tipoPanel){
		// Only installation, system and procedure of the example are used as the key; its id and
		// tiposPaneles are ignored.
		return tipoPanelDAO.obtenerTipoPanel(tipoPanel.getInstalacion(),
				                                     tipoPanel.getSistema(),
				                                     tipoPanel.getProcedimiento());
	}
	public ITipoPanelDAO getTipoPanelDAO() {
		return tipoPanelDAO;
	}

	public void setTipoPanelDAO(ITipoPanelDAO tipoPanelDAO) {
		this.tipoPanelDAO = tipoPanelDAO;
	}
	public IProcedimientoService getProcedimientoService() {
		return procedimientoService;
	}

	public void setProcedimientoService(IProcedimientoService procedimientoService) {
		this.procedimientoService = procedimientoService;
	}
	
	private ConfiguracionPanelesServiceImpl(){
		
	}
}
