package es.pelvovio.plataforma.actions.modulos.utilidadInteresados;

import es.pelvovio.plataforma.service.log.ILogData;
import es.pelvovio.plataforma.actions.ConfigurableAction;
import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.interesados.DatosInteresadoImpl;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.service.busqueda.IIndexacionService;
import es.pelvovio.plataforma.service.documentacion.IDocumentacionService;
import es.pelvovio.plataforma.service.expediente.IConsultaExpedienteService;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.fase.IGestionFaseService;
import es.pelvovio.plataforma.service.interesados.IDatosInteresado;
import es.pelvovio.plataforma.service.interesados.IGestionInteresadosService;
import es.pelvovio.plataforma.service.interesados.IGestionRelacionInteresadoService;
import es.pelvovio.plataforma.service.interesados.IInteresado;
import es.pelvovio.plataforma.service.interesados.IInteresadoExpediente;
import es.pelvovio.plataforma.service.modulos.IModuloService;
import es.pelvovio.plataforma.service.tramitacion.IGestionUsuariosService;
import es.pelvovio.plataforma.service.tramitacion.IMunicipio;
import es.pelvovio.plataforma.service.tramitacion.IPais;
import es.pelvovio.plataforma.service.tramitacion.IProvincia;
import es.pelvovio.plataforma.service.tramitacion.IRazonInteres;
import es.pelvovio.plataforma.service.tramitacion.IRazonInteresProcedimiento;
import es.pelvovio.plataforma.service.tramitacion.ITipoIdentificador;
import es.pelvovio.plataforma.service.tramitacion.ITipoVia;
import es.pelvovio.plataforma.service.tramitacion.ITramitacionService;
import es.pelvovio.plataforma.tramitacion.InteresadoImpl;
import es.pelvovio.plataforma.web.UsuarioWeb;

import java.io.UnsupportedEncodingException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.struts2.interceptor.SessionAware;

import trewa.bd.trapi.trapiui.tpo.TrDatosContacto;
import trewa.bd.trapi.trapiui.tpo.TrInteresado;
import trewa.bd.trapi.trapiui.tpo.TrLimiteRelacion;
import trewa.bd.trapi.trapiui.tpo.TrRelacionInteresado;
import trewa.exception.TrException;

@SuppressWarnings("unchecked")
public class UtilidadInteresadosAction extends ConfigurableAction implements SessionAware {

    private static final long serialVersionUID = -320132273070192630L;

    private IDocumentacionService documentacionService;
    private IModuloService moduloService;

    private ILogService logService;

    private ITramitacionService tramitacionService;
    private IConsultaExpedienteService consultaService;
    private IGestionInteresadosService gestionInteresadosService;
    private IGestionUsuariosService gestionUsuariosService;
    private IIndexacionService indexacionService;
    private IGestionFaseService gestionFaseService;
    private Map session;

    private String validar = "false";

    private List<IInteresado> interesadosBuscados;
    private String nombreBuscado;
    private String apellido1Buscado;
    private String apellido2Buscado;
    private String numIdentificacionBuscado;
    private String nombre;
    private String apellido1;
    private String apellido2;
    private List<ITipoIdentificador> tiposIdentificadorPersonaFisica;
    private List<ITipoIdentificador> tiposIdentificadorPersonaJuridica;
    private List<ITipoIdentificador> tiposIdentificador;
    private String tipoIdentificador;
    private String numIdentificacion;
    private String numIdentificacionOriginal;
    private List<IRazonInteres> razonesInteres;
    private String razonInteres;
    private List<ITipoVia> tiposVia;
    private String tipoVia;
    private String nombreTipoVia;
    private String nombreVia;
    private String idProvincia;
    private List<IMunicipio> municipios;
    private IGestionRelacionInteresadoService gestionRelacionInteresadoService;
    private String municipio;
    private List<IProvincia> listaProvincias = null;
    private String provincia = null;
    private Map<String, String> sexos = new HashMap<String, String>();
    private String sexo;
    private String codigoInteresado;
    private String codigoInteresadoMod;
    private String codigoInteresadoAnd;
    private String fechaNacimiento;
    private String numeroVia;
    private String codPostal;
    private String infoEspecifica; // Control de validacion del Radiobutton
    private String selectRazonInteres;
    private String idInteresado;
    private String eliminarRazonInteres;
    private String escalera;
    private String telefonoMovil;
    private String piso;
    private String puerta;
    private String telefono;
    private String email;
    private String letra;
    private String fax;
    private List<String> mediosNotificacion;
    private String notificacionTelematica;
    private String notificacionTelematicaRepre;
    private boolean version20;
    private boolean version21;
    private String razonSocial;
    private String tipoIdentificadorEmp;
    private String identificacionEmp;
    private static final List<String> listaSINO = new ArrayList<String>();
    private List<String> tiposInteresado;
    private List<String> tiposInteresadoFyE;
    private String tipoInteresado;
    private String ciudad;
    private String region;
    private List<IPais> listaPaises;
    private boolean representante;
    private String representanteMarcado;
    private boolean extranjera;
    private String desPais;// DESCRIPCION DEL PAIS
    private String pais; // CODIGO DEL PAIS
    private static final Pattern PATRON_CIF = Pattern.compile("[[A-H][J-N][P-S]UVW][0-9]{7}[0-9A-J]");
    private static final String CONTROL_SOLO_NUMEROS = "ABEH";
    private static final String CONTROL_SOLO_LETRAS = "KPQS";
    private static final String CONTROL_NUMERO_A_LETRA = "JABCDEFGHI";
    private static final int NUMERO_8 = 8;
    private static final int NUMERO_9 = 9;
    private static final int NUMERO_10 = 10;
    private String refRepresentante;
    private List<String> listaRefRepresentantes;
    private List<String> listaNombreRepresentantes;
    private String nombreRepresentante;

    // Parametros representante fisico
    private String nombreFisico;
    private String apellido1Fisico;
    private String apellido2Fisico;
    private String sexoFisico;
    private String tipoIdentificadorFisico;
    private String numIdentificacionFisico;
    private String fechaNacimientoFisico;
    private String razonInteresFisico;
    private String notificacionTelematicaFisico;
    private String provinciaFisico;
    private String municipioFisico;
    private String tipoViaFisico;
    private String nombreViaFisico;
    private String numeroViaFisico;
    private String puertaFisico;
    private String pisoFisico;
    private String letraFisico;
    private String escaleraFisico;
    private String codPostalFisico;
    private String telefonoFisico;
    private String telefonoMovilFisico;
    private String faxFisico;
    private String emailFisico;

    // Parametros representante fisico extranjero
    private String nombreFisicoExt;
    private String apellido1FisicoExt;
    private String apellido2FisicoExt;
    private String sexoFisicoExt;
    private String tipoIdentificadorFisicoExt;
    private String numIdentificacionFisicoExt;
    private String fechaNacimientoFisicoExt;
    private String razonInteresFisicoExt;
    private String notificacionTelematicaFisicoExt;
    private String provinciaFisicoExt;
    private String municipioFisicoExt;
    private String tipoViaFisicoExt;
    private String nombreViaFisicoExt;
    private String numeroViaFisicoExt;
    private String puertaFisicoExt;
    private String pisoFisicoExt;
    private String letraFisicoExt;
    private String escaleraFisicoExt;
    private String codPostalFisicoExt;
    private String telefonoFisicoExt;
    private String telefonoMovilFisicoExt;
    private String faxFisicoExt;
    private String emailFisicoExt;
    private String refContacto;
    private boolean alta;
    private boolean existeRepre;

    private String medioNotificacion;
    private boolean exitoMedio;
    private boolean medioNot;

    // Cargar los datos de la lista
    // Sí/No del check de notificación por medios telemáticos
    static {
        listaSINO.add("NO");
        listaSINO.add("SI");
    }

    /**
	 * Lista de respuestas para Sí/No del check de notificación por medios 
	 * telemáticos
	 * 
	 * @return	Lista de respuestas para Sí/No
	 */
    public static List<String> getListaSINO() {
        return listaSINO;
    }

    public UtilidadInteresadosAction() {
        this.tiposIdentificadorPersonaFisica = new ArrayList<ITipoIdentificador>();
        this.tiposIdentificadorPersonaJuridica = new ArrayList<ITipoIdentificador>();
        this.razonesInteres = new ArrayList<IRazonInteres>();
    }

    // Session =============================================
    public void setSession(Map session) {
        this.session = session;
    }

    public String nuevoInteresado() {
        List<IInteresadoExpediente> interesados = new ArrayList<IInteresadoExpediente>();
        try {
            UsuarioWeb webuser = (UsuarioWeb) session.get("usuario_en_sesion");
            IExpediente expediente = webuser.getExpediente();
            interesados = gestionInteresadosService.obtenerInteresadosExpediente(expediente, null, null);
            if (interesados.size() == 0) {
                interesados = null;
            }
            return "success";
        } catch (BusinessException e) {
            return "error";
        }
    }

    // getter y setters ==========================================
    
    /**
	 * Recupera una lista de los interesados que hay en el expediente.
	 * 
	 * @return interesados
	 */
    public List<IInteresadoExpediente> getInteresados() {
        List<IInteresadoExpediente> interesados = new ArrayList<IInteresadoExpediente>();
        try {
            UsuarioWeb webuser = (UsuarioWeb) session.get("usuario_en_sesion");
            this.configurarServicio(webuser, gestionInteresadosService);
            IExpediente expediente = webuser.getExpediente();
            interesados = gestionInteresadosService.obtenerInteresadosExpediente(expediente, null, null);
            if (interesados.size() == 0) {
                interesados = null;
            }
            return interesados;
        } catch (BusinessException e) {
            return interesados;
        }
    }

    /**
	 * Recupera el nombre del interesado.
	 * 
	 * @return nombre interesado.
	 */
    public String getNombre() {
        return nombre;
    }

    /**
	 * Establece el nombre del interesado.
	 * 
	 * @param nombre nombre del interesado
	 */
    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    /**
	 * Recupera el primer apellido del interesado.
	 * 
	 * @return apellido1 primer apellido del interesado.
	 */
    public String getApellido1() {
        return apellido1;
    }

    /**
	 * Establece el primer apellido del interesado.
	 * 
	 * @param apellido1 primer apellido del interesado
	 */
    public void setApellido1(String apellido1) {
        this.apellido1 = apellido1;
    }

    /**
	 * Recupera el segundo apellido del interesado.
	 * 
	 * @return apellido2 segundo apellido del interesado.
	 */
    public String getApellido2() {
        return this.apellido2;
    }

    /**
	 * Establece el segundo apellido del interesado.
	 * 
	 * @param apellido2 segundo apellido del interesado
	 */
    public void setApellido2(String apellido2) {
        this.apellido2 = apellido2;
    }

    /**
	 * Recupera una lista de los tipos identificadores para personas fisicas.
	 * 
	 * @return tiposIdentificadorPersonaFisica
	 */
    public List<ITipoIdentificador> getTiposIdentificadorPersonaFisica() {
        if ((this.tiposIdentificadorPersonaFisica == null) || (this.tiposIdentificadorPersonaFisica.size() == 0)) {
            try {
                this.tiposIdentificadorPersonaFisica = gestionInteresadosService.obtenerTiposDeIdentificadorPersonaFisica();
            } catch (BusinessException e) {
                this.tiposIdentificadorPersonaFisica = new ArrayList<ITipoIdentificador>();
            }
        }

        return this.tiposIdentificadorPersonaFisica;
    }

    /**
	 * Establece el valor de tipos identificadores para personas f&iacute;sicas.
	 * 
	 * @param tiposIdentificadorPersonaFisica nueva lista de tipos identificadores para personas f&iacute;sicas
	 */
    public void setTiposIdentificadorPersonaFisica(List<ITipoIdentificador> tiposIdentificadorPersonaFisica) {
        this.tiposIdentificadorPersonaFisica = tiposIdentificadorPersonaFisica;
    }

    /**
	 * Recupera el tipo de identificador del interesado.
	 * 
	 * @return tipoIdentificador
	 */
    public String getTipoIdentificador() {
        return tipoIdentificador;
    }

    /**
	 * Establece el tipo de identificador del interesado.
	 * 
	 * @param tipoIdentificador tipo de identificador del interesado
	 */
    public void setTipoIdentificador(String tipoIdentificador) {
        this.tipoIdentificador = tipoIdentificador;
    }

    /**
	 * Recupera el numero de identificacion del interesado.
	 * 
	 * @return numIdentificacion
	 */
    public String getNumIdentificacion() {
        return numIdentificacion;
    }

    /**
	 * Establece el numero identificacion del interesado.
	 * 
	 * @param numIdentificacion numero identificacion del interesado
	 */
    public void setNumIdentificacion(String numIdentificacion) {
        this.numIdentificacion = numIdentificacion;
    }

    /**
	 * Recupera el numero de identificacion original del interesado.
	 * 
	 * @return numIdentificacionOriginal
	 */
    public String getNumIdentificacionOriginal() {
        return numIdentificacionOriginal;
    }

    /**
	 * Establece el numero identificacion original del interesado.
	 * 
	 * @param numIdentificacionOriginal numero identificacion original del interesado
	 */
    public void setNumIdentificacionOriginal(String numIdentificacionOriginal) {
        this.numIdentificacionOriginal = numIdentificacionOriginal;
    }

    /**
	 * Recupera una lista de las razones de interes del expediente.
	 * 
	 * @return razonesInteres
	 */
    public List<IRazonInteres> getRazonesInteres() {
        UsuarioWeb usuario = (UsuarioWeb) session.get("usuario_en_sesion");
        
        if ((this.razonesInteres == null) || (this.razonesInteres.size() == 0)) {
            try {
                List<IRazonInteresProcedimiento> razonesProcedimiento = gestionInteresadosService.obtenerRazonesInteresProcedimientos(usuario.getExpediente()
                        .getRefExpediente());

                if (razonesProcedimiento.size() > 0) {
                    this.razonesInteres = new LinkedList<IRazonInteres>();

                    for (IRazonInteresProcedimiento razonP : razonesProcedimiento) {
                        this.razonesInteres.add(razonP.getRazonInteres());
                    }
                } else {
                    this.razonesInteres = gestionInteresadosService.obtenerRazonesInteres(usuario.getExpediente(), null, getCodigoInteresado());
                }
            } catch (BusinessException e) {
                this.razonesInteres = new ArrayList<IRazonInteres>();
            }
        }

        return this.razonesInteres;
    }

    /**
	 * Establece la lista de las razones de interes para un interesado.
	 * 
	 * @param razonesInteres nueva lista de razones de interes del interesado
	 */
    public void setRazonesInteres(List<IRazonInteres> razonesInteres) {
        this.razonesInteres = razonesInteres;
    }

    /**
	 * Recupera la razon de interes del interesado.
	 * 
	 * @return razonInteres
	 */
    public String getRazonInteres() {
        return razonInteres;
    }

    /**
	 * Establece la razon de interes del interesado.
	 * 
	 * @param razonInteres nueva razon de interes del interesado
	 */
    public void setRazonInteres(String razonInteres) {
        this.razonInteres = razonInteres;
    }

    /**
	 * Recupera una lista de los tipos de vias.
	 * 
	 * @return tiposVia
	 */
    public List<ITipoVia> getTiposVia() {
        UsuarioWeb webuser = (UsuarioWeb) session.get("usuario_en_sesion");
        this.configurarServicio(webuser, gestionInteresadosService);
        if (this.tiposVia == null) {
            try {
                this.tiposVia = gestionInteresadosService.obtenerTiposDeVia();
            } catch (BusinessException e) {
                this.tiposVia = new ArrayList<ITipoVia>();
            }
        }

        return this.tiposVia;
    }

    /**
	 * Establece una nueva lista con los tipos de via.
	 * 
	 * @param tiposVia nueva lista de tipos de via
	 */
    public void setTiposVia(List<ITipoVia> tiposVia) {
        this.tiposVia = tiposVia;
    }

    /**
	 * Recupera el tipo de via del interesado.
	 * 
	 * @return tipoVia
	 */
    public String getTipoVia() {
        return tipoVia;
    }

    /**
	 * Establece el tipo de via del interesado.
	 * 
	 * @param tipoVia nuevo tipo de via de un interesado
	 */
    public void setTipoVia(String tipoVia) {
        this.tipoVia = tipoVia;
    }

    /**
	 * Recupera el nombre del tipo de vía para un interesado.
	 * 
	 * @return nombreTipoVia
	 */
    public String getNombreTipoVia() {
        return nombreTipoVia;
    }

    /**
	 * Establece un nuevo nombre para el tipo de vía de un interesado.
	 * 
	 * @param nombreTipoVia nuevo nombre a asignar al tipo de vía
	 */
    public void setNombreTipoVia(String nombreTipoVia) {
        this.nombreTipoVia = nombreTipoVia;
    }

    /**
	 * Recupera el nombre de vía del interesado.
	 * 
	 * @return nombreVia
	 */
    public String getNombreVia() {
        return nombreVia;
    }

    /**
	 * Establece el nombre de vía del interesado.
	 * 
	 * @param nombreVia nuevo nombre de vía
	 */
    public void setNombreVia(String nombreVia) {
        this.nombreVia = nombreVia;
    }

    /**
	 * Recupera una lista de los municipios de la provincia seleccionada.
	 * 
	 * @return municipios
	 */
    public List<IMunicipio> getMunicipios() {

        UsuarioWeb webuser = (UsuarioWeb) session.get("usuario_en_sesion");
        this.configurarServicio(webuser, gestionInteresadosService);
        if (this.municipios == null) {
            try {
                List<IProvincia> provincias = null;

                provincias = gestionInteresadosService.obtenerProvincias(provincia);

                if (null != provincias && provincias.size() == 1) {
                    this.municipios = gestionInteresadosService.obtenerMunicipios(provincias.get(0));
                }
            } catch (BusinessException e) {
                this.municipios = new ArrayList<IMunicipio>();
            }
        }

        return this.municipios;
    }

    /**
	 * Establece la lista de los municipios.
	 * 
	 * @param municipios nueva lista de municipios
	 */
    public void setMunicipios(List<IMunicipio> municipios) {
        this.municipios = municipios;
    }

    /**
	 * Recupera el municipio de un interesado.
	 * 
	 * @return municipio
	 */
    public String getMunicipio() {
        return municipio;
    }

    /**
	 * Establece un nuevo municipio al que asignar al interesado, quedandose con el
	 * valor que sigue a la ultima coma.
	 * 
	 * @param municipio nuevo municipio a asignar al interesado
	 */
    public void setMunicipio(String municipio) {

        while (municipio.indexOf(",") != -1) {
            int indice = municipio.indexOf(",");
            if (indice < municipio.length()) {
                municipio = municipio.substring(indice + 1);
                municipio = municipio.trim();
            }
        }
        this.municipio = municipio;
    }

    /**
	 * Carga la lista de municipios.
	 * 
	 * @return success
	 */
    public String municipios() {
        this.municipios = getMunicipios();
        return "success";
    }

    /**
	 * Carga la lista de municipios de un interesado fisico.
	 * 
	 * @return success
	 */
    public String municipiosFisico() {
        this.municipios = getMunicipios();
        return "success";
    }

    /**
	 * Recupera una lista de todas las provincias dadas de alta.
	 * 
	 * @return listaProvincias
	 */
    public List<IProvincia> getListaProvincias() {
        if (this.listaProvincias == null) {
            try {

                UsuarioWeb userWeb = (UsuarioWeb) session.get("usuario_en_sesion");
                this.configurarServicio(userWeb, tramitacionService);
                this.listaProvincias = gestionInteresadosService.obtenerProvincias(null);
            } catch (BusinessException e) {
                this.listaProvincias = new ArrayList<IProvincia>();
            }
        }

        return this.listaProvincias;
    }

