/*
 * Links interested parties of a case file to its documents, lists those links and the interest
 * reasons configured for a permitted document, and removes links, all through the API object
 * returned by the inherited getApiUI(). Most insert and delete methods first look up the party
 * among the file's interesados, filtered by its reference, and take the first row; that row's
 * party and reason keys then feed the API call. Deletes with reasons first read the reason's
 * minimum cardinality and refuse to go below it. The autocommit field is shared between
 * desmarcarAutoCommit and marcarAutoCommit, which are meant to be called in that order.
 */
package es.pelvovio.plataforma.interesados;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.configuracionTramitacion.ConfiguracionTramitacionServiceImpl;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.service.documentacion.IDocumentacionService;
import es.pelvovio.plataforma.service.documentacion.IDocumento;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.interesados.IGestionInteresadosDocumentoService;
import es.pelvovio.plataforma.service.interesados.IInteresado;
import es.pelvovio.plataforma.service.interesados.IInteresadoDocumento;
import es.pelvovio.plataforma.service.tramitacion.IRazonInteresDocumento;
import es.pelvovio.plataforma.tramitacion.RazonInteresDocumentoTrewaImpl;

import java.util.ArrayList;
import java.util.List;

import trewa.bd.sql.ClausulaWhere;
import trewa.bd.sql.OperadorWhere;
import trewa.bd.tpo.TpoPK;
import trewa.bd.trapi.trapiui.tpo.TrInteresadoDocumento;
import trewa.bd.trapi.trapiui.tpo.TrInteresadoExpediente;
import trewa.bd.trapi.trapiui.tpo.TrRazonInteresDocumento;
import trewa.exception.TrException;

/**
 * Servicio de gestion de interesados de documentos
 * 
 * Implementación de IGestionInteresadoDocumentoService.
 */
