/*
 * Runs a form-engine session for an expediente. inicio() loads the chosen form's record, builds a
 * ProcesaClientHandler with its workspace and starting variables, and parks it in the action
 * session map. finProcesa() reads the filled-in variables back, saves interested parties and other
 * data, and rebuilds the form by calling inicio() again. Between requests all state travels
 * through session keys such as clienteProcesa, numeroFormulario, refExpedienteCreado,
 * externoProcesaAltaAction, error, mensajeError and autenticacion, so inicio() must run before the
 * restore methods or finProcesa() have anything to read. In the creation flow (externo "alta")
 * most failures delete the expediente just created and return "borrar". The remaining getters
 * build dropdown option maps on demand from the tramitación services and the session.
 */
package es.pelvovio.plataforma.actions.procesa;

import com.opensymphony.xwork2.ActionContext;

import es.pelvovio.motorformularios.cliente.vo.VariableFormularioDTO;
import es.pelvovio.plataforma.actions.ConfigurableAction;
import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.service.expediente.IConsultaExpedienteService;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.expediente.ITipoExpediente;
import es.pelvovio.plataforma.service.modulos.IDatosExpedientePT;
import es.pelvovio.plataforma.service.modulos.IModuloService;
import es.pelvovio.plataforma.service.procedimientos.IGestionProcedimientoService;
import es.pelvovio.plataforma.service.tramitacion.ITramitacionService;
import es.pelvovio.plataforma.service.tramitacion.ITransicion;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.util.Resources;
import es.pelvovio.plataforma.visibilidad.procedimiento.IProcedimiento;
import es.pelvovio.plataforma.web.UsuarioWeb;
import es.pelvovio.procesa.cliente.ProcesaClientHandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.faces.context.FacesContext;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.WebApplicationContext;

import trewa.bd.trapi.trapiui.tpo.TrOrganismo;

/**
 * Each entry method rebuilds this instance's working state from session keys rather than trusting
 * fields from an earlier request, while the bound fields carry request values and view data.
 */
public class ProcesaAltaAction extends ConfigurableAction {


    protected static Logger logger = LogManager.getLogger(ProcesaAltaAction.class);

    private static final long serialVersionUID = -5739722815733293180L;

    /**
     * Built by inicio() and kept in the session under "clienteProcesa"; every other entry method,
     * and getClienteProcesa(), overwrite this field with the session copy, so the session entry is
     * what survives between requests.
     */
    private ProcesaClientHandler clienteProcesa;

    /**
     * Form code and display name come from the single record found for idFormularioSeleccionado;
     * both are also saved in the session for the restore methods.
     */
    private String numeroFormulario;
    private String nombreFormulario;

    /**
     * Variable values read back from the form handler in finProcesa() and passed to both save
     * steps there.
     */
    private Map<String, String> variablesMapa;

    /**
     * getProcVersion() passes this selection to the procedure lookup, so it must be bound before
     * that getter runs.
     */
    private String selTipoExpediente;

    private String selProcVersion;

    private String fecha;
    private String hora;
    private String numero;
    private String titulo;
    private String observaciones;

    private String selUnidadOrganica;

    private String selUnidadOrganicaQueEnvia;

    /**
     * Read from the session by every entry method rather than kept only on this instance.
     */
    private String selTransicionInicio;

    /**
     * Request parameter naming the form to load; when null or empty, inicio() skips building the
     * form and goes straight to the status and return-path steps.
     */
    private String idFormularioSeleccionado;

    /**
     * Read from the session; this is the expediente deleted on failure in the "alta" flow and the
     * one getListaTransicionesIniciales() looks up.
     */
    private String refExpedienteCreado;

    // listas que se mostraran el desplegables

    private Map<String, String> tiposExpediente = new LinkedHashMap<String, String>();

    /**
     * Procedure options keyed by reference, filled by getProcVersion() in the order the service
     * returns them.
     */
    private Map procVersion = new LinkedHashMap();

    /**
     * This map and listaUnidadesOrganicaQueEnvian are filled from the same session list, so the
     * two dropdowns offer identical units.
     */
    private Map listaUnidadesOrganica = new LinkedHashMap();

    private Map listaUnidadesOrganicaQueEnvian = new LinkedHashMap();

    /**
     * Replaced with a fresh map on every getListaTransicionesIniciales() call, unlike the other
     * option maps, which are added to in place.
     */
    private Map listaTransicionesIniciales = new LinkedHashMap();

    private List<IDatosExpedientePT> listaFormularios;

    /**
     * String flag holding "true" or null; inicio() turns any other value into null.
     */
    private String guardado;

    /**
     * Set to "true" by finProcesa() when the interested-party save answers "errorAltaAbonado";
     * inicio() then keeps it for the view.
     */
    private String errorAltaAbonado;

    /**
     * When exactly "true", inicio() puts the form handler into read-only mode.
     */
    private String detalleFormulario;

    /**
     * Caller context from the request, checked against "alta", "gestion" and "escritorio"; it
     * picks both the failure handling and the return action worked out at the end of inicio().
     */
    private String externo;

    /**
     * Relative URL of the action to go back to; saved in the session as actionVolverProcesa.
     */
    private String actionVolver;

    /**
     * Set to "true" when building the form handler throws; copied into the session so later
     * requests restore it.
     */
    private String error;