    /**
	 * Establecer un nuevo valor a la lista de provincias existentes.
	 * 
	 * @param listaProvincias nueva lista de provincias.
	 */
    public void setListaProvincias(List<IProvincia> listaProvincias) {
        this.listaProvincias = listaProvincias;
    }

    /**
	 * Recupera la provincia de un interesado.
	 * 
	 * @return provincia
	 */
    public String getProvincia() {
        return provincia;
    }

    /**
	 * Establece una nueva provincia a un interesado.
	 * 
	 * @param provincia nueva provincia
	 */
    public void setProvincia(String provincia) {
        this.provincia = provincia;
    }

    /**
	 * Recupera los sexos existentes.
	 * 
	 * @return sexos
	 */
    public Map<String, String> getSexos() {
        this.sexos.put("M", "MASCULINO");
        this.sexos.put("F", "FEMENINO");

        return sexos;
    }

    /**
	 * Establece los sexos.
	 * 
	 * @param sexos nuevos sexos
	 */
    public void setSexos(Map<String, String> sexos) {
        this.sexos = sexos;
    }

    /**
	 * Recupera el sexo de un interesado
	 * 
	 * @return sexo
	 */
    public String getSexo() {
        return sexo;
    }

    /**
	 * Establece el sexo de un interesado
	 * 
	 * @param sexo(M,F)nuevo sexo de un interesado
	 */
    public void setSexo(String sexo) {
        this.sexo = sexo;
    }

    /**
	 * Guardar Interesado
	 * 
	 * @return success
	 */
    public String guardarInteresadoExpediente() {
        UsuarioWeb userWeb = (UsuarioWeb) session.get("usuario_en_sesion");

        this.configurarServicio(userWeb, tramitacionService);
        this.configurarServicio(userWeb, gestionInteresadosService);

        if (this.codigoInteresadoMod != null && !"".equals(codigoInteresadoMod)) {
            
            setCodigoInteresado(this.codigoInteresadoMod);
            gestionInteresadosService.confimarOperacion();
            eliminarInteresado();
        }

        try {
            List<IInteresado> interesado = gestionInteresadosService.obtenerInteresados(getCodigoInteresado());
            IDatosInteresado datos = new DatosInteresadoImpl(null, getNombreVia(), getNumeroVia(), null, null, null, getCodPostal(), null,
                    null, null, null, getTipoVia(), getProvincia(), getMunicipio());
            IInteresado interesadoInsertar = null;
            Timestamp fecha = null;
            try {
                if ((getFechaNacimiento() != null) && !getFechaNacimiento().equals("")) {
                    DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                    Date date = formatter.parse(getFechaNacimiento());
                    fecha = new Timestamp(date.getTime());
                }
            } catch (ParseException e) {
                this.logService.crearLog(e.getMessage(), false, ILogData.ERROR);
            }

            if (null != interesado && interesado.size() == 1) {
                interesadoInsertar = new InteresadoImpl(getApellido1(), getApellido2(), null, getNumIdentificacion(), getNombre(), getSexo(),
                        getTipoIdentificador(), getCodigoInteresado(), fecha);
                this.codigoInteresadoMod = null;

            }
            // si no existe y no hubiese que actualizarlo
            else if (getCodigoInteresadoMod() == null || ("".equals(getCodigoInteresadoMod()))) {
                datos = new DatosInteresadoImpl(null, getNombreVia(), null, null, null, null, null, null, null, null, null, getTipoVia(),
                        getProvincia(), getMunicipio());
                interesadoInsertar = new InteresadoImpl(getApellido1(), getApellido2(), null, getNumIdentificacion(), getNombre(), getSexo(),
                        getTipoIdentificador(), getCodigoInteresado(), fecha);
            }
            this.configurarServicio(userWeb, gestionInteresadosService);
            gestionInteresadosService.guardarInteresadoExpediente(userWeb.getExpediente(), interesadoInsertar, datos, getRazonInteres());
        } catch (BusinessException e) {
            gestionInteresadosService.deshacerOperacion();
            this.logService.crearLog(e.getMessage(), false, ILogData.ERROR);
            this.mensajeError = "No se ha podido guardar el interesado en el expediente.";
        }

        String nulo = null;

        this.nombre = nulo;
        this.apellido1 = nulo;
        this.apellido2 = nulo;
        this.numIdentificacion = nulo;
        this.nombreVia = nulo;
        this.provincia = nulo;

        return "success";
    }

    /**
	 * Guarda un interesado.
	 * 
	 * @return success: indica que el usuario ha sido guardado correctamente.
	 */
    public String guardarInteresado() {
        UsuarioWeb userWeb = (UsuarioWeb) session.get("usuario_en_sesion");
        this.configurarServicio(userWeb, tramitacionService);
        this.configurarServicio(userWeb, gestionInteresadosService);

        IInteresado interesadoInsertar = null;
        try {

            if ((razonInteres == null) || (razonInteres.equals(""))) {
                addFieldError("razonInteres", "Debe seleccionar una razón de interés");
                return "recargar";
            }

            Timestamp fecha = null;
            if ((fechaNacimiento != null) && (!fechaNacimiento.equals(""))) {
                try {
                    DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                    Date date = formatter.parse(getFechaNacimiento());
                    fecha = new Timestamp(date.getTime());
                } catch (ParseException e) {
                    this.logService.crearLog(e.getMessage(), false, ILogData.ERROR);
                }
            }

            this.numIdentificacion = convertirAlfaNumerico(getNumIdentificacion());

            IDatosInteresado datos = new DatosInteresadoImpl(null, this.nombreVia, this.numeroVia, this.letra, this.piso, this.puerta,
                    this.escalera, this.codPostal, this.telefono, this.telefonoMovil, this.fax, this.email, this.tipoVia, this.provincia,
                    this.municipio, null);
            interesadoInsertar = new InteresadoImpl(getApellido1(), getApellido2(), null, getNumIdentificacion(), getNombre(), getSexo(),
                    getTipoIdentificador(), null, fecha);

            interesadoInsertar.setDatosInteresado(datos);

            idInteresado = gestionInteresadosService.guardarInteresado(interesadoInsertar);

            if (idInteresado.equals("error")) {
                return "error";
            }

            setVersion20(version20);
            setNotificacionTelematica(notificacionTelematica);

        } catch (BusinessException e) {
            gestionInteresadosService.deshacerOperacion();
            return "error";
        }
        return "success";

    }

    
    /**
  	 * Guarda un representante fisico y lo anade al mapa de representantes de la sesion.
  	 * 
  	 * @return success: si se ha guardado correctamente; error o recargar en otro caso.
  	 */
    public String guardarInteresadoRepresentante() {

        UsuarioWeb userWeb = (UsuarioWeb) session.get("usuario_en_sesion");
        this.configurarServicio(userWeb, gestionInteresadosService);
        this.configurarServicio(userWeb, tramitacionService);

        IInteresado interesadoInsertar = null;
        try {

            if ((razonInteresFisico == null) || (razonInteresFisico.equals("")) || (razonInteresFisico.equals("-1"))) {
                addFieldError("razonInteres", "Debe seleccionar una razón de interés");
                return "recargar";
            }

            Timestamp fecha = null;
            if ((fechaNacimientoFisico != null) && (!fechaNacimientoFisico.equals(""))) {
                try {
                    DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                    Date date = formatter.parse(getFechaNacimientoFisico());
                    fecha = new Timestamp(date.getTime());
                } catch (ParseException e) {
                    this.logService.crearLog(e.getMessage(), false, ILogData.ERROR);
                }
            }

            this.numIdentificacionFisico = convertirAlfaNumerico(getNumIdentificacionFisico());

            IDatosInteresado datos = new DatosInteresadoImpl(null, this.nombreViaFisico, this.numeroViaFisico, this.letraFisico,
                    this.pisoFisico, this.puertaFisico, this.escaleraFisico, this.codPostalFisico, this.telefonoFisico,
                    this.telefonoMovilFisico, this.faxFisico, this.emailFisico, this.tipoViaFisico, this.provinciaFisico,
                    this.municipioFisico, null);
            interesadoInsertar = new InteresadoImpl(getApellido1Fisico(), getApellido2Fisico(), null, getNumIdentificacionFisico(),
                    getNombreFisico(), getSexoFisico(), getTipoIdentificadorFisico(), null, fecha);

            interesadoInsertar.setDatosInteresado(datos);

            idInteresado = gestionInteresadosService.guardarInteresado(interesadoInsertar);

            if (idInteresado.equals("error")) {
                return "error";
            }

            setVersion20(version20);
            setNotificacionTelematica(notificacionTelematica);

            // Anadir el interesado a la lista de interesados del mapa de sesion y pasarle su clave
            Map<String, String> intRepres = (Map<String, String>) session.get("mapaIntRepre");
            this.listaNombreRepresentantes = new ArrayList<String>(intRepres.keySet());

            String nombreRepre = this.getNombreFisico() + " " + this.getApellido1Fisico() + " " + this.getApellido2Fisico() + " - "
                    + this.getNumIdentificacionFisico();

            if ((this.idInteresado != null) && !"".equals(this.idInteresado)) {
                if (!this.listaNombreRepresentantes.contains(nombreRepre)) {
                    listaNombreRepresentantes.add(nombreRepre);
                    intRepres.put(nombreRepre, this.idInteresado);
                    session.put("mapaIntRepre", intRepres);
                }
            }

            return "success";

        } catch (BusinessException e) {
            gestionInteresadosService.deshacerOperacion();
            return "error";
        }

    }

    /**
	 * Guarda un interesado que es representante extranjero.
	 * 
	 * @return success: indica que el interesado ha sido guardado correctamente
	 */
    public String guardarInteresadoRepresentanteExtranjero() {

        UsuarioWeb userWeb = (UsuarioWeb) session.get("usuario_en_sesion");
        this.configurarServicio(userWeb, gestionInteresadosService);
        this.configurarServicio(userWeb, tramitacionService);

        IInteresado interesadoInsertar = null;
        try {

            if ((razonInteresFisicoExt == null) || (razonInteresFisicoExt.equals("")) || (razonInteresFisicoExt.equals("-1"))) {
                addFieldError("razonInteres", "Debe seleccionar una razón de interés");
                return "recargar";
            }

            Timestamp fecha = null;
            if ((fechaNacimientoFisicoExt != null) && (!fechaNacimientoFisicoExt.equals(""))) {
                try {
                    DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                    Date date = formatter.parse(getFechaNacimientoFisicoExt());
                    fecha = new Timestamp(date.getTime());
                } catch (ParseException e) {
                    this.logService.crearLog(e.getMessage(), false, ILogData.ERROR);
                }
            }

            this.numIdentificacionFisicoExt = convertirAlfaNumerico(getNumIdentificacionFisicoExt());

            IDatosInteresado datos = null;

            if (pais.equals("-1")) {
                pais = null;
            }

            if (provinciaFisicoExt.equals("-1")) {
                provinciaFisicoExt = null;
            }

            if (municipioFisicoExt.equals("-1")) {
                municipioFisicoExt = null;
            }

            if ((this.ciudad != null) && !this.ciudad.equals("")) {

                datos = new DatosInteresadoImpl(null, this.nombreViaFisicoExt, this.numeroViaFisicoExt, this.letraFisicoExt,
                        this.pisoFisicoExt, this.puertaFisicoExt, this.escaleraFisicoExt, this.codPostalFisicoExt,
                        this.telefonoFisicoExt, this.telefonoMovilFisicoExt, this.faxFisicoExt, this.emailFisicoExt, this.tipoViaFisicoExt,
                        this.provinciaFisicoExt, this.municipioFisicoExt, this.pais, this.ciudad, this.region);

            } else {

                datos = new DatosInteresadoImpl(null, this.nombreViaFisicoExt, this.numeroViaFisicoExt, this.letraFisicoExt,
                        this.pisoFisicoExt, this.puertaFisicoExt, this.escaleraFisicoExt, this.codPostalFisicoExt,
                        this.telefonoFisicoExt, this.telefonoMovilFisicoExt, this.faxFisicoExt, this.emailFisicoExt, this.tipoViaFisicoExt,
                        this.provinciaFisicoExt, this.municipioFisicoExt, null);
            }

            if (this.getApellido2FisicoExt().equals(""))
                apellido2FisicoExt = null;

            interesadoInsertar = new InteresadoImpl(getApellido1FisicoExt(), getApellido2FisicoExt(), null, getNumIdentificacionFisicoExt(),
                    getNombreFisicoExt(), getSexoFisicoExt(), getTipoIdentificadorFisicoExt(), null, fecha);
            interesadoInsertar.setDatosInteresado(datos);

            idInteresado = gestionInteresadosService.guardarInteresado(interesadoInsertar);
            if (idInteresado.equals("error")) {
                return "error";
            }
            setVersion20(version20);
            setNotificacionTelematica(notificacionTelematica);

            // Anadir el interesado a la lista de representantes del mapa de sesion y pasarle su
            // clave
            Map<String, String> intRepres = (Map<String, String>) session.get("mapaIntRepre");
            this.listaNombreRepresentantes = new ArrayList<String>(intRepres.keySet());

            String nombreRepre = "";
            if (apellido2FisicoExt != null) {
                nombreRepre = this.getNombreFisicoExt() + " " + this.getApellido1FisicoExt() + " " + this.getApellido2FisicoExt() + " - "
                        + this.getNumIdentificacionFisicoExt();
            } else {
                nombreRepre = this.getNombreFisicoExt() + " " + this.getApellido1FisicoExt() + " - " + this.getNumIdentificacionFisicoExt();
            }
            if ((this.idInteresado != null) && !"".equals(this.idInteresado)) {
                if (!this.listaNombreRepresentantes.contains(nombreRepre)) {
                    listaNombreRepresentantes.add(nombreRepre);
                    intRepres.put(nombreRepre, this.idInteresado);
                    session.put("mapaIntRepre", intRepres);
                }
            }

            return "success";

        } catch (BusinessException e) {
            gestionInteresadosService.deshacerOperacion();
            return "error";
        }
    }

    /**
	 * Guarda un interesado jurídico.
	 * 
	 * @return "success": si se ha guardado el interesado o se ha producido un error de negocio;
	 *         "error" o "recargar" en otro caso.
	 */
    public String guardarInteresadoJuridico() {

        UsuarioWeb userWeb = (UsuarioWeb) session.get("usuario_en_sesion");
        this.configurarServicio(userWeb, gestionInteresadosService);
        this.configurarServicio(userWeb, tramitacionService);
        this.configurarServicio(userWeb, gestionRelacionInteresadoService);

        IInteresado interesadoInsertar = null;
        try {

            if ((razonInteres == null) || (razonInteres.equals("")) || (razonInteres.equals("-1"))) {
                addFieldError("razonInteres", "Debe seleccionar una razón de interés");
                return "recargar";
            }

            Timestamp fecha = null;
            if ((fechaNacimiento != null) && (!fechaNacimiento.equals(""))) {
                try {
                    DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                    Date date = formatter.parse(getFechaNacimiento());
                    fecha = new Timestamp(date.getTime());
                } catch (ParseException e) {
                    this.logService.crearLog(e.getMessage(), false, ILogData.ERROR);
                }
            }

            this.numIdentificacion = convertirAlfaNumerico(getNumIdentificacion());

            IDatosInteresado datos = new DatosInteresadoImpl(null, this.nombreVia, this.numeroVia, this.letra, this.piso, this.puerta,
                    this.escalera, this.codPostal, this.telefono, this.telefonoMovil, this.fax, this.email, this.tipoVia, this.provincia,
                    this.municipio, null);
            // La razon social se pasa como nombre y la identificacion de la empresa como identificador
            interesadoInsertar = new InteresadoImpl(getApellido1(), getApellido2(), null, getIdentificacionEmp(), getRazonSocial(),
                    getSexo(), getTipoIdentificadorEmp(), null, fecha, getIdentificacionEmp(), getTipoIdentificadorEmp(), getRazonSocial());

            interesadoInsertar.setDatosInteresado(datos);

            Map<String, String> intRepres = (Map<String, String>) session.get("mapaIntRepre");

            List<String> refRepresentates = new ArrayList<String>(intRepres.values());

            String refExpediente = userWeb.getExpediente().getRefExpediente();

            idInteresado = gestionInteresadosService.guardarInteresadoJuridico(interesadoInsertar, refExpediente, refRepresentates);

            if (idInteresado.equals("error")) {
                return "error";
            }

            setVersion20(version20);
            setNotificacionTelematica(notificacionTelematica);

        } catch (BusinessException e) {
            gestionInteresadosService.deshacerOperacion();
        }
        return "success";

    }

    /**
	 * Guarda un interesado extranjero.
	 * 
	 * @return success: si se ha guardado correctamente.
	 */
    public String guardarInteresadoExtranjero() {
        UsuarioWeb userWeb = (UsuarioWeb) session.get("usuario_en_sesion");
        this.configurarServicio(userWeb, gestionInteresadosService);
        this.configurarServicio(userWeb, tramitacionService);

        IInteresado interesadoInsertar = null;
        try {

            if ((razonInteres == null) || (razonInteres.equals("")) || (razonInteres.equals("-1"))) {
                addFieldError("razonInteres", "Debe seleccionar una razón de interés");
                return "recargar";
            }

            Timestamp fecha = null;
            if ((fechaNacimiento != null) && (!fechaNacimiento.equals(""))) {
                try {
                    DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                    Date date = formatter.parse(getFechaNacimiento());
                    fecha = new Timestamp(date.getTime());
                } catch (ParseException e) {
                    this.logService.crearLog(e.getMessage(), false, ILogData.ERROR);
                }
            }

            this.numIdentificacion = convertirAlfaNumerico(getNumIdentificacion());

            IDatosInteresado datos = null;

            if (pais.equals("-1")) {
                pais = null;
            }

            if (provincia.equals("-1")) {
                provincia = null;
            }

            if (municipio.equals("-1")) {
                municipio = null;
            }

            if ((this.ciudad != null) && !this.ciudad.equals("")) {

                datos = new DatosInteresadoImpl(null, this.nombreVia, this.numeroVia, this.letra, this.piso, this.puerta, this.escalera,
                        this.codPostal, this.telefono, this.telefonoMovil, this.fax, this.email, this.tipoVia, this.provincia,
                        this.municipio, this.pais, this.ciudad, this.region);

            } else {

                datos = new DatosInteresadoImpl(null, this.nombreVia, this.numeroVia, this.letra, this.piso, this.puerta, this.escalera,
                        this.codPostal, this.telefono, this.telefonoMovil, this.fax, this.email, this.tipoVia, this.provincia,
                        this.municipio, null);
            }

            if (this.getApellido2().equals(""))
                apellido2 = null;

           
            interesadoInsertar = new InteresadoImpl(getApellido1(), getApellido2(), null, getNumIdentificacion(), getNombre(), getSexo(),
                    getTipoIdentificador(), null, fecha);
            interesadoInsertar.setDatosInteresado(datos);

            idInteresado = gestionInteresadosService.guardarInteresado(interesadoInsertar);
            if (idInteresado.equals("error")) {
                return "error";
            }
            setVersion20(version20);
            setNotificacionTelematica(notificacionTelematica);

        } catch (BusinessException e) {
            gestionInteresadosService.deshacerOperacion();
            return "error";
            
        }
        return "success";

    }

