/*
 * Drives a cascading selection screen (installation, then system, then procedure) and edits the
 * stored panel layout for the chosen procedure. Request setters turn submitted codes into chosen
 * objects, with "-1" meaning nothing is chosen. Each screen method then calls popularDatos, which
 * fills every list that can be built from those choices and loads the procedure's TipoPanel,
 * falling back to the bundle default. The three panel getters read their values back out of
 * tipoPanel, and guardarTipoPanel normalizes the submitted values and persists them. popularDatos
 * reads the session, so setSession must have run before any screen method.
 */
package es.pelvovio.plataforma.actions.administracion;

import es.pelvovio.plataforma.actions.ConfigurableAction;
import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.instalaciones.IInstalacion;
import es.pelvovio.plataforma.instalaciones.Instalacion;
import es.pelvovio.plataforma.service.instalaciones.IInstalacionService;
import es.pelvovio.plataforma.service.sistema.ISistemaService;
import es.pelvovio.plataforma.service.visibilidad.procedimiento.IProcedimientoService;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.sistema.Sistema;
import es.pelvovio.plataforma.visibilidad.procedimiento.IProcedimiento;
import es.pelvovio.plataforma.visibilidad.procedimiento.Procedimiento;
import es.pelvovio.plataforma.visibilidad.tiposPaneles.IConfiguracionPanelesService;
import es.pelvovio.plataforma.visibilidad.tiposPaneles.TipoPanel;
import es.pelvovio.plataforma.web.UsuarioWeb;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.struts2.interceptor.SessionAware;

/**
 * Clase que gestiona la vista y funcionalidad de la pantalla de
 * administracion de configuracion de tipos de paneles. Para cada
 * procedimiento se guarda el tipo de los paneles oeste, centro y este
 * con el formato "oeste-centro-este".
 */
