/*
 * Read-only view of an employee posting: start and end timestamps, the unit it belongs to, a type,
 * a job post, the linked IUsuario and the raw engine object.
 */
package es.pelvovio.plataforma.service.usuarios;

import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.service.tramitacion.IUnidadOrganica;

import java.sql.Timestamp;

public interface IEmpleado {
    public Timestamp getFechaInicio();

    public Timestamp getFechaFin();

    /**
     * Resolving the unit can fail, so callers must handle BusinessException even for this read.
     */
    public IUnidadOrganica getEntidad() throws BusinessException;

    public String getTipo();

    public IUsuario getUsuario();

    public String getPuestoTrabajo();

    public Object getInstanciaEnMotorTramitacion();
}