    /**
     * Set to "false" when the form handler reports a connection error; like error and mensajeError
     * it is copied into the session at the end of inicio().
     */
    private String autenticacion;
    
    // Si tiene valor, sustituye al parametro "externo" de la peticion
    private String externoAuxiliar;


    /**
     * Read from the session key "codProcedimiento"; added to the form workspace only when present.
     */
    private String codProcedimientoTrewa;

    /**
     * Builds the form for idFormularioSeleccionado. It returns "borrar" after deleting the new
     * expediente in the "alta" flow, "error" on other failures, "externo" for any non-null externo
     * except "escritorio", or "success" for "escritorio" and for no caller. Example: externo
     * "gestion" with a form that loads cleanly ends with actionVolver set to the
     * gestionDatosExpediente action and the result "externo".
     */
    public final String inicio() {
    
        // String flag: "true" marks a failure that makes the method return "error" once the form
        // block ends.
        String errorFormula = "false";
        Map session = ActionContext.getContext().getSession();
        UsuarioWeb user = (UsuarioWeb) session.get("usuario_en_sesion");
        idFormularioSeleccionado = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap().get("idFormularioSeleccionado");
        detalleFormulario = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap().get("detalleFormulario");
        externo = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap().get("externo");

        // finProcesa() fills externoAuxiliar from the session before it calls inicio(), so this
        // override keeps the caller context when the rebuilding request carries no externo
        // parameter.
        if (externoAuxiliar != null && !externoAuxiliar.equals("")) {
            externo = externoAuxiliar;
        }

        // These three are read from the session, not the request; refExpedienteCreado is the
        // expediente deleted on any failure when externo is "alta".
        refExpedienteCreado = (String) session.get("refExpedienteCreado");
        selTransicionInicio = (String) session.get("selTransicionInicio");
        codProcedimientoTrewa = (String) session.get("codProcedimiento");

        // Limpiamos la marca de borrado del expediente
        session.put("borrarExpediente", null);

        // Only the exact string "true" survives; for example "TRUE" or "1" becomes null, so the
        // view only ever sees null or "true".
        if (guardado != null && guardado.equals("true")) {
            setGuardado("true");
        } else {
            setGuardado(null);
        }

        if (errorAltaAbonado != null && errorAltaAbonado.equals("true")) {
            setErrorAltaAbonado("true");
        } else {
            setErrorAltaAbonado(null);
        }


        List<IDatosExpedientePT> listaDatosFormula = null;
        if (idFormularioSeleccionado != null && !idFormularioSeleccionado.equals("")) {
            // Traemos el formulario
            WebApplicationContext contexto = obtenerContexto();
            // Services are looked up by bean name from the Spring web context on each call rather
            // than injected.
            IModuloService modulosService = (IModuloService) contexto.getBean("modulosService");
            // A lookup failure ends the method here: in the "alta" flow the new expediente is
            // deleted and "borrar" returned, otherwise "error".
            try {
                listaDatosFormula = modulosService.obtenerDatosFormulaPorId(idFormularioSeleccionado);
            } catch (ArchitectureException e1) {
                e1.printStackTrace();
                if (externo != null && externo.equals("alta")) {
                    // No podemos dejar en la base de datos el expediente que se ha creado en tramitacion
                    ITramitacionService tramitacionService = (ITramitacionService) contexto.getBean("tramitacionService");
                    tramitacionService.eliminarExpediente(refExpedienteCreado);
                    return "borrar";
                } else {
                    return "error";
                }
            }

            // Exactly one record is required; zero records, several records or a null list fall to
            // the else branch below, which deletes the expediente in the "alta" flow and otherwise
            // returns "error".
            if (listaDatosFormula != null && listaDatosFormula.size() == 1) {
                // Cogemos el formulario
                IDatosExpedientePT datosFormula = listaDatosFormula.get(0);
                // Asignacion del numero de formulario y el nombre del formulario
                numeroFormulario = datosFormula.getCodigoFormulario();
                nombreFormulario = datosFormula.getNombreFormulario();
                session.put("numeroFormulario", numeroFormulario);
                session.put("nombreFormulario", nombreFormulario);

                // Instanciamos el motor de formularios
                try {
                    System.out.print("Instanciando el motor de formularios");
                    // Any exception from here to the end of the workspace setup, including one
                    // raised while reading the property, goes to the catch block below.
                    clienteProcesa = FactoriaProcesa.obtenerClienteProcesa();
                    clienteProcesa.setCodProcesa(numeroFormulario);
                    // Propiedad que habilita/deshabilita recarga parcialdel formulario
                    String habilitarRecargaParcial = Resources.getPropiedad("ACTIVAR_RECARGA_PARCIAL_FORMULA");
                    // Partial reload is enabled only by an exact "true" that lacks the not-found
                    // marker; a missing property, "TRUE" or "yes" all give false.
                    if (habilitarRecargaParcial.contains("VALOR_NO_ENCONTRADO") || !habilitarRecargaParcial.equals("true")) {
                        habilitarRecargaParcial = "false";
                    } else {
                        habilitarRecargaParcial = "true";
                    }
                    clienteProcesa.setRecargaProcesa(new Boolean(habilitarRecargaParcial));
                    
                    // Context handed to the form engine: the form code, a PLATAFORMA marker, and
                    // optionally the data source and the procedure code.
                    Map<String, String> workspace = new HashMap<String, String>();
                    ISistema sist = (ISistema) session.get("definicionSistema");
                    // The data source entry is added only when a system definition is in the
                    // session.
                    if (sist != null) {
                        workspace.put("TREWA_DS", sist.getJndiTrewa());
                    }
                    workspace.put("COD_PROCESA", numeroFormulario);
                    workspace.put("PLATAFORMA", "true");
                    if (codProcedimientoTrewa != null) {
                        workspace.put("COD_PROCEDIMIENTO_TREWA", codProcedimientoTrewa);
                    }
                    clienteProcesa.setWorkSpace(workspace);
                    System.out.print("Motor de formularios instanciado");
                } catch (Exception e) {
                    e.printStackTrace();
                    // The engine's own error text is kept only if the handler was already created;
                    // outside the "alta" flow errorFormula skips the variable setup below and
                    // leads to "error".
                    error = "true";
                    if (clienteProcesa != null) {
                        mensajeError = clienteProcesa.getFormulaHandler().getMensajeError();
                    }
                    if (externo != null && externo.equals("alta")) {
                        // No podemos dejar en la base de datos el expediente que se ha creado en tramitacion
                        ITramitacionService tramitacionService = (ITramitacionService) contexto.getBean("tramitacionService");
                        tramitacionService.eliminarExpediente(refExpedienteCreado);
                        return "borrar";
                    } else {
                        errorFormula = "true";
                    }
                }

                if (clienteProcesa != null && !errorFormula.equals("true")) {
                    System.out.print("Obtener variables");
                    List<VariableFormularioDTO> listaVariablesCH = new ArrayList<VariableFormularioDTO>();
                    // Variables are fetched for the form code reported by the handler's process
                    // rather than directly for numeroFormulario.
                    listaVariablesCH = clienteProcesa.getFormulaHandler().findAllVariablesByCodFormulario(clienteProcesa.getProceso().getCodFormulario());

                    // Si se produjo error de conexion, se guarda el mensaje de error
                    if (clienteProcesa.getFormulaHandler().getConErroresConexion()) {
                        // Processing goes on after a connection error; only the status values that
                        // are later saved to the session change.
                        autenticacion = "false";
                        mensajeError = clienteProcesa.getFormulaHandler().getMensajeError();
                    }

                    // finProcesa() later takes this object from the session and invokes
                    // guardaVariables(Map) on it, so the object stored here decides how the
                    // variables are saved.
                    session.put("objetoImplementaMetodos", this);
                    Map<String, String> variables = null;
                    Class parametrosEst[] = new Class[] { List.class };
                    Method establecer;
                    // Each of the five reflective failures below is handled the same way:
                    // variables stays null, and in the "alta" flow the new expediente is deleted
                    // and "borrar" returned; otherwise errorFormula is set further down.
                    try {
                        // Looked up on the runtime class, so the concrete action must declare or
                        // inherit a public establecerVariables(List); it supplies the starting
                        // variable values for the form.
                        establecer = getClass().getMethod("establecerVariables", parametrosEst);
                        variables = (Map<String, String>) establecer.invoke(this, listaVariablesCH);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                        variables = null;
                        if (externo != null && externo.equals("alta")) {
                            // No podemos dejar en la base de datos el expediente que se ha creado en tramitacion
                            ITramitacionService tramitacionService = (ITramitacionService) contexto.getBean("tramitacionService");
                            tramitacionService.eliminarExpediente(refExpedienteCreado);
                            return "borrar";
                        }
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                        variables = null;
                        if (externo != null && externo.equals("alta")) {
                            // No podemos dejar en la base de datos el expediente que se ha creado en tramitacion
                            ITramitacionService tramitacionService = (ITramitacionService) contexto.getBean("tramitacionService");
                            tramitacionService.eliminarExpediente(refExpedienteCreado);
                            return "borrar";
                        }
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                        variables = null;
                        if (externo != null && externo.equals("alta")) {
                            // No podemos dejar en la base de datos el expediente que se ha creado en tramitacion
                            ITramitacionService tramitacionService = (ITramitacionService) contexto.getBean("tramitacionService");
                            tramitacionService.eliminarExpediente(refExpedienteCreado);
                            return "borrar";
                        }
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                        variables = null;
                        if (externo != null && externo.equals("alta")) {
                            // No podemos dejar en la base de datos el expediente que se ha creado en tramitacion
                            ITramitacionService tramitacionService = (ITramitacionService) contexto.getBean("tramitacionService");
                            tramitacionService.eliminarExpediente(refExpedienteCreado);
                            return "borrar";
                        }
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                        variables = null;
                        if (externo != null && externo.equals("alta")) {
                            // No podemos dejar en la base de datos el expediente que se ha creado en tramitacion
                            ITramitacionService tramitacionService = (ITramitacionService) contexto.getBean("tramitacionService");
                            tramitacionService.eliminarExpediente(refExpedienteCreado);
                            return "borrar";
                        }
                    }

                    // A null map from any reflective failure outside the "alta" flow makes the
                    // method return "error" after the handler setup.
                    if (variables == null) {
                        errorFormula = "true";
                    }

                    // The starting values go into the handler before the read-only and validation
                    // settings, and all of them travel with the handler into the session.
                    clienteProcesa.getFormulaHandler().addVariables(variables);
                    // Si el formulario debe mostrar su contenido como solo lectura
                    if (detalleFormulario != null && detalleFormulario.equals("true")) {
                        clienteProcesa.getFormulaHandler().setReadOnly(true);
                    }
                    // Validation is switched on in every case, read-only forms included.
                    clienteProcesa.getFormulaHandler().setValidationEnabled(true);
                    clienteProcesa.getFormulaHandler().setValidar(true);

                    session.put("objetoImplementaMetodos", this);
                    // These keys are what the restore methods and finProcesa() read back on the
                    // next request.
                    session.put("clienteProcesa", clienteProcesa);
                    session.put("externoProcesaAltaAction", externo);
                }

                if (errorFormula.equals("true")) {
                    return "error";
                }
            } else {
                // Reached when the record lookup did not give exactly one form.
                if (externo != null && externo.equals("alta")) {
                    // No podemos dejar en la base de datos el expediente que se ha creado en tramitacion
                    ITramitacionService tramitacionService = (ITramitacionService) contexto.getBean("tramitacionService");
                    tramitacionService.eliminarExpediente(refExpedienteCreado);
                    return "borrar";
                }
                return "error";
            }
        }

        // Status values are saved even when no form was loaded, so a later restore sees the
        // outcome of this call, nulls included.
        session.put("error", error);
        session.put("autenticacion", autenticacion);
        session.put("mensajeError", mensajeError);

        // An unrecognised non-null externo keeps whatever actionVolver already held and still
        // returns "externo". Example: externo "alta" gives the volverFormulario action and
        // "externo"; a null externo gives the gestionDatosExpedienteUtilidad action and "success".
        if (externo != null) {
            if (externo.equals("alta")) {
                actionVolver = "../modulos/altaExpediente/volverFormulario.action";
            } else if (externo.equals("gestion")) {
                actionVolver = "../modulos/gestionDatosExpediente/gestionDatosExpediente.action";
            } else if (externo.equals("escritorio")) {
                actionVolver = "../accesoEscritorioPestana/entradaExpedientePestana.action";
                session.put("actionVolverProcesa", actionVolver);
                return "success";
            }
            session.put("actionVolverProcesa", actionVolver);
            return "externo";
        } else {
            actionVolver = "../modulos/gestionDatosExpedienteUtilidad/gestionDatosExpediente.action";
            session.put("actionVolverProcesa", actionVolver);
            return "success";
        }

    }

