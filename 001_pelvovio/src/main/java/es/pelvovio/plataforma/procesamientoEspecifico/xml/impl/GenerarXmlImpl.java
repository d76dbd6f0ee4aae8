/*
 * Builds, as a tab-indented string, an XML document with a `datos-vea` root that describes one
 * submission (`entrega`) of an expediente: tramitador data, expediente numbers, registry entry and
 * date, delivery mode, presenter NIF and, on an initial submission, the forms fragment and the
 * attached documents. `obtenerXmlProcesamiento` first pulls two Spring beans from the current web
 * application context into instance fields, then calls `generarXML`, which writes the declaration
 * and root and hands off to `incluirContenidoRaiz`. That method derives the registry number and
 * date from the documents before appending each element in a fixed order through small helpers
 * that all write into one shared `StringBuilder`. Each stage catches failures and rethrows them
 * with a Spanish message prefix plus the cause's message, so a deep error carries every enclosing
 * prefix.
 */
package es.pelvovio.plataforma.procesamientoEspecifico.xml.impl;

import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.procesamientoEspecifico.xml.IGenerarXml;
import es.pelvovio.plataforma.service.documentacion.IDocumento;
import es.pelvovio.plataforma.service.documentacion.registroTelematico.IRegistroDocumento;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.expediente.ITipoExpediente;
import es.pelvovio.plataforma.service.fase.IFaseActual;
import es.pelvovio.plataforma.service.procedimientos.IGestionProcedimientoService;
import es.pelvovio.plataforma.service.tramitacion.ITramitacionService;
import es.pelvovio.plataforma.service.tramitacion.ITransicion;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.visibilidad.procedimiento.IProcedimiento;
import es.pelvovio.plataforma.web.UsuarioWeb;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.WebApplicationContext;

import trewa.bd.trapi.trapiui.TrAPIUI;
import trewa.bd.trapi.trapiui.tpo.TrDocumentoExpediente;
import trewa.bd.trapi.trapiui.tpo.TrExpediente;
import trewa.bd.trapi.trapiui.tpo.TrFaseActualExpediente;
import trewa.bd.trapi.trapiui.tpo.TrTipoExpediente;

public class GenerarXmlImpl implements IGenerarXml {

    /**
     * Assigned on every call to `obtenerXmlProcesamiento` and read later by `abrirEntrega`, so the
     * private builders only work after that public method has set it.
     */
    private ITramitacionService tramitaService;
    /**
     * Assigned alongside `tramitaService` and read only by `incluirTipoExpediente` to resolve the
     * expediente type.
     */
    private IGestionProcedimientoService procedimientoService;

    /**
     * One static formatter shared by all instances; `SimpleDateFormat` keeps mutable state while
     * formatting, which is why its single use locks on this object.
     */
    private static final SimpleDateFormat sdf2 = new SimpleDateFormat(
            "dd/MM/yyyy");

    /**
     * Returns a builder that holds the generated XML, or an empty builder if the generated text is
     * blank; every failure reaches the caller as a plain `Exception` whose message describes the
     * failing stage.
     */
    @Override
    public final StringBuilder obtenerXmlProcesamiento(UsuarioWeb userWeb,
            ISistema sistema, IExpediente expediente,
            IFaseActual faseActual, List<IDocumento> listaDocumentos,
            boolean esInicio, TrAPIUI apiUI, String xmlOtros) throws Exception {
        StringBuilder resultado = new StringBuilder();

        String xml = "";
        try {
            // `getCurrentWebApplicationContext` returns null when no web context is bound to the
            // current class loader; the following `getBean` call then fails and is reported
            // through the service-lookup message.
            WebApplicationContext cont = ContextLoader
                    .getCurrentWebApplicationContext();
            tramitaService = (ITramitacionService) cont
                    .getBean("tramitacionService");
            procedimientoService = (IGestionProcedimientoService) cont
                    .getBean("gestionProcedimientoService");
        } catch (Exception e) {
            throw new Exception(
                    "Se ha producido un error al recuperar los servicios de negocio (tramitaService,"
                            + "procedimientoService) para la obtención de los datos del xml. " + "Msg: "
                            + e.getMessage(), e);
        }

        try {

            // Errors from `generarXML` arrive already wrapped, so this adds a third prefix on top
            // of the inner ones.
            xml = generarXML(userWeb, sistema, expediente,
                    faseActual, listaDocumentos, esInicio, apiUI, xmlOtros);

        } catch (Exception e) {
            throw new Exception(
                    "Se ha producido un error al obtener el xml del procesamiento. "
                            + "Msg: " + e.getMessage(), e);
        }
        if (StringUtils.isNotBlank(xml)) {
            resultado.append(xml);
        }

        return resultado;
    }

