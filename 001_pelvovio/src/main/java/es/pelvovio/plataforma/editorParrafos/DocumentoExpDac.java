package es.pelvovio.plataforma.editorParrafos;

import trewa.bd.sql.ClausulaOrderBy;
import trewa.bd.sql.ClausulaWhere;
import trewa.bd.sql.OperadorOrderBy;
import trewa.bd.sql.OperadorWhere;
import trewa.bd.tpo.TpoPK;
import trewa.bd.trapi.trapiui.TrAPIUI;
import trewa.bd.trapi.trapiui.tpo.TrDocumentoExpediente;
import trewa.bd.trapi.trapiui.tpo.TrTipoParrafo;
import trewa.exception.TrException;

/**
 * Acceso a datos de los documentos de expediente, tomando como base la 
 * Interfaz de Tramitacion.
 */
public class DocumentoExpDac {

	/**
	 * Returns null when apiUI is null. Otherwise idDocExp must not be null, because toString is
	 * called on it.
	 */
	public TrDocumentoExpediente obtenerDocumentoExpediente(TrAPIUI apiUI,TpoPK idDocExp) throws TrException{
		TrDocumentoExpediente docExp = null;
		
		if(apiUI != null){
    		ClausulaWhere whereDoc = new ClausulaWhere();
    		whereDoc.addExpresion(TrDocumentoExpediente.CAMPO_REFDOCEXP,OperadorWhere.OP_IGUAL,idDocExp.toString());
    		try{
    			// Only the first match is used. If nothing matches, the index fails and the
    			// failure comes back as a TrException holding only the message.
    			docExp = apiUI.obtenerDocumentosExpediente(null,false,whereDoc,null)[0];
        		
    			//Se establece la configuracion del sistema para el documento
    			apiUI.establecerConfiguracionSistema(null, null,docExp.getTIPODOC().getSTMA().getREFSTMA());
    			
    			//Si el documento es de tipo PDF se establece la configuracion de generacion de PDF para el mismo
    			if(docExp.getMODOGEN().equals("P")){
    				// PDF generation settings are applied only when MODOGEN is exactly "P". A null
    				// MODOGEN fails here and is wrapped below.
    				apiUI.establecerConfiguracionGeneracionPdf(docExp.getREFDOCEXP());
    			}
    		}catch(TrException ex){
        		// Rethrown as is, so a TrException is not wrapped a second time.
        		throw ex;
        	}catch (Exception ex){
   			 	// Only the message survives. The original type and stack trace are lost.
   			 	throw new TrException(ex.getMessage());
   		 	}
            
        }
        return docExp;
	}
	
	/**
	 * apiUI is not checked here. A null apiUI or idStma fails inside the try and comes back as a
	 * TrException. Results are sorted by abbreviation, ascending.
	 */
	public TrTipoParrafo[] obtenerTiposParrafo(TrAPIUI apiUI,TpoPK idStma) throws TrException{
		TrTipoParrafo[] tiposParrafos = null;
		try{
	
			ClausulaWhere cWhereTParr = new ClausulaWhere();
			cWhereTParr.addExpresion(TrTipoParrafo.CAMPO_REFSTMA, OperadorWhere.OP_IGUAL, idStma.toString());
			ClausulaOrderBy orderTParr  = new ClausulaOrderBy();
			orderTParr.addExpresion(TrTipoParrafo.CAMPO_ABREVIATURA, OperadorOrderBy.ASCENDENTE );
			tiposParrafos  = apiUI.obtenerTiposParrafo(cWhereTParr, orderTParr);
		}catch(TrException ex){
    		throw ex;
    	}catch (Exception ex){
		 	throw new TrException(ex.getMessage());
	 	}
		
		return tiposParrafos;
	}
}