    /**
     * Copies the state that inicio() left in the session back onto this instance so the next view
     * can render it; it returns "borrar" instead while the borrarExpediente flag is "true".
     */
    public final String inicioProcesaAltaExterno() {
        Map session = ActionContext.getContext().getSession();
        String borradoExpediente = (String) session.get("borrarExpediente");
        // finProcesa() sets this flag after a failed interested-party save in the "alta" flow, and
        // inicio() clears it.
        if (borradoExpediente != null && borradoExpediente.equals("true")) {
            return "borrar";
        }
        clienteProcesa = (ProcesaClientHandler) session.get("clienteProcesa");
        numeroFormulario = (String) session.get("numeroFormulario");
        refExpedienteCreado = (String) session.get("refExpedienteCreado");
        selTransicionInicio = (String) session.get("selTransicionInicio");
        nombreFormulario = (String) session.get("nombreFormulario");
        actionVolver = (String) session.get("actionVolverProcesa");
        externo = (String) session.get("externoProcesaAltaAction");
        error = (String) session.get("error");
        mensajeError = (String) session.get("mensajeError");
        autenticacion = (String) session.get("autenticacion");
        // The handler is written back under the key it was just read from, so the session entry is
        // left as it was.
        session.put("clienteProcesa", clienteProcesa);
        return "success";
    }

