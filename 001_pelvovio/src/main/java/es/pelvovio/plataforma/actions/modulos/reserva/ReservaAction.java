/*
 * Handles a user's requests to reserve a case file or its current phase, for themselves or for
 * another user, or to cancel a reservation, and to search for users who can receive one. Each
 * reservation method reads the web user and system definition from the session and asks
 * reservaService who holds the reservation. It then writes the change through both
 * tramitacionService and reservaService, and reloads the current phase into the session user.
 * buscarUsuarioParaReserva stores search results in the session under usuariosEncontrados, which
 * getListaUsuariosReserva reads back, and asignarOtroUsuario turns the chosen code in
 * usuariosReservaSelect into a user. Services come in through setters and the session through
 * setSession, and both must be set before any action method runs.
 */
package es.pelvovio.plataforma.actions.modulos.reserva;

import es.pelvovio.plataforma.service.log.ILogData;
import es.pelvovio.plataforma.actions.ConfigurableAction;
import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.fase.IFaseActual;
import es.pelvovio.plataforma.service.fase.IGestionFaseService;
import es.pelvovio.plataforma.service.reserva.IReservaService;
import es.pelvovio.plataforma.service.tramitacion.IGestionUsuariosService;
import es.pelvovio.plataforma.service.tramitacion.ITramitacionService;
import es.pelvovio.plataforma.service.usuarios.IUsuario;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.web.UsuarioWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.struts2.ServletActionContext;
import org.apache.struts2.interceptor.SessionAware;

/**
 * Esta clase Action de struts se encarga atender las peticiones relacionadas
 * con las reservas de los expedientes y fases.
 */
public class ReservaAction extends ConfigurableAction implements SessionAware {
    /**
     * Shown through mensajeError when someone else already holds a reservation, and by reservarExp
     * when a BusinessException is thrown.
     */
    private static final String ERROR_RESERVA = "NO SE PUEDE RESERVAR. COMPRUEBE QUE TIENE PERMISOS EN LA/S FASE/S EN LA/S QUE SE ENCUENTRA EL EXPEDIENTE O COMPRUEBE LAS RESERVAS QUE SOBRE LA/S MISMA/S PUEDA TENER OTRO USUARIO.";

    /**
     * Raw session map from Struts. Keys used here are usuario_en_sesion (UsuarioWeb),
     * definicionSistema (ISistema) and usuariosEncontrados (the code-to-label map of found users).
     */
    private Map session;

    private IGestionFaseService gestionFaseService;

    private ITramitacionService tramitacionService;

    private IGestionUsuariosService gestionUsuariosService;

    private ILogService logService;

    private IReservaService reservaService;

    // Atributos de la vista
    private String nombreUsuarioBloqueo;

    private String identificadorReserva;

    private String nombreReserva;

    private String apellido1Reserva;

    private String apellido2Reserva;

    /**
     * Filled by buscarUsuarioParaReserva. getListaUsuariosReserva replaces it with the session
     * copy, so after that call it is null if the session holds no search results.
     */
    private Map<String, String> listaUsuariosReserva = new HashMap<String, String>();

    private String selUsuarioReserva;

    /**
     * User code chosen in the view, which asignarOtroUsuario resolves with obtenerUsuario to get
     * the user the reservation is made for.
     */
    private String usuariosReservaSelect;

    /**
     * Expected to be "1", "2" or "3", matching the keys of getListaOpcionesReserva; any other
     * value, including null, makes asignarOtroUsuario return errorSeleccion.
     */
    private String opcionReserva;

    private String mensajeError;

