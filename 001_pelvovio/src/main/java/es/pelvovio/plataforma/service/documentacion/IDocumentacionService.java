/*
 * Declares the document-handling contract callers use against case files (IExpediente). It covers
 * attaching or incorporating documents, generating them from templates with a String-to-String
 * marks map, and listing documents by case, phase and class. It also covers changing their state,
 * reading content back as an InputStream, and checking consent records and display or
 * incorporation conditions. It extends IConfigurableService and mixes the platform's own types
 * with trewa persistence types, some of which (TrAPIUI, where and order-by clauses) pass straight
 * through. Most methods report failures with the checked BusinessException, and
 * ArchitectureException is added mainly on attaching, incorporating, generating and
 * reference-lookup methods.
 */
package es.pelvovio.plataforma.service.documentacion;

import es.pelvovio.plataforma.actions.modulos.adjuntarDocumento.DocumentoExterno;
import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.dto.IBloquePermitido;
import es.pelvovio.plataforma.service.IConfigurableService;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.fase.IFaseActual;
import es.pelvovio.plataforma.service.tramitacion.IMensaje;
import es.pelvovio.plataforma.service.tramitacion.ITipoDocumento;
import es.pelvovio.plataforma.service.usuarios.IUsuario;
import es.pelvovio.plataforma.visibilidad.procedimiento.IProcedimiento;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import trewa.bd.sql.ClausulaOrderBy;
import trewa.bd.sql.ClausulaWhere;
import trewa.bd.tpo.TpoDate;
import trewa.bd.tpo.TpoPK;
import trewa.bd.trapi.trapiui.TrAPIUI;
import trewa.bd.trapi.trapiui.tpo.TrDocumentoExpediente;
import trewa.bd.trapi.trapiui.tpo.TrExpediente;
import trewa.bd.trapi.trapiui.tpo.TrPlantillaTipoDocumento;
import trewa.bd.trapi.trapiui.tpo.TrTipoDocumentoEni;

/**
 * Many methods come as overloads that differ only in trailing parameters, so a change to one
 * overload needs checking against its siblings.
 */