    private final void abrirDatosTramitador(StringBuilder xml) {
        tabulado(2, xml);
        xml.append("<datos-tramitador>");
    }

    /**
     * Writes the opening `entrega` tag; `id-fase-trewa` is added only for non-initial submissions,
     * while the `transicion` attribute is always looked up, so `faseActual` must be valid even
     * when `esInicio` is true.
     */
    private final void abrirEntrega(IFaseActual faseActual,
            StringBuilder xml, boolean esInicio, TrAPIUI apiUI)
            throws Exception {
        tabulado(1, xml);
        xml.append("<entrega");
        if (!esInicio) {
            xml.append(" id-fase-trewa=\"");
            xml.append(faseActual.getFase().getNombre());
            xml.append("\"");
        }
        try {
            // Se obtiene la transicion
            String refTransicion = ((TrFaseActualExpediente) faseActual
                    .getInstanciaEnMotorTramitacion())
                    .getREFTRANSICION().toString();
            List<ITransicion> listaTran = tramitaService
                    .obtenerTransicion(apiUI, refTransicion);
            xml.append(" transicion=\"");
            // Uses only the first transition returned; an empty list throws
            // `IndexOutOfBoundsException`, and the closing `>` is then never written.
            xml.append(listaTran.get(0).getEtiqueta());
            xml.append("\"");
            xml.append(">");
        } catch (Exception e) {
            throw new Exception(
                    "Se ha producido un error al obtener los datos de la transición. "
                            + "Msg: " + e.getMessage(), e);
        }
    }

    /**
     * The leading newline separates the XML declaration from the root tag, because the declaration
     * is appended without one.
     */
    private final void abrirRaiz(StringBuilder xml) {
        saltoLinea(xml);
        xml.append("<datos-vea>");
        saltoLinea(xml);

    }

    private final void cerrarDatosTramitador(StringBuilder xml) {
        tabulado(2, xml);
        xml.append("</datos-tramitador>");
    }

    private final void cerrarEntrega(StringBuilder xml) {
        tabulado(1, xml);
        xml.append("</entrega>");
        saltoLinea(xml);
    }

    private final void cerrarRaiz(StringBuilder xml) {
        xml.append("</datos-vea>");
    }

    /**
     * Declaration, root and content are built in this order; if the content fails, the partially
     * built text is discarded and only the wrapped exception escapes.
     */
    private final String generarXML(UsuarioWeb userWeb, ISistema sistema,
            IExpediente expediente, IFaseActual faseActual, List<IDocumento> listaDocumentos,
            boolean esInicio, TrAPIUI apiUI, String xmlOtros) throws Exception {
        StringBuilder xml = new StringBuilder();

        xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

        abrirRaiz(xml);
        try {
            incluirContenidoRaiz(xml, userWeb, sistema, esInicio,
                    expediente, faseActual, listaDocumentos, apiUI, xmlOtros);
        } catch (Exception e) {
            throw new Exception(
                    "Se ha producido un error al generar el xml que espera el servicio web. "
                            + "Msg: " + e.getMessage(), e);
        }

        cerrarRaiz(xml);

        return xml.toString();
    }

    /**
     * Always emits the element, leaving it empty when no registry number was found, so the
     * receiving service sees a fixed set of tags.
     */
    private final void incluirAsientoAries(String numeroRegistro,
            StringBuilder xml) {
        tabulado(2, xml);
        xml.append("<asiento-aries>");
        if (StringUtils.isNotBlank(numeroRegistro)) {
            xml.append(numeroRegistro);
        }
        xml.append("</asiento-aries>");
    }

