/*
 * Extends the employee view with signer data: a nested IFirmante, a document type, post, unit name
 * and reference. Its setters take engine types (TrFirmante, TrTipoDocumento), while the matching
 * getters return the platform's own interfaces.
 */
package es.pelvovio.plataforma.service.usuarios;

import es.pelvovio.plataforma.service.tramitacion.ITipoDocumento;

import trewa.bd.trapi.trapiui.tpo.TrFirmante;
import trewa.bd.trapi.trapiui.tpo.TrTipoDocumento;

public interface IFirmante extends IEmpleado {

    public IFirmante getFirmante();

    public ITipoDocumento getTipoDocumento();


    public void setFirmante(TrFirmante firmante);

    public void setTipoDocumento(TrTipoDocumento tipoDocumento);

    @Override
    public String getPuestoTrabajo();

    public String getPuesto();

    public String getUnidadOrganizativa();

    public String getReferencia();
}
