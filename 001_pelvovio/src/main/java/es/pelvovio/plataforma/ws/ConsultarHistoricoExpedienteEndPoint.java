/*
 * Answers a request for an expediente's history: it looks up exactly one expediente by reference,
 * lists its evolution through phases, and for each phase reports the documents whose type is
 * flagged "S" and the tasks of type "M" or "O" whose single permitted task is flagged "S".
 * configurarAPIServicios must run first, so that every service gets the current service id. Every
 * exit after that point calls cerrarApiTramitador. documentacionService and tareaService come only
 * through their setters, and they must be set before the first request, because
 * configurarAPIServicios calls them.
 */
package es.pelvovio.plataforma.ws;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.service.documentacion.IDocumentacionService;
import es.pelvovio.plataforma.service.documentacion.IDocumento;
import es.pelvovio.plataforma.service.expediente.IConsultaExpedienteService;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.tareas.ITarea;
import es.pelvovio.plataforma.service.tareas.ITareaService;
import es.pelvovio.plataforma.service.tramitacion.IEvolucion;
import es.pelvovio.plataforma.service.tramitacion.ITipoDocumento;
import es.pelvovio.plataforma.service.tramitacion.ITramitacionService;
import es.pelvovio.plataforma.ws.dto.ConsultarHistoricoRequest;
import es.pelvovio.plataforma.ws.dto.ConsultarHistoricoResponse;
import es.pelvovio.plataforma.ws.dto.InfoDocumentosHistorico;
import es.pelvovio.plataforma.ws.dto.InfoFasesHistorico;
import es.pelvovio.plataforma.ws.dto.InfoTareasHistorico;

import java.util.List;

import org.springframework.oxm.Marshaller;

public class ConsultarHistoricoExpedienteEndPoint extends BaseEndPoint {

    /**
     *  Servicio de tramitacion.
     */
    private final ITramitacionService tramitacionService;

    /**
     *  Servicio de consulta de expediente.
     */
    private final IConsultaExpedienteService consultaService;

    /**
     *  Servicio de documentacion.
     */
    private IDocumentacionService documentacionService;

    /**
     *  Servicio de tareas.
     */
    private ITareaService tareaService;

    /**
     *
     * @param tramitacionService Parametro para inyectar el servicio de tramitacion.
     * @param consultaService Parametro para inyectar el servicio de consulta
     * @param marshaller Parametro para inyectar el marshaller para el WS.
     */
    public ConsultarHistoricoExpedienteEndPoint(ITramitacionService tramitacionService,
            final IConsultaExpedienteService consultaService, final Marshaller marshaller) {
        super(marshaller);
        this.tramitacionService = tramitacionService;
        this.consultaService = consultaService;
    }

    /**
     * Configuramos los servicios que usa el tramitador.
     */
    private String configurarAPIServicios() {

        // "0" is the success value that invokeInternal compares against; any other value ends the
        // request before the expediente lookup.
        String codigoError = "0";

        try {
            // If the id can't be computed, the error code becomes "-1". The five services below
            // still receive whatever getIDServicio returns.
            calculoIDServicio();
        } catch (BusinessException e) {
            codigoError = "-1";
        }

        tramitacionService.setIDServicio(getIDServicio());
        consultaService.setIDServicio(getIDServicio());
        gestionUsuarioService.setIDServicio(getIDServicio());
        documentacionService.setIDServicio(getIDServicio());
        tareaService.setIDServicio(getIDServicio());
        return codigoError;
    }

