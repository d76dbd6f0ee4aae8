/*
 * Implements the document service on top of the engine UI API, reached through getApiUI inherited
 * from ConfiguracionTramitacionServiceImpl. Incoming files become expediente documents in a fixed
 * order: register the document, attach the content, set state T, then read the stored record back
 * and wrap it as DocumentoTrewa. Generation turns a parameter map into a TrValorParametro array
 * and calls the engine's generarDocumento, in several overloads through reflection, so a signature
 * the loaded API lacks only prints an error. Query methods build ClausulaWhere filters from type,
 * phase, state and free criteria, and all of them share the filtrarDocUsuario flag and the
 * EVITAR_FILTROS_FASE_EXPEDIENTE property. Several paths read the logged-in UsuarioWeb from the
 * web session under usuario_en_sesion, so they need an action context.
 */
package es.pelvovio.plataforma.documentacion;

import es.pelvovio.plataforma.service.log.ILogData;
import com.opensymphony.xwork2.ActionContext;

import es.pelvovio.plataforma.actions.modulos.adjuntarDocumento.DocumentoExterno;
import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.configuracionTramitacion.ConfiguracionTramitacionServiceImpl;
import es.pelvovio.plataforma.dto.IBloquePermitido;
import es.pelvovio.plataforma.dto.impl.BloquePermitidoImpl;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.mensajes.MensajeTrewa;
import es.pelvovio.plataforma.openoffice.ConexionOpenOffice;
import es.pelvovio.plataforma.service.IConfiguracionSistemaService;
import es.pelvovio.plataforma.service.cajetinDocumento.IGestionCajetinDocumentoService;
import es.pelvovio.plataforma.service.documentacion.IDocumentacionService;
import es.pelvovio.plataforma.service.documentacion.IDocumento;
import es.pelvovio.plataforma.service.documentacion.IDocumentoPlantilla;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.fase.IFaseActual;
import es.pelvovio.plataforma.service.tramitacion.IMensaje;
import es.pelvovio.plataforma.service.tramitacion.ITipoDocumento;
import es.pelvovio.plataforma.service.usuarios.IUsuario;
import es.pelvovio.plataforma.services.sustitucionAutomatica.SustituyeVariables;
import es.pelvovio.plataforma.util.Resources;
import es.pelvovio.plataforma.visibilidad.procedimiento.IProcedimiento;
import es.pelvovio.plataforma.web.UsuarioWeb;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.artofsolving.jodconverter.OfficeDocumentConverter;

import trewa.bd.sql.ClausulaOrderBy;
import trewa.bd.sql.ClausulaWhere;
import trewa.bd.sql.OperadorLogico;
import trewa.bd.sql.OperadorOrderBy;
import trewa.bd.sql.OperadorWhere;
import trewa.bd.tpo.TpoBoolean;
import trewa.bd.tpo.TpoDate;
import trewa.bd.tpo.TpoPK;
import trewa.bd.tpo.TpoString;
import trewa.bd.trapi.trapiadm.TrAPIADM;
import trewa.bd.trapi.trapiui.TrAPIUI;
import trewa.bd.trapi.trapiui.tpo.TrCondicionDocumento;
import trewa.bd.trapi.trapiui.tpo.TrDatoComponente;
import trewa.bd.trapi.trapiui.tpo.TrDocumentoExpediente;
import trewa.bd.trapi.trapiui.tpo.TrDocumentoPermitido;
import trewa.bd.trapi.trapiui.tpo.TrEstadoElaboracionDocEni;
import trewa.bd.trapi.trapiui.tpo.TrExpediente;
import trewa.bd.trapi.trapiui.tpo.TrFaseActualExpediente;
import trewa.bd.trapi.trapiui.tpo.TrInteresadoExpediente;
import trewa.bd.trapi.trapiui.tpo.TrMensajeCondicionAccion;
import trewa.bd.trapi.trapiui.tpo.TrPlantillaTipoDocumento;
import trewa.bd.trapi.trapiui.tpo.TrTipoDocumento;
import trewa.bd.trapi.trapiui.tpo.TrTipoDocumentoEni;
import trewa.bd.trapi.trapiui.tpo.TrValorParametro;
import trewa.bd.trapi.trapiui.tpo.TrVariableDocExp;
import trewa.exception.TrException;
import trewa.util.LanzadorClase;
import trewa.util.ParametroMetodo;
import trewa.util.TrUtil;

