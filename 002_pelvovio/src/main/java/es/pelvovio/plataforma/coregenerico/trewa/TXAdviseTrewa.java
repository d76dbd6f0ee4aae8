package es.pelvovio.plataforma.coregenerico.trewa;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import trewa.bd.trapi.trapiadm.TrAPIADM;
import trewa.bd.trapi.trapiui.TrAPIUI;

/**
 * Interceptor que gestiona la transacción trewa de los métodos que reciben una API de trewa como argumento
 */
public class TXAdviseTrewa implements MethodInterceptor {

	/**
	 * Log de la clase
	 */
    protected static final Logger log = LogManager.getLogger(TXAdviseTrewa.class);

	/**
	 * Runs the call inside one trewa transaction when an argument is a TrAPIUI or TrAPIADM.
	 * Otherwise the call just proceeds.
	 */
	public Object invoke(MethodInvocation invocation) throws Throwable {
		Object[] arguments = invocation.getArguments();
    	// Se comprueban el autocommit
    	boolean autocommitCambiado=false;
    	Object target = null;
    	Object apiTrewa = null;
    	try {
    		apiTrewa=obtenerApiTrewa(arguments);
			if (apiTrewa!=null){
				if (apiTrewa instanceof TrAPIUI) {
					log.info("Abriendo transacción trewa");
					// Desactivado autocommit 
					TrAPIUI trewaApi = (TrAPIUI) apiTrewa;
					// Autocommit is switched off only when it is on. A nested call that finds it
					// already off therefore leaves commit and rollback to the outer call that
					// changed it.
					if (trewaApi != null && trewaApi.hayConexion() && trewaApi.getAutoCommit()) {
						autocommitCambiado=true;
						trewaApi.setAutoCommit(false);
					}
				} else if (apiTrewa instanceof TrAPIADM){
					log.info("Abriendo transacción trewa");
					// Desactivado autocommit 
					TrAPIADM trewaApi = (TrAPIADM) apiTrewa;
					if (trewaApi != null && trewaApi.hayConexion() && trewaApi.getAutoCommit()) {
						autocommitCambiado=true;
						trewaApi.setAutoCommit(false);
					}
				}
			}
			target = invocation.proceed();
			// Commit and autocommit restore happen only in the call that changed autocommit.
			if (autocommitCambiado && apiTrewa != null) {
				if (apiTrewa instanceof TrAPIUI) {
					log.info("Commit transacción trewa");
					// Activado autocommit 
					TrAPIUI trewaApi = (TrAPIUI) apiTrewa;
					// With no live connection, neither commit nor the autocommit restore is
					// attempted.
					if (trewaApi != null && trewaApi.hayConexion()) {
						trewaApi.commit();
						trewaApi.setAutoCommit(true);
					}
				} else if (apiTrewa instanceof TrAPIADM){
					log.info("Commit transacción trewa");
					TrAPIADM trewaApi = (TrAPIADM) apiTrewa;
					if (trewaApi != null && trewaApi.hayConexion()) {
						trewaApi.commit();
						trewaApi.setAutoCommit(true);
					}
				}
			}
			return target;
		} catch (Exception ex){
			// On an exception, the change is rolled back and autocommit restored, then the same
			// exception is rethrown.
			if (autocommitCambiado && apiTrewa != null) {
				if (apiTrewa instanceof TrAPIUI) {
					log.info("Rollback transacción trewa");
					// Activado autocommit 
					TrAPIUI trewaApi = (TrAPIUI) apiTrewa;
					if (trewaApi != null && trewaApi.hayConexion()) {
						trewaApi.rollback();
						trewaApi.setAutoCommit(true);
					}
				} else if (apiTrewa instanceof TrAPIADM){
					log.info("Rollback transacción trewa");
					TrAPIADM trewaApi = (TrAPIADM) apiTrewa;
					if (trewaApi != null && trewaApi.hayConexion()) {
						trewaApi.rollback();
						trewaApi.setAutoCommit(true);
					}
				}
			}
			throw ex;
		}
	}
	
	/**
	 * Método que recorre los argumentos de un método buscando una API de trewa (TrAPIUI o TrAPIADM)
	 * 
	 * @param arguments Argumentos con los que se hace la llamada al método.
	 * @return la última API de trewa encontrada entre los argumentos, null en caso contrario
	 */
	private Object obtenerApiTrewa(Object[] arguments) {
		Object api=null;
	    for (int i = 0; i < arguments.length; i++) { 
	       Object argument = arguments[i];
	       // When several arguments qualify, the last one wins.
	       if (argument instanceof TrAPIUI || argument instanceof TrAPIADM){
	    	   api=argument;
	       }
	    }
		return api;
	}

}