public interface IDocumentacionService extends IConfigurableService 
{
	/**
	 * Takes the current phase and an activadoPendientes flag alongside the description, and unlike
	 * the scanner variant it needs no HttpSession.
	 */
	public IDocumento adjuntarDocumento(IExpediente expediente, IDocumento documento, String descripcion, IFaseActual faseSIActual, boolean activadoPendientes) throws ArchitectureException, BusinessException;
	/**
	 * Scanner variant that gives the document type as a code string rather than an ITipoDocumento
	 * and names the file in fichero. Callers must also supply the HttpSession of the current web
	 * request.
	 */
	public IDocumento adjuntarDocumentoEscaner(IExpediente expediente, String tipoDocumento, IDocumento documentoSC, String fichero, IFaseActual faseSIActual, boolean activadoCViewer, HttpSession session) throws ArchitectureException, BusinessException;	
	public IDocumento obtenerDocumento(String documentoId) throws ArchitectureException;
	/**
	 * Incorporates with a type code and an origin code, and also receives a list of IMensaje that
	 * the overload without the list lacks.
	 */
	public IDocumento incorporarDocumento(IExpediente expediente, IDocumento documento, String tipoDocumentoCodigo, String tipoDocumentoOrigen,List<IMensaje> listaMensajes) throws ArchitectureException, BusinessException;
	/**
	 * Variant used when the case is created: it takes a description instead of an origin code and
	 * has no message list.
	 */
	public IDocumento incorporarDocumentoAltaExpediente(IExpediente expediente, IDocumento documento, String tipoDocumentoCodigo, String descripcionDocumento)throws ArchitectureException, BusinessException;
	/**
	 * Resolves the type per procedure code and declares only BusinessException, unlike the
	 * incorporating methods around it.
	 */
	public ITipoDocumento obtenerTipoDocumentoNoDefinido(String codigoprocedimiento)throws BusinessException; 
	public IDocumento incorporarDocumento(IExpediente expediente, IDocumento documento, String tipoDocumentoCodigo, String tipoDocumentoOrigen) throws ArchitectureException, BusinessException;
	/**
	 * The three overloads build on the same query: class and case first, then the current phase,
	 * then the lanzarMensaje flag.
	 */
	public List<IDocumentoPlantilla> obtenerDocumentosPermitidos(String clase, IExpediente expediente) throws BusinessException;
	public List<IDocumentoPlantilla> obtenerDocumentosPermitidos(IFaseActual faseActual, IExpediente expediente, String clase) throws BusinessException;
	public List<IDocumentoPlantilla> obtenerDocumentosPermitidos(IFaseActual faseActual, IExpediente expediente, String clase, boolean lanzarMensaje) throws BusinessException;
	/**
	 * mErrores is a caller-supplied Map<String, Object> passed with the filters, and the next
	 * overload adds the incluirOcultos boolean.
	 */
	public List<IDocumento> obtenerDocumentosAsociadosExpediente(IExpediente expediente, ITipoDocumento tipoDocumento, IFaseActual faseSIActual, String sClase,Map<String, Object> mErrores) throws BusinessException;
	public List<IDocumento> obtenerDocumentosAsociadosExpediente(IExpediente expediente, ITipoDocumento tipoDocumento, IFaseActual faseSIActual, String sClase,Map<String, Object> mErrores, boolean incluirOcultos) throws BusinessException;	
	/**
	 * Takes exactly the same arguments as the six-parameter listing but is a separate method, so
	 * callers pick the behaviour by name, not by arguments.
	 */
	public List<IDocumento> obtenerDocumentosAsociadosExpedienteConFirma(IExpediente expediente, ITipoDocumento tipoDocumento, IFaseActual faseSIActual, String sClase,Map<String, Object> mErrores, boolean incluirOcultos) throws BusinessException;	
	/**
	 * The template is given as an IDocumentoPlantilla and the procedure as an IProcedimiento, and
	 * mMarcas is handed to the generator as plain String pairs.
	 */
	public IDocumento generarDocumento(IExpediente expediente, IDocumentoPlantilla documentoPlantilla, Map<String, String> mMarcas, IUsuario usuario, IProcedimiento procedimiento, String tipoDocumentoOrigen,List<IMensaje> listaMensajes) throws ArchitectureException, BusinessException;
	public IDocumento generarDocumento(IExpediente expediente, IDocumentoPlantilla documentoPlantilla, Map<String, String> mMarcas, IUsuario usuario, IProcedimiento procedimiento, String tipoDocumentoOrigen,List<IMensaje> listaMensajes, String nombreUsuario, String identificadorUsuario, String nombreFichero) throws ArchitectureException, BusinessException;
	public IDocumento generarDocumento(IExpediente expediente, IDocumentoPlantilla documentoPlantilla, Map<String, String> mMarcas, IUsuario usuario, IProcedimiento procedimiento, String tipoDocumentoOrigen,List<IMensaje> listaMensajes, String nombrePlantilla)throws ArchitectureException, BusinessException;
	/**
	 * Compared with the previous overload, this one only adds a leading String. Because
	 * nombreUsuario and nombrePlantilla are both Strings, swapping them still compiles.
	 */
	public IDocumento generarDocumento(IExpediente expediente, IDocumentoPlantilla documentoPlantilla, Map<String, String> mMarcas, IUsuario usuario, IProcedimiento procedimiento, String tipoDocumentoOrigen,List<IMensaje> listaMensajes, String nombreUsuario, String nombrePlantilla) throws ArchitectureException, BusinessException;
	/**
	 * By-name form that takes the template name and the procedure code as Strings instead of the
	 * template and procedure objects.
	 */
	public IDocumento generarDocumento(IExpediente expediente, String nombrePlantilla, Map<String, String> mMarcas, IUsuario usuario, String codigoProcedimiento, String tipoDocumentoOrigen,List<IMensaje> listaMensajes) throws ArchitectureException, BusinessException;
	public IDocumento generarDocumento(IExpediente expediente, IDocumentoPlantilla documentoPlantilla, Map<String, String> mMarcas, IUsuario usuario, IProcedimiento procedimiento, String tipoDocumentoOrigen) throws ArchitectureException, BusinessException;
	
	/**
	 * Adds formato and descTipoDoc to the by-name form, and the next overload drops only
	 * descTipoDoc.
	 */
	public IDocumento generarDocumento(IExpediente expediente, String nombrePlantilla, Map<String, String> mMarcas, IUsuario usuario, String codigoProcedimiento, String tipoDocumentoOrigen,List<IMensaje> listaMensajes, String formato, String descTipoDoc) throws ArchitectureException, BusinessException;
	public IDocumento generarDocumento(IExpediente expediente, String nombrePlantilla, Map<String, String> mMarcas, IUsuario usuario, String codigoProcedimiento, String tipoDocumentoOrigen,List<IMensaje> listaMensajes, String formato) throws ArchitectureException, BusinessException;
					