    /**
     * Same restore as inicioProcesaAltaExterno(); the five restore methods share this body, so a
     * new session key has to be added to each of them.
     */
    public final String procesaAlta() {
        Map session = ActionContext.getContext().getSession();
        String borradoExpediente = (String) session.get("borrarExpediente");
        if (borradoExpediente != null && borradoExpediente.equals("true")) {
            return "borrar";
        }
        clienteProcesa = (ProcesaClientHandler) session.get("clienteProcesa");
        numeroFormulario = (String) session.get("numeroFormulario");
        refExpedienteCreado = (String) session.get("refExpedienteCreado");
        selTransicionInicio = (String) session.get("selTransicionInicio");
        nombreFormulario = (String) session.get("nombreFormulario");
        actionVolver = (String) session.get("actionVolverProcesa");
        externo = (String) session.get("externoProcesaAltaAction");
        error = (String) session.get("error");
        mensajeError = (String) session.get("mensajeError");
        autenticacion = (String) session.get("autenticacion");
        session.put("clienteProcesa", clienteProcesa);
        return "success";
    }

    /**
     * Identical restore body, kept in step with procesaAlta() and the other restore methods.
     */
    public final String procesaRedirectAlta() {
        Map session = ActionContext.getContext().getSession();
        String borradoExpediente = (String) session.get("borrarExpediente");
        if (borradoExpediente != null && borradoExpediente.equals("true")) {
            return "borrar";
        }
        clienteProcesa = (ProcesaClientHandler) session.get("clienteProcesa");
        numeroFormulario = (String) session.get("numeroFormulario");
        refExpedienteCreado = (String) session.get("refExpedienteCreado");
        selTransicionInicio = (String) session.get("selTransicionInicio");
        nombreFormulario = (String) session.get("nombreFormulario");
        actionVolver = (String) session.get("actionVolverProcesa");
        externo = (String) session.get("externoProcesaAltaAction");
        error = (String) session.get("error");
        mensajeError = (String) session.get("mensajeError");
        autenticacion = (String) session.get("autenticacion");
        session.put("clienteProcesa", clienteProcesa);
        return "success";
    }