public class GestionInteresadosDocumentosServiceImpl extends 
ConfiguracionTramitacionServiceImpl implements IGestionInteresadosDocumentoService{
	
	/** Servicio de documentación */
	private IDocumentacionService documentacionService;
	/**
	 * Holds the API autocommit value saved by desmarcarAutoCommit so that marcarAutoCommit can
	 * restore it. It starts as false, so marcarAutoCommit called with no earlier
	 * desmarcarAutoCommit sets autocommit to false.
	 */
	private boolean autocommit;

	/**
	 * Inserta un nuevo interesado al documento
	 * @throws BusinessException 
	 * 
	 */
	@Override
	public void insertarInteresadosDocumento(IExpediente expediente,
											 String refDocumento,
											 IInteresado interesado)
	throws BusinessException {
		
		try {
			ClausulaWhere cw = new ClausulaWhere();
			// Filters the file's interesados by the party reference using the LIKE operator, so
			// the value is passed to the API as a pattern rather than an exact key.
			cw.addExpresion(TrInteresadoExpediente.CAMPO_REFINTERESADO , OperadorWhere.OP_LIKE, interesado.getReferencia());
			TrInteresadoExpediente[] ints= getApiUI().obtenerInteresadosExpediente(new TpoPK(expediente.getRefExpediente()), null, null, cw, null);
			
			// Only the first matching row is used. An empty result makes this access throw
			// ArrayIndexOutOfBoundsException, which the TrException handler does not catch, so it
			// leaves the method unwrapped and no insert is made.
			TrInteresadoExpediente inter = ints[0];
			
			// The reason the party holds in the file is passed twice, as both the file reason and
			// the document reason. The new link therefore carries the same reason the party has in
			// the file.
			getApiUI().insertarInteresadoDocumento(new TpoPK(expediente.getRefExpediente()), 
												   inter.getINTERESADO().getREFINTERESADO(), 
												   inter.getRAZONINT().getREFRAZONINT(), 
												   inter.getRAZONINT().getREFRAZONINT(), 
												   new TpoPK(refDocumento), null); 
		} catch (TrException e) {
 	    	throw new BusinessException(e.getMessage());
		}
		return;
	}

	@Override
	public void insertarInteresadosDocumento(IExpediente expediente,
			 String refDocumento,
			 String referenciaRazonInteres, 
			 IInteresado interesado)
		throws BusinessException {
	
		try {
		ClausulaWhere cw = new ClausulaWhere();
		cw.addExpresion(TrInteresadoExpediente.CAMPO_REFINTERESADO , OperadorWhere.OP_LIKE, interesado.getReferencia());
		TrInteresadoExpediente[] ints= getApiUI().obtenerInteresadosExpediente(new TpoPK(expediente.getRefExpediente()), null, null, cw, null);
		
		TrInteresadoExpediente inter = ints[0];
		
		getApiUI().insertarInteresadoDocumento(new TpoPK(expediente.getRefExpediente()), 
											   inter.getINTERESADO().getREFINTERESADO(), 
											   inter.getRAZONINT().getREFRAZONINT(), 
											   new TpoPK(referenciaRazonInteres), 
											   new TpoPK(refDocumento), 
											   null); 
		} catch (Exception e) {
			throw new BusinessException(e.getMessage());
		}
		return;
		}
	
	/**
	 * El parámetro consentimiento es 1/0 y se guarda como S/N.
	 * Además al guardar el documento se pone el estado del documento a T.
	 */
	@Override
	public void insertarInteresadosDocumento(IExpediente expediente,
											 String refDocumento,
											 IInteresado interesado,
											 String consentimiento)
		throws BusinessException {
		try {
			ClausulaWhere cw = new ClausulaWhere();
			cw.addExpresion(TrInteresadoExpediente.CAMPO_REFINTERESADO , OperadorWhere.OP_LIKE, interesado.getReferencia());
			TrInteresadoExpediente[] ints= getApiUI().obtenerInteresadosExpediente(new TpoPK(expediente.getRefExpediente()), null, null, cw, null);
			
			TrInteresadoExpediente inter = ints[0];
			
			// Builds the link as a record instead of passing positional arguments, which allows
			// the consent flag to be stored with it.
			TrInteresadoDocumento trInteresadoDocumento = new TrInteresadoDocumento();
			trInteresadoDocumento.setINTERESADOEXP(inter);
			trInteresadoDocumento.setREFDOCEXP(new TpoPK(refDocumento));
			trInteresadoDocumento.setREFRAZONINT(inter.getRAZONINT().getREFRAZONINT()); 
			trInteresadoDocumento.setREFRAZONINTEXP(inter.getRAZONINT().getREFRAZONINT());
			// As in the first overload, the file reason is used for both reason fields.
			trInteresadoDocumento.setREFINTERESADO(inter.getINTERESADO().getREFINTERESADO()); 
			
			// Only "1" maps to "S". "0", an empty string or any other value maps to "N". A null
			// consentimiento throws NullPointerException, which escapes the TrException handler.
			if (consentimiento.equals("1")){
				trInteresadoDocumento.setCONSENTIMIENTO("S");
			} else {
				trInteresadoDocumento.setCONSENTIMIENTO("N");
			}
			
			getApiUI().insertarInteresadoDocumento(trInteresadoDocumento);
			
			// The state change only runs after the insert has returned without throwing.
			getApiUI().modificarEstadoDocumento(new TpoPK(refDocumento), "T", null);
		} catch (TrException e) {
 	    	throw new BusinessException(e.getMessage());
		}
		return;
	}
	
	@Override
	public void insertarInteresadosDocumento(IExpediente expediente,
			 String refDocumento,
			 IInteresado interesado,
			 String consentimiento, 
			 String referenciaRazonInteres)
			throws BusinessException {
		try {
			ClausulaWhere cw = new ClausulaWhere();
			cw.addExpresion(TrInteresadoExpediente.CAMPO_REFINTERESADO , OperadorWhere.OP_LIKE, interesado.getReferencia());
			TrInteresadoExpediente[] ints= getApiUI().obtenerInteresadosExpediente(new TpoPK(expediente.getRefExpediente()), null, null, cw, null);
			
			TrInteresadoExpediente inter = ints[0];
			
			TrInteresadoDocumento trInteresadoDocumento = new TrInteresadoDocumento();
			trInteresadoDocumento.setINTERESADOEXP(inter);
			trInteresadoDocumento.setREFDOCEXP(new TpoPK(refDocumento));
			// Here the document reason is the caller's referenciaRazonInteres, while the file
			// reason is still taken from the looked-up row.
			trInteresadoDocumento.setREFRAZONINT(new TpoPK(referenciaRazonInteres)); 
			trInteresadoDocumento.setREFRAZONINTEXP(inter.getRAZONINT().getREFRAZONINT());
			trInteresadoDocumento.setREFINTERESADO(inter.getINTERESADO().getREFINTERESADO()); 
			
			if (consentimiento.equals("1")){
			trInteresadoDocumento.setCONSENTIMIENTO("S");
			} else {
			trInteresadoDocumento.setCONSENTIMIENTO("N");
			}
			getApiUI().insertarInteresadoDocumento(trInteresadoDocumento);
			
			getApiUI().modificarEstadoDocumento(new TpoPK(refDocumento), "T", null);
		} catch (TrException e) {
			throw new BusinessException(e.getMessage());
		}
		return;
		}

	/**
	 * Devuelve un listado de interesados de un documento
	 * @throws BusinessException 
	 * 
	 * 
	 */
	@Override
	public List<IInteresadoDocumento> obtenerInteresadosDocumento(IExpediente exp,String codDocumento) throws BusinessException  {
		
		List<IInteresadoDocumento> result = new ArrayList<IInteresadoDocumento>();
		try {
			
			// Only the file key and the document key are supplied; all other filter arguments are
			// null.
			TrInteresadoDocumento[] interesadosDoc = getApiUI().obtenerInteresadosDocumento(new TpoPK(exp.getRefExpediente()), null, null, null,new TpoPK(codDocumento), null, null);
			
			// A null array from the API gives an empty list rather than null.
			if (null!=interesadosDoc){
				for (TrInteresadoDocumento interesadoDoc:interesadosDoc){
					result.add(new InteresadoDocumentoImpl(interesadoDoc,getSistema(),getUsuario(),getIDServicio()));				
				}
			}
		}catch (TrException e) {
			// The TrException message is replaced by a fixed message key, so the cause text is not
			// passed on.
			throw new BusinessException("trewa.error.obteniendo_interesados");					
		}
		return result;
		
	}
	
	/**
	 * Devuelve un listado de interesados de un documento
	 * @throws BusinessException 
	 * 
	 * 
	 */
	@Override
	public List<IInteresadoDocumento> obtenerInteresadosDocumento(String refExp, String codDocumento) throws BusinessException  {
		
		List<IInteresadoDocumento> result = new ArrayList<IInteresadoDocumento>();
		try {
			
			TrInteresadoDocumento[] interesadosDoc = getApiUI().obtenerInteresadosDocumento(new TpoPK(refExp), null, null, null,new TpoPK(codDocumento), null, null);
			
			if (null!=interesadosDoc){
				for (TrInteresadoDocumento interesadoDoc:interesadosDoc){
					result.add(new InteresadoDocumentoImpl(interesadoDoc,getSistema(),getUsuario(),getIDServicio()));				
				}
			}
		}catch (TrException e) {
			throw new BusinessException("trewa.error.obteniendo_interesados");					
		}
		return result;
		
	}

	
	/**
	 * Devuelve un listado de interesados de un documento
	 * @throws BusinessException 
	 * 
	 * 
	 */
	@Override
	public List<IInteresadoDocumento> obtenerInteresadosDocumento(String refExp, String codDocumento, String jndiTrewa) throws BusinessException  {
		
		List<IInteresadoDocumento> result = new ArrayList<IInteresadoDocumento>();
		try {
			
			// Same as the previous overload, but the call runs on the API obtained from
			// getApiUI(jndiTrewa, null) instead of the default one.
			TrInteresadoDocumento[] interesadosDoc = getApiUI(jndiTrewa, null).obtenerInteresadosDocumento(new TpoPK(refExp), null, null, null,new TpoPK(codDocumento), null, null);
			
			if (null!=interesadosDoc){
				for (TrInteresadoDocumento interesadoDoc:interesadosDoc){
					result.add(new InteresadoDocumentoImpl(interesadoDoc,getSistema(),getUsuario(),getIDServicio()));				
				}
			}
		}catch (TrException e) {
			throw new BusinessException("trewa.error.obteniendo_interesados");					
		}
		return result;
		
	}

	
	/**
	 * Devuelve las razones de interés configuradas para el documento permitido
	 * @throws BusinessException 
	 * 
	 * 
	 */
	@Override
	public List<IRazonInteresDocumento> obtenerRazonesInteresDocumentos(String refDocumentoPermitido, String refProc) throws BusinessException  {
		
		List<IRazonInteresDocumento> result = new ArrayList<IRazonInteresDocumento>();
		try {
			
			ClausulaWhere cw = new ClausulaWhere();
			// The procedure filter is added only when refProc is non-null and non-empty. Otherwise
			// every reason configured for the permitted document is returned.
			if (refProc != null && !"".equals(refProc)) {
				cw.addExpresion(TrRazonInteresDocumento.CAMPO_REFPROC, OperadorWhere.OP_IGUAL, refProc);
			}
			
			TrRazonInteresDocumento[] razonesDocs = getApiUI().obtenerRazonInteresDocumento(new TpoPK(refDocumentoPermitido), cw, null);
			
			
			// A null or empty array gives an empty list.
			if (razonesDocs != null && razonesDocs.length > 0){
				for(TrRazonInteresDocumento razonDoc: razonesDocs){
					result.add(new RazonInteresDocumentoTrewaImpl(razonDoc, getSistema(),getUsuario(),getIDServicio()));

				}
			}
		} catch (TrException e){
			throw new BusinessException("trewa.error.obtencion_razon_interes");
		}
		return result;
	}

	
	/**
	 * Elimina un interesado al documento
	 * @throws BusinessException 
	 * 
	 * 
	 */
	@Override
	public void eliminarInteresadosDocumentoConRazones(IExpediente expediente, 
	 String refDocumento,
	 IInteresado interesado,
	 String refDocumentoPermitido, 
	 String razonInteres,
	 String razonInteresDoc, 
	 String refProc) throws BusinessException{
		try{
			ClausulaWhere cw = new ClausulaWhere();
			// Selects the configured reason whose key equals razonInteresDoc. Its minimum
			// cardinality is then checked against the current links.
			cw.addExpresion(TrRazonInteresDocumento.CAMPO_REFRAZONINTPROC, OperadorWhere.OP_IGUAL, razonInteresDoc);
			if (refProc != null && !"".equals(refProc)) {
				cw.addExpresion(TrRazonInteresDocumento.CAMPO_REFPROC, OperadorWhere.OP_IGUAL, refProc);
			}
			
			TrRazonInteresDocumento[] razonesDocs = getApiUI().obtenerRazonInteresDocumento(new TpoPK(refDocumentoPermitido), cw, null);
			// The minimum is read from the first row. If no reason matches, the array access
			// throws before anything is deleted.
			int cardMin = razonesDocs[0].getCARDINALIDAD_MIN();
			
			// Counts the links the document currently has under the same reason, across every
			// party in the file.
			TrInteresadoDocumento[] interesadosDoc = getApiUI().obtenerInteresadosDocumento(new TpoPK(expediente.getRefExpediente()), null, null, new TpoPK(razonInteresDoc),new TpoPK(refDocumento), null, null);
			
			int numInteresados = interesadosDoc.length;
			// Refuses the delete when removing one link would leave fewer than the minimum. For
			// example, with cardMin 2 and 2 links, 2 > 1 throws; with 3 links, 2 > 2 is false and
			// the delete proceeds.
			if (cardMin > numInteresados -1){
				throw new BusinessException("CARDINALIDAD MINIMA ALCANZADA");
			}
			
			// The party reference and both reason keys come straight from the caller. Unlike
			// eliminarInteresadosDocumento, there is no lookup among the file's interesados.
			getApiUI().eliminarInteresadoDocumento(new TpoPK(expediente.getRefExpediente()), 
					new TpoPK(interesado.getReferencia()), 
					new TpoPK(razonInteres), 
					new TpoPK(razonInteresDoc),  
					new TpoPK(refDocumento), false);
		} catch (TrException e) {
			// Any TrException from the lookups or the delete is reported with the same fixed
			// message.
			throw new BusinessException("ERROR GENERICO");
		}
		
	}
	
	/**
	 * Elimina un interesado al documento
	 * @throws BusinessException 
	 * 
	 * 
	 */
	@Override
	public void eliminarInteresadosDocumento(IExpediente expediente, 
	 String refDocumento,
	 IInteresado interesado) throws BusinessException{
		try {
			ClausulaWhere cw = new ClausulaWhere();
			// The party is resolved the same way as in the insert methods, taking the first LIKE
			// match on its reference.
			cw.addExpresion(TrInteresadoExpediente.CAMPO_REFINTERESADO , OperadorWhere.OP_LIKE, interesado.getReferencia());
			TrInteresadoExpediente[] ints= getApiUI().obtenerInteresadosExpediente(new TpoPK(expediente.getRefExpediente()), null, null, cw, null);
			
			TrInteresadoExpediente inter = ints[0];
			
			
			// Passes the file reason from the row and null for the document reason. Only the file,
			// party, file reason and document identify the link to remove.
			getApiUI().eliminarInteresadoDocumento(new TpoPK(expediente.getRefExpediente()), 
												  inter.getINTERESADO().getREFINTERESADO(), 
												  inter.getRAZONINT().getREFRAZONINT(), 
												  null, // razon
												  new TpoPK(refDocumento), 
												  false);
		} catch (TrException e) {
 	    	throw new BusinessException(e.getMessage());
		}
		return;
	}
	
	/**
	 * Elimina un interesado al documento
	 * @throws BusinessException 
	 * 
	 * 
	 */
	@Override
	public void eliminarInteresadosDocumentoConRazones(IExpediente expediente, 
	 String refDocumento,
	 IInteresado interesado,
	 String refDocumentoPermitido, 
	 String razonInteres,
	 String razonInteresDoc) throws BusinessException{
		// Same cardinality check and delete as the overload with refProc, but the reason lookup is
		// never filtered by procedure.
		try{
			ClausulaWhere cw = new ClausulaWhere();
			cw.addExpresion(TrRazonInteresDocumento.CAMPO_REFRAZONINTPROC, OperadorWhere.OP_IGUAL, razonInteresDoc);
			TrRazonInteresDocumento[] razonesDocs = getApiUI().obtenerRazonInteresDocumento(new TpoPK(refDocumentoPermitido), cw, null);
			int cardMin = razonesDocs[0].getCARDINALIDAD_MIN();
			
			TrInteresadoDocumento[] interesadosDoc = getApiUI().obtenerInteresadosDocumento(new TpoPK(expediente.getRefExpediente()), null, null, new TpoPK(razonInteresDoc),new TpoPK(refDocumento), null, null);
			
			int numInteresados = interesadosDoc.length;
			if (cardMin > numInteresados -1){
				throw new BusinessException("CARDINALIDAD MINIMA ALCANZADA");
			}
			
			
			getApiUI().eliminarInteresadoDocumento(new TpoPK(expediente.getRefExpediente()), 
												  new TpoPK(interesado.getReferencia()), 
												  new TpoPK(razonInteres), 
												  new TpoPK(razonInteresDoc), 
												  new TpoPK(refDocumento), 
												  false);
		} catch (TrException e) {
			throw new BusinessException("ERROR GENERICO");
		}
		
	}


	/**
	 * Guarda el valor actual del atributo autocommit de la api
	 * y desactiva los commit y roll back automáticos
	 * de la transacción
	 */
	@Override
	public void desmarcarAutoCommit(){
		// Saves the current value before switching autocommit off. A second call before
		// marcarAutoCommit would save false, because autocommit is already off at that point.
		autocommit= getApiUI().getAutoCommit();
		getApiUI().setAutoCommit(false);
	}

	/**
	 * Resetea el atributo autocommit de la api al valor establecido
	 * previamente con el método "desmarcarAutoCommit"	  
	 */
	@Override
	public void marcarAutoCommit(){
		// Restores whatever value was last saved in the field.
		getApiUI().setAutoCommit(autocommit);
	}
	
	/**
	 * Devuelve un listado de todos los documentos de un interesado en un expediente
	 * @param expediente
	 * @param interesado
	 * @return List<IDocumento>
	 * @throws BusinessException 
	 */
	@Override
	public List<IDocumento> obtenerDocumentosDeInteresadoEnExpediente(IExpediente expediente, IInteresado interesado) throws BusinessException {
		List<IDocumento> documentos = new ArrayList<IDocumento>();
		try {
			// Filters the file's document links by the party reference only, so links under any
			// reason and to any document are returned.
			TrInteresadoDocumento[] interesadosDoc = getApiUI().obtenerInteresadosDocumento(new TpoPK(expediente.getRefExpediente()), new TpoPK(interesado.getReferencia()), null, null,null, null, null);
			
			if (null!=interesadosDoc){
				for (TrInteresadoDocumento id:interesadosDoc){
					// documentacionService must have been set through setDocumentacionService
					// beforehand. Each link adds one entry, so a document linked to the party
					// under two reasons appears twice in the list.
					IDocumento doc = documentacionService.obtenerDocumento(id.getREFDOCEXP().toString());
					documentos.add(doc);			
				}
			}
		}catch (TrException e) {
			throw new BusinessException("trewa.error.obteniendo_interesados");					
		} catch (ArchitectureException e) {
			// ArchitectureException from the documentation service keeps its message, unlike the
			// fixed key used for TrException.
			throw new BusinessException(e.getMessage());
		}
		return documentos;
		
	}
	
	/**
	 * Devuelve la configuracion de  los interesados para un documento
	 * @param refDocumentoPermitido
	 * @return List<IRazonInteresDocumento>
	 * @throws BusinessException 
	 */
	@Override
	public List<IRazonInteresDocumento> obtenerRazonesInteresDocumentos(String refDocumentoPermitido) throws BusinessException{
		List<IRazonInteresDocumento> result = new ArrayList<IRazonInteresDocumento>();
		try {
			
			// No WHERE clause is given, so every reason configured for the permitted document is
			// returned.
			TrRazonInteresDocumento[] razonesDocs = getApiUI().obtenerRazonInteresDocumento(new TpoPK(refDocumentoPermitido), null, null);
			
			if (razonesDocs != null && razonesDocs.length > 0){
				for(TrRazonInteresDocumento razonDoc: razonesDocs){
					result.add(new RazonInteresDocumentoTrewaImpl(razonDoc, getSistema(),getUsuario(),getIDServicio()));
				}
			}
		} catch (TrException e){
			throw new BusinessException("trewa.error.obtencion_razon_interes");
		}
		return result;
	}


	/**
	 * @return the documentacionService
	 */
	public IDocumentacionService getDocumentacionService() {
		return documentacionService;
	}

	/**
	 * @param documentacionService the documentacionService to set
	 */
	public void setDocumentacionService(IDocumentacionService documentacionService) {
		this.documentacionService = documentacionService;
	}

	@Override
	public ILogService getLogService() {

		// Only delegates to the inherited log service accessor.
		return super.getLogService();
	}

	@Override
	public void setLogService(ILogService logService) {
		// Only delegates to the inherited setter.
		super.setLogService(logService);

	}

}
