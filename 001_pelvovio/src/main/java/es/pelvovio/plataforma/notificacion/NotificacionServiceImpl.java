/*
 * Provides notification services on top of the tramitación API from the inherited getApiUI(). The
 * methods take platform wrappers such as IInteresado, IDocumento and IExpediente, read their
 * engine objects through getInstanciaEnMotorTramitacion() and cast them to Tr* types before
 * calling the API. TrException is handled differently in each method: some rethrow it, one maps it
 * to the string "false", and others print it and return the value they already hold.
 * notificaDocumentosInteresados reads the logged-in user from the Struts 2 ActionContext session
 * and picks a matching active employee as the sender. confimarOperacion and deshacerOperacion
 * commit or roll back the API's work.
 */
package es.pelvovio.plataforma.notificacion;

import com.opensymphony.xwork2.ActionContext;

import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.configuracionTramitacion.ConfiguracionTramitacionServiceImpl;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.service.documentacion.IDocumento;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.interesados.IInteresado;
import es.pelvovio.plataforma.service.interesados.IInteresadoDocumento;
import es.pelvovio.plataforma.service.notificacion.INotificacionService;
import es.pelvovio.plataforma.web.UsuarioWeb;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

import trewa.bd.sql.ClausulaWhere;
import trewa.bd.sql.OperadorLogico;
import trewa.bd.sql.OperadorWhere;
import trewa.bd.tpo.TpoPK;
import trewa.bd.trapi.trapiui.tpo.TrDocumentoExpediente;
import trewa.bd.trapi.trapiui.tpo.TrEmpleado;
import trewa.bd.trapi.trapiui.tpo.TrInteresadoDocumento;
import trewa.bd.trapi.trapiui.tpo.TrInteresadoExpediente;
import trewa.bd.trapi.trapiui.tpo.TrNotificacionInteresado;
import trewa.bd.trapi.trapiui.tpo.TrRazonInteres;
import trewa.exception.TrException;
import trewa.util.TpoFecha;

/**
 * Implementación de los servicios asociados a la lógica de Notificaciones
 *
 */
public class NotificacionServiceImpl extends ConfiguracionTramitacionServiceImpl implements INotificacionService {



	@Override
	public int [] obtenerEstadosAbonados(TpoPK[] idInteresados, TpoPK refExpediente) throws TrException {
		// A TrException from the API is passed on to the caller. A null
		// idInteresados throws NullPointerException here.
		int [] estadosAbonado = new int[idInteresados.length];
		try {
			// The array returned is exactly the one the API gives; its length is not checked
			// against idInteresados.
			estadosAbonado = getApiUI().obtenerEstadosAbonados(idInteresados, refExpediente);
		} catch (TrException e) {
			e.printStackTrace();
			throw e;
		}
		return estadosAbonado;
	}

	@Override
	public String solicitarAltaAbonadoNotifica(TrInteresadoExpediente interesadoExp,String firmaServicio,String formReference,String transactionID) throws TrException {
		String alta = "";
		// Reports the outcome as the text "true" or "false" rather than a boolean. A TrException
		// becomes "false", while a runtime exception from the API still propagates.
		try {
			
			getApiUI().solicitarAltaAbonadoNotifica(interesadoExp,firmaServicio,formReference,transactionID);
			alta = "true";

		} catch (TrException e) {
			alta = "false";
			e.printStackTrace();
		}
		return alta;
	}
	
	/**
	 * Calcula el nif fiscal de un usuario
	 * @param nombre
	 * @param apellido1
	 * @param apellido2
	 * @param nif
	 * @return cadena con el nif fiscal
	 */
	private String calcularAnagramaFiscal(final String nombre,  final String apellido1, final String apellido2, final String nif) {
	
		// Builds nif + first 4 chars of apellido1 + first 3 of apellido2 + first char of nombre,
		// in upper case. For example, nif "12345678Z", apellido1 "Moreno", apellido2 "Vidal" and
		// nombre "Eva" give "12345678ZMOREVIDE". Shorter names throw
		// StringIndexOutOfBoundsException.
		final StringBuilder anagrama = new StringBuilder(nif);
		
		anagrama.append(apellido1.substring(0, 4));
		anagrama.append(apellido2.substring(0, 3));
		anagrama.append(nombre.substring(0, 1));
	
		return anagrama.toString().toUpperCase();
	}	