    /**
     * Invocamos el metodo para recuperar el historial de un expediente.
     */
    @Override
    protected Object invokeInternal(Object obj) {
        ConsultarHistoricoRequest peticion = (ConsultarHistoricoRequest) obj;
        ConsultarHistoricoResponse response = new ConsultarHistoricoResponse();

        //Configuracion de servicios
        if (!"0".equals(configurarAPIServicios())) {
            // This is the only error exit that returns without calling cerrarApiTramitador.
            response.setInfError(componerErrorWS("mens_error_obteniendo_api_ws",
                    "cod_AEI_error_numero_expediente_vacio_nulo", false));
            return response;
        }

        String refExp = peticion.getRefExpediente();
        IExpediente expediente = null;
        List< IExpediente> listaExp = null;

        //Comprobamos el número de expedientes con la referencia y cogemos el único
        try {
            // The reference is the only criterion given. A lookup failure and a result that isn't
            // exactly one match both produce the same expediente error.
            listaExp = consultaService.obtenerExpedientes(refExp, null, null);
        } catch (BusinessException ex) {
            response.setInfError(componerErrorWS("mens_CHE_error_obteniendo_expediente", "cod_CHE_error_obteniendo_expediente", false));
            cerrarApiTramitador();
            return response;
        }
        // Only a single match is taken. Otherwise an error is returned.
        if (listaExp != null && listaExp.size() == 1) {
            expediente = listaExp.get(0);
        } else {
            response.setInfError(componerErrorWS("mens_CHE_error_obteniendo_expediente", "cod_CHE_error_obteniendo_expediente", false));
            cerrarApiTramitador();
            return response;
        }

        List<IEvolucion> listaEvolucion = null;

        try {
            // From here on, error responses carry the exception's own message with the third
            // argument true. The fixed message keys above are passed with false.
            listaEvolucion = tramitacionService.listarEvolucion(expediente, null);
        } catch (BusinessException ex) {
            response.setInfError(componerErrorWS(ex.getMessage(), "cod_CHE_error_obteniendo_lista_evolucion", true));
            cerrarApiTramitador();
            return response;
        } catch (ArchitectureException e) {
            response.setInfError(componerErrorWS(e.getMessage(), "cod_CHE_error_obteniendo_lista_evolucion", true));
            cerrarApiTramitador();
            return response;
        }

        //for para recoger las fases.
        for (IEvolucion e : listaEvolucion) {
            InfoFasesHistorico fase = new InfoFasesHistorico();
            fase.setNombre(e.getFase().getNombre());
            fase.setFechaEntrada(e.getFechaEntrada().toString());

            List<IDocumento> documentos = null;
            List<ITarea> tareas = null;

            // Documents and tasks are fetched together, so a failure in either one ends the
            // request. Phases already added to the response stay in it.
            try {
                documentos = e.getFase().getDocumentos();
                tareas = e.getFase().getTareas();
            } catch (BusinessException ex) {
                response.setInfError(componerErrorWS(ex.getMessage(), "cod_CHE_error_obteniendo_docs_tareas_fase", true));
                cerrarApiTramitador();
                return response;
            }

            //for para recoger los documentos de cada fase.
            for (IDocumento d : documentos) {
                ITipoDocumento tipoDoc = null;
                try {
                    // Each document needs its own lookup to read the type's informar flag. For
                    // example, three documents whose types are flagged "S", "N" and "S" produce
                    // two InfoDocumentosHistorico entries.
                    tipoDoc = documentacionService.obtenerTipoDocumento(d.getTipoDocumento().getRefTipoDoc());
                } catch (BusinessException ex) {
                    response.setInfError(componerErrorWS(ex.getMessage(), "cod_CHE_error_obteniendo_tipo_documento", true));
                    cerrarApiTramitador();
                    return response;
                }
                String informar = tipoDoc.getInformar();
                if ("S".equals(informar)) {
                    InfoDocumentosHistorico doc = new InfoDocumentosHistorico();
                    doc.setRefDocumento(d.getRefDocumento());
                    doc.setFechaCreacion(d.getFechaCreacion().toString());
                    try {
                        // A null name is replaced by an empty string, so every reported document
                        // carries a name.
                        if (d.getNombre() != null) {
                            doc.setNombre(d.getNombre());
                        } else {
                            doc.setNombre("");
                        }

                    } catch (BusinessException ex) {
                        response.setInfError(componerErrorWS(ex.getMessage(), "cod_CHE_error_seteando_nombre_documento", true));
                        cerrarApiTramitador();
                        return response;
                    }
                    doc.setTipo(d.getTipoDocumento().getDescripcion());
                    doc.setEntradaSalida(d.getEntradaSalida());
                    doc.setUsuario(d.getUsuario());
                    fase.getInfoDocumentosHistorico().add(doc);
                }
            }

            //for para recoger las tareas de cada fase.
            for (ITarea t : tareas) {
                // Tasks of any other type are skipped before any service call is made for them.
                if (!t.getTipo().equals("M") && !t.getTipo().equals("O")) {
                    continue;
                }
                InfoTareasHistorico tar = new InfoTareasHistorico();
                List<ITarea> tareaPer = null;
                try {
                    // The task is reported only when exactly one permitted task comes back and its
                    // informar flag is "S". Zero or several results drop the task without an
                    // error.
                    tareaPer = tareaService.obtenerTareasPermitidas(expediente, t.getRefTarea(), true);
                } catch (BusinessException ex) {
                    response.setInfError(componerErrorWS(ex.getMessage(), "cod_CHE_error_obteniendo_tarea_permitidad_expediente", true));
                    cerrarApiTramitador();
                    return response;
                } catch (ArchitectureException ex) {
                    response.setInfError(componerErrorWS(ex.getMessage(), "cod_CHE_error_obteniendo_tarea_permitidad_expediente", true));
                    cerrarApiTramitador();
                    return response;
                }
                if (tareaPer != null && tareaPer.size() == 1) {
                    String informar = tareaPer.get(0).getInformar();
                    if ("S".equals(informar)) {
                        if (t != null) {
                            // The final date is optional. When it is null, the DTO field is left
                            // unset.
                            if (t.getFechaFinal() != null) {
                                tar.setFechaFinal(t.getFechaFinal().toString());
                            }
                            tar.setNombre(t.getNombre());
                            try {
                                // The parts are joined with single spaces. For example, nombre
                                // "A", apellido1 "B" and apellido2 "C" give "A B C". A null
                                // apellido2 is left out; any other null part appears as "null".
                                tar.setUsuario(t.getUsuario().getNombre() + " " + t.getUsuario().getApellido1()
                                        + (t.getUsuario().getApellido2() != null ? " " + t.getUsuario().getApellido2() : ""));
                            } catch (BusinessException ex) {
                                response.setInfError(componerErrorWS(ex.getMessage(), "cod_CHE_error_seteando_usuario", true));
                                cerrarApiTramitador();
                                return response;
                            }
                            // The task is appended only after all of the checks above have passed.
                            fase.getInfoTareasHistorico().add(tar);
                        }
                    }
                }
            }
            response.getInfoFasesHistorico().add(fase);
            // The success code is set again after each phase. A failure in a later phase replaces
            // it with that phase's error. With an empty evolution list, the loop never runs, so
            // the response has no phases and no infError.
            response.setInfError(componerErrorWS("mens_exito", "cod_exito", false));
        }
        // This is reached only when every phase was processed without an exception.
        cerrarApiTramitador();
        return response;
    }

    public IDocumentacionService getDocumentacionService() {
        return documentacionService;
    }

    public void setDocumentacionService(IDocumentacionService documentacionService) {
        this.documentacionService = documentacionService;
    }

    public ITareaService getTareaService() {
        return tareaService;
    }

    public void setTareaService(ITareaService tareaService) {
        this.tareaService = tareaService;
    }
}
