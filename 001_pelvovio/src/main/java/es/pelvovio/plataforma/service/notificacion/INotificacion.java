package es.pelvovio.plataforma.service.notificacion;

import es.pelvovio.plataforma.service.documentacion.IDocumento;
import es.pelvovio.plataforma.service.interesados.IInteresado;

import java.util.Collection;

/**
 * Input for generating notifications: the interesados to notify, the documentos to notify about,
 * and the service code. The interface and its methods are declared abstract; in Java that modifier
 * is implicit for both and changes nothing.
 */
public abstract interface INotificacion
{

	/**
	 * 
	 * Metodo que obtiene un objecto <code>Collection</code> con los interesados
	 * ( <code>IInteresado</code> ) de un interesado documento e los cuales se va
	 * a generar la notificacion
	 * 
	 * 
	 * @return Objeto <code>Collection</code> de <code>IInteresado</code> e las
	 *         personas en las cuales se va a generar la notificacion
	 */
	public abstract Collection<IInteresado> getInteresadosNotificar();

	/**
	 * Metodo que obtiene los documentos ( <code>IDocumento</code> ) de los que
	 * hay que generar la notificacion
	 * 
	 * @return Objeto <code>Collection</code> de <code>IDocumento</code> para los
	 *         cuales hay que generar las notificaciones
	 */
	public abstract Collection<IDocumento> getDocumentosNotificar();

   /**
    * 
    * Metodo que obtiene el codigo de servicio asociado a la notificacion
    * 
    * @return el codigo de servicio asociado a la notificacion
    */
   public abstract String getCodigoServicio();

}
