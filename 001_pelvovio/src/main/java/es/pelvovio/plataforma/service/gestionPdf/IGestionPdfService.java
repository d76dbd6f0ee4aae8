package es.pelvovio.plataforma.service.gestionPdf;

import es.pelvovio.plataforma.firmaDocumentos.IRegistroFirma;
import es.pelvovio.plataforma.gestionPdf.vo.IDocumentoVO;
import es.pelvovio.plataforma.gestionPdf.vo.IFaseActualVO;
import es.pelvovio.plataforma.gestionPdf.vo.ITareaVO;
import es.pelvovio.plataforma.openoffice.ConexionOpenOffice;
import es.pelvovio.plataforma.service.IConfigurableService;
import es.pelvovio.plataforma.service.tareas.ITarea;

import java.io.InputStream;
import java.io.Serializable;
import java.util.List;

import trewa.bd.trapi.trapiui.tpo.TrOrganismo;
import trewa.exception.TrException;

/**
 * Service that builds PDF renderings of an electronic case file. It is Serializable, so any state
 * an implementation keeps must be serializable too.
 */
public interface IGestionPdfService extends IConfigurableService, Serializable {

    /**
     * Takes the case header as display strings and the lists of documents, tasks and current
     * phases. The caller owns the returned stream.
     */
    InputStream generaPdfExpedienteElectronico(List<IDocumentoVO> documentosSinAnular, List<ITareaVO> tareas, List<IFaseActualVO> fasesActuales, String expedienteMostrar, String idExpedientePadre, String procedimientoDescr, String Unidad, String estado, String anualidad, String numero, ConexionOpenOffice conexionOpenOffice);

    /**
     * Variant that takes a workflow id and an IRegistroFirma instead of a ConexionOpenOffice.
     */
    InputStream generaPdfExpedienteElectronicoFirma(int workflowId, List<IDocumentoVO> documentosSinAnular, List<ITareaVO> tareas, List<IFaseActualVO> fasesActuales, String expedienteMostrar, String idExpedientePadre, String procedimientoDescr, String unidad, String estado, String anualidad, String numero, IRegistroFirma registroFirma);
    
    /**
     * Header-only variant that receives no document, task or phase lists.
     */
    InputStream generaPdfExpedienteElectronicoDatosBasicos(String expedienteMostrar, String idExpedientePadre, String procedimientoDescr, String Unidad, String estado, String anualidad, String numero, ConexionOpenOffice conexionOpenOffice);
    
    /**
     * Adds a task id and the boolean registraDocumento to the parameters of the first variant.
     */
    public InputStream generaPdfExpedienteElectronicoSinPie(int idTarea,List<IDocumentoVO> documentosSinAnular, List<ITareaVO> tareas, List<IFaseActualVO> fasesActuales, String expedienteMostrar, String idExpedientePadre, String procedimientoDescr, String Unidad, String estado, String anualidad, String numero,boolean registraDocumento, ConexionOpenOffice conexionOpenOffice);
    
    /**
     * Returns the case state as a string. Engine errors surface as TrException, not
     * BusinessException.
     */
    String obtenerEstadoExpediente(String idExpediente) throws TrException;

    /**
     * Devuelve una lista de las tareas pendientes del expediente ida deficion fase
     * @param ida decleracion fase
     * @param idExpediente id del expediente
     * @return list<ITarea> lista de las tareas pendientes
     */
    List<ITarea> obtenerTareasPendientesPorFase(String ida, String idExpediente);

    /**
     * Devuelve una lista de las tareas iniciadas
     * @param ida decleracion fase
     * @param idExpediente id del expediente
     * @return list<ITarea> lista de las tareas iniciadas
     */
    List<ITarea> obtenerTareasIniciadasPorFase(String ida, String idExpediente);

    /**
     * Devuelve el Trorganismo del expediente
     * @param codOrg
     */
    TrOrganismo obtenerOrganismo(String codOrg)  throws TrException;
}
