package es.pelvovio.plataforma.service.notificacion;

import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.service.IConfigurableService;
import es.pelvovio.plataforma.service.documentacion.IDocumento;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.interesados.IInteresado;
import es.pelvovio.plataforma.service.interesados.IInteresadoDocumento;

import trewa.bd.tpo.TpoPK;
import trewa.bd.trapi.trapiui.tpo.TrInteresadoExpediente;
import trewa.bd.trapi.trapiui.tpo.TrNotificacionInteresado;
import trewa.exception.TrException;

/**
 * Telematic notification service. The first three operations declare TREWA's TrException, so
 * callers must handle it, and for notificaDocumentosInteresados also BusinessException. The later
 * methods declare no checked exception.
 */
public abstract interface INotificacionService extends IConfigurableService
{

  /**
   * Takes several subscription keys plus the key of the expediente they belong to, and returns the
   * states as a single int array.
   */
  public abstract int[] obtenerEstadosAbonados(TpoPK[] pksAltaAbonados, TpoPK pkExpediente)
      throws TrException;

  /**
   * Requests a subscription for one interesado of the expediente under the given service code,
   * registro and organizacion; the outcome comes back as a String.
   */
  public abstract String solicitarAltaAbonadoNotifica(
      TrInteresadoExpediente trInteresadoExpediente, String codigoServicio, String registro,
      String organizacion) throws TrException;

  /**
   * Sends one document to several interesados in a single call, using the given service code and
   * telematic treatment value.
   */
  public abstract String notificaDocumentosInteresados(IInteresado[] paramArrayOfIInteresado,
      IDocumento paramIDocumento, String codigoServicio, String tratamientoNotificacionTelematica)
      throws BusinessException, TrException;

  /**
   * Notificacion al service de notificacion telematica de que se ha añadido un
   * nuevo interesado
   * 
   * @param expediente
   */
	public void nuevoInteresado(final IExpediente expediente);

	/**
	 * Obtener el estado de una notificación a un interesado para un documento
	 * @param documento el documento a enviar
	 * @param expediente el expediente al que pertenece el documento
	 * @param interesadoDocumento la persona a la que notificar
	 * @return el estado de la notificación
	 */
	public String obtenerEstadoNotificacion(IDocumento documento, IExpediente expediente,
			IInteresadoDocumento interesadoDocumento);
	
	/**
	 * Obtener las notificaciones de un interesado para un documento
	 * @param documento el documento a enviar
	 * @param expediente el expediente al que pertenece el documento
	 * @param interesadoDocumento la persona a la que notificar
	 * @return las notificaciones del interesado
	 */
	public TrNotificacionInteresado[] obtenerNotificacionesInteresados(IDocumento documento, IExpediente expediente,
																	   IInteresadoDocumento interesadoDocumento);

}