	@Override
	public String notificaDocumentosInteresados(IInteresado[] interesados,IDocumento documento, String asunto, String texto) throws BusinessException, TrException {
			// Collects one confirmation message per interesado, with no separator between them.
			// It is returned only when the whole notification succeeds.
			StringBuffer confirmaciones = new StringBuffer("");
			try{	
				// Needs a live Struts 2 request context holding "usuario_en_sesion". Any failure
				// here, even a NullPointerException, is turned into the generic BusinessException
				// by the last catch.
				Map session =ActionContext.getContext().getSession(); 
				UsuarioWeb webuser= (UsuarioWeb)session.get("usuario_en_sesion");

				TrInteresadoDocumento[] interesadosDocumento = new TrInteresadoDocumento[interesados.length];
				for (int i=0;i<interesados.length; i++){
					interesadosDocumento[i]=new TrInteresadoDocumento();
					// The document's engine object must be a TrDocumentoExpediente and each
					// interesado's a TrInteresadoDocumento. A ClassCastException also ends in the
					// generic BusinessException.
					interesadosDocumento[i].setREFDOCEXP(((TrDocumentoExpediente)documento.getInstanciaEnMotorTramitacion()).getREFDOCEXP());
					interesadosDocumento[i].setREFTIPODOC(((TrDocumentoExpediente)documento.getInstanciaEnMotorTramitacion()).getTIPODOC().getREFTIPODOC());
					interesadosDocumento[i].setNOMBRETIPODOC(documento.getTipoDocumento().getNombre());
					interesadosDocumento[i].setINTERESADOEXP(((TrInteresadoDocumento)interesados[i].getInstanciaEnMotorTramitacion()).getINTERESADOEXP());
					interesadosDocumento[i].setRAZONINT(new TrRazonInteres());
					interesadosDocumento[i].getRAZONINT().setREFRAZONINT(((TrInteresadoDocumento)interesados[i].getInstanciaEnMotorTramitacion()).getRAZONINT().getREFRAZONINT());
					// Confirmations are built before anything is sent. They reach the caller only
					// if the API call below completes.
					confirmaciones.append("Se ha realizado la notificaci\u00f3n para el usuario: ");
					confirmaciones.append(interesadosDocumento[i].getINTERESADOEXP().getINTERESADO().getNUMIDENT());
				}
				TrEmpleado empleado=null;
				String codPuestoTrab =webuser.getCodPuestoTrabajo();
				String refUniOrg =webuser.getIdUnidadOrganica();        

				Timestamp fechaActual = new Timestamp(Calendar.getInstance().getTimeInMillis());

				// The OR clause keeps employees whose FECHACESE is today or later, or has no
				// value, which means employees who have not yet left.
				ClausulaWhere cW = new ClausulaWhere(OperadorLogico.OR);
				TpoFecha fActual = new TpoFecha(fechaActual);				  
				cW.addExpresionFecha(TrEmpleado.CAMPO_FECHACESE, OperadorWhere.OP_MAYOR_IGUAL, fActual);
				cW.addExpresion(TrEmpleado.CAMPO_FECHACESE, OperadorWhere.OP_IS_NULL);

				TrEmpleado[] trempleados = getApiUI().obtenerEmpleados(webuser.getUsuario().getCodUsuario(), 
						null,null, cW,null);
				if (trempleados !=null){
					for(TrEmpleado objEmpleado:trempleados)
					{
						// The first employee whose puesto and organismo both match is chosen. If
						// none matches, or no employees come back, empleado stays null and null is
						// passed to the API.
						if (objEmpleado.getPTOTRABAJO().getCODPTOTRAB().equals(codPuestoTrab) && 
								objEmpleado.getORGANISMO().getREFORGANISMO().toString().equals(refUniOrg)){
							empleado=objEmpleado;
							break; 	
						}
					}
				}

				getApiUI().notificaDocumentosInteresados(interesadosDocumento, asunto, texto, empleado);
				
			}catch(trewa.exception.TrException e){
				// A negative error code is rethrown as a new TrException carrying only the
				// message. Any other code becomes a BusinessException with the message key.
				if(e.getErrorCode() < 0){
					throw new TrException(e.getMessage());
				}else{
					throw new BusinessException("trewa.notifica.no_se_ha_notificado");
				}
			}catch(Exception e){
				throw new BusinessException("trewa.notifica.no_se_ha_notificado");
			}
			
			return confirmaciones.toString();
		}



