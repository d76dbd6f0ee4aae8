/*
 * Read-only view of an organisational unit: codes, name, description, identifiers, type, and the
 * engine's own object returned as an untyped Object.
 */
package es.pelvovio.plataforma.service.tramitacion;

public interface IUnidadOrganica {
    public String getCodigoOrganismo();

    public String getNombre();

    public String getDescripcion();

    public String getIdentificador();

    public String getRefOrganismo();

    public String getTipo();

    public String getIDAries();

    public Object getInstanciaEnMotorTramitacion();
}