    /**
     * Método para realizar la reserva sobre un expediente o fase asignada a
     * otro usuario, o para anular la reserva existente.
     */
    public String asignarOtroUsuario() {
        UsuarioWeb webuser = (UsuarioWeb) session.get("usuario_en_sesion");
        ISistema sist = (ISistema) session.get("definicionSistema");

        // Passes the session user to configurarServicio for tramitacionService before any call to
        // that service below.
        this.configurarServicio(webuser, this.tramitacionService);

        IExpediente expediente = webuser.getExpediente();
        IFaseActual faseActual = webuser.getFaseActual();

        try {
            // The target user is looked up before the option is checked. This means an unknown
            // option still runs this lookup, and a BusinessException here returns error rather
            // than errorSeleccion.
            IUsuario usu = this.gestionUsuariosService.obtenerUsuario(usuariosReservaSelect);

            // Reservar Expediente
            if ("1".equals(opcionReserva)) {
                // An empty string means nobody holds a reservation; any other holder code blocks
                // the new one with ERROR_RESERVA and nothing is written.
                String usuReserva = this.reservaService.obtenerUsuarioReserva(expediente, faseActual, sist.getJndiTrewa());
                if (!usuReserva.equals("")) {
                    mensajeError = ERROR_RESERVA;
                    return "error";
                }
                // The reservation is written twice: first to tramitacionService with a null phase,
                // unlike option 2 which passes the phase, then to reservaService. If the first
                // call throws, the second never runs.
                this.tramitacionService.reservarExpediente(expediente, null, usu);
                this.reservaService.reservarExpediente(expediente, usu, sist.getJndiTrewa());
            }
            else if ("2".equals(opcionReserva)) {
                // Reserving a phase needs a current phase; without one nothing is written, yet the
                // method still reaches success.
                if (faseActual != null) {
                    String usuReserva = this.reservaService.obtenerUsuarioReserva(expediente, faseActual, sist.getJndiTrewa());
                    if (!usuReserva.equals("")) {
                        mensajeError = ERROR_RESERVA;
                        return "error";
                    }
                    this.tramitacionService.reservarExpediente(expediente, faseActual.getFase(), usu);
                    this.reservaService.reservarFase(expediente, faseActual, usu, sist.getJndiTrewa());
                }
            }
            else if ("3".equals(opcionReserva)) {
                String usuReserva = this.reservaService.obtenerUsuarioReserva(expediente, faseActual, sist.getJndiTrewa());
                // Only the holder may cancel. For example, holder "U1" with session user "U2"
                // returns error, as does no holder at all, and neither case sets mensajeError.
                if (usuReserva.equals("") || !usuReserva.equals(webuser.getUsuario().getCodUsuario())) {
                    return "error";
                }
                else {
                    this.tramitacionService.eliminarReservaExpediente(expediente, null, usu);
                    this.reservaService.anularReserva(expediente, sist.getJndiTrewa());
                }
            }
            else {
                return "errorSeleccion";
            }

            // Se actualiza en la sesión la fase actual del expediente, ya que
            // se han producido cambios en la misma, incluyéndose la información
            // correspondiente al usuario que tiene reservado el expediente.
            if (faseActual != null)
                webuser.setFaseActual(this.gestionFaseService.obtenerFaseActual(expediente, faseActual.getFase()));

            // Actualizar la lista en session
            session.put("usuario_en_sesion", webuser);

            // Reached only after one of the three options ran without error; the session user was
            // re-stored above with the reloaded phase.
            return "success";

        } catch (BusinessException e) {
            // Business failures only print the stack trace and keep the previous mensajeError,
            // while architecture failures are logged and their message shown.
            e.printStackTrace();
            return "error";
        } catch (ArchitectureException e) {
            logService.crearLog(e.getMessage(), false, ILogData.ERROR);
            mensajeError = e.getMessage();
            return "error";
        }
    }

    /**
     * Prepares the reservation page by putting the current holder in nombreUsuarioBloqueo. The
     * service's empty-string "no holder" answer becomes null, and the field stays unset when the
     * file or phase is missing.
     */
    public String entradaReservaExp() {

        UsuarioWeb webuser = (UsuarioWeb) session.get("usuario_en_sesion");

        ISistema sist = (ISistema) session.get("definicionSistema");

        IExpediente expediente = webuser.getExpediente();
        IFaseActual faseActual = webuser.getFaseActual();

        if (expediente != null && faseActual != null) {
            nombreUsuarioBloqueo = this.reservaService.obtenerUsuarioReserva(expediente, faseActual, sist.getJndiTrewa());
            if (nombreUsuarioBloqueo.equals(""))
                nombreUsuarioBloqueo = null;
        }

        return "success";
    }