    /**
	 * Guarda los cambios que se efectuan en los interesados.
	 * 
	 * @return success: indica que los cambios del interesado se han guardadao correctamente
	 */
    public String guardarModificado() throws TrException, BusinessException {
        UsuarioWeb webuser = (UsuarioWeb) session.get("usuario_en_sesion");
        this.configurarServicio(webuser, gestionInteresadosService);

        Timestamp fecha = null;

        List<IInteresado> obtenerInteresados = gestionInteresadosService.obtenerInteresados(this.codigoInteresadoMod);

        IDatosInteresado datosAux = null;
        if ((obtenerInteresados != null) && (obtenerInteresados.size() == 1)) {
            if ((fechaNacimiento != null) && (!fechaNacimiento.equals(""))) {
                try {
                    DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                    Date date = formatter.parse(getFechaNacimiento());
                    fecha = new Timestamp(date.getTime());
                } catch (ParseException e) {
                    this.logService.crearLog(e.getMessage(), false, ILogData.ERROR);
                }
            }

            this.numIdentificacion = convertirAlfaNumerico(getNumIdentificacion());

            if (!this.numIdentificacion.equals(this.numIdentificacionOriginal)) {
                Collection<IInteresado> inte = this.gestionInteresadosService.obtenerInteresadoPorIdentificador(this.numIdentificacion);

                if ((inte != null) && (inte.size() > 0)) {
                    addFieldError("numIdentificacion", "El número de identificación ya existe");
                    return "recargar";
                }
            }

            datosAux = gestionInteresadosService.obtenerDatosContactoInteresado(codigoInteresadoMod);

            String referencia = datosAux.getReferencia();
            IInteresado interesado = new InteresadoImpl(this.apellido1, this.apellido2, null, this.numIdentificacion, this.nombre, this.sexo,
                    this.tipoIdentificador, this.codigoInteresadoMod, fecha);
            IDatosInteresado datosInteresados = new DatosInteresadoImpl(null, this.nombreVia, this.numeroVia, this.letra, this.piso,
                    this.puerta, this.escalera, this.codPostal, this.telefono, this.telefonoMovil, this.fax, this.email, this.tipoVia,
                    this.provincia, this.municipio, null);

            interesado.setDatosInteresado(datosInteresados);
            interesado.setRefContacto(referencia);

            gestionInteresadosService.modificacionInteresado(interesado);

        }

        return "success";
    }

    /**
	 * Guarda los cambios en los interesados juri&iacute;dicos.
	 * 
	 * @return "success": si se han procesado los cambios; "recargar" si el n&uacute;mero de
	 *         identificaci&oacute;n ya existe.
	 */
    @SuppressWarnings("unchecked")
    public String guardarInteresadoModificadoJuridico() throws TrException, BusinessException {

        UsuarioWeb user = (UsuarioWeb) session.get("usuario_en_sesion");

        Timestamp fecha = null;

        List<IInteresado> obtenerInteresados = gestionInteresadosService.obtenerInteresados(this.codigoInteresadoMod);

        IDatosInteresado datosAux = null;
        if ((obtenerInteresados != null) && (obtenerInteresados.size() == 1)) {

            if ((fechaNacimiento != null) && (!fechaNacimiento.equals(""))) {
                try {
                    DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                    Date date = formatter.parse(getFechaNacimiento());
                    fecha = new Timestamp(date.getTime());
                } catch (ParseException e) {
                    this.logService.crearLog(e.getMessage(), false, ILogData.ERROR);
                }
            }

            this.numIdentificacion = convertirAlfaNumerico(getNumIdentificacion());

            if ((this.numIdentificacion != null) && (this.numIdentificacion.equals(""))) {
                this.numIdentificacion = identificacionEmp;
            }

            if (!this.numIdentificacion.equals(this.numIdentificacionOriginal)) {
                Collection<IInteresado> inte = this.gestionInteresadosService.obtenerInteresadoPorIdentificador(this.numIdentificacion);

                if ((inte != null) && (inte.size() > 0)) {
                    addFieldError("numIdentificacion", "El número de identificación ya existe");
                    return "recargar";
                }
            }

            datosAux = gestionInteresadosService.obtenerDatosContactoInteresado(codigoInteresadoMod);

            String referencia = datosAux.getReferencia();
            IDatosInteresado datos = new DatosInteresadoImpl(null, this.nombreVia, this.numeroVia, this.letra, this.piso, this.puerta,
                    this.escalera, this.codPostal, this.telefono, this.telefonoMovil, this.fax, this.email, this.tipoVia, this.provincia,
                    this.municipio, null);
            IInteresado interesado = new InteresadoImpl(this.getApellido1(), this.getApellido2(), null, this.getIdentificacionEmp(),
                    this.getRazonSocial(), this.getSexo(), this.getTipoIdentificadorEmp(), this.codigoInteresadoMod, fecha,
                    this.getIdentificacionEmp(), this.getTipoIdentificadorEmp(), this.getRazonSocial());

            interesado.setDatosInteresado(datos);
            interesado.setRefContacto(referencia);

            String refExp = user.getExpediente().getRefExpediente();

            Map<String, String> intRepres = (Map<String, String>) session.get("mapaIntRepre");
            Map<String, String> intRepresInicial = (Map<String, String>) session.get("mapaIntRepreInicial");

            List<String> intRepresIni = new ArrayList<String>();
            List<String> intRepresFin = new ArrayList<String>();

            if ((intRepresInicial != null) && !intRepresInicial.isEmpty()) {
                intRepresIni = new ArrayList<String>(intRepresInicial.values());
            }

            if ((intRepres != null) && !intRepres.isEmpty()) {
                intRepresFin = new ArrayList<String>(intRepres.values());
            }

            gestionInteresadosService.modificacionInteresadoJuridico(interesado, refExp, intRepresIni, intRepresFin);

            // Modificamos el mapa de Representantes
            Set<String> listSetFin = new HashSet<String>();
            Set<String> listSetIni = new HashSet<String>();
            if ((intRepres != null) && !intRepres.isEmpty()) {
                listSetFin = intRepres.keySet();
            }
            if ((intRepresInicial != null) && !intRepresInicial.isEmpty()) {
                listSetIni = intRepresInicial.keySet();
            }

            for (String refIni : listSetIni) {
                if (!listSetFin.contains(refIni)) {
                    intRepres.remove(refIni);
                }
            }
            for (String refFin : listSetFin) {
                if (!listSetIni.contains(refFin)) {
                    intRepres.put(refFin, intRepres.get(refFin));
                }
            }

            session.put("mapaIntRepre", intRepres);

        }

        return "success";
    }

    /**
	 * Guarda los cambios en la modificaci&oacute;n de un interesado extranjero.
	 * 
	 * @return "success": si se han procesado los cambios; "recargar" si el n&uacute;mero de
	 *         identificaci&oacute;n ya existe.
	 */
    public String guardarInteresadoModificadoExtranjero() throws TrException, BusinessException {

        Timestamp fecha = null;

        List<IInteresado> obtenerInteresados = gestionInteresadosService.obtenerInteresados(this.codigoInteresadoMod);

        IDatosInteresado datosAux = null;
        if ((obtenerInteresados != null) && (obtenerInteresados.size() == 1)) {
            if ((fechaNacimiento != null) && (!fechaNacimiento.equals(""))) {
                try {
                    DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                    Date date = formatter.parse(getFechaNacimiento());
                    fecha = new Timestamp(date.getTime());
                } catch (ParseException e) {
                    this.logService.crearLog(e.getMessage(), false, ILogData.ERROR);
                }
            }

            this.numIdentificacion = convertirAlfaNumerico(getNumIdentificacion());

            if (!this.numIdentificacion.equals(this.numIdentificacionOriginal)) {
                Collection<IInteresado> inte = this.gestionInteresadosService.obtenerInteresadoPorIdentificador(this.numIdentificacion);

                if ((inte != null) && (inte.size() > 0)) {
                    addFieldError("numIdentificacion", "El número de identificación ya existe");
                    return "recargar";
                }
            }

            datosAux = gestionInteresadosService.obtenerDatosContactoInteresado(codigoInteresadoMod);

            String referencia = datosAux.getReferencia();

            if (pais.equals("-1")) {
                pais = null;
            }

            if (provincia.equals("-1")) {
                provincia = null;
                municipio = null;
            }

            if (this.getApellido2().equals(""))
                apellido2 = null;

            IInteresado interesado = new InteresadoImpl(this.getApellido1(), this.getApellido2(), null, this.getNumIdentificacion(),
                    this.getNombre(), this.getSexo(), this.getTipoIdentificador(), this.codigoInteresadoMod, fecha);

            if ((this.ciudad != null) && !this.ciudad.equals("")) {
                IDatosInteresado datosInteresado = new DatosInteresadoImpl(null, this.nombreVia, this.numeroVia, this.letra, this.piso,
                        this.puerta, this.escalera, this.codPostal, this.telefono, this.telefonoMovil, this.fax, this.email, this.tipoVia,
                        this.provincia, this.municipio, this.pais, this.ciudad, this.region);
                interesado.setDatosInteresado(datosInteresado);
            } else {
                IDatosInteresado datosInteresado = new DatosInteresadoImpl(null, this.nombreVia, this.numeroVia, this.letra, this.piso,
                        this.puerta, this.escalera, this.codPostal, this.telefono, this.telefonoMovil, this.fax, this.email, this.tipoVia,
                        this.provincia, this.municipio, null);
                interesado.setDatosInteresado(datosInteresado);
            }
            interesado.setRefContacto(referencia);
            gestionInteresadosService.modificacionInteresado(interesado);

        }

        return "success";
    }

    
    
    /**
	 * Prepara la edici&oacute;n del medio de notificaci&oacute;n.
	 * 
	 * @return "success"
	 */
    public String editarMedioNotifica() {

        this.setCodigoInteresadoMod(this.codigoInteresadoMod);
        medioNot = false;
        if (this.medioNotificacion.equals("S")) {
            medioNot = true;
        }
        return "success";
    }

    public String modificarMedioNotifica() {

        UsuarioWeb user = (UsuarioWeb) session.get("usuario_en_sesion");
        this.configurarServicio(user, gestionInteresadosService);
        IExpediente expediente = user.getExpediente();

        this.setCodigoInteresadoMod(this.codigoInteresadoMod);
        try {
            IInteresadoExpediente interesadoExpediente = gestionInteresadosService.obtenerInteresadosExpediente(expediente,
                    this.codigoInteresadoMod, null).get(0);
            TrDatosContacto datos = (TrDatosContacto) interesadoExpediente.getDatosContacto().getInstanciaEnMotorTramitacion();
            String razonInteres = interesadoExpediente.getRazonInteres().getCodigo();

            medioNot = false;
            if (this.medioNotificacion.equals("S")) {
                medioNot = true;
            }

            gestionInteresadosService.modificarDatosInteresadoExpediente(expediente.getRefExpediente(), this.codigoInteresadoMod,
                    razonInteres, datos, razonInteres, null, medioNot);

            exitoMedio = true;
            nuevoInteresado();

        } catch (BusinessException e) {
            e.printStackTrace();
        }

        return "success";
    }

    /**
	 * Recupera el c&oacute;digo de un interesado.
	 * 
	 * @return codigo del interesado
	 */
    public String getCodigoInteresado() {
        return this.codigoInteresado;
    }

    /**
	 * Establece un nuevo c&oacute;digo al interesado.
	 * 
	 * @param codigoInteresado nuevo c&oacute;digo de interesado
	 */
    public void setCodigoInteresado(String codigoInteresado) {
        this.codigoInteresado = codigoInteresado;
    }

    
    /**
  	 * Elimina del expediente el interesado especificado por el c&oacute;digo asociado al mismo.
  	 * 
  	 * @return "success" si se ha podido eliminar; "error" en otro caso.
  	 */
    public String eliminarInteresado() {
        UsuarioWeb webuser = (UsuarioWeb) session.get("usuario_en_sesion");
        this.configurarServicio(webuser, gestionInteresadosService);

        try {
            UsuarioWeb userWeb = (UsuarioWeb) session.get("usuario_en_sesion");
            IExpediente expediente = userWeb.getExpediente();
            
            gestionInteresadosService.eliminarInteresado(expediente, this.codigoInteresado, eliminarRazonInteres);

            return "success";
        } catch (BusinessException e) {
            addActionError(e.getClave());
            this.mensajeError = "No se puede eliminar el interesado en el expediente ya que tiene asociado un documento.";
            return "error";
        }
    }

    /**
	 * Muestra la tabla de los interesados.
	 * 
	 * @return "success"
	 */
    public String mostrarTablaInteresados() {
        return "success";
    }

    /**
	 * Carga la informacion espec&iacute;fica del interesado.
	 * 
	 * @return "success"
	 */
    public String mostrarInfoEspecifica() {
        UsuarioWeb webuser = (UsuarioWeb) session.get("usuario_en_sesion");
        IExpediente expediente = webuser.getExpediente();
        
        this.setVersion20(isVersion20());
        this.setVersion21(isVersion21());
        this.setNotificacionTelematica(notificacionTelematica);
        try {
            IDatosInteresado datos = gestionInteresadosService.obtenerDatosContactoInteresado(this.codigoInteresadoAnd);
            String ci = datos.getCiudad();

            if ((ci != null) && !ci.isEmpty() && !ci.equals("")) {
                this.extranjera = true;
            } else {
                this.extranjera = false;
            }

            // Chequeamos si tiene algun representante
            List<TrLimiteRelacion> listaLimit = gestionRelacionInteresadoService.obtenerLimiteRelacionPorExp(expediente.getRefExpediente());
            List<TrRelacionInteresado> relaciones = new ArrayList<TrRelacionInteresado>();
            List<TrRelacionInteresado> relacionesAux = new ArrayList<TrRelacionInteresado>();
            if (listaLimit != null && !listaLimit.isEmpty()) {
                relacionesAux = gestionRelacionInteresadoService.obtenerRelacionesInteresado(this.codigoInteresadoAnd, listaLimit);
                for (TrRelacionInteresado relInt : relacionesAux) {

                    if (relInt.getSENTIDORELACION().equals("BA")) {
                        relaciones.add(relInt);
                    }
                }
            }

            if ((relaciones != null) && !relaciones.isEmpty()) {
                existeRepre = true;
            } else {
                existeRepre = false;
            }

        } catch (BusinessException e) {
            e.printStackTrace();
        } catch (TrException e) {
            e.printStackTrace();
        }

        return "success";
    }

    /**
	 * Muestra el tipo de interesados a a&ntilde;adir.
	 * 
	 * @return Informacion sobre el tipo de interesado
	 */
    public String mostrarTipoAltaInteresado() {

        String resultado = "fisica";

        if (this.tipoInteresado.equals("Persona jurídica")) {
            Map<String, String> intRepre = new HashMap<String, String>();
            session.put("mapaIntRepre", intRepre);
            resultado = "juridica";
        } else if (this.tipoInteresado.equals("Persona física extranjera")) {
            resultado = "extranjera";
        }

        this.tipoInteresado = resultado;

        return resultado;
    }

    /**
	 * Muestra los datos para el alta de un interesado.
	 * 
	 * @return Informacion para dar de alta al interesado.
	 */
    public String mostrarAltaInteresados() {
        String resultado = "success";

        if (this.isVersion21()) {
            resultado = "seleccion";
        }

        return resultado;
    }

    // Mostrar todos los datos relacionados con el tipo de
    // contacto
    // que posee un interesado especificado dentro de un
    // expediente
    public String mostrarDatosContacto() throws TrException, ArchitectureException {

        UsuarioWeb webuser = (UsuarioWeb) session.get("usuario_en_sesion");
        this.configurarServicio(webuser, gestionInteresadosService);

        try {
            UsuarioWeb userWeb = (UsuarioWeb) session.get("usuario_en_sesion");
            int i = 0;

        
            IExpediente exp = userWeb.getExpediente();
            List<IInteresadoExpediente> listaInteresado = gestionInteresadosService.obtenerInteresadosExpediente(exp,
                    this.codigoInteresadoAnd, null);

            if ((null != listaInteresado) && (listaInteresado.size() > 0)) {

                int tam = listaInteresado.size();

                for (i = 0; i < tam; i++) {
                    if (listaInteresado.get(i).getRazonInteres().getCodigo().equals(this.selectRazonInteres)) {
                        this.refContacto = listaInteresado.get(i).getRefContacto();

                        IDatosInteresado datos = gestionInteresadosService.obtenerDatosContactoEspecifico(codigoInteresadoAnd, refContacto);

                        if (datos.getMunicipio() != null) {
                            this.municipio = datos.getMunicipio().getCodigo();
                            if (datos.getMunicipio().getProvincia() != null) {
                                this.provincia = datos.getMunicipio().getProvincia().getCodigo();
                            }
                        }
                        
                        boolean noti = listaInteresado.get(i).isNotificacionTelematica();
                        if (noti){
                        	notificacionTelematica = "TELEMATICO";
                        }
                        else{
                        	notificacionTelematica = "ORDINARIO";
                        }
                        this.nombreVia = datos.getNombreVia();
                        if (datos.getTipoVia() != null) {
                            this.nombreTipoVia = calcularNombreTipoVia(datos.getTipoVia().getCodigo());
                            this.tipoVia = datos.getTipoVia().getCodigo();
                        }

                        this.numeroVia = datos.getNumero();
                        if (this.numeroVia.equals("0")) {
                            this.numeroVia = "S/N";
                        }

                        this.codPostal = datos.getCodigoPostal();
                        this.email = datos.getEmail();
                        this.fax = datos.getFax();
                        this.telefono = datos.getTelefono();
                        this.telefonoMovil = datos.getTelefonoMovil();
                        this.puerta = datos.getPuerta();
                        this.piso = datos.getPiso();
                        this.escalera = datos.getEscalera();
                        this.letra = datos.getLetra();    
                        this.pais = datos.getPais();
                        this.ciudad = datos.getCiudad();
                        if ((ciudad != null) && !ciudad.isEmpty() && !ciudad.equals("")) {
                            extranjera = true;
                        } else {
                            extranjera = false;
                        }
                        this.region = datos.getRegion();

                    }
                }
            }

        } catch (BusinessException e) {
            logService.crearLog(e.getMessage());
        }

        return "success";
    }

