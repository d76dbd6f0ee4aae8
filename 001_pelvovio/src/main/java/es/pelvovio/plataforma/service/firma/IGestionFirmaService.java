package es.pelvovio.plataforma.service.firma;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.firma.IFirma;
import es.pelvovio.plataforma.service.IConfigurableService;
import es.pelvovio.plataforma.service.documentacion.IDocumento;
import es.pelvovio.plataforma.service.modulos.IFirmantesPT;
import es.pelvovio.plataforma.service.tramitacion.ITipoDocumento;
import es.pelvovio.plataforma.service.usuarios.IFirmante;
import es.pelvovio.plataforma.service.usuarios.IUsuario;

import java.util.List;
import java.util.Map;

/**
 * Interfaz que define la gestión de la firma para un documento.
 *
 */
public interface IGestionFirmaService extends IConfigurableService {

    /**
     * Obtiene las firmas de un documento
     *
     * @param idDocumento
     *            Id del documento
     * @return Lista una lista de firmas
     * @throws ArchitectureException
     *             si se produce algún error
     */
    public List<IFirma> obtenerFirmasDocumento(String idDocumento)
            throws ArchitectureException;

    /**
     * Modifica la informacion de una firma de documento
     *
     * @param idDocumento
     *            Id del documento sobre el que queremos firmar
     * @param referencia
     *            Referencia del documento
     * @param userRef
     *            referencia del firmante
     * @param obs
     *            Observaciones del documento
     * @throws BusinessException
     *             si se produce algún error
     */
    public void modificarFirmaDocumento(String idDocumento, String referencia,
            String userRef, String obs) throws BusinessException;

    /**
     * Obtiene los firmantes asociados a una instalación (o Área)
     *
     * @param codigoInstalacion
     *            Clave que identifica el código del Área
     * @return Lista de firmantes
     * @throws BusinessException
     *             si se produce algún error
     */
    public List<IFirmante> obtenerFirmantesDefinidosPorReferencia(
            String codigoInstalacion) throws BusinessException;

    /**
     * Firma un documento
     *
     * @param idDocumento
     *            Id del documento
     * @param firmante
     *            Id del firmante
     * @param usuario
     *            datos de usuario
     * @throws BusinessException
     *             si se produce algún error
     */
    public void firmarDocumento(String idDocumento, IFirmante firmante,
            IUsuario usuario) throws BusinessException;

    /**
     * Firma un documento
     *
     * @param idDocumento
     *            Id del documento
     * @param referencia
     *            referencia del firmante
     * @param nombre
     *            nombre del firmante
     * @param apellido1
     *            primer apellido del firmante
     * @throws BusinessException
     *             si se produce algún error
     */
    public void firmarDocumento(String idDocumento, String referencia,
            String nombre, String apellido1)
            throws BusinessException;

    /**
     * Firma un documento
     *
     * @param idDocumento
     *            Id del documento
     * @param referencia
     *            referencia del firmante
     * @param nombre
     *            nombre del firmante
     * @param apellido1
     *            primer apellido del firmante
     * @param apellido2
     *            segundo apellido del firmante
     * @throws BusinessException
     *             si se produce algún error
     */
    public void firmarDocumento(String idDocumento, String referencia,
            String nombre, String apellido1, String apellido2)
            throws BusinessException;

    /**
     * Obtiene las firmas de un documento
     *
     * @param documento
     *            IDocumento
     * @return Lista una lista de firmas
     * @throws BusinessException
     *             si se produce algún error
     */
    public List<IFirma> obtenerFirmasDocumento(IDocumento documento)
            throws BusinessException;

    /**
     * Obtiene los firmantes que pueden firmar un documento
     *
     * @param doc
     *            el documento
     * @return Lista de firmantes
     * @throws BusinessException
     *             si se produce algún error
     */
    public List<IFirmante> obtenerFirmantesTipoDocumento(IDocumento doc)
            throws BusinessException;

    /**
     * Obtiene los firmantes que pueden firmar un documento
     *
     * @param tipoDocumento
     *            Id del tipoDocumento
     * @return Lista de firmantes
     * @throws BusinessException
     *             si se produce algún error
     */
    public List<IFirmante> obtenerFirmantesTipoDocumento(String tipoDocumento)
            throws BusinessException;