    /**
     * Reserva el expediente o la fase actual, o anula la reserva, según el
     * parámetro optSeleccion de la petición.
     */
    public String reservarExp() {
        // Always returns success, so the view must read mensajeError to tell whether the
        // reservation worked.
        UsuarioWeb webuser = (UsuarioWeb) session.get("usuario_en_sesion");

        ISistema sist = (ISistema) session.get("definicionSistema");

        this.configurarServicio(webuser, this.tramitacionService);

        IExpediente expediente = webuser.getExpediente();
        IFaseActual faseActual = webuser.getFaseActual();
        // The option comes straight from the request, not from a bound field. The values 0, 1 and
        // 2 select an action; null, empty or any other number changes nothing.
        String opcion = ServletActionContext.getRequest().getParameter("optSeleccion");

        try {
            if (expediente != null) {
                // Set only after both services have recorded a change, and it gates the phase
                // reload and session update below.
                boolean okIndex = false;

                if (opcion != null && opcion.length() > 0) {
                    int iOpcion = Integer.parseInt(opcion);

                    switch (iOpcion) {
                    // Reserva el expte
                    case 0: {
                        logService.crearLog("Reservando expediente: " + expediente.getRefExpediente(), false, ILogData.INFO);
                        String res = this.reservaService.obtenerUsuarioReserva(expediente, faseActual, sist.getJndiTrewa());
                        if (res.equals("")) {
                            // Unlike asignarOtroUsuario, the reservation is made for the session
                            // user, not a chosen one.
                            this.tramitacionService.reservarExpediente(expediente, null, webuser.getUsuario());
                            this.reservaService.reservarExpediente(expediente, webuser.getUsuario(), sist.getJndiTrewa());
                            okIndex = true;
                        }
                        else
                            mensajeError = ERROR_RESERVA;
                        break;
                    }
                    // reserva la fase actual
                    case 1: {
                        String res = this.reservaService.obtenerUsuarioReserva(expediente, faseActual, sist.getJndiTrewa());
                        if (res.equals("")) {
                            // Only the log entry and the tramitacionService write depend on the
                            // phase object; reservaService.reservarFase is called whether or not
                            // faseActual is set.
                            if (faseActual != null) {
                                logService.crearLog("Reservando fase: " + faseActual.getFase().getRefFase(), false, ILogData.INFO);
                                this.tramitacionService.reservarExpediente(expediente, faseActual.getFase(), webuser.getUsuario());
                            }
                            this.reservaService.reservarFase(expediente, faseActual, webuser.getUsuario(), sist.getJndiTrewa());
                            okIndex = true;
                        }
                        else
                            mensajeError = ERROR_RESERVA;
                        break;
                    }
                    // Anular reserva
                    case 2: {
                        String res = this.reservaService.obtenerUsuarioReserva(expediente, faseActual, sist.getJndiTrewa());
                        // The stored holder code must equal the session user's code, so cancelling
                        // someone else's reservation ends with ERROR_RESERVA.
                        if (res.equals(webuser.getUsuario().getCodUsuario())) {
                            logService.crearLog("Eliminando reserva expediente: " + expediente.getRefExpediente(), false, ILogData.INFO);
                            // Removes the usuarioBloqueado entry from the phase's extra data
                            // before the services run, so the in-session phase stops showing a
                            // holder even before the reload below.
                            faseActual.getOtrosDatos().remove("usuarioBloqueado");
                            webuser.setFaseActual(faseActual);
                            this.tramitacionService.eliminarReservaExpediente(expediente, null, webuser.getUsuario());
                            this.reservaService.anularReserva(expediente, sist.getJndiTrewa());
                            okIndex = true;
                        }
                        else
                            mensajeError = ERROR_RESERVA;
                        break;
                    }
                    }
                }
                if (okIndex) {
                    // Se actualiza en la sesión la fase actual del expediente,
                    // ya que se han producido cambios en la misma, incluyéndose
                    // la información correspondiente al usuario que tiene
                    // reservado el expediente.
                    if (faseActual != null)
                        webuser.setFaseActual(this.gestionFaseService.obtenerFaseActual(expediente, faseActual.getFase()));
                    session.put("usuario_en_sesion", webuser);
                }
            }
        } catch (ClassCastException ex) {
            logService.crearLog(ex.getMessage(), false, ILogData.ERROR);
            mensajeError = ex.getMessage();
        } catch (BusinessException ex) {
            // A BusinessException shows the generic ERROR_RESERVA instead of its own message,
            // whereas the other two handlers show the exception text.
            logService.crearLog(ERROR_RESERVA, false, ILogData.ERROR);
            mensajeError = ERROR_RESERVA;
        } catch (ArchitectureException ex) {
            logService.crearLog(ex.getMessage(), false, ILogData.ERROR);
            mensajeError = ex.getMessage();
        }

        return "success";
    }

    /**
     * Does no work; the outcome depends only on how the success result is mapped.
     */
    public String reservarExpOtroUsuario() {

        return "success";
    }

    /**
     * A search failure of either kind is only logged. The loop then runs over the empty list, and
     * the session still receives listaUsuariosReserva.
     */
    public String buscarUsuarioParaReserva() {

        List<IUsuario> listaUsuarios = new ArrayList<IUsuario>();
        // Obteniendo el usuario para buscar y filtrar los usuarios según la ubc
        UsuarioWeb webuser = (UsuarioWeb) session.get("usuario_en_sesion");
        IUsuario usuarioActual = webuser.getUsuario();
        try {
            listaUsuarios = gestionUsuariosService.buscarUsuarios(identificadorReserva, nombreReserva, apellido1Reserva, apellido2Reserva, usuarioActual);
        } catch (ArchitectureException e) {
            logService.crearLog(e.getMessage(), false, ILogData.ERROR);

        } catch (BusinessException e) {
            logService.crearLog(e.getMessage(), false, ILogData.ERROR);
        }
        for (IUsuario usuario : listaUsuarios) {
            // The key is the user code that asignarOtroUsuario looks up. The label has the form
            // "N A1 A2 (X)" for name N, surnames A1 and A2 and identifier X.
            listaUsuariosReserva.put(usuario.getCodUsuario(), new String(usuario.getNombre() + " " + usuario.getApellido1() + " " + usuario.getApellido2() + " (" + usuario.getIdentificador() + ")"));
        }

        // Stored in the session so that getListaUsuariosReserva can return it in a later request,
        // when this field no longer holds the results.
        session.put("usuariosEncontrados", listaUsuariosReserva);

        return "success";
    }

