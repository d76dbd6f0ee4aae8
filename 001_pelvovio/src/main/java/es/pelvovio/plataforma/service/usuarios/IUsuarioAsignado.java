/*
 * Extends IUsuario with assignment data: a type, a start timestamp, a reason and the wrapped
 * IUsuario; some inherited getters are redeclared unchanged.
 */
package es.pelvovio.plataforma.service.usuarios;

import java.sql.Timestamp;

public interface IUsuarioAsignado extends IUsuario {

    public String getTipo();

    @Override
    public String getIdentificador();

    public Timestamp getFechaAlta();

    @Override
    public Timestamp getFechaBaja();

    public String getRazonAsignacion();

    public IUsuario getUsuario();

    @Override
    public Object getInstanciaEnMotorTramitacion();
}