    /**
     * Registry data and the document map are gathered before any `entrega` markup is written, so a
     * failure in that phase adds nothing to `xml` beyond the root tag.
     */
    private final void incluirContenidoRaiz(StringBuilder xml, UsuarioWeb userWeb,
            ISistema sistema, boolean esInicio, IExpediente expediente, IFaseActual faseActual,
            List<IDocumento> listaDocumentos, TrAPIUI apiUI, String xmlOtros) throws Exception {
        Map<String, TrDocumentoExpediente> mapaDocExpTrewa = new HashMap<String, TrDocumentoExpediente>();
        IProcedimiento procedimiento = null;
        String numeroRegistro;
        String fechaRegistro;
        try {
            procedimiento = faseActual.getProcedimiento(apiUI);
            numeroRegistro = null;
            fechaRegistro = null;

        } catch (Exception e) {
            throw new Exception(
                    "Se ha producido un error al recuperar el procedimiento del expediente. "
                            + "Msg: " + e.getMessage(), e);
        }
        try {
            // Starts from the current time and keeps the earliest registry date strictly before
            // it, together with its number. For example, with documents registered on 10/03
            // (number A) and 05/03 (number B) and the current date 20/03, the result is 05/03 and
            // B. On a tie the first document wins, because `before` is strict.
            Timestamp fechaTemp = new Timestamp(new Date().getTime());
            String numeroReg = "";
            for (IDocumento doc : listaDocumentos) {
                // `getRegistroDocumento` must return an object; a null result fails on the next
                // date check and is reported as a registry-data error.
                IRegistroDocumento registroDocumento = (doc.getRegistroDocumento(apiUI));
                // Keyed by document reference, so documents that share a reference leave only the
                // last motor instance in the map.
                mapaDocExpTrewa.put(doc.getRefDocumento(),
                        (TrDocumentoExpediente) doc.getInstanciaEnMotorTramitacion());
                if (registroDocumento.getFechaRegistro() != null && registroDocumento.getFechaRegistro().before(fechaTemp)) {
                    fechaTemp = registroDocumento.getFechaRegistro();
                    numeroReg = registroDocumento.getNumeroRegistro();

                }

            }
            // `fechaTemp` is never null at this point, so the check comes down to a non-empty
            // number. If no document has a date before now, both `numeroRegistro` and
            // `fechaRegistro` stay null and their elements are written empty.
            if (numeroReg != null && fechaTemp != null
                    && !"".equals(numeroReg)) {
                numeroRegistro = numeroReg;
                // Locks the shared static formatter so that concurrent calls do not interleave its
                // internal calendar state.
                synchronized (sdf2) {
                    fechaRegistro = sdf2.format(fechaTemp);
                }
            }

        } catch (Exception e) {
            throw new Exception(
                    "Se ha producido un error al obtener los datos de registro del expediente. "
                            + "Msg: " + e.getMessage(), e);
        }

        // Entrega
        abrirEntrega(faseActual, xml, esInicio, apiUI);
        saltoLinea(xml);
        try {
            // Datos del Tramitador
            incluirDatosTramitador(xml, sistema, expediente, userWeb, faseActual,
                    procedimiento, apiUI);
        } catch (Exception e) {
            throw new Exception(
                    "Se ha producido un error al incluir los datos del tramitador. "
                            + "Msg: " + e.getMessage(), e);
        }
        saltoLinea(xml);
        // Numero expediente
        incluirNumExp((TrExpediente) expediente.getInstanciaEnMotorTramitacion(),
                xml);

        saltoLinea(xml);
        // Asiento aries
        incluirAsientoAries(numeroRegistro, xml);

        saltoLinea(xml);

        // fecha
        incluirFecha(fechaRegistro, xml);

        saltoLinea(xml);
        // Modo entrega
        incluirModoEntrega(xml);
        saltoLinea(xml);

        // NIF presentador
        incluirNifPresentador(userWeb, xml);

        saltoLinea(xml);
        // Formularios
        if (esInicio) {
            procesarFormularios(xml, xmlOtros);
            saltoLinea(xml);
            // With no documents the whole `documentos-adjuntos` block is left out rather than
            // written empty.
            if (listaDocumentos.size() > 0) {
                // Se procesan los documentos adjuntos
                procesarDocAdjuntos(xml, mapaDocExpTrewa);
            }
        }

        // Cerrar Entrega
        cerrarEntrega(xml);

    }