	/**
	 * Compare actualizaEntregas, which takes the same IDocumento under a near-identical name but
	 * declares only BusinessException.
	 */
	public void actualizarEntregas(IDocumento documento) throws ArchitectureException, BusinessException;
	/**
	 * The overload taking a documentoId also carries a TpoDate, while this one identifies the
	 * document by its IDocumento.
	 */
	public void modificarEstadoDocumento(IDocumento documento, String estado, IUsuario usuario) throws BusinessException;
	/**
	 * Identifies the document by a reference string instead of an IDocumento and records the
	 * signing date as a trewa TpoDate.
	 */
	public void modificarEstadoDocumentoFirmado(String referencia, TpoDate fechaFirma, IUsuario usuario) throws BusinessException;	
	public void modificarEstadoDocumento(String documentoId, String estado, TpoDate fecha, IUsuario usuario) throws BusinessException;
	/**
	 * Content comes back as an InputStream, with modo and formato passed as free-form Strings and
	 * the requesting user as IUsuario.
	 */
	public InputStream recuperarDocumentoExpediente(IDocumento documento, String modo, String formato, IUsuario usuario) throws BusinessException;
	public void actualizarDocumentosMultiples(String idExpediente, String tipoDocumento) throws BusinessException;	
	/**
	 * Both file-attaching methods take the content as an InputStream plus a description and
	 * template name, and the variant below also declares ArchitectureException.
	 */
	public void adjuntarFicheroDocumento(String idDocumento, InputStream is, String descripcion, String nombrePlantilla) throws BusinessException;	
	public void adjuntarFicheroDocumentoFirmadoConCajetin(String idDocumento, InputStream is, String descripcion, String nombrePlantilla) throws BusinessException, ArchitectureException;	
	
	public void eliminarDocumento(String documentoId, IUsuario usuario)	throws BusinessException;	
	public void actualizaEntregas(IDocumento documento) throws BusinessException;	
	public List<IDocumento> obtenerDocumentos(String claveProcedimiento, IExpediente expediente) throws BusinessException;		
	public void convertirAPDF(String documentoId, IUsuario usuario) throws BusinessException;
	public ITipoDocumento obtenerTipoDocumento(String tipoDocumento) throws BusinessException;	
	
	/**
	 * The single-case form returns a String, while the list form below returns
	 * TrDocumentoExpediente values keyed by String, giving one lookup result per key.
	 */
	public String existeConsentimientoAsociadoTipoDocumentoSCSP(final IExpediente expediente, final IFaseActual faseActual, final String tipoDocumento) throws BusinessException;	
	public Map<String, TrDocumentoExpediente> existeConsentimientoAsociadoTipoDocumentoSCSP(final List<IExpediente> listaExpediente, final String tipoDocumento) throws BusinessException;	
	/**
	 * Declares no checked exception, so an implementation cannot throw BusinessException from it
	 * the way the two lookups above can.
	 */
	public String insertarRegistroConsentimientoSCSP(final IExpediente expediente, final String tipoDocumento);
	
	/**
	 * Devuelve el atributo <code>informar</code> del tipo de documento,
	 * que puede ser una expresi&oacute;n l&oacute;gica.
	 * @param idTipoDocumento   identificador del tipo de documento
	 * @return El valor del atributo <code>informar</code> del tipo de documento
	 * @throws BusinessException
	 */
	public abstract String informarTipoDocumento(final String idTipoDocumento) throws BusinessException;	
	
	/**
	 * Both condition checks take the same four arguments and answer with a boolean.
	 */
	public boolean comprobarCondicionesVisualizacionDocumento(IExpediente expediente,IDocumentoPlantilla documentoPlantilla,IProcedimiento procedimeinto,IFaseActual fase)throws BusinessException;
	public boolean comprobarCondicionesIncorporacionGeneracionDocumento(IExpediente expediente,IDocumentoPlantilla documentoPlantilla,IProcedimiento procedimeinto,IFaseActual fase)throws BusinessException;
	
	public String getModoEdicionOO();
	
	public List<IDocumento> obtenerDocumentosSalidaInformablesTerminados(IExpediente expedienteSI)throws BusinessException;
	
	/* Metodo que establece un objeto como modificado */
	public void modificarDatosDocumento(IDocumento documento) throws BusinessException ;
	
	/**
	 * Unlike the boolean checks, this one returns nothing, so its outcome can only reach the
	 * caller through BusinessException or through the IBloquePermitido it receives.
	 */
	public void comprobarCondicionesDocumento(IExpediente expediente, IBloquePermitido bloque,IProcedimiento procedimeinto,IFaseActual fase) throws BusinessException;
	