		@Override
		public String obtenerEstadoNotificacion(IDocumento doc,IExpediente exp,IInteresadoDocumento intDoc){
		
			IDocumento docExp=doc;		
			// The state comes from the document's engine object and is returned unchanged. The
			// lookup below only prints fields of the first notification to stdout, and its errors
			// are printed and ignored.
			String estado=((TrDocumentoExpediente)docExp.getInstanciaEnMotorTramitacion()).getESTADO();
			try{
				//Obtención de la información de notificación
				TpoPK idExp = new TpoPK(exp.getRefExpediente());				
				TpoPK idDoc = new TpoPK (docExp.getRefDocumento());
				// The same reference "1" is passed for both razón-de-interés positions in the API
				// call.
				TpoPK idRazInt = new TpoPK ("1");
				TpoPK idIntDoc = new TpoPK();
				if (intDoc!=null){
					idIntDoc=new TpoPK(intDoc.getReferencia());					
				}else{
					// With no intDoc, null is sent to the API instead of the empty TpoPK created
					// above.
					idIntDoc = null;
				}

				TrNotificacionInteresado[] trint = getApiUI().obtenerNotificacionesInteresado(idExp, idIntDoc, idRazInt, idDoc, idRazInt, null, null);
				if (trint!=null && trint.length !=0 ){
					System.out.println(trint[0].getHASHNOTIF());
					System.out.println(trint[0].getMEDIOPRIMERA());
					System.out.println(trint[0].getFECHAACUSE());
					System.out.println(trint[0].getRECHAZOPRIMERA());
				}
			}catch(TrException ex){
				ex.printStackTrace();
			}
			return estado;
		}
		
		@Override
		public TrNotificacionInteresado[] obtenerNotificacionesInteresados(IDocumento doc,IExpediente exp,IInteresadoDocumento intDoc){
			IDocumento docExp=doc;	
			TrNotificacionInteresado[] trint=null;
			try{
				//Obtención de la información de notificación
				TpoPK idExp = new TpoPK(exp.getRefExpediente());				
				TpoPK idDoc = new TpoPK (docExp.getRefDocumento());
				TpoPK idIntDoc = new TpoPK();
				if (intDoc!=null){
					idIntDoc=new TpoPK(intDoc.getReferencia());
				}else{
					idIntDoc = null;
				}
				// Both razón positions are null here. If the API throws, the exception is printed
				// and null is returned.
				trint = getApiUI().obtenerNotificacionesInteresado(idExp, idIntDoc, null, idDoc, null, null, null);
			}catch(TrException ex){
				ex.printStackTrace();
			}
			return trint;
		}

		@Override
		public void nuevoInteresado(IExpediente expediente) {
			
		
		}
		
		
			@Override
			public Boolean confimarOperacion(){
			boolean autocommit = getApiUI().getAutoCommit();

			getApiUI().setAutoCommit(true);
			boolean res = getApiUI().commit();//De esta forma si esta en false autocommit y lo pones a true va hacer el commit
			getApiUI().setAutoCommit(autocommit);//y volverá a ponerlo como estaba
			return res;
		}
		
		@Override
		public Boolean deshacerOperacion(){
			// Unlike confimarOperacion, this leaves the autocommit flag as it is and returns the
			// API's rollback result directly.
			return getApiUI().rollback();	
		}

		@Override
		public ILogService getLogService(){
			return super.getLogService();
		}

		@Override
		public void setLogService(ILogService logService){		
			super.setLogService(logService);	
		}
		

	
}
