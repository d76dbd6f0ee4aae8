package es.pelvovio.plataforma.coregenerico.cache;

import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.coregenerico.exceptions.ArchitectureException;
import es.pelvovio.plataforma.service.PTWanda.IPTWandaService;
import es.pelvovio.plataforma.service.apiTramitador.IApiTramitador;

/**
 * <p>Title: ICacheLineaGenericaApiTramitadorService</p>
 * 
 * Servicio de caché de las instancias de la ApiTramitador por usuario.
 */
public interface ICacheLineaGenericaApiTramitadorService extends
        IPTWandaService {

    /**
     * Obtiene una nueva instancia de la ApiTramitador en función del código de usuario
     * 
     * @param codUsuario
     * @return IApiTramitador
     * @throws BusinessException
     * @throws ArchitectureException 
     */
    IApiTramitador obtenerApiCache(String codUsuario)
            throws BusinessException, ArchitectureException;
    
    /**
     * Obtiene una nueva instancia de la ApiTramitador en función del código de usuario y el codigo de sistema
     * 
     * @param codUsuario
     * @param codSistema
     * @return IApiTramitador
     * @throws BusinessException
     * @throws ArchitectureException 
     */
    IApiTramitador obtenerApiCache(String codUsuario, String codSistema)
            throws BusinessException, ArchitectureException;
    
    /**
     * Obtiene una nueva instancia de la ApiTramitador en función del código de usuario,
     * código de sistema y código de perfil
     * 
     * @param codUsuario
     * @param codSistema
     * @param codPerfil
     * @return IApiTramitador
     * @throws BusinessException
     * @throws ArchitectureException 
     */
    IApiTramitador obtenerApiCache(String codUsuario, String codSistema, String codPerfil)
            throws BusinessException, ArchitectureException;

    /**
     * Cierra la sesión de la ApiUI del usuario y la elimina de la caché
     * 
     * @param codigoUsuario
     * @throws BusinessException
     */
    void cerrarApiCache(String codigoUsuario) throws BusinessException;
    
    /**
     * Configura el tamaño maximo de la cache
     * 
     * @param tamMaximoCache
     */
    void configurarCache(int tamMaximoCache);
    /**
     * Borra una entrada de la cache correspondiente al codigo de usuario
     * 
     * @param codUsuario
     */
    void borrarCache(String codUsuario);
    
    /**
     * Obtiene una nueva instancia de la ApiTramitador de administración en función
     * del código de usuario
     * 
     * @param codUsuario
     * @return IApiTramitador
     * @throws BusinessException
     * @throws ArchitectureException 
     */
    IApiTramitador obtenerApiCacheAdm(String codUsuario)
            throws BusinessException, ArchitectureException;
    
    /**
     * Obtiene una nueva instancia de la ApiTramitador en función del código de usuario y el codigo de sistema
     * 
     * @param codUsuario
     * @param codSistema
     * @return IApiTramitador
     * @throws BusinessException
     * @throws ArchitectureException 
     */
    IApiTramitador obtenerApiCacheAdm(String codUsuario, String codSistema)
            throws BusinessException, ArchitectureException;
    
    
    /**
     * Obtiene una nueva instancia de la ApiTramitador de administración en función
     * del código de usuario, código de sistema y código de perfil
     * 
     * @param codUsuario
     * @param codSistema
     * @param codPerfil
     * @return IApiTramitador
     * @throws BusinessException
     * @throws ArchitectureException 
     */
    IApiTramitador obtenerApiCacheAdm(String codUsuario, String codSistema, String codPerfil)
            throws BusinessException, ArchitectureException;
    
    
    /**
     * Cierra la sesión de la ApiADM del usuario y la elimina de la caché
     * 
     * @param codigoUsuario
     * @throws BusinessException
     */
    void cerrarApiCacheAdm(String codigoUsuario) throws BusinessException;
    
}