    /**
  	 * Modifica los datos de contacto que posee un interesado especificado 
  	 * dentro de un expediente
  	 * 
  	 * @return "error" si hay errores de validacion o falla la modificacion; "success" en otro caso.
  	 */
    public String modificarDatosContactoInteresadoExpediente() {

        UsuarioWeb webuser = (UsuarioWeb) session.get("usuario_en_sesion");
        IExpediente expediente = webuser.getExpediente();
        String refExpediente = expediente.getRefExpediente();

        

        try {
            IDatosInteresado datosContacto = gestionInteresadosService.obtenerDatosContactoEspecifico(codigoInteresadoAnd, refContacto);
            TrDatosContacto datos = (TrDatosContacto) datosContacto.getInstanciaEnMotorTramitacion();

            if ((nombreVia == null) || (nombreVia.equals(""))) {
                addFieldError("nombreVia", "Debe indicar un nombre de vía");
            } else { // Si se indica una via tambien habra que indicar
                // el numero de via
                try {
                    if (this.numeroVia.equals("S/N") || this.numeroVia.equals("s/n")) {
                        this.numeroVia = "0";
                    }

                    Integer.parseInt(this.numeroVia);
                    if (this.numeroVia.length() > 5) {
                        addFieldError("numeroVia", "El número de la vía debe tener 5 cifras o menos");
                    }
                } catch (Exception e) {
                    addFieldError("numeroVia", "El número de la vía debe ser numérico");
                }
            }
            if ((tipoVia == null) || (tipoVia.equals("-1"))) {
                addFieldError("tipoVia", "Debe seleccionar un tipo de vía");
            }

            if ((codPostal == null) || (codPostal.equals("")))
                addFieldError("codPostal", "Debe indicar un codigo postal");
            else {
                String cp = codPostal.length() >= 2 ? codPostal.substring(0, 2) : codPostal;
                if ((provincia != null) && (!provincia.equals("-1")) && (!provincia.equals(cp))) {
                    addFieldError("codPostal", "El codigo postal introducido no coincide con la provincia seleccionada");

                }
                try {
                    Integer.parseInt(codPostal);
                } catch (NumberFormatException e) {
                    addFieldError("codPostal", "El codigo postal debe ser numérico");
                }
            }

            if ((numeroVia == null) || (numeroVia.equals("")))
                addFieldError("numeroVia", "Debe seleccionar un número de vía");

            if ((this.piso != null) && (!("".equals(this.piso)))) {
                try {

                    Integer.parseInt(this.piso);
                    if (this.piso.length() > 3) {
                        addFieldError("piso", "El campo piso debe tener 3 cifras o menos");
                    }
                } catch (Exception e) {
                    addFieldError("piso", "El campo piso debe ser numérico");
                }
            }
            
            if ((datos.getCIUDAD()!=null) && (!datos.getCIUDAD().equals(""))){
            // si es un interesado extranjero
	            if ((ciudad == null) || (ciudad.equals(""))) {
	                addFieldError("ciudad", "Debe seleccionar una ciudad");
	            }
	            if ((region == null) || (region.equals(""))) {
	                addFieldError("region", "Debe seleccionar una region");
	            }
            }else{
            // si es un interesado nacional    
            	if ((provincia == null) || (provincia.equals("-1"))) {
            		addFieldError("provincia", "Debe seleccionar una provincia");
            	}
            	if ((municipio == null) || (municipio.equals(""))) {
            		addFieldError("municipio", "Debe seleccionar un municipio");
            	}
            }
            boolean medio = true;
            if (this.notificacionTelematica.equals("ORDINARIO") || this.notificacionTelematica.equals("false")){
            	medio = false;
            }

            if (getFieldErrors().size() != 0) {
                return "error";
            }

            datos.setREFDATOCONT(null);
            datos.setNOMBREVIA(this.nombreVia);
            datos.setNUMERO(Integer.valueOf(this.numeroVia));
            datos.setCODTIPOVIA(this.tipoVia);
            datos.setCODPOSTAL(Integer.valueOf(this.codPostal));
            datos.setCIUDAD(ciudad);
            datos.setREGION(region);
            datos.setCODPROVINCIA(this.provincia);
            datos.setCODMUNICIPIO(this.municipio);
            datos.setPUERTA(this.puerta);

            if ((this.piso != null) && (!("".equals(this.piso)))) {
                datos.setPISO(Integer.valueOf(this.piso));

            }
            datos.setLETRA(this.letra);
            datos.setESCALERA(this.escalera);
            datos.setTELEFONO(this.telefono);
            datos.setTLFMOVIL(this.telefonoMovil);
            datos.setFAX(this.fax);
            datos.setEMAIL(this.email);
            gestionInteresadosService.modificarDatosInteresadoExpediente(refExpediente, codigoInteresadoAnd, selectRazonInteres, datos,
                    selectRazonInteres, null, medio);
        } catch (BusinessException e) {
            e.printStackTrace();
            return "error";
        } catch (TrException e) {
            e.printStackTrace();
            return "error";
        }

        return "success";
    }

    /**
	 * Obtiene la descripcion del tipo de via a partir de su codigo.
	 * @param codigoVia codigo del tipo de via
	 * @return descripcion del tipo de via, o cadena vacia si no se encuentra
	 * @throws BusinessException
	 */
    private String calcularNombreTipoVia(String codigoVia) throws BusinessException {

        UsuarioWeb webuser = (UsuarioWeb) session.get("usuario_en_sesion");
        this.configurarServicio(webuser, gestionInteresadosService);
        String nombreTipoVia = "";
        List<ITipoVia> tiposDeVia = gestionInteresadosService.obtenerTiposDeVia();

        for (ITipoVia tipoDeVia : tiposDeVia) {
            if (tipoDeVia.getCodigo().equals(codigoVia)) {
                nombreTipoVia = tipoDeVia.getDescripcion();
                break;
            }
        }

        return nombreTipoVia;
    }

    public void validate() {

        // NUMERO DE VIA ES OBLIGATORIO
        if ((numeroVia != null) && (!(("".equals(numeroVia))))) {
            try {
                if (this.numeroVia.equals("S/N") || this.numeroVia.equals("s/n")) {
                    this.numeroVia = "0";
                }

                Integer.parseInt(this.numeroVia);
                if (this.numeroVia.length() > 5) {
                    addFieldError("numeroVia", "El número de la vía debe tener 5 cifras o menos");
                }
            } catch (Exception e) {
                addFieldError("numeroVia", "El número de la vía debe ser numérico");
            }
        } else {
            addFieldError("numeroVia", "El número de la vía es obligatorio");
        }
        // VALIDACION ESCALERA 2DIG
        if ((escalera != null) && (!(("".equals(escalera)))) && (escalera.length() > 2)) {
            addFieldError("escalera", "El campo escalera debe tener 2 cifras o menos");

        }
        // VALIDACION LETRA 2DIG
        if ((letra != null) && (!(("".equals(letra)))) && (letra.length() > 2)) {
            addFieldError("letra", "El campo letra debe tener 2 cifras o menos");

        }
        // VALIDACION PUERTA 2DIG
        if ((puerta != null) && (!(("".equals(puerta)))) && (puerta.length() > 2)) {
            addFieldError("puerta", "El campo puerta debe tener 2 cifras o menos");

        }
        // VALIDACION PISO 3DIG
        if ((this.piso != null) && (!("".equals(this.piso)))) {
            try {

                Integer.parseInt(this.piso);
                if (this.piso.length() > 3) {
                    addFieldError("piso", "El campo piso debe tener 3 cifras o menos");
                }
            } catch (Exception e) {
                addFieldError("piso", "El campo piso debe ser numérico");
            }
        }

        this.numIdentificacion = convertirAlfaNumerico(getNumIdentificacion());

        if (tipoInteresado == null || tipoInteresado.equals("")) {
            // CASOS EN LOS QUE EL TIPO DE INTERESADO ES NULO
            // 1) Entrar por actualizar
            // a) JURIDICO
            if (tipoIdentificadorEmp != null && !"".equals(tipoIdentificadorEmp)) {
                this.tipoInteresado = "juridica";
            } else {
                // b) FISICO
                try {
                    ITipoIdentificador ident = gestionInteresadosService.obtenerTipoDeIdentificadorPorAbr(this.tipoIdentificador);
                    if (ident.getTipo().equals("J"))
                        this.tipoInteresado = "juridica";
                    else {
                        if ((ciudad != null) && !this.ciudad.isEmpty() && !this.ciudad.equals("")) {
                            this.tipoInteresado = "extranjera";
                        } else {
                            this.tipoInteresado = "fisica";
                        }
                    }
                } catch (BusinessException e) {
                    e.printStackTrace();
                    this.tipoInteresado = "";
                    addFieldError("tipoIdentificador", "No se ha podido obtener el tipo de identificador");
                }
            }

        }

        // VALIDACIONES PARA FISICOS ---------------------------------------------------------------
        // -----------------------------------------------------------------------------------------
        if (tipoInteresado.equals("fisica")) {
            // VALIDACIONES AL CREAR ---------------------------------------------------------------
            // NOMBRE
            if ((nombre == null) || (nombre.equals("-1")) || (nombre.equals(""))) {
                addFieldError("nombre", "Debe introducir el nombre del interesado");
            }

            // VALIDACION APELLIDO1
            if ((apellido1 == null) || (apellido1.equals("-1")) || (apellido1.equals(""))) {
                addFieldError("apellido1", "Debe introducir el primer apellido del interesado");

            }

            // VALIDACION APELLIDO2
            if ((apellido2 == null) || (apellido2.equals("-1")) || (apellido2.equals(""))) {
                addFieldError("apellido2", "Debe introducir el segundo apellido del interesado");

            }

            // VALIDACION PROVINCIA
            if ((provincia == null) || (provincia.equals("-1"))) {
                addFieldError("provincia", "Debe seleccionar una provincia ");
            }

            // VALIDACION MUNICIPIO
            if ((municipio == null) || (municipio.equals("-1")) || (municipio.equals(""))) {
                addFieldError("municipio", "Debe seleccionar un municipio ");
            }

            // VALIDACION SEXO
            if ((sexo == null) || (sexo.equals("-1")) || (sexo.equals(""))) {
                addFieldError("sexo", "Debe seleccionar el sexo del interesado");
            }
            // VALIDACION CODIGO POSTAL
            if ((codPostal == null) || (codPostal.equals("-1")) || (codPostal.equals("")) || (codPostal.length() != 5)) {
                addFieldError("codPostal", "Debe introducir el código Postal");

            } else { // si esta informado controlar
                // que coincida con la provincia seleccionada
                String cp = codPostal.substring(0, 2);
                if ((provincia != null) && (!provincia.equals("-1")) && (!provincia.equals(cp))) {
                    addFieldError("codPostal", "El codigo postal introducido no coincide con la provincia seleccionada");
                }

            }

            // VALIDACION NOMBRE VIA
            if ((nombreVia == null) || (nombreVia.equals("-1")) || (nombreVia.equals(""))) {
                addFieldError("nombreVia", "Debe introducir el nombre de la via");

            }

            // VALIDACION TIPO VIA
            if ((tipoVia == null) || (tipoVia.equals("-1"))) {
                addFieldError("tipoVia", "Debe seleccionar un tipo de via ");
            }

            // VALIDACION NUM IDENTIFICACION
            if ((numIdentificacion == null) || (numIdentificacion.equals("-1")) || (numIdentificacion.equals(""))) {
                addFieldError("numIdentificacion", "Campo número de identificación obligatorio");
            }
            // VALIDACION TIPO IDENTIFICADOR
            if ((tipoIdentificador != null) && !tipoIdentificador.equals("-1")) {
                // NIF
                if ((tipoIdentificador.equals("NIF")) || (tipoIdentificador.equals("CON"))) {
                    String letras = "TRWAGMYFPDXBNJZSQVHLCKET";
                    int numeroIntroducido;
                    String letraIntroducida, letraSeleccionada;
                    String strNumeroIntroducido = this.numIdentificacion;
                    if (!strNumeroIntroducido.equals("")) {
                        try {
                            numeroIntroducido = new Long(strNumeroIntroducido.substring(0, strNumeroIntroducido.length() - 1)).intValue();
                            if (strNumeroIntroducido.length() != 9) {

                                addFieldError("numIdentificacion", "Ha introducido un NIF incorrecto");
                            }

                            letraIntroducida = strNumeroIntroducido.substring(strNumeroIntroducido.length() - 1, strNumeroIntroducido
                                    .length());
                            numeroIntroducido = numeroIntroducido % 23;
                            letraSeleccionada = letras.substring(numeroIntroducido, numeroIntroducido + 1);
                            if (!letraIntroducida.equals(letraSeleccionada)) {
                                if (tipoIdentificador.equals("NIF")) {
                                    addFieldError("numIdentificacion", "Ha introducido un NIF incorrecto");
                                } else {
                                    addFieldError("numIdentificacion", "Ha introducido un carnet de conducir incorrecto");
                                }
                            }
                        } catch (NumberFormatException numberFormat) {
                            numeroIntroducido = 0;
                            letraIntroducida = "";
                            letraSeleccionada = "";
                            if (tipoIdentificador.equals("NIF")) {
                                addFieldError("numIdentificacion", "Ha introducido un NIF incorrecto");
                            } else {
                                addFieldError("numIdentificacion", "Ha introducido un carnet de conducir incorrecto");
                            }
                        }
                    }
                }
            } else {
                addFieldError("tipoIdentificador", "Debe seleccionar el tipo de identificador");
            }

        }
        // VALIDACIONES PARA EXTRANJEROS -----------------------------------------------------------
        // -----------------------------------------------------------------------------------------
        if (tipoInteresado.equals("extranjera")) {
            // VALIDACIONES AL CREAR ---------------------------------------------------------------
            // NOMBRE
           
            if ((nombre == null) || (nombre.equals("-1")) || (nombre.equals(""))) {
                addFieldError("nombre", "Debe introducir el nombre del interesado");
            }

            // VALIDACION APELLIDO1
            if ((apellido1 == null) || (apellido1.equals("-1")) || (apellido1.equals(""))) {
                addFieldError("apellido1", "Debe introducir el primer apellido del interesado");
            }

            // VALIDACION CIUDAD
            if ((ciudad == null) || (ciudad.equals("-1")) || (ciudad.equals(""))) {
                addFieldError("ciudad", "Debe introducir una ciudad");
            }
            // VALIDACION REGION
            if ((region == null) || (region.equals("-1")) || (region.equals(""))) {
                addFieldError("region", "Debe introducir una región");
            }
            // VALIDACION CODIGO POSTAL
            if ((codPostal == null) || (codPostal.equals("-1")) || (codPostal.equals(""))) {
                addFieldError("codPostal", "Debe introducir el código Postal");

            } 

            // VALIDACION NOMBRE VIA
            if ((nombreVia == null) || (nombreVia.equals("-1")) || (nombreVia.equals(""))) {
                addFieldError("nombreVia", "Debe introducir el nombre de la via");

            }

            // VALIDACION TIPO VIA
            if ((tipoVia == null) || (tipoVia.equals("-1"))) {
                addFieldError("tipoVia", "Debe seleccionar un tipo de via ");
            }

            // VALIDACION SEXO
            if ((sexo == null) || (sexo.equals("-1")) || (sexo.equals(""))) {
                addFieldError("sexo", "Debe seleccionar el sexo del interesado");
            }

            // VALIDACION NUM IDENTIFICACION
            if ((numIdentificacion == null) || (numIdentificacion.equals("-1")) || (numIdentificacion.equals(""))) {
                addFieldError("numIdentificacion", "Campo número de identificación obligatorio");
            }

            if ((tipoIdentificador != null) && !tipoIdentificador.equals("-1")) {
                if (tipoIdentificador.equals("NIE")) {
                    String letras = "TRWAGMYFPDXBNJZSQVHLCKET";
                    String letraInicial = "XYZ";

                    int numeroIntroducido;
                    String letraIntroducida, letraSeleccionada;

                    String strNumeroIntroducido = this.numIdentificacion;
                    if (!strNumeroIntroducido.equals("")) {
                        try {
                            String letraIni = strNumeroIntroducido.substring(0, 1);
                            if (letraInicial.contains(letraIni)) {
                                if (letraIni.equals("X")) {
                                    strNumeroIntroducido = "0" + strNumeroIntroducido.substring(1, strNumeroIntroducido.length());
                                } else {
                                    if (letraIni.equals("Y")) {
                                        strNumeroIntroducido = "1" + strNumeroIntroducido.substring(1, strNumeroIntroducido.length());
                                    } else {
                                        if (letraIni.equals("Z")) {
                                            strNumeroIntroducido = "2" + strNumeroIntroducido.substring(1, strNumeroIntroducido.length());
                                        }

                                    }

                                }
                                numeroIntroducido = new Long(strNumeroIntroducido.substring(0, strNumeroIntroducido.length() - 1)).intValue();
                                letraIntroducida = strNumeroIntroducido.substring(strNumeroIntroducido.length() - 1, strNumeroIntroducido
                                        .length());
                                numeroIntroducido = numeroIntroducido % 23;
                                letraSeleccionada = letras.substring(numeroIntroducido, numeroIntroducido + 1);
                                if (!letraIntroducida.equals(letraSeleccionada)) {
                                    addFieldError("numIdentificacion", "Ha introducido un NIE incorrecto");
                                }
                            } else {
                                addFieldError("numIdentificacion", "Ha introducido un NIE incorrecto");
                            }
                        } catch (NumberFormatException numberFormat) {
                            numeroIntroducido = 0;
                            letraIntroducida = "";
                            letraSeleccionada = "";

                            addFieldError("numIdentificacion", "Ha introducido un NIE incorrecto");
                        }
                    }
                }

            } else {
                addFieldError("tipoIdentificador", "Debe seleccionar el tipo de identificador");
            }
        }
        // VALIDACIONES PARA JURIDICOS ----------------------------------
        // -----------------------------------------------------------------------------------------
        // tipoInteresado.contains("juridica") --> cuando viene desde selecctor
        // tipoInteresado.contains("Persona física") --> Cuando viene desde alta directa fisicos
        if ((tipoInteresado.contains("juridica")) || (tipoInteresado.contains("Persona física")) || (tipoInteresado.contains("física extranjera"))) {
            String rep = (String) session.get("representanteMarcado");
            if ((rep != null) && rep.equals("S")) {
                // Se ha marcado el checkbox de representante
                representante = true;
                // VALIDACIONES AL CREAR ---------------------------------------------------------------
                // NOMBRE
                if ((nombre == null) || (nombre.equals("-1")) || (nombre.equals(""))) {
                    addFieldError("nombre", "Debe introducir el nombre del representante");
                }

                // VALIDACION APELLIDO1
                if ((apellido1 == null) || (apellido1.equals("-1")) || (apellido1.equals(""))) {
                    addFieldError("apellido1", "Debe introducir el primer apellido del representante");

                }

                // VALIDACION APELLIDO2
                if ((apellido2 == null) || (apellido2.equals("-1")) || (apellido2.equals(""))) {
                    addFieldError("apellido2", "Debe introducir el segundo apellido del representante");

                }

                // VALIDACION TIPO IDENTIFICADOR
                if ((tipoIdentificador == null) || (tipoIdentificador.equals("-1")) || (tipoIdentificador.equals(""))) {
                    addFieldError("tipoIdentificador", "Debe introducir el tipo de identificador del representante");

                }

                // VALIDACION NUM IDENTIFICACION
                if ((numIdentificacion == null) || (numIdentificacion.equals("-1")) || (numIdentificacion.equals(""))) {
                    addFieldError("numIdentificacion", "Debe introducir el numero de identificación del representante");

                }

            }
            // VALIDACIONES AL CREAR ---------------------------------------------------------------
            // RAZON SOCIAL
            if ((razonSocial == null) || (razonSocial.equals("-1")) || (razonSocial.equals(""))) {
                addFieldError("razonSocial", "Debe introducir el nombre de la empresa");

            }

            // VALIDACION ID EMPRESA
            if ((identificacionEmp == null) || (identificacionEmp.equals("-1")) || (identificacionEmp.equals(""))) {
                addFieldError("identificacionEmp", "Campo número de identificación de la empresa obligatorio");

            }

            // VALIDACION PROVINCIA
            if ((provincia == null) || (provincia.equals("-1"))) {
                addFieldError("provincia", "Debe seleccionar una provincia ");
            }

            // VALIDACION CODIGO POSTAL
            if ((codPostal == null) || (codPostal.equals("-1")) || (codPostal.equals("")) || (codPostal.length() != 5)) {
                addFieldError("codPostal", "Debe introducir el código Postal");

            } else { // si esta informado controlar
                // que coincida con la provincia seleccionada
                String cp = codPostal.substring(0, 2);
                if ((provincia != null) && (!provincia.equals("-1")) && (!provincia.equals(cp))) {
                    addFieldError("codPostal", "El codigo postal introducido no coincide con la provincia seleccionada");
                }
            }

            // VALIDACION NOMBRE VIA
            if ((nombreVia == null) || (nombreVia.equals("-1")) || (nombreVia.equals(""))) {
                addFieldError("nombreVia", "Debe introducir el nombre de la via");
            }

            // VALIDACION TIPO VIA
            if ((tipoVia == null) || (tipoVia.equals("-1"))) {
                addFieldError("tipoVia", "Debe seleccionar un tipo de via ");
            }

            // VALIDACION MUNCIPIO
            if ((municipio == null) || (municipio.equals("-1")) || (municipio.equals(""))) {
                addFieldError("municipio", "Debe seleccionar un municipio ");
            }
            // VALIDACION TIPO IDENTIFICADOR
            if ((tipoIdentificadorEmp != null) && !tipoIdentificadorEmp.equals("-1")) {
                // CIF
                if ((tipoIdentificadorEmp.equals("CIF")) && ((identificacionEmp != null) && !identificacionEmp.equals("-1") && !identificacionEmp
                        .equals(""))) {
                    boolean cif = validateCif(identificacionEmp);
                    if (cif == false) {
                        addFieldError("identificacionEmp", "Ha introducido un CIF incorrecto");
                    }
                }
            } else {
                addFieldError("tipoIdentificadorEmp", "Debe seleccionar el tipo de identificador de la empresa");
            }
        } // PARTE DEL IF DE VALIDAR JURIDICO

    }

    

   
	/**
	 * Valida si un CIF introducido por el usuario tiene el formato correcto. 
	 * @param cif 
	 * @return bolean "true" si el CIF introducido tiene el formato correcto y "false" en otro caso
	 */
	public static boolean validateCif(String cif) {
		 
		boolean esControlValido = false;
		
		try {
			if (!PATRON_CIF.matcher(cif).matches()) {
				return false;
			}

			int parA = sumarPosicionesPares(cif); 
			
			if (parA== NumberUtils.INTEGER_MINUS_ONE.intValue()) {
				return false;
			}

			int nonB = sumarPosicionesImpares(cif);
			
			if (nonB == NumberUtils.INTEGER_MINUS_ONE.intValue()) {
				return false;
			}

		 
			esControlValido = digitos(cif, parA, nonB);

		} catch (Exception e) {
			esControlValido = false;
		}

		return esControlValido;
	}
	
