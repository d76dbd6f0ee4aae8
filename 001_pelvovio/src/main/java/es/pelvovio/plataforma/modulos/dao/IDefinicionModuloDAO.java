/*
 * Data access for DefinicionModulo records keyed by Long, with many lookups scoped to an
 * installation. Most methods take an IInstalacion, and several also take a FiltradoDefinicion
 * constant. Depending on the method, results come back as DefinicionModulo lists, a single
 * definition, a Set, a String, IModulo lists, Perfil lists or a String map. Every method except
 * findExternos declares ArchitectureException.
 */
package es.pelvovio.plataforma.modulos.dao;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.instalaciones.IInstalacion;
import es.pelvovio.plataforma.modulos.DefinicionModulo;
import es.pelvovio.plataforma.service.modulos.IModulo;
import es.pelvovio.plataforma.visibilidad.perfil.Perfil;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface IDefinicionModuloDAO extends IGenericDAO<DefinicionModulo, Long> {

    /**
     * Takes a FiltradoDefinicion alongside the id, unlike the inherited findById.
     */
    DefinicionModulo buscarPorId(Long id, FiltradoDefinicion filtrado) throws ArchitectureException;

    /**
     * The name-only overload returns a list, while the overload with an installation returns one
     * definition.
     */
    List<DefinicionModulo> findByName(String nombre, FiltradoDefinicion filtrado) throws ArchitectureException;

    DefinicionModulo findByName(String nombre, IInstalacion instalacion, FiltradoDefinicion filtrado) throws ArchitectureException;

    /**
     * Same parameters as the installation overload of findByName, returning a single definition.
     */
    DefinicionModulo findByNamePoblado(String nombre, IInstalacion instalacion, FiltradoDefinicion filtrado) throws ArchitectureException;

    /**
     * Takes only an installation, with no FiltradoDefinicion.
     */
    List<DefinicionModulo> obtenerAyudaTramitacionConfiguradoPestana(IInstalacion instalacion) throws ArchitectureException;

    List<DefinicionModulo> findByTipoInstalacion(String tipoInstalacion, IInstalacion instalacion) throws ArchitectureException;

    List<DefinicionModulo> findByTipoInstalacionDefModulos(String tipoInstalacion, IInstalacion instalacion) throws ArchitectureException;

    /**
     * Returns a Set rather than a List, taking only a location string.
     */
    Set<DefinicionModulo> findByLocalizacion(String localizacion) throws ArchitectureException;

    List<DefinicionModulo> findByInstalacion(IInstalacion instalacion, FiltradoDefinicion filtrado) throws ArchitectureException;

    List<DefinicionModulo> findDefConfPestanaByTipoInstalacion(String tipoInstalacion, IInstalacion instalacion) throws ArchitectureException;

    /**
     * Takes the installation as a String, where its neighbours take an IInstalacion.
     */
    List<DefinicionModulo> findModulosTransiciones(String tipoInstalacion, String instalacion) throws ArchitectureException;

    List<DefinicionModulo> obtenerDefModulosPestanaPorInstalacion(IInstalacion instalacion) throws ArchitectureException;

    /**
     * Returns a String for the given installation and an order value passed as a String.
     */
    String obtenerUrlModuloPestana(IInstalacion instalacion, String orden) throws ArchitectureException;

    List<DefinicionModulo> findModulosPorInstalacion(IInstalacion instalacion, List<String> listaNombreDefModulos) throws ArchitectureException;

    List<DefinicionModulo> findModulosParaRecargar(IInstalacion instalacion, String nombre) throws ArchitectureException;

    /**
     * Overload of findByInstalacion that adds a name argument.
     */
    List<DefinicionModulo> findByInstalacion(IInstalacion instalacion, FiltradoDefinicion filtrado, String nombre) throws ArchitectureException;

    /**
     * findModulosOptimizado has three overloads with different return types. This one and the
     * five-argument one return DefinicionModulo, while the one taking only an installation and a
     * module type returns IModulo.
     */
    List<DefinicionModulo> findModulosOptimizado(List<String> listaTiposModulos, String idInstalacion) throws ArchitectureException;

    List<DefinicionModulo> findUtilidadesByInstalacion(IInstalacion instalacion, FiltradoDefinicion filtrado) throws ArchitectureException;

    /**
     * Takes the user's profiles as Long ids, whereas findNombreModulosNoPortletsVisibles takes
     * them as Strings.
     */
    List<DefinicionModulo> findModulosOptimizado(IInstalacion instalacion, Long procConectado, Long faseActual, List<Long> perfilesUsuarioConectado, String tipoModulo) throws ArchitectureException;

    /**
     * Same parameters as the five-argument findModulosOptimizado minus the module type, but
     * returns IModulo.
     */
    List<IModulo> findModulosUtilidadesOptimizado(IInstalacion instalacion, Long procConectado, Long faseActual, List<Long> perfilesUsuarioConectado) throws ArchitectureException;

    List<IModulo> findModulosUtilidadesMasivasOptimizado(IInstalacion instalacion, Long procConectado, Long faseActual, List<Long> perfilesUsuarioConectado) throws ArchitectureException;

    List<IModulo> findModulosOptimizado(IInstalacion instalacion, String tipoModulo) throws ArchitectureException;

    /**
     * findPortletsByInstalacion and the five methods after it share the
     * installation-plus-FiltradoDefinicion signature of findByInstalacion.
     */
    List<DefinicionModulo> findPortletsByInstalacion(IInstalacion instalacion, FiltradoDefinicion filtrado) throws ArchitectureException;

    List<DefinicionModulo> findConsultaByInstalacion(IInstalacion instalacion, FiltradoDefinicion filtrado) throws ArchitectureException;

    List<DefinicionModulo> findUtilidadMasivaByInstalacion(IInstalacion instalacion, FiltradoDefinicion filtrado) throws ArchitectureException;

    List<DefinicionModulo> findWSByInstalacion(IInstalacion instalacion, FiltradoDefinicion filtrado) throws ArchitectureException;

    List<DefinicionModulo> findExternosPorInstalacion(IInstalacion instalacion, FiltradoDefinicion filtrado) throws ArchitectureException;

    List<DefinicionModulo> obtenerDefinicionesPorInstalacionMenu(IInstalacion instalacion, FiltradoDefinicion filtrado) throws ArchitectureException;

    /**
     * The only method here with no parameters and no checked exception.
     */
    List<DefinicionModulo> findExternos();

    List<Perfil> findPerfilesPorNombreModulo(String nombreModulo, IInstalacion instalacion) throws ArchitectureException;
    Map<String,String> findNombreModulosNoPortletsVisibles(IInstalacion instalacion, List<String> perfilesUsuarioConectado) throws ArchitectureException;

    /**
     * Constants passed to the filtered lookups; each carries a short numeric code as a String,
     * read through getValor.
     */
    enum FiltradoDefinicion {
        INSTANCIA("1"),
        PERFIL("2"),
        PROCEDIMIENTO("3"),
        FASE("3"),
        REQUISITOS_DEPENDIENTES("4"),
        OBSERVACIONES("5"),
        NINGUNO("6"),
        TODOS("7");

        /**
         * Set once by the constructor and never changed afterwards in this enum.
         */
        private String valores;

        public String getValor() {
            return valores;
        }

        FiltradoDefinicion(String valores) {
            this.valores = valores;
        }
    }

}
