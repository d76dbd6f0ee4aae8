package es.pelvovio.plataforma.coregenerico.cache.impl;

import com.opensymphony.oscache.base.NeedsRefreshException;
import com.opensymphony.oscache.general.GeneralCacheAdministrator;

import es.pelvovio.plataforma.PTWanda.PTWandaServiceImpl;
import es.pelvovio.plataforma.apiTramitador.ApiAdministracion;
import es.pelvovio.plataforma.apiTramitador.ApiTramitador;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.coregenerico.cache.ICacheLineaGenericaApiTramitadorService;
import es.pelvovio.plataforma.coregenerico.exceptions.ArchitectureException;
import es.pelvovio.plataforma.service.apiTramitador.IApiTramitador;
import es.pelvovio.plataforma.util.Resources;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;

import trewa.bd.trapi.trapiadm.TrAPIADM;
import trewa.bd.trapi.trapiadm.TrAPIADMFactory;
import trewa.bd.trapi.trapiui.TrAPIUI;
import trewa.bd.trapi.trapiui.TrAPIUIFactory;
import trewa.exception.TrException;

/**
 * <p>
 * Title: CacheLineaGenericaApiTramitadorService
 * </p>
 * 
 */
public class CacheLineaGenericaApiTramitadorService extends PTWandaServiceImpl
        implements ICacheLineaGenericaApiTramitadorService, Serializable {
/**
 * Keep this value while serialized forms of this service must stay readable.
 */
private static final long serialVersionUID = 50762052656554500L;
    private static final int DEFAULT_REFRESH_PERIOD = -1;
    private static final String TAMANO_CACHE_DEFECTO = "100";
    // manejo de mensajes de error
    private static final String ERROR_USER_NULL = "El código de usuario no puede estar vacío o ser nulo.";
    private static final String ERROR_GENERACION_API = "La ApiUI no se ha generado correctamente, no se ha podido crear una instancia válida";
    private static final String ERROR_USER_API = "Se ha producido un error al establecer el usuario de Trewa en la ApiUI";
    private static final String ERROR_CERRAR_API = "Error al cerrar la ApiUI de Trewa del usuario ";
    // Fichero propiedades
    private static final String CONEXION_TRAMITADOR_FIJA = "conexion_tramitador_fija";
    private static final String TREWA_SISTEMA = "TrewaSistema";
    private static final String TREWA_CONEXION = "TrewaConexion";
    private static final String TREWA_API_CACHESIZE = "TrewaAPI_cachesize";
    private static final String CACHEO_API_NUMERO_SAE = "CACHEO_API_NUMERO_SAE";
    private static final String TREWA_API_TIMEOUT = "TrewaAPI_timeout";
    private static final String VALOR_CERO = "0";
    
    private static final String CONSTANTE_ADM = "ADM";

    // Constante  VALOR_NO_ENCONTRADO
    private static final String VALOR_NO_ENCONTRADO = "VALOR_NO_ENCONTRADO";

    /**
     * Administrador de cache general
     */
    private final GeneralCacheAdministrator admin = new GeneralCacheAdministrator();

    /**
     * Tiempo de permanencia máxima en caché expresada en segundos
     */
    private int tiempoCacheSegundos;

    /**
     * Constructor
     */
    public CacheLineaGenericaApiTramitadorService() throws ArchitectureException {
        // leer tiempo de la cache
        String timeout = VALOR_CERO;
        // Evitar excepción si se pone una configuración errónea
        try {
        	// A missing or unreadable property surfaces here as NullPointerException and is turned
        	// into an ArchitectureException, so the service cannot be built without a timeout
        	// entry.
        	timeout = Resources.getPropiedad(TREWA_API_TIMEOUT);
	    }
	    catch (NullPointerException nullEx) {
	    	timeout = VALOR_CERO;
	    	throw new ArchitectureException("Fallo al obtener el timeout de Trewa", nullEx);
	    }
       
        

        // Sin timeout configurado se usa el periodo de refresco por defecto
        if (!VALOR_CERO.equals(timeout) && !timeout.contains(VALOR_NO_ENCONTRADO)){
            try {
                tiempoCacheSegundos = Integer.valueOf(timeout);
            }
            catch (NumberFormatException nbEx) {
            	// -1 is assigned before the throw, but the exception still aborts construction.
            	tiempoCacheSegundos = DEFAULT_REFRESH_PERIOD;
                throw new ArchitectureException(
                        "Fallo al obtener el tiempo de cache", nbEx);
            }
        }
        else {
            tiempoCacheSegundos = DEFAULT_REFRESH_PERIOD;
        }

        // leer el tamaño máximo de la cache y establecerlo
        try {
	        String tamanoMaximoCache = VALOR_CERO;
	        tamanoMaximoCache = Resources.getPropiedad(CACHEO_API_NUMERO_SAE);
	        // With no CACHEO_API_NUMERO_SAE property the capacity is not set, and the library
	        // default applies. The fallback of 100 is only applied when the value is not numeric,
	        // and the constructor then fails anyway.
	        if(!tamanoMaximoCache.contains(VALOR_NO_ENCONTRADO)){
	            configurarCache(Integer.parseInt(tamanoMaximoCache));
	        }
        } catch (NumberFormatException nbEx) {
        	configurarCache(Integer.parseInt(TAMANO_CACHE_DEFECTO));
        	throw new ArchitectureException(
                    "Fallo al configurar la cache a tamaño maximo", nbEx);
        }
        
        
    }

    /**
     * Establece el valor para el tiempo de permanencia máxima en caché
     * 
     * @param tiempoCacheSegundos
     */
    public void setTiempoCacheSegundos(int tiempoCacheSegundos) {
        this.tiempoCacheSegundos = tiempoCacheSegundos;
    }

    /**
     * Establece el valor para el tamaño máximo de la caché
     * 
     * @param tamMaximoCache
     */
    public void configurarCache(int tamMaximoCache) {
        // Once the capacity is reached, OSCache evicts entries by its configured algorithm.
        this.admin.setCacheCapacity(tamMaximoCache);
    }

    /**
     * @see es.pelvovio.plataforma.coregenerico.cache.ICacheLineaGenericaApiTramitadorService#borrarCache(String)
     */
    public void borrarCache(String codUsuario) {
        // After flushEntry, a lookup of this key throws NeedsRefreshException, so the next obtener
        // call builds a fresh instance.
        this.admin.flushEntry(codUsuario);
    }
    /**
     * Crea una nueva ApiTramitador para el usuario y la carga en la caché
     * 
     * @param codUsuario
     * @param codSistema
     * @param codPerfil
     * @return IApiTramitador
     * @throws BusinessException
     */
    private IApiTramitador recrearApiTramitador(String codUsuario, String codSistema, String codPerfil)
            throws BusinessException {
        TrAPIUI apiUI = null;
        IApiTramitador apiTramitador = null;

        // comprobar que el usuario del contexto viene con algún valor
        if (StringUtils.isEmpty(codUsuario)) {
            throw new BusinessException(ERROR_USER_NULL);
        }

        String codPerfil2 = codPerfil;
        
        // A null or empty profile falls back to the TrewaConexion property. That fallback value,
        // not the null, is what the new ApiTramitador is created with.
        if (codPerfil2 == null || "".equals(codPerfil2)) {
        	codPerfil2 = Resources.getPropiedad(TREWA_CONEXION);
        }
        
        String codSistema2 = StringUtils.isEmpty(codSistema) ? Resources.getPropiedad(TREWA_SISTEMA) : codSistema;

        // Se construye la ApiUI
        apiUI = TrAPIUIFactory.crearAPIUI(codPerfil2/* tipo conexion */,
                codSistema2);

        if (apiUI != null) {
            try {
                // establecer en la ApiUI el código de usuario
                apiUI.establecerUsuarioSistema(codUsuario);
            }
            catch (TrException trEx) {
                throw new BusinessException(ERROR_USER_API, trEx);
            }
            
            String conexionFija = Resources.getPropiedad(CONEXION_TRAMITADOR_FIJA);
            
            // Boolean.parseBoolean accepts "true" in any case. A missing property or any other
            // text gives false, so fixed connections stay off unless configured.
            if(Boolean.TRUE.equals(Boolean.parseBoolean(conexionFija)))
            {
            	apiUI.establecerConexionFija(true);
            }
            else
            {
            	apiUI.establecerConexionFija(false);
            }  
            // crear nueva instancia de la api de tramite
            apiTramitador = new ApiTramitador(apiUI, codPerfil2);
            // cargar instancia en la cache
            this.admin.putInCache(codUsuario, apiTramitador);
            return apiTramitador;
        }
        else {
            throw new BusinessException(ERROR_GENERACION_API);
        }
    }

    /**
     * Recibe como parámetro el código de usuario con el objetivo de buscar en
     * caché la instancia de la Trewa API. Un objeto en la caché será refrescado
     * si ha caducado. También lo será, si no se ha calcuclado previemente el
     * objeto a cachear, NO existe en la caché.
     * 
     * Si el código de usuario es NULO, se produce una excepción de negocio.
     * 
     * @see es.pelvovio.plataforma.coregenerico.cache.ICacheLineaGenericaApiTramitadorService#obtenerApiCache(String, String, String)
     * @throws ArchitectureException 
     */
    public IApiTramitador obtenerApiCache(String codUsuario, String codSistema, String codPerfil)      
            throws BusinessException, ArchitectureException {

        IApiTramitador apiTramitador = null;

        // comprobar que el usuario del contexto viene con algún valor
        if (StringUtils.isEmpty(codUsuario)) {
            throw new BusinessException(ERROR_USER_NULL);
        }

        // obtener la instancia de la TrAPI para el usuario desde la caché
        try {
            // The refresh period is in seconds, and -1 means the entry never expires. An absent or
            // expired entry does not return null; OSCache throws NeedsRefreshException, which is
            // handled in the catch below.
            apiTramitador = (IApiTramitador) this.admin.getFromCache(
                    codUsuario, this.tiempoCacheSegundos);

            if(apiTramitador != null){
            	
	            // The cached entry carries a different user than its key. The same TrAPIUI is
	            // rebound to the requested user and wrapped again under the profile it was created
	            // with, so the existing connection is reused instead of a new one being built.
	            if(!StringUtils.equals(codUsuario, apiTramitador.getCodigoUsuario())){
	            	// Entries under the plain user key hold a UI API, so the wrapped object is
	            	// cast to TrAPIUI.
	            	TrAPIUI apiUI = (TrAPIUI)apiTramitador.getApiTramitador();		            	
	            	try {
	                    // establecer en la ApiUI el código de usuario
	            		apiUI.establecerUsuarioSistema(codUsuario);
	                }
	                catch (TrException trEx) {
	                    throw new BusinessException(ERROR_USER_API, trEx);
	                }
	            	
	            	apiTramitador = new ApiTramitador(apiUI, apiTramitador.getCodigoPerfilCreacion());
	            	
	                this.admin.putInCache(codUsuario, apiTramitador);
	            }
	                
	            
	            // A change of system also forces a rebuild; no system stands for the TrewaSistema
	            // property.
	            String codSistema2 = StringUtils.isEmpty(codSistema) ? Resources.getPropiedad(TREWA_SISTEMA) : codSistema;
	            if (!StringUtils.equals(codSistema2,apiTramitador.getCodigoSistema()))
	            {
	            	apiTramitador = recrearApiTramitador(codUsuario, codSistema, codPerfil);
	            }
	            
	            // The requested profile, or the TrewaConexion fallback when none is given, is compared
	            // with the stored one. The instance is rebuilt when they differ, and also when both
	            // are null.
	            String codPerfil2 = StringUtils.isEmpty(codPerfil) ? Resources.getPropiedad(TREWA_CONEXION) : codPerfil;
	            if ((codPerfil2 == null && apiTramitador.getCodigoPerfilCreacion() == null) || 
	            		!StringUtils.equals(codPerfil2,apiTramitador.getCodigoPerfilCreacion()))
	            {
	            	apiTramitador = recrearApiTramitador(codUsuario, codSistema, codPerfil);
	            }
            }else{
            	apiTramitador = recrearApiTramitador(codUsuario, codSistema, codPerfil);
            }
            
        }
        catch (NeedsRefreshException nrEx) {
            // OSCache holds an update lock on this key while the caller owns a
            // NeedsRefreshException. Rebuilding releases it through putInCache. If the rebuild
            // fails, cancelUpdate below releases it instead; otherwise other threads asking for
            // the same user would stay blocked.
            try {

                // se genera la ApiUI y se asocia al usuario en contexto
                apiTramitador = recrearApiTramitador(codUsuario, codSistema, codPerfil);
                
            } catch (Exception e) {

                // recuperar el contenido que está en caché
                apiTramitador = (IApiTramitador) nrEx.getCacheContent();

                // cancelado el refresco del contenido de la cache (el estado
                // vuelve a antes del refresco)
                this.admin.cancelUpdate(codUsuario);

                throw new ArchitectureException("Fallo al recrear la api del tramitador", e);
            }

        }
        return apiTramitador;
    }

    /**
     * Recibe como parametro el codigo de usuario con el objetivo de buscar en
     * cache la instancia de la Trewa API. Un objeto en la cache sera refrescado
     * si ha caducado. Tambien lo sera, si no se ha calcuclado previemente el
     * objeto a cachear, NO existe en la cache.
     * 
     * Si el codigo de usuario es NULO, se produce una excepcion de negocio.
     * 
     * @see es.pelvovio.plataforma.coregenerico.cache.ICacheLineaGenericaApiTramitadorService#obtenerApiCache(String)
     * @throws ArchitectureException 
     */
    public IApiTramitador obtenerApiCache(String codUsuario)
            throws BusinessException, ArchitectureException {
    	// No system and no profile are requested, so the TrewaSistema and TrewaConexion defaults
    	// apply and a cached entry built with them is reused.
    	return obtenerApiCache(codUsuario, null , null);
    }
    
    /**
     * Recibe como parametro el codigo de usuario con el objetivo de buscar en
     * cache la instancia de la Trewa API. Un objeto en la cache sera refrescado
     * si ha caducado. Tambien lo sera, si no se ha calcuclado previemente el
     * objeto a cachear, NO existe en la cache.
     * 
     * Si el codigo de usuario es NULO, se produce una excepcion de negocio.
     * 
     * @see es.pelvovio.plataforma.coregenerico.cache.ICacheLineaGenericaApiTramitadorService#obtenerApiCache(String, String)
     * @throws ArchitectureException 
     */
    public IApiTramitador obtenerApiCache(String codUsuario, String codSistema)
            throws BusinessException, ArchitectureException {
    	return obtenerApiCache(codUsuario, codSistema, null);
    }

    /**
     * Recibe como parametro el codigo de usuario con el objetivo de buscar en
     * cache la instancia de la Trewa API. Un objeto en la cache sera refrescado
     * si ha caducado. Tambien lo sera, si no se ha calcuclado previemente el
     * objeto a cachear, NO existe en la cache.
     * 
     * Si el codigo de usuario es NULO, se produce una excepcion de negocio.
     * 
     * @see es.pelvovio.plataforma.coregenerico.cache.ICacheLineaGenericaApiTramitadorService#obtenerApiCacheAdm(String, String, String)
     * @throws ArchitectureException 
     */
    public IApiTramitador obtenerApiCacheAdm(String codUsuario, String codSistema, String codPerfil)      
            throws BusinessException, ArchitectureException {

        IApiTramitador apiAdministrador = null;

        // Comprobar que el usuario del contexto viene con algún valor
        if (StringUtils.isEmpty(codUsuario)) {
            throw new BusinessException(ERROR_USER_NULL);
        }

        // obtener la instancia de la TrAPI para el usuario desde la caché
        try {
        	// Administration entries share this cache with the UI entries but use the user code
        	// plus "ADM" as key. For example, user "u1" is stored under "u1" and "u1ADM". Every
        	// get, put, cancel and flush for this API must use the same suffix.
        	apiAdministrador = (IApiTramitador) this.admin.getFromCache(
                    codUsuario+CONSTANTE_ADM, this.tiempoCacheSegundos);

        	if(apiAdministrador != null){
        		
        		if(!StringUtils.equals(codUsuario, apiAdministrador.getCodigoUsuario())){
	            	// Entries under the "ADM" key hold an administration API, so the wrapped
	            	// object is cast to TrAPIADM.
	            	TrAPIADM apiADM = (TrAPIADM)apiAdministrador.getApiTramitador();	
	            	
	            	try {
	                    // establecer en la ApiUI el código de usuario
	            		apiADM.establecerUsuarioSistema(codUsuario);
	                }
	                catch (TrException trEx) {
	                    throw new BusinessException(ERROR_USER_API, trEx);
	                }
	            	
	            	apiAdministrador = new ApiAdministracion(apiADM, apiAdministrador.getCodigoPerfilCreacion(), apiAdministrador.getCodigoSistema());
	            	
	                this.admin.putInCache(codUsuario+CONSTANTE_ADM, apiAdministrador);
	            }
	            	
	        	if (!StringUtils.equals(codSistema,apiAdministrador.getCodigoSistema()))
	            {
	        		apiAdministrador = recrearApiTramitadorAdm(codUsuario, codSistema, codPerfil);
	            }
	        	
	        	String codPerfil2 = StringUtils.isEmpty(codPerfil) ? Resources.getPropiedad(TREWA_CONEXION) : codPerfil;
	        	if ((codPerfil2 == null && apiAdministrador.getCodigoPerfilCreacion() == null) || 
	            		!StringUtils.equals(codPerfil2,apiAdministrador.getCodigoPerfilCreacion()))
	            {
	        		apiAdministrador = recrearApiTramitadorAdm(codUsuario, codSistema, codPerfil);
	            }
        	}else{
        		apiAdministrador = recrearApiTramitadorAdm(codUsuario, codSistema, codPerfil);
        	}
        }
        catch (NeedsRefreshException nrEx) {

            // Same locking rule as in obtenerApiCache: either recrearApiTramitadorAdm puts the new
            // value, or cancelUpdate releases the key before rethrowing.
            try {

                // se genera la ApiUI y se asocia al usuario en contexto
                apiAdministrador = recrearApiTramitadorAdm(codUsuario, codSistema, codPerfil);
               
            }
            catch (Exception e) {

                // recuperar el contenido que está en caché
                apiAdministrador = (IApiTramitador) nrEx.getCacheContent();

                // cancelado el refresco del contenido de la cache (el
                // objeto en caché
                // es el mismo que antes del refresco)
                this.admin.cancelUpdate(codUsuario+CONSTANTE_ADM);
                throw new ArchitectureException("Fallo al recrear la api del tramitador administrador", e);
            }
        }
        return apiAdministrador;
    }

    /**
     * Crea una nueva ApiADM para el usuario y la carga en la caché
     * 
     * @param codUsuario
     * @param codSistema
     * @param codPerfil
     * @return IApiTramitador
     * @throws BusinessException
     */
    private IApiTramitador recrearApiTramitadorAdm(String codUsuario, String codSistema, String codPerfil)
            throws BusinessException {
    	TrAPIADM apiADM = null;
        IApiTramitador apiAdministrador = null;

        // comprobar que el usuario del contexto viene con algún valor
        if (StringUtils.isEmpty(codUsuario)) {
            throw new BusinessException(ERROR_USER_NULL);
        }
        
        String codPerfil2 = codPerfil;
        
        if (codPerfil2 == null || "".equals(codPerfil2)) {
        	codPerfil2 = Resources.getPropiedad(TREWA_CONEXION);
        }
        
        // Se construye la ApiADM
        apiADM =TrAPIADMFactory.crearAPIADM(codPerfil2);
        
        if (apiADM != null) {
        	String conexionFija = Resources.getPropiedad(CONEXION_TRAMITADOR_FIJA);
        	
            if(Boolean.TRUE.equals(Boolean.parseBoolean(conexionFija)))
            {
            	apiADM.establecerConexionFija(true);
            }
            else
            {
            	apiADM.establecerConexionFija(false);
            }
            

            // crear nueva instancia de la api de tramite
            apiAdministrador = new ApiAdministracion(apiADM, codPerfil2, codSistema);
            
            // cargar la instancia de la ApiADM en la caché
            this.admin.putInCache(codUsuario+CONSTANTE_ADM, apiAdministrador);
            return apiAdministrador;
        }
        else {
            throw new BusinessException(ERROR_GENERACION_API);
        }
    }

    /**
     * Cierra la sesión de la ApiADM del usuario y la elimina de la caché
     * 
     * @param codigoUsuario
     * @throws BusinessException
     */
    public void cerrarApiCacheAdm(String codigoUsuario)
            throws BusinessException {
        TrAPIADM apiADM = null;
        IApiTramitador api;
        try {
            api = (IApiTramitador) this.admin.getFromCache(codigoUsuario+CONSTANTE_ADM,
                    this.tiempoCacheSegundos);
            apiADM = (TrAPIADM)api.getApiTramitador();
            
            // The flush uses the "ADM"-suffixed key, matching the key used by obtenerApiCacheAdm.
            borrarCache(codigoUsuario+CONSTANTE_ADM);
            if (apiADM != null) {
                apiADM.cerrarSesion();
            }
        }
        catch (NeedsRefreshException e) {
            this.admin.cancelUpdate(codigoUsuario+CONSTANTE_ADM);
            throw new BusinessException(ERROR_CERRAR_API + codigoUsuario, e);
        }
    }

    /**
     * Obtiene una nueva instancia de la ApiTramitador en función del código de
     * usuario
     * 
     * @param codUsuario
     * @return IApiTramitador
     * @throws BusinessException
     * @throws ArchitectureException 
     */
    public IApiTramitador obtenerApiCacheAdm(String codUsuario)
            throws BusinessException, ArchitectureException {
        // No system and no profile are requested, so a cached entry built with the TrewaConexion
        // default is reused.
        return obtenerApiCacheAdm(codUsuario, null, null);
    }

    /**
     * Obtiene una nueva instancia de la ApiTramitador en funcion del codigo de
     * usuario y el codigo de sistema
     * 
     * @param codUsuario
     * @param codSistema
     * @return IApiTramitador
     * @throws BusinessException
     * @throws ArchitectureException 
     */
    public IApiTramitador obtenerApiCacheAdm(String codUsuario, String codSistema)
            throws BusinessException, ArchitectureException {
        return obtenerApiCacheAdm(codUsuario, codSistema, null);
    }

    /**
     * Cierra la sesión de la ApiUI del usuario y la elimina de la caché
     * 
     * @param codigoUsuario
     * @throws BusinessException
     */
    public void cerrarApiCache(String codigoUsuario) throws BusinessException {
        TrAPIUI apiUI = null;
        IApiTramitador api;
        try {
            api = (IApiTramitador) this.admin.getFromCache(codigoUsuario,
                    this.tiempoCacheSegundos);
            apiUI = (TrAPIUI)api.getApiTramitador();
            
            // The entry is flushed before the session is closed, so the key is already stale when
            // cerrarSesion runs.
            borrarCache(codigoUsuario);
            if (apiUI != null) {
                apiUI.cerrarSesion();
            }
        }
        catch (NeedsRefreshException e) {
            this.admin.cancelUpdate(codigoUsuario);
            throw new BusinessException(ERROR_CERRAR_API + codigoUsuario, e);
        }
    }

}