	/**
	 * Verifica si el caracter de control del CIF introducido por el usuario 
	 * es correcto.
	 * 
	 * @param cif del interesado
	 * @param parA suma de las cifras en posiciones pares
	 * @param nonB suma de las cifras dobladas en posiciones impares
	 * @return "true" si el control es correcto y "false" en otro caso
	 */
	private static boolean digitos(String cif, int parA, int nonB) {
		int parcialC = parA + nonB; 
		int digitoE = (parcialC % NUMERO_10);
		int digitoD = digitoE > 0 ? (NUMERO_10 - digitoE) : 0;

		char letraIni = cif.charAt(0);
		char caracterFin = cif.charAt(NUMERO_8);

		boolean esControlValido = ((CONTROL_SOLO_NUMEROS.indexOf(letraIni) < 0) && CONTROL_NUMERO_A_LETRA
				.charAt(digitoD) == caracterFin) ||
				((CONTROL_SOLO_LETRAS.indexOf(letraIni) < 0) && digitoD == Character
						.digit(caracterFin, NUMERO_10));
		return esControlValido;
	} 
	
	   
	/**
	 * Suma las cifras de las posiciones impares del CIF, multiplicadas por dos
	 * y reducidas a una cifra.
	 * 
	 * @param cif
	 * @return la suma calculada, o -1 si alguna posicion no es un numero.
	 */
	private static int sumarPosicionesImpares(String cif) {
		int nonB = 0;
		
		for (int i = 1; i < NUMERO_9; i += 2) {
			int digito = Character.digit(cif.charAt(i), NUMERO_10);
			
			if (digito < 0) {
				return NumberUtils.INTEGER_MINUS_ONE;
			}
			 
			int nn = 2 * digito;
			if (nn > NUMERO_9) {
				nn = 1 + (nn - NUMERO_10);
			}

			nonB += nn;
		}
		return nonB;
	}

	
    /**
     * Suma las cifras de las posiciones pares del CIF.
     * 
     * @param cif 
     * @return la suma calculada, o -1 si alguna posicion no es un numero.
     */
	private static int sumarPosicionesPares(String cif) {
		int parA = 0; 
		for (int i = 2; i < NUMERO_8; i += 2) {
			int digito = Character.digit(cif.charAt(i), NUMERO_10);
				 if (digito < 0) { 
				return NumberUtils.INTEGER_MINUS_ONE;
			}
			parA += digito;
		}
		return parA;
	}
    
	/**
	 * Validar a la entrada de un importe numerico.
	 * 
	 * @param importeIntroducido del interesado
	 * @return correcto
	 */
	private String validarCampoNumerico(String importeIntroducido) {
		String correcto = "";
		try {
			String resul = importeIntroducido.replace(',', '.');
			int poscoma = resul.indexOf('.');
			String parteDecimal = "";
			if (poscoma != -1) {
				parteDecimal = importeIntroducido.substring(poscoma + 1, importeIntroducido.length());
			}
			float importe = new Float(resul).floatValue();
			if (parteDecimal.length() > 2) {
				correcto = "El numero de decimales máximo es dos";
			} else if (importe == 0) {
				correcto = "El valor introducido debe ser mayor de cero";
			}
		} catch (NumberFormatException e) {
			correcto = "Debe introducir un valor numérico";

		} catch (Exception ex) {
			correcto = "Debe introducir un valor numérico";
		}
		return correcto;
	}

	/**
	 * Este metodo carga los datos de un interesado para su modificacion.
	 * 
	 * @return tipo de interesado: juridico, extranjero o fisico; "error" si se
	 *         produce un error.
	 */
	
	public String modificarInteresado() throws TrException {

		String resultado = "";
		ITipoIdentificador ident = null;
		try {

			UsuarioWeb user = (UsuarioWeb) session.get("usuario_en_sesion");
			this.configurarServicio(user, gestionInteresadosService);

			List<IInteresado> interesados = gestionInteresadosService.obtenerInteresados(this.codigoInteresadoMod);

			if ((null != interesados) && (interesados.size() == 1)) {
				IInteresado interesado = interesados.get(0);
				ident = gestionInteresadosService.obtenerTipoDeIdentificadorPorAbr(interesado.getTipoIdentificador());
				this.nombre = interesado.getNombre();
				this.apellido1 = interesado.getApellido1();
				this.apellido2 = interesado.getApellido2();
				this.sexo = interesado.getSexo();
				this.tipoIdentificador = interesado.getTipoIdentificador();
				this.numIdentificacion = interesado.getIdentificador();
				this.numIdentificacionOriginal = interesado.getIdentificador();
				if (interesado.getFechaNacimiento() != null) {
					SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
					this.fechaNacimiento = sdf.format(interesado.getFechaNacimiento());
				}
				
				if (this.isVersion21()) {
					this.razonSocial = interesado.getRazonSocial();
					this.tipoIdentificadorEmp = interesado.getTipoIdentificadorEmp();
					this.identificacionEmp = interesado.getIdentificadorEmp();
					if (this.apellido2 != null && !this.apellido2.equals("-")) {
						this.representante = true;
					}
				}
				IDatosInteresado datos = gestionInteresadosService.obtenerDatosContactoInteresado(codigoInteresadoMod);
				if (datos != null) {
					if (datos.getMunicipio() != null) {
						this.municipio = datos.getMunicipio().getCodigo();
						if (datos.getMunicipio().getProvincia() != null) {
							this.provincia = datos.getMunicipio().getProvincia().getCodigo();
						}
					}
					this.nombreVia = datos.getNombreVia();
					if (datos.getTipoVia() != null) {
						this.tipoVia = datos.getTipoVia().getCodigo();
					}

					this.numeroVia = datos.getNumero();
					if (this.numeroVia.equals("0")) {
						this.numeroVia = "S/N";
					}

					this.codPostal = datos.getCodigoPostal();
					this.email = datos.getEmail();
					this.fax = datos.getFax();
					this.telefono = datos.getTelefono();
					this.telefonoMovil = datos.getTelefonoMovil();
					this.puerta = datos.getPuerta();
					this.piso = datos.getPiso();
					this.escalera = datos.getEscalera();
					this.letra = datos.getLetra();
					//si es extranjera
					if ((datos.getCiudad() != null) && !datos.getCiudad().equals("")) {
						this.pais = datos.getPais();
						this.ciudad = datos.getCiudad();
						this.region = datos.getRegion();
					}	
				}

				if ((tipoIdentificadorEmp != null) && (!"".equals(this.tipoIdentificadorEmp))) {
					resultado = "juridico";
				} else {
					if (ident.getTipo().equals("J")) {
						resultado = "juridico";
					} else if ((ciudad != null) && !this.ciudad.isEmpty() && !this.ciudad.equals("")) {
						resultado = "extranjero";
					} else {
						resultado = "fisico";
					}
				}

				if (resultado.equals("juridico")) {
					// Mostrar los representantes existentes de un interesado juridico
					List<String> listaRefExpedientes = new ArrayList<String>();
					List<TrLimiteRelacion> limitesRela = new ArrayList<TrLimiteRelacion>();

					IInteresado intJur = gestionInteresadosService
							.obtenerInteresadoPorIdentificador(this.identificacionEmp).iterator().next();

					String refExp = user.getExpediente().getRefExpediente();
					listaRefExpedientes.add(refExp);

					HashMap<String, String> intRepres = new HashMap<String, String>();

					HashMap<String, String> intRepresInicial = new HashMap<String, String>();

					listaNombreRepresentantes = new ArrayList<String>(intRepres.keySet());
					String nombreRepre = "";

					limitesRela = this.gestionRelacionInteresadoService.obtenerLimitesRelaciones(null, listaRefExpedientes);

					if ((limitesRela != null) && !limitesRela.isEmpty()) {
						for (TrLimiteRelacion limRel : limitesRela) {
							TrRelacionInteresado reInt = gestionRelacionInteresadoService.obtenerRelacionInteresado(intJur
									.getReferencia(), limRel.getREFRELACIONINTE().toString());

							if (reInt != null) {
								TrInteresado trInt2 = (TrInteresado) gestionInteresadosService.obtenerInteresados(
										reInt.getINTERESADO().getREFINTERESADO().toString()).get(0)
										.getInstanciaEnMotorTramitacion();
								if (trInt2.getAPELLIDO2() != null) {
									nombreRepre = trInt2.getNOMBRE() + " " + trInt2.getAPELLIDO1() + " "
											+ trInt2.getAPELLIDO2() + " - " + trInt2.getNUMIDENT();
								} else {
									nombreRepre = trInt2.getNOMBRE() + " " + trInt2.getAPELLIDO1() + " - "
											+ trInt2.getNUMIDENT();
								}

								listaNombreRepresentantes.add(nombreRepre);
								intRepres.put(nombreRepre, trInt2.getREFINTERESADO().toString());
								intRepresInicial.put(nombreRepre, trInt2.getREFINTERESADO().toString());

								
							}
						}

					}

					session.put("mapaIntRepre", intRepres);
					session.put("mapaIntRepreInicial", intRepresInicial);		
					

				}
			}
			return resultado;
		} catch (BusinessException e) {
			this.mensajeError = "Se ha producido un error modificando el interesado.";
			this.logService.crearLog(e.getMessage());
			return "error";
		}

	}

	/**
  	 * Carga los datos del representante del interesado si se ha marcado.
  	 * 
  	 * @return success: si se ha marcado representante; vacia: si no se ha marcado o
  	 *         se produce un error en el sistema
  	 */
	public String mostrarRepresentante() {
		String resultado = "vacia";

		if (this.representante) {
			this.representanteMarcado = "S";
			resultado = "success";
			if ((this.codigoInteresadoMod != null) && !this.codigoInteresadoMod.equals("")) {
				try {
					UsuarioWeb user = (UsuarioWeb) session.get("usuario_en_sesion");
					this.configurarServicio(user, gestionInteresadosService);

					List<IInteresado> interesados = gestionInteresadosService.obtenerInteresados(this.codigoInteresadoMod);

					if ((null != interesados) && (interesados.size() == 1)) {
						IInteresado interesado = interesados.get(0);
						this.nombre = interesado.getNombre();
						this.apellido1 = interesado.getApellido1();
						this.apellido2 = interesado.getApellido2();
						this.tipoIdentificador = interesado.getTipoIdentificador();
						this.numIdentificacion = interesado.getIdentificador();
					}
				} catch (BusinessException e) {
					resultado = "vacia";
				}
			}

		} else {
			this.representanteMarcado = "N";
		}

		session.put("representanteMarcado", this.representanteMarcado);

		return resultado;
	}

	/**
	 * Devuelve el codigoInteresadoMod.
	 * 
	 * @return String
	 */
	public String getCodigoInteresadoMod() {
		return this.codigoInteresadoMod;
	}

	/**
	 * Establece el codigoInteresadoMod.
	 * 
	 * @param codigoInteresadoMod
	 *            The codigoInteresadoMod to set.
	 */
	public void setCodigoInteresadoMod(String codigoInteresadoMod) {
		this.codigoInteresadoMod = codigoInteresadoMod;
	}

	/**
	 * Devuelve el validar.
	 * 
	 * @return String
	 */
	public String getValidar() {
		return validar;
	}

	/**
	 * Establece el validar.
	 * 
	 * @param validar
	 *            El validar a establecer.
	 */
	public void setValidar(String validar) {
		this.validar = validar;
	}

	/**
	 * Devuelve el interesadosBuscados.
	 * 
	 * @return List<IInteresado>
	 */
	public List<IInteresado> getInteresadosBuscados() {
		return interesadosBuscados;
	}

	/**
	 * Establece el interesadosBuscados.
	 * 
	 * @param interesadosBuscados
	 *            El interesadosBuscados a establecer.
	 */
	public void setInteresadosBuscados(List<IInteresado> interesadosBuscados) {
		this.interesadosBuscados = interesadosBuscados;
	}

	
	/**
	 * Realiza la búsqueda de un interesado en el sistema mediante el número
	 * de identificación, nombre, primero o segundo apellido del interesado a buscar.
	 * 
	 *  @return El resultado de la operación, "success" si se ha podido 
	 *  realizar la búsqueda del interesado.
	 */
	public String buscarInteresado() {

		UsuarioWeb webuser = (UsuarioWeb) session.get("usuario_en_sesion");
		this.configurarServicio(webuser, gestionInteresadosService);

		logService.crearLog("Realizando búsqueda de usuarios", false, ILogData.INFO);

		String identificador = this.getNumIdentificacionBuscado();
		String nombre = this.getNombreBuscado();
		String apellido1 = this.getApellido1Buscado();
		String apellido2 = this.getApellido2Buscado();
		
		// tratarCadena corrige cadenas con acentos mal codificados
		if (identificador == null) {
			identificador = "%";
		} else {
			identificador = tratarCadena(identificador);
		}
		if (nombre == null) {
			nombre = "%";
		} else {
			nombre = tratarCadena(nombre);
		}
		if (apellido1 == null) {
			apellido1 = "%";
		} else {
			apellido1 = tratarCadena(apellido1);
		}
		if (apellido2 == null) {
			apellido2 = "%";
		} else {
			apellido2 = tratarCadena(apellido2);
		}

		if (identificador.equals("")) {
			identificador = "%";
		}
		if (nombre.equals("")) {
			nombre = "%";
		}
		if (apellido1.equals("")) {
			apellido1 = "%";
		}
		if (apellido2.equals("")) {
			apellido2 = "%";
		}

		try {

			UsuarioWeb usuario = (UsuarioWeb) session.get("usuario_en_sesion");

			IInteresado interesadoBuscado = new InteresadoImpl(nombre, apellido1, apellido2, identificador);

			this.configurarServicio(usuario, gestionInteresadosService);

			interesadosBuscados = this.gestionInteresadosService.buscarInteresados(interesadoBuscado, usuario.getExpediente()
					.getRefExpediente());

			return "success";

		} catch (BusinessException e) {
			logService.crearLog(e.getMessage());
			this.mensajeError = "No se ha podido buscar el interesado";
			return "error";
		}

	}

	
	/**
	 * Carga en la sesion de usuario al representante que se le haya pasado por parametro.
	 * 
	 * @return Success si se ha añadido correctamente el representate.
	 */
	public String cargarRepresentante() {

		Map<String, String> intRepres = (Map<String, String>) session.get("mapaIntRepre");
		if (intRepres != null) {
			this.listaNombreRepresentantes = new ArrayList<String>(intRepres.keySet());

			if ((this.refRepresentante != null) && !"".equals(this.refRepresentante)) {

				if (!this.listaNombreRepresentantes.contains(this.nombreRepresentante)) {
					listaNombreRepresentantes.add(this.nombreRepresentante);
					intRepres.put(this.nombreRepresentante, this.refRepresentante);
					session.put("mapaIntRepre", intRepres);
				}

			} else if ((this.nombreRepresentante != null) && !"".equals(this.nombreRepresentante)) {
				intRepres.remove(this.nombreRepresentante);
				listaNombreRepresentantes = new ArrayList<String>(intRepres.keySet());
			}

		}

		return "success";
	}

	/**
	 * Busca el representate de un interesado del sistema.
	 * 
	 * @return success: si se ha realizado correctamente la búsqueda.
	 */
	public String buscarInteresadoRepresentante() {

		UsuarioWeb webuser = (UsuarioWeb) session.get("usuario_en_sesion");
		this.configurarServicio(webuser, gestionInteresadosService);
		this.interesadosBuscados = new ArrayList<IInteresado>();

		logService.crearLog("Realizando búsqueda de usuarios", false, ILogData.INFO);

		String identificador = this.getNumIdentificacionBuscado();
		String nombre = this.getNombreBuscado();
		String apellido1 = this.getApellido1Buscado();
		String apellido2 = this.getApellido2Buscado();

		// Usamos tratarCadena para corregir acentos mal codificados
		if (identificador == null) {
			identificador = "%";
		} else {
			identificador = tratarCadena(identificador);
		}
		if (nombre == null) {
			nombre = "%";
		} else {
			nombre = tratarCadena(nombre);
		}
		if (apellido1 == null) {
			apellido1 = "%";
		} else {
			apellido1 = tratarCadena(apellido1);
		}
		if (apellido2 == null) {
			apellido2 = "%";
		} else {
			apellido2 = tratarCadena(apellido2);
		}

		if (identificador.equals("")) {
			identificador = "%";
		}
		if (nombre.equals("")) {
			nombre = "%";
		}
		if (apellido1.equals("")) {
			apellido1 = "%";
		}
		if (apellido2.equals("")) {
			apellido2 = "%";
		}

		try {

			IInteresado interesadoBuscado = new InteresadoImpl(nombre, apellido1, apellido2, identificador);
			String refExp = webuser.getExpediente().getRefExpediente();
			List<IInteresado> listaAux = new ArrayList<IInteresado>();

			listaAux = this.gestionInteresadosService.buscarInteresados(interesadoBuscado, refExp);

			for (IInteresado i : listaAux) {
				if (!i.getTipoIdentificador().equals("CIF")) {
					this.interesadosBuscados.add(i);
				}
			}

		} catch (BusinessException e) {
			logService.crearLog(e.getMessage());
			this.mensajeError = "No se ha podido buscar el interesado";
		}

		return "success";

	}

	/**
	 * Repite la busqueda de interesados con los criterios actuales.
	 * 
	 * @return success
	 */
	public String buscarInteresadoPaginacion() {
		this.setNombreBuscado(this.nombreBuscado);
		this.setApellido1Buscado(this.apellido1Buscado);
		this.setApellido2Buscado(this.apellido2Buscado);
		this.setNumIdentificacionBuscado(this.numIdentificacionBuscado);
		buscarInteresado();

		return "success";
	}

