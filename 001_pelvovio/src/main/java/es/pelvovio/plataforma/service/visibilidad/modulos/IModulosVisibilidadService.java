/*
 * Contract for deciding which modules a list of profiles may see. The plain query filters by
 * profiles and a module name. The optimised variants take the whole context at once (installation,
 * system, procedure, current phase, file and profiles), with separate calls for regular, utility
 * and bulk-utility modules. Two helpers narrow a set of profiles to one system or one
 * installation. The module service and module-definition service it relies on are supplied through
 * setters, not through method parameters.
 */
package es.pelvovio.plataforma.service.visibilidad.modulos;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.instalaciones.IInstalacion;
import es.pelvovio.plataforma.service.PTWanda.IPTWandaService;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.fase.IFaseActual;
import es.pelvovio.plataforma.service.modulos.IModulo;
import es.pelvovio.plataforma.service.modulos.IModuloService;
import es.pelvovio.plataforma.service.modulos.gestion.IConsultaDefinicionModuloService;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.visibilidad.perfil.Perfil;
import es.pelvovio.plataforma.visibilidad.procedimiento.IProcedimiento;

import java.util.List;
import java.util.Set;

public interface IModulosVisibilidadService extends IPTWandaService {

    public List<IModulo> obtenerModulosVisiblesPorPerfil(List<Perfil> perfiles, String mod) throws ArchitectureException;

    /**
     * moduloActual and sistemaModulo are extra here; the utility variant below has no current
     * module.
     */
    public List<IModulo> obtenerModulosVisiblesOptimizado(
            IInstalacion instalacion, ISistema sistema, IProcedimiento procedimiento, IFaseActual faseActual,
            IExpediente expediente, List<Perfil> perfiles, String moduloActual, ISistema sistemaModulo
    ) throws ArchitectureException;

    public List<IModulo> obtenerModulosUtilidadesVisiblesOptimizado(
            IInstalacion instalacion, ISistema sistema, IProcedimiento procedimiento, IFaseActual faseActual,
            IExpediente expediente, List<Perfil> perfiles
    ) throws ArchitectureException;

    /**
     * Unlike the other optimised calls, this one takes no procedure, phase or file, only a module
     * type and a module name.
     */
    public List<IModulo> obtenerModulosUtilidadesMasivasVisiblesOptimizado(
            IInstalacion instalacion, ISistema sistema, String tipoModulo, String modulo, List<Perfil> perfiles
    ) throws ArchitectureException;

    /**
     * Both filters take and return a Set, so duplicate profiles cannot appear in the result.
     */
    public Set<Perfil> filtrarPerfilesPorSistema(Set<Perfil> perfiles, ISistema sistema);

    public Set<Perfil> filtrarPerfilesPorInstalacion(Set<Perfil> perfiles, IInstalacion instalacion);

    public void setModuloService(IModuloService moduloService);

    public void setConsultaDefinicionModuloService(IConsultaDefinicionModuloService consultaDefinicionModuloService);
}