    @SuppressWarnings("unchecked")
    public void setSession(Map session) {
        this.session = session;
    }

    public String getOpcionReserva() {
        return opcionReserva;
    }

    public void setOpcionReserva(String opcionReserva) {
        this.opcionReserva = opcionReserva;
    }

    /**
     * Built anew on each call. Because it is a HashMap, the order of "1", "2" and "3" is not
     * guaranteed, and the keys must stay in step with the comparisons in asignarOtroUsuario.
     */
    public Map<String, String> getListaOpcionesReserva() {
        Map<String, String> opciones = new HashMap<String, String>();
        opciones.put("1", "Reservar expediente");
        opciones.put("2", "Reservar fase");
        opciones.put("3", "Anular la reserva");

        return opciones;
    }

    public String getIdentificadorReserva() {
        return identificadorReserva;
    }

    public void setIdentificadorReserva(String identificadorReserva) {
        this.identificadorReserva = identificadorReserva;
    }

    public String getNombreReserva() {
        return nombreReserva;
    }

    public void setNombreReserva(String nombreReserva) {
        this.nombreReserva = nombreReserva;
    }

    public String getApellido1Reserva() {
        return apellido1Reserva;
    }

    public void setApellido1Reserva(String apellido1Reserva) {
        this.apellido1Reserva = apellido1Reserva;
    }

    public String getApellido2Reserva() {
        return apellido2Reserva;
    }

    public void setApellido2Reserva(String apellido2Reserva) {
        this.apellido2Reserva = apellido2Reserva;
    }

    public Map<String, String> getListaUsuariosReserva() {
        // Reads the list from the session rather than the field and overwrites the field with it,
        // so a missing usuariosEncontrados entry yields null here and in the field.
        Map<String, String> lista = (Map<String, String>) session.get("usuariosEncontrados");
        listaUsuariosReserva = lista;

        return lista;
    }

    public void setListaUsuariosReserva(Map<String, String> listaUsuariosReserva) {
        this.listaUsuariosReserva = listaUsuariosReserva;
    }

    public String getSelUsuarioReserva() {
        return selUsuarioReserva;
    }

    public void setSelUsuarioReserva(String selUsuarioReserva) {
        this.selUsuarioReserva = selUsuarioReserva;
    }

    public String getUsuariosReservaSelect() {
        return usuariosReservaSelect;
    }

    public void setUsuariosReservaSelect(String usuariosReservaSelect) {
        this.usuariosReservaSelect = usuariosReservaSelect;
    }

    public IGestionFaseService getGestionFaseService() {
        return gestionFaseService;
    }

    public void setGestionFaseService(IGestionFaseService gestionFaseService) {
        this.gestionFaseService = gestionFaseService;
    }

    public ITramitacionService getTramitacionService() {
        return tramitacionService;
    }

    public void setTramitacionService(ITramitacionService tramitacionService) {
        this.tramitacionService = tramitacionService;
    }

    public IGestionUsuariosService getGestionUsuariosService() {
        return gestionUsuariosService;
    }

    public void setGestionUsuariosService(IGestionUsuariosService gestionUsuariosService) {
        this.gestionUsuariosService = gestionUsuariosService;
    }

    public String getNombreUsuarioBloqueo() {
        return nombreUsuarioBloqueo;
    }

    public void setNombreUsuarioBloqueo(String nombreUsuarioBloqueo) {
        this.nombreUsuarioBloqueo = nombreUsuarioBloqueo;
    }

    public ILogService getLogService() {
        return logService;
    }

    public void setLogService(ILogService logService) {
        this.logService = logService;
    }

    public IReservaService getReservaService() {
        return reservaService;
    }

    public void setReservaService(IReservaService reservaService) {
        this.reservaService = reservaService;
    }

    @Override
    public String getMensajeError() {
        return mensajeError;
    }

    @Override
    public void setMensajeError(String mensajeError) {
        this.mensajeError = mensajeError;
    }
}