	/**
	  * 
	  * @param cad cadena a tratar
	  * @return cadena tratada
	  */
	 
	private String tratarCadena(String cad) {

		// Recodifica las cadenas con acentos mal decodificados
		try {
			if (!cad.isEmpty() && !"".equals(cad)) {
				if (cad.contains("Ã")) {
					cad = new String(cad.toString().getBytes("ISO-8859-1"));

				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return cad;
	}
	 
	 
	/**
	 * Este método elimina de una cadena los caracteres que no sean letras o números. 
	 * 
	 * @param cadena de entrada
	 * @return cadena alfanumérica, en mayúsculas
	 */
	private String convertirAlfaNumerico(String cadena) {
		String letrasNumeros = "0123456789ABCDEFGHIJKLMNÑOPQRSTUVWXYZabcdefghijklmnñopqrstuvwxyz";
		String salida = "";
		if ((cadena != null) && (cadena.length() > 0)) {
			for (int i = 0; i < cadena.length(); i++) {
				if (letrasNumeros.contains(cadena.substring(i, i + 1))) {
					salida = salida + cadena.substring(i, i + 1);
				}
			}
		}
		return salida.toUpperCase();
	}

	
	/**
	 * Devuelve el apellido1Buscado.
	 * 
	 * @return String
	 */
	public String getApellido1Buscado() {
		return apellido1Buscado;
	}

	/**
	 * Establece el apellido1Buscado.
	 * 
	 * @param apellido1Buscado
	 *            El apellido1Buscado a establecer.
	 */
	public void setApellido1Buscado(String apellido1Buscado) {
		this.apellido1Buscado = apellido1Buscado;
	}

	/**
	 * Devuelve el apellido2Buscado.
	 * 
	 * @return String
	 */
	public String getApellido2Buscado() {
		return apellido2Buscado;
	}

	/**
	 * Establece el apellido2Buscado.
	 * 
	 * @param apellido2Buscado
	 *            El apellido2Buscado a establecer.
	 */
	public void setApellido2Buscado(String apellido2Buscado) {
		this.apellido2Buscado = apellido2Buscado;
	}

	/**
	 * Devuelve el numIdentificacionBuscado.
	 * 
	 * @return String
	 */
	public String getNumIdentificacionBuscado() {
		return numIdentificacionBuscado;
	}

	/**
	 * Establece el numIdentificacionBuscado.
	 * 
	 * @param numIdentificacionBuscado
	 *            El numIdentificacionBuscado a establecer.
	 */
	public void setNumIdentificacionBuscado(String numIdentificacionBuscado) {
		this.numIdentificacionBuscado = numIdentificacionBuscado;
	}

	/**
	 * Devuelve el nombreBuscado.
	 * 
	 * @return String
	 */
	public String getNombreBuscado() {
		return nombreBuscado;
	}

	/**
	 * Establece el nombreBuscado.
	 * 
	 * @param nombreBuscado
	 *            El nombreBuscado a establecer.
	 */
	public void setNombreBuscado(String nombreBuscado) {
		this.nombreBuscado = nombreBuscado;
	}

	/**
	 * Inserta un interesado en el expediente
	 * 
	 * @return "success" si se ha insertado sin errores; "error" en otro caso.
	 * @throws ArchitectureException, BusinessException.
	 */
	
	public String insertarInteresado() throws ArchitectureException, BusinessException {
		UsuarioWeb userWeb = (UsuarioWeb) session.get("usuario_en_sesion");
		this.configurarServicio(userWeb, gestionInteresadosService);

		IExpediente expediente = userWeb.getExpediente();
		IDatosInteresado datos = null;
		List<IExpediente> expedientes = null;

		if ((this.getInfoEspecifica() != null) && !this.getInfoEspecifica().equals("-")) {
			// Obtener el expediente asociado
			if ((expedientes != null) && (expedientes.size() == 1)) {
				expediente = expedientes.get(0);
			}
		} else {
			addFieldError("infoEspecifica", "Debe seleccionar una opción");
			return "error";
		}

		try {
			List<IInteresado> listaInteresados = this.gestionInteresadosService.obtenerInteresados(codigoInteresadoAnd);
			datos = gestionInteresadosService.obtenerDatosContactoInteresado(codigoInteresadoAnd);

			String ri = this.getSelectRazonInteres();
			if ((null != listaInteresados) && (listaInteresados.size() == 1)) {

				if (this.getInfoEspecifica().equals("SI")) {
					// VALIDACIONES
					// NOMBRE VIA
					if ((nombreVia == null) || (nombreVia.equals(""))) {
						addFieldError("nombreVia", "Debe indicar un nombre de vía");

					}

					// VALIDACION TIPO VIA
					if ((tipoVia == null) || (tipoVia.equals("-1"))) {
						addFieldError("tipoVia", "Debe seleccionar un tipo de vía");

					}

					// VALIDACION CODIGO POSTAL
					if ((codPostal == null) || codPostal.equals("")) {
						addFieldError("codPostal", "Debe indicar un codigo postal");

					}

					// VALIDACION NUMERO VIA
					if ((numeroVia == null) || (numeroVia.equals(""))) {
						addFieldError("numeroVia", "Debe seleccionar un numero de vía");

					}
					if ((datos.getCiudad() != null) && !datos.getCiudad().equals("")) {
						if ((ciudad == null) || (ciudad.equals(""))) {
							addFieldError("ciudad", "Debe seleccionar una ciudad");
						}
						if ((region == null) || (region.equals(""))) {
							addFieldError("region", "Debe seleccionar una region");
						}
					} else {
						// VALIDACION PROVINCIA
						if ((provincia == null) || (provincia.equals("-1"))) {
							addFieldError("provincia", "Debe seleccionar una provincia");
						}

						// VALIDACION MUNICIPIO
						if ((municipio == null) || (municipio.equals(""))) {
							addFieldError("municipio", "Debe seleccionar un municipio");

						}
					}

					if (this.getFieldErrors().size() == 0) {
						IDatosInteresado datosInteresados = new DatosInteresadoImpl(null, this.nombreVia, this.numeroVia, this.letra,
								this.piso, this.puerta, this.escalera, this.codPostal, this.telefono, this.telefonoMovil, this.fax,
								this.email, this.tipoVia, this.provincia, this.municipio, null, this.ciudad, this.region);
						// Lo inicializamos a null porque no tiene ref contacto y se lo vamos a meter
						listaInteresados.get(0).setRefContacto(null);
						if (this.version20) {
							gestionInteresadosService.guardarInteresadoExpediente(expediente, listaInteresados.get(0), datosInteresados,
									ri);
						} else {
							
				            boolean medio = true;
				            if (this.notificacionTelematica.equals("ORDINARIO") || this.notificacionTelematica.equals("false")){
				            	medio = false;
				            }
				            
				            boolean medioRepre = true;
				            if (this.notificacionTelematicaRepre.equals("ORDINARIO") || this.notificacionTelematicaRepre.equals("false")){
				            	medioRepre = false;
				            }

							gestionInteresadosService.guardarInteresadoExpediente(expediente, listaInteresados.get(0), datosInteresados,
									ri, medio, medioRepre);
						}
					}
				} else {

					// Para obtener el refcontacto de un interesado anteriormente creado
					IDatosInteresado dI = gestionInteresadosService.obtenerDatosContactoInteresado(listaInteresados.get(0)
							.getReferencia());
					// A foreign party has no municipality, and so no province: getProvincia and
					// getMunicipio would fail on it.
					boolean conMunicipio = ((TrDatosContacto) dI.getInstanciaEnMotorTramitacion()).getMUNICIPIO() != null;

					IDatosInteresado datosInteresados = new DatosInteresadoImpl(dI.getPais(), dI.getNombreVia(), dI.getNumero(), dI
							.getLetra(), dI.getPiso(), dI.getPuerta(), dI.getEscalera(), dI.getCodigoPostal(), dI.getTelefono(), dI
							.getTelefonoMovil(), dI.getFax(), dI.getEmail(), dI.getTipoVia().getCodigo(),
							conMunicipio ? dI.getProvincia().getCodigo() : null,
							conMunicipio ? dI.getMunicipio().getCodigo() : null, null, dI.getCiudad(), dI.getRegion());

					if (this.version20) {
						gestionInteresadosService.guardarInteresadoExpediente(expediente, listaInteresados.get(0), datosInteresados, ri);
					} else {
						boolean medio = true;
			            if (this.notificacionTelematica.equals("ORDINARIO") || this.notificacionTelematica.equals("false")){
			            	medio = false;
			            }
			            
			            boolean medioRepre = true;
			            if (this.notificacionTelematicaRepre.equals("ORDINARIO") || this.notificacionTelematicaRepre.equals("false")){
			            	medioRepre = false;
			            }

						gestionInteresadosService.guardarInteresadoExpediente(expediente, listaInteresados.get(0), datosInteresados,
								ri, medio, medioRepre);
					}
				}

				// Actualizamos el expediente en el indice, para que se actualicen los
				// interesados que contiene
				try {
					this.indexacionService.actualizarExpediente(expediente);
				} catch (BusinessException ex) {
					ex.printStackTrace();
				}
			}

		} catch (BusinessException e) {
			if (e.getClave().contains("MAXIMO")) {
				addFieldError(
						"numIdentificacionBuscado",
						"Se ha superado el número máximo de interesados que se pueden asociar con la razón de interés indicada, pulse cancelar y añadalo de nuevo con otra razón de interes; o bien el interesado ya esta asociado al expediente con la razón de interes, pulse cancelar y añadalo de nuevo con otra razón de interes");
			} else {
				addFieldError("error", "Error al insertar interesado, pulse cancelar para volver a la pantalla principal");
			}
			this.logService.crearLog("NO SE HA PODIDO INSERTAR EL INTERESADO");
		} catch (TrException e) {
			e.printStackTrace();
			addFieldError("error", "Error al insertar interesado, pulse cancelar para volver a la pantalla principal");
		}

		if (this.getFieldErrors().size() == 0) {

			return "success";
		} else {
			return "error";
		}
	}

	/**
	 * Devuelve el codigoInteresadoAnd.
	 * 
	 * @return String
	 */
	public String getCodigoInteresadoAnd() {
		return codigoInteresadoAnd;
	}

	/**
	 * Establece el codigoInteresadoAnd.
	 * 
	 * @param codigoInteresadoAnd
	 *            El codigoInteresadoAnd a establecer.
	 */
	public void setCodigoInteresadoAnd(String codigoInteresadoAnd) {
		this.codigoInteresadoAnd = codigoInteresadoAnd;
	}

	/**
	 * Devuelve el documentacionService.
	 * 
	 * @return IDocumentacionService
	 */
	public IDocumentacionService getDocumentacionService() {
		return this.documentacionService;
	}

	/**
	 * Establece el documentacionService.
	 * 
	 * @param documentacionService
	 *            El documentacionService a establecer.
	 */
	public void setDocumentacionService(IDocumentacionService documentacionService) {
		this.documentacionService = documentacionService;
	}

	/**
	 * Devuelve el moduloService.
	 * 
	 * @return IModuloService
	 */
	public IModuloService getModuloService() {
		return this.moduloService;
	}

	/**
	 * Establece el moduloService.
	 * 
	 * @param moduloService
	 *            El moduloService a establecer.
	 */
	public void setModuloService(IModuloService moduloService) {
		this.moduloService = moduloService;
	}

	/**
	 * Devuelve el tramitacionService.
	 * 
	 * @return ITramitacionService
	 */
	public ITramitacionService getTramitacionService() {
		return this.tramitacionService;
	}

	/**
	 * Establece el tramitacionService.
	 * 
	 * @param tramitacionService
	 *            El tramitacionService a establecer.
	 */
	public void setTramitacionService(ITramitacionService tramitacionService) {
		this.tramitacionService = tramitacionService;
	}

	/**
	 * Devuelve el consultaService.
	 * 
	 * @return IConsultaExpedienteService
	 */
	public IConsultaExpedienteService getConsultaService() {
		return this.consultaService;
	}

	/**
	 * Establece el consultaService.
	 * 
	 * @param consultaService
	 *            El consultaService a establecer.
	 */
	public void setConsultaService(IConsultaExpedienteService consultaService) {
		this.consultaService = consultaService;
	}

	/**
	 * Devuelve el gestionInteresadosService.
	 * 
	 * @return IGestionInteresadosService
	 */
	public IGestionInteresadosService getGestionInteresadosService() {
		return this.gestionInteresadosService;
	}

	/**
	 * Establece el gestionInteresadosService.
	 * 
	 * @param gestionInteresadosService
	 *            El gestionInteresadosService a establecer.
	 */
	public void setGestionInteresadosService(IGestionInteresadosService gestionInteresadosService) {
		this.gestionInteresadosService = gestionInteresadosService;
	}

	/**
	 * Devuelve el gestionUsuariosService.
	 * 
	 * @return IGestionUsuariosService
	 */
	public IGestionUsuariosService getGestionUsuariosService() {
		return this.gestionUsuariosService;
	}

	/**
	 * Establece el gestionUsuariosService.
	 * 
	 * @param gestionUsuariosService
	 *            El gestionUsuariosService a establecer.
	 */
	public void setGestionUsuariosService(IGestionUsuariosService gestionUsuariosService) {
		this.gestionUsuariosService = gestionUsuariosService;
	}

	/**
	 * Devuelve el gestionFaseService.
	 * 
	 * @return IGestionFaseService
	 */
	public IGestionFaseService getGestionFaseService() {
		return this.gestionFaseService;
	}

	/**
	 * Establece el gestionFaseService.
	 * 
	 * @param gestionFaseService
	 *            El gestionFaseService a establecer.
	 */
	public void setGestionFaseService(IGestionFaseService gestionFaseService) {
		this.gestionFaseService = gestionFaseService;
	}

	/**
	 * Devuelve el logService.
	 * 
	 * @return ILogService
	 */
	public ILogService getLogService() {
		return this.logService;
	}

	/**
	 * Establece el logService.
	 * 
	 * @param logService
	 *            El logService a establecer.
	 */
	public void setLogService(ILogService logService) {
		this.logService = logService;
	}

	/**
	 * Devuelve el codPostal.
	 * 
	 * @return String
	 */
	public String getCodPostal() {
		return codPostal;
	}

	/**
	 * Establece el codPostal.
	 * 
	 * @param codPostal
	 *            El codPostal a establecer.
	 */
	public void setCodPostal(String codPostal) {
		this.codPostal = codPostal;
	}

	/**
	 * Devuelve el fechaNacimiento.
	 * 
	 * @return String
	 */
	public String getFechaNacimiento() {
		return fechaNacimiento;
	}

	/**
	 * Establece el fechaNacimiento.
	 * 
	 * @param fechaNacimiento
	 *            El fechaNacimiento a establecer.
	 */
	public void setFechaNacimiento(String fechaNacimiento) {
		this.fechaNacimiento = fechaNacimiento;
	}

	/**
	 * Devuelve el numeroVia.
	 * 
	 * @return String
	 */
	public String getNumeroVia() {
		return numeroVia;
	}

	/**
	 * Establece el numeroVia.
	 * 
	 * @param numeroVia
	 *            El numeroVia a establecer.
	 */
	public void setNumeroVia(String numeroVia) {
		this.numeroVia = numeroVia;
	}

	public String getMunicipioNombre() {
		List<IMunicipio> lista = getMunicipios();
		if (lista == null) {
			return "";
		}
		for (IMunicipio m : lista) {
			if (m.getCodigo().equals(municipio))
				return m.getDescripcion();
		}
		return "";
	}

	/**
	 * Devuelve el infoEspecifica.
	 * 
	 * @return String
	 */
	public String getInfoEspecifica() {
		return infoEspecifica;
	}

	/**
	 * Establece el infoEspecifica.
	 * 
	 * @param infoEspecifica
	 *            El infoEspecifica a establecer.
	 */
	public void setInfoEspecifica(String infoEspecifica) {
		this.infoEspecifica = infoEspecifica;
	}

	/**
	 * Devuelve el selectRazonInteres.
	 * 
	 * @return String
	 */
	public String getSelectRazonInteres() {
		return selectRazonInteres;
	}

	/**
	 * Establece el selectRazonInteres.
	 * 
	 * @param selectRazonInteres
	 *            El selectRazonInteres a establecer.
	 */
	public void setSelectRazonInteres(String selectRazonInteres) {
		this.selectRazonInteres = selectRazonInteres;
	}

	/**
	 * Devuelve el idInteresado.
	 * 
	 * @return String
	 */
	public String getIdInteresado() {
		return idInteresado;
	}

	/**
	 * Establece el idInteresado.
	 * 
	 * @param idInteresado
	 *            El idInteresado a establecer.
	 */
	public void setIdInteresado(String idInteresado) {
		this.idInteresado = idInteresado;
	}

	/**
	 * Devuelve el eliminarRazonInteres.
	 * 
	 * @return String
	 */
	public String getEliminarRazonInteres() {
		return eliminarRazonInteres;
	}

	/**
	 * Establece el eliminarRazonInteres.
	 * 
	 * @param eliminarRazonInteres
	 *            El eliminarRazonInteres a establecer.
	 */
	public void setEliminarRazonInteres(String eliminarRazonInteres) {
		this.eliminarRazonInteres = eliminarRazonInteres;
	}

	/**
	 * Devuelve el escalera.
	 * 
	 * @return String
	 */
	public String getEscalera() {
		return escalera;
	}

	/**
	 * Establece el escalera.
	 * 
	 * @param escalera
	 *            El escalera a establecer.
	 */
	public void setEscalera(String escalera) {
		this.escalera = escalera;
	}

	/**
	 * Devuelve el telefonoMovil.
	 * 
	 * @return String
	 */
	public String getTelefonoMovil() {
		return telefonoMovil;
	}

	/**
	 * Establece el telefonoMovil.
	 * 
	 * @param telefonoMovil
	 *            El telefonoMovil a establecer.
	 */
	public void setTelefonoMovil(String telefonoMovil) {
		this.telefonoMovil = telefonoMovil;
	}

	/**
	 * Devuelve el piso.
	 * 
	 * @return String
	 */
	public String getPiso() {
		return piso;
	}

	/**
	 * Establece el piso.
	 * 
	 * @param piso
	 *            El piso a establecer.
	 */
	public void setPiso(String piso) {
		this.piso = piso;
	}

	/**
	 * Devuelve el puerta.
	 * 
	 * @return String
	 */
	public String getPuerta() {
		return puerta;
	}

	/**
	 * Establece el puerta.
	 * 
	 * @param puerta
	 *            El puerta a establecer.
	 */
	public void setPuerta(String puerta) {
		this.puerta = puerta;
	}

	/**
	 * Devuelve el telefono.
	 * 
	 * @return String
	 */
	public String getTelefono() {
		return telefono;
	}

	/**
	 * Establece el telefono.
	 * 
	 * @param telefono
	 *            El telefono a establecer.
	 */
	public void setTelefono(String telefono) {
		this.telefono = telefono;
	}

	/**
	 * Devuelve el email.
	 * 
	 * @return String
	 */
	public String getEmail() {
		return email;
	}

	/**
	 * Establece el email.
	 * 
	 * @param email
	 *            El email a establecer.
	 */
	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * Devuelve el letra.
	 * 
	 * @return String
	 */
	public String getLetra() {
		return letra;
	}

	/**
	 * Establece el letra.
	 * 
	 * @param letra
	 *            El letra a establecer.
	 */
	public void setLetra(String letra) {
		this.letra = letra;
	}

	/**
	 * Devuelve el fax.
	 * 
	 * @return String
	 */
	public String getFax() {
		return fax;
	}

	/**
	 * Establece el fax.
	 * 
	 * @param fax
	 *            El fax a establecer.
	 */
	public void setFax(String fax) {
		this.fax = fax;
	}

	/**
	 * Devuelve el indexacionService.
	 * 
	 * @return IIndexacionService
	 */
	public IIndexacionService getIndexacionService() {
		return indexacionService;
	}

	/**
	 * Establece el servicio Indexacion del bean.
	 * 
	 * @param indexacionService
	 *            servicio de Indexacion a establecer.
	 */
	public void setIndexacionService(IIndexacionService indexacionService) {
		this.indexacionService = indexacionService;
	}

	/**
	 * Devuelve el mediosNotificacion.
	 * 
	 * @return List<String>
	 */
	public List<String> getMediosNotificacion() {
		if (mediosNotificacion == null) {
			mediosNotificacion = new ArrayList<String>();
			mediosNotificacion.add("ORDINARIO");
			mediosNotificacion.add("TELEMÁTICO");
		}
		return mediosNotificacion;
	}

	/**
	 * Establece el mediosNotificacion.
	 * 
	 * @param mediosNotificacion
	 *            El mediosNotificacion a establecer.
	 */
	public void setMediosNotificacion(List<String> mediosNotificacion) {
		this.mediosNotificacion = mediosNotificacion;
	}

	/**
	 * Devuelve el notificacionTelematica.
	 * 
	 * @return String
	 */
	public String getNotificacionTelematica() {
		return notificacionTelematica;
	}

	/**
	 * Establece el notificacionTelematica.
	 * 
	 * @param notificacionTelematica
	 *            El notificacionTelematica a establecer.
	 */
	public void setNotificacionTelematica(String notificacionTelematica) {
		this.notificacionTelematica = notificacionTelematica;
	}

	/**
	 * Devuelve el version20.
	 * 
	 * @return boolean
	 */
	public boolean isVersion20() {
		// Rescatamos la version guardada en la sesion o, si no existe, la del servicio
		String version = (String) session.get("version");

		if ((version == null) || (version.equals(""))) {
			version = gestionInteresadosService.obtenerVersionTrewa();
		}
		if (!version.equals("") && (version.equals("2.0.0"))) {
			this.version20 = true;
		}
		return this.version20;
	}

	/**
	 * Establece el version20.
	 * 
	 * @param version20
	 *            El version20 a establecer.
	 */
	public void setVersion20(boolean version20) {
		this.version20 = version20;
	}

	/**
	 * Devuelve el version21.
	 * 
	 * @return boolean
	 */
	public boolean isVersion21() {
		/*
		 * Si no es 2.0.0 ni 2.0.1 entonces se entiende que es 2.1.0 o mayor
		 */
		// Rescatamos la version guardada en la sesion o, si no existe, la del servicio
		String version = (String) session.get("version");
		if ((version == null) || (version.equals(""))) {
			version = this.gestionInteresadosService.obtenerVersionTrewa();
		}

		if (!version.equals("") && !version.equals("2.0.0") && !version.equals("2.0.1")) {
			this.version21 = true;
		}

		return this.version21;
	}

	/**
	 * Establece el version21.
	 * 
	 * @param version21
	 *            El version21 a establecer.
	 */
	public void setVersion21(boolean version21) {
		this.version21 = version21;
	}

	/**
	 * Devuelve el tipoInteresado.
	 * 
	 * @return String
	 */
	public String getTipoInteresado() {
		return tipoInteresado;
	}

	/**
	 * Establece el tipoInteresado.
	 * 
	 * @param tipoInteresado
	 *            El tipoInteresado a establecer.
	 */
	public void setTipoInteresado(String tipoInteresado) {
		this.tipoInteresado = tipoInteresado;
	}

	/**
	 * Devuelve el tiposInteresado.
	 * 
	 * @return List<String>
	 */
	public List<String> getTiposInteresado() {
		List<String> tiposInt = new ArrayList<String>();
		tiposInt.add("Persona jurídica");
		tiposInt.add("Persona física extranjera");
		tiposInt.add("Persona física");

		return tiposInt;
	}

	/**
	 * Establece el tiposInteresado.
	 * 
	 * @param tiposInteresado
	 *            El tiposInteresado a establecer.
	 */
	public void setTiposInteresado(List<String> tiposInteresado) {
		this.tiposInteresado = tiposInteresado;
	}

	/**
	 * Devuelve el ciudad.
	 * 
	 * @return String
	 */
	public String getCiudad() {
		return ciudad;
	}

	/**
	 * Establece el ciudad.
	 * 
	 * @param ciudad
	 *            El ciudad a establecer.
	 */
	public void setCiudad(String ciudad) {
		this.ciudad = ciudad;
	}

	/**
	 * Devuelve el listaPaises.
	 * 
	 * @return List<IPais>
	 */
	public List<IPais> getListaPaises() {
		if ((listaPaises == null) || (listaPaises.size() == 0)) {
			try {
				this.listaPaises = gestionInteresadosService.obtenerPaises();
			} catch (BusinessException e) {
				this.listaPaises = new ArrayList<IPais>();
			}
		}

		return listaPaises;
	}

	/**
	 * Establece el listaPaises.
	 * 
	 * @param listaPaises
	 *            El listaPaises a establecer.
	 */
	public void setListaPaises(List<IPais> listaPaises) {
		this.listaPaises = listaPaises;
	}

	/**
	 * Devuelve el razonSocial.
	 * 
	 * @return String
	 */
	public String getRazonSocial() {
		return razonSocial;
	}

	/**
	 * Establece el razonSocial.
	 * 
	 * @param razonSocial
	 *            El razonSocial a establecer.
	 */
	public void setRazonSocial(String razonSocial) {
		this.razonSocial = razonSocial;
	}

	/**
	 * Devuelve el tipoIdentificadorEmp.
	 * 
	 * @return String
	 */
	public String getTipoIdentificadorEmp() {
		return tipoIdentificadorEmp;
	}

	/**
	 * Establece el tipoIdentificadorEmp.
	 * 
	 * @param tipoIdentificadorEmp
	 *            El tipoIdentificadorEmp a establecer.
	 */
	public void setTipoIdentificadorEmp(String tipoIdentificadorEmp) {
		this.tipoIdentificadorEmp = tipoIdentificadorEmp;
	}

	/**
	 * Devuelve el identificacionEmp.
	 * 
	 * @return String
	 */
	public String getIdentificacionEmp() {
		return identificacionEmp;
	}

	/**
	 * Establece el identificacionEmp.
	 * 
	 * @param identificacionEmp
	 *            El identificacionEmp a establecer.
	 */
	public void setIdentificacionEmp(String identificacionEmp) {
		this.identificacionEmp = identificacionEmp;
	}

	/**
	 * Devuelve el representante.
	 * 
	 * @return boolean
	 */
	public boolean isRepresentante() {
		return representante;
	}

	/**
	 * Establece el representante.
	 * 
	 * @param representante
	 *            El representante a establecer.
	 */
	public void setRepresentante(boolean representante) {
		this.representante = representante;
	}

	/**
	 * Devuelve el region.
	 * 
	 * @return String
	 */
	public String getRegion() {
		return region;
	}

	/**
	 * Establece el region.
	 * 
	 * @param region
	 *            El region a establecer.
	 */
	public void setRegion(String region) {
		this.region = region;
	}

	/**
	 * Devuelve el representanteMarcado.
	 * 
	 * @return String
	 */
	public String getRepresentanteMarcado() {
		return representanteMarcado;
	}

	/**
	 * Establece el representanteMarcado.
	 * 
	 * @param representanteMarcado
	 *            El representanteMarcado a establecer.
	 */
	public void setRepresentanteMarcado(String representanteMarcado) {
		this.representanteMarcado = representanteMarcado;
	}

	/**
	 * Devuelve el extranjera.
	 * 
	 * @return boolean
	 */
	public boolean isExtranjera() {
		return extranjera;
	}

	/**
	 * Establece el extranjera.
	 * 
	 * @param extranjera
	 *            El extranjera a establecer.
	 */
	public void setExtranjera(boolean extranjera) {
		this.extranjera = extranjera;
	}

	/**
	 * Devuelve el pais.
	 * 
	 * @return String
	 */
	public String getPais() {
		return pais;
	}

	/**
	 * Establece el pais.
	 * 
	 * @param pais
	 *            El pais a establecer.
	 */
	public void setPais(String pais) {
		this.pais = pais;
	}

	/**
	 * Devuelve la descripcion del pais seleccionado.
	 * 
	 * @return String
	 */
	public String getDesPais() {
		String codigoPais = this.getPais();
		List<IPais> listaP = this.getListaPaises();
		for (IPais pais : listaP) {
			if (pais.getCodigo().equals(codigoPais)) {
				this.desPais = pais.getDescripcion();
			}
		}
		return desPais;
	}

	/**
	 * Establece el desPais.
	 * 
	 * @param desPais
	 *            El desPais a establecer.
	 */
	public void setDesPais(String desPais) {
		this.desPais = desPais;
	}

	/**
	 * Devuelve el tiposIdentificadorPersonaJuridica.
	 * 
	 * @return List<ITipoIdentificador>
	 */
	public List<ITipoIdentificador> getTiposIdentificadorPersonaJuridica() {
		if ((this.tiposIdentificadorPersonaJuridica == null) || (this.tiposIdentificadorPersonaJuridica.size() == 0)) {
			try {
				this.tiposIdentificadorPersonaJuridica = gestionInteresadosService.obtenerTiposDeIdentificadorPersonaJuridica();
			} catch (BusinessException e) {
				this.tiposIdentificadorPersonaJuridica = new ArrayList<ITipoIdentificador>();
			}
		}

		return this.tiposIdentificadorPersonaJuridica;
	}

	/**
	 * Establece el tiposIdentificadorPersonaJuridica.
	 * 
	 * @param tiposIdentificadorPersonaJuridica
	 *            El tiposIdentificadorPersonaJuridica a establecer.
	 */
	public void setTiposIdentificadorPersonaJuridica(List<ITipoIdentificador> tiposIdentificadorPersonaJuridica) {
		this.tiposIdentificadorPersonaJuridica = tiposIdentificadorPersonaJuridica;
	}

	/**
	 * Devuelve el tiposIdentificador.
	 * 
	 * @return List<ITipoIdentificador>
	 */
	public List<ITipoIdentificador> getTiposIdentificador() {
		if ((this.tiposIdentificador == null) || (this.tiposIdentificador.size() == 0)) {
			try {
				this.tiposIdentificador = gestionInteresadosService.obtenerTiposDeIdentificador();
			} catch (BusinessException e) {
				this.tiposIdentificador = new ArrayList<ITipoIdentificador>();
			}
		}

		return this.tiposIdentificador;
	}

	/**
	 * Establece el tiposIdentificador.
	 * 
	 * @param tiposIdentificador
	 *            El tiposIdentificador a establecer.
	 */
	public void setTiposIdentificador(List<ITipoIdentificador> tiposIdentificador) {
		this.tiposIdentificador = tiposIdentificador;
	}

	/**
	 * Devuelve el refRepresentante.
	 * 
	 * @return String
	 */
	public String getRefRepresentante() {
		return refRepresentante;
	}

	/**
	 * Establece el refRepresentante.
	 * 
	 * @param refRepresentante
	 *            El refRepresentante a establecer.
	 */
	public void setRefRepresentante(String refRepresentante) {
		this.refRepresentante = refRepresentante;
	}

	/**
	 * Devuelve el listaRefRepresentantes.
	 * 
	 * @return List<String>
	 */
	public List<String> getListaRefRepresentantes() {
		return listaRefRepresentantes;
	}

	/**
	 * Establece el listaRefRepresentantes.
	 * 
	 * @param listaRefRepresentantes
	 *            El listaRefRepresentantes a establecer.
	 */
	public void setListaRefRepresentantes(List<String> listaRefRepresentantes) {
		this.listaRefRepresentantes = listaRefRepresentantes;
	}

	/**
	 * Devuelve el listaNombreRepresentantes.
	 * 
	 * @return List<String>
	 */
	public List<String> getListaNombreRepresentantes() {
		return listaNombreRepresentantes;
	}

	/**
	 * Establece el listaNombreRepresentantes.
	 * 
	 * @param listaNombreRepresentantes
	 *            El listaNombreRepresentantes a establecer.
	 */
	public void setListaNombreRepresentantes(List<String> listaNombreRepresentantes) {
		this.listaNombreRepresentantes = listaNombreRepresentantes;
	}

	/**
	 * Devuelve el nombreRepresentante.
	 * 
	 * @return String
	 */
	public String getNombreRepresentante() {
		return nombreRepresentante;
	}

	/**
	 * Establece el nombreRepresentante.
	 * 
	 * @param nombreRepresentante
	 *            El nombreRepresentante a establecer.
	 */
	public void setNombreRepresentante(String nombreRepresentante) {
		this.nombreRepresentante = nombreRepresentante;
	}

	// Representante fisico
	/**
	 * Devuelve el nombreFisico.
	 * 
	 * @return String
	 */
	public String getNombreFisico() {
		return nombreFisico;
	}

	/**
	 * Establece el nombreFisico.
	 * 
	 * @param nombreFisico
	 *            El nombreFisico a establecer.
	 */
	public void setNombreFisico(String nombreFisico) {
		this.nombreFisico = nombreFisico;
	}

	/**
	 * Devuelve el apellido1Fisico.
	 * 
	 * @return String
	 */
	public String getApellido1Fisico() {
		return apellido1Fisico;
	}

	/**
	 * Establece el apellido1Fisico.
	 * 
	 * @param apellido1Fisico
	 *            El apellido1Fisico a establecer.
	 */
	public void setApellido1Fisico(String apellido1Fisico) {
		this.apellido1Fisico = apellido1Fisico;
	}

	/**
	 * Devuelve el apellido2Fisico.
	 * 
	 * @return String
	 */
	public String getApellido2Fisico() {
		return apellido2Fisico;
	}

	/**
	 * Establece el apellido2Fisico.
	 * 
	 * @param apellido2Fisico
	 *            El apellido2Fisico a establecer.
	 */
	public void setApellido2Fisico(String apellido2Fisico) {
		this.apellido2Fisico = apellido2Fisico;
	}

	/**
	 * Devuelve el sexoFisico.
	 * 
	 * @return String
	 */
	public String getSexoFisico() {
		return sexoFisico;
	}

	/**
	 * Establece el sexoFisico.
	 * 
	 * @param sexoFisico
	 *            El sexoFisico a establecer.
	 */
	public void setSexoFisico(String sexoFisico) {
		this.sexoFisico = sexoFisico;
	}

	/**
	 * Devuelve el tipoIdentificadorFisico.
	 * 
	 * @return String
	 */
	public String getTipoIdentificadorFisico() {
		return tipoIdentificadorFisico;
	}

	/**
	 * Establece el tipoIdentificadorFisico.
	 * 
	 * @param tipoIdentificadorFisico
	 *            El tipoIdentificadorFisico a establecer.
	 */
	public void setTipoIdentificadorFisico(String tipoIdentificadorFisico) {
		this.tipoIdentificadorFisico = tipoIdentificadorFisico;
	}

	/**
	 * Devuelve el numIdentificacionFisico.
	 * 
	 * @return String
	 */
	public String getNumIdentificacionFisico() {
		return numIdentificacionFisico;
	}

	/**
	 * Establece el numIdentificacionFisico.
	 * 
	 * @param numIdentificacionFisico
	 *            El numIdentificacionFisico a establecer.
	 */
	public void setNumIdentificacionFisico(String numIdentificacionFisico) {
		this.numIdentificacionFisico = numIdentificacionFisico;
	}

	/**
	 * Devuelve el fechaNacimientoFisico.
	 * 
	 * @return String
	 */
	public String getFechaNacimientoFisico() {
		return fechaNacimientoFisico;
	}

	/**
	 * Establece el fechaNacimientoFisico.
	 * 
	 * @param fechaNacimientoFisico
	 *            El fechaNacimientoFisico a establecer.
	 */
	public void setFechaNacimientoFisico(String fechaNacimientoFisico) {
		this.fechaNacimientoFisico = fechaNacimientoFisico;
	}

	/**
	 * Devuelve el razonInteresFisico.
	 * 
	 * @return String
	 */
	public String getRazonInteresFisico() {
		return razonInteresFisico;
	}

	/**
	 * Establece el razonInteresFisico.
	 * 
	 * @param razonInteresFisico
	 *            El razonInteresFisico a establecer.
	 */
	public void setRazonInteresFisico(String razonInteresFisico) {
		this.razonInteresFisico = razonInteresFisico;
	}

	/**
	 * Devuelve el notificacionTelematicaFisico.
	 * 
	 * @return String
	 */
	public String getNotificacionTelematicaFisico() {
		return notificacionTelematicaFisico;
	}

	/**
	 * Establece el notificacionTelematicaFisico.
	 * 
	 * @param notificacionTelematicaFisico
	 *            El notificacionTelematicaFisico a establecer.
	 */
	public void setNotificacionTelematicaFisico(String notificacionTelematicaFisico) {
		this.notificacionTelematicaFisico = notificacionTelematicaFisico;
	}

	/**
	 * Devuelve el provinciaFisico.
	 * 
	 * @return String
	 */
	public String getProvinciaFisico() {
		return provinciaFisico;
	}

	/**
	 * Establece el provinciaFisico.
	 * 
	 * @param provinciaFisico
	 *            El provinciaFisico a establecer.
	 */
	public void setProvinciaFisico(String provinciaFisico) {
		this.provinciaFisico = provinciaFisico;
	}

	/**
	 * Devuelve el municipioFisico.
	 * 
	 * @return String
	 */
	public String getMunicipioFisico() {
		return municipioFisico;
	}

	/**
	 * Establece el municipioFisico.
	 * 
	 * @param municipioFisico
	 *            El municipioFisico a establecer.
	 */
	public void setMunicipioFisico(String municipioFisico) {
		this.municipioFisico = municipioFisico;
	}

	/**
	 * Devuelve el tipoViaFisico.
	 * 
	 * @return String
	 */
	public String getTipoViaFisico() {
		return tipoViaFisico;
	}

	/**
	 * Establece el tipoViaFisico.
	 * 
	 * @param tipoViaFisico
	 *            El tipoViaFisico a establecer.
	 */
	public void setTipoViaFisico(String tipoViaFisico) {
		this.tipoViaFisico = tipoViaFisico;
	}

	/**
	 * Devuelve el nombreViaFisico.
	 * 
	 * @return String
	 */
	public String getNombreViaFisico() {
		return nombreViaFisico;
	}

	/**
	 * Establece el nombreViaFisico.
	 * 
	 * @param nombreViaFisico
	 *            El nombreViaFisico a establecer.
	 */
	public void setNombreViaFisico(String nombreViaFisico) {
		this.nombreViaFisico = nombreViaFisico;
	}

	/**
	 * Devuelve el numeroViaFisico.
	 * 
	 * @return String
	 */
	public String getNumeroViaFisico() {
		return numeroViaFisico;
	}

	/**
	 * Establece el numeroViaFisico.
	 * 
	 * @param numeroViaFisico
	 *            El numeroViaFisico a establecer.
	 */
	public void setNumeroViaFisico(String numeroViaFisico) {
		this.numeroViaFisico = numeroViaFisico;
	}

	/**
	 * Devuelve el puertaFisico.
	 * 
	 * @return String
	 */
	public String getPuertaFisico() {
		return puertaFisico;
	}

	/**
	 * Establece el puertaFisico.
	 * 
	 * @param puertaFisico
	 *            El puertaFisico a establecer.
	 */
	public void setPuertaFisico(String puertaFisico) {
		this.puertaFisico = puertaFisico;
	}

	/**
	 * Devuelve el pisoFisico.
	 * 
	 * @return String
	 */
	public String getPisoFisico() {
		return pisoFisico;
	}

	/**
	 * Establece el pisoFisico.
	 * 
	 * @param pisoFisico
	 *            El pisoFisico a establecer.
	 */
	public void setPisoFisico(String pisoFisico) {
		this.pisoFisico = pisoFisico;
	}

	/**
	 * Devuelve el letraFisico.
	 * 
	 * @return String
	 */
	public String getLetraFisico() {
		return letraFisico;
	}

	/**
	 * Establece el letraFisico.
	 * 
	 * @param letraFisico
	 *            El letraFisico a establecer.
	 */
	public void setLetraFisico(String letraFisico) {
		this.letraFisico = letraFisico;
	}

	/**
	 * Devuelve el escaleraFisico.
	 * 
	 * @return String
	 */
	public String getEscaleraFisico() {
		return escaleraFisico;
	}

	/**
	 * Establece el escaleraFisico.
	 * 
	 * @param escaleraFisico
	 *            El escaleraFisico a establecer.
	 */
	public void setEscaleraFisico(String escaleraFisico) {
		this.escaleraFisico = escaleraFisico;
	}

	/**
	 * Devuelve el codPostalFisico.
	 * 
	 * @return String
	 */
	public String getCodPostalFisico() {
		return codPostalFisico;
	}

	/**
	 * Establece el codPostalFisico.
	 * 
	 * @param codPostalFisico
	 *            El codPostalFisico a establecer.
	 */
	public void setCodPostalFisico(String codPostalFisico) {
		this.codPostalFisico = codPostalFisico;
	}

	/**
	 * Devuelve el telefonoFisico.
	 * 
	 * @return String
	 */
	public String getTelefonoFisico() {
		return telefonoFisico;
	}

	/**
	 * Establece el telefonoFisico.
	 * 
	 * @param telefonoFisico
	 *            El telefonoFisico a establecer.
	 */
	public void setTelefonoFisico(String telefonoFisico) {
		this.telefonoFisico = telefonoFisico;
	}

	/**
	 * Devuelve el telefonoMovilFisico.
	 * 
	 * @return String
	 */
	public String getTelefonoMovilFisico() {
		return telefonoMovilFisico;
	}

	/**
	 * Establece el telefonoMovilFisico.
	 * 
	 * @param telefonoMovilFisico
	 *            El telefonoMovilFisico a establecer.
	 */
	public void setTelefonoMovilFisico(String telefonoMovilFisico) {
		this.telefonoMovilFisico = telefonoMovilFisico;
	}

	/**
	 * Devuelve el faxFisico.
	 * 
	 * @return String
	 */
	public String getFaxFisico() {
		return faxFisico;
	}

	/**
	 * Establece el faxFisico.
	 * 
	 * @param faxFisico
	 *            El faxFisico a establecer.
	 */
	public void setFaxFisico(String faxFisico) {
		this.faxFisico = faxFisico;
	}

	/**
	 * Devuelve el emailFisico.
	 * 
	 * @return String
	 */
	public String getEmailFisico() {
		return emailFisico;
	}

	/**
	 * Establece el emailFisico.
	 * 
	 * @param emailFisico
	 *            El emailFisico a establecer.
	 */
	public void setEmailFisico(String emailFisico) {
		this.emailFisico = emailFisico;
	}

	// FIN DE PARAMETROS PARA REPRESENTANTE FISICO

	// PARAMETROS PARA REPRESENTANTE FISICO EXTRANJERO
	/**
	 * Devuelve el apellido1FisicoExt.
	 * 
	 * @return String
	 */
	public String getApellido1FisicoExt() {
		return apellido1FisicoExt;
	}

	/**
	 * Establece el apellido1FisicoExt.
	 * 
	 * @param apellido1FisicoExt
	 *            El apellido1FisicoExt a establecer.
	 */
	public void setApellido1FisicoExt(String apellido1FisicoExt) {
		this.apellido1FisicoExt = apellido1FisicoExt;
	}

	/**
	 * Devuelve el apellido2FisicoExt.
	 * 
	 * @return String
	 */
	public String getApellido2FisicoExt() {
		return apellido2FisicoExt;
	}

	/**
	 * Establece el apellido2FisicoExt.
	 * 
	 * @param apellido2FisicoExt
	 *            El apellido2FisicoExt a establecer.
	 */
	public void setApellido2FisicoExt(String apellido2FisicoExt) {
		this.apellido2FisicoExt = apellido2FisicoExt;
	}

	/**
	 * Devuelve el codPostalFisicoExt.
	 * 
	 * @return String
	 */
	public String getCodPostalFisicoExt() {
		return codPostalFisicoExt;
	}

	/**
	 * Establece el codPostalFisicoExt.
	 * 
	 * @param codPostalFisicoExt
	 *            El codPostalFisicoExt a establecer.
	 */
	public void setCodPostalFisicoExt(String codPostalFisicoExt) {
		this.codPostalFisicoExt = codPostalFisicoExt;
	}

	/**
	 * Devuelve el emailFisicoExt.
	 * 
	 * @return String
	 */
	public String getEmailFisicoExt() {
		return emailFisicoExt;
	}

	/**
	 * Establece el emailFisicoExt.
	 * 
	 * @param emailFisicoExt
	 *            El emailFisicoExt a establecer.
	 */
	public void setEmailFisicoExt(String emailFisicoExt) {
		this.emailFisicoExt = emailFisicoExt;
	}

	/**
	 * Devuelve el escaleraFisicoExt.
	 * 
	 * @return String
	 */
	public String getEscaleraFisicoExt() {
		return escaleraFisicoExt;
	}

	/**
	 * Establece el escaleraFisicoExt.
	 * 
	 * @param escaleraFisicoExt
	 *            El escaleraFisicoExt a establecer.
	 */
	public void setEscaleraFisicoExt(String escaleraFisicoExt) {
		this.escaleraFisicoExt = escaleraFisicoExt;
	}

	/**
	 * Devuelve el faxFisicoExt.
	 * 
	 * @return String
	 */
	public String getFaxFisicoExt() {
		return faxFisicoExt;
	}

	/**
	 * Establece el faxFisicoExt.
	 * 
	 * @param faxFisicoExt
	 *            El faxFisicoExt a establecer.
	 */
	public void setFaxFisicoExt(String faxFisicoExt) {
		this.faxFisicoExt = faxFisicoExt;
	}

	/**
	 * Devuelve el fechaNacimientoFisicoExt.
	 * 
	 * @return String
	 */
	public String getFechaNacimientoFisicoExt() {
		return fechaNacimientoFisicoExt;
	}

	/**
	 * Establece el fechaNacimientoFisicoExt.
	 * 
	 * @param fechaNacimientoFisicoExt
	 *            El fechaNacimientoFisicoExt a establecer.
	 */
	public void setFechaNacimientoFisicoExt(String fechaNacimientoFisicoExt) {
		this.fechaNacimientoFisicoExt = fechaNacimientoFisicoExt;
	}

	/**
	 * Devuelve el letraFisicoExt.
	 * 
	 * @return String
	 */
	public String getLetraFisicoExt() {
		return letraFisicoExt;
	}

	/**
	 * Establece el letraFisicoExt.
	 * 
	 * @param letraFisicoExt
	 *            El letraFisicoExt a establecer.
	 */
	public void setLetraFisicoExt(String letraFisicoExt) {
		this.letraFisicoExt = letraFisicoExt;
	}

	/**
	 * Devuelve el municipioFisicoExt.
	 * 
	 * @return String
	 */
	public String getMunicipioFisicoExt() {
		return municipioFisicoExt;
	}

	/**
	 * Establece el municipioFisicoExt.
	 * 
	 * @param municipioFisicoExt
	 *            El municipioFisicoExt a establecer.
	 */
	public void setMunicipioFisicoExt(String municipioFisicoExt) {
		this.municipioFisicoExt = municipioFisicoExt;
	}

	/**
	 * Devuelve el nombreFisicoExt.
	 * 
	 * @return String
	 */
	public String getNombreFisicoExt() {
		return nombreFisicoExt;
	}

	/**
	 * Establece el nombreFisicoExt.
	 * 
	 * @param nombreFisicoExt
	 *            El nombreFisicoExt a establecer.
	 */
	public void setNombreFisicoExt(String nombreFisicoExt) {
		this.nombreFisicoExt = nombreFisicoExt;
	}

	/**
	 * Devuelve el nombreViaFisicoExt.
	 * 
	 * @return String
	 */
	public String getNombreViaFisicoExt() {
		return nombreViaFisicoExt;
	}

	/**
	 * Establece el nombreViaFisicoExt.
	 * 
	 * @param nombreViaFisicoExt
	 *            El nombreViaFisicoExt a establecer.
	 */
	public void setNombreViaFisicoExt(String nombreViaFisicoExt) {
		this.nombreViaFisicoExt = nombreViaFisicoExt;
	}

	/**
	 * Devuelve el notificacionTelematicaFisicoExt.
	 * 
	 * @return String
	 */
	public String getNotificacionTelematicaFisicoExt() {
		return notificacionTelematicaFisicoExt;
	}

	/**
	 * Establece el notificacionTelematicaFisicoExt.
	 * 
	 * @param notificacionTelematicaFisicoExt
	 *            El notificacionTelematicaFisicoExt a establecer.
	 */
	public void setNotificacionTelematicaFisicoExt(String notificacionTelematicaFisicoExt) {
		this.notificacionTelematicaFisicoExt = notificacionTelematicaFisicoExt;
	}

	/**
	 * Devuelve el numeroViaFisicoExt.
	 * 
	 * @return String
	 */
	public String getNumeroViaFisicoExt() {
		return numeroViaFisicoExt;
	}

	/**
	 * Establece el numeroViaFisicoExt.
	 * 
	 * @param numeroViaFisicoExt
	 *            El numeroViaFisicoExt a establecer.
	 */
	public void setNumeroViaFisicoExt(String numeroViaFisicoExt) {
		this.numeroViaFisicoExt = numeroViaFisicoExt;
	}

	/**
	 * Devuelve el numIdentificacionFisicoExt.
	 * 
	 * @return String
	 */
	public String getNumIdentificacionFisicoExt() {
		return numIdentificacionFisicoExt;
	}

	/**
	 * Establece el numIdentificacionFisicoExt.
	 * 
	 * @param numIdentificacionFisicoExt
	 *            El numIdentificacionFisicoExt a establecer.
	 */
	public void setNumIdentificacionFisicoExt(String numIdentificacionFisicoExt) {
		this.numIdentificacionFisicoExt = numIdentificacionFisicoExt;
	}

	/**
	 * Devuelve el pisoFisicoExt.
	 * 
	 * @return String
	 */
	public String getPisoFisicoExt() {
		return pisoFisicoExt;
	}

	/**
	 * Establece el pisoFisicoExt.
	 * 
	 * @param pisoFisicoExt
	 *            El pisoFisicoExt a establecer.
	 */
	public void setPisoFisicoExt(String pisoFisicoExt) {
		this.pisoFisicoExt = pisoFisicoExt;
	}

	/**
	 * Devuelve el provinciaFisicoExt.
	 * 
	 * @return String
	 */
	public String getProvinciaFisicoExt() {
		return provinciaFisicoExt;
	}

	/**
	 * Establece el provinciaFisicoExt.
	 * 
	 * @param provinciaFisicoExt
	 *            El provinciaFisicoExt a establecer.
	 */
	public void setProvinciaFisicoExt(String provinciaFisicoExt) {
		this.provinciaFisicoExt = provinciaFisicoExt;
	}

	/**
	 * Devuelve el puertaFisicoExt.
	 * 
	 * @return String
	 */
	public String getPuertaFisicoExt() {
		return puertaFisicoExt;
	}

	/**
	 * Establece el puertaFisicoExt.
	 * 
	 * @param puertaFisicoExt
	 *            El puertaFisicoExt a establecer.
	 */
	public void setPuertaFisicoExt(String puertaFisicoExt) {
		this.puertaFisicoExt = puertaFisicoExt;
	}

	/**
	 * Devuelve el razonInteresFisicoExt.
	 * 
	 * @return String
	 */
	public String getRazonInteresFisicoExt() {
		return razonInteresFisicoExt;
	}

	/**
	 * Establece el razonInteresFisicoExt.
	 * 
	 * @param razonInteresFisicoExt
	 *            El razonInteresFisicoExt a establecer.
	 */
	public void setRazonInteresFisicoExt(String razonInteresFisicoExt) {
		this.razonInteresFisicoExt = razonInteresFisicoExt;
	}

	/**
	 * Devuelve el sexoFisicoExt.
	 * 
	 * @return String
	 */
	public String getSexoFisicoExt() {
		return sexoFisicoExt;
	}

	/**
	 * Establece el sexoFisicoExt.
	 * 
	 * @param sexoFisicoExt
	 *            El sexoFisicoExt a establecer.
	 */
	public void setSexoFisicoExt(String sexoFisicoExt) {
		this.sexoFisicoExt = sexoFisicoExt;
	}

	/**
	 * Devuelve el tipoIdentificadorFisicoExt.
	 * 
	 * @return String
	 */
	public String getTipoIdentificadorFisicoExt() {
		return tipoIdentificadorFisicoExt;
	}

	/**
	 * Establece el tipoIdentificadorFisicoExt.
	 * 
	 * @param tipoIdentificadorFisicoExt
	 *            El tipoIdentificadorFisicoExt a establecer.
	 */
	public void setTipoIdentificadorFisicoExt(String tipoIdentificadorFisicoExt) {
		this.tipoIdentificadorFisicoExt = tipoIdentificadorFisicoExt;
	}

	/**
	 * Devuelve el tipoViaFisicoExt.
	 * 
	 * @return String
	 */
	public String getTipoViaFisicoExt() {
		return tipoViaFisicoExt;
	}

	/**
	 * Establece el tipoViaFisicoExt.
	 * 
	 * @param tipoViaFisicoExt
	 *            El tipoViaFisicoExt a establecer.
	 */
	public void setTipoViaFisicoExt(String tipoViaFisicoExt) {
		this.tipoViaFisicoExt = tipoViaFisicoExt;
	}

	/**
	 * Devuelve el telefonoFisicoExt.
	 * 
	 * @return String
	 */
	public String getTelefonoFisicoExt() {
		return telefonoFisicoExt;
	}

	/**
	 * Establece el telefonoFisicoExt.
	 * 
	 * @param telefonoFisicoExt
	 *            El telefonoFisicoExt a establecer.
	 */
	public void setTelefonoFisicoExt(String telefonoFisicoExt) {
		this.telefonoFisicoExt = telefonoFisicoExt;
	}

	/**
	 * Devuelve el telefonoMovilFisicoExt.
	 * 
	 * @return String
	 */
	public String getTelefonoMovilFisicoExt() {
		return telefonoMovilFisicoExt;
	}

	/**
	 * Establece el telefonoMovilFisicoExt.
	 * 
	 * @param telefonoMovilFisicoExt
	 *            El telefonoMovilFisicoExt a establecer.
	 */
	public void setTelefonoMovilFisicoExt(String telefonoMovilFisicoExt) {
		this.telefonoMovilFisicoExt = telefonoMovilFisicoExt;
	}

	/**
	 * Devuelve el servicio de gestion de relaciones entre interesados.
	 * 
	 * @return IGestionRelacionInteresadoService
	 */
	public IGestionRelacionInteresadoService getGestionRelacionInteresadoService() {
		return this.gestionRelacionInteresadoService;
	}

	/**
	 * Establece el servicio de gestion de relaciones entre interesados.
	 * 
	 * @param gestionRelacionInteresadoService
	 *            IGestionRelacionInteresadoService
	 */
	public void setGestionRelacionInteresadoService(IGestionRelacionInteresadoService gestionRelacionInteresadoService) {
		this.gestionRelacionInteresadoService = gestionRelacionInteresadoService;
	}

	/**
	 * Devuelve el tiposInteresadoFyE.
	 * 
	 * @return List<String>
	 */
	public List<String> getTiposInteresadoFyE() {
		List<String> tiposInt = new ArrayList<String>();
		tiposInt.add("Persona física extranjera");
		tiposInt.add("Persona física");
		return tiposInt;
	}

	/**
	 * Establece el tiposInteresadoFyE.
	 * 
	 * @param tiposInteresadoFyE
	 *            El tiposInteresadoFyE a establecer.
	 */
	public void setTiposInteresadoFyE(List<String> tiposInteresadoFyE) {
		this.tiposInteresadoFyE = tiposInteresadoFyE;
	}

	/**
	 * Devuelve el refContacto.
	 * 
	 * @return String
	 */
	public String getRefContacto() {
		return refContacto;
	}

	/**
	 * Establece el refContacto.
	 * 
	 * @param refContacto
	 *            El refContacto a establecer.
	 */
	public void setRefContacto(String refContacto) {
		this.refContacto = refContacto;
	}

	/**
	 * Devuelve el alta.
	 * 
	 * @return boolean
	 */
	public boolean isAlta() {
		return alta;
	}

	/**
	 * Establece el alta.
	 * 
	 * @param alta
	 *            El alta a establecer.
	 */
	public void setAlta(boolean alta) {
		this.alta = alta;
	}

	/**
	 * Devuelve el notificacionTelematicaRepre.
	 * 
	 * @return String
	 */
	public String getNotificacionTelematicaRepre() {
		return notificacionTelematicaRepre;
	}

	/**
	 * Establece el notificacionTelematicaRepre.
	 * 
	 * @param notificacionTelematicaRepre
	 *            El notificacionTelematicaRepre a establecer.
	 */
	public void setNotificacionTelematicaRepre(String notificacionTelematicaRepre) {
		this.notificacionTelematicaRepre = notificacionTelematicaRepre;
	}

	/**
	 * Devuelve el existeRepre.
	 * 
	 * @return boolean
	 */
	public boolean isExisteRepre() {
		return existeRepre;
	}

	/**
	 * Establece el existeRepre.
	 * 
	 * @param existeRepre
	 *            El existeRepre a establecer.
	 */
	public void setExisteRepre(boolean existeRepre) {
		this.existeRepre = existeRepre;
	}

	/**
	 * Devuelve el medioNotificacion.
	 * @return El medioNotificacion
	 */
	public String getMedioNotificacion() {
		return this.medioNotificacion;
	}

	/**
	 * Establece el medioNotificacion.
	 * 
	 * @param medioNotificacion El medioNotificacion
	 */
	public void setMedioNotificacion(String medioNotificacion) {
		this.medioNotificacion = medioNotificacion;
	}

	/**
	 * Devuelve el exitoMedio.
	 * @return El exitoMedio
	 */
	public boolean isExitoMedio() {
		return this.exitoMedio;
	}

	/**
	 * Establece el exitoMedio.
	 * 
	 * @param exitoMedio El exitoMedio
	 */
	public void setExitoMedio(boolean exitoMedio) {
		this.exitoMedio = exitoMedio;
	}

	/**
	 * Devuelve el medioNot.
	 * @return medioNot
	 */
	public boolean isMedioNot() {
		return medioNot;
	}

	/**
	 * Establece medioNot.
	 * 
	 * @param medioNot medioNot
	 */
	public void setMedioNot(boolean medioNot) {
		this.medioNot = medioNot;
	}

}