public class AdministracionTiposPanelesAction extends ConfigurableAction
        implements SessionAware {

    private static final long serialVersionUID = 1L;
	
    /**
     * Taken from the session attribute "usuario_en_sesion" whenever setSession runs.
     */
    private UsuarioWeb userWeb;

    /**
     * Supplies "jndiTrewaAdmin", which decides which installations popularDatos loads.
     */
    private Map session;

	private IInstalacionService instalacionService;

	private ISistemaService sistemasService;

	private IProcedimientoService procedimientoService;

    private TipoPanel tipoPanel;

    private IConfiguracionPanelesService configuracionPanelesService;

    private String volver;

    private List<IInstalacion> instalaciones;

    private List<ISistema> sistemas;

    private List<Procedimiento> procedimientos;

    /**
     * The three chosen objects stay null until their code setters receive a value other than "-1".
     * popularDatos loads nothing below a level that has no choice.
     */
    private IInstalacion instalacionEscogida;

    private ISistema sistemaEscogido;

	private IProcedimiento procedimientoEscogido;

    /**
     * Codes exactly as submitted. The system and procedure codes keep their previous value when
     * "-1" is submitted.
     */
    private String instalacionEscogidaCodigo;

    private String sistemaEscogidoCodigo;

	private String procedimientoEscogidoCodigo;

    /**
     * Submitted panel values, each expected to be "V" or "S". Once tipoPanel is set, the getters
     * overwrite them from tipoPanel.
     */
    private String tipoPanelOeste;
    
    private String tipoPanelCentro;
    
    private String tipoPanelEste;

    /**
     * Loaded once per action instance; its "configuracionDefecto" key gives the layout used when a
     * procedure has nothing stored.
     */
    private ResourceBundle configuration =
        ResourceBundle.getBundle("es.pelvovio.plataforma.visibilidad.tiposPaneles.configuracionTipoPanel");

    /**
     * All four screen methods behave the same. Which lists appear depends only on the choices the
     * request set before the call.
     */
    public String seleccionDatos() {
        popularDatos();
        return SUCCESS;
    }

    public String mostrarSistemas() {
        popularDatos();
        return SUCCESS;
    }

    public String mostrarProcedimientos() {
        popularDatos();
        return SUCCESS;
    }

    public String mostrarTiposPaneles() {
        popularDatos();
        return SUCCESS;
    }

    /**
     * Runs popularDatos first so tipoPanel holds either the stored configuration or the default
     * one. If no procedure is chosen, tipoPanel stays null and the save is reported as an error.
     */
    public String guardarTipoPanel() {
        popularDatos();
        if (tipoPanel == null) {
            addActionError("Fallo al guardar");
            return ERROR;
        }
        // Any value other than "V" or "S", including null or empty, becomes "V". For example, west
        // "S", centre "X" and east null are saved as "S-V-V".
        if ((tipoPanelOeste == null) || (!tipoPanelOeste.equals("V")
                && !tipoPanelOeste.equals("S"))) {
            tipoPanelOeste = "V";
        } else {
            if (tipoPanelOeste.equals("")) {
                tipoPanelOeste = tipoPanel.getTiposPaneles().split("-")[0];
            }
        }
        if ((tipoPanelCentro == null) || (!tipoPanelCentro.equals("V")
                && !tipoPanelCentro.equals("S"))) {
            tipoPanelCentro = "V";
        } else {
            if (tipoPanelCentro.equals("")) {
                tipoPanelCentro = tipoPanel.getTiposPaneles().split("-")[1];
            }
        }
        if ((tipoPanelEste == null) || (!tipoPanelEste.equals("V")
                && !tipoPanelEste.equals("S"))) {
            tipoPanelEste = "V";
        } else {
            if (tipoPanelEste.equals("")) {
                tipoPanelEste = tipoPanel.getTiposPaneles().split("-")[2];
            }
        }
        // Uses the fields directly rather than the getters, so the submitted values win over the
        // loaded ones.
        tipoPanel.setTiposPaneles(tipoPanelOeste + "-" + tipoPanelCentro + "-"
                + tipoPanelEste);
        // A false result and a missing tipoPanel produce the same error message.
        boolean resultado = configuracionPanelesService
                .actualizarTipoPanel(tipoPanel);
        if (resultado) {
            addActionMessage("Guardado correcto");
            return SUCCESS;
        } else {
            addActionError("Fallo al guardar");
            return ERROR;
        }
    }

	/**
	 * Fills each level only when its parent is chosen. On ArchitectureException the trace is
	 * printed, and whatever was loaded before the failure stays in place. It returns SUCCESS
	 * either way, so callers cannot tell that a failure happened.
	 */
	private String popularDatos() {
		try {
			if (instalaciones == null) {
				// With a profile in the session, installations are filtered by that profile;
				// without one, every installation is listed.
				String jndiTrewa = ((String) session.get("jndiTrewaAdmin"));
				if (jndiTrewa == null)
					instalaciones = instalacionService.obtenerInstalaciones();
				else
					instalaciones = instalacionService
							.obtenerInstalacionesPorPerfilConexionTrewa(jndiTrewa);

			}

			// The systems list is loaded only when it is still null and an installation is chosen.
			// In every other case, including a list already set, it is replaced by an empty list.
			// Procedures follow the same rule.
			if (sistemas == null && instalacionEscogida != null) {
				sistemas = sistemasService
						.obtenerSistemasPorInstalacion(instalacionEscogida);
			} else
				sistemas = new ArrayList<ISistema>();

			if (procedimientos == null && sistemaEscogido != null) {
				procedimientos = procedimientoService
						.obtenerProcedimientosPorSistema(sistemaEscogido.getId()
								.toString());
			} else
				procedimientos = new ArrayList<Procedimiento>();

            // Skipped when tipoPanel already holds a value, so a previously set panel is not
            // reloaded.
            if (tipoPanel == null && procedimientoEscogido != null) {

                // Built as a lookup example. The system is fetched again by id because
                // sistemaEscogido carries only the id, and the procedure is resolved from its
                // reference within that system. The casts require the services to return the
                // concrete classes.
                TipoPanel tipoPanelEjemplo = new TipoPanel();
                tipoPanelEjemplo.setInstalacion((Instalacion) instalacionEscogida);
                tipoPanelEjemplo.setSistema((Sistema) sistemasService
                        .buscarSistemaPorId(sistemaEscogido.getId()));
                tipoPanelEjemplo.setProcedimiento((Procedimiento) procedimientoService
                        .buscarProcedimientoPorIDTramitador(procedimientoEscogido
                                .getRefProcedimiento(), sistemaEscogido));

                tipoPanel = configuracionPanelesService
                        .obtenerTipoPanelPorEjemplo(tipoPanelEjemplo);

                // Sin configuracion guardada se usa la configuracion por defecto
                if (tipoPanel == null) {
                    // The example object, already filled with installation, system and procedure,
                    // becomes the record to save. Only its layout string is taken from the bundle.
                    tipoPanel = tipoPanelEjemplo;
                    tipoPanel
                            .setTiposPaneles(configuration.getString("configuracionDefecto"));
                }

            } 

		} catch (ArchitectureException e) {
			e.printStackTrace();
		}
		return SUCCESS;
	}

    /**
     * Sets volver to "1" for the view; no data is loaded.
     */
    public String salir() {
        setVolver("1");
        return SUCCESS;
    }

	public UsuarioWeb getUserWeb() {
		return userWeb;
	}

	public void setUserWeb(UsuarioWeb userWeb) {
		this.userWeb = userWeb;
	}

	public Map getSession() {
		return session;
	}

	/**
	 * Also extracts the logged-in user, so userWeb always reflects the latest session passed in.
	 */
	public void setSession(Map session) {
		this.session = session;
		userWeb = (UsuarioWeb) session.get("usuario_en_sesion");
	}

    public TipoPanel getTipoPanel() {
        return tipoPanel;
    }

    public void setTipoPanel(TipoPanel tipoPanel) {
        this.tipoPanel = tipoPanel;
    }

    public IConfiguracionPanelesService getConfiguracionPanelesService() {
        return configuracionPanelesService;
    }

    public void setConfiguracionPanelesService(
            IConfiguracionPanelesService configuracionPanelesService) {
        this.configuracionPanelesService = configuracionPanelesService;
    }

    public String getVolver() {
        return volver;
    }

    public void setVolver(String volver) {
        this.volver = volver;
    }

    public List<IInstalacion> getInstalaciones() {
        return instalaciones;
    }

    public void setInstalaciones(List<IInstalacion> instalaciones) {
        this.instalaciones = instalaciones;
    }

    public List<ISistema> getSistemas() {
        return sistemas;
    }

    public void setSistemas(List<ISistema> sistemas) {
        this.sistemas = sistemas;
    }

    public List<Procedimiento> getProcedimientos() {
        return procedimientos;
    }

    public void setProcedimientos(List<Procedimiento> procedimientos) {
        this.procedimientos = procedimientos;
    }

    public IInstalacion getInstalacionEscogida() {
        return instalacionEscogida;
    }

    public void setInstalacionEscogida(IInstalacion instalacionEscogida) {
        this.instalacionEscogida = instalacionEscogida;
    }

    public ISistema getSistemaEscogido() {
        return sistemaEscogido;
    }

    public void setSistemaEscogido(ISistema sistemaEscogido) {
        this.sistemaEscogido = sistemaEscogido;
    }

    public IProcedimiento getProcedimientoEscogido() {
        return procedimientoEscogido;
    }

    public void setProcedimientoEscogido(IProcedimiento procedimientoEscogido) {
        this.procedimientoEscogido = procedimientoEscogido;
    }

    public String getSistemaEscogidoCodigo() {
        return sistemaEscogidoCodigo;
    }

    public void setSistemaEscogidoCodigo(String sistemaEscogidoCodigo) {
        // A null code throws NullPointerException, and a non-numeric code other than "-1" makes
        // new Long throw NumberFormatException. The Sistema built here holds only the id.
        if (!sistemaEscogidoCodigo.equals("-1")) {
            this.sistemaEscogidoCodigo = sistemaEscogidoCodigo;
            this.sistemaEscogido = new Sistema(new Long(sistemaEscogidoCodigo), null, null,
                    null);
        } else {
            this.sistemaEscogido = null;
        }
    }

    public String getInstalacionEscogidaCodigo() {
        return instalacionEscogidaCodigo;
    }

    public void setInstalacionEscogidaCodigo(String instalacionEscogidaCodigo) {
        // Looks the installation up by name and keeps the first match. An empty result makes
        // next() throw NoSuchElementException. On ArchitectureException, the earlier choice and
        // code are left unchanged.
        if (!instalacionEscogidaCodigo.equals("-1")) {
            try {
                this.instalacionEscogida = instalacionService
                        .obtenerInstalacionPorNombre(instalacionEscogidaCodigo).iterator()
                        .next();
                this.instalacionEscogidaCodigo = instalacionEscogidaCodigo;
            } catch (ArchitectureException e) {
                e.printStackTrace();
            }
        } else {
            this.instalacionEscogida = null;
        }
    }

    public String getProcedimientoEscogidoCodigo() {
        return procedimientoEscogidoCodigo;
    }

    public void setProcedimientoEscogidoCodigo(String procedimientoEscogidoCodigo) {
        // Builds a placeholder Procedimiento around the code. popularDatos later resolves the real
        // procedure through the service.
        if (!procedimientoEscogidoCodigo.equals("-1")) {
            this.procedimientoEscogidoCodigo = procedimientoEscogidoCodigo;
            this.procedimientoEscogido = new Procedimiento("",
                    procedimientoEscogidoCodigo, null);
        } else {
            this.procedimientoEscogido = null;
        }
    }

    public String getTipoPanelOeste() {
        // The stored layout must have at least three dash-separated parts, or indexing the split
        // throws ArrayIndexOutOfBoundsException. For "V-S-V" this returns "V"; the centre and east
        // getters return "S" and "V".
        if (tipoPanel != null) {
            String[] tipo = tipoPanel.getTiposPaneles().split("-");
            tipoPanelOeste = tipo[0];
        }
        return tipoPanelOeste;
    }

    public void setTipoPanelOeste(String tipoPanelOeste) {
        this.tipoPanelOeste = tipoPanelOeste;
    }

    public String getTipoPanelCentro() {
        if (tipoPanel != null) {
            String[] tipo = tipoPanel.getTiposPaneles().split("-");
            tipoPanelCentro = tipo[1];
        }
        return tipoPanelCentro;
    }

    public void setTipoPanelCentro(String tipoPanelCentro) {
        this.tipoPanelCentro = tipoPanelCentro;
    }

    public String getTipoPanelEste() {
        if (tipoPanel != null) {
            String[] tipo = tipoPanel.getTiposPaneles().split("-");
            tipoPanelEste = tipo[2];
        }
        return tipoPanelEste;
    }

    public void setTipoPanelEste(String tipoPanelEste) {
        this.tipoPanelEste = tipoPanelEste;
    }

	public IInstalacionService getInstalacionService() {
		return instalacionService;
	}

	public void setInstalacionService(IInstalacionService instalacionService) {
		this.instalacionService = instalacionService;
	}

	public ISistemaService getSistemasService() {
		return sistemasService;
	}

	public void setSistemasService(ISistemaService sistemasService) {
		this.sistemasService = sistemasService;
	}

	public IProcedimientoService getProcedimientoService() {
		return procedimientoService;
	}

	public void setProcedimientoService(
			IProcedimientoService procedimientoService) {
		this.procedimientoService = procedimientoService;
	}
}
