package es.pelvovio.plataforma.service.interesados;

import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.service.IConfigurableService;
import es.pelvovio.plataforma.service.documentacion.IDocumento;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.tramitacion.IRazonInteresDocumento;

import java.util.List;

/**
 * Esta interfaz define los métodos disponibles para el mantenimiento de
 * interesados.
 *
 */
public interface IGestionInteresadosDocumentoService extends IConfigurableService {
    /**
     * Obtiene los interesados al documento de un expediente.
     * 
     * @param expediente
     *            El expediente con sus interesados.
     * @param idDocumento
     *            El id del documento al que se le quieren aplicar los
     *            interesados.
     * @return Un IInteresadoDocumento[] con los interesados del documento.
     */
    public List<IInteresadoDocumento> obtenerInteresadosDocumento(
            IExpediente expediente, String idDocumento)
            throws BusinessException;
    
    /**
     * Obtiene los interesados al documento de un expediente.
     * 
     * @param idExpediente
     *            El id del expediente al que se le quieren aplicar los
     *            interesados.
     * @param idDocumento
     *            El id del documento al que se le quieren aplicar los
     *            interesados.
     * @return Un IInteresadoDocumento[] con los interesados del documento.
     */
    public List<IInteresadoDocumento> obtenerInteresadosDocumento (String idExpediente,
            String idDocumento) throws BusinessException;
    
    /**
     * Obtiene los interesados al documento de un expediente.
     * 
     * @param idExpediente
     *            El id del expediente al que se le quieren aplicar los
     *            interesados.
     * @param idDocumento
     *            El id del documento al que se le quieren aplicar los
     *            interesados.
     * @param idioma
     *            codigo de la lengua en la que debe estar la razon de interes
     * @return Un IInteresadoDocumento[] con los interesados del documento.
     */
    public List<IInteresadoDocumento> obtenerInteresadosDocumento (String idExpediente,
            String idDocumento, String idioma) throws BusinessException;

    /**
     * Inserta un interesado a un documento de un expediente.
     */
    public void insertarInteresadosDocumento(IExpediente expediente,
            String idDocumento, IInteresado interesado)
            throws BusinessException;
    
    /**
     * Inserta interesados a un documento de un expediente.
     * 
     * @param expediente
     *            El expediente al que se le quieren aplicar los interesados.
     * @param idDocumento
     *            El id del documento al que se le quieren aplicar los 
     *            interesados.
     * @param interesado
     *            El interesado de documento a aplicar.
     */
    public void insertarInteresadosDocumento (IExpediente expediente, String 
            idDocumento, IInteresado interesado, String codigoIdioma) 
            throws BusinessException;
    
    /**
     * Inserta interesados a un documento de un expediente.
     * 
     * @param expEstandar
     *            El expediente estandar al que se le quieren aplicar los 
     *            interesados.
     * @param idDocumento
     *            El id del documento al que se le quieren aplicar los 
     *            interesados.
     * @param interesado
     *            El interesado de documento a aplicar.
     */
    public void insertarInteresadosDocumento (IExpediente expEstandar, 
            String idDocumento, IInteresado interesado, String tipoDocumento,
            String codigoIdioma) throws BusinessException;
    
    /**
     * Inserta interesados a un documento de un expediente.
     * 
     * @param expEstandar
     *            El expediente estandar al que se le quieren aplicar los 
     *            interesados.
     * @param idDocumento
     *            El id del documento al que se le quieren aplicar los 
     *            interesados.
     * @param interesado
     *            El interesado de documento a aplicar.
     */
    public void insertarInteresadosDocumento (IExpediente expEstandar, 
            String idDocumento, String idConstructor, IInteresado interesado) 
            throws BusinessException;
    
    /**
     * Elimina un interesado a ese documento de un expediente.
     * 
     * @param expediente
     *            El expediente al que se le quieren aplicar los interesados.
     * @param idDocumento
     *            El id del documento al que se le quieren aplicar los 
     *            interesados.
     * @param interesado
     *            El interesado de documento a aplicar.
     */
    public void eliminarInteresadosDocumento(IExpediente expediente,
            String idDocumento, IInteresado interesado) throws BusinessException;
    
    /**
     * Removes an interested party from a document of the case. It takes three language codes: one
     * for the base interest reason, one for the standard reason and one for the document's reason.
     * All three are Strings in a row, so swapped arguments still compile.
     */
    public void eliminarInteresadosDocumentoConRazones(IExpediente expediente, 
            String idDocumento, IInteresado interesado, String idiomaRazonBase,
            String idiomaRazonEstandar, String idiomaRazonDocumento) 
            throws BusinessException;
    
    /**
     * Devuelve todos los documentos a los que se encuentra interesado un 
     * interesado específico.
     * 
     * @param expediente
     *            El expediente del que se quieren saber los interesados.
     * @param interesado
     *            El interesado del que se quieren saber los documentos.
     * @return Un IDocumento[] con los documentos en los que se encuentra
     *         interesado.
     */
    public List<IDocumento> obtenerDocumentosDeInteresadoEnExpediente( 
            IExpediente expediente, IInteresado interesado) 
            throws BusinessException;
    /**
     * Devuelve todas las razones de interes del documento
     * @param idDocumento documento del que se obtienen las razones
     * @return Una coleccion de IRazonInteresDocumento[] con las razones de interes del documento
     */
    public List<IRazonInteresDocumento> obtenerRazonesInteresDocumentos (String idDocumento)
            throws BusinessException;
    
    /**
     * Same removal with a trailing idXestated. That extra String is the only difference from the
     * six-argument overload, so check overload resolution when adding a parameter to either.
     */
    public void eliminarInteresadosDocumentoConRazones(IExpediente expediente, 
            String idDocumento, IInteresado interesado, String idiomaRazonBase, 
            String idiomaRazonEstandar, String idiomaRazonDocumento,
            String idXestated) throws BusinessException;
    /**
     * Returns the interest reasons of a document in the given language. It overloads the
     * single-argument version, which takes no language.
     */
    public List<IRazonInteresDocumento> obtenerRazonesInteresDocumentos (
            String idDocumento, String idiomaDocumento) throws BusinessException;
    
}
