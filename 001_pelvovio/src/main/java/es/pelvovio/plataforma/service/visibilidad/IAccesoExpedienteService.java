/*
 * Joins the public and PTWanda service contracts and adds one call that returns a TrExpediente
 * with no arguments, so the implementation's own state picks the file.
 */
package es.pelvovio.plataforma.service.visibilidad;

import es.pelvovio.plataforma.service.IPublicService;
import es.pelvovio.plataforma.service.PTWanda.IPTWandaService;

import trewa.bd.trapi.trapiui.tpo.TrExpediente;

public interface IAccesoExpedienteService extends IPublicService, IPTWandaService {

    public TrExpediente obtenerExpedienteActual();

}