    /**
     * Identical restore body; the borrarExpediente check must stay first so a deleted expediente
     * is never shown.
     */
    public final String procesaAltaExterno() {
        Map session = ActionContext.getContext().getSession();
        String borradoExpediente = (String) session.get("borrarExpediente");
        if (borradoExpediente != null && borradoExpediente.equals("true")) {
            return "borrar";
        }
        clienteProcesa = (ProcesaClientHandler) session.get("clienteProcesa");
        numeroFormulario = (String) session.get("numeroFormulario");
        refExpedienteCreado = (String) session.get("refExpedienteCreado");
        selTransicionInicio = (String) session.get("selTransicionInicio");
        nombreFormulario = (String) session.get("nombreFormulario");
        actionVolver = (String) session.get("actionVolverProcesa");
        externo = (String) session.get("externoProcesaAltaAction");
        error = (String) session.get("error");
        mensajeError = (String) session.get("mensajeError");
        autenticacion = (String) session.get("autenticacion");
        session.put("clienteProcesa", clienteProcesa);
        return "success";
    }

    /**
     * Identical restore body; it relies on the same session keys that inicio() writes.
     */
    public final String procesaRedirectAltaExterno() {
        Map session = ActionContext.getContext().getSession();
        String borradoExpediente = (String) session.get("borrarExpediente");
        if (borradoExpediente != null && borradoExpediente.equals("true")) {
            return "borrar";
        }
        clienteProcesa = (ProcesaClientHandler) session.get("clienteProcesa");
        numeroFormulario = (String) session.get("numeroFormulario");
        refExpedienteCreado = (String) session.get("refExpedienteCreado");
        selTransicionInicio = (String) session.get("selTransicionInicio");
        nombreFormulario = (String) session.get("nombreFormulario");
        actionVolver = (String) session.get("actionVolverProcesa");
        externo = (String) session.get("externoProcesaAltaAction");
        error = (String) session.get("error");
        mensajeError = (String) session.get("mensajeError");
        autenticacion = (String) session.get("autenticacion");
        session.put("clienteProcesa", clienteProcesa);
        return "success";
    }