    /**
     * Depth 3 places this element inside `datos-tramitador`; a null abbreviation is appended as
     * the text `null`.
     */
    private final void incluirDatosProcedimiento(StringBuilder xml,
            IProcedimiento procedimiento) {
        tabulado(3, xml);
        xml.append("<procedimiento>");
        xml.append(procedimiento.getAbreviatura());
        xml.append("</procedimiento>");
    }

    private final void incluirDatosSistema(StringBuilder xml,
            ISistema sistema) {
        tabulado(3, xml);

        xml.append("<sistema>");
        xml.append(sistema.getCodigo());
        xml.append("</sistema>");
    }

    /**
     * Writes the five tramitador children in a fixed order (JNDI, system, procedure, organic unit,
     * expediente type) and wraps any failure in a `BusinessException`.
     */
    private final void incluirDatosTramitador(StringBuilder xml,
            ISistema sistema, IExpediente expediente, UsuarioWeb userWeb,
            IFaseActual faseActual, IProcedimiento procedimiento,
            TrAPIUI apiUI) throws BusinessException {
        try {
            // Datos del Tramitador
            abrirDatosTramitador(xml);
            saltoLinea(xml);
            // JNDI
            incluirJNDI(xml, sistema);
            saltoLinea(xml);
            // Sistema
            incluirDatosSistema(xml, sistema);
            saltoLinea(xml);
            // Procedimiento
            incluirDatosProcedimiento(xml, procedimiento);
            saltoLinea(xml);
            // Uni-Organica
            incluirDatosUniOrg(xml, expediente);
            saltoLinea(xml);
            // Tipo de Expediente
            incluirTipoExpediente(xml, sistema, procedimiento,
                    apiUI);
            saltoLinea(xml);
            // Cerrar Datos tramitador
            cerrarDatosTramitador(xml);
        } catch (Exception e) {
            throw new BusinessException(
                    "Se ha producido un error al obtener los datos del tramitador. Msg: "
                            + e.getMessage(), e);
        }
    }

    /**
     * Requires the expediente to have an organic unit; a missing unit throws and is reported as a
     * tramitador-data error.
     */
    private final void incluirDatosUniOrg(StringBuilder xml,
            IExpediente expediente) {
        tabulado(3, xml);
        xml.append("<unidad-organica>");
        xml.append(expediente.getUnidadOrganica().getCodigoOrganismo());
        xml.append("</unidad-organica>");
    }

    /**
     * Receives the date already formatted as dd/MM/yyyy, or null, in which case the element stays
     * empty.
     */
    private final void incluirFecha(String fechaRegistro, StringBuilder xml) {
        tabulado(2, xml);
        xml.append("<fecha>");

        if (StringUtils.isNotBlank(fechaRegistro)) {
            xml.append(fechaRegistro);
        }

        xml.append("</fecha>");
    }

    private final void incluirJNDI(StringBuilder xml, ISistema sistema) {
        tabulado(3, xml);
        xml.append("<JNDI>");
        xml.append(sistema.getJndiTrewa());
        xml.append("</JNDI>");
    }

    /**
     * The delivery mode is a fixed literal and does not depend on any input.
     */
    private final void incluirModoEntrega(StringBuilder xml) {
        tabulado(2, xml);
        xml.append("<modoEntrega>");
        xml.append("EN PAPEL");
        xml.append("</modoEntrega>");
    }

    /**
     * The NIF is the identifier of the web session's user, so `userWeb` and its user must not be
     * null.
     */
    private final void incluirNifPresentador(UsuarioWeb userWeb,
            StringBuilder xml) {
        tabulado(2, xml);
        xml.append("<nif-presentador>");
        xml.append(userWeb.getUsuario().getIdentificador());
        xml.append("</nif-presentador>");

    }

    /**
     * Writes two numbers: the motor reference and the ENI identifier, falling back to `NUMEXP`
     * when the ENI identifier is blank.
     */
    private final void incluirNumExp(TrExpediente trExp, StringBuilder xml) {
        if (trExp != null) {
            tabulado(2, xml);
            xml.append("<numero-expediente>");
            xml.append(trExp.getREFEXP().toString());
            xml.append("</numero-expediente>");

            saltoLinea(xml);
            tabulado(2, xml);
            xml.append("<numero-expEni>");
            if (StringUtils.isNotBlank(trExp.getIDENTIFICADORENI())) {
                xml.append(trExp.getIDENTIFICADORENI());
            } else {
                xml.append(trExp.getNUMEXP());
            }
            xml.append("</numero-expEni>");
        }
    }

