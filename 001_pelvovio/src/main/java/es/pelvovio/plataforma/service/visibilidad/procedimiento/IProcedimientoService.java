/*
 * Contract for adding, updating, removing and finding procedures. It extends IConfigurableService,
 * unlike the phase and profile services, which extend the PTWanda service contract. Lookups by
 * engine id have a deprecated form and a current one scoped by ISistema. The map queries return
 * String-to-String pairs, either with no input or driven by a params map. Every method can throw
 * ArchitectureException.
 */
package es.pelvovio.plataforma.service.visibilidad.procedimiento;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.service.IConfigurableService;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.visibilidad.procedimiento.IProcedimiento;
import es.pelvovio.plataforma.visibilidad.procedimiento.Procedimiento;

import java.util.List;
import java.util.Map;

public interface IProcedimientoService extends IConfigurableService {

    /**
     * Adding returns a procedure, while actualizarProcedimiento returns nothing, so after an
     * update callers keep using their own reference.
     */
    public IProcedimiento agregarProcedimiento(IProcedimiento procedimiento) throws ArchitectureException;

    public void eliminarProcedimiento(IProcedimiento procedimientoVisibilidad) throws ArchitectureException;

    public void actualizarProcedimiento(IProcedimiento procedimientoVisibilidad) throws ArchitectureException;

    @Deprecated
    public IProcedimiento buscarProcedimientoPorIDTramitador(String idTramitador) throws ArchitectureException;

    public IProcedimiento buscarProcedimientoPorIDTramitador(String idTramitador, ISistema s) throws ArchitectureException;

    /**
     * Looks up by the numeric Long id, not by the engine id string.
     */
    public IProcedimiento buscarProcedimientoPorId(Long idProc) throws ArchitectureException;

    public List<IProcedimiento> obtenerProcedimientos() throws ArchitectureException;

    /**
     * Deprecated in favour of the overload below, which takes a params map.
     */
    @Deprecated
    public Map<String, String> obtenerMapaProcedimientos() throws ArchitectureException;

    /**
     * The list queries return the concrete Procedimiento class, while obtenerProcedimientos
     * returns IProcedimiento.
     */
    public List<Procedimiento> obtenerProcedimientosModulo(String modulo) throws ArchitectureException;

    public List<Procedimiento> obtenerProcedimientosPorSistema(String sistema) throws ArchitectureException;

    public List<Procedimiento> obtenerProcedimientosPorIds(List<Long> ids) throws ArchitectureException;

    public Map<String, String> obtenerMapaProcedimientos(Map<String, String> params) throws ArchitectureException;
}