	/**
	 * Builds, from a template, case and current phase, the IBloquePermitido type that
	 * comprobarCondicionesDocumento takes.
	 */
	public IBloquePermitido construirDocumento(IDocumentoPlantilla plantilla, IExpediente expediente, IFaseActual faseActual)throws BusinessException;
	
	public boolean obtenerVariables(IDocumento documento);
	/**
	 * Declares the UNO API exception rather than BusinessException, takes variables as one String
	 * but valor as an array, and the next overload adds codigoUsuario.
	 */
	public boolean sustituirVariablesDocumento(IDocumento documento,String variables, String[] valor, IUsuario usuario) throws com.sun.star.uno.Exception;
	public boolean sustituirVariablesDocumento(IDocumento documento,String variables, String[] valor, IUsuario usuario, String codigoUsuario) throws com.sun.star.uno.Exception;
	/**
	 * These lookups declare no checked exceptions. The TrExpediente list they return is the input
	 * type of obtenerDocumentosExpedientesMostrar.
	 */
	public List<TrExpediente> obtenerExpedientePorReferencia(String referencia);
	
	public List<TrExpediente> obtenerExpedientesInteresado(String codigo);
	
	public List<DocumentoExterno> obtenerDocumentosPorNombre(String nombre);
	
	/**
	 * Takes the trewa case list produced by the two lookups above together with a name String, and
	 * returns DocumentoExterno entries.
	 */
	public List<DocumentoExterno> obtenerDocumentosExpedientesMostrar(List<TrExpediente> ls, String nombre);
	/**
	 * The three reference lookups add, in turn, the case and then a name to the reference string.
	 */
	public IDocumento obtenerDocumentoPorReferencia(String idDoc)throws BusinessException, ArchitectureException;
	
	public IDocumento obtenerDocumentoPorReferencia(IExpediente expediente,	String idDoc)	throws BusinessException,ArchitectureException;
	
	public IDocumento obtenerDocumentoPorReferencia(IExpediente expediente,	String idDoc, String nombre)throws BusinessException,ArchitectureException;
	
	/**
	 * Unlike adjuntarDocumentoExistente, it takes no origin code and no message list.
	 */
	public IDocumento adjuntarDocumentoExistenteNoDef(IExpediente expediente, IDocumento documento, String tipoDocumentoCodigo, IFaseActual faseSIActual, boolean activadoPendiente) throws ArchitectureException, BusinessException ;
	public IDocumento adjuntarDocumentoExistente(IExpediente expediente, IDocumento documento, String tipoDocumentoCodigo, String tipoDocumentoOrigen, IFaseActual faseSIActual, boolean activadoPendiente, List<IMensaje> listaMensajes)  throws ArchitectureException, BusinessException ;
	
	public IDocumento adjuntarDocumentoExistente(IExpediente expediente, IDocumento documento, String tipoDocumentoCodigo, String tipoDocumentoOrigen, IFaseActual faseSIActual, boolean activadoPendiente)  throws ArchitectureException, BusinessException ;
	/**
	 * Same filters as the listing methods plus docDescar, but the result is a single String
	 * instead of a document list.
	 */
	public String obtenerEstadoDocumentosAsociadosExpediente(IExpediente expediente, String sClase, IFaseActual faseSIActual, String docDescar, Map<String, Object> mErrores, boolean incluirOcultos) throws BusinessException;	
	public String obtenerMarcaVariable();	
	
	public List<TrPlantillaTipoDocumento> obtenerPlantillasTipoDocumento(String tipoDocumento,String autor);
	
	/**
	 * Passes trewa where and order-by clauses straight through, so the caller builds the query
	 * conditions and ordering.
	 */
	public List<TrTipoDocumentoEni> obtenerDocumentosEni(TpoPK clave, ClausulaWhere where, ClausulaOrderBy orderBy) throws BusinessException;	
	
	/**
	 * The extra TrAPIUI parameter lets the caller supply the trewa API handle used for this
	 * listing.
	 */
	public List<IDocumento> obtenerDocumentosAsociadosExpediente(IExpediente expediente, ITipoDocumento tipoDocumento, IFaseActual faseSIActual, String sClase,Map<String, Object> mErrores, boolean incluirOcultos, TrAPIUI trapi) throws BusinessException;	
	
	/* Metodo exclusivo para elaborados */
	public void modificarEstadoElaboracionDoc(IDocumento documento)throws BusinessException;
}