    /**
     * Asks the procedure service for the type by procedure reference and writes the abbreviation
     * of its motor instance, which must be a `TrTipoExpediente`.
     */
    private final void incluirTipoExpediente(StringBuilder xml, ISistema sistema,
            IProcedimiento procedimiento, TrAPIUI apiUI)
            throws BusinessException {
        try {
            ITipoExpediente tipo = procedimientoService
                    .obtenerTipoExpediente(sistema,
                            procedimiento.getRefProcedimiento(), apiUI);
            tabulado(3, xml);
            xml.append("<tipo-expediente>");
            xml.append(((TrTipoExpediente) tipo.getInstanciaEnMotorTramitacion())
                    .getABREVIATURA());
            xml.append("</tipo-expediente>");
        } catch (Exception e) {
            throw new BusinessException(
                    "Se ha producido un error al obtener los datos del tipo de expediente. Msg: "
                            + e.getMessage(), e);
        }
    }

    /**
     * Writes one empty element whose data sit in attributes; `incorporado` is always `true`, and a
     * null ENI identifier is appended by `StringBuilder` as the text `null`.
     */
    private final void procesarDocAdjunto(TrDocumentoExpediente doc,
            StringBuilder xml) {
        tabulado(3, xml);
        xml.append("<docAdjunto cod-doc=\"");
        xml.append(doc.getTIPODOC().getNOMBRE());
        xml.append("\"");

        String incorporado = "true";

        xml.append(" incorporado=\"");
        xml.append(incorporado);
        xml.append("\"");
        xml.append(" id-doc-trewa=\"");
        xml.append(doc.getREFDOCEXP().toString());
        xml.append("\"");
        xml.append(" csv-doc=\"");
        xml.append(doc.getNUMDOC().toString());
        xml.append("\"");
        xml.append(" eni-doc=\"");
        xml.append(doc.getIDENTIFICADORENI());
        xml.append("\"");

        xml.append(">");
        saltoLinea(xml);
        tabulado(3, xml);
        xml.append("</docAdjunto>");
        saltoLinea(xml);
    }

    /**
     * The map is a `HashMap`, so attachments appear in no guaranteed order, not the order of the
     * input list.
     */
    private final void procesarDocAdjuntos(StringBuilder xml,
                                           Map<String,TrDocumentoExpediente> mapaDocExpTrewa) {
        tabulado(2, xml);
        xml.append("<documentos-adjuntos>");
        saltoLinea(xml);

        for(Map.Entry<String, TrDocumentoExpediente> doc:mapaDocExpTrewa.entrySet()) {
            procesarDocAdjunto(doc.getValue(), xml);
        }
        tabulado(2, xml);
        xml.append("</documentos-adjuntos>");
        saltoLinea(xml);
    }

    /**
     * Copies `xmlOtros` verbatim from the first `<formularios>` through the next `</formularios>`,
     * both included. For example, `<a><formularios><f/></formularios></a>` gives start 3, end tag
     * at 20, and the substring from 3 to 34, which is `<formularios><f/></formularios>`. A missing
     * start tag makes `posInicio` -1, and `substring` then throws. This method runs outside the
     * surrounding try blocks, so that failure surfaces through `generarXML`'s message.
     */
    private final void procesarFormularios(StringBuilder xml, String xmlOtros)
            throws Exception {
        tabulado(2, xml);
        String cadenaFormulario = "<formularios>";
        int posInicio = xmlOtros.indexOf(cadenaFormulario);
        int posFinal = xmlOtros.indexOf("</formularios>",
                posInicio);

        String xmlFormularios = xmlOtros.substring(posInicio, posFinal
                + "</formularios>".length());
        xml.append(xmlFormularios);
    }

    private final void saltoLinea(StringBuilder xml) {
        xml.append("\n");
    }

    /**
     * Depth 1 is used for `entrega`, 2 for its children and 3 for the children of
     * `datos-tramitador` and for each `docAdjunto`.
     */
    private final void tabulado(Integer numeroTabulaciones, StringBuilder xml) {
        for (int i = 0; i < numeroTabulaciones; i++) {
            xml.append("\t");
        }
    }
}