    /**
     * Saves the filled-in form and rebuilds it: it restores session state, reads the variables,
     * saves interested parties, saves the other data, and then calls inicio() again. It needs a
     * handler stored by inicio(), since the variables are read from it without a null check. It
     * returns "borrar" when a save fails in the "alta" flow and "success" otherwise, whatever the
     * inner inicio() returns.
     */
    public final String finProcesa() {

        Map session = ActionContext.getContext().getSession();

        clienteProcesa = (ProcesaClientHandler) session.get("clienteProcesa");
        numeroFormulario = (String) session.get("numeroFormulario");
        refExpedienteCreado = (String) session.get("refExpedienteCreado");
        selTransicionInicio = (String) session.get("selTransicionInicio");
        nombreFormulario = (String) session.get("nombreFormulario");
        actionVolver = (String) session.get("actionVolverProcesa");
        // Stored into externoAuxiliar, not externo, so the inicio() call at the end uses it in
        // place of the request parameter.
        externoAuxiliar = (String) session.get("externoProcesaAltaAction");
        error = (String) session.get("error");
        mensajeError = (String) session.get("mensajeError");
        autenticacion = (String) session.get("autenticacion");

        variablesMapa = clienteProcesa.getFormulaHandler().getVariables();

        WebApplicationContext contexto = obtenerContexto();

        // Guardamos los interesados del formulario
        String respuestaGuardarInt = "";
        try {
            // Returns a status string, and only "errorAltaAbonado" is acted on. An exception
            // outside the "alta" flow is only printed and saving goes on.
            respuestaGuardarInt = ProcesamientoInteresadosFormularios.guardarInteresados(variablesMapa, refExpedienteCreado, externoAuxiliar);
            if ("errorAltaAbonado".equals(respuestaGuardarInt)) {
                errorAltaAbonado = "true";
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (externoAuxiliar != null && externoAuxiliar.equals("alta")) {
                // No podemos dejar en la base de datos el expediente que se ha creado en tramitacion
                ITramitacionService tramitacionService = (ITramitacionService) contexto.getBean("tramitacionService");
                tramitacionService.eliminarExpediente(refExpedienteCreado);
                // Only this failure sets the flag; after it every restore method returns "borrar"
                // until inicio() clears it.
                session.put("borrarExpediente", "true");
                return "borrar";
            }
        }

        // Se recupera de sesion el objeto que implementa los metodos y se guardan las variables

        Object claseHija = session.get("objetoImplementaMetodos");
        // When the session object is anything other than a ProcesamientoOtrosDatosAction, a new
        // ProcesamientoOtrosDatosAction is given the expediente reference and saves the variables
        // first; the session object's own guardaVariables then runs as well.
        if (claseHija.getClass() != null && !claseHija.getClass().equals(ProcesamientoOtrosDatosAction.class)) {
            ProcesamientoOtrosDatosAction procesamientoOtrosDatos = new ProcesamientoOtrosDatosAction();
            // 1º Asignamos la referencia del expediente
            procesamientoOtrosDatos.setRefExpedienteCreado(refExpedienteCreado);
            // 2º Usamos el metodo que almacena todo
            procesamientoOtrosDatos.guardaVariables(variablesMapa);
        }

        Class parametrosEst[] = new Class[] { Map.class };
        Method guardaVariable = null;
        try {
            // Resolved on the runtime class of the object inicio() stored as
            // objetoImplementaMetodos; the method must be public and take a Map. A reflective
            // failure in the "alta" flow deletes the expediente and returns "borrar" but, unlike
            // the interested-party failure, does not set the borrarExpediente flag; outside "alta"
            // the code goes on to rebuild the form with guardado unchanged.
            guardaVariable = claseHija.getClass().getMethod("guardaVariables", parametrosEst);
            guardaVariable.invoke(claseHija, variablesMapa);
            // Set only once the save has run, and kept as "true" by inicio() when the form is
            // rebuilt.
            guardado = "true";
        } catch (SecurityException e) {
            e.printStackTrace();
            if (externoAuxiliar != null && externoAuxiliar.equals("alta")) {
                // No podemos dejar en la base de datos el expediente que se ha creado en tramitacion
                ITramitacionService tramitacionService = (ITramitacionService) contexto.getBean("tramitacionService");
                tramitacionService.eliminarExpediente(refExpedienteCreado);
                return "borrar";
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            if (externoAuxiliar != null && externoAuxiliar.equals("alta")) {
                // No podemos dejar en la base de datos el expediente que se ha creado en tramitacion
                ITramitacionService tramitacionService = (ITramitacionService) contexto.getBean("tramitacionService");
                tramitacionService.eliminarExpediente(refExpedienteCreado);
                return "borrar";
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            if (externoAuxiliar != null && externoAuxiliar.equals("alta")) {
                // No podemos dejar en la base de datos el expediente que se ha creado en tramitacion
                ITramitacionService tramitacionService = (ITramitacionService) contexto.getBean("tramitacionService");
                tramitacionService.eliminarExpediente(refExpedienteCreado);
                return "borrar";
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            if (externoAuxiliar != null && externoAuxiliar.equals("alta")) {
                // No podemos dejar en la base de datos el expediente que se ha creado en tramitacion
                ITramitacionService tramitacionService = (ITramitacionService) contexto.getBean("tramitacionService");
                tramitacionService.eliminarExpediente(refExpedienteCreado);
                return "borrar";
            }
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            if (externoAuxiliar != null && externoAuxiliar.equals("alta")) {
                // No podemos dejar en la base de datos el expediente que se ha creado en tramitacion
                ITramitacionService tramitacionService = (ITramitacionService) contexto.getBean("tramitacionService");
                tramitacionService.eliminarExpediente(refExpedienteCreado);
                return "borrar";
            }
        }

        // The handler is written back before inicio() runs; inicio() replaces it with a new one
        // only when the form id is present in the request.
        session.put("clienteProcesa", clienteProcesa);

        // volvemos al formulario
        setRefExpedienteCreado(this.getRefExpedienteCreado());
        // Like the line above, this sets a field from its current value; inicio() reads both
        // values from the session again anyway.
        setSelTransicionInicio(selTransicionInicio);

        // inicio() takes idFormularioSeleccionado from the current request, so the form is rebuilt
        // only when that parameter is present; otherwise only the status values and the return
        // action are refreshed. The guardado and errorAltaAbonado values set above pass through
        // its "true"-or-null step.
        inicio();

        return "success";
    }

    /**
     * Spring's context for the current web application, used for every service lookup by bean
     * name.
     */
    public WebApplicationContext obtenerContexto() {
        return ContextLoader.getCurrentWebApplicationContext();
    }

    /**
     * Reads the handler from the session on every call and overwrites the field, so the view
     * always gets the session's copy.
     */
    public ProcesaClientHandler getClienteProcesa() {
        Map session = ActionContext.getContext().getSession();
        clienteProcesa = (ProcesaClientHandler) session.get("clienteProcesa");
        return clienteProcesa;
    }

    public void setClienteProcesa(ProcesaClientHandler clienteProcesa) {
        this.clienteProcesa = clienteProcesa;
    }

    public String getNumeroFormulario() {
        return numeroFormulario;
    }

    public void setNumeroFormulario(String numeroFormulario) {
        this.numeroFormulario = numeroFormulario;
    }

    public Map<String, String> getVariablesMapa() {
        return variablesMapa;
    }

    public void setVariablesMapa(Map<String, String> variablesMapa) {
        this.variablesMapa = variablesMapa;
    }

    public String getSelTipoExpediente() {
        return selTipoExpediente;
    }

    public void setSelTipoExpediente(String selTipoExpediente) {
        this.selTipoExpediente = selTipoExpediente;
    }

    public String getSelProcVersion() {
        return selProcVersion;
    }

    public void setSelProcVersion(String selProcVersion) {
        this.selProcVersion = selProcVersion;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public String getHora() {
        return hora;
    }

    public void setHora(String hora) {
        this.hora = hora;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getObservaciones() {
        return observaciones;
    }

    public void setObservaciones(String observaciones) {
        this.observaciones = observaciones;
    }

    public String getSelUnidadOrganica() {
        return selUnidadOrganica;
    }

    public void setSelUnidadOrganica(String selUnidadOrganica) {
        this.selUnidadOrganica = selUnidadOrganica;
    }

    public String getSelUnidadOrganicaQueEnvia() {
        return selUnidadOrganicaQueEnvia;
    }

    public void setSelUnidadOrganicaQueEnvia(String selUnidadOrganicaQueEnvia) {
        this.selUnidadOrganicaQueEnvia = selUnidadOrganicaQueEnvia;
    }

    public String getSelTransicionInicio() {
        return selTransicionInicio;
    }

    public void setSelTransicionInicio(String selTransicionInicio) {
        this.selTransicionInicio = selTransicionInicio;
    }

    public String getIdFormularioSeleccionado() {
        return idFormularioSeleccionado;
    }

    public void setIdFormularioSeleccionado(String idFormularioSeleccionado) {
        this.idFormularioSeleccionado = idFormularioSeleccionado;
    }

    public String getRefExpedienteCreado() {
        return this.refExpedienteCreado;
    }

    public void setRefExpedienteCreado(String refExpedienteCreado) {
        this.refExpedienteCreado = refExpedienteCreado;
    }

    /**
     * Adds the expediente types of the logged-in user's system to the field map and returns it. A
     * BusinessException is printed and whatever was gathered so far is returned; a null list sets
     * an error message instead.
     */
    public Map<String, String> getTiposExpediente() {

        try {
            Map session = ActionContext.getContext().getSession();
            UsuarioWeb userWeb = (UsuarioWeb) session.get("usuario_en_sesion");

            WebApplicationContext contexto = obtenerContexto();
            ITramitacionService tramitacionService = (ITramitacionService) contexto.getBean("tramitacionService");

            // Configuramos el servicio de tramitacion
            configurarServicio(userWeb, tramitacionService);

            // The system is found by the code of the session user's system, after the service has
            // been configured for that user.
            ISistema sistema = tramitacionService.obtenerSistemaPorCodigo((userWeb.getSistema().getCodigo()));

            List<ITipoExpediente> listaTiposExpediente = tramitacionService.obtenerTiposExpediente(sistema);

            if (listaTiposExpediente != null) {

                for (Iterator iter = listaTiposExpediente.iterator(); iter.hasNext();) {
                    ITipoExpediente tipoExp = (ITipoExpediente) iter.next();

                    // Keyed by reference, so calling the getter again adds no duplicate entries;
                    // nothing is removed, though, so earlier entries remain.
                    tiposExpediente.put(tipoExp.getRefTipoExpediente(), tipoExp.getDescripcion());
                }
            } else {
                setMensajeError("No se han podido obtener tipos de expediente");
            }

        } catch (BusinessException e) {

            e.printStackTrace();
        }

        return tiposExpediente;
    }

    public void setTiposExpediente(Map te) {
        tiposExpediente = te;
    }

    /**
     * Fills procVersion with the procedures for the bound selTipoExpediente within the user's
     * system; a BusinessException is printed and the map gathered so far is returned.
     */
    public Map getProcVersion() {
        try {

            Map session = ActionContext.getContext().getSession();
            UsuarioWeb userWeb = (UsuarioWeb) session.get("usuario_en_sesion");

            WebApplicationContext contexto = obtenerContexto();
            ITramitacionService tramitacionService = (ITramitacionService) contexto.getBean("tramitacionService");
            IGestionProcedimientoService gestionProcedimientoService = (IGestionProcedimientoService) contexto
                    .getBean("gestionProcedimientoService");

            // Configuramos el servicio de tramitacion
            configurarServicio(userWeb, tramitacionService);

            ISistema sistema = tramitacionService.obtenerSistemaPorCodigo((userWeb.getSistema().getCodigo()));

            // Obtenemos los procedimientos por tipo expediente
            List<IProcedimiento> listaProcedimientos = gestionProcedimientoService.obtenerProcedimientosPorTipoExpediente(selTipoExpediente, sistema);


            for (IProcedimiento proc : listaProcedimientos) {
                // Unavailable procedures stay selectable but are labelled: a procedure described
                // as "Licencia" with disponible "N" is shown as "Licencia - NO VIGENTE".
                if ("N".equals(proc.getDisponible())) {
                    procVersion.put(proc.getRefProcedimiento(), proc.getDescripcion() + " - NO VIGENTE");
                } else {
                    procVersion.put(proc.getRefProcedimiento(), proc.getDescripcion());
                }
            }

        } catch (BusinessException e) {
            e.printStackTrace();
        }

        return procVersion;
    }

    public void setProcVersion(Map procVersion) {
        this.procVersion = procVersion;
    }

    /**
     * Builds the unit options from the session rather than from a service call.
     */
    public Map getListaUnidadesOrganica() {

        Map session = ActionContext.getContext().getSession();
        UsuarioWeb userWeb = (UsuarioWeb) session.get("usuario_en_sesion");

        WebApplicationContext contexto = obtenerContexto();
        ITramitacionService tramitacionService = (ITramitacionService) contexto.getBean("tramitacionService");

        // Configuramos el servicio de tramitacion
        configurarServicio(userWeb, tramitacionService);

        // The options come from the unidades_organizativas list in the session, which must be
        // present, not from the service configured above.
        List<TrOrganismo> listaUdadOrg = (List<TrOrganismo>) session.get("unidades_organizativas");

        for (TrOrganismo unidad : listaUdadOrg) {
            // Keyed by organism reference with its name as the label; the map is filled in place,
            // so repeated calls overwrite the same keys.
            listaUnidadesOrganica.put(unidad.getREFORGANISMO(), unidad.getNOMBRE());
        }
        return listaUnidadesOrganica;
    }

    public void setListaUnidadesOrganica(Map listaUnidadesOrganica) {
        this.listaUnidadesOrganica = listaUnidadesOrganica;
    }

    /**
     * Same source and keys as getListaUnidadesOrganica(), kept in a separate map for the
     * sending-unit dropdown.
     */
    public Map getListaUnidadesOrganicaQueEnvian() {

        Map session = ActionContext.getContext().getSession();
        UsuarioWeb userWeb = (UsuarioWeb) session.get("usuario_en_sesion");

        WebApplicationContext contexto = obtenerContexto();
        ITramitacionService tramitacionService = (ITramitacionService) contexto.getBean("tramitacionService");

        // Configuramos el servicio de tramitacion
        configurarServicio(userWeb, tramitacionService);

        List<TrOrganismo> listaUdadOrg = (List<TrOrganismo>) session.get("unidades_organizativas");

        for (TrOrganismo unidad : listaUdadOrg) {
            listaUnidadesOrganicaQueEnvian.put(unidad.getREFORGANISMO(), unidad.getNOMBRE());
        }

        return listaUnidadesOrganicaQueEnvian;
    }

    public void setListaUnidadesOrganicaQueEnvian(Map listaUnidadesOrganicaQueEnvian) {
        this.listaUnidadesOrganicaQueEnvian = listaUnidadesOrganicaQueEnvian;
    }

    /**
     * Lists the initial transitions allowed for the procedure of the expediente being filled in; a
     * BusinessException is printed and an empty or partial map returned.
     */
    public Map getListaTransicionesIniciales() {

        listaTransicionesIniciales = new LinkedHashMap();

        try {
            WebApplicationContext contexto = obtenerContexto();
            ITramitacionService tramitacionService = (ITramitacionService) contexto.getBean("tramitacionService");

            IConsultaExpedienteService consultaExpedienteService = (IConsultaExpedienteService) contexto
                    .getBean("consultaExpedienteService");

            // The lookup has to return at least one expediente for refExpedienteCreado; the first
            // result's procedure decides which transitions are offered.
            List<IExpediente> expedientesCreado = consultaExpedienteService.obtenerExpedientes(this.getRefExpedienteCreado(), null, null);
            String procSeleccionado = expedientesCreado.get(0).getRefProcedimiento();

            // Transitions are keyed by reference with their description as the label, in the order
            // the service returns them.
            List<ITransicion> listaTr = tramitacionService.obtenerTransicionesInicialesPermitidas(procSeleccionado);

            for (Iterator iter = listaTr.iterator(); iter.hasNext();) {
                ITransicion t = (ITransicion) iter.next();
                listaTransicionesIniciales.put(t.getRefTransicion(), t.getDescripcion());
            }

        } catch (BusinessException e) {
            e.printStackTrace();
        }

        return listaTransicionesIniciales;
    }

    public void setListaTransicionesIniciales(Map listaTransicionesIniciales) {
        this.listaTransicionesIniciales = listaTransicionesIniciales;
    }

    public List<IDatosExpedientePT> getListaFormularios() {
        return listaFormularios;
    }

    public void setListaFormularios(List<IDatosExpedientePT> listaFormularios) {
        this.listaFormularios = listaFormularios;
    }

    public String getGuardado() {
        return guardado;
    }

    public void setGuardado(String guardado) {
        this.guardado = guardado;
    }

    public String getErrorAltaAbonado() {
        return errorAltaAbonado;
    }

    public void setErrorAltaAbonado(String errorAltaAbonado) {
        this.errorAltaAbonado = errorAltaAbonado;
    }

    public String getNombreFormulario() {
        return nombreFormulario;
    }

    public void setNombreFormulario(String nombreFormulario) {
        this.nombreFormulario = nombreFormulario;
    }

    public String getDetalleFormulario() {
        return detalleFormulario;
    }

    public void setDetalleFormulario(String detalleFormulario) {
        this.detalleFormulario = detalleFormulario;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getExterno() {
        return externo;
    }

    public void setExterno(String externo) {
        this.externo = externo;
    }

    public String getActionVolver() {
        return actionVolver;
    }

    public void setActionVolver(String actionVolver) {
        this.actionVolver = actionVolver;
    }

    public String getExternoAuxiliar() {
        return externoAuxiliar;
    }

    public void setExternoAuxiliar(String externoAuxiliar) {
        this.externoAuxiliar = externoAuxiliar;
    }

    public String getAutenticacion() {
        return autenticacion;
    }

    public void setAutenticacion(String autenticacion) {
        this.autenticacion = autenticacion;
    }

}