    /**
     * Obtiene los firmantes que pueden firmar un documento
     *
     * @param tipoDocumento
     *            ITipoDocumento
     * @return Lista de firmantes
     * @throws BusinessException
     *             si se produce algún error
     */
    public List<IFirmante> obtenerFirmantesTipoDocumento(
            ITipoDocumento tipoDocumento) throws BusinessException;

    /**
     * Persiste un nuevo firmante para un documento de tipo PT
     *
     * @param f
     *            IFirmantesPT
     * @throws ArchitectureException
     *             si se produce algún error
     */
    public void insertarFirmantePT(IFirmantesPT f)
            throws ArchitectureException;

    /**
     * Persiste un nuevo firmante para un documento de tipo PT que no
     * existe
     *
     * @param f
     *            IFirmantesPT
     * @throws ArchitectureException
     *             si se produce algún error
     */
    public void insertarFirmantePTJndiIncluido(IFirmantesPT f)
            throws ArchitectureException;

    /**
     * Obtiene una lista con los firmantes de PT de un documento de un
     * Area indicado
     *
     * @param nombreArea
     *            Nombre del Area
     * @param idDocumento
     *            Id del documento
     * @return Lista de firmantes
     */
    public List<IFirmantesPT> obtenerFirmantesDocumentoPT(String nombreArea,
            String idDocumento);

    /**
     * Obtiene una lista con los firmantes de PT de un documento
     *
     * @param idDocumento
     *            Id del documento
     * @return Lista de firmantes
     */
    public List<IFirmantesPT> obtenerFirmantesDocumentoPT(String idDocumento);

    /**
     * Elimina un firmante de PT de un documento
     *
     * @param f
     *            IFirmantesPT
     * @throws ArchitectureException
     *             si se produce algún error
     */
    public void eliminarFirmante(IFirmantesPT f)
            throws ArchitectureException;

    /**
     * Actualiza la información de un firmante de PT de un documento
     *
     * @param f
     *            IFirmantesPT
     * @throws ArchitectureException
     *             si se produce algún error
     */
    public void actualizarFirmante(IFirmantesPT f)
            throws ArchitectureException;

    /**
     * Inserta la firma digital de documento dado su id
     *
     * @param docId
     *            Id del documento
     * @param tamCertificado
     *            tamaño (length) del certificado
     * @param tamFirma
     *            tamaño (length) de la firma
     * @param userRef
     *             identificador del firmante
     * @param firmante
     *             nombre completo del firmante
     * @param password
     *             password para acceder al certificado
     * @param firma
     *             firma binaria
     * @param certificado
     *             el certificado binario
     * @throws BusinessException
     *             si se produce algún error
     */
    public void insertarFirmaDigitalDocumento(String docId,
            String tamCertificado, String tamFirma, String userRef,
            String firmante, String password, byte[] firma, String certificado)
            throws BusinessException;

    /**
     * Inserta una firma digital de documento
     *
     * @param docId
     *            Id del documento
     * @param tamCertificado
     *            tamaño (length) del certificado
     * @param tamFirma
     *            tamaño (length) de la firma
     * @param userRef
     *             ClausulaId del firmante
     * @param firmante
     *             nombre completo del firmante
     * @param password
     *             password para acceder al certificado
     * @param firma
     *             firma binaria
     * @throws BusinessException
     *             si se produce algún error
     */
    public void insertarFirmaDigitalDocumento(String docId,
            String tamCertificado, String tamFirma, String userRef,
            String firmante, String password, byte[] firma)
            throws BusinessException;

    /**
     * Modifica el hash de un documento que ha sido firmado
     *
     * @param docId
     *            Id del documento
     * @param hash
     *            hash del documento (Message Digest)
     * @throws BusinessException
     *             si se produce algún error
     */
    public void modificarHashDocumento(String docId, String hash)
            throws BusinessException;
    /**
     * Obtiene el id del componente de firma de un documento.
     * @param idDocumento Id del documento con firma, debe estar
     *                    previamente almacenado 
     * @return Id del componente de firma
     * @throws BusinessException
     *             si se produce algún error
     */
    public String obtenerIdComponenteFirmaDocumentos(String idDocumento)
            throws BusinessException;
    /**
     * Obtiene informacion del certificado dado su certificado, identidad y password.
     * @param certAlias, alias del certificado a obtener
     * @param ruta, lugar donde buscar el almacen de certificados
     * @param passCert, contraseña del certificado
     * @return Map con la información del certificado
     */
    public Map<String,String> obtenerInfoCertificado(String certAlias,String ruta,String passCert);
   
}