public class DocumentacionTrewaImpl extends ConfiguracionTramitacionServiceImpl 
	implements IDocumentacionService {
	
	/**
	 * One-letter document state codes that are written to and compared with the engine's ESTADO
	 * field. R is set before a file is replaced in adjuntarFicheroDocumento and convertirAPDF. T
	 * is set after a successful attach. D is filtered out of the default queries.
	 * obtenerEstadoDocumentosAsociadosExpediente groups the codes into started and finished sets.
	 */
	public static final String REALIZACION = "R";
	public static final String PENDIENTE_FIRMA = "E";
	public static final String FIRMADO = "F";
	public static final String DESCARTADO = "D";
	public static final String TERMINADO = "T";	
	public static final String VERSIONADO = "V";
	private static final String CONTENT_ENTRY_NAME   = "content.xml";

	//tipos de criterios de busqueda
	public static final String BUSQUEDA_DOC_NO_TERMINADO = "noTerminado";
	/**
	 * These are keys read by agregarExpresionBusqueda from a criterioBusqueda map. The two state
	 * keys only need to be present, and their values are ignored. filtroTipo uses its value as the
	 * document type reference.
	 */
	public static final String BUSQUEDA_DOC_NO_TERMINADO_NO_FIRMADO = "noTerminadoFirmado";
	public static final String BUSQUEDA_FILTRO_TIPO = "filtroTipo";
	
	/**
	 * Injected through its setter. eliminarDocumento calls it after every engine delete, so it
	 * must be set before that method runs.
	 */
	private IGestionCajetinDocumentoService gestionCajetinDocumentoService;
	
	/**
	 * Passed as the user-filter flag to most obtenerDocumentosExpediente calls. Both constructors
	 * set it, and it is false only when the property text is exactly false.
	 */
	private boolean filtrarDocUsuario = true;
	
	/**
	 * Cache for isVersion20. It is raised to true when the engine reports 2.0.0 and is cleared
	 * only through setVersion20.
	 */
	private boolean version20;
	
	/**
	 * Cache for isVersion21. It is raised for any non-empty version other than 2.0.0 and 2.0.1,
	 * and is cleared only through setVersion21.
	 */
	private boolean version21;
	
	/**
	 * The Trewa_doc_filtrarUsuario property must be defined. If getPropiedad returns null, the
	 * equals call throws NullPointerException and construction fails.
	 */
	public DocumentacionTrewaImpl () throws ArchitectureException {
	    super();
	    String filtrar = Resources.getPropiedad ("Trewa_doc_filtrarUsuario");
	    if (filtrar.equals("false"))  {
	    	filtrarDocUsuario = false;
	    }
	    else {
	    	filtrarDocUsuario = true;
	    }
	}

	/**
	 * Same as the no-argument constructor, but it first installs the configuration service.
	 * convertirAPDF later reads its error code from that service.
	 */
	public DocumentacionTrewaImpl(IConfiguracionSistemaService confService)
	throws ArchitectureException {
		super();
		setConfService(confService);
	    String filtrar = Resources.getPropiedad ("Trewa_doc_filtrarUsuario");
	    if (filtrar.equals("false"))  {
	    	filtrarDocUsuario = false;
	    }
	    else {
	    	filtrarDocUsuario = true;
	    }
	}
	
    /**
     * Incorporates an uploaded file as a document of the 'not defined' incorporated type, with
     * informable choosing which type. It returns the record read back from the engine, or null
     * when that read does not find exactly one match. Engine errors surface as BusinessException
     * with the key trewa.error.adjuntar.documento.
     */
    public IDocumento adjuntarDocumento(IExpediente expediente,
            IDocumento documento, String comentario, IFaseActual faseActual,
            boolean informable) 
    throws ArchitectureException, BusinessException {
        IDocumento docIncorporado = null;
        
        try {
            // The name is cut to at most 64 characters while its extension is kept. A null name
            // throws NullPointerException inside calcularNombreFicheroNormalizado before anything
            // is stored.
            String uploadFilename = calcularNombreFicheroNormalizado(documento.getNombre());
            
            // Resolves the target type through the configured label and the current system. It
            // throws ArchitectureException when no type matches, so nothing is created in that
            // case.
            TrTipoDocumento tipoDocIncorporado= obtenerTipoDocumentoIncorporadoNoDefinido(informable);
            
            // Passed empty to the engine. Its string form is used afterwards as the new document's
            // key, both for attaching the file and for the read-back.
            TpoPK nuevoDoc = new TpoPK ();
            
            //obtenemos el estadoElaboracionDocEni
            ClausulaWhere cwEstado = new ClausulaWhere();
	         // Looks up the ENI elaboration state with code EE01. estados[0] is read without a
	         // length check, so that state must exist in the engine tables.
	         cwEstado.addExpresion(TrEstadoElaboracionDocEni.CAMPO_CODIGO, OperadorWhere.OP_IGUAL, "EE01");
	         TrEstadoElaboracionDocEni[] estados = getApiUI().obtenerEstadoElaboracionDocEni(null, cwEstado, null);
	         
            // The expediente key comes from the engine instance wrapped by IExpediente, and the
            // phase comes from faseActual.getFase().getRefFase().
            getApiUI().incorporarDocumentoNoDefinido (((TrExpediente)expediente.getInstanciaEnMotorTramitacion()).getREFEXP(), tipoDocIncorporado.getREFTIPODOC(), new TpoPK(faseActual.getFase().getRefFase()), null, "S", "S", null, null, comentario, nuevoDoc, null, 
            		estados[0].getREFESTELAB(), null);
            
            if (nuevoDoc != null) {
                boolean ok = true;
                // The last argument is the constant 1222. adjuntarDocumentoExistenteNoDef passes
                // documento.getSize() in the same position.
                getApiUI().adjuntarFicheroDocumento (nuevoDoc, documento.getContenido(), uploadFilename, documento.getTipoMime(), 1222);
                if (ok)
                {
	                // State T is set only after the content is attached, so a failed attach leaves
	                // the document in its creation state.
	                getApiUI().modificarEstadoDocumento(nuevoDoc, TERMINADO, null);
	                // The lookup runs by the new key and with no user filter. obtenerDocumentos
	                // returns an empty list unless exactly one row matches, and in that case this
	                // method returns null.
	                List<IDocumento> docs=obtenerDocumentos(nuevoDoc.toString(), expediente);
	                
	                if(docs!=null && docs.size()==1) {
	                	docIncorporado = docs.get(0);
	                }
	                
	                if(!ok) {
	                   getApiUI().eliminarDocumento(nuevoDoc);
	                }
                }
                else
                {
                	getApiUI().eliminarDocumento(nuevoDoc);
                }
                
            }
            
        } catch (TrException e) {
            // Only the message key is carried. The engine exception's own text is not passed on.
            throw new BusinessException ("trewa.error.adjuntar.documento");
        }
        catch (ArchitectureException e) {
            throw new ArchitectureException ("trewa.error.adjuntar.documento", e.getMessage());
        }
        
        return docIncorporado;
    }
    
    /**
     * Same sequence as adjuntarDocumento, with two differences: the caller chooses the document
     * type through refTipoDoc, and the document is created in elaboration state EE03 rather than
     * EE01.
     */
    public IDocumento adjuntarDocumentoEscaner(IExpediente expediente, String refTipoDoc,
            IDocumento documento, String comentario, IFaseActual faseActual,
            boolean informable, HttpSession session) 
    throws ArchitectureException, BusinessException {
        IDocumento docIncorporado = null;
        
        try {
            String uploadFilename = calcularNombreFicheroNormalizado(documento.getNombre());
            
            TpoPK nuevoDoc = new TpoPK ();
            
            //obtenemos el estadoElaboracionDocEni
            ClausulaWhere cwEstado = new ClausulaWhere();
	         // EE03 is also the code modificarEstadoElaboracionDoc applies to existing documents.
	         cwEstado.addExpresion(TrEstadoElaboracionDocEni.CAMPO_CODIGO, OperadorWhere.OP_IGUAL, "EE03");
	         TrEstadoElaboracionDocEni[] estados = getApiUI().obtenerEstadoElaboracionDocEni(null, cwEstado, null);
	         
            // refTipoDoc is wrapped as a key without checking it. An unknown type surfaces as a
            // TrException, which becomes BusinessException.
            getApiUI().incorporarDocumentoNoDefinido (((TrExpediente)expediente.getInstanciaEnMotorTramitacion()).getREFEXP(), new TpoPK(refTipoDoc), new TpoPK(faseActual.getFase().getRefFase()), null, "S", "S", null, null, comentario, nuevoDoc, null,
            		estados[0].getREFESTELAB(), null);
            
            if (nuevoDoc != null) {
                boolean ok = true;
                getApiUI().adjuntarFicheroDocumento(nuevoDoc, documento.getContenido(), uploadFilename, documento.getTipoMime(), 1222);
                if (ok)
                {
	                getApiUI().modificarEstadoDocumento(nuevoDoc, TERMINADO, null);	                
	                List<IDocumento> docs=obtenerDocumentos(nuevoDoc.toString(), expediente);
	                if(docs!=null && docs.size()==1)
	                	docIncorporado = docs.get(0);
	                if(!ok)
	                   getApiUI().eliminarDocumento(nuevoDoc);
                }
                else
                {
                	getApiUI().eliminarDocumento(nuevoDoc);
                }
                
            }
            
        } catch (TrException e) {
            throw new BusinessException ("trewa.error.adjuntar.documento");
        }
        catch (ArchitectureException e) {
            throw new ArchitectureException ("trewa.error.adjuntar.documento", e.getMessage());
        }
        
        return docIncorporado;
    }
    
    /**
     * Moves an existing document to the ENI elaboration state coded EE03. The document key is
     * built from getRefDocumento, and only engine errors are mapped to BusinessException.
     */
    public void modificarEstadoElaboracionDoc(IDocumento documento)
            throws BusinessException {
    	try {
    		//obtenemos el estadoElaboracionDocEni
    		ClausulaWhere cwEstado = new ClausulaWhere();
    		cwEstado.addExpresion(TrEstadoElaboracionDocEni.CAMPO_CODIGO, OperadorWhere.OP_IGUAL, "EE03");
    		TrEstadoElaboracionDocEni[] estados = getApiUI().obtenerEstadoElaboracionDocEni(null, cwEstado, null);
    		getApiUI().actualizarEstadoElaboracionDocEni(new TpoPK(documento.getRefDocumento()), estados[0].getREFESTELAB());
    	}
    	catch(TrException ex){
    		throw new BusinessException("Error al modificar el estado del documento");
    	}
    	
    }
    
    
    /**
     * Variant of adjuntarDocumento that keeps the document's own getNombreFichero without
     * shortening it and passes getSize as the attach size. Type lookup, EE01 state, the T marking
     * and the read-back are the same.
     */
    public IDocumento adjuntarDocumentoExistenteNoDef(IExpediente expediente,
            IDocumento documento, String comentario, IFaseActual faseActual,
            boolean informable) 
    throws ArchitectureException, BusinessException {
        IDocumento docIncorporado = null;
        
        try {
            TrTipoDocumento tipoDocIncorporado= obtenerTipoDocumentoIncorporadoNoDefinido(informable);
            
            TpoPK nuevoDoc = new TpoPK ();
            
            //obtenemos el estadoElaboracionDocEni
            ClausulaWhere cwEstado = new ClausulaWhere();
	         cwEstado.addExpresion(TrEstadoElaboracionDocEni.CAMPO_CODIGO, OperadorWhere.OP_IGUAL, "EE01");
	         TrEstadoElaboracionDocEni[] estados = getApiUI().obtenerEstadoElaboracionDocEni(null, cwEstado, null);
	         
            getApiUI().incorporarDocumentoNoDefinido (((TrExpediente)expediente.getInstanciaEnMotorTramitacion()).getREFEXP(), tipoDocIncorporado.getREFTIPODOC(), new TpoPK(faseActual.getFase().getRefFase()), null, "S", "S", null, null, comentario, nuevoDoc, null,
            		estados[0].getREFESTELAB(), null);
            
            if (nuevoDoc != null) {
                boolean ok = true;
                // Because the name is not passed through calcularNombreFicheroNormalizado, a name
                // longer than 64 characters goes to the engine unchanged.
                getApiUI().adjuntarFicheroDocumento (nuevoDoc, documento.getContenido(), documento.getNombreFichero(), documento.getTipoMime(), documento.getSize());
                if (ok)
                {
	                getApiUI().modificarEstadoDocumento(nuevoDoc, TERMINADO, null);
	                List<IDocumento> docs=obtenerDocumentos(nuevoDoc.toString(), expediente);
	                if(docs!=null && docs.size()==1)
	                	docIncorporado = docs.get(0);
	                if(!ok)
	                   getApiUI().eliminarDocumento(nuevoDoc);
                }
                else
                {
                	getApiUI().eliminarDocumento(nuevoDoc);
                }
                
            }
            
        } catch (TrException e) {
            throw new BusinessException ("trewa.error.adjuntar.documento");
        }
        catch (ArchitectureException e) {
            throw new ArchitectureException ("trewa.error.adjuntar.documento", e.getMessage());
        }
        
        return docIncorporado;
    }
    
    /**
     * Incorporates a file against a permitted document reference, refDoc. It uses the phase's
     * process definition and its current phase instance. When listaAvisos is not null, it collects
     * the engine's warnings into that list.
     */
    public IDocumento adjuntarDocumentoExistente(IExpediente expediente,
            IDocumento documento, String refDoc, String comentario, IFaseActual faseActual,
            boolean informable, 
            List<IMensaje> listaAvisos) 
    throws ArchitectureException, BusinessException {
        IDocumento docIncorporado = null;
        
        try {
            String numFaseActual;
            TpoPK nuevoDoc = new TpoPK ();
            
            //obtenemos el estadoElaboracionDocEni
            ClausulaWhere cwEstado = new ClausulaWhere();
	         cwEstado.addExpresion(TrEstadoElaboracionDocEni.CAMPO_CODIGO, OperadorWhere.OP_IGUAL, "EE01");
	         TrEstadoElaboracionDocEni[] estados = getApiUI().obtenerEstadoElaboracionDocEni(null, cwEstado, null);
	         
            // The current phase instance reference. It is passed as the phase argument, so the
            // engine attaches the document to this phase instance.
            numFaseActual = faseActual.getRefFaseActual();
            
	         // With no list, the engine's returned messages are ignored. With a list, only
	         // messages of TIPO W are appended, and any other type is dropped.
	         if(listaAvisos==null) {
	        	 getApiUI().incorporarDocumento (new TpoPK(expediente.getRefExpediente()), new TpoPK(refDoc), new TpoPK(faseActual.getRefDefProc()), null, "S", "S", null, new TpoPK(numFaseActual), comentario, nuevoDoc,
	                 		estados[0].getREFESTELAB(), null);
	         }
	         else {
	             TrMensajeCondicionAccion[] avisos = null;
	        	 avisos=getApiUI().incorporarDocumento (new TpoPK(expediente.getRefExpediente()), new TpoPK(refDoc), new TpoPK(faseActual.getRefDefProc()), null,
	                     "S", "S", null, new TpoPK(numFaseActual), comentario, nuevoDoc,
	                 		estados[0].getREFESTELAB(), null);
	        	 
	        	 if(avisos!=null && avisos.length>0) {
		        	 IMensaje mensaje=null;
		        	 for(TrMensajeCondicionAccion av: avisos) {
		    			// getTIPO is dereferenced directly, so every returned message must carry a
		    			// type.
		    			if(av.getTIPO().equals("W")) { // warning
		    				mensaje = new MensajeTrewa(av);
		    				listaAvisos.add(mensaje);
		    			}
		    		 }
	        	 }
	        	 
	         }
            
            if (nuevoDoc != null) {
                boolean ok = true;
                getApiUI().adjuntarFicheroDocumento (nuevoDoc, documento.getContenido(), documento.getNombreFichero(), documento.getTipoMime(), 1222);
                // In this method the read-back runs before the state is changed to T, which is the
                // reverse of the order in adjuntarDocumento.
                List<IDocumento> docs=obtenerDocumentos(nuevoDoc.toString(), expediente);
                if(docs!=null && docs.size()==1)
                	docIncorporado = docs.get(0);
                if (ok)
                {
	                getApiUI().modificarEstadoDocumento(nuevoDoc, TERMINADO, null);
	                
	                if(!ok)
	                   getApiUI().eliminarDocumento(nuevoDoc);
                }
                else
                {
                	getApiUI().eliminarDocumento(nuevoDoc);
                }
                
            }
            
        } catch (TrException e) {
            throw new BusinessException ("trewa.error.adjuntar.documento");
        }
        catch (ArchitectureException e) {
            throw new ArchitectureException ("trewa.error.adjuntar.documento", e.getMessage());
        }
        
        return docIncorporado;
    }
    
    /**
     * Convenience overload that passes a null warnings list, so engine messages are discarded.
     */
    public IDocumento adjuntarDocumentoExistente(IExpediente expediente,
            IDocumento documento, String refDoc, String comentario, IFaseActual faseActual,
            boolean informable) 
    throws ArchitectureException, BusinessException {
    	return adjuntarDocumentoExistente(expediente, documento, refDoc, comentario, faseActual,
    			 informable, null);
    }



	/**
	 * Incorporates a file against a permitted document reference. The procedure and current phase
	 * come from the logged-in session user. Warnings go to listaAvisos when it is given. Any
	 * NullPointerException, including a missing session user, is rethrown as ArchitectureException
	 * carrying that exception's message.
	 */
	public IDocumento incorporarDocumento(IExpediente expediente,
			IDocumento documento, String refdoc, 
			String comentario, List<IMensaje> listaAvisos) 
	throws ArchitectureException, BusinessException {
		
		IDocumento docIncorporado = null;
		try {
			
            String uploadFilename = calcularNombreFicheroNormalizado(documento.getNombre());
			
			TpoPK nuevoDoc = new TpoPK ();
			
			// Needs a Struts action context. Outside a request, getContext returns null and the
			// resulting NullPointerException is mapped below.
			Map session = ActionContext.getContext().getSession();
			UsuarioWeb webuser = (UsuarioWeb) session.get("usuario_en_sesion"); 
			
			// The procedure on the session user's current phase takes precedence. The expediente's
			// own procedure is used only when that phase has none.
			String procedimiento = null; 
			if (webuser.getFaseActual().getProcedimiento()!=null){
				procedimiento = webuser.getFaseActual().getProcedimiento().getRefProcedimiento();
			}else{
				procedimiento = expediente.getProcedimiento().getRefProcedimiento();
			}
			
			//obtenemos el estadoElaboracionDocEni
			ClausulaWhere cwEstado = new ClausulaWhere();
	         cwEstado.addExpresion(TrEstadoElaboracionDocEni.CAMPO_CODIGO, OperadorWhere.OP_IGUAL, "EE01");
	         TrEstadoElaboracionDocEni[] estados = getApiUI().obtenerEstadoElaboracionDocEni(null, cwEstado, null);
	         
	         String numFaseActual;
	         
	         // The phase instance is taken from the session user, not from the expediente. The two
	         // must refer to the same expediente for the incorporation to make sense.
	         numFaseActual = webuser.getFaseActual().getRefFaseActual();
	         
	         if(listaAvisos==null) {
	        	 getApiUI().incorporarDocumento (new TpoPK(expediente.getRefExpediente()), new TpoPK(refdoc), new TpoPK(procedimiento), null, "S", "S", null, new TpoPK(numFaseActual), comentario, nuevoDoc,
	                 		estados[0].getREFESTELAB(), null);
	         }
	         else {
	             TrMensajeCondicionAccion[] avisos = null;
	        	 avisos=getApiUI().incorporarDocumento (new TpoPK(expediente.getRefExpediente()), new TpoPK(refdoc), new TpoPK(procedimiento), null,
	                     "S", "S", null, new TpoPK(numFaseActual), comentario, nuevoDoc,
	                 		estados[0].getREFESTELAB(), null);
	        	 
	        	 if(avisos!=null && avisos.length>0) {
		        	 IMensaje mensaje=null;
		        	 for(TrMensajeCondicionAccion av: avisos) {
		    			if(av.getTIPO().equals("W")) { // warning
		    				mensaje = new MensajeTrewa(av);
		    				listaAvisos.add(mensaje);
		    			}
		    		 }
	        	 }
	        	 
	         }
			
			if (nuevoDoc != null) {
				boolean ok = true;
				getApiUI().adjuntarFicheroDocumento (nuevoDoc, documento.getContenido(), uploadFilename, documento.getTipoMime(), 1222);
				List<IDocumento> docs=obtenerDocumentos(nuevoDoc.toString(), expediente);
                if(docs!=null && docs.size()==1)
                	docIncorporado = docs.get(0);
                if (ok)
                {
                	getApiUI().modificarEstadoDocumento(nuevoDoc, TERMINADO, null);
                	
                	if (!ok)
                		getApiUI().eliminarDocumento(nuevoDoc);
                }
                else
                {
                	getApiUI().eliminarDocumento(nuevoDoc);
                }
			}        
			
		} catch (TrException e) {
			throw new BusinessException("MENS_TREWA_0012_ERROR_INCORPORANDO_DOCUMENTO");
		}
		catch (ArchitectureException e) {
			throw new ArchitectureException(e.getMessage());
		}
		catch (NullPointerException nullEx) {
			throw new ArchitectureException(nullEx.getMessage());
		}
		return docIncorporado;		
	} 

	/**
	 * Overload without a warnings list. Engine messages are discarded.
	 */
	public IDocumento incorporarDocumento(IExpediente expediente,
			IDocumento documento, String refDoc, String comentario) 
	throws ArchitectureException, BusinessException {
		return incorporarDocumento(expediente, documento, refDoc, comentario, null);
	}
	
	
	
	/**
	 * Incorporates a file while an expediente is being created. No phase instance is passed, and
	 * the procedure always comes from the expediente itself.
	 */
	public IDocumento incorporarDocumentoAltaExpediente(IExpediente expediente,
			IDocumento documento, String refDoc, String comentario) 
	throws ArchitectureException, BusinessException {
		IDocumento docIncorporado = null;
		try {
			
            String uploadFilename = calcularNombreFicheroNormalizado(documento.getNombre());
			TpoPK nuevoDoc = new TpoPK ();
			
			Map session = ActionContext.getContext().getSession();
                        UsuarioWeb webuser = (UsuarioWeb) session.get("usuario_en_sesion"); 
			
           // Unlike incorporarDocumento, this path does not consult the session user's phase when
           // choosing the procedure.
           String procedimiento = expediente.getProcedimiento().getRefProcedimiento();
			
			//Obtenemos el estadoElaboracionDocEni
		    ClausulaWhere cwEstado = new ClausulaWhere();
	        cwEstado.addExpresion(TrEstadoElaboracionDocEni.CAMPO_CODIGO, OperadorWhere.OP_IGUAL, "EE01");
	         TrEstadoElaboracionDocEni[] estados = getApiUI().obtenerEstadoElaboracionDocEni(null, cwEstado, null);	         
	         // The eighth argument, the phase instance, is null here, while incorporarDocumento
	         // passes the current phase at the same position.
	         getApiUI().incorporarDocumento (new TpoPK(expediente.getRefExpediente()), new TpoPK(refDoc), new TpoPK(procedimiento), null, "S", "S", null, null, comentario, nuevoDoc,estados[0].getREFESTELAB(), null);			
			
			if (nuevoDoc != null) {
				boolean ok = true;
				getApiUI().adjuntarFicheroDocumento (nuevoDoc, documento.getContenido(), uploadFilename, documento.getTipoMime(), 1222);
				List<IDocumento> docs=obtenerDocumentos(nuevoDoc.toString(), expediente);
                if(docs!=null && docs.size()==1)
                	docIncorporado = docs.get(0);
                if (ok)
                {
                	getApiUI().modificarEstadoDocumento(nuevoDoc, TERMINADO, null);	                
                	if (!ok)
                		getApiUI().eliminarDocumento(nuevoDoc);
                }
                else
                {
                	getApiUI().eliminarDocumento(nuevoDoc);
                }
			}        
			
		} catch (TrException e) {
			throw new BusinessException("MENS_TREWA_0012_ERROR_INCORPORANDO_DOCUMENTO");
		}
		catch (ArchitectureException e) {
			throw new ArchitectureException(e.getMessage());
		}
		catch (NullPointerException nullEx) {
			throw new ArchitectureException(nullEx.getMessage());
		}
		return docIncorporado;		
	}

	//limita a un tamaño máximo de 64 para trewa
	private String calcularNombreFicheroNormalizado(String nombreFicheroOriginal) {
        // Names longer than 64 characters are cut so the result is exactly 64, keeping the text
        // from the last dot on. A 70-character name ending in ".pdf" keeps its first 60 characters
        // plus ".pdf", giving 60 + 4 = 64. With no dot, or when the text from the last dot is
        // longer than 64, the first 64 characters are kept. Names of 64 or fewer pass unchanged.
        String result = nombreFicheroOriginal; 
        
        // A null name throws NullPointerException here. Every caller passes documento.getNombre()
        // straight in.
        if (nombreFicheroOriginal.length() > 64) {
            int index = nombreFicheroOriginal.lastIndexOf(".");
            
            String ext = index >= 0 && nombreFicheroOriginal.length() - index <= 64 ? nombreFicheroOriginal.substring(index) : "";
            
            result = nombreFicheroOriginal.substring(0,64-ext.length());
            
            result = result + ext;
        }
        
        return result;
    }

	private TrTipoDocumento obtenerTipoDocumentoIncorporadoNoDefinido(boolean informable)throws ArchitectureException, BusinessException{
		//obtenemos el tipo de documento "no definido"
		String tipoDocumento=null;
		Map session = ActionContext.getContext().getSession();
   		UsuarioWeb user = (UsuarioWeb) session.get("usuario_en_sesion"); 
		// The two property names select the plain or the informable variant. The label read from
		// the property is matched against ETIQUETA below.
		if(!informable)
        	tipoDocumento = Resources.getPropiedad("Documento_tipo_incorporado_no_definido");
        else
        	tipoDocumento = Resources.getPropiedad("Documento_tipo_incorporado_no_definido_informable");
        TrTipoDocumento tipoDoc[] = null;
        try {
        	//recupero el tipo de doc
        	ClausulaWhere claus = new ClausulaWhere();
        	// Restricts the search to types flagged I, so a generated type with the same label is
        	// not picked.
        	claus.addExpresion(TrTipoDocumento.CAMPO_INCGEN, OperadorWhere.OP_IGUAL, "I");
        	// Without a current system, types from every system that share the label can match,
        	// and the first one returned wins.
        	if(getSistema()!=null)
        		claus.addExpresion(TrTipoDocumento.CAMPO_REFSTMA, OperadorWhere.OP_IGUAL, getSistema().getIdTrewa());
        	claus.addExpresion(TrTipoDocumento.CAMPO_ETIQUETA, OperadorWhere.OP_IGUAL, tipoDocumento);
        	tipoDoc = getApiUI().obtenerTiposDocumento(null, claus, null);
        }catch (TrException e) {
        	throw new BusinessException("MENS_TREWA_0008_ERROR_OBTENIENDO_TIPO_DOCUMENTO");
        } catch (NullPointerException nullEx) {
        	throw new BusinessException("MENS_TREWA_0008_ERROR_OBTENIENDO_TIPO_DOCUMENTO");
       }        
       // A null or empty result becomes ArchitectureException rather than BusinessException, so
       // callers see the two failures differently.
       if ((tipoDoc != null) && (tipoDoc.length > 0)) {
    	   return tipoDoc[0];		
       } else {
    	   throw new ArchitectureException("No se pudo recuperar el tipo de documento para 'Incorporados'");
       }
	}  
	
	/**
	 * Same lookup as obtenerTipoDocumentoIncorporadoNoDefinido, but it reads the session from the
	 * given HttpSession instead of the action context, so it works without Struts.
	 */
	private TrTipoDocumento obtenerTipoDocumentoIncorporadoNoDefinidoEscaner(boolean informable, HttpSession session)throws ArchitectureException, BusinessException{
		//obtenemos el tipo de documento "no definido"
		String tipoDocumento=null;
		UsuarioWeb user = (UsuarioWeb)session.getAttribute("usuario_en_sesion");
		if(!informable)
        	tipoDocumento = Resources.getPropiedad("Documento_tipo_incorporado_no_definido");
        else
        	tipoDocumento = Resources.getPropiedad("Documento_tipo_incorporado_no_definido_informable");
        TrTipoDocumento tipoDoc[] = null;
        try {
        	//recupero el tipo de doc
        	ClausulaWhere claus = new ClausulaWhere();
        	claus.addExpresion(TrTipoDocumento.CAMPO_INCGEN, OperadorWhere.OP_IGUAL, "I");
        	if(getSistema()!=null)
        		claus.addExpresion(TrTipoDocumento.CAMPO_REFSTMA, OperadorWhere.OP_IGUAL, getSistema().getIdTrewa());
        	claus.addExpresion(TrTipoDocumento.CAMPO_ETIQUETA, OperadorWhere.OP_IGUAL, tipoDocumento);
        	tipoDoc = getApiUI().obtenerTiposDocumento(null, claus, null);
        }catch (TrException e) {
        	throw new BusinessException("MENS_TREWA_0008_ERROR_OBTENIENDO_TIPO_DOCUMENTO");
        } catch (NullPointerException nullEx) {
        	throw new BusinessException("MENS_TREWA_0008_ERROR_OBTENIENDO_TIPO_DOCUMENTO");
       }        
       if ((tipoDoc != null) && (tipoDoc.length > 0)) {
    	   return tipoDoc[0];		
       } else {
    	   throw new ArchitectureException("No se pudo recuperar el tipo de documento para 'Incorporados'");
       }
	}
	
	/**
	 * Looks up one document by its key across all expedientes, with no user filter. A null result
	 * throws ArchitectureException. An empty array is not checked, so documentoEnTrewa[0] would
	 * then throw ArrayIndexOutOfBoundsException.
	 */
	public IDocumento obtenerDocumento (String codigoDocumento) throws ArchitectureException{
		ClausulaWhere cW = new ClausulaWhere();
		cW.addExpresion(TrDocumentoExpediente.CAMPO_REFDOCEXP, OperadorWhere.OP_IGUAL, codigoDocumento);
		
		TrDocumentoExpediente[] documentoEnTrewa=null;
		
		try {
			documentoEnTrewa = getApiUI().obtenerDocumentosExpediente(null, false, cW, null);
		}catch(TrException e)
		{
			throw new ArchitectureException (e.getMessage());
		}
		IDocumento documento=null;
		// The engine's message is kept when the query fails, but a missing document is reported
		// with a fixed text.
		if(documentoEnTrewa==null)
			throw new ArchitectureException("No se pudo recuperar el documento de Trewa");
		else
			documento = new DocumentoTrewa(documentoEnTrewa[0], getUsuario(), getSistema(), getIDServicio());
		
		return documento;
	}
	
	
	/**
	 * Lists the documents allowed in a phase given by its raw reference. Archived expedientes
	 * yield an empty list. Each entry is marked with whether it also appears in the user-only
	 * query, and carries the type's document class. Engine errors are printed and a partial list
	 * is returned. marca is left null here.
	 */
	public List<IDocumentoPlantilla> obtenerDocumentosPermitidos(String faseActual, IExpediente exp) throws BusinessException {


		List<IDocumentoPlantilla> listaDocumentosPermitidos = new ArrayList<IDocumentoPlantilla>();
		TrDocumentoPermitido[] documentos;
		try {
			


				// An expediente with a filing date is treated as closed, and the method returns
				// the empty list without querying.
				if (exp.getFechaArchivado()==null) {
					
					// Sets the engine's acting user first, because the user-only query below
					// depends on it.
					if(getUsuario()!=null) getApiUI().establecerUsuarioSistema(getUsuario().getCodUsuario());
					
					String refProc = exp.getRefDefProc();
				
					ClausulaWhere cw = new ClausulaWhere();
					// The two queries differ only in the boolean flag. The first, with false,
					// returns all permitted documents, and the second, with true, returns those
					// restricted to the user.
					documentos = getApiUI().obtenerDocumentosPermitidos(new TpoPK(faseActual), new TpoPK(refProc), new TpoPK(exp.getRefExpediente()), null, "S", false, cw, null);
					// The user-only references are collected as strings so that each permitted
					// document can be matched by key with contains.
					TrDocumentoPermitido[] documentosSoloUsuario = getApiUI().obtenerDocumentosPermitidos(new TpoPK(faseActual), new TpoPK(refProc), new TpoPK(exp.getRefExpediente()), null, "S", true, cw, null);
					List<String> refsSoloUsuario = new ArrayList<String>();
					if (documentosSoloUsuario != null) {
						for (TrDocumentoPermitido dp : documentosSoloUsuario) {
							refsSoloUsuario.add(dp.getREFDOCPER().toString());
						}
					}
					if (documentos != null) {
						String estado = null;
						DocumentoPermitido d = null;
						for (TrDocumentoPermitido dp : documentos) {
							
							TrTipoDocumento tipoDoc = dp.getTIPODOC();
							String claseDocumento;
							try {
								// Reads getCLASEDOC through reflection, so type classes without
								// that method still work. Any reflective failure falls back to
								// class G.
								Method claseDoc = tipoDoc.getClass().getMethod("getCLASEDOC");
								claseDocumento = (String)claseDoc.invoke(tipoDoc);
							} catch (SecurityException e) {
								e.printStackTrace();
								claseDocumento = "G";
							} catch (NoSuchMethodException e) {
								e.printStackTrace();
								claseDocumento = "G";
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
								claseDocumento = "G";
							} catch (IllegalAccessException e) {
								e.printStackTrace();
								claseDocumento = "G";
							} catch (InvocationTargetException e) {
								e.printStackTrace();
								claseDocumento = "G";
							}
							
							// Both branches build the same object. The last constructor argument
							// is true only when the reference was also returned by the user-only
							// query.
							if (refsSoloUsuario.contains(dp.getREFDOCPER().toString())) {
								d= new DocumentoPermitido(dp, getSistema(), getUsuario(), getIDServicio(), true);
								d.setMarca(estado);
								d.setClaseTipoDoc(claseDocumento);
								listaDocumentosPermitidos.add(d);
							} else {
								d= new DocumentoPermitido(dp, getSistema(), getUsuario(), getIDServicio(), false);
								d.setMarca(estado);
								d.setClaseTipoDoc(claseDocumento);
								listaDocumentosPermitidos.add(d);
							}
						}
				}
			}
		} catch (TrException e) {
			e.printStackTrace();
		}
		
		return listaDocumentosPermitidos;
	}
	
	
	public List<IDocumentoPlantilla> obtenerDocumentosPermitidos(IFaseActual faseActual, IExpediente exp, String referencia) throws BusinessException {
		return obtenerDocumentosPermitidos(faseActual, exp, referencia, true);
	}
	
	/**
	 * Same listing as the String-phase overload, taking phase and procedure from faseActual and
	 * optionally narrowing to one reference. When incluirDocumentosAsociados is set, each entry's
	 * marca is set to the result of obtenerEstadoDocumentosAsociadosExpediente for its type label.
	 */
	public List<IDocumentoPlantilla> obtenerDocumentosPermitidos(IFaseActual faseActual, IExpediente exp, String referencia, boolean incluirDocumentosAsociados) throws BusinessException {


		List<IDocumentoPlantilla> listaDocumentosPermitidos = new ArrayList<IDocumentoPlantilla>();
		TrDocumentoPermitido[] documentos;
		try {

				if (exp.getFechaArchivado()==null) {
					if(getUsuario()!=null) getApiUI().establecerUsuarioSistema(getUsuario().getCodUsuario());
	
					IProcedimiento proc = faseActual.getProcedimiento();
	
					ClausulaWhere cw = new ClausulaWhere();
					// With a reference, both queries are narrowed by REFDOCPER, so the result
					// holds at most the entries with that reference.
					if(referencia!=null) {
						cw.addExpresion(TrDocumentoPermitido.CAMPO_REFDOCPER, OperadorWhere.OP_IGUAL, referencia);
					}
					documentos = getApiUI().obtenerDocumentosPermitidos(new TpoPK(faseActual.getFase().getRefFase()), new TpoPK(proc.getRefProcedimiento()), new TpoPK(exp.getRefExpediente()), null, "S", false, cw, null);
					TrDocumentoPermitido[] documentosSoloUsuario = getApiUI().obtenerDocumentosPermitidos(new TpoPK(faseActual.getFase().getRefFase()), new TpoPK(proc.getRefProcedimiento()), new TpoPK(exp.getRefExpediente()), null, "S", true, cw, null);
					List<String> refsSoloUsuario = new ArrayList<String>();
					if (documentosSoloUsuario != null) {
						for (TrDocumentoPermitido dp : documentosSoloUsuario) {
							refsSoloUsuario.add(dp.getREFDOCPER().toString());
						}
					}
	
					if (documentos != null) {
						String estado = null;
						
						DocumentoPermitido d = null;
						for (TrDocumentoPermitido dp : documentos) {
							// estado is computed once per permitted document, which costs two
							// engine queries each. When the flag is false, estado stays null and
							// so does every marca.
							if (incluirDocumentosAsociados) {
								estado = obtenerEstadoDocumentosAsociadosExpediente(exp, dp.getTIPODOC().getETIQUETA(), faseActual, null, null, false);
							}
							
							TrTipoDocumento tipoDoc = dp.getTIPODOC();
							String claseDocumento;
							try {
								Method claseDoc = tipoDoc.getClass().getMethod("getCLASEDOC");
								claseDocumento = (String)claseDoc.invoke(tipoDoc);
							} catch (SecurityException e) {
								claseDocumento = "G";
							} catch (NoSuchMethodException e) {
								claseDocumento = "G";
							} catch (IllegalArgumentException e) {
								claseDocumento = "G";
							} catch (IllegalAccessException e) {
								claseDocumento = "G";
							} catch (InvocationTargetException e) {
								claseDocumento = "G";
							}
							
							if (refsSoloUsuario.contains(dp.getREFDOCPER().toString())) {
								d= new DocumentoPermitido(dp, getSistema(), getUsuario(), getIDServicio(), true);
								d.setMarca(estado);
								d.setClaseTipoDoc(claseDocumento);
								listaDocumentosPermitidos.add(d);
							} else {
								d= new DocumentoPermitido(dp, getSistema(), getUsuario(), getIDServicio(), false);
								d.setMarca(estado);
								d.setClaseTipoDoc(claseDocumento);
								listaDocumentosPermitidos.add(d);
							}
						}
				}
			}
		} catch (TrException e) {
			e.printStackTrace();
		} catch (BusinessException e) {
			throw new BusinessException (e.getMessage());
		}

		return listaDocumentosPermitidos;
	}
	
	//Método que crea un ClausulaWhere a partir de un criterio de busqueda, agregando 
	//a un criterio de busqueda previo
	private ClausulaWhere agregarExpresionBusqueda(Map<String,Object> criterioBusqueda, ClausulaWhere cwhere) {
		if (criterioBusqueda != null) {
			Iterator it = criterioBusqueda.keySet().iterator();
			while (it.hasNext()) {
				String claveBusqueda = (String)it.next();
				String valorBusqueda = "";
				// The get call is repeated for each check, which is harmless for an ordinary map.
				// A non-String value sends control to continue, so even a state key holding, say,
				// a Boolean is ignored.
				if (criterioBusqueda.get(claveBusqueda) instanceof String 
						|| criterioBusqueda.get(claveBusqueda) == null) {
					if (criterioBusqueda.get(claveBusqueda) != null) {
						valorBusqueda = (String)criterioBusqueda.get(claveBusqueda);
					}
				}
				else {
					continue;
				}
				// Presence alone triggers this filter. If both state keys are present, ESTADO<>T
				// is added twice, which does not change the result.
				if (BUSQUEDA_DOC_NO_TERMINADO.equals(claveBusqueda)) {
					cwhere.addExpresion(TrDocumentoExpediente.CAMPO_ESTADO, OperadorWhere.OP_DISTINTO, TERMINADO);
				}
				if (BUSQUEDA_DOC_NO_TERMINADO_NO_FIRMADO.equals(claveBusqueda)) {
					cwhere.addExpresion(TrDocumentoExpediente.CAMPO_ESTADO, OperadorWhere.OP_DISTINTO, TERMINADO);
					cwhere.addExpresion(TrDocumentoExpediente.CAMPO_ESTADO, OperadorWhere.OP_DISTINTO, FIRMADO);
				}
				// With a null value, valorBusqueda stays empty and the filter compares REFTIPODOC
				// with an empty string.
				if (BUSQUEDA_FILTRO_TIPO.equals(claveBusqueda)) {
					cwhere.addExpresion(TrDocumentoExpediente.CAMPO_REFTIPODOC, OperadorWhere.OP_IGUAL, valorBusqueda);
				}
			}
		}
		return cwhere;
	}
	
	/**
	 * Overload that excludes discarded documents.
	 */
	public List<IDocumento> obtenerDocumentosAsociadosExpediente(IExpediente exp,
		      ITipoDocumento tipoDocumento, IFaseActual fase, String referencia, Map<String, Object> criterioBusqueda) 
	throws BusinessException {
	return obtenerDocumentosAsociadosExpediente(exp,tipoDocumento,fase, referencia, criterioBusqueda, false);	
	}
	
	/**
	 * Overload that uses the default API instance.
	 */
	public List<IDocumento> obtenerDocumentosAsociadosExpediente(IExpediente exp,
	      ITipoDocumento tipoDocumento, IFaseActual faseActual, String referencia, Map<String, Object> criterioBusqueda,
	      boolean descartados)
	throws BusinessException {
	
	return obtenerDocumentosAsociadosExpediente(exp, tipoDocumento, faseActual, referencia, criterioBusqueda, descartados, null);
	
	}
	
	/**
	 * Lists an expediente's documents that have a file. A given referencia overrides the type,
	 * state, phase and criteria filters. The phase-instance filter still applies unless the
	 * EVITAR_FILTROS_FASE_EXPEDIENTE property is exactly true. Passing apiUI runs the query on
	 * that instance instead of getApiUI. Engine errors become BusinessException with key 0041.
	 */
	public List<IDocumento> obtenerDocumentosAsociadosExpediente(IExpediente exp,
		      ITipoDocumento tipoDocumento, IFaseActual faseActual, String referencia, Map<String, Object> criterioBusqueda,
		      boolean descartados, TrAPIUI apiUI)
		throws BusinessException {
		
		ClausulaOrderBy cOBf= new ClausulaOrderBy();
		cOBf.addExpresion(TrFaseActualExpediente.CAMPO_REFEXPXFAS, OperadorOrderBy.DESCENDENTE);
		TrDocumentoExpediente [] listaDocexp=null;
		List<IDocumento> listaDocumentos = new ArrayList<IDocumento>();
		try {
			ClausulaWhere cw= new ClausulaWhere();
			// The reference filter replaces the other filters, so a discarded document is still
			// returned when it is asked for by reference.
			if(referencia!=null)
				cw.addExpresion(TrDocumentoExpediente.CAMPO_REFDOCEXP, OperadorWhere.OP_IGUAL, referencia);
			else {
				if(tipoDocumento!=null) {
					cw.addExpresion(TrDocumentoExpediente.CAMPO_ETIQUETA, OperadorWhere.OP_IGUAL, tipoDocumento.getMarca());
				}
				if (!descartados) {
					cw.addExpresion(TrDocumentoExpediente.CAMPO_ESTADO, OperadorWhere.OP_DISTINTO, DESCARTADO);
				}
				if(faseActual!=null) {
					cw.addExpresion(TrDocumentoExpediente.CAMPO_REFFASE, OperadorWhere.OP_IGUAL, faseActual.getFase().getRefFase());
				}
				if (criterioBusqueda != null) {
					cw = agregarExpresionBusqueda(criterioBusqueda, cw);
				}
			}
			/*
			 * Si la propiedad "EVITAR_FILTROS_FASE_EXPEDIENTE" vale "true", no se filtra por la fase del expediente
			 * y se recuperan todos los documentos del expediente.
			 */
			String evitarFiltroFase = Resources.getPropiedad ("EVITAR_FILTROS_FASE_EXPEDIENTE");
			// The property must be defined, because a null value throws NullPointerException here.
			// The phase-instance filter is added even when referencia was given.
			if(faseActual != null && !evitarFiltroFase.equals("true"))
				cw.addExpresion(TrDocumentoExpediente.CAMPO_REFEXPXFAS, OperadorWhere.OP_IGUAL, faseActual.getRefExpedienteFase());
			
			// An explicit apiUI lets callers run the query inside their own API session, for
			// example one already bound to another data source.
			if (apiUI != null)
				listaDocexp=apiUI.obtenerDocumentosExpediente (new TpoPK(exp.getRefExpediente()), filtrarDocUsuario, cw, new ClausulaOrderBy ());
			else
				listaDocexp=getApiUI().obtenerDocumentosExpediente (new TpoPK(exp.getRefExpediente()), filtrarDocUsuario, cw, new ClausulaOrderBy ());
		if (listaDocexp!= null) {
			for (TrDocumentoExpediente docExp : listaDocexp) {
				// Records without a file name, such as consent placeholders created by
				// insertarRegistroConsentimientoSCSP, are left out.
				if(docExp.getNOMBREFICHERO()!=null) {
					
					// For MODOGEN P records with no FORMATO, the type label is appended to the
					// name before wrapping. Example: file name "informe" with label ".odt" becomes
					// "informe.odt". Both branches add the document.
					if (docExp.getMODOGEN().equals("P")) {
						if(docExp.getFORMATO() == null || docExp.getFORMATO().equals("")) {
							String nombreNuevoFichero = docExp.getNOMBREFICHERO() + docExp.getTIPODOC().getETIQUETA();
							docExp.setNOMBREFICHERO(nombreNuevoFichero);
						}
						listaDocumentos.add(new DocumentoTrewa(docExp, getUsuario(), getSistema(), getIDServicio()));
					} else {
						listaDocumentos.add(new DocumentoTrewa (docExp, getUsuario(), getSistema(), getIDServicio()));
					}
				}

			}
		}
			return listaDocumentos;
		} catch(TrException e) 
		{
			throw new BusinessException ("MENS_TREWA_0041_ERROR_OBTENIENDO_DOCUMENTOS_EXPEDIENTE", e.getMessage());
		}
	}
	
	
	
	
	/**
     * Obtiene los documentos asociados al expediente, actualizando el estado de los que estan pendientes de firma.
     * 
     * @param exp Expediente. NO nulo.
     * @param tipoDocumento Tipo de documento de los documentos a obtener. NULO para obtener todos.
     * @param faseActual fase del expediente (opcional).
     * @return Lista de objetos {@link IDocumento} Vacia si no hay.
     * @throws BusinessException
     */
    public List<IDocumento> obtenerDocumentosAsociadosExpedienteConFirma(IExpediente exp,
          ITipoDocumento tipoDocumento, IFaseActual faseActual, String referencia, Map<String, Object> criterioBusqueda,
          boolean descartados)
    throws BusinessException {
       
       ClausulaOrderBy cOBf= new ClausulaOrderBy();
       cOBf.addExpresion(TrFaseActualExpediente.CAMPO_REFEXPXFAS, OperadorOrderBy.DESCENDENTE);
       TrDocumentoExpediente [] listaDocexp=null;
       // The session user is read up front. It is only used when a rejected document has to be
       // marked D, and it needs an action context.
       Map session = ActionContext.getContext().getSession();
       UsuarioWeb user = (UsuarioWeb) session.get("usuario_en_sesion");
       
       List<IDocumento> listaDocumentos = new ArrayList<IDocumento>();
       
       try {

          ClausulaWhere cw= new ClausulaWhere();
            if(referencia!=null)
               cw.addExpresion(TrDocumentoExpediente.CAMPO_REFDOCEXP, OperadorWhere.OP_IGUAL, referencia);
            else {
               if(tipoDocumento!=null) {
                  cw.addExpresion(TrDocumentoExpediente.CAMPO_ETIQUETA, OperadorWhere.OP_IGUAL, tipoDocumento.getMarca());
               }
               if (!descartados) {
                  cw.addExpresion(TrDocumentoExpediente.CAMPO_ESTADO, OperadorWhere.OP_DISTINTO, DESCARTADO);
               }
               if(faseActual!=null) {
                  cw.addExpresion(TrDocumentoExpediente.CAMPO_REFFASE, OperadorWhere.OP_IGUAL, faseActual.getFase().getRefFase());
               }
               if (criterioBusqueda != null) {
                  cw = agregarExpresionBusqueda(criterioBusqueda, cw);
               }
            }
          /*
           * Si la propiedad "EVITAR_FILTROS_FASE_EXPEDIENTE" vale "true", no se filtra por la fase del expediente
           * y se recuperan todos los documentos del expediente.
          */
         String evitarFiltroFase = Resources.getPropiedad ("EVITAR_FILTROS_FASE_EXPEDIENTE");
         if(faseActual != null && !evitarFiltroFase.equals("true"))
            cw.addExpresion(TrDocumentoExpediente.CAMPO_REFEXPXFAS, OperadorWhere.OP_IGUAL, faseActual.getRefExpedienteFase());
          
          listaDocexp=getApiUI().obtenerDocumentosExpediente (new TpoPK(exp.getRefExpediente()), filtrarDocUsuario, cw, new ClausulaOrderBy ());
         if (listaDocexp!= null) {
             TrDocumentoExpediente[] listaDocAux = null;
             TrDocumentoExpediente docAuxiliar = null;
             IDocumento documento = null;
             ClausulaWhere cwFirma = null;
            for (TrDocumentoExpediente docExp : listaDocexp) {
               documento = null;
                if(docExp.getNOMBREFICHERO()!=null) {
                    
                    // Only digitally signed documents in state E are refreshed. Their deliveries
                    // are updated and the record is read again, and the fresh copy replaces the
                    // listed one only if it is now F.
                    if("S".equals(docExp.getFIRMADIG()) && "E".equals(docExp.getESTADO())) {
                       try {
                          cwFirma = new ClausulaWhere();
                         //Actualizamos aqui tambien para intentar tener el estado actualizado
                         getApiUI().actualizaEntregas(docExp.getREFDOCEXP());
                         
                         // The re-read uses the document key and the phase, but not the phase
                         // instance filter used by the main query.
                         cwFirma.addExpresion(TrDocumentoExpediente.CAMPO_REFDOCEXP, OperadorWhere.OP_IGUAL, docExp.getREFDOCEXP().toString());
                         if(faseActual!=null) {
                            cwFirma.addExpresion(TrDocumentoExpediente.CAMPO_REFFASE, OperadorWhere.OP_IGUAL, faseActual.getFase().getRefFase());
                         }
                         listaDocAux = getApiUI().obtenerDocumentosExpediente (new TpoPK(exp.getRefExpediente()), filtrarDocUsuario, cwFirma, new ClausulaOrderBy ());
                         docAuxiliar = listaDocAux[0];
                          // When the state is still E, the original record stays in the list
                          // unchanged.
                          if(docAuxiliar.getESTADO().equals(FIRMADO)) {
                             docExp = docAuxiliar;
                          }
                       } catch(TrException e) {
                          // Error code -20418 only adds an info log entry, and the document is
                          // listed as it was.
                          if(e.getErrorCode()==-20418) {
                             getLogService().crearLog("Documento a la espera de ser firmado: " + docExp.getREFDOCEXP().toString(), 
                                   false, ILogData.INFO);
                          }
                          // Error code -20420 logs the rejection and then sets state D as the
                          // session user. The record already loaded keeps its old state in the
                          // returned list. Any other engine error code is silently ignored here.
                          if (e.getErrorCode()==-20420) {
                             getLogService().crearLog("Documento rechazado: " + docExp.getREFDOCEXP().toString(), 
                                   false, ILogData.INFO);

                             getApiUI().establecerUsuarioSistema(user.getUsuario().getCodUsuario());
                              getApiUI().modificarEstadoDocumento(docExp.getREFDOCEXP(), DESCARTADO, null);
                          }
                       }
                    }
                   
                    
                   
                    
                    // Same name rule as the list method above. A MODOGEN P document with empty
                    // FORMATO gets its type label appended.
                    if (docExp.getMODOGEN().equals("P")) {
                       if(docExp.getFORMATO() == null || docExp.getFORMATO().equals("")) {
                          String nombreNuevoFichero = docExp.getNOMBREFICHERO() + docExp.getTIPODOC().getETIQUETA();
                          docExp.setNOMBREFICHERO(nombreNuevoFichero);
                       }
                    }
                    documento = new DocumentoTrewa (docExp, getUsuario(), getSistema(), getIDServicio());
                    listaDocumentos.add(documento);
                }
              
            }
         }
          return listaDocumentos;
       } catch(TrException e) 
       {
          throw new BusinessException ("MENS_TREWA_0041_ERROR_OBTENIENDO_DOCUMENTOS_EXPEDIENTE", e.getMessage());
       }
    }
	
    /**
     * Obtiene el estado de los documentos asociados al expediente.
     * 
     * @param exp Expediente. NO nulo.
     * @param tipoDocumento Etiqueta del tipo de documento. NULO para considerar todos.
     * @param faseActual fase del expediente (opcional).
     * @return "documento_iniciado", "documento_finalizado" o "documento".
     * @throws BusinessException
     */
    public String obtenerEstadoDocumentosAsociadosExpediente(IExpediente exp,
          String tipoDocumento, IFaseActual faseActual, String referencia, Map<String, Object> criterioBusqueda,
          boolean descartados)
    throws BusinessException {
       
        String strEstado = null;
       
       
       try {

          ClausulaWhere cw= new ClausulaWhere();
          ClausulaWhere cw2= new ClausulaWhere();
            // Two parallel clauses are kept so that the started-documents query and the
            // finished-documents query share every base filter.
            if(referencia!=null) {
               cw.addExpresion(TrDocumentoExpediente.CAMPO_REFDOCEXP, OperadorWhere.OP_IGUAL, referencia);
               cw2.addExpresion(TrDocumentoExpediente.CAMPO_REFDOCEXP, OperadorWhere.OP_IGUAL, referencia);
            } else {
               if(tipoDocumento!=null) {
                  cw.addExpresion(TrDocumentoExpediente.CAMPO_ETIQUETA, OperadorWhere.OP_IGUAL, tipoDocumento);
                  cw2.addExpresion(TrDocumentoExpediente.CAMPO_ETIQUETA, OperadorWhere.OP_IGUAL, tipoDocumento);
               }
               if(faseActual!=null) {
                  cw.addExpresion(TrDocumentoExpediente.CAMPO_REFFASE, OperadorWhere.OP_IGUAL, faseActual.getFase().getRefFase());
                  cw2.addExpresion(TrDocumentoExpediente.CAMPO_REFFASE, OperadorWhere.OP_IGUAL, faseActual.getFase().getRefFase());
               }
               if (criterioBusqueda != null) {
                  cw = agregarExpresionBusqueda(criterioBusqueda, cw);
                  cw2 = agregarExpresionBusqueda(criterioBusqueda, cw2);
               }
            }

          /*
           * Si la propiedad "EVITAR_FILTROS_FASE_EXPEDIENTE" vale "true", no se filtra por la fase del expediente
           * y se consideran todos los documentos del expediente.
          */
         String evitarFiltroFase = Resources.getPropiedad ("EVITAR_FILTROS_FASE_EXPEDIENTE");
         if(faseActual != null && !evitarFiltroFase.equals("true")) {
            cw.addExpresion(TrDocumentoExpediente.CAMPO_REFEXPXFAS, OperadorWhere.OP_IGUAL, faseActual.getRefExpedienteFase());
            cw2.addExpresion(TrDocumentoExpediente.CAMPO_REFEXPXFAS, OperadorWhere.OP_IGUAL, faseActual.getRefExpedienteFase());
         }
          
         // cw3 keeps states other than D, T and F, which counts as started. cw4 keeps states other
         // than D, R and E, which counts as finished. A document in V passes both, so it counts as
         // started and wins the check below.
         ClausulaWhere cw3 = new ClausulaWhere(OperadorLogico.AND);
         ClausulaWhere cw4 = new ClausulaWhere(OperadorLogico.AND);
         cw3.addExpresion(TrDocumentoExpediente.CAMPO_ESTADO, OperadorWhere.OP_DISTINTO, DESCARTADO);
         cw3.addExpresion(TrDocumentoExpediente.CAMPO_ESTADO, OperadorWhere.OP_DISTINTO, TERMINADO);
         cw3.addExpresion(TrDocumentoExpediente.CAMPO_ESTADO, OperadorWhere.OP_DISTINTO, FIRMADO);
         cw4.addExpresion(TrDocumentoExpediente.CAMPO_ESTADO, OperadorWhere.OP_DISTINTO, DESCARTADO);
         cw4.addExpresion(TrDocumentoExpediente.CAMPO_ESTADO, OperadorWhere.OP_DISTINTO, REALIZACION);
         cw4.addExpresion(TrDocumentoExpediente.CAMPO_ESTADO, OperadorWhere.OP_DISTINTO, PENDIENTE_FIRMA);
         
         // Each state subclause is nested into its base clause with addExpresion, so the state
         // conditions combine with the base filters.
         cw.addExpresion(cw3);
         cw2.addExpresion(cw4);
         
         TrDocumentoExpediente[] listaDocexpIniciados =null;
         TrDocumentoExpediente[] listaDocexpFinalizados =null;
         listaDocexpIniciados=getApiUI().obtenerDocumentosExpediente (new TpoPK(exp.getRefExpediente()), filtrarDocUsuario, cw, new ClausulaOrderBy ());
         listaDocexpFinalizados = getApiUI().obtenerDocumentosExpediente (new TpoPK(exp.getRefExpediente()), filtrarDocUsuario, cw2, new ClausulaOrderBy ());


         // Started documents take precedence. Example: one document in R and one in T gives
         // documento_iniciado. Only T or F gives documento_finalizado. Only D, or nothing, gives
         // documento. construirDocumento turns these strings into URLs.
         if(listaDocexpIniciados!=null && (listaDocexpIniciados.length)>0) 
            strEstado = "documento_iniciado";
         else {
            if(listaDocexpFinalizados!=null && (listaDocexpFinalizados.length)>0) 
               strEstado = "documento_finalizado";
            else
               strEstado = "documento";
         }
          return strEstado;
       } catch(TrException e) 
       {
          throw new BusinessException ("MENS_TREWA_0041_ERROR_OBTENIENDO_DOCUMENTOS_EXPEDIENTE", e.getMessage());
       }
    }


	/**
	 * Obtiene el documento del expediente con la referencia indicada
	 * @param refDocExp referencia al documento
	 * @return Lista de objetos IDocumento
	 * @throws BusinessException
	 */
	public List<IDocumento> obtenerDocumentos(String refDocExp, IExpediente expediente) throws BusinessException{
				
		// Exactly one match is required. Zero or several matches give an empty list rather than an
		// error.
		List<IDocumento> lista=new ArrayList<IDocumento>();
		
		ClausulaWhere cw = new ClausulaWhere();
		
		cw.addExpresion(TrDocumentoExpediente.CAMPO_REFDOCEXP, OperadorWhere.OP_IGUAL, refDocExp);
				
		try{
			
			TpoPK pkExpediente=null;
			// A null expediente searches across all expedientes. This query never applies the user
			// filter.
			if(expediente!=null)
				pkExpediente=new TpoPK(expediente.getRefExpediente());
			TrDocumentoExpediente[] trLista = getApiUI().obtenerDocumentosExpediente (pkExpediente, false, cw, null);
				
			// The length check means a reference that matches in several expedientes returns
			// nothing when expediente is null.
			if((trLista!=null) && (trLista.length == 1)){  
				for (TrDocumentoExpediente trdoc : trLista) {
					IDocumento documento = new DocumentoTrewa (trdoc, getUsuario(), getSistema(), getIDServicio());
					lista.add(documento);
				} 
			}
				
			return lista;
		} catch(TrException e)
		{
			throw new BusinessException ("MENS_TREWA_0041_ERROR_OBTENIENDO_DOCUMENTOS_EXPEDIENTE");
		}
	}
	
	/**
	 * Returns the first document with that key in the expediente, under filtrarDocUsuario, or null
	 * when none is visible. A null expediente throws NullPointerException, which becomes
	 * ArchitectureException.
	 */
	public IDocumento obtenerDocumentoPorReferencia(IExpediente exp, String refDocumento) 
	throws BusinessException, ArchitectureException {
		IDocumento doc=null;
		try{
			ClausulaWhere cw = new ClausulaWhere();
			cw.addExpresion(TrDocumentoExpediente.CAMPO_REFDOCEXP, OperadorWhere.OP_IGUAL, refDocumento);
			// Because the user filter applies here, a document that exists but is filtered out
			// returns null rather than an error.
			TrDocumentoExpediente[] docs = getApiUI().obtenerDocumentosExpediente (new TpoPK(exp.getRefExpediente()), filtrarDocUsuario, cw, null);
			if(docs!=null && docs.length>0)
				doc=new DocumentoTrewa (docs[0], getUsuario(), getSistema(), getIDServicio());
		} catch (TrException e) {
			throw new BusinessException("trewa.error.obteniendo_documentos_asociados_expediente");
		} catch (NullPointerException nullEx) {
			// Also covers a null refDocumento or expediente reference, and those are reported as
			// ArchitectureException with the same key.
			throw new ArchitectureException("trewa.error.obteniendo_documentos_asociados_expediente");	}
		return doc;
	}
	
	/**
	 * Same lookup as the two-argument overload. When jndiTrewa is given, the data source name is
	 * stored on the returned document for later calls.
	 */
	public IDocumento obtenerDocumentoPorReferencia(IExpediente exp, String refDocumento, String jndiTrewa) 
	throws BusinessException, ArchitectureException {
		IDocumento doc=null;
		try{
			ClausulaWhere cw = new ClausulaWhere();
			cw.addExpresion(TrDocumentoExpediente.CAMPO_REFDOCEXP, OperadorWhere.OP_IGUAL, refDocumento);
			
			TrDocumentoExpediente[] docs = getApiUI().obtenerDocumentosExpediente (new TpoPK(exp.getRefExpediente()), filtrarDocUsuario, cw, null);
			if(docs!=null && docs.length>0) {
				doc=new DocumentoTrewa (docs[0], getUsuario(), getSistema(), getIDServicio());
				// A null jndiTrewa leaves the document's own default in place.
				if (jndiTrewa != null) doc.setJndiTrewa(jndiTrewa);
			}
		} catch (TrException e) {
			throw new BusinessException("trewa.error.obteniendo_documentos_asociados_expediente");
		} catch (NullPointerException nullEx) {
			throw new ArchitectureException("trewa.error.obteniendo_documentos_asociados_expediente");}
		return doc;
	}
	
	/**
	 * Looks up the key across every expediente, still under filtrarDocUsuario, and returns the
	 * first match or null.
	 */
	public IDocumento obtenerDocumentoPorReferencia(String refDocumento) 
	throws BusinessException, ArchitectureException {
		IDocumento doc=null;
		try{
			ClausulaWhere cw = new ClausulaWhere();
			cw.addExpresion(TrDocumentoExpediente.CAMPO_REFDOCEXP, OperadorWhere.OP_IGUAL, refDocumento);
			TrDocumentoExpediente[] docs = getApiUI().obtenerDocumentosExpediente (null, filtrarDocUsuario, cw, null);
			if(docs!=null && docs.length>0)
				doc=new DocumentoTrewa (docs[0], getUsuario(), getSistema(), getIDServicio());
		} catch (TrException e) {
			throw new BusinessException("trewa.error.obteniendo_documentos_asociados_expediente");
		} catch (NullPointerException nullEx) {
			throw new ArchitectureException("trewa.error.obteniendo_documentos_asociados_expediente");	}
		return doc;
	}
	
	/**
	 * Generates a document from a template in the engine and returns it as read back by the new
	 * key. That read-back can be null when the user filter hides the document. A null parametros
	 * map throws NullPointerException, which is not mapped.
	 */
	public IDocumento generarDocumento (IExpediente expediente, IDocumentoPlantilla docPlantilla,
			Map<String, String> parametros, IUsuario usuario, IProcedimiento proc, String comentario,
			List<IMensaje> listaAvisos)
	throws ArchitectureException, BusinessException {
		
		
		TpoPK docExp = new TpoPK ();
		try {
			List<TrValorParametro> listaValoresParametros = new ArrayList<TrValorParametro>();
			// The parameter order follows the map's key iteration order, so a LinkedHashMap keeps
			// the caller's order.
			Iterator it = parametros.keySet().iterator();
			while (it.hasNext()) {
				TrValorParametro parametro = new TrValorParametro();
				String entrada = (String) it.next();
				parametro.setPARAMETRO(entrada);
				parametro.setVALOR(parametros.get(entrada));
				listaValoresParametros.add(parametro);
			}
			
			TrValorParametro[] listaParametrosFinal = new TrValorParametro[listaValoresParametros.size()];
			int contador = 0;
            for (TrValorParametro valorParam : listaValoresParametros){
              listaParametrosFinal[contador] = valorParam;
              contador++;
            }        
	        
	         
	         // Both branches call the same eight-argument engine method. Only the second one keeps
	         // the returned messages, and it appends the W ones to listaAvisos.
	         if(listaAvisos==null) {
	        	 getApiUI().generarDocumento(new TpoPK(expediente.getRefExpediente()), new TpoPK (docPlantilla.getRefDocumentoPlantilla()), 
						 new TpoPK (proc.getRefProcedimiento()), null, null, comentario,
						 listaParametrosFinal, docExp);
	        	 
	        	 // docExp was filled by the engine, so its string form is the new document key.
	        	 return obtenerDocumentoPorReferencia(expediente, docExp.toString());
	         }
	         else {
	        	 TrMensajeCondicionAccion[] avisos = null;
	        	 avisos=getApiUI().generarDocumento(new TpoPK(expediente.getRefExpediente()), new TpoPK (docPlantilla.getRefDocumentoPlantilla()), 
						 new TpoPK (proc.getRefProcedimiento()), null, null, comentario,
						 listaParametrosFinal, docExp);
	        	 
	        	 if(avisos!=null && avisos.length>0) {
		        	 IMensaje mensaje=null;
		        	 for(TrMensajeCondicionAccion av: avisos) {
		    			if(av.getTIPO().equals("W")) { // warning
		    				mensaje = new MensajeTrewa(av);
		    				listaAvisos.add(mensaje);
		    			}
		    		 }
	        	 }
	        	 
	        	 return obtenerDocumentoPorReferencia(expediente, docExp.toString());
	         }
			 
					
		} catch (TrException e) {
			throw new BusinessException("trewa.error.generando_documento", e.getMessage());
		} catch (BusinessException e1) {
			throw new BusinessException("trewa.error.generando_documento", e1.getMessage());
		} catch (ArchitectureException e) {
			throw new ArchitectureException("trewa.error.generando_documento", e.getMessage());
		}
	}
	
	/**
	 * The engine overload that takes the expediente phase expFase is resolved at run time.
	 * An engine error raised through the reflective call becomes a BusinessException. Other
	 * exceptions from the reflective call are printed and not rethrown, and the reread runs on
	 * docExp as it stands.
	 */
	public IDocumento generarDocumento (IExpediente expediente, IDocumentoPlantilla docPlantilla,
			Map<String, String> parametros, IUsuario usuario, IProcedimiento proc, String comentario,
			List<IMensaje> listaAvisos, String expFase)
	throws ArchitectureException, BusinessException {
		
		
		TpoPK docExp = new TpoPK ();
		try {
			List<TrValorParametro> listaValoresParametros = new ArrayList<TrValorParametro>();
			Iterator it = parametros.keySet().iterator();
			while (it.hasNext()) {
				TrValorParametro parametro = new TrValorParametro();
				String entrada = (String) it.next();
				parametro.setPARAMETRO(entrada);
				parametro.setVALOR(parametros.get(entrada));
				listaValoresParametros.add(parametro);
			}
			
			TrValorParametro[] listaParametrosFinal = new TrValorParametro[listaValoresParametros.size()];
			int contador = 0;
            for (TrValorParametro valorParam : listaValoresParametros){
              listaParametrosFinal[contador] = valorParam;
              contador++;
            }        
	        
	        //Se invoca por reflexión
	         if(listaAvisos==null) {
	        	 TrAPIUI api = getApiUI();
	        	 try {
	        		 // This is the nine-argument overload whose sixth parameter is the phase
	        		 // instance key. If it is missing, NoSuchMethodException is printed and no
	        		 // document is generated.
	        		 Method m = api.getClass().getMethod("generarDocumento", TpoPK.class, TpoPK.class, TpoPK.class, TpoDate.class, TpoDate.class, 
	        				 TpoPK.class, String.class, TrValorParametro[].class, TpoPK.class);
	        		 m.invoke(api, new TpoPK(expediente.getRefExpediente()), new TpoPK (docPlantilla.getRefDocumentoPlantilla()), 
							 new TpoPK (proc.getRefProcedimiento()), null, null, new TpoPK(expFase), comentario,
							 listaParametrosFinal, docExp);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
					// getTargetException gives the engine's own message, which is passed on as the
					// detail.
					throw new BusinessException("trewa.error.generando_documento", e.getTargetException().getMessage());
				} catch (SecurityException e1) {
					e1.printStackTrace();
				} catch (NoSuchMethodException e1) {
					e1.printStackTrace();
				}
	        	 
	        	 return obtenerDocumentoPorReferencia(expediente, docExp.toString());
	         }
	
	         else {
	        	 TrMensajeCondicionAccion[] avisos = null;
	        	 TrAPIUI api = getApiUI();
	        	 try {
	        		 Method m = api.getClass().getMethod("generarDocumento", TpoPK.class, TpoPK.class, TpoPK.class, TpoDate.class, TpoDate.class, 
	        				 TpoPK.class, String.class, TrValorParametro[].class, TpoPK.class);
	        		 avisos = (TrMensajeCondicionAccion[])m.invoke(api, new TpoPK(expediente.getRefExpediente()), new TpoPK (docPlantilla.getRefDocumentoPlantilla()), 
							 new TpoPK (proc.getRefProcedimiento()), null, null, new TpoPK(expFase), comentario,
							 listaParametrosFinal, docExp);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
					throw new BusinessException("trewa.error.generando_documento", e.getTargetException().getMessage());
				} catch (SecurityException e1) {
					e1.printStackTrace();
				} catch (NoSuchMethodException e1) {
					e1.printStackTrace();
				}
	        	 if(avisos!=null && avisos.length>0) {
		        	 IMensaje mensaje=null;
		        	 for(TrMensajeCondicionAccion av: avisos) {
		    			if(av.getTIPO().equals("W")) { // warning
		    				mensaje = new MensajeTrewa(av);
		    				listaAvisos.add(mensaje);
		    			}
		    		 }
	        	 }
	        	 
	        	 return obtenerDocumentoPorReferencia(expediente, docExp.toString());
	         }
			 
					
		} catch (BusinessException e1) {
			throw new BusinessException("trewa.error.generando_documento", e1.getMessage());
		} catch (ArchitectureException e) {
			throw new ArchitectureException("trewa.error.generando_documento", e.getMessage());
		}
	}
	
	//Si se tiene el código de plantilla se obtiene el objeto completo, y luego la instancia de Trewa.
	public IDocumento generarDocumento (IExpediente expediente, IDocumentoPlantilla docPlantilla,
			Map<String, String> parametros, IUsuario usuario, IProcedimiento proc, String comentario,
			List<IMensaje> listaAvisos, String expFase, String plantilla)
	throws ArchitectureException, BusinessException {
		// Delegates with a null data source, so the read-back uses the default.
		return generarDocumento(expediente, docPlantilla, parametros, usuario, proc, comentario,
				listaAvisos, expFase, plantilla, null);
	}
	
	/**
	 * Generates a document with an optional template choice given as "code;type". Example:
	 * "PL7;345" looks up office template PL7 of type 345. When a template is found, the
	 * ten-argument engine overload is used, and otherwise the nine-argument one. A value without
	 * ";" throws ArrayIndexOutOfBoundsException. An empty template list throws at get(0).
	 */
	public IDocumento generarDocumento (IExpediente expediente, IDocumentoPlantilla docPlantilla,
			Map<String, String> parametros, IUsuario usuario, IProcedimiento proc, String comentario,
			List<IMensaje> listaAvisos, String expFase, String plantilla, String jndiTrewa)
	throws ArchitectureException, BusinessException {
		
		
		TpoPK docExp = new TpoPK ();
		try {
			TrPlantillaTipoDocumento plant = null;
			// Null and empty select the nine-argument path. obtenerPlantillasTipoDocumento returns
			// an empty list for types with query validation, which makes get(0) throw.
			if (plantilla != null && !plantilla.equals("")) {
				String[] v = plantilla.split(";");
				String codigoPlantilla = v[0];
				String tipoDocumento = v[1];
				List<TrPlantillaTipoDocumento> listaPlant = obtenerPlantillasTipoDocumento(tipoDocumento, codigoPlantilla);
				plant = listaPlant.get(0);
			}
			List<TrValorParametro> listaValoresParametros = new ArrayList<TrValorParametro>();
			Iterator it = parametros.keySet().iterator();
			while (it.hasNext()) {
				TrValorParametro parametro = new TrValorParametro();
				String entrada = (String) it.next();
				parametro.setPARAMETRO(entrada);
				parametro.setVALOR(parametros.get(entrada));
				listaValoresParametros.add(parametro);
			}
			
			TrValorParametro[] listaParametrosFinal = new TrValorParametro[listaValoresParametros.size()];
			int contador = 0;
            for (TrValorParametro valorParam : listaValoresParametros){
              listaParametrosFinal[contador] = valorParam;
              contador++;
            }        
	        
	        //Se invoca por reflexión
	         if(listaAvisos==null) {
	        	 TrAPIUI api = getApiUI();
	        	 try {
	        		 // The plant object is passed through unchanged. The engine overload is
	        		 // resolved at run time, so an API without it only prints
	        		 // NoSuchMethodException.
	        		 if (plant != null) {
	        			 Method m = api.getClass().getMethod("generarDocumento", TpoPK.class, TpoPK.class, TpoPK.class, TpoDate.class, TpoDate.class, 
	        					 TpoPK.class, String.class, TrValorParametro[].class, TpoPK.class, TrPlantillaTipoDocumento.class);
		        		 m.invoke(api, new TpoPK(expediente.getRefExpediente()), new TpoPK (docPlantilla.getRefDocumentoPlantilla()), 
								 new TpoPK (proc.getRefProcedimiento()), null, null, new TpoPK(expFase), comentario,
								 listaParametrosFinal, docExp, plant);
	        		 }
	        		 else {
	        			 Method m = api.getClass().getMethod("generarDocumento", TpoPK.class, TpoPK.class, TpoPK.class, TpoDate.class, TpoDate.class, 
	        					 TpoPK.class, String.class, TrValorParametro[].class, TpoPK.class);
		        		 m.invoke(api, new TpoPK(expediente.getRefExpediente()), new TpoPK (docPlantilla.getRefDocumentoPlantilla()), 
								 new TpoPK (proc.getRefProcedimiento()), null, null, new TpoPK(expFase), comentario,
								 listaParametrosFinal, docExp);
	        		 }
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
					throw new BusinessException("trewa.error.generando_documento", e.getTargetException().getMessage());
				} catch (SecurityException e1) {
					e1.printStackTrace();
				} catch (NoSuchMethodException e1) {
					e1.printStackTrace();
				}
	        	 
	        	 return obtenerDocumentoPorReferencia(expediente, docExp.toString(), jndiTrewa);
	         }
	
	         else {
	        	 TrMensajeCondicionAccion[] avisos = null;
	        	 TrAPIUI api = getApiUI();
	        	 try {
	        		 if (plant != null) {
	        			 Method m = api.getClass().getMethod("generarDocumento", TpoPK.class, TpoPK.class, TpoPK.class, TpoDate.class, TpoDate.class, 
	        					 TpoPK.class, String.class, TrValorParametro[].class, TpoPK.class, TrPlantillaTipoDocumento.class);
		        		 avisos = (TrMensajeCondicionAccion[])m.invoke(api, new TpoPK(expediente.getRefExpediente()), new TpoPK (docPlantilla.getRefDocumentoPlantilla()), 
								 new TpoPK (proc.getRefProcedimiento()), null, null, new TpoPK(expFase), comentario,
								 listaParametrosFinal, docExp, plant);
	        		 }
	        		 else {
	        			 Method m = api.getClass().getMethod("generarDocumento", TpoPK.class, TpoPK.class, TpoPK.class, TpoDate.class, TpoDate.class, 
	        					 TpoPK.class, String.class, TrValorParametro[].class, TpoPK.class);
		        		 avisos = (TrMensajeCondicionAccion[])m.invoke(api, new TpoPK(expediente.getRefExpediente()), new TpoPK (docPlantilla.getRefDocumentoPlantilla()), 
								 new TpoPK (proc.getRefProcedimiento()), null, null, new TpoPK(expFase), comentario,
								 listaParametrosFinal, docExp);
	        		 }
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
					throw new BusinessException("trewa.error.generando_documento", e.getTargetException().getMessage());
				} catch (SecurityException e1) {
					e1.printStackTrace();
				} catch (NoSuchMethodException e1) {
					e1.printStackTrace();
				}
	        	 if(avisos!=null && avisos.length>0) {
		        	 IMensaje mensaje=null;
		        	 for(TrMensajeCondicionAccion av: avisos) {
		    			if(av.getTIPO().equals("W")) { // warning
		    				mensaje = new MensajeTrewa(av);
		    				listaAvisos.add(mensaje);
		    			}
		    		 }
	        	 }
	        	 
	        	 return obtenerDocumentoPorReferencia(expediente, docExp.toString(), jndiTrewa);
	         }
			 
					
		} catch (BusinessException e1) {
			throw new BusinessException("trewa.error.generando_documento", e1.getMessage());
		} catch (ArchitectureException e) {
			throw new ArchitectureException("trewa.error.generando_documento", e.getMessage());
		}
	}

	/**
	 * Finds a document type by exact NOMBRE, with no system filter, and wraps the first match. No
	 * match throws BusinessException.
	 */
	public ITipoDocumento obtenerTipoDocumentoNoDefinido (String nombreTipoDoc) throws BusinessException
	{
		//obtenemos el tipo de documento "no definido"
		TrTipoDocumento[] tipoDoc = null;
		ClausulaWhere claus = new ClausulaWhere();
		claus.addExpresion(TrTipoDocumento.CAMPO_NOMBRE, OperadorWhere.OP_IGUAL, nombreTipoDoc);
		try {
			tipoDoc = getApiUI().obtenerTiposDocumento(null, claus, null);
		}catch (TrException e) {
			throw new BusinessException("MENS_TREWA_0008_ERROR_OBTENIENDO_TIPO_DOCUMENTO");
		}
		if ((tipoDoc != null) && (tipoDoc.length > 0)) 
			return new TipoDocumentoTrewa(tipoDoc[0], getSistema(), getUsuario(), getIDServicio());
		throw new BusinessException("No se pudo recuperar el tipo de documento para 'Incorporados'");
	}
	
	/**
	 * Same flow as the IDocumentoPlantilla version, but template and procedure are raw references,
	 * and the engine is called directly without reflection.
	 */
	public IDocumento generarDocumento (IExpediente expediente, String docPlantilla,
			Map<String, String> parametros, IUsuario usuario, String proc, String comentario,
			List<IMensaje> listaAvisos)
	throws ArchitectureException, BusinessException {
		
		
		TpoPK docExp = new TpoPK ();
		try {
			List<TrValorParametro> listaValoresParametros = new ArrayList<TrValorParametro>();
			Iterator<String> it = parametros.keySet().iterator();
			while (it.hasNext()) {
				TrValorParametro parametro = new TrValorParametro();
				String entrada = it.next();
				parametro.setPARAMETRO(entrada);
				parametro.setVALOR(parametros.get(entrada));
				listaValoresParametros.add(parametro);
			}
			
			TrValorParametro[] listaParametrosFinal = new TrValorParametro[listaValoresParametros.size()];
			int contador = 0;
            for (TrValorParametro valorParam : listaValoresParametros){
              listaParametrosFinal[contador] = valorParam;
              contador++;
            }        
	        
	         
	         if(listaAvisos==null) {
	        	 getApiUI().generarDocumento(new TpoPK(expediente.getRefExpediente()), new TpoPK (docPlantilla), 
						 new TpoPK (proc), null, null, comentario,
						 listaParametrosFinal, docExp);
	        	 
	        	 return obtenerDocumentoPorReferencia(expediente, docExp.toString());
	         }
	         else {
	        	 TrMensajeCondicionAccion[] avisos = null;
	        	 avisos=getApiUI().generarDocumento(new TpoPK(expediente.getRefExpediente()), new TpoPK (docPlantilla), 
						 new TpoPK (proc), null, null, comentario,
						 listaParametrosFinal, docExp);
	        	 
	        	 if(avisos!=null && avisos.length>0) {
		        	 IMensaje mensaje=null;
		        	 for(TrMensajeCondicionAccion av: avisos) {
		    			if(av.getTIPO().equals("W")) { // warning
		    				mensaje = new MensajeTrewa(av);
		    				listaAvisos.add(mensaje);
		    			}
		    		 }
	        	 }
	        	 
	        	 return obtenerDocumentoPorReferencia(expediente, docExp.toString());
	         }
			 
					
		} catch (TrException e) {
			throw new BusinessException("trewa.error.generando_documento", e.getMessage());
		} catch (BusinessException e1) {
			throw new BusinessException("trewa.error.generando_documento", e1.getMessage());
		} catch (ArchitectureException e) {
			throw new ArchitectureException("trewa.error.generando_documento", e.getMessage());
		}
	}
	
	/**
	 * Template choice is mandatory here. The split and lookup run before the try block, so a null
	 * plantilla, a missing ";" or an empty template list throw unmapped runtime exceptions.
	 */
	public IDocumento generarDocumento (IExpediente expediente, String docPlantilla,
			Map<String, String> parametros, IUsuario usuario, String proc, String comentario,
			List<IMensaje> listaAvisos, String expFase, String plantilla)
	throws ArchitectureException, BusinessException {
		
		
		TpoPK docExp = new TpoPK ();
		
		// Example: "PL7;345" gives template code PL7 and type 345.
		String[] v = plantilla.split(";");
		String codigoPlantilla = v[0];
		String tipoDocumento = v[1];
		// Always calls the ten-argument engine overload with the looked-up template. There is no
		// fallback to the nine-argument form.
		List<TrPlantillaTipoDocumento> listaPlant = obtenerPlantillasTipoDocumento(tipoDocumento, codigoPlantilla);
		TrPlantillaTipoDocumento plant = listaPlant.get(0);
		try {
			List<TrValorParametro> listaValoresParametros = new ArrayList<TrValorParametro>();
			Iterator<String> it = parametros.keySet().iterator();
			while (it.hasNext()) {
				TrValorParametro parametro = new TrValorParametro();
				String entrada = it.next();
				parametro.setPARAMETRO(entrada);
				parametro.setVALOR(parametros.get(entrada));
				listaValoresParametros.add(parametro);
			}
			
			TrValorParametro[] listaParametrosFinal = new TrValorParametro[listaValoresParametros.size()];
			int contador = 0;
            for (TrValorParametro valorParam : listaValoresParametros){
              listaParametrosFinal[contador] = valorParam;
              contador++;
            }        
	        
	         
	         if(listaAvisos==null) {
					TrAPIUI api = getApiUI();
					try {
						Method m = api.getClass().getMethod("generarDocumento", TpoPK.class, TpoPK.class, TpoPK.class, TpoDate.class, TpoDate.class, 
		        				 TpoPK.class, String.class, TrValorParametro[].class, TpoPK.class, TrPlantillaTipoDocumento.class);
		        		 m.invoke(api, new TpoPK(expediente.getRefExpediente()), new TpoPK (docPlantilla), 
								 new TpoPK (proc), null, null, new TpoPK(expFase), comentario,
								 listaParametrosFinal, docExp, plant);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
						throw new BusinessException("trewa.error.generando_documento", e.getTargetException().getMessage());
					} catch (SecurityException e1) {
						e1.printStackTrace();
					} catch (NoSuchMethodException e1) {
						e1.printStackTrace();
					}
	        	 
	        	 return obtenerDocumentoPorReferencia(expediente, docExp.toString());
	         }
	         else {
	        	 TrMensajeCondicionAccion[] avisos = null;

	        	 TrAPIUI api = getApiUI();
	        	 try {
	        		 Method m = api.getClass().getMethod("generarDocumento", TpoPK.class, TpoPK.class, TpoPK.class, TpoDate.class, TpoDate.class, 
	        				 TpoPK.class, String.class, TrValorParametro[].class, TpoPK.class,
	        				 TrPlantillaTipoDocumento.class);
	        		 avisos = (TrMensajeCondicionAccion[])m.invoke(api, new TpoPK(expediente.getRefExpediente()), new TpoPK(docPlantilla), new TpoPK(proc), null, null, new TpoPK(expFase), 
		        		 	comentario, listaParametrosFinal, docExp, plant);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
					throw new BusinessException("trewa.error.generando_documento", e.getTargetException().getMessage());
				} catch (SecurityException e1) {
					e1.printStackTrace();
				} catch (NoSuchMethodException e1) {
					e1.printStackTrace();
				}
	        	 
	        	 if(avisos!=null && avisos.length>0) {
		        	 IMensaje mensaje=null;
		        	 for(TrMensajeCondicionAccion av: avisos) {
		    			if(av.getTIPO().equals("W")) { // warning
		    				mensaje = new MensajeTrewa(av);
		    				listaAvisos.add(mensaje);
		    			}
		    		 }
	        	 }
	        	 
	        	 return obtenerDocumentoPorReferencia(expediente, docExp.toString());
	         }
			 
					
		} catch (BusinessException e1) {
			throw new BusinessException("trewa.error.generando_documento", e1.getMessage());
		} catch (ArchitectureException e) {
			throw new ArchitectureException("trewa.error.generando_documento", e.getMessage());
		}
	}
	
	/**
	 * Raw-reference generation into a given phase instance through the nine-argument overload,
	 * looked up by reflection. Reflective lookup failures are printed and do not stop the
	 * read-back.
	 */
	public IDocumento generarDocumento (IExpediente expediente, String docPlantilla,
			Map<String, String> parametros, IUsuario usuario, String proc, String comentario,
			List<IMensaje> listaAvisos, String expFase)
	throws ArchitectureException, BusinessException {
		
		
		TpoPK docExp = new TpoPK ();
		try {
			List<TrValorParametro> listaValoresParametros = new ArrayList<TrValorParametro>();
			Iterator<String> it = parametros.keySet().iterator();
			while (it.hasNext()) {
				TrValorParametro parametro = new TrValorParametro();
				String entrada = it.next();
				parametro.setPARAMETRO(entrada);
				parametro.setVALOR(parametros.get(entrada));
				listaValoresParametros.add(parametro);
			}
			
			TrValorParametro[] listaParametrosFinal = new TrValorParametro[listaValoresParametros.size()];
			int contador = 0;
            for (TrValorParametro valorParam : listaValoresParametros){
              listaParametrosFinal[contador] = valorParam;
              contador++;
            }        
	        
	         if(listaAvisos==null) {
					TrAPIUI api = getApiUI();
					try {
						Method m = api.getClass().getMethod("generarDocumento", TpoPK.class, TpoPK.class, TpoPK.class, TpoDate.class, TpoDate.class, 
		        				 TpoPK.class, String.class, TrValorParametro[].class, TpoPK.class);
		        		 m.invoke(api, new TpoPK(expediente.getRefExpediente()), new TpoPK (docPlantilla), 
								 new TpoPK (proc), null, null, new TpoPK(expFase), comentario,
								 listaParametrosFinal, docExp);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
						throw new BusinessException("trewa.error.generando_documento", e.getTargetException().getMessage());
					} catch (SecurityException e1) {
						e1.printStackTrace();
					} catch (NoSuchMethodException e1) {
						e1.printStackTrace();
					}
	        	 
	        	 return obtenerDocumentoPorReferencia(expediente, docExp.toString());
	         }
	         else {
	        	 TrMensajeCondicionAccion[] avisos = null;
	        	 TrAPIUI api = getApiUI();
	        	 try {
	        		 Method m = api.getClass().getMethod("generarDocumento", TpoPK.class, TpoPK.class, TpoPK.class, TpoDate.class, TpoDate.class, 
	        				 TpoPK.class, String.class, TrValorParametro[].class, TpoPK.class);
	        		 avisos = (TrMensajeCondicionAccion[])m.invoke(api, new TpoPK(expediente.getRefExpediente()), new TpoPK (docPlantilla), 
							 new TpoPK (proc), null, null, new TpoPK(expFase), comentario,
							 listaParametrosFinal, docExp);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
					throw new BusinessException("trewa.error.generando_documento", e.getTargetException().getMessage());
				} catch (SecurityException e1) {
					e1.printStackTrace();
				} catch (NoSuchMethodException e1) {
					e1.printStackTrace();
				}
	        	 
	        	 if(avisos!=null && avisos.length>0) {
		        	 IMensaje mensaje=null;
		        	 for(TrMensajeCondicionAccion av: avisos) {
		    			if(av.getTIPO().equals("W")) { // warning
		    				mensaje = new MensajeTrewa(av);
		    				listaAvisos.add(mensaje);
		    			}
		    		 }
	        	 }
	        	 
	        	 return obtenerDocumentoPorReferencia(expediente, docExp.toString());
	         }
			 
					
		} catch (BusinessException e1) {
			throw new BusinessException("trewa.error.generando_documento", e1.getMessage());
		} catch (ArchitectureException e) {
			throw new ArchitectureException("trewa.error.generando_documento", e.getMessage());
		}
	}
	
	/**
	 * Overload without a warnings list, so engine messages are not collected.
	 */
	public IDocumento generarDocumento (IExpediente expediente, IDocumentoPlantilla docPlantilla,
			Map<String, String> parametros, IUsuario usuario, IProcedimiento proc, String comentario)
	throws ArchitectureException, BusinessException {
		
			return generarDocumento(expediente, docPlantilla, parametros, usuario,
					proc, comentario, null);
			
	}
	
	/**
	 * Refreshes delivery information using the key of the wrapped engine record. The cast requires
	 * doc to wrap a TrDocumentoExpediente.
	 */
	public void actualizarEntregas(IDocumento doc)throws BusinessException
	{
		TrDocumentoExpediente docExp=(TrDocumentoExpediente)doc.getInstanciaEnMotorTramitacion();
		try{
			getApiUI().actualizaEntregas(docExp.getREFDOCEXP());
		}catch(TrException e){			
			BusinessException buss=new BusinessException ("trewa.error.no_se_pueden_actualizar_las_entregas");
			// The engine error code is copied onto the exception, so callers can tell error codes
			// apart, as obtenerDocumentosAsociadosExpedienteConFirma does with -20418 and -20420.
			buss.setCodExcepcion(e.getErrorCode());
            throw buss;
		}
	}
	
	/**
	 * Changes a document's state, acting as usuario when given. Only state F gets a date, which is
	 * the current time, and every other state passes null.
	 */
	public void modificarEstadoDocumento(IDocumento doc, String estado, IUsuario usuario)throws BusinessException{
		TrDocumentoExpediente docExp=(TrDocumentoExpediente)doc.getInstanciaEnMotorTramitacion();
		try{
			if(usuario != null) 
				getApiUI().establecerUsuarioSistema(usuario.getCodUsuario());
			
			// Example: estado F stamps the signing time from System.currentTimeMillis, while T or
			// D pass no date.
			if(!FIRMADO.equals(estado)) {
				getApiUI().modificarEstadoDocumento(docExp.getREFDOCEXP(), estado, null);
			} else {
				getApiUI().modificarEstadoDocumento(docExp.getREFDOCEXP(), estado, new TpoDate(System.currentTimeMillis()));
			}
		}catch(TrException e){				
			throw new BusinessException ("trewa.error.no_se_puede_cambiar_estado_expediente");
		}
	}

	/**
	 * Writes back the fields of the wrapped engine record. Changes must be made on
	 * getInstanciaEnMotorTramitacion before this call.
	 */
	public void modificarDatosDocumento(IDocumento doc )
	throws BusinessException{
        try{
        	getApiUI().modificarDatosDocumento((TrDocumentoExpediente)doc.getInstanciaEnMotorTramitacion());
	    }catch(TrException e){            
	        throw new BusinessException ("error.modificando.datos.documento");
	    }    
	}

	/**
	 * Returns the document content as an engine stream. convertirAPDF closes each stream it gets
	 * from here.
	 */
	public InputStream recuperarDocumentoExpediente(IDocumento doc,String tipoMime, String nombre, IUsuario usuario)throws BusinessException{
		InputStream fichero=null;
		TrDocumentoExpediente docExp = (TrDocumentoExpediente)doc.getInstanciaEnMotorTramitacion();
		TpoString type = new TpoString();
        TpoString name = new TpoString();
		try{
			fichero = getApiUI().recuperarDocumentoExpediente(docExp.getREFDOCEXP(), type, name);
			nombre = name.getStrVal();
			tipoMime = type.getStrVal();
		}catch(TrException e){
			throw new BusinessException ("trewa.error.no_se_puede_descargar_contenido_documento");
		}
		return fichero;
	}
	
	/**
	 * Passes the document key and mode straight to the engine. A non-key id surfaces from the
	 * TpoPK constructor or as TrException.
	 */
	public void actualizarDocumentosMultiples(String idDocExpte, String modo)throws BusinessException
	{
		try{
			TpoPK idDoc = new TpoPK(idDocExpte);
			getApiUI().actualizarDocumentosMultiples(idDoc, modo);
		}catch(TrException e){				
			throw new BusinessException ("trewa.error.no_se_puede_cambiar_estado_expediente");
		}
	}
	
	/**
	 * Replaces a document's file by setting R, attaching the content with size 0, and then setting
	 * F. The engine requires the R state before a file is attached, as guardarArchivoEnTrewa's
	 * messages note.
	 */
	public void adjuntarFicheroDocumento(String idDocExp, InputStream fichero, String nombreFichero, String formato)
		throws BusinessException
	{
		try {
			// If setting R fails, the attach is skipped, but the finally block still runs.
			getApiUI().modificarEstadoDocumento(new TpoPK(idDocExp), REALIZACION, null);
			getApiUI().adjuntarFicheroDocumento(new TpoPK(idDocExp),fichero,nombreFichero,formato, 0);
			
		} catch (TrException e) {
			throw new BusinessException ("trewa.error.no_se_puede_adjuntar_fichero",e.getMessage());
			
		}
		finally{
			// The finally block sets F whether or not the attach succeeded. If this call also
			// fails, its exception replaces the earlier one.
			try {
				getApiUI().modificarEstadoDocumento(new TpoPK(idDocExp), FIRMADO, null);
			} catch (TrException e) {
				throw new BusinessException ("trewa.error.no_se_puede_adjuntar_fichero",e.getMessage());
			}
		}
	}
	
	/**
	 * Adjunta un fichero al documento sin cambiar su estado. A diferencia de
	 * {@link DocumentacionTrewaImpl#adjuntarFicheroDocumento(String, InputStream, String, String)}
	 * no se indica el tamaño del fichero.
	 */
	public void adjuntarFicheroDocumentoFirmadoConCajetin(String idDocExp, InputStream fichero, String nombreFichero, String formato)
	throws BusinessException, ArchitectureException
	{			
		try {
			getApiUI().adjuntarFicheroDocumento(new TpoPK(idDocExp),fichero,nombreFichero,formato, null, null, null);			
		} catch (TrException e) {
			throw new BusinessException ("trewa.error.no_se_puede_adjuntar_fichero",e.getMessage());			
		}
	}
	
	public void eliminarDocumento(String id, IUsuario usuario)throws BusinessException
	{
		try{
			// The engine delete runs first. If it throws, the cajetin service is not called and
			// the cajetin stays.
			getApiUI().eliminarDocumento(new TpoPK(id));
		
		// Al borrar el documento se elimina tambien su cajetin, si lo hubiera
		gestionCajetinDocumentoService.eliminarCajetin(id);
		}catch(TrException e){				
			throw new BusinessException ("trewa.error.no_se_puede_borrar_documento",e.getMessage());
		}
	}
	
	/**
	 * Builds the key from getRefDocumento through BigDecimal, so a non-numeric reference throws
	 * NumberFormatException. The error code is kept, as in actualizarEntregas.
	 */
	public void actualizaEntregas(IDocumento doc)throws BusinessException{
		TpoPK id = new TpoPK (new BigDecimal(doc.getRefDocumento().toString()));
		try{
			getApiUI().actualizaEntregas(id);
		}catch(TrException e)
		{			
			BusinessException buss=new BusinessException ("trewa.error.no_se_pueden_actualizar_las_entregas");
			buss.setCodExcepcion(e.getErrorCode());
            throw buss;
		}
	}
	
	/**
	 * Like modificarEstadoDocumento, except that the caller chooses the date and a null date is
	 * passed through as is.
	 */
	public void modificarEstadoDocumento(String idDocExpte, String estado, TpoDate fecha, IUsuario usuario) throws BusinessException 
	{
		try{
			if(usuario != null) getApiUI().establecerUsuarioSistema(usuario.getCodUsuario());
			getApiUI().modificarEstadoDocumento(new TpoPK(idDocExpte),estado, fecha);
		}catch(TrException e){				
			throw new BusinessException ("trewa.error.no_se_puede_cambiar_estado_expediente");
		}
	} 
	
	//Desactiva el filtro de firmantes del Api de trewa antes de marcar el documento como firmado
	public void modificarEstadoDocumentoFirmado(String idDocExpte, TpoDate fecha, IUsuario usuario) throws BusinessException 
	{
		try{
			if(usuario != null) getApiUI().establecerUsuarioSistema(usuario.getCodUsuario());
			try {
				// setFiltroFirmantes is looked up at run time. If it is missing, the error is
				// printed and the state is still set to F.
				Method m = getApiUI().getClass().getMethod("setFiltroFirmantes", boolean.class);
				m.invoke(getApiUI(), false);
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			getApiUI().modificarEstadoDocumento(new TpoPK(idDocExpte),FIRMADO, fecha);	
		}catch(TrException e){				
			throw new BusinessException ("trewa.error.no_se_puede_cambiar_estado_expediente");
		}
	} 
	
	/**
	 * Método genérico para convertir a pdf los documentos de Trewa
	 */
	public void convertirAPDF(String referencia, IUsuario usuario) throws BusinessException
	{

		// Converts an engine document to PDF through an office connection. It fetches the content
		// twice, writes a temporary .sxw, converts it, attaches the PDF in state R and then sets
		// T. Every failure closes the connection if it was opened and becomes BusinessException.
		ConexionOpenOffice conexionOO = null;
		try
		{
			String rutaTemporal=Resources.getPropiedad("RutaTemporal");
			
			IDocumento docTrewa = obtenerDocumento(referencia);
			
			String formato = null;
			String nombreFichero=null;
			// formato and nombreFichero are null here, and the file name used below comes from
			// docTrewa.getNombre().
			InputStream is2 = recuperarDocumentoExpediente(docTrewa, formato, nombreFichero, usuario);
			int bytes = 0;
			
			nombreFichero = docTrewa.getNombre();
			// Drops the extension after the last dot. Example: "informe.odt" becomes "informe",
			// and the attached file is then "informe.pdf".
			if (nombreFichero.contains(".")) nombreFichero=nombreFichero.substring(0,nombreFichero.lastIndexOf("."));
			
			// A missing stream produces a code read from configuration key
			// cod.error.convertir.pdf, which must parse as an integer.
			if (is2==null)
			{
				String codError=(String)getConfService().getElementoConfiguracion("cod.error.convertir.pdf",usuario);
				throw new BusinessException(new Integer (codError).intValue(),null);
			}
			
				// Counts the bytes one at a time, which consumes the stream. That is why a second
				// stream is fetched just below.
				while (is2.read()!=-1) {bytes++;} 
				is2.close();
				  
				// A fresh stream for writing the temporary file, because the first one was read to
				// its end.
				is2=recuperarDocumentoExpediente(docTrewa, formato, nombreFichero, usuario);
				
				// A null RutaTemporal is not replaced and concatenates as the text null. Example:
				// "tmp" becomes "tmp/" on a system whose separator is "/".
				if(rutaTemporal!=null && !rutaTemporal.endsWith(File.separator))rutaTemporal=rutaTemporal+File.separator;
				
				// The reference plus the current millisecond makes the temporary names distinct
				// per call. The two calls to currentTimeMillis can give different values.
				String nombreFicheroOO = rutaTemporal + referencia + System.currentTimeMillis() + "temporalWebOffice.sxw";
				String nombreFicheroPDF = rutaTemporal + referencia + System.currentTimeMillis() + "temporalPdf.pdf";
				
				File ficheroWebOffice = new File(nombreFicheroOO);
				
				if(ficheroWebOffice.exists())ficheroWebOffice.delete();
				
				ficheroWebOffice = new File(nombreFicheroOO);
				
				byte [] blob = null;
				
				// Reads the whole second stream into memory before writing it out. A null array
				// leaves the .sxw file unwritten.
				blob = TrUtil.InputStreamToByte(is2);
				if (is2 != null) is2.close();
				
				if (blob != null) {
					OutputStream out = new FileOutputStream(ficheroWebOffice);
					out.write(blob);
					out.close();
				}
				
				File ficheroPdf = new File(nombreFicheroPDF);
				if(ficheroPdf.exists())ficheroPdf.delete();
				
				ficheroPdf = new File(nombreFicheroPDF);
	
				// Opens the office connection just before the conversion, and closes it just
				// after.
				conexionOO = new ConexionOpenOffice(); 
				conexionOO.establecerConexionOpenOffice();
				
		        OfficeDocumentConverter converter = new OfficeDocumentConverter(conexionOO.getOfficeManager());
		        
		        // The output format follows the .pdf extension of the target file.
		        converter.convert(ficheroWebOffice, ficheroPdf);
	
		        conexionOO.cerrarConexionOpenOffice();
	
		        FileInputStream fis = new FileInputStream (ficheroPdf);
		        try {

				// Sets state R before attaching, and T after. bytes, counted from the source
				// content, is passed as the size argument.
				modificarEstadoDocumento(referencia, REALIZACION , new TpoDate(), usuario);
		        super.getLogService().crearLog("--> convirtiendo a pdf el documento "+referencia, false, ILogData.INFO);
		        
			    getApiUI().adjuntarFicheroDocumento (new TpoPK(referencia), 
		                  fis, nombreFichero+".pdf", 
		                  "application/pdf", bytes);
		        } finally {
		        	fis.close();
		        }
				((TrDocumentoExpediente)docTrewa.getInstanciaEnMotorTramitacion()).setNOMBREFICHERO(nombreFichero+".pdf");
		        
				// The file name set on the wrapped record before this call is local to docTrewa
				// and is not written back.
				modificarEstadoDocumento(referencia, TERMINADO , new TpoDate(), usuario);
	
				//se eliminan los ficheros temporales
				if(ficheroPdf.exists())ficheroPdf.delete();
				if(ficheroWebOffice.exists())ficheroWebOffice.delete();
		}
		catch (ArchitectureException e)
		{			
			// The ArchitectureException, TrException, FileNotFoundException, IOException and
			// Exception handlers all repeat the same steps: close the connection if it is open,
			// then rethrow the message. A close failure is thrown instead of the original error.
			if (conexionOO!=null)
			{try {
					conexionOO.cerrarConexionOpenOffice();
				} catch (ArchitectureException e1) {
					e1.printStackTrace();
					throw new BusinessException (e1.getMessage());				
			}}
			throw new BusinessException (e.getMessage());
		}
		catch (TrException e)
		{
			if (conexionOO!=null)
			{try {
					conexionOO.cerrarConexionOpenOffice();
				} catch (ArchitectureException e1) {
					e1.printStackTrace();
					throw new BusinessException (e1.getMessage());				
			}}	
			throw new BusinessException (e.getMessage());
		}
		catch (FileNotFoundException e)
		{
			if (conexionOO!=null)
				{try {
					conexionOO.cerrarConexionOpenOffice();
				} catch (ArchitectureException e1) {
					e1.printStackTrace();
					throw new BusinessException (e1.getMessage());				
			}}	
			throw new BusinessException (e.getMessage());
		}
		catch (IOException e)
		{
			if (conexionOO!=null)
			{try {
					conexionOO.cerrarConexionOpenOffice();
				} catch (ArchitectureException e1) {
					e1.printStackTrace();
					throw new BusinessException (e1.getMessage());				
			}}
			throw new BusinessException (e.getMessage());
		}	
		catch (Exception e)
		{
			if (conexionOO!=null)
			{try {
					conexionOO.cerrarConexionOpenOffice();
				} catch (ArchitectureException e1) {
					e1.printStackTrace();
					throw new BusinessException (e1.getMessage());			
			}}
			throw new BusinessException (e.getMessage());
		}
	}

	//metodo para obtener el tipo de documento a partir de su referencia interna
	public ITipoDocumento obtenerTipoDocumento (String referenciaTipoDocumento) throws BusinessException
	{
		//obtenemos el tipo de documento
		TrTipoDocumento[] tipoDoc = null;
		ClausulaWhere claus = new ClausulaWhere();
		// Looks up a type by its internal reference, with no system filter, and wraps the first
		// match. No match throws BusinessException.
		claus.addExpresion(TrTipoDocumento.CAMPO_REFTIPODOC, OperadorWhere.OP_IGUAL, referenciaTipoDocumento);
		try {
			tipoDoc = getApiUI().obtenerTiposDocumento(null, claus, null);
		}catch (TrException e) {
			throw new BusinessException("MENS_TREWA_0008_ERROR_OBTENIENDO_TIPO_DOCUMENTO");
		}
		if ((tipoDoc != null) && (tipoDoc.length > 0)) 
			return new TipoDocumentoTrewa(tipoDoc[0], getSistema(), getUsuario(), getIDServicio());
		
		throw new BusinessException("No se pudo recuperar el tipo de documento para 'Incorporados'");
	}
	
	/**
	 * Finds the placeholder consent document of a given type in an expediente. The key is returned
	 * only when exactly one document of that type exists and it has no file name, and otherwise
	 * null.
	 */
	public String existeConsentimientoAsociadoTipoDocumentoSCSP(IExpediente exp, IFaseActual fase, String referenciaTipoDocumento) throws BusinessException {
		String existe=null;
		TrDocumentoExpediente [] listaDocexp=null;
		
		ClausulaWhere cw= new ClausulaWhere();
		cw.addExpresion(TrDocumentoExpediente.CAMPO_REFTIPODOC, OperadorWhere.OP_IGUAL, referenciaTipoDocumento);
		
		try {
			TpoPK pkExpediente=null;
			
			// A null expediente searches every expediente, and then the exactly-one rule applies
			// across all of them.
			if(exp!=null) pkExpediente = new TpoPK(exp.getRefExpediente());
			
			listaDocexp=getApiUI().obtenerDocumentosExpediente (pkExpediente, false, cw, null);
			
			// Example: one matching record with no file gives its key. The same record after a
			// file has been attached gives null. Two records of the type also give null.
			if (listaDocexp!= null && listaDocexp.length == 1) {
				for (TrDocumentoExpediente trdoc : listaDocexp) {
					if(trdoc.getNOMBREFICHERO() == null){
					existe = trdoc.getREFDOCEXP().toString();
						}
	
				}
			}
		} catch(TrException e) 
		{
			//Control de Errores
			throw new BusinessException ("MENS_TREWA_0041_ERROR_OBTENIENDO_DOCUMENTOS_EXPEDIENTE");
		}
		
		return existe;
		
	}
	
	/**
	 * Batch form of the placeholder check. It returns a map from expediente key to its fileless
	 * consent document, or null when no document of the type exists.
	 */
	public Map<String, TrDocumentoExpediente> existeConsentimientoAsociadoTipoDocumentoSCSP(List<IExpediente> expedientes, String referenciaTipoDocumento) throws BusinessException {
		TrDocumentoExpediente [] listaDocexp=null;
		Map<String, TrDocumentoExpediente> mapaDocumentos = null;
		List<String> listaReferenciaExpedientes = new LinkedList<String>();
		
		ClausulaWhere cw= new ClausulaWhere();
		cw.addExpresion(TrDocumentoExpediente.CAMPO_REFTIPODOC, OperadorWhere.OP_IGUAL, referenciaTipoDocumento);
		
		for (IExpediente exp : expedientes) {
			listaReferenciaExpedientes.add(exp.getRefExpediente());
		}
		// Restricts the query with an IN list built from every expediente's reference.
		cw.addExpresionIn(TrDocumentoExpediente.CAMPO_REFEXPEDIENTE, listaReferenciaExpedientes);
		try {
			listaDocexp=getApiUI().obtenerDocumentosExpediente (null, false, cw, null);
			
			if (listaDocexp!= null && listaDocexp.length > 0) {
				mapaDocumentos = new HashMap<String, TrDocumentoExpediente>();
				for (TrDocumentoExpediente trdoc : listaDocexp) {
					if(trdoc.getNOMBREFICHERO() == null){
						// If one expediente has several fileless documents of the type, the last
						// one iterated wins.
						mapaDocumentos.put(trdoc.getREFEXPEDIENTE().toString(), trdoc);
						}
	
				}
			}
		} catch(TrException e) 
		{
			//Control de Errores
			throw new BusinessException ("MENS_TREWA_0041_ERROR_OBTENIENDO_DOCUMENTOS_EXPEDIENTE");
		}
		
		return mapaDocumentos;
		
	}
	
	/**
	 * Creates the document with no file, comment or phase. A document in that form is what
	 * existeConsentimientoAsociadoTipoDocumentoSCSP reports as existing. Engine errors are printed
	 * and give null.
	 */
	public String insertarRegistroConsentimientoSCSP(IExpediente expediente, String tipoDocumento){
		
		TpoPK nuevoDoc = new TpoPK ();
        
        //obtenemos el estadoElaboracionDocEni
        ClausulaWhere cwEstado = new ClausulaWhere();
	    try {
			// The state lookup is inside the try, so a failure there also gives null.
			cwEstado.addExpresion(TrEstadoElaboracionDocEni.CAMPO_CODIGO, OperadorWhere.OP_IGUAL, "EE01");
		
        TrEstadoElaboracionDocEni[] estados = getApiUI().obtenerEstadoElaboracionDocEni(null, cwEstado, null);

		
		getApiUI().incorporarDocumento (new TpoPK(expediente.getRefExpediente()), new TpoPK(tipoDocumento), 
				new TpoPK(expediente.getRefDefProc()), null, "S", "S", null, null, null, nuevoDoc, 
        		estados[0].getREFESTELAB(), null);
		} catch (TrException e) {
			e.printStackTrace();
			return null;
		}    
		return nuevoDoc.toString();
		
	}
	/**
	* Devuelve el campo "informar" del tipo de documento.
	* 
	* Puede devolver un null, "", "S" , "N"
	* 
	*/		
		public String informarTipoDocumento(String tipoDocumento) throws BusinessException{
			
			String res = "";
			
			ClausulaWhere cw = new ClausulaWhere();
			cw.addExpresion(TrTipoDocumento.CAMPO_REFTIPODOC, OperadorWhere.OP_IGUAL, tipoDocumento);

			try {
					TrTipoDocumento [] tipos= getApiUI().obtenerTiposDocumento(null, cw, null);
					// Exactly one type must match. Zero or several throw BusinessException, and
					// the null or empty INFORMAR value is returned as stored.
					if (tipos!=null && tipos.length==1){
						res = tipos[0].getINFORMAR();
					}
					else throw new BusinessException("MENS_TREWA_0008_ERROR_OBTENIENDO_TIPO_DOCUMENTO");
					
			} catch(TrException e) 
			{
				//Control de Errores
				throw new BusinessException ("MENS_TREWA_0008_ERROR_OBTENIENDO_TIPO_DOCUMENTO");
			}

			return res;
		}

		/**
		 * Evaluates the engine conditions of one kind for a template in an expediente. V is for
		 * visibility and T for processing. With no conditions defined, or when no messages are
		 * returned, the result is true. Otherwise the result is the flag the engine wrote into
		 * cumpleCondicion.
		 */
		private boolean comprobarCondicionesDocumento(String tipoCondicion, IExpediente expediente, IDocumentoPlantilla documento, IProcedimiento procedimiento, IFaseActual faseActual)
	    throws BusinessException {
		
			TpoBoolean cumpleCondicion = new TpoBoolean ();
		TrMensajeCondicionAccion[] mensajeCondicion =null;
		
			TpoPK pkExpediente = new TpoPK (expediente.getRefExpediente());
			TpoPK pkDocumento = new TpoPK (documento.getRefDocumentoPlantilla());
			TpoPK pkProcedimiento = new TpoPK (procedimiento.getRefProcedimiento());
		GregorianCalendar gc=new GregorianCalendar();
		Date fechaSistema=gc.getTime();
		TpoDate fecha = new TpoDate(new Timestamp(fechaSistema.getTime()));
		
			try {
				ClausulaWhere cW = new ClausulaWhere();
				//tipo de condicion a comprobar (V visualizacion, T tramitacion)
				cW.addExpresion(TrCondicionDocumento.CAMPO_COMPROBAR, OperadorWhere.OP_IGUAL, tipoCondicion);				
				// The tipoCondicion filter selects which conditions are loaded. An empty or null
				// result skips evaluation and leads to true.
				TrCondicionDocumento[] condiciones = getApiUI().obtenerCondicionesDocumento(pkProcedimiento, pkDocumento, cW, null);
	    
				
				if (condiciones != null && condiciones.length > 0) {
					
					// On versions other than 2.0.0, the seven-argument overload that includes the
					// current phase instance is resolved at run time. On 2.0.0, the six-argument
					// method is called directly.
					if ( !isVersion20() ) {
						TrAPIUI api = getApiUI();
						try {
							Method m = api.getClass().getMethod("evaluarCondicionesDocumento", TpoPK.class, TpoPK.class, TpoPK.class, TpoPK.class, String.class, TpoBoolean.class, TpoDate.class);
							String numFaseActual;
							
						 	numFaseActual = faseActual.getRefFaseActual();
							mensajeCondicion = (TrMensajeCondicionAccion[])m.invoke(api, pkExpediente, pkDocumento, pkProcedimiento, new TpoPK (numFaseActual), tipoCondicion,
							    		cumpleCondicion, fecha);
							
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (InvocationTargetException e) {
							e.printStackTrace();
							throw new BusinessException ("error.comprobando.condiciones.documentos", e.getTargetException().getMessage());
						} catch (SecurityException e1) {
							e1.printStackTrace();
						} catch (NoSuchMethodException e1) {
							e1.printStackTrace();
						}
					} else {
						mensajeCondicion=getApiUI().evaluarCondicionesDocumento(pkExpediente, pkDocumento, pkProcedimiento, tipoCondicion,
								cumpleCondicion, fecha);
					}
					
		
				}
				
			} catch(TrException e){				
				throw new BusinessException ("error.comprobando.condiciones.documentos", e.getMessage());
			}
		
			// A reflective lookup failure leaves mensajeCondicion null, so the check then passes.
			// Example: when conditions return messages and set the flag to false, the method
			// returns false.
			if(mensajeCondicion==null) return true;
			else return cumpleCondicion.getBVal();
	}
	
	/**
	 * Visibility check, using condition type V.
	 */
	public boolean comprobarCondicionesVisualizacionDocumento(IExpediente expediente, IDocumentoPlantilla documento, IProcedimiento procedimiento, IFaseActual faseActual)
    	throws BusinessException {
		return comprobarCondicionesDocumento("V", expediente, documento, procedimiento, faseActual);
	}	
	
	/**
	 * Processing check, using condition type T.
	 */
	public boolean comprobarCondicionesIncorporacionGeneracionDocumento(IExpediente expediente, IDocumentoPlantilla documento, IProcedimiento procedimiento, IFaseActual faseActual)
    	throws BusinessException {
		return comprobarCondicionesDocumento("T", expediente, documento, procedimiento, faseActual);
	}

	/**
	 * Wraps a permitted template in a block whose URL comes from its marca. documento gives
	 * documento, documento_finalizado gives documento_finalizado, and any other value gives
	 * documento_iniciado. A null marca throws NullPointerException, which is what
	 * obtenerDocumentosPermitidos(String, ...) leaves.
	 */
	public IBloquePermitido construirDocumento (IDocumentoPlantilla documento, IExpediente expediente, IFaseActual faseActual) throws BusinessException {
		String url="tarea";
		// The marca values are the three strings produced by
		// obtenerEstadoDocumentosAsociadosExpediente.
		if (documento.getMarca().equals("documento"))
			url="documento";
		else
			if (documento.getMarca().equals("documento_finalizado"))
				url="documento_finalizado";
			else
				url="documento_iniciado";
		IBloquePermitido docDTO = new BloquePermitidoImpl(documento,url);
		
		// Maps type codes G, I, M and O to task kinds. Any other code leaves the task kind unset.
		if ("G".equals(documento.getTipoDocumento().getTipo())) {
			docDTO.setTipoTarea("GENERADO");
		} else if ("I".equals(documento.getTipoDocumento().getTipo())) {
			docDTO.setTipoTarea("INCORPORADO");
		} else if ("M".equals(documento.getTipoDocumento().getTipo())) {
				docDTO.setTipoTarea("MANIPULACION");
		} else if ("O".equals(documento.getTipoDocumento().getTipo())) {
				docDTO.setTipoTarea("OTRAS");
		}	
		
		return docDTO;
	}
	
	/**
	 * Fills both condition flags on a block and does nothing for null. The generation flag starts
	 * true.
	 */
	public void comprobarCondicionesDocumento(IExpediente expediente, IBloquePermitido doc, IProcedimiento procedimiento, IFaseActual faseActual) throws BusinessException {
		
		if(doc!=null) {
			// Starting at true means that when visibility fails, generation is not evaluated and
			// keeps this value.
			doc.setCumpleCondicionesGeneracion(true);
			// Example: visible and processing conditions failing give visualization true and
			// generation false. Hidden gives visualization false and generation true.
			if(comprobarCondicionesVisualizacionDocumento (expediente, doc.getDocumento(), procedimiento, faseActual)) {
			doc.setCumpleCondicionesVisualizacion(true);
			
			
				if(!comprobarCondicionesIncorporacionGeneracionDocumento (expediente, doc.getDocumento(), procedimiento, faseActual)) {
					doc.setCumpleCondicionesGeneracion(false);
				}
			} else
				doc.setCumpleCondicionesVisualizacion(false);
		}
	}
	
	public String getModoEdicionOO() {
		String result="";
		
		Resources.getPropiedad("Nombre_componente_web_office");
		
		return result;
	}
	
	/**
	 * Lists an expediente's output documents, ENTRADASALIDA S, that are in state T or F, newest
	 * first. Each one is kept only if its type has INFORMAR S. This needs one type query per
	 * document, made within the expediente's system.
	 */
	public List<IDocumento> obtenerDocumentosSalidaInformablesTerminados(IExpediente expediente)
	throws BusinessException {
	
		List<IDocumento> documentosSalida = new ArrayList<IDocumento>();
		
		ClausulaWhere cw = new ClausulaWhere();
		cw.addExpresion(TrDocumentoExpediente.CAMPO_ENTRADASALIDA, OperadorWhere.OP_IGUAL, "S");
		ClausulaWhere cwOr = new ClausulaWhere();
		// The OR subclause is nested so that either state matches while the output-document filter
		// still applies.
		cwOr.setOpLogico(OperadorLogico.OR);
		cwOr.addExpresion(TrDocumentoExpediente.CAMPO_ESTADO, OperadorWhere.OP_IGUAL, TERMINADO);
		cwOr.addExpresion(TrDocumentoExpediente.CAMPO_ESTADO, OperadorWhere.OP_IGUAL, FIRMADO);
		cw.addExpresion(cwOr);
		
		ClausulaOrderBy co = new ClausulaOrderBy();
		co.addExpresion(TrDocumentoExpediente.CAMPO_FECHA, OperadorOrderBy.DESCENDENTE);
		
		try {
			TrDocumentoExpediente[] docsExpediente = getApiUI().obtenerDocumentosExpediente (new TpoPK(expediente.getRefExpediente()), false, cw, co);
			if(docsExpediente!=null) {
				for(TrDocumentoExpediente docExpediente: docsExpediente) {
					
					ClausulaWhere cwTipo = new ClausulaWhere();
					cwTipo.addExpresion(TrTipoDocumento.CAMPO_REFTIPODOC, OperadorWhere.OP_IGUAL, docExpediente.getTIPODOC().getREFTIPODOC().toString());
			
					// The system id comes from the expediente, not from getSistema, so it must be
					// set on the expediente.
					TrTipoDocumento[] tipos = getApiUI().obtenerTiposDocumento (new TpoPK(expediente.getSistema().getIdTrewa()), cwTipo, null);
					
					
					
					// Only the first returned type is inspected. A null or non-S INFORMAR excludes
					// the document.
					if(tipos!=null && tipos.length>0 && tipos[0]!=null && "S".equals(tipos[0].getINFORMAR())) {
						documentosSalida.add(new DocumentoTrewa (docExpediente, getUsuario(), getSistema(), getIDServicio()));
					}
				}
			}

			return documentosSalida;
		} catch(TrException e) {
			throw new BusinessException ("trewa.error.obtienendo.documentos.asociados", e.getMessage());
		}

	}
	/**
	 * 
	 * @param doc Objeto IDocumento que se quiere consultar para ver si contiene variables en su plantilla.
	 * @return true si el documento contiene variables, false si no (o si se produce algún error al hacer la consulta)
	 */
	public boolean obtenerVariables(IDocumento doc){
		boolean resultado = false;
		String idDoc = doc.getRefDocumento().toString();
		try {
			//Obtenemos los datos variables del documento 
			TrVariableDocExp[] vars= getApiUI().obtenerVariablesDocumentoExp(new TpoPK(new BigDecimal(idDoc)),null,null);
			// An empty array still counts as true. Only a null result from the engine gives false.
			if (vars != null) {
				resultado = true;
			}
		}catch (TrException e) {
			e.printStackTrace();
		}
		return resultado;
}
	
	public boolean sustituirVariablesDocumento(IDocumento doc, String filtro, String[] parametros, IUsuario usuario) throws com.sun.star.uno.Exception {
		return sustituirVariablesDocumento(doc, filtro, parametros, usuario, null);
	}
	
	/**
	 * Fills a document's variables with their current values and re-attaches the result. The
	 * content is written to a temporary .sxw file, every variable value is fetched, and the file
	 * is rewritten and stored only when all values were obtained. Returns false on any missing
	 * value or handled error, and deletes the temporary file.
	 */
	public boolean sustituirVariablesDocumento(IDocumento doc, String filtro, String[] parametros, IUsuario usuario, String jndiTrewa) 
		throws com.sun.star.uno.Exception {
		
		// Auto-commit is turned on for the API before any step, so the attach in
		// guardarArchivoEnTrewa is committed on its own.
		getApiUI().setAutoCommit(true);
		File archivo = null;
		boolean salida = true;
		try {
			//String para almacenar el tipo de formato del fichero
			TpoString tipo = new TpoString();
			//String que contendrá el nombre del fichero
			TpoString name = new TpoString();
			
			//Se recupera el fichero que se encuentra almacenado en trewa y se guarda en el objeto InputStream
			InputStream istream = getApiUI().recuperarDocumentoExpediente(new TpoPK(new BigDecimal(doc.getRefDocumento().toString())), tipo, name);

			//Se crea el nombre que tendrá el fichero temporal creado en la carpeta temporal del sistema			
			String nombreTemporal="tmp"+doc.getRefDocumento().toString();
			//Se crea el archivo temporal
			archivo = File.createTempFile(nombreTemporal,".sxw");
			//Se vuelca el contenido recuperado del documento de trewa en el fichero creado previamente.
			try {
				// The engine stream is closed in the finally block whether the copy succeeds or
				// fails.
				writeFile(istream, archivo);
			} catch (IOException e1) {
				e1.printStackTrace();
				throw e1;
			} finally {
				istream.close();
			}
			
			//Listas que contendrán todas las variables con sus valores, en caso de que alguno de los valores no se 
			//pueda obtener entonces devolvemos false porque faltaran datos
			ArrayList<String> valoresVariables= new ArrayList<String>();
			ArrayList<String> nombresVariables= new ArrayList<String>();
			// This flag stops the loop at the first bad value, so later variables are not fetched.
			boolean valoresVariablesCorrecto = true;
				
			//Obtenemos los datos variables del documento 
			TrVariableDocExp[] vars= getApiUI().obtenerVariablesDocumentoExp(new TpoPK(new BigDecimal(doc.getRefDocumento().toString())),null,null);
			// A null list means there is nothing to substitute and the result is false. An empty
			// array keeps salida true but replaces nothing.
			if (vars != null) {
				//Recorremos cada elemento, si hay algún error se devuelve false
				for (int i = 0; i < vars.length && valoresVariablesCorrecto; i++) {
					// The value is requested by variable reference and document key for each
					// variable in turn.
					String nombre=vars[i].getNOMBRE();
					//Se obtiene el valor de la variable
					String valor = getApiUI().obtenerValorVariable(vars[i].getREFVARIABLE(), new TpoPK(new BigDecimal(doc.getRefDocumento().toString())));
					//Si el valor no es nulo y no empieza por la palabra de error (##NO SE PUDO OBTENER EL VALOR) entonces se puede añadir a la lista
					if(valor != null && !valor.startsWith("##NO SE PUDO OBTENER EL VALOR")){
							// Names and values are added together, so both lists stay aligned by
							// index for SustituyeVariables.replace.
							valoresVariables.add(valor);
							nombresVariables.add(nombre);
					} else {
						//Se cambian los booleanos para acabar el for y para indicar que falla algo
						valoresVariablesCorrecto = false;
						// Example: with three variables where the second returns the error prefix,
						// the loop stops after two and the method returns false. The stored file
						// is left untouched.
						salida = false;
					}
				}
			} else {
				salida = false;
			}
			
			
			//Solo se sustituyen las variables si se han obtenido todos los valores correctamente
			if(!nombresVariables.isEmpty() && valoresVariablesCorrecto){
				// The file is rewritten in place at its temporary path and then attached under the
				// document's original name and MIME type.
				SustituyeVariables.replace(archivo.getPath(), nombresVariables, valoresVariables);
				if (jndiTrewa != null) doc.setJndiTrewa(jndiTrewa);
				guardarArchivoEnTrewa(doc.getRefDocumento().toString(), archivo.getPath(), nombreTemporal, doc.getNombreFichero(), doc.getTipoMime());
			}
			// Deletes the temporary file on the normal path too. A com.sun.star.uno.Exception from
			// the replace step passes through without this cleanup.
			if(archivo!=null)
				archivo.delete();
			return salida;
		} catch (TrException e) {
			e.printStackTrace();
			if(archivo != null && archivo.exists())
				archivo.delete();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			if(archivo != null && archivo.exists())
				archivo.delete();
			return false;
		} catch (BusinessException e) {
			e.printStackTrace();
			if(archivo != null && archivo.exists())
				archivo.delete();
			return false;
		}
	}
	
	/**
	 * Attaches a local file as the document's content, with the file length as the size. A missing
	 * file is printed and swallowed. Engine errors are rethrown after the console messages.
	 */
	private void guardarArchivoEnTrewa(String referencia, String ruta, String nombre, String nombreOriginal, String tipoMime) throws TrException {
		
		File archivo = new File(ruta);
		
		FileInputStream fis = null;
		try {
			fis = new FileInputStream (archivo);
			// The document must be in a state that accepts a file, or the engine raises
			// TrException.
			getApiUI().adjuntarFicheroDocumento(new TpoPK(referencia), fis, nombreOriginal, tipoMime, archivo.length());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (TrException e) {
			System.out.println("Error al adjuntar fichero al documento.");
			System.out.println("Es posible que el documento no esté en realización.");
			throw e;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	  /**
	   * Copies a stream into a file in 1000-byte chunks. The output file is closed here, but the
	   * input stream is left open for the caller.
	   */
	  private static void writeFile(InputStream inStream, File file) throws IOException  { 
		    int bufferSize = 1000;
		    FileOutputStream fout = new FileOutputStream (file);   
		    byte[] buffer = new byte [bufferSize];
		    int readCount = 0;
		    // A short read writes only readCount bytes. A full read writes the whole buffer, which
		    // gives the same bytes.
		    while ((readCount = inStream.read(buffer)) != -1)
		      if (readCount < bufferSize) fout.write(buffer, 0, readCount);
		      else fout.write(buffer);
		    fout.close(); 
	  }
	  
	  /**
	   * Loads a class by name through LanzadorClase, bound to the engine API, and runs one of its
	   * methods. Returns the toString of the result, so a null result throws NullPointerException.
	   * A null parametros array throws at the length log.
	   */
	  public String ejecutarClaseJava(String nombreClase, String metodo, ParametroMetodo[] parametros) throws TrException {
	    
	        System.out.println("Nombre de la clase: " + nombreClase);
	        System.out.println("Nombre del metodo: " + metodo);
	        System.out.println("Numero de parametros: " + parametros.length);
	        
	        for (int i = 0; i < parametros.length; i++) {
	            System.out.println("Parametro nº : " + i + ", valor: " + parametros[i]);
	        }
	        
	        String resultado = null;
	        
	        LanzadorClase lanzador = new LanzadorClase();
	        // The instance is created with this service's API, so the loaded class works inside
	        // the same engine session.
	        lanzador.crearInstancia(nombreClase, getApiUI(), null);
	        // eliminarInstancia runs only after a successful call. If ejecutarMetodo throws, the
	        // instance is not released here.
	        resultado = lanzador.ejecutarMetodo(metodo, parametros).toString();
	        lanzador.eliminarInstancia();
	        
	        return resultado;
	    }
		
        /**
         * Finds an expediente by its number. Only the first match is added. Engine errors are
         * logged and give an empty list.
         */
        public List<TrExpediente> obtenerExpedientePorReferencia(String numExpediente){
            
            List<TrExpediente> listaExpediente = new ArrayList<TrExpediente>();
            
            try {
                ClausulaWhere cWhere = new ClausulaWhere();
                cWhere.addExpresion(TrExpediente.CAMPO_NUMEXP, OperadorWhere.OP_IGUAL, numExpediente);
                TrExpediente[] expediente = getApiUI().obtenerExpedientes(null, cWhere, null);
                if (expediente != null) {
                    listaExpediente.add(expediente[0]);
                }
            } catch (TrException e) {
                super.getLogService().crearLog(e.getMessage());
            }
            
            return listaExpediente;
        }
	    
	    
	    /**
	     * Lists the expedientes of every interested-party row with that identity number. The same
	     * expediente appears once per matching row. Engine errors are logged and give an empty
	     * list.
	     */
	    public List<TrExpediente> obtenerExpedientesInteresado(String nifInteresado){
	                
	        List<TrExpediente> listaExpedientes = new ArrayList<TrExpediente>();
	        
	        try {
	            ClausulaWhere cWhere = new ClausulaWhere();
	            cWhere.addExpresion(TrInteresadoExpediente.CAMPO_NUMIDENT, OperadorWhere.OP_IGUAL, nifInteresado);
	            TrInteresadoExpediente[] listaIntExp = getApiUI().obtenerInteresadosExpediente(null, null, null, cWhere, null);
	            if(listaIntExp != null){
	                int j = listaIntExp.length;
	                for (int i = 0; i < j; i++){
	                	TrExpediente expediente = listaIntExp[i].getEXPEDIENTE();
	                    listaExpedientes.add(expediente);
	                }
	            }
	        } catch (TrException e) {
	            super.getLogService().crearLog(e.getMessage());
	        }
	        
	        return listaExpedientes;
	    }
	    
	    /**
	     * Case-insensitive substring search on file names across all expedientes, using the
	     * three-argument query that takes no user-filter flag.
	     */
	    public List<DocumentoExterno> obtenerDocumentosPorNombre(String nombreDoc){
	                
	        List<DocumentoExterno> listaDocumentos = new ArrayList<DocumentoExterno>();
	        
	        try {
	            ClausulaWhere cWhere = new ClausulaWhere();
	            // The name is placed between % signs unescaped, so % or _ inside nombreDoc also
	            // act as wildcards.
	            cWhere.addExpresion(TrDocumentoExpediente.CAMPO_NOMBREFICHERO, OperadorWhere.OP_LIKE_IGNORE_CASE, "%" + nombreDoc + "%");
	            TrDocumentoExpediente[] documentos = getApiUI().obtenerDocumentosExpediente(null, cWhere, null);
	            if(documentos != null){
	                for (TrDocumentoExpediente documento: documentos){
	                	DocumentoExterno doc = new DocumentoExterno();
	                    // The document key must be numeric, or Long.parseLong throws
	                    // NumberFormatException.
	                    doc.setRefDocumento(Long.parseLong(documento.getREFDOCEXP().toString()));
	                    doc.setTitulo(documento.getNOMBREFICHERO());
	                    listaDocumentos.add(doc);
	                }
	            }
	        } catch (TrException e) {
	            super.getLogService().crearLog(e.getMessage());
	        }
	        
	        return listaDocumentos;
	    }
	    
	    /**
	     * Collects the documents of each listed expediente, with one query per expediente number.
	     */
	    public List<DocumentoExterno> obtenerDocumentosExpedientesMostrar(List<TrExpediente> listadoExpedientes){
	    	
		     List<DocumentoExterno> listaDocumentos = new ArrayList<DocumentoExterno>();
	         
		        try {
		            int numExpedientes = listadoExpedientes.size();
		            // An engine error stops the loop. Documents from earlier expedientes stay in
		            // the returned list, and the error is logged.
		            for(int x = 0; x < numExpedientes; x++){
		             ClausulaWhere cWhere = new ClausulaWhere();
		             cWhere.addExpresion(TrDocumentoExpediente.CAMPO_NUMEXP, OperadorWhere.OP_IGUAL, listadoExpedientes.get(x).getNUMEXP());
		             TrDocumentoExpediente[] documentos = getApiUI().obtenerDocumentosExpediente(null, cWhere, null);
		             if(documentos != null){
		                 for (TrDocumentoExpediente documento: documentos){
		                	 DocumentoExterno doc = new DocumentoExterno();
		                     doc.setRefDocumento(Long.parseLong(documento.getREFDOCEXP().toString()));
		                     doc.setTitulo(documento.getNOMBREFICHERO());
		                     listaDocumentos.add(doc);
		                 }
		             }     
		            }
		        } catch (TrException e) {
		            super.getLogService().crearLog(e.getMessage());
		        }
		        
		        return listaDocumentos;
	    	    
	    }
	    
	    
	    /**
	     * Same as the one-argument form, with an optional name filter, and it keeps only documents
	     * whose class is empty or G.
	     */
	    public List<DocumentoExterno> obtenerDocumentosExpedientesMostrar(List<TrExpediente> listadoExpedientes, String nombreDoc){
	    	
		     List<DocumentoExterno> listaDocumentos = new ArrayList<DocumentoExterno>();
	         
		        try {
		            int numExpedientes = listadoExpedientes.size();
		            for(int x = 0; x < numExpedientes; x++){
		             ClausulaWhere cWhere = new ClausulaWhere();
		             cWhere.addExpresion(TrDocumentoExpediente.CAMPO_NUMEXP, OperadorWhere.OP_IGUAL, listadoExpedientes.get(x).getNUMEXP());
		             // A null or empty name adds no filter, giving the same result set as the
		             // one-argument overload before the class check.
		             if (nombreDoc != null && !nombreDoc.equals("")){
		            	 cWhere.addExpresion(TrDocumentoExpediente.CAMPO_NOMBREFICHERO, OperadorWhere.OP_LIKE_IGNORE_CASE, "%" + nombreDoc + "%");
		             }
		             TrDocumentoExpediente[] documentos = getApiUI().obtenerDocumentosExpediente(null, cWhere, null);
		             if(documentos != null){
		                 for (TrDocumentoExpediente documento: documentos){
		                	 DocumentoExterno doc = new DocumentoExterno();
		                	 String clase="";
		                	 
		     				try {
		    					// Any reflective failure leaves clase empty, so the document is
		    					// then included.
		    					Method claseDoc = documento.getClass().getMethod("getCLASEDOC");
		    					clase = (String)claseDoc.invoke(documento);
		    				} catch (SecurityException e1) {
		    					e1.printStackTrace();
		    				} catch (NoSuchMethodException e1) {
		    					e1.printStackTrace();
		    				} catch (IllegalArgumentException e1) {
		    					e1.printStackTrace();
		    				} catch (IllegalAccessException e1) {
		    					e1.printStackTrace();
		    				} catch (InvocationTargetException e1) {
		    					e1.printStackTrace();
		    				}
		    				
		    				//Solo se incluyen los documentos sin clase o de clase "G"
		    				if(clase.equals("")||clase.equals("G")){
			                    doc.setRefDocumento(Long.parseLong(documento.getREFDOCEXP().toString()));
			                    doc.setTitulo(documento.getNOMBREFICHERO());
			                    listaDocumentos.add(doc);		    					
		    				}
		                 }
		             }     
		            }
		        } catch (TrException e) {
		            super.getLogService().crearLog(e.getMessage());
		        }
		        
		        return listaDocumentos;
	    	    
	    }
	    
	    
	    /**
	    * Obtiene el valor del dato de componente OO_MARCA_VARIABLE de Trewa
	    */
	    public String obtenerMarcaVariable(){
	    	String valorMarca = null;
	    	try { 
				ClausulaWhere where=new ClausulaWhere();
				where.addExpresion(TrDatoComponente.CAMPO_ATRIBUTO, OperadorWhere.OP_IGUAL, "OO_MARCA_VARIABLE");
				TrDatoComponente[] marca=getApiUI().obtenerDatosComponente(null, where, null);
				// Takes the VALOR of the first matching component datum, and returns null if the
				// query raises an engine error.
				valorMarca=marca[0].getVALOR();
			}
			catch (TrException e)
			{
				e.printStackTrace();
			}
	    	return valorMarca;
	    }

		public IGestionCajetinDocumentoService getGestionCajetinDocumentoService() {
			return gestionCajetinDocumentoService;
		}

		public void setGestionCajetinDocumentoService(
				IGestionCajetinDocumentoService gestionCajetinDocumentoService) {
			this.gestionCajetinDocumentoService = gestionCajetinDocumentoService;
		}
		
		public ILogService getLogService (){
			return super.getLogService();
		}
		
		public void setLogService (ILogService logService){
			super.setLogService(logService);
		}

		/**
		 * Si la versión es 2.0.0 setea variable a 'true'. 
		 * 
		 * @return the version20 true si es 2.0.0 por defecto devuelve false.
		 */
		public boolean isVersion20() {
			String version = obtenerVersionTrewa();
			
			// The flag is only ever raised here, so a later different version leaves it true.
			if ( !version.equals("") && version.equals("2.0.0") ) version20 = true;
			return version20;
		}

		/**
		 * @param version20 the version20 to set
		 */
		public void setVersion20(boolean version20) {
			this.version20 = version20;
		}

		public boolean isVersion21() {
			String version = obtenerVersionTrewa();
			
			// Example: 2.1.0 raises the flag. 2.0.0, 2.0.1 or an empty version leave it as it was.
			if ( !version.equals("") && !version.equals("2.0.0") && !version.equals("2.0.1") ) version21 = true;
			return version21;
		}

		public void setVersion21(boolean version21) {
			this.version21 = version21;
		}
		
		/**
		 * Lists the office templates for a document type, optionally narrowed to one template
		 * code. Types with VALIDA_CONSULTA S and a configured query reference yield an empty list.
		 * All errors are printed and also give an empty list.
		 */
		public List<TrPlantillaTipoDocumento> obtenerPlantillasTipoDocumento(String tipoDocumento, String codigoPlantilla) {
			List<TrPlantillaTipoDocumento> listaPlantillas = new ArrayList<TrPlantillaTipoDocumento>();
			TrPlantillaTipoDocumento[] plantillas=null;
			//No obtenemos las plantillas para aquellos tipos de plantilla que tengan la validacion de la consulta
			//a la base de datos de Trewa activada
			TrAPIUI api = getApiUI();
			try {
				ITipoDocumento tipoDoc = obtenerTipoDocumento(tipoDocumento);
				TrTipoDocumento trTipoDoc = (TrTipoDocumento)tipoDoc.getInstanciaEnMotorTramitacion();
				
				// The type comes from obtenerTipoDocumento. An unknown type throws
				// BusinessException there, which is caught below and gives an empty list.
				if ( "S".equalsIgnoreCase(trTipoDoc.getVALIDA_CONSULTA()) && null != trTipoDoc.getCONSULTA_PLANT_MULT().getREFCONSPLANTMULT().getPkVal() ) {
					return listaPlantillas;
				}

					ClausulaWhere cw=new ClausulaWhere();
					if(codigoPlantilla!=null && !"".equals(codigoPlantilla)) {
						cw.addExpresion(TrPlantillaTipoDocumento.CAMPO_CODPLANOFFICE, OperadorWhere.OP_IGUAL, codigoPlantilla);
					}
					if(tipoDocumento!=null && !"".equals(tipoDocumento))
						cw.addExpresion(TrPlantillaTipoDocumento.CAMPO_REFTIPODOC, OperadorWhere.OP_IGUAL, tipoDocumento);
					
					// The three-argument engine overload is resolved at run time. If it is
					// missing, the error is printed and the result is empty.
					Method m = api.getClass().getMethod("obtenerPlantillasTipoDocumento", TpoPK.class, ClausulaWhere.class, ClausulaOrderBy.class);
					plantillas = (TrPlantillaTipoDocumento[])m.invoke(api, new TpoPK(tipoDocumento), cw, null);
				
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (SecurityException e1) {
				e1.printStackTrace();
			} catch (NoSuchMethodException e1) {
				e1.printStackTrace();
			} catch (BusinessException e) {
				e.printStackTrace();
			}
			
			if (plantillas != null) {
				int j = plantillas.length;
				for (int i = 0; i < j; i++){
					listaPlantillas.add(plantillas[i]);
				}
			}
			return listaPlantillas;
		}
		
		
		public List<TrTipoDocumentoEni> obtenerDocumentosEni(TpoPK idTipDocEni, ClausulaWhere where, ClausulaOrderBy orderBy) 
		throws BusinessException {
			
			List<TrTipoDocumentoEni> listaDocumentosEni = new ArrayList<TrTipoDocumentoEni>();
			try {
				TrAPIADM apiAdm = getApiADM();
			
				TrTipoDocumentoEni[] documentosEni = apiAdm.obtenerTiposDocumentosENI(idTipDocEni, where, orderBy);
				
				// A null array from the admin API throws NullPointerException here, which is not
				// caught. Engine errors are printed and give an empty list.
				for(TrTipoDocumentoEni docEni: documentosEni){
					listaDocumentosEni.add(docEni);
				}
			} catch (TrException e) {
				e.printStackTrace();
			}
			
			
			return listaDocumentosEni;
		}
}
