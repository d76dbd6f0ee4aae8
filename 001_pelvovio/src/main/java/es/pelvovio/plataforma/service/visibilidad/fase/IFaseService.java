/*
 * Contract for adding, updating, removing and finding phases. Each single lookup exists twice: a
 * deprecated form keyed only by the phase, its engine id or its name, and a current form that also
 * takes the IProcedimiento, so the search stays inside one procedure. The bulk queries list phases
 * by procedure, module, system or a set of ids. Every method can throw ArchitectureException.
 */
package es.pelvovio.plataforma.service.visibilidad.fase;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.service.PTWanda.IPTWandaService;
import es.pelvovio.plataforma.visibilidad.fase.Fase;
import es.pelvovio.plataforma.visibilidad.fase.IFase;
import es.pelvovio.plataforma.visibilidad.procedimiento.IProcedimiento;

import java.util.List;

public interface IFaseService extends IPTWandaService {
    public IFase agregarFase(IFase fase) throws ArchitectureException;

    public IFase actualizarFase(IFase fase) throws ArchitectureException;

    /**
     * Deprecated; the overload below also takes the procedure to search in.
     */
    @Deprecated
    public IFase buscarFase(IFase fase) throws ArchitectureException;

    public IFase buscarFase(IFase faseToLook, IProcedimiento proc) throws ArchitectureException;

    @Deprecated
    public IFase buscarFasePorIDTramitador(String idFase) throws ArchitectureException;

    public IFase buscarFasePorIDTramitador(String idFase, IProcedimiento p) throws ArchitectureException;

    @Deprecated
    public IFase buscarPorNombre(String nombreFase) throws ArchitectureException;

    public IFase buscarPorNombre(String nombreFase, IProcedimiento proc) throws ArchitectureException;

    @Deprecated
    public List<IFase> buscarFasesPorProcedimiento(String idProc) throws ArchitectureException;

    /**
     * Takes the procedure object, unlike the deprecated overload above, which takes a procedure id
     * string.
     */
    public List<IFase> buscarFasesPorProcedimiento(IProcedimiento p) throws ArchitectureException;

    public void eliminarFase(IFase fase) throws ArchitectureException;

    /**
     * The bulk queries return the concrete Fase class, whereas the single lookups return IFase.
     */
    public List<Fase> obtenerTodasFases() throws ArchitectureException;

    public List<Fase> obtenerFasesModulo(String modulo) throws ArchitectureException;


    public List<Fase> obtenerFasesPorSistema(String nombreSistema) throws ArchitectureException;

    public List<Fase> obtenerFasesPorIds(List<Long> ids) throws ArchitectureException;
}
