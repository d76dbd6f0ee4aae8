package es.pelvovio.plataforma.service.instalaciones;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.instalaciones.IInstalacion;
import es.pelvovio.plataforma.instalaciones.IInstalacionModulosInicio;
import es.pelvovio.plataforma.instalaciones.dao.IInstalacionDAO;
import es.pelvovio.plataforma.service.PTWanda.IPTWandaService;

import java.util.List;
import java.util.Set;

/**
 * Extends IPTWandaService rather than IConfigurableService directly, so it inherits whatever that
 * service declares.
 */
public interface IInstalacionService extends IPTWandaService {

    /**
     * Obtiene todas las instalaciones de aplicación
     * @return List<IInstalacion> instalaciones de aplicacion
     */
    List<IInstalacion> obtenerInstalaciones();

    /**
     * Obtiene todas las instalaciones de la aplicacion, tanto agentes, como servidores y web
     * @return List<IInstalacion> instalaciones de aplicacion
     */
    List<IInstalacion> obtenerTodasInstalaciones();

    /**
     * Obtiene la lista de instalaciones que se correspondan con algún usuario de la aplicación
     * @return List<IInstalacion> instalaciones pobladas
     */
    List<IInstalacion> obtenerInstalacionesPobladas();

    /**
     * Obtiene la lista de instalaciones que son modificables por el shell
     * @return List<IInstalacion> instalaciones modificables por el shell
     */
    List<IInstalacion> obtenerInstalacionesModificables();

    /**
     * Obtiene la instalación de aplicación con el id seleccionado
     *
     * @param id               Identificador de la instalación
     * @param filtradoModulos  Filtrado para saber que módulos traerse
     * @return IInstalacion    la instalación solicitada, null si no existe
     */
    IInstalacion obtenerInstalacionPorId(Long id, IInstalacionDAO.FiltradoInstalacion filtradoModulos) throws ArchitectureException;

    /**
     * Obtiene las instalaciones de aplicación con el nombre (parcial o completo) seleccionado
     * @param nombre                Nombre de la instalación que se quiere obtener
     * @return Set<IInstalacion>    conjunto de instalaciones de aplicacion que cumplan el filtro, null si no existe
     */
    Set<IInstalacion> obtenerInstalacionPorNombre(String nombre) throws ArchitectureException;

    /**
     * registra una IInstalacion
     *
     * @param  instalacion            Instalación que se desea registrar
     */
    void registra(IInstalacion instalacion) throws ArchitectureException;

    /**
     * Se encarga de crear las instancias necesarias para poder registrar una IInstalacion
     *
     * @param  instalacion            Instalación que se desea registrar
     */
    void agregarInstanciasUtilidades(IInstalacion instalacion) throws ArchitectureException;

    /**
     * actualiza una IInstalacion
     *
     * @param  instalacion            Instalación que se desea actualizar
     */
    void actualiza(IInstalacion instalacion) throws ArchitectureException;

    /**
     * elimina (lógicamente) una IInstalacion
     *
     * @param  instalacion            Instalación que se desea eliminar
     */
    void elimina(IInstalacion instalacion) throws ArchitectureException;

    /**
     * Actualiza las instalaciones que acaban de ser senalizadas como instalacion por defecto
     * de alguna entidad para establecer su codigoEntidad en "00"
     * @param instalacion IInstalación
     */
    void actualizaInstalacionConDefinicionesDefecto(IInstalacion instalacion) throws ArchitectureException;

    /**
     * instancia el menu de la IInstalacion que se pasa como parametro
     *
     * @param  instalacion            Instalación
     */
    void agregarInstanciasMenu(IInstalacion instalacion) throws ArchitectureException;

    /**
     * Persists the link between an installation and a start-up module.
     */
    void insertarModulosInstalacionInicio(IInstalacionModulosInicio iInstalacionModulosInicio) throws ArchitectureException;

    /**
     * Updates a link of that kind that already exists.
     */
    void actualizaModulosInstalacion(IInstalacionModulosInicio iInstalacionModulosInicio) throws ArchitectureException;

    /**
     * Returns the Long ids of the installation's start-up modules, restricted to the String ids
     * given in idModulos.
     */
    List<Long> obtenerModulosInicio(Long instalacionId, List<String> idModulos) throws ArchitectureException;

    /**
     * Overload without a restriction that returns every start-up module id of the installation.
     */
    List<Long> obtenerModulosInicio(Long instalacionId) throws ArchitectureException;

    /**
     * Removes a link and takes the whole link object rather than an id.
     */
    void eliminaModulosInstalacion(IInstalacionModulosInicio idIM) throws ArchitectureException;

    /**
     * Returns a separate list of Long references for the installation's start-up modules, next to
     * the ids returned by obtenerModulosInicio.
     */
    List<Long> obtenerRefModulosInicio(Long instalacionId) throws ArchitectureException;
    
    /**
     * Looks up installations by a Trewa connection profile given as a capability URI. Unlike most
     * methods here, it declares no checked exception.
     */
    List<IInstalacion> obtenerInstalacionesPorPerfilConexionTrewa(String idCapabilityUri);
    
}
